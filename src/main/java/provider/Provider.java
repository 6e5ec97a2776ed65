/*
 * Untyped factory; get returns a plain Object with no type check.
 */
package provider;

/** Hands out an object made on request (the executor providers). */
public interface Provider {
    Object get();
}

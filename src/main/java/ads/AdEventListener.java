/*
 * Declares the single callback a channel calls for every event posted on it.
 */
package ads;

/**
 * Hears the events posted on an {@link AdManager} channel (5 ready, 8 pro, 10 favourite changed,
 * 11 native ads loaded ...). Returns 2 when it handled the event, 3 when it ignored it.
 */
public interface AdEventListener {
    int onAdEvent(int event, Object data);
}

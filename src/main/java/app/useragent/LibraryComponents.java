package app.useragent;

import android.content.Context;

import g3.c_2;
import g3.e_2;
import g3.r_2;

/** Components required to support adding user agent versions of libraries */
public class LibraryComponents {

  /** Returns a component for a library with a given name and version */
  public static c_2<?> createLibraryComponent(String libraryName, String libraryVersion) {
    // Create a component that simply creates a LibraryVersion
    return c_2.l(LibraryVersion.create(libraryName, libraryVersion), LibraryVersion.class);
  }

  /**
   * Provides a component that requires Context and provides a LibraryVersion based on the
   * {@link app.useragent.LibraryComponents.VersionProvider}.
   */
  public static c_2<?> createContextComponent(
      String libraryName, VersionProvider<Context> provider) {
    // No version is computed here. createFromContext calls the provider with the Context taken
    // from the container, and the result becomes the LibraryVersion.
    return c_2.m(LibraryVersion.class)
        .b(r_2.k(Context.class))
        .f(c -> createFromContext(libraryName, provider, c))
        .d();
  }

  /**
   * versionProvider is a raw type here, so the Context is passed to provide without a compile-time
   * type check.
   */
  private static LibraryVersion createFromContext(
      String libraryName, VersionProvider versionProvider, e_2 container) {
    return LibraryVersion.create(
        libraryName, versionProvider.provide(container.a(Context.class)));
  }

  /** Provides a version based on some context */
  public interface VersionProvider<T> {
    /**
     * Returns the version string recorded under the library's name.
     */
    String provide(T context);
  }
}

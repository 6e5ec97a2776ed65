package app.useragent;

import g3.c_2;
import g3.e_2;
import g3.r_2;

import java.util.Iterator;
import java.util.Set;

/**
 * A UserAgentProvider that reads the information from a set of {@link LibraryVersion}
 * objects and any additional version information that is found in the {@link
 * LibraryRegistry}
 *
 * <p>{@link #getUserAgent} will return the user agent serialized in the format:
 *
 * <ul>
 *   <li>&lt;library1_name&gt;/&lt;library1_version&gt; &lt;library2_name&gt;/&lt;library2_version&gt;
 * </ul>
 */
public class UserAgentPublisher implements UserAgentProvider {

  private final String userAgentBase;
  private final LibraryRegistry libraryRegistry;

  /**
   * The static libraries are formatted once, here. Only the registry's versions are read again on
   * each getUserAgent call, so versions registered later still appear.
   */
  UserAgentPublisher(Set<LibraryVersion> libraries, LibraryRegistry libraryRegistry) {
    this.userAgentBase = formatLibraries(libraries);
    this.libraryRegistry = libraryRegistry;
  }

  /**
   * Provides a component that returns an UserAgentProvider built from the set of registered
   * {@link LibraryVersion} objects and the {@link LibraryRegistry}
   */
  public static c_2<app.useragent.UserAgentProvider> component() {
    return c_2.e(app.useragent.UserAgentProvider.class)
        .b(r_2.m(LibraryVersion.class))
        .f(c -> create(c))
        .d();
  }

  private static app.useragent.UserAgentProvider create(e_2 c) {
    // The set of LibraryVersion values taken from c decides which libraries make up the fixed base
    // string.
    Set<LibraryVersion> libraryVersions = c.f(LibraryVersion.class);
    return new UserAgentPublisher(libraryVersions, LibraryRegistry.getInstance());
  }

  /**
   * Joins entries as "name/version" with a single space between them and none at the end. Order
   * follows the set's iterator, and an empty set gives "". Example: a 1.0 and b 2 give "a/1.0
   * b/2".
   */
  private static String formatLibraries(Set<LibraryVersion> libraries) {
    StringBuilder userAgentBuilder = new StringBuilder();
    for (Iterator<LibraryVersion> iterator = libraries.iterator(); iterator.hasNext(); ) {
      LibraryVersion libraryVersion = iterator.next();
      userAgentBuilder.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
      if (iterator.hasNext()) {
        userAgentBuilder.append(' ');
      }
    }

    return userAgentBuilder.toString();
  }

  @Override
  public String getUserAgent() {
    // With nothing registered the base is returned alone, so no trailing space is appended.
    if (libraryRegistry.getRegisteredVersions().isEmpty()) {
      return userAgentBase;
    }

    return userAgentBase + ' ' + formatLibraries(libraryRegistry.getRegisteredVersions());
  }
}

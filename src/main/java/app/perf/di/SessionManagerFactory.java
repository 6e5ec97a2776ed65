/*
 * Supplies a SessionManager through get by calling the module's subSessionManager, which calls
 * SessionManager.getInstance, and checking it with Preconditions.checkNotNull.
 */
package app.perf.di;

import com.google.firebase.perf.session.SessionManager;
import checks.Preconditions;
import factory.Factory;

public final class SessionManagerFactory implements Factory<SessionManager> {
  private final PerfModule module;

  public SessionManagerFactory(PerfModule module) {
    this.module = module;
  }

  public static SessionManagerFactory create(PerfModule module) {
    return new SessionManagerFactory(module);
  }

  /**
   * The static method keeps the module's subSessionManager name; get forwards to it with no
   * caching.
   */
  public static SessionManager subSessionManager(PerfModule module) {
    return Preconditions.checkNotNull(module.subSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SessionManager get() {
    return subSessionManager(module);
  }
}

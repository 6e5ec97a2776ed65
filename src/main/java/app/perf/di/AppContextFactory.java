/*
 * Supplies the AppContext held by a PerfModule, checked with Preconditions.checkNotNull each time
 * get is called; create just wraps the constructor.
 */
package app.perf.di;

import checks.Preconditions;
import core.AppContext;
import factory.Factory;

public final class AppContextFactory implements Factory<AppContext> {
  private final PerfModule module;

  public AppContextFactory(PerfModule module) {
    this.module = module;
  }

  public static AppContextFactory create(PerfModule module) {
    return new AppContextFactory(module);
  }

  /**
   * Returns the module's stored field, so repeated calls give the same AppContext.
   */
  public static AppContext providesAppContext(PerfModule module) {
    return Preconditions.checkNotNull(module.getAppContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppContext get() {
    return providesAppContext(module);
  }
}

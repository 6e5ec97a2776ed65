/*
 * Supplies the EventTransport held by a PerfModule through get, running it through
 * Preconditions.checkNotNull on every call.
 */
package app.perf.di;

import checks.Preconditions;
import factory.Factory;
import transport.EventTransport;

public final class EventTransportFactory implements Factory<EventTransport> {
  private final PerfModule module;

  /**
   * Keeps only the module. Nothing is cached, so each get goes back to the module.
   */
  public EventTransportFactory(PerfModule module) {
    this.module = module;
  }

  public static EventTransportFactory create(PerfModule module) {
    return new EventTransportFactory(module);
  }

  public static EventTransport provideEventTransport(PerfModule module) {
    return Preconditions.checkNotNull(module.getEventTransport(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EventTransport get() {
    return provideEventTransport(module);
  }
}

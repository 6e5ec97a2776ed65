/*
 * Each get() builds a new single-thread executor using AssetPackThreadFactory, so tasks given to
 * one instance run in submission order.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import provider.ExecutorUtils;
import provider.Provider;

public final class BackgroundExecutorProvider implements Provider {
  @Override
  public final Object get() {
    ExecutorService service = Executors.newSingleThreadExecutor(AssetPackThreadFactory.instance);
    ExecutorUtils.checkNotNull(service);
    return service;
  }
}

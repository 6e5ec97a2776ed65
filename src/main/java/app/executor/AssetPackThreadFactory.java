/*
 * Shared stateless factory that names every thread it creates "AssetPackBackgroundExecutor";
 * priority and daemon status come from the creating thread.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

public final class AssetPackThreadFactory implements ThreadFactory {
  public static final AssetPackThreadFactory instance = new AssetPackThreadFactory();
  private AssetPackThreadFactory() {
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "AssetPackBackgroundExecutor");
  }
}

/*
 * Shared stateless factory that names every thread "UpdateListenerExecutor"; priority and daemon
 * status are inherited from the thread that creates it.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

public final class UpdateListenerThreadFactory implements ThreadFactory {
  public static final UpdateListenerThreadFactory instance = new UpdateListenerThreadFactory();

  private UpdateListenerThreadFactory() {
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "UpdateListenerExecutor");
  }
}

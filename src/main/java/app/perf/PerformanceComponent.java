/*
 * Declares the one accessor through which a component hands out its non-null PerformanceManager.
 */
package app.perf;

import androidx.annotation.NonNull;

import performance.PerformanceManager;

public interface PerformanceComponent {

  @NonNull
  PerformanceManager performanceManager();

}

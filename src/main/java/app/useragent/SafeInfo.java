package app.useragent;

import androidx.annotation.Nullable;

/** Reads a version string that is only present when its class is available at runtime. */
public final class SafeInfo {

  @Nullable
  public static String getInfoOrNull() {
    // The NoClassDefFoundError is caught so that a class missing at runtime gives null instead of
    // an error thrown to the caller.
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}

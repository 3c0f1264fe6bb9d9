/*
 * Holds one process-wide enabled flag behind class-level locks: setEnabled and getEnabled write
 * and read it, while updateEnabled leaves it unchanged.
 */
package com.ralsatec.official.util;

public class FlagHolder {
  private static boolean mEnabled;

  public static synchronized void updateEnabled(boolean enabled) {
    // no-op
  }

  public static synchronized void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public static synchronized boolean getEnabled() {
    return mEnabled;
  }
}

/*
 * Holds compile-time constants describing this library build: build type, numeric and display
 * version, build time, debug flag and package name.
 */
package com.ralsatec.core;

public final class SdkBuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 50011;
  public static final boolean DEBUG = false;
  public static final String BUILD_TIME = "20251016_1412";
  public static final String VERSION_NAME = "5.0.0.11";
  public static final String LIBRARY_PACKAGE_NAME = "com.ralsatec.core";
}

package com.ralsatec.channel;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.ralsatec.channel";
  public static final String BUILD_TYPE = "debug";
  public static final String SDK_VERSION = "5.0.0.17";
}

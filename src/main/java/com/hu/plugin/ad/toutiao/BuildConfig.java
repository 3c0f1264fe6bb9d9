package com.hu.plugin.ad.toutiao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.hu.plugin.ad.toutiao";
  public static final String BUILD_TYPE = "debug";
}

package com.evvitor.aibaopos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evvitor.aibaopos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normalTablet";
  public static final int VERSION_CODE = 11300;
  public static final String VERSION_NAME = "1.13.00";
  // Fields from product flavor: normal
  public static final String FLAVOR_dev = "normal";
  // Fields from product flavor: tablet
  public static final String FLAVOR_app = "tablet";
}

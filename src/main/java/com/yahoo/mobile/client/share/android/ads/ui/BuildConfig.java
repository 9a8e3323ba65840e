package com.yahoo.mobile.client.share.android.ads.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.yahoo.mobile.client.share.android.ads.ui";
  public static final String LIBRARY_PACKAGE_NAME = "com.yahoo.mobile.client.share.android.ads.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12130000;
  public static final String VERSION_NAME = "12.13.0";
  public static final int VERSION_MAJOR = 12;
  public static final int VERSION_MINOR = 13;
  public static final int VERSION_PATCH = 0;
}

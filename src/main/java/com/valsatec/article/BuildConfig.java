package com.valsatec.article;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valsatec.article";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "20.3.0";
  public static final String ARTICLE_BUILD_TYPE= "Release";
}

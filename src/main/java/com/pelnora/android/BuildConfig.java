package com.pelnora.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelnora.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pelnora";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.6";
  public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";
  public static final boolean RELEASE = false;
}

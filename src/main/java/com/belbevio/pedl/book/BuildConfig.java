package com.belbevio.pedl.book;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belbevio.pedl.book.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pedlchina";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.01";
  public static final String APP_VERSION = "PEDLCHINA";
}

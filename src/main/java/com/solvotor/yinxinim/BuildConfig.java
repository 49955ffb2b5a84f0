package com.solvotor.yinxinim;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvotor.yinxinim";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_APP_KEY";
  public static final String UTSVersion = "42313146313943";
  public static final int VERSION_CODE = 1114;
  public static final String VERSION_NAME = "1.1.14";
}

package com.obtetra.synergy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obtetra.synergy";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0";
  public static final String BASE_URL = "http://app.example/demo/";
  public static final String DOMAIN_URL = "http://app.example/demo/";
  public static final String IMG_URL = "http://app.example/demo/";
}

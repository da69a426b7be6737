package com.lanrazo.new_pedicure;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanrazo.new_pedicure";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "QLZ";
  public static final int VERSION_CODE = 100701;
  public static final String VERSION_NAME = "10.7.1";
  public static final String abi = "";
}

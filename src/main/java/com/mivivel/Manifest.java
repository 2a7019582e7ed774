/*
 * Holds the app's declared permission name strings, grouped under the nested permission class.
 */
package com.mivivel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String KW_SDK_BROADCAST = "com.mivivel.realtime.permission.KW_SDK_BROADCAST";
    public static final String bridge = "com.mivivel.realtime.andpermission.bridge";
  }
}

/*
 * Holds the app's custom message permission name as a compile-time string constant.
 */
package com.android.mainbo.ziyue;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.android.mainbo.ziyue.permission.JPUSH_MESSAGE";
  }
}

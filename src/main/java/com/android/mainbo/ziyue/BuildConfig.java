package com.android.mainbo.ziyue;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

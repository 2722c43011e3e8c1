package com.taltevik.freewifi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

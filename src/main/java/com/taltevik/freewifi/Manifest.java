/*
 * Exposes the app's custom permission names as string constants for code to reference.
 */
package com.taltevik.freewifi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.taltevik.freewifi.permission.JPUSH_MESSAGE";
    public static final String freewifi="getui.permission.GetuiService.com.taltevik.freewifi";
  }
}

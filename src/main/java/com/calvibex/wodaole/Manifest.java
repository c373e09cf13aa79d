/*
 * Exposes the app's custom JPush message permission name as a string constant.
 */
package com.calvibex.wodaole;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.calvibex.wodaole.permission.JPUSH_MESSAGE";
  }
}

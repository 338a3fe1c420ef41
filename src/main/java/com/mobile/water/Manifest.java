/*
 * Holds the name of the custom JPush message permission as a constant.
 */
package com.mobile.water;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.mobile.delivery.permission.JPUSH_MESSAGE";
  }
}

/*
 * Exposes one package-scoped permission name as a string constant.
 */
package com.tortator.hollywoodvideostatus;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.tortator.hollywoodvideostatus.permission.C2D_MESSAGE";
  }
}

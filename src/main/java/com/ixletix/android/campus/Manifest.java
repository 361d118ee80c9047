package com.ixletix.android.campus;

/**
 * Holds custom permission names, prefixed with the application id.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to use on c2dm messaging
     */
    public static final String C2D_MESSAGE = "edu.example.campus.permission.C2D_MESSAGE";
  }
}

/*
 * Holds the custom C2D_MESSAGE permission name as a String constant, nested inside a permission
 * class.
 */
package ir.talneto.booksharing;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ir.talneto.booksharing.permission.C2D_MESSAGE";
  }
}

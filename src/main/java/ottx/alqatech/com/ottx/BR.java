/*
 * Holds two int constants: _all set to 0 and foo set to 1.
 */
package ottx.alqatech.com.ottx;

public class BR {
  public static final int _all = 0;

  public static final int foo = 1;
}

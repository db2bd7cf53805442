/*
 * Declares an empty class with no fields or methods.
 */
package ottx.alqatech.com.ottx.Utils;

public class CustomRunnableForTimer {
}

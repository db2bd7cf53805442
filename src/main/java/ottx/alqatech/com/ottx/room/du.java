/*
 * Declares an empty public class with no fields or methods.
 */
package ottx.alqatech.com.ottx.room;

public class du {
}

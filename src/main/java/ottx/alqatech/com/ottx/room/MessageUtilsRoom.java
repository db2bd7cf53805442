/*
 * Declares an empty class with no fields or methods.
 */
package ottx.alqatech.com.ottx.room;

public class MessageUtilsRoom {

}

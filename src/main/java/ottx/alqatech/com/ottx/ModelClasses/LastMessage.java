/*
 * Empty class with no fields or methods.
 */
package ottx.alqatech.com.ottx.ModelClasses;

public class LastMessage {
}

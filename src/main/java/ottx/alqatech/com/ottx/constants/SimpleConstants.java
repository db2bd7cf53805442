/*
 * Holds one compile-time int constant, which callers copy inline when they are compiled.
 */
package ottx.alqatech.com.ottx.constants;

public class SimpleConstants {

	public static final int PORT = 5222;

	
}

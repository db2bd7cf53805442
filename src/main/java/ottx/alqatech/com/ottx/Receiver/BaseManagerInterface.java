/*
 * Empty marker supertype shared by this package's listener interfaces.
 */
package ottx.alqatech.com.ottx.Receiver;

public interface BaseManagerInterface {
}

/*
 * Callback contract that delivers a single int value to its implementer.
 */
package ottx.alqatech.com.ottx.Interface;

public interface InternetConnection {
    void internetConnection(int i);
}

/*
 * Callback contract that passes one String to whatever implements onConnectionCallback.
 */
package ottx.alqatech.com.ottx.Interface;

public interface ConnectionEventListener {
    void onConnectionCallback(String s);
}

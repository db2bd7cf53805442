/*
 * When a Smack ping fails, clears the connection stored in MyApplication so later checks treat it
 * as absent.
 */
package ottx.alqatech.com.ottx.Receiver;

import org.jivesoftware.smackx.ping.PingFailedListener;

import ottx.alqatech.com.ottx.MyApplication;

public class PingFailListner implements PingFailedListener {
    @Override
    public void pingFailed() {
     MyApplication.getInstance().setConnection(null);
    }
}

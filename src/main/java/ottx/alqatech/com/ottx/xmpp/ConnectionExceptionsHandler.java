/*
 * Logs an exception's message with the name of the method that caught it, at debug level under
 * both this class's tag and UNIVERSAL_TAG.
 */
package ottx.alqatech.com.ottx.xmpp;

import static ottx.alqatech.com.ottx.xmpp.XmppConstantsClass.UNIVERSAL_TAG;

import android.util.Log;

public class ConnectionExceptionsHandler {
    private String TAG = ConnectionExceptionsHandler.class.getSimpleName();

    public void handleExcption(Exception e, String fromMethod) {
        Log.d(TAG, " From Method = " + fromMethod);
        Log.d(TAG, " = " + e.getMessage());
        Log.d(UNIVERSAL_TAG,  " From Method = " + fromMethod);
        Log.d(UNIVERSAL_TAG,  " = " + e.getMessage());
    }
}

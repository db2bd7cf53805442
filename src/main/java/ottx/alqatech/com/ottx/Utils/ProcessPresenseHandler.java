/*
 * An Android Handler whose handleMessage ignores every message.
 */
package ottx.alqatech.com.ottx.Utils;

import android.os.Handler;
import android.os.Message;

public class ProcessPresenseHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
    }
}

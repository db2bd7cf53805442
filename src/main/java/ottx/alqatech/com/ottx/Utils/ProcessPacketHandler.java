package ottx.alqatech.com.ottx.Utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.PacketParserUtils;

import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

/**
 * Background thread that parses incoming message stanzas off Smack's thread. Each handler
 * message carries the stanza XML under the bundle key "string"; it is parsed back into a stanza
 * and handed to XmppUtils.parseStanza as a live (not notification tray) message.
 */
public class ProcessPacketHandler extends HandlerThread {

    private static final String TAG = "ProcessPacketHandler";
    private Handler handler;

    public ProcessPacketHandler() {
        super(TAG);
    }

    /**
     * Waits for the thread's looper, so it must be called after start(). Returns null once the
     * thread has quit.
     */
    public synchronized Handler getHandler() {
        if (handler == null && getLooper() != null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String xml = msg.getData().getString("string");
                    if (xml == null) {
                        return;
                    }
                    try {
                        Stanza stanza = PacketParserUtils.parseStanza(xml);
                        XmppUtils.parseStanza(stanza, false);
                    } catch (Exception e) {
                        Log.e(TAG, "Could not process stanza", e);
                    }
                }
            };
        }
        return handler;
    }
}

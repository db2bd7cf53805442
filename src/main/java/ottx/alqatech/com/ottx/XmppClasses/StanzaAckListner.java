/*
 * Handles chat and groupchat message stanzas that carry a "ci" extension, and uses that
 * extension's "d" attribute to act on the stanza's stored delivery state. The attribute is read as
 * a comma-separated list, and every entry beginning with "t_" names a message type. Types 16 and
 * 19 remove the stored receipt for the stanza id through XmppUtils. Any other type queues an
 * UpdateMessageStatusJob for that id on the application's misc job manager.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.util.Log;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.job.UpdateMessageStatusJob;

public class StanzaAckListner implements StanzaListener {

    /**
     * Called with each stanza the listener receives; anything that is not a chat or groupchat
     * Message falls through with no effect.
     */
    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        if (packet instanceof Message) {
            Message msg = (Message) packet;
            if (msg.getType() == Message.Type.chat ||
                    msg.getType() == Message.Type.groupchat) {
                ExtensionElement customExtensionElement = null;

                List<ExtensionElement> extensions = msg.getExtensions();
                for (int i = 0; i < extensions.size(); i++) {


                    // Every extension is serialized and logged, whether or not it is the one used
                    // below.
                    String xmlContent = extensions.get(i).toXML("").toString();

                    Log.e("getElementName", "StanzaAckListner [" + i + "]" + extensions.get(i).getElementName());
                    Log.e("toXML", "StanzaAckListner [" + i + "]" + xmlContent);

                    // The extension is chosen by its element name. If several are named "ci", the
                    // last one wins.
                    if ("ci".equals(extensions.get(i).getElementName())) {

                        customExtensionElement = extensions.get(i);
                    }
                }

                // Messages without a "ci" extension are ignored.
                if (customExtensionElement != null) {

                    // Own sent stanzas carry a CustomExtensionElement; stanzas re-sent from their
                    // stored XML carry the StandardExtensionElement that Smack parsed.
                    String romanData = customExtensionElement instanceof CustomExtensionElement
                            ? ((CustomExtensionElement) customExtensionElement).getAttributeValue("d")
                            : ((StandardExtensionElement) customExtensionElement).getAttributeValue("d");
                    // For example "a_1,t_16,b" splits into three entries, and only "t_16" is acted
                    // on below.
                    String[] array = romanData.split(",");
                    if (array.length>0){

                     for(int i=0;i<array.length;i++){

                         // Each matching entry triggers its own action, so a list holding
                         // "t_3,t_5" queues two jobs for the same stanza id.
                         if (array[i].startsWith("t_")){

                             // The type is the text between the first and second underscore:
                             // "t_16" gives "16", and "t_16_x" also gives "16".
                             String value = array[i].split("_")[1];

                             if (value.equals("16") || value.equals("19")){

                                 Log.e("StanzaAckListner", "messageType :" + value);

                                 XmppUtils.deleteReceiptFromDB(packet.getStanzaId());

                             }else{

                                 Log.e("StanzaAckListner", "messageType :" + value);
                                 // The status update is queued as a job keyed by this stanza id
                                 // rather than done on the listener thread.
                                 MyApplication.getInstance().getMiscJobManager().addJobInBackground(new UpdateMessageStatusJob(packet.getStanzaId()));

                             }
                         }
                     }
                    }
                }
            }
        }
    }
}

package ottx.alqatech.com.ottx.net;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import ottx.alqatech.com.ottx.XmppClasses.CustomExtensionElement;

/**
 * this class contains helper methods required to deal with xmpp.
 */

public class XmppUtils {


    public final static String RECEIPT_NAMESPACE = "urn:xmpp:receipts";
    final public static String TIME_NAMESPACE = "urn:xmpp:time";

    final public static String TIME = "Time";


    /*
    * collects the timestamp from the time extension of the message and returns it,
    * or 0 if the message has no time extension
    * */
    public static long getTimeStamp(Message message) {


        long timeStamp = 0;

        // Without a time extension the method returns 0, so callers cannot tell a missing stamp
        // from a stamp of zero.
        if (message.getExtension(TIME_NAMESPACE) != null) {


            // Expects a Time child whose text is a decimal long such as "123456"; Long.parseLong
            // throws NumberFormatException for anything else, including surrounding spaces.
            StandardExtensionElement extendedElement = (StandardExtensionElement) message.getExtension(TIME_NAMESPACE);

            StandardExtensionElement timeStampElement = extendedElement.getFirstElement(TIME);

            timeStamp = Long.parseLong(timeStampElement.getText());


        }


        return timeStamp;

    }


    /**
     * Returns the text of the id child in the receipts extension, or an empty string when the
     * message has none.
     */
    public static String getStanzaId(Message message) {


        String messageId = "";
        if (message.getExtension(RECEIPT_NAMESPACE) != null) {

            StandardExtensionElement extendedElement = (StandardExtensionElement) message.getExtension(RECEIPT_NAMESPACE);

            StandardExtensionElement messageIdElement = extendedElement.getFirstElement("id");

            messageId = messageIdElement.getText();

        }

        return messageId;

    }

    /**
     * builds the message used to re send a receipt for the given stanza id
     * */

    public static Message getReReceiptFormat(String stanzaId) {

        Message message = new Message();

        // The given stanza id becomes the id of the new message itself.
        message.setStanzaId(stanzaId);

        try {
            message.setTo(JidCreate.from(""));
        } catch (XmppStringprepException e) {
            // A stringprep failure is only printed; the message is still built and returned,
            // without a recipient.
            e.printStackTrace();
        }
        message.setType(Message.Type.chat);

        CustomExtensionElement.Builder customExtensionelement = CustomExtensionElement.builder("ci", "");

        customExtensionelement.addAttribute("d", "t_16");

        message.addExtension(customExtensionelement.build());

        return message;

    }
}

/*
 * Builds Smack extension elements that carry chat message details. Compact elements use one-letter
 * attributes plus a comma-separated metadata string of letter_value pairs. Namespaced customInfo
 * elements use one child element per field. The compact builders encrypt a real message body
 * through Utilities before adding it as attribute b. getValue reads a child's text back from a
 * namespaced element.
 */
package ottx.alqatech.com.ottx.Utils;

import io.github.ponnamkarthik.richlinkpreview.MetaData;

import org.jivesoftware.smack.packet.StandardExtensionElement;

import ottx.alqatech.com.ottx.XmppClasses.CustomExtensionElement;

public final class ExtensionElementUtils {

    public static CustomExtensionElement preparedCustomInfoWithoutNameSpace(String msgTyp, String chatTyp, String droupJidId, String participant, String msg, String mediaUrl, String size, String sha256, String fileName, String contactStanza, String lat, String longi, boolean isForwarded) {
        // The type is converted before the comparisons below, so the branches test the converted
        // value rather than the caller's.
        msgTyp = Utilities.sendXMPPMessageType(msgTyp);

        // For example, type 2 in group g1 with chat type 2, participant p, size 100 and hash abc
        // gives t_2,d_g1,r,p_p,s_100,h_abc.
        String metaData = "t_" + msgTyp + ",d_" + droupJidId + ",r";
        // The participant entry is added only for chat type 2. chatTyp must not be null because it
        // is compared directly.
        if (chatTyp.equalsIgnoreCase("2"))
            metaData += ",p_" + participant;


        // The element is named ci with an empty namespace; its attributes are added by the
        // branches below.
        CustomExtensionElement.Builder sb = CustomExtensionElement.builder("ci", "");

        // Types 2, 3, 4 and 5 add the media URL as u plus their own metadata, type 6 adds the
        // contact stanza as j, and any other type gets only b and d.
        if (msgTyp.equalsIgnoreCase("2")) {
            metaData += ",s_" + size + ",h_" + sha256;
            sb.addAttribute("u", mediaUrl);
        } else if (msgTyp.equalsIgnoreCase("4")) {
            metaData += ",s_" + size + ",h_" + sha256 + ",n_" + fileName;
            sb.addAttribute("u", mediaUrl);
        } else if (msgTyp.equalsIgnoreCase("3")) {
            metaData += ",s_" + size + ",n_" + fileName;
            sb.addAttribute("u", mediaUrl);
        } else if (msgTyp.equalsIgnoreCase("6")) {
            sb.addAttribute("j", contactStanza);
        } else if (msgTyp.equalsIgnoreCase("5")) {
            metaData += ",l_" + lat + ",o_" + longi;
            sb.addAttribute("u", mediaUrl);
        }

        // The body is encrypted only when it is non-null, non-empty and not the literal text null;
        // otherwise it is stored as given.
        if (msg != null && !msg.isEmpty() && !msg.equalsIgnoreCase("null"))
            msg = Utilities.encryptString(msg);

        sb.addAttribute("b", msg);
        sb.addAttribute("d", metaData);

        return sb.build();
    }

    public static CustomExtensionElement preparedLinkPreviewWithoutNameSpace(MetaData metaData) {


        // The link preview reuses the letters b, d and u for title, description and image URL,
        // under the element name li.
        CustomExtensionElement.Builder sb = CustomExtensionElement.builder("li", "");
        sb.addAttribute("b", metaData.getTitle());
        sb.addAttribute("d", metaData.getDescription());
        sb.addAttribute("u", metaData.getImageurl());

        return sb.build();
    }


    public static CustomExtensionElement preparedCustomInfoReply(String replyComment, String replyMsgType, String msg, String replyUserMsgId, String lat, String longi, String sha256) {

        // For example, type 1, comment hi and id 42 give t_1,j_hi,i_42; location and hash entries
        // are appended after that.
        String metaData = "t_" + replyMsgType + ",j_" + replyComment + ",i_" + replyUserMsgId;

        // Longitude is added only together with latitude, and the decision depends on lat alone.
        // Both lat and sha256 must be non-null because they are compared directly.
        if (!lat.equalsIgnoreCase("")) {
            metaData += ",l_" + lat + ",o_" + longi;
        }
        if (!sha256.equalsIgnoreCase("")) {
            metaData += ",h_" + sha256;
        }
        if (msg != null && !msg.isEmpty() && !msg.equalsIgnoreCase("null"))
            msg = Utilities.encryptString(msg);
        CustomExtensionElement.Builder sb = CustomExtensionElement.builder("ri", "");

        sb.addAttribute("b", msg);
        sb.addAttribute("d", metaData);
        return sb.build();
    }


    // Builds the namespaced customInfo element with secret type and expire time
    public static StandardExtensionElement preparedCustomInfo(
            String messageType,
            String mediaUrl,
            String youtubeVideoId,
            String sendTime,
            String secretType,
            String expireTime) {
        StandardExtensionElement.Builder sb = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");
        sb.addElement("messageType", messageType);
        sb.addElement("mediaURL", mediaUrl);
        sb.addElement("youtubeVideoID", youtubeVideoId);
        // sendTime is already a String, so this concatenation only changes null into the text
        // null.
        sb.addElement("sendTime", "" + sendTime);
        sb.addElement("secretType", secretType);
        sb.addElement("expireTime", expireTime);

        return sb.build();
    }


    /**
     * This overload carries location, contact JSON and caption in place of secret type and expiry.
     * It uses the same element name and namespace, so getValue reads either form.
     */
    public static StandardExtensionElement preparedCustomInfo(
            String messageType,
            String mediaUrl,
            String youtubeVideoId,
            String sendTime,
            String latitude,
            String longtude, String contactJson, String messageCaption) {
        StandardExtensionElement.Builder sb = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");
        sb.addElement("messageType", messageType);
        sb.addElement("mediaURL", mediaUrl);
        sb.addElement("youtubeVideoID", youtubeVideoId);
        // As in the other overload, a null sendTime becomes the text null.
        sb.addElement("sendTime", "" + sendTime);
        sb.addElement("latitude", latitude);
        sb.addElement("longitude", longtude);
        sb.addElement("contactJson", contactJson);
        sb.addElement("messageCaption", messageCaption);
        return sb.build();
    }


    public static String getValue(StandardExtensionElement customEx, String element) {
        // Only the first child with this name is read, and a missing child yields null rather than
        // an exception.
        StandardExtensionElement childCustomEx = customEx.getFirstElement(element);

        if (childCustomEx == null)
            return null;

        return childCustomEx.getText();
    }
}

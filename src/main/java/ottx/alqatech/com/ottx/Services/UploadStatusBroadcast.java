/*
 * Receives upload-service broadcasts and turns a finished media upload into an XMPP chat message.
 * Progress ticks store percent and rate on the message row found by upload id, and errors or
 * unsuccessful server replies mark that row as failed. On completion the stored message is loaded,
 * the JSON reply gives the download path, and a stanza is built. A push notification may then be
 * sent, and the stanza goes out over the live connection with a rebuilt extension that carries a
 * freshly compressed thumbnail. The application-wide isUploading flag is set on progress and
 * cleared on error or completion.
 */
package ottx.alqatech.com.ottx.Services;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.json.JSONObject;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.CustomExtensionElement;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.room.Message;

public class UploadStatusBroadcast extends UploadServiceBroadcastReceiver {
    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        if (uploadInfo == null) {
            return;
        }
        MyApplication.getInstance().isUploading = true;
        // The row is matched by upload id, so the message must have been stored under that id when
        // the upload started.
        Utilities.getDataBaseObject().messageDao().updateProgress(uploadInfo.getProgressPercent(), uploadInfo.getUploadId(), uploadInfo.getUploadRate());
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        // The flag is reset and the message row for this upload is marked failed.
        MyApplication.getInstance().isUploading = false;
        if (uploadInfo != null) {
            Message failedMessage = XmppUtils.getMessageInformation(uploadInfo.getUploadId(), context);
            if (failedMessage != null) {
                // Failure is recorded by chat packet id, not by upload id, with status value 1.
                XmppUtils.updateMessageSendingFailed(failedMessage.getChatPacketId(), context, 1);
            }
        }
    }

    @Override
    public void onCompleted(Context context, final UploadInfo uploadInfo, ServerResponse serverResponse) {
        MyApplication.getInstance().isUploading = false;
        Message messageInformation = XmppUtils.getMessageInformation(uploadInfo.getUploadId(), context);
        Log.e("onCompleted", "UploadStatusBroadCast :" + new Gson().toJson(messageInformation));
        if (messageInformation != null) {
            final String Receiver = messageInformation.getChatContactJid();
            final String message = messageInformation.getChatMessage();
            final String type_of_message = messageInformation.getMessageType();
            final String packetId = messageInformation.getChatPacketId();
            final String secret_type = messageInformation.getSecretType();
            final String groupChat = messageInformation.getGroupChat();
            final String size = messageInformation.getFileSize();
            final String duration = messageInformation.getFileDuration();
            final String long_first = messageInformation.getLocationLongitude();
            final String lat_first = messageInformation.getLocationLatitude();
            final int isReply = messageInformation.getIsReply();
            final String replyType = messageInformation.getReplyType();
            final String replyMessage = messageInformation.getReplyMessageJid();
            final String replyText = messageInformation.getReplyText();
            final String replyStanzaId = messageInformation.getReplyStanzaId();
            final String replyThumbnail = messageInformation.getReplyThumbnail();
            messageInformation.getReplyAudioDuration();
            final String replyLatitude = messageInformation.getReplyLatitude();
            final String replyLongitude = messageInformation.getReplyLongitude();

            // Stored size and duration are turned into the byte and seconds forms that the
            // extension expects.
            String sizeOfFileInBytes = Utilities.getFileSizeInBytes(size);
            String durationInSeconds = Utilities.formatTimeInSecondsOnly(duration);
            String thumbNailBase64 = messageInformation.getThumbnailBase64();
            try {
                // The reply must be JSON with both status and download_path; if either key is
                // missing, getString throws and the outer catch marks the message failed.
                JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                String status = jsonObject.getString("status");
                String serverUrl = jsonObject.getString("download_path");
                // The download URL is saved before the status check, so it is stored even when the
                // status is not successful.
                XmppUtils.updateServerUrl(packetId, context, serverUrl);
                if (status.equalsIgnoreCase("successful")) {
                    final org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
                    final Jid jid = JidUtils.createJid(Receiver);
                    stanza.setTo(jid);
                    try {
                        // A groupChat value of 0 sends a one-to-one chat and any other value a
                        // group chat. A null value throws NullPointerException, which this catch
                        // does not handle, so the outer catch marks the message failed.
                        if (groupChat.equalsIgnoreCase("0")) {
                            stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                        } else {
                            stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                        }
                    } catch (IllegalStateException exception) {
                        exception.printStackTrace();
                    }
                    stanza.setStanzaId(packetId);
                    String time = XmppUtils.getGMTTime();
                    // A zero expiry is replaced by 300 both locally and in the shared Settings, so
                    // later messages read 300 directly.
                    int t = Settings.SecretExpireTime == 0 ? Settings.SecretExpireTime = 300 : Settings.SecretExpireTime;
                    String time_ = String.valueOf(t);
                    // This first extension uses the thumbnail stored on the row. It is only part
                    // of the push payload built below and is swapped out before the stanza is
                    // actually sent.
                    CustomExtensionElement customExtension = ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(type_of_message, secret_type, time, time_, message, serverUrl, sizeOfFileInBytes, thumbNailBase64, durationInSeconds, "", lat_first, long_first, false);
                    stanza.addExtension(customExtension);
                    // Only type codes 2, 3, 4 and 5 get a body text; for any other type the body
                    // is left unset.
                    if (type_of_message.equalsIgnoreCase("2")) {
                        stanza.setBody("Image");
                    } else if (type_of_message.equalsIgnoreCase("4")) {
                        stanza.setBody("Video");
                    } else if (type_of_message.equalsIgnoreCase("3")) {
                        stanza.setBody("Audio");
                    } else if (type_of_message.equalsIgnoreCase("5")) {
                        stanza.setBody("Location");
                    }
                    // The reply extension is added only when isReply is 1, and it stays on the
                    // stanza through the later extension swap.
                    if (isReply == 1) {
                        CustomExtensionElement extensionElement = ExtensionElementUtils.preparedCustomInfoReply(replyMessage, replyType, replyText, replyStanzaId, replyLatitude, replyLongitude, replyThumbnail);
                        stanza.addExtension(extensionElement);
                    }
                    String number = Receiver.toString();
                    // Keeps the part before the first @, so 12345@host becomes 12345, which is
                    // then put into international form and stripped of extra characters.
                    number = number.split("@")[0];
                    String clientPhoneNo = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(number));
                    Jid bareJid = JidUtils.createJid(Receiver);
                    // GIF media is reported with its own push message type
                    String pushMessageType = (messageInformation.getLocalMediaUrl() != null && !messageInformation.getLocalMediaUrl().isEmpty() && messageInformation.getLocalMediaUrl().contains(".gif")) ? "GIF" : type_of_message;
                    // The push carries the stanza XML as it is at this point, with the
                    // stored-thumbnail extension rather than the rebuilt one.
                    if (XmppUtils.shouldSendPushOrNot(bareJid.asBareJid()))
                        Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(clientPhoneNo), "NEW_IM", MessageUtils.getTypeOfMessage(type_of_message), secret_type, getMessageBody(pushMessageType), stanza.getStanzaId(), stanza.toXML(null).toString());
                    Log.e("stanza", "message" + new Gson().toJson(stanza));
                    // When there is no connection, nothing is sent here and the message is marked
                    // failed.
                    if (MyApplication.getInstance().getConnection().isConnected()) {
                        // Upload status and the recent-chat entry are updated before sending, both
                        // keyed by the packet id the stanza carries.
                        XmppUtils.UpdateUploadingStatus(packetId, context);
                        XmppUtils.updateSentStatusInRecent(stanza.getStanzaId(), stanza.getStanzaId());
                        // The stored-thumbnail extension is replaced by one whose thumbnail is
                        // recompressed from the local file, and that version is what
                        // sendMediaMessage sends.
                        stanza.removeExtension(customExtension);
                        stanza.addExtension(setExtensionForStanza(messageInformation, secret_type, serverUrl));
                        MessageUtils.sendMediaMessage(Receiver, groupChat, stanza);
                    } else {
                        XmppUtils.updateMessageSendingFailed(packetId, context, 1);
                    }
                } else {
                    // Any status other than successful, compared ignoring case, counts as a failed
                    // send.
                    XmppUtils.updateMessageSendingFailed(packetId, context, 1);
                }

            } catch (Exception ex) {
                // Any exception from parsing, JID creation, thumbnail compression or sending ends
                // here and marks the message failed.
                XmppUtils.updateMessageSendingFailed(packetId, context, 1);
            }

        }
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {

    }

    /**
     * Maps a type code to the push body text: 4 gives Video, both 5 and Location give Location,
     * GIF passes through, and an unknown code such as 1 gives an empty string.
     */
    private String getMessageBody(String messageType) {
        switch (messageType) {
            case "2":
                return "Image";
            case "3":
                return "Audio";
            case "4":
                return "Video";
            case "5":
            case "Location":
                return "Location";
            case "GIF":
                return "GIF";
            default: {
                return "";
            }
        }
    }

    /**
     * Builds the extension that is actually sent. A Base64 thumbnail is made only for types 2, 5,
     * Location and 4; every other type gets an empty thumbnail. Images and locations use the
     * THUMBNAIL path and videos use the video thumbnail path.
     */
    private CustomExtensionElement setExtensionForStanza(Message messageInformation, String secretType, String serverUrl) {
        String encodedThumbnail = "";
        if (messageInformation.getMessageType().equalsIgnoreCase("2") || messageInformation.getMessageType().equalsIgnoreCase("5") || messageInformation.getMessageType().equalsIgnoreCase("Location") || messageInformation.getMessageType().equalsIgnoreCase("4")) {
            String mediaPath = "";
            if (messageInformation.getMessageType().equalsIgnoreCase("2") || messageInformation.getMessageType().equalsIgnoreCase("5") || messageInformation.getMessageType().equalsIgnoreCase("Location")) {
                mediaPath = messageInformation.getTHUMBNAIL();
            } else if (messageInformation.getMessageType().equalsIgnoreCase("4")) {
                mediaPath = messageInformation.getVideoThumbnail();
            }
            float imageViewWidth = 300.0F;
            float imageViewHeight = 300.0F;
            // The maximum dimensions come from Settings and fall back to 300 by 300 when a setting
            // is 0. The file is decoded as a JPEG at quality 70 before it is resized.
            Bitmap compressedBitmap = new Compressor.Builder(MyApplication.getInstance().getApplicationContext())
                    .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? imageViewWidth : Settings.IMAGE_VIEW_WIDTH)
                    .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? imageViewHeight : Settings.IMAGE_VIEW_HEIGHT)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToBitmap(new File(mediaPath));
            Bitmap bitmap = Utilities.getResizedBitmap(compressedBitmap, 70);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // For PNG, Android ignores the quality argument, so this step writes a lossless image
            // of the resized bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayOutputStream);
            byte[] data = byteArrayOutputStream.toByteArray();
            encodedThumbnail = Base64.encodeToString(data, Base64.DEFAULT);
            Utilities.logLongString("setExtensionForStanza", encodedThumbnail);
        }
        String messageType = messageInformation.getMessageType();
        String time = XmppUtils.getGMTTime();
        // Applies the same 300 fallback as in onCompleted, again writing it back into Settings.
        int t = Settings.SecretExpireTime == 0 ? Settings.SecretExpireTime = 300 : Settings.SecretExpireTime;
        String exTime = String.valueOf(t);
        String fileSize = messageInformation.getFileSize();
        String fileSizeInBytes = Utilities.getFileSizeInBytes(fileSize);
        String fileDuration = Utilities.formatTimeInSecondsOnly(messageInformation.getFileDuration());

        // The + "" turns latitude and longitude into strings, and a null value becomes the text
        // null.
        return ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(messageType, secretType, time, exTime, messageInformation.getChatMessage(), serverUrl, fileSizeInBytes, encodedThumbnail, fileDuration, "", messageInformation.getLocationLatitude() + "", messageInformation.getLocationLongitude() + "", false);
    }

}

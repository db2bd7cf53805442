/*
 * Uploads chat media and turns a finished upload into an XMPP message. Image, location, video and
 * audio files may be compressed, then sent as multipart requests to one upload URL, and each
 * request's id is kept in the shared static uploadId. The stored-video path also writes size,
 * duration and compression state to the message database. A separate path initializes the AWS
 * mobile client and uploads through TransferUtility under a key. When that transfer completes,
 * onUploadComplete finds the message by the key, builds a chat or groupchat stanza with a
 * customInfo extension and an optional replyInfo extension, sends it while connected, marks the
 * upload done and may send a push notification.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.gson.Gson;
import com.iceteck.silicompressorr.SiliCompressor;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.room.Message;

public class JSONParser {


    private static JSONObject jsonObject;
    /**
     * Resolved once, at class load, from the fourth entry of Settings.getUrls(); every multipart
     * upload in this class posts to it.
     */
    private static final String URL_UPLOAD_IMAGE = Settings.getUrls()[3];
    /**
     * Shared by every upload call, and each successful startUpload overwrites it. If no upload has
     * started, or the message type matches no branch, callers see the previous value, which is
     * initially the empty string.
     */
    static String uploadId = "";


    /**
     * Starts a multipart upload for the file at Media_Path, choosing compression and the form's
     * ftype by MessageType compared case-insensitively; types other than Image, Location, Video
     * and Audio start nothing. Exceptions from building or starting a request are logged rather
     * than thrown, and uploadId then keeps its previous value.
     */
    public static String uploadMultipart(final String MessageType, final String Media_Path, final Context context, String MessageId) {

        // Location messages share the image path, so they are compressed like pictures and sent
        // with ftype Image.
        if(MessageType.equalsIgnoreCase("Image") || MessageType.equalsIgnoreCase("Location"))
        {
            Log.e("WIM_LOG_TAG = ", "picture:" + "uploadMultipart path to db is :" + Media_Path);
            File file = new File(Media_Path);
            Log.e("WIM_LOG_TAG = ", "picture:" + "uploadMultipart after newFile path to db is :" +
                    file.getPath() + " and size = "+file.length());

            File newFile = null;
            String filename = "";

            try {
                // The name sent to the server is the last path segment, so /a/b/c.jpg gives c.jpg;
                // with no slash, lastIndexOf returns -1 and the whole path is kept.
                filename = Media_Path.substring(Media_Path.lastIndexOf("/") + 1);
                // Any name containing .gif skips the compressor and is uploaded as is; other
                // images are scaled to fit 800 by 800 and re-encoded as JPEG at quality 30 into
                // the app's external Pictures directory.
                if(!filename.contains(".gif")) {
                    newFile = new Compressor.Builder(MyApplication.getInstance().getApplicationContext())
                            .setMaxWidth(800)
                            .setMaxHeight(800)
                            .setQuality(30)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .build()
                            .compressToFile(file);
                } else {
                    newFile = file;
                }
                Log.d("AndroidUploadService = ", "Image Compressed= " + newFile.length());

            } catch (Exception e) {
                Log.d("AndroidUploadService = ", "Exception compression= " + e);
                // Any compression failure, including a NullPointerException from a missing
                // external files directory, falls back to uploading the original file.
                newFile = file;
            }


            try {
                // The original filename is sent even when the compressed copy has a different
                // path, files are kept after a successful upload, and the id from startUpload
                // replaces the shared uploadId.
                uploadId = new MultipartUploadRequest(context, URL_UPLOAD_IMAGE)
                        .addParameter("ftype", "Image")
                        .addFileToUpload(newFile.getAbsolutePath(), "uploadedfile", filename, "image/*")
                        .setNotificationConfig(new XmppUtils().getNotificationConfig("Uploading Image", context))
                        .setUtf8Charset()
                        .setUsesFixedLengthStreamingMode(true)
                        .setAutoDeleteFilesAfterSuccessfulUpload(false)
                        .startUpload();
            } catch (Exception e) {
                Log.d("AndroidUploadService = ", "Audio = " + e.getMessage());
            }
        }
        else if (MessageType.equalsIgnoreCase("Video")) {
            File file = new File(Media_Path);
            Log.d("AndroidUploadService = ", "Video without Compressing= " + file.length());
            // A single-thread executor runs the compression off the calling thread, and the
            // handler moves the upload back onto the main looper; this method does not wait for
            // either.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                //Background work here

                String filePath = "";
                try {
                    // Output goes to the app's external DCIM directory. If compression throws,
                    // the original file is uploaded instead.
                    filePath = SiliCompressor.with(context).compressVideo(file.getPath(),
                            context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath());
                } catch (Exception e) {
                    Log.d("AndroidUploadService = ", "do in background exception");
                    filePath = file.getPath();
                }
                final String video_FilePath = filePath;
                // The upload starts on the main thread once compression has finished; the uploadId
                // assigned here is set asynchronously and is independent of the value
                // uploadMultipart returns.
                handler.post(() -> {
                    Log.d("AndroidUploadService = ", "Video with Compressing= " + new File(video_FilePath).length());
                    // The form filename comes from the original path, not from the compressed
                    // file's path.
                    String filename = Media_Path.substring(Media_Path.lastIndexOf("/") + 1);
                    try {
                        uploadId = new MultipartUploadRequest(context, URL_UPLOAD_IMAGE)
                                .addParameter("ftype", "Video")
                                .addFileToUpload(video_FilePath, "uploadedfile", filename, "video/*")
                                .setNotificationConfig(new XmppUtils().getNotificationConfig("Uploading Video", context))
                                .setUtf8Charset()
                                .setUsesFixedLengthStreamingMode(true)
                                .setAutoDeleteFilesAfterSuccessfulUpload(false)
                                .startUpload();

                    } catch (Exception e) {
                        Log.d("AndroidUploadService = ", "on post exception");
                        e.printStackTrace();
                    }
                });

            });
            // shutdown lets the one queued task finish but accepts no new work, so each call's
            // executor thread ends after its single job.
            executor.shutdown();
        }
        else if (MessageType.equalsIgnoreCase("Audio")) {
            try {
                String filename = Media_Path.substring(Media_Path.lastIndexOf("/") + 1);
                File file = new File(Media_Path);

                // Audio is uploaded uncompressed, straight from Media_Path.
                uploadId = new MultipartUploadRequest(context, URL_UPLOAD_IMAGE)
                        .addParameter("ftype" , "Audio")
                        .addFileToUpload(Media_Path , "uploadedfile"  , filename , "audio/*")
                        .setNotificationConfig(new XmppUtils().getNotificationConfig("Uploading Audio" , context))
                        .setUtf8Charset()
                        .setUsesFixedLengthStreamingMode(true)
                        .setAutoDeleteFilesAfterSuccessfulUpload(false)
                        .startUpload();
            }catch (Exception e) {
                Log.d("AndroidUploadService = ", "Audio = " + e.getMessage());
            }
        }
        Log.d("AndroidUploadService = ", "Upload id  = " + uploadId);
        return uploadId;
    }

    /**
     * Uploads a video for a stored message, compressing it only when it is larger than 5,000,000
     * bytes. The message row is updated before the upload begins: progress is reset first, then
     * size, duration and compression state are written after compression. The upload id is saved
     * on the message only if startUpload returns a non-empty one.
     */
    public static void uploadVideoMessage(final String MessageType, final String Media_Path, final Context context, String MessageId) {
            File file = new File(Media_Path);
            Log.d("AndroidUploadService = ", "Video without Compressing= " + file.length());
            // Resets the message's progress on the calling thread before any background work
            // starts.
            Utilities.getDataBaseObject().messageDao().updateProgress(0, MessageId, 0.0);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            // A one-element array lets the lambda assign the path, because locals captured by a
            // lambda must be effectively final.
            String[] filePath = {null};
            executor.execute(() -> {
                //Background work here
                filePath[0] = file.getPath();
                // Files of 5,000,000 bytes or less are sent as they are; if compression throws,
                // filePath[0] still holds the original path, so the original file is uploaded.
                if (file.length() > 5000000) {
                    try {
                        filePath[0] = SiliCompressor.with(context).compressVideo(file.getPath(),
                                context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath());
                    } catch (Exception e) {
                        Log.d("AndroidUploadService = ", "do in background exception");
                    }
                }
                final String video_FilePath = filePath[0];
                // The database writes and the upload run on the main looper, only after the
                // background compression step is done.
                handler.post(() -> {

                    // Size and duration are measured on the file actually being uploaded, which
                    // may be the compressed copy.
                    String fileSize = Utilities.getFileSize(video_FilePath);
                    String videoDuration = Utilities.calculateFileDuration(context, video_FilePath);
                    Log.e("onPostExecute", "duration " + videoDuration);
                    Utilities.getDataBaseObject().messageDao().updateFileSize(fileSize, MessageId);
                    Utilities.getDataBaseObject().messageDao().updateCompressingState(MessageId);
                    Utilities.getDataBaseObject().messageDao().updateFileDuration(videoDuration, MessageId);
                    // The server-side name is the original's last path segment, even when a
                    // compressed file is sent.
                    String filename = Media_Path.substring(Media_Path.lastIndexOf("/") + 1);
                    try {
                        uploadId = new MultipartUploadRequest(context, URL_UPLOAD_IMAGE)
                                .addParameter("ftype", "Video")
                                .addFileToUpload(video_FilePath, "uploadedfile", filename, "video/*")
                                .setNotificationConfig(new XmppUtils().getNotificationConfig("Uploading Video", context))
                                .setUtf8Charset()
                                .setUsesFixedLengthStreamingMode(true)
                                .setAutoDeleteFilesAfterSuccessfulUpload(false)
                                .startUpload();
                        // The id is linked to the message through XmppUtils only when startUpload
                        // returned a non-empty value.
                        if(!TextUtils.isEmpty(uploadId)) {
                           XmppUtils.UpdateUploadingId(MessageId, context, uploadId);
                        }
                    } catch (Exception e) {
                        Log.d("AndroidUploadService = ", "on post exception");
                    }
                });

            });
            executor.shutdown();
    }


    /**
     * Completes a media send once the file is on the server. It loads the message matched by url,
     * stores url as its server URL, and sends a stanza carrying the media metadata. Nothing
     * happens when no message is found. The stanza id is set to the message's packet id, so the
     * sent stanza and the local row share one id.
     */
    public static void onUploadComplete(String url, Context context) {
        Message info = XmppUtils.getMessageInformation(url, context);
        Log.e("onCompleted", "onUploadComplete :" + new Gson().toJson(info));
        if (info != null) {
            String chatContactJid = info.getChatContactJid();
            String chatMessage = info.getChatMessage();
            String messageType = info.getMessageType();
            String chatPacketId = info.getChatPacketId();
            String secretType = info.getSecretType();
            String groupChat = info.getGroupChat();
            String fileSize = info.getFileSize();
            String movieDuration = info.getFileDuration();
            String latitude = info.getLocationLatitude();
            String longitude = info.getLocationLongitude();

            String isReply = String.valueOf(info.getIsReply());
            String replyType = info.getReplyType();
            String replyJid = info.getReplyMessageJid();
            String replyBody = info.getReplyText();
            String replyStanzaID = info.getReplyStanzaId();
            String replyThumb = info.getReplyThumbnail();
            String replyAudioDuration = info.getReplyAudioDuration();
            String replyLatitude = info.getReplyLatitude();
            String replyLong = info.getReplyLongitude();
            // Size and duration are converted by Utilities into the string forms placed in the
            // customInfo children below.
            String fileSize2 = Utilities.getFileSizeInBytes(fileSize);
            String movieLength = Utilities.formatTimeInSecondsOnly(movieDuration);

            String thumbnailBase64 = info.getThumbnailBase64();

                XmppUtils.updateServerUrl(chatPacketId, context, url);
                org.jivesoftware.smack.packet.Message stanza = null;
                try {
                    // A groupChat of "0" builds a one-to-one chat stanza addressed to the
                    // contact's JID; any other value builds a groupchat stanza to that same JID.
                    // An IllegalStateException raised here is only printed.
                    if (groupChat.equalsIgnoreCase("0")) {
                        stanza = new org.jivesoftware.smack.packet.Message(JidUtils.createJid(chatContactJid),
                                org.jivesoftware.smack.packet.Message.Type.chat);
                    } else {
                        stanza = new org.jivesoftware.smack.packet.Message();
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                        stanza.setTo(JidUtils.createJid(chatContactJid));
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                stanza.setStanzaId(chatPacketId);

                // Media details travel in a customInfo extension in the urn:xmpp:customInfo
                // namespace, and its children depend on the type code: 2 is image, 4 is video, 3
                // is audio, and 5 or Location is location.
                StandardExtensionElement.Builder customInfo = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");
                if (messageType.equalsIgnoreCase("2")) {

                    customInfo.addElement("messageType", "Image");
                    customInfo.addElement("messageCaption", chatMessage);
                    customInfo.addElement("fileSize", fileSize2);
                    customInfo.addElement("thumb", thumbnailBase64);
                } else if (messageType.equalsIgnoreCase("4")) {
                    customInfo.addElement("messageType", "Video");
                    customInfo.addElement("messageCaption", chatMessage);
                    customInfo.addElement("fileSize", fileSize2);
                    customInfo.addElement("movieDuration", movieLength);
                    customInfo.addElement("thumb", thumbnailBase64);
                } else if (messageType.equalsIgnoreCase("3")) {
                    customInfo.addElement("messageType", "Audio");
                    customInfo.addElement("movieDuration", movieLength);
                } else if (messageType.equalsIgnoreCase("5") || messageType.equalsIgnoreCase("Location")) {
                    customInfo.addElement("messageType", "Location");
                    customInfo.addElement("latitude", "" + latitude);
                    customInfo.addElement("longitude", "" + longitude);
                    customInfo.addElement("fileSize", fileSize2);
                    customInfo.addElement("thumb", thumbnailBase64);
                }
                // These four children are added for every type, including codes that matched no
                // branch above; expireTime comes from Settings.SecretExpireTime.
                customInfo.addElement("mediaURL", url);
                customInfo.addElement("sendTime", "" + XmppUtils.getGMTTime());
                customInfo.addElement("secretType", secretType);
                customInfo.addElement("expireTime", String.valueOf(Settings.SecretExpireTime));
                // Only the numeric codes set a body; a type of Location, which did get location
                // children above, matches no branch here and leaves the body unset.
                if (messageType.equalsIgnoreCase("2")) {
                    stanza.setBody("Image");
                } else if (messageType.equalsIgnoreCase("4")) {
                    stanza.setBody("Video");
                } else if (messageType.equalsIgnoreCase("3")) {
                    stanza.setBody("Audio");
                } else if (messageType.equalsIgnoreCase("5")) {
                    stanza.setBody("Location");
                }

                // isReply was converted to a string from the stored value and is parsed back here,
                // so only a value of 1 adds replyInfo, which is attached before customInfo.
                if (Integer.parseInt(isReply) == 1) {
                    StandardExtensionElement.Builder replyInfo = StandardExtensionElement.builder("replyInfo", "urn:xmpp:replyInfo");
                    String replyMessageType = replyType;
                    // Reply children depend on the quoted message's type: a thumbnail for codes 2
                    // and 4, an audio duration for 3, and coordinates for Location; type, JID,
                    // stanza id and body are added in every case.
                    if(replyMessageType.equalsIgnoreCase("2") || replyMessageType.equalsIgnoreCase("4")){
                        replyInfo.addElement("replyThumbnail", replyThumb);
                    }else if(replyMessageType.equalsIgnoreCase("3") ){
                        replyInfo.addElement("audioDuration", replyAudioDuration);
                    }else if (replyMessageType.equalsIgnoreCase("Location")){
                        replyInfo.addElement("replyLatitude",replyLatitude);
                        replyInfo.addElement("replyLongtitude",replyLong);
                    }
                    replyInfo.addElement("replyType",replyMessageType);
                    replyInfo.addElement("replyJid" , replyJid);
                    replyInfo.addElement("replyStanzaId" , replyStanzaID);
                    replyInfo.addElement("replyBody" , replyBody);
                    stanza.addExtension(replyInfo.build());
                }
                stanza.addExtension(customInfo.build());
                Log.e("stanza", "message" + new Gson().toJson(stanza));

                // The stanza is handed to MessageUtils only while the shared connection reports
                // connected, but the uploading status below is updated either way.
                if (MyApplication.getInstance().getConnection().isConnected()) {
                    MessageUtils.sendMediaMessage(chatContactJid, groupChat, stanza);
                }
                XmppUtils.UpdateUploadingStatus(chatPacketId, context);
                // The push target comes from the JID's local part, for example 123@host gives 123,
                // which Utilities converts to an international number and strips of irrelevant
                // characters.
                String number = chatContactJid.toString();
                number = number.split("@")[0];
                String intlNumber = Utilities.getInternationalNumber(number);
                String toDecodeNumber = Utilities.excludeIrreleventCharacters(intlNumber);
                // XmppUtils decides from the bare JID whether to push; the push carries the type,
                // the secret type, the body from getMessageBody, and the stanza id and XML.
                if (XmppUtils.shouldSendPushOrNot(JidUtils.createJid(chatContactJid).asBareJid())) {
                    Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(toDecodeNumber), "NEW_IM", MessageUtils.getTypeOfMessage(messageType),
                            secretType, getMessageBody(messageType), stanza.getStanzaId(), stanza.toXML(null).toString());
                }
        }
    }

    /**
     * Maps type codes to the push body text. "5" and "Location" give "Location"; unknown codes
     * give an empty string.
     */
    private static String getMessageBody(String type) {
        switch (type) {
            case "2":
                return "Image";
            case "4":
                return "Video";
            case "3":
                return "Audio";
            case "5":
            case "Location":
                return "Location";
            default:
                return "";
        }
    }


    /**
     * Writes a timer-driven progress value: over 20 seconds it ticks about once per second, adds 5
     * on each tick, and stores the counter on the message only while it is at most 95, so the
     * stored progress runs 5, 10 and so on up to 95.
     */
    private static void startCountDownTimer(String messageID) {
        int milliseconds = 300;
        int[] counter = {0};
        new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                counter[0] += 5;
                if (counter[0] <= 95) {
                    Log.e("counter value", "" + counter[0]);
                    Utilities.getDataBaseObject().messageDao().updateProgress(counter[0], messageID, milliseconds);
                }
            }

            public void onFinish() {

            }
        }.start();
    }

    /*
     * Initializes AWSMobileClient with the given context and starts the
     * upload once initialization succeeds.
     */
    public static void setupTransferUtility(final Context context, final String TAG, final String key, final File fileToUpload) {
        // The upload starts only from onResult; an initialization error is logged, and then no
        // upload starts and no message is marked failed.
        AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                Log.i(TAG, "AWSMobileClient initialized. User State is " + userStateDetails.getUserState());
                uploadWithTransferUtility(context, TAG, key, fileToUpload);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Initialization error.", e);
            }
        });
    }

    /*
     * Begins to upload the file under the given key.
     */
    public static void uploadWithTransferUtility(final Context context, final String TAG, final String key, final File fileToUpload) {
        // A new TransferUtility and S3 client are built for each upload from AWSMobileClient's
        // configuration, so the client must already be initialized, as setupTransferUtility
        // ensures.
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(context)
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(new AmazonS3Client(AWSMobileClient.getInstance()))
                        .build();
        TransferObserver uploadObserver =
                transferUtility.upload(
                        key,
                        fileToUpload);

        // Attach a listener to the observer to get state update and progress notifications
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only the COMPLETED state is acted on, and the key is passed as the url that
                // onUploadComplete uses to find the message.
                if (TransferState.COMPLETED == state) {
                    // Handle a completed upload.
                    onUploadComplete(key, context);
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // The percentage is computed in float, so 2,500 of 10,000 bytes gives 25. If total
                // is 0, the division yields NaN or infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE. The value is stored against the shared uploadId together with
                // the current byte count.
                int done = (int) (((float) current / (float) total) * 100.0f);
                Log.d(TAG, "ID:" + id + " bytesCurrent: " + current
                        + " bytesTotal: " + total + " " + done + "%");
                Utilities.getDataBaseObject().messageDao().updateProgress(done, uploadId, current);
            }

            @Override
            public void onError(int id, Exception ex) {
                // The message found by key, as onUploadComplete finds it, is marked failed.
                Message failedMessage = XmppUtils.getMessageInformation(key, context);
                if (failedMessage != null) {
                    XmppUtils.updateMessageSendingFailed(failedMessage.getChatPacketId(), context, 1);
                }
            }

        });

        // The upload may already be complete before the listener fires.
        if (TransferState.COMPLETED == uploadObserver.getState()) {
            // Handle a completed upload.
            onUploadComplete(key, context);
        }

        Log.d(TAG, "Bytes Transferred: " + uploadObserver.getBytesTransferred());
        Log.d(TAG, "Bytes Total: " + uploadObserver.getBytesTotal());
    }

}

/*
 * Receives Firebase Cloud Messaging token refreshes and data pushes. A new token is stored in
 * Settings and posted to the registration endpoint. onMessageReceived routes each push by its
 * category field: sign-up notice, logout from another device, or configuration refresh. Otherwise,
 * for message_my_type NEW_IM, handleNewMessagePush rebuilds the chat message as a Smack Message
 * stanza, may show a notification, queues a delivery job and a stanza parse job, and records the
 * stanza id in the Room database. Chat notifications appear only when there is no connected and
 * authenticated XMPP connection.
 */
package ottx.alqatech.com.ottx.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.NotificationUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.job.SendDeliveryJob;
import ottx.alqatech.com.ottx.job.parseStanza;
import ottx.alqatech.com.ottx.room.DatabaseClient;
import ottx.alqatech.com.ottx.room.FcmMessage;
import ottx.alqatech.com.ottx.room.NotificationDataModel;

public class MyGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Replaced with a new client on each sendRegistrationToServer call.
     */
    private OkHttpClient okHttpClient;
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        // The new token is the one FCM hands over.
        String refreshedToken1 = refreshedToken;
        // The token is stored and saved before the server call, so it stays in Settings even if
        // registration fails.
        Settings.GcmRegId = refreshedToken1;
        ((MyApplication) getApplicationContext()).SaveSettings();
        Log.d(TAG, "Refreshed token received");

    sendRegistrationToServer(refreshedToken1);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("onMessageReceived", "  == received message = " );

        Map<String, String> data = remoteMessage.getData();

        // The category checks run in order and each matching branch returns. A push with one of
        // these categories never reaches the chat message handling below.
        if (data != null && data.get("category") != null
                && data.get("category").equalsIgnoreCase("NEW_SIGNUP")) {
            NotificationUtils.showSignUpUserNotification(MyApplication.getInstance().getBaseContext(),
                    data);
            return;
        }
        if (data != null && data.get("category") != null &&
                data.get("category").equalsIgnoreCase("LOG_OUT")) {
            // In the foreground, a local logged_in_on_another_device broadcast goes to whatever
            // receiver is registered now. Otherwise NOT_AUTHENTICATION_RETRIES is set to 9 and the
            // settings are saved, so the state is only recorded.
            if (MyApplication.getInstance().getForeground().isForeground()) {
                Log.e(TAG, "Application is foreground");
                Intent intent = new Intent();
                intent.setAction("logged_in_on_another_device");
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
            } else {
                Log.e(TAG, "Application is killed or background");
                Settings.NOT_AUTHENTICATION_RETRIES = 9;
                MyApplication.getInstance().SaveSettings();
            }
            return;
        }
        if (data != null && data.get("category") != null &&
                data.get("category").equalsIgnoreCase("REFRESH_CONFIGS")) {
            // Resets the fetched_configs preference to false, then starts fetching the
            // configuration from the server.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(Constants.fetched_configs, false);
            editor.apply();
            Utilities.getConfigurationsFromServer();
            return;
        }

        if (data != null && data.get("message_my_type") != null) {
            String type = (String) data.get("message_my_type");

            // The condition reduces to type equal to NEW_IM, ignoring case. Call types and every
            // other type are dropped.
            if (!type.equalsIgnoreCase("AUDIO_CALL") && !type.equalsIgnoreCase("VIDEO_CALL") && type.equalsIgnoreCase("NEW_IM")) {
                handleNewMessagePush(data);
            }
        }


    }

    /**
     * Returns false only when a connection exists and is both connected and authenticated. A null
     * or disconnected connection gives true.
     */
    private boolean shouldShowNotification() {
        boolean show = true;
        if(MyApplication.getInstance().getConnection() != null
                && MyApplication.getInstance().getConnection().isConnected()) {
            if(MyApplication.getInstance().getConnection().isConnected()
                    && MyApplication.getInstance().getConnection().isAuthenticated()) {
                show = false;
            }
        }
        return show;
    }
    /**
     * Request code 0 and notification id 0 are fixed, so each call replaces the previous
     * notification. FLAG_ONE_SHOT lets the pending intent fire only once, and CLEAR_TOP brings an
     * existing MainActivityNew forward, closing activities above it.
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, MainActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.share_location_icon)
                .setContentTitle("GCM Message")
                .setContentText(message)
                .setAutoCancel(false)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Posts the MSISDN, the API password and the token (sent as both DeviceGUID and Voip_Guid),
     * with DeviceType 1. The target is the third entry of Settings.getUrls() plus
     * Config.HttpGcmRegIdSubmit, and the call is asynchronous.
     */
    private void sendRegistrationToServer(final String refreshedToken)
    {
        okHttpClient = Utilities.getTrustedHttpClient(new OkHttpClient());
        RequestBody formBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("DeviceGUID", refreshedToken)
                .add("Voip_Guid", refreshedToken)
                .add("DeviceType", "1")
                .build();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.HttpGcmRegIdSubmit)
                .post(formBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                Log.e("TAG", "" + e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on an OkHttp background thread. Only a JSON status of "successful",
                // ignoring case, stores the token and the current version code and saves them. A
                // non-JSON body or a missing status lands in the empty catch and leaves Settings
                // unchanged, and network failures are only logged.
                final String res = response.body().string();
                try {
                    JSONObject jsonObjectRes = new JSONObject(res);
                    if (jsonObjectRes.getString("status").equalsIgnoreCase("successful")) {
                        Settings.GcmRegId = refreshedToken;
                        Settings.regAppVersion = Utilities.getAppVersionCode(getApplicationContext());
                        ((MyApplication)getApplicationContext()).SaveSettings();
                    }

                } catch (Exception e) {

                }

            }
        });

    }
    /**
     * Every field is read as a string that may be null. The steps run in order: duplicate check,
     * decryption, stanza build, optional notification, delivery job, parse-or-delete, and the
     * notification record.
     */
    private void handleNewMessagePush(Map<String, String> data) {
        try {
            Log.e("handleNewMessagePush", "called");
            Log.e("map", "" + data);
            final String message_from = (String) data.get("message_from");
            final String message_to = (String) data.get("message_to");
            final String xmpp_message_type = (String) data.get("xmpp_message_type");
            final String stanza_id = (String) data.get("stanza_id");
            final String secret_type = (String) data.get("secret_type");
            final String text = (String) data.get("text");
            final String is_group = (String) data.get("is_group");
            final String group_title = (String) data.get("group_title");
            final String server = (String) data.get("server");
            final String expireTime = (String) data.get("expireTime");
            final String time = (String) data.get("time");
            final String url = (String) data.get("url");
            final String size = (String) data.get("size");
            final String duration = (String) data.get("duration");
            final String lat = (String) data.get("lat");
            final String longg = (String) data.get("long");
            final String vCard = (String) data.get("vCard");
            final String thumb = (String) data.get("thumb");
            final String isEditMsg = (String) data.get("isEditMsg");
            final String rjid = (String) data.get("rjid");
            final String rbody = (String) data.get("rbody");
            final String rtype = (String) data.get("rtype");
            final String rlat = (String) data.get("rlat");
            final String rlong = (String) data.get("rlong");
            final String rid = (String) data.get("rid");
            final String rthumb = (String) data.get("rthumb");
            // If the message table already has a row for this stanza id, the push is dropped with
            // no notification and no jobs.
            if (DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().messageDao().getMessage(stanza_id) != null) {
                Log.e("handleNewMessagePush", "already received this message in push");
                return;
            }

            String decryptedMessage = text;
            // Text is decrypted only when it is non-null, non-empty and not the literal "null";
            // those values pass through unchanged. Any url containing ".gif" then replaces the
            // body with "GIF".
            if(decryptedMessage != null && !decryptedMessage.isEmpty() && !decryptedMessage.equalsIgnoreCase("null")) {
                decryptedMessage = Utilities.decryptString(decryptedMessage);
            }
            if(url != null && url.contains(".gif")) {
                decryptedMessage = "GIF";
            }

            final Message message = new Message();
            message.setFrom(JidUtils.formatTextMessageJid(message_from));
            message.setTo(JidUtils.formatTextMessageJid(message_to));
            message.setStanzaId(stanza_id);
            message.setBody(decryptedMessage);
            message.setType(Message.Type.chat);

            // The url is percent-decoded as UTF-8 before it goes into the custom extension.
            message.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(xmpp_message_type, secret_type, time, expireTime, decryptedMessage, URLDecoder.decode(url, "UTF-8"), size, thumb, duration, vCard, lat, longg, false));
            String repliedText = rbody;
            // Replied text follows the same decryption rule as the main text, and the reply
            // extension is added only when rid is non-empty.
            if(repliedText != null && !repliedText.isEmpty() && !repliedText.equalsIgnoreCase("null")) {
                repliedText = Utilities.decryptString(repliedText);
            }
            if (rid != null && !rid.isEmpty()) {
                message.addExtension(ExtensionElementUtils.preparedCustomInfoReply(rjid, rtype, repliedText, rid, rlat, rlong, rthumb));
            }
            // This serialized XML is what the parseStanza job receives below.
            String fullStanza = message.toXML(null).toString();

            Log.e("fullStanza", "" + fullStanza);


            // secret_type "0" is gated by READ_NOTIFICATIONS_SIMPLE and "2" by
            // READ_NOTIFICATIONS_SECRET, and both also need shouldShowNotification. Empty or other
            // values show nothing. The sender JID is message_from, "@", the second URL entry and
            // "/clan"; for example, "123" with domain "host" gives "123@host/clan". The last
            // argument works out to false in the first branch and true in the second.
            if (!TextUtils.isEmpty(secret_type)) {
                if (secret_type.equalsIgnoreCase("0")) {
                    if (Settings.READ_NOTIFICATIONS_SIMPLE == 1
                            && shouldShowNotification()) {
                        String t = decryptedMessage;
                        if(url != null && url.contains(".gif")) {
                            t = "GIF";
                        }
                        NotificationUtils.sendNotification(MyApplication.getInstance(),
                                JidUtils.createJid(message_from
                                        +"@" + Settings.getUrls()[1] + "/clan"),
                                t, xmpp_message_type, false, !secret_type.equalsIgnoreCase("0"));
                    }
                } else if (secret_type.equalsIgnoreCase("2")) {
                    if (Settings.READ_NOTIFICATIONS_SECRET == 1
                            && shouldShowNotification()) {
                        NotificationUtils.sendNotification(MyApplication.getInstance(),
                                JidUtils.createJid(message_from
                                        +"@" + Settings.getUrls()[1] + "/clan"),
                                decryptedMessage, xmpp_message_type, false, !secret_type.equalsIgnoreCase("0"));
                    }
                }
            }

            // The delivery job is queued for every push that passes the duplicate check, whether
            // or not a notification was shown.
            MyApplication.getInstance().getMiscJobManager()
                    .addJobInBackground(new SendDeliveryJob(message_from, stanza_id));

            // With no fcm row for this stanza id, the stanza is queued for parsing. With one, that
            // row is deleted instead and the stanza is not parsed here.
            if (DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().fcmDao()
                    .getNotificationStanzaId(stanza_id) == null) {
                MyApplication.getInstance().getMiscJobManager().addJobInBackground(new parseStanza(fullStanza));
            } else {
                FcmMessage obj = new FcmMessage(stanza_id);
                DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().fcmDao()
                        .delete(obj);
            }

            // The stanza id is added to the notifications table in both cases.
            NotificationDataModel daoX = new NotificationDataModel(stanza_id);
            DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().notificationsDao()
                    .addMessage(daoX);

        } catch (Exception e) {
            // Any exception in the steps above is caught here, and the steps after the throwing
            // one are skipped for this push.
            e.printStackTrace();
        }
    }
}

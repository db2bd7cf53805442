/*
 * Posts local Android notifications for incoming chat messages and for contacts who newly sign up.
 * sendNotification posts nothing under do-not-disturb status or while a stored mute window for the
 * chat is running, clears the mute once it has lapsed, then picks a title and gets a body from
 * getNotificationContentText. Both public methods share the static notificationID, the default1
 * channel, a tap intent that opens MainActivityNew with the chat's JID, name and group flag, and
 * the Constants.notificationNumbers badge counter.
 */
package ottx.alqatech.com.ottx.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;

import java.util.Date;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

public class NotificationUtils {
    private static int notificationID = 1;

    @SuppressWarnings("deprecation")
    public static void sendNotification(Context context, Jid jid, String content, String messageType, boolean isGroup, boolean secretChat) {
        // Message text may carry HTML markup, which Jsoup reduces to plain text; null or empty
        // content is passed on unchanged.
        if (!TextUtils.isEmpty(content))
            content = Jsoup.parse(content).text();

        // When the user's status matches the do-not-disturb label, ignoring case, nothing is
        // posted and no mute record is touched.
        if (!Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_dont_disturb_text))) {
            String name = "", photo = "";
            String _jid = jid.toString();
            if (isGroup) {
                // For groups the resource part is dropped, so the mute lookup, the group-name
                // lookup and the tap intent use the bare group address; one-to-one chats keep the
                // full JID string.
                _jid = jid.asBareJid().toString();
            }
            Cursor muteInfo = XmppUtils.getMutedInformation(_jid, context);

            boolean isNow = false;
            if (muteInfo != null) {
                String moution = muteInfo.getString(muteInfo.getColumnIndex("mute_duration"));
                long time = Long.parseLong(muteInfo.getString(muteInfo.getColumnIndex("mute_time")));
                // The mute ends at mute_time plus mute_duration, both stored as numeric strings
                // and compared with System.currentTimeMillis. Example: time 1,000,000 and duration
                // 60,000 give 1,060,000; at 1,050,000 the chat is still muted and nothing is
                // posted, while at 1,070,000 a notification is posted.
                long total = time + Long.parseLong(moution);
                muteInfo.close();
                if (System.currentTimeMillis() <= total) {
                    isNow = false;
                } else {
                    isNow = true;
                }

            } else {
                isNow = true;
            }
            if (isNow) {
                // Once a mute has lapsed, or none existed, the stored mute flag is reset to 0 and
                // the mute record is deleted before posting.
                XmppUtils.UpdateMutedValue(context, _jid, 0);
                XmppUtils.deleteMuteRecord(context, _jid);


                // One-to-one chats use the contact name as title, falling back to the bare number.
                // Groups use the group's name from its chat-list row.
                if (!isGroup) {
                    String contactNameAndPhoto = Utilities.getContactNameAndPhoto(context, XmppUtils.getBareNumberFromJID(_jid));
                    if (!TextUtils.isEmpty(contactNameAndPhoto)) {

                        // The lookup joins the name and the photo with the ":photo:" separator,
                        // name first.
                        String array[] = contactNameAndPhoto.split(":photo:");

                        name = array[0];
                        photo = array[1];

                        if (TextUtils.isEmpty(name)) {
                            name = XmppUtils.getBareNumberFromJID(_jid);
                        }
                    } else {
                        name = XmppUtils.getBareNumberFromJID(_jid);
                    }
                } else {
                    name = XmppUtils.getGroupName(_jid);
                }


                // The id is whole seconds since the epoch, wrapped into int range: 5,000,123 ms
                // gives 5,000. Notifications in different seconds get distinct ids and
                // PendingIntent request codes, so they stack; two in the same second share an id,
                // and the later one replaces the earlier.
                notificationID = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);



            /* Create an Intent that will open the main activity
             * if the notification is clicked. */

                Intent intent = new Intent(context, MainActivityNew.class);
                // CLEAR_TOP closes any activities above an existing MainActivityNew instead of
                // stacking another copy. rgroup_chat is "1" for groups and "0" otherwise.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("rcontact_jid", _jid);
                intent.putExtra("rcontact_name", name);
                intent.putExtra("rgroup_chat", isGroup ? "1" : "0");


                PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            /* Create a NotificationCompat.Builder to build a standard notification
             * then set  its icon, title, body, and intent, and build the notification.
             */
                for (int i = 0; i < 1; i++) {

                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Builder and channel must both use the id default1; on Android 8 and later a
                    // notification is not shown unless its channel exists.
                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(context, "default1")
                                    .setSmallIcon(R.drawable.app_icon)
                                    .setContentTitle(name)
                                    .setContentText(getNotificationContentText(context, _jid, content, messageType, secretChat))
                                    .setAutoCancel(true)
                                    .setSound(defaultSoundUri)
                                    .setContentIntent(pendingIntent);


            /* Get an instance of the Notification manager. */
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "default1";
                        NotificationChannel channel = new NotificationChannel(
                                channelId,
                                "Channel human readable title",
                                NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(channel);
                    }
            /* Build the notification and issues it with notification manager. */
                    notificationManager.notify(notificationID, notificationBuilder.build());

                    // Each posted notification adds one to the shared counter and pushes it to the
                    // launcher badge; launchers without badge support throw, and that exception is
                    // ignored.
                    Constants.notificationNumbers = Constants.notificationNumbers + 1;

                    try {
                        Badges.setBadge(context, Constants.notificationNumbers);
                    } catch (BadgesNotSupportedException badgesNotSupportedException) {
                    }
                }
            }
        }
    }

    /**
     * With previews off (any value but 1), every message reads as the generic new-message string.
     * With previews on, a passcode-protected chat shows the privacy string, a secret chat shows
     * the secret-message word, any type other than "1" is replaced by the label from
     * Utilities.getReplyMessageType, and type "1" keeps its text.
     */
    private static String getNotificationContentText(Context context, String jid, String content, String messageType, boolean isSecretChat) {
        if (Settings.SHOW_PREVIEW_OF_NOTIFICATION == 1) {
            RecentTableRoom recentTableRoom = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jid);
            if (recentTableRoom != null) {
                if (recentTableRoom.getPASS_CODE_ENABLED() == 1) {
                    content = context.getResources().getString(R.string.privacy_enabled);
                } else {
                    if (isSecretChat) {
                        content = context.getResources().getString(R.string.secret_message_word);
                    } else if (!messageType.equalsIgnoreCase("1") && (content == null || !content.equals("GIF"))) {
                        content = Utilities.getReplyMessageType(messageType);
                    }
                }
            } else {
                // Without a recent-chat row there is no passcode check, and content "GIF" with a
                // non-"1" type is replaced as well rather than kept.
                if (isSecretChat) {
                    content = context.getResources().getString(R.string.secret_message_word);
                } else if (!messageType.equalsIgnoreCase("1")) {
                    content = Utilities.getReplyMessageType(messageType);
                }
            }
        } else {
            content = context.getResources().getString(R.string.new_message);
        }
        return content;
    }

    /**
     * Acts only on data whose category is NEW_SIGNUP; a null map returns at once. The title
     * prefers the device's contact name for the sender's number over the name in the payload, and
     * no body text is set.
     */
    @SuppressWarnings("deprecation")
    public static void showSignUpUserNotification(Context context, Map<String, String> data) {
        if (data == null) {
            return;
        }
        if (data.get("category").equalsIgnoreCase("NEW_SIGNUP")) {
            String number = data.get("sender");
            String name1 = data.get("name");
            String contactName = Utilities.getContactName(context, number);
            if (!TextUtils.isEmpty(contactName)) {
                name1 = contactName;
            }

            String name = name1;
            notificationID = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);

            // Builds a chat JID from the sender number, the second entry of Settings.getUrls() as
            // the domain and the resource clan, so a tap opens a one-to-one chat with the new
            // user.
            String _jid = number + "@" + Settings.getUrls()[1] + "/clan";

            /* Create an Intent that will open the main activity
             * if the notification is clicked. */
            Intent intent = new Intent(context, MainActivityNew.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("rcontact_jid", _jid);
            intent.putExtra("rcontact_name", name);
            intent.putExtra("rgroup_chat", "0");

            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            /* Create a NotificationCompat.Builder to build a standard notification
             * then set  its icon, title, body, and intent, and build the notification. */

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, "default1")
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(name + " " + context.getResources().getString(R.string.recently_installed_talkShawk))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            /* Get an instance of the Notification manager. */
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "default1";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            /* Build the notification and issues it with notification manager. */
            notificationManager.notify(notificationID, notificationBuilder.build());

            Constants.notificationNumbers = Constants.notificationNumbers + 1;
            try {
                Badges.setBadge(context, Constants.notificationNumbers);
            } catch (BadgesNotSupportedException badgesNotSupportedException) {
            }

        }
    }
}

/*
 * Drives user A's app under Robolectric against user B, a Smack client held by XmppPeer, and
 * checks what crosses between them. Outgoing flows start from taps in A's chat, pass through the
 * screens that Ui.next follows and result hands back, and reach B through uploads that runUploads
 * runs inside the polling of receive. Incoming flows enter through peer.send, the pushes delivered
 * by deliverPushes, or XmppUtils.parseStanza directly, and are checked in the room database with
 * stored and in the shadow notification manager. The tests share the app singleton's connection,
 * the database and the static Settings fields across the JVM.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ottx.alqatech.com.ottx.support.XmppPeer.ci;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.size.Size;

import net.gotev.uploadservice.UploadService;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.JSONParser;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.CameraActivity;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.CustomImagePreview;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.activities.SearchLocationActivity;
import ottx.alqatech.com.ottx.activities.ViewContactActivity;
import ottx.alqatech.com.ottx.activities.WimContactsSelection;
import ottx.alqatech.com.ottx.gcm.MyGcmListenerService;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.viewholders.InComingContactMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingLocationMessage;
import ottx.alqatech.com.ottx.support.SettingsSteps;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;
import ottx.alqatech.com.ottx.support.XmppPeer;

/** The media and notification jobs between user A (the app) and B (a Smack client). */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends AppTestBase {

    /** A device grants WAKE_LOCK at install, so the home screen asks for no permission on top of what follows. */
    @Before
    public void installTimePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
    }

    @After
    public void logOffChat() {
        // Drops A's chat connection so no live login carries into the next test; the null check
        // covers tests where the connection is already gone, as after the disconnect in the
        // offline-push test.
        if (MyApplication.getInstance().getConnection() != null) MyApplication.getInstance().getConnection().disconnect();
    }

    @Test
    public void sendAndReceivePhotoVideoVoiceNoteAndGif() throws Exception {
        // Each test registers B under a fresh number, so rows and pushes left by earlier tests
        // never match; the try closes B's Smack session at the end.
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.asApp(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            ActivityController<ChatActivityExtended> chat = openChat(a, b.msisdn);

            // a photo from the in-app camera, with a caption
            Ui.tap(chat.get().findViewById(R.id.chat_camera_button));
            ActivityController<CameraActivity> camera = Ui.next(null, CameraActivity.class);
            // After the shot the camera finishes; result then hands its result to the chat, which
            // opens the preview that send taps.
            shoot(camera.get(), jpeg());
            result(chat, camera);
            send(chat, "Sunset");
            StandardExtensionElement photo = media(peer);
            assertMedia(photo, "t_2,", "Sunset");
            // The "d" attribute must carry ",h_" followed by at least 20 base64 characters, i.e.
            // an inline thumbnail of the photo.
            assertTrue("thumbnail", photo.getAttributeValue("d").matches(".*,h_[A-Za-z0-9+/=\\s]{20,}.*"));

            // a video from the gallery
            File video = file("clip.mp4", "not really a film".getBytes());
            // The file's bytes are not a decodable video, so the retriever shadow is told to
            // report a 7000 ms duration for this path.
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
            pick(chat, 2, video);
            send(chat, "");
            assertMedia(media(peer), "t_4,", "");

            // a voice note: hold the mic button, speak, let go
            View mic = chat.get().findViewById(R.id.chat_mic_button);
            // ACTION_DOWN at event time 0 starts the recording, which creates the file that the
            // recordFile field points to.
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            Field recording = ChatActivityExtended.class.getDeclaredField("recordFile");   // the microphone writes it
            recording.setAccessible(true);
            // The file gets a few bytes so that its upload is not empty; the refused-upload test
            // below shows that an empty voice note fails.
            Files.write(((File) recording.get(chat.get())).toPath(), "voice".getBytes());
            Thread.sleep(1100);   // the recorder's clock is the wall clock
            Ui.idle(1100);
            // Releasing at event time 1500 ends the hold; a voice note goes out without a preview,
            // so media is read right after.
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));
            assertMedia(media(peer), "t_3,", "");

            // a GIF from the gallery, with a caption: sent as it is
            byte[] gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
            pick(chat, 1, file("smile.gif", gif));
            send(chat, "Ha");
            StandardExtensionElement sentGif = media(peer);
            assertMedia(sentGif, "t_2,", "Ha");
            // The bytes fetched from the "u" URL must equal the picked file byte for byte, so any
            // re-encoding of the GIF fails here.
            assertArrayEquals(gif, download(sentGif.getAttributeValue("u")));

            // B's photo: uploaded by B, then sent; A downloads it (auto-download is on)
            byte[] picture = jpeg();
            Message incoming = new Message(JidCreate.from(a.msisdn + "@" + StandIns.DOMAIN), Message.Type.chat);
            // SettingsSteps.upload puts the JPEG on the server and returns its URL, which goes in
            // as the media URL, with the picture's length as the size.
            incoming.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("2", "0", XmppUtils.getGMTTime(), "300",
                    "From Bea", SettingsSteps.upload(picture, "bea.jpg", "Image"), String.valueOf(picture.length), "dGh1bWI=", "", "", "", "", false));
            peer.send(incoming);
            // Polls until the stored row's DOWNLOADED flag is 1; the download runs after the
            // message arrives, not within peer.send.
            Ui.waitFor("B's photo downloaded", () -> {
                ottx.alqatech.com.ottx.room.Message row = stored(incoming.getStanzaId());
                return row != null && row.getDOWNLOADED() == 1;
            });
            ottx.alqatech.com.ottx.room.Message row = stored(incoming.getStanzaId());
            assertEquals("From Bea", row.getChatMessage());
            // The locally saved file must hold exactly the bytes B uploaded.
            assertArrayEquals(picture, Files.readAllBytes(new File(row.getLocalMediaUrl()).toPath()));
        }
    }

    @Test
    public void shareLocationAndContactCardBothWays() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.asApp(b)) {
            // Abe is listed before Bea; the contact URI with id 2 picked below is expected to be
            // Bea, as the vCard assertions check.
            AppUser a = AppUser.registered("Alan", "Abe", "+" + StandIns.newMsisdn(), "Bea", "+" + b.msisdn);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(25.2048);
            here.setLongitude(55.2708);
            // The fix is simulated before the chat opens, so the location picker can list the
            // device's place from it.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
            ActivityController<ChatActivityExtended> chat = openChat(a, b.msisdn);

            // A shares where the device is: the place listed first
            attach(chat, 3);
            ActivityController<SearchLocationActivity> picker = Ui.next(null, SearchLocationActivity.class);
            ListView places = picker.get().findViewById(R.id.search_location_list);
            Ui.waitFor("the device's place listed", () -> places.getAdapter().getCount() > 0);
            // populateItems lays out the list's rows, so getChildAt(0) returns a row instead of
            // null.
            shadowOf(places).populateItems();
            Ui.tap(places.getChildAt(0).findViewById(R.id.bottomlayout));
            Message location = receive(peer, m -> ci(m) != null && ci(m).getAttributeValue("d").startsWith("t_5,"));
            // Both coordinates must appear exactly as "l_25.2048" and "o_55.2708" in the "d"
            // attribute.
            assertTrue(ci(location).getAttributeValue("d"), ci(location).getAttributeValue("d").matches(".*,l_25\\.2048,o_55\\.2708.*"));

            // A shares a contact card from the phonebook
            attach(chat, 4);
            ShadowActivity.IntentForResult asked = shadowOf(chat.get()).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            // Answers the app's ACTION_PICK request as the phonebook would, with a contact URI.
            shadowOf(chat.get()).receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
            Message card = receive(peer, m -> ci(m) != null && ci(m).getAttributeValue("d").startsWith("t_6,"));
            // The contact card travels as JSON in the "j" attribute, with phones as an array of
            // objects holding "number".
            JSONObject vCard = new JSONObject(ci(card).getAttributeValue("j"));
            assertEquals("Bea", vCard.getString("first_name"));
            assertEquals("+" + b.msisdn, vCard.getJSONArray("phones").getJSONObject(0).getString("number"));

            // B sends the same back; A opens the place and the card from the chat
            ActivityController<SearchLocationActivity> place = tapNewest(chat, replay(peer, location, a.msisdn),
                    IncomingLocationMessage.class, SearchLocationActivity.class);
            // The picker shows the coordinates with six decimals: 25.2048 becomes "25.204800".
            Ui.waitFor("the place shown", () -> Ui.text(place.get(), R.id.search_location_coordinates).equals("25.204800, 55.270800"));
            ActivityController<ViewContactActivity> contact = tapNewest(chat, replay(peer, card, a.msisdn),
                    InComingContactMessage.class, ViewContactActivity.class);
            assertEquals("Bea", Ui.text(contact.get(), R.id.view_contact_name));
        }
    }

    @Test
    public void messageWhileElsewhereNotifiesAndTheTapOpensTheChat() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.asApp(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            // A is on the home screen, not in B's chat, so the message raises a notification
            // titled with the contact's name.
            Message text = text(a.msisdn, "Are you free tonight?");
            peer.send(text);

            Notification shown = notification("Bea");
            assertEquals("Are you free tonight?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            shown.contentIntent.send();
            // The notification's tap goes through MainActivityNew, which then opens the chat.
            Ui.next(null, MainActivityNew.class);
            ActivityController<ChatActivityExtended> chat = Ui.next(null, ChatActivityExtended.class);
            assertEquals("Bea", Ui.text(chat.get(), R.id.toolbar_name));
            RecyclerView list = chat.get().getRecyclerViewInstance();
            // Exactly one item is expected: the chat with this fresh B holds only this message.
            Ui.waitFor("the message shown", () -> list.getAdapter().getItemCount() == 1);
            assertEquals("Are you free tonight?", stored(text.getStanzaId()).getChatMessage());
        }
    }

    /** The notification id is the second: of two chats' notifications in one second, the later's tap opens its own chat. */
    @Test
    public void twoChatsNotifyingInOneSecondTheLaterTapOpensItsChat() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cara", "fcm-c");
        try (XmppPeer bea = XmppPeer.asApp(b); XmppPeer cara = XmppPeer.asApp(c)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn, "Cara", "+" + c.msisdn);
            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            Notification shown;
            int tries = 0;
            // Example: Bea sent at 12:00:05.040 and Cara before 12:00:06.000 land in one second,
            // so Cara's notification replaces Bea's and one remains. If the pair crosses a second
            // boundary, two remain and the loop retries, at most five times.
            do {   // from the start of a fresh second, Bea then Cara; in one second Cara's notification replaces Bea's
                manager.cancelAll();
                while (System.currentTimeMillis() % 1000 > 100) Thread.sleep(5);
                Message first = text(a.msisdn, "Lunch?");
                bea.send(first);
                while (stored(first.getStanzaId()) == null) Thread.sleep(5);
                cara.send(text(a.msisdn, "Or dinner?"));
                shown = notification("Cara");
            } while (shadowOf(manager).getAllNotifications().size() > 1 && ++tries < 5);
            shown.contentIntent.send();
            Ui.next(null, MainActivityNew.class);
            ActivityController<ChatActivityExtended> chat = Ui.next(null, ChatActivityExtended.class);
            assertEquals("Cara", Ui.text(chat.get(), R.id.toolbar_name));
        }
    }

    @Test
    public void pushWhileOfflineStoresNotifiesAndConfirmsDelivery() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        String cara = StandIns.newMsisdn();
        try (XmppPeer peer = XmppPeer.asApp(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn, "Cara", "+" + cara);
            // Disconnecting leaves getConnection null, as the assertion below confirms, so B's
            // stanza cannot reach A directly.
            MyApplication.getInstance().getConnection().disconnect();

            // B's message, sent as the app sends it to someone away: the stanza, then the push trigger
            Message text = text(a.msisdn, "Call me back");
            peer.send(text);
            assertNull("A is offline", MyApplication.getInstance().getConnection());
            // The push request carries the whole stanza XML and its id, so the app can store the
            // message from the push alone.
            StandIns.post("/pushnotify/send_push_notification", "MSISDN", b.msisdn, "api_password", b.apiPassword,
                    "to", a.msisdn, "message_my_type", "NEW_IM", "type_of_message", "1", "secret_type", "0",
                    "body", "Call me back", "stanza_id", text.getStanzaId(), "stanza", text.toXML(null).toString());
            deliverPushes(a.msisdn);
            assertEquals("Call me back", notification("Bea").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Ui.waitFor("the message stored", () -> stored(text.getStanzaId()) != null);
            assertEquals("Call me back", stored(text.getStanzaId()).getChatMessage());
            // Delivery is confirmed when B receives a urn:xmpp:receipts "received" element
            // carrying the original stanza id.
            receive(peer, m -> m.toXML(null).toString().contains("<received xmlns='urn:xmpp:receipts' id='" + text.getStanzaId() + "'"));

            // Cara, in A's phonebook, joins: the app tells the server, which pushes NEW_SIGNUP to A
            StandIns.register(cara, "Cara", "fcm-c");
            StandIns.post("/index.php/security/notify_new_user", "MSISDN", cara);
            deliverPushes(a.msisdn);
            // The signup notification's title is the contact name, a space, then the
            // recently_installed_talkShawk string.
            notification("Cara " + RuntimeEnvironment.getApplication().getString(R.string.recently_installed_talkShawk));
        }
    }

    /** Received photos download at once only on a network the data-usage settings allow. */
    @Test
    public void autoDownloadFollowsTheDataUsageSettingsAndTheNetwork() throws Exception {
        byte[] picture = jpeg();
        String url = SettingsSteps.upload(picture, "p.jpg", "Image");
        int wifi = ConnectivityManager.TYPE_WIFI, cellular = ConnectivityManager.TYPE_MOBILE;
        // {download on Wi-Fi, download on cellular, network, downloaded}
        int[][] cases = {{1, 0, cellular, 0}, {1, 0, wifi, 1}, {0, 1, cellular, 1}, {0, 1, wifi, 0}, {1, 1, cellular, 1}, {0, 0, wifi, 0}};
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (int[] c : cases) {
            Settings.DOWNLOAD_ON_WIFI = c[0];
            Settings.DOWNLOAD_ON_CELLULAR = c[1];
            // Makes the given type the active connected network for the app's download decision.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[2], 0, true, NetworkInfo.State.CONNECTED));
            ottx.alqatech.com.ottx.room.Message row = receivePhoto(url, picture.length);
            String label = java.util.Arrays.toString(c);
            assertEquals(label, url, row.getServerMediaUrl());
            assertEquals(label, c[3], row.getDOWNLOADED());
            // A local file must exist exactly when the row is marked downloaded.
            assertEquals(label, c[3] == 1, row.getLocalMediaUrl() != null && new File(row.getLocalMediaUrl()).isFile());
        }

        // a photo uploaded under a name without an extension (its URL's last dot is in the host name) downloads too
        Settings.DOWNLOAD_ON_WIFI = 1;
        ottx.alqatech.com.ottx.room.Message row = receivePhoto(SettingsSteps.upload(picture, "photo", "Image"), picture.length);
        assertEquals(1, row.getDOWNLOADED());
        assertArrayEquals(picture, Files.readAllBytes(new File(row.getLocalMediaUrl()).toPath()));
    }

    /** A stranger's photo with the download URL, handed to the app's receive path; the row it stored. */
    static ottx.alqatech.com.ottx.room.Message receivePhoto(String url, int size) throws Exception {
        Message photo = new Message(JidCreate.from(StandIns.newMsisdn() + "@" + StandIns.DOMAIN), Message.Type.chat);
        // Both addresses are fresh numbers, so the sender is a stranger to A's phonebook; the
        // sender's full JID carries the "clan" resource.
        photo.setFrom(JidCreate.from(StandIns.newMsisdn() + "@" + StandIns.DOMAIN + "/clan"));
        photo.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("2", "0", XmppUtils.getGMTTime(), "300",
                "", url, String.valueOf(size), "dGh1bWI=", "", "", "", "", false));
        // Serialising and re-parsing gives parseStanza a stanza as it would come off the wire; the
        // row is read right after.
        XmppUtils.parseStanza(PacketParserUtils.parseStanza(photo.toXML(null).toString()), false);
        return stored(photo.getStanzaId());
    }

    /** An upload the server refuses (an empty voice note) leaves the message marked failed. */
    @Test
    public void uploadRefusedByTheServerMarksTheMessageFailed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File silence = file("empty.m4a", new byte[0]);
        Jid to = JidCreate.from(StandIns.newMsisdn() + "@" + StandIns.DOMAIN + "/clan");
        // A new Message is built only to get a generated stanza id for the row.
        String id = new Message().getStanzaId();
        XmppUtils.addChatMessageToDatabase(app, Settings.UserMSISDN, to, "", 1, XmppUtils.getGMTTime(), id, "3", silence.getPath(),
                "", "00:00", "", "", "", "Bea", "", "", "0", "300", 0, "", "", "", "", "", "", "", "", 0, "");
        try {
            // The upload id returned by uploadMultipart is written to the row, linking the queued
            // upload to this message.
            XmppUtils.UpdateUploadingId(id, app, JSONParser.uploadMultipart("Audio", silence.getPath(), app, id));
            // runUploads always returns true, so it can sit first in the condition and run any
            // queued upload on each poll.
            Ui.waitFor("the message marked failed", () -> runUploads() && stored(id).getMessageSendingFailed() == 1);
        } finally {
            // the database outlives the test in this JVM: leave no unsent message for later logins to resend
            Utilities.getDataBaseObject().messageDao().deleteChatMessage(stored(id).getId());
        }
    }

    /** B's text message to A, as the app writes it. */
    static Message text(String to, String body) throws Exception {
        Message m = new Message(JidCreate.from(to + "@" + StandIns.DOMAIN), Message.Type.chat);
        // The same extension call as the photos, with "Text" as the kind and the body in place of
        // a caption, and no media URL, size or thumbnail.
        m.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "0", XmppUtils.getGMTTime(), "300",
                body, "", "", "", "", "", "", "", false));
        return m;
    }

    /** FCM: the data pushes the stand-in queued for the number, handed to the app's listener service. */
    static void deliverPushes(String msisdn) throws Exception {
        JSONArray pushes = StandIns.pushes(msisdn);
        // One service instance receives every push for the number, in queue order.
        MyGcmListenerService fcm = Robolectric.buildService(MyGcmListenerService.class).create().get();
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            Map<String, String> data = new HashMap<>();
            // Each data field is copied as a string, matching the string map that RemoteMessage
            // carries.
            for (Iterator<String> keys = push.getJSONObject("data").keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, push.getJSONObject("data").getString(key));
            }
            fcm.onMessageReceived(new RemoteMessage.Builder(push.getString("to")).setData(data).build());
        }
        // A short idle lets work that the service posted to the main looper run.
        Ui.idle(10);
    }

    /** The notification the app posted with that title, once it has. */
    static Notification notification(String title) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A one-element array lets the polling lambda hand back its find; if several notifications
        // match, the last one listed wins.
        Notification[] found = new Notification[1];
        Ui.waitFor("a notification \"" + title + "\"", () -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // String.valueOf turns a missing title into "null", so a notification without a
                // title is skipped rather than throwing.
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) found[0] = n;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** B sends a message with the "ci" it got, to A. */
    static Message replay(XmppPeer peer, Message got, String to) throws Exception {
        Message m = new Message(JidCreate.from(to + "@" + StandIns.DOMAIN), Message.Type.chat);
        m.setBody(got.getBody());
        // The very "ci" element A sent is reused, so B's message carries the same kind and data.
        m.addExtension(ci(got));
        peer.send(m);
        return m;
    }

    /** Waits for B's message to show as the newest bubble of its kind, taps it and follows the screen it opens. */
    static <T extends Activity> ActivityController<T> tapNewest(ActivityController<ChatActivityExtended> chat, Message sent,
                                                                Class<?> bubble, Class<T> opens) {
        RecyclerView list = chat.get().getRecyclerViewInstance();
        Ui.waitFor("the message stored", () -> stored(sent.getStanzaId()) != null);
        RecyclerView.ViewHolder[] last = new RecyclerView.ViewHolder[1];
        Ui.waitFor("the message shown", () -> {
            // Scrolls the chat to its end and idles, so the last item has a bound view holder; for
            // an unbound position findViewHolderForAdapterPosition gives null, isInstance fails
            // and polling goes on.
            chat.get().movetoPosition();
            Ui.idle(50);
            last[0] = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            return bubble.isInstance(last[0]);
        });
        Ui.tap(last[0].itemView.findViewById(R.id.baseView));
        return Ui.next(null, opens);
    }

    /** Taps send in the preview the chat opened, with the caption, and runs the upload it starts. */
    static void send(ActivityController<ChatActivityExtended> chat, String caption) {
        ActivityController<CustomImagePreview> preview = Ui.next(null, CustomImagePreview.class);
        Ui.type(preview.get().findViewById(R.id.edtCaption), caption);
        Ui.tap(preview.get().findViewById(R.id.btnSend));
        // Handing the preview's result back makes the chat start the send; the upload then runs
        // while receive polls.
        result(chat, preview);
    }

    /** The attachment menu's item (1 photo, 2 video, 3 location, 4 contact); the gallery returns the file. */
    static void attach(ActivityController<ChatActivityExtended> chat, int item) {
        Ui.tap(chat.get().findViewById(R.id.chat_attach_button));
        // The attach button shows an AppCompat list dialog; the item index is a position in its
        // list.
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(item);
        Ui.idle(10);
    }

    static void pick(ActivityController<ChatActivityExtended> chat, int item, File file) {
        attach(chat, item);
        ShadowActivity.IntentForResult asked = shadowOf(chat.get()).getNextStartedActivityForResult();
        // Answers the gallery request the chat started with a file URI pointing at the given file.
        shadowOf(chat.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static File file(String name, byte[] data) throws Exception {
        // Files go in the app's external files folder, where the app is given them as file URIs.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** A media "ci" as B gets it: its kind, the stand-in's download URL, the caption. */
    static void assertMedia(StandardExtensionElement ci, String type, String caption) {
        assertTrue(ci.toXML("").toString(), ci.getAttributeValue("d").startsWith(type));
        assertTrue(ci.getAttributeValue("u"), ci.getAttributeValue("u").startsWith(StandIns.API + "/file_upload/uploads/"));
        // The caption travels encrypted in "b"; an empty caption must decrypt to the empty string.
        assertEquals(caption, Utilities.decryptString(ci.getAttributeValue("b")));
    }

    static ottx.alqatech.com.ottx.room.Message stored(String stanzaId) {
        // Looks the message up by its stanza id; the callers treat null as "not stored yet".
        return Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(stanzaId);
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * User B as a Smack client signed in as the app signs in (resource "clan"): the app files a chat
     * under the sender's full JID, so B's messages land in the chat A has with B.
     */
    /** The next media message B receives (one with a download URL). */
    static StandardExtensionElement media(XmppPeer peer) {
        // Media messages are told apart from others by having a "u" download URL.
        return ci(receive(peer, m -> ci(m) != null && ci(m).getAttributeValue("u") != null));
    }

    /** Runs the upload services the app started since the last call, as Android would; true. */
    static boolean runUploads() {
        // Drains the queue of started services; those that are not UploadService are dropped, and
        // each upload runs once with start id 1.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (UploadService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
            }
        }
        return true;
    }

    /** The next message B receives that matches, while the app runs (and the uploads it starts). */
    static Message receive(XmppPeer peer, Predicate<Message> match) {
        Message[] got = new Message[1];
        Ui.waitFor("B to receive the message", () -> {
            runUploads();
            // Takes messages from B's inbox until one matches; any that do not match are
            // discarded, so a later receive cannot see them.
            for (Message m; got[0] == null && (m = peer.inbox.poll()) != null; ) got[0] = match.test(m) ? m : null;
            return got[0] != null;
        });
        return got[0];
    }

    /** From the home screen: the new-chat button, then the contact with that number. */
    static ActivityController<ChatActivityExtended> openChat(AppUser a, String number) {
        Ui.tap(a.screen.get().findViewById(R.id.btnFabCreateChat));
        ActivityController<WimContactsSelection> picker = Ui.next(null, WimContactsSelection.class);
        ListView list = picker.get().findViewById(R.id.contactListView);
        int[] row = {-1};
        Ui.waitFor("the contact listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Cursor c = (Cursor) list.getAdapter().getItem(i);
                // endsWith lets the stored phone number differ in prefix; if several rows match,
                // the last one is used.
                if (c.getString(c.getColumnIndex("phone_contact_number")).endsWith(number)) row[0] = i;
            }
            return row[0] >= 0;
        });
        // Rows must be laid out before performItemClick can click one.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row[0]);
        return Ui.next(null, ChatActivityExtended.class);
    }

    /** Hands the result of the finished screen back to the one that asked for it. */
    static void result(ActivityController<? extends Activity> caller, ActivityController<? extends Activity> callee) {
        // Idling first lets the callee set its result and finish before the result is read.
        Ui.idle(10);
        // The callee's own start intent stands in the request slot, and its result code and data
        // pass back unchanged.
        shadowOf(caller.get()).receiveResult(callee.getIntent(), shadowOf(callee.get()).getResultCode(),
                shadowOf(callee.get()).getResultIntent());
        // Tearing the callee down keeps finished screens from piling up across steps.
        callee.pause().stop().destroy();
        Ui.idle(10);
    }

    /** The camera device: CameraView's engine hands it a JPEG as after a shot. */
    static void shoot(CameraActivity camera, byte[] jpeg) throws Exception {
        CameraView view = camera.findViewById(R.id.camera);
        // Reaches CameraView's engine callback by reflection, bypassing a real camera device.
        Field f = CameraView.class.getDeclaredField("mCameraCallbacks");
        f.setAccessible(true);
        Constructor<PictureResult.Stub> c = PictureResult.Stub.class.getDeclaredConstructor();
        c.setAccessible(true);
        PictureResult.Stub stub = c.newInstance();
        stub.data = jpeg;
        stub.format = PictureFormat.JPEG;
        // The 64 by 48 size matches the bitmap that jpeg() encodes.
        stub.size = new Size(64, 48);
        stub.facing = Facing.BACK;
        ((CameraEngine.Callback) f.get(view)).dispatchOnPictureTaken(stub);
        // The camera activity finishes once it has saved the picture, which marks the end of the
        // shot.
        Ui.waitFor("the picture saved", () -> camera.isFinishing());
    }

    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A solid colour makes the bitmap non-blank, so the encoded bytes carry real image
        // content.
        bitmap.eraseColor(Color.rgb(250, 120, 30));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

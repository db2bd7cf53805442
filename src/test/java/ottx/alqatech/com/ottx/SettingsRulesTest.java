/*
 * Robolectric tests that check three settings rules: the passcode lock-out, the privacy choices,
 * and media auto-download. Each test first writes the static Settings fields it depends on,
 * because every test shares that state. It then drives the real screens or stanza parsing through
 * the Ui and SettingsSteps helpers. Finally it checks the Settings fields, the dialogs shown, the
 * server's stored profile, or the database row.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;

import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.ChatSettingActivity;
import ottx.alqatech.com.ottx.activities.PassCodeActivty;
import ottx.alqatech.com.ottx.activities.PrivacyDetailActivity;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.SettingsSteps;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;

/** The rules the settings jobs rest on: the passcode lock-out, the privacy choices, the auto-download decisions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends AppTestBase {

    /**
     * Starts the activity with an explicit intent through Ui and returns the running instance, so
     * tests can find its views.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Ui.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
    }

    /** The change-passcode button's prompt, typed into with the code; the prompt's view. */
    private static View prompt(Activity settings, String code) {
        Ui.tap(settings.findViewById(R.id.btn_change_passcode));
        return SettingsSteps.answerPrompt(code);
    }

    /** The passcode state saved as the app keeps it: PIN 2468, the wrong tries so far and the lock. */
    private static void savedPasscode(int wrongTries, long blockedFor, long blockedAt) {
        Settings.ENABLE_PASSCODE = 1;
        Settings.USER_PASS_CODE = "2468";
        Settings.WRONG_TRIES_COUNTER = wrongTries;
        Settings.blockedFor = blockedFor;
        Settings.PASS_CODE_BLOCKED_AT = blockedAt;
        // Persists the fields just set, so the stored copy matches what the test put in the static
        // fields.
        MyApplication.getInstance().SaveSettings();
    }

    @Test
    public void passcodeLockOutLadder() {
        Settings.USER_EMAIL = "a@mail.example";
        // Starts with no wrong tries and no lock, so the first loop counts 1, 2, 3.
        savedPasscode(0, 0, 0);
        Activity settings = open(ChatSettingActivity.class);

        // each wrong PIN counts; from the third the alert also offers recovery by e-mail
        for (int i = 1; i <= 3; i++) {
            prompt(settings, "1111");
            assertEquals(i, Settings.WRONG_TRIES_COUNTER);
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            // The negative (e-mail recovery) button must be hidden for tries 1 and 2 and visible
            // from try 3.
            assertEquals(i >= 3, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Dismissing every shown dialog makes the next getLatestDialog return the alert raised
            // by the next wrong PIN.
            ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        }

        // the 10th, 15th, 20th, 25th, 30th and 35th wrong PIN lock the prompt for 5 min, 10 min,
        // 30 min, 1 h, 10 h and 24 h; from the 40th it stays locked
        long[][] ladder = {{10, 300000}, {15, 600000}, {20, 1800000}, {25, 3600000}, {30, 36000000}, {35, 86400000}, {40, -1}};
        for (long[] step : ladder) {
            // Seeds the counter one below the threshold, so the single wrong PIN that follows
            // makes it exactly step[0]. For example, {10, 300000} saves 9 tries, and the tenth
            // gives blockedFor 300000 ms, which is 5 minutes; -1 marks the lock that never ends.
            savedPasscode((int) step[0] - 1, 0, 0);
            prompt(settings, "1111");
            assertEquals(step[0] + " wrong PINs", step[1], Settings.blockedFor);
            ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        }
        // The last ladder step left blockedFor at -1, so the next tap must show only the
        // permanent-lock text.
        String forever = settings.getString(R.string.after_multiple_failed_attempts);
        Ui.tap(settings.findViewById(R.id.btn_change_passcode));
        Ui.idle(600);
        assertEquals(forever, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDescription)).getText().toString());
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);

        // with the lock message put away (Back), the prompt still open behind it refuses even the right PIN
        savedPasscode(10, 300000, System.currentTimeMillis());
        Ui.tap(settings.findViewById(R.id.btn_change_passcode));
        Dialog locked = ShadowDialog.getLatestDialog();
        Ui.idle(600);
        // Cancelling the newest dialog closes the lock message and leaves the passcode prompt
        // beneath it open.
        ShadowDialog.getLatestDialog().cancel();
        SettingsSteps.typeDigits(locked.getWindow().getDecorView(), "2468", SettingsSteps.ROW1);
        Ui.idle(600);
        // Still 10: the right PIN typed during the lock neither resets the counter nor adds to it.
        assertEquals("the PIN taken during the lock", 10, Settings.WRONG_TRIES_COUNTER);
        assertEquals(null, Ui.startedScreen());
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);

        // two minutes into a 5-minute lock the prompt counts down the three left, then takes the PIN
        savedPasscode(10, 300000, System.currentTimeMillis() - 120000);
        Ui.tap(settings.findViewById(R.id.btn_change_passcode));
        Dialog prompt = ShadowDialog.getLatestDialog();
        Ui.idle(1600);
        String left = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDescription)).getText().toString();
        assertTrue(left, left.matches(settings.getString(R.string.your_account_has_been_blocked) + " 0[23]:[0-5]\\d\\."));
        // Idling the full 180000 ms outlasts the rest of the lock, so the countdown message closes
        // while the prompt stays up.
        Ui.idle(180000);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && prompt.isShowing());
        SettingsSteps.typeDigits(prompt.getWindow().getDecorView(), "2468", SettingsSteps.ROW1);
        // The right PIN after the lock resets the wrong-try counter to 0.
        assertEquals("the PIN (" + Settings.USER_PASS_CODE + ") taken", 0, Settings.WRONG_TRIES_COUNTER);
        Ui.next(null, PassCodeActivty.class);
    }

    @Test
    public void privacyChoicesSavedSentAndShownAgain() throws Exception {
        // Two server-side accounts: other asks the server for me's profile, which shows the
        // privacy codes that me sent.
        StandIns.Account me = StandIns.register(StandIns.newMsisdn(), "Alan", "fcm-a");
        StandIns.Account other = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        Settings.UserMSISDN = me.msisdn;
        // All three start at 1, so last seen first reads as everyone.
        Settings.LAST_SEEN_STATUS = 1;
        Settings.PROFILE_PHOTO = 1;
        Settings.SEND_READ_RECEIPTS = 1;
        MyApplication.getInstance().SaveSettings();
        PrivacyDetailActivity privacy = open(PrivacyDetailActivity.class);
        String everyone = privacy.getString(R.string.privacy_detail_every_one), contacts = privacy.getString(R.string.privacy_detail_my_contacts),
                nobody = privacy.getString(R.string.privacy_detail_nobody);
        assertEquals(everyone, Ui.text(privacy, R.id.last_seen_desc));

        // each choice is saved with its code (0 my contacts, 1 everyone, 2 nobody) and sent with the other one
        String[][] choices = {{"last_seen", contacts, "0", "1"}, {"last_seen", nobody, "2", "1"}, {"photo", contacts, "2", "0"}};
        for (String[] c : choices) {
            Ui.tap(privacy.findViewById(c[0].equals("photo") ? R.id.layout_profile_photo : R.id.layout_last_seen));
            Ui.tapInDialog(c[1]);
            // Sending is asynchronous, so this polls the server until both codes match.
            Ui.waitFor("the server to keep " + c[1], () -> {
                JSONObject kept = kept(other, me.msisdn);
                return c[2].equals(kept.optString("allow_last_seen")) && c[3].equals(kept.optString("allow_profile_photo"));
            });
        }
        Ui.tap(privacy.findViewById(R.id.layout_last_seen));
        // Cancelling the dialog must leave last seen at the nobody code, 2.
        Ui.tapInDialog(privacy.getString(R.string.btn_cancel_text));
        assertEquals(2, Settings.LAST_SEEN_STATUS);
        // Turns switch1 from on to off; the reopened screen must show it unchecked.
        SettingsSteps.touch(privacy.findViewById(R.id.switch1));

        // a later start reads them back
        Settings.LAST_SEEN_STATUS = Settings.PROFILE_PHOTO = Settings.SEND_READ_RECEIPTS = 7;
        MyApplication.getInstance().ReadSettings();
        PrivacyDetailActivity again = open(PrivacyDetailActivity.class);
        assertEquals(nobody, Ui.text(again, R.id.last_seen_desc));
        assertEquals(contacts, Ui.text(again, R.id.profile_desc));
        assertEquals(false, ((Switch) again.findViewById(R.id.switch1)).isChecked());
    }

    /**
     * Fetches entry "0" of the customers object that get_customer_profile returns when asker looks
     * up msisdn.
     */
    private static JSONObject kept(StandIns.Account asker, String msisdn) {
        try {
            return StandIns.post("/index.php/customer/get_customer_profile", "MSISDN", asker.msisdn, "api_password", asker.apiPassword,
                    "target_MSISDN", msisdn).getJSONObject("customers").getJSONObject("0");
        } catch (Exception e) {
            // Any failure, from the request or from missing JSON keys, becomes a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void autoDownloadDecidedByNetworkAndSwitches() throws Exception {
        Settings.UserMSISDN = StandIns.newMsisdn();
        // An 8x8 PNG is uploaded as the media, and the same bytes go in base64 as the thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = SettingsSteps.upload(png.toByteArray(), "p.png", "Image"), thumb = Base64.getEncoder().encodeToString(png.toByteArray());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi switch, cellular switch, network (1 Wi-Fi, 2 cellular), downloaded?
        int[][] cases = {{1, 0, 1, 1}, {1, 0, 2, 0}, {0, 1, 2, 1}, {0, 1, 1, 0}, {1, 1, 1, 1}, {1, 1, 2, 1}, {0, 0, 1, 0}, {0, 0, 2, 0}};
        for (int[] c : cases) {
            Settings.DOWNLOAD_ON_WIFI = c[0];
            Settings.DOWNLOAD_ON_CELLULAR = c[1];
            // Makes the case's network the active one that the app will read.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[2] == 1 ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            // Addressed to this user from another number with a resource, as a chat stanza from a
            // contact would be.
            Message photo = new Message(JidCreate.from(Settings.UserMSISDN + "@" + StandIns.DOMAIN));
            photo.setFrom(JidCreate.from("15550007777@" + StandIns.DOMAIN + "/clan"));
            photo.setType(Message.Type.chat);
            photo.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Image", "0", XmppUtils.getGMTTime(),
                    "", "", url, "100", thumb, "", "", "", "", false));
            // Serialising and re-parsing the stanza puts it through the same parsing path as
            // received traffic.
            XmppUtils.parseStanza(PacketParserUtils.parseStanza(photo.toXML(null).toString()), false);   // as received
            // Finds the stored row by the stanza id the message was sent with.
            ottx.alqatech.com.ottx.room.Message row = Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(photo.getStanzaId());
            // Downloaded means a local path was recorded and a file exists at that path.
            boolean downloaded = !TextUtils.isEmpty(row.getLocalMediaUrl()) && new File(row.getLocalMediaUrl()).exists();
            assertEquals("Wi-Fi " + c[0] + ", cellular " + c[1] + ", on " + (c[2] == 1 ? "Wi-Fi" : "cellular"), c[3] == 1, downloaded);
        }
    }
}

/*
 * Robolectric tests that launch several activities with chosen extras, then drive them with taps
 * and typing and check their views, the intents they start and the results they return. The start
 * helper turns a flat list of string pairs into intent extras before handing the intent to
 * Ui.start. pickNumber checks the picker's returned result for both ways its country is chosen.
 * Some steps rely on state set before the screen is built: the phonebook entry and
 * Settings.UserMSISDN before the contact screen, the SIM country before the picker without a
 * country, and PicturePreviewActivity's static image before each preview.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.activities.AppVersionActicity;
import ottx.alqatech.com.ottx.activities.CameraMainActivity;
import ottx.alqatech.com.ottx.activities.ChangeNumberSelectionActivity;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.ContactDetailActivity;
import ottx.alqatech.com.ottx.activities.ContactsFragment;
import ottx.alqatech.com.ottx.activities.PicturePreviewActivity;
import ottx.alqatech.com.ottx.activities.TestActivity;
import ottx.alqatech.com.ottx.activities.VideoPreviewActivity;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.Phonebook;
import ottx.alqatech.com.ottx.support.Ui;

/**
 * The screens nothing in the app starts any more (ContactDetailActivity, the number picker,
 * the camera and preview screens, the version screen, the test screen with its ContactsFragment),
 * started with the extras their code reads, doing with them what their code does.
 * (SingleChatMessageSearchActivity, ContactsSearchActivityNew and CallDetailActivityNewUi only show
 * a layout: AllActivitiesStartTest opens them.)
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestBase {

    /**
     * Extras come as name, value pairs. A trailing name with no value is skipped because the loop
     * needs i + 1 inside the array, so start(cls) gives a bare intent. For example ("caller_id",
     * "1", "caller_name", "Bea") puts two extras.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Ui.start(cls, intent);
    }

    @Test
    public void contactDetailAndNumberPicker() {
        // The phonebook entry and the user's own number are set before the screen is started; the
        // stored number carries a plus while the contact_number extra does not.
        Phonebook.install("Bea", "+15550001111");
        Settings.UserMSISDN = "15550002222";
        Activity known = start(ContactDetailActivity.class, "caller_id", "1", "caller_name", "Bea", "contact_number", "15550001111").get();
        assertEquals("Bea", known.getTitle().toString());   // no picture: the bar is closed, the name in its title
        ListView numbers = known.findViewById(R.id.listViewContactDetailPage);
        // populateItems lays out the list's rows under Robolectric, so getChildAt(0) has a row to
        // read.
        shadowOf(numbers).populateItems();
        assertEquals("+15550001111", ((TextView) numbers.getChildAt(0).findViewById(R.id.txtContactNumber)).getText().toString());
        Ui.tap(known.findViewById(R.id.btnMessage));
        Intent chat = shadowOf(known).getNextStartedActivity();
        assertEquals(ChatActivityExtended.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by a JID built from the number, the second entry of
        // Settings.getUrls() and a /clan resource, e.g. 15550001111@<url>/clan.
        assertEquals("15550001111@" + Settings.getUrls()[1] + "/clan", chat.getStringExtra("rcontact_jid"));
        // An empty caller_id and a name equal to the number make the number-only case, shown with
        // a plus and the unknown-number view.
        Activity unknown = start(ContactDetailActivity.class, "caller_id", "", "caller_name", "15550003333", "contact_number", "15550003333").get();
        assertEquals("+15550003333", Ui.text(unknown, R.id.tvNumberLabel));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.unknownNumber).getVisibility());

        // the number picker returns the number without its 0 and the country's dial code: from the
        // country handed in, and from the SIM's country
        Activity picker = start(ChangeNumberSelectionActivity.class, "isFromCountrySelected", "India:+91:IN").get();
        assertEquals("+91 | India", Ui.text(picker, R.id.edtCountry));
        // Typed 09876543210 must come back as 9876543210 with code +91: the leading 0 is dropped
        // and the dial code is returned separately.
        pickNumber(picker, "09876543210", "9876543210", "+91");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM must be ready and report a country for the picker with no isFromCountrySelected
        // extra to take its country from it; here ae gives +971.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimCountryIso("ae");
        Activity bySim = start(ChangeNumberSelectionActivity.class).get();
        assertEquals("+971 | United Arab Emirates", Ui.text(bySim, R.id.edtCountry));
        pickNumber(bySim, "501234567", "501234567", "+971");
    }

    private static void pickNumber(Activity picker, String typed, String number, String code) {
        Ui.type(picker.findViewById(R.id.edtMobileNumber), typed);
        Ui.tap(picker.findViewById(R.id.btnSignUp));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Every non-digit is removed before comparing, so spacing or a plus in the returned num
        // does not change the outcome.
        assertEquals(number, shadowOf(picker).getResultIntent().getStringExtra("num").replaceAll("[^0-9]", ""));
        assertEquals(code, shadowOf(picker).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void cameraPreviewsVersionAndTestScreen() {
        // a profile picture takes photos only; otherwise video records until stopped
        Activity profilePhoto = start(CameraMainActivity.class, Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE).get();
        assertEquals(View.GONE, profilePhoto.findViewById(R.id.video_button).getVisibility());
        assertEquals(View.VISIBLE, profilePhoto.findViewById(R.id.stillshot).getVisibility());
        Activity camera = start(CameraMainActivity.class).get();
        Ui.tap(camera.findViewById(R.id.video));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.video_stop).getVisibility());
        // After three seconds of idle time the recording display must have moved; the pattern
        // accepts either of two adjacent seconds.
        Ui.idle(3000);
        assertTrue(((TextView) camera.findViewById(R.id.recordDuration)).getText().toString().matches("01:5[67]"));
        Ui.tap(camera.findViewById(R.id.video_stop));
        assertEquals("00:00", ((TextView) camera.findViewById(R.id.recordDuration)).getText().toString());

        // the video preview plays the Uri it is given; the picture preview closes without a picture
        Uri video = Uri.parse("file:///sdcard/clip.mp4");
        // The Uri goes in as a Parcelable extra, so the intent is built here rather than through
        // start, whose extras are only strings.
        Activity player = Ui.start(VideoPreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("video", video)).get();
        assertEquals(video.toString(), shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());
        // The image is static on PicturePreviewActivity, so it is set before each build: null
        // makes the screen finish during setup, three bytes keep it open.
        PicturePreviewActivity.setImage(null);
        assertTrue(Robolectric.buildActivity(PicturePreviewActivity.class).setup().get().isFinishing());
        PicturePreviewActivity.setImage(new byte[]{1, 2, 3});
        assertFalse(Robolectric.buildActivity(PicturePreviewActivity.class).setup().get().isFinishing());

        // the version screen shows the installed version and wants all three call settings
        Activity version = start(AppVersionActicity.class).get();
        // Only the suffix is checked, so any label before the version name passes.
        assertTrue(Ui.text(version, R.id.app_version_name).endsWith(" " + BuildConfig.VERSION_NAME));
        Ui.tap(version.findViewById(R.id.save));
        // Saving with nothing entered must leave an error on the STUN input.
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) version.findViewById(R.id.inputStun)).getError());

        // the test screen loads a ContactsFragment, which asks for the contacts permission
        TestActivity test = start(TestActivity.class).get();
        Ui.tap(test.findViewById(R.id.btn_load));
        // The fragment is looked up by the tag HELLO in the framework FragmentManager, not a
        // support one.
        assertTrue(test.getFragmentManager().findFragmentByTag("HELLO") instanceof ContactsFragment);
        assertNotNull(test.findViewById(R.id.contactListView));
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so the requested names can be read from its extras.
        Intent ask = shadowOf(test).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(Manifest.permission.READ_CONTACTS, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
    }

}

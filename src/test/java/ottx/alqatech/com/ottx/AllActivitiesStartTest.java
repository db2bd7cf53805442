/*
 * Runs one test case per <activity> entry of the app manifest and checks that each activity can be
 * created, started and resumed under Robolectric. The parameter list comes from parsing the
 * manifest file from disk, with relative names made fully qualified. Each case loads its class by
 * name, stores a registered number and country code, and writes a small PNG. It then launches the
 * activity with one intent carrying every extra the callers pass, so any screen finds the extras
 * it reads.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import ottx.alqatech.com.ottx.Utils.Settings;

/** Every activity of the manifest opens (setup(): create, start, resume) with the extras its callers pass. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AllActivitiesStartTest extends AppTestBase {

    /**
     * name = "{0}" labels each case with the activity's class name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> activities() throws Exception {
        // read outside Robolectric's sandbox: the manifest's <activity> entries
        List<Object[]> list = new ArrayList<>();
        // The path is relative to the working directory of the test run; every <activity> element
        // of the file counts, wherever it sits.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        for (int i = 0; i < nodes.getLength(); i++) {
            String name = ((Element) nodes.item(i)).getAttribute("android:name");
            // Relative names get the package prefix, e.g. ".activities.SettingsScreen" becomes
            // "ottx.alqatech.com.ottx.activities.SettingsScreen"; names that don't start with "."
            // are kept as they are.
            list.add(new Object[]{name.startsWith(".") ? "ottx.alqatech.com.ottx" + name : name});
        }
        return list;
    }

    private final String name;

    public AllActivitiesStartTest(String name) {
        this.name = name;
    }

    @Test
    public void opens() throws Exception {
        // Class.forName throws ClassNotFoundException for an entry that isn't on the classpath,
        // and that fails the case.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // the extras the callers pass: a chat (rcontact_*), a contact (caller_*/contact_number), a
        // picked picture (msg_type/local_media_url); screens opened after registration see its state
        Settings.UserMSISDN = "15550000001";
        Settings.UserCountryCode = "1";
        ((MyApplication) RuntimeEnvironment.getApplication()).SaveSettings();   // background ReadSettings keep them
        // A 40×30 PNG in the cache folder is the picked picture that local_media_url names, so
        // screens that decode it find a real image file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("rcontact_jid", "15550000002@chat.messenger.example")
                .putExtra("rcontact_name", "Bob")
                .putExtra("rgroup_chat", "0")
                .putExtra("caller_id", "1")
                .putExtra("caller_name", "Bob")
                .putExtra("contact_number", "15550000002")
                .putExtra("msg_type", "Image")
                .putExtra("local_media_url", picture.getAbsolutePath());
        // setup() runs create, start, post-create, resume and visible; an exception from any of
        // them fails the case.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Work that startup posted to the main looper runs now, so a crash in it fails this case
        // rather than a later one.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getWindow().getDecorView().getRootView() != null);
    }
}

/*
 * Checks that the manifest's launch intent targets SplashScreen, then runs the splash until it
 * starts WelcomeActivity and finishes. It then builds the started screen from that same intent.
 * The shown screen's decor view feeds both collectTexts and a bitmap drawing, so the printed texts
 * and the PNG come from one laid-out view tree.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import ottx.alqatech.com.ottx.activities.SplashScreen;
import ottx.alqatech.com.ottx.activities.WelcomeActivity;

/**
 * Starts the app as Android does: MyApplication is created (onCreate ran before the test), then the
 * launcher activity of the manifest; after the splash delay it follows the screen the splash opened,
 * prints that screen's visible texts and saves a PNG of it in target/screenshots/ (the README's start
 * command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchAppTest extends AppTestBase {

    @Test
    public void newInstallRoutesFromSplashToWelcome() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launch).setup();
        // Advances the main looper by 1100 ms of virtual time, so callbacks the splash posted
        // within that span run; with a shorter idle, getNextStartedActivity could still be null.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Loading the class from the started intent lets the rest of the test render whichever
        // screen the splash actually chose.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // visible() attaches the window so the decor view is laid out at the configured screen
        // size; createBitmap below needs that nonzero width and height.
        Activity shown = Robolectric.buildActivity(cls, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = shown.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Showing " + cls.getSimpleName() + ":" + texts);
        File dir = new File("target/screenshots");
        // mkdirs returns false when the folder already exists; that result is ignored, so a rerun
        // simply overwrites the PNG.
        dir.mkdirs();
        File png = new File(dir, cls.getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(texts.length() > 0);
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE along with its whole subtree, adds
     * each non-empty TextView text on its own indented line, and visits ViewGroup children in
     * index order.
     */
    static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

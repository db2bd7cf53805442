package ottx.alqatech.com.ottx.support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A user's hands under Robolectric: typing, tapping, following the screen the app opened, and
 * waiting for the app's background work (OkHttp callbacks, job queues, the XMPP thread) while the
 * main looper runs and its clock moves on.
 */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper for the given time of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Polls (up to 30 s) while the main looper runs; fails with what was awaited. */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 30000, condition);
    }

    public static void waitFor(String what, long ms, BooleanSupplier condition) {
        for (long waited = 0; ; waited += 50) {
            idle(50);
            if (condition.getAsBoolean()) return;
            if (waited >= ms) fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts, resumes and shows the activity as Android does for an intent. */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible();
    }

    /**
     * The next screen the app asked for, once it has: checks its class and opens it; the screen it
     * came from (may be null) goes to the back stack, or away when it finished.
     */
    public static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next[0] != null && next[0].getComponent() == null) return false;   // a system screen (permissions, settings)
            if (next[0] != null && !expected.getName().equals(next[0].getComponent().getClassName())) {
                fail("expected " + expected.getSimpleName() + " but the app started " + next[0].getComponent().getClassName());
            }
            return next[0] != null;
        });
        if (from != null && !from.get().isDestroyed()) from.pause();
        ActivityController<T> shown = start(expected, next[0]);
        if (from != null && !from.get().isDestroyed()) {
            from.stop();
            if (from.get().isFinishing()) from.destroy();
        }
        return shown;
    }

    /** The screen finished: the one below comes back, with its result when it was asked for one. */
    public static void back(ActivityController<? extends Activity> finished, ActivityController<? extends Activity> below) {
        finished.pause();
        if (below != null) {
            below.restart();
            Intent result = shadowOf(finished.get()).getResultIntent();
            if (result != null) shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(), result);
            below.resume();
        }
        finished.stop().destroy();
        idle(10);
    }

    /** The next app screen started since the last look (system screens skipped), or null. */
    public static Intent startedScreen() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The text the view shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText("");
        field.append(text);
        idle(10);
    }

    public static void tap(View view) {
        assertNotNull("nothing to tap", view);
        assertTrue("a disabled view can't be tapped", view.isEnabled());
        view.performClick();
        idle(10);
    }

    /** The shown view whose text is exactly the given text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog last shown, if it is showing and shows the text; else null. */
    public static Dialog dialogWith(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null ? d : null;
    }

    /** Taps the view with the given text in the dialog last shown, once it shows it. */
    public static void tapInDialog(String text) {
        waitFor("a dialog with \"" + text + "\"", () -> dialogWith(text) != null);
        tap(withText(dialogWith(text).getWindow().getDecorView(), text));
    }
}

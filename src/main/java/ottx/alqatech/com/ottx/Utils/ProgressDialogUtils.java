/*
 * Static helpers show dialogs. One shared progress dialog is tracked in a static field: the show
 * methods replace that reference and dismissProgressDialog closes it and clears it. The alert and
 * confirm helpers build a fresh AlertDialog on each call, fill in default listeners where none is
 * given and keep no reference to it.
 */
package ottx.alqatech.com.ottx.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class ProgressDialogUtils {

    /**
     * Shared by all the show and dismiss calls. Each successful show call overwrites it with the
     * newest dialog.
     */
    static ProgressDialog mProgressDialog;

    public static void dismissProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        // Cleared even when it was already null, so isProgressDialogVisible returns false
        // afterwards.
        mProgressDialog = null;
    }

    public static boolean isProgressDialogVisible() {
        // Reports only whether a reference is held, not whether the window is on screen. If the
        // user cancels a cancelable dialog, this still returns true until dismissProgressDialog
        // runs.
        return mProgressDialog != null;
    }

    public static void showProgressDialogWithSpiningAnimationAndIcon(Context context, String title, String message, Drawable drawable, boolean isCancelable) {
        // Only an Activity that is not finishing gets a dialog. An application context or a
        // finishing Activity shows nothing and leaves the previous reference untouched.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                // The true argument makes the dialog indeterminate, so it shows a spinner rather
                // than a progress value.
                mProgressDialog = ProgressDialog.show(context, title, message, true);
                mProgressDialog.setIcon(drawable);
                mProgressDialog.setCancelable(isCancelable);
            }
        }
    }

    public static void showProgressDialogWithSpinningAnimation(Context context, String title, String message, boolean isCancelable) {
        // Delegates with a null icon.
        showProgressDialog(context, title, message, null, isCancelable);
    }

    public static void showAlertDialogWithOkBtn(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // With no listener given, OK simply cancels the dialog.
        if (listener == null)
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            };


        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", listener);

        // The title is set only when it is non-empty, so a null or "" title gives a message-only
        // dialog.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);

        builder.show();

    }

    public static void showProgressDialog(Context context, String title, String message, Drawable drawable, boolean isCancelable) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                mProgressDialog = ProgressDialog.show(context, title, message, true);
                mProgressDialog.setIcon(drawable);
                mProgressDialog.setCancelable(isCancelable);
            }
        }
    }

    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Uses fixed "Yes" and "No" labels for the two buttons.
        showConfirmDialog(context, message, positiveListener, negativeListener, "Yes", "No");
    }

    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null listener on either button is replaced with one that just dismisses the dialog.
        if (positiveListener == null) {
            positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        if (negativeListener == null) {
            negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        builder.setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public static void showDialog(Context context, String message, String action1, String action2, DialogInterface.OnClickListener listener) {
        if (listener == null) {
            // Both buttons share this one listener. It tells them apart by the which argument,
            // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
            throw new NullPointerException("Action listener cannot be null");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(action1, listener)
                .setNegativeButton(action2, listener)
                .show();
    }
}

/*
 * Stand-in for the ActionSheet library's cn.zjy.actionsheet.ActionSheet. A small stand-in written
 * from the app's calls: a framework (android.app) DialogFragment that shows a column of buttons at
 * the bottom of the screen with a separate cancel button under them.
 *
 * The app's listeners override two different names for a button click (onButtonClicked and
 * onOtherBtnClick), so the listener offers both as default methods and a click calls both, then
 * dismisses the sheet. onDismiss gets isCancel true unless a button other than cancel was tapped.
 */
package cn.zjy.actionsheet;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Builder collects every option, and build hands the same Builder object to a new sheet.
 * onCreateDialog then builds a borderless dialog with a transparent background that is pinned to
 * the bottom of the screen and spans its full width. Its content is a rounded group of buttons
 * with dividers between them, with the cancel button below. The dismissedByButton flag links a
 * button tap to the later onDismiss report.
 */
public class ActionSheet extends DialogFragment {

    private static final String TAG = "actionSheet";

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        default void onButtonClicked(ActionSheet actionSheet, int index) {
        }

        default void onOtherBtnClick(ActionSheet actionSheet, int index) {
        }
    }

    public static class Builder {
        private String[] otherTitles = new String[0];
        private int[] otherColors;
        private float otherTextSize = 16f;
        private String cancelTitle;
        private int cancelColor = Color.rgb(0x00, 0x7A, 0xFF);
        private float cancelTextSize = 16f;
        private boolean cancelableOnTouchOutside = true;
        private ActionSheetListener listener;

        public Builder() {
        }

        public Builder setOtherBtn(String[] titles, int[] colors) {
            this.otherTitles = titles != null ? titles : new String[0];
            this.otherColors = colors;
            return this;
        }

        /** Text size in sp. */
        public Builder setOtherBtnTextSize(float size) {
            this.otherTextSize = size;
            return this;
        }

        public Builder setCancelBtn(String title, int color) {
            this.cancelTitle = title;
            this.cancelColor = color;
            return this;
        }

        /** Text size in sp. */
        public Builder setCancelBtnTextSize(float size) {
            this.cancelTextSize = size;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setActionSheetListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet();
            sheet.builder = this;
            return sheet;
        }
    }

    private Builder builder = new Builder();
    private boolean dismissedByButton;

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent());
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener lives only in memory, so a sheet recreated after a process or configuration
        // change would have nothing to report to: it closes instead.
        if (savedInstanceState != null && builder.listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    private LinearLayout buildContent() {
        float density = getResources().getDisplayMetrics().density;
        int pad = Math.round(8 * density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout group = new LinearLayout(getActivity());
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackground(roundedBackground(density));
        for (int i = 0; i < builder.otherTitles.length; i++) {
            final int index = i;
            int color = builder.otherColors != null && i < builder.otherColors.length
                    ? builder.otherColors[i] : builder.cancelColor;
            TextView button = makeButton(builder.otherTitles[i], color, builder.otherTextSize, density);
            button.setOnClickListener(v -> onOtherButton(index));
            group.addView(button);
            if (i < builder.otherTitles.length - 1) {
                View divider = new View(getActivity());
                divider.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
                group.addView(divider, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(density / 2))));
            }
        }
        if (builder.otherTitles.length > 0) {
            root.addView(group);
        }

        if (builder.cancelTitle != null) {
            TextView cancel = makeButton(builder.cancelTitle, builder.cancelColor, builder.cancelTextSize, density);
            cancel.setBackground(roundedBackground(density));
            // Cancel dismisses without setting dismissedByButton, so onDismiss reports isCancel
            // true, just as it does for a tap outside the sheet.
            cancel.setOnClickListener(v -> dismiss());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = pad;
            root.addView(cancel, params);
        }
        return root;
    }

    private TextView makeButton(String title, int color, float textSizeSp, float density) {
        TextView button = new TextView(getActivity());
        button.setText(title);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(Math.round(48 * density));
        int pad = Math.round(12 * density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private GradientDrawable roundedBackground(float density) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        return background;
    }

    private void onOtherButton(int index) {
        // The flag is set before dismiss so that onDismiss reports isCancel false. Both listener
        // methods are called after dismiss has been asked for.
        dismissedByButton = true;
        dismiss();
        if (builder.listener != null) {
            builder.listener.onButtonClicked(this, index);
            builder.listener.onOtherBtnClick(this, index);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (builder.listener != null) {
            builder.listener.onDismiss(this, !dismissedByButton);
        }
    }
}

/*
 * Stand-in for the BottomDialog library's com.kcode.bottomlib.BottomDialog. A small stand-in written
 * from the app's calls: an androidx DialogFragment at the bottom of the screen with a title, one row
 * per item and a cancel button. Tapping an item tells the listener its position and closes the
 * dialog; cancel only closes it.
 */
package com.kcode.bottomlib;

import android.app.Dialog;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class BottomDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_ITEMS = "items";

    public interface OnClickListener {
        void click(int pos);
    }

    private OnClickListener listener;

    public static BottomDialog newInstance(String title, String cancel, String[] items) {
        BottomDialog dialog = new BottomDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CANCEL, cancel);
        args.putStringArray(ARG_ITEMS, items);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String[] items = args.getStringArray(ARG_ITEMS);
        float density = getResources().getDisplayMetrics().density;
        int pad = Math.round(8 * density);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(rounded(density));
        String title = args.getString(ARG_TITLE);
        if (title != null && !title.isEmpty()) {
            TextView titleView = row(title, Color.GRAY, 14, density);
            list.addView(titleView);
            list.addView(divider(density));
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final int pos = i;
                TextView item = row(items[i], Color.rgb(0x21, 0x21, 0x21), 17, density);
                item.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.click(pos);
                    }
                    dismiss();
                });
                list.addView(item);
                if (i < items.length - 1) {
                    list.addView(divider(density));
                }
            }
        }
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        String cancel = args.getString(ARG_CANCEL);
        if (cancel != null) {
            TextView cancelView = row(cancel, Color.rgb(0x00, 0x7A, 0xFF), 17, density);
            cancelView.setBackground(rounded(density));
            cancelView.setOnClickListener(v -> dismiss());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = pad;
            root.addView(cancelView, params);
        }

        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView row(String text, int color, int textSizeSp, float density) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(Math.round(48 * density));
        int pad = Math.round(12 * density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private View divider(float density) {
        View divider = new View(requireContext());
        divider.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(density / 2))));
        return divider;
    }

    private GradientDrawable rounded(float density) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        return background;
    }
}

/*
 * Stand-in for the EditSpinner library's com.reginald.editspinner.EditSpinner. A small stand-in
 * written from the app's calls: an editable text field with a drop-down arrow at its end. Tapping
 * the arrow shows every entry of the adapter (whatever has been typed); picking one puts it into
 * the field. setDropDownDrawable(null) removes the arrow, and with it the list.
 */
package com.reginald.editspinner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

public class EditSpinner extends AppCompatAutoCompleteTextView {

    private Drawable dropDownDrawable;

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable arrow = ContextCompat.getDrawable(context, android.R.drawable.arrow_down_float);
        setDropDownDrawable(arrow);
    }

    public void setDropDownDrawable(Drawable drawable) {
        if (drawable != null) {
            setDropDownDrawable(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            setDropDownDrawable(null, 0, 0);
        }
    }

    /** The arrow drawn at the given width and height in pixels. */
    public void setDropDownDrawable(Drawable drawable, int width, int height) {
        dropDownDrawable = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        Drawable[] current = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(current[0], current[1], drawable, current[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dropDownDrawable != null && isEnabled() && isOnDrawable(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                requestFocus();
                showAllEntries();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnDrawable(MotionEvent event) {
        int drawableWidth = dropDownDrawable.getBounds().width() + getCompoundDrawablePadding();
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            return event.getX() <= getPaddingLeft() + drawableWidth;
        }
        return event.getX() >= getWidth() - getPaddingRight() - drawableWidth;
    }

    private void showAllEntries() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof Filterable) {
            // An empty constraint lets the adapter show all of its entries again.
            ((Filterable) adapter).getFilter().filter(null, count -> {
                if (count > 0 && getWindowToken() != null) {
                    showDropDown();
                }
            });
        } else if (adapter != null && getWindowToken() != null) {
            showDropDown();
        }
    }
}

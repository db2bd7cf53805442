/*
 * Builds its two text lines in code rather than inflating a layout. Every constructor leads to the
 * three-argument one, which stacks a bold title above the message. setTitle and setMessage only
 * replace the text of those two children.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled line of information on the capture preview screens: a small bold title above its
 * message text.
 */
public class MessageView extends LinearLayout {

    private TextView title;
    private TextView message;

    /**
     * The shorter constructors delegate so that inflation from XML and creation in code get the
     * same child views.
     */
    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // 8 dp is converted to pixels for this display and rounded, for example 16 px at density
        // 2.0. The vertical padding is half of that, so 8 px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        setPadding(padding, padding / 2, padding, padding / 2);

        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        message = new TextView(context);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }
}

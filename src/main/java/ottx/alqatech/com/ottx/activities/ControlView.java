package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Row of the camera screen holding the widgets for one camera Control. The screen that owns the
 * camera implements Callback to apply a picked value.
 */
public class ControlView extends LinearLayout {

    public interface Callback {
        /**
         * Called with the control, the picked value and its display name; returns whether the
         * value was applied.
         */
        boolean onValueChanged(@NonNull Control control, @NonNull Object value, @NonNull String name);
    }

    public ControlView(Context context) {
        super(context);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

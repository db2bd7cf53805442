package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar that also reads and writes its position as a float from 0 to 1 (the range of a camera
 * zoom). The integer progress keeps running from 0 to getMax(), so for the default max of 100 a
 * value of 0.25 is progress 25.
 */
public class FloatSeekBar extends AppCompatSeekBar {

    private static final float MIN_VALUE = 0f;
    private static final float MAX_VALUE = 1f;

    public FloatSeekBar(Context context) {
        super(context);
    }

    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the thumb to the given value; values outside 0..1 are clamped. Listeners see the change
     * with fromUser false.
     */
    public void setValue(float value) {
        float clamped = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        setProgress(Math.round((clamped - MIN_VALUE) / (MAX_VALUE - MIN_VALUE) * getMax()));
    }

    public float getValue() {
        int max = getMax();
        if (max <= 0) {
            return MIN_VALUE;
        }
        return MIN_VALUE + (MAX_VALUE - MIN_VALUE) * getProgress() / max;
    }
}

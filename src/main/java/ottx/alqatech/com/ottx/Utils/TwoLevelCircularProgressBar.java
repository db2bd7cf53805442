/*
 * Draws a ring-shaped progress indicator. The constructor resolves the theme accent colour once
 * and prepares two stroke paints from it. setProgressValue clamps and stores a percentage and asks
 * for a redraw only when the value changes. onDraw sizes the ring to the padded content area on
 * every pass, draws the faint track as a full oval, and then draws the arc over it.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Circular progress in two levels: a faint full ring as the track and, over it, an arc in the
 * theme's accent colour that grows clockwise from 12 o'clock. The value is a percentage, 0 to 100.
 */
public class TwoLevelCircularProgressBar extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progressValue;

    public TwoLevelCircularProgressBar(Context context) {
        this(context, null);
    }

    public TwoLevelCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The accent is read once here, so a later theme change does not recolour a view that
        // already exists.
        int accent = resolveAccentColor(context);

        trackPaint.setStyle(Paint.Style.STROKE);
        // Alpha 64 of 255 is about a quarter of full opacity, which keeps the track visibly behind
        // the arc drawn in the full accent colour.
        trackPaint.setColor(Color.argb(64, Color.red(accent), Color.green(accent), Color.blue(accent)));

        progressPaint.setStyle(Paint.Style.STROKE);
        // A round cap extends each end of the arc by half a stroke, so even 1 percent shows as a
        // small rounded mark.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(accent);
    }

    private static int resolveAccentColor(Context context) {
        // obtainStyledAttributes with no AttributeSet reads colorAccent from the context's theme.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            // This blue is used when the theme defines no colorAccent.
            return a.getColor(0, Color.rgb(0x21, 0x96, 0xF3));
        } finally {
            // A TypedArray must be recycled after use; the finally block does this even if
            // getColor throws.
            a.recycle();
        }
    }

    /**
     * Sets the filled share of the ring in percent; values outside 0..100 are clamped.
     */
    public void setProgressValue(int progress) {
        int clamped = Math.max(0, Math.min(MAX_PROGRESS, progress));
        // Skipping invalidate when the clamped value is unchanged avoids redraws from repeated
        // equal updates, e.g. 120 then 150, which both clamp to 100.
        if (clamped != progressValue) {
            progressValue = clamped;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        // This is 2 dp in pixels, e.g. 6 px at density 3.
        float minStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        // The stroke is a twelfth of the diameter but never thinner than 2 dp: a 120 px ring gets
        // 10 px, and a 24 px ring at density 3 gets 6 px instead of 2.
        float stroke = Math.max(minStroke, diameter / 12f);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);

        // Strokes are centred on the path, so the bounds are inset by half a stroke to keep the
        // ring inside the square. For example, 200 by 120 with no padding and a 10 px stroke gives
        // diameter 120, left 45, top 5, and bounds 45..155 by 5..115.
        float left = getPaddingLeft() + (width - diameter) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f + stroke / 2f;
        arcBounds.set(left, top, left + diameter - stroke, top + diameter - stroke);

        canvas.drawOval(arcBounds, trackPaint);
        // At 0 percent no arc is drawn, so the round cap leaves no mark at the top.
        if (progressValue > 0) {
            // An angle of 0 points to 3 o'clock and angles grow clockwise, so -90 is 12 o'clock;
            // 25 percent sweeps 90 degrees and ends at 3 o'clock.
            canvas.drawArc(arcBounds, -90f, 360f * progressValue / MAX_PROGRESS, false, progressPaint);
        }
    }
}

/*
 * The constructor copies the builder's size, font and text style into final fields, so a Builder
 * can be reused or changed afterwards without touching drawables already built. draw paints the
 * shape with ShapeDrawable's own paint, then the text with a second paint; setAlpha keeps the two
 * in step.
 */
package ottx.alqatech.com.ottx.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Locale;

/**
 * Letter avatar: a filled circle or rectangle with a text (usually one letter) centred on it.
 * Built through builder().beginConfig()...endConfig().buildRound(text, color) or
 * buildRect(text, color). Width and height are the intrinsic size in pixels, or -1 to take the
 * bounds given by the view; the font size is in pixels, or -1 for half the smaller side.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final String text;
    private final int width;
    private final int height;
    private final int fontSize;

    private TextDrawable(Builder builder, Shape shape, String text, int color) {
        super(shape);
        getPaint().setColor(color);
        getPaint().setAntiAlias(true);

        // Null text becomes empty, which draw skips. Upper-casing uses the device locale, so the
        // result can differ by locale (Turkish dotless i).
        this.text = text == null ? "" : (builder.toUpperCase ? text.toUpperCase(Locale.getDefault()) : text);
        this.width = builder.width;
        this.height = builder.height;
        this.fontSize = builder.fontSize;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // A negative size falls back to the bounds; width -1 with bounds 0,0,96,64 gives w 96.
        int w = width < 0 ? r.width() : width;
        int h = height < 0 ? r.height() : height;
        // The shape is already painted at this point; only the text is skipped, for example before
        // the bounds are set.
        if (w <= 0 || h <= 0 || text.isEmpty()) {
            return;
        }
        int count = canvas.save();
        // The text coordinates below are relative to the bounds' top-left, and restoreToCount
        // undoes the shift.
        canvas.translate(r.left, r.top);
        textPaint.setTextSize(fontSize < 0 ? Math.min(w, h) / 2f : fontSize);
        // ascent is negative, so this centres the glyphs vertically: with h 64, ascent -30 and
        // descent 8, the baseline is 32 + 11 = 43.
        float baseline = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, w / 2f, baseline, textPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha ShapeDrawable keeps never reaches textPaint, so without this line a fade would
        // leave the text opaque.
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1, the default, tells the view there is no intrinsic size, so the drawable takes
        // whatever bounds it is given.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * Collects the look of the drawable; beginConfig() and endConfig() only bracket the settings.
     */
    public static class Builder {
        private int width = -1;
        private int height = -1;
        private int textColor = Color.WHITE;
        private int fontSize = -1;
        private boolean bold;
        private boolean toUpperCase;

        /**
         * Private, so builders come only from TextDrawable.builder().
         */
        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, new RectShape(), text, color);
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, new OvalShape(), text, color);
        }
    }
}

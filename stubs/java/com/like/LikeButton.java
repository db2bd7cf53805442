/*
 * Stand-in for the LikeButton library's com.like.LikeButton view. A small stand-in written from the
 * app's calls: it draws a heart, filled when liked and outlined when not, toggles on a tap and tells
 * its OnLikeListener. setLiked only changes the state shown and does not call the listener.
 */
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {

    private static final int LIKED_COLOR = Color.rgb(0xE5, 0x39, 0x35);
    private static final int UNLIKED_COLOR = Color.rgb(0x9E, 0x9E, 0x9E);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        // Icon, size and colours are fixed and no XML attributes are read here, unlike the
        // library, which takes them from attributes.
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    public void setLiked(boolean liked) {
        if (this.liked != liked) {
            this.liked = liked;
            invalidate();
        }
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    private void toggle() {
        if (!isEnabled()) {
            return;
        }
        // The state flips with no animation here, unlike the library, which plays a burst
        // animation on a like.
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(w, h) * 0.6f;
        if (s <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float top = getPaddingTop() + (h - s) / 2f + s * 0.1f;
        heart.reset();
        heart.moveTo(cx, top + s * 0.25f);
        heart.cubicTo(cx, top, cx - s / 2f, top - s * 0.05f, cx - s / 2f, top + s * 0.3f);
        heart.cubicTo(cx - s / 2f, top + s * 0.55f, cx - s * 0.15f, top + s * 0.7f, cx, top + s * 0.9f);
        heart.cubicTo(cx + s * 0.15f, top + s * 0.7f, cx + s / 2f, top + s * 0.55f, cx + s / 2f, top + s * 0.3f);
        heart.cubicTo(cx + s / 2f, top - s * 0.05f, cx, top, cx, top + s * 0.25f);
        heart.close();
        paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        paint.setStyle(liked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawPath(heart, paint);
    }
}

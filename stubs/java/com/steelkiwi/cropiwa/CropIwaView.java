/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.CropIwaView. A small stand-in written
 * from the app's calls: it shows the image of a Uri (EXIF rotation applied) with a rectangular
 * frame, and a grid of thirds when the overlay config asks for one. The frame covers the whole
 * image and cannot be moved or resized, so crop() writes the whole image, re-encoded with the save
 * config's format and quality, to the destination Uri on a background thread, then calls the
 * complete or error listener on the main thread.
 */
package com.steelkiwi.cropiwa;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows and saves an image without any of CropIwa's gestures. In the CropIwa library, the image
 * can be pinch-zoomed and dragged under the crop area. This stub has no onTouchEvent override, so
 * it only draws the image fitted to the view, with the frame and grid on top, and touches change
 * nothing.
 */
public class CropIwaView extends ImageView {

    /** Longest side of the image written by crop(). */
    private static final int MAX_SAVED_SIDE = 2048;

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(this);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri imageUri;
    private CropSaveCompleteListener cropSaveCompleteListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        setBackgroundColor(Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        gridPaint.setStrokeWidth(density);
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        int side = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        try {
            setImageBitmap(decode(getContext().getContentResolver(), uri, side));
        } catch (IOException | RuntimeException e) {
            setImageDrawable(null);
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        this.cropSaveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void crop(final CropIwaSaveConfig saveConfig) {
        final Uri source = imageUri;
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(() -> {
            try {
                if (source == null) {
                    throw new IllegalStateException("No image to crop");
                }
                Bitmap bitmap = decode(resolver, source, MAX_SAVED_SIDE);
                try (OutputStream out = resolver.openOutputStream(saveConfig.getDstUri(), "wt")) {
                    if (out == null || !bitmap.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out)) {
                        throw new IOException("Cannot write " + saveConfig.getDstUri());
                    }
                } finally {
                    bitmap.recycle();
                }
                mainHandler.post(() -> {
                    if (cropSaveCompleteListener != null) {
                        cropSaveCompleteListener.onCroppedRegionSaved(saveConfig.getDstUri());
                    }
                });
            } catch (final Exception e) {
                mainHandler.post(() -> {
                    if (errorListener != null) {
                        errorListener.onError(e);
                    }
                });
            }
        }, "CropIwaView-crop").start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        frame.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        float inset = framePaint.getStrokeWidth() / 2;
        frame.inset(inset, inset);
        if (overlayConfig.shouldDrawGrid()) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3f;
                float y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, gridPaint);
                canvas.drawLine(frame.left, y, frame.right, y, gridPaint);
            }
        }
        canvas.drawRect(frame, framePaint);
    }

    /** Decodes the image scaled down so its longest side is at most maxSide, turned upright. */
    private static Bitmap decode(ContentResolver resolver, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a decodable image: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not a decodable image: " + uri);
        }
        int rotation = 0;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in != null) {
                rotation = new ExifInterface(in).getRotationDegrees();
            }
        } catch (IOException | RuntimeException ignored) {
            // no EXIF data: keep the image as stored
        }
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}

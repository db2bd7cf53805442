/*
 * Shows a captured picture whose bytes are handed over through a static setter before launch,
 * along with a capture delay and native size read from the intent with defaults of 0. The image is
 * held only weakly, so if it was never set or has been garbage-collected, onCreate finishes the
 * activity.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import ottx.alqatech.com.ottx.R;

public class PicturePreviewActivity extends Activity {

    private static WeakReference<byte[]> image = null;
    public static void setImage(byte[] img) {
        image = img != null ? new WeakReference<byte[]>(img) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);

        ImageView imageView = (ImageView) findViewById(R.id.image);
        MessageView nativeCaptureResolutionView = (MessageView) findViewById(R.id.nativeCaptureResolution);
        MessageView captureLatencyView = (MessageView) findViewById(R.id.captureLatency);

        long delay = this.getIntent().getLongExtra("delay", 0);
        int nativeWidth = this.getIntent().getIntExtra("nativeWidth", 0);
        int nativeHeight = this.getIntent().getIntExtra("nativeHeight", 0);

        byte[] img = image == null ? null : image.get();
        if (img == null) {
            finish();
        }
    }
    private static float getApproximateFileMegabytes(Bitmap bitmap) {
        // The arithmetic stays integer until the return, so the result is truncated to whole
        // megabytes: 4000 row bytes times 3000 rows gives 12,000,000, divided by 1024 gives 11718,
        // and divided again gives 11, returned as 11.0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024 / 1024;
    }
}

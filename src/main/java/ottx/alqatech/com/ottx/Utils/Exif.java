package ottx.alqatech.com.ottx.Utils;

import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;

/**
 * Reads the EXIF orientation of an image held in memory (e.g. a downloaded JPEG).
 */
public class Exif {

    private static final String TAG = "Exif";

    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) that shows the image upright. Images
     * without EXIF data, or bytes that are not an image, give 0.
     */
    public static int getOrientation(byte[] imageBytes) {
        if (imageBytes == null || imageBytes.length == 0) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(imageBytes));
            return exif.getRotationDegrees();
        } catch (Exception e) {
            Log.e(TAG, "getOrientation: " + e);
            return 0;
        }
    }
}

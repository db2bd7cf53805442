/*
 * Stand-in for the Compressor library, 1.0.x API (id.zelory.compressor.Compressor with its Builder).
 * A small stand-in written from the app's calls: decodes an image file scaled down to fit within
 * the maximum width and height (aspect kept, EXIF rotation applied) and, for compressToFile,
 * re-encodes it with the chosen format and quality into the destination directory under the same
 * file name. As in 1.0.x no checked exception is thrown: failures surface as RuntimeException.
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compressor {

    private final float maxWidth;
    private final float maxHeight;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;
    private final String destinationDirectoryPath;

    private Compressor(Builder builder) {
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.compressFormat = builder.compressFormat;
        this.quality = builder.quality;
        this.destinationDirectoryPath = builder.destinationDirectoryPath;
    }

    public File compressToFile(File file) {
        Bitmap bitmap = compressToBitmap(file);
        File dir = new File(destinationDirectoryPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create directory " + dir);
        }
        File out = new File(dir, file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(compressFormat, quality, stream)) {
                throw new IllegalStateException("Cannot encode " + file + " as " + compressFormat);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + out, e);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("Not a decodable image: " + file);
        }
        int rotation = exifRotation(file);
        // Width and height as shown, after the EXIF rotation.
        boolean swap = rotation == 90 || rotation == 270;
        float shownWidth = swap ? bounds.outHeight : bounds.outWidth;
        float shownHeight = swap ? bounds.outWidth : bounds.outHeight;
        float scale = Math.min(1f, Math.min(maxWidth / shownWidth, maxHeight / shownHeight));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (shownWidth / (options.inSampleSize * 2) >= shownWidth * scale
                && shownHeight / (options.inSampleSize * 2) >= shownHeight * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            throw new IllegalArgumentException("Not a decodable image: " + file);
        }
        int targetWidth = Math.max(1, Math.round(shownWidth * scale));
        int targetHeight = Math.max(1, Math.round(shownHeight * scale));
        float decodedShownWidth = swap ? decoded.getHeight() : decoded.getWidth();
        float decodedShownHeight = swap ? decoded.getWidth() : decoded.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(targetWidth / decodedShownWidth, targetHeight / decodedShownHeight);
        if (matrix.isIdentity()) {
            return decoded;
        }
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    private static int exifRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static class Builder {
        private float maxWidth = 612f;
        private float maxHeight = 816f;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private int quality = 80;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            this.destinationDirectoryPath = new File(context.getCacheDir(), "images").getAbsolutePath();
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}

package ottx.alqatech.com.ottx.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Produces JPEG bytes of a local image whose longer side is at most 1280 px, keeping its aspect
 * ratio and its EXIF rotation.
 */
public class ImagesUtilities {
    static private final float maxHeight = 1280.0f;
    static private final float maxWidth = 1280.0f;


    @SuppressWarnings("deprecation")
    static public byte[] compressImage(String imageUrl) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels are returned, so bmp is
        // null until the second decode.
        Bitmap bmp = BitmapFactory.decodeFile(imageUrl, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float newHeight,newWidth;
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < 1) { // height is grater
                // Example: a 3000 wide by 4000 high photo gives width 1280/4000*3000 = 960 and
                // height 1280.
                newWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                newHeight = (int)maxHeight;
            } else if (imgRatio > 1) { // width is grater
                newHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                newWidth = (int)maxWidth;
            } else {
                newHeight = (int)maxHeight;
                newWidth = (int)maxWidth;
            }
        }else {
            // Images already within 1280 x 1280 keep their own size and are only re-encoded.
            newHeight = actualHeight;
            newWidth = actualWidth;
        }


        // This must run while outWidth and outHeight still hold the full size from the bounds-only
        // decode.
        options.inSampleSize = calculateInSampleSize(options, (int)newWidth, (int)newHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(imageUrl, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            throw exception;
        }
        try {
            scaledBitmap = Bitmap.createBitmap((int)newWidth, (int)newHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            throw exception;
        }

        // After a sampled decode, outWidth and outHeight hold the decoded size. Example: 3000x4000
        // sampled by 3 decodes to 1000x1333, so ratioX = 960/1000 = 0.96.
        float ratioX = newWidth / (float) options.outWidth;
        float ratioY = newHeight / (float) options.outHeight;
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        // scale the decoded bitmap into the target size around its centre
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centred on the target, and the matrix then scales it about that
        // centre so it fills the target exactly.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        //check the rotation of the image and display it properly
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imageUrl);

            // EXIF orientations 6, 3 and 8 turn the image by 90, 180 and 270 degrees. Any other
            // value, including the default 0 when the tag is missing, leaves it unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // Rotation is applied after scaling, so width and height swap for 90 and 270 degrees.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG,85, out);

        return out.toByteArray();
    }

    /**
     * Example: 4000x3000 with a request of 1280x960 gives round(3.125) = 3 on both sides, so the
     * sample size is 3. An image no larger than the request keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = (int) Math.round((float)height / (float)reqHeight);
            final int halfWidth = (int) Math.round((float)width / (float)reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will guarantee a final image
            // with both dimensions larger than or equal to the requested height and width.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory. So we need to
        // increase the sample size again
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Example: 12,000,000 / 9 = 1,333,333 stays under the cap of 1280*960*2 = 2,457,600, so 3
        // is kept.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }
}

/*
 * Stand-in for the Android-Image-Cropper library's com.theartofdev.edmodo.cropper.CropImage. A small
 * stand-in written from the app's calls, which only read a crop activity's result (nothing in the
 * app starts that activity): the request and error result codes, and the result carried by the
 * returned Intent (the image Uri as its data, a failure as a serializable extra).
 */
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    /** The result of a crop activity, or null when it returned no Intent. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Object error = data.getSerializableExtra(EXTRA_ERROR);
        return new ActivityResult(data.getData(), error instanceof Exception ? (Exception) error : null);
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}

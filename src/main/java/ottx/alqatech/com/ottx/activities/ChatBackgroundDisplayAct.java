/*
 * Previews a local image as a chat wallpaper beside a sample message bubble and, on Apply, stores
 * its path as the chat background. initialize reads the "local_media_url" path from the intent,
 * decodes it with getBitmap and turns it upright by its EXIF orientation in rotateImageIfRequired.
 * Apply writes the path to Settings.WALLPAPER_CHAT_BG and calls SaveSettings on the application
 * before finishing; back and Cancel finish without saving.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;

public class ChatBackgroundDisplayAct extends AppCompatActivity implements View.OnClickListener {
    ImageView me_image_message, background, backimage;
    TextView apply, cancel;
    String mediaUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_background_display);
        initialize();
    }

    private void initialize() {
        mediaUrl = getIntent().getStringExtra("local_media_url");
        me_image_message = findViewById(R.id.me_image_message);
        background = findViewById(R.id.background);
        backimage = findViewById(R.id.back_button);
        apply = findViewById(R.id.apply);
        cancel = findViewById(R.id.cancel);
        apply.setOnClickListener(this);
        cancel.setOnClickListener(this);

        Picasso.get().load(R.drawable.german).resize(300, 200).error(R.drawable.german).placeholder(R.drawable.german).into(me_image_message);
        backimage.setOnClickListener(this);
        // If the file cannot be opened for its EXIF data, the IOException lands here and the error
        // drawable is shown instead.
        try {
            Bitmap bitmap = rotateImageIfRequired(this, mediaUrl);
            background.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            background.setBackgroundResource(R.drawable.error_image_loading);

        }

    }

    /**
     * Decodes the file, then reads its EXIF orientation and rotates by 90, 180 or 270 degrees to
     * match; any other value, including mirrored orientations, returns the bitmap as decoded.
     */
    private Bitmap rotateImageIfRequired(Context context, String selectedImage) throws IOException {

        // Load bitmap with holding the image wrong direction
        Bitmap image = getBitmap(selectedImage);
        File selectedImageFile = new File(selectedImage);
        InputStream input = context.getContentResolver().openInputStream(Uri.fromFile(selectedImageFile));

        ExifInterface ei = null;

        try {
            // The stream-based ExifInterface constructor exists from API 24, so older devices read
            // the tags from the file path; the finally block closes the stream either way.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ei = new ExifInterface(input);
            } else {
                ei = new ExifInterface(selectedImageFile.getAbsolutePath());
            }
        } finally {
            if (input != null) {
                input.close();
            }
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                image = rotateImage(image, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                image = rotateImage(image, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                image = rotateImage(image, 270);
                break;
        }
        return image;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The true flag filters while transforming; for 90 or 270 degrees width and height swap,
        // e.g. 400x300 becomes 300x400.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Returns null when the file cannot be opened or decoded; exceptions are only printed.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.apply:
                // The path string is what gets saved, not the rotated bitmap shown here.
                Settings.WALLPAPER_CHAT_BG = mediaUrl;
                ((MyApplication) getApplicationContext()).SaveSettings();
                Toast.makeText(this, getResources().getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }
}

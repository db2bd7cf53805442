/*
 * Lets the user crop an image file given by path and reports the outcome to the caller through
 * setResult: a cropped image, a request to retake, or a cancellation. initializeViews reads the
 * "from" and "file" extras, builds the source Uri, configures the crop view and wires the buttons.
 * The crop view's save and error listeners are what finish the screen after a crop. Pressing
 * use_photo sets croppedUri before starting the crop, and the save listener reads it later, so
 * that order must hold.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.shape.CropIwaRectShape;

import java.io.File;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.constants.Constants;

public class CropperActivity extends AppCompatActivity {


    ImageView back_button;
    TextView btnDone, back_text;
    CropIwaView crop_view;
    Button  retake;
    Button use_photo;

    /**
     * Source path from the "file" extra; when the extra is missing or empty, uri below stays null.
     */
    String filePath = "";
    Uri uri=null;
    /**
     * Only tested for null in use_photo; it is non-null once temp file creation succeeds, even
     * though the file itself is deleted right after.
     */
    File mediaFile =null;
    /**
     * Set by use_photo just before crop() and read by the save listener.
     */
    Uri croppedUri=null;

    /**
     * Echoed back unchanged in the retake result.
     */
    String from="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cropper);
        initializeViews();
    }

    private void initializeViews() {
        Intent intent  =getIntent();
        if (intent!=null){
            from= intent.getStringExtra("from");
            filePath= intent.getStringExtra("file");
            // The Uri is built only for a non-empty path; otherwise setImageUri below receives
            // null.
            if (!TextUtils.isEmpty(filePath)){
                uri=Uri.fromFile(new File(filePath));
            }
        }
        try {

            // createTempFile reserves a unique name in Constants.Image_folder and the file is
            // deleted straight away, so what matters afterwards is that mediaFile is non-null. If
            // creation throws, mediaFile stays null and use_photo only logs.
            mediaFile = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", Constants.Image_folder);

            Log.e("mediaFile", "mediaFile.getAbsolutePath() : " + mediaFile.getAbsolutePath());
            Log.e("mediaFile", "mediaFile size : " + (int) ((mediaFile.length()) / 1024));
            mediaFile.delete();
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("Exception", "generating mediaFile" + e.getMessage());
        }

        back_button = (ImageView) findViewById(R.id.back_button);
        btnDone = (TextView) findViewById(R.id.btnDone);
        crop_view = (CropIwaView) findViewById(R.id.crop_view);
        back_text = (TextView) findViewById(R.id.back_text);
        retake = (Button) findViewById(R.id.retake);
        use_photo = (Button) findViewById(R.id.use_photo);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       crop_view.setImageUri(uri);
        // Configures a rectangular crop shape with no grid; apply() commits the chained overlay
        // settings.
        crop_view.configureOverlay()
                .setDynamicCrop(false)
                .setCropShape(new CropIwaRectShape(crop_view.configureOverlay()))
                .setShouldDrawGrid(false)
                .setDynamicCrop(true)
                .apply();



        // Retake still returns RESULT_OK, with local_media_url set to the literal "retake" instead
        // of a path, plus the from value; the caller has to check for that marker.
        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent(CropperActivity.this, MyProfileActivity.class);
                resultIntent.putExtra("local_media_url","retake");
                resultIntent.putExtra("from",from);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        // The bitmapUri argument is not used; croppedUri is reported instead, and it is the same
        // Uri given to CropIwaSaveConfig.
        crop_view.setCropSaveCompleteListener(new CropIwaView.CropSaveCompleteListener() {
            @Override
            public void onCroppedRegionSaved(Uri bitmapUri) {

                Intent resultIntent = new Intent(CropperActivity.this, MyProfileActivity.class);
                resultIntent.putExtra("local_media_url",croppedUri.toString());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }
        });

        // Any crop failure ends the screen with RESULT_CANCELED and an intent without extras.
        crop_view.setErrorListener(new CropIwaView.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                Intent resultIntent = new Intent(CropperActivity.this, MyProfileActivity.class);
                setResult(Activity.RESULT_CANCELED, resultIntent);
                finish();
            }
        });
        use_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaFile!=null)
                {

                    // the cropped result is written over the source file
                    croppedUri=Uri.fromFile(new File(filePath));

                    // Saves as PNG at quality 100; the outcome arrives through the save or error
                    // listener above.
                    crop_view.crop(new CropIwaSaveConfig.Builder(croppedUri)
                            .setCompressFormat(Bitmap.CompressFormat.PNG)
                            .setQuality(100)
                            .build());
                }
                else
                {
                    Log.e("mediaFile","is null");

                }





            }
        });
    }


    /**
     * Returns a new bitmap mirrored left to right: preScale(-1, 1) negates x, and createBitmap
     * applies that matrix over the full width and height with filtering on.
     */
    public static Bitmap flip(Bitmap d)
    {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap src = d;
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, d.getWidth(), d.getHeight(), m, true);
        return dst;
    }
}

package ottx.alqatech.com.ottx.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.TouchImageView;

/**
 * Full-screen, zoomable view of one chat image. Extras: "url" (a local file path when "islocal" is
 * true, otherwise a web address) and "name" (shown in the top bar). The image view carries the
 * transition name "profile" that the callers' shared-element animation uses.
 */
public class ImagePreviewScreen extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview_screen);

        findViewById(R.id.back_button).setOnClickListener(this);
        TextView nameView = findViewById(R.id.txt_image_name);
        TouchImageView imageView = findViewById(R.id.image_preview);
        ViewCompat.setTransitionName(imageView, "profile");

        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        boolean isLocal = getIntent().getBooleanExtra("islocal", false);

        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        nameView.setOnClickListener(this);

        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .fitCenter()
                .error(R.drawable.error_image_loading);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.error_image_loading);
        } else if (isLocal) {
            Glide.with(this).load(new File(url)).apply(options).into(imageView);
        } else {
            Glide.with(this).load(url).apply(options).into(imageView);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button || id == R.id.txt_image_name) {
            // Runs the shared-element return animation where one was used.
            supportFinishAfterTransition();
        }
    }
}

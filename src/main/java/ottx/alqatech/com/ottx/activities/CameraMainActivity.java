/*
 * Runs a camera screen with a photo mode and a video mode, and switches which of the shutter,
 * record and stop buttons are visible as the user changes mode or starts recording. The flash
 * button cycles its icon through off, on and auto. While recording, a two-minute countdown runs
 * and its text is shown on screen. An intent extra can lock the screen to photo-only use. Captured
 * image bytes go to a timestamped .jpg, and a video file path from onVideo is handed back to the
 * caller through setResult before the activity finishes. The mCapturingPicture and mCapturingVideo
 * flags keep a second capture from starting while one is in progress. isTimerRunning tracks the
 * countdown so that stopping or pausing cancels it and resets the display.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.FloatSeekBar;
import ottx.alqatech.com.ottx.constants.Constants;

/**
 * Handles every button click itself in onClick, which dispatches on the clicked view's id.
 */
public class CameraMainActivity extends Activity implements View.OnClickListener {

    private boolean isVideoSession = true;

    /**
     * Set when a capture begins and cleared in onPicture or onVideo. While either flag is true,
     * captureVideo returns early, and capturePhoto ignores repeated taps while a picture is
     * pending.
     */
    private boolean mCapturingPicture;
    private boolean mCapturingVideo = false;
    private ImageView mStillshot;
    private ImageView startVideo;
    private ImageView mVideoStop;
    private ImageView mButtonGallery;
    private ImageView switch_camera;
    private ImageView mFlash;

    private TextView video_layout;
    private TextView photo_layout;
    private ImageView mBackButton;
    private ImageView plusButton;
    private ImageView minusButton;

    /**
     * Flash states cycle off (0) to on (1) to auto (2) and back to off. flash_mode holds the
     * current state and starts at off.
     */
    private int flash_off_mode = 0;
    private int flash_on_mode = 1;
    private int flash_auto_mode = 2;
    private int flash_mode = flash_off_mode;
    private TextView RecordDuration;
    /**
     * Reset to 0.0 each time the facing button is tapped.
     */
    FloatSeekBar thisseekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_main);
        // Must run after setContentView, because findViewById searches the inflated layout and
        // would return null before it.
        initView();
    }

    private void initView() {
        mBackButton = findViewById(R.id.back_button_img);
        mBackButton.setOnClickListener(this);
        mFlash = findViewById(R.id.flash);
        plusButton = findViewById(R.id.plus_button);
        minusButton = findViewById(R.id.minus_button);
        thisseekBar = findViewById(R.id.seekbar);
        mFlash.setOnClickListener(this);
        RecordDuration = findViewById(R.id.recordDuration);
        thisseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                thisseekBar.isPressed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        switch_camera = findViewById(R.id.facing);
        switch_camera.setOnClickListener(this);
        startVideo = findViewById(R.id.video);
        startVideo.setOnClickListener(this);
        mVideoStop = findViewById(R.id.video_stop);
        mVideoStop.setOnClickListener(this);
        mStillshot = findViewById(R.id.stillshot);
        mStillshot.setOnClickListener(this);
        mButtonGallery = findViewById(R.id.button_gallery);
        mButtonGallery.setOnClickListener(this);

        video_layout = findViewById(R.id.video_button);
        video_layout.setOnClickListener(this);
        photo_layout = findViewById(R.id.photo_button);
        photo_layout.setOnClickListener(this);

        // The default state is video mode, with the record button shown and the shutter and stop
        // buttons hidden.
        mStillshot.setVisibility(View.GONE);
        startVideo.setVisibility(View.VISIBLE);
        mVideoStop.setVisibility(View.GONE);
        switch_camera.setVisibility(View.VISIBLE);
        mButtonGallery.setVisibility(View.VISIBLE);
        mFlash.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is compared case-insensitively with PROFILE_PICTURE_VALUE, and a missing
            // or empty extra leaves video mode in place. On a match the video tab is hidden and
            // the photo tab is disabled, so the user cannot leave photo mode.
            String sessionType = intent.getStringExtra(Constants.PROFILE_PICTURE);
            if (!TextUtils.isEmpty(sessionType) && sessionType.equalsIgnoreCase(Constants.PROFILE_PICTURE_VALUE)) {
                changeView(true);
                video_layout.setVisibility(View.GONE);
                photo_layout.setClickable(false);
                photo_layout.setEnabled(false);
                mStillshot.setVisibility(View.VISIBLE);
                mVideoStop.setVisibility(View.GONE);
                startVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights the chosen tab with a blue background and white text, and gives the other tab a
     * transparent background and blue text.
     */
    private void changeView(boolean isPhotoSession) {
        if (isPhotoSession) {
            photo_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_color));
            photo_layout.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            video_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            video_layout.setTextColor(ContextCompat.getColor(this, R.color.blue_color));

        } else {
            video_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_color));
            video_layout.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            photo_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            photo_layout.setTextColor(ContextCompat.getColor(this, R.color.blue_color));
        }
    }

    /**
     * Picks the icon from the flash_mode field rather than the argument, so the field must be
     * updated first, as onClick does.
     */
    private void changeViewsOfFlash(int flash_Mode) {
        if (this.flash_mode == flash_off_mode) {
            mFlash.setImageResource(R.drawable.mcam_action_flash_off);
        } else if (this.flash_mode == flash_on_mode) {
            mFlash.setImageResource(R.drawable.mcam_action_flash);
        } else if (this.flash_mode == flash_auto_mode) {
            mFlash.setImageResource(R.drawable.mcam_action_flash_auto);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flash: {
                // Advances one step in the cycle; for example, a mode of 1 (on) becomes 2 (auto).
                if (flash_mode == flash_off_mode) {
                    flash_mode = flash_on_mode;
                } else if (flash_mode == flash_on_mode) {
                    flash_mode = flash_auto_mode;
                } else if (flash_mode == flash_auto_mode) {
                    flash_mode = flash_off_mode;
                }

                changeViewsOfFlash(flash_mode);
                break;
            }
            case R.id.back_button_img: {
                finish();
                break;
            }
            case R.id.video_button: {
                changeView(false);
                mStillshot.setVisibility(View.GONE);
                mVideoStop.setVisibility(View.GONE);
                startVideo.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.photo_button: {
                changeView(true);
                mStillshot.setVisibility(View.VISIBLE);
                mVideoStop.setVisibility(View.GONE);
                startVideo.setVisibility(View.GONE);
                break;
            }
            case R.id.facing: {
                toggleCamera();
                thisseekBar.setValue(0.0F);
                break;
            }
            case R.id.video: {
                // Acts only when not already recording. It starts the file setup and the
                // two-minute countdown, swaps the record button for stop, and hides or disables
                // the gallery, tabs and camera switch so the mode cannot change mid-recording.
                if (!mCapturingVideo) {
                    captureVideo();
                    if (countDownTimerLocal != null) {
                        countDownTimerLocal.start();
                    }
                    mStillshot.setVisibility(View.GONE);
                    startVideo.setVisibility(View.GONE);
                    mVideoStop.setVisibility(View.VISIBLE);
                    mButtonGallery.setEnabled(false);
                    photo_layout.setEnabled(false);
                    video_layout.setEnabled(false);
                    switch_camera.setVisibility(View.GONE);
                    mButtonGallery.setVisibility(View.GONE);

                }
                break;
            }
            case R.id.stillshot: {
                capturePhoto();
                break;
            }
            case R.id.video_stop: {
                if (mCapturingVideo) {
                    // CountDownTimer.cancel does not invoke onFinish, so this branch resets the
                    // flag and the "00:00" text itself.
                    if (countDownTimerLocal != null && isTimerRunning) {
                        countDownTimerLocal.cancel();
                        isTimerRunning = false;
                        RecordDuration.setText("00:00");
                    }

                }
                break;
            }
        }


    }

    private void toggleCamera() {

    }

    /**
     * Shows a toast, then returns if any capture is active. Otherwise it marks video capture in
     * progress, creates the video folder if absent, and creates an empty .mp4 whose name starts
     * with "VID_" plus the current milliseconds. createTempFile inserts a random part before the
     * suffix. Failures are logged, not thrown.
     */
    private void captureVideo() {
        Toast.makeText(this, "session picture", Toast.LENGTH_SHORT).show();

        if (mCapturingPicture || mCapturingVideo) return;
        mCapturingVideo = true;
        try {
            File folder = Constants.Video_folder;
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String timeStamp = "VID_" + System.currentTimeMillis();
            File.createTempFile(timeStamp,
                    ".mp4",
                    folder);
        } catch (Exception e) {
            String message = e.toString();
            Log.e("Image Capturing", message);
        }
    }

    /**
     * Disables the gallery button and both tabs until onPicture enables them again.
     */
    private void capturePhoto() {
        if (mCapturingPicture) return;
        mCapturingPicture = true;
        mButtonGallery.setEnabled(false);
        photo_layout.setEnabled(false);
        video_layout.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the UI to the idle video state and clears the recording flag. It then sends the file
     * path under "local_media_url", with msg_type "Video", as RESULT_OK. setResult comes before
     * finish so the caller receives the data.
     */
    private void onVideo(final File videoFile) {
        mCapturingVideo = false;
        mStillshot.setVisibility(View.GONE);
        startVideo.setVisibility(View.VISIBLE);
        mVideoStop.setVisibility(View.GONE);
        switch_camera.setVisibility(View.VISIBLE);
        mButtonGallery.setVisibility(View.VISIBLE);
        mButtonGallery.setEnabled(true);
        photo_layout.setEnabled(true);
        video_layout.setEnabled(true);
        Intent intent = new Intent();
        intent.putExtra("msg_type", "Video");
        intent.putExtra("local_media_url", videoFile.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ANDs every grant result together, so an empty results array leaves the value true.
        boolean allPermissionsGranted = true;
        for (int grantResult : grantResults) {
            allPermissionsGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
        }

    }

    @Override protected void onPause() {
        super.onPause();
        // Stops the countdown when the screen leaves the foreground, so ticks no longer update the
        // text while paused.
        if(countDownTimerLocal!=null) {
            if (isTimerRunning) {
                countDownTimerLocal.cancel();
                RecordDuration.setText("00:00");
                isTimerRunning = false;
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Clears the picture flag and re-enables the controls, then writes the bytes to a file named
     * "IMG_" plus the current milliseconds, with a .jpg suffix, in the image folder. The bytes are
     * read back from the static weak reference straight away. A null picture gives null data, so
     * the write throws and the error is only logged.
     */
    private void onPicture(byte[] picture) {
        mCapturingPicture = false;
        mButtonGallery.setEnabled(true);
        photo_layout.setEnabled(true);
        video_layout.setEnabled(true);

        image = picture != null ? new WeakReference<byte[]>(picture) : null;
        byte[] imageData = image != null ? image.get() : null;
        try {
            File folder = Constants.Image_folder;
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String mediaFormat = ".jpg";
            String timeStamp = "IMG_" + System.currentTimeMillis();
            File videoFile =
                    File.createTempFile(timeStamp,
                            mediaFormat,
                            folder);
            writeBytesToFile(videoFile, imageData);
        } catch (Exception e) {
            String message = e.toString();
            Log.e("Image Capturing", message);
        }
    }

    private static WeakReference<byte[]> image;

    /**
     * Closes the stream in finally even when the write throws, and swallows errors from flush or
     * close. The result is set and the activity finishes only after a successful write. If the
     * write throws, the exception reaches the caller and the screen stays open.
     */
    private void writeBytesToFile(File file, byte[] bytes) throws IOException {
        BufferedOutputStream bos = null;

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }

        // The intent names CustomImagePreview but is given to setResult, not startActivity, so it
        // goes back to the caller with its extras instead of being launched.
        Intent intent = new Intent(this, CustomImagePreview.class);
        intent.putExtra("msg_type", "Image");
        intent.putExtra("local_media_url", file.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Becomes true on the first tick, which CountDownTimer delivers right after start(). It
     * becomes false on finish or at either cancel site, and it gates cancellation in the stop
     * handler and onPause.
     */
    private boolean isTimerRunning = false;
    // Counts down the two-minute video recording limit, one tick per second
    CountDownTimer countDownTimerLocal = new CountDownTimer(120000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Seconds are split into zero-padded minutes and seconds. With 65000 ms left this
            // shows "01:05", and with 5000 ms it shows "00:05".
            long secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            RecordDuration.setText(String.format(Locale.US, "%02d:%02d", secondsLeft / 60, secondsLeft % 60));
            // Setting the flag on each tick keeps it true for the whole countdown.
            isTimerRunning = true;
        }

        // Runs only when the full 120 s elapse, not after cancel().
        public void onFinish() {
            RecordDuration.setText("00:00");
            isTimerRunning = false;
        }
    };

}

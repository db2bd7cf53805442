/*
 * Runs a full-screen camera screen that takes one photo, or one video of up to 60 seconds, and
 * hands the saved file's path back to the caller through setResult before finishing. Button taps
 * go through onClick into capturePhoto, captureVideo, toggleCamera and stopCamera. The CameraView
 * listener delivers results to onPicture, which saves the JPEG through writeBytesToFile, or to
 * onVideo. The flags mCapturingPicture and mCapturingVideo are shared by these paths to block
 * overlapping captures. During recording a progress-circle thread and a one-second countdown run,
 * and an incoming call, screen-off or leaving the app stops the recording, or closes the screen
 * when nothing is recording.
 */
package ottx.alqatech.com.ottx.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.FloatSeekBar;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.constants.Constants;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, ControlView.Callback {

    private ImageButton flashLight;
    private ImageButton btn_gallery;
    private CircularProgressBar circle;
    /**
     * Progress step of the recording circle, written by the background thread in
     * startCircleanimation and read by the runnables it posts to the UI thread; setting it to 101
     * ends that thread's loop.
     */
    private int pStatus;
    private Handler handler = new Handler();
    /**
     * Set by stopCircleAnimation; the next runnable posted by the circle thread sees it and ends
     * the loop instead of drawing.
     */
    private boolean isStop;
    private ImageView back_button;
    private TextView RecordDuration, ratioTv;
    private CameraView camera;
    /**
     * flashOn mirrors the flash last set in onClick so the next tap flips it; isTimerRunning
     * becomes true only on the first countdown tick, so the cancel code elsewhere skips a timer
     * that has not ticked yet.
     */
    private boolean mCapturingPicture, flashOn, isTimerRunning = false;
    /**
     * True from captureVideo's guard until stopCamera, onVideo or a failed file creation clears
     * it; while true, captureVideo returns early and onPicture discards any picture.
     */
    private boolean mCapturingVideo;
    private Size mCaptureNativeSize;
    TelephonyManager tm;
    CallStateListener callStateListener;
    FloatSeekBar thisseekBar;
    /**
     * Filled together with mCaptureNativeSize by capturePhoto and cleared in onPicture.
     */
    private long mCaptureTime;
    /**
     * Static holder through which onPicture passes the JPEG bytes on before writing them.
     */
    private static WeakReference<byte[]> image;
    /**
     * Parsed from the "rcontact_jid" extra; stays null when that extra is absent and is passed as
     * it is to MessageUtils on countdown ticks.
     */
    private Jid contactJid;
    /**
     * Time of the last MessageUtils call from the countdown; starting at 0 makes the first tick
     * send right away.
     */
    private long millisOfCurrentTime = 0;
    /**
     * Registered in onCreate for ACTION_SCREEN_OFF and unregistered in onDestroy.
     */
    LockScreenReceiver lockScreenReceiver = new LockScreenReceiver();


    @SuppressLint("LogNotTimber")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested on the window before setContentView inflates the
        // camera layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_camera);

        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);

        circle = findViewById(R.id.progress_bar);

        // Call-state listening set up here is undone with LISTEN_NONE in onDestroy, and the
        // receiver registered below is removed there too.
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(lockScreenReceiver, filter);

        camera = findViewById(R.id.camera);
        RecordDuration = findViewById(R.id.recordDuration);
        RecordDuration.setVisibility(View.GONE);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        ratioTv = findViewById(R.id.ratioTv);
        cameraListener();
        thisseekBar = findViewById(R.id.seekbar);
        addSeekBar();
        findViewById(R.id.capturePhoto).setOnClickListener(this);
        findViewById(R.id.captureVideo).setOnClickListener(this);
        findViewById(R.id.toggleCamera).setOnClickListener(this);
        flashLight = findViewById(R.id.flashLight);
        btn_gallery = findViewById(R.id.btn_gallery);
        flashLight.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
        findViewById(R.id.stop).setOnClickListener(this);

        Intent intent = getIntent();
        // A PROFILE_PICTURE extra equal to PROFILE_PICTURE_VALUE, case ignored, makes the screen
        // photo-only: the video button is hidden and the facing is switched once from the camera's
        // starting facing.
        if (intent != null) {
            String flag = getIntent().getStringExtra(Constants.PROFILE_PICTURE);
            if (getIntent().getStringExtra("rcontact_jid") != null) {
                contactJid = JidUtils.createJid(getIntent().getStringExtra("rcontact_jid"));
            }
            if (!TextUtils.isEmpty(flag) && flag.equalsIgnoreCase(Constants.PROFILE_PICTURE_VALUE)) {
                findViewById(R.id.captureVideo).setVisibility(View.GONE);
                toggleCamera();
            }
        }

        SizeSelector width = SizeSelectors.minWidth(1000);
        SizeSelector height = SizeSelectors.minHeight(2000);
        SizeSelector dimensions = SizeSelectors.and(width, height); // Matches sizes bigger than 1000x2000.
        SizeSelector ratio4_3 = SizeSelectors.aspectRatio(AspectRatio.of(1, 1), 0); // Matches 1:1 sizes.

        SizeSelector result = SizeSelectors.or(
                SizeSelectors.and(ratio4_3, dimensions), // Try to match both constraints
                ratio4_3, // If none is found, at least try to match the aspect ratio
                SizeSelectors.biggest() // If none is found, take the biggest
        );

        // One selector serves both pictures and videos, so recordings follow the same 1:1-first
        // choice as photos.
        camera.setPictureSize(result);
        camera.setVideoSize(result);

        Log.e("SizeSelector", "result: " + new Gson().toJson(result));
    }

    /**
     * Registers the listener through which CameraView reports results; photo bytes go to onPicture
     * and a finished video file goes to onVideo.
     */
    private void cameraListener() {
        camera.addCameraListener(new CameraListener() {
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
            }

            public void onCameraClosed() {
                super.onCameraClosed();
            }

            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
            }

            @SuppressLint("LogNotTimber")
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                Log.e("onPictureTaken", "getPictureSize: " + new Gson().toJson(camera.getPictureSize()));
                CameraActivity.this.onPicture(result.getData());
            }

            @SuppressLint("LogNotTimber")
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                Log.e("onVideoTaken", "getVideoSize: " + new Gson().toJson(camera.getVideoSize()));
                CameraActivity.this.onVideo(result.getFile());
            }

            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
            }

            public void onAutoFocusStart(@NonNull PointF point) {
                super.onAutoFocusStart(point);
            }

            public void onAutoFocusEnd(boolean successful, @NonNull PointF point) {
                super.onAutoFocusEnd(successful, point);
            }

            // Pinch zoom updates the bar and the label. CameraView zoom runs from 0 to 1; for
            // example 0.3 shows "2.0X" and 0.9 shows "5.0X", while a value on a band edge such as
            // 0.2, or in a gap such as 0.5, leaves the label as it was. Exceptions from the views
            // are swallowed.
            public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
                super.onZoomChanged(newValue, bounds, fingers);
                try {
                    thisseekBar.setValue(newValue);
                    double p = newValue;
                    if (p > 0.1 && p < 0.2) {
                        ratioTv.setText("1.0X");
                    } else if (p > 0.2 && p < 0.4) {
                        ratioTv.setText("2.0X");
                    } else if (p > 0.8 && p < 1) {
                        ratioTv.setText("5.0X");
                    }
                } catch (Exception e) {
                }
            }

            public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
                super.onExposureCorrectionChanged(newValue, bounds, fingers);
            }

            // Both the progress circle and the 60-second countdown start when the library reports
            // that recording began, which comes after captureVideo's 1000 ms delay rather than at
            // the tap.
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                startCircleanimation();
                if (countDownTimerLocal != null) {
                    countDownTimerLocal.start();
                }
            }

            // stopCircleAnimation also runs from stopCamera and onVideo, so it can run more than
            // once per recording; it only sets a flag and clears the circle.
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
                stopCircleAnimation();
            }
        });
    }

    @SuppressLint("LogNotTimber")
    private void addSeekBar() {
        thisseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("LogNotTimber")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is an int here, so the bands are 1–19 "1.0X", 21–39 "2.0X", 41–59
                // "3.0X", 61–79 "4.0X" and 81–99 "5.0X"; 0 and exact multiples of 20 leave the
                // label unchanged.
                double p = thisseekBar.getProgress();
                if (p > 0.1 && p < 20) {
                    ratioTv.setText("1.0X");
                } else if (p > 20 && p < 40) {
                    ratioTv.setText("2.0X");
                } else if (p > 40 && p < 60) {
                    ratioTv.setText("3.0X");
                } else if (p > 60 && p < 80) {
                    ratioTv.setText("4.0X");
                } else if (p > 80 && p < 100) {
                    ratioTv.setText("5.0X");
                }
                // Zoom is pushed to the camera only while the user presses the bar, so values set
                // from code, as in onZoomChanged, never send a zoom back to the camera.
                if (thisseekBar.isPressed()) {
                    camera.setZoom(thisseekBar.getValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Starts a background thread that raises pStatus by 1 every 620 ms and posts each value to the
     * UI thread; 100 steps of 620 ms take about 62 seconds, close to the 60000 ms video limit.
     */
    private void startCircleanimation() {
        isStop = false;
        pStatus = 0;
        new Thread(new Runnable() {
            public void run() {
                while (pStatus < 100) {
                    pStatus += 1;
                    handler.post(new Runnable() {
                        public void run() {
                            // Once isStop is set, the first runnable that sees it sets pStatus to
                            // 101, so the thread's while test fails after its current sleep.
                            if (isStop == false) {
                                circle.setProgress(pStatus);
                            } else {
                                pStatus = 101;
                            }
                        }
                    });
                    try {
                        Thread.sleep(620);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void stopCircleAnimation() {
        isStop = true;
        // The circle is cleared at once, while the thread ends only when one of its posted
        // runnables sees isStop.
        circle.setProgress(0.0f);
    }

    private void message(@NonNull String content, boolean important) {
        Toast.makeText(this, content, important ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    private void onPicture(byte[] jpeg) {
        // Cleared first so a new capture is allowed even when this picture is discarded below.
        mCapturingPicture = false;
        long callbackTime = System.currentTimeMillis();

        if (this.mCapturingVideo) {
            // The capture command was sent while recording a video: warn the user and return.
            message("Captured while taking video. Size=" + mCaptureNativeSize, false);
            return;
        }

        if (mCaptureTime == 0) mCaptureTime = callbackTime - 300;
        if (mCaptureNativeSize == null) mCaptureNativeSize = camera.getPictureSize();


        mCaptureTime = 0;
        mCaptureNativeSize = null;
        // A null jpeg leaves both image and imageData null.
        image = jpeg != null ? new WeakReference<>(jpeg) : null;
        byte[] imageData = null;
        if (image != null)
            imageData = image.get();
        // The JPEG goes to a new temp file in Constants.Image_folder, created first if missing,
        // named "IMG_" plus the current millis plus a generated suffix; any exception here,
        // including one from writeBytesToFile, is only logged and the activity stays open.
        try {
            if (!Constants.Image_folder.exists()) {
                Constants.Image_folder.mkdirs();
            }
            long name = System.currentTimeMillis();
            File imageFile = File.createTempFile("IMG_" + name, ".jpg", Constants.Image_folder);
            writeBytesToFile(imageFile, imageData);
        } catch (Exception ex) {
            Log.e("Image Capturing", ex.toString());
        }
    }

    /**
     * Runs once the recording file is ready, whether it was stopped by the stop button, a call,
     * screen-off, leaving the app or the 60000 ms limit; it restores the controls and returns the
     * path with msg_type "Video" as RESULT_OK.
     */
    private void onVideo(File media) {
        setVisibilyOfViews(View.VISIBLE);
        RecordDuration.setVisibility(View.GONE);
        findViewById(R.id.stop).setVisibility(View.INVISIBLE);
        this.mCapturingVideo = false;
        stopCircleAnimation();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("msg_type", "Video");
        returnIntent.putExtra("local_media_url", media.getPath());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Shows or hides the five capture controls together; callers set the stop button separately
     * because it takes the opposite visibility.
     */
    private void setVisibilyOfViews(int viewMode) {
        findViewById(R.id.capturePhoto).setVisibility(viewMode);
        findViewById(R.id.captureVideo).setVisibility(viewMode);
        findViewById(R.id.toggleCamera).setVisibility(viewMode);
        findViewById(R.id.btn_gallery).setVisibility(viewMode);
        findViewById(R.id.flashLight).setVisibility(viewMode);
    }

    /**
     * The ControlView.Callback hook accepts no change, returning false for every control.
     */
    @Override
    public boolean onValueChanged(@NonNull Control control, @NonNull Object value, @NonNull String name) {
        return false;
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_gallery:
                // setResult hands this intent to the caller instead of launching
                // CustomImagePreview, so the caller only learns msg_type "gallery".
                Intent returnIntent = new Intent(this, CustomImagePreview.class);
                returnIntent.putExtra("msg_type", "gallery");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.flashLight:
                // flashOn starts false, so the first tap sets Flash.ON and the drawable that goes
                // with it.
                if (!flashOn) {
                    camera.setFlash(Flash.ON);
                    changeViewsOfFlash(1);
                    flashOn = true;
                } else {
                    camera.setFlash(Flash.OFF);
                    changeViewsOfFlash(0);
                    flashOn = false;
                }
                break;
            case R.id.capturePhoto:
                capturePhoto();
                break;
            case R.id.captureVideo:
                RecordDuration.setVisibility(View.VISIBLE);
                captureVideo();
                break;
            case R.id.toggleCamera:
                // After switching facing, zoom is reset on both the bar and the camera, and the
                // label shows "0.0X", a text the seek-bar bands never produce.
                toggleCamera();
                thisseekBar.setValue(0);
                camera.setZoom(0);
                ratioTv.setText("0.0X");
                break;
            case R.id.stop:
                // Stop acts only while CameraView is recording; stopping leads to onVideoTaken and
                // from there to onVideo, which finishes the screen.
                if (camera.isTakingVideo()) {
                    stopCamera();
                    if (countDownTimerLocal != null && isTimerRunning) {
                        countDownTimerLocal.cancel();
                        RecordDuration.setText("00:00");
                        isTimerRunning = false;
                    }
                }
                break;
        }
    }

    /**
     * Restores the picture controls and stops the recording; the file itself arrives later through
     * onVideoTaken. Called from the stop button, onUserLeaveHint, the call listener and the
     * screen-off receiver.
     */
    private void stopCamera() {
        setVisibilyOfViews(View.VISIBLE);
        findViewById(R.id.stop).setVisibility(View.INVISIBLE);
        camera.stopVideo();
        RecordDuration.setVisibility(View.GONE);
        this.mCapturingVideo = false;
        stopCircleAnimation();
        camera.setMode(Mode.PICTURE);
    }

    private void changeViewsOfFlash(int i) {
        if (i == 0) {
            flashLight.setImageResource(R.drawable.flash_off);
        } else if (i == 1) {
            flashLight.setImageResource(R.drawable.btn_flash);
        }
    }

    private void capturePhoto() {
        // Mode is set to PICTURE before the guard; mCapturingPicture then blocks repeated taps
        // until onPicture runs, and the time and size noted here are cleared there.
        camera.setMode(Mode.PICTURE);
        if (mCapturingPicture) return;
        mCapturingPicture = true;
        mCaptureTime = System.currentTimeMillis();
        mCaptureNativeSize = camera.getPictureSize();

        camera.takePicture();
    }

    private void captureVideo() {
        setVisibilyOfViews(View.INVISIBLE);
        findViewById(R.id.stop).setVisibility(View.VISIBLE);
        camera.setMode(Mode.VIDEO);
        // Video mode is requested and checked at once; if the camera is not in VIDEO mode the
        // method returns after a toast.
        if (camera.getMode() != Mode.VIDEO) {
            message("Can't record video while session type is 'picture'.", false);
            return;
        }
        // Refuses to start while a photo is pending or a recording is already running.
        if (mCapturingPicture || mCapturingVideo) return;
        mCapturingVideo = true;

        File sampleDir = null;
        // If the output file cannot be created, the flag, views and mode set for recording are put
        // back to their picture state.
        try {
            if (!Constants.Video_folder.exists()) {
                Constants.Video_folder.mkdirs();
            }
            long name = System.currentTimeMillis();
            sampleDir = File.createTempFile("VID_" + name, ".mp4", Constants.Video_folder);
        } catch (Exception ex) {
            Log.e("Image Capturing", ex.toString());
            mCapturingVideo = false;
            setVisibilyOfViews(View.VISIBLE);
            findViewById(R.id.stop).setVisibility(View.INVISIBLE);
            RecordDuration.setVisibility(View.GONE);
            camera.setMode(Mode.PICTURE);
            return;
        }
        final File finalMediaFile = sampleDir;
        // Recording starts after a 1000 ms delay and is capped at 60000 ms, the same length as the
        // CountDownTimer that onVideoRecordingStart starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                camera.takeVideo(finalMediaFile, 60000);
            }
        }, 1000);
    }

    @SuppressLint("LogNotTimber")
    private void toggleCamera() {
        // A pending picture blocks switching; toggleFacing returns the new facing, and the flash
        // button is shown only for the back camera.
        if (mCapturingPicture) return;
        switch (camera.toggleFacing()) {
            case BACK:
                flashLight.setVisibility(View.VISIBLE);
                break;
            case FRONT:
                flashLight.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @SuppressLint("LogNotTimber")
    @Override
    protected void onUserLeaveHint() {
        // Leaving the app, for example with Home, stops an active recording and cancels its
        // countdown; with nothing recording the screen closes.
        if (camera.isTakingVideo()) {
            stopCamera();
            if (countDownTimerLocal != null && isTimerRunning) {
                countDownTimerLocal.cancel();
                RecordDuration.setText("00:00");
                isTimerRunning = false;
            }
        } else {
            finish();
        }
        super.onUserLeaveHint();
    }

    @SuppressLint("LogNotTimber")
    @Override
    protected void onResume() {
        super.onResume();
        // onResume opens the camera and onPause closes it, so the camera follows the visible
        // lifecycle; onRequestPermissionsResult also opens it if it is still closed.
        if (camera != null) {
            camera.open();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.close();
            // The countdown is cancelled here only if it has ticked at least once, since
            // isTimerRunning is set in onTick.
            if (countDownTimerLocal != null && isTimerRunning) {
                countDownTimerLocal.cancel();
                RecordDuration.setText("00:00");
                isTimerRunning = false;
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tm != null && callStateListener != null) {
            tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the empty catch absorbs that.
            unregisterReceiver(lockScreenReceiver);
        } catch (Exception e) {
        }
        if (camera != null) {
            camera.destroy();
        }
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // valid stays true only if every result is PERMISSION_GRANTED, so an empty grantResults
        // array also counts as granted.
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (valid && !camera.isOpened()) {
            camera.open();
        }
    }

    /**
     * Writes the bytes, announces the file to the media scanner twice, by broadcast and by
     * MediaScannerConnection, rewrites it with the bitmap returned by
     * Utilities.rotateImageIfRequired as JPEG quality 100, then returns the path as msg_type
     * "Image" and finishes.
     */
    private void writeBytesToFile(File file, byte[] bFile) throws IOException {
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bFile);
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
        Uri output = Uri.fromFile(file);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, output);
        sendBroadcast(mediaScanIntent);
        try {
            // scanFile returns without waiting; its callback only logs the orientation or shows a
            // toast and does not hold up the rewrite below.
            MediaScannerConnection.scanFile(this,
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                Log.e("orientation", "Utilities.getOrientation >  " + Utilities.getOrientation(CameraActivity.this, uri));
                            } else {
                                Utilities.showToastMsg(CameraActivity.this, "Uri Null");
                            }
                        }
                    });

            Bitmap imgFile = Utilities.rotateImageIfRequired(CameraActivity.this, file.getAbsolutePath());
            // The same file is overwritten with the recompressed bitmap; a failure here is only
            // logged, and the path is still returned below.
            try {
                OutputStream fos = new FileOutputStream(file);
                imgFile.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Log.e("rotationCheck", "successfully done");
                fos.flush();
                fos.close();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent returnIntent = new Intent(this, CustomImagePreview.class);
        // local_media_url carries the saved path, as it does for videos in onVideo.
        returnIntent.putExtra("msg_type", "Image");
        returnIntent.putExtra("local_media_url", file.getPath());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Reacts only to RINGING: a recording is stopped and its countdown cancelled, and with nothing
     * recording the screen closes; other call states are ignored.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (camera.isTakingVideo()) {
                    stopCamera();
                    if (countDownTimerLocal != null && isTimerRunning) {
                        countDownTimerLocal.cancel();
                        RecordDuration.setText("00:00");
                        isTimerRunning = false;
                    }
                } else {
                    finish();
                }
            }
        }
    }


    /**
     * Follows the same rule as the call listener, triggered by the ACTION_SCREEN_OFF broadcast
     * registered in onCreate.
     */
    public class LockScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (camera.isTakingVideo()) {
                    stopCamera();
                    if (countDownTimerLocal != null && isTimerRunning) {
                        countDownTimerLocal.cancel();
                        RecordDuration.setText("00:00");
                        isTimerRunning = false;
                    }
                } else {
                    finish();
                }

            }
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks to match the video length cap; onVideoRecordingStart
     * starts it, and the stop button, onPause, leaving the app, calls and screen-off cancel it.
     */
    CountDownTimer countDownTimerLocal = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are split into zero-padded minutes and seconds. For example, 59000 ms shows
            // "00:59", and 5000 ms shows "00:05".
            long secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            RecordDuration.setText(String.format(Locale.US, "%02d:%02d", secondsLeft / 60, secondsLeft % 60));
            // Sends at most once per 2000 ms, passing contactJid, "0" and false: with ticks at 0,
            // 1000, 2000 and 3000 ms, the sends fall at 0 and 3000 because exactly 2000 is not
            // greater than 2000, so about every third tick sends.
            if ((System.currentTimeMillis() - millisOfCurrentTime) > 2000) {
                millisOfCurrentTime = System.currentTimeMillis();
                MessageUtils.sendAudioRecordingStateChange(contactJid, "0", false);
            }
            isTimerRunning = true;
        }

        @Override
        public void onFinish() {
            // Runs only when the full 60000 ms pass without a cancel; it resets the display and
            // clears isTimerRunning.
            RecordDuration.setText("00:00");
            if (mCapturingVideo) {
            }
            isTimerRunning = false;
        }
    };
}

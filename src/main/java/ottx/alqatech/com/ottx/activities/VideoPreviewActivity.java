/*
 * Plays the video whose Uri arrives in the "video" extra, with a media controller anchored to the
 * view. When the player is prepared, it shows the video's real pixel size, resizes the view's
 * height to the video's aspect ratio at the current width, and starts playback. Tapping the video
 * starts it again only if it is not already playing.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import ottx.alqatech.com.ottx.R;

public class VideoPreviewActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        videoView = (VideoView) findViewById(R.id.video);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });
        MessageView actualResolution = (MessageView) findViewById(R.id.actualResolution);


        // getParcelableExtra returns null when the extra is absent, and that null is passed
        // straight to setVideoURI.
        Uri videoUri = getIntent().getParcelableExtra("video");
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);
        videoView.setMediaController(mc);
        Uri video = videoUri;
        videoView.setVideoURI(video);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                actualResolution.setTitle("Actual resolution");
                actualResolution.setMessage("" + mp.getVideoWidth() + " x " + mp.getVideoHeight());
                ViewGroup.LayoutParams vp = (ViewGroup.LayoutParams) videoView
                        .getLayoutParams();
                // keep the video's aspect ratio at the view's current width
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                // For example, a 1920x1080 video gives a proportion of about 1.78, so a view 720
                // px wide becomes 405 px tall. A view not yet laid out has width 0 and gets height
                // 0.
                vp.height = (int) ((float) videoView.getWidth() / videoProportion);
                videoView.setLayoutParams(vp);
                playVideo();
            }
        });

    }

    void playVideo() {
        // The guard stops a tap from restarting playback; after a pause, start() resumes from the
        // current position.
        if (videoView.isPlaying()) return;
        videoView.start();
    }
}

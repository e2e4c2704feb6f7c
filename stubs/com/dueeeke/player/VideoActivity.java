// Stand-in for the DKVideoPlayer screen (com.dueeeke.player): plays extra "url" in android.widget.VideoView.
// "direction" "1" or "landscape" turns the screen; "autoplay" and "full" are "1" or "true" to start at once
// and to hide the status bar.
package com.dueeeke.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String direction = intent.getStringExtra("direction");
        setRequestedOrientation("1".equals(direction) || "landscape".equals(direction)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isOn(intent.getStringExtra("full"))) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("url")));
        setContentView(videoView);
        if (isOn(intent.getStringExtra("autoplay"))) {
            videoView.start();
        }
    }

    private static boolean isOn(String value) {
        return "1".equals(value) || "true".equals(value);
    }
}

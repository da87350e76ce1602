/*
 * Plays the "url" extra in a full-screen VideoView with playback controls, titled with the "title"
 * extra, starting as soon as the activity is created.
 */
package com.evmeren.slsd.hzz.css.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the "url" extra under the "title" extra.
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        setContentView(videoView);
        // start is called right after the view is attached; playback begins once the video is
        // prepared.
        videoView.start();
    }
}

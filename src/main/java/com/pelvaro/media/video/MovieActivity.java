/*
 * Plays a video URI in a full-screen VideoView with a MediaController attached. The screen closes
 * when playback completes or an error occurs, and the video pauses when the activity pauses.
 */
package com.pelvaro.media.video;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelvaro.common.intents.AttachmentActivity;

/** Plays a video attachment (the intent's data URI) with the platform's media controls. */
public class MovieActivity extends AttachmentActivity {
    private VideoView videoView;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (uri == null) {
            finish();
            return;
        }
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.setOnCompletionListener(mp -> finish());
        // Returning true marks the error as handled by this listener, which closes the screen.
        videoView.setOnErrorListener((mp, what, extra) -> {
            finish();
            return true;
        });
        videoView.start();
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        // The null check covers an activity that finished in onMAMCreate before any view was
        // created. Nothing restarts the video on resume.
        if (videoView != null) {
            videoView.pause();
        }
    }
}

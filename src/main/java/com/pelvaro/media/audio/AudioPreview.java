package com.pelvaro.media.audio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvaro.common.intents.AttachmentActivity;

/** Plays an audio attachment (the intent's data URI) while the screen is open. */
public class AudioPreview extends AttachmentActivity {
    private MediaPlayer player;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (uri == null) {
            finish();
            return;
        }
        TextView title = new TextView(this);
        title.setText(uri.getLastPathSegment());
        setContentView(title);
        player = MediaPlayer.create(this, uri);
        if (player == null) {
            finish();
            return;
        }
        player.setOnCompletionListener(mp -> finish());
        player.start();
    }

    @Override
    public void onMAMDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onMAMDestroy();
    }
}

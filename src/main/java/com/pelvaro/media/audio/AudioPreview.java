/*
 * A screen that plays an audio URI with a MediaPlayer and shows a single line of text naming it.
 * The activity closes itself when there is no URI, when the player cannot be created or when
 * playback ends. The player follows the lifecycle: it resumes in onMAMResume, pauses in
 * onMAMPause, and is released in onMAMDestroy.
 */
package com.pelvaro.media.audio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvaro.common.intents.AttachmentActivity;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;

/** Plays an audio attachment (the intent's data URI) while the screen is open. */
public class AudioPreview extends AttachmentActivity {
    private MediaPlayer player;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Without a URI there is nothing to play or name, so the activity ends before any view is
        // built.
        if (uri == null) {
            finish();
            return;
        }
        TextView title = new TextView(this);
        title.setText(displayName());
        setContentView(title);
        player = MediaPlayer.create(this, uri);
        // MediaPlayer.create returns null when the source cannot be opened or prepared; the
        // activity then closes instead of showing a title with no sound.
        if (player == null) {
            finish();
            return;
        }
        // Playing to the end closes the screen.
        player.setOnCompletionListener(mp -> finish());
        player.start();
    }

    /** The attachment's file name; for another uri, its last part. */
    private String displayName() {
        // Only URIs of the attachment provider are looked up in the attachment table. If the
        // lookup finds no row, the name falls back to the URI's last path segment, as it does for
        // every other authority.
        if (AttachmentUtilities.ATTACHMENT_PROVIDER_URI.getAuthority().equals(uri.getAuthority())) {
            EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(this,
                    AttachmentUtilities.getAttachmentId(uri));
            if (attachment != null) {
                return attachment.mFileName;
            }
        }
        return uri.getLastPathSegment();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // The isPlaying check avoids restarting a player that is already running, for example on
        // the first resume right after onMAMCreate started it.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void onMAMPause() {
        // Pausing happens before super.onMAMPause, so the sound stops as the screen leaves the
        // foreground.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        super.onMAMPause();
    }

    @Override
    public void onMAMDestroy() {
        if (player != null) {
            // Releasing frees the player's native resources. Setting the field to null makes any
            // later lifecycle calls skip it.
            player.release();
            player = null;
        }
        super.onMAMDestroy();
    }
}

/*
 * Decodes an image URI into a Bitmap in one pass and shows it in an ImageView as the whole screen.
 * The screen closes when there is no URI, the stream fails, or the data is not a decodable image.
 */
package com.pelvaro.media.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelvaro.common.intents.AttachmentActivity;

import java.io.IOException;
import java.io.InputStream;

/** Shows an image attachment (the intent's data URI). */
public class ImagePreview extends AttachmentActivity {
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bitmap bitmap = null;
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // decodeStream returns null for data it cannot decode, and that case is handled
                // together with the exceptions below.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                bitmap = null;
            }
        }
        // A single null check covers three cases: no URI, a failed open or read, and undecodable
        // data.
        if (bitmap == null) {
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        // FIT_CENTER scales the whole image to fit the view and keeps its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        setContentView(imageView);
    }
}

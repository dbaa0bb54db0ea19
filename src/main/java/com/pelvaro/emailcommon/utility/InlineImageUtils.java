package com.pelvaro.emailcommon.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvaro.email.provider.MediaStoreProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Pictures placed inline in a message body or signature: picking, copying and drawing them. */
public final class InlineImageUtils {
    private InlineImageUtils() {
    }

    /** Lets the user pick a picture, or take one with the camera written to cameraOutput. */
    public static Intent createImagePickerIntent(Context context, Uri cameraOutput) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(pick, null);
        if (cameraOutput != null) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { capture });
        }
        return chooser;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        File file = MediaStoreProvider.getFile(context, uri);
        if (file != null) {
            return new FileInputStream(file);
        }
        return citrix.android.content.ContentResolver.openInputStream(
                citrix.android.content.Context.getContentResolver(context), uri);
    }

    private static OutputStream create(Context context, Uri uri) throws IOException {
        File file = MediaStoreProvider.getFile(context, uri);
        if (file != null) {
            file.getParentFile().mkdirs();
            return new FileOutputStream(file);
        }
        return context.getContentResolver().openOutputStream(uri);
    }

    /** Copies the content of source into target; returns whether all of it was copied. */
    public static boolean copyContent(Context context, Uri source, Uri target) {
        try (InputStream in = open(context, source); OutputStream out = create(context, target)) {
            if (in == null || out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The picture at uri as a drawable no wider than maxWidth (when maxWidth > 0), scaled down
     * keeping its proportions; null when it cannot be read.
     */
    public static Drawable getInlineDrawable(Context context, int maxWidth, Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (maxWidth > 0 && width > maxWidth) {
            height = Math.max(1, height * maxWidth / width);
            width = maxWidth;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * The picture at uri decoded at the smallest power-of-two reduction that keeps it at least
     * maxWidth wide (full size when maxWidth <= 0), to save memory; null when it cannot be read.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int maxWidth) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        int sampleSize = 1;
        while (maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = open(context, uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

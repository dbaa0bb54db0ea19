/*
 * Gives a resource as a bitmap: a bitmap drawable's own bitmap directly, or any other drawable
 * rendered at its intrinsic size into a new ARGB bitmap. It returns null when no drawable is
 * found.
 */
package com.pelvaro.emailcommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Loads a drawable resource as a bitmap, drawing vector and shape drawables into one.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // This is the drawable's bitmap itself, not a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; clamping to 1 keeps createBitmap from
        // getting a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}

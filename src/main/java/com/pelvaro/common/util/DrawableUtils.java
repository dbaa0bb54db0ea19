/*
 * Thin wrappers over the platform drawable and background calls, plus a version check; each
 * forwards straight to the framework, so context and view must be non-null.
 */
package com.pelvaro.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/** Drawable and background helpers shared by the common widgets. */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setViewBackground(View view, Drawable background) {
        setBackground(view, background);
    }

    /**
     * True from API level 19 on.
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

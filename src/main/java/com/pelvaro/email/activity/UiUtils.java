package com.pelvaro.email.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * Small view helpers of the mail screens.
 */
public class UiUtils {
    /** Dim that covers the screen behind an expanded floating action menu. */
    private static final int OVERLAY_COLOR = 0x99000000;

    private UiUtils() {
    }

    /**
     * Shows or hides the dim overlay of a menu container. While shown, the container takes the
     * clicks that would otherwise reach the views behind it.
     */
    public static void setOverlayShown(ViewGroup container, boolean shown) {
        container.setBackgroundColor(shown ? OVERLAY_COLOR : Color.TRANSPARENT);
        container.setClickable(shown);
    }

    public static int getColor(Context context, int colorRes) {
        return citrix.android.content.Context.getResources(context).getColor(colorRes, citrix.android.content.Context.getTheme(context));
    }
}

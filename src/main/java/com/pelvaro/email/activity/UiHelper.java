package com.pelvaro.email.activity;

import android.content.Context;
import android.view.View;

import com.pelvaro.common.FeatureFlags;

/**
 * The view helpers as the compose screen and the analytics reporter name them; they are
 * ViewUtils' helpers (inherited), with the few that those callers name differently.
 */
public class UiHelper extends ViewUtils {

    public static <T extends View> T findView(View parent, int viewId) {
        return findViewIn(parent, viewId);
    }

    public static void setVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static String formatSize(Context context, long size) {
        return formatFileSize(context, size);
    }

    /** Whether the feeds are kept out of view (the hide-manage-feeds flag). */
    public static boolean isFeedsHidden(Context context) {
        return FeatureFlags.isHideManageFeeds();
    }
}

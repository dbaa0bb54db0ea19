/*
 * Helpers that show or hide a toolbar's menu and share the screen width equally among the
 * toolbar's children.
 */
package com.pelvaro.emailcommon.toolbar;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import citrix.android.view.ViewGroup;

public class ToolbarUtils {
    public static final String TAG = "a";

    public static void equalizeItemWidths(Toolbar toolbar) {
        // The content insets are zeroed so the children can span the full width without start or
        // end padding.
        toolbar.setContentInsetsAbsolute(0, 0);

        // Uses the system display width, not the toolbar's own measured width.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Each child gets screenWidth / childCount pixels; for 1080 px and 4 children that is 270
        // px each, and integer division drops any remainder. The toolbar needs at least one child,
        // since zero would make this division throw.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(screenWidth / ViewGroup.getChildCount(toolbar), android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < ViewGroup.getChildCount(toolbar); i++) {
            View view = ViewGroup.getChildAt(toolbar, i);
            view.setLayoutParams(lp);
        }
    }

    public static void showMenu(Toolbar toolbar, int menuId) {
        if (toolbar != null) {
            // The old items are cleared first so inflateMenu does not add to them, and the widths
            // are then equalized over the new children.
            clearMenu(toolbar);
            toolbar.inflateMenu(menuId);
            toolbar.setVisibility(View.VISIBLE);
            equalizeItemWidths(toolbar);
        }
    }

    public static void hideToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            clearMenu(toolbar);
            toolbar.setVisibility(View.GONE);
        }
    }

    public static void clearMenu(Toolbar toolbar) {
        if (toolbar != null && toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
    }
}

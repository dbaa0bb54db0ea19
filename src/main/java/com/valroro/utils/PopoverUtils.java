package com.valroro.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;

/**
 * Closes the info pop-over that the document screens show for the selected item: a dialog
 * fragment added to the activity under the tag "InfoPopover".
 */
public final class PopoverUtils {

    /** The tag the screens show their info pop-overs under. */
    private static final String TAG = "InfoPopover";

    private PopoverUtils() {
    }

    /**
     * Dismisses the pop-over shown in the activity of the anchor view; allowStateLoss also
     * dismisses it after the activity saved its state. Nothing happens without an anchor or a
     * pop-over.
     */
    public static void dismiss(View anchor, boolean allowStateLoss) {
        if (anchor == null)
            return;
        Activity activity = ContextFinder.find(anchor.getContext(), Activity.class);
        if (activity == null)
            return;
        Fragment popover = activity.getFragmentManager().findFragmentByTag(TAG);
        if (popover instanceof DialogFragment) {
            if (allowStateLoss)
                ((DialogFragment) popover).dismissAllowingStateLoss();
            else
                ((DialogFragment) popover).dismiss();
        }
    }
}

package com.pelvaro.calendar;

import android.app.Activity;

import com.microsoft.intune.mam.client.app.MAMFragment;
import com.pelvaro.emailcommon.provider.Account;

/**
 * Base of the calendar's screens (EditEventFragment): the account the screen works in, and the
 * header, which subclasses refresh through updateHeader.
 */
public abstract class FragmentBase extends MAMFragment {
    protected Account account;
    /** The attachments of the item on screen, and the string that labels their count. */
    protected java.util.ArrayList<String> attachments;
    protected int attachmentsLabelRes;
    /** Whether the divider under the title header shows. */
    protected boolean titleDividerVisible;

    /** Rebuilds the host's action bar items; subclasses add the header parts of their own. */
    protected void updateHeader() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}

package com.pelvaro.contacts.util;

import android.content.Context;
import android.content.res.Configuration;

import com.pelvaro.mail.droid.cigna.R;

/**
 * Screen checks of the contacts screens.
 */
public final class ContactsUtils {
    private ContactsUtils() {
    }

    /** Whether the app runs with its tablet configuration. */
    public static boolean isTablet(Context context) {
        return citrix.android.content.Context.getResources(context).getBoolean(R.bool.tablet_config);
    }

    /** Whether the screen is of the large size class or above (foldables opened, tablets). */
    public static boolean isLargeScreen(Context context) {
        int size = citrix.android.content.Context.getResources(context).getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

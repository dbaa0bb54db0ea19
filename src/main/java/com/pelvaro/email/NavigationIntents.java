/*
 * Maps a navigation target to the Intent that opens its screen: settings, files, feeds, calendar,
 * contacts, the welcome screen, or the email activity for any other value. Each branch accepts
 * either a view id or a plain position, and every resulting Intent gets the same flags before it
 * is returned.
 */
package com.pelvaro.email;

import android.content.ComponentName;
import android.content.Intent;

import com.pelvaro.calendar.AllInOneActivity;
import com.pelvaro.contacts.activities.PeopleActivity;
import com.pelvaro.email.activity.EmailActivity;
import com.pelvaro.email.activity.FeedsActivity;
import com.pelvaro.email.activity.FilesExplorerActivity;
import com.pelvaro.email.activity.Welcome;
import com.pelvaro.email.activity.setup.Settings;
import com.pelvaro.mail.droid.cigna.R;

public class NavigationIntents
{
    // Accepts navigation view ids as well as the plain positions 0 to 5.
    public static Intent intentFor(int navId)
    {
        Intent localIntent;
        // Ids and positions share one int parameter, so each test compares against both forms.
        if ((navId == R.id.settings_image_button) || (navId == 3))
          localIntent = Settings.createEditIntent();
        else if ((navId == R.id.navigation_files) || (navId == 4))
        {
            // The files, feeds, welcome and email screens get an explicit component in this app's
            // package, while the other screens come from factory methods.
            localIntent = citrix.android.content.Intent.createObject();
            citrix.android.content.Intent.setComponent(localIntent, new ComponentName(Email.packageName, FilesExplorerActivity.class.getCanonicalName()));
        }
        else if ((navId == 5) || (navId == R.id.nav_feeds_container))
        {
            localIntent = citrix.android.content.Intent.createObject();
            citrix.android.content.Intent.setComponent(localIntent, new ComponentName(Email.packageName, FeedsActivity.class.getCanonicalName()));
        }
        else
        {
            if ((navId == 1) || (navId == R.id.nav_calendar_container))
                localIntent = AllInOneActivity.createCalendarIntent();
            else if ((navId == 2) || (navId == R.id.nav_contact_container))
                localIntent = PeopleActivity.createPeopleIntent();
            else if (navId == 0)
            {
                localIntent = citrix.android.content.Intent.createObject();
                citrix.android.content.Intent.setComponent(localIntent, new ComponentName(Email.packageName, Welcome.class.getCanonicalName()));
            }
            else
            {
                // Any value that matches no branch, including an unknown view id, falls through to
                // the email activity.
                localIntent = citrix.android.content.Intent.createObject();
                citrix.android.content.Intent.setComponent(localIntent, new ComponentName(Email.packageName, EmailActivity.class.getCanonicalName()));
            }
        }
        citrix.android.content.Intent.addFlags(localIntent, 537001984);
        return localIntent;
    }
}

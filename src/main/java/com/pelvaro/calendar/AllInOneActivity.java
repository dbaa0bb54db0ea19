package com.pelvaro.calendar;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.email.Email;
import com.pelvaro.email.activity.UpcomingMeetingsFragment;
import com.pelvaro.email.navigation.NavigationActivity;

/**
 * The calendar screen opened from the navigation drawer, the agenda widget's header and the event
 * editor: it lists the coming meetings of all accounts. The view extra tells which view was asked
 * for (the widget asks for 2, the agenda).
 */
public class AllInOneActivity extends NavigationActivity {
    public static final String EXTRA_VIEW = "view";

    /** Account id that stands for all accounts together. */
    private static final long ALL_ACCOUNTS = 1152921504606846976L;

    private static final String FRAGMENT_TAG = "UpcomingMeetingsFragment";

    public static Intent createCalendarIntent() {
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.setComponent(intent,
                new ComponentName(Email.packageName, AllInOneActivity.class.getName()));
        return intent;
    }

    public static Intent createCalendarIntent(int view) {
        Intent intent = createCalendarIntent();
        citrix.android.content.Intent.putExtra(intent, EXTRA_VIEW, view);
        return intent;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, UpcomingMeetingsFragment.newInstance(ALL_ACCOUNTS), FRAGMENT_TAG)
                    .commit();
        }
    }
}

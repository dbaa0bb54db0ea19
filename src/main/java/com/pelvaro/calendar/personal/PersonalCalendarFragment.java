/*
 * Shows the personal-calendar preference as a single switch whose first state comes from the
 * stored preference. Turning it on only requests READ_CALENDAR. The preference is stored and a
 * refresh with a new helper is started only once the grant arrives. Turning it off clears the
 * preference, unregisters the calendar listener and schedules a cleanup. A denied request flips
 * the switch back, which runs that same off path.
 */
package com.pelvaro.calendar.personal;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.microsoft.intune.mam.client.app.MAMFragment;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.mail.droid.cigna.R;

/**
 * The personal calendar setting (opened from the export/import screen): one switch that copies the
 * device calendars into the app's calendar (after READ_CALENDAR is granted) or removes the copies.
 */
public class PersonalCalendarFragment extends MAMFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Request code sent with the permission request and checked on the result, so results of other
     * requests are ignored.
     */
    private static final int REQUEST_READ_CALENDAR = 1;

    private Switch personalCalendarSwitch;

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        personalCalendarSwitch = new Switch(inflater.getContext());
        personalCalendarSwitch.setText(R.string.personal_calendar_setting_title);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not trigger onCheckedChanged.
        personalCalendarSwitch.setChecked(AccountPreferences.getInstance(getActivity()).isPersonalCalendar());
        personalCalendarSwitch.setOnCheckedChangeListener(this);
        return personalCalendarSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
        } else {
            AccountPreferences.getInstance(getActivity()).setPersonalCalendar(false);
            PersonalCalendarHelper.unregisterCalendarListener();
            new PersonalCalendarHelper().scheduleCleanup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_READ_CALENDAR) {
            return;
        }
        // An empty result array, as for a cancelled request, is treated like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AccountPreferences.getInstance(getActivity()).setPersonalCalendar(true);
            new CalendarRefreshTask().execute(new PersonalCalendarHelper());
        } else {
            // Unchecking fires onCheckedChanged(false), which also clears the preference,
            // unregisters the listener and schedules a cleanup.
            personalCalendarSwitch.setChecked(false);
        }
    }
}

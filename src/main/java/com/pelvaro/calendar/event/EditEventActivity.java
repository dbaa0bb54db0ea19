package com.pelvaro.calendar.event;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.email.Email;
import com.pelvaro.email.navigation.NavigationActivity;

/**
 * Hosts EditEventFragment, which reads the event to edit (or the new event's type) from this
 * activity's intent, and its extras (meeting type, modification type) as its arguments. The screen
 * closes when the editor is done.
 */
public class EditEventActivity extends NavigationActivity implements EditEventFragment.EditHost {
    /** Extra naming what kind of event a new-event intent creates (1: a plain event). */
    public static final String EXTRA_EVENT_TYPE = "eventType";

    private static final String FRAGMENT_TAG = "EditEventFragment";

    /**
     * An intent that opens the editor on a new event of the given type. It carries no context, so
     * it names this activity by the application's package (as the widget's pending intent needs).
     */
    public static Intent createNewEventIntent(int eventType) {
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.setComponent(intent,
                new ComponentName(Email.packageName, EditEventActivity.class.getName()));
        citrix.android.content.Intent.setAction(intent, Intent.ACTION_INSERT);
        citrix.android.content.Intent.putExtra(intent, EXTRA_EVENT_TYPE, eventType);
        return intent;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            EditEventFragment fragment = EditEventFragment.newInstance(null, getIntent());
            Bundle args = new Bundle();
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * The editor starts its pickers (invitees, conference, attachments) from this activity, so their
     * results come here: they are handed to the editor.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        android.app.Fragment editor = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (editor != null) {
            editor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEditFinished() {
        finish();
    }
}

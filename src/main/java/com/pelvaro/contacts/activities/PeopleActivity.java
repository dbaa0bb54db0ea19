package com.pelvaro.contacts.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pelvaro.contacts.ContactsBaseActivity;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.email.Email;

/**
 * The contacts screen opened from the navigation drawer: lists the contacts of the app's own store
 * by name; tapping one opens its details.
 */
public class PeopleActivity extends ContactsBaseActivity {
    private static final String[] PROJECTION = {"_id", "display_name", "lookup"};

    private Cursor cursor;

    public static Intent createPeopleIntent() {
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.setComponent(intent,
                new ComponentName(Email.packageName, PeopleActivity.class.getName()));
        return intent;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null,
                "display_name COLLATE LOCALIZED ASC");
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[] {"display_name"}, new int[] {android.R.id.text1}, 0));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (cursor != null && cursor.moveToPosition(position)) {
                startActivity(ContactDetailActivity.createViewIntent(this,
                        ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(2))));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}

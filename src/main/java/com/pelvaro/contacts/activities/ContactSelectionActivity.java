package com.pelvaro.contacts.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pelvaro.contacts.providers.ContactsContract;
import com.microsoft.intune.mam.client.app.MAMActivity;

/**
 * Contact picker: lists the contacts of the app's own store by name; picking one returns its
 * lookup uri as the result's data.
 */
public class ContactSelectionActivity extends MAMActivity {
    private static final String[] PROJECTION = {"_id", "display_name", "lookup"};

    private Cursor cursor;

    public static Intent createIntent(Context context) {
        return citrix.android.content.Intent.createObject(context, ContactSelectionActivity.class);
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
                Intent result = new Intent();
                result.setData(ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(2)));
                setResult(RESULT_OK, result);
            }
            finish();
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

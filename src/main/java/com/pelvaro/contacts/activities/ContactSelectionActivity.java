package com.pelvaro.contacts.activities;

import android.content.ContentUris;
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
 * lookup uri as the result's data. Asked for addresses (a PICK of email_v2, from compose's and the
 * event editor's add buttons), it lists the contacts' addresses under their names, and the picked
 * one comes back in the extras emailAddress, displayName and contactId (the data row's uri as data).
 */
public class ContactSelectionActivity extends MAMActivity {
    private static final String[] PROJECTION = {"_id", "display_name", "lookup"};
    private static final String[] EMAIL_PROJECTION = {"_id", "display_name", "data1", "contact_id"};
    private static final String EMAIL_TYPE = "vnd.android.cursor.dir/email_v2";

    private Cursor cursor;

    public static Intent createIntent(Context context) {
        return citrix.android.content.Intent.createObject(context, ContactSelectionActivity.class);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        int title = getIntent().getIntExtra("pickerTitle", 0);
        if (title != 0) {
            setTitle(title);
        }
        boolean emails = EMAIL_TYPE.equals(getIntent().getType());
        if (emails) {
            cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, EMAIL_PROJECTION, "mimetype=?",
                    new String[] {"vnd.android.cursor.item/email_v2"}, "display_name COLLATE LOCALIZED ASC, data1");
            list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                    new String[] {"display_name", "data1"}, new int[] {android.R.id.text1, android.R.id.text2}, 0));
        } else {
            cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null,
                    "display_name COLLATE LOCALIZED ASC");
            list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                    new String[] {"display_name"}, new int[] {android.R.id.text1}, 0));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (cursor != null && cursor.moveToPosition(position)) {
                Intent result = new Intent();
                if (emails) {
                    result.setData(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, cursor.getLong(0)));
                    result.putExtra("emailAddress", cursor.getString(2));
                    result.putExtra("displayName", cursor.getString(1));
                    result.putExtra("contactId", cursor.getInt(3));
                } else {
                    result.setData(ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(2)));
                }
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

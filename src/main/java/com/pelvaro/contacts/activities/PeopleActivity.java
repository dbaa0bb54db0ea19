package com.pelvaro.contacts.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pelvaro.contacts.ContactsBaseActivity;
import com.pelvaro.contacts.list.ContactFilter;
import com.pelvaro.contacts.list.ContactListState;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.email.Email;
import com.pelvaro.email.SearchView;
import com.pelvaro.mail.droid.cigna.R;

/**
 * The contacts screen opened from the navigation drawer: lists the contacts of the app's own store
 * by name, those whose name holds the text typed in its search field (ContactsActionBarController)
 * while it searches; tapping one opens its details.
 */
public class PeopleActivity extends ContactsBaseActivity implements ContactsActionBarController.ActionBarCallback {
    private static final String[] PROJECTION = {"_id", "display_name", "lookup"};

    private SimpleCursorAdapter adapter;
    private ContactsActionBarController actionBarController;

    public static Intent createPeopleIntent() {
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.setComponent(intent,
                new ComponentName(Email.packageName, PeopleActivity.class.getName()));
        return intent;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.people_activity);
        ListView list = findViewById(android.R.id.list);
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[] {"display_name"}, new int[] {android.R.id.text1}, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Cursor cursor = adapter.getCursor();
            if (cursor != null && cursor.moveToPosition(position)) {
                startActivity(ContactDetailActivity.createViewIntent(this,
                        ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(2))));
            }
        });
        actionBarController = new ContactsActionBarController(this, this, getSupportActionBar(),
                (SearchView) findViewById(R.id.search_view));
        // lists the contacts (onDataChanged)
        actionBarController.restoreState(savedInstanceState, new ContactListState(false, null));
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        actionBarController.saveState(outState);
    }

    /** Lists the contacts whose name holds the search text, all of them when there is none. */
    private void loadContacts() {
        String query = actionBarController.getQuery();
        boolean all = TextUtils.isEmpty(query);
        adapter.changeCursor(getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PROJECTION,
                all ? null : "display_name LIKE ?", all ? null : new String[] {"%" + query + "%"},
                "display_name COLLATE LOCALIZED ASC"));
    }

    @Override
    public void onSearchAction(SearchAction action) {
        loadContacts();
    }

    @Override
    public void onDataChanged() {
        loadContacts();
    }

    /** The tab shows one view, every account's contacts: there is no other view to pick. */
    @Override
    public void onViewPickerClicked() {
    }

    // The tab has no selection mode, so the bar's edit header (select all, cancel) never shows.
    @Override
    public void onSelectAll() {
    }

    @Override
    public void onDeselectAll() {
    }

    @Override
    public void onCancelSelection() {
    }

    /** No account filter: the tab lists every account's contacts (the bar's "all contacts" title). */
    @Override
    public ContactFilter getFilter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }
}

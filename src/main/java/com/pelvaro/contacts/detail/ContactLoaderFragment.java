package com.pelvaro.contacts.detail;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.pelvaro.contacts.ContactData;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * Headless fragment of the contact detail screen: loads the contact off the main thread and tells
 * its listener; the E key asks to edit the loaded contact, and its menu's Share asks to share it.
 */
public class ContactLoaderFragment extends MAMFragment {

    public interface ContactLoaderListener {
        void onContactLoaded(ContactData.Contact contact);

        void onContactNotFound();

        void onEditRequested(Uri contactLookupUri);

        void onInteractionRequested(Uri lookupUri);
    }

    private ContactLoaderListener listener;
    private ContactData.Contact contact;

    public void setListener(ContactLoaderListener listener) {
        this.listener = listener;
    }

    /** Loads the contact of uri; name and email stand in for a contact the store lacks. */
    public void loadContact(Uri uri, String name, String email) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ContactData.Contact loaded = ContactData.load(appContext, uri, name, email);
            handler.post(() -> {
                contact = loaded;
                if (listener == null) {
                    return;
                }
                if (loaded == null) {
                    listener.onContactNotFound();
                } else {
                    listener.onContactLoaded(loaded);
                }
            });
        }).start();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.menu_share_contact, Menu.NONE, R.string.contact_detail_share);
    }

    /** Share is offered for a stored contact (not a directory entry). */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_share_contact).setVisible(contact != null && !contact.isDirectoryEntry());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share_contact && contact != null && listener != null) {
            // the contact's own uri, which the vCard is written from (as the detail list's Send does)
            listener.onInteractionRequested(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** True once a contact has been loaded. */
    public boolean isReady() {
        return contact != null;
    }

    public boolean handleKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_E && contact != null && !contact.isDirectoryEntry() && listener != null) {
            listener.onEditRequested(contact.getLookupUri());
            return true;
        }
        return false;
    }
}

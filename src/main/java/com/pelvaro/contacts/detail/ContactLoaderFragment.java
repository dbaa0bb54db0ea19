package com.pelvaro.contacts.detail;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelvaro.contacts.ContactData;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * Headless fragment of the contact detail screen: loads the contact off the main thread and tells
 * its listener; the E key asks to edit the loaded contact.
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

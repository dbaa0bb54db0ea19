/*
 * Builds the contact detail screen from three fragments kept by the fragment manager under fixed
 * tags: a headless loader, the edit button and the detail list, the last two placed in the given
 * container. The constructor adds them on first creation. After a recreation, found by the
 * loader's tag, it only gives the detail listener back to the edit and list fragments. setContact
 * stores the loaded contact and passes it to whichever of those two fragments it finds by tag, and
 * the key handler reads that stored contact to send it as a vCard.
 */
package com.pelvaro.contacts.detail;

import android.app.Activity;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pelvaro.contacts.ContactData;
import com.pelvaro.contacts.activities.ContactDetailActivity;
import com.pelvaro.contacts.providers.ContactsContract;

/**
 * Lays out the contact detail screen: puts the loader, the edit action and the detail list into
 * the container (once; after a recreation it finds them again), wires them to the detail listener
 * and shows each loaded contact in them.
 */
public class ContactDetailLayoutController {
    private static final String TAG_LOADER = "ContactDetailLayoutController.loader";
    private static final String TAG_EDIT = "ContactDetailLayoutController.edit";
    private static final String TAG_LIST = "ContactDetailLayoutController.list";
    /**
     * Key under which onSaveInstanceState keeps addVip, so the constructor can restore it after a
     * recreation.
     */
    private static final String STATE_ADD_VIP = "ContactDetailLayoutController.addVip";

    private final FragmentManager fragmentManager;
    private final DetailListFragment.DetailListener detailListener;
    private final boolean addVip;
    private ContactData.Contact contact;

    public ContactDetailLayoutController(Activity activity, Bundle savedInstanceState, FragmentManager fragmentManager,
            View container, DetailListFragment.DetailListener detailListener, boolean layerPresentBelow, long accountId,
            boolean addVip, boolean isVip) {
        this.fragmentManager = fragmentManager;
        this.detailListener = detailListener;
        // A saved value wins over the argument; the argument is used only when there is no bundle
        // or the bundle lacks the key.
        this.addVip = savedInstanceState != null ? savedInstanceState.getBoolean(STATE_ADD_VIP, addVip) : addVip;

        // The loader's tag alone decides whether all three fragments are added; the loader is
        // added without a container, so it has no view.
        if (fragmentManager.findFragmentByTag(TAG_LOADER) == null) {
            DetailListFragment listFragment = new DetailListFragment();
            listFragment.setListener(detailListener);
            ContactEditFragment editFragment = new ContactEditFragment();
            editFragment.setListener(detailListener);
            // The edit fragment's view is added to the container before the list's;
            // commitAllowingStateLoss commits even after the state was saved, instead of throwing.
            fragmentManager.beginTransaction()
                    .add(new ContactLoaderFragment(), TAG_LOADER)
                    .add(container.getId(), editFragment, TAG_EDIT)
                    .add(container.getId(), listFragment, TAG_LIST)
                    .commitAllowingStateLoss();
        } else {
            DetailListFragment listFragment = (DetailListFragment) fragmentManager.findFragmentByTag(TAG_LIST);
            ContactEditFragment editFragment = (ContactEditFragment) fragmentManager.findFragmentByTag(TAG_EDIT);
            // Recreated fragments are new instances that do not keep the listener, so it is set
            // again here; either lookup may come back null and is then skipped.
            if (listFragment != null) {
                listFragment.setListener(detailListener);
            }
            if (editFragment != null) {
                editFragment.setListener(detailListener);
            }
        }
    }

    /** Shows the loaded contact. */
    public void setContact(ContactData.Contact contact) {
        // Kept for the key handler; a fragment that cannot yet be found by tag is skipped and does
        // not get this contact.
        this.contact = contact;
        DetailListFragment listFragment = (DetailListFragment) fragmentManager.findFragmentByTag(TAG_LIST);
        if (listFragment != null) {
            listFragment.setContact(contact);
        }
        ContactEditFragment editFragment = (ContactEditFragment) fragmentManager.findFragmentByTag(TAG_EDIT);
        if (editFragment != null) {
            editFragment.setContact(contact);
        }
    }

    /** The S key sends the stored contact as a vCard. */
    public ContactDetailActivity.KeyHandler getKeyHandler() {
        return keyCode -> {
            if (keyCode != KeyEvent.KEYCODE_S || contact == null || contact.isDirectoryEntry()) {
                return false;
            }
            // Path segment 2 of the lookup uri is taken as the lookup key; a path with fewer than
            // three segments yields none, and the key is then left unhandled.
            String lookupKey = contact.getLookupUri().getPathSegments().size() > 2
                    ? contact.getLookupUri().getPathSegments().get(2) : null;
            if (lookupKey == null) {
                return false;
            }
            detailListener.onSendContact(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey));
            return true;
        };
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_ADD_VIP, addVip);
    }
}

/*
 * Shows a single edit button on the contact detail screen and, on a tap, passes the current
 * contact's lookup uri to the detail listener; its visibility is worked out again whenever the
 * view is made or a contact is set.
 */
package com.pelvaro.contacts.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvaro.contacts.ContactData;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.contacts.activities.ContactDetailActivity;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * The contact detail's edit action: a button that opens the loaded contact in the editor, hidden
 * when the screen hides editing or the contact is not stored.
 */
public class ContactEditFragment extends MAMFragment {
    private DetailListFragment.DetailListener listener;
    private ContactData.Contact contact;
    private Button editButton;

    public void setListener(DetailListFragment.DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editButton = new Button(getActivity());
        editButton.setText(R.string.contact_detail_edit);
        // Does nothing until both a listener and a contact are set.
        editButton.setOnClickListener(v -> {
            if (listener != null && contact != null) {
                listener.onEditContact(contact.getLookupUri());
            }
        });
        updateVisibility();
        return editButton;
    }

    public void setContact(ContactData.Contact contact) {
        this.contact = contact;
        updateVisibility();
    }

    /**
     * setContact may come before the view exists, so this returns early then, and onMAMCreateView
     * applies the state later. The button shows only for a non-directory contact, and only when
     * the host, if it is a ContactDetailActivity, does not hide editing.
     */
    private void updateVisibility() {
        if (editButton == null) {
            return;
        }
        boolean editHidden = getActivity() instanceof ContactDetailActivity
                && ((ContactDetailActivity) getActivity()).isEditHidden();
        editButton.setVisibility(contact != null && !contact.isDirectoryEntry() && !editHidden ? View.VISIBLE : View.GONE);
    }
}

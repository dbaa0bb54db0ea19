/*
 * Shows a contact as a list: a non-selectable header with the display name, then one line per
 * email, phone and website row that has a data1 value, and optionally a certificate line last.
 * setContact rebuilds two parallel lists, the text of each line and the intent it fires. The
 * adapter wraps the text list directly, so a refresh only needs notifyDataSetChanged. A tap maps
 * the list position back to the intent list and hands the intent to the DetailListener, or the
 * certificate request for a null slot. The menu builds rows for adding the contact, or a uri for
 * sending it.
 */
package com.pelvaro.contacts.detail;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.contacts.ContactData;
import com.pelvaro.contacts.model.AccountWithDataSet;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.email.service.MailService;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.core.SMimeData;
import com.microsoft.intune.mam.client.app.MAMListFragment;

import java.util.ArrayList;

/**
 * The contact detail's list: the contact's name at its head (also the screen's title), then one
 * line per address, phone number and web page of the contact, and
 * the S/MIME certificate entry when there is one to show. A tap hands the matching intent (or the
 * certificate request) to the {@link DetailListener}. Its menu adds an address that no contact holds
 * to the contacts (imports it in the vCard flow), and sends a stored contact as a vCard.
 */
public class DetailListFragment extends MAMListFragment {

    /** What the detail list asks its screen to do. */
    public interface DetailListener {
        /**
         * Receives the intent built for a tapped email, phone or website line.
         */
        void onItemClicked(Intent intent);

        void onCreatePersonalCopy(ArrayList<ContentValues> values, AccountWithDataSet account);

        void onShowCertificate();

        /**
         * Read only when shouldShowCertificate is true and hasCertificate is false, to label the
         * certificate line.
         */
        SMimeData.ERR getCertificateError();

        boolean shouldShowCertificate();

        boolean hasCertificate();

        void onImportContact(ArrayList<ContentValues> addContentValues, AccountWithDataSet account);

        /**
         * Called from the Send menu item with the contact's content uri, and from the layout
         * controller's S key with a vCard uri.
         */
        void onSendContact(Uri mTextSmsUri);

        void onEditContact(Uri lookupUri);

        void onLocalContactAction(Uri localContactUri);

        void onAccountContactAction(Uri lookupUri, long accountId);
    }

    private static final String MIME_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String MIME_PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String MIME_WEBSITE = "vnd.android.cursor.item/website";

    private DetailListener listener;
    private TextView nameView;
    /**
     * Kept so that a header created after setContact still shows the name.
     */
    private String name;
    private ContactData.Contact contact;
    /**
     * Text of each line, parallel to intents: index i of both belongs to the same line.
     */
    private final ArrayList<String> lines = new ArrayList<>();
    /** The intent of each line; null for the certificate line. */
    private final ArrayList<Intent> intents = new ArrayList<>();

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        nameView = new TextView(getActivity());
        nameView.setText(name);
        // The header cannot be selected but still takes position 0, which onListItemClick
        // subtracts.
        getListView().addHeaderView(nameView, null, false);
        // The adapter is backed by lines itself, so setContact refills it in place.
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.menu_add_contact, Menu.NONE, R.string.contact_detail_add);
        menu.add(Menu.NONE, R.id.menu_send_contact, Menu.NONE, R.string.contact_detail_send);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Add is offered only for a directory entry and Send only for a stored contact; with no
        // contact yet, both are hidden.
        menu.findItem(R.id.menu_add_contact).setVisible(contact != null && contact.isDirectoryEntry());
        menu.findItem(R.id.menu_send_contact).setVisible(contact != null && !contact.isDirectoryEntry());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (listener == null || contact == null) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = getActivity().getIntent();
        if (item.getItemId() == R.id.menu_add_contact) {
            // the address's rows under the name the caller gave (a sender's), into the screen's account
            ArrayList<ContentValues> values = new ArrayList<>(contact.getDataRows());
            ContentValues nameRow = new ContentValues();
            nameRow.put("mimetype", "vnd.android.cursor.item/name");
            // The caller's name extra is used unless it is null or empty, and the contact's
            // display name otherwise.
            String given = intent.getStringExtra("name");
            nameRow.put("data1", given != null && !given.isEmpty() ? given : contact.getDisplayName());
            values.add(0, nameRow);
            // An ACCOUNT_ID of zero or less, including a missing extra, falls back to the default
            // account; if no account is found, the rows go out with a null account.
            long accountId = intent.getLongExtra("ACCOUNT_ID", 0);
            Account account = Account.restoreAccountWithId(getActivity(), accountId > 0 ? accountId : Account.getDefaultAccountId(getActivity()));
            AccountWithDataSet into = account == null ? null : new AccountWithDataSet(account.getEmailAddress(), MailService.ACCOUNT_TYPE, null);
            // vCardDataFlow chooses import over creating a personal copy; both get the same rows
            // and account.
            if (intent.getBooleanExtra("vCardDataFlow", false)) {
                listener.onImportContact(values, into);
            } else {
                listener.onCreatePersonalCopy(values, into);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_send_contact) {
            listener.onSendContact(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the contact's entries. */
    public void setContact(ContactData.Contact contact) {
        this.contact = contact;
        name = contact.getDisplayName();
        if (nameView != null) {
            nameView.setText(name);
        }
        if (getActivity() != null) {
            getActivity().setTitle(name);
        }
        lines.clear();
        intents.clear();
        for (ContentValues row : contact.getDataRows()) {
            String mimeType = row.getAsString("mimetype");
            String value = row.getAsString("data1");
            // Rows with no data1 give no line, and rows of any other mimetype are dropped below
            // because their intent stays null.
            if (value == null) {
                continue;
            }
            Intent intent = null;
            if (MIME_EMAIL.equals(mimeType)) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value, null));
            } else if (MIME_PHONE.equals(mimeType)) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", value, null));
            } else if (MIME_WEBSITE.equals(mimeType)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                intent.putExtra("com.pelvaro.contacts.activities.ContactDetailActivity.EXTRA_IS_WEBPAGE", true);
            }
            if (intent != null) {
                lines.add(value);
                intents.add(intent);
            }
        }
        // The certificate line is added only when there is a listener, and always last, with a
        // null intent; without a certificate its text carries the listener's error.
        if (listener != null && listener.shouldShowCertificate()) {
            lines.add(listener.hasCertificate() ? "Certificate" : "Certificate: " + listener.getCertificateError());
            intents.add(null);
        }
        if (getListAdapter() != null) {
            ((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Example: with one header, a tap at position 1 becomes 0 and opens the first line's
        // intent; a tap on the header gives -1 and is ignored.
        position -= list.getHeaderViewsCount();
        if (listener == null || position < 0 || position >= intents.size()) {
            return;
        }
        Intent intent = intents.get(position);
        if (intent == null) {
            listener.onShowCertificate();
        } else {
            listener.onItemClicked(intent);
        }
    }
}

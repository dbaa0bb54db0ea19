package com.pelvaro.contacts.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelvaro.contacts.ContactData;
import com.pelvaro.contacts.ContactSaveService;
import com.pelvaro.contacts.ContactsBaseActivity;
import com.pelvaro.contacts.model.AccountWithDataSet;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * The contact editor, started by name from the contact screen: ACTION_EDIT with a contact's lookup
 * uri edits that contact; ACTION_INSERT (the vCard flow, the chosen account in
 * com.pelvaro.contacts.extra.ACCOUNT) makes a new contact, starting from the contact
 * vCardContactUri names when the store holds it. The name, first email and first phone are
 * edited, the contact's other rows are kept. Save hands the rows to {@link ContactSaveService};
 * its result (the saved contact's uri) closes the editor, which opens the contact's screen unless
 * finishActivityOnSaveCompleted is set. A contact left with no name is not saved: the name field
 * says so.
 */
public class ContactEditorActivity extends ContactsBaseActivity implements ContactSaveService.ResultHandler {
    private static final String MIME_NAME = "vnd.android.cursor.item/name";
    private static final String MIME_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String MIME_PHONE = "vnd.android.cursor.item/phone_v2";

    private EditText nameView;
    private EditText emailView;
    private EditText phoneView;
    /** The rows being edited, in the data table's columns. */
    private final ArrayList<ContentValues> rows = new ArrayList<>();
    /** The raw contact edited; -1 for a new contact. */
    private long rawContactId = -1;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // the save service's result, reaching the editor after it stopped showing
            handleResult(intent);
            return;
        }
        setContentView(R.layout.contact_editor_activity);
        nameView = findViewById(R.id.contact_editor_name);
        emailView = findViewById(R.id.contact_editor_email);
        phoneView = findViewById(R.id.contact_editor_phone);
        findViewById(R.id.contact_editor_save).setOnClickListener(v -> save());

        boolean edit = Intent.ACTION_EDIT.equals(intent.getAction());
        Uri uri = edit ? intent.getData() : (Uri) intent.getParcelableExtra("vCardContactUri");
        ContactData.Contact contact = uri != null ? ContactData.load(this, uri, null, null) : null;
        if (contact != null && !contact.isDirectoryEntry()) {
            for (ContentValues row : contact.getDataRows()) {
                ContentValues data = new ContentValues();
                for (String column : row.keySet()) {
                    if (column.equals("mimetype") || column.matches("data\\d+|is_primary|is_super_primary")) {
                        Object value = row.get(column);
                        if (value instanceof byte[]) {
                            data.put(column, (byte[]) value);
                        } else {
                            data.put(column, row.getAsString(column));
                        }
                    }
                }
                rows.add(data);
                if (edit && rawContactId == -1) {
                    rawContactId = row.getAsLong("raw_contact_id");
                }
            }
        }
        if (savedInstanceState == null) {
            nameView.setText(value(MIME_NAME));
            emailView.setText(value(MIME_EMAIL));
            phoneView.setText(value(MIME_PHONE));
        }
    }

    private ContentValues row(String mimeType) {
        for (ContentValues row : rows) {
            if (mimeType.equals(row.getAsString("mimetype"))) {
                return row;
            }
        }
        return null;
    }

    private String value(String mimeType) {
        ContentValues row = row(mimeType);
        return row != null ? row.getAsString("data1") : null;
    }

    /** Puts the field's text as the first row of the kind: a new row, or none when it is empty. */
    private void put(String mimeType, EditText field) {
        String text = field.getText().toString().trim();
        ContentValues row = row(mimeType);
        if (TextUtils.isEmpty(text)) {
            rows.remove(row);
            return;
        }
        if (row == null) {
            row = new ContentValues();
            row.put("mimetype", mimeType);
            rows.add(row);
        } else if (!text.equals(row.getAsString("data1")) && MIME_NAME.equals(mimeType)) {
            // the name's parts (given, family, prefix, middle, suffix) would contradict the new name
            for (int i = 2; i <= 6; i++) {
                row.putNull("data" + i);
            }
        }
        row.put("data1", text);
    }

    private void save() {
        if (nameView.getText().toString().trim().isEmpty()) {
            nameView.setError(getString(R.string.contact_editor_name_required));
            nameView.requestFocus();
            return;
        }
        put(MIME_NAME, nameView);
        put(MIME_EMAIL, emailView);
        put(MIME_PHONE, phoneView);
        Intent save;
        if (rawContactId != -1) {
            save = ContactSaveService.createUpdateIntent(this, rawContactId, rows, ContactEditorActivity.class,
                    Intent.ACTION_VIEW);
        } else {
            android.accounts.Account account = getIntent().getParcelableExtra("com.pelvaro.contacts.extra.ACCOUNT");
            save = ContactSaveService.createSaveIntent(this, rows,
                    account != null ? new AccountWithDataSet(account.name, account.type, null) : null, -1,
                    ContactEditorActivity.class, Intent.ACTION_VIEW);
        }
        startService(save);
    }

    /** A save is done: the intent's data is the saved contact (null when the save failed). */
    @Override
    public void handleResult(Intent intent) {
        Uri contactUri = intent.getData();
        if (contactUri == null && nameView != null) {
            return; // the save failed: the edits stay on the screen
        }
        if (contactUri != null) {
            setResult(RESULT_OK, new Intent(Intent.ACTION_VIEW, contactUri));
            if (!getIntent().getBooleanExtra("finishActivityOnSaveCompleted", false)) {
                startActivity(ContactDetailActivity.createViewIntent(this, contactUri));
            }
        }
        finish();
    }
}

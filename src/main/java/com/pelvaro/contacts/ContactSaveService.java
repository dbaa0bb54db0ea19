/*
 * Queues contact writes as intents, which the IntentService handles one at a time on its worker
 * thread. A save or update intent becomes a single batch of provider operations; once the batch is
 * applied, a callback intent carrying the contact's uri goes to the class named in the intent.
 * saveContacts instead gathers the raw contacts of each given contact and adds group-membership
 * rows to their accounts' VIP groups. The static handlers list is shared between the worker thread
 * and the main thread, so results are handed over on the main looper.
 */
package com.pelvaro.contacts;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelvaro.LogHelper;
import com.pelvaro.contacts.model.AccountWithDataSet;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.vip.VipContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes contacts to the app's own contacts store off the main thread: a new contact from its data
 * rows (a personal copy or an imported contact), an edited contact's rows (the editor), or
 * contacts added to the VIP list. When a save
 * is done, the screen that asked for it hears of it through {@link ResultHandler}, or is started
 * with the result when it is not showing.
 */
public class ContactSaveService extends IntentService {
    private static final String TAG = "ContactSaveService";

    private static final String ACTION_SAVE_CONTACT = "com.pelvaro.contacts.action.SAVE_CONTACT";
    private static final String ACTION_SAVE_VIP_CONTACTS = "com.pelvaro.contacts.action.SAVE_VIP_CONTACTS";
    private static final String EXTRA_VALUES = "ContactSaveService.values";
    private static final String EXTRA_ACCOUNT = "ContactSaveService.account";
    private static final String EXTRA_MAILBOX_ID = "ContactSaveService.mailboxId";
    private static final String EXTRA_RAW_CONTACT_ID = "ContactSaveService.rawContactId";
    private static final String EXTRA_CONTACT_IDS = "ContactSaveService.contactIds";
    private static final String EXTRA_CALLBACK_CLASS = "ContactSaveService.callbackClass";
    private static final String EXTRA_CALLBACK_ACTION = "ContactSaveService.callbackAction";

    /** A screen told of the end of a save, with the saved contact's uri as the intent's data. */
    public interface ResultHandler {
        void handleResult(Intent intent);
    }

    /**
     * Copy-on-write, so deliverCallback can iterate over the list on the main thread while
     * registrations change without a concurrent modification error.
     */
    private static final List<ResultHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerHandler(ResultHandler handler) {
        // Inserting at the front makes the most recently registered handler the first one
        // deliverCallback checks. Registering the same handler twice keeps two entries, and
        // unregistering removes only the first of them.
        handlers.add(0, handler);
    }

    public static void unregisterHandler(ResultHandler handler) {
        handlers.remove(handler);
    }

    public ContactSaveService() {
        super(TAG);
    }

    /**
     * An intent that saves a new contact with the given data rows into account; mailboxId is its
     * contacts folder (-1 for none). callbackActivity hears of the result with callbackAction.
     */
    public static Intent createSaveIntent(Context context, ArrayList<ContentValues> values, AccountWithDataSet account,
            long mailboxId, Class<? extends Activity> callbackActivity, String callbackAction) {
        Intent intent = new Intent(context, ContactSaveService.class);
        intent.setAction(ACTION_SAVE_CONTACT);
        intent.putParcelableArrayListExtra(EXTRA_VALUES, values);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
        // callbackActivity must be non-null. Only its class name travels in the intent, and
        // deliverCallback later uses that name both to match handlers and to start the screen.
        intent.putExtra(EXTRA_CALLBACK_CLASS, callbackActivity.getName());
        intent.putExtra(EXTRA_CALLBACK_ACTION, callbackAction);
        return intent;
    }

    /**
     * An intent that replaces the data rows of the stored raw contact with values (an edit);
     * callbackActivity hears of the result with callbackAction.
     */
    public static Intent createUpdateIntent(Context context, long rawContactId, ArrayList<ContentValues> values,
            Class<? extends Activity> callbackActivity, String callbackAction) {
        // An update reuses the save intent with no account and mailbox -1. The raw contact id
        // extra is what saveContact uses to tell an edit from a new contact.
        Intent intent = createSaveIntent(context, values, null, -1, callbackActivity, callbackAction);
        intent.putExtra(EXTRA_RAW_CONTACT_ID, rawContactId);
        return intent;
    }

    /** Adds the contacts to the VIP group of each account they belong to. */
    public static void saveContacts(Context context, long[] contactIds) {
        Intent intent = new Intent(context, ContactSaveService.class);
        intent.setAction(ACTION_SAVE_VIP_CONTACTS);
        intent.putExtra(EXTRA_CONTACT_IDS, contactIds);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Intents with any other action are ignored.
        if (ACTION_SAVE_CONTACT.equals(intent.getAction())) {
            saveContact(intent);
        } else if (ACTION_SAVE_VIP_CONTACTS.equals(intent.getAction())) {
            saveVipContacts(intent.getLongArrayExtra(EXTRA_CONTACT_IDS));
        }
    }

    private void saveContact(Intent intent) {
        ArrayList<ContentValues> values = intent.getParcelableArrayListExtra(EXTRA_VALUES);
        android.accounts.Account account = intent.getParcelableExtra(EXTRA_ACCOUNT);
        long mailboxId = intent.getLongExtra(EXTRA_MAILBOX_ID, -1);
        // Both default to -1, the value meaning no folder and no stored raw contact. An intent
        // from createSaveIntent carries no raw contact id, so it inserts a new contact.
        long rawContactId = intent.getLongExtra(EXTRA_RAW_CONTACT_ID, -1);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // For an edit, the delete of all existing data rows comes first in the batch, so the
        // inserts below replace the old rows rather than add to them.
        if (rawContactId != -1) {
            // an edit: the raw contact's rows are replaced
            operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection("raw_contact_id=?", new String[] {String.valueOf(rawContactId)}).build());
        } else {
            ContentValues rawContact = new ContentValues();
            if (account != null) {
                rawContact.put("account_name", account.name);
                rawContact.put("account_type", account.type);
                // data_set is filled only for an AccountWithDataSet; a plain Account stores an
                // explicit null there.
                rawContact.put("data_set", account instanceof AccountWithDataSet ? ((AccountWithDataSet) account).dataSet : null);
            }
            if (mailboxId != -1) {
                rawContact.put("mailboxKey", mailboxId);
            }
            // This insert is operation 0 of the batch, which the back references of the data rows
            // below rely on.
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValues(rawContact).build());
        }
        if (values != null) {
            for (ContentValues row : values) {
                // Each row is copied and stripped of its own _id and raw_contact_id, so rows read
                // from a stored contact are inserted as new rows of this raw contact and do not
                // carry their source ids.
                ContentValues data = new ContentValues(row);
                data.remove("_id");
                data.remove("raw_contact_id");
                ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(data);
                // For an edit, rows point at the known raw contact id. For a new contact,
                // raw_contact_id is filled from result 0 when the batch runs. Example: three rows
                // give operation 0 (the raw contact) and operations 1 to 3 (the data), and all
                // three read result 0's id.
                operations.add((rawContactId != -1 ? insert.withValue("raw_contact_id", rawContactId)
                        : insert.withValueBackReference("raw_contact_id", 0)).build());
            }
        }

        Uri contactUri = null;
        try {
            ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            // results[0] is the raw contact insert only for a new contact. For an edit, the given
            // id is used, because result 0 there is the delete.
            long contactId = queryContactId(rawContactId != -1 ? rawContactId : ContentUris.parseId(results[0].uri));
            contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        } catch (Exception e) {
            LogHelper.error(TAG, "Saving the contact failed: " + e.getMessage());
        }

        Intent callback = new Intent(intent.getStringExtra(EXTRA_CALLBACK_ACTION), contactUri);
        callback.setClassName(this, intent.getStringExtra(EXTRA_CALLBACK_CLASS));
        deliverCallback(callback);
    }

    private long queryContactId(long rawContactId) {
        try (Cursor cursor = getContentResolver().query(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                new String[] {"contact_id"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // When no raw contact row is found, the raw contact id itself is returned in place of a
        // contact id.
        return rawContactId;
    }

    private void saveVipContacts(long[] contactIds) {
        if (contactIds == null || contactIds.length == 0) {
            return;
        }
        // The raw contacts of each contact, with the account they are stored in.
        HashMap<Long, String> rawContactAccounts = new HashMap<>();
        // One query per contact. A raw contact seen twice is kept once, because the map is keyed
        // by raw contact id.
        for (long contactId : contactIds) {
            try (Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {"_id", "account_name"}, "contact_id=?",
                    new String[] {String.valueOf(contactId)}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    rawContactAccounts.put(cursor.getLong(0), cursor.getString(1));
                }
            }
        }
        // Asks for a group for each distinct account name and gets back group ids keyed by account
        // name. A raw contact whose account has no entry is skipped below.
        HashMap<String, Long> groups = VipContacts.ensureAccountGroups(this, new HashSet<>(rawContactAccounts.values()));

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (java.util.Map.Entry<Long, String> entry : rawContactAccounts.entrySet()) {
            Long groupId = groups.get(entry.getValue());
            if (groupId == null) {
                continue;
            }
            // Each insert is a group-membership row that ties one raw contact to its account's VIP
            // group. All of them go to the provider in a single batch.
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue("raw_contact_id", entry.getKey())
                    .withValue("mimetype", "vnd.android.cursor.item/group_membership")
                    .withValue("data1", groupId)
                    .build());
        }
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            LogHelper.error(TAG, "Adding VIP contacts failed: " + e.getMessage());
        }
    }

    /**
     * Hands the result to a showing screen of the callback's class, else starts that screen with
     * it.
     */
    private void deliverCallback(Intent callback) {
        // Posted to the main looper, so handlers run on the UI thread. A handler matches only when
        // its own class name equals the callback's component class, so the registered object must
        // be of that activity's class to be found. The first match, newest registered first, takes
        // the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ResultHandler handler : handlers) {
                if (callback.getComponent() != null
                        && handler.getClass().getName().equals(callback.getComponent().getClassName())) {
                    handler.handleResult(callback);
                    return;
                }
            }
            // No registered screen matched, so the screen is started from the service. This needs
            // FLAG_ACTIVITY_NEW_TASK because a service has no task of its own.
            callback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callback);
        });
    }
}

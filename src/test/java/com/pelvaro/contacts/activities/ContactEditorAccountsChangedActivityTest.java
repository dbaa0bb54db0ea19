/*
 * Registers two account types for the contacts authority, one that supports uploads and one that
 * does not, adds three accounts, and opens the editor's account prompt. Only the two accounts of
 * the uploading type are listed, in the order added, and tapping the second sets RESULT_OK with
 * that account in the result extra.
 */
package com.pelvaro.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** With several accounts that take contacts, the editor's account prompt lists them and hands back the one picked. */
@RunWith(RobolectricTestRunner.class)
public class ContactEditorAccountsChangedActivityTest {

    @Test
    public void pickedWritableAccountIsHandedBack() {
        Context context = RuntimeEnvironment.getApplication();
        // The last SyncAdapterType argument marks upload support; the readonly type has it false,
        // and the count below excludes its account.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType(ContactsContract.AUTHORITY, "com.pelvaro.exchange", true, true),
                new SyncAdapterType(ContactsContract.AUTHORITY, "com.example.readonly", true, false)});
        AccountManager accounts = AccountManager.get(context);
        shadowOf(accounts).addAccount(new Account("alice@example.com", "com.pelvaro.exchange"));
        shadowOf(accounts).addAccount(new Account("shared@example.com", "com.example.readonly"));
        shadowOf(accounts).addAccount(new Account("bob@example.com", "com.pelvaro.exchange"));

        Activity activity = Robolectric.buildActivity(ContactEditorAccountsChangedActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.account_list);
        shadowOf(list).populateItems();
        // Three accounts less the one of the read-only type leaves 2 rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("bob@example.com", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());

        // Position 1 and id 1 select the second row, bob's account.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Account picked = shadowOf(activity).getResultIntent().getParcelableExtra("com.pelvaro.contacts.extra.ACCOUNT");
        assertEquals(new Account("bob@example.com", "com.pelvaro.exchange"), picked);
    }
}

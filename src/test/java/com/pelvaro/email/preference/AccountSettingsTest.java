/*
 * Checks that settings imported from JSON replace quick responses only for the account they are
 * applied to. Two accounts each get one response inserted directly into the provider. The settings
 * are parsed with Gson from JSON naming the first account's address and a new response, then
 * applied to that account by its id. The helpers save an account, insert a response, and read an
 * account's responses back as text.
 */
package com.pelvaro.email.preference;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.content.ContentValues;

import com.google.gson.Gson;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.QuickResponse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Imported account settings applied to one account of several. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Test
    public void importedQuickResponsesReplaceOnlyThatAccountsOwn() {
        Application app = RuntimeEnvironment.getApplication();
        Account work = account(app, "Work", "user@example.com");
        Account home = account(app, "Home", "user@home.example");
        quickResponse(app, work, "See you at nine");
        quickResponse(app, home, "Call me tonight");

        // Gson fills AccountSettings from the JSON keys; only the address, display name and quick
        // responses are given, and every other field is absent from the JSON.
        AccountSettings settings = new Gson().fromJson(
                "{\"acct_address\":\"user@example.com\",\"acct_disp_name\":\"Work\",\"quick_responses\":\"Running late\"}",
                AccountSettings.class);
        settings.applyToAccount(app, work.getId(), 2, false);

        // The work account's old response is gone and the imported one is its only response.
        assertArrayEquals(new String[] {"Running late"}, texts(app, work));
        // The home account keeps its own response, so the replace is limited to the account it was
        // applied to.
        assertArrayEquals(new String[] {"Call me tonight"}, texts(app, home));
    }

    /**
     * Saving gives the account the id that the responses use as their accountKey.
     */
    private static Account account(Application app, String name, String address) {
        Account account = new Account();
        account.setDisplayName(name);
        account.setEmailAddress(address);
        account.save(app);
        return account;
    }

    private static void quickResponse(Application app, Account account, String text) {
        // The response is inserted directly through the resolver, under the column names the
        // provider stores.
        ContentValues values = new ContentValues();
        values.put("quickResponse", text);
        values.put("accountKey", account.getId());
        app.getContentResolver().insert(QuickResponse.CONTENT_URI, values);
    }

    private static String[] texts(Application app, Account account) {
        // Maps each of the account's responses to its toString, compared as the stored text.
        return Arrays.stream(QuickResponse.restoreQuickResponsesWithAccountId(app, account.getId()))
                .map(Object::toString).toArray(String[]::new);
    }
}

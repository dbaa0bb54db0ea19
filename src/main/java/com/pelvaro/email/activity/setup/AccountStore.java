/*
 * Inserts an account not yet stored with one save, or for a stored one writes each host auth it
 * holds (updating stored ones, inserting new ones) and then updates the account row.
 */
package com.pelvaro.email.activity.setup;

import android.content.Context;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;

/** Writes the account that setup built or edited to the email provider, with its host auths. */
final class AccountStore {
    private AccountStore() {
    }

    static void save(Context context, Account account) {
        if (!account.isSaved()) {
            account.save(context);
            return;
        }
        for (HostAuth hostAuth : new HostAuth[] { account.getHostAuthReceived(), account.getHostAuthSend() }) {
            if (hostAuth != null) {
                if (hostAuth.isSaved()) {
                    hostAuth.update(context, hostAuth.toContentValues());
                } else {
                    hostAuth.save(context);
                }
            }
        }
        // The account row is updated last, after its host auths are written.
        account.update(context, account.toContentValues());
    }
}

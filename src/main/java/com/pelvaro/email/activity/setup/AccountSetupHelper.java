/*
 * Persists account settings and checks edit-field input for the setup screens. saveAccount inserts
 * an unsaved account in full, or for a saved one writes a fixed subset of account columns plus
 * both server records, and then fires a provider notification in either case. checkNoEdgeSpaces
 * validates a text field in place and marks it with an error message when the text starts or ends
 * with a space.
 */
package com.pelvaro.email.activity.setup;

import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.pelvaro.email.provider.EmailProviderNotifier;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.mail.droid.cigna.R;

import java.io.Serializable;

public class AccountSetupHelper {
    /** Setup info. */
    public static class AccountSetupInfo implements Serializable {
        /**
         * Setup values are held as strings; the class implements Serializable and offers setters
         * only, each storing its argument as given.
         */
        private String emailAddress;
        private String userName;
        private String password;
        private String serverHost;
        private String certificateAlias;
        private String domain;
        private String signature;

        private String serverPath;


        public void setEmailAddress (String emailAddress) { this.emailAddress = emailAddress; }
        public void setUserName (String userName) { this.userName = userName; }
        public void setPassword (String password) { this.password = password; }
        public void setServerHost (String serverHost) { this.serverHost = serverHost; }
        public void setServerPath (String serverPath) { this.serverPath = serverPath; }
        public void setDomain (String domain) { this.domain = domain; }
        public void setCertificateAlias (String certificateAlias) { this.certificateAlias = certificateAlias; }
        public void setSignature (String signature) { this.signature = signature; }
    }

    public static void saveAccount(Context context, Account account) {
        // An account not yet in the provider is inserted whole by save; otherwise only selected
        // columns are updated.
        if (!account.isSaved()) {
            account.save(context);
        } else {
            // Only the nine columns from buildAccountValues are written, so any other account
            // field changed in memory is not persisted on this path.
            ContentValues values = buildAccountValues(account);
            account.update(context, values);

            HostAuth recv = account.getHostAuthReceived();
            HostAuth send = account.getHostAuthSend();
            // Either server record may be absent; a null one is skipped rather than updated, and
            // each present one is written from its full content values.
            if (recv != null) {
                recv.update(context, recv.toContentValues());
            }
            if (send != null) {
                send.update(context, send.toContentValues());
            }
        }
        // Runs after both the insert path and the update path.
        EmailProviderNotifier.notifyMediaStoreChanged(context);
    }

    public static ContentValues buildAccountValues(final Account account) {
        // Keys are provider column names, passed straight to ContentValues with the value of the
        // matching getter.
        ContentValues values = new ContentValues();
        values.put("isDefault", account.isDefaultAccount());
        values.put("displayName", account.getDisplayName());
        values.put("senderName", account.getSenderName());
        values.put("signature", account.getSignature());
        values.put("syncInterval", account.getSyncInterval());
        values.put("ringtoneUri", account.getRingtone());
        values.put("flags",account.getFlags());
        values.put("syncLookback",account.getSyncLookBack());
        values.put("securitySyncKey",account.getSecuritySyncKey());
        return values;
    }

    /**
     * Returns false and sets the field error when the text begins or ends with a space. For
     * example " abc" and "abc " fail, while "a b" passes because only the first and last
     * characters are tested, and an empty field passes because len is 0.
     */
    public static boolean checkNoEdgeSpaces(Context context, EditText field) {

        Editable email = field.getText();
        int len = email.length();
        if (len > 0 && (email.charAt(0) == ' ' || email.charAt(len - 1) == ' ')) {
            field.setError(citrix.android.content.Context.getString(context,
                    R.string.account_password_spaces_error));
            return false;
        }

        return true;
    }
}

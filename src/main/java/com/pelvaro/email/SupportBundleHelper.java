/*
 * Adds and removes per-account text files in the support bundle through CtxLog, only when
 * EmailPolicyManager.isManaged() is true. EAS policies go to an EasPolicies file and mail
 * configuration to a CtxLog_MailConfiguration file, each named by account id. Both add methods do
 * nothing when the text is empty.
 */
package com.pelvaro.email;

import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.Locale;

public class SupportBundleHelper {
    private static String TAG = "CtxSupportBundleHelper";

    public static void addEasPoliciesToSupportBundle(Account account, String stringEasPolicies) {
        if (EmailPolicyManager.isManaged() && account != null && !TextUtils.isEmpty(stringEasPolicies)) {
            String fileName = getEasPoliciesFileName(account);
            try {
                // The text is encoded with the platform default charset. Any exception here is
                // logged and not rethrown.
                CtxLog.addToSupportBundle(fileName, stringEasPolicies.getBytes());
            } catch (Exception ex) {
                LogHelper.error(TAG, LogHelper.formatStackTrace(ex));
            }
        }
    }

    public static void removeEasPoliciesFromSupportBundle(Account account) {
        if (EmailPolicyManager.isManaged() && account != null) {
            CtxLog.removeFromSupportBundle(getEasPoliciesFileName(account));
        }
    }

    private static String getEasPoliciesFileName(Account account) {
        // Example: account id 7 gives EasPolicies_7.txt.
        return String.format("EasPolicies_%s.txt", account.getId());
    }

    public static void addMailConfigurationToSupportBundle(Account account, String stringMailConfiguration) {
        // The account must be non-null here, because the file name reads its id.
        if (EmailPolicyManager.isManaged() && !TextUtils.isEmpty(stringMailConfiguration)) {
            String fileName = getMailConfigurationFileName(account);
            CtxLog.addToSupportBundle(fileName, stringMailConfiguration.getBytes());
        }
    }

    private static String getMailConfigurationFileName(Account account) {
        // Digits follow the default locale; account id 7 gives CtxLog_MailConfiguration_7.txt.
        return String.format(Locale.getDefault(), "CtxLog_MailConfiguration_%d.txt", account.getId());
    }
}

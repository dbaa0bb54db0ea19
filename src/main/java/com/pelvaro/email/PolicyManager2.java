package com.pelvaro.email;

import android.content.ContentValues;
import android.content.Context;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;

/**
 * Holds a context for account and policy lookups. getInstance shares one instance, though the
 * public constructor allows others.
 */
public class PolicyManager2 {

    private static PolicyManager2 instance;
    private Context context;
    /**
     * Returns the shared instance, created on the first call.
     *
     * @param context any context; the application context is kept
     * @return the shared instance
     */
    public synchronized static PolicyManager2 getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context avoids holding on to an activity beyond its
            // lifetime.
            instance = new PolicyManager2(citrix.android.content.Context.getApplicationContext(context));
        }
        return instance;
    }

    /**
     * @param context the context used for account and policy lookups
     */
    public PolicyManager2(Context context) {
        this.context = context;
    }


    public static void updateAccountFlags(Context context, long accountId, boolean hasDeviceWipe) {
        Account account=Account.restoreAccountWithId(context, accountId);
        // Nothing is written when no account has that id.
        if (account == null) {
             return;
        }
        ContentValues cv= new ContentValues();
        cv.put("flags", hasDeviceWipe ? account.getFlags() | Account.FLAGS_SECURITY_HOLD
                : account.getFlags() & ~Account.FLAGS_SECURITY_HOLD);
        account.update(context, cv);
    }


    /**
     * This updates the security policy for an account.  If the policy or the sync key
     * changed, the new policy is applied.
     *
     * @param accountId the account being updated
     * @param policy the new account policy.
     * @param syncKey the new security sync key
     */
    public void setAccountPolicy(long accountId, AccountPolicy policy, String syncKey) {
        Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) {
            return;
        }
        AccountPolicy policyExist = null;

        // A policy key of 0 or less means the account has no stored policy.
        if (account.getPolicyKey() > 0) {
            policyExist = AccountPolicy.restorePolicyWithId(context, account.getPolicyKey());
        }

        // Without a stored policy the new one always counts as changed
        boolean policyChanged = policyExist == null || !policyExist.equals(policy);

        // A changed sync key alone also reapplies the policy, even when the policy is equal.
        if (policyChanged || !com.pelvaro.emailcommon.utility.ConversationUtils.keysEqual(syncKey, account.getSecuritySyncKey())) {
            PolicyUpdater.applyPolicy(context, account, policy, syncKey);
        } else {
            com.pelvaro.LogHelper.debug("Email", "setAccountPolicy; policy unchanged");
        }
    }

    public void reset() {
        // Nothing to reset
    }

    /**
     * This checks to see if the given policy is acceptable; every policy is accepted.
     */
    public boolean acceptsPolicy(AccountPolicy policy) {
        return true;
    }

    /** A remote wipe: the app's data goes (all but its libraries and the managed-app settings). */
    public void remoteWipe() {
        com.pelvaro.mdx.sdk.MDXProvider.wipeData(context);
    }
}

package com.pelvaro.email;

import android.content.ContentValues;
import android.content.Context;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;

/**
 * Stores the policy the server sent for an account, with the sync key it came with; the account's
 * former policy row goes.
 */
class PolicyUpdater {

    static void applyPolicy(Context context, Account account, AccountPolicy policy, String syncKey) {
        long oldPolicyKey = account.getPolicyKey();
        long policyKey = 0;
        if (policy != null) {
            policy.save(context);
            policyKey = policy.mId;
        }
        ContentValues values = new ContentValues();
        values.put("policyKey", policyKey);
        values.put("securitySyncKey", syncKey);
        account.update(context, values);
        account.mPolicyKey = policyKey;
        account.mSecuritySyncKey = syncKey;
        if (oldPolicyKey > 0 && oldPolicyKey != policyKey) {
            EmailContent.delete(context, AccountPolicy.CONTENT_URI, oldPolicyKey);
        }
    }
}

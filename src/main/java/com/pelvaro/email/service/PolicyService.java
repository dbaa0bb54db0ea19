/*
 * Exposes account policy operations to bound clients through a listener object that forwards each
 * call to a policy manager. The context and manager fields are set only in onMAMBind, so the
 * listener methods rely on a bind having happened before they are called.
 */
package com.pelvaro.email.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelvaro.email.PolicyManager2;
import com.pelvaro.emailcommon.account.IPolicyService;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.microsoft.intune.mam.client.app.MAMService;

public class PolicyService extends MAMService {

    private Context context;
    private PolicyManager2 policyManager;

    /**
     * Returned as the binder from onMAMBind; isActive reports whether the manager accepts the
     * policy, and setAccountHoldFlag goes through a static helper using the stored context.
     */
    private final IPolicyService.PolicyListener binder = new IPolicyService.PolicyListener() {
        @Override
        public boolean isActive(AccountPolicy policy) {
            return policyManager.acceptsPolicy(policy);
        }

        @Override
        public void setAccountHoldFlag(long accountId, boolean value) {
            PolicyManager2.updateAccountFlags(context, accountId, value);
        }

        @Override
        public void remoteWipe() {
            policyManager.remoteWipe();
        }

        @Override
        public void setAccountPolicy(long accountId, AccountPolicy policy, String packageName) {
            policyManager.setAccountPolicy(accountId, policy, packageName);
        }
    };

    @Override
    public IBinder onMAMBind(Intent intent) {
        context = this;
        policyManager = PolicyManager2.getInstance(this);
        return binder;
    }
}

/*
 * Binds PolicyService in Robolectric and calls setAccountHoldFlag through the returned
 * IPolicyService to set and then clear the security hold on a saved account, reading the hold back
 * after each call.
 */
package com.pelvaro.email.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.pelvaro.emailcommon.account.IPolicyService;
import com.pelvaro.emailcommon.provider.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bound policy service puts an account on security hold and takes it off again. */
@RunWith(RobolectricTestRunner.class)
public class PolicyServiceTest {

    @Test
    public void accountHoldFlagIsSetAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.save(app);

        // create runs the service's onCreate; the binder from onBind is cast to the interface
        // directly, with no bind through a connection.
        PolicyService service = Robolectric.buildService(PolicyService.class).create().get();
        IPolicyService policies = (IPolicyService) service.onBind(new Intent(app, PolicyService.class));

        policies.setAccountHoldFlag(account.getId(), true);
        // Account.isSecurityHold reads the hold for the account by id, so the set call must have
        // stored it.
        assertTrue(Account.isSecurityHold(app, account.getId()));
        // Clearing after setting checks that the call turns the hold off as well as on.
        policies.setAccountHoldFlag(account.getId(), false);
        assertFalse(Account.isSecurityHold(app, account.getId()));
    }
}

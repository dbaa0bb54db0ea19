package com.pelvaro.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.service.MailService;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.NotificationChannelUtils;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.ews.PDLIntentService;
import com.pelvaro.ews.ResolveNameJobService;
import com.pelvaro.ews.request.BaseEwsClient;

/**
 * Stores the account held by SetupData and completes setup once the account is registered with the
 * system account manager.
 */
public class AccountSaver {
    private SetupFinishedListener listener;

    public AccountSaver(SetupFinishedListener listener) {
        this.listener = listener;
        }

    public void saveAccount(final Context context) {
        LogHelper.info("Secure Mail", "Saving account!!");
        // getAccount() is not null-checked here, so a setup account must already be present.
        final Account account = SetupData.getAccount();

        if(TextUtils.isEmpty(account.getDisplayName()))
            account.setDisplayName(account.getEmailAddress());

        // The numeric flags and the -2 sync interval are account constants kept exactly as given.
        account.setFlags(account.getFlags() | 1 | 0x80000);
        account.setSyncInterval(-2);
        // Once an account is the default it stays so; the setup default can only add the default
        // marking.
        account.setDefaultAccount(account.isDefaultAccount() || SetupData.isDefault());

        // Marks the account as being set up; cleared again in finishSetup
        account.setFlags(account.getFlags() | 0x10);

        // An EAS account takes over the pending policy, if there is one
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(context);
        if ("eas".equals(recvAuth.getProtocol()) && SetupData.getPolicy() != null) {
            account.setPolicy(SetupData.getPolicy());
        }

        // Saving and account-manager registration run off the calling thread; finishSetup runs
        // from the registration callback.
        BackgroundTask.execute(() -> {

            AccountStore.save(context, account);

            MailService.addAccountManagerAccount(context, account, true, true, true,
                    future -> finishSetup(context));
        });
    }

    private void finishSetup(final Context context) {
        AccountAuthenticatorResponse response = SetupData.getAccountAuthenticatorResponse();
        // The authenticator response is answered only once and then cleared so no later setup
        // reuses it.
        if (response != null) {
            response.onResult(null);
            SetupData.setAccountAuthenticatorResponse(null);
        }

        // Reads the account from SetupData again, so it must still be held when registration
        // completes.
        Account account = SetupData.getAccount();

        // Clear the flag set while saving, now that setup is done
        account.setFlags(account.getFlags() & ~0x10);
        AccountStore.save(context, account);

        LogHelper.debug("Secure Mail",
                "Creating notification channels for account: " + account.getId());

        NotificationChannelUtils.createChannels(context, account);

        Email.hasAccounts(context);
        ExchangeController.startExchangeIfAllowed(context);

        // The EWS sync is only queued when the receive host auth supports EWS.
        if (BaseEwsClient.checkEwsSupport(account,
                HostAuth.restoreHostAuthWithId(context,
                        account.getHostAuthKeyReceived()))) {
            PDLIntentService.enqueueSync(context, account, false);
        }

        ResolveNameJobService.schedulePeriodic(context);
        if (listener != null) {
            listener.onSetupFinished();
        }
    }

    public interface SetupFinishedListener {
        void onSetupFinished();
    }
}

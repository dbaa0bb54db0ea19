/*
 * Runs the cursor loaders for feed cards through the host activity's LoaderManager, and works out
 * which optional cards an account's feeds configuration enables. Loaders are started or restarted
 * with the mailbox id packed into a Bundle. onCreateLoader reads that id back to pick the kind of
 * loader, and every finished or reset load is passed to the LoaderHost by loader id. The
 * LoaderManager is fetched from the host activity once, in the constructor, so the host must
 * already return an activity at that point.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.ListContext;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountFeedsConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedsFragmentModel implements FeedsFragmentContract.LoaderController {

    private long accountId;
    private FeedsFragmentContract.LoaderHost host;
    private LoaderManager loaderManager;


    /**
     * One callback object serves every loader. It uses the raw LoaderCallbacks type, so
     * onLoadFinished casts the result to Cursor itself.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCursorLoaded(loader, (Cursor) data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
            Activity activity = host.getHostActivity();
            long mailboxId = args.getLong(ARG_MAILBOX_ID);
            if (mailboxId == -12L) {
                ListContext listContext = ListContext.forMailbox(accountId, -12L);
                return new CalendarInviteCursorBase(activity, listContext, args, 2);
            } else if (mailboxId == -13L) {
                return new UnifiedInboxLoader(activity, accountId);
            } else if (mailboxId > 0 || FeedsCardHelper.isSpecialCard(mailboxId)) {
                ListContext listContext = ListContext.forMailbox(accountId, mailboxId);
                AccountPreferences preferences = AccountPreferences.getInstance(activity);
                if (preferences.isConversationMode()) { //conversation mode check
                    return new CalendarInviteBinder.MailboxLoader(activity, listContext, args, true);
                } else {
                    return new CalendarInviteBinder.MailboxLoader(activity, listContext, args);
                }
            } else {
                throw new IllegalArgumentException("Incorrect loader id : " + loaderId);
            }
        }

        public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
            int loaderId = citrix.android.content.Loader.getId(loader);
            host.deliverCursor(loaderId, cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            int loaderId = citrix.android.content.Loader.getId(loader);
            // Reset is reported as a null cursor under the same loader id, so the presenter
            // forwards null to the matching card.
            host.deliverCursor(loaderId, null);
        }
    };

    FeedsFragmentModel(long accountId, FeedsFragmentContract.LoaderHost loaderHost) {
        this.accountId = accountId;
        this.host = loaderHost;
        this.loaderManager = host.getHostActivity().getLoaderManager();
    }

    @Override
    public CardFlags getCardFlags(long accountId) {
        Context context = Email.getAppContext();
        List<AccountFeedsConfig> configList = new ArrayList<>();
        if (accountId == 1152921504606846976L) { // all accounts
            List<Account> accountList = Account.getAllAccountsSync(context);
            for (Account account : accountList) {
                configList.add(AccountFeedsConfig.loadForAccount(context, account.getId()));
            }
        } else {
            configList.add(AccountFeedsConfig.loadForAccount(context, accountId));
        }
        boolean managerMailsCardVisible = false;
        boolean peersMailsCardVisible = false;
        boolean directReportCardVisible = false;
        for (AccountFeedsConfig feedConfig : configList) {
            if (feedConfig != null) {
                managerMailsCardVisible = managerMailsCardVisible || feedConfig.hasLabelValue();
                peersMailsCardVisible = peersMailsCardVisible || feedConfig.hasSecondaryValues();
                directReportCardVisible = directReportCardVisible || feedConfig.hasTertiaryValues();
                if (managerMailsCardVisible && peersMailsCardVisible && directReportCardVisible)
                    //stop once every card is visible
                    break;
            }
        }
        return new CardFlags(managerMailsCardVisible, peersMailsCardVisible, directReportCardVisible);
    }

    private static final String ARG_MAILBOX_ID = "FeedsFragmentModel.ARG_MAILBOX_ID";

    @Override
    public void startLoader(int loaderId, long mailboxId) {
        Bundle args = new Bundle();
        args.putLong(ARG_MAILBOX_ID, mailboxId);
        // initLoader reuses an existing loader with the same id and ignores the new arguments, so
        // a changed mailbox id needs restartLoader.
        loaderManager.initLoader(loaderId, args, loaderCallbacks);
    }

    @Override
    public void restartLoader(int loaderId, long mailboxId) {
        Bundle args = new Bundle();
        args.putLong(ARG_MAILBOX_ID, mailboxId);
        // Discards any loader under this id and creates a new one from these arguments.
        loaderManager.restartLoader(loaderId, args, loaderCallbacks);

    }

    @Override
    public void destroyLoader(int loaderId) {
        loaderManager.destroyLoader(loaderId);
    }
}

/*
 * Decides which feed cards an account shows and keeps one cursor loader for each shown card,
 * passing the results to the view. loadData reads the ordered card ids from preferences and
 * filters out the optional cards that the account configuration leaves off. It fetches those flags
 * on the io scheduler the first time, then hands the list to onIdsLoaded, which shows it and
 * destroys the loaders of cards that were dropped. loaderIds maps each mailbox id to its loader
 * id, and deliverCursor maps a loader id back to its mailbox. The presenter also holds the view's
 * scroll state and the message ids waiting to be moved between fragment callbacks.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.LongSparseArray;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedsFragmentPresenter implements FeedsFragmentContract.LoaderHost, FeedsFragmentContract.FeedsPresenterView {

    private long accountId;
    @VisibleForTesting
    long[] selectedIds;
    @VisibleForTesting
    boolean isAccountMode;

    private io.reactivex.disposables.CompositeDisposable subscriptions;
    @VisibleForTesting
    LongSparseArray<CardFlags> mailboxStates = new LongSparseArray<>();
    @VisibleForTesting
    LongSparseArray<Integer> loaderIds = new LongSparseArray<>();
    private long[] selectedMessagesToMove;
    private FeedsFragmentContract.LoaderController loaderController;

    private FeedsFragmentContract.FeedsView view;
    private AccountPreferences settings;
    @VisibleForTesting
    boolean isTablet;
    private Bundle layoutStateBundle;
    /**
     * Static, so the counter is shared by every presenter in the process and loader ids are never
     * handed out twice.
     */
    private static int nextLoaderId;

    @VisibleForTesting
    FeedsFragmentPresenter(long accountId, FeedsFragmentContract.FeedsView view, boolean isAccountMode, FeedsFragmentContract.LoaderController loaderController) {
        this.view = view;
        this.accountId = accountId;
        if (loaderController != null) {
            this.loaderController = loaderController;
        } else {
            // Building the default model reads the host activity's LoaderManager, so
            // view.getHostActivity must already return an activity here.
            this.loaderController = new FeedsFragmentModel(accountId, this);
        }
        this.subscriptions = new io.reactivex.disposables.CompositeDisposable();
        this.isAccountMode = isAccountMode;
        settings = AccountPreferences.getInstance(view.getHostActivity());
        isTablet = FeatureFlags.isHideManageFeeds();
    }

    FeedsFragmentPresenter(long accountId, FeedsFragmentContract.FeedsView view, boolean isAccountMode) {
        this(accountId, view, isAccountMode, null);
    }

    @Override
    public void loadData() {
        long[] cardIds = getSelectedIds(); //get selected cards in current account
        if (cardIds != null) {
            boolean needCardFlags = false;
            for (long id : cardIds)
                if (id == -14L ||
                        id == -16L ||
                        id == -15L) {
                    needCardFlags = true;
                    break;
                }

            CardFlags cardFlags = mailboxStates.get(accountId);
            if (needCardFlags && cardFlags == null) {
                FeedsFragmentPresenter self = this;
                long[] finalIds = cardIds;
                subscriptions.add(io.reactivex.Single.fromCallable(() -> {
                    CardFlags card = self.loaderController.getCardFlags(self.accountId);
                    return card;
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((card) -> {
                    self.mailboxStates.put(self.accountId, card);
                    self.onIdsLoaded(FeedsCardHelper.filterByEnabled(card, finalIds));
                }, (ex) -> {
                }));
            } else {
                if (needCardFlags) {
                    cardIds = FeedsCardHelper.filterByEnabled(cardFlags, cardIds);
                }
                onIdsLoaded(cardIds);
            }
        } else {
            onIdsLoaded(null);
        }
    }

    private void onIdsLoaded(long[] ids) {
        // The view is updated first. Its callback starts loaders for the new ids before the ids
        // that dropped out have their loaders destroyed below.
        view.showFeedIds(ids);
        List<Long> removedItems = FeedsCardHelper.difference(selectedIds, ids);
        if (removedItems != null) {
            for (Long itemId : removedItems) {
                destroyLoaderFor(itemId);
            }
        }
        selectedIds = ids;
    }

    @Override
    public void toggleLoader(long mailboxId) {
        Integer loaderId = loaderIds.get(mailboxId);
        if (loaderId != null) {
            loaderController.restartLoader(loaderId, mailboxId);
        } else {
            // The offset is added to the counter, so the first loader gets 32 and the next 33.
            loaderId = nextLoaderId++ + 32;//2^5
            loaderIds.put(mailboxId, loaderId);
            loaderController.startLoader(loaderId, mailboxId);
        }
    }

    private void destroyLoaderFor(long mailboxId) {
        // A mailbox without a loader is skipped.
        Integer loaderId = loaderIds.get(mailboxId);
        if (loaderId != null) {
            loaderIds.delete(mailboxId);
            loaderController.destroyLoader(loaderId);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedMessagesToMove = savedInstanceState.getLongArray("FeedsFragment.state.mSelectedMessagesToMove");
        }
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putLongArray("FeedsFragment.state.mSelectedMessagesToMove", selectedMessagesToMove);
        }
    }

    public void setSelectedMessagesToMove(ArrayList<Long> selectedMessagesToForward) {
        if (selectedMessagesToForward != null) {
            selectedMessagesToMove = CommonUtils.toLongArray(selectedMessagesToForward);
        } else selectedMessagesToMove = null;
    }

    public long[] getSelectedMessagesToMove() {
        return selectedMessagesToMove;
    }

    public void destroy() {
        // iterate backwards since destroying a loader removes its entry
        for (int index = loaderIds.size() - 1; index >= 0; index--) {
            long mailboxId = loaderIds.keyAt(index);
            destroyLoaderFor(mailboxId);
        }
        // Disposing drops any pending card-flag result. The container cannot take new
        // subscriptions afterwards.
        subscriptions.dispose();
    }

    public void setLayoutState(Parcelable state) {
        // A new bundle is always created, so setLayoutState(null) makes getLayoutState return
        // null.
        layoutStateBundle = new Bundle();
        layoutStateBundle.putParcelable("FeedsFragment.ARG_RECYCLER_LAYOUT_STATE", state);
    }

    @Override
    public Parcelable getLayoutState() {
        if (layoutStateBundle != null) {
            return layoutStateBundle.getParcelable("FeedsFragment.ARG_RECYCLER_LAYOUT_STATE");
        } else {
            return null;
        }
    }

    @Override
    public void setPhase2Enabled(boolean flag) {
        // The flag lives only in preferences; the presenter keeps no copy of it.
        settings.setPhase2Enabled(flag);
    }

    @Override
    public boolean isPhase2Enabled() {
        return settings.isPhase2Enabled();
    }


    @Override
    public Activity getHostActivity() {
        return view.getHostActivity();
    }

    @Override
    public void deliverCursor(int loaderId, Cursor cursor) {
        // A linear search matches the loader id to its mailbox, and only the first match is
        // handled. In account mode, a mailbox cursor whose mailbox was not found drops the card:
        // its loader, its stored preference entry and its selected id are all removed. The break
        // also stops the loop, since destroyLoaderFor has just changed loaderIds.
        for (int index = 0; index < loaderIds.size(); index++) {
            long mailboxId = loaderIds.keyAt(index);
            Integer val = loaderIds.get(mailboxId);
            if (val != null && val == loaderId) {
                view.updateFeedCursor(mailboxId, cursor);
                //check for mailboxId, if not exists delete pref & remove mailboxId from cardIds
                if (isAccountMode && cursor instanceof CalendarInviteBinder.MailboxCursor) {
                    CalendarInviteBinder.MailboxCursor myCursor = (CalendarInviteBinder.MailboxCursor) cursor;
                    if (!myCursor.mailboxFound) {
                        LogHelper.error("FeedsFragmentPresenter", "Mailbox not found, deleting loader and preference");
                        destroyLoaderFor(mailboxId);
                        FeedsCardHelper.dropCard(getHostActivity(), accountId, mailboxId);
                        selectedIds = FeedsCardHelper.removeValue(selectedIds, mailboxId);
                    }
                }
                break;
            }
        }
    }

    @VisibleForTesting
    long[] getSelectedIds() {
        long[] ids = settings.getFeedsOrder(accountId, FeedsCardHelper.CARD_IDS);
        // Falls back to every card id when not in account mode, or in account mode on a tablet
        // when nothing is stored. For example, account mode on a phone with nothing stored returns
        // the empty list, which shows the empty view.
        if (isAccountMode && isTablet && ids.length == 0 || !isAccountMode) {
            ids = FeedsCardHelper.CARD_IDS;
        }
        return ids;
    }
}

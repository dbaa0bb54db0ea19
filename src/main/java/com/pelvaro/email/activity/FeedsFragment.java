/*
 * Shows the feed cards of one account in a RecyclerView, or an empty view with a manage button
 * when there are none, and sends card and message actions on to other screens. The fragment is the
 * view side of a presenter. onMAMCreate builds the presenter and the adapter, onMAMResume asks the
 * presenter to load data, and the presenter calls back showFeedIds and updateFeedCursor.
 * showFeedIds then asks the presenter, through toggleLoader, to start or restart one loader per
 * feed id. The scroll position is handed to the presenter when the view is destroyed and restored
 * once the next ids arrive. Messages picked for a move are kept in the presenter across the folder
 * chooser round trip.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.common.ui.ChatBubblePopup;
import com.pelvaro.common.ui.DialogActionSheet;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FeedsFragment extends MAMFragment implements FeedsAdapter.FeedsAdapterListener, FeedsFragmentContract.FeedsView {

    private Activity activity;
    /**
     * Holds the delayed scroll-restore tasks, so onMAMDestroy can cancel any that have not run
     * yet.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions;
    RecyclerView feedsRecyclerView;
    FeedsAdapter adapter;
    LinearLayout emptyView;
    private long accountId;
    FeedsFragmentContract.FeedsPresenterView presenter;
    private FeedsListener listener;
    boolean dataLoaded;


    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        subscriptions = new io.reactivex.disposables.CompositeDisposable();
        activity = getActivity();
        ListItemView.resetListItems();//Resetting cardId
        boolean phase2Enabled = false;

        Bundle arguments = getArguments();
        if (arguments != null) {
            accountId = arguments.getLong(ARG_ACCOUNT_ID, -1);
            phase2Enabled = arguments.getBoolean(ARG_FEEDS_PHASE2_ENABLED, false);
        }

        if (accountId == -1) {
            throw new IllegalArgumentException("Incorrect account, Account is -1");
        }

        if (presenter == null) {
            presenter = new FeedsFragmentPresenter(accountId, this, phase2Enabled);
        }
        // Restores the ids of messages waiting to be moved, so a move started before recreation
        // can still finish in onMAMActivityResult.
        presenter.restoreState(savedInstanceState);
        adapter = new FeedsAdapter(activity, this, phase2Enabled, presenter.isPhase2Enabled());
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Card ids are reloaded on every resume, so changes made while the fragment was paused
        // show up.
        presenter.loadData();

    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feeds_fragment, null);
        feedsRecyclerView = (RecyclerView) citrix.android.view.View.findViewById(rootView, R.id.feeds_content);
        feedsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        feedsRecyclerView.setItemAnimator(null);
        feedsRecyclerView.setAdapter(adapter);

        emptyView = (LinearLayout) citrix.android.view.View.findViewById(rootView, R.id.empty_feeds_view);
        FeedsFragment feedsFragment = this;
        // The empty view's manage button opens the same manage-feeds screen as
        // onManageFeedsClicked.
        emptyView.findViewById(R.id.manage_button).setOnClickListener(v -> feedsFragment.openManageFeeds(feedsFragment.activity, feedsFragment.accountId));
        return rootView;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        ViewUtils.notifyFragmentAttached(this);
    }

    @Override
    public void onMAMDestroyView() {
        // The layout manager state is saved before super runs, while the RecyclerView still
        // exists. The presenter keeps it past the view, and showFeedIds restores it.
        ViewUtils.notifyFragmentDetached(this);
        // save recyclerViews's scroll position
        Parcelable state = feedsRecyclerView.getLayoutManager().onSaveInstanceState();
        presenter.setLayoutState(state);
        super.onMAMDestroyView();
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void onMAMDestroy() {
        // clear cancels pending restore tasks. presenter.destroy then tears down every loader and
        // the presenter's own subscriptions.
        subscriptions.clear();
        presenter.destroy();
        super.onMAMDestroy();
    }

    /**
     * For each id the adapter holds, the presenter starts a loader if there is none and restarts
     * it otherwise. As a result, every showFeedIds call refreshes the cursors of all cards.
     */
    private void syncLoaders() {
        long[] ids = adapter.getFeedIds();
        if (ids != null) {
            for (long mailboxid : ids) {
                presenter.toggleLoader(mailboxid);
            }
        }
    }

    private static final String ARG_FEEDS_PHASE2_ENABLED = "FeedsFragment.ARG_FEEDS_PHASE2_ENABLED";
    private static final String ARG_ACCOUNT_ID = "FeedsFragment.ARG_ACCOUNT_ID";

    /**
     * The second parameter is stored under the phase-2 key and becomes phase2Enabled in
     * onMAMCreate.
     */
    public static FeedsFragment newInstance(long accountId, boolean showSimpleVerticalCards) {
        FeedsFragment feedsFragment = new FeedsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ACCOUNT_ID, accountId);
        args.putBoolean(ARG_FEEDS_PHASE2_ENABLED, showSimpleVerticalCards);
        feedsFragment.setArguments(args);
        return feedsFragment;
    }

    public void setListener(FeedsListener listener) {
        this.listener = listener;
    }

    void openManageFeeds(Activity activity, long accountId) {
        // The analytics event is sent first, then the manage-feeds screen is started for the given
        // account.
        AnalyticsReporter.sendEvent("Feeds", "Manage Feeds Setting opened", "Feeds Screen", -1, activity);
        Intent intent = FeedsCardHelper.createFeedsIntent(activity, accountId);
        citrix.android.app.Activity.startActivity(activity, intent);
    }

    @Override
    public void showFeedIds(long[] ids) {
        // The adapter is reset even for a null or empty list, so stale cards never remain behind
        // the empty view.
        adapter.resetFeeds(ids);
        if (ids == null || ids.length == 0) {
            feedsRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            feedsRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            syncLoaders();
            Parcelable parcelable = presenter.getLayoutState();
            if (parcelable != null) {
                FeedsFragment self = this;
                // The saved scroll state is restored 500 ms later on the main thread and then
                // cleared in the presenter, so it is applied only once.
                subscriptions.add(io.reactivex.Single.fromCallable(() -> {
                    self.feedsRecyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
                    self.presenter.setLayoutState(null);
                    return new Object();
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).delaySubscription(500L, TimeUnit.MILLISECONDS).subscribe());
            }
        }
        dataLoaded = true;
    }

    @Override
    public Activity getHostActivity() {
        return this.activity;
    }


    @Override
    public void updateFeedCursor(long mailBoxId, Cursor c) {
        adapter.updateFeedCursor(mailBoxId, c);
    }

    public long getAccountId() {
        return accountId;
    }

    @Override
    public void onCardAction(FeedCard feedCard) {
        if (feedCard instanceof MailboxCardAdapter) {
            MailboxCardAdapter adapter = (MailboxCardAdapter) feedCard;
            long mailboxId = adapter.getMailboxId();
            if (mailboxId == -3L) {
                AnalyticsReporter.sendEvent("Feeds", "Unread Mails See All Clicked", null, -1, activity);
            } else if (mailboxId == -14L) {
                AnalyticsReporter.sendEvent("Feeds", "Manager Mails See All Clicked", null, -1, activity);
            } else if (mailboxId == -16L) {
                AnalyticsReporter.sendEvent("Feeds", "Peers Mails See All Clicked", null, -1, activity);
            } else if (mailboxId == -15L) {
                AnalyticsReporter.sendEvent("Feeds", "Direct reports Mails See All Clicked", null, -1, activity);
            } else {
                AnalyticsReporter.sendEvent("Feeds", "Mailbox card See All Clicked", "Id : " + mailboxId, -1, activity);
            }
            startActivity(EmailActivity.createMailboxIntent(activity, accountId, mailboxId, true));
        } else if (feedCard instanceof CalendarInviteAdapter) {
            AnalyticsReporter.sendEvent("Feeds", "Calendar Invites See All Clicked", null, -1, activity);
            startActivity(EmailActivity.createMailboxIntent(activity, accountId, -12L, true));
        } else if (feedCard instanceof AgendaAdapter2) {
            AnalyticsReporter.sendEvent("Feeds", "Upcoming Meetings See All Clicked", null, -1, activity);
            startActivity(UpcomingMeetingsActivity.createIntent(activity, accountId));
        } else
            throw new IllegalArgumentException("Invalid card type, " + feedCard);
    }

    @Override
    public void onMessageClicked(long mailBoxId, MessageListItem item) {
        // Take conversation mode into account and navigate accordingly
        if (item.messageId != -1 && mailBoxId != -1) {
            if (item.isConversation() && item.getConversationCount() > 1) {
                // Navigate to message List in conversation mode for this mailbox
                startActivity(EmailActivity.createConversationIntent(activity, item.accountId, mailBoxId, item.messageId));
            } else {
                listener.openMessageInMailbox(item.accountId, mailBoxId, item.messageId);
            }
        }
    }

    @Override
    public void onFeedsSelected(Set<Long> selectedFeeds) {
        // The listener is not called when it is missing or when the set is null or empty.
        if (listener != null && selectedFeeds != null && selectedFeeds.size() > 0) {
            listener.onDeleteMessages(CommonUtils.toLongArray(selectedFeeds));
        }
    }

    @Override
    public void onFeedAction(MailboxCardAdapter feedCard, long messageFolderId, long messageId, ArrayList<Long> selectedMessagesId, boolean hasSenderAndSubContacts, boolean useSwipe, boolean useAlternateForward, View anchorView) {
        // More than one selected message counts as multi-select, which removes the whole reply
        // group from the sheet.
        final boolean isMultiSelect = (selectedMessagesId != null && selectedMessagesId.size() > 1);
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {

            @Override
            public void onDismiss() {
                // The card is refreshed whenever the sheet closes, whether or not an option was
                // picked.
                feedCard.refreshCard();
            }

            @Override
            public void onPrepareActionSheetView(Menu moreOptionsActionMenu) {
                if (isMultiSelect) {
                    moreOptionsActionMenu.removeGroup(R.id.group_reply_options);
                }
                if (!hasSenderAndSubContacts) {
                    moreOptionsActionMenu.removeItem(R.id.replyAll_item);
                }
            }

            @Override
            public void onActionSheetOptionClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.move_item:
                        long accountId = messageFolderId;
                        // A move starts only for a positive folder id. The chooser uses request
                        // code 4097, and the selected ids are stored in the presenter so
                        // onMAMActivityResult can move them when the chooser returns.
                        if (accountId > 0) {
                            String message = getResources().getQuantityString(R.plurals.folder_message_move_to, 1, 1);
                            Intent intent = FolderChooserActivity.createIntent(getActivity(),
                                    FeedsFragment.this.accountId, accountId,
                                    true, message);
                            startActivityForResult(intent, 4097);
                            presenter.setSelectedMessagesToMove(selectedMessagesId);
                        }

                        break;

                    case R.id.reply_item:
                        AnalyticsReporter.sendEvent("Gestures", "100x MessageSwipeForAction", "MailReply", -1, getActivity());
                        MessageActions.replyMessage(activity, messageId, false, useSwipe);
                        break;

                    case R.id.replyAll_item:
                        AnalyticsReporter.sendEvent("Gestures", "100x MessageSwipeForAction", "MailReplyAll", -1, getActivity());
                        MessageActions.replyMessage(activity, messageId, true, useSwipe);
                        break;

                    case R.id.forward_item:
                        AnalyticsReporter.sendEvent("Gestures", "100x MessageSwipeForAction", "MailForwarded", -1, getActivity());
                        // With useAlternateForward the user first sees the forward options;
                        // otherwise a forward is composed directly.
                        if (useAlternateForward) {
                            MessageActions.showForwardOptions(activity, messageId, useSwipe);
                        } else {
                            MessageActions.composeReply(activity, messageId, useSwipe);
                        }
                        break;
                }
            }
        };
        ActionSheet actionSheet;
        // In two-pane mode a chat bubble anchored to anchorView is used; otherwise a dialog sheet
        // appears and anchorView is ignored.
        if (ViewUtils.isTwoPane(getActivity())) {
            actionSheet = new ChatBubblePopup(getActivity(), null, R.menu.more_swipe_options, anchorView, listener);
            actionSheet.setCancelable(false);//Disabling cancel on chat bubble
        } else {
            actionSheet = new DialogActionSheet(getActivity(), null, R.menu.more_swipe_options, listener);
        }
        actionSheet.createView();

    }

    @Override
    public void onScrollToFeed(int position) {
        feedsRecyclerView.smoothScrollToPosition(position);
        // Scrolling to a feed also switches the phase-2 setting off in preferences. The next
        // onMAMCreate then passes false from isPhase2Enabled to the adapter.
        presenter.setPhase2Enabled(false);
    }

    @Override
    public void onFeedsEmpty() {
        // Only the visibility is swapped. Loaders and the presenter's selected ids stay as they
        // are.
        feedsRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onManageFeedsClicked() {
        openManageFeeds(activity, accountId);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        //Checking whether request is for move message, result code is ok and messages were selected
        //to move.
        long[] selectedMessages = presenter.getSelectedMessagesToMove();
        // All three conditions must hold. A cancelled chooser leaves the stored ids in place, and
        // the destination defaults to -1 when the extra is missing. The stored ids are cleared
        // after the move, so a second result moves nothing.
        if (requestCode == 4097
                && resultCode == Activity.RESULT_OK
                && selectedMessages != null && selectedMessages.length > 0) {
            long destinationFolderId = citrix.android.content.Intent.getLongExtra(data, "DESTINATION_FOLDER_ID", -1);
            MessageActions.moveMessages(activity, accountId, destinationFolderId, selectedMessages);
            presenter.setSelectedMessagesToMove(null);
        }
    }


    /**
     * Implemented by the host. It opens single messages and deletes the feeds the user selected.
     */
    public interface FeedsListener {
        void openMessageInMailbox(long accountId, long mailBoxId, long messageId);

        void onDeleteMessages(long[] messageIds);
    }
}

/*
 * Drives a RecyclerView of feed cards, plus up to two extra cards. resetFeeds rebuilds the
 * FeedEntry array from a list of feed ids. FeedsCardHelper.getCardKind maps each entry id to a
 * card kind, and inflateCard and bindCard build and fill the matching view. Cursors arrive later
 * through updateFeedCursor, which stores each one on its entry and rebinds that card, or removes
 * the card when its mailbox is gone. Card callbacks are forwarded to the FeedsAdapterListener or
 * open event screens.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.eventinfo.EventInfoActivity;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.MailboxDisplayHelper;
import com.pelvaro.emailcommon.MeetingResponseDialog;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Wrapper adapter which contains adapters for all supported feeds.
 */
public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.FeedViewHolder>
        implements MailboxCardAdapter.Callback, AgendaAdapter2.AgendaListener, CalendarInviteAdapter.Listener {
    private static final String TAG = "FeedsAdapter";

    /**
     * Parallel to feedIds but with the extra cards inserted; RecyclerView positions are indices
     * into this array.
     */
    private FeedEntry[] feeds;
    /**
     * The plain feed ids last passed to resetFeeds, without extra cards; feedsChanged compares
     * against this.
     */
    private long[] feedIds;

    private Activity activity;
    private LayoutInflater inflater;
    private FeedsAdapterListener callback;
    /**
     * Combined with the feature flag in isIntroAllowed; when allowed, every rebuilt list ends with
     * an entry whose id is Long.MIN_VALUE.
     */
    @VisibleForTesting
    boolean introAllowed;
    /**
     * Set in the constructor and cleared by clicks on the intro or manage card; while it is true
     * and at least two feeds exist, an extra entry is placed at index 1.
     */
    @VisibleForTesting
    boolean introVisible;

    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int pos) {
        bindCard(holder, pos);
    }

    @Override
    @NonNull
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
        return inflateCard(parent, pos);
    }
    FeedsAdapter(Activity activity, FeedsAdapterListener callback, boolean introAllowed, boolean showIntro) {
        this.activity = activity;
        this.callback = callback;
        // Stable ids let RecyclerView track cards across rebuilds by getItemId, which returns the
        // entry id.
        setHasStableIds(true);
        inflater = LayoutInflater.from(activity);
        this.introAllowed = introAllowed;
        introVisible = isIntroVisible(showIntro);
    }

    public interface FeedsAdapterListener {
        void onManageFeedsClicked();
        void onScrollToFeed(int feedPosition);
        void onMessageClicked(long id, MessageListItem item);
        void onCardAction(FeedCard action);
        void onFeedAction(MailboxCardAdapter adapter, long mailboxId, long messageId,
                          ArrayList<Long> emailSet, boolean isRead, boolean isUnread,
                          boolean isFlagged, View anchor);
        void onFeedsSelected(Set<Long> selectedMessageIds);
        void onFeedsEmpty();
    }

    void resetFeeds(long[] newFeeds) {
        // Skips the rebuild, and the full refresh it triggers, when the ids are unchanged.
        if (feedsChanged(newFeeds)) {
            LogHelper.debug(TAG, "Resetting feeds list");
            long[] ids = newFeeds != null ? newFeeds : new long[0];
            feedIds = ids;
            int length = ids.length + getExtraCardCount(ids.length, 1);
            int index = 0;

            feeds = new FeedEntry[length];

            // Example: with ids [10, 20, 30] and both extra cards on, length is 3 + 2 = 5 and the
            // array becomes [10, MIN_VALUE+1, 20, 30, MIN_VALUE]. With ids [10], the index-1 card
            // is skipped because 1 is not below 1, giving [10, MIN_VALUE].
            for (int i = 0; index < ids.length || i < length; i++) {
                FeedEntry feedEntry = new FeedEntry();
                if (i == 1 && hasExtraCard(ids.length, 1)) {
                    // Long.MIN_VALUE + 1; this and Long.MIN_VALUE below are the ids given to the
                    // extra cards.
                    feedEntry.id = -9223372036854775807L;
                }
                else if (i == length - 1 && isIntroAllowed()){
                    feedEntry.id = Long.MIN_VALUE;
                } else {
                    feedEntry.id = ids[index];
                    index++;
                }
                feeds[i] = feedEntry;
            }

            notifyDataSetChanged();
        } else {
            LogHelper.debug(TAG, "Reset of feeds list not required");
        }
    }

    /**
     * Checks if list of feeds has changed
     * @param newFeeds is a new list of feeds
     * @return returns false only if new feed list is equal to the old one
     */
    @VisibleForTesting
    boolean feedsChanged(long[] newFeeds) {
        // Both null means nothing changed; a null on one side only forces a rebuild.
        if (newFeeds == null && feeds == null) {
            return false;
        } else if (newFeeds == null || feeds == null) {
            return true;
        } else {
            // Order matters: [1, 2] against [2, 1] counts as changed. Existing ids come from
            // feedIds, not feeds, so extra cards take no part in the comparison.
            long[] currentFeeds = getFeedIds();
            if (newFeeds.length != currentFeeds.length) {
                return true;
            } else {
                for (int i = 0; i < newFeeds.length; i++) {
                    if (newFeeds[i] != currentFeeds[i]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return ids of feeds in the list.
     */
    long[] getFeedIds() {
        return feedIds;
    }

    @VisibleForTesting
    int getExtraCardCount(int length, int startIndex) {
        int count = 0;
        if (isIntroAllowed()) {
            count += 1;
        }
        if (hasExtraCard(length, startIndex)) {
            count += 1;
        }
        return count;
    }

    @VisibleForTesting
    boolean hasExtraCard(int length, int startIndex) {
        // With startIndex 1, the extra card needs at least two feeds as well as introVisible.
        return introVisible && startIndex < length;
    }

    @NonNull
    public FeedViewHolder inflateCard(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1: {
                view = new CalendarInviteAdapter(activity);
                break;
            }
            case 2: {
                view = new AgendaAdapter2(activity);
                break;
            }
            case 4: {
                view = inflater.inflate(R.layout.scroll_feeds_intro, parent, false);
                TextView text = (TextView) citrix.android.view.View.findViewById(view, R.id.scroll_feeds_intro_text);
                Spannable span = new SpannableString(citrix.android.app.Activity.getString(activity, R.string.scroll_feeds_intro_link));
                int color = ContextCompat.getColor(activity, R.color.app_theme_color);
                span.setSpan(new ForegroundColorSpan(color),
                        0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(span);
                // Scrolls to the last entry and clears introVisible; the array is not rebuilt
                // here, so the card stays until resetFeeds sees different ids.
                text.setOnClickListener((tapView) -> {
                    callback.onScrollToFeed(feeds.length - 1);
                    introVisible = false;
                });
                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.manage_feeds, parent, false);
                citrix.android.view.View.findViewById(view, R.id.manage_button).setOnClickListener((clicked) -> {
                    callback.onManageFeedsClicked();
                    introVisible = false;
                });
                break;
            }
            case 0: {
                view = new MailboxCardAdapter(activity);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type : " + viewType);
            }
        }
        return new FeedViewHolder(view);
    }

    public void bindCard(FeedViewHolder holder, int pos) {
        // Only CursorListView cards are bound here; the two inflated layouts are fully set up in
        // inflateCard.
        if (holder.getView() instanceof  CursorListView) {
            FeedEntry feedEntry = feeds[pos];
            long id = feedEntry.id;
            int type = getItemViewType(pos);
            CursorListView listHolder = (CursorListView) holder.getView();
            listHolder.setMaxItemsCount(FeedsCardHelper.mapFeedType(type));
            if (listHolder instanceof AgendaAdapter2) {
                ((AgendaAdapter2) listHolder).setCallback(this);
            } else if (listHolder instanceof CalendarInviteAdapter) {
                ((CalendarInviteAdapter) listHolder).setCallback(this);
            } else if (listHolder instanceof MailboxCardAdapter) {
                ((MailboxCardAdapter) listHolder).setCallback(this);
                ((MailboxCardAdapter) listHolder).setMailboxId(id);
            } else {
                throw new IllegalArgumentException("Invalid type : " + type);
            }
            // The helper's title is set first, and bindFeedCursor may replace it with the
            // mailbox's display name from the cursor.
            listHolder.setTitle(MailboxDisplayHelper.getMailboxName(activity, id));
            listHolder.setEmptyText(FeedsCardHelper.getEmptyCardText(activity, id));
            bindFeedCursor(listHolder, feedEntry.cursor);
        }
    }


    public class FeedViewHolder extends RecyclerView.ViewHolder {
        private View view;

        FeedViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return FeedsCardHelper.getCardKind(feeds[position].id);
    }

    @Override
    public int getItemCount() {
        return feeds != null ? feeds.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return feeds[position].id;
    }

    /**
     * Finds the entry by a linear scan on id; an id that is no longer in the list is ignored.
     */
    void updateFeedCursor(long id, Cursor cursor) {
        if (feeds != null) {
            boolean found = false;
            int i = 0;
            for (FeedEntry feedEntry : feeds) {
                if (feedEntry.id == id) {
                    found = true;
                    break;
                }
                i++;
            }
            if (found) {
                // A MailboxCursor reporting no mailbox removes the card from both feedIds and
                // feeds, so the two stay in step. onFeedsEmpty fires once no feed ids remain, even
                // if extra cards are still shown.
                if (cursor instanceof CalendarInviteBinder.MailboxCursor
                        && !((CalendarInviteBinder.MailboxCursor) cursor).mailboxFound) {
                    LogHelper.debug(TAG, "Mailbox not found, deleting card with position:" + i);
                    //Mailbox Not Found, clear the card
                    feedIds = FeedsCardHelper.removeValue(feedIds, id);
                    feeds = removeFeedAt(feeds, i);
                    notifyItemRemoved(i);
                    if (feedIds.length == 0) {
                        callback.onFeedsEmpty();
                    }
                    return;
                }
                // Keeps the cursor on the entry so any later rebind of this position, including
                // after recycling, gets it again.
                feeds[i].cursor = cursor;
                notifyItemChanged(i);
            }
        }
    }

    @VisibleForTesting
    static FeedEntry[] removeFeedAt(FeedEntry[] feeds, int position) {
        if (feeds != null && position >= 0 && position < feeds.length) {
            FeedEntry[] newFeeds = new FeedEntry[feeds.length - 1];

            for (int i = 0; i < feeds.length; i++) {
                if (i < position) {
                    newFeeds[i] = feeds[i];
                } else if (i > position) {
                    newFeeds[i - 1] = feeds[i];
                }
            }
            return newFeeds;
        }
        return feeds;
    }

    private void bindFeedCursor(CursorListView listHolder, Cursor cursor) {
        listHolder.setCursor(cursor);
        if (listHolder instanceof MailboxCardAdapter && cursor instanceof CalendarInviteBinder.MailboxCursor) {
            MailboxCardAdapter mailboxCard = (MailboxCardAdapter) listHolder;
            CalendarInviteBinder.MailboxCursor mailboxCursor = (CalendarInviteBinder.MailboxCursor) cursor;
            // Mailbox cards with a positive id take the loaded mailbox's display name as their
            // title.
            if (mailboxCard.getMailboxId() > 0 && mailboxCursor.mailbox != null) {
                mailboxCard.setTitle(mailboxCursor.mailbox.getDisplayName());
            }
        }
    }

    @Override
    public void onMeetingClicked(long eventId, long startTime, long endTime) {
        citrix.android.app.Activity.startActivity(activity, EventInfoActivity.createIntent(activity, eventId, startTime, endTime));
    }

    @Override
    public void onCardEvent(FeedCard card) {
        callback.onCardAction(card);
    }

    @Override
    public void onViewClicked(CalendarInviteItemView view) {
        citrix.android.app.Activity.startActivity(activity, EventInfoActivity.createMeetingIntent(activity, view.getCalendarInviteListItemData().getMeetingInfoString()));
    }

    @Override
    public void onInviteAction(MeetingResponseDialog.MeetingResponse response, long messageId, long accountId, String meetingInfo, String toastString1) {
        MeetingResponseDialog.sendResponse(response, accountId, activity, messageId, meetingInfo, toastString1);
    }

    @Override
    public void onMessageClicked(long messageId, MessageListItem item) {
        callback.onMessageClicked(messageId, item);
    }

    @Override
    public void onMoreAction(MailboxCardAdapter actionListener, long itemId, long mailboxId,
                             ArrayList<Long> selectedMessageList,
                             boolean isRead, boolean isFlagged, boolean isUnRead, View anchor) {
        callback.onFeedAction(actionListener, itemId, mailboxId, selectedMessageList,
                isRead, isFlagged, isUnRead, anchor);
    }

    @Override
    public void onDeleteMessages(Set<Long> selectedMessageIds) {
        callback.onFeedsSelected(selectedMessageIds);
    }

    private boolean isIntroVisible(boolean showIntro) {
        return showIntro && isIntroAllowed();
    }

    private boolean isIntroAllowed() {
        // Reads the feature flag on each call, so a flag change applies from the next rebuild or
        // count.
        return introAllowed && !FeatureFlags.isHideManageFeeds();
    }

    @VisibleForTesting
    static class FeedEntry {
        long id;
        Cursor cursor;
    }

}

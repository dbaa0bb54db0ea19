/*
 * Binds rows of a mailbox cursor into swipeable message card views and turns card clicks and swipe
 * actions into message updates or calls on a registered Callback. Each card joins a swipe group
 * named from the mailbox id, so setMailboxId should be called before binding; bindItemView and
 * refreshCard look up that same group. Flag and read swipes go straight to MessageActions, while
 * click, delete, more and footer events go to the callback and are dropped when none is set.
 * countRows sums per-conversation counts in conversation mode and otherwise counts rows.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.pelvaro.emailcommon.ui.SwipeActionView;
import com.pelvaro.emailcommon.ui.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/*
 * Cursor adapter that binds the messages of one mailbox into MessageCardView items
 */
public class MailboxCardAdapter extends CursorListView implements MessageCardView.MessageCardCallback {

	private Callback callback;
	/**
	 * Stays -1 until setMailboxId is called; it feeds the swipe group name and the mailbox id
	 * passed to the callback.
	 */
	private long mailboxId = -1L;

	public MailboxCardAdapter(Context context) {
		super(context);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setMailboxId(long mailboxId) {
		this.mailboxId = mailboxId;
	}

	public long getMailboxId() {
		return mailboxId;
	}

	@Override
	void onFooterClicked(FeedCard feedCard) {
		if (callback != null) {
			callback.onCardEvent(feedCard);
		}
	}

	@Override
	public View createItemView(Context context, Cursor cursor) {
		return new MessageCardView(context);
	}

	@Override
	public void bindItemView(Context context, View view, Cursor cursor) {
		// Only a MailboxCursor is accepted; countRows casts to the same type without this check.
		if (!(cursor instanceof CalendarInviteBinder.MailboxCursor)) {
			throw new IllegalArgumentException("Cursor is not instance of MessagesCursor");
		}

		MessageCardView messageView = (MessageCardView) view;

		messageView.setGroup(getGroupName());
		messageView.setCallback(this);
		messageView.bind(cursor);

		// The group holds the card found for this mailbox; if it is open and shows the same item
		// id as the view just bound, its swipe attributes are copied so rebinding does not drop
		// the open state.
		SwipeLayout card = SwipeLayout.findByGroup(getGroupName());
		if ((card != null) && card.isOpen() && (card instanceof MessageCardView)) {
			MessageCardView currentCard = (MessageCardView) card;

			// keep the open card's swipe state when the same item is bound again
			if (messageView.lastItemId == currentCard.lastItemId) {
				messageView.setSwipeAttributes(card.getSwipeAttributes());
			}
		}
	}

	@Override
	public void onItemClick(View view) {
		if ((callback != null) && (view instanceof MessageCardView)) {
			MessageCardView messageCard = (MessageCardView) view;

			// A click on an open card only closes it; a click on a closed card is reported to the
			// callback and then close is still called.
			if (!messageCard.isOpen()) {
				MessageListItem item = messageCard.getMessageListItem();
				callback.onMessageClicked(mailboxId, item);
			}

			// close current card
			messageCard.close(true);
		}
	}

	@Override
	public void onSwipeAction(SwipeActionView.SwipeAction swipeAction, boolean leftToRight, MessageListItem messageListItem, View view) {
		Context context = getContext();
		// Copying into a HashSet collapses duplicate ids, so the flag, read and delete paths each
		// get every id once.
		Set<Long> messageIds = new HashSet<>(messageListItem.getMessageIds());

		if (swipeAction == SwipeActionView.SwipeAction.ACTION_FLAG) {
			MessageActions.setMessagesFlagged(context, messageIds, true);

		} else if (swipeAction == SwipeActionView.SwipeAction.ACTION_UNFLAG) {
			MessageActions.setMessagesFlagged(context, messageIds, false);

		} else if (swipeAction == SwipeActionView.SwipeAction.ACTION_READ) {
			MessageActions.setMessagesRead(context, messageIds, true);

		} else if (swipeAction == SwipeActionView.SwipeAction.ACTION_UNREAD) {
			MessageActions.setMessagesRead(context, messageIds, false);

		} else if (swipeAction == SwipeActionView.SwipeAction.ACTION_DELETE) {
			// Like the other callback uses, a delete swipe is ignored when no callback is set.
			if (callback != null) {
				callback.onDeleteMessages(messageIds);
			}

		} else if (swipeAction == SwipeActionView.SwipeAction.ACTION_MORE) {
			if (callback != null) {
				callback.onMoreAction(this, mailboxId, messageListItem.messageId, messageListItem.getMessageIds(), leftToRight,
										messageListItem.isFavorite(), messageListItem.isCalenderItem(), view);
			}
		}
	}

	@Override
	public int countRows(Cursor cursor) {
		// Update counter based on cursor type

		int count = 0;

		// A null or empty cursor yields 0. Example: in conversation mode, rows with counts 2, 1
		// and 4 give 7; otherwise 3 rows give 3. The loop leaves the cursor moved past its first
		// row.
		if ((cursor != null) && cursor.moveToFirst()) {
			CalendarInviteBinder.MailboxCursor mailboxCursor = (CalendarInviteBinder.MailboxCursor) cursor;

			if (mailboxCursor.isConversationMode) {
				do {
					// Sum the message count column (22) of each conversation row
					count += cursor.getInt(22);
				} while (cursor.moveToNext());
			} else {
				// cursor is not in conversation mode, so just count the cursor rows
				count = cursor.getCount();
			}
		}

		return count;
	}

	public void refreshCard() {
		// Closes whichever card is found under this mailbox's group, if any.
		SwipeLayout card = MessageCardView.findByGroup(getGroupName());
		if (card != null) {
			card.close(true);
		}
	}

	private String getGroupName() {
		// For mailbox 42 this gives "MailboxCardView42", so all cards of one mailbox share a
		// group.
		return "MailboxCardView" + mailboxId;
	}

	/**
	 * Receiver for the events this adapter does not handle itself: footer clicks, message opens,
	 * deletes and the more action.
	 */
	public interface Callback {
		public void onCardEvent(FeedCard feedCard);

		public void onMoreAction(MailboxCardAdapter mailboxCardAdapter, long messageId, long conversationId,
									ArrayList<Long> messageIds, boolean leftToRight, boolean hasStar, boolean isMeeting, View view);

		public void onDeleteMessages(Set<Long> messageIds);

		public void onMessageClicked(long mailboxId, MessageListItem messageListItem);
	}
}

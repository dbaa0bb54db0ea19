package com.pelvaro.email.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.ui.SwipeActionView;
import com.pelvaro.emailcommon.ui.SwipeLayout;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

/**
 * UI Component used to show swipe actions on messages
 * <p>
 * To display the card pass the cursor for the message list
 * to the {@link #bind(Cursor)} method.
 * <p>
 * In order to get notification about action selection provide a
 * callback via {@link #setCallback(MessageCardCallback)}
 *
 */
public class MessageCardView extends SwipeLayout implements View.OnClickListener,
        MessageListItem.ItemStateListener, SwipeLayout.SwipeListener {

    /**
     * Holds -1 until the first bind. Bind resets the foreground translation whenever the bound
     * messageId differs from this value.
     */
    protected long lastItemId = -1;

    public interface MessageCardCallback {

        /**
         * Called when an item is selected
         *
         * @param item the list item
         */
        default void onItemSelected(ListItemView item){}

        /**
         * Returns  whether selection mode is enabled or not
         */
        default boolean isSelectionMode(){ return false;}


        /**
         * Returns  whether Multi select enabled or not
         */
        default boolean isMultiSelect(){ return false; }

        /**
         * Called when an item is opened
         *
         * @param item the list item
         */
        default void onItemOpened(ListItemView item){}


        /**
         * fetch whether view is selected or not
         *
         * @param item the list item
         * @return true if item is selected else false
         */
        default boolean isItemSelected(ListItemView item){ return false; }


        /**
         * fetch whether processing of a swipe action is pending for the item
         *
         * @param item the list item
         * @return true if the item is pending else false
         */
        default boolean isItemPending(ListItemView item){ return false; }

        /**
         * Triggered when the user selects action
         * on the swipeable card
         *
         */
        void onSwipeAction(SwipeActionView.SwipeAction action, boolean shortSwipeLeft, MessageListItem listItem, View view);


        /**
         * fetch whether item can swipe or not
         *
         * @param id swipe item id
         * @return true if swipe item can be swiped else false
         */
        default boolean canSwipeId(long id){ return false; }

        /**
         * fetch whether item can be swiped
         *
         * @param item item to checked for swiping
         * @return true if item can be swiped else false
         */
        default boolean canSwipeItem(ListItemView item){ return false;}


        /**
         * The bound card is made non-swipeable while this returns true
         */
       default boolean isSwipeable(){ return false; }

        /**
         * fetch enable or disable swipe when action is running
         *
         * @return true if item will disable swipe
         */
       default boolean isSwipeLocked(){ return false; }

    }

    private enum MailboxType {
        OUTBOX, SEARCH_ON_SERVER, DRAFTS, MAIL;

        /**
         * Only outbox, drafts and search get their own behaviour. Every other type, including
         * unknown ones, falls back to MAIL.
         */
        public static MailboxType fromCode(int mailbox) {
            switch (mailbox) {
                case Mailbox.TYPE_OUTBOX:
                    return OUTBOX;
                case Mailbox.TYPE_DRAFTS:
                    return DRAFTS;
                case Mailbox.TYPE_SEARCH:
                    return SEARCH_ON_SERVER;
                default:
                    return MAIL;
            }
        }
    }

    @VisibleForTesting
    SwipeActionView leftSwipeAction1;
    @VisibleForTesting
    SwipeActionView leftSwipeAction2;
    @VisibleForTesting
    SwipeActionView leftSwipeAction3;
    @VisibleForTesting
    SwipeActionView rightSwipeAction1;

    private View foregroundView;
    private View backgroundView;

    private MessageListItem listItem;


    private Account account;

    private boolean flagged;
    private boolean read;

    private MessageCardCallback cardCallback;
    private MailboxType mailboxType;
    private boolean removeSwipedView;

    /**
     * init runs before any setter, so removeSwipedView is still false when init hands it to the
     * list item. Until setCallback is called with another object, cardCallback is this card itself.
     * Bind, swipe and selection calls all go through cardCallback, so the owner should replace it
     * before binding.
     */
    public MessageCardView(Context context) {
        super(context);
        init(context);
        setCallback(this);
    }

    /**
     * Read by isInteractiveArea on each touch. The list item keeps the value it received during
     * construction.
     */
    public void setRemoveSwipedView(boolean flag){
        this.removeSwipedView = flag;
    }

    public void setCallback(MessageCardCallback callback) {
        this.cardCallback = callback;
    }

    /**
     * Call this method to pass the current cursor to the Card View
     * <p>
     * This will populate the Card View with the message data
     * from the {@link Cursor} and update the swipe actions
     * depending on the state of the message
     *
     */
    public void bind(Cursor cursor) {
        CalendarInviteBinder.bindView(getContext(), listItem, cursor, null);
        listItem.requestLayout();

        // Captured at bind time; onSwipeStarted and onSwipeAnimationEnd use these values, not the
        // current state of the message.
        read = listItem.isRead();
        flagged = listItem.isFavorite();
        mailboxType = MailboxType.fromCode(listItem.mailboxType);
        setSwipeable(!cardCallback.isSwipeable());

        // Do not allow end swipes for Search mailbox and outbox mailbox.
        if ((MailboxType.SEARCH_ON_SERVER == mailboxType) || (MailboxType.OUTBOX == mailboxType)) {
            setEndSwipeAllowed(false);
        } else {
            setEndSwipeAllowed(true);
        }

        // Do the long swipe for search as non destructive.
        if (MailboxType.SEARCH_ON_SERVER == mailboxType) {
            setStartLongSwipeActionNonDestructive(true);
        } else {
            setStartLongSwipeActionNonDestructive(false);
        }

        View foreground = getForegroundView();
        // A reused card may still be translated from a swipe on another message, or be fully
        // swiped off (absolute translation equal to its width). In either case it is put back to
        // 0. A partial translation on the same message is kept.
        if (foreground != null) {
            if (lastItemId != listItem.messageId
                    || Math.abs(foreground.getTranslationX()) == foreground.getWidth()) {
                //will set foreground view to original state
                foreground.setTranslationX(0);
            }
        }
        lastItemId = listItem.messageId;
        // The account is only replaced for a MailboxCursor; with any other cursor the previous
        // account stays. While it is null, canShortSwipeLeft returns false.
        if (cursor instanceof CalendarInviteBinder.MailboxCursor) {
            this.account =  ((CalendarInviteBinder.MailboxCursor) cursor).account;
        }
    }

    /**
     * Inflates the swipeable row and makes this card the click listener of all four action views.
     * It throws IllegalStateException when there is no inflater or the foreground or background
     * view is missing.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            throw new IllegalStateException("Can't initialize LayoutInflater");
        }
        View view = inflater.inflate(R.layout.message_list_swipeable_view, null);
        addView(view);

        // map foreground and background views
        foregroundView = citrix.android.view.View.findViewById(view, R.id.foregroundSwipeView);
        backgroundView = citrix.android.view.View.findViewById(view, R.id.backgroundSwipeView);

        // map swipe actions
        leftSwipeAction1 = citrix.android.view.View.findViewById(backgroundView, R.id.leftSwipeAction1);
        leftSwipeAction1.setOnClickListener(this);
        leftSwipeAction2 = citrix.android.view.View.findViewById(backgroundView, R.id.leftSwipeAction2);
        leftSwipeAction2.setOnClickListener(this);
        leftSwipeAction3 = citrix.android.view.View.findViewById(backgroundView, R.id.leftSwipeAction3);
        leftSwipeAction3.setOnClickListener(this);
        rightSwipeAction1 = citrix.android.view.View.findViewById(backgroundView, R.id.rightSwipeAction1);
        rightSwipeAction1.setOnClickListener(this);

        // map page view
        listItem = citrix.android.view.View.findViewById(view, R.id.list_item_normal);
        listItem.setListener(this);
        listItem.setRemoveSwipedViewLDFlag(removeSwipedView);

        // calculate swipe action width (used for stop distance)
        int actionWidth = (int) citrix.android.content.Context.getResources(context).getDimension(R.dimen.swipe_action_item_width);


        // check for correct setup
        checkSwipeViews();
        // swipe thresholds
        setShortThresholdFactor(0.3f);
        setLongThresholdFactor(0.7f);

        // enable/disable swipe actions
        setSwipeable(true);

        // Defaults for a regular mailbox; bind narrows them for search and outbox.
        setStartSwipeAllowed(true);
        setShortStartSwipeAllowed(true);
        setLongStartSwipeAllowed(true);
        setStartLongSwipeActionNonDestructive(false);

        setEndSwipeAllowed(true);
        setShortEndSwipeAllowed(true);
        setLongEndSwipeAllowed(true);
        setEndLongSwipeActionNonDestructive(true);

        // stop distances for short swipe
        setShortStartSwipeStopDistance(3 * actionWidth);
        // The start stop distance is three action widths (72 px each gives 216 px), matching the
        // three left actions. onSwipeStarted lowers it to two when leftSwipeAction1 is NONE. The
        // end stop fits the single right action.
        setShortEndSwipeStopDistance(actionWidth);
    }

    @Override
    public View getForegroundView() {
        return foregroundView;
    }

    @Override
    public boolean isInteractiveArea(float x, float y) {
        // Reports a touch as interactive only when removeSwipedView is set and the point lies in
        // the send-error area of a selectable item.
        if(removeSwipedView) {
            if (listItem != null && listItem.isSelectable2() && !listItem.isExpanded() && listItem.isPointInSendError(x, y))
                return true;
        }
        return false;
    }

    @Override
    public void onForegroundClick() {
        if (listItem != null)
            listItem.onItemClicked();
    }

    /**
     * Action sets are chosen afresh at the start of each swipe. They use the state captured in
     * bind and, for outbox, the pending state the callback reports at this moment.
     */
    @Override
    public void onSwipeStarted(SwipeDirection direction) {
        Context context = getContext();

        // calculate swipe action width (used for stop distance)
        int actionWidth = (int) citrix.android.content.Context.getResources(context).getDimension(R.dimen.swipe_action_item_width);

        // reset alignment of the left swipe actions
        leftSwipeAction1.setStartSwipeAction(false);
        // A previous long left swipe leaves leftSwipeAction3 end-aligned, and onClick reads the
        // start flag, so both are cleared before actions are reassigned.
        leftSwipeAction1.setEndAligned(false);
        leftSwipeAction2.setStartSwipeAction(false);
        leftSwipeAction2.setEndAligned(false);
        leftSwipeAction3.setStartSwipeAction(false);
        leftSwipeAction3.setEndAligned(false);

        // update swipe actions
        if (MailboxType.OUTBOX == mailboxType) {
            // A pending send offers cancel; otherwise the message can be resent.
            if (cardCallback.isItemPending(listItem)) {
                leftSwipeAction2.setAction(SwipeActionView.SwipeAction.ACTION_CANCEL, context);
            } else {
                leftSwipeAction2.setAction(SwipeActionView.SwipeAction.ACTION_RESEND, context);
            }
            leftSwipeAction3.setAction(SwipeActionView.SwipeAction.ACTION_DELETE, context);
            rightSwipeAction1.setAction(SwipeActionView.SwipeAction.NONE, context);
            leftSwipeAction1.setAction(SwipeActionView.SwipeAction.NONE, context);
            // Only two left actions are shown here, so the stop distance is two action widths.
            setShortStartSwipeStopDistance(2 * actionWidth);
        } else if (MailboxType.DRAFTS == mailboxType) {
            // long by defaults: start right=unread
            // long by defaults: end left=delete
            leftSwipeAction3.setAction(SwipeActionView.SwipeAction.ACTION_DELETE, context);
            leftSwipeAction1.setAction(SwipeActionView.SwipeAction.NONE, context);
            if (read) {
                rightSwipeAction1.setAction(SwipeActionView.SwipeAction.ACTION_UNREAD, context);
            } else {
                rightSwipeAction1.setAction(SwipeActionView.SwipeAction.ACTION_READ, context);
            }
            setShortStartSwipeStopDistance(2 * actionWidth);
            if (flagged) {
                leftSwipeAction2.setAction(SwipeActionView.SwipeAction.ACTION_UNFLAG, context);
            } else {
                leftSwipeAction2.setAction(SwipeActionView.SwipeAction.ACTION_FLAG, context);
            }
            rightSwipeAction1.setStartSwipeAction(true);
            rightSwipeAction1.setEndAligned(true);
        } else if (MailboxType.SEARCH_ON_SERVER == mailboxType) {
            // With other recipients the three slots are forward, reply and reply-all. Without them
            // leftSwipeAction1 is NONE and the others become forward and reply. leftSwipeAction3
            // must stay equal to what onSwipeAnimationEnd runs for a long left swipe.
            boolean shortSwipeLeft = canShortSwipeLeft();

            if (shortSwipeLeft) {
                leftSwipeAction1.setAction(SwipeActionView.SwipeAction.ACTION_FORWARD, context);
                setShortStartSwipeStopDistance(3 * actionWidth);
            } else {
                leftSwipeAction1.setAction(SwipeActionView.SwipeAction.NONE, context);
                setShortStartSwipeStopDistance(2 * actionWidth);
            }

            if (shortSwipeLeft) {
                leftSwipeAction2.setAction(SwipeActionView.SwipeAction.ACTION_REPLY, context);
            } else {
                leftSwipeAction2.setAction(SwipeActionView.SwipeAction.ACTION_FORWARD, context);
            }

            if (shortSwipeLeft) {
                leftSwipeAction3.setAction(SwipeActionView.SwipeAction.ACTION_REPLYALL, context);
            } else {
                leftSwipeAction3.setAction(SwipeActionView.SwipeAction.ACTION_REPLY, context);
            }
            rightSwipeAction1.setAction(SwipeActionView.SwipeAction.NONE, context);
        } else {
            // long by defaults: start right=unread
            // long by defaults: end left=delete
            leftSwipeAction1.setAction(SwipeActionView.SwipeAction.ACTION_MORE, context);
            leftSwipeAction3.setAction(SwipeActionView.SwipeAction.ACTION_DELETE, context);
            if (read) {
                rightSwipeAction1.setAction(SwipeActionView.SwipeAction.ACTION_UNREAD, context);
            } else {
                rightSwipeAction1.setAction(SwipeActionView.SwipeAction.ACTION_READ, context);
            }
            rightSwipeAction1.setStartSwipeAction(true);
            rightSwipeAction1.setEndAligned(true);
            setShortStartSwipeStopDistance(3 * actionWidth);
            if (flagged) {
                leftSwipeAction2.setAction(SwipeActionView.SwipeAction.ACTION_UNFLAG, context);
            } else {
                leftSwipeAction2.setAction(SwipeActionView.SwipeAction.ACTION_FLAG, context);
            }

        }

        // Type NONE shows every action on the swiped side until a long swipe is detected.
        updateSwipeActions(direction, SwipeType.NONE);
    }

    @Override
    public void onSwipeEnded(SwipeType type) {
    }

    @Override
    public void onSwipeDirectionChanged(SwipeDirection direction, SwipeType type) {
        updateSwipeActions(direction, type);
    }

    /**
     * Shows only the actions on the revealed side. Hidden ones use GONE, so they take no space and
     * the rest close up.
     */
    private void updateSwipeActions(SwipeDirection direction, SwipeType type) {
        if (direction == SwipeDirection.LEFT) {
            if (MailboxType.OUTBOX == mailboxType || MailboxType.DRAFTS == mailboxType) {
                setViewVisible(leftSwipeAction1, false);
            } else if (MailboxType.SEARCH_ON_SERVER == mailboxType && !canShortSwipeLeft()) {
                setViewVisible(leftSwipeAction1, false);
            } else {
                setViewVisible(leftSwipeAction1, true);
            }
            setViewVisible(leftSwipeAction2, true);
            setViewVisible(leftSwipeAction3, true);
            setViewVisible(rightSwipeAction1, false);
            leftSwipeAction3.setEndAligned(false);
            // On a long left swipe only leftSwipeAction3 stays, end-aligned, because that is the
            // action the long swipe runs.
            if (type == SwipeType.LONG_LEFT) {
                setViewVisible(leftSwipeAction1, false);
                setViewVisible(leftSwipeAction2, false);
                leftSwipeAction3.setEndAligned(true);
            }
        } else {
            setViewVisible(leftSwipeAction1, false);
            setViewVisible(leftSwipeAction2, false);
            setViewVisible(leftSwipeAction3, false);
            setViewVisible(rightSwipeAction1, true);
        }
        setBackgroundGravity(direction);
    }

    @Override
    public void onSwipeProgress(SwipeType type, SwipeDirection direction, int swipeProgress) {
        // The background width follows the swipe distance, so it covers only the revealed strip.
        setBackgroundWidth(swipeProgress);
    }

    @Override
    public void onTranslationChanged(int translateVal) {
        setBackgroundWidth(translateVal);
    }

    @Override
    public void onSwipeAnimationEnd(SwipeType type) {
        // A long left swipe runs leftSwipeAction3's action, and a long right swipe runs the read
        // toggle shown by rightSwipeAction1; keep both in step with onSwipeStarted. Outbox and
        // search have no long right action, and no view is passed to the callback here.
        SwipeActionView.SwipeAction action = null;
        if (type == SwipeType.LONG_LEFT) {
            UserActionTracker.trackUserEvent("Long Swipe : LEFT");
            if (mailboxType == MailboxType.SEARCH_ON_SERVER) {
                if (canShortSwipeLeft()) {
                    action = SwipeActionView.SwipeAction.ACTION_REPLYALL;
                } else {
                    action = SwipeActionView.SwipeAction.ACTION_REPLY;
                }
            } else if (mailboxType == MailboxType.MAIL || mailboxType == MailboxType.DRAFTS || mailboxType == MailboxType.OUTBOX) {
                action = SwipeActionView.SwipeAction.ACTION_DELETE;
            }
        } else if (type == SwipeType.LONG_RIGHT) {
            if (mailboxType == MailboxType.MAIL || mailboxType == MailboxType.DRAFTS) {
                UserActionTracker.trackUserEvent("Long Swipe : RIGHT");
                if (read) {
                    action = SwipeActionView.SwipeAction.ACTION_UNREAD;
                } else {
                    action = SwipeActionView.SwipeAction.ACTION_READ;
                }
            }
        }

        if (action != null) {
            cardCallback.onSwipeAction(action, canShortSwipeLeft(), listItem, null);
        }
    }

    private void setBackgroundWidth(int width) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        params.width = width;
        backgroundView.setLayoutParams(params);
    }

    /**
     * Anchors the background to END for left swipes and START otherwise, the side the foreground
     * moves away from.
     */
    private void setBackgroundGravity(SwipeDirection direction) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        if (direction == SwipeDirection.LEFT) {
            params.gravity = Gravity.END;
        } else {
            params.gravity = Gravity.START;
        }
        backgroundView.setLayoutParams(params);
    }

    /**
     * Only checks that init found the foreground and background views.
     */
    private void checkSwipeViews() {
        if (foregroundView == null) {
            throw new IllegalStateException("ForegroundSwipeView not found");
        }
        if (backgroundView == null) {
            throw new IllegalStateException("BackgroundSwipeView not found");
        }
    }

    protected MessageListItem getMessageListItem() {
        return listItem;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof SwipeActionView && cardCallback != null) {
            SwipeActionView action = (SwipeActionView) v;
            SwipeActionView.SwipeAction selectedAction = action.getAction();
            UserActionTracker.trackUserEvent("Swipe Action Selected:" + selectedAction);
            // Delete and the read toggle are not reported directly. They replay the long swipe,
            // and onSwipeAnimationEnd reports the action. Only rightSwipeAction1 is ever flagged
            // as a start action, so it alone maps to LONG_RIGHT.
            if (selectedAction == SwipeActionView.SwipeAction.ACTION_DELETE || selectedAction == SwipeActionView.SwipeAction.ACTION_READ
                    || selectedAction == SwipeActionView.SwipeAction.ACTION_UNREAD) {
                if (action.getStartSwipeAction()) {
                    performSwipe(SwipeType.LONG_RIGHT);
                } else {
                    performSwipe(SwipeType.LONG_LEFT);
                }
            } else {
                cardCallback.onSwipeAction(selectedAction, canShortSwipeLeft(), listItem, v);
                // MORE leaves the card open; every other directly reported action closes it.
                if (selectedAction != SwipeActionView.SwipeAction.ACTION_MORE) {
                    close(true);
                }
            }
        }
    }

    /**
     * Also decides whether search results offer reply-all. Returns false until an account arrives
     * through a MailboxCursor.
     */
    protected boolean canShortSwipeLeft() {
        if (account == null)
            return false;
        return CommonUtils.hasOtherRecipient(account.getEmailAddress(),listItem.getTo(), listItem.getCc(), listItem.getBcc());
    }

    @Override
    public boolean  isSwipeable() {
        return cardCallback.isSwipeable();
    }

    private void setViewVisible(View view, boolean isViewVisible) {
        view.setVisibility(isViewVisible ? VISIBLE : GONE);
    }

    @Override
    public boolean canSwipeItem(ListItemView item) {
        return cardCallback.canSwipeItem(item);
    }

    @Override
    public boolean canSwipeId(long id) {
         if(cardCallback != null)
          return cardCallback.canSwipeId(id);
         return false;
    }

    @Override
    public boolean isSwipeLocked(){
        return cardCallback.isSwipeLocked();
    }

    @Override
    public void onItemSelected(ListItemView item) {
        cardCallback.onItemSelected(item);
    }

    @Override
    public boolean isSelectionMode() {
        return cardCallback.isSelectionMode();
    }

    @Override
    public boolean isMultiSelect() {
        return cardCallback.isMultiSelect();
    }

    @Override
    public void onItemOpened(ListItemView item) {
        cardCallback.onItemOpened(item);
    }

    @Override
    public boolean isItemSelected(ListItemView item){
        return cardCallback.isItemSelected(item);
    }
}

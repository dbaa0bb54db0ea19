package com.pelvaro.email.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * Abstract base for list item views that measure, lay out and draw their own content.
 */

public abstract class ListItemView extends View {

    /**
     * The context is kept for building relative time strings in setTimestamp.
     */
    protected Context context; //TODO: move this to emailcommons
    private String sender;
    private String senderContentDescription;
    private String email;
    private boolean read;
    private boolean hasAttachment = false;
    private boolean favorite = false;
    private String to;
    private String cc;
    private String bcc;
    private ArrayList<Long> messageIds;
    private Drawable unreadBackground;


    public ListItemView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }


    public ListItemView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
        init(context);
    }


    /**
     * Abstract function to initialize the {@link ListItemView} object<br>
     * Every constructor calls init() with the context sent as param <br>
     *
     * @param context Context
     */
    public abstract void init(Context context);

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderContentDescription() {
        return senderContentDescription;
    }

    public void setSenderContentDescription(String senderContentDescription) {
        this.senderContentDescription = senderContentDescription;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean hasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean attachment) {
        this.hasAttachment = attachment;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;

    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public ArrayList<Long> getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(ArrayList<Long> messageIds) {
        this.messageIds = messageIds;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public static void resetListItems() {
        MessageListItem.updateBackground();
        CalendarInviteListItem.clearCache();
    }

    /**
     * These fields are meant for subclasses to fill in from getCoordinates.
     */
    long timestampA, timestampB, timestampC;
    int sizeA;
    public abstract void getCoordinates();

    int measuredWidth = 0, measuredHeight = 0;

    /**
     * Measures the height of this item.
     *
     * @param measureSpec Integer containing measure parameters
     */

    public abstract int measureHeight(int measureSpec);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //TODO: Branch this condition when changes are made to the list items
        if (widthMeasureSpec != 0 || measuredWidth == 0) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The height comes from the subclass, using the height spec only.
            measuredHeight = measureHeight(heightMeasureSpec);
        }
        //TODO: Add more conditions to prevent measuring and force refreshing height when needed
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    public abstract boolean isSelectable();

    public abstract boolean isItemSelected();

    private Drawable currentBackground = null;
    /**
     * Always applies the unread selector for now; the drawable is loaded once and then reused.
     */
    private void updateBackground() {
        // TODO: Check to conditionally set read/unread background
        if (unreadBackground == null) {
            unreadBackground = ViewUtils.getDrawableCompat(getContext(), R.drawable.conversation_unread_selector);
        }
        setBackgroundIfChanged(unreadBackground);
    }

    private void setBackgroundIfChanged(Drawable selector) {
        // Compared by reference so setBackground is skipped on every draw once it has been set.
        if (selector != currentBackground) {
            this.setBackground(selector);

            currentBackground = selector;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Selection and background are refreshed on each draw, so state changes show without a
        // separate update call.
        setSelected(isItemSelected());
        updateBackground();
        super.draw(canvas);
    }

    long timestamp = 0;
    CharSequence relativeTime = "";

    public void setTimestamp(long time) {
        // The relative string is built only when the timestamp changes, because formatting is
        // costly in list scrolling.
        if (timestamp != time) {
            relativeTime = DateUtils.getRelativeTimeSpanString(context, time).toString();
            timestamp = time;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Coordinates must be computed before layoutContent uses them.
        getCoordinates();
        layoutContent();
    }


    /**
     * Abstract method that lays out the content inside the {@link ListItemView} element<br>
     * Called from onLayout after {@link #getCoordinates()}
     */

    public abstract void layoutContent();

    /**
     * Abstract method that takes care of drawing the whole item to the given {@link Canvas} object
     */

    public abstract void drawContent(Canvas canvas);

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

        // Describes the item with a single event from its content description; returning true
        // stops children from adding text.
        event.setClassName(getClass().getName());
        event.setPackageName(citrix.android.content.Context.getPackageName(getContext()));
        event.setEnabled(true);
        event.setContentDescription(getContentDescription());
        return true;
    }

    /**
     * onDraw function that only calls the abstract {@link Canvas} method <em>drawContent</em><br>
     * Anything to be drawn inside this {@link ListItemView} should be handled by the abstract method.
     *
     * @param canvas {@link Canvas} object to be drawn in
     */

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }
}

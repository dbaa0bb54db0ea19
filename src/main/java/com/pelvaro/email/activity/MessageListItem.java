/*
 * Draws one message row of a mail list straight onto a Canvas, with no child views. init loads the
 * bitmaps, strings, paint settings and row height into static fields that all rows share, and it
 * does this once until updateBackground clears resourcesLoaded. Each pass needs this order:
 * getCoordinates obtains a MessageItemLayout for the measured size, layoutContent ellipsizes the
 * texts and sizes the count badge against it, and drawContent paints icons and text at layout
 * positions shifted by a margin. That margin comes from selection and swipe state. Touch handling
 * and most state queries go through the ItemStateListener, so setListener must be called before
 * the row is laid out, drawn or touched.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.emailcommon.BitmapLoader;
import com.pelvaro.emailcommon.EventFormatter;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.util.Locale;

/**
 * View item for a single message in the messagelist view.
 * <p>
 * UI Elements comprised by this {@link View} implementation
 * <br/></p>
 * Sender (including count of messages for threaded emails) | Date/Time
 * <br/></p>
 * Subject | Attachment Indicator
 * <br/></p>
 * Snippet
 */
public class MessageListItem extends ListItemView {

    // set when a touch down was accepted by this item
    private boolean touchDown;

    // various bitmap resources
    private static Bitmap replyIcon;
    private static Bitmap forwardIcon;
    private static Bitmap replyForwardIcon;
    private static Bitmap sendErrorIcon;
    private static Bitmap flaggedIcon;
    private static Bitmap unreadIndicatorIcon;
    private static Bitmap irmReadIcon;
    private static Bitmap irmUnreadIcon;
    private static Bitmap eventReadIcon;
    private static Bitmap eventUnreadIcon;
    private static Bitmap priorityHighIcon;
    private static Bitmap priorityLowIcon;
    private static Bitmap cancelUnreadIcon;
    private static Bitmap cancelReadIcon;
    private static Bitmap acceptUnreadIcon;
    private static Bitmap acceptReadIcon;
    private static Bitmap tentativeUnreadIcon;
    private static Bitmap tentativeReadIcon;
    private static Bitmap outOfOfficeIcon;
    private static String subjectDescription;
    private static String emptyDescription;
    private static String emptySubjectText;
    /**
     * Row height in pixels, worked out in init as a dimension resource plus the font heights of
     * the sender, subject and snippet paints. measureHeight returns it whenever the spec is not
     * EXACTLY.
     */
    private static int itemHeight;
    /**
     * Slop in pixels that isPointInSendError adds on every side of the send error icon's drawn
     * bounds.
     */
    private static int sendErrorPadding;
    /**
     * Guards the one-time loading in init. Once it is cleared, the next init of any row reloads
     * every bitmap, string, paint setting and itemHeight, and that reload applies to all rows
     * because the fields are static.
     */
    private static boolean resourcesLoaded;
    private static Bitmap attachmentIcon;
    private static Bitmap selectFillIcon;
    private static Bitmap selectIcon;

    // various paint objects for drawing
    private static final TextPaint senderBoldPaint = new TextPaint();
    /**
     * Every paint is static and shared by all rows. init sets them up once, and the draw methods
     * that depend on direction set the text alignment on each call, so one row's RTL choice does
     * not carry over to the next row.
     */
    private static final TextPaint subjectPaint = new TextPaint();
    private static final TextPaint datePaint = new TextPaint();
    private static final TextPaint senderPaint = new TextPaint(); // used for sender if read
    /**
     * Same size and typeface as subjectPaint but in the default sender colour. drawSubject picks
     * it for read messages and picks subjectPaint for unread ones.
     */
    private static final TextPaint subjectBoldPaint = new TextPaint();
    private static final TextPaint snippetPaint = new TextPaint();
    /**
     * Date paint in the snippet colour; drawCount uses it for read messages and datePaint for
     * unread ones.
     */
    private static final TextPaint snippetDatePaint = new TextPaint();
    /**
     * Centre-aligned in init, so drawCountBadge can pass the badge's centre x directly.
     */
    private static final TextPaint countPaint = new TextPaint();

    /**
     * When true, onTouchEvent returns false at once and skips both its own handling and the
     * superclass.
     */
    private boolean removeSwipedViewLDFlag;

    // ids and mailbox type of the bound message (set by CalendarInviteBinder), swipe state of the row
    long accountId;
    long messageId;
    int mailboxType;
    /**
     * Compared with 3 in drawContent and with 4 in layoutContent when choosing margins. Any other
     * value takes the default branches.
     */
    int swipeState;

    /**
     * The callback connected to the view item is used to retrieve information and content data here.
     */
    private ItemStateListener listener;

    /**
     * Layout object to carry all relevant layout information for this view.
     */
    private MessageItemLayout layout;

    /**
     * The row wraps each callback in a local method with another name: canSwipeItem through
     * isSelectable2, isSwipeLocked through isSelected3, isSelectionMode through isInSelectionMode,
     * isMultiSelect through isChecked, isItemSelected through isExpanded, isSwipeable through
     * isSelectable, and canSwipeId through isItemSelected. onItemOpened and onItemSelected are
     * reached through onItemClicked and toggleSelection.
     */
    public interface ItemStateListener {
        boolean canSwipeItem(ListItemView item);
        boolean isSwipeLocked();
        boolean isSelectionMode();
        void onItemOpened(ListItemView item);
        boolean isMultiSelect();
        void onItemSelected(ListItemView item);
        boolean isItemSelected(ListItemView item);
        boolean isSwipeable();
        boolean canSwipeId(long itemId);
    }

    /**
     * Set by every init call, even when the static resources are already loaded. Layout, count
     * strings and the content description read resources through it, so init must run before
     * setSnippetAndSubject.
     */
    private Context viewContext;
    //Data variables for the view
    private CharSequence subject;
    private CharSequence snippet;
    // Importance setting for this list item.
    private int importance = 1;
    // Indicates if this email item is a calenderitem or not.
    private boolean calenderItem = false;
    // type of the calender item EVENT, CANCEL, REQUEST etc.,
    private int calenderItemType = -1;
    // Indicates if this is message has been replied to or not
    private boolean hasBeenRepliedTo = false;
    // Indicates if this is message has been forwarded to or not
    private boolean hasBeenForwarded = false;

    /**
     * Indicates if this is an automatic reply message.
     */
    private boolean oofAutoReply = false;

    // Indicates whether this is a conversation
    private boolean conversation = false;
    // If the item is rights managed, tells the key. The value is -1 if the item is not irm.
    private long rightsManagementLicenseKey = -1;

    private String threadTopic;
    private String conversationId;
    /**
     * Above 1, layoutContent builds a badge and drawContent draws it. Above 99, the badge shows a
     * fixed resource string instead of the number.
     */
    private long conversationCount;
    private int serverErrorCode;
    /**
     * When true and the row is checked, drawContent pushes the send error icon one sendErrorWidth
     * further.
     */
    private boolean hasServerError;

    // ellipsized texts ready for drawing
    private CharSequence senderText;
    /**
     * Together with senderText, these hold the ellipsized strings that layoutContent builds and
     * drawContent draws. They stay null until the first layoutContent call.
     */
    private CharSequence subjectText;
    private CharSequence snippetText;

    /**
     * Rebuilt on every layoutContent call. countBackground is fetched and bounded only when the
     * conversation count is above 1, which is the only case where drawCountBadge uses it.
     */
    private Rect countBounds;
    private Drawable countBackground;

    /**
     * Changed only when the snippet is non-empty, so an empty snippet keeps the width from the
     * previous layout. drawSnippet uses it to place RTL text.
     */
    private int snippetWidth = 0; // Optimal width of Message Snippet
    /**
     * Holds the width the subject is ellipsized to. drawSubject uses it to find the subject's
     * opposite edge.
     */
    private int senderWidth = 0; // Optimal width of Message Subject

    public MessageListItem(Context context) {
        super(context);
    }

    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the flag only; it requests neither a layout nor a redraw.
     */
    public void setRemoveSwipedViewLDFlag(boolean removeSwipedViewLDFlag){
        this.removeSwipedViewLDFlag = removeSwipedViewLDFlag;
    }

    /**
     * Sets the callback for the data and invalidation callback
     * @param listener {@link ItemStateListener} which provides the relevant information and listens
     *                                          to touch and selection feedback.
     */
    public void setListener(ItemStateListener listener) {
        this.listener = listener;
        // Margins and text widths depend on the listener's answers, so a new listener needs a new
        // layout pass.
        requestLayout();
    }

    @Override
    public void init(Context context) {
        viewContext = context;

        // The first row's context supplies the resources for every row, because all the results
        // are stored in static fields.
        if (!resourcesLoaded) {
            // Resources come through the wrapper Context class. The bitmaps below are loaded with
            // getContext(), not with the context parameter.
            Resources res = citrix.android.content.Context.getResources(context);

            // Only the sender paints use these two typefaces; every other paint uses
            // Typeface.DEFAULT.
            final Typeface ROBOTO_MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            final Typeface REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);

            subjectDescription = res.getString(R.string.message_subject_description);
            emptyDescription = res.getString(R.string.message_is_empty_description);
            emptySubjectText = res.getString(R.string.message_empty_subject);

            attachmentIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_attachment_svg);

            selectIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_select_svg);
            selectFillIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_select_fill_svg);

            unreadIndicatorIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_unread_mail_indicator_svg);
            irmReadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_irm_read_svg);
            irmUnreadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_irm_unread_svg);

            eventReadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_event_read_svg);
            cancelUnreadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_cancel_unread_svg);
            cancelReadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_cancel_read_svg);
            acceptUnreadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_accept_unread_svg);
            acceptReadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_accept_read_svg);
            tentativeUnreadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_tentative_unread_svg);
            tentativeReadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_tentative_read_svg);
            eventUnreadIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_event_unread_svg);

            replyIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_reply_svg);
            forwardIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_forward_svg);
            replyForwardIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_replyforward_svg);

            flaggedIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_flagged_svg);
            priorityHighIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_priority_high_svg);
            priorityLowIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_priority_low_svg);

            sendErrorIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_error_svg);
            outOfOfficeIcon = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_s_out_of_office_svg);

            // Colours resolved once and copied into the shared paints below. Changing them at
            // runtime needs updateBackground followed by a new init.
            final int senderColor = res.getColor(R.color.senders_text_color_default);
            final int senderColorUnread = res.getColor(R.color.senders_text_color_unread);
            final int subjectColor = res.getColor(R.color.subject_text_color_unread);
            final int snippetColor = res.getColor(R.color.snippet_text_color);
            final int dateColor = res.getColor(R.color.app_text_grey);
            final int countColor = res.getColor(R.color.conversation_count_text_color);

            final float dateFontSize = res.getDimension(R.dimen.date_font_size);

            datePaint.setTypeface(Typeface.DEFAULT);
            datePaint.setAntiAlias(true);
            datePaint.setTextSize(dateFontSize);
            datePaint.setColor(dateColor);

            snippetDatePaint.setTypeface(Typeface.DEFAULT);
            snippetDatePaint.setAntiAlias(true);
            snippetDatePaint.setTextSize(dateFontSize);
            snippetDatePaint.setColor(snippetColor);

            final float subjectFontSize = res.getDimension(R.dimen.subject_font_size);

            subjectPaint.setTypeface(Typeface.DEFAULT);
            subjectPaint.setAntiAlias(true);
            subjectPaint.setTextSize(subjectFontSize);
            subjectPaint.setColor(subjectColor);

            subjectBoldPaint.setTypeface(Typeface.DEFAULT);
            subjectBoldPaint.setAntiAlias(true);
            subjectBoldPaint.setTextSize(subjectFontSize);
            subjectBoldPaint.setColor(senderColor);

            snippetPaint.setTypeface(Typeface.DEFAULT);
            snippetPaint.setAntiAlias(true);
            snippetPaint.setTextSize(res.getDimension(R.dimen.snippet_font_size));
            snippetPaint.setColor(snippetColor);

            final float sendersFontSize = res.getDimension(R.dimen.senders_font_size);

            senderBoldPaint.setTypeface(ROBOTO_MEDIUM);
            senderBoldPaint.setAntiAlias(true);
            senderBoldPaint.setTextSize(sendersFontSize);
            senderBoldPaint.setColor(senderColorUnread);

            senderPaint.setTextSize(sendersFontSize);
            senderPaint.setColor(senderColor);
            senderPaint.setAntiAlias(true);
            senderPaint.setTypeface(REGULAR);

            // The second setTypeface call below replaces this one, so conversation counts are
            // drawn in bold.
            countPaint.setTypeface(Typeface.DEFAULT);
            countPaint.setAntiAlias(true);
            countPaint.setTypeface(Typeface.DEFAULT_BOLD);
            countPaint.setTextAlign(Paint.Align.CENTER);
            countPaint.setColor(countColor);
            countPaint.setTextSize(res.getDimension(R.dimen.conversation_count_font_size));

            sendErrorPadding = (int) res.getDimension(R.dimen.send_error_message_icon_padding);

            // Sum of the three text lines' font heights as floats. For example, 19.5 + 17.2 + 16.8
            // gives 53.5.
            float CONTENT_HEIGHT = CommonUtils.fontHeight(senderBoldPaint)
                    + CommonUtils.fontHeight(subjectPaint)
                    + CommonUtils.fontHeight(snippetPaint);

            // The content height is truncated before it is added. With the example above and a
            // 40px dimension, itemHeight is 40 + 53 = 93.
            itemHeight =  res.getDimensionPixelSize(R.dimen.message_list_item_height_normal_dp_total) + (int)CONTENT_HEIGHT;

            // Set only after every resource has loaded, so an exception part way through leaves
            // the flag false and the next init tries again.
            resourcesLoaded = true;

        }
    }

    @Override
    public int measureHeight(int measureSpec) {
    // EXACTLY keeps the given size. AT_MOST takes the smaller of itemHeight and the limit, and
    // UNSPECIFIED takes itemHeight. With itemHeight 93, AT_MOST 80 gives 80 and AT_MOST 200 gives
    // 93.
    int         mode = View.MeasureSpec.getMode(measureSpec);
    int         height = View.MeasureSpec.getSize(measureSpec);

        if (mode != View.MeasureSpec.EXACTLY) {
            int desiredHeight = itemHeight;

            if (mode == View.MeasureSpec.AT_MOST)
                height = Math.min(desiredHeight, height);
            else
                height = desiredHeight;
        }

        return height;
    }

    /**
     * Clears the shared layout cache and forces the next init of any row to reload all static
     * resources. Rows keep using the current bitmaps and paints until that happens.
     */
    public static void updateBackground(){
        MessageItemLayout.clearCache();
        resourcesLoaded = false;
    }

    @Override
    public boolean isSelectable() {
        // Answered by the listener's isSwipeable.
        return listener.isSwipeable();
    }

    @Override
    public boolean isItemSelected() {
        // Answered by the listener's canSwipeId for this row's messageId. drawSelectIcon uses it
        // to choose the filled icon.
        return listener.canSwipeId(messageId);
    }

    /**
     * Guava's Objects.equal compares null safely, so going from null to null counts as unchanged.
     * A relayout is still requested when both values end up null, when forceRelayout is set, or
     * when either value changed.
     */
    public void setSnippetAndSubject(final CharSequence subject, CharSequence snippet, final boolean forceRelayout) {
        boolean changed = false;
        if (!com.google.common.base.Objects.equal(this.subject, subject)) {
            this.subject = subject;
            changed = true;
        }

        // Runs on every call, even when nothing changed. This is also the only place the content
        // description is refreshed, so setters called later take effect in it only on the next
        // call here.
        updateContentDescription();

        if (!com.google.common.base.Objects.equal(this.snippet, snippet)) {
            this.snippet = snippet;
            changed = true;
        }

        // a new layout needs to be cast
        if (forceRelayout || changed || this.subject == null && this.snippet == null) {
            requestLayout();
        }
    }

    @Override
    public void getCoordinates() {
        // layoutContent and drawContent read every position and width from this object, so this
        // must run first and again whenever the measured size changes.
        layout = MessageItemLayout.obtain(viewContext, measuredWidth, measuredHeight,
                senderBoldPaint, subjectPaint, snippetPaint, countPaint);
    }

    @Override
    public void layoutContent() {
        // determine the margin to be used.
        int horizontalMargins = ((isInSelectionMode() && swipeState == 4)) ?
                        0 :
                        isInSelectionMode() ?
                                layout.checkBoxWidth :
                                (swipeState == 4) ?
                                        layout.sendErrorWidth :
                                        layout.checkBoxWidth + layout.sendErrorWidth;

        // compose the subject -----------------------------------------------------------------------
        senderWidth = layout.subjectWidth + horizontalMargins;
        // An empty or null subject is replaced by the localized empty-subject text before it is
        // ellipsized to senderWidth.
        this.subjectText =
          TextUtils.ellipsize(TextUtils.isEmpty(this.subject) ? emptySubjectText : this.subject,
                  subjectPaint,
                  senderWidth, TextUtils.TruncateAt.END);

        // compose snippet if not empty -------------------------------------------------------------
        if (TextUtils.isEmpty(this.snippet)) {
            // An empty snippet is drawn as an empty string and leaves snippetWidth at its previous
            // value.
            this.snippetText = "";
        }
        else {
            snippetWidth = layout.snippetWidth + horizontalMargins;
            this.snippetText = TextUtils.ellipsize(this.snippet, snippetPaint,
                    snippetWidth, TextUtils.TruncateAt.END);
        }

        // make sure the sender is set before we try to trim it -------------------------------------
        if (TextUtils.isEmpty(getSender())) {
            senderText = "";
        }
        else {
            // In selection mode the sender field loses one sendErrorWidth of room.
            int width = isInSelectionMode() ? layout.sendersWidth - layout.sendErrorWidth : layout.sendersWidth;
            senderText =
                    TextUtils.ellipsize(getSender(), senderBoldPaint, width, TextUtils.TruncateAt.END);
        }

        if (conversationCount > 1) {
            String countText = getConversationCountString();
            // The badge must fit twice the measured text width. If the text measures 20px, 40 is
            // compared with the layout width; with a width of 32, the slack is 8 and the badge
            // grows 8px to the left while its right edge stays fixed.
            int mWidthOfHustle = (int)(countPaint.measureText(countText)*2);
            int mSlack = 0;
            if (mWidthOfHustle > layout.conversationCountWidth) {
                mSlack = mWidthOfHustle - layout.conversationCountWidth;
            }

            countBounds = new Rect(layout.conversationCountLeft-mSlack, layout.conversationCountTop,
                                    layout.conversationCountLeft+layout.conversationCountWidth, layout.conversationCountTop+layout.conversationCountHeight);

            // Fetched again on every layout pass and bounded to the rectangle that includes the
            // slack.
            countBackground = ViewUtils.getDrawableCompat(viewContext, R.drawable.img_thread_num_bg);
            if (countBackground != null) {
                countBackground.setBounds(countBounds);
            }
        }
        else {
            // With one or no messages there is no slack and no background is fetched; the
            // rectangle is kept only so countBounds is never null.
            countBounds = new Rect(layout.conversationCountLeft, layout.conversationCountTop,
                    layout.conversationCountLeft+layout.conversationCountWidth, layout.conversationCountTop+layout.conversationCountHeight);
        }

    }

    /**
     * Called from layoutContent to measure the count and from drawCountBadge to draw it, so both
     * see the same text.
     */
    private String getConversationCountString() {

        String conversationCountString;

        if (conversationCount > 99) {
            conversationCountString =
                    citrix.android.content.Context.getResources(viewContext).getString(R.string.string_conversation_count_more_than_99);
        }
        else {
            // In an Arabic default locale the number goes through String.format with that locale,
            // which uses the locale's digit characters. Other locales use plain ASCII digits.
            if(Locale.getDefault().getLanguage().equals("ar"))
                conversationCountString =
                        String.format(Locale.getDefault(), "%d", conversationCount);
            else
                conversationCountString =
                        Long.toString(conversationCount);
        }
        return conversationCountString;
    }

    public int getImportance() {
        return importance;
    }

    /**
     * 0 draws the low priority icon and 2 draws the high priority icon; any other value draws
     * none. Like the other setters here, this neither invalidates the view nor refreshes the
     * content description.
     */
    public void setImportance(int importance) {
        this.importance = importance;
    }


    public boolean isCalenderItem() {
        return calenderItem;
    }

    public void setCalenderItem(boolean calenderItem) {
        this.calenderItem = calenderItem;
    }

    public int getCalenderItemType() {
        return calenderItemType;
    }

    public void setCalenderItemType(int calenderItemType) {
        // getTypeIndicatorImage maps 1 to the event icon, 2 or 4 to cancel, 3 to accept and 5 to
        // tentative. Any other type falls back to the unread dot when unread and to no icon when
        // read.
        this.calenderItemType = calenderItemType;
    }

    public void setHasBeenRepliedTo(boolean hasBeenRepliedTo) {
        this.hasBeenRepliedTo = hasBeenRepliedTo;
    }

    public void setHasBeenForwarded(boolean hasBeenForwarded) {
        this.hasBeenForwarded = hasBeenForwarded;
    }

    /**
     * When set, the out of office icon takes the primary icon slot ahead of the attachment and
     * reply state icons.
     */
    public void setOofAutoReply(boolean oofAutoReply) {
        this.oofAutoReply = oofAutoReply;
    }

    public boolean isConversation() { return conversation; }

    public void setConversation(boolean conversation) {
        this.conversation = conversation;
    }

    public long getRightsManagementLicenseKey() {
        return rightsManagementLicenseKey;
    }

    /**
     * -1 means the message is not rights managed. Any other value, 0 included, makes the read
     * state indicator use the IRM icons.
     */
    public void setRightsManagementLicenseKey(long rightsManagementLicenseKey) {
        this.rightsManagementLicenseKey = rightsManagementLicenseKey;
    }

    public String getThreadTopic() {
        return threadTopic;
    }

    public void setThreadTopic(String threadTopic) {
        this.threadTopic = threadTopic;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationCount() {
        return conversationCount;
    }

    public void setConversationCount(long conversationCount) {
        // Must be set before layoutContent runs, because that is where the badge bounds and
        // background are built.
        this.conversationCount = conversationCount;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public void setServerErrorCode(int serverErrorCode) {
        this.serverErrorCode = serverErrorCode;
    }

    public boolean hasServerError() {
        return hasServerError;
    }

    public void setHasServerError(boolean hasServerError) {
        this.hasServerError = hasServerError;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Selection mode gives a margin of 0 when isSelected3 is true and checkBoxWidth otherwise.
        // Outside selection mode, isSelected3 gives sendErrorWidth, plus checkBoxWidth when the
        // row is not isSelectable2 and swipeState is 3. Otherwise the margin is sendErrorWidth +
        // checkBoxWidth, for example 40 + 48 = 88.
        int margin; // offset for everything, determined by selection / swipe state

        if (isInSelectionMode()) {
            margin = isSelected3() ? 0 : layout.checkBoxWidth;

            // push off the select icon additionally if checked
            int selectMargin = isChecked() ? layout.checkBoxWidth : 0;

            // drawSelectIcon adds its margin instead of subtracting it, so the sign is flipped
            // here for RTL and the shift follows the reading direction.
            drawSelectIcon(canvas, DeviceUtils2.isRtl() ? -selectMargin : selectMargin);
        }
        else if (isSelected3()) {
            margin = (!isSelectable2() && swipeState == 3) ? layout.sendErrorWidth + layout.checkBoxWidth : layout.sendErrorWidth;
        }
        else {
            margin = layout.sendErrorWidth + layout.checkBoxWidth;
        }

        // The error icon is drawn only when isSelectable2 is true and the row is not expanded.
        // onTouchEvent tests the same two conditions, so the hit zone only counts where the icon
        // can appear.
        if (isSelectable2()) {

            // push the error icon further if checked and a server error is present
            int errorMargin = (isChecked() && hasServerError) ? layout.sendErrorWidth + margin : margin;

            if (!isExpanded()) {
                // draw the error icon
                drawSendError(canvas, DeviceUtils2.isRtl() ? -errorMargin : errorMargin);
            }
        }

        // for RTL subsequent draws should start on the margin
        margin = DeviceUtils2.isRtl() ? -margin : margin;

        // draw the read / unread icon
        drawTypeIndicatorAndStatus(canvas, margin);

        // draw the sender
        drawSender(canvas, margin);

        // draw the date
        drawCount(canvas);

        // draw the out of office, attachment or reply / forward icon
        Bitmap replyStateBitmap = getReplyStateIndicatorImage();
        // The out of office icon wins the primary slot, then the attachment icon, then the reply
        // state icon. When an attachment is present the reply state moves to the second slot, so
        // an out of office message with an attachment shows no attachment icon.
        Bitmap replyBitmap = oofAutoReply ? outOfOfficeIcon : hasAttachment() ? attachmentIcon : replyStateBitmap;
        Bitmap flagBitmap = hasAttachment() ? replyStateBitmap : null;
        drawReplyIndicator(canvas, margin, replyBitmap);

        // render the subject line
        drawSubject(canvas, margin);

        // draw the conversation count badge
        drawCountBadge(canvas);

        // draw the reply / forward icon next to the attachment icon
        drawFlag(canvas, margin, flagBitmap);

        // draw optional snippet
        drawSnippet(canvas, margin);

        // draw the priority icon
        drawPriority(canvas);

        // draw an optional flagged icon
        drawFlagged(canvas);

    }

    /**
     * Draw the read or unread indicator.
     * If it has an IRM licence associated with it, the indicator is changed to IRM
     * icon. If the message is a calendar item, indicator is changed to the matching calendar icon.
     *
     * @param canvas       Draw canvas
     * @param margin       edge
     */
    private void drawTypeIndicatorAndStatus(final Canvas canvas, int margin) {
        // Null for read regular mail and for read calendar items of an unknown type, in which case
        // nothing is drawn.
        Bitmap bitmap = getTypeIndicatorImage();

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, layout.readStateIconLeft - margin,
                    layout.readStateIconTop, null);
        }
    }

    /**
     * Draw the sender.
     *
     * @param canvas   Draw canvas
     * @param margin   edge
     */
    private void drawSender(final Canvas canvas, int margin) {
        // Read rows use the regular sender paint and unread rows the medium bold one. The
        // alignment is set on the shared paint on every call.
        TextPaint senderPaintLocal = isRead() ? senderPaint : senderBoldPaint;
        if(DeviceUtils2.isRtl())
            senderPaintLocal.setTextAlign(Paint.Align.RIGHT);
        else
            senderPaintLocal.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(senderText, 0, senderText.length(), layout.sendersLeft - margin,
                layout.sendersBaseline, senderPaintLocal);
    }

    /**
     * Draw the received / sent date.
     *
     * @param canvas   Draw canvas
     */
    private void drawCount(final Canvas canvas) {
        // The date is drawn from relativeTime at layout.dateLeft and ignores the margin.
        TextPaint datePaintLocal = isRead() ? snippetDatePaint : datePaint;

        int length = relativeTime.length();
        // In LTR the measured width is subtracted so the text ends at dateLeft: a 60px date with
        // dateLeft 700 starts at 640. In RTL the text starts at dateLeft, using the paint's
        // default left alignment.
        int offset = DeviceUtils2.isRtl() ? layout.dateLeft : layout.dateLeft -
                (int) (datePaintLocal.measureText(relativeTime, 0, length));

        canvas.drawText(relativeTime, 0, length, offset, layout.dateBaseline, datePaintLocal);
    }

    private void drawReplyIndicator(final Canvas canvas, int margin, Bitmap replyStateIndicatorImage) {
        // draw the indicator icon
        if (replyStateIndicatorImage != null) {
            // The primary icon goes in the attachment slot; drawFlag puts the second icon in the
            // reply state slot.
            canvas.drawBitmap(replyStateIndicatorImage, layout.attachmentLeft - margin,
                    layout.attachmentTop, null);
        }
    }


    /**
     * Draw the subject text.
     * @param canvas    {@link Canvas} to draw on
     */
    private void drawSubject(final Canvas canvas, int margin) {
        // On an LTR device the subject spans subjectLeft - margin to that plus senderWidth; on an
        // RTL device it ends at subjectLeft - margin. Within that span, RTL text is right-aligned
        // at the far edge and LTR text is left-aligned at the near edge. subjectTop is passed as
        // the text baseline.
        TextPaint subjectPaintLocal = isRead() ? subjectBoldPaint : subjectPaint;

        int rightEdge = layout.subjectLeft;
        if(DeviceUtils2.isRtl())
            rightEdge = rightEdge - senderWidth;
        int leftEdge;
        if(DeviceUtils2.isRtlText(subjectText.toString())){
            subjectPaintLocal.setTextAlign(Paint.Align.RIGHT);
            leftEdge = rightEdge - margin + senderWidth;
        } else {
            subjectPaintLocal.setTextAlign(Paint.Align.LEFT);
            leftEdge = rightEdge - margin;
        }

        canvas.drawText(subjectText, 0, subjectText.length(),
                leftEdge,  layout.subjectTop, subjectPaintLocal);
    }

    private void drawCountBadge(final Canvas canvas) {
        if(conversationCount > 1) {
            // The text is centred horizontally by countPaint and placed at the rectangle's
            // vertical centre plus the layout's text offset.
            countBackground.draw(canvas);
            canvas.drawText(getConversationCountString(), countBounds.exactCenterX(),
                    countBounds.exactCenterY() + layout.conversationCountTextOffset, countPaint);
        }
    }

    /**
     * Draw the secondary indicator icon.
     *
     * @param canvas the canvas to draw on
     * @param margin        offset moving in swipe messages
     * @param flagBitmap     bitmap to use
     */
    private void drawFlag(final Canvas canvas, int margin, Bitmap flagBitmap) {
        if (flagBitmap != null) {
            // Second icon slot, used only for the reply state when the primary slot shows an
            // attachment.
            canvas.drawBitmap(flagBitmap, layout.replyStateLeft - margin,
                    layout.replyStateTop, null);
        }
    }

    /**
     * Draw the body snippet.
     *
     * @param canvas
     *            Draw canvas
     * @param margin
     *            edge
     */
    private void drawSnippet(final Canvas canvas, int margin) {

        // Uses the same edge arithmetic as drawSubject but with snippetWidth, and
        // layout.snippetHeight serves as the baseline.
        int rightEdge = layout.snippetLeft;
        if(DeviceUtils2.isRtl())
            rightEdge = rightEdge - snippetWidth;
        int leftEdge;
        if(DeviceUtils2.isRtlText(snippetText.toString())){
            snippetPaint.setTextAlign((Paint.Align.RIGHT));
            leftEdge = rightEdge - margin + snippetWidth;
        } else {
            snippetPaint.setTextAlign((Paint.Align.LEFT));
            leftEdge = rightEdge - margin;
        }
        canvas.drawText(snippetText, 0, snippetText.length(), leftEdge,
                layout.snippetHeight, snippetPaint);
    }

    /**
     * Draw the priority icon for the HIGH or LOW priority cases.
     *
     * @param canvas           the canvas to draw on
     */
    private void drawPriority(final Canvas canvas) {
        Bitmap bitmap = getPriorityDrawable();
        if (bitmap != null) {
            // Drawn at a fixed layout position regardless of selection or swipe margin.
            canvas.drawBitmap(bitmap, layout.importanceLeft,
                    layout.importanceTop, null);
        }
    }

    private void drawFlagged(final Canvas canvas) {
        // show the flag if the item is flagged
        if(isFavorite())
            canvas.drawBitmap(flaggedIcon, layout.flagLeft,
                layout.flagTop, null);
    }


    private Bitmap getPriorityDrawable() {
        Bitmap        bitmap;
        // See setImportance for which values draw an icon.
        switch(importance) {
            case 0:
                bitmap = priorityLowIcon;
                break;
            case 2:
                bitmap = priorityHighIcon;
                break;
            default:
                bitmap = null;
                break;
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns before the superclass sees the event, so no touch reaches the row while the flag
        // is set.
        if(removeSwipedViewLDFlag){
            return false;
        }
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down is claimed only in selection mode or inside the padded send error zone.
                // Any other down falls through to the superclass.
                if (isInSelectionMode() ||
                        (isSelectable2() && !isExpanded() && isPointInSendError(event.getX(), event.getY()))) {
                       // Remembered so that an ACTION_UP is acted on only after a down this row
                       // accepted.
                       touchDown = true;
                } else handled = false;
                break;
            case MotionEvent.ACTION_UP: // list items are responsible for action observers
                // do nothing on actionup if we have not received a down event.
                if (!touchDown) {
                    handled = false;
                    break;
                }
                touchDown = false;
                // In selection mode any up toggles the selection and redraws, wherever it lands.
                if (isInSelectionMode()) {
                    toggleSelection();
                    invalidate();
                }
                else if (isSelectable2() && !isExpanded() && isPointInSendError(event.getX(), event.getY())) {
                    onItemClicked();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears the pending down so a later up without a fresh down is ignored.
                touchDown = false;
                handled = false;
                break;
            default:
                handled = false;
        }

        // Only events this row did not claim reach the superclass handler.
        return handled ? true : super.onTouchEvent(event);
    }

    private void updateContentDescription() {
        // Reads the importance, calendar and reply flags as they stand now, so setters called
        // after setSnippetAndSubject do not show here until the next call.
        String mPriorityString = EventFormatter.getImportanceLabel(viewContext, importance);

        String calenderTypeDes = this.calenderItem ? EventFormatter.getCalendarItemTypeLabel(viewContext, calenderItemType) : null;

        setContentDescription(buildContentDescription(viewContext, getSenderContentDescription(),
                this.subject, mPriorityString, isRead(), hasBeenRepliedTo,
                hasBeenForwarded, isFavorite(), calenderTypeDes, conversationCount,  relativeTime));
    }

    /**
     * Static and public, so it can build the same spoken text without a row. The parts come out
     * comma-separated in a fixed order: sender, subject or empty notice, priority, then labelled
     * flags, calendar type, count and sent time. Booleans print as true or false.
     */
    public static String buildContentDescription(Context context, String fullSenderContentDescription, CharSequence subject,
                                                String mPriorityString, boolean isRead, boolean hasBeenRepliedTo, boolean hasBeenForwarded, boolean isFavorite,
                                                String calenderTypeDes, long conversationCount, CharSequence relativeTime) {
        // prepare the content description StringBuilder for the custom view
        Resources res = citrix.android.content.Context.getResources(context);
        StringBuilder sb = new StringBuilder();
        sb.append(res.getString(R.string.From));
        sb.append(", ");
        sb.append(fullSenderContentDescription);
        sb.append(", ");
        if (!TextUtils.isEmpty(subject)) {
            // Falls back to resources when init has not yet filled the static string.
            String subjectDescriptionLocal = subjectDescription != null ? subjectDescription : res.getString(R.string.message_subject_description);
            sb.append(subjectDescriptionLocal + ", ");
            sb.append(subject);
        } else {
            String emptyDescriptionLocal = emptyDescription != null ? emptyDescription: res.getString(R.string.message_is_empty_description);
            sb.append(emptyDescriptionLocal);
        }

        sb.append(", ");
        sb.append(res.getString(R.string.priority_description));
        sb.append(", ");
        sb.append(mPriorityString);
        sb.append(", ");
        sb.append("IsRead");
        sb.append(", ");
        sb.append(isRead);
        sb.append(", ");
        sb.append("IsReplied");
        sb.append(", ");
        sb.append(hasBeenRepliedTo);
        sb.append(", ");
        sb.append("IsForwarded");
        sb.append(", ");
        sb.append(hasBeenForwarded);
        sb.append(", ");
        sb.append("isFlagged");
        sb.append(", ");
        sb.append(isFavorite);
        sb.append(", ");
        sb.append("CalendarType");
        sb.append(", ");
        sb.append(calenderTypeDes);
        sb.append(", ");
        sb.append("ConversationCount");
        sb.append(", ");
        sb.append(conversationCount);
        sb.append(", ");
        sb.append(res.getString(R.string.Sent));
        sb.append(", ");
        sb.append(relativeTime);
        return sb.toString();
    }

    /**
     * Both flags select the combined icon, one flag selects its own icon, and neither gives null,
     * which leaves the slot empty.
     */
    private Bitmap getReplyStateIndicatorImage() {
        // request the valid and optimal icon to draw
        return  (hasBeenRepliedTo && hasBeenForwarded) ? replyForwardIcon :
                (hasBeenRepliedTo) ? replyIcon :
                (hasBeenForwarded) ? forwardIcon:
                null;
    }

    /**
     * A rights management key outranks the calendar type, which outranks plain mail. An unread IRM
     * calendar invite therefore shows the IRM unread icon.
     */
    private Bitmap getTypeIndicatorImage() {
        Bitmap bitmap = null;
        if (!isRead()) {
            if (isRightsManaged()) {
                bitmap = irmUnreadIcon;
            }
            else if (calenderItem) {
                bitmap = (1 == calenderItemType) ? eventUnreadIcon : (2 == calenderItemType || 4 == calenderItemType) ? cancelUnreadIcon :
                         (3 == calenderItemType) ? acceptUnreadIcon : (5 == calenderItemType) ? tentativeUnreadIcon : unreadIndicatorIcon;

            }
            else  { // regular mail
                bitmap = unreadIndicatorIcon;
            }
        }
        else {
            if (isRightsManaged()) {
                bitmap = irmReadIcon;
            }
            else if (calenderItem) {
                bitmap = (1 == calenderItemType) ? eventReadIcon : (2 == calenderItemType || 4 == calenderItemType) ? cancelReadIcon :
                         (3 == calenderItemType) ? acceptReadIcon : (5 == calenderItemType) ? tentativeReadIcon : null;
            }
        }
        return bitmap;
    }

    /**
     * Draw the select icon (or the filled icon if this item is selected) on the canvas.
     *
     * @param canvas the canvas to draw on
     * @param margin       edge
     */
    private void drawSelectIcon(final Canvas canvas, int margin) {
        // The filled icon is chosen from isItemSelected, and the caller has already signed the
        // margin for RTL.
        canvas.drawBitmap((isItemSelected()) ? selectFillIcon : selectIcon, layout.checkBoxLeft + margin, layout.checkBoxTop, null);
    }

    // bounds of the drawn send error icon, used for touch detection
    private int priorityWidth;
    /**
     * They stay 0 until drawSendError first runs, so a hit test before then checks a padding-sized
     * box around the view origin.
     */
    private int priorityHeight;
    private int priorityX;
    private int priorityY;

    private void drawSendError(final Canvas canvas, int margin) {
        // Refreshed on every draw, so the touch zone follows the icon as the margin changes.
        priorityX = layout.sendErrorLeft - margin;
        priorityY = layout.sendErrorTop;
        priorityWidth = sendErrorIcon.getWidth();
        priorityHeight = sendErrorIcon.getHeight();
        canvas.drawBitmap(sendErrorIcon, priorityX, priorityY, null);
    }

    // "Touch zone" where the send error icon is drawn, to make the touch a bit easier
    // so it doesn't have to be 'on target'.
    public boolean isPointInSendError(float x, float y) {
        // Include a "border" around the send error icon so that it's easier to target.
        return ((x >= priorityX - sendErrorPadding) && (x <= priorityX + priorityWidth + sendErrorPadding) &&
                (y >= priorityY - sendErrorPadding) && (y <= priorityY + priorityHeight + sendErrorPadding));
    }

    private boolean isRightsManaged() {
        return (rightsManagementLicenseKey != -1);
    }

    public void onItemClicked(){
        // onTouchEvent calls this on an accepted up inside the send error zone.
        listener.onItemOpened(this);
    }

    public boolean isSelectable2() {
        return listener.canSwipeItem(this);
    }

    private boolean isSelected3() {
        return listener.isSwipeLocked();
    }

    public boolean isInSelectionMode() {
        return listener.isSelectionMode();
    }

    public boolean isChecked() {
        return listener.isMultiSelect();
    }

    public void toggleSelection() {
        // The listener records the change; onTouchEvent calls invalidate afterwards so the select
        // icon is redrawn.
        listener.onItemSelected(this);
    }

    /**
     * Returns if the item is expanded.
     * @return true if item is expanded
     */
    public boolean isExpanded() {
        return listener.isItemSelected(this);
    }
}

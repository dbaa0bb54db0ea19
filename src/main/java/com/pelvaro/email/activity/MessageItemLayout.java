/*
 * Measures a template message list row once per available width and caches the pixel positions of
 * its parts. Callers can then place each part of a row from these numbers instead of inflating
 * views for every item. obtain inflates the row layout, measures and lays it out at exactly the
 * given width and height, then copies each child's offsets into a new instance. clearCache empties
 * the cache, so the next obtain measures again. In right-to-left mode each horizontal position is
 * mirrored across the available width.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.mail.droid.cigna.R;

public class MessageItemLayout {

    /**
     * Keyed only by available width, so a hit returns what the first call for that width measured,
     * whatever height and paints later calls pass. Static, so one cache serves all callers.
     */
    private static SparseArray<MessageItemLayout> layoutCache = new SparseArray<>();

    /**
     * Pixel positions within the template row; obtain writes them only when it builds a new
     * instance.
     */
    int dateLeft;
    int dateBaseline;

    int flagLeft;
    int flagTop;

    int conversationCountLeft;
    int conversationCountTop;
    int conversationCountWidth;
    int conversationCountHeight;
    int conversationCountTextOffset;

    int importanceLeft;
    int importanceTop;

    int checkBoxLeft;
    int checkBoxTop;
    int checkBoxWidth;

    int sendErrorLeft;
    int sendErrorTop;
    int sendErrorWidth;

    int readStateIconLeft;
    int readStateIconTop;

    int attachmentLeft;
    int attachmentTop;

    int replyStateLeft;
    int replyStateTop;

    int sendersLeft;
    int sendersBaseline;
    int sendersWidth;
    int sendersRight;

    int subjectLeft;
    int subjectTop;
    int subjectWidth;
    int subjectRight;

    int snippetLeft;
    int snippetHeight;
    int snippetWidth;
    int snippetRight;

    int colorChipLeft;
    int colorChipTop;

    /**
     * Only obtain creates instances, and it puts each new one in the cache.
     */
    private MessageItemLayout() {

    }

    /**
     * Drops every cached layout; the next obtain for any width inflates and measures again.
     */
    static void clearCache() {
        layoutCache.clear();
    }

    static MessageItemLayout obtain(Context context, int availableWidth, int itemHeightConstraint, Paint from, Paint subject,
                                    Paint snippet, Paint conversationCountPaint) {
        MessageItemLayout layout = layoutCache.get(availableWidth);

        // Read on every call, but used only when a new layout is measured below.
        int replyIndicatorMargin = (int) citrix.android.content.Context.getResources(context).getDimension(R.dimen.bottom_margin_reply_replyall_indicator);

        if (layout == null) {
            layout = new MessageItemLayout();
            layoutCache.put(availableWidth, layout);

            View listItem =
                    LayoutInflater.from(context).inflate(R.layout.message_list_item_normal, null);

            // EXACTLY specs force the row to the given width and height, and laying it out at the
            // origin gives the children real positions to read.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeightConstraint, View.MeasureSpec.EXACTLY));
            listItem.layout(0, 0, availableWidth, itemHeightConstraint);

            View checkBox = citrix.android.view.View.findViewById(listItem, R.id.checkBox1);

            layout.checkBoxLeft = ViewUtils.getLeftOffset(checkBox);
            if (DeviceUtils2.isRightToLeft()) {
                // Mirrors the whole box: with width 1000, left 16 and box width 48, the mirrored
                // left is 1000 - 16 - 48 = 936, so the box ends 16 px from the right edge.
                layout.checkBoxLeft = availableWidth - layout.checkBoxLeft - checkBox.getWidth();
            }
            layout.checkBoxTop = ViewUtils.getTopOffset(checkBox);
            layout.checkBoxWidth = ViewUtils.getWidthWithMargins(checkBox, true);

            View sendErrorIndicator = citrix.android.view.View.findViewById(listItem, R.id.sendErrorIndicator);
            layout.sendErrorLeft = ViewUtils.getLeftOffset(sendErrorIndicator);
            if (DeviceUtils2.isRightToLeft()) {
                layout.sendErrorLeft = availableWidth - layout.sendErrorLeft - sendErrorIndicator.getWidth();
            }
            layout.sendErrorTop = ViewUtils.getTopOffset(sendErrorIndicator);
            layout.sendErrorWidth = ViewUtils.getWidthWithMargins(sendErrorIndicator, true);

            int fontNewAscent = Math.round(from.ascent());
            TextView fromTextView = citrix.android.view.View.findViewById(listItem, R.id.senders);
            // Ascent is negative, so this adds its size to the view's top: top 20 and ascent -14
            // give baseline 34. Senders and date both use this baseline, taken from the senders
            // paint.
            int fontNewBaseline = ViewUtils.getTopOffset(fromTextView) - fontNewAscent;

            layout.sendersLeft = ViewUtils.getLeftOffset(fromTextView);
            if (DeviceUtils2.isRightToLeft()) {
                // Text positions subtract only the left offset, not the view width: left 80 in a
                // 1000 row becomes 920, the mirror of the left edge rather than of the box.
                layout.sendersLeft = availableWidth - layout.sendersLeft;
            }
            layout.sendersBaseline = fontNewBaseline;
            layout.sendersWidth = ViewUtils.getWidthWithMargins(fromTextView, false);
            layout.sendersRight = ViewUtils.getRightOffset(fromTextView);

            View tripleStateIcon = citrix.android.view.View.findViewById(listItem, R.id.readState_IRM_Invite_icon);

            layout.readStateIconLeft = ViewUtils.getLeftOffset(tripleStateIcon);
            if (DeviceUtils2.isRightToLeft()) {
                layout.readStateIconLeft = availableWidth - layout.readStateIconLeft - tripleStateIcon.getWidth();
            }
            layout.readStateIconTop = ViewUtils.getTopOffset(tripleStateIcon);

            TextView dateTextView = citrix.android.view.View.findViewById(listItem, R.id.date);

            // Holds the date view's right edge: left 850 plus width 120 gives 970, and in
            // right-to-left this becomes 1000 - 970 = 30.
            layout.dateLeft = ViewUtils.getLeftOffset(dateTextView) + dateTextView.getWidth();
            if (DeviceUtils2.isRightToLeft()) {
                layout.dateLeft = availableWidth - layout.dateLeft;
            }
            layout.dateBaseline = fontNewBaseline;

            TextView subjectTextView = citrix.android.view.View.findViewById(listItem, R.id.subject);

            layout.subjectLeft = ViewUtils.getLeftOffset(subjectTextView);

            if (DeviceUtils2.isRightToLeft()) {
                layout.subjectLeft = availableWidth - layout.subjectLeft;
            }
            fontNewAscent = Math.round(subject.ascent());
            // Same baseline form as senders, but with the subject paint's ascent.
            layout.subjectTop = ViewUtils.getTopOffset(subjectTextView) - fontNewAscent;
            layout.subjectWidth = ViewUtils.getWidthWithMargins(subjectTextView, false);
            layout.subjectRight = ViewUtils.getRightOffset(subjectTextView);

            View attachemntImage = citrix.android.view.View.findViewById(listItem, R.id.attachment_image);
            layout.attachmentLeft = ViewUtils.getLeftOffset(attachemntImage);
            if (DeviceUtils2.isRightToLeft()) {
                layout.attachmentLeft = availableWidth - layout.attachmentLeft - attachemntImage.getWidth();
            }
            layout.attachmentTop = ViewUtils.getTopOffset(attachemntImage);

            TextView conversationCountView = citrix.android.view.View.findViewById(listItem, R.id.conversationCount);
            layout.conversationCountLeft = ViewUtils.getLeftOffset(conversationCountView);
            if (DeviceUtils2.isRightToLeft()) {
                layout.conversationCountLeft = availableWidth - layout.conversationCountLeft - conversationCountView.getWidth();
            }
            layout.conversationCountWidth = conversationCountView.getWidth();
            layout.conversationCountHeight = conversationCountView.getHeight();
            layout.conversationCountTop = ViewUtils.getTopOffset(conversationCountView);
            // The cast applies to the absolute value before integer division: ascent -13 and
            // descent 4 sum to -9, abs gives 9, and 9 / 2 is 4.
            layout.conversationCountTextOffset = (int) Math.abs(conversationCountPaint.ascent() + conversationCountPaint.descent()) / 2;

            fontNewAscent = Math.round(snippet.ascent());
            TextView snippetTextView = citrix.android.view.View.findViewById(listItem, R.id.snippet);
            // Same top-minus-ascent form as the senders baseline, using the snippet paint; the
            // result is stored as snippetHeight.
            int fontNewHeight = ViewUtils.getTopOffset(snippetTextView) - fontNewAscent;

            layout.snippetLeft = ViewUtils.getLeftOffset(snippetTextView);
            if (DeviceUtils2.isRightToLeft()) {
                layout.snippetLeft = availableWidth - layout.snippetLeft;
            }
            layout.snippetHeight = fontNewHeight;
            layout.snippetWidth = ViewUtils.getWidthWithMargins(snippetTextView, false);
            layout.snippetRight = ViewUtils.getRightOffset(snippetTextView);

            View replyStateView = citrix.android.view.View.findViewById(listItem, R.id.reply_state);
            layout.replyStateLeft = ViewUtils.getLeftOffset(replyStateView);
            if (DeviceUtils2.isRightToLeft()) {
                layout.replyStateLeft = availableWidth - layout.replyStateLeft - replyStateView.getWidth();
            }
            // Raised above the measured top by the reply indicator margin read from resources.
            layout.replyStateTop = ViewUtils.getTopOffset(replyStateView) - replyIndicatorMargin;

            // flag and color codes
            View colorChipView = citrix.android.view.View.findViewById(listItem, R.id.color_chip);
            layout.colorChipLeft = ViewUtils.getLeftOffset(colorChipView);
            if (DeviceUtils2.isRightToLeft()) {
                layout.colorChipLeft = availableWidth - layout.colorChipLeft - colorChipView.getWidth();
            }
            layout.colorChipTop = ViewUtils.getTopOffset(colorChipView);

            View flagView = citrix.android.view.View.findViewById(listItem, R.id.flag);
            layout.flagLeft = ViewUtils.getLeftOffset(flagView);
            // Flag and importance icons use the same box mirroring as the check box.
            if (DeviceUtils2.isRightToLeft()) {
                layout.flagLeft = availableWidth - layout.flagLeft - flagView.getWidth();
            }
            layout.flagTop = ViewUtils.getTopOffset(flagView);

            View importanceView = citrix.android.view.View.findViewById(listItem, R.id.importance_image);
            layout.importanceLeft = ViewUtils.getLeftOffset(importanceView);
            if (DeviceUtils2.isRightToLeft()) {
                layout.importanceLeft = availableWidth - layout.importanceLeft - importanceView.getWidth();
            }
            layout.importanceTop = ViewUtils.getTopOffset(importanceView);

        }
        // On a cache hit none of the measuring runs, and the stored instance is returned
        // unchanged.
        return layout;
    }
}

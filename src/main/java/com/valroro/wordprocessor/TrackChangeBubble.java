/*
 * Holds one tracked change for the side bubble column: its range, its kind, and the position
 * fields that TrackChangesBubbleView fills in during layout. The text and colors drawn in a bubble
 * come from here. getLabel builds the body text from the change kind and changeText, and
 * getAuthorLine builds the header from the author and timestamp. The two color methods pick a
 * matching border and fill from colorIndex.
 */
package com.valroro.wordprocessor;

import android.graphics.Color;

import com.valroro.collect.TextAttributes;
import com.valroro.collect.TextString;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.RangeOperand;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class TrackChangeBubble extends TrackChangeBase {
    /**
     * The range the bubble describes; its start positions the bubble, and for comments it is cast
     * to RangeContext when the comment is deleted.
     */
    RangeOperand trackChange;
    ChangeType changeType = ChangeType._tc_insert_text;

    /**
     * Set by layoutBubbles, in unscrolled view coordinates: bubbleY is the anchor below the
     * changed text's line, and bubbleTop is where the bubble actually sits after being pushed
     * below the previous bubble.
     */
    float bubbleY;
    float bubbleTop = 0;
    float bubbleHeight = 0;
    /**
     * Stays true until the first layoutBubbles pass; onDraw skips bubbles that are still dirty
     * while the document is being reviewed.
     */
    boolean layoutDirty = true;


    /**
     * The index picks one of six colors, so index 7 gives case 1, dark red. A negative index
     * leaves a negative remainder, matches no case and returns 0.
     */
    public int getBorderColor() {
        int c = 0;
        switch (colorIndex % 6) {
            case 0:
                c= Color.argb(255, 44, 76, 167);
            break;
            case 1:
                c
                        = Color.argb(255, 128, 25, 25);
            break;
            case 2:
                c
                        = Color.argb(255, 0, 128, 0);
            break;
            case 3:
                c
                        = Color.argb(255, 255, 128, 0);
            break;
            case 4:
                c
                        = Color.argb(255, 125, 0, 255);
            break;
            case 5:
                c = Color.argb(255, 0, 128, 255);
            break;
        }
        return c;
    }

    public String getLabel(android.content.Context context) {
        String label = "";
        // With no changeText the label is empty; any change type other than the three handled also
        // yields an empty label.
        if (changeText != null) {
            boolean insert = true;
            // insert starts true and takes the range's isDeletion() result only when trackChange
            // passes the isNotNull check; that result decides between the deleted and inserted
            // strings for deletions.
            if (ActivationPolicyHandler.isNotNull(trackChange)) {
                insert = trackChange.range.isDeletion();
            }
            // Insert-type changes always use the inserted string, whatever insert holds.
            if (changeType == ChangeType._tc_insert_text) {

                String deletedLabel = citrix.android.content.Context.getString(context, R.string.o2__track_changes_inserted);
                label = String.format(deletedLabel, changeText);
            } else if (changeType == ChangeType._tc_delete_text) {

                String deletedLabel = null;
                if (insert) {
                    deletedLabel = citrix.android.content.Context.getString(context, R.string.o2__track_changes_deleted);
                    label = String.format(deletedLabel, changeText);
                } else {
                    deletedLabel = citrix.android.content.Context.getString(context, R.string.o2__track_changes_inserted);
                    label = String.format(deletedLabel, changeText);
                }
            } else if (changeType == ChangeType._tc_comment) {

                String commentLabel = citrix.android.content.Context.getString(context, R.string.o2__track_changes_comment);
                label = String.format(commentLabel, changeText);
            }
        }

        return label;
    }

    public String getAuthorLine(android.content.Context context, TextAttributes layoutState)
    {
        String res = null;
        if (author != null)
            res = author.toString();
        // Date and time both come from the same timestamp, in locale-specific short formats.
        TextString dstr = BinaryIo.formatDate(timestamp, FormatConstants.DateFormat2._dft_locale_specific_short, false);
        TextString tstr = BinaryIo.formatTime(timestamp, FormatConstants.TimeFormat._tft_locale_specific_short, false);

        // This local shadows the inherited author field. When it is null or empty, the localized
        // unknown-author string replaces it, and the date and time follow, separated by spaces.
        String author = res;
        if (author == null || author.isEmpty()) {
            author = citrix.android.content.Context.getString(context, R.string.o2__unknown_author_name);
        }

        return author + " " + dstr + " " + tstr;
    }


    /**
     * Uses the same six-way index as getBorderColor, so each bubble's lighter fill pairs with its
     * border color; a negative index likewise gives 0.
     */
    public int getFillColor() {
        int fill = 0;
        switch (colorIndex % 6)
        {
            case 0:

                fill = Color.argb(255, 110, 150, 255);
                break;
            case 1:

                fill = Color.argb(255, 247, 165, 165);
                break;
            case 2:

                fill = Color.argb(255, 193, 255, 158);
                break;
            case 3:

                fill = Color.argb(255, 255, 204, 102);
                break;
            case 4:

                fill= Color.argb(255, 223, 158, 255);
                break;
            case 5:

                fill = Color.argb(255, 223, 102, 255);
                break;
        }
        return fill;
    }
}

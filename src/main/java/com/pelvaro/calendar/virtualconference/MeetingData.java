/*
 * Holds one row of meeting-selection data: either a text label or a GTM meeting, plus selected and
 * confirmed flags. The flags start false and have no setters here, so only code in this package
 * can change them.
 */
package com.pelvaro.calendar.virtualconference;

import android.text.TextUtils;

import com.pelvaro.calendar.virtualconference.gtm.GtmMeeting;

public class MeetingData {
    boolean selected;
    boolean confirmed;
    public final String label;
    public final GtmMeeting gtmMeeting;

    /**
     * The two public constructors each fill exactly one of label and gtmMeeting and leave the
     * other null.
     */
    private MeetingData(String aLabel, GtmMeeting aGtmMeeting) {
        this.selected = false;
        this.confirmed = false;
        this.label = aLabel;
        this.gtmMeeting = aGtmMeeting;
    }

    public MeetingData(GtmMeeting gtmMeeting) {
        this((String)null, gtmMeeting);
    }

    public MeetingData(String label) {
        this(label, (GtmMeeting) null);
    }

    public boolean hasLabel() {
        // TextUtils.isEmpty treats both null and "" as no label, so a row built from a GtmMeeting
        // always returns false.
        return !TextUtils.isEmpty(this.label);
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public boolean isSelected() {
        return this.selected;
    }
}

/*
 * Holds an attachment's state before and after a sync along with start and end times, as the
 * payload of the draft attachment sync response queue. Every value is set once in the constructor
 * and read through getters.
 */
package com.pelvaro.eventbus.model;

import com.pelvaro.emailcommon.provider.EmailContent;

public class AttachmentSyncResponse {
    private boolean pending;
    private long startTime;
    private long endTime;
    private EmailContent.Attachment oldState;
    private EmailContent.Attachment newState;

    /**
     * Arguments are stored as given, with no null check and no check that endTime follows
     * startTime.
     */
    public AttachmentSyncResponse(final long startTime, final long endTime, final EmailContent.Attachment oldState, final EmailContent.Attachment newState) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.oldState = oldState;
        this.newState = newState;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public EmailContent.Attachment getOldState() {
        return oldState;
    }

    public EmailContent.Attachment getNewState() {
        return newState;
    }

    public boolean getPending() {
        return pending;
    }
}

/*
 * Listens to vCard commit events. Each onBatch call stores the source and its batch, and adds the
 * time spent in that call to a running total. onCommitComplete logs that total when debug logging
 * is on.
 */
package com.pelvaro.vcard;

import com.pelvaro.LogHelper;
import com.pelvaro.contacts.ContactBatch;

public class CommitTimer implements VCardCommitListener {
    public static String TAG = "vCard";
    private long commitTime;
    private ContactBatch batch = null;
    @SuppressWarnings("unused")
    private ContactSource source = null;

    public ContactBatch getBatch() {
        return this.batch;
    }

    @Override
    public void onCommitComplete() {
        if (SetupError.isDebugEnabled()) {
            LogHelper.debug(TAG, String.format("time to commit entries: %d ms", this.commitTime));
        }
    }

    @Override
    public void onBatch(ContactSource activeSource) {
        final long startTime = System.currentTimeMillis();

        this.source = activeSource;
        this.batch = activeSource.getBatch();

        final long endTime = System.currentTimeMillis();
        // The total is never reset, so with two batches of 3 ms and 5 ms the log shows 8 ms.
        this.commitTime += endTime - startTime;
    }

    @Override
    public void onCommitStart() {
        // do nothing here.
    }
}

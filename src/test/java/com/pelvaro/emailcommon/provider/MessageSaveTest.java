/*
 * Saves a draft through the provider, then adds an attachment by collecting save operations on the
 * saved message and applying them as one batch. The attachments are then read back by the draft's
 * id, and the new attachment must be linked to the draft.
 */
package com.pelvaro.emailcommon.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProviderOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A message saved through the email provider, with its body and attachment rows. */
@RunWith(RobolectricTestRunner.class)
public class MessageSaveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void attachmentAddedToASavedDraftBelongsToIt() throws Exception {
        EmailContent.Message2 draft = new EmailContent.Message2();
        draft.subject = "Trip report";
        draft.fromList = "user@example.test";
        draft.timeStamp = System.currentTimeMillis();
        // This save gives the draft the id used at the end; the attachment is only added
        // afterwards, to an existing message.
        draft.save(app);

        EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.mFileName = "itinerary.pdf";
        attachment.mMimeType = "application/pdf";
        attachment.mSize = 1234;
        draft.attachments = new ArrayList<>();
        draft.attachments.add(attachment);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // addSaveOperations fills ops, and the rows are written when applyBatch runs them under
        // EmailContent.AUTHORITY.
        draft.addSaveOperations(ops);
        app.getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);

        ArrayList<EmailContent.Attachment> saved = EmailContent.Attachment.restoreAttachmentsWithMessageId(app, draft.getId());
        // Exactly one row comes back, so the attachment was neither stored twice nor left
        // unlinked.
        assertEquals(1, saved.size());
        assertEquals("itinerary.pdf", saved.get(0).mFileName);
    }
}

package com.pelvaro.emailcommon.utility;

import android.content.Context;
import android.net.Uri;

import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.emailcommon.provider.EmailContent;

import java.util.ArrayList;

/**
 * Background work on stored attachments for the compose screen.
 */
public class AttachmentTasks {

    /** Receives the copies made by an AttachmentCopyTask, on the UI thread. */
    public interface CopyCallback {
        void onCopied(ArrayList<EmailContent.Attachment> attachments);
    }

    /**
     * Copies the content of the stored attachments with the given ids into the media store, so a new
     * message can carry them without depending on the message they came from. Attachments that are
     * gone or whose content cannot be read are left out.
     */
    public static class AttachmentCopyTask extends BackgroundTask<Void, Void, ArrayList<EmailContent.Attachment>> {
        private final Context context;
        private final CopyCallback callback;
        private final long[] attachmentIds;

        public AttachmentCopyTask(Context context, CopyCallback callback, long[] attachmentIds) {
            super(null);
            this.context = context.getApplicationContext();
            this.callback = callback;
            this.attachmentIds = attachmentIds;
        }

        public void start(Void... params) {
            execute(params);
        }

        @Override
        protected ArrayList<EmailContent.Attachment> doInBackground(Void... params) {
            ArrayList<EmailContent.Attachment> copies = new ArrayList<>();
            if (attachmentIds == null) {
                return copies;
            }
            for (long id : attachmentIds) {
                EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(context, id);
                if (attachment == null || attachment.mContentUri == null) {
                    continue;
                }
                String copyUri = MediaStoreProvider.copyToMediaStore(context, Uri.parse(attachment.mContentUri),
                        attachment.mAccountKey);
                if (copyUri == null) {
                    continue;
                }
                attachment.mContentUri = copyUri;
                copies.add(attachment);
            }
            return copies;
        }

        @Override
        protected void onPostExecute(ArrayList<EmailContent.Attachment> copies) {
            if (callback != null && copies != null) {
                callback.onCopied(copies);
            }
        }
    }
}

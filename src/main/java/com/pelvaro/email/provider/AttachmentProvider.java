package com.pelvaro.email.provider;

import android.content.Context;
import android.net.Uri;

import com.pelvaro.emailcommon.utility.AttachmentUtilities;

import java.io.File;
import java.util.List;

/**
 * The attachments the app has downloaded, named by content uris
 * content://com.pelvaro.email.attachmentprovider/ACCOUNT_ID/ATTACHMENT_ID/...
 */
public class AttachmentProvider {

    /** Whether the downloaded file behind an attachment uri is there. */
    public static boolean attachmentExists(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return false;
        }
        try {
            long accountId = Long.parseLong(segments.get(0));
            long attachmentId = AttachmentUtilities.getAttachmentId(uri);
            File file = AttachmentUtilities.getAttachmentFile(context, accountId, attachmentId);
            return file.exists();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

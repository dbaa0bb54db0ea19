package com.pelvaro.email.service;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The attachment downloads in progress in this process, by attachment id. A download is listed
 * from its request (AttachmentController.download) until the service reports its end or it is
 * cancelled, so its row shows progress meanwhile.
 */
public final class AttachmentDownloadService {
    private static final Set<Long> downloading = ConcurrentHashMap.newKeySet();

    private AttachmentDownloadService() {
    }

    public static boolean isDownloading(long attachmentId) {
        return downloading.contains(attachmentId);
    }

    /** The attachment's download was asked for: it is listed until it ends or is cancelled. */
    public static void markDownloading(long attachmentId) {
        downloading.add(attachmentId);
    }

    /** Takes the attachment off the list: its download ended, or (userRequest) the user or a deletion stopped it. */
    public static void cancelDownload(long attachmentId, boolean userRequest) {
        downloading.remove(attachmentId);
    }
}

package com.pelvaro.email.service;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The attachment downloads in progress in this process, by attachment id. A download is listed
 * while it runs; cancelling it takes it off the list, so its row no longer shows progress.
 */
public final class AttachmentDownloadService {
    private static final Set<Long> downloading = ConcurrentHashMap.newKeySet();

    private AttachmentDownloadService() {
    }

    public static boolean isDownloading(long attachmentId) {
        return downloading.contains(attachmentId);
    }

    /** Stops following the attachment's download; with userRequest the user asked for it (or its file went). */
    public static void cancelDownload(long attachmentId, boolean userRequest) {
        downloading.remove(attachmentId);
    }
}

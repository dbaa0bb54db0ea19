package com.pelvaro.axis;

import android.content.Context;

import com.pelvaro.emailcommon.provider.Mailbox;

import java.util.List;

/** Checks on the folders that the notes provider's folder actions touch. */
public final class FolderUtils {
    /** The local mailbox type that NoteActionProvider.createFolder gives the folders it creates. */
    private static final int USER_NOTES_FOLDER = 71;

    private FolderUtils() {
    }

    /** True when every folder exists and is one the user created (the only kind a folder action deletes). */
    public static boolean canDeleteFolders(Context context, List<Long> folderIds) {
        for (long folderId : folderIds) {
            Mailbox mailbox = Mailbox.restoreMailboxWithId(context, folderId);
            if (mailbox == null || mailbox.mType != USER_NOTES_FOLDER) {
                return false;
            }
        }
        return true;
    }
}

package com.pelvaro.emailcommon.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * The Attachment table's download state (uiState, uiDestination, uiDownloadedSize: how far a
 * download got and where it goes), which store version 11 brought in.
 */
public class AttachmentDownloader {

    /** Adds the download-state columns to an Attachment table of an older store. */
    public static void migrate(SQLiteDatabase db) {
        db.execSQL("alter table Attachment add column uiState integer;");
        db.execSQL("alter table Attachment add column uiDestination integer;");
        db.execSQL("alter table Attachment add column uiDownloadedSize integer;");
    }
}

/*
 * Creates the SQLite schema for notes, categories and per-folder note counts in one database file,
 * and for note bodies in a second file. Each file is reached through a lazily built, process-wide
 * helper. Both file names are SharedDeviceManager.getInstance().hashUserName() followed by a fixed
 * suffix, so getInstance initializes SharedDeviceManager before it constructs a helper. After
 * onCreate, SQL triggers keep MailboxInfo.totalCount and Category.total_count in step with
 * inserts, deletes and folder moves on Note and NoteCategories, so those counts are maintained
 * inside SQLite.
 */
package com.pelvaro.note.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import draleVel.android.database.sqlite.SQLiteOpenHelper;

import com.pelvaro.email.SharedDeviceManager;

public class NoteDatabaseHelper extends SQLiteOpenHelper {
    public static String getDatabaseFileName() {
        return "note.db";
    }

    private static NoteDatabaseHelper instance;

    /**
     * Synchronized, so concurrent first calls build only one helper. The context is used only on
     * the first call; later calls return the cached helper whatever context they pass.
     * SharedDeviceManager is initialized first because the constructor's super call reads
     * SharedDeviceManager.getInstance() for the file name.
     */
    public static synchronized NoteDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            SharedDeviceManager.initialize(context);
            instance = new NoteDatabaseHelper(context);
        }

        return instance;
    }

    /**
     * Get database file path
     */
    private static String getDatabaseFilePath() {
        // The prefix and the fixed name are joined with no separator, so each distinct prefix
        // value maps to its own database file.
        return SharedDeviceManager.getInstance().hashUserName() + getDatabaseFileName();
    }

    NoteDatabaseHelper(Context context) {
        super(context, getDatabaseFilePath(), null, 1);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MailboxInfo is created before the Note tables, whose triggers insert into and update it;
        // NoteCategories, which Note's delete trigger writes, is created last.
        createMailboxInfoTable(db);
        createNoteTables(db);
        createCategoryTable(db);
        createNoteCategoriesTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the index name as table_column; for ("Note", "serverId") it returns "create index
     * Note_serverId on Note (serverId);". Both names go into the statement unquoted.
     */
    public static String createIndexSql(String tableName, String columnName) {
        return "create index " + tableName + '_' + columnName + " on " + tableName + " (" + columnName + ");";
    }

//-----------------------------------------------------------------
// Notes Table
//-----------------------------------------------------------------

    static void createNoteTables(SQLiteDatabase db) {
        db.execSQL("create table Note (" +
                "_id integer primary key autoincrement" +
                ", subject text" +
                ", lastModifiedDate integer" +
                ", class text" +
                ", folderId integer" +
                ", md5Hash text" +
                ", serverId text" +
                ", clientId text" +
                ", bodySnippet text" +
                ", accountId integer);");
        // Note_Updated and Note_Deleted copy Note's columns, but their _id is a plain unique
        // integer, not an autoincrement key, so each row carries whatever _id its writer supplies.
        db.execSQL("create table Note_Updated" +
                " (_id integer unique" +
                ", subject text" +
                ", lastModifiedDate integer" +
                ", class text" +
                ", folderId integer" +
                ", md5Hash text" +
                ", serverId text" +
                ", clientId text" +
                ", bodySnippet text" +
                ", accountId integer);");
        db.execSQL("create table Note_Deleted" +
                " (_id integer unique" +
                ", subject text" +
                ", lastModifiedDate integer" +
                ", class text" +
                ", folderId integer" +
                ", md5Hash text" +
                ", serverId text" +
                ", clientId text" +
                ", bodySnippet text" +
                ", accountId integer);");
        String[] onTableCreate = new String[] { "serverId", "folderId", "lastModifiedDate" };
        for (String s : onTableCreate) {
            db.execSQL(createIndexSql("Note", s));
        }

        // Triggers
        // Delete the category links of the deleted note
        db.execSQL("create trigger note_delete before delete on Note begin delete from NoteCategories " +
                " where noteId=old._id; end");

        // insert or ignore relies on mailBoxId being MailboxInfo's primary key. The first note in
        // folder 5 creates row 5 at 0, and the update raises it to 1. For a second note, the
        // insert is ignored and totalCount goes from 1 to 2.
        db.execSQL("create trigger note_count_message_insert after insert on Note begin"
                + " insert or ignore into MailboxInfo (mailBoxId,totalCount,accountId) VALUES (NEW.folderId, 0, NEW.accountId);"
                + " update MailboxInfo set totalCount=totalCount+1 "
                + " where mailBoxId=NEW.folderId; end");

        // Only decrements; no row is created, so a folder without a MailboxInfo row is left as it
        // is.
        db.execSQL("create trigger note_count_message_delete after delete on Note begin"
                + " update MailboxInfo set totalCount=totalCount-1 "
                + " where mailBoxId=OLD.folderId; end");

        // Fires whenever an UPDATE sets folderId, even to its current value; then the decrement
        // and increment hit the same row and net to zero. A move from folder 3 to 8 lowers row 3
        // by one, creates row 8 at 0 if it is missing, then raises it by one.
        db.execSQL("create trigger note_count_message_move after update of folderId on Note begin"
                + " update MailboxInfo set totalCount=totalCount-1 "
                + " where mailBoxId=OLD.folderId;"
                + " insert or ignore into MailboxInfo (mailBoxId,totalCount,accountId) VALUES (NEW.folderId, 0, NEW.accountId);"
                + " update MailboxInfo set totalCount=totalCount+1"
                + " where mailBoxId=NEW.folderId; end");
    }

//-----------------------------------------------------------------
// Note categories tables
//-----------------------------------------------------------------

    static void createCategoryTable(SQLiteDatabase db) {
        // total_count starts at 0 and is moved by the NoteCategories triggers below.
        db.execSQL("create table Category (" +
                "_id integer primary key autoincrement" +
                ", name text" +
                ", accountId integer" +
                ", total_count integer default 0 );");
    }

    /**
     * Deleting a link, including through Note's note_delete trigger, fires
     * category_count_decrementer. That lowers the category's count and then removes every Category
     * row whose total_count is 0, not only the one just touched.
     */
    static void createNoteCategoriesTable(SQLiteDatabase db) {
        db.execSQL("create table NoteCategories (" +
                "_id integer primary key autoincrement" +
                ", noteId integer" +
                ", categoryId integer);");
        db.execSQL(createIndexSql("NoteCategories", "noteId"));

        // Triggers
        // Updates the category count when a note is added to a category
        db.execSQL("create trigger category_count_updater after insert on NoteCategories begin"
                + " update Category set total_count=total_count+1 "
                + " where _id= NEW.categoryId; end");
        // Updates the category count when a note is removed from a category, and removes the
        // categories whose count is zero
        db.execSQL("create trigger category_count_decrementer after delete on NoteCategories begin"
                + " update Category set total_count=total_count- 1 "
                + " where _id= OLD.categoryId;"
                + " delete from Category where total_count= 0; "
                + " end");
    }

//-----------------------------------------------------------------
// Mailbox Info table (for storing count information)
//-----------------------------------------------------------------

    static void createMailboxInfoTable(SQLiteDatabase db) {
        // mailBoxId as the integer primary key is what makes the Note triggers' insert or ignore
        // skip a folder that already has a row; totalCount has no default and is set to 0 by those
        // inserts.
        db.execSQL("create table MailboxInfo (" +
                "mailBoxId integer primary key" +
                ", accountId integer" +
                ", totalCount integer);");
    }

//-----------------------------------------------------------------
// Body tables
//-----------------------------------------------------------------

    /**
     * Holds the note bodies in a database separate from the note database.
     */
    public static class BodyDatabaseHelper extends SQLiteOpenHelper {
        public static String getDatabaseFileName() {
            return "note_body.db";
        }

        private static BodyDatabaseHelper instance;

        /**
         * A separate lazily built singleton with the same initialization order as the outer
         * getInstance.
         */
        public static synchronized BodyDatabaseHelper getInstance(Context context) {
            if (instance == null) {
                SharedDeviceManager.initialize(context);
                instance = new BodyDatabaseHelper(context);
            }

            return instance;
        }

        /**
         * Get database file path
         */
        private static String getDatabaseFilePath() {
            // Uses the same prefix as note.db, so a given prefix gets both note.db and
            // note_body.db.
            return SharedDeviceManager.getInstance().hashUserName() + getDatabaseFileName();
        }


        public BodyDatabaseHelper(Context context) {
            super(context, getDatabaseFilePath(), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createBodyTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private static void createBodyTable(SQLiteDatabase db) {
            // Body rows refer to notes only through noteId. Because Body lives in a different file
            // from Note, none of note.db's triggers touch it.
            db.execSQL("create table Body (" +
                    "_id integer primary key autoincrement" +
                    ", noteId integer" +
                    ", bodyType integer" +
                    ", body text);");
            db.execSQL(createIndexSql("Body", "noteId"));
        }
    }
}

/*
 * Maps notes, their bodies, categories and note-to-category links to and from content provider
 * rows, and queues ContentProviderOperation batches that write a whole note in one pass.
 * Note.Builder gathers the fields or loads them from the provider. It resolves category names
 * against stored rows and a per-account CategoryCache, attaches a new or stored NoteBody, and
 * derives a snippet. CategoryCache.addOperations must queue the new categories on the same list
 * before Note.addOperations, because the name-to-index map it returns lets later link rows use
 * back-references to ids inserted earlier in the batch. Note.writeTo serializes subject, class,
 * body and category names through a WbxmlWriter.
 */
package com.pelvaro.note.provider;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.calendar.providers.ProviderRecord;
import com.pelvaro.email.Email;
import com.pelvaro.exchange.sync.WbxmlWriter;
import com.pelvaro.notes.CategoryColumns;
import com.pelvaro.notes.NoteBodyColumns;
import com.pelvaro.notes.NoteCategoryColumns;
import com.pelvaro.notes.NoteColumns;
import com.pelvaro.notes.NoteContract;
import com.pelvaro.notes.SyncAdapterUris;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for the note records; each subclass sets the inherited mBaseUri so its insert and update
 * operations target its own table.
 */
public abstract class NoteProviderRecord extends ProviderRecord {
    public static final Uri CONTENT_URI = Uri.parse("content://" + "com.pelvaro.note.provider");
    private Uri defaultUri = null;

    protected NoteProviderRecord() {
    }

    /**
     * A category belonging to one account; restoreFromCursor reads column 0 as the id, 1 as the
     * name and 2 as the account id.
     */
    public static final class Category extends NoteProviderRecord implements CategoryColumns {
        public static final Uri CATEGORY_URI = NoteContract.CATEGORY_URI;
        private String name;
        private long accountId;

        public Category() {
            mBaseUri = CATEGORY_URI;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues result = new ContentValues();
            result.put("name", getName());
            result.put("accountId", getAccountId());
            return result;
        }

        @Override
        public void restoreFromCursor(Cursor c) {
            // The base URI is set again here so a restored record always targets the category
            // table, whatever instance it was restored into.
            mBaseUri = CATEGORY_URI;
            mId = c.getLong(0);
            setName(c.getString(1));
            setAccountId(c.getLong(2));
        }

        /**
         * Reads every row into a Category and closes the cursor even if reading throws; a cursor
         * with no rows gives an empty list, not null.
         */
        private static List<Category> readAll(Cursor c) {
            List<Category> result = new ArrayList<Category>(3);
            try {
                while (c.moveToNext()) {
                    Category category = new Category();
                    category.restoreFromCursor(c);
                    result.add(category);
                }
            } finally {
                c.close();
            }
            return result;
        }

        /**
         * Builds a literal IN list by quoting each name and doubling any single quote in it, e.g.
         * [Work, Bob's] becomes 'Work','Bob''s'. The index is incremented in the comma test, so no
         * comma follows the last name. An empty list would give "name IN ()"; build() calls this
         * only when there is at least one name.
         */
        public static List<Category> loadByNames(Context context, long accountId, List<String> names) {
            StringBuilder namesList = new StringBuilder();
            int count = names.size();
            for (int i = 0; i < count; ) {
                String name = names.get(i);
                namesList.append("'");
                namesList.append(name.replaceAll("'", "''"));
                namesList.append("'");
                if(++i != count) {
                    namesList.append(",");
                }
            }

            String selection = "accountId = " + accountId + " AND name IN (" + namesList.toString() + ")";
            Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context
                            .getContentResolver(context), CATEGORY_URI, null,
                    selection, null, null);
            return readAll(c);
        }

        /**
         * Selects the categories whose ids appear in the NoteCategories link rows for this note.
         */
        public static List<Category> loadByNoteId(Context context, long noteId) {
            Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context
                            .getContentResolver(context), CATEGORY_URI, null,
                    "_id IN (select categoryId from NoteCategories where noteId = ?)",
                    new String[]{String.valueOf(noteId)}, null);
            return readAll(c);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Queues an insert when isSaved() is false, otherwise an update of this row addressed by
         * appending mId to the base URI; all fields are written in both cases.
         */
        public void addOperation(ArrayList<ContentProviderOperation> ops) {
            ContentProviderOperation.Builder builder;
            if (!isSaved()) {
                builder = ContentProviderOperation.newInsert(mBaseUri);
            } else {
                builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(mBaseUri, mId));
            }
            builder.withValues(toContentValues());
            ops.add(builder.build());
        }

        /**
         * Only the name is serialized; the account id stays in the provider.
         */
        public void writeTo(WbxmlWriter writer) throws IOException {
            writer.data(1481, getName());
        }

        public long getAccountId() {
            return accountId;
        }

        public void setAccountId(long accountId) {
            this.accountId = accountId;
        }
    }

    /**
     * A link row joining one note to one category; its CATEGORY_URI is the link table URI, not the
     * category table's.
     */
    public static final class NoteCategory extends NoteProviderRecord implements NoteCategoryColumns {
        public static final Uri CATEGORY_URI = NoteContract.NOTE_CATEGORY_URI;
        private long noteId;
        private long categoryId;

        public NoteCategory() {
            mBaseUri = CATEGORY_URI;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues result = new ContentValues();
            result.put("noteId", getNoteId());
            result.put("categoryId", getCategoryId());
            return result;
        }

        @Override
        public void restoreFromCursor(Cursor c) {
            mBaseUri = CATEGORY_URI;
            mId = c.getLong(0);
            setNoteId(c.getInt(1));
            setCategoryId(c.getInt(2));
        }

        /**
         * Returns null when no link exists for the pair; the cursor is closed in every case.
         */
        public static NoteCategory loadByNoteAndCategory(Context context, long noteId, long categoryId) {
            Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context
                            .getContentResolver(context), CATEGORY_URI, null,
                    "noteId = ? AND categoryId = ? ",
                    new String[]{String.valueOf(noteId), String.valueOf(categoryId)}, null);
            NoteCategory result = null;
            try {
                if (c.moveToFirst()) {
                    result = new NoteCategory();
                    result.restoreFromCursor(c);
                }
            } finally {
                c.close();
            }
            return result;
        }

        /**
         * Returns an empty list rather than null when the note has no links; otherwise the list is
         * presized to the row count.
         */
        public static List<NoteCategory> loadAllByNoteId(Context context, long noteId) {
            Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context
                            .getContentResolver(context), CATEGORY_URI, null,
                    "noteId = ? ",
                    new String[]{String.valueOf(noteId)}, null);
            List<NoteCategory> result = null;
            try {
                int count = c.getCount();
                if (count > 0) {
                    result = new ArrayList<NoteCategory>(count);
                    while (c.moveToNext()) {
                        NoteCategory noteCategory = new NoteCategory();
                        noteCategory.restoreFromCursor(c);
                        result.add(noteCategory);
                    }
                }
            } finally {
                c.close();
            }
            if(result == null) {
                result = new ArrayList<NoteCategory>();
            }
            return result;
        }

        public long getNoteId() {
            return noteId;
        }

        public void setNoteId(long noteId) {
            this.noteId = noteId;
        }

        public long getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(long categoryId) {
            this.categoryId = categoryId;
        }

        /**
         * Unlike Category, an update here targets the base URI with an _id selection instead of an
         * id appended to the URI.
         */
        public void addOperation(ArrayList<ContentProviderOperation> ops) {
            ContentProviderOperation.Builder builder;
            if (!isSaved()) {
                builder = ContentProviderOperation.newInsert(mBaseUri);
            } else {
                builder = ContentProviderOperation.newUpdate(mBaseUri)
                        .withSelection("_id=?", new String[]{Long.toString(mId)});
            }
            builder.withValues(toContentValues());
            ops.add(builder.build());
        }

        /**
         * The values from toContentValues are added first, then the back-reference replaces noteId
         * with the id returned by the operation at noteIdIndex in the same batch. This lets a link
         * point at a note inserted earlier in that batch; the index must be lower than this
         * operation's own position.
         */
        public void addOperationWithNoteId(ArrayList<ContentProviderOperation> ops, int noteIdIndex) {
            ContentProviderOperation.Builder builder;
            if (!isSaved()) {
                builder = ContentProviderOperation.newInsert(mBaseUri);
            } else {
                builder = ContentProviderOperation.newUpdate(mBaseUri)
                        .withSelection("_id=?", new String[]{Long.toString(mId)});
            }
            builder.withValues(toContentValues());
            ContentValues backReferences = new ContentValues();
            backReferences.put("noteId", noteIdIndex);
            builder.withValueBackReferences(backReferences);
            ops.add(builder.build());
        }

        /**
         * Same pattern as addOperationWithNoteId, but the category id comes from an earlier
         * operation while the note id is taken from the field.
         */
        public void addOperationWithCategoryId(ArrayList<ContentProviderOperation> ops, int categoryIdIndex) {
            ContentProviderOperation.Builder builder;
            if (!isSaved()) {
                builder = ContentProviderOperation.newInsert(mBaseUri);
            } else {
                builder = ContentProviderOperation.newUpdate(mBaseUri)
                        .withSelection("_id=?", new String[]{Long.toString(mId)});
            }
            builder.withValues(toContentValues());
            ContentValues backReferences = new ContentValues();
            backReferences.put("categoryId", categoryIdIndex);
            builder.withValueBackReferences(backReferences);
            ops.add(builder.build());
        }

        /**
         * Used when both the note and the category are inserted in the same batch, so both ids
         * come from earlier results.
         */
        public void addOperationWithIds(ArrayList<ContentProviderOperation> ops, int noteIdIndex, int categoryIdIndex) {
            ContentProviderOperation.Builder builder;
            if (!isSaved()) {
                builder = ContentProviderOperation.newInsert(mBaseUri);
            } else {
                builder = ContentProviderOperation.newUpdate(mBaseUri)
                        .withSelection("_id=?", new String[]{Long.toString(mId)});
            }
            builder.withValues(toContentValues());
            ContentValues backReferences = new ContentValues();
            backReferences.put("noteId", noteIdIndex);
            backReferences.put("categoryId", categoryIdIndex);
            builder.withValueBackReferences(backReferences);
            ops.add(builder.build());
        }
    }

    /**
     * Per-account pool of categories not yet in the provider, keyed by exact name, so several
     * notes in one batch that name the same new category share one Category and one insert.
     */
    public static final class CategoryCache {
        private long accountId = -1L;
        HashMap<String, Category> categories;

        public CategoryCache(long accountId) {
            this.accountId = accountId;
            categories = new HashMap<String, Category>();
        }

        /**
         * Repeated calls with the same name return the same instance; matching is exact and
         * case-sensitive, as the HashMap key is the plain string.
         */
        public Category getOrCreate(String name) {
            Category category;
            if (!categories.containsKey(name)) {
                category = new Category();
                category.setName(name);
                category.setAccountId(accountId);
                categories.put(name, category);
            } else {
                category = categories.get(name);
            }
            return category;
        }

        // Queues an operation for every cached category and maps its name to the operation's index
        public HashMap<String, Integer> addOperations(ArrayList<ContentProviderOperation> ops) {
            HashMap<String, Integer> result = new HashMap<String, Integer>();
            for (Category category : categories.values()) {
                category.addOperation(ops);
                // The operation just added is the last one in the list, so its index is size minus
                // one; e.g. with 3 operations already queued, the first category lands at index 3.
                result.put(category.getName(), ops.size() - 1);
            }
            return result;
        }

        public void clear() {
            categories.clear();
        }
    }

    /**
     * A note built only through Builder; it keeps its categories and body so addOperations and
     * writeTo can cover them together with the note row.
     */
    public static final class Note extends NoteProviderRecord implements NoteColumns {
        public static final Uri NOTE_URI = NoteContract.NOTE_URI;
        public static final Uri NOTE_UPDATED_URI = Uri.parse("content://" + "com.pelvaro.note.provider" + "/Note_Updated");
        public static final Uri NOTE_DELETED_URI = Uri.parse("content://" + "com.pelvaro.note.provider" + "/Note_Deleted");

        private String subject;
        private String className;
        private String md5Hash;
        private String serverId;
        private String clientId;
        private long lastModifiedDate;
        private String bodySnippet;
        private long folderId;
        private long accountId;
        private List<Category> categories = new ArrayList<Category>(3);
        private NoteBody noteBody;

        /**
         * The categories list is the builder's own list object, not a copy.
         */
        private Note(Builder b) {
            mBaseUri = NOTE_URI;

            mId = b.noteId;
            subject = b.subject;
            lastModifiedDate = b.lastModifiedDate;
            className = b.className;
            folderId = b.folderId;
            md5Hash = b.md5Hash;
            serverId = b.serverId;
            clientId = b.clientId;
            bodySnippet = b.bodySnippet;
            accountId = b.accountId;
            categories = b.categories;
            noteBody = b.noteBody;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues result = new ContentValues();
            result.put("class", getClassName());
            result.put("folderId", getFolderId());
            result.put("lastModifiedDate", getLastModifiedDate());
            result.put("md5Hash", getMd5Hash());
            result.put("subject", getSubject());
            result.put("serverId", getServerId());
            result.put("clientId", getClientId());
            result.put("bodySnippet", getBodySnippet());
            result.put("accountId", getAccountId());
            return result;
        }

        @Override
        public void restoreFromCursor(Cursor c) {
            // Restoring goes through the builder because Note has no setters and also needs its
            // body and categories, which the note row does not hold.
            throw new UnsupportedOperationException("Use Note.Builder.restoreFromCursor() to restore the note object from cursor");
        }

        /**
         * Writes the note element, then the body, subject and class, and a categories container
         * only when at least one category exists. noteBody must be non-null here.
         */
        public void writeTo(WbxmlWriter wr) throws IOException {
            wr.start(29);
            noteBody.writeTo(wr);
            wr.data(1477, getSubject());
            wr.data(1478, getClassName());
            List<Category> categories = getCategories();
            if (categories != null && categories.size() > 0) {
                wr.start(1480);
                for (Category category : categories) {
                    category.writeTo(wr);
                }
                wr.end();
            }
            wr.end();
        }

        public String getSubject() {
            return subject;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }

        public String getClassName() {
            return className;
        }

        public long getFolderId() {
            return folderId;
        }

        public long getAccountId() {
            return accountId;
        }

        public String getMd5Hash() {
            return md5Hash;
        }

        public String getServerId() {
            return serverId;
        }

        public String getClientId() {
            return clientId;
        }

        public String getBodySnippet() {
            return bodySnippet;
        }

        public List<Category> getCategories() {
            return categories;
        }

        /**
         * Queues the note row, its body and its category links in that order. categoryIdMap must
         * come from CategoryCache.addOperations on this same ops list, so every unsaved category
         * already has an insert earlier in the batch. For a stored note it also queries the
         * current links, so it reads the provider while building the batch.
         */
        public void addOperations(ArrayList<ContentProviderOperation> ops, boolean asSyncAdapter, HashMap<String, Integer> categoryIdMap) {
            ContentProviderOperation.Builder builder;
            // Captured before any operation is queued so the body and link steps below know
            // whether the note row is new.
            boolean isContentInserted = !isSaved();
            if (isContentInserted) {
                builder = ContentProviderOperation.newInsert(mBaseUri);
            } else {
                Uri notePath = ContentUris.withAppendedId(mBaseUri, mId);
                // The sync-adapter form is applied only to updates; an insert always uses the
                // plain base URI.
                if (asSyncAdapter) {
                    notePath = SyncAdapterUris.asSyncAdapter(notePath);
                }
                builder = ContentProviderOperation.newUpdate(notePath);
            }
            builder.withValues(toContentValues());
            ops.add(builder.build());

            // E.g. with two category inserts at indexes 0 and 1, the note operation is at index 2,
            // and the body and links refer back to 2.
            int noteIdIndex = ops.size() - 1;

            // A new note's body takes its noteId from the note insert result; a stored note's body
            // keeps the noteId it was loaded with.
            if (isContentInserted) {
                noteBody.addOperationWithNoteId(ops, noteIdIndex);
            } else {
                noteBody.addOperation(ops);
            }

            if (isContentInserted) {
                for (Category category : categories) {
                    if (!category.isSaved()) {
                        // Unboxes the stored index, so every unsaved category name must be in the
                        // map, or this throws NullPointerException.
                        int categoryIdIndex = categoryIdMap.get(category.getName());
                        NoteCategory noteCategory = new NoteCategory();
                        noteCategory.addOperationWithIds(ops, noteIdIndex, categoryIdIndex);
                    } else {
                        // A stored category has a real id, so only the note id needs a
                        // back-reference.
                        NoteCategory noteCategory = new NoteCategory();
                        noteCategory.setCategoryId(category.mId);
                        noteCategory.addOperationWithNoteId(ops, noteIdIndex);
                    }
                }
            } else {
                // For a stored note, the current links are read so links to categories the note no
                // longer has can be deleted below.
                List<NoteCategory> existingNoteCat = NoteCategory.loadAllByNoteId(Email.getAppContext(), mId);

                List<Long> updatedNoteCatIds = new ArrayList<Long>(categories.size());
                for (Category category : categories) {
                    // The note id is known, but a new category's id comes from its insert earlier
                    // in the batch.
                    if (!category.isSaved()) {
                        int categoryIdIndex = categoryIdMap.get(category.getName());
                        NoteCategory noteCategory = new NoteCategory();
                        noteCategory.setNoteId(mId);
                        noteCategory.addOperationWithCategoryId(ops, categoryIdIndex);
                    } else {
                        // A link that already exists needs no operation and is only remembered as
                        // kept; a missing one is inserted with both ids set directly.
                        NoteCategory noteCategory = NoteCategory.loadByNoteAndCategory(Email.getAppContext(), mId, category.mId);
                        if (noteCategory == null) {
                            noteCategory = new NoteCategory();
                            noteCategory.setCategoryId(category.mId);
                            noteCategory.setNoteId(mId);
                            noteCategory.addOperation(ops);
                        } else {
                            // The category id is recorded rather than the link id because deletion
                            // below compares by category.
                            updatedNoteCatIds.add(noteCategory.getCategoryId());
                        }
                    }
                }
                // E.g. stored links to categories 4 and 7, and the note now has stored categories
                // 7 and 9 with no link to 9. A link to 9 is inserted, 7 is kept, and [4, 7] minus
                // [7] leaves 4 to delete. Links queued in this call are not in the stored list, so
                // they are never deleted.
                List<Long> deletedNoteCatsIds = new ArrayList<Long>(existingNoteCat.size());
                for (NoteCategory noteCategory : existingNoteCat) {
                    deletedNoteCatsIds.add(noteCategory.getCategoryId());
                }
                deletedNoteCatsIds.removeAll(updatedNoteCatIds);
                for (Long noteCatId : deletedNoteCatsIds) {
                    // Deletes by the note and category pair instead of the link's own id.
                    ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(NoteCategory.CATEGORY_URI)
                                    .withSelection("noteId=? and categoryId=?", new String[]{Long.toString(mId), Long.toString(noteCatId)});
                    ops.add(deleteBuilder.build());
                }
            }
        }

        /**
         * Collects note fields by setter or from a stored row; build() resolves category names and
         * the body, and buildFromDatabase() takes both from the provider.
         */
        public static class Builder {
            /**
             * -1 marks a note not loaded from the provider; build() tests it to choose between a
             * new body and the stored one.
             */
            private long noteId = -1;
            private String subject;
            private String className;
            private String bodyText;
            private long lastModifiedDate;
            private String serverId;
            private String clientId;
            private String md5Hash;
            private String bodySnippet;
            private long folderId;
            private long accountId;
            private List<String> categoryNames = new ArrayList<String>(3);
            /**
             * Left null until build() or buildFromDatabase() fills it.
             */
            private List<Category> categories = null;
            private int bodyType;
            private NoteBody noteBody;

            /**
             * Reads by column position, so it relies on the note table's full column order: id,
             * subject, lastModifiedDate, class, folderId, md5Hash, serverId, clientId,
             * bodySnippet, accountId.
             */
            public void restoreFromCursor(Cursor c) {
                noteId = c.getLong(0);
                subject = c.getString(1);
                lastModifiedDate = c.getLong(2);
                className = c.getString(3);
                folderId = c.getLong(4);
                md5Hash = c.getString(5);
                serverId = c.getString(6);
                clientId = c.getString(7);
                bodySnippet = c.getString(8);
                accountId = c.getLong(9);
            }

            /**
             * When no row matches, the builder is left unchanged and noteId stays -1; it returns
             * this for chaining either way.
             */
            public Builder loadById(Context context, long noteId) {
                Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context
                                .getContentResolver(context), NOTE_URI, null,
                        "_id = ? ",
                        new String[]{String.valueOf(noteId)}, null);
                try {
                    if (c.moveToFirst()) {
                        restoreFromCursor(c);
                    }

                } finally {
                    c.close();
                }

                return this;
            }

            /**
             * Same as loadById, but matches the server id within one account.
             */
            public Builder loadByServerId(Context context, String serverId, long accountId) {
                Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context
                                .getContentResolver(context), NOTE_URI, null,
                        "serverId = ?  AND accountId = ?",
                        new String[]{serverId, String.valueOf(accountId)}, null);
                try {
                    if (c.moveToFirst()) {
                        restoreFromCursor(c);
                    }

                } finally {
                    c.close();
                }

                return this;
            }

            public Builder setSubject(String subject) {
                this.subject = subject;
                return this;
            }

            public Builder setBodyText(String text) {
                this.bodyText = text;
                return this;
            }

            public Builder setBodySnippet(String bodySnippet) {
                this.bodySnippet = bodySnippet;
                return this;
            }

            public Builder setLastModifiedDate(long lastModifiedDate) {
                this.lastModifiedDate = lastModifiedDate;
                return this;
            }

            public Builder setBodyType(int bodyType) {
                this.bodyType = bodyType;
                return this;
            }

            public Builder setClassName(String className) {
                this.className = className;
                return this;
            }

            public Builder setFolderId(long folderId) {
                this.folderId = folderId;
                return this;
            }

            public Builder setAccountId(long accountId) {
                this.accountId = accountId;
                return this;
            }

            public Builder setServerId(String serverId) {
                this.serverId = serverId;
                return this;
            }

            public Builder setClientId(String clientId) {
                this.clientId = clientId;
                return this;
            }

            public Builder setMd5Hash(String md5Hash) {
                this.md5Hash = md5Hash;
                return this;
            }

            public Builder addCategoryNames(List<String> categoryNames) {
                this.categoryNames.addAll(categoryNames);
                return this;
            }

            public Builder addCategoryName(String categoryName) {
                this.categoryNames.add(categoryName);
                return this;
            }

            /**
             * Resolves each category name to a stored Category when one exists for the account,
             * otherwise to a shared new one from categoryCache. It then attaches a new or stored
             * body, sets its text and type, and derives the snippet. An empty name list gives an
             * empty category list, which makes addOperations delete every stored link of the note.
             */
            public Note build(Context context, CategoryCache categoryCache) {
                int categoryNamesSize = categoryNames.size();
                if (categoryNamesSize > 0) {
                    // Find existing categories in the database
                    // Take the missing ones from the categories cache
                    categories = new ArrayList<Category>(categoryNamesSize);
                    List<Category> categoriesToFind = Category.loadByNames(context, accountId, categoryNames);
                    // categoriesMissing is the same list object as categoryNames, so the removeAll
                    // below also drops the found names from the builder.
                    List<String> categoriesMissing = categoryNames;
                    int categoriesToFindSize = categoriesToFind.size();
                    if (categoriesToFindSize > 0) {
                        List<String> categoriesFound = new ArrayList<String>();
                        for (Category category : categoriesToFind) {
                            categories.add(category);
                            categoriesFound.add(category.getName());
                        }
                        // E.g. names [Work, Home] with only Work stored leaves [Home], which is
                        // then taken from or added to the cache.
                        categoriesMissing.removeAll(categoriesFound);
                    }
                    if (categoriesMissing.size() > 0) {
                        for (String categoryName : categoriesMissing) {
                            Category category = categoryCache.getOrCreate(categoryName);
                            categories.add(category);
                        }
                    }
                } else {
                    // Remove all existing categories for this note
                    categories = new ArrayList<Category>(0);
                }
                // A loaded note reuses its stored body so that body's id leads to an update rather
                // than a second body row.
                if (noteId == -1) {
                    noteBody = new NoteBody();
                } else {
                    noteBody = NoteBody.loadByNoteId(context, noteId);
                }

                // The builder's text and type replace whatever the loaded body held.
                noteBody.setBody(bodyText);
                noteBody.setBodyType(bodyType);

                return buildWithSnippet(context);
            }

            /**
             * Takes categories and body from the provider instead of the builder's names and text,
             * so noteId must already be set, e.g. by loadById.
             */
            public Note buildFromDatabase(Context context) {
                categories = Category.loadByNoteId(context, noteId);
                noteBody = NoteBody.loadByNoteId(context, noteId);
                return buildWithSnippet(context);
            }

            /**
             * The snippet always comes from the body here and replaces any value given to
             * setBodySnippet; a null or empty body gives "".
             */
            private Note buildWithSnippet(Context context) {
                String bodyText = noteBody.getBody();
                if (!TextUtils.isEmpty(bodyText)) {
                    this.bodySnippet = NoteSnippet.makeSnippet(context, bodyText);
                } else {
                    this.bodySnippet = "";
                }

                return new Note(Builder.this);
            }
        }
    }

    /**
     * The body row of a note, holding the text and its type, tied to the note by noteId.
     */
    public static final class NoteBody extends NoteProviderRecord implements NoteBodyColumns {
        public static final Uri BODY_URI = NoteContract.NOTE_BODY_URI;
        private long noteId;
        private int bodyType;
        private String body;

        public NoteBody() {
            mBaseUri = BODY_URI;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public int getBodyType() {
            return bodyType;
        }

        public void setBodyType(int bodyType) {
            this.bodyType = bodyType;
        }

        public long getNoteId() {
            return noteId;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues result = new ContentValues();
            result.put("noteId", getNoteId());
            result.put("body", getBody());
            result.put("bodyType", getBodyType());
            return result;
        }

        /**
         * Column positions are 0 id, 1 noteId, 2 bodyType, 3 body.
         */
        @Override
        public void restoreFromCursor(Cursor c) {
            mId = c.getLong(0);
            body = c.getString(3);
            bodyType = c.getInt(2);
            noteId = c.getLong(1);
        }

        /**
         * Returns null when the note has no body row.
         */
        public static NoteBody loadByNoteId(Context context, long noteId) {
            Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context
                            .getContentResolver(context), BODY_URI, null,
                    "noteId = ?", new String[]{String.valueOf(noteId)}, null);
            NoteBody body = null;
            if (c.moveToFirst()) {
                body = new NoteBody();
                body.restoreFromCursor(c);
            }
            c.close();
            return body;
        }

        /**
         * Writes the body type as a decimal string, then the text, inside one container element.
         */
        public void writeTo(WbxmlWriter wr) throws IOException {
            wr.start(1098)
                    .data(1094, String.valueOf(getBodyType()))
                    .data(1099, getBody())
                    .end();
        }

        /**
         * Used for a stored note; the body keeps the noteId it was loaded with.
         */
        public void addOperation(ArrayList<ContentProviderOperation> ops) {
            ContentProviderOperation.Builder builder;
            if (!isSaved()) {
                builder = ContentProviderOperation.newInsert(mBaseUri);
            } else {
                builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(mBaseUri, mId));
            }
            builder.withValues(toContentValues());
            ops.add(builder.build());
        }

        /**
         * Used for a new note; noteId is taken from the note insert result at noteIdIndex in the
         * same batch.
         */
        public void addOperationWithNoteId(ArrayList<ContentProviderOperation> ops, int noteIdIndex) {
            ContentProviderOperation.Builder builder;
            if (!isSaved()) {
                builder = ContentProviderOperation.newInsert(mBaseUri);
            } else {
                builder = ContentProviderOperation.newUpdate(mBaseUri)
                        .withSelection("_id=?", new String[]{Long.toString(mId)});
            }
            builder.withValues(toContentValues());
            ContentValues backReferences = new ContentValues();
            backReferences.put("noteId", noteIdIndex);
            builder.withValueBackReferences(backReferences);
            ops.add(builder.build());
        }
    }
}

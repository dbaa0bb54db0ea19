/*
 * Turns one task into a provider row and back, and writes it as sync data. The row's columns sit
 * in a ContentValues map keyed by column name, and the body and categories live in tables of their
 * own. TaskBuilder fills a task by loading a stored row by id or by server id, with fields from a
 * Sync reply laid over it, or from setters alone. Builder fills a task from a flagged message's
 * packed flag string. The finished task is then written out by writeTo, or saved as batched
 * operations by one of the add methods. Values set on a TaskBuilder before a load take precedence
 * over the loaded row.
 */
package com.pelvaro.task.provider;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.sync.WbxmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The tasks of the email provider (its tables Tasks, Tasks_Updated and Tasks_Deleted, with the
 * task bodies in TaskBody and the category names in TaskCategories): a task as a row, read and
 * written by the tasks sync adapter (Tasks code page of ActiveSync) and by the flagged-mail sync.
 */
public final class TaskContract {
    /**
     * Every Uri below is built on this authority, so changing it moves all five tables at once.
     */
    public static final String AUTHORITY = "com.pelvaro.email.provider";

    private TaskContract() {
    }

    /** A task row with its body and categories; built through TaskBuilder (or Builder). */
    public static final class Task {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Tasks");
        /**
         * No code here reads or writes the Updated and Deleted tables. Body rows point back at a
         * task through taskId, and category rows through taskKey.
         */
        public static final Uri UPDATED_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Tasks_Updated");
        public static final Uri DELETED_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Tasks_Deleted");
        public static final Uri BODY_URI = Uri.parse("content://" + AUTHORITY + "/TaskBody");
        public static final Uri CATEGORIES_URI = Uri.parse("content://" + AUTHORITY + "/TaskCategories");

        /** Sensitivity values as ActiveSync numbers them. */
        public enum Sensitivity { NORMAL, PERSONAL, PRIVATE, CONFIDENTIAL }

        /**
         * load copies these columns with Cursor.getLong. A column missing from the cursor, or null
         * in the row, is left out of values, so the getters fall back to their defaults.
         */
        private static final String[] LONG_COLUMNS = { "completedDate", "folderId", "dueDate", "utcDueDate",
                "reminderTime", "startDate", "utcStartDate", "accountId", "messageKey", "completedTime",
                "ordinalDate", "subOrdinalDate" };
        /**
         * load copies these columns as strings. flagStatus is in neither list, so load never reads
         * it from a row.
         */
        private static final String[] TEXT_COLUMNS = { "subject", "importance", "completed", "reminder",
                "sensitivity", "serverId", "clientId", "bodySnippet", "recurrenceRule", "flag_type" };

        /**
         * An id of -1 means the task is not in the provider yet. isSaved counts any id above 0 as
         * a stored row, and addOperations chooses update or insert on that.
         */
        public long mId = -1;
        /**
         * Keys that are absent are not sent in the insert or update that addOperations queues.
         */
        final ContentValues values = new ContentValues();
        /**
         * Each name becomes one TaskCategories row, and duplicates become separate rows.
         */
        final List<String> categories = new ArrayList<String>();
        /**
         * A null body means writeTo sends no body element and addOperations inserts no TaskBody
         * row.
         */
        String body;
        /**
         * Sent as the body's type and stored in TaskBody. It stays 1 unless load reads a stored
         * body or setBodyType changes it.
         */
        int bodyType = 1;

        /**
         * Package-private, so tasks come from the two builders or from other code of this package.
         */
        Task() {
        }

        public boolean isSaved() {
            return mId > 0;
        }

        public String getClientId() {
            return values.getAsString("clientId");
        }

        public String getServerId() {
            return values.getAsString("serverId");
        }

        public long getAccountKey() {
            // An account that was never set reads as -1.
            Long v = values.getAsLong("accountId");
            return v == null ? -1 : v;
        }

        public long getFolderId() {
            Long v = values.getAsLong("folderId");
            return v == null ? -1 : v;
        }

        /** "1" when the task is complete. */
        public String getCompleted() {
            // A task with no completed value reads as not complete.
            String v = values.getAsString("completed");
            return v == null ? "0" : v;
        }

        /** The task's ApplicationData for a Sync Add or Change. */
        public void writeTo(WbxmlWriter s) throws IOException {
            // Each start must be matched by an end. The body and category elements close right
            // after their children, and this outer element closes with the last end().
            s.start(29);
            if (body != null) {
                s.start(1098).data(1094, String.valueOf(bodyType)).data(1099, body).end();
            }
            if (!categories.isEmpty()) {
                s.start(584);
                for (String category : categories) {
                    s.data(585, category);
                }
                s.end();
            }
            // Completion is always sent. Only the exact string "1" goes as "1"; any other stored
            // value, null included, goes as "0".
            s.data(586, "1".equals(values.getAsString("completed")) ? "1" : "0");
            // A completion date is sent only with a completed task, so a completedDate left on a
            // reopened task stays out.
            if ("1".equals(values.getAsString("completed"))) {
                writeDate(s, 587, "completedDate");
            }
            writeDate(s, 588, "dueDate");
            writeDate(s, 589, "utcDueDate");
            writeText(s, 590, "importance");
            // Recurrence elements are written only when a rule is set. A null or empty rule writes
            // nothing.
            String rule = values.getAsString("recurrenceRule");
            if (!TextUtils.isEmpty(rule)) {
                RecurrenceUtils.writeRecurrence(s, rule);
            }
            // The reminder flag is always sent, using the same exact-"1" test as completion. The
            // reminder time goes out only when the flag is "1".
            s.data(603, "1".equals(values.getAsString("reminder")) ? "1" : "0");
            if ("1".equals(values.getAsString("reminder"))) {
                writeDate(s, 604, "reminderTime");
            }
            writeText(s, 605, "sensitivity");
            writeDate(s, 606, "startDate");
            writeDate(s, 607, "utcStartDate");
            // The subject is always sent, as an empty string when none is set.
            s.data(608, values.getAsString("subject") == null ? "" : values.getAsString("subject"));
            s.end();
        }

        /**
         * Dates are held as epoch milliseconds. An absent, zero or negative value is skipped, so 0
         * doubles as "no date". A dueDate of 1700000000000 is sent as that instant formatted by
         * CommonUtils.formatUtcDate.
         */
        private void writeDate(WbxmlWriter s, int tag, String column) throws IOException {
            Long millis = values.getAsLong(column);
            if (millis != null && millis > 0) {
                s.data(tag, CommonUtils.formatUtcDate(millis));
            }
        }

        /**
         * Skips null and empty strings alike, so an empty importance or sensitivity is never sent.
         */
        private void writeText(WbxmlWriter s, int tag, String column) throws IOException {
            String value = values.getAsString(column);
            if (!TextUtils.isEmpty(value)) {
                s.data(tag, value);
            }
        }

        /**
         * Queues the task's insert (or update, when saved) followed by its body and categories, which
         * refer back to the task's operation. Returns the index of the task's operation.
         */
        public int addOperations(List<ContentProviderOperation> ops, boolean asSyncAdapter) {
            // The task's own operation is the first one queued here, so its index is the list size
            // before adding. Example: with 3 operations already queued, the task insert is index
            // 3, and each category insert takes its taskKey from result 3.
            int taskIndex = ops.size();
            if (isSaved()) {
                // For a stored task, the body and category rows are deleted for this id and then
                // rebuilt from the fields. A dropped category therefore disappears, and a stored
                // body vanishes if body is null.
                ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CONTENT_URI, mId))
                        .withValues(values).build());
                ops.add(ContentProviderOperation.newDelete(BODY_URI).withSelection("taskId=?",
                        new String[] { String.valueOf(mId) }).build());
                ops.add(ContentProviderOperation.newDelete(CATEGORIES_URI).withSelection("taskKey=?",
                        new String[] { String.valueOf(mId) }).build());
            } else {
                ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(values).build());
            }
            if (body != null) {
                ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(BODY_URI)
                        .withValue("bodyType", bodyType).withValue("body", body);
                // A stored task's id is known now. A new task's id exists only once the batch
                // runs, hence the back reference to the insert's result.
                ops.add((isSaved() ? b.withValue("taskId", mId) : b.withValueBackReference("taskId", taskIndex)).build());
            }
            for (String category : categories) {
                ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(CATEGORIES_URI)
                        .withValue("category", category);
                ops.add((isSaved() ? b.withValue("taskKey", mId) : b.withValueBackReference("taskKey", taskIndex)).build());
            }
            return taskIndex;
        }

        /** Queues the insert of a flagged mail's task, tied to the message inserted at messageOpIndex. */
        public void addInsertOperations(List<ContentProviderOperation> ops, int messageOpIndex) {
            // The task takes its messageKey from the result at messageOpIndex, so the message
            // insert must sit earlier in the same batch. Only the Tasks row is queued; no body or
            // category rows are added.
            ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(values)
                    .withValueBackReference("messageKey", messageOpIndex).build());
        }

        /** Queues the update of the task tied to the message of messageKey. */
        public void addUpdateOperations(List<ContentProviderOperation> ops) {
            Long messageKey = values.getAsLong("messageKey");
            // Works on a copy so the task's own values keep messageKey. The copy drops it because
            // the row is found by messageKey, which must stay unchanged.
            ContentValues changed = new ContentValues(values);
            changed.remove("messageKey");
            ops.add(ContentProviderOperation.newUpdate(CONTENT_URI).withValues(changed)
                    .withSelection("messageKey=?", new String[] { String.valueOf(messageKey) }).build());
        }

        /** Builds a task from a flagged mail's flag (the packed key-value string of the message's Flag). */
        public static class Builder {
            final Task task = new Task();

            public Builder setMessageKey(long messageKey) {
                task.values.put("messageKey", messageKey);
                return this;
            }

            /**
             * flagStatus is stored as a number and also mapped onto completed. Status "1" marks
             * the task complete, and a status of "2" gives "0". A non-numeric status throws
             * NumberFormatException from Integer.parseInt.
             */
            public Builder setFlagJson(String flag) {
                KeyValueString kv = new KeyValueString(flag);
                String status = kv.get("flagStatus");
                if (!TextUtils.isEmpty(status)) {
                    task.values.put("flagStatus", Integer.parseInt(status));
                    task.values.put("completed", "1".equals(status) ? "1" : "0");
                }
                putText(kv, "flag_type");
                putText(kv, "reminder");
                // Each date arrives as ISO text and is stored as milliseconds. Missing or empty
                // keys are skipped.
                for (String column : new String[] { "completedTime", "completedDate", "startDate", "utcStartDate",
                        "dueDate", "utcDueDate", "reminderTime", "ordinalDate", "subOrdinalDate" }) {
                    String value = kv.get(column);
                    if (!TextUtils.isEmpty(value)) {
                        task.values.put(column, CommonUtils.parseIsoDateMillis(value));
                    }
                }
                return this;
            }

            /**
             * Unlike the date loop, an empty string is stored as it is; only a missing key is
             * skipped.
             */
            private void putText(KeyValueString kv, String key) {
                String value = kv.get(key);
                if (value != null) {
                    task.values.put(key, value);
                }
            }

            /**
             * Returns the builder's own task, not a copy, so later setter calls still change it.
             */
            public Task build(Context context) {
                return task;
            }
        }

        /** Builds a task from a provider row and/or from the fields of a Sync reply. */
        public static class TaskBuilder {
            /**
             * Not final, because load swaps in a new Task that holds the stored row.
             */
            Task task = new Task();
            /**
             * Set once categories come from a Sync reply or from setCategories. From then on load
             * leaves stored categories unread, and addCategory stops clearing the list.
             */
            private boolean categoriesParsed;
            private String timeZone;

            /**
             * Makes the first matching row the builder's task, with anything already set on the
             * builder laid on top. If the query returns null or matches nothing, the method
             * returns early and keeps the current task, id included. The body and category queries
             * are skipped too.
             */
            private void load(Double protocolVersion, String selection, String[] args) {
                Context context = Email.getAppContext();
                Cursor c = context.getContentResolver().query(CONTENT_URI, null, selection, args, null);
                if (c == null) {
                    return;
                }
                try {
                    if (!c.moveToFirst()) {
                        return;
                    }
                    Task loaded = new Task();
                    loaded.mId = c.getLong(c.getColumnIndexOrThrow("_id"));
                    for (String column : LONG_COLUMNS) {
                        int i = c.getColumnIndex(column);
                        if (i >= 0 && !c.isNull(i)) {
                            loaded.values.put(column, c.getLong(i));
                        }
                    }
                    for (String column : TEXT_COLUMNS) {
                        int i = c.getColumnIndex(column);
                        if (i >= 0 && !c.isNull(i)) {
                            loaded.values.put(column, c.getString(i));
                        }
                    }
                    // Values set before the load override stored ones. A subject from the reply
                    // replaces the stored subject, while columns the reply left out keep their
                    // stored values.
                    loaded.values.putAll(task.values);
                    loaded.categories.addAll(task.categories);
                    loaded.body = task.body;
                    loaded.bodyType = task.bodyType;
                    task = loaded;
                } finally {
                    c.close();
                }
                // Taken after the swap, so the body and category lookups use the loaded row's id.
                String id = String.valueOf(task.mId);
                Cursor b = context.getContentResolver().query(BODY_URI, new String[] { "body", "bodyType" },
                        "taskId=?", new String[] { id }, null);
                if (b != null) {
                    try {
                        // A body set before the load is kept. Otherwise the first stored body row
                        // fills in both the text and its type.
                        if (b.moveToFirst() && task.body == null) {
                            task.body = b.getString(0);
                            task.bodyType = b.getInt(1);
                        }
                    } finally {
                        b.close();
                    }
                }
                // Skipped once categories came from the reply, so the reply's list is never mixed
                // with the stored one.
                Cursor cat = categoriesParsed ? null : context.getContentResolver().query(CATEGORIES_URI, new String[] { "category" },
                        "taskKey=?", new String[] { id }, null);
                if (cat != null) {
                    try {
                        while (cat.moveToNext()) {
                            task.categories.add(cat.getString(0));
                        }
                    } finally {
                        cat.close();
                    }
                }
            }

            public TaskBuilder loadById(Double protocolVersion, long id) {
                load(protocolVersion, "_id=?", new String[] { String.valueOf(id) });
                return this;
            }

            public TaskBuilder loadByServerId(Double protocolVersion, String serverId, long accountKey) {
                load(protocolVersion, "serverId=? AND accountId=?", new String[] { serverId, String.valueOf(accountKey) });
                return this;
            }

            /** The task to send; a task the server doesn't know yet gets a client id. */
            public Task createTask(Double protocolVersion) {
                // A client id is made only when the task has neither a server id nor a client id,
                // so repeat calls keep the first one. For a stored row, the id is also written to
                // the provider at once, outside any batch.
                if (TextUtils.isEmpty(task.getServerId()) && TextUtils.isEmpty(task.getClientId())) {
                    String clientId = UUID.randomUUID().toString();
                    task.values.put("clientId", clientId);
                    if (task.isSaved()) {
                        Email.getAppContext().getContentResolver().update(
                                ContentUris.withAppendedId(CONTENT_URI, task.mId), clientValues(clientId), null, null);
                    }
                }
                return task;
            }

            private static ContentValues clientValues(String clientId) {
                ContentValues v = new ContentValues();
                v.put("clientId", clientId);
                return v;
            }

            /**
             * Returns the same task object as createTask, without giving it a client id.
             */
            public Task build(Double protocolVersion) {
                return task;
            }

            public void setFolderId(long folderId) {
                task.values.put("folderId", folderId);
            }

            public void setAccountKey(long accountKey) {
                task.values.put("accountId", accountKey);
            }

            public void setServerId(String serverId) {
                task.values.put("serverId", serverId);
            }

            public void setComplete(String complete) {
                task.values.put("completed", complete);
            }

            public void setDateCompleted(long millis) {
                task.values.put("completedDate", millis);
            }

            public void setDueDate(long millis) {
                task.values.put("dueDate", millis);
            }

            public void setUtcDueDate(long millis) {
                task.values.put("utcDueDate", millis);
            }

            public void setImportance(String importance) {
                task.values.put("importance", importance);
            }

            public void setRecurrence(String rule) {
                task.values.put("recurrenceRule", rule);
            }

            public void setReminderSet(String reminder) {
                task.values.put("reminder", reminder);
            }

            public void setReminderTime(long millis) {
                task.values.put("reminderTime", millis);
            }

            public void setSensitivity(String sensitivity) {
                task.values.put("sensitivity", sensitivity);
            }

            public void setStartDate(long millis) {
                task.values.put("startDate", millis);
            }

            public void setUtcStartDate(long millis) {
                task.values.put("utcStartDate", millis);
            }

            public void setSubject(String subject) {
                task.values.put("subject", subject);
            }

            /** The categories of a Sync reply replace those loaded from the provider. */
            public void addCategory(String category) {
                // The first category of a reply clears what load put in, and later ones append.
                // Example: stored [Work, Home], then the reply adds Errands and Urgent, leaving
                // [Errands, Urgent].
                if (!categoriesParsed) {
                    task.categories.clear();
                    categoriesParsed = true;
                }
                task.categories.add(category);
            }

            public void setBodyType(int bodyType) {
                task.bodyType = bodyType;
            }

            public long getId() {
                return task.mId;
            }

            /** -1 detaches the builder from its row: the task built next is a new one. */
            public void setId(long id) {
                task.mId = id;
            }

            /** The message a flagged-mail task follows (0 or -1 for a task of its own). */
            public long getMessageKey() {
                // A task with no messageKey set reads as 0.
                return longValue("messageKey", 0);
            }

            public void setMessageId(long messageKey) {
                task.values.put("messageKey", messageKey);
            }

            /** The task's own id for the server: its client id. */
            public void setUid(String uid) {
                // Once a uid is set, createTask sees a client id and makes no new one.
                task.values.put("clientId", uid);
            }

            /** The zone of the recurrence; tasks keep no zone column, so it goes no further than the builder. */
            public void setTimeZone(String timeZone) {
                this.timeZone = timeZone;
            }

            public void setFlagStatus(int flagStatus) {
                task.values.put("flagStatus", flagStatus);
            }

            public void setCompletedTime(long millis) {
                task.values.put("completedTime", millis);
            }

            /** The categories given replace the task's. */
            public void setCategories(List<String> categories) {
                // A null list leaves the task with no categories. The flag is set either way, so a
                // later load will not refill the list.
                task.categories.clear();
                if (categories != null) {
                    task.categories.addAll(categories);
                }
                categoriesParsed = true;
            }

            public String getRecurrenceRule() {
                return task.values.getAsString("recurrenceRule");
            }

            public long getStartDate() {
                return longValue("startDate", 0);
            }

            public long getUtcStartDate() {
                return longValue("utcStartDate", 0);
            }

            public long getDueDate() {
                return longValue("dueDate", 0);
            }

            public long getUtcDueDate() {
                return longValue("utcDueDate", 0);
            }

            public long getReminderTime() {
                return longValue("reminderTime", 0);
            }

            /**
             * Returns the caller's fallback when the key is absent. Every date getter here passes
             * 0, matching writeDate's "no date".
             */
            private long longValue(String column, long absent) {
                Long v = task.values.getAsLong(column);
                return v == null ? absent : v;
            }

            public void setBody(String body) {
                task.body = body;
                // The snippet keeps the first 200 characters. A 250-character body gives a
                // 200-character snippet, and a shorter body is copied whole.
                task.values.put("bodySnippet", body.length() > 200 ? body.substring(0, 200) : body);
            }
        }
    }
}

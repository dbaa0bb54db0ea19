/*
 * Drives the tasks content provider under Robolectric only through the ContentResolver, after
 * seeding the email provider's Mailbox rows directly with Mailbox.save. Tasks are created by
 * inserting a Bundle, parcelled and Base64-encoded, under the single createBundle column. They are
 * read back through the Tasks, TaskBody and fetchCategories uris, and removed through the instance
 * path. Two tests check that a selection breaking out of its parentheses, or naming a column the
 * provider does not show, is refused with an SQLException.
 */
package com.pelvaro.task.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Tasks created through the tasks provider's Tasks uri land in the email provider's tables and are listed back. */
@RunWith(RobolectricTestRunner.class)
public class TasksProviderTest {
    /**
     * This is the base uri of the task list; insert returns a uri whose last segment is the new
     * task's row id, which the tests reuse for lookups and deletes.
     */
    private static final Uri TASKS = Uri.parse("content://com.pelvaro.tasks.provider/Tasks");

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Saves a mailbox through the email provider under account 1 with parent key -1, and returns
     * the id save assigned, which the first test compares with the task's folder column.
     */
    private long saveMailbox(String name, int type) {
        Mailbox mailbox = new Mailbox();
        mailbox.mDisplayName = name;
        mailbox.mAccountKey = 1L;
        mailbox.mParentKey = -1L;
        mailbox.mType = type;
        mailbox.save(context);
        return mailbox.getId();
    }

    /**
     * The provider receives the Bundle as text, the parcel's marshalled bytes in Base64, so it
     * must decode and unmarshal them to read the fields. The parcel is recycled in the finally
     * even when writing fails.
     */
    private static String encode(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Every task field rides inside the one createBundle value.
     */
    private Uri createTask(Bundle fields) {
        ContentValues values = new ContentValues();
        values.put("createBundle", encode(fields));
        return resolver.insert(TASKS, values);
    }

    @Test
    public void createdTasksAreListedWithTheirBodyAndCategories() {
        // Both mailboxes exist before the insert; with no folder in the bundle, the provider has
        // to find the Tasks mailbox for account 1 itself, which the folderId check confirms.
        saveMailbox("Deleted Items", Mailbox.TYPE_TRASH);
        long tasksFolder = saveMailbox("Tasks", 67);

        Bundle report = new Bundle();
        report.putString("subject", "Send the report");
        report.putString("importance", "2");
        // The due date is in milliseconds since the epoch and is expected back unchanged in the
        // dueDate column.
        report.putLong("dueDate", 1700000000000L);
        report.putLong("accountId", 1L);
        report.putString("body", "numbers for Q3");
        report.putStringArrayList("categories", new ArrayList<String>(Arrays.asList("Work")));
        // No folder given: the task goes to the account's root tasks folder.
        Uri created = createTask(report);
        assertNotNull(created);

        // The column indexes below follow this projection, from 0 for _id to 6 for clientId;
        // completed, at 4, is fetched but not asserted.
        Cursor tasks = resolver.query(TASKS, new String[] { "_id", "subject", "folderId", "dueDate", "completed",
                "sensitivity", "clientId" }, null, null, null);
        try {
            // Exactly one row means only this test's task is listed.
            assertEquals(1, tasks.getCount());
            tasks.moveToFirst();
            assertEquals(Long.parseLong(created.getLastPathSegment()), tasks.getLong(0));
            assertEquals("Send the report", tasks.getString(1));
            assertEquals(tasksFolder, tasks.getLong(2));
            assertEquals(1700000000000L, tasks.getLong(3));
            // No sensitivity given: normal.
            assertEquals("0", tasks.getString(5));
            // clientId was never given in the bundle, so the provider filled it in.
            assertNotNull(tasks.getString(6));
        } finally {
            tasks.close();
        }

        String taskId = created.getLastPathSegment();
        // Body rows are looked up by task id; a body given as a plain string comes back with
        // bodyType 1.
        Cursor body = resolver.query(Uri.parse("content://com.pelvaro.tasks.provider/TaskBody"),
                new String[] { "body", "bodyType" }, "taskId=?", new String[] { taskId }, null);
        try {
            body.moveToFirst();
            assertEquals("numbers for Q3", body.getString(0));
            assertEquals(1, body.getInt(1));
        } finally {
            body.close();
        }
        // fetchCategories takes the task id in the selection arguments with no selection text, and
        // column 1 holds the category name.
        Cursor categories = resolver.query(Uri.parse("content://com.pelvaro.tasks.provider/fetchCategories"),
                null, null, new String[] { taskId }, null);
        try {
            categories.moveToFirst();
            assertEquals("Work", categories.getString(1));
        } finally {
            categories.close();
        }
    }

    @Test
    public void deletingTheInstanceOfATaskWithoutRecurrenceDeletesTheTask() {
        saveMailbox("Deleted Items", Mailbox.TYPE_TRASH);
        saveMailbox("Tasks", 67);
        Bundle call = new Bundle();
        call.putString("subject", "Call the bank");
        call.putLong("accountId", 1L);
        Uri created = createTask(call);

        // The delete path is instance/ followed by the task id; for a task without recurrence, the
        // count of 1 and the empty list afterwards show that the whole task was removed.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(TASKS, "instance/" + created.getLastPathSegment()), null, null));
        Cursor tasks = resolver.query(TASKS, new String[] { "_id" }, null, null, null);
        try {
            assertEquals(0, tasks.getCount());
        } finally {
            tasks.close();
        }
    }

    /**
     * The test passes only if the query throws android.database.SQLException; any returned cursor,
     * even an empty one, fails it.
     */
    @Test(expected = android.database.SQLException.class)
    public void aSelectionThatLeavesItsParenthesesIsRefused() {
        saveMailbox("Deleted Items", Mailbox.TYPE_TRASH);
        // It would close the provider's own bracket and widen the query past the trash filter.
        resolver.query(TASKS, null, "1=1) OR (1=1", null, null);
    }

    @Test
    public void theAccountsAreFoundByTheirPublicColumnsAndNotByHiddenOnes() {
        Account account = new Account();
        account.setDisplayName("Field office");
        account.setEmailAddress("lena.moss@example.net");
        account.setSignature("Lena, field office");
        account.save(context);
        Uri accounts = Uri.parse("content://com.pelvaro.tasks.provider/Account");

        // A selection on a shown column with a bound argument works and matches the one saved
        // account.
        Cursor found = resolver.query(accounts, null, "emailAddress = ?", new String[] { "lena.moss@example.net" }, null);
        try {
            assertEquals(1, found.getCount());
            found.moveToFirst();
            assertEquals("Field office", found.getString(found.getColumnIndex("displayName")));
        } finally {
            found.close();
        }
        // The signature is not among the columns shown, so a selection on it would tell it by the rows kept.
        try {
            // The cursor is closed in case the query returns one, and fail then ends the test;
            // only an SQLException lets it pass.
            resolver.query(accounts, null, "signature LIKE ?", new String[] { "Lena%" }, null).close();
            fail("a selection on a hidden column was run");
        } catch (android.database.SQLException expected) {
        }
    }
}

/*
 * Exposes tasks through a content provider whose data is served by the email provider. Each entry
 * point matches the URI, clears the calling identity, and then either rewrites the URI onto the
 * email authority and forwards the call, or builds the result itself. Inserts and updates of
 * single tasks arrive as a serialized bundle under createBundle. That bundle is copied onto a
 * TaskBuilder loaded from the stored task and written as one batch of ContentProviderOperations
 * against the email authority. Completing a recurring task, or deleting one instance of it, parses
 * the task's rule, finds the next occurrence and moves the task's dates forward instead of ending
 * it. After a batch changes a task, the task's folder is asked to sync through MailboxHelper.
 */
package com.pelvaro.task.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import citrix.android.content.ContentProvider;
import citrix.android.content.ContentResolver;
import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.common.BaseContentProvider;
import com.pelvaro.common.time.Time;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.utils.BundleUtils;
import com.pelvaro.calendarcommon.RecurrenceRule;
import com.pelvaro.exceptions.RecurrenceException;
import com.pelvaro.task.provider.TaskContract.Task;
import com.pelvaro.task.provider.TaskContract.Task.Sensitivity;
import com.pelvaro.task.provider.TaskContract.Task.TaskBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Entry points clear the calling identity and restore it in a finally block, so forwarded calls
 * reach the email provider as this process rather than as the caller. A URI that matches no
 * pattern ends in SQLException.
 */
public class TasksProvider extends BaseContentProvider {

	/**
	 * Built once in the static block; match() yields -1 for an unknown URI, which falls to the
	 * default branch of each dispatch switch and throws.
	 */
	private static final UriMatcher URI_MATCHER;

	// Tags for Log helper
	private static final String TAG = "TasksProvider";

	/**
	 * Requests arrive under AUTHORITY, while toEmailUri and every applyBatch in this class target
	 * EMAIL_AUTHORITY.
	 */
	private static final String AUTHORITY = "com.pelvaro.tasks.provider";
	private static final String EMAIL_AUTHORITY = "com.pelvaro.email.provider";

	/**
	 * Codes returned by URI_MATCHER; they are private and only compared for equality in the
	 * dispatch switches below.
	 */
	private static final int MATCH_TASKS = 1048576;
	private static final int MATCH_TASKS_ID = 1048577;
	private static final int MATCH_TASK_CATEGORIES = 2097152;
	private static final int MATCH_TASK_CATEGORIES_ID = 2097153;
	private static final int MATCH_TASK_BY_CATEGORY = 2228224;
	private static final int MATCH_TASK_INSTANCE = 2293760;
	private static final int MATCH_TASK_BODY = 5242880;
	private static final int MATCH_TASK_BODY_ID = 5242881;
	private static final int MATCH_TASK_FOLDER = 11534336;
	private static final int MATCH_TASK_FOLDER_ID = 11534337;
	private static final int MATCH_TASK_CATEGORY = 12582912;
	private static final int MATCH_TASK_ACCOUNT = 13631488;
	private static final int MATCH_TASK_CATEGORY_URI = 33554432;
	private static final int MATCH_TASK_VERSION = 34603008;

	/**
	 * Keys read from the create bundle; folderId, messageKey and category also serve as column
	 * names in the queries below.
	 */
	private static final String CATEGORY = "category";
	private static final String COMPLETED_DATE = "completedDate";
	private static final String DUE_DATE = "dueDate";
	private static final String UTC_DUE_DATE = "utcDueDate";
	private static final String REMINDER = "reminder";
	private static final String REMINDER_TIME = "reminderTime";
	private static final String SENSITIVITY = "sensitivity";
	private static final String START_DATE = "startDate";
	private static final String UTC_START_DATE = "utcStartDate";
	private static final String SUBJECT = "subject";
	private static final String IMPORTANCE = "importance";
	private static final String COMPLETED = "completed";

	private static final String BODY = "body";
	private static final String BODY_TYPE = "bodyType";
	private static final String MESSAGE_KEY = "messageKey";

	private static final String CREATE_BUNDLE = "createBundle";
	private static final String FOLDER_ID = "folderId";
	private static final String ACCOUNT_ID = "accountId";
	private static final String CATEGORIES = "categories";
	private static final String FLAG_STATUS = "flagStatus";
	private static final String COMPLETED_TIME = "completedTime";
	private static final String RECURRENCE_RULE = "recurrenceRule";

	static {
		// -1 is the code for the root and for any URI without a pattern, matching the value the
		// switches treat as unknown.
		URI_MATCHER = new UriMatcher(-1);
		URI_MATCHER.addURI(AUTHORITY, "Tasks", MATCH_TASKS);
		// # matches digits only, so Tasks/instance/... never reaches MATCH_TASKS_ID, and
		// deleteTask's parse can only fail on a number outside int range.
		URI_MATCHER.addURI(AUTHORITY, "Tasks/#", MATCH_TASKS_ID);
		URI_MATCHER.addURI(AUTHORITY, "TaskCategories", MATCH_TASK_CATEGORIES);
		URI_MATCHER.addURI(AUTHORITY, "TaskCategories/#", MATCH_TASK_CATEGORIES_ID);
		URI_MATCHER.addURI(AUTHORITY, "TaskBody", MATCH_TASK_BODY);
		URI_MATCHER.addURI(AUTHORITY, "TaskBody/#", MATCH_TASK_BODY_ID);
		URI_MATCHER.addURI(AUTHORITY, "mailbox", MATCH_TASK_FOLDER);
		URI_MATCHER.addURI(AUTHORITY, "mailbox/#", MATCH_TASK_FOLDER_ID);
		URI_MATCHER.addURI(AUTHORITY, "Account", MATCH_TASK_ACCOUNT);
		URI_MATCHER.addURI(AUTHORITY, "Category", MATCH_TASK_CATEGORY);
		URI_MATCHER.addURI(AUTHORITY, "fetchCategories", MATCH_TASK_CATEGORY_URI);
		URI_MATCHER.addURI(AUTHORITY, "version", MATCH_TASK_VERSION);
		// MATCH_TASK_BY_CATEGORY added to fetch all the tasks which belongs to a
		// category
		URI_MATCHER.addURI(AUTHORITY, "tasksByCategory/*", MATCH_TASK_BY_CATEGORY);
		// * matches any single segment, so the instance id read by deleteTaskInstance may be
		// non-numeric; that case is logged and nothing is deleted.
		URI_MATCHER.addURI(AUTHORITY, "Tasks/instance/*", MATCH_TASK_INSTANCE);
	}

	@Override
	public boolean ctx_onCreate() {
		// Reports success once the base class has set itself up.
		super.ctx_onCreate();
		return true;
	}

	/**
	 * Copies only the scheme and path segments onto the email authority, so query parameters and
	 * fragment are dropped. Example: Tasks/5 under the tasks authority becomes Tasks/5 under the
	 * email authority.
	 */
	private Uri toEmailUri(final Uri uri) {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme(uri.getScheme());
		builder.authority(EMAIL_AUTHORITY);
		final List<String> segments = uri.getPathSegments();
		for (final String segment : segments) {
			builder.appendPath(segment);
		}
		return builder.build();
	}

	/**
	 * Maps the mailbox and account matches to the matching email provider URI.
	 * 
	 * @param uri
	 *            Task provider URI
	 * @param match
	 *            Matcher applied to the URI
	 * @return Email provider URI, or null for any other match
	 */
	public static Uri resolveContentUri(final Uri uri, final int match) {
		Uri retUri = null;
		switch (match) {
		// Uri for mailbox
		case MATCH_TASK_FOLDER:
			retUri = Mailbox.CONTENT_URI;
			break;
		case MATCH_TASK_FOLDER_ID:
			// parseId reads the last path segment, so mailbox/12 maps to row 12 of
			// Mailbox.CONTENT_URI.
			retUri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, ContentUris.parseId(uri));
			break;
		// URI for Accounts
		case MATCH_TASK_ACCOUNT:
			retUri = Account.CONTENT_URI;
			break;
		default:
			retUri = null;
		}
		return retUri;
	}

	/**
	 * Bulk, body and category deletes are forwarded with the caller's selection unchanged. A
	 * single task or a single recurring instance is deleted here, so that its folder can be synced
	 * afterwards.
	 */
	@Override
	public int deleteMAM(final Uri uri, final String selection, final String[] selectionArgs) {
		int retval = 0;
		// The token must be restored on every exit, including the SQLException thrown for an
		// unknown URI, which is why the whole dispatch sits inside try/finally.
		final long token = Binder.clearCallingIdentity();
		try {
			final int match = URI_MATCHER.match(uri);
			switch (match) {
			// delete task
			case MATCH_TASKS:
			case MATCH_TASK_CATEGORIES:
			case MATCH_TASK_CATEGORIES_ID:
			case MATCH_TASK_BODY:
			case MATCH_TASK_BODY_ID: {
				// process delete from email provider
				final Uri emailUri = toEmailUri(uri);
				// The static helpers take the object they act on as their first argument; the same
				// pattern recurs in every forwarding branch.
				android.content.Context cxtDb = ContentProvider.getContext(this);
				android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
				retval = ContentResolver.delete(dbContext, emailUri, selection, selectionArgs);
				break;
			}
			case MATCH_TASKS_ID:
				// The id comes from the URI path, not from the selection.
				retval = deleteTask(ContentProvider.getContext(this), uri, selection, selectionArgs);
				break;
			case MATCH_TASK_INSTANCE:
				retval = deleteTaskInstance(ContentProvider.getContext(this), uri, selection, selectionArgs);
				break;
			default:
				throw new SQLException((new StringBuilder()).append("Failed to find action for ").append(uri).toString());
			}
		} finally {
			Binder.restoreCallingIdentity(token);
		}
		return retval;
	}

	/**
	 * Both branches resolve the type the same way: mailbox and account URIs map to fixed email
	 * provider URIs, other URIs get the authority swap, and the email provider answers. The
	 * version URI has no type. The tasksByCategory, instance, Category and fetchCategories URIs
	 * throw.
	 */
	@Override
	public String getType(final Uri uri) {
		String type = null;
		final int match = URI_MATCHER.match(uri);
		switch (match) {
		case MATCH_TASKS:
		case MATCH_TASK_ACCOUNT:
		case MATCH_TASK_FOLDER:
		case MATCH_TASK_CATEGORIES:
		case MATCH_TASK_BODY: {
			final long token = Binder.clearCallingIdentity();
			try {
				final Uri resolvedUri = TasksProvider.resolveContentUri(uri, match);
				// resolveContentUri returns null for any match other than mailbox or account,
				// which selects the plain authority swap.
				final Uri emailUri = (resolvedUri != null) ? resolvedUri : toEmailUri(uri);
				android.content.Context cxtDb = ContentProvider.getContext(this);
				android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
				type = dbContext.getType(emailUri);
			} finally {
				Binder.restoreCallingIdentity(token);
			}
			break;
		}
		case MATCH_TASKS_ID:
		case MATCH_TASK_FOLDER_ID:
		case MATCH_TASK_CATEGORIES_ID:
		case MATCH_TASK_BODY_ID: {
			final long token = Binder.clearCallingIdentity();
			try {
				final Uri resolvedUri = TasksProvider.resolveContentUri(uri, match);
				final Uri emailUri = (resolvedUri != null) ? resolvedUri : toEmailUri(uri);
				android.content.Context cxtDb = ContentProvider.getContext(this);
				android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
				type = dbContext.getType(emailUri);
			} finally {
				Binder.restoreCallingIdentity(token);
			}
			break;
		}
		case MATCH_TASK_VERSION:
			type = null;
			break;
		default:
			throw new SQLException((new StringBuilder()).append("Failed to find action for ").append(uri).toString());
		}
		return type;
	}

	/**
	 * Only Tasks, TaskBody and TaskCategories accept inserts. A new task is built from the
	 * serialized bundle and yields the inserted task's URI, or null when the batch fails. Body and
	 * category rows are passed through with their values unchanged.
	 */
	@Override
	public Uri insertMAM(final Uri uri, final ContentValues values) {
		// Insert it into email provider
		Uri result = null;
		final long token = Binder.clearCallingIdentity();
		try {
			final android.content.Context context = ContentProvider.getContext(this);
			final int match = URI_MATCHER.match(uri);
			switch (match) {
			// insert for task
			case MATCH_TASKS:
				result = insertTaskFromValues(context, uri, values);
				break;
			case MATCH_TASK_BODY:
			case MATCH_TASK_CATEGORIES:
				// Insert it into email provider
				final Uri emailUri = toEmailUri(uri);
				final android.content.ContentResolver dbContext = Context.getContentResolver(context);
				result = ContentResolver.insert(dbContext, emailUri, values);
				break;
			default:
				throw new SQLException((new StringBuilder()).append("Failed to find action for ").append(uri).toString());
			}
		} finally {
			Binder.restoreCallingIdentity(token);
		}
		return result;
	}

	/**
	 * Dispatches reads: the task list gets an extra folder condition, other rows are forwarded
	 * unchanged, and task bodies, categories and the version are assembled here. The account list
	 * is limited to its public columns.
	 */
	@Override
	public Cursor queryMAM(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		Cursor cursor = null;
		long token;
		final int match = URI_MATCHER.match(uri);

		switch (match) {
		case MATCH_TASKS: {
			token = Binder.clearCallingIdentity();
			try {
				final Uri emailUri = toEmailUri(uri);
				// The selection is checked before it is wrapped in parentheses below. With
				// unbalanced parentheses or a comment, it could close the added parentheses early
				// or cut off the folder condition, so the condition would no longer cover the
				// whole selection.
				if (!TextUtils.isEmpty(selection) && !isSelfContainedSelection(selection)) {
					throw new SQLException("Invalid selection: " + selection);
				}
				// Leave out the tasks of the mailbox with type 6
				final String taskSelection = !TextUtils.isEmpty(selection)
						? "(" + selection + ") AND  ( folderId != (select _id from Mailbox where type= 6))"
						: " ( folderId != (select _id from Mailbox where type= 6))";
				// Example: selection subject=? becomes (subject=?) AND  ( folderId != (select _id
				// ...)). The added clause holds no ?, so selectionArgs keep their positions.
				android.content.Context cxtDb = ContentProvider.getContext(this);
				android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
				cursor = ContentResolver.query(dbContext, emailUri, projection, taskSelection, selectionArgs, sortOrder);
			} finally {
				Binder.restoreCallingIdentity(token);
			}
			break;
		}
		// These reads go to the same path under the email authority, with projection, selection
		// and sort order as given.
		case MATCH_TASKS_ID:
		case MATCH_TASK_CATEGORIES:
		case MATCH_TASK_CATEGORIES_ID:
		case MATCH_TASK_BY_CATEGORY:
		case MATCH_TASK_BODY_ID:
		case MATCH_TASK_FOLDER:
		case MATCH_TASK_FOLDER_ID:
		case MATCH_TASK_CATEGORY: {
			token = Binder.clearCallingIdentity();
			try {
				final Uri emailUri = toEmailUri(uri);
				android.content.Context cxtDb = ContentProvider.getContext(this);
				android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
				cursor = ContentResolver.query(dbContext, emailUri, projection, selection, selectionArgs, sortOrder);
			} finally {
				Binder.restoreCallingIdentity(token);
			}
			break;
		}
		case MATCH_TASK_BODY: {
			token = Binder.clearCallingIdentity();
			try {
				cursor = queryTaskBody(uri, projection, selection, selectionArgs, sortOrder);
			} finally {
				Binder.restoreCallingIdentity(token);
			}
			break;
		}
		case MATCH_TASK_ACCOUNT: {
			// Only the public account columns may be queried, and the selection and sort order name no
			// other column: a hidden column there would tell its values by the rows kept and their order
			final String[] accountProjection = filterColumns(projection);
			// columnNames never returns null: a null selection or sort order gives an empty array,
			// which filterColumns accepts. A null projection becomes the three public columns. Any
			// name other than _id, displayName or emailAddress rejects the query before the
			// identity is cleared.
			if (accountProjection == null || filterColumns(columnNames(selection)) == null
					|| filterColumns(columnNames(sortOrder)) == null) {
				throw new SQLException("Trying to access hidden columns. Exiting ");
			}
			token = Binder.clearCallingIdentity();
			try {
				// resolveContentUri maps this match to Account.CONTENT_URI.
				final Uri emailUri = TasksProvider.resolveContentUri(uri, match);
				android.content.Context cxtDb = ContentProvider.getContext(this);
				android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
				cursor = ContentResolver.query(dbContext, emailUri, accountProjection, selection, selectionArgs, sortOrder);
			} finally {
				Binder.restoreCallingIdentity(token);
			}
			break;
		}
		case MATCH_TASK_CATEGORY_URI:
			// Add a filter which returns category list for a task
			cursor = queryTaskCategories(uri, projection, selection, selectionArgs, sortOrder);
			break;
		case MATCH_TASK_VERSION:
			cursor = queryVersion(ContentProvider.getContext(this), uri, match, projection, selection, selectionArgs, sortOrder);
			break;
		default:
			throw new SQLException((new StringBuilder()).append("Failed to find action for ").append(uri).toString());
		}

		return cursor;
	}

	// Checks that the selection keeps its parentheses balanced outside of quoted text and holds no comments
	private static boolean isSelfContainedSelection(final String selection) {
		// Scans once, tracking quote state and parenthesis depth. Inside a quote, only the closing
		// character counts, and [ opens an identifier closed by ]. Example: x = '(' passes because
		// the parenthesis is quoted; a) OR (b drops depth to -1 at the first ) and fails; a = 1 --
		// c fails on --.
		int depth = 0;
		char quote = 0;
		for (int i = 0; i < selection.length(); i++) {
			final char c = selection.charAt(i);
			// Past the end, next is 0, which matches no comment opener.
			final char next = (i + 1 < selection.length()) ? selection.charAt(i + 1) : 0;
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"' || c == '`') {
				quote = c;
			} else if (c == '[') {
				quote = ']';
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				if (--depth < 0) {
					return false;
				}
			} else if ((c == '-' && next == '-') || (c == '/' && next == '*')) {
				return false;
			}
		}
		// A quote still open or a parenthesis never closed at the end also rejects the selection.
		return depth == 0 && quote == 0;
	}

	/**
	 * When the selection text contains taskId, selectionArgs[0] is read as the task row id and the
	 * body of that task's message is returned as one row (body, bodyType). Without taskId, or when
	 * the task has no message, the query goes unchanged to the email provider. Null is returned
	 * when the task row or the message body row is not found.
	 */
	private Cursor queryTaskBody(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		Cursor ret = null;
		Cursor cursor = null;
		Cursor cursor2 = null;
		// Only the substring is tested, so any selection text containing taskId takes the task
		// path.
		if (selection == null || !selection.contains("taskId")) {
			// no task id given, so forward the request to email provider
			final Uri emailUri = toEmailUri(uri);
			android.content.Context cxtDb = ContentProvider.getContext(this);
			android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
			ret = ContentResolver.query(dbContext, emailUri, projection, selection, selectionArgs, sortOrder);
			return ret;
		}

		/*
		 * 1. From the task id, get the MESSAGEKEY. 2. Using the MESSAGEKEY, search the body and return it.
		 */
		try {
			long messageKey = -1;
			// The task id must be the first selection argument; a non-numeric one throws
			// NumberFormatException to the caller.
			final long rowid = Long.parseLong(selectionArgs[0]);
			final Uri uri2 = ContentUris.withAppendedId(TaskContract.Task.CONTENT_URI, rowid);
			String[] projection2 = new String[] { MESSAGE_KEY };
			android.content.Context cxtDb2 = ContentProvider.getContext(this);
			android.content.ContentResolver dbContext2 = Context.getContentResolver(cxtDb2);
			cursor = ContentResolver.query(dbContext2, uri2, projection2, null, null, null);
			if (cursor.moveToFirst()) {
				// MESSAGEKEY
				messageKey = cursor.getLong(cursor.getColumnIndex(MESSAGE_KEY));
				if (messageKey <= 0) {
					// the task has no message, so forward the request to email provider
					final Uri emailUri = toEmailUri(uri);
					android.content.Context cxtDb4 = ContentProvider.getContext(this);
					android.content.ContentResolver dbContext4 = Context.getContentResolver(cxtDb4);
					ret = ContentResolver.query(dbContext4, emailUri, projection, selection, selectionArgs, sortOrder);
				}
			}
			// use the messagekey to get the body
			if (messageKey > 0) {
				projection2 = null;
				String selection2 = null;
				selection2 = "messageKey=?";
				String[] selectionArgs2 = null;
				selectionArgs2 = new String[] { String.valueOf(messageKey) };
				android.content.Context cxtDb3 = ContentProvider.getContext(this);
				android.content.ContentResolver dbContext3 = Context.getContentResolver(cxtDb3);
				cursor2 = ContentResolver.query(dbContext3, EmailContent.MessageBody.CONTENT_URI, projection2, selection2,
						selectionArgs2, sortOrder);
				if (cursor2.moveToFirst()) {
					String htmlBody = null;
					String textBody = null;
					htmlBody = cursor2.getString(cursor2.getColumnIndex("htmlContent"));
					textBody = cursor2.getString(cursor2.getColumnIndex("textContent"));
					String[] projection3 = { BODY, BODY_TYPE };
					MatrixCursor matrixCursor = new MatrixCursor(projection3);
					// HTML content is used when non-empty and tagged bodyType 2. Otherwise the
					// text content is returned with bodyType 1, even when it is null.
					if (!TextUtils.isEmpty(htmlBody)) {
						matrixCursor.addRow(new Object[] { htmlBody, Integer.parseInt("2") });
					} else {
						matrixCursor.addRow(new Object[] { textBody, Integer.parseInt("1") });
					}
					ret = matrixCursor;
					// The MatrixCursor keeps its own row values, so closing cursor2 and cursor in
					// the finally block leaves the returned cursor usable.
					return ret;
				}
			}
		} finally {
			if (cursor2 != null) {
				cursor2.close();
				cursor2 = null;
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return ret;
	}

	// The names in a selection or sort order, leaving out quoted values, numbers and SQL's own words
	private static String[] columnNames(final String clause) {
		final List<String> names = new ArrayList<String>();
		if (clause != null) {
			// Single-quoted literals are blanked first, then the text is split on anything other
			// than letters, digits and _. Example: emailAddress = 'a b' AND _id > 3 yields
			// emailAddress, AND, _id and 3. AND and 3 are dropped, leaving emailAddress and _id.
			// An empty piece from a leading separator is skipped.
			for (final String word : clause.replaceAll("'[^']*'", " ").split("[^A-Za-z0-9_]+")) {
				if (!word.isEmpty() && !Character.isDigit(word.charAt(0)) && !Arrays.asList("AND", "OR", "NOT", "IS",
						"NULL", "LIKE", "GLOB", "IN", "BETWEEN", "ESCAPE", "COLLATE", "NOCASE", "ASC", "DESC")
						.contains(word.toUpperCase(Locale.US))) {
					names.add(word);
				}
			}
		}
		// A null clause gives an empty array, never null.
		return names.toArray(new String[0]);
	}

	/**
	 * Returns the projection itself when every name is a public account column, and null if any
	 * name is not. A null projection gets the three public names. An empty projection comes back
	 * as an empty array, so it passes the check in queryMAM.
	 */
	private String[] filterColumns(final String[] projection) {
		final List<String> accountColumns = new ArrayList<String>(Arrays.asList("_id", "displayName", "emailAddress"));
		String[] finalColumns = null;
		if (projection != null) {
			final List<String> projectionColumns = new ArrayList<String>(Arrays.asList(projection));
			finalColumns = projection;
			for (final String string : projectionColumns) {
				if (!accountColumns.contains(string)) {
					// If a single column is not found in our accounts list, just return NULL
					finalColumns = null;
					break;
				}
			}
		} else { // if projection is null, then a default one must be returned
			finalColumns = new String[accountColumns.size()];
			accountColumns.toArray(finalColumns);
		}

		return finalColumns;

	}

	/**
	 * Bulk, body and category updates are forwarded with the caller's values and selection. For
	 * Tasks/#, updateTaskFromValues takes the task id from selectionArgs[0] rather than from the
	 * URI, and reads the changes from the serialized bundle in values.
	 */
	@Override
	public int updateMAM(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		int retval = 0;
		final long token = Binder.clearCallingIdentity();
		try {
			final int match = URI_MATCHER.match(uri);
			switch (match) {
			// update task
			case MATCH_TASK_CATEGORIES:
			case MATCH_TASK_CATEGORIES_ID:
			case MATCH_TASK_BODY:
			case MATCH_TASK_BODY_ID:
			case MATCH_TASKS: {
				final Uri emailUri = toEmailUri(uri);
				android.content.Context cxtDb = ContentProvider.getContext(this);
				android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
				retval = ContentResolver.update(dbContext, emailUri, values, selection, selectionArgs);
				break;
			}
			case MATCH_TASKS_ID:
				retval = updateTaskByMatch(ContentProvider.getContext(this), uri, match, values, selection, selectionArgs);
				break;
			default:
				throw new SQLException((new StringBuilder()).append("Failed to find action for ").append(uri).toString());
			}
		} finally {
			Binder.restoreCallingIdentity(token);
		}
		return retval;
	}

	/**
	 * Dispatches on the match a second time; MATCH_TASKS_ID is the only match handled, and any
	 * other match throws.
	 */
	private int updateTaskByMatch(final android.content.Context context, final Uri uri, final int match,
			final ContentValues values, final String selection, final String[] selectionArgs) {
		int retval = 0;
		switch (match) {
		case MATCH_TASKS_ID:
			retval = updateTaskFromValues(context, uri, values, selection, selectionArgs);
			break;
		default:
			throw new SQLException((new StringBuilder()).append("Failed to find action for ").append(uri.toString()).toString());
		}

		return retval;
	}

	// Returns the task id given as first selection argument together with its comma separated categories
	private Cursor queryTaskCategories(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		// The identity is restored in finally, after both cursors are closed, whatever path the
		// query takes.
		long token = Binder.clearCallingIdentity();
		String result = null;
		final String[] projection2 = { CATEGORY };
		MatrixCursor matrixCursor = null;
		ArrayList<String> categories = null;
		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
			// selectionArgs[0] is the task row id; it is echoed back unchanged in the taskId
			// column.
			final long rowid = Long.parseLong(selectionArgs[0]);
			final Uri uri2 = ContentUris.withAppendedId(TaskContract.Task.CONTENT_URI, rowid);
			String[] projection3 = new String[] { MESSAGE_KEY };
			android.content.Context cxtDb = ContentProvider.getContext(this);
			android.content.ContentResolver dbContext = Context.getContentResolver(cxtDb);
			cursor = ContentResolver.query(dbContext, uri2, projection3, null, null, null);
			if (cursor.moveToFirst()) {
				// A task with a linked message takes its categories from the MessageCategory rows
				// for that key. A task whose key is 0 or below reads its own rows from
				// TaskContract.Task.CATEGORIES_URI by taskKey.
				final int messageKey = cursor.getInt(cursor.getColumnIndex(MESSAGE_KEY));
				categories = new ArrayList<String>();
				if (messageKey > 0) {
					final String whereClause = "messageKey = ? ";
					final String key2 = String.valueOf(messageKey);
					final String[] whereArgs = new String[] { key2 };
					android.content.Context cxtDb2 = ContentProvider.getContext(this);
					android.content.ContentResolver dbContext2 = Context.getContentResolver(cxtDb2);
					cursor2 = ContentResolver.query(dbContext2, EmailContent.MessageCategory.CONTENT_URI, projection2, whereClause,
							whereArgs, null);
				} else {
					// If messageKey is not available. This is custom task, so get categories from Task table
					final long rowId2 = Long.parseLong(selectionArgs[0]);
					final String whereClause2 = "taskKey = ? ";
					final String key3 = String.valueOf(rowId2);
					final String[] whereArgs2 = new String[] { key3 };
					android.content.Context cxtDb3 = ContentProvider.getContext(this);
					android.content.ContentResolver dbContext3 = Context.getContentResolver(cxtDb3);
					cursor2 = ContentResolver.query(dbContext3, TaskContract.Task.CATEGORIES_URI, projection2, whereClause2,
							whereArgs2, null);
				}

				if (cursor2 != null) {
					while (cursor2.moveToNext()) {
						categories.add(cursor2.getString(cursor2.getColumnIndex(CATEGORY)));
					}
					cursor2.close();
					cursor2 = null;
				}
				// Example: categories A and B give A,B; no rows give an empty string.
				result = joinWithCommas(categories);
			}
			// The row is still added when the task row is missing, with categoryList null.
			matrixCursor = new MatrixCursor(new String[] { "taskId", "categoryList" });
			matrixCursor.addRow(new Object[] { selectionArgs[0], result });
		} finally {

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (cursor2 != null) {
				cursor2.close();
				cursor2 = null;
			}
			Binder.restoreCallingIdentity(token);
		}
		return matrixCursor;
	}

	/**
	 * A separator goes before every element except the first; a null element is appended as the
	 * text null by StringBuilder.
	 */
	public static <T> String joinWithCommas(final Iterable<T> objs) {
		boolean first = true;
		final StringBuilder buf = new StringBuilder("");
		for (final T obj : objs) {
			if (first) {
				first = false;
			} else {
				buf.append(",");
			}
			buf.append(obj);
		}
		return buf.toString();
	}

	/**
	 * Deletes the task named by Tasks/# and returns the row count of that delete. It returns 0
	 * when the id cannot be read, the batch fails or nothing was deleted.
	 */
	protected int deleteTask(final android.content.Context context, final Uri uri, final String selection,
			final String[] selectionArgs) {
		int numOperationsApplied = 0;
		// Segment 1 is the id that follows Tasks.
		String idstring = uri.getPathSegments().get(1);
		if (TextUtils.isEmpty(idstring)) {
			return numOperationsApplied;
		}
		int id = -1;
		try {
			id = Integer.parseInt(idstring);
		} catch (NumberFormatException nfe) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(nfe));
		}

		if (id == -1) {
			return numOperationsApplied;
		}

		// Read before the delete, since the row and its folderId are gone afterwards. A missing
		// task gives -1, which skips the sync.
		long folderId = getFolderIdForTask(context, id);
		final Uri taskUri = ContentUris.withAppendedId(TaskContract.Task.CONTENT_URI, id);
		final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations.add(ContentProviderOperation.newDelete(taskUri).build());

		try {
			ContentProviderResult[] res = null;
			// The batch holds a single operation, so res[0] carries the delete's count.
			res = Context.getContentResolver(context).applyBatch(EMAIL_AUTHORITY, operations);
			if (res != null) {
				if (res.length > 0) {
					numOperationsApplied = res[0].count;
					if (numOperationsApplied > 0) {
						if (folderId != -1) {
							refreshFolder(context, folderId);
						}
					}
				}
			}
		} catch (RemoteException rex) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(rex));
		} catch (OperationApplicationException opex) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(opex));
		}
		return numOperationsApplied;
	}

	/**
	 * Removes one occurrence of a task. If the task's rule yields a later occurrence, the task is
	 * moved to it and saved; otherwise the task row is deleted. Returns the count of the task's
	 * operation, or 0 on failure.
	 */
	protected int deleteTaskInstance(final android.content.Context context, final Uri uri, final String selection,
			final String[] selectionArgs) {
		int numOperationsApplied = 0;
		// Segment 2 is the id that follows Tasks/instance.
		String idstring = uri.getPathSegments().get(2);
		if (TextUtils.isEmpty(idstring)) {
			return numOperationsApplied;
		}
		int id = -1;
		try {
			id = Integer.parseInt(idstring);
		} catch (NumberFormatException nfe) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(nfe));
		}

		if (id == -1) {
			return numOperationsApplied;
		}

		final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		final TaskBuilder taskBuilder = new TaskBuilder();
		taskBuilder.loadById(null, id);
		String recurrenceRule = taskBuilder.getRecurrenceRule();
		int taskIndex = 0;
		// get the folder id for notifying the change later
		final long folderId = getFolderIdForTask(context, id);
		// The stored start date is taken as the occurrence being removed. An empty rule leaves
		// nextOccurrence at -1, which leads to a plain delete.
		final RecurrenceInfo info = parseRecurrence(recurrenceRule, taskBuilder.getStartDate());
		// If there is another occurrence adjust recurrence rule and dates, otherwise delete the task
		if (info.nextOccurrence > 0) {
			shiftTaskDates(info, taskBuilder);
			// addOperations returns the index of the task's own operation, which later picks its
			// result out of the batch.
			taskIndex = taskBuilder.build(null).addOperations(operations, false);
		} else {
			operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(TaskContract.Task.CONTENT_URI, id)).build());
			// The delete is the only operation, so its index is size - 1, that is 0.
			taskIndex = operations.size() - 1;
		}
		if (operations.size() > 0) {

			try {
				if (operations.size() > 0) {
					ContentProviderResult[] res = null;
					res = Context.getContentResolver(context).applyBatch(EMAIL_AUTHORITY, operations);
					if (res != null) {
						if (res.length > 0) {
							// The count is read at taskIndex, the position addOperations reported
							// for the task.
							numOperationsApplied = res[taskIndex].count;
							if (numOperationsApplied > 0 && folderId != -1) {
								refreshFolder(context, folderId);
							}
						}
					}
				}
			} catch (RemoteException rex) {
				LogHelper.error(TAG, LogHelper.formatStackTrace(rex));
			} catch (final OperationApplicationException opex) {
				LogHelper.error(TAG, LogHelper.formatStackTrace(opex));
			}
		}
		return numOperationsApplied;
	}

	/**
	 * Only the createBundle string in values is used; BundleUtils parses it back into a Bundle.
	 */
	protected Uri insertTaskFromValues(final android.content.Context context, final Uri uri, final ContentValues values) {
		final String createBundle = values.getAsString(CREATE_BUNDLE);
		final Bundle bundle = BundleUtils.parseBundle(createBundle);
		return insertTaskFromBundle(context, bundle);
	}

	/**
	 * Returns the inserted task's URI from the batch result. Returns null when the data is
	 * rejected, the batch fails or nothing was built.
	 */
	private Uri insertTaskFromBundle(final android.content.Context context, final Bundle fields) {
		Uri retvalUri = null;
		try {
			final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			long folderId = fields.getLong(FOLDER_ID);
			// A missing folderId reads as 0 from the Bundle, so it also falls back to the default
			// folder, which can itself be -1 when no such mailbox exists.
			if (folderId == 0 || folderId == -1) {
				LogHelper.error("handleInsertTask", "The Entered task data doesn't contain a proper Folder Id. "
						+ "Putting it in root tasks folder by default");
				folderId = getDefaultFolderId(context);
				// Adding this to a bundle and pass on to copy bundle to task fields
				fields.putLong(FOLDER_ID, folderId);
			}

			final TaskBuilder taskBuilder = new TaskBuilder();
			copyBundleToTask(taskBuilder, fields);
			int taskIndex = -1;

			// -1 means the builder rejected the data, which skips the batch below.
			taskIndex = insertTaskOperations(context, taskBuilder, operations);

			if (operations.size() > 0) {
				if (taskIndex >= 0) {
					android.content.ContentResolver dbContext = Context.getContentResolver(context);
					ContentProviderResult[] res = null;
					res = dbContext.applyBatch(EMAIL_AUTHORITY, operations);
					if (res != null) {
						// A non-null URI means the row was inserted; only then is the folder
						// synced.
						retvalUri = res[taskIndex].uri;
						if (retvalUri != null) {
							refreshFolder(context, folderId);
						}
					}
				}
			}
		} catch (IllegalArgumentException iaex) {
			LogHelper.error("handleInsertTask", "Task data is invalid ");
		} catch (RemoteException rex) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(rex));
		} catch (OperationApplicationException opex) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(opex));
		}

		return retvalUri;
	}

	/**
	 * Gives the builder a fresh random UUID as its uid, so every call produces a separate task,
	 * then appends its operations. Returns the task operation's index, or -1 when the builder
	 * throws IllegalArgumentException.
	 */
	private int insertTaskOperations(final android.content.Context context, final TaskBuilder taskBuilder,
			final ArrayList<ContentProviderOperation> operations) {
		int taskIndex;
		try {
			// This would be a completely new task
			taskBuilder.setUid(UUID.randomUUID().toString());
			taskIndex = taskBuilder.build(null).addOperations(operations, false);
		} catch (IllegalArgumentException iaex) {
			LogHelper.error("handleInsertTask", "Task data is invalid ");
			taskIndex = -1;
		}

		return taskIndex;
	}

	/**
	 * Appends the operations that insert a copy of the stored task with the bundle applied, as a
	 * new row without recurrence, time zone or the previous uid. updateRecurringTask uses this to
	 * keep the completed occurrence while the original row moves on.
	 */
	private int buildUpdateOperations(final android.content.Context context, final long taskId, final Bundle fields,
			final ArrayList<ContentProviderOperation> operations) {

		int taskIndex = -1;
		final TaskBuilder taskBuilder = new TaskBuilder();
		taskBuilder.loadById(null, taskId);
		copyBundleToTask(taskBuilder, fields);
		/*
		 * Set the id to -1 and clear the recurrence rule, time zone and uid so that a new task entry is inserted, detached from the previous
		 * one.
		 */
		taskBuilder.setId(-1);
		taskBuilder.setRecurrence(null);
		taskBuilder.setTimeZone(null);
		taskBuilder.setUid(null);
		// insertTaskOperations then gives the copy a new UUID of its own.
		taskIndex = insertTaskOperations(context, taskBuilder, operations);

		return taskIndex;
	}

	/**
	 * Returns a single row cursor holding the provider version.
	 * 
	 * @param context
	 *            Valid context to query
	 * @param uri
	 *            Task content provider URI
	 * @param match
	 *            Matcher applied to the URI
	 * @param projection
	 *            Not used
	 * @param selection
	 *            Not used
	 * @param selectionArgs
	 *            Not used
	 * @param sortOrder
	 *            Not used
	 * @return DB cursor
	 **/
	public Cursor queryVersion(final android.content.Context context, final Uri uri, final int match, final String[] projection,
			final String selection, final String[] selectionArgs, final String sortOrder) {
		if (match != MATCH_TASK_VERSION) {
			throw new SQLException((new StringBuilder()).append("Failed to find action for ").append(uri).toString());
		}
		// One row with a single version column holding 1.
		final String[] calendarVersionColumns = new String[] { "version" };
		final MatrixCursor retCursor = new MatrixCursor(calendarVersionColumns);
		final Object[] columnValues = new Object[] { 1 };
		retCursor.addRow(columnValues);
		return retCursor;
	}

	/**
	 * Updates the task whose id is the first selection argument with the bundle held in values.
	 * 
	 * @param context
	 *            Valid context onto which operations have to be executed
	 * @param uri
	 *            Task content provider URI
	 * @param values
	 *            ContentValues containing the serialized bundle
	 * @param selection
	 *            Not used
	 * @param selectionArgs
	 *            First element holds the task id
	 * @return Number of rows affected
	 */
	protected int updateTaskFromValues(final android.content.Context context, final Uri uri, final ContentValues values,
			final String selection, final String[] selectionArgs) {
		// The bundle is parsed before the argument check. With no selection arguments nothing is
		// updated and 0 is returned.
		int retval = 0;

		final String createBundle = values.getAsString(CREATE_BUNDLE);
		final Bundle fields = BundleUtils.parseBundle(createBundle);

		if (selectionArgs == null || selectionArgs.length <= 0) {
			return retval;
		}

		try {
			// A non-numeric id is logged and also yields 0.
			final long taskId = Long.valueOf(selectionArgs[0]);
			retval = updateTaskFromBundle(context, fields, taskId);
		} catch (NumberFormatException nfe) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(nfe));
		}

		return retval;
	}

	/**
	 * Tasks without a linked message (key 0 or -1) go through completeTask. Tasks for a message go
	 * through updateFlagStatus, which also writes the message's categories and flags.
	 */
	private int updateTaskFromBundle(final android.content.Context context, final Bundle fields, final long id) {
		int retval = 0;
		final TaskBuilder taskBuilder = new TaskBuilder();
		taskBuilder.loadById(null, id);
		if (taskBuilder.getMessageKey() == 0 || taskBuilder.getMessageKey() == -1) {
			retval = completeTask(context, fields, id);
		} else {
			retval = updateFlagStatus(context, taskBuilder, fields, id);
		}
		return retval;
	}

	/**
	 * Updates a task that belongs to a flagged message, along with the message categories and flag.
	 * 
	 * @param context
	 *            Valid context onto which operations have to be executed
	 * @param taskBuilder
	 *            Loaded task
	 * @param fields
	 *            Bundle containing task information
	 * @param id
	 *            Task identifier that is to be updated
	 * @return Number of rows affected
	 */
	private int updateFlagStatus(final android.content.Context context, final TaskBuilder taskBuilder, final Bundle fields, final long id) {
		int retval = 0;
		long folderId = -1;
		// Clearing again while the outer caller has already cleared returns that cleared identity,
		// so restoring it in finally leaves the outer state unchanged.
		long token = Binder.clearCallingIdentity();
		try {
			// The bundle is applied before the message is read, so the saved task carries the new
			// values.
			copyBundleToTask(taskBuilder, fields);
			// When no message has the stored key, nothing is written and 0 is returned.
			final EmailContent.Message2 messageBuilder = EmailContent.Message2.restoreMessageWithId(context, taskBuilder.getMessageKey());
			if (messageBuilder != null) {
				final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

				// Update categories: add the new ones and remove the dropped ones
				final List categories = EmailContent.MessageCategory.getCategories(Email.getAppContext(), taskBuilder.getMessageKey());
				// previousCategories is a snapshot, because categories is cut down to the dropped
				// names. Example: stored A,B and bundle B,C leave categories = A (removed) and
				// currCategories = C (added). Without a categories key, the bundle list is a copy
				// of the stored one and nothing changes.
				final ArrayList previousCategories = new ArrayList(categories);
				final ArrayList<String> currCategories = (fields.getStringArrayList(CATEGORIES) != null) ? fields.getStringArrayList(CATEGORIES)
						: new ArrayList<String>(previousCategories);
				categories.removeAll(currCategories);
				currCategories.removeAll(previousCategories);
				EmailContent.MessageCategory.addCategories(operations, taskBuilder.getMessageKey(), currCategories);
				EmailContent.MessageCategory.removeCategories(operations, taskBuilder.getMessageKey(), categories);

				// For the status (delete the task when the flag is cleared, otherwise save it)
				final int status = fields.getInt(FLAG_STATUS);
				int taskIndex = 0;
				String uid = null;
				if (status == 0) {
					// Remove the task from task table also
					operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(TaskContract.Task.CONTENT_URI, id)).build());
					taskIndex = operations.size() - 1;
				} else {
					taskBuilder.setMessageId(messageBuilder.getId());
					final Task task = taskBuilder.build(null);
					taskIndex = task.addOperations(operations, false);
					// The saved task's client id goes to applyFlags; it stays null when the task
					// is deleted.
					uid = task.getClientId();
				}

				// The message's mailbox is synced afterwards, not the task's folder.
				folderId = messageBuilder.mailboxKey;

				messageBuilder.applyFlags(operations, uid, status);

				// Operations completed
				ContentProviderResult[] opRes = null;
				android.content.ContentResolver dbContext = Context.getContentResolver(context);
				opRes = dbContext.applyBatch(EMAIL_AUTHORITY, operations);
				if (opRes != null) {
					// The count of the task's own operation, delete or save, is what the caller
					// gets.
					retval = opRes[taskIndex].count;
					if (retval > 0) {
						refreshFolder(context, folderId);
					}
				}
			}
		} catch (IllegalArgumentException iaex) {
			LogHelper.error("updateFlaggedMail", "FlaggedMail data is invalid ");
		} catch (RemoteException rex) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(rex));
		} catch (OperationApplicationException opex) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(opex));
		} finally {
			Binder.restoreCallingIdentity(token);
		}
		return retval;
	}

	/**
	 * Determines the next recurrence time for a task.
	 * 
	 * @param rrule
	 *            Recurrence rule
	 * @param dtstart
	 *            Start date for recurrence
	 * @param dtend
	 *            End date for recurrence
	 * @param counts
	 *            Number of occurrences
	 * @return Time of the first occurrence after dtstart, or -1 if there is none
	 * @throws RecurrenceException
	 *             If recurrence time cannot be calculated
	 */
	private long nextRecurrenceTime(final String rrule, final Time dtstart, final Time dtend, final int counts)
			throws RecurrenceException {
		RecurrenceRule recur = null;
		try {
			// A rule that does not parse is logged and leaves recur null, so -1 is returned below.
			recur = new RecurrenceRule(rrule, null, null, null);
		} catch (final RecurrenceException e) {
			if (LogHelper.isLoggable(TAG, Log.ERROR)) {
				LogHelper.error(TAG, "Could not parse RRULE recurrence string: " + rrule, e);
			}
		}

		// skip the rest if we could not parse the recurrence
		// string
		if (recur == null || !recur.isValid()) {
			return -1;
		}

		final RecurrenceExpander expander = new RecurrenceExpander();
		try {
			String rrule2 = null;
			long[] result = null;
			// Without an end date or count, the expansion would be unbounded; three occurrences
			// are enough to find the first one after the start. If the extended rule fails to
			// parse, the rule parsed first is kept.
			if (dtend == null && counts < 0) {
				try {
					// open-ended rule: limit it to three occurrences
					rrule2 = new String(rrule) + ";" + "COUNT=3";
					recur = new RecurrenceRule(rrule2, null, null, null);
				} catch (final RecurrenceException e) {
					if (LogHelper.isLoggable(TAG, Log.ERROR)) {
						LogHelper.error(TAG, "Could not parse RRULE recurrence string: " + rrule, e);
					}
				}
			}
			// Expands from dtstart up to dtend's time, passing -1 as the end when dtend is null.
			result = expander.expand(dtstart, recur, dtstart.toMillis(false), (dtend != null) ? dtend.toMillis(false) : -1);

			if (LogHelper.isLoggable(TAG, Log.WARN)) {
				LogHelper.warn(TAG, "Expanded instances:");
				for (final long var : result) {
					LogHelper.warn(TAG, "Timestamp: " + var);
				}
			}
			// Returns the first instance strictly later than the start. Example: daily from T
			// gives T, T+86400000 and so on, and T+86400000 is returned. If no instance is later
			// than the start, -1.
			final long currentOccurrence = dtstart.toMillis(false);
			for (final long instance : result) {
				if (instance > currentOccurrence) {
					return instance;
				}
			}
		} catch (final RecurrenceException ex) {
			if (LogHelper.isLoggable(TAG, Log.WARN)) {
				LogHelper.warn(TAG, "Could not parse RRULE recurrence string: " + rrule, ex);
			}
			// Expansion failures are logged and rethrown; parseRecurrence catches them and leaves
			// nextOccurrence at -1.
			throw ex;
		}

		return -1;
	}

	/**
	 * Result of parseRecurrence. nextOccurrence stays -1 when no later occurrence exists, which
	 * callers treat as the end of the series. startTime is the start the rule was evaluated from,
	 * and shiftTaskDates measures the shift from it. rule is the rule rewritten for the next
	 * occurrence.
	 */
	private static class RecurrenceInfo {
		long nextOccurrence = -1;
		long startTime = -1;
		String rule = null;
	}

	/**
	 * Parses a recurrence rule.
	 * 
	 * @param rrule
	 *            The recurrence rule to parse.
	 * @param startTime
	 *            The start time for the rule.
	 * @return The next occurrence and the rule adjusted to it
	 */
	private RecurrenceInfo parseRecurrence(final String rrule, final long startTime) {
		Time dtend = null;
		final RecurrenceInfo info = new RecurrenceInfo();

		if (!TextUtils.isEmpty(rrule)) {
			// now holds the task's start, not the clock time; it is both the expansion start and
			// the point UNTIL is compared with.
			final Time now = Time.getInstance("UTC");
			now.set(startTime);

			// The START= value is kept so it can be replaced by the next occurrence below.
			final String taskDateStr = RecurrenceUtils.extractValue(rrule, "START=");
			info.startTime = startTime;
			String recur = new String(rrule);
			boolean validRecurrence = true;
			final String end_date_str = RecurrenceUtils.extractValue(rrule, "UNTIL=");
			final String num_occurences_str = RecurrenceUtils.extractValue(rrule, "COUNT=");
			int num_occurences = -1;
			if (!TextUtils.isEmpty(end_date_str)) {
				// UNTIL is cut to midnight UTC of its date. If that is after the start, its value
				// is rewritten in yyyyMMdd'T'HHmmss'Z' form for the expansion. Otherwise the
				// series is over and nextOccurrence stays -1.
				dtend = Time.getInstance("UTC");
				dtend.set(CommonUtils.parseDateToMillis(end_date_str));
				dtend.setAllDay(true);
				dtend.setHour(0);
				dtend.setMinute(0);
				dtend.setSecond(0);
				if (dtend.after(now)) {
					final SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
					validRecurrence = true;
					recur = recur.replace("UNTIL=" + end_date_str,
							"UNTIL=" + simpleFormat.format(new Date(CommonUtils.parseDateToMillis(end_date_str))));
				} else {
					validRecurrence = false;
				}
			} else if (!TextUtils.isEmpty(num_occurences_str)) {
				try {
					num_occurences = Integer.valueOf(num_occurences_str);
					validRecurrence = (num_occurences > 1);
				} catch (final NumberFormatException nfe) {
					validRecurrence = false;
					if (LogHelper.isLoggable(TAG, Log.ERROR)) {
						LogHelper.error(TAG, "Invalid occurences value in RRULE: " + rrule, nfe);
					}
				}
			}

			if (validRecurrence) {
				try {
					// With neither UNTIL nor COUNT, num_occurences stays -1 and dtend null, so
					// nextRecurrenceTime caps the expansion itself.
					info.nextOccurrence = nextRecurrenceTime(recur, now, dtend, num_occurences);
					// info.rule starts from the rule as given, so the rewritten UNTIL only feeds
					// the expansion.
					info.rule = rrule;

					if (num_occurences > 1) {
						// One occurrence is used up: COUNT=5 becomes COUNT=4.
						info.rule = info.rule.replaceAll("COUNT=" + num_occurences, "COUNT=" + (num_occurences - 1));
					}

					// START= now names the next occurrence, formatted by RecurrenceUtils.
					info.rule = info.rule.replaceAll("START=" + taskDateStr,
							"START=" + RecurrenceUtils.formatRecurrenceTime(info.nextOccurrence));

				} catch (final RecurrenceException ex) {
					if (LogHelper.isLoggable(TAG, Log.ERROR)) {
						LogHelper.error(TAG, "Couldn't parse date: ", ex);
					}
				}
			}
		}

		return info;
	}

	/**
	 * Reopens the task and moves its dates by the distance from the evaluated start to the next
	 * occurrence. Example: startTime 1000 and nextOccurrence 5000 give a shift of 4000, so a due
	 * date of 3000 becomes 7000. Start and reminder times of 0 or less stay as they are. A due
	 * date of 0 or less is set to the next occurrence itself.
	 */
	private void shiftTaskDates(final RecurrenceInfo info, final TaskBuilder taskBuilder) {
		taskBuilder.setComplete("0");

		// Adjust the start, due dates and reminder times
		final long timeDiff = info.nextOccurrence - info.startTime;
		if (taskBuilder.getStartDate() > 0) {
			taskBuilder.setStartDate(taskBuilder.getStartDate() + timeDiff);
			taskBuilder.setUtcStartDate(taskBuilder.getUtcStartDate() + timeDiff);
		}

		if (taskBuilder.getReminderTime() > 0) {
			taskBuilder.setReminderTime(taskBuilder.getReminderTime() + timeDiff);
		}

		if (taskBuilder.getDueDate() > 0) {
			taskBuilder.setDueDate(taskBuilder.getDueDate() + timeDiff);
			taskBuilder.setUtcDueDate(taskBuilder.getUtcDueDate() + timeDiff);
		} else {
			taskBuilder.setDueDate(info.nextOccurrence);
			taskBuilder.setUtcDueDate(RecurrenceUtils.toUtcMillis(info.nextOccurrence));
		}

		taskBuilder.setRecurrence(info.rule);
	}

	/**
	 * Completes an occurrence of a recurring task. With a later occurrence, a detached copy
	 * carrying the bundle is added to the batch first, then the loaded task is moved to the next
	 * occurrence and saved in the same batch. Without one, the task is saved with the bundle
	 * applied and its rule removed.
	 */
	private int updateRecurringTask(final android.content.Context context, final Bundle fields, final long id) {

		long folderId = 0;
		String recurrenceRule = null;

		// Complete the task and generate a new occurrence
		int retval = 0;
		try {
			final TaskBuilder taskBuilder = new TaskBuilder();
			taskBuilder.loadById(null, id);
			copyBundleToTask(taskBuilder, fields);

			// The folder and the rule come from the bundle, not the stored task; a missing
			// folderId reads as 0.
			folderId = fields.getLong(FOLDER_ID);
			recurrenceRule = fields.getString(RECURRENCE_RULE);
			RecurrenceInfo info = null;

			ContentProviderResult[] res = null;
			int taskIndex = 0;
			final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			if (!TextUtils.isEmpty(recurrenceRule)) {
				// The shift is measured from the task's start as the bundle left it.
				info = parseRecurrence(recurrenceRule, taskBuilder.getStartDate());
				if (info.nextOccurrence > 0) {

					// Called before shiftTaskDates. It loads its own builder from the stored task,
					// so the copy keeps the completed occurrence's dates rather than the shifted
					// ones.
					buildUpdateOperations(context, id, fields, operations);
					shiftTaskDates(info, taskBuilder);
				} else {
					// There are no more recurrences, remove the recurrence rule.
					taskBuilder.setRecurrence(null);
				}
			}

			// index of the task operation in the batch
			taskIndex = taskBuilder.build(null).addOperations(operations, false);
			// The copy's insert and the task's update go to the email provider in one applyBatch
			// call; the returned count is that of the task's operation.
			res = Context.getContentResolver(context).applyBatch(EMAIL_AUTHORITY, operations);
			if (res != null) {
				retval = res[taskIndex].count;
				if (retval > 0) {
					refreshFolder(context, folderId);
				}
			}
		} catch (final IllegalArgumentException iae) {
			if (LogHelper.isLoggable(TAG, Log.ERROR)) {
				LogHelper.error(TAG, "Task is invalid", iae);
			}
		} catch (final RemoteException re) {
			if (LogHelper.isLoggable(TAG, Log.ERROR)) {
				LogHelper.error(TAG, "Remote exception", re);
			}
		} catch (final OperationApplicationException oae) {
			if (LogHelper.isLoggable(TAG, Log.ERROR)) {
				LogHelper.error(TAG, "Exception", oae);
			}
		}

		return retval;
	}

	/**
	 * Saves a task that has no linked message. Only a change to completed 1, with a recurrence
	 * rule in the bundle, goes to updateRecurringTask. Any other change, reopening included, just
	 * applies the bundle and saves.
	 */
	private int completeTask(final android.content.Context context, final Bundle fields, final long id) {
		int retval = 0;
		try {
			final TaskBuilder taskBuilder = new TaskBuilder();
			taskBuilder.loadById(null, id);

			// Built from the stored row before the bundle is applied, so getCompleted() gives the
			// stored state, which is compared with the bundle's.
			final Task task = taskBuilder.build(null);
			long folderId = -1;

			final String recurrenceRule = fields.getString(RECURRENCE_RULE);
			boolean isRecurring = false;
			final String status = fields.getString(COMPLETED);
			// When the bundle has no completed value, status is null; it then differs from the
			// stored state but is not 1, so the plain save path is taken.
			if (!TextUtils.isEmpty(recurrenceRule) && !task.getCompleted().equals(status)) {
				if ("1".equals(status)) {
					isRecurring = true;
				}
			}
			if (isRecurring) {
				// The folder is taken from the stored task before updateRecurringTask changes it.
				folderId = task.getFolderId();
				retval = updateRecurringTask(context, fields, id);
			} else {
				// Apply the bundle to the task and save it
				copyBundleToTask(taskBuilder, fields);
				final Task taskCompleted = taskBuilder.build(null);
				folderId = taskCompleted.getFolderId();
				final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

				final int taskIndex = taskCompleted.addOperations(operations, false);
				ContentProviderResult[] res = null;
				res = Context.getContentResolver(context).applyBatch(EMAIL_AUTHORITY, operations);
				if (res != null) {
					retval = res[taskIndex].count;
				}
			}

			if (retval > 0 && folderId != -1) { // Refresh the folder
				refreshFolder(context, folderId);
			}
		} catch (final IllegalArgumentException iae) {
			if (LogHelper.isLoggable(TAG, Log.ERROR)) {
				LogHelper.error(TAG, "Task is invalid", iae);
			}
		} catch (final RemoteException re) {
			if (LogHelper.isLoggable(TAG, Log.ERROR)) {
				LogHelper.error(TAG, "Remote exception", re);
			}
		} catch (final OperationApplicationException oae) {
			if (LogHelper.isLoggable(TAG, Log.ERROR)) {
				LogHelper.error(TAG, "Exception", oae);
			}
		}

		return retval;
	}

	/**
	 * Copies only the keys present in the bundle, so a partial bundle leaves loaded values alone.
	 * Two fields are written in every case: sensitivity falls back to Sensitivity.NORMAL's ordinal
	 * and bodyType to 1, so a bundle without them resets those values on a loaded task.
	 */
	private static void copyBundleToTask(final TaskBuilder taskBuilder, final Bundle fields) {
		if (fields.containsKey(SUBJECT)) {
			taskBuilder.setSubject(fields.getString(SUBJECT));
		}
		if (fields.containsKey(IMPORTANCE)) {
			taskBuilder.setImportance(fields.getString(IMPORTANCE));
		}
		if (fields.containsKey(COMPLETED)) {
			taskBuilder.setComplete(fields.getString(COMPLETED));
		}
		if (fields.containsKey(COMPLETED_DATE)) {
			taskBuilder.setDateCompleted(fields.getLong(COMPLETED_DATE));
		}
		if (fields.containsKey(DUE_DATE)) {
			taskBuilder.setDueDate(fields.getLong(DUE_DATE));
		}
		if (fields.containsKey(UTC_DUE_DATE)) {
			taskBuilder.setUtcDueDate(fields.getLong(UTC_DUE_DATE));
		}
		if (fields.containsKey(REMINDER)) {
			taskBuilder.setReminderSet(fields.getString(REMINDER));
		}
		if (fields.containsKey(REMINDER_TIME)) {
			taskBuilder.setReminderTime(fields.getLong(REMINDER_TIME));
		}
		if (fields.containsKey(SENSITIVITY)) {
			taskBuilder.setSensitivity(fields.getString(SENSITIVITY));
		} else {
			taskBuilder.setSensitivity(String.valueOf(Sensitivity.NORMAL.ordinal()));
		}
		if (fields.containsKey(START_DATE)) {
			taskBuilder.setStartDate(fields.getLong(START_DATE));
		}
		if (fields.containsKey(UTC_START_DATE)) {
			taskBuilder.setUtcStartDate(fields.getLong(UTC_START_DATE));
		}
		if (fields.containsKey(ACCOUNT_ID)) {
			taskBuilder.setAccountKey(fields.getLong(ACCOUNT_ID));
		}
		if (fields.containsKey(BODY)) {
			taskBuilder.setBody(fields.getString(BODY));
		}
		if (fields.containsKey(BODY_TYPE)) {
			taskBuilder.setBodyType(fields.getInt(BODY_TYPE));
		} else {
			taskBuilder.setBodyType(Integer.parseInt("1"));
		}
		if (fields.containsKey(CATEGORIES)) {
			taskBuilder.setCategories(fields.getStringArrayList(CATEGORIES));
		}
		if (fields.containsKey(FOLDER_ID)) {
			taskBuilder.setFolderId(fields.getLong(FOLDER_ID));
		}
		if (fields.containsKey(FLAG_STATUS)) {
			taskBuilder.setFlagStatus(fields.getInt(FLAG_STATUS));
		}
		if (fields.containsKey(COMPLETED_TIME)) {
			taskBuilder.setCompletedTime(fields.getLong(COMPLETED_TIME));
		}
		if (fields.containsKey(RECURRENCE_RULE)) {
			taskBuilder.setRecurrence(fields.getString(RECURRENCE_RULE));
		}
	}

	/**
	 * Asks MailboxHelper to sync the folder; a RemoteException is left to the callers, each of
	 * which catches and logs it.
	 */
	private void refreshFolder(final android.content.Context context, final long folderId) throws RemoteException {
		getMailboxHelper(context).startSync(folderId);
	}

	/**
	 * A new helper is created for every sync, bound with the intent MailboxHelper supplies.
	 */
	private MailboxHelper getMailboxHelper(final android.content.Context context) {
		return new MailboxHelper(context, MailboxHelper.getBindIntent(context), null);
	}

	/**
	 * Reads folderId from the Tasks row with this id; -1 when no row comes back.
	 */
	private long getFolderIdForTask(final android.content.Context context, final long taskId) {
		long folderId = -1;
		Cursor cursor = null;
		try {
			final Uri uri = ContentUris.withAppendedId(TaskContract.Task.CONTENT_URI, taskId);
			final android.content.ContentResolver dbContext = Context.getContentResolver(context);
			cursor = ContentResolver.query(dbContext, uri, new String[] { FOLDER_ID }, null, null, null);
			if (cursor.moveToNext()) {
				folderId = cursor.getLong(cursor.getColumnIndex(FOLDER_ID));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return folderId;
	}

	/**
	 * @param context
	 *            Valid context to query
	 * @return id of the folder of type 67 without parent, or -1
	 */
	public static long getDefaultFolderId(final android.content.Context context) {
		long retval = -1;
		Cursor cursor = null;
		try {
			final int inboxType = 67;
			final long parentKey = -1;

			// Both values travel as string selection arguments; when several mailboxes match, only
			// the first row is used.
			final String where = "( type = ?  ) AND parentKey = ? ";

			final String[] whereArgs = new String[] { String.valueOf(inboxType), String.valueOf(parentKey) };
			final android.content.ContentResolver dbContext = Context.getContentResolver(context);
			cursor = ContentResolver.query(dbContext, Mailbox.CONTENT_URI, null, where, whereArgs, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					retval = cursor.getLong(cursor.getColumnIndex("_id"));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retval;
	}

}

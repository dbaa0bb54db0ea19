/*
 * Loads the _id and timeStamp of the messages matching a mailbox request on a background task and
 * keeps the resulting cursor as a movable current message for next and previous navigation.
 * Optional conversation, sender, unread and VIP filters narrow the rows. The constructor starts
 * the first load. LoadCursorTask runs queryCursor off the main thread and passes the cursor to
 * setCursor, which registers a content observer so that provider changes trigger another load. The
 * fields position, messageId and currentTimeStamp describe the current row and are kept in step
 * with the cursor. Listener calls are posted through MainThreadListener, and close ends loading
 * and releases the cursor.
 */
package com.pelvaro.email.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.ListContext;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.UpdateScheduler;

/**
 * ConversationListPresenter is responsible for fetching messages
 * from the email provider and caching them for display
 */
public class ConversationListPresenter {

  private final ListContext request;
  private AccountPreferences preferences;
  private final Context context;
  private final ContentResolver contentResolver;
  private final UpdateScheduler handler;
  private final ContentObserver observer;
  private final CursorListener listener;
  private final boolean conversationMode;

  private LoadCursorTask loadTask;
  private Cursor cursor;
  private int count;

  private long messageId = -1;
  private long currentTimeStamp;
  private boolean closed = false;
  private int position;
  private final String threadTopic;
  private final String conversationId;
  private boolean unreadOnly;
  private boolean vipOnly;
  private final String senderFilter;
  private boolean ascending;

  /**
   * onCursorReady follows a successful move or position update. onCursorEmpty is sent when
   * updatePosition finds no row or moveToPosition lands past the end. onCursorChanged follows
   * every completed load.
   */
  public interface CursorListener {

    void onCursorReady();

    void onCursorEmpty();

    void onCursorChanged();
  }

  public ConversationListPresenter(Context context, ListContext request, CursorListener listener,
      boolean conversationMode, String threadTopic, String conversationId, boolean unreadOnly, boolean vipOnly,
      String senderFilter, boolean ascending) {
    this(context, request, listener, new UpdateScheduler(CommonUtils.getMainHandler()), conversationMode, threadTopic,
        conversationId, unreadOnly, vipOnly, senderFilter, ascending);
  }

  /**
   * Each string is first compared by emptiness, so null and "" count as equal, and only two
   * non-empty values are compared with equals. For example, a stored threadTopic of null against
   * an argument of "" is no change, while "a" against "b" is a change. unreadOnly, vipOnly and
   * ascending are not compared.
   */
  public boolean hasChanged(boolean conversationMode, String threadTopic, String conversationId, String senderFilter) {
    boolean conversationTopicChanged = false;
    if (TextUtils.isEmpty(threadTopic) && !TextUtils.isEmpty(this.threadTopic)) {
      conversationTopicChanged = true;
    } else if (!TextUtils.isEmpty(threadTopic) && TextUtils.isEmpty(this.threadTopic)) {
      conversationTopicChanged = true;
    } else if (!TextUtils.isEmpty(threadTopic) && !TextUtils.isEmpty(this.threadTopic)) {
      if (!threadTopic.equals(this.threadTopic)) {
        conversationTopicChanged = true;
      }
    }

    boolean conversationIdChanged = false;
    if (TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(this.conversationId)) {
      conversationIdChanged = true;
    } else if (!TextUtils.isEmpty(conversationId) && TextUtils.isEmpty(this.conversationId)) {
      conversationIdChanged = true;
    } else if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(this.conversationId)) {
      if (!conversationId.equals(this.conversationId)) {
        conversationIdChanged = true;
      }
    }

    boolean senderFilterChanged = false;
    if (TextUtils.isEmpty(senderFilter) && !TextUtils.isEmpty(this.senderFilter)) {
      senderFilterChanged = true;
    } else if (!TextUtils.isEmpty(senderFilter) && TextUtils.isEmpty(this.senderFilter)) {
      senderFilterChanged = true;
    } else if (!TextUtils.isEmpty(senderFilter) && !TextUtils.isEmpty(this.senderFilter)) {
      if (!senderFilter.equals(this.senderFilter)) {
        senderFilterChanged = true;
      }
    }

    return (this.conversationMode != conversationMode) || conversationTopicChanged || conversationIdChanged
        || senderFilterChanged;
  }

  public ListContext getRequest() {
    return request;
  }

  public int getCount() {
    return count;
  }

  public int getPosition() {
    return position;
  }

  /**
   * Preconditions throws IllegalArgumentException when the mailbox id is -1. The scheduler is a
   * parameter, and the public constructor passes one built on the main handler. The constructor
   * ends by starting the first load, so listener calls can follow soon after it returns.
   */
  ConversationListPresenter(Context context, ListContext request, CursorListener listener, UpdateScheduler handler,
      boolean conversationMode, String threadTopic, String conversationId, boolean unreadOnly, boolean vipOnly,
      String senderFilter, boolean ascending) {

    com.google.common.base.Preconditions.checkArgument(request.getMailboxId() != -1);

    this.context = citrix.android.content.Context.getApplicationContext(context);
    preferences = AccountPreferences.getInstance(this.context);
    contentResolver = citrix.android.content.Context.getContentResolver(this.context);
    this.handler = handler;
    this.request = request;
    this.conversationMode = conversationMode;
    this.threadTopic = threadTopic;
    this.conversationId = conversationId;
    this.unreadOnly = unreadOnly;
    this.vipOnly = vipOnly;
    this.senderFilter = senderFilter;
    this.listener = new MainThreadListener(listener);
    // After close the observer returns at once. Other changes go through onContentChanged, which
    // drops them while a load is running.
    this.observer = new ContentObserver(createHandler()) {
      @Override
      public void onChange(boolean selfChange) {
        if (closed) {
          return;
        }
        onContentChanged();
      }
    };

    this.ascending = ascending;

    reload();
  }

  /**
   * new Handler() binds to the calling thread's looper, so the constructor must run on a thread
   * that has one.
   */
  Handler createHandler() {
    return new Handler();
  }

  private boolean isLoading() {
    return loadTask != null;
  }

  /**
   * Any running load is cancelled before the new one starts.
   */
  private void reload() {
    cancelLoad();
    startLoad();
  }

  /**
   * The task is stored before it runs, so isLoading reports true until setCursor clears loadTask.
   */
  void startLoad() {
    loadTask = new LoadCursorTask();
    loadTask.executeParallel();
  }

  private void cancelLoad() {
    if (loadTask != null) {
      loadTask.cancelTask(true);
    }
    loadTask = null;
  }

  private void closeCursor() {
    if (cursor != null) {
      cursor.close();
      cursor = null;
    }
  }

  /**
   * Column 0 is _id and column 1 is timeStamp, following the projection order in queryCursor.
   */
  private void readMessageId() {
    if (cursor != null) {
      messageId = cursor.getLong(0);
    }
  }

  private void readTimeStamp() {
    if (cursor != null) {
      currentTimeStamp = cursor.getLong(1);
    }
  }

  /**
   * Changes that arrive during a load are dropped, not queued, so they do not cause a later
   * reload.
   */
  private void onContentChanged() {
    if (isLoading()) {
      // Suspend change notifications while still loading, to not interfere
      // with loading in progress.
      return;
    }

    reload();
  }

  public void close() {
    // closed is set first so that any later onChange from the observer returns without reloading.
    closed = true;
    handler.clear();
    cancelLoad();
    closeCursor();
  }

  public long getMessageId() {
    return messageId;
  }

  /**
   * Only a different id recomputes the position. Passing the current id is a no-op and sends no
   * callback.
   */
  public void setMessageId(long messageId) {
    if (this.messageId != messageId) {
      this.messageId = messageId;
      updatePosition();
    }
  }

  /**
   * position is reset to 0 first, so it stays 0 when there is no id or no cursor, and no callback
   * is sent in those cases. Otherwise findNeighbor places the cursor, and position is taken from
   * the cursor's row.
   */
  private void updatePosition() {
    position = 0;

    if (messageId == -1) {
      return;
    }

    final Cursor cursor = this.cursor;

    if (cursor == null) {
      return;
    }

    // This local messageId holds the id findNeighbor found, which is -1 when the target is absent.
    // The field this.messageId is the id being searched for.
    long messageId = findNeighbor(context, cursor, this.messageId, currentTimeStamp, true);
    position = cursor.getPosition();

    if (messageId == -1) {
      currentTimeStamp = 0;
      listener.onCursorEmpty();
    } else {
      currentTimeStamp = cursor.getLong(1);
      listener.onCursorReady();
    }
  }

  /**
   * isLast and isFirst refer to the cursor's current row, so these checks match position only
   * while the cursor rests on the current message. getMessageIdAt and getPositionOf move the
   * cursor back to position for this reason.
   */
  public boolean hasNext() {
    return (cursor != null) && !cursor.isLast();
  }

  public boolean hasPrevious() {
    return (cursor != null) && !cursor.isFirst();
  }

  /**
   * position is incremented in step with the cursor, and the id and timestamp are reread from the
   * new row. At the last row the method returns false and sends no callback.
   */
  public boolean moveToNext() {
    if (hasNext() && cursor.moveToNext()) {
      ++position;
      readMessageId();
      readTimeStamp();
      listener.onCursorReady();
      return true;
    }
    return false;
  }

  public boolean moveToPrevious() {
    if (hasPrevious() && cursor.moveToPrevious()) {
      --position;
      readMessageId();
      readTimeStamp();
      listener.onCursorReady();
      return true;
    }
    return false;
  }

  /**
   * Starts from the Message2 clause for the account, mailbox and VIP contact. A sender clause is
   * added only for non-search requests, and unreadOnly adds flagRead=0. Search requests use
   * CONTENT_URI without conversation filters. Conversation mode narrows the rows to one
   * conversation by conversationId, or by threadTopic when the id is null, with the value escaped
   * by sqlEscapeString. Otherwise VIP_CONTENT_URI is used only when
   * preferences.isConversationMode() and vipOnly are both true. Rows are sorted by timeStamp, ASC
   * when ascending and DESC otherwise.
   */
  private Cursor queryCursor() {
    final long accountId = request.mAccountId;
    String selection = EmailContent.Message2.buildSelection(context, accountId, request.getMailboxId(),
        request.getVipRawContactId());
    String[] selectionArgs = EmailContent.Message2.buildSelectionArgs(context, accountId, request.getMailboxId(),
        request.getVipRawContactId());
    if (!request.isSearch()) {
      selection += CalendarInviteBinder.SenderFilterBuilder.buildSenderClause(context, senderFilter);
    }

    if (unreadOnly) {
      selection += " AND flagRead=0";
    }

    Uri source;
    if (request.isSearch()) {
      source = EmailContent.Message2.CONTENT_URI;
    } else if (conversationMode) {
      source = EmailContent.Message2.CONTENT_URI;
      if (conversationId != null) {
        selection += " AND conversationId = " + DatabaseUtils.sqlEscapeString(conversationId);
      } else if (threadTopic != null) {
        selection += " AND threadTopic = " + DatabaseUtils.sqlEscapeString(threadTopic);
      }
    } else {
      if (preferences.isConversationMode() && vipOnly) {
        source = EmailContent.Message2.VIP_CONTENT_URI;
      } else {
        source = EmailContent.Message2.CONTENT_URI;
      }
    }

    String[] projection = { "_id", "timeStamp" };
    String sortBy = "timeStamp";
    String sortOrder = ascending ? " ASC" : " DESC";
    sortBy += sortOrder;
    return citrix.android.content.ContentResolver.query(contentResolver, source, projection, selection, selectionArgs, sortBy);
  }

  /**
   * The old cursor is always closed first. The finally block clears loadTask even for a null or
   * closed result, so isLoading ends in every case. A null or closed cursor leaves count and
   * position at 0. A valid cursor gets the observer and has its position recomputed from
   * messageId.
   */
  void setCursor(Cursor newCursor) {
    try {
      closeCursor();

      if ((newCursor == null) || newCursor.isClosed()) {
        count = 0;
        position = 0;
        return;
      }

      cursor = newCursor;
      count = cursor.getCount();

      cursor.registerContentObserver(observer);
      updatePosition();
    } finally {
      loadTask = null;
    }
  }

  /**
   * Reads the id and timestamp of the target row. If the move fails, it only logs and returns
   * false, and messageId, currentTimeStamp and position keep their values.
   */
  public boolean moveToPosition(int position) {
    if ((cursor != null) && cursor.moveToPosition(position)) {
      messageId = cursor.getLong(0);
      currentTimeStamp = cursor.getLong(1);
      if (!cursor.isAfterLast()) {
        this.position = position;
        listener.onCursorReady();
        return true;
      } else {
        this.position = 0;
        listener.onCursorEmpty();
      }
    } else {
      LogHelper.error("Email", "moveToPosition:Failed to move to : " + Integer.toString(position));
    }
    return false;
  }

  /**
   * Moves the cursor to read an id and then returns it to this.position, so navigation continues
   * from the current row. The method needs a non-null cursor. For example, with 3 rows and
   * position 1, asking for row 5 logs, moves back to row 1 and returns -1.
   */
  public long getMessageIdAt(int position) {
    long ret = -1;

    if (cursor.moveToPosition(position)) {
      if (!cursor.isAfterLast()) {
        ret = cursor.getLong(0);
        if (!cursor.moveToPosition(this.position)) {
          LogHelper.error("Email",
              "getMessageId:Moving back cursor failed:Position " + this.position + " Total count:" + count);
        }
      } else {
        this.position = 0;
      }

    } else {
      LogHelper.error("Email", "getMessageId:Failed to move to : " + Integer.toString(position));
      cursor.moveToPosition(this.position);
    }

    return ret;
  }

  /**
   * Scans from row 0 and counts rows, so the cost grows with the row count. Returns the index of
   * the first row with the id, -1 when the id is absent, and -2 when row 0 or the current position
   * cannot be reached. For example, with ids [7, 9, 4], asking for 9 gives 1 and asking for 5
   * gives -1.
   */
  public int getPositionOf(long messageId) {
    int ret = -1;
    boolean found = false;

    if (cursor.moveToPosition(0)) {
      do {
        ret++;
        if (messageId == cursor.getLong(0)) {
          found = true;
          break;
        }
      } while (cursor.moveToNext());

      ret = found ? ret : -1;

      if (!cursor.moveToPosition(position)) {
        LogHelper.error("Email",
            "getPosition:Moving back cursor failed:Position " + position + " Total count:" + count);
        ret = -2;
      }

    } else {
      LogHelper.error("Email", "getPosition:Failed to move to : " + Long.toString(messageId));
      ret = -2;
    }

    return ret;
  }

  public boolean isConversationMode() {
    return conversationMode;
  }

  /**
   * Runs the query in the background. onPostExecute installs the result and then reports a change.
   * onCancelled closes the given cursor and clears the presenter's cursor state.
   */
  private class LoadCursorTask extends BackgroundTask<Void, Void, Cursor> {

    public LoadCursorTask() {
      super(null);
    }

    @Override
    protected Cursor doInBackground(Void... params) {
      return queryCursor();
    }

    @Override
    protected void onCancelled(Cursor cursor) {
      if (cursor != null) {
        cursor.close();
      }
      ConversationListPresenter.this.setCursor(null);
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
      // updatePosition inside setCursor may post onCursorReady or onCursorEmpty, and these are
      // posted before onCursorChanged.
      setCursor(cursor);
      listener.onCursorChanged();
    }

  }

  /**
   * Posts each callback through the scheduler instead of calling the wrapped listener directly.
   * The three Runnables are made once and reused: notifyPositionChanged forwards to onCursorReady,
   * notifyStarted to onCursorEmpty, and notifyCompleted to onCursorChanged.
   */
  private class MainThreadListener implements CursorListener {

    private final CursorListener listener;

    private MainThreadListener(CursorListener listener) {
      this.listener = listener;
    }

    private final Runnable notifyPositionChanged = new Runnable() {
      @Override
      public void run() {
        listener.onCursorReady();
      }
    };

    private final Runnable notifyStarted = new Runnable() {
      @Override
      public void run() {
        listener.onCursorEmpty();
      }
    };

    private final Runnable notifyCompleted = new Runnable() {
      @Override
      public void run() {
        listener.onCursorChanged();
      }
    };

    @Override
    public void onCursorReady() {
      handler.post(notifyPositionChanged);
    }

    @Override
    public void onCursorEmpty() {
      handler.post(notifyStarted);
    }

    @Override
    public void onCursorChanged() {
      handler.post(notifyCompleted);
    }

  }

  /**
   * Throws IllegalStateException when the cursor lacks the timeStamp or _id column. The scan stops
   * on the row holding messageId. In that case the id is returned and the cursor stays on that
   * row. If the scan runs past either end, the id was not found: the cursor is moved to
   * neighborPosition and -1 is returned. findPrevious shifts neighborPosition by one in the
   * direction of the scan.
   */
  private long findNeighbor(Context context, Cursor cursor, long messageId, long timeStamp, boolean findPrevious) {
    final int timeStampColumnIndex = cursor.getColumnIndex("timeStamp");
    final int messageColumnIndex = cursor.getColumnIndex("_id");
    if ((timeStampColumnIndex == -1) || (messageColumnIndex == -1)) {
      LogHelper.error("Secure Mail", "Cursor doesn't have valid columns, timeStampColumnIndex = "
          + timeStampColumnIndex + ", messageColumnIndex = " + messageColumnIndex);
      throw new IllegalStateException();
    }

    // To find previous we might need to iterate from oldest and vice/versa
    AccountPreferences preferences = AccountPreferences.getInstance(context);
    final int autoAdvance = preferences.getAutoAdvance();
    // autoAdvance values 2 and 0 scan upward from the first row, and only value 2 records a
    // neighbour there, namely the last row whose timestamp is greater than timeStamp. Any other
    // value scans downward. For example, an upward scan with value 0 over 3 rows that lack the id
    // leaves -1, which becomes 0, so the cursor parks on row 0.
    final boolean oldestToNewest = 2 == autoAdvance || 0 == autoAdvance;
    long neighborMessageId = -1;
    int neighborPosition = -1;
    if (oldestToNewest) {
      // Iterate from first to last, stopping on the current message
      cursor.moveToPosition(0);
      final boolean keepSearching = 2 == autoAdvance;
      while (!cursor.isAfterLast() && cursor.getLong(messageColumnIndex) != messageId) {
        if (keepSearching && (cursor.getLong(timeStampColumnIndex) > timeStamp)) {
          neighborPosition = cursor.getPosition();
        }
        cursor.moveToNext();
      }
      if (findPrevious) {
        neighborPosition++;
      }
    } else { // Newest to oldest
      // For example, with timestamps [30, 20, 10] and timeStamp 25, rows 2 and 1 are older and row
      // 1 is recorded last. findPrevious then makes it 0, so the cursor parks on row 0 if the id
      // is missing.
      cursor.moveToPosition(cursor.getCount() - 1);
      while (!cursor.isBeforeFirst() && cursor.getLong(messageColumnIndex) != messageId) {
        if (cursor.getLong(timeStampColumnIndex) < timeStamp) {
          neighborPosition = cursor.getPosition();
        }
        cursor.moveToPrevious();
      }
      if (findPrevious) {
        neighborPosition--;
      }
    }
    if (cursor.isAfterLast() || cursor.isBeforeFirst()) {
      cursor.moveToPosition(neighborPosition);
    } else {
      neighborMessageId = cursor.getLong(messageColumnIndex);
    }
    return neighborMessageId;
  }
}

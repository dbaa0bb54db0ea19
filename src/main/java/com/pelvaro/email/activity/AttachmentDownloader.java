/*
 * Adapts a cursor of attachment rows to AttachmentListItem views and keeps per-attachment state
 * that the rows themselves lack. createLoader turns a bundle of ARG_* options into a filtered,
 * sorted CursorLoader. bindView merges each row with the in-memory download states and progress,
 * both keyed by attachment id. updateStatus and markFailed change those maps as download reports
 * arrive and refresh the affected rows. Multi-selection is a set of ids that saveState and
 * restoreState carry through a Bundle.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.email.service.AttachmentDownloadService;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * The attachment list's cursor adapter: one AttachmentListItem per Attachment row, the rows'
 * download states and the multi-selection. AttachmentListFragment creates its loader through
 * createLoader with the ARG_* keys below.
 */
class AttachmentDownloader extends CursorAdapter {

    /**
     * Bundle keys that createLoader reads. A missing boolean reads as false, and a missing sort
     * option falls back to the default.
     */
    static final String ARG_MODE_RECENT_FILES = "com.pelvaro.email.activity.AttachmentListAdapter.ARG_MODE_RECENT_FILES";
    static final String ARG_SEARCH_PARAM = "com.pelvaro.email.activity.AttachmentListAdapter.ARG_SEARCH_PARAM";
    static final String ARG_REMOVE_EXPIRED_OFFLINE_ATTACHMENTS = "com.pelvaro.email.activity.AttachmentListAdapter.ARG_REMOVE_EXPIRED_OFFLINE_ATTACHMENTS";
    static final String ARG_SORT_OPTION = "com.pelvaro.email.activity.AttachmentListAdapter.ARG_SORT_OPTION";
    /**
     * Key under which saveState stores the selected ids and restoreState reads them back.
     */
    private static final String STATE_SELECTED = "com.pelvaro.email.activity.AttachmentListAdapter.STATE_SELECTED";

    /** The id the combined (all accounts) view uses. */
    private static final long ACCOUNT_ID_COMBINED_VIEW = 1152921504606846976L;

    /**
     * findItem returns the row view currently showing an attachment, or null. updateStatus uses it
     * to refresh a single row instead of the whole list.
     */
    interface Callback {
        void onDownloadError(int reason);

        void onSortChanged(int sortOption, int sortOrder);

        void onDownloadComplete(long attachmentId);

        AttachmentListItem findItem(long attachmentId);
    }

    /**
     * A value in the states map overrides what stateOf would derive from the row and the download
     * service.
     */
    enum DownloadState { NOT_DOWNLOADED, DOWNLOADING, DOWNLOADED, ERROR, INFO }

    /** Why a download failed; each gives the message shown to the user. */
    enum FailureReason {
        IO_ERROR(R.string.attachment_info_network_error),
        DEVICE_STORAGE_FULL(R.string.attachment__download_error_storage_full_message);

        final int messageId;

        FailureReason(int messageId) {
            this.messageId = messageId;
        }
    }

    /** Whether all the selected rows are offline, and whether all can be downloaded. */
    static class SelectionState {
        private final boolean allOffline;
        private final boolean allDownloadable;

        SelectionState(boolean allOffline, boolean allDownloadable) {
            this.allOffline = allOffline;
            this.allDownloadable = allDownloadable;
        }

        boolean isAllOffline() {
            return allOffline;
        }

        boolean isAllDownloadable() {
            return allDownloadable;
        }
    }

    /** The search text and the field it is matched against, kept as one string "FIELD:text". */
    static class SearchQuery {
        enum Field { ALL, FROM, NAME, SUBJECT }

        static class Parsed {
            private final Field field;
            private final String text;

            Parsed(Field field, String text) {
                this.field = field;
                this.text = text;
            }

            Field getField() {
                return field;
            }

            String getText() {
                return text;
            }
        }

        /**
         * Returns null for empty text. For example, build("invoice", NAME) gives "NAME:invoice".
         */
        static String build(String text, Field field) {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            return field.name() + ":" + text;
        }

        /**
         * Only the first colon splits the string. "FROM:ann" gives FROM and "ann". "note:x" makes
         * valueOf throw and falls through to ALL with "note:x". ":x" has its colon at index 0, so
         * it also becomes ALL with ":x".
         */
        static Parsed parse(Context context, String query) {
            if (TextUtils.isEmpty(query)) {
                return null;
            }
            int colon = query.indexOf(':');
            if (colon > 0) {
                try {
                    return new Parsed(Field.valueOf(query.substring(0, colon)), query.substring(colon + 1));
                } catch (IllegalArgumentException e) {
                    // not a field name: the whole string is the text
                }
            }
            return new Parsed(Field.ALL, query);
        }
    }

    private final boolean isAccountPicker;
    private final boolean isTablet;
    private Callback callback;
    /**
     * A LinkedHashSet keeps insertion order, so getSelectedIds returns ids in the order they were
     * selected, with no duplicates.
     */
    private final LinkedHashSet<Long> selected = new LinkedHashSet<>();
    /**
     * The states and progress maps are keyed by attachment id, not by cursor position, so they
     * stay valid when the cursor is replaced.
     */
    private final HashMap<Long, DownloadState> states = new HashMap<>();
    private final HashMap<Long, Integer> progress = new HashMap<>();
    /**
     * Stays -1 until selectAttachment is called. It is read only on tablets outside selection
     * mode.
     */
    private long selectedAttachmentId = -1;

    AttachmentDownloader(Context context, boolean isAccountPicker, boolean isTablet) {
        // The adapter starts with no cursor. Flags 0 means it neither requeries automatically nor
        // registers a content observer.
        super(context, null, 0);
        this.isAccountPicker = isAccountPicker;
        this.isTablet = isTablet;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The attachments of the account (all accounts in the combined view), offline ones only unless recent files. */
    static Loader<Cursor> createLoader(Context context, long accountId, Bundle args) {
        final boolean recentFiles = args.getBoolean(ARG_MODE_RECENT_FILES);
        final boolean removeExpired = args.getBoolean(ARG_REMOVE_EXPIRED_OFFLINE_ATTACHMENTS);
        AttachmentListFragment.SortOption sort = (AttachmentListFragment.SortOption) args.getSerializable(ARG_SORT_OPTION);
        if (sort == null) {
            sort = AttachmentListFragment.SortOption.getDefault();
        }

        // Only rows whose contentId is null or empty are listed.
        StringBuilder where = new StringBuilder("(contentId IS NULL OR contentId='')");
        ArrayList<String> values = new ArrayList<>();
        // The accountKey filter applies only to positive ids other than the combined view. A zero
        // or negative id also lists every account.
        if (accountId != ACCOUNT_ID_COMBINED_VIEW && accountId > 0) {
            where.append(" AND accountKey=?");
            values.add(Long.toString(accountId));
        }
        // Without recent-files mode, only rows with isOffline=1 are listed.
        if (!recentFiles) {
            where.append(" AND isOffline=1");
        }
        SearchQuery.Parsed q = SearchQuery.parse(context, args.getString(ARG_SEARCH_PARAM));
        if (q != null && !TextUtils.isEmpty(q.getText())) {
            // The text goes in as a bound argument wrapped in %, so "invoice" becomes "%invoice%"
            // and matches anywhere in the column.
            String like = "%" + q.getText() + "%";
            switch (q.getField()) {
                case FROM:
                    where.append(" AND messageFromList LIKE ?");
                    values.add(like);
                    break;
                case NAME:
                    where.append(" AND fileName LIKE ?");
                    values.add(like);
                    break;
                case SUBJECT:
                    where.append(" AND messageSubject LIKE ?");
                    values.add(like);
                    break;
                // ALL and any other field binds the same pattern three times, one for each
                // placeholder in the clause.
                default:
                    where.append(" AND (fileName LIKE ? OR messageFromList LIKE ? OR messageSubject LIKE ?)");
                    values.add(like);
                    values.add(like);
                    values.add(like);
                    break;
            }
        }

        // The background cleanup uses the application context when there is one, otherwise the
        // context that was passed in.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new CursorLoader(context, EmailContent.Attachment.CONTENT_URI, EmailContent.Attachment.CONTENT_PROJECTION,
                where.toString(), values.toArray(new String[0]), sortOrder(sort)) {
            @Override
            public Cursor loadInBackground() {
                // Runs on the loader's background thread before each query, so the query sees the
                // result of the cleanup.
                if (removeExpired) {
                    AttachmentUtilities.removeExpiredOfflineAttachments(appContext);
                }
                return super.loadInBackground();
            }
        };
    }

    /**
     * Any option not listed, the default included, sorts newest message first. The name orders
     * ignore case.
     */
    private static String sortOrder(AttachmentListFragment.SortOption sort) {
        switch (sort) {
            case SIZE_SMALLEST:
                return "size ASC";
            case SIZE_LARGEST:
                return "size DESC";
            case NAME_A_Z:
                return "fileName COLLATE NOCASE ASC";
            case NAME_Z_A:
                return "fileName COLLATE NOCASE DESC";
            case DATE_OLDEST:
                return "messageTimestamp ASC";
            default:
                return "messageTimestamp DESC";
        }
    }

    /** Whether the cursor holds a row with the id; the cursor's position is kept. */
    static boolean containsId(Cursor cursor, long id) {
        // Column 0 is read as the attachment id, both here and in selectAll and getSelectionState.
        if (cursor == null) {
            return false;
        }
        int position = cursor.getPosition();
        try {
            // Position -1 makes the first moveToNext land on row 0. The finally block restores the
            // caller's position even after an early return.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                if (cursor.getLong(0) == id) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.moveToPosition(position);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        AttachmentListItem item = new AttachmentListItem(context);
        item.setId(R.id.attachment_list_item);
        return item;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AttachmentListItem item = (AttachmentListItem) view;
        EmailContent.Attachment attachment = new EmailContent.Attachment();
        // Copies the cursor's current row into a fresh Attachment, and the row's view is filled
        // from that object.
        attachment.restore(cursor);
        item.attachment = attachment;
        item.attachmentInfo = new AttachmentInfo(context, attachment);
        item.downloader = this;
        item.inSelectionMode = isSelectionMode();
        item.downloadState = stateOf(attachment);
        // A row with no progress entry shows 0.
        Integer percent = progress.get(attachment.getId());
        item.downloadProgress = percent != null ? percent : 0;
        item.bindAttachment();
        // The highlight for selectedAttachmentId is applied only on tablets and only outside
        // selection mode.
        if (isTablet && !item.inSelectionMode) {
            item.setSelected(attachment.getId() == selectedAttachmentId);
        }
    }

    /**
     * Precedence: first an explicit state from updateStatus or markFailed, then a download the
     * service is running, then the row's content URI. A non-empty URI counts as downloaded.
     */
    private DownloadState stateOf(EmailContent.Attachment attachment) {
        DownloadState state = states.get(attachment.getId());
        if (state != null) {
            return state;
        }
        if (AttachmentDownloadService.isDownloading(attachment.getId())) {
            return DownloadState.DOWNLOADING;
        }
        return TextUtils.isEmpty(attachment.mContentUri) ? DownloadState.NOT_DOWNLOADED : DownloadState.DOWNLOADED;
    }

    /** A download's progress report: an error marks the row failed, 100 marks it downloaded. */
    void updateStatus(AuthFailure failure, long attachmentId, int percent) {
        DownloadState state;
        // A failure wins over any percentage. With no failure, 40 gives DOWNLOADING and stores 40.
        // 100 or more gives DOWNLOADED and drops the progress entry.
        if (failure != null) {
            state = DownloadState.ERROR;
            progress.remove(attachmentId);
        } else if (percent >= 100) {
            state = DownloadState.DOWNLOADED;
            progress.remove(attachmentId);
        } else {
            state = DownloadState.DOWNLOADING;
            progress.put(attachmentId, percent);
        }
        states.put(attachmentId, state);
        // Without a callback the state is still recorded and appears at the next bind.
        if (callback != null) {
            AttachmentListItem item = callback.findItem(attachmentId);
            if (item != null) {
                item.downloadState = state;
                // The item gets the reported percentage as it is, even when the state is ERROR.
                item.downloadProgress = percent;
                item.bindAttachment();
            }
            if (state == DownloadState.DOWNLOADED) {
                callback.onDownloadComplete(attachmentId);
            }
        }
    }

    /**
     * Rebinds every row through notifyDataSetChanged, then reports the reason's message resource
     * to the callback.
     */
    void markFailed(long attachmentId, FailureReason reason) {
        states.put(attachmentId, DownloadState.ERROR);
        progress.remove(attachmentId);
        notifyDataSetChanged();
        if (callback != null) {
            callback.onDownloadError(reason.messageId);
        }
    }

    /**
     * Dropping both entries lets stateOf derive the state from the row again. No refresh is
     * triggered here.
     */
    void resetDownload(long attachmentId) {
        states.remove(attachmentId);
        progress.remove(attachmentId);
    }

    void reload() {
        notifyDataSetChanged();
    }

    /**
     * Clears the callback and the download states, but keeps the selection.
     */
    void release() {
        callback = null;
        states.clear();
        progress.clear();
    }

    void selectAttachment(long attachmentId) {
        selectedAttachmentId = attachmentId;
    }

    /**
     * Selection mode lasts exactly as long as the set is non-empty, so toggling off the last item
     * ends it.
     */
    boolean isSelectionMode() {
        return !selected.isEmpty();
    }

    boolean isSelected(long attachmentId) {
        return selected.contains(attachmentId);
    }

    void toggleItem(AttachmentListItem item) {
        long id = item.attachment.getId();
        // remove returns false when the id was absent, and then it is added, so one call toggles
        // the id.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds every row's id and restores the cursor position afterwards. Ids selected from an
     * earlier cursor stay in the set.
     */
    void selectAll() {
        Cursor cursor = getCursor();
        if (cursor != null) {
            int position = cursor.getPosition();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                selected.add(cursor.getLong(0));
            }
            cursor.moveToPosition(position);
        }
        notifyDataSetChanged();
    }

    void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    int getSelectionCount() {
        return selected.size();
    }

    long[] getSelectedIds() {
        long[] ids = new long[selected.size()];
        int i = 0;
        for (long id : selected) {
            ids[i++] = id;
        }
        return ids;
    }

    long[] getCheckedIds() {
        return getSelectedIds();
    }

    /** Whether the selected rows are all offline, and whether they all can be downloaded to the device. */
    SelectionState getSelectionState() {
        // Both flags start true, so an empty selection, or selected ids missing from the cursor,
        // gives (true, true).
        boolean allOffline = true;
        boolean allDownloadable = true;
        Cursor cursor = getCursor();
        if (cursor != null) {
            int position = cursor.getPosition();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                if (!selected.contains(cursor.getLong(0))) {
                    continue;
                }
                EmailContent.Attachment attachment = new EmailContent.Attachment();
                attachment.restore(cursor);
                allOffline &= attachment.mIsOffline;
                // A row counts as downloadable when its AttachmentInfo reports canView.
                allDownloadable &= new AttachmentInfo(mContext, attachment).canView;
            }
            cursor.moveToPosition(position);
        }
        return new SelectionState(allOffline, allDownloadable);
    }

    void saveState(Bundle outState) {
        outState.putLongArray(STATE_SELECTED, getSelectedIds());
    }

    /**
     * Replaces the selection with the saved ids, or empties it if none were saved. Rows pick up
     * the change only at their next bind.
     */
    void restoreState(Bundle savedState) {
        selected.clear();
        long[] ids = savedState.getLongArray(STATE_SELECTED);
        if (ids != null) {
            for (long id : ids) {
                selected.add(id);
            }
        }
    }
}

/*
 * Shows the user's email attachments in two modes, recently received files and files saved for
 * offline access, switched by a two-tab bar, with search filters, a sort dialog, swipe action
 * sheets and a multi-select contextual toolbar. Rows come from a cursor loader whose arguments
 * (mode, search query, expiry flag, sort option) are rebuilt by restartLoading each time one of
 * those fields changes, and the cursor goes to the AttachmentDownloader adapter. Downloads,
 * offline saves and removals go to the shared AttachmentController, whose status events come back
 * through MailboxChangeListener into the adapter. The host activity learns about selection, search
 * text, sort type and mode through the ListSelection interface, which is a no-op listener until
 * setSelection is called. The lifecycle order matters: onMAMCreate builds the adapter and
 * controller listener, onMAMCreateView finds the views, and onMAMActivityCreated attaches the
 * adapter, restores search and mode, and starts the loader.
 */
package com.pelvaro.email.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.common.MessageDialogFragment;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.common.ui.ChatBubblePopup;
import com.pelvaro.common.ui.DialogActionSheet;
import com.pelvaro.common.ui.SwipeableListView;
import com.pelvaro.common.widget.CtxNumberPicker;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.AttachmentInfo;
import com.pelvaro.email.HandlerListener;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.ListContext;
import com.pelvaro.email.UserContext;
import com.pelvaro.email.service.AttachmentDownloadService;
import com.pelvaro.emailcommon.BuildFlags;
import com.pelvaro.emailcommon.attachment.AttachmentHandler;
import com.pelvaro.emailcommon.attachment.actions.AttachToMailOption;
import com.pelvaro.emailcommon.attachment.actions.AttachmentActions;
import com.pelvaro.emailcommon.attachment.actions.OpenElsewhereOption;
import com.pelvaro.emailcommon.attachment.actions.SaveOfflineOption;
import com.pelvaro.emailcommon.attachment.actions.ViewOriginalOption;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.toolbar.ToolbarUtils;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.media.AttachmentOption;
import com.pelvaro.mail.droid.cigna.R;
import com.google.android.material.tabs.TabLayout;
import com.microsoft.intune.mam.client.app.MAMListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The fragment is its own touch, long-click, action-sheet, downloader and tab listener, so each of
 * those callbacks below reads and changes the same instance fields (swipedItem,
 * downloadingAttachmentId, listMode and so on).
 */
public class AttachmentListFragment extends MAMListFragment implements View.OnTouchListener, AdapterView.OnItemLongClickListener,
        ActionSheet.ActionSheetListener, AttachmentDownloader.Callback, TabLayout.OnTabSelectedListener {

    /**
     * Compared against the host activity's intent action in onListItemClick, onDownloadComplete
     * and getMediaList; when it matches, a ready attachment is passed to the host as an id to
     * attach instead of being opened, and the attach-to-mail option is left out of the media list.
     */
    private static final String ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY =
            "com.pelvaro.email.activity.EmailActivity.ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY";

    private static final String TAG = "AttachmentListFragment";

    /**
     * Argument keys written by newInstance; the list context supplies the account id for the
     * loader and the boolean picks the starting tab when there is no saved state.
     */
    private static final String ARG_LIST_CONTEXT = "com.pelvaro.email.activity.AttachmentListFragment.ARG_LIST_CONTEXT";
    private static final String ARG_OPEN_RECENT_FILE = "com.pelvaro.email.activity.AttachmentListFragment.ARG_OPEN_RECENT_FILE";

    /**
     * Keys shared by onMAMSaveInstanceState and readState; any key added on one side must be added
     * on the other, or the value comes back as the Bundle default.
     */
    private static final String STATE_IS_SEARCH = "com.pelvaro.email.activity.AttachmentListFragment.STATE_IS_SEARCH";
    private static final String STATE_SEARCH_PARAMS = "com.pelvaro.email.activity.AttachmentListFragment.STATE_SEARCH_PARAMS";
    private static final String STATE_SORT_OPTION = "com.pelvaro.email.activity.AttachmentListFragment.STATE_SORT_OPTION";
    private static final String STATE_SWITCH_MODE = "com.pelvaro.email.activity.AttachmentListFragment.STATE_SWITCH_MODE";
    private static final String STATE_IS_FIRST = "com.pelvaro.email.activity.AttachmentListFragment.STATE_IS_FIRST";
    private static final String STATE_CURRENT_DOWNLOADED_ATTACHMENT =
            "com.pelvaro.email.activity.AttachmentListFragment.STATE_CURRENT_DOWNLOADED_ATTACHMENT";

    /**
     * The one loader id this fragment uses; onCreateLoader throws for any other id, while the
     * finish and reset callbacks ignore other ids.
     */
    private static final int LOADER_ATTACHMENTS = 16;

    /**
     * Listener interface to indicate to the containing activity that particular events have
     * happened.
     */
    public interface ListSelection {
        public void setMode(ListMode listMode);

        public boolean isSelectionMode();

        public void setSortType(int type);

        public void setMessageKey(long messageKey);

        public void setIndex(int index);

        public void setItemCount(int count);

        public void setFocusedId(long focusedId);

        public void setLoading(boolean loading);

        /**
         * A return of -1 means nothing is selected; onMAMActivityCreated skips restoreSelection
         * and handleLoadFinished skips its stale-selection check on that value.
         */
        public long getSelectedId();

        public void setSelectedAttachment(long objectId);

        public void reset();

        public void setSelectedIds(long[] checkedIds);

        public void clearSelection();

        public void setSearchText(String searchParams);

        public void restoreSelection();
    };

    /**
     * Which tab is showing; setupTabs binds index 0 of the tab layout to RECENT_FILES and index 1
     * to OFFLINE_FILES.
     */
    public enum ListMode {
        RECENT_FILES,
        OFFLINE_FILES
    }

    /**
     * Each option carries an integer code stored in account preferences; the sort dialog splits an
     * option into a primary index (size 0, name 1, date 2) and a secondary index (0 for
     * SIZE_SMALLEST, NAME_A_Z and DATE_OLDEST, 1 for the rest).
     */
    public enum SortOption {
        SIZE_SMALLEST(1),
        SIZE_LARGEST(2),
        NAME_A_Z(3),
        NAME_Z_A(4),
        DATE_OLDEST(5),
        DATE_NEWEST(6);

        private static SortOption DEFAULT = DATE_NEWEST;

        private int code;

        private SortOption(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static SortOption getDefault() {
            return DEFAULT;
        }

        /**
         * Codes 1 to 6 map one to one; any other value, such as 0 from an unset preference or 9,
         * falls through the switch to DEFAULT, so fromCode(4) gives NAME_Z_A and fromCode(9) gives
         * DATE_NEWEST.
         */
        public static SortOption fromCode(int code) {
            switch (code) {
                case 1:
                    return SIZE_SMALLEST;

                case 2:
                    return SIZE_LARGEST;

                case 3:
                    return NAME_A_Z;

                case 4:
                    return NAME_Z_A;

                case 5:
                    return DATE_OLDEST;

                case 6:
                    return DATE_NEWEST;
            }

            return DEFAULT;
        }
    };

    /**
     * Starts as the shared no-op listener so every call on selection works without a null check,
     * before and after the host calls setSelection.
     */
    private ListSelection selection = EmptyListFragmentListener.EMPTY;

    private Activity activity; // Host for this fragment
    SwipeableListView listView;
    /**
     * Package-visible so DelayedRefresh can reach it through a weak reference to the fragment.
     */
    AttachmentDownloader adapter;
    private View attachActionView;
    private View saveOfflineActionView;
    private View editOfflineActionView;
    private View emptyView;
    private View emptyPanel;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptyText;
    private View searchOptions;
    private TextView offlineFooterText;
    private Toolbar toolbar;
    RadioGroup filterGroup;
    TabLayout.Tab recentFilesTab;
    TabLayout.Tab offlineFilesTab;
    View offlineFooter;
    private View switchDivider;

    /**
     * The swipe action sheet currently shown; onDismiss clears it and selectAndOpen dismisses it
     * if it is still present.
     */
    ActionSheet actionSheet;
    /**
     * Row whose swipe opened the action sheet; the sheet's prepare and click callbacks return
     * early when it is null, which happens after onDismiss.
     */
    private AttachmentListItem swipedItem;

    /**
     * Encoded query built by SearchQuery.build from text and field; it is passed to the loader,
     * saved in state, and parsed back by currentSearchText. Null or empty means no search filter.
     */
    private String searchParams;
    /**
     * Non-null while a sort dialog object is held; SortDialog.dismiss sets it back to null.
     */
    SortDialog sortDialog;
    private boolean isSearch;
    /**
     * True until the first onMAMActivityCreated finishes and passed to the loader as the
     * expired-offline-removal flag; it is saved and restored, so a recreated fragment gets false
     * and does not ask for that removal again.
     */
    private boolean firstLoad = true;
    /**
     * Set when switching to offline files; the next finished load, in a two-pane layout, resets
     * the host selection if the selected attachment is missing from the new cursor, then clears
     * the flag.
     */
    private boolean reloadOnResume = false;
    private ListMode listMode;
    private ListContext listContext;
    private SortOption sortOption = SortOption.getDefault();
    private AccountPreferences accountStore;

    TabLayout switchTabs;
    private HandlerListener<MailboxChangeListener> observer;
    private AttachmentController messageStore;
    /**
     * Id of the download this fragment waits for, -1 when none; onDownloadComplete ignores
     * completions for any other id, and the value is saved so a recreated fragment still
     * recognises it.
     */
    private long downloadingAttachmentId = -1;
    /**
     * Set together with downloadingAttachmentId when "open elsewhere" first needs a download; a
     * matching completion then opens the file in an external app instead of following the tap
     * path.
     */
    private long pendingOpenId = -1;
    /**
     * Days from the offline-documents policy; a value above 0 shows the footer with that number, 0
     * or less hides it. onMAMResume compares a fresh value against this one.
     */
    private int offlineDeletePeriod;

    // State
    protected boolean resumed = false;
    /**
     * Background tasks built with this tracker, such as the query in attachLongIds, are cancelled
     * in onMAMDestroyView.
     */
    private final BackgroundTask.AsyncTaskTracker taskTracker = new BackgroundTask.AsyncTaskTracker();

    /**
     * Holds Rx subscriptions from this fragment and from AttachmentHandler via addSubscription;
     * created in onMAMCreate and disposed in onMAMDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onCreate");
        }
        super.onMAMCreate(savedInstanceState);
        activity = getActivity();

        // Read once here and again in each onMAMResume, where a change triggers expired-file
        // removal and a footer update.
        offlineDeletePeriod = EmailPolicyManager.getOfflineDocumentsDays(activity);

        messageStore = AttachmentController.getInstance(activity);
        // The listener is paired with a Handler bound to the creating thread's looper and
        // registered on the shared controller; onMAMDestroy removes it, so the two calls must stay
        // paired.
        observer = new HandlerListener<MailboxChangeListener>(new Handler(),
                new MailboxChangeListener());
        messageStore.addListener(observer);

        // The adapter must exist before readState below, because readState calls
        // adapter.restoreState.
        adapter = new AttachmentDownloader(activity, isAccountPicker(), isTablet());
        adapter.setCallback(this);

        accountStore = AccountPreferences.getInstance(activity);
        // The stored preference is the starting sort; readState can overwrite it with the value
        // saved in instance state.
        sortOption = SortOption.fromCode(accountStore.getAttachmentListSortOrder());

        if (savedInstanceState != null) {
            readState(savedInstanceState);
        }

        // The policy check comes first, so RECENT_FILES is forced whenever offline documents are
        // not allowed, even if saved state held OFFLINE_FILES.
        if (!EmailPolicyManager.isOfflineDocumentsAllowed(activity)) {
            listMode = ListMode.RECENT_FILES;
        } else if (savedInstanceState != null) {
            listMode = (ListMode) savedInstanceState.getSerializable(STATE_SWITCH_MODE);
        } else {
            // With no saved state the newInstance argument decides: true gives RECENT_FILES, false
            // gives OFFLINE_FILES.
            listMode = getArguments().getBoolean(ARG_OPEN_RECENT_FILE) ? ListMode.RECENT_FILES :
                    ListMode.OFFLINE_FILES;
        }

        disposables = new io.reactivex.disposables.CompositeDisposable();
    }


    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onCreateView");
        }
        // Inflated with a null parent, so the root's own layout parameters come from the container
        // the fragment manager adds it to.
        View rootView = inflater.inflate(R.layout.attachment_list_fragment, null);

        listView = (SwipeableListView) ViewUtils.findRequiredViewIn(rootView, android.R.id.list);

        emptyView = ViewUtils.findRequiredViewIn(rootView, R.id.attachment_list_empty_view);
        emptyPanel = ViewUtils.findRequiredViewIn(emptyView, R.id.empty_view_panel);
        emptyImage = (ImageView) ViewUtils.findRequiredViewIn(emptyView, R.id.no_attachment_image);
        emptyTitle = (TextView) ViewUtils.findRequiredViewIn(emptyView, R.id.no_attachment_title);
        emptyText = (TextView) ViewUtils.findRequiredViewIn(emptyView, R.id.no_attachment_text);
        // The empty panel stays hidden until handleLoadFinished shows it, which it does only
        // outside search.
        emptyPanel.setVisibility(View.GONE);

        offlineFooter = ViewUtils.findRequiredViewIn(rootView, R.id.offline_view_footer);
        offlineFooterText = (TextView) ViewUtils.findRequiredViewIn(offlineFooter, R.id.offline_footer_text);

        setupTabs(rootView);

        // The bottom toolbar belongs to the host activity, not to this layout; createMenu,
        // prepareMenu and the toolbar helpers use it for the multi-select actions.
        toolbar = (Toolbar) activity.findViewById(R.id.bottom_toolbar);

        // Runs after offlineFooter is found; before that the method's null check makes it do
        // nothing.
        updateOfflineFooter();

        setupSearchViews(rootView);

        // Swipes are refused during multi-select; a completed swipe opens the action menu and
        // passes the row position on as the delay argument.
        listView.setCallback(new SwipeableListView.SwipeCallback() {
            @Override
            public void onSwipeComplete(View itemView, int position) {
                showSwipeMenu(itemView, position);
            }

            @Override
            public boolean canSwipe() {
                return !adapter.isSelectionMode();
            }
        });

        return rootView;
    }

    /**
     * The second argument is the swiped row's position and is only used as extra delay in
     * milliseconds for the two-pane popup; for example position 3 posts createView after 103 ms.
     * The single-pane sheet is created immediately.
     */
    void showSwipeMenu(View itemView, int delay) {
        UserActionTracker.trackUserEvent("AttachmentList Swipe");
        AttachmentListItem item = (AttachmentListItem) citrix.android.view.View.findViewById(itemView,
                R.id.attachment_list_item);
        // A row without the attachment item view gets no menu and leaves swipedItem unchanged.
        if (item == null) {
            return;
        }

        AnalyticsReporter.sendEvent("Gestures", "AttachmentSwipeForAction", null, -1, getActivity());

        swipedItem = item;
        View backgroundView = citrix.android.view.View.findViewById(itemView, R.id.backgroundSwipeView);
        // Both sheet kinds use this fragment as listener, so onPrepareActionSheetView,
        // onActionSheetOptionClick and onDismiss below serve either; the two-pane popup is
        // anchored to the row's background view and made non-cancelable.
        if (ViewUtils.isTwoPane(getActivity())) {
            actionSheet = new ChatBubblePopup(getActivity(), null, R.menu.attachment_list_swipe_options,
                    backgroundView, this);
            actionSheet.setCancelable(false);
            // Post the create action sheet to handler with a delay
            new Handler().postDelayed(() -> actionSheet.createView(), 100 + delay);
        } else {
            actionSheet = new DialogActionSheet(getActivity(), null, R.menu.attachment_list_swipe_options, this);
            actionSheet.createView();
        }
    }


    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onActivityCreated");
        }
        super.onMAMActivityCreated(savedInstanceState);

        ListView listView = this.listView;
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
        listView.setItemsCanFocus(false);
        // Single choice mode lets the list keep one checked row alongside the adapter's own
        // selection marking.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setDivider(null);

        listView.setEmptyView(emptyView);

        setListAdapter(adapter);
        setListAdapter(adapter);

        // restoreInstanceState reads the same bundle again, already read in onMAMCreate, and shows
        // the search options when a search was active.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }

        ViewUtils.notifyFragmentAttached(this);

        // If the host is in its own selection mode, its loading indicator is turned off here.
        if (selection.isSelectionMode()) {
            selection.setLoading(false);
        }

        // Rebuilds an active search from the saved encoded query: the field picks the radio button
        // and the text goes to the host; with empty or unparsable params the field stays ALL and
        // nothing is searched.
        if (isSearch) {
            AttachmentDownloader.SearchQuery.Parsed q = null;
            if (!TextUtils.isEmpty(searchParams)) {
                q = AttachmentDownloader.SearchQuery.parse(activity, searchParams);
            }
            AttachmentDownloader.SearchQuery.Field field = AttachmentDownloader.SearchQuery.Field.ALL;
            String text = null;
            if (q != null) {
                field = q.getField();
                text = q.getText();
            }

            if (!TextUtils.isEmpty(text)) {
                checkFilterRadio(field);
                search(text);
            }
        }

        // initLoader reuses an existing loader with the same id after a configuration change, so
        // the previous cursor is delivered instead of a new query; later changes go through
        // restartLoader.
        restartLoading(true);

        if (selection.getSelectedId() != -1) {
            selection.restoreSelection();
        }

        // setListMode selects the matching tab with the tab listener detached, so the restored
        // mode is shown without toggling it.
        setListMode(listMode);

        // Cleared after the first loader start so later restarts do not ask for expired offline
        // removal.
        firstLoad = false;
    }


    @Override
    public void onMAMStart() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onStart");
        }
        super.onMAMStart();
    }


    @Override
    public void onMAMResume() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onResume");
        }
        super.onMAMResume();

        resumed = true;
        // The policy may have changed while the fragment was in the background; on a change,
        // expired offline files are removed, rows are redrawn and the footer text is updated.
        int newDeletePeriod = EmailPolicyManager.getOfflineDocumentsDays(activity);
        if (newDeletePeriod != offlineDeletePeriod) {
            LogHelper.debug(TAG, "offlineAttachmentsDeletePeriod changed from " +
                    offlineDeletePeriod + " to " + newDeletePeriod);
            offlineDeletePeriod = newDeletePeriod;
            AttachmentUtilities.removeExpiredOfflineAttachments(activity);
            notifyDataChanged();
            updateOfflineFooter();
        }

        // The refresh runs 300 ms later through DelayedRefresh, which holds the fragment only
        // weakly so the posted runnable does not keep it alive.
        if (CommonUtils.shouldRefresh(getActivity())) {
            new Handler().postDelayed(new DelayedRefresh(this), 300);
        }
    }


    @Override
    public void onMAMPause() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onPause");
        }
        super.onMAMPause();
        resumed = false;
    }


    @Override
    public void onMAMStop() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onStop");
        }
        super.onMAMStop();
    }


    @Override
    public void onMAMDestroyView() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onDestroyView");
        }

        // Tracked background tasks are cancelled before the adapter is released and the detach is
        // reported.
        taskTracker.cancelAll();
        adapter.release();
        ViewUtils.notifyFragmentDetached(this);

        super.onMAMDestroyView();
    }


    @Override
    public void onMAMDestroy() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onDestroy");
        }
        // Matches the addListener call in onMAMCreate so the controller stops calling into this
        // fragment.
        messageStore.removeListener(observer);
        super.onMAMDestroy();
        // Disposing drops the pending attachment reads started by onDownloadComplete and
        // restoreAndOpen and any tasks added by AttachmentHandler.
        if ((disposables != null) && (!disposables.isDisposed())) {
            disposables.dispose();
        }
    }


    @Override
    public void onMAMDetach() {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onDetach");
        }
        super.onMAMDetach();
    }


    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " onSaveInstanceState");
        }
        super.onMAMSaveInstanceState(outState);

        // The adapter writes its own state into the same bundle, so its keys must not clash with
        // the STATE_ keys below.
        adapter.saveState(outState);
        outState.putBoolean(STATE_IS_SEARCH, isSearch);
        outState.putString(STATE_SEARCH_PARAMS, searchParams);
        outState.putSerializable(STATE_SWITCH_MODE, listMode);
        outState.putBoolean(STATE_IS_FIRST, firstLoad);
        outState.putSerializable(STATE_SORT_OPTION, sortOption);
        outState.putLong(STATE_CURRENT_DOWNLOADED_ATTACHMENT, downloadingAttachmentId);
    }

    /**
     * Called from onMAMActivityCreated with a saved bundle; besides reading the fields it shows
     * the search options when a search was active.
     */
    public void restoreInstanceState(Bundle state) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " restoreInstanceState");
        }
        readState(state);
        if (isSearch) {
            showSearchBar();
        }
    }

    /**
     * Shared by onMAMCreate and restoreInstanceState; a null bundle leaves every field unchanged.
     */
    private void readState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            adapter.restoreState(savedInstanceState);

            isSearch = savedInstanceState.getBoolean(STATE_IS_SEARCH);
            searchParams = savedInstanceState.getString(STATE_SEARCH_PARAMS);
            firstLoad = savedInstanceState.getBoolean(STATE_IS_FIRST);
            sortOption = (SortOption) savedInstanceState.getSerializable(STATE_SORT_OPTION);
            // Restoring the tracked id lets a download that finishes after recreation still open
            // or attach.
            downloadingAttachmentId = savedInstanceState.getLong(STATE_CURRENT_DOWNLOADED_ATTACHMENT);
        }
    }


    /**
     * Sort and search act only outside multi-select; the three handled items all return true even
     * when nothing ran, and other items return false so the host can handle them. search(null)
     * asks the host to start a search with no text.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UserActionTracker.trackMenuItem(item);

        switch (item.getItemId()) {
            case R.id.sort_icon:
                // Fall through
            case R.id.search:

                // Fall through
            case android.R.id.home: {
                if (item.getItemId() == R.id.sort_icon) {
                    if (canSort()) {
                        showSortDialog();
                    }
                } else if (item.getItemId() == R.id.search) {
                    if (canSearch()) {
                        search(null);
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        UserActionTracker.trackViewClick(view);
        AttachmentListItem item = (AttachmentListItem) citrix.android.view.View.findViewById(view,
                R.id.attachment_list_item);
        // In multi-select a tap only toggles the row's check; outside it, the row state decides
        // the action.
        if (adapter.isSelectionMode()) {
            adapter.toggleItem(item);
            // The host shows the new count; with the last row unchecked the multi-select ends.
            if (adapter.isSelectionMode()) {
                enterSelectionMode();
            } else {
                exitSelectionMode();
            }
        } else {
            // A tap on a downloading row stops it through handleItemClick; a not-downloaded or
            // failed row starts a download; a downloaded or info row is attached or opened
            // straight away.
            if (item.isDownloading()) {
                handleItemClick(item);
            } else if (item.isNotDownloaded() || item.isError()) {
                selectItem(item);
            } else if (item.isDownloaded() || item.isInfo()) {
                String actionName = citrix.android.content.Intent.getAction(getActivity().getIntent());
                // In the 'Attach from Attachments Repository' flow the attachment is
                // added to the mail directly instead of being opened.
                if ((actionName != null) && (actionName.equals(ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY))) {
                    //Attach to Mail
                    attachToMail(new long[] { item.attachment.getId() });
                } else {
                    //Open for view
                    selectAndOpen(item.attachment.getId());
                }
            } else {
                LogHelper.error(TAG, "Incorrect AttachmenetState id : " + item.attachment.getId());
            }
        }
    }


    /**
     * A long press starts multi-select only outside search and outside an existing multi-select,
     * and not during a swipe; while the list animates it returns false so the press is not
     * consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long l) {
        UserActionTracker.trackViewEvent(view);

        if (canAttachFromSwipe()) {
            AttachmentListItem item = (AttachmentListItem) citrix.android.view.View.findViewById(view,
                    R.id.attachment_list_item);
            if (item != null && !listView.isSwiping()) {
                if (listView.isAnimating()) {
                    return false;
                }

                adapter.toggleItem(item);
                enterSelectionMode();
                return true;
            }
        }

        return false;
    }


    /**
     * The arguments bundle captures mode, search query, expiry flag and sort option at the moment
     * of the call, so each change to those fields must be followed by a call here. Initial
     * construction uses initLoader to keep an existing loader; all later calls use restartLoader
     * to discard old results.
     */
    private void restartLoading(boolean initialConstruction) {
        if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
            LogHelper.debug("Email", this + " restartLoading");
        }

        LoaderManager lm = getLoaderManager();
        Bundle args = new Bundle();
        args.putBoolean("com.pelvaro.email.activity.AttachmentListAdapter.ARG_MODE_RECENT_FILES",
                listMode == ListMode.RECENT_FILES);
        args.putString("com.pelvaro.email.activity.AttachmentListAdapter.ARG_SEARCH_PARAM", searchParams);
        args.putBoolean("com.pelvaro.email.activity.AttachmentListAdapter.ARG_REMOVE_EXPIRED_OFFLINE_ATTACHMENTS",
                firstLoad);
        args.putSerializable("com.pelvaro.email.activity.AttachmentListAdapter.ARG_SORT_OPTION", sortOption);
        if (initialConstruction) {
            lm.initLoader(LOADER_ATTACHMENTS, args, loaderCallbacks);
        } else {
            lm.restartLoader(LOADER_ATTACHMENTS, args, loaderCallbacks);
        }
    }

    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleLoadFinished(loader, data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Builds the cursor loader for the list context's account id with the arguments from
            // restartLoading.
            switch (id) {
                case LOADER_ATTACHMENTS:
                    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
                        LogHelper.debug("Email", AttachmentListFragment.this + " onCreateLoader(messages)");
                    }
                    return AttachmentDownloader.createLoader(getActivity(), getAccountId(),
                            args);
            }
            throw new IllegalArgumentException("Incorrect loader id : " + id);
        }

        // Runs for each delivered cursor: the adapter gets it, an active multi-select is
        // reannounced to the host so its count matches, the host gets the row count, and the empty
        // view text follows the mode.
        public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
            switch (citrix.android.content.Loader.getId(loader)) {
                case LOADER_ATTACHMENTS:
                    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
                        LogHelper.debug("Email", AttachmentListFragment.this + " onLoadFinished(messages)");
                    }
                    adapter.swapCursor(data);

                    if (adapter.isSelectionMode()) {
                        enterSelectionMode();
                        notifyDataChanged();
                    }

                    selection.setItemCount(data.getCount());
                    updateEmptyView();
                    // The empty message is shown only outside search, so a search without results
                    // shows no panel.
                    if (isSearch) {
                        emptyPanel.setVisibility(View.GONE);
                    } else {
                        emptyPanel.setVisibility(View.VISIBLE);
                    }

                    // After a switch to offline files in two-pane layout, a selected id that is
                    // not in the new cursor, for example 42 when the offline list lacks it, resets
                    // the host selection; the flag is then cleared whatever the layout.
                    if (reloadOnResume) {
                        if (ViewUtils.isTwoPane(activity)) {
                            long attachmentId = selection.getSelectedId();
                            if ((attachmentId != -1)
                                    && (!AttachmentDownloader.containsId(data, attachmentId))) {
                                selection.reset();
                            }
                        }
                        reloadOnResume = false;
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            switch (citrix.android.content.Loader.getId(loader)) {
                case LOADER_ATTACHMENTS:
                    if (BuildFlags.IS_INTERNAL && Email.sendAccountsCheck) {
                        LogHelper.debug("Email", AttachmentListFragment.this + " onLoaderReset(messages)");
                    }
                    // Swapping in null makes the adapter drop the cursor the loader is about to
                    // close.
                    adapter.swapCursor(null);
                    break;
            }
        }

    };

    /**
     * The only place the arguments are set; getListContext, getAccountId and onMAMCreate read them
     * back and expect both keys.
     */
    public static AttachmentListFragment newInstance(ListContext params, boolean openRecentFiles) {
        AttachmentListFragment fragment = new AttachmentListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LIST_CONTEXT, params);
        args.putBoolean(ARG_OPEN_RECENT_FILE, openRecentFiles);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the arguments on every call, while getAccountId caches the parsed context in
     * listContext.
     */
    public ListContext getListContext() {
        return (ListContext) getArguments().getParcelable(ARG_LIST_CONTEXT);
    }

    public long getAccountId() {
        ensureListContext();
        return listContext.mAccountId;
    }

    /**
     * Lazily reads the list context from the arguments on first use.
     */
    private void ensureListContext() {
        if (listContext == null) {
            listContext = (ListContext) getArguments().getParcelable(ARG_LIST_CONTEXT);
        }
    }

    /**
     * Does nothing when the policy forbids offline files. Switching to offline sets reloadOnResume
     * so the next load can drop a stale two-pane selection; switching to recent resets the host
     * selection at once. The loader restarts with the new mode before the host is told.
     */
    private void toggleMode() {
        if (EmailPolicyManager.isOfflineDocumentsAllowed(activity)) {
            if (listMode == ListMode.RECENT_FILES) {
                listMode = ListMode.OFFLINE_FILES;
                reloadOnResume = true;
            } else {
                listMode = ListMode.RECENT_FILES;
                selection.reset(); // reset the selection
            }
            restartLoading(false);
            selection.setMode(listMode);
        }
    }

    /**
     * Guards against being called before onMAMCreateView; with a period of 30 the footer shows the
     * string formatted with 30, while 0 or less hides it.
     */
    @SuppressLint("StringFormatInvalid")
    private void updateOfflineFooter() {
        if (offlineFooter != null) {
            if (offlineDeletePeriod > 0) {
                offlineFooterText.setText(getString(R.string.offline_view_footer_text,
                        offlineDeletePeriod));
                offlineFooter.setVisibility(View.VISIBLE);
            } else {
                offlineFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the empty view's image and texts depend on the mode; its visibility is managed by the
     * list view and handleLoadFinished.
     */
    private void updateEmptyView() {
        if (listMode == ListMode.RECENT_FILES) {
            emptyImage.setImageResource(R.drawable.illustration_empty_graphics_no_attachment);
            emptyTitle.setText(R.string.no_recent_files_title);
            emptyText.setText(R.string.no_recent_files_text);
        } else {
            emptyImage.setImageResource(R.drawable.illustration_empty_graphics_no_offline_file);
            emptyTitle.setText(R.string.no_offline_files_title);
            emptyText.setText(R.string.no_offline_files_text);
        }
    }

    /**
     * Changing the filter radio re-runs the query with the current text only while a query is set;
     * the text is recovered by parsing searchParams.
     */
    private void setupSearchViews(View rootView) {
        searchOptions = ViewUtils.findRequiredViewIn(rootView, R.id.attachment_list_search_options);
        filterGroup = (RadioGroup) ViewUtils.findRequiredViewIn(rootView, R.id.search_filters);
        filterGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                UserActionTracker.trackRadioChange(radioGroup, id);
                if (!TextUtils.isEmpty(searchParams)) {
                    applySearchFilter(currentSearchText());
                }
            }
        );

        if (isSearch) {
            showSearchBar();
        } else {
            searchOptions.setVisibility(View.GONE);
        }
    }

    /**
     * The layout must supply exactly two tabs, both non-null, or setup throws; index 0 is bound to
     * recent files and index 1 to offline files.
     */
    private void setupTabs(View rootView) {
        switchTabs = (TabLayout) ViewUtils.findRequiredViewIn(rootView, R.id.attachment_switch_view);
        switchDivider = ViewUtils.findRequiredViewIn(rootView, R.id.switch_divider);
        if (switchTabs.getTabCount() != 2) {
            throw new IllegalArgumentException("Number of tabs should be 2, count : " +
                    switchTabs.getTabCount());
        }

        recentFilesTab = switchTabs.getTabAt(0);
        if (recentFilesTab == null) {
            throw new IllegalArgumentException("RecentFilesSwitch is null");
        }

        offlineFilesTab = switchTabs.getTabAt(1);
        if (offlineFilesTab == null) {
            throw new IllegalArgumentException("OfflineFilesSwitch is null");
        }

        switchTabs.addOnTabSelectedListener(this);
        // Asking for visible tabs still hides them when the policy forbids offline files.
        updateTabVisibility(true);
    }

    private boolean canSearch() {
        return !adapter.isSelectionMode();
    }

    private boolean canSort() {
        return !adapter.isSelectionMode();
    }

    /**
     * The text goes to the host, which drives the search UI; tabs hide during search so the mode
     * cannot change mid-search.
     */
    public void search(String text) {
        selection.setSearchText(text);
        updateTabVisibility(false);
    }

    /**
     * Only shows the filter options and marks the search active; the query itself arrives later
     * through applySearchFilter.
     */
    public void showSearchBar() {
        searchOptions.setVisibility(View.VISIBLE);
        isSearch = true;
    }

    public void hideSearchBar() {
        searchOptions.setVisibility(View.GONE);
        // When the check actually changes, the group's listener fires and, while searchParams is
        // still set, re-runs the query with the ALL field.
        filterGroup.check(R.id.all_filter);
        updateTabVisibility(true);
        isSearch = false;
    }

    /**
     * The checked radio picks the field, with ALL for all_filter or any other id. The loader
     * restarts only when the new query differs from the current one and at least one of them is
     * non-empty; null to an empty string, or the same query twice, does not reload.
     */
    public void applySearchFilter(String text) {
        AttachmentDownloader.SearchQuery.Field field = AttachmentDownloader.SearchQuery.Field.ALL;
        switch (filterGroup.getCheckedRadioButtonId()) {
            case R.id.from_filter:
                field = AttachmentDownloader.SearchQuery.Field.FROM;
                break;
            case R.id.name_filter:
                field = AttachmentDownloader.SearchQuery.Field.NAME;
                break;
            case R.id.subject_filter:
                field = AttachmentDownloader.SearchQuery.Field.SUBJECT;
                break;
        }
        final String query = AttachmentDownloader.SearchQuery.build(text, field);
        if ((!TextUtils.isEmpty(query) || (!TextUtils.isEmpty(searchParams)))
                && (!com.google.common.base.Objects.equal(query, searchParams))) {
            searchParams = query;
            restartLoading(false);
        }
    }

    /**
     * Inverse of the mapping in applySearchFilter; ALL and any unmatched field check all_filter.
     */
    private void checkFilterRadio(AttachmentDownloader.SearchQuery.Field field) {
        int id = R.id.all_filter;
        switch (field) {
            case NAME:
                id = R.id.name_filter;
                break;
            case FROM:
                id = R.id.from_filter;
                break;
            case SUBJECT:
                id = R.id.subject_filter;
                break;
        }

        RadioButton v = (RadioButton) ViewUtils.findRequiredViewIn(filterGroup, id);
        v.setChecked(true);
    }

    /**
     * Returning false leaves every touch to the list view's own handling, including swipes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Two-wheel sort picker: the first wheel chooses size, name or date by index 0, 1, 2, the
     * second chooses the direction index. The label arrays are read from the fragment's resources
     * when the dialog object is constructed.
     */
    class SortDialog extends Dialog {
        private String[] primaryOptions = getResources().getStringArray(
                R.array.attachment_sort_primary_options);
        private String[] nameSecondaryOptions = getResources().getStringArray(
                R.array.attachment_sort_secondary_options_for_name);
        private String[] sizeSecondaryOptions = getResources().getStringArray(
                R.array.attachment_sort_secondary_options_for_size);
        private String[] dateSecondaryOptions = getResources().getStringArray(
                R.array.attachment_sort_secondary_options_for_date);

        private CtxNumberPicker primaryPicker;
        private CtxNumberPicker secondaryPicker;

        SortDialog(Context context) {
            super(context);
        }


        /**
         * The title feature must be requested before setContentView, which Window requires. The
         * primary value is set before updateSecondaryPicker so the second wheel gets the labels
         * for the current sort. Two-pane shows a centered wrapped dialog; single pane docks it
         * full width at the bottom.
         */
        @Override
        public void show() {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(),
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.attachment_sort, null);
            primaryPicker = (CtxNumberPicker) citrix.android.view.View.findViewById(view, R.id.sortPrimaryOption);
            secondaryPicker = (CtxNumberPicker) citrix.android.view.View.findViewById(view, R.id.sortSecondaryOption);

            primaryPicker.setMinValue(0);
            primaryPicker.setMaxValue(primaryOptions.length - 1);
            primaryPicker.setDisplayedValues(primaryOptions);
            primaryPicker.setOnValueChangedListener(
                    (picker, oldVal, newVal) -> onPrimaryChanged(picker, oldVal, newVal)
            );
            primaryPicker.setValue(primaryIndexOf(sortOption));

            updateSecondaryPicker();

            View cancel = citrix.android.view.View.findViewById(view, R.id.cancel_button);
            cancel.setOnClickListener(v -> onCancelClicked(v));

            View done = citrix.android.view.View.findViewById(view, R.id.done_button);
            done.setOnClickListener(v -> onDoneClicked(v));

            setContentView(view);
            if (ViewUtils.isTwoPane(activity)) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.BOTTOM | Gravity.START | Gravity.END);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            super.show();
        }


        /**
         * Only the new primary value matters; the second wheel is rebuilt for it.
         */
        private void onPrimaryChanged(NumberPicker picker, int old, int value) {
            updateSecondaryPicker();
        }

        private void onCancelClicked(View v) {
            UserActionTracker.trackViewClick(v);
            dismiss();
        }

        /**
         * applySortOption reloads only when the choice differs from the current sort; the choice
         * is then reported to analytics and the dialog closed.
         */
        private void onDoneClicked(View v) {
            UserActionTracker.trackViewClick(v);
            applySortOption(selectedSortOption());
            logSortOption(selectedSortOption());
            dismiss();
        }

        /**
         * Primary 1 gives name labels, 0 size labels, any other value date labels. The second
         * wheel's value comes from the stored sortOption, not from its previous position, so with
         * NAME_Z_A current and the user moving to size, it shows index 1.
         */
        private void updateSecondaryPicker() {
            String[] data;
            if (primaryPicker.getValue() == 1) {
                data = nameSecondaryOptions;
            } else if (primaryPicker.getValue() == 0) {
                data = sizeSecondaryOptions;
            } else {
                data = dateSecondaryOptions;
            }
            secondaryPicker.setMinValue(0);
            secondaryPicker.setMaxValue(data.length - 1);
            secondaryPicker.setDisplayedValues(data);
            secondaryPicker.setValue(secondaryIndexOf(sortOption));
        }

        /**
         * Clears the fragment's reference so selectAndOpen does not try to dismiss a closed
         * dialog.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            sortDialog = null;
        }

        /**
         * The default branch covers DATE_OLDEST and DATE_NEWEST.
         */
        private int primaryIndexOf(SortOption option) {
            switch (option) {
                case SIZE_SMALLEST:
                case SIZE_LARGEST:
                    return 0;

                case NAME_A_Z:
                case NAME_Z_A:
                    return 1;

                default:
                    return 2;
            }
        }

        /**
         * SIZE_SMALLEST, NAME_A_Z and DATE_OLDEST give 0, every other option 1.
         */
        private int secondaryIndexOf(SortOption option) {
            switch (option) {
                case SIZE_SMALLEST:
                case NAME_A_Z:
                case DATE_OLDEST:
                    return 0;
                default:
                    return 1;
            }
        }

        /**
         * Inverse of the two index helpers: for example primary 2 with secondary 1 gives
         * DATE_NEWEST. A primary index outside 0 to 2 returns the current sort unchanged.
         */
        private SortOption selectedSortOption() {
            int primaryIdx = primaryPicker.getValue();
            int secondaryIdx = secondaryPicker.getValue();

            if (primaryIdx == 0) {
                if (secondaryIdx == 0) {
                    return SortOption.SIZE_SMALLEST;
                } else {
                    return SortOption.SIZE_LARGEST;
                }
            } else if (primaryIdx == 1) {
                if (secondaryIdx == 0) {
                    return SortOption.NAME_A_Z;
                } else {
                    return SortOption.NAME_Z_A;
                }
            } else if (primaryIdx == 2) {
                if (secondaryIdx == 0) {
                    return SortOption.DATE_OLDEST;
                } else {
                    return SortOption.DATE_NEWEST;
                }
            }
            return sortOption;
        }

        /**
         * A new SortDialog instance, stored in sortDialog, is used only to reach the index
         * helpers; one event reports the field (size, file name or date) and a second reports the
         * direction index.
         */
        private void logSortOption(SortOption option) {
            sortDialog = new SortDialog(activity);
            int primaryIdx = sortDialog.primaryIndexOf(option);
            switch (primaryIdx) {
                case 0:
                    AnalyticsReporter.sendEvent("AttachmentFolder", "AttachmentsRepositorySortOption",
                            "Sort By Size", -1, getActivity());
                    break;
                case 1:
                    AnalyticsReporter.sendEvent("AttachmentFolder", "AttachmentsRepositorySortOption",
                            "Sort By File Name", -1, getActivity());
                    break;
                case 2:
                    AnalyticsReporter.sendEvent("AttachmentFolder", "AttachmentsRepositorySortOption",
                            "Sort By Date Received", -1, getActivity());
                    break;
            }
            int secondaryIdx = sortDialog.secondaryIndexOf(option);
            switch (secondaryIdx) {
                case 0:
                    AnalyticsReporter.sendEvent("AttachmentFolder", "AttachmentsRepositorySortOrder",
                            "Sort By Ascending", -1, getActivity());
                    break;
                case 1:
                    AnalyticsReporter.sendEvent("AttachmentFolder", "AttachmentsRepositorySortOrder",
                            "Sort By Descending", -1, getActivity());
                    break;
            }
        }
    }


    /**
     * The failure reason goes straight to MessageDialogFragment, which is shown on the activity's
     * fragment manager.
     */
    @Override
    public void onDownloadError(int reason) {
        MessageDialogFragment.create(activity, reason).show(activity.getFragmentManager(), null);
    }

    /**
     * Only the option goes to the host; the activity is then asked to rebuild its options menu.
     */
    @Override
    public void onSortChanged(int sortOption, int sortOrder)  {
        selection.setSortType(sortOption);
        activity.invalidateOptionsMenu();
    }

    /**
     * Only the download this fragment started counts. When it also matches pendingOpenId, the
     * attachment row is re-read on an io thread and opened in an external app on the main thread;
     * otherwise the same attach-or-open choice as a tap applies. While paused nothing happens, and
     * in every case the tracked id returns to -1 so a repeated event is ignored.
     */
    @Override
    public void onDownloadComplete(final long attachmentId) {
        if (attachmentId != downloadingAttachmentId) {
            return;
        }

        if (resumed) {
            if (downloadingAttachmentId == pendingOpenId) {
                // The activity is captured into a local so the async open uses the instance
                // present when the download finished.
                final Activity hostActivity = activity;
                disposables.add(io.reactivex.Single.fromCallable(() -> EmailContent.Attachment.
                        restoreAttachmentWithId(hostActivity, attachmentId))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.observers.DisposableSingleObserver() {
                            @Override
                            public void onSuccess(Object attachment) {
                                openAttachment((EmailContent.Attachment) attachment);
                            }

                            public void openAttachment(EmailContent.Attachment attachment) {
                                openWithExternalApp(hostActivity, attachment);
                            }

                            @Override
                            public void onError(Throwable ex) {
                                LogHelper.error(TAG,
                                        "Failed to restore attachment with ID" +
                                                attachmentId + ex.getMessage());
                            }
                        }));
                // Cleared once the open is queued, so a later download of the same id follows the
                // normal path.
                pendingOpenId = -1L;
            } else {
                String actionName = citrix.android.content.Intent.getAction(getActivity().getIntent());
                if ((actionName != null) && (actionName.equals(ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY))) {
                    //Attach to Mail
                    attachToMail(new long[] { attachmentId });
                } else {
                    //Open for view
                    selectAndOpen(attachmentId);
                }
            }
        } else {
            LogHelper.info(TAG, "Not opening attachment as fragment is in background");
        }

        downloadingAttachmentId = -1L;
    }

    /**
     * Scans only the child views currently attached to the list; getChildAt returns null past the
     * last child, so an attachment whose row is scrolled off screen gives null even when it is in
     * the cursor.
     */
    @Override
    public AttachmentListItem findItem(long attachmentId) {
        if (listView != null) {
            int listCount = listView.getCount();
            View attachmentView = null;
            AttachmentListItem itemView = null;
            EmailContent.Attachment attachment = null;
            for (int i = 0; i < listCount; i++) {
                attachmentView = listView.getChildAt(i);
                if (attachmentView != null) {
                    attachmentView = citrix.android.view.View.findViewById(attachmentView, R.id.attachment_list_item);
                    if (attachmentView != null && attachmentView instanceof AttachmentListItem) {
                        itemView = (AttachmentListItem) attachmentView;
                        attachment = itemView.attachment;
                        if (attachment != null) {
                            if (attachment.getId() == attachmentId) {
                                return itemView;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Marks the attachment in the adapter and passes its id to the host as the focused id. In
     * landscape, the visible rows are redrawn so only the row with this id appears selected. Any
     * open action sheet or sort dialog is then dismissed.
     */
    private void selectAndOpen(long id) {
        adapter.selectAttachment(id);
        selection.setFocusedId(id);
        if (isTablet()) {
            int listCount = listView.getCount();
            View attachmentView = null;
            AttachmentListItem itemView = null;
            EmailContent.Attachment attachment = null;
            for (int i = 0; i < listCount; i++) {
                attachmentView = listView.getChildAt(i);
                if (attachmentView != null) {
                    attachmentView = citrix.android.view.View.findViewById(attachmentView, R.id.attachment_list_item);
                    if (attachmentView != null && attachmentView instanceof AttachmentListItem) {
                        itemView = (AttachmentListItem) attachmentView;
                        attachment = itemView.attachment;
                        itemView.setSelected(attachment.getId() == id);
                    }
                }
            }
        }

        if (actionSheet != null) {
            actionSheet.dismiss();
        }

        if (sortDialog != null) {
            sortDialog.dismiss();
        }
    }

    /**
     * Checks run in order: offline marks the row failed with IO_ERROR, too little space for mSize
     * marks it DEVICE_STORAGE_FULL, otherwise the id is tracked, the row shows progress and a
     * one-item download is queued. A tracked id is what lets onDownloadComplete open the file.
     */
    private void selectItem(AttachmentListItem item) {
        EmailContent.Attachment attachment = item.attachment;
        if (!UserContext.isOnline(activity)) {
            adapter.markFailed(attachment.getId(), AttachmentDownloader.FailureReason.IO_ERROR);
        } else if (!AttachmentUtilities.hasFreeSpace(getActivity(), attachment.mSize)) {
            adapter.markFailed(attachment.getId(), AttachmentDownloader.FailureReason.DEVICE_STORAGE_FULL);
        } else {
            downloadingAttachmentId = attachment.getId();
            item.startDownload();
            ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>(1);
            attachments.add(attachment);
            messageStore.download(attachments);
        }
    }

    /**
     * A tap on a downloading row stops it: an offline attachment is removed from offline storage,
     * and a download the service still runs is cancelled. The row is reset either way, and the
     * tracked id is cleared if it matches so the completion will not open anything.
     */
    private void handleItemClick(AttachmentListItem item) {
        EmailContent.Attachment attachment = item.attachment;
        if (attachment.mIsOffline) {
            removeOffline(new long[] { attachment.getId() });
        } else if (AttachmentDownloadService.isDownloading(attachment.getId())) {
            if (Email.sendAccountsCheck) {
                LogHelper.debug(TAG, "Download attachment stopped");
            }
            ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>(1);
            attachments.add(attachment);
            messageStore.cancelDownload(attachments);
        }

        item.resetDownload();
        if (downloadingAttachmentId == attachment.getId()) {
            downloadingAttachmentId = -1L;
        }
    }

    /**
     * Long-press multi-select is allowed only outside search and outside an existing multi-select.
     */
    private boolean canAttachFromSwipe() {
        return !isSearch && !adapter.isSelectionMode();
    }

    /**
     * The adapter's selection is cleared before the menu is invalidated so menu rebuilding sees no
     * multi-select. The footer returns only when the period is above 0, and the tabs return
     * subject to the policy.
     */
    public void exitSelectionMode() {
        adapter.clearSelection();
        activity.invalidateOptionsMenu();
        selection.clearSelection();

        if (offlineDeletePeriod > 0) {
            offlineFooter.setVisibility(View.VISIBLE);
        }
        updateTabVisibility(true);
    }

    /** Whether rows are checked in a multi-select. */
    boolean isInSelection() {
        return adapter.isSelectionMode();
    }

    /**
     * Marks every row as selected in the adapter.
     */
    public void refreshSelection() {
        adapter.selectAll();
    }

    /**
     * Also called after each toggle while selecting, so the host always receives the current id
     * list; the footer and tabs hide while selecting.
     */
    public void enterSelectionMode() {
        UserActionTracker.trackUserEvent("AttachmentList Long press. Starting multiple selection mode");
        selection.setSelectedIds(adapter.getSelectedIds());
        activity.invalidateOptionsMenu();
        offlineFooter.setVisibility(View.GONE);
        updateTabVisibility(false);
    }

    /**
     * Sets up the action menu for the current mode.
     * @return always true
     */
    public boolean createMenu(MenuInflater inflater, Menu menu) {
        if (adapter.isSelectionMode()) {
            // In multi-select the contextual menu lives in the bottom toolbar, not in the passed
            // menu; its action views get click listeners here, while the edit-offline listener is
            // set in prepareMenu because it depends on the selection.
            setSortOrderSetting(R.menu.attachment_list_cab_options);

            Menu contextualMenu = toolbar.getMenu();

            MenuItem attachMenuItem = contextualMenu.findItem(R.id.attach);
            attachActionView = attachMenuItem.getActionView();
            // Attach, save and delete each route the checked ids through one helper, which also
            // ends the multi-select.
            attachActionView.setOnClickListener(itemView -> {
                UserActionTracker.trackUserEvent("AttachmentList Attach to Mail");
                attachSwipedItem();
            });

            MenuItem saveItem = contextualMenu.findItem(R.id.saveOffline);
            saveOfflineActionView = saveItem.getActionView();
            saveOfflineActionView.setOnClickListener(itemView -> {
                UserActionTracker.trackUserEvent("AttachmentList Save for Offline Access");
                saveSwipedOffline();
            });

            MenuItem deleteItem = contextualMenu.findItem(R.id.deleteView);
            View deleteView = deleteItem.getActionView();
            deleteView.setOnClickListener(itemView -> {
                UserActionTracker.trackViewClick(itemView);
                removeSwipedOffline();
            });

            MenuItem editOfflineItem = contextualMenu.findItem(R.id.editOfflineAccess);
            editOfflineActionView = editOfflineItem.getActionView();

            return true;
        } else {
            // Outside multi-select the toolbar is cleared and the files menu is inflated into the
            // passed menu.
            hideActionMenu();
            menu.clear();
            inflater.inflate(R.menu.files_menu_option, menu);
            return true;
        }
    }

    /**
     * Updates the menu at runtime, e.g. enables or removes items in selection mode.
     * @return true in selection mode
     */
    public boolean prepareMenu(Menu menu) {
        if (adapter.isSelectionMode()) {
            Menu contextualMenu = toolbar.getMenu();

            // When offline documents are forbidden or the host has its own selection mode, all
            // three offline items go; in host selection mode attach is also disabled while nothing
            // is checked.
            if (!EmailPolicyManager.isOfflineDocumentsAllowed(activity)
                    || selection.isSelectionMode()) {
                contextualMenu.removeItem(R.id.saveOffline);
                contextualMenu.removeItem(R.id.deleteView);
                contextualMenu.removeItem(R.id.editOfflineAccess);

                if (selection.isSelectionMode()) {
                    if (adapter.getSelectionCount() == 0) {
                        if (attachActionView != null) {
                            attachActionView.setEnabled(false);
                        }
                    }
                }
            } else {
                // With nothing checked, delete and edit go, and attach and save are disabled but
                // kept.
                if (adapter.getSelectionCount() == 0) {
                    contextualMenu.removeItem(R.id.deleteView);
                    contextualMenu.removeItem(R.id.editOfflineAccess);

                    if (attachActionView != null) {
                        attachActionView.setEnabled(false);
                    }
                    if (saveOfflineActionView != null) {
                        saveOfflineActionView.setEnabled(false);
                    }
                } else {
                    // The selection state decides the offline items: all offline and all
                    // downloadable keeps only edit, all offline keeps delete, all downloadable
                    // keeps save, and a mixed selection keeps all three.
                    AttachmentDownloader.SelectionState state = adapter.getSelectionState();

                    Resources resources =
                            citrix.android.app.Activity.getResources(activity);
                    String removeFromOffline = resources
                            .getString(R.string.remove_offline_action);

                    editOfflineActionView.setOnClickListener(v -> {
                        UserActionTracker.trackViewClick(v);
                        showEditOfflineMenu(v, removeFromOffline);
                    });

                    if (state.isAllOffline() && state.isAllDownloadable()) {
                        contextualMenu.removeItem(R.id.deleteView);
                        contextualMenu.removeItem(R.id.saveOffline);
                    } else if (state.isAllOffline()) {
                        contextualMenu.removeItem(R.id.saveOffline);
                        contextualMenu.removeItem(R.id.editOfflineAccess);
                    } else if (state.isAllDownloadable()) {
                        contextualMenu.removeItem(R.id.deleteView);
                        contextualMenu.removeItem(R.id.editOfflineAccess);
                    }
                }
            }

            // The dummy item is only kept on a single pane with exactly two items and no menu key
            if (ViewUtils.isTwoPane(getActivity()) || contextualMenu.size() != 2
                    || ViewUtils.hasMenuKey(getActivity())) {
                contextualMenu.removeItem(R.id.dummy);
            }
            return true;
        } else {
            // Outside multi-select prepareMenu returns false; during search it removes the search
            // and sort items.
            if (isSearch) {
                // Remove search and sort icons while on search mode
                menu.removeItem(R.id.search);
                menu.removeItem(R.id.sort_icon);
            }
            return false;
        }
    }

    private void saveSwipedOffline() {
        // The checked ids are read before exitSelectionMode clears them, since the argument is
        // evaluated first.
        attachLongIds(adapter.getCheckedIds());
        exitSelectionMode();
    }

    private void attachSwipedItem() {
        // The multi-select ends first, so the host takes the ids as ones to attach, not as a count.
        long[] ids = adapter.getCheckedIds();
        exitSelectionMode();
        attachToMail(ids);
    }

    private void removeSwipedOffline() {
        // The checked ids go to saveOfflineWithCheck, which asks for confirmation when needed and
        // then removes them from offline storage.
        saveOfflineWithCheck(adapter.getCheckedIds());
        exitSelectionMode();
    }

    /**
     * Popup anchored to the edit action view; its remove item is retitled with the passed string,
     * and its two options call the same helpers as the toolbar actions.
     */
    private void showEditOfflineMenu(View anchorView, final String offlineStr) {
        ViewUtils.createPopup(getActivity(),
                R.menu.edit_offline_access_menu, null, anchorView, new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onPrepareActionSheetView(Menu menu) {
                        MenuItem item = menu.findItem(R.id.removeOffline);
                        if (item != null) {
                            item.setTitle(offlineStr);
                        }
                    }


                    @Override
                    public void onActionSheetOptionClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.saveOffline:
                                saveSwipedOffline();
                                break;

                            case R.id.removeOffline:
                                removeSwipedOffline();
                                break;
                        }
                    }


                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * Called when either sheet closes: the swiped row slides back and both references clear, so
     * later callbacks from a stale sheet return early.
     */
    @Override
    public void onDismiss() {
        listView.resetSwipe();
        swipedItem = null;
        actionSheet = null;
    }

    /**
     * When offline documents are allowed and the host is not selecting, only the option that fits
     * the row's state remains (remove for an offline file, save otherwise); else both go. Event
     * rows keep only "view original event", other rows only "view original email".
     */
    @Override
    public void onPrepareActionSheetView(Menu menu) {
        if (swipedItem == null) {
            return;
        }

        EmailContent.Attachment attachment = swipedItem.attachment;

        if (EmailPolicyManager.isOfflineDocumentsAllowed(activity) &&
                !selection.isSelectionMode()) {
            if (attachment.mIsOffline) {
                menu.removeItem(R.id.saveOffline);
            } else {
                menu.removeItem(R.id.removeOffline);
            }
        } else {
            menu.removeItem(R.id.saveOffline);
            menu.removeItem(R.id.removeOffline);
        }

        if (swipedItem.isEvent()) {
            menu.removeItem(R.id.viewOriginalEmail);
        } else {
            menu.removeItem(R.id.viewOriginalEvent);
        }
    }

    /**
     * The remove option calls saveSingleOffline, which removes the file from offline storage.
     * "Open elsewhere" opens a local file at once; otherwise it queues a download and sets both
     * tracked ids so onDownloadComplete opens it externally.
     */
    @Override
    public void onActionSheetOptionClick(MenuItem item) {
        UserActionTracker.trackMenuItem(item);
        if (swipedItem == null) {
            return;
        }

        EmailContent.Attachment attachment = swipedItem.attachment;

        switch (item.getItemId()) {
            case R.id.viewOriginalEmail:
                markMessageRead(attachment);
                break;

            case R.id.viewOriginalEvent:
                viewOriginalEvent(attachment.mEventId);
                break;

            case R.id.removeOffline:
                saveSingleOffline(attachment);
                break;

            case R.id.openElsewhere:
                if (CommonUtils.attachmentExists(getActivity(), attachment)) {
                    openWithExternalApp(activity, attachment);
                } else {
                    ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>(1);
                    attachments.add(attachment);
                    messageStore.download(attachments);
                    downloadingAttachmentId = attachment.getId();
                    pendingOpenId =  attachment.getId();
                }
                break;

            case R.id.attachToMail:
                attachToMail(new long[] { attachment.getId() });
                break;

            case R.id.saveOffline:
                ArrayList<EmailContent.Attachment> attachments = new ArrayList<>();
                attachments.add(attachment);
                saveAttachments(attachments);
                break;
        }
    }

    /**
     * Reads the attachment row on an io thread and starts AttachmentHandler on the main thread
     * with the shared callbacks; the subscription is held in disposables and errors are only
     * logged.
     */
    protected void restoreAndOpen(final long attachmentId) {
        disposables.add(io.reactivex.Single.fromCallable(() -> EmailContent.Attachment.
                restoreAttachmentWithId(activity, attachmentId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object attachment) {
                        openAttachment((EmailContent.Attachment) attachment);
                    }

                    public void openAttachment(EmailContent.Attachment attachment) {
                        AttachmentInfo info = new AttachmentInfo(activity, attachment);
                        AttachmentHandler.start(activity, info, attachmentCallbacks);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LogHelper.error(TAG, "Failed to restore attachment with ID" +
                                attachmentId + ex.getMessage());
                    }
                }));
    }

    /**
     * Reports the MIME type to analytics, then opens the file with the options from getMediaList,
     * so the attach option follows the same intent rule as elsewhere.
     */
    private void openWithExternalApp(Activity activity, EmailContent.Attachment attachment) {
        AnalyticsReporter.sendEvent("AttachmentView", "OpenWith.AttachmentListSwipe",
                attachment.mMimeType, -1, activity);

        AttachmentInfo info = new AttachmentInfo(activity, attachment);
        AttachmentActions.openAttachment(activity, attachment.getId(), attachment.mFileName,
                attachment.mContentUri, attachment.mMimeType, attachmentCallbacks.getMediaList(info));
    }

    /**
     * Shows the message the attachment belongs to.
     */
    private void markMessageRead(EmailContent.Attachment attachment) {
        long messageId = attachment.mMessageKey;
        selection.setMessageKey(messageId);
    }

    /**
     * Shows the event the attachment belongs to.
     */
    private void viewOriginalEvent(long eventId) {
        selection.setSelectedAttachment(eventId);
    }

    /**
     * Loads the attachments with the given ids and saves them for offline access.
     * @param attachments attachment ids
     */
    private void attachLongIds(long[] attachments) {
        // Null or empty input starts no task.
        if ((attachments != null) && (attachments.length != 0)) {
            new BackgroundTask<Void, Void, ArrayList<EmailContent.Attachment>>(taskTracker) {

                /**
                 * Query all attachments with the given IDs and returns an array of Attachments
                 */
                @Override
                protected ArrayList<EmailContent.Attachment> doInBackground(Void... params) {
                    ArrayList<EmailContent.Attachment> atts = new ArrayList<EmailContent.Attachment>();
                    // The ids become an IN clause through CommonUtils.toSqlLongInList; ids with no
                    // matching row are simply absent from the result.
                    String selection = "_id IN " + CommonUtils.toSqlLongInList(attachments);
                    Cursor c = citrix.android.content.ContentResolver.query(citrix.android.app.Activity
                                    .getContentResolver(activity), EmailContent.Attachment.CONTENT_URI,
                            EmailContent.Attachment.CONTENT_PROJECTION, selection, null, null);
                    // A null cursor yields an empty list, which saveAttachments then ignores.
                    if (c != null) {
                        try {
                            while (c.moveToNext()) {
                                final EmailContent.Attachment attachment = new EmailContent.Attachment();
                                attachment.restore(c);
                                atts.add(attachment);
                            }
                        } finally {
                            c.close();
                        }
                    }
                    return atts;
                }

                // The loaded list goes through saveAttachments, so age, space and size checks
                // apply to every batch.
                @Override
                protected void onPostExecute(ArrayList<EmailContent.Attachment> attachments) {
                    super.onPostExecute(attachments);
                    saveAttachments(attachments);
                }

            }.execute();
        } else {
            return;
        }
    }

    /**
     * Checks the age limit and free space, then saves the attachments for offline access.
     */
    void saveAttachments(ArrayList<EmailContent.Attachment> attachments) {
        if ((attachments == null) || (attachments.size() == 0)) {
            return;
        }

        boolean shouldWarn = false,
                showCannotSaveWarning = false;

        // The loop stops at the first attachment outside the age limit, so one old file blocks the
        // whole batch.
        for (EmailContent.Attachment attachment : attachments) {
            AttachmentInfo info = new AttachmentInfo(getContext(), attachment);
            showCannotSaveWarning = !AttachmentActions.isWithinAgeLimit(getActivity(),
                    info.isOffline(), info.timestamp);
            if(showCannotSaveWarning) {
                break;
            }
        }

        if (showCannotSaveWarning) {
            Resources resources = citrix.android.app.Activity.getResources(activity);
            int attachmentsCount = attachments.size();
            // Title and text use plurals by batch size, and the text also receives the offline
            // period in days.
            String title = resources.getQuantityString(R.plurals.cannot_save_attachment_dialog_title, attachmentsCount);
            String text = resources.getQuantityString(R.plurals.cannot_save_attachment_dialog_text, attachmentsCount, offlineDeletePeriod);

            CommonUtils.showAlertDialog(activity, title, text, null,
                    null, null, getString(android.R.string.ok), null);
            Logger2.log(title + ": " + text);
        } else {
            // Sums only files that are neither offline nor on disk; for example 2 MB and 5 MB
            // files where the 5 MB one exists locally give 2 MB.
            long estimatedSize = 0;
            for (EmailContent.Attachment attachment : attachments) {
                if (attachment == null) {
                    continue;
                }

                //only interested in attachments which does not have the file locally
                if (!attachment.mIsOffline && !CommonUtils.attachmentExists(activity, attachment)) {
                    estimatedSize += attachment.mSize;
                }
            }

            // When that estimate does not fit in free space, a storage-full alert appears and
            // nothing is saved.
            if ((estimatedSize > 0) && (!AttachmentUtilities.hasFreeSpace(activity,
                    estimatedSize))) {
                CommonUtils.showAlertDialog(activity,
                        getString(R.string.attachment__download_error_storage_full_title),
                        getString(R.string.attachment__download_error_storage_full_message),
                        null, null, null, getString(android.R.string.ok), null);
                Logger2.log(getString(R.string.attachment__download_error_storage_full_title) + ": "
                        + getString(R.string.attachment__download_error_storage_full_message));
            } else {
                // If all the attachments are offline or available locally, then no need to show the
                // warning to the user of a large file download.
                shouldWarn = CommonUtils.shouldWarnStorage(activity) && (estimatedSize > 0);

                // With a warning due, saving happens only from the confirmation popup's save
                // option; without one it happens immediately.
                if (shouldWarn) {
                    saveForOfflineConfirm(estimatedSize, () -> {
                        saveOffline(attachments);
                    });
                }

                if (!shouldWarn) {
                    saveOffline(attachments);
                }
            }
        }
    }

    /**
     * Ids keep the list order; the analytics value is the attachment count.
     */
    private void saveOffline(ArrayList<EmailContent.Attachment> attachments) {
        long ids[] = new long[attachments.size()];
        for (int i = 0; i < attachments.size(); i++) {
            ids[i] = attachments.get(i).getId();
        }
        AnalyticsReporter.sendEvent("AttachmentView", "AttachmentListSwipe", "AttachmentSaveOffline",
                attachments.size(), getContext());
        messageStore.saveOffline(ids);
    }

    /**
     * Action run only after the user confirms in a dialog or popup.
     */
    private interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Removes one attachment from offline storage; when its mMessageKey is -1 the removal waits
     * for the confirmation dialog, otherwise it happens at once. A null attachment does nothing.
     */
    private void saveSingleOffline(EmailContent.Attachment attachment) {
        if (attachment != null) {
            if (attachment.mMessageKey == -1L) {
                confirmRemoveOffline(() -> {
                    removeOffline(new long[] { attachment.getId() });
                });
            } else {
                removeOffline(new long[] { attachment.getId() });
            }
        }
    }

    /**
     * Loads the attachments for the ids, and if any is offline with mMessageKey -1, one
     * confirmation covers the whole batch; otherwise all ids are removed directly.
     */
    private void saveOfflineWithCheck(final long ids[]) {
        new AttachmentUtilities.AttachmentLoadTask(activity, attachments -> {
            boolean removeWithBody = false;
            Iterator<?> iterator = attachments.iterator();
            while (iterator.hasNext()) {
                EmailContent.Attachment attachment = (EmailContent.Attachment) iterator.next();
                if (attachment.mIsOffline && attachment.mMessageKey == -1L) {
                    removeWithBody = true;
                    break;
                }
            }
            if (removeWithBody) {
                confirmRemoveOffline(() -> {
                    removeOffline(ids);
                });
            } else {
                removeOffline(ids);
            }
        }, ids).execute();
    }

    /**
     * The positive button runs the callback and then dismisses; with a null callback it does
     * neither. The negative button only dismisses.
     */
    private void confirmRemoveOffline(final ConfirmCallback callback) {
        CommonUtils.showAlertDialog(activity,
                getString(R.string.remove_offline_attachment_warning_title),
                getString(R.string.remove_offline_attachment_warning_message),
                (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                        dialog.dismiss();
                    }
                }, (dialog, which) -> {
                    dialog.dismiss();
                }, null, getString(R.string.remove_offline_confirm_text),
                getString(android.R.string.cancel));
    }

    /**
     * The analytics value is the number of ids removed.
     */
    private void removeOffline(final long ids[]) {
        AnalyticsReporter.sendEvent("AttachmentView", "AttachmentListSwipe", "AttachmentRemoveOffline",
                ids.length, getContext());
        messageStore.removeOffline(ids);
    }

    private void attachToMail(long ids[]) {
        // The host receives the ids as attachments to add to a mail.
        selection.setSelectedIds(ids);
    }


    /**
     * Each call builds a new dialog and stores it in sortDialog, so selectAndOpen can dismiss it.
     */
    void showSortDialog() {
        sortDialog = new SortDialog(activity);
        sortDialog.show();
    }

    /**
     * Choosing the current option again neither saves the preference nor reloads the list.
     */
    void applySortOption(SortOption option) {
        if (option != sortOption) {
            sortOption = option;
            accountStore.setAttachmentListSortOrder(sortOption.getCode());
            restartLoading(false);
        }
    }

    /**
     * Returns the text part of the encoded query, or null when there is no query or it does not
     * parse.
     */
    private String currentSearchText() {
        if (!TextUtils.isEmpty(searchParams)) {
            AttachmentDownloader.SearchQuery.Parsed q = AttachmentDownloader.SearchQuery.parse(activity, searchParams);
            if (q != null) {
                return q.getText();
            }
        }
        return null;
    }

    /**
     * The title shows the formatted download size; only the save option runs the callback, and
     * dismissing the popup runs nothing.
     */
    private void saveForOfflineConfirm(long size, final ConfirmCallback callback) {
        String title = getString(R.string.save_for_offline_access_confirmation_header,
                ViewUtils.formatFileSize(activity, size));
        ViewUtils.createPopup(activity,
                R.menu.save_for_offline_access_confirmation_menu, title, null,
                new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onPrepareActionSheetView(Menu menu) {
                    }

                    @Override
                    public void onActionSheetOptionClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.saveOffline:
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * Holds the fragment weakly; if it has been collected by run time, the refresh is skipped.
     */
    static class DelayedRefresh implements Runnable {
        WeakReference<AttachmentListFragment> activityRef;

        DelayedRefresh(AttachmentListFragment fragment){
            activityRef = new WeakReference<AttachmentListFragment>(fragment);
        }

        @Override
        public void run() {
            AttachmentListFragment fragment = activityRef.get();
            if(fragment !=null) {
                 fragment.adapter.reload();
            }
        }
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Fixed to false and passed to the adapter constructor.
     */
    private boolean isAccountPicker() {
        return false;
    }

    /**
     * Based on orientation: a landscape phone counts, a portrait tablet does not.
     */
    public boolean isTablet() {
        return ViewUtils.isLandscape(activity);
    }

    public boolean isRecentMode() {
        return listMode == ListMode.RECENT_FILES;
    }

    /**
     * Multi-select ends before the switch so no checked rows carry into the other mode. toggleMode
     * flips the mode rather than reading the tab, which relies on setListMode keeping tab and mode
     * in step.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab == offlineFilesTab) {
            UserActionTracker.trackUserEvent("AttachmentList Switched to Offline Files");
        } else {
            UserActionTracker.trackUserEvent("AttachmentList Switched to Recent Files");
        }

        if (adapter.isSelectionMode()) {
            exitSelectionMode();
        }
        toggleMode();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    /**
     * The tab listener is detached around select(), or the programmatic selection would reach
     * onTabSelected and toggleMode would flip the mode back.
     */
    public void setListMode(ListMode listMode) {
        this.listMode = listMode;
        switchTabs.removeOnTabSelectedListener(this);
        if (this.listMode == ListMode.OFFLINE_FILES) {
            offlineFilesTab.select();
        } else {
            recentFilesTab.select();
        }
        switchTabs.addOnTabSelectedListener(this);
    }

    /**
     * The policy overrides the request: with offline documents forbidden, tabs and divider stay
     * hidden.
     */
    private void updateTabVisibility(boolean visible) {
        if (!EmailPolicyManager.isOfflineDocumentsAllowed(activity)) {
            visible = false;
        }
        switchTabs.setVisibility(visible ? View.VISIBLE : View.GONE);
        switchDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSortOrderSetting(int menuResId) {
        ToolbarUtils.showMenu(toolbar, menuResId);
    }

    private void hideActionMenu() {
        ToolbarUtils.clearMenu(toolbar);
    }

    public void setSelection(ListSelection selection) {
        // Passing null restores the no-op listener, so the fragment never holds a null selection.
        this.selection = selection == null ? EmptyListFragmentListener.EMPTY : selection;
    }

    /**
     * No-op implementation of the {@link ListSelection} interface.  We set this for the fragment
     * when we don't want to react to the callbacks.
     */
    static class EmptyListFragmentListener implements ListSelection {
        public static final ListSelection EMPTY = new EmptyListFragmentListener();

        @Override
        public void setMode(ListMode listMode) {
        }

        @Override
        public boolean isSelectionMode() {
            return false;
        }

        @Override
        public void setSortType(int type) {
        }

        @Override
        public void setIndex(int index) {
        }

        @Override
        public void setMessageKey(long messageId) {
        }

        @Override
        public void setItemCount(int count) {
        }

        @Override
        public void setFocusedId(long focusedItemId) {
        }

        @Override
        public void setLoading(boolean loading) {
        }

        /**
         * -1 is the no-selection value, so the fragment skips restoreSelection and stale-selection
         * checks.
         */
        @Override
        public long getSelectedId() {
            return -1;
        }

        @Override
        public void setSelectedAttachment(long objectId) {

        }

        @Override
        public void reset() {
        }

        @Override
        public void setSelectedIds(long[] checkedIds) {
        }

        @Override
        public void setSearchText(String searchParams) {

        }

        @Override
        public void clearSelection() {
        }

        @Override
        public void restoreSelection() {

        }
    }

    /**
     * Each controller event updates one attachment row's status in the adapter.
     */
    private class MailboxChangeListener extends AttachmentController.Listener {

        @Override
        public synchronized void onMessageEvent(AuthFailure authFailure, long accountId,
                long messageId, long attachmentId, int status) {
            adapter.updateStatus(authFailure, attachmentId, status);
        }
    }

    /**
    * Callback methods for Attachment Downloads
    */
    AttachmentHandler.AttachmentListener attachmentCallbacks = new AttachmentHandler.AttachmentListener() {
        @NonNull
        @Override
        public ArrayList<AttachmentOption> getMediaList(@NonNull AttachmentInfo original) {
            ArrayList<AttachmentOption> optionList = new ArrayList<>();
            if ((activity.getIntent() != null) && (!ACTION_ATTACH_FROM_ATTACHMENT_REPOSITORY.equals(citrix.android.content.Intent.getAction(activity.getIntent())))) {
                optionList.add(new AttachToMailOption(original.getDisplayName(), original.accountKey));
            }
            optionList.add(new SaveOfflineOption(original.getDisplayName(), original.isOffline(), original.timestamp, original.messageKey));
            optionList.add(new OpenElsewhereOption(original.mimeType, original.getDisplayName(), original.fileName));

            if (original.attachmentType == 0) {
                optionList.add(new ViewOriginalOption(original.messageKey, original.attachmentType));
            } else if (original.attachmentType == 1) {
                optionList.add(new ViewOriginalOption(original.messageKey, original.attachmentType));
            }

            return optionList;
        }

        @Override
        public void onFileReady(@NonNull Context context, @NonNull String appName,
                @NonNull String label, @NonNull String action) {

            // The label gets an ".AttachmentList" suffix so these events are told apart from other
            // screens.
            AnalyticsReporter.sendEvent(appName, label + ".AttachmentList", action,-1, context);
        }

        @Override
        public void addSubscription(io.reactivex.disposables.Disposable task) {
            // Tasks from the attachment handler join disposables and are disposed with the
            // fragment in onMAMDestroy.
            disposables.add(task);
        }

        @Override
        public void onError(core.attachment.error.AttachmentError error) {
            LogHelper.error(TAG, "attachment not opened: " + (error != null ? error.getMessage() : null));
        }

        @Override
        public void onProgress(int value) {
            MessageDialogFragment.create(activity, value);
        }
    };
}

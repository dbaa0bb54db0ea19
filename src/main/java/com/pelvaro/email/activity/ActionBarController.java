/*
 * Drives the activity's action bar by swapping among four custom views: a normal title bar, an
 * edit bar, an attachment bar and a search view that is inflated on first use. Which view is shown
 * depends on the callback's mode and on this controller's own search flag. Title refreshes go
 * through an UpdateScheduler on the main handler: rescheduleTitleUpdate queues titleUpdater, which
 * runs updateTitle2 to pick the view, set header and icon visibility, and ellipsize the title.
 * Every click is tracked and then forwarded to ActionBarCallback. attach and detach must be paired
 * around the global layout listener, and saveState and restoreState carry search mode and query
 * across recreation.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.SearchView;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.UpdateScheduler;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.core.SMimeData;
import com.pelvaro.analytics3.UserActionTracker;

import java.util.ArrayList;

public class ActionBarController {

    /**
     * Bundle keys written by saveState and read by restoreState: the search-mode int and the query
     * string.
     */
    private static final String BUNDLE_KEY_MODE = "ActionBarController.BUNDLE_KEY_MODE";
    private static final String BUNDLE_KEY_SEARCH_QUERY = "ActionBarController.BUNDLE_KEY_SEARCH_QUERY";

    /**
     * Every click listener forwards to this callback, and updateTitle2 reads the current mode and
     * state queries from it.
     */
    public final ActionBarCallback callback;

    private final Context context;

    private final MailboxSource mailboxSource;

    /**
     * Taken once from mailboxSource in the constructor; every later title, count and folder read
     * goes through this same object.
     */
    private final MailboxSource.MailboxInfo mailboxInfo;

    private final InputMethodManager inputMethodManager;

    private final ActionBar actionBar;

    /**
     * Runs titleUpdater on the main handler, so title work happens later on the UI thread rather
     * than inside the caller.
     */
    private final UpdateScheduler scheduler;

    private final ViewGroup actionBarView;

    private final ViewGroup editActionBarView;

    private final ViewGroup attachmentActionBarView;

    private final View attachmentListHeader;

    private final View attachmentViewHeader;

    private final TextView accountNameText;

    private final TextView editTitleText;

    private final TextView selectAllText;

    private final TextView cancelButton;

    private final ViewGroup accountSpinnerContainer;

    private final ViewGroup centerContainer;

    private final VariableSizeRelativeLayout titleLayout;

    @VisibleForTesting
    final TextView titleLine1;

    @VisibleForTesting
    final TextView titleCount;

    private final ViewGroup vipTitleLayout;

    private final TextView vipTitleLine1;

    private final TextView vipTitleCount;

    private final ViewGroup accountNameView;

    @VisibleForTesting
    final TextView accountNameLabel;

    @VisibleForTesting
    final ImageView backImage;

    @VisibleForTesting
    final ImageView hamburgerImage;

    @VisibleForTesting
    final View closeImage;

    private View attachmentTitle;

    private View folderSwitch;

    private View attachmentCancel;

    private View selectButton;

    private View attachmentBack;

    /**
     * Title shown for mode 1 when the update path picks it.
     */
    private final String mailboxTitle;

    /**
     * When true, the hamburger icon can never appear, and a close icon takes its place in most
     * modes.
     */
    private boolean hasBackNavigation;

    /**
     * Captured once in the constructor and never refreshed by this instance.
     */
    private boolean isLandscape;

    /**
     * Mode seen by the last updateTitle2 run that got past its early returns.
     */
    int lastMode = -1;

    /**
     * Set true at the end of every updateTitle2 branch that shows a view; nothing in this class
     * resets it.
     */
    @VisibleForTesting
    boolean titleShown;

    @VisibleForTesting
    SearchView searchView;

    /**
     * Only 0 and 1 are written here; 1 is search mode, which is the value isSearchMode tests for.
     */
    private int mode = 0;

    /**
     * Once a width other than 0 is computed, updateTitle2 stops resizing actionBarView. The
     * default width is MATCH_PARENT (-1), which is non-zero, so the flag is usually set on the
     * first run.
     */
    private boolean spinnerShown;

    /**
     * Last value returned by computeSpinnerWidth; refreshSpinnerWidth retries only when this is 0.
     */
    private int cachedSpinnerWidth;

    /**
     * Callback mode as captured at the start of updateTitle2. isSearchActive, isEditActive,
     * updateNavigationIcons and computeSpinnerWidth read this copy, so they can lag behind
     * callback.getMode until the next update runs.
     */
    private int currentMode;

    /**
     * Static, so each new controller overwrites it for all instances.
     */
    private static boolean isTablet;

    private ViewTreeObserver treeObserver;

    /**
     * One fixed Runnable, so that scheduler.cancel removes the same instance a previous schedule
     * queued.
     */
    private final Runnable titleUpdater = () -> runTitleUpdate();

    /**
     * Implemented by the host: it supplies the mode and state queries and performs every
     * navigation and edit action.
     */
    public interface ActionBarCallback {

        void openAccount(long accountId);

        void onSearchQuery(String query);

        void onNavigateUp(boolean searchMode);

        void onMailboxClick();

        void onSearchEntered();

        void onSearchExited();

        void onMenuClick();

        void onEditCancel();

        void onEditConfirm();

        /**
         * Its result is applied directly as a layout width by computeSpinnerWidth.
         */
        int getSpinnerType();

        boolean isFolderMode();

        boolean isAccountUnset();

        void onSelectAll();

        boolean isSearchAvailable();

        boolean hasUnread();

        boolean isSpecialMode();

        boolean isActivityFinishing();

        /**
         * The value compared here against 1, 3, 4, 5, 6, 7, 8 and 18 to choose the bar layout and
         * icons.
         */
        int getMode();
    }

    /**
     * Inflates the three fixed bar views, resolves their children with findRequiredViewIn and
     * wires their clicks, then installs the normal bar. The search view is not created here.
     */
    public ActionBarController(Context context, ActionBar actionBar, ActionBarCallback callback,
                               MailboxSource mailboxSource, boolean hasBackNavigation) {
        this.context = context;
        Resources res = citrix.android.content.Context.getResources(this.context);
        inputMethodManager = (InputMethodManager) citrix.android.content.Context.getSystemService(this.context,
                Context.INPUT_METHOD_SERVICE);
        this.mailboxSource = mailboxSource;
        this.mailboxInfo = this.mailboxSource.getInfo();
        this.actionBar = actionBar;
        this.callback = callback;
        this.scheduler = new UpdateScheduler(CommonUtils.getMainHandler());
        mailboxTitle = res.getString(R.string.action_bar_mailbox_list_title);
        isTablet = ViewUtils.isTwoPane(context);
        isLandscape = citrix.android.content.Context.getResources(this.context).getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        spinnerShown = false;
        // The mask argument limits the change to the show-custom flag and leaves the other display
        // options as they are.
        this.actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBarView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.action_bar_custom_view, null);
        editActionBarView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.edit_actionbar, null);
        attachmentActionBarView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.attachment_actionbar_normal_view, null);
        attachmentListHeader = ViewUtils.findRequiredViewIn(attachmentActionBarView, R.id.attachment_list_header);
        attachmentViewHeader = ViewUtils.findRequiredViewIn(attachmentActionBarView, R.id.attachment_view_header);
        accountNameText = (TextView) ViewUtils.findRequiredViewIn(ViewUtils.findRequiredViewIn(attachmentActionBarView, R.id.attachment_header_title_subtitle), R.id.accountName);
        editTitleText = (TextView) ViewUtils.findRequiredViewIn(editActionBarView, com.pelvaro.mail.droid.cigna.R.id.title);
        selectAllText = (TextView) ViewUtils.findRequiredViewIn(editActionBarView, R.id.all);
        cancelButton = (TextView) ViewUtils.findRequiredViewIn(editActionBarView, R.id.cancel);
        // Both edit-bar buttons act only while the edit bar is the current custom view. The second
        // button confirms the edit through onEditConfirm, not onSelectAll.
        cancelButton.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            if (isEditMode()) {
                this.callback.onEditCancel();
            }
        });
        selectAllText.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            if (isEditMode()) {
                this.callback.onEditConfirm();
            }
        });
        accountSpinnerContainer = (ViewGroup) ViewUtils.findRequiredViewIn(actionBarView, R.id.account_spinner_container);
        centerContainer = (ViewGroup) ViewUtils.findRequiredViewIn(actionBarView, R.id.center_container);
        titleLayout = (VariableSizeRelativeLayout) ViewUtils.findRequiredViewIn(actionBarView, R.id.titleLayout);
        titleLine1 = (TextView) ViewUtils.findRequiredViewIn(actionBarView, R.id.spinner_line_1);
        titleCount = (TextView) ViewUtils.findRequiredViewIn(actionBarView, R.id.spinner_count);
        vipTitleLayout = (ViewGroup) ViewUtils.findRequiredViewIn(actionBarView, R.id.vipTitleLayout);
        vipTitleLine1 = (TextView) ViewUtils.findRequiredViewIn(actionBarView, R.id.vip_spinner_line_1);
        vipTitleCount = (TextView) ViewUtils.findRequiredViewIn(actionBarView, R.id.vip_spinner_count);
        accountNameView = (ViewGroup) ViewUtils.findRequiredViewIn(actionBarView, R.id.accountNameView);
        accountNameLabel = (TextView) ViewUtils.findRequiredViewIn(actionBarView, R.id.accountName);
        backImage = (ImageView) ViewUtils.findRequiredViewIn(actionBarView, R.id.image_back);
        // The back image, close image, attachment cancel and attachment back all call
        // onNavigateUp(false).
        backImage.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            this.callback.onNavigateUp(false);
        });
        hamburgerImage = (ImageView) ViewUtils.findRequiredViewIn(actionBarView, R.id.image_hamburger);
        hamburgerImage.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            this.callback.onMenuClick();
        });
        closeImage = ViewUtils.findRequiredViewIn(actionBarView, R.id.image_close);
        closeImage.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            this.callback.onNavigateUp(false);
        });
        attachmentTitle = ViewUtils.findRequiredViewIn(attachmentListHeader, com.pelvaro.mail.droid.cigna.R.id.title);
        folderSwitch = ViewUtils.findRequiredViewIn(attachmentListHeader, R.id.folder_switch);
        // The folder switch in the attachment list header opens the same menu as the hamburger.
        folderSwitch.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            this.callback.onMenuClick();
        });
        attachmentCancel = ViewUtils.findRequiredViewIn(attachmentListHeader, R.id.cancel_button);
        attachmentCancel.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            this.callback.onNavigateUp(false);
        });
        // The button's enabled state is driven by setSelectedCount.
        selectButton = ViewUtils.findRequiredViewIn(attachmentListHeader, R.id.select_button);
        selectButton.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            this.callback.onSelectAll();
        });
        attachmentBack = ViewUtils.findRequiredViewIn(attachmentViewHeader, R.id.attachment_view_back);
        attachmentBack.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            this.callback.onNavigateUp(false);
        });
        // A custom view must be installed from the start, because isEditMode calls equals on
        // getCustomView.
        setCustomView(actionBarView);
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.hasBackNavigation = hasBackNavigation;
    }

    /**
     * The layout listener and ellipsizeTitle both consult this, using the orientation captured at
     * construction.
     */
    private boolean shouldHideSpinner() {
        // True unless this is a two-pane layout in landscape.
        return !(isTablet && isLandscape);
    }

    /**
     * An empty or null label leaves the view's text and visibility unchanged.
     */
    private void setAccountLabel(String label) {
        if (!TextUtils.isEmpty(label)) {
            accountNameText.setVisibility(View.VISIBLE);
            accountNameText.setText(label);
        }
    }

    /**
     * adjustViewWidth only resizes the edit, search and attachment views, so installing the normal
     * bar leaves its width as it was.
     */
    private void setCustomView(View view) {
        if (view != null) {
            actionBar.setCustomView(view);
            adjustViewWidth(view);
        }
    }

    /**
     * Creates the search view once and reuses it afterwards. Closing it navigates up instead of
     * calling exitSearchMode directly.
     */
    private void ensureSearchView() {
        if (searchView == null) {
            searchView = (SearchView) LayoutInflater.from(context).inflate(R.layout.search_view, null);
            searchView.setOnQueryTextListener(searchListener);
            searchView.setOnCloseListener(() -> {
                callback.onNavigateUp(false);
                return false;
            });
        }
    }

    /**
     * Each text change reports the full query read from the view rather than the newText argument.
     * Submitting only hides the keyboard, and returning true marks the submit as handled.
     */
    private final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            callback.onSearchQuery(searchView.getQuery().toString());
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            inputMethodManager
                    .hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            return true;
        }

        @Override
        public void onEnterSearchMode() {
            searchView.requestSearchFocus();
        }
    };

    /**
     * Queues a title update and registers the centering listener; it must be paired with detach so
     * the listener does not outlive the view.
     */
    public void attach() {
        rescheduleTitleUpdate();
        treeObserver = accountSpinnerContainer.getViewTreeObserver();
        if (treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void detach() {
        // The observer is fetched again because the one saved in attach may no longer be alive.
        treeObserver = accountSpinnerContainer.getViewTreeObserver();
        if (treeObserver.isAlive()) {
            treeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * A global layout listener that shifts the center container by half the available width,
     * mirrored for right-to-left layouts.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Shifts the container only when the spinner is hidden. For example, a parent 1080 px
            // wide with a 200 px spinner container gives 880 available and a shift of 440, or -440
            // in right-to-left layouts.
            if (shouldHideSpinner()) {
                final int shiftAmount = getAvailableWidth() / 2;
                if (!DeviceUtils2.isRtl()) {
                    centerContainer.setX(shiftAmount);
                } else {
                    centerContainer.setX(-shiftAmount);
                }
            }
        }
    };

    /**
     * Flushing first lets any pending title update run before the state is captured. The query is
     * null if the search view was never created.
     */
    public void saveState(Bundle outState) {
        scheduler.flush();
        outState.putInt(BUNDLE_KEY_MODE, mode);
        String queryString = (null != searchView) ? searchView.getQuery().toString() : null;
        outState.putString(BUNDLE_KEY_SEARCH_QUERY, queryString);
    }

    /**
     * Only search mode (1) is restored; any other saved mode leaves the bar alone. A missing query
     * becomes an empty search.
     */
    public void restoreState(Bundle savedState) {
        final int savedMode = savedState.getInt(BUNDLE_KEY_MODE);
        final String savedQuery = savedState
                .getString(BUNDLE_KEY_SEARCH_QUERY, null);
        if (savedMode == 1) {
            enterSearchMode(savedQuery);
        }
    }

    public boolean isSearchMode() {
        return mode == 1;
    }

    /**
     * Excludes edit mode and modes 3 and 6, judged by the mode captured at the last update rather
     * than the callback's live value.
     */
    public boolean isSearchActive() {
        return isSearchMode() && !isEditMode() &&
                currentMode != 3 &&
                currentMode != 6;
    }

    private boolean isEditActive() {
        return isEditMode() &&
                currentMode != 3 &&
                currentMode != 6;
    }

    /**
     * Clears or sets the query, sets mode to 1 and installs the search view, which setCustomView
     * resizes. It then shows the keyboard and notifies the callback last.
     */
    public void enterSearchMode(String query) {
        ensureSearchView();
        AnalyticsReporter.sendEvent("100x SearchMode", "100x SearchModeEnteredFromMailBox", null, -1, context);
        if (!TextUtils.isEmpty(query)) {
            searchView.setQuery(query, false);
        } else {
            searchView.setQuery("", false);
        }
        searchView.setQueryHint(citrix.android.content.Context.getResources(context).getString(R.string.search_action));
        mode = 1;
        setCustomView(searchView);
        if (isTablet && !ViewUtils.isPortrait(context)) {
            int spinnerWidth = computeSpinnerWidth();
            setViewWidth(searchView, spinnerWidth);
        }
        searchView.showKeyboard();
        callback.onSearchEntered();
    }

    /**
     * Does nothing outside search mode. The bar is not swapped here: the scheduled update later
     * installs the normal view, because isSearchActive is then false.
     */
    public void exitSearchMode() {
        if (!isSearchMode()) {
            return;
        }
        mode = 0;
        rescheduleTitleUpdate();
        searchView.setQuery(null, false);
        callback.onSearchExited();
    }

    /**
     * Edit mode takes priority over search. A true return means the back press was consumed here.
     */
    public boolean onBackPressed(boolean isSystemBackKey) {
        if (isEditMode()) {
            callback.onEditCancel();
            return true;
        } else if (isSearchActive()) {
            exitSearchMode();
            return true;
        }
        return false;
    }

    /**
     * Cancelling before scheduling collapses repeated requests into a single pending run.
     */
    public void rescheduleTitleUpdate() {
        scheduler.cancel(titleUpdater);
        scheduler.schedule(titleUpdater);
    }

    // Called only by the scheduler.
    private void runTitleUpdate() {
        updateTitle2();
    }


    /**
     * Checks in order for a finishing activity, an unready source, null folders and zero folders,
     * returning early on each. It then picks a view in priority order: search, edit, attachment,
     * then the normal title bar.
     */
    private void updateTitle2() {
        // Captured before the finishing check, so even an early return updates currentMode.
        currentMode = callback.getMode();
        if (callback.isActivityFinishing()) {
            LogHelper.info("Secure Mail", "ActionBarController : Returning from updateTitle() as activity is finishing");
            return;
        }
        if (!mailboxSource.isReady()) {
            return;
        }

        ArrayList<FolderEntry> folders = mailboxInfo.getFolders();
        // Null folders hide the whole normal bar until a later update finds folders.
        if (folders == null){
            actionBarView.setVisibility(View.GONE);
            return;
        }

        // With no folders, the callback handles the mailbox click and the bar is left as it is.
        if (mailboxInfo.getFolderCount() == 0) {
            callback.onMailboxClick();
            return;
        }

        updateAccountName(true);
        lastMode = currentMode;


        // Example: when computeSpinnerWidth returns -1, spinnerShown becomes true and
        // actionBarView is set to MATCH_PARENT once. A return of 0 leaves the flag false, so the
        // next update tries again.
        if (!spinnerShown) {
            int spinnerWidth = computeSpinnerWidth();
            spinnerShown = spinnerWidth != 0;
            setViewWidth(actionBarView, spinnerWidth);
        }
        actionBarView.setVisibility(View.VISIBLE);
        // An account id whose account no longer exists hands control to the default account, so
        // search mode is left first to keep the callback's search state consistent.
        if (mailboxInfo.getId() != -1L && mailboxInfo.isEmpty()) {
            if (isSearchMode()) {
                // Transitions out of search mode
                exitSearchMode();
            }
            callback.openAccount(Account.getDefaultAccountId(context));
            return;
        }

        if (isSearchActive()) {
            View current = actionBar.getCustomView();
            if (current != searchView) {
                setCustomView(searchView);
                searchView.showKeyboard();
            }
            // setCustomView only resizes on a swap, so this call covers the case where the view is
            // already installed and its width may have changed.
            adjustViewWidth(searchView);
            titleShown = true;
            return;
        } else if (isEditActive()) {
            if (actionBar.getCustomView() != editActionBarView) {
                showEditMode();
            }

            adjustViewWidth(editActionBarView);
            titleShown = true;
            return;
        } else if (isAttachmentMode(currentMode)) {
            View current = actionBar.getCustomView();
            if (current != attachmentActionBarView) {
                setCustomView(attachmentActionBarView);
            }

            // Both headers start hidden. Mode 5 then shows the list header, mode 6 the view
            // header, and mode 7 both.
            attachmentListHeader.setVisibility(View.GONE);
            attachmentViewHeader.setVisibility(View.GONE);
            if (currentMode == 5 ||
                    currentMode == 7) {

                attachmentListHeader.setVisibility(View.VISIBLE);
                // With search available, the list header shows cancel and select and hides the
                // title. INVISIBLE keeps the title's space while GONE removes a view from layout.
                if (callback.isSearchAvailable()) {
                    folderSwitch.setVisibility(View.GONE);
                    attachmentCancel.setVisibility(View.VISIBLE);
                    selectButton.setVisibility(View.VISIBLE);
                    attachmentTitle.setVisibility(View.INVISIBLE);
                } else {
                    folderSwitch.setVisibility(View.VISIBLE);
                    attachmentCancel.setVisibility(View.GONE);
                    selectButton.setVisibility(View.INVISIBLE);
                    attachmentTitle.setVisibility(View.VISIBLE);
                }
            }


            if (currentMode == 6 ||
                    currentMode == 7) {

                // The view header appears only when the callback reports unread items.
                attachmentViewHeader.setVisibility(callback.hasUnread() ? View.VISIBLE : View.GONE);
                if (currentMode == 7) {
                    // In mode 7 the back arrow is hidden but still takes up its space.
                    attachmentBack.setVisibility(View.INVISIBLE);
                } else {
                    attachmentBack.setVisibility(View.VISIBLE);
                }
            }

            // In this activity, the folder switch and title are shown whatever the search state.
            if (context instanceof FilesExplorerActivity) {
                folderSwitch.setVisibility(View.VISIBLE);
                attachmentTitle.setVisibility(View.VISIBLE);
            }

            titleShown = true;
            return;
        } else {
            View current = actionBar.getCustomView();
            if (current != actionBarView) {
                setCustomView(actionBarView);
            }
        }
        accountSpinnerContainer.setVisibility(View.VISIBLE);

        final String titleText;
        final int viewMode = currentMode;

        AccountPreferences accountPreferences = AccountPreferences.getInstance(context);
        // Only mode 3 uses this flag, to hide the first title line when it is true.
        boolean shouldShowTitle = !callback.isAccountUnset() && accountPreferences.shouldShowTitle();

        if (viewMode == 3) {
            titleLine1.setVisibility(shouldShowTitle ? View.GONE : View.VISIBLE);
            titleCount.setVisibility(View.GONE);
            titleLine1.setText("");
        } else {
            titleLine1.setVisibility(View.VISIBLE);

            if (viewMode == 4) {

                titleLine1.setText(R.string.thread_view_title);
                titleCount.setVisibility(View.GONE);
            } else if (viewMode == 8) {
                titleLine1.setText(R.string.feeds_title);
                titleCount.setVisibility(View.GONE);
            } else {
                // Mode 1 uses mailboxTitle and mode 18 uses the mailbox title; other modes get
                // null. Any empty result falls back to mailboxInfo.getTitle(), so for example mode
                // 2 shows the mailbox title along with a visible count.
                if (viewMode == 1) {
                    titleText = mailboxTitle;
                } else if (viewMode == 18) {
                    titleText = mailboxInfo.getTitle();
                } else {
                    titleText = null;
                }
                if (TextUtils.isEmpty(titleText)) {
                    titleLine1.setText(mailboxInfo.getTitle());
                } else {
                    titleLine1.setText(titleText);
                }

                titleCount.setVisibility(View.VISIBLE);
                titleCount.setText(ViewUtils.formatCountNoContext(mailboxInfo.getCount(), true));
            }

            titleLine1.setSingleLine();
            titleLine1.setMaxLines(1);
        }

        // Icons and count are set first, because ellipsizeTitle measures the count text to size
        // the title.
        updateNavigationIcons();

        ellipsizeTitle();
        titleShown = true;
    }


    private void setBackVisible(boolean visible) {
        backImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * hasBackNavigation overrides the caller's request and keeps the hamburger hidden.
     */
    private void setHamburgerVisible(boolean visible) {
        hamburgerImage.setVisibility(visible && !hasBackNavigation ? View.VISIBLE : View.GONE);
    }

    private void setCloseVisible(boolean visible) {
        closeImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears all three icons, then turns on at most one. Mode 3 shows back; modes 1 and 4 show
     * close with back navigation in special mode, otherwise back; mode 8 shows the hamburger; any
     * other mode shows close with back navigation, otherwise the hamburger.
     */
    private void updateNavigationIcons() {
        setHamburgerVisible(false);
        setBackVisible(false);
        setCloseVisible(false);
        switch (currentMode) {
            case 3:
                setBackVisible(true);
                return;

            case 1:
            case 4:
                if (hasBackNavigation && callback.isSpecialMode()) {
                    setCloseVisible(true);
                } else {
                    setBackVisible(true);
                }
                return;

            case 8:
                setHamburgerVisible(true);
                return;

            default:
                if (hasBackNavigation) {
                    setCloseVisible(true);
                } else {
                    setHamburgerVisible(true);
                }
                return;
        }
    }

    /**
     * Reads the live callback mode, not currentMode. Select-all is hidden in attachment modes 5 to
     * 7.
     */
    public void showEditMode() {
        setCustomView(editActionBarView);
        if (isAttachmentMode(callback.getMode())) {
            selectAllText.setVisibility(View.GONE);
        } else {
            selectAllText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the normal path refreshes the title at once. Select-all is reset to visible so the next
     * showEditMode decides again, and any open search loses focus and its keyboard.
     */
    public void exitEditMode() {
        if (isAttachmentMode(callback.getMode())) {
            setCustomView(attachmentActionBarView);
        } else {
            setCustomView(actionBarView);
            updateTitle2();
        }
        selectAllText.setVisibility(View.VISIBLE);
        if (searchView != null) {
            searchView.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) citrix.android.content.Context.getSystemService(
                    context, Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * Edit mode is not stored; it is whether the edit bar is the current custom view.
     */
    public boolean isEditMode() {
        return actionBar.getCustomView().equals(editActionBarView);
    }

    /**
     * Ignored unless the edit bar is showing.
     */
    public void setEditTitle(String title) {
        if (isEditMode()) {
            editTitleText.setText(title);
        }
    }

    /**
     * Ignored unless the edit bar is showing; the label toggles between select-all and clear-all
     * text.
     */
    public void setSelectAllChecked(boolean checked) {
        if (isEditMode()) {
            selectAllText.setText(checked ? R.string.clear_all : R.string.select_all);
        }
    }

    /**
     * Returns MATCH_PARENT (-1) unless this is a two-pane landscape layout, the last captured mode
     * is not 3, and the callback is in folder mode, in which case it returns getSpinnerType. The
     * result is also cached for refreshSpinnerWidth.
     */
    private int computeSpinnerWidth() {
        int spinnerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isTablet && !ViewUtils.isPortrait(context)) {
            if (3 != currentMode) {
                if (callback.isFolderMode()) {
                    spinnerWidth = callback.getSpinnerType();
                }
            }
        }
        return cachedSpinnerWidth = spinnerWidth;
    }

    /**
     * The attachment bar always fills the width while its list header takes the computed width.
     * The normal bar is not handled here.
     */
    private void adjustViewWidth(View parent) {

        if (parent == editActionBarView) {
            int spinnerWidth = computeSpinnerWidth();
            setViewWidth(editActionBarView, spinnerWidth);
        } else if (parent == searchView) {
            int spinnerWidth = computeSpinnerWidth();
            setViewWidth(searchView, spinnerWidth);
        } else if (parent == attachmentActionBarView) {
            setViewWidth(attachmentActionBarView, ViewGroup.LayoutParams.MATCH_PARENT);
            int spinnerWidth = computeSpinnerWidth();
            setViewWidth(attachmentListHeader, spinnerWidth);
        }
    }

    /**
     * The view must already have layout params; a null view is ignored.
     */
    private void setViewWidth(View view, int spinnerWidth) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = spinnerWidth;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Non-null only in search mode, where enterSearchMode has already created the search view.
     */
    public String getSearchQuery() {
        if (!isSearchMode()) {
            return null;
        }
        return searchView.getQuery().toString();
    }

    private boolean isAttachmentMode(int mode) {
        return 5 == mode ||
                6 == mode ||
                7 == mode;
    }


    private void ellipsizeTitle() {
        // A width of 0 means the layout has not been measured yet, so the title is left untouched.
        int titleAvailable = titleLayout.getLayoutWidth();
        if (titleAvailable == 0) {
            return;
        }

        // Room left for the title after the count and its margins, and the available width
        // unless this is a two-pane landscape layout.
        int availableWidth = titleAvailable
                - ((int) titleCount.getPaint().measureText(titleCount.getText().toString())
                + getHorizontalMargins(titleCount))
                - (shouldHideSpinner() ? getAvailableWidth() : 0);

        // Example: 600 px of title room, a 40 px count and 16 px of margins leave 544 px. With the
        // spinner hidden, the available width is subtracted as well before the text is cut with an
        // ellipsis.
        CharSequence text = titleLine1.getText();
        CharSequence ellipsized = TextUtils.ellipsize(text, titleLine1.getPaint(), availableWidth,
                TextUtils.TruncateAt.END);

        titleLine1.setText(ellipsized);
    }

    /**
     * Requires the current custom view to have a parent, measured after layout: parent width minus
     * the spinner container's measured width.
     */
    private int getAvailableWidth() {
        return ((ViewGroup) this.actionBar.getCustomView().getParent()).getWidth()
                - accountSpinnerContainer.getMeasuredWidth();
    }

    /**
     * The view's layout params must be margin params for this cast to succeed.
     */
    private int getHorizontalMargins(View view) {
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        return marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
    }

    /**
     * Retries only when the last computed width was 0, applying a fresh width to whichever custom
     * view is current.
     */
    public void refreshSpinnerWidth() {
        if (cachedSpinnerWidth == 0) {
            View view = actionBar.getCustomView();
            if (view != null) {
                setViewWidth(view, computeSpinnerWidth());
            }
        }
    }

    public void setSelectAllEnabled(boolean enable) {
        selectAllText.setEnabled(enable);
    }

    /**
     * Fills and shows the VIP header, hiding the unread count when it is 0. Clicking it opens the
     * contact's certificate view. Passing false then hides the account name view.
     */
    public void showVipHeader(final Activity activity, final EmailAddress address, int totalUnread, long accountId) {
        vipTitleLayout.setVisibility(View.VISIBLE);
        vipTitleLine1.setText(address.getFriendlyName());
        if (0 == totalUnread) {
            vipTitleCount.setVisibility(View.GONE);
        } else {
            vipTitleCount.setVisibility(View.VISIBLE);
            // The resource format string receives the unread count as its single argument.
            vipTitleCount.setText(String.format(
                    citrix.android.app.Activity.getString(activity, R.string.vip_header_unread_count_fmt), totalUnread));
        }
        vipTitleLayout.setOnClickListener(view -> {
            UserActionTracker.trackViewClick(view);
            ContactUtils.showCertificateContact(activity, address, null,
                    SMimeData.ERR.CERT_PROPER, accountId, true);
        });
        updateAccountName(false);
    }

    /**
     * Passing true lets the account name reappear if updateAccountName's other conditions allow
     * it.
     */
    public void hideVipHeader() {
        vipTitleLayout.setVisibility(View.GONE);
        updateAccountName(true);
    }

    /**
     * Enabled only when at least one item is selected.
     */
    public void setSelectedCount(int count) {
        if (selectButton != null) {
            selectButton.setEnabled(count > 0);
        }
    }

    /**
     * The name shows only when there is more than one folder, the live mode is 18, 8 or 5, the VIP
     * header is gone, and hideVipHeader is true. In mode 5 without search, the name goes to the
     * attachment header label and accountNameView is not touched.
     */
    private void updateAccountName(boolean hideVipHeader) {
        boolean showNameView = true;
        final int currentMode = callback.getMode();

        if ((mailboxInfo == null) || (mailboxInfo.getFolderCount() <= 1) ||
                !((currentMode == 18) ||
                        (currentMode == 8) ||
                        (currentMode == 5)) ||
                (vipTitleLayout.getVisibility() != View.GONE)) {
            showNameView = false;
        }

        if (hideVipHeader && showNameView) {
            if (currentMode == 5 && !callback.isSearchAvailable()) {
                // For this one fixed mailbox id, the all-files string replaces the display name.
                if (mailboxInfo.getId() == 1152921504606846976L) {
                    setAccountLabel(citrix.android.content.Context.getString(context, R.string.display_all_files));
                } else {
                    setAccountLabel(mailboxInfo.getDisplayName());
                }
            } else {
                accountNameView.setVisibility(View.VISIBLE);
                accountNameLabel.setText(mailboxInfo.getDisplayName());
            }
        } else {
            accountNameView.setVisibility(View.GONE);
        }
    }
}

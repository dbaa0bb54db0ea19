/*
 * Drives the contacts action bar, switching between a normal header, a search mode and an
 * edit-mode header with select all and cancel. The normal header shows a title and account label
 * for the selected tab and the current contact filter. Search mode follows the search view's
 * callbacks, hides the action bar and reports query and mode changes to an ActionBarCallback. The
 * edit header replaces the custom view while items are being selected. Search mode, query, tab and
 * the select-all label are saved with saveState and read back with restoreState under matching
 * bundle keys.
 */
package com.pelvaro.contacts.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import citrix.android.app.Activity;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.list.ContactFilter;
import com.pelvaro.contacts.list.ContactListState;
import com.pelvaro.email.SearchView;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Manages the contacts action bar: title and account label, the search view
 * and the edit-mode header with select all / cancel.
 */
public class ContactsActionBarController implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    private static final ContactsTab DEFAULT_TAB = ContactsTab.ALL;
    private final ActionBar actionBar;
    private final TabSelectionListener tabListener = new TabSelectionListener();
    private final String selectAllLabel;
    private final String clearAllLabel;
    private final SharedPreferences preferences;
    private final AppCompatActivity activity;
    /**
     * Can be replaced at any time through setCallback, so most uses read it fresh and check it for
     * null.
     */
    private ContactsActionBarController.ActionBarCallback callback;
    private SearchView searchView;
    private View actionBarView;
    private TextView titleView;
    private TextView accountNameView;
    private View viewPickerView;
    private ContactsTab selectedTab = DEFAULT_TAB;
    // Whether the user is in search mode.
    private boolean searchMode;
    // Current search query.
    private String query;
    private ViewGroup editActionBarView;
    private TextView selectAllView;
    private TextView cancelView;
    private TextView editTitleView;
    /**
     * True means the edit header offers "select all"; false means it offers "clear all".
     */
    private boolean selectAllShown;
    private PulldownMenuAdapter pulldownAdapter;

    /**
     * Tracks whether the edit header is the current custom view.
     */
    private boolean customViewShown = false;

    public ContactsActionBarController(AppCompatActivity activity,
            ContactsActionBarController.ActionBarCallback callback, ActionBar actionBar, SearchView searchView) {
        this.activity = activity;
        this.callback = callback;
        this.actionBar = actionBar;
        // Read once here; nothing shown reads it afterwards.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);

        Resources res = Activity.getResources(activity);
        selectAllLabel = res.getString(R.string.select_all);
        clearAllLabel = res.getString(R.string.clear_all);

        this.searchView = searchView;
        searchView.setQueryHint(Activity.getString(activity, R.string.hint_findContacts));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setQuery(query, true);

        this.pulldownAdapter = new PulldownMenuAdapter(activity);

        // The normal header is inflated first and set as the custom view; the edit header is only
        // inflated here and swapped in later by showEditActionBar.
        initActionBarView();
        initEditActionBarView();
    }

    /** Initialize the action bar view */
    private void initActionBarView() {
        // The mask limits the change to the custom-view flag, so other display options stay as
        // they were.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBarView = LayoutInflater.from(activity).inflate(R.layout.contacts_action_bar, null);

        actionBar.setCustomView(actionBarView);

        viewPickerView = citrix.android.view.View.findViewById(actionBarView, R.id.view_picker);

        viewPickerView.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            // Copied to a local so a setCallback between the check and the call cannot leave a
            // null.
            final ContactsActionBarController.ActionBarCallback callback = this.callback;
            if (callback != null) {
                callback.onViewPickerClicked();
            }
        });

        titleView = (TextView)citrix.android.view.View.findViewById(actionBarView, R.id.view_title);
        accountNameView = (TextView)citrix.android.view.View.findViewById(actionBarView, R.id.accountName);
    }

    /* Initialize action bar view header in edit mode. */
    private void initEditActionBarView() {

        editActionBarView = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.edit_actionbar, null);
        // Populate Title
        editTitleView = (TextView)ViewUtils.findRequiredViewIn(editActionBarView, com.pelvaro.mail.droid.cigna.R.id.title);
        cancelView = (TextView)ViewUtils.findRequiredViewIn(editActionBarView, R.id.cancel);
        cancelView.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            callback.onCancelSelection();
        });

        selectAllView = (TextView)ViewUtils.findRequiredViewIn(editActionBarView, R.id.all);
        updateSelectAllLabel(selectAllShown);

        // Each click toggles the label: when it offers "select all" it selects everything and then
        // offers "clear all", and the other way round.
        selectAllView.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            if (selectAllShown) {
                callback.onSelectAll();
                selectAllShown = false;
                updateSelectAllLabel(selectAllShown);
            } else {
                callback.onDeselectAll();
                selectAllShown = true;
                updateSelectAllLabel(selectAllShown);
            }
        });
    }

    /**
     * With no saved bundle, search mode and query come from the list state, the tab falls back to
     * ALL and the label offers "select all"; otherwise every value comes from the bundle written
     * by saveState.
     */
    public void restoreState(Bundle savedInstanceState, ContactListState state) {
        if (savedInstanceState == null) {
            searchMode = state.isSearchMode();
            query = state.getQueryString();
            selectedTab = DEFAULT_TAB;
            selectAllShown = true;
        } else {
            searchMode = savedInstanceState.getBoolean("navBar.searchMode");
            query = savedInstanceState.getString("navBar.query");
            // ofOrdinal throws for an ordinal that no tab has.
            selectedTab = ContactsTab.ofOrdinal(savedInstanceState.getInt("navBar.selectedTab"));
            selectAllShown = savedInstanceState.getBoolean("com.pelvaro.contacts.activities.ActionBar.isShowingSelectAll");
        }
        updateSelectAllLabel(selectAllShown);
        // Applies the restored mode at once, which also notifies the callback of a search start or
        // stop.
        refreshSearchMode();
    }

    public void setCallback(ActionBarCallback callback) {
        this.callback = callback;
    }

    public void setSelectedTab(ContactsTab tab) {
        setSelectedTabNotify(tab, true);
    }

    /**
     * The title and account label are refreshed and, if fireEvent is true and a callback is set,
     * onDataChanged is fired; a null tab throws.
     */
    public void setSelectedTabNotify(ContactsTab tab, boolean fireEvent) {
        if (tab == null) {
            throw new NullPointerException();
        }
        // With contact subfolders the title is refreshed even if the tab is unchanged.
        if (FeatureFlags.isContactSubfolders() || tab != selectedTab) {
            selectedTab = tab;
            // Update the UI.
            titleView.setText(getTitleRes());
            setAccountName(getAccountLabel());

            if (fireEvent && callback != null) {
                callback.onDataChanged();
            }
        }
    }

    public ContactsTab getSelectedTab() {
        return selectedTab;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /**
     * Only a real change of mode touches the search view; the action bar visibility is applied on
     * every call, hidden while searching.
     */
    public void setSearchMode(boolean isSearchMode) {
        if (searchMode != isSearchMode) {
            searchMode = isSearchMode;

            // Set the search box visibility
            searchView.setVisibility(searchMode ? View.VISIBLE : View.GONE);

            refreshSearchMode();
            if (searchView == null) {
                return;
            }
            if (searchMode) {
                openSearchView();
            } else {
                // Leaving search mode clears the search text.
                searchView.setQuery(null, true);
            }
            searchView.setCancelVisibility(isSearchMode);
        }

        ViewUtils.setActionBarVisible(actionBar, !isSearchMode);
    }

    public String getQuery() {
        // Outside search mode no query is reported, even if one is stored.
        return searchMode ? query : null;
    }

    public void setQuery(String query) {
        this.query = query;
        if (searchView != null) {
            searchView.setQuery(query, true);
        }
    }

    /**
     * Entering focuses the search view, sets the keyboard action to search, forces standard
     * navigation and reports START_SEARCH_MODE; leaving resets title and account label, then
     * reports STOP_SEARCH_MODE followed by onDataChanged.
     */
    public void refreshSearchMode() {
        if (searchMode) {
            openSearchView();
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            if (actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
            if (callback != null) {
                callback.onSearchAction(ActionBarCallback.SearchAction.START_SEARCH_MODE);
            }
        } else {
            // Make sure not to send notification.
            tabListener.ignoreTabEvents = true;
            titleView.setText(getTitleRes());
            setAccountName(getAccountLabel());
            tabListener.ignoreTabEvents = false;
            if (callback != null) {
                callback.onSearchAction(ActionBarCallback.SearchAction.STOP_SEARCH_MODE);
                callback.onDataChanged();
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Unchanged text is a no-op and returns false.
        if (newText.equals(query)) {
            return false;
        }

        query = newText;
        if (!searchMode) {
            // Outside search mode, empty text is stored but does not start searching; the first
            // non-empty text does.
            if (!TextUtils.isEmpty(newText)) {
                // Invoke search mode
                setSearchMode(true);
            }
        } else {
            if (callback != null) {
                callback.onSearchAction(ActionBarCallback.SearchAction.CHANGE_SEARCH_QUERY);
            }
        }

        return true;
    }

    /**
     * Only hides the soft keyboard and drops focus; the query itself is already tracked by
     * onQueryTextChange, and true is returned in every case.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // If we have query text box showing a virtual keyboard, hide the keyboard.
        if (searchView != null) {
            InputMethodManager imm = (InputMethodManager)Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            // Make sure to hide the keyboard
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public void onEnterSearchMode() {
        setSearchMode(true);
        ViewUtils.setActionBarVisible(actionBar,false);
    }

    /**
     * Only asks the search view to show the keyboard; the stored query is not changed.
     */
    public void clearSearchText() {
        searchView.showKeyboard();
    }

    @Override
    public boolean onClose() {
        // Leaves search mode and returns false.
        setSearchMode(false);
        return false;
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("navBar.searchMode", searchMode);
        outState.putString("navBar.query", query);
        // Stored as an ordinal, so ContactsTab's constant order must stay stable for restoreState
        // to read it back.
        outState.putInt("navBar.selectedTab", selectedTab.ordinal());
        outState.putBoolean("com.pelvaro.contacts.activities.ActionBar.isShowingSelectAll", selectAllShown);
    }

    public void clearSearchFocus() {
        if (isSearchMode() && searchView != null) {
            searchView.clearFocus();
        }
    }

    private void openSearchView() {
        searchView.requestSearchFocus();
    }

    /**
     * Index 0 selects ALL and 1 selects CATEGORY, both with notification; any other index,
     * including the one for FAVORITES, is ignored.
     */
    public void selectTabByIndex(int index) {
        switch (index) {
            case 1:
                setSelectedTabNotify(ContactsTab.CATEGORY, true);
                break;
            case 0:
                setSelectedTabNotify(ContactsTab.ALL, true);
                break;
            default:
                break;
        }

    }

    public ContactsActionBarController.ContactsTab getCurrentTab() {
        return selectedTab;
    }

    // Tab/Spinner selection listener
    private class TabSelectionListener implements ActionBar.TabListener {
        /**
         * Set by refreshSearchMode around header updates.
         */
        private boolean ignoreTabEvents;

        @Override
        public void onTabSelected(ActionBar.Tab tab,
                FragmentTransaction ft) {
            if (!ignoreTabEvents) {
                setSelectedTab((ContactsTab) tab.getTag());
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab,
                FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab,
                FragmentTransaction ft) {
        }
    }

    /**
     * For ALL the title depends on the callback's filter: with contact subfolders enabled,
     * filterType 0 or 1 gives contactsList, otherwise only 0 does; a missing callback, a missing
     * filter or any other type gives contactsAllLabel. For example, filterType 1 with subfolders
     * off gives contactsAllLabel.
     */
    private int getTitleRes() {
        int titleRes;
        switch (selectedTab) {
            case ALL:
                if (FeatureFlags.isContactSubfolders()) {
                    if (callback == null || callback.getFilter() == null || (callback.getFilter().filterType != 0 && callback.getFilter().filterType != 1)) {
                        titleRes = R.string.contactsAllLabel;
                    } else {
                        titleRes = R.string.contactsList;
                    }
                } else {
                    if (callback == null || callback.getFilter() == null || callback.getFilter().filterType != 0) {
                        titleRes = R.string.contactsAllLabel;
                    } else {
                        titleRes = R.string.contactsList;
                    }
                }
                break;
            case CATEGORY:
                titleRes = R.string.contactsGroupsLabel;
                break;
            case FAVORITES:
                titleRes = R.string.contactsFavoritesLabel;
                break;
            default:
                titleRes = R.string.contactsList;
        }
        return titleRes;
    }

    /**
     * Returns a label only in the cases where getTitleRes picks contactsList for ALL, preferring
     * the display name and falling back to the account name; every other case returns null, which
     * setAccountName hides.
     */
    private String getAccountLabel() {
        String accountLabel = null;
        switch (selectedTab) {
            case ALL:
                if (FeatureFlags.isContactSubfolders()) {
                    if (callback != null && callback.getFilter() != null && (callback.getFilter().filterType == 0 ||
                            callback.getFilter().filterType == 1)) {
                        if (!TextUtils.isEmpty(callback.getFilter().accountDisplayName)) {
                            accountLabel = callback.getFilter().accountDisplayName;
                        } else {
                            accountLabel = callback.getFilter().accountName;
                        }
                    }
                } else {
                    if (callback != null && callback.getFilter() != null && callback.getFilter().filterType == 0) {
                        if (!TextUtils.isEmpty(callback.getFilter().accountDisplayName)) {
                            accountLabel = callback.getFilter().accountDisplayName;
                        } else {
                            accountLabel = callback.getFilter().accountName;
                        }
                    }
                }
                break;
            default:
        }
        return accountLabel;
    }

    /**
     * Swaps in the edit header, sizes it to the given width and resets the label to offer "select
     * all".
     */
    public void showEditActionBar(int savedWidth) {
        customViewShown = true;
        actionBar.setCustomView(editActionBarView);
        setGroupWidth(editActionBarView, savedWidth);
        selectAllShown = true;
        updateSelectAllLabel(selectAllShown);
    }


    /**
     * Restores the normal header; the edit header keeps its last title and label until it is shown
     * again.
     */
    public void hideEditActionBar() {
        customViewShown = false;
        actionBar.setCustomView(actionBarView);
    }

    /**
     * The title uses a plural resource with the checked count. The label offers "select all"
     * unless every item is checked: 3 of 10 offers "select all", 10 of 10 offers "clear all".
     */
    public void updateSelectionCount(int checkedItemCount, int count) {
        Resources res = Activity.getResources(activity);
        String title = res.getQuantityString(R.plurals.contact_list_selected_contact_count,
                checkedItemCount, checkedItemCount);
        editTitleView.setText(title);
        selectAllShown = checkedItemCount != count ? true : false;
        updateSelectAllLabel(selectAllShown);
    }

    public boolean isEditActionBarShown() {
        return customViewShown;
    }

    /**
     * A null group is skipped; the width replaces the group's current layout width.
     */
    private void setGroupWidth(ViewGroup viewgroup, int width) {
        if (viewgroup != null) {
            ViewGroup.LayoutParams layoutParams = viewgroup.getLayoutParams();
            layoutParams.width = width;
            viewgroup.setLayoutParams(layoutParams);
        }
    }

    private void updateSelectAllLabel(boolean selectAll) {

        // Nothing to update until the edit header has been inflated.
        if (selectAllView == null) {
            return;
        }

        if (selectAll) {
            selectAllView.setText(selectAllLabel);
        } else {
            selectAllView.setText(clearAllLabel);
        }
    }


    public enum ContactsTab {
        // The order must match the tab index
        ALL, CATEGORY, FAVORITES;

        /**
         * Compares against each constant's ordinal rather than indexing values(), throwing for an
         * unknown value.
         */
        public static ContactsTab ofOrdinal(int ordinal) {
            if (CATEGORY.ordinal() == ordinal) {
                return CATEGORY;
            }

            if (ALL.ordinal() == ordinal) {
                return ALL;
            }

            if (FAVORITES.ordinal() == ordinal) {
                return FAVORITES;
            }

            throw new IllegalArgumentException("Invalid value: " + ordinal);
        }
    }

    // ActionBar has generated a callback event that one of its tabs has been (re-)selected
    // or it can tell this class to activate a tab.
    public interface ActionBarCallback {
        void onViewPickerClicked();

        void onSearchAction(SearchAction action);

        void onDataChanged();

        void onSelectAll();

        void onDeselectAll();

        void onCancelSelection();

        ContactFilter getFilter();

        enum SearchAction {
            CHANGE_SEARCH_QUERY, START_SEARCH_MODE, STOP_SEARCH_MODE
        }
    }

    /**
     * An empty or null name hides the label instead of showing blank text.
     */
    public void setAccountName(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            accountNameView.setVisibility(View.GONE);
        } else {
            accountNameView.setText(accountName);
            accountNameView.setVisibility(View.VISIBLE);
        }
    }

}

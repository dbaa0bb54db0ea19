/*
 * Runs a multi-page screen where the user signs in for GTM through an OAuth page in a web view,
 * then picks, adds, edits or deletes either a GTM meeting or a stored custom meeting for a
 * calendar event. Every page is inflated once into a single root layout. The show methods set
 * screenState, swap one page into contentContainer and, for some pages, replace the action bar.
 * Network and storage work goes to VirtualConferenceTaskFragment, and results come back through
 * the MeetingTaskListener callbacks, which cancel the task, update gtmMeetings or customMeetings
 * and redraw. The action field picks the flow, and saveState with restoreOrStart carries the page,
 * open edits and selections across recreation.
 */
package com.pelvaro.calendar.virtualconference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import draleVel.android.webkit.WebViewClient;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.providers.AuthTokenStore;
import com.pelvaro.calendar.providers.CustomMeeting;
import com.pelvaro.calendar.virtualconference.common.CustomMeetingAdapter;
import com.pelvaro.calendar.virtualconference.common.ResultCode;
import com.pelvaro.calendar.virtualconference.gtm.GtmMeeting;
import com.pelvaro.calendar.virtualconference.gtm.MeetingListAdapter;
import com.pelvaro.calendar.virtualconference.gtm.OperationResult;
import com.pelvaro.calendar.virtualconference.gtm.ResultStatus;
import com.pelvaro.ctxandroidsdk.CtxObfuscationHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.email.hamburger.Spinner;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mvpn.TunnelledWebView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen for signing in to GoToMeeting and for picking, adding or editing
 * a GoToMeeting or custom meeting for a calendar event.
 */
public class MeetingSelectionScreen implements VirtualConferenceTaskFragment.MeetingTaskListener {

    // used in handlement of progress bar while web view is loading
    private ProgressBar progressBar;

    // indicates the action that the screen should take
    private static final String GTM_MEETING_SELECTION = "gtmMeetingSelection";
    private static final String GTM_ACCOUNT_CONFIGURATION = "gtmAccountConfiguration";
    private static final String CUSTOM_MEETING_SELECTION = "customMeetingSelection";
    private static final String CUSTOM_ACCOUNT_CONFIGURATION = "customAccountConfiguration";
    /**
     * Holds one of the four action constants and is compared with equals throughout. It is set by
     * the factory methods, replaced from the saved bundle, and changed by the type spinner in
     * showSelection.
     */
    private String action;

    // indicates which view the screen is currently showing
    private static final int SCREEN_OAUTH = 1;
    private static final int SCREEN_WELCOME = 2;
    private static final int SCREEN_SELECTION = 3;
    private static final int SCREEN_CUSTOM_EDIT = 4;
    private static final int SCREEN_GTM_EDIT = 5;

    // action bar information
    private FrameLayout actionBarContainer;
    /**
     * The four bars share actionBarContainer. Each show...ActionBar method removes all children
     * before adding its bar, so only one bar is ever attached at a time.
     */
    private View mainActionBar;
    private View loginActionBar;
    private View addActionBar;
    private TextView addTitle;
    private View addSaveButton;
    private View addCancelButton;
    /**
     * Inflated from the same layout as addActionBar but as a separate instance. The add bar serves
     * the custom editor and the edit bar serves the GTM editor, and handleBack clicks the cancel
     * button of whichever editor is showing.
     */
    private View editActionBar;
    private TextView editTitle;
    private View editSaveButton;
    private View editCancelButton;

    // OAuth authorization url with the client id (made when the sign-in page loads, not when the
    // class loads: the custom meetings need no client id)
    private static String authUrl() {
        return "https://api.getgo.com/oauth/v2/authorize?response_type=code"
                + "&client_id=" + CtxObfuscationHelper.unobfuscateSecret(
                "X1pw.Bx^Cc&6tN'=x+daIz\\kxh8#O|lw");
    }

    /**
     * Passed to every GTM fetch, create, save and delete task. It is re-read only by
     * loadAuthToken, which runs at construction and after a successful token exchange or refresh.
     */
    private String accessToken; // GTM OAuth access token if available

    private boolean recurring;          // whether the calendar event is a recurring event
    private long startTime;             // start time of the meeting's parent event
    private long endTime;               // end time of the meetings's parent event
    /**
     * When not empty, both add buttons use this as the initial meeting name.
     */
    private String defaultMeetingName;  // name of the parent event (which is the default name when a gtm meeting is created

    /**
     * Holds one of the SCREEN_ constants, or zero before any page is shown. handleBack,
     * hideKeyboard and saveState branch on it, and restoreOrStart uses it to rebuild the page.
     */
    private int screenState; // indicates which "page" is loaded into the screen
    private SelectionListener listener;
    private Activity activity;
    private Context context;
    private FrameLayout webViewPlaceholder;
    private InputMethodManager inputMethodManager;
    private LinearLayout contentContainer;
    private TextView emailLabel;
    private Spinner conferenceTypeSpinner;
    private WebView webView;
    private ListView customMeetingList;
    private ListView gtmMeetingList;
    private View meetingDetailsView;
    private View selectorView;
    private LinearLayout meetingListContainer;
    private View emptyView;
    private View addMeetingButton;
    private EditText customNameField;
    private EditText customDescriptionField;
    private View customDeleteButton;
    private View meetingIdRow;
    private TextView meetingIdText;
    private EditText gtmNameField;
    private TextView expirationText;
    private Switch recurringSwitch;
    private View gtmDeleteButton;

    private View oauthView;
    private View welcomeView;
    private View selectionView;
    private View customListView;
    private View gtmListView;
    private View customEditorView;
    private View gtmEditorView;

    private LinearLayout rootLayout;

    private AuthTokenStore authStore;
    /**
     * The master GTM list. splitGtmMeetings derives the recurring and scheduled groups from it. A
     * meeting added with the temporary id sits here until the create callback replaces it or
     * Cancel removes it.
     */
    private ArrayList<GtmMeeting> gtmMeetings = new ArrayList<>();
    /**
     * handleGtmFailure fills this just before clearing gtmMeetings. onGtmMeetingsLoaded copies it
     * back if the following refetch fails.
     */
    private ArrayList<GtmMeeting> savedGtmMeetings;  // the list of meetings before an edit has been made
    private ArrayList<GtmMeeting> recurringGtmMeetings = new ArrayList<>();
    private ArrayList<GtmMeeting> scheduledGtmMeetings = new ArrayList<>();
    private ArrayList<CustomMeeting> customMeetings = new ArrayList<>();

    /**
     * Built with GtmMeeting.fromGTMMeeting in showGtmEditor. The create, save and delete callbacks
     * find its entry in gtmMeetings by matching meetingid.
     */
    private GtmMeeting editingGtmMeeting;
    private CustomMeeting editingCustomMeeting;
    /**
     * -1 means no custom meeting is chosen. Any other value is a meeting id that
     * CustomMeeting.findFromId resolves.
     */
    private long selectedCustomMeetingId = -1;
    /**
     * null means no GTM meeting is chosen. Otherwise it holds a meetingid looked up in
     * gtmMeetings.
     */
    private String selectedGtmMeetingId = null;

    /**
     * @param activity the activity starting the flow.
     * @return a screen that starts with GoToMeeting selection.
     */
    public static MeetingSelectionScreen createGtmSelection(Activity activity) {
        return new MeetingSelectionScreen(activity, GTM_MEETING_SELECTION);
    }

    /**
     * @param activity the activity starting the flow.
     * @return a screen that starts with custom meeting selection.
     */
    public static MeetingSelectionScreen createCustomSelection(Activity activity) {
        return new MeetingSelectionScreen(activity, CUSTOM_MEETING_SELECTION);
    }

    /**
     * The order matters. inflateViews creates every view, including the progress bar and web view
     * that later calls touch. loadAuthToken then fills authStore and accessToken, and the input
     * method manager is fetched last. Nothing is shown until restoreOrStart runs.
     */
    private MeetingSelectionScreen(Activity activity, String action) {
        this.activity = activity;
        this.context = activity;
        this.action = action;
        inflateViews();
        loadAuthToken();
        initInputMethodManager();
    }

    public static final String[] encodedParts = {
            "KG;w;B", "Z^2v6x", "L739B,", "\\:UH6B"
    };

    /**
     * Decodes each obfuscated part and joins the results.
     *
     * @param encoded the obfuscated parts
     * @return the string
     */
    public static String decodeStrings(String[] encoded) {
        String data = "";
        for (String part : encoded) {
            String squished = CommonUtils.base64Decode(CtxObfuscationHelper.unobfuscateSecret(part).concat("=="));
            data = data.concat(squished);
        }
        return data;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDefaultMeetingName(String defaultMeetingName) {
        this.defaultMeetingName = defaultMeetingName;
    }

    /**
     * Reads back the keys written by saveState. The custom edit key is checked first because
     * saveState writes it only while a custom meeting is open. The -1 and null defaults match the
     * fields' meaning of no selection.
     */
    public void restoreState(Bundle savedInstanceState) {
        screenState = savedInstanceState.getInt("KEY_SCREEN_STATE");
        if (savedInstanceState.containsKey("KEY_EDITED_CUSTOM_MEETING")) {
            editingCustomMeeting = savedInstanceState.getParcelable("KEY_EDITED_CUSTOM_MEETING");
        }
        action = savedInstanceState.getString("KEY_ACTION");
        gtmMeetings = savedInstanceState.getParcelableArrayList("KEY_GTM_MEETINGS");
        selectedCustomMeetingId = savedInstanceState.getLong("KEY_SELECTED_CUSTOM_MEETING_ID", -1);
        selectedGtmMeetingId = savedInstanceState.getString("KEY_SELECTED_GTM_MEETING_ID", null);
        editingGtmMeeting = savedInstanceState.getParcelable("KEY_EDITED_GTM_MEETING");

        // Reapplies the saved load progress, so the bar is hidden at 0 or 100 and visible in
        // between.
        updateProgress(savedInstanceState.getInt("KEY_WEB_VIEW_PROGRESS"));
    }

    /**
     * Editor text is copied into the meetings being edited before they are parcelled, so text
     * typed but not yet saved survives recreation.
     */
    public void saveState(Bundle outState) {
        outState.putInt("KEY_SCREEN_STATE", screenState);
        if (editingCustomMeeting != null) {
            editingCustomMeeting.setMeetingName(customNameField.getText().toString());
            editingCustomMeeting.setMeetingDescription(customDescriptionField.getText().toString());
            outState.putParcelable("KEY_EDITED_CUSTOM_MEETING", editingCustomMeeting);
        }
        outState.putString("KEY_ACTION", action);
        if (editingGtmMeeting != null) {
            editingGtmMeeting.subject = gtmNameField.getText().toString();
        }
        // Written even when null, so restoreState reads null back and no earlier GTM edit is
        // reopened.
        outState.putParcelable("KEY_EDITED_GTM_MEETING", editingGtmMeeting);
        outState.putParcelableArrayList("KEY_GTM_MEETINGS", gtmMeetings);
        outState.putLong("KEY_SELECTED_CUSTOM_MEETING_ID", selectedCustomMeetingId);
        outState.putString("KEY_SELECTED_GTM_MEETING_ID", selectedGtmMeetingId);
        outState.putInt("KEY_WEB_VIEW_PROGRESS", progressBar.getProgress());
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * call this to denote that a back button was pressed
     *
     * @return true if the back key was handled
     */
    public boolean handleBack() {
        boolean backKeyHandled = false;
        // On either editor, back clicks the cancel button in code so it follows the same path as
        // Cancel. performClick returns true because showCustomEditor and showGtmEditor attach a
        // listener to these buttons.
        if (screenState == SCREEN_CUSTOM_EDIT) {
            backKeyHandled = addCancelButton.performClick();
        } else if (screenState == SCREEN_GTM_EDIT) {
            backKeyHandled = editCancelButton.performClick();
        } else if (screenState == SCREEN_SELECTION) {
            // On the selection page the listener learns whether a meeting is chosen, but false is
            // still returned, so the host carries on with its own back handling.
            if (getSelectedCustomMeeting() != null || getSelectedGtmMeeting() != null) {
                listener.onSelectionMade();
            } else {
                listener.onSelectionCleared();
            }
        }

        // Leaving the sign-in page detaches the web view from its placeholder and drops the
        // reference to it.
        if (screenState == SCREEN_OAUTH) {
            if (webView != null) {
                webViewPlaceholder.removeView(webView);
                webView = null;
            }
        }

        return backKeyHandled;
    }

    /**
     * Pages are inflated once and later attached to and detached from contentContainer rather than
     * inflated again, so their views keep their state between visits.
     */
    private void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.meeting_master, null);
        contentContainer = (LinearLayout) rootLayout.findViewById(R.id.rootView);
        actionBarContainer = (FrameLayout) rootLayout.findViewById(R.id.action_bar);
        mainActionBar = inflater.inflate(R.layout.conference_action_bar, null);
        View viewById = citrix.android.view.View.findViewById(mainActionBar, R.id.action_bar_back);
        // Both bars' back arrows trigger the activity's back press instead of handling navigation
        // here.
        viewById.setOnClickListener(view -> activity.onBackPressed());
        loginActionBar = inflater.inflate(R.layout.conference_login_action_bar, null);
        View viewById1 = citrix.android.view.View.findViewById(loginActionBar, R.id.action_bar_back);
        viewById1.setOnClickListener(view -> activity.onBackPressed());

        addActionBar = inflater.inflate(R.layout.conference_add_action_bar, null);
        addTitle = (TextView) citrix.android.view.View.findViewById(addActionBar, com.pelvaro.mail.droid.cigna.R.id.title);
        addSaveButton = citrix.android.view.View.findViewById(addActionBar, R.id.save);
        addCancelButton = citrix.android.view.View.findViewById(addActionBar, R.id.cancel);

        editActionBar = inflater.inflate(R.layout.conference_add_action_bar, null);
        editTitle = (TextView) citrix.android.view.View.findViewById(editActionBar, com.pelvaro.mail.droid.cigna.R.id.title);
        editSaveButton = citrix.android.view.View.findViewById(editActionBar, R.id.save);
        editCancelButton = citrix.android.view.View.findViewById(editActionBar, R.id.cancel);

        inflateOauth(inflater);
        inflateWelcome(inflater);
        inflateSelection(inflater);
        inflateCustomEditor(inflater);
        inflateGtmEditor(inflater);
    }

    private void initInputMethodManager() {
        inputMethodManager = (InputMethodManager) citrix.android.app.Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE);
    }

    private void hideKeyboard() {
        // Uses the window tokens of the fields on the editor that is showing. On any other page it
        // does nothing. The editor buttons call it before changing page.
        if (screenState == SCREEN_GTM_EDIT) {
            inputMethodManager.hideSoftInputFromWindow(gtmNameField.getWindowToken(), 0);
        } else if (screenState == SCREEN_CUSTOM_EDIT) {
            inputMethodManager.hideSoftInputFromWindow(customNameField.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(customDescriptionField.getWindowToken(), 0);
        }
    }

    //----------------------- OAUTH -----------------------------

    private void inflateOauth(LayoutInflater inflater) {
        oauthView = inflater.inflate(R.layout.gtm_oauth, null);
        // progressBar and webViewPlaceholder must be found before setupWebView, which adds the web
        // view to the placeholder.
        progressBar = (ProgressBar) citrix.android.view.View.findViewById(oauthView, R.id.progress_horizontal);
        webViewPlaceholder = (FrameLayout) citrix.android.view.View.findViewById(oauthView, R.id.webViewPlaceholder);
        setupWebView();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // A web view is built only when none exists. Cookies are cleared first so the sign-in page
        // does not start from an earlier session.
        if (webView == null) {
            webView = new TunnelledWebView(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setJavaScriptEnabled(true);
            // Returning true consumes long presses, so no default long-press handling runs on the
            // sign-in page.
            webView.setOnLongClickListener(view -> true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The clients are attached on every call, so a reused web view gets them as well.
        citrix.android.webkit.WebView.setWebViewClient(webView,new OAuthWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // A view can have only one parent, so the web view is detached from any earlier container
        // before being added to the placeholder.
        if (webView.getParent() != null) {
            ((FrameLayout)webView.getParent()).removeView(webView);
        }
        webViewPlaceholder.addView(webView);
    }

    /**
     * Feeds page load progress, from 0 to 100, into updateProgress.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
        }
    }

    /**
     * Keeps navigation on the sign-in hosts inside the web view and catches the redirect that
     * carries the authorization code.
     */
    public class OAuthWebViewClient extends WebViewClient {

        @Override
        public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            // Returning false lets the web view load the page itself. contains matches any host
            // holding the text, so a subdomain of a listed host also passes.
            if (host != null && (host.contains("citrixonline.com") || host.contains("getgo.com"))
                    || (host != null && host.contains("logmeininc.com"))) {
                return false;
            }

            // Every other URL is blocked by returning true. Only the redirect URL is inspected,
            // and a non-empty code parameter starts the exchange whose result arrives in
            // onGtmAccessTokenExchanged.
            if (url.startsWith("http://www.vendor.example/products/mobile-apps/overview.html")) {
                String code = uri.getQueryParameter("code");
                if (!TextUtils.isEmpty(code)) {
                    VirtualConferenceTaskFragment.startExchangeAuthCode(activity, code);
                }
            }
            return true;
        }
    }

    //------------------------ WELCOME ---------------------------

    private void inflateWelcome(LayoutInflater inflater) {
        welcomeView = inflater.inflate(R.layout.gtm_welcome, null);
        emailLabel = (TextView) citrix.android.view.View.findViewById(welcomeView, R.id.email);

        Button changeAccount = (Button) citrix.android.view.View.findViewById(welcomeView, R.id.changeAccount);
        // Changing account deletes the stored token and reloads a fresh authorization page.
        changeAccount.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            AuthTokenStore.deleteAuthToken(context);
            showOAuth(true);
        });
    }

    //----------------------- SELECTION --------------------------

    private void inflateSelection(LayoutInflater inflater) {
        // The custom and GTM list views are inflated separately. showSelection places one of them
        // into meetingListContainer according to the action.
        selectionView = inflater.inflate(R.layout.gtm_meeting_selection, null);
        conferenceTypeSpinner = (Spinner) citrix.android.view.View.findViewById(selectionView, R.id.conference_type);
        setupConferenceSpinner();

        meetingDetailsView = citrix.android.view.View.findViewById(selectionView, R.id.conference_meeting_details);
        meetingListContainer = (LinearLayout) citrix.android.view.View.findViewById(selectionView, R.id.meeting_list);
        selectorView = citrix.android.view.View.findViewById(selectionView, R.id.conference_selector);

        customListView = inflater.inflate(R.layout.custom_meeting_list, null);
        customMeetingList = (ListView) citrix.android.view.View.findViewById(customListView, R.id.meetings);
        emptyView = citrix.android.view.View.findViewById(customListView, R.id.meetings_empty);

        addMeetingButton = citrix.android.view.View.findViewById(selectionView, R.id.meeting_add);

        gtmListView = inflater.inflate(R.layout.gtm_meeting_list, null);
        gtmMeetingList = (ListView) citrix.android.view.View.findViewById(gtmListView, R.id.meetings);

    }

    private void setupConferenceSpinner() {
        // showSelection relies on position 0 of this array being GTM and position 1 being custom.
        ArrayList<String> types = getStringList(citrix.android.app.Activity.getResources(activity),
                R.array.conference_types);
        conferenceTypeSpinner.setItems(types);

        // Under the user-entered-only calendar policy, the spinner's listeners are removed and its
        // picker arrow is hidden.
        if (EmailPolicyManager.isCalendarUserEnteredOnly(activity)) {
            conferenceTypeSpinner.setOnClickListener(null);
            conferenceTypeSpinner.setOnItemSelectedListener(null);
            View findViewById = conferenceTypeSpinner.findViewById(R.id.spinner_picker);
            findViewById.setVisibility(View.GONE);
        }
    }

    private static ArrayList<String> getStringList(Resources resources, int arrayId) {
        String[] stringArray = resources.getStringArray(arrayId);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view of the array.
        return new ArrayList<>(Arrays.asList(stringArray));
    }

    //------------------------ CUSTOM EDITOR ------------------------

    private void inflateCustomEditor(LayoutInflater inflater) {
        customEditorView = inflater.inflate(R.layout.custom_meeting_editor, null);
        customNameField = (EditText) citrix.android.view.View.findViewById(customEditorView, R.id.meeting_name);
        customDescriptionField = (EditText) citrix.android.view.View.findViewById(customEditorView, R.id.meeting_description);
        customDeleteButton = citrix.android.view.View.findViewById(customEditorView, R.id.delete);
    }

    //------------------------- GTM EDITOR ------------------------------------

    private void inflateGtmEditor(LayoutInflater inflater) {
        gtmEditorView = inflater.inflate(R.layout.gtm_meeting_editor, null);
        meetingIdRow = citrix.android.view.View.findViewById(gtmEditorView, R.id.meeting_id_row);
        meetingIdText = (TextView) citrix.android.view.View.findViewById(gtmEditorView, R.id.meeting_id);
        gtmNameField = (EditText) citrix.android.view.View.findViewById(gtmEditorView, R.id.meeting_name);
        expirationText = (TextView) citrix.android.view.View.findViewById(gtmEditorView, R.id.meeting_expiration);
        recurringSwitch = (Switch) citrix.android.view.View.findViewById(gtmEditorView, R.id.is_recurring);
        gtmDeleteButton = citrix.android.view.View.findViewById(gtmEditorView, R.id.delete);
    }

    //------------------------------------------------------

    private void loadAuthToken() {
        // Replaces authStore with the stored GTM token and caches its access token for later
        // tasks.
        authStore = AuthTokenStore.restoreGTMAuthToken();
        accessToken = authStore.getGTMOauth().getAccessToken();
    }

    /**
     * starts the meeting selection or config user interface
     *
     * @param savedInstanceState saved state, or null on a fresh start
     */
    public void restoreOrStart(Bundle savedInstanceState) {
        // With saved state, restoreState runs first and the page recorded in screenState is
        // rebuilt. The sign-in page is shown without loading the authorization URL again.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            switch (screenState) {
                case SCREEN_OAUTH:
                    showOAuth(false);
                    break;
                case SCREEN_WELCOME:
                    showWelcome();
                    break;
                case SCREEN_SELECTION:
                    showMeetingSelection();
                    break;
                case SCREEN_CUSTOM_EDIT:
                    showCustomEditor(editingCustomMeeting);
                    break;
                case SCREEN_GTM_EDIT:
                    // the edited meeting may no longer be in the list
                    GtmMeeting referenced = findGtmMeeting(
                            editingGtmMeeting.meetingid);
                    // The edited meeting is reopened only if its id is still in the restored list.
                    // Otherwise the selection page is shown.
                    if (referenced != null) {
                        showGtmEditor(editingGtmMeeting);
                    } else {
                        showMeetingSelection();
                    }
                    break;
            }

        } else if (action.equals(CUSTOM_ACCOUNT_CONFIGURATION) || action.equals(CUSTOM_MEETING_SELECTION)) {
            // Custom flows need no GTM token, so they go straight to the selection page.
            showMeetingSelection();
        } else if (!authStore.getGTMOauth().isValid()) {
            showOAuth(true);
        } else if (authStore.getGTMOauth().isExpired()) {
            refreshToken();
        } else if (action.equals(GTM_ACCOUNT_CONFIGURATION)) {
            showWelcome();
        } else if (action.equals(GTM_MEETING_SELECTION)) {
            showMeetingSelection();
        }

    }

    /**
     * reloadUrl is false when restoring and true when sign-in starts anew or after a change of
     * account.
     */
    private void showOAuth(boolean reloadUrl) {
        screenState = SCREEN_OAUTH;
        clearContent();
        showLoginActionBar();
        contentContainer.addView(oauthView);
        if (reloadUrl) {
            citrix.android.webkit.WebView.loadUrl(webView, authUrl());
        }
    }

    private void refreshToken() {
        // Starts an asynchronous refresh with the stored refresh token. The outcome arrives in
        // onGtmTokenRefreshed.
        VirtualConferenceTaskFragment.startRefreshAccessToken(activity, authStore.getGTMOauth().getRefreshToken());
    }

    private void showWelcome() {
        screenState = SCREEN_WELCOME;
        clearContent();
        contentContainer.addView(welcomeView);
        emailLabel.setText(authStore.getGTMOauth().getEmail());
    }

    private void showSelection() {
        // Rebuilds the selection page from the current lists without changing screenState or
        // fetching. The data callbacks call it after loading, and showMeetingSelection calls it
        // before a fetch.
        clearContent();
        contentContainer.addView(selectionView);
        // Recomputes the recurring and scheduled groups from gtmMeetings before the GTM list is
        // built.
        splitGtmMeetings(gtmMeetings);

        if (action.equals(CUSTOM_ACCOUNT_CONFIGURATION)) {
            // In custom account configuration the type selector is hidden, so only the custom list
            // can be shown.
            selectorView.setVisibility(View.GONE);
        } else {
            selectorView.setVisibility(View.VISIBLE);
        }

        if (action.equals(CUSTOM_MEETING_SELECTION) || action.equals(GTM_MEETING_SELECTION)) {
            setTitle(R.string.conference);
            showMainActionBar();
        }

        // Only one list view is attached at a time, so the previous one is removed before the new
        // one is added.
        clearMeetingList();

        if (action.equals(CUSTOM_ACCOUNT_CONFIGURATION) || action.equals(CUSTOM_MEETING_SELECTION)) {
            meetingListContainer.addView(customListView);
            final CustomMeetingAdapter adapter1 = new CustomMeetingAdapter(context, customMeetings);

            // With no custom meetings the empty view is shown and the details section is hidden,
            // and the reverse when there are any.
            emptyView.setVisibility(customMeetings.isEmpty() ? View.VISIBLE : View.GONE);
            meetingDetailsView.setVisibility(customMeetings.isEmpty() ? View.GONE : View.VISIBLE);

            // The add button is shared by both list types, so its listener is reassigned on every
            // rebuild.
            addMeetingButton.setOnClickListener(v -> {
                UserActionTracker.trackViewClick(v);
                CustomMeeting customMeeting = new CustomMeeting();
                if (!TextUtils.isEmpty(defaultMeetingName)) {
                    customMeeting.setMeetingName(defaultMeetingName);
                }
                showCustomEditor(customMeeting);
            });

            // Rows are checkable only when picking a meeting. In configuration the list only
            // offers editing, and the adapter hides its drawables.
            if (action.equals(CUSTOM_MEETING_SELECTION)) {
                customMeetingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                adapter1.setShowDrawables(true);
            } else {
                customMeetingList.setChoiceMode(ListView.CHOICE_MODE_NONE);
                adapter1.setShowDrawables(false);
            }
            customMeetingList.setAdapter(adapter1);
            fitToContent(customMeetingList);

            // Tapping the selected meeting again unchecks it. For example, with id 7 selected,
            // tapping id 7 sets -1 and tapping id 9 sets 9.
            customMeetingList.setOnItemClickListener((parent, view, position, id) -> {
                UserActionTracker.trackItemClick(parent, view, position, id);
                if (customMeetingList.isItemChecked(position)) {
                    long meetingId = adapter1.getItem(position).mId;
                    if (selectedCustomMeetingId != -1 && (selectedCustomMeetingId == meetingId)) {
                        selectedCustomMeetingId = -1;
                        customMeetingList.setItemChecked(position, false);
                    } else {
                        selectedCustomMeetingId = meetingId;
                    }
                }
            });

            adapter1.setEditListener(customMeeting -> showCustomEditor(customMeeting));
            // set the selection
            if (!action.equals(CUSTOM_ACCOUNT_CONFIGURATION)) {
                conferenceTypeSpinner.setOnItemSelectedListener(null);
                conferenceTypeSpinner.setSelection(1);
            }

            // The saved selection is checked again by loading the meeting from storage and finding
            // its row by id.
            if (selectedCustomMeetingId != -1) {
                CustomMeeting selectedCustomMeeting = CustomMeeting.findFromId(context, selectedCustomMeetingId);
                if (selectedCustomMeeting != null) {
                    int index = indexOfCustomMeeting(selectedCustomMeeting, customMeetings);
                    customMeetingList.setItemChecked(index, true);
                }
            }

        } else if (action.equals(GTM_MEETING_SELECTION)) {
            meetingListContainer.addView(gtmListView);
            // The data holds two labelled sections, recurring then scheduled. For example, two
            // recurring meetings and no scheduled ones give: label, meeting, meeting marked
            // selected, label, label marked confirmed.
            ArrayList<MeetingData> data = new ArrayList<>();

            data.add(new MeetingData("Recurring"));
            if (recurringGtmMeetings.isEmpty()) {
                MeetingData dataItem = new MeetingData("Recurring");
                dataItem.confirmed = true;
                data.add(dataItem);
            } else {
                for (GtmMeeting g : recurringGtmMeetings) {
                    MeetingData tails = new MeetingData(g);
                    data.add(tails);
                }
                // In a non-empty section the last row added is that section's final meeting, and
                // it gets selected set.
                MeetingData md = data.get(data.size() - 1);
                md.selected = true;
            }

            data.add(new MeetingData("Scheduled"));
            if (scheduledGtmMeetings.isEmpty()) {
                MeetingData scheduledHeader = new MeetingData("Scheduled");
                scheduledHeader.confirmed = true;
                data.add(scheduledHeader);
            } else {
                for (GtmMeeting g : scheduledGtmMeetings) {
                    MeetingData tails = new MeetingData(g);
                    data.add(tails);
                }
                MeetingData mdHead = data.get(data.size() - 1);
                mdHead.selected = true;
            }

            // The details section is hidden only when both groups are empty.
            meetingDetailsView.setVisibility((recurringGtmMeetings.isEmpty() && scheduledGtmMeetings.isEmpty()) ? View.GONE : View.VISIBLE);
            final MeetingListAdapter adapter1 = new MeetingListAdapter(context, data);

            addMeetingButton.setOnClickListener(v -> {
                UserActionTracker.trackViewClick(v);
                // The new meeting gets the temporary id, the event's times, the default name and a
                // type from the recurring flag. It is added to gtmMeetings first because
                // showGtmEditor looks it up there, and Cancel removes it again.
                GtmMeeting meeting = new GtmMeeting();
                meeting.meetingid = "WorxMailTempId";
                meeting.subject = TextUtils.isEmpty(defaultMeetingName) ? "" : defaultMeetingName;
                meeting.startTime = startTime;
                meeting.endTime = endTime;
                meeting.passRequired = "false";
                meeting.conferenceCallInfo = "Hybrid";
                meeting.meetingType = recurring ? "Recurring" : "Scheduled";

                gtmMeetings.add(meeting);
                showGtmEditor(meeting);
            });

            gtmMeetingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            adapter1.setEditable(true);
            gtmMeetingList.setAdapter(adapter1);
            fitToContent(gtmMeetingList);

            gtmMeetingList.setOnItemClickListener((parent, view, position, id) -> {
                UserActionTracker.trackItemClick(parent, view, position, id);
                MeetingData ob = adapter1.getItem(position);
                boolean isItem = true;
                // Label rows are ignored. A meeting row toggles the selection by meetingid, the
                // same way the custom list does.
                if (ob.hasLabel()) {

                    isItem = false;

                }

                if (isItem) {

                    if (gtmMeetingList.isItemChecked(position)) {

                        String id1 = ob.gtmMeeting.meetingid;
                        if (selectedGtmMeetingId != null && (selectedGtmMeetingId.equals(id1))) {
                            selectedGtmMeetingId = null;
                            gtmMeetingList.setItemChecked(position, false);
                        } else {
                            selectedGtmMeetingId = id1;
                        }

                    }
                }

            });

            // The edit listener passes the entry from gtmMeetings with the same meetingid, not the
            // adapter's object.
            adapter1.setEditListener(meeting -> showGtmEditor(findSavedGtmMeeting(meeting)));

            conferenceTypeSpinner.setOnItemSelectedListener(null);
            // The listener is cleared again so that selecting the GTM position does not run the
            // type-switch handler.
            conferenceTypeSpinner.setSelection(0);

            if (selectedGtmMeetingId != null) {
                GtmMeeting selectedGtmMeeting = findGtmMeeting(selectedGtmMeetingId);
                if (selectedGtmMeeting != null) {
                    // The index counts label rows too, so it matches the adapter position.
                    int index = indexOfListItem(selectedGtmMeeting, data);
                    gtmMeetingList.setItemChecked(index, true);
                }
            }

        }

        // Installed last, after every setSelection made in code. Position 0 switches to GTM and
        // checks the token the way restoreOrStart does, and position 1 switches to custom.
        conferenceTypeSpinner.setOnItemSelectedListener(position -> {
            switch (position) {
                case 0: // GTM
                    action = GTM_MEETING_SELECTION;
                    if (!authStore.getGTMOauth().isValid()) {
                        showOAuth(true);
                    } else if (authStore.getGTMOauth().isExpired()) {
                        refreshToken();
                    } else {
                        showMeetingSelection();
                    }
                    break;
                case 1: // Custom
                    action = CUSTOM_MEETING_SELECTION;
                    showMeetingSelection();
                    break;
            }
        });

    }

    /**
     * Sets the list's height to the sum of its rows plus the dividers between them. For example,
     * rows of 48, 48 and 60 px with a 1 px divider give 156 + 2 = 158 px. A list without an
     * adapter is left unchanged.
     */
    public static void fitToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider sits between each pair of rows; an empty adapter adds no divider term.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Searches by meetingid and returns the last match. It returns null for an empty id, a null
     * list or no match.
     */
    private GtmMeeting findGtmMeeting(String meetingId) {
        GtmMeeting result = null;
        if (!TextUtils.isEmpty(meetingId) && gtmMeetings != null) {
            for (GtmMeeting gtmMeeting : gtmMeetings) {
                if (gtmMeeting.meetingid.equals(meetingId)) {
                    result = gtmMeeting;
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as findGtmMeeting but keyed by the given meeting's id, returning the entry held
     * in gtmMeetings.
     */
    private GtmMeeting findSavedGtmMeeting(GtmMeeting meeting) {
        GtmMeeting result = null;
        if (meeting != null && gtmMeetings != null) {
            for (GtmMeeting gtmMeeting : gtmMeetings) {
                if (gtmMeeting.meetingid.equals(meeting.meetingid)) {
                    result = gtmMeeting;
                }
            }
        }
        return result;
    }

    /**
     * Returns the position in the flat adapter data, label rows included, skipping rows without a
     * meeting. It returns -1 if no row matches.
     */
    private int indexOfListItem(GtmMeeting meeting, ArrayList<MeetingData> listItems) {
        int index = -1;
        if (meeting != null && listItems != null) {
            int i = 0;
            for (MeetingData meetingData : listItems) {
                if ((meetingData.gtmMeeting != null)
                        && meetingData.gtmMeeting.meetingid.equals(meeting.meetingid)) {
                    index = i;
                }
                i++;
            }
        }
        return index;
    }

    /**
     * Returns the index in gtmMeetings of the last entry whose meetingid matches, or -1 if none
     * does.
     */
    private int indexOfGtmMeeting(GtmMeeting meeting, ArrayList<GtmMeeting> list) {
        int result = -1;
        if (meeting != null && list != null) {
            int i = 0;
            for (GtmMeeting gtmMeeting : list) {
                if (gtmMeeting.meetingid.equals(meeting.meetingid)) {
                    result = i;
                }
                i++;
            }
        }

        return result;
    }

    /**
     * Matches on the primitive mId and returns the last matching index, or -1 if none matches.
     */
    private int indexOfCustomMeeting(CustomMeeting customMeeting, ArrayList<CustomMeeting> list) {
        int result = -1;
        if (customMeeting != null && list != null) {
            int i = 0;
            for (CustomMeeting cm : list) {
                if (cm.mId == customMeeting.mId) {
                    result = i;
                }
                i++;
            }
        }

        return result;
    }

    private void setTitle(int title) {
        activity.setTitle(title);
    }

    private void showAddActionBar() {
        actionBarContainer.removeAllViews();
        actionBarContainer.addView(addActionBar);
    }

    private void showEditActionBar() {
        actionBarContainer.removeAllViews();
        actionBarContainer.addView(editActionBar);
    }

    private void showMainActionBar() {
        actionBarContainer.removeAllViews();
        actionBarContainer.addView(mainActionBar);
    }

    private void showLoginActionBar() {
        actionBarContainer.removeAllViews();
        actionBarContainer.addView(loginActionBar);
    }

    //--------------------------------------------------------------------------------------

    private void showCustomEditor(CustomMeeting customMeeting) {
        // The given meeting object itself is edited. Save writes the fields into it and stores it,
        // and Cancel leaves it untouched.
        editingCustomMeeting = customMeeting;
        screenState = SCREEN_CUSTOM_EDIT;
        clearContent();
        contentContainer.addView(customEditorView);

        // The action bar and title are set only in the selection flow.
        if (action.equals(CUSTOM_MEETING_SELECTION)) {
            setTitle(R.string.meeting_custom);
            showAddActionBar();
            addTitle.setText(customMeeting.isSaved() ? R.string.conference_edit_label
                    : R.string.conference_add_label);
        }

        customNameField.setText(customMeeting.getMeetingName());
        customDescriptionField.setText(customMeeting.getMeetingDescription());
        // Save stays disabled until both name and description hold text. The watcher below
        // re-evaluates this after every edit.
        addSaveButton.setEnabled(!(TextUtils.isEmpty(customNameField.getText().toString())
                || TextUtils.isEmpty(customDescriptionField.getText().toString())));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                addSaveButton.setEnabled(
                        !(TextUtils.isEmpty(customNameField.getText().toString()) ||
                                TextUtils.isEmpty(customDescriptionField.getText().toString())));
            }
        };

        customNameField.addTextChangedListener(textWatcher);
        customDescriptionField.addTextChangedListener(textWatcher);

        addCancelButton.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            hideKeyboard();
            editingCustomMeeting = null;
            showMeetingSelection();
        });

        customDeleteButton.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            hideKeyboard();
            editingCustomMeeting = null;
            // Deletes the stored meeting. The page then refetches custom meetings through
            // showMeetingSelection.
            customMeeting.delete(context);
            showMeetingSelection();
        });

        addSaveButton.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            hideKeyboard();
            String name = customNameField.getText().toString();
            String description = customDescriptionField.getText().toString();
            // Both fields are checked again before saving, with a toast when either is empty.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(description)) {
                Toast.makeText(context, R.string.meeting_fields_empty_message, Toast.LENGTH_SHORT).show();
            } else {
                customMeeting.setMeetingName(name);
                customMeeting.setMeetingDescription(description);
                customMeeting.save(context);
                editingCustomMeeting = null;
                showMeetingSelection();
            }
        });

        // Delete appears only for a meeting that has been stored.
        customDeleteButton.setVisibility(customMeeting.isSaved() ? View.VISIBLE : View.GONE);
    }

    private void showGtmEditor(GtmMeeting meeting) {
        // True only for the temporary id given by the add button. It hides the id row and the
        // delete button, and it decides between create and save.
        final boolean newMeeting = "WorxMailTempId".equals(meeting.meetingid);

        // The name and type are captured from the list entry now, so Save can tell whether
        // anything changed.
        GtmMeeting original = findGtmMeeting(meeting.meetingid);
        String originalName = original.subject;
        String originalType = original.meetingType;

        editingGtmMeeting = GtmMeeting.fromGTMMeeting(meeting);
        screenState = SCREEN_GTM_EDIT;
        clearContent();
        contentContainer.addView(gtmEditorView);

        if (action.equals(GTM_MEETING_SELECTION)) {
            setTitle(R.string.meeting_gtm);
            showEditActionBar();
            editTitle.setText("WorxMailTempId".equals(editingGtmMeeting.meetingid) ? R.string.conference_add_label
                    : R.string.conference_edit_label);
        }

        // Any type other than "scheduled", ignoring case, counts as recurring, the same rule
        // splitGtmMeetings uses.
        boolean isRecurring = !editingGtmMeeting.meetingType.equalsIgnoreCase("scheduled");
        meetingIdRow.setVisibility(newMeeting ? View.GONE : View.VISIBLE);
        if (!newMeeting) {
            meetingIdText.setText(editingGtmMeeting.getFormattedMeetingId());
        }

        gtmNameField.setText(editingGtmMeeting.subject);
        editSaveButton.setEnabled(!TextUtils.isEmpty(gtmNameField.getText().toString()));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editSaveButton.setEnabled(!TextUtils.isEmpty(gtmNameField.getText().toString()));
            }
        };

        gtmNameField.addTextChangedListener(textWatcher);

        recurringSwitch.setChecked(isRecurring);
        // The expiry text shows the meeting's end time and is hidden for recurring meetings.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String text = df.format(new java.util.Date(editingGtmMeeting.endTime));
        expirationText.setText(text);
        expirationText.setVisibility(isRecurring ? View.INVISIBLE : View.VISIBLE);

        // Toggling updates the edited meeting's type and the expiry text at once. Save reads the
        // switch again when it runs.
        recurringSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserActionTracker.trackToggle(buttonView, isChecked);
            boolean tempOnlyRecurring = recurringSwitch.isChecked();
            editingGtmMeeting.meetingType = tempOnlyRecurring ? "Recurring" : "Scheduled";
            DateFormat dft = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            String finalText = dft.format(new java.util.Date(editingGtmMeeting.endTime));
            expirationText.setText(finalText);
            expirationText.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
        });

        editCancelButton.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            hideKeyboard();
            // Cancelling a new meeting removes its temporary entry so it does not appear in the
            // list.
            if (newMeeting) {
                int index = indexOfGtmMeeting(editingGtmMeeting, gtmMeetings);
                gtmMeetings.remove(index);
            }

            editingGtmMeeting = null;
            if (action.equals(GTM_MEETING_SELECTION)) {
                showMeetingSelection();
            } else if (action.equals(GTM_ACCOUNT_CONFIGURATION)) {
                showWelcome();
            }

        });
        gtmDeleteButton.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            hideKeyboard();
            // Starts the remote delete. The outcome arrives in onGtmMeetingDeleted.
            VirtualConferenceTaskFragment.startDeleteGtmMeeting(activity, editingGtmMeeting, accessToken);
        });

        gtmDeleteButton.setVisibility(newMeeting ? View.GONE : View.VISIBLE);

        editSaveButton.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            hideKeyboard();
            String name = gtmNameField.getText().toString();
            String type = recurringSwitch.isChecked() ? "Recurring" : "Scheduled";
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, R.string.meeting_fields_empty_message, Toast.LENGTH_SHORT).show();
            } else if (!newMeeting && name.equals(originalName) && type.equalsIgnoreCase(originalType)) {
                // nothing changed, so leave the editor without saving
                editingGtmMeeting = null;
                // Leaves for the page that matches the action, as Cancel does.
                if (action.equals(GTM_MEETING_SELECTION)) {
                    showMeetingSelection();
                } else if (action.equals(GTM_ACCOUNT_CONFIGURATION)) {
                    showWelcome();
                }
            } else {
                // The fields are written to the edited meeting and a task is started.
                // onGtmMeetingCreated or onGtmMeetingSaved then replaces the list entry.
                editingGtmMeeting.subject = name;
                editingGtmMeeting.meetingType = type;
                if (newMeeting) {
                    VirtualConferenceTaskFragment.startCreateGtmMeeting(activity, editingGtmMeeting, accessToken);
                } else {
                    VirtualConferenceTaskFragment.startSaveGtmMeeting(activity, editingGtmMeeting, accessToken);
                }
            }
        });
    }

    /**
     * Draws the page from the current data at once, then asks for fresh data. Custom meetings are
     * always refetched, and GTM meetings are refetched only when the list is null or empty.
     */
    private void showMeetingSelection() {
        screenState = SCREEN_SELECTION;
        clearContent();
        contentContainer.addView(selectionView);

        showSelection();

        if (action.equals(CUSTOM_MEETING_SELECTION) || action.equals(CUSTOM_ACCOUNT_CONFIGURATION)) {
            VirtualConferenceTaskFragment.startFetchMeetings(activity);
        } else if (action.equals(GTM_MEETING_SELECTION)) {
            if (gtmMeetings == null || gtmMeetings.isEmpty()) {
                VirtualConferenceTaskFragment.startFetchGtmMeetings(activity, accessToken);
            } else {
                showSelection();
            }
        }
    }

    private void clearContent() {
        // Each container holds at most one page, so removing its first child empties it.
        if (contentContainer.getChildAt(0) != null) {
            contentContainer.removeViewAt(0);
        }
    }

    private void clearMeetingList() {
        if (meetingListContainer.getChildAt(0) != null) {
            meetingListContainer.removeViewAt(0);
        }
    }

    public View getView() {
        return rootLayout;
    }

    private void updateProgress(int newProgress) {
        // The bar is hidden at 0 and 100. For example, 45 shows the bar at 45.
        int visibility = (newProgress == 100 || newProgress == 0) ?
                View.GONE : View.VISIBLE;
        progressBar.setVisibility(visibility);
        progressBar.setProgress(newProgress);
    }

    private void handleError(OperationResult result) {
        // A network failure and an invalid start or end time each show a toast. An invalid token
        // starts a refresh instead.
        if (result.status == ResultStatus.IO_ERROR) {
            Toast.makeText(context, R.string.network_failure,
                    Toast.LENGTH_SHORT).show();
        } else if (result.status == ResultStatus.INVALID_START_TIME
                || result.status == ResultStatus.INVALID_END_TIME) {
            Toast.makeText(context, R.string.gtm_scheduled_time_invalid,
                    Toast.LENGTH_SHORT).show();
        } else if (result.status == ResultStatus.INVALID_TOKEN) {
            refreshToken();
        }
        // other errors are ignored
    }

    /**
     * @return The selected GTM meeting or null if none is selected.
     */
    public GtmMeeting getSelectedGtmMeeting() {
        GtmMeeting gtmMeeting = null;
        // The id is resolved against the current list, so null is returned when the list no longer
        // holds that meeting.
        if (selectedGtmMeetingId != null) {
            gtmMeeting = findGtmMeeting(selectedGtmMeetingId);
        }
        return gtmMeeting;
    }

    /**
     * @return The selected Custom meeting or null if none is selected.
     */
    public CustomMeeting getSelectedCustomMeeting() {
        CustomMeeting customMeeting = null;
        if (selectedCustomMeetingId != -1) {
            // Loaded from storage through CustomMeeting.findFromId on every call.
            customMeeting = CustomMeeting.findFromId(context, selectedCustomMeetingId);
        }
        return customMeeting;
    }

    //------------------------------------------------------------------------------
    // MeetingTaskListener callbacks

    @Override
    public void onGtmAccessTokenExchanged(OperationResult result) {
        // Each callback first cancels the finished task in the fragment.
        VirtualConferenceTaskFragment.cancelTask(activity);
        if (result.status != ResultStatus.SUCCESS) {
            handleError(result);
        } else {
            // On success the web view is rebuilt to drop the sign-in session, the new token is
            // loaded, and the page for the action is shown.
            webViewPlaceholder.removeView(webView);
            webView = null;
            setupWebView();
            loadAuthToken();
            if (action.equals(GTM_ACCOUNT_CONFIGURATION)) {
                showWelcome();
            } else if (action.equals(GTM_MEETING_SELECTION)) {
                showMeetingSelection();
            }
        }
    }

    @Override
    public void onMeetingsLoaded(com.pelvaro.calendar.virtualconference.common.ResultStatus result, ArrayList<CustomMeeting> meetings) {
        VirtualConferenceTaskFragment.cancelTask(activity);
        // On failure the custom list is left as it was.
        if (result.getResult() == ResultCode.SUCCESS) {
            customMeetings = meetings;
            // The selection page is redrawn only in flows that show a meeting list.
            if (action.equals(GTM_MEETING_SELECTION) ||
                    action.equals(CUSTOM_MEETING_SELECTION) ||
                    action.equals(CUSTOM_ACCOUNT_CONFIGURATION)) {
                showSelection();
            }
        }
    }

    @Override
    public void onGtmMeetingsLoaded(OperationResult result, ArrayList<GtmMeeting> meetings) {
        VirtualConferenceTaskFragment.cancelTask(activity);
        // On failure the snapshot taken by handleGtmFailure is restored, so the list is not left
        // empty after a failed refetch.
        if (result.status != ResultStatus.SUCCESS) {
            handleError(result);
            if (savedGtmMeetings != null) {
                gtmMeetings = new ArrayList<>(savedGtmMeetings);
                savedGtmMeetings = null;
            }
        } else {
            gtmMeetings = meetings;
        }

        // Redrawn only when a list is available and the flow shows meeting lists.
        if (gtmMeetings != null &&
                (action.equals(GTM_MEETING_SELECTION)
                        || action.equals(CUSTOM_MEETING_SELECTION)
                        || action.equals(CUSTOM_ACCOUNT_CONFIGURATION))) {
            showSelection();
        }

    }

    @Override
    public void onGtmTokenRefreshed(OperationResult result) {
        VirtualConferenceTaskFragment.cancelTask(activity);
        if (result.status != ResultStatus.SUCCESS) {
            handleError(result);
        } else {
            webViewPlaceholder.removeView(webView);
            webView = null;
            setupWebView();
            loadAuthToken();
            if (action.equals(GTM_ACCOUNT_CONFIGURATION)) {
                showWelcome();
            } else if (action.equals(GTM_MEETING_SELECTION)) {
                showMeetingSelection();
            }
        }
    }

    /**
     * Rebuilds both groups from scratch. A type of "scheduled" in any case goes to scheduled and
     * everything else to recurring. For example, Scheduled, Recurring and SCHEDULED give two
     * scheduled and one recurring.
     */
    private void splitGtmMeetings(ArrayList<GtmMeeting> gtmMeetings) {
        recurringGtmMeetings = new ArrayList<>();
        scheduledGtmMeetings = new ArrayList<>();
        if (gtmMeetings != null) {
            for (GtmMeeting meeting : gtmMeetings) {
                if (meeting.meetingType.equalsIgnoreCase("scheduled")) {
                    scheduledGtmMeetings.add(meeting);
                } else {
                    recurringGtmMeetings.add(meeting);
                }
            }
        }
    }

    @Override
    public void onGtmMeetingCreated(OperationResult result, GtmMeeting meeting) {
        VirtualConferenceTaskFragment.cancelTask(activity);
        if (result.status != ResultStatus.SUCCESS) {
            handleError(result);
        } else {
            // replace the temp copy
            int index = indexOfGtmMeeting(editingGtmMeeting, gtmMeetings);
            // The created meeting takes the temporary entry's position, so the list keeps its
            // order.
            gtmMeetings.remove(index);
            gtmMeetings.add(index, meeting);
            splitGtmMeetings(gtmMeetings);
            editingGtmMeeting = null;
        }
        // handleGtmFailure runs whether or not the create succeeded.
        handleGtmFailure(result);
    }

    @Override
    public void onGtmMeetingSaved(OperationResult result, GtmMeeting meeting) {
        VirtualConferenceTaskFragment.cancelTask(activity);
        if (result.status != ResultStatus.SUCCESS) {
            handleError(result);
        } else {
            // The saved meeting replaces the entry with the same meetingid at the same index.
            int index = indexOfGtmMeeting(editingGtmMeeting, gtmMeetings);
            gtmMeetings.remove(index);
            gtmMeetings.add(index, meeting);
            splitGtmMeetings(gtmMeetings);
            editingGtmMeeting = null;
        }
        handleGtmFailure(result);
    }

    @Override
    public void onGtmMeetingDeleted(OperationResult result) {
        VirtualConferenceTaskFragment.cancelTask(activity);
        if (result.status != ResultStatus.SUCCESS) {
            handleError(result);
        } else {
            // The deleted meeting's entry is found by meetingid and removed.
            int index = indexOfGtmMeeting(editingGtmMeeting, gtmMeetings);
            gtmMeetings.remove(index);
            splitGtmMeetings(gtmMeetings);
            editingGtmMeeting = null;
        }
        handleGtmFailure(result);
    }

    /**
     * Unless the token was rejected, this snapshots gtmMeetings into savedGtmMeetings, empties the
     * list and shows the page again. The empty list makes showMeetingSelection fetch from the
     * server. With an invalid token, handleError has already started a refresh, so nothing is
     * cleared.
     */
    private void handleGtmFailure(OperationResult result) {
        if (result.status != ResultStatus.INVALID_TOKEN) {
            savedGtmMeetings = new ArrayList<>(gtmMeetings);
            gtmMeetings.clear();
            if (action.equals(GTM_MEETING_SELECTION)) {
                showMeetingSelection();
            } else if (action.equals(GTM_ACCOUNT_CONFIGURATION)) {
                showWelcome();
            }
        }
    }

    /**
     * handleBack tells the listener whether a meeting is chosen when back is pressed on the
     * selection page.
     */
    public interface SelectionListener {
        void onSelectionMade();

        void onSelectionCleared();
    }

}

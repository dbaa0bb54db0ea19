/*
 * Runs the Slack OAuth sign-in for one account inside a WebView. When the activity is created, a
 * background task initializes the OAuth controller with the account id. On the UI thread it then
 * reads the password, domain and email from the controller and loads the authorization URL after
 * clearing cookies. While pages load, the web client pre-fills the domain and email fields, and
 * the password field on the authorization host. Any navigation the controller recognizes as its
 * redirect URI is intercepted and handed to the controller on a background thread. Results arrive
 * through onResult, which notifies the listener on success or shows an error dialog whose
 * dismissal reloads the authorization page.
 */
package com.pelvaro.email.activity.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.VisibleForTesting;

import draleVel.android.webkit.WebViewClient;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.slack.OAuth;
import com.pelvaro.slack.SlackOAuthHandler;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SlackOAuthFragment extends MAMFragment implements OAuth.AuthCallback2 {
    /**
     * Set in initWebView from the inflated layout and stays null until onMAMCreateView runs, so
     * the page load and prefill calls need the view to exist first.
     */
    @VisibleForTesting
    public WebView webView = null;
    private ProgressBar progressBar = null;
    /**
     * Stays -1 until read from the arguments in onMAMCreate; it is then passed to the controller's
     * initialize.
     */
    private long accountId = -1;
    /**
     * Set in onMAMAttach and used for controller calls, string lookups, analytics and
     * runOnUiThread in onResult.
     */
    Activity activity;

    // This field is to keep track of whether a field has been already pre-filled.
    // In Some special cases, the page may be loaded multiple times and prefill seems to be called
    // For each of those page loads. In order to avoid this, we maintain this keep track field
    private Map<String, Boolean> filledFields = new HashMap<>();

    /**
     * Tests may set this before onMAMCreate, because only a null value is replaced with a
     * SlackOAuthHandler.
     */
    @VisibleForTesting
    OAuth.Authenticator2 oauthController = null;

    private SlackOAuthListener listener = null;

    /**
     * These three values are filled only in onPostExecute after initialize; the prefill methods
     * skip any that are null or empty.
     */
    private String userPassword;
    private String slackDomain;
    private String userEmail;
    /**
     * Set to true by onPageFinished and never reset in this class.
     */
    @VisibleForTesting
    boolean pageLoaded;

    private CookieManager cookieManager;

    /**
     * Only success reaches the listener; every failure state is handled here with the error
     * dialog.
     */
    public interface SlackOAuthListener {
        void onOAuthSuccess();
    }

    /**
     * The account id goes into the arguments bundle so that it survives re-creation and is read
     * back in onMAMCreate.
     */
    public static SlackOAuthFragment newInstance(long accountId) {
        SlackOAuthFragment fragment = new SlackOAuthFragment();
        Bundle args = new Bundle();
        args.putLong("SlackOAuthFragment.ARG_ACCOUNT_ID", accountId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Retaining the instance keeps the controller, the account values and filledFields across
        // configuration changes.
        setRetainInstance(true);

        if (getArguments() != null) {
            accountId = getArguments().getLong("SlackOAuthFragment.ARG_ACCOUNT_ID", -1);
        }

        cookieManager = CookieManager.getInstance();

        if (oauthController == null) {
            oauthController = new SlackOAuthHandler(this);
        }
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slack_oauth_layout, container, false);

        progressBar = (ProgressBar) ViewUtils.findRequiredViewIn(view, R.id.slack_oauth_progressbar);
        progressBar.setProgress(10);
        initWebView(view);
        return view;
    }

    @Override
    public void onMAMActivityCreated(final Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        // initialize runs off the UI thread. loadOAuthPage is reached only after it finishes, so
        // the authorization URL and redirect checks use an initialized controller.
        new BackgroundTask<Void, Void, Object[]>(null) {
            @Override
            protected Object[] doInBackground(Void... dummy) {
                // The activity is already set here, because onMAMAttach runs before
                // onMAMActivityCreated in the fragment lifecycle.
                oauthController.initialize(activity, accountId);
                return null;
            }

            @Override
            protected void onPostExecute(Object[] result) {
                super.onPostExecute(result);
                // The below set of code should be executed after initialize as all the account information are fetched in initialize
                userPassword = oauthController.getPassword();
                slackDomain = oauthController.getAccountId();
                userEmail = oauthController.getEmailAddress();

                loadOAuthPage();
            }
        }.execute();
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        this.activity = activity;
    }

    private void loadOAuthPage() {
        // Clearing the cache and history means a retry from the error dialog starts from a fresh
        // page state.
        webView.clearCache(true);
        webView.clearHistory();

        // Clear the cookies before loading the authorization page.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                // The URL is fetched and loaded inside the callback, so the page loads only after
                // cookie removal has completed.
                final String url = oauthController.getAuthorizationUrl();
                LogHelper.debug("SlackOAuth", "Loading WebView with oauth url");
                // Loads through a static helper that takes the WebView as its first argument,
                // instead of calling webView.loadUrl.
                citrix.android.webkit.WebView.loadUrl(webView, url);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        webView = (WebView) ViewUtils.findRequiredViewIn(view, R.id.slack_oauth_webview);
        webView.getSettings().setSupportZoom(false);
        // Returning true consumes long presses, which suppresses the WebView's default long-press
        // handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // This client's callbacks drive redirect interception and field prefill.
        citrix.android.webkit.WebView.setWebViewClient(webView, new SlackWebViewClient());

        // JavaScript is required because every prefill runs through evaluateJavascript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Example: at progress 80 the bar shows 80 and a domain prefill is attempted; at
                // 50 only the bar updates; at 100 the bar hides. Repeated attempts do nothing once
                // the field is recorded as filled.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // Prefill the domain again, as sometimes during the very first time of OAuth
                    // the page may take more time to load
                    prefillField("domain", slackDomain);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);

                    // pre-fill again when the page is 70% loaded - may be prefill did not work first time
                    if (progress > 70) {
                        prefillField("domain", slackDomain);
                    }
                }
            }
        });
    }

    /**
     * The work is posted with runOnUiThread, so the dialog and listener calls run on the UI thread
     * whichever thread the controller reports from.
     */
    @Override
    public void onResult(final AuthResult2 state) {
        LogHelper.info("SlackOAuth", "doProgressCallback() :  State : " + state);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A state with no matching case here does nothing.
                switch (state) {
                    case SUCCESS:
                        AnalyticsReporter.sendEvent("Slack", "oAuth.access : Success", "Success", -1, activity);
                        if (listener != null) {
                            listener.onOAuthSuccess();
                        }
                        break;

                    case NO_NETWORK: // Network is not available
                        AnalyticsReporter.sendEvent("Slack", "oauth.access : Failure", "Network Error", -1, activity);
                        showErrorDialog(citrix.android.app.Activity.getString(activity, R.string.oauth_network_error_message));
                        break;

                    case ACCESS_DENIED: // User denied the authentication page
                        AnalyticsReporter.sendEvent("Slack", "User denied authorization in OAuth flow", null, -1, activity);
                        showErrorDialog(citrix.android.app.Activity.getString(activity, R.string.slack_oauth_generic_error_message));
                        break;
                    case SERVER_ERROR: // Slack's server has an issue.
                        AnalyticsReporter.sendEvent("Slack", "Slack Server Error", null, -1, activity);
                        showErrorDialog(citrix.android.app.Activity.getString(activity, R.string.slack_oauth_generic_error_message));
                        break;
                    case GENERIC_OAUTH_ERROR: // OAuth error
                        AnalyticsReporter.sendEvent("Slack", "oauth.access : Failure", "Generic Server Error", -1, activity);
                        showErrorDialog(citrix.android.app.Activity.getString(activity, R.string.oauth_failed_token_error_message));
                        break;
                }
            }
        });
    }

    private void prefillField(final String fieldId, final String value) {
        // A field is skipped when the value is empty or the field is already recorded as true. A
        // false entry still allows another attempt on later progress or page-finished calls.
        if (!TextUtils.isEmpty(value) && (!filledFields.containsKey(fieldId) || !filledFields.get(fieldId))) {
            // ID and VALUE are plain-text placeholders filled by String.replace. The value is
            // escaped first, so a value such as O'Neil becomes O\'Neil and stays inside the quoted
            // literal.
            final String prefillTemplate = "(function(){var element = document.getElementById('ID');element.value='VALUE';return (document != null && element != null);})()";
            String prefillTask = prefillTemplate.replace("ID", fieldId).replace("VALUE", escapeJsString(value));
            webView.evaluateJavascript(prefillTask, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogHelper.debug("SlackOAuthFragment", "Input fields: " + fieldId + ", pre filled: "+ s);
                    // The field counts as filled only when the script returns the string true; any
                    // other result leaves it eligible to be filled again.
                    filledFields.put(fieldId, "true".equalsIgnoreCase(s));
                }
            });
        }
    }

    /**
     * Works like prefillField, but the script sets the value only when the element's type is
     * password. It shares filledFields, so the same retry and skip rules apply.
     */
    private void prefillPassword(final String fieldId, final String value) {
        if (!TextUtils.isEmpty(value) && (!filledFields.containsKey(fieldId) || !filledFields.get(fieldId))) {
            final String prefillPwdTemplate = "(function(){var element = document.getElementById('ID');if (element.type == 'password'){element.value='VALUE';}" +
                    "return (document != null && element != null);})()";
            String prefillTask = prefillPwdTemplate.replace("ID", fieldId).replace("VALUE", escapeJsString(value));
            webView.evaluateJavascript(prefillTask, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogHelper.debug("SlackOAuthFragment", "Input fields: " + fieldId + ", pre filled: "+ s);
                    filledFields.put(fieldId, "true".equalsIgnoreCase(s));
                }
            });
        }
    }

    // Whether the page uses the scheme of the authorization page and is on its host or one of its subdomains.
    private boolean isAuthorizationHost(Uri uri) {
        // The authorization URL is read from the controller on each call rather than cached.
        String authUrl = oauthController.getAuthorizationUrl();
        if (uri == null || TextUtils.isEmpty(authUrl)) {
            return false;
        }
        Uri authUri = Uri.parse(authUrl);
        String authHost = authUri.getHost();
        String host = uri.getHost();
        // A missing host on either side, a missing authorization scheme or a scheme that differs
        // (ignoring case) rejects the page.
        if (TextUtils.isEmpty(authHost) || TextUtils.isEmpty(host)
                || authUri.getScheme() == null || !authUri.getScheme().equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        authHost = authHost.toLowerCase(Locale.ROOT);
        // Example: with authorization host slack.com, team.slack.com matches but notslack.com does
        // not, because a subdomain needs the leading dot.
        return host.equals(authHost) || host.endsWith("." + authHost);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        // Backslashes are escaped first so that the backslashes added for quotes and newlines are
        // not doubled. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is not attached.
        return getActivity();
    }

    public class SlackWebViewClient extends WebViewClient {

        @Override
        public boolean ctx_shouldOverrideUrlLoading(WebView webView, final String url) {

            Uri uri = Uri.parse(url);
            LogHelper.info("SlackOAuth", "shouldOverrideUrlLoading(), Scheme: " + uri.getScheme() + ", Host : " + uri.getHost());

            boolean isRedirect = oauthController.isRedirectUri(uri);
            if (isRedirect) {
                // The please-wait dialog is shown before and dismissed after the blocking
                // onRedirect. The shared tag pairs the show call with its dismiss.
                new BackgroundTask<Void, Void, Void>(null) {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        ProgressDialogFragment.show(getActivity(),
                                getString(R.string.strConnectionDialogMsg),
                                "PLEASE_WAIT_FRAGMENT_TAG");
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        oauthController.onRedirect(uri, activity); // This is blocking operation
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        ProgressDialogFragment.dismiss(getActivity(), "PLEASE_WAIT_FRAGMENT_TAG");
                    }
                }.execute();
            }
            return isRedirect;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset the fields.
            // Prefill of fields works when the page is completely loaded. Otherwise the values does not get reflected.
            filledFields.clear();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Flagged before the activity check, so it is set even when prefill is skipped.
            pageLoaded = true;
            final Activity activity = getActivity();
            // Prefill runs only while an activity is attached and not finishing.
            if (activity != null && !activity.isFinishing()) {
                prefillField("domain", slackDomain);
                prefillField("email", userEmail);


                // The page has been loaded, pre-fill the password field on pages of the authorization host
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                LogHelper.info("SlackOAuth", "onPageFinished(), Scheme: " + uri.getScheme() + ", Host : " + host);

                // Domain and email are pre-filled on any page, but the password only on pages of
                // the authorization host.
                if (isAuthorizationHost(uri)) {
                    LogHelper.info("SlackOAuth", "Filling password into Slack page, host : " + host);

                    prefillPassword("password", userPassword);
                }
            }
        }
    }

    /**
     * Without a listener, a successful result only sends the analytics event.
     */
    public void setListener(SlackOAuthListener listener) {
        this.listener = listener;
    }

    /**
     * Show alert messages with chosen string.
     */
    @VisibleForTesting
    void showErrorDialog(String errorMessage) {
        LogHelper.error("SlackOAuth", "Reporting OAuth error, Message : " + errorMessage);

        // Retrieve the fragment manager
        FragmentManager fm = getFragmentManager();

        // The dialog texts travel as arguments so that the dialog can be rebuilt after
        // re-creation.
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        // Supply the dialog texts as arguments
        Bundle args = new Bundle();
        args.putString(ErrorDialogFragment.ARG_MESSAGE, errorMessage);
        args.putString(ErrorDialogFragment.ARG_TITLE, citrix.android.app.Activity.getString(activity, R.string.oauth_error_title));
        args.putString(ErrorDialogFragment.ARG_ACTION, citrix.android.app.Activity.getString(activity, R.string.retry_action));

        // The target fragment lets ErrorDialogFragment.onDismiss reach this fragment and reload
        // the page. commitAllowingStateLoss allows the add even after state has been saved, though
        // the dialog may then not be restored.
        dialog.setArguments(args);

        // Set target fragment
        dialog.setTargetFragment(this, 0);
        // Show Dialog box
        fm.beginTransaction().add(dialog, ErrorDialogFragment.ERROR_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Error dialog whose dismissal, by button or by cancel, restarts the authorization page load
     * on its target fragment.
     */
    public static class ErrorDialogFragment extends MAMDialogFragment {

        public static final String ERROR_FRAGMENT_TAG = "ErrorDialog";

        /**
         * These keys are private, yet the enclosing class can still use them when it builds the
         * arguments.
         */
        private static final String ARG_MESSAGE = "ErrorDialog.Message";
        private static final String ARG_TITLE = "ErrorDialog.Title";
        private static final String ARG_ACTION = "ErrorDialog.ActionMessage";

        public ErrorDialogFragment() {
            super();
        }

        @Override
        public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            Bundle args = getArguments();

            // Assumes the arguments that showErrorDialog sets.
            String message = args.getString(ARG_MESSAGE);
            String title = args.getString(ARG_TITLE);
            String action = args.getString(ARG_ACTION);

            CtxAlertDialog.Builder builder = new CtxAlertDialog.Builder(activity).setMessage(message)
                    .setCancelable(true);
            // The title is optional; an empty or missing title leaves the dialog without one.
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            // Set the action buttons
            builder.setPositiveButton(action, new DialogInterface.OnClickListener() {

                // Dismissing triggers onDismiss, which reloads the authorization page, so the
                // button acts as a retry.
                public void onClick(DialogInterface dialog, int id) {
                    dismiss();
                }
            });

            // Set the primary color to the button
            builder.setPositiveTextColor(ViewUtils.getColorCompat(activity, R.color.app_theme_color));
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The dialog is cancelable, and cancelling also reaches onDismiss, so a back press
            // retries as well. A target that is not a SlackOAuthFragment does nothing.
            Fragment target = getTargetFragment();
            if (target instanceof SlackOAuthFragment) {
                ((SlackOAuthFragment) target).loadOAuthPage();
            }
        }
    }
}

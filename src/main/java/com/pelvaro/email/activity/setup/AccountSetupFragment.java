/*
 * Hosts an in-app web sign-in for an OAuth account and drives it through an OAuthPresenter, with
 * this fragment acting as the presenter's view. On create it reads the account id and email from
 * its arguments and builds the presenter, using the email as a login hint. Once the activity
 * exists it loads the account on a background task and then calls restartLogin, which wipes the
 * WebView's cache, history and cookies before loading the presenter's auth URL. The web client
 * hands redirect URIs to the presenter and fills the stored password into accepted pages. Results
 * come back through showResult, which either notifies the LoginSuccessListener or shows an
 * ErrorDialogFragment whose dismissal starts the login again.
 */
package com.pelvaro.email.activity.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import org.json.JSONObject;

import draleVel.android.webkit.WebViewClient;

import com.pelvaro.LogHelper;
import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.UserAgentUtils;
import com.pelvaro.exchange.loopback.ProxyConfiguration;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.oauth.OAuthContract.OAuthPresenter;
import com.pelvaro.oauth.OAuthContract.OAuthView;
import com.pelvaro.oauth.OAuthContract.OAuthView.OAuthResult;
import com.pelvaro.oauth.OAuthExchangeLoginPresenter;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * Implements OAuthView because it passes itself to the presenter it creates, so presenter results
 * arrive in showResult and getContext.
 */
public class AccountSetupFragment extends MAMFragment implements OAuthView {
    private WebView webView = null;
    private Context activity;
    private CookieManager cookieManager;
    /**
     * Stays null until setListener is called; a SUCCESS result is then silently dropped.
     */
    private LoginSuccessListener listener = null;
    private ProgressBar progressBar = null;
    /**
     * Defaults to -1 when no argument was supplied, and that value is passed to loadAccount
     * unchanged.
     */
    private long accountId = -1;
    private String emailId = null;
    /**
     * True only when setupWebView took the proxy branch and initWebViewProxy reported success;
     * onMAMDestroyView reads it to undo that proxy setup.
     */
    private boolean emailDebugEnabled;
    /**
     * One helper both registers the JavaScript interface on the WebView and evaluates scripts in
     * it, so the interface name and the eval target stay in step.
     */
    private JavascriptHelper javascriptHelper =
            new JavascriptHelper(AccountSetupFragment.class.getSimpleName());

    /**
     * onMAMCreate builds a presenter only while this is null, so a presenter assigned before
     * creation is kept.
     */
    @VisibleForTesting
    OAuthPresenter oauthHelper = null;
    /**
     * restartLogin resets passwordFilled to false and sets pageFinished to true; passwordFilled
     * becomes true only when the password script's callback runs.
     */
    @VisibleForTesting
    boolean pageFinished, passwordFilled;

    public void setListener(LoginSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * The argument keys written here must match the keys read back in onMAMCreate.
     */
    public static AccountSetupFragment newInstance(long accountId, String emailId) {
        AccountSetupFragment fragment = new AccountSetupFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("OAuthExchangeLoginFragment.ARG_ACCOUNT_ID", accountId);
        bundle.putString("OAuthExchangeLoginFragment.ARG_EMAIL_ID", emailId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMAMCreate(@Nullable Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        activity = getActivity();
        // Retaining the instance keeps this object, and with it the presenter and its state,
        // across configuration changes such as rotation.
        setRetainInstance(true);

        if (getArguments() != null) {
            accountId = getArguments().getLong("OAuthExchangeLoginFragment.ARG_ACCOUNT_ID", -1);
            emailId = getArguments().getString("OAuthExchangeLoginFragment.ARG_EMAIL_ID", null);
        }

        cookieManager = CookieManager.getInstance();
        if (oauthHelper == null) {
            oauthHelper = new OAuthExchangeLoginPresenter(this);

            // The login hint is applied only when a non-empty email id was passed in.
            if (!TextUtils.isEmpty(emailId) && oauthHelper instanceof OAuthExchangeLoginPresenter) {
                ((OAuthExchangeLoginPresenter) oauthHelper).setLoginHint(emailId);
            }
        }
        LogHelper.debug("OAuth", "Launching Office365LoginScreen for account : " + accountId);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oauth_exchange_login, container, false);
        progressBar = ViewUtils.findRequiredViewIn(view, R.id.oauthprogressbar);
        // Starts the bar at 10 so some progress is visible before the WebView reports any.
        progressBar.setProgress(10);
        setupWebView(view);
        return view;
    }

    @Override
    public void onMAMActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        // loadAccount runs off the UI thread. The post step requires it to have left an account in
        // SetupData and throws otherwise; restartLogin relies on webView, which onMAMCreateView
        // has already set by the time the activity is created.
        new BackgroundTask<Void, Void, Object[]>(null) {

            @Override
            protected Object[] doInBackground(Void... params) {
                oauthHelper.loadAccount(activity, accountId);
                return null;
            }

            @Override
            protected void onPostExecute(Object[] result) {
                super.onPostExecute(result);
                if (SetupData.getAccount() == null) {
                    throw new IllegalStateException("Account cannot be null while launching OAuth page");
                }
                restartLogin();
            }
        }.execute();
    }

    @Override
    public void onMAMDestroyView() {
        // Undoes the proxy setup only when setupWebView enabled it.
        if (emailDebugEnabled) {
            Email.uninitWebViewProxy();
        }

        super.onMAMDestroyView();
    }

    @Override
    public void showResult(OAuthResult result) {
        LogHelper.info("OAuth", "doProgressCallback() :  State : " + result);
        // Presenter callbacks may arrive off the UI thread, so dialogs and listener calls are
        // posted to it. Nothing is shown once the fragment is no longer attached.
        Activity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }
        hostActivity.runOnUiThread(() -> {
            // Result values not listed are ignored, and the state-mismatch, access-denied and
            // server-error cases all share the generic message.
            switch (result) {
                case SUCCESS:
                    if (listener != null) {
                        listener.onLoginSuccess();
                    }
                    break;
                case NO_NETWORK:
                    showError(citrix.android.content.Context.getString(activity, R.string.oauth_network_error_message));
                    break;
                case STATE_MISMATCHED:
                    showError(citrix.android.content.Context.getString(activity, R.string.oauth_generic_error_message));
                    break;
                case ACCESS_DENIED:
                    showError(citrix.android.content.Context.getString(activity, R.string.oauth_generic_error_message));
                    break;
                case SERVER_ERROR:
                    showError(citrix.android.content.Context.getString(activity, R.string.oauth_generic_error_message));
                    break;
                case GENERIC_OAUTH_ERROR:
                    showError(citrix.android.content.Context.getString(activity, R.string.oauth_failed_token_error_message));
                    break;
            }
        });
    }

    /**
     * Runs for the first load and again after every error dialog is dismissed. The state is
     * generated and the URL loaded only inside the cookie-removal callback, so the new attempt
     * starts after the old session cookies are gone.
     */
    private void restartLogin() {
        passwordFilled = false;
        pageFinished = true;
        webView.clearCache(true);
        webView.clearHistory();

        cookieManager.removeAllCookies(valueCallback -> {
            // Each attempt gets a fresh state before the auth URL is built from it.
            oauthHelper.generateState();
            String url = oauthHelper.getAuthUrl();
            LogHelper.debug("OAuth", "Loading WebView with url : " + CommonUtils.toLoggableUrl(url));
            citrix.android.webkit.WebView.loadUrl(webView, url);
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(View view) {
        webView = ViewUtils.findRequiredViewIn(view, R.id.oauthwebview);
        webView.getSettings().setSupportZoom(false);
        // Consuming long clicks suppresses the WebView's context menu and text selection.
        webView.setOnLongClickListener(v -> true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The custom client must be in place before any URL loads, or redirects would not reach
        // the presenter.
        citrix.android.webkit.WebView.setWebViewClient(webView, new OAuthWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(javascriptHelper, javascriptHelper.getJsInterfaceName());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // For example, progress 40 shows the bar at 40, and progress 100 hides it.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });

        WebSettings webViewSettings = webView.getSettings();
        String customUserAgent = EmailPolicyManager.getCustomUserAgentForOAuth(activity);
        // With no proxy configured, or with the secure-browse OAuth policy on, the custom user
        // agent simply replaces the default when present. Otherwise the WebView proxy is set up
        // and a suffix is appended: custom agent "X" becomes "X " plus the suffix, and without a
        // custom agent the suffix goes after the default string.
        if (!ProxyConfiguration.isConfigured() || EmailPolicyManager.isSecureBrowseForOAuth(activity)) {
            if (!TextUtils.isEmpty(customUserAgent)) {
                citrix.android.webkit.WebSettings.setUserAgentString(webViewSettings, customUserAgent);
            }
        } else {
            emailDebugEnabled = Email.initWebViewProxy();
            String userAgent;
            if (!TextUtils.isEmpty(customUserAgent)) {
                userAgent = customUserAgent + " " + UserAgentUtils.getUserAgentSuffix();
            } else {
                userAgent = webViewSettings.getUserAgentString() + " " + UserAgentUtils.getUserAgentSuffix();
            }
            citrix.android.webkit.WebSettings.setUserAgentString(webViewSettings, userAgent);
        }
    }

    /**
     * Injects the script file first so that populateWithPassword exists when called.
     * JSONObject.quote turns the password into a JavaScript string literal, so quotes or
     * backslashes in it cannot break the call. passwordFilled flips only in the eval callback.
     */
    private void fillPassword(final String password) {
        JavascriptHelper.injectScriptFile(activity, webView, "javascript/oauthfunctions.js");
        evaluateScript("populateWithPassword(" + JSONObject.quote(password) + ")", value -> passwordFilled = true);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null once the fragment is detached.
        return getActivity();
    }

    /**
     * The target fragment is this fragment, so dismissing the dialog calls back into restartLogin.
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state.
     */
    @VisibleForTesting
    void showError(final String message) {
        LogHelper.error("OAuth", "Reporting OAuth error, Message : " + message);
        FragmentManager fragmentManager = getFragmentManager();
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ErrorDialogFragment.ARG_MESSAGE, message);
        bundle.putString(ErrorDialogFragment.ARG_TITLE,
                citrix.android.content.Context.getString(activity, R.string.oauth_error_title));
        bundle.putString(ErrorDialogFragment.ARG_ACTION_MESSAGE,
                citrix.android.content.Context.getString(activity, R.string.retry_action));

        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, 0);
        // Each call adds a new dialog under the same tag, so repeated errors can stack dialogs.
        fragmentManager.beginTransaction().add(dialog, "ErrorDialog").commitAllowingStateLoss();
    }

    @VisibleForTesting
    void evaluateScript(String script, ValueCallback<String> valueCallback) {
        javascriptHelper.evalJs(webView, script, valueCallback);
    }

    public interface LoginSuccessListener {
        void onLoginSuccess();
    }

    /**
     * Builds its dialog entirely from arguments. A missing or empty title is simply left off.
     */
    public static class ErrorDialogFragment extends MAMDialogFragment {
        public static final String ARG_MESSAGE = "ErrorDialog.Message";
        public static final String ARG_TITLE = "ErrorDialog.Title";
        public static final String ARG_ACTION_MESSAGE = "ErrorDialog.ActionMessage";

        @Override
        public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            Bundle bundle = getArguments();
            String message = bundle.getString(ARG_MESSAGE);
            String title = bundle.getString(ARG_TITLE);
            String actionMessage = bundle.getString(ARG_ACTION_MESSAGE);

            CtxAlertDialog.Builder builder = new CtxAlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(true);

            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            // The button and a back-press cancel both end in onDismiss, so either way the login
            // restarts.
            builder.setPositiveButton(actionMessage, (DialogInterface dialog, int which) -> dismiss());
            builder.setPositiveTextColor(ViewUtils.getColorCompat(activity, R.color.app_theme_color));

            return builder.create();
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);
            Fragment f = getTargetFragment();
            // Restarts only when the target is an AccountSetupFragment; with no target, dismissal
            // does nothing more.
            if (f != null && f instanceof AccountSetupFragment) {
                ((AccountSetupFragment) f).restartLogin();
            }
        }
    }

    /**
     * Inner class, so it reads the enclosing fragment's presenter and calls its fillPassword.
     */
    public class OAuthWebViewClient extends WebViewClient {
        @Override
        public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            LogHelper.info("OAuth", "shouldOverrideUrlLoading(), : " + CommonUtils.toLoggableUrl(url));
            // Returning true for a redirect stops the WebView from loading it. The presenter
            // handles the URI on a background task, with a wait dialog shown before and dismissed
            // after.
            boolean isRedirect = oauthHelper.isRedirectUri(uri);
            if (isRedirect) {
                new BackgroundTask<Void, Void, Void>(null) {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        ProgressDialogFragment.show(getActivity(),
                                getString(R.string.strConnectionDialogMsg), "PLEASE_WAIT_FRAGMENT_TAG");
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        oauthHelper.handleRedirect(uri);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        ProgressDialogFragment.dismiss(getActivity(), "PLEASE_WAIT_FRAGMENT_TAG");
                    }
                }.execute();
            }
            return isRedirect;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageFinished = true;
            Activity activity = getActivity();
            // Skips the password fill once the host activity is gone or finishing, since the fill
            // uses the activity to inject its script.
            if (activity != null && !activity.isFinishing()) {
                String password = oauthHelper.getPassword();
                String host = Uri.parse(url).getHost();
                LogHelper.info("OAuth", "onPageFinished(): " + CommonUtils.toLoggableUrl(url));
                // The fill happens only for hosts the presenter's isValidEmail accepts, and it
                // repeats on every accepted page that finishes loading.
                if (oauthHelper.isValidEmail(host)) {
                    LogHelper.info("OAuth", "Filling password into O365 page, host : " + host);
                    fillPassword(password);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request != null && error != null) {
                LogHelper.error("OAuth", "onReceivedError(), RequestUrl : " + request.getUrl() +
                        ", Error description : " + error.getDescription() +
                        ", Error code : " + error.getErrorCode());
            }

            // Only logs the failure, then keeps the default handling.
            super.onReceivedError(view, request, error);
        }

        @Override
        public void ctx_onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            LogHelper.info("OAuth", "onReceivedHttpAuthRequest(), Host : " + host + ", Realm : " + realm);
            // Logs the host and realm, then falls back to the default handling of the auth
            // request.
            super.ctx_onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request != null) {
                LogHelper.info("OAuth", "shouldInterceptRequest(), request : " + request.getUrl());
            }
            // Intercepts nothing; every request is logged and passed to the default behaviour.
            return super.shouldInterceptRequest(view, request);
        }
    }
}

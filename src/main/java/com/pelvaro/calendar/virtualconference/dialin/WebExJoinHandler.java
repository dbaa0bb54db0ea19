package com.pelvaro.calendar.virtualconference.dialin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebView;

import draleVel.android.webkit.WebViewClient;

import com.pelvaro.email.activity.BackAwareProgressDialog;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mvpn.TunnelledWebView;

import java.util.regex.Pattern;

public class WebExJoinHandler extends DialInHelper {

    private static final Pattern WEBEX_PATTERN = Pattern.compile("https://[\\S]*\\.webex\\.com/[\\S]*", Pattern.CASE_INSENSITIVE);

    private BackAwareProgressDialog dialog;

    private boolean joinInProgress;

    private WebView webView;

    /**
     * Replaces any previous WebView and builds a non-cancelable progress dialog for the given
     * activity.
     */
    private void prepareDialog(Activity activity) {

        if (webView != null) {
            webView.destroy();
        }
        webView = createWebView(activity);

        dialog = new BackAwareProgressDialog(activity);

        dialog.setMessage(citrix.android.app.Activity.getResources(activity).getString(R.string.launch_app));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setBackPressedListener(() -> {

        });

    }

    public static boolean matchesWebexText(String text) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(text) ? WEBEX_PATTERN.matcher(text).find() : false;
    }

    private class WebExPageClient extends WebViewClient {


        private Activity activity;

        public WebExPageClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("wbx://")) {
                joinInProgress = false;
                if (dialog != null) {
                    dialog.dismiss();
                }

                Intent intent = citrix.android.content.Intent.createObject();

                citrix.android.content.Intent.setAction(intent, Intent.ACTION_VIEW);
                citrix.android.content.Intent.setData(intent, Uri.parse(url));

                if (ActivityInitializer.isIntentAvailable(activity, intent)) {
                    citrix.android.app.Activity.startActivity(activity, intent);
                } else {
                    // Not installed. Prompt user for installation
                    ActivityInitializer.openUrl(activity, getJoinUrl());
                }

                return true;
            }

            return super.ctx_shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Constructor
     *
     * @param regions Regions supported by this dial-in number
     */
    public WebExJoinHandler(String[] regions) {
        super(regions);
    }

    @Override
    public void applyCountry(String description) {
        // Tel prefixes are removed only from a copy used for meeting-info parsing; the fallback
        // parse and addPhoneNumbers still receive the original description.
        StringBuilder s = new StringBuilder(description);
        removeTelPrefixes(s);

        parseMeetingInfo(s.toString(), "%s,,,,%s#,,,,,#");


        // Without numbers from the meeting info, the description is parsed as plain text;
        // otherwise its phone numbers are added with the shorter template.
        if (dialInNumbers.isEmpty()) {
            parseText(description, false);
        } else {
            addPhoneNumbers(description, "%s,,,,%s#");
        }
    }

    @Override
    public boolean isSupported() {
        return meetingUrl != null;
    }

    public String getJoinUrl() {
        if (!Patterns.WEB_URL.matcher(meetingUrl).matches()) {
            meetingUrl = meetingUrl.replaceAll("[\\>\\<]", "");
        }
        return meetingUrl;
    }

    @Override
    protected DialInNumber getPreferredNumber() {
        // Picks the first number in the user's country that has the code it needs: type 1 needs an
        // access code, other types a meeting number. Otherwise the superclass chooses.
        for (DialInNumber number : dialInNumbers) {
            if (number.isNumberInUserCountry()) {

                if (number.getPhoneNumberType() == 1) {
                    if (!TextUtils.isEmpty(accessCode)) {
                        return number;
                    }
                } else {
                    if (!TextUtils.isEmpty(meetingNumber)) {
                        return number;
                    }
                }
            }
        }
        return super.getPreferredNumber();
    }

    @Override
    public void dialNumber(Activity context, DialInNumber number, LabeledNumber code) {
        Intent intent = citrix.android.content.Intent.createObject();

        citrix.android.content.Intent.setAction(intent, Intent.ACTION_CALL);
        String accessCode = "";

        if (code != null) {
            accessCode = code.getLabel();
        }

        // Only type 1 numbers with an access code use the template, with the number reduced to +
        // and digits, e.g. "+1 (555) 010-0100" becomes "+15550100100". Other cases dial the stored
        // number as is.
        String phoneNumber = (number.getPhoneNumberType() == 1 && !TextUtils.isEmpty(accessCode)) ? (String.format(code.getNumber(), number.getDialInNumber().trim().replaceAll("[^\\+\\d]", ""), accessCode)) : (number.getDialInNumber());

        citrix.android.content.Intent.setData(intent, Uri.fromParts("tel", phoneNumber, null));

        citrix.android.app.Activity.startActivity(context, intent);
    }

    @Override
    public void showDialer(Activity context) {
        prepareDialog(context);

        startTimeout(context);

        dialog.show();

        joinInProgress = true;

        if (webView.getSettings() == null) {
            webView = createWebView(context);
        }

        citrix.android.webkit.WebView.loadUrl(webView, getJoinUrl());
    }

    private void startTimeout(Activity activity) {
        new Thread() {
            public void run() {
                try {
                    // An interruption only ends the wait early.
                    Thread.sleep(10000);
                } catch (Exception e) {
                }

                joinInProgress = false;

                if (activity != null && !activity.isFinishing() && dialog.isShowing()) {
                    // At this point, just try to launch the application

                    dialog.dismiss();

                    activity.runOnUiThread(() -> {
                        openJoinUrl(activity);
                    });
                }
            }

            private void openJoinUrl(Activity activity) {
                ActivityInitializer.openUrl(activity, getJoinUrl());
            }
        }.start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(Activity activity) {
        WebView webView = new TunnelledWebView(activity);

        citrix.android.webkit.WebView.setWebViewClient(webView, new WebExPageClient(activity));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(false);
        webView.getSettings().setBlockNetworkImage(true);

        return webView;
    }

    @Override
    public void prepare(Activity context) {
        prepareDialog(context);

        // Only a join that is still pending is restarted for the given activity: timer, dialog and
        // a fresh WebView reloading the join URL.
        if (joinInProgress) {
            startTimeout(context);
            dialog.show();
            webView.destroy();
            webView = createWebView(context);
            citrix.android.webkit.WebView.loadUrl(webView, getJoinUrl());
        }
    }

    @Override
    public void onDismiss() {
        // joinInProgress is left as it is, so a later prepare can still restart the join.
        if (webView != null) {
            webView.destroy();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

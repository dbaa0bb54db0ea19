/*
 * Shows the privacy policy page in a WebView inside a preference fragment, with a progress dialog
 * from creation until a page finishes loading. Links starting with "mailto" are handed to the
 * app's mail handling instead of being opened, and every other link loads in the WebView itself.
 */
package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import draleVel.android.preference.PreferenceFragment;
import draleVel.android.webkit.WebViewClient;

import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.mail.droid.cigna.R;

public class PrivacyPolicyFragment extends PreferenceFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = inflater.inflate(R.layout.privacy_policies_dialog, container, false);
        final WebView web = (WebView) citrix.android.view.View.findViewById(view, R.id.web_view);
        // Shown before the load starts and dismissed by the client's onPageFinished.
        ProgressDialogFragment.show(activity, getString(R.string.strConnectionDialogMsg));
        WebSettings s = web.getSettings();

        // Wide viewport with overview mode fits the page to the screen width; pinch zoom stays
        // available while the on-screen zoom buttons are hidden.
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);

        web.setBackgroundColor(Color.TRANSPARENT);
        web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Consuming long clicks suppresses the WebView's context menu and text selection.
        web.setOnLongClickListener(v -> true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        citrix.android.webkit.WebView.setWebViewClient(web, new WebViewClient() {

            @Override
            public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating to the mailto link after it has
                // been handed off.
                if (url.startsWith("mailto")) {
                    ActivityInitializer.handleMailtoUrl(activity, url);
                    return true;
                }
                else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished fires for every page load, so later navigations also call
                // dismiss.
                ProgressDialogFragment.dismiss(activity);
            }
        });
        citrix.android.webkit.WebView.loadUrl(web,
                citrix.android.app.Activity.getResources(activity).getString(R.string.privacy_policies_url));
        return view;
    }
}

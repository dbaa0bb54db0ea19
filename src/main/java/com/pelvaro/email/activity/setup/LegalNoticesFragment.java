/*
 * Shows the bundled legal notices HTML page in a non-zooming WebView with a transparent
 * background.
 */
package com.pelvaro.email.activity.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import draleVel.android.preference.PreferenceFragment;

import com.pelvaro.mail.droid.cigna.R;

public class LegalNoticesFragment extends PreferenceFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.legal_notices_dialog, container,false);
        WebView webView = (WebView) citrix.android.view.View.findViewById(root, R.id.web_view);
        webView.getSettings().setSupportZoom(false);
        // Consuming every long click stops the WebView from starting text selection or its context
        // menu.
        webView.setOnLongClickListener(view -> true);
        citrix.android.webkit.WebView.loadUrl(webView, "file:///android_asset/legal_notices.htm");
        webView.setBackgroundColor(0x00000000); // transparent background
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return root;
    }
}

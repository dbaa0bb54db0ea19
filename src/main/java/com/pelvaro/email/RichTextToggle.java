/*
 * Hosts an editable copy of a message body in a TunnelledWebView with JavaScript and DOM storage
 * on. setContent wraps the HTML body, or the HTML-encoded plain body, in a page with one
 * contenteditable div. getContent reads that div back through JavascriptHelper. Each time a page
 * finishes loading, the WebView client runs HtmlSanitizer.sanitizeHtml with the constructor's
 * callback. The html and plainText flags record which body was loaded and decide whether innerHTML
 * or innerText is read.
 */
package com.pelvaro.email;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import draleVel.android.webkit.WebViewClient;

import com.pelvaro.email.javascript.HtmlSanitizer;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.javascript.JsResultWaiter;
import com.pelvaro.mvpn.TunnelledWebView;

public class RichTextToggle {
    private WebView webView;
    private JavascriptHelper helper;
    private boolean html;
    private boolean plainText;

    @SuppressLint("SetJavaScriptEnabled")
    public RichTextToggle(Context context, HtmlSanitizer.SanitizeCallback callback) {
        this.webView = new TunnelledWebView(context);
        this.helper = new JavascriptHelper("WebViewEditorHelper");
        // The helper is registered before any page is loaded.
        webView.addJavascriptInterface(this.helper, this.helper.getJsInterfaceName());
        this.webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        citrix.android.webkit.WebView.setWebViewClient(webView, new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including each one started by setContent.
                HtmlSanitizer.sanitizeHtml(view, callback, true);
            }
        });
    }

    public void setContent(String plainBody, String htmlBody) {
        // Both flags are cleared first, so empty input leaves neither type set and getContent then
        // yields null.
        this.html = false;
        this.plainText = false;
        boolean hasHtml = !TextUtils.isEmpty(htmlBody);
        boolean hasPlain = !TextUtils.isEmpty(plainBody);
        if (hasHtml || hasPlain) {
            // HTML wins when both bodies are present. Plain text is escaped with htmlEncode so its
            // markup shows as text; for example, a<b becomes a&lt;b inside the div.
            String content = String.format("<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><style type=\"text/css\"> #citrixContentEditor { font-family:Helvetica Neue; font-size:16; position:\"absolute\"; position:left=\"5px\"; } </style></head> <body><div id=\"citrixContentEditor\" contenteditable=\"true\" spellcheck=\"true\" dir=\"auto\">%s</div></body></html>", hasHtml ? htmlBody : TextUtils.htmlEncode(plainBody));
            if (hasHtml) {
                this.html = true;
            } else {
                this.plainText = true;
            }

            // A true result from prepareSanitizer skips this direct load of the page.
            if (!HtmlSanitizer.prepareSanitizer(this.webView, content)) {
                citrix.android.webkit.WebView.loadDataWithBaseURL(this.webView, "email://", content, "text/html", "utf-8", null);
            }
        }

    }

    public void getContent(JsResultWaiter waiter) {
        if (!this.html && !this.plainText) {
            waiter.setResult(null);
        } else if (this.html) {
            // HTML content is read from innerHTML. Plain content is read from
            // innerText.
            this.helper.evalJs(this.webView, "document.getElementById('citrixContentEditor').innerHTML", waiter);
        } else {
            this.helper.evalJs(this.webView, "document.getElementById('citrixContentEditor').innerText", waiter);
        }

    }

    public boolean isHtml() {
        return this.html;
    }

    public boolean isPlainText() {
        return this.plainText;
    }
}

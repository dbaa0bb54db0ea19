package com.pelvaro.email.javascript;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.pelvaro.LogHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helper to encapsulate
 * evaluating JavaScript in "Android" context.
 */
public class JavascriptHelper {
    private static String TAG = JavascriptHelper.class.getSimpleName();
    private static final String EXECUTE_JS_EXPRESSION = "javascript:try{ %s } catch(js_eval_err){};";
    private static final String EVALUATE_JS_EXPRESSION = "javascript:window.%s.onReceiveValue((function(){try{return %s+\"\";}catch(js_eval_err){return '';}})());";
    private ValueCallback<String> mResultCallback;
    private String mJsInterfaceName;

    public JavascriptHelper(String jsInterfaceName) {
        mJsInterfaceName = jsInterfaceName;
    }

    public String getJsInterfaceName() {
        return mJsInterfaceName;
    }

    /**
     * Execute JavaScript expression in "Android" context.
     *
     * @param webview The WebView.
     * @param jsExpression JavaScript expression.
     */
    public static void executeJs(WebView webview, String jsExpression) {
        citrix.android.webkit.WebView.loadUrl(webview,String.format(EXECUTE_JS_EXPRESSION, jsExpression));
    }

    /**
     * Evaluate JavaScript expression in "Android" context.
     *
     * @param webview The WebView.
     * @param jsExpression JavaScript expression.
     * @param callback Callback on receive value.
     */
    public void evalJs(WebView webview, String jsExpression, ValueCallback<String> callback) {
        mResultCallback = callback;
        citrix.android.webkit.WebView.loadUrl(webview,String.format(EVALUATE_JS_EXPRESSION, mJsInterfaceName, jsExpression));
    }

    /**
     * Callback for receive value.
     *
     * @param value Received value.
     */
    @JavascriptInterface
    public void onReceiveValue(String value) {
        if (mResultCallback != null) {
            mResultCallback.onReceiveValue(value == null ? "" : value);
        }
    }

    /**
     * Inject JavaScript file.
     *
     * @param container Context.
     * @param webView WebView.
     * @param assetFile Javascript file.
     */
    public static void injectScriptFile(Context container, WebView webView, String assetFile) {
        InputStream inputStream = null;
        try {
            inputStream = citrix.android.content.Context.getAssets(container).open(assetFile);
            byte[] buffer = org.apache.commons.io.IOUtils.toByteArray(inputStream);
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            citrix.android.webkit.WebView.loadUrl(webView,"javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    // Tell the browser to BASE64-decode the string into your script !!!
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()");
        } catch (IOException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(inputStream);
        }
    }
}

/*
 * Routes WebView creation, page loads, reloads and client setup through hook steps before handing
 * each call to JniStubHelper, which receives the arguments sorted into one array per Java type.
 * Each URL or data load, and reload, first runs a network step that logs the call, parses a string
 * into a URI and lets the NetworkAspect handler stop it. An allowed load then runs a secure-browse
 * step that notifies the SecureBrowseAspect handler before the stub call; postUrl is the exception
 * and goes straight to its stub. The createObject overloads build the view through the stub and
 * then let the secure-browse handler wrap its client. Every hook step is skipped when its handler
 * is null or HookSettings.disabled is set, and every member is static, so no per-instance state
 * exists.
 */
package beltaNix.android.webkit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebMessage;
import android.webkit.WebViewClient;

import citrix.InterceptMethod;

import citrix.android.widget.AbsoluteLayout;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.util.JniStubHelper;

import java.net.URI;
import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class WebView extends AbsoluteLayout {
    /**
     * Renderer priority levels, ordered from 0 (waived) up to 2 (important).
     */
    public static final int RENDERER_PRIORITY_BOUND = 1;
    public static final int RENDERER_PRIORITY_IMPORTANT = 2;
    public static final int RENDERER_PRIORITY_WAIVED = 0;
    /**
     * URI prefixes that callers complete by appending text, e.g. SCHEME_TEL followed by a number
     * gives a tel: URI.
     */
    public static final String SCHEME_GEO = "geo:0,0?q=";
    public static final String SCHEME_MAILTO = "mailto:";
    public static final String SCHEME_TEL = "tel:";

    /**
     * Builds the view through the secure-browse step; the cast is needed because that step returns
     * Object.
     */
    @InterceptMethod
    public static android.webkit.WebView createObject(Context context) {
        return (android.webkit.WebView) createObject_aroundBody1$advice(context, SecureBrowseAspect.aspectOf(), null);
    }

    /**
     * Packs the context as the only object argument; every primitive array is empty because this
     * overload has no primitive parameters.
     */
    private static final android.webkit.WebView createObject_aroundBody0(Context mdxApplicationContext) {
        return (android.webkit.WebView) JniStubHelper.invokeObject(new Object[]{mdxApplicationContext}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    // Lets the secure-browse handler set up every newly created WebView.
    private static final Object createObject_aroundBody1$advice(Context mdxApplicationContext, SecureBrowseAspect ajc$this, AroundClosure state) {
        // The view is created before the hook so the handler has a live instance to attach a
        // client to; it gets a null client here, while setWebViewClient later passes the caller's
        // client through the same method.
        android.webkit.WebView wv = createObject_aroundBody0(mdxApplicationContext);
        // When no handler is registered or hooks are disabled the wrap is skipped, but the new
        // view is still returned unchanged.
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(wv, null);
        }
        return wv;
    }

    /**
     * Same packing as the one-argument stub, with attrs added as a second object argument.
     */
    private static final android.webkit.WebView createObject_aroundBody2(Context mdxApplicationContext, AttributeSet attrs) {
        return (android.webkit.WebView) JniStubHelper.invokeObject(new Object[]{mdxApplicationContext, attrs}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Keeps the same create-then-wrap order as the one-argument overload.
     */
    private static final Object createObject_aroundBody3$advice(Context mdxApplicationContext, AttributeSet attrs, SecureBrowseAspect ajc$this, AroundClosure state) {
        android.webkit.WebView wv = createObject_aroundBody2(mdxApplicationContext, attrs);
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(wv, null);
        }
        return wv;
    }

    /**
     * defStyle goes in the int array rather than the object array, so the stub gets (context,
     * attrs) as objects plus {defStyle} as ints.
     */
    private static final android.webkit.WebView createObject_aroundBody4(Context mdxApplicationContext, AttributeSet attrs, int defStyle) {
        return (android.webkit.WebView) JniStubHelper.invokeObject(new Object[]{mdxApplicationContext, attrs}, new boolean[0], new byte[0], new char[0], new short[0], new int[]{defStyle}, new long[0], new float[0], new double[0]);
    }

    private static final Object createObject_aroundBody5$advice(Context mdxApplicationContext, AttributeSet attrs, int defStyle, SecureBrowseAspect ajc$this, AroundClosure state) {
        android.webkit.WebView wv = createObject_aroundBody4(mdxApplicationContext, attrs, defStyle);
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(wv, null);
        }
        return wv;
    }

    /**
     * Both style ints go into the int array in parameter order: {defStyle, defStyleRes}.
     */
    private static final android.webkit.WebView createObject_aroundBody6(Context mdxApplicationContext, AttributeSet attrs, int defStyle, int defStyleRes) {
        return (android.webkit.WebView) JniStubHelper.invokeObject(new Object[]{mdxApplicationContext, attrs}, new boolean[0], new byte[0], new char[0], new short[0], new int[]{defStyle, defStyleRes}, new long[0], new float[0], new double[0]);
    }

    private static final Object createObject_aroundBody7$advice(Context mdxApplicationContext, AttributeSet attrs, int defStyle, int defStyleRes, SecureBrowseAspect ajc$this, AroundClosure state) {
        android.webkit.WebView wv = createObject_aroundBody6(mdxApplicationContext, attrs, defStyle, defStyleRes);
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(wv, null);
        }
        return wv;
    }

    /**
     * The privateBrowsing flag is the single entry of the boolean array, next to {defStyle} in the
     * int array.
     */
    private static final android.webkit.WebView createObject_aroundBody8(Context mdxApplicationContext, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        return (android.webkit.WebView) JniStubHelper.invokeObject(new Object[]{mdxApplicationContext, attrs}, new boolean[]{privateBrowsing}, new byte[0], new char[0], new short[0], new int[]{defStyle}, new long[0], new float[0], new double[0]);
    }

    /**
     * Same create-then-wrap order; the flag only affects creation, not the hook.
     */
    private static final Object createObject_aroundBody9$advice(Context mdxApplicationContext, AttributeSet attrs, int defStyle, boolean privateBrowsing, SecureBrowseAspect ajc$this, AroundClosure state) {
        android.webkit.WebView wv = createObject_aroundBody8(mdxApplicationContext, attrs, defStyle, privateBrowsing);
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(wv, null);
        }
        return wv;
    }

    /**
     * The data string arg0 is what the network step parses as the URI; any value that step returns
     * on refusal is dropped because this method is void.
     */
    @InterceptMethod
    public static void loadData(Object webView, String arg0, String arg1, String arg2) {
        loadData_aroundBody23$advice(webView, arg0, arg1, arg2, NetworkAspect.getAspect(), webView, arg0, null);
    }

    /**
     * The URL passed first is what the network step checks; the data, type, encoding and history
     * strings are carried along untouched.
     */
    @InterceptMethod
    public static void loadDataWithBaseURL(Object webView, String url, String humanReadableData, String mimeType, String encoding, String historyUrl) {
        loadDataWithBaseURL_aroundBody27$advice(webView, url, humanReadableData, mimeType, encoding, historyUrl, NetworkAspect.getAspect(), webView, url, null);
    }

    /**
     * Forwards the five strings to the stub in the same order the caller supplied them.
     */
    private static final void loadDataWithBaseURL_aroundBody24(Object webView, String inputUrl, String arg1, String arg2, String arg3, String arg4) {
        JniStubHelper.invokeVoid(new Object[]{inputUrl, arg1, arg2, arg3, arg4}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Runs only after the network step allowed the call: notifies the secure-browse handler with
     * the view alone, then performs the load.
     */
    private static final Object loadDataWithBaseURL_aroundBody25$advice(Object webView, String url, String humanReadableData, String mimeType, String encoding, String historyUrl, SecureBrowseAspect ajc$this, Object webView2, String inputUrl, AroundClosure state) {
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().beforeLoad(webView2);
        }
        loadDataWithBaseURL_aroundBody24(webView2, inputUrl, humanReadableData, mimeType, encoding, historyUrl);
        return null;
    }

    /**
     * Links the network step to the secure-browse step, repeating the view and URL as the extra
     * arguments that step expects.
     */
    private static final void loadDataWithBaseURL_aroundBody26(Object webView, String inputUrl, String arg1, String arg2, String arg3, String arg4) {
        loadDataWithBaseURL_aroundBody25$advice(webView, inputUrl, arg1, arg2, arg3, arg4, SecureBrowseAspect.aspectOf(), webView, inputUrl, null);
    }

    // Asks the network handler whether the request may go through; a refused request returns the handler's value instead.
    private static final Object loadDataWithBaseURL_aroundBody27$advice(Object webView, String url, String humanReadableData, String mimeType, String encoding, String historyUrl, NetworkAspect ajc$this, Object webView2, String inputUrl, AroundClosure state) {
        URI uri;
        PluginHook.HookResult res;
        // Logged before any check, so every call is logged even when hooks are disabled.
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");
        String input = inputUrl;
        // The URI is parsed even when no handler is present to use it.
        uri = NetworkAspect.parseUri(input);
        if (NetworkAspect.getHandler() == null || HookSettings.disabled) {
            res = null;
        } else {
            res = NetworkAspect.getHandler().hookUri(uri);
        }
        // Trace: no handler, disabled hooks, a null result or handled true all let the load
        // proceed and return null; a result with handled false skips the load and returns
        // res.value.
        if (res == null || res.handled) {
            loadDataWithBaseURL_aroundBody26(webView2, inputUrl, humanReadableData, mimeType, encoding, historyUrl);
            return null;
        }
        return res.value;
    }

    /**
     * Forwards the three strings; the load runs only after both hook steps have passed.
     */
    private static final void loadData_aroundBody20(Object webView, String arg0, String arg1, String arg2) {
        JniStubHelper.invokeVoid(new Object[]{arg0, arg1, arg2}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Same order as the base-URL variant: beforeLoad with the view, then the stub call.
     */
    private static final Object loadData_aroundBody21$advice(Object webView, String arg0, String arg1, String arg2, SecureBrowseAspect ajc$this, Object webView2, String inputUrl, AroundClosure state) {
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().beforeLoad(webView2);
        }
        loadData_aroundBody20(webView2, inputUrl, arg1, arg2);
        return null;
    }

    /**
     * Links the network step to the secure-browse step for loadData.
     */
    private static final void loadData_aroundBody22(Object webView, String inputUrl, String arg1, String arg2) {
        loadData_aroundBody21$advice(webView, inputUrl, arg1, arg2, SecureBrowseAspect.aspectOf(), webView, inputUrl, null);
    }

    /**
     * Same allow-or-refuse decision as the base-URL network step, but the string checked is the
     * data argument itself.
     */
    private static final Object loadData_aroundBody23$advice(Object webView, String arg0, String arg1, String arg2, NetworkAspect ajc$this, Object webView2, String inputUrl, AroundClosure state) {
        URI uri;
        PluginHook.HookResult res;
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");
        String input = inputUrl;
        uri = NetworkAspect.parseUri(input);
        if (NetworkAspect.getHandler() == null || HookSettings.disabled) {
            res = null;
        } else {
            res = NetworkAspect.getHandler().hookUri(uri);
        }
        if (res == null || res.handled) {
            loadData_aroundBody22(webView2, inputUrl, arg1, arg2);
            return null;
        }
        return res.value;
    }

    /**
     * Enters the network step first; only if it allows the call does the secure-browse step and
     * then the stub run.
     */
    @InterceptMethod
    public static void loadUrl(Object webView, String url) {
        loadUrl_aroundBody17$advice(webView, url, NetworkAspect.getAspect(), webView, url, null);
    }

    /**
     * The headers map travels in the object array right after the URL.
     */
    private static final void loadUrl_aroundBody10(Object webView, String arg0, Map arg1) {
        JniStubHelper.invokeVoid(new Object[]{arg0, arg1}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Calls beforeLoadUrl with the URL, unlike the data loads and reload, which call beforeLoad
     * with the view only.
     */
    private static final Object loadUrl_aroundBody11$advice(Object webView, String arg0, Map arg1, SecureBrowseAspect ajc$this, Object webView2, String inputUrl, Map inputAdditionalHttpHeaders, AroundClosure state) {
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().beforeLoadUrl(webView2, inputUrl);
        }
        loadUrl_aroundBody10(webView2, inputUrl, inputAdditionalHttpHeaders);
        return null;
    }

    /**
     * Links the network step to the secure-browse step, passing the headers map twice as that
     * step's own and extra arguments.
     */
    private static final void loadUrl_aroundBody12(Object webView, String inputUrl, Map additionalHttpHeaders) {
        loadUrl_aroundBody11$advice(webView, inputUrl, additionalHttpHeaders, SecureBrowseAspect.aspectOf(), webView, inputUrl, additionalHttpHeaders, null);
    }

    /**
     * Same network decision; arg1, the headers map, is carried unchanged into the allowed load.
     */
    private static final Object loadUrl_aroundBody13$advice(Object webView, String arg0, Map arg1, NetworkAspect ajc$this, Object webView2, String inputUrl, AroundClosure state) {
        URI uri;
        PluginHook.HookResult res;
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");
        String input = inputUrl;
        uri = NetworkAspect.parseUri(input);
        if (NetworkAspect.getHandler() == null || HookSettings.disabled) {
            res = null;
        } else {
            res = NetworkAspect.getHandler().hookUri(uri);
        }
        if (res == null || res.handled) {
            loadUrl_aroundBody12(webView2, inputUrl, arg1);
            return null;
        }
        return res.value;
    }

    /**
     * Forwards only the URL; there is no headers entry in this variant.
     */
    private static final void loadUrl_aroundBody14(Object webView, String arg0) {
        JniStubHelper.invokeVoid(new Object[]{arg0}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Notifies the handler with both view and URL before the stub call, matching the headers
     * variant.
     */
    private static final Object loadUrl_aroundBody15$advice(Object webView, String arg0, SecureBrowseAspect ajc$this, Object webView2, String inputUrl, AroundClosure state) {
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().beforeLoadUrl(webView2, inputUrl);
        }
        loadUrl_aroundBody14(webView2, inputUrl);
        return null;
    }

    /**
     * Links the network step to the secure-browse step for the URL-only load.
     */
    private static final void loadUrl_aroundBody16(Object webView, String inputUrl) {
        loadUrl_aroundBody15$advice(webView, inputUrl, SecureBrowseAspect.aspectOf(), webView, inputUrl, null);
    }

    /**
     * Same allow-or-refuse decision as the other loads; a refused call never reaches beforeLoadUrl
     * or the stub.
     */
    private static final Object loadUrl_aroundBody17$advice(Object webView, String arg0, NetworkAspect ajc$this, Object webView2, String inputUrl, AroundClosure state) {
        URI uri;
        PluginHook.HookResult res;
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");
        String input = inputUrl;
        uri = NetworkAspect.parseUri(input);
        if (NetworkAspect.getHandler() == null || HookSettings.disabled) {
            res = null;
        } else {
            res = NetworkAspect.getHandler().hookUri(uri);
        }
        if (res == null || res.handled) {
            loadUrl_aroundBody16(webView2, inputUrl);
            return null;
        }
        return res.value;
    }

    /**
     * Only the network step runs here; no secure-browse notification happens before the POST.
     */
    @InterceptMethod
    public static void postUrl(Object webView, String url, byte[] arg1) {
        postUrl_aroundBody19$advice(webView, url, arg1, NetworkAspect.getAspect(), webView, url, null);
    }

    /**
     * URL and body both go in the object array; the body is not placed in the primitive byte
     * array, which stays empty.
     */
    private static final void postUrl_aroundBody18(Object webView, String arg0, byte[] arg1) {
        JniStubHelper.invokeVoid(new Object[]{arg0, arg1}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * An allowed call goes straight to the stub; a refused one returns res.value, which the void
     * entry point drops.
     */
    private static final Object postUrl_aroundBody19$advice(Object webView, String arg0, byte[] arg1, NetworkAspect ajc$this, Object webView2, String inputUrl, AroundClosure state) {
        URI uri;
        PluginHook.HookResult res;
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");
        String input = inputUrl;
        uri = NetworkAspect.parseUri(input);
        if (NetworkAspect.getHandler() == null || HookSettings.disabled) {
            res = null;
        } else {
            res = NetworkAspect.getHandler().hookUri(uri);
        }
        if (res == null || res.handled) {
            postUrl_aroundBody18(webView2, inputUrl, arg1);
            return null;
        }
        return res.value;
    }

    /**
     * Has no URL argument, so the network step reads the view's current URL instead.
     */
    @InterceptMethod
    public static void reload(Object webView) {
        reload_aroundBody31$advice(webView, NetworkAspect.getAspect(), webView, null);
    }

    /**
     * Nothing is forwarded; all arrays are empty because reload takes no arguments.
     */
    private static final void reload_aroundBody28(Object webView) {
        JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Notifies the handler with beforeLoad before reloading, as the data loads do.
     */
    private static final Object reload_aroundBody29$advice(Object webView, SecureBrowseAspect ajc$this, Object webView2, AroundClosure state) {
        if (!(SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled)) {
            SecureBrowseAspect.getInvocationHandler().beforeLoad(webView2);
        }
        reload_aroundBody28(webView2);
        return null;
    }

    /**
     * Links the network step to the secure-browse step for reload.
     */
    private static final void reload_aroundBody30(Object webView) {
        reload_aroundBody29$advice(webView, SecureBrowseAspect.aspectOf(), webView, null);
    }

    private static final Object reload_aroundBody31$advice(Object webView, NetworkAspect ajc$this, Object thisObject, AroundClosure state) {
        URI uri;
        PluginHook.HookResult res;
        // thisObject must be an android.webkit.WebView, or the cast throws ClassCastException
        // before any hook or log runs.
        String input = ((android.webkit.WebView) thisObject).getUrl();
        uri = NetworkAspect.parseUri(input);
        // Unlike the load paths, the log comes after parsing and uses its own event name.
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewReload");
        if (NetworkAspect.getHandler() == null || HookSettings.disabled) {
            res = null;
        } else {
            res = NetworkAspect.getHandler().hookUri(uri);
        }
        if (res == null || res.handled) {
            reload_aroundBody30(thisObject);
            return null;
        }
        return res.value;
    }

    /**
     * Has no network step; the client goes straight through the secure-browse step.
     */
    @InterceptMethod
    public static void setWebViewClient(Object webView, WebViewClient client) {
        setWebViewClient_aroundBody33$advice(webView, client, SecureBrowseAspect.aspectOf(), webView, client, null);
    }

    /**
     * The chosen client, wrapped or original, is the single object argument.
     */
    private static final void setWebViewClient_aroundBody32(Object webView, WebViewClient arg0) {
        JniStubHelper.invokeVoid(new Object[]{arg0}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    // Installs the handler's wrapped client, or the caller's own when there is none.
    private static final Object setWebViewClient_aroundBody33$advice(Object webView, WebViewClient client, SecureBrowseAspect ajc$this, Object webView2, WebViewClient inputClient, AroundClosure state) {
        WebViewClient newClient;
        if (SecureBrowseAspect.getInvocationHandler() == null || HookSettings.disabled) {
            newClient = null;
        } else {
            newClient = (WebViewClient) SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(webView2, inputClient);
        }
        // Example: with no handler, disabled hooks or a null wrapper, the caller's client is
        // installed unchanged; when the handler returns a client, that one is installed in its
        // place.
        if (newClient == null) {
            newClient = inputClient;
        }
        setWebViewClient_aroundBody32(webView2, newClient);
        return null;
    }

    /**
     * Two-argument overload; same create-then-wrap path as the one-argument form.
     */
    @InterceptMethod
    public static android.webkit.WebView createObject(Context mdxApplicationContext, AttributeSet attrs) {
        return (android.webkit.WebView) createObject_aroundBody3$advice(mdxApplicationContext, attrs, SecureBrowseAspect.aspectOf(), null);
    }

    /**
     * Network step first, then beforeLoadUrl, then the stub with the headers map.
     */
    @InterceptMethod
    public static void loadUrl(Object webView, String url, Map<String, String> additionalHttpHeaders) {
        loadUrl_aroundBody13$advice(webView, url, additionalHttpHeaders, NetworkAspect.getAspect(), webView, url, null);
    }

    /**
     * Three-argument overload; the style int is forwarded through the int array.
     */
    @InterceptMethod
    public static android.webkit.WebView createObject(Context mdxApplicationContext, AttributeSet attrs, int defStyle) {
        return (android.webkit.WebView) createObject_aroundBody5$advice(mdxApplicationContext, attrs, defStyle, SecureBrowseAspect.aspectOf(), null);
    }

    /**
     * Four-argument overload with both style ints forwarded in order.
     */
    @InterceptMethod
    public static android.webkit.WebView createObject(Context mdxApplicationContext, AttributeSet attrs, int defStyle, int defStyleRes) {
        return (android.webkit.WebView) createObject_aroundBody7$advice(mdxApplicationContext, attrs, defStyle, defStyleRes, SecureBrowseAspect.aspectOf(), null);
    }

    /**
     * Overload carrying the private browsing flag through the boolean array.
     */
    @InterceptMethod
    public static android.webkit.WebView createObject(Context mdxApplicationContext, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        return (android.webkit.WebView) createObject_aroundBody9$advice(mdxApplicationContext, attrs, defStyle, privateBrowsing, SecureBrowseAspect.aspectOf(), null);
    }

    /**
     * Bypasses both hook steps; the long request id goes in the long array and the callback in the
     * object array.
     */
    @InterceptMethod
    public static void postVisualStateCallback(Object webView, long arg0, android.webkit.WebView.VisualStateCallback arg1) {
        JniStubHelper.invokeVoid(new Object[]{arg1}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[]{arg0}, new float[0], new double[0]);
    }

    /**
     * Bypasses both hook steps; the message and target URI are forwarded as objects.
     */
    @InterceptMethod
    public static void postWebMessage(Object webView, WebMessage arg0, Uri arg1) {
        JniStubHelper.invokeVoid(new Object[]{arg0, arg1}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }
}

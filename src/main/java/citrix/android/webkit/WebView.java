package citrix.android.webkit;

import android.webkit.WebViewClient;

import citrix.InterceptMethod;
import citrix.android.widget.AbsoluteLayout;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import java.net.URI;

import org.aspectj.runtime.internal.AroundClosure;

public class WebView extends AbsoluteLayout {

    /**
     * The scheme prefixes are read from the platform class, while the renderer priority values
     * below are literals.
     */
    public static final java.lang.String SCHEME_GEO = android.webkit.WebView.SCHEME_GEO;
    public static final java.lang.String SCHEME_MAILTO = android.webkit.WebView.SCHEME_MAILTO;
    public static final java.lang.String SCHEME_TEL = android.webkit.WebView.SCHEME_TEL;
    public static final int RENDERER_PRIORITY_BOUND = 1;
    public static final int RENDERER_PRIORITY_IMPORTANT = 2;
    public static final int RENDERER_PRIORITY_WAIVED = 0;

    @InterceptMethod
    public static android.webkit.WebView createObject(final android.content.Context context) {
        // The advice returns Object, so the result is cast back; it is the same instance built in
        // the proceed helper.
        return (android.webkit.WebView) createObject_secureAdvice(context, SecureBrowseAspect.aspectOf(), null);
    }

    private static final android.webkit.WebView createObject_proceed(android.content.Context context) {
        return new android.webkit.WebView(context);
    }

    private static final java.lang.Object createObject_secureAdvice(final android.content.Context context, final SecureBrowseAspect aspect, final AroundClosure closure) {
        // The view is built before the handler is consulted, so a failing constructor throws
        // before any hook runs.
        java.lang.Object obj = createObject_proceed(context);

        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            // wrapWebViewClient gets the new view with a null client and its return value is
            // ignored, so the caller always receives the freshly built view.
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(obj, null);
        }
        return obj;
    }

    private static final android.webkit.WebView createObject_proceed(android.content.Context context, android.util.AttributeSet attributeSet) {
        return new android.webkit.WebView(context, attributeSet);
    }

    private static final java.lang.Object createObject_secureAdvice(final android.content.Context context, final android.util.AttributeSet attributeSet, final SecureBrowseAspect aspect, final AroundClosure closure) {
        // Same build-then-wrap order as the context-only form, with the AttributeSet forwarded to
        // the platform constructor.
        java.lang.Object obj = createObject_proceed(context, attributeSet);

        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(obj, null);
        }
        return obj;
    }

    private static final android.webkit.WebView createObject_proceed(android.content.Context context, android.util.AttributeSet attributeSet, int i) {
        return new android.webkit.WebView(context, attributeSet, i);
    }

    private static final java.lang.Object createObject_secureAdvice(final android.content.Context context, final android.util.AttributeSet attributeSet, final int i, final SecureBrowseAspect aspect, final AroundClosure closure) {
        // Same build-then-wrap order, adding the int argument after the AttributeSet.
        java.lang.Object obj = createObject_proceed(context, attributeSet, i);

        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(obj, null);
        }

        return obj;
    }

    private static final android.webkit.WebView createObject_proceed(android.content.Context context, android.util.AttributeSet attributeSet, int i, int i2) {
        return new android.webkit.WebView(context, attributeSet, i, i2);
    }

    private static final java.lang.Object createObject_secureAdvice(final android.content.Context context, final android.util.AttributeSet attributeSet, final int i, final int i2, final SecureBrowseAspect aspect, final AroundClosure closure) {
        // Same build-then-wrap order for the two-int constructor form.
        java.lang.Object obj = createObject_proceed(context, attributeSet, i, i2);

        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(obj, null);
        }
        return obj;
    }

    private static final android.webkit.WebView createObject_proceed(android.content.Context context, android.util.AttributeSet attributeSet, int i, boolean z) {
        return new android.webkit.WebView(context, attributeSet, i, z);
    }

    private static final java.lang.Object createObject_secureAdvice(final android.content.Context context, final android.util.AttributeSet attributeSet, final int i, final boolean z, final SecureBrowseAspect aspect, final AroundClosure closure) {
        // Same build-then-wrap order for the int-and-boolean constructor form.
        java.lang.Object obj = createObject_proceed(context, attributeSet, i, z);

        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(obj, null);
        }
        return obj;
    }

    @InterceptMethod
    public static void loadData(java.lang.Object che, java.lang.String string, java.lang.String string2, java.lang.String string3) {
        // Loads enter at the network layer; che and the first string are passed twice, and the
        // advice reads the second copies.
        loadData_networkAdvice(che, string, string2, string3, NetworkAspect.getAspect(), che, string, null);
    }

    @InterceptMethod
    public static void loadDataWithBaseURL(java.lang.Object che, java.lang.String string, java.lang.String string2, java.lang.String string3, java.lang.String string4, java.lang.String string5) {
        // The first string, which the advice parses as the request URI, is duplicated into the
        // trailing arguments.
        loadDataWithBaseURL_networkAdvice(che, string, string2, string3, string4, string5,
                NetworkAspect.getAspect(), che, string, null);
    }

    private static final void loadDataWithBaseURL_proceed(java.lang.Object che, java.lang.String string, java.lang.String string2, java.lang.String string3, java.lang.String string4, java.lang.String string5) {
        ((android.webkit.WebView) che).loadDataWithBaseURL(string, string2, string3, string4, string5);
    }

    /**
     * Reached only through loadDataWithBaseURL_secureStep once the network hook lets the call
     * through; onLoadContent gets only the view, never the data, and string6 carries the same
     * value as string, so the five strings reach the platform in their original order.
     */
    private static final java.lang.Object loadDataWithBaseURL_secureAdvice(final java.lang.Object che, final java.lang.String string, final java.lang.String string2, final java.lang.String string3, final java.lang.String string4, final java.lang.String string5, final SecureBrowseAspect aspect, java.lang.Object che2, java.lang.String string6, final AroundClosure closure) {
        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            SecureBrowseAspect.getInvocationHandler().onLoadContent(che2);
        }
        loadDataWithBaseURL_proceed(che2, string6, string2, string3, string4, string5);
        return null;
    }

    private static final void loadDataWithBaseURL_secureStep(final java.lang.Object che, final java.lang.String string, final java.lang.String string2, final java.lang.String string3, final java.lang.String string4, final java.lang.String string5) {
        // Bridges the network layer to the secure layer: it fetches the SecureBrowseAspect
        // instance and duplicates che and the first string for the advice.
        loadDataWithBaseURL_secureAdvice(che, string, string2, string3, string4, string5, SecureBrowseAspect.aspectOf(), che, string, null);
    }

    private static final java.lang.Object loadDataWithBaseURL_networkAdvice(final java.lang.Object che, final java.lang.String string, final java.lang.String string2, final java.lang.String string3, final java.lang.String string4, final java.lang.String string5, final NetworkAspect aspect, java.lang.Object che2, java.lang.String string6, final AroundClosure closure) {
        // The log tag and label are shared by loadData, loadDataWithBaseURL, both loadUrl forms
        // and postUrl, so these calls look alike in the log.
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");

        // The base URL argument is what the network handler judges; the data itself is not
        // inspected here.
        URI requestUri = NetworkAspect.parseUri(string6);

        PluginHook.HookResult res = null;

        if ((NetworkAspect.getHandler() != null) && !HookSettings.disabled) {
            res = NetworkAspect.getHandler().hookUri(requestUri);
        }

        // A null result or handled=true lets the load run; handled=false skips it and returns the
        // value, which the public wrapper discards, so nothing is loaded.
        if (res == null || res.handled) {
            // proceed wih given Uri
            loadDataWithBaseURL_secureStep(che2, string6, string2, string3, string4, string5);
            return null;
        } else {
            return res.value;
        }

    }

    private static final void loadData_proceed(java.lang.Object che, java.lang.String string, java.lang.String string2, java.lang.String string3) {
        ((android.webkit.WebView) che).loadData(string, string2, string3);
    }

    private static final java.lang.Object loadData_secureAdvice(final java.lang.Object che, final java.lang.String string, final java.lang.String string2, final java.lang.String string3, final SecureBrowseAspect aspect, java.lang.Object che2, java.lang.String string4, final AroundClosure closure) {
        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            SecureBrowseAspect.getInvocationHandler().onLoadContent(che2);
        }
        // string4 is the duplicated first argument, so the data reaches the platform unchanged.
        loadData_proceed(che2, string4, string2, string3);
        return null;
    }

    private static final void loadData_secureStep(final java.lang.Object che, final java.lang.String string, final java.lang.String string2, final java.lang.String string3) {
        // Same bridge as the base-URL form, duplicating che and the data string for the secure
        // advice.
        loadData_secureAdvice(che, string, string2, string3, SecureBrowseAspect.aspectOf(), che, string, null);
    }

    private static final java.lang.Object loadData_networkAdvice(final java.lang.Object che, final java.lang.String string, final java.lang.String string2, final java.lang.String string3, final NetworkAspect aspect, java.lang.Object che2, java.lang.String string4, final AroundClosure closure) {
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");

        // For loadData the first argument is the content itself, so the URI given to hookUri is
        // parsed from the data string rather than from a separate address.
        URI requestUri = NetworkAspect.parseUri(string4);

        PluginHook.HookResult res = null;
        if ((NetworkAspect.getHandler() != null) && !HookSettings.disabled) {
            res = NetworkAspect.getHandler().hookUri(requestUri);
        }

        // Same decision as the other network advice, except the allowed path falls through to the
        // trailing return null.
        if (res == null || res.handled) {
            loadData_secureStep(che2, string4, string2, string3);
        } else {
            return res.value;
        }
        return null;
    }

    @InterceptMethod
    public static void loadUrl(java.lang.Object che, java.lang.String string) {
        // The single-argument loadUrl enters the network layer with che and the URL duplicated.
        loadUrl_networkAdvice(che, string, NetworkAspect.getAspect(), che, string, null);
    }

    private static final void loadUrl_proceed(java.lang.Object che, java.lang.String string, java.util.Map map) {
        ((android.webkit.WebView) che).loadUrl(string, map);
    }

    private static final java.lang.Object loadUrl_secureAdvice(final java.lang.Object che, final java.lang.String string, final java.util.Map map, final SecureBrowseAspect aspect, java.lang.Object che2, java.lang.String string2, java.util.Map map2, final AroundClosure closure) {
        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            // URL loads call onLoadUrl with the address, while data loads and reload call
            // onLoadContent with the view only.
            SecureBrowseAspect.getInvocationHandler().onLoadUrl(che2, string2);
        }
        // The headers map is forwarded unchanged; the handlers never see it.
        loadUrl_proceed(che2, string2, map2);
        return null;
    }

    private static final void loadUrl_secureStep(final java.lang.Object che, final java.lang.String string, final java.util.Map map) {
        loadUrl_secureAdvice(che, string, map, SecureBrowseAspect.aspectOf(), che, string, map, null);
    }

    /**
     * This variant has no second copy of the map, so the original-argument map goes straight to
     * the secure step.
     */
    private static final java.lang.Object loadUrl_networkAdvice(final java.lang.Object che, final java.lang.String string, final java.util.Map map, final NetworkAspect aspect, java.lang.Object che2, java.lang.String string2, final AroundClosure closure) {
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");

        // Only the URL is judged; any headers in the map play no part in the network decision.
        URI requestUri = NetworkAspect.parseUri(string2);

        PluginHook.HookResult res = null;
        if ((NetworkAspect.getHandler() != null) && !HookSettings.disabled) {
            res = NetworkAspect.getHandler().hookUri(requestUri);
        }

        // Example: a handler returning handled=false with value V makes this return V; loadUrl
        // then drops V and the page never loads.
        if (res == null || res.handled) {
            loadUrl_secureStep(che2, string2, map);
            return null;
        } else {
            return res.value;
        }

    }

    private static final void loadUrl_proceed(java.lang.Object che, java.lang.String string) {
        ((android.webkit.WebView) che).loadUrl(string);
    }

    private static final java.lang.Object loadUrl_secureAdvice(final java.lang.Object che, final java.lang.String string, final SecureBrowseAspect aspect, java.lang.Object che2, java.lang.String string2, final AroundClosure closure) {
        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            // Same notice as the map form, followed by the header-less platform call.
            SecureBrowseAspect.getInvocationHandler().onLoadUrl(che2, string2);
        }
        loadUrl_proceed(che2, string2);
        return null;
    }

    private static final void loadUrl_secureStep(final java.lang.Object che, final java.lang.String string) {
        // Bridges to the secure layer for URL loads without headers.
        loadUrl_secureAdvice(che, string, SecureBrowseAspect.aspectOf(), che, string, null);
    }

    private static final java.lang.Object loadUrl_networkAdvice(final java.lang.Object che, final java.lang.String string, final NetworkAspect aspect, java.lang.Object che2, java.lang.String string2, final AroundClosure closure) {
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");
        URI requestUri = NetworkAspect.parseUri(string2);

        PluginHook.HookResult res = null;
        if ((NetworkAspect.getHandler() != null) && !HookSettings.disabled) {
            // The hook decision matches the map variant; the handler cannot tell the two forms
            // apart because both pass only the URI.
            res = NetworkAspect.getHandler().hookUri(requestUri);
        }

        if (res == null || res.handled) {
            // Allowed loads continue to the secure step, so SecureBrowseAspect is notified only
            // after NetworkAspect has let the URL through.
            loadUrl_secureStep(che2, string2);
            return null;
        } else {
            return res.value;
        }
    }

    @InterceptMethod
    public static void postUrl(java.lang.Object che, java.lang.String string, byte[] bArr) {
        // postUrl enters the network layer like the other loads, duplicating che and the URL.
        postUrl_networkAdvice(che, string, bArr, NetworkAspect.getAspect(), che, string, null);
    }

    private static final void postUrl_proceed(java.lang.Object che, java.lang.String string, byte[] bArr) {
        ((android.webkit.WebView) che).postUrl(string, bArr);
    }

    /**
     * There is no secure step: once the network hook allows it, the post goes straight to the
     * platform, so SecureBrowseAspect gets no notice of posted loads.
     */
    private static final java.lang.Object postUrl_networkAdvice(final java.lang.Object che, final java.lang.String string, final byte[] bArr, final NetworkAspect aspect, java.lang.Object che2, java.lang.String string2, final AroundClosure closure) {
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequestCalls");
        // The post body bArr is never shown to the handler; only the URL is judged.
        URI requestUri = NetworkAspect.parseUri(string2);

        PluginHook.HookResult res = null;
        if ((NetworkAspect.getHandler() != null) && !HookSettings.disabled) {
            res = NetworkAspect.getHandler().hookUri(requestUri);
        }

        if (res == null || res.handled) {
            //Proceed with the given Url
            postUrl_proceed(che2, string2, bArr);
            return null;
        } else {
            // A blocked post returns the handler's value, which postUrl discards, and the body is
            // never sent.
            return res.value;
        }

    }

    @InterceptMethod
    public static void reload(java.lang.Object che) {
        // reload has no URL argument, so only che is duplicated.
        reload_networkAdvice(che, NetworkAspect.getAspect(), che, null);
    }

    private static final void reload_proceed(java.lang.Object che) {
        ((android.webkit.WebView) che).reload();
    }

    private static final java.lang.Object reload_secureAdvice(final java.lang.Object che, final SecureBrowseAspect aspect, final java.lang.Object che2, final AroundClosure closure) {
        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            // reload counts as a content load for the secure handler, the same as loadData.
            SecureBrowseAspect.getInvocationHandler().onLoadContent(che2);
        }
        reload_proceed(che2);
        return null;
    }

    private static final void reload_secureStep(final java.lang.Object che) {
        reload_secureAdvice(che, SecureBrowseAspect.aspectOf(), che, null);
    }

    private static final java.lang.Object reload_networkAdvice(final java.lang.Object che, final NetworkAspect aspect, final java.lang.Object che2, final AroundClosure closure) {
        // The URI comes from the view's current URL, read through a cast, so che2 must be a
        // platform WebView before any hook runs; this happens before the log call.
        URI requestUri = NetworkAspect.parseUri(((android.webkit.WebView) che2).getUrl());

        // Uses its own label, so reloads are told apart from other loads in the log.
        LoggingAspect.logDetail("MDX-NetworkAspect", "webViewReload");

        PluginHook.HookResult res = null;
        if ((NetworkAspect.getHandler() != null) && !HookSettings.disabled) {
            res = NetworkAspect.getHandler().hookUri(requestUri);
        }

        if (res == null || res.handled) {
            // An allowed reload still passes through the secure layer before the platform reload.
            reload_secureStep(che2);
            return null;
        } else {
            return res.value;
        }

    }

    @InterceptMethod
    public static void setWebViewClient(java.lang.Object che, android.webkit.WebViewClient webViewClient) {
        // Client changes go only through the secure layer; no network hook applies.
        setWebViewClient_secureAdvice(che, webViewClient, SecureBrowseAspect.aspectOf(), che, webViewClient, null);
    }

    private static final void setWebViewClient_proceed(java.lang.Object che, android.webkit.WebViewClient webViewClient) {
        ((android.webkit.WebView) che).setWebViewClient(webViewClient);
    }

    private static final java.lang.Object setWebViewClient_secureAdvice(final java.lang.Object che, final android.webkit.WebViewClient webViewClient, final SecureBrowseAspect aspect, java.lang.Object che2, android.webkit.WebViewClient webViewClient2, final AroundClosure closure) {
        android.webkit.WebViewClient obj = null;
        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            // The handler may return a replacement client for this view; a non-null return is cast
            // to WebViewClient, which throws ClassCastException if the handler returned another
            // type.
            java.lang.Object temp = SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(che2, webViewClient2);

            if (temp != null)
                obj = (WebViewClient) temp;
        }
        // fall back to the caller's client when the handler supplies none
        if (obj == null)
            obj = webViewClient2;

        // Exactly one client is installed: the handler's if it gave one, otherwise the caller's,
        // which may itself be null.
        setWebViewClient_proceed(che2, obj);

        return null;
    }

    @InterceptMethod
    public static android.webkit.WebView createObject(final android.content.Context context, final android.util.AttributeSet attributeSet) {
        // Uses the AttributeSet build-then-wrap advice and casts its Object result back to the
        // platform type.
        return (android.webkit.WebView) createObject_secureAdvice(context, attributeSet, SecureBrowseAspect.aspectOf(), null);
    }

    @InterceptMethod
    public static void loadUrl(java.lang.Object webView, java.lang.String string, java.util.Map<java.lang.String, java.lang.String> map) {
        // The typed headers map goes to the same network advice as the raw-Map path, and the
        // receiver is passed twice.
        loadUrl_networkAdvice(webView, string, map, NetworkAspect.getAspect(), webView, string, null);
    }

    @InterceptMethod
    public static android.webkit.WebView createObject(final android.content.Context context, final android.util.AttributeSet attributeSet, final int i) {
        // Int-argument constructor form, routed through its build-then-wrap advice.
        return (android.webkit.WebView) createObject_secureAdvice(context, attributeSet, i, SecureBrowseAspect.aspectOf(), null);
    }

    @InterceptMethod
    public static android.webkit.WebView createObject(final android.content.Context context, final android.util.AttributeSet attributeSet, final int i, final int i2) {
        // Two-int constructor form, routed through its build-then-wrap advice.
        return (android.webkit.WebView) createObject_secureAdvice(context, attributeSet, i, i2, SecureBrowseAspect.aspectOf(), null);
    }

    @InterceptMethod
    public static android.webkit.WebView createObject(final android.content.Context context, final android.util.AttributeSet attributeSet, final int i, final boolean z) {
        // Int-and-boolean constructor form, routed through its build-then-wrap advice.
        return (android.webkit.WebView) createObject_secureAdvice(context, attributeSet, i, z, SecureBrowseAspect.aspectOf(), null);
    }

    /**
     * Forwarded unchanged; visual state callbacks bypass both handlers.
     */
    @InterceptMethod
    public static void postVisualStateCallback(final java.lang.Object che, final long j, final android.webkit.WebView.VisualStateCallback visualStateCallback) {
        ((android.webkit.WebView) che).postVisualStateCallback(j, visualStateCallback);
    }

    /**
     * Forwarded unchanged; web messages and their target URI are not shown to any handler.
     */
    @InterceptMethod
    public static void postWebMessage(final java.lang.Object che, final android.webkit.WebMessage webMessage, final android.net.Uri uri) {
        ((android.webkit.WebView) che).postWebMessage(webMessage, uri);
    }

}

/*
 * Evaluates a PAC script inside a WebView and hands the resulting proxy string back to a caller
 * that blocks until it arrives. The constructor wraps the script in an HTML page that first loads
 * pac.js. findProxyForUrl posts an EvalRequest to an EvalHandler on the main looper and waits on
 * that request's monitor. evaluateRequest creates and loads the WebView on first use; on later
 * calls it runs __FindProxyForURL__ with escaped arguments, and the callback stores the result and
 * wakes the caller. WebView is reached only through reflection, so a missing class or method turns
 * each wrapper call into a no-op.
 */
package com.pelvaro.PAC;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

public class PacWebEvaluator
{
    /**
     * Carries one lookup between the waiting thread and the thread that evaluates it; its own
     * monitor is the wait/notify point.
     */
    static class EvalRequest
    {
        public EvalRequest(PacWebEvaluator owner, String url, String host)
        {
            this.owner = owner;
            this.url = url;
            this.host = host;
            result = null;
        }

        public PacWebEvaluator owner;
        public String url;
        public String host;
        /**
         * Stays null unless a result callback fills it, and that null is what the waiting caller
         * gets back.
         */
        public String result;
    }

    private Context context;
    private String html;
    private Handler handler;
    
    /**
     * Created lazily by the first evaluateRequest, and set back to null if its settings cannot be
     * obtained.
     */
    ReflectiveWebView webView = null;

    /**
     * Builds the HTML page that will contain the given PAC script.
     *
     * @param c
     *            The android context.
     * @param pacScript
     *            The contents of the PAC file.
     */
    public PacWebEvaluator(Context c, String pacScript)
    {
        this.context = c;

        this.html = String.format("<html>\n<head>\n");

        // The relative src='pac.js' resolves against the base URL given to loadDataWithBaseURL, so
        // it loads pac/pac.js from the app assets before the inline PAC script runs.
        this.html = "<html>\n<head>\n" + "<script type='text/javascript' language='Javascript' src='pac.js'></script>\n"
                + "<script type='text/javascript' language='Javascript'>\n" + pacScript + "\n"
                + "</script>\n" + "</head>\n<body>\n</body>\n</html>";

        // Binding to the main looper makes the handler's work, and so the WebView calls, run on
        // the UI thread.
        handler = new EvalHandler(this, Looper.getMainLooper());
    }

    private String evaluateBlocking(String url, String host)
    {
        Message msg = handler.obtainMessage();

        EvalRequest r = new EvalRequest(this, url, host);
        msg.obj = r;

        try
        {
            // Doing the work in the message handler ensures that it will be
            // done on the UI thread. A notifyAll() is sent when the
            // request is complete.
            synchronized(r)
            {
                // The message is sent while holding r's lock, and the notifying side must take
                // that same lock. It can only do so after wait() releases it, so the wake-up
                // cannot be missed.
                msg.sendToTarget();
                r.wait();
            }
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag; the caller then gets whatever r.result holds, normally
            // null.
            Thread.currentThread().interrupt();
        }

        return r.result;
    }

    public void destroy()
    {
        // Does nothing if no lookup has created the WebView yet.
        if (webView != null)
        {
            webView.destroy();
        }
    }

    public String findProxyForUrl(String url, String host)
    {
        return evaluateBlocking(url, host);
    }

    /**
     * Receives evaluateJavascript's value, which arrives JSON-encoded: a returned string comes
     * with quotes, such as "\"PROXY p:8080; DIRECT\"", and an undefined result comes as the text
     * null.
     */
    static class EvalResultCallback implements ValueCallback<String>
    {
        private EvalRequest request;

        EvalResultCallback(EvalRequest request)
        {
            this.request = request;
        }

        @Override
        public void onReceiveValue(String value)
       {
           // Removes every double quote, not only the outer pair, so "\"DIRECT\"" becomes DIRECT;
           // the result is set before notifying so the woken caller reads it.
           request.result = value.replace("\"", "");
           synchronized(request)
           {
               request.notifyAll();
           }
        }
     }

    final void evaluateRequest(EvalRequest request)
    {
        String contents = String.format(
                "__FindProxyForURL__('%s', '%s');",
                toJsStringContent(request.url), toJsStringContent(request.host));

        if (webView == null)
        {
            // Create a WebView.
            webView = new ReflectiveWebView(context);
            // The first request's call string and request go to SetupError rather than being
            // evaluated here, since the page has only just begun loading.
            webView.setWebViewClient(new SetupError(this, contents,request));
            WebSettings settings = webView.getSettings();
            // getSettings returns null when reflection failed. The waiter is then woken with a
            // null result, and webView is cleared so the next request tries to build the view
            // again.
            if (settings == null)
            {
                webView = null;
                synchronized(request)
                {
                    request.notifyAll();
                }
                return;
            }
            settings.setJavaScriptEnabled(true);
            // Exposes PacJsHelper to the page's scripts under the name __helper__.
            webView.addJavascriptInterface(new PacJsHelper(), "__helper__");
            webView.loadDataWithBaseURL(
                    "file:///android_asset/pac/", html, "text/html", "UTF-8", null);
        }
        else
        {
            // Evaluate the lookup in the already loaded page.
            webView.evaluateJavascript(contents, new EvalResultCallback(request));
        }
    }

    private static String toJsStringContent(String value)
    {
        // A null value becomes the text null, which inside the quotes is the JS string 'null'.
        if (value == null)
        {
            return "null";
        }

        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            if (ch == '\\' || ch == '\'' || ch == '"' || ch == '<' || ch == '>'
                    || ch < 0x20 || ch == 0x7f || ch == 0x2028 || ch == 0x2029)
            {
                sb.append(String.format("\\u%04x", (int) ch));
            }
            else
            {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    //----------------------------------------
    // WebView accessed through reflection
    //----------------------------------------

    static class ReflectiveWebView
    {
        /**
         * All of these are null after a failed construction, which turns every wrapper method into
         * a no-op.
         */
        private Object webViewInstance;
        private Method setClientMethod;
        private Method getSettingsMethod;
        private Method loadDataMethod;
        private Method addInterfaceMethod;
        private Method evaluateMethod;
        private Method destroyMethod;

        ReflectiveWebView(Context context)
        {
            // Starts from all-null so a later failure leaves no stale handle.
            clearMethods();
            
            try
            {
                // Loaded by name at runtime, so a missing WebView class lands in the catch instead
                // of failing class loading.
                Class<?> webViewClass = Class.forName("android.webkit.WebView");

                webViewInstance = webViewClass.getConstructor(Context.class).newInstance(context);
                setClientMethod = webViewClass.getMethod(
                        "setWebViewClient",
                        WebViewClient.class);
                addInterfaceMethod = webViewClass.getMethod("addJavascriptInterface", Object.class, String.class);
                getSettingsMethod = webViewClass.getMethod("getSettings");
                loadDataMethod = webViewClass.getMethod(
                        "loadDataWithBaseURL",
                        String.class,String.class, String.class,String.class, String.class);
                evaluateMethod = webViewClass.getMethod(
                        "evaluateJavascript",
                        String.class,
                        ValueCallback.class);
                destroyMethod = webViewClass.getMethod("destroy");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("PacProcessor", "e: " + e);
                // Clears everything, including any instance already created, so the methods and
                // the instance are either all set or all null.
                clearMethods();
            }
        }
        
        private void clearMethods()
        {
            webViewInstance = null;
            setClientMethod = null;
            addInterfaceMethod = null;
            getSettingsMethod = null;
            loadDataMethod = null;
            evaluateMethod = null;
            destroyMethod = null;
        }

        /**
         * Like the other wrappers, it does nothing when the method is missing and swallows any
         * invocation exception.
         */
        public void setWebViewClient(WebViewClient webViewClient)
        {
            if(setClientMethod != null)
            {
                try
                {
                    setClientMethod.invoke(webViewInstance, webViewClient);
                }
                catch (Exception e)
                {

                }
            }
        }

        public WebSettings getSettings()
        {
            if(getSettingsMethod != null)
            {
                try
                {
                    // Null from here, whether the method is missing or the call threw, is what
                    // evaluateRequest uses to detect failed setup.
                    return (WebSettings)getSettingsMethod.invoke(webViewInstance);
                }
                catch (Exception e)
                {

                }
            }

            return null;
        }

        public void addJavascriptInterface(Object o, String name)
        {
            if(addInterfaceMethod != null)
            {
                try
                {
                    addInterfaceMethod.invoke(webViewInstance, o, name);
                }
                catch (Exception e)
                {

                }
            }
        }
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback)
        {
            if(evaluateMethod != null)
            {
                try
                {
                    evaluateMethod.invoke(webViewInstance, script, resultCallback);
                }
                catch (Exception e)
                {

                }
            }
        }

        public void destroy()
        {
            if(destroyMethod != null)
            {
                try
                {
                    destroyMethod.invoke(webViewInstance);
                }
                catch (Exception e)
                {

                }
            }
        }

        public void loadDataWithBaseURL(String baseUrl, String html, String mimeType,
                                        String encoding, String historyUrl)
        {
            if(loadDataMethod != null)
            {
                try
                {
                    // The arguments pass through in WebView's own order: base URL, data, MIME
                    // type, encoding, history URL.
                    loadDataMethod.invoke(webViewInstance, baseUrl, html, mimeType, encoding, historyUrl);
                }
                catch (Exception e)
                {

                }
            }
        }
    }
}

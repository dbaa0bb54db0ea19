/*
 * Routes a WebView's page loads, POSTs and client assignment through policy checks before the
 * platform WebView does the work. Each hooked load method builds an AspectJ join point from a
 * static signature and then runs a fixed chain. A network step logs and asks NetworkAspect's
 * handler about the target URI, and may return early. An enter step fetches the SecureBrowseAspect
 * instance, a hook step notifies that aspect's handler, and a super step calls a private helper
 * that invokes the superclass method. Checks run only when a handler exists and
 * HookSettings.disabled is false.
 */
package draleVel.android.webkit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebMessage;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import java.net.URI;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class WebView
  extends android.webkit.WebView
{
  /**
   * Static signatures for the five hooked methods, built once when the class loads and shared by
   * every instance; each call wraps one in a runtime join point that carries that call's own
   * arguments.
   */
  private static JoinPoint.StaticPart loadUrlWithHeadersJp;
  private static JoinPoint.StaticPart loadUrlJp;
  private static JoinPoint.StaticPart loadDataJp;
  private static JoinPoint.StaticPart loadDataWithBaseUrlJp;
  private static JoinPoint.StaticPart setWebViewClientJp;
  
  public WebView(Context context)
  {
    super(context);
  }
  
  static {initJoinPoints();}
  
  /**
   * Each static part is tagged method-execution and records the method name, this class, the
   * colon-separated parameter types and names, and the void return; postUrl has no entry here, and
   * its path builds no join point.
   */
  private static void initJoinPoints()
  {
    Factory factory = new Factory("<Unknown>", WebView.class);
    loadUrlWithHeadersJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadUrl", "draleVel.android.webkit.WebView", "java.lang.String:java.util.Map", "arg0:arg1", "", "void"), 0);
    loadUrlJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadUrl", "draleVel.android.webkit.WebView", "java.lang.String", "arg0", "", "void"), 0);
    loadDataJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadData", "draleVel.android.webkit.WebView", "java.lang.String:java.lang.String:java.lang.String", "arg0:arg1:arg2", "", "void"), 0);
    loadDataWithBaseUrlJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadDataWithBaseURL", "draleVel.android.webkit.WebView", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "arg0:arg1:arg2:arg3:arg4", "", "void"), 0);
    setWebViewClientJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setWebViewClient", "draleVel.android.webkit.WebView", "android.webkit.WebViewClient", "arg0", "", "void"), 0);
  }
  
  private static final void superLoadDataWithBaseURL(WebView view, String baseUrl, String data, String mimeType, String encoding, String historyUrl, JoinPoint joinPoint)
  {
    view.callSuperLoadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
  }
  
  /**
   * Notifies the secure-browse handler, with the view read from the join point, that data is being
   * loaded, then loads with target as the base URL; it always returns null.
   */
  private static final Object hookLoadDataWithBaseURL(WebView view, String baseUrl, String data, String mimeType, String encoding, String historyUrl, JoinPoint joinPoint, SecureBrowseAspect aspect, String target, AroundClosure closure, JoinPoint jp)
  {
    Object handler = jp.getThis();
    if ((SecureBrowseAspect.getInvocationHandler() != null) && (!HookSettings.disabled)) {
      SecureBrowseAspect.getInvocationHandler().onLoadData(handler);
    }
    Object ret = null;
    superLoadDataWithBaseURL(view, target, data, mimeType, encoding, historyUrl, joinPoint);
    return ret;
  }
  
  private static final void enterLoadDataWithBaseURL(WebView ctx, String baseUrl, String data, String mimeType, String encoding, String historyUrl, JoinPoint jp)
  {
    hookLoadDataWithBaseURL(ctx, baseUrl, data, mimeType, encoding, historyUrl, jp, SecureBrowseAspect.aspectOf(), baseUrl, null, jp);
  }
  
  /**
   * When hookUri returns null, or a result with handled set to true, the load goes on to
   * enterLoadDataWithBaseURL; a result with handled false makes this return ret.value and the page
   * is never loaded. The void public caller drops whatever is returned.
   */
  private static final Object networkLoadDataWithBaseURL(WebView view, String baseUrl, String data, String mimeType, String encoding, String historyUrl, JoinPoint joinPoint, NetworkAspect aspect, String target, AroundClosure closure)
  {
    LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequests");
    URI  targetURI = NetworkAspect.parseUri(target);
    PluginHook.HookResult ret = null;
    if((NetworkAspect.getHandler() != null) && (!HookSettings.disabled)) {
      ret = NetworkAspect.getHandler().hookUri(targetURI);
    }
    // the network policy may stop the request and supply the result itself
    if ((ret != null) && (!ret.handled)) {
      return ret.value;
    }
    enterLoadDataWithBaseURL(view,  target, data, mimeType, encoding, historyUrl,  joinPoint);
    return null;
  }
  
  private static final void superLoadData(WebView view, String data, String mimeType, String encoding, JoinPoint joinPoint)
  {
    view.callSuperLoadData(data, mimeType, encoding);
  }
  
  /**
   * Unlike the URL hooks, onLoadData receives only the view and not the content; target, not data,
   * is what reaches the superclass in the data position.
   */
  private static final Object hookLoadData(WebView view, String data, String mimeType, String encoding, JoinPoint joinPoint, SecureBrowseAspect aspect, String target, AroundClosure closure, JoinPoint jp)
  {
    Object handler = jp.getThis();
    if ((SecureBrowseAspect.getInvocationHandler() != null) && (!HookSettings.disabled)) {
      SecureBrowseAspect.getInvocationHandler().onLoadData(handler);
    }
    Object ret = null;
    superLoadData(view, target, mimeType, encoding, joinPoint);
    return ret;
  }
  
  private static final void enterLoadData(WebView ctx, String data, String mimeType, String encoding, JoinPoint joinPoint)
  {
    hookLoadData(ctx, data, mimeType, encoding, joinPoint, SecureBrowseAspect.aspectOf(), data, null, joinPoint);
  }
  
  private static final Object networkLoadData(WebView view, String data, String mimeType, String encoding, JoinPoint joinPoint, NetworkAspect aspect, String target, AroundClosure closure)
  {
    LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequests");
    URI  targetURI = NetworkAspect.parseUri(target);
    PluginHook.HookResult ret = null;
    if((NetworkAspect.getHandler() != null) && (!HookSettings.disabled)) {
      ret = NetworkAspect.getHandler().hookUri(targetURI);
    }
    if ((ret != null) && (!ret.handled)) {
      return ret.value;
    }
    enterLoadData(view,  target, mimeType, encoding,  joinPoint);
    return null;
  }
  
  private static final void superLoadUrlWithHeaders(WebView view, String url, Map headers, JoinPoint joinPoint)
  {
    view.callSuperLoadUrl(url, headers);
  }
  
  /**
   * onLoadUrl gets the view and the URL but never the headers, and target and headers then reach
   * the superclass exactly as they arrived.
   */
  private static final Object hookLoadUrlWithHeaders(WebView view, String url, Map headers, JoinPoint joinPoint, SecureBrowseAspect aspect, String target, AroundClosure closure, JoinPoint jp)
  {
    Object handler = jp.getThis();
    if ((SecureBrowseAspect.getInvocationHandler() != null) && (!HookSettings.disabled)) {
      SecureBrowseAspect.getInvocationHandler().onLoadUrl(handler, target);
    }
    Object ret = null;
    superLoadUrlWithHeaders(view, target, headers, joinPoint);
    return ret;
  }
  
  private static final void enterLoadUrlWithHeaders(WebView ctx, String url, Map headers, JoinPoint joinPoint)
  {
    hookLoadUrlWithHeaders(ctx, url, headers, joinPoint, SecureBrowseAspect.aspectOf(), url, null, joinPoint);
  }
  
  /**
   * Same gate as the other network steps; the headers play no part in the URI decision.
   */
  private static final Object networkLoadUrlWithHeaders(WebView view, String url, Map headers, JoinPoint joinPoint, NetworkAspect aspect, String target, AroundClosure closure)
  {
    LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequests");
    URI  targetURI = NetworkAspect.parseUri(target);
    PluginHook.HookResult ret = null;
    if((NetworkAspect.getHandler() != null) && (!HookSettings.disabled)) {
      ret = NetworkAspect.getHandler().hookUri(targetURI);
    }
    if ((ret != null) && (!ret.handled)) {
      return ret.value;
    }
    enterLoadUrlWithHeaders(view,  target, headers,  joinPoint);
    return null;
  }
  
  private static final void superLoadUrl(WebView view, String url, JoinPoint joinPoint)
  {
    view.callSuperLoadUrl(url);
  }
  
  /**
   * jp.getThis() is this WebView, because loadUrl built the join point with this as both its this
   * and its target.
   */
  private static final Object hookLoadUrl(WebView view, String url, JoinPoint joinPoint, SecureBrowseAspect aspect, String target, AroundClosure closure, JoinPoint jp)
  {
    Object handler = jp.getThis();
    if ((SecureBrowseAspect.getInvocationHandler() != null) && (!HookSettings.disabled)) {
      SecureBrowseAspect.getInvocationHandler().onLoadUrl(handler, target);
    }
    Object ret = null;
    superLoadUrl(view, target, joinPoint);
    return ret;
  }
  
  private static final void enterLoadUrl(WebView ctx, String url, JoinPoint joinPoint)
  {
    hookLoadUrl(ctx, url, joinPoint, SecureBrowseAspect.aspectOf(), url, null, joinPoint);
  }
  
  private static final Object networkLoadUrl(WebView view, String url, JoinPoint joinPoint, NetworkAspect aspect, String target, AroundClosure closure)
  {
    LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequests");
    URI  targetURI = NetworkAspect.parseUri(target);
    PluginHook.HookResult ret = null;
    if((NetworkAspect.getHandler() != null) && (!HookSettings.disabled)) {
      ret = NetworkAspect.getHandler().hookUri(targetURI);
    }
    if ((ret != null) && (!ret.handled)) {
      return ret.value;
    }
    enterLoadUrl(view,  target,  joinPoint);
    return null;
  }
  
  private static final void superPostUrl(WebView view, String url, byte[] postData)
  {
    view.callSuperPostUrl(url, postData);
  }
  
  /**
   * postUrl's path has only this network step: no secure-browse notification and no join point, so
   * a null or handled hookUri result goes straight to the superclass POST.
   */
  private static final Object networkPostUrl(WebView view, String url, byte[] postData, NetworkAspect aspect, String target, AroundClosure closure)
  {
    LoggingAspect.logDetail("MDX-NetworkAspect", "webViewRequests");
    URI  targetURI = NetworkAspect.parseUri(target);
    PluginHook.HookResult ret = null;
    if((NetworkAspect.getHandler() != null) && (!HookSettings.disabled)) {
      ret = NetworkAspect.getHandler().hookUri(targetURI);
    }
    if ((ret != null) && (!ret.handled)) {
      return ret.value;
    }
    superPostUrl(view,  target, postData);
    return null;
  }
  
  private static final void superSetWebViewClient(WebView view, android.webkit.WebViewClient client, JoinPoint joinPoint)
  {
    view.callSuperSetWebViewClient(client);
  }
  
  /**
   * originalClient and target carry the same client from setWebViewClient, and only target is
   * used. With a secure-browse handler active, whatever wrapWebViewClient returns is installed
   * instead: the app passes client A, the handler returns W, and the superclass receives W.
   */
  private static final Object hookSetWebViewClient(WebView view, android.webkit.WebViewClient originalClient, JoinPoint joinPoint, SecureBrowseAspect aspect, android.webkit.WebViewClient target, AroundClosure closure, JoinPoint jp)
  {
    android.webkit.WebViewClient client = target;
    if ((SecureBrowseAspect.getInvocationHandler() != null) && (!HookSettings.disabled))
    {
      android.webkit.WebView v = (android.webkit.WebView)jp.getThis();
      // falls back to the given client when no wrapper is returned
      client = (android.webkit.WebViewClient)SecureBrowseAspect.getInvocationHandler().wrapWebViewClient(v, target);
      if (client == null) {
        client = target;
      }
    }
    Object ret = null;
    superSetWebViewClient(view, client, joinPoint);
    return ret;
  }
  
  @Override
  public void loadData(String data, String mimeType, String encoding)
  {
    // data doubles as target, so the same string is parsed for the network check and later handed
    // to the superclass as the page data.
    networkLoadData(this, data, mimeType, encoding, Factory.makeJP(loadDataJp, this, this, new Object[] { data, mimeType, encoding }), NetworkAspect.getAspect(), data, null);
  }
  
  @Override
  public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
  {
    // baseUrl is the target, so the network decision for inline content rests on its base URL
    // alone.
    networkLoadDataWithBaseURL(this, baseUrl, data, mimeType, encoding, historyUrl, Factory.makeJP(loadDataWithBaseUrlJp, this, this, new Object[] { baseUrl, data, mimeType, encoding, historyUrl }), NetworkAspect.getAspect(), baseUrl, null);
  }
  
  @Override
  public void loadUrl(String url)
  {
    networkLoadUrl(this, url, Factory.makeJP(loadUrlJp, this, this, url), NetworkAspect.getAspect(), url, null);
  }
  
  @Override
  public void postUrl(String url, byte[] postData)
  {
    networkPostUrl(this, url, postData, NetworkAspect.getAspect(), url, null);
  }
  
  @Override
  public void setWebViewClient(android.webkit.WebViewClient client)
  {
    JoinPoint jp = Factory.makeJP(setWebViewClientJp, this, this, client);
    
    // The same join point is passed twice: once as the hook's own join point, and once as jp, from
    // which the view is read.
    hookSetWebViewClient(this, client, jp, SecureBrowseAspect.aspectOf(), client, null, jp);
  }
  
  public WebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  @Override
  public void loadUrl(String url, Map<String, String> additionalHttpHeaders)
  {
    networkLoadUrlWithHeaders(this, url, additionalHttpHeaders, Factory.makeJP(loadUrlWithHeadersJp, this, this, url, additionalHttpHeaders), NetworkAspect.getAspect(), url, null);
  }
  
  public WebView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
  
  public WebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing)
  {
    super(context, attrs, defStyleAttr, privateBrowsing);
  }
  
  /**
   * Plain pass-throughs: these scheduling and messaging overrides are not checked by any aspect.
   */
  @Override
  public boolean post(Runnable action)
  {
    boolean ret = super.post(action);
    return ret;
  }
  
  @Override
  public boolean postDelayed(Runnable action, long delayMillis)
  {
    boolean ret = super.postDelayed(action, delayMillis);
    return ret;
  }
  
  @Override
  public void postInvalidate()
  {
    super.postInvalidate();
  }
  
  @Override
  public void postInvalidate(int left, int top, int right, int bottom)
  {
    super.postInvalidate(left, top, right, bottom);
  }
  
  @Override
  public void postInvalidateDelayed(long delayMillis)
  {
    super.postInvalidateDelayed(delayMillis);
  }
  
  @Override
  public void postInvalidateDelayed(long delayMillis, int left, int top, int right, int bottom)
  {
    super.postInvalidateDelayed(delayMillis, left, top, right, bottom);
  }
  
  @Override
  public void postInvalidateOnAnimation()
  {
    super.postInvalidateOnAnimation();
  }
  
  @Override
  public void postInvalidateOnAnimation(int left, int top, int right, int bottom)
  {
    super.postInvalidateOnAnimation(left, top, right, bottom);
  }
  
  @Override
  public void postOnAnimation(Runnable action)
  {
    super.postOnAnimation(action);
  }
  
  @Override
  public void postOnAnimationDelayed(Runnable action, long delayMillis)
  {
    super.postOnAnimationDelayed(action, delayMillis);
  }
  
  @Override
  public void postVisualStateCallback(long requestId, android.webkit.WebView.VisualStateCallback callback)
  {
    super.postVisualStateCallback(requestId, callback);
  }
  
  @Override
  public void postWebMessage(WebMessage message, Uri targetOrigin)
  {
    super.postWebMessage(message, targetOrigin);
  }
  
  /**
   * The static chain cannot write super for another object, so these private helpers do it;
   * calling view.loadUrl from there would dispatch back into this class's override and restart the
   * chain.
   */
  private void callSuperLoadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
  {
    super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
  }
  
  private void callSuperLoadData(String data, String mimeType, String encoding)
  {
    super.loadData(data, mimeType, encoding);
  }
  
  private void callSuperLoadUrl(String url, Map headers)
  {
    super.loadUrl(url, headers);
  }
  
  private void callSuperLoadUrl(String url)
  {
    super.loadUrl(url);
  }
  
  private void callSuperPostUrl(String url, byte[] postData)
  {
    super.postUrl(url, postData);
  }
  
  private void callSuperSetWebViewClient(android.webkit.WebViewClient client)
  {
    super.setWebViewClient(client);
  }
}

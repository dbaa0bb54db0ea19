/*
 * Routes calls meant for a library HttpClient through static methods that take the client as an
 * explicit first argument, cast it to org.apache.http.impl.client.AbstractHttpClient and call the
 * matching instance method. The execute overloads first pass through one or more private advice
 * methods. Each advice method hands the caller and request to SecureBrowseAspect's invocation
 * handler when one is installed and HookSettings.disabled is false, then continues to a body
 * method that either branches again or makes the real call. HttpUriRequest forms go to
 * interceptRequest and HttpHost forms go to interceptHostRequest. Configuration getters and
 * setters forward with no hook, and most of them hold a lock on this class while they do.
 */
package citrix.org.apache.http.impl.client;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import java.io.IOException;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.auth.AuthSchemeRegistry;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.cookie.CookieSpecRegistry;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Shares its simple name with the library class, so every reference to the real client has to be
 * fully qualified. Its static synchronized methods lock this class's Class object, so they are
 * serialized across all client instances rather than per client.
 */
@Deprecated
public class AbstractHttpClient {




  /**
   * Last step of the single-request path: casts the client and runs the real execute. It throws
   * ClassCastException if the object is not a library AbstractHttpClient.
   */
  private static final  HttpResponse executeBody0(Object thisLocalObject, HttpUriRequest aRequest) throws IOException  {
    return ((org.apache.http.impl.client.AbstractHttpClient)thisLocalObject).execute(aRequest); 
  }

  /**
   * Entry for execute(HttpUriRequest): executeAdvice1 offers the request to the hook once, then
   * executeBody0 runs it. The advice's Object result is cast back to HttpResponse.
   */
  @InterceptMethod
  public static final HttpResponse execute(Object thisLocalObject, HttpUriRequest aRequest) throws IOException, ClientProtocolException {
    return (HttpResponse)executeAdvice1(thisLocalObject, aRequest, com.pelvaro.APIContainment.aspects.SecureBrowseAspect.aspectOf(), thisLocalObject, aRequest, null); 
  }

//------------------------------------------------------------------

  private static final  HttpResponse executeBody2(Object thisLocalObject, HttpUriRequest argreq0, org.apache.http.protocol.HttpContext argcontext1) throws IOException  {
    // Real execute(HttpUriRequest, HttpContext). It is reached from executeBody4 either directly
    // or through executeAdvice3, which casts the handler back to HttpContext first.
    return ((org.apache.http.impl.client.AbstractHttpClient)thisLocalObject).execute(argreq0,argcontext1); 
  }

  /**
   * Entry for execute(HttpUriRequest, HttpContext): executeAdvice5 calls the hook, then
   * executeBody4 branches on the context type. A plain context is hooked once. A context that also
   * implements ResponseHandler is hooked twice, in executeAdvice5 and again in executeAdvice3.
   */
  @InterceptMethod
  public static final HttpResponse execute(Object thisLocalObject, HttpUriRequest argreq0, org.apache.http.protocol.HttpContext argcontext1) throws IOException, ClientProtocolException {
    return (HttpResponse)executeAdvice5(thisLocalObject, argreq0, argcontext1, com.pelvaro.APIContainment.aspects.SecureBrowseAspect.aspectOf(), thisLocalObject, argreq0, argcontext1, null);
  }

  /**
   * Receives the same object twice, as aContext and as handler. It hooks the request and casts
   * handler back to HttpContext. That cast cannot fail, because the value started as an
   * HttpContext and only arrives here after the instanceof ResponseHandler test.
   */
  private static final  Object executeAdvice3(Object thisLocalObject, HttpUriRequest argreq0, org.apache.http.protocol.HttpContext aContext, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspect, Object caller, HttpUriRequest req, ResponseHandler handler, org.aspectj.runtime.internal.AroundClosure ac) throws IOException {
    // The hook runs only when a handler is installed and hooks are not disabled. If
    // interceptRequest throws, the real execute is never reached.
    if (com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler()!= null && !com.pelvaro.mdx.hooks.HookSettings.disabled)
    {
        com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler().interceptRequest(caller, req);
    }
    return executeBody2(caller, req, (HttpContext) handler);
  }

  private static final  HttpResponse executeBody4(Object thisLocalObject, HttpUriRequest argreq0, org.apache.http.protocol.HttpContext argcontext1) throws IOException  {
    // a context that is also a response handler goes through the handler-typed advice
    if (argcontext1 instanceof ResponseHandler ) {
      return (HttpResponse)executeAdvice3(thisLocalObject, argreq0, argcontext1, com.pelvaro.APIContainment.aspects.SecureBrowseAspect.aspectOf(), thisLocalObject, argreq0, (ResponseHandler)argcontext1, null);
    }
    
    // An ordinary context skips the second hook call and goes straight to the real execute.
    return executeBody2(thisLocalObject, argreq0, argcontext1);
  }
//-------------------------------------------------------------

  @InterceptMethod
  public static final HttpResponse execute(Object thisLocalObject,  org.apache.http.HttpHost aTarget, org.apache.http.HttpRequest request  ,  org.apache.http.protocol.HttpContext aContext) throws IOException, ClientProtocolException
     {
      // A context that also implements ResponseHandler takes executeAdvice13, which hooks and then
      // re-enters executeBody12. executeBody12 repeats the same instanceof test, so such a request
      // reaches interceptHostRequest three times (advice 13, 11 and 9) before executeBody8 sends
      // it.
      if (aContext instanceof ResponseHandler )
          return (HttpResponse)executeAdvice13(thisLocalObject, aTarget, request, aContext, com.pelvaro.APIContainment.aspects.SecureBrowseAspect.aspectOf(), thisLocalObject, aTarget, request, (ResponseHandler)aContext, null); 
      
      // A plain context is hooked once, in executeAdvice9, which is reached through executeBody10.
      return executeBody12(thisLocalObject, aTarget, request, aContext );
  }

//-----------------------------------

  private static final HttpResponse executeBody6(Object thisLocalObject, org.apache.http.HttpHost aTarget, org.apache.http.HttpRequest request) throws IOException  {
    // Real execute(HttpHost, HttpRequest). It is called only by executeAdvice7, after that
    // method's hook check.
    return ((org.apache.http.impl.client.AbstractHttpClient)thisLocalObject).execute(aTarget,request); 
  }

  @InterceptMethod
  public static final HttpResponse execute(Object thisLocalObject, org.apache.http.HttpHost aTarget, org.apache.http.HttpRequest request) throws IOException, ClientProtocolException {
    // Entry for execute(HttpHost, HttpRequest): makes one interceptHostRequest call, which
    // receives the request but not the target host.
    return (HttpResponse)executeAdvice7(thisLocalObject, aTarget, request, com.pelvaro.APIContainment.aspects.SecureBrowseAspect.aspectOf(), thisLocalObject, aTarget, request, null); 
  }

//----------------------------------------------------------------------
  private static final  HttpResponse executeBody10(Object accThis, org.apache.http.HttpHost aTarget, org.apache.http.HttpRequest request , org.apache.http.protocol.HttpContext aContext) throws IOException  {
    // Always routes through executeAdvice9, so every path that ends in execute(HttpHost,
    // HttpRequest, HttpContext) gets at least one hook call.
    return (HttpResponse)executeAdvice9(accThis, aTarget, request, aContext, SecureBrowseAspect.aspectOf(), accThis, aTarget, request, aContext, null); 
  }

//------------------------------------------------------------------------
private static final HttpResponse executeBody12(Object thisLocalObject, org.apache.http.HttpHost aTarget, org.apache.http.HttpRequest request, org.apache.http.protocol.HttpContext aContext) throws IOException  {
 // Shared by the public four-argument entry and executeAdvice13. The ResponseHandler test decides
 // whether executeAdvice11 adds a hook call before executeBody10.
 if (aContext instanceof ResponseHandler ) {
   return (HttpResponse)executeAdvice11(thisLocalObject, aTarget, request, aContext, SecureBrowseAspect.aspectOf(), thisLocalObject, aTarget, request, (ResponseHandler)aContext, null);
 }
 return executeBody10(thisLocalObject, aTarget, request, aContext);
}
//----------- APIS taking org.apache.http.client.ResponseHandler responseHandler

private static final  Object executeBody14(Object accThis,HttpUriRequest req,ResponseHandler res) throws IOException { 
  // Real execute(HttpUriRequest, ResponseHandler). The handler's result comes back as Object, and
  // the public entry casts it to T.
  return ((org.apache.http.impl.client.AbstractHttpClient)accThis).execute(req,res); 
} 
// ----

private static final  Object executeBody16(Object accThis,HttpUriRequest req,ResponseHandler res) throws IOException { 
  // Always passes through executeAdvice15, so the handler-based request form is hooked at least
  // once on every path.
  return executeAdvice15(accThis, req, res, SecureBrowseAspect.aspectOf(), accThis, req, res, null);
} 

  /**
   * Hooks with interceptRequest, then runs the real call through executeBody14. thisLocalObject,
   * aRequest and handler duplicate caller, request and responseHandler; the second set is the one
   * passed on.
   */
  private static final Object executeAdvice15(Object thisLocalObject, HttpUriRequest aRequest,
      ResponseHandler handler, SecureBrowseAspect aspect,
      Object caller, HttpUriRequest request, ResponseHandler responseHandler,
      AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptRequest(caller, request);
    return executeBody14(caller, request, responseHandler);
  }

  /**
   * First advice for execute(HttpHost, HttpRequest, ResponseHandler). It hooks, then executeBody22
   * enters executeAdvice21, which hooks again, so even a plain handler reaches
   * interceptHostRequest twice.
   */
  private static final Object executeAdvice23(Object thisLocalObject, HttpHost aTarget, HttpRequest request,
      ResponseHandler responseHandler, SecureBrowseAspect aspect,
      Object caller, HttpHost target, HttpRequest req, 
      ResponseHandler handler, 
      AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptHostRequest(caller, req);
    return executeBody22(caller, target, req, handler);
  }

  /**
   * Passes straight into executeAdvice21 with no branch.
   */
  private static final Object executeBody22(Object thisLocalObject, HttpHost aTarget, HttpRequest request,
      ResponseHandler responseHandler) throws IOException {
    return executeAdvice21(thisLocalObject, aTarget, request, responseHandler, SecureBrowseAspect.aspectOf(), thisLocalObject, aTarget, request, responseHandler, null);
  }

  /**
   * Taken only when the context is also a ResponseHandler. handler is cast back to HttpContext for
   * executeBody10, which succeeds because the object began as an HttpContext.
   */
  private static final Object executeAdvice11(Object thisLocalObject, HttpHost aTarget, HttpRequest request,
      HttpContext context, SecureBrowseAspect aspect,
      Object caller, HttpHost target, HttpRequest req, 
      ResponseHandler handler, 
      AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptHostRequest(caller, req);
    return executeBody10(caller, target, req, (HttpContext) handler);   }

  /**
   * Reached from executeBody20 when the response handler also implements HttpContext. context is
   * the same object and is cast back to ResponseHandler, so the real call receives the original
   * handler.
   */
  private static final Object executeAdvice19(Object thisLocalObject, HttpHost aTarget, HttpRequest request, ResponseHandler responseHandler,
      SecureBrowseAspect aspect, 
      Object caller, HttpHost target, HttpRequest req,  
      HttpContext context, 
      AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptHostRequest(caller, req);
    return executeBody18(caller, target, req, (ResponseHandler) context);
  }
  /**
   * Real execute(HttpHost, HttpRequest, ResponseHandler). Its result is returned as Object and
   * cast to T in the public entry.
   */
  private static final Object executeBody18(Object thisLocalObject, HttpHost aTarget, HttpRequest request, ResponseHandler responseHandler) throws IOException {
    return ((org.apache.http.impl.client.AbstractHttpClient)thisLocalObject).execute(aTarget,request,responseHandler); 
  }
  /**
   * The only advice for execute(HttpHost, HttpRequest): hooks, then calls executeBody6.
   */
  private static final Object executeAdvice7(Object thisLocalObject, HttpHost aTarget,
      HttpRequest request, SecureBrowseAspect aspect, 
      Object caller, HttpHost target, HttpRequest req, 
      AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptHostRequest(caller, req);
    return executeBody6(caller, target, req);
  }
  /**
   * Taken only when the handler also implements HttpContext. It adds one interceptRequest call
   * before executeBody16, which hooks again in executeAdvice15, so such requests are offered to
   * the hook twice.
   */
  private static final Object executeAdvice17(Object thisLocalObject, HttpUriRequest aRequest, ResponseHandler responseHandler,
      SecureBrowseAspect aspect, Object caller, HttpUriRequest request, HttpContext context,  AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptRequest(caller, request);
    return executeBody16(caller, request, (ResponseHandler) context);
  }
  /**
   * Makes the second hook call on the host-plus-handler path. executeBody20 then decides whether a
   * third call happens.
   */
  private static final Object  executeAdvice21(Object thisLocalObject, HttpHost aTarget, HttpRequest request, ResponseHandler responseHandler, SecureBrowseAspect aspect, Object caller, HttpHost target, HttpRequest req, ResponseHandler handler, AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptHostRequest(caller, req);
    return executeBody20(caller, target, req, handler);
  }

  private static final Object executeBody20(Object thisLocalObject, HttpHost aTarget, HttpRequest request,
      ResponseHandler responseHandler) throws IOException {
    // a response handler that is also a context goes through the context-typed advice
    if (responseHandler instanceof HttpContext) {
      return executeAdvice19(thisLocalObject, aTarget, request, responseHandler, SecureBrowseAspect.aspectOf(), thisLocalObject, aTarget, request, (HttpContext) responseHandler, null);
    }
    // A handler that is not a context goes straight to the real execute, after two hook calls in
    // total.
    return executeBody18(thisLocalObject, aTarget, request, responseHandler);
  }

  /**
   * Hooks once and passes contexti, the duplicate of context, to executeBody4 for the
   * ResponseHandler check.
   */
  private static final Object executeAdvice5(Object thisLocalObject, HttpUriRequest aRequest, HttpContext context, SecureBrowseAspect aspect, Object caller, HttpUriRequest request, HttpContext contexti, AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptRequest(caller, request);
    return executeBody4(caller, request, contexti);
  }
  /**
   * Advice for execute(HttpHost, HttpRequest, ResponseHandler, HttpContext): makes one hook call
   * with no type branching, then calls executeBody24. handler and ctx are forwarded as separate
   * objects.
   */
  private static final Object executeAdvice25(Object thisLocalObject, HttpHost aTarget, HttpRequest request, ResponseHandler responseHandler, HttpContext context,
      SecureBrowseAspect aspect, 
      Object caller, HttpHost target, HttpRequest req,  
      ResponseHandler handler, HttpContext ctx, AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptHostRequest(caller, req);
    
    return executeBody24(caller, target, req, handler,ctx);
  }
  /**
   * Hooks once, then re-enters executeBody12 with the handler cast back to HttpContext. Because
   * executeBody12 tests instanceof ResponseHandler again, the same request is hooked again in
   * executeAdvice11.
   */
  private static final Object executeAdvice13(Object thisLocalObject, HttpHost aTarget, HttpRequest request, HttpContext context,
      SecureBrowseAspect aspect, 
      Object caller, HttpHost target, HttpRequest req,  
      ResponseHandler handler, AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptHostRequest(caller, req);

    return executeBody12(caller, target, req, (HttpContext) handler);
  }
  /**
   * Real five-argument call, reached only from executeAdvice25.
   */
  private static final Object  executeBody24(Object thisLocalObject, HttpHost aTarget, HttpRequest request, ResponseHandler responseHandler, HttpContext context) throws IOException {
      return ((org.apache.http.impl.client.AbstractHttpClient)thisLocalObject).
          execute(aTarget,request,responseHandler,context); 
     }

  /**
   * Real execute(HttpHost, HttpRequest, HttpContext), reached only from executeAdvice9.
   */
  private static final HttpResponse executeBody8(Object thisLocalObject,  org.apache.http.HttpHost aTarget, org.apache.http.HttpRequest request, 
      HttpContext context) throws IOException  {
      return ((org.apache.http.impl.client.AbstractHttpClient)thisLocalObject).execute(aTarget,request,context); 
    }

  /**
   * Makes the last hook call on every host-plus-context path. ctx is the context the real call
   * receives.
   */
  private static final Object executeAdvice9(Object thisLocalObject, HttpHost aTarget,
      HttpRequest request, HttpContext context, SecureBrowseAspect aspect, Object caller, HttpHost target, 
      HttpRequest req, HttpContext ctx, AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptHostRequest(caller,req);
    return executeBody8(caller,target,req, ctx);
  }

  /**
   * Hooks the URI request once and executes it through executeBody0.
   */
  private static final Object executeAdvice1(Object thisLocalObject, HttpUriRequest aRequest, SecureBrowseAspect aspect, 
      Object caller, HttpUriRequest request, AroundClosure ac) throws IOException {
    if (SecureBrowseAspect.getInvocationHandler()!= null &&
        !HookSettings.disabled)
      SecureBrowseAspect.getInvocationHandler().interceptRequest(caller, request);
    return executeBody0(caller, request);
  }

/**
 * Entry for the host-plus-handler form. The cast of the Object result to T is unchecked, so a
 * result of the wrong type fails where the caller uses it, not here.
 */
@InterceptMethod
public static <T> T execute(Object thisLocalObject, HttpHost arg0, HttpRequest arg1, ResponseHandler<? extends T> arg2)  throws IOException, ClientProtocolException     
{
  
  return (T) executeAdvice23(thisLocalObject, arg0, arg1, arg2, SecureBrowseAspect.aspectOf(), thisLocalObject,arg0, arg1, arg2, null);
}

/**
 * A handler that also implements HttpContext goes through executeAdvice17 for an extra hook call.
 * Any other handler is hooked once, in executeAdvice15, reached through executeBody16.
 */
@InterceptMethod
public static <T> T execute(Object thisLocalObject, HttpUriRequest arg0, ResponseHandler<? extends T> arg1)
  throws IOException, ClientProtocolException {
    if (arg1 instanceof HttpContext)
    {
      return (T) executeAdvice17(thisLocalObject, arg0, arg1, SecureBrowseAspect.aspectOf(), thisLocalObject,arg0,(HttpContext) arg1, null);
    }
    
    return (T) executeBody16(thisLocalObject, arg0, arg1);
}

/**
 * Five-argument entry, hooked exactly once, in executeAdvice25.
 */
@InterceptMethod
public static <T> T execute(Object thisLocalObject, HttpHost arg0, HttpRequest arg1, ResponseHandler<? extends T> arg2, HttpContext arg3) throws IOException, ClientProtocolException{
  return (T) executeAdvice25(thisLocalObject, arg0, arg1, arg2, arg3, 
      SecureBrowseAspect.aspectOf(), thisLocalObject, arg0,arg1, arg2,arg3, null);
}

/**
 * Interceptor list changes forward without a hook. They are synchronized on this class, so
 * concurrent adds from different clients wait for one another.
 */
@InterceptMethod
public static synchronized void addRequestInterceptor(Object instance, HttpRequestInterceptor arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).addRequestInterceptor(arg0);
}

/**
 * The int is forwarded unchanged as the insertion position, with no range check here.
 */
@InterceptMethod
public static synchronized void addRequestInterceptor(Object instance, HttpRequestInterceptor arg0, int arg1) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).addRequestInterceptor(arg0, arg1);
}

@InterceptMethod
public static synchronized void addResponseInterceptor(Object instance, HttpResponseInterceptor arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).addResponseInterceptor(arg0);
}

@InterceptMethod
public static synchronized void addResponseInterceptor(Object instance, HttpResponseInterceptor arg0, int arg1) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).addResponseInterceptor(arg0, arg1);
}

@InterceptMethod
public static synchronized void clearRequestInterceptors(Object instance) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).clearRequestInterceptors();
}

@InterceptMethod
public static synchronized void clearResponseInterceptors(Object instance) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).clearResponseInterceptors();
}

/**
 * This overload offers the request to the hook, then forwards.
 */
@InterceptMethod
public static <T extends java.lang.Object> T execute(Object instance, HttpUriRequest arg0, ResponseHandler<? extends T> arg1, HttpContext arg2) throws IOException, ClientProtocolException {
  // Unlike the other execute entries, this one hooks inline instead of through an advice method.
  // Only the client and request reach the hook; the handler and context go to the real call
  // unchanged.
  if (SecureBrowseAspect.getInvocationHandler()!= null &&
      !HookSettings.disabled)
    SecureBrowseAspect.getInvocationHandler().interceptRequest(instance, arg0);
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).execute(arg0, arg1, arg2);
}

/**
 * Getters forward under the class lock and return whatever the library client holds; no hook is
 * involved.
 */
@InterceptMethod
public static final synchronized AuthSchemeRegistry getAuthSchemes(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getAuthSchemes();
}

@InterceptMethod
public static final synchronized ConnectionKeepAliveStrategy getConnectionKeepAliveStrategy(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getConnectionKeepAliveStrategy();
}

@InterceptMethod
public static final synchronized ClientConnectionManager getConnectionManager(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getConnectionManager();
}

@InterceptMethod
public static final synchronized ConnectionReuseStrategy getConnectionReuseStrategy(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getConnectionReuseStrategy();
}

@InterceptMethod
public static final synchronized CookieSpecRegistry getCookieSpecs(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getCookieSpecs();
}

@InterceptMethod
public static final synchronized CookieStore getCookieStore(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getCookieStore();
}

@InterceptMethod
public static final synchronized CredentialsProvider getCredentialsProvider(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getCredentialsProvider();
}

@InterceptMethod
public static final synchronized HttpRequestRetryHandler getHttpRequestRetryHandler(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getHttpRequestRetryHandler();
}

@InterceptMethod
public static final synchronized HttpParams getParams(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getParams();
}

@InterceptMethod
public static final synchronized AuthenticationHandler getProxyAuthenticationHandler(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getProxyAuthenticationHandler();
}

@InterceptMethod
public static final synchronized RedirectHandler getRedirectHandler(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getRedirectHandler();
}

@InterceptMethod
public static final synchronized HttpRequestExecutor getRequestExecutor(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getRequestExecutor();
}

/**
 * The index is passed through with no range check here.
 */
@InterceptMethod
public static synchronized HttpRequestInterceptor getRequestInterceptor(Object instance, int arg0) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getRequestInterceptor(arg0);
}

/**
 * Read under the class lock, but the lock is released before any later
 * getRequestInterceptor(index) call, so the list can change in between.
 */
@InterceptMethod
public static synchronized int getRequestInterceptorCount(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getRequestInterceptorCount();
}

@InterceptMethod
public static synchronized HttpResponseInterceptor getResponseInterceptor(Object instance, int arg0) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getResponseInterceptor(arg0);
}

@InterceptMethod
public static synchronized int getResponseInterceptorCount(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getResponseInterceptorCount();
}

@InterceptMethod
public static final synchronized HttpRoutePlanner getRoutePlanner(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getRoutePlanner();
}

@InterceptMethod
public static final synchronized AuthenticationHandler getTargetAuthenticationHandler(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getTargetAuthenticationHandler();
}

@InterceptMethod
public static final synchronized UserTokenHandler getUserTokenHandler(Object instance) {
  return ((org.apache.http.impl.client.AbstractHttpClient) instance).getUserTokenHandler();
}

/**
 * Unlike the add and clear methods, this one is not synchronized, so it does not wait on the class
 * lock.
 */
@InterceptMethod
public static void removeRequestInterceptorByClass(Object instance, Class<? extends HttpRequestInterceptor> arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).removeRequestInterceptorByClass(arg0);
}

@InterceptMethod
public static void removeResponseInterceptorByClass(Object instance, Class<? extends HttpResponseInterceptor> arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).removeResponseInterceptorByClass(arg0);
}

/**
 * Setters replace the library client's component while holding the class lock; no hook runs.
 */
@InterceptMethod
public static synchronized void setAuthSchemes(Object instance, AuthSchemeRegistry arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setAuthSchemes(arg0);
}

@InterceptMethod
public static synchronized void setCookieSpecs(Object instance, CookieSpecRegistry arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setCookieSpecs(arg0);
}

@InterceptMethod
public static synchronized void setCookieStore(Object instance, CookieStore arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setCookieStore(arg0);
}

@InterceptMethod
public static synchronized void setCredentialsProvider(Object instance, CredentialsProvider arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setCredentialsProvider(arg0);
}

@InterceptMethod
public static synchronized void setHttpRequestRetryHandler(Object instance, HttpRequestRetryHandler arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setHttpRequestRetryHandler(arg0);
}

@InterceptMethod
public static synchronized void setKeepAliveStrategy(Object instance, ConnectionKeepAliveStrategy arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setKeepAliveStrategy(arg0);
}

@InterceptMethod
public static synchronized void setParams(Object instance, HttpParams arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setParams(arg0);
}

@InterceptMethod
public static synchronized void setProxyAuthenticationHandler(Object instance, AuthenticationHandler arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setProxyAuthenticationHandler(arg0);
}

@InterceptMethod
public static synchronized void setRedirectHandler(Object instance, RedirectHandler arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setRedirectHandler(arg0);
}

@InterceptMethod
public static synchronized void setReuseStrategy(Object instance, ConnectionReuseStrategy arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setReuseStrategy(arg0);
}

@InterceptMethod
public static synchronized void setRoutePlanner(Object instance, HttpRoutePlanner arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setRoutePlanner(arg0);
}

@InterceptMethod
public static synchronized void setTargetAuthenticationHandler(Object instance, AuthenticationHandler arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setTargetAuthenticationHandler(arg0);
}

@InterceptMethod
public static synchronized void setUserTokenHandler(Object instance, UserTokenHandler arg0) {
  ((org.apache.http.impl.client.AbstractHttpClient) instance).setUserTokenHandler(arg0);
}

}

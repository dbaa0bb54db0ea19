/*
 * Wraps each Apache HttpClient call so that a network-policy check and a secure-browse hook run
 * before the real request is sent, on a client that is passed in as a plain object. The two
 * getters forward straight to the client. Each execute overload builds an AspectJ join point from
 * a static signature prepared when the class loads, then hands it to a network advice method. That
 * method checks and records a target, then goes down a chain of body and advice methods that call
 * the secure-browse hook before invoking the matching execute on the real client. Each hook is
 * skipped when its handler is null or the shared hook-disabled flag is set, and exceptions from
 * any layer reach the caller unchanged through a generic rethrow helper.
 */
package citrix.org.apache.http.client;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Static-only holder: each public method takes the client as its first argument instead of being
 * called on an instance, and casts it to the library HttpClient interface, so passing any other
 * object ends in a ClassCastException.
 */
@Deprecated
public class HttpClient
{
   /**
    * Runs neither the network nor the secure-browse hook and logs nothing; the cast is the only
    * thing between the caller and the client.
    */
   @InterceptMethod
   public static ClientConnectionManager getConnectionManager(Object Self)
   {
      return ((org.apache.http.client.HttpClient) Self).getConnectionManager();
   }
   
   /**
    * Plain forward like the one above, with no policy check; Self must implement the library
    * HttpClient interface.
    */
   @InterceptMethod
   public static HttpParams getParams(Object Self)
   {
      return ((org.apache.http.client.HttpClient) Self).getParams();
   }
   
   @InterceptMethod
   public static HttpResponse execute(Object ThisObject, HttpUriRequest request) 
        throws java.io.IOException,
               ClientProtocolException
   {
      // This overload builds the join point with the two-argument form, so its args array is
      // exactly [ThisObject, request], and its network advice reads the request as the last
      // element of that array rather than from its own parameter.
      JoinPoint point = Factory.makeJP(joinPoint0, null, null, ThisObject, request);
      // The same join point fills both the thisJoinPoint slot, which is threaded down through
      // every body method, and the closure join point slot that the advice reads its args from;
      // the closure itself is null.
      return (HttpResponse) executeAdvice3(ThisObject, request, point, NetworkAspect.aspectOf(), null, point);
   }

   @InterceptMethod
   public static HttpResponse execute(Object ThisObject, HttpUriRequest request, HttpContext context) 
        throws java.io.IOException,
        ClientProtocolException
   {
      // Here the args go in an Object array, so getArgs returns [ThisObject, request, context],
      // but this overload's advice takes the request parameter directly rather than the trailing
      // context.
      JoinPoint point = Factory.makeJP(joinPoint1, null, null, new Object[]{ThisObject, request, context});
      // The path is the network check on the request, then beforeUriRequest, then
      // client.execute(request, context); if the context object also implements ResponseHandler,
      // beforeUriRequest runs a second time before the call.
      return (HttpResponse) executeAdvice9(ThisObject, request, context, point, NetworkAspect.aspectOf(), null, point);
   }

   @InterceptMethod
   public static HttpResponse execute(Object ThisObject, HttpHost arg1, HttpRequest arg2) 
        throws java.io.IOException,
        ClientProtocolException
   {
      // getArgs gives [ThisObject, host, request], and the advice for this overload takes the last
      // element, so the network handler receives the HttpRequest, not the host.
      JoinPoint point = Factory.makeJP(joinPoint2, null, null, new Object[]{ThisObject, arg1, arg2});
      // After the network check, beforeRequest runs once with the client and the HttpRequest, then
      // client.execute(host, request) is called.
      return (HttpResponse) executeAdvice13(ThisObject, arg1, arg2, point, NetworkAspect.aspectOf(), null, point);
   }

   @InterceptMethod
   public static HttpResponse execute(Object ThisObject, HttpHost arg1, HttpRequest arg2, HttpContext context) 
        throws java.io.IOException,
        ClientProtocolException
   {
      // The network advice for this overload passes the host argument to the network handler, not
      // the trailing context.
      JoinPoint point = Factory.makeJP(joinPoint3, null, null, new Object[]{ThisObject, arg1, arg2, context});
      // beforeRequest runs once when the context is a plain HttpContext; if it also implements
      // ResponseHandler, the chain passes through two extra advice layers and the hook runs three
      // times before client.execute(host, request, context).
      return (HttpResponse) executeAdvice21(ThisObject, arg1, arg2, context, point, NetworkAspect.aspectOf(), null, point);
   }

   @InterceptMethod
   public static <T> T execute(Object ThisObject, HttpUriRequest request, ResponseHandler<? extends T> arg2)
        throws java.io.IOException,
        ClientProtocolException
   {
      // The result is whatever the response handler produced; the cast to T is unchecked and
      // erased, so a type mismatch shows up as a ClassCastException where the caller assigns the
      // value.
      JoinPoint point = Factory.makeJP(joinPoint4, null, null, new Object[]{ThisObject, request, arg2});
      // The network handler gets the request; beforeUriRequest then runs once, or twice when the
      // handler object also implements HttpContext, before client.execute(request, handler).
      return (T) executeAdvice27(ThisObject, request, arg2, point, NetworkAspect.aspectOf(), null, point);
   }

   @InterceptMethod
   public static <T> T execute(Object ThisObject, HttpUriRequest request, ResponseHandler<? extends T> arg2, HttpContext context)
        throws java.io.IOException,
        ClientProtocolException
    {
       // This overload's network advice calls beforeUriRequest itself, after the network check,
       // and then calls the real execute directly, so there is no instanceof branching and the
       // hook runs exactly once.
       JoinPoint point = Factory.makeJP(joinPoint5, null, null, new Object[]{ThisObject, request, arg2, context});
       return (T) executeAdvice29(ThisObject, request, arg2, context, point, NetworkAspect.aspectOf(), null, point);
    }
   
   @InterceptMethod
   public static <T> T execute(Object ThisObject, HttpHost arg1, HttpRequest arg2, ResponseHandler<? extends T> arg3)
        throws java.io.IOException,
        ClientProtocolException
   {
      // The network handler gets the host. beforeRequest runs twice on the way down because two
      // advice layers wrap each other, and a third time when the handler also implements
      // HttpContext.
      JoinPoint point = Factory.makeJP(joinPoint6, null, null, new Object[]{ThisObject, arg1, arg2, arg3});
      return (T) executeAdvice37(ThisObject, arg1, arg2, arg3, point, NetworkAspect.aspectOf(), null, point);
   }
   
   @InterceptMethod
   public static <T> T execute(Object ThisObject, HttpHost arg1, HttpRequest arg2, ResponseHandler<? extends T> arg3, HttpContext context)
        throws java.io.IOException,
        ClientProtocolException
   {
      // The network check on the host is followed by a single beforeRequest call and then
      // client.execute(host, request, handler, context).
      JoinPoint point = Factory.makeJP(joinPoint7, null, null, new Object[]{ThisObject, arg1, arg2, arg3, context});
      return (T) executeAdvice41(ThisObject, arg1, arg2, arg3, context, point, NetworkAspect.aspectOf(), null, point);
   }

   
   
   /**
    * Static signatures for the eight execute overloads, in the order the public methods are
    * declared; each public method builds its per-call join point from its own field, so the
    * indexes must stay matched to the overloads.
    */
   private static JoinPoint.StaticPart joinPoint0;
   private static JoinPoint.StaticPart joinPoint1;
   private static JoinPoint.StaticPart joinPoint2;
   private static JoinPoint.StaticPart joinPoint3;
   private static JoinPoint.StaticPart joinPoint4;
   private static JoinPoint.StaticPart joinPoint5;
   private static JoinPoint.StaticPart joinPoint6;
   private static JoinPoint.StaticPart joinPoint7;
   
   /**
    * Runs once during class initialization, so all eight fields are set before any public execute
    * can build a join point from them.
    */
   static
   {
      initJoinPoints();
   }
   
   private static void initJoinPoints()
   {
      // The file name and class given here are what the AspectJ runtime reports as the source
      // location of these join points.
      Factory factory = new Factory("HttpClient.java", HttpClient.class);
      
      // Each signature gives the method name, declaring class, colon-separated parameter types and
      // names, declared exceptions and return type; the first parameter is typed java.lang.Object
      // because the client arrives untyped.
      joinPoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
      joinPoint1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
      joinPoint2 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
      joinPoint3 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
      
      // The four handler overloads declare java.lang.Object as their return type, matching the
      // erasure of the generic T in the public methods.
      joinPoint4 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
      joinPoint5 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
      joinPoint6 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
      joinPoint7 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
   }

   /**
    * Innermost step of the single-request chain, and the only place the library's execute(request)
    * is actually called.
    */
   private static final HttpResponse executeBody0(Object ThisObject, HttpUriRequest arg1, JoinPoint thisJoinPoint) throws IOException
   {
       return (HttpResponse)((org.apache.http.client.HttpClient)ThisObject).execute(arg1);
   }

   /**
    * Secure-browse layer for execute(request). arg0 and arg12 carry the same client and request as
    * ThisObject and arg1, and the copies are the ones passed to the hook and the body.
    */
   private static final Object executeAdvice1(Object ThisObject, HttpUriRequest arg1, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpUriRequest arg12, AroundClosure ajc$aroundClosure) throws IOException
   {
       // Both conditions must hold. A missing handler or a set disabled flag skips only the hook,
       // never the request.
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeUriRequest(arg0, arg12);
       }
       return executeBody0(arg0, arg12, thisJoinPoint);
   }
   /**
    * Bridges the network layer to the secure-browse layer, supplying the aspect instance from
    * aspectOf and a null closure.
    */
   private static final HttpResponse executeBody2(Object ThisObject, HttpUriRequest arg1, JoinPoint thisJoinPoint) throws IOException
   {
       return (HttpResponse)executeAdvice1(ThisObject, arg1, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, arg1, null);
   }
   
   // Passes the last call argument to the network handler, then runs the call.
   private static final Object executeAdvice3(Object ThisObject, HttpUriRequest request, JoinPoint thisJoinPoint, NetworkAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$aroundClosureJoinPoint)
   {
      try
      {
         // Every overload's network advice logs this same detail tag, so the log line alone does
         // not tell the overloads apart.
         LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");

         Object[] args;
         Object lastParam;

         // getArgs returns the arguments captured when the public method built the join point; for
         // this overload that is [ThisObject, request].
         args = ajc$aroundClosureJoinPoint.getArgs();
         
         if (args.length > 1)
         {
            // The join point args start with the client object, so for [self, request] the last
            // element is the request. The context and handler overloads hand the network handler
            // their request, or their host in the host overloads, not the trailing argument.
            lastParam = args[args.length - 1]; 
         }
         else
         {
            lastParam = null;            
         }
         
         // The policy runs only if a network handler is installed and hooks are not disabled;
         // otherwise the request goes on with no check at all.
         if((NetworkAspect.getHandler() != null) && ((com.pelvaro.mdx.hooks.HookSettings.disabled) == false))
         {
            // ensureAllowed goes first, so if it throws, the target is never hooked and the
            // request is never sent; the throwable leaves through the catch below.
            NetworkAspect.ensureAllowed(lastParam);
            NetworkAspect.getHandler().hookHost(lastParam);
         }
         // Continues down the chain; the secure-browse hook runs below this point, so it always
         // comes after the network check.
         return executeBody2(ThisObject, request, thisJoinPoint);
      }
      catch (Throwable t)
      {
         // This method declares no checked exceptions, yet the chain below throws IOException.
         // Catching Throwable and rethrowing through sneakyThrow lets IOException and
         // ClientProtocolException reach the public method's caller unchanged and unwrapped.
         throw sneakyThrow(t);
      }
   }
   
   /**
    * Innermost call for the request-plus-context overload, where the library's execute(request,
    * context) runs.
    */
   private static final HttpResponse executeBody4(Object ThisObject, HttpUriRequest arg1, HttpContext arg2, JoinPoint thisJoinPoint) throws IOException
   {
       return (HttpResponse)((org.apache.http.client.HttpClient)ThisObject).execute(arg1, arg2);
   }
   /**
    * Reached only when the context also implements ResponseHandler. It runs beforeUriRequest again
    * and casts the handler-typed copy back to HttpContext for the real call, so the object passed
    * on is still the caller's context.
    */
   private static final Object executeAdvice5(Object ThisObject, HttpUriRequest arg1, HttpContext arg2, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpUriRequest arg12, ResponseHandler arg22, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeUriRequest(arg0, arg12);
       }
       return executeBody4(arg0, arg12, (HttpContext)arg22, thisJoinPoint);
   }
   private static final HttpResponse executeBody6(Object ThisObject, HttpUriRequest arg1, HttpContext arg2, JoinPoint thisJoinPoint) throws IOException
   {
       // The extra hook layer is taken only for a context that is also a ResponseHandler; a plain
       // context goes straight to the library call.
       if(arg2 instanceof ResponseHandler)
       {
           return (HttpResponse)executeAdvice5(ThisObject, arg1, arg2, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, arg1, (ResponseHandler)arg2, null);
       } else
       {
           return executeBody4(ThisObject, arg1, arg2, thisJoinPoint);
       }
   }
   /**
    * Outer secure-browse layer of the request-plus-context chain: every call through it runs
    * beforeUriRequest once before the branch in executeBody6.
    */
   private static final Object executeAdvice7(Object ThisObject, HttpUriRequest arg1, HttpContext arg2, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpUriRequest arg12, HttpContext arg22, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeUriRequest(arg0, arg12);
       }
       return executeBody6(arg0, arg12, arg22, thisJoinPoint);
   }
   /**
    * Bridge from the network layer, supplying the aspect instance and a null closure.
    */
   private static final HttpResponse executeBody8(Object ThisObject, HttpUriRequest arg1, HttpContext arg2, JoinPoint thisJoinPoint) throws IOException
   {
       return (HttpResponse)executeAdvice7(ThisObject, arg1, arg2, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, arg1, arg2, null);
   }
   
   /**
    * Network layer for execute(request, context). Unlike executeAdvice3 it takes the request
    * parameter directly, so the trailing context never reaches the network handler.
    */
   private static final Object executeAdvice9(Object ThisObject, HttpUriRequest request, HttpContext context, JoinPoint thisJoinPoint, NetworkAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$aroundClosureJoinPoint)
   {
      try
      {
         LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");

         Object[] args;
         Object lastParam;

         // The args array is read only to test its length; the value passed on comes from the
         // request parameter.
         args = ajc$aroundClosureJoinPoint.getArgs();
         
         if (args.length > 1)
         {
            lastParam = request;
         }
         else
         {
            lastParam = null;            
         }
         
         // Same gate as the other network layers: no handler, or hooks disabled, means no policy
         // check.
         if((NetworkAspect.getHandler() != null) && ((com.pelvaro.mdx.hooks.HookSettings.disabled) == false))
         {
            NetworkAspect.ensureAllowed(lastParam);
            NetworkAspect.getHandler().hookHost(lastParam);
         }
         return executeBody8(ThisObject, request, context, thisJoinPoint);
      }
      catch (Throwable t)
      {
         // Keeps checked exceptions from the library call intact, the same way executeAdvice3
         // does.
         throw sneakyThrow(t);
      }
   }
   
   /**
    * Innermost call for the host-plus-request overload.
    */
   private static final HttpResponse executeBody10(Object ThisObject, HttpHost arg1, HttpRequest arg2, JoinPoint thisJoinPoint) throws IOException
   {
      return (HttpResponse) ((org.apache.http.client.HttpClient)ThisObject).execute(arg1, arg2);
   }
   
   /**
    * Host-based chains call beforeRequest rather than beforeUriRequest and pass only the
    * HttpRequest, so this hook never sees the host argument.
    */
   private static final Object executeAdvice11(Object ThisObject, HttpHost httpHost, HttpRequest request, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpHost arg12, HttpRequest httpRequest, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeRequest(arg0, httpRequest);
       }
       return executeBody10(arg0, arg12, httpRequest, thisJoinPoint);
   }
   /**
    * Bridge into the single secure-browse layer of this chain.
    */
   private static final HttpResponse executeBody12(Object ThisObject, HttpHost httpHost, HttpRequest request, JoinPoint thisJoinPoint) throws IOException
   {
       return (HttpResponse)executeAdvice11(ThisObject, httpHost, request, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpHost, request, null);
   }
   
   /**
    * Network layer for execute(host, request). It takes the last join point argument, which here
    * is the request, while the host-plus-context and host-plus-handler layers pass the host
    * instead.
    */
   private static final Object executeAdvice13(Object ThisObject, HttpHost httpHost, HttpRequest request, JoinPoint thisJoinPoint, NetworkAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$aroundClosureJoinPoint)
   {
      try
      {
         LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");

         Object[] args;
         Object lastParam;

         args = ajc$aroundClosureJoinPoint.getArgs();
         
         if (args.length > 1)
         {
            // For example, a call with a client, a host and a GET request captures three args, so
            // the length test passes and lastParam is the GET request.
            lastParam = args[args.length - 1]; 
         }
         else
         {
            lastParam = null;            
         }
         
         // ensureAllowed and hookHost both receive the HttpRequest chosen above.
         if((NetworkAspect.getHandler() != null) && ((com.pelvaro.mdx.hooks.HookSettings.disabled) == false))
         {
            NetworkAspect.ensureAllowed(lastParam);
            NetworkAspect.getHandler().hookHost(lastParam);
         }
         // Hands on to the bridge, which runs beforeRequest once before the library call.
         return executeBody12(ThisObject, httpHost, request, thisJoinPoint);
      }
      catch (Throwable t)
      {
         throw sneakyThrow(t);
      }
   }

   /**
    * Innermost call for the host-plus-request-plus-context overload.
    */
   private static final HttpResponse executeBody14(Object ThisObject, HttpHost arg1, HttpRequest arg2, HttpContext context, JoinPoint thisJoinPoint) throws IOException
   {
      return (HttpResponse) ((org.apache.http.client.HttpClient)ThisObject).execute(arg1, arg2, context);
   }

   /**
    * Innermost secure-browse layer of this chain. Every route through executeBody20 ends here, so
    * beforeRequest runs at least once per call.
    */
   private static final Object executeAdvice15(Object ThisObject, HttpHost httpHost, HttpRequest request, HttpContext context, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpHost arg12, HttpRequest httpRequest, HttpContext httpContext, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeRequest(arg0, httpRequest);
       }
       return executeBody14(arg0, arg12, httpRequest, httpContext, thisJoinPoint);
   }
   private static final HttpResponse executeBody16(Object ThisObject, HttpHost httpHost, HttpRequest request, HttpContext context, JoinPoint thisJoinPoint) throws IOException
   {
       return (HttpResponse)executeAdvice15(ThisObject, httpHost, request, context, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpHost, request, context, null);
   }
   
   /**
    * Reached only from executeBody18 when the context is also a ResponseHandler; it adds one more
    * hook call, then casts back to HttpContext and drops into executeBody16.
    */
   private static final Object executeAdvice17(Object ThisObject, HttpHost httpHost, HttpRequest request, HttpContext context, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpHost arg12, HttpRequest httpRequest, ResponseHandler arg22, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeRequest(arg0, httpRequest);
       }
       return executeBody16(arg0, arg12, httpRequest, (HttpContext)arg22, thisJoinPoint);
   }
   /**
    * executeBody18 and executeBody20 repeat the same instanceof test. A context that is also a
    * ResponseHandler goes through executeAdvice19, executeAdvice17 and executeAdvice15, three hook
    * calls in all, while a plain context goes through executeAdvice15 alone.
    */
   private static final HttpResponse executeBody18(Object ThisObject, HttpHost httpHost, HttpRequest request, HttpContext context, JoinPoint thisJoinPoint) throws IOException
   {
       if(context instanceof ResponseHandler)
       {
           return (HttpResponse)executeAdvice17(ThisObject, httpHost, request, context, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpHost, request, (ResponseHandler)context, null);
       } else
       {
           return executeBody16(ThisObject, httpHost, request, context, thisJoinPoint);
       }
   }
   /**
    * Outermost extra layer, taken only from executeBody20; after its hook it re-enters the test in
    * executeBody18 with the same object.
    */
   private static final Object executeAdvice19(Object ThisObject, HttpHost httpHost, HttpRequest request, HttpContext context, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpHost arg12, HttpRequest httpRequest, ResponseHandler arg22, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeRequest(arg0, httpRequest);
       }
       return executeBody18(arg0, arg12, httpRequest, (HttpContext)arg22, thisJoinPoint);
   }
   /**
    * First instanceof test of this chain, entered straight from the network layer.
    */
   private static final HttpResponse executeBody20(Object ThisObject, HttpHost httpHost, HttpRequest request, HttpContext context, JoinPoint thisJoinPoint) throws IOException
   {
       if(context instanceof ResponseHandler)
       {
           return (HttpResponse)executeAdvice19(ThisObject, httpHost, request, context, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpHost, request, (ResponseHandler)context, null);
       } else
       {
           return executeBody18(ThisObject, httpHost, request, context, thisJoinPoint);
       }
   }
   /**
    * Network layer for execute(host, request, context); it passes the host, not the trailing
    * context.
    */
   private static final Object executeAdvice21(Object ThisObject, HttpHost httpHost, HttpRequest request, HttpContext context, JoinPoint thisJoinPoint, NetworkAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$aroundClosureJoinPoint)
   {
      try
      {
         LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");

         Object[] args;
         Object lastParam;

         args = ajc$aroundClosureJoinPoint.getArgs();
         
         if (args.length > 1)
         {
            // For example, a call with a client, a host, a request and a context captures four
            // args, so the length test passes and lastParam is the host.
            lastParam = httpHost;
         }
         else
         {
            lastParam = null;            
         }
         
         if((NetworkAspect.getHandler() != null) && ((com.pelvaro.mdx.hooks.HookSettings.disabled) == false))
         {
            NetworkAspect.ensureAllowed(lastParam);
            NetworkAspect.getHandler().hookHost(lastParam);
         }
         // executeBody20 decides how many secure-browse layers follow, based on whether the
         // context also implements ResponseHandler.
         return executeBody20(ThisObject, httpHost, request, context, thisJoinPoint);
      }
      catch (Throwable t)
      {
         throw sneakyThrow(t);
      }
   }
   
   /**
    * Innermost call for execute(request, handler). The library runs the handler on the response
    * and returns the handler's value, which is typed Object here.
    */
   private static final Object executeBody22(Object ThisObject, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint) throws IOException
   {
      return (Object) ((org.apache.http.client.HttpClient)ThisObject).execute(httpUriRequest, responseHandler);
   }
   
   /**
    * Innermost secure-browse layer of the handler chain. Every route ends here, so
    * beforeUriRequest runs at least once.
    */
   private static final Object executeAdvice23(Object ThisObject, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpUriRequest arg12, ResponseHandler responseHandler2, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeUriRequest(arg0, arg12);
       }
       return executeBody22(arg0, arg12, responseHandler2, thisJoinPoint);
   }
   
   /**
    * Bridge into executeAdvice23, supplying the aspect instance and a null closure.
    */
   private static final Object executeBody24(Object ThisObject, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint) throws IOException
   {
       return executeAdvice23(ThisObject, httpUriRequest, responseHandler, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpUriRequest, responseHandler, null);
   }
   
   /**
    * Taken only when the handler also implements HttpContext. It runs the hook once more, then
    * casts the copy back to ResponseHandler and continues into executeBody24.
    */
   private static final Object executeAdvice25(Object ThisObject, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpUriRequest arg12, HttpContext responseHandler2, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeUriRequest(arg0, arg12);
       }
       return executeBody24(arg0, arg12, (ResponseHandler)responseHandler2, thisJoinPoint);
   }

   /**
    * A handler that is also an HttpContext gets one extra hook call; any other handler goes
    * straight to the bridge.
    */
   private static final Object executeBody26(Object ThisObject, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint) throws IOException
   {
       if(responseHandler instanceof HttpContext)
       {
           return executeAdvice25(ThisObject, httpUriRequest, responseHandler, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpUriRequest, (HttpContext)responseHandler, null);
       } else
       {
           return executeBody24(ThisObject, httpUriRequest, responseHandler, thisJoinPoint);
       }
   }
   
   /**
    * Network layer for execute(request, handler): the request, not the handler, goes to
    * ensureAllowed and hookHost.
    */
   private static final Object executeAdvice27(Object ThisObject, HttpUriRequest request, ResponseHandler responseHandler, JoinPoint thisJoinPoint, NetworkAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$aroundClosureJoinPoint)
   {
      try
      {
         LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");

         Object[] args;
         Object lastParam;

         args = ajc$aroundClosureJoinPoint.getArgs();
         
         if (args.length > 1)
         {
            lastParam = request;
         }
         else
         {
            lastParam = null;            
         }
         
         if((NetworkAspect.getHandler() != null) && ((com.pelvaro.mdx.hooks.HookSettings.disabled) == false))
         {
            NetworkAspect.ensureAllowed(lastParam);
            NetworkAspect.getHandler().hookHost(lastParam);
         }
         // executeBody26 decides whether the extra secure-browse layer runs.
         return executeBody26(ThisObject, request, responseHandler, thisJoinPoint);
      }
      catch (Throwable t)
      {
         throw sneakyThrow(t);
      }
   }
   
   /**
    * Innermost call for execute(request, handler, context), reached directly from the network
    * layer.
    */
   private static final Object executeBody28(Object ThisObject, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint) throws IOException
   {
      return ((org.apache.http.client.HttpClient)ThisObject).execute(httpUriRequest, responseHandler, httpContext);
   }
   
   /**
    * Combines both checks in one method: network first, then beforeUriRequest, then the library
    * call. A throw from either hook stops the request and is rethrown unchanged.
    */
   private static final Object executeAdvice29(Object ThisObject, HttpUriRequest request, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint, NetworkAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$aroundClosureJoinPoint)
   {
      try
      {
         LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");

         Object[] args;
         Object lastParam;

         args = ajc$aroundClosureJoinPoint.getArgs();
         
         if (args.length > 1)
         {
            lastParam = request;
         }
         else
         {
            lastParam = null;            
         }
         
         if((NetworkAspect.getHandler() != null) && ((com.pelvaro.mdx.hooks.HookSettings.disabled) == false))
         {
            NetworkAspect.ensureAllowed(lastParam);
            NetworkAspect.getHandler().hookHost(lastParam);
         }
         // The secure-browse check comes after ensureAllowed and hookHost, the same order the
         // other chains keep by running it in a deeper layer.
         if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
         {
            SecureBrowseAspect.getInvocationHandler().beforeUriRequest(ThisObject, request);
         }
         return executeBody28(ThisObject, request, responseHandler, httpContext, thisJoinPoint);
      }
      catch (Throwable t)
      {
         throw sneakyThrow(t);
      }
   }
   
   /**
    * Innermost call for execute(host, request, handler).
    */
   private static final Object executeBody30(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint) throws IOException
   {
      return ((org.apache.http.client.HttpClient)ThisObject).execute(httpHost, httpRequest, responseHandler);
   }

   /**
    * Taken only when the handler is also an HttpContext; it adds one beforeRequest call, then
    * casts back to ResponseHandler for the library call.
    */
   private static final Object executeAdvice31(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpHost arg12, HttpRequest httpRequest2, HttpContext responseHandler2, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeRequest(arg0, httpRequest2);
       }
       return executeBody30(arg0, arg12, httpRequest2, (ResponseHandler)responseHandler2, thisJoinPoint);
   }

   /**
    * Last branch point of this chain, reached after two hook calls have already run.
    */
   private static final Object executeBody32(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint) throws IOException
   {
       if(responseHandler instanceof HttpContext)
       {
           return (Object)executeAdvice31(ThisObject, httpHost, httpRequest, responseHandler, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpHost, httpRequest, (HttpContext)responseHandler, null);
       } else
       {
           return executeBody30(ThisObject, httpHost, httpRequest, responseHandler, thisJoinPoint);
       }
   }
   /**
    * executeAdvice35 wraps this layer and both run beforeRequest under the same gate, so a plain
    * handler gets two hook calls before the library call.
    */
   private static final Object executeAdvice33(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpHost arg12, HttpRequest httpRequest2, ResponseHandler responseHandler2, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeRequest(arg0, httpRequest2);
       }
       return executeBody32(arg0, arg12, httpRequest2, responseHandler2, thisJoinPoint);
   }
   
   /**
    * Bridge between the two stacked secure-browse layers.
    */
   private static final Object executeBody34(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint) throws IOException
   {
       return executeAdvice33(ThisObject, httpHost, httpRequest, responseHandler, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpHost, httpRequest, responseHandler, null);
   }
   /**
    * Outermost secure-browse layer of the host-plus-handler chain.
    */
   private static final Object executeAdvice35(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpHost arg12, HttpRequest httpRequest2, ResponseHandler responseHandler2, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeRequest(arg0, httpRequest2);
       }
       return executeBody34(arg0, arg12, httpRequest2, responseHandler2, thisJoinPoint);
   }
   /**
    * Bridge from the network layer into the stacked layers.
    */
   private static final Object executeBody36(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint) throws IOException
   {
       return executeAdvice35(ThisObject, httpHost, httpRequest, responseHandler, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpHost, httpRequest, responseHandler, null);
   }

   /**
    * Network layer for execute(host, request, handler); it passes the host to the network handler.
    */
   private static final Object executeAdvice37(Object ThisObject, HttpHost httpHost, HttpRequest request, ResponseHandler responseHandler, JoinPoint thisJoinPoint, NetworkAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$aroundClosureJoinPoint)
   {
      try
      {
         LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");

         Object[] args;
         Object lastParam;

         args = ajc$aroundClosureJoinPoint.getArgs();
         
         if (args.length > 1)
         {
            lastParam = httpHost;
         }
         else
         {
            lastParam = null;            
         }
         
         if((NetworkAspect.getHandler() != null) && ((com.pelvaro.mdx.hooks.HookSettings.disabled) == false))
         {
            NetworkAspect.ensureAllowed(lastParam);
            NetworkAspect.getHandler().hookHost(lastParam);
         }
         // From here the chain adds two or three beforeRequest calls, depending on whether the
         // handler also implements HttpContext.
         return executeBody36(ThisObject, httpHost, request, responseHandler, thisJoinPoint);
      }
      catch (Throwable t)
      {
         throw sneakyThrow(t);
      }
   }
   
   /**
    * Innermost call for the five-argument overload.
    */
   private static final Object executeBody38(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint) throws IOException
   {
      return ((org.apache.http.client.HttpClient)ThisObject).execute(httpHost, httpRequest, responseHandler, httpContext);
   }
   /**
    * Single secure-browse layer of this chain, so beforeRequest runs exactly once.
    */
   private static final Object executeAdvice39(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint, SecureBrowseAspect aspect, Object arg0, HttpHost arg12, HttpRequest httpRequest2, ResponseHandler responseHandler2, HttpContext httpContext2, AroundClosure ajc$aroundClosure) throws IOException
   {
       if(SecureBrowseAspect.getInvocationHandler() != null && (com.pelvaro.mdx.hooks.HookSettings.disabled) == false)
       {
           SecureBrowseAspect.getInvocationHandler().beforeRequest(arg0, httpRequest2);
       }
       return executeBody38(arg0, arg12, httpRequest2, responseHandler2, httpContext2, thisJoinPoint);
   }
   /**
    * Bridge from the network layer, supplying the aspect instance and a null closure.
    */
   private static final Object executeBody40(Object ThisObject, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint) throws IOException
   {
       return executeAdvice39(ThisObject, httpHost, httpRequest, responseHandler, httpContext, thisJoinPoint, SecureBrowseAspect.aspectOf(), ThisObject, httpHost, httpRequest, responseHandler, httpContext, null);
   }
   /**
    * Network layer for execute(host, request, handler, context); it passes the host, as the other
    * host overloads with a context or handler do.
    */
   private static final Object executeAdvice41(Object ThisObject, HttpHost httpHost, HttpRequest request, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint, NetworkAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$aroundClosureJoinPoint)
   {
      try
      {
         LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");

         Object[] args;
         Object lastParam;

         args = ajc$aroundClosureJoinPoint.getArgs();
         
         if (args.length > 1)
         {
            lastParam = httpHost;
         }
         else
         {
            lastParam = null;            
         }
         
         if((NetworkAspect.getHandler() != null) && ((com.pelvaro.mdx.hooks.HookSettings.disabled) == false))
         {
            NetworkAspect.ensureAllowed(lastParam);
            NetworkAspect.getHandler().hookHost(lastParam);
         }
         // Only one secure-browse layer follows, with no instanceof branching.
         return executeBody40(ThisObject, httpHost, request, responseHandler, httpContext, thisJoinPoint);
      }
      catch (Throwable t)
      {
         throw sneakyThrow(t);
      }
   }

   // Rethrows any throwable without it having to be declared.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
   {
      // The cast to T is unchecked and erased, so no check happens and the original throwable,
      // checked or not, is thrown as is. The RuntimeException return type is never produced; it
      // lets callers write throw sneakyThrow(t) as a statement that ends the path.
      throw (T) throwable;
   }
}

/*
 * Routes OkHttp request building through a user-agent hook: build hands the builder to
 * buildAdvice, which logs and swaps in whatever applyUserAgent returns, but only when
 * SecureBrowseAspect has an invocation handler and HookSettings.disabled is false. buildImpl then
 * builds the result. createObject returns a new builder and runs no hook.
 */
package citrix.okhttp3;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.aspectj.runtime.internal.AroundClosure;

public class Request$Builder
{
  String method;
  HttpUrl url;
  Headers.Builder headers;
  RequestBody body;
  Map<Class<?>, Object> tags;
  
  @InterceptMethod
  public static Request build(Object paramObject)
  {
    return (Request)buildAdvice(paramObject, SecureBrowseAspect.aspectOf(), paramObject, null);
  }
  
  private static final Request buildImpl(Object paramObject)
  {
    return ((Request.Builder)paramObject).build();
  }
  
  private static final Object buildAdvice(Object paramObject1, SecureBrowseAspect paramSecureBrowseAspect, Object paramObject2, AroundClosure paramAroundClosure)
  {
    if ((SecureBrowseAspect.getInvocationHandler() != null) && (!HookSettings.disabled))
    {
      LoggingAspect.logDetail("MDX-SecureBrowseAspect", "Setting useragent in okhttp request");
      // The result replaces the builder outright, so applyUserAgent must hand back a
      // Request.Builder or the cast in buildImpl throws ClassCastException.
      paramObject2 = SecureBrowseAspect.getInvocationHandler().applyUserAgent(paramObject2);
    }
    return buildImpl(paramObject2);
  }
  
  @InterceptMethod
  public static Request.Builder createObject()
  {
    return new Request.Builder();
  }
}

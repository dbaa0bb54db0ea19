/*
 * Lets NetworkAspect choose the socket factory used when an Apache Scheme is created; the other
 * methods just cast and forward to the real Scheme. createObject calls createObjectAdvice, which
 * logs and, when a handler exists and hooks are enabled, asks the handler's hookApacheScheme for a
 * result. It then builds the Scheme through createObjectImpl.
 */
package citrix.org.apache.http.conn.scheme;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.runtime.internal.AroundClosure;

@Deprecated
public final class Scheme
{
  @InterceptMethod
  public static org.apache.http.conn.scheme.Scheme createObject(String paramString, org.apache.http.conn.scheme.SocketFactory paramSocketFactory, int paramInt)
  {
    // The socket factory and port are passed twice; the advice builds from the second pair, which
    // holds the same values.
    return (org.apache.http.conn.scheme.Scheme)createObjectAdvice(paramString, paramSocketFactory, paramInt, NetworkAspect.getAspect(), paramSocketFactory, paramInt, null);
  }
  
  private static final org.apache.http.conn.scheme.Scheme createObjectImpl(String paramString, org.apache.http.conn.scheme.SocketFactory paramSocketFactory, int paramInt)
  {
    return new org.apache.http.conn.scheme.Scheme(paramString, paramSocketFactory, paramInt);
  }
  
  private static final Object createObjectAdvice(String paramString, org.apache.http.conn.scheme.SocketFactory paramSocketFactory, int paramInt, NetworkAspect paramNetworkAspect, org.apache.http.conn.scheme.SocketFactory paramSocketFactory1, int paramInt1, AroundClosure paramAroundClosure)
  {
    LoggingAspect.logDetail("MDX-NetworkAspect", "apacheScheme");
    Object localObject = null;
    if ((NetworkAspect.getHandler() != null) && (!HookSettings.disabled)) {
      localObject = NetworkAspect.getHandler().hookApacheScheme(paramSocketFactory1);
    }
    // A non-null result with handled false supplies the factory to use, cast from its value, so
    // that value must be a SocketFactory. A null result, or one with handled true, falls through
    // to the caller's factory.
    if ((localObject != null) && (!((PluginHook.HookResult)localObject).handled)) {
      return createObjectImpl(paramString, (org.apache.http.conn.scheme.SocketFactory)((PluginHook.HookResult)localObject).value, paramInt1);
    }
    // This path is also taken when no handler is installed or HookSettings.disabled is true, since
    // the result then stays null.
    return createObjectImpl(paramString, paramSocketFactory1, paramInt1);
  }
  
  /**
   * Each forwarder from here on casts its first argument to the Apache Scheme, so passing any
   * other type throws ClassCastException.
   */
  @InterceptMethod
  public static boolean equals(Object paramObject1, Object paramObject2)
  {
    return ((org.apache.http.conn.scheme.Scheme)paramObject1).equals(paramObject2);
  }
  
  @InterceptMethod
  public static int getDefaultPort(Object paramObject)
  {
    return ((org.apache.http.conn.scheme.Scheme)paramObject).getDefaultPort();
  }
  
  @InterceptMethod
  public static String getName(Object paramObject)
  {
    return ((org.apache.http.conn.scheme.Scheme)paramObject).getName();
  }
  
  @InterceptMethod
  public static org.apache.http.conn.scheme.SocketFactory getSocketFactory(Object paramObject)
  {
    return ((org.apache.http.conn.scheme.Scheme)paramObject).getSocketFactory();
  }
  
  @InterceptMethod
  public static int hashCode(Object paramObject)
  {
    return ((org.apache.http.conn.scheme.Scheme)paramObject).hashCode();
  }
  
  @InterceptMethod
  public static boolean isLayered(Object paramObject)
  {
    return ((org.apache.http.conn.scheme.Scheme)paramObject).isLayered();
  }
  
  @InterceptMethod
  public static int resolvePort(Object paramObject, int paramInt)
  {
    return ((org.apache.http.conn.scheme.Scheme)paramObject).resolvePort(paramInt);
  }
  
  @InterceptMethod
  public static String toString(Object paramObject)
  {
    return ((org.apache.http.conn.scheme.Scheme)paramObject).toString();
  }
}

/*
 * Stands in for calls on the Apache PlainSocketFactory, most of them plain casts and forwards.
 * Only connectSocket is routed through NetworkAspect: it packs its seven arguments into a join
 * point built from the static part made at class load. connectSocketAdvice reads the host from
 * that join point and, when a handler is installed and hooks are enabled, checks and hooks it
 * before connectSocketImpl opens the real connection. Any throwable from these steps reaches the
 * caller unchanged through rethrow.
 */
package citrix.org.apache.http.conn.scheme;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.params.HttpParams;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public final class PlainSocketFactory
{
  /**
   * Built once by the static initializer and reused for every connectSocket call; only the
   * argument array differs from call to call.
   */
  private static JoinPoint.StaticPart connectSocketJoinPoint;
  
  static
  {
    initJoinPoints();
  }
  
  @InterceptMethod
  public static Socket connectSocket(Object paramObject, Socket paramSocket, String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2, HttpParams paramHttpParams)
    throws IOException
  {
    // Arguments are stored in signature order with the two ints boxed, which keeps the host at the
    // index the advice reads.
    JoinPoint localJoinPoint = Factory.makeJP(connectSocketJoinPoint, null, null, new Object[] { paramObject, paramSocket, paramString, Conversions.intObject(paramInt1), paramInetAddress, Conversions.intObject(paramInt2), paramHttpParams });
    return (Socket)connectSocketAdvice(paramObject, paramSocket, paramString, paramInt1, paramInetAddress, paramInt2, paramHttpParams, localJoinPoint, NetworkAspect.getAspect(), null, localJoinPoint);
  }
  
  private static void initJoinPoints()
  {
    Factory localFactory = new Factory("PlainSocketFactory.java", PlainSocketFactory.class);
    connectSocketJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("9", "connectSocket", "citrix.org.apache.http.conn.scheme.PlainSocketFactory", "java.lang.Object:java.net.Socket:java.lang.String:int:java.net.InetAddress:int:org.apache.http.params.HttpParams", "arg0:arg1:arg2:arg3:arg4:arg5:arg6", "java.io.IOException", "java.net.Socket"), 0);
  }
  
  private static final Socket connectSocketImpl(Object paramObject, Socket paramSocket, String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2, HttpParams paramHttpParams, JoinPoint paramJoinPoint)
  {
    try
    {
      // The library call's checked IOException passes through rethrow, so this method needs no
      // throws clause.
      return ((org.apache.http.conn.scheme.PlainSocketFactory)paramObject).connectSocket(paramSocket, paramString, paramInt1, paramInetAddress, paramInt2, paramHttpParams);
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  private static final Object connectSocketAdvice(Object paramObject1, Socket paramSocket, String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2, HttpParams paramHttpParams, JoinPoint paramJoinPoint1, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "socketFactoryCreation2");
      Object[] arrayOfObject = paramJoinPoint2.getArgs();
      Object localObject = null;
      // With seven arguments, index 2 is the host string passed to connectSocket.
      if (arrayOfObject.length > 2) {
        localObject = arrayOfObject[2];
      }
      if ((NetworkAspect.getHandler() != null) && (!HookSettings.disabled))
      {
        // If ensureAllowed throws, the catch below rethrows it and connectSocketImpl is never
        // reached, so no connection is attempted.
        NetworkAspect.ensureAllowed(localObject);
        NetworkAspect.getHandler().hookHost(localObject);
      }
      // hookHost's return value is not used; the connection gets the caller's own host, port,
      // local address and params.
      return connectSocketImpl(paramObject1, paramSocket, paramString, paramInt1, paramInetAddress, paramInt2, paramHttpParams, paramJoinPoint1);
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  @InterceptMethod
  public static org.apache.http.conn.scheme.PlainSocketFactory createObject()
  {
    // Both createObject overloads only construct the Apache factory and neither passes through
    // NetworkAspect, so creating a factory is not checked.
    return new org.apache.http.conn.scheme.PlainSocketFactory();
  }
  
  @InterceptMethod
  public static org.apache.http.conn.scheme.PlainSocketFactory createObject(HostNameResolver paramHostNameResolver)
  {
    return new org.apache.http.conn.scheme.PlainSocketFactory(paramHostNameResolver);
  }
  
  /**
   * createSocket, equals, hashCode and isSecure forward straight to the cast receiver with no host
   * check, unlike connectSocket; a receiver of another type fails with ClassCastException.
   */
  @InterceptMethod
  public static Socket createSocket(Object paramObject)
  {
    return ((org.apache.http.conn.scheme.PlainSocketFactory)paramObject).createSocket();
  }
  
  @InterceptMethod
  public static boolean equals(Object paramObject1, Object paramObject2)
  {
    return ((org.apache.http.conn.scheme.PlainSocketFactory)paramObject1).equals(paramObject2);
  }
  
  @InterceptMethod
  public static org.apache.http.conn.scheme.PlainSocketFactory getSocketFactory()
  {
    // Returns the library's shared default factory unchanged.
    return org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory();
  }
  
  @InterceptMethod
  public static int hashCode(Object paramObject)
  {
    return ((org.apache.http.conn.scheme.PlainSocketFactory)paramObject).hashCode();
  }
  
  @InterceptMethod
  public static boolean isSecure(Object paramObject, Socket paramSocket)
    throws IllegalArgumentException
  {
    return ((org.apache.http.conn.scheme.PlainSocketFactory)paramObject).isSecure(paramSocket);
  }
  
  // Rethrows any throwable without the compiler's checked-exception check.
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T, RuntimeException
  {
    throw (T)paramThrowable;
  }
}

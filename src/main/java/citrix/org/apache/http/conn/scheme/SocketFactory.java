/*
 * Wraps the two socket-opening calls of the Apache SocketFactory interface, createSocket and
 * connectSocket, so each first passes through NetworkAspect; isSecure forwards directly. Each
 * wrapped call builds an AspectJ join point from a static part made at class load and hands it to
 * its advice method. The advice logs, takes a host candidate from the join point arguments, and
 * calls ensureAllowed and hookHost when a handler is installed and hooks are enabled. The matching
 * Impl method then calls the real factory, and throwables from any step reach the caller unchanged
 * via rethrow.
 */
package citrix.org.apache.http.conn.scheme;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.HttpParams;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class SocketFactory
{
  /**
   * initJoinPoints fills both static parts in the static initializer, before either wrapper can
   * run.
   */
  private static JoinPoint.StaticPart createSocketJoinPoint;
  private static JoinPoint.StaticPart connectSocketJoinPoint;
  
  static
  {
    initJoinPoints();
  }
  
  @InterceptMethod
  public static Socket connectSocket(Object paramObject, Socket paramSocket, String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2, HttpParams paramHttpParams)
    throws IOException, UnknownHostException, ConnectTimeoutException
  {
    JoinPoint localJoinPoint = Factory.makeJP(connectSocketJoinPoint, null, null, new Object[] { paramObject, paramSocket, paramString, Conversions.intObject(paramInt1), paramInetAddress, Conversions.intObject(paramInt2), paramHttpParams });
    return (Socket)connectSocketAdvice(paramObject, paramSocket, paramString, paramInt1, paramInetAddress, paramInt2, paramHttpParams, localJoinPoint, NetworkAspect.getAspect(), null, localJoinPoint);
  }
  
  @InterceptMethod
  public static Socket createSocket(Object paramObject)
    throws IOException
  {
    // This makeJP overload takes a single argument, so the join point's argument array holds only
    // the factory.
    JoinPoint localJoinPoint = Factory.makeJP(createSocketJoinPoint, null, null, paramObject);
    return (Socket)createSocketAdvice(paramObject, localJoinPoint, NetworkAspect.getAspect(), null, localJoinPoint);
  }
  
  private static void initJoinPoints()
  {
    Factory localFactory = new Factory("SocketFactory.java", SocketFactory.class);
    // "9" is public (1) plus static (8) as java.lang.reflect.Modifier bits; the type and name
    // lists are colon-separated in parameter order.
    createSocketJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("9", "createSocket", "citrix.org.apache.http.conn.scheme.SocketFactory", "java.lang.Object", "arg0", "java.io.IOException", "java.net.Socket"), 0);
    connectSocketJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("9", "connectSocket", "citrix.org.apache.http.conn.scheme.SocketFactory", "java.lang.Object:java.net.Socket:java.lang.String:int:java.net.InetAddress:int:org.apache.http.params.HttpParams", "arg0:arg1:arg2:arg3:arg4:arg5:arg6", "java.io.IOException:java.net.UnknownHostException:org.apache.http.conn.ConnectTimeoutException", "java.net.Socket"), 0);
  }
  
  private static final Socket createSocketImpl(Object paramObject, JoinPoint paramJoinPoint)
  {
    try
    {
      // The result is stored back into paramObject before the cast, and any exception, checked or
      // not, goes through rethrow.
      paramObject = ((org.apache.http.conn.scheme.SocketFactory)paramObject).createSocket();
      return (Socket)paramObject;
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  private static final Object createSocketAdvice(Object paramObject, JoinPoint paramJoinPoint1, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "socketFactoryCreation2");
      Object[] arrayOfObject = paramJoinPoint2.getArgs();
      Object localObject = null;
      // createSocket's join point has one argument, so the length test fails, localObject stays
      // null, and null is what ensureAllowed and hookHost receive. With three or more arguments
      // this would take the second-to-last.
      if (arrayOfObject.length > 2) {
        localObject = arrayOfObject[(arrayOfObject.length - 2)];
      }
      if ((NetworkAspect.getHandler() != null) && (!HookSettings.disabled))
      {
        // A throw from ensureAllowed skips the Impl call, so no socket is created.
        NetworkAspect.ensureAllowed(localObject);
        NetworkAspect.getHandler().hookHost(localObject);
      }
      // The Impl call uses the caller's original receiver; hookHost's return value is not used.
      return createSocketImpl(paramObject, paramJoinPoint1);
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  private static final Socket connectSocketImpl(Object paramObject, Socket paramSocket, String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2, HttpParams paramHttpParams, JoinPoint paramJoinPoint)
  {
    try
    {
      // The receiver is cast to the Apache interface, so any implementation of it is accepted
      // here, not only the plain or layered ones.
      paramObject = ((org.apache.http.conn.scheme.SocketFactory)paramObject).connectSocket(paramSocket, paramString, paramInt1, paramInetAddress, paramInt2, paramHttpParams);
      return (Socket)paramObject;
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
      // With seven arguments this is index 2, the destination host, and that value is what gets
      // checked.
      if (arrayOfObject.length > 2) {
        localObject = arrayOfObject[2];
      }
      if ((NetworkAspect.getHandler() != null) && (!HookSettings.disabled))
      {
        NetworkAspect.ensureAllowed(localObject);
        NetworkAspect.getHandler().hookHost(localObject);
      }
      return connectSocketImpl(paramObject1, paramSocket, paramString, paramInt1, paramInetAddress, paramInt2, paramHttpParams, paramJoinPoint1);
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  @InterceptMethod
  public static boolean isSecure(Object paramObject, Socket paramSocket)
    throws IllegalArgumentException
  {
    // No NetworkAspect check happens here; the receiver is cast and the call forwarded, so a
    // receiver of another type throws ClassCastException.
    return ((org.apache.http.conn.scheme.SocketFactory)paramObject).isSecure(paramSocket);
  }
  
  // Rethrows any throwable without the compiler's checked-exception check.
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T, RuntimeException
  {
    throw (T)paramThrowable;
  }
}

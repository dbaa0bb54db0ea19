/*
 * Guards the layering form of createSocket on the Apache LayeredSocketFactory, which takes an
 * existing socket, a host, a port and autoClose. createSocket packs its arguments into an AspectJ
 * join point built from a static part made once at class load. createSocketAdvice pulls the host
 * back out of that join point and lets NetworkAspect check and hook it when a handler is installed
 * and hooks are enabled. Only then does createSocketImpl do the real work, and any throwable from
 * these steps, checked ones included, reaches the caller unchanged through rethrow.
 */
package citrix.org.apache.http.conn.scheme;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class LayeredSocketFactory
{
  private static JoinPoint.StaticPart createSocketJoinPoint;
  
  static
  {
    initJoinPoints();
  }
  
  @InterceptMethod
  public static Socket createSocket(Object paramObject, Socket paramSocket, String paramString, int paramInt, boolean paramBoolean)
    throws IOException, UnknownHostException
  {
    // The argument array follows the signature order, with the int and boolean boxed by
    // Conversions, because the advice picks the host by its position in this array.
    JoinPoint localJoinPoint = Factory.makeJP(createSocketJoinPoint, null, null, new Object[] { paramObject, paramSocket, paramString, Conversions.intObject(paramInt), Conversions.booleanObject(paramBoolean) });
    return (Socket)createSocketAdvice(paramObject, paramSocket, paramString, paramInt, paramBoolean, localJoinPoint, NetworkAspect.getAspect(), null, localJoinPoint);
  }
  
  private static void initJoinPoints()
  {
    Factory localFactory = new Factory("LayeredSocketFactory.java", LayeredSocketFactory.class);
    // The modifier string "9" is public (1) plus static (8) as java.lang.reflect.Modifier bits,
    // and the type, name and exception lists are colon-separated in parameter order.
    createSocketJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("9", "createSocket", "citrix.org.apache.http.conn.scheme.LayeredSocketFactory", "java.lang.Object:java.net.Socket:java.lang.String:int:boolean", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:java.net.UnknownHostException", "java.net.Socket"), 0);
  }
  
  private static final Socket createSocketImpl(Object paramObject, Socket paramSocket, String paramString, int paramInt, boolean paramBoolean, JoinPoint paramJoinPoint)
  {
    try
    {
      paramObject = ((org.apache.http.conn.scheme.LayeredSocketFactory)paramObject).createSocket(paramSocket, paramString, paramInt, paramBoolean);
      return (Socket)paramObject;
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  private static final Object createSocketAdvice(Object paramObject1, Socket paramSocket, String paramString, int paramInt, boolean paramBoolean, JoinPoint paramJoinPoint1, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "socketFactoryCreation2");
      Object[] arrayOfObject = paramJoinPoint2.getArgs();
      Object localObject = null;
      // Takes the third-to-last argument. With the five arguments here (factory, socket, host,
      // port, autoClose) that is index 2, the host.
      if (arrayOfObject.length > 2) {
        localObject = arrayOfObject[(arrayOfObject.length - 3)];
      }
      if ((NetworkAspect.getHandler() != null) && (!HookSettings.disabled))
      {
        // ensureAllowed runs before hookHost and before the factory call, so if it throws, the
        // catch rethrows it and no socket is layered.
        NetworkAspect.ensureAllowed(localObject);
        NetworkAspect.getHandler().hookHost(localObject);
      }
      // The factory gets the caller's original socket, host, port and flag; hookHost's return
      // value is not used and changes none of them.
      return createSocketImpl(paramObject1, paramSocket, paramString, paramInt, paramBoolean, paramJoinPoint1);
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  // Rethrows any throwable without the compiler's checked-exception check.
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T, RuntimeException
  {
    throw (T)paramThrowable;
  }
}

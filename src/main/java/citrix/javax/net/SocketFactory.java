/*
 * Wraps each socket-creation call of a javax.net.SocketFactory, taking the real factory as an
 * untyped first argument, so a network policy step runs before the socket is made. Each public
 * createSocket overload builds a join point from a static part prepared once in the static
 * initializer and passes it to its Advised method. That method logs, picks a context value and,
 * when a network handler is installed and hooks are not disabled, calls ensureAllowed and then
 * hookHost. It then delegates to the matching Default method, which casts and calls the platform
 * factory; any throwable reaches the caller unchanged through rethrow.
 */
package citrix.javax.net;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SocketFactory
{
  /**
   * There is one static part per createSocket overload. Each records the method name, declaring
   * type, colon-joined parameter types and names, and declared exceptions, and is shared by every
   * call to that overload.
   */
  private static JoinPoint.StaticPart createSocketPart;
  private static JoinPoint.StaticPart createHostSocketPart;
  private static JoinPoint.StaticPart createHostSocketWithLocalPart;
  private static JoinPoint.StaticPart createAddressSocketPart;
  private static JoinPoint.StaticPart createAddressSocketWithLocalPart;

  /**
   * Runs before any static method of the class is used, so all five parts are set before a public
   * createSocket passes one to Factory.makeJP. The fields have no initializers, so nothing resets
   * them after this block.
   */
  static
  {
    initJoinPoints();
  }

  private static void initJoinPoints()
  {
    Factory factory = new Factory("SocketFactory.java", SocketFactory.class);
    // Each parameter list starts with java.lang.Object for the wrapped factory and then follows
    // the platform overload, for example Object:String:int for createSocket(host, port). These
    // strings must stay in step with the public methods and with the argument arrays they build.
    createSocketPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("9", "createSocket", "citrix.javax.net.SocketFactory", "java.lang.Object", "arg0",
        "java.io.IOException", "java.net.Socket"), 0);
    createHostSocketPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("9", "createSocket", "citrix.javax.net.SocketFactory",
        "java.lang.Object:java.lang.String:int", "arg0:arg1:arg2",
        "java.io.IOException:java.net.UnknownHostException", "java.net.Socket"), 0);
    createHostSocketWithLocalPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("9", "createSocket", "citrix.javax.net.SocketFactory",
        "java.lang.Object:java.lang.String:int:java.net.InetAddress:int", "arg0:arg1:arg2:arg3:arg4",
        "java.io.IOException:java.net.UnknownHostException", "java.net.Socket"), 0);
    createAddressSocketPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("9", "createSocket", "citrix.javax.net.SocketFactory",
        "java.lang.Object:java.net.InetAddress:int", "arg0:arg1:arg2", "java.io.IOException", "java.net.Socket"),
        0);
    createAddressSocketWithLocalPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("9", "createSocket", "citrix.javax.net.SocketFactory",
        "java.lang.Object:java.net.InetAddress:int:java.net.InetAddress:int", "arg0:arg1:arg2:arg3:arg4",
        "java.io.IOException", "java.net.Socket"), 0);
  }

  @InterceptMethod
  public static Socket createSocket(Object _this)
    throws IOException
  {
    // Only _this goes into the join point, so getArgs later returns a one-element array.
    JoinPoint point = Factory.makeJP(createSocketPart, null, null, _this);
    // The same join point is passed twice: once for delegation and once as the join point read for
    // context. No around closure is used, because the Advised method calls the Default method
    // directly.
    return (Socket) createSocketAdvised(_this, point, NetworkAspect.getAspect(), null, point);
  }

  private static final Socket createSocketDefault(Object _this, JoinPoint point)
  {
    try
    {
      // The cast throws ClassCastException if _this is not a javax.net.SocketFactory. Checked
      // exceptions from the real call leave through rethrow without being wrapped.
      return ((javax.net.SocketFactory)_this).createSocket();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Object createSocketAdvised(Object _that, JoinPoint point, NetworkAspect aspectInstance,
      AroundClosure aroundClosure, JoinPoint thisJoinPoint)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "socketFactoryCreation1");
      // The last join point argument is handed to the network hook as context
      Object[] args = thisJoinPoint.getArgs();
      // Here args is {_this} with length 1, so the length test below fails and ctx is still null
      // when it reaches ensureAllowed and hookHost.
      Object ctx = null;
      if (args.length > 1)
        ctx = args[args.length - 1];
      // The policy step runs only when a handler is installed and the shared HookSettings.disabled
      // flag is false; otherwise the socket is made with no check. If either call throws, the
      // exception propagates through rethrow and no socket is created.
      if ((NetworkAspect.getHandler() != null) &&
        (!HookSettings.disabled)) {
        NetworkAspect.ensureAllowed(ctx);
        NetworkAspect.getHandler().hookHost(ctx);
      }
      // Reached only after the policy step has returned normally or was skipped.
      return createSocketDefault(_that, point);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Socket createHostSocketDefault(Object _this, String host, int port, JoinPoint point)
  {
    try
    {
      // UnknownHostException and IOException from the platform call both reach the caller
      // unchanged via rethrow.
      return ((javax.net.SocketFactory)_this).createSocket(host, port);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Object createHostSocketAdvised(Object _that, String host, int port, JoinPoint point,
      NetworkAspect aspectInstance, AroundClosure aroundClosure, JoinPoint thisJoinPoint)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "socketFactoryCreation1");
      Object[] args = thisJoinPoint.getArgs();
      // args is always {_this, host, boxed port} with length 3 here, so the test always passes,
      // and a null host reaches ensureAllowed as null.
      Object ctx = null;
      // The args are {_this, host, boxed port}, so ctx here is the host name.
      if (args.length > 1)
        ctx = host;
      if ((NetworkAspect.getHandler() != null) &&
        (!HookSettings.disabled)) {
        NetworkAspect.ensureAllowed(ctx);
        NetworkAspect.getHandler().hookHost(ctx);
      }
      // The host and port are forwarded as received; the boxed copies in the join point are used
      // only for the length test.
      return createHostSocketDefault(_that, host, port, point);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Socket createHostSocketWithLocalDefault(Object _this, String host, int port,
      InetAddress localAddress, int localPort, JoinPoint point)
  {
    try
    {
      // localAddress and localPort go only to the platform call and are never seen by the policy
      // step.
      return ((javax.net.SocketFactory)_this).createSocket(host, port, localAddress, localPort);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Object createHostSocketWithLocalAdvised(Object _that, String host, int port,
      InetAddress localAddress, int localPort, JoinPoint point, NetworkAspect aspectInstance,
      AroundClosure aroundClosure, JoinPoint thisJoinPoint)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "socketFactoryCreation1");
      Object[] args = thisJoinPoint.getArgs();
      Object ctx = null;
      // ctx is the remote host name, not the local binding.
      if (args.length > 1)
        ctx = host;
      if ((NetworkAspect.getHandler() != null) &&
        (!HookSettings.disabled)) {
        NetworkAspect.ensureAllowed(ctx);
        NetworkAspect.getHandler().hookHost(ctx);
      }
      // The arguments are forwarded in the order the public overload received them.
      return createHostSocketWithLocalDefault(_that, host, port, localAddress, localPort, point);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Socket createAddressSocketDefault(Object _this, InetAddress address, int port,
      JoinPoint point)
  {
    try
    {
      // The address is already resolved, so no UnknownHostException is declared on this path.
      return ((javax.net.SocketFactory)_this).createSocket(address, port);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Object createAddressSocketAdvised(Object _that, InetAddress address, int port,
      JoinPoint point, NetworkAspect aspectInstance, AroundClosure aroundClosure, JoinPoint thisJoinPoint)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "socketFactoryCreation1");
      Object[] args = thisJoinPoint.getArgs();
      // ctx is the InetAddress object itself rather than a String, so the handler receives a
      // different type here than in the host-name overloads.
      Object ctx = null;
      // As with the host overload, ctx is the remote destination address.
      if (args.length > 1)
        ctx = address;
      if ((NetworkAspect.getHandler() != null) &&
        (!HookSettings.disabled)) {
        NetworkAspect.ensureAllowed(ctx);
        NetworkAspect.getHandler().hookHost(ctx);
      }
      return createAddressSocketDefault(_that, address, port, point);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Socket createAddressSocketWithLocalDefault(Object _this, InetAddress address, int port,
      InetAddress localAddress, int localPort, JoinPoint point)
  {
    try
    {
      // The local binding pair goes straight to the platform factory.
      return ((javax.net.SocketFactory)_this).createSocket(address, port, localAddress, localPort);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Object createAddressSocketWithLocalAdvised(Object _that, InetAddress address, int port,
      InetAddress localAddress, int localPort, JoinPoint point, NetworkAspect aspectInstance,
      AroundClosure aroundClosure, JoinPoint thisJoinPoint)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "socketFactoryCreation1");
      Object[] args = thisJoinPoint.getArgs();
      Object ctx = null;
      // ctx is the remote address, the second join point argument.
      if (args.length > 1)
        ctx = address;
      if ((NetworkAspect.getHandler() != null) &&
        (!HookSettings.disabled)) {
        NetworkAspect.ensureAllowed(ctx);
        NetworkAspect.getHandler().hookHost(ctx);
      }
      // The socket is created only after the policy step for the remote address.
      return createAddressSocketWithLocalDefault(_that, address, port, localAddress, localPort, point);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @InterceptMethod
  public static Socket createSocket(Object _this, String host, int port)
    throws IOException, UnknownHostException
  {
    // The port is boxed with Conversions.intObject because join point args are Object[]. The array
    // order must match the parameter names declared in createHostSocketPart.
    JoinPoint point = Factory.makeJP(createHostSocketPart, null, null,
        new Object[]{_this, host, Conversions.intObject(port)});
    return (Socket) createHostSocketAdvised(_this, host, port, point, NetworkAspect.getAspect(), null, point);
  }

  @InterceptMethod
  public static Socket createSocket(Object _this, String host, int port, InetAddress localAddress, int localPort)
    throws IOException, UnknownHostException
  {
    // Both ports are boxed, giving a five-element args array; the Advised method still reads only
    // host from it.
    JoinPoint point = Factory.makeJP(createHostSocketWithLocalPart, null, null,
        new Object[]{_this, host, Conversions.intObject(port), localAddress, Conversions.intObject(localPort)});
    return (Socket) createHostSocketWithLocalAdvised(_this, host, port, localAddress, localPort, point,
        NetworkAspect.getAspect(), null, point);
  }

  @InterceptMethod
  public static Socket createSocket(Object _this, InetAddress address, int port)
    throws IOException
  {
    // Builds a three-element args array of {_this, address, boxed port}.
    JoinPoint point = Factory.makeJP(createAddressSocketPart, null, null,
        new Object[]{_this, address, Conversions.intObject(port)});
    return (Socket) createAddressSocketAdvised(_this, address, port, point, NetworkAspect.getAspect(), null, point);
  }

  @InterceptMethod
  public static Socket createSocket(Object _this, InetAddress address, int port, InetAddress localAddress, int localPort)
    throws IOException
  {
    // The five-element args array mirrors the parameter names of createAddressSocketWithLocalPart.
    JoinPoint point = Factory.makeJP(createAddressSocketWithLocalPart, null, null,
        new Object[]{_this, address, Conversions.intObject(port), localAddress, Conversions.intObject(localPort)});
    return (Socket) createAddressSocketWithLocalAdvised(_this, address, port, localAddress, localPort, point,
        NetworkAspect.getAspect(), null, point);
  }

  @InterceptMethod
  public static javax.net.SocketFactory getDefault()
  {
    // Forwards to the platform without a log or policy step.
    return javax.net.SocketFactory.getDefault();
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the original throwable, checked or not, is thrown as it
    // is. The RuntimeException return type is never produced; it only lets callers write throw
    // rethrow(...) so that the branch ends there.
    throw (T) thrown;
  }
}

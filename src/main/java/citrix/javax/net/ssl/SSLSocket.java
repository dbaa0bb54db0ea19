/*
 * Stands in for javax.net.ssl.SSLSocket methods, taking the real socket as an untyped first
 * argument and forwarding each call to it. Only startHandshake adds a step. It builds a join point
 * from a static part prepared in the static initializer and passes it to startHandshakeAdvised.
 * When a network handler is installed and hooks are not disabled, that method calls ensureAllowed
 * and hookHost with the socket before starting the platform handshake; failures from either step
 * reach the caller unchanged through rethrow.
 */
package citrix.javax.net.ssl;

import citrix.InterceptMethod;
import citrix.java.net.Socket;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import java.io.IOException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class SSLSocket extends Socket
{
  /**
   * Set once by initJoinPoints and shared by every startHandshake call.
   */
  private static JoinPoint.StaticPart startHandshakePart;

  /**
   * Must run before startHandshake, because Factory.makeJP reads startHandshakePart.
   */
  static
  {
    initJoinPoints();
  }

  @InterceptMethod
  public static void addHandshakeCompletedListener(Object _this, javax.net.ssl.HandshakeCompletedListener listener)
  {
    ((javax.net.ssl.SSLSocket)_this).addHandshakeCompletedListener(listener);
  }

  @InterceptMethod
  public static boolean getEnableSessionCreation(Object _this)
  {
    // Each forwarder casts _this; an argument that is not an SSLSocket throws ClassCastException.
    return ((javax.net.ssl.SSLSocket)_this).getEnableSessionCreation();
  }

  @InterceptMethod
  public static String[] getEnabledCipherSuites(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getEnabledCipherSuites();
  }

  @InterceptMethod
  public static String[] getEnabledProtocols(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getEnabledProtocols();
  }

  @InterceptMethod
  public static SSLSession getHandshakeSession(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getHandshakeSession();
  }

  @InterceptMethod
  public static boolean getNeedClientAuth(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getNeedClientAuth();
  }

  @InterceptMethod
  public static SSLParameters getSSLParameters(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getSSLParameters();
  }

  @InterceptMethod
  public static SSLSession getSession(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getSession();
  }

  @InterceptMethod
  public static String[] getSupportedCipherSuites(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getSupportedCipherSuites();
  }

  @InterceptMethod
  public static String[] getSupportedProtocols(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getSupportedProtocols();
  }

  @InterceptMethod
  public static boolean getUseClientMode(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getUseClientMode();
  }

  @InterceptMethod
  public static boolean getWantClientAuth(Object _this)
  {
    return ((javax.net.ssl.SSLSocket)_this).getWantClientAuth();
  }

  private static final void startHandshakeDefault(Object _this, JoinPoint point)
  {
    // IOException from the platform handshake leaves through rethrow unchanged, matching the
    // public method's throws clause.
    try
    {
      ((javax.net.ssl.SSLSocket)_this).startHandshake(); return;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static void initJoinPoints() {
    // The signature declares one parameter, arg0 of type java.lang.Object, matching the single
    // _this argument, with a void return.
    Factory localFactory = new Factory("SSLSocket.java", SSLSocket.class);startHandshakePart = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("9", "startHandshake", "citrix.javax.net.ssl.SSLSocket", "java.lang.Object", "arg0", "java.io.IOException", "void"), 0);
  }

  private static final Object startHandshakeAdvised(Object _that, JoinPoint point, NetworkAspect aspectInstance, AroundClosure aroundClosure, JoinPoint thisJoinPoint)
  {
    try
    {
      LoggingAspect.logDetail("MDX-NetworkAspect", "sslNetworkOp");
      // The first join point argument is handed to the network hook as context
      Object[] args = thisJoinPoint.getArgs();
      Object ctx = null;
      // The join point holds only _this, so args has length 1 and ctx is the socket itself. The
      // threshold here is 0, unlike the socket-factory wrappers, which test for more than 1.
      if (args.length > 0)
        ctx = args[0];
      // The handshake starts only after both policy calls return normally. With no handler, or
      // with hooks disabled, it starts without any check.
      if ((NetworkAspect.getHandler() != null) &&
        (!HookSettings.disabled)) {
        NetworkAspect.ensureAllowed(ctx);
        NetworkAspect.getHandler().hookHost(ctx);
      }
      startHandshakeDefault(_that, point);
      // startHandshake is void, so this null is discarded.
      return null;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @InterceptMethod
  public static void startHandshake(Object _this) throws IOException {
    // _this is the only join point argument, and the Advised method reads it back as the hook
    // context.
    JoinPoint point = Factory.makeJP(startHandshakePart, null, null, _this);startHandshakeAdvised(_this, point, NetworkAspect.getAspect(), null, point);
  }

  @InterceptMethod
  public static void removeHandshakeCompletedListener(Object _this, javax.net.ssl.HandshakeCompletedListener listener)
  {
    ((javax.net.ssl.SSLSocket)_this).removeHandshakeCompletedListener(listener);
  }

  /**
   * Setters are forwarded directly to the platform socket, with no log or hook.
   */
  @InterceptMethod
  public static void setEnableSessionCreation(Object _this, boolean flag)
  {
    ((javax.net.ssl.SSLSocket)_this).setEnableSessionCreation(flag);
  }

  /**
   * The array is passed through as given, and checking the suite names is left to the platform
   * socket.
   */
  @InterceptMethod
  public static void setEnabledCipherSuites(Object _this, String[] suites)
  {
    ((javax.net.ssl.SSLSocket)_this).setEnabledCipherSuites(suites);
  }

  @InterceptMethod
  public static void setEnabledProtocols(Object _this, String[] protocols)
  {
    ((javax.net.ssl.SSLSocket)_this).setEnabledProtocols(protocols);
  }

  @InterceptMethod
  public static void setNeedClientAuth(Object _this, boolean need)
  {
    ((javax.net.ssl.SSLSocket)_this).setNeedClientAuth(need);
  }

  @InterceptMethod
  public static void setSSLParameters(Object _this, SSLParameters parameters)
  {
    ((javax.net.ssl.SSLSocket)_this).setSSLParameters(parameters);
  }

  @InterceptMethod
  public static void setUseClientMode(Object _this, boolean mode)
  {
    ((javax.net.ssl.SSLSocket)_this).setUseClientMode(mode);
  }

  @InterceptMethod
  public static void setWantClientAuth(Object _this, boolean want)
  {
    ((javax.net.ssl.SSLSocket)_this).setWantClientAuth(want);
  }

  @InterceptMethod
  public static String toString(Object _this)
  {
    // Returns the platform socket's own text, with no log or hook.
    return ((javax.net.ssl.SSLSocket)_this).toString();
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the original throwable is thrown as it is. The return
    // type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}

/*
 * Stands in for javax.net.ssl.HttpsURLConnection instance and static methods, taking the real
 * connection as an untyped first argument and forwarding each call to it. Only setHostnameVerifier
 * adds a step. It goes through setHostnameVerifierAdvised, which asks onSetHostnameVerifier first
 * when a secure-browse invocation handler is installed and hooks are not disabled. Depending on
 * the hook's result, the platform setter may be skipped.
 */
package citrix.javax.net.ssl;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import javax.net.ssl.HostnameVerifier;

import org.aspectj.runtime.internal.AroundClosure;

public class HttpsURLConnection extends citrix.java.net.HttpURLConnection
{
  protected javax.net.ssl.HostnameVerifier hostnameVerifier;

  @InterceptMethod
  public static String getCipherSuite(Object _this) {
    // Each instance forwarder casts _this; an argument of another type throws ClassCastException.
    return ((javax.net.ssl.HttpsURLConnection)_this).getCipherSuite();
  }

  @InterceptMethod
  public static javax.net.ssl.HostnameVerifier getDefaultHostnameVerifier()
  {
    // Static forwarders like this one have no _this and call the platform class directly, with no
    // hook.
    return javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();
  }

  @InterceptMethod
  public static javax.net.ssl.SSLSocketFactory getDefaultSSLSocketFactory()
  {
    return javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
  }

  @InterceptMethod
  public static HostnameVerifier getHostnameVerifier(Object _this)
  {
    return ((javax.net.ssl.HttpsURLConnection)_this).getHostnameVerifier();
  }

  @InterceptMethod
  public static java.security.cert.Certificate[] getLocalCertificates(Object _this)
  {
    return ((javax.net.ssl.HttpsURLConnection)_this).getLocalCertificates();
  }

  @InterceptMethod
  public static java.security.Principal getLocalPrincipal(Object _this)
  {
    return ((javax.net.ssl.HttpsURLConnection)_this).getLocalPrincipal();
  }

  @InterceptMethod
  public static java.security.Principal getPeerPrincipal(Object _this)
    throws javax.net.ssl.SSLPeerUnverifiedException
  {
    // SSLPeerUnverifiedException from the platform call passes through as declared.
    return ((javax.net.ssl.HttpsURLConnection)_this).getPeerPrincipal();
  }

  @InterceptMethod
  public static javax.net.ssl.SSLSocketFactory getSSLSocketFactory(Object _this)
  {
    return ((javax.net.ssl.HttpsURLConnection)_this).getSSLSocketFactory();
  }

  @InterceptMethod
  public static java.security.cert.Certificate[] getServerCertificates(Object _this)
    throws javax.net.ssl.SSLPeerUnverifiedException
  {
    return ((javax.net.ssl.HttpsURLConnection)_this).getServerCertificates();
  }

  /**
   * The hook receives only the connection, not the verifier being set.
   */
  private static final Object setHostnameVerifierAdvised(Object _that, HostnameVerifier verifier, SecureBrowseAspect aspectInstance, Object _this, HostnameVerifier proxy, AroundClosure aroundClosure)
  {
    PluginHook.HookResult hookResult = null;
    if ((SecureBrowseAspect.getInvocationHandler() != null) &&
      (!HookSettings.disabled)) {
      LoggingAspect.logDetail("MDX-SecureBrowseAspect", "Hooking HttpsUrlConnection.sethostnameverifier");
      hookResult = SecureBrowseAspect.getInvocationHandler().onSetHostnameVerifier(_this);
    }
    // An unhandled hook result replaces the call and supplies the return value
    if ((hookResult != null) && (!hookResult.handled))
      return hookResult.value;
    // Reached when no hook ran, the hook returned null, or the result is marked handled. In each
    // of these cases the platform setter receives the caller's verifier.
    setHostnameVerifierDefault(_this, proxy);
    return null;
  }

  private static final void setHostnameVerifierDefault(Object _this, HostnameVerifier proxy)
  {
    ((javax.net.ssl.HttpsURLConnection)_this).setHostnameVerifier(proxy);
  }

  @InterceptMethod
  public static void setHostnameVerifier(Object _this, javax.net.ssl.HostnameVerifier proxy) {
    // The Advised return value is dropped because this method is void. A result that is not
    // handled therefore only has the effect of skipping the setter.
    setHostnameVerifierAdvised(_this, proxy, SecureBrowseAspect.aspectOf(), _this, proxy, null);
  }

  @InterceptMethod
  public static void setDefaultHostnameVerifier(javax.net.ssl.HostnameVerifier verifier)
  {
    // Changes the process-wide default for connections created afterwards, with no hook.
    javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(verifier);
  }

  @InterceptMethod
  public static void setDefaultSSLSocketFactory(javax.net.ssl.SSLSocketFactory factory)
  {
    // Forwarded without a hook, like the other static setters.
    javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(factory);
  }

  @InterceptMethod
  public static void setSSLSocketFactory(Object _this, javax.net.ssl.SSLSocketFactory factory)
  {
    ((javax.net.ssl.HttpsURLConnection)_this).setSSLSocketFactory(factory);
  }
}

/*
 * Stands in for javax.net.ssl.SSLContext.init so that a secure-browse hook can replace the key
 * managers before the context is initialised. init passes everything to initAdvised. When an
 * invocation handler is installed and hooks are not disabled, initAdvised calls onSslContextInit
 * with the context and the caller's key managers. It then calls initDefault exactly once, with
 * either the hook's key managers or the caller's.
 */
package citrix.javax.net.ssl;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import java.security.KeyManagementException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.aspectj.runtime.internal.AroundClosure;

public class SSLContext
{
  private static final void initDefault(Object _this, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random)
  {
    // KeyManagementException from the platform init is checked; rethrow lets it out of this
    // undeclared method unchanged.
    try
    {
      ((javax.net.ssl.SSLContext)_this).init(keyManagers, trustManagers, random); return;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final Object initAdvised(Object _that, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random, SecureBrowseAspect aspectInstance, Object _this, KeyManager[] km, TrustManager[] tm, AroundClosure aroundClosure)
  {
    KeyManager[] newkm = null;
    PluginHook.HookResult hookResult = null;

    LoggingAspect.logDetail("MDX-SecureBrowseAspect", "In sslContextInit()");

    if ((SecureBrowseAspect.getInvocationHandler() != null) &&
      (!HookSettings.disabled)) {
      // Only the context and the caller's key managers go to the hook; the trust managers and
      // random source are not passed.
      hookResult = (PluginHook.HookResult)SecureBrowseAspect.getInvocationHandler().onSslContextInit(_this, km);
    }
    if ((hookResult != null) &&
      (null != hookResult.value)) {
      // A non-null value must be a KeyManager array; any other type makes this cast throw
      // ClassCastException.
      newkm = (KeyManager[])hookResult.value;
      // Array toString gives the type and identity hash, not the contents.
      LoggingAspect.logDetail("MDX-SecureBrowseAspect", "newkm " + newkm.toString());
    }

    // There are three cases. With no usable value, the caller's km and tm are used. With a value
    // and handled false, it is paired with the trust managers held by SecureBrowseAspect. With a
    // value and handled true, it is paired with the caller's tm. The caller's random is used in
    // every case.
    if (newkm != null)
    {
      if (!hookResult.handled) {
        LoggingAspect.logDetail("MDX-SecureBrowseAspect", "Proceeding with SB KM/TM: " + SecureBrowseAspect.getTrustManagers().toString());
        initDefault(_this, newkm, SecureBrowseAspect.getTrustManagers(), random);
      }
      else
      {
        LoggingAspect.logDetail("MDX-SecureBrowseAspect", "Proceeding with non-SB KM/TM");
        initDefault(_this, newkm, tm, random);
      }
    }
    else
    {
      initDefault(_this, km, tm, random);
    }

    // init is void, so this null is discarded.
    return null;
  }

  @InterceptMethod
  public static final void init(Object _this, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random) throws KeyManagementException {
    initAdvised(_this, keyManagers, trustManagers, random, SecureBrowseAspect.aspectOf(), _this, keyManagers, trustManagers, (AroundClosure)null);
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}

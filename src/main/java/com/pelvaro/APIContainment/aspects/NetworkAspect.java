/*
 * Resolves a NetworkHooks handler at class load and uses it to gate operations. ensureAllowed asks
 * the handler why a source object is blocked and throws IOException carrying that reason. A null
 * reason lets the call proceed. A missing handler is logged as critical, but the aspect is still
 * created. parseUri turns a string into a URI and returns null for anything unusable.
 */
package com.pelvaro.APIContainment.aspects;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.NetworkHooks;
import com.pelvaro.mdx.hooks.PluginHook;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class NetworkAspect
{
  /** AspectJ's name for getAspect(). */
  public static NetworkAspect aspectOf() {
    return getAspect();
  }

  public static NetworkAspect instance;
  private static NetworkHooks handler;
  private static Throwable initError;

  public static NetworkHooks getHandler()
  {
    return handler;
  }

  public static NetworkAspect getAspect() {
    if (instance == null) {
      throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_NetworkAspect", initError);
    }
    return instance;
  }

  static
  {
    try {
      String className = HookSettings.getInstance().getSetting("_secure_invocationHandlerNetwork");
      // The setting is passed even if null, and the result is checked afterwards.
      handler = (NetworkHooks)PluginHook.getInstance(className);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-NetworkAspect", "Network InvocationHandler not found - configuration lacks Network Tunneling / Containment support!");
      }
      init();
    }
    catch (Throwable exception)
    {
      initError = exception;
    }
  }

  private static void init() {
    instance = new NetworkAspect();
  }

  private static void throwIfDenied(Object src) throws IOException
  {
    // The handler signals that a source is allowed by returning null, and any non-null text
    // becomes the exception message.
    String deniedMessage = handler.getBlockedReason(src);
    if (deniedMessage != null)
      throw new IOException(deniedMessage);
  }

  public static URI parseUri(String uri)
  {
    if ((uri != null) && (!uri.isEmpty()))
      try {
        return new URI(uri);
      }
      catch (URISyntaxException e)
      {
      }
    return null;
  }

  /**
   * Callers rely on the thrown IOException to stop a blocked operation.
   */
  public static void ensureAllowed(Object src) throws IOException
  {
    throwIfDenied(src);
  }
}

/*
 * At class load, resolves a HalHooks handler from the "_secure_invocationHandlerHAL" setting and
 * creates the singleton aspect. Setup errors are stored for the NoAspectBoundException that
 * getAspect throws.
 */
package com.pelvaro.APIContainment.aspects;

import com.pelvaro.mdx.hooks.HalHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class HalAspect
{
  /** AspectJ's name for getAspect(). */
  public static HalAspect aspectOf() {
    return getAspect();
  }

  public static HalAspect instance;
  private static HalHooks handler;
  private static Throwable initError;

  public static HalHooks getHandler()
  {
    return handler;
  }

  public static HalAspect getAspect() {
    if (instance == null) {
      throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_HALAspect", initError);
    }
    return instance;
  }

  static {
    try {
      // The setting value goes to PluginHook.getInstance even when it is null, and only a null
      // result triggers the warning below.
      handler = (HalHooks)PluginHook.getInstance(HookSettings.getInstance().getSetting("_secure_invocationHandlerHAL"));
      if (handler == null) {
        LoggingAspect.logWarning("MDX-HALAspect", "Did not find HAL InvocationHandler");
      }
      // Reached even with a null handler, so the aspect exists without a hook.
      init();
    }
    catch (Throwable exception) {
      initError = exception;
    }
  }

  private static void init() {
    instance = new HalAspect();
  }
}

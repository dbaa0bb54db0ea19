/*
 * Resolves an IntentHooks handler from settings at class load and reports the package and class
 * targeted by intents passed to handleIntent. Every step runs between inc and dec calls on a
 * shared CFlowCounter. Each step's finally or catch path lowers the counter again, so it returns
 * to its earlier value. Setup errors are kept in initError, and getAspect rethrows them wrapped in
 * NoAspectBoundException.
 */
package com.pelvaro.APIContainment.aspects;

import android.content.ComponentName;
import android.content.Intent;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.CFlowCounter;

@Aspect
public class IntentAspect
{
  /** AspectJ's name for getAspect(). */
  public static IntentAspect aspectOf() {
    return getAspect();
  }

  public static IntentAspect instance;
  private static IntentHooks handler;
  private static Throwable initError;
  public static CFlowCounter flowCounter;

  public static IntentHooks getHandler()
  {
    return handler;
  }

  public static IntentAspect getAspect() {
    if (instance == null) {
      throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_IntentAspect", initError);
    }
    return instance;
  }

  private static void init() {
    instance = new IntentAspect();
  }

  static {
    // The counter must exist before anything else, because every later step and the constructor
    // called by init use it.
    initFlowCounter();
    flowCounter.inc();
    try {
      flowCounter.inc();
      try {
        // The handler starts as null, so any path that fails to resolve one leaves it null.
        handler = null;
      } catch (Throwable localThrowable) { if ((localThrowable instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable); flowCounter.dec();throw localThrowable;
      }
      // After a successful step the counter is lowered here. A failing step lowers it in its
      // catch, except for ExceptionInInitializerError, which is rethrown as is.
      flowCounter.dec();

      flowCounter.inc();
      HookSettings settings;
      try {
        settings = HookSettings.getInstance();
      } catch (Throwable localThrowable1) { if ((localThrowable1 instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable1); flowCounter.dec();throw localThrowable1;
      }
      flowCounter.dec();

      flowCounter.inc();
      String className;
      try {
        className = settings.getSetting("_secure_invocationHandlerIntent");
      }
      catch (Throwable localThrowable2) {
        if ((localThrowable2 instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable2); flowCounter.dec();throw localThrowable2;
      }
      flowCounter.dec();

      // With no configured class name, only a warning is logged and the handler stays null.
      if (className != null)
      {
        flowCounter.inc();
        PluginHook localPluginHook;
        try {
          localPluginHook = PluginHook.getInstance(className);
        } catch (Throwable localThrowable3) { if ((localThrowable3 instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable3); flowCounter.dec();throw localThrowable3;
        }
        flowCounter.dec();

        // A class that is not an IntentHooks throws ClassCastException here, outside any inner
        // try. The outer catch then stores it and init is skipped.
        IntentHooks localIntentHooks = (IntentHooks)localPluginHook;
        flowCounter.inc();
        try {
          handler = localIntentHooks;
        } catch (Throwable localThrowable4) { if ((localThrowable4 instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable4); flowCounter.dec();throw localThrowable4;
        }
        flowCounter.dec();
      }
      else {
        flowCounter.inc();
        try {
          LoggingAspect.logWarning("MDX-IntentAspect", "Did not get IntentInvocationHandler classname");
        } catch (Throwable localThrowable5) { if ((localThrowable5 instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable5); flowCounter.dec();throw localThrowable5;
        }
        flowCounter.dec();
      }
      // Only reached when every preceding step completed, so instance is non-null exactly when
      // setup succeeded.
      init();
    }
    catch (Throwable localThrowable6) {
      initError = localThrowable6;
    } finally {
      // Balances the inc made right after the counter was created, whether setup succeeded or
      // failed.
      flowCounter.dec();
    }
  }

  /**
   * Raises and lowers the counter twice, leaving it unchanged once construction ends.
   */
  public IntentAspect() {
    flowCounter.inc();
    try {
      flowCounter.inc();
    }
    finally {
      flowCounter.dec();
    }
    flowCounter.dec();
  }

  private static void initFlowCounter() {
    flowCounter = new CFlowCounter();
  }

  /**
   * For an explicit intent, extracts the target component's package and class names. A null intent
   * or an intent with no component reports (null, null). Every step lowers the counter in a
   * finally block, even when the report throws.
   */
  private static void reportIntent(Intent intent)
  {
    flowCounter.inc();
    try {
      String pkg = null;
      String cls = null;
      if (intent != null)
      {
        flowCounter.inc();
        ComponentName component;
        try {
          component = intent.getComponent();
        } finally {
          flowCounter.dec();
        }

        if (component != null) {
          flowCounter.inc();
          try {
            pkg = component.getPackageName();
          } finally {
            flowCounter.dec();
          }

          flowCounter.inc();
          try {
            cls = component.getClassName();
          } finally {
            flowCounter.dec();
          }
        }
      }

      flowCounter.inc();
      try {
        // Reporting happens on every call, including when both values are null.
        HookSettings.reportComponent(pkg, cls);
      } finally {
        flowCounter.dec();
      }
    } finally {
      flowCounter.dec();
    }
  }

  public static void handleIntent(Intent intent)
  {
    reportIntent(intent);
  }
}

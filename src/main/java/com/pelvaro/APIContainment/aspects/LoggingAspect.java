/*
 * Routes log messages at five levels either to a LogHooks handler or to android.util.Log. The
 * handler is resolved once at class load from the "_secure_invocationHandlerLogging" setting.
 * Every method forwards to the matching hook method only while a handler exists and
 * HookSettings.disabled is false. Otherwise it falls back to the platform logger. The other
 * aspects call logWarning or logCritical during their own static setup, which initializes this
 * class first. All steps are bracketed by inc/dec on a shared CFlowCounter.
 */
package com.pelvaro.APIContainment.aspects;

import android.util.Log;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.LogHooks;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.CFlowCounter;

@Aspect
public class LoggingAspect
{
  /** AspectJ's name for getAspect(). */
  public static LoggingAspect aspectOf() {
    return getAspect();
  }

  public static LoggingAspect instance;
  /**
   * Public and mutable, so the hook route can be switched at runtime, and a null value sends every
   * message to android.util.Log.
   */
  public static LogHooks handler;
  private static Throwable initError;
  public static CFlowCounter flowCounter;

  public static LoggingAspect getAspect()
  {
    if (instance == null) {
      throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_LoggingAspect", initError);
    }
    return instance;
  }

  private static void init() {
    instance = new LoggingAspect();
  }

  static {
    // Created first, because the constructor run by init and each log method call inc and dec on
    // it.
    initFlowCounter();
    flowCounter.inc();
    try {
      flowCounter.inc();
      try {
        // Reset to null so that a missing setting or a failed lookup leaves only the platform-log
        // route active.
        handler = null;
      }
      catch (Throwable localThrowable)
      {
        if ((localThrowable instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable); flowCounter.dec();throw localThrowable;
      }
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
        className = settings.getSetting("_secure_invocationHandlerLogging");
      }
      catch (Throwable localThrowable2) {
        if ((localThrowable2 instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable2); flowCounter.dec();throw localThrowable2;
      }
      flowCounter.dec();

      // A missing class name is not logged here, since logging itself would then run without a
      // handler.
      if (className != null)
      {
        flowCounter.inc();
        PluginHook localPluginHook;
        try {
          localPluginHook = PluginHook.getInstance(className);
        } catch (Throwable localThrowable3) { if ((localThrowable3 instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable3); flowCounter.dec();throw localThrowable3;
        }
        flowCounter.dec();

        LogHooks localLogHooks = (LogHooks)localPluginHook;
        flowCounter.inc();
        try {
          handler = localLogHooks;
        } catch (Throwable localThrowable4) { if ((localThrowable4 instanceof ExceptionInInitializerError)) throw ((ExceptionInInitializerError)localThrowable4); flowCounter.dec();throw localThrowable4;
        }
        flowCounter.dec();
      }
      // Reached only when every step succeeded. Otherwise the outer catch stores the error and
      // instance stays null.
      init();
    }
    catch (Throwable localThrowable5) {
      initError = localThrowable5;
    } finally {
      flowCounter.dec();
    }
  }

  /**
   * The nested inc/dec pairs leave the counter at the value it had before construction.
   */
  public LoggingAspect()
  {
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
   * Detail level, which maps to Detail on the hook or Log.d on the fallback route.
   */
  public static void logDetail(String tag, String logText)
  {
    flowCounter.inc();
    try {
      flowCounter.inc();
      LogHooks _aj_resyncHandler;
      try {
        _aj_resyncHandler = handler;
      } finally {
        flowCounter.dec();
      }

      // Both conditions must hold for forwarding. With a handler present but HookSettings.disabled
      // set, the message still goes to android.util.Log.
      if ((_aj_resyncHandler != null) && 
        (!com.pelvaro.mdx.hooks.HookSettings.disabled))
      {
        flowCounter.inc();
        LogHooks localLogHooks;
        try {
          localLogHooks = handler;
        } finally {
          flowCounter.dec();
        }

        flowCounter.inc();
        try {
          localLogHooks.Detail(tag, logText);
        } finally {
          flowCounter.dec();
        }

        // Returning here means a forwarded message is never also written to android.util.Log.
        return;
      }

      flowCounter.inc();
      try {
        Log.d(tag, logText);
      } finally {
        flowCounter.dec();
      }
    } finally {
      flowCounter.dec();
    }
  }

  /**
   * Debug level. Note that the fallback below uses Log.v (verbose), not Log.d.
   */
  public static void logDebug(String tag, String logText)
  {
    flowCounter.inc();
    try {
      flowCounter.inc();
      LogHooks _aj_resyncHandler;
      try {
        _aj_resyncHandler = handler;
      } finally {
        flowCounter.dec();
      }

      if ((_aj_resyncHandler != null) && 
        (!com.pelvaro.mdx.hooks.HookSettings.disabled))
      {
        flowCounter.inc();
        LogHooks localLogHooks;
        try {
          localLogHooks = handler;
        } finally {
          flowCounter.dec();
        }

        flowCounter.inc();
        try {
          localLogHooks.Debug(tag, logText);
        } finally {
          flowCounter.dec();
        }

        return;
      }

      flowCounter.inc();
      try {
        // Debug text falls back to verbose priority, so it appears only when verbose logging for
        // the tag is shown.
        Log.v(tag, logText);
      } finally {
        flowCounter.dec();
      }
    } finally {
      flowCounter.dec();
    }
  }

  /**
   * Info level, which maps to Info on the hook or Log.i on the fallback route.
   */
  public static void logInfo(String tag, String logText)
  {
    flowCounter.inc();
    try {
      flowCounter.inc();
      LogHooks _aj_resyncHandler;
      try {
        _aj_resyncHandler = handler;
      } finally {
        flowCounter.dec();
      }

      if ((_aj_resyncHandler != null) && 
        (!com.pelvaro.mdx.hooks.HookSettings.disabled))
      {
        flowCounter.inc();
        LogHooks localLogHooks;
        try {
          localLogHooks = handler;
        } finally {
          flowCounter.dec();
        }

        flowCounter.inc();
        try {
          localLogHooks.Info(tag, logText);
        } finally {
          flowCounter.dec();
        }

        return;
      }

      flowCounter.inc();
      try {
        Log.i(tag, logText);
      } finally {
        flowCounter.dec();
      }
    } finally {
      flowCounter.dec();
    }
  }

  /**
   * Warning level, used by the other aspects when their handler setting is missing.
   */
  public static void logWarning(String tag, String logText)
  {
    flowCounter.inc();
    try {
      flowCounter.inc();
      LogHooks _aj_resyncHandler;
      try {
        _aj_resyncHandler = handler;
      } finally {
        flowCounter.dec();
      }

      if ((_aj_resyncHandler != null) && 
        (!com.pelvaro.mdx.hooks.HookSettings.disabled))
      {
        flowCounter.inc();
        LogHooks localLogHooks;
        try {
          localLogHooks = handler;
        } finally {
          flowCounter.dec();
        }

        flowCounter.inc();
        try {
          localLogHooks.Warning(tag, logText);
        } finally {
          flowCounter.dec();
        }

        return;
      }

      flowCounter.inc();
      try {
        // The fallback for warnings, for example when ClipboardAspect logs a missing class name
        // before any logging handler exists.
        Log.w(tag, logText);
      } finally {
        flowCounter.dec();
      }
    } finally {
      flowCounter.dec();
    }
  }

  /**
   * Critical level, which maps to Critical on the hook or to Log.wtf.
   */
  public static void logCritical(String tag, String logText)
  {
    flowCounter.inc();
    try {
      flowCounter.inc();
      LogHooks _aj_resyncHandler;
      try {
        _aj_resyncHandler = handler;
      } finally {
        flowCounter.dec();
      }

      if ((_aj_resyncHandler != null) && 
        (!com.pelvaro.mdx.hooks.HookSettings.disabled))
      {
        flowCounter.inc();
        LogHooks localLogHooks;
        try {
          localLogHooks = handler;
        } finally {
          flowCounter.dec();
        }

        flowCounter.inc();
        try {
          localLogHooks.Critical(tag, logText);
        } finally {
          flowCounter.dec();
        }

        return;
      }

      flowCounter.inc();
      try {
        // Log.wtf is the platform's level for conditions that should never happen.
        Log.wtf(tag, logText);
      } finally {
        flowCounter.dec();
      }
    } finally {
      flowCounter.dec();
    }
  }
}

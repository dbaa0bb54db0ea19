/*
 * At class load, reads a handler class name from HookSettings, resolves it to a ClipboardHooks
 * handler through PluginHook, then creates the singleton aspect. Any Throwable thrown during setup
 * is kept in initError. getAspect and aspectOf then throw NoAspectBoundException with that error
 * as the cause.
 */
package com.pelvaro.APIContainment.aspects;

import com.pelvaro.mdx.hooks.ClipboardHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ClipboardAspect {
  /** AspectJ's name for getAspect(). */
  public static ClipboardAspect aspectOf() {
    return getAspect();
  }

	public static ClipboardAspect instance;
	private static String handlerClassName;
	private static ClipboardHooks handler;
	private static Throwable initError;

	public static ClipboardHooks getHandler() {
		return handler;
	}

	public static ClipboardAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_ClipboardAspect", initError);
		}
		return instance;
	}

	static {
		try {
			// A missing setting only logs a warning, but the instance is still created, so
			// getHandler callers must accept null.
			handlerClassName = HookSettings.getInstance().getSetting("_secure_invocationHandlerClipboard");
		if (handlerClassName != null) {
			handler = (ClipboardHooks) PluginHook.getInstance(handlerClassName);
		} else {
			LoggingAspect.logWarning("MDX-Clipboard", "Did not get ClipboardInvocationHandler classname");
		}
		
			init();
		} catch (Throwable exception) {
			// When setup fails, instance stays null, which makes every later getAspect call fail.
			initError = exception;
		}
	}

	private static void init() {
		instance = new ClipboardAspect();
	}

}

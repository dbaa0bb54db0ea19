/*
 * Routes one intercepted logging call to whichever Logging plugin is installed at that moment,
 * choosing the plugin method from the LogLevel value, with obj as the tag, info as the message and
 * an optional Throwable in args[0].
 */
package com.pelvaro.mdx.plugins;

import com.pelvaro.mdx.hooks.LogHooks;

import java.lang.reflect.Method;

public class LoggingInvocationHandler extends LogHooks
{
   @Override
   public Object invoke(final Enum<?> v, final Object obj, final Method m, final Object[] args, final Object info)
   {
      // The plugin is read once per call, so setPlugin or uninstallPlugin affects later calls but
      // never splits a single record between two plugins.
      final Logging logInstance = Logging.getPlugin();
      // A value that is not a LogLevel makes this cast throw ClassCastException before anything is
      // logged.
      switch ((LogLevel) v)
      {
      	case LOG_CRITICAL:
      		// A non-null first argument picks the overload that also records the Throwable; a null
      		// args array or a null first element falls back to the two-argument form.
      		if (args != null && args[0] != null)
     			logInstance.Critical((String) obj, (String) info, (Throwable) args[0]);
     		else
     			logInstance.Critical((String) obj, (String) info);
      		break;
      	case LOG_ERROR:
      		if (args != null && args[0] != null)
     			logInstance.Error((String) obj, (String) info, (Throwable) args[0]);
     		else
     			logInstance.Error((String) obj, (String) info);
      		break;
      	case LOG_WARNING:
      		if (args != null && args[0] != null)
     			logInstance.Warning((String) obj, (String) info, (Throwable) args[0]);
     		else
     			logInstance.Warning((String) obj, (String) info);
      		break;
      	case LOG_INFO:
      		if (args != null && args[0] != null)
     			logInstance.Info((String) obj, (String) info, (Throwable) args[0]);
     		else
     			logInstance.Info((String) obj, (String) info);
      		break;
      	case LOG_DETAIL:
      		if (args != null && args[0] != null)
     			logInstance.Detail((String) obj, (String) info, (Throwable) args[0]);
     		else
     			logInstance.Detail((String) obj, (String) info);
      		break;
      	case LOG_DEBUG:
      		if (args != null && args[0] != null)
      			logInstance.Debug((String) obj, (String) info, (Throwable) args[0]);
     		else
     			logInstance.Debug((String) obj, (String) info);
     		break;		
     	default:
     		// A LogLevel constant with no case here is reported at critical level rather than
     		// dropped.
     		logInstance.Critical("MDX-LoggingInvocation", "Unhandled logging Invocation = " + (LogLevel) v);
      }
      
      // The hooked call always gets null back.
      return null;
   }
}

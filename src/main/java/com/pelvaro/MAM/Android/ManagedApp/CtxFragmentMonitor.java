/*
 * Intercepts Fragment lifecycle calls. Before a hooked method runs, invoke looks up a static
 * method of this class with the same name; if that method returns false, it calls the fragment's
 * super_ctx_ version directly. onActivityCreated decides by reading the CtxActivityState attached
 * to the fragment's activity, and allows execution when there is no activity or no state.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.Fragment;

import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CtxFragmentMonitor extends PluginInvocationHandler
{	
	@SuppressWarnings("deprecation")
	public static boolean onActivityCreated(Fragment f, Object [] args, CtxActivityState ownState)
	{
		Activity activity = f.getActivity();
		if (activity != null)
		{
			CtxActivityState state = (CtxActivityState) ((HookContext)activity).getObjectContext();
			if (state != null)
			{
				Logging.getPlugin().Detail("MDX-Fragment", "onActivityCreated: " + " " + state.className + " " + state.bExecute);
				return state.bExecute;
			}
		}

		Logging.getPlugin().Warning("MDX-Fragment", "onActivityCreated: fragment hook not valid");
		// allow original method to execute
		return true;
	}
	
	@Override
	public Object invoke(Enum<?> when, Object hookContext, Method m, Object[] args, Object result)
	{
		// Defaults to handled; it becomes false only after the super_ctx_ method has been called
		// directly.
		PluginHook.HookResult hookResult = new PluginHook.HookResult(true, null);
		
		switch ((InvocationPhase) when)
		{
		case BEFORE:
		{
			Class<?>[] callingSignature = new Class[] { Fragment.class, Object[].class, CtxActivityState.class };
			try
			{
				// A hooked method with no same-named static method here (or a null m, looked up as
				// "") throws NoSuchMethodException; this is logged and the default result is
				// returned.
				Method callingMethod = CtxFragmentMonitor.class.getMethod(m != null ? m.getName() : "", callingSignature);
				// hookContext is passed as the Fragment argument and cast to HookContext, so it
				// must be both.
				Boolean execute = (Boolean) callingMethod.invoke(null, hookContext, args, ((HookContext) hookContext).getObjectContext());
				if (!execute && (m != null))
				{
					String superName = "super_ctx_" + m.getName();
					Method superMethod = hookContext.getClass().getMethod(superName, m.getParameterTypes());
					superMethod.invoke(hookContext, args);
					hookResult.handled = false;
				}
			}
			catch (NoSuchMethodException e)
			{
				Logging.getPlugin().Critical("MDX-Fragment", "A plugin hook failure has occured.", e);
			}
			catch (IllegalArgumentException e)
			{
				Logging.getPlugin().Critical("MDX-Fragment", "A plugin hook failure has occured.", e);
			}
			catch (IllegalAccessException e)
			{
				Logging.getPlugin().Critical("MDX-Fragment", "A plugin hook failure has occured.", e);
			}
			catch (InvocationTargetException e)
			{
				Logging.getPlugin().Critical("MDX-Fragment", "A plugin hook failure has occured.", e);
			}
			break;
		}
		default:
		{
			break;
		}
		}
		return hookResult;
	}
}

/*
 * Wraps setUserAgentString so a secure-browse hook can inspect or replace the user agent before it
 * is applied, and defines cache-mode, menu-item and mixed-content constants. The public method
 * gets the aspect through aspectOf and runs the advice, which reaches JniStubHelper through
 * setUserAgentStringImpl.
 */
package beltaNix.android.webkit;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.util.JniStubHelper;

import org.aspectj.runtime.internal.AroundClosure;

public class WebSettings
{
	public static final int LOAD_DEFAULT = -1;
	@Deprecated
	public static final int LOAD_NORMAL = 0;
	public static final int LOAD_CACHE_ELSE_NETWORK = 1;
	public static final int LOAD_NO_CACHE = 2;
	public static final int LOAD_CACHE_ONLY = 3;
	public static final int MENU_ITEM_NONE = 0;
	public static final int MENU_ITEM_SHARE = 1;
	/**
	 * Menu item flags are distinct bits (1, 2 and 4), so they combine with OR; for example, SHARE
	 * | WEB_SEARCH is 3.
	 */
	public static final int MENU_ITEM_WEB_SEARCH = 1 << 1;
	public static final int MENU_ITEM_PROCESS_TEXT = 1 << 2;
	public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
	public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
	public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;
	@InterceptMethod
	public static void setUserAgentString(Object target,String ua)
	{
		final SecureBrowseAspect SecureBrowseAspectAspect =SecureBrowseAspect.aspectOf();
		setUserAgentStringAdvice(target,
			ua,
			SecureBrowseAspectAspect, target, ua, 
			null);
	}
	private final static void setUserAgentStringImpl(Object target,String ua)
	{
		JniStubHelper.k(new Object[]{ua},
			new boolean[]{},
			new byte[]{},
			new char[]{},
			new short[]{},
			new int[]{},
			new long[]{},
			new float[]{},
			new double[]{});
	}
	/**
	 * @category weaved method
	 */
	private final static Object setUserAgentStringAdvice(Object target,String ua,SecureBrowseAspect SecureBrowseAspectAspect, Object ___target1, String ___ua1, AroundClosure SecureBrowseAspectACJ)
	{
		com.pelvaro.mdx.hooks.PluginHook.HookResult hr = null;
		if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
		{
			// The user agent is offered to the handler as a header named User-Agent.
			hr = SecureBrowseAspect.getInvocationHandler().onSetHeader("User-Agent",___ua1);
		}
		if(hr != null && !hr.handled)
		{
			// The hook may replace the user agent, or suppress the call by returning null
			Object o = hr.value;
			if(o == null)
			{
				return null;
			}
			// The hook's value is cast to String, so a non-String value would throw
			// ClassCastException here.
			setUserAgentStringImpl(___target1,(String) o);
			return null;
		}
		// With no handler, hooks disabled, a null result, or a result marked handled, the caller's
		// string is applied unchanged.
		setUserAgentStringImpl(___target1,___ua1);
		return null;
	}
}

/*
 * Static forms of the three legacy clipboard calls, each taking the platform clipboard as an
 * untyped receiver. Each public method hands its arguments to an advise method. That method first
 * asks the handler from ClipboardAspect, unless there is no handler or HookSettings.bypassHooks is
 * set. Otherwise it casts the receiver to android.text.ClipboardManager and calls the platform
 * method.
 */
package citrix.android.text;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookSettings;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@Deprecated
public class ClipboardManager{
	@InterceptMethod
	public static CharSequence getText(Object receiver){
		// The cast takes whatever the hook supplied, so a hook value that is not a CharSequence
		// fails here with ClassCastException.
		return (CharSequence) adviseGetText(receiver, ClipboardAspect.aspectOf(), receiver, null);
	}

	private static final CharSequence invokeGetText(final Object clipboard){
		// The receiver must be an android.text.ClipboardManager, or this cast throws
		// ClassCastException.
		return ((android.text.ClipboardManager) clipboard).getText();
	}

	// The clipboard hook may answer the call itself; otherwise the platform clipboard is used.
	private static final Object adviseGetText(final Object receiver, final ClipboardAspect aspect, final Object clipboard, final AroundClosure closure){
		PluginHook.HookResult result;
		// With no handler, or with bypassHooks set, result stays null and the platform call below
		// is made.
		if (ClipboardAspect.getHandler() != null && !HookSettings.bypassHooks){
			result = ClipboardAspect.getHandler().getText(clipboard);
		} else {
			result = null;
		}
		// A hook result with handled set still reaches the platform. Only a result with
		// handled false replaces the platform answer, and its value is returned as given, null
		// included.
		if (result != null && !result.handled){
			return result.value;
		}
		return invokeGetText(clipboard);
	}

	@InterceptMethod
	public static boolean hasText(Object receiver){
		// Conversions.booleanValue turns a null from the advise method into false, so a hook that
		// answers with a null value reports no text.
		return Conversions.booleanValue(adviseHasText(receiver, ClipboardAspect.aspectOf(), receiver, null));
	}

	private static final boolean invokeHasText(final Object clipboard){
		return ((android.text.ClipboardManager) clipboard).hasText();
	}

	private static final Object adviseHasText(final Object receiver, final ClipboardAspect aspect, final Object clipboard, final AroundClosure closure){
		PluginHook.HookResult result;
		if (ClipboardAspect.getHandler() != null && !HookSettings.bypassHooks){
			result = ClipboardAspect.getHandler().hasText(clipboard);
		} else {
			result = null;
		}
		if (result != null && !result.handled){
			return result.value;
		}
		// The platform boolean is boxed because both paths of the advise method return Object.
		return Conversions.booleanObject(invokeHasText(clipboard));
	}

	@InterceptMethod
	public static void setText(Object receiver, CharSequence text){
		adviseSetText(receiver, text, ClipboardAspect.aspectOf(), receiver, text, null);
	}

	private static final void invokeSetText(final Object clipboard, CharSequence text){
		((android.text.ClipboardManager) clipboard).setText(text);
	}

	private static final Object adviseSetText(final Object receiver, CharSequence text, final ClipboardAspect aspect, final Object clipboard, CharSequence newText, final AroundClosure closure){
		PluginHook.HookResult result;
		if (ClipboardAspect.getHandler() != null && !HookSettings.bypassHooks){
			result = ClipboardAspect.getHandler().setText(clipboard, newText);
		} else {
			result = null;
		}
		// When a hook takes over setText, the platform clipboard is not written at all, and the
		// public setText discards the value returned.
		if (result != null && !result.handled){
			return result.value;
		}
		invokeSetText(clipboard, newText);
		return null;
	}
}

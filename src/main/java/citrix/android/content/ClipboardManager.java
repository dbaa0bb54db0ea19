/*
 * Routes calls meant for a platform ClipboardManager through static wrappers, and every wrapper
 * takes the real manager as an untyped Object that it casts back before the platform call. For
 * getPrimaryClip, getPrimaryClipDescription, getText, hasPrimaryClip, hasText, setPrimaryClip and
 * setText, the public wrapper calls a private Advice method. The Advice method asks the clipboard
 * aspect's handler first, then either runs the matching Body method, which is the real call, or
 * returns the handler's value instead. The handler, the aspect and the global
 * HookSettings.disabled flag are shared static state, read afresh on each call. The listener
 * wrappers and clearPrimaryClip skip the handler and go straight to the platform.
 */
package citrix.android.content;

import android.content.ClipData;
import android.content.ClipDescription;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClipboardManager extends citrix.android.text.ClipboardManager {

    @InterceptMethod
    public static ClipData getPrimaryClip(Object obj) {
        // The manager fills both the first and third slots to match the advice's parameter list. A
        // null closure is enough because the advice calls the Body method directly instead of
        // proceeding through a closure.
        return (ClipData) getPrimaryClipAdvice(obj,
                ClipboardAspect.getAspect(),
                obj,
                null);
    }

    @InterceptMethod
    public static ClipDescription getPrimaryClipDescription(Object obj) {
        // The cast only succeeds if the handler's replacement value is a ClipDescription or null;
        // a value of any other type throws ClassCastException here.
        return (ClipDescription) getPrimaryClipDescriptionAdvice(obj,
                ClipboardAspect.getAspect(),
                obj,
                null);
    }

    /**
     * Body methods are the untouched platform calls; the cast throws if obj is not an
     * android.content.ClipboardManager.
     */
    private static final ClipDescription getPrimaryClipDescriptionBody(Object obj) {
        return ((android.content.ClipboardManager) obj).getPrimaryClipDescription();
    }

    private static final Object getPrimaryClipDescriptionAdvice(Object obj, ClipboardAspect a, Object ignore1, AroundClosure ignore2) {
        // With no handler registered, or with HookSettings.disabled set, result stays null and the
        // handler is never asked.
        PluginHook.HookResult result =
                (ClipboardAspect.getHandler() != null && !HookSettings.disabled ? ClipboardAspect.getHandler().getPrimaryClipDescription(obj) : null);
        // A null result, or one marked handled, lets the real call run; only a result with handled
        // false substitutes its value. Example: a handler returning handled false with value null
        // makes the caller see no description, even when the clipboard has one.
        if (result == null || result.handled) {
            return getPrimaryClipDescriptionBody(obj);
        } else {
            return result.value;
        }
    }

    private static final ClipData getPrimaryClipBody(Object obj) {
        return ((android.content.ClipboardManager) obj).getPrimaryClip();
    }
    /**
     * Makes the same decision as the description advice, but the substitute path also writes an
     * info log each time the handler's value replaces the platform clip.
     */
    private static final Object getPrimaryClipAdvice(Object obj, ClipboardAspect a, Object ignore1, AroundClosure ignore2) {
        PluginHook.HookResult result =
                (ClipboardAspect.getHandler() != null && !HookSettings.disabled ? ClipboardAspect.getHandler().getPrimaryClip(obj) : null);
        if (result == null || result.handled) {
            return getPrimaryClipBody(obj);
        } else {
        	LoggingAspect.logInfo("MDX-Clipboard", "returning result.object");
            return result.value;
        }
    }

    @InterceptMethod
    public static CharSequence getText(Object obj) {
        // A substituted value must be a CharSequence or null, or this cast throws.
        return (CharSequence) getTextAdvice(obj,
                ClipboardAspect.getAspect(),
                obj,
                null);
    }

    private static final CharSequence getTextBody(Object obj) {
        return ((android.content.ClipboardManager) obj).getText();
    }

    private static final Object getTextAdvice(Object obj, ClipboardAspect a, Object ignore1, AroundClosure ignore2) {
        PluginHook.HookResult result =
                (ClipboardAspect.getHandler() != null && !HookSettings.disabled ? ClipboardAspect.getHandler().getText(obj) : null);
        if (result == null || result.handled) {
            return getTextBody(obj);
        } else {
            return result.value;
        }
    }

    @InterceptMethod
    public static boolean hasPrimaryClip(Object obj) {
        // Conversions.booleanValue unboxes the advice's Object result: a Boolean from either
        // branch gives its value, and a null substitute from the handler reads as false.
        return Conversions.booleanValue(hasPrimaryClipAdvice(obj,
                ClipboardAspect.getAspect(),
                obj,
                null));
    }

    private static final boolean hasPrimaryClipBody(Object obj) {
        return ((android.content.ClipboardManager) obj).hasPrimaryClip();
    }

    private static final Object hasPrimaryClipAdvice(Object obj, ClipboardAspect a, Object ignore1, AroundClosure ignore2) {
        PluginHook.HookResult result =
                (ClipboardAspect.getHandler() != null && !HookSettings.disabled ? ClipboardAspect.getHandler().hasPrimaryClip(obj) : null);
        if (result == null || result.handled) {
            // The platform boolean is boxed so that both branches return an Object for the wrapper
            // to unbox.
            return Conversions.booleanObject(hasPrimaryClipBody(obj));
        } else {
            return result.value;
        }
    }

    @InterceptMethod
    public static boolean hasText(Object obj) {
        // As with hasPrimaryClip, a substituted value must be a Boolean or null, and null reads as
        // false.
        return Conversions.booleanValue(hasTextAdvice(obj,
                ClipboardAspect.getAspect(),
                obj,
                null));
    }

    private static final boolean hasTextBody(Object obj) {
        return ((android.content.ClipboardManager) obj).hasText();
    }

    private static final Object hasTextAdvice(Object obj, ClipboardAspect a, Object ignore1, AroundClosure ignore2) {
        PluginHook.HookResult result =
                (ClipboardAspect.getHandler() != null && !HookSettings.disabled ? ClipboardAspect.getHandler().hasText(obj) : null);
        if (result == null || result.handled) {
            return Conversions.booleanObject(hasTextBody(obj));
        } else {
            return result.value;
        }
    }

    @InterceptMethod
    public static void setPrimaryClip(Object obj, ClipData data) {
        // The clip goes into both the data and data1 slots, and the advice forwards data1, so both
        // must carry the same clip.
        setPrimaryClipAdvice(obj,
                data,
                ClipboardAspect.getAspect(),
                obj,
                data,
                null);
    }

    private static final void setPrimaryClipBody(Object obj, ClipData data) {
        ((android.content.ClipboardManager) obj).setPrimaryClip(data);
    }
    /**
     * The Object return only keeps the common advice shape, and the void wrapper drops it. When
     * the handler answers with handled false, the platform setPrimaryClip is skipped and the
     * caller gets no sign of it.
     */
    private static final Object setPrimaryClipAdvice(Object obj, ClipData data,
            ClipboardAspect a, Object ignore1, ClipData data1, AroundClosure ignore2) {
        PluginHook.HookResult result =
                (ClipboardAspect.getHandler() != null && !HookSettings.disabled ? ClipboardAspect.getHandler().setPrimaryClip(obj, data1) : null);
        if (result == null || result.handled) {
            setPrimaryClipBody(obj, data1);
            return null;
        } else {
            return result.value;
        }
    }

    @InterceptMethod
    public static void setText(Object obj, CharSequence seq) {
        // Like setPrimaryClip, the text is passed twice and the advice forwards the second copy,
        // seq1.
        setTextAdvice(obj,
                seq,
                ClipboardAspect.getAspect(),
                obj,
                seq,
                null);
    }

    private static final void setTextBody(Object obj, CharSequence seq) {
        ((android.content.ClipboardManager) obj).setText(seq);
    }

    private static final Object setTextAdvice(Object obj, CharSequence seq,
            ClipboardAspect a, Object ignore1, CharSequence seq1, AroundClosure ignore2) {
        PluginHook.HookResult result =
                (ClipboardAspect.getHandler() != null && !HookSettings.disabled ? ClipboardAspect.getHandler().setText(obj, seq1) : null);
        // A null or handled result writes the text to the platform clipboard. With handled false,
        // the clipboard is left as it was and the wrapper still returns normally.
        if (result == null || result.handled) {
            setTextBody(obj, seq1);
            return null;
        } else {
            return result.value;
        }
    }

    /**
     * This wrapper, clearPrimaryClip and removePrimaryClipChangedListener have no advice: they
     * forward directly whatever the handler or the disabled flag say.
     */
    @InterceptMethod
    public static void addPrimaryClipChangedListener(Object obj,
            android.content.ClipboardManager.OnPrimaryClipChangedListener listener) {
        ((android.content.ClipboardManager) obj).addPrimaryClipChangedListener(listener);
    }

    @InterceptMethod
    public static void clearPrimaryClip(Object obj) {
        ((android.content.ClipboardManager) obj).clearPrimaryClip();
    }

    @InterceptMethod
    public static void removePrimaryClipChangedListener(Object obj,
            android.content.ClipboardManager.OnPrimaryClipChangedListener listener) {
        ((android.content.ClipboardManager) obj).removePrimaryClipChangedListener(listener);
    }
}

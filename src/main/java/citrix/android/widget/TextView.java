package citrix.android.widget;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

/**
 * Static versions of android.widget.TextView calls: each takes the target object first, casts it to android.widget.TextView
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class TextView extends citrix.android.view.View {
    @InterceptMethod
    public static android.widget.TextView createObject(android.content.Context a0, android.util.AttributeSet a1, int a2, int a3) {
        return new android.widget.TextView(a0, a1, a2, a3);
    }

    @InterceptMethod
    public static android.widget.TextView createObject(android.content.Context a0, android.util.AttributeSet a1) {
        return new android.widget.TextView(a0, a1);
    }

    @InterceptMethod
    public static android.widget.TextView createObject(android.content.Context a0) {
        return new android.widget.TextView(a0);
    }

    @InterceptMethod
    public static android.widget.TextView createObject(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        return new android.widget.TextView(a0, a1, a2);
    }

    @InterceptMethod
    public static void setCustomSelectionActionModeCallback(Object target, android.view.ActionMode.Callback a0) {
        // The clipboard hook may veto a custom selection callback (it could copy text past the policy).
        PluginHook.HookResult result = null;
        if (ClipboardAspect.getHandler() != null && !HookSettings.disabled) {
            result = ClipboardAspect.getHandler().setCustomSelectionCallback(target, a0);
        }
        if (result != null && !result.handled) {
            return;
        }
        ((android.widget.TextView) target).setCustomSelectionActionModeCallback(a0);
    }
}

package citrix.android.view;

import citrix.InterceptMethod;
import citrix.android.content.ContextWrapper;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.runtime.internal.AroundClosure;

public class ContextThemeWrapper extends ContextWrapper {

    @InterceptMethod
    public static java.lang.Object getSystemService(final java.lang.Object che, final java.lang.String string) {
        // The receiver and name are passed twice because the advice takes both the original
        // arguments and a second copy, which is the one it uses; the closure slot is null.
        return getSystemService_secureAdvice(che, string, ClipboardAspect.aspectOf(), che, string, null);
    }

    private static final java.lang.Object getSystemService_proceed(java.lang.Object che, java.lang.String string) {
        return ((android.view.ContextThemeWrapper) che).getSystemService(string);
    }

    private static final java.lang.Object getSystemService_secureAdvice(final java.lang.Object che, final java.lang.String string, final ClipboardAspect aspect, java.lang.Object che2, java.lang.String string2, final AroundClosure closure) {
        java.lang.Object ret = null;
        // The real service is fetched first so the handler can inspect it; when the handler does
        // not substitute a value, the service is fetched a second time in the branch below.
        java.lang.Object obj = getSystemService_proceed(che2, string2);
        PluginHook.HookResult hookRes = null;

        if ((ClipboardAspect.getHandler() != null) && !HookSettings.disabled)
            hookRes = ClipboardAspect.getHandler().getSystemService(che2, string2, obj);

        // A null result (no handler, or HookSettings.disabled set) or one marked handled both fall
        // through to the real lookup; only an unhandled result replaces it, e.g. handled=false
        // with value V makes getSystemService return V.
        if (hookRes == null || hookRes.handled)
            ret = getSystemService_proceed(che2, string2);
        else
            ret = hookRes.value;
        return ret;
    }

    @InterceptMethod
    public static void applyOverrideConfiguration(final java.lang.Object che, final android.content.res.Configuration configuration) {
        ((android.view.ContextThemeWrapper) che).applyOverrideConfiguration(configuration);
    }

    @InterceptMethod
    public static android.view.ContextThemeWrapper createObject() {
        return new android.view.ContextThemeWrapper();
    }

    @InterceptMethod
    public static android.view.ContextThemeWrapper createObject(final android.content.Context context, final int i) {
        return new android.view.ContextThemeWrapper(context, i);
    }

    @InterceptMethod
    public static android.view.ContextThemeWrapper createObject(final android.content.Context context, final android.content.res.Resources.Theme theme) {
        return new android.view.ContextThemeWrapper(context, theme);
    }

    @InterceptMethod
    public static android.content.res.AssetManager getAssets(final java.lang.Object che) {
        return ((android.view.ContextThemeWrapper) che).getAssets();
    }

    @InterceptMethod
    public static android.content.res.Resources getResources(final java.lang.Object che) {
        return ((android.view.ContextThemeWrapper) che).getResources();
    }

    @InterceptMethod
    public static android.content.res.Resources.Theme getTheme(final java.lang.Object che) {
        return ((android.view.ContextThemeWrapper) che).getTheme();
    }

    @InterceptMethod
    public static void setTheme(final java.lang.Object che, final int i) {
        ((android.view.ContextThemeWrapper) che).setTheme(i);
    }

}

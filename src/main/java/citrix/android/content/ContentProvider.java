/*
 * Wraps ContentProvider.getContext so that a provider whose context is an instance of one proxy
 * class, looked up by name, hands back the application context stored in HookSettings instead. Any
 * other context is returned unchanged.
 */
package citrix.android.content;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import org.aspectj.runtime.internal.AroundClosure;

public class ContentProvider {
    @InterceptMethod
    public static final android.content.Context getContext(Object obj) {
        return (android.content.Context) getContextAdvice(obj,
                                          ApplicationAspect.getAspect(),
                                          null);
    }
    
    private static final android.content.Context getContextBody(Object obj) {
        return ((android.content.ContentProvider) obj).getContext();
    }
    
    private static final Object getContextAdvice(Object obj,
                                                 ApplicationAspect a,
                                                 AroundClosure ignore) {
        // The real context is fetched first, so it is the fallback whenever the swap does not
        // apply.
        Object result = getContextBody(obj);
        try {
            // The class is resolved by name on every call. If loading fails, the exception is
            // swallowed and the platform context is returned as is; the swap also needs appContext
            // to be non-null.
            Class<?> ctxProxyAppClass = Class.forName("com.pelvaro.MAM.Android.ManagedApp.CtxProxyApp");
            if (ctxProxyAppClass.isInstance(result) && HookSettings.appContext != null) {
                result = HookSettings.appContext;
            }
        } catch (Exception e) {
        }
        return result;
    }
}

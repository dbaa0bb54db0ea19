package citrix.android.app;

import citrix.InterceptMethod;
import citrix.android.content.ContextWrapper;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import org.aspectj.runtime.internal.AroundClosure;

public class Service extends ContextWrapper {
    /**
     * These have the same numbers as the platform Service's START_* and STOP_FOREGROUND_*
     * constants; START_CONTINUATION_MASK, 15, covers the low four bits, which hold
     * START_STICKY_COMPATIBILITY through START_REDELIVER_INTENT (0 to 3).
     */
    public static final int START_CONTINUATION_MASK = 15;
    public static final int START_FLAG_REDELIVERY = 1;
    public static final int START_FLAG_RETRY = 2;
    public static final int START_NOT_STICKY = 2;
    public static final int START_REDELIVER_INTENT = 3;
    public static final int START_STICKY = 1;
    public static final int START_STICKY_COMPATIBILITY = 0;
    public static final int STOP_FOREGROUND_DETACH = 2;
    public static final int STOP_FOREGROUND_REMOVE = 1;

    @InterceptMethod
    public static final android.app.Application getApplication(Object $this) {
        return (android.app.Application) getApplicationAdvice($this, ApplicationAspect.getAspect(), null);
    }

    private static final Object getApplicationAdvice(Object appContext, ApplicationAspect aspect, AroundClosure ajc$aroundClosure) {
        // a proxy application, when installed, replaces the real one
        Object proxyApplication = HookSettings.proxyApplication;
        if (proxyApplication != null) {
            return proxyApplication;
        }
        // Reached only with no proxy; the log line reads the class of the result directly.
        android.app.Application proxyApplicationObject = getApplicationBody(appContext);
        LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplication returning proxy object = " + proxyApplicationObject.getClass().getCanonicalName());
        return proxyApplicationObject;
    }

    private static final android.app.Application getApplicationBody(Object $this) {
        return ((android.app.Service) $this).getApplication();
    }
}

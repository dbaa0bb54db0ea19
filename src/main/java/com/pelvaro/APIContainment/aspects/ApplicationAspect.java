package com.pelvaro.APIContainment.aspects;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

/**
 * Aspect bound to the application-related calls (getApplication, getApplicationContext): the
 * wrappers' advice replaces the platform's application with HookSettings.proxyApplication and its
 * contexts with the proxy contexts when they are set.
 */
@Aspect
public class ApplicationAspect {
    public static ApplicationAspect instance;
    private static Throwable initError;

    public static ApplicationAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_ApplicationAspect", initError);
        }
        return instance;
    }

    public static ApplicationAspect aspectOf() {
        return getAspect();
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    static {
        try {
            instance = new ApplicationAspect();
        } catch (Throwable exception) {
            initError = exception;
        }
    }
}

/*
 * Wraps one reflective method call (its target, method and arguments) to run later; execute
 * returns the method's result, or logs and returns null when the call is refused or throws.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/** A media player call held back while its encrypted source is decrypted, run later as made. */
public class QueuedCall {

    private final Object target;
    private final Method method;
    private final Object[] args;

    public QueuedCall(Object target, Method method, Object[] args) {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    public String getMethodName() {
        return method.getName();
    }

    public Object[] getArgs() {
        return args;
    }

    public Object execute() {
        try {
            // Lets the call reach a method that is not public.
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logging.getPlugin().Error("MDX-MediaMonitor", "Queued call " + method.getName() + " failed", e);
            // A void method also yields null from invoke, so a null result alone does not show a
            // failure.
            return null;
        }
    }

    @Override
    public String toString() {
        return method.getName() + Arrays.toString(args);
    }
}

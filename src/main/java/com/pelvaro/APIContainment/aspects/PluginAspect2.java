/*
 * An AspectJ aspect, one instance per type inside the citrix package that carries the plugin
 * annotation, that holds a single PluginHook handler for that type. The handler is created lazily
 * by loadPlugin, which instantiates the named class by reflection. getHandler, setHandler and
 * loadPlugin all synchronize on the same lock, so the null check, the creation and the publication
 * of the handler happen under one monitor. The helper methods pull the reflective Method or the
 * annotation out of an AspectJ join point signature.
 */
package com.pelvaro.APIContainment.aspects;

import citrix.CtxPluginAnnotation;

import com.pelvaro.mdx.hooks.PluginHook;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.CFlowCounter;

/**
 * pertypewithin makes AspectJ create a separate aspect instance, and so a separate handler and
 * lock, for each matching type.
 */
@Aspect("pertypewithin((@citrix.CtxPluginAnnotation citrix..*))")
public class PluginAspect2 {

    public static CFlowCounter cflowCounter = new CFlowCounter();

    /**
     * Set only through create; instances made by the default constructor leave it null.
     */
    private transient String pluginName;

    public Object target;

    /**
     * Guards handler; loadPlugin calls setHandler while already holding it, which works because
     * Java monitors are reentrant.
     */
    public Object lock = new Object();

    public PluginHook handler = null;

    public static PluginAspect2 create(String targetName) {
        PluginAspect2 aspect = new PluginAspect2();
        aspect.pluginName = targetName;
        return aspect;
    }

    public PluginHook getHandler(String name) {
        synchronized(lock) {
         return handler;
        }
    }

    public void setHandler(String name, PluginHook handler1) {
        synchronized (lock) {
            this.handler = handler1;
        }

    }

    /**
     * Returns null for signatures that are not method signatures, such as constructor or field
     * join points.
     */
    public Method getMethod(Signature signature) {
        if (signature instanceof MethodSignature) {
            MethodSignature methodSignature = (MethodSignature)signature;
            return methodSignature.getMethod();
        }
        return null;
    }


    /**
     * Reads the annotation from the declaring type, not from the method; the result is null when
     * that type is not annotated.
     */
    public CtxPluginAnnotation getAnnotation(Signature signature) {
        Class declaringType = signature.getDeclaringType();
        Annotation ann = declaringType.getAnnotation(CtxPluginAnnotation.class);
        return (CtxPluginAnnotation)ann;
    }

    public void loadPlugin(String className, final CtxPluginAnnotation ctxPluginAnnotation) {
        // This check is inside the lock, so only one thread loads an instance.
        synchronized (lock) {
        if (handler == null) {
            LoggingAspect.logDetail("MDX-StubPlugin", "Initialization");
            try {
                Class<?> hookClass = Class.forName(className);
                // Needs an accessible no-argument constructor; a class that is not a PluginHook
                // fails on the cast below, and every such failure is only printed, so handler
                // stays null and a later call tries again.
                Object instance1 = hookClass.newInstance();
                PluginHook h1 = (PluginHook)instance1;
                setHandler(className, h1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
    }

}

/*
 * Builds proxy instances of a class by configuring a ProxyBuilder through ProxyBuilderBridge, with
 * subclasses supplying the InvocationHandler. getProxy caches the configured builder per class in
 * one static map shared by all subclasses, and calls build on it for every request.
 */
package com.pelvaro.mdx.dex;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.util.HashMap;
import java.util.Map;

public abstract class ProxyFactory {
    private static Map<Class, Object> proxyCache = new HashMap();

    protected abstract InvocationHandler createHandler();

    /**
     * The interfaces array is used as the constructor's parameter types, and each value is a
     * placeholder. Numeric primitives get zero, boolean gets false and char gets 'a'; a type the
     * context is an instance of gets the context, and anything else gets null. For example,
     * {Context.class, int.class} gives {context, 0}.
     */
    private Object buildProxy(Class<?>[] interfaces, Context context, Class<?> clz) {
        Object proxy = ProxyBuilderBridge.forClass(clz);
        ProxyBuilderBridge.setDexCache(proxy, MdxClassLoaders.getCacheDir(context));
        ProxyBuilderBridge.setHandler(proxy, createHandler());
        ProxyBuilderBridge.setParentClassLoader(proxy, MdxClassLoaders.getAppClassLoader());
        ProxyBuilderBridge.setConstructorArgTypes(proxy, interfaces);
        Object[] ca = new Object[interfaces.length];
        int i = 0;
        for (Class c : interfaces) {
            if (c.isPrimitive()) {
                if (c == int.class) {
                    ca[i] = new Integer(0);
                } else if (c == byte.class) {
                    ca[i] = new Byte((byte) 0);
                } else if (c == char.class) {
                    ca[i] = new Character('a');
                } else if (c == float.class) {
                    ca[i] = new Float((float) 0);
                } else if (c == boolean.class) {
                    ca[i] = new Boolean(false);
                } else if (c == long.class) {
                    ca[i] = new Long(0);
                } else if (c == short.class) {
                    ca[i] = new Short((short) 0);
                } else if (c == double.class) {
                    ca[i] = new Double(0);
                }
            } else if (c != null && c.isInstance(context)) {
                ca[i] = context;
            } else {
                ca[i] = null;
            }
            i++;
        }
        ProxyBuilderBridge.setConstructorArgValues(proxy, ca);
        return proxy;
    }

    public Object getProxy(Class<?>[] interfaces, Context context, Class<?> clz) {
        Object proxy = null;
        // A cached builder keeps the handler, context and argument types from its first request,
        // so later calls with the same clz ignore their own interfaces and context.
        if (proxyCache.containsKey(clz)) {
            proxy = proxyCache.get(clz);
        } else {
            proxy = buildProxy(interfaces, context, clz);
            proxyCache.put(clz, proxy);
        }
        try {
            return ProxyBuilderBridge.build(proxy);
        } catch (Exception e) {
            Log.e("DexMaker", "Exception caught!", e);
        }
        return null;
    }
}

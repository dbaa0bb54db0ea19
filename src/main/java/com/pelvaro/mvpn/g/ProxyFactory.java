/*
 * Configures a dexmaker proxy builder for a class, caching the generated dex in the app's cache
 * directory and sending intercepted calls to the given handler. When the class's first declared
 * constructor takes parameters, placeholder arguments are built so the proxy can be constructed
 * without real values. The builder is returned unbuilt, so the caller is the one that builds it.
 */
package com.pelvaro.mvpn.g;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyFactory {

    public static com.android.dx.stock.ProxyBuilder<?> createProxy(Context context, Class<?> baseClass,
            InvocationHandler handler, Method[] ignoredMethods) {
        com.android.dx.stock.ProxyBuilder<?> f = com.android.dx.stock.ProxyBuilder.forClass(baseClass)
                .dexCache(citrix.android.content.Context.getCacheDir(context))
                .handler(handler);

        // Only the first declared constructor is used, and setAccessible lets it be invoked even
        // when it is private.
        final Constructor<?> constructor = baseClass.getDeclaredConstructors()[0];
        constructor.setAccessible(true);

        final Class<?>[] parameterTypes = constructor.getParameterTypes();
        
        // A constructor with no parameters needs no argument types or values, so the builder keeps
        // its defaults.
        if (parameterTypes != null && parameterTypes.length > 0) {
            Object[] args = buildDefaultArgs(context, parameterTypes);
            f.constructorArgTypes(parameterTypes).constructorArgValues(args);
        }
        // The method array is passed to onlyMethods as given, which limits the methods the proxy
        // overrides.
        f.onlyMethods(ignoredMethods);
        return f;
    }
    
    /**
     * Returns one placeholder per parameter: zero or false for numeric and boolean primitives, 'a'
     * for char, the context for any type the context is an instance of, and null otherwise. For
     * example, (Context, int, String) yields {context, 0, null}.
     */
    private static Object[] buildDefaultArgs(Context context, Class<?>[] parameters) {
        Object[] args = new Object[ parameters.length ];
        
        for (int i = 0; i < parameters.length; i++) {
            Class<?> pc = parameters[i];
            
            if ( pc.isPrimitive() ) {
                if ( pc == int.class ) {
                    args[i] = new Integer(0);
                    
                } else if ( pc == byte.class ) {
                    args[i] = new Byte((byte) 0);
                    
                } else if ( pc == char.class ) {
                    args[i] = new Character((char)97);  // 'a'
                    
                } else if ( pc == float.class ) {
                    args[i] = new Float(0);
                    
                } else if ( pc == boolean.class ) {
                    args[i] = new Boolean(false);
                    
                } else if ( pc == long.class ) {
                    args[i] = new Long(0);
                    
                } else if ( pc == short.class ) {
                    args[i] = new Short((short) 0);
                    
                } else if ( pc == double.class ) {
                    args[i] = new Double(0);
                    
                } 
                
            } else if ( pc != null && pc.isInstance(context) ) {
                // context is not a primitive type, do we have this argument type?
                
                args[i] = context;
                
            } else {
                args[i] = null;
            }
        }
        
        return args;
    }
    
}

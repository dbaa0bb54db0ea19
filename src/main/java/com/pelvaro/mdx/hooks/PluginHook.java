/*
 * Base type for all operation hooks. Subclasses implement the five-slot invoke, and the
 * convenience overload fills method and result with null. Instances are created reflectively from
 * a class name, and HookResult carries an outcome back to the wrapper methods.
 */
package com.pelvaro.mdx.hooks;

import java.lang.reflect.Method;

public abstract class PluginHook {

        /**
         * Fields are public and mutable; the no-argument constructor leaves handled and bypassed
         * false and the rest null.
         */
        public static class HookResult {
                public boolean handled = false;
                public Object value = null;
                public Object[] arguments = null;
                public boolean bypassed = false;
                public Exception error = null;

                public HookResult(boolean handled, Object value) {
                    this.handled = handled;
                    this.value = value;
                }

                public HookResult(boolean handled, Object value, Object[] arguments) {
                    this.handled = handled;
                    this.value = value;
                    this.arguments = arguments;
                }

                public HookResult() {

                }

        }




        /**
         * Loads the named class and calls its no-argument constructor. It returns null for a null
         * name, or for a class that is missing, not instantiable, inaccessible or not a
         * PluginHook. The method is synchronized on the PluginHook class, so concurrent lookups
         * run one at a time.
         */
        public static synchronized PluginHook getInstance(String instanceName) {
            PluginHook instance = null;
            if (instanceName != null) {
                try {
                    Class<?> c = Class.forName(instanceName);
                    instance = (PluginHook)c.newInstance();
                } catch (ClassNotFoundException ex) {
                } catch (InstantiationException ex) {
                } catch (IllegalAccessException ex) {
                } catch (ClassCastException ex) {
                }
            }
            return instance;
        }

        public abstract Object invoke(Enum<?> op, Object obj, Method method, Object[] arguments, Object result);

        public Object invoke(Enum<?> op, Object obj, Object[] args) {
            return invoke(op, obj, null, args, null);
        }
}

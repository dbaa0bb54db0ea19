package com.pelvaro.mdx.networking;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An InvocationHandler implementation which calls a series of delegate objects. The methods of
 * {@link Object} are answered by identity based implementations.
 */
public class DelegatingInvocationHandler implements InvocationHandler {

    /**
     * Array of Class instances which determine which of the argument objects to call for each of
     * the methods in the managed interface.
     */
    private Class[] types;

    /** Array containing the actual objects to dispatch calls to. */
    private Object[] argValues;

    /**
     * Constructor for the DelegatingInvocationHandler type.
     *
     * @param argTypes array of Class instances, which must correspond exactly to the arg values
     *         passed to the constructor
     * @param argValues array containing the target objects for this instance, in the same order as
     *         the argTypes
     */
    public DelegatingInvocationHandler(Class[] argTypes, Object[] argValues) {
        // The arrays are copied so the caller cannot later change the dispatch targets.
        super();

        // A null array makes clone throw a NullPointerException.
        this.types = (Class[]) argTypes.clone();
        this.argValues = (Object[]) argValues.clone();
    }

    /**
     * A hook called by the "catch all" code.
     *
     * @param proxy the proxy instance whose method was called
     * @param method the method that was ultimately called
     * @param args the arguments to the method call
     *
     * @returns whatever the invocation of <code>method</code> on <code>proxy</code> with
     *          <code>args</code> is supposed to return
     *
     * @throws Throwable forwarded to caller of <code>method</code>
     *
     * @exception InternalError unconditionally; it is very unusual for a call to this method to
     *             succeed
     */
    protected Object handleUnexpected(Object proxy, Method method, Object[] args) throws Throwable {
        // Reached when no delegate type is assignable to the method's declaring interface.
        throw new InternalError("unexpected method dispatched: " + method);
    }

    /**
     * Obtain a string representation of the given <code>Object</code>, that is, the string which
     * <code>Object.toString()</code> would return if it hadn't been overridden.
     *
     * @param o the object to describe
     *
     * @return the description
     */
    protected String describeObject(Object o) {
        // Calls o.hashCode(). When o is the proxy, that goes back through invoke to identityHash.
        return o.getClass().getName() + "@" + Integer.toHexString(o.hashCode());
    }

    /**
     * Dispatch method calls either to the identity based implementations (for the
     * <code>Object</code> methods) or to the first delegate whose type declares the method (for
     * methods defined in the interface provided at instance construction time).
     *
     * @param proxy the proxy for which the method has been called
     * @param method the method that has been called
     * @param args the arguments for the method call
     *
     * @return object corresponding to that which would be returned by calling the method on the
     *          supplied object directly
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Class declaringClass = method.getDeclaringClass();

        // Object methods never reach the delegates, so equality and hashing stay identity-based
        // for the proxy.
        if (declaringClass == Object.class) {
            if (method.getName().equals("hashCode")) {
                return identityHash(proxy);
            } else if (method.getName().equals("equals")) {
                return identityEquals(proxy, args[0]);
            } else if (method.getName().equals("toString")) {
                return describeObject(proxy);
            } else {
                throw new InternalError("unexpected Object method dispatched: " + method);
            }
        } else {
            // Order matters: the first matching entry in types wins when several delegates declare
            // the method.
            for (int i = 0; i < types.length; i++) {
                if (declaringClass.isAssignableFrom(types[i])) {
                    try {
                        return method.invoke(argValues[i], args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the exception so callers see the delegate's exception, not the
                        // reflection wrapper.
                        throw e.getTargetException();
                    }
                }
            }
        }

        return handleUnexpected(proxy, method, args);
    }

    /**
     * Default implementation of <code>hashCode()</code>.
     *
     * @param proxy the proxy whose hashcode was called
     *
     * @return the hashcode that would be returned if <code>proxy.hashCode()</code> hadn't been
     *          overridden
     */
    protected Integer identityHash(Object proxy) {
        return new Integer(System.identityHashCode(proxy));
    }

    /**
     * Default implementation of <code>equals()</code>.
     *
     * @param proxy the proxy whose equals method was called
     * @param other the supposedly equal other object
     *
     * @return Boolean.TRUE if <code>other == proxy</code>, Boolean.FALSE otherwise.
     */
    protected Boolean identityEquals(Object proxy, Object other) {
        return proxy == other ? Boolean.TRUE : Boolean.FALSE;
    }
}

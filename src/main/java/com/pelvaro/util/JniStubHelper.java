/*
 * Makes the real call behind a generated wrapper. Every public entry point hands its nine arrays
 * to call and differs only in how it casts the result. call walks the stack to find the wrapper
 * and resolves the wrapped class from it. It then picks a constructor, or a static method on that
 * class or a superclass, whose parameters fit the wrapper's. Finally it rebuilds the argument list
 * from the arrays and invokes the member reflectively. The member's own exceptions reach the
 * caller unwrapped.
 */
package com.pelvaro.util;

import citrix.InterceptMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The bridge the beltaNix wrappers' bodies call to make the platform call they stand in for. The
 * call is named by the calling wrapper: the nearest method on the stack that is marked
 * {@link InterceptMethod}, in a class under "beltaNix.", gives the wrapped class (its own name
 * without that prefix), the member (createObject stands for a constructor) and the parameter
 * types. The arguments come in the arrays by kind, each array in parameter order. The entry points
 * differ only in the kind of value they hand back.
 */
public final class JniStubHelper {

    private static final String PREFIX = "beltaNix.";

    /**
     * RETAIN_CLASS_REFERENCE is needed because call and interceptMethodOf use getDeclaringClass on
     * frames, which throws UnsupportedOperationException without it.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private JniStubHelper() {
    }

    /**
     * Unboxing casts like this one throw ClassCastException when the member returns another type.
     * They throw NullPointerException when it returns null, as a void member does.
     */
    public static boolean a(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return (Boolean) call(l, z, b, c, s, i, j, f, d);
    }

    public static byte b(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return (Byte) call(l, z, b, c, s, i, j, f, d);
    }

    public static Object d(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return call(l, z, b, c, s, i, j, f, d);
    }

    public static int g(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return (Integer) call(l, z, b, c, s, i, j, f, d);
    }

    public static long h(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return (Long) call(l, z, b, c, s, i, j, f, d);
    }

    public static Object i(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return call(l, z, b, c, s, i, j, f, d);
    }

    public static void k(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        call(l, z, b, c, s, i, j, f, d);
    }

    /**
     * The named entry points behave exactly like a, g, d or k with the same return type; only the
     * name differs.
     */
    public static boolean callBooleanMethod(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return (Boolean) call(l, z, b, c, s, i, j, f, d);
    }

    public static Object callObjectMethod(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return call(l, z, b, c, s, i, j, f, d);
    }

    public static void callVoidMethod(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        call(l, z, b, c, s, i, j, f, d);
    }

    public static Object invokeConstructor(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return call(l, z, b, c, s, i, j, f, d);
    }

    public static Object invokeObject(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return call(l, z, b, c, s, i, j, f, d);
    }

    public static Object invokeObjectMethod(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return call(l, z, b, c, s, i, j, f, d);
    }

    public static void invokeVoid(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        call(l, z, b, c, s, i, j, f, d);
    }

    public static void invokeVoidMethod(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        call(l, z, b, c, s, i, j, f, d);
    }

    public static Object newObject(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        return call(l, z, b, c, s, i, j, f, d);
    }

    private static Object call(Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        // Frames are walked innermost first, so the wrapper nearest this call wins. Frames of
        // beltaNix classes that lack the annotation are passed over.
        Method wrapper = WALKER.walk(frames -> frames
                .filter(frame -> frame.getDeclaringClass().getName().startsWith(PREFIX))
                .map(JniStubHelper::interceptMethodOf)
                .filter(m -> m != null)
                .findFirst())
                .orElseThrow(() -> new IllegalStateException("No beltaNix wrapper method calls the stub"));
        Class<?>[] types = wrapper.getParameterTypes();
        try {
            // The wrapped class is loaded with initialization on, through the wrapper's own class
            // loader. Example: a wrapper class beltaNix.android.app.Activity resolves to
            // android.app.Activity.
            Class<?> wrapped = Class.forName(wrapper.getDeclaringClass().getName().substring(PREFIX.length()),
                    true, wrapper.getDeclaringClass().getClassLoader());
            if ("createObject".equals(wrapper.getName())) {
                Constructor<?> constructor = (Constructor<?>) find(wrapped.getDeclaredConstructors(), types);
                constructor.setAccessible(true);
                return constructor.newInstance(arguments(types, l, z, b, c, s, i, j, f, d));
            }
            Method method = null;
            // The search climbs superclasses and stops at the first class that declares a fitting
            // method, so inherited static methods are found. Interfaces are not searched.
            for (Class<?> k = wrapped; k != null && method == null; k = k.getSuperclass()) {
                method = (Method) find(named(k.getDeclaredMethods(), wrapper.getName()), types);
            }
            if (method == null || !Modifier.isStatic(method.getModifiers())) {
                // An instance call: its receiver is the wrapper's own first argument, which the
                // bodies do not put in the arrays.
                throw new UnsupportedOperationException("The receiver of " + wrapped.getName() + "."
                        + wrapper.getName() + " is not handed to the stub");
            }
            method.setAccessible(true);
            // A null receiver works here because the check above let through only static methods.
            return method.invoke(null, arguments(types, l, z, b, c, s, i, j, f, d));
        } catch (InvocationTargetException e) {
            // rethrow itself throws, so this outer throw never runs. It only satisfies the
            // compiler's flow analysis, while checked causes pass through without being wrapped.
            throw JniStubHelper.<RuntimeException>rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            // Lookup and access failures, such as a missing class or an inaccessible member,
            // surface as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** The values for parameters of the given types, each taken in turn from the array of its kind. */
    private static Object[] arguments(Class<?>[] types, Object[] l, boolean[] z, byte[] b, char[] c, short[] s, int[] i, long[] j, float[] f, double[] d) {
        // Each array keeps its own cursor, and every reference type draws from l. Example:
        // parameters (String, int, Object, int) take l[0], i[0], l[1], i[1]. Too few values of a
        // kind throws ArrayIndexOutOfBoundsException.
        Object[] args = new Object[types.length];
        int li = 0, zi = 0, bi = 0, ci = 0, si = 0, ii = 0, ji = 0, fi = 0, di = 0;
        for (int n = 0; n < types.length; n++) {
            Class<?> t = types[n];
            args[n] = t == boolean.class ? z[zi++] : t == byte.class ? b[bi++] : t == char.class ? c[ci++]
                    : t == short.class ? s[si++] : t == int.class ? i[ii++] : t == long.class ? j[ji++]
                    : t == float.class ? f[fi++] : t == double.class ? d[di++] : l[li++];
        }
        return args;
    }

    /**
     * Looks up the frame's method by name and by the parameter types of its MethodType.
     * Constructor and initializer frames have no such Method, so the lookup fails and gives null.
     */
    private static Method interceptMethodOf(StackWalker.StackFrame frame) {
        try {
            Method m = frame.getDeclaringClass().getDeclaredMethod(frame.getMethodName(),
                    frame.getMethodType().parameterArray());
            return m.isAnnotationPresent(InterceptMethod.class) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Method[] named(Method[] methods, String name) {
        return java.util.Arrays.stream(methods).filter(m -> m.getName().equals(name)).toArray(Method[]::new);
    }

    /** The member whose parameters take values of the given types, in order. */
    private static Executable find(Executable[] candidates, Class<?>[] types) {
        for (Executable e : candidates) {
            Class<?>[] p = e.getParameterTypes();
            if (p.length != types.length) {
                continue;
            }
            boolean fits = true;
            for (int n = 0; n < p.length && fits; n++) {
                fits = p[n] == types[n] || (!p[n].isPrimitive() && !types[n].isPrimitive()
                        && (p[n].isAssignableFrom(types[n]) || types[n] == Object.class));
            }
            if (fits) {
                return e;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

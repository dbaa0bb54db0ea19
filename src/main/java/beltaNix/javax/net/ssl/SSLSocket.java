/*
 * Static replacements for javax.net.ssl.SSLSocket instance methods, each taking the socket as its
 * first Object argument. startHandshake is the only one routed through NetworkAspect: it builds a
 * join point from the static part prepared by preClinit. startHandshakeWithAspect then logs and,
 * when a handler exists and HookSettings.disabled is false, passes the socket to ensureAllowed and
 * the handler's onNetworkAccess before the handshake call. Every other method calls JniStubHelper
 * directly, with any boolean argument in the boolean array and any object argument in the object
 * array. The socket itself is left out, and the helper used is a for boolean results, i for object
 * results and k when nothing is returned.
 */
package beltaNix.javax.net.ssl;

import citrix.InterceptMethod;

import beltaNix.java.net.Socket;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.util.JniStubHelper;

import javax.net.ssl.HandshakeCompletedListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class SSLSocket extends Socket {

    /**
     * Static part for startHandshake; set once by preClinit when the class initializes and shared
     * by every call.
     */
    private static JoinPoint.StaticPart tjp0;

    static {
        // Runs before any static method here, so tjp0 is already set when startHandshake passes it
        // to Factory.makeJP.
        preClinit();
    }

    /**
     * The join point's argument array is {javaxNetSSL}, so the gate reads the socket from index 0;
     * both join point slots of startHandshakeWithAspect get this same object and the closure is
     * null.
     */
    @InterceptMethod
    public static void startHandshake(Object javaxNetSSL) throws java.io.IOException {
        JoinPoint tjp0_local = Factory.makeJP(tjp0, null, null, javaxNetSSL);
        SSLSocket.startHandshakeWithAspect(javaxNetSSL, tjp0_local, NetworkAspect.getAspect(),
                null, tjp0_local);
    }

    /**
     * Nothing is packed: all nine arrays are empty, and neither target nor tjp0 is passed on.
     */
    private static final void startHandshakeNative(Object target, JoinPoint tjp0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);
    }

    /**
     * Unlike the socket factory gates, this one checks the socket object itself rather than a
     * host, and it calls onNetworkAccess instead of hookHost.
     */
    @SuppressWarnings("unchecked")
    private static final void startHandshakeWithAspect(Object _this, JoinPoint tjp0,
            NetworkAspect a, AroundClosure c, JoinPoint tjp1) {
        // Any Throwable, including an IOException from the handshake call, leaves through rethrow
        // unchanged, so the IOException declared by startHandshake can still reach its caller.
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "sslNetworkOp");

            Object socket = null;
            Object[] args = tjp1.getArgs();

            // The length test guards index 0; the array built by startHandshake has one element,
            // so socket is the object passed to startHandshake.
            if (args.length > 0) {
                socket = args[0];
            }

            if ((NetworkAspect.getHandler() != null) && (!HookSettings.disabled)) {
                // If ensureAllowed throws, onNetworkAccess and the handshake call are both
                // skipped.
                NetworkAspect.ensureAllowed(socket);
                NetworkAspect.getHandler().onNetworkAccess(socket);
            }

            // Reached when there is no handler, hooks are disabled, or both checks returned
            // normally.
            startHandshakeNative(_this, tjp0);

        } catch (Throwable ex) {
            // rethrow throws by itself and never returns; the throw keyword only marks the end of
            // the path for the compiler.
            throw rethrow(ex);
        }
    }

    /**
     * Only the listener is packed, in i_params[0]; the socket param0 is not, and no join point or
     * policy check is involved.
     */
    @InterceptMethod
    public static void addHandshakeCompletedListener(Object param0,
            HandshakeCompletedListener param1) {
        Object[] i_params = new Object[1];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        i_params[0] = (java.lang.Object) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);

    }


    /**
     * Boolean getters follow one pattern: all nine arrays empty, the socket left out, and the
     * result of JniStubHelper.a cast to boolean, with no NetworkAspect check.
     */
    @InterceptMethod
    public static boolean getEnableSessionCreation(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (boolean) JniStubHelper.a(i_params, z_params, b_params, c_params, s_params,
                i_params1, l_params, f_params, d_params);


    }


    /**
     * Object-returning getters use JniStubHelper.i instead; here the result is cast to String[],
     * so a value of another type throws ClassCastException.
     */
    @InterceptMethod
    public static java.lang.String[] getEnabledCipherSuites(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (java.lang.String[]) JniStubHelper.i(i_params, z_params, b_params, c_params,
                s_params, i_params1, l_params, f_params, d_params);


    }


    /**
     * Passes the same empty arrays as getEnabledCipherSuites and returns the result as String[].
     */
    @InterceptMethod
    public static java.lang.String[] getEnabledProtocols(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (java.lang.String[]) JniStubHelper.i(i_params, z_params, b_params, c_params,
                s_params, i_params1, l_params, f_params, d_params);


    }


    /**
     * Result cast to SSLSession; a null result passes the cast and is returned as null.
     */
    @InterceptMethod
    public static javax.net.ssl.SSLSession getHandshakeSession(Object param0) {
            Object[] i_params = new Object[0];
            boolean[] z_params = new boolean[0];
            byte[] b_params = new byte[0];
            char[] c_params = new char[0];
            short[] s_params = new short[0];
            int[] i_params1 = new int[0];
            long[] l_params = new long[0];
            float[] f_params = new float[0];
            double[] d_params = new double[0];
            return (javax.net.ssl.SSLSession) JniStubHelper.i(i_params, z_params, b_params, c_params,
                        s_params, i_params1, l_params, f_params, d_params);


    }


    /**
     * No argument is packed, since the socket is the only one; the boolean comes from
     * JniStubHelper.a.
     */
    @InterceptMethod
    public static boolean getNeedClientAuth(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (boolean) JniStubHelper.a(i_params, z_params, b_params, c_params, s_params, i_params1,
                    l_params, f_params, d_params);


    }


    /**
     * Result cast to SSLParameters; the method adds no logging or check of its own.
     */
    @InterceptMethod
    public static javax.net.ssl.SSLParameters getSSLParameters(Object param0) {
            Object[] i_params = new Object[0];
            boolean[] z_params = new boolean[0];
            byte[] b_params = new byte[0];
            char[] c_params = new char[0];
            short[] s_params = new short[0];
            int[] i_params1 = new int[0];
            long[] l_params = new long[0];
            float[] f_params = new float[0];
            double[] d_params = new double[0];
        return (javax.net.ssl.SSLParameters) JniStubHelper.i(i_params, z_params, b_params, c_params,
                        s_params, i_params1, l_params, f_params, d_params);


    }


    /**
     * Same shape as getHandshakeSession, with the result cast to SSLSession.
     */
    @InterceptMethod
    public static javax.net.ssl.SSLSession getSession(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (javax.net.ssl.SSLSession) JniStubHelper.i(i_params, z_params, b_params, c_params,
                s_params, i_params1, l_params, f_params, d_params);


    }


    /**
     * Result cast to String[]; as with the other getters, param0 is never packed.
     */
    @InterceptMethod
    public static java.lang.String[] getSupportedCipherSuites(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (java.lang.String[]) JniStubHelper.i(i_params, z_params, b_params, c_params,
                s_params, i_params1, l_params, f_params, d_params);


    }


    /**
     * Cast to String[]; no join point, logging or policy check on this path.
     */
    @InterceptMethod
    public static java.lang.String[] getSupportedProtocols(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (java.lang.String[]) JniStubHelper.i(i_params, z_params, b_params, c_params,
                s_params, i_params1, l_params, f_params, d_params);


    }


    /**
     * Boolean result through JniStubHelper.a; every array is empty.
     */
    @InterceptMethod
    public static boolean getUseClientMode(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (boolean) JniStubHelper.a(i_params, z_params, b_params, c_params, s_params, i_params1,
                    l_params, f_params, d_params);


    }


    /**
     * Boolean result through JniStubHelper.a, in the same form as getNeedClientAuth.
     */
    @InterceptMethod
    public static boolean getWantClientAuth(Object param0) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        return (boolean) JniStubHelper.a(i_params, z_params, b_params, c_params, s_params, i_params1,
                    l_params, f_params, d_params);


    }


    /**
     * Same packing as addHandshakeCompletedListener: the listener is the only value, in
     * i_params[0], and nothing is returned.
     */
    @InterceptMethod
    public static void removeHandshakeCompletedListener(Object param0,
            HandshakeCompletedListener param1) {
        Object[] i_params = new Object[1];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        i_params[0] = (java.lang.Object) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);


    }


    /**
     * Boolean setters put the flag in z_params[0], the one non-empty array, and call
     * JniStubHelper.k.
     */
    @InterceptMethod
    public static void setEnableSessionCreation(Object param0, boolean param1) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[1];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        z_params[0] = (boolean) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);


    }


    /**
     * The whole String[] goes in i_params[0] as one object rather than one element per slot; a
     * null array is stored as null.
     */
    @InterceptMethod
    public static void setEnabledCipherSuites(Object param0, java.lang.String[] param1) {
        Object[] i_params = new Object[1];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        i_params[0] = (java.lang.String[]) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);


    }


    /**
     * Same packing as setEnabledCipherSuites: the protocol array is i_params[0].
     */
    @InterceptMethod
    public static void setEnabledProtocols(Object param0, java.lang.String[] param1) {
        Object[] i_params = new Object[1];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        i_params[0] = (java.lang.String[]) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);

    }


    /**
     * The flag goes in z_params[0]; the other eight arrays are empty.
     */
    @InterceptMethod
    public static void setNeedClientAuth(Object param0, boolean param1) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[1];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        z_params[0] = (boolean) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);


    }


    /**
     * The SSLParameters object is the only packed value, in i_params[0].
     */
    @InterceptMethod
    public static void setSSLParameters(Object param0, javax.net.ssl.SSLParameters param1) {
        Object[] i_params = new Object[1];
        boolean[] z_params = new boolean[0];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        i_params[0] = (javax.net.ssl.SSLParameters) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);


    }


    /**
     * Flag in z_params[0], passed to JniStubHelper.k with nothing returned.
     */
    @InterceptMethod
    public static void setUseClientMode(Object param0, boolean param1) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[1];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        z_params[0] = (boolean) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);


    }


    /**
     * Same packing as setNeedClientAuth: the flag alone, in z_params[0].
     */
    @InterceptMethod
    public static void setWantClientAuth(Object param0, boolean param1) {
        Object[] i_params = new Object[0];
        boolean[] z_params = new boolean[1];
        byte[] b_params = new byte[0];
        char[] c_params = new char[0];
        short[] s_params = new short[0];
        int[] i_params1 = new int[0];
        long[] l_params = new long[0];
        float[] f_params = new float[0];
        double[] d_params = new double[0];
        z_params[0] = (boolean) param1;
        JniStubHelper.k(i_params, z_params, b_params, c_params, s_params, i_params1, l_params,
                f_params, d_params);


    }

/**
 * No arguments are packed; the result of JniStubHelper.i is cast to String, so a null result is
 * returned as null.
 */
@InterceptMethod
public static java.lang.String toString(Object param0)  {
    Object[] i_params = new Object[0];
    boolean[] z_params = new boolean[0];
    byte[] b_params = new byte[0];
    char[] c_params = new char[0];
    short[] s_params = new short[0];
    int[] i_params1 = new int[0];
    long[] l_params = new long[0];
    float[] f_params = new float[0];
    double[] d_params = new double[0];
    return (java.lang.String) JniStubHelper.i(i_params, z_params, b_params, c_params, s_params, i_params1,
                l_params, f_params, d_params);


}


/**
 * Builds the public static (modifiers 9) signature startHandshake(Object) returning void and
 * declaring IOException, matching the intercepted method above; 0 is the source line.
 */
private static void preClinit() {
    Factory jpf = new Factory("SSLSocket.java", SSLSocket.class);
    tjp0 = jpf.makeSJP("method-execution",
            jpf.makeMethodSig("9", "startHandshake", "beltaNix.javax.net.ssl.SSLSocket",
                    "java.lang.Object", "arg0", "java.io.IOException", "void"), 0);
}

// Rethrows any throwable unchanged without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Erasure turns the cast into a no-op, so the same throwable object is thrown; T is inferred
    // as RuntimeException at the call site, so checked exceptions need no throws clause there.
    throw (T) thrown;
}
}

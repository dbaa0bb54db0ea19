/*
 * Wraps MulticastSocket creation and the operations of a multicast socket as static entry points;
 * those that act on an existing socket take it as an Object. Each of the three createObject
 * overloads builds a join point from a static part made once in the static block. It passes that
 * join point to a matching advice, which logs, may run the network check and handler on the last
 * recorded argument, and then calls a body that reaches JniStubHelper.d. The remaining methods
 * pack their arguments by primitive type into nine arrays and call JniStubHelper directly, with no
 * advice.
 */
package beltaNix.java.net;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.util.JniStubHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * DatagramSocket is unqualified and java.net.DatagramSocket is not imported, so the superclass is
 * the one in this package.
 */
public class MulticastSocket extends DatagramSocket {
    /**
     * These are the static parts for the no-argument, int and SocketAddress overloads of
     * createObject, in that order. initJoinPoints fills them in the static block, and every call
     * reads them.
     */
    private static JoinPoint.StaticPart createObjectJoinPoint0;
    private static JoinPoint.StaticPart createObjectJoinPoint1;
    private static JoinPoint.StaticPart createObjectJoinPoint2;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MulticastSocket.java", MulticastSocket.class);
        // The three signatures differ only in their parameter fields: empty for no arguments, int
        // for the port and java.net.SocketAddress for the address, each named arg0.
        createObjectJoinPoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.MulticastSocket", "", "", "java.io.IOException", "java.net.MulticastSocket"), 0);
        createObjectJoinPoint1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.MulticastSocket", "int", "arg0", "java.io.IOException", "java.net.MulticastSocket"), 0);
        createObjectJoinPoint2 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.MulticastSocket", "java.net.SocketAddress", "arg0", "java.io.IOException", "java.net.MulticastSocket"), 0);
    }

    @InterceptMethod
    public static java.net.MulticastSocket createObject() throws IOException {
        // No arguments are recorded, so getArgs() in the advice returns an empty array.
        JoinPoint joinPoint = Factory.makeJP(createObjectJoinPoint0, null, null);
        // The same join point is passed twice: once for the body and once as the one the advice
        // inspects.
        return (java.net.MulticastSocket) createObjectAdvice(joinPoint, NetworkAspect.getAspect(), null, joinPoint);
    }

    private static final java.net.MulticastSocket createObjectBody(JoinPoint joinPoint) {
        return (java.net.MulticastSocket) JniStubHelper.d(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Follows the same steps as the port and address advices: log, take the last recorded argument
     * as the target, run the check and handler when a handler is set, then build the socket. Here
     * the argument array is empty, so obj stays null and the body is reached directly.
     */
    private static final Object createObjectAdvice(JoinPoint joinPoint, NetworkAspect aspectOf, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "socketCreate");
            Object obj = null;
            Object[] args = joinPoint2.getArgs();
            if (args.length > 1) {
                obj = args[args.length - 1];
            }
            if (obj != null) {
                // A missing handler or the global disabled flag skips both ensureAllowed and
                // onSocketCreate, but the socket is still built.
                if (!(NetworkAspect.getHandler() == null || HookSettings.disabled)) {
                    // If ensureAllowed throws, onSocketCreate and the body are both skipped and
                    // the throwable goes through the catch to rethrow.
                    NetworkAspect.ensureAllowed(obj);
                    NetworkAspect.getHandler().onSocketCreate(obj);
                }
                return createObjectBody(joinPoint);
            }
            return createObjectBody(joinPoint);
        } catch (Throwable th) {
            // Any Throwable, including a checked IOException, leaves unchanged through rethrow.
            // The throw keyword is needed because the method must end every path in a return or
            // throw, and rethrow never returns normally.
            throw rethrow(th);
        }
    }

    /**
     * Builds the socket for a port: the int is the only element of the int array, and all other
     * arrays are empty.
     */
    private static final java.net.MulticastSocket createObjectBodyPort(int i, JoinPoint joinPoint) {
        Object[] objArr = new Object[0];
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[]{i};
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        return (java.net.MulticastSocket) JniStubHelper.d(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    /**
     * Runs the same steps as the no-argument advice for the port overload, where the boxed port is
     * the join point's one argument.
     */
    private static final Object createObjectPortAdvice(int i, JoinPoint joinPoint, NetworkAspect aspectOf, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "socketCreate");
            Object obj = null;
            Object[] args = joinPoint2.getArgs();
            // With one recorded argument, length 1 fails the greater-than-one test, so obj stays
            // null and the body runs without the handler step.
            if (args.length > 1) {
                obj = args[args.length - 1];
            }
            if (obj != null) {
                if (!(NetworkAspect.getHandler() == null || HookSettings.disabled)) {
                    NetworkAspect.ensureAllowed(obj);
                    NetworkAspect.getHandler().onSocketCreate(obj);
                }
                return createObjectBodyPort(i, joinPoint);
            }
            return createObjectBodyPort(i, joinPoint);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Builds the socket for an address, which is the only element of the Object array; a null
     * address is placed there as it is.
     */
    private static final java.net.MulticastSocket createObjectBodyAddress(SocketAddress socketAddress, JoinPoint joinPoint) {
        Object[] objArr = new Object[]{socketAddress};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        return (java.net.MulticastSocket) JniStubHelper.d(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    /**
     * The recorded address is the join point's one argument, so it goes to the network check
     * (a null address, an unbound socket, goes unchecked).
     */
    private static final Object createObjectAddressAdvice(SocketAddress socketAddress, JoinPoint joinPoint, NetworkAspect aspectOf, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "socketCreate");
            Object obj = null;
            Object[] args = joinPoint2.getArgs();
            if (args.length > 0) {
                // With one argument, length - 1 is index 0, which is the address itself.
                obj = args[args.length - 1];
            }
            if (obj != null) {
                if (!(NetworkAspect.getHandler() == null || HookSettings.disabled)) {
                    NetworkAspect.ensureAllowed(obj);
                    NetworkAspect.getHandler().onSocketCreate(obj);
                }
                return createObjectBodyAddress(socketAddress, joinPoint);
            }
            return createObjectBodyAddress(socketAddress, joinPoint);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @InterceptMethod
    public static java.net.MulticastSocket createObject(int i) throws IOException {
        // Conversions.intObject boxes the port so it can sit in the join point's Object argument
        // array; for port 5000, getArgs() returns [5000].
        JoinPoint joinPoint = Factory.makeJP(createObjectJoinPoint1, null, null, Conversions.intObject(i));
        return (java.net.MulticastSocket) createObjectPortAdvice(i, joinPoint, NetworkAspect.getAspect(), null, joinPoint);
    }

    @InterceptMethod
    public static java.net.MulticastSocket createObject(SocketAddress socketAddress) throws IOException {
        // The address goes into the join point as its only argument, which is the value
        // createObjectAddressAdvice passes to the check.
        JoinPoint joinPoint = Factory.makeJP(createObjectJoinPoint2, null, null, socketAddress);
        return (java.net.MulticastSocket) createObjectAddressAdvice(socketAddress, joinPoint, NetworkAspect.getAspect(), null, joinPoint);
    }

    @InterceptMethod
    public static InetAddress getInterface(Object obj) throws SocketException {
        return (InetAddress) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static boolean getLoopbackMode(Object obj) throws SocketException {
        // No cast is written here; the boolean result of JniStubHelper.a is returned directly.
        return JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static NetworkInterface getNetworkInterface(Object obj) throws SocketException {
        // This mirrors getInterface, with the result cast to NetworkInterface.
        return (NetworkInterface) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static byte getTTL(Object obj) throws IOException {
        // The byte result of JniStubHelper.b is returned as it is, with every array empty.
        return JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static int getTimeToLive(Object obj) throws IOException {
        // The int result of JniStubHelper.g is returned as it is, with every array empty.
        return JniStubHelper.g(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static void joinGroup(Object obj, InetAddress inetAddress) throws IOException {
        Object[] objArr = new Object[]{inetAddress};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void joinGroup(Object obj, SocketAddress socketAddress, NetworkInterface networkInterface) throws IOException {
        Object[] objArr = new Object[]{socketAddress, networkInterface};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void leaveGroup(Object obj, InetAddress inetAddress) throws IOException {
        Object[] objArr = new Object[]{inetAddress};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void leaveGroup(Object obj, SocketAddress socketAddress, NetworkInterface networkInterface) throws IOException {
        Object[] objArr = new Object[]{socketAddress, networkInterface};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void send(Object obj, DatagramPacket datagramPacket, byte b) throws IOException {
        Object[] objArr = new Object[]{datagramPacket};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[]{b};
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void setInterface(Object obj, InetAddress inetAddress) throws SocketException {
        Object[] objArr = new Object[]{inetAddress};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void setLoopbackMode(Object obj, boolean z) throws SocketException {
        Object[] objArr = new Object[0];
        boolean[] zArr = new boolean[]{z};
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void setNetworkInterface(Object obj, NetworkInterface networkInterface) throws SocketException {
        Object[] objArr = new Object[]{networkInterface};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void setTTL(Object obj, byte b) throws IOException {
        Object[] objArr = new Object[0];
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[]{b};
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    @InterceptMethod
    public static void setTimeToLive(Object obj, int i) throws IOException {
        Object[] objArr = new Object[0];
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[]{i};
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        JniStubHelper.k(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

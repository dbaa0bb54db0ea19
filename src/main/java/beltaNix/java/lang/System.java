/*
 * Stands in for System.setProperty, letting one property write be dropped on older Android
 * versions while every other write passes through to the body. setProperty gets the
 * SecureBrowseAspect instance and hands the key and value to the advice, which either calls the
 * body or returns null without writing.
 */
package beltaNix.java.lang;

import android.os.Build;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.util.JniStubHelper;

import java.io.InputStream;
import java.io.PrintStream;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Within this package, System names this class, and its in, out and err fields are set to null in
 * the static block.
 */
public final class System {
    public static final PrintStream err;
    public static final InputStream in;
    public static final PrintStream out;

    static {
        in = null;
        out = null;
        err = null;
    }

    @InterceptMethod
    public static String setProperty(String str, String str2) {
        SecureBrowseAspect invocationHandler = SecureBrowseAspect.aspectOf();
        return (String) setPropertyAdvice(str, str2, invocationHandler, str, str2, null);
    }

    private static final String setPropertyBody(String str, String str2) {
        Object[] objArr = new Object[]{str, str2};
        boolean[] zArr = new boolean[0];
        byte[] bArr = new byte[0];
        char[] cArr = new char[0];
        short[] sArr = new short[0];
        int[] iArr = new int[0];
        long[] jArr = new long[0];
        float[] fArr = new float[0];
        double[] dArr = new double[0];
        return (String) JniStubHelper.i(objArr, zArr, bArr, cArr, sArr, iArr, jArr, fArr, dArr);
    }

    private static final Object setPropertyAdvice(String str, String str2, SecureBrowseAspect aspectOf, String str3, String str4, AroundClosure aroundClosure) {
        // Below API 18, requests to turn off HTTP keep-alive are ignored
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 || !str3.equalsIgnoreCase("http.keepAlive") || str4 == null || !str4.equals("false")) {
            return setPropertyBody(str3, str4);
        }
        return null;
    }
}

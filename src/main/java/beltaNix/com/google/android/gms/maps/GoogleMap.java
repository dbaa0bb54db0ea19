/*
 * Routes a map's my-location toggle through a location policy hook before the real call.
 * setMyLocationEnabled hands off to the advice, which logs, asks the HalAspect handler about
 * "Location" unless no handler is set or hooks are disabled, and then either runs the body or
 * stops with the hook's value. The body puts the boolean in the one non-empty array it passes to
 * JniStubHelper.k.
 */
package beltaNix.com.google.android.gms.maps;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.util.JniStubHelper;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;

import org.aspectj.runtime.internal.AroundClosure;

public final class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    private IGoogleMapDelegate zzbnw;
    private UiSettings zzbnx;

    @InterceptMethod
    public static final void setMyLocationEnabled(Object obj, boolean z) {
        setMyLocationEnabledAdvice(obj, z, HalAspect.getAspect(), null);
    }

    private static final void setMyLocationEnabledBody(Object obj, boolean z) {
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

    private static final Object setMyLocationEnabledAdvice(Object obj, boolean z, HalAspect aspectOf, AroundClosure aroundClosure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        PluginHook.HookResult hookResult;
        // A missing handler or the global disabled flag gives a null result, which lets the real
        // call go ahead without asking anyone.
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            hookResult = null;
        } else {
            hookResult = HalAspect.getHandler().sendMultipartText("Location", null);
        }
        // The real call runs on a null result or when the hook marks it handled. Otherwise the
        // toggle is skipped and the hook's value is returned, though setMyLocationEnabled drops
        // that value.
        if (hookResult == null || hookResult.handled) {
            setMyLocationEnabledBody(obj, z);
            return null;
        }
        return hookResult.value;
    }
}

/*
 * Stands in for four camera2 session calls (single capture, burst capture, repeating request and
 * repeating burst) as static methods that take the session as a plain Object. Each public entry
 * point wraps its arguments in an AspectJ join point and passes them to a matching advice method.
 * The advice logs, asks the HAL aspect's handler whether the camera may be used, and then either
 * returns -1 or runs a body method that forwards the remaining arguments to JniStubHelper.g. The
 * advice boxes the int result and the entry point unboxes it. The join point descriptors are
 * shared class state that the static initializer must fill before any entry point runs.
 */
package beltaNix.android.hardware.camera2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.util.JniStubHelper;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Members come in fours, one per camera call, all with the same shape, so a change to the gating
 * logic must be made in all four advice methods to keep them in step.
 */
public class CameraCaptureSession {

    /**
     * Static join point descriptors, numbered in initializer order: 0 capture, 1 captureBurst, 2
     * setRepeatingRequest, 3 setRepeatingBurst. They stay null until the class initializer runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_1;

    private static JoinPoint.StaticPart ajc$tjp_2;

    private static JoinPoint.StaticPart ajc$tjp_3;

    /**
     * Builds one method-execution descriptor per entry point. The modifier string "9" reads as
     * public (1) plus static (8). The parameter types are colon-separated, with matching names
     * arg0 to arg3, followed by the thrown exception type and the int return type.
     */
    private static void ajc$preClinit(){Factory factory;
        factory = new Factory("CameraCaptureSession.java",CameraCaptureSession.class);
        ajc$tjp_0=factory.makeSJP("method-execution",factory.makeMethodSig("9","capture","beltaNix.android.hardware.camera2.CameraCaptureSession","java.lang.Object:android.hardware.camera2.CaptureRequest:android.hardware.camera2.CameraCaptureSession\u0024CaptureCallback:android.os.Handler","arg0:arg1:arg2:arg3","android.hardware.camera2.CameraAccessException","int"),0);
        ajc$tjp_1=factory.makeSJP("method-execution",factory.makeMethodSig("9","captureBurst","beltaNix.android.hardware.camera2.CameraCaptureSession","java.lang.Object:java.util.List:android.hardware.camera2.CameraCaptureSession\u0024CaptureCallback:android.os.Handler","arg0:arg1:arg2:arg3","android.hardware.camera2.CameraAccessException","int"),0);
        ajc$tjp_2=factory.makeSJP("method-execution",factory.makeMethodSig("9","setRepeatingRequest","beltaNix.android.hardware.camera2.CameraCaptureSession","java.lang.Object:android.hardware.camera2.CaptureRequest:android.hardware.camera2.CameraCaptureSession\u0024CaptureCallback:android.os.Handler","arg0:arg1:arg2:arg3","android.hardware.camera2.CameraAccessException","int"),0);
        ajc$tjp_3=factory.makeSJP("method-execution",factory.makeMethodSig("9","setRepeatingBurst","beltaNix.android.hardware.camera2.CameraCaptureSession","java.lang.Object:java.util.List:android.hardware.camera2.CameraCaptureSession\u0024CaptureCallback:android.os.Handler","arg0:arg1:arg2:arg3","android.hardware.camera2.CameraAccessException","int"),0);
    }

    static {
        // Must run before any entry point, because makeJP reads these fields and would otherwise
        // receive a null descriptor.
        ajc$preClinit();
    }

    @InterceptMethod
    public static int capture(Object arg0,CaptureRequest arg1,android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2,Handler arg3) throws CameraAccessException {
        // The join point carries all four arguments but has a null this and a null target, so
        // thisJoinPoint.getThis() in the advice yields null.
        JoinPoint joinPoint=Factory.makeJP(ajc$tjp_0,null,null,new Object[]{arg0,arg1,arg2,arg3});
        // The advice receives the aspect singleton and no around closure. Its Object result is an
        // Integer, unboxed here, so a denied call returns -1 to the caller.
        return Conversions.intValue(capture_aroundBody1$advice(arg0,arg1,arg2,arg3,joinPoint, HalAspect.aspectOf(),null,joinPoint));
    }

    @InterceptMethod
    public static int captureBurst(Object arg0, List<CaptureRequest> arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3) throws CameraAccessException {
        JoinPoint joinPoint=Factory.makeJP(ajc$tjp_1,null,null,new Object[]{arg0,arg1,arg2,arg3});
        return Conversions.intValue(captureBurst_aroundBody3$advice(arg0,arg1,arg2,arg3,joinPoint, HalAspect.aspectOf(),null,joinPoint));
    }

    @InterceptMethod
    public static int setRepeatingBurst(Object arg0, List<CaptureRequest> arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3) throws CameraAccessException {
        // Uses descriptor 3, not 2, because the descriptors follow the initializer's order rather
        // than the order of these methods.
        JoinPoint joinPoint=Factory.makeJP(ajc$tjp_3,null,null,new Object[]{arg0,arg1,arg2,arg3});
        return Conversions.intValue(setRepeatingBurst_aroundBody7$advice(arg0,arg1,arg2,arg3,joinPoint, HalAspect.aspectOf(),null,joinPoint));
    }

    @InterceptMethod
    public static int setRepeatingRequest(Object arg0, CaptureRequest arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3) throws CameraAccessException {
        // Descriptor 2 belongs to setRepeatingRequest, as set in the initializer.
        JoinPoint joinPoint=Factory.makeJP(ajc$tjp_2,null,null,new Object[]{arg0,arg1,arg2,arg3});
        return Conversions.intValue(setRepeatingRequest_aroundBody5$advice(arg0,arg1,arg2,arg3,joinPoint, HalAspect.aspectOf(),null,joinPoint));
    }

    private static final int captureBurst_aroundBody2(Object arg0, List arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3, JoinPoint joinPoint){
        // Drops arg0, the session object, and passes only the request list, callback and handler,
        // with an empty array for each primitive kind. The int from g is returned unchanged.
        return JniStubHelper.g(new Object[]{arg1, arg2, arg3}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Gate shared in shape by all four calls. The same debug message "camera2.capture" is logged
     * whichever of the four is made.
     */
    private static final Object captureBurst_aroundBody3$advice(Object arg0, List arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3, JoinPoint joinPoint, HalAspect halAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        PluginHook.HookResult hookResult;
        LoggingAspect.logDebug("MDX-HALAspect", "camera2.capture");
        // With no handler installed, the query is skipped and the call always proceeds to the
        // body.
        if (HalAspect.getHandler() != null){
            // When hooks are disabled, the result stays null, and the next test treats null as
            // permission to proceed.
            if (!HookSettings.disabled){
                hookResult = HalAspect.getHandler().queryCamera(thisJoinPoint.getThis());
            } else {
                hookResult= null;
            }
            // Denied by the hook: report failure without reaching the native stub
            if (hookResult != null && !hookResult.handled){
                // Example: queryCamera returns a result whose handled flag is false, so the
                // caller's burst capture returns -1 and captureBurst_aroundBody2 never runs.
                return -1;
            }
        }
        // Boxes the body's int so this method can return Object.
        return Conversions.intObject(captureBurst_aroundBody2(arg0, arg1, arg2, arg3, joinPoint));
    }

    private static final int capture_aroundBody0(Object arg0, CaptureRequest arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3, JoinPoint joinPoint){
        // Forwards in the same way as the burst body, with the single request in place of the
        // list.
        return JniStubHelper.g(new Object[]{arg1, arg2, arg3}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Same gate as the burst advice; only the body it ends in differs.
     */
    private static final Object capture_aroundBody1$advice(Object arg0, CaptureRequest arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3, JoinPoint joinPoint, HalAspect halAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        PluginHook.HookResult hookResult;
        LoggingAspect.logDebug("MDX-HALAspect", "camera2.capture");
        if (HalAspect.getHandler() != null){
            if (!HookSettings.disabled){
                hookResult = HalAspect.getHandler().queryCamera(thisJoinPoint.getThis());
            } else {
                hookResult= null;
            }
            // Denied by the hook: report failure without reaching the native stub
            if (hookResult != null && !hookResult.handled){
                return -1;
            }
        }
        // An allowed single capture returns whatever the body returns, boxed.
        return Conversions.intObject(capture_aroundBody0(arg0, arg1, arg2, arg3, joinPoint));
    }

    private static final int setRepeatingBurst_aroundBody6(Object arg0, List arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3, JoinPoint joinPoint){
        // Forwards the list, callback and handler; arg0 is dropped as in the other bodies.
        return JniStubHelper.g(new Object[]{arg1, arg2, arg3}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Same gate again: a repeating burst is refused with -1 when the handler's result is non-null
     * and not handled.
     */
    private static final Object setRepeatingBurst_aroundBody7$advice(Object arg0, List arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3, JoinPoint joinPoint, HalAspect halAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        PluginHook.HookResult hookResult;
        LoggingAspect.logDebug("MDX-HALAspect", "camera2.capture");
        if (HalAspect.getHandler() != null){
            if (!HookSettings.disabled){
                hookResult = HalAspect.getHandler().queryCamera(thisJoinPoint.getThis());
            } else {
                hookResult= null;
            }
            // Denied by the hook: report failure without reaching the native stub
            if (hookResult != null && !hookResult.handled){
                return -1;
            }
        }
        // Reached when there is no handler, when hooks are disabled, or when the result is
        // handled.
        return Conversions.intObject(setRepeatingBurst_aroundBody6(arg0, arg1, arg2, arg3, joinPoint));
    }

    private static final int setRepeatingRequest_aroundBody4(Object arg0, CaptureRequest arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3, JoinPoint joinPoint){
        // Forwards the repeating request, callback and handler to g, leaving out the session
        // object.
        return JniStubHelper.g(new Object[]{arg1, arg2, arg3}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Same gate, ending in the repeating request body.
     */
    private static final Object setRepeatingRequest_aroundBody5$advice(Object arg0, CaptureRequest arg1, android.hardware.camera2.CameraCaptureSession.CaptureCallback arg2, Handler arg3, JoinPoint joinPoint, HalAspect halAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        PluginHook.HookResult hookResult;
        LoggingAspect.logDebug("MDX-HALAspect", "camera2.capture");
        if (HalAspect.getHandler() != null){
            if (!HookSettings.disabled){
                hookResult = HalAspect.getHandler().queryCamera(thisJoinPoint.getThis());
            } else {
                hookResult= null;
            }
            // Denied by the hook: report failure without reaching the native stub
            if (hookResult != null && !hookResult.handled){
                return -1;
            }
        }
        // Allowed path; its int reaches the caller through intObject here and intValue in
        // setRepeatingRequest.
        return Conversions.intObject(setRepeatingRequest_aroundBody4(arg0, arg1, arg2, arg3, joinPoint));
    }

}

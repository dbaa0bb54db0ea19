/*
 * Sends four camera2 session calls (single capture, burst capture, repeating request and repeating
 * burst) through a policy check before they reach the real
 * android.hardware.camera2.CameraCaptureSession. Each public entry builds an AspectJ JoinPoint
 * from a cached static part, hands it to its paired advice method, and unboxes the Integer that
 * comes back. The advice logs, asks the HalAspect handler through queryCamera, and then does one
 * of two things: it calls the body method, which casts the receiver and forwards the arguments, or
 * it returns -1 without touching the camera. The static initializer must fill the four static
 * parts before any entry runs, because makeJP reads them.
 */
package citrix.android.hardware.camera2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class CameraCaptureSession {
    /**
     * Static parts are indexed 0 capture, 1 captureBurst, 2 setRepeatingRequest and 3
     * setRepeatingBurst, as the signatures built in ajc$preClinit show.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        // Runs once when the class initializes, so every ajc$tjp field is set before the first
        // entry point can build a join point from it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // The factory ties every static part to this source file name and class, which the join
        // point reports as its location.
        Factory factory = new Factory("CameraCaptureSession.java", CameraCaptureSession.class);
        // Each signature lists parameter types and names as colon-separated strings in the same
        // order as the entry method's arguments, followed by the declared exception and the int
        // return type.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "capture", "citrix.android.hardware.camera2.CameraCaptureSession",
                "java.lang.Object:android.hardware.camera2.CaptureRequest:android.hardware.camera2.CameraCaptureSession$CaptureCallback:android.os.Handler",
                "arg0:arg1:arg2:arg3", "android.hardware.camera2.CameraAccessException", "int"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "captureBurst", "citrix.android.hardware.camera2.CameraCaptureSession",
                "java.lang.Object:java.util.List:android.hardware.camera2.CameraCaptureSession$CaptureCallback:android.os.Handler",
                "arg0:arg1:arg2:arg3", "android.hardware.camera2.CameraAccessException", "int"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setRepeatingRequest",
                "citrix.android.hardware.camera2.CameraCaptureSession",
                "java.lang.Object:android.hardware.camera2.CaptureRequest:android.hardware.camera2.CameraCaptureSession$CaptureCallback:android.os.Handler",
                "arg0:arg1:arg2:arg3", "android.hardware.camera2.CameraAccessException", "int"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "setRepeatingBurst", "citrix.android.hardware.camera2.CameraCaptureSession",
                "java.lang.Object:java.util.List:android.hardware.camera2.CameraCaptureSession$CaptureCallback:android.os.Handler",
                "arg0:arg1:arg2:arg3", "android.hardware.camera2.CameraAccessException", "int"), 0);
    }

    @InterceptMethod
    public static int setRepeatingBurst(Object receiver, List<CaptureRequest> requests, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException{
        // The argument array follows the arg0 to arg3 order of the signature; this and target are
        // null because the entry is static.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, null, null, new Object[]{receiver, requests, callback, handler});
        // The same join point is passed twice, once for the body call and once as thisJoinPoint.
        // The closure is null, so the advice calls the body directly instead of proceeding through
        // a closure.
        return Conversions.intValue(setRepeatingBurst_aroundBody7$advice(receiver, requests, callback, handler, joinPoint, HalAspect.aspectOf(), null, joinPoint));
    }
    
    private static final int setRepeatingBurst_aroundBody6(Object receiver, List requests, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler, JoinPoint joinPoint){
        try {
            // A receiver that is not a platform session fails the cast here. That exception, or a
            // CameraAccessException from the platform, leaves unchanged through rethrow.
            return ((android.hardware.camera2.CameraCaptureSession) receiver).setRepeatingBurst(requests, callback, handler);
        } catch (Throwable throwable) {
            // rethrow never returns; writing throw in front only lets the method compile without a
            // return value on this path.
            throw rethrow(throwable);
        }
    }
    
    private static final Object setRepeatingBurst_aroundBody7$advice(Object receiver,List requests, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler, JoinPoint joinPoint, HalAspect aspectOf, AroundClosure closure, JoinPoint thisJoinPoint){
        // Every advice in this class logs the same "camera2.capture" text, so the log alone does
        // not tell which of the four calls ran.
        String MDX_HALASPECT_TAG = "MDX-HALAspect";
        LoggingAspect.logDebug(MDX_HALASPECT_TAG, "camera2.capture");
        // result stays null when no handler is installed or HookSettings.disabled is set. The join
        // point was built with a null this, so queryCamera receives null here; the receiver
        // reaches only the body.
        PluginHook.HookResult result = HalAspect.getHandler() != null
                && !HookSettings.disabled ? HalAspect.getHandler()
                .queryCamera(thisJoinPoint.getThis()) : null;
                 
        // Three cases: a null result or one with handled true runs the real call and boxes its
        // int; handled false returns -1, which the entry unboxes for the caller.
        if (result == null || result.handled)
            return Conversions.intObject(setRepeatingBurst_aroundBody6(receiver,requests,callback,handler,joinPoint));
        else
            return -1;
    }
    
    @InterceptMethod
    public static int setRepeatingRequest(Object receiver, CaptureRequest request, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
        // Uses static part 2, whose signature names setRepeatingRequest with a single
        // CaptureRequest.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, null, null, new Object[]{receiver, request, callback, handler});
        return Conversions.intValue(setRepeatingRequest_aroundBody5$advice(receiver, request, callback, handler, joinPoint, HalAspect.aspectOf(), null, joinPoint));
    }
    
    /**
     * Casts the receiver and starts the repeating request; any thrown exception goes through
     * rethrow unchanged.
     */
    private static final int setRepeatingRequest_aroundBody4(Object receiver, CaptureRequest request, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler, JoinPoint joinPoint) {
        try {
            return ((android.hardware.camera2.CameraCaptureSession) receiver).setRepeatingRequest(request, callback, handler);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final Object setRepeatingRequest_aroundBody5$advice(Object receiver, CaptureRequest request, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler, JoinPoint joinPoint, HalAspect aspectOf, AroundClosure closure, JoinPoint thisJoinPoint) { 
        String MDX_HALASPECT_TAG = "MDX-HALAspect";
        LoggingAspect.logDebug(MDX_HALASPECT_TAG, "camera2.capture");
        PluginHook.HookResult result = HalAspect.getHandler() != null
                && !HookSettings.disabled ? HalAspect.getHandler()
                .queryCamera(thisJoinPoint.getThis()) : null;
        // A blocked repeating request returns -1 before the platform is called, so no repeating
        // capture starts and the callback is never registered.
        if (result == null || result.handled)
            return Conversions.intObject(setRepeatingRequest_aroundBody4(receiver,request,callback,handler,joinPoint));
        else
            return -1;
    }
    
    @InterceptMethod
    public static int capture(Object receiver, CaptureRequest request, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
        // Uses static part 0, the single-request capture signature.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, new Object[]{receiver, request, callback, handler});
        return Conversions.intValue(capture_aroundBody1$advice(receiver, request, callback, handler, joinPoint, HalAspect.aspectOf(), null, joinPoint));
    }
    
    private static final int capture_aroundBody0(Object receiver, CaptureRequest request, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler, JoinPoint joinPoint) {
        try {
            return ((android.hardware.camera2.CameraCaptureSession) receiver).capture(request, callback, handler);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final Object capture_aroundBody1$advice(Object receiver, CaptureRequest request, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler, JoinPoint joinPoint, HalAspect aspectOf, AroundClosure closure, JoinPoint thisJoinPoint) { 
        String MDX_HALASPECT_TAG = "MDX-HALAspect";
        LoggingAspect.logDebug(MDX_HALASPECT_TAG, "camera2.capture");
        PluginHook.HookResult result = HalAspect.getHandler() != null
                && !HookSettings.disabled ? HalAspect.getHandler()
                .queryCamera(thisJoinPoint.getThis()) : null;
        // For example, a handler whose result has handled false makes capture return -1 to the
        // caller; with no handler the platform's return value passes through.
        if (result == null || result.handled)
            return Conversions.intObject(capture_aroundBody0(receiver,request,callback,handler,joinPoint));
        else
            return -1;
    }

    @InterceptMethod
    public static int captureBurst(Object receiver, List<CaptureRequest> requests, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
        // Uses static part 1, whose signature takes a List of requests instead of one request.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, null, null, new Object[]{receiver, requests, callback, handler});
        return Conversions.intValue(captureBurst_aroundBody3$advice(receiver, requests, callback, handler, joinPoint, HalAspect.aspectOf(), null, joinPoint));
    }

    private static final int captureBurst_aroundBody2(Object receiver, List requests, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler, JoinPoint joinPoint) {
        try {
            // The raw List is forwarded to the platform's captureBurst as it is; this class does
            // not check its contents or size.
            return ((android.hardware.camera2.CameraCaptureSession) receiver).captureBurst(requests, callback, handler);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final Object captureBurst_aroundBody3$advice(Object receiver,List requests, android.hardware.camera2.CameraCaptureSession.CaptureCallback callback, Handler handler, JoinPoint joinPoint, HalAspect aspectOf, AroundClosure closure, JoinPoint thisJoinPoint){
        String MDX_HALASPECT_TAG = "MDX-HALAspect";
        LoggingAspect.logDebug(MDX_HALASPECT_TAG, "camera2.capture");
        PluginHook.HookResult result = HalAspect.getHandler() != null
                && !HookSettings.disabled ? HalAspect.getHandler()
                .queryCamera(thisJoinPoint.getThis()) : null;
                
        // Same three-way decision as the other advice methods: a blocked burst returns -1 and none
        // of its requests are submitted.
        if (result == null || result.handled)
            return Conversions.intObject(captureBurst_aroundBody2(receiver,requests,callback,handler,joinPoint));
        else
            return -1;
    }

    // Rethrows any throwable without requiring it to be declared
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast never fails at runtime; the original throwable, with its type
        // and stack trace, is thrown without being wrapped.
        throw (T) thrown;
    }
}

/*
 * Exposes static wrappers for a platform android.hardware.Camera, which is passed in as an untyped
 * Object and cast back on each call. The three preview-callback setters and both takePicture
 * overloads go through Advice methods. Each Advice method writes a debug log, then asks the HAL
 * aspect's handler if one is registered and HookSettings.disabled is unset. It runs the Body
 * method, which is the real platform call, unless the handler returns a result with handled false;
 * in that case the platform call is skipped and the void wrapper discards the handler's value. The
 * preview-callback paths also build an AspectJ JoinPoint from static parts prepared once when the
 * class loads. All other wrappers cast and forward directly.
 */
package citrix.android.hardware;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class Camera {
    /**
     * Constants named after those of the platform Camera class, with their values fixed here
     * rather than read from the platform.
     */
    public static final String ACTION_NEW_PICTURE = "android.hardware.action.NEW_PICTURE";
    public static final String ACTION_NEW_VIDEO = "android.hardware.action.NEW_VIDEO";
    public static final int CAMERA_ERROR_EVICTED = 2;
    public static final int CAMERA_ERROR_SERVER_DIED = 100;
    public static final int CAMERA_ERROR_UNKNOWN = 1;
    /**
     * Static join point descriptions, one for each preview-callback setter. Each stays null until
     * initJoinPoints runs and is then shared by every call.
     */
    private static JoinPoint.StaticPart setPreviewCallbackPart;
    private static JoinPoint.StaticPart setOneShotPreviewCallbackPart;
    private static JoinPoint.StaticPart setPreviewCallbackWithBufferPart;

    static {
        // Runs at class load, before any wrapper can call Factory.makeJP. Without it, the wrappers
        // would build join points from null static parts.
        initJoinPoints();
    }

    // Builds the static join point parts handed to the preview callback advice.
    private static void initJoinPoints() {
        // The Factory stamps every static part with this source file name and with Camera as the
        // declaring class.
        Factory factory = new Factory("Camera.java", Camera.class);
        setPreviewCallbackPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("19", "setPreviewCallback", "citrix.android.hardware.Camera",
                "java.lang.Object:android.hardware.Camera$PreviewCallback", "arg0:arg1", "", "void"), 0);
        setOneShotPreviewCallbackPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("19", "setOneShotPreviewCallback", "citrix.android.hardware.Camera",
                "java.lang.Object:android.hardware.Camera$PreviewCallback", "arg0:arg1", "", "void"), 0);
        setPreviewCallbackWithBufferPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("19", "setPreviewCallbackWithBuffer", "citrix.android.hardware.Camera",
                "java.lang.Object:android.hardware.Camera$PreviewCallback", "arg0:arg1", "", "void"), 0);
    }

    @InterceptMethod
    public static final void setOneShotPreviewCallback(Object obj,
            android.hardware.Camera.PreviewCallback callback) {
        // The join point is built with no this or target object and carries only the camera and
        // the callback as its two arguments. The same instance is passed as both joinPoint and
        // adviceJoinPoint.
        JoinPoint joinPoint = Factory.makeJP(setOneShotPreviewCallbackPart, null, null, obj, callback);
        // The advice's Object return is dropped. If the handler blocks the call, the platform
        // keeps whatever one-shot callback it had and the caller is not told.
        setOneShotPreviewCallbackAdvice(obj, callback, joinPoint, HalAspect.getAspect(), null, joinPoint);
    }

    /**
     * Body methods make only the platform call; the cast throws ClassCastException if obj is not a
     * platform Camera.
     */
    private static final void setOneShotPreviewCallbackBody(Object obj,
            android.hardware.Camera.PreviewCallback callback, JoinPoint joinPoint) {
        ((android.hardware.Camera) obj).setOneShotPreviewCallback(callback);
    }

    private static final Object setOneShotPreviewCallbackAdvice(Object obj,
            android.hardware.Camera.PreviewCallback callback, JoinPoint joinPoint, HalAspect a, AroundClosure ignore,
            JoinPoint adviceJoinPoint) {
        // This debug line is written on every call, even when no handler is set or hooks are
        // disabled.
        LoggingAspect.logDebug("MDX-HALAspect", "camera");
        PluginHook.HookResult result =
                (HalAspect.getHandler() != null && !HookSettings.disabled ? HalAspect.getHandler().queryCamera(adviceJoinPoint.getThis()) : null);
        // Example: with no handler, or with a handler returning handled true, the callback is
        // installed. With handled false, installation is skipped and result.value is returned,
        // only to be discarded by the void wrapper.
        if (result == null || result.handled) {
            setOneShotPreviewCallbackBody(obj, callback, joinPoint);
            return null;
        } else {
            return result.value;
        }
    }

    @InterceptMethod
    public static final void setPreviewCallback(Object obj,
            android.hardware.Camera.PreviewCallback callback) {
        // Follows the same flow as setOneShotPreviewCallback, using its own static part so that
        // the join point reports setPreviewCallback.
        JoinPoint joinPoint = Factory.makeJP(setPreviewCallbackPart, null, null, obj, callback);
        setPreviewCallbackAdvice(obj, callback, joinPoint, HalAspect.getAspect(), null, joinPoint);
    }

    private static final void setPreviewCallbackBody(Object obj,
            android.hardware.Camera.PreviewCallback callback, JoinPoint joinPoint) {
        ((android.hardware.Camera) obj).setPreviewCallback(callback);
    }

    private static final Object setPreviewCallbackAdvice(Object obj,
            android.hardware.Camera.PreviewCallback callback, JoinPoint joinPoint, HalAspect a, AroundClosure ignore,
            JoinPoint adviceJoinPoint) {
        LoggingAspect.logDebug("MDX-HALAspect", "camera");
        // Only the handler's answer, not the callback itself, decides whether the platform setter
        // runs.
        PluginHook.HookResult result =
                (HalAspect.getHandler() != null && !HookSettings.disabled ? HalAspect.getHandler().queryCamera(adviceJoinPoint.getThis()) : null);
        if (result == null || result.handled) {
            setPreviewCallbackBody(obj, callback, joinPoint);
            return null;
        } else {
            return result.value;
        }
    }

    @InterceptMethod
    public static final void setPreviewCallbackWithBuffer(Object obj,
            android.hardware.Camera.PreviewCallback callback) {
        // Follows the same flow for the buffered setter. The buffers still reach the platform
        // separately through addCallbackBuffer, which has no advice.
        JoinPoint joinPoint = Factory.makeJP(setPreviewCallbackWithBufferPart, null, null, obj, callback);
        setPreviewCallbackWithBufferAdvice(obj, callback, joinPoint, HalAspect.getAspect(), null, joinPoint);
    }

    private static final void setPreviewCallbackWithBufferBody(Object obj,
            android.hardware.Camera.PreviewCallback callback, JoinPoint joinPoint) {
        ((android.hardware.Camera) obj).setPreviewCallbackWithBuffer(callback);
    }

    private static final Object setPreviewCallbackWithBufferAdvice(Object obj,
            android.hardware.Camera.PreviewCallback callback, JoinPoint joinPoint, HalAspect a, AroundClosure ignore,
            JoinPoint adviceJoinPoint) {
        LoggingAspect.logDebug("MDX-HALAspect", "camera");
        PluginHook.HookResult result =
                (HalAspect.getHandler() != null && !HookSettings.disabled ? HalAspect.getHandler().queryCamera(adviceJoinPoint.getThis()) : null);
        if (result == null || result.handled) {
            setPreviewCallbackWithBufferBody(obj, callback, joinPoint);
            return null;
        } else {
            return result.value;
        }
    }

    @InterceptMethod
    public static final void takePicture(Object obj,
            android.hardware.Camera.ShutterCallback shutter,
            android.hardware.Camera.PictureCallback raw,
            android.hardware.Camera.PictureCallback jpeg) {
        // Every argument is passed twice. The advice uses the second copies (camera and the three
        // callbacks) for both the handler query and the real call, so the two sets must match.
        takePictureAdvice(obj, shutter, raw, jpeg, HalAspect.getAspect(), obj, shutter, raw, jpeg,
                null);
    }

    private static final void takePictureBody(Object obj,
            android.hardware.Camera.ShutterCallback shutter,
            android.hardware.Camera.PictureCallback raw,
            android.hardware.Camera.PictureCallback jpeg) {
        ((android.hardware.Camera) obj).takePicture(shutter, raw, jpeg);
    }

    /**
     * Three-callback advice: it logs, consults the handler's openCamera and then either takes the
     * picture or stops.
     */
    private static final Object takePictureAdvice(Object obj,
            android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
            android.hardware.Camera.PictureCallback jpeg, HalAspect a, Object camera,
            android.hardware.Camera.ShutterCallback shutterCallback, android.hardware.Camera.PictureCallback rawCallback,
            android.hardware.Camera.PictureCallback jpegCallback, AroundClosure ignore) {
        LoggingAspect.logDebug("MDX-HALAspect", "takePicturecamera");
        // The three-callback form reaches openCamera with null in the postview position, so one
        // handler method serves both takePicture overloads.
        PluginHook.HookResult result =
                (HalAspect.getHandler() != null && !HookSettings.disabled ? HalAspect.getHandler().openCamera(camera, shutterCallback, rawCallback, null, jpegCallback) : null);
        // With a null or handled result the platform takePicture runs. With handled false it is
        // never called, so it fires none of the shutter, raw or jpeg callbacks.
        if (result == null || result.handled) {
            takePictureBody(camera, shutterCallback, rawCallback, jpegCallback);
            return null;
        } else {
            return result.value;
        }
    }

    @InterceptMethod
    public static final void takePicture(Object obj,
            android.hardware.Camera.ShutterCallback shutter,
            android.hardware.Camera.PictureCallback raw,
            android.hardware.Camera.PictureCallback postview,
            android.hardware.Camera.PictureCallback jpeg) {
        // The four-callback overload follows the same path and passes postview through to both the
        // handler and the platform.
        takePictureAdvice(obj, shutter, raw, postview, jpeg, HalAspect.getAspect(), obj, shutter, raw,
                postview, jpeg, null);
    }

    private static final void takePictureBody(Object obj,
            android.hardware.Camera.ShutterCallback shutter,
            android.hardware.Camera.PictureCallback raw,
            android.hardware.Camera.PictureCallback postview,
            android.hardware.Camera.PictureCallback jpeg) {
        ((android.hardware.Camera) obj).takePicture(shutter, raw, postview, jpeg);
    }

    private static final Object takePictureAdvice(Object obj,
            android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
            android.hardware.Camera.PictureCallback postview, android.hardware.Camera.PictureCallback jpeg,
            HalAspect a, Object camera, android.hardware.Camera.ShutterCallback shutterCallback,
            android.hardware.Camera.PictureCallback rawCallback, android.hardware.Camera.PictureCallback postviewCallback,
            android.hardware.Camera.PictureCallback jpegCallback, AroundClosure ignore) {
        LoggingAspect.logDebug("MDX-HALAspect", "takePicturecamera");
        // Unlike the three-callback form, the handler here sees the caller's real postview
        // callback.
        PluginHook.HookResult result =
                (HalAspect.getHandler() != null && !HookSettings.disabled ? HalAspect.getHandler().openCamera(camera, shutterCallback, rawCallback, postviewCallback, jpegCallback) : null);
        if (result == null || result.handled) {
            takePictureBody(camera, shutterCallback, rawCallback, postviewCallback, jpegCallback);
            return null;
        } else {
            return result.value;
        }
    }

    /**
     * From here on the wrappers have no advice: each casts obj and forwards to the platform, so
     * platform exceptions reach the caller unchanged.
     */
    @InterceptMethod
    public static final void addCallbackBuffer(Object obj, byte[] buf) {
        ((android.hardware.Camera) obj).addCallbackBuffer(buf);
    }

    @InterceptMethod
    public static final void autoFocus(Object obj,
            android.hardware.Camera.AutoFocusCallback callback) {
        ((android.hardware.Camera) obj).autoFocus(callback);
    }

    @InterceptMethod
    public static final void cancelAutoFocus(Object obj) {
        ((android.hardware.Camera) obj).cancelAutoFocus();
    }

    @InterceptMethod
    public static final boolean enableShutterSound(Object obj, boolean enabled) {
        return ((android.hardware.Camera) obj).enableShutterSound(enabled);
    }

    /**
     * The static platform methods need no camera object, so nothing is cast; cameraInfo is filled
     * in place by the platform.
     */
    @InterceptMethod
    public static void getCameraInfo(int cameraId,
            android.hardware.Camera.CameraInfo cameraInfo) {
        android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
    }

    @InterceptMethod
    public static int getNumberOfCameras() {
        return android.hardware.Camera.getNumberOfCameras();
    }

    @InterceptMethod
    public static android.hardware.Camera.Parameters getParameters(Object obj) {
        return ((android.hardware.Camera) obj).getParameters();
    }

    @InterceptMethod
    public static final void lock(Object obj) {
        ((android.hardware.Camera) obj).lock();
    }

    /**
     * Both open overloads return the platform Camera itself, and the other wrappers then take that
     * object as obj.
     */
    @InterceptMethod
    public static android.hardware.Camera open() {
        return android.hardware.Camera.open();
    }

    @InterceptMethod
    public static android.hardware.Camera open(int cameraId) {
        return android.hardware.Camera.open(cameraId);
    }

    /**
     * An IOException from the platform reconnect propagates to the caller, as it does for
     * setPreviewDisplay and setPreviewTexture.
     */
    @InterceptMethod
    public static final void reconnect(Object obj)
            throws java.io.IOException {
        ((android.hardware.Camera) obj).reconnect();
    }

    /**
     * The platform object is released directly. Later wrapper calls on it are still forwarded, and
     * the platform decides how they fail.
     */
    @InterceptMethod
    public static final void release(Object obj) {
        ((android.hardware.Camera) obj).release();
    }

    @InterceptMethod
    public static void setAutoFocusMoveCallback(Object obj,
            android.hardware.Camera.AutoFocusMoveCallback cb) {
        ((android.hardware.Camera) obj).setAutoFocusMoveCallback(cb);
    }

    @InterceptMethod
    public static final void setDisplayOrientation(Object obj, int degrees) {
    	((android.hardware.Camera)obj).setDisplayOrientation(degrees);
    }

    @InterceptMethod
    public static final void setErrorCallback(Object obj,
            android.hardware.Camera.ErrorCallback errorCallback) {
        ((android.hardware.Camera) obj).setErrorCallback(errorCallback);
    }

    @InterceptMethod
    public static final void setFaceDetectionListener(Object obj,
            android.hardware.Camera.FaceDetectionListener faceDetectionListener) {
        ((android.hardware.Camera) obj)
                .setFaceDetectionListener(faceDetectionListener);
    }

    @InterceptMethod
    public static void setParameters(Object obj,
            android.hardware.Camera.Parameters params) {
        ((android.hardware.Camera) obj).setParameters(params);
    }

    @InterceptMethod
    public static final void setPreviewDisplay(Object obj, SurfaceHolder holder)
            throws java.io.IOException {
        ((android.hardware.Camera) obj).setPreviewDisplay(holder);
    }

    @InterceptMethod
    public static final void setPreviewTexture(Object obj, SurfaceTexture st)
            throws java.io.IOException {
        ((android.hardware.Camera) obj).setPreviewTexture(st);
    }

    @InterceptMethod
    public static final void setZoomChangeListener(Object obj,
            android.hardware.Camera.OnZoomChangeListener listener) {
        ((android.hardware.Camera) obj).setZoomChangeListener(listener);
    }

    @InterceptMethod
    public static final void startFaceDetection(Object obj) {
        ((android.hardware.Camera) obj).startFaceDetection();
    }

    @InterceptMethod
    public static final void startPreview(Object obj) {
        ((android.hardware.Camera) obj).startPreview();
    }

    @InterceptMethod
    public static final void startSmoothZoom(Object obj, int value) {
        ((android.hardware.Camera) obj).startSmoothZoom(value);
    }

    @InterceptMethod
    public static final void stopFaceDetection(Object obj) {
        ((android.hardware.Camera) obj).stopFaceDetection();
    }

    @InterceptMethod
    public static final void stopPreview(Object obj) {
        ((android.hardware.Camera) obj).stopPreview();
    }

    @InterceptMethod
    public static final void stopSmoothZoom(Object obj) {
        ((android.hardware.Camera) obj).stopSmoothZoom();
    }

    /**
     * lock and unlock forward directly, so the camera hand-off they control is left entirely to
     * the platform.
     */
    @InterceptMethod
    public static final void unlock(Object obj) {
        ((android.hardware.Camera) obj).unlock();
    }
}

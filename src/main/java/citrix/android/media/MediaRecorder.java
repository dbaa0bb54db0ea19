package citrix.android.media;

import android.hardware.Camera;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.CamcorderProfile;
import android.media.MicrophoneInfo;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Surface;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Has no instance fields. Wherever obj reaches the platform it is cast to
 * android.media.MediaRecorder, so passing any other type fails with ClassCastException at that
 * cast, and a denied call never reaches the cast at all.
 */
public class MediaRecorder {

    /**
     * Static description of the setCamera execution, filled once by initJoinPoints; setCamera
     * reads it on every call to build a fresh JoinPoint, so it must be set before the first
     * setCamera.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Codes reported through OnErrorListener and OnInfoListener callbacks.
     * MEDIA_RECORDER_ERROR_UNKNOWN and MEDIA_RECORDER_INFO_UNKNOWN share the value 1, so a code
     * alone cannot be told apart without knowing which listener received it.
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_RECORDER_ERROR_UNKNOWN = 1;
    public static final int MEDIA_RECORDER_INFO_MAX_DURATION_REACHED = 800;
    public static final int MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING = 802;
    public static final int MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED = 801;
    public static final int MEDIA_RECORDER_INFO_NEXT_OUTPUT_FILE_STARTED = 803;
    public static final int MEDIA_RECORDER_INFO_UNKNOWN = 1;

    static {
        // Runs at class load, before any static method here can be invoked, which guarantees
        // ajc$tjp_0 is non-null when setCamera builds its JoinPoint.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The factory records this file name and class as the source location carried by every
        // static part it makes.
        Factory factory = new Factory("MediaRecorder.java", MediaRecorder.class);
        // The signature text matches setCamera: declaring type, parameter types Object and Camera
        // named arg0 and arg1, an empty exception list and a void return.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "setCamera", "citrix.android.media.MediaRecorder", "java.lang.Object:android.hardware.Camera", "arg0:arg1", "", "void"), 0);
    }

    /**
     * Gated on the microphone query. The advice's Object result is discarded, and an IOException
     * from the platform prepare reaches the caller unchanged through rethrow.
     */
    @InterceptMethod
    public static void prepare(Object obj) throws IOException, IllegalStateException {
        prepareAdvice(obj, HalAspect.aspectOf(), null);
    }

    /**
     * Catching Throwable and handing it to rethrow lets the checked IOException leave a method
     * that declares none, keeping its original type and stack. rethrow never returns normally; the
     * throw keyword is there only to satisfy the compiler's flow analysis.
     */
    private static final void prepareBody(Object obj) {
        try {
            ((android.media.MediaRecorder) obj).prepare();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Decides whether the platform prepare runs. Example: a handler is set, HookSettings.disabled
     * is false, and the handler returns a result with handled false; prepareBody is skipped, that
     * result's value is returned, and prepare(obj) returns normally with the recorder unprepared.
     */
    private static final Object prepareAdvice(Object xObj, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        // prepare logs "audio" under the shared tag, while the other microphone-gated methods log
        // "miscaudiomethods".
        LoggingAspect.logDebug("MDX-HALAspect", "audio");
        // Either condition leaves HandleHALCall null. Below, null is treated the same as an
        // allowing result, so without a handler every call goes straight to the platform.
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            // The handler is asked about "Microphone" with a null second argument; no arguments of
            // the intercepted call are passed along.
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        // A true handled flag lets the real call proceed. Only a non-null result with handled
        // false diverts to the handler's value.
        if (HandleHALCall == null || HandleHALCall.handled) {
            prepareBody(xObj);
            return null;
        }
        // Reached only on a denial. The void wrapper drops this value, so the caller cannot tell
        // from the return that nothing happened.
        return HandleHALCall.value;
    }

    /**
     * release goes through the same gate as the other state changes. On a denial the platform
     * release is not called, so the recorder's native resources stay held.
     */
    @InterceptMethod
    public static void release(Object obj) {
        releaseAdvice(obj, HalAspect.aspectOf(), null);
    }

    private static final void releaseBody(Object obj) {
        ((android.media.MediaRecorder) obj).release();
    }

    /**
     * Same microphone gate as prepareAdvice, apart from the log text. release, reset, start and
     * stop each ask the handler separately with the identical query.
     */
    private static final Object releaseAdvice(Object xObj, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            releaseBody(xObj);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Removal goes through the microphone gate, but adding a routing listener does not (see
     * addOnRoutingChangedListener).
     */
    @InterceptMethod
    public static void removeOnRoutingChangedListener(Object obj, AudioRouting.OnRoutingChangedListener onRoutingChangedListener) {
        removeOnRoutingChangedListenerAdvice(obj, onRoutingChangedListener, HalAspect.aspectOf(), null);
    }

    private static final void removeOnRoutingChangedListenerBody(Object obj, AudioRouting.OnRoutingChangedListener onRoutingChangedListener) {
        ((android.media.MediaRecorder) obj).removeOnRoutingChangedListener(onRoutingChangedListener);
    }

    /**
     * On a denial the listener stays registered and keeps receiving routing callbacks.
     */
    private static final Object removeOnRoutingChangedListenerAdvice(Object obj, AudioRouting.OnRoutingChangedListener onRoutingChangedListener, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            removeOnRoutingChangedListenerBody(obj, onRoutingChangedListener);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated reset; the advice result is discarded.
     */
    @InterceptMethod
    public static void reset(Object obj) {
        resetAdvice(obj, HalAspect.aspectOf(), null);
    }

    private static final void resetBody(Object obj) {
        ((android.media.MediaRecorder) obj).reset();
    }

    /**
     * A denied reset leaves every earlier setter's configuration in place on the recorder.
     */
    private static final Object resetAdvice(Object xObj, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            resetBody(xObj);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * resume is gated, whereas pause near the end forwards with no check, so a recorder can be
     * paused and then refused a resume.
     */
    @InterceptMethod
    public static void resume(Object obj) throws IllegalStateException {
        resumeAdvice(obj, HalAspect.aspectOf(), null);
    }

    private static final void resumeBody(Object obj) {
        ((android.media.MediaRecorder) obj).resume();
    }

    /**
     * On a denial a paused recorder stays paused, and no IllegalStateException is raised from
     * here.
     */
    private static final Object resumeAdvice(Object xObj, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            resumeBody(xObj);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the channel count.
     */
    @InterceptMethod
    public static void setAudioChannels(Object obj, int numChannels) {
        setAudioChannelsAdvice(obj, numChannels, HalAspect.aspectOf(), null);
    }

    private static final void setAudioChannelsBody(Object obj, int numChannels) {
        ((android.media.MediaRecorder) obj).setAudioChannels(numChannels);
    }

    /**
     * numChannels is neither checked nor adjusted here; any range check happens only inside the
     * platform call, which a denial skips entirely.
     */
    private static final Object setAudioChannelsAdvice(Object xObj, int numChannels, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setAudioChannelsBody(xObj, numChannels);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * IllegalStateException is unchecked, so it passes through Body and Advice untouched; nothing
     * in this path catches it.
     */
    @InterceptMethod
    public static void setAudioEncoder(Object obj, int audioEncoder) throws IllegalStateException {
        setAudioEncoderAdvice(obj, audioEncoder, HalAspect.aspectOf(), null);
    }

    private static final void setAudioEncoderBody(Object obj, int audioEncoder) {
        ((android.media.MediaRecorder) obj).setAudioEncoder(audioEncoder);
    }

    /**
     * A denied call leaves the encoder unset or at its previous value.
     */
    private static final Object setAudioEncoderAdvice(Object xObj, int audioEncoder, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setAudioEncoderBody(xObj, audioEncoder);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the audio bit rate.
     */
    @InterceptMethod
    public static void setAudioEncodingBitRate(Object obj, int bitRate) {
        setAudioEncodingBitRateAdvice(obj, bitRate, HalAspect.aspectOf(), null);
    }

    private static final void setAudioEncodingBitRateBody(Object obj, int bitRate) {
        ((android.media.MediaRecorder) obj).setAudioEncodingBitRate(bitRate);
    }

    /**
     * bitRate is forwarded exactly as given; there is no clamping on this side.
     */
    private static final Object setAudioEncodingBitRateAdvice(Object xObj, int bitRate, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setAudioEncodingBitRateBody(xObj, bitRate);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the audio sampling rate.
     */
    @InterceptMethod
    public static void setAudioSamplingRate(Object obj, int samplingRate) {
        setAudioSamplingRateAdvice(obj, samplingRate, HalAspect.aspectOf(), null);
    }

    private static final void setAudioSamplingRateBody(Object obj, int samplingRate) {
        ((android.media.MediaRecorder) obj).setAudioSamplingRate(samplingRate);
    }

    /**
     * Same gate; samplingRate reaches the platform untouched only when the gate allows.
     */
    private static final Object setAudioSamplingRateAdvice(Object xObj, int samplingRate, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setAudioSamplingRateBody(xObj, samplingRate);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the audio source selector.
     */
    @InterceptMethod
    public static void setAudioSource(Object obj, int audioSource) throws IllegalStateException {
        setAudioSourceAdvice(obj, audioSource, HalAspect.aspectOf(), null);
    }

    private static final void setAudioSourceBody(Object obj, int audioSource) {
        ((android.media.MediaRecorder) obj).setAudioSource(audioSource);
    }

    /**
     * audioSource is passed as given. On a denial the recorder receives no source from this call.
     */
    private static final Object setAudioSourceAdvice(Object xObj, int audioSource, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setAudioSourceBody(xObj, audioSource);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * The only gated method that builds a JoinPoint. The JoinPoint holds the static part, null for
     * this and target, and obj and camera as its arguments.
     */
    @InterceptMethod
    public static void setCamera(Object obj, Camera camera) {
        // The same JoinPoint is passed twice: once to travel down to setCameraBody, and once as
        // xJoinPoint for the camera query.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, null, null, obj, camera);
        setCameraAdvice(obj, camera, makeJP, HalAspect.aspectOf(), null, makeJP);
    }

    /**
     * thisJoinPoint is carried along but only the cast recorder and camera reach the platform.
     */
    private static final void setCameraBody(Object obj, Camera camera, JoinPoint thisJoinPoint) {
        ((android.media.MediaRecorder) obj).setCamera(camera);
    }

    /**
     * Second gate of setCamera: the ordinary microphone query, run only after the camera query
     * allowed the call.
     */
    private static final Object setCameraBodyAdvice(Object thisObject, Camera camera, JoinPoint thisJoinPoint, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setCameraBody(thisObject, camera, thisJoinPoint);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Bridges the two gates. It drops the Object that setCameraBodyAdvice returns, so a microphone
     * denial is invisible to setCameraAdvice.
     */
    private static final void setCameraWrapper(Object obj, Camera camera, JoinPoint joinPoint) {
        setCameraBodyAdvice(obj, camera, joinPoint, HalAspect.aspectOf(), null);
    }

    /**
     * First gate of setCamera. Example: the camera query returns null or handled true, then the
     * microphone query returns handled false; setCamera on the recorder is never called, and this
     * method still returns null. If the camera query denies, the microphone query is never made.
     */
    private static final Object setCameraAdvice(Object thisObject, Camera camera, JoinPoint thisJoinPoint, HalAspect aspectOf, AroundClosure aroundClosure, JoinPoint xJoinPoint) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "camera");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            // The camera query receives the join point's this object rather than the recorder or
            // the camera.
            HandleHALCall = HalAspect.getHandler().queryCamera(xJoinPoint.getThis());
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            // Passes the original thisJoinPoint on to the second gate and body.
            setCameraWrapper(thisObject, camera, thisJoinPoint);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the capture rate as a double.
     */
    @InterceptMethod
    public static void setCaptureRate(Object obj, double fps) {
        setCaptureRateAdvice(obj, fps, HalAspect.aspectOf(), null);
    }

    private static final void setCaptureRateBody(Object obj, double fps) {
        ((android.media.MediaRecorder) obj).setCaptureRate(fps);
    }

    /**
     * fps is forwarded without conversion.
     */
    private static final Object setCaptureRateAdvice(Object xObj, double fps, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setCaptureRateBody(xObj, fps);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the input surface.
     */
    @InterceptMethod
    public static void setInputSurface(Object obj, Surface surface) {
        setInputSurfaceAdvice(obj, surface, HalAspect.aspectOf(), null);
    }

    private static final void setInputSurfaceBody(Object obj, Surface surface) {
        ((android.media.MediaRecorder) obj).setInputSurface(surface);
    }

    /**
     * On a denial the recorder keeps whatever input surface it had, if any.
     */
    private static final Object setInputSurfaceAdvice(Object xObj, Surface surface, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setInputSurfaceBody(xObj, surface);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Even location metadata waits on the microphone query.
     */
    @InterceptMethod
    public static void setLocation(Object obj, float latitude, float longitude) {
        setLocationAdvice(obj, latitude, longitude, HalAspect.aspectOf(), null);
    }

    private static final void setLocationBody(Object obj, float latitude, float longitude) {
        ((android.media.MediaRecorder) obj).setLocation(latitude, longitude);
    }

    /**
     * latitude and longitude go through as given floats; a denial leaves no location on the
     * recording.
     */
    private static final Object setLocationAdvice(Object xObj, float latitude, float longitude, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setLocationBody(xObj, latitude, longitude);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the maximum duration.
     */
    @InterceptMethod
    public static void setMaxDuration(Object obj, int maxDurationMs) throws IllegalArgumentException {
        setMaxDurationAdvice(obj, maxDurationMs, HalAspect.aspectOf(), null);
    }

    private static final void setMaxDurationBody(Object obj, int maxDurationMs) {
        ((android.media.MediaRecorder) obj).setMaxDuration(maxDurationMs);
    }

    /**
     * maxDurationMs is forwarded untouched; the declared IllegalArgumentException can only come
     * from the platform call.
     */
    private static final Object setMaxDurationAdvice(Object xObj, int maxDurationMs, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setMaxDurationBody(xObj, maxDurationMs);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the maximum file size.
     */
    @InterceptMethod
    public static void setMaxFileSize(Object obj, long maxFileSize) throws IllegalArgumentException {
        setMaxFileSizeAdvice(obj, maxFileSize, HalAspect.aspectOf(), null);
    }

    private static final void setMaxFileSizeBody(Object obj, long maxFileSize) {
        ((android.media.MediaRecorder) obj).setMaxFileSize(maxFileSize);
    }

    /**
     * maxFileSize keeps its long width all the way to the platform, so there is no narrowing.
     */
    private static final Object setMaxFileSizeAdvice(Object xObj, long maxFileSize, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setMaxFileSizeBody(xObj, maxFileSize);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * File overload. The FileDescriptor overload near the end routes to
     * setNextOutputFileDescriptorAdvice, so the two share only the identical gate.
     */
    @InterceptMethod
    public static void setNextOutputFile(Object obj, File file) throws IOException {
        setNextOutputFileAdvice(obj, file, HalAspect.aspectOf(), null);
    }

    /**
     * Catches and rethrows for the same reason as prepareBody: the platform declares IOException
     * and this method declares none.
     */
    private static final void setNextOutputFileDescriptorBody(Object obj, FileDescriptor fileDescriptor) {
        try {
            ((android.media.MediaRecorder) obj).setNextOutputFile(fileDescriptor);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * A denial leaves the next output file unset; the platform gets no descriptor.
     */
    private static final Object setNextOutputFileDescriptorAdvice(Object xObj, FileDescriptor fileDescriptor, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setNextOutputFileDescriptorBody(xObj, fileDescriptor);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Same checked-exception pass-through as the descriptor variant.
     */
    private static final void setNextOutputFileBody(Object obj, File file) {
        try {
            ((android.media.MediaRecorder) obj).setNextOutputFile(file);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Gate for the File form of setNextOutputFile.
     */
    private static final Object setNextOutputFileAdvice(Object xObj, File file, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setNextOutputFileBody(xObj, file);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the error listener.
     */
    @InterceptMethod
    public static void setOnErrorListener(Object obj, android.media.MediaRecorder.OnErrorListener onErrorListener) {
        setOnErrorListenerAdvice(obj, onErrorListener, HalAspect.aspectOf(), null);
    }

    private static final void setOnErrorListenerBody(Object obj, android.media.MediaRecorder.OnErrorListener onErrorListener) {
        ((android.media.MediaRecorder) obj).setOnErrorListener(onErrorListener);
    }

    /**
     * A denied call keeps the previous error listener, so codes such as MEDIA_ERROR_SERVER_DIED
     * keep going to it.
     */
    private static final Object setOnErrorListenerAdvice(Object xObj, android.media.MediaRecorder.OnErrorListener onErrorListener, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setOnErrorListenerBody(xObj, onErrorListener);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the info listener.
     */
    @InterceptMethod
    public static void setOnInfoListener(Object obj, android.media.MediaRecorder.OnInfoListener onInfoListener) {
        setOnInfoListenerAdvice(obj, onInfoListener, HalAspect.aspectOf(), null);
    }

    private static final void setOnInfoListenerBody(Object obj, android.media.MediaRecorder.OnInfoListener onInfoListener) {
        ((android.media.MediaRecorder) obj).setOnInfoListener(onInfoListener);
    }

    /**
     * On a denial, info codes such as MEDIA_RECORDER_INFO_MAX_DURATION_REACHED (800) reach the
     * earlier listener, or none.
     */
    private static final Object setOnInfoListenerAdvice(Object xObj, android.media.MediaRecorder.OnInfoListener onInfoListener, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setOnInfoListenerBody(xObj, onInfoListener);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the orientation hint.
     */
    @InterceptMethod
    public static void setOrientationHint(Object obj, int degrees) {
        setOrientationHintAdvice(obj, degrees, HalAspect.aspectOf(), null);
    }

    private static final void setOrientationHintBody(Object obj, int degrees) {
        ((android.media.MediaRecorder) obj).setOrientationHint(degrees);
    }

    /**
     * degrees is forwarded as given, with no normalisation to a multiple of 90 on this side.
     */
    private static final Object setOrientationHintAdvice(Object xObj, int degrees, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setOrientationHintBody(xObj, degrees);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Entry for the File form. The three setOutputFile overloads (File here, FileDescriptor and
     * String near the end) each have their own Body and Advice pair.
     */
    @InterceptMethod
    public static void setOutputFile(Object obj, File file) {
        setOutputFileAdvice(obj, file, HalAspect.aspectOf(), null);
    }

    /**
     * No catch is needed because this platform overload declares only unchecked exceptions.
     */
    private static final void setOutputFileDescriptorBody(Object obj, FileDescriptor fileDescriptor) {
        ((android.media.MediaRecorder) obj).setOutputFile(fileDescriptor);
    }

    /**
     * Gate for the descriptor form of setOutputFile.
     */
    private static final Object setOutputFileDescriptorAdvice(Object xObj, FileDescriptor fileDescriptor, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setOutputFileDescriptorBody(xObj, fileDescriptor);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Forwards the File form to the matching platform overload.
     */
    private static final void setOutputFileBody(Object obj, File file) {
        ((android.media.MediaRecorder) obj).setOutputFile(file);
    }

    /**
     * Gate for the File form; on a denial no output destination is set.
     */
    private static final Object setOutputFileAdvice(Object xObj, File file, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setOutputFileBody(xObj, file);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * The String form forwards the path unchanged; nothing here checks that it exists.
     */
    private static final void setOutputFilePathBody(Object obj, String path) {
        ((android.media.MediaRecorder) obj).setOutputFile(path);
    }

    /**
     * Gate for the path form, reached only from setOutputFile(Object, String).
     */
    private static final Object setOutputFilePathAdvice(Object xObj, String path, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setOutputFilePathBody(xObj, path);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the output container format.
     */
    @InterceptMethod
    public static void setOutputFormat(Object obj, int outputFormat) throws IllegalStateException {
        setOutputFormatAdvice(obj, outputFormat, HalAspect.aspectOf(), null);
    }

    private static final void setOutputFormatBody(Object obj, int outputFormat) {
        ((android.media.MediaRecorder) obj).setOutputFormat(outputFormat);
    }

    /**
     * On a denial the recorder keeps its prior output format.
     */
    private static final Object setOutputFormatAdvice(Object xObj, int outputFormat, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setOutputFormatBody(xObj, outputFormat);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * The only gated method with a result.
     */
    @InterceptMethod
    public static boolean setPreferredDevice(Object obj, AudioDeviceInfo audioDeviceInfo) {
        // Unboxes whatever the advice returns: the platform's boolean when the call ran, or the
        // handler's value when it did not.
        return Conversions.booleanValue(setPreferredDeviceAdvice(obj, audioDeviceInfo, HalAspect.aspectOf(), null));
    }

    /**
     * Returns the platform's answer so the advice can box it.
     */
    private static final boolean setPreferredDeviceBody(Object obj, AudioDeviceInfo audioDeviceInfo) {
        return ((android.media.MediaRecorder) obj).setPreferredDevice(audioDeviceInfo);
    }

    /**
     * Same gate, but the allowed path returns the platform result instead of null.
     */
    private static final Object setPreferredDeviceAdvice(Object xObj, AudioDeviceInfo audioDeviceInfo, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            // Boxing through booleanObject lets the boolean share the Object-typed return with the
            // denial path.
            return Conversions.booleanObject(setPreferredDeviceBody(xObj, audioDeviceInfo));
        }
        // On a denial the handler's value becomes the caller's boolean after unboxing in
        // setPreferredDevice.
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the preview surface.
     */
    @InterceptMethod
    public static void setPreviewDisplay(Object obj, Surface surface) {
        setPreviewDisplayAdvice(obj, surface, HalAspect.aspectOf(), null);
    }

    private static final void setPreviewDisplayBody(Object obj, Surface surface) {
        ((android.media.MediaRecorder) obj).setPreviewDisplay(surface);
    }

    /**
     * A denial leaves no preview surface set by this call.
     */
    private static final Object setPreviewDisplayAdvice(Object xObj, Surface surface, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setPreviewDisplayBody(xObj, surface);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of a whole camcorder profile.
     */
    @InterceptMethod
    public static void setProfile(Object obj, CamcorderProfile camcorderProfile) {
        setProfileAdvice(obj, camcorderProfile, HalAspect.aspectOf(), null);
    }

    private static final void setProfileBody(Object obj, CamcorderProfile camcorderProfile) {
        ((android.media.MediaRecorder) obj).setProfile(camcorderProfile);
    }

    /**
     * A single CamcorderProfile sets many recorder parameters at once, so a denial here skips all
     * of them together.
     */
    private static final Object setProfileAdvice(Object xObj, CamcorderProfile camcorderProfile, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setProfileBody(xObj, camcorderProfile);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the video encoder.
     */
    @InterceptMethod
    public static void setVideoEncoder(Object obj, int videoEncoder) throws IllegalStateException {
        setVideoEncoderAdvice(obj, videoEncoder, HalAspect.aspectOf(), null);
    }

    private static final void setVideoEncoderBody(Object obj, int videoEncoder) {
        ((android.media.MediaRecorder) obj).setVideoEncoder(videoEncoder);
    }

    /**
     * The video setters below all use the "Microphone" query too; there is no separate video
     * check.
     */
    private static final Object setVideoEncoderAdvice(Object xObj, int videoEncoder, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setVideoEncoderBody(xObj, videoEncoder);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the video bit rate.
     */
    @InterceptMethod
    public static void setVideoEncodingBitRate(Object obj, int bitRate) {
        setVideoEncodingBitRateAdvice(obj, bitRate, HalAspect.aspectOf(), null);
    }

    private static final void setVideoEncodingBitRateBody(Object obj, int bitRate) {
        ((android.media.MediaRecorder) obj).setVideoEncodingBitRate(bitRate);
    }

    /**
     * bitRate is forwarded untouched.
     */
    private static final Object setVideoEncodingBitRateAdvice(Object xObj, int bitRate, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setVideoEncodingBitRateBody(xObj, bitRate);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the encoder profile and level pair.
     */
    @InterceptMethod
    public static void setVideoEncodingProfileLevel(Object obj, int profile, int level) {
        setVideoEncodingProfileLevelAdvice(obj, profile, level, HalAspect.aspectOf(), null);
    }

    private static final void setVideoEncodingProfileLevelBody(Object obj, int profile, int level) {
        ((android.media.MediaRecorder) obj).setVideoEncodingProfileLevel(profile, level);
    }

    /**
     * profile and level travel together, so a denial drops both.
     */
    private static final Object setVideoEncodingProfileLevelAdvice(Object xObj, int profile, int level, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setVideoEncodingProfileLevelBody(xObj, profile, level);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the frame rate.
     */
    @InterceptMethod
    public static void setVideoFrameRate(Object obj, int rate) throws IllegalStateException {
        setVideoFrameRateAdvice(obj, rate, HalAspect.aspectOf(), null);
    }

    private static final void setVideoFrameRateBody(Object obj, int rate) {
        ((android.media.MediaRecorder) obj).setVideoFrameRate(rate);
    }

    /**
     * rate is forwarded as given.
     */
    private static final Object setVideoFrameRateAdvice(Object xObj, int rate, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setVideoFrameRateBody(xObj, rate);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the video dimensions.
     */
    @InterceptMethod
    public static void setVideoSize(Object obj, int width, int height) throws IllegalStateException {
        setVideoSizeAdvice(obj, width, height, HalAspect.aspectOf(), null);
    }

    private static final void setVideoSizeBody(Object obj, int width, int height) {
        ((android.media.MediaRecorder) obj).setVideoSize(width, height);
    }

    /**
     * width and height are forwarded as a pair with no checks here.
     */
    private static final Object setVideoSizeAdvice(Object xObj, int width, int height, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setVideoSizeBody(xObj, width, height);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated forward of the video source.
     */
    @InterceptMethod
    public static void setVideoSource(Object obj, int videoSource) throws IllegalStateException {
        setVideoSourceAdvice(obj, videoSource, HalAspect.aspectOf(), null);
    }

    private static final void setVideoSourceBody(Object obj, int videoSource) {
        ((android.media.MediaRecorder) obj).setVideoSource(videoSource);
    }

    /**
     * A denial leaves the recorder with no video source from this call.
     */
    private static final Object setVideoSourceAdvice(Object xObj, int videoSource, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            setVideoSourceBody(xObj, videoSource);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * start is the call that begins capture.
     */
    @InterceptMethod
    public static void start(Object obj) throws IllegalStateException {
        startAdvice(obj, HalAspect.aspectOf(), null);
    }

    private static final void startBody(Object obj) {
        ((android.media.MediaRecorder) obj).start();
    }

    /**
     * On a denial start returns normally without recording, so callers that detect failure by an
     * exception see none.
     */
    private static final Object startAdvice(Object xObj, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            startBody(xObj);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * Gated stop.
     */
    @InterceptMethod
    public static void stop(Object obj) throws IllegalStateException {
        stopAdvice(obj, HalAspect.aspectOf(), null);
    }

    private static final void stopBody(Object obj) {
        ((android.media.MediaRecorder) obj).stop();
    }

    /**
     * A denied stop leaves a running recorder running.
     */
    private static final Object stopAdvice(Object xObj, HalAspect aspectOf, AroundClosure aroundClosure) {
        HookResult HandleHALCall;
        LoggingAspect.logDebug("MDX-HALAspect", "miscaudiomethods");
        if (HalAspect.getHandler() == null || HookSettings.disabled) {
            HandleHALCall = null;
        } else {
            HandleHALCall = HalAspect.getHandler().sendMultipartText("Microphone", null);
        }
        if (HandleHALCall == null || HandleHALCall.handled) {
            stopBody(xObj);
            return null;
        }
        return HandleHALCall.value;
    }

    /**
     * FileDescriptor overload; it uses the descriptor advice, not setNextOutputFileAdvice.
     */
    @InterceptMethod
    public static void setNextOutputFile(Object obj, FileDescriptor fileDescriptor) throws IOException {
        setNextOutputFileDescriptorAdvice(obj, fileDescriptor, HalAspect.aspectOf(), null);
    }

    /**
     * FileDescriptor overload of setOutputFile, routed to its own descriptor advice.
     */
    @InterceptMethod
    public static void setOutputFile(Object obj, FileDescriptor fileDescriptor) throws IllegalStateException {
        setOutputFileDescriptorAdvice(obj, fileDescriptor, HalAspect.aspectOf(), null);
    }

    /**
     * Path overload of setOutputFile, routed to setOutputFilePathAdvice.
     */
    @InterceptMethod
    public static void setOutputFile(Object obj, String path) throws IllegalStateException {
        setOutputFilePathAdvice(obj, path, HalAspect.aspectOf(), null);
    }

    /**
     * Forwards directly with no handler query and no logging, unlike
     * removeOnRoutingChangedListener.
     */
    @InterceptMethod
    public static void addOnRoutingChangedListener(Object obj, AudioRouting.OnRoutingChangedListener onRoutingChangedListener, Handler handler) {
        ((android.media.MediaRecorder) obj).addOnRoutingChangedListener(onRoutingChangedListener, handler);
    }

    /**
     * Creates the platform recorder that callers then pass back as obj; construction itself is not
     * gated.
     */
    @InterceptMethod
    public static android.media.MediaRecorder createObject() {
        return new android.media.MediaRecorder();
    }

    /**
     * Direct forward; a platform IOException propagates through the declared throws clause.
     */
    @InterceptMethod
    public static List<MicrophoneInfo> getActiveMicrophones(Object obj) throws IOException {
        return ((android.media.MediaRecorder) obj).getActiveMicrophones();
    }

    /**
     * Static platform query that needs no recorder instance.
     */
    @InterceptMethod
    public static final int getAudioSourceMax() {
        return android.media.MediaRecorder.getAudioSourceMax();
    }

    /**
     * Direct forward of the amplitude read, with no gate.
     */
    @InterceptMethod
    public static int getMaxAmplitude(Object obj) throws IllegalStateException {
        return ((android.media.MediaRecorder) obj).getMaxAmplitude();
    }

    /**
     * Direct forward of the metrics bundle.
     */
    @InterceptMethod
    public static PersistableBundle getMetrics(Object obj) {
        return ((android.media.MediaRecorder) obj).getMetrics();
    }

    /**
     * Direct forward; reading the preferred device is not gated even though setting it is.
     */
    @InterceptMethod
    public static AudioDeviceInfo getPreferredDevice(Object obj) {
        return ((android.media.MediaRecorder) obj).getPreferredDevice();
    }

    /**
     * Direct forward of the routed device.
     */
    @InterceptMethod
    public static AudioDeviceInfo getRoutedDevice(Object obj) {
        return ((android.media.MediaRecorder) obj).getRoutedDevice();
    }

    /**
     * Direct forward of the recorder's input surface.
     */
    @InterceptMethod
    public static Surface getSurface(Object obj) {
        return ((android.media.MediaRecorder) obj).getSurface();
    }

    /**
     * Direct forward with no gate, unlike resume.
     */
    @InterceptMethod
    public static void pause(Object obj) throws IllegalStateException {
        ((android.media.MediaRecorder) obj).pause();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable is thrown with its
        // own type. At call sites T is inferred as an unchecked type, which is why a checked
        // IOException needs no throws clause there.
        throw (T) thrown;
    }
}

/*
 * Stands in for android.media.AudioRecord through static methods that take the real recorder as an
 * Object receiver and forward to it. Only startRecording and setRecordPositionUpdateListener pass
 * through a gate. There an advice method logs, calls the HalAspect handler with
 * sendMultipartText("Microphone", null), and skips the platform call when the result is non-null
 * with handled false. Every other method, including read, stop and release, casts and forwards
 * without any check, and createObject and getMinBufferSize call the platform constructor and
 * static method directly. The int constants give callers named values to compare against results
 * of the forwarding methods.
 */
package citrix.android.media;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioRouting;
import android.media.AudioTimestamp;
import android.media.MediaSyncEvent;
import android.media.MicrophoneInfo;
import android.os.Handler;
import android.os.PersistableBundle;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class AudioRecord {
    /**
     * Recording-state values, compared against what getRecordingState forwards from the platform.
     */
    public static final int RECORDSTATE_RECORDING = 3;

    public static final int RECORDSTATE_STOPPED = 1;

    /**
     * Read-mode values, passed as the readMode argument of the read overloads that take one.
     */
    public static final int READ_BLOCKING = 0;

    public static final int READ_NON_BLOCKING = 1;

    /**
     * Initialization-state values, compared against what getState forwards.
     */
    public static final int STATE_UNINITIALIZED = 0;

    public static final int STATE_INITIALIZED = 1;

    /**
     * Negative error codes; SUCCESS is 0. Methods such as read and setNotificationMarkerPosition
     * return the platform's int, so callers test it against these.
     */
    public static final int ERROR_DEAD_OBJECT = -6;

    public static final int ERROR_INVALID_OPERATION = -3;

    public static final int ERROR_BAD_VALUE = -2;

    public static final int ERROR = -1;

    public static final int SUCCESS = 0;

    /**
     * Gated overload without a handler; it runs the listener advice numbered 5.
     */
    @InterceptMethod
    public static void setRecordPositionUpdateListener(Object target,
                                                       android.media.AudioRecord.OnRecordPositionUpdateListener listener) {
        // The advice returns an Object that is discarded here, so a blocked call gives the caller
        // no sign that the listener was not set.
        setRecordPositionUpdateListener_aroundBody5$advice(target, listener, HalAspect.aspectOf(), null);
    }

    private static final void setRecordPositionUpdateListener_aroundBody4(Object target,
                                                                    android.media.AudioRecord.OnRecordPositionUpdateListener listener) {
        ((android.media.AudioRecord) target).setRecordPositionUpdateListener(listener);
    }

    /**
     * Returns result.value when the handler blocks the call, and null after running the real call;
     * the void entry ignores both.
     */
    private static final Object setRecordPositionUpdateListener_aroundBody5$advice(Object target,
                                                                           android.media.AudioRecord.OnRecordPositionUpdateListener listener,
                                                                           HalAspect aspectOf, AroundClosure closure) {
        String MDX_HALASPECT_TAG = "MDX-HALAspect";

        LoggingAspect.logDebug(MDX_HALASPECT_TAG, "audio");
        // The request text is "Microphone" with no extra data. result stays null when no handler
        // is installed or HookSettings.disabled is set.
        PluginHook.HookResult result = HalAspect.getHandler() != null
                && !HookSettings.disabled ? HalAspect.getHandler().sendMultipartText("Microphone", null) : null;

        // Only a non-null result with handled false blocks the call. For example, with no handler
        // installed result is null and the listener is set on the recorder.
        if (result != null && !result.handled) {
            return result.value;
        } else {
            setRecordPositionUpdateListener_aroundBody4(target, listener);
        }

        return null;
    }

    /**
     * Forwards the listener together with the Handler on whose thread the platform should deliver
     * callbacks.
     */
    private static final void setRecordPositionUpdateListener_aroundBody6(Object target, android.media.AudioRecord.OnRecordPositionUpdateListener listener, Handler handler) {
        ((android.media.AudioRecord) target).setRecordPositionUpdateListener(listener, handler);
    }

    /**
     * Same gate as the two-argument listener advice, applied to the overload that takes a Handler.
     */
    private static final Object setRecordPositionUpdateListener_aroundBody7$advice(Object target, android.media.AudioRecord.OnRecordPositionUpdateListener listener, Handler handler,
                                                                           HalAspect aspectOf, AroundClosure closure) {
        String MDX_HALASPECT_TAG = "MDX-HALAspect";

        LoggingAspect.logDebug(MDX_HALASPECT_TAG, "audio");
        PluginHook.HookResult result = HalAspect.getHandler() != null
                && !HookSettings.disabled ? HalAspect.getHandler().sendMultipartText("Microphone", null) : null;

        if (result != null && !result.handled) {
            return result.value;
        } else {
            setRecordPositionUpdateListener_aroundBody6(target, listener, handler);
        }

        return null;
    }

    @InterceptMethod
    public static void startRecording(Object target) throws IllegalStateException {
        // An IllegalStateException thrown by the platform passes out through the advice and body
        // unchanged, since neither catches it.
        startRecording_aroundBody1$advice(target, HalAspect.aspectOf(), null);
    }

    private static final void startRecording_aroundBody0(Object target) {
        ((android.media.AudioRecord) target).startRecording();
    }

    /**
     * When the call is blocked, recording never starts, so the recorder's state remains whatever
     * it was before the call.
     */
    private static final Object startRecording_aroundBody1$advice(Object target, HalAspect aspectOf, AroundClosure closure) {
        String MDX_HALASPECT_TAG = "MDX-HALAspect";

        LoggingAspect.logDebug(MDX_HALASPECT_TAG, "audio");
        // Start requests use the same "Microphone" query as the listener methods, so one handler
        // decision covers all of them.
        PluginHook.HookResult result = HalAspect.getHandler() != null
                && !HookSettings.disabled ? HalAspect.getHandler().sendMultipartText("Microphone", null) : null;

        if (result != null && !result.handled) {
            return result.value;
        } else {
            startRecording_aroundBody0(target);
        }

        return null;

    }

    /**
     * Forwards the MediaSyncEvent, so recording starts when that event fires rather than at once.
     */
    private static final void startRecording_aroundBody2(Object target, MediaSyncEvent obj) {
        ((android.media.AudioRecord) target).startRecording(obj);
    }

    /**
     * Gate for the synchronized start: a blocked result leaves the event unused and recording off.
     */
    private static final Object startRecording_aroundBody3$advice(Object target, MediaSyncEvent obj, HalAspect aspectOf, AroundClosure closure) {
        String MDX_HALASPECT_TAG = "MDX-HALAspect";

        LoggingAspect.logDebug(MDX_HALASPECT_TAG, "audio");
        PluginHook.HookResult result = HalAspect.getHandler() != null
                && !HookSettings.disabled ? HalAspect.getHandler().sendMultipartText("Microphone", null) : null;

        if (result != null && !result.handled) {
            return result.value;
        } else {
            startRecording_aroundBody2(target, obj);

        }
        return null;
    }

    /**
     * Public entry for the gated listener-with-Handler overload.
     */
    @InterceptMethod
    public static void setRecordPositionUpdateListener(Object target,
                                                       android.media.AudioRecord.OnRecordPositionUpdateListener listener, Handler handler) {
        setRecordPositionUpdateListener_aroundBody7$advice(target, listener, handler, HalAspect.aspectOf(), null);
    }

    /**
     * Public entry for the gated synchronized start.
     */
    @InterceptMethod
    public static void startRecording(Object target, MediaSyncEvent obj) throws IllegalStateException {
        startRecording_aroundBody3$advice(target, obj, HalAspect.aspectOf(), null);
    }

    /**
     * Forwards without any gate, so routing listeners are attached even when recording is blocked.
     */
    @InterceptMethod
    public static void addOnRoutingChangedListener(Object target,
                                                   android.media.AudioRecord.OnRoutingChangedListener listener,
                                                   Handler handler) {
        ((android.media.AudioRecord) target).addOnRoutingChangedListener(listener, handler);
    }


    /**
     * Overload that takes the AudioRouting listener type; it also forwards without a gate.
     */
    @InterceptMethod
    public static void addOnRoutingChangedListener(Object target, AudioRouting.OnRoutingChangedListener listener, Handler handler) {
        ((android.media.AudioRecord) target).addOnRoutingChangedListener(listener, handler);
    }

    /**
     * Builds the recorder with no handler query, so creating a recorder succeeds even when its
     * start would be blocked. An IllegalArgumentException from the constructor reaches the caller.
     */
    @InterceptMethod
    public static android.media.AudioRecord createObject(int audioSource, int sampleRateInHz,
                                                         int channelConfig, int audioFormat, int bufferSizeInBytes) throws IllegalArgumentException {
        return new android.media.AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    @InterceptMethod
    public static List<MicrophoneInfo> getActiveMicrophones(Object target) throws IOException {
        // An IOException from the platform reaches the caller unchanged.
        return ((android.media.AudioRecord) target).getActiveMicrophones();
    }

    @InterceptMethod
    public static int getAudioFormat(Object target) {
        // Plain accessors from here on cast the receiver and return the platform value; a receiver
        // that is not an AudioRecord throws ClassCastException.
        return ((android.media.AudioRecord) target).getAudioFormat();
    }

    @InterceptMethod
    public static int getAudioSessionId(Object target) {
        return ((android.media.AudioRecord) target).getAudioSessionId();
    }

    @InterceptMethod
    public static int getAudioSource(Object target) {
        return ((android.media.AudioRecord) target).getAudioSource();
    }

    @InterceptMethod
    public static int getBufferSizeInFrames(Object target) {
        return ((android.media.AudioRecord) target).getBufferSizeInFrames();
    }

    @InterceptMethod
    public static int getChannelConfiguration(Object target) {
        return ((android.media.AudioRecord) target).getChannelConfiguration();
    }

    @InterceptMethod
    public static int getChannelCount(Object target) {
        return ((android.media.AudioRecord) target).getChannelCount();
    }

    @InterceptMethod
    public static AudioFormat getFormat(Object target) {
        return ((android.media.AudioRecord) target).getFormat();
    }

    @InterceptMethod
    public static PersistableBundle getMetrics(Object target) {
        return ((android.media.AudioRecord) target).getMetrics();
    }

    @InterceptMethod
    public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
        // Static query with no receiver; it returns the platform's minimum size or a negative
        // error code.
        return android.media.AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
    }

    @InterceptMethod
    public static int getNotificationMarkerPosition(Object target) {
        return ((android.media.AudioRecord) target).getNotificationMarkerPosition();
    }

    @InterceptMethod
    public static int getPositionNotificationPeriod(Object target) {
        return ((android.media.AudioRecord) target).getPositionNotificationPeriod();
    }

    @InterceptMethod
    public static AudioDeviceInfo getPreferredDevice(Object target) {
        return ((android.media.AudioRecord) target).getPreferredDevice();
    }

    @InterceptMethod
    public static int getRecordingState(Object target) {
        return ((android.media.AudioRecord) target).getRecordingState();
    }

    @InterceptMethod
    public static AudioDeviceInfo getRoutedDevice(Object target) {
        return ((android.media.AudioRecord) target).getRoutedDevice();
    }

    @InterceptMethod
    public static int getSampleRate(Object target) {
        return ((android.media.AudioRecord) target).getSampleRate();
    }

    @InterceptMethod
    public static int getState(Object target) {
        return ((android.media.AudioRecord) target).getState();
    }

    @InterceptMethod
    public static int getTimestamp(Object target, AudioTimestamp outTimestamp, int timebase) {
        // Fills the caller's outTimestamp and returns the platform status code.
        return ((android.media.AudioRecord) target).getTimestamp(outTimestamp, timebase);
    }

    @InterceptMethod
    public static int read(Object target, ByteBuffer audioBuffer, int sizeInBytes) {
        // Reads are never gated, so a recorder that is already running keeps delivering audio
        // through these overloads.
        return ((android.media.AudioRecord) target).read(audioBuffer, sizeInBytes);
    }

    @InterceptMethod
    public static int read(Object target, ByteBuffer audioBuffer, int sizeInBytes, int readMode) {
        // readMode takes READ_BLOCKING or READ_NON_BLOCKING; with non-blocking the count returned
        // can be below sizeInBytes.
        return ((android.media.AudioRecord) target).read(audioBuffer, sizeInBytes, readMode);
    }

    @InterceptMethod
    public static int read(Object target, byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Counts in the array overloads are in elements of the array type: bytes, floats or
        // shorts.
        return ((android.media.AudioRecord) target).read(audioData, offsetInBytes, sizeInBytes);
    }

    @InterceptMethod
    public static int read(Object target, byte[] audioData, int offsetInBytes, int sizeInBytes, int readMode) {
        return ((android.media.AudioRecord) target).read(audioData, offsetInBytes, sizeInBytes, readMode);
    }

    @InterceptMethod
    public static int read(Object target, float[] audioData, int offsetInFloats, int sizeInFloats, int readMode) {
        return ((android.media.AudioRecord) target).read(audioData, offsetInFloats, sizeInFloats, readMode);
    }

    @InterceptMethod
    public static int read(Object target, short[] audioData, int offsetInShorts, int sizeInShorts) {
        return ((android.media.AudioRecord) target).read(audioData, offsetInShorts, sizeInShorts);
    }

    @InterceptMethod
    public static int read(Object target, short[] audioData, int offsetInShorts, int sizeInShorts, int readMode) {
        return ((android.media.AudioRecord) target).read(audioData, offsetInShorts, sizeInShorts, readMode);
    }

    @InterceptMethod
    public static void release(Object target) {
        ((android.media.AudioRecord) target).release();
    }

    @InterceptMethod
    public static void removeOnRoutingChangedListener(Object target, android.media.AudioRecord.OnRoutingChangedListener listener) {
        ((android.media.AudioRecord) target).removeOnRoutingChangedListener(listener);
    }

    @InterceptMethod
    public static void removeOnRoutingChangedListener(Object target, AudioRouting.OnRoutingChangedListener listener) {
        ((android.media.AudioRecord) target).removeOnRoutingChangedListener(listener);
    }

    @InterceptMethod
    public static int setNotificationMarkerPosition(Object target, int markerInFrames) {
        // Returns the platform status, SUCCESS or a negative error code.
        return ((android.media.AudioRecord) target).setNotificationMarkerPosition(markerInFrames);
    }

    @InterceptMethod
    public static int setPositionNotificationPeriod(Object target, int periodInFrames) {
        return ((android.media.AudioRecord) target).setPositionNotificationPeriod(periodInFrames);
    }

    @InterceptMethod
    public static boolean setPreferredDevice(Object target, AudioDeviceInfo deviceInfo) {
        // Returns the platform's boolean answer to the device request.
        return ((android.media.AudioRecord) target).setPreferredDevice(deviceInfo);
    }

    @InterceptMethod
    public static void stop(Object target) throws IllegalStateException {
        ((android.media.AudioRecord) target).stop();
    }
}

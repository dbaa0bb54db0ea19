/*
 * Creates and drives platform media players through static calls. The createObject methods build a
 * new player, and every other method takes an existing player as its first argument. The
 * platform's own state order still applies: set a data source, prepare, start, then pause or stop,
 * reset, and finally release. A call made in the wrong state raises the platform's
 * IllegalStateException, which passes through unchanged because nothing here checks or tracks the
 * state. The listener setters only register callbacks on the player. The player raises those
 * events later, on its own schedule.
 */
package citrix.android.media;

import citrix.InterceptMethod;

/**
 * Static versions of android.media.MediaPlayer calls: each takes the target object first, casts it to android.media.MediaPlayer
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class MediaPlayer {
    /**
     * Builds a player in its idle state, with no data source set yet.
     */
    @InterceptMethod
    public static android.media.MediaPlayer createObject() {
        return new android.media.MediaPlayer();
    }

    /**
     * The Context overload, passed unchanged to the matching platform constructor.
     */
    @InterceptMethod
    public static android.media.MediaPlayer createObject(android.content.Context a0) {
        return new android.media.MediaPlayer(a0);
    }

    /**
     * Returns 0 while no video is loaded or its size is not yet known.
     */
    @InterceptMethod
    public static int getVideoHeight(Object target) {
        return ((android.media.MediaPlayer) target).getVideoHeight();
    }

    /**
     * Same rule as getVideoHeight: 0 until the size is known.
     */
    @InterceptMethod
    public static int getVideoWidth(Object target) {
        return ((android.media.MediaPlayer) target).getVideoWidth();
    }

    @InterceptMethod
    public static boolean isPlaying(Object target) {
        return ((android.media.MediaPlayer) target).isPlaying();
    }

    /**
     * Valid only while started or already paused.
     */
    @InterceptMethod
    public static void pause(Object target) throws java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).pause();
    }

    /**
     * Blocks the calling thread until the source is ready. A source that cannot be read surfaces
     * as IOException.
     */
    @InterceptMethod
    public static void prepare(Object target) throws java.io.IOException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).prepare();
    }

    /**
     * Frees the player's resources. After this the object cannot be used again, even after reset.
     */
    @InterceptMethod
    public static void release(Object target) {
        ((android.media.MediaPlayer) target).release();
    }

    /**
     * Returns the player to idle so that a new data source can be set on it.
     */
    @InterceptMethod
    public static void reset(Object target) {
        ((android.media.MediaPlayer) target).reset();
    }

    /**
     * Takes effect only if called before prepare.
     */
    @InterceptMethod
    public static void setAudioStreamType(Object target, int a0) {
        ((android.media.MediaPlayer) target).setAudioStreamType(a0);
    }

    /**
     * Uri source with request headers a2 and cookies a3.
     */
    @InterceptMethod
    public static void setDataSource(Object target, android.content.Context a0, android.net.Uri a1, java.util.Map<java.lang.String, java.lang.String> a2, java.util.List<java.net.HttpCookie> a3) throws java.io.IOException {
        ((android.media.MediaPlayer) target).setDataSource(a0, a1, a2, a3);
    }

    /**
     * Uri source with headers a2 but no cookies.
     */
    @InterceptMethod
    public static void setDataSource(Object target, android.content.Context a0, android.net.Uri a1, java.util.Map<java.lang.String, java.lang.String> a2) throws java.io.IOException, java.lang.IllegalArgumentException, java.lang.SecurityException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).setDataSource(a0, a1, a2);
    }

    /**
     * Uri source that is resolved through Context a0.
     */
    @InterceptMethod
    public static void setDataSource(Object target, android.content.Context a0, android.net.Uri a1) throws java.io.IOException, java.lang.IllegalArgumentException, java.lang.SecurityException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).setDataSource(a0, a1);
    }

    /**
     * Reads the asset range that the descriptor itself describes.
     */
    @InterceptMethod
    public static void setDataSource(Object target, android.content.res.AssetFileDescriptor a0) throws java.io.IOException, java.lang.IllegalArgumentException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).setDataSource(a0);
    }

    /**
     * Pulls the media bytes from the caller's MediaDataSource on demand.
     */
    @InterceptMethod
    public static void setDataSource(Object target, android.media.MediaDataSource a0) throws java.lang.IllegalArgumentException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).setDataSource(a0);
    }

    /**
     * Plays a1 bytes from offset... correction: plays a2 bytes starting at offset a1 of the file
     * descriptor.
     */
    @InterceptMethod
    public static void setDataSource(Object target, java.io.FileDescriptor a0, long a1, long a2) throws java.io.IOException, java.lang.IllegalArgumentException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).setDataSource(a0, a1, a2);
    }

    /**
     * Plays the whole file behind the descriptor.
     */
    @InterceptMethod
    public static void setDataSource(Object target, java.io.FileDescriptor a0) throws java.io.IOException, java.lang.IllegalArgumentException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).setDataSource(a0);
    }

    /**
     * Path or URL string a0 with headers a1.
     */
    @InterceptMethod
    public static void setDataSource(Object target, java.lang.String a0, java.util.Map<java.lang.String, java.lang.String> a1) throws java.io.IOException, java.lang.IllegalArgumentException, java.lang.SecurityException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).setDataSource(a0, a1);
    }

    /**
     * Path or URL string with no headers.
     */
    @InterceptMethod
    public static void setDataSource(Object target, java.lang.String a0) throws java.io.IOException, java.lang.IllegalArgumentException, java.lang.SecurityException, java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).setDataSource(a0);
    }

    /**
     * Passing null removes the surface, leaving playback audio only.
     */
    @InterceptMethod
    public static void setDisplay(Object target, android.view.SurfaceHolder a0) {
        ((android.media.MediaPlayer) target).setDisplay(a0);
    }

    /**
     * Only one completion listener is held, so a later call replaces the earlier one.
     */
    @InterceptMethod
    public static void setOnCompletionListener(Object target, android.media.MediaPlayer.OnCompletionListener a0) {
        ((android.media.MediaPlayer) target).setOnCompletionListener(a0);
    }

    /**
     * Only one error listener is held, so a later call replaces the earlier one.
     */
    @InterceptMethod
    public static void setOnErrorListener(Object target, android.media.MediaPlayer.OnErrorListener a0) {
        ((android.media.MediaPlayer) target).setOnErrorListener(a0);
    }

    /**
     * Only one prepared listener is held, so a later call replaces the earlier one.
     */
    @InterceptMethod
    public static void setOnPreparedListener(Object target, android.media.MediaPlayer.OnPreparedListener a0) {
        ((android.media.MediaPlayer) target).setOnPreparedListener(a0);
    }

    /**
     * Needs a prepared, paused or completed player.
     */
    @InterceptMethod
    public static void start(Object target) throws java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).start();
    }

    /**
     * After stop, the player must be prepared again before start.
     */
    @InterceptMethod
    public static void stop(Object target) throws java.lang.IllegalStateException {
        ((android.media.MediaPlayer) target).stop();
    }
}

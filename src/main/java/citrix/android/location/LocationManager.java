package citrix.android.location;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.GnssMeasurementsEvent;
import android.location.GnssNavigationMessage;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HalHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The class name matches the platform class, so every platform call below spells out
 * android.location.LocationManager, and the simple name LocationManager means this class. All
 * public methods are static and take the real manager as the first argument, typed Object, so an
 * object of any other type fails the cast with a ClassCastException.
 */
public class LocationManager {

    /** getString the current status from the extended Intent in extras. */
    public static final String KEY_STATUS_CHANGED = "status";

    /** getString the current location from the extended Intent in extras. */
    public static final String KEY_LOCATION_CHANGED = "location";

    /** getString the current enabled/disabled status from the extended Intent in extras. */
    public static final String KEY_PROVIDER_ENABLED = "providerEnabled";

    /** getString whether we are coming closer (true) or leaving (false) from the extended Intent in extras. */
    public static final String KEY_PROXIMITY_ENTERING = "entering";

    /**
     * Broadcast intent action indicating that the location mode has changed.
     */
    public static final String MODE_CHANGED_ACTION = "android.location.MODE_CHANGED";

    /**
     * Broadcast intent action indicating that the location providers have changed.
     */
    public static final String PROVIDERS_CHANGED_ACTION = "android.location.PROVIDERS_CHANGED";

    /**
     * Name of the Gps location provider.  This provider will most likely map to the GPS
     * device.
     */
    public static final String GPS_PROVIDER = "gps";

    /** A special location provider for receiving locations without actually initiating a location fix.
     */
    public static final String PASSIVE_PROVIDER = "passive";

    /**
     * Name of the network location provider.  This provider determines location based on 
     * availability of cell tower and WiFi access points. Results are retrieved by means of a 
     * network lookup.
     */
    public static final String NETWORK_PROVIDER = "network";

    /** Wrapped listeners registered with the platform, keyed by the caller's listener. */
    private static final Map<LocationListener, LocationListener> WRAPPED_LISTENERS = new HashMap<>();

    /**
     * Returns one wrapper per caller listener. The first call asks the hook handler's
     * getLocationListener for a wrapper and stores it, and later calls with an equal listener get
     * the stored one back. Matching uses the listener's equals and hashCode as HashMap keys, and
     * entries leave the map only through removeUpdates(receiver, listener).
     */
    private static LocationListener wrapLocationListener(LocationListener listener) {
        // The get, create and put steps all run under the map's lock, including the
        // getLocationListener call, so two threads registering the same listener at once cannot
        // each build and store a different wrapper.
        synchronized (WRAPPED_LISTENERS) {
            LocationListener wrapped = WRAPPED_LISTENERS.get(listener);
            if (wrapped == null) {
                // All three callers reach this only inside a branch that has already seen a
                // non-null getHandler(); the handler's result is cast to LocationListener before
                // it is stored.
                wrapped = (LocationListener) HalAspect.getHandler().getLocationListener(listener);
                // Storing the wrapper means repeated registrations of one listener hand the
                // platform the same wrapper object, and removeUpdates can later find the object
                // the platform actually holds.
                WRAPPED_LISTENERS.put(listener, wrapped);
            }
            return wrapped;
        }
    }

    /**
     * The advice returns either the hook's refusal value or the boxed platform result as an
     * Object, and booleanValue turns it back into the primitive. The trailing null fills the
     * AroundClosure parameter, which the advice never reads.
     */
    @InterceptMethod
    public static boolean addGpsStatusListener(Object receiver,
            GpsStatus.Listener listener) {
        return Conversions.booleanValue(LocationManager.addGpsStatusListenerAdvice(receiver,
                listener, HalAspect.getAspect(), null));
    }

    /**
     * Legacy NMEA listener form, with the same decision flow as addGpsStatusListener but a
     * different body at the end.
     */
    @InterceptMethod
    public static boolean addNmeaListener(Object receiver,
            GpsStatus.NmeaListener listener) {
        return Conversions.booleanValue(LocationManager.addNmeaListenerAdvice(
                receiver, listener, HalAspect.getAspect(), null));
    }

    /**
     * The void advice's result is dropped, so on refusal the proximity alert is simply not
     * registered and the caller gets no exception or other signal.
     */
    @InterceptMethod
    public static void addProximityAlert(Object receiver,
            double latitude, double longitude, float radius, long expiration,
            PendingIntent intent) {
        LocationManager.addProximityAlertAdvice(receiver,
                latitude, longitude, radius, expiration, intent, HalAspect.getAspect(), null);
    }

    /**
     * On refusal this returns whatever the hook supplied; otherwise it returns the platform's last
     * known fix for the provider, which can be null when there is none.
     */
    @InterceptMethod
    public static Location getLastKnownLocation(Object receiver,
            String provider) {
        return (Location) LocationManager.getLastKnownLocationAdvice(
                receiver, provider, HalAspect.getAspect(), null);
    }

    @InterceptMethod
    public static void requestLocationUpdates(Object receiver,
            long minTime, float minDistance, Criteria criteria,
            PendingIntent intent) {
        // The void advice returns null when it forwards the call and decision.value when it
        // refuses; both are ignored here.
        LocationManager.requestLocationUpdatesAdvice(receiver, minTime,
                minDistance, criteria, intent, HalAspect.getAspect(), null);
    }

    /**
     * GNSS status registration without a Handler; the Handler overload further down follows the
     * same refusal flow.
     */
    @InterceptMethod
    public static boolean registerGnssStatusCallback(Object receiver, GnssStatus.Callback callback) {
        return Conversions.booleanValue(LocationManager.registerGnssStatusCallbackAdvice(receiver, callback, HalAspect.getAspect(), null));
    }

    /**
     * Criteria and PendingIntent single update; the refusal check runs before any platform request
     * is made.
     */
    @InterceptMethod
    public static void requestSingleUpdate(Object receiver, Criteria criteria, PendingIntent intent) {
        LocationManager.requestSingleUpdateAdvice(receiver, criteria, intent, HalAspect.getAspect(), null);
    }

    /**
     * Body methods hold the only platform calls for the checked operations, and each runs only
     * after its advice has found no refusal.
     */
    private static final boolean addGpsStatusListenerBody(Object receiver,
            GpsStatus.Listener listener) {
        return ((android.location.LocationManager) receiver)
                .addGpsStatusListener(listener);
    }

    private static final boolean addNmeaListenerBody(Object receiver,
            GpsStatus.NmeaListener listener) {
        return ((android.location.LocationManager) receiver).addNmeaListener(listener);
    }

    private static final void addProximityAlertBody(Object receiver,
            double latitude, double longitude, float radius, long expiration,
            PendingIntent intent) {
        ((android.location.LocationManager) receiver).addProximityAlert(
                latitude, longitude, radius, expiration, intent);
    }

    private static final Location getLastKnownLocationBody(Object receiver,
            String provider) {
        return ((android.location.LocationManager) receiver)
                .getLastKnownLocation(provider);
    }

    /**
     * The two PendingIntent bodies differ in whether the provider is named by string or chosen
     * through Criteria; Java picks between them by parameter types, so the argument order in each
     * advice must match.
     */
    private static final void requestLocationUpdatesBody(Object receiver,
            String provider, long minTime, float minDistance,
            PendingIntent intent) {
        ((android.location.LocationManager) receiver)
                .requestLocationUpdates(provider, minTime, minDistance, intent);
    }

    private static final void requestLocationUpdatesBody(Object receiver,
            long minTime, float minDistance, Criteria criteria,
            PendingIntent intent) {
        ((android.location.LocationManager) receiver).requestLocationUpdates(
                minTime, minDistance, criteria, intent);
    }

    private static final boolean registerGnssStatusCallbackBody(Object receiver, GnssStatus.Callback callback) {
        return ((android.location.LocationManager) receiver).registerGnssStatusCallback(callback);
    }

    /**
     * Provider-name and Criteria single-update bodies for PendingIntent requests, each reached
     * from its own advice after the refusal check.
     */
    private static final void requestSingleUpdateBody(Object receiver, String provider, PendingIntent intent) {
        ((android.location.LocationManager) receiver).requestSingleUpdate(provider, intent);
    }

    private static final void requestSingleUpdateBody(Object receiver, Criteria criteria, PendingIntent intent) {
        ((android.location.LocationManager) receiver).requestSingleUpdate(criteria, intent);
    }

    /**
     * Newer NMEA form; the advice overload is chosen by the listener's type, OnNmeaMessageListener
     * rather than GpsStatus.NmeaListener.
     */
    @InterceptMethod
    public static boolean addNmeaListener(Object receiver, OnNmeaMessageListener listener) {
        return Conversions.booleanValue(LocationManager.addNmeaListenerAdvice(receiver, listener, HalAspect.getAspect(), null));
    }

    private static final boolean addNmeaListenerBody(Object receiver, OnNmeaMessageListener listener) {
        return ((android.location.LocationManager) receiver).addNmeaListener(listener);
    }

    private static final boolean addNmeaListenerBody(Object receiver, OnNmeaMessageListener listener, Handler handler) {
        return ((android.location.LocationManager) receiver).addNmeaListener(listener, handler);
    }

    /**
     * The Handler goes only to the platform call and is never shown to the hook.
     */
    @InterceptMethod
    public static boolean addNmeaListener(Object receiver, OnNmeaMessageListener listener, Handler handler) {
        return Conversions.booleanValue(LocationManager.addNmeaListenerAdvice(receiver, listener, handler, HalAspect.getAspect(), null));
    }

    /**
     * Provider-name PendingIntent form. PendingIntent requests go through the refusal check rather
     * than being wrapped, since there is no listener object to replace.
     */
    @InterceptMethod
    public static void requestLocationUpdates(Object receiver, String provider, long minTime, float minDistance, PendingIntent intent) {
        LocationManager.requestLocationUpdatesAdvice(receiver, provider, minTime, minDistance, intent, HalAspect.getAspect(), null);
    }

    @InterceptMethod
    public static void requestSingleUpdate(Object receiver, String provider, PendingIntent intent) {
        LocationManager.requestSingleUpdateAdvice(receiver, provider, intent, HalAspect.getAspect(), null);
    }

    /**
     * The caller's listener is passed twice, as listener and as hookedListener. The advice
     * registers only hookedListener, so any change to what gets registered belongs in that
     * argument.
     */
    @InterceptMethod
    public static void requestLocationUpdates(Object receiver, String provider, long minTime, float minDistance, LocationListener listener) {
        LocationManager.requestLocationUpdatesAdvice(receiver, provider, minTime, minDistance, listener, HalAspect.getAspect(), listener, null);
    }

    /**
     * Single updates with a listener go through the refusal check and register the caller's
     * listener unwrapped, so they never enter WRAPPED_LISTENERS.
     */
    @InterceptMethod
    public static void requestSingleUpdate(Object receiver, String provider, LocationListener listener, Looper looper) {
        LocationManager.requestSingleUpdateAdvice(receiver, provider, listener, looper, HalAspect.getAspect(), null);
    }

    /**
     * Listener and looper are each passed twice; the advice registers hookedListener, possibly
     * wrapped, on hookedLooper.
     */
    @InterceptMethod
    public static void requestLocationUpdates(Object receiver, String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        LocationManager.requestLocationUpdatesAdvice(receiver, provider, minTime, minDistance, listener, looper, HalAspect.getAspect(), listener, looper, null);
    }

    /**
     * These two bodies register whichever listener their advice chose: the cached wrapper or the
     * caller's own.
     */
    private static final void requestLocationUpdatesBody(Object receiver, String provider, long minTime, float minDistance, LocationListener listener) {
        ((android.location.LocationManager) receiver).requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    private static final void requestLocationUpdatesBody(Object receiver, String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        ((android.location.LocationManager) receiver).requestLocationUpdates(provider, minTime, minDistance, listener, looper);
    }

    /**
     * Listener single-update bodies always receive the caller's original listener, because their
     * advice does not wrap it.
     */
    private static final void requestSingleUpdateBody(Object receiver, String provider, LocationListener listener, Looper looper) {
        ((android.location.LocationManager) receiver).requestSingleUpdate(provider, listener, looper);
    }

    private static final void requestSingleUpdateBody(Object receiver, Criteria criteria, LocationListener listener, Looper looper) {
        ((android.location.LocationManager) receiver).requestSingleUpdate(criteria, listener, looper);
    }

    /**
     * The listener reaching this Criteria body may be the wrapper from wrapLocationListener; the
     * looper is always the caller's.
     */
    private static final void requestLocationUpdatesBody(Object receiver, long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper) {
        ((android.location.LocationManager) receiver).requestLocationUpdates(minTime, minDistance, criteria, listener, looper);
    }

    /**
     * Criteria counterpart of the looper form above, with the same duplicated listener and looper
     * arguments.
     */
    @InterceptMethod
    public static void requestLocationUpdates(Object receiver, long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper) {
        LocationManager.requestLocationUpdatesAdvice(receiver, minTime, minDistance, criteria, listener, looper, HalAspect.getAspect(), listener, looper, null);
    }

    /**
     * Criteria single update with a listener; as with the provider form, a refusal means no
     * request is made and the listener is not wrapped.
     */
    @InterceptMethod
    public static void requestSingleUpdate(Object receiver, Criteria criteria, LocationListener listener, Looper looper) {
        LocationManager.requestSingleUpdateAdvice(receiver, criteria, listener, looper, HalAspect.getAspect(), null);
    }

    @InterceptMethod
    public static boolean registerGnssStatusCallback(Object receiver, GnssStatus.Callback callback, Handler handler) {
        return Conversions.booleanValue(LocationManager.registerGnssStatusCallbackAdvice(receiver, callback, handler, HalAspect.getAspect(), null));
    }

    private static final boolean registerGnssStatusCallbackBody(Object receiver, GnssStatus.Callback callback, Handler handler) {
        return ((android.location.LocationManager) receiver).registerGnssStatusCallback(callback, handler);
    }

    /**
     * Pattern shared by every checked advice: log, ask the hook when one is active, return
     * decision.value when a decision exists and is not handled, otherwise call the body and box a
     * boolean result. A handled decision and an absent decision both let the platform call go
     * ahead; the aspect and closure parameters are not read.
     */
    private static final Object addGpsStatusListenerAdvice(Object receiver,
            GpsStatus.Listener listener, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        // The hooks are fetched once into a local for the null test. sendMultipartText is then called on
        // a second getHandler() lookup.
        HalHooks hooks = HalAspect.getHandler();
        PluginHook.HookResult decision = null;
        // Example: with HookSettings.disabled true, sendMultipartText is not called, decision
        // stays null, and the platform listener is added with its real boolean result returned.
        if (hooks != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        }
        // A refusal returns decision.value in place of calling the platform. The boolean entry
        // point unboxes that result, so the hook must supply a Boolean for this call.
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        // booleanObject boxes the platform result so it leaves through the same Object return type
        // as a refusal value.
        return Conversions.booleanObject(LocationManager.addGpsStatusListenerBody(receiver, listener));
    }

    private static final Object addNmeaListenerAdvice(Object receiver,
            GpsStatus.NmeaListener listener, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        HalHooks hooks = HalAspect.getHandler();
        PluginHook.HookResult decision = null;
        if (hooks != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        // Reached only when no refusal was returned; the legacy NMEA listener is registered as
        // passed, without wrapping.
        return Conversions.booleanObject(LocationManager.addNmeaListenerBody(receiver, listener));
    }

    private static final Object addProximityAlertAdvice(Object receiver,
            double latitude, double longitude, float radius, long expiration,
            PendingIntent intent, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        PluginHook.HookResult decision;
        // This variant calls getHandler() twice and sets decision in both branches, with the same
        // effect as the local-variable form.
        if (HalAspect.getHandler() != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        } else {
            decision = null;
        }
        // decision.value is returned even when it is null; on this void path it only ends the
        // method before the platform call.
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        LocationManager.addProximityAlertBody(receiver, latitude, longitude, radius, expiration, intent);
        // Null after a real platform call; the void wrapper ignores this value as it ignores a
        // refusal value.
        return null;
    }

    private static final Object getLastKnownLocationAdvice(Object receiver,
            String provider, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        HalHooks hooks = HalAspect.getHandler();
        PluginHook.HookResult decision = null;
        if (hooks != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        }
        // When access is refused, whatever object the hook puts in decision.value is returned.
        // The public wrapper casts it to Location, so it must be a Location or null.
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        // The platform Location is already an object, so unlike the boolean advice no boxing is
        // needed.
        return LocationManager.getLastKnownLocationBody(receiver, provider);
    }

    /**
     * Its own listener parameter, aspect and closure are not read; the registered listener is
     * derived from hookedListener alone.
     */
    private static final Object requestLocationUpdatesAdvice(Object receiver,
            String provider, long minTime, float minDistance,
            LocationListener listener, HalAspect aspect, LocationListener hookedListener, AroundClosure closure) {
        // This tag differs from the "location" tag of the checked paths, which sets the
        // wrapped-listener path apart in debug output.
        LoggingAspect.logDebug("MDX-HALAspect", "locationlistenerapi");
        // Listener-based update requests are never refused here. No sendMultipartText decision is taken.
        // When hooks are present and not disabled, the caller's listener is replaced by the object
        // getLocationListener returns, so any policy applies per callback rather than at registration.
        // With no hooks, or with HookSettings.disabled set, the caller's own listener is
        // registered unchanged.
        LocationManager.requestLocationUpdatesBody(receiver, provider, minTime, minDistance,
                HalAspect.getHandler() != null && !HookSettings.disabled
                        ? wrapLocationListener(hookedListener) : hookedListener);
        // Always null; the public void wrapper discards it.
        return null;
    }

    /**
     * Example: a hook result with handled false and value null makes this return null without
     * calling the platform, so no updates are ever scheduled for the intent.
     */
    private static final Object requestLocationUpdatesAdvice(Object receiver,
            String provider, long minTime, float minDistance,
            PendingIntent intent, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        PluginHook.HookResult decision;
        if (HalAspect.getHandler() != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        } else {
            decision = null;
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        // The provider string, interval, distance and intent reach the platform exactly as the
        // caller gave them.
        LocationManager.requestLocationUpdatesBody(receiver, provider, minTime, minDistance, intent);
        return null;
    }

    private static final Object requestLocationUpdatesAdvice(Object receiver,
            long minTime, float minDistance, Criteria criteria,
            PendingIntent intent, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        PluginHook.HookResult decision;
        if (HalAspect.getHandler() != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        } else {
            decision = null;
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        LocationManager.requestLocationUpdatesBody(receiver, minTime, minDistance, criteria, intent);
        return null;
    }

    /**
     * Provider-name single update by PendingIntent; a refusal means no fix is ever delivered to
     * the intent.
     */
    private static final Object requestSingleUpdateAdvice(Object receiver,
            String provider, PendingIntent intent, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        PluginHook.HookResult decision;
        if (HalAspect.getHandler() != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        } else {
            decision = null;
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        LocationManager.requestSingleUpdateBody(receiver, provider, intent);
        return null;
    }

    private static final Object requestSingleUpdateAdvice(Object receiver,
            Criteria criteria, PendingIntent intent, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        PluginHook.HookResult decision;
        if (HalAspect.getHandler() != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        } else {
            decision = null;
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        LocationManager.requestSingleUpdateBody(receiver, criteria, intent);
        return null;
    }

    /**
     * The looper goes to the platform untouched; after a refusal the listener receives nothing
     * from this request.
     */
    private static final Object requestSingleUpdateAdvice(Object receiver,
            String provider, LocationListener listener, Looper looper, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        PluginHook.HookResult decision;
        if (HalAspect.getHandler() != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        } else {
            decision = null;
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        LocationManager.requestSingleUpdateBody(receiver, provider, listener, looper);
        return null;
    }

    /**
     * Only hookedListener and hookedLooper are used. Whether to wrap is decided at registration
     * time, so a listener registered while hooks are absent or disabled stays unwrapped even if
     * hooks become active later.
     */
    private static final Object requestLocationUpdatesAdvice(Object receiver, String provider, long minTime, float minDistance, LocationListener listener, Looper looper, HalAspect aspect, LocationListener hookedListener, Looper hookedLooper, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "locationlistenerlooperapi");
        LocationManager.requestLocationUpdatesBody(receiver, provider, minTime, minDistance,
                HalAspect.getHandler() != null && !HookSettings.disabled
                        ? wrapLocationListener(hookedListener) : hookedListener,
                hookedLooper);
        return null;
    }

    private static final Object requestLocationUpdatesAdvice(Object receiver, long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper, HalAspect aspect, LocationListener hookedListener, Looper hookedLooper, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "locationlistenerlooperapi");
        // This is the Criteria form of the wrapped-listener path. There is no access check, and
        // the only change to the request is the possible substitution of the listener returned by
        // getLocationListener.
        LocationManager.requestLocationUpdatesBody(receiver, minTime, minDistance, criteria,
                HalAspect.getHandler() != null && !HookSettings.disabled
                        ? wrapLocationListener(hookedListener) : hookedListener,
                hookedLooper);
        return null;
    }

    /**
     * Criteria single update with a listener; same refusal flow as the provider form, with the
     * listener passed unwrapped.
     */
    private static final Object requestSingleUpdateAdvice(Object receiver, Criteria criteria, LocationListener listener, Looper looper, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        PluginHook.HookResult decision;
        if (HalAspect.getHandler() != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        } else {
            decision = null;
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        LocationManager.requestSingleUpdateBody(receiver, criteria, listener, looper);
        return null;
    }

    /**
     * GNSS status registration is checked even though GNSS measurement and navigation-message
     * registrations further down are not.
     */
    private static final Object registerGnssStatusCallbackAdvice(Object receiver, GnssStatus.Callback callback, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        HalHooks hooks = HalAspect.getHandler();
        PluginHook.HookResult decision = null;
        if (hooks != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        }
        // A refusal returns decision.value, which the public wrapper unboxes as the boolean
        // registration result.
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        return Conversions.booleanObject(LocationManager.registerGnssStatusCallbackBody(receiver, callback));
    }

    /**
     * OnNmeaMessageListener advice without a Handler; the boxed platform result is returned when
     * there is no refusal.
     */
    private static final Object addNmeaListenerAdvice(Object receiver, OnNmeaMessageListener listener, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        HalHooks hooks = HalAspect.getHandler();
        PluginHook.HookResult decision = null;
        if (hooks != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        return Conversions.booleanObject(LocationManager.addNmeaListenerBody(receiver, listener));
    }

    /**
     * Same flow with a Handler, which is forwarded only to the platform.
     */
    private static final Object addNmeaListenerAdvice(Object receiver, OnNmeaMessageListener listener, Handler handler, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        HalHooks hooks = HalAspect.getHandler();
        PluginHook.HookResult decision = null;
        if (hooks != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        return Conversions.booleanObject(LocationManager.addNmeaListenerBody(receiver, listener, handler));
    }

    /**
     * Handler form of the GNSS status advice; the Handler plays no part in the hook decision.
     */
    private static final Object registerGnssStatusCallbackAdvice(Object receiver, GnssStatus.Callback callback, Handler handler, HalAspect aspect, AroundClosure closure) {
        LoggingAspect.logDebug("MDX-HALAspect", "location");
        HalHooks hooks = HalAspect.getHandler();
        PluginHook.HookResult decision = null;
        if (hooks != null && !HookSettings.disabled) {
            decision = HalAspect.getHandler().sendMultipartText("Location", null);
        }
        if (decision != null && !decision.handled) {
            return decision.value;
        }
        return Conversions.booleanObject(LocationManager.registerGnssStatusCallbackBody(receiver, callback, handler));
    }

    /**
     * From here on, test-provider, query and removal methods forward with no logging and no hook
     * decision.
     */
    @InterceptMethod
    public static void addTestProvider(Object receiver, String provider, boolean requiresNetwork,
            boolean requiresSatellite, boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude,
            boolean supportsSpeed, boolean supportsBearing, int powerRequirement, int accuracy) {
        ((android.location.LocationManager) receiver).addTestProvider(provider, requiresNetwork, requiresSatellite,
                requiresCell, hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing, powerRequirement,
                accuracy);
    }

    @InterceptMethod
    public static void clearTestProviderEnabled(Object receiver, String provider) {
        ((android.location.LocationManager) receiver).clearTestProviderEnabled(provider);
    }

    @InterceptMethod
    public static void clearTestProviderLocation(Object receiver, String provider) {
        ((android.location.LocationManager) receiver).clearTestProviderLocation(provider);
    }

    @InterceptMethod
    public static void clearTestProviderStatus(Object receiver, String provider) {
        ((android.location.LocationManager) receiver).clearTestProviderStatus(provider);
    }

    /**
     * The platform's provider list is returned as given, with no filtering.
     */
    @InterceptMethod
    public static List<String> getAllProviders(Object receiver) {
        return ((android.location.LocationManager) receiver).getAllProviders();
    }

    /**
     * Provider selection by Criteria is not checked, though later requests made with the chosen
     * provider may be.
     */
    @InterceptMethod
    public static String getBestProvider(Object receiver, Criteria criteria, boolean enabledOnly) {
        return ((android.location.LocationManager) receiver).getBestProvider(criteria, enabledOnly);
    }

    @InterceptMethod
    public static String getGnssHardwareModelName(Object receiver) {
        return ((android.location.LocationManager) receiver).getGnssHardwareModelName();
    }

    @InterceptMethod
    public static int getGnssYearOfHardware(Object receiver) {
        return ((android.location.LocationManager) receiver).getGnssYearOfHardware();
    }

    @InterceptMethod
    public static GpsStatus getGpsStatus(Object receiver, GpsStatus status) {
        return ((android.location.LocationManager) receiver).getGpsStatus(status);
    }

    /**
     * A LocationProvider lookup only describes the provider and is forwarded without a check.
     */
    @InterceptMethod
    public static LocationProvider getProvider(Object receiver, String provider) {
        return ((android.location.LocationManager) receiver).getProvider(provider);
    }

    @InterceptMethod
    public static List<String> getProviders(Object receiver, Criteria criteria, boolean enabledOnly) {
        return ((android.location.LocationManager) receiver).getProviders(criteria, enabledOnly);
    }

    @InterceptMethod
    public static List<String> getProviders(Object receiver, boolean enabledOnly) {
        return ((android.location.LocationManager) receiver).getProviders(enabledOnly);
    }

    /**
     * Enabled-state queries go straight to the platform, so they report the device setting
     * whatever the hook decides for location requests.
     */
    @InterceptMethod
    public static boolean isLocationEnabled(Object receiver) {
        return ((android.location.LocationManager) receiver).isLocationEnabled();
    }

    @InterceptMethod
    public static boolean isProviderEnabled(Object receiver, String provider) {
        return ((android.location.LocationManager) receiver).isProviderEnabled(provider);
    }

    /**
     * GNSS measurement and navigation-message callbacks are registered directly, unlike GNSS
     * status callbacks, which go through the refusal check.
     */
    @InterceptMethod
    public static boolean registerGnssMeasurementsCallback(Object receiver, GnssMeasurementsEvent.Callback callback) {
        return ((android.location.LocationManager) receiver).registerGnssMeasurementsCallback(callback);
    }

    @InterceptMethod
    public static boolean registerGnssMeasurementsCallback(Object receiver, GnssMeasurementsEvent.Callback callback,
            Handler handler) {
        return ((android.location.LocationManager) receiver).registerGnssMeasurementsCallback(callback, handler);
    }

    @InterceptMethod
    public static boolean registerGnssNavigationMessageCallback(Object receiver,
            GnssNavigationMessage.Callback callback) {
        return ((android.location.LocationManager) receiver).registerGnssNavigationMessageCallback(callback);
    }

    @InterceptMethod
    public static boolean registerGnssNavigationMessageCallback(Object receiver,
            GnssNavigationMessage.Callback callback, Handler handler) {
        return ((android.location.LocationManager) receiver).registerGnssNavigationMessageCallback(callback, handler);
    }

    /**
     * GPS status and NMEA listeners are registered unwrapped, so removing them needs no lookup in
     * WRAPPED_LISTENERS.
     */
    @InterceptMethod
    public static void removeGpsStatusListener(Object receiver, GpsStatus.Listener listener) {
        ((android.location.LocationManager) receiver).removeGpsStatusListener(listener);
    }

    @InterceptMethod
    public static void removeNmeaListener(Object receiver, GpsStatus.NmeaListener listener) {
        ((android.location.LocationManager) receiver).removeNmeaListener(listener);
    }

    @InterceptMethod
    public static void removeNmeaListener(Object receiver, OnNmeaMessageListener listener) {
        ((android.location.LocationManager) receiver).removeNmeaListener(listener);
    }

    @InterceptMethod
    public static void removeProximityAlert(Object receiver, PendingIntent intent) {
        ((android.location.LocationManager) receiver).removeProximityAlert(intent);
    }

    @InterceptMethod
    public static void removeTestProvider(Object receiver, String provider) {
        ((android.location.LocationManager) receiver).removeTestProvider(provider);
    }

    /**
     * PendingIntent requests are never wrapped, so this removal forwards the caller's intent as
     * is.
     */
    @InterceptMethod
    public static void removeUpdates(Object receiver, PendingIntent intent) {
        ((android.location.LocationManager) receiver).removeUpdates(intent);
    }

    /**
     * When the listener was registered through the wrapping path, the platform holds the wrapped
     * object, so that object is removed as well as the caller's original listener.
     */
    @InterceptMethod
    public static void removeUpdates(Object receiver, LocationListener listener) {
        LocationListener wrapped;
        synchronized (WRAPPED_LISTENERS) {
            // Removing the entry first means a later registration of the same listener gets a
            // fresh wrapper from getLocationListener.
            wrapped = WRAPPED_LISTENERS.remove(listener);
        }
        // wrapped is null when the listener was registered while hooks were absent or disabled, or
        // was never registered, and then only the caller's listener is removed.
        if (wrapped != null) {
            ((android.location.LocationManager) receiver).removeUpdates(wrapped);
        }
        ((android.location.LocationManager) receiver).removeUpdates(listener);
    }

    /**
     * The command and its Bundle are forwarded unchanged, and the platform's boolean is returned.
     */
    @InterceptMethod
    public static boolean sendExtraCommand(Object receiver, String provider, String command, Bundle extras) {
        return ((android.location.LocationManager) receiver).sendExtraCommand(provider, command, extras);
    }

    /**
     * Test-provider setters forward their arguments unchanged and are not checked by the hook.
     */
    @InterceptMethod
    public static void setTestProviderEnabled(Object receiver, String provider, boolean enabled) {
        ((android.location.LocationManager) receiver).setTestProviderEnabled(provider, enabled);
    }

    @InterceptMethod
    public static void setTestProviderLocation(Object receiver, String provider, Location location) {
        ((android.location.LocationManager) receiver).setTestProviderLocation(provider, location);
    }

    @InterceptMethod
    public static void setTestProviderStatus(Object receiver, String provider, int status, Bundle extras,
            long updateTime) {
        ((android.location.LocationManager) receiver).setTestProviderStatus(provider, status, extras, updateTime);
    }

    /**
     * Unregistration forwards the same callback object the caller registered, since GNSS callbacks
     * are never wrapped.
     */
    @InterceptMethod
    public static void unregisterGnssMeasurementsCallback(Object receiver, GnssMeasurementsEvent.Callback callback) {
        ((android.location.LocationManager) receiver).unregisterGnssMeasurementsCallback(callback);
    }

    @InterceptMethod
    public static void unregisterGnssNavigationMessageCallback(Object receiver,
            GnssNavigationMessage.Callback callback) {
        ((android.location.LocationManager) receiver).unregisterGnssNavigationMessageCallback(callback);
    }

    /**
     * GNSS status registration goes through the refusal check, but removal forwards directly with
     * no decision.
     */
    @InterceptMethod
    public static void unregisterGnssStatusCallback(Object receiver, GnssStatus.Callback callback) {
        ((android.location.LocationManager) receiver).unregisterGnssStatusCallback(callback);
    }
}

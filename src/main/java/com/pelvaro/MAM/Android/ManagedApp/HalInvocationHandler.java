package com.pelvaro.MAM.Android.ManagedApp;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.pelvaro.mdx.hooks.HalHooks;
import com.pelvaro.mdx.intercept.ManagedAppLog;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Method;

/**
 * The hardware hook the containment plugin installs: SMS, camera, gallery and location calls are
 * refused (a result not handled) while their Disable... policy is set, and let through (handled)
 * otherwise. A generic feature check names its feature in place of the target.
 */
public class HalInvocationHandler extends HalHooks {

    @Override
    public Object invoke(Enum<?> op, Object obj, Method method, Object[] arguments, Object result) {
        switch ((HalOperation) op) {
            case HAL_SEND_TEXT_MESSAGE:
            case HAL_SEND_MULTIMEDIA_MESSAGE:
                return check(PolicyParser.featureSMS);
            case HAL_SEND_MULTIPART_TEXT_MESSAGE:
            case HAL_GENERIC_FEATURE:
                // The gallery and location checks pass their feature's name as the target.
                return check(obj instanceof String ? (String) obj : PolicyParser.featureSMS);
            case HAL_CAMERA:
                return check(PolicyParser.featureCamera);
            case HAL_LOCATION_LISTENER:
                return obj instanceof LocationListener ? new PolicyLocationListener((LocationListener) obj) : obj;
            default:
                return null;
        }
    }

    private static HookResult check(String feature) {
        if (isBlocked(feature)) {
            Logging.getPlugin().Info("MDX-HalInvocationHandler", feature + " blocked by policy");
            ManagedAppLog.logInfo(feature);
            return new HookResult(false, null);
        }
        return new HookResult(true, null);
    }

    private static boolean isBlocked(String feature) {
        return PolicyManager.isPolicyEnforced(feature, true, false);
    }

    /** Hands location updates on to the app's listener only while the location policy allows them. */
    private static final class PolicyLocationListener implements LocationListener {
        private final LocationListener listener;

        PolicyLocationListener(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!isBlocked(PolicyParser.featureLocation)) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    }
}

/*
 * Runs the geofence check on a background thread and reports it through ActivationStateManager
 * error codes. doInBackground polls the last known location of every enabled provider, keeps the
 * newest fix and sleeps a second after each empty round. onPostExecute then sets or clears both
 * error codes and posts a lock of the app to the handler when either applies. No fresh fix is
 * requested, so a device with no cached location counts as location not available.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

/**
 * The geofence check: takes the device's location (up to the given number of tries, a second
 * apart) and raises LocationNotAvailable when there is none, GeofenceBreached when it lies
 * outside the geofence; either one locks the app.
 */
public class LocationTask extends AsyncTask<Void, Void, Location> {

    private static final String TAG = "MDX-Location";

    private final Context context;
    private final Handler handler;
    private final int attempts;

    public LocationTask(Context context, Handler handler, int attempts) {
        this.context = context;
        this.handler = handler;
        this.attempts = attempts;
    }

    @Override
    protected Location doInBackground(Void... params) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null LocationManager or attempts of zero or less skip the loop and give null; with
        // attempts 3 and no fixes there are three rounds and three one-second sleeps before null.
        for (int i = 0; lm != null && i < attempts; i++) {
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    // The newest fix by time wins across providers, whatever its accuracy.
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    Logging.getPlugin().Warning(TAG, "No location permission for " + provider);
                }
            }
            if (best != null) {
                return best;
            }
            SystemClock.sleep(1000);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Location location) {
        // Both codes are written on each run, so a later good fix inside the geofence clears them
        // again.
        ActivationStateManager.updateErrorCode(Management.ERROR_CODE_LOCATION_NOT_AVAILABLE, location == null);
        ActivationStateManager.updateErrorCode(Management.ERROR_CODE_GEOFENCE_BREACHED, PolicyManager.isGeofenceBreached(location));
        if (location == null || PolicyManager.isGeofenceBreached(location)) {
            Logging.getPlugin().Warning(TAG, location == null ? "Location not available" : "Geofence breached");
            // Posted to the handler so that the lock runs on the handler's thread.
            handler.post(() -> CtxAppLocked.lockApp(context));
        }
    }
}

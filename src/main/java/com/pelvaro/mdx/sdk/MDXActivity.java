package com.pelvaro.mdx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.pelvaro.mdx.common.MDXDiscovery;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Convenience class with static methods that MDX apps can call,
 * for example, requesting an MDX STA ticket.
 */
public class MDXActivity
{
    private static final String TAG = "MDXActivity";

    /**
     * Asks the MDX provider for a data SAML token for use with ShareFile.
     * The result is delivered to the activity through startActivityForResult.
     * @param activity a callback activity that receives the result
     * @param requestCode a code to send to activity so it may associate the result with the call
     * @param deviceId ShareFile device ID to associate with the device in ShareFile cloud
     * @return true if we were able to make the request, however, this does not mean
     *   that the token will be returned, just that we could ask for it.  False is returned
     *   if the activity is null, the app is an eSDK unwrapped app, or the MDX provider
     *   could not be discovered.
     */
    public static boolean getDataSAMLToken(Activity activity, int requestCode, String deviceId)
        throws RemoteException
    {
        // Stays false unless the intent is actually sent, so the null, eSDK and discovery failure
        // paths all report that no request was made.
        boolean retval = false;
        if (activity == null) {
            Log.wtf(TAG, "getDataSAMLToken called with null activity", new NullPointerException("activity"));
        } else {
            Log.d(TAG, "getDataSAMLToken called with "+activity.getClass().getName()+" and " +requestCode);

            // Initialization must come before the eSDK check and discovery, because both read
            // provider state that may not be set up yet.
            MDXProvider.initialize(activity);
            if (MDXProvider.isESDKApp(activity)) {
                Log.wtf(TAG, "getDataSAMLToken is not supported in an eSDK unwrapped app");
            } else if (MDXDiscovery.confirmOrMigrateProvider(activity) == false) {
                Log.e(TAG, "getDataSAMLToken failing because could not discover MDX provider");
            } else {
                Intent intent = MDXDiscovery.getOnlineIntent();
                // These extras are the only request data. A null deviceId is still put in the
                // intent without any check here.
                intent.putExtra("GetDataSAMLToken", true);
                intent.putExtra("ShareFileDeviceId", deviceId);
                // The token comes back later through the activity's result callback. A true return
                // only means the request was sent.
                activity.startActivityForResult(intent, requestCode);
                retval = true;
                Log.i(TAG, "getDataSAMLToken succeeded");
            }
        }
        Log.d(TAG, "getDataSAMLToken returning "+retval);
        return retval;
    }

    /**
     * Sends an STA ticket request through the provider's reflected foreground method. Returns
     * false if that method is missing or the reflective call fails.
     */
    public static boolean getSTATicket(Activity activity, int requestCode) throws RemoteException
    {
        boolean retval = false;
        if (activity == null) {
            Log.e(TAG, "getSTATicket called with null activity", new NullPointerException("activity"));
        } else {
            Log.d(TAG, "getSTATicket called with "+activity.getClass().getName()+" and " +requestCode);

        }

        // Unlike getDataSAMLToken, a null activity is only logged here. Execution still reaches
        // initialize and the reflective call with the null.
        MDXProvider.initialize(activity);
        if (MDXProvider.mGetStaTicketForeground != null) {
            try {
                // Unboxing throws NullPointerException if the target returns null, and that
                // exception is not one of the caught types.
                retval = (Boolean) MDXProvider.mGetStaTicketForeground.invoke(null, activity, requestCode);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, " Failure while obtaining the STA ticket ", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, " Failure while obtaining the STA ticket ", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, " Failure while obtaining the STA ticket ", e);
            }
        } else {
            Log.e(TAG, "getSTATicket failing because no method to invoke");
        }
        Log.i(TAG, "getSTATicket returning "+retval);
        return retval;
    }

    /**
     * Attempts to get a certificate associated with this application.
     *
     * @param activity       is the calling activity.
     * @param requestCode    identifies this request
     * @return true on success else false
     */
    public static boolean getAppClientCertificate(Activity activity, int requestCode) throws RemoteException {
        // Has no null check on activity. Whatever the reflected method does with a null activity
        // decides the outcome.
        boolean result = false;
        MDXProvider.initialize(activity);
        if (MDXProvider.mGetClientCertForeground != null) {
            try {
                // Exceptions thrown inside the provider arrive wrapped in
                // InvocationTargetException. They are logged and the method returns false.
                result = (Boolean) MDXProvider.mGetClientCertForeground.invoke(null, activity, requestCode);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, " Failure while obtaining the client certificate ", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, " Failure while obtaining the client certificate ", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, " Failure while obtaining the client certificate ", e);
            }
        } else {
            Log.e(TAG, "getAppClientCertificate failing because no method to invoke");
        }
        Log.d(TAG, "getAppClientCertificate returning " + result);
        return result;
    }

}

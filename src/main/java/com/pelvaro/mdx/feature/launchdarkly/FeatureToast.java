/*
 * Runnable that shows a long toast made of a localized prefix, the given message and a suffix
 * string chosen by the enabled flag.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import android.content.Context;
import android.widget.Toast;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;

class FeatureToast implements Runnable {

    final LaunchDarklyFeatureCache owner;
    final Context context;
    final String message;
    final boolean enabled;

    FeatureToast(LaunchDarklyFeatureCache owner, Context context, String message, boolean enabled) {
        this.owner = owner;
        this.context = context;
        this.message = message;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Toast.makeText needs a thread with a Looper, so this Runnable must be posted to such a
        // thread, for example the main thread.
        Toast.makeText(context,
                context.getString(RHelper.get_resource("CITRIX_LD_FEATURE")) + message +
                        (enabled ?
                                context.getString(RHelper.get_resource("CITRIX_LD_DISABLED")) :
                                context.getString(RHelper.get_resource("CITRIX_LD_ENABLED"))),
                Toast.LENGTH_LONG).show();
    }
}

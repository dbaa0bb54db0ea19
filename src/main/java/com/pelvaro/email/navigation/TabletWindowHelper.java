/*
 * Static helpers that turn an activity's window into a dimmed, fixed-width panel on two-pane
 * screens and compute a flag from email policy and feature settings.
 */
package com.pelvaro.email.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

public class TabletWindowHelper {
    /**
     * Switches on pass-through mode only on two-pane screens; the argument must also be a Context
     * for the cast to succeed.
     */
    public static void enablePassThrough(SetupError activity) {
        if (ViewUtils.isTwoPane((Context) activity)) activity.enablePassThroughMode();
    }

    public static void setupTabletWindow(Activity activity) {
        // Touches outside the window never finish the activity here.
        applyTabletWindow(activity, false);
    }

    public static void applyTabletWindow(Activity activity, boolean canceledOnTouchOutside) {
        if (ViewUtils.isTwoPane((Context) activity)) {

            final Window window = activity.getWindow();
            // The content behind is dimmed to half brightness, while the window itself stays fully
            // opaque and spans the full height at the compose_scrollview_width width.
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            final WindowManager.LayoutParams params = window.getAttributes();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width =
                    (int) citrix.android.app.Activity.getResources(activity)
                            .getDimension(R.dimen.compose_scrollview_width);
            params.alpha = 1.0f;
            params.dimAmount = 0.5f;
            activity.getWindow().setAttributes(params);
            activity.setFinishOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public static boolean isTabletDevice(Context context) {
        // True only when there are no internal domains, no FTU mode is enabled, the email-based
        // autodiscover flag is on and modern auth for O365 applies.
        return !EmailPolicyManager.hasInternalDomains() && !EmailPolicyManager.isFtuAnyEnabled(
                context) && FeatureFlags.isEmailBasedAutodiscoverSupport() && EmailPolicyManager.isModernAuthForO365(context);
    }

    public static int getDefaultValue() {
        return 0;
    }
}

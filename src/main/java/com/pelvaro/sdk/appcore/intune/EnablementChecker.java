/*
 * Reports whether IntuneMamClient.createClient should build a client for a Context.
 */
package com.pelvaro.sdk.appcore.intune;

import android.content.Context;

public interface EnablementChecker {
    boolean isEnabled(Context context);
}

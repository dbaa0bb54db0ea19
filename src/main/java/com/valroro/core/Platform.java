package com.valroro.core;

import android.content.Context;

import com.valroro.iphone.ActivationPolicyHandler;

/**
 * Process-wide platform state of the document screens: the application context they share. The
 * first view to start sets it up; {@code force} sets it up again from the given context.
 */
public final class Platform {

    private static Context appContext;

    private Platform() {
    }

    public static synchronized void init(Context context, boolean force) {
        if (appContext == null || force) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            // The display density is read once and cached for unit conversions.
            ActivationPolicyHandler.dpToPx(appContext, 0f);
        }
    }

    /** The application context the screens share; null until a view has set the platform up. */
    public static Context getContext() {
        return appContext;
    }
}

package com.valroro.core;

import android.content.Context;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.ResourceManager;

/**
 * Process-wide platform state of the document screens: the application context they share and the
 * layout fonts. The first view to start sets it up; {@code force} sets it up again from the given
 * context. Each call holds the fonts (ResourceManager) once, as the sibling views acquire them; the
 * screen releases them when it goes.
 */
public final class Platform {

    private static Context appContext;

    private Platform() {
    }

    public static synchronized void init(Context context, boolean force) {
        ResourceManager.acquire(context, force);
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

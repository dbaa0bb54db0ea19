package com.pelvaro.common.intents;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

/**
 * Utility class providing access to custom implementation for resolving intents to devices
 * preferred application.
 */
public class IntentRouter
{
    /**
     * Same as the options overload, with no options bundle.
     */
    public static void launch(Activity context, Intent proxyIntent, final AttachmentActivityView.Callback callback)
    {
        launch(context, proxyIntent, callback, null);
    }

    @TargetApi(16)
    public static void launch(Activity context, Intent proxyIntent, final AttachmentActivityView.Callback callback, final Bundle options)
    {
        // When more than one app can take the intent, the custom chooser view handles it instead
        // of the system.
        boolean isSingleResolver = isSingleResolver(context, proxyIntent);

        if (!isSingleResolver)
        {
            AttachmentActivityView view = AttachmentActivityView.show(context, proxyIntent);
            if (view != null)
            {
                // The view decides when to call the callback, and with which intent; a null view
                // means the launch is dropped without error.
                view.setFallbackHandler(callback);
            }
        }
        else
        {
            // Otherwise just let it through as expected since android will do
            // the resolve and open the single app right away
            callback.setIntent(proxyIntent);
        }
    }

    /**
     * Same as the options overload, with no options bundle.
     */
    public static void launchFromChild(Activity context, Activity parent, Intent proxyIntent, int requestCode,
            final AttachmentActivityView.Callback callback)
    {
        launchFromChild(context, parent, proxyIntent, requestCode, null, callback);
    }

    /**
     * parent, requestCode and options are not used here; they reach the base start only through
     * what the callback captured.
     */
    @TargetApi(16)
    public static void launchFromChild(Activity     context,
                                           Activity     parent,
                                           Intent       proxyIntent,
                                           int          requestCode,
                                           Bundle       options,
                                           AttachmentActivityView.Callback callback)
    {
        boolean isSingleResolver = isSingleResolver(context, proxyIntent);

        if (!isSingleResolver)
        {
            AttachmentActivityView view = AttachmentActivityView.show(context, proxyIntent);
            if (view != null)
            {
                view.setFallbackHandler(callback);
            }
        }
        else
        {
            // Otherwise just let it through as expected since android will do
            // the resolve and open the single app right away
            callback.setIntent(proxyIntent);
        }
    }

    public static void launchFromFragment(Activity context, Fragment fragment, Intent proxyIntent, int requestCode,
            final AttachmentActivityView.Callback callback)
    {
        launchFromFragment(context, fragment, proxyIntent, requestCode, null, callback);
    }

    /**
     * fragment, requestCode and options are not used here; the callback carries them to the base
     * start.
     */
    @TargetApi(16)
    public static void launchFromFragment(Activity     context,
                                          Fragment     fragment,
                                          Intent       proxyIntent,
                                          int          requestCode,
                                          Bundle       options,
                                          AttachmentActivityView.Callback callback)
    {
        boolean isSingleResolver = isSingleResolver(context, proxyIntent);

        if (!isSingleResolver)
        {
            AttachmentActivityView view = AttachmentActivityView.show(context, proxyIntent);
            if (view != null)
            {
                view.setFallbackHandler(callback);
            }
        }
        else
        {
            // Otherwise just let it through as expected since android will do
            // the resolve and open the single app right away
            callback.setIntent(proxyIntent);
        }
    }

    /**
     * requestCode is not used here; the callback captured it.
     */
    public static void launchForResult(Activity context, Intent proxyIntent, int requestCode,
                                       AttachmentActivityView.Callback callback)
    {
        boolean isSingleResolver = isSingleResolver(context, proxyIntent);

        if (!isSingleResolver)
        {
            AttachmentActivityView view = AttachmentActivityView.show(context, proxyIntent);
            if (view != null)
            {
                view.setFallbackHandler(callback);
            }
        }
        else
        {
            // Otherwise just let it through as expected since android will do
            // the resolve and open the single app right away
            callback.setIntent(proxyIntent);
        }
    }

    /**
     * Convenience method that returns whether the original intent in the proxy is a definite
     * match for a single application or not.
     *
     * <p/>
     * <em>Note:</em> This uses the context (e.g. PackageManager) to find the activities which handle
     * the intent.
     *
     * @param context   The context.
     * @param proxyIntent  The proxy intent.
     * @return          true if it seems we already can resolve to a single component,
     *                  false otherwise
     */
    private static boolean isSingleResolver(Activity context, Intent proxyIntent)
    {
        // A wrapped intent that comes with initial intents always goes through the chooser
        Parcelable wrappedIntent = citrix.android.content.Intent.getParcelableExtra(proxyIntent, Intent.EXTRA_INTENT);
        // The instanceof check already fails on null, so the null test adds nothing to the result.
        if (wrappedIntent != null && wrappedIntent instanceof Intent)
        {
            Parcelable[] initialIntents = citrix.android.content.Intent.getParcelableArrayExtra(proxyIntent, Intent.EXTRA_INITIAL_INTENTS);
            // A wrapped intent with at least one initial intent always goes to the chooser,
            // whatever the resolver count.
            if (initialIntents != null && initialIntents.length > 0)
              return false;
        }

        List<ResolveInfo> resolvers = AttachmentActivityView.queryTargets(context, proxyIntent);

        // Zero or one resolver counts as single, so an intent with no handler is passed through to
        // the system rather than shown in the chooser.
        boolean result = resolvers == null || resolvers.size() <= 1;

        return result;
    }
}

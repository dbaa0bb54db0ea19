package com.pelvaro.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import citrix.android.content.pm.PackageManager;

/**
 * Finds and launches the ShareFile app through the wrapper PackageManager and Intent classes.
 */
public class ShareFileComponents {

    public static final ComponentName PRIMARY_COMPONENT = new ComponentName("com.sharefile.mobile",
            "com.sharefile.mobile.tablet.activities.SFMdxModeAccountSelectActivity");
    public static final ComponentName TABLET_COMPONENT = new ComponentName("com.sharefile.mobile.tablet",
            "com.sharefile.mobile.tablet.activities.SFMdxModeAccountSelectActivity");
    public static final ComponentName XENMOBILE_COMPONENT = new ComponentName("com.sharefile.xenmobile",
            "com.sharefile.mobile.tablet.activities.SFMdxModeAccountSelectActivity");
    public static final ComponentName ATTACH_COMPONENT = new ComponentName("com.pelvaro.mail.droid",
            "com.pelvaro.email.activity.AttachFromShareFile");

    /**
     * Returns the Sharefile component, if it is installed.
     *
     * @param context the App context
     * @return ComponentName of the ShareFile app if it is installed, null if it isn't.
     */
    public static ComponentName resolveComponent(Context context) {
        // The phone package is tried before the tablet package, so the primary component wins when
        // both are installed.
        android.content.pm.PackageManager pm = citrix.android.content.Context.getPackageManager(context);

        try {
            // NameNotFoundException is the normal signal that a package is absent, so it is
            // handled silently.
            PackageManager.getActivityInfo(pm, PRIMARY_COMPONENT, android.content.pm.PackageManager.GET_META_DATA);
            return PRIMARY_COMPONENT;
        } catch (android.content.pm.PackageManager.NameNotFoundException nf) {
            // expected
        }
        try {
            PackageManager.getActivityInfo(pm, TABLET_COMPONENT, android.content.pm.PackageManager.GET_META_DATA);
            return TABLET_COMPONENT;
        } catch (android.content.pm.PackageManager.NameNotFoundException nf) {
            // expected
        }

        return null;
    }


    /**
     * isWandboard is unboxed, so passing a null Boolean throws a NullPointerException.
     */
    public static ComponentName resolveComponent(Context context, Boolean isWandboard) {
        // The Wandboard path checks only the xenmobile package and returns null without falling
        // back to the other components.
        if (isWandboard) {
            try {
                android.content.pm.PackageManager pm = citrix.android.content.Context.getPackageManager(context);
                PackageManager.getActivityInfo(pm, XENMOBILE_COMPONENT, android.content.pm.PackageManager.GET_META_DATA);
                return XENMOBILE_COMPONENT;
            } catch (android.content.pm.PackageManager.NameNotFoundException nf) {
                // expected
            }
            return null;
        }

        return resolveComponent(context);
    }

    /**
     * Creates an intent to launch the ShareFile app.
     *
     * @param context the App Context
     * @param orig           the intent to copy data from.
     * @param filename       the file name passed to the ShareFile app.
     * @return the intent to launch the ShareFile app, or null if it isn't installed.
     */
    public static Intent createShareFileIntent(Context context, Intent orig, String filename) {
        // This uses the non-Wandboard lookup, so the xenmobile component is never chosen here.
        ComponentName cmp = resolveComponent(context);
        if (cmp != null) {
            Intent newIntent = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW);
            citrix.android.content.Intent.setComponent(newIntent, cmp);
            // The data URI of orig is reused, and the read-grant flag below lets ShareFile open
            // it.
            citrix.android.content.Intent.setData(newIntent, citrix.android.content.Intent.getData(orig));
            citrix.android.content.Intent.putExtra(newIntent, getFileNameExtra(), filename);

            // Grant read access to the content URI
            citrix.android.content.Intent.setFlags(newIntent, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            return newIntent;
        }
        return null;
    }
    
    public static boolean isShareFileIntent(Intent intent) {
    	// Identifies intents aimed at this app's attach-from-ShareFile activity.
    	return ATTACH_COMPONENT.equals(citrix.android.content.Intent.getComponent(intent));
    }

    public static String getFileNameExtra() {
        return "com.sharefile.mobile.shared.fileName";
    }

}

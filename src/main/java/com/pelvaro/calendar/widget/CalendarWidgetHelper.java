/*
 * Stateless static helpers for the calendar agenda widget. They send the widget update action to
 * the agenda provider, set properties on views inside RemoteViews by naming a setter method, and
 * enable or disable the provider component.
 */
package com.pelvaro.calendar.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.EmailPolicyManager;

public class CalendarWidgetHelper {

    public static void sendUpdateBroadcast(Context context) {
        String action = CalendarUtils.getWidgetUpdateAction(context);
        Intent intent = citrix.android.content.Intent.createObject(action);
        // The explicit component limits delivery to the agenda widget provider rather than any
        // receiver of the action.
        citrix.android.content.Intent.setComponent(intent, CalendarAgendaWidgetProvider.getComponentName(context));
        citrix.android.content.Context.sendBroadcast(context, intent);
    }

    public static void setBackgroundResource(RemoteViews views, int viewId, int backgroundResource) {
        // RemoteViews applies this by calling the named method with one int argument on the view
        // viewId, so the name must match such a method on that view type.
        views.setInt(viewId, "setBackgroundResource", backgroundResource);
    }

    public static void setColorFilter(final RemoteViews views, int viewId, int color) {
        views.setInt(viewId, "setColorFilter", color);
    }

    public static void setImageResource(RemoteViews views, int viewId, int drawable) {
        views.setInt(viewId, "setImageResource", drawable);
    }

    public static void updateVisibility(Context context) {
        LogHelper.info("WidgetVisibility", "Policy value: " + EmailPolicyManager.isCalendarAgendaWidgetAllowed() +
                "; LD value: " + FeatureFlags.isCalendarAgendaWidget());
        // The widget is enabled only when both the feature flag and the email policy allow it; if
        // either is false, it is disabled.
        boolean isWidgetEnabled = FeatureFlags.isCalendarAgendaWidget() && EmailPolicyManager.isCalendarAgendaWidgetAllowed();
        // DONT_KILL_APP keeps the app process running while the component state changes.
        PackageManager.setComponentEnabledSetting(citrix.android.content.Context.getPackageManager(context),
                CalendarAgendaWidgetProvider.getComponentName(context),
                isWidgetEnabled ? android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                        android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                android.content.pm.PackageManager.DONT_KILL_APP);
    }

}

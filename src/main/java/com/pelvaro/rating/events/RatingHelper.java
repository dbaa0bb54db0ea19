package com.pelvaro.rating.events;

import android.content.Context;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.email.SharedDeviceManager;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.rating.RatingTriggerManager;

/**
 * The type Rating helper.
 */
public class RatingHelper {

    /**
     * The type Rating event.
     */
    public enum RatingEvent {
        /**
         * Mail sent rating event.
         */
        MAIL_SENT, /**
         * Event created rating event.
         */
        EVENT_CREATED, /**
         * Event responded rating event.
         */
        EVENT_RESPONDED, /**
         * App came to foreground rating event.
         */
        APP_CAME_TO_FOREGROUND
    }

    // Maps each event to the weight it adds towards the rating prompt threshold
    public static float getEventWeight(RatingEvent event)
    {
        float eventWeight = 0;
        switch (event) {
            case MAIL_SENT:
                eventWeight = 50;
                break;
            case EVENT_CREATED:
                eventWeight = 15;
                break;
            case EVENT_RESPONDED:
                eventWeight = 15;
                break;
            case APP_CAME_TO_FOREGROUND:
                eventWeight = 100;
                break;
        }
        // The returned value is threshold divided by the case weight, so a larger case value adds
        // less: with threshold 150, MAIL_SENT adds 3 and APP_CAME_TO_FOREGROUND adds 1.5;
        // EVENT_CREATED and EVENT_RESPONDED add 10 each.
        return RatingTriggerManager.getInstance().weightThreshold / eventWeight;
    }

    /**
     * Record event : Record user event and set respective weightage.
     *
     * @param event the event
     * @param shouldTriggerRating the should trigger rating
     * @return total weight
     */
    public static float recordEvent(RatingEvent event, boolean shouldTriggerRating)
    {
        float eventWeight = getEventWeight(event);
        // Weight is accumulated and persisted even when rating is disabled; only the prompt check
        // depends on the flag.
        float totalWeight = RatingTriggerManager.getInstance().addWeight(eventWeight);
        if(CommonUtils.isRatingEnabled()) {
            RatingTriggerManager.getInstance().maybeShowPrompt(shouldTriggerRating);
        }
        return totalWeight;
    }

    /**
     * Check if app updated.
     *
     * @param context the context
     * @return true if this is a fresh install that has not been updated since
     */
    public static boolean checkAppUpdated(Context context) {
        boolean result = false;
        try {
            // The install's last update time is compared with its first install time to tell a
            // fresh install from an update.
            long lastUpdatedTime = PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context), citrix.android.content.Context.getPackageName(context), 0).lastUpdateTime;
            String identifier = SharedDeviceManager.getInstance().hashUserName();
            // Stored trigger data is keyed per user by the hashed identifier, so this must run
            // before weights are saved.
            result =  RatingTriggerManager.getInstance().updateVersionInfo(context, lastUpdatedTime, identifier);

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // if name not found then update time can't be set
        }
        // Stays false when the package lookup fails, and no trigger data is loaded then.
        return result;
    }
}

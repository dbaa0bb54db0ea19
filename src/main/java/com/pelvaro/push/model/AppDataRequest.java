package com.pelvaro.push.model;

import android.text.TextUtils;

/**
 * AppData subscription data.
 */
public class AppDataRequest {

    /**
     * A unique identifier for the subscription.
     */
    public String subscriptionId;
    /**
     * The id of the folder used for the badge.
     */
    public String badgeFolderId;
    /**
     * The key of the alert string.
     */
    public String alertStringKey;


    /**
     * Checks if the values are valid
     *
     * @return true if subscriptionId and badgeFolderId are set, false otherwise
     */
    public boolean isValid() {
        // alertStringKey is optional. Both null and "" count as not set for the two required ids.
        return (!TextUtils.isEmpty(subscriptionId)
                && !TextUtils.isEmpty(badgeFolderId));
    }
}

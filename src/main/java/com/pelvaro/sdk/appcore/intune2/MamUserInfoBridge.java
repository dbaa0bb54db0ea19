package com.pelvaro.sdk.appcore.intune2;

import com.pelvaro.sdk.logging.api.Logger;

import java.lang.reflect.Method;

/**
 *  This class is to work with MAMUserInfo class in Microsoft intune SDK. It can load the MAMUserInfo class dynamically. It can also call
 *  getPrimaryUser method in MAMUserInfo class to get the user account.
 */
class MamUserInfoBridge {
    private static final Logger LOG = Logger.getLogger("IntuneMamUserInfo");

    private Method getPrimaryUserMethod;
    /**
     * Stays null when the class is missing or the component lookup fails, which makes
     * getPrimaryUser return null.
     */
    private Object userInfo = null;

    public MamUserInfoBridge(MamComponentsBridge componentsBridge) {
        try {
            final Class<?> userInfoClass = Class.forName("com.microsoft.intune.mam.policy.MAMUserInfo");
            // The component is fetched before the method lookup, so a missing getPrimaryUser still
            // leaves userInfo set but the method null.
            userInfo = componentsBridge.getComponent(userInfoClass);
            getPrimaryUserMethod = userInfoClass.getMethod("getPrimaryUser");
        } catch (ClassNotFoundException e) {
            LOG.critical("Failed to get MAMUserInfo class from IntuneSDK: " + "com.microsoft.intune.mam.policy.MAMUserInfo", e);
        } catch (NoSuchMethodException e) {
            LOG.critical("Failed to find a method from MAMUserInfo class: ", e);
        }
    }

    /**
     * Invokes the MAMUserInfo 'getPrimaryUser' method returning the primary user.
     * @return The primary user, or null if MAMUserInfo is not available.
     */
    public String getPrimaryUser() {
        // A null method makes the invoke helper log and return null, so the result is null either
        // way.
        return userInfo != null ? (String)MamSdkUtils.invoke(getPrimaryUserMethod, userInfo, null) : null;
    }
}

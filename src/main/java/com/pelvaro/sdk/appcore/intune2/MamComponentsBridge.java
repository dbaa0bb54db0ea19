package com.pelvaro.sdk.appcore.intune2;

import android.content.Context;

import com.pelvaro.sdk.logging.api.Logger;

import java.lang.reflect.Method;

/**
 *    This class is to work with MAMComponents class in Microsoft intune SDK. It can load the MAMComponents class dynamically. It can also get a
 *    component in MAMComponents by a class.
 */
class MamComponentsBridge {
    /**
     * Every failure below is caught and only logged, so constructing this bridge never throws when
     * the Intune SDK is absent.
     */
    private static final Logger LOG = Logger.getLogger("IntuneMamComponents");
    
    private Class<?> componentsClass;
    private Method getComponentsMethod;
    private Method isCompanyPortalInstalledMethod;
    /**
     * Set only after the class and both methods resolve, so a partial lookup still reports
     * unavailable.
     */
    private boolean available;

    public MamComponentsBridge() {

        try {
            componentsClass = Class.forName("com.microsoft.intune.mam.client.app.MAMComponents");
            // Static lookups; both methods are later invoked with a null receiver.
            getComponentsMethod = componentsClass.getMethod("get", Class.class);
            isCompanyPortalInstalledMethod = componentsClass.getMethod("isCompanyPortalInstalled", Context.class);
            available = true;
        } catch (ClassNotFoundException e) {
            LOG.critical("Failed to find MAMComponents class: " + "com.microsoft.intune.mam.client.app.MAMComponents", e);
        } catch (NoSuchMethodException e) {
            LOG.critical("Failed to find MAMComponents get method", e);
        }
    }

    /**
     * Invokes the Intune MAMComponents 'get' method using the given class type.
     * @param componentClass The input class for the Intune function 'get'.
     * @return An object that can be retrieved from the Intune SDK via the class type.
     */
    public Object getComponent(Class<?> componentClass) {
        // Returns null if the method was not found or the call fails, so callers must handle a
        // null component.
        return MamSdkUtils.invoke(getComponentsMethod, null, new Object[] { componentClass });
    }

    /**
     * @return true if Intune MAM was dynamically loaded, false otherwise.
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * @return true if Intune MAM is available and the Company Portal is installed, false otherwise.
     */
    public boolean isCompanyPortalInstalled(final Context context) {
        // Falls back to false when the method is missing, the call throws or it returns null.
        return MamSdkUtils.invokeOrDefault(isCompanyPortalInstalledMethod, null, new Object[]{context}, false);
    }
}

/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.app;

import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry;
import com.microsoft.intune.mam.log.MAMLogHandlerWrapper;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMUserInfo;

import java.util.HashMap;
import java.util.Map;

/** Hands out one instance of each SDK component the app asks for. */
public final class MAMComponents {
    private static final Map<Class<?>, Object> components = new HashMap<>();

    private MAMComponents() {}

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            component = create(type);
            if (component != null) components.put(type, component);
        }
        return (T) component;
    }

    private static Object create(Class<?> type) {
        if (type == MAMEnrollmentManager.class) return new MAMEnrollmentManager.Unmanaged();
        if (type == MAMUserInfo.class) return new MAMUserInfo.Unmanaged();
        if (type == MAMNotificationReceiverRegistry.class) return new MAMNotificationReceiverRegistry.Default();
        if (type == MAMLogHandlerWrapper.class) return new MAMLogHandlerWrapper();
        return null;
    }
}

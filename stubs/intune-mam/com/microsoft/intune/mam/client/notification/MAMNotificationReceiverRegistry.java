/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

import java.util.ArrayList;
import java.util.List;

/** Keeps receivers per notification type. Unmanaged, no service sends notifications to them. */
public interface MAMNotificationReceiverRegistry {
    void registerReceiver(MAMNotificationReceiver receiver, MAMNotificationType type);

    void unregisterReceiver(MAMNotificationReceiver receiver, MAMNotificationType type);

    final class Default implements MAMNotificationReceiverRegistry {
        private final List<Object[]> receivers = new ArrayList<>();

        @Override public synchronized void registerReceiver(MAMNotificationReceiver receiver, MAMNotificationType type) {
            receivers.add(new Object[] {receiver, type});
        }

        @Override public synchronized void unregisterReceiver(MAMNotificationReceiver receiver, MAMNotificationType type) {
            receivers.removeIf(entry -> entry[0] == receiver && entry[1] == type);
        }
    }
}

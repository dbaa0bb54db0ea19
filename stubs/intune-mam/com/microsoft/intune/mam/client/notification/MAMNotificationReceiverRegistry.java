/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

import java.util.ArrayList;
import java.util.List;

/** Keeps receivers per notification type and hands each sent notification to them. */
public interface MAMNotificationReceiverRegistry {
    void registerReceiver(MAMNotificationReceiver receiver, MAMNotificationType type);
    void unregisterReceiver(MAMNotificationReceiver receiver, MAMNotificationType type);

    final class Default implements MAMNotificationReceiverRegistry {
        private final List<Object[]> receivers = new ArrayList<>();

        @Override public synchronized void registerReceiver(MAMNotificationReceiver receiver, MAMNotificationType type) {
            receivers.add(new Object[] {receiver, type});
        }

        @Override public synchronized void unregisterReceiver(MAMNotificationReceiver receiver, MAMNotificationType type) {
            receivers.removeIf(r -> r[0] == receiver && r[1] == type);
        }

        /** Sends a notification to the receivers of its type; true when one of them handled it. */
        public boolean send(MAMNotification notification) {
            List<Object[]> copy;
            synchronized (this) { copy = new ArrayList<>(receivers); }
            boolean handled = false;
            for (Object[] r : copy) {
                if (r[1] == notification.getType()) handled |= ((MAMNotificationReceiver) r[0]).onReceive(notification);
            }
            return handled;
        }
    }
}

/*
 * Keeps a process-wide list of name and Messenger pairs and fans broadcast events out to them. All
 * access to the list goes through one static lock. When a broadcast arrives, the receiver reads
 * the name and event type extras and passes them to sendNotification. That method sends a Message
 * whose what is the event type, with the name in its data bundle, to each Messenger registered for
 * that name. A Messenger whose send throws RemoteException is dropped, so a dead subscriber is
 * removed after its first failed delivery.
 */
package com.pelvaro.sdk.securestorage.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import draleVel.android.content.BroadcastReceiver;

import com.pelvaro.sdk.logging.api.Logger;

import java.util.ArrayList;

/**
 * This is the secure storage message receiver.
 */
@SuppressLint("ExportedReceiver")
public class SecureStorageReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(SecureStorageReceiver.class.getSimpleName());
    /**
     * Only read or changed while holding LOCK; sendNotification and unregisterForNotification
     * replace the list rather than editing it in place. Duplicates are kept, so registering the
     * same name and messenger twice produces two entries and two messages per event.
     */
    private static ArrayList<Registration> registrations = new ArrayList<>();
    private static Object LOCK = new Object();

    /**
     * Returns 0 for a null name, because equals(null) is false for every stored name.
     */
    public static int countNotificationsForName(String name) {
        int count = 0;
        synchronized (LOCK) {
            for (Registration reg : registrations) {
                if (reg.name != null && reg.name.equals(name)) {
                    ++count;
                }
            }
            return count;
        }
    }

    /**
     * A null name is ignored without error; nothing is registered.
     */
    public static void registerForNotification(String name, Messenger messenger) {
        if (name != null) {
            Registration reg = new Registration();
            reg.name = name;
            reg.messenger = messenger;
            synchronized (LOCK) {
                registrations.add(reg);
            }
        }
    }

    public static void sendNotification(String name, int intentType) {
        synchronized (LOCK) {
            // Holds the registrations that survive this pass and becomes the new list at the end.
            ArrayList<Registration> activeSubscriptions = new ArrayList<>();

            // send the message to every registration for this name; drop those that fail
            for (Registration reg : registrations) {
                if (reg.name != null && reg.name.equals(name)) {
                    // Each matching registration gets its own Message, because a Message is handed
                    // over once it is sent and cannot be reused. For example, three subscribers to
                    // one name produce three separate messages.
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    msg.what = intentType;
                    msg.setData(bundle);
                    try {
                        reg.messenger.send(msg);
                        activeSubscriptions.add(reg);
                    } catch (RemoteException e) {
                        LOG.warning("Remote exception sending notification about " + name);
                    }
                } else {
                    // registrations for other names are kept
                    activeSubscriptions.add(reg);
                }
            }

            // Swapping in the filtered list inside the lock keeps other callers from ever seeing a
            // half-pruned list.
            registrations = activeSubscriptions;
        }
    }

    /**
     * Removes every entry matching both name and messenger, including duplicates, and returns true
     * if at least one was removed. For example, two identical registrations are both removed by
     * one call, which returns true.
     */
    public static boolean unregisterForNotification(String name, Messenger messenger) {
        boolean result = false;

        ArrayList<Registration> activeSubscriptions = new ArrayList<>();
        synchronized (LOCK) {
            for (Registration reg : registrations) {
                if (reg.name != null && reg.name.equals(name) && reg.messenger.equals(messenger)) {
                    LOG.debug1("Removing messenger notification for " + name);
                    result = true;
                    // skip over messenger for this name
                } else {
                    // keep every other registration
                    activeSubscriptions.add(reg);
                }
            }
            registrations = activeSubscriptions;
        }
        return result;
    }

    @Override
    public void ctx_onReceive(Context context, Intent intent) {
        // A null intent is ignored, and a missing eventType extra arrives as 0.
        if (intent != null) {
            sendNotification(
                    citrix.android.content.Intent.getStringExtra(intent, "name"),
                    citrix.android.content.Intent.getIntExtra(intent, "eventType", 0));
        }
    }

    /**
     * One subscription: the name being watched and the Messenger that receives events for it.
     */
    private static class Registration {
        public String name; // the name of the item we are monitoring
        public Messenger messenger; // the messenger to send the result
    }

}

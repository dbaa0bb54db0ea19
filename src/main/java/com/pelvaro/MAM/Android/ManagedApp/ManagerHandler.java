package com.pelvaro.MAM.Android.ManagedApp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the dictionary-notification requests sent to CtxAppManager's messenger: a process asks
 * to be told (through its reply messenger) when a dictionary changes, or stops asking.
 */
class ManagerHandler extends Handler {

    ManagerHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        String name = msg.getData().getString(CtxAppManager.MESSAGE_DICTIONARY_NAME);
        String processName = msg.getData().getString(CtxAppManager.MESSAGE_PROCESS_NAME);
        if (name == null) {
            return;
        }
        // Keyed "name, process", as sendNotification reads them.
        String key = name + ", " + processName;
        if (msg.what == CtxAppManager.MESSAGE_ADD_NOTIFICATION && msg.replyTo != null) {
            CtxAppManager.messengers.put(key, msg.replyTo);
        } else if (msg.what == CtxAppManager.MESSAGE_DEL_NOTIFICATION) {
            CtxAppManager.messengers.remove(key);
        }
    }
}

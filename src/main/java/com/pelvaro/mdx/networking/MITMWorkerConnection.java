package com.pelvaro.mdx.networking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/** The secure browse task's binding to the MITM worker service: once bound, the task's init message goes out. */
class MITMWorkerConnection implements ServiceConnection {

    private final SecureBrowseTask task;

    MITMWorkerConnection(SecureBrowseTask task) {
        this.task = task;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        task.serviceMessenger = new Messenger(service);
        task.serviceBound = true;
        task.sendInitMessage(task.serviceMessenger, task.message);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        task.serviceBound = false;
        task.serviceMessenger = null;
    }
}

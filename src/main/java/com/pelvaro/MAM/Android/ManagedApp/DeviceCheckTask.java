package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvaro.mdx.lib.MAMProviderClient;

import java.lang.ref.WeakReference;

/**
 * Asks the agent to check the device and app state, then sends the agent's answer (a bundle for
 * the plugins, empty when the agent did not answer) to the handler as message messageWhat.
 */
public class DeviceCheckTask extends AsyncTask<Void, Void, Bundle> {

    private final Context context;
    private final Handler handler;
    private final int messageWhat;
    private final int agentVersion;

    public DeviceCheckTask(Context context, Handler handler, int messageWhat, int agentVersion) {
        this.context = context;
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.agentVersion = agentVersion;
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        Bundle result = MAMProviderClient.deviceCheck(context, agentVersion);
        return result != null ? result : new Bundle();
    }

    @Override
    protected void onPostExecute(Bundle result) {
        Message msg = handler.obtainMessage(messageWhat);
        msg.obj = new WeakReference<>(context);
        msg.setData(result);
        handler.sendMessage(msg);
    }
}

/*
 * Starts the MITM proxy in Helper from an intent and reports the outcome back to the sender.
 * onStartCommand hands intents with the StartProxySvc action to a new thread running
 * ServiceStartTask. Any other intent, including the null one the system delivers when it recreates
 * the sticky service, instead tells CtxAppManager that the service restarted. ServiceStartTask
 * completes a SecureBrowseArgs from intent extras, calls Helper.initialize with a fresh
 * 15-character random string, and replies through the Messenger in the intent with what 0 for
 * success or 1 for failure. When the proxy is still running and the cookie is valid, it replies
 * success without reinitializing.
 */
package com.pelvaro.mdx.networking;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.pelvaro.MAM.Android.AuthSSO.MITM.SecureBrowseArgs;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SplitTunnelPolicy;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mdx.plugins.Logging;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * This service deals with starting up the MITM component
 *
 *
 */
public class CtxMITMService extends Service {
    /**
     * Not written by the start tasks; each task keeps its own messenger.
     */
    private Messenger responseMessenger;

   /**
    * Draws len characters uniformly with SecureRandom from the 62 ASCII digits and letters; for
    * len 15 that gives 62^15 possible strings.
    */
   private static String randomString( int len ){
      SecureRandom rnd = new SecureRandom();
      String chars = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";

      StringBuilder sb = new StringBuilder( len );
      for( int i = 0; i < len; i++ )
         sb.append( chars.charAt( rnd.nextInt( chars.length() ) ) );
      return sb.toString();
   }

    private class ServiceStartTask implements Runnable {
        Intent intent;
        public ServiceStartTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            Message response = null;
            // The intent must carry a SecureBrowseArgs under "Args", because it is used below
            // without a null check.
            SecureBrowseArgs sbArgs = intent.getParcelableExtra("Args");
            Logging.getPlugin().Info("MDX-CtxMITMService", "Starting MITM SecureBrowse service");
            Logging.getPlugin().Info("MDX-CtxMITMService", sbArgs.toString());

            // A missing messenger is only logged and the task carries on. A failure is then
            // reported through the startService fallback below, but a success reaches no one.
            Messenger responseMessenger = intent.getParcelableExtra("SBMessenger");
            if (responseMessenger == null) {
                Log.wtf("MDX-CtxMITMService", "Failed to get Messenger to send response to from intent.");
            }

            // Reinitialization happens only when the cookie has expired or Helper reports the
            // proxy stopped; otherwise the running proxy is kept.
            if (sbArgs.cookieExpired || Helper.isProxyStopped()) {
                // A numPinnedKeys of -1 leaves extraHeaders as they are. Otherwise the pairs
                // PINNED_KEY0/PINNED_HOST0 through PINNED_KEY{n-1}/PINNED_HOST{n-1} are read, each
                // key mapping to its host list; with numPinnedKeys 2 that is indices 0 and 1. A
                // repeated key overwrites the earlier entry.
                if (sbArgs.numPinnedKeys != -1) {
                    sbArgs.extraHeaders = new HashMap<>();
                    for (int i = 0; i < sbArgs.numPinnedKeys; i++) {
                        sbArgs.extraHeaders.put(intent.getStringExtra("PINNED_KEY" + Integer.toString(i)), intent.getStringArrayListExtra("PINNED_HOST" + Integer.toString(i)));
                    }
                }
                // The intent's lists are used only when the args carry no exclude list of their
                // own.
                if (sbArgs.tunnelExcludeIpList == null || sbArgs.tunnelExcludeIpList.isEmpty()) {
                    sbArgs.tunnelExcludeIpList = intent.getStringArrayListExtra("ExcludeIPs");
                }
                if (sbArgs.tunnelExcludeDomainList == null || sbArgs.tunnelExcludeDomainList.isEmpty()) {
                    sbArgs.tunnelExcludeDomainList = intent.getStringArrayListExtra("ExcludeDomains");
                }
                // The split-tunnel policy is built after the exclude lists are settled, so it sees
                // any values taken from the intent.
                sbArgs.splitTunnel = new SplitTunnelPolicy(sbArgs);
                Logging.getPlugin().Info("MDX-CtxMITMService", "Using the following args for split tunnel rules: " + sbArgs.splitTunnel.toString());
                // Stored on Helper ahead of initialize so that the data is in place when
                // initialization runs.
                Helper.proxyCertData = intent.getByteArrayExtra("HalfKey");
                if (Helper.initialize(getApplicationContext(), randomString(15), sbArgs, true)) {
                    // The success reply carries what 0, the proxy port in arg1, the proxy status
                    // in arg2, and the agent token under "id" in the data bundle.
                    response = Message.obtain(null, 0);
                    Bundle respBundle = new Bundle();
                    respBundle.putString("id", Helper.getAgentToken());
                    response.arg1 = Helper.getProxyPort();
                    response.arg2 = Helper.getProxyStatus();

                    response.setData(respBundle);
                } else {
                    Logging.getPlugin().Critical("MDX-CtxMITMService", "SecureBrowsePolicies not enabled on Server");
                    response = Message.obtain(null, 1);
                    // Without a messenger to reply to, notify the appmanager through startService.
                    if (responseMessenger == null) {
                        Intent mitmIntent = new Intent();
                        mitmIntent.setClassName(getPackageName(), "com.pelvaro.MAM.Android.ManagedApp.CtxAppManager");
                        mitmIntent.setAction("MITMProxyInitFailed");
                        startService(mitmIntent);
                    }
                }
            } else {
                Logging.getPlugin().Info("MDX-CtxMITMService", "MITM Socket still open... not restarting MITM");
                response = Message.obtain(null, 0);
            }

            // A RemoteException, which Messenger.send raises when the receiving side has gone
            // away, is swallowed.
            try {
                if (responseMessenger != null && response != null)
                    responseMessenger.send(response);
            } catch (RemoteException e) {

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {

        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }
        // A null intent or null action falls to the else branch, and the action match ignores
        // case.
        if(action != null && action.equalsIgnoreCase("com.pelvaro.mam.intent.action.StartProxySvc")) {
            // starts mitm Service
            Thread th = new Thread(new ServiceStartTask(intent));
            th.start();
        }
        else{
            // tell the appManager that MITM was restarted
            Intent mitmIntent = new Intent();
            mitmIntent.setClassName(getPackageName(), "com.pelvaro.MAM.Android.ManagedApp.CtxAppManager");
            mitmIntent.setAction("MITMRestarted");
            try {
                startService(mitmIntent);
            } catch (IllegalStateException ex){
                // From Android O, startService from the background can throw
                // IllegalStateException, so the restart notice is sent as a broadcast there; on
                // older versions the exception is simply swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    sendBroadcast(mitmIntent);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // delivers a null intent, which takes the restart-notice branch.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}

/*
 * Bound-service path for starting the MITM proxy: onBind returns a Messenger whose IncomingHandler
 * turns each message with what 1 into a new thread running SecureBrowseStartTask. The task reads
 * SecureBrowseArgs and the sbHalfKey bytes from the message bundle, initializes Helper with the
 * hooked application context from HookSettings, and replies to msg.replyTo. The reply is what 0
 * with the proxy port, status and token, or what 1 on failure. Unlike CtxMITMService, it takes no
 * pinned keys or exclude lists from outside the args, and it attempts a reply on every path.
 */
package com.pelvaro.mdx.networking;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelvaro.MAM.Android.AuthSSO.MITM.SecureBrowseArgs;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SplitTunnelPolicy;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.Logging;

import java.security.SecureRandom;

public class CtxMITMWorker extends Service {
    /**
     * The no-argument Handler binds to the Looper of the thread calling onBind, which for a
     * service is the main thread, so handleMessage moves the start work onto its own thread.
     */
    public static class IncomingHandler extends Handler {
        IncomingHandler() {
            Logging.getPlugin().Debug10("MDX-MITM-Worker", "Creating incoming handler.");
        }
        @Override
        public void handleMessage(Message msg) {
            Logging.getPlugin().Info("MDX-MITM-Worker", "Message received. " + msg.what);
            switch (msg.what) {
                // Each what-1 message starts its own thread, so two quick init messages run two
                // initializations at once against Helper's shared static state.
                case 1:
                    // one thread per init message
                    Thread msgThread = new Thread(new SecureBrowseStartTask(msg.getData(), msg.replyTo));
                    msgThread.start();
                    break;
                default:
                    // Any other message code goes to Handler's default handling, which does
                    // nothing.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public static class SecureBrowseStartTask implements Runnable {
        Bundle args;
        Messenger replyTo;
        SecureBrowseStartTask(Bundle args, Messenger replyTo) {
            this.args = args;
            this.replyTo = replyTo;
            // The bundle's class loader is set to the MDX loader so that getParcelable can find
            // the SecureBrowseArgs class when unparcelling.
            this.args.setClassLoader(MdxClassLoaders.getMdxClassLoader());
        }

        /**
         * Uses the same 62-character alphabet and SecureRandom draw as CtxMITMService; run passes
         * 15.
         */
        private String randomString( int len ){
            SecureRandom rnd = new SecureRandom();
            String chars = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";

            StringBuilder sb = new StringBuilder( len );
            for( int i = 0; i < len; i++ )
                sb.append( chars.charAt( rnd.nextInt( chars.length() ) ) );
            return sb.toString();
         }

        @Override
        public void run() {
            Message response = null;
            SecureBrowseArgs sbArgs = args.getParcelable("sbArgs");
            byte[] halfKey = args.getByteArray("sbHalfKey");

            Logging.getPlugin().Info("MDX-MITM-Worker", "Starting.");

            // A missing or unreadable sbArgs yields failure code 1 without touching Helper.
            if (sbArgs == null) {
                Logging.getPlugin().Error("MDX-MITM-Worker", "Failed to start MITM, invalid SecureBrowseArgs.");
                response = Message.obtain(null, 1);
            } else {
                Context ctx = (Context) HookSettings.context;
                Logging.getPlugin().Info("MDX-MITM-Worker", sbArgs.toString());
                // Only an expired cookie or a stopped proxy triggers a restart; otherwise the
                // proxy already running is reported as success.
                if (sbArgs.cookieExpired || Helper.isProxyStopped()) {
                    sbArgs.splitTunnel = new SplitTunnelPolicy(sbArgs);

                    // A missing sbHalfKey sets null here.
                    Helper.proxyCertData = halfKey;
                    if (Helper.initialize(ctx, randomString(15), sbArgs, true)) {
                        Logging.getPlugin().Info("MDX-MITM-Worker", "Successfully started MITM.");
                        response = Message.obtain(null, 0);
                        Bundle respBundle = new Bundle();
                        respBundle.putString("id", Helper.getAgentToken());
                        response.arg1 = Helper.getProxyPort();
                        response.arg2 = Helper.getProxyStatus();

                        response.setData(respBundle);
                    } else {
                        Logging.getPlugin().Critical("MDX-MITM-Worker", "Failed to start MITM.");
                        response = Message.obtain(null, 1);
                    }
                } else {
                    Logging.getPlugin().Info("MDX-MITM-Worker", "MITM Socket still open... not restarting MITM.");
                    response = Message.obtain(null, 0);
                }
            }

            try {
                // Guarantees the caller gets a status message even if no branch above set one.
                if (response == null) {
                    Logging.getPlugin().Critical("MDX-MITM-Worker", "Failed to start MITM.");
                    response = Message.obtain(null, 1);
                }

                Logging.getPlugin().Debug10("MDX-MITM-Worker", "Sending MITM init completed message with status " + response.what);
                // replyTo comes from the sender's message, and this reply is the only signal of
                // the outcome.
                replyTo.send(response);
            } catch (RemoteException e) {
                Logging.getPlugin().Critical("MDX-MITM-Worker", "Failed to send MITM Init completed message.");
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return new Messenger(new IncomingHandler()).getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

}

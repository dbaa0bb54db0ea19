/*
 * Keeps the managing agent in a static slot that starts as an AgentStub and is switched to xmAgent
 * or intuneAgent by setAgent, initialize or restoreAgentID, with agentID recording the choice.
 * initialize tries INTUNE_AGENT first, but only when it is detected, then falls back to XM_AGENT.
 * Each successful switch persists agentID through saveAgentID, and restoreAgentID reads it back
 * from the marker files. Separately, refreshOffline throttles to one true result per five seconds
 * and restarts a 60-second timer on a main-looper handler. When that timer fires and process state
 * has expired, the handler refreshes again and locks the app if a lock reason exists.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.policy.ActivityHost;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Chooses between the XM and Intune agents and keeps the choice as a marker file named
 * "com.pelvaro.mdx.agent.<id>" in the files dir.
 */
public abstract class Agent extends Plugin {
    public static final String XM_PLUGIN_NAME = "XMAgent";
    public static final String INTUNE_PLUGIN_NAME = "IntuneAgent";
    public static final int XM_AGENT          = 1;
    public static final int INTUNE_AGENT      = 2;	

    /**
     * 0 means no agent chosen yet, 1 means XM_AGENT and 2 means INTUNE_AGENT. It is public and
     * mutable, and isManagedByIntune and isManagedByXM read it directly.
     */
    public static int agentID = 0;

    /**
     * Both slots stay null until assigned; setAgent logs Critical and fails for a null slot.
     */
    protected static Agent xmAgent = null;
    protected static Agent intuneAgent = null;

    /**
     * Bound to the main looper, so handleMessage runs on the main thread.
     */
    private static Handler offlineHandler = new OfflineRefreshHandler();
    /**
     * 5000 ms; refreshOffline returns true only when strictly more time than this has passed since
     * lastOnlineRefreshTime.
     */
    private static final long offlineRefreshMillis = TimeUnit.SECONDS.toMillis(5);

    // re-checks offline state every minute and locks the app when required
    private static class OfflineRefreshHandler extends Handler {
        OfflineRefreshHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // When state has not expired, no new message is posted, so this loop stops until the
            // next refreshOffline call restarts the timer.
            if (ProcessStateManager.isStateExpired()) {
                // A lock reason is looked up only when refreshOffline reports that its throttle
                // interval has passed.
                if (Agent.getInstance().refreshOffline((Context)HookSettings.applicationContext)) {
                    if (PolicyManager.getInstance().getLockReason((Context)HookSettings.applicationContext) != null) {
                        Management.getPlugin().lockApp((Context) HookSettings.applicationContext);
                    }
                }
                sendEmptyMessageDelayed(0, TimeUnit.SECONDS.toMillis(60));
            }
        }
    }

    public static Agent getInstance() {
        return activeAgent;
    }

    public static boolean isIntuneDetected(Context context) {
        // Both conditions must hold: the IntuneUtils flag and a passing signature check for this
        // context.
        return IntuneUtils.bIntuneFound && IntuneUtils.checkSignatures(context);
    }

    public static boolean isManagedByIntune() {
        return 2 == agentID;
    }

    public static boolean isManagedByXM() {
        return 1 == agentID;
    }

    /**
     * Scans every file in the files dir. An INTUNE_AGENT marker stops the scan at once, while an
     * XM_AGENT marker sets the agent and keeps scanning, so a later INTUNE marker still wins.
     * Invalid IDs are logged and skipped. Returns true if any valid marker was found.
     */
    public static boolean restoreAgentID(Context context) {
        boolean rc = false;

        File filesDir = context.getFilesDir();
        if (filesDir != null) {		    
            String[] files = filesDir.list();
            if (files != null) {
                for (String file : files) {
                    if (file.startsWith("com.pelvaro.mdx.agent.")) {
                        // 22 is the length of "com.pelvaro.mdx.agent."; for example
                        // "com.pelvaro.mdx.agent.2" gives "2". A non-numeric suffix makes
                        // Integer.valueOf throw NumberFormatException.
                        String agentName = file.substring(22);
                        int restoredAgentID = Integer.valueOf(agentName);				    
                        if (restoredAgentID == INTUNE_AGENT) {
                            setPlugin(intuneAgent);
                            agentID = restoredAgentID;
                            Logging.getPlugin().Info("MDX-AgentManager", "Restored Intune agent");
                            rc = true;
                            break;
                        } else if (restoredAgentID == XM_AGENT) {
                            setPlugin(xmAgent);
                            agentID = restoredAgentID;
                            Logging.getPlugin().Info("MDX-AgentManager", "Restored XM agent");
                            rc = true;
                        } else {
                            Logging.getPlugin().Error("MDX-AgentManager", "Invalid restored agent ID = " + agentName);
                        }
                    }
                }
            }		
        }

        return rc;
    }

    public static boolean saveAgentID(Context context) {
        boolean rc = false;

        File filesDir = context.getFilesDir();
        if (filesDir != null) {		    
            // Example: agentID 2 gives the marker "com.pelvaro.mdx.agent.2". With agentID still 0
            // this writes ".0", which restoreAgentID later logs as invalid.
            String agentIDfile = "com.pelvaro.mdx.agent." + agentID;

            // get rid of any old ones
            String[] files = filesDir.list();
            if (files != null) {
                for (String file : files) {
                    // Every marker other than the current one is deleted, leaving at most one. The
                    // delete results are not checked.
                    if (file.startsWith("com.pelvaro.mdx.agent.") && !agentIDfile.equals(file)) {
                        File oldFile = new File(filesDir, file);
                        oldFile.delete();
                    }
                }
            }

            File agentFile = new File(filesDir, agentIDfile);
            // True when the marker already exists or createNewFile succeeds; failures are logged
            // and return false.
            if (agentFile.exists()) {
                rc = true;
            } else {
                // create it
                try {
                    if (agentFile.createNewFile()) {
                        rc = true;
                    } else {
                        Logging.getPlugin().Error("MDX-AgentManager", "Failed to save Agent ID, createNewFile failed on " + agentFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    Logging.getPlugin().Error("MDX-AgentManager", "Failed to save Agent ID, IOException saving to " + agentFile.getAbsolutePath());
                }
            }
        } else {
            Logging.getPlugin().Error("MDX-AgentManager", "Failed to save Agent ID, getFilesDir returned null");
        }

        return rc;
    }

    public static boolean setAgent(Context context, int newAgentID, boolean updateOnly) {
        boolean rc = false;

        // Any ID other than XM_AGENT selects intuneAgent; for example, 3 picks intuneAgent.
        Agent newAgent = (newAgentID == XM_AGENT) ? xmAgent: intuneAgent;

        if (newAgent == null) {
            Logging.getPlugin().Critical("MDX-AgentManager", "No agent found for " + (newAgentID == XM_AGENT ? "XenMobile" : "Intune"));
        } else if (newAgent.setAgent(context, updateOnly)) {
            rc = true;
            agentID = newAgentID;
            setPlugin(newAgent);
            Logging.getPlugin().Info("MDX-AgentManager", "Managing Agent set to " + newAgent.getName());
            saveAgentID(context);
        }

        return rc;
    }

    public static boolean initialize(Context context) {
        boolean rc = false;
        // The result can be true only when no agent was chosen on entry. Example: entering with
        // agentID 1 and setting XM again still returns false.
        if (agentID == 0) {
            rc = true;
        }

        // Short-circuit order: the Intune agent is tried only when detected, and XM is tried only
        // if Intune was not detected or its setAgent failed.
        if ((!isIntuneDetected(context) || !setAgent(context, INTUNE_AGENT, false)) && !setAgent(context, XM_AGENT, false)) {
            Logging.getPlugin().Warning("MDX-AgentManager", "Not being managed by either XM nor MS");
            rc = false;
        }

        return rc;
    }

    /**
     * Null is ignored silently; unlike the other plugins' setPlugin, this one reports nothing.
     */
    public static synchronized void setPlugin(Agent agent) {
        if (agent != null) {
            agent.enabled = true;
            activeAgent = agent;
        }
    }

    /**
     * These static fields are initialised in textual order, after offlineHandler.
     */
    private static Agent defaultAgent = new AgentStub();

    private static Agent activeAgent = defaultAgent;    

    // returns true if the refresh interval has elapsed since the last refresh

    public boolean refreshOffline(Context context) {
        // With lastOnlineRefreshTime still 0, any call made more than 5 s after boot returns true.
        // A second call 3000 ms after that returns false.
        boolean rc = (SystemClock.elapsedRealtime() - lastOnlineRefreshTime) > offlineRefreshMillis;
        if (rc) {
            lastOnlineRefreshTime = SystemClock.elapsedRealtime();
        }
        // Runs on every call, true or false, so each call pushes the handler's next tick 60 s into
        // the future.
        offlineHandler.removeMessages(0);
        offlineHandler.sendEmptyMessageDelayed(0, TimeUnit.SECONDS.toMillis(60));

        return rc;
    }

    public abstract Bundle getBundle();

    public abstract String getEnrollmentUsername();

    public abstract boolean isSessionValid(Context context);

    public abstract boolean isAgentPresent();

    public abstract boolean getIsConfigured(Context context);   

    public abstract byte[] getPolicies();

    public abstract boolean register(Context context);    

    public abstract String getVersion();

    public abstract boolean refreshOnline(ActivityHost activity) throws Exception;
    public abstract void checkEncryptionPoliciesAndSetErrorCode(Context context);

    public abstract boolean setAgent(Context context, boolean updateOnly);
    public abstract String getName();
    /**
     * Per instance and protected, so subclasses can read or reset the value used by the throttle
     * in refreshOffline.
     */
    protected long lastOnlineRefreshTime = 0;

    /**
     * The default returns false without using the activity; subclasses can override it.
     */
    public boolean acquireMAMEnrollmentToken(ActivityHost activity) throws Exception {
        return false;
    }
    public abstract boolean onActivityResult(ActivityHost activity, int requestCode, int resultCode, Intent data);

    @Override
    public void uninstallPlugin() {
        activeAgent = defaultAgent;
    }
}

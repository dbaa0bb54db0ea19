/*
 * Static entry points for the managed-app module, plus one hook handler for intercepted
 * Application calls. Most static methods hand their arguments to a plugin singleton (Networking,
 * Management, Dictionaries, Encryption or Features), to PolicyManager or to ManagedAppUtils, and
 * many log the result under the "MDX-Application" tag before returning it. The invoke method is
 * called with a phase (BEFORE or AFTER) and the intercepted method, and returns a HookResult that
 * can replace the call's outcome. Shared process-wide state is limited to two static fields: the
 * SDK-mode flag and the process start time. edpMigrateFile rewrites a file in place through a
 * sibling copy, while the other edp methods pass through to the Encryption plugin.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;

import com.pelvaro.mdx.common.MDXDictionary;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.lib.MAMProviderClient;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Dictionaries;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Features;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.Networking;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains the API of the Managed App Module.
 */
public class CtxManagedApplication extends com.pelvaro.mdx.hooks.PluginInvocationHandler {

	public static final String FOLDER_CTX_TFE_TEMP = "CtxTFE_Temp";

	public static final String LIB_CTX_TFE = "CtxTFE";
	public static final String LIB_CTX_CRYPTO = "CtxCrypto";
	
    public static long lProcessStartTime = 0;
    /**
     * Process-wide switch, false until setForceSDKMode changes it; nothing in this class reads it
     * except getForceSDKMode.
     */
    private static boolean forceSdkMode = false;
    
	/** Handles the hooked Application calls. */
    @Override
    public Object invoke(Enum<?> wherePlugin, Object receiver, Method method, Object[] args, Object results) {
        // Default outcome is handled = true with a null value; it is returned unchanged for any
        // method name not matched below and for any phase a branch does not check.
        PluginHook.HookResult result = new PluginHook.HookResult(true, null);
        
        // A null method marks the hook for constructing the Application itself, so methodName is
        // null in that case and only the first branch can match.
        String methodName = method != null ? method.getName() : null;

        if (method == null) {
            // Application instantiation
            if (wherePlugin == InvocationPhase.BEFORE) {
            	Logging.getPlugin().Debug1("MDX-Application", "Application instantiation (before)");
            } else if (wherePlugin == InvocationPhase.AFTER) {
            	Logging.getPlugin().Debug1("MDX-Application", "Application instantiation (after)");
            }
        } else if ("onCreate".equals(methodName)) {
            if (wherePlugin == InvocationPhase.BEFORE) {
            	Logging.getPlugin().Debug1("MDX-Application", "Application onCreate (before)");
            } else if (wherePlugin == InvocationPhase.AFTER) {
            	Logging.getPlugin().Debug1("MDX-Application", "Application onCreate (after)");
            }      
        } else if ("openOrCreateDatabase".equals(methodName)) {
            if (wherePlugin == InvocationPhase.BEFORE) {
            	Logging.getPlugin().Info("MDX-Application", "openOrCreateDatabase " + args[0]);
            	// Wait until complete
            	Context c = ((Application)receiver) != null ? ((Application)receiver).getApplicationContext() : null;
            	// Runs only in the BEFORE phase, so the database open waits until encryption setup
            	// has finished and is never attempted earlier.
            	ManagedAppUtils.waitForEncryptionInit(c, "MDX-Application", methodName, args);
            }
        } else if ("getApplication".equals(methodName)) {
        	if (wherePlugin == InvocationPhase.BEFORE) {
	        	Application app = (Application)receiver;
	        	// Callers asking for the application through a CtxProxyApp get the real
	        	// application object instead of the proxy; any other receiver is returned as
	        	// itself.
	        	if (app instanceof CtxProxyApp) {
	        		// Both branches set handled to false and supply a value, so the only
	        		// difference between them is which object becomes the result.
	        		result.handled = false;
	        		result.value = CtxProxyApp.getRealApplication(); 
	        	} else {
	        		result.handled = false;
	        		result.value = app; 
	        	}		
        	}
        } else if ("registerActivityLifecycleCallbacks".equals(methodName)) {
	        // No phase check here, so registration runs in every phase the hook is called with,
	        // and handled becomes whatever the registry returns.
	        result.handled = ActivityCallbackRegistry.register((Application)receiver, (Application.ActivityLifecycleCallbacks)args[0]); 
        } else if ("unregisterActivityLifecycleCallbacks".equals(methodName)) {
	        // Unregistration also ignores the phase, and handled keeps its default of true.
	        ActivityCallbackRegistry.unregister((Application)receiver, (Application.ActivityLifecycleCallbacks)args[0]);
        }

        return result;
    }

    /**
     * Clear the certificate cache
     */
    public static boolean clearCertCache(Context context, boolean afterCertRemove,
			boolean afterServerChallenge) {
		// The Networking result is logged together with both flags and then returned unchanged.
		boolean res = Networking.getPlugin().clearCertCache(context, afterCertRemove, afterServerChallenge);
		Logging.getPlugin().Detail("MDX-Application", "clearCertCache("+afterCertRemove+", "+afterServerChallenge+") = "+res);
		return res;
	}

    /**
     * Creates the SecureHub logon notification when the app is managed by XM.
     */
    public static boolean createWorxHomeLogonNotification(Context context) {
        boolean ret;
        // Outside XM management no notification is attempted and the method reports false.
        if (Agent.isManagedByXM()) {
            ret = Management.getPlugin().createWorxHomeLogonNotification(context);
            Logging.getPlugin().Detail("MDX-Application", "createWorxHomeLogonNotification() = "+ret);
        } else {
            Logging.getPlugin().Detail("MDX-Application", "Not managed by XM, ignoring request for SecureHub Notification");
            ret = false;
        }
        return ret;
    }

    /**
     * Get the dictionary that was previously saved.
     * @param context
     * Calling Context
     * @param name
     * String object containing a name of the dictionary
     * @return
     * Returns instance of MDXDictionary
     */
    public static MDXDictionary readDictionary(Context context, String name) {
    	// Each dictionary method below delegates directly to the Dictionaries plugin and returns
    	// its result without logging.
    	return Dictionaries.getPlugin().readDictionary(context, name);
    }

    /**
     * Save an MDXDictionary instance.
     * @param context
     * Calling Context
     * @param dictionary
     * Instance of an dictionary
     * @return
     * Returns boolean stating whether it was successful or not.
     */
    public static boolean saveDictionary(Context context, MDXDictionary dictionary) {
    	return Dictionaries.getPlugin().saveDictionary(context, dictionary);
    }

    /**
     * Edits an existing Dictionary
     * @param context
     * Calling context
     * @param dictionary
     * Instance of an MDXDictionary
     * @return
     * Returns boolean stating whether it was successful or not.
     */
    public static boolean editDictionary(Context context, MDXDictionary dictionary) {
    	return Dictionaries.getPlugin().editDictionary(context, dictionary);
    }

    /** Start Notification for a Dictionary. This can be used to notify the application of a change 
     * in the dictionary.
     */
    public static boolean startNotifyDictionary(Context context, String name, Messenger messenger)
    {
    	return Dictionaries.getPlugin().startNotifyDictionary(context, name, messenger);
    }

    /** Stop Notification for a Dictionary previously registered using startNotifyDictionary().
     */
    public static boolean stopNotifyDictionary(Context context, String name)
    {
    	return Dictionaries.getPlugin().stopNotifyDictionary(context, name);
    }

    /**
     * Delete the dictionary.
     * @param context
     * Calling Context
     * @param name
     * String object containing the name of the dictionary
     * @return
     * Returns boolean stating whether it was successful or not
     */
    public static boolean deleteDictionary(Context context, String name) {
		return Dictionaries.getPlugin().deleteDictionary(context, name);
    }

    /**
     * @return whether the encryption keys are available or not required
     */
    public static boolean hasRequiredKeys() {
    	// True when policy says keys are not required, even if none are loaded; otherwise it is
    	// true only when encryption keys are present.
    	return (PolicyManager.keysNotRequired() || Encryption.getHaveEncryptionKeys());
    }

    /**
     * @return user name of the logged in user
     */
    public static String getUserName(Context context) {
        return ManagedAppUtils.getUserName(context);

    }

    /**
     * @return cursor containing the account info
     */
    public static Cursor getAccountInfo(Context context) {
        return ManagedAppUtils.getAccountInfoCursor(context);
    }

    public static Cursor getEncryptionKey(Context context) {
    	return ManagedAppUtils.getEncKeyCursor(context);
    }

    public static Cursor getUEVaultStatus(Context context){
        return ManagedAppUtils.getUeVaultStatusCursor(context);
    }

    /**
     * @return cursor containing the MDM policies
     */
    public static Cursor getMDMPoliciesXML(Context context) {
    	return ManagedAppUtils.getMdmPoliciesCursor(context);
    }

    public static String getClientPropertyValueForKey(String key) {
        return ClientProperties.get(key);
    }
    
    public static int getManagingAgent() {
    	// Checks run in order and the first match wins: Intune gives 3; XM with the agent present,
    	// or state Unregistered, gives 2; Contained or WorxDemo gives 1; Unmanaged or OptedOut
    	// gives 0; any other state logs a warning and gives 0. For example, state Unregistered
    	// without Intune returns 2.
    	int ret;
    	Management.ManagementState mgmtState = Management.getManagementState();
    	if(Agent.isManagedByIntune())
    		ret = 3;
    	else if ((Agent.isManagedByXM() && Agent.getInstance().isAgentPresent()) 
    			|| (mgmtState == Management.ManagementState.Unregistered) )
    		ret = 2;
    	else if (mgmtState == Management.ManagementState.Contained || mgmtState == Management.ManagementState.WorxDemo)
    		ret = 1;
    	else if (mgmtState == Management.ManagementState.Unmanaged || mgmtState == Management.ManagementState.OptedOut)
    		ret = 0; 
    	else {
    		Logging.getPlugin().Warning("MDX-Application", "ManagementState = " + mgmtState.name() + ". Mgmt set but agent unset? Unexpected.");
    		ret = 0;
    	}
    	return ret;
    }

    
    /**
     * @return boolean stating if secure browse is enabled
     */
    public static boolean isSBEnabled() {
        return PolicyManager.isSecureBrowseEnabled();
    }

    /** 
     * @return cursor containing the pinned public keys for the given host
     */
    public static Cursor getPinnedPublicKeys (Context context, String hostname) {
        return ManagedAppUtils.getPinnedPublicKeysCursor(context, hostname);
    }

    /**
     * @return cursor stating whether certificate pinning is required
     */
    public static Cursor isCertPinningRequired(Context context) {
    	return ManagedAppUtils.getPinningRequiredCursor(context);
    }
    
    public static boolean isManaged() {
        // True only for code 2 from getManagingAgent, so an Intune-managed app (code 3) and a
        // Contained one (code 1) both report false.
        boolean ret = (getManagingAgent() == 2);
        Logging.getPlugin().Detail("MDX-Application", "isManaged() = "+ret);
        return ret;
    }

    /** Get a cursor structure that contains a SAML token.
     * @return A cursor containing the SAML token
     */
    public static Cursor getDataSAMLTokenXMLImpl(Context context, String samlTokenRequest) {
    	Cursor ret = ManagedAppUtils.getSamlTokenCursor(context, samlTokenRequest);

        // Only whether a cursor came back is logged, never the token content.
        Logging.getPlugin().Detail("MDX-Application", "getDataSAMLTokenXMLImpl() called = "+((ret==null)?"<null>":"data..."));
        return ret;
    }

    public static void setPolicy(String name, String value) {
        Logging.getPlugin().Detail("MDX-Application", "setPolicy("+name+") = "+value);
        // The name and value are logged before the policy is stored.
        PolicyManager.setPolicy(name, value);
    }

    public static void setPolicyChangeMessenger(String name, Messenger messenger) {
        Logging.getPlugin().Detail("MDX-Application", "setPolicyChangeMessenger() called");
        // The messenger is registered with PolicyManager2, not with the PolicyManager used by
        // setPolicy and getPolicyValue.
        com.pelvaro.mdx.policy.PolicyManager2.registerMessenger(name, messenger);
    }

    public static void setPolicies(Context context, String data) {
        // The entire policy data string is written to the log before it is applied.
        Logging.getPlugin().Detail("MDX-Application", "setPolicies()  = "+data);
        PolicyManager.applyPolicies(context, data);
    }

    public static String getPolicyValue(Context context, String name) {
        // The context parameter is not used; the lookup is by name alone.
        String ret = PolicyManager.getPolicyValue(name);        
        Logging.getPlugin().Detail("MDX-Application", "getPolicyValue("+name+") = "+ret);
        return ret;
    }
   
    public static boolean isSecureBrowseEnabled(Context context, String url) {
        return Networking.getPlugin().isSecureBrowseEnabled(context, url);
    }

    
    /**
     * @return String containing the policies as XML
     */
    
    public static String getPoliciesXML() {
        StringBuilder localStringBuilder = new StringBuilder();
		Map<String,String> policies = PolicyManager.getPolicies().getHashMap();
        localStringBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        localStringBuilder.append("<Policies>\n");
        // Policy names become element names without escaping, so a name holding '<' or '&'
        // produces XML that does not parse; values are escaped. With no policies the result
        // is only the declaration and an empty Policies element. Element order follows map
        // iteration order.
        if (policies != null) {
            for (String policyName : policies.keySet()) {
                localStringBuilder.append("<");
                localStringBuilder.append(policyName);
                localStringBuilder.append(">");
                localStringBuilder.append(policies.get(policyName) == null ? null : TextUtils.htmlEncode(policies.get(policyName)));
                localStringBuilder.append("</");
                localStringBuilder.append(policyName);
                localStringBuilder.append(">\n");
            }
        }
        localStringBuilder.append("</Policies>\n");        
        return localStringBuilder.toString();
    }

	public static HashMap<String,String> getPoliciesHashMap() {
        // Returns the map object that PolicyManager's policy set exposes, cast to HashMap.
        return (HashMap<String,String>) PolicyManager.getPolicies().getHashMap();
    }

    public static boolean setUserAgent(String ua, String encodedParams) {
        // Both the user agent and the encoded parameters appear in the log line.
        boolean ret = Networking.getPlugin().setUserAgent(ua,encodedParams);
        Logging.getPlugin().Detail("MDX-Application", "setUserAgent("+ua+", " + encodedParams + ") = "+ret);
        return ret;
    }
    
    public static boolean isAppCertAvailable(Context context) {
        boolean ret = Networking.getPlugin().isAppCertAvailable(context);
        Logging.getPlugin().Detail("MDX-Application", "isAppCertAvailable() = "+ret);
        return ret;
    }
    
    public static String getGeneratedDeviceId(Context context) {
        return Features.getPlugin().getDeviceId(context);
    }
    
    public static String getGeneratedCustomerId() {
        return Features.getPlugin().getCustomerId();
    }

    public static HashMap<String, String> getFeatureFlags(Context context) {
        return Features.getPlugin().getFeatureFlags(context);
    }

	public static String getStaTicketBackground(Context context) {
        String staTicket = Networking.getPlugin().getStaTicketBackground(context);

        // Only the first eight characters reach the log, for example a ticket "ABCDEFGHIJKL" is
        // logged as "ABCDEFGH...", while an empty or null ticket is logged as null; the full
        // ticket is still returned.
        String filtered = (TextUtils.isEmpty(staTicket) ? null : staTicket.substring(0,8)+"..." );
        Logging.getPlugin().Detail("MDX-Application", "getStaTicketBackground() = "+filtered);
        return staTicket;
    }
    
    public static boolean getStaTicketForeground(Activity activity, int requestCode) {
        boolean ret = Networking.getPlugin().getStaTicketForeground(activity, requestCode);
        Logging.getPlugin().Detail("MDX-Application", "getStaTicketForeground("+requestCode+") = "+ret);
        return ret;
    }

    public static boolean getClientCertForeground(Activity activity, int requestCode) {
        boolean ret = Networking.getPlugin().getClientCertForeground(activity, requestCode);
        Logging.getPlugin().Detail("MDX-Application", "getClientCertForeground("+requestCode+") called = "+ret);
        return ret;
    }

    public static boolean isXMMDMOnly() {
        boolean ret = MAMProviderClient.isMDMOnly();
        Logging.getPlugin().Detail("MDX-Application", "Is SH MDM-only mode? = "+ret);
        return ret;
    }
    
    public static boolean startOnlineActivity(Activity activity) {
        Management mgmt = Management.getPlugin();
        boolean ret = mgmt.startOnlineActivity(activity);
        Logging.getPlugin().Detail("MDX-Application", "startOnlineActivity() called = "+ret);
        return ret;
    }

    public static String getXMSupportEmailAddress() {
        Management mgmt = Management.getPlugin();
        return mgmt.getXmSupportEmailAddress();
    }

    public static int edpCheckCompliance(Context context) {
        // Feature flags are fetched fresh on each call and passed with the current policies and a
        // fixed true flag.
        HashMap<String,String> featureFlagMap = Features.getPlugin().getFeatureFlags(context);
        return Encryption.getPlugin().edpCheckCompliance(context, 
        		PolicyManager.getPolicies(),
        		featureFlagMap,
        		true);
    }

    public static void refreshPolicies(Context context) {
    	Logging.getPlugin().Detail("MDX-Application", "refreshPolicies() called");
        // The agent refresh comes first, then ManagedAppUtils.closeCursors is called.
        Agent.getInstance().refreshOffline(context);
        ManagedAppUtils.closeCursors();
    }

    public static boolean isSessionValid(Context context) {
        boolean ret = Agent.getInstance().isSessionValid(context);
        Logging.getPlugin().Detail("MDX-Application", "isSessionValue() = "+ret);
        return ret;
    }
    
    public static void waitForSecureBrowse(Throwable cause) {
        Networking plugin = Networking.getPlugin();
        plugin.waitForSecureBrowse(cause);
    }
    
    public static boolean loadLibrary() {
    	try {
    		// CtxCrypto is loaded before CtxTFE; if the first load fails, the second is never
    		// attempted and the method returns false.
    		System.loadLibrary(LIB_CTX_CRYPTO); 
    		
    		System.loadLibrary(LIB_CTX_TFE);
    	
    	} catch (UnsatisfiedLinkError ule) {
    		Logging.getPlugin().Error("MDX-Application", "Could not load library, " + ule.getMessage());
    		return false;
    	}

    	return true;
    }

    public static boolean getForceSDKMode() {
		return forceSdkMode;
	}
	
	public static void setForceSDKMode(boolean mode) {
		CtxManagedApplication.forceSdkMode = mode;
	}

    public static boolean isEncryptionSupported() {
    	// Support is judged by whether both native libraries load, so each call goes through
    	// loadLibrary again.
    	return CtxManagedApplication.loadLibrary();
    }    
   
    public static Bundle getShareFileConnectorBackground(Context context) {
    	return Management.getPlugin().getShareFileConnectorBackground(context);
    }

    /**
     * Get the ShareFile connector in the foreground.
     */
    public static boolean getShareFileConnectorForeground(Activity activity, int requestCode) {
		return Networking.getPlugin().getShareFileConnectorForeground(activity, requestCode);
	}

    
    /** Sets the migration status.
	 * @param status Status flag to be updated
	 * @param count Migration event count to be updated
	 */
    public static void edpSetMigrationStatus(int status, int count) {
  	 	// Status and count are passed straight to the Encryption plugin.
  	 	Encryption.getPlugin().edpSetMigrationStatus(status, count);
    }


    public static int edpGetMigrationStatus() {
    	return Encryption.getPlugin().edpGetMigrationStatus();
    }


 	public static List<File> edpGetMigrationFileList(Context context) {
 		// The file list is chosen by the Encryption plugin using the current policy set.
 		return Encryption.getPlugin().edpGetEncryptedFilesList(context, PolicyManager.getPolicies());
 	}

 	public static boolean edpMigrateFile(File file) {
 		boolean ret = false;
 		// The copy sits beside the original with a prefixed name, for example dir/notes.db is
 		// copied to dir/CTXBCKUP-notes.db.
 		File backup = new File(file.getParent(), "CTXBCKUP-"+file.getName() );

		byte[] buffer = new byte[8192];
		int readcount;
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(file);
			os = new FileOutputStream(backup);
			// Copies in 8192-byte chunks; read returns -1 at end of stream, which ends the loop.
			while ((readcount=is.read(buffer)) > 0) {
				os.write(buffer, 0, readcount);
			}
			// Both streams are closed before the rename so the copy is complete and the original
			// is no longer open when it is replaced.
			os.close();
			is.close();
			
			// The copy is renamed onto the original's path; success here is the only way the
			// method returns true.
			if (!backup.renameTo(file)) {
				Logging.getPlugin().Warning("MDX-Application", "Failed to rename migrated file = "+file.getAbsolutePath());
			} else {
				ret = true;
			}
		} catch (IOException ioe) {
			// On a read or write failure the method returns false, and any partly written
			// CTXBCKUP- copy stays on disk.
			Logging.getPlugin().Warning("MDX-Application", "IOException migrating file = "+file.getAbsolutePath());
		} finally {
			// Repeats the closes for the exception path; closing a stream already closed above has
			// no further effect.
			if (is!=null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
			if (os!=null) {
				try {
					os.close();
				} catch (IOException e) {}
			}
		}
 		return ret;
 	}
}

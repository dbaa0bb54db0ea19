/*
 * Turns management broadcasts and service start commands into actions inside the app process. Both
 * paths lead to handleAction. A wipe is handled at once, wiping data and killing processes. Any
 * other non-null action is wrapped in an ActionTask and run on a shared three-thread pool, and
 * each task ends by saving global state. The NetworkChangeReceiver registered by
 * initializeBroadcastReceiver also watches connectivity and locks the app when the Wi-Fi SSID
 * changes under an internal-network policy. Bound clients reach a static ManagerHandler through
 * one shared Messenger, and sendNotification sends dictionary notices to the registered
 * messengers.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.pelvaro.mdx.annotation.proguard.KeepPublicClassPublicMembers;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Containment;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.Networking;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

@KeepPublicClassPublicMembers
public final class CtxAppManager extends Service
{
	/**
	 * Keys have the form name + ", " + processName, which sendNotification splits apart; the map
	 * is static and read from pool threads.
	 */
	static HashMap<String, Messenger> messengers = new HashMap<String, Messenger>();
	public final static String MESSAGE_DICTIONARY_NAME = "name";
	public final static String MESSAGE_PROCESS_NAME = "ProcessName";
	public static final int MESSAGE_ADD_NOTIFICATION = 0;
	public static final int MESSAGE_DEL_NOTIFICATION = 1;
	
	private static Handler handler = new ManagerHandler();
	
	private static Messenger messenger = new Messenger(handler);
	
	/**
	 * Actions submitted here may run concurrently and in a different order from arrival. A fixed
	 * pool's queue is unbounded, so submission is rejected only after shutdown.
	 */
	protected static ExecutorService executor = Executors.newFixedThreadPool(3);
	
	/**
	 * Refreshes policies offline. In offline mode it then waits two seconds and kills the app if
	 * it is unregistered or its data was wiped; in online mode it returns right after the refresh.
	 */
	private static void handlePoliciesUpdated(Context appContext)
	{
		Logging.getPlugin().Info("MDX-Service", HookSettings.appName + " received policies updated notification");
		
		//
		// Re-initialize policies
		//
		com.pelvaro.mdx.plugins.Agent.getInstance().refreshOffline(appContext);
		
		if( !HookSettings.onlineMode )
		{
			try
			{
				// Runs on a pool thread, so the sleep blocks only that worker; after an interrupt
				// the checks below still run.
				Thread.sleep(2000);
			}
			catch (InterruptedException ex)
			{
				Logging.getPlugin().Error("MDX-Service", "Interrupted: ", ex);
				 Thread.currentThread().interrupt();
			}
			
			if (Management.getManagementState() == Management.ManagementState.Unregistered)
			{
				Logging.getPlugin().Error("MDX-Service", "Not a valid app, force stopping of application from background");
				
				ProcessStateManager.killApp(appContext);
			}
			else if (ActivationStateManager.hasErrorCode(Management.ERROR_CODE_DATA_IS_WIPED))
			{
				Logging.getPlugin().Error("MDX-Service", "App wipe set, force stopping of application from background");
				
				ProcessStateManager.killApp(appContext);
			}
		}
	}
	
	/**
	 * Holds the intent, its action and the application context so that call can run later on a
	 * pool thread.
	 */
	private static class ActionTask implements Callable<Object>
	{
		private Intent intent;
		private String action;
		private Context context;
		
		public ActionTask(Intent i, String a, Context c)
		{
			intent = i;
			action = a;
			context = c;
		}
		
		@Override
		public Object call() throws Exception
		{
			// An action with no case does nothing here, but the global state is still saved below.
			switch (action)
			{
			case "MITMRestarted":
			{
				Logging.getPlugin().Info("MDX-Service", "SecureBrowse/MITM restarted");
				
				// Marks the proxy as stopped, then locks the app only if the process state has
				// expired.
				Networking.setSecureBrowseStarted(false);
				if (ProcessStateManager.isStateExpired())
				{
					Management.getPlugin().lockApp(context);
				}
				break;
			}
			case "MITMProxyInitFailed":
			{
				// The error code depends on whether policy makes the proxy required.
				if(PolicyManager.isSecureBrowseRequired())
				{
					ActivationStateManager.addErrorCode(Networking.ERROR_CODE_SECUREBROWSE_FAILED_REQUIRED);
				}
				else
				{
					// optional
					ActivationStateManager.addErrorCode(Networking.ERROR_CODE_SECUREBROWSE_FAILED_OPTIONAL);
				}

				Networking.setSecureBrowseStarted(false);
				
				if (ProcessStateManager.isStateExpired())
				{
					Management.getPlugin().lockApp(context);
				}
				break;
			}
			case "VpnStarted":
				Networking.getPlugin().vpnEstablished(context);
				break;
			case "VpnError":
			// The four VPN failure actions share one handler, which receives the action string to
			// tell them apart.
			case "VpnBadCookies":
			case "VpnTimeout":
			case "VpnDisconnected":
				Networking.getPlugin().vpnError(context, action);
				break;
			case "VpnRestarting":
				Networking.getPlugin().vpnRestarting(context);
				break;
			case "VpnRestarted":
				Networking.getPlugin().vpnRestarted(context);
				break;
			case "AGCookieExpired":
				Networking.getPlugin().cookieExpired(context, true);
				break;
			case "AGCertRevoked":
				Networking.getPlugin().agCertRevoked(context);
				break;
				
			case "PoliciesUpdated":
				handlePoliciesUpdated(context);
				break;
				
			case "UserChanged":
				Containment.getPlugin().onUserChanged(context);
				break;
			case "DictionaryNotice":
				// Defaults to MESSAGE_ADD_NOTIFICATION when the intent has no "what" extra.
				int what = intent.getIntExtra("what", CtxAppManager.MESSAGE_ADD_NOTIFICATION);
				String name = intent.getStringExtra(CtxAppManager.MESSAGE_DICTIONARY_NAME);
				Logging.getPlugin().Info("MDX-Service", "received dictionary notification " + name + ", id = " + what);
				sendNotification(name, what);
				
				break;
			}
			
			// Saved after every handled or unmatched action. An exception thrown above skips this
			// and is held in the Future that submit returned, which handleAction does not keep.
			AppStateContentProvider.saveGlobalState(context);	

			return null;
		}
		
	}

	public static void handleAction(Context context, Intent intent)
	{
		// A null intent gives a null action, which is only logged further down.
		String action = (intent != null) ? intent.getAction() : null;
		
		if("com.pelvaro.MAM.intent.action.WIPE".equals(action))
		{
			// A wipe runs only when the provider is confirmed or migrated; otherwise it is dropped
			// without logging.
			if (MDXDiscovery.confirmOrMigrateProvider(context))
			{
				Logging.getPlugin().Detail("MDX-Service", HookSettings.appName + " received " + action + " from Auth PluginManager");
				ProcessStateManager.wipeData(context, false);
				ManagedAppUtils.killProcesses(context);	
			}
		}
		else
		{
			if (action != null)
			{
				try
				{
					//
					// Wrap in a runnable so we will not block while we execute the secondary
					// actions, like refreshing policies and other code which can block
					//
					
					executor.submit(new ActionTask(intent, action, context.getApplicationContext()));
				}
				catch (RejectedExecutionException e)
				{
					Logging.getPlugin().Error("MDX-Service", "Failed to start thread : " + e.getMessage());
				}
			}
			else
			{
				Logging.getPlugin().Detail("MDX-Service", "Action is null, doing nothing.");
			}
		}
	}
	
	private static NetworkChangeReceiver networkReceiver;

	public static class NetworkChangeReceiver extends BroadcastReceiver
	{
		/**
		 * Stays null until the first ssidChanged(true) call; connectTime records when the receiver
		 * was created.
		 */
		String lastSsid = null;
		String currentSsid = null;
		long  connectTime = 0;

		public NetworkChangeReceiver()
		{
            // Reads through HookSettings.appContext, so that must be set before the receiver is
            // constructed.
            currentSsid = readCurrentSsid();
            connectTime = Calendar.getInstance().getTimeInMillis();
		}

		public void checkInternalNetwork(Context context)
		{
			// Called with onlineMode as the update flag, so lastSsid advances only in online mode.
			boolean bChanged = ssidChanged(HookSettings.onlineMode);
			String internalNetworks = PolicyManager.getStringPolicy("InternalWifiNetworks");

			// Locks only if every condition holds: online, an internal-network policy is set, the
			// SSID changed, and more than 10 s have passed since construction. A change 5 s after
			// creation is ignored, yet lastSsid is still updated by ssidChanged.
			if (HookSettings.onlineMode &&
				(PolicyManager.getBooleanPolicy("RequireInternalNetwork") || ((internalNetworks != null) && (internalNetworks.length() > 0))) &&
				bChanged &&
				(connectTime != 0) &&
				(Calendar.getInstance().getTimeInMillis() - connectTime) > 10000)
			{
				Management.getPlugin().lockApp(context);
			}
		}

		@Override public void onReceive(Context context, Intent intent)
		{
			String action = (intent != null) ? intent.getAction() : null;
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
			{
				checkInternalNetwork(context);
			}
			else
			{
				// Other broadcasts go to handleAction with HookSettings.appContext rather than the
				// receiver's context.
				handleAction((Context) HookSettings.appContext, intent);
			}
		}

		public boolean ssidChanged(boolean bUpdate)
		{
            currentSsid = readCurrentSsid();

			// With no previous SSID, any non-null reading counts as a change; readCurrentSsid
			// returns "" rather than null when there is no Wi-Fi manager or info, so the first
			// call reports a change.
			boolean changed = (lastSsid == null) && (currentSsid != null);
			if(lastSsid != null)
			{
				Log.i("MDX-Service", "Comparing Old SSID - " + lastSsid +  " new SSID " + currentSsid);
				if(currentSsid == null)
				{
					changed = true;
				}
				else
				{
					changed = !(currentSsid.equals(lastSsid));
				}
			}
			if (bUpdate)
			{
				// With bUpdate false the comparison is reported but the baseline is kept, so the
				// next call compares against the same old value.
				lastSsid =  currentSsid;
			}
			
			return changed;
		}
		
		public String readCurrentSsid()
		{
            String ssid = "";
            WifiManager wifiManager = (WifiManager) ((Context) HookSettings.appContext).getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null)
            {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null)
                {
                    ssid = wifiInfo.getSSID(); 
                }
            }
            
			return ssid;
		}
	}

	public static void initializeBroadcastReceiver(Context context)
	{
		// Creates a new receiver on every call and stores it in the static field. The filter has
		// no entry for MITMRestarted or MITMProxyInitFailed, so this receiver never delivers those
		// two actions.
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("PoliciesUpdated");
		filter.addAction("AGCookieExpired");
		filter.addAction("com.pelvaro.MAM.intent.action.WIPE");
		filter.addAction("DictionaryNotice");
		filter.addAction("UserChanged");
		filter.addAction("AGCertRevoked");
		
		//VPN Specific filters
		filter.addAction("VpnStarted");
		filter.addAction("VpnDisconnected");
		filter.addAction("VpnError");
		filter.addAction("VpnRestarted");
		filter.addAction("VpnBadCookies");
		filter.addAction("VpnRestarting");
		filter.addAction("VpnTimeout");
		context.registerReceiver(networkReceiver, filter);
	}
	
	/**
	 * For name "dict", a key "dict, com.x:remote" matches and processName becomes "com.x:remote"
	 * (substring from 4 + 2 = 6). Each key that does not match is logged as an error.
	 */
	public static void sendNotification(String name, int what)
	{
		for(String result : messengers.keySet())
		{
			if (result.startsWith(name + ", "))
			{		
				Messenger m = messengers.get(result);
				if(m != null)
				{
					String processName = result.substring(name.length() + 2);
					Bundle data = new Bundle();
					data.putString(MESSAGE_DICTIONARY_NAME, name);
					Message msg = Message.obtain();
					msg.what = what;
					msg.setData(data);
					try
					{
						// A RemoteException, for example from a dead receiving process, is logged
						// and the loop goes on to the next key.
						m.send(msg);
						Logging.getPlugin().Info("MDX-Service", "Sent dictionary notification = " + what + " for " + name + " to " + processName);
					} 
					catch (RemoteException e)
					{
						Logging.getPlugin().Error("MDX-Service", "Failed to send dictionary notification", e);
					}
				}
			}
			else
			{
				Logging.getPlugin().Error("MDX-Service", "Failed to send dictionary notification: " + result);
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// Passes the base context on after the framework has attached it.
		CtxProxyApp.attachContext(base);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Every bind returns the binder of the same static Messenger, so all clients share one
		// handler.
		return messenger.getBinder();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handleAction(this, intent);
		
		return 2; 
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
	{
		// Blocks until encryption is initialized before the database is opened.
		ManagedAppUtils.waitForEncryptionInit(this, "MDX-Service", "openOrCreateDatabase", null); 
		return super.openOrCreateDatabase(name, mode, factory);	}
}

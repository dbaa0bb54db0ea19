/*
 * Keeps one process-wide Bundle of app state, versioned by a counter that most setters raise under
 * a shared lock, and fills HookSettings fields from the package info and manifest meta-data.
 * initialize is meant to run first: it sets the context and settings fields, collects plugin class
 * names, registers the content observer and loads any global state. The state can be marshalled to
 * bytes through a Parcel and later taken back with restoreFromBytes and restoreFromBundle, which
 * also bring ActivationStateManager's error codes back in line with it. Static helpers manage
 * marker files in the files directory, wipe app data, kill the app's processes and turn geofence
 * reports into error codes.
 */
package com.pelvaro.mdx.managers;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.pelvaro.MAM.Android.ManagedApp.AppPreferences;
import com.pelvaro.MAM.Android.ManagedApp.AppStateContentProvider;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppUtils;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.AndroidEnterpriseUtils;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.plugins.PluginManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that also serves as the HookSettings instance: its constructor hands itself to
 * HookSettings.setInstance, so creating INSTANCE when the class loads registers it.
 */
public class ProcessStateManager extends HookSettings
{
    private static final String LOG_TAG = "MDX-ProcessStateMgr";
    /**
     * 500 ms: the pause window in isStateExpired, and doubled to 1000 ms as the quit-time expiry
     * in clearExpiredQuitTime.
     */
    private static final long HALF_SECOND_MILLIS = TimeUnit.MILLISECONDS.toMillis(500);;
    private static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    private static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);
	static ProcessStateManager INSTANCE = new ProcessStateManager();

	public static ProcessStateManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Setters take this lock around the version increment and the Bundle write; getters read state
	 * without it.
	 */
	static final Object LOCK = new Object();
	/**
	 * Raised by each setter that records a change; toBundle stores it under "stateVersion",
	 * restoreFromBundle reads it back, and logStateIfChanged compares it with the last logged
	 * value.
	 */
	static Long stateVersion = new Long(0);
	/**
	 * Every getter reads this Bundle. restoreFromBundle replaces the reference with the bundle it
	 * is given.
	 */
	static Bundle state = new Bundle();
	static Handler handler = new ProcessStateHandler();
	/**
	 * Filled by initialize from manifest keys; getPluginClassNames returns this same list object.
	 */
	static ArrayList<String> pluginClassNames = new ArrayList<String>();
	private static long lastLoggedStateVersion = 0;
    private ContentObserver observer;

	/**
	 * Returns true only when the whole manifest block completes; a missing package or resource is
	 * logged and yields false. Global state loading and class-name qualification run in both
	 * cases. A manifest without meta-data throws a RuntimeException that is not caught here, and
	 * initialized is already true at that point.
	 */
	public static boolean initialize(Context ctx)
	{
		boolean success = false;
		
        appContext = ctx;
        context = ctx;

        // Make sure AppStateContentProvider is enabled, without killing the app.
        setAppStateProviderEnabled(ctx, false);

		// Populate members with info from context and AndroidManifest
		try 
		{
            // shared properties
            String prefix = ctx.getPackageName();
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(prefix, 0);
            // GET_META_DATA is required for ai.metaData to be filled; without it metaData is null
            // and the check below throws.
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(prefix, PackageManager.GET_META_DATA);

            // hook properties
            applicationContext = ctx;
            packageName = prefix;
            managedAppPackage = prefix;
            appLabel = pm.getApplicationLabel(ai).toString();
            versionName = pi.versionName;
            versionCode = pi.versionCode;

			// Falls back to the package name when this pid is not found, e.g. a secondary process
			// "com.example:mitm" sets isMitmProcess, while the main process "com.example" does
			// not.
			processName = findProcessName(ctx, packageName);
			isMitmProcess = processName.endsWith(":mitm");
			initialized = true;

			if(null == ai.metaData)
			{
				throw new RuntimeException("Failed to obtain meta-data from AndroidManifest.xml");
			}

			// app properties; any of them might be null if not set in the app manifest
			applicationClassName  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.application.classname");
			applicationType  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.application.type");
			packageId  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.application.pkgID");
			toolsVersion  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.tools.version");
			toolsProductVersion  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.tools.product.version");
			toolsChangelist  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.tools.changelist");
			sdkChangelist  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.tools.sdk.changelist");
			applicationDate  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.application.date");
			applicationTime  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.application.time");
			certificateHash  = getUnprefixedString(ai.metaData, "com.pelvaro.mdx.application.certificate.hash");
			
			// parseBoolean yields false for null or any text other than "true" in any case, so a
			// missing key means hooks stay enabled; "_true" becomes "true" after the prefix strip.
			encryptionHooksDisabled  = Boolean.parseBoolean(getUnprefixedString(ai.metaData, "com.pelvaro.mdx.encryption.hooks.disabled"));

			// skipBroker is assigned only when the key exists, so its earlier value stays
			// otherwise; the default true applies when the key exists but does not hold a boolean.
			if(ai.metaData.containsKey("com.pelvaro.mdx.intune.aad.SkipBroker"))
			{
	            skipBroker  = ai.metaData.getBoolean("com.pelvaro.mdx.intune.aad.SkipBroker", true);
			}

			// Dynamically registered plugins need to be discovered.  The user indicates these
			// plugins in the application manifest.  All properties with the following name
			// will indicate a user-registered plugin:  com.pelvaro.mdx.plugin.[*]
			for(String key : ai.metaData.keySet())
			{
				if(key.startsWith("com.pelvaro.mdx.plugin."))
				{
					String classNameEncode = ai.metaData.getString(key);
					// Only values shaped "_L...;" are accepted, e.g. "_Lcom/acme/MyPlugin;" gives
					// substring "com/acme/MyPlugin" and then "com.acme.MyPlugin"; other values
					// under a plugin key are skipped without logging.
					if(classNameEncode!=null && classNameEncode.startsWith("_L") && classNameEncode.endsWith(";"))
					{
						// Grab the actual classname out of: _LName/Name/Name;
						String classNameActual = classNameEncode.substring(2, classNameEncode.length() - 1).replaceAll("/", ".");
						pluginClassNames.add(classNameActual);
					}
				}
			}

            // Assign the initial app edition from the application type.
			ManagedAppUtils.pendingEdition = ManagedAppUtils.AppEdition.fromName(HookSettings.applicationType);
			ManagedAppUtils.edition = ManagedAppUtils.AppEdition.fromNameDemoAsPremium(HookSettings.applicationType);

            // The observer was built in the constructor with the shared handler; registration
            // therefore needs INSTANCE to exist.
            AppStateContentProvider.registerObserver(ctx, getInstance().getObserver());

			success = true;
		}
		catch(PackageManager.NameNotFoundException nnfe)
		{
			Log.wtf(LOG_TAG, "NameNotFoundException", nnfe);
		}
		catch(Resources.NotFoundException nfe)
		{
			Log.wtf(LOG_TAG, "Resources.NotFoundException", nfe);
		}
		
        // Runs even after a failed manifest read. Any exception from loading is swallowed, and
        // state is logged only when the load reports true and the version differs from the last
        // logged one.
        try
        {
            if(AppStateContentProvider.loadGlobalState(ctx))
            {
                logStateIfChanged();
            }
        }
        catch(Exception e)
        {
        }

		// Qualifies a short class name with the package, e.g. with package "com.acme", ".MyApp"
		// and "MyApp" both become "com.acme.MyApp"; a name containing a dot elsewhere is kept.
		if(!TextUtils.isEmpty(applicationClassName))
		{
			if (applicationClassName.startsWith("."))
			{
				applicationClassName = packageName + applicationClassName;
			}
			else if (applicationClassName.indexOf('.') < 0)
			{
				applicationClassName = packageName + "." + applicationClassName;
			}
		}

		return success;
	}

    /**
     * Removes only one leading underscore: "_1.2" gives "1.2", "__x" gives "_x", and a missing key
     * gives null.
     */
    private static String getUnprefixedString(Bundle metaData, String key)
    {
        String result = metaData.getString(key);
        if ((result != null) && (result.startsWith("_")))
        {
            result = result.substring(1);
        }

        return result;
    }

	/**
	 * Matches this process's pid against the running process list; the default is returned when
	 * the list is null or holds no entry for the pid.
	 */
	private static String findProcessName(Context ctx, String defProcessName) {
		String processName = defProcessName;

		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> appProcessList = manager.getRunningAppProcesses();
		if (appProcessList == null)
			return processName;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			if (appProcess.pid == pid && appProcess.processName != null) {
				processName = appProcess.processName;
				break;
			}
		}

		return processName;
	}


    /**
     * Returns the live list, so a caller's changes are seen by every other reader.
     */
    public static ArrayList<String> getPluginClassNames() {
        return pluginClassNames;
    }

	
    private ProcessStateManager()
    {
        super();

        observer = new AppStateObserver(this, handler);

        HookSettings.setInstance(this);
    }
    
	
    public ContentObserver getObserver()
    {
        return observer;
    }

	
	/**
	 * Counterpart of setParcelable: only a byte[] value is decoded, other or missing values give
	 * null. The position is reset to 0 after unmarshall so the read starts at the first byte, and
	 * the classLoader field is used to resolve the stored class.
	 */
	public static Parcelable getParcelable(String name)
	{
		Parcelable result = null;

		Object o = state.get(name);
		if (o != null) {
			if ((o instanceof byte[])) {
				byte[] buf = (byte[]) o;
				Parcel p = Parcel.obtain();
				p.unmarshall(buf, 0, buf.length);
				p.setDataPosition(0);
				result = p.readParcelable((ClassLoader) classLoader);
				p.recycle();
			}
		}

		return result;
	}

	/**
	 * Goes through toBundle, so the current error codes and stateVersion are written into state
	 * before it is serialized; restoreFromBytes reverses this.
	 */
	public static byte[] marshallState(){
		byte[] buf = null;

		Parcel p = Parcel.obtain();
		p.writeBundle(toBundle());
		buf = p.marshall();
		p.recycle();
		
		return buf;
	}
	
	/** An online session: the micro-VPN tunnel is up and its gateway cookie has not expired. */
	public static boolean hasOnlineSession() {
		return Networking.getMVPNStarted() && !Networking.getCookieExpired();
	}

	/**
	 * Computes expired as not forced and (uptime under 500 ms or more than 500 ms since the last
	 * pause), then returns its negation. Example: uptime 10,000 and last pause 9,800 give a gap of
	 * 200, so expired is false and true is returned; a gap of 900 returns false. When
	 * forceStateExpired is set, expired is false and the method always returns true.
	 */
	public static boolean isStateExpired()
	{	
		long lastPause = Management.getLastOnPause();
		long elapsedMillis = SystemClock.elapsedRealtime();
		boolean expired = !forceStateExpired && ((elapsedMillis < HALF_SECOND_MILLIS) || ((elapsedMillis - lastPause) > (HALF_SECOND_MILLIS)));

		Logging.getPlugin().Info(LOG_TAG, "lastOnPause = " + lastPause + " appStateVersion = " + AppStateContentProvider.mStateVersion);

		return !expired;
	}
	
	/**
	 * A quit time older than 1000 ms is cleared together with the tunnel-failure ack and the
	 * networking and logon error codes, e.g. quit 5,000 with now 6,200 is 1,200 later, so 0 is
	 * returned. Otherwise the stored quit time is returned, which is 0 when none is set.
	 */
	public static long clearExpiredQuitTime(){
		long quitTime = Management.getQuitTime();
		if (quitTime>0 && (SystemClock.elapsedRealtime()-quitTime) > (HALF_SECOND_MILLIS*2) ){
			quitTime = 0;
			Management.setQuitTime(0);
			Networking.setTunnelFailedAck(false);
			ActivationStateManager.removeErrorCodes(Networking.getErrorCodes());
			ActivationStateManager.removeErrorCodes(Management.getLogonFailureErrorCodes());
		}

		return quitTime;
	}

	/**
	 * setIntArray compares contents, so the version only moves when the codes differ from the
	 * saved array.
	 */
	public static void saveErrorCodes(){
		getInstance().setIntArray("errorCodes", ActivationStateManager.getErrorCodes());
	}
	
	/**
	 * Typed getters return null, 0 or false when the key is absent or holds another type; they
	 * never convert, so a Long read through getInt gives 0.
	 */
	public char [] getCharArray(String name){
		char [] result = null;
		
		Object o = state.get(name);
		if (o != null && (o instanceof char[]))
			result = (char []) o;
		
		return result;
	}

	public int [] getIntArray(String name){
		int [] result = null;
		
		Object o = state.get(name);
		if (o != null && (o instanceof int[]))
			result = (int []) o;
		
		return result;
	}
	
	@Override
	public int getInt(String name){
		int result = 0;

		Object o = state.get(name);
		if (o != null && (o instanceof Integer)){
			result = ((Integer) o).intValue();
		}
		
		return result;
	}

	public byte [] getByteArray(String name){
		byte [] result = null;

		Object o = state.get(name);
		if (o != null && (o instanceof byte[]))
			result = (byte []) o;
		
		return result;
	}

	public long getLong(String name){
		long result = 0;

		Object o = state.get(name);
		if (o != null && (o instanceof Long)){
			result = ((Long) o).longValue();
		}
		
		return result;
	}

	public static int[]  getErrorCodes() {
		return getInstance().getIntArray("errorCodes");
	}

	/**
	 * Both the class name and the package must be stored; either one missing gives null.
	 */
	public static ComponentName  getLastComponent() {
		ComponentName compName = null;
		
		String name = getInstance().getString("lastComponentStarted");
		String pkg = getInstance().getString("lastComponentPkgStarted");
		if (name != null && pkg != null){
			compName = new ComponentName(pkg, name);
		}
				
		return compName;
	}

	/**
	 * Raises the version only on a real change: storing "a" over "a" does nothing, and null over a
	 * missing key returns early. state.getString gives null for a non-String value, so writing
	 * over such a key always counts as a change.
	 */
	@Override
	public void setString(String name, String value) {

		boolean changed = false;

		String s = state.getString(name);
		if (s == null || (!s.equals(value))){
			changed = true;
		}
		
		if (changed) {
			
			if (value == null && s == null){
				return;
			}
			
			synchronized (LOCK) {
				stateVersion++;
				state.putString(name, value);
			}
		}
	}

	/**
	 * Adopts the given bundle as state, marks the process as restarted and takes stateVersion from
	 * it (0 when absent). A non-empty "errorCodes" array replaces ActivationStateManager's codes;
	 * a missing or empty one clears them all. A null bundle changes nothing.
	 */
	public static void restoreFromBundle(Bundle b){
		if (b != null) {
			state = b;
			processRestarted = true;

			stateVersion = state.getLong("stateVersion");

			int [] errorCodes = state.getIntArray("errorCodes");
			if (errorCodes != null && errorCodes.length > 0){
				ActivationStateManager.setErrorCodes(errorCodes);
			} else {
				ActivationStateManager.clearAllErrorCodes();
			}
		}
	}
	
	/**
	 * Each flag is an empty marker file in getFilesDir(); only its presence is checked by
	 * hasFlagFile.
	 */
	public static void createPrivEncrFlag(Context context) {
		createFlagFile(context, "privEncr.ctx");
	}

	public static void createReinstallFlag(Context context) {
		createFlagFile(context, "reinstall2.ctx");
	}
	
	public static boolean hasReinstallFlag(Context context) {
		return hasFlagFile(context, "reinstall2.ctx");
	}

	public static boolean hasSdkModeFlag(Context context) {
		return hasFlagFile(context, "sdkmode.ctx");
	}

	/**
	 * Runs "pm clear" for the package and waits for it; clearAppCaches runs afterwards only if
	 * this process is still alive. An interrupt is logged and the thread's interrupt flag set
	 * again.
	 */
	public static void wipeAppData(Context context){
		if (context != null){
			String pkgName = context.getPackageName();
			if (pkgName != null) {
				try {
					Logging.getPlugin().Warning(LOG_TAG, "Wiping " + pkgName + " with 'pm clear'. This app will get killed soon.");
			        new ProcessBuilder("pm", "clear", pkgName).start().waitFor();
			    } catch (IOException e) {
			    	Logging.getPlugin().Error(LOG_TAG, "Could not wipe " + pkgName + " with 'pm clear'", e);
			    } catch (InterruptedException ie) {
			    	Logging.getPlugin().Error(LOG_TAG, "Could not wipe " + pkgName + " with 'pm clear'", ie);
			    	Thread.currentThread().interrupt();
			    }
			}

			clearAppCaches(context);
		}
	}

	/**
	 * Does not raise stateVersion, so a removal alone is not seen by logStateIfChanged.
	 */
	@Override
	public void remove(String name) {
		state.remove(name);
	}

	/**
	 * Writes "errorCodes" only when the list is non-empty, so an empty or null list leaves
	 * whatever array state already holds. Returns the live state Bundle, not a copy built here.
	 */
	public static Bundle toBundle(){
		
		int [] errors = ActivationStateManager.getErrorCodes();
		if (errors != null && errors.length>0){
			state.putIntArray("errorCodes", errors);
		}
		state.putLong("stateVersion", stateVersion);

		return state;
	}

	public static void createSdkModeFlag(Context context) {
		createFlagFile(context, "sdkmode.ctx");
	}

	@Override
	public boolean getBoolean(String name){
		boolean result = false;

		Object o = state.get(name);
		if (o != null && (o instanceof Boolean)){
			result = ((Boolean) o).booleanValue();
		}
		
		return result;
	}

	/**
	 * The bytes must hold a marshalled Bundle. Its "lastOnPause" (0 when absent) is merged by
	 * maximum, e.g. current 8,000 and incoming 7,500 keep 8,000, so this never moves the pause
	 * time back.
	 */
	public static void restoreLastOnPause(byte[] baLowestOnPause){
		Parcel p = Parcel.obtain();
		p.unmarshall(baLowestOnPause, 0, baLowestOnPause.length);
		p.setDataPosition(0);

		Bundle bunOnPause = p.readBundle();
		p.recycle();

		long onPause = bunOnPause.getLong("lastOnPause");

		Management.setLastOnPause(Math.max(Management.getLastOnPause(), onPause));						
	}
	
	public static void killApp(Context context){
		killAllProcesses(context, true);
	}
	
	/**
	 * state.getBoolean gives false for a missing key, so setting false on a new key stores nothing
	 * and leaves the version; setInt with 0 and setLong with 0 behave the same way.
	 */
	@Override
	public void setBoolean(String name, boolean n) {
		boolean oldVal = state.getBoolean(name);
		
		if (oldVal != n) {
			synchronized (LOCK) {
				stateVersion++;
				state.putBoolean(name, n);
			}
		}
	}	
	
	/**
	 * Copies each "Mam_Encryption_Key" entry that holds a byte[] into state without raising
	 * stateVersion; a key with another value type reads as null and is skipped. Returns true when
	 * at least one key was copied.
	 */
	public static boolean importEncryptionKeys(Context c, Bundle importedSettings){

		boolean result = false;
		
		Iterator<String> it = importedSettings.keySet().iterator();
		while (it.hasNext()){
			String key = it.next();
			if (key.startsWith("Mam_Encryption_Key")){
				byte[] ekBytes = importedSettings.getByteArray(key);
				if (ekBytes != null){
					state.putByteArray(key, ekBytes);
					result = true;
				}
			}
		}
		
		return result;
		
	}
	
	public void setLong(String name, long n){
		long oldVal = state.getLong(name);
		
		if (oldVal != n) {
			synchronized (LOCK) {
				stateVersion++;
				state.putLong(name, n);
			}
		}
	}
	
	/**
	 * Order: cancel notifications, clear app data, clear logs, merge the logon flag, persist
	 * preferences, add the data-wiped error code and save global state. Steps after wipeAppData
	 * run only if the process survives the package clear.
	 */
	public static void wipeData(Context context, boolean setNetworkLogonRequired){
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nManager != null) {
			nManager.cancelAll();
		}

		wipeAppData(context);
		Logging.getPlugin().clearLogs();
		// The flag can only go from false to true here: if it is already true it stays true even
		// when the argument is false.
		if (!Management.getNetworkLogonRequired()){
			Management.setNeworkLogonRequired(setNetworkLogonRequired);
		}

		AppPreferences.putValues(context, new Object [] {
				"KeyNetworkLogonRequired", Management.getNetworkLogonRequired(),
				"DataIsWiped", true
		});
		ActivationStateManager.addErrorCode(Management.ERROR_CODE_DATA_IS_WIPED);
		AppStateContentProvider.saveGlobalState(context);
	}
	
	@Override
	public void setInt(String name, int n){
		int oldVal = state.getInt(name);
		
		if (oldVal != n) {
			synchronized (LOCK) {
				stateVersion++;
				state.putInt(name, n);
			}
		}
	}

    /**
     * Arrays.equals treats two nulls as equal and null against an empty array as different, e.g.
     * storing [] over a missing key raises the version, storing [1, 2] over [1, 2] does not.
     */
    public void setIntArray(String name, int [] ba){

		boolean changed = false;

		// Null is allowable
		int [] oldBa = state.getIntArray(name);
		if (!Arrays.equals(oldBa,ba) ){
			changed = true;
		}
		
		if (changed) {
			synchronized (LOCK) {
				stateVersion++;
				state.putIntArray(name, ba);
			}
		}
	}

	/**
	 * Creates the files directory if needed and returns after logging if that fails; an existing
	 * flag file is left as it is, and a create failure or IOException is only logged.
	 */
	private static void createFlagFile(Context context, String fileName) {
		File filesDir = context.getFilesDir();
		if (!filesDir.exists()) {
			if (!filesDir.mkdirs()) {
				Logging.getPlugin().Error(LOG_TAG, "Failed to mkdirs for special file = " + filesDir.getAbsolutePath());
				return;
			}
		}
		
		File f = new File(filesDir, fileName);
		try {
			if (!f.exists() && !f.createNewFile()){
				Logging.getPlugin().Error(LOG_TAG, "Failed to create special file = " + f.getAbsolutePath());
			}
		} catch (IOException e) {
			Logging.getPlugin().Error(LOG_TAG, "Failed to create special file = " + f.getAbsolutePath());
		}
	}

	/**
	 * Unlike the other setters, the byte and char array setters raise the version on every call,
	 * even for equal content.
	 */
	public void setByteArray(String name, byte [] ba){
		synchronized (LOCK) {
			stateVersion++;
			state.putByteArray(name, ba);
		}
	}
	
	public void setCharArray(String name, char [] ba){
		synchronized (LOCK) {
			stateVersion++;
			state.putCharArray(name, ba);
		}
	}

	/**
	 * privEncr.ctx is not deleted here, so needsPrivEncrSetup stays false afterwards.
	 */
	public static void removeFlagFiles(Context context){
		deleteFlagFile(context, "sdkmode.ctx");
		deleteFlagFile(context, "reinstall2.ctx");
	}
	
	/**
	 * Stores the marshalled Parcel bytes as a byte[] under the name, so getParcelable decodes them
	 * and getByteArray returns the raw bytes. The version rises on every call; a null value is
	 * written as a null Parcelable and reads back as null.
	 */
	public static void setParcelable(String name, Parcelable value)
	{
		synchronized (LOCK) 
		{
			stateVersion++;

			Parcel p = Parcel.obtain();		
			p.writeParcelable(value, 0);
			byte[] buf = p.marshall();		
			state.putByteArray(name, buf);
			p.recycle();
		}
	}

	/**
	 * Unlike the typed getters, any non-String value is converted with toString, e.g. an Integer 5
	 * gives "5" and a Boolean gives "true".
	 */
	@Override
	public String getString(String name){
		String result = null;
        Object o = state.get(name);

		if (o != null) {
            if ((o instanceof String)) {
                result = (String) o;
            }
            else
            {
                result = o.toString();
            }
        }

		return result;
	}

	/**
	 * Keys are logged in sorted order. A "_secure_" key has its 8-character prefix removed and its
	 * value masked: "<null>" for null or empty values, "********" otherwise. int[] and String[]
	 * are joined, e.g. [1, 2] logs "key = [ 1, 2 ]"; a byte[] falls to the last branch and logs
	 * the array object's default text, not its contents.
	 */
	public static void logState(Bundle b){
		ArrayList<String> keys = new ArrayList<String>(b.keySet());
		Collections.sort(keys);
		Iterator<String> it = keys.iterator();

		while (it.hasNext()){
			String key = it.next();
			Object value = b.get(key);

        	// Print SECURE key value only if it contains something
        	if ((key.startsWith("_secure_")))
			{
        		// Strip the _secure_ prefix
        		String displayName = key.substring(8);
        		
    			if ((value==null || 
    					((value instanceof String) && TextUtils.isEmpty( (String)value )) ||
    					((value instanceof String[]) && ((String[])value).length == 0) ||
    					((value instanceof int[]) && ((int[])value).length == 0) ||
    					((value instanceof Bundle) && ((Bundle)value).size() == 0))
    			)
    			{
                    Logging.getPlugin().Info(LOG_TAG, displayName + " = " + "<null>");
    			}
    			else
    			{
                    Logging.getPlugin().Info(LOG_TAG, displayName + " = " + "********");
    			}
            }
            else if (value instanceof Bundle)
            {
                Logging.getPlugin().Info(LOG_TAG, key + " = " + "{...Bundle...}");
            }
            else if (value instanceof Parcelable)
            {
                Logging.getPlugin().Info(LOG_TAG, key + " = " + "{...Parcelable...}");
            }
        	else if (value instanceof int[])
        	{
        		StringBuilder builder = new StringBuilder();
        		builder.append(key).append(" = [ ");

        		boolean output = false;
        		int[] carray = (int[]) value;
        		for(int ch : carray)
        		{        			
        			if(output)
        			{
        				builder.append(", ");
        			}
        			builder.append(ch);        			
        			output = true;
        		}
        		builder.append(" ]");
                Logging.getPlugin().Info(LOG_TAG, builder.toString());
        	}
        	else if (value instanceof String[])
        	{
        		StringBuilder builder = new StringBuilder();
        		builder.append(key).append(" = [ ");

        		boolean output = false;
        		String[] carray = (String []) value;
        		for(String string : carray)
        		{        			
        			if(output)
        			{
        				builder.append(", ");
        			}
        			builder.append(string);        			
        			output = true;
        		}
        		builder.append(" ]");
                Logging.getPlugin().Info(LOG_TAG, builder.toString());
        	}        	
        	else
        	{
                Logging.getPlugin().Info(LOG_TAG, key + " = " + value);
            }
		}
	}

	/**
	 * Logs at most once per version; the Long stateVersion is unboxed for the comparison.
	 */
	public static void logStateIfChanged(){
		if (lastLoggedStateVersion != stateVersion){
			lastLoggedStateVersion = stateVersion;
			Logging.getPlugin().Info(LOG_TAG, "Process State: " + stateVersion);

			logState(toBundle());
		}
	}

    /**
     * Set whether the AppStateContentProvider is enabled or disabled.  When killing the app,
     * the provider is disabled and the package manager is allowed to kill the app; otherwise
     * it is enabled with PackageManager.DONT_KILL_APP.
     *
     * @param context the context
     * @param killing whether the app is being killed
     */
    private static void setAppStateProviderEnabled(Context context, boolean killing) {
        int setting = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        int flags = PackageManager.DONT_KILL_APP;

        if (killing) {
            flags = 0;
            setting = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }

        try {
            // A package context for this same package is used to build the provider's
            // ComponentName; any exception is logged as critical and swallowed, so callers
            // continue.
            Context contextPackage = context.createPackageContext(
                    context.getPackageName(), Context.MODE_PRIVATE);
            ComponentName componentName = new ComponentName(contextPackage,
                                                            AppStateContentProvider.class);
            context.getPackageManager().setComponentEnabledSetting(componentName, setting, flags);
        } catch (Exception ex) {
            Logging.getPlugin().Critical(LOG_TAG, "Could not set the AppStateContentProvider " +
                            "startup state");
        }
    }

	/**
	 * Only fills export entries that are missing or hold null; an existing non-null key in the
	 * export bundle is never overwritten. Returns true when at least one key was added.
	 */
	public static boolean exportEncryptionKeys(Bundle exportedSettings){

		boolean result = false;
		
		Iterator<String> it = state.keySet().iterator();
		while (it.hasNext()){
			String key = it.next();
			if (key.startsWith("Mam_Encryption_Key")){
				// If Export bundle doesn't have it, or it is null, replace it
				if (!exportedSettings.containsKey(key) ||
					exportedSettings.getByteArray(key) == null){
					byte[] ekBytes = state.getByteArray(key); 
					if (ekBytes!=null){
						exportedSettings.putByteArray(key, ekBytes);
						result = true;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns false when the file did not exist; removeFlagFiles ignores the result.
	 */
	private static boolean deleteFlagFile(Context context, String fileName) {
		File filesDir = context.getFilesDir();
		File f = new File(filesDir, fileName);
		return f.delete();
	}
	
	/**
	 * Returns false for a null buffer or when no Bundle can be read, leaving state untouched; true
	 * means restoreFromBundle replaced state.
	 */
	public static boolean restoreFromBytes(byte [] buf){
		boolean result = false;
		
		if(buf != null)
	    {
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(buf, 0, buf.length);
			parcel.setDataPosition(0);

			Bundle bundle = parcel.readBundle();
			if (bundle != null) {

				restoreFromBundle(bundle);
				
				result = true;
			}
	    	parcel.recycle();
		}

		return result;		
	}
	
	/**
	 * On an Android Enterprise device with a particular EDPEncryptionRespEnum value, two policies
	 * are rewritten before saving. A null parser is still passed to setParcelable, which stores a
	 * null parcelable and raises the version.
	 */
	public static void storePolicies(Context context, PolicyParser pp){
		
		if (pp!=null){
			if (AndroidEnterpriseUtils.isAndroidEnterprise(context)){
				String respEnum = pp.getString("EDPEncryptionRespEnum");
				if ("XenMobile".equals(respEnum)) {
					Logging.getPlugin().Debug(LOG_TAG, "Setting EDPEncryptionRespEnum and EDPAppComplianceCriteria policies for AE Platform");	
					pp.setPolicyValue("EDPEncryptionRespEnum", "Platform");
					pp.setPolicyValue("EDPAppComplianceCriteria", "Android SDK 24;DebuggerAccess;RootedDevices;DeviceLock;DeviceEncrypted");
				}
			}
		}

		setParcelable("policies", pp);
	}
	
    /**
	 * Forcefully kills the Android Application
	 * @param context the context
	 * @param disableProvider disable AppStateContentProvider so app won't restart
	 */
	public static void killAllProcesses(Context context, boolean disableProvider)
	{		
        if(context != null)
        {
    		ActivityManager ams = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		if(ams != null)
    		{
    			// Each app task is finished and removed on Lollipop and later; older devices skip
    			// straight to killing background processes.
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
    				Logging.getPlugin().Warning(LOG_TAG, "Finishing and removing all activities.");
    				for(ActivityManager.AppTask at : ams.getAppTasks()){
    					at.finishAndRemoveTask();
    				}
    			}

		        /*
		         *  Kill every background process that belongs to this Android Application
		         */
    			try {
    				Logging.getPlugin().Critical(LOG_TAG, "Killing all background processes.");
    				// Uses the static packageName set by initialize, not the context's package
    				// name.
    				ams.killBackgroundProcesses(packageName);
    			} catch (Exception ex) {
        			Logging.getPlugin().Critical(LOG_TAG, "Exception thrown trying to kill background processes", ex);
    			}
    		}

    		if (disableProvider)
            {
        		Logging.getPlugin().Critical(LOG_TAG, "Killed background processes, killing the process using PackageManager.setComponentEnabledSetting()");
                // Disabling without DONT_KILL_APP lets the package manager stop the app, and
                // initialize later enables the provider again.
                setAppStateProviderEnabled(context, true);
            }
        }

        /*
		 *  Issue the suicide command 
		 */        
        Logging.getPlugin().Critical(LOG_TAG, "Process is still not killed, using android.os.Process.killProcess()");
        // Reached even with a null context; the log after this runs only if the process is still
        // alive.
        android.os.Process.killProcess(android.os.Process.myPid());
 
		Logging.getPlugin().Critical(LOG_TAG, "Android.os.Process.killProcess() still did not terminate process. Expect unexpected behavior");
	}

	public static void handleGeofenceEvent(Context context, Bundle b)
	{
		// A missing "GeofenceState" reads as 0 and goes to the default branch. Only state 7 can
		// remove the breach code; states 6 and 8 add their own codes and leave any breach code in
		// place.
		switch (b.getInt("GeofenceState"))
		{
		case 6: // location services disabled
			Logging.getPlugin().Warning(LOG_TAG, "Location services are disabled.");
			ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOCATION_SERVICES_DISABLED);
			break;
		case 7: // check the current location against the geofence
			Location location = new Location("CurrentLocation");
			// Missing coordinates read as 0.0, which is then checked against the geofence like any
			// other location.
			location.setLatitude(b.getDouble("GeofenceCurrentLatitude"));
			location.setLongitude(b.getDouble("GeofenceCurrentLongitude"));
			
			if (PolicyManager.isGeofenceBreached(location))
			{
				Logging.getPlugin().Warning(LOG_TAG, "Geofence is breached.");
				ActivationStateManager.addErrorCode(Management.ERROR_CODE_GEOFENCE_BREACHED);
			}
			else
			{
				ActivationStateManager.removeErrorCode(Management.ERROR_CODE_GEOFENCE_BREACHED);
				Logging.getPlugin().Info(LOG_TAG, "Geofence is not breached.");
			}
			break;
		case 8: // no location data
			Logging.getPlugin().Warning(LOG_TAG, "Location is not available");
			ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOCATION_NOT_AVAILABLE);
			break;
		default:
			Logging.getPlugin().Error(LOG_TAG, " Cannot handle unknown geofence error case, " + b.getInt("GeofenceState"));
			break;
		}
	}
	
	public static void updatePluginFromBundle(Context context, Bundle intentPayload, String action) {
		PluginManager.updateFromBundle(context, intentPayload, action);
	}

	private static boolean hasFlagFile(Context context, String fileName) {
		File filesDir = context.getFilesDir();
		File f = new File(filesDir, fileName);
		return f.exists();
	}

	/**
	 * True until createPrivEncrFlag runs, and removeFlagFiles does not reset it.
	 */
	public static boolean needsPrivEncrSetup(Context context) {
		return !hasFlagFile(context, "privEncr.ctx");
	}

	private static void clearAppCaches(Context ctx) {
		// Delete everything in the app data directory except the lib directory.
		File cacheDir = ctx.getCacheDir();
		// The parent of the cache directory is the app data directory; every entry in it except
		// "lib" is deleted, each failure logged and the loop continuing.
		File mdxRoot = new File(cacheDir.getParent());
		if (mdxRoot.exists()) {
			String [] files = mdxRoot.list();
			for (String file : files) {
				if (!file.equals("lib")) {
					if (!deleteRecursively(new File(mdxRoot, file))) {
						Logging.getPlugin().Error(LOG_TAG, "Failed to clear " + mdxRoot.getPath() + File.separator + file);
					}
				}
			}
		}

		// The external files directory itself is kept; only its entries are deleted, and a null
		// directory means no external storage is handled.
		File externalFilesDir = ctx.getExternalFilesDir(null);
		if (externalFilesDir != null && externalFilesDir.exists()) {
			String [] files = externalFilesDir.list();
			for (String file : files) {
				if (!deleteRecursively(new File(externalFilesDir, file))) {
					Logging.getPlugin().Error(LOG_TAG, "Failed to clear " + externalFilesDir.getPath() + File.separator + file);
				}
			}
		}
	}

	/**
	 * Deletes a file/directory by recursively deleting it's child files/directories.
	 *
	 * @param file the file or directory to delete
	 * @return true if successfully deleted
	 */
	private static boolean deleteRecursively(File file) {
		// Failure if file doesn't exist
		if (!file.exists()) {
			// A missing path counts as failure, so a path removed in the meantime logs an error in
			// clearAppCaches.
			return false;
		}

		// It's a file, delete it
		if (file.isFile()) {
			return file.delete();
		}

		// It's a directory, delete it
		if (file.isDirectory()) {
			File [] files = file.listFiles();
			boolean success = true;
			if (files != null) {
				for (File f : files) {
					// The &= keeps looping after a failed child, so every child is attempted and
					// one failure makes the result false.
					success &= deleteRecursively(f);
				}
			}

			// The directory's own delete result is not checked, so success reflects only its
			// children; an empty directory returns true.
			file.delete();
			return success;
		}

		// Should not be possible.
		return false;
	}


	/**
	 * The hooks read their handler classes with getSetting, which the plug-ins set through
	 * setString into the process state: read them from there, else from the settings' own values.
	 */
	@Override
	public String getSetting(String key) {
		// Since getString converts any type, a stored value of another type under the key also
		// takes precedence, e.g. an Integer 3 gives "3" before super.getSetting is consulted.
		String value = getString(key);
		return value != null ? value : super.getSetting(key);
	}

	/** Set once this process took over the state an earlier process of the app left. */
	private static volatile boolean processRestarted;

	/** True when the app's state was restored from an earlier process of the app. */
	public static boolean isProcessRestarted() {
		return processRestarted;
	}
}

/*
 * Tracks whether the app runs in shared-device mode, read from the "MDXUserDictionary" dictionary,
 * and reacts when that dictionary's user changes. The single instance comes from initialize, which
 * must run before getInstance. The constructor starts a background listener whose messages reach
 * UserChangeHandler. An empty stored user name clears notifications and sets the static loggedOff
 * flag. A non-empty name goes through restartApp, which clears notifications and disables the
 * AppQuitCP component. The constructor resets that component to its manifest default whenever
 * shared mode is on.
 */
package com.pelvaro.email;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.LogHelper;
import com.pelvaro.mdx.common.MDXDictionary;
import com.google.common.base.Charsets;

import java.security.MessageDigest;

public class SharedDeviceManager {


	private boolean sharedDeviceEnabled;
	private String userName;
	private Context context;
	public static boolean loggedOff;
    private static String tag = "SharedDevice";
    protected static final char[]	hexDigits	= "0123456789ABCDEF".toCharArray();


    /**
     * Each byte becomes two uppercase hex characters, high nibble first. For example, 0x3A is 58,
     * giving hexDigits[3]='3' and hexDigits[10]='A'. Masking with 0xFF turns a negative byte such
     * as -1 into 255, giving "FF" rather than an out-of-range index.
     */
    private String toHex(final byte[] bytes)
	{
		final char[] hexChars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			final int v = bytes[i] & 0xFF;
			hexChars[i * 2] = hexDigits[v >>> 4];
			hexChars[i * 2 + 1] = hexDigits[v & 0x0F];
		}
		return new String(hexChars);
	}

    private void setUserName(String name)
	{
		userName = name;
	}

    private SharedDeviceManager(final Context ctx)
	{

		context = ctx;

		LogHelper.debug(tag,"start userchange notification handler");
		// UserChangeHandler calls the default Handler constructor, which binds to the calling
		// thread's Looper, so construction must happen on a thread that has one.
		final Messenger messenger = new Messenger(new UserChangeHandler(context, this));
        // startNotification runs on its own thread so the constructor does not block; the
        // dictionary read below does not wait for it.
        new Thread(
                () -> MDXDictionary.startNotification(context, "MDXUserDictionary", messenger)
        ).start();

        // A missing dictionary leaves shared mode off. A present dictionary with the flag false
        // leaves userName null, so hashUserName then returns "".
        MDXDictionary dict = MDXDictionary.find(context, "MDXUserDictionary");
		if (dict != null)
		{
            LogHelper.debug(tag, "dictionary is non empty");
            sharedDeviceEnabled = dict.bundle.getBoolean("SharedDeviceEnabled");
			if (sharedDeviceEnabled)
			{
                setUserName(dict.bundle.getString("UserName"));
                enableAppQuitComponent();
				LogHelper.debug(tag,"shared device mode");
			}

		}
		else
		{
            LogHelper.debug(tag, "empty dictionary");
            sharedDeviceEnabled = false;
		}
	}

    public static boolean isLoggedOff()
	{
		return loggedOff;
	}

    public boolean isSharedDeviceEnabled()
	{
		return sharedDeviceEnabled;
	}

    /**
     * Returns "" when shared mode is off or the name is null or empty. Otherwise it returns the
     * SHA-1 digest of the name's UTF-8 bytes as 40 uppercase hex characters. It returns null if
     * the digest step throws.
     */
    public String hashUserName()
	{

		String hash = null;

		if (!sharedDeviceEnabled || TextUtils.isEmpty(userName))
			return "";

		try
		{
			final String in = userName;
			final MessageDigest mes = MessageDigest.getInstance("SHA-1");
			final byte[] inutf = in.getBytes(Charsets.UTF_8);
			mes.update(inutf, 0, inutf.length);
			hash = toHex(mes.digest());
		}
		catch (final Exception e)
		{
            LogHelper.error(tag,LogHelper.formatStackTrace(e));
		}

		return hash;
	}

    private static SharedDeviceManager instance;

    /**
     * Creation is guarded by the class lock, so only the first call builds the instance; later
     * calls ignore ctx and return that first instance.
     */
    public static SharedDeviceManager initialize(Context ctx)
	{
		synchronized (SharedDeviceManager.class)
		{
			if (instance == null)
			{
				instance = new SharedDeviceManager(ctx);
                LogHelper.debug(tag, "shared device inited for user " + instance.hashUserName());
			}
		}
		return instance;
	}

    /**
     * This check takes no lock and throws until initialize has completed once.
     */
    public static SharedDeviceManager getInstance()
	{
		if (instance != null)
		{
			return instance;
		}
		else
		{
			throw new RuntimeException("uninitialized");
		}

	}

    public void clearNotifications()
	{
        NotificationManager notificationManager  =
                (NotificationManager) citrix.android.content.Context.getSystemService(this.context,Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
	}

	/**
	 * Does nothing outside shared mode. Notifications are cleared first because quitApp may end
	 * the process.
	 */
	public void restartApp()
	{

		if (!sharedDeviceEnabled)
		{
			return;
		}

        LogHelper.debug(tag,"clearing notifications and restarting the app...");

        clearNotifications();

        quitApp();

	}
	
	 public static class UserChangeHandler extends Handler
	 {

		 private Context context;
		 private SharedDeviceManager sharedDevice;
		 public UserChangeHandler(Context ctx, SharedDeviceManager mgr)

		 {
	    		context=ctx;
	    		sharedDevice=mgr;
	    }

        /**
         * Returns true only when the dictionary exists and its name is null or empty. A missing
         * dictionary counts as not empty, so a change message then takes the login branch.
         */
        private boolean isUserNameEmpty()
        {
            MDXDictionary dict = MDXDictionary.find(context, "MDXUserDictionary");
            if (dict != null)
            {
                String uname=dict.bundle.getString("UserName");
                if (TextUtils.isEmpty(uname))
                {
                    return true;
                }
            }
            return false;

        }

	 	@Override
	 	public void handleMessage(final Message message)
	 	{
	 		// Only a change (65537) triggers work; creation and deletion messages are just logged.
	 		switch (message.what)
	 		{
	 			case 65536:
                    LogHelper.debug(tag, " dictionary created");

	 				break;

	 			case 65537:
                    LogHelper.debug(tag, "dictionary changed");
                    if (isUserNameEmpty()) {
                        LogHelper.debug(tag, "WorxHome logoff...");
                        sharedDevice.clearNotifications();
                        // loggedOff is static and is read through isLoggedOff.
                        loggedOff = true;
                    } else {
                        LogHelper.debug(tag, "WorxHome user logged in...");
                        loggedOff = false;
                        sharedDevice.restartApp();
                    }
					break;

	 			case 65538:
                    LogHelper.debug(tag, "dictionary deleted");
	 				break;

	 			default:
	 				break;

	 		}

	 	}
	 }



    private void quitApp()
    {
        Context ctx = this.context;
        String packName;
        try
        {
            packName = citrix.android.content.Context.getPackageName(ctx);
            final Context packageContext =
                    citrix.android.content.Context.createPackageContext(ctx, packName, 0);
            final android.content.ComponentName cpn =
                    new ComponentName(packageContext, AppQuitCP.class);

            // disable the component so the app quits
            final android.content.pm.PackageManager packageMgr =  citrix.android.content.Context.getPackageManager(ctx);

            // Flags of 0 omit DONT_KILL_APP, so the platform may stop the app process when the
            // component is disabled.
            PackageManager.setComponentEnabledSetting(packageMgr, cpn,
                    android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

            LogHelper.debug(tag, "quiting the app...");

        }
        catch (final android.content.pm.PackageManager.NameNotFoundException e)
        {
            LogHelper.error(tag,LogHelper.formatStackTrace(e));
        }
    }

    private void enableAppQuitComponent()
    {
        Context ctx = this.context;
        String packName;
        try
        {
            packName = citrix.android.content.Context.getPackageName(ctx);
            final Context packageContext = citrix.android.content.Context.createPackageContext(ctx, packName, 0);
            final android.content.ComponentName cpn = new ComponentName(packageContext, AppQuitCP.class);

            // reset the component to its manifest default without killing the app
            final android.content.pm.PackageManager packageMgr =  citrix.android.content.Context.getPackageManager(ctx);
            // DONT_KILL_APP keeps the running process alive while the component returns to its
            // manifest default. An IllegalArgumentException from this call is caught and ignored.
            PackageManager.setComponentEnabledSetting(packageMgr, cpn,
                    android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    android.content.pm.PackageManager.DONT_KILL_APP);
        }
        catch (final android.content.pm.PackageManager.NameNotFoundException e)
        {
            LogHelper.error(tag,LogHelper.formatStackTrace(e));
        }
        catch (final IllegalArgumentException e)
        {

        }

    }
}

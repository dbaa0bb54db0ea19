/*
 * Stands in front of the app's real Application: it loads a helper class through the class loader
 * that MdxClassLoaders sets up, and forwards lifecycle callbacks to static methods on that helper
 * by reflection. The first attachBaseContext or provider attachInfo runs attachContext, which
 * loads the helper, runs the attach steps for the platform level and stores the Application the
 * helper returns as mApplication. Later callbacks pass mApplication to the helper, and the getters
 * return it once it is set. ctxProxyAppHelper must be loaded before any forwarding call, because
 * invokeMethod dereferences it.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import com.pelvaro.mdx.annotation.proguard.KeepPublicClass;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Method;

@KeepPublicClass
public class CtxProxyApp extends Application {

	/**
	 * Set in attachBaseContext and handed with mApplication to completeApplicationInitialization,
	 * so the helper sees both the proxy and the real application.
	 */
	private static CtxProxyApp ctxProxyApp;
	/**
	 * The Application returned by the helper's attach method; while it is null, getApplication and
	 * getApplicationContext fall back to the proxy itself.
	 */
	private static Application mApplication;

	@TargetApi(Build.VERSION_CODES.P)
	private void setWebViewSuffix()
	{
		// getProcessName and WebView.setDataDirectorySuffix exist only from API 28, so older
		// devices skip this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			final String PROCESS_SUFFIX_DELIMITER = ":";
			String processName = getProcessName();
			if (processName != null && processName.contains(PROCESS_SUFFIX_DELIMITER)) {
				String[] parts = processName.split(PROCESS_SUFFIX_DELIMITER);
				// For a process named "com.app:remote", parts[1] is "remote". The main process has
				// no ':' and keeps the default directory.
				String processNameSuffix = parts[1];
				Logging.getPlugin().Info(TAG, "Setting Web View data directory suffix to: " + processNameSuffix);
				WebView.setDataDirectorySuffix(processNameSuffix);
			}
		}
	}

	@Override
	protected void attachBaseContext(final Context base) {
		// The suffix is set before any other setup runs, and ctxProxyApp is stored before
		// attachContext so that it is already available through getProxyApplication.
		setWebViewSuffix();
		ctxProxyApp = this;
		CtxProxyApp.attachContext(base);
		super.attachBaseContext(base);
	}

	/**
	 * processInitializing is set on the first call and never cleared, so later calls, including
	 * the one from attachInfo, return at once. The mApplication check inside the lock covers a
	 * second thread that passed the flag test before the flag was set.
	 */
	public static void attachContext(final Context base) {
		// Make sure this can't be invoked recursively during
		// initialization.
		if (!CtxProxyApp.processInitializing) {
			synchronized (CtxProxyApp.syncObject) {
				CtxProxyApp.processInitializing = true;
				if (CtxProxyApp.mApplication == null) {
					// Delegate to helper class to complete the initialization.
					String methodName = "";
					// The class loaders must be set up before the helper can be loaded by name. A
					// failed load becomes a RuntimeException that stops startup.
					MdxClassLoaders.initClassLoaders(base);
					ClassLoader cl = MdxClassLoaders.getMdxClassLoader();
					try {
						CtxProxyApp.ctxProxyAppHelper = cl
								.loadClass("com.pelvaro.MAM.Android.ManagedApp.CtxProxyAppHelper");
					} catch (final Exception e) {
						throw new RuntimeException(
								"Failed to find CtxProxyApp Helper class", e);
					}
					// API 21 and up run mdxAttachBaseContext and then
					// applicationAttachBaseContext. Older levels run kitkatAttachBaseContext here
					// and then kitkatApplicationAttachBaseContext. Both calls are required, so a
					// missing method throws.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// On Lollipop and later run the mdxAttachBaseContext
						// method first
						CtxProxyApp.invokeMethod(
								CtxProxyApp.ctxProxyAppHelper,
								null,
								"mdxAttachBaseContext",
								new Class[] { Context.class },
								new Object[] { base }, true);
						methodName = "applicationAttachBaseContext";
					} else {
						kitkatAttachBaseContext(base);
						methodName = "kitkatApplicationAttachBaseContext";
					}
					CtxProxyApp.mApplication = (Application) CtxProxyApp
							.invokeMethod(CtxProxyApp.ctxProxyAppHelper,
									null, methodName,
									new Class[] { Context.class },
									new Object[] { base }, true);
				}
			}
		}
	}

	/**
	 * attachContext does nothing if the process is already set up. This then makes the same
	 * completion call as onCreate, whichever of the two runs first.
	 */
	public static void attachInfo(final ContentProvider provider,
			final ProviderInfo info) {
		Logging.getPlugin().Detail(TAG,
				"Provider.attachInfo() = " + provider.getClass().getCanonicalName());

		// Make sure the process is initialized before the provider is used.
		CtxProxyApp.attachContext(provider.getContext());

		CtxProxyApp.invokeMethod(CtxProxyApp.ctxProxyAppHelper, null,
				"completeApplicationInitialization", new Class[] {
						Application.class, Application.class }, new Object[] {
						CtxProxyApp.ctxProxyApp, CtxProxyApp.mApplication },
				true);

	}

	/***
	 * * This method is used to allow an instance of the Application object to
	 * be obtained through reflection
	 */
	public static CtxProxyApp getProxyApplication() {
		return CtxProxyApp.ctxProxyApp;
	}

	/**
	 * Null until attachContext has finished.
	 */
	public static Application getRealApplication() {
		return CtxProxyApp.mApplication;
	}

	/***
	 * This method invokes another method by name, using reflection.
	 */
	public static Object invokeMethod(final Class<?> cls,
			final Object instance, final String methodName,
			final Class<?>[] argTypes, final Object[] args,
			final boolean isRequired) {
		// cls is dereferenced outside the try, so a call made before the helper class is loaded
		// throws NullPointerException. getMethod finds only public methods, and a null instance
		// invokes a static method. With isRequired set, every failure becomes a RuntimeException.
		// Otherwise it is logged and null is returned, the same result as a void target.
		final String clsName = cls.getCanonicalName() + ".";
		try {
			final Method method = cls.getMethod(methodName, argTypes);
			Logging.getPlugin().Detail(TAG,
					clsName + methodName + "()");
			return method.invoke(instance, args);
		} catch (final NoSuchMethodException e) {
			if (isRequired) {
				throw new RuntimeException("Failed to find " + clsName
						+ methodName + "()", e);
			}
			Logging.getPlugin().Warning(TAG,
					"Failed to find " + clsName + methodName + "()");
		} catch (final IllegalAccessException e) {
			if (isRequired) {
				throw new RuntimeException("Failed to access " + clsName
						+ methodName + "()", e);
			}
			Logging.getPlugin().Warning(TAG,
					"Failed to access " + clsName + methodName + "()", e);
		} catch (final Exception e) {
			if (isRequired) {
				throw new RuntimeException("Exception thrown by " + clsName
						+ methodName + "()", e);
			} else {
				Logging.getPlugin().Critical(TAG,
						"Exception thrown by " + clsName + methodName + "()", e);
			}
		}
		return null;
	}

	/**
	 * The order matters: HookSettings.classLoader is set before ProcessStateManager.initialize,
	 * and a failed initialize aborts startup before activation state, MultiDex and the app version
	 * are set up.
	 */
	private static void kitkatAttachBaseContext(final Context base) {

                Log.i(TAG, "########################################################################################\n"
                                + "### KitKat Process started = " + base.getPackageName()
                                + "\n########################################################################################\n");

		ProcessStateManager.getInstance();

		HookSettings.classLoader = MdxClassLoaders.getMdxClassLoader();

		// Build the process state.
		if (!ProcessStateManager.initialize(base)) {
			throw new RuntimeException("Failed to initialize ProcessState");
		}

		// Initialize the activation state
		ActivationStateManager.init();

		// Make the application "MultiDex Compatible".
		MultiDex.install(base);

		ManagedAppUtils.initAppVersion(base);

	}

	public Application getApplication() {
		return (CtxProxyApp.mApplication != null) ? CtxProxyApp.mApplication
				: this;
	}

	@Override
	public Context getApplicationContext() {
		return (CtxProxyApp.mApplication != null) ? CtxProxyApp.mApplication
				: super.getApplicationContext();
	}

	@Override
	public void onConfigurationChanged(final Configuration config) {
		// The helper is optional here, so a missing method is only logged. The helper runs before
		// super.
		int numArgs = 2;
		Class<?>[] mArgTypes = new Class[numArgs];
		Object[] mArgs = new Object[numArgs];
		mArgTypes[0] = Application.class;
		mArgTypes[1] = Configuration.class;
		mArgs[0] = CtxProxyApp.mApplication;
		mArgs[1] = config;
		CtxProxyApp.invokeMethod(CtxProxyApp.ctxProxyAppHelper, null,
				"onConfigurationChanged", mArgTypes, mArgs, false);
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate() {
		// Completion is required and runs before super.onCreate. The helper's onCreate then
		// receives the real application and the proxy.
		CtxProxyApp.invokeMethod(CtxProxyApp.ctxProxyAppHelper, null,
				"completeApplicationInitialization", new Class[] {
						Application.class, Application.class }, new Object[] {
						CtxProxyApp.ctxProxyApp, CtxProxyApp.mApplication },
				true);
		super.onCreate();
		CtxProxyApp.invokeMethod(CtxProxyApp.ctxProxyAppHelper, null,
				"onCreate", new Class[] { Application.class, Context.class },
				new Object[] { CtxProxyApp.mApplication, this }, true);
	}

	@Override
	public void onLowMemory() {
		// Optional forwarding, always before the superclass call. onTerminate and onTrimMemory
		// follow the same pattern.
		CtxProxyApp.invokeMethod(CtxProxyApp.ctxProxyAppHelper, null,
				"onLowMemory", new Class[] { Application.class },
				new Object[] { CtxProxyApp.mApplication }, false);
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		CtxProxyApp.invokeMethod(CtxProxyApp.ctxProxyAppHelper, null,
				"onTerminate", new Class[] { Application.class },
				new Object[] { CtxProxyApp.mApplication }, false);
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(final int level) {
		CtxProxyApp.invokeMethod(CtxProxyApp.ctxProxyAppHelper, null,
				"onTrimMemory", new Class[] { Application.class,
						int.class }, new Object[] {
						CtxProxyApp.mApplication, level }, false);
		super.onTrimMemory(level);
	}

	/**
	 * These four overrides only call super, so callbacks are registered on the proxy, not on
	 * mApplication.
	 */
	@Override
	public void registerActivityLifecycleCallbacks(
			final Application.ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
	}

	@Override
	public void registerComponentCallbacks(final ComponentCallbacks callback) {
		super.registerComponentCallbacks(callback);
	}

	@Override
	public void unregisterActivityLifecycleCallbacks(
			final Application.ActivityLifecycleCallbacks callback) {
		super.unregisterActivityLifecycleCallbacks(callback);
	}

	@Override
	public void unregisterComponentCallbacks(final ComponentCallbacks callback) {
		super.unregisterComponentCallbacks(callback);
	}

	private static final String TAG = "MDX-Application";

	private static boolean processInitializing = false;
	private static Class<?> ctxProxyAppHelper;
	/**
	 * Lock taken by attachContext around the one-time setup.
	 */
	private static Object syncObject = new Object();

}

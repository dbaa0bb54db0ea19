/*
 * Sends the app's log calls either to a CtxLog class found by reflection or to android.util.Log,
 * and holds early messages until logging is set up. initialize loads two native libraries, and
 * then selectLogFramework tries the app class loader, then the MDX class loader, and last of all
 * binds android.util.Log methods into the same static Method fields. Each logging call first
 * offers its message to CachedLogMessage, which keeps it on Lollipop and later until configure
 * replays the list and drops it. That replay happens once initialize has set configured. The
 * settings getters and setters call bound static methods with a null receiver. They report any
 * reflection failure with Log.wtf, while ProcessStateManager holds the logging parameters as
 * process state.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.pelvaro.MAM.Android.ManagedApp.DiagContentProvider;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.managers.PolicyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * This logging plugin will configure the CtxLog logging subsystem if it is available in the
 * app classloader or mdx classloader, otherwise it will use the basic Android Log.
 */
@MDXPluginAnnotation(name="Logging")
public class LoggingPlugin extends Logging {

	private static final String TAG = "MDX-LoggingPlugin";

	/**
	 * Per-level entry points: the plain field takes (tag, message) and the Throwable field adds a
	 * third argument. They stay null until selectLogFramework binds them, and each public logging
	 * method tests its own field for null and falls back to android.util.Log. Being static, they
	 * are shared by every LoggingPlugin instance.
	 */
	private static Method criticalMethod = null;
	private static Method criticalThrowableMethod = null;
	private static Method errorMethod = null;
	private static Method errorThrowableMethod = null;
	private static Method warningMethod = null;
	private static Method warningThrowableMethod = null;
	private static Method infoMethod = null;
	private static Method infoThrowableMethod = null;
	private static Method detailMethod = null;
	private static Method detailThrowableMethod = null;
	/**
	 * Unlike the numbered debug fields, these take (tag, int level, message), with an optional
	 * Throwable. The android.util.Log fallback sets both to null explicitly, because Log has no
	 * such signature.
	 */
	private static Method debugMethod = null;
	private static Method debugThrowableMethod = null;
	private static Method debug1Method = null;
	private static Method debug1ThrowableMethod = null;
	private static Method debug2Method = null;
	private static Method debug2ThrowableMethod = null;
	private static Method debug3Method = null;
	private static Method debug3ThrowableMethod = null;
	private static Method debug4Method = null;
	private static Method debug4ThrowableMethod = null;
	private static Method debug5Method = null;
	private static Method debug5ThrowableMethod = null;
	private static Method debug6Method = null;
	private static Method debug6ThrowableMethod = null;
	private static Method debug7Method = null;
	private static Method debug7ThrowableMethod = null;
	private static Method debug8Method = null;
	private static Method debug8ThrowableMethod = null;
	private static Method debug9Method = null;
	private static Method debug9ThrowableMethod = null;
	private static Method debug10Method = null;
	private static Method debug10ThrowableMethod = null;
	/**
	 * Set only by initialize, after the logging class is chosen and policy settings are applied.
	 * Until then configure updates process state only, and it neither calls DiagContentProvider
	 * nor flushes the cache.
	 */
	private static boolean configured = false;
	/**
	 * Holds CtxLog when one of the two loaders provides it in full, otherwise android.util.Log
	 * after the fallback. initialize runs its setup block whenever this is non-null, so it runs in
	 * both cases.
	 */
	private static Class<?> ctxLogClass = null;
	/**
	 * Settings and lifecycle methods, bound only from CtxLog. The android.util.Log fallback binds
	 * none of them, so with that fallback the matching public methods do nothing or return 0,
	 * false or null.
	 */
	private static Method initializeMethod = null;
	private static Method enableMethod = null;
	private static Method isEnabledMethod = null;
	private static Method clearLogsMethod = null;
	private static Method setLevelMethod = null;
	private static Method setTargetsMethod = null;
	private static Method setMaxFileCountMethod = null;
	private static Method setMaxFileSizeMethod = null;
	private static Method getLevelMethod = null;
	private static Method getTargetsMethod = null;
	private static Method getMaxFileCountMethod = null;
	private static Method getMaxFileSizeMethod = null;
	private static Method setAttributeMethod = null;
	private static Method zipLogFilesMethod = null;
	private static Method addToSupportBundleMethod = null;
	
    // Holds log messages issued before logging is configured
    private static class CachedLogMessage {
        
        /**
         * Level codes shared with flushCachedMessages: 0 critical, 1 error, 2 warning, 3 info, 4
         * detail, 5 to 15 debug. Debug(int, ...) stores whatever level its caller passes.
         */
        private int level;
		private String tag;
		private String message;
		private Throwable throwable;

	    /**
	     * Process-wide queue, guarded by the LoggingPlugin.class lock. Null means caching has
	     * ended: flush sets it to null and nothing creates it again, so every later call logs
	     * directly.
	     */
	    private static ArrayList<CachedLogMessage> cachedMessages = new ArrayList<CachedLogMessage>();
	    
	    private CachedLogMessage(int level, String tag, String message, Throwable throwable) {
	        this.level = level;
	        this.tag = tag;
	        this.message = message;
	        this.throwable = throwable;
	    }
	    
	    /**
	     * Returns true only when the message was queued, and callers then skip logging it
	     * themselves. Below Lollipop, or once the list is null, it returns false and the caller
	     * writes the message straight to the bound method or android.util.Log.
	     */
	    public static boolean cacheMessage(int level, String tag, String message, Throwable throwable) {
	        // This unlocked check is a quick exit. The list is tested again under the lock because
	        // a flush on another thread may set it to null between this check and taking the lock.
	        boolean available = (cachedMessages != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
	        boolean cached = false;
	        if (available) {
                synchronized (LoggingPlugin.class) {
                    if (cachedMessages != null) {
                        CachedLogMessage log = new CachedLogMessage(level, tag, message, throwable);
                        cachedMessages.add(log);
                        cached = true;
                    }
                }
	        }
	        return (cached);
	    }
	    
	    /**
	     * Replays queued messages in the order they were added, then ends caching for good. It is
	     * reached only from configure, and only after initialize has set configured.
	     */
	    public static void flushCachedMessages() {
            // A quick exit that avoids taking the lock on every configure after the first flush.
            // The test under the lock covers a flush that races with this one.
            if (cachedMessages == null)
                return;
            synchronized (LoggingPlugin.class) {
                if (cachedMessages == null)
                    return;
                // An empty queue skips the header and footer lines but still reaches the
                // assignment to null below, so caching ends either way.
                if (!cachedMessages.isEmpty()) {
                    // The header and footer mark where the replay starts and ends: replayed
                    // entries keep their original tags but are written later than they were
                    // logged. The literal tag equals TAG.
                    invokeLog(infoMethod, "MDX-LoggingPlugin", "Flushing cached log messages:");
                    for (CachedLogMessage log : cachedMessages) {
                        // Each stored level picks the matching Method field. Whether the Throwable
                        // variant is used depends only on whether a throwable was stored.
                        switch (log.level) {
                        case 0:
                            if (log.throwable != null) {
                                invokeLogThrowable(criticalThrowableMethod, log.tag, log.message, log.throwable);
                            } else {
                                invokeLog(criticalMethod, log.tag, log.message);
                            }
                            break;
                        case 1:
                            if (log.throwable != null) {
                                invokeLogThrowable(errorThrowableMethod, log.tag, log.message, log.throwable);
                            } else {
                                invokeLog(errorMethod, log.tag, log.message);
                            }
                            break;
                        case 2:
                            if (log.throwable != null) {
                                invokeLogThrowable(warningThrowableMethod, log.tag, log.message, log.throwable);
                            } else {
                                invokeLog(warningMethod, log.tag, log.message);
                            }
                            break;
                        case 3:
                            if (log.throwable != null) {
                                invokeLogThrowable(infoThrowableMethod, log.tag, log.message, log.throwable);
                            } else {
                                invokeLog(infoMethod, log.tag, log.message);
                            }
                            break;
                        case 4:
                            if (log.throwable != null) {
                                invokeLogThrowable(detailThrowableMethod, log.tag, log.message, log.throwable);
                            } else {
                                invokeLog(detailMethod, log.tag, log.message);
                            }
                            break;
                        // Debug levels go through the generic Debug method, with the stored level
                        // passed on. For example, Debug3 queues level 8, which replays as
                        // debugMethod(tag, 8, message) and not through debug3Method.
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            if (log.throwable != null) {
                                invokeLogWithLevelThrowable(debugThrowableMethod, log.tag, log.level, log.message, log.throwable);
                            } else {
                                invokeLogWithLevel(debugMethod, log.tag, log.level, log.message);
                            }
                            break;
                        default:
                            if (log.throwable != null) {
                                invokeLogWithLevelThrowable(criticalThrowableMethod, log.tag, log.level, log.message, log.throwable);
                            } else {
                                invokeLogWithLevel(criticalMethod, log.tag, log.level, log.message);
                            }
                            break;
                        }
                    }
                    invokeLog(infoMethod, "MDX-LoggingPlugin", "End of cached log messages");
                }
    		    // After this, cacheMessage sees null and returns false, and a later flush returns
    		    // at the first check.
    		    cachedMessages = null;
            }
	    }
	}

	/**
	 * Binds every CtxLog entry point by reflection from the given loader and does nothing below
	 * Lollipop or with a null loader. A missing class leaves every field as it was. A missing
	 * method clears every field this method binds, so no method from a partly matching class
	 * is kept.
	 */
	private void loadCtxLogClass(ClassLoader loader, String name) {
		if (loader != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
	        try {
	        	// The class is looked up by its fully qualified name in the given loader. If it is
	        	// absent, the silent ClassNotFoundException catch below is taken and the caller
	        	// tries the next loader.
	        	ctxLogClass = loader.loadClass("com.pelvaro.worx.sdk.CtxLog");

	        	// initialize takes (Context, boolean). The initialize method of this plugin
	        	// invokes it with false.
	        	initializeMethod = ctxLogClass.getDeclaredMethod("initialize", Context.class, boolean.class);
	        	isEnabledMethod = ctxLogClass.getDeclaredMethod("isEnabled");
	        	enableMethod = ctxLogClass.getDeclaredMethod("enable", boolean.class);
	        	zipLogFilesMethod = ctxLogClass.getDeclaredMethod("zipLogFiles");
	        	getLevelMethod = ctxLogClass.getDeclaredMethod("getLevel");
	        	getTargetsMethod = ctxLogClass.getDeclaredMethod("getTargets");
	        	getMaxFileCountMethod = ctxLogClass.getDeclaredMethod("getMaxFileCount");
	        	getMaxFileSizeMethod = ctxLogClass.getDeclaredMethod("getMaxFileSize");
	        	setLevelMethod = ctxLogClass.getDeclaredMethod("setLevel", int.class);
	        	setTargetsMethod = ctxLogClass.getDeclaredMethod("setTargets", int.class);
	        	setMaxFileCountMethod = ctxLogClass.getDeclaredMethod("setMaxFileCount", int.class);
	        	setMaxFileSizeMethod = ctxLogClass.getDeclaredMethod("setMaxFileSize", int.class);
	        	zipLogFilesMethod = ctxLogClass.getDeclaredMethod("zipLogFiles");
	        	addToSupportBundleMethod = ctxLogClass.getDeclaredMethod("addToSupportBundle", String.class, byte[].class);
                setAttributeMethod = ctxLogClass.getDeclaredMethod("setAttribute", String.class, String.class);
                clearLogsMethod = ctxLogClass.getDeclaredMethod("clearLogs");
	        	
	        	// Critical through Detail and Debug1 to Debug10 each come as a (tag, message) pair
	        	// plus a Throwable overload. Debug puts an int level between the tag and the
	        	// message.
	        	criticalMethod = ctxLogClass.getDeclaredMethod("Critical", String.class, String.class);
	        	criticalThrowableMethod = ctxLogClass.getDeclaredMethod("Critical", String.class, String.class, Throwable.class);
	        	errorMethod = ctxLogClass.getDeclaredMethod("Error", String.class, String.class);
	        	errorThrowableMethod = ctxLogClass.getDeclaredMethod("Error", String.class, String.class, Throwable.class);
	        	warningMethod = ctxLogClass.getDeclaredMethod("Warning", String.class, String.class);
	        	warningThrowableMethod = ctxLogClass.getDeclaredMethod("Warning", String.class, String.class, Throwable.class);
	        	infoMethod = ctxLogClass.getDeclaredMethod("Info", String.class, String.class);
	        	infoThrowableMethod = ctxLogClass.getDeclaredMethod("Info", String.class, String.class, Throwable.class);
	        	detailMethod = ctxLogClass.getDeclaredMethod("Detail", String.class, String.class);
	        	detailThrowableMethod = ctxLogClass.getDeclaredMethod("Detail", String.class, String.class, Throwable.class);
	        	debugMethod = ctxLogClass.getDeclaredMethod("Debug", String.class, int.class, String.class);
	        	debugThrowableMethod = ctxLogClass.getDeclaredMethod("Debug", String.class, int.class, String.class, Throwable.class);
	        	debug1Method = ctxLogClass.getDeclaredMethod("Debug1", String.class, String.class);
	        	debug1ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug1", String.class, String.class, Throwable.class);
	        	debug2Method = ctxLogClass.getDeclaredMethod("Debug2", String.class, String.class);
	        	debug2ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug2", String.class, String.class, Throwable.class);
	        	debug3Method = ctxLogClass.getDeclaredMethod("Debug3", String.class, String.class);
	        	debug3ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug3", String.class, String.class, Throwable.class);
	        	debug4Method = ctxLogClass.getDeclaredMethod("Debug4", String.class, String.class);
	        	debug4ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug4", String.class, String.class, Throwable.class);
	        	debug5Method = ctxLogClass.getDeclaredMethod("Debug5", String.class, String.class);
	        	debug5ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug5", String.class, String.class, Throwable.class);
	        	debug6Method = ctxLogClass.getDeclaredMethod("Debug6", String.class, String.class);
	        	debug6ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug6", String.class, String.class, Throwable.class);
	        	debug7Method = ctxLogClass.getDeclaredMethod("Debug7", String.class, String.class);
	        	debug7ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug7", String.class, String.class, Throwable.class);
	        	debug8Method = ctxLogClass.getDeclaredMethod("Debug8", String.class, String.class);
	        	debug8ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug8", String.class, String.class, Throwable.class);
	        	debug9Method = ctxLogClass.getDeclaredMethod("Debug9", String.class, String.class);
	        	debug9ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug9", String.class, String.class, Throwable.class);
	        	debug10Method = ctxLogClass.getDeclaredMethod("Debug10", String.class, String.class);
	        	debug10ThrowableMethod = ctxLogClass.getDeclaredMethod("Debug10", String.class, String.class, Throwable.class);
	        	
	        	// This is reached only when every lookup above has succeeded, so all the fields
	        	// now come from the same class.
	        	Log.i(TAG, "CtxLog Framework found in ClassLoader from " + name);
	        } catch (NoSuchMethodException e) {
	        	Log.w(TAG, "Did not find CtxLog method = " + e.getMessage() + " using ClassLoader from " + name);
	        	// Every field bound from this loader is cleared, so no Method from a partly
	        	// matching class stays in use.
	        	ctxLogClass = null;
	        	initializeMethod = null;
	        	enableMethod = null;
	        	addToSupportBundleMethod = null;
	        	clearLogsMethod = null;
	        	isEnabledMethod = zipLogFilesMethod = getLevelMethod = getTargetsMethod = null;
	        	getMaxFileCountMethod = getMaxFileSizeMethod = setLevelMethod = setTargetsMethod = null;
	        	setMaxFileCountMethod = setMaxFileSizeMethod = setAttributeMethod = null;
	        	criticalMethod = criticalThrowableMethod = errorMethod = errorThrowableMethod = null;
	        	warningMethod = warningThrowableMethod = infoMethod = infoThrowableMethod = null;
	        	detailMethod = detailThrowableMethod = debugMethod = debugThrowableMethod = null;
	        	debug1Method = debug1ThrowableMethod = debug2Method = debug2ThrowableMethod = null;
	        	debug3Method = debug3ThrowableMethod = debug4Method = debug4ThrowableMethod = null;
	        	debug5Method = debug5ThrowableMethod = debug6Method = debug6ThrowableMethod = null;
	        	debug7Method = debug7ThrowableMethod = debug8Method = debug8ThrowableMethod = null;
	        	debug9Method = debug9ThrowableMethod = debug10Method = debug10ThrowableMethod = null;
	        } catch (ClassNotFoundException e) {
	        	// CtxLog not present in this class loader
	        } 
		}
	}
	
    /**
     * The steps run in a fixed order: native libraries, framework choice, CtxLog start-up,
     * attributes, policy refresh, setting configured, and then configure, which flushes the
     * message cache. Messages logged during these steps, Info included, are queued on Lollipop and
     * later and come out only at that final flush.
     */
    @Override
	public void initialize(Context context) {
    	Log.i(TAG, "LoggingPlugin.initialize() called");
        boolean haveLibs = false;
    	// System.loadLibrary reports a missing library with UnsatisfiedLinkError, which is an
    	// Error and not an Exception, so it has its own catch.
    	try {
    		// haveLibs becomes true only if both libraries load. If the first one fails, the
    		// second is not attempted.
    		System.loadLibrary("log4cpp");
    		System.loadLibrary("ctxlog");
    		haveLibs = true;
    		Log.i(TAG, "LoggingPlugin.initialize() native libs loaded");
    	} catch (Exception e) {
    		Log.i(TAG, "LoggingPlugin.initialize() native libs failed", e);
    	} catch (UnsatisfiedLinkError e) {
    		Log.i(TAG, "LoggingPlugin.initialize() native libs failed", e);
    	}
    	// Without the libraries selectLogFramework is skipped, so the setup block below runs only
    	// if ctxLogClass was already set.
    	if (haveLibs) {
    	    selectLogFramework(context);
    	}
    	
    	// This block also runs on the android.util.Log fallback. There initializeMethod and
    	// enableMethod are unbound, so the warning branch is taken and each setAttribute call does
    	// nothing.
    	if (ctxLogClass != null) {
	    	if (initializeMethod != null && enableMethod != null) {
		    	try {
		    		// CtxLog methods are static, hence the null receiver. The order matters:
		    		// initialize is invoked before enable.
		    		initializeMethod.invoke(null, context, false);
		    		enableMethod.invoke(null, true);
		    		Info(TAG, "CtxLog initialized");
		        } catch (UnsatisfiedLinkError e) {
		        } catch (Exception e) {
		        	// Other failures, such as InvocationTargetException wrapping an error raised
		        	// inside CtxLog, or IllegalAccessException, abort initialize. The attributes
		        	// below, refreshSettings and the configured flag are then never reached.
		        	throw new RuntimeException("Failed to initialize CtxLog Framework: ", e);
		        } 
		    } else {
		    	Warning(TAG, "CtxLog not initialized! = " + enableMethod + " " + initializeMethod);
		    }

			// Each key-value pair goes to CtxLog through setAttribute. The values come from static
			// HookSettings fields.
			setAttribute("PackageName", context.getPackageName());
			setAttribute("PackageId", com.pelvaro.mdx.hooks.HookSettings.packageId);
			setAttribute("ToolsVersion", com.pelvaro.mdx.hooks.HookSettings.toolsVersion);
			setAttribute("ToolsProductVersion", com.pelvaro.mdx.hooks.HookSettings.toolsProductVersion);
			setAttribute("ToolsChangeList", com.pelvaro.mdx.hooks.HookSettings.toolsChangelist);
	        setAttribute("ToolsSDKVersion", com.pelvaro.mdx.hooks.HookSettings.toolsSdkVersion);
	        setAttribute("WrapDateTime", com.pelvaro.mdx.hooks.HookSettings.wrapDateTime);
	        setAttribute("WrapTimeStamp", com.pelvaro.mdx.hooks.HookSettings.wrapTimestamp);
		    
		    // Policy values are applied before configured is set.
		    refreshSettings();
		    // This must precede the configure call, or configure would skip DiagContentProvider
		    // and the flush of queued messages.
		    configured = true;

			configure(new LoggingParams());
    	}
    }
 
    /**
     * Registers the name of the LoggingInvocationHandler class under a HookSettings key and resets
     * the five process-state logging values. The -1 written for level and mode is the sentinel
     * that configure later replaces with 4 and 3.
     */
    @Override 
    public void installPlugin(Context context) {
    	super.installPlugin(context);
    	com.pelvaro.mdx.hooks.HookSettings.getInstance().setString("_secure_invocationHandlerLogging", LoggingInvocationHandler.class.getCanonicalName());
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setBoolean("loggingDisabled", false);
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setInt("loggingLevel", -1);
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setInt("loggingMaxFiles", -1);
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setInt("loggingMaxFileSize", -1);
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setInt("loggingMode", -1);
    }

    /**
     * The params object is changed in place, so the caller sees the defaults that were filled in.
     * For example, level -1 with mode 2 stores loggingLevel 4 and loggingMode 2. maxFiles and
     * maxFileSize are stored as given, -1 included.
     */
    @Override
    public synchronized void configure(LoggingParams params) {
        if (params.level == -1) {
            params.level = 4;
        }
        if (params.mode == -1) {
            params.mode = 3;
        }
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setBoolean("loggingDisabled", params.bDisabled);
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setInt("loggingLevel", params.level);
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setInt("loggingMaxFiles", params.maxFiles);
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setInt("loggingMaxFileSize", params.maxFileSize);
        com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setInt("loggingMode", params.mode);
        // Before initialize finishes, only process state is written and queued messages stay
        // queued.
        if (configured) {
            DiagContentProvider.configureLogging(params);
            // The flush comes after configureLogging, so replayed messages are written after
            // DiagContentProvider has the new settings.
            CachedLogMessage.flushCachedMessages();
        }
    }

    /**
     * Acts only when the bundle has "enableLogging", and stores its inverse as loggingDisabled.
     * For example, a stored false with enableLogging=false gives true, which differs, so it is
     * stored and logging is reconfigured. An equal value does nothing. The bundle must be
     * non-null.
     */
    @Override
    public void updateFromBundle(Context context, Bundle bundle) {
        boolean logPolicyDisabled = com.pelvaro.mdx.managers.ProcessStateManager.getInstance().getBoolean("loggingDisabled");
		if (bundle.containsKey("enableLogging")) {
			boolean policyDisabled = !bundle.getBoolean("enableLogging");
	        if (logPolicyDisabled != policyDisabled) {
	        	com.pelvaro.mdx.managers.ProcessStateManager.getInstance().setBoolean("loggingDisabled", policyDisabled);
                // This calls DiagContentProvider directly rather than configure, so the other
                // process-state values are not rewritten and the cache is not flushed.
                DiagContentProvider.configureLogging(new LoggingParams()); // reconfigure logging
	        }
		}
    }

    /**
     * Returns null when the method is unbound, when CtxLog returns null, or when the call or the
     * cast to File fails.
     */
    @Override
    public File zipLogFiles() {
        File result = null;
    	try {
    		if (zipLogFilesMethod != null) {
    		    Object zipFile = zipLogFilesMethod.invoke(null);
    		    if (zipFile != null) {
    		        result = (File) zipFile;
    		    }
    		}
    	}
		catch (Exception ex) {
    		Log.wtf(TAG, "Failed to get CtxLog zip");
		}
        return (result);
    }
    
    @Override 
    public void addToSupportBundle(String name, byte[] data) {
    	try {
	        if (addToSupportBundleMethod != null) {
	        	addToSupportBundleMethod.invoke(null, name, data);
	        }
	        else {
	        	Log.w(TAG, "Unable to add to support bundle (missing CtxLog framework): " + name);
	        }
        }
        catch (Exception ex) {
    		Log.wtf(TAG, "Failed to add to support bundle: " + name);
        }
    }

    @Override
    public void clearLogs() {
    	try {
	        if (clearLogsMethod != null) {
	        	clearLogsMethod.invoke(null);
	        }
        }
        catch (Exception ex) {
    		Log.wtf(TAG, "Failed to clear CtxLog logs");
        }
    }
    
    @Override
    public void enable(boolean enable) {
	    if (enableMethod != null) {
	    	try {
	    		enableMethod.invoke(null, enable);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to set CtxLog enable to " + enable);
	        } 
	    }
    }

    @Override
    public boolean getEnable() {
    	boolean isEnabled = false;
	    if (isEnabledMethod != null) {
	    	try {
	            Object result = isEnabledMethod.invoke(null);
	            if (result != null) {
	                isEnabled = (Boolean) result;
	            }
	        } catch (Exception e) {
	        	Log.wtf(TAG, "Failed to get CtxLog enable");
	        } 
	    }
	    return (isEnabled);
    }

    @Override
    public void refreshSettings() {
		setLoggingLevel(PolicyManager.getIntPolicy("DefaultLoggerLevel"));
		setLoggingModeByName(PolicyManager.getStringPolicy("DefaultLoggerOutput"));
		setLoggingMaxFiles(PolicyManager.getIntPolicy("MaxLogFiles"));
		setLoggingMaxFileSize(PolicyManager.getIntPolicy("MaxLogFileSize"));
    }
    
    @Override
    public void resetSettings() {
        setLoggingLevel(-1);
        setLoggingMode(-1);
        setLoggingMaxFiles(-1);
        setLoggingMaxFileSize(-1);
    }

	@Override
	public void setAttribute(String key, String value) {
	    if (setAttributeMethod != null) {
	    	try {
	    		setAttributeMethod.invoke(null, key, value);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to set CtxLog attribute: " + key + " = " + value);
	        } 
	    }
	}

	@Override
    public int getLevel() {
	    int result = 0;
	    if (getLevelMethod != null) {
	    	try {
	    	    result = (Integer) getLevelMethod.invoke(null);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to get CtxLog level");
	        } 
	    }
	    return (result);
    }

	@Override
    public void setLevel(int level) {
		try {
		    if (setLevelMethod != null) {
		        setLevelMethod.invoke(null, level);
		    }
        } catch (Exception e) {
    		Log.wtf(TAG, "Failed to set CtxLog level: " + level, e);
        }
		setLoggingLevel(level);
    }

	@Override
	public int getMaxFiles() {
	    int result = 0;
	    if (getMaxFileCountMethod != null) {
	    	try {
	    	    result = (Integer) getMaxFileCountMethod.invoke(null);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to get CtxLog max files");
	        } 
	    }
	    return (result);
	}

	@Override
    public void setMaxFiles(int maxFileCount) {
	    if (setMaxFileCountMethod != null) {
	    	try {
	    		setMaxFileCountMethod.invoke(null, maxFileCount);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to set CtxLog max files = " + maxFileCount);
	        } 
	    }
    }

	@Override
    public int getMaxFileSize() {
	    int result = 0;
	    if (getMaxFileSizeMethod != null) {
	    	try {
	    	    result = (Integer) getMaxFileSizeMethod.invoke(null);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to get CtxLog max file size");
	        } 
	    }
	    return (result);
    }

	@Override
    public void setMaxFileSize(int maxFileSize) {
	    if (setMaxFileSizeMethod != null) {
	    	try {
	    		setMaxFileSizeMethod.invoke(null, maxFileSize);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to set CtxLog max file size = " + maxFileSize);
	        } 
	    }
    }

	@Override
    public int getMode() {
	    int result = 0;
	    if (getTargetsMethod != null) {
	    	try {
	    	    result = (Integer) getTargetsMethod.invoke(null);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to get CtxLog mode");
	        } 
	    }
	    return (result);
    }


	@Override
    public void setMode(int mode) {
	    if (setTargetsMethod != null) {
	        if (mode == 0) {
	    		Log.w(TAG, "CtxLog target is about to be set to 0 - no logging!");
	        }
	    	try {
		    	setTargetsMethod.invoke(null, mode);
	        } catch (Exception e) {
	    		Log.wtf(TAG, "Failed to set CtxLog targets = " + mode);
	        }
	    }
    }

	/**
	 * Invokes a static method on the bound class. Any failure, including a null method, is caught,
	 * and the same tag and message are written with Log.wtf under TAG, so the text is not lost.
	 */
	private static void invokeLog(Method method, String tag, String msg) {
    	try {
    	    method.invoke(null, tag, msg);
        } catch (Exception e) {
    		Log.wtf(TAG, "Failed log: " + tag + ": " + msg);
        } 
	}
	
	/**
	 * The argument order tag, level, message matches the generic Debug signature bound by
	 * loadCtxLogClass.
	 */
	private static void invokeLogWithLevel(Method method, String tag, int level, String msg) {
    	try {
    	    method.invoke(null, tag, level, msg);
        } catch (Exception e) {
    		Log.wtf(TAG, "Failed log: " + level + ": " + tag + ": " + msg);
        } 
	}
	
    @Override
	public void Critical(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(0, tag, msg, null)) {
			if(criticalMethod == null) {
				Log.wtf(tag, msg);
			} else {
	    		invokeLog(criticalMethod, tag, msg);
			}
		}
	}

    @Override
	public void Error(String tag, String msg) {
			if (!CachedLogMessage.cacheMessage(1, tag, msg, null)) {
				if(errorMethod == null) {
					Log.e(tag, msg);
				} else {
		    		invokeLog(errorMethod, tag, msg);
				}
			}
		}

    @Override
	public void Warning(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(2, tag, msg, null)) {
			if(warningMethod == null) {
				Log.w(tag, msg);
			} else {
    			invokeLog(warningMethod, tag, msg);
			}
		}
	}

    @Override
	public void Info(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(3, tag, msg, null)) {
			if(infoMethod == null) {
				Log.i(tag, msg);
			} else {
    			invokeLog(infoMethod, tag, msg);
			}
		}
	}

    @Override
	public void Detail(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(4, tag, msg, null)) {
			if(detailMethod == null) {
				Log.d(tag, msg);
			} else {
    			invokeLog(detailMethod, tag, msg);
			}
		}
	}

    @Override
    public void Debug(String tag, String msg) {
        if (!CachedLogMessage.cacheMessage(5, tag, msg, null)) {
            if (debug1Method == null) {
                Log.v(tag, msg);
            }
            else {
                invokeLog(debug1Method, tag, msg);
            }
        }
    }

    @Override
	public void Debug(int level, String tag, String msg) {
	    if (!CachedLogMessage.cacheMessage(level, tag, msg, null)) {
	        if (debugMethod == null) {
				Log.v(tag, msg);
	        }
	        else {
    			invokeLogWithLevel(debugMethod, tag, level, msg);
		    }
	    }
	}

    @Override
	public void Debug1(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(6, tag, msg, null)) {
			if(debug1Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug1Method, tag, msg);
			}
		}
	}

    /**
     * Queued as level 7. Debug3 to Debug10 continue the sequence from 8 to 15, and all of them
     * fall back to Log.v.
     */
    @Override
	public void Debug2(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(7, tag, msg, null)) {
			if(debug2Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug2Method, tag, msg);
			}
		}
	}

    @Override
	public void Debug3(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(8, tag, msg, null)) {
			if(debug3Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug3Method, tag, msg);
			}
		}
	}

    @Override
	public void Debug4(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(9, tag, msg, null)) {
			if(debug4Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug4Method, tag, msg);
			}
		}
	}

    @Override
	public void Debug5(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(10, tag, msg, null)) {
			if(debug5Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug5Method, tag, msg);
			}
		}
	}

    @Override
	public void Debug6(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(11, tag, msg, null)) {
			if(debug6Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug6Method, tag, msg);
			}
		}
	}

    @Override
	public void Debug7(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(12, tag, msg, null)) {
			if(debug7Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug7Method, tag, msg);
			}
		}
	}

    @Override
	public void Debug8(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(13, tag, msg, null)) {
			if(debug8Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug8Method, tag, msg);
			}
		}
	}

    @Override
	public void Debug9(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(14, tag, msg, null)) {
			if(debug9Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug9Method, tag, msg);
			}
		}
	}

    /**
     * Level 15 is the highest value the replay sends to the generic Debug method.
     */
    @Override
	public void Debug10(String tag, String msg) {
		if (!CachedLogMessage.cacheMessage(15, tag, msg, null)) {
			if(debug10Method == null) {
				Log.v(tag, msg);
			} else {
    			invokeLog(debug10Method, tag, msg);
			}
		}
	}
	/**
	 * If the call fails, Log.wtf is passed the throwable as well, so its stack trace still reaches
	 * the system log.
	 */
	private static void invokeLogThrowable(Method method, String tag, String msg, Throwable throwable) {
    	try {
    	    method.invoke(null, tag, msg, throwable);
        } catch (Exception e) {
    		Log.wtf(TAG, "Failed log: " + tag + ": " + msg, throwable);
        } 
	}
	
	/**
	 * The argument order matches the generic Debug Throwable overload: tag, level, message,
	 * throwable.
	 */
	private static void invokeLogWithLevelThrowable(Method method, String tag, int level, String msg, Throwable throwable) {
    	try {
    	    method.invoke(null, tag, level, msg, throwable);
        } catch (Exception e) {
    		Log.wtf(TAG, "Failed log: " + level +": " + tag + ": " + msg, throwable);
        } 
	}
	
 
    @Override
	public void Critical(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(0, tag, msg, throwable)) {
    		if(criticalThrowableMethod == null) {
    			Log.wtf(tag, msg, throwable);
    		} else {
    			invokeLogThrowable(criticalThrowableMethod, tag, msg, throwable);
    		}
        }
	}

    @Override
	public void Error(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(1, tag, msg, throwable)) {
	    		if(errorThrowableMethod == null) {
	    			Log.e(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(errorThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Warning(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(2, tag, msg, throwable)) {
	    		if(warningThrowableMethod == null) {
	    			// The android.util.Log fallback here uses Log.w.
	    			Log.w(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(warningThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Info(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(3, tag, msg, throwable)) {
	    		if(infoThrowableMethod == null) {
	    			Log.i(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(infoThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Detail(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(4, tag, msg, throwable)) {
	    		if(detailThrowableMethod == null) {
	    			// The android.util.Log fallback here keeps the throwable.
	    			Log.d(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(detailThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
    public void Debug(String tag, String msg, Throwable throwable) {
        if (!CachedLogMessage.cacheMessage(5, tag, msg, throwable)) {
            if (debug1ThrowableMethod == null) {
                Log.v(tag, msg, throwable);
            }
            else {
                invokeLogThrowable(debug1ThrowableMethod, tag, msg, throwable);
            }
        }
    }

    @Override
	public void Debug(int level, String tag, String msg, Throwable throwable) {
	    if (!CachedLogMessage.cacheMessage(level, tag, msg, throwable)) {
	        if (debugThrowableMethod == null) {
	            Log.v(tag, msg, throwable);
	        }
	        else {
	            invokeLogWithLevelThrowable(debugThrowableMethod, tag, level, msg, throwable);
	        }
	    }
	}

	
    @Override
	public void Debug1(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(6, tag, msg, throwable)) {
	    		if(debug1ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug1ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

	@Override
	public void Debug2(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(7, tag, msg, throwable)) {
	    		if(debug2ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug2ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Debug3(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(8, tag, msg, throwable)) {
	    		if(debug3ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug3ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Debug4(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(9, tag, msg, throwable)) {
	    		if(debug4ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug4ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Debug5(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(10, tag, msg, throwable)) {
	    		if(debug5ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug5ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Debug6(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(11, tag, msg, throwable)) {
	    		if(debug6ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug6ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Debug7(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(12, tag, msg, throwable)) {
	    		if(debug7ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug7ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Debug8(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(13, tag, msg, throwable)) {
	    		if(debug8ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug8ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    @Override
	public void Debug9(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(14, tag, msg, throwable)) {
	    		if(debug9ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug9ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    /**
     * Falls back to Log.v with the throwable when the Debug10 Throwable method is unbound.
     */
    @Override
	public void Debug10(String tag, String msg, Throwable throwable) {
		if (!CachedLogMessage.cacheMessage(15, tag, msg, throwable)) {
	    		if(debug10ThrowableMethod == null) {
	    			Log.v(tag, msg, throwable);
	    		} else {
	    			invokeLogThrowable(debug10ThrowableMethod, tag, msg, throwable);
	    		}
	        }
	}

    /**
     * Tries the app class loader first and the MDX loader only if that produced no CtxLog class.
     * Because loadCtxLogClass clears ctxLogClass when a method is missing, a partly matching class
     * also leads to the next step.
     */
    private void selectLogFramework(Context context) {
		ClassLoader apploader = MdxClassLoaders.getAppClassLoader();
		loadCtxLogClass(apploader, "App");
    	// fall back to the MDX class loader
        if (ctxLogClass == null) {
	        ClassLoader mdxloader = MdxClassLoaders.getMdxClassLoader();
	        loadCtxLogClass(mdxloader, "MDX");
        }
        
		if (ctxLogClass == null) {
			try {
				// Use default android.util.Log class
				Log.i(TAG,  "Replacing CtxLog framework with android.util.Log");
				// The fallback binds only Critical through Detail, with their Throwable forms. The
				// numbered Debug fields are left as they were, so with no CtxLog they stay null
				// and those methods call Log.v directly.
				ctxLogClass = Class.forName("android.util.Log");

				// Critical maps to Log.wtf, error to e, warning to w, info to i and detail to d.
				criticalMethod = ctxLogClass.getDeclaredMethod("wtf", String.class, String.class);
		    	criticalThrowableMethod = ctxLogClass.getDeclaredMethod("wtf", String.class, String.class, Throwable.class);
		    	errorMethod = ctxLogClass.getDeclaredMethod("e", String.class, String.class);
		    	errorThrowableMethod = ctxLogClass.getDeclaredMethod("e", String.class, String.class, Throwable.class);
		    	warningMethod = ctxLogClass.getDeclaredMethod("w", String.class, String.class);
		    	warningThrowableMethod = ctxLogClass.getDeclaredMethod("w", String.class, String.class, Throwable.class);
		    	infoMethod = ctxLogClass.getDeclaredMethod("i", String.class, String.class);
		    	infoThrowableMethod = ctxLogClass.getDeclaredMethod("i", String.class, String.class, Throwable.class);
		    	detailMethod = ctxLogClass.getDeclaredMethod("d", String.class, String.class);
		    	detailThrowableMethod = ctxLogClass.getDeclaredMethod("d", String.class, String.class, Throwable.class);
		    	
		    	// This keeps the generic Debug methods on their Log.v fallback, because
		    	// android.util.Log has no (tag, int, message) method.
		    	debugMethod = null; // no android.util.Log method
                debugThrowableMethod = null;
			} catch (ClassNotFoundException e) {
				Log.wtf(TAG, "Failed to find Android Log Class android.util.Log");
			} catch (java.lang.NoSuchMethodException e) {
				Log.wtf(TAG, "Failed to find Android Log method", e);
			}
		}
	}
    
}

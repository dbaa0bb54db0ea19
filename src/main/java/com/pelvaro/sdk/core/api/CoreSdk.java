/*
 * Starts the SDK and fronts the native logger. initialize runs once per process: it switches to
 * the application context, loads two native libraries and configures the native logger from
 * LoggingParams. It then calls Logger.flushCache. A library load failure is logged and reported to
 * Logger.setNativeLibFailure, and initialization continues. The instance methods pass logging
 * settings straight to the native logger or hand out other SDK singletons. getCryptoAPI uses the
 * context saved by initialize.
 */
package com.pelvaro.sdk.core.api;

import android.app.Application;
import android.content.Context;

import citrix.android.util.Log;

import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.config.logging.LoggingParams;
import com.pelvaro.sdk.core.exception.InitializationException;
import com.pelvaro.sdk.crypto.api.CryptoAPI;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.logging.helper.LoggingConstants;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.File;

public class CoreSdk {
    private static Logger logger = Logger.getLogger("CoreSdk");
    private static boolean initialized = false;
    private static CoreSdk instance;
    private static Context appContext;

    private CoreSdk() {
    }

    private static Context toApplicationContext(Context context) {
        // An Application already is the application context. Any other context is replaced by its
        // application context, falling back to the given context when that is null.
        Context applicationContext = !(context instanceof Application) ? citrix.android.content.Context.getApplicationContext(context) : context;
        return applicationContext != null ? applicationContext : context;
    }

    private static boolean loadNativeLibs(Context context) {
        boolean retValue = false;
        String errMessage = "LoggingSDK native libs loading failed";

        try {
            // Both libraries must load before initLogging touches the native logger; a failure in
            // either skips setup.
            System.loadLibrary("log4cpp");
            System.loadLibrary("ctxlog");
            initLogging(context);
            retValue = true;
        } catch (UnsatisfiedLinkError e) {
            errMessage = "Unsatisfied Link Error caught";
            retValue = false;
            Log.wtf("CoreSdk", errMessage, e);
        } catch (Exception e) {
            retValue = false;
            Log.wtf("CoreSdk", errMessage, e);
        }

        // Passes true when loading or logging setup failed, false when both succeeded.
        Logger.setNativeLibFailure(!retValue);
        return retValue;
    }

    private static void initLogging(Context context) {
        try {
            CtxLog.initialize(context, false);
            CtxLog.enable(true);
            // Settings come from the shared LoggingParams, which reads secure storage or policies
            // on first use. The Java Logger level is then set to the same value as the native one.
            LoggingParams cachedParams = LoggingParams.getInstance(context);
            CtxLog.setLevel(cachedParams.getLevel());
            CtxLog.setTargets(cachedParams.getMode());
            CtxLog.setMaxFileSize(cachedParams.getMaxFileSize());
            CtxLog.setMaxFileCount(cachedParams.getMaxFiles());
            CtxLog.setAttribute("PackageName", citrix.android.content.Context.getPackageName(context));
            Logger.setLoggerLevel(cachedParams.getLevel());
            CtxLog.Info("CoreSdk", "Acme Logging initialized: " + cachedParams.toString());
        } catch (UnsatisfiedLinkError e) {
            throw new InitializationException("Failed to initialize Acme Logging native libs", e);
        } catch (Exception e) {
            throw new InitializationException("Failed to initialize Acme Logging Framework: ", e);
        }
    }

    public static synchronized CoreSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CoreSdk();
            // The first call also runs initialize, which does nothing if it has already run.
            initialize(context);
            logVersionInfo();
        }

        return instance;
    }

    public static String getVersionInfo() {
        return "Release_21.3.5-6 (release)";
    }

    public static synchronized void initialize(Context context) {
        // The flag is set only at the end and the method is synchronized, so concurrent callers
        // wait, and later calls skip all setup.
        if (!initialized) {
            appContext = toApplicationContext(context);
            loadNativeLibs(appContext);
            Logger.flushCache();
            logger.info("Core SDK initialized");
            logVersionInfo();
            initialized = true;
        }

    }

    public static void logVersionInfo() {
        logger.info("CoreSDK: " + getVersionInfo());
    }

    public ConfigAPI getConfigAPI() {
        return ConfigAPI.getInstance();
    }

    public CryptoAPI getCryptoAPI(CryptoAPI.CryptoType cryptoType) {
        return CryptoAPI.getInstance(appContext, cryptoType);
    }

    public Logger getLogger(String tag) {
        return Logger.getLogger(tag);
    }

    public SecureStorageAPI getSecureStorageAPI() {
        return SecureStorageAPI.getInstance();
    }

    public void loggingAddToSupportBundle(File file) {
        CtxLog.addToSupportBundle(file);
    }

    public void loggingAddToSupportBundle(String fileName, byte[] data) {
        CtxLog.addToSupportBundle(fileName, data);
    }

    public void loggingClearLogs() {
        CtxLog.clearLogs();
    }

    public boolean loggingGetIsEnabled() {
        return CtxLog.isEnabled();
    }

    public Logger.LoggerLevel loggingGetLevel() {
        // Converts the native numeric level back to a LoggerLevel.
        return Logger.getLoggerLevel(CtxLog.getLevel());
    }

    public int loggingGetMaxFileCount() {
        return CtxLog.getMaxFileCount();
    }

    public int loggingGetMaxFileSize() {
        return CtxLog.getMaxFileSize();
    }

    public File loggingGetSupportBundleZip() {
        return CtxLog.zipLogFiles();
    }

    public int loggingGetTargets() {
        return CtxLog.getTargets();
    }

    public boolean loggingPersistSettings(Context context) {
        // Builds fresh params from the native logger's current values, so reset and disabled keep
        // their false defaults. Unlike LoggingParams.save, this writes only to secure storage and
        // leaves the shared LoggingParams object untouched.
        LoggingParams cachedParams = new LoggingParams();
        cachedParams.setLevel(CtxLog.getLevel());
        cachedParams.setMaxFiles(CtxLog.getMaxFileCount());
        cachedParams.setMaxFileSize(CtxLog.getMaxFileSize());
        cachedParams.setMode(CtxLog.getTargets());
        return SecureStorageAPI.getInstance().putJsonObject(context, "LoggingParams", cachedParams, 0);
    }

    public void loggingResetSettings() {
        CtxLog.Detail("CoreSdk", "Acme Logger native set to default");
        Logger.setLoggerLevel(LoggingConstants.DEFAULT_LOG_LEVEL);
        // Also sets the Java Logger level. Targets 3 means file plus console, in the same mask
        // that parseTargets builds.
        this.loggingSetLevel(LoggingConstants.DEFAULT_LOG_LEVEL);
        this.loggingSetMaxFileCount(2);
        this.loggingSetMaxFileSize(2);
        this.loggingSetTargets(3);
    }

    public void loggingSetAttribute(String name, String value) {
        CtxLog.setAttribute(name, value);
    }

    public void loggingSetEnabled(boolean enabled) {
        CtxLog.enable(enabled);
    }

    public void loggingSetLevel(int level) {
        Logger.setLoggerLevel(level);
        CtxLog.setLevel(level);
    }

    public void loggingSetLevel(Logger.LoggerLevel level) {
        // Uses the enum's ordinal as the numeric level, so LoggerLevel's declaration order decides
        // the value sent.
        Logger.setLoggerLevel(level.ordinal());
        CtxLog.setLevel(level.ordinal());
    }

    public void loggingSetMaxFileCount(int maxFileCount) {
        CtxLog.setMaxFileCount(maxFileCount);
    }

    public void loggingSetMaxFileSize(int maxFileSize) {
        CtxLog.setMaxFileSize(maxFileSize);
    }

    public void loggingSetTargets(int targets) {
        CtxLog.setTargets(targets);
    }

    public void loggingSetTargets(CoreSdk.LoggingTarget... targets) {
        int mode = 0;
        if (targets != null) {
            CoreSdk.LoggingTarget[] targetArray = targets;
            int length = targets.length;

            for (int index = 0; index < length; ++index) {
                CoreSdk.LoggingTarget target = targetArray[index];
                // Ordinals double as mask bits (NONE 0, FILE 1, CONSOLE 2). So FILE and CONSOLE
                // give 1|2 = 3, and null or no arguments give 0.
                mode |= target.ordinal();
            }
        }

        CtxLog.setTargets(mode);
    }

    /**
     * Declaration order must stay as is, because loggingSetTargets uses each ordinal as a mask
     * bit.
     */
    public static enum LoggingTarget {
        NONE,
        FILE,
        CONSOLE;
    }
}

/*
 * Logging implementation that sends each message method to android.util.Log at a fixed priority
 * chosen by the method's name, gated by the one inherited enabled flag. The constructor turns that
 * flag on, so messages reach logcat before enable() is ever called, and enable(false) silences
 * every message method at once. The level, mode and file setters store plain ints that only their
 * getters read back. No message method consults them, and neither the numeric level arguments nor
 * the Debug1 to Debug10 suffixes change the priority. Configure, support-bundle, clear, attribute,
 * reset and refresh calls return without effect.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.policy.PolicyManager2;
import java.io.File;
import android.util.Log;

/**
 * The logging in place until the logging plugin installs: each message goes to the platform log
 * (logcat); there are no log files, so the file settings are only kept and nothing is zipped.
 */
final class DefaultLogging extends Logging {
    /**
     * Holds the last value given to setLevel and is 0 until then; for example, setLevel(5)
     * followed by getLevel() gives 5.
     */
    private int level;
    private int mode;
    private int maxFiles;
    /**
     * Kept in kilobytes exactly as given, with no range check, so 0 or a negative value is handed
     * back unchanged.
     */
    private int maxFileSize;

    /**
     * Sets the inherited flag, so logging works right after construction with no enable(true)
     * call.
     */
    DefaultLogging() {
        enabled = true;
    }

    @Override
    public void uninstallPlugin() {
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setMaxFiles(final int files) {
        this.maxFiles = files;
    }

    @Override
    public void setMaxFileSize(final int kbytes) {
        this.maxFileSize = kbytes;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getMaxFiles() {
        return maxFiles;
    }

    @Override
    public int getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * The params are ignored, so the stored level, mode and file settings change only through the
     * setters.
     */
    @Override
    public void configure(LoggingParams params) {

    }

    @Override
    public void Debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.d(tag, msg, e);
        }
    }

    /**
     * The level argument is not read: Debug(9, tag, msg) logs at debug priority, the same as
     * Debug(tag, msg).
     */
    @Override
    public void Debug(int level, String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug(int level, String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    /**
     * Debug1 through Debug10 all log at the same debug priority, so logcat cannot tell them apart
     * by priority.
     */
    @Override
    public void Debug1(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug2(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug3(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug4(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug5(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug6(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug7(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug8(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug9(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void Debug10(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * The Throwable variants pass t on to Log, which appends its stack trace to the message.
     */
    @Override
    public void Debug1(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug2(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug3(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug4(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug5(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug6(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug7(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug8(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug9(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    @Override
    public void Debug10(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    /**
     * Detail maps to verbose, the lowest platform priority, below the Debug methods.
     */
    @Override
    public void Detail(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void Detail(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.v(tag, msg, t);
        }
    }

    @Override
    public void Info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void Info(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.i(tag, msg, t);
        }
    }

    @Override
    public void Warning(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void Warning(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.w(tag, msg, t);
        }
    }

    @Override
    public void Error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void Error(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, msg, t);
        }
    }

    /**
     * Critical shares the Error priority (Log.e), so in logcat the two differ only by tag and
     * text.
     */
    @Override
    public void Critical(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void Critical(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, msg, t);
        }
    }

    /**
     * One flag gates every message method above and is read on each call, so a change applies from
     * the next message on.
     */
    @Override
    public void enable(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean getEnable() {
        return enabled;
    }

    /**
     * The data is dropped; nothing is kept for a later bundle.
     */
    @Override
    public void addToSupportBundle(String name, byte[] data) {

    }

    @Override
    public void clearLogs() {

    }

    @Override
    public void setAttribute(String name, String value) {

    }

    @Override
    public void resetSettings() {

    }

    @Override
    public void refreshSettings() {

    }

    /**
     * A caller gets null rather than a file and has to check for it before reading.
     */
    @Override
    public File zipLogFiles() {
        // Nothing is written to files before the logging plugin is installed.
        return null;
    }
}

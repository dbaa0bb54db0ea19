/*
 * Keeps one process-wide log in static state. Every logging call goes through the synchronized
 * write, which checks the enabled flag and the level, then sends the line to logcat, to the
 * rolling file ctxlog_0.log under files/logs, or to both. No file is written until initialize has
 * stored a context, and nothing is logged until logging is enabled by initialize or enable.
 * Settings, attributes and bundle entries stay in memory; write reads the settings, and
 * zipLogFiles packs the rest. Public methods that change state share the class lock.
 */
package com.pelvaro.worx.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log files: messages at or under the set level go to the targets set (1 = file,
 * 2 = console); files roll over at the maximum size (MB) and at most the maximum count are kept.
 * zipLogFiles packs the logs, the support-bundle entries and the attributes into one zip.
 * Level numbers: 0 critical, 1 error, 2 warning, 3 info, 4 detail, 5..14 debug1..debug10.
 */
public final class CtxLog {
    /**
     * Indexed by level 0 to 4. Higher levels are written as DEBUG plus (level - 4), so level 7 is
     * written as DEBUG3.
     */
    private static final String[] LEVEL_NAMES = {"CRITICAL", "ERROR", "WARNING", "INFO", "DETAIL"};
    /**
     * Set by initialize. While it is null, write still reaches logcat but skips the file,
     * zipLogFiles returns null and clearLogs deletes no files.
     */
    private static Context context;
    private static boolean enabled;
    /**
     * Highest level that is written. At the default of 4, Detail and every level below it pass,
     * and every Debug call is dropped.
     */
    private static int level = 4;
    /**
     * Bit mask: 1 is the file and 2 is logcat, so 3 writes to both and 0 to neither.
     */
    private static int targets = 1;
    /**
     * Megabytes, compared in bytes: the default of 2 means 2 * 1024 * 1024 = 2097152.
     */
    private static int maxFileSize = 2;
    /**
     * Files in rotation, ctxlog_0 to ctxlog_(count - 1).
     */
    private static int maxFileCount = 4;
    /**
     * Appender on ctxlog_0.log. Write opens it lazily, and rollOver and clearLogs close it and set
     * it to null.
     */
    private static Writer writer;
    /**
     * Insertion order sets the line order of attributes.txt. Setting an existing name again
     * replaces its value and keeps its place.
     */
    private static final Map<String, String> attributes = new LinkedHashMap<>();
    /**
     * Insertion order sets the zip entry order. Adding an existing file name again replaces its
     * bytes.
     */
    private static final Map<String, byte[]> bundle = new LinkedHashMap<>();

    private CtxLog() {
    }

    public static synchronized void initialize(Context ctx, boolean enable) {
        // Stores the application context where there is one, so the static field keeps the
        // app-wide context rather than the one passed in; falls back to ctx when that is null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        enabled = enable;
    }

    public static synchronized void enable(boolean enable) {
        enabled = enable;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized void setLevel(int newLevel) {
        level = newLevel;
    }

    public static synchronized int getLevel() {
        return level;
    }

    public static synchronized void setTargets(int newTargets) {
        targets = newTargets;
    }

    public static synchronized int getTargets() {
        return targets;
    }

    public static synchronized void setMaxFileSize(int megabytes) {
        maxFileSize = megabytes;
    }

    public static synchronized int getMaxFileSize() {
        return maxFileSize;
    }

    public static synchronized void setMaxFileCount(int count) {
        maxFileCount = count;
    }

    public static synchronized int getMaxFileCount() {
        return maxFileCount;
    }

    public static synchronized void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public static synchronized void addToSupportBundle(String fileName, byte[] data) {
        // The clone means later changes to the caller's array do not reach the stored entry.
        bundle.put(fileName, data.clone());
    }

    public static synchronized void addToSupportBundle(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Reads the whole file into memory. If the read fails, any earlier entry under that
            // name is kept.
            bundle.put(file.getName(), in.readAllBytes());
        } catch (IOException e) {
            android.util.Log.w("CtxLog", "Cannot add " + file + " to the support bundle", e);
        }
    }

    public static synchronized void removeFromSupportBundle(String fileName) {
        bundle.remove(fileName);
    }

    public static void Critical(String tag, String msg) { write(0, tag, msg, null); }
    public static void Critical(String tag, String msg, Throwable t) { write(0, tag, msg, t); }
    public static void Error(String tag, String msg) { write(1, tag, msg, null); }
    public static void Error(String tag, String msg, Throwable t) { write(1, tag, msg, t); }
    public static void Warning(String tag, String msg) { write(2, tag, msg, null); }
    public static void Warning(String tag, String msg, Throwable t) { write(2, tag, msg, t); }
    public static void Info(String tag, String msg) { write(3, tag, msg, null); }
    public static void Info(String tag, String msg, Throwable t) { write(3, tag, msg, t); }
    public static void Detail(String tag, String msg) { write(4, tag, msg, null); }
    public static void Detail(String tag, String msg, Throwable t) { write(4, tag, msg, t); }
    public static void Debug1(String tag, String msg) { write(5, tag, msg, null); }
    public static void Debug1(String tag, String msg, Throwable t) { write(5, tag, msg, t); }
    public static void Debug2(String tag, String msg) { write(6, tag, msg, null); }
    public static void Debug2(String tag, String msg, Throwable t) { write(6, tag, msg, t); }
    public static void Debug3(String tag, String msg) { write(7, tag, msg, null); }
    public static void Debug3(String tag, String msg, Throwable t) { write(7, tag, msg, t); }
    public static void Debug4(String tag, String msg) { write(8, tag, msg, null); }
    public static void Debug4(String tag, String msg, Throwable t) { write(8, tag, msg, t); }
    public static void Debug5(String tag, String msg) { write(9, tag, msg, null); }
    public static void Debug5(String tag, String msg, Throwable t) { write(9, tag, msg, t); }
    public static void Debug6(String tag, String msg) { write(10, tag, msg, null); }
    public static void Debug6(String tag, String msg, Throwable t) { write(10, tag, msg, t); }
    public static void Debug7(String tag, String msg) { write(11, tag, msg, null); }
    public static void Debug7(String tag, String msg, Throwable t) { write(11, tag, msg, t); }
    public static void Debug8(String tag, String msg) { write(12, tag, msg, null); }
    public static void Debug8(String tag, String msg, Throwable t) { write(12, tag, msg, t); }
    public static void Debug9(String tag, String msg) { write(13, tag, msg, null); }
    public static void Debug9(String tag, String msg, Throwable t) { write(13, tag, msg, t); }
    public static void Debug10(String tag, String msg) { write(14, tag, msg, null); }
    public static void Debug10(String tag, String msg, Throwable t) { write(14, tag, msg, t); }
    /**
     * Any int level passes through unchanged; levels 0 to 4 behave like Critical to Detail.
     */
    public static void Debug(String tag, int msgLevel, String msg) { write(msgLevel, tag, msg, null); }
    public static void Debug(String tag, int msgLevel, String msg, Throwable t) { write(msgLevel, tag, msg, t); }

    private static synchronized void write(int msgLevel, String tag, String msg, Throwable t) {
        // Filtering comes first, so a dropped message builds no text. Example: at level 4, Debug1
        // (level 5) returns here.
        if (!enabled || msgLevel > level) {
            return;
        }
        String text = msg + (t == null ? "" : "\n" + android.util.Log.getStackTraceString(t));
        if ((targets & 2) != 0) {
            // Level 0 maps to ASSERT, 1 to ERROR, 2 to WARN, 3 to INFO, and Detail and every debug
            // level map to DEBUG.
            android.util.Log.println(msgLevel <= 0 ? android.util.Log.ASSERT : msgLevel == 1 ? android.util.Log.ERROR
                    : msgLevel == 2 ? android.util.Log.WARN : msgLevel == 3 ? android.util.Log.INFO : android.util.Log.DEBUG, tag, text);
        }
        if ((targets & 1) == 0 || context == null) {
            return;
        }
        try {
            File current = logFile(0);
            // The size is checked before writing, so the line that crosses the limit still goes
            // into the old file. With a 2 MB limit, a file at 2097000 bytes takes a 500-byte line,
            // and the next call rolls it over.
            if (current.length() >= maxFileSize * 1024L * 1024L) {
                rollOver();
            }
            if (writer == null) {
                // Append mode keeps earlier lines of ctxlog_0 across restarts.
                writer = new FileWriter(logFile(0), true);
            }
            String name = msgLevel < LEVEL_NAMES.length ? LEVEL_NAMES[msgLevel] : "DEBUG" + (msgLevel - 4);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + name + " " + tag + ": " + text + "\n");
            // Flushing each line puts it in the file before write returns, instead of only at
            // flush or close.
            writer.flush();
        } catch (IOException e) {
            // The line is lost from the file only; any logcat output above has already happened.
            android.util.Log.w("CtxLog", "Cannot write the log file", e);
        }
    }

    private static File logDir() {
        File dir = new File(context.getFilesDir(), "logs");
        // Creates the folder if it is missing. This needs a non-null context, which each caller
        // checks first.
        dir.mkdirs();
        return dir;
    }

    private static File logFile(int index) {
        return new File(logDir(), "ctxlog_" + index + ".log");
    }

    /**
     * With a count of 4: ctxlog_3 is deleted, then 2 becomes 3, 1 becomes 2 and 0 becomes 1, so
     * the next write opens a new ctxlog_0.
     */
    private static void rollOver() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
        // With a count of 1 or less, this deletes ctxlog_0 itself and the loop does not run, so
        // only a fresh file remains.
        logFile(Math.max(0, maxFileCount - 1)).delete();
        for (int i = maxFileCount - 2; i >= 0; i--) {
            logFile(i).renameTo(logFile(i + 1));
        }
    }

    /** Writes out what is still held in memory. */
    public static synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            android.util.Log.w("CtxLog", "Cannot flush the log file", e);
        }
    }

    public static synchronized void clearLogs() {
        try {
            if (writer != null) {
                // Closing writes out buffered text before the files are deleted.
                writer.close();
            }
        } catch (IOException ignored) {
            // the files go below in any case
        }
        writer = null;
        if (context != null) {
            // Deletes every file in the folder, rolled-over ones included. The next write starts a
            // new ctxlog_0.
            File[] files = logDir().listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    /** The logs, the support-bundle entries and the attributes in one zip; null before initialize. */
    public static synchronized File zipLogFiles() {
        if (context == null) {
            return null;
        }
        // Flushing puts lines still held by the writer into the file before it is copied.
        flush();
        // Uses the same name each time, so a second call overwrites the first archive.
        File zip = new File(context.getCacheDir(), "logs.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Log files go in the order listFiles gives, which is not sorted.
            File[] files = logDir().listFiles();
            if (files != null) {
                for (File f : files) {
                    out.putNextEntry(new ZipEntry(f.getName()));
                    try (InputStream in = new FileInputStream(f)) {
                        in.transferTo(out);
                    }
                    out.closeEntry();
                }
            }
            for (Map.Entry<String, byte[]> e : bundle.entrySet()) {
                // A bundle entry named like a log file or attributes.txt repeats an entry name;
                // putNextEntry then throws a ZipException, and the call returns null.
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
            }
            // Written last, with one "name = value" line per attribute; it is empty when no
            // attribute is set.
            out.putNextEntry(new ZipEntry("attributes.txt"));
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        } catch (IOException e) {
            android.util.Log.w("CtxLog", "Cannot zip the logs", e);
            // Null here looks the same as null before initialize; only the logcat warning tells
            // them apart.
            return null;
        }
        return zip;
    }
}

package com.pelvaro.push.logger;

import android.content.Context;

import com.pelvaro.LogHelper;

/**
 * The Logger class wraps and provides convenience functionality to the
 * LogHelper class. <p> Usage: Pass your class to the getLogger method to log
 * on your behalf. Call your desired log level methods with the message you
 * want logged. The TAG string will be output with the message.
 */
public class Logger {

    /**
     * Set once by initialize() and never cleared; nothing shown here reads it.
     */
    private static boolean mbInitialized;
    public static final String TAG = "Push";
    public static final String PREFIX_SEPARATOR = ":";

    /**
     * Lookup table for one hex digit per 4-bit value, indexed 0 to 15.
     */
    private final byte[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Always ends with PREFIX_SEPARATOR once the constructor has run, so messages are just
     * appended to it.
     */
    private String mPrefix = null;

    /**
     * Marks the logger as initialized. Calling it again has no further effect.
     *
     * @param context   application context
     * @param isRelease whether this is a release build
     */
    public static synchronized void initialize(final Context context, final boolean isRelease) {
        // Repeat calls leave the flag as it is; the synchronized modifier keeps concurrent first
        // calls from racing.
        if (!mbInitialized) {
            mbInitialized = true;
        }
    }

    /**
     * Method that creates a logger on your behalf based on the calling class.
     * Class prefix is prepended to any message passed to any log method.
     *
     * @param clazz The class from which we will prepend the TAG + class name to
     *              the log message
     *
     * @return Logger
     */
    public static Logger getLogger(final Class clazz) {
        // Uses the fully qualified class name, so a class in com.example named Foo logs as
        // "com.example.Foo:message".
        return new Logger(clazz.getName());
    }

    /**
     * Constructor, or use the getLogger method to create one.
     *
     * @param prefix prefix string to be added to the log message
     */
    public Logger(String prefix) {
        // A null prefix gives the literal text "null:" from string concatenation.
        mPrefix = prefix + PREFIX_SEPARATOR;
    }

    /**
     * Non-instantiated log call.
     *
     * @param prefix  prefix to be attached to message
     * @param message The message to be logged
     */
    public static void e(final String prefix, final String message) {
        // The static variants add the separator on every call, so the output format matches the
        // instance methods.
        LogHelper.error(TAG, prefix + PREFIX_SEPARATOR + message);
    }

    /**
     * Non-instantiated log call.
     *
     * @param prefix  prefix to be attached to message
     * @param message The message to be logged
     * @param tr      An exception
     */
    public static void e(final String prefix, final String message, final Throwable tr) {
        LogHelper.error(TAG, prefix + PREFIX_SEPARATOR + message, tr);
    }

    /**
     * Non-instantiated debug level log call.
     *
     * @param prefix  prefix to be attached to message
     * @param message The message to be logged
     */
    public static void d(final String prefix, final String message) {
        LogHelper.debug(TAG, prefix + PREFIX_SEPARATOR + message);
    }

    /**
     * Non-instantiated verbose level log call.
     *
     * @param prefix  prefix to be attached to message
     * @param message The message to be logged
     */
    public static void v(final String prefix, final String message) {
        // Verbose has no separate level here; it is written at the debug level, the same as d().
        LogHelper.debug(TAG, prefix + PREFIX_SEPARATOR + message);
    }

    /**
     * Non-instantiated info level log call.
     *
     * @param prefix  prefix to be attached to message
     * @param message The message to be logged
     */
    public static void i(final String prefix, final String message) {
        LogHelper.info(TAG, prefix + PREFIX_SEPARATOR + message);
    }

    /**
     * Non-instantiated warn level log call.
     *
     * @param prefix  prefix to be attached to message
     * @param message The message to be logged
     */
    public static void w(final String prefix, final String message) {
        LogHelper.warn(TAG, prefix + PREFIX_SEPARATOR + message);
    }

    /**
     * error level log call for instance of the logger.
     *
     * @param message The message to be logged
     */
    public void e(final String message) {
        // Every instance call logs under the shared TAG "Push". The class prefix goes into the
        // message text, not the tag.
        LogHelper.error(TAG, mPrefix + message);
    }

    /**
     * Log an exception and associated message at the error level.
     *
     * @param message The message to be logged
     * @param tr      An exception
     */
    public void e(final String message, final Throwable tr) {
        LogHelper.error(TAG, mPrefix + message, tr);
    }

    /**
     * warning level loggin call for instance of the logger.
     *
     * @param message The message to be logged
     */
    public void w(final String message) {
        LogHelper.warn(TAG, mPrefix + message);
    }

    /**
     * Log an exception and associated message at the warning level.
     *
     * @param message Log message.
     * @param tr      Exception to be logged.
     */
    public void w(final String message, final Throwable tr) {
        LogHelper.warn(TAG, mPrefix + message, tr);
    }

    /**
     * Info level logging call for instance of the logger.
     *
     * @param message The message to be logged
     */
    public void i(final String message) {
        LogHelper.info(TAG, mPrefix + message);
    }

    /**
     * Log an exception and associated message at the info level.
     *
     * @param message Log message.
     * @param tr      Exception to be logged.
     */
    public void i(final String message, final Throwable tr) {
        LogHelper.info(TAG, mPrefix + message, tr);
    }

    /**
     * Debug level logging call for instance of the logger.
     *
     * @param message The message to be logged
     */
    public void d(final String message) {

        LogHelper.debug(TAG, mPrefix + message);
    }

    /**
     * Log an exception and associated message at the debug level.
     *
     * @param message Log message.
     * @param tr      Exception to be logged.
     */
    public void d(final String message, final Throwable tr) {
        LogHelper.debug(TAG, mPrefix + message, tr);
    }

    /**
     * Verbose level logging call for instance of the logger.
     *
     * @param message The message to be logged
     */
    public void v(final String message) {
        // Goes to the debug level, like d(), so verbose and debug output cannot be told apart by
        // level.
        LogHelper.debug(TAG, mPrefix + message);

    }

    /**
     * Sensitive verbose level logging call. The message is written at the
     * debug level.
     *
     * @param message The message to be logged
     */
    public void sv(final String message) {

        // Unlike se, sw, si and sd, which discard their message, this one does write it.
        LogHelper.debug(TAG, mPrefix + message);

    }

    /**
     * Log an exception and associated message at the verbose level.
     *
     * @param message Log message.
     * @param tr      Exception to be logged.
     */
    public void v(final String message, final Throwable tr) {
        LogHelper.debug(TAG, mPrefix + message, tr);
    }

    /**
     * Non-instantiated fatal error level logging call.
     *
     * @param prefix  prefix to be attached to message
     * @param message The message to be logged
     */
    public static void wtf(final String prefix, final String message) {
        // Show this log no matter what level
        LogHelper.wtf(TAG, prefix + PREFIX_SEPARATOR + message);
    }

    /*
     * Convenience overrides for byte arrays. These methods dump the byte array
     * to a string in hexadecimal format and logs it.
     */

    /**
     * Error logging call for a byte array.
     *
     * @param b byte array to log
     */
    public void e(final byte[] b) {
        // The byte-array overloads format the data first. A null array logs just the prefix,
        // because dumpBytes returns "".
        e(dumpBytes(b));
    }

    /**
     * Warning logging call for a byte array.
     *
     * @param b byte array to log
     */
    public void w(final byte[] b) {
        w(dumpBytes(b));
    }

    /**
     * Info logging call for a byte array.
     *
     * @param b byte array to log
     */
    public void i(final byte[] b) {
        i(dumpBytes(b));
    }

    /**
     * Debug logging call for a byte array.
     *
     * @param b byte array to log
     */
    public void d(final byte[] b) {
        d(dumpBytes(b));
    }

    /**
     * Verbose logging call for a byte array.
     *
     * @param b byte array to log
     */
    public void v(final byte[] b) {
        v(dumpBytes(b));
    }

    /**
     * Sensitive error level logging call; the message is discarded.
     *
     * @param message The message to be logged
     */
    public void se(final String message) {
    }

    /**
     * Sensitive warning level logging call; the message is discarded.
     *
     * @param message The message to be logged
     */
    public void sw(final String message) {
    }

    /**
     * Sensitive info level logging call; the message is discarded.
     *
     * @param message The message to be logged
     */
    public void si(final String message) {
    }

    /**
     * Sensitive debug level logging call; the message is discarded.
     *
     * @param message The message to be logged
     */
    public void sd(final String message) {
    }

    /**
     * Helper method to parse a byte array and generate a string of the data in
     * hexadecimal format.
     *
     * @param b The byte array to parse
     *
     * @return String in hex format
     */
    private final String dumpBytes(byte[] b) {
        // A null array and an empty array both produce "".
        if (null == b) {
            // Return nothing if there is no data buffer
            return "";
        }
        StringBuffer buf = new StringBuffer();
        // Each byte becomes five characters, "0x", two hex digits and a space. For example, {0x0A,
        // -1} gives "0x0A 0xFF ", with a trailing space.
        for (int i = 0; i < b.length; i++) {
            buf.append("0x");
            // The byte is sign-extended to an int, but the mask keeps only bits 4 to 7, so the
            // shifted index is always 0 to 15.
            buf.append((char) (HEX_CHAR[((0xF0 & b[i]) >> 4)]));
            // The mask keeps the low nibble, so the index stays within 0 to 15 for negative bytes
            // as well.
            buf.append((char) (HEX_CHAR[(0x0f & b[i])]));
            buf.append(" ");
        }
        return buf.toString();
    }
}

/*
 * Stand-in for a shortened logging class of an outside library that the app's build names
 * org.apache.b.a.e_2 and that could not be matched to a served library: its members (a logger
 * made from a class, a tag field, a debug switch, and a message-with-trace formatter) match no
 * served version (commons-logging's Log is an interface). Written from the app's callers
 * (com.pelvaro.mail.utils.AppLogger) only; it logs to android.util.Log.
 */
package org.apache.b.a;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class e_2 {

    /** The tag: the simple name of the class that logs. */
    protected final String a;

    public e_2(Class<?> clazz) {
        a = clazz == null ? "" : clazz.getSimpleName();
    }

    /** Whether debug messages are logged for this tag. */
    public boolean a() {
        try {
            return Log.isLoggable(a, Log.DEBUG);
        } catch (IllegalArgumentException tooLongTag) {
            return false;
        }
    }

    /** Debug. */
    public void a(Object message) {
        if (a()) {
            Log.d(a, c(message, null));
        }
    }

    /** Error. */
    public void b(Object message) {
        Log.e(a, c(message, null));
    }

    /** Error with its cause. */
    public void a(Object message, Throwable t) {
        Log.e(a, c(message, t));
    }

    /** Warning with its cause. */
    public void b(Object message, Throwable t) {
        Log.w(a, c(message, t));
    }

    /** Warning. */
    public void c(Object message) {
        Log.w(a, c(message, null));
    }

    /** The message, followed by the stack trace of t when there is one. */
    protected String c(Object message, Throwable t) {
        String text = String.valueOf(message);
        if (t == null) {
            return text;
        }
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        return text + "\n" + trace;
    }
}

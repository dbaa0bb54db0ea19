/*
 * Static forwarding layer over the SDK Log API, so that Java and Kotlin callers log through one
 * object. Each level method passes its tag, message and throwable unchanged to the matching Log
 * call, and @JvmStatic lets Java call them without going through INSTANCE. The object holds no
 * state, so calls need no particular order.
 */
package com.pelvaro

import android.content.Context
import com.pelvaro.sdk.logging.api.Log

internal object LogHelper {
    @JvmStatic
    fun requireContext(context: Context) {
        // Intentionally does nothing beyond the parameter check.
    }

    @JvmStatic
    fun wtf(tag: String?, message: String?) { Log.wtf(tag, message) }
    @JvmStatic
    fun wtf(tag: String?, message: String?, throwable: Throwable?) { Log.wtf(tag, message, throwable) }

    @JvmStatic
    fun error(tag: String?, message: String?) { Log.e(tag, message) }
    @JvmStatic
    fun error(tag: String?, message: String?, throwable: Throwable?) { Log.e(tag, message, throwable) }

    @JvmStatic
    fun warn(tag: String?, message: String?) { Log.w(tag, message) }
    @JvmStatic
    fun warn(tag: String?, message: String?, throwable: Throwable?) { Log.w(tag, message, throwable) }
    /**
     * Uses its own name rather than another warn overload, because warn(tag, null) would then be
     * ambiguous between a String? and a Throwable? second parameter.
     */
    @JvmStatic
    fun warnThrowable(tag: String?, throwable: Throwable?) { Log.w(tag, throwable) }

    @JvmStatic
    fun info(tag: String?, message: String?) { Log.i(tag, message) }
    @JvmStatic
    fun info(tag: String?, message: String?, throwable: Throwable?) { Log.i(tag, message, throwable) }

    @JvmStatic
    fun debug(tag: String?, message: String?) { Log.d(tag, message) }
    @JvmStatic
    fun debug(tag: String?, message: String?, throwable: Throwable?) { Log.d(tag, message, throwable) }

    @JvmStatic
    fun verbose(tag: String?, message: String?) { Log.v(tag, message) }

    /**
     * The result comes straight from Log.isLoggable, and level is passed through unchecked.
     */
    @JvmStatic
    fun isLoggable(tag: String?, level: Int): Boolean = Log.isLoggable(tag, level)

    /**
     * Returns whatever Log.getStackTraceString builds for the throwable.
     */
    @JvmStatic
    fun formatStackTrace(throwable: Throwable?): String = Log.getStackTraceString(throwable)
}

/*
 * Static wrappers forward warnings, info messages and flushes to ManagedAppLogger, and
 * logUniqueValues writes a list's distinct strings as one comma-joined info line.
 */
package com.pelvaro.mdx.intercept;

import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.ManagedAppLogger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ManagedAppLog {
  public ManagedAppLog() {

  }

  public static void logWarning(String message) {
    ManagedAppLogger.logWarning(message);
  }

  public static void logInfo(String message) {
    ManagedAppLogger.logInfo(message);
  }

  public static void flushLog() {
    ManagedAppLogger.flush();
  }

  // Joins the distinct values in their original order.
  public static void logUniqueValues(List<String> list) {
    if (list.isEmpty())
      return;

    // An empty list logs nothing. The LinkedHashSet keeps first occurrences, so ["a","b","a"] logs
    // "a,b".
    List<String> result = new ArrayList(new LinkedHashSet(list));

    logInfo(TextUtils.join(",", result));
  }
}

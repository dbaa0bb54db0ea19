/*
 * Parses compact strings of the form yyyyMMdd or yyyyMMdd'T'HHmmss, optionally followed by 'Z',
 * into a Time by setting its fields one at a time. Malformed input throws RuntimeException, and a
 * null string throws NullPointerException. For a 'Z' string the instance is moved to UTC and the
 * fields are set a second time, and parse returns true only in that case.
 */
package com.pelvaro.common.time;

import java.util.Locale;

public class TimeParseUtil {
  public static boolean parse(Time instance, String dateTime) {
    if (dateTime == null) {
      throw new NullPointerException("time string is null");
    }
    // The first pass sets the fields in the instance's current zone. switchTimezone keeps that
    // instant, which shifts the fields, so the second pass writes the digits again as UTC
    // wall-clock time.
    if (parseInternal(instance, dateTime)) {
      instance.switchTimezone(Time.TIMEZONE_UTC);
      // Set the fields again so they are taken as UTC rather than converted into it.
      parseInternal(instance, dateTime);
      return true;
    }
    return false;
  }

  // Returns true when the string ends with 'Z' (UTC).
  private static boolean parseInternal(Time instance, String dateTime) {
    int len = dateTime.length();
    if (len < 8) {
      throw new RuntimeException("TimeFormatException : String is too short: \"" + dateTime
              + "\" Expected at least 8 characters.");
    }

    boolean utc = false;

    final int n1 = getChar(dateTime, 0, 1000);
    final int n2 = getChar(dateTime, 1, 100);
    final int n3 = getChar(dateTime, 2, 10);
    final int n4 = getChar(dateTime, 3, 1);
    final int year = n1 + n2 + n3 + n4;
    instance.setYear(year);

    final int n5 = getChar(dateTime, 4, 10);
    final int n6 = getChar(dateTime, 5, 1);
    // Month digits '0' and '7' give 0 + 7 - 1 = 6, which is zero-based July in Calendar.
    final int month = (n5 + n6) - 1;
    instance.setMonth(month);

    final int n7 = getChar(dateTime, 6, 10);
    final int n8 = getChar(dateTime, 7, 1);
    final int date = n7 + n8;
    instance.setMonthDay(date);

    if (len > 8) {
      if (len < 15) {
        throw new RuntimeException("TimeFormatException: String is too short: \"" + dateTime
                + "\" If there are more than 8 characters there must be at least 15.");
      }
      // Positions 9 to 14 hold HHmmss. Beyond them only position 15 is checked, and any later
      // characters are not read.
      checkChar(dateTime, 8, 'T');
      instance.setAllDay(false);
      final int n9 = getChar(dateTime, 9, 10);
      final int n10 = getChar(dateTime, 10, 1);
      instance.setHour(n9 + n10);

      final int n11 = getChar(dateTime, 11, 10);
      final int n12 = getChar(dateTime, 12, 1);
      instance.setMinute(n11 + n12);

      final int n13 = getChar(dateTime, 13, 10);
      final int n14 = getChar(dateTime, 14, 1);
      instance.setSecond(n13 + n14);
      if (len > 15) {
        checkChar(dateTime, 15, 'Z');
        utc = true;
      }
    }
    else {
      instance.setAllDay(true);
      instance.setHour(0);
      instance.setMinute(0);
      instance.setSecond(0);
    }

    return utc;
  }

  private static void checkChar(String s, int spos, char expected) {
    char c = s.charAt(spos);
    if (c != expected) {
      throw new RuntimeException(
              String.format(Locale.getDefault(),"TimeFormatException: Unexpected character 0x%02d at pos=%d.  Expected 0x%02d (\'%c\').",
                              (int) c, spos, (int) expected, expected));

    }
  }

  private static int getChar(String s, int spos, int mul) {
    char c = s.charAt(spos);
    // Character.isDigit also accepts non-ASCII digits, which getNumericValue converts to their
    // numeric value.
    if (Character.isDigit(c)) {
      return Character.getNumericValue(c) * mul;
    }
    else {
      throw new RuntimeException("TimeFormatException: Parse error at pos="
              + spos);
    }
  }

}

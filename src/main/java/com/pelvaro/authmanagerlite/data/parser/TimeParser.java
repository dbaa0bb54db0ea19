/*
 * Converts time text into milliseconds. parseIso8601 reads a fixed-format UTC timestamp into epoch
 * milliseconds. parseLifeTime turns a duration string into a length in milliseconds and returns
 * the shared invalidTime value of -1 when the text does not match.
 */
package com.pelvaro.authmanagerlite.data.parser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimeParser {
  public static final Companion Companion;
  private static long invalidTime;

  private final TimeZone utc;
  /**
   * The format needs exactly three fraction digits and a literal Z; the constructor sets the
   * formatter's zone to UTC, so the text is read as UTC whatever the device zone is.
   */
  private final SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
  private final Pattern lifeTimePattern =
      Pattern.compile("((\\d*).)?(2[0-3]|[01][0-9]):([0-5][0-9]):([0-5][0-9])(.([0-9][0-9][0-9]))?");

  public static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final long getInvalidTime() {
      return invalidTime;
    }
  }

  static {
    Companion = new Companion(null);
    invalidTime = -1L;
  }

  public TimeParser() {
    TimeZone timeZone = TimeZone.getTimeZone("UTC");
    Intrinsics.checkNotNullExpressionValue(timeZone, "TimeZone.getTimeZone(\"UTC\")");
    this.utc = timeZone;
    this.isoFormatter.setTimeZone(this.utc);
  }

  public final long parseIso8601(String input) throws ParseException {
    Intrinsics.checkNotNullParameter(input, "input");
    // Throws ParseException when the text does not begin with the full pattern.
    Date date = this.isoFormatter.parse(input);
    Intrinsics.checkNotNullExpressionValue(date, "iso8601Formatter.parse(input)");
    return date.getTime();
  }

  // Converts a "[days.]hh:mm:ss[.fff]" lifetime into milliseconds.
  public final long parseLifeTime(String lifeTime) {
    Intrinsics.checkNotNullParameter(lifeTime, "lifeTime");
    Matcher matcher = this.lifeTimePattern.matcher(lifeTime);
    if (!matcher.matches()) {
      return invalidTime;
    }
    // On a match the hours, minutes and seconds groups are always present; only days (group 2) and
    // milliseconds (group 7) are optional, and each defaults to 0.
    String daysText = matcher.group(2);
    int millis = 0;
    int days = daysText != null ? Integer.parseInt(daysText) : 0;
    String hoursText = matcher.group(3);
    int hours = hoursText != null ? Integer.parseInt(hoursText) : 0;
    String minutesText = matcher.group(4);
    int minutes = minutesText != null ? Integer.parseInt(minutesText) : 0;
    String secondsText = matcher.group(5);
    int seconds = secondsText != null ? Integer.parseInt(secondsText) : 0;
    String millisText = matcher.group(7);
    if (millisText != null) {
      millis = Integer.parseInt(millisText);
    }
    // Each unit is scaled as a long before summing, so 1.02:03:04.500 gives 86,400,000 + 7,200,000
    // + 180,000 + 4,000 + 500 = 93,784,500.
    return ((days * 86400000L) + (hours * 3600000L) + (minutes * 60000L) + (seconds * 1000L))
        + millis;
  }
}

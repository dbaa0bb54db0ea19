/*
 * Shifts an instant by the difference between two zones' UTC offsets, both read at that instant.
 */
package com.pelvaro.common.time;

import java.util.TimeZone;

public class TimeZoneUtils {

  public static long toTimeZone(long dt, TimeZone fromTimeZone, TimeZone toTimeZone) {
    return convertTime(dt, fromTimeZone, toTimeZone);
  }

  public static long convertTime(long epoch, TimeZone startTez, TimeZone targetTez) {
    long offset = getTimeZoneOffset(epoch, startTez, targetTez);
    return epoch + offset;
  }

  private static long getTimeZoneOffset(long epoch, TimeZone standardTz, TimeZone daylightTz) {
    int diff = 0;
    int stdTzOffset = standardTz.getOffset(epoch);
    int daylightOffset = daylightTz.getOffset(epoch);

    // Both branches reduce to daylightTz's offset minus standardTz's offset. Example: standard
    // +3600000 and daylight 0 give -(3600000 + 0) = -3600000.
    if (stdTzOffset >= 0) {
      diff = stdTzOffset + (daylightOffset > 0 ? daylightOffset * -1 : Math.abs(daylightOffset));
      diff *= -1;
    }
    else {
      int adjustedDaylightOffset = daylightOffset <= 0 ? (Math.abs(daylightOffset)) * -1 : daylightOffset;
      diff = adjustedDaylightOffset + Math.abs(stdTzOffset);
    }
    return diff;
  }

}

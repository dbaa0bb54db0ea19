/*
 * Turns dates, times, numbers and text into reference-counted text values, and removes entries
 * from reference-counted vectors. Most of the work is in buildDateText: it breaks a date into
 * parts, formats each part as text, and swaps each brace-wrapped token in a pattern for its text.
 * formatTime and formatDate pick that pattern from a time-format constant or a date preset first.
 * Every text value a method creates and does not return is released before the method ends.
 */
package com.valroro.o2.xml.cell;

import com.valroro.o2.xml.ValueBuilder;

import com.valroro.collect.DateTime;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants.DateFormat2;
import com.valroro.o2.xml.FormatConstants.DateOrder;
import com.valroro.o2.xml.FormatConstants.TimeFormat;

// Static helpers for removing items from lists, padded number text, date and time text
// building, and substring and token replacement.
public class CellUtil extends com.valroro.o2.xml.BinaryIo {
    /**
     * Shared, mutable separator and style settings held as static fields, so any change here
     * affects every caller in the process.
     */
    public static char dateSeparator = '/';
    public static char minusSign = '-';
    public static char decimalSeparator = '.';
    public static char groupSeparator = ',';
    public static char listSeparator = ',';
    public static DateOrder dotStyle = DateOrder._dot_invalid;
    public static TextString cachedFirstText = null;
    public static TextString cachedSecondText = null;
    public static TextString cachedThirdText = null;

    /**
     * Out-of-range indexes leave the vector unchanged and return null. For an index in range, the
     * entry is always removed: with capture false the caller receives the entry and now owns it,
     * and with capture true the entry is released here and null is returned.
     */
    public static RefCounted removeAt(ObjectVector v, int i, boolean capture) {
        if (i < sizeOf((ObjectList) v)) {
            RefCounted record = v.get(i);
            v.removeAt(i);
            if (!capture) {
                return record;
            }
            if (record != null) {
                record.release();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty vector; otherwise removes the entry at count minus one,
     * following the same capture rule as removeAt.
     */
    public static RefCounted removeLast(ObjectVector v, boolean capture) {
        if (v != null) {
            int count = countOf((ObjectList) v);
            if (count > 0) {
                return removeAt(v, count - 1, capture);
            }
        }
        return null;
    }

    public static TextString fromChar(char c) {
        return new TextString().setChar(c);
    }

    /**
     * The width goes straight to writeRange; buildDateText passes 0 for the bare tokens and 2 for
     * the doubled ones.
     */
    public static TextString formatPadded(int value, int width) {
        ValueBuilder writer = new ValueBuilder();
        writeRange(writer, value, width);
        return (TextString) writer.takeRecord();
    }

    /**
     * Returns null for a null date; otherwise returns an editable copy of the pattern with every
     * date and time token filled in.
     */
    public static TextString buildDateText(DateTime dt, TextString pattern, boolean use1904, boolean includeDate) {
        EditableString result = null;
        if (dt != null) {
            result = wrapObjectOrNull(pattern, false);
            IntHolder year = new IntHolder();
            IntHolder month = new IntHolder();
            IntHolder day = new IntHolder();
            IntHolder hour = new IntHolder();
            IntHolder minute = new IntHolder();
            IntHolder second = new IntHolder();
            // Fills the six holders from the date, using the 1904 or 1900 day base as the flag
            // selects.
            extractDateParts(dt, year, month, day, hour, minute, second, use1904);
            // The day serial is used only to pick the short and long weekday names.
            int day_serial = toDaySerial(dt, use1904);
            int over_hour = hour.getValue();
            // Total hours include the whole days, except for the zero date 1899-12-31
            if (year.getValue() != 1899 || month.getValue() != 12 || day.getValue() != 31) {
                // The cast drops the fraction, so only whole days count: if toSerialNumber gives
                // 1.75 and the hour is 18, over_hour becomes 18 + 24 = 42, which fills {HHHH}.
                over_hour += (int) toSerialNumber(dt, includeDate) * 24;
            }
            // Midnight through 11 counts as AM, and 12 through 23 as PM.
            boolean am = hour.getValue() < 12;
            TextString _padded = formatPadded(day.getValue(), 0);
            TextString tag = _padded;
            _padded = formatPadded(day.getValue(), 2);
            TextString _daily = _padded;
            TextString day_short = getShortDayName(day_serial);
            TextString day_long = getLongDayName(day_serial);
            _padded = formatPadded(month.getValue(), 0);
            TextString _monthly = _padded;
            _padded = formatPadded(month.getValue(), 2);
            TextString monthly_padded = _padded;
            TextString month_short = monthAbbrev(month.getValue());
            TextString month_long = monthName(month.getValue());
            // Only the last two digits of the year are kept for {yy}, and formatting them at width
            // 2 keeps a leading zero.
            _padded = formatPadded(year.getValue() % 100, 2);
            TextString _yearly = _padded;
            _padded = formatPadded(year.getValue(), 0);
            TextString yearly_padded = _padded;
            _padded = formatPadded(over_hour, 2);
            TextString _padded2 = _padded;
            _padded = formatPadded(hour.getValue(), 2);
            TextString hourly = _padded;
            // Maps the 24-hour value onto 1 to 12: hour 0 becomes 12, hour 13 gives ((13 - 1) %
            // 12) + 1 = 1, and hour 12 stays 12.
            if (hour.getValue() == 0) {
                _padded = formatPadded(12, 0);
            } else {
                _padded = formatPadded(((hour.getValue() - 1) % 12) + 1, 0);
            }
            TextString hour12 = _padded;
            if (hour.getValue() == 0) {
                _padded = formatPadded(12, 2);
            } else {
                _padded = formatPadded(((hour.getValue() - 1) % 12) + 1, 2);
            }
            TextString padded123456 = _padded;
            _padded = formatPadded(minute.getValue(), 2);
            TextString _totals = _padded;
            TextString secs = formatPadded(second.getValue(), 2);
            TextString a_str = null;
            if (am) {
                a_str = coalesceText(new TextString("AM"), new TextString("AM"));
            } else {
                a_str = coalesceText(new TextString("PM"), new TextString("PM"));
            }
            // Every token includes its braces, so "{d}" is never a substring of "{dd}" or "{ddd}".
            // A shorter token therefore cannot consume part of a longer one, whatever order the
            // replacements run in.
            appendPatterned(result, "{d}", tag, false);
            appendPatterned(result, "{dd}", _daily, false);
            appendPatterned(result, "{ddd}", day_short, false);
            appendPatterned(result, "{dddd}", day_long, false);
            appendPatterned(result, "{m}", _monthly, false);
            appendPatterned(result, "{mm}", monthly_padded, false);
            appendPatterned(result, "{mmm}", month_short, false);
            appendPatterned(result, "{mmmm}", month_long, false);
            appendPatterned(result, "{yy}", _yearly, false);
            appendPatterned(result, "{yyyy}", yearly_padded, false);
            appendPatterned(result, "{h}", hour12, false);
            appendPatterned(result, "{hh}", padded123456, false);
            appendPatterned(result, "{HH}", hourly, false);
            appendPatterned(result, "{HHHH}", _padded2, false);
            appendPatterned(result, "{MM}", _totals, false);
            appendPatterned(result, "{ss}", secs, false);
            appendPatterned(result, "{tt}", a_str, false);
            // The parts were only needed for substitution, so each is released here; the result
            // itself is handed to the caller.
            if (tag != null) {
                tag.release();
            }
            if (_daily != null) {
                _daily.release();
            }
            if (day_short != null) {
                day_short.release();
            }
            if (day_long != null) {
                day_long.release();
            }
            if (_monthly != null) {
                _monthly.release();
            }
            if (monthly_padded != null) {
                monthly_padded.release();
            }
            if (month_short != null) {
                month_short.release();
            }
            if (month_long != null) {
                month_long.release();
            }
            if (_yearly != null) {
                _yearly.release();
            }
            if (yearly_padded != null) {
                yearly_padded.release();
            }
            if (_padded2 != null) {
                _padded2.release();
            }
            if (hour12 != null) {
                hour12.release();
            }
            if (padded123456 != null) {
                padded123456.release();
            }
            if (hourly != null) {
                hourly.release();
            }
            if (_totals != null) {
                _totals.release();
            }
            if (secs != null) {
                secs.release();
            }
            if (a_str != null) {
                a_str.release();
            }
        }
        return result;
    }

    /**
     * Always passes false for includeDate, so the whole-day count used for {HHHH} comes from
     * toSerialNumber called with that flag.
     */
    public static TextString formatTime(DateTime dt, TimeFormat fmt, boolean use1904) {
        return buildDateText(dt, timePattern(fmt), use1904, false);
    }

    /**
     * The date preset is turned into a token pattern and formatted like a time, with includeDate
     * also false.
     */
    public static TextString formatDate(DateTime dt, DateFormat2 format, boolean use1904) {
        return buildDateText(dt, formatPreset(format), use1904, false);
    }

    /**
     * Returns null for null text or a start at or past the end. A count that runs past the end is
     * cut short: with length 5, start 3 and count 10, the count becomes 2.
     */
    public static TextString substring(TextString s, int start, int count) {
        TextString out = null;
        if (s != null) {
            int length = lengthOf2(s);
            if (start < length) {
                if (start + count > length) {
                    count = length - start;
                }
                TextString next = s.substringInRange(new TextRange(start, count));
                out = next;
                if (next != null) {
                    // The piece is retained so the caller gets its own reference to release.
                    out = (TextString) next.retain();
                }
            }
        }
        return out;
    }

    /**
     * Works on an editable copy of the input, so the input itself is not edited; if no copy can be
     * made, null comes back.
     */
    public static TextString replaceTokens(TextString input, TextString token, TextString value, boolean removeAndEnd) {
        EditableString sb = wrapObjectOrNull(input, false);
        if (sb != null) {
            appendSeparated(sb, token, value, removeAndEnd);
        }
        return (TextString) sb;
    }

    /**
     * Same as the overload above, but takes plain strings and replaces them through
     * appendSubstituted.
     */
    public static TextString replaceTokens(TextString input, String token, String value, boolean removeAndEnd) {
        EditableString sb = wrapObjectOrNull(input, false);
        if (sb != null) {
            appendSubstituted(sb, token, value, removeAndEnd);
        }
        return (TextString) sb;
    }

    /**
     * The four locale-specific formats take their patterns from the locale getters; every other
     * format maps to a fixed token pattern.
     */
    public static TextString timePattern(TimeFormat fmt) {
        TimeFormat timeFormat = TimeFormat._tft_locale_specific_short;
        RefCounted record = null;
        TextString out = null;
        if (fmt == timeFormat) {
            out = getShortTimeFormat();
        } else if (fmt == TimeFormat._tft_locale_specific_long) {
            out = getLongTimeFormat();
        } else if (fmt == TimeFormat._tft_locale_specific_hm) {
            out = getHourMinutePattern();
        } else if (fmt == TimeFormat._tft_locale_specific_hms) {
            out = getHourMinuteSecondPattern();
        } else {
            // A null format fails all four comparisons above and then throws NullPointerException
            // at this switch. A constant with no case here leaves out null, so null is returned.
            switch (fmt) {
                case _tft_hh_mm_am_pm_:
                    out = new TextString("{hh}:{MM} {tt}");
                    break;
                case _tft_hh_mm_ss_am_pm_:
                    out = new TextString("{hh}:{MM}:{ss} {tt}");
                    break;
                case _tft_hh_mm_:
                    out = new TextString("{HH}:{MM}");
                    break;
                case _tft_hh_mm_ss_:
                    out = new TextString("{HH}:{MM}:{ss}");
                    break;
                case _tft_h_mm_am_pm_:
                    out = new TextString("{h}:{MM} {tt}");
                    break;
                case _tft_h_mm_ss_am_pm_:
                    out = new TextString("{h}:{MM}:{ss} {tt}");
                    break;
                case _tft_h_mm_:
                    out = new TextString("{h}:{MM}");
                    break;
                case _tft_h_mm_ss_:
                    out = new TextString("{h}:{MM}:{ss}");
                    break;
                case _tft_hhhh_mm_:
                    out = new TextString("{HHHH}:{MM}");
                    break;
                case _tft_hhhh_mm_ss_:
                    out = new TextString("{HHHH}:{MM}:{ss}");
                    break;
                case _tft_hh:
                    out = new TextString("{HH}");
                    break;
                case _tft_hhhh:
                    out = new TextString("{HHHH}");
                    break;
            }
        }
        // The pattern is retained before it is returned, so the caller holds a reference of its
        // own.
        if (out != null) {
            record = out.retain();
        }
        return (TextString) record;
    }
}

package com.valroro.o2.format.util;

import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

import com.valroro.o2.xml.FormatConstants;
import com.valroro.collect.CharArrayHolder;
import com.valroro.collect.DateFields;
import com.valroro.collect.DateTime;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;

// Static helpers for dates, times, text and the locale's separators and format patterns.
public class CellUtil extends com.valroro.o2.xml.BinaryIo {
    /**
     * detectDateFormat reads this when it builds its slash-style candidate patterns, so it decides
     * which separator inputs such as "{mm}/{dd}/{yyyy}" must contain.
     */
    public static char dateSeparator = '/';
    public static char dashChar = '-';
    /**
     * parseDouble reads this on each call; when it is anything other than '.', the input is
     * rewritten before conversion.
     */
    public static char decimalSeparator = '.';
    public static char thousandsSeparator = ',';
    public static char listSeparator = ',';
    /**
     * Starts at the enum's invalid value until a caller assigns a real order.
     */
    public static FormatConstants.DateOrder dateOrder = FormatConstants.DateOrder._dot_invalid;
    public static TextString defaultValue = null;
    /**
     * getLongDateFormat returns this field, so it stays null until a caller assigns it.
     */
    public static TextString cachedDate = null;
    /**
     * getShortTimeFormat returns this field.
     */
    public static TextString blankCell = null;
    /**
     * getLongTimeFormat returns this field, which is also the fallback input of detectTimeFormat.
     */
    public static TextString emptyCell = null;
    public static TextString dayMonthYearPattern = null;
    public static TextString dayMonthPattern = null;

    public static boolean isDigitAt(PaddingWriter dst, int pos) {
        // Delegates to the inherited writeInt with the same arguments and returns its result
        // unchanged.
        return writeInt(dst, pos);
    }

    public static byte[] copyBytes(byte[] bytes, int length) {
        return java.util.Arrays.copyOf(bytes, length);
    }

    // Returns the count of items up to and including the last non-null one.
    public static int lastNonNullIndex(ObjectList x) {
        // The loop pre-decrements and then tests index + 1 > 0, so it visits count - 1 down to 0.
        // For [a, null, null] it checks 2 and 1, finds a at 0 and returns 1. An empty or all-null
        // list returns 0.
        int index;
        index = countOf(x);
        while (--index + 1 > 0) {
            if (itemAt2(x, index) != null) {
                return index + 1;
            }
        }
        return 0;
    }

    public static int getDayOfYear(DateTime x, boolean y) {
        IntHolder year = new IntHolder();
        IntHolder month = new IntHolder();
        IntHolder day = new IntHolder();
        IntHolder hour = new IntHolder();
        IntHolder dayOfYear = new IntHolder();
        // extractDateParts fills every holder, but only dayOfYear is read. The seventh holder is a
        // throwaway and the flag y is passed through unchanged.
        extractDateParts(x, year, month, day, hour, dayOfYear, new IntHolder(), y);
        return dayOfYear.getValue();
    }

    public static int indexOfText(TextString haystack, TextString needle) {
        // A null haystack or a blank needle short-circuits to -1 before any search.
        if (haystack == null || isBlank(needle)) {
            return -1;
        }
        // The needle becomes a character set, so the result is where the range found by
        // rangeOfCharSet starts. A start of Integer.MAX_VALUE is the not-found marker and is
        // mapped to -1.
        TextRange r = haystack.rangeOfCharSet(CharArrayHolder.fromText(needle));
        return r.start == Integer.MAX_VALUE ? -1 : r.start;
    }

    // Copies the leading characters of the text up to the clamped end position.
    public static EditableString leftPart(TextString path, int endExclusive) {
        // A null path returns null. Otherwise the end is clamped against the text length before
        // substringTo runs.
        return path != null ? wrapObjectOrNull(path.substringTo(MathUtil.clampNonNegative(endExclusive, lengthOf2(path))), false) : null;
    }

    public static TextString getLongDateFormat() {
        return cachedDate;
    }

    public static TextString getLongDayName(int x) {
        TextString name;
        // Maps x into 1..7 with wraparound: 1 is SUNDAY, 7 is SATURDAY, 8 and 0 both wrap as
        // expected (0 gives SATURDAY). Java's % keeps the sign, so x = -7 gives 0 and x = -8 gives
        // -1; both reach default and return null.
        switch (((x + 7 - 1) % 7) + 1) {
            case (1): {
                TextString s = new TextString("SUNDAY");
                // Each key is passed through ByteArrays.localize with a null second argument
                // before use.
                name = ByteArrays.localize(s, null);
                break;
            }
            case (2): {
                TextString s = new TextString("MONDAY");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (3): {
                TextString s = new TextString("TUESDAY");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (4): {
                TextString s = new TextString("WEDNESDAY");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (5): {
                TextString s = new TextString("THURSDAY");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (6): {
                TextString s = new TextString("FRIDAY");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (7): {
                TextString s = new TextString("SATURDAY");
                name = ByteArrays.localize(s, null);
                break;
            }
            default:
                name = null;
                break;
        }
        // The localized name is wrapped by toOperand. Only the default branch yields null.
        return name != null ? toOperand(name, true, FormatConstants.TriState._invalid_bool) : null;
    }

    public static FormatConstants.DateFormat2 detectDateFormat(TextString x, boolean y) {

        FormatConstants.DateFormat2 foundFormat = FormatConstants.DateFormat2._dft_invalid_;
        // A blank input is replaced by getDefaultValue(); if that is blank too, the invalid format
        // is returned.
        if (isBlank(x)) {
            x = getDefaultValue();
        }
        if (isBlank(x)) {
            return foundFormat;
        }
        // Candidates are tried in a fixed order and the first one accepted by isDefinedBefore
        // wins. Reordering these checks can change the result for inputs that more than one
        // pattern accepts. The locale-specific patterns come first, then the literal-dash and
        // month-name patterns.
        if (isDefinedBefore(x, getDefaultValue(), y)) {
            return FormatConstants.DateFormat2._dft_locale_specific_short;
        }
        if (isDefinedBefore(x, getLongDateFormat(), y)) {
            return FormatConstants.DateFormat2._dft_locale_specific_long;
        }
        if (isDefinedBefore(x, getDayMonthYearPattern(), y)) {
            return FormatConstants.DateFormat2._dft_locale_specific_dmy_;
        }
        if (isDefinedBefore(x, getDayMonthPattern(), y)) {
            return FormatConstants.DateFormat2._dft_locale_specific_dm_;
        }
        // These patterns are fixed text with a literal '-', not dashChar, so they match the same
        // input whatever the locale.
        if (isDefinedBefore(x, new TextString("{yyyy}-{mm}-{dd}"), y)) {
            return FormatConstants.DateFormat2._dft_yyyy_mm_dd_dash_;
        }
        if (isDefinedBefore(x, new TextString("{yyyy}-{dd}-{mm}"), y)) {
            return FormatConstants.DateFormat2._dft_yyyy_dd_mm_dash_;
        }
        if (isDefinedBefore(x, new TextString("{dd} {mmmm} {yyyy}"), y)) {
            return FormatConstants.DateFormat2._dft_dd_mmmm_yyyy_;
        }
        if (isDefinedBefore(x, new TextString("{d} {mmmm} {yyyy}"), y)) {
            return FormatConstants.DateFormat2._dft_d_mmmm_yyyy_;
        }
        if (isDefinedBefore(x, new TextString("{d} {mmmm} {yy}"), y)) {
            return FormatConstants.DateFormat2._dft_d_mmmm_yy_;
        }
        if (isDefinedBefore(x, new TextString("{dd} {mmmm}"), y)) {
            return FormatConstants.DateFormat2._dft_dd_mmmm_;
        }
        if (isDefinedBefore(x, new TextString("{d} {mmmm}"), y)) {
            return FormatConstants.DateFormat2._dft_d_mmmm;
        }
        if (isDefinedBefore(x, new TextString("{d}-{mmm}-{yyyy}"), y)) {
            return FormatConstants.DateFormat2._dft_d_mmm_yyyy_dash_;
        }
        if (isDefinedBefore(x, new TextString("{d}-{mmm}"), y)) {
            return FormatConstants.DateFormat2._dft_d_mmm_dash_;
        }
        if (isDefinedBefore(x, new TextString("{mmmm} {yyyy}"), y)) {
            return FormatConstants.DateFormat2._dft_mmmm_yyyy_;
        }
        if (isDefinedBefore(x, new TextString("{mmmm} {yy}"), y)) {
            return FormatConstants.DateFormat2._dft_mmmm_yy_;
        }
        if (isDefinedBefore(x, new TextString("{mmm}-{yy}"), y)) {
            return FormatConstants.DateFormat2._dft_mmm_yy_dash_;
        }
        if (isDefinedBefore(x, new TextString("{dd}-{mmmm}"), y)) {
            return FormatConstants.DateFormat2._dft_dd_mmmm_dash_;
        }
        if (isDefinedBefore(x, new TextString("{ddd}"), y)) {
            return FormatConstants.DateFormat2._dft_ddd_;
        }
        if (isDefinedBefore(x, new TextString("{dd}"), y)) {
            return FormatConstants.DateFormat2._dft_dd_;
        }
        // From here on, each candidate is assembled at call time with dateSeparator between
        // fields. For example, with '/' the first candidate is "{mm}/{dd}/{yyyy}", and with '.' it
        // is "{mm}.{dd}.{yyyy}".
        EditableString sb = newTextBuilder();
        try {
            writeString(sb, "{mm}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{dd}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{yyyy}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_mm_dd_yyyy_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            // appendEmpty is applied to the builder before the next pattern is written into it.
            appendEmpty(sb);
            writeString(sb, "{mm}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{dd}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{yy}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_mm_dd_yy_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{m}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{d}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{yy}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_m_d_yy_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{m}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{d}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{yyyy}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_m_d_yyyy_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{m}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{d}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_m_d_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{dd}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{mm}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{yyyy}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_dd_mm_yyyy_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{dd}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{mm}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{yy}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_dd_mm_yy_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{dd}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{mmm}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{yy}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_dd_mmm_yy_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{d}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{m}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{yy}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_d_m_yy_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{yyyy}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{mm}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{dd}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_yyyy_mm_dd_;
            }
            if (sb == null) {
                sb = new EditableString();
            }
            appendEmpty(sb);
            writeString(sb, "{d}");
            appendChar(sb, dateSeparator);
            writeString(sb, "{m}");
            if (isDefinedBefore(x, sb, y)) {
                return FormatConstants.DateFormat2._dft_d_m_;
            }
            // Reached only when no candidate matched; returns the invalid format.
            return foundFormat;
        } finally {
            // The finally block releases the builder on every return path, including each early
            // match.
            if (sb != null) {
                sb.release();
            }
        }
    }

    public static short readShort(LittleEndianReader src) {
        return src.readShort();
    }

    public static void releaseList(ObjectVector x) {
        // A null vector is ignored.
        if (x != null) {
            int i, n;
            n = countOf((ObjectList) x);
            Object o;
            for (i = 0; i < n; i++) {
                o = (itemAt2(x, i));
                if (o != null) {
                    // Each non-null item is cast to ObjectVector, so any other item type throws
                    // ClassCastException. Nested vectors are cleared before the outer vector
                    // itself.
                    clearAll((ObjectVector) (o));
                }
            }
            clearAll(x);
        }
    }

    public static void capitalizeWords(EditableString k1) {
        int len = lengthOf2((TextString) (k1));
        if (len > 0) {
            char[] arr = new char[len];
            char c;
            int i;
            boolean first;
            first = true;
            // Any non-letter, such as a space, digit or apostrophe, starts a new word. For
            // example, "hELLO o'neil 2nd" becomes "Hello O'Neil 2Nd". The loop works on chars, so
            // each half of a surrogate pair is handled separately.
            for (i = 0; i < len; i++) {
                c = charAt2((TextString) (k1), i);
                if (Character.isLetter(c)) {
                    if (first) {
                        c = Character.toUpperCase(c);
                        first = false;
                    } else {
                        c = Character.toLowerCase(c);
                    }
                } else {
                    first = true;
                }
                arr[i] = (char) (c);
            }
            // The whole text is replaced in one set call. An empty input is left untouched because
            // of the length check.
            k1.set(TextString.fromChars(arr, len));
        }
    }

    public static boolean isBlank(TextString value) {
        // Only the length is tested, so text made only of spaces does not count as blank.
        return lengthOf2(value) == 0;
    }

    public static boolean isLetterAt(PaddingWriter dst, int pos) {
        // Returns whatever isDigitAt returns for the same position, which in turn comes from
        // writeInt.
        return isDigitAt(dst, pos);
    }

    public static char readChar2(LittleEndianReader src) {
        return src.readChar();
    }

    public static int getDayOfMonth(DateTime x, boolean y) {
        IntHolder year = new IntHolder();
        IntHolder month = new IntHolder();
        IntHolder day = new IntHolder();
        IntHolder hour = new IntHolder();
        IntHolder dayOfYear = new IntHolder();
        IntHolder dayOfMonth = new IntHolder();
        // Uses the same extractDateParts call as getDayOfYear but returns the seventh holder.
        extractDateParts(x, year, month, day, hour, dayOfYear, dayOfMonth, y);
        return (dayOfMonth.getValue());
    }

    public static int lastIndexOfText(TextString o1, TextString o2) {
        if (o1 == null || o2 == null) {
            return -1;
        }
        // Uses rangeOfFirst and maps the Integer.MAX_VALUE not-found start to -1. A null on either
        // side returns -1.
        TextRange r = o1.rangeOfFirst(o2);
        return r.start == Integer.MAX_VALUE ? -1 : r.start;
    }

    public static RefCounted getFirstElement(ObjectList x) {
        return itemAt(x, 0);
    }

    public static TextString getShortTimeFormat() {
        return blankCell;
    }

    public static TextString getShortDayName(int x) {
        TextString name;
        // Uses the same 1..7 wraparound as getLongDayName. Here 1 gives SUN, and x = -7 falls to
        // default and returns null.
        switch (((x + 7 - 1) % 7) + 1) {
            case (1): {
                TextString s = new TextString("SUN");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (2): {
                TextString s = new TextString("MON");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (3): {
                TextString s = new TextString("TUE");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (4): {
                TextString s = new TextString("WED");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (5): {
                TextString s = new TextString("THU");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (6): {
                TextString s = new TextString("FRI");
                name = ByteArrays.localize(s, null);
                break;
            }
            case (7): {
                TextString s = new TextString("SAT");
                name = ByteArrays.localize(s, null);
                break;
            }
            default:
                name = null;
                break;
        }
        return name != null ? toOperand(name, true, FormatConstants.TriState._invalid_bool) : null;
    }

    // Returns the first whitespace-delimited word starting at or after the given position.
    public static TextString nextWord(TextString x, int from) {
        int i, n;
        n = lengthOf2(x);
        // A start at or past the end returns null without scanning.
        if (from < n) {
            for (i = from; i < n; i++) {
                char ch = (charAt(x, i));
                // Whitespace here means U+0009 to U+000D, the ASCII space, and U+2002 to U+2003.
                // No other Unicode spaces count.
                if (!((('\t' <= ch && ch <= '\r') || (ch == ' ') || ('\u2002' <= ch && ch <= '\u2003')))) {
                    break;
                }
            }
            // from now points at the first non-whitespace char, or at n if only whitespace
            // remained.
            from = i;
            for (i = from; i < n; i++) {
                char ch = (charAt(x, i));
                if (('\t' <= ch && ch <= '\r') || (ch == ' ') || ('\u2002' <= ch && ch <= '\u2003')) {
                    break;
                }
            }
            if (i > from) {
                // substring takes a start and a length. For "  ab cd" with from 0, the scans give
                // from = 2 and i = 4, so "ab" is returned. Only whitespace after from returns
                // null.
                return (substring(x, from, i - from));
            }
        }
        return (null);
    }

    public static FormatConstants.TimeFormat detectTimeFormat(TextString x, boolean y) {

        FormatConstants.TimeFormat foundFormat = FormatConstants.TimeFormat._tft_invalid_;
        if (isBlank(x)) {
            // Blank input falls back to the long time format, not the short one.
            x = getLongTimeFormat();
        }
        if (isBlank(x)) {
            return foundFormat;
        }
        // isWholeValue decides each match, and the first accepted candidate wins. Each "{tt}"
        // pattern is tried before its seconds variant, and the {hh} forms come before {h} and
        // {HHHH}, so reordering can change results.
        if (isWholeValue(x, getShortTimeFormat(), y)) {
            return FormatConstants.TimeFormat._tft_locale_specific_short;
        }
        if (isWholeValue(x, getLongTimeFormat(), y)) {
            return FormatConstants.TimeFormat._tft_locale_specific_long;
        }
        if (isWholeValue(x, new TextString("{hh}:{MM} {tt}"), y)) {
            return FormatConstants.TimeFormat._tft_hh_mm_am_pm_;
        }
        if (isWholeValue(x, new TextString("{hh}:{MM}:{ss} {tt}"), y)) {
            return FormatConstants.TimeFormat._tft_hh_mm_ss_am_pm_;
        }
        if (isWholeValue(x, new TextString("{HH}:{MM}"), y)) {
            return FormatConstants.TimeFormat._tft_hh_mm_;
        }
        if (isWholeValue(x, new TextString("{HH}:{MM}:{ss}"), y)) {
            return FormatConstants.TimeFormat._tft_hh_mm_ss_;
        }
        if (isWholeValue(x, new TextString("{h}:{MM} {tt}"), y)) {
            return FormatConstants.TimeFormat._tft_h_mm_am_pm_;
        }
        if (isWholeValue(x, new TextString("{h}:{MM}:{ss} {tt}"), y)) {
            return FormatConstants.TimeFormat._tft_h_mm_ss_am_pm_;
        }
        if (isWholeValue(x, new TextString("{h}:{MM}"), y)) {
            return FormatConstants.TimeFormat._tft_h_mm_;
        }
        if (isWholeValue(x, new TextString("{h}:{MM}:{ss}"), y)) {
            return FormatConstants.TimeFormat._tft_h_mm_ss_;
        }
        if (isWholeValue(x, new TextString("{HHHH}:{MM}"), y)) {
            return FormatConstants.TimeFormat._tft_hhhh_mm_;
        }
        if (isWholeValue(x, new TextString("{HHHH}:{MM}:{ss}"), y)) {
            return FormatConstants.TimeFormat._tft_hhhh_mm_ss_;
        }
        if (isWholeValue(x, new TextString("{HH}"), y)) {
            return FormatConstants.TimeFormat._tft_hh;
        }
        if (isWholeValue(x, new TextString("{HHHH}"), y)) {
            return FormatConstants.TimeFormat._tft_hhhh;
        }
        return foundFormat;
    }

    public static boolean hasWideChars(TextString x) {
        int len = lengthOf2(x);
        for (int i = 0; i < len; i++) {
            // Any char above 0xFF lies outside the Latin-1 range and makes the method return true
            // at once.
            if (charAt2(x, i) > (0xFF)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSeparatorAt(PaddingWriter dst, int pos) {
        // Delegates to the inherited writeInt2 and returns its result unchanged.
        return writeInt2(dst, pos);
    }

    // Parses a number written with the locale's decimal separator.
    public static double parseDouble(TextString o1) {
        // A null input returns 0.0.
        if (o1 != null) {
            EditableString k1 = wrapObjectOrNull(o1, false);
            TextString to, from;
            char newSepChar;
            newSepChar = decimalSeparator;
            if ('.' != newSepChar) {
                to = fromChar('.');
                from = fromChar(newSepChar);
                // appendSeparated receives the locale separator as from and '.' as to. The
                // temporary single-char texts are released right after the call.
                appendSeparated(k1, from, to, true);
                if (to != null) {
                    to.release();
                }
                if (from != null) {
                    from.release();
                }
            }
            // The working copy is released after conversion, and the result is kept in a local so
            // it can be returned afterwards.
            double result = (k1.toDouble());
            if (k1 != null) {
                k1.release();
            }
            return result;
        }
        return 0.0d;
    }

    public static int getWeekOfYear(DateTime x, boolean y) {
        // Only year, month and day are read from the fields getFields returns.
        DateFields t = createBuilder(y).getFields(7, x);
        int year = t.getYear();
        int month = t.getMonth();
        int day = t.getDay();
        int dayOfYear = 0;
        // Years up to 1899 skip the calculation and return 0.
        if (year > 1899) {
            month--;
            // Adds the lengths of every month before the given one, turning day into a day of the
            // year. For 10 March in a non-leap year this is 10 + 28 + 31 = 69.
            while (month > 0) {
                day += daysInMonth(month, year);
                month--;
            }
            DateTime firstDay = makeDate(year, 1, 1, 0, 0, 0, false);
            // The value toDaySerial gives for 1 January of that year decides the offset applied
            // below.
            dayOfYear = toDaySerial(firstDay, y);
            if (firstDay != null) {
                firstDay.release();
            }
            // If that value is 1, day becomes 68 in the example, giving week 68 / 7 + 1 = 10. If
            // it is 3, day becomes 69 - 2 + 3 = 70, giving week 11.
            if (dayOfYear == 1) {
                day -= 1;
            } else {
                day = (day - 2) + dayOfYear;
            }
            dayOfYear = (day / 7) + 1;
        }
        return dayOfYear;
    }

    public static int indexOfFromSecond(TextString o1, TextString o2) {
        if (o1 == null || o2 == null) {
            return -1;
        }
        // The search starts at offset 1, so a match at offset 0 is not reported. Not found maps to
        // -1.
        TextRange r = o1.rangeOfFromStart(o2, 1);
        return r.start == Integer.MAX_VALUE ? -1 : r.start;
    }

    public static int readInt(LittleEndianReader src) {
        return src.readInt();
    }

    public static RefCounted getLastElement(ObjectList x) {
        // An empty list returns null; otherwise the item at sizeOf - 1 is returned.
        return isEmpty(x) ? null :
                itemAt2(x, (sizeOf(x) - 1));
    }

    public static TextString getLongTimeFormat() {
        // Also used by detectTimeFormat, both as the fallback for blank input and as the second
        // candidate.
        return emptyCell;
    }
}

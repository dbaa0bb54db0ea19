package com.valroro.o2.xml.util;

public class CellUtil extends com.valroro.collect.RefCounted {
    public static char dateSeparator = 47;
    public static char dashChar = 45;
    public static char decimalSeparator = 46;
    public static char commaChar = 44;
    public static FormatConstants.DateOrder dateOrder = FormatConstants.DateOrder._dot_invalid;
    public static com.valroro.collect.TextString cachedDatePattern = null;
    public static com.valroro.collect.TextString cachedDate = null;
    public static com.valroro.collect.TextString dayMonthYearPattern = null;
    public static com.valroro.collect.TextString cachedBufferB = null;
    public static com.valroro.collect.TextString cachedBufferC = null;
    public static com.valroro.collect.TextString fourthCache = null;
    public static CachedFormat cachedStorage = null;
    public static com.valroro.collect.TextString cachedBufferD = null;
    static com.valroro.collect.TextAttributes cachedDateFormatter = null;
    static com.valroro.collect.TextAttributes cachedTimeFormatter = null;
    public static com.valroro.collect.TextString EMPTY_TEXT = null;
    public static com.valroro.collect.TextString ZERO_TEXT = null;
    public static com.valroro.collect.TextString ONE_TEXT = null;

    public static com.valroro.collect.TextString constantText(int index) {
        com.valroro.collect.TextString constantStr = null;
        switch (index) {
            case 0:
                if (CellUtil.EMPTY_TEXT == null) {
                    CellUtil.EMPTY_TEXT = new com.valroro.collect.TextString("");
                    CellUtil.EMPTY_TEXT.retain(); }
                constantStr = CellUtil.EMPTY_TEXT;
                break;
            case 1:
                if (CellUtil.ZERO_TEXT == null) {
                    CellUtil.ZERO_TEXT = new com.valroro.collect.TextString("0");
                    CellUtil.ZERO_TEXT.retain(); }
                constantStr = CellUtil.ZERO_TEXT;
                break;
            case 2:
                if (CellUtil.ONE_TEXT == null) {
                    CellUtil.ONE_TEXT = new com.valroro.collect.TextString("1");
                    CellUtil.ONE_TEXT.retain(); }
                constantStr = CellUtil.ONE_TEXT;
                break;
        }
        return constantStr;
    }

    public static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public static byte[] toBytesWithOptions(com.valroro.collect.TextString text, boolean asUnsigned) {
        int len = (textLength(text) + (asUnsigned ? 1 : 0)) * 2;
        byte[] result = new byte[len];
        copyToBytes(text, result, len, asUnsigned);
        return result;
    }

    public static double sinValue(double value) {
        return com.valroro.collect.MathUtil.sin(value);
    }

    public static int toDaySerial(com.valroro.collect.DateTime dt, boolean is1904) {
        com.valroro.collect.CalendarConverter cal = createBuilder(is1904);
        int serialDay = cal.toDateFields(131, dt).daySerial();
        return serialDay;
    }

    public static int cursorPosition(LittleEndianReader reader) {
        return reader.readUInt();
    }

    public static com.valroro.collect.TextString getDayMonthYearPattern() {
        if (dayMonthYearPattern == null) {
            com.valroro.collect.TextString datePattern = getDefaultValue();
            com.valroro.collect.TextString dayMonthPattern = getDayMonthPattern();
            int codepoint = (indexOfChar(datePattern, '.') == -1) ? 45 : 46;
            com.valroro.collect.EditableString sb = newTextBuilder();
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendIfPresent(sb, dayMonthPattern);
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendChar(sb, (char)codepoint);
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendIfPresent(sb, new com.valroro.collect.TextString("{yy}"));
            dayMonthYearPattern = sb;
        }
        return dayMonthYearPattern;
    }

    public static com.valroro.collect.TextString normalizeText(com.valroro.collect.TextString text) {
        com.valroro.collect.EditableString sb = wrapObjectOrNull(text, true);
        trimWhitespace(sb);
        return sb;
    }

    public static com.valroro.collect.TextString selectSecond(com.valroro.collect.TextString value, com.valroro.collect.TextString fallback) {
        return fallback;
    }

    public static char cursorChar(LittleEndianReader reader) {
        return reader.readChar();
    }

    public static double cosValue(double value) {
        return com.valroro.collect.MathUtil.cos(value);
    }

    public static com.valroro.collect.DateTime copyDate(com.valroro.collect.DateTime dt, boolean useUtc) {
        return dateDifference(dt, (com.valroro.collect.DateTime)null, useUtc);
    }

    public static com.valroro.collect.TextString getDayMonthPattern() {
        if (cachedBufferB == null) {
            com.valroro.collect.EditableString sb = newTextBuilder();
            com.valroro.collect.TextString datePattern = getDefaultValue();
            int dayIndex = indexOfTextFrom(datePattern, "{d");
            if (dayIndex == -1) {
                if(sb == null)sb = new com.valroro.collect.EditableString();
                appendIfPresent(sb, new com.valroro.collect.TextString("{d}")); } else {
                com.valroro.collect.TextString dayPart = substring(datePattern, dayIndex, indexOfCharFrom(datePattern, '}', dayIndex) - dayIndex + 1);
                if(sb == null)sb = new com.valroro.collect.EditableString();
                appendIfPresent(sb, dayPart);
                if (dayPart != null) dayPart.release(); }
            int separator = (indexOfChar(datePattern, '.') == -1) ? 45 : 46;
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendChar(sb, (char)separator);
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendIfPresent(sb, new com.valroro.collect.TextString("{mmm}"));
            cachedBufferB = sb;
        }
        return cachedBufferB;
    }

    public static com.valroro.collect.TextString stripQuotes(com.valroro.collect.TextString str) {
        int length = textLength(str);
        if (length >= 2 && textCharAt(str, 0) == 34 && textCharAt(str, length - 1) == 34) {
            com.valroro.collect.EditableString sb2;
            com.valroro.collect.TextString duplicate = sb2 = wrapObjectOrNull(str, false);
            unquote(sb2);
            if (str != null) str.release();
            str = duplicate;
        }
        return str;
    }

    public static double tanValue(double value) {
        return com.valroro.collect.MathUtil.tan(value);
    }

    public static double toSerialNumber(com.valroro.collect.DateTime dt, boolean is1904) {
        double result = 0.0;
        if (dt != null) {
            com.valroro.collect.IntHolder year = new com.valroro.collect.IntHolder(0);
            com.valroro.collect.IntHolder month = new com.valroro.collect.IntHolder(0);
            com.valroro.collect.IntHolder day = new com.valroro.collect.IntHolder(0);
            com.valroro.collect.IntHolder hour = new com.valroro.collect.IntHolder(0);
            com.valroro.collect.IntHolder minute = new com.valroro.collect.IntHolder(0);
            com.valroro.collect.IntHolder second = new com.valroro.collect.IntHolder(0);
            extractDateParts(dt, year, month, day, hour, minute, second, true);
            int refYear;
            int refMonth;
            int refDay;
            if (year.getValue() == 1899 && month.getValue() == 12 && day.getValue() == 31) {
                // time-only value: fraction of a day
                result = ((double)(hour.getValue() * 3600) + minute.getValue() * 60 + second.getValue()) / 86400.0;
            } else {
                if (!is1904) {
                    refYear = 1899;
                    refMonth = 12;
                    refDay = 31; } else {
                    refYear = 1904;
                    refMonth = 1;
                    refDay = 1; }
                com.valroro.collect.DateTime refDate = makeDate(refYear, refMonth, refDay, 0, 0, 0, false);
                double diffDays = dt.secondsSince(refDate) / 86400.0;
                // the 1900 date system counts a nonexistent 29 February 1900
                if (diffDays >= 60.0 && !is1904) {
                    diffDays += 1.0; }
                result = diffDays;
                if (refDate != null) {
                    refDate.release(); }
            }
            
        }
        return result;
    }

    public static int parseHex(com.valroro.collect.TextString hex) {
        int value = 0;
        int len = textLength(hex);
        int idx = 0;
        while (idx < len) {
            int ch = textCharAt(hex, idx);
            if (ch >= 97 && ch <= 102) {
                value = value * 16 + (ch - 97 + 10); } else if (ch >= 65 && ch <= 70) {
                value = value * 16 + (ch - 65 + 10); } else if (ch >= 48 && ch <= 57) {
                value = value * 16 + (ch - 48); } else {
                return value; }
            idx++;
        }
        return value;
    }

    public static int cursorInt(LittleEndianReader reader) {
        return reader.readUInt();
    }

    public static com.valroro.collect.TextString getHourMinutePattern() {
        if (cachedBufferC == null) {
            com.valroro.collect.EditableString sb = newTextBuilder();
            com.valroro.collect.TextString timePattern = getLongTimeFormat();
            int hIndex = indexOfTextFrom(timePattern, "{h");
            if (hIndex == -1) {
                if(sb == null)sb = new com.valroro.collect.EditableString();
                appendIfPresent(sb, new com.valroro.collect.TextString("{h}")); } else {
                com.valroro.collect.TextString hourPart = substring(timePattern, hIndex, indexOfCharFrom(timePattern, '}', hIndex) - hIndex + 1);
                if(sb == null)sb = new com.valroro.collect.EditableString();
                appendIfPresent(sb, hourPart);
                if (hourPart != null) hourPart.release(); }
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendChar(sb, ':');
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendIfPresent(sb, new com.valroro.collect.TextString("{MM}"));
            cachedBufferC = sb;
        }
        return cachedBufferC;
    }

    public static double asinValue(double value) {
        return com.valroro.collect.MathUtil.asin(value);
    }

    public static com.valroro.collect.TextString getHourMinuteSecondPattern() {
        if (fourthCache == null) {
            com.valroro.collect.TextString hmPattern = getHourMinutePattern();
            com.valroro.collect.EditableString sb = newTextBuilder();
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendIfPresent(sb, hmPattern);
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendChar(sb, ':');
            if(sb == null)sb = new com.valroro.collect.EditableString();
            appendIfPresent(sb, new com.valroro.collect.TextString("{ss}"));
            fourthCache = sb;
        }
        return fourthCache;
    }

    public static boolean isDatePattern(com.valroro.collect.TextString pattern) {
        return lastIndexOfText(pattern, new com.valroro.collect.TextString("{d")) != -1 || lastIndexOfText(pattern, new com.valroro.collect.TextString("{m")) != -1 || lastIndexOfText(pattern, new com.valroro.collect.TextString("{y")) != -1;
    }

    public static boolean hasCursorData(LittleEndianReader reader) {
        return reader.readByte() != 0;
    }

    public static double acosValue(double value) {
        return com.valroro.collect.MathUtil.acos(value);
    }

    public static float cursorFloat(LittleEndianReader reader) {
        return reader.readFloat();
    }

    public static boolean isTimePattern(com.valroro.collect.TextString pattern) {
        return indexOfFromSecond(pattern, new com.valroro.collect.TextString("{h")) != -1 || lastIndexOfText(pattern, new com.valroro.collect.TextString("{M")) != -1 || lastIndexOfText(pattern, new com.valroro.collect.TextString("{s")) != -1;
    }

    public static double atanValue(double value) {
        return com.valroro.collect.MathUtil.atan(value);
    }

    public static double cursorDouble(LittleEndianReader reader) {
        return reader.readDouble();
    }

    public static FormatConstants.DateOrder getDateOrder(com.valroro.collect.TextString pattern) {
        FormatConstants.DateOrder order;
        if (pattern == null) {
            if (dateOrder == FormatConstants.DateOrder._dot_invalid) {
                com.valroro.collect.TextString defPattern = getDefaultValue();
                if (defPattern != null) {
                    dateOrder = getDateOrder(defPattern); }
            }
            order = dateOrder; } else {
            int yIndex = lastIndexOfText(pattern, new com.valroro.collect.TextString("{y"));
            int mIndex = lastIndexOfText(pattern, new com.valroro.collect.TextString("{m"));
            int dIndex = lastIndexOfText(pattern, new com.valroro.collect.TextString("{d"));
            if (yIndex != -1) {
                if (mIndex != -1) {
                    if (dIndex != -1) {
                        if (yIndex < mIndex) {
                            if (yIndex < dIndex) {
                                if (mIndex < dIndex) {
                                    order = FormatConstants.DateOrder._dot_ymd; } else {
                                    order = FormatConstants.DateOrder._dot_ydm; }
                            } else {
                                order = FormatConstants.DateOrder._dot_dym; }
                        } else if (yIndex < dIndex) {
                            order = FormatConstants.DateOrder._dot_myd; } else if (mIndex < dIndex) {
                            order = FormatConstants.DateOrder._dot_mdy; } else {
                            order = FormatConstants.DateOrder._dot_dmy; }
                    } else if (yIndex < mIndex) {
                        order = FormatConstants.DateOrder._dot_ym; } else {
                        order = FormatConstants.DateOrder._dot_my; }
                } else if (dIndex != -1) {
                    if (yIndex < dIndex) {
                        order = FormatConstants.DateOrder._dot_yd; } else {
                        order = FormatConstants.DateOrder._dot_dy; }
                } else {
                    order = FormatConstants.DateOrder._dot_y; }
            } else if (mIndex != -1) {
                if (dIndex != -1) {
                    if (dIndex < mIndex) {
                        order = FormatConstants.DateOrder._dot_dm; } else {
                        order = FormatConstants.DateOrder._dot_md; }
                } else {
                    order = FormatConstants.DateOrder._dot_m; }
            } else if (dIndex != -1) {
                order = FormatConstants.DateOrder._dot_d; } else {
                order = FormatConstants.DateOrder._dot_invalid; }
            
        }
        return order;
    }

    public static double sinhValue(double value) {
        return com.valroro.collect.MathUtil.sinh(value);
    }

    public static long cursorLong(LittleEndianReader reader) {
        return reader.readLong();
    }

    public static byte[] toBytes(com.valroro.collect.TextString text) {
        return toBytesWithOptions(text, true);
    }

    public static double coshValue(double value) {
        return com.valroro.collect.MathUtil.cosh(value);
    }

    public static int cursorIntB(LittleEndianReader reader) {
        return reader.readUInt();
    }

    public static char[] toCharArray(com.valroro.collect.TextString source) {
        int length = textLength(source);
        char[] chars = new char[length + 1];
        if (source != null) {
            source.copyToChars(chars); }
        chars[length] = '\u0000';
        return chars;
    }

    public static double tanhValue(double value) {
        return com.valroro.collect.MathUtil.tanh(value);
    }

    public static int parseFullMonthName(com.valroro.collect.TextString name) {
        if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("JANUARY"), null))) {
            return 1; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("FEBRUARY"), null))) {
            return 2; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("MARCH"), null))) {
            return 3; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("APRIL"), null))) {
            return 4; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("MAY_"), null))) {
            return 5; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("JUNE"), null))) {
            return 6; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("JULY"), null))) {
            return 7; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("AUGUST"), null))) {
            return 8; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("SEPTEMBER"), null))) {
            return 9; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("OCTOBER"), null))) {
            return 10; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("NOVEMBER"), null))) {
            return 11; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("DECEMBER"), null))) {
            return 12; } else {
            return 0; }
    }

    public static double asinhValue(double value) {
        return com.valroro.collect.MathUtil.log(value + com.valroro.collect.MathUtil.sqrt(value * value + 1.0));
    }

    public static int parseShortMonthName(com.valroro.collect.TextString name) {
        if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("JAN"), null))) {
            return 1; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("FEB"), null))) {
            return 2; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("MAR"), null))) {
            return 3; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("APR"), null))) {
            return 4; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("MAY"), null))) {
            return 5; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("JUN"), null))) {
            return 6; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("JUL"), null))) {
            return 7; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("AUG"), null))) {
            return 8; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("SEP"), null))) {
            return 9; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("OCT"), null))) {
            return 10; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("NOV"), null))) {
            return 11; } else if (equalsValue(name, ByteArrays.lookup(new com.valroro.collect.TextString("DEC"), null))) {
            return 12; } else {
            return 0; }
    }

    public static com.valroro.collect.TextString getScratchBuffer() {
        if (cachedBufferD == null) {
            cachedBufferD = new com.valroro.collect.TextString(); }
        cachedBufferD.retain();
        return cachedBufferD;
    }

    public static double acoshValue(double value) {
        return com.valroro.collect.MathUtil.log(value + com.valroro.collect.MathUtil.sqrt(value * value - 1.0));
    }

    public static int parseFullDayName(com.valroro.collect.TextString dayName) {
        if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("SUNDAY"), null))) {
            return 1; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("MONDAY"), null))) {
            return 2; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("TUESDAY"), null))) {
            return 3; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("WEDNESDAY"), null))) {
            return 4; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("THURSDAY"), null))) {
            return 5; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("FRIDAY"), null))) {
            return 6; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("SATURDAY"), null))) {
            return 7; } else {
            return 0; }
    }

    public static com.valroro.collect.EditableString newTextBuilder() {
        return new com.valroro.collect.EditableString();
    }

    public static double atanhValue(double value) {
        return com.valroro.collect.MathUtil.log((value + 1.0) / (1.0 - value)) / 2.0;
    }

    public static int parseShortDayName(com.valroro.collect.TextString dayName) {
        if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("SUN"), null))) {
            return 1; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("MON"), null))) {
            return 2; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("TUE"), null))) {
            return 3; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("WED"), null))) {
            return 4; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("THU"), null))) {
            return 5; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("FRI"), null))) {
            return 6; } else if (equalsValue(dayName, ByteArrays.lookup(new com.valroro.collect.TextString("SAT"), null))) {
            return 7; } else {
            return 0; }
    }

    public static com.valroro.collect.DateTime currentDate() {
        return com.valroro.collect.DateTime.now();
    }

    // Rational approximation of the complementary error function.
    public static double complementaryErf(double x) {
        double absX = com.valroro.collect.MathUtil.abs(x);
        double t = 1.0 / (1.0 + 0.5 * absX);
        double erfc = t * com.valroro.collect.MathUtil.exp(-absX * absX - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418 + t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398 + t * (1.48851587 + t * (-0.82215223 + t * 0.17087277)))))))));
        return (x >= 0.0) ? erfc : (2.0 - erfc);
    }

    public static int byteLengthOf(com.valroro.collect.TextString text) {
        if (text != null) {
            return 5 + lengthOf(text) * 2; }
        return 1;
    }

    public static void noop() {
    }

    public static com.valroro.collect.TextString splitAtDelimiter(com.valroro.collect.TextString value) {
        RecordRef prefixRef = new RecordRef();
        RecordRef suffixRef = new RecordRef();
        if (splitAtDot(value, prefixRef, suffixRef)) {
            com.valroro.collect.TextString suffix = (com.valroro.collect.TextString) suffixRef.takeRecord();
            prefixRef.clear();
            prefixRef.release();
            return suffix;
        }
        return null;
    }

    public static void clearCachedFormats() {
        if (cachedDateFormatter != null) {
            cachedDateFormatter.release();
            cachedDateFormatter = null; }
        
        if (cachedTimeFormatter != null) {
            cachedTimeFormatter.release();
            cachedTimeFormatter = null; }
    }

    public static com.valroro.collect.ObjectVector getSettings() {
        return com.valroro.collect.ObjectVector.createCleared();
    }

    public static com.valroro.collect.TextString splitAtSeparator(com.valroro.collect.TextString value) {
        RecordRef prefixRef = new RecordRef();
        RecordRef suffixRef = new RecordRef();
        if (splitAtDot(value, prefixRef, suffixRef)) {
            com.valroro.collect.TextString prefix = prefixRef.detachText();
            suffixRef.clear();
            suffixRef.release();
            return prefix;
        }
        return null;
    }

    public static int getFirstWeekday() {
        com.valroro.collect.CalendarConverter cal = createBuilder(true);
        com.valroro.collect.DateTime now = com.valroro.collect.DateTime.now();
        com.valroro.collect.DateFields fields = cal.toDateFields(1, now);
        if (now != null) {
            now.release(); }
        return fields.firstWeekday();
    }

    public static int getWeekendStart() {
        com.valroro.collect.CalendarConverter cal = createBuilder(true);
        com.valroro.collect.DateTime now = com.valroro.collect.DateTime.now();
        com.valroro.collect.DateFields fields = cal.toDateFields(2, now);
        if (now != null) {
            now.release(); }
        return fields.weekendStart();
    }

    public static void clearCachedStorage() {
        if (cachedStorage != null && cachedStorage != null) {
            cachedStorage.release();
            cachedStorage = null; }
    }
}

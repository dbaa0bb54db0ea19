package com.valroro.o2.xml;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.CalendarConverter;
import com.valroro.collect.DateFields;
import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.NumberValue;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextAttributes;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.collect.TimeZoneOffset;

// Static helpers for text, number, date and byte handling.
public class BinaryIo extends RefCounted
{
    public static char dateSeparator = '/';
    public static char dashChar = '-';
    public static char decimalSeparator = '.';
    public static char commaChar = ',';
    public static char listSeparator = ',';
    public static FormatConstants.DateOrder dateOrder = FormatConstants.DateOrder._dot_invalid;
    public static TextString cachedDatePattern, cachedDate, blankCell;
    public static TextString emptyCell, dayMonthYearPattern, cachedBufferB, cachedBufferC, fourthCache;
    public static FormatConstants.LocaleId currencyLocale = FormatConstants.LocaleId.currency_english_us;
    public static CachedFormat cachedStorage;
    public static TextString cachedBufferD;
    static TextAttributes cachedDateFormatter, cachedTimeFormatter;
    public static TextString EMPTY_TEXT, ZERO_TEXT, ONE_TEXT;
    /**
     * Null text gives null unless emptyIfNull is set. Null or empty text with emptyIfNull falls
     * through to the scratch buffer. Only Tristate._true makes a new copy; any other value hands
     * back the same instance with one more retain.
     */
    public static TextString copyText(TextString text, boolean emptyIfNull, FormatConstants.Tristate copy)
    {
        if (text == null)
        {
            if (!emptyIfNull)
                return null;
        } else if (!isEmpty(text))
        {
            if (copy == FormatConstants.Tristate._true)
                return new TextString().initWithText(text);
            return (TextString) text.retain();
        }
        return getScratchBuffer();
    }
    public static void appendDecimal(EditableString target, double value, int decimals, boolean localized)
    {
        double rounded = roundDigits(value, decimals);
        String format;
        // The value is already rounded by roundDigits, so the format string only pads or trims
        // digits. The counts 0 to 2 use fixed strings, and larger counts build the string at run
        // time.
        if (decimals == 0)
        {
            format = "%.0f";
        } else if (decimals == 1)
        {
            format = "%.1f";
        } else if (decimals == 2)
        {
            format = "%.2f";
        } else
        {
            // builds "%.<decimals>f"
            TextBuffer buffer = new TextBuffer();
            appendInt(buffer, decimals, 0);
            // The '.' must be prepended before the '%' so that decimals 4 yields "%.4f".
            prependChar(buffer, '.');
            prependChar(buffer, '%');
            appendChar(buffer, 'f');
            appendFormatted(target, buffer.toJavaString(), rounded, localized);
            buffer.clear();
            buffer.release();
            return;
        }
        appendFormatted(target, format, rounded, localized);
    }
    public static boolean writeBytes(ByteSink sink, byte[] data, int offset, int count)
    {
        boolean ok = true;
        int remaining = count;
        // spins until the sink has room for every byte
        while (remaining > 0 && ok)
        {
            if (sink.hasSpaceAvailable())
            {
                // A refused byte counts as 0 written, which leaves offset and remaining unchanged,
                // so the next pass retries the same byte.
                int written = sink.writeByte(data[offset]) ? 1 : 0;
                if (written != -1)
                {
                    offset += written;
                    remaining -= written;
                    continue;
                }
                ok = false;
            }
        }
        return ok;
    }
    /**
     * Finds distinct values by a linear scan, so the cost grows with count squared. The values
     * array must hold at least count entries.
     */
    public static double mode(double[] values, int count)
    {
        double[] distinct = new double[count];
        int[] frequencies = new int[count];
        int distinctCount = 0;
        for (int idx = 0; idx < count; idx = idx + 1) {
            double value = values[idx];
            boolean found = false;
            for (int j = 0; j < distinctCount; j = j + 1) {
                if (distinct[j] == value) {
                    frequencies[j]++;
                    found = true;
                    break;
                }
            }
            if (!found) {
                distinct[distinctCount] = value;
                frequencies[distinctCount] = 1;
                distinctCount++;
            }
        }
        double bestMode = 0.0;
        int highestFrequency = 0;
        for (int j = 0; j < distinctCount; j = j + 1) {
            // The strict comparison keeps the value seen first on ties: {2, 3, 3, 2} gives 2. A
            // count of 0 gives 0.0.
            if (frequencies[j] > highestFrequency) {
                highestFrequency = frequencies[j];
                bestMode = distinct[j];
            }
        }
        return bestMode;
    }
    public static boolean needsEscape(TextString text, boolean allowNonAscii)
    {
        int len = lengthOf(text);
        for (int i = 0; i < len; i = i + 1) {
            char ch = charAt2(text, i);
            if (ch >= '\u0080' && !allowNonAscii || ch == '&' || ch == '<' || ch == '>' || ch == '"')
                return true;
        }
        return false;
    }
    // rounds away from zero to the next even integer
    public static double roundToEven(double value)
    {
        double result = MathUtil.ceil(value);
        if (value >= 0.0)
        {
            if ((int) result % 2 != 0)
                result += 1.0;
        } else
        {
            // Ceil moves a negative value toward zero, so step one down to move away from it
            // instead. Exact integers are kept: -2.0 stays -2, while -2.3 goes to -3 and then to
            // -4.
            if (result > value)
                result -= 1.0;
            if ((int) result % 2 != 0)
                result -= 1.0;
        }
        return result;
    }
    // rounds away from zero to the next odd integer
    public static double roundToOdd(double value)
    {
        double result = MathUtil.ceil(value);
        if (value >= 0.0)
        {
            if ((int) result % 2 == 0)
                result += 1.0;
        } else
        {
            if (result > value)
                result -= 1.0;
            if ((int) result % 2 == 0)
                result -= 1.0;
        }
        return result;
    }
    public static byte readByte(ByteSource source)
    {
        return source.readByte();
    }
    public static char getListSeparator()
    {
        return listSeparator;
    }
    public static char symbolAt(TextString text, int index)
    {
        return ((int)(index)) < lengthOf(text) ? text.charAt(index) : 0;
    }
    /**
     * The payment from presentValueAnnuity goes to presentValue with period - 1, and the result is
     * scaled by rate. With payments at the start of each period, the result is divided by one more
     * growth step.
     */
    public static double interestFactor(double rate, double period, double periodCount, double pv, double fv, boolean paymentAtStart)
    {
        double firstTerm = BinaryIo.presentValue(rate, period - 1.0, BinaryIo.presentValueAnnuity(rate, periodCount, pv, fv, paymentAtStart),
            pv, paymentAtStart) * rate;
        if (paymentAtStart)
            return firstTerm / (rate + 1.0);

        return firstTerm;
    }
    public static double presentValueAnnuity(double rate, double numPeriods, double pv, double fv, boolean paymentAtStart)
    {
        double v;
        // At a zero rate both denominators below would be 0, so the linear form is used instead.
        if (!isZero(rate))
        {
            double growth = rate + 1.0;
            // With rate 0.1, one period, pv 100 and fv 0: 100 * 0.1 / (1 - 1/1.1) = 110, giving
            // -110.
            v = -(pv * rate / (1.0 - MathUtil.pow(growth, - numPeriods)))
                + -(rate * fv / (MathUtil.pow(growth, numPeriods) - 1.0));
            if (paymentAtStart)
                v /= growth;
        } else
        {
            // With pv 1000, fv 0 and 10 periods this gives -100.
            v = (- pv - fv) / numPeriods;
        }
        return v;
    }
    public static double ratePerPeriod(double periodCount, double payment, double pv, double fv, boolean paymentAtStart, double guess)
    {
        // A zero guess would start the search on the zero bound of findRoot, so 0.1 is used
        // instead. Matches are checked to 10 decimal digits.
        double start = guess == 0.0 ? 0.1 : guess;
        PaymentFunction closure = new PaymentFunction();
        closure.periodCount = periodCount;
        closure.presentValue = pv;
        closure.futureValue = fv;
        closure.paymentAtStart = paymentAtStart;
        double result = BinaryIo.findRoot(payment, closure, start, 0.1, 10);
        closure.release();
        return result;
    }
    public static double normalDistribution(double paramX, double mean, double stddev, boolean includeCumulative)
    {
        double result;
        if (includeCumulative)
        {
            double x = (paramX - mean) / (stddev * MathUtil.sqrt(2.0));
            result = BinaryIo.normalCdf(- x) * 0.5;
            // The cumulative result is capped at 1.0.
            if (result > 1.0)
            result = 1.0;
        } else
        {
            // 6.28318530717958 is 2π. At paramX equal to mean with stddev 1, the density is about
            // 0.3989.
            double a = 1.0 / (MathUtil.sqrt(6.28318530717958) * stddev);
            double z = MathUtil.pow(paramX - mean, 2.0) / (2.0 * stddev * stddev);
            result = a * MathUtil.exp(- z);
        }
        return result;
    }
    public static double roundDigits(double digits, int d)
    {
        // When d > 0 the integer part is split off first, so that scaling only the fraction by
        // 10^d keeps precision for large values. For example, 2.345 with d 2 becomes 2 plus 34.5 /
        // 100 before rounding. Precision is capped at 20 digits. A d of zero or less rounds the
        // whole value to an integer.
        double factor = (d > 0) ? MathUtil.pow(10.0, MathUtil.min(d, 20)) : 1.0;
        double paramA = (d > 0) ?
            ((digits > 0.0) ? MathUtil.floor(digits) : MathUtil.ceil(digits)) : 0.0;
        double result = MathUtil.round(BinaryIo.roundToDigits((digits - paramA) * factor, 1));
        if (d > 0) result = paramA + result / factor;
        // This turns a negative zero result into 0.0.
        return (result == - 0.0) ? 0.0 : result;
    }
    public static double findRoot(double targetValue, DoubleTransform closure, double initialGuess, double step, int precision)
    {
        // The search starts bracketed between 0 and the guess, whichever side of zero the guess
        // lies on.
        DoubleHolder lowerBound = new DoubleHolder((initialGuess > 0.0) ? 0.0 : initialGuess);
        DoubleHolder upperBound = new DoubleHolder((initialGuess < 0.0) ? 0.0 : initialGuess);
        DoubleHolder currentStep = new DoubleHolder(step);
        DoubleHolder currentX = new DoubleHolder(initialGuess);

        double value = closure.scale(currentX.getValue());
        if ((BinaryIo.compareDecimal(targetValue, value, precision) != 0) &&
            adjustSplitBounds(value, targetValue, currentX, lowerBound, upperBound, currentStep)) {
            double next = closure.scale(currentX.getValue());
            if (BinaryIo.compareDecimal(targetValue, next, precision) != 0) {
                // This is true only when both tries fall on the same side of the target and the
                // first was nearer. In that case value keeps the first result, which matches the
                // reset x.
                boolean firstWasCloser = ((value < targetValue) && (next < targetValue) &&
                    ((targetValue - value) < (targetValue - next))) ||
                    ((value > targetValue) && (next > targetValue) &&
                        ((value - targetValue) < (next - targetValue)));

                if (firstWasCloser) {
                    // the first step moved away from the target: restart in the other direction
                    lowerBound.setValue(initialGuess);
                    upperBound.setValue(initialGuess);
                    currentStep.setValue(-step);
                    currentX.setValue(initialGuess);
                } else {
                    value = next;
                }

                while (adjustSplitBounds(value, targetValue, currentX, lowerBound, upperBound, currentStep)) {
                    double candidate = closure.scale(currentX.getValue());
                    // The loop also stops when the function value no longer changes, so it ends
                    // even without a match.
                    if (value == candidate || BinaryIo.compareDecimal(targetValue, candidate, precision) == 0)
                        break;
                    value = candidate;
                }
            }
        }
        // This returns the last x tried whether or not it matched the target to precision digits.
        return currentX.getValue();
    }
    public static double secondsToDays(DateTime from, DateTime to)
    {
        // There are 86400 seconds in a day, so 129600 seconds gives 1.5.
        return from.secondsSince(to) / 86400.0;
    }
    public static double average(double[] values, int count)
    {
        double result;
        double total = 0.0;
        // An empty input gives 0.0 rather than the NaN that dividing by zero would produce.
        if (count > 0) {
            for (int idx = 0; idx < count; idx = idx + 1) {
                total += values[idx];
            }
            result = total / ((double)count);
        } else {
            result = 0.0;
        }
        return result;
    }
    public static int compareNumbers(double a, double b)
    {
        // NaN compares neither less nor greater, so any comparison with NaN gives 0.
        return (a < b) ? - 1 : ((a > b) ? 1 : 0);
    }
    public static int compareDecimal(double a, double b, int precision)
    {
        // The (int) cast truncates toward zero, so -0.5 and 0.5 share the integer part 0.
        int base_a = (int)a;
        int base_b = (int)b;
        int diff = (int)b - (int)a;
        // Integer parts that differ by more than one decide the result without looking at
        // fractions.
        if (diff > 1) {
            return - 1;
        }
        if (diff < - 1) {
            return 1;
        }
        if ((diff == 0) && (precision == 0)) {
            return 0;
        }
        double fraction_a = a - (double)base_a;
        double fraction_b = b - (double)base_b;
        // For adjacent integer parts, 1 is added to the fraction of the larger value so both
        // fractions measure from the same integer.
        if (diff > 0)
        fraction_b = fraction_b + 1.0; else if (diff < 0) fraction_a = fraction_a + 1.0;

        // compares the fractions nine decimal digits at a time
        while (true)
        {
            // Nine digits stay within int, since 999,999,999 < 2,147,483,647.
            int chunk = MathUtil.min(9, precision);
            if (precision <= 0) break;
            double multiplier = (chunk > 0) ? MathUtil.pow(10.0, (double)chunk) : 1.0;
            if (precision > 0) {
                fraction_a = fraction_a * multiplier;
                fraction_b = fraction_b * multiplier;
            }
            // With 1.27 and 1.24 at precision 1, the chunks are 2.7 and 2.4, which round to 3 and
            // 2, so the result is 1.
            int int_a = (int)BinaryIo.roundDigits(fraction_a, 0);
            int int_b = (int)BinaryIo.roundDigits(fraction_b, 0);
            if (int_a < int_b) {
                return - 1;
            }
            if (int_a > int_b) {
                return 1;
            }
            fraction_a = fraction_a - (double)int_a;
            fraction_b = fraction_b - (double)int_b;
            precision = precision - 9;
        }
        return 0;
    }
    public static int countOf(ObjectList list)
    {
        return list != null ? list.size() : 0;
    }
    public static int indexOfNumber(ObjectList _array, double value)
    {
        int count = countOf(_array);
        for (int i = 0; i < count; i = i + 1) {
            NumberValue obj = (NumberValue)BinaryIo.itemAt(_array, i);
            // Matching uses exact ==, so NaN is never found. Null entries are skipped. A
            // non-NumberValue item throws ClassCastException.
            if (obj != null && obj.toDouble() == value)
            return i;
        }
        return - 1;
    }
    public static int indexOfItem(ObjectList _array, RefCounted obj)
    {
        int count = countOf(_array);
        for (int i = 0; i < count; i = i + 1) {
            // This compares identity, not equality.
            if (itemAt(_array, i) == obj)
                return i;
        }
        return - 1;
    }
    public static int indexOfText(ObjectList _array, TextString text)
    {
        int count = countOf(_array);
        for (int i = 0; i < count; i = i + 1) {
            TextString obj = (TextString)itemAt(_array, i);
            if (isEqual(obj, text))
            return i;
        }
        return - 1;
    }
    public static int countEntries(ByteArrayData data)
    {
        return data != null ? data.getLength() : 0;
    }
    public static int weekdayOf(DateTime dt, boolean includeTime)
    {
        IntHolder year = new IntHolder();
        extractDateParts(dt, year, new IntHolder(), new IntHolder(), new IntHolder(),
            new IntHolder(), new IntHolder(), includeTime);

        return year.getValue();
    }
    public static int insertItem(ObjectVector arr, RefCounted cf, boolean autoRelease)
    {
        // The count before adding is the index the new item lands at.
        int result = BinaryIo.countOf(arr);
        // When autoRelease is set, the list gets its own retain on cf.
        if (autoRelease && cf != null)
        cf.retain();
        arr.add(cf);
        return result;
    }
    public static int indexOfChar(TextString text, char ch)
    {
        return text != null ? text.indexOf(ch, 0) : -1;
    }
    public static int indexOfCharFrom(TextString text, char ch, int start)
    {
        return text != null ? text.indexOf(ch, start) : -1;
    }
    public static int findText(TextString text, TextString search, int start)
    {
        if (text != null)
        {
            // A null search matches at start.
            if (search == null)
                return start;
            int length = lengthOf(text);
            TextRange found = text.rangeOfText(search, 0, new TextRange(start, length - start));
            // Integer.MAX_VALUE in found.start marks no match, which is returned as -1.
            if (found.start != Integer.MAX_VALUE)
                return found.start;
        }
        return -1;
    }
    public static int copyToBytes(TextString text, byte[] dest, int destOffset, boolean includeNull)
    {
        int len = lengthOf(text);
        // Each char takes two bytes in NSUnicodeStringEncoding. "ab" with a terminator gives 6.
        int byteLen = (len + (includeNull ? 1 : 0)) * 2;
        if (text != null)
        {
            text.getBytes(dest, 0, len, StringEncoding.NSUnicodeStringEncoding,
                0, new TextRange(0, len));
        }
        if (includeNull)
        {
            dest[len * 2] = 0;
            dest[len * 2 + 1] = 0;
        }
        return byteLen;
    }
    public static int copyToChars(TextString text, char[] dest, int destIndex)
    {
        int len = lengthOf(text);
        // This returns a byte count although chars are written. dest must hold len + 1 chars, and
        // "abc" gives 8.
        int bytesNeeded = (len + 1) * 2;
        if (text != null)
        {
            text.getChars(dest);
        }
        dest[len] = '\0';
        return bytesNeeded;
    }
    public static int compareBooleans(boolean a, boolean b)
    {
        // false orders before true.
        return (!a && b) ? - 1 : ((a && !b) ? 1 : 0);
    }
    public static int byteLength(byte[] data)
    {
        int i = 0;
        // The array must contain a zero before its end, or the scan runs past the last index and
        // throws.
        while (data[i] != 0)
        i = i + 1;
        return i;
    }
    public static int charLength(char[] data)
    {
        int i = 0;
        while (data[i] != 0)
        i = i + 1;
        return i;
    }
    public static CalendarConverter createBuilder(boolean hasTimeZone)
    {
        CalendarConverter converter = CalendarConverter.create();
        // A zero offset makes the date fields independent of the local time zone.
        if (hasTimeZone) converter.setTimeZone(TimeZoneOffset.fromOffset(0));
        return converter;
    }
    public static DateTime serialToDate(double serialDate, boolean use1904)
    {
        DateTime result;
        if (serialDate >= 0.0)
        {
            if (serialDate < 1.0)
            {
                // a fraction of a day only carries a time of day
                int totalSeconds = (int)BinaryIo.roundDigits(serialDate * 86400.0, 0);
                int minutes = totalSeconds / 60;
                result = BinaryIo.makeDate(1899, 12, 31, minutes / 60, minutes % 60, totalSeconds % 60, false);
            } else
            {
                int year;
                int month;
                int day;
                if (use1904)
                {
                    year = 1904;
                    month = 1;
                    day = 1;
                } else
                {
                    year = 1899;
                    month = 12;
                    day = 31;
                }
                DateTime epoch = BinaryIo.makeDate(year, month, day, 0, 0, 0, false);
                // in the 1900 system, serial numbers from 60 on are shifted back by one day
                double secondsFromEpoch = BinaryIo.roundDigits(
                    (serialDate >= 60.0 && !use1904 ? serialDate - 1.0 : serialDate) * 86400.0, 0);
                result = new DateTime().addSeconds(secondsFromEpoch, epoch);
                if (epoch != null)
                epoch.release();
            }
        } else
        result = null;

        return result;
    }
    public static DateTime makeDate(int year, int month, int day, int hour, int minute, int second,
                                     boolean adjustTwoDigitYear)
    {
        if (adjustTwoDigitYear)
        {
            // 0 to 49 becomes 2000 to 2049, and 50 to 99 becomes 1950 to 1999.
            if (year < 50)
            year = 2000 + year; else if (year < 100) year = 1900 + year;
        }
        int normalizedSecond = second;
        // Fields are carried only upward: 75 seconds becomes 1 minute and 15 seconds. Zero or
        // negative fields pass through unchanged.
        if (normalizedSecond >= 60) {
            minute = minute + (normalizedSecond / 60);
            normalizedSecond = normalizedSecond % 60;
        }
        int normalizedMinute = minute;
        if (normalizedMinute >= 60) {
            hour = hour + (normalizedMinute / 60);
            normalizedMinute = normalizedMinute % 60;
        }
        int normalizedHour = hour;
        if (normalizedHour >= 24) {
            day = day + (normalizedHour / 24);
            normalizedHour = normalizedHour % 24;
        }
        int normalizedMonth = month;
        int normalizedYear = year;
        int carrySize = normalizedMonth;
        // Month 14 gives mo 13, so the year goes up by 1 and the month becomes 2.
        if (carrySize > 12) {
            int mo = carrySize - 1;
            normalizedYear = normalizedYear + (mo / 12);
            normalizedMonth = (mo % 12) + 1;
        }
        int normalizedDay = day;
        boolean overflowed = true;
        // Day 40 of January takes away 31 days and becomes February 9. The loop repeats for
        // overflows longer than a month.
        while (overflowed)
        {
            overflowed = false;
            int totalDays = BinaryIo.daysInMonth(normalizedMonth, normalizedYear);
            if (normalizedDay > totalDays)
            {
                overflowed = true;
                normalizedMonth = normalizedMonth + 1;
                if (normalizedMonth > 12)
                {
                    normalizedMonth = 1;
                    normalizedYear = normalizedYear + 1;
                }
                normalizedDay = normalizedDay - totalDays;
            }
        }
        CalendarConverter converter = createBuilder(true);
        DateFields components = DateFields.create();
        components.setYear(normalizedYear);
        components.setMonth(normalizedMonth);
        components.setDay(normalizedDay);
        components.setHour(normalizedHour);
        components.setMinute(normalizedMinute);
        components.setSecond(normalizedSecond);
        // The returned date carries its own retain, which the caller releases.
        DateTime result = (DateTime)converter.toDateTime(components).retain();
        if (components != null)
        components.release();
        return result;
    }
    // takes the date of the first value and the time of day of the second
    public static DateTime dateDifference(DateTime dt, DateTime compareDate, boolean includeTime)
    {
        IntHolder year1 = new IntHolder();
        IntHolder month1 = new IntHolder();
        IntHolder day1 = new IntHolder();
        IntHolder hour1 = new IntHolder();
        IntHolder minute1 = new IntHolder();
        IntHolder second1 = new IntHolder();
        IntHolder year2 = new IntHolder();
        IntHolder month2 = new IntHolder();
        IntHolder day2 = new IntHolder();
        IntHolder hour2 = new IntHolder();
        IntHolder minute2 = new IntHolder();
        IntHolder second2 = new IntHolder();
        extractDateParts(dt, year1, month1, day1, hour1, minute1, second1, includeTime);
        extractDateParts(compareDate, year2, month2, day2, hour2, minute2, second2, includeTime);
        return makeDate(year1.getValue(), month1.getValue(), day1.getValue(),
            hour2.getValue(), minute2.getValue(), second2.getValue(), false);
    }
    public static ByteBuilder appendByte(ByteBuilder buffer, byte data, int hint)
    {
        ByteBuilder builder = buffer;
        // A null buffer is replaced by a new builder with hint bytes of capacity. Callers must
        // keep the returned builder.
        if (builder == null)
        builder = (hint > 0) ? new ByteBuilder().allocateCapacity(hint) : new ByteBuilder();

        builder.append(data);
        return builder;
    }
    public static ByteBuilder appendBytes(ByteBuilder buffer, byte[] data, int offset, int length, int hint)
    {
        ByteBuilder obj = buffer;
        if (obj == null)
        obj = (hint > 0) ? new ByteBuilder().allocateCapacity(hint) : new ByteBuilder();
        // A builder is still returned when length is zero or less, with nothing appended.
        if (length > 0) obj.appendRange(data, offset, length);

        return obj;
    }
    public static ByteBuilder readBytes(ByteSource s, int n, boolean fullRead)
    {
        ByteBuilder buf = ByteBuilder.create2().allocate(n);
        // On a failed read the buffer is released and null is returned, so no partial data reaches
        // the caller.
        if (!readInto(s, (byte[]) buf.getBuffer(), 0, n, fullRead))
        {
            if (buf != null)
            buf.release();
            buf = null;
        }
        return buf;
    }
    // returns an editable copy and releases the given text
    public static EditableString takeEditable(TextString text)
    {
        EditableString result = editableFromText(text, true);
        if (text != null)
            text.release();
        return result;
    }
    public static EditableString editableFromText(TextString text, boolean emptyIfNull)
    {
        if (text == null && !emptyIfNull)
            return null;
        EditableString created = EditableString.create();
        // A null text with emptyIfNull set gives an empty editable string.
        return text != null ? (EditableString) created.initWithText(text) : created.init();
    }
    public static EditableString editableFromString(String text, boolean emptyIfNull)
    {
        if (text == null && !emptyIfNull)
            return null;
        EditableString created = EditableString.create();
        return text != null ? (EditableString) created.initWithString(text) : created.init();
    }
    public static RefCounted itemAtOrNull(ObjectList list, int index)
    {
        // Out-of-range indexes and a null list both give null.
        return index >= 0 && index < countOf(list) ? itemAt(list, index) : null;
    }
} // class BinaryIo

/*
 * Static helpers shared by the cell-formatting code. They cover writing bytes and chars to a
 * PaddingWriter, chunked password-based encryption of buffers, little-endian serialization of
 * optional strings, key derivation, numeric rounding and annuity maths, date and list lookups, XML
 * escaping and scientific-notation output. encryptRange passes a reader's slice to encryptBuffer,
 * which copies the input into a scratch buffer and processes it chunk by chunk with per-block keys
 * from the handler. It writes the result back only if every chunk succeeds. The public static
 * fields hold separators, date order, cached texts, the currency locale and a lazily created
 * metrics source, and every caller of the class shares them.
 */
package com.valroro.o2.format.cells;

import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteCodec;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FontMetricsSource;
import com.valroro.o2.xml.FontMetricsTable;
import com.valroro.o2.xml.DefaultHandler3;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScalarValue;

import com.valroro.o2.xml.FormatConstants;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextAttributes;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;

public class CellUtil extends com.valroro.o2.xml.BinaryIo
{
    /**
     * These separator and format settings are public mutable statics, so a change made by one
     * caller is seen by all others, and no code here synchronizes access to them.
     */
    public static char dateSeparator = '/';
    public static char dashChar = '-';
    public static char decimalSeparator = '.';
    public static char commaChar = ',';
    public static FormatConstants.DateOrder dateOrder = FormatConstants.DateOrder._dot_invalid;
    public static TextString cachedDatePattern = null;
    public static TextString cachedDate = null;
    public static TextString cachedText = null;
    public static FormatConstants.LocaleId currencyLocale = FormatConstants.LocaleId.currency_english_us;
    /**
     * Left null until transformWithProvider first needs a metrics source.
     */
    public static FontMetricsSource cachedStorage = null;
    public static TextString cellText = null;
    static TextAttributes textAttributes = null;

    /**
     * Writes maxSize bytes from data, starting at offset length. Each successful write advances
     * the offset and lowers the remaining count by the count returned. For example, with maxSize
     * 10 and writes returning 4 then 6, the offset goes 0→4→10 and the count 10→6→0, and the
     * method returns true. A write returning -1 ends the loop with false.
     */
    public static boolean readFully(PaddingWriter output, byte[] data, int length,
        int maxSize)
    {
        boolean result = true;
        while (maxSize > 0 && result)
        {
            if (output.isClosed())
            {
                int written = output.write(data, length, maxSize);
                if (written != -1)
                {
                    length += written;
                    maxSize -= written;
                }
                else result = false;
            }
        }
        return result;
    }

    /**
     * Works in byte units. pos and count are twice the char offset and length, so pos/2 indexes
     * the current char. With offset 3 and length 2, pos starts at 6 and count at 4, and data[3]
     * then data[4] are written as two bytes each. The method returns false as soon as either byte
     * of a char fails to write.
     */
    public static boolean readFullyChars(PaddingWriter output, char[] data,
        int offset, int length)
    {
        int pos = offset*2, count = length*2;
        boolean result = true;
        while (count > 0 && result)
        {
            if (output.isClosed())
            {
                char ch = data[pos/2];
                // Each char is written low byte first.
                int written = (output.writeByte((byte) (ch&0xff)) &&
                    output.writeByte((byte) ((ch&0xff00) >>> 8))) ? 2 : -1;
                if (written != -1)
                {
                    pos += written;
                    count -= written;
                }
                else result = false;
            }
        }
        return result;
    }

    /**
     * Measures the value with the shared metrics source, creating it on first use.
     */
    public static boolean transformWithProvider(ScalarValue value, DoubleHolder firstOut, DoubleHolder secondOut)
    {
        // When no source is cached, a FontMetricsTable is created and handed to setMetricsSource.
        // Later calls reuse whatever source is stored in cachedStorage.
        if (cachedStorage == null) setMetricsSource(new FontMetricsTable());
        return cachedStorage.measure(value, firstOut, secondOut);
    }

    public static boolean encryptRange(ByteArrayReader dataIo,
        TextString password, int blockCount, DefaultHandler3 handler, int pos)
    {
        return encryptBuffer(dataIo.data, dataIo.offset, dataIo.length, // Input.
            password, blockCount, handler, pos);
    }

    public static boolean encryptStream(DataBlockWriter dataStream, TextString password,
        int blockCount, DefaultHandler3 handler, int pos)
    {
        // getBytes reports the byte count through intPtr. A null array means there is nothing to
        // process, and that counts as success.
        IntHolder intPtr = new IntHolder(0);
        byte[] dataBytes = dataStream.getBytes(intPtr);
        return dataBytes != null ?
            cipherBuffer(dataBytes, 0, intPtr.getValue(),
            password, blockCount, handler, pos) : true;
    }

    /**
     * The handler first copies the input into the zero-filled painBuf. The buffer is then
     * processed in consecutive chunks sized by MathUtil.clampNonNegative(remaining, blockCount).
     * encryptedLen is the running offset and grows by each chunk size while remaining shrinks by
     * the same amount, so the chunks cover the whole length without gaps. Each chunk's output
     * lands at the same offset in desBuf.
     */
    public static boolean encryptBuffer(byte[] data, int start, int length,
        TextString password, int blockCount, DefaultHandler3 handler, int pos)
    {
        byte[] painBuf = new byte[length];
        ByteArrays.fill(painBuf, 0, length);
        handler.copyBytes(data, start, length, data, start, painBuf, 0, pos);
        byte[] desBuf = new byte[length];
        boolean result = true;
        int remaining = length, encryptedLen = 0, blockNo = 0;
        while (remaining > 0 && result)
        {
            int encryptedLenH = MathUtil.clampNonNegative(remaining, blockCount);
            IntHolder checksumH = new IntHolder();
            // Each chunk gets its own key and checksum from handler.readData. The block number is
            // post-incremented, so the first chunk uses block 0, the next block 1, and so on.
            result = decryptBuffer(painBuf, encryptedLen, encryptedLenH, desBuf, // Input - Output.
                encryptedLen, handler.readData(password, blockNo++, checksumH), // Input.
                checksumH.getValue(), true); // Input.
            remaining -= encryptedLenH;
            encryptedLen += encryptedLenH;
        }
        // The processed bytes are copied back over the caller's data only when every chunk
        // succeeded. A failure part-way leaves the input as it was.
        if (result) handler.copyBytes(data, start, length, desBuf, 0, data, start, pos);
        return result;
    }

    public static boolean decryptBuffer(byte[] desData, int desStart,
        int desLength, byte[] painData, int painStart, byte[] key, int keySize,
        boolean copyFromDesData)
    {
        return ByteCodec.decryptBuffer(desData, desStart,
            desLength, painData, painStart, key, keySize, copyFromDesData);
    }

    /**
     * Returns true for either UTF-16 byte order mark, FE FF or FF FE. utf16 is set to true only
     * for FE FF and to false for FF FE or when there is no mark. With fewer than two bytes, the
     * holder is left unchanged and the result is false.
     */
    public static boolean readByteOrderMark(byte[] data,
        int length, BooleanHolder utf16)
    {
        boolean result = false;
        if (length >= 2)
        {
            boolean isUtf16Be = false;
            if ((isUtf16Be = (data[0] == (byte) 0xfe && data[1] == (byte) 0xff)) ||
                (data[0] == (byte) 0xff && data[1] == (byte) 0xfe))
            {
                result = true;
            }
            if (utf16 != null) utf16.setValue(isUtf16Be);
        }
        return result;
    }

    /**
     * Layout: one flag byte (1 present, 0 absent). For a present value this is followed by a
     * 4-byte little-endian char count, then each char as two bytes, low byte first. For "ab" the
     * bytes are 01 02 00 00 00 61 00 62 00, and the cursor moves forward 9. The caller must size
     * dataIo for this. Both branches return false.
     */
    public static boolean writeOptionalChars(
        byte[] dataIo, // Output.
        /*ref*/IntHolder dataStartIo, // Input - Output.
        TextString valueIo) // Input.
    {
        if (valueIo != null)
        {
            dataIo[dataStartIo.getValue()] = 1; // Value present.
            if (dataStartIo != null) dataStartIo.setValue(dataStartIo.getValue() + 1);
            final int end = lengthOf(valueIo);
            dataIo[dataStartIo.getValue()] = (byte) ((end)&0xff);
            dataIo[dataStartIo.getValue() +1] = (byte) ((end&0xff00) >>> 8);
            dataIo[dataStartIo.getValue() +2] = (byte) ((end&0xff0000) >>> 16);
            dataIo[dataStartIo.getValue() +3] = (byte) ((end&0xff000000) >>> 24);
            if (dataStartIo != null) dataStartIo.setValue(dataStartIo.getValue() + 4);

            for (int i = 0; i < end; i ++ )
            {
                char ch = charAt(valueIo, i);
                dataIo[dataStartIo.getValue()] = (byte) ((ch)&0xff); // LoByte first.
                dataIo[dataStartIo.getValue() +1] = (byte) ((ch&0xff00) >>> 8);
                if (dataStartIo != null) dataStartIo.setValue(dataStartIo.getValue() + 2);
            }
        }
        else
        {
            dataIo[dataStartIo.getValue()] = 0; // No value.
            if (dataStartIo != null) dataStartIo.setValue(dataStartIo.getValue() + 1);
        }
        return false;
    }

    /**
     * Reads the layout written by writeOptionalChars and moves the cursor past the flag, count and
     * chars. valueOut is set only when the flag byte is non-zero; for an absent value it is left
     * untouched. The method returns false in every case.
     */
    public static boolean readOptionalChars(byte[] data, /*ref*/IntHolder dataStart,
        /*ref*/RecordRef valueOut, int length)
    {
        boolean hasValue = (data[dataStart.getValue()] != 0);
        if (dataStart != null) dataStart.setValue(dataStart.getValue() + 1);
        if (hasValue)
        {
            int end = ((data[dataStart.getValue()] & 0xff)) +
                ((data[dataStart.getValue() + 1] & 0xff) << 8) +
                ((data[dataStart.getValue() + 2] & 0xff) << 16) +
                ((data[dataStart.getValue() + 3] & 0xff) << 24);
            if (dataStart != null) dataStart.setValue(dataStart.getValue() + 4);
            EditableString str = newTextBuilder();
            for (int i=0; i < end; i++)
            {
                char ch = (char) ((data[dataStart.getValue()] & 0xff) +
                        ((data[dataStart.getValue() +1] & 0xff) << 8));
                if (dataStart != null) dataStart.setValue(dataStart.getValue() + 2);
                // Falls back to a fresh EditableString when newTextBuilder gave none. This happens
                // only once at least one char is read.
                if (str == null) str = new EditableString();
                appendChar(str, ch);
            }
            valueOut.setRecord(str);
        }
        return false;
    }

    /**
     * Algorithm 0 selects rotateBytes and algorithm 3 selects copyBytes. Any other value returns
     * null.
     */
    public static byte[] selectPadding(int cipherAlgorithm, byte[] buffer, int length)
    {
        byte[] result = null;
        if (cipherAlgorithm == 0) result = rotateBytes(buffer, length);
        else if(cipherAlgorithm == 3) result = copyBytes(buffer, length);
        return result;
    }

    public static byte[] selectCipher(int cipherAlgorithm, byte[] desBuf, int desBufOff,
        int desBufLength, byte[] painBuf, int painBufOff, byte[] pass, boolean encrypt)
    {
        return ByteCodec.selectCipher(cipherAlgorithm, desBuf,
            desBufOff, desBufLength, painBuf, painBufOff, pass, encrypt);
    }

    /**
     * Copies countEntries(dataIn) bytes from the backing array into a new array of exactly that
     * size and reports the count through lengthOut. Null input returns null.
     */
    public static byte[] toByteArray(ByteArrayData dataIn, IntHolder lengthOut)
    {
        byte[] result = null;
        if (dataIn != null)
        {
            if (lengthOut != null) lengthOut.setValue(countEntries(dataIn));
            byte[] buffer = (byte[]) dataIn.getBytes();
            result = new byte[lengthOut.getValue()];
            ByteArrays.copy(result, buffer, lengthOut.getValue());
        }
        return result;
    }

    /**
     * Builds a 21-byte block from the first 5 bytes of the processed password followed by 16 bytes
     * of encryptionDadta. The block is repeated 16 times to fill 336 bytes (16 × 21) and passed
     * through trimBytes. The first 5 bytes of that result are then followed by the block number in
     * little-endian order. For blockNo 258, bytes 5 to 8 are 02 01 00 00.
     */
    public static byte[] deriveKeyBlock(TextString password,
        byte[] encryptionDadta, int blockNo)
    {
        // Counted in bytes, two per char.
        int passwordLength = lengthOf(password) * 2;
        byte[] inPassword = toBytes(password);

        inPassword = trimBytes(inPassword, passwordLength);
        byte[] hashInitialData = new byte[21];                  // Initial key data.
        ByteArrays.copy(hashInitialData, inPassword,
            5);             // First 5 bytes of the processed password.
        ByteArrays.copy(hashInitialData, 5,
            encryptionDadta, 0, 16);      // Add the 16 bytes of the data for encryption.
        byte[] initialCode = new byte[336];                     // Initial code value.
        for (int i = 0; i < 16; i++) ByteArrays.copy(initialCode, i*21 /*Copy the 21 byte block repeatedly*/,
            hashInitialData, 0,
            21);
        byte[] digest = trimBytes(initialCode, 336);
        byte[] blockNoBytes = new byte[9];
        ByteArrays.copy(blockNoBytes,
            digest, 5);    // First 5 bytes of the digest, then the block number.
        blockNoBytes[5] = (byte) ((blockNo)&0xff);
        blockNoBytes[6] = (byte) ((blockNo&0xff00) >>> 8);
        blockNoBytes[7] = (byte) ((blockNo&0xff0000) >>> 16);
        blockNoBytes[8] = (byte) ((blockNo&0xff000000) >>> 24);
        return trimBytes(blockNoBytes, 9);
    }

    /**
     * Concatenates encryptionData with the password bytes and runs rotateBytes on the result. It
     * then joins the first 20 bytes of that with the 4-byte little-endian block number and runs
     * rotateBytes again. Up to 16 bytes of this digest become the key.
     */
    public static byte[] deriveKey(TextString password,
        byte[] encryptionData, int dataLength, int blockNo, IntHolder keysSize)
    {
        int passwordLength = textLength(password) * 2;
        byte[] inPassword = toBytes(password);
        IntHolder digestLengthH = new IntHolder(0);
        // Combine the data with the password, then the 20-byte result with the block number.
        byte[] digest = rotateBytes(concatBytes(rotateBytes(concatBytes(encryptionData,
            dataLength, inPassword, 0,
            passwordLength, digestLengthH), digestLengthH.getValue()), 20,
            new byte[]                 /*Iterator*/
            {
                (byte) ((blockNo)&0xff),
                (byte) ((blockNo&0xff00) >>> 8),
                (byte) ((blockNo&0xff0000) >>> 16),
                (byte) ((blockNo&0xff000000) >>> 24)
            }, 0, 4, digestLengthH),
            digestLengthH.getValue());

        // Truncate key size.
        if ((16 < keysSize.getValue()) && (keysSize != null))
            keysSize.setValue(16);
        // The key buffer is always 16 bytes. Any positions beyond keysSize stay zero.
        byte[] dataKey = new byte[16];
        ByteArrays.fill(dataKey, 0, 16);
        for (int i = 0; keysSize.getValue() > i; i++) dataKey[i] = digest[i];
        // A 5-byte key is zero-padded and then reported as 16 bytes. With keysSize 5, bytes 0 to 4
        // come from the digest, 5 to 15 are zero, and keysSize becomes 16.
        if (5 == keysSize.getValue()) // Padding.
        {
            for (int i = keysSize.getValue(); 16 > i; i++) dataKey[i] = 0;
            if (keysSize != null) keysSize.setValue(16);
        }
        return dataKey;
    }

    /**
     * Returns a new desLength-byte buffer holding the output when decryptBuffer succeeds, or null
     * when it fails.
     */
    public static byte[] decryptBlockChecked(byte[] desData, int desStart,
        int desLength, byte[] key, int keySize, boolean genEncryptKey)
    {
        byte[] painData = new byte[desLength];
        return (decryptBuffer(desData, desStart, desLength,painData, 0, key, keySize, genEncryptKey)) ?
                painData : null;
    }

    public static byte[] transformBytes(byte[] first, int firstLength, byte[] second,
        int secondStart, int secondLength)
    {
        return ByteCodec.transformBytes(first, firstLength, second, secondStart, secondLength);
    }

    /**
     * The result is size1 + size2 bytes: the first size1 bytes of a1, then size2 bytes of a2
     * starting at start2. With sizes 3 and 4 the result has 7 bytes, and a2's part begins at index
     * 3. A zero size skips that copy.
     */
    public static byte[] concatBytes(byte[] a1, int size1, byte[] a2,
        int start2, int size2, IntHolder length)
    {
        final int labelSize = size1 +size2;
        byte[] result = new byte[labelSize];
        if (size1 > 0) ByteArrays.copy(result, a1, size1);
        if (size2 > 0) ByteArrays.copy(result, size1, a2, start2, size2); // second array.
        if (length != null) length.setValue(labelSize);
        return result;
    }

    public static char charOf(TextString text, int index)
    {
        return text.charAt(index);
    }

    public static char readCharFrom(LittleEndianReader source)
    {
        return source.readChar();
    }

    /**
     * Subtracts annuityValue from presentValueAnnuity with the same inputs. Only annuityValue
     * receives period.
     */
    public static double annuityDifference(double rate, double period, double value, double nper, double pmt, boolean dueEndMode)
    {
        return presentValueAnnuity(rate, value, nper, pmt, dueEndMode)
            - annuityValue(rate, period, value, nper, pmt, dueEndMode);
    }

    /**
     * With a zero rate the result is -(pmt × nper + fv), so pmt 100, nper 12 and fv 0 give -1200.
     * Otherwise, a dueEndMode payment is scaled by (1 + rate). For rate 0.1, nper 1, pmt 100, fv 0
     * and dueEndMode false, the result is -(100 × (1 - 1/1.1) / 0.1), which is about -90.91.
     */
    public static double interestFactor(double rate, double nper, double pmt, double fv, boolean dueEndMode)
    {
        double result = (-(pmt * nper + fv));
        if (!isZero(rate))
            result = -(((dueEndMode ? pmt * (rate + 1) : pmt)
                - (-(fv * rate / (MathUtil.pow(rate + 1, nper) - 1))))
                * (1 - MathUtil.pow(rate + 1, -nper)) / rate);
        return result;
    }

    /**
     * Cuts toward zero rather than rounding. The whole part is kept, and the fraction scaled by
     * 10^digits (digits capped at 20) is truncated. For 2.345 and 2 digits: whole part 2, fraction
     * 34.5 → 34, result 2.34. -2.345 gives -2.34. With digits ≤ 0 only the integer part is kept.
     */
    public static double roundToDigits(double d, int digits)
    {
        double power = 1;
        if (digits > 0) power = MathUtil.pow(10.0, MathUtil.min(digits, 20));
        double wholeNumber = 0;
        if (digits > 0)
            wholeNumber = d > 0 ? MathUtil.floor(d) : MathUtil.ceil(d);
        d = (d - wholeNumber) * power;
        // The 1e-11 nudge stops binary error from losing a unit. 0.29 × 100 is 28.999999999999996
        // as a double, and the nudge makes it floor to 29 instead of 28.
        double res = (d > 0) ? MathUtil.floor(d +1e-11) : MathUtil.ceil(d -1e-11);
        if (digits > 0) res = wholeNumber + res/power;
        // A negative zero, as in truncating -0.4 to whole numbers, is returned as 0.0.
        return res == -0.0 ? 0.0 : res;
    }

    /**
     * The caller's array is passed to sortValues before indexing, and only the first valuesCount
     * entries are used. Sorted values 1, 2, 5, 9 give (2 + 5) / 2 = 3.5. Null input or a count ≤ 0
     * gives 0.
     */
    public static double median(double[] values, int valuesCount)
    {
        double result = 0;
        if ((values != null) && (valuesCount > 0))
        {
            sortValues(values, valuesCount);
            if (valuesCount % 2 == 1) // Odd list length.
                result = values[(valuesCount -1)/2];
            else // Even list length, mean of the two middle numbers.
                result = (values[valuesCount /2 -1/*Normalize*/] +
                    values[valuesCount /2]) / 2;
        }
        return result;
    }

    /**
     * Returns 0 when cutting d to a whole number changes nothing. Otherwise it tries 1, 2, …
     * decimals until the truncated value falls within 1e-21 of the 20-digit rounded value, giving
     * up at 20. For a rounded value of 0.25: one decimal gives 0.2, which misses; two decimals
     * give 0.25, so the result is 2.
     */
    public static int significantDigits(double d)
    {
        int result = 0;
        if (compareDoubles(d - roundToDigits(d, 0), 0.0) != 0)
        {
            final double rounded = roundDigits(d, 20);
            final double lowerLimit = rounded - 1e-21;
            final double upperLimit = 1e-21 + rounded;
            result = 1;
            long power = 10L;
            // Find the fewest decimals that reproduce the number.
            for (; result < 20; result++)
            {
                final double powerValue = power;
                final double roundedNumber = roundToDigits(rounded * powerValue, 0) / powerValue;
                if ((roundedNumber >= lowerLimit) &&
                    (roundedNumber <= upperLimit)) break;
                power *= 10L;
            }
        }
        return result;
    }

    /**
     * February depends on isLeapYear. Any other month number, including one outside 1 to 12, gives
     * 31.
     */
    public static int daysInMonth(int month, int year)
    {
        switch (month)
        {
            case 2: return (isLeapYear(year)) ? 29 : 28;
            case 4: case 6: case 9: case 11: return 30;
        }
        return 31;
    }

    public static int sizeOf(ObjectList list)
    {
        return list.size();
    }

    /**
     * Linear scan using equalsValue. Returns the index of the first match, or -1 if none.
     */
    public static int indexOfItem(ObjectList list, TextString item)
    {
        int result = -1;
        final int count = countOf(list);
        for (int i =0; i < count; i++)
        {
            TextString region = (TextString) itemAt(list, i);
            if (equalsValue(region, item))
            {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Only the second count from extractDateParts is returned; the other outputs are discarded.
     */
    public static int countItems(DateTime dateTime, boolean aMonthWithLeadingZero)
    {
      int length = 0;
      IntHolder v1, v2, p3, p4, p5, p6;
      extractDateParts((DateTime) dateTime, (IntHolder) (v1=new IntHolder()), (IntHolder) (v2=new IntHolder()),
          (IntHolder) (p3=new IntHolder()), (IntHolder) (p4=new IntHolder()), (IntHolder) (p5=new IntHolder()),
          (IntHolder) (p6=new IntHolder()), aMonthWithLeadingZero);
      length = v2.getValue();
      return length;
    }

    public static int lengthOf(TextString str)
    {
        return str.length();
    }

    public static int lastIndexOfChar(TextString str, char ch)
    {
        // Searches backwards from the last char. Null text gives -1.
        return (str != null) ? str.lastIndexOf(ch, textLength(str) -1) : -1;
    }

    /**
     * Searches only from afterPosition to the end of str. rangeOfText reports no match with a
     * start of Integer.MAX_VALUE, which becomes -1, as do null inputs.
     */
    public static int indexOfFrom(TextString str, TextString find, int afterPosition)
    {
      int result = -1;
      if (str != null && find != null)
      {
        final int len = textLength(str);
        final TextRange range = str.rangeOfText(find, 1,
          new TextRange(afterPosition, len -afterPosition));
        final boolean found = range.start != Integer.MAX_VALUE;
        if (found) result = range.start;
      }
      return result;
    }

    public static ObjectVector cloneList(int capacity)
    {
        return new ObjectVector().withCapacity(capacity);
    }

    /**
     * Offset 0 takes the wrapBytes path with the first length bytes. Any other offset allocates a
     * length-byte builder and copies bytes[offset, offset + length) into it.
     */
    public static ByteBuilder sliceBytes(byte[] bytes, int offset, int length)
    {
        ByteBuilder result = ByteBuilder.create();
        if (offset == 0) // No offset, no copy.
        {
            result = result.wrapBytes(bytes, length);
        }
        else // General way.
        {
            final ByteBuilder buffer = result.allocate(length);
            ByteArrays.copy((byte[]) buffer.getBuffer(), 0, bytes, offset, length);
            result = buffer;
        }
        return result;
    }

    public static EditableString charToText(char ch)
    {
        return (EditableString) new EditableString().setChar(ch);
    }

    /**
     * The substring is wrapped and then released, so the caller owns only the returned wrapper. A
     * null substring gives null.
     */
    public static EditableString substringCloned(TextString text, int start, int length)
    {
        final TextString subTextOrNull = substring(text, start, length);
        EditableString result = null;
        if (subTextOrNull != null)
        {
            result = wrapObjectOrNull(subTextOrNull, false);
            if (subTextOrNull != null) subTextOrNull.release();
        }
        return result;
    }

    public static RefCounted itemAt(ObjectList list, int idx)
    {
        return list.get(idx);
    }

    public static RefCounted copyVectorOrNull(ObjectVector list)
    {
        // Takes the last element through removeLast, or returns null for a null vector.
        return list != null ? removeLast(list, false) : null;
    }

    /**
     * Takes the element at index 0 through removeAt. A null or empty vector gives null.
     */
    public static RefCounted cloneListChecked(ObjectVector srcList, boolean retain)
    {
        RefCounted objectCpy = null;
        if ((srcList != null) && (sizeOf(srcList) > 0))
        objectCpy = removeAt(srcList, 0, retain);
        return objectCpy;
    }

    /**
     * The source is checked for find first, using a different search depending on replaceAll. If
     * there is a match, replaceTokens builds new text and the source reference is released, so
     * callers must keep only the returned value. With no match, the source itself is returned.
     */
    public static TextString replaceSubstring(TextString source, TextString find, TextString replacedBy, boolean replaceAll)
    {
        TextString result = source;
        final int foundId = (replaceAll ? indexOfFromSecond(result, find) : lastIndexOfText(result, find));
        if (foundId != -1)
        {
        TextString prevResult = result;
        TextString tmp = replaceTokens(result, find, replacedBy, replaceAll);
        if (prevResult != null) prevResult.release();
        result = tmp;
        }
        return result;
    }

    public static TextString escapeXml(TextString strIn, boolean isAttribute)
    {
        RecordRef result2 = new RecordRef();			// text stream, use to build output string
        final int end = textLength(strIn);				// length of input string
        for (int i = 0; i < end; i++)
        {
            final char ch = charOf(strIn, i);				// current character
            // Chars below 128, and every char when isAttribute is set, are copied as they are
            // except &, <, > and the double quote, which become entities.
            if (ch < 128 || isAttribute)		// other characters can be saved unchanged
            {
                String part = null;
                if (ch == '&') part = "&amp;";				// escape for "&"
                else if (ch == '<') part = "&lt;";			// escape for "<"
                else if (ch == '>') part = "&gt;";			// escape for ">"
                else if (ch == '\"') part = "&quot;";			// escape for "\""
                if (part != null) appendText(result2, part);
                else writeChar(result2, ch);
            }
            else // Numeric escape for characters from 128 up
            {
                // In text mode, a char from 128 up becomes "&#" followed by formatCharCode's text
                // and ";". It is built in a temporary stream that is released afterwards.
                RecordRef result3 = new RecordRef();
                appendText(result3, "&#");
                TextString str = formatCharCode(ch, 0);
                appendValue(result3, str);
                if (str != null) str.release();
                writeChar(result3, ';');
                appendText(result2, result3.getText());
                result3.clear();
                result3.release();
            }
        }
        EditableString result = result2.asNumericValue();
        result2.release();
        return result;
    }

    public static FormatConstants.LocaleId getDefaultCurrency()
    {
        return currencyLocale;
    }

    /**
     * When the slot already holds item, nothing happens. With retainNewVal, the new item is
     * retained before it is stored and the old one released only after it is replaced, so counts
     * stay balanced. Without it, no counts change.
     */
    public static void setItem(ObjectVector list, RefCounted item, int idx,
        boolean retainNewVal)
    {
        RefCounted oldItem = list.get(idx);
        if (oldItem != item)
        {
            if (retainNewVal && item != null) item.retain();						// retains item at index
            list.setAt(idx, item);
            if (retainNewVal && oldItem != null) oldItem.release();	// explicitly release item at index
        }
    }

    /**
     * Whitespace here means 0x09–0x0D, space, U+2002 and U+2003.
     */
    public static void trimWhitespace(EditableString targetStr)
    {
        if (targetStr != null)
        {
            int i = 0;			// current location within string
            int end = textLength(targetStr);
            char ch;
            while (i < end && ((ch = targetStr.charAt(i)) >= 0x09 && ch <= 0x0D || ch == 0x20 || ch == 0x2002 || ch == 0x2003))
                i++;	// find first non-whitespace character
            // The leading run is handled first and end is reduced by its length, so the trailing
            // scan uses the shortened string. For "  ab ": i is 2, end goes from 5 to 3, and the
            // backward scan finds one trailing space at index 2.
            if (0 < i) // remove leading whitespace
            {
                appendSpan(targetStr, 0, i);		// remove leading whitespace
                end -= i;
            }
            i = end;
            int count = 0;								// count trailing whitespace
            while (i-- > 0 && ((ch = targetStr.charAt(i)) >= 0x09 && ch <= 0x0D || ch == 0x20 || ch == 0x2002 || ch == 0x2003))
                count++;
            if (count > 0)				// remove trailing whitespace
                appendSpan(targetStr, end -count, count);
        }
    }

    /**
     * Builds a one-char text, inserts it at index 0 and releases the temporary.
     */
    public static void prependChar(EditableString buffer, char ch)
    {
        TextString text = fromChar(ch);
        buffer.insert(text, 0); // Insert at the start.
        if (text != null) text.release();
    }

    //	writeScientific
    //
    // writes scientific format string with mantissa and exponent in format [mantissa]E[+/-][exponent]
    // appends the scientific string to buffer
    //
    public static void writeScientific(EditableString buffer, double number, int fraction)
    {
        boolean negativeExp = true;							// sign of the exponent
        boolean needNegative = false;							// if true append negative sign
        if (number < 0) // if the number is negative, store negative sign
        {
            needNegative = true;
            number = -number;
        }
        int exp = 0;		// exponent
        // Scales the magnitude into [1, 10) and counts the steps in exp. 0.00123 takes three
        // multiplications to give 1.23 with a negative exponent of 3. 12345 takes four divisions
        // to give 1.2345 with exponent +4. Zero keeps exp 0 and a '+' sign.
        if (number > 0)
        {
            if (number < 1) // if the number is less than one, exp is negative
            {
                while (number < 1) // get exponent for numbers less than one
                {
                    number *= 10;
                    exp++;
                }
            }
            else if (number >= 10) // if number is too big, exp is positive
            {
                while (number >= 10)
                {
                    number /= 10;
                    exp++;
                }
                negativeExp = false;
            }
            else negativeExp = false;
        }
        else negativeExp = false;
        // The exponent is formatted by formatPadded with width 2 before the mantissa is written,
        // and it is released once appended.
        TextString expText = formatPadded(exp, 2);	// format exponent string
        EditableString mantissa = newTextBuilder();				// get mantissa string
        // A negative fraction sets a maximum number of decimals, which is lowered to the
        // mantissa's significant digits after rounding to that maximum.
        if (fraction < 0) // if there's a negative precision, used significant numbers
        {
            fraction = -fraction;
            final int sig = significantDigits(roundDigits(number, fraction));
            fraction = MathUtil.min(sig, fraction);
        }
        writeNumber(mantissa, number, fraction, false);	// write mantissa to string
        if (needNegative) // if number is negative, write negative symbol
        {
            if (buffer == null) buffer = new EditableString();
            appendChar(buffer, '-');
        }
        if (buffer == null) buffer = new EditableString();
        appendIfPresent(buffer, mantissa);							// write mantissa
        if (buffer == null) buffer = new EditableString();
        appendChar(buffer, 'E');										// e symbol between mantissa and exponent
        if (buffer == null) buffer = new EditableString();
        appendChar(buffer, !negativeExp ? '+' : (char)'-');					// positive or negative exponent
        appendIfPresent(buffer == null ? new EditableString() : buffer, expText);							// write exponent text
        if (expText != null) expText.release();				// finished with exponent
        if (mantissa != null) mantissa.release();					// finished with mantissa
    }
}

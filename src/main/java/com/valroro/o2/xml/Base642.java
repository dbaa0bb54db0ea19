/*
 * Converts between bytes and Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with '='
 * padding. encodeBlocks turns each three input bytes into four characters through encodeSixBit,
 * and the string wrappers size the buffer and turn the ASCII result into a TextString. decode
 * walks the text one character at a time through decodeChar, carrying leftover bits between
 * characters, and then trims its buffer to the bytes actually produced.
 */
package com.valroro.o2.xml;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants.TriState;

public class Base642 extends RefCounted
{
    /**
     * Maps one alphabet character to its six-bit value. Any other character, including '=', yields
     * 0, the same as 'A', so callers must filter out padding and line breaks first.
     */
    public static byte decodeChar(char c)
    {
        byte value;
        if (c >= 'A' && c <= 'Z')
            value = (byte)(c - 65);
        else if (c >= 'a' && c <= 'z')
            value = (byte)((c - 97) + 26);
        else if (c >= '0' && c <= '9')
            value = (byte)((c - 48) + 52);
        else
        if (c == '+')
            value = 62;
        else
        if (c == '/')
            value = 63;
        else
            value = 0;
        return value;
    }

    public static byte encodeSixBit(int sixBits)
    {
        byte value;
        if (sixBits < 26)
            value = (byte)(sixBits + 65);
        else if (sixBits < 52)
            value = (byte)((sixBits + 97) - 26);
        else if (sixBits < 62)
            value = (byte)((sixBits + 48) - 52);
        else
        if (sixBits == 62)
            value = 43;
        else
        if (sixBits == 63)
            value = 47;
        else
            value = 0;
        return value;
    }

    // Encodes length bytes of input; with wrapLines a CRLF follows every 76 output characters
    public static int encodeBlocks(byte input[], byte output[], int length, boolean wrapLines)
    {
        int out = 0;
        for (int k = 0; k < length; k += 3)
        {
            byte first = input[k];
            boolean missingSecond = false;
            byte second = 0;
            if (k + 1 < length)
                second = input[k + 1];
            else
                missingSecond = true;
            boolean missingThird = false;
            byte third = 0;
            if (k + 2 < length)
                third = input[k + 2];
            else
                missingThird = true;
            // The 24 bits are split into four sextets; for the bytes 0x4D, 0x61, 0x6E the sextets
            // are 19, 22, 5 and 46, giving "TWFu".
            int b0 = first & 0xff;
            int b1 = second & 0xff;
            int sextet2 = (b0 & 3) << 4 | b1 >>> 4;
            int b2 = third & 0xff;
            int sextet3 = (b1 & 0xf) << 2 | (b2 & 0xc0) >>> 6;
            int sextet4 = b2 & 0x3f;
            output[out++] = encodeSixBit(b0 >>> 2);
            output[out++] = encodeSixBit(sextet2);
            // When the second byte is missing the third is too, so a one-byte tail ends in two '='
            // and a two-byte tail in one.
            if (missingSecond)
                output[out++] = 61;
            else
                output[out++] = encodeSixBit(sextet3);
            if (missingThird)
                output[out++] = 61;
            else
                output[out++] = encodeSixBit(sextet4);
            // Each wrapped line is 76 characters plus CRLF, so breaks fall where out modulo 78 is
            // 76: at 76, 154, 232 and so on.
            if (wrapLines && out % 78 == 76)
            {
                output[out++] = 13;
                output[out++] = 10;
            }
        }

        return out;
    }

    public static TextString encodeToString(byte data[], int length)
    {
        return encodeToStringWithLines(data, length, false);
    }

    public static TextString encodeToStringWithLines(byte data[], int length, boolean wrapLines)
    {
        TextString text = null;
        if (data == null || length <= 0)
        {
            text = BinaryIo.stringOrDefault("=", false, TriState._invalid_bool);
        }
        else
        {
            // Twice the length plus three leaves room for the four-for-three growth, the CRLF
            // pairs and the trailing zero; for one byte it gives 5 slots for 4 characters plus the
            // terminator.
            byte output[] = new byte[length * 2 + 3];
            int count = encodeBlocks(data, output, length, wrapLines);
            output[count] = 0;
            text = BinaryIo.decodeBytes(output, 0, count, StringEncoding.NSASCIIStringEncoding);
        }
        return text;
    }

    public static byte[] decode(TextString text, IntHolder decodedLength)
    {
        int length = BinaryIo.lengthOf(text);
        // Six bits per character, rounded down; padding and line breaks count here too, so the
        // estimate can exceed the result and is trimmed below.
        int capacity = length * 6 / 8;
        byte decoded[] = new byte[capacity];
        int count = 0;
        int bits = 0;
        byte pending = 0;
        for (int l = 0; l < length; l++)
        {
            char c = BinaryIo.charAt2(text, l);
            // Decoding stops at the first '=' and ignores CR and LF, so wrapped output from
            // encodeBlocks decodes unchanged.
            if (c == '=')
                break;
            if (c == '\r' || c == '\n')
                continue;
            byte value = decodeChar(c);
            // bits is the number of undecoded bits held in pending; each character adds six, and a
            // byte is emitted whenever eight are available. Tracing "TWFu": 19 is held, then 77,
            // 97 and 110 are emitted and bits returns to 0.
            if (bits == 0)
            {
                pending = (byte)(value & 0x3f);
                bits = 6;
            }
            else if (bits == 2)
            {
                decoded[count++] = (byte)((pending & 3) << 6 | value & 0x3f);
                pending = 0;
                bits = 0;
            }
            else if (bits == 4)
            {
                decoded[count++] = (byte)((pending & 0xf) << 4 | (value & 0x3c) >> 2);
                pending = (byte)(value & 3);
                bits = 2;
            }
            else if (bits == 6)
            {
                decoded[count++] = (byte)((pending & 0x3f) << 2 | (value & 0x30) >> 4);
                pending = (byte)(value & 0xf);
                bits = 4;
            }
        }

        // For "TQ==" capacity is 3 but only one byte (77) is produced, so the array is copied down
        // to length 1.
        if (count < capacity)
        {
            byte trimmed[] = new byte[count];
            ByteArrays.copyBytes(trimmed, decoded, count);
            decoded = trimmed;
        }
        if (decodedLength != null)
            decodedLength.setValue(count);
        return decoded;
    }
}

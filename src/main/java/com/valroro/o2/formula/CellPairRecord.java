/*
 * Serializes a pair of 16-bit characters as a fixed four-byte record, low byte first, so readFrom
 * and writeTo mirror each other and each moves the caller's position holder forward by exactly
 * four.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;

class CellPairRecord extends FormatRule
{
      public CellPairRecord()
      {
        firstChar = 0;
        secondChar = 0;
      }

      @Override
      public boolean readFrom(byte[] stream, IntHolder streamPos)
      {
        boolean success = true;
        int pos = streamPos.getValue();

        // Little-endian decode: bytes 0x41 then 0x00 give 0x0041, and the & 0xFF stops negative
        // bytes from sign-extending into the high bits.
        firstChar = (char)((stream[pos] & 0xFF) + ((stream[pos + 1] & 0xFF) << 8));
        pos += 2;
        secondChar = (char)((stream[pos] & 0xFF) + ((stream[pos + 1] & 0xFF) << 8));
        pos += 2;

        if(streamPos != null)
          streamPos.setValue(pos);

        return success;
      }

      @Override
      public int estimateSize() { return 4; }

      @Override
      public boolean writeTo(byte[] stream, IntHolder streamPos)
      {
        boolean success = true;
        int pos = streamPos.getValue();

        // Writes the low byte before the high byte, the order readFrom expects, using the four
        // bytes that estimateSize reports.
        stream[pos] = (byte)(firstChar & 0xFF);
        stream[pos + 1] = (byte)((firstChar & 0xFF00) >>> 8);
        pos += 2;
        stream[pos] = (byte)(secondChar & 0xFF);
        stream[pos + 1] = (byte)((secondChar & 0xFF00) >>> 8);
        pos += 2;

        if(streamPos != null)
          streamPos.setValue(pos);

        return success;
      }

      public char firstChar = 0;
      public char secondChar = 0;
    }

/*
 * Keeps one 16-bit value as two little-endian bytes in a byte array at a shared cursor. The size
 * is fixed at two, and readFrom and writeTo both move the cursor forward by two.
 */
package com.valroro.o2.formula;

class CharRecord2 extends com.valroro.o2.formula.FormatRule
{
    public CharRecord2()
    {
        value = 0;
    }

    @Override
    public int estimateSize()
    {
        return 2;
    }

    @Override
    public boolean writeTo(byte[] bytes, com.valroro.collect.IntHolder io_cursor)
    {
        int address = io_cursor.getValue();
        bytes[address + 0] = (byte)((short)value & 0xff);
        // The low byte goes first and the high byte second, so value 0x1234 writes 0x34 and then
        // 0x12.
        bytes[address + 1] = (byte)(((short)value & 0xff00) >>> 8);
        address += 2;
        if (io_cursor != null)
        {
            io_cursor.setValue(address);
        }
        return true;
    }

    @Override
    public boolean readFrom(byte[] bytes, com.valroro.collect.IntHolder io_cursor)
    {
        int address = io_cursor.getValue();
        // Both bytes are masked with 0xff before they are combined, so a byte of 0x80 adds 128
        // rather than a negative amount.
        value = (char)((bytes[address + 0] & 0xff) + ((bytes[address + 1] & 0xff) << 8));
        address += 2;
        if (io_cursor != null)
        {
            io_cursor.setValue(address);
        }
        return true;
    }

    public char value = 0;
}

/*
 * Extends the four-byte header with a sentinel that is read and written as four 0xFF bytes in
 * place of the packed fields. Any other value is handled by the parent's layout.
 */
package com.valroro.o2.formula;

class SentinelRecordHeader extends RecordHeader3
{
    public SentinelRecordHeader()
    {
        sentinel = false;
    }

    // An all-ones value marks the sentinel header
    @Override
    public int readHeader(byte[] buffer, int pos)
    {
        int val = (buffer[pos++] & 0xFF) + ((buffer[pos++] & 0xFF) << 8) +
                  ((buffer[pos++] & 0xFF) << 16) + ((buffer[pos++] & 0xFF) << 24);
        int next;

        // When the sentinel is read, the packed fields keep their earlier values.
        if (val == 0xFFFFFFFF)
        {
            next = pos;
            sentinel = true;
        }
        else
            next = super.readHeader(buffer, pos - 4);

        return next;
    }

    @Override
    public int writeHeader(byte[] buffer, int pos)
    {
        int next;

        // While sentinel is set, none of the packed fields are written.
        if (sentinel)
        {
            buffer[pos++] = (byte)0xFF;
            buffer[pos++] = (byte)0xFF;
            buffer[pos++] = (byte)0xFF;
            buffer[pos++] = (byte)0xFF;
            next = pos;
        }
        else
            next = super.writeHeader(buffer, pos);

        return next;
    }

    public boolean sentinel;
}

/*
 * Holds three integers (start, first, last) and moves them to and from a binary layout: four
 * 32-bit words, the fourth written as zero and dropped on read, then wordCount() zero words.
 * length() reports that same size, 16 + 4 * wordCount() bytes, so writeBytes and length agree
 * while first and last stay unchanged. The two match helpers write an offset and padding values
 * into a PaddingWriter, then write the writer's earlier size.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ArrayRangeRecord extends FormatRule
{
    protected int start = 0;
    protected int first = 0;
    protected int last = 0;

    public boolean matchesAll(PaddingWriter writer, int start, final int[] pad, int len)
    {
        boolean matches = false;
        final int oldSize;

        // the writer position is saved here and restored before returning
        oldSize = writer.size();
        // Writes a 16-byte offset past start; each pad entry must then be written by writeInt for
        // the result to stay true.
        matches = writer.writeInt(start + 16);

        // Because matches is tested first, the first failed write stops any later pad entry from
        // being written; len must not exceed pad.length.
        for (int k=0; k<len; k++)
        {
            if (matches && BinaryIo.writeInt(writer, pad[k]))
            {
                matches = true;
            }
            else
            {
                matches = false;
            }
        }

        writer.writeInt(oldSize);

        return matches;
    }

    public @Override void onDealloc()
    {
    }

    public ArrayRangeRecord()
    {
    }

    public int getStart() { return start; }

    @Override public int length(final FormatChar overrideAt)
    {
        return (this.wordCount() + 4) * 4;
    }

    public void setStart(final int setAt) { this.start = setAt; }

    public boolean matchesAt(final PaddingWriter writer, final int start, final int pad)
    {
        boolean matches = false;
        final int oldSize;

        oldSize = writer.size();
        // Same scheme as matchesAll, but with a 12-byte offset and a single pad value.
        matches = writer.writeInt(start + 12);

        matches = matches && BinaryIo.writeInt(writer, pad);
        writer.writeInt(oldSize);

        return matches;
    }

    public @Override boolean parseBytes(
            final FormatChar overrideAt, final LittleEndianReader reader,
            final int length)
    {
        this.setStart(BinaryIo.cursorPosition(reader));
        this.setFirst(BinaryIo.cursorPosition(reader));
        this.setLast(BinaryIo.cursorPosition(reader));
        // the fourth word is read and not kept
        BinaryIo.cursorPosition(reader); 

        // Words beyond the four-word header are skipped, not stored: length 24 gives rem 2 and an
        // 8-byte advance, while any length up to 19 skips nothing.
        final int rem = (length - 16) / 4;
        if (rem > 0)
        {
            reader.advance(rem * 4);
        }
        return true;
    }

    public @Override boolean writeBytes(
            final FormatChar overrideAt, final PaddingWriter writer)
    {
        boolean matches = BinaryIo.writeInt(writer, this.getStart());
        matches = matches && BinaryIo.writeInt(writer, this.getFirst());
        matches = matches && BinaryIo.writeInt(writer, this.getLast());
        // The fourth header word is written as zero, matching the word parseBytes discards.
        matches = matches && BinaryIo.writeInt(writer, 0);

        if (matches)
        {
            // Writes the same count of zero words that length() adds, so the output size equals
            // length(); the loop stops at the first failed write.
            final int cnt = this.wordCount();
            if (cnt > 0)
            {
                for (int k=0; matches && k<cnt; k++)
                {
                    matches = BinaryIo.writeInt(writer, 0);
                }
            }
        }

        return matches;
    }

    public int getFirst() { return first; }

    public void setFirst(final int setAt) { this.first = setAt; }

    public void setLast(final int i) { this.last = i; }

    public int getLast() { return last; }

    public void reset()
    {
        // After a reset wordCount() is 0, so length() becomes 16.
        this.setStart(0);
        this.setFirst(0);
        this.setLast(0);
    }

    // number of 32-bit words needed for the range from first to last
    public int wordCount()
    {
        final int firstPtg;
        final int lastPtg;
        final int nPtg;

        firstPtg = this.getFirst();
        lastPtg = this.getLast();
        // Rounds up to whole 32-bit words: first 0, last 40 gives (40 + 31) / 32 = 2; a last of
        // zero or below gives 0 whatever first is.
        nPtg = lastPtg > 0 ? ((lastPtg - firstPtg + 32) - 1) / 32 : 0;

        return nPtg;
    }
}

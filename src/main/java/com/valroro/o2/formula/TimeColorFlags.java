/*
 * Packs five boolean options into one unsigned 32-bit word with no record header, which is why
 * size is a fixed 4 bytes. read unpacks the word and write rebuilds it with the same bit values.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.readUInt;
import static com.valroro.o2.xml.BinaryIo.writeUInt;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeColorFlags extends RefCounted
{
    // ------------------------------------------------------------------
    public TimeColorFlags()
    {
        Visible = false;
        Enabled = false;
        Locked = false;
        Pinned = false;
        Hidden = false;
    }

    // ------------------------------------------------------------------
    public int size()
    {
        // Matches the single word that write emits.
        return 4;
    }

    // ------------------------------------------------------------------
    public boolean read(ByteArrayReader r, ParseContext context)
    {
        // Bits 1, 2, 4, 8 and 0x10 map to Visible, Enabled, Locked, Pinned and Hidden; higher bits
        // are dropped, and the read never reports failure at this level.
        int kk = readUInt(r);

        Visible = (1 & kk) != 0;
        Enabled = (2 & kk) != 0;
        Locked = (4 & kk) != 0;
        Pinned = (8 & kk) != 0;
        Hidden = (0x10 & kk) != 0;

        return true;
    }

    // ------------------------------------------------------------------
    public boolean write(DataBlockWriter w, ParseContext context)
    {
        // For example, Visible and Locked set give 1 | 4 = 5.
        int kk = 0;
        if(Visible) kk |= 1;
        if(Enabled) kk |= 2;
        if(Locked)  kk |= 4;
        if(Pinned)  kk |= 8;
        if(Hidden)  kk |= 0x10;

        return writeUInt(w, kk);
    }

    // ------------------------------------------------------------------
    @Override public void onDealloc()
    {
    }

    // ------------------------------------------------------------------

    public boolean Visible;
    public boolean Enabled;
    public boolean Locked;
    public boolean Pinned;
    public boolean Hidden;
}

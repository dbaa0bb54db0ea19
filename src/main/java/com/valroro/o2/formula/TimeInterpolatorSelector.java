/*
 * Chooses the record type the selector holds by peeking at a leading int: 0 picks ExtendedRecordB,
 * 1 TripleIntAtom and 2 ExtendedRecord, and any other value fails. The reader then moves back to
 * its start, so the chosen record, stored in the inherited intField, reads the whole part, type
 * included.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

// -----------------------------------------------------------------
class TimeInterpolatorSelector extends RecordHolder2
{
    // ------------------------------------------------------------------
    public TimeInterpolatorSelector()
    {
    }

    // ------------------------------------------------------------------
    @Override public boolean read(ByteArrayReader r, ParseContext context)
    {
        // peek at the type, then return to the start
        int p = r.position();
        IntField r2 = new IntField();
        boolean ok = true;
        ok = ok && r2.read(r, context);
        switch(r2.m_value)
        {
            case 0: intField = new ExtendedRecordB(); break;
            case 1: intField = new TripleIntAtom(); break;
            case 2: intField = new ExtendedRecord(); break;
            default: ok = false; break;
        }
        // When ok is already false the seek is skipped, and the reader stays just past the int.
        ok = ok && r.seek((long) p);
        r2.release();
        return ok;
    }
}

/*
 * Like the selector, peeks at a leading int to choose the held record: 0 gives ExtendedRecordA and
 * 2 gives ExtendedRecord, while 1 and any other value fail. The reader is then returned to its
 * start, so the chosen record reads the part from its beginning.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

// -----------------------------------------------------------------
class TimeInterpolatorSwitch extends RecordHolder2
{
    // ------------------------------------------------------------------
    public TimeInterpolatorSwitch()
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
            case 0: intField = new ExtendedRecordA(); break;
            case 2: intField = new ExtendedRecord(); break;
            default: ok = false; break;
        }
        ok = ok && r.seek((long) p);
        r2.release();
        return ok;
    }
}

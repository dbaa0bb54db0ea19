/*
 * A record with no fields of its own, built by passing (byte) 0 and (char) 1 to SizedCharRecord.
 */
package com.valroro.o2.formula;

class EmptyRecord extends SizedCharRecord
{
    public EmptyRecord()
    {
        super((byte) 0, (char) 1);
    }
}

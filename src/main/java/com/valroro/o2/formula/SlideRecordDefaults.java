/*
 * Passes byte 0 and char '\f' to its SizedCharRecord base.
 */
package com.valroro.o2.formula;

class SlideRecordDefaults extends SizedCharRecord
{
    public SlideRecordDefaults() {
        super((byte) 0, '\f');
    }
}

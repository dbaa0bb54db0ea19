/*
 * Holds three option characters, start, end and escape characters, a flag and a FormatFlags2
 * buffer. The constructor creates the buffer, and onDealloc releases it and nulls the field, so a
 * second call releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CharState extends RefCounted {
    public char startChar = 0;
    public boolean flag = false;
    public char endChar = 0;
    public char escapeChar = 0;
    public char firstOption = 0;
    public char secondOption = 0;
    public char thirdOption = 0;
    public FormatFlags2 buffer = null;


    public CharState() {
        startChar = 0;
        flag = false;
        endChar = 0;
        escapeChar = 0;
        firstOption = 0;
        secondOption = 0;
        thirdOption = 0;
        buffer = new FormatFlags2();
    }


    @Override
    public void onDealloc() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
    }

}

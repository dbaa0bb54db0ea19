/*
 * Stores an int as two unsigned 16-bit halves; for example, setValue(0x12345678) sets high 0x1234
 * and low 0x5678, and getValue joins them back.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class PackedInt extends RefCounted {
    public char low;
    public char high;

	public PackedInt() {

        low = '\0';
        high = '\0';
        low = '\0';
        high = '\0';
	}

	public int getValue() {

        return high << 16 | low;
	}

	public void setValue(int i) {

        low = (char)(i & 0xffff);
        high = (char)((i & 0xffff0000) >>> 16);
	}
}

/*
 * A 16.16 fixed-point number: a signed whole part in the high 16 bits and an unsigned fraction in
 * 65536ths in the low 16 bits. For example, 1.5 is whole part 1 and fraction 32768, which is raw
 * 0x00018000.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class FixedPoint extends RefCounted {
	public short wholePart;
	public char fraction;

	public FixedPoint() {
		this.wholePart = 0;
		this.fraction = 0;
	}

	public int toRaw() {
		int r = 0;
		r = r | (wholePart << 16);
		r = r | (fraction);
		return r;
	}

	public void setFromDouble(double value) {
		this.wholePart = (short) Math.floor(value);
		this.fraction = (char) ((double) (value - wholePart) * 65536);
	}

	public void setRaw(int rawValue) {
		int src = rawValue & 0xffff0000;
		src = src >>> 16;
		this.wholePart = (short) src;

		src = rawValue & 0x0000ffff;
		this.fraction = (char) src;
	}

	public double toDouble() {
		double value = this.wholePart;
		value += (double) this.fraction / 65536;
		return value;
	}
}

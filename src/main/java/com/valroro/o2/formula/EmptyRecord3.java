/*
 * A record with no fields of its own; both base values are zero.
 */
package com.valroro.o2.formula;

class EmptyRecord3 extends SizedCharRecord {
	public EmptyRecord3() {
		super((byte) 0, (char) 0);
	}
}

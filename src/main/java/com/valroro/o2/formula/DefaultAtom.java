/*
 * A CStringAtom built with the fixed constructor arguments zero and 0x02.
 */
package com.valroro.o2.formula;

class DefaultAtom extends CStringAtom {
	public DefaultAtom() {
		super((byte) 0, (char) 0x02);
	}
}

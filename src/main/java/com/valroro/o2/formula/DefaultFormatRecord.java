/*
 * Sized character record preset with fixed constructor arguments; it adds no behaviour.
 */
package com.valroro.o2.formula;

class DefaultFormatRecord extends SizedCharRecord {
	public DefaultFormatRecord() {
        super((byte) 0, (char) 17);
	}
}

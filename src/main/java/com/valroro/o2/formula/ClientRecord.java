/*
 * A SizedCharRecord built with the byte 0 and the char 19 passed to its superclass.
 */
package com.valroro.o2.formula;

class ClientRecord extends SizedCharRecord {

	public ClientRecord() {
		super((byte) 0, (char) 19);
	}
}

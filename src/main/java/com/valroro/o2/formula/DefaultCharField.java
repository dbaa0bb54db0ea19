/*
 * Adds nothing to CharValueField; it reads, writes and checks one 16-bit value the same way.
 */
package com.valroro.o2.formula;

class DefaultCharField extends CharValueField {
	
	public DefaultCharField(){}
}

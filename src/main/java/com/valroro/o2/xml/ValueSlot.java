/*
 * Holds a TextString and a state that assign sets to 0 for a blank value and -1 otherwise;
 * setState can override it.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * <code>ValueSlot</code> contains <code>TextString</code> data and a state,
 * which is -1 while the value is not blank.
 */
public class ValueSlot extends RefCounted {
	public TextString value = null;
	public int state = 0;

	public ValueSlot() {
		this.state = 0;
		this.value = null;
	}

	@Override
	public void onDealloc() {
		TextString _t = value;
		if (_t != null) {
			value.release();
			value = null;
		}
	}

	public TextString getValue() {
		return value;
	}

	public void setState(int pState) {
		this.state = pState;
	}

	public void setValue(TextString lValue) {
		assign(lValue, true);
	}

	public void assign(TextString lValue, boolean no) {
		if (value != null) {
			value.release();
			value = null;
		}
		// With no set to true, which setValue always passes, the text is stored as given;
		// otherwise it goes through BinaryIo.toOperand first.
		value = no ? lValue : BinaryIo.toOperand(lValue, false, FormatConstants.TriState._invalid_bool);
		state = BinaryIo.isBlank(value) ? 0 : -1;
	}

	public boolean hasValue() {
		// A slot counts as having a value when its state is nonzero, even if the text is blank,
		// such as after setState(1).
		return state != 0 || !BinaryIo.isBlank(value);
	}

	public int getState() {
		return state;
	}
}

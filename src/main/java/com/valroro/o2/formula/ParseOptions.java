/*
 * Holds a chain of three-state flags in which an unset value defers to its parent. A child left
 * _invalid_bool under a parent set _true evaluates true, and a chain that reaches no _true
 * evaluates false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.FormatConstants.TriState;

public class ParseOptions extends RefCounted {
	public ParseOptions parent = null;
	public TriState value = TriState._invalid_bool;

	public ParseOptions getParent() { return parent; }

	public ParseOptions(ParseOptions p, TriState v) {
		parent = p;
		value = v;
	}

	public boolean evaluate() {
		if (value == TriState._true) {
			return true;
		}
		if ((value == TriState._invalid_bool) && (parent != null)) {
			return parent.evaluate();
		}
		return false;
	}

	@Override
	public void onDealloc() {
		// Nothing to release.
	}
}

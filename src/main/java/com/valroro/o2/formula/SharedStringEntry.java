/*
 * One shared-string slot. It keeps its list index and its text, and it releases the text on
 * dealloc. richText is not released here.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class SharedStringEntry extends RefCounted {
	public int index = 0;
	public TextString text = null;
	public XmlElement richText = null;

	public SharedStringEntry(int i) {
		index = i;
		text = null;
		richText = null;
	}

	@Override
	public void onDealloc() {
		if (text != null) {
			text.release();
			text = null;
		}
	}
}

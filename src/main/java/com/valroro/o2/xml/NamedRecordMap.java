/*
 * Maps names to reference-counted records, keyed by each TextString's toString value, so distinct
 * TextString objects with equal text share one entry; a null name reads as null.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

import java.util.HashMap;

public class NamedRecordMap extends RefCounted {
	protected HashMap<String, RefCounted> entries;

	public NamedRecordMap() {
		entries = new HashMap<String, RefCounted>();
	}

	public NamedRecordMap(int i) {
		entries = new HashMap<String, RefCounted>(i);
	}

	public RefCounted getRecord(TextString name) {
		return name != null ? entries.get(name.toString()) : null;
	}

	public void putRecord(TextString name, RefCounted value) {
		entries.put(name.toString(), value);
	}
}

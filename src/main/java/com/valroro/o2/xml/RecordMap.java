/*
 * Stores reference-counted records under long keys in a HashMap; putRecord and replaceRecord both
 * overwrite any earlier entry without releasing it, and forEachRecord passes each key and record
 * to a visitor in the map's unspecified iteration order.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is just a wrapper for a HashMap<Long,RefCounted>.
 * 
 *
 */
public class RecordMap extends RefCounted {
	protected HashMap<Long, RefCounted> entries = new HashMap<Long, RefCounted>();

	public RefCounted getRecord(long lKey) {
		return entries.get(lKey);
	}

	public void putRecord(long lKey, RefCounted lItem) {
		entries.put(lKey, lItem);
	}

	public void forEachRecord(RecordVisitor lAction) {
		for (Map.Entry<Long, RefCounted> entry : entries.entrySet()) {
			lAction.visit(entry.getKey(), entry.getValue());
		}
	}

	public void removeRecord(long lObject) {
		entries.remove(lObject);
	}

	public void replaceRecord(long lKey, RefCounted lNewValue) {
		entries.put(lKey, lNewValue);
	}
}

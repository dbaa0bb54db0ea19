package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

/** Comparator that treats all items as equal. */
public class NullComparator extends RefCounted {
	/**
	 * Compares two items.
	 * @param lhs left-hand item.
	 * @param rhs right-hand item.
	 * @return comparison result; always zero.
	 */
	public int compare(RefCounted lhs, RefCounted rhs) {
		// Because every pair compares equal, a stable sort using this comparator keeps the
		// existing order.
		int result = 0;
		return result;
	}
}

/*
 * Visitor for RecordMap.forEachRecord; visit does nothing unless overridden.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

public class RecordVisitor extends RefCounted {
	public void visit(long lKey, RefCounted lRecord) {
	}
}

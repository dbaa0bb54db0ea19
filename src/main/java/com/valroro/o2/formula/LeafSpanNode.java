/*
 * A SpanNode with no state of its own; it only passes the owner paragraph and span to SpanNode.
 */
package com.valroro.o2.formula;

class LeafSpanNode
extends SpanNode
{
	public LeafSpanNode(NumberedParagraph ownerScope, int span) {
		super(ownerScope, span);
	}
	
	@Override
	public void onDealloc() {
	}
}

/*
 * A DocNode2 owned by a NumberedParagraph that stores a span number. Its getLength is zero, so it
 * takes no room in offset arithmetic such as Revision.childAt.
 */
package com.valroro.o2.formula;

class SpanNode
extends DocNode2
{
	protected int span;
	
	public SpanNode(NumberedParagraph ownerScope, int span) {
		super(ownerScope);
		this.span = 0;
		this.span = span;
	}
	
	public int getSpan() {
		return this.span;
	}
	
	@Override
	public void onDealloc() {
	}
	
	@Override
	public int getLength() {
		return 0;
	}
}

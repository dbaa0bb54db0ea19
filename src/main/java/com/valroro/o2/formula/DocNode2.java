/*
 * Base node of the content tree. Each node keeps a RelationPart parent and asks it for the root
 * and the content type. getBody walks up through DocNode2 parents until it meets a
 * NumberedParagraph, and returns null when the chain ends anywhere else. Length is zero here, and
 * subclasses override it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class DocNode2
extends RelationPart
{
	public RelationPart parent;
	
	public DocNode2(RelationPart parent) {
		this.parent = null;
		this.parent = parent;
	}
	
	@Override
	public SectionHolder getRoot() {
		return this.parent != null ? this.parent.getRoot() : null;
	}
	
	public void setParent(RelationPart parent) {
		this.parent = parent;
	}
	
	@Override
	public TextString getContentType() {
		// Needs parent to be set, because unlike getRoot this has no null check.
		return this.parent.getContentType();
	}
	
	public int getLength() {
		return 0;
	}
	
	public void reset() {
	}
	
	public int getTotalLength() {
		return this.getLength();
	}
	
	public NumberedParagraph getBody() {
		if (this.parent instanceof NumberedParagraph) {
			return (NumberedParagraph)this.parent;
		}
		if (this.parent instanceof DocNode2) {
			return ((DocNode2)this.parent).getBody();
		}
		return null;
	}
	
	public boolean isContainer() {
		return false;
	}
	
	@Override
	public void onDealloc() {
	}
	
	public void detach() {
		// Asks the parent to drop this node through removeIndex.
		this.parent.removeIndex(this);
	}
}

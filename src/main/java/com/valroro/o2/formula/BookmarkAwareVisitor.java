/*
 * Body container that hands layout-part creation to the supplied handler and accepts whatever
 * child nodes its base class accepts. Bookmark start and end markers are matched but then dropped,
 * so they are reported as not accepted.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class BookmarkAwareVisitor extends BodyContainer {
	
	public SectionPartHandler factory = null;

	public BookmarkAwareVisitor( SectionPartHandler factory ) {
		this.factory = factory;
	}

	@Override
	public NumberedParagraph createLayoutPart( IntHolder data_guard ) {
		return factory.createChild( this, data_guard );
	}
	
	@Override
	public boolean appendNode( XmlElement new_node ) {
		boolean accepted = false;
		// Bookmark start and end markers fall through to the empty branches, leaving accepted
		// false.
		if( super.appendNode( new_node ) ) {
			accepted = true;
		} else if( ( (QualifiedName)new_node ).equalsName( "w:bookmarkStart" ) ) {
		} else if( ( (QualifiedName)new_node ).equalsName( "w:bookmarkEnd" ) ) {
		}
		return accepted;
	}
	
	@Override
	public void release() {
	}

}

/*
 * Base relation part whose methods all return fixed defaults: lookups give -1 or null, and setters
 * ignore their input. getContentType returns the stored content type, or a newly created "w"
 * string when none is set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class RelationPart extends RefCounted
{
	public XmlElement relationship = null;
	public TextString contentType = null;

	public RelationPart()
	{
		relationship = null;
		contentType = null;
	}

	@Override
	public void onDealloc()
	{

	}

	public int findIndex(DocNode2 docNode2)
	{
		return -1;
	}

	public SectionHolder getRoot()
	{
		return null;
	}

	public NumberedParagraph createLayoutPart(IntHolder intHolder)
	{
		return null;
	}

	public NumberedParagraph createChild(RelationPart relationPart,IntHolder intHolder)
	{
		return null;
	}

	public void setIndex(DocNode2 docNode2,int index)
	{
	}

	public TextString getContentType()
	{
		return contentType != null ? contentType : new TextString("w");
	}

	public void removeIndex(DocNode2 docNode2)
	{
	}
}

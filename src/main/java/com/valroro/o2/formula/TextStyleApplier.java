/*
 * Collects character properties for one outline level into the IndentSetting state: a run's a:rPr,
 * or the a:defRPr found inside paragraph and list-level properties. applyInherited climbs
 * part.parent(), adding default run properties from each ancestor placeholder's list style, and at
 * the top part from the found text style. applyCombined adds the shape's list-style entry and then
 * still runs the walk.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class TextStyleApplier extends IndentSetting
{
	public boolean applyTextBody(XmlElement shapeNode, int level)
	{
		XmlElement txBody = shapeNode.findChild( "p:txBody", 0 );
		if( txBody != null )
			return applyListStyle( txBody, level );

		return false;
	}

	/**
	 * Unlike the other entry points, does not clear the collected elements or set the level first,
	 * so it adds to what is already collected.
	 */
	public boolean applyPartLevel( PresentationPart2 part, ShapeProperties3 shape, int level )
	{
		return applyInherited( part, shape, level );
	}

	public boolean applyRunStyle( PresentationPart2 part, ShapeProperties3 shape, XmlElement parent, int level )
	{
		clearElements();
		setLevel( level );

		boolean ret = false;
		XmlElement node;
		node = parent.findChild( "a:rPr", 0 );
		if( node != null )
		{
			ret = true;
			addElement( node );
		}

		return ret;
	}

	/**
	 * Adds the parent's a:defRPr if present; the lookup key is released right after the search.
	 */
	public boolean applyDefaultRunStyle(XmlElement parent)
	{
		TextString key = new TextString("a:defRPr");
		boolean ret = false;
		XmlElement node;
		node = parent.findChild( key, 0 );
		key.release();
		if( node != null )
		{
			ret = true;
			addElement( node );
		}

		return ret;
	}

	public boolean applyListStyle(XmlElement parent, int level)
	{
		XmlElement lstStyle = parent.findChild( "a:lstStyle", 0 );
		if( lstStyle != null )
			return applyLevelStyle( lstStyle, level );

		return false;
	}

	/**
	 * One parent reference is taken and released per call. Ancestor shapes' text bodies are
	 * applied on the way up, and the returned value comes from the top part's text style.
	 */
	public boolean applyInherited(PresentationPart2 part, ShapeProperties3 shape, int level)
	{
		PresentationPart2 parent = part.parent();
		boolean ret = false;

		if( parent == null )
		{
			// Top of the chain: take the level style from the part's text styles
			XmlElement styleElem = PresentationPartFactory.findTextStyle( part, shape, false );
			if( styleElem != null )
			{
				ret = applyLevelStyle( styleElem, level );
			}
		}
		else
		{
			XmlElement shapeNode = parent.findShape(shape.getPlaceholder());
			if (shapeNode == null)
				ret = applyInherited(parent, shape, level);
			else
			{
				applyTextBody(shapeNode, level);

				ShapeProperties3 parentShape = new ShapeProperties3(shapeNode, shape);
				ret = applyInherited(parent, parentShape, level);
				parentShape.release();
			}
		}

		if( parent != null )
			parent.release();
		return ret;
	}

	/**
	 * Adds the a:defRPr inside the paragraph's a:pPr, not the a:pPr itself; returns false when
	 * either is missing.
	 */
	public boolean applyParagraphStyle( PresentationPart2 part, ShapeProperties3 shape, XmlElement parent, int level )
	{
		clearElements();
		setLevel( level );

		XmlElement node;
		node = parent.findChild( "a:pPr", 0 );
		if( node != null )
			return applyDefaultRunStyle( node );

		return false;
	}

	/**
	 * The name is built with level + 1. What gets added is the defRPr inside the level entry, so a
	 * level entry without one yields false.
	 */
	public boolean applyLevelStyle( XmlElement lstStyle, int level )
	{
		TextString sub = BinaryIo.substringOf( new TextString( "a:lvl%dpPr" ), level + 1 );
		boolean ret = false;
		XmlElement node;
		node = lstStyle.findChild( sub, 0 );
		if( node != null )
		{
			ret = applyDefaultRunStyle( node );
		}

		if( sub != null ) {
			sub.release();
		}
		return ret;
	}

	/**
	 * Adds the given element itself and reports success without any check.
	 */
	public boolean applyParagraphEnd(PresentationPart2 part, ShapeProperties3 shape, XmlElement parent, int level)
	{
		clearElements();
		setLevel( level );
		addElement( parent );

		return true;
	}

	/**
	 * The list-style result is returned only when the inheritance walk finds nothing.
	 */
	public boolean applyCombined( PresentationPart2 part, ShapeProperties3 shape, XmlElement lstStyle, int level )
	{
		clearElements();
		setLevel( level );
		boolean ret = applyListStyle( lstStyle, level );

		// Inherited styles are always applied on top of the list style
		if( applyInherited( part, shape, level ) )
			return true;
		else
			return ret;
	}

	public TextStyleApplier()
	{
	}

	@Override
	public void onDealloc() {
	}
};

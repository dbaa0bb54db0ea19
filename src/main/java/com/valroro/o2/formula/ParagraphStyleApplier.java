/*
 * Gathers paragraph-property elements for one outline level of a shape's text and adds them to the
 * state inherited from BulletSetting. Entry points clear the collected elements and set the level
 * first. They then look in the paragraph's a:pPr or the shape's list style, or walk the part chain
 * with applyInherited. Each method returns whether anything was added, which applyCombinedStyle
 * uses to decide whether to fall back to inheritance.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ParagraphStyleApplier extends BulletSetting
{
	public ParagraphStyleApplier()
	{
	}

	/**
	 * Looks only at the direct p:txBody child of the shape node; without one nothing is added and
	 * false is returned.
	 */
	public boolean applyTextBody(XmlElement shapeNode, int level)
	{
		boolean ret = false;
		XmlElement txBody = shapeNode.findChild("p:txBody", 0);
		if (txBody != null)
		{
			ret = applyListStyle(txBody, level );
		}
		return ret;
	}

	/**
	 * Resets the collected elements before walking, so elements from an earlier call on the same
	 * applier are not carried over.
	 */
	public boolean applyPartLevel(PresentationPart2 part, ShapeProperties3 shape, int level)
	{
		clearElements();
		setLevel(level);

		return applyInherited(part, shape, level);
	}

	/**
	 * Returns true exactly when the paragraph has an a:pPr child, which then becomes the only
	 * collected element.
	 */
	public boolean applyParagraphProps (PresentationPart2 part, ShapeProperties3 shape, XmlElement parent)
	{
		clearElements();
		boolean ret = false;
		int level = 0;
		XmlElement styleNode = parent.findChild("a:pPr", 0);

		if (styleNode != null)
		{
			ret = true;
			addElement(styleNode);

			// Paragraph level from the "lvl" attribute, 0 when absent
			int lvlAtt = styleNode.getAttributeIndex("lvl" );
			if (lvlAtt != -1)
				level = lvlAtt;
		}
		setLevel(level);
		return ret;
	}

	public boolean applyCombinedStyle (PresentationPart2 part, ShapeProperties3 shape, XmlElement lstStyle, int level)
	{
		clearElements();
		setLevel(level);

		// Follow the inheritance path only when the list style has no match
		boolean ret = applyListStyle(lstStyle, level);
		if (ret == false)
			ret = applyInherited(part, shape, level);

		return ret;
	}

	public boolean applyListStyle (XmlElement parent, int level)
	{
		boolean ret = false;
		XmlElement lstStyle = parent.findChild("a:lstStyle", 0);
		if (lstStyle != null)
		{
			ret = applyLevelStyle(lstStyle, level);
		}
		return ret;
	}

	/**
	 * Each call takes one reference from part.parent() and releases it at the end, whichever
	 * branch ran. If the parent has no shape matching the placeholder, the search moves one part
	 * higher with the same shape. If it has one, that shape's list-style level is added first and
	 * its result ignored, and the walk continues with a ShapeProperties3 built from the found
	 * node, released after the call. The returned value always comes from the top part's
	 * text-style lookup.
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
				ret = applyInherited( parent, parentShape, level );
				parentShape.release();
			}
		}

		if (parent != null)
			parent.release();
		return ret;
	}

	/**
	 * The child name is built from the template with level + 1, so callers pass zero-based levels;
	 * the built name is released before returning.
	 */
	public boolean applyLevelStyle (XmlElement lstStyle, int level)
	{
		TextString lvlName = BinaryIo.substringOf(new TextString("a:lvl%dpPr"), level + 1);
		boolean ret = false;
		XmlElement lvl = lstStyle.findChild(lvlName, 0);
		if (lvl != null)
		{
			addElement(lvl);
			ret = true;
		}

		if( lvlName != null ) {
			lvlName.release();
		}
		return ret;
	}

	@Override
	public void onDealloc() {
	}
}

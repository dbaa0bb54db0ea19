/*
 * Collects line settings from an element: the algn, cap, cmpd and w attributes are kept as
 * TextStrings, and the a:solidFill, a:prstDash and a:noFill children are parsed into their own
 * objects. Anything else goes to ExtensibleElement through the super calls. The class has no
 * static parse of its own; subclasses such as the cap, end, join, outline and stroke types supply
 * one and inherit these overrides. onDealloc releases each non-null field and sets it to null, so
 * a second call finds nothing left to release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class LineProperties2 extends ExtensibleElement
{
    public LineProperties2(XmlElement element)
    {
        super(element);
        align = null;
        cap = null;
        compound = null;
        lineWidth = null;
        solidFill = null;
        dashStyle = null;
        noFill = null;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder context)
    {
        // Each matched name stores the value and falls through to the final return true. A
        // repeated name overwrites the earlier value, so the last one read is kept.
        if(attributeValue.equalsName("algn"))
			align = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("cap"))
			cap = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("cmpd"))
			compound = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("w"))
		{
			lineWidth = attributeValue.getValue(true);
		} else
		{
			return super.addAttribute(attributeValue, context);
		}
		return true;
	}

    @Override
    public boolean addChild(XmlElement element, RefHolder context)
    {
        // The element is cast to QualifiedName to compare its prefixed name. Children that match
        // none of the three names are left to the base class.
        if(((QualifiedName) (element)).equalsName("a:solidFill"))
			solidFill = SolidFill.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:prstDash"))
			dashStyle = NoOpEffectG.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:noFill"))
		{
			noFill = NoOpEffectF.parse(element, context);
		} else
		{
			return super.addChild(element, context);
		}
		return true;
	}

    @Override
    public void onDealloc()
    {
		if(align != null)
		{
			align.release();
			align = null;
		}
		if(cap != null)
		{
			cap.release();
			cap = null;
		}
		if(compound != null)
		{
			compound.release();
			compound = null;
		}
		if(lineWidth != null)
		{
			lineWidth.release();
			lineWidth = null;
		}
		if(solidFill != null)
		{
			solidFill.release();
			solidFill = null;
		}
		if(dashStyle != null)
		{
			dashStyle.release();
			dashStyle = null;
		}
		if(noFill != null)
		{
			noFill.release();
			noFill = null;
		}
	}
	
	public TextString align;
	public TextString cap;
	public TextString compound;
	public TextString lineWidth;
    public SolidFill solidFill;
    public NoOpEffectG dashStyle;
    public NoOpEffectF noFill;
}

/*
 * Parses a blip fill element. The dpi and rotWithShape attributes are kept as text, and the
 * a:blip, a:srcRect, a:stretch and a:tile children are parsed into BlipEffects, RectBounds,
 * FillRectStyle and TileFill objects; anything else goes to the base class. onDealloc releases
 * each field that was set and nulls it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class BlipFillProperties extends EffectBase
{
	public TextString dpi = null;
	public TextString rotWithShape = null;
	/**
	 * Holds the BlipEffects parsed from a:blip, the only child here built with create rather than
	 * a static parse factory.
	 */
	public BlipEffects blip = null;
	public RectBounds srcRect = null;
	public FillRectStyle stretch = null;
	public TileFill tile = null;
	
	public BlipFillProperties(XmlElement parent)
	{
		super(parent);
		this.dpi = null;
		this.rotWithShape = null;
		this.blip = null;
		this.srcRect = null;
		this.stretch = null;
		this.tile = null;
	}
	
	public static BlipFillProperties create(XmlElement parent, RefHolder parentToHold)
	{
		BlipFillProperties retVal = new BlipFillProperties(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	/**
	 * Returns true for dpi and rotWithShape; for any other attribute name the base class decides
	 * and its answer is returned.
	 */
	@Override
	public boolean addAttribute(AttributeValue attribute, RefHolder parentToHold)
	{
		if (attribute.equalsName("dpi"))
		{
			dpi = attribute.getValue(true);
			return true;
		}
		else if (attribute.equalsName("rotWithShape"))
		{
			rotWithShape = attribute.getValue(true);
			return true;
		}
		else
		{
			return super.addAttribute(attribute, parentToHold);
		}
	}

	/**
	 * Returns true when one of the four child names matches; for any other child the base class
	 * decides and its result is returned.
	 */
	@Override
	public boolean addChild(XmlElement childElement, RefHolder parentToHold)
	{
		if (((QualifiedName)childElement).equalsName("a:blip"))
		{
			blip = BlipEffects.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:srcRect"))
		{
			srcRect = RectBounds.parse(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:stretch"))
		{
			stretch = FillRectStyle.parse(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:tile"))
		{
			tile = TileFill.parse(childElement, parentToHold);
			return true;
		}
		else
		{
			return super.addChild(childElement, parentToHold);
		}
	}

	@Override
	public void onDealloc()
	{
		if (dpi != null)
		{
			dpi.release();
			dpi = null;
		}
		if (rotWithShape != null)
		{
			rotWithShape.release();
			rotWithShape = null;
		}
		if (blip != null)
		{
			blip.release();
			blip = null;
		}
		if (srcRect != null)
		{
			srcRect.release();
			srcRect = null;
		}
		if (stretch != null)
		{
			stretch.release();
			stretch = null;
		}
		if (tile != null)
		{
			tile.release();
			tile = null;
		}
	}
}

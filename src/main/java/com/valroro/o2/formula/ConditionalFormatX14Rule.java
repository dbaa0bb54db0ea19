/*
 * Extends the base rule for x14 extension rules. It keeps a ConditionalFormatting3 owner instead
 * of the base context, which is passed as null, and adds an id attribute. Its parseAttributes
 * override replaces the base one, so every inherited getter parses through it. The override reads
 * the same attributes plus id, but among children it recognises only x14:dataBar and x14:iconSet.
 * The formula list therefore stays empty, and colorScale and extLst stay null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;

class ConditionalFormatX14Rule extends ConditionalFormatRule
{
	// The owning collection of conditional formattings
	protected ConditionalFormatting3 owner;
	// Value of the id attribute
	public TextString id;

	public ConditionalFormatX14Rule(XmlElement cfRuleElement, ConditionalFormatting3 conditionalFormattings)
	{
		// The base context is null for this subclass, so getContext returns null and the owner
		// field takes its place.
		super(cfRuleElement, null);
		id = null;
		owner = null;
		owner = conditionalFormattings;
		id = null;
	}

	/**
	 * Returns the owner of the ConditionalFormatX14Rule object.
	 */
	public ConditionalFormatting3 getOwner()
	{
		return owner;
	}

	/**
	 * Returns the value of the id attribute.
	 */
	public TextString getId()
	{
		parseAttributes();
		return id;
	}

	/**
	 * Releases id here, then runs the superclass cleanup.
	 */
	@Override
	public void onDealloc()
	{
		if (id != null)
		{
			id.release();
			id = null;
		}
		// Releases id first, then lets the base class release the shared fields and the formula
		// list.
		super.onDealloc();
	}

	@Override
	public void parseAttributes()
	{
		if(!parsed)
		{
			parsed = true;
			FormatConstants.TriState triState = DrawingUtils.getTriStateAttribute(getElement(), "aboveAverage");
			if (triState == FormatConstants.TriState._invalid_bool || triState == FormatConstants.TriState._true)
				aboveAverage = true;
			else
				aboveAverage = false;
			bottom = DrawingUtils.hasTrueAttribute(getElement(), "bottom");
			dxfId = getElement().getAttributeIndex("dxfId");
			equalAverage = DrawingUtils.hasTrueAttribute(getElement(), "equalAverage");
			parseOperator();
			percent = DrawingUtils.hasTrueAttribute(getElement(), "percent");
			priority = getElement().getAttributeIndex("priority");
			rank = getElement().getAttributeIndex("rank");
			stdDev = getElement().getAttributeIndex("stdDev");
			stopIfTrue = DrawingUtils.hasTrueAttribute(getElement(), "stopIfTrue");
			text = getElement().getAttributeValue("text");
			parseTimePeriod();
			parseType();
			// id is read here so that getId triggers the same one-time parse as the other getters.
			id = getElement().getAttributeValue("id");
			ObjectVector children = getElement().getChildren();
			int i = BinaryIo.countOf((ObjectList)children);
			for(int j = 0; j < i; j++)
			{
				XmlElement element = (XmlElement)BinaryIo.itemAt2(children, j);
				// The extended wrappers are stored in the base dataBar and iconSet fields, so
				// getDataBar and getIconSet return them; a repeated child releases the earlier
				// one.
				if(element.equalsName("x14:dataBar"))
				{
					if (dataBar != null)
					{
						dataBar.release();
						dataBar = null;
					}
					dataBar = new ExtDataBar(element);
				}
				else
				if(element.equalsName("x14:iconSet"))
				{
					if(iconSet != null)
					{
						iconSet.release();
						iconSet = null;
					}
					iconSet = new ExtendedIconSet(element);
				}
			}
		}
	}
}

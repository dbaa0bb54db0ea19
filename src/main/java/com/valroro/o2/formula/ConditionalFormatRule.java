/*
 * Represents one conditional formatting rule, read lazily from its element. Each attribute getter
 * calls parseAttributes, which on first use fills the public fields from the element's attributes.
 * The three parse helpers map the operator, timePeriod and type strings to integer codes. Parsing
 * also builds child objects for colorScale, dataBar, extLst and iconSet, and one object for each
 * formula child. The element, context and index are not parsed, and index comes from setIndex.
 * onDealloc releases every owned child, emptying the formula list before releasing it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;

class ConditionalFormatRule extends RefCounted
{
	/**
	 * Guards parseAttributes so the element is parsed at most once per object; the subclass
	 * override uses the same flag.
	 */
	public boolean parsed;
	protected XmlElement element;
	protected ConditionalFormatting2 context;
	protected int index;
	public boolean aboveAverage;
	public boolean bottom;
	/**
	 * Stays -1 until parsing, after which it holds whatever getAttributeIndex returns for dxfId.
	 */
	public int dxfId;
	public boolean equalAverage;
	/**
	 * Operator, timePeriod and type hold small integer codes from the parse helpers; 0 remains
	 * when the attribute is missing or holds an unlisted value.
	 */
	public int operator;
	public boolean percent;
	public int priority;
	public int rank;
	public int stdDev;
	public boolean stopIfTrue;
	public TextString text;
	public int timePeriod;
	public int type;
	public ColorScaleRules colorScale;
	public DataBar dataBar;
	public ExtensionList2 extLst;
	/**
	 * Holds one ConditionalFormatFormula per formula child, in document order; the constructor
	 * creates it empty, so it is not null before onDealloc.
	 */
	public ObjectVector formulas;
	public IconSet iconSet;

	/**
	 * Creates a conditional formatting rule from a cf element
	 * and context.
	 */
	public ConditionalFormatRule(XmlElement cfElement, ConditionalFormatting2 context)
	{
		// Fields are assigned twice; the second block sets the starting state, notably dxfId -1
		// and an empty formula list.
		parsed = false;
		aboveAverage = true;
		bottom = false;
		dxfId = 0;
		equalAverage = false;
		operator = 0;
		percent = false;
		priority = 0;
		rank = 0;
		stdDev = 0;
		stopIfTrue = false;
		text = null;
		timePeriod = 0;
		type = 0;
		colorScale = null;
		dataBar = null;
		extLst = null;
		formulas = null;
		iconSet = null;
		element = null;
		this.context = null;
		index = 0;
		element = cfElement;
		this.context = context;
		index = 0;
		parsed = false;
		aboveAverage = true;
		bottom = false;
		dxfId = -1;
		equalAverage = false;
		operator = 0;
		percent = false;
		priority = 0;
		rank = 0;
		stdDev = 0;
		stopIfTrue = false;
		text = null;
		timePeriod = 0;
		type = 0;
		colorScale = null;
		dataBar = null;
		extLst = null;
		formulas = BinaryIo.createCleared();
		iconSet = null;
	}

	public XmlElement getElement()
	{
		return element;
	}

	/**
	 * Index is not read from the element; callers set it, and getIndex returns 0 until they do.
	 */
	public void setIndex(int idx)
	{
		index = idx;
	}

	public ConditionalFormatting2 getContext()
	{
		return context;
	}

	public int getIndex()
	{
		return index;
	}

	public boolean isAboveAverage()
	{
		parseAttributes();
		return aboveAverage;
	}

	public boolean isBottom()
	{
		parseAttributes();
		return bottom;
	}

	public int getDxfId()
	{
		parseAttributes();
		return dxfId;
	}

	public int getOperator()
	{
		parseAttributes();
		return operator;
	}

	public boolean isPercent()
	{
		parseAttributes();
		return percent;
	}

	public int getPriority()
	{
		parseAttributes();
		return priority;
	}

	public int getRank()
	{
		parseAttributes();
		return rank;
	}

	@Override
	public void onDealloc()
	{
		if (text != null)
		{
			text.release();
			text = null;
		}
		if (colorScale != null)
		{
			colorScale.release();
			colorScale = null;
		}
		if (dataBar != null)
		{
			dataBar.release();
			dataBar = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		// Clears the formula list's items first, then releases the list itself and nulls the
		// field.
		BinaryIo.clearAll(formulas);
		if (formulas != null)
		{
			formulas.release();
			formulas = null;
		}
		if (iconSet != null)
		{
			iconSet.release();
			iconSet = null;
		}
	}

	public int getTimePeriod()
	{
		parseAttributes();
		return timePeriod;
	}

	public int getType()
	{
		parseAttributes();
		return type;
	}

	public ColorScaleRules getColorScale()
	{
		parseAttributes();
		return colorScale;
	}

	public DataBar getDataBar()
	{
		parseAttributes();
		return dataBar;
	}

	public ExtensionList2 getExtLst()
	{
		parseAttributes();
		return extLst;
	}

	public ObjectList getFormulas()
	{
		parseAttributes();
		return formulas;
	}

	public IconSet getIconSet()
	{
		parseAttributes();
		return iconSet;
	}

	public void parseAttributes()
	{
		if(!parsed)
		{
			// Set before any parsing work, so a call that reaches parseAttributes again during
			// parsing returns at once instead of repeating it.
			parsed = true;
			FormatConstants.TriState triState =
				DrawingUtils.getTriStateAttribute(getElement(), "aboveAverage");
			// aboveAverage defaults to true; only a tri-state other than _invalid_bool and _true
			// turns it off.
			if (triState == FormatConstants.TriState._invalid_bool ||
					triState == FormatConstants.TriState._true)
			{
				aboveAverage = true;
			}
			else
			{
				aboveAverage = false;
			}

			bottom = DrawingUtils.hasTrueAttribute(getElement(), "bottom");
			// Integer attributes come from getAttributeIndex; text is kept as a TextString that
			// onDealloc releases.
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
			// Each recognised child builds its own wrapper. A repeated colorScale, dataBar, extLst
			// or iconSet releases the earlier object, so the last one is kept, while every formula
			// child is appended. Other children are ignored.
			ObjectVector children = getElement().getChildren();
			int i = BinaryIo.countOf((ObjectList)children);
			for(int j = 0; j < i; j++)
			{
				XmlElement element = (XmlElement)BinaryIo.itemAt2(children, j);
				if(element.equalsName("colorScale"))
				{
					if (colorScale != null)
					{
						colorScale.release();
						colorScale = null;
					}
					colorScale = new ColorScaleRules(element);
				}
				else
				{
					if(element.equalsName("dataBar"))
					{
						if (dataBar != null)
						{
							dataBar.release();
							dataBar = null;
						}
						dataBar = new DataBar(element);
						continue;
					}
					if(element.equalsName("extLst"))
					{
						if (extLst != null)
						{
							extLst.release();
							extLst = null;
						}
						extLst = new ExtensionList2(element);
						continue;
					}
					if(element.equalsName("formula"))
					{
						ConditionalFormatFormula formula = new ConditionalFormatFormula(element);
						BinaryIo.insertItem(formulas, formula, false);
						continue;
					}
					if(element.equalsName("iconSet"))
					{
						if(iconSet != null)
						{
							iconSet.release();
							iconSet = null;
						}
						iconSet = new IconSet(element);
					}
				}
			}
		}
	}

	public void parseOperator()
	{
		// A missing operator attribute leaves operator unchanged. Names map in the listed order,
		// from beginsWith as 1 and between as 2 through notEqual as 12, and an unlisted name
		// returns early without assigning.
		AttributeValue attrvalue = getElement().findAttributeByName("operator");
		if(attrvalue != null)
		{
			int i2;
			if(attrvalue.matchesValue(new TextString("beginsWith")))
				i2 = 1;
			else
			if(attrvalue.matchesValue(new TextString("between")))
				i2 = 2;
			else
			if(attrvalue.matchesValue(new TextString("containsText")))
				i2 = 3;
			else
			if(attrvalue.matchesValue(new TextString("endsWith")))
				i2 = 4;
			else
			if(attrvalue.matchesValue(new TextString("equal")))
				i2 = 5;
			else
			if(attrvalue.matchesValue(new TextString("greaterThan")))
				i2 = 6;
			else
			if(attrvalue.matchesValue(new TextString("greaterThanOrEqual")))
				i2 = 7;
			else
			if(attrvalue.matchesValue(new TextString("lessThan")))
				i2 = 8;
			else
			if(attrvalue.matchesValue(new TextString("lessThanOrEqual")))
				i2 = 9;
			else
			if(attrvalue.matchesValue(new TextString("notBetween")))
				i2 = 10;
			else
			if(attrvalue.matchesValue(new TextString("notContains")))
				i2 = 11;
			else
			if(attrvalue.matchesValue(new TextString("notEqual")))
				i2 = 12;
			else
				return;
			operator = i2;
		}
	}

	public void parseTimePeriod()
	{
		// Same scheme as parseOperator: last7Days maps to 1 through yesterday to 10, and a missing
		// or unlisted value keeps the current timePeriod.
		AttributeValue attrvalue = getElement().findAttributeByName("timePeriod");
		if(attrvalue != null)
		{
			int i2;
			if(attrvalue.matchesValue(new TextString("last7Days")))
				i2 = 1;
			else
			if(attrvalue.matchesValue(new TextString("lastMonth")))
				i2 = 2;
			else
			if(attrvalue.matchesValue(new TextString("lastWeek")))
				i2 = 3;
			else
			if(attrvalue.matchesValue(new TextString("nextMonth")))
				i2 = 4;
			else
			if(attrvalue.matchesValue(new TextString("nextWeek")))
				i2 = 5;
			else
			if(attrvalue.matchesValue(new TextString("thisMonth")))
				i2 = 6;
			else
			if(attrvalue.matchesValue(new TextString("thisWeek")))
				i2 = 7;
			else
			if(attrvalue.matchesValue(new TextString("today")))
				i2 = 8;
			else
			if(attrvalue.matchesValue(new TextString("tomorrow")))
				i2 = 9;
			else
			if(attrvalue.matchesValue(new TextString("yesterday")))
				i2 = 10;
			else
				return;
			timePeriod = i2;
		}
	}

	public void parseType()
	{
		// Names map to 1 through 18 in the listed order, and the first matching test wins;
		// uniqueValues is tested right after duplicateValues and gives 18. For example
		// type="expression" gives 11, and an unlisted name leaves type at its prior value.
		AttributeValue attrvalue = getElement().findAttributeByName("type");
		if(attrvalue != null)
		{
			int i2;
			if(attrvalue.matchesValue(new TextString("aboveAverage")))
				i2 = 1;
			else
			if(attrvalue.matchesValue(new TextString("beginsWith")))
				i2 = 2;
			else
			if(attrvalue.matchesValue(new TextString("cellIs")))
				i2 = 3;
			else
			if(attrvalue.matchesValue(new TextString("colorScale")))
				i2 = 4;
			else
			if(attrvalue.matchesValue(new TextString("containsBlanks")))
				i2 = 5;
			else
			if(attrvalue.matchesValue(new TextString("containsErrors")))
				i2 = 6;
			else
			if(attrvalue.matchesValue(new TextString("containsText")))
				i2 = 7;
			else
			if(attrvalue.matchesValue(new TextString("dataBar")))
				i2 = 8;
			else
			if(attrvalue.matchesValue(new TextString("duplicateValues")))
				i2 = 9;
			else
			if(attrvalue.matchesValue(new TextString("uniqueValues")))
				i2 = 18;
			else
			if(attrvalue.matchesValue(new TextString("endsWith")))
				i2 = 10;
			else
			if(attrvalue.matchesValue(new TextString("expression")))
				i2 = 11;
			else
			if(attrvalue.matchesValue(new TextString("iconSet")))
				i2 = 12;
			else
			if(attrvalue.matchesValue(new TextString("notContainsBlanks")))
				i2 = 13;
			else
			if(attrvalue.matchesValue(new TextString("notContainsErrors")))
				i2 = 14;
			else
			if(attrvalue.matchesValue(new TextString("notContainsText")))
				i2 = 15;
			else
			if(attrvalue.matchesValue(new TextString("timePeriod")))
				i2 = 16;
			else
			if(attrvalue.matchesValue(new TextString("top10")))
				i2 = 17;
			else
			if(attrvalue.matchesValue(new TextString("uniqueValues")))
				i2 = 18;
			else
				return;
			type = i2;
		}
	}
}

/*
 * Reads table properties. Seven flag attributes (bandCol, bandRow, firstCol, firstRow, lastCol,
 * lastRow, rtl) are kept as raw TextStrings, and ten fill, effect and style children are parsed
 * into their own objects. The has... methods turn a stored flag into a boolean by passing it to
 * DrawingUtils.isTrueValue, so callers read the flags through them rather than parsing the text.
 * The rtl flag has no such method here and is read from its raw field. onDealloc releases every
 * non-null field and sets it to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableProperties2 extends ExtensibleElement
{
    public TableProperties2(XmlElement element)
    {
        super(element);
        bandColumns = null;
        bandRows = null;
        firstColumn = null;
        firstRow = null;
        lastColumn = null;
        lastRow = null;
        rightToLeft = null;
        blipFill = null;
        effectDag = null;
        effectList = null;
        gradientFill = null;
        groupFill = null;
        noFill = null;
        patternFill = null;
        solidFill = null;
        tableStyle = null;
        tableStyleId = null;
    }

    public static TableProperties2 parse(XmlElement element, RefHolder context)
    {
        TableProperties2 tableProperties = new TableProperties2(element);
		tableProperties.parse(context);
		return tableProperties;
    }

    /**
     * Passes the raw bandCol text to DrawingUtils.isTrueValue; when the attribute was absent, the
     * field is still null from the constructor.
     */
    public boolean hasBandColumns()
    {
        return DrawingUtils.isTrueValue(bandColumns);
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder context)
    {
        // The seven names are matched in turn. A hit stores the value and reaches return true,
        // while an unmatched name falls to the base class. A repeated attribute overwrites its
        // field, so the last one read wins.
        if(attributeValue.equalsName("bandCol"))
			bandColumns = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("bandRow"))
			bandRows = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("firstCol"))
			firstColumn = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("firstRow"))
			firstRow = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("lastCol"))
			lastColumn = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("lastRow"))
			lastRow = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("rtl"))
		{
			rightToLeft = attributeValue.getValue(true);
		} else
		{
			return super.addAttribute(attributeValue, context);
		}
		return true;
	}

    /**
     * Applies the same rule as hasBandColumns to the bandRow value.
     */
    public boolean hasBandRows()
    {
        return DrawingUtils.isTrueValue(bandRows);
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder context)
    {
        // Each of the ten names fills its own field, so a table can end up holding several fill
        // objects at once, for example both solidFill and gradientFill when both children are
        // present; this method does not choose between them. blipFill and effectDag are built with
        // create, and the rest with parse.
        if(((QualifiedName) (element)).equalsName("a:blipFill"))
			blipFill = BlipFillProperties.create(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:effectDag"))
			effectDag = FillToRectEffect.create(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:effectLst"))
			effectList = EffectList.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:gradFill"))
			gradientFill = GradientFill3.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:grpFill"))
			groupFill = NoOpEffectD.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:noFill"))
			noFill = NoOpEffectF.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:pattFill"))
			patternFill = PatternFill.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:solidFill"))
			solidFill = SolidFill.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:tableStyle"))
			tableStyle = TableStyle4.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:tableStyleId"))
		{
			tableStyleId = TableStyleReference2.parse(element, context);
		} else
		{
			return super.addChild(element, context);
		}
		return true;
	}

    /**
     * Reads the firstCol flag through DrawingUtils.isTrueValue.
     */
    public boolean hasFirstColumn()
    {
        return DrawingUtils.isTrueValue(firstColumn);
    }

    /**
     * Reads the firstRow flag through DrawingUtils.isTrueValue.
     */
    public boolean hasFirstRow()
    {
        return DrawingUtils.isTrueValue(firstRow);
    }

    /**
     * Reads the lastCol flag through DrawingUtils.isTrueValue.
     */
    public boolean hasLastColumn()
    {
        return DrawingUtils.isTrueValue(lastColumn);
    }

    /**
     * Reads the lastRow flag through DrawingUtils.isTrueValue.
     */
    public boolean hasLastRow()
    {
        return DrawingUtils.isTrueValue(lastRow);
    }

    @Override
    public void onDealloc()
    {
		// Fields are released in the order they are declared. Each is set to null after its
		// release, so a repeated onDealloc skips it.
		if(bandColumns != null)
		{
			bandColumns.release();
			bandColumns = null;
		}
		if(bandRows != null)
		{
			bandRows.release();
			bandRows = null;
		}
		if(firstColumn != null)
		{
			firstColumn.release();
			firstColumn = null;
		}
		if(firstRow != null)
		{
			firstRow.release();
			firstRow = null;
		}
		if(lastColumn != null)
		{
			lastColumn.release();
			lastColumn = null;
		}
		if(lastRow != null)
		{
			lastRow.release();
			lastRow = null;
		}
		if(rightToLeft != null)
		{
			rightToLeft.release();
			rightToLeft = null;
		}
		if(blipFill != null)
		{
			blipFill.release();
			blipFill = null;
		}
		if(effectDag != null)
		{
			effectDag.release();
			effectDag = null;
		}
		if(effectList != null)
		{
			effectList.release();
			effectList = null;
		}
		if(gradientFill != null)
		{
			gradientFill.release();
			gradientFill = null;
		}
		if(groupFill != null)
		{
			groupFill.release();
			groupFill = null;
		}
		if(noFill != null)
		{
			noFill.release();
			noFill = null;
		}
		if(patternFill != null)
		{
			patternFill.release();
			patternFill = null;
		}
		if(solidFill != null)
		{
			solidFill.release();
			solidFill = null;
		}
		if(tableStyle != null)
		{
			tableStyle.release();
			tableStyle = null;
		}
		if(tableStyleId != null)
		{
			tableStyleId.release();
			tableStyleId = null;
		}
	}
	/**
	 * Raw attribute text, null when the attribute was not present. Interpret the flags through the
	 * has... methods.
	 */
	public TextString bandColumns;
	public TextString bandRows;
	public TextString firstColumn;
	public TextString firstRow;
	public TextString lastColumn;
	public TextString lastRow;
	public TextString rightToLeft;
	/**
	 * Parsed child objects. Each stays null until its child element is read and is released by
	 * onDealloc.
	 */
	public BlipFillProperties blipFill;
    public FillToRectEffect effectDag;
    public EffectList effectList;
    public GradientFill3 gradientFill;
    public NoOpEffectD groupFill;
    public NoOpEffectF noFill;
    public PatternFill patternFill;
    public SolidFill solidFill;
    public TableStyle4 tableStyle;
    public TableStyleReference2 tableStyleId;
}

/*
 * Parses a table cell. The gridSpan, hMerge, id, rowSpan and vMerge attributes are kept as raw
 * TextStrings, the a:tcPr child becomes a BodyProperties, and the a:txBody child becomes an
 * HslColor. Unmatched attributes and children go to ExtensibleElement through the super calls. The
 * span and merge values are not turned into numbers here, so whoever reads them must interpret the
 * text. onDealloc releases each non-null field and clears it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableCell2 extends ExtensibleElement
{
    public TableCell2(XmlElement element)
    {
        super(element);
        gridSpan = null;
        horizontalMerge = null;
        cellId = null;
        rowSpan = null;
        verticalMerge = null;
        cellProperties = null;
        textBody = null;
    }

    public static TableCell2 parse(XmlElement element, RefHolder context)
    {
        TableCell2 tableCell2 = new TableCell2(element);
		tableCell2.parse(context);
		return tableCell2;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder context)
    {
        // Each match stores the value and falls through to return true. A repeated attribute
        // replaces the earlier reference, so the last one read wins.
        if(attributeValue.equalsName("gridSpan"))
			gridSpan = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("hMerge"))
			horizontalMerge = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("id"))
			cellId = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("rowSpan"))
			rowSpan = attributeValue.getValue(true);
		else
		if(attributeValue.equalsName("vMerge"))
		{
			verticalMerge = attributeValue.getValue(true);
		} else
		{
			return super.addAttribute(attributeValue, context);
		}
		return true;
	}

    @Override
    public boolean addChild(XmlElement element, RefHolder context)
    {
        // A repeated a:tcPr or a:txBody child replaces its field, so only the last is kept. The
        // cast to QualifiedName gives access to the prefixed name.
        if(((QualifiedName) (element)).equalsName("a:tcPr"))
			cellProperties = BodyProperties.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:txBody"))
		{
			// The text body is built with HslColor.create and kept as read.
			textBody = HslColor.create(element, context);
		} else
		{
			return super.addChild(element, context);
		}
		return true;
	}

    @Override
    public void onDealloc()
    {
		// Each field is released at most once, because it is set to null right after its release.
		if(gridSpan != null)
		{
			gridSpan.release();
			gridSpan = null;
		}
		if(horizontalMerge != null)
		{
			horizontalMerge.release();
			horizontalMerge = null;
		}
		if(cellId != null)
		{
			cellId.release();
			cellId = null;
		}
		if(rowSpan != null)
		{
			rowSpan.release();
			rowSpan = null;
		}
		if(verticalMerge != null)
		{
			verticalMerge.release();
			verticalMerge = null;
		}
		if(cellProperties != null)
		{
			cellProperties.release();
			cellProperties = null;
		}
		if(textBody != null)
		{
			textBody.release();
			textBody = null;
		}
	}
	public TextString gridSpan;
	public TextString horizontalMerge;
	public TextString cellId;
	public TextString rowSpan;
	public TextString verticalMerge;
	public BodyProperties cellProperties;
	public HslColor textBody;
}

/*
 * Reads a row's properties from a trPr element under the row's relationship and turns them into a
 * FlaggedRecord. onReset finds or creates that element, and onInitialize reads its cnfStyle, jc
 * and cantSplit children into fields. build runs initialize(false) and then packs those fields.
 * The cnfStyle and height getters read straight from parent on each call, so parent must already
 * be set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.StyleEnums.RowHeightRule;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class TableRowProperties extends BidiProperty
{
	//%%Variables:

	public TableRow2 row = null;
	protected ConditionalFormatting conditionalStyle = null;
	protected TextString justification = null;
	protected boolean cantSplit = false;

	//%%Construction:

	public TableRowProperties(TableRow2 pParentRow)
	{
		row = null;
		conditionalStyle = null;
		justification = null;
		cantSplit = false;
		row = pParentRow;
	}

	//%%Functions:

	public TextString getCnfStyleValue()
	{
		TextString val = null;
		// Returns the record taken from the attribute, or null when there is no w:cnfStyle child.
		XmlElement cnfStyle = parent.findChild("w:cnfStyle", 0);
		if (cnfStyle!=null)
		{
			RecordRef attr = new RecordRef();
			cnfStyle.getAttribute("w:val", attr);
			val = (TextString)attr.takeRecord();
		}
		return val;
	}

	public RowHeightRule getHeightRule()
	{
		RowHeightRule rowHeightRule = RowHeightRule._dlrt_auto;
		XmlElement trHeight = parent.findChild("w:trHeight", 0);
		if (trHeight!=null)
		{
			RecordRef attr = new RecordRef();
			trHeight.getAttribute("w:hRule", attr);
			TextString trHeightRule = (TextString)attr.takeRecord();
			// An absent or blank hRule counts as atLeast; unrecognized text leaves the auto
			// default, as does a missing w:trHeight.
			if (BinaryIo.isBlank(trHeightRule) || BinaryIo.matchesText(trHeightRule, "atLeast"))
				rowHeightRule = RowHeightRule._dlrt_atleast;
			else if (BinaryIo.matchesText(trHeightRule, "exact"))
				rowHeightRule = RowHeightRule._dlrt_exact;
			else if (BinaryIo.matchesText(trHeightRule, "auto"))
				rowHeightRule = RowHeightRule._dlrt_auto;
			if (trHeightRule!=null) trHeightRule.release();
		}
		return rowHeightRule;
	}

	public double getHeight()
	{
		double rowHeight = 0;
		XmlElement trHeight = parent.findChild("w:trHeight", 0);
		if (trHeight!=null)
		{
			RecordRef attr = new RecordRef();
			trHeight.getAttribute("w:val", attr);
			TextString trHeightVal = (TextString)attr.takeRecord();
			if (!BinaryIo.isBlank(trHeightVal))
				rowHeight = (short)trHeightVal.intValue()/1440.0;
			if (trHeightVal!=null)
				trHeightVal.release();
		}
		return rowHeight;
	}

	public FlaggedRecord build()
	{
		initialize(false);
		FlaggedRecord rowInfo = new FlaggedRecord();
		
		// Without a cnfStyle child, the record's flags are left as constructed.
		if (conditionalStyle!=null)
			rowInfo.setFlags(conditionalStyle.toStyleOptions());
		rowInfo.setType(TextAlignments.parseHorizontalAlignment(justification));
		// cantSplit is carried in the record's dirty flag.
		rowInfo.setDirty(cantSplit);
		return rowInfo;
	}

	//%%Base Class Overrides:

	@Override
	public void onDealloc()
	{
		if (conditionalStyle!=null)
		{
			conditionalStyle.release();
			conditionalStyle = null;
		}
		if (justification!=null)
		{
			justification.release();
			justification = null;
		}
	}

	@Override
	public void onReset()
	{
		if (parent==null)
		{
			TextString ns = getText();
			// Only runs while parent is null, so an existing element is never replaced; the lookup
			// uses this property's text and position 0.
			parent = row.relationship.getOrAddChildAt(ns, "trPr", false, 0);
		}
	}

	@Override
	public void onInitialize()
	{
		// With no row there is nothing to read, and the fields keep their defaults.
		if (row != null)
		{
			onReset();
			XmlElement cnfStyle = parent.findChild("w:cnfStyle", 0);
			if (cnfStyle!=null)
				conditionalStyle = new ConditionalFormatting(cnfStyle);
			XmlElement justify = parent.findChild("w:jc", 0);
			if (justify!=null)
			{
				RecordRef attr = new RecordRef();
				justify.getAttribute("w:val", attr);
				justification = (TextString)attr.takeRecord();
			}
			XmlElement cantSplit = parent.findChild("w:cantSplit", 0);
			// A w:cantSplit element with no w:val still means true; the local name shadows the
			// field, hence this.cantSplit.
			if (cantSplit!=null)
				this.cantSplit = cantSplit.getBooleanAttribute("w:val", true);
		}
	}
}

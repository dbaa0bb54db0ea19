/*
 * Text shape handler tied to a workbook part that turns text-run hyperlinks into Hyperlink objects
 * and supplies workbook-specific fallbacks. Scale and offset for shape text both come from the
 * element's normAutofit settings through DrawingUtils.readNormAutofit, and both are passed on to
 * SheetLoader.writeShapeText. Relationship lookups use the handler's own part when present and
 * otherwise the owning sheet's relationships.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class HyperlinkHandler extends TextShapeHandler
{
	/**
	 * Owner supplied at construction; it is stored without retain and is not released in
	 * onDealloc.
	 */
	public WorkbookPart sheet = null;

	public HyperlinkHandler(WorkbookPart owner)
	{
		sheet = owner;
	}



	/**
	 * Returns the scale that readNormAutofit leaves in its holder, or 1.0 if it sets none.
	 */
	@java.lang.Override
	public double scoreElement(XmlElement element, ShapeProperties3 properties)
	{
		DoubleHolder scale = new DoubleHolder(1.0);
		DoubleHolder offset = new DoubleHolder(0.0);
		DrawingUtils.readNormAutofit(element, scale, offset);
		return scale.getValue();
	}

	@java.lang.Override
	public PackageWriter getRelationshipStore()
	{
		return sheet;
	}

	@java.lang.Override
	public void applyStyle(XmlElement element, ShapeProperties3 properties, RecordRef record)
	{
		DrawingUtils.extractFill(element, record);
	}

	@java.lang.Override
	public void applyOverrides(ParagraphBulletFormat format, ShapeProperties3 properties, XmlElement element, XmlElement listStyle, XmlElement defaults)
	{
		// Each helper rereads the element, so normAutofit is parsed twice per call.
		double scale = scoreElement(element, properties);
		double offset = getDefaultOffset(element, properties);
		SheetLoader.writeShapeText(format, sheet, element, listStyle, defaults, scale, offset);
	}

	/**
	 * Resolves the run's hlinkClick r:id through the part relationships to a target and attaches a
	 * Hyperlink to the shape. A missing link element, blank id, missing relationships or blank
	 * target leaves the shape untouched.
	 */
	@java.lang.Override
	public void applyRun(Shape shape, XmlElement runElement)
	{
		XmlElement linkElement = runElement.findChild("a:hlinkClick", 0);
		if (linkElement != null)
		{
			TextString relationId = linkElement.getAttributeValue("r:id");
			if ( ! BinaryIo.isBlank(relationId))
			{
				PackageRelationships relationships = getPart();
				if (relationships != null)
				{
					TextString target = relationships.getTargetById(relationId);
					if ( ! BinaryIo.isBlank(target))
					{
						Hyperlink hyperlink = null;
						char first = BinaryIo.charAt(target, 0);
						// Targets starting with '#' point inside the workbook
						if (first == 35)
						{
							// Example: target "#Sheet1!A1" gives location "Sheet1!A1". If
							// parseWhole accepts it as a whole range, the link points at that
							// range; otherwise the location text is kept as a defined name.
							TextString location = BinaryIo.textFrom(target, 1);
							CellRange2 cellRange = new CellRange2(0);
							boolean isCell = cellRange.parseWhole(location);
							if (isCell)
							{
								hyperlink = new Hyperlink();
								hyperlink.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_cell);
								hyperlink.setCell(cellRange);
							}
							else
							{
								hyperlink = new Hyperlink();
								hyperlink.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_defined_name);
								hyperlink.setDefinedName(location);
							}
							cellRange.release();
							if (location != null)
								location.release();
						}
						else
						{
							// Any other target is stored as a URL unchanged.
							hyperlink = new Hyperlink();
							hyperlink.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_url);
							hyperlink.setUrl(target);
						}
						TextString tooltip = linkElement.getAttributeValue("tooltip");
						if ( ! BinaryIo.isBlank(tooltip))
						{
							hyperlink.setTooltip(tooltip);
						}
						if (tooltip != null)
							tooltip.release();
						// The shape receives the hyperlink before this method drops its own
						// reference.
						shape.setConnectionSite(hyperlink);
						hyperlink.release();
					}
				}
				// Released on every path after getPart, which balances the retain in getPart's
				// fallback branch.
				if (relationships != null)
					relationships.release();
			}
			if (relationId != null)
				relationId.release();
		}
	}

	@java.lang.Override
	public void applyParagraph(Shape shape, XmlElement element, ShapeProperties3 properties, ShapeBounds2 bounds)
	{
		AnimationBase.applyParagraphFormat(shape, element, bounds);
	}

	@java.lang.Override
	public double getDefaultOffset(XmlElement element, ShapeProperties3 properties)
	{
		DoubleHolder scale = new DoubleHolder(1.0);
		DoubleHolder offset = new DoubleHolder(0.0);
		DrawingUtils.readNormAutofit(element, scale, offset);
		return offset.getValue();
	}

	/**
	 * Falls back to the sheet's relationships and retains them, so the caller releases either
	 * result the same way.
	 */
	@java.lang.Override
	public PackageRelationships getPart()
	{
		PackageRelationships part = super.getPart();
		if (part == null)
		{
			part = (PackageRelationships)(sheet.relationships == null?null:sheet.relationships.retain());
		}
		return part;
	}

	@java.lang.Override
	public TextString getFallbackPath()
	{
		return new TextString("/word");
	}

	/**
	 * Uses "/xl" only when the inherited file name is blank.
	 */
	@java.lang.Override
	public TextString getFileName()
	{
		TextString fileName = super.getFileName();
		if (BinaryIo.isBlank(fileName))
		{
			fileName = BinaryIo.stringOrDefault("/xl", false, FormatConstants.TriState._invalid_bool);
		}
		return fileName;
	}

	@java.lang.Override
	public XmlElement getFallbackElement()
	{
		return (XmlElement)null;
	}

	/**
	 * Resolves through the owning sheet's getWorkbookPart2.
	 */
	@java.lang.Override
	public XmlDeclaration getFallbackSlide()
	{
		return sheet.getWorkbookPart2();
	}

	@java.lang.Override
	public void onDealloc()
	{
	}
}

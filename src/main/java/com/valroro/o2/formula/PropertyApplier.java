/*
 * Writes shape properties by routing each apply call on the type of the shape's parent. A
 * FloatingShape parent is checked first, then a ShapeObject parent, and otherwise the value goes
 * to the shape's extraData through ShapeConverter, ChunkValidator or ShapeUtil. Because
 * FloatingShape is tested first, a parent that is both types receives the FloatingShape setter.
 * Several methods have empty branches for some targets or for all of them. attach, detach and
 * reset each place a freshly built record on the container.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.ShapeTypes.ShapeKind;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.formula.PresentationTypes.PlaceholderType;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.xml.FormatConstants.LineStyle;

class PropertyApplier extends ShapeWriter2
{
	@Override
	public ShapeEntry createShape() {
		return new ShapeEntry();
	}
	
	public PropertyApplier() {
		// Every applier gets its own ShapeSink in counter.
		counter = new ShapeSink();
	}

	@Override
	public void attach(ShapeContainer2 container) 
	{
		// Replaces any earlier blipRef on the container with a new IntValueRecord.
		container.blipRef = new IntValueRecord();
	}

	@Override
	public void applyDouble(Shape dst, double val) 
	{
		// The same double reaches a different setter per target: transparency for floating shapes,
		// brightness for shape objects, and fill opacity for extraData.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setTransparency(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setBrightness(val);
		else if(dst.extraData != null)
			ShapeConverter.setFillOpacity(dst.extraData, val);
	}

	@Override
	public void applyDoublePair(Shape dst, double x, double y)
	{
		// Parents of either type are left alone, so the pair is only written when the shape has
		// extraData.
		if(dst.parent instanceof FloatingShape || dst.parent instanceof ShapeObject) {}
		else if(dst.extraData != null) {
			ChunkValidator.setScaledPosition(dst.extraData, x, y, this);
		}
	}

	@Override
	public void applyInt(Shape dst, int val) 
	{
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setFillColorValue(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setStyleIndex(val);
		else if(dst.extraData != null)
			ShapeConverter.setFillColor(dst.extraData, val);
	}
	
	@Override
	public void applyIntChar(Shape dst, int val, char attr) 
	{
		// No branch does anything, so the call has no effect for any target.
		if(dst.parent instanceof FloatingShape || dst.parent instanceof ShapeObject) {}
		else if(dst.extraData != null) {}
	}

	@Override
	public void applyAltInt(Shape dst, int val) 
	{
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setLineColor(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setColorIndex(val);
		else if(dst.extraData != null) {
			// Only the extraData path rotates the color value; the two parent setters receive it
			// unchanged.
			val = ColorUtils.ifRenderArgbRotate(val);
			ShapeConverter.setLineColor(dst.extraData, val);
		}
	}

	@Override
	public void applyRotation(Shape dst, int resID, double val) 
	{
		// Has no effect for any shape, whether or not extraData is set.
		if(dst.extraData == null) {}
	}

	@Override
	public void applyGeometry(Shape dst, TextString geometry) 
	{
		if(dst.extraData == null) {}
	}

	@Override
	public void applyShapeType(Shape dst, ShapeKind shapeType) 
	{
		if(shapeType == null)
			shapeType = ShapeKind.msoshapeLines;
	}

	@Override
	public void applyConnectorType(Shape dst, ConnectorType connectorType) 
	{
		// A ShapeObject parent receives the connector type through setFillColor, and extraData
		// receives nothing.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setConnectorType(connectorType);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setFillColor(connectorType);
		else if(dst.extraData != null) {}
	}
	
	@Override
	public void applyFlipType(Shape dst, FillType rotation) 
	{
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setFillType(rotation);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setTextStyle(rotation);
		else if(dst.extraData != null) 
			ShapeUtil.setFillType(dst.extraData, rotation, this);
	}
	
	@Override
	public void applyPlaceholderType(Shape dst, PlaceholderType placeholderType) 
	{
		// No branch changes the shape; the early return for _st_other ends the method just as
		// falling through would.
		if(dst.parent instanceof FloatingShape || dst.parent instanceof ShapeObject) {}
		else 
		{
			if(dst.extraData != null) {}
			if(placeholderType == PlaceholderType._st_other)
				return;
		}
	}

	@Override
	public void applyFillFlag(Shape dst, ArrowheadType arrow) 
	{
		// The start arrowhead goes to setArrowStartType on floating shapes and to setLineStyle on
		// shape objects.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setArrowStartType(arrow);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setLineStyle(arrow);
		else if(dst.extraData != null) 
			ShapeConverter.setStartArrowHead(dst.extraData, arrow);
	}

	@Override
	public void applyLineStyle(Shape dst, LineStyle fillStyle) 
	{
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setLineStyle(fillStyle);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setFillType(fillStyle);
		else if(dst.extraData != null) 
			ShapeConverter.setLineStyle(dst.extraData, fillStyle);
	}

	@Override
	public void applyTextAnchor(Shape dst, VerticalAnchor anchor) 
	{
		// Shapes without either parent type are left unchanged, even when they have extraData.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setOutlineType(anchor);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setBorderStyle(anchor);
		else
		{
			if(dst.extraData != null) {}
		}
	}

	@Override
	public void applyObjectProperty(Shape dst, ParagraphBulletFormat bulletFormat, RefCounted group) {
		// Only the two parent types receive the format; shapes that have only extraData are left
		// unchanged.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setOutlineFormat(bulletFormat);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setShadow(bulletFormat);
	}

	/**
	 * Has no effect for any shape.
	 */
	@Override
	public void applyAuxProperty(Shape dst, ArrayPropertyRecord auxData) {
	}

	@Override
	public void applyBoolean(Shape dst, boolean val) 
	{
		// The flag sets border visibility, fill state or line visibility, depending on the target.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setBorderVisible(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setFilled(val);
		else if(dst.extraData != null) 
			ShapeConverter.setLineVisible(dst.extraData, val);
	}

	@Override
	public void applyAltDouble(Shape dst, double val) 
	{
		// The value becomes a line width on floating shapes and on extraData, but an alpha on
		// shape objects.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setLineWidth(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setAlpha(val);
		else if(dst.extraData != null) 
			ShapeConverter.setLineWidth(dst.extraData, val);
	}

	@Override
	public void applyAltDoublePair(Shape dst, double x, double y) 
	{
		if(dst.parent instanceof FloatingShape || dst.parent instanceof ShapeObject) {}
		else if(dst.extraData != null) {
			// Like applyDoublePair, parents of either type are skipped, but this path calls
			// applyScaledPosition instead of setScaledPosition.
			ChunkValidator.applyScaledPosition(dst.extraData, x, y, this);
		}
	}

	@Override
	public void applyAltFillFlag(Shape dst, ArrowheadType arrow) 
	{
		// The end arrowhead goes to setLineColor on shape objects, mirroring how applyFillFlag
		// sends the start arrowhead to setLineStyle.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setArrowEndType(arrow);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setLineColor(arrow);
		else if(dst.extraData != null) 
			ShapeConverter.setEndArrowHead(dst.extraData, arrow);
	}

	@Override
	public void applyAltBoolean(Shape dst, boolean val) 
	{
		// Horizontal flip on floating shapes and extraData becomes the hidden flag on shape
		// objects.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setHorizontalFlip(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setHidden(val);
		else if(dst.extraData != null) 
			ShapeConverter.setFlipH(dst.extraData, val, this);
	}

	@Override
	public void detach(ShapeContainer2 container) 
	{
		// Replaces the container's textOptions with a new LongValueRecord.
		container.textOptions = new LongValueRecord();
	}

	@Override
	public void applyThirdDouble(Shape dst, double val) 
	{
		// The value sets opacity on floating shapes, scale on shape objects, and line opacity on
		// extraData.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setOpacityFraction(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setScale(val);
		else if(dst.extraData != null) 
			ShapeConverter.setLineOpacity(dst.extraData, val);
	}

	@Override
	public void applyThirdDoublePair(Shape dst, double x, double y) 
	{
		// Unlike applyDoublePair, the parent type is not checked, so extraData is written even
		// when a parent exists.
		if(dst.extraData != null) {
			ChunkValidator.setScaledPosition(dst.extraData, x, y, this);
		}
	}

	@Override
	public void applyThirdBoolean(Shape dst, boolean val) 
	{
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setVerticalFlip(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setLocked(val);
		else if(dst.extraData != null) 
			ShapeConverter.setFlipV(dst.extraData, val, this);
	}

	@Override
	public void reset(ShapeContainer2 container)
	{
		PaddedRecord padding = new PaddedRecord();
		// The record is placed on the container before its header is set; the container holds the
		// same object, so the header call still applies to it.
		container.clientAnchorRaw = padding;
		padding.setHeader((byte)15, (char)0, (char)61457);
	}

	@Override
	public void applyFourthDouble(Shape dst, double val) 
	{
		// The start arrow length becomes a line width on shape objects.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setArrowStartLength(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setLineWidth(val);
		else if(dst.extraData != null) 
			ShapeConverter.setStartArrowLength(dst.extraData, val);
	}

	@Override
	public void applyFourthDoublePair(Shape dst, double x, double y) 
	{
		// Like applyThirdDoublePair, extraData is written regardless of the parent type.
		if(dst.extraData != null) {
			ChunkValidator.applyScaledPosition(dst.extraData, x, y, this);
		}
	}

	@Override
	public void applyFourthBoolean(Shape dst, boolean val) 
	{
		// Shapes that have only extraData get nothing for this flag.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setRounded(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setHorizontalFlip(val);
		else if(dst.extraData != null) 
		{
		}
	}

	@Override
	public void applyFifthDouble(Shape dst, double val) 
	{
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setArrowStartWidth(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setLineSpacing(val);
		else if(dst.extraData != null) 
			ShapeConverter.setStartArrowWidth(dst.extraData, val);
	}

	@Override
	public void applyFifthBoolean(Shape dst, boolean val) 
	{
		// Shapes that have only extraData get nothing for this flag.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setAutoFit(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setVerticalFlip(val);
		else if(dst.extraData != null) 
		{
		}
	}

	@Override
	public void applySixthDouble(Shape dst, double val) 
	{
		// The end arrow length sets the horizontal inset on shape objects.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setArrowEndLength(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setHorizontalInset(val);
		else if(dst.extraData != null) 
			ShapeConverter.setEndArrowLength(dst.extraData, val);
	}

	@Override
	public void applySeventhDouble(Shape dst, double val) 
	{
		// The end arrow width sets the vertical inset on shape objects.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setArrowEndWidth(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setVerticalInset(val);
		else if(dst.extraData != null) 
			ShapeConverter.setEndArrowWidth(dst.extraData, val);
	}

	@Override
	public void applyEighthDouble(Shape dst, double val) 
	{
		// Rotation is one of the few properties with a same-named setter on all three targets.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setRotation(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setRotation(val);
		else if(dst.extraData != null) 
			ShapeConverter.setRotation(dst.extraData, val);
	}

	@Override
	public void applyNinthDouble(Shape dst, double val) 
	{
		// Only the two parent types receive this value; extraData is left unchanged.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setConnectorAdjust(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setMarginLeft(val);
		else if(dst.extraData != null) 
		{
		}
	}

	@Override
	public void applyTenthDouble(Shape dst, double val) 
	{
		// Only the two parent types receive this value; extraData is left unchanged.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setRoundRadius(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setCropRight(val);
		else if(dst.extraData != null) 
		{
		}
	}

	@Override
	public void applyEleventhDouble(Shape dst, double val) 
	{
		// Only the two parent types receive this value; extraData is left unchanged.
		if(dst.parent instanceof FloatingShape)
			((FloatingShape)dst.parent).setImageScale(val);
		else if(dst.parent instanceof ShapeObject)
			((ShapeObject)dst.parent).setCropBottom(val);
		else if(dst.extraData != null) 
		{
		}
	}

	@Override
	public void onDealloc() 
	{
	}
}

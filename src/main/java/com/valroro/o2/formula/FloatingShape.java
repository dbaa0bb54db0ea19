/*
 * Keeps the placement of one floating shape anchored in a text document (offset, size, wrap mode,
 * lock flag and the frames they are measured against) together with the ShapeNode3 child held by a
 * SheetToolAdapter. Placement changes are mirrored into one of two stores: the document's layout
 * when it is non-null, otherwise the listFormat of its list holder, addressed by the anchor's
 * paragraph and offset. Property setters bracket their work with parent.isStaffActive(true) and a
 * restore of the returned flag. They queue an action on textBody when it is enabled, then apply
 * the value through the property holder. writeTo and readFrom move the fields and the child
 * through a little-endian byte record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.DocFormatTypes.HeightType;
import com.valroro.o2.formula.DocFormatTypes.HorizontalAlignmentType;
import com.valroro.o2.formula.DocFormatTypes.HorizontalRelativeType;
import com.valroro.o2.formula.DocFormatTypes.TableWrapType;
import com.valroro.o2.formula.DocFormatTypes.VerticalAlignmentType;
import com.valroro.o2.formula.DocFormatTypes.VerticalRelativeType;
import com.valroro.o2.formula.DocFormatTypes.WidthType;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.formula.PresentationTypes.LegacyShapeType;
import com.valroro.o2.formula.PresentationTypes.WrapType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;
import com.valroro.o2.xml.FormatConstants.TriState;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reference counted: releaseFrom drops a reference and onDealloc detaches the property holder, so
 * a child that must outlive a removal is retained first, as toInline does.
 */
public class FloatingShape extends RefCounted {

	/**
	 * Sends a horizontal offset to the list-format store. It acts only when the child is a Shape,
	 * the document has no layout and a listFormat exists; otherwise nothing is stored, and callers
	 * such as setHPosition still update their own fields. The anchor is located as a paragraph
	 * plus an offset into it: an anchor at 120 in a paragraph starting at 100 gives offset 20.
	 */
	public void pushHorizontalPosition(double d, HorizontalRelativeType horizontalrelativetype) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.setHorizontalPosition((NumberedParagraph)paragraph.tabStopList, j, d, horizontalrelativetype);
		}
	}

	/**
	 * Vertical counterpart of pushHorizontalPosition, with the same guard and the same
	 * paragraph-relative offset.
	 */
	public void pushVerticalPosition(double d, VerticalRelativeType verticalrelativetype) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.setVerticalPosition((NumberedParagraph)paragraph.tabStopList, j, d, verticalrelativetype);
		}
	}

	/**
	 * Pushes an alignment and its reference frame through visitDrawing under the same guard;
	 * setHorizontalAnchor calls it before storing the pair in its fields.
	 */
	public void pushHorizontalAnchor(HorizontalAlignmentType horizontalalignmenttype, HorizontalRelativeType horizontalrelativetype) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.visitDrawing((NumberedParagraph)paragraph.tabStopList, j, horizontalalignmenttype, horizontalrelativetype);
		}
	}

	/**
	 * Vertical alignment counterpart, sent through visitDrawingStyle under the same guard.
	 */
	public void pushVerticalAnchor(VerticalAlignmentType verticalalignmenttype, VerticalRelativeType verticalrelativetype) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.visitDrawingStyle((NumberedParagraph)paragraph.tabStopList, j, verticalalignmenttype, verticalrelativetype);
		}
	}

	/**
	 * Pushes an absolute width through resizeImage; setWidthAbsolute calls it after switching
	 * widthType to absolute.
	 */
	public void pushWidth(double d) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.resizeImage((NumberedParagraph)paragraph.tabStopList, j, d);
		}
	}

	/**
	 * Pushes an absolute height through setImageHeight; setHeightAbsolute calls it before updating
	 * its fields, which does not change what is sent because the value is passed directly.
	 */
	public void pushHeight(double d) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.setImageHeight((NumberedParagraph)paragraph.tabStopList, j, d);
		}
	}

	/**
	 * Creates the placement state for a shape anchored by the given field, with no child yet:
	 * absolute offsets and sizes of 0, measured from the column horizontally and the paragraph
	 * vertically, square wrap on both sides, unlocked, with both inner frames invalid.
	 */
	public FloatingShape(SequenceField xsequencefield) {
		shapeId = 0;
		parent = null;
		positionX = 0.0D;
		positionY = 0.0D;
		width = 0.0D;
		height = 0.0D;
		lineIndex = 0;
		columnIndex = 0;
		wrapType = WrapType._wt_wrap_square;
		wrapSides = TableWrapType._dwtt_both_sides;
		locked = false;
		propertyHolder = null;
		zIndex = 0;
		hAnchor = HorizontalAlignmentType._dha_absolute;
		vAnchor = VerticalAlignmentType._dva_absolute;
		hRelativeTo = HorizontalRelativeType._dhrt_column;
		vRelativeTo = VerticalRelativeType._dvrt_paragraph;
		widthType = WidthType._dwt_absolute;
		heightType = HeightType._dht_absolute;
		hRelativeToInner = HorizontalRelativeType._dhrt_invalid;
		vRelativeToInner = VerticalRelativeType._dvrt_invalid;
		// Each instance draws a fresh id from ShapeUtil.nextId, so a copy gets a new id rather
		// than the source's.
		shapeId = ShapeUtil.nextId();
		parent = xsequencefield;
		positionX = 0.0D;
		positionY = 0.0D;
		width = 0.0D;
		height = 0.0D;
		wrapType = WrapType._wt_wrap_square;
		wrapSides = TableWrapType._dwtt_both_sides;
		locked = false;
		// The holder is bound to this shape and getShape reads its child, so it has to exist
		// before any getter runs.
		propertyHolder = new SheetToolAdapter(this);
		zIndex = 0;
		hAnchor = HorizontalAlignmentType._dha_absolute;
		vAnchor = VerticalAlignmentType._dva_absolute;
		hRelativeTo = HorizontalRelativeType._dhrt_column;
		vRelativeTo = VerticalRelativeType._dvrt_paragraph;
		widthType = WidthType._dwt_absolute;
		heightType = HeightType._dht_absolute;
		hRelativeToInner = HorizontalRelativeType._dhrt_invalid;
		vRelativeToInner = VerticalRelativeType._dvrt_invalid;
	}

	public boolean isLocked() {
		return locked;
	}

	public SequenceField getParent() {
		return parent;
	}

	/**
	 * Rotation is read from any child kind, unlike most getters here, which require a Shape; with
	 * no child it is 0.
	 */
	public double getRotation() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 != null)
			return xshapenode3.getRotation();
		else
			return 0.0D;
	}

	/**
	 * For a Shape this returns the colour field of its line format, the same value getLineColor
	 * returns; any other child reports 255.
	 */
	public int getOpacity() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape)
			return ((Shape)xshapenode3).getFillFormat().getColor();
		else
			return 255;
	}

	public double getLineWidth() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape)
			return ((Shape)xshapenode3).getFillFormat().getWidth();
		else
			return 0.0D;
	}

	public LineStyle getLineStyle() {
		LineStyle linestyle = LineStyle._ls_solid;
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape)
			linestyle = ((Shape)xshapenode3).getFillFormat().getLineStyle();
		return linestyle;
	}

	/**
	 * Reads the line format's transparency for a Shape and 1.0 otherwise; setOpacityFraction
	 * compares its clamped value against this.
	 */
	public double getOpacityFraction() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape)
			return ((Shape)xshapenode3).getFillFormat().getTransparency();
		else
			return 1.0D;
	}

	/**
	 * Unlike getOpacityFraction this reads the Fill object, so a Shape without a fill also reports
	 * 1.0.
	 */
	public double getTransparency() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape) {
			Fill fill = ((Shape)xshapenode3).getFill();
			if(fill != null)
				return fill.opacity;
		}
		return 1.0D;
	}

	/**
	 * Empty is the answer both for non-Shape children and for a Shape with no fill.
	 */
	public FillType getFillType() {
		FillType filltype = FillType._ft_empty;
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape) {
			Fill fill = ((Shape)xshapenode3).getFill();
			if(fill != null)
				filltype = fill.getFillType();
		}
		return filltype;
	}

	/**
	 * A fixed colour constant is returned when there is no Shape or no fill.
	 */
	public int getFillColor() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape) {
			Fill fill = ((Shape)xshapenode3).getFill();
			if(fill != null)
				return fill.getColor();
		}
		return 0xffffff00;
	}

	public GradientFill getFillPattern() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape) {
			Fill fill = ((Shape)xshapenode3).getFill();
			if(fill != null)
				return fill.getGradient();
		}
		return null;
	}

	public BrushStyle getFillGradient() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape) {
			Fill fill = ((Shape)xshapenode3).getFill();
			if(fill != null)
				return fill.getPattern();
		}
		return null;
	}

	/**
	 * The start arrow is read through the C-suffixed accessors of a LineShape and the end arrow
	 * through the S-suffixed ones; any other child reports none or 0.
	 */
	public ArrowheadType getArrowStartType() {
		ArrowheadType arrowheadtype = ArrowheadType._as_none;
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof LineShape)
			arrowheadtype = ((LineShape)xshapenode3).getArrowTypeC();
		return arrowheadtype;
	}

	public double getArrowStartLength() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof LineShape)
			return ((LineShape)xshapenode3).getArrowLengthC();
		else
			return 0.0D;
	}

	public double getArrowStartWidth() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof LineShape)
			return ((LineShape)xshapenode3).getArrowWidthC();
		else
			return 0.0D;
	}

	public ArrowheadType getArrowEndType() {
		ArrowheadType arrowheadtype = ArrowheadType._as_none;
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof LineShape)
			arrowheadtype = ((LineShape)xshapenode3).getArrowTypeS();
		return arrowheadtype;
	}

	public double getArrowEndLength() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof LineShape)
			return ((LineShape)xshapenode3).getArrowLengthS();
		else
			return 0.0D;
	}

	public double getArrowEndWidth() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof LineShape)
			return ((LineShape)xshapenode3).getArrowWidthS();
		else
			return 0.0D;
	}

	/**
	 * The connector kind comes from LineShape.getTextType; non-line children report straight.
	 */
	public ConnectorType getConnectorType() {
		ConnectorType connectortype = ConnectorType._ct_straight;
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof LineShape)
			connectortype = ((LineShape)xshapenode3).getTextType();
		return connectortype;
	}

	/**
	 * Read from LineShape.getZero; other children give 0.
	 */
	public double getConnectorAdjust() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof LineShape)
			return ((LineShape)xshapenode3).getZero();
		else
			return 0.0D;
	}

	/**
	 * Only a Triangle carries this value, read as its adjustment; other children give 0.
	 */
	public double getRoundRadius() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Triangle)
			return ((Triangle)xshapenode3).getAdjustment();
		else
			return 0.0D;
	}

	/**
	 * Only a RoundRect carries this value, read from getRoundness; other children give 0.
	 */
	public double getImageScale() {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof RoundRect)
			return ((RoundRect)xshapenode3).getRoundness();
		else
			return 0.0D;
	}

	/**
	 * The parent field's number doubles as the z-order value that updateShapeAnchors sends to the
	 * active store.
	 */
	public int getIndex() {
		return parent.getNumber();
	}

	public HorizontalAlignmentType getHAnchor() {
		return hAnchor;
	}

	public VerticalAlignmentType getVAnchor() {
		return vAnchor;
	}

	public HorizontalRelativeType getHRelativeTo() {
		return hRelativeTo;
	}

	// Fixed part of the record: four doubles, the layout flags, the shape type and the shape's length
	public int getSerializedSize(DocumentState xdocumentstate) {
		// A child whose own size is 100 bytes gives a record of 157 bytes; writeTo lays out the
		// same 57 header bytes followed by the child's bytes.
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 != null)
			return 57 + xshapenode3.getSerializedSize();
		else
			return 57;
	}

	/**
	 * Moves and resizes the shape onto the block at text position i, returning the parent field,
	 * or null with nothing changed when no block is found there. The document lock is taken for
	 * the whole step and then put back to its earlier state. The action is queued before
	 * applyBoundsAt changes anything.
	 */
	public SequenceField insertShape(int i, double d, double d1, double d2, double d3) {
		TextDocument xdocument = parent.getStaff();
		boolean flag = xdocument.setLocked(true);
		SequenceField xsequencefield = null;
		if(hasShapeAtIndex(i)) {
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetExtentAction(xdocument, this, i, d, d1, d2, d3).asSelf());
			xsequencefield = applyBoundsAt(i, d, d1, d2, d3);
		}
		xdocument.setLocked(flag);
		return xsequencefield;
	}

	/**
	 * Null when no child has been set; the many instanceof guards in this class are false for
	 * null.
	 */
	public ShapeNode3 getShape() {
		return propertyHolder.child;
	}

	public void setPositionX(double d) {
		positionX = d;
	}

	/**
	 * Puts the shape into fully absolute mode for offsets x and y and size w and h. The child's
	 * own bounds are set at the origin with the new size, since its position is kept in this
	 * object. applyBounds receives the values directly and reads only the relative frames from the
	 * fields, which this method leaves as they are.
	 */
	public void setBounds(double d, double d1, double d2, double d3) {
		hAnchor = HorizontalAlignmentType._dha_absolute;
		vAnchor = VerticalAlignmentType._dva_absolute;
		widthType = WidthType._dwt_absolute;
		heightType = HeightType._dht_absolute;
		applyBounds(d, d1, d2, d3);
		getShape().setBoundsAbsolute(0.0D, 0.0D, d2, d3);
		positionX = d;
		positionY = d1;
		width = d2;
		height = d3;
	}

	/**
	 * Stores an absolute offset in the given frame; the push runs first with the arguments
	 * themselves, so the old field values play no part in it.
	 */
	public void setHPosition(double d, HorizontalRelativeType horizontalrelativetype) {
		pushHorizontalPosition(d, horizontalrelativetype);
		hAnchor = HorizontalAlignmentType._dha_absolute;
		positionX = d;
		hRelativeTo = horizontalrelativetype;
	}

	/**
	 * Like pushHorizontalPosition but also sends an offset d1, which setHPercentage computes from
	 * the new percentage.
	 */
	public void pushHorizontalPositionWithOffset(double d, HorizontalRelativeType horizontalrelativetype, double d1) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.setHorizontalOffset((NumberedParagraph)paragraph.tabStopList, j, d, horizontalrelativetype, d1);
		}
	}

	/**
	 * Vertical counterpart of setHPosition, with the same order of push and field updates.
	 */
	public void setVPosition(double d, VerticalRelativeType verticalrelativetype) {
		pushVerticalPosition(d, verticalrelativetype);
		vAnchor = VerticalAlignmentType._dva_absolute;
		positionY = d;
		vRelativeTo = verticalrelativetype;
	}

	/**
	 * Vertical counterpart of pushHorizontalPositionWithOffset, sent through setVerticalOffset.
	 */
	public void pushVerticalPositionWithOffset(double d, VerticalRelativeType verticalrelativetype, double d1) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.setVerticalOffset((NumberedParagraph)paragraph.tabStopList, j, d, verticalrelativetype, d1);
		}
	}

	public void setArrowStartType(ArrowheadType arrowheadtype) {
		// Setter pattern used throughout: isStaffActive(true) returns the previous state, which is
		// restored at the end on every path. The value is applied only to a LineShape whose start
		// arrowhead differs, so repeating the current value queues no action.
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof LineShape) && ((LineShape)xshapenode3).getArrowTypeC() != arrowheadtype) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new StartArrowheadStyleAction(xdocument, this, arrowheadtype).asSelf());
			propertyHolder.setAnchor(arrowheadtype);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * getLineStyle reports solid for non-Shape children; the instanceof check keeps those out
	 * before the comparison matters.
	 */
	public void setLineStyle(LineStyle linestyle) {
		boolean flag = parent.isStaffActive(true);
		if((getShape() instanceof Shape) && getLineStyle() != linestyle) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetBorderStyleAction(xdocument, this, linestyle).asSelf());
			propertyHolder.setPaint(linestyle);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * Pictures are excluded, so only a non-picture Shape gets the text anchor. No equality check
	 * is made, so every call on such a shape queues an action when textBody is enabled.
	 */
	public void setOutlineType(VerticalAnchor outlinetype) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if(!(xshapenode3 instanceof PictureShape) && (xshapenode3 instanceof Shape)) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new ShapeTextAlignmentAction(xdocument, this, outlinetype).asSelf());
			propertyHolder.setStroke(outlinetype);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * Plain field setters like this one change local state only: nothing reaches the layout or the
	 * listFormat store and no action is queued.
	 */
	public void setHeightType(HeightType heighttype) {
		heightType = heighttype;
	}

	public void setHAnchor(HorizontalAlignmentType horizontalalignmenttype) {
		hAnchor = horizontalalignmenttype;
	}

	/**
	 * The pair goes to the store first and then to the fields; from then on getHOffsetAbsolute
	 * reports 0 unless the alignment is absolute.
	 */
	public void setHorizontalAnchor(HorizontalAlignmentType horizontalalignmenttype, HorizontalRelativeType horizontalrelativetype) {
		pushHorizontalAnchor(horizontalalignmenttype, horizontalrelativetype);
		hAnchor = horizontalalignmenttype;
		hRelativeTo = horizontalrelativetype;
	}

	public void setHRelativeTo(HorizontalRelativeType horizontalrelativetype) {
		hRelativeTo = horizontalrelativetype;
	}

	public void setVAnchor(VerticalAlignmentType verticalalignmenttype) {
		vAnchor = verticalalignmenttype;
	}

	/**
	 * Vertical counterpart of setHorizontalAnchor, in the same order.
	 */
	public void setVerticalAnchor(VerticalAlignmentType verticalalignmenttype, VerticalRelativeType verticalrelativetype) {
		pushVerticalAnchor(verticalalignmenttype, verticalrelativetype);
		vAnchor = verticalalignmenttype;
		vRelativeTo = verticalrelativetype;
	}

	public void setVRelativeTo(VerticalRelativeType verticalrelativetype) {
		vRelativeTo = verticalrelativetype;
	}

	public void setWidthType(WidthType widthtype) {
		widthType = widthtype;
	}

	public void setWrapSides(TableWrapType tablewraptype) {
		wrapSides = tablewraptype;
	}

	/**
	 * Same picture exclusion and the same lack of an equality check as setOutlineType.
	 */
	public void setOutlineFormat(ParagraphBulletFormat outlineformat) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if(!(xshapenode3 instanceof PictureShape) && (xshapenode3 instanceof Shape)) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new ShapeTextAction(xdocument, this, outlineformat).asSelf());
			propertyHolder.setEffect(outlineformat);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * The parent link is cleared only when the caller is that parent, but the reference is
	 * released in either case.
	 */
	public void releaseFrom(SequenceField xsequencefield) {
		if(xsequencefield == parent)
			parent = null;
		release();
	}

	/**
	 * The child's back-pointer is set before the holder takes it; a null child is passed to the
	 * holder as is.
	 */
	public void setShape(ShapeNode3 xshapenode3) {
		if(xshapenode3 != null)
			xshapenode3.parent = this;
		propertyHolder.setChild(xshapenode3);
	}

	/**
	 * Changes the connector type only for a LineShape whose current type differs.
	 */
	public void setConnectorType(ConnectorType connectortype) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof LineShape) && ((LineShape)xshapenode3).getTextType() != connectortype) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetLineConnectorTypeAction(xdocument, this, connectortype).asSelf());
			propertyHolder.setLineEnd(connectortype);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * A Shape without a fill always takes the new fill type, because a missing fill is not
	 * compared.
	 */
	public void setFillType(FillType filltype) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape) {
			Fill fill = ((Shape)xshapenode3).getFill();
			if(fill == null || fill.getFillType() != filltype) {
				TextDocument xdocument = parent.getStaff();
				if(xdocument.textBody.isEnabled())
					xdocument.textBody.enqueue((ActiveTarget)new SetFillTypeAction(xdocument, this, filltype).asSelf());
				propertyHolder.setLineStyle(filltype);
			}
		}
		parent.isStaffActive(flag);
	}

	/**
	 * Applies to any child kind, unlike most setters here; applyWrapType also recomputes wrapSides
	 * and refreshes the view.
	 */
	public void setWrapType(WrapType wraptype) {
		boolean flag = parent.isStaffActive(true);
		if(getWrapType() != wraptype) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new WrapTypeAction(xdocument, this, wraptype).asSelf());
			applyWrapType(wraptype);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * Stores the flag, pushes it to the active store and refreshes the view; setLockedQuiet
	 * changes only the field.
	 */
	public void setLocked(boolean flag) {
		locked = flag;
		pushLocked(flag);
		parent.refreshView(true, true);
	}

	/**
	 * Reads the record that writeTo produces, using intholder as a moving cursor: four
	 * little-endian doubles, a 16-bit wrap type, a one-byte lock flag, eight 16-bit enum values,
	 * the 16-bit shape type and a 32-bit payload length, then the payload itself. Any non-zero
	 * lock byte counts as locked.
	 */
	public void readFrom(byte abyte0[], IntHolder intholder, DocumentState xdocumentstate) {
		positionX = ByteBuffer.wrap(abyte0, intholder.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 8);
		positionY = ByteBuffer.wrap(abyte0, intholder.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 8);
		width = ByteBuffer.wrap(abyte0, intholder.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 8);
		height = ByteBuffer.wrap(abyte0, intholder.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 8);
		// 16-bit values are assembled low byte first, matching writeTo: bytes 03 00 give 3.
		wrapType = WrapType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		locked = abyte0[intholder.getValue()] != 0;
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 1);
		hAnchor = HorizontalAlignmentType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		hRelativeTo = HorizontalRelativeType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		vAnchor = VerticalAlignmentType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		vRelativeTo = VerticalRelativeType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		widthType = WidthType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		heightType = HeightType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		hRelativeToInner = HorizontalRelativeType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		vRelativeToInner = VerticalRelativeType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		LegacyShapeType xlegacyshapetype = LegacyShapeType.fromValue((char)((abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8)));
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		// A new child is built from the stored type and its default name, then attached through
		// setShape before its payload is read.
		Shape shape = (Shape)ShapeNode3.createShape(xlegacyshapetype, AnimationBase.defaultName(xlegacyshapetype), this);
		setShape(shape);
		// The payload length is a little-endian 32-bit value: bytes 10 00 00 00 give 16.
		int i = (abyte0[intholder.getValue()] & 0xff) + ((abyte0[intholder.getValue() + 1] & 0xff) << 8) + ((abyte0[intholder.getValue() + 2] & 0xff) << 16)
				+ ((abyte0[intholder.getValue() + 3] & 0xff) << 24);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 4);
		// The reader is bounded to the payload, and the cursor then skips exactly i bytes whatever
		// the shape consumed, so the next record starts where writeTo put it.
		ByteArrayReader bytearrayreader = new ByteArrayReader(abyte0, intholder.getValue(), i);
		if(shape != null)
			shape.read(bytearrayreader, xdocumentstate);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + i);
		// The reference taken at creation is released once the child is attached, the same pattern
		// copy uses.
		if(shape != null)
			shape.release();
		bytearrayreader.release();
	}

	/**
	 * True when the store has a block at text position i; insertShape does nothing otherwise.
	 */
	public boolean hasShapeAtIndex(int i) {
		if(parent.getStaff().store.findBlockAt(i) != null)
			return true;
		else
			return false;
	}

	public VerticalRelativeType getVRelativeTo() {
		return vRelativeTo;
	}

	/**
	 * Re-sends every block's number to whichever store is active. In the layout it becomes a frame
	 * index, and only for shapes with extraData. Otherwise it becomes the z-order at the anchor's
	 * paragraph offset in listFormat, together with shape.isLocked(). Each block's sequence child
	 * is cast to Shape.
	 */
	public void updateShapeAnchors() {
		TextDocument xdocument = parent.getStaff();
		ObjectList objectlist = xdocument.store.getBlocks();
		int i = BinaryIo.countOf(objectlist);
		for(int j = 0; j < i; j++) {
			SequenceField xsequencefield = (SequenceField)BinaryIo.itemAt(objectlist, j);
			Shape shape = (Shape)xsequencefield.getSequence().getShape();
			int k = xsequencefield.getNumber();
			if(xdocument.layout != null) {
				if(shape.extraData != null)
					xdocument.layout.setFrameIndex(shape.extraData, k);
			} else
			if(((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
				int l = xsequencefield.getStart();
				Paragraph paragraph = xdocument.store.findParagraphAt(l);
				NumberedParagraph numberedparagraph = (NumberedParagraph)paragraph.tabStopList;
				int i1 = l - paragraph.getStart();
				((ListFormatHolder) (xdocument.listHolder)).listFormat.setZOrder(numberedparagraph, i1, k, shape.isLocked());
			}
		}

	}

	/**
	 * Removes the floating shape from the document: a delete action is queued and commitChanges
	 * takes out its anchor text, all under the document lock. Only a Shape child is removed; any
	 * other child leaves everything as it was.
	 */
	public void applyShape() {
		TextDocument xdocument = parent.getStaff();
		boolean flag = xdocument.setLocked(true);
		if(getShape() instanceof Shape) {
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new DeleteFloatingItemAction(xdocument, this).asSelf());
			commitChanges();
		}
		xdocument.setLocked(flag);
	}

	/**
	 * The store record is dropped first through updateShapePosition. Then the text between a
	 * cursor at the parent and a clone advanced by the parent's length is removed. Items collected
	 * in the vector are cleared and the vector released before the layout is refreshed.
	 */
	public void commitChanges() {
		TextDocument xdocument = parent.getStaff();
		int i = parent.getLength();
		TextCursor textcursor = parent.createCursor();
		TextCursor textcursor1 = textcursor.cloneWithFlag(i, TriState._invalid_bool);
		updateShapePosition();
		ObjectVector objectvector = BinaryIo.createCleared();
		xdocument.store.removeRangeIn(textcursor, textcursor1, objectvector);
		BinaryIo.clearAll(objectvector);
		if(objectvector != null)
			objectvector.release();
		xdocument.refreshLayout();
		if(textcursor != null)
			textcursor.release();
		if(textcursor1 != null)
			textcursor1.release();
	}

	/**
	 * In the layout branch the bookmark is removed using the parent number, the child anchor's
	 * shapeId (0 without extraData) and, for pictures, their link map. In the listFormat branch
	 * the entry at the anchor's paragraph offset is refreshed. The child is cast to Shape.
	 */
	public void updateShapePosition() {
		Shape shape = (Shape)getShape();
		TextDocument xdocument = parent.getStaff();
		if(xdocument.layout != null) {
			int i = parent.getNumber();
			int j = 0;
			if(shape.extraData != null)
				j = ((ShapeRecord2)shape.extraData).childAnchor.shapeId;
			BlipRecord propertyvalue = null;
			if(shape instanceof PictureShape)
				propertyvalue = ((PictureShape)shape).linkMap;
			DocumentText viewpresentation = xdocument.layout;
			viewpresentation.removeBookmark(i, j, propertyvalue);
		} else
		if(((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int k = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(k);
			NumberedParagraph numberedparagraph = (NumberedParagraph)paragraph.tabStopList;
			int l = paragraph.getStart();
			int i1 = k - l;
			((ListFormatHolder) (xdocument.listHolder)).listFormat.refresh(numberedparagraph, i1);
		}
	}

	/**
	 * Runs toInline as one grouped run on textBody, labelled for the conversion, under the
	 * document lock, and returns what toInline produced.
	 */
	public ShapeObject convertToInline() {
		TextDocument xdocument = parent.getStaff();
		boolean flag = xdocument.setLocked(true);
		if(xdocument.textBody.isEnabled())
			xdocument.textBody.beginRun();
		ShapeObject shapeobject = toInline();
		xdocument.textBody.completeRun(ByteArrays.wrap(new TextString("Convert to Inline Image"), null));
		xdocument.setLocked(flag);
		return shapeobject;
	}

	/**
	 * Replaces the floating shape with an inline one at its anchor position. The child is retained
	 * across applyShape, which removes the floating anchor, and is released at the end. Pictures
	 * become inline images built from the same image, and other children an inline shape of the
	 * same type and size. ShapeGeometry and ModelNode children yield null.
	 */
	public ShapeObject toInline() {
		TextDocument xdocument = parent.getStaff();
		// The cursor is taken at the anchor before applyShape removes the anchor text, so the
		// insert lands where the shape stood.
		TextCursor textcursor = parent.cursorAtStart(true);
		textcursor.moveToStart();
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 != null)
			xshapenode3.retain();
		applyShape();
		ShapeObject shapeobject = null;
		if(xshapenode3 instanceof PictureShape) {
			PictureShape picture = (PictureShape)xshapenode3;
			shapeobject = xdocument.insertImage(textcursor, picture.image);
			((PictureShape)shapeobject.getShape()).copyFrom(picture, -644);
		} else
		if(!(xshapenode3 instanceof ShapeGeometry) && !(xshapenode3 instanceof ModelNode)) {
			shapeobject = xdocument.insertInline(textcursor, ShapeNode3.typeOf(xshapenode3), xshapenode3.getX(), xshapenode3.getY());
			ShapeNode3 xshapenode31 = shapeobject.getShape();
			if(xshapenode31 != null && (xshapenode31 instanceof Shape) && (xshapenode3 instanceof Shape))
				((Shape)xshapenode31).copyFrom((Shape)xshapenode3, -516);
		}
		if(textcursor != null)
			textcursor.release();
		if(xshapenode3 != null)
			xshapenode3.release();
		return shapeobject;
	}

	/**
	 * Builds a second instance under the same parent. It gets a fresh shapeId from the constructor
	 * and the source's shapeId in its zIndex, the placement fields are copied, and the child is
	 * cloned through cloneMirrored for the new holder. wrapSides, lineIndex and columnIndex keep
	 * their constructor values: both sides, 0 and 0.
	 */
	public FloatingShape copy() {
		FloatingShape floatingshape = new FloatingShape(parent);
		floatingshape.zIndex = shapeId;
		floatingshape.positionX = positionX;
		floatingshape.positionY = positionY;
		floatingshape.width = width;
		floatingshape.height = height;
		floatingshape.wrapType = wrapType;
		floatingshape.locked = locked;
		floatingshape.hAnchor = hAnchor;
		floatingshape.vAnchor = vAnchor;
		floatingshape.hRelativeTo = hRelativeTo;
		floatingshape.vRelativeTo = vRelativeTo;
		floatingshape.widthType = widthType;
		floatingshape.heightType = heightType;
		floatingshape.hRelativeToInner = hRelativeToInner;
		floatingshape.vRelativeToInner = vRelativeToInner;
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 != null) {
			ShapeNode3 xshapenode31 = xshapenode3.cloneMirrored(floatingshape);
			floatingshape.setShape(xshapenode31);
			// The clone is released after setShape has attached it, as readFrom does with its new
			// child.
			if(xshapenode31 != null)
				xshapenode31.release();
		}
		return floatingshape;
	}

	/**
	 * Raises the shape to one above the highest block number: with numbers 1, 4 and 2 it becomes
	 * 5. A shape already at or above that value is left alone.
	 */
	public void ensureIndex() {
		int i = computeNextIndex();
		if(getIndex() < i)
			setIndexValue(i);
	}

	/**
	 * Scans every block for the highest number and adds one; an empty block list gives 1.
	 */
	public int computeNextIndex() {
		ObjectList objectlist = parent.getStaff().getStore().getBlocks();
		int i = BinaryIo.countOf(objectlist);
		int j = 0;
		int k = 0;
		do {
			if(k >= i)
				break;
			SequenceField xsequencefield = (SequenceField)BinaryIo.itemAt(objectlist, k);
			if(j < xsequencefield.getNumber())
				j = xsequencefield.getNumber();
			k++;
		} while(true);
		j++;
		return j;
	}

	public WidthType getWidthTypeField() {
		return widthType;
	}

	public HeightType getHeightType() {
		return heightType;
	}

	public HorizontalRelativeType getHRelativeToInner() {
		return hRelativeToInner;
	}

	public VerticalRelativeType getVRelativeToInner() {
		return vRelativeToInner;
	}

	/**
	 * Turns the percentage in positionX into an offset by multiplying it with a base that
	 * hRelativeTo picks from the page frame and the paragraph spacing at the anchor. Page width
	 * 8.5 with positionX 0.25 gives 2.125. Margin with width 8.5, before 1, after 1.25 and
	 * positionX 0.5 gives 3.125. Frames not listed, such as column, leave the base at 0, so the
	 * result is 0.
	 */
	public double computeHOffset() {
		TextCursor textcursor = parent.createCursor();
		PageLayout pagelayout = textcursor.getContainer();
		DoubleRecord doublerecord = pagelayout.getLeadFrameCopy();
		ParagraphSpacing paragraphspacing = pagelayout.getTrailFrameCopy();
		double d = 0.0D;
		switch(hRelativeTo) {
		case _dhrt_rightMargin: 
		case _dhrt_insideMargin:
			d = paragraphspacing.getSpaceAfterInherited();
			break;

		case _dhrt_leftMargin: 
		case _dhrt_outsideMargin:
			d = paragraphspacing.getSpaceBeforeInherited();
			break;

		case _dhrt_page:
			d = doublerecord.getWidth();
			break;

		case _dhrt_margin:
			d = doublerecord.getWidth() - (paragraphspacing.getSpaceBeforeInherited() + paragraphspacing.getSpaceAfterInherited());
			break;
		}
		if(paragraphspacing != null)
			paragraphspacing.release();
		if(doublerecord != null)
			doublerecord.release();
		if(textcursor != null)
			textcursor.release();
		return d * positionX;
	}

	/**
	 * Vertical counterpart: top and outside margins take getLineSpacingInPoints, bottom and inside
	 * margins take getIndentInPoints, and margin is the page height minus both. Page height 11 at
	 * positionY 0.1 gives 1.1; unlisted frames give 0.
	 */
	public double computeVOffset() {
		TextCursor textcursor = parent.createCursor();
		PageLayout pagelayout = textcursor.getContainer();
		DoubleRecord doublerecord = pagelayout.getLeadFrameCopy();
		ParagraphSpacing paragraphspacing = pagelayout.getTrailFrameCopy();
		double d = 0.0D;
		switch(vRelativeTo) {
		case _dvrt_topMargin: 
		case _dvrt_outsideMargin:
			d = paragraphspacing.getLineSpacingInPoints();
			break;

		case _dvrt_bottomMargin: 
		case _dvrt_insideMargin:
			d = paragraphspacing.getIndentInPoints();
			break;

		case _dvrt_page:
			d = doublerecord.getHeight();
			break;

		case _dvrt_margin:
			d = doublerecord.getHeight() - (paragraphspacing.getLineSpacingInPoints() + paragraphspacing.getIndentInPoints());
			break;
		}
		if(paragraphspacing != null)
			paragraphspacing.release();
		if(doublerecord != null)
			doublerecord.release();
		if(textcursor != null)
			textcursor.release();
		return d * positionY;
	}

	/**
	 * Width in percentage mode: the base follows hRelativeToInner, with outsideMargin grouped with
	 * the right margin and insideMargin with the left margin, the other way round from
	 * computeHOffset. A margin width of 6.5 at 0.4 gives 2.6; unlisted frames give 0.
	 */
	public double computeWidth() {
		TextCursor textcursor = parent.createCursor();
		PageLayout pagelayout = textcursor.getContainer();
		DoubleRecord doublerecord = pagelayout.getLeadFrameCopy();
		ParagraphSpacing paragraphspacing = pagelayout.getTrailFrameCopy();
		double d = 0.0D;
		switch(hRelativeToInner) {
		case _dhrt_rightMargin: 
		case _dhrt_outsideMargin:
			d = paragraphspacing.getSpaceAfterInherited();
			break;

		case _dhrt_leftMargin: 
		case _dhrt_insideMargin:
			d = paragraphspacing.getSpaceBeforeInherited();
			break;

		case _dhrt_page:
			d = doublerecord.getWidth();
			break;

		case _dhrt_margin:
			d = doublerecord.getWidth() - (paragraphspacing.getSpaceBeforeInherited() + paragraphspacing.getSpaceAfterInherited());
			break;
		}
		if(paragraphspacing != null)
			paragraphspacing.release();
		if(doublerecord != null)
			doublerecord.release();
		if(textcursor != null)
			textcursor.release();
		return d * width;
	}

	/**
	 * Height base chosen by vRelativeToInner: only topMargin uses line spacing, while the bottom,
	 * inside and outside margins use the indent. Page height 11 at 0.5 gives 5.5.
	 */
	public double computeHeight() {
		TextCursor textcursor = parent.createCursor();
		PageLayout pagelayout = textcursor.getContainer();
		DoubleRecord doublerecord = pagelayout.getLeadFrameCopy();
		ParagraphSpacing paragraphspacing = pagelayout.getTrailFrameCopy();
		double d = 0.0D;
		switch(vRelativeToInner) {
		case _dvrt_topMargin:
			d = paragraphspacing.getLineSpacingInPoints();
			break;

		case _dvrt_bottomMargin: 
		case _dvrt_insideMargin:
		case _dvrt_outsideMargin:
			d = paragraphspacing.getIndentInPoints();
			break;

		case _dvrt_page:
			d = doublerecord.getHeight();
			break;

		case _dvrt_margin:
			d = doublerecord.getHeight() - (paragraphspacing.getLineSpacingInPoints() + paragraphspacing.getIndentInPoints());
			break;
		}
		if(paragraphspacing != null)
			paragraphspacing.release();
		if(doublerecord != null)
			doublerecord.release();
		if(textcursor != null)
			textcursor.release();
		return d * height;
	}

	public SheetToolAdapter getPropertyHolder() {
		return propertyHolder;
	}

	/**
	 * Moves the anchor to text position i when it differs, applies the absolute bounds and
	 * refreshes the layout; it returns the parent field it started with.
	 */
	public SequenceField applyBoundsAt(int i, double d, double d1, double d2, double d3) {
		SequenceField xsequencefield = parent;
		TextDocument xdocument = xsequencefield.getStaff();
		moveAnchor(i);
		setBounds(d, d1, d2, d3);
		xdocument.refreshLayout();
		return xsequencefield;
	}

	public void setPositionY(double d) {
		positionY = d;
	}

	/**
	 * Writes the bounds into the active store. In the layout they go into the cell's anchor
	 * rectangle in twips; in listFormat they go in as offsets in the current frames plus the
	 * absolute size. A Shape with extraData also gets its scaled position and size through
	 * ChunkValidator. Non-Shape children are ignored.
	 */
	public void applyBounds(double d, double d1, double d2, double d3) {
		TextDocument xdocument = parent.getStaff();
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape) {
			Shape shape = (Shape)xshapenode3;
			if(xdocument.layout != null) {
				int i = parent.getNumber();
				PackedFlagsAtom layoutshaperecord = xdocument.layout.findCell(i);
				// A missing cell or anchor leaves the layout untouched; the extraData update
				// further down still runs.
				if(layoutshaperecord != null && layoutshaperecord.anchor != null) {
					IntQuad shapebounds = layoutshaperecord.anchor;
					// inches to twips, rounded half away from zero
					double d4 = d * 1440D;
					shapebounds.first = (short)(int)(d4 < 0.0D ? d4 - 0.5D : d4 + 0.5D);
					double d5 = d1 * 1440D;
					shapebounds.second = (short)(int)(d5 < 0.0D ? d5 - 0.5D : d5 + 0.5D);
					// third and fourth are first plus width and second plus height: x of 1 inch
					// and width of 2 inches give 1440 and 4320. A rounded value beyond 32767 twips
					// wraps when cast to short.
					int j = shapebounds.first;
					double d6 = d2 * 1440D;
					shapebounds.third = j + (short)(int)(d6 < 0.0D ? d6 - 0.5D : d6 + 0.5D);
					int k = shapebounds.second;
					double d7 = 1440D * d3;
					shapebounds.fourth = k + (short)(int)(d7 < 0.0D ? d7 - 0.5D : d7 + 0.5D);
					layoutshaperecord.kindA = 2;
					layoutshaperecord.kindB = 2;
				}
			} else
			if(((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
				// This branch uses the hRelativeTo and vRelativeTo fields as frames, while the
				// size goes through the absolute width and height calls.
				int l = parent.getStart();
				Paragraph paragraph = xdocument.store.findParagraphAt(l);
				int i1 = l - paragraph.getStart();
				((ListFormatHolder) (xdocument.listHolder)).listFormat.setHorizontalPosition((NumberedParagraph)paragraph.tabStopList, i1, d, hRelativeTo);
				((ListFormatHolder) (xdocument.listHolder)).listFormat.setVerticalPosition((NumberedParagraph)paragraph.tabStopList, i1, d1, vRelativeTo);
				((ListFormatHolder) (xdocument.listHolder)).listFormat.resizeImage((NumberedParagraph)paragraph.tabStopList, i1, d2);
				((ListFormatHolder) (xdocument.listHolder)).listFormat.setImageHeight((NumberedParagraph)paragraph.tabStopList, i1, d3);
			}
			if(shape.extraData != null) {
				ShapeWriter2 shapecontext = shape.getTextFormat();
				ChunkValidator.setScaledPosition(shape.extraData, d, d1, shapecontext);
				ChunkValidator.applyScaledPosition(shape.extraData, d2, d3, shapecontext);
			}
		}
	}

	/**
	 * Sends a percentage width with its resolved value d1; setWidthPercentage passes getWidth
	 * after switching the type, so d1 is the computed width.
	 */
	public void pushWidthWithOffset(double d, HorizontalRelativeType horizontalrelativetype, double d1) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.setRelativeWidth((NumberedParagraph)paragraph.tabStopList, j, d, horizontalrelativetype, d1);
		}
	}

	/**
	 * Vertical counterpart, which setHeightPercentage feeds with the computed height.
	 */
	public void pushHeightWithOffset(double d, VerticalRelativeType verticalrelativetype, double d1) {
		TextDocument xdocument = parent.getStaff();
		if((getShape() instanceof Shape) && xdocument.layout == null && ((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int i = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(i);
			int j = i - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.setRelativeHeight((NumberedParagraph)paragraph.tabStopList, j, d, verticalrelativetype, d1);
		}
	}

	/**
	 * Nothing moves when the anchor is already at i. Otherwise the store record is moved first,
	 * then the field is reattached in the paragraph at i.
	 */
	public void moveAnchor(int i) {
		if(parent.getStart() != i) {
			setAnchorPage(i);
			moveToLayer(i);
		}
	}

	/**
	 * End arrowhead: compared against getArrowTypeS and applied through applyAnchor.
	 */
	public void setArrowEndType(ArrowheadType arrowheadtype) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof LineShape) && ((LineShape)xshapenode3).getArrowTypeS() != arrowheadtype) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetEndArrowheadStyleAction(xdocument, this, arrowheadtype).asSelf());
			propertyHolder.applyAnchor(arrowheadtype);
		}
		parent.isStaffActive(flag);
	}

	public void setHRelativeToInner(HorizontalRelativeType horizontalrelativetype) {
		hRelativeToInner = horizontalrelativetype;
	}

	public void setVRelativeToInner(VerticalRelativeType verticalrelativetype) {
		vRelativeToInner = verticalrelativetype;
	}

	public void setParent(SequenceField xsequencefield) {
		parent = xsequencefield;
	}

	/**
	 * wrapType is set before updateWrapType because its layout branch reads the field, not the
	 * argument. Square, tight and through wrap on both sides; every other type gets none.
	 */
	public void applyWrapType(WrapType wraptype) {
		parent.getStaff();
		wrapType = wraptype;
		wrapSides = wraptype != WrapType._wt_wrap_square && wraptype != WrapType._wt_wrap_tight && wraptype != WrapType._wt_wrap_through
				? TableWrapType._dwtt_none : TableWrapType._dwtt_both_sides;
		updateWrapType(wraptype);
		parent.refreshView(true, true);
	}

	/**
	 * In the layout the flag goes to the cell found by the parent number; in listFormat it becomes
	 * the behind-document setting at the anchor's paragraph offset.
	 */
	public void pushLocked(boolean flag) {
		TextDocument xdocument = parent.getStaff();
		if(xdocument.layout != null) {
			int i = parent.getNumber();
			xdocument.layout.findCell(i).hasFlagA = flag;
		} else
		if(((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int j = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(j);
			NumberedParagraph numberedparagraph = (NumberedParagraph)paragraph.tabStopList;
			int k = j - paragraph.getStart();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.setBehindDoc(numberedparagraph, k, flag);
		}
	}

	/**
	 * Writes the 57-byte header and then the child's bytes, advancing intholder; abyte0 needs room
	 * for getSerializedSize bytes from the start offset. Each enum is written as its 16-bit value,
	 * low byte first, so a value of 3 becomes bytes 03 00.
	 */
	public void writeTo(byte abyte0[], IntHolder intholder, DocumentState xdocumentstate) {
		ShapeNode3 xshapenode3 = getShape();
		ByteBuffer.wrap(abyte0, intholder.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(positionX);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 8);
		ByteBuffer.wrap(abyte0, intholder.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(positionY);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 8);
		ByteBuffer.wrap(abyte0, intholder.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(width);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 8);
		ByteBuffer.wrap(abyte0, intholder.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(height);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 8);
		abyte0[intholder.getValue()] = (byte)((short)(char)wrapType.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)wrapType.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		abyte0[intholder.getValue()] = (byte)(locked ? 1 : 0);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 1);
		abyte0[intholder.getValue()] = (byte)((short)(char)hAnchor.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)hAnchor.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		abyte0[intholder.getValue()] = (byte)((short)(char)hRelativeTo.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)hRelativeTo.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		abyte0[intholder.getValue()] = (byte)((short)(char)vAnchor.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)vAnchor.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		abyte0[intholder.getValue()] = (byte)((short)(char)vRelativeTo.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)vRelativeTo.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		abyte0[intholder.getValue()] = (byte)((short)(char)widthType.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)widthType.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		abyte0[intholder.getValue()] = (byte)((short)(char)heightType.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)heightType.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		abyte0[intholder.getValue()] = (byte)((short)(char)hRelativeToInner.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)hRelativeToInner.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		abyte0[intholder.getValue()] = (byte)((short)(char)vRelativeToInner.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)vRelativeToInner.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		LegacyShapeType xlegacyshapetype = ShapeNode3.typeOf(xshapenode3);
		abyte0[intholder.getValue()] = (byte)((short)(char)xlegacyshapetype.getValue() & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)(((short)(char)xlegacyshapetype.getValue() & 65280) >>> 8);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 2);
		// A missing child writes a length of 0.
		int i;
		if(xshapenode3 != null)
			i = xshapenode3.getSerializedSize();
		else
			i = 0;
		abyte0[intholder.getValue()] = (byte)(i & 0xff);
		abyte0[intholder.getValue() + 1] = (byte)((i & 0xff00) >>> 8);
		abyte0[intholder.getValue() + 2] = (byte)((i & 0xff0000) >>> 16);
		abyte0[intholder.getValue() + 3] = (byte)((i & 0xff000000) >>> 24);
		if(intholder != null)
			intholder.setValue(intholder.getValue() + 4);
		// The child writes into a block writer sized from its own estimate, and the byte count the
		// writer reports in intholder1 decides how much is copied and how far the cursor advances.
		DataBlockWriter datablockwriter = new DataBlockWriter(i);
		if(xshapenode3 != null)
			xshapenode3.validate(datablockwriter, xdocumentstate);
		IntHolder intholder1 = new IntHolder(0);
		byte abyte1[] = datablockwriter.getBytes(intholder1);
		ByteArrays.copy(abyte0, intholder.getValue(), abyte1, 0, intholder1.getValue());
		if(intholder != null)
			intholder.setValue(intholder.getValue() + intholder1.getValue());
		datablockwriter.release();
	}

	public void setWidth(double d) {
		width = d;
	}

	/**
	 * The fields are set first because getHOffset, now in percentage mode, computes the offset
	 * from the positionX and hRelativeTo just stored.
	 */
	public void setHPercentage(double d, HorizontalRelativeType horizontalrelativetype) {
		hAnchor = HorizontalAlignmentType._dha_percentage;
		positionX = d;
		hRelativeTo = horizontalrelativetype;
		pushHorizontalPositionWithOffset(d, horizontalrelativetype, getHOffset());
	}

	/**
	 * Same order as setHPercentage, with getVOffset resolved through computeVOffset.
	 */
	public void setVPercentage(double d, VerticalRelativeType verticalrelativetype) {
		vAnchor = VerticalAlignmentType._dva_percentage;
		positionY = d;
		vRelativeTo = verticalrelativetype;
		pushVerticalPositionWithOffset(d, verticalrelativetype, getVOffset());
	}

	/**
	 * Moves the store's record for this shape to text position i. In the layout, shiftAllRefs gets
	 * the parent number, the value setStyleAt returns for i and the parent length. In listFormat,
	 * records are clipped at the old start and at i, and moveRange carries the parent's length
	 * from one to the other.
	 */
	public void setAnchorPage(int i) {
		TextDocument xdocument = parent.getStaff();
		if(xdocument.layout != null) {
			int j = parent.getNumber();
			int k = xdocument.setStyleAt(i, null, true);
			int i1 = parent.getLength();
			xdocument.layout.shiftAllRefs(j, k, i1);
		} else
		if(((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int l = parent.getStart();
			RecordRef recordref = new RecordRef();
			int j1 = xdocument.clipObjectAt(l, recordref);
			RelationPart shaperecordref = (RelationPart)recordref.takeRecord();
			RecordRef recordref1 = new RecordRef();
			int k1 = xdocument.clipObjectAt(i, recordref1);
			RelationPart shaperecordref1 = (RelationPart)recordref1.takeRecord();
			int l1 = parent.getLength();
			((ListFormatHolder) (xdocument.listHolder)).listFormat.moveRange(shaperecordref, j1, shaperecordref1, k1, l1);
		}
	}

	/**
	 * The layout branch stores the wrap value as a byte in the cell's levelB; the listFormat
	 * branch sets text wrap at the anchor's paragraph offset through ShapeWriter.
	 */
	public void updateWrapType(WrapType wraptype) {
		TextDocument xdocument = parent.getStaff();
		if(xdocument.layout != null) {
			int i = parent.getNumber();
			xdocument.layout.findCell(i).levelB = (byte)wrapType.getValue();
		} else
		if(((ListFormatHolder) (xdocument.listHolder)).listFormat != null) {
			int j = parent.getStart();
			Paragraph paragraph = xdocument.store.findParagraphAt(j);
			NumberedParagraph numberedparagraph = (NumberedParagraph)paragraph.tabStopList;
			int k = j - paragraph.getStart();
			ShapeWriter.setTextWrap(((ListFormatHolder) (xdocument.listHolder)).listFormat, numberedparagraph, k, wraptype);
		}
	}

	public void setLockedQuiet(boolean flag) {
		locked = flag;
	}

	public int getShapeId() {
		return shapeId;
	}

	public void setHeightValue(double d) {
		height = d;
	}

	/**
	 * The resolved width sent along is getWidth, which now goes through computeWidth with the
	 * frame just stored.
	 */
	public void setWidthPercentage(double d, HorizontalRelativeType horizontalrelativetype) {
		widthType = WidthType._dwt_percentage;
		width = d;
		hRelativeToInner = horizontalrelativetype;
		pushWidthWithOffset(d, horizontalrelativetype, getWidth());
	}

	/**
	 * Same order as setWidthPercentage, with getHeight resolved through computeHeight.
	 */
	public void setHeightPercentage(double d, VerticalRelativeType verticalrelativetype) {
		heightType = HeightType._dht_percentage;
		height = d;
		vRelativeToInner = verticalrelativetype;
		pushHeightWithOffset(d, verticalrelativetype, getHeight());
	}

	/**
	 * Reattaches the parent field in the paragraph at text position i, creating that paragraph if
	 * needed. It goes in before the child found at i, or at index Integer.MAX_VALUE when none is
	 * found. The new slot is attached first and the old one then removed from its owner.
	 */
	public void moveToLayer(int i) {
		Paragraph owner = (Paragraph)parent.getParent();
		TextDocument document = parent.getStaff();
		TextCursor cursor = document.getCursorAt(i);
		Paragraph paragraph = document.store.findOrCreateParagraph(cursor, TriState._invalid_bool, true, true);
		if(cursor != null)
			cursor.release();
		ScoreItem element = paragraph.findChildAtOffset(i, null, true);
		int j = 0x7fffffff;
		if(element != null)
			j = paragraph.indexOfChild(element);
		int k = parent.indexInParent();
		// inserting before the old slot in the same paragraph shifts the old child one place on
		int l = paragraph == owner && j < k ? k + 1 : k;
		paragraph.attachChild(parent, j);
		owner.removeChildAt(l);
		parent.refreshStaff();
	}

	public void setWrapTypeField(WrapType wraptype) {
		wrapType = wraptype;
	}

	/**
	 * Compares against the line format's visibility and applies the change through setSelected.
	 */
	public void setBorderVisible(boolean flag) {
		boolean flag1 = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof Shape) && ((Shape)xshapenode3).getFillFormat().isVisible() != flag) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetBorderVisibleAction(xdocument, this, flag).asSelf());
			propertyHolder.setSelected(flag);
		}
		parent.isStaffActive(flag1);
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setWidthAbsolute(double d) {
		widthType = WidthType._dwt_absolute;
		width = d;
		pushWidth(d);
	}

	/**
	 * The colour is turned to the engine's channel order, then applied through setOpacity.
	 */
	public void setLineColor(int i) {
		boolean flag = parent.isStaffActive(true);
		setOpacity(ColorUtils.ifRenderArgbRotate(i));
		parent.isStaffActive(flag);
	}

	/**
	 * The flip is applied through propertyHolder.setLocked only when the current horizontal flip
	 * differs.
	 */
	public void setHorizontalFlip(boolean flag) {
		boolean flag1 = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof Shape) && xshapenode3.isFlipHorizontal() != flag) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetFlipXAction(xdocument, this, flag).asSelf());
			propertyHolder.setLocked(flag);
		}
		parent.isStaffActive(flag1);
	}

	/**
	 * Percentage mode computes the offset; any other alignment goes through getHOffsetAbsolute,
	 * which gives positionX only for absolute and 0 otherwise.
	 */
	public double getHOffset() {
		if(hAnchor == HorizontalAlignmentType._dha_percentage)
			return computeHOffset();
		else
			return getHOffsetAbsolute();
	}

	/**
	 * There is no isStaffActive bracket here; setLineColor supplies it. The comparison is with
	 * getLineColor, so a colour already in place queues nothing.
	 */
	public void setOpacity(int i) {
		if((getShape() instanceof Shape) && getLineColor() != i) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetBorderColorAction(xdocument, this, i).asSelf());
			propertyHolder.setLayerIndex(i);
		}
	}

	/**
	 * Vertical flip, compared with isFlipVertical and applied through setVisible.
	 */
	public void setVerticalFlip(boolean flag) {
		boolean flag1 = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof Shape) && xshapenode3.isFlipVertical() != flag) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetFlipYAction(xdocument, this, flag).asSelf());
			propertyHolder.setVisible(flag);
		}
		parent.isStaffActive(flag1);
	}

	/**
	 * Right edge as offset plus width, each resolved by its own mode: an absolute x of 1 and width
	 * of 2 give 3.
	 */
	public double getRight() {
		return getHOffset() + getWidth();
	}

	public void setHeightAbsolute(double d) {
		pushHeight(d);
		heightType = HeightType._dht_absolute;
		height = d;
	}

	/**
	 * As with setFillType, a Shape without a fill always takes the colour; this setter has no
	 * isStaffActive bracket.
	 */
	public void setFillColorValue(int i) {
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape) {
			Fill fill = ((Shape)xshapenode3).getFill();
			if(fill == null || fill.getColor() != i) {
				TextDocument xdocument = parent.getStaff();
				if(xdocument.textBody.isEnabled())
					xdocument.textBody.enqueue((ActiveTarget)new SetFillColorAction(xdocument, this, i).asSelf());
				propertyHolder.setColumn(i);
			}
		}
	}

	/**
	 * A RoundRect's rounded state, compared with isRounded and applied through setItalic.
	 */
	public void setRounded(boolean flag) {
		boolean flag1 = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof RoundRect) && ((RoundRect)xshapenode3).isRounded() != flag) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new RoundedCornersAction(xdocument, this, flag).asSelf());
			propertyHolder.setItalic(flag);
		}
		parent.isStaffActive(flag1);
	}

	public double getHOffsetAbsolute() {
		if(hAnchor == HorizontalAlignmentType._dha_absolute)
			return positionX;
		else
			return 0.0D;
	}

	/**
	 * Only a different number is recorded and applied; setIndexAndRefresh then re-sends every
	 * block's number to the store.
	 */
	public void setIndexValue(int i) {
		boolean flag = parent.isStaffActive(true);
		if(i != getIndex()) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new ZOrderAction(xdocument, this, i).asSelf());
			setIndexAndRefresh(i);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * Compared against RoundRect.isShadowed and applied through setUnderline.
	 */
	public void setAutoFit(boolean flag) {
		boolean flag1 = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof RoundRect) && ((RoundRect)xshapenode3).isShadowed() != flag) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new TextBoxAction(xdocument, this, flag).asSelf());
			propertyHolder.setUnderline(flag);
		}
		parent.isStaffActive(flag1);
	}

	public double getHOffsetPercent() {
		if(hAnchor == HorizontalAlignmentType._dha_percentage)
			return positionX;
		else
			return 0.0D;
	}

	/**
	 * Works for any child kind; getRotation is 0 without a child, so setting 0 then queues
	 * nothing.
	 */
	public void setRotation(double d) {
		boolean flag = parent.isStaffActive(true);
		if(getRotation() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new RotationAction(xdocument, this, d).asSelf());
			propertyHolder.setRotation(d);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * The number changes first so that updateShapeAnchors sends the new value, and the view
	 * refreshes last.
	 */
	public void setIndexAndRefresh(int i) {
		setIndex(i);
		updateShapeAnchors();
		parent.refreshView(true, true);
	}

	/**
	 * Returns the lock's earlier state so the caller can restore it, as insertShape does with the
	 * document directly.
	 */
	public boolean acquireUpdateLock(boolean flag) {
		return parent.getStaff().setLocked(flag);
	}

	/**
	 * Percentage mode computes the vertical offset; otherwise positionY is used only when the
	 * alignment is absolute, and 0 otherwise.
	 */
	public double getVOffset() {
		if(vAnchor == VerticalAlignmentType._dva_percentage)
			return computeVOffset();
		else
			return getVOffsetAbsolute();
	}

	/**
	 * Compared with getLineWidth and applied through setOpacity on the holder.
	 */
	public void setLineWidth(double d) {
		boolean flag = parent.isStaffActive(true);
		if((getShape() instanceof Shape) && getLineWidth() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetBorderWidthAction(xdocument, this, d).asSelf());
			propertyHolder.setOpacity(d);
		}
		parent.isStaffActive(flag);
	}

	public void setIndex(int i) {
		parent.setNumber(i);
	}

	/**
	 * Bottom edge as resolved offset plus resolved height: an absolute y of 1.5 and height of 2
	 * give 3.5.
	 */
	public double getBottom() {
		return getVOffset() + getHeight();
	}

	/**
	 * Clamps to 0..1 before comparing: 1.7 becomes 1 and -0.2 becomes 0, so a value already at the
	 * bound queues no action.
	 */
	public void setOpacityFraction(double d) {
		boolean flag = parent.isStaffActive(true);
		if(getShape() instanceof Shape) {
			double d1 = MathUtil.min(MathUtil.max(d, 0.0D), 1.0D);
			if(getOpacityFraction() != d1) {
				TextDocument xdocument = parent.getStaff();
				if(xdocument.textBody.isEnabled())
					xdocument.textBody.enqueue((ActiveTarget)new SetBorderOpacityAction(xdocument, this, d1).asSelf());
				propertyHolder.setWidth(d1);
			}
		}
		parent.isStaffActive(flag);
	}

	/**
	 * Same clamp as setOpacityFraction, compared with getTransparency, which reads the fill and
	 * reports 1.0 when there is none.
	 */
	public void setTransparency(double d) {
		boolean flag = parent.isStaffActive(true);
		if(getShape() instanceof Shape) {
			double d1 = MathUtil.min(MathUtil.max(d, 0.0D), 1.0D);
			if(getTransparency() != d1) {
				TextDocument xdocument = parent.getStaff();
				if(xdocument.textBody.isEnabled())
					xdocument.textBody.enqueue((ActiveTarget)new SetFillTransparencyAction(xdocument, this, d1).asSelf());
				propertyHolder.setMargin(d1);
			}
		}
		parent.isStaffActive(flag);
	}

	/**
	 * Start arrow length, compared with getArrowLengthC and applied through setX; the width setter
	 * below uses getArrowWidthC and setY.
	 */
	public void setArrowStartLength(double d) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof LineShape) && ((LineShape)xshapenode3).getArrowLengthC() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new StartArrowLengthAction(xdocument, this, d).asSelf());
			propertyHolder.setX(d);
		}
		parent.isStaffActive(flag);
	}

	public void setArrowStartWidth(double d) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof LineShape) && ((LineShape)xshapenode3).getArrowWidthC() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new StartArrowWidthAction(xdocument, this, d).asSelf());
			propertyHolder.setY(d);
		}
		parent.isStaffActive(flag);
	}

	@Override
	public void onDealloc() {
		// Detaches the holder from this shape when the last reference goes.
		propertyHolder.detach(this);
	}

	/**
	 * End arrow length and width mirror the start setters, going through setRight and setBottom.
	 */
	public void setArrowEndLength(double d) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof LineShape) && ((LineShape)xshapenode3).getArrowLengthS() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetEndArrowLengthAction(xdocument, this, d).asSelf());
			propertyHolder.setRight(d);
		}
		parent.isStaffActive(flag);
	}

	public void setArrowEndWidth(double d) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof LineShape) && ((LineShape)xshapenode3).getArrowWidthS() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetEndArrowWidthAction(xdocument, this, d).asSelf());
			propertyHolder.setBottom(d);
		}
		parent.isStaffActive(flag);
	}

	public double getVOffsetAbsolute() {
		if(vAnchor == VerticalAlignmentType._dva_absolute)
			return positionY;
		else
			return 0.0D;
	}

	/**
	 * Compared with LineShape.getZero and applied through setPadding.
	 */
	public void setConnectorAdjust(double d) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof LineShape) && ((LineShape)xshapenode3).getZero() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new SetLineConnectionPointAction(xdocument, this, d).asSelf());
			propertyHolder.setPadding(d);
		}
		parent.isStaffActive(flag);
	}

	public double getVOffsetPercent() {
		if(vAnchor == VerticalAlignmentType._dva_percentage)
			return positionY;
		else
			return 0.0D;
	}

	/**
	 * A Triangle's adjustment, applied through setLetterSpacing.
	 */
	public void setRoundRadius(double d) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof Triangle) && ((Triangle)xshapenode3).getAdjustment() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new ApexAction(xdocument, this, d).asSelf());
			propertyHolder.setLetterSpacing(d);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * With a percentage widthType the stored width is a fraction resolved by computeWidth;
	 * absolute gives the field, and any other type gives 0.
	 */
	public double getWidth() {
		if(widthType == WidthType._dwt_percentage)
			return computeWidth();
		else
			return getWidthAbsolute();
	}

	public void setImageScale(double d) {
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if((xshapenode3 instanceof RoundRect) && ((RoundRect)xshapenode3).getRoundness() != d) {
			TextDocument xdocument = parent.getStaff();
			if(xdocument.textBody.isEnabled())
				xdocument.textBody.enqueue((ActiveTarget)new CornerRadiusAction(xdocument, this, d).asSelf());
			propertyHolder.setRadius(d);
		}
		parent.isStaffActive(flag);
	}

	/**
	 * Each mode getter returns the raw field only in its own mode and 0 otherwise, so at most one
	 * of the absolute and percent pair is non-zero.
	 */
	public double getWidthAbsolute() {
		if(widthType == WidthType._dwt_absolute)
			return width;
		else
			return 0.0D;
	}

	public double getWidthPercent() {
		if(widthType == WidthType._dwt_percentage)
			return width;
		else
			return 0.0D;
	}

	/**
	 * Height counterpart of getWidth, resolved through computeHeight in percentage mode.
	 */
	public double getHeight() {
		if(heightType == HeightType._dht_percentage)
			return computeHeight();
		else
			return getHeightAbsolute();
	}

	public double getHeightAbsolute() {
		if(heightType == HeightType._dht_absolute)
			return height;
		else
			return 0.0D;
	}

	public double getHeightPercent() {
		if(heightType == HeightType._dht_percentage)
			return height;
		else
			return 0.0D;
	}

	public WrapType getWrapType() {
		return wrapType;
	}

	public TableWrapType getWrapSides() {
		return wrapSides;
	}

	/**
	 * Assigned from ShapeUtil.nextId at construction; copy stores the source's value in the copy's
	 * zIndex.
	 */
	public int shapeId;
	public SequenceField parent;
	/**
	 * Offset when hAnchor is absolute and fraction of the frame when it is percentage;
	 * getHOffsetAbsolute and getHOffsetPercent split it by mode.
	 */
	public double positionX;
	public double positionY;
	/**
	 * Size in the unit of widthType: an absolute size, or a fraction resolved against
	 * hRelativeToInner.
	 */
	public double width;
	public double height;
	public int lineIndex;
	public int columnIndex;
	public WrapType wrapType;
	/**
	 * Derived from wrapType by applyWrapType; setWrapTypeField and setWrapSides leave the other
	 * one unchanged.
	 */
	public TableWrapType wrapSides;
	public boolean locked;
	/**
	 * Holds the child and applies property changes to it; detached in onDealloc.
	 */
	public SheetToolAdapter propertyHolder;
	public int zIndex;
	public HorizontalAlignmentType hAnchor;
	public VerticalAlignmentType vAnchor;
	public HorizontalRelativeType hRelativeTo;
	public VerticalRelativeType vRelativeTo;
	public WidthType widthType;
	public HeightType heightType;
	/**
	 * Frames for percentage width and height; they stay invalid until set, and computeWidth and
	 * computeHeight give 0 for an invalid frame.
	 */
	public HorizontalRelativeType hRelativeToInner;
	public VerticalRelativeType vRelativeToInner;

	/** The text anchor of the shape's text; pictures have none. */
	public void setBackground(com.valroro.o2.xml.FormatConstants.VerticalAnchor anchor) {
		// Same change as setOutlineType, but no action is queued and textBody is not consulted.
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if(!(xshapenode3 instanceof PictureShape) && (xshapenode3 instanceof Shape))
			propertyHolder.setStroke(anchor);
		parent.isStaffActive(flag);
	}

	/** The paragraph format of the shape's text; pictures have none. */
	public void setTextBox(ParagraphBulletFormat format) {
		// Same change as setOutlineFormat, again without queueing an action.
		boolean flag = parent.isStaffActive(true);
		ShapeNode3 xshapenode3 = getShape();
		if(!(xshapenode3 instanceof PictureShape) && (xshapenode3 instanceof Shape))
			propertyHolder.setEffect(format);
		parent.isStaffActive(flag);
	}

	/**
	 * The line (border) colour, as setLayerIndex stores it; the fixed colour of getFillColor when
	 * there is no Shape.
	 */
	public int getLineColor() {
		// Same field getOpacity reads, but the fallback without a Shape is the fixed constant
		// instead of 255.
		ShapeNode3 xshapenode3 = getShape();
		if(xshapenode3 instanceof Shape)
			return ((Shape)xshapenode3).getFillFormat().getColor();
		return 0xffffff00;
	}

	/**
	 * Removes the shape from its document by deleting the anchor it stands on in the text.
	 */
	public void delete() {
		// The range runs from the anchor's start for the parent's length, inside the parent's
		// terminal: start 40 and length 1 give 40 to 41.
		TextDocument xdocument = parent.getStaff();
		int i = parent.getStart();
		xdocument.deleteRange(new CursorRange(parent.findTerminal(), i, i + parent.getLength()));
	}
}

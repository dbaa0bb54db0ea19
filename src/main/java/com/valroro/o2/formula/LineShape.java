/*
 * A line or connector shape that adds a connector type, an adjustment clamped to the range 0 to 1,
 * and two optional arrow handles to its positioned base. Its public setters notify the text format
 * writer when one exists, store the value through the apply or store methods, and invalidate the
 * parents. copyPropertiesMirrored uses only the apply and store methods. After the base record,
 * serialization appends a short type, a double adjustment and, for each handle, a presence flag
 * followed by that handle's data. read, validate and getSerializedSize must agree on this layout.
 * Changing the connector type restyles the shape and drops its path points and adjustments.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class LineShape extends PositionedShape
{
	public ConnectorType connectorType ;
	public double adjustment ;

	public LineShape (RefCounted parent)
	{
		super(parent, new TextString("line"));

		this.connectorType = ConnectorType._ct_straight;
		this.adjustment = 0.0;			
	}

	/**
	 * Because the shape starts as straight, applyConnectorType(type) restyles and resets only when
	 * the given type is not straight.
	 */
	public LineShape (RefCounted parent, ConnectorType type)
	{
		super(parent, new TextString("line"));

		this.connectorType = ConnectorType._ct_straight;
		this.adjustment = 0.0;
		applyConnectorType(type);
	}

	@Override
	public ConnectorType getTextType ()
	{
		return this.connectorType;
	}

	@Override
	public double getZero ()
	{
		return this.adjustment;
	}


	@Override
	public int getSerializedSize() {
		int recordSize = super.getSerializedSize();
		// The sum counts 2 bytes for the connector-type short, 8 for the adjustment double and 1
		// for the handleC presence flag. The 1 added further down is handleS's flag.
		recordSize += 2 + 8 + 1;

		if (this.handleC != null)
			recordSize += this.handleC.getTypeId();
		recordSize += 1;

		if (this.handleS != null)
			recordSize += this.handleS.getTypeId();

		return recordSize;		
	}

	@Override
	public ShapeNode3 createInstance()
	{
		// The new line gets this shape's parent and its current connector type, so it is styled
		// the same way.
		return new LineShape(this.parent, this.getTextType());
	}

	/**
	 * Скопировать параметры из источника, Обычно вызывает родителя
	 * @param shape
	 * @param copyFlags
	 */
	@Override
	public void copyFrom(Shape shape, int copyFlags) {
	   super.copyFrom(shape, copyFlags);
	   if( shape instanceof LineShape ) 
	   {
		   // Bit 0x80000 of copyFlags selects the connector type and bit 0x100000 selects the
		   // adjustment. Both go through the notifying setters.
		   if( (copyFlags & 0x80000) != 0)
			   this.setConnectorType(((LineShape)shape).getTextType());
		   if( (copyFlags & 0x100000) != 0 )
			   this.setAdjustment(((LineShape)shape).getZero());
	   }
	}

	@Override
	public void copyTo(ShapeNode3 target)
	{
		LineShape that = (LineShape) target;
		// The cast comes first, so a target that is not a LineShape fails before any base copy.
		// The setters then notify the target's writer and invalidate its parents.
		super.copyTo(target);
		that.setConnectorType(this.getTextType());
		that.setAdjustment(this.getZero());
	}

	@Override
	public void setConnectorType(ConnectorType type) {
		// The writer, when present, receives the new type before the local state changes. Parents
		// are invalidated only after the type has been applied.
		ShapeWriter2 writer = getTextFormat();
		if (writer != null)
		{
			writer.applyConnectorType(this, type);
		}
		applyConnectorType(type);
		this.invalidateParents();
		
	}

	@Override
	public void onEnabledChanged(boolean b) {
		// A straight connector renders from the fixed name "line"; every other type renders from
		// bounds2.
		TextString testName = this.connectorType == ConnectorType._ct_straight ? new TextString("line")
					: this.bounds2;

		this.pathList = render(testName, b);
		
	}

	@Override
	public boolean read(LittleEndianReader reader, DocumentState doc) {
		boolean result = super.read(reader, doc);

		// After the base record come the connector type and the adjustment, then a presence flag
		// with data for handleC (built with true), and then the same for handleS (built with
		// false).
		this.connectorType = ConnectorType.fromValue(BinaryIo.readShort(reader));
		this.adjustment = BinaryIo.cursorDouble(reader);

		if (BinaryIo.hasCursorData(reader))
		{
			this.handleC = new ArrowLineShape(this, true);
			// Because && short-circuits, a handle's data is not read once result is already false,
			// although the handle object is still created.
			result = result && this.handleC.readFrom(reader, doc);
		}

		if (BinaryIo.hasCursorData(reader))
		{
			this.handleS = new ArrowLineShape(this, false);
			result = result && this.handleS.readFrom(reader, doc);
		}

		return result;		
	}

	@Override
	public boolean validate(PaddingWriter writer, DocumentState doc) {
		boolean result = super.validate(writer, doc);
		
		result = result && BinaryIo.writeShort(writer, (short) connectorType.getValue());
		result = result && BinaryIo.writeDouble(writer, adjustment);


		// The presence boolean is written before each handle's data, which is the order read
		// expects.
		result = result && BinaryIo.writeBoolean(writer, this.handleC != null);
        if (this.handleC != null)
            result = result && this.handleC.writeTo(writer, doc);

		result = result && BinaryIo.writeBoolean(writer, this.handleS != null);
		if (this.handleS != null)
			result = result && this.handleS.writeTo(writer, doc);
		
		return result;		
	}

	@Override
	public void copyPropertiesMirrored(ShapeNode3 target) {
		LineShape that = (LineShape) target;
		// Unlike copyTo, this copy bypasses the text format writer and does not invalidate
		// parents.
		super.copyPropertiesMirrored(target);
		that.applyConnectorType(this.getTextType());
		that.storeAdjustment(this.getZero());
	}

	@Override
	public void disposeContents() {
		
	}

	/**
	* Установить тип линии.
	*/
	@Override
	public void applyConnectorType(final ConnectorType type)
	{
		// Only an actual change restyles the shape, drops its path points and resets its
		// adjustments. Setting the current type again does nothing.
		if (this.connectorType != type)
		{
			this.connectorType = type;
			applyStyleFor(type);
			releasePathPoints();
			resetAdjustments();
		}
	}

	public void applyStyleFor(ConnectorType type)
	{
		setStyleType(AnimationBase.connectorName(type));
	}

	/**
	* Задать сдвиг кривой или полилинии
	*/
	@Override
	public void setAdjustment(double adjust)
	{
		ShapeWriter2 writer = getTextFormat();
		if (writer != null)
		{
			// The writer receives the unclamped value; only the stored adjustment is clamped.
			writer.applyNinthDouble(this, adjust);
		}
		storeAdjustment(adjust);
		this.invalidateParents();
	}

	@Override
	public void storeAdjustment(double adjustNew)
	{
		// The value is clamped to the range 0 to 1: 1.4 is stored as 1.0, -0.2 as 0.0, and 0.3
		// stays 0.3.
		double adjust = MathUtil.max(0.0, MathUtil.min(1.0, adjustNew));
		if (this.adjustment != adjust)
		{
			this.adjustment = adjust;
		}
	}


	/**
	 * Scales the line's dash pattern. Dots and gaps are drawn in proportion to the stroke width,
	 * which a line format keeps in its transparency slot, so the scale sets that width in points.
	 */
	public void setDashScale(double scale)
	{
		getFillFormat().setTransparency(scale);
	}
}

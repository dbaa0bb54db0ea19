/*
 * Wraps one drawing shape held by a SheetToolAdapter and exposes its geometry, fill, line and flip
 * properties, its serialisation and its insertion into the text document. Most setters share one
 * pattern. They switch the staff active and keep the previous state, check that the shape has the
 * needed subtype and that the value actually changes, forward to an adapter method, then restore
 * the saved state. serialize and deserialize use a 2-byte shape type, a 4-byte payload length and
 * the payload, and getSerializedSize counts the same layout.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.FormatConstants.VerticalAnchor;

import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.formula.PresentationTypes.LegacyShapeType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.FormatConstants.LineStyle;

public class ShapeObject extends OutlinedShape {

	/**
	 * Owns the current shape as its child; getShape reads it and setShape replaces it.
	 */
	public SheetToolAdapter shapeProps = null;
	public double left = 0.0, top = 0.0;

	public ShapeObject() {
		shapeProps = new SheetToolAdapter(this);
		left = top = 0.0;
	}

	/**
	 * A picture goes in through the store's picture insert with its image. Any other shape goes in
	 * by its legacy type at its own X and Y, unless the type is unknown. The shape then copies
	 * from itself with flag value -516, and params is released at the end, so the caller hands its
	 * reference over.
	 */
	@Override
	public void insertCursorContent(TextCursor cursor, RefCounted params) {
		ShapeNode3 shape = shapeProps.child;
		if (shape != null) {

			Shape shapeRef = (Shape) shape;
			TextDocument doc = getStaff();
			if ((shapeRef) instanceof PictureShape) {

				PictureShape imageShape = (PictureShape) shapeRef;
				doc.store
						.insertPicture(cursor, imageShape.image);

			} else {

				LegacyShapeType type = ShapeNode3.typeOf(shapeRef);
				if (type != LegacyShapeType.st_unknown) {

					double x = (shapeRef).getX();
					double y = (shapeRef).getY();
					doc.store
							.insertShape(shapeRef, cursor, type, x, y);
				}
			}

			shapeRef.copyFrom(shapeRef, -516);
		}

		if (params != null)
			params.release();
	}

	@Override
	public ScoreItem newInstance() {
		return new ShapeObject();
	}

	@Override
	public int getSerializedSize(DocumentState state) {
		// Six header bytes, a 2-byte type and a 4-byte length, follow the base size; a 40-byte
		// shape payload adds 46 in all.
		int totalSize = super.getSerializedSize(state) + 2 + 4;

		ShapeNode3 shape = getShape();
		if (shape != null)
			totalSize += shape.getSerializedSize();

		return totalSize;
	}

	public SequenceField convertToFloating(double left, double top) {
		TextDocument doc = getStaff();

		// The document stays locked for the whole conversion, and its earlier lock state is
		// restored only after the run has been completed with the named command.
		boolean oldUpdates = doc.setLocked(true);

		if (doc.textBody.isEnabled())
			doc.textBody.beginRun();

		SequenceField shape = insertShape(left, top);

		doc.textBody.completeRun(ByteArrays.createCommand(
				new TextString("Convert to Floating Image"),
				null));

		doc.setLocked(oldUpdates);

		return shape;
	}

	public void setLeft(double value) {
		this.left = value;
	}

	public void setLineStyle(ArrowheadType value) {
		// isStaffActive(true) returns the earlier state, which is passed back at the end of the
		// call.
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Only a line shape whose C-end arrow type differs is forwarded, to shapeProps.setAnchor.
		if ((shape) instanceof LineShape
				&& ((LineShape) shape).getArrowTypeC() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setAnchor(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setFillType(LineStyle value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Compares against getFillType, which reads the fill format's line style, and forwards to
		// setPaint.
		if ((shape) instanceof Shape && getFillType() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setPaint(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setShadow(ParagraphBulletFormat value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Pictures are excluded; any other Shape gets the effect.
		if (!((shape) instanceof PictureShape) && (shape) instanceof Shape) {

			getStaff().textBody.isEnabled();

			shapeProps.setEffect(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setBorderStyle(VerticalAnchor value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if (!((shape) instanceof PictureShape) && (shape) instanceof Shape) {

			getStaff().textBody.isEnabled();

			shapeProps.setStroke(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setFillColor(ConnectorType value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof LineShape
				&& ((LineShape) shape).getTextType() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setLineEnd(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setTextStyle(FillType value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof Shape) {

			// A shape without a fill is always forwarded, because a null fill counts as a
			// different type.
			Fill paint = ((Shape) shape).getFill();

			if (paint == null || paint.getFillType() != value) {

				getStaff().textBody.isEnabled();

				shapeProps.setLineStyle(value);
			}
		}

		isStaffActive(oldUpdates);
	}

	public void setShape(ShapeNode3 value) {
		// The parent link is set before the adapter takes the child, so the shape already points
		// to this object.
		if (value != null)
			value.parent = this;

		shapeProps.setChild(value);
	}

	@Override
	public void copyTo(ScoreItem copy, CopyableFlags params) {
		super.copyTo(copy, params);

		ShapeNode3 shape = getShape();
		if (shape != null) {
			// The clone is parented to the copy, and this method's own reference to it is released
			// after setShape hands it to the copy.
			ShapeNode3 shapeCopy = shape.cloneWithParent(copy);
			((ShapeObject) copy).setShape(shapeCopy);
			if (shapeCopy != null)
				shapeCopy.release();
		}
	}

	@Override
	public void deserialize(byte[] buffer, IntHolder pos, DocumentState state) {
		super.deserialize(buffer, pos, state);

		// little-endian shape type, then the payload length and the payload
		LegacyShapeType type = LegacyShapeType
				.fromValue((char) (((int) (buffer[pos.getValue()]) & 0xff) | (((int) (buffer[pos
						.getValue() + 1]) & 0xff) << 8)));
		// Bytes 0x02 then 0x01 decode to type code 0x0102, and the position then moves past those
		// two bytes.
		if (pos != null)
			pos.setValue((pos.getValue() + 2));

		// The shape is created from the type with its default name and attached before its payload
		// is read.
		Shape shape = (Shape) ShapeNode3.createShape(type,
				AnimationBase.defaultName(type), this);
		setShape(shape);

		int length = (int) ((int) (buffer[pos.getValue()]) & 0xff)
				| (((int) (buffer[pos.getValue() + 1]) & 0xff) << 8)
				| (((int) (buffer[pos.getValue() + 2]) & 0xff) << 16)
				| (((int) (buffer[pos.getValue() + 3]) & 0xff) << 24);
		if (pos != null)
			pos.setValue((pos.getValue() + 4));

		// A negative or overlong length is cut to the bytes left. With a 100-byte buffer and the
		// position at 60, a stated length of 50 becomes 40.
		int available = buffer.length - pos.getValue();
		if (length < 0 || length > available)
			length = available;

		if (shape != null) {
			ByteArrayReader blockReader = new ByteArrayReader(buffer,
					pos.getValue(), length, false);
			shape.read(blockReader, null);
			blockReader.release();
		}

		// The position moves past the payload even when no shape could be created, so later fields
		// stay aligned.
		if (pos != null)
			pos.setValue((pos.getValue() + length));

		// Releases the reference from createShape, since setShape has already attached the shape.
		if (shape != null)
			shape.release();
	}

	public ShapeNode3 getShape() {
		return shapeProps.child;
	}

	public double getLeft() {
		return left;
	}

	public double getTop() {
		return top;
	}

	public double getRotation() {
		ShapeNode3 shape = getShape();

		if (shape != null) {
			return (shape).getRotation();
		}

		return 0.0;
	}

	/**
	 * Returns the fill format's colour value for a Shape, and 255 for anything else.
	 */
	public int getAlpha() {
		ShapeNode3 shape = getShape();

		if ((shape) instanceof Shape) {
			return ((Shape) shape).getFillFormat().getColor();
		}

		return 255;
	}

	public double getOpacity() {
		ShapeNode3 shape = getShape();

		if ((shape) instanceof Shape) {
			return ((Shape) shape).getFillFormat()
					.getTransparency();
		}

		return 0.0;
	}

	public LineStyle getFillType() {
		// Solid is the default when no Shape is present.
		LineStyle result = LineStyle._ls_solid;

		ShapeNode3 shape = getShape();
		if ((shape) instanceof Shape) {
			result = ((Shape) shape).getFillFormat().getLineStyle();
		}

		return result;
	}

	/**
	 * Returns the fill format's width, and 1.0 when there is no Shape or no fill format.
	 */
	public double getZoom() {
		ShapeNode3 shape = getShape();

		if (shape != null && (shape) instanceof Shape) {

			LineFormat2 paint = ((Shape) shape).getFillFormat();
			if (paint != null) {
				return paint.getWidth();
			}
		}

		return 1.0;
	}

	public void refresh() {
		TextDocument doc = getStaff();

		// When recording is enabled, a DeleteImageCommand is queued first. The change notification
		// then runs with recording switched off, and afterwards recording and then the lock state
		// are put back.
		boolean oldUpdates = doc.setLocked(true);

		if (doc.textBody.isEnabled()) {
			doc.textBody.enqueue((ActiveTarget) new DeleteImageCommand(doc, this).asSelf());
		}

		boolean record = doc.textBody.setEnabled(false);

		notifyChanged();

		doc.textBody.setEnabled(record);

		doc.setLocked(oldUpdates);
	}

	public void notifyChanged() {
		getStaff().store.register(this);
	}

	public SequenceField insertShape(double dx, double dy) {
		TextDocument doc = getStaff();

		// Builds a cursor at the start and holds an extra reference to the shape across refresh;
		// both are released before returning.
		TextCursor cursor = cursorAtStart(true);

		cursor.moveToStart();

		ShapeNode3 shapeRef = getShape();

		if (shapeRef != null)
			(shapeRef).retain();

		refresh();

		SequenceField shape = null;
		int flags = 0;

		// Pictures become floating images with flag value -644. Shapes that are neither
		// ShapeGeometry nor ModelNode become floating shapes of their legacy type, at their own X
		// and Y, with -516. Other shapes insert nothing and return null.
		if ((shapeRef) instanceof PictureShape) {

			PictureShape imageShape = (PictureShape) shapeRef;
			FloatingShape floating = doc.insertFloating(cursor, dx, dy, imageShape.image);
			shape = floating != null ? floating.getParent() : null;

			flags = -644;

		} else if (!((shapeRef) instanceof ShapeGeometry)
				&& !((shapeRef) instanceof ModelNode)) {

			FloatingShape floating = doc.insertFloating(ShapeNode3.typeOf(shapeRef),
					cursor, dx, dy, (shapeRef).getX(), (shapeRef).getY());
			shape = floating != null ? floating.getParent() : null;

			flags = -516;
		}

		// When a field was created, the new sequence's shape copies this shape's properties using
		// the chosen flag value.
		if ((shapeRef) instanceof Shape && shape != null) {
			((Shape) ((shape).getSequence()).getShape())
					.copyFrom((Shape) shapeRef, flags);
		}

		if (cursor != null)
			cursor.release();
		if (shapeRef != null)
			shapeRef.release();

		return shape;
	}

	public void setTop(double value) {
		this.top = value;
	}

	public void setLineColor(ArrowheadType value) {
		// Compares the S-end arrow type and calls applyAnchor.
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof LineShape
				&& ((LineShape) shape).getArrowTypeS() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.applyAnchor(value);
		}

		isStaffActive(oldUpdates);
	}

	@Override
	public void serialize(byte[] buffer, IntHolder pos, DocumentState state) {
		super.serialize(buffer, pos, state);

		ShapeNode3 shape = getShape();

		LegacyShapeType type = ShapeNode3.typeOf(shape);
		// A length of 300 is stored low byte first as 0x2C, 0x01, 0x00, 0x00, and a missing shape
		// writes length 0.
		buffer[pos.getValue()] = (byte) ((short) (char) type.getValue() & 0xff);
		buffer[pos.getValue() + 1] = (byte) (((short) (char) type.getValue() & 0xff00) >>> 8);
		if (pos != null)
			pos.setValue((pos.getValue() + 2));

		int length = shape != null ? shape.getSerializedSize() : 0;
		buffer[pos.getValue()] = (byte) (length & 0xff);
		buffer[pos.getValue() + 1] = (byte) ((length & 0xff00) >>> 8);
		buffer[pos.getValue() + 2] = (byte) ((length & 0xff0000) >>> 16);
		buffer[pos.getValue() + 3] = (byte) ((length & 0xff000000) >>> 24);
		if (pos != null)
			pos.setValue((pos.getValue() + 4));

		// The payload is produced into its own writer and then copied in. The position advances by
		// the bytes actually produced, and the buffer must already be sized by getSerializedSize.
		DataBlockWriter blockWriter = new DataBlockWriter(length);

		if (shape != null)
			shape.validate(blockWriter, state);

		IntHolder blockSize = new IntHolder(0);

		byte[] buffer2 = blockWriter.getBytes(blockSize);
		ByteArrays.copyBytes(buffer, pos.getValue(), buffer2, 0,
				blockSize.getValue());

		if (pos != null)
			pos.setValue((pos.getValue() + blockSize.getValue()));

		blockWriter.release();
	}

	public void setRotation(double value) {
		boolean oldUpdates = isStaffActive(true);

		// getRotation is 0.0 without a shape, so a missing shape still forwards any nonzero
		// rotation.
		if (getRotation() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setRotation(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setAlpha(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Compares with getOpacity, the fill format's transparency, and forwards to setWidth.
		if ((shape) instanceof Shape && getOpacity() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setWidth(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setScale(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof Shape) {

			// Clamps to the range 0 to 1, so 1.7 becomes 1.0 and -0.2 becomes 0.0, before
			// comparing with getZoom.
			value = MathUtil.min(MathUtil.max(value, 0.0), 1.0);

			if (getZoom() != value) {

				getStaff().textBody.isEnabled();

				shapeProps.setOpacity(value);
			}
		}

		isStaffActive(oldUpdates);
	}

	public void setBrightness(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof Shape) {

			// The value is clamped the same way and then compared with the fill's opacity; a
			// missing fill always forwards.
			value = MathUtil.min(MathUtil.max(value, 0.0), 1.0);

			Fill paint = ((Shape) shape).getFill();

			if (paint == null || paint.getOpacity() != value) {

				getStaff().textBody.isEnabled();

				shapeProps.setMargin(value);
			}
		}

		isStaffActive(oldUpdates);
	}

	public void setLineWidth(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// These line setters each compare one measure (C-end arrow length, C-end width, S-end
		// length, S-end width, then getZero) and forward it to setX, setY, setRight, setBottom and
		// setPadding.
		if ((shape) instanceof LineShape
				&& ((LineShape) shape).getArrowLengthC() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setX(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setLineSpacing(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof LineShape
				&& ((LineShape) shape).getArrowWidthC() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setY(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setHorizontalInset(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof LineShape
				&& ((LineShape) shape).getArrowLengthS() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setRight(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setVerticalInset(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof LineShape
				&& ((LineShape) shape).getArrowWidthS() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setBottom(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setMarginLeft(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof LineShape
				&& ((LineShape) shape).getZero() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setPadding(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setCropRight(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Only a Triangle with a different adjustment is forwarded, to setLetterSpacing.
		if ((shape) instanceof Triangle
				&& ((Triangle) shape).getAdjustment() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setLetterSpacing(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setCropBottom(double value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Only a RoundRect with a different roundness is forwarded, to setRadius.
		if ((shape) instanceof RoundRect
				&& ((RoundRect) shape).getRoundness() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setRadius(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setColorIndex(int value) {
		boolean oldUpdates = isStaffActive(true);

		// The index is converted by ColorUtils.ifRenderArgbRotate and then applied inside this
		// method's active-staff bracket.
		setAlphaValue(ColorUtils.ifRenderArgbRotate(value));

		isStaffActive(oldUpdates);
	}

	/**
	 * This method has no active-staff bracket of its own; it compares against getAlpha and
	 * forwards to setLayerIndex.
	 */
	public void setAlphaValue(int value) {
		ShapeNode3 shape = getShape();

		if ((shape) instanceof Shape && getAlpha() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setLayerIndex(value);
		}
	}

	public void setHidden(boolean value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Compares with the shape's horizontal flip state and forwards to setLocked.
		if ((shape) instanceof Shape
				&& (shape).isFlipHorizontal() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setLocked(value);
		}

		isStaffActive(oldUpdates);
	}

	@Override
	public void onDealloc() {
		// Detaches the adapter from this object.
		shapeProps.detach(this);
	}

	public void setStyleIndex(int value) {
		ShapeNode3 shape = getShape();

		if ((shape) instanceof Shape) {

			Fill paint = ((Shape) shape).getFill();

			// Like setAlphaValue, this method sets no bracket; a missing fill or a different ARGB
			// value forwards to setColumn.
			if (paint == null || paint.getArgb() != value) {

				getStaff().textBody.isEnabled();

				shapeProps.setColumn(value);
			}
		}
	}

	public void setLocked(boolean value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Compares with the vertical flip state and forwards to setVisible.
		if ((shape) instanceof Shape
				&& (shape).isFlipVertical() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setVisible(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setFilled(boolean value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Compares with the fill format's visibility and forwards to setSelected.
		if ((shape) instanceof Shape
				&& ((Shape) shape).getFillFormat().isVisible() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setSelected(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setHorizontalFlip(boolean value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		// Compares with the RoundRect's rounded state and forwards to setItalic; setVerticalFlip
		// does the same with isShadowed and setUnderline.
		if ((shape) instanceof RoundRect
				&& ((RoundRect) shape).isRounded() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setItalic(value);
		}

		isStaffActive(oldUpdates);
	}

	public void setVerticalFlip(boolean value) {
		boolean oldUpdates = isStaffActive(true);

		ShapeNode3 shape = getShape();

		if ((shape) instanceof RoundRect
				&& ((RoundRect) shape).isShadowed() != value) {

			getStaff().textBody.isEnabled();

			shapeProps.setUnderline(value);
		}

		isStaffActive(oldUpdates);
	}

	/** Where this shape's picture starts in the data stream it was written to (RecordWriter); held. */
	public com.valroro.o2.formula.IntHolder dataOffset = null;

	public void attachHolder(com.valroro.o2.formula.IntHolder holder) {
		// Passing the same holder again does nothing. Otherwise the old holder is released and the
		// new one retained, and null clears the field.
		if (holder != dataOffset) {
			if (dataOffset != null) {
				dataOffset.release();
			}
			dataOffset = holder != null ? (com.valroro.o2.formula.IntHolder) holder.retain() : null;
		}
	}
	/** Width of the object in inches: the horizontal extent of its shape; 0 without a shape. */
	public double getWidth() {
		ShapeNode3 shape = getShape();
		return shape != null ? shape.getX() : 0.0;
	}

	/** The id of this object's drawing: the shape id of its shape record, 0 while it has none. */
	@Override
	public RefCounted getCounter() {
		ShapeNode3 shape = getShape();
		int id = 0;
		// The id is read only when the shape is a Shape with extra data and a child anchor, and a
		// new CounterHolder is returned on each call.
		if (shape instanceof Shape && ((Shape) shape).extraData != null
				&& ((Shape) shape).extraData.childAnchor != null)
			id = ((Shape) shape).extraData.childAnchor.shapeId;
		return new CounterHolder(id);
	}
};

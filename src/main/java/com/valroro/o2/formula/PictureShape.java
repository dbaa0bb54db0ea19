/*
 * A picture shape built on a freeform shape that holds an image record, four crop distances, four
 * further values and a link map. Its record appends to the base data an int image size, the image
 * bytes and the four crop doubles, and read, validate and getSerializedSize must lay these out
 * identically. The four extra values are copied between shapes but are not serialized. Image data
 * arrives through setImageData or through copies. detectImageType settles an unknown format from
 * the first bytes, passes the data to a theme handler when the shape has extra data, and
 * invalidates the parents.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.FormatConstants.ImageType;

public class PictureShape extends FreeformShape
{
	public ScaledItem image ;
	public double cropLeft ;
	public double cropTop ;
	public double cropRight ;
	public double cropBottom ;
	public double extraValue1 ;
	public double extraValue2 ;
	public double extraValue3 ;
	public double extraValue4 ;
	public BlipRecord linkMap ;


	/**
	 * Returns true when any of the four crop edges is non-zero; all four at 0.0 means the picture
	 * is uncropped.
	 */
	public boolean hasCrop() {
		return (cropLeft != 0.0 || cropTop != 0.0 || cropRight != 0.0 || cropBottom != 0.0);
	}

	@Override
	public boolean validate(PaddingWriter writer, DocumentState doc) {
		boolean result = super.validate(writer, doc);
		
		// The image is written into a buffer of exactly its record size, and that size is written
		// first as an int. This matches the length-prefixed layout read expects.
		int imageSize = image.recordSize(null);
		
		result = result && BinaryIo.writeInt(writer, imageSize);

		byte[] buff = new byte[imageSize];
		IntHolder pos = new IntHolder(0);
		image.writeTo(buff, pos, null);
		result = result && BinaryIo.readFully(writer, buff, 0, imageSize);

		result = result && BinaryIo.writeDouble(writer, cropLeft);
		result = result && BinaryIo.writeDouble(writer, cropTop);
		result = result && BinaryIo.writeDouble(writer, cropRight);
		result = result && BinaryIo.writeDouble(writer, cropBottom);
	
		return result;
	}
	
	public PictureShape (RefCounted parent, TextString name)
	{
		super(parent, name);

		// A new picture starts with an empty image record, no crop, and no link map.
		this.image = new ScaledItem();
		this.cropLeft     = 0.0;
		this.cropTop      = 0.0;
		this.cropRight    = 0.0;
		this.cropBottom   = 0.0;
		this.extraValue1  = 0.0;
		this.extraValue2  = 0.0;
		this.extraValue3  = 0.0;
		this.extraValue4  = 0.0;
		this.linkMap = null;
	}

	@Override
	public ShapeNode3 createInstance()
	{
		// The new picture reuses this shape's parent and bounds2 as its name.
		return new PictureShape(this.parent, this.bounds2);
	}

	public void setImageData(ByteArrayData data, ImageType type) {
		// loadImageData stores the given type, so detectImageType guesses the format only when
		// that type is _it_unknown. The theme hand-off and the invalidation still run either way.
		loadImageData(data, type);
		detectImageType();		
	}

	public void getCropBounds(DoubleHolder bounds0,
			DoubleHolder bounds1, DoubleHolder bounds2, DoubleHolder bounds3) {
		
		// Null holders are skipped, so callers can ask for just the edges they need.
		if( bounds0 != null )
			bounds0.setValue(cropLeft);
		if( bounds1 != null )
			bounds1.setValue(cropTop);
		if( bounds2 != null )
			bounds2.setValue(cropRight);
		if( bounds3 != null )
			bounds3.setValue(cropBottom);
		
	}

	public void removeChild(ScaledItem child) {
		// Passing the current image does nothing. Otherwise the old image is released and the
		// child is retained, so a null child leaves the shape with no image.
		if( this.image != child )
		{
			if( this.image != null )
			{
				this.image.release();
				this.image = null;
			}
			this.image = (ScaledItem) ((child != null) ? child.retain() : null);
		}		
	}

	@Override
	public void copyTo(ShapeNode3 target) {
		PictureShape that = (PictureShape) target;
		super.copyTo(that);
		// This is checked on the target before the copy. Format detection then runs only when the
		// target's image had no known type beforehand.
		boolean hasImageType = that.image.itemType != ImageType._it_unknown;
		this.image.copyTo(that.image);
		if (!hasImageType)
		{
			that.detectImageType();
		}

		that.cropLeft     = this.cropLeft;
		that.cropTop      = this.cropTop;
		that.cropRight    = this.cropRight;
		that.cropBottom   = this.cropBottom;
		that.extraValue1  = this.extraValue1;
		that.extraValue2  = this.extraValue2;
		that.extraValue3  = this.extraValue3;
		that.extraValue4  = this.extraValue4;		
	}

	@Override
	public void onEnabledChanged(boolean b) {
		this.pathList = this.render(this.bounds2, b);
		
	}

	@Override
	public boolean read(LittleEndianReader reader, DocumentState doc) {
		boolean result = super.read(reader, doc);
		if (result)
		{
			int dataSize = BinaryIo.cursorPosition(reader);
			// A negative length fails the read at once. The crop values are read only after all
			// the image bytes were read successfully.
			if (dataSize < 0)
			{
				return false;
			}
			byte[] buff = new byte[dataSize];
			result = BinaryIo.readBytes(reader, buff, 0, dataSize, true);
			if (result)
			{
				IntHolder pos = new IntHolder(0);
				image.readFrom(buff, pos, null);
				
				this.cropLeft = BinaryIo.cursorDouble(reader);
				this.cropTop = BinaryIo.cursorDouble(reader);
				this.cropRight = BinaryIo.cursorDouble(reader);
				this.cropBottom = BinaryIo.cursorDouble(reader);
			}
		}
		
		return result;
	}

	@Override
	public int getSerializedSize() {
		// The size is the base size, plus 4 for the length int, the image record, and 8 for each
		// crop double. An image record of 100 bytes therefore adds 136 to the base size.
		return super.getSerializedSize()
			+ 4 + image.recordSize(null)
			+ 8 + 8 + 8 + 8;
	}
	
	public void loadImageData(ByteArrayData data, ImageType type) {
		this.image.setData(data);
		this.image.itemType = type;
	}

	@Override
	public void copyPropertiesMirrored(ShapeNode3 target) {
		PictureShape that = (PictureShape) target;
		super.copyPropertiesMirrored(that);
		// Unlike copyTo, this copy never runs format detection on the target.
		this.image.copyTo(that.image);

		that.cropLeft     = this.cropLeft;
		that.cropTop      = this.cropTop;
		that.cropRight    = this.cropRight;
		that.cropBottom   = this.cropBottom;
		that.extraValue1  = this.extraValue1;
		that.extraValue2  = this.extraValue2;
		that.extraValue3  = this.extraValue3;
		that.extraValue4  = this.extraValue4;		
	}

	@Override
	public void onDealloc() {
		if (this.image != null)
		{
			this.image.release();
			this.image = null;
		}
	}

	/** Whether drawing the picture has effects to apply: a recolouring fill effect or image effects. */
	public boolean hasEffects() {
		Fill fill = getFill();
		return (fill != null && fill.getEffect() != null) || getEffects() != null;
	}

	/**
	* Определяет формат изображения по первым байтам.
	*/
	public void detectImageType()
	{
		// если изображение не задано, формат не определяется
		ByteArrayData data = image.getData(); 
		if(data != null) 
		{
			byte[] bytes = (byte[]) data.getBytes();
			int size = BinaryIo.countEntries(data);

			// Only an unknown type is guessed. The letters P, N and G at offsets 1 to 3, as in the
			// PNG file signature, mean PNG; any other data is taken as JPEG.
			if( image.itemType == ImageType._it_unknown )
			{	
				if( bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G')
				{
					image.itemType = ImageType._it_png;
				}
				else
				{
					image.itemType = ImageType._it_jpeg;
				}
			}

			// When extra data is set, the bytes, the type and the image text go to ShapeHelper2
			// only if the root is a ShapeGroup4 whose context has a theme handler.
			if (this.extraData != null)
			{
				TextString text = image.getText();
				RefCounted root = getRoot();

				if (root instanceof ShapeGroup4) 
				{
					MasterSlideHandler handler = ((ShapeGroup4) root).context.theme;

					if (handler != null)
						ShapeHelper2.setPictureData(this.extraData, '\u0104', this.linkMap, bytes, size, image.itemType, 
								text, handler);
				}
			}
			else if (this.fillOverride != null)
			{
			}
		}

		// Parents are invalidated even when the image holds no data.
		this.invalidateParents();
	}

	/** The picture's opacity, 0 to 1: the opacity of its fill, which the picture is drawn with. */
	public void setScale(double opacity) {
		ensureFill().setOpacity(opacity);
    }
}

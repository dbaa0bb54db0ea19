/*
 * Holds the stroke settings of a shape's outline: visibility, colour, transparency, dash style,
 * compound type, width and an effects fill that is created only when first needed. Each public
 * setter except setCompoundType works in three steps: it forwards the value to the owner's text
 * format writer when both exist, invalidates the owner's parents, and then records the value
 * through the matching store method. The store methods change only the field. read and write
 * handle visibility, colour, transparency, line style and width in the same order, so the two must
 * be kept in step.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.FormatConstants.CompoundLineType;
import com.valroro.o2.xml.FormatConstants.LineStyle;

public class LineFormat2 extends RefCounted
{
	public Shape owner;

	public boolean visible;
	public int color;
	public double transparency;
	public LineStyle lineStyle;
	public CompoundLineType compoundType;
	public double width;
	public Fill effects;

	/**
	 * Объект владелец
	 * @param owner
	 */
	public LineFormat2(Shape owner) {
		// A new format starts hidden, with colour 0xFF, transparency 0.75, a solid single line,
		// width 1.0 and no effects fill.
		super();
		this.owner = owner;
		
		this.visible = false;
		this.color = 0xFF;
		this.transparency = 0.75;
		this.lineStyle = LineStyle._ls_solid;
		this.compoundType = CompoundLineType._clt_single;
		this.width = 1.0;
		this.effects = null;
	}

	public void setTransparency(double transparency_)
	{
		if( this.owner != null ) {
			ShapeWriter2 writer = this.owner.getTextFormat();
			if( writer != null ) 
			{
				writer.applyAltDouble(this.owner, transparency_);
			}
			this.owner.invalidateParents();
		}
		storeTransparency(transparency_);
	}
	
	public void setColor(int color_)
	{
		// The writer receives the argument as given. The stored value is first passed through
		// ColorUtils.ifRenderArgbRotate and then through storeColor's mask.
		int color = ColorUtils.ifRenderArgbRotate(color_);
		if( this.owner != null ) {
			ShapeWriter2 writer = this.owner.getTextFormat();
			if( writer != null ) 
			{
				writer.applyAltInt(this.owner, color_);
			}
			this.owner.invalidateParents();
		}
		storeColor(color);
	}
	
	public void setLineStyle(LineStyle lineStyle_)
	{
		if( this.owner != null ) {
			ShapeWriter2 writer = this.owner.getTextFormat();
			if( writer != null ) 
			{
				writer.applyLineStyle(this.owner, lineStyle_);
			}
			this.owner.invalidateParents();
		}
		storeLineStyle(lineStyle_);

	}
	
	/**
	 * Unlike the other setters, this one neither notifies the owner's writer nor invalidates its
	 * parents. compoundType is also not among the fields that read and write handle.
	 */
	public void setCompoundType(CompoundLineType lineStyle_)
	{
		this.compoundType = lineStyle_;
	}
	
	/** Включить/выключить обводку */
	public void setVisible(boolean visible_)
	{
		if( this.owner != null ) {
			ShapeWriter2 writer = this.owner.getTextFormat();
			if( writer != null ) 
			{
				writer.applyBoolean(this.owner, visible_);
			}
			this.owner.invalidateParents();
		}
		storeVisible(visible_);
	}
	
	public boolean isVisible(){
		return this.visible;
	}
	
	/**
	 * Читать свойства формата
	 * @param reader
	 * @param doc
	 * @return
	 */
	public boolean read(LittleEndianReader reader, DocumentState doc) {
		// The field order here must mirror write: a boolean, an int, a double, a short line-style
		// code and a double.
		this.visible = BinaryIo.hasCursorData(reader);
		this.color = BinaryIo.cursorLength(reader);
		this.transparency = BinaryIo.cursorDouble(reader);
		this.lineStyle = LineStyle.fromCode(BinaryIo.readShort(reader));
		this.width = BinaryIo.cursorDouble(reader);

		return true;
	}
	
	public boolean write(PaddingWriter writer, DocumentState doc) {
		boolean result = true;

		result = result && BinaryIo.writeBoolean(writer, visible);
		result = result && BinaryIo.writeInt(writer, this.color);
		result = result && BinaryIo.writeDouble(writer, transparency);
		
		// The line style is written as its numeric code narrowed to a short. read turns that code
		// back into a style with LineStyle.fromCode.
		result = result && BinaryIo.writeShort(writer, (short) lineStyle.getCode() );
		result = result && BinaryIo.writeDouble(writer, width);

		return result;
	}
	
	public int getSerializedSize()
	{
		return ColorUtils.ifRenderArgb(getColor());
	}


	public void storeTransparency(final double transparency_)
	{
		this.transparency = transparency_;
	}

	/**
	 * For example, an input of 0x11223344 is stored as 0x112233FF.
	 */
	public void storeColor(int color_)
	{
		// keeps the three upper bytes and forces the lowest byte to 0xff
		this.color = ((color_ >>> 8) & 0xff) << 8
				| ((color_ >>> 24) & 0xff) << 24 | ((color_ >>> 16) & 0xff) << 16 | 0xff;
	}

	public void storeLineStyle(final LineStyle style)
	{
		this.lineStyle = style;
	}

	public void storeVisible(final boolean visible_)
	{
		this.visible = visible_;
	}

	public void setWidth(double width_) {
		if( this.owner != null ) {
			ShapeWriter2 writer = this.owner.getTextFormat();
			if( writer != null ) 
			{
				writer.applyThirdDouble(this.owner, width_);
			}
			this.owner.invalidateParents();
		}
		storeWidth(width_);
	}

	/**
	 * Преобразование из внутреннего формата
	 * @return
	 */
	public int getColor() {
		// This applies the same mask as storeColor, so a stored value comes back unchanged. A raw
		// field value of 0xAABBCC00, for instance, reads as 0xAABBCCFF.
		int color = this.color;
		return ((color >>> 8) & 0xff) << 8
				| ((color >>> 24) & 0xff) << 24 | ((color >>> 16) & 0xff) << 16 | 0xff;
	}

	public void storeWidth(final double width_)
	{
		this.width = width_;
	}

	public double getTransparency() {
		return transparency;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public double getWidth() {
		return width;
	}

	public int getTypeId() {
		return 23;
	}

	public Fill getEffects() {
		return peekEffects();
	}

	public Fill peekEffects() {
		return this.effects;
	}

	public CompoundLineType getCompoundType() {
		return compoundType;
	}

	@Override
	public void onDealloc() {
		if( this.effects != null) 
		{
			this.effects.release();
			this.effects = null;
		}
		
	}


	/**
	 * The effects fill is created on the first call, with this format as its owner, and then kept.
	 * Later calls return the same object until onDealloc releases it.
	 */
	public Fill getOrCreateEffects() {
		Fill effects_ = null;

		if (this.effects != null)
			effects_ = this.effects;
		else
		{
			this.effects = new Fill(this);
			effects_ = this.effects;
		}
		return effects_;
	}
	
}

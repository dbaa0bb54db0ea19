/*
 * Holds a paragraph's line-spacing rule with a spacing value and a reduction, and reads or writes
 * them as a 20-byte block after the base token's data: a little-endian int rule code, then two
 * little-endian doubles. setMultiplier sets the multiplier rule with both numbers, while
 * setSpacing picks exact or at-least and keeps the reduction. getNested and copyTo produce
 * separate objects carrying the same three fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LineSpacingAtom extends NestedTokenPtg {
// instance data
	public DocFormatTypes.LineSpacingRule lineSpacingType;
	public double spacing;
	public double reduction;

// public methods
	public LineSpacingAtom(RefCounted parent){
		super(parent);
		lineSpacingType = DocFormatTypes.LineSpacingRule._line_spacing_multiplier;
		spacing = 0.0;
		reduction = 0.0;
		// The defaults are a multiplier of 1.0 with no reduction.
		lineSpacingType = DocFormatTypes.LineSpacingRule._line_spacing_multiplier;
		spacing = 1.0;
		reduction = 0.0;
	}// LineSpacingAtom

	@Override
	public int getSize(DocumentState settings){
		// 4 bytes for the rule code plus 8 for each double, so 20 past the base size.
		return super.getSize(settings) + (4 + (8) + (8));
	}// serializedSize

	public DocFormatTypes.LineSpacingRule getLineSpacingType(){
		return lineSpacingType;
	}// getLineSpacingType

	public void setMultiplier(double coeff, double pts){
		lineSpacingType = DocFormatTypes.LineSpacingRule._line_spacing_multiplier;
		spacing = coeff;
		reduction = pts;
	}// setMultiplier

	public void setSpacing(double space, boolean exact){
		// Leaves reduction unchanged, so a later getEffectiveSpacing still applies any earlier
		// reduction.
		lineSpacingType = exact ? DocFormatTypes.LineSpacingRule._line_spacing_exact : DocFormatTypes.LineSpacingRule._line_spacing_at_least;
		spacing = space;
	}// setSpacing

	@Override
	public void copyTo(NestedTokenPtg dest){
		super.copyTo(dest);
		final LineSpacingAtom data = (LineSpacingAtom)dest;
		data.lineSpacingType = lineSpacingType;
		data.spacing = spacing;
		data.reduction = reduction;
	}// copyTo

	@Override
	public void readFrom(byte[] data, IntHolder start, DocumentState settings){
		super.readFrom(data, start, settings);
		// Assembles the rule code low byte first; bytes 02 00 00 00 give 2.
		final int value = (data[start.getValue()] & (255)) + (((data[start.getValue() + 1] & (255)) << 8)) + (((data[start.getValue() + 2] & (255)) << 16)) + (((data[start.getValue() + 3] & (255)) << 24));
		if (start != null){
			final int pos = start.getValue();
			start.setValue(pos + (4));
		}// if
		lineSpacingType = DocFormatTypes.LineSpacingRule.fromValue(value);
		// Each double is read at the cursor's current position, so the cursor has to advance after
		// the int and after the first double; the field order matches writeTo.
		spacing = ByteBuffer.wrap(data, start.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (start != null){
			final int pos = start.getValue();
			start.setValue(pos + (8));
		}// if
		reduction = ByteBuffer.wrap(data, start.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (start != null){
			final int pos = start.getValue();
			start.setValue(pos + (8));
		}// if
	}// deserialize

	@Override
	public NestedTokenPtg getNested(){
		final LineSpacingAtom result = new LineSpacingAtom(operand);
		copyTo(result);
		return result;
	}// getNested

	public double getEffectiveSpacing(){
		// For spacing 1.5 and reduction 0.2 this gives 1.5 × 0.8 = 1.2.
		return spacing * ((1.0 - reduction));
	}// getEffectiveSpacing

	@Override
	public void writeTo(byte[] data, IntHolder start, DocumentState settings){
		super.writeTo(data, start, settings);
		data[start.getValue()] = (byte)(lineSpacingType.getValue() & (255));
		data[start.getValue() + 1] = (byte)((lineSpacingType.getValue() & (65280)) >>> 8);
		data[start.getValue() + 2] = (byte)((lineSpacingType.getValue() & (16711680)) >>> 16);
		// The top byte is kept by masking with the complement of 0xFFFFFF, then shifted down by
		// 24.
		data[start.getValue() + 3] = (byte)((lineSpacingType.getValue() & (~((16777215)))) >>> 24);
		if (start != null){
			final int pos = start.getValue();
			start.setValue(pos + (4));
		}// if
		ByteBuffer.wrap(data, start.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(spacing);
		if (start != null){
			final int pos = start.getValue();
			start.setValue(pos + (8));
		}// if
		ByteBuffer.wrap(data, start.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(reduction);
		if (start != null){
			final int pos = start.getValue();
			start.setValue(pos + (8));
		}// if
	}// serialize

	public double getSpacing(){
		return spacing;
	}// getSpacing

	public double getSpacingRaw(){
		return spacing;
	}// getSpacingRaw

	public double getReduction(){
		return reduction;
	}// getReduction

	@Override
	public void onDealloc(){
	}// dispose
}// class LineSpacingAtom

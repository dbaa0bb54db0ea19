/*
 * Holds a color type, a tint int and a tint factor double, and reads and writes them as a 16-byte
 * record in the order color, tint, tint factor. writeColor exposes the tint as a byte-reversed
 * value, but only for RGB colors.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ColorStyle extends FormatRule
{
	protected int mColor;
	protected int mTint;
	protected double mTintFactor;

	public boolean writeColor( IntHolder color ) {
		boolean result = false;
		// Only the RGB color type yields a value; any other type returns false and leaves color
		// untouched.
		if( getColor() == XlsEnums.ColorType.xclrRGB.getValue() ) {
			result = true;
			int val = getTint();
			// reverse the byte order of the stored value
			val = ((char)( val & 0xff ) & 0xff) << 24 | ((char)(( val >>> 8 ) & 0xff ) & 0xff) << 16 | ((char)(( val >>> 16 ) & 0xff) & 0xff) << 8 | ((char)((val >>> 24) & 0xff) & 0xff);
			// The tint 0x11223344 comes out as 0x44332211. A null holder still gets true.
			if( color != null )
				color.setValue( val );
		}
		return result;
	}
	
	public ColorStyle()
	{
		mColor = 0;
		mTint = 0;
		this.mTintFactor = 0.0;
	}
	
	public int getColor()
	{
		return this.mColor;
	}

	public void setTintFactor(double dbl)
	{
		this.mTintFactor = dbl;
	}

	public void setColor(int i)
	{
		this.mColor = i;
	}
	
	public int getTint() {
		return mTint;
	}
	
	public void setTint( int val ) {
		mTint = val;
	}
	
	public double getTintFactor() {
		return mTintFactor;
	}

	public boolean read(LittleEndianReader pr)
	{
		// The read order mirrors the order in matches, so a written record reads back into the
		// same fields.
		setColor(BinaryIo.cursorPosition(pr));
		setTint(BinaryIo.cursorPosition(pr));
		setTintFactor(BinaryIo.cursorDouble(pr));
		
		return true;
	}

	@Override
	public int estimateSize()
	{
		return 4 + 4 + 8;
	}

	public boolean matches(PaddingWriter pw)
	{
		// Because of && short-circuiting, each write runs only when the previous one succeeded.
		boolean valid = BinaryIo.writeInt(pw, this.getColor()) && BinaryIo.writeInt(pw, this.getTint());

		return valid && BinaryIo.writeDouble(pw, this.getTintFactor());
	}

}

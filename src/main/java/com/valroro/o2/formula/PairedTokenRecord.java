/*
 * Extends a nested token with two optional Style operands that are stored after the base token's
 * bytes. Each operand is preceded by one presence byte, 1 when the operand is there and 0 when it
 * is not, followed by the Style's own bytes only when present. getSize, readFrom and writeTo all
 * use this left-then-right layout, so the computed size matches the bytes moved. copyTo gives the
 * target the same Style objects, not duplicates, and onDealloc releases neither operand.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

//-------------------------------------------------------------------------
class PairedTokenRecord extends NestedTokenPtg
{
	public Style leftOperand;
	public Style rightOperand;
	
	//---------------------------------------------------------------------
	public PairedTokenRecord(RefCounted document)
	{
		super(document);
	
		this.leftOperand = null;
		this.rightOperand = null;
	}

	//---------------------------------------------------------------------
	@Override
	public int getSize(DocumentState document) 
	{
		// one presence byte precedes each operand
		int result = super.getSize(document) + 1;
		// With a base size of 10, a left operand of 6 bytes and no right operand, the result is 10
		// + 1 + 6 + 1 = 18.
		if(this.leftOperand != null)
		{
			result += this.leftOperand.sizeOf(document);
		}
		result += 1;
		if(this.rightOperand != null)
		{
			result += this.rightOperand.sizeOf(document);
		}

		return result;
	}

	//---------------------------------------------------------------------
	@Override
	public void copyTo(NestedTokenPtg other) 
	{
		super.copyTo(other);
		
		final PairedTokenRecord target = (PairedTokenRecord) other;
		
		target.leftOperand = this.leftOperand;
		target.rightOperand = this.rightOperand;
	}

	//---------------------------------------------------------------------
	public void setRightOperand(Style value) 
	{
		// rightOperand is never set to the same non-null object as leftOperand; passing that
		// object returns early and leaves rightOperand as it was. Passing null always clears
		// rightOperand.
		if(value == this.leftOperand)
		{
			if(value != null)
			{
				return;
			}
			value = null;
		}
		
		this.rightOperand = value;

	}

	//---------------------------------------------------------------------
	@Override
	public void readFrom(byte[] src, IntHolder index, DocumentState document) 
	{
		super.readFrom(src, index, document);
		
		// Any nonzero byte counts as present, and the byte is consumed before Style.readStyle
		// reads from the advanced index.
		final boolean leftPresent = (src[index.getValue()] != 0x00);
		if(index != null)
		{
			index.setValue(index.getValue() + 1);
		}
		
		// When an operand is absent, nothing is assigned, so the field keeps the value it had
		// before readFrom.
		if(leftPresent)
		{
			this.leftOperand = Style.readStyle(src, index, document);
		}
		final boolean rightPresent = (src[index.getValue()] != 0x00);
		if(index != null)
		{
			index.setValue(index.getValue() + 1);
		}
		
		if(rightPresent)
		{
			this.rightOperand = Style.readStyle(src, index, document);
		}
	}

	//---------------------------------------------------------------------
	public Style getRightOperand() 
	{
		return this.rightOperand;
	}
	
	//---------------------------------------------------------------------
	public Style getLeftOperand() 
	{
		return this.leftOperand;
	}
	
	//---------------------------------------------------------------------
	public Style getLeftOperandBaseStyle() 
	{
		// A missing left operand yields null instead of a call to getBaseStyle.
		return (this.leftOperand != null) ? this.leftOperand.getBaseStyle() : null;
	}

	//---------------------------------------------------------------------
	public void setLeftOperand(Style leftOperand) 
	{
		this.leftOperand = leftOperand;
	}

	//---------------------------------------------------------------------
	@Override
	public void writeTo(byte[] dest, IntHolder index, DocumentState document) 
	{
		super.writeTo(dest, index, document);
		
		// Exactly 1 or 0 is written, and dest must have room for getSize bytes from the starting
		// index.
		dest[index.getValue()] = (byte)((this.leftOperand != null) ? 0x1 : 0x0);
		if(index != null)
		{
			index.setValue(index.getValue() + 1);
		}
		
		if(this.leftOperand != null)
		{
			this.leftOperand.writeStyle(dest, index, document);
		}
		dest[index.getValue()] = (byte)((this.rightOperand != null) ? 0x1 : 0x0);
		if (index != null)
		{
			index.setValue(index.getValue() + 1);
		}
		
		if(this.rightOperand != null)
		{
			this.rightOperand.writeStyle(dest, index, document);
		}
	}	
	
	//---------------------------------------------------------------------
	@Override
	public void onDealloc() 
	{
		
	}
}

/*
 * Record of a RangeRecord4 attribute block followed by a fixed header of kind, flags, count,
 * start, end and marker; parseBytes and writeBytes handle these fields in the same order, and
 * length adds their fixed size to the attribute block's estimate. The accepts overloads prune the
 * inherited rules against a range and report whether any rules remain.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RangeRecord3 extends FormatRule
{
 
	protected char kind;
	
 
	protected int count;
	
 
	protected byte flags;
	
 
	protected RangeRecord4 attributes;
	
 
	protected int start;
	
 
	protected int end;
	
 
	protected char marker;
	


public RangeRecord3()
  {
	this.attributes = new RangeRecord4();
	
 
	this.kind = ((char) (byte) 0);
	
 
	this.flags = ((byte) (byte) 0);
	
 
	this.count = ((int) (byte) 0);
	
 
	this.start = ((int) (byte) 0);
	
 
	this.end = ((int) (byte) 0);
	
 
	this.marker = ((char) (byte) 0);
	
	// The attribute block gets its own kind code, set here.
	getAttributes().kind = '\u0871';
	kind = ((char) (byte) 0);
	flags = ((byte) (byte) 0);
	count = ((int) (byte) 0);
	start = ((int) (byte) 0);
	end = ((int) (byte) 0);
	marker = ((char) (byte) 0);
  }
	

	@Override
	public int length(FormatChar wordChar)
  {
	// 4+1+12 is 17 bytes: two 2-byte chars, one flag byte and three 4-byte ints, matching what
	// writeBytes emits after the attributes.
	return ((getAttributes().estimateSize())+4+1+12);
  }

	@Override
	public boolean parseBytes(FormatChar wordChar, LittleEndianReader byteReader, int size)
  {
	boolean good;
	good = getAttributes().readFrom(byteReader);

	// If the attribute block fails, no header field is read and the previous values stay.
	if (good)
	{
	  setKind(BinaryIo.readChar2(byteReader));
	  setFlags(BinaryIo.readByte(byteReader));
	  setCount(BinaryIo.cursorPosition(byteReader));
	  setStart(BinaryIo.cursorPosition(byteReader));
	  setEnd(BinaryIo.cursorPosition(byteReader));
	  setMarker(BinaryIo.readChar2(byteReader));
	}

	return good;
  }

  public void setKind(char ch)
  {
	this.kind = ch;
  }

  public void setCount(int iv)
  {
	this.count = iv;
  }

  public RangeRecord4 getAttributes()
  {
	return this.attributes;
  }

  public void setFlags(byte bv)
  {
	this.flags = bv;
  }

	@Override
	public boolean hasChar(char ch)
  {
	// Only these two codes are accepted.
	if (ch == '\u0872')
	  return true;
	if (ch == '\u0878')
	  return true;
	return false;
  }

	@Override
	public boolean accepts(CellRange3 range)
  {
	// Pruning happens only for a dirty range, but the rule count is checked either way, so a
	// record with no rules is never accepted.
	if (range.isDirty())
	{
	  removeUnaccepted(range);
	}
	return ((getRuleCount()) > 0);
  }

	@Override
	public boolean accepts(CharRange range)
  {
	// Same as the CellRange3 overload, keyed on isActive instead of isDirty.
	if (range.isActive())
	{
	  removeUnaccepted(range);
	}
	return ((getRuleCount()) > 0);
  }

	@Override
	public boolean writeBytes(FormatChar wordChar, PaddingWriter byteWriter)
  {
	boolean good;

	// Each write runs only if the previous one succeeded, so output stops at the first failure.
	good = ((getAttributes().matches(byteWriter))
		&& (BinaryIo.writeChar2(byteWriter, getKind()))
		&& (BinaryIo.writeByte(byteWriter, getFlags()))
		&& (BinaryIo.writeInt(byteWriter, getCount()))
		&& (BinaryIo.writeInt(byteWriter, getStart()))
		&& (BinaryIo.writeInt(byteWriter, getEnd()))
		&& (BinaryIo.writeChar2(byteWriter, getMarker())));

	return good;
  }

  public void clearAttributes()
  {
	this.attributes = null;
  }

  public void setStart(int iv)
  {
	this.start = iv;
  }

  public void setMarker(char ch)
  {
	this.marker = ch;
  }

  public void setEnd(int iv)
  {
	this.end = iv;
  }

  public char getKind()
  {
	return this.kind;
  }

  public byte getFlags()
  {
	return this.flags;
  }

  public int getCount()
  {
	return this.count;
  }

  public int getStart()
  {
	return this.start;
  }

  public int getEnd()
  {
	return this.end;
  }

  public char getMarker()
  {
	return this.marker;
  }

	@Override
	public void onDealloc()
  {
	// Only the attributes reference is dropped; header values stay.
	clearAttributes();
  }


}

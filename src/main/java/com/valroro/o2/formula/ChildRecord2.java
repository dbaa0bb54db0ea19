package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ChildRecord2 extends FormatRule
{
 
	protected char kind;
	
 
	protected int count;
	
 
	protected byte flags;
	
 
	protected RangeRecord4 attributes;
	
 
	protected FormatRule child;
	


public ChildRecord2()
  {
	this.attributes = new RangeRecord4();
	
 
	this.kind = ((char) (byte) 0);
	
 
	this.flags = ((byte) (byte) 1);
	
 
	this.count = ((int) (byte) 0);
	
 
	this.child = null;
	
	getAttributes().kind = '\u0867';
	kind = ((char) (byte) 0);
	flags = ((byte) (byte) 1);
	count = ((int) (byte) 0);
	child = null;
  }
	

	@Override
	public int length(FormatChar wordChar)
  {
	FormatRule xBase;
	xBase = getChild();
	int z;
	z = ((xBase != null) ? xBase.estimateSize() : 0);

	return ((getAttributes().estimateSize())+2+1+4+z);
  }

	@Override
	public boolean parseBytes(FormatChar wordChar, LittleEndianReader byteReader, int size)
  {
	boolean good;
	good = getAttributes().readFrom(byteReader);

	if (good)
	{
	  setKind(BinaryIo.readChar2(byteReader));
	  setFlags(BinaryIo.readByte(byteReader));
	  setCount(BinaryIo.cursorPosition(byteReader));

	  // kind 2 carries a flags block
	  if (getKind() == '\u0002')
	  {
		BooleanFlags nx1;
		nx1 = new BooleanFlags();
		good = (good && (nx1.readFlags(byteReader)));
		setChild(nx1);
	  }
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
	public boolean writeBytes(FormatChar wordChar, PaddingWriter byteWriter)
  {
	boolean good;

	good = ((getAttributes().matches(byteWriter))
		&& (BinaryIo.writeChar2(byteWriter, getKind()))
		&& (BinaryIo.writeByte(byteWriter, getFlags()))
		&& (BinaryIo.writeInt(byteWriter, getCount())));

	if (getKind() == '\u0002')
	{
	  BooleanFlags px;
	  px = ((BooleanFlags) (getChild()));
	  good = (good && (px.writeFlags(byteWriter)));
	}

	return good;
  }

  public void clearAttributes()
  {
	this.attributes = null;
  }

  public void setChild(FormatRule rt)
  {
	this.child = rt;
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

  public FormatRule getChild()
  {
	return this.child;
  }

  public void clearChild()
  {
	this.child = null;
  }

	@Override
	public void onDealloc()
  {
	clearAttributes();
	clearChild();
  }

}

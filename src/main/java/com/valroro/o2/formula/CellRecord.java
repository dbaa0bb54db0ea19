/*
 * Fixed-size record holding a kind byte, a style byte and two ints named width and height.
 * readFrom and writeTo handle the four fields in the same order through BinaryIo (kind, style,
 * width, height), so any change to one must be matched in the other. onAttach copies all four
 * fields from another CellRecord after the base class has attached. getCharCode reads a character
 * only from records of kind 6.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CellRecord extends FormatRule
{
  protected byte kind = 0;
  protected byte style = 0;
  protected int width = 0;
  protected int height = 0;

  public CellRecord()
  {
  }

  public byte getKind()
  {
    return this.kind;
  }

  public void setKind(byte value)
  {
    this.kind = value;
  }

  public void setWidth(int value)
  {
    this.width = value;
  }

  @Override
  public void onAttach(FormatRule source)
  {
    super.onAttach(source);
    // The cast throws ClassCastException when the source is not a CellRecord, and super.onAttach
    // has already run by then.
    CellRecord cr = (CellRecord)source;
    setKind(cr.getKind());
    setStyle(cr.getStyle());
    setWidth(cr.getWidth());
    setHeight(cr.getHeight());
  }

  public boolean readFrom(LittleEndianReader input)
  {
    setKind(BinaryIo.readByte(input));
    setStyle(BinaryIo.readByte(input));
    setWidth(BinaryIo.readInt(input));
    setHeight(BinaryIo.readInt(input));
    return true;
  }

  public boolean writeTo(PaddingWriter output)
  {
    // The && chain short-circuits at the first failed write, so a false result can leave the
    // record partly written.
    return (BinaryIo.writeByte(output, getKind())) && (BinaryIo.writeByte(output, getStyle())) &&
      (BinaryIo.writeInt(output, getWidth())) && (BinaryIo.writeInt(output, getHeight()));
  }

  public byte getStyle()
  {
    return this.style;
  }

  public void setStyle(byte value)
  {
    this.style = value;
  }

  public void setHeight(int value)
  {
    this.height = value;
  }

  public int getWidth()
  {
    return this.width;
  }

  public int getHeight()
  {
    return this.height;
  }

  @Override
  public FormatRule newInstance()
  {
    return new CellRecord();
  }

  @Override
  public int estimateSize()
  {
    // 10 equals 1 + 1 + 4 + 4, the sizes of the two bytes and two Java ints that writeTo emits.
    return 10;
  }

  // only records of kind 6 carry a character code, in the low byte of the height
  public char getCharCode()
  {
    // Example: a kind-6 record with height 0x0123 yields (char)0x23, and a record of any other
    // kind yields '\0'.
    return getKind() == 6 ? (char)(getHeight() & 0xFF) : '\0';
  }
}

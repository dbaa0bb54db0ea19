/*
 * A binary record made of the three characters kept by CharTripleRecord followed by one double.
 * parseBytes and writeBytes use the same order, and length reports 14 whatever the context or
 * value.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ScaleSetting extends CharTripleRecord
{
  protected double value = 0.0;

  public ScaleSetting(){ super(); }

  public double getValue() { return value; }

  @Override
  public int length( FormatChar context ) { return 14; }

  public void setValue( double v ) { value = v; }

  @Override
  public boolean parseBytes( FormatChar context, LittleEndianReader reader, int size )
  {
    // The declared size is not checked and the method always returns true; the read order must
    // stay the same as in writeBytes.
    setFirstChar( BinaryIo.readChar(reader) );
    setSecondChar( BinaryIo.readChar(reader) );
    setThirdChar( BinaryIo.readChar(reader) );
    setValue( BinaryIo.cursorDouble(reader) );
    return true;
  }

  @Override
  public boolean writeBytes( FormatChar context, PaddingWriter writer )
  {
    boolean success = true;
    // && stops at the first failed write, so later fields are skipped and false is returned.
    success = success && BinaryIo.writeChar2( writer, getFirstChar() );
    success = success && BinaryIo.writeChar2( writer, getSecondChar() );
    success = success && BinaryIo.writeChar2( writer, getThirdChar() );
    success = success && BinaryIo.writeDouble( writer, getValue() );
    return success;
  }

    @Override public void onDealloc()
    {
    }

}

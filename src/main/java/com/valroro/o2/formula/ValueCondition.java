/*
 * A ContinuationRecord whose content is a single RangeRecord4. Writing, reading and the header
 * size all delegate to that inner record, and the constructor sets its kind to a fixed code.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ValueCondition extends ContinuationRecord
{
  protected RangeRecord4 inner = new RangeRecord4();


  public RangeRecord4 getInner()
  {
    return inner;
  }


  @Override
  /*virtual*/ public boolean isWritable
    (char code, FormatRule parent, PaddingWriter output)
  {
    // The code and parent arguments are ignored; only the inner record is written.
    return getInner().matches(output);
  }


  @Override
  /*virtual*/ public boolean canRead
    (LittleEndianReader input)
  {
    return getInner().readFrom(input);
  }


  public void releaseInner()
  {
    this.inner = null;
  }


  @Override
  /*virtual*/ public int getHeaderSize()
  {
    // The header size is just the inner record's estimated size.
    return getInner().estimateSize ();
  }


  @Override
  /*virtual*/ public void onDealloc()
  {
    // The inner record is dropped by clearing the reference, without release.
    this.releaseInner();
  }



  public ValueCondition()
  {
    super();

    this.getInner().kind = (char) 0x812;
  }
}

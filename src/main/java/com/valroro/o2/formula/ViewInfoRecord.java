/*
 * Reads and writes the body of a view-info record: a condition block, 24 skipped bytes, an
 * int-pair block, one skipped byte, a flag byte and two more skipped bytes. Only the two blocks
 * and the flag are kept, so writing emits zeros where reading skips.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ViewInfoRecord extends RepeatNode
{
  public PairCondition condition = null;
  public IntPairReader pairReader = null;
  public byte flag = 0;
  
  public ViewInfoRecord()
  {
    // The header carries this record's type value, with zero in the other two fields.
    super((byte)0, '\000', (char)TextEnums.RecordType.RT_ViewInfoAtom.getValue());
    this.condition = new PairCondition();
    this.pairReader = new IntPairReader();
    this.flag = 0;
  }
  
  @Override
  public boolean readRecordBody(ByteArrayReader src, IdCounter requestParent)
  {
    ParseContext ctx = (ParseContext)requestParent;
    // The condition and pair results combine into ok. The skips and the flag read still happen
    // when the condition fails, so the reader always moves past the whole body, but the pair block
    // is then not read.
    boolean ok = this.condition.matches(src, ctx);
    src.advance(24);
    
    ok = (ok) && (this.pairReader.read(src, ctx));
    src.advance(1);
    this.flag = BinaryIo.readByte(src);
    src.advance(2);
    return ok;
  }
  
  @Override
  public boolean writeRecordBody(DataBlockWriter src, IdCounter requestParent)
  {
    ParseContext ctx = (ParseContext)requestParent;
    boolean ok = this.condition.matches(src, ctx);
    
    // Six zero ints are written where readRecordBody skips 24 bytes. Because the steps are chained
    // with &&, the first failed write stops all the writes after it.
    ok = (ok) && (BinaryIo.putInt(src, 0));
    ok = (ok) && (BinaryIo.putInt(src, 0));
    ok = (ok) && (BinaryIo.putInt(src, 0));
    ok = (ok) && (BinaryIo.putInt(src, 0));
    ok = (ok) && (BinaryIo.putInt(src, 0));
    ok = (ok) && (BinaryIo.putInt(src, 0));
    ok = (ok) && (this.pairReader.matches(src, ctx));
    // A zero byte, then the flag captured by readRecordBody, so this must run after a matching read.
    ok = (ok) && (BinaryIo.writeByte(src, (byte)0));
    ok = (ok) && (BinaryIo.writeByte(src, this.flag));
    // A zero char fills the two bytes that readRecordBody skips at the end.
    return (ok) && (BinaryIo.writeChar2(src, '\000'));
  }
  
  @Override
  public void onDealloc()
  {
    if (this.condition != null)
    {
      this.condition.release();
      this.condition = null;
    }
    if (this.pairReader != null)
    {
      this.pairReader.release();
      this.pairReader = null;
    }
  }
}

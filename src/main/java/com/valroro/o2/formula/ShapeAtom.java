/*
 * Shape visual atom: after the inherited 4-byte element type, the body holds the target type, the
 * shape id and two int flag fields, 20 bytes in all, read and written in that order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.TimeEventTargetType;
import com.valroro.o2.formula.TextEnums.TimeVisualElementType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeAtom extends TypedAtom {
  public TimeEventTargetType shapeType = TimeEventTargetType.TL_ET_ShapeType;
  public int shapeId = 0;
  public int flagsA = 0;
  public int flagsB = 0;

  public ShapeAtom() {
    super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_VisualShapeAtom.getValue(), TimeVisualElementType.TL_TVET_Shape);
    this.shapeType = TimeEventTargetType.TL_ET_ShapeType;
    this.shapeId = 0;
    this.flagsA = 0;
    this.flagsB = 0;
  }

  @Override
  public int getDepth() {
    // 4 for the inherited type plus four 4-byte fields, giving 20.
    return super.getDepth() + 4 + 4 + 4 + 4;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
    // counter must be a ParseContext, or the cast fails.
    boolean result = super.readRecordBody(in, (ParseContext) counter);
    // The result reflects only the inherited read; the four trailing fields are read regardless.
    this.shapeType = TimeEventTargetType.fromValue(BinaryIo.readInt(in));
    this.shapeId = BinaryIo.readLength(in);
    this.flagsA = BinaryIo.readInt(in);
    this.flagsB = BinaryIo.readInt(in);
    return result;
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    // Short-circuits, so a failed write skips all later fields.
    return super.writeRecordBody(writer, (ParseContext) counter)
        && BinaryIo.writeInt(writer, this.shapeType.getValue())
        && BinaryIo.putInt(writer, this.shapeId)
        && BinaryIo.writeInt(writer, this.flagsA)
        && BinaryIo.writeInt(writer, this.flagsB);
  }

  @Override
  public void onDealloc() {
  }
}

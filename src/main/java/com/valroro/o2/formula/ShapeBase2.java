/*
 * Shape-style atom whose visual element and default target type come from the subclass. Its body
 * is the inherited element type followed by the target type, the shape id and two flag fields, 20
 * bytes in all. ShapeTypeSelector also uses it as a probe.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.TimeEventTargetType;
import com.valroro.o2.formula.TextEnums.TimeVisualElementType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeBase2 extends TypedAtom {
  public TimeEventTargetType shapeType = TimeEventTargetType.TL_ET_ShapeType;
  public int shapeId = 0;
  public int flagsA = 0;
  public int flagsB = 0;

  public ShapeBase2(TimeVisualElementType elementType, TimeEventTargetType targetType) {
    super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_VisualShapeAtom.getValue(), elementType);
    // Only a default; reading replaces it with the stored target type.
    this.shapeType = targetType;
    this.shapeId = 0;
    this.flagsA = 0;
    this.flagsB = 0;
  }

  @Override
  public int getDepth() {
    return super.getDepth() + 4 + 4 + 4 + 4;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
    // The success flag comes from the inherited type read; the later fields are read without
    // checks.
    boolean result = super.readRecordBody(in, counter);
    this.shapeType = TimeEventTargetType.fromValue(BinaryIo.readInt(in));
    this.shapeId = BinaryIo.readLength(in);
    this.flagsA = BinaryIo.readLength(in);
    this.flagsB = BinaryIo.readInt(in);
    return result;
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    // Writes in the same order as the read, stopping at the first failure.
    return super.writeRecordBody(writer, counter)
        && BinaryIo.writeInt(writer, this.shapeType.getValue())
        && BinaryIo.putInt(writer, this.shapeId)
        && BinaryIo.putInt(writer, this.flagsA)
        && BinaryIo.writeInt(writer, this.flagsB);
  }

  @Override
  public void onDealloc() {
  }
}

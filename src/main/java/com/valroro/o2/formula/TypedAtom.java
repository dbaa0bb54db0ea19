/*
 * Base atom whose body is a single 4-byte visual element type; subclasses append their own fields
 * after it and add to its depth of 4.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.TimeVisualElementType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TypedAtom extends RepeatNode {
  public TimeVisualElementType type = TimeVisualElementType.TL_TVET_Shape;

  public TypedAtom(byte tableFlags, char expectedLabel, char symbolId, TimeVisualElementType type) {
    super(tableFlags, expectedLabel, symbolId);
    this.type = type;
  }

  @Override
  public int getDepth() {
    // Size of the one int field.
    return 4;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
    // Always succeeds; the stored value replaces the type given to the constructor.
    this.type = TimeVisualElementType.fromValue(BinaryIo.readInt(in));
    return true;
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    return BinaryIo.writeInt(writer, this.type.getValue());
  }

  @Override
  public void onDealloc() {
  }
}

/*
 * Audio variant of the shape layout whose two flag fields are forced to -1 on construction and
 * again before each write, so values that were read are never written back.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.TimeEventTargetType;
import com.valroro.o2.formula.TextEnums.TimeVisualElementType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SoundAtom extends ShapeBase2 {
  public SoundAtom() {
    super(TimeVisualElementType.TL_TVET_Audio, TimeEventTargetType.TL_ET_SoundType);
    this.flagsA = -1;
    this.flagsB = -1;
  }

  @Override
  public int getDepth() {
    return super.getDepth();
  }

  @Override
  public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
    return super.readRecordBody(in, counter);
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    // Overwrites whatever readRecordBody stored.
    this.flagsA = -1;
    this.flagsB = -1;
    return super.writeRecordBody(writer, counter);
  }
}

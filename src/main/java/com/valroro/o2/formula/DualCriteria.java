/*
 * Container record that pairs an external media atom with an embedded audio atom, read and written
 * in that fixed order. Reading and writing short-circuit, so the second atom is skipped once the
 * first fails. onDealloc releases both atoms and nulls them, so a repeated call does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DualCriteria extends RepeatNode {
  public DualCriteria() {
    super((byte) 0xf, (char) 0, (char) TextEnums.RecordType.RT_ExternalWavAudioEmbedded.getValue());
    firstArg = new ExternalMediaAtom();
    secondArg = new ExternalWavAudioEmbeddedAtom();
  }

  @Override
  public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
    return firstArg.matchesEntry(reader, counter) && secondArg.matchesEntry(reader, counter);
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    return firstArg.writeFullRecord(writer, counter) && secondArg.writeFullRecord(writer, counter);
  }

  @Override public void onDealloc() {
    if (firstArg != null) {
      firstArg.release();
      firstArg = null;
    }
    if (secondArg != null) {
      secondArg.release();
      secondArg = null;
    }
  }

  public ExternalMediaAtom firstArg;
  public ExternalWavAudioEmbeddedAtom secondArg;
}

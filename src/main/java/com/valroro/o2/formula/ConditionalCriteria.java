package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record node with a required ExternalMediaAtom and an optional trailing CharBufferRecord.
 */
class ConditionalCriteria extends RepeatNode {
  @Override
  public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
    var result = leftMatcher.matchesEntry(reader, counter);
    // The optional record is read only when the record length exceeds 16; at exactly 16 or less, only
    // the leading atom is read.
    var hasOptional = head.length - 16 > 0;
    if (hasOptional) {
      // Created only during reading; writeRecordBody writes it only when it exists, so a read record
      // round-trips with the same shape.
      optionalMatcher = new CharBufferRecord();
      result = result && optionalMatcher.matchesEntry(reader, counter);
    }
    return result;
  }
  public ConditionalCriteria() {
    super((byte)0xf, (char)0, (char)TextEnums.RecordType.RT_ExternalWavAudioLink.getValue());
    leftMatcher = new ExternalMediaAtom();
    // Starts absent; a freshly built instance writes just the leading atom.
    optionalMatcher = null;
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
    var result = leftMatcher.writeFullRecord(writer, counter);
    if (optionalMatcher != null) {
      result = result && optionalMatcher.writeFullRecord(writer, counter);
    }
    return result;
  }

  @Override public void onDealloc() {
    if (leftMatcher != null) {
      leftMatcher.release();
      leftMatcher = null;
    }
    if (optionalMatcher != null) {
      optionalMatcher.release();
      optionalMatcher = null;
    }
  }

  public ExternalMediaAtom leftMatcher;
  public CharBufferRecord optionalMatcher;
}

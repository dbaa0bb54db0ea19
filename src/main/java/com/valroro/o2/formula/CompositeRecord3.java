/*
 * A record made of a BlankRecord head followed by a BinaryTagDataBlob tail, with reading, writing
 * and size all delegated to the two parts in that order. The head supplies this record's header,
 * and its body comes first. The tail is then handled as a complete entry with its own header. Both
 * parts are created in the constructor and released in onDealloc, and current-record access goes
 * to the head.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CompositeRecord3 extends NoOpVisitor {
  public CompositeRecord3() {
    head = new BlankRecord();
    tail = new BinaryTagDataBlob();
  }

  @Override
  public void onDealloc() {
    if (head != null) {
      head.release();
      head = null;
    }
    if (tail != null) {
      tail.release();
      tail = null;
    }
  }

  @Override
  public int getDepth() {
    int size = 0;
    size += head.getDepth();
    size += tail.getDepth();
    return size;
  }

  @Override
  public boolean writeRecordBody(DataBlockWriter writer, IdCounter idx) {
    boolean matches = true;
    // The && chain stops at the first failure, so the tail is not written once the head returns
    // false.
    matches = matches && head.writeRecordBody(writer, idx);
    // The tail is written as a full record with its header, while the head's header is written
    // separately in writeFullRecord.
    matches = matches && tail.writeFullRecord(writer, idx);
    return matches;
  }

  @Override
  public boolean readRecordBody(ByteArrayReader reader, IdCounter idx) {
    boolean matches = true;
    matches = matches && head.readRecordBody(reader, idx);
    // matchesEntry reads the tail's own header and body, mirroring writeFullRecord on the write
    // side.
    matches = matches && tail.matchesEntry(reader, idx);
    return matches;
  }

  public int sizeOf(int i) {
    // The argument is ignored, and only the head's depth counts, unlike getDepth, which also adds
    // the tail.
    int size = 0;
    size += head.getDepth();
    return size;
  }

  @Override
  public ShapeRecord5 getCurrentRecord() {
    return head.getCurrentRecord();
  }

  @Override
  public void onRecord(ShapeRecord5 record) {
    head.onRecord(record);
  }

  @Override
  public boolean matchesEntry(ByteArrayReader reader, IdCounter idx) {
    boolean matches = true;
    // The head must be read before the rest of the entry is.
    matches = matches && head.readRecordHeader(reader, idx);
    matches = matches && readRecordBody(reader, idx);
    return matches;
  }

  @Override
  public boolean writeFullRecord(DataBlockWriter writer, IdCounter idx) {
    boolean matches = true;
    matches = matches && head.writeRecordHeader(writer, idx);
    matches = matches && writeRecordBody(writer, idx);
    return matches;
  }

  public BlankRecord head;
  public BinaryTagDataBlob tail;
}

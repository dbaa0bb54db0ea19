/*
 * Holds an integer tag and a reference-counted TextString payload that together form one
 * serialized record. read and write handle the tag first and the string second, and getSize counts
 * 4 bytes for the tag plus the string's encoded size. setPayload and onDealloc manage the
 * payload's reference count.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.RecordRef;

class SegmentBase extends RefCounted {

  public int tag = 0;
  public TextString payload = null;

  public SegmentBase() {
    // 255 is the tag a new segment starts with before any read.
    this.tag = 255;
    this.payload = null;
  }

  public int getSize() {
    return 4 + BinaryIo.sizeOfString(payload);
  }

  public void setPayload(TextString textString) {
    TextString current = payload;
    // Assigning the current payload again does nothing, so it is never released before being
    // retained.
    if (current != textString) {
      if (current != null) {
        current.release();
        payload = null;
      }
      // Retains, so the caller keeps its own reference.
      payload = textString != null ? (TextString) textString.retain() : null;
    }
  }

  public boolean read(LittleEndianReader reader) {
    tag = BinaryIo.readInt(reader);
    boolean success = true;
    RecordRef recordRef = new RecordRef();
    success &= BinaryIo.readObject(reader, recordRef, 1);
    // The payload is whatever record readObject placed in recordRef.
    payload = (TextString) recordRef.takeRecord();
    return success;
  }

  public boolean write(PaddingWriter writer) {
    boolean success = true;
    // The tag is written first and the string after it, in the order read expects.
    success = success && BinaryIo.isSeparatorAt(writer, tag);
    success = success && BinaryIo.writeUnicodeString(writer, payload);
    return success;
  }

  @Override
  public void onDealloc() {
    if (payload != null) {
      payload.release();
      payload = null;
    }
  }
}

/*
 * Extends a tagged segment with a vector of Sample points. After the base fields it serializes a
 * 2-byte count followed by 16 bytes per sample, which is what getSize adds. segmentAt lets callers
 * index past the end, creating and inserting a default sample when none exists there. The visible
 * and editable flags are not serialized.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class SegmentList extends SegmentBase {
  public ObjectVector settings = null;
  public boolean visible = true;
  public boolean editable = true;

  public SegmentList() {
    super();
    this.settings = BinaryIo.createCleared();
    visible = true;
    editable = true;
  }

  @Override
  public int getSize() {
    int totalLength;

    totalLength = super.getSize();
    // 2 bytes for the count plus 16 per sample. Example: 3 samples add 2 + 48 = 50 bytes to the
    // base size.
    totalLength += 2 + 16 * BinaryIo.countOf((ObjectList) (settings));

    return totalLength;
  }

  public Sample segmentAt(int index) {
    Sample element = (Sample) BinaryIo.itemAt((ObjectList) (settings), index);
    if (element == null) {
      element = new Sample();
      // The new sample is released right after insertion, so from then on its lifetime rests on
      // the vector's reference.
      BinaryIo.insertAt(settings, index, element);
      element.release();
    }

    return element;
  }

  @Override
  public boolean read(LittleEndianReader reader) {
    boolean success = true;
    success &= super.read(reader);
    int count = BinaryIo.readChar2(reader);
    for (char i = 0; i < count; i += 1) {
      Sample sample = new Sample();
      // Once a sample fails, the remaining ones are not read from the stream.
      success = success && sample.read(reader);
      // Samples are inserted even after a failed read, so the list still ends up with count
      // entries.
      BinaryIo.insertItem(settings, sample, false);
    }

    return success;
  }

  @Override
  public boolean write(PaddingWriter writer) {
    boolean success = super.write(writer)
        && BinaryIo.writeChar2(writer, (char) BinaryIo.sizeOf((ObjectList) (settings)));

    for (int i = 0, count = BinaryIo.countOf((ObjectList) (settings)); i < count; i += 1) {
      Sample sample = (Sample) BinaryIo.itemAt2(settings, i);
      // Once a write fails, the && skips the remaining samples.
      success = success && sample.write(writer);
    }

    return success;
  }

  @Override
  public void onDealloc() {
    // The items are cleared before the vector itself is released.
    BinaryIo.clearAll(settings);
    if (settings != null) {
      settings.release();
      settings = null;
    }
  }
}

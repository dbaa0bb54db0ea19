/*
 * Stores a variable-length list of IntQuadBounds regions prefixed by a two-byte count. parseBytes
 * reads the count and appends that many new regions, handing the reader to each region's isWithin;
 * writeBytes writes the list size and then hands the writer to each region's isWithin. length adds
 * 2 to the regions' estimated sizes. accepts prunes regions against an active CharRange and
 * reports whether any remain, and onDealloc empties and releases the list the constructor created.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ExtRecordList extends FormatRule {

  /**
   * The size is written as a two-byte char, so the list must stay within 65535 entries to
   * round-trip.
   */
  public ObjectVector items = null;

  /* FormatRule overrides */
  @Override
  public int length(final FormatChar context) {
    int result = 2;
    final int count = BinaryIo.countOf(items);
    for (int i = 0; i < count; i++) {
      final IntQuadBounds region = (IntQuadBounds) BinaryIo.itemAt2(items, i);
      result += region.estimateSize();
    }
    return result;
  }

  @Override
  public boolean accepts(final CharRange range) {
    // drop the regions the range rejects; the record stays only while some remain
    if (range.isActive()) {
      // Walks backward so removing an item doesn't shift the indexes still to visit. The int
      // index covers every count the two-byte field allows.
      for (int i = BinaryIo.sizeOf(items) - 1; i >= 0; i -= 1) {
        final IntQuadBounds region = (IntQuadBounds) BinaryIo.itemAt2(items, i);
        if (!region.accepts(range)) {
          BinaryIo.removeAt(items, i, true);
        }
      }
    }
    // Also returns false for an inactive range when the list is already empty, for example after
    // parsing a count of 0.
    return !BinaryIo.isEmpty(items);
  }

  @Override
  public boolean parseBytes(final FormatChar context, final LittleEndianReader data, final int bufferSize) {
    boolean result = true;
    final char count = BinaryIo.readChar2(data);
    for (char i = 0; i < count; i++) {
      final IntQuadBounds region = new IntQuadBounds();
      // The region is inserted before isWithin runs; after a failure the && skips isWithin, yet
      // the loop still appends unread regions up to count.
      BinaryIo.insertItem(items, region, false);
      result = result && region.isWithin(data);
    }
    return result;
  }

  @Override
  public boolean writeBytes(final FormatChar context, final PaddingWriter data) {
    boolean result = true;
    // The count is taken from the current list size, not from any stored field, so it reflects
    // pruning done by accepts.
    result = result && BinaryIo.writeChar2(data, (char) BinaryIo.sizeOf(items));
    final int count = BinaryIo.countOf(items);
    for (int i = 0; i < count; i++) {
      final IntQuadBounds region = (IntQuadBounds) BinaryIo.itemAt2(items, i);
      result = result && region.isWithin(data);
    }
    return result;
  }

  public ExtRecordList() {
    items = BinaryIo.createCleared();
  }

  @Override
  public void onDealloc() {
    BinaryIo.clearAll(items);
    if (items != null) {
      items.release();
      items = null;
    }
  }

}

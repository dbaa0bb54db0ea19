/*
 * Holds a signed 16-bit count followed by FormatRecord3 entries. parseBytes uses the stored count
 * to decide how many entries to read, while writeBytes writes the count field and then iterates
 * the actual list, so count and the list size must be kept equal. onAttach copies another
 * instance's count and deep copies its entries; canAdopt compares counts and then the entries
 * pairwise. newInstance returns a fresh empty instance.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class SeriesListRecord extends FormatRule {

  /**
   * Read and written as-is; a negative value makes parseBytes read no entries, since the loop
   * condition fails at once.
   */
  public short count = 0;

  public ObjectVector items = null;

  /* FormatRule overrides */
  @Override
  public boolean parseBytes(final FormatChar context, final LittleEndianReader data, final int bufferSize) {
    boolean result = false;
    count = BinaryIo.readShort(data);
    result = true;
    // A count of 0 leaves result true with nothing read.
    for (int i = 0; i < count; i++) {
      final FormatRecord3 format = new FormatRecord3();
      // Appended before its read, so after a failure the loop keeps adding entries without reading
      // them.
      BinaryIo.insertItem(items, format, false);
      result = result && format.readFormat(data);
    }
    return result;
  }

  @Override
  public boolean writeBytes(final FormatChar context, final PaddingWriter data) {
    boolean result = false;
    result = BinaryIo.writeShort(data, count);
    final int length = BinaryIo.countOf(items);
    for (int i = 0; i < length; i++) {
      final FormatRecord3 format = (FormatRecord3) BinaryIo.itemAt2(items, i);
      result = result && format.checkFormat(data);
    }
    return result;
  }

  @Override
  public boolean canAdopt(final FormatRule format) {
    boolean result = super.canAdopt(format);
    // Callers must pass a SeriesListRecord; any other type throws ClassCastException here.
    final SeriesListRecord series = (SeriesListRecord) format;
    result = result && (count == series.count);
    if (result) {
      // Both lists are indexed up to count, so each must hold at least count entries.
      for (int i = 0; i < count; i++) {
        final FormatRecord3 myFormat = (FormatRecord3) BinaryIo.itemAt2(items, i);
        final FormatRecord3 itsFormat = (FormatRecord3) BinaryIo.itemAt2(series.items, i);
        result = result && myFormat.canAdopt(itsFormat);
      }
    }
    return result;
  }

  @Override
  public int length(final FormatChar context) {
    int result = 2;
    final int length = BinaryIo.countOf(items);
    for (int i = 0; i < length; i++) {
      final FormatRecord3 format = (FormatRecord3) BinaryIo.itemAt2(items, i);
      result += format.estimateSize();
    }
    return result;
  }

  public SeriesListRecord() {
    count = 0;
    items = BinaryIo.createCleared();
  }

  @Override
  public void onAttach(final FormatRule format) {
    super.onAttach(format);
    final SeriesListRecord series = (SeriesListRecord) format;
    // items is not cleared first, so entries already present stay ahead of the copies.
    count = series.count;
    final int length = BinaryIo.countOf(series.items);
    for (int i = 0; i < length; i++) {
      final FormatRecord3 source = (FormatRecord3) BinaryIo.itemAt2(series.items, i);
      final FormatRecord3 copy = (FormatRecord3) source.deepCopy();
      BinaryIo.insertItem(items, copy, false);
    }
  }

  @Override
  public FormatRule newInstance() {
    return new SeriesListRecord();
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

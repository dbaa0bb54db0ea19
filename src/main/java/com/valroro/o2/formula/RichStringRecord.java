/*
 * Pairs a CharFormatRule header with a UnicodeStringRecord body and serializes them back to back,
 * header first, with length equal to the sum of their estimates. configure puts a font index in
 * the header's charValue and loads the body from a TextString. Beyond the base check, canAdopt
 * compares only the bodies, so records that differ only in header value can still adopt each
 * other.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RichStringRecord extends FormatRule {

  public CharFormatRule header = null;

  public UnicodeStringRecord body = null;

  /* FormatRule overrides */
  @Override
  public int length(final FormatChar context) {
    int result = 0;
    result += header.estimateSize();
    result += body.estimateSize();
    return result;
  }

  public void configure(final char fontIndex, final TextString text) {
    header.charValue = fontIndex;
    body.loadFrom(text);
  }

  @Override
  public boolean parseBytes(final FormatChar settings, final LittleEndianReader source,
      final int size) {
    boolean result = false;
    // Short-circuit: the body is not read if the header read fails.
    result = header.readFrom(source) && body.readData(source);
    return result;
  }

  @Override
  public boolean writeBytes(final FormatChar context,
      final PaddingWriter target) {
    boolean result = false;
    // Same order as parseBytes; the body is not written if the header write fails.
    result = header.writeTo(target) && body.writeData(target);
    return result;
  }

  @Override
  public boolean canAdopt(final FormatRule format) {
    boolean result = super.canAdopt(format);
    // Another record type returns false here, before the cast below could throw.
    if (!(format instanceof RichStringRecord)) {
      return false;
    }
    final RichStringRecord string = (RichStringRecord) format;
    result = result && body.canAdopt(string.body);
    return result;
  }

  public RichStringRecord() {
    header = new CharFormatRule();
    body = new UnicodeStringRecord();
  }

  @Override
  public void onDealloc() {
    if (header != null) {
      header.release();
      header = null;
    }

    if (body != null) {
      body.release();
      body = null;
    }
  }

}

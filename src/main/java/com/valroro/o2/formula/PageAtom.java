/*
 * Page visual atom whose body is only the 4-byte visual element type; every override defers to
 * TypedAtom, and release frees nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.TimeVisualElementType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PageAtom extends TypedAtom {
  public PageAtom() {
    // Defaults to the page record type and page visual type; reading replaces the type with the
    // stored value.
    super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_VisualPageAtom.getValue(), TimeVisualElementType.TL_TVET_Page);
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
    return super.writeRecordBody(writer, counter);
  }

  @Override
  public void onDealloc() {
  }
}

/*
 * Second-level selector: probes the element type at the start of the body and picks a
 * chart-element reader for chart elements, otherwise a plain shape reader.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.TimeVisualElementType;
import com.valroro.o2.xml.ByteArrayReader;

class ShapeSelector extends DelegatingAtom {
  public ShapeSelector() {
    super();
  }

  @Override
  public boolean readFrom(ByteArrayReader in, ParseContext context) {
    TypedAtom probe = new TypedAtom((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_VisualShapeAtom.getValue(), TimeVisualElementType.TL_TVET_Shape);
    // The probe gets this header so it reads the same record; DelegatingAtom rewinds the bytes it
    // consumes before the delegate parses.
    probe.onRecord(this.head);
    boolean result = probe.readRecordBody(in, context);
    TypedAtom RecordDefinition = null;

    if (probe.type == TimeVisualElementType.TL_TVET_ChartElement) {
      ChartElementAtom ChartElementAtom = new ChartElementAtom();
      RecordDefinition = ChartElementAtom;
    } else {
      ShapeAtom ShapeAtom = new ShapeAtom();
      RecordDefinition = ShapeAtom;
    }

    this.delegate = RecordDefinition;
    probe.release();
    return result;
  }
}

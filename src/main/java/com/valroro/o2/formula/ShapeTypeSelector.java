/*
 * Reads the whole shape layout with a throwaway probe and dispatches on its target type: sound
 * goes to SoundAtom, shape to a further ShapeSelector.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.TimeEventTargetType;
import com.valroro.o2.formula.TextEnums.TimeVisualElementType;
import com.valroro.o2.xml.ByteArrayReader;

class ShapeTypeSelector extends DelegatingAtom {
  public ShapeTypeSelector() {
    super();
  }

  @Override
  public boolean readFrom(ByteArrayReader in, ParseContext context) {
    ShapeBase2 probe = new ShapeBase2(TimeVisualElementType.TL_TVET_Shape, TimeEventTargetType.TL_ET_ShapeType);
    probe.onRecord(this.head);
    boolean probeResult = probe.readRecordBody(in, context);

    switch (probe.shapeType) {
      case TL_ET_SoundType:
        this.delegate = new SoundAtom();
        break;
      case TL_ET_ShapeType:
        this.delegate = new ShapeSelector();
        break;
      default:
        // Any other target type leaves delegate unset and reports failure, so DelegatingAtom stops
        // before using it.
        probeResult = false;
        break;
    }

    probe.release();
    return probeResult;
  }
}

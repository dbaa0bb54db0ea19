/*
 * Top of the selector chain: reads no bytes and picks a reader from the header record type,
 * sending page atoms to PageAtom and shape atoms to ShapeTypeSelector.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class TopLevelSelector extends DelegatingAtom {
  public TopLevelSelector() {
    super();
  }

  @Override
  public boolean readFrom(ByteArrayReader in, ParseContext context) {
    RepeatNode RepeatNode;
    switch (TextEnums.RecordType.fromValue(this.head.recordType)) {
      case RT_VisualPageAtom:
        RepeatNode = new PageAtom();
        break;
      case RT_VisualShapeAtom:
        RepeatNode = new ShapeTypeSelector();
        break;
      default:
        // Other record types fail without a delegate.
        return false;
    }
    this.delegate = RepeatNode;
    return true;
  }
}

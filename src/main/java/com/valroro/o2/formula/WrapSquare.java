/*
 * Reads a square text-wrap setting from an XML element: four distance attributes and wrapText as
 * text, plus an optional wp:effectExtent child parsed into an EffectExtent. onDealloc releases
 * each field that was set and nulls it, so a second call releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class WrapSquare extends DrawingElement {
  public TextString distBottom;
  public TextString distLeft;
  public TextString distRight;
  public TextString distTop;
  public TextString wrapText;
  public EffectExtent effectExtent;

  public WrapSquare(XmlElement container) {
    super(container);
    distBottom = null; distLeft = null; distRight = null; distTop = null; wrapText = null; 
    effectExtent = null;
  }

  @Override
  public void onDealloc() {
    if (distBottom != null) {
      distBottom.release();
      distBottom = null;
    }
    if (distLeft != null) {
      distLeft.release();
      distLeft = null;
    }
    if (distRight != null) {
      distRight.release();
      distRight = null;
    }
    if (distTop != null) {
      distTop.release();
      distTop = null;
    }
    if (wrapText != null) {
      wrapText.release();
      wrapText = null;
    }
    if (effectExtent != null) {
      effectExtent.release();
      effectExtent = null;
    }
  }

  public static WrapSquare parse(XmlElement e, RefHolder ctx) {
    WrapSquare result = new WrapSquare(e);

    // One RecordRef is reused for all five attributes, in the order distB, distL, distR, distT,
    // wrapText, and is released before the children are walked.
    RecordRef s = new RecordRef();
    e.getAttribute("distB", s);
    result.distBottom = s.detachText();
    e.getAttribute("distL", s);
    result.distLeft = s.detachText();
    e.getAttribute("distR", s);
    result.distRight = s.detachText();
    e.getAttribute("distT", s);
    result.distTop = s.detachText();
    e.getAttribute("wrapText", s);
    result.wrapText = s.detachText();
    s.release();

    ObjectVector children = e.getChildren();
    // Other child names are ignored. If wp:effectExtent repeats, the field holds the last one
    // parsed.
    for (int i = 0, count = BinaryIo.countOf((ObjectList)children); i < count; i++) {
      XmlElement x = (XmlElement)BinaryIo.itemAt2(children, i);
      if (x.equalsName("wp:effectExtent")) {
        result.effectExtent = EffectExtent.parse(x, ctx);
      }
    }

    return result;
  }
}

/*
 * Holds the horizontal placement read from one XML element: the relativeFrom attribute as text,
 * plus optional wp:align and wp:posOffset children, each parsed into its own object. parse fills
 * the fields. onDealloc releases whichever fields were set and nulls each one, so a second call
 * releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class HorizontalPosition extends DrawingElement {
  public TextString relativeFrom;
  //wp:align
  public ChartReferenceElement alignment;
  //wp:posOffset
  public PositionOffset offset;

  public HorizontalPosition(XmlElement container) {
    super(container);
    relativeFrom = null; alignment = null; offset = null;
  }

  @Override
  public void onDealloc() {
    if (relativeFrom != null) {
      relativeFrom.release();
      relativeFrom = null;
    }
    if (alignment != null) {
      alignment.release();
      alignment = null;
    }
    if (offset != null) {
      offset.release();
      offset = null;
    }
  }

  /**
   * A single RecordRef serves the attribute read and is released before the children are walked. A
   * child whose name matches neither case is skipped, and if a name repeats, the field keeps the
   * last object parsed.
   */
  public static HorizontalPosition parse(XmlElement e, RefHolder ctx) {
    HorizontalPosition result = new HorizontalPosition(e);

    RecordRef s = new RecordRef();
    e.getAttribute("relativeFrom", s);
    result.relativeFrom = s.detachText();
    s.release();

    ObjectVector children = e.getChildren();
    for (int i = 0, count = BinaryIo.countOf((ObjectList)children); i < count; i++) {
      XmlElement x = (XmlElement)BinaryIo.itemAt2(children, i);
      if (x.equalsName("wp:align")) {
        result.alignment = ChartReferenceElement.parse(x, ctx);
      }
      else if (x.equalsName("wp:posOffset")) {
        result.offset = PositionOffset.parse(x, ctx);
      }
    }

    return result;
  }
}

package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class VerticalPosition extends DrawingElement {
  public TextString relativeFrom;
  //wp:align
  public ChartSeriesElement alignment;
  //wp:posOffset
  public PositionOffset offset;

  public VerticalPosition(XmlElement container) {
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
   * This mirrors HorizontalPosition, but the wp:align child is parsed as a ChartSeriesElement.
   */
  public static VerticalPosition parse(XmlElement e, RefHolder ctx) {
    VerticalPosition result = new VerticalPosition(e);

    RecordRef s = new RecordRef();
    e.getAttribute("relativeFrom", s);
    result.relativeFrom = s.detachText();
    s.release();

    ObjectVector children = e.getChildren();
    // A later duplicate child replaces an earlier one. Other children are ignored.
    for (int i = 0, count = BinaryIo.countOf((ObjectList)children); i < count; i++) {
      XmlElement x = (XmlElement)BinaryIo.itemAt2(children, i);
      if (x.equalsName("wp:align")) {
        result.alignment = ChartSeriesElement.parse(x, ctx);
      }
      else if (x.equalsName("wp:posOffset")) {
        result.offset = PositionOffset.parse(x, ctx);
      }
    }

    return result;
  }
}

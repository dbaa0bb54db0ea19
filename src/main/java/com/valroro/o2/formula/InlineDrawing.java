/*
 * Builds an inline drawing from an XML element. parse reads the element's four distance attributes
 * and five known child elements into fields inherited from DrawingAnchorBase2.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class InlineDrawing extends DrawingAnchorBase2 {
  public InlineDrawing(XmlElement container) {
    super(container);
  }

  @Override
  public void onDealloc() {
  }

  public static InlineDrawing parse(XmlElement e, RefHolder ctx) {
    InlineDrawing result = new InlineDrawing(e);

    // distB, distL, distR and distT are read one after another through the same RecordRef, which
    // is released once all four texts are taken.
    RecordRef s = new RecordRef();
    e.getAttribute("distB", s);
    result.distBottom = s.detachText();
    e.getAttribute("distL", s);
    result.distLeft = s.detachText();
    e.getAttribute("distR", s);
    result.distRight = s.detachText();
    e.getAttribute("distT", s);
    result.distTop = s.detachText();
    s.release();

    ObjectVector children = e.getChildren();
    // Children are matched by qualified name in document order. Unmatched names are ignored, and a
    // repeated name leaves the last parsed object in its field. a:graphic goes through
    // GraphicData.create instead of a parse method.
    for (int i = 0, count = BinaryIo.countOf((ObjectList)children); i < count; i++) {
      XmlElement x = (XmlElement)BinaryIo.itemAt2(children, i);
      if (x.equalsName("wp:cNvGraphicFramePr")) {
        result.graphicFrameProps = GraphicFrameProperties.parse(x, ctx);
      }
      else if (x.equalsName("wp:docPr")) {
        result.docProps = DrawingProperties.parse(x, ctx);
      }
      else if (x.equalsName("wp:effectExtent")) {
        result.effectExtent = EffectExtent.parse(x, ctx);
      }
      else if (x.equalsName("wp:extent")) {
        result.extent = Extent2.parse(x, ctx);
      }
      else if (x.equalsName("a:graphic")) {
        result.graphic = GraphicData.create(x, ctx);
      }
    }

    return result;
  }
}

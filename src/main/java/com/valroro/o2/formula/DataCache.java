/*
 * Parses a chart data-cache element into an optional extension list, a point count and a list of
 * indexed points. read builds the element and calls the inherited parse with the context, and the
 * addChild override sorts each child by its qualified name.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class DataCache extends ChartElement {
  public ExtensionList3 extList = null;
  public ObjectVector points = null;
  public IntValueElement pointCount = null;
  public DataCache(XmlElement element) {
    super(element);
    extList = null;
    points = BinaryIo.createCleared();
    pointCount = null;
  }
  public static DataCache read(XmlElement source, RefHolder ctx) {
    DataCache result = new DataCache(source);
    result.parse(ctx);
    return result;
  }
  /**
   * Each c:pt adds one parsed IndexedRef to points. Names other than the three handled here go to
   * the base class, whose answer is returned; handled names return true.
   */
  @Override public boolean addChild(XmlElement child, RefHolder ctx) {
    boolean isExtList = ((QualifiedName) child).equalsName("c:extLst");
    boolean result = true;
    if (isExtList) {
      this.extList = ExtensionList3.parse(child, ctx);
    } else {
      if (((QualifiedName) child).equalsName("c:pt")) {
        BinaryIo.insertItem(this.points, IndexedRef.parse(child, ctx), false);
      } else {
        if (((QualifiedName) child).equalsName("c:ptCount")) {
          this.pointCount = IntValueElement.parse(child, ctx);
        } else {
          result = super.addChild(child, ctx);
        }
      }
    }
    return result;
  }
  /**
   * Releases the three owned children, clearing the point list before releasing the list itself.
   */
  @Override public void onDealloc() {
    if (extList != null) {
      extList.release();
      extList = null;
    }
    BinaryIo.clearAll(points);
    if (points != null) {
      points.release();
      points = null;
    }
    if (pointCount != null) {
      pointCount.release();
      pointCount = null;
    }
  }
} // end of class DataCache

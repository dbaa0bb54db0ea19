/*
 * Holds a chart element whose one recognized child is c:spPr. Parse iterates the children once,
 * keeps that child as ShapeProperties and gives every other child to the inherited addChild.
 * onDealloc releases and clears it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

// internal
class ShapeWrapper2 extends ChartElement
{
  // c:spPr
  public ShapeProperties shapeProperties = null;
  
  public ShapeWrapper2(XmlElement node)
  {
    super(node);
    this.shapeProperties = null;
  }

  /**
   * A missing c:spPr leaves shapeProperties null; when c:spPr repeats, only the last parsed
   * instance is kept.
   */
  public static ShapeWrapper2 parse(XmlElement node, RefHolder refHolder) {
    ShapeWrapper2 shapeWrapper = new ShapeWrapper2(node);
    
    ObjectVector children = node.getChildren();
    int len = BinaryIo.countOf((ObjectList)children);
    int idx;
    for (idx = 0; idx < len; idx += 1)
    {
      XmlElement child = (XmlElement)BinaryIo.itemAt2(children, idx);
      if (((QualifiedName)child).equalsName("c:spPr"))
      {
        shapeWrapper.shapeProperties = ShapeProperties.parse(child, refHolder);
      } else {
        shapeWrapper.addChild(child, refHolder);
      }
    }
    return shapeWrapper;
  }


  @Override
  public void onDealloc() {
    if(this.shapeProperties != null) {
      this.shapeProperties.release();
      this.shapeProperties = null;
    }
  }
}

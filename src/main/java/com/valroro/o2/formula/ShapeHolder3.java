/*
 * Wraps a chart element whose only typed child is c:spPr. Parse walks the children once, stores
 * that child as ShapeProperties and passes any other child to the inherited addChild. onDealloc
 * releases the stored properties.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

// internal
class ShapeHolder3 extends ChartElement
{
  // c:spPr
  public ShapeProperties shapeProperties = null;
  
  public ShapeHolder3(XmlElement node)
{
  super(node);
  this.shapeProperties = null;
}
  /**
   * If c:spPr is absent the field stays null; if it repeats, the last parsed properties remain in
   * the field.
   */
  public static ShapeHolder3 parse(XmlElement node, RefHolder refHolder) {
    ShapeHolder3 shapeHolder = new ShapeHolder3(node);
    
    ObjectVector children = node.getChildren();
    int len = BinaryIo.countOf((ObjectList)children);
    int idx;
    for (idx = 0; idx < len; idx += 1)
    {
      XmlElement child = (XmlElement)BinaryIo.itemAt2(children, idx);
      if (((QualifiedName)child).equalsName("c:spPr"))
      {
        shapeHolder.shapeProperties = ShapeProperties.parse(child, refHolder);
      } else {
        shapeHolder.addChild(child, refHolder);
      }
    }
    return shapeHolder;
  }

  @Override
  public void onDealloc() {
    if(this.shapeProperties != null) {
      this.shapeProperties.release();
      this.shapeProperties = null;
    }
  }

}

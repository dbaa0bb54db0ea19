/*
 * Wraps a numeric data source element: parse loops over the XML children once, stores a c:numRef
 * child as a NumRef and passes every other child to the inherited addChild.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

// internal
class NumericDataSource extends ChartElement
{
  // c:numRef
  public NumRef numRef = null;
  
  public NumericDataSource(XmlElement node)
{
  super(node);
  this.numRef = null;
}
  /**
   * With several c:numRef children, only the last parsed one remains in numRef. With none, numRef
   * stays null and onDealloc skips it.
   */
  public static NumericDataSource parse(XmlElement node, RefHolder refHolder) {
    NumericDataSource numSource = new NumericDataSource(node);
    
    ObjectVector children = node.getChildren();
    int len = BinaryIo.countOf((ObjectList)children);
    int idx;
    for (idx = 0; idx < len; idx += 1)
    {
      XmlElement child = (XmlElement)BinaryIo.itemAt2(children, idx);
      if (((QualifiedName)child).equalsName("c:numRef"))
      {
        numSource.numRef = NumRef.parse(child, refHolder);
      } else {
        numSource.addChild(child, refHolder);
      }
    }
    return numSource;
  }

  @Override
  public void onDealloc() {
    if(this.numRef != null) {
      this.numRef.release();
      this.numRef = null;}
  }

}

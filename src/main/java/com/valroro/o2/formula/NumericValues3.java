/*
 * Wraps a c:numRef child. parse walks every child of the XML element, hands the numRef child to
 * NumRef.parse and passes all others to the inherited addChild. onDealloc releases the NumRef and
 * nulls the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class NumericValues3
  extends ChartElement
{
  public NumRef numRef = null;
  
  public NumericValues3(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
  }
  
  @Override
  public void onDealloc()
  {
    if (this.numRef != null)
    {
      this.numRef.release();
      this.numRef = ((NumRef)null);
    }
  }
  
  public static NumericValues3 parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    NumericValues3 localNumericValues3 = new NumericValues3(paramXmlElement);
    Object localObject = paramXmlElement.getChildren();
    int i = BinaryIo.countOf((ObjectVector)localObject);
    // Each child is visited once, in document order.
    for (int j = 0; j < i; j++)
    {
      XmlElement localXmlElement = (XmlElement)BinaryIo.itemAt2((ObjectVector)localObject, j);
      if (((QualifiedName)localXmlElement).equalsName("c:numRef")) {
        // A later c:numRef would replace an earlier one in the field.
        localNumericValues3.numRef = NumRef.parse(localXmlElement, paramRefHolder);
      } else {
        // Children with any other name go to the base class instead of being skipped.
        localNumericValues3.addChild(localXmlElement, paramRefHolder);
      }
    }
    return localNumericValues3;
  }
}

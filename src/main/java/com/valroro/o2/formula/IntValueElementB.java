package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Integer from val. The attribute is needed because intValue runs before the null check.
 */
class IntValueElementB
  extends ChartElement
{
  public int value = 0;
  
  public IntValueElementB(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    this.value = 0;
  }
  
  @Override
  public void onDealloc() {}
  
  public static IntValueElementB parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    IntValueElementB localIntValueElementB = new IntValueElementB(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("val", localRecordRef);
    Object localObject = (TextString)localRecordRef.takeRecord();
    localIntValueElementB.value = ((TextString)localObject).intValue();
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localTextString.release();
    }
    return localIntValueElementB;
  }
}

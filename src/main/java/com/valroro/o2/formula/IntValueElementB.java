/*
 * Parses an element whose val attribute is converted with intValue. parse owns the text it takes
 * from the RecordRef and releases it once the number is stored, so onDealloc has nothing to free.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Integer from val; when val is missing, the value keeps its default of 0.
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
    // The conversion runs only when the text is present.
    if (localObject != null)
      localIntValueElementB.value = ((TextString)localObject).intValue();
    // This repeats the same null test, so the text is released only when it was actually taken.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localTextString.release();
    }
    return localIntValueElementB;
  }
}

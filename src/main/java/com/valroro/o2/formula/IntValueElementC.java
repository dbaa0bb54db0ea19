/*
 * Parses an element whose val attribute is converted with intValue. The text taken from the
 * RecordRef belongs to parse and is released after the number is stored, so onDealloc has nothing
 * to free.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Integer from val; when val is missing, the value keeps its default of 0.
 */
class IntValueElementC
  extends ChartElement
{
  public int value = 0;
  
  public IntValueElementC(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    this.value = 0;
  }
  
  @Override
  public void onDealloc() {}
  
  public static IntValueElementC parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    IntValueElementC localIntValueElementC = new IntValueElementC(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("val", localRecordRef);
    Object localObject = (TextString)localRecordRef.takeRecord();
    // intValue is called only on text that is present.
    if (localObject != null)
      localIntValueElementC.value = ((TextString)localObject).intValue();
    // The same null test guards the release, so the text is released exactly when it was taken.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localTextString.release();
    }
    return localIntValueElementC;
  }
}

/*
 * Reads an integer from the val attribute into value. The attribute text is taken from a
 * RecordRef, converted with intValue and released before the element is returned. The element owns
 * nothing, so onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class IntValueElement
  extends ChartElement
{
  public int value = 0;
  
  public IntValueElement(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    this.value = 0;
  }
  
  @Override
  public void onDealloc() {}
  
  public static IntValueElement parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    IntValueElement localIntValueElement = new IntValueElement(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("val", localRecordRef);
    Object localObject = (TextString)localRecordRef.takeRecord();
    // When val is missing, the value keeps its default of 0.
    if (localObject != null)
      localIntValueElement.value = ((TextString)localObject).intValue();
    // This test repeats the one above, so the text is released exactly when it was taken and
    // converted.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localTextString.release();
    }
    return localIntValueElement;
  }
}

/*
 * Reads a boolean flag from the val attribute of an XML element. parse takes the attribute text
 * from a RecordRef, converts it with DrawingUtils.isTrueValue into value and then releases the
 * text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BoolFlagElement
  extends ChartElement
{
  public boolean value = false;
  
  public BoolFlagElement(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    this.value = false;
  }
  
  @Override
  public void onDealloc() {}
  
  public static BoolFlagElement parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    BoolFlagElement localBoolFlagElement = new BoolFlagElement(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("val", localRecordRef);
    Object localObject = (TextString)localRecordRef.takeRecord();
    // The text goes to isTrueValue even when val is missing and the reference is null, and value
    // takes the result in every case.
    localBoolFlagElement.value = DrawingUtils.isTrueValue((TextString)localObject);
    // The text is released only after the conversion, because nothing keeps it afterwards.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localTextString.release();
    }
    return localBoolFlagElement;
  }
}

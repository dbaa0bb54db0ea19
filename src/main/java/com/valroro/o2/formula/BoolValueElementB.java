/*
 * Parses an element whose val attribute becomes the boolean value. The attribute text is taken
 * from a RecordRef, passed to DrawingUtils.isTrueValue and then released, so the element owns
 * nothing and onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BoolValueElementB
  extends ChartElement
{
  public boolean value = false;
  
  public BoolValueElementB(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    this.value = false;
  }
  
  @Override
  public void onDealloc() {}
  
  public static BoolValueElementB parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    BoolValueElementB localBoolValueElementB = new BoolValueElementB(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("val", localRecordRef);
    Object localObject = (TextString)localRecordRef.takeRecord();
    // value is reassigned even if val is absent, because the null text is passed to isTrueValue
    // too.
    localBoolValueElementB.value = DrawingUtils.isTrueValue((TextString)localObject);
    // The text is released only after the conversion has finished with it.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localTextString.release();
    }
    return localBoolValueElementB;
  }
}

/*
 * Holds one boolean read from the val attribute. parse converts the attribute text with
 * DrawingUtils.isTrueValue, stores the result and releases the text, so onDealloc has nothing to
 * free.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

class BoolValueElement
  extends ChartElement
{
  public boolean value = false;
  
  public BoolValueElement(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    this.value = false;
  }
  
  @Override
  public void onDealloc() {}
  
  public static BoolValueElement parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    BoolValueElement localBoolValueElement = new BoolValueElement(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("val", localRecordRef);
    Object localObject = (TextString)localRecordRef.takeRecord();
    // A missing val still reaches isTrueValue as null, and value is overwritten with whatever it
    // returns.
    localBoolValueElement.value = DrawingUtils.isTrueValue((TextString)localObject);
    // The text is owned by this method after takeRecord, so it must be released here once it has
    // been read.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localTextString.release();
    }
    return localBoolValueElement;
  }
}

/*
 * Turns the val attribute of a radar style element into an integer code held in value. The
 * attribute text is compared against two names and then released, so onDealloc has nothing to
 * free.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class RadarStyle
  extends ChartElement
{
  public int value = 0;
  
  public RadarStyle(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    this.value = 0;
  }
  
  @Override
  public void onDealloc() {}
  
  public static RadarStyle parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    RadarStyle localRadarStyle = new RadarStyle(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("val", localRecordRef);
    Object localObject = (TextString)localRecordRef.takeRecord();
    // 1 = filled, 2 = marker, anything else stays 0
    if (BinaryIo.matchesText((TextString)localObject, "filled")) {
      localRadarStyle.value = 1;
    } else if (BinaryIo.matchesText((TextString)localObject, "marker")) {
      localRadarStyle.value = 2;
    }
    // The text is released after both comparisons, because neither branch keeps it.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localTextString.release();
    }
    return localRadarStyle;
  }
}

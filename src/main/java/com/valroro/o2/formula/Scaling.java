/*
 * Parses an axis scaling element into five optional single-valued members: extension list, log
 * base, maximum, minimum and orientation. parse visits each child once, stores it by qualified
 * name and hands all other children to the inherited addChild. onDealloc releases each member that
 * was set and nulls its field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Scaling
  extends ChartElement
{
  public ExtensionList3 extensionList = null;
  
  public PlainElementR logBase = null;
  
  public PlainElementZ max = null;
  
  public PlainElementA min = null;
  
  /**
   * The orientation child is parsed by MaxMinValue.
   */
  public MaxMinValue orientation = null;
  
  public Scaling(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
  }
  
  @Override
  public void onDealloc()
  {
    if (this.extensionList != null)
    {
      this.extensionList.release();
      this.extensionList = ((ExtensionList3)null);
    }
    if (this.logBase != null)
    {
      this.logBase.release();
      this.logBase = ((PlainElementR)null);
    }
    if (this.max != null)
    {
      this.max.release();
      this.max = ((PlainElementZ)null);
    }
    if (this.min != null)
    {
      this.min.release();
      this.min = ((PlainElementA)null);
    }
    if (this.orientation != null)
    {
      this.orientation.release();
      this.orientation = ((MaxMinValue)null);
    }
  }
  
  public static Scaling parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    Scaling localScaling = new Scaling(paramXmlElement);
    Object localObject = paramXmlElement.getChildren();
    int i = BinaryIo.countOf((ObjectVector)localObject);
    // Each child is matched once, in document order.
    for (int j = 0; j < i; j++)
    {
      XmlElement localXmlElement = (XmlElement)BinaryIo.itemAt2((ObjectVector)localObject, j);
      // If a name repeats, the later parse result replaces the earlier one in the field.
      if (((QualifiedName)localXmlElement).equalsName("c:extLst"))
      {
        localScaling.extensionList = ExtensionList3.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:logBase"))
      {
        localScaling.logBase = PlainElementR.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:max"))
      {
        localScaling.max = PlainElementZ.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:min"))
      {
        localScaling.min = PlainElementA.parse(localXmlElement, paramRefHolder);
      }
      else if (((QualifiedName)localXmlElement).equalsName("c:orientation"))
      {
        localScaling.orientation = MaxMinValue.parse(localXmlElement, paramRefHolder);
      }
      else
      {
        // Unrecognised children are passed to the base class rather than skipped.
        localScaling.addChild(localXmlElement, paramRefHolder);
      }
    }
    return localScaling;
  }
}

/*
 * Reference-counted record pairing a package part name with its content type, plus the XmlElement
 * that represents it in the content-types document. onDealloc releases the two strings and leaves
 * element as it is.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class ContentTypeEntry extends RefCounted
{
  public TextString partName = null;
  public TextString contentType = null;
  /**
   * Set by ContentTypesPart.addOverrideElement and used by removeEntry to take the element out of
   * the document.
   */
  public XmlElement element = null;


  public ContentTypeEntry()
  {
    partName = null;
    contentType = null;
    element = null;
  }


  @Override
  public void onDealloc()
  {
    if (partName != null)
    {
      partName.release();
      partName = null;
    }

    if (contentType != null)
    {
      contentType.release();
      contentType = null;
    }
  }
}

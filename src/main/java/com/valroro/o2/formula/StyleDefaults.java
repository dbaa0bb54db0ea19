/*
 * Holds the default paragraph and run properties of a styles element. load looks up pPrDefault/pPr
 * and rPrDefault/rPr under the element's own prefix and wraps each child it finds in a property
 * object. Each getter calls initialize(false) on that object on every call before returning it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class StyleDefaults extends RefCounted
{
  public RunProperties runProps = null;
  public ParagraphProperties2 paraProps = null;

  public StyleDefaults(XmlElement element)
  {
    runProps = null;
    paraProps = null;
    load(element);
  }

  public RunProperties getRunProps()
  {
    if (runProps != null)
    {
      runProps.initialize(false);
    }
    return runProps;
  }

  public void load(XmlElement element)
  {
    TextString namespace = element.getPrefix();
    // Either property object stays null when its wrapper element or inner child is missing, and
    // its getter then returns null.
    XmlElement pPrDefault = element.findChildNamespaced(namespace, "pPrDefault", 0);
    if (pPrDefault != null)
    {
      XmlElement pPr = pPrDefault.findChildNamespaced(namespace, "pPr", 0);
      if (pPr != null)
      {
        paraProps = new ParagraphProperties2(null);
        paraProps.parent = pPr;
      }
    }
    XmlElement rPrDefault = element.findChildNamespaced(namespace, "rPrDefault", 0);
    if (rPrDefault != null)
    {
      XmlElement rPr = rPrDefault.findChildNamespaced(namespace, "rPr", 0);
      if (rPr != null)
      {
        runProps = new RunProperties(null);
        runProps.parent = rPr;
      }
    }
    // The prefix returned by getPrefix is released once both lookups are done.
    if (namespace != null)
    {
      namespace.release();
    }
  }

  public ParagraphProperties2 getParaProps()
  {
    if (paraProps != null)
    {
      paraProps.initialize(false);
    }
    return paraProps;
  }
  
  @Override
  public void onDealloc()
  {
    if (runProps != null)
    {
      runProps.release();
      runProps = null;
    }
    if (paraProps != null)
    {
      paraProps.release();
      paraProps = null;
    }
  }
}

/*
 * Captures the h, prst and w attributes of an element as text and leaves any other attribute to
 * the base class. onDealloc releases whichever of the three were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class PresetGeometry extends EffectBase
{
  /**
   * Each stays null when its attribute is absent. A repeated attribute replaces the stored value.
   */
  public TextString height = null;
  public TextString preset = null;
  public TextString width = null;
  
  public PresetGeometry(XmlElement source)
  {
      super(source);
      this.height = null;
      this.preset = null;
      this.width = null;
  }
  
  @Override
  public boolean addAttribute(AttributeValue attribute, RefHolder resources)
  {
      // bln starts true and is also passed to getValue. It stays true for the three known names
      // and takes the base class result only otherwise.
      boolean bln = true;
      boolean equals = attribute.equalsName("h");
      if (equals)
      {
          this.height = attribute.getValue(bln);
      }
      else
      {
          equals = attribute.equalsName("prst");
          if (equals)
          {
              this.preset = attribute.getValue(bln);
          }
          else
          {
              equals = attribute.equalsName("w");
              if (equals)
              {
                  this.width = attribute.getValue(bln);
              }
              else
              {
                  bln = super.addAttribute(attribute, resources);
              }
          }
      }
      return bln;
  }
  
  @Override
  public void onDealloc()
  {
      if (this.height != null)
      {
          this.height.release();
          this.height = null;
      }
      if (this.preset != null)
      {
          this.preset.release();
          this.preset = null;
      }
      if (this.width != null)
      {
          this.width.release();
          this.width = null;
      }
  }
}

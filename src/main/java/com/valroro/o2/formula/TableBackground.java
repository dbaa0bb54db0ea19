/*
 * Reads up to two child elements, a:fillRef and a:effectRef, into their own fields through their
 * types' parse factories. All other children pass to the base class. onDealloc releases whichever
 * were set.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableBackground extends EffectBase
{
  public BlipReference fillRef = null;
  public TextBodyProperties effectRef = null;
  
  public TableBackground(XmlElement source)
  {
      super(source);
      this.fillRef = null;
      this.effectRef = null;
  }
  
  public static TableBackground parse(XmlElement source, RefHolder holder)
  {
      TableBackground element = new TableBackground(source);
      element.parse(holder);
      return element;
  }
  
  @Override
  public boolean addChild(XmlElement input, RefHolder holder)
  {
      // A repeated a:fillRef or a:effectRef child replaces the stored reference, so the last one
      // read is kept. Handled names return true.
      boolean equals = ((QualifiedName)input).equalsName("a:fillRef");
      boolean bln = true;
      if (equals)
      {
          this.fillRef = BlipReference.parse(input, holder);
      }
      else
      {
          equals = ((QualifiedName)input).equalsName("a:effectRef");
          if (equals)
          {
              this.effectRef = TextBodyProperties.parse(input, holder);
          }
          else
          {
              bln = super.addChild(input, holder);
          }
      }
      return bln;
  }
  
  @Override
  public void onDealloc()
  {
      // Fields are nulled after release so a second call skips them.
      if (this.fillRef != null)
      {
          this.fillRef.release();
          this.fillRef = null;
      }
      if (this.effectRef != null)
      {
          this.effectRef.release();
          this.effectRef = null;
      }
  }
}

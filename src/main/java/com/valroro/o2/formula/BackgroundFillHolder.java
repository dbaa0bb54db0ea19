/*
 * Collects the fill choices found among an element's children into one list, using each recognized
 * fill type's factory and appending the result. Any other child goes to the base class. The list
 * is created in the constructor and grows only through addChild. onDealloc empties and releases
 * it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class BackgroundFillHolder extends EffectBase 
{
  /**
   * Holds every recognized fill child in arrival order. More than one may be kept, because each
   * match appends rather than replaces.
   */
  public ObjectVector fill = null;
  
  public BackgroundFillHolder(XmlElement source)
  {
      super(source);
      this.fill = BinaryIo.createCleared();
  }
  
  @Override
  public boolean addChild(XmlElement child, RefHolder resources)
  {
      // The names are tested one after another and only the first match acts. A match returns
      // true; an unmatched name returns whatever the base class decides.
      boolean equals = ((QualifiedName)child).equalsName("a:blipFill");
      boolean bln = true;
      if (equals)
      {
          EffectBase element = BlipFillProperties.create(child, resources);
          BinaryIo.insertItem(this.fill, element, false);
      }
      else
      {
          equals = ((QualifiedName)child).equalsName("a:gradFill");
          if (equals)
          {
              EffectBase element = GradientFill3.parse(child, resources);
              BinaryIo.insertItem(this.fill, element, false);
          }
          else
          {
              equals = ((QualifiedName)child).equalsName("a:grpFill");
              if (equals)
              {
                  EffectBase element = NoOpEffectD.parse(child, resources);
                  BinaryIo.insertItem(this.fill, element, false);
              }
              else
              {
                  equals = ((QualifiedName)child).equalsName("a:noFill");
                  if (equals)
                  {
                      EffectBase element = NoOpEffectF.parse(child, resources);
                      BinaryIo.insertItem(this.fill, element, false);
                  }
                  else
                  {
                      equals = ((QualifiedName)child).equalsName("a:pattFill");
                      if (equals)
                      {
                          EffectBase element = PatternFill.parse(child, resources);
                          BinaryIo.insertItem(this.fill, element, false);
                      }
                      else
                      {
                          equals = ((QualifiedName)child).equalsName("a:solidFill");
                          if (equals)
                          {
                              EffectBase element = SolidFill.parse(child, resources);
                              BinaryIo.insertItem(this.fill, element, false);
                          }
                          else
                          {
                              bln = super.addChild(child, resources);
                          }
                      }
                  }
              }
          }
      }
      return bln;
  }
  
  @Override
  public void onDealloc()
  {
      // Clears the list's entries before the list itself is released, so the held fill objects go
      // first. The field is nulled afterwards so later code sees no list.
      BinaryIo.clearAll(this.fill);
      if (this.fill != null)
      {
          this.fill.release();
          this.fill = null;
      }
  }
}

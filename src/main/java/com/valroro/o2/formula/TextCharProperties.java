/*
 * Reads the b and i attributes as raw text, plus children for an extension list, a font, a font
 * reference and six kinds of colour. The colour children fill fields inherited from ColorChoice2.
 * The constructor resets those fields to null and onDealloc releases them, so this class sets and
 * frees them as well. Anything unrecognized goes to the base class. Several colour fields may be
 * set at once, since each colour name has its own field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TextCharProperties extends ColorChoice2
{
  /**
   * bold and italic hold the attribute text returned by getValue, not a parsed flag, and stay null
   * when the attribute is absent.
   */
  public TextString bold = null;
  public TextString italic = null;
  public ExtensionList extLst = null;
  public ThemeEffectStyle font = null;
  public RecordWrapper3 fontRef = null;
  
  public TextCharProperties(XmlElement source)
  {
      super(source);
      this.bold = null;
      this.italic = null;
      this.extLst = null;
      this.font = null;
      this.fontRef = null;
      // The six colour fields are declared in ColorChoice2. They are reset here so every instance
      // starts with none set.
      this.hslColor = null;
      this.presetColor = null;
      this.schemeColor = null;
      this.scrgbColor = null;
      this.srgbColor = null;
      this.sysColor = null;
  }
  
  public static TextCharProperties parse(XmlElement source, RefHolder holder)
  {
      TextCharProperties element = new TextCharProperties(source);
      element.parse(holder);
      return element;
  }
  
  @Override
  public boolean addAttribute(AttributeValue attribute, RefHolder resources)
  {
      // bln starts true and goes to getValue as its flag. It changes only when an unknown name
      // falls through to the base class.
      boolean bln = true;
      boolean equals = attribute.equalsName("b");
      if (equals)
      {
          this.bold = attribute.getValue(bln);
      }
      else
      {
          equals = attribute.equalsName("i");
          if (equals)
          {
              this.italic = attribute.getValue(bln);
          }
          else
          {
              bln = super.addAttribute(attribute, resources);
          }
      }
      return bln;
  }
  
  @Override
  public boolean addChild(XmlElement child, RefHolder resources)
  {
      // Nine names are checked in a fixed order and the first match wins: three non-colour
      // children, then a:hslClr, a:prstClr, a:schemeClr, a:scrgbClr, a:srgbClr and a:sysClr, each
      // into its own field. Because each colour has a separate field, an element with both
      // a:srgbClr and a:schemeClr children keeps both. A repeated name keeps only the last one.
      boolean equals = ((QualifiedName)child).equalsName("a:extLst");
      boolean bln = true;
      if (equals)
      {
          this.extLst = ExtensionList.parse(child, resources);
      }
      else
      {
          equals = ((QualifiedName)child).equalsName("a:font");
          if (equals)
          {
              this.font = ThemeEffectStyle.parse(child, resources);
          }
          else
          {
              equals = ((QualifiedName)child).equalsName("a:fontRef");
              if (equals)
              {
                  this.fontRef = ThemeColorChoice.parse(child, resources);
              }
              else
              {
                  equals = ((QualifiedName)child).equalsName("a:hslClr");
                  if (equals)
                  {
                      // The hsl and preset colours use create factories rather than parse, and the
                      // result is stored the same way.
                      this.hslColor = SysColor.create(child, resources);
                  }
                  else
                  {
                      equals = ((QualifiedName)child).equalsName("a:prstClr");
                      if (equals)
                      {
                          this.presetColor = ScRgbColorRef.create(child, resources);
                      }
                      else
                      {
                          equals = ((QualifiedName)child).equalsName("a:schemeClr");
                          if (equals)
                          {
                              this.schemeColor = SchemeColor2.parse(child, resources);
                          }
                          else
                          {
                              equals = ((QualifiedName)child).equalsName("a:scrgbClr");
                              if (equals)
                              {
                                  this.scrgbColor = ScrgbColorNode.parse(child, resources);
                              }
                              else
                              {
                                  equals = ((QualifiedName)child).equalsName("a:srgbClr");
                                  if (equals)
                                  {
                                      this.srgbColor = SrgbColor.parse(child, resources);
                                  }
                                  else
                                  {
                                      equals = ((QualifiedName)child).equalsName("a:sysClr");
                                      if (equals)
                                      {
                                          this.sysColor = SystemColor.parse(child, resources);
                                      }
                                      else
                                      {
                                          // Any other child name returns the base class result,
                                          // using the same holder.
                                          bln = super.addChild(child, resources);
                                      }
                                  }
                              }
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
      // Releases the two strings, then the three child objects, then the six inherited colour
      // fields. Each field is nulled after release, so a second call frees nothing twice.
      if (this.bold != null)
      {
          this.bold.release();
          this.bold = null;
      }
      if (this.italic != null)
      {
          this.italic.release();
          this.italic = null;
      }
      if (this.extLst != null)
      {
          this.extLst.release();
          this.extLst = null;
      }
      if (this.font != null)
      {
          this.font.release();
          this.font = null;
      }
      if (this.fontRef != null)
      {
          this.fontRef.release();
          this.fontRef = null;
      }
      if (this.hslColor != null)
      {
          this.hslColor.release();
          this.hslColor = null;
      }
      if (this.presetColor != null)
      {
          this.presetColor.release();
          this.presetColor = null;
      }
      if (this.schemeColor != null)
      {
          this.schemeColor.release();
          this.schemeColor = null;
      }
      if (this.scrgbColor != null)
      {
          this.scrgbColor.release();
          this.scrgbColor = null;
      }
      if (this.srgbColor != null)
      {
          this.srgbColor.release();
          this.srgbColor = null;
      }
      if (this.sysColor != null)
      {
          this.sysColor.release();
          this.sysColor = null;
      }
  }
}

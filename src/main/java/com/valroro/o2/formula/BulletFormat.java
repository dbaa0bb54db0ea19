/*
 * Holds the settings of a list bullet (type, bullet and number text, scale, a color value, two
 * cleared states) and turns them into character properties for the bullet run. Each setter records
 * what it set as a bit in the inherited flags word: 0x80 for bullet text or a cleared state, 0x100
 * for scale, 0x200 for number text and 0x400 for the color value. resolveFont reads those bits to
 * choose between this object's values and the reference font's. The two text fields are reference
 * counted: setters release the old value and retain the new one, and onDealloc releases whatever
 * is left.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

class BulletFormat extends TextStyleProperties
{
  /**
   * _plt_undefined means no type was set; resolveFont and getFontName return null both for it and
   * for _plt_none.
   */
  public TextBulletConstants.BulletType bulletType = TextBulletConstants.BulletType._plt_undefined;
  public TextString bulletText = null;
  /**
   * The setters keep bulletCleared and numberCleared mutually exclusive, and setBulletText resets
   * both to false.
   */
  public boolean bulletCleared = false;
  public boolean numberCleared = false;
  /**
   * Used as a plain size or as a factor on the reference font's width, depending on scaleRelative;
   * resolveFont reads it only while flag 0x100 is set.
   */
  public double bulletScale = 0.0D;
  public boolean scaleRelative = false;
  public TextString numberText = null;
  public int bulletFont = 0;
  
  public BulletFormat()
  {
    this.bulletType = TextBulletConstants.BulletType._plt_undefined;
    this.bulletText = null;
    this.bulletCleared = false;
    this.numberCleared = false;
    this.bulletScale = 0.0D;
    this.scaleRelative = false;
    this.numberText = null;
    // The constructor replaces the field's 0 initializer with -256; resolveFont ignores this value
    // until setBulletFont sets flag 0x400.
    this.bulletFont = -256;
  }
  
  public TextString getBulletText()
  {
    return this.bulletText;
  }
  
  public TextString getNumberText()
  {
    return this.numberText;
  }
  
  public int getBulletFont()
  {
    return this.bulletFont;
  }
  
  /**
   * The absolute or relative mode comes back through the optional holder, so callers that only
   * need the number may pass null.
   */
  public double getBulletScale(BooleanHolder dispRelative)
  {
    if (dispRelative != null) {
      dispRelative.setValue(this.scaleRelative);
    }
    return this.bulletScale;
  }
  
  @Override
  public TextStyleProperties newInstance()
  {
    return new BulletFormat();
  }
  
  @Override
  public CharacterProperties2 resolveFont(CharacterProperties2 refFont)
  {
    CharacterProperties2 result = null;
    // For undefined and none types there is no bullet font at all, and the caller gets null.
    if ((this.bulletType == TextBulletConstants.BulletType._plt_undefined) || (this.bulletType == TextBulletConstants.BulletType._plt_none)) {
      return result;
    }
    // These two circle-number types always get a result carrying a fixed font name, even when no
    // flag bit is set.
    boolean overrideFont = (this.bulletType == TextBulletConstants.BulletType._plt_circleNumWdBlackPlain) || (this.bulletType == TextBulletConstants.BulletType._plt_circleNumWdWhitePlain);
    // 0x80: bullet text, 0x100: scale, 0x400: bullet font set
    if ((overrideFont) || ((this.flags & 0x580) != 0))
    {
      // A result is built when the type overrides the font or any of bits 0x80, 0x100 or 0x400 is
      // set. For example, flags holding only 0x200 give 0x200 & 0x580 = 0, so a non-override type
      // returns null.
      result = new CharacterProperties2();
      if (!overrideFont)
      {
        // Explicit text applies only to the plain bullet type with 0x80 set. A cleared bullet maps
        // to vanish and a cleared number maps to hidden. Otherwise the stored text becomes the
        // highlight, and with no text the highlight stays unset.
        if ((this.bulletType == TextBulletConstants.BulletType._plt_bullet) && ((this.flags & 0x80) != 0))
        {
          if (this.bulletCleared) {
            result.setVanish(true);
          } else if (this.numberCleared) {
            result.setHidden(true);
          } else if (this.bulletText != null) {
            if (this.bulletCleared) {
              result.setVanish(true);
            } else if (this.numberCleared) {
              result.setHidden(true);
            } else {
              result.replaceHighlight(this.bulletText);
            }
          }
        }
        else if (refFont.isVanish()) {
          result.setVanish(true);
        } else if (refFont.isFillSet()) {
          result.setHidden(true);
        } else {
          result.replaceHighlight(refFont.getEffectiveHighlight());
        }
      }
      else
      {
        TextString tmpFontName = new TextString("Wingdings");
        result.replaceHighlight(tmpFontName);
      }
      // Example: with 0x100 set, scaleRelative true, a reference width of 20 and a scale of 0.5,
      // actScale is 10. With scaleRelative false it is 0.5. Without 0x100 it is the reference
      // width of 20.
      double actScale = (this.flags & 0x100) != 0 ? this.scaleRelative ? refFont.getCharWidth() * this.bulletScale : this.bulletScale : refFont.getCharWidth();
      
      result.setCharSpacing(actScale);
      // The value from setBulletFont wins only when 0x400 marks it as set; otherwise the reference
      // font's color is used.
      if ((this.flags & 0x400) != 0) {
        result.setSolidFill(this.bulletFont);
      } else {
        result.setSolidFill(refFont.getColor());
      }
    }
    return result;
  }
  
  /**
   * Setting 0x100 makes resolveFont use this scale instead of the reference width.
   */
  public void setBulletScale(double scale, boolean isRelative)
  {
    this.flags |= 0x100;
    this.bulletScale = scale;
    this.scaleRelative = isRelative;
  }
  
  public void setBulletFont(int colorref)
  {
    this.flags |= 0x400;
    this.bulletFont = colorref;
  }
  
  /**
   * Marks 0x80 and clears both cleared states, so resolveFont uses this text for the plain bullet
   * type.
   */
  public void setBulletText(TextString lstrBullet)
  {
    this.flags |= 0x80;
    this.bulletCleared = false;
    this.numberCleared = false;
    // Skipping the swap when the same object is passed keeps it from being released before it is
    // retained again.
    if (lstrBullet != this.bulletText)
    {
      if (this.bulletText != null)
      {
        this.bulletText.release();
        this.bulletText = null;
      }
      this.bulletText = ((TextString)(lstrBullet != null ? lstrBullet.retain() : null));
    }
  }
  
  /**
   * Only the three list kinds change the type, and any other value leaves bulletType as it was.
   * The bulleted case returns early after storing its default texts, which also sets flags 0x200
   * and 0x80.
   */
  public void setListType(FormatEnums.ParagraphListType blt)
  {
    TextBulletConstants.BulletType newBType = TextBulletConstants.BulletType._plt_undefined;
    switch (blt)
    {
    case _pls_none: 
      newBType = TextBulletConstants.BulletType._plt_none;
      break;
    case _pls_bulleted: 
      setBulletType(TextBulletConstants.BulletType._plt_bullet);
      setNumberText(new TextString("•"));
      setBulletText(new TextString("Arial"));
      return;
    case _pls_numbered: 
      newBType = TextBulletConstants.BulletType._plt_arabicPeriod;
      break;
    }
    if (newBType != TextBulletConstants.BulletType._plt_undefined) {
      setBulletType(newBType);
    }
  }
  
  @Override
  public void copyTo(TextStyleProperties psDest)
  {
    // The destination must be a BulletFormat, or the cast throws. The two text fields go through
    // BinaryIo.toOperand, while the other fields are assigned directly.
    super.copyTo(psDest);
    BulletFormat newBFormat = (BulletFormat)psDest;
    newBFormat.bulletType = this.bulletType;
    newBFormat.bulletText = BinaryIo.toOperand(this.bulletText, false, FormatConstants.TriState._invalid_bool);
    newBFormat.bulletCleared = this.bulletCleared;
    newBFormat.numberCleared = this.numberCleared;
    newBFormat.bulletScale = this.bulletScale;
    newBFormat.scaleRelative = this.scaleRelative;
    newBFormat.numberText = BinaryIo.toOperand(this.numberText, false, FormatConstants.TriState._invalid_bool);
    newBFormat.bulletFont = this.bulletFont;
  }
  
  public void setBulletType(TextBulletConstants.BulletType type)
  {
    this.bulletType = type;
  }
  
  /**
   * Passing true marks 0x80, clears numberCleared and drops the bullet text. Passing false only
   * stores false and leaves the flags and the text alone.
   */
  public void setBulletCleared(boolean value)
  {
    this.bulletCleared = value;
    if (value)
    {
      this.flags |= 0x80;
      this.numberCleared = false;
      if (this.bulletText != null)
      {
        this.bulletText.release();
        this.bulletText = null;
      }
    }
  }
  
  @Override
  public FormatEnums.ParagraphListType getBulletType()
  {
    // Undefined and none map to _pls_none and the plain bullet maps to _pls_bulleted. Every other
    // type maps to _pls_numbered, including the _plt_arabicPeriod that setListType uses for
    // numbered lists.
    FormatEnums.ParagraphListType r = FormatEnums.ParagraphListType._pls_none;
    
    TextBulletConstants.BulletType bulletType = getBulletType2();
    if ((bulletType == TextBulletConstants.BulletType._plt_none) || (bulletType == TextBulletConstants.BulletType._plt_undefined)) {
      r = FormatEnums.ParagraphListType._pls_none;
    } else if (bulletType == TextBulletConstants.BulletType._plt_bullet) {
      r = FormatEnums.ParagraphListType._pls_bulleted;
    } else {
      r = FormatEnums.ParagraphListType._pls_numbered;
    }
    return r;
  }
  
  /**
   * Always marks 0x200, even for null. Text with at most one unit is kept as given, with a retain.
   */
  public void setNumberText(TextString lstrNumber)
  {
    this.flags |= 0x200;
    int txtLength = 0;
    if (lstrNumber != null) {
      txtLength = BinaryIo.lengthOf2(lstrNumber);
    }
    if (txtLength <= 1)
    {
      if (lstrNumber != this.numberText)
      {
        if (this.numberText != null)
        {
          this.numberText.release();
          this.numberText = null;
        }
        this.numberText = ((TextString)(lstrNumber != null ? lstrNumber.retain() : null));
      }
    }
    else
    {
      // Longer text is wrapped in an editable string and passed to BinaryIo.appendSpan with start
      // 1 and count length - 1, so a 3-unit text gives (1, 2). The wrapper itself is stored, with
      // no retain call in this branch.
      EditableString taccessPoint = BinaryIo.wrapObjectOrNull(lstrNumber, false);
      BinaryIo.appendSpan(taccessPoint, 1, txtLength - 1);
      if (this.numberText != null)
      {
        this.numberText.release();
        this.numberText = null;
      }
      this.numberText = taccessPoint;
    }
  }
  
  /**
   * Mirrors setBulletCleared: passing true marks 0x80, clears bulletCleared and drops the bullet
   * text, while passing false only stores the value.
   */
  public void setNumberCleared(boolean value)
  {
    this.numberCleared = value;
    if (value)
    {
      this.flags |= 0x80;
      this.bulletCleared = false;
      if (this.bulletText != null)
      {
        this.bulletText.release();
        this.bulletText = null;
      }
    }
  }
  
  @Override
  public boolean isEqualTo(TextStyleProperties other)
  {
    // other must be a BulletFormat, or the cast throws. Each later check runs only while every
    // earlier one has matched.
    boolean r = super.isEqualTo(other);
    BulletFormat bOther = (BulletFormat)other;
    
    r = (r) && (this.bulletType == bOther.bulletType);
    // This object's own state picks the comparison. If it is bullet-cleared, only other's
    // bulletCleared is compared; if it is number-cleared, only other's numberCleared; otherwise
    // the bullet texts are compared.
    if (r) {
      if (this.bulletCleared)
        r = bOther.bulletCleared;
      else if (this.numberCleared) {
        r = bOther.numberCleared;
      } else if (!BinaryIo.isEqual(this.bulletText, bOther.bulletText))
        r = false;
    }
    r = (r) && (this.bulletScale == bOther.bulletScale);
    r = (r) && (this.scaleRelative == bOther.scaleRelative);
    r = (r) && (BinaryIo.isEqual(this.numberText, bOther.numberText));
    r = (r) && (this.bulletFont == bOther.bulletFont);
    
    return r;
  }
  
  @Override
  public boolean isCompatibleWith(TextStyleProperties other)
  {
    // Compatibility looks only at the bullet type; text, scale and color may differ.
    BulletFormat bOther = (BulletFormat)other;
    boolean r = this.bulletType == bOther.bulletType;
    return r;
  }
  
  public TextBulletConstants.BulletType getBulletType2()
  {
    return this.bulletType;
  }
  
  @Override
  public void onDealloc()
  {
    if (this.bulletText != null)
    {
      this.bulletText.release();
      this.bulletText = null;
    }
    if (this.numberText != null)
    {
      this.numberText.release();
      this.numberText = null;
    }
  }
  
  public boolean isBulletCleared()
  {
    return this.bulletCleared;
  }
  
  public boolean isNumberCleared()
  {
    return this.numberCleared;
  }
  
  @Override
  public TextString getFontName()
  {
    TextString fontName = null;
    // The plain bullet type reports the stored number text as its font name, and every other real
    // type gets a fixed "%%" text.
    if ((this.bulletType == TextBulletConstants.BulletType._plt_undefined) || (this.bulletType == TextBulletConstants.BulletType._plt_none)) {
      return fontName;
    }
    if (this.bulletType == TextBulletConstants.BulletType._plt_bullet) {
      fontName = this.numberText;
    } else {
      fontName = new TextString("%%");
    }
    return fontName;
  }

  /**
   * The bullet font is the theme's major font (+mj-lt): the number-cleared state, which resolveFont
   * turns into the hidden flag that marks a major-font run.
   */
  public boolean usesMajorFont()
  {
    return this.numberCleared;
  }

  /**
   * The bullet font is the theme's minor font (+mn-lt): the bullet-cleared state, which resolveFont
   * turns into the vanish flag that marks a minor-font run.
   */
  public boolean usesMinorFont()
  {
    return this.bulletCleared;
  }
}

/*
 * A paragraph style for lists whose serialized form puts one leading byte before the inherited
 * paragraph-style data. Its bullet type is looked up first in its own bullet properties and then
 * up the parent chain. resolveFont completes the inherited bullet font from the run's font, copies
 * italic and bold from it and clears underline.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;

public class ListStyleSheet extends ParagraphStyle
{
  public ListStyleSheet(NumericRecord owner)
  {
    super(owner);
  }
  
  public static void skip(byte[] buffer, IntHolder ofs, DocumentState docState) {}
  
  @Override
  public int getSize(DocumentState docState)
  {
    // The extra byte is the leading marker that writeTo writes and readFrom reads.
    return super.getSize(docState) + 1;
  }
  
  @Override
  public ParagraphStyle resolveStyle(Paragraph2 paragraph)
  {
    return new ListStyleSheet((NumericRecord)paragraph);
  }
  
  @Override
  public CharacterProperties2 resolveFont(int ofs, CharacterProperties2 fstyle)
  {
    // When the parent class resolves nothing, the font is built from fstyle with the same vanish,
    // hidden or highlight choice that BulletFormat uses, plus fstyle's width and color. Italic,
    // bold and no-underline are then applied to either result.
    CharacterProperties2 r = super.resolveFont(ofs, fstyle);
    if (r == null)
    {
      r = new CharacterProperties2();
      if (fstyle.isVanish()) {
        r.setVanish(true);
      } else if (fstyle.isFillSet()) {
        r.setHidden(true);
      } else {
        r.replaceHighlight(fstyle.getEffectiveHighlight());
      }
      r.setCharScale(fstyle.getCharWidth(), 1.0);
      r.setSolidFill(fstyle.getColor());
    }
    r.setItalic(fstyle.isItalic());
    r.setBold(fstyle.isBoldFlagSet());
    r.applyUnderlineType(FormatEnums.UnderlineType._dus_none);
    return r;
  }
  
  @Override
  public void readFrom(byte[] buffer, IntHolder ofs, DocumentState docState)
  {
    // A nonzero leading byte means a numbering block follows the inherited data, and skipNumbering
    // steps over it after super.readFrom.
    boolean flagSet = buffer[ofs.getValue()] != 0;
    if (ofs != null)
      ofs.setValue(ofs.getValue() + 1);
    super.readFrom(buffer, ofs, docState);
    if (!flagSet)
    {
      int lw = ofs.getValue();
      if (ofs != null)
        ofs.setValue(lw);
    }
    else
    {
      ParagraphFormat.skipNumbering(buffer, ofs, docState);
    }
  }
  
  @Override
  public FormatEnums.ParagraphListType getDefaultBulletType(int tblSizeIndex)
  {
    FormatEnums.ParagraphListType bytetype = FormatEnums.ParagraphListType._pls_none;
    
    TextBulletConstants.BulletType blType = getBulletType(tblSizeIndex);
    if ((blType == TextBulletConstants.BulletType._plt_none) || (blType == TextBulletConstants.BulletType._plt_undefined)) {
      bytetype = FormatEnums.ParagraphListType._pls_none;
    } else if (blType == TextBulletConstants.BulletType._plt_bullet) {
      bytetype = FormatEnums.ParagraphListType._pls_bulleted;
    } else {
      bytetype = FormatEnums.ParagraphListType._pls_numbered;
    }
    return bytetype;
  }
  
  @Override
  public void writeTo(byte[] buffer, IntHolder ofs, DocumentState docState)
  {
    // The marker is always written as 0, so data written here never carries a numbering block for
    // readFrom to skip.
    buffer[ofs.getValue()] = 0;
    if (ofs != null)
      ofs.setValue(ofs.getValue() + 1);
    super.writeTo(buffer, ofs, docState);
  }
  
  public TextBulletConstants.BulletType getBulletType(int tblSizeIndex) {
    TextBulletConstants.BulletType blType = TextBulletConstants.BulletType._plt_undefined;
    // Bit 0x4 marks that this style has its own bullet properties; without it, the lookup goes
    // straight to the parent.
    if ((this.flags & 0x4) != 0)
    {
      BulletFormat bulletFormat = (BulletFormat)getBulletPropertiesAt(tblSizeIndex);
      blType = bulletFormat.getBulletType2();
    }
    // fall back to the parent style when no bullet type is set here
    if (blType == TextBulletConstants.BulletType._plt_undefined)
    {
      // The parent must also be a ListStyleSheet. The recursion ends at a style with no parent,
      // and the result stays undefined if no style in the chain sets a type.
      ParagraphStyle pparagraphstyle = getParentStyle();
      if (pparagraphstyle != null)
      {
        ListStyleSheet pListStyleSheet = (ListStyleSheet)pparagraphstyle;
        blType = pListStyleSheet.getBulletType(tblSizeIndex);
      }
    }
    return blType;
  }
  
  @Override
  public TextStyleProperties getBulletPropertiesAt(int tblSizeIndex)
  {
    // A style that is not bulleted has no bullet properties at any index, so this returns null.
    return this.bulleted ? ensureBulletProperties(tblSizeIndex) : null;
  }
  
  @Override
  public TextStyleProperties createBulletProperties()
  {
    return new BulletFormat();
  }
  
  @Override
  public void onDealloc() {}
}

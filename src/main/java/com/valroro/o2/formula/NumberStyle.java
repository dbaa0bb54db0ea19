/*
 * Font description for a cell style: name, size, family, charset, emphasis flags, underline,
 * vertical alignment and colour, plus two flags that let the name come from the owning TableModel.
 * The font name is a TextString that this object releases in onDealloc and setFontName, so every
 * path that stores a name makes its own copy through BinaryIo.toOperand. StyleView reads these
 * values through getFont. isSameAs compares them against another font, and isCustomized compares
 * them against the no-argument defaults.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.FormatConstants;

public class NumberStyle extends IndexedStyle
{
	/**
	 * Read only by resolveFontName when one of the font-source flags is set. The no-argument
	 * constructor leaves it null, so those flags need an owner first.
	 */
	protected TableModel owner = null;
	protected TextString fontName = null; 
	protected double fontSize = 0.0; 
	protected int fontFamily = 0;
    protected int charset = 0; 
    protected boolean bold = false; 
    protected boolean italic = false;
    protected boolean strikethrough = false; 
    protected boolean outline = false;
    protected boolean shadow = false; 
    protected SpreadsheetStyles.UnderlineStyle underlineStyle = SpreadsheetStyles.UnderlineStyle._ut_none; 
    protected SpreadsheetStyles.FontVerticalAlignment verticalAlign = SpreadsheetStyles.FontVerticalAlignment._fvt_baseline;
    protected int color = 0; 
    /**
     * The two flags pick where resolveFontName takes the name from; usesThemeFont wins when both
     * are set.
     */
    protected boolean usesThemeFont = false; 
    protected boolean usesDefaultFont = false;
    
    public NumberStyle()
    {
       super();
       owner = null; 
       fontName = null;
       fontSize = 11.0; 
       fontFamily = 0;
       charset = 0;
       bold = false; 
       italic = false; 
       strikethrough = false; 
       outline = false; 
       shadow = false;
       underlineStyle = SpreadsheetStyles.UnderlineStyle._ut_none; 
       verticalAlign = SpreadsheetStyles.FontVerticalAlignment._fvt_baseline; 
       color = 0xFF; 
       usesThemeFont = false; 
       usesDefaultFont = false;
    }

    /**
     * The font name goes through BinaryIo.toOperand instead of being shared by reference, because
     * onDealloc() releases it.
     */
    public NumberStyle(NumberStyle other)
    {
       super(other);
       owner = other.owner; 
       fontName = BinaryIo.toOperand(other.getFontName(), false, FormatConstants.TriState._invalid_bool); 
       usesThemeFont = other.usesThemeFontFlag(); 
       usesDefaultFont = other.usesDefaultFontFlag(); 
       fontSize = other.getFontSize(); 
       fontFamily = other.getFontFamily(); 
       charset = other.getCharset(); 
       bold = other.isBold(); 
       italic = other.isItalic(); 
       strikethrough = other.isStrikethrough(); 
       outline = other.isOutline(); 
       shadow = other.isShadow();
       underlineStyle = other.getUnderlineStyle(); 
       verticalAlign = other.getVerticalAlign(); 
       color = other.getColor();
    }

    /**
     * The index keeps the default from the base constructor. The font name goes through toOperand
     * as in the copy constructor, since this style releases it in onDealloc().
     */
    public NumberStyle(TableModel context, TextString name, boolean themeFont, boolean defaultFont, double size, int familyFlag, int charsetId, boolean isBold, boolean isItalic, boolean isStrike, boolean isOutline, boolean isShadow, SpreadsheetStyles.UnderlineStyle underline, SpreadsheetStyles.FontVerticalAlignment vert, int colorValue)
    {
       owner = context; 
       fontName = BinaryIo.toOperand(name, false, FormatConstants.TriState._invalid_bool); 
       usesThemeFont = themeFont; 
       usesDefaultFont = defaultFont; 
       fontSize = size; 
       fontFamily = familyFlag; 
       charset = charsetId; 
       bold = isBold; 
       italic = isItalic; 
       strikethrough = isStrike; 
       outline = isOutline; 
       shadow = isShadow; 
       underlineStyle = underline; 
       verticalAlign = vert; 
       color = colorValue;
    }
    
    /**
     * Gives the same values as the no-argument constructor apart from the owner and a Calibri font
     * name.
     */
    public static NumberStyle createDefault(TableModel owner)
    {
       NumberStyle instance = new NumberStyle(owner, new TextString("Calibri"), false, false, 11.0, 0, 0, false, false, false, false, false, SpreadsheetStyles.UnderlineStyle._ut_none, SpreadsheetStyles.FontVerticalAlignment._fvt_baseline, 0xFF);
       return instance;
    }

    public TextString getFontName() { return fontName; }

    /**
     * The font source is checked first. A theme-font style only matches one that also uses the
     * theme font, and a default-font style only matches one using the default font; when this
     * style uses neither, the other's flags are not checked. The stored names must then be equal
     * by BinaryIo.isEqual, and size, emphasis flags, underline, vertical alignment and colour must
     * all be equal. fontFamily and charset are not compared, so two 11.0-point Calibri fonts
     * differing only in charset match.
     */
    public boolean isSameAs(NumberStyle other)
    {
        boolean match = true;
        if (usesThemeFont)
        {
           match = other.usesThemeFontFlag();
        }
        else if (usesDefaultFont)
        {
           match = other.usesDefaultFontFlag();
        }
        if (!BinaryIo.isEqual(fontName, other.getFontName()))
        {
           match = false;
        }
        if (match)
        {
            match = (fontSize == other.getFontSize() &&
                bold == other.isBold() &&
                italic == other.isItalic() &&
                strikethrough == other.isStrikethrough() &&
                outline == other.isOutline() &&
                shadow == other.isShadow() &&
                underlineStyle == other.getUnderlineStyle() &&
                verticalAlign == other.getVerticalAlign() &&
                color == other.getColor());
        }
        return match;
    }

    /**
     * The theme flag takes priority over the default flag, and either one reads from owner, so
     * owner must be set. The stored fontName is returned only when both flags are false.
     */
    public TextString resolveFontName() { return (usesThemeFont ? owner.getFont() : (usesDefaultFont ? owner.resolveSecondaryFont() : fontName)); }

    public double getFontSize() { return fontSize; }

    public int getFontFamily() { return fontFamily; }

    public int getCharset() { return charset; }

    public boolean isBold() { return bold; }

    public boolean isItalic() { return italic; }

    public SpreadsheetStyles.UnderlineStyle getUnderlineStyle() { return underlineStyle; }

    public boolean isStrikethrough() { return strikethrough; }

    public boolean isOutline() { return outline; }

    public boolean isShadow() { return shadow; }

    public boolean usesThemeFontFlag() { return usesThemeFont; }

    public boolean usesDefaultFontFlag() { return usesDefaultFont; }

    public SpreadsheetStyles.FontVerticalAlignment getVerticalAlign() { return verticalAlign; }

    public int getColor() { return color; }

    public int getColorRgb() { return ColorUtils.ifRenderArgb(color); }

    /**
     * True when any field differs from the no-argument constructor's value: a non-blank name, a
     * size other than 11.0, a colour other than 0xFF, a nonzero family or charset, any emphasis
     * flag, or an underline. Vertical alignment and the font-source flags are not considered.
     */
    public boolean isCustomized()
    {
        return (bold ||
            italic ||
            strikethrough ||
            outline ||
            shadow ||
            underlineStyle != SpreadsheetStyles.UnderlineStyle._ut_none ||
            color != 0xFF ||
            !BinaryIo.isBlank(fontName) ||
            fontSize != 11.0 ||
            fontFamily != 0 ||
            charset != 0);
    }
    
    @Override
    public void onDealloc()
    {
    	// Nulling the name after release makes a second onDealloc call do nothing.
    	if(fontName != null)
		{
			fontName.release();
			fontName = null;
		}
    }

    /**
     * The current name is released before a toOperand copy of the new one replaces it; a null
     * current name skips the release.
     */
    public void setFontName(TextString name)
    {
        if (fontName != null)
        {
            fontName.release();
        }
        fontName = BinaryIo.toOperand(name, false, FormatConstants.TriState._invalid_bool);
    }

    public void setBold(boolean value) { bold = value; }

    public void setItalic(boolean value) { italic = value; }

    public void setFontSize(double size) { fontSize = size; }
}

/*
 * Read-only view of a cell style's properties. The six part getters return null here and are
 * overridden by Style. Every property accessor fetches one part, reads a single value from it, and
 * falls back to a fixed default when the part is null, so a view without a part reports the same
 * values as one whose part holds those defaults. matchesProperty compares one named property
 * between two views through these accessors. getFormatId and getFractionType follow the same
 * fetch-or-default pattern.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class StyleView extends RefCounted 
{
	/**
	 * With these null getters a bare StyleView reports only defaults, for example 11.0 for font
	 * size and true for isLocked.
	 */
	public QuadStyle getBorder() { return null; }

    public NumberStyle getFont() { return null; }

    public DateFormat2 getNumberFormat() { return null; }

    public ParagraphFormat3 getAlignment() { return null; }

    public ToggleProps getProtection() { return null; }

    public PatternStyle getFill() { return null; }

    /**
     * isApplicable, isDerived and isCustom are all true here; Style returns false for the last
     * two.
     */
    public boolean isApplicable() { return true; }

    public boolean isDerived() { return true; }

    public boolean isCustom() { return true; }

    /**
     * Defaults to general; otherwise returns the number format part's own category.
     */
    public SpreadsheetStyles.NumberFormatCategory getDisplayType() 
    {
    	SpreadsheetStyles.NumberFormatCategory result = SpreadsheetStyles.NumberFormatCategory._dt_general;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.getType();
        }
        return result;
    }

    /**
     * Returns the part's getFormatObject pattern, or null without a number format part.
     */
    public TextString getDateTimeFormat() 
    {
    	TextString result = null;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.getFormatObject();
        }
        return result;
    }

    /**
     * Without a number format part, two decimal places are assumed.
     */
    public int getDecimalPlaces() 
    {
    	int result = 2;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.getDecimals();
        }
        return result;
    }

    /**
     * Reports no thousands separator without a number format part.
     */
    public boolean getThousandSeparator() 
    {
    	boolean result = false;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.isGrouping();
        }
        return result;
    }

    /**
     * Falls back to the minus style when no number format part exists.
     */
    public SpreadsheetStyles.NegativeStyle getNegativeStyle() 
    { 
    	SpreadsheetStyles.NegativeStyle result = SpreadsheetStyles.NegativeStyle._nfns_minus;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.getNegativeStyle();
        }
        return result;
    }

    /**
     * The locale-specific default matches what Style.formatValue passes when it builds a format
     * without a part.
     */
    public FormatConstants.LocaleId getCurrencyCode() 
    {
    	FormatConstants.LocaleId result = FormatConstants.LocaleId.currency_locale_specific;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.getCurrencyLocale();
        }
        return result;
    }

    /**
     * Reads getDefaultFormat from the part, whereas getDateTimeFormat reads getFormatObject; both
     * give null without a part.
     */
    public TextString getCustomFormat() 
    {
    	TextString result = null;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.getDefaultFormat();
        }
        return result;
    }

    /**
     * The alignment accessors default to general horizontal, bottom vertical, context-dependent
     * reading order, zero indent, no wrap and zero rotation.
     */
    public FormulaConstants.HorizontalAlignment getHorizontalAlign() 
    {
    	FormulaConstants.HorizontalAlignment result = FormulaConstants.HorizontalAlignment._cf_ha_general;
        ParagraphFormat3 format = getAlignment();
        if (format != null)
        {
           result = format.getAlignment();
        }
        return result;
    }

    public FormulaConstants.VerticalAlignment getVerticalAlignment() 
    {
    	FormulaConstants.VerticalAlignment result = FormulaConstants.VerticalAlignment._cf_va_bottom;
        ParagraphFormat3 format = getAlignment();
        if (format != null)
        {
           result = format.getVerticalAlignment();
        }
        return result;
    }

    /**
     * Reading order comes from the part's getRule.
     */
    public FormulaConstants.ReadingOrder getReadingOrder() 
    {
    	FormulaConstants.ReadingOrder result = FormulaConstants.ReadingOrder._cf_ro_context_dependent;
        ParagraphFormat3 format = getAlignment();
        if (format != null)
        {
           result = format.getRule();
        }
        return result;
    }

    public int getIndent() 
    {
    	int result = 0;
        ParagraphFormat3 format = getAlignment();
        if (format != null)
        {
           result = format.getIndent();
        }
        return result;
    }

    /**
     * Wrap is read from the part's isKeepNext value.
     */
    public boolean isWrap() 
    {
    	boolean result = false;
        ParagraphFormat3 format = getAlignment();
        if (format != null)
        {
           result = format.isKeepNext();
        }
        return result;
    }

    /**
     * Rotation is read from the part's getSpacing value.
     */
    public int getRotation() 
    {
    	int result = 0;
        ParagraphFormat3 format = getAlignment();
        if (format != null)
        {
           result = format.getSpacing();
        }
        return result;
    }

    /**
     * Returns the fill's getForegroundColor, not its background, and 0xFF without a fill; a fill
     * with a gradient gives -256.
     */
    public int getBackgroundColorValue() 
    {
    	int result = 0xFF;
        PatternStyle format = getFill();
        if (format != null)
        {
           result = format.getForegroundColor();
        }
        return result;
    }

    /**
     * Returns the fill's getBackgroundColor, and -256 without a fill, the same value a gradient
     * fill reports.
     */
    public int getFillForegroundColor() 
    {
    	int result = -256;
        PatternStyle format = getFill();
        if (format != null)
        {
           result = format.getBackgroundColor();
        }
        return result;
    }

    /**
     * Reports solid when there is no fill, and also for any fill with a gradient, since
     * PatternStyle substitutes solid then.
     */
    public SpreadsheetStyles.PatternType getFillPatternType() 
    {
    	SpreadsheetStyles.PatternType result = SpreadsheetStyles.PatternType._spt_solid;
        PatternStyle format = getFill();
        if (format != null)
        {
           result = format.getPatternType();
        }
        return result;
    }

    /**
     * Returns the fill's gradient without calling retain on it, or null without a fill.
     */
    public GradientFill getGradientFill() 
    {
    	GradientFill result = null;
        PatternStyle format = getFill();
        if (format != null)
        {
           result = format.getGradient();
        }
        return result;
    }

    /**
     * Resolves the name through NumberStyle.resolveFontName, so the theme and default flags pull
     * it from the owning TableModel. When there is no font part or the result is blank, a new
     * Helvetica TextString is returned. Example: a font part using the theme font whose owner
     * gives a blank name yields Helvetica.
     */
    public TextString getFontNameValue() 
    {
    	TextString result = null;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.resolveFontName();
        }
        if (BinaryIo.isBlank(result))
        {
           result = new TextString("Helvetica");
        }
        return result;
    }

    /**
     * The font accessors default to 11.0 points, family and charset 0, no emphasis, no underline,
     * baseline alignment and text colour 0xFF.
     */
    public double getFontSizeValue() 
    {
    	double result = 11.0;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.getFontSize();
        }
        return result;
    }

    public int getFontFamilyValue() 
    {
    	int result = 0;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.getFontFamily();
        }
        return result;
    }

    public int getCharsetValue() 
    {
    	int result = 0;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.getCharset();
        }
        return result;
    }

    public boolean isBoldValue() 
    {
    	boolean result = false;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.isBold();
        }
        return result;
    }

    public boolean isItalicValue() 
    {
    	boolean result = false;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.isItalic();
        }
        return result;
    }

    public SpreadsheetStyles.UnderlineStyle getUnderlineValue() 
    {
    	SpreadsheetStyles.UnderlineStyle result = SpreadsheetStyles.UnderlineStyle._ut_none;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.getUnderlineStyle();
        }
        return result;
    }

    public boolean isStrikethroughValue() 
    {
    	boolean result = false;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.isStrikethrough();
        }
        return result;
    }

    public boolean isOutlineValue() 
    {
    	boolean result = false;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.isOutline();
        }
        return result;
    }

    public boolean isShadowValue() 
    {
    	boolean result = false;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.isShadow();
        }
        return result;
    }

    public SpreadsheetStyles.FontVerticalAlignment getVerticalAlignValue() 
    {
    	SpreadsheetStyles.FontVerticalAlignment result = SpreadsheetStyles.FontVerticalAlignment._fvt_baseline;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.getVerticalAlign();
        }
        return result;
    }

    /**
     * Uses the raw stored colour, not getColorRgb.
     */
    public int getTextColor() 
    {
    	int result = 0xFF;
        NumberStyle format = getFont();
        if (format != null)
        {
           result = format.getColor();
        }
        return result;
    }

    /**
     * A style without a protection part counts as locked.
     */
    public boolean isLocked() 
    {
    	boolean result = true;
        ToggleProps format = getProtection();
        if (format != null)
        {
           result = format.getEnabled();
        }
        return result;
    }

    /**
     * Border sides map to the part's slots as left to second, right to first, top to fourth and
     * bottom to third. Each side returns null when there is no border part.
     */
    public Border getLeftBorder() 
    {
    	Border result = null;
        QuadStyle format = getBorder();
        if (format != null)
        {
           result = format.getSecond();
        }
        return result;
    }

    public Border getRightBorder() 
    {
    	Border result = null;
        QuadStyle format = getBorder();
        if (format != null)
        {
           result = format.getFirst();
        }
        return result;
    }

    public Border getTopBorder() 
    {
    	Border result = null;
        QuadStyle format = getBorder();
        if (format != null)
        {
           result = format.getFourth();
        }
        return result;
    }

    public Border getBottomBorder() 
    {
    	Border result = null;
        QuadStyle format = getBorder();
        if (format != null)
        {
           result = format.getThird();
        }
        return result;
    }

    /**
     * Base answers for rule resolution and icon sets are no rule and no icon; Style overrides both
     * with the same answers.
     */
    public AnchorGeometry resolveRule(DoubleHolder pValue)
    {
       return null;
    }

    public boolean canApply(SpreadsheetStyles.IconSetHolder setHolder, IntHolder iconValue)
    {
       return false;
    }

    public @Override void onDealloc() 
    {
	}
    
    /**
     * Every comparison goes through the accessors, so defaults fill in missing parts on both
     * sides. Example: for _fpt_font_size, a view with no font part and one whose font is 11.0
     * points both read 11.0 and match. A property without a case here leaves the result false.
     */
    public boolean matchesProperty(FormulaConstants.FormatProperty property, StyleView other)
    {
        boolean match = false;
        switch (property)
        {
            case _fpt_display_type_:
                match = (getDisplayType() == other.getDisplayType());
                break;
    
            case _fpt_date_time_format:
                // The format and custom-format cases compare the text by content.
                match = (BinaryIo.isEqual(getDateTimeFormat(), other.getDateTimeFormat()));
                break;
    
            case _fpt_custom_format:
                match = (BinaryIo.isEqual(getCustomFormat(), other.getCustomFormat()));
                break;
    
            case _fpt_decimal_places:
                match = (getDecimalPlaces() == other.getDecimalPlaces());
                break;
    
            case _fpt_thousand_separator:
                match = (getThousandSeparator() == other.getThousandSeparator());
                break;
    
            case _fpt_negative_style:
                match = (getNegativeStyle() == other.getNegativeStyle());
                break;
    
            case _fpt_currency_code:
                match = (getCurrencyCode() == other.getCurrencyCode());
                break;
    
            case _fpt_fraction_type:
                match = (getFractionType() == other.getFractionType());
                break;
    
            // Background and fill-foreground compare the fill colours those accessors return, so
            // gradient fills on both sides match on these two properties at -256.
            case _fpt_background_color:
                match = (getBackgroundColorValue() == other.getBackgroundColorValue());
                break;
    
            case _fpt_fill_foreground_color:
                match = (getFillForegroundColor() == other.getFillForegroundColor());
                break;
    
            case _fpt_fill_pattern_type:
                match = (getFillPatternType() == other.getFillPatternType());
                break;
    
            // Gradient presence must agree. Two views without a gradient match, and only when both
            // have one does matchesGradient decide.
            case _fpt_background_gradient:
            {
                GradientFill thisGradient = getGradientFill();
                GradientFill otherGradient = other.getGradientFill();
                match = ((thisGradient == null ? 1 : 0) == (otherGradient == null ? 1 : 0));
                if (match)
                {
                    match = (thisGradient == null || thisGradient.matchesGradient(otherGradient));
                }
                break;
            }
    
            case _fpt_text_color:
                match = (getTextColor() == other.getTextColor());
                break;
    
            case _fpt_v_align:
                match = (getVerticalAlignment() == other.getVerticalAlignment());
                break;
    
            case _fpt_h_align:
                match = (getHorizontalAlign() == other.getHorizontalAlign());
                break;
    
            // Names are compared after resolution and the Helvetica fallback, so a blank name and
            // an explicit Helvetica name match.
            case _fpt_font_name:
            {
                TextString thisName = getFontNameValue();
                TextString otherName = other.getFontNameValue();
                match = (BinaryIo.isEqual(thisName, otherName));
                break;
            }
    
            case _fpt_font_size:
                match = (getFontSizeValue() == other.getFontSizeValue());
                break;
    
            case _fpt_font_family:
                match = (getFontFamilyValue() == other.getFontFamilyValue());
                break;
    
            case _fpt_charset:
                match = (getCharsetValue() == other.getCharsetValue());
                break;
    
            case _fpt_bold:
                match = (isBoldValue() == other.isBoldValue());
                break;
    
            case _fpt_italic:
                match = (isItalicValue() == other.isItalicValue());
                break;
    
            case _fpt_underline:
                match = (getUnderlineValue() == other.getUnderlineValue());
                break;
    
            case _fpt_strikethrough:
                match = (isStrikethroughValue() == other.isStrikethroughValue());
                break;
    
            case _fpt_fontvertalign:
                match = (getVerticalAlignValue() == other.getVerticalAlignValue());
                break;
    
            case _fpt_outline:
                match = (isOutlineValue() == other.isOutlineValue());
                break;
    
            case _fpt_shadow:
                match = isShadowValue() == other.isShadowValue();
                break;
    
            case _fpt_indent:
                match = getIndent() == other.getIndent();
                break;
    
            case _fpt_wrap:
                match = isWrap() == other.isWrap();
                break;
    
            // The last case needs no break, because leaving the switch ends the method.
            case _fpt_locked:
                match = isLocked() == other.isLocked();
        }
        return match;
    }

    /**
     * Asks the number format part for the cell's format index, and gives -256 when there is none.
     */
    public int getFormatId(Cell cell) 
    {
    	int result = -256;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.indexOf(cell);
        }
        return result;
    }

    /**
     * Defaults to up-to-two-digit fractions without a number format part; matchesProperty's
     * fraction case compares these values.
     */
    public SpreadsheetStyles.FractionType getFractionType() {
    	SpreadsheetStyles.FractionType result = SpreadsheetStyles.FractionType._ft_up_to_two_digit;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.getFractionType();
        }
        return result;
	}


}

/*
 * Concrete cell style built from up to six optional parts plus an xf index, a parent index and a
 * depth. StyleView's accessors read these parts through the overridden getters, so a null part
 * makes them fall back to their defaults. formatValue formats a number through the number format
 * part when one exists, and through a general DateFormat2 otherwise. The copy constructor builds
 * new parts from the source's, and onDealloc releases whatever parts remain.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants;

/**
 * Complete cell style that owns one reference to each of its six parts and releases them in onDealloc().
 */
public class Style extends StyleView
{
	protected DateFormat2 numberFormat = null; 
	protected ParagraphFormat3 alignment = null; 
	protected NumberStyle font = null; 
	protected StyleProps border = null; 
	protected PatternStyle fill = null;
    protected ProtectionStyle protection = null; 
    protected int xfIndex = 0; 
    protected int depth = 0; 
    protected int parentIndex = 0;
    
    /**
     * Stores the given parts directly without calling retain, while onDealloc releases each one.
     * Depth starts at -1 until setDepth is called.
     */
    public Style(int parentIndex, DateFormat2 numberFormat, ParagraphFormat3 alignment, NumberStyle font, StyleProps border, PatternStyle fill, ProtectionStyle protection, int xfIndex)
    {
       super();
       this.numberFormat = null; 
       this.alignment = null; 
       this.font = null; 
       this.border = null; 
       this.fill = null;
       this.protection = null; 
       this.xfIndex = 0; 
       depth = 0; 
       this.parentIndex = 0;
       this.parentIndex = parentIndex; 
       this.numberFormat = numberFormat; 
       this.alignment = alignment; 
       this.font = font; 
       this.border = border; 
       this.fill = fill; 
       this.protection = protection; 
       this.xfIndex = xfIndex; 
       depth = -1;
    }
    
    /**
     * Each part is rebuilt with its own copy constructor, so releasing this style's parts doesn't
     * touch the source's part objects, though a PatternStyle copy still shares the gradient and
     * image fill by retain. Depth is not copied and restarts at -1.
     */
    public Style(Style other)
    {
       super();
       numberFormat = null; 
       alignment = null; 
       font = null; 
       border = null; 
       fill = null;
       protection = null; 
       xfIndex = 0; 
       depth = 0; 
       parentIndex = 0;
       parentIndex = other.parentIndex; 
       numberFormat = (other.numberFormat != null ? (new DateFormat2(other.numberFormat)) : null); 
       alignment = (other.alignment != null ? (new ParagraphFormat3(other.alignment)) : null); 
       font = (other.font != null ? (new NumberStyle(other.font)) : null); 
       border = (other.border != null ? (new StyleProps(other.border)) : null); 
       fill = (other.fill != null ? (new PatternStyle(other.fill)) : null); 
       protection = (other.protection != null ? (new ProtectionStyle(other.protection)) : null); 
       xfIndex = other.xfIndex; 
       depth = -1;
    }

    /**
     * Only the font part is set, from NumberStyle.createDefault, with parent index -1 and xf index
     * 0xFFFF. Every other property therefore reads StyleView's defaults.
     */
    public static Style createDefault(TableModel owner)
    {
       NumberStyle defaultFont = NumberStyle.createDefault(owner);
       Style instance = new Style(-1, null, null, defaultFont, null, null, null, 0xFFFF);
       return instance;
    }

    public int getXfIndex() { return xfIndex; }

    /**
     * Formats as a number cell with no boolean text, no currency and an invalid category.
     * formatValue turns that category into general when there is no number format part.
     */
    public TextString formatNumber(TokenBuffer value, double number, boolean cfSyntax)
    {
       SpreadsheetStyles.CellType nullValuByValueType = SpreadsheetStyles.CellType._ct_number;
       SpreadsheetStyles.NumberFormatCategory dataType = SpreadsheetStyles.NumberFormatCategory._dt_invalid;
       TextString currency = null;
       TextString result = formatValue(value, nullValuByValueType, number, null, dataType, currency, cfSyntax);
       return result;
    }

    /**
     * With a number format part, every argument goes to its formatWith unchanged. Without one, an
     * invalid category becomes general, and DateFormat2.createFormat builds the text with 2
     * decimals and a locale-specific currency, passing the given currency text through.
     */
    public TextString formatValue(TokenBuffer value, SpreadsheetStyles.CellType nullValByValueType, double number, TextString bool_true_false, SpreadsheetStyles.NumberFormatCategory dataType, TextString currency, boolean cfSyntax)
    {
        TextString result = null;
        DateFormat2 format = getNumberFormat();
        if (format != null)
        {
           result = format.formatWith(value, nullValByValueType, number, bool_true_false, dataType, currency, cfSyntax);
        }
        else
        {
            if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_invalid)
            {
                dataType = SpreadsheetStyles.NumberFormatCategory._dt_general;
            }
            if (currency == null)
            {
                currency = null;
            }
            FormatConstants.LocaleId currencyLocale = FormatConstants.LocaleId.currency_locale_specific;
            result = DateFormat2.createFormat(value, nullValByValueType, number, bool_true_false, dataType, 2, false, true, false, currencyLocale, currency, cfSyntax, null, null);
        }
        return result;
    }

    /**
     * A plain style yields no rule result and, in canApply, no icon.
     */
    @Override
    public RuleResult resolveRule(DoubleHolder pValue)
    {
       return null;
    }

    @Override
    public boolean canApply(SpreadsheetStyles.IconSetHolder setHolder, IntHolder iconValue)
    {
       return false;
    }

    public void setDepth(int value) { depth = value; }

    @Override
    public boolean isApplicable() { return true; }
    /**
     * The covariant returns let callers reach the concrete part types without casts. isDerived and
     * isCustom report false here, where StyleView reports true.
     */
    public @Override StyleProps getBorder() { return border; }
    public @Override NumberStyle getFont() { return font; }
    public @Override DateFormat2 getNumberFormat() { return numberFormat; }
    public @Override ParagraphFormat3 getAlignment() { return alignment; }
    public @Override ProtectionStyle getProtection() { return protection; }
    public @Override PatternStyle getFill() { return fill; }
    @Override public boolean isDerived() { return false; }
    @Override public boolean isCustom() { return false; }

    public int getDepth() { return depth; }

    public int getParentIndex() { return parentIndex; }

    /**
     * Parts are released in declaration order and nulled, so calling onDealloc again releases
     * nothing twice.
     */
    @Override
	public void onDealloc() 
    {
    	if(numberFormat != null)
    	{
    		numberFormat.release();
    		numberFormat = null;
    	}
    	
    	if(alignment != null)
    	{
    		alignment.release();
    		alignment = null;
    	}
    	
    	if(font != null)
    	{
    		font.release();
    		font = null;
    	}
    	
    	if(border != null)
    	{
    		border.release();
    		border = null;
    	}
    	
    	if(fill != null)
    	{
    		fill.release();
    		fill = null;
    	}
    	
    	if(protection != null)
    	{
    		protection.release();
    		protection = null;
    	}
	}
}

/*
 * Cell fill made of foreground and background colours, a pattern type, and an optional gradient
 * and image fill held by retained reference. While a gradient is set, the colour getters report
 * -256 and the pattern getter reports solid instead of the stored values. The stored values still
 * feed isSameAs and the RGB getters. onDealloc drops the two retained references.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ColorUtils;

public class PatternStyle extends IndexedStyle
{
	protected int foregroundColor = 0; 
    protected int backgroundColor = 0;
    protected SpreadsheetStyles.PatternType patternType = SpreadsheetStyles.PatternType._spt_solid; 
    protected GradientFill gradient = null; 
    protected RangeNode imageFill = null;

    public PatternStyle()
    {
       super();
       foregroundColor = 0xFF; 
       backgroundColor = 0xFFFFFF00; 
       patternType = SpreadsheetStyles.PatternType._spt_solid; 
       gradient = null; 
       imageFill = null;
    }

    /**
     * The index keeps whatever the base no-argument constructor sets. Gradient and image fill are
     * retained here, so this style owns one reference to each and drops it in onDealloc().
     */
    public PatternStyle(int fgColor, int bgColor, SpreadsheetStyles.PatternType type, GradientFill gradientFill, RangeNode imageFillRange)
    {
       foregroundColor = fgColor; 
       backgroundColor = bgColor; 
       patternType = type; 
       gradient = (gradientFill != null ? (GradientFill)(gradientFill.retain()) : null); 
       imageFill = (imageFillRange != null ? (RangeNode)(imageFillRange.retain()) : null);
    }

    /**
     * Colours and pattern are copied, while the gradient and image fill are shared with other,
     * each side holding its own retained reference.
     */
    public PatternStyle(PatternStyle other)
    {
       super(other);
       foregroundColor = other.foregroundColor; 
       backgroundColor = other.backgroundColor; 
       patternType = other.patternType; 
       gradient = (other.gradient != null ? (GradientFill)(other.gradient.retain()) : null); 
       imageFill = (other.imageFill != null ? (RangeNode)(other.imageFill.retain()) : null);
    }

    /**
     * Example: with a gradient set, a stored foreground of 0xFF still reads as -256 here.
     */
    public int getForegroundColor() { return (gradient == null ? foregroundColor : -256); }

    /**
     * Checks if two pattern styles have the same pattern.
     * @param other The other pattern style
     * @return Whether the two styles are the same
     */
    public boolean isSameAs(PatternStyle other)
    {
        // Compares the stored colours and pattern rather than the getters' gradient substitutes,
        // then requires both or neither to have a gradient. matchesGradient runs only when this
        // side has one, and by then the other has one too. The image fill is not compared.
        boolean match = (foregroundColor == other.foregroundColor &&
            backgroundColor == other.backgroundColor &&
            patternType == other.patternType &&
            (gradient == null ? 1 : 0) == (other.gradient == null ? 1 : 0));
        match = (match && (gradient == null || gradient.matchesGradient(other.gradient)));
        return match;
    }

    public int getBackgroundColor() { return (gradient == null ? backgroundColor : -256); }

    public SpreadsheetStyles.PatternType getPatternType() { return (gradient == null ? patternType : SpreadsheetStyles.PatternType._spt_solid); }

    /**
     * Uses the stored colour, so unlike getForegroundColor it ignores any gradient.
     */
    public int getForegroundRgb() { return ColorUtils.ifRenderArgb(foregroundColor); }

    public int getBackgroundRgb() { return ColorUtils.ifRenderArgb(backgroundColor); }
    
    public GradientFill getGradient() { return gradient; }
    
    @Override
    public void onDealloc()
    {
    	if(gradient != null)
    	{
    		gradient.release();
    		gradient = null;
    	}
    	
    	if(imageFill != null)
    	{
    		imageFill.release();
    		imageFill = null;
    	}
    }

}

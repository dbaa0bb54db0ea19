/*
 * Alignment setters over ParagraphFormat3; the copy constructor copies another format and then
 * calls reset.
 */
package com.valroro.o2.formula;

class ParagraphFormat2 extends ParagraphFormat3
{
    public ParagraphFormat2()
    {
    }

    public ParagraphFormat2(ParagraphFormat3 format)
    {
        super(format);
        reset();
    }

    public void setHorizontalAlign(FormulaConstants.HorizontalAlignment align)
    {
        // A nonzero indent survives only left or right alignment: indent 2 followed by center
        // leaves indent 0, while indent 2 followed by right keeps 2.
        if (indent != 0)
        {
            // indent is only allowed for alignment left/right
            if (align != FormulaConstants.HorizontalAlignment._cf_ha_left && align != FormulaConstants.HorizontalAlignment._cf_ha_right)
                indent = 0;
        }
        alignment = align;
    }

    public void setVerticalAlign(FormulaConstants.VerticalAlignment align)
    {
        verticalAlignment = align;
    }

    public void setWordWrap(boolean wrap)
    {
        keepNext = wrap;
    }

    @Override
    public void onDealloc() {
    }
}

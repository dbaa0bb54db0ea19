package com.valroro.o2.formula;

/**
 * Load and save options of a word-processing or plain-text document: the password kept by the
 * options base (ShapeCursor2's current text) and nothing more, as the sheet (ChartAxisSettings)
 * and slide (SlideFlags) options add their own settings to the same base.
 */
public class EmptyFormatRecord extends ShapeCursor2
{
    public EmptyFormatRecord()
    {
        super();
    }
}

package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Character formatting that new text starts from when nothing else supplies it: the font name and
 * size, the bold, italic, underline and shadow flags and the colour. One shared instance.
 */
public class TextDefaults extends RefCounted {
    protected static TextDefaults instance = null;

    protected TextString fontName = new TextString("Calibri");
    protected double fontSize = 11.0;
    protected boolean bold = false;
    protected boolean italic = false;
    protected boolean underline = false;
    protected boolean shadow = false;
    protected int color = 0;

    public static TextDefaults getInstance() {
        if (instance == null) {
            instance = new TextDefaults();
        }
        return instance;
    }

    /** The caller owns the returned reference. */
    public TextString getFontName() {
        return fontName != null ? (TextString) fontName.retain() : null;
    }

    public double getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isShadow() {
        return shadow;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onDealloc() {
        if (fontName != null) {
            fontName.release();
            fontName = null;
        }
    }
}

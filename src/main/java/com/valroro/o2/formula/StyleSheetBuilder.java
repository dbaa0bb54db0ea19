package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;

/**
 * Styles part of an OOXML package (word/styles.xml, xl/styles.xml): the parsed part, which the
 * package writes back, and the styles read from it. Each style keeps its type, default flag and
 * id in LazyFieldState's text, value and result.
 */
class StyleSheetBuilder extends RefCounted
{
    public PackageWriter owner = null;
    public XmlDeclaration stylesPart = null;
    public ObjectVector styles = null;

    public StyleSheetBuilder(PackageWriter owner)
    {
        this.owner = owner;
        this.styles = BinaryIo.getSettings();
    }

    /** A new style read by this style sheet. */
    public LazyFieldState newStyle()
    {
        return new LazyFieldState(this);
    }

    /** The first style with styleId, or null. */
    public LazyFieldState findStyle(TextString styleId)
    {
        for (int i = 0, count = BinaryIo.countOf(styles); i < count; i++)
        {
            LazyFieldState style = (LazyFieldState)BinaryIo.itemAt2(styles, i);
            if (BinaryIo.isEqual(style.result, styleId))
            {
                return style;
            }
        }
        return null;
    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(styles);
        if (styles != null)
        {
            styles.release();
            styles = null;
        }
    }
}

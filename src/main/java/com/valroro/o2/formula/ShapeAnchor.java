package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Per-document helper hung on a document model (its listHolder): the list formats of a text
 * document, the drawing layer of a workbook. It keeps the document it serves without retaining it,
 * because the document owns this object.
 */
public class ShapeAnchor extends RefCounted
{
    public TextBodyShape owner = null;

    public ShapeAnchor(TextBodyShape owner)
    {
        this.owner = owner;
    }
}

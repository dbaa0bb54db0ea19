package com.valroro.o2.formula;

/**
 * Holds a reference-counted listFormat and releases it on onDealloc().
 */
public class ListFormatHolder extends ShapeAnchor {
    public ListFormatHolder(TextDocument doc) {
        super(doc);
        listFormat = null;
    }

    @Override
    public void onDealloc() {
        if (listFormat != null) {
            listFormat.release();
            listFormat = null;
        }
    }

    public DocumentEditor listFormat;
}

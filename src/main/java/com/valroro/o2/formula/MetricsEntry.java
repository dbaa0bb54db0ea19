/*
 * Captures an element's left and top as integers, and its width and height converted to inches by
 * EmuConverter, alongside the source element.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/** Position and size metrics for an element. */
class MetricsEntry extends ElementHolder {

    public MetricsEntry(ColumnIndex left, ContentPartBody top, ColumnOffset width, ContentPartFrame height, XmlElement story) {
        super(story);
        this.left = left.getValue();
        this.top = top.getValue();
        // Width comes from the offset field and height from the size field.
        this.width = EmuConverter.toInches(width.offset);
        this.height = EmuConverter.toInches(height.size);
    }

    @Override
    public void onDealloc() {
    }

    public int left = 0;
    public int top = 0;
    public double width = 0.0;
    public double height = 0.0;
}

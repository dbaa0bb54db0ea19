/*
 * Wraps an XML element in a HueColorTransform subclass whose static parse delegates entirely to
 * the inherited parse(context).
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class LayoutNode2 extends HueColorTransform {
    /**
     * None of these seven fields is assigned or released in this class, so each stays null unless
     * other code sets it.
     */
    public TextString fillText = null;
    public TextString lineText = null;
    public ShapeStyleBuilder effectProperties = null;
    public ShapeStyleBuilder fillProperties = null;
    public ShapeStyleBuilder lineProperties = null;
    public ShapeStyleBuilder textProperties = null;
    public ShapeStyleBuilder scene3D = null;

    public LayoutNode2(XmlElement element) { super(element); }

    @Override
    public void onDealloc() {
    }

    public static LayoutNode2 parse(XmlElement element, RefHolder context) {
        LayoutNode2 result = new LayoutNode2(element);
        result.parse(context);
        return result;
    }
}

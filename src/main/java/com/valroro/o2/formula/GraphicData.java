package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element graphic (the frame's graphic with its graphicData); attributes and children are kept by
 * the base class.
 */
class GraphicData extends RecordWrapper3 {

    public GraphicData(XmlElement element) {
        super(element);
    }

    public static GraphicData create(XmlElement element, RefHolder context) {
        GraphicData result = new GraphicData(element);
        result.parse(context);
        return result;
    }

    @Override
    public void onDealloc() {
    }
}

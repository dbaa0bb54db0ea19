/*
 * Wraps a color-mapping-override element whose content is read only by the inherited
 * parse(context); it declares no fields, so onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// Color Mapping Override.
class ClrMapOverride extends ChartElement {
    public ClrMapOverride(XmlElement init) {
        super(init);

    }

    @Override
    public void onDealloc() {
    }

    public static ClrMapOverride parse(XmlElement init, RefHolder context) {
        ClrMapOverride obj = new ClrMapOverride(init);
        obj.parse(context);
        return obj;
    }


}

package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;

/**
 * A preset shape that can carry arrowheads (lines and connectors). The connector kind and the
 * adjustment are kept by the subclasses that have them; here they change nothing.
 */
public class ArrowShape extends FreeformShape {
    public ArrowShape(RefCounted parent, TextString name) {
        super(parent, name);
    }

    public void setConnectorType(ConnectorType type) {
    }

    public void applyConnectorType(ConnectorType type) {
    }

    public void setAdjustment(double adjust) {
    }

    public void storeAdjustment(double adjust) {
    }

    public void disposeContents() {
    }
}

/*
 * Undoable command on a FloatingShape's connector type. prepare() stores getConnectorType() in
 * oldType. execute() passes that stored type to the property holder's setLineEnd, and undo()
 * passes the constructor's newType to the same setter.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Line Connector Type of the Selected FloatingShape with a new
 * Connector Type.
 *
 */

class SetLineConnectorTypeAction extends UpdateTargetCommand {
    public SetLineConnectorTypeAction(TextDocument doc, FloatingShape target, PresentationTypes.ConnectorType newType) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Line Connector Type"), null));
        this.newType = newType;
        // Straight placeholder that prepare() replaces; an execute() run before prepare() would
        // write the straight type through setLineEnd.
        oldType = PresentationTypes.ConnectorType._ct_straight;
    }

    @Override
    public void prepare() {
        oldType = target.getConnectorType();
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setLineEnd(oldType);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setLineEnd(newType);
        return true;
    }

    public PresentationTypes.ConnectorType newType = PresentationTypes.ConnectorType._ct_straight;
    public PresentationTypes.ConnectorType oldType = PresentationTypes.ConnectorType._ct_straight;
}

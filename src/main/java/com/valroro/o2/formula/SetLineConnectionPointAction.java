/*
 * Undoable command on a FloatingShape's connector adjustment. prepare() stores
 * getConnectorAdjust() in oldPoint. execute() sends the stored value to the property holder's
 * setPadding, and undo() sends the constructor's newPoint there. prepare() must precede execute(),
 * or execute() writes 0.0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Line Connection Point of the Selected FloatingShape with a new Connection Point.
 *
 */

class SetLineConnectionPointAction extends UpdateTargetCommand {
    public SetLineConnectionPointAction(TextDocument doc, FloatingShape target, double newPoint) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Line Connection Point"), null));
        this.newPoint = newPoint;
        oldPoint = 0.0;
    }

    @Override
    public void prepare() {
        oldPoint = target.getConnectorAdjust();
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setPadding(oldPoint);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setPadding(newPoint);
        return true;
    }

    public double newPoint = 0.0;
    public double oldPoint = 0.0;
}

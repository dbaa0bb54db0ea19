/*
 * Undoable command on a FloatingShape's end-arrow length. prepare() stores getArrowEndLength() in
 * oldLength. execute() passes the stored value to the property holder's setRight, and undo()
 * passes the constructor's newLength to setRight. The two directions use one setter and differ
 * only in which stored double they send.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the End Arrow Length of the Selected FloatingShape with a new Length.
 *
 */

class SetEndArrowLengthAction extends UpdateTargetCommand {
    public SetEndArrowLengthAction(TextDocument doc, FloatingShape target, double newLength) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set End Arrow Length"), null));
        this.newLength = newLength;
        oldLength = 0.0;
    }

    @Override
    public void prepare() {
        oldLength = target.getArrowEndLength();
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setRight(oldLength);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setRight(newLength);
        return true;
    }

    public double newLength = 0.0;
    public double oldLength = 0.0;
}

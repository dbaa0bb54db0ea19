/*
 * Undoable command on a FloatingShape's end-arrow width. prepare() stores getArrowEndWidth() in
 * oldWidth. execute() passes the stored value to the property holder's setBottom, and undo()
 * passes the constructor's newWidth to setBottom. Without a prior prepare(), execute() writes the
 * initial 0.0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the End Arrow Width of the Selected FloatingShape with a new Width.
 *
 */

class SetEndArrowWidthAction extends UpdateTargetCommand {
    public SetEndArrowWidthAction(TextDocument doc, FloatingShape target, double newWidth) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set End Arrow Width"), null));
        this.newWidth = newWidth;
        oldWidth = 0.0;
    }

    @Override
    public void prepare() {
        oldWidth = target.getArrowEndWidth();
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setBottom(oldWidth);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setBottom(newWidth);
        return true;
    }

    public double newWidth = 0.0;
    public double oldWidth = 0.0;
}

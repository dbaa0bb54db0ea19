/*
 * Undoable command on a FloatingShape's opacity. prepare() reads getTransparency() into
 * oldOpacity. execute() writes that saved value through the property holder's setOpacity, and
 * undo() writes the constructor's newOpacity through the same call. Without prepare(), execute()
 * writes 0.0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Opacity of the Selected FloatingShape with a new Opacity.
 *
 */

class SetOpacityAction extends UpdateTargetCommand {
    public SetOpacityAction(TextDocument doc, FloatingShape target, double newOpacity) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Opacity"), null));
        this.newOpacity = newOpacity;
        oldOpacity = 0.0;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public void prepare() {
        oldOpacity = target.getTransparency();
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setOpacity(oldOpacity);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setOpacity(newOpacity);
        return true;
    }

    public double newOpacity = 0.0;
    public double oldOpacity = 0.0;
}

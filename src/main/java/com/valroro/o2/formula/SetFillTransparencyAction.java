package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Fill Transparency of the Selected FloatingShape with a new value.
 *
 */

class SetFillTransparencyAction extends UpdateTargetCommand {
    public SetFillTransparencyAction(TextDocument doc, FloatingShape target, double newTransparency) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Fill Transparency"), null));
        this.newTransparency = newTransparency;
        oldTransparency = 0.0;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public void prepare() {
        oldTransparency = target.getTransparency();
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        // execute() writes back the value captured in prepare(); undo() applies newTransparency.
        target.getPropertyHolder().setMargin(oldTransparency);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setMargin(newTransparency);
        return true;
    }

    public double newTransparency = 0.0;
    public double oldTransparency = 0.0;
}

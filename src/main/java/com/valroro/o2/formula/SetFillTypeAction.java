/*
 * Undoable command on a FloatingShape's fill type. prepare() saves getFillType() into oldType.
 * execute() passes that saved type to the property holder's setLineStyle, and undo() passes the
 * constructor's newType to the same setter.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Fill Type of the Selected FloatingShape with a new Fill Type.
 *
 */

class SetFillTypeAction extends UpdateTargetCommand {
    public SetFillTypeAction(TextDocument doc, FloatingShape target, PresentationTypes.FillType newType) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Fill Type"), null));
        this.newType = newType;
        // Empty placeholder until prepare() runs; execute() writes whatever oldType holds at that
        // moment.
        oldType = PresentationTypes.FillType._ft_empty;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public void prepare() {
        oldType = target.getFillType();
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setLineStyle(oldType);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setLineStyle(newType);
        return true;
    }

    public PresentationTypes.FillType newType = PresentationTypes.FillType._ft_empty;
    public PresentationTypes.FillType oldType = PresentationTypes.FillType._ft_empty;
}

/*
 * Per-call evaluation state for EXACT, holding two text builders that evaluateBool fills with the
 * formatted first and second arguments. onDealloc releases each builder and nulls it, so a second
 * call does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;

public class ExactFunctionState extends ChartObjectBase {
    public ExactFunctionState(FormulaFunction function, ObjectList two) {
        super(function, two);
        firstArg = BinaryIo.newTextBuilder();
        secondArg = BinaryIo.newTextBuilder();
    }

    @Override
    public void onDealloc() {
        if (firstArg != null) {
            firstArg.release();
            firstArg = null;
        }
        if (secondArg != null) {
            secondArg.release();
            secondArg = null;
        }
    }

    public EditableString firstArg;
    public EditableString secondArg;
}

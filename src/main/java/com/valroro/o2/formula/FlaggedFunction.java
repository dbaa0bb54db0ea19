/*
 * ChartObjectBase variant with an ignoreErrors flag that stays false unless set after
 * construction.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class FlaggedFunction extends ChartObjectBase {
    public FlaggedFunction(FormulaFunction target, ObjectList argument) {
        super(target, argument);
        this.ignoreErrors = false;
    }

    public boolean ignoreErrors;
}

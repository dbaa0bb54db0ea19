/*
 * Carries the truncated first COMBIN argument from one evaluateNumber call to the next.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class CombinState extends ChartObjectBase {
    public int populationSize;

    public CombinState(FormulaFunction funcDecl, ObjectList operandList) {
        super(funcDecl, operandList);
        populationSize = 0;
    }

}

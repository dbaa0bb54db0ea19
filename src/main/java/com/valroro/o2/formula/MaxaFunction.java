package com.valroro.o2.formula;

import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_maxa;

import com.valroro.collect.TextString;

/**
 * <p>This is the MAXA function.</p>
 */
public class MaxaFunction extends MaxFunction {

    /**
     * <p>Function constructor:
     * set technical properties according to function signatures described in the specification.</p>
     */
    public MaxaFunction() {
        super(
            _fn_maxa,
            new TextString("MAXA"),
            new TextString("The MAXA() function returns the largest value in a list of arguments. "
                + "In addition to numbers, text and logical values such as TRUE and FALSE are included in the calculation."));
        // Counts text and logical values in the maximum, which sets MAXA apart from MAX.
        includeText = true;
    }

    /**
     * <p>Create a new instance of the specific function implementation.</p>
     *
     * @return a reference to the new function object
     */
    @Override
    public FormulaFunction createBlank() {
        return new MaxaFunction();
    }

}

/*
 * MINA reuses MinFunction's evaluation under its own id, name and help text, with includeText
 * switched on.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

public class MinaFunction extends MinFunction
{
  public MinaFunction()
  {
    super(FormulaConstants.FunctionId._fn_mina, new TextString("MINA"),
      new TextString("The MINA() function returns the smallest value in the list of arguments. In addition to numbers, text and logical values such as TRUE and FALSE are included in the calculation."));
    // Set after super, so it overrides the false that the MinFunction constructor assigns.
    this.includeText = true;
  }

  @Override
  public FormulaFunction createBlank()
  {
    // Blank copies are MinaFunction again, so they keep includeText true.
    return new MinaFunction();
  }
}

/*
 * Builds an OperatorExpression from a parse node. The text of the node's first child is the
 * operator symbol, and its last child resolves to the operand. If the symbol is not recognized as
 * a unary operator, null is returned. In both cases the extracted symbol text is released before
 * returning.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class OperatorRuleFactory extends RuleFactory {
  public OperatorRuleFactory() {
  }

  @Override
  public RefCounted createMatcher(TextString source, ParseNode parseNode, DateGrammarStub builder) {
    TextString symbolName = ((ParseNode) BinaryIo.getFirstElement(parseNode.children)).substring(source);
    OperatorExpression o = null;
    FormulaConstants.OperatorTypeHolder type = new FormulaConstants.OperatorTypeHolder();
    // The operand is resolved only after the symbol parses, so an unknown symbol leaves the last
    // child unresolved.
    if (CellCalculator.parseUnaryOperatorText(symbolName, type)) {
      CellContent operand = (CellContent) ((ParseNode) BinaryIo.getLastElement(parseNode.children)).resolveMatcher(source,
          builder);
      o = new OperatorExpression(null, null, type.getOperator(), operand);
    }
    if (symbolName != null) {
      symbolName.release();
      symbolName = null;
    }
    return o;
  }
}

/*
 * Builds a range matcher for a name-qualified reference: the first child node gives the unquoted
 * name, and the last child resolves to a RangeNode. That node's area is set to the column found
 * under the name in the formula's table model.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class LookupSubstitution extends RuleFactory
{
    public LookupSubstitution()
    { }

    @Override
    public RefCounted createMatcher(TextString matchText, ParseNode formulaNode, DateGrammarStub formulaObject)
    {

        CellGrid pHost1 = null;
        TableModel pHost0 = null;

        if(formulaObject != null)
            pHost1 = ((ValueCell)formulaObject).owner;
        if(pHost1 != null)
            pHost0 = pHost1.editSession;
        ParseNode firstChild = (ParseNode)BinaryIo.getFirstElement(formulaNode.children);
        ParseNode lastChild = (ParseNode)BinaryIo.getLastElement(formulaNode.children);

        TextString columnName = FormulaGrammar.unquoteSheetName(firstChild, matchText);

        RangeNode result = (RangeNode)lastChild.resolveMatcher(matchText, formulaObject);

        // A missing owner or edit session passes null as the area instead of failing.
        result.setArea((CellGrid)(pHost0 != null ? pHost0.findColumn(columnName) : null), true);
        if(columnName != null)
            columnName.release();

        return result;

    }
}

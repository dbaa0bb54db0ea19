/*
 * Builds a CellReference matcher for a name-qualified reference: the first child node yields the
 * unquoted name, and the last child resolves the reference. When the name finds a column in the
 * formula's table model, that column becomes the area; otherwise the reference is marked invalid.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class NullCheckedLookupSubstitution extends RuleFactory
{
    public NullCheckedLookupSubstitution()
    { }

    @Override
    public RefCounted createMatcher(TextString matchText, ParseNode formulaNode, DateGrammarStub formulaObj)
    {
        CellGrid pHost1 = null;
        TableModel pHost0 = null;

        if(formulaObj != null)
            pHost1 = ((ValueCell)formulaObj).owner;
        if(pHost1 != null)
            pHost0 = pHost1.editSession;
        ParseNode firstChild = (ParseNode)BinaryIo.getFirstElement(formulaNode.children);
        ParseNode lastChild = (ParseNode)BinaryIo.getLastElement(formulaNode.children);
        TextString pName = FormulaGrammar.unquoteSheetName(firstChild, matchText);
        CellReference result = (CellReference)lastChild.resolveMatcher(matchText, formulaObj);
        CellGrid pColumn = null;

        if(pHost0 != null)
            pColumn = pHost0.findColumn(pName);
        // A missing owner, missing edit session or unknown name all end in setValid(false).
        if(pColumn != null)
        {
            result.setArea(pColumn, true);
        }
        else
            result.setValid(false);

        if(pName != null)
            pName.release();

        return result;
    }
}

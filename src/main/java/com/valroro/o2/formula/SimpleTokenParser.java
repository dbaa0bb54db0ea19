/*
 * Resolves a parse node to the CellContent built by its last child, ignores the earlier children,
 * and sets the changed flag on the document. The document is cast to ValueCell, so a non-null
 * document of another type throws ClassCastException, and a null document skips the flag.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

//-------------------------------------------------------------------------
class SimpleTokenParser extends RuleFactory
{
	//---------------------------------------------------------------------
	@Override
	public RefCounted createMatcher(TextString reference, ParseNode node, DateGrammarStub document) 
	{
		final ObjectVector children = node.children;
		final ParseNode lastChild = (ParseNode)BinaryIo.getLastElement(children);
		final CellContent result = (CellContent)lastChild.resolveMatcher(reference, document);
		if(document != null)
		{
			((ValueCell)document).changed = true;
		}
		
		return result;
	}
}

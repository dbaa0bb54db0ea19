/*
 * Base visitor with one visit overload per cell value kind: text, boolean, number or error. Each
 * receives the cell address, its content, the value holder, an offset and width, a link list and
 * an error value, and each does nothing unless a subclass overrides it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.FormulaConstants.ErrorHolder;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;

public class ElementVisitor extends RefCounted {
	public void visit(CellAddress address, CellContent element, EditableString value, int offset, int width, ObjectVector links, ErrorValue error) {
		
	}
	public void visit(CellAddress address, CellContent element, BooleanHolder value, int offset, int width, ObjectVector links, ErrorValue error) {
		
	}
	public void visit(CellAddress address, CellContent element, DoubleHolder value, int offset, int width, ObjectVector links, ErrorValue error) {
		
	}
	public void visit(CellAddress address, CellContent element, ErrorHolder value, int offset, int width, ObjectVector links, ErrorValue error) {
		
	}
}

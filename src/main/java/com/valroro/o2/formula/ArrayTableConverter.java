/*
 * Turns the parse tree of an array literal into an ArrayNode whose values are a vector of rows,
 * each row itself a vector of cell values. createMatcher starts from child 1 of the literal's
 * node. addRows walks that node and recurses into ARRAY_ROWS_X nodes, and for each plain row node
 * it calls addValues on every child. addValues recurses into ARRAY_VALUES_X nodes and resolves
 * every other child through resolveMatcher. Both walks append at the end of their vectors, so the
 * grammar's nesting ends as one level of rows and one level of values per row, in source order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

/**
 * Builds an ArrayNode from the parse tree of an array literal, collecting its rows in source
 * order.
 */
class ArrayTableConverter extends RuleFactory {
    public ArrayTableConverter() {}

    @Override
    public RefCounted createMatcher(
            TextString prefix,
            ParseNode parseNode,
            DateGrammarStub stub) {

        ObjectVector _values;
        // The row vector starts empty, is filled by addRows and is then handed to the ArrayNode.
        _values = BinaryIo.createCleared();
        // Only child 1 of the literal's node is read for rows; its other children add nothing
        // here.
        addRows(
                (ParseNode) BinaryIo.elementAt(
                        parseNode.children, 1),
                _values,
                prefix,
                stub);
        return new ArrayNode(null, _values, true);
    }

    // ARRAY_VALUES_X nodes nest the remaining values; any other child is a single value
    public void addValues(
            ObjectVector values,
            ParseNode node,
            TextString prefix,
            DateGrammarStub stub) {

        ParseNode _node;
        int _count;
        int i;
        // Every child is visited in order; a node with no children leaves values unchanged.
        _count = BinaryIo.countOf((ObjectList) node.children);
        i = 0;

        while (i < _count) {
            _node = (ParseNode) BinaryIo.elementAt(
                    node.children, i);

            // Only child 1 of a nested values node is followed. For example, if a row arrives as a
            // value a followed by an ARRAY_VALUES_X node whose child 1 holds b, values ends as [a,
            // b].
            if (BinaryIo.matchesText(
                    _node.rule.text,
                    "ARRAY_VALUES_X")) {
                addValues(values,
                        (ParseNode) BinaryIo.elementAt(
                                _node.children,
                                1),
                        prefix,
                        stub);
            } else {
                // Each plain child is resolved with the same prefix and stub and appended at the
                // end, so cell order follows source order.
                BinaryIo.insertItem(values,
                        (CellContent) _node.resolveMatcher(
                                prefix, stub),
                        false);
            }

            i++;
        }
    }

    // ARRAY_ROWS_X nodes nest the remaining rows; any other child is a row of values
    public void addRows(
            ParseNode node,
            ObjectVector rows,
            TextString prefix,
            DateGrammarStub stub) {

        ObjectVector _row;
        ParseNode _node;
        int _rowCount;
        int _count;
        int i;
        int j;
        // Every child of the node is visited in order; for a node with no children, rows is
        // unchanged.
        _rowCount = BinaryIo.countOf((ObjectList) node.children);
        i = 0;

        while (i < _rowCount) {
            _node = (ParseNode) BinaryIo.elementAt(
                    node.children, i);

            if (BinaryIo.matchesText(
                    _node.rule.text,
                    "ARRAY_ROWS_X")) {
                // The recursion appends into the same rows vector, so nested rows follow the rows
                // already collected.
                addRows((ParseNode) BinaryIo.elementAt(
                                _node.children, 1),
                        rows,
                        prefix,
                        stub);
            } else {
                // A fresh vector holds each row, and values from all the row node's children land
                // in this one vector.
                _row = BinaryIo.createCleared();
                _count = BinaryIo.countOf((ObjectList) _node.children);
                j = 0;

                while (j < _count) {
                    addValues(_row,
                            (ParseNode) BinaryIo.elementAt(
                                    _node.children, j),
                            prefix,
                            stub);

                    ++j;
                }

                // The row is appended only after all its values are in, even when it ends up
                // empty.
                BinaryIo.insertItem(rows,
                        (RefCounted) _row,
                        false);
            }

            i++;
        }
    }
}

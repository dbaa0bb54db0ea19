/*
 * Construction and teardown of this container form a pair. The constructor creates both vectors
 * and nulls the single children, and onDealloc empties and releases the vectors and releases each
 * single child that is set.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

/**
 * Holds two object vectors and several nullable children. The vectors start non-null from
 * createCleared, and this class has no parse method of its own.
 */
class ChartContainer extends ChartElement {
    public ChartContainer(XmlElement init) {
        super(init);
        // items and entries receive fresh vectors here, so code that appends to them needs no null
        // check until onDealloc runs.
        items = BinaryIo.createCleared();
        shapeProperties = null;
        extensionList = null;
        dataTable = null;
        layout = null;
        entries = BinaryIo.createCleared();
        extra = null;
    }

    @Override
    public void onDealloc() {
        // Each vector is cleared through BinaryIo.clearAll before the vector itself is released
        // and set to null; entries below follows the same order.
        BinaryIo.clearAll(items);
        if (items != null) {
            items.release();
            items = null;
        }
        if (shapeProperties != null) {
            shapeProperties.release();
            shapeProperties = null;
        }
        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }
        if (dataTable != null) {
            dataTable.release();
            dataTable = null;
        }
        if (layout != null) {
            layout.release();
            layout = null;
        }
        BinaryIo.clearAll(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }
    }

    public ObjectVector items;
    public DataLabels shapeProperties;
    public ExtensionList3 extensionList;
    public BooleanFlag dataTable;
    public ParsedElement layout;
    public ObjectVector entries;
    public XmlDeclaration extra;
}

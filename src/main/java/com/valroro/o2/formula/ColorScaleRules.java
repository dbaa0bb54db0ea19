/*
 * Splits an XML element's children into two lists, wrapping cfvo children as CfValue and color
 * children as ColorSpec, and keeps document order within each list. Both lists are created empty
 * in the constructor and are filled once, on the first call to getCfvos, getColors or load. The
 * loaded flag keeps a second pass from adding duplicates. onDealloc clears and releases both
 * lists.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ColorScaleRules extends RefCounted {
    public ColorScaleRules(XmlElement xmlElement) {
        loaded = false;
        cfvoList = null;
        colorList = null;
        element = xmlElement;
        loaded = false;
        cfvoList = BinaryIo.createCleared();
        colorList = BinaryIo.createCleared();
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(cfvoList);
        if( cfvoList != null ) {
            cfvoList.release();
            cfvoList = null;
        }
        BinaryIo.clearAll(colorList);
        if( colorList != null ) {
            colorList.release();
            colorList = null;
        }
    }

    public XmlElement getElement() {
        return element;
    }

    public ObjectList getCfvos() {
        load();
        return cfvoList;
    }

    public ObjectList getColors() {
        load();
        return colorList;
    }

    public void load() {
        // loaded is set before the loop, so a re-entrant call made during loading returns at once.
        // Children with any other name are skipped. For children cfvo, color, cfvo, the lists end
        // with two CfValue items and one ColorSpec.
        if( !loaded ) {
            loaded = true;
            ObjectVector vector = getElement().getChildren();
            int nChild = BinaryIo.countOf(vector);
            for( int i = 0; i < nChild; i++ ) {
                XmlElement xml = (XmlElement) BinaryIo.itemAt2(vector, i);
                RefCounted item;
                ObjectVector objectVector;
                if( ((QualifiedName) xml).equalsName("cfvo") ) {
                    item = new CfValue(xml);
                    objectVector = cfvoList;
                }
                else if( ((QualifiedName) xml).equalsName("color") ) {
                    item = new ColorSpec(xml);
                    objectVector = colorList;
                }
                else
                    continue;
                BinaryIo.insertItem(objectVector, item, false);
            }
        }
    }

    public boolean loaded;
    public ObjectVector cfvoList;
    public ObjectVector colorList;
    protected XmlElement element;
}

/*
 * Finds c:f elements within a declaration and keeps them as RangeRef objects in a list that is
 * built lazily and can be pruned. The constructor stores the declaration and retains the given
 * text, and it takes its starting element from the declaration's encodingDecl field. getRules
 * builds the list on its first call by recursive descent. filterRules removes each RangeRef whose
 * covers check fails.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class WorksheetCfRules extends RefCounted {
    public WorksheetCfRules(XmlDeclaration xmlDeclaration, TextString textString) {
        worksheet = null;
        parent = null;
        element = null;
        rules = null;
        worksheet = xmlDeclaration;
        // The text is retained here and released in onDealloc. The declaration is also released
        // there.
        parent = (TextString) (textString != null ? textString.retain() : null);
        element = worksheet.encodingDecl;
        rules = null;
    }

    @Override
    public void onDealloc() {
        if( worksheet != null ) {
            worksheet.release();
            worksheet = null;
        }
        if( parent != null ) {
            parent.release();
            parent = null;
        }
        BinaryIo.clearAll(rules);
        if( rules != null ) {
            rules.release();
            rules = null;
        }
    }

    public ObjectList getRules() {
        if( rules == null ) {
            // The list must exist before loadRules runs, because loadRules inserts directly into
            // the rules field.
            rules = BinaryIo.createCleared();
            loadRules(element);
        }
        return rules;
    }

    public void filterRules(int i, int i1, int i2, int i3, int i4, int i5, boolean isCell, TextString textString) {
        getRules();
        int nChild = BinaryIo.countOf(rules);
        // Walks from the last index down, so a removal never shifts an index that is still to be
        // visited. For example, with 3 rules where index 1 fails, removing it shifts the old index
        // 2 down, but that item was already checked.
        for( --nChild; nChild >= 0; nChild -= 1 ) {
            RangeRef ref = (RangeRef) BinaryIo.itemAt(rules, nChild);
            if( !ref.covers(i, i1, i2, i3, i4, i5, isCell, textString) )
                BinaryIo.removeAt(rules, nChild, true);
        }
    }

    // collects every "c:f" element below the given one
    public void loadRules(XmlElement xmlElement) {
        // A c:f element is added without looking at its children, so a c:f nested inside another
        // is not collected on its own. Other elements are searched depth first, which keeps
        // document order.
        boolean f = ((QualifiedName) xmlElement).equalsName("c:f");
        int i;
        if( f ) {
            RangeRef ref = new RangeRef(xmlElement);
            BinaryIo.insertItem(rules, ref, false);
        }
        else {
            ObjectVector vector = xmlElement.getChildren();
            int nChild = BinaryIo.countOf(vector);
            for( i = 0; i < nChild; i++ ) {
                XmlElement xml = (XmlElement) BinaryIo.itemAt2(vector, i);
                loadRules(xml);
            }
        }
    }

    public XmlDeclaration worksheet;
    public TextString parent;
    public XmlElement element;
    public ObjectVector rules;
}

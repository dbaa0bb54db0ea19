/*
 * Wraps a reference string kept either in a named attribute of an element or, when no attribute
 * name is given, in the element's text. The string is read once on the first getRef call and
 * cached, then parsed on demand into a FormulaFragments built with the strict flag. setRef writes
 * new text both to the cache and back to the element.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class RangeRef extends RefCounted {
	
    /**
     * There is no attribute name here, so getRef reads the element's text.
     */
    public RangeRef(XmlElement n) {
    	refName = null;
    	ref = null;
		node = n;
		refName = null;
		refRange = null;
		strict = false;
		resolved = false;
    }

    public RangeRef(XmlElement n, TextString nm) {
    	refName = null;
    	ref = null;
		refName = (TextString) (nm != null ? nm.retain() : null);
		node = n;
		refRange = null;
		strict = false;
		resolved = false;
    }

    public RangeRef(XmlElement n, TextString nm, boolean st) {
    	refName = null;
    	ref = null;
		refName = (TextString) (nm != null ? nm.retain() : null);
    	ref = null;
		node = n;
		refRange = null;
		strict = st;
		resolved = false;
    }

    public boolean covers(int col, int row, int headerCol, int dataRow, int dataCol, int cellCount, boolean dph, TextString destSheetName) {
    	getRef();
        // Blank references, and ranges that replaceMatching leaves unchanged, count as covered and
        // are not rewritten; otherwise the rewritten text is stored and the result is true only
        // when no fragments remain.
        if(BinaryIo.isBlank(ref))
            return true;
        FormulaFragments range = getRefRange();
        if(!range.replaceMatching(col, row, headerCol, dataRow, dataCol, cellCount, dph, destSheetName))
            return true;
        setRef(range.getText());
        return !range.hasFragments();
    }

    public TextString getRef() {
        // resolved caches even a null result, so a missing attribute is not looked up again.
        if(!resolved) {
        	ref = refName == null ? node.getText(true) : node.getAttributeValue(refName == null ? null : refName.toString());
            resolved = true;
        }
        return ref;
    }

    public void setRef(TextString value) {
        if(ref != null) {
            ref.release();
            ref = null;
        }
        ref = (TextString)(value != null ? value.retain() : null);
        if(refName == null)
            node.setName(ref);
        else
            node.setAttribute(refName == null ? null : refName.toString(), ref);
    }

    public void removeRef() {
        node.removeAttribute(refName == null ? null : refName.toString());
    }

    public XmlElement getNode() {
        return node;
    }
	
    public FormulaFragments getRefRange() {
        getRef();
        // The range is built once from the reference current at the first call and reused
        // afterwards.
        if(refRange == null)
            refRange = new FormulaFragments(ref, strict);
        return refRange;
    }

    @Override
    public void onDealloc() {
        if(refName != null) {
            refName.release();
            refName = null;
        }
        if(ref != null) {
            ref.release();
            ref = null;
        }
        if(refRange != null) {
            refRange.release();
            refRange = null;
        }
	}

    protected XmlElement node;
    protected TextString refName;
    protected TextString ref;
    protected FormulaFragments refRange;
    protected boolean strict;
    protected boolean resolved;
}

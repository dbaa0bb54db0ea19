/*
 * Holds an extension list, an axis value and a child list for an element, and has no parse method
 * of its own.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ChartAxesGroup extends ChartElement {
    
    public ExtensionList3 extLst=null;
    public IntValueElement axis=null;
    public ObjectVector children5=null;
    public ChartAxesGroup(XmlElement el){
	super(el);
	extLst=null;
	axis=null;
	children5=BinaryIo.createCleared();
    }
    @Override
    public void onDealloc() {
	if (extLst!=null) {extLst.release();extLst=null;}
	if (axis!=null) {axis.release();axis=null;}
	// The list's items are cleared before the list itself is released and dropped.
	BinaryIo.clearAll(children5);
	if (children5!=null) {children5.release();children5=null;}
    }
}

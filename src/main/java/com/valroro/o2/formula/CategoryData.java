/*
 * Collects the data source children of an element in any of five forms: a multi-level string
 * reference, a numeric literal, a numeric reference, a string literal or a string reference. parse
 * stores each recognised child in its own field and passes every other child to addChild, and
 * onDealloc releases whichever fields were filled.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class CategoryData extends ChartElement {
    public PlainElementG multiLevelRef=null;
    public StrData numLiteral=null;
    public NumRef numReference=null;
    public DataCache stringLiteral=null;
    public StringReference stringReference=null;
    public CategoryData(XmlElement el){
	super(el);
	multiLevelRef=null;
	numLiteral=null;
	numReference=null;
	stringLiteral=null;
	stringReference=null;
    }
    public static CategoryData parse(XmlElement el,RefHolder h) {
	CategoryData r=new CategoryData(el);
	ObjectVector children=el.getChildren();
	int count=BinaryIo.countOf((ObjectList)children);
	for(int i=0;i<count;i++) {
	    XmlElement el2=(XmlElement)BinaryIo.itemAt(children,i);
	    // Children are not put in lists here, so if one form appears twice the later child
	    // replaces the earlier field value; fields for absent forms stay null.
	    if (((QualifiedName)el2).equalsName("c:multiLvlStrRef")) {
		r.multiLevelRef=PlainElementG.parse(el2,h);
	    }else if (((QualifiedName)el2).equalsName("c:numLit")) {
		r.numLiteral=StrData.parse(el2,h);
	    }else if (((QualifiedName)el2).equalsName("c:numRef")) {
		r.numReference=NumRef.parse(el2,h);
	    }else if (((QualifiedName)el2).equalsName("c:strLit")) {
		r.stringLiteral=DataCache.read(el2,h);
	    }else if (((QualifiedName)el2).equalsName("c:strRef")) {
		r.stringReference=StringReference.read(el2,h);
	    }else {r.addChild(el2,h);}
	}
	return r;
    }
    @Override
    public void onDealloc() {
	if (multiLevelRef!=null) {multiLevelRef.release();multiLevelRef=null;}
	if (numLiteral!=null) {numLiteral.release();numLiteral=null;}
	if (numReference!=null) {numReference.release();numReference=null;}
	if (stringLiteral!=null) {stringLiteral.release();stringLiteral=null;}
	if (stringReference!=null) {stringReference.release();stringReference=null;}
    }
}

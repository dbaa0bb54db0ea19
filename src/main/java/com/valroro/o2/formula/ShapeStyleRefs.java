/*
 * Reads a shape-style element whose four known children, effectRef, fillRef, fontRef and lnRef,
 * are each passed to a parser whose RecordWrapper3 result is kept in the matching field; any other
 * child is ignored. onDealloc releases each field that is set and nulls it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ShapeStyleRefs extends ShapeBase {
	public RecordWrapper3 effectRef = null;
	public RecordWrapper3 fillRef = null;
	public RecordWrapper3 fontRef = null;
	public RecordWrapper3 lineRef = null;

	public ShapeStyleRefs(XmlElement xml) {
		super(xml);
		effectRef = null;
		fillRef = null;
		fontRef = null;
		lineRef = null;
	}

	public static ShapeStyleRefs parse(XmlElement xml, RefHolder owner)
	{
		ShapeStyleRefs result = new ShapeStyleRefs(xml);

		XmlElement xml3;
		ObjectVector vec = xml.getChildren();
		// Children are walked in document order; if a reference appears twice, its parser runs
		// again and the field keeps the later result.
		for( int n=0, l=BinaryIo.countOf((ObjectList) vec) ; n < l ; n++ ) {
			xml3 = (XmlElement) BinaryIo.itemAt2(vec, n);

			if( ((QualifiedName) xml3).equalsName("a:effectRef") ) {
				result.effectRef = TextBodyProperties.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:fillRef") ) {
				result.fillRef = BlipReference.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:fontRef") ) {
				result.fontRef = ThemeColorChoice.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:lnRef") ) {
				result.lineRef = StyleMatrixRef.parse(xml3, owner);

			}

		}
		return result;
	}

	@Override
	public void onDealloc()
	{
		// One RecordWrapper3 local serves all four fields, each released only when non-null.
		RecordWrapper3 rw;
		rw = effectRef;
		if( rw != null ) {
			rw.release();
			effectRef = null;
		}

		rw = fillRef;
		if( rw != null ) {
			rw.release();
			fillRef = null;
		}

		rw = fontRef;
		if( rw != null ) {
			rw.release();
			fontRef = null;
		}

		rw = lineRef;
		if( rw != null ) {
			rw.release();
			lineRef = null;
		}

	}

}

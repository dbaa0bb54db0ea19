/*
 * Parses a text-body element into its body properties, list style and an ordered vector of
 * paragraphs, sending each child by name to its parser with the shared owner. Unlike the two
 * single-valued fields, every a:p child is appended, so paragraph order follows the document.
 * onDealloc releases the two fields, clears the paragraph vector and then releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TextBody5 extends ShapeBase {
	public RecordWrapper3 bodyProperties = null;
	public RecordWrapper3 listStyle = null;
	public ObjectVector paragraphs = null;

	public TextBody5(XmlElement xml) {
		super(xml);
		bodyProperties = null;
		listStyle = null;
		// Created empty here so parse can append paragraphs without a null check; a body with no
		// a:p children keeps it empty.
		paragraphs = BinaryIo.createCleared();
	}

	public static TextBody5 parse(XmlElement xml, RefHolder owner)
	{
		TextBody5 result = new TextBody5(xml);

		XmlElement xml3;
		ObjectVector vec = xml.getChildren();
		for( int n=0, l=BinaryIo.countOf((ObjectList) vec) ; n < l ; n++ ) {
			xml3 = (XmlElement) BinaryIo.itemAt2(vec, n);

			if( ((QualifiedName) xml3).equalsName("a:bodyPr") ) {
				result.bodyProperties = RotatedFill.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:lstStyle") ) {
				result.listStyle = ParagraphPropertiesElement.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("a:p") ) {
				Line paragraph = Line.parse(xml3, owner);
				BinaryIo.insertItem(result.paragraphs, paragraph, false);
			}

		}
		return result;
	}

	@Override
	public void onDealloc()
	{
		RecordWrapper3 rw;
		rw = bodyProperties;
		if( rw != null ) {
			rw.release();
			bodyProperties = null;
		}

		rw = listStyle;
		if( rw != null ) {
			rw.release();
			listStyle = null;
		}

		BinaryIo.clearAll(paragraphs);
		ObjectVector vec = paragraphs;
		if( vec != null ) {
			vec.release();
			paragraphs = null;
		}

	}

}

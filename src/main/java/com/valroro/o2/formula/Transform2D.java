/*
 * Parses a 2D transform element. The flipH, flipV and rot attributes are kept as text, not
 * converted to numbers or booleans, and the xdr:ext and xdr:off children become extent and offset
 * through their parsers. onDealloc releases and nulls each of the five fields that is set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class Transform2D extends ShapeBase {
	public TextString flipH = null;
	public TextString flipV = null;
	public TextString rotation = null;
	public RecordWrapper3 extent = null;
	public RecordWrapper3 offset = null;

	public Transform2D(XmlElement xml) {
		super(xml);
		flipH = null;
		flipV = null;
		rotation = null;
		extent = null;
		offset = null;
	}

	public static Transform2D parse(XmlElement xml, RefHolder owner)
	{
		Transform2D result = new Transform2D(xml);

		// The same RecordRef is reused for all three attributes. Each detachText runs before the
		// next getAttribute fills the ref, so each field gets its own attribute's text, and the
		// ref is released only after the last one.
		RecordRef attr = new RecordRef();

		xml.getAttribute("flipH", attr);
		result.flipH = attr.detachText();

		xml.getAttribute("flipV", attr);
		result.flipV = attr.detachText();

		xml.getAttribute("rot", attr);
		result.rotation = attr.detachText();
		attr.release();

		XmlElement xml3;
		ObjectVector vec = xml.getChildren();
		for( int n=0, l=BinaryIo.countOf((ObjectList) vec) ; n < l ; n++ ) {
			xml3 = (XmlElement) BinaryIo.itemAt2(vec, n);

			if( ((QualifiedName) xml3).equalsName("xdr:ext") ) {
				result.extent = Extent3.parseExtent(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("xdr:off") ) {
				result.offset = Offset2.parseOffset(xml3, owner);

			}

		}
		return result;
	}

	@Override
	public void onDealloc()
	{
		TextString ts_flipH = flipH;
		if( ts_flipH != null ) {
			ts_flipH.release();
			flipH = null;
		}

		TextString ts_flipV = flipV;
		if( ts_flipV != null ) {
			ts_flipV.release();
			flipV = null;
		}

		TextString ts_rot = rotation;
		if( ts_rot != null ) {
			ts_rot.release();
			rotation = null;
		}

		RecordWrapper3 rw;

		rw = extent;
		if( rw != null ) {
			rw.release();
			extent = null;
		}

		rw = offset;
		if( rw != null ) {
			rw.release();
			offset = null;
		}

	}

}

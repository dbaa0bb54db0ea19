/*
 * Builds a cell marker from an XML element by matching each direct child by qualified name and
 * handing it, with the same owner, to the matching parser. The four results are kept as
 * ref-counted fields until onDealloc releases them. Children with any other name are skipped.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class CellMarker extends ShapeBase {
	public ColumnIndex column = null;
	public ColumnOffset columnOffset = null;
	public ContentPartBody row = null;
	public ContentPartFrame rowOffset = null;

	public CellMarker(XmlElement xml) {
		super(xml);
		column = null;
		columnOffset = null;
		row = null;
		rowOffset = null;
	}

	public static CellMarker parse(XmlElement xml, RefHolder owner)
	{
		CellMarker result = new CellMarker(xml);

		XmlElement xml3;
		ObjectVector vec = xml.getChildren();
		// The child count is taken once, before the loop; an element with no children leaves all
		// four fields null.
		for( int n=0, l=BinaryIo.countOf((ObjectList) vec) ; n < l ; n++ ) {
			xml3 = (XmlElement) BinaryIo.itemAt2(vec, n);

			if( ((QualifiedName) xml3).equalsName("xdr:col") ) {
				result.column = ColumnIndex.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("xdr:colOff") ) {
				result.columnOffset = ColumnOffset.parse(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("xdr:row") ) {
				result.row = ContentPartBody.parseContentPartBody(xml3, owner);

			} else if( ((QualifiedName) xml3).equalsName("xdr:rowOff") ) {
				result.rowOffset = ContentPartFrame.parseContentPartFrame(xml3, owner);

			}

		}
		return result;
	}

	@Override
	public void onDealloc()
	{
		// Each field is released only when set and then nulled, so a second call finds nothing
		// left to release.
		ColumnIndex colIndex = column;
		if( colIndex != null ) {
			colIndex.release();
			column = null;
		}

		ColumnOffset colOffset = columnOffset;
		if( colOffset != null ) {
			colOffset.release();
			columnOffset = null;
		}

		ContentPartBody co = row;
		if( co != null ) {
			co.release();
			row = null;
		}

		ContentPartFrame cf = rowOffset;
		if( cf != null ) {
			cf.release();
			rowOffset = null;
		}

	}

}

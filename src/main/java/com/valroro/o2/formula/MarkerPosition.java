/*
 * Parses a cell anchor position made of a column, a column offset, a row and a row offset, one
 * child element each. The children are scanned once, and each matched child goes to its own parser
 * along with the shared RefHolder. onDealloc releases whichever of the four parts were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class MarkerPosition extends ShapeBase {

	public MarkerPosition(XmlElement element) {
		super(element);
		column = null;
		columnOffset = null;
		row = null;
		rowOffset = null;
	}

	public static MarkerPosition parse(XmlElement e, RefHolder rc) {
		MarkerPosition result = new MarkerPosition(e);
		ObjectVector vec = e.getChildren();
		int length = BinaryIo.countOf((ObjectList) vec);
		for (int i = 0; i < length; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt2(vec, i);
			// Columns go through ColumnIndex and ColumnOffset, but rows go through
			// ContentPartBody.parseContentPartBody and ContentPartFrame.parseContentPartFrame.
			// Children without the xdr: prefix are ignored.
			if (((QualifiedName) child).equalsName("xdr:col"))
				result.column = ColumnIndex.parse(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:colOff"))
				result.columnOffset = ColumnOffset.parse(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:row"))
				result.row = ContentPartBody.parseContentPartBody(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:rowOff"))
				result.rowOffset = ContentPartFrame.parseContentPartFrame(child, rc);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		if (column != null) {
			column.release();
			column = null;
		}
		if (columnOffset != null) {
			columnOffset.release();
			columnOffset = null;
		}
		if (row != null) {
			row.release();
			row = null;
		}
		if (rowOffset != null) {
			rowOffset.release();
			rowOffset = null;
		}
	}

	/**
	 * Any of the four may be null when its child is absent.
	 */
	public ColumnIndex column;
	public ColumnOffset columnOffset;
	public ContentPartBody row;
	public ContentPartFrame rowOffset;
}

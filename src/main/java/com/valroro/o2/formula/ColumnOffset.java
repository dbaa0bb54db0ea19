package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class ColumnOffset extends ShapeBase {

	public ColumnOffset(XmlElement element) {
		super(element);
	}

	public static ColumnOffset parse(XmlElement e, RefHolder rc) {
		ColumnOffset result = new ColumnOffset(e);
		// Content is read by the inherited parseInto. There are no owned fields, so dispose is
		// empty.
		result.parse(rc);
		result.offset = e.getText(true);
		return result;
	}

	@Override
	public void onDealloc() {
	}

	/** Offset in EMUs inside the column, as the element's text. */
	public TextString offset = null;
}

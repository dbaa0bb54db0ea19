/*
 * Reads the r:id attribute of an element as raw text, the only data this record holds; onDealloc
 * releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class RelationshipId extends ShapeBase {

	public RelationshipId(XmlElement element) {
		super(element);
		id = null;
	}

	public static RelationshipId parse(XmlElement e, RefHolder rc) {
		RelationshipId result = new RelationshipId(e);
		RecordRef ref = new RecordRef();
		// The lookup name includes the r: prefix exactly as written.
		e.getAttribute("r:id", ref);
		result.id = ref.detachText();
		ref.release();
		return result;
	}

	@Override
	public void onDealloc() {
		if (id != null) {
			id.release();
			id = null;
		}
	}

	public TextString id;
}

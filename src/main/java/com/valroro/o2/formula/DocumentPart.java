/*
 * Pairs a document's body node list, created empty in the constructor, with a numbering
 * declaration that starts null and is set by other code through the public field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;

/**
 * Holds the body node list and the numbering declaration; onDealloc() releases both.
 */
class DocumentPart extends RefCounted {
	public ObjectVector body = null;
	public XmlDeclaration numbering = null;
	public DocumentPart() {
		this.body = BinaryIo.createCleared();
		this.numbering = null;
	}
	@Override
	public void onDealloc() {
		BinaryIo.clearAll(this.body);
		if (this.body != null) {
			this.body.release();
			this.body = null;
		}
		if (this.numbering != null) {
			this.numbering.release();
			this.numbering = null;
		}
	}
}

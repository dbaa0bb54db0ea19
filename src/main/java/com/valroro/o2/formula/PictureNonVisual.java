/*
 * Reads the non-visual settings of a picture. It takes the preferRelativeResize attribute as raw
 * text and keeps an extension list and a picLocks record from the children. onDealloc releases the
 * text and both parsed parts when present.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class PictureNonVisual extends ShapeBase {

	public PictureNonVisual(XmlElement element) {
		super(element);
		preferRelativeResize = null;
		extensionList = null;
		pictureLocks = null;
	}

	public static PictureNonVisual parse(XmlElement e, RefHolder rc) {
		PictureNonVisual result = new PictureNonVisual(e);
		// The ref is released right after the single attribute read, before the children are
		// scanned.
		RecordRef ref = new RecordRef();
		e.getAttribute("preferRelativeResize", ref);
		result.preferRelativeResize = ref.detachText();
		ref.release();
		ObjectVector vec = e.getChildren();
		int length = BinaryIo.countOf((ObjectList) vec);
		for (int i = 0; i < length; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt2(vec, i);
			// Both child names use the a: prefix, and other children are skipped. A repeated name
			// keeps the last value parsed.
			if (((QualifiedName) child).equalsName("a:extLst"))
				result.extensionList = ExtensionList.parse(child, rc);
			else if (((QualifiedName) child).equalsName("a:picLocks"))
				result.pictureLocks = PictureLocks.create(child, rc);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		if (preferRelativeResize != null) {
			preferRelativeResize.release();
			preferRelativeResize = null;
		}
		if (extensionList != null) {
			extensionList.release();
			extensionList = null;
		}
		if (pictureLocks != null) {
			pictureLocks.release();
			pictureLocks = null;
		}
	}

	/**
	 * The attribute is kept as text, not turned into a boolean.
	 */
	public TextString preferRelativeResize;
	public ExtensionList extensionList;
	public RecordWrapper3 pictureLocks;
}

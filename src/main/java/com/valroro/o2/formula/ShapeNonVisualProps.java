/*
 * Reads the common non-visual properties of a drawing item. The descr, hidden, id, name and title
 * attributes are read first, then the children are scanned for an extension list and the click and
 * hover hyperlinks. Each child goes to its own factory along with the shared RefHolder. onDealloc
 * releases all eight fields, each one only when it is non-null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ShapeNonVisualProps extends ShapeBase {

	public ShapeNonVisualProps(XmlElement element) {
		super(element);
		description = null;
		hidden = null;
		id = null;
		name = null;
		title = null;
		extensionList = null;
		hyperlinkClick = null;
		hyperlinkHover = null;
	}

	public static ShapeNonVisualProps parse(XmlElement e, RefHolder rc) {
		ShapeNonVisualProps result = new ShapeNonVisualProps(e);
		// One RecordRef is reused for all five attributes in a fixed order; each detachText result
		// is stored before the next read, and the ref is released once at the end.
		RecordRef ref = new RecordRef();
		e.getAttribute("descr", ref);
		result.description = ref.detachText();
		e.getAttribute("hidden", ref);
		result.hidden = ref.detachText();
		e.getAttribute("id", ref);
		result.id = ref.detachText();
		e.getAttribute("name", ref);
		result.name = ref.detachText();
		e.getAttribute("title", ref);
		result.title = ref.detachText();
		ref.release();
		ObjectVector vec = e.getChildren();
		int length = BinaryIo.countOf((ObjectList) vec);
		for (int i = 0; i < length; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt2(vec, i);
			// extLst, hlinkClick and hlinkHover are all matched as "a:". A duplicate child
			// overwrites the earlier value without releasing it.
			if (((QualifiedName) child).equalsName("a:extLst"))
				result.extensionList = ExtensionList.parse(child, rc);
			else if (((QualifiedName) child).equalsName("a:hlinkClick"))
				result.hyperlinkClick = HyperlinkClick.parse(child, rc);
			else if (((QualifiedName) child).equalsName("a:hlinkHover"))
				result.hyperlinkHover = HyperlinkHover.create(child, rc);
		}
		return result;
	}

	/**
	 * The five attribute texts are released first, then the three parsed children, and every field
	 * is nulled so a repeat call does nothing.
	 */
	@Override
	public void onDealloc() {
		if (description != null) {
			description.release();
			description = null;
		}
		if (hidden != null) {
			hidden.release();
			hidden = null;
		}
		if (id != null) {
			id.release();
			id = null;
		}
		if (name != null) {
			name.release();
			name = null;
		}
		if (title != null) {
			title.release();
			title = null;
		}
		if (extensionList != null) {
			extensionList.release();
			extensionList = null;
		}
		if (hyperlinkClick != null) {
			hyperlinkClick.release();
			hyperlinkClick = null;
		}
		if (hyperlinkHover != null) {
			hyperlinkHover.release();
			hyperlinkHover = null;
		}
	}

	/**
	 * id and hidden are kept as raw text, not numbers or booleans, so any conversion happens at
	 * the caller.
	 */
	public TextString description;
	public TextString hidden;
	public TextString id;
	public TextString name;
	public TextString title;
	public ExtensionList extensionList;
	public RecordWrapper3 hyperlinkClick;
	public RecordWrapper3 hyperlinkHover;
}

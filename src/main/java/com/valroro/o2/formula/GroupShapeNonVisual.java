/*
 * Reads the non-visual settings of a group shape, keeping only an extension list and a group-locks
 * record from its children; onDealloc releases whichever were found.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class GroupShapeNonVisual extends ShapeBase {

	public GroupShapeNonVisual(XmlElement element) {
		super(element);
		extensionList = null;
		groupShapeLocks = null;
	}

	public static GroupShapeNonVisual parse(XmlElement e, RefHolder rc) {
		GroupShapeNonVisual result = new GroupShapeNonVisual(e);
		ObjectVector vec = e.getChildren();
		int length = BinaryIo.countOf((ObjectList) vec);
		for (int i = 0; i < length; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt2(vec, i);
			// Matching uses the xdr: prefix, and any other child is skipped. A repeated name
			// leaves the field holding the last parsed value.
			if (((QualifiedName) child).equalsName("xdr:extLst"))
				result.extensionList = ExtensionList.parse(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:grpSpLocks"))
				result.groupShapeLocks = GroupShapeLocks.create(child, rc);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		if (extensionList != null) {
			extensionList.release();
			extensionList = null;
		}
		if (groupShapeLocks != null) {
			groupShapeLocks.release();
			groupShapeLocks = null;
		}
	}

	/**
	 * Either field may stay null, and onDealloc checks each one before release.
	 */
	public ExtensionList extensionList;
	public RecordWrapper3 groupShapeLocks;
}

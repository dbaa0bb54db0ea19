/*
 * Reads the non-visual part of a connector by scanning the element's children once. It keeps a
 * lock record, a start and an end connection record, and an extension list, each built by its own
 * factory and given the same RefHolder. A field stays null when its child is absent, and onDealloc
 * releases whichever fields were set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ConnectorNonVisual extends ShapeBase {

	public ConnectorNonVisual(XmlElement element) {
		super(element);
		connectionLocks = null;
		endConnection = null;
		extensionList = null;
		startConnection = null;
	}

	public static ConnectorNonVisual parse(XmlElement e, RefHolder rc) {
		ConnectorNonVisual result = new ConnectorNonVisual(e);
		ObjectVector vec = e.getChildren();
		int length = BinaryIo.countOf((ObjectList) vec);
		// Children are visited by index over the count reported by BinaryIo.countOf.
		for (int i = 0; i < length; i++) {
			XmlElement child = (XmlElement) BinaryIo.itemAt2(vec, i);
			// Names are compared with their xdr: prefix, so any other child is skipped. endCxn and
			// stCxn both go through ConnectionStart.create and differ only in the field they fill.
			if (((QualifiedName) child).equalsName("xdr:cxnSpLocks"))
				result.connectionLocks = ShapeLocks.create(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:endCxn"))
				result.endConnection = ConnectionStart.create(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:extLst"))
				result.extensionList = ExtensionList.parse(child, rc);
			else if (((QualifiedName) child).equalsName("xdr:stCxn"))
				result.startConnection = ConnectionStart.create(child, rc);
		}
		return result;
	}

	// Releases the child records held by this element.
	@Override
	public void onDealloc() {
		if (connectionLocks != null) {
			connectionLocks.release();
			connectionLocks = null;
		}
		if (endConnection != null) {
			endConnection.release();
			endConnection = null;
		}
		if (extensionList != null) {
			extensionList.release();
			extensionList = null;
		}
		if (startConnection != null) {
			startConnection.release();
			startConnection = null;
		}
	}

	/**
	 * Each field is null until a matching child is seen; a later child with the same name replaces
	 * the earlier value.
	 */
	public RecordWrapper3 connectionLocks;
	public RecordWrapper3 endConnection;
	public ExtensionList extensionList;
	public RecordWrapper3 startConnection;
}

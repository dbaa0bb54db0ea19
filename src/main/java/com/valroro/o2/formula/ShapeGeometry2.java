/*
 * Describes one shape geometry: a name, optional lists of adjust values, guides, adjust handles
 * and connection sites, a text rectangle, drawing paths and a bounding box. parseGeometry fills
 * these from a geometry XML element by looking up named children and building one object per
 * grandchild, each given this geometry as its owner. Lists are ref-counted; onDealloc empties each
 * one and then releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class ShapeGeometry2 extends RefCounted {
	public int type;
	public TextString geometryName;
	/**
	 * Null until parseGeometry finds an avLst element with children; guides, adjustHandles and
	 * connectionSites likewise stay null without their elements, so getGuides can return null.
	 */
	public ObjectVector adjustValues;
	public ObjectVector guides;
	public ObjectVector adjustHandles;
	public ObjectVector connectionSites;
	public InsetBounds textRect;
	/**
	 * Unlike the other lists, this one is created in the constructor, so it is not null before
	 * onDealloc, and parseGeometry appends to it.
	 */
	public ObjectVector paths;
	/**
	 * The bounds default to the unit square from 0,0 to 1,1, giving a width and height of 1.
	 */
	public double left;
	public double top;
	public double right;
	public double bottom;

	public ShapeGeometry2() {
		type = 0;
		geometryName = null;
		adjustValues = null;
		guides = null;
		adjustHandles = null;
		connectionSites = null;
		textRect = new InsetBounds(this);
		paths = BinaryIo.createCleared();
		left = 0;
		top = 0;
		right = 1;
		bottom = 1;
	}


	public int getType() {
		return type;
	}

	/**
	 * Keeps left and top and moves the far edges: left 2 and width 3 give right 5.
	 */
	public void setSize(double width, double height) {
		this.right = this.left + width;
		this.bottom = this.top + height;
		return;
	}

	public void setType(int value) {
		this.type = value;
		return;
	}

	public void setGeometryName(TextString value) {
		// The old name is released only when a different value replaces it; the new one is
		// retained, so the caller keeps its own reference.
		if (this.geometryName != value && this.geometryName != null) {
			this.geometryName.release();
			this.geometryName = null;
		}
		this.geometryName = (value != null ? (TextString) value.retain()
				: null);
		return;
	}


	public void parseGeometry(XmlElement parent) {
		TextString tStr;
		XmlElement child;
		XmlElement adjusts;
		XmlElement guidesElem;
		XmlElement adjustHandlesElem;
		XmlElement connectionSites;
		XmlElement insets;
		XmlElement pathsElem;
		ObjectVector children;
		int nodeCount;
		int idx;
		SeriesBinding vBind;
		PathGeometry pGeo;
		ShapeGeometryNode newGeo;

		tStr = parent.resolveValue();
		this.setGeometryName(tStr);
		// setGeometryName has taken its own retain, so the reference from resolveValue is released
		// here.
		if (tStr != null) {
			tStr.release();
		}
		adjusts = parent.findChild(new TextString("avLst"), 0);
		if (adjusts != null) {
			children = adjusts.getChildren();
			if (children != null) {
				// A fresh list is built, and each child element becomes a SeriesBinding loaded
				// from that element, in document order.
				this.adjustValues = BinaryIo.createCleared();
				nodeCount = (int) BinaryIo.countOf(children);
				idx = 0;



				while (idx < nodeCount) {
					child = (XmlElement) BinaryIo.itemAt2(children, idx);
					vBind = new SeriesBinding(this);
					vBind.load(child);
					BinaryIo.insertItem(this.adjustValues, vBind, false);
					idx = idx + 1;
				}
			}
		}
		guidesElem = parent.findChild(new TextString("gdLst"), 0);
		if (guidesElem != null) {
			children = guidesElem.getChildren();
			if (children != null) {
				// Guides use the same SeriesBinding type as adjust values.
				this.guides = BinaryIo.createCleared();
				nodeCount = (int) BinaryIo.countOf(children);
				idx = 0;



				while (idx < nodeCount) {
					child = (XmlElement) BinaryIo.itemAt2(children, idx);
					vBind = new SeriesBinding(this);
					vBind.load(child);
					BinaryIo.insertItem(this.guides, vBind, false);
					idx = idx + 1;
				}
			}
		}
		adjustHandlesElem = parent.findChild(new TextString("ahLst"), 0);
		if (adjustHandlesElem != null) {
			children = adjustHandlesElem.getChildren();
			if (children != null) {
				this.adjustHandles = BinaryIo.createCleared();
				nodeCount = (int) BinaryIo.countOf(children);
				idx = 0;
				// Handles are numbered from 1 in document order.
				int handleIdx = 0;
				while (idx < nodeCount) {
					child = (XmlElement) BinaryIo.itemAt2(children, idx);
					newGeo = null;
					// The element name picks the handle type: ahXY makes a ShapeGuide2 and ahPolar
					// makes a PolarGuide.
					if (((QualifiedName) child).equalsName("ahXY")) {
						newGeo = new ShapeGuide2(this);
					} else if (((QualifiedName) child).equalsName("ahPolar")) {
						newGeo = new PolarGuide(this);
					}
					newGeo.readAttributes(child);
					handleIdx++;
					newGeo.setIndex(handleIdx);
					BinaryIo.insertItem(this.adjustHandles, newGeo, false);
					idx = idx + 1;
				}
			}
		}
		connectionSites = parent.findChild(new TextString("cxnLst"), 0);
		if (connectionSites != null) {
			children = connectionSites.getChildren();
			if (children != null) {
				this.connectionSites = BinaryIo.createCleared();
				nodeCount = (int) BinaryIo.countOf(children);
				idx = 0;



				while (idx < nodeCount) {
					child = (XmlElement) BinaryIo.itemAt2(children, idx);
					// Each connection site child becomes a PositionedRotation loaded from that
					// element.
					PositionedRotation pr = new PositionedRotation(this);
					pr.loadFrom(child);
					BinaryIo.insertItem(this.connectionSites, pr, false);
					idx = idx + 1;
				}
			}
		}
		insets = parent.findChild(new TextString("rect"), 0);
		if (insets != null) {
			// The rect element sets insets on the textRect that the constructor created.
			this.textRect.loadInsets(insets);
		}
		pathsElem = parent.findChild(new TextString("pathLst"), 0);
		if (pathsElem != null) {
			children = pathsElem.getChildren();
			if (children != null) {
				nodeCount = (int) BinaryIo.countOf(children);
				idx = 0;




				while (idx < nodeCount) {
					child = (XmlElement) BinaryIo.itemAt2(children, idx);
					// Each path child becomes a PathGeometry parsed from it; calling parseGeometry
					// twice appends a second set.
					pGeo = new PathGeometry(this);
					pGeo.parse(child);
					BinaryIo.insertItem(this.paths, pGeo, false);
					idx = idx + 1;
				}
			}
		}
		return;
	}

	public TextString getGeometryName() {
		return this.geometryName;
	}

	public ObjectList getGuides() {
		return this.guides;
	}

	public double getHeight() {
		return this.bottom - this.top;
	}

	public double getWidth() {
		return this.right - this.left;
	}

	@Override
	public void onDealloc() {
		if (this.geometryName != null) {
			this.geometryName.release();
			this.geometryName = null;
		}
		// Each list is emptied before the list itself is released and nulled.
		BinaryIo.clearAll(this.adjustValues);
		if (this.adjustValues != null) {
			this.adjustValues.release();
			this.adjustValues = null;
		}
		BinaryIo.clearAll(this.guides);
		if (this.guides != null) {
			this.guides.release();
			this.guides = null;
		}
		BinaryIo.clearAll(this.adjustHandles);
		if (this.adjustHandles != null) {
			this.adjustHandles.release();
			this.adjustHandles = null;
		}
		BinaryIo.clearAll(this.connectionSites);
		if (this.connectionSites != null) {
			this.connectionSites.release();
			this.connectionSites = null;
		}
		if (this.textRect != null) {
			this.textRect.release();
			this.textRect = null;
		}
		BinaryIo.clearAll(this.paths);
		if (this.paths != null) {
			this.paths.release();
			this.paths = null;
		}
	}
}

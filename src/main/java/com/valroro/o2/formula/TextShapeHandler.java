/*
 * Supplies the default behaviour for turning a text shape into document content. This covers fixed
 * scores and offsets, inset and anchor defaults that values read from the shape can replace, a
 * column count taken from bodyPr, and paragraph, run and style hooks that do nothing. It also
 * resolves relationship targets of the part named partName. When a relationships part was set
 * through setCachedPart it is used; otherwise the rels part is parsed from the store returned by
 * getRelationshipStore.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class TextShapeHandler extends RefCounted {
	public TextString partName = null;
	public PackageRelationships cachedPart = null;

	public TextShapeHandler() {
		this.partName = null;
		this.cachedPart = null;
	}

	public double scoreElement(XmlElement el, ShapeProperties3 props) {
		return 1.0;
	}

	public double getDefaultOffset(XmlElement el, ShapeProperties3 props) {
		return 0.0;
	}

	// Inset defaults are in inches: 0.1 for left/right, 0.05 for top/bottom.
	public double computeInsetLeft(ChildElementLookup cpl, ShapeProperties3 props) {
		// The holder carries the default into readLeftInset, and whatever it holds afterwards is
		// returned; the other three insets work the same way.
		DoubleHolder value = new DoubleHolder(0.1);
		DrawingUtils.readLeftInset(cpl, value);
		return value.getValue();
	}

	public double computeInsetRight(ChildElementLookup cpl, ShapeProperties3 props) {
		DoubleHolder value = new DoubleHolder(0.1);
		DrawingUtils.readRightInset(cpl, value);
		return value.getValue();
	}

	public double computeInsetTop(ChildElementLookup cpl, ShapeProperties3 props) {
		DoubleHolder value = new DoubleHolder(0.05);
		DrawingUtils.readTopInset(cpl, value);
		return value.getValue();
	}

	public double computeInsetBottom(ChildElementLookup cpl, ShapeProperties3 props) {
		DoubleHolder value = new DoubleHolder(0.05);
		DrawingUtils.readBottomInset(cpl, value);
		return value.getValue();
	}

	public com.valroro.o2.xml.FormatConstants.VerticalAnchor getTextAnchor(ShapeStyleContext context, ShapeProperties3 props) {
		// The holder starts at top, and the anchor returned is whatever readTextAnchor leaves in
		// it.
		com.valroro.o2.xml.FormatConstants.VerticalAnchorHolder anchor = new com.valroro.o2.xml.FormatConstants.VerticalAnchorHolder(com.valroro.o2.xml.FormatConstants.VerticalAnchor._etat_top);
		DrawingUtils.readTextAnchor(context, anchor);
		return anchor.getVerticalAnchor();
	}

	public void applyOverrides(ParagraphBulletFormat transform, ShapeProperties3 props, XmlElement el2, XmlElement el3, XmlElement el4) {
	}

	public void applyParagraph(Shape doc, XmlElement el, ShapeProperties3 props, ShapeBounds2 area) {
	}

	public void applyColumns(TextDocument doc, ChildElementLookup cpl, ShapeProperties3 props) {
		int columnCount = 1;
		// numCol is looked up in bodyPr under prefix a through the lookup chain, so an ancestor's
		// value applies when this shape has none; for example numCol="2" gives two columns.
		AttributeValue columnAttr = cpl.findProperty(new TextString("a"), "bodyPr", "numCol");
		if (columnAttr != null) {
			TextString value = columnAttr.getValue(true);
			// A null value leaves the column count at one.
			if (value != null) {
				columnCount = value.intValue();
				value.release();
			}
		}
		TextCursor firstPos = doc.getFirstCursor();
		// The column count is applied with the first cursor as both the start and the end
		// position.
		doc.setColumnCount(firstPos, firstPos, columnCount);
		if (firstPos != null) {
			firstPos.release();
		}
	}

	public void applyStyle(XmlElement el, ShapeProperties3 props, RecordRef ref) {
	}

	public void applyRun(Shape doc, XmlElement crun) {
	}

	public TextString getFallbackPath() {
		return null;
	}

	public XmlDeclaration getFallbackSlide() {
		return null;
	}

	public XmlElement getFallbackElement() {
		return null;
	}

	public PackageWriter getRelationshipStore() {
		return null;
	}

	public PackageRelationships getPart() {
		PackageRelationships relationshipPart = null;
		if (this.cachedPart != null) {
			// A cached part is retained so the caller always gets its own reference; loadPart
			// releases it after use.
			relationshipPart = (PackageRelationships) this.cachedPart.retain();
		}
		// Without a cache, the rels part name is derived from partName and the part is parsed anew
		// on each call; the parsed result is not stored in cachedPart.
		if (relationshipPart == null && !BinaryIo.isBlank(this.partName)) {
			TextString relsPartName = DrawingUtils.relsPartName(this.partName);
			PackageWriter store = this.getRelationshipStore();
			XmlDeclaration relsResult = store.getPartByName(relsPartName);
			if (relsResult != null) {
				relationshipPart = store.parseRelationships(relsResult);
				if (relsResult != null) {
					relsResult.release();
				}
			}
			if (relsPartName != null) {
				relsPartName.release();
			}
		}
		return relationshipPart;
	}

	/**
	 * Returns the target of the element's embed relationship as a retained TextString, or null
	 * when the element has no embed id or the relationships part has no such target.
	 */
	public TextString loadPart(XmlElement el, boolean optional) {
		TextString pathOfPart = null;
		TextString relationId = AnimationBase.getEmbedId(el);
		if (relationId != null) {
			PackageRelationships relationshipPart = this.getPart();
			RefCounted target = null;
			if (relationshipPart != null && relationshipPart.getTargetById(relationId) != null) {
				target = relationshipPart.getTargetById(relationId).retain();
			}
			pathOfPart = (TextString) target;
			if (relationshipPart != null) {
				relationshipPart.release();
			}
			if (relationId != null) {
				relationId.release();
			}
		}
		return pathOfPart;
	}

	public void setCachedPart(PackageRelationships value) {
		// Setting the same object again does nothing, so its reference count is not dropped and
		// then raised again.
		if (value != this.cachedPart) {
			if (this.cachedPart != null) {
				this.cachedPart.release();
				this.cachedPart = null;
			}
			this.cachedPart = (PackageRelationships) (value != null ? value.retain() : null);
		}
	}

	// Part name up to its last '/'.
	public TextString getFileName() {
		EditableString newString = null;
		// A blank partName gives null.
		if (!BinaryIo.isBlank(this.partName)) {
			int separatorIndex = BinaryIo.lastIndexOfChar(this.partName, (char) 47);
			newString = BinaryIo.leftPart(this.partName, separatorIndex);
		}
		return newString;
	}

	@Override
	public void onDealloc() {
		if (this.cachedPart != null) {
			this.cachedPart.release();
			this.cachedPart = null;
		}
	}
}

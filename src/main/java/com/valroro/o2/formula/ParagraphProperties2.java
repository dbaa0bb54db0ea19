/*
 * Keeps a paragraph's w:pPr XML element and a cache of its settings in step with each other.
 * onInitialize walks the element's children once and stores references to known child elements
 * along with their attribute text. The setters update the cached value and then add, change or
 * remove the matching child element, calling onReset first so that a missing w:pPr is created
 * under the owner. Cached TextString values are reference counted: setters release the old value
 * and retain the new one, and onDealloc releases what is left. The boolean getters split each
 * setting into "present" (through a BooleanHolder) and "true".
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class ParagraphProperties2 extends ParagraphProperties {
	/**
	 * Created by onInitialize when a numPr child is found, or lazily by ensureNumbering;
	 * parseNumbering needs it to be non-null.
	 */
	protected NumberingItem numbering2 = null;
	protected XmlElement runProperties = null;
	protected XmlElement vanish = null;
	protected XmlElement color = null;
	protected XmlElement highlight = null;
	protected XmlElement justificationNode = null;
	protected TextString justificationValue = null;
	protected XmlElement spacing = null;
	protected TextString spacingBefore = null;
	protected TextString spacingAfter = null;
	protected TextString spacingLine = null;
	protected TextString spacingLineRule = null;
	/**
	 * For each TriState flag, _invalid_bool means the child element is absent, and _true or _false
	 * is its parsed w:val.
	 */
	protected TriState contextualSpacing = TriState._invalid_bool;
	protected TriState keepNext = TriState._invalid_bool;
	protected TriState pageBreakBefore = TriState._invalid_bool;
	protected TriState keepLines = TriState._invalid_bool;
	protected TriState widowControl = TriState._invalid_bool;
	protected TriState suppressLineNumbers = TriState._invalid_bool;
	protected TriState suppressAutoHyphens = TriState._invalid_bool;
	protected TriState snapToGrid = TriState._invalid_bool;
	protected XmlElement tabs = null;
	protected SectionProperties sectionProperties = null;
	protected XmlElement borders = null;
	protected XmlElement shading = null;
	protected XmlElement cnfStyleNode = null;
	protected TextString cnfStyleValue = null;
	protected TextString runStyleValue = null;
	protected FrameProperties framePr = null;

	/**
	 * Every cached node and value starts unset, and each flag starts at _invalid_bool.
	 */
	public ParagraphProperties2(com.valroro.o2.formula.NumberedParagraph paragraph) {
		super(paragraph);
		this.numbering2 = null;
		this.runProperties = null;
		this.vanish = null;
		this.color = null;
		this.highlight = null;
		this.justificationNode = null;
		this.justificationValue = null;
		this.spacing = null;
		this.spacingBefore = null;
		this.spacingAfter = null;
		this.spacingLine = null;
		this.spacingLineRule = null;
		this.contextualSpacing = TriState._invalid_bool;
		this.keepNext = TriState._invalid_bool;
		this.pageBreakBefore = TriState._invalid_bool;
		this.keepLines = TriState._invalid_bool;
		this.widowControl = TriState._invalid_bool;
		this.suppressLineNumbers = TriState._invalid_bool;
		this.suppressAutoHyphens = TriState._invalid_bool;
		this.snapToGrid = TriState._invalid_bool;
		this.tabs = null;
		this.sectionProperties = null;
		this.borders = null;
		this.shading = null;
		this.cnfStyleNode = null;
		this.cnfStyleValue = null;
		this.runStyleValue = null;
		this.framePr = null;
	}

	public XmlElement getTabs() {
		return tabs;
	}

	public TextString getRunStyle() {
		return runStyleValue;
	}

	public XmlElement getRunProperties() {
		return runProperties;
	}

	/**
	 * Returns null unless isNumberingValid accepts the numbering; getNumbering never
	 * returns null because ensureNumbering creates an empty item on demand.
	 */
	public NumLevel findNumLevel(DocumentEditor editorRef) {
		NumberingItem numbering;
		numbering = getNumbering();
		// The numId text is looked up in the editor's numbering context, and that lookup's result
		// is returned unchanged, so it can still be null when no entry matches.
		return isNumberingValid(numbering, editorRef) ? editorRef.getNumbering().findRelationship(numbering.getNumIdNode())
				: null;
	}

	/**
	 * Both cached values are swapped before the XML is touched, so getSpacingLineValue and
	 * getSpacingLineRuleValue reflect the new arguments even when both are null.
	 */
	public void setSpacing(TextString spacingLineValue, TextString spacingLineRuleValue) {
		TextString previous;
		previous = spacingLine;
		if (previous != null) {
			previous.release();
			spacingLine = null;
		}
		previous = spacingLineRule;
		if (previous != null) {
			previous.release();
			spacingLineRule = null;
		}
		spacingLine = spacingLineValue == null ? null : (TextString) spacingLineValue.retain();
		spacingLineRule = spacingLineRuleValue == null ? null : (TextString) spacingLineRuleValue.retain();
		// The spacing element is created only when there is at least one value to write; it is
		// inserted as the first child of w:pPr.
		if (spacingLineValue != null || spacingLineRuleValue != null) {
			onReset();
			if (spacing == null) {
				spacing = parent.addChildAt("w:spacing", false, 0);
			}
		}
		if (spacingLineValue != null) {
			spacing.setAttribute("w:line", spacingLineValue);
		} else if (spacing != null) {
			spacing.removeAttribute("w:line");
			// The element is kept if it still has other attributes, such as before or after, or if
			// a lineRule value follows. For example, setSpacing(null, null) on an element holding
			// only line and lineRule drops line first, leaving one attribute, then drops lineRule
			// and removes the element.
			if (spacing.getAttributeCount() == 0 && spacingLineRuleValue == null) {
				parent.removeChild(spacing);
				spacing = null;
			}
		}
		// The spacing != null test is kept as a guard; the line branch above keeps the spacing
		// element whenever a lineRule value is about to be written.
		if (spacingLineRuleValue != null && spacing != null) {
			spacing.setAttribute("w:lineRule", spacingLineRuleValue);
		} else if (spacing != null) {
			spacing.removeAttribute("w:lineRule");
			if (spacing.getAttributeCount() == 0) {
				parent.removeChild(spacing);
				spacing = null;
			}
		}
	}

	/**
	 * hasNumbering becomes true whenever the numbering passes isNumberingValid, even if the lookup
	 * below finds nothing. numLevel only changes when the lookup succeeds, and it then receives
	 * the numId text.
	 */
	public void readNumberingInto(BooleanHolder hasNumbering, RecordRef numLevel, DocumentEditor editorRef) {
		if (hasNumbering != null) {
			hasNumbering.setValue(false);
		}
		NumberingItem numbering;
		numbering = getNumbering();
		if (isNumberingValid(numbering, editorRef)) {
			if (hasNumbering != null) {
				hasNumbering.setValue(true);
			}
			DocumentContext numberingContext;
			TextString numId;
			numberingContext = editorRef.getNumbering();
			numId = numbering.getNumIdNode();
			if (numberingContext.findRelationship(numId) != null) {
				numLevel.setRecord(numId);
			}
		}
	}

	/**
	 * A null node leaves the collection untouched; otherwise a BorderProperties is loaded from the
	 * node and stored in it.
	 */
	public void addBorder(XmlElement node, TextString ns, RecordRef collection){
		BorderProperties border;
		if (node != null) {
			border = new BorderProperties(ns, node);
			border.load();
			collection.setRecord(border);
		}
	}

	/**
	 * _true is written as a bare element, since a missing w:val reads as true in readBooleanValue;
	 * _false writes val="0". The _invalid_bool branch removes the contextualSpacing child element.
	 */
	public void setContextualSpacing(TriState contextualSpacing) {
		XmlElement child;
		this.contextualSpacing = contextualSpacing;
		// onReset runs before the branch, so even a removal creates an empty w:pPr if there was
		// none.
		onReset();
		if (contextualSpacing == TriState._invalid_bool) {
			parent.removeChildByName("w:contextualSpacing");
		} else {
			child = parent.getOrAddChildAt("w:contextualSpacing", false, 0);
			if (contextualSpacing == TriState._true) {
				child.removeAttribute("w:val");
			} else {
				child.setAttribute("w:val", new TextString("0"));
			}
		}
	}

	/** Writes w:keepNext: _true as a bare element, _false as val="0", _invalid_bool removes it. */
	public void setKeepNext(TriState keepNext) {
		this.keepNext = keepNext;
		writeToggle("w:keepNext", keepNext);
	}

	/** Writes w:keepLines the same way as setKeepNext. */
	public void setKeepLines(TriState keepLines) {
		this.keepLines = keepLines;
		writeToggle("w:keepLines", keepLines);
	}

	/** Writes w:pageBreakBefore the same way as setKeepNext. */
	public void setPageBreakBefore(TriState pageBreakBefore) {
		this.pageBreakBefore = pageBreakBefore;
		writeToggle("w:pageBreakBefore", pageBreakBefore);
	}

	/**
	 * Shared by setKeepNext, setKeepLines and setPageBreakBefore; the callers have already stored
	 * the flag, so this only brings the XML in line with it.
	 */
	private void writeToggle(String name, TriState value) {
		XmlElement child;
		onReset();
		if (value == TriState._invalid_bool) {
			parent.removeChildByName(name);
		} else {
			child = parent.getOrAddChildAt(name, false, 0);
			if (value == TriState._true) {
				child.removeAttribute("w:val");
			} else {
				child.setAttribute("w:val", new TextString("0"));
			}
		}
	}

	public void copyTabs(ParagraphProperties2 other){
		com.valroro.o2.xml.XmlElement current;
		current = tabs;
		// Tabs are compared by reference. When both sides already share the same element (or both
		// are null), nothing changes.
		if (current != other.tabs) {
			if (current != null) {
				parent.removeChild(tabs);
				tabs = null;
			}
			current = other.tabs;
			if (current != null) {
				// A copy is appended rather than the other paragraph's element, so the two w:pPr
				// trees never share a node.
				tabs = (com.valroro.o2.xml.XmlElement) current.copy();
				parent.appendChild(tabs, true);
			}
		}
	}

	public void setSectionProperties(SectionProperties sectionPropertiesParam) {
		sectionProperties = sectionPropertiesParam;
	}

	public void setRunProperties(CharacterProperties2 props, boolean changeOnly){
		RunProperties runProps;
		// Nothing happens when both are null. Otherwise w:rPr is ensured and edited through a
		// temporary RunProperties wrapper, which is released right after applyProperties.
		if (props != null || runProperties != null) {
			onReset();
			if (runProperties == null) {
				runProperties = parent.addChild("w:rPr", false);
			}
			runProps = new RunProperties(null);
			runProps.parent = runProperties;
			runProps.initialize(false);
			runProps.applyProperties(props, changeOnly);
			runProps.release();
		}
	}

	/**
	 * Used for every on/off child, not only borders. A missing val reads as true, so <w:keepNext/>
	 * means on; a present val goes through DrawingUtils.isTrueValue.
	 */
	public boolean readBooleanValue(TextString ns, XmlElement borderNode) {
		TextString value;
		value = borderNode.getAttributeValue(ns, "val");
		boolean result;
		if (value != null) {
			result = DrawingUtils.isTrueValue(value);
			if (value != null) {
				value.release();
			}
		} else
			result = true;
		return result;
	}

	/**
	 * Fills the holders from the w:shd child only on the first successful call. Once shading is
	 * cached, the outer test fails and the method returns false without touching the holders.
	 */
	public boolean setShading(IntHolder foreground, IntHolder background, BooleanHolder automatic, BooleanHolder themeColor, FormatEnums.PatternHolder pattern) {
		boolean result;
		TextString ns;
		result = false;
		if (parent != null && shading == null) {
			ns = getText();
			shading = parent.findChildNamespaced(ns, "shd", 0);
			if (shading != null) {
				DrawingUtils.readColorFillFormats(shading, foreground, background, automatic, themeColor, pattern);
				result = true;
			}
		}
		return result;
	}


	/**
	 * The pBdr children map onto the parameters by name, except bar, which goes to vertical, and
	 * between, which goes to horizontal. Sides that are absent leave their RecordRef unchanged.
	 * The result is true whenever a pBdr element exists.
	 */
	public boolean setBorders(RecordRef top, RecordRef bottom, RecordRef left, RecordRef right, RecordRef vertical, RecordRef horizontal) {
		boolean result;
		XmlElement topNode;
		XmlElement leftNode;
		XmlElement bottomNode;
		XmlElement rightNode;
		XmlElement barNode;
		XmlElement betweenNode;
		TextString ns;
		result = false;
		if (parent != null) {
			ns = getText();
			if (borders == null) {
				borders = parent.findChildNamespaced(ns, "pBdr", 0);
			}
			if (borders != null) {
				topNode = borders.findChildNamespaced(ns, "top", 0);
				leftNode = borders.findChildNamespaced(ns, "left", 0);
				bottomNode = borders.findChildNamespaced(ns, "bottom", 0);
				rightNode = borders.findChildNamespaced(ns, "right", 0);
				barNode = borders.findChildNamespaced(ns, "bar", 0);
				betweenNode = borders.findChildNamespaced(ns, "between", 0);

				addBorder(topNode, ns, top);
				addBorder(leftNode, ns, left);
				addBorder(bottomNode, ns, bottom);
				addBorder(rightNode, ns, right);
				addBorder(barNode, ns, vertical);
				addBorder(betweenNode, ns, horizontal);

				result = true;
			}
		}
		return result;
	}

	/**
	 * The before holder is only ever set to true, so the caller must reset it first. The value is
	 * narrowed to short, so 40000 would come back as -25536.
	 */
	public short getSpacingBefore(BooleanHolder before) {
		short result;
		TextString value;
		value = spacingBefore;
		if (value != null) {
			result = (short) value.intValue();
			if (before != null) {
				before.setValue(true);
			}
		} else
			result = 0;
		return result;
	}

	/**
	 * Only ilvl and numId children are read; any other child is skipped. One RecordRef is reused
	 * for each attribute read, and detachText takes the text out of it.
	 */
	public void parseNumbering(XmlElement numberingNode) {
		TextString ns;
		ObjectVector children;
		RecordRef holder;
		XmlElement child;
		TextString value;
		ns = getText();
		children = numberingNode.getChildren();
		holder = new RecordRef();
		for (int j = 0, n = BinaryIo.countOf((ObjectList) children); j < n; j++) {
			child = (XmlElement) BinaryIo.itemAt2(children, j);
			if (((QualifiedName) child).matchesQualified(ns, "ilvl")) {
				child.getAttribute(ns, "val", holder);
				value = holder.detachText();
				numbering2.setIlvlWithElement(value, child);
				// A null value skips the release below; otherwise the local reference is released
				// once it has been handed to numbering2.
				if (value == null)
					continue;
			} else if (((QualifiedName) child).matchesQualified(ns, "numId")) {
				child.getAttribute(ns, "val", holder);
				value = holder.detachText();
				numbering2.setNumIdWithElement(value, child);
				if (value == null)
					continue;
			} else
				continue;
			value.release();
		}
		// Links the numbering item to the numPr element it was read from.
		numbering2.parent = numberingNode;
		holder.release();
	}

	public short getSpacingAfter(BooleanHolder after) {
		short result;
		TextString value;
		value = spacingAfter;
		if (value != null) {
			result = (short) value.intValue();
			if (after != null) {
				after.setValue(true);
			}
		} else
			result = 0;
		return result;
	}

	public void setTabs(XmlElement tabs) {
		this.tabs = tabs;
	}

	/**
	 * Unlike getSpacingBefore, this resets hasValue to false first and returns the full int
	 * without narrowing.
	 */
	public int getSpacingLine(BooleanHolder hasValue) {
		int result;
		result = 0;
		if (hasValue != null) {
			hasValue.setValue(false);
		}
		if (spacingLine != null) {
			result = spacingLine.intValue();
			if (hasValue != null) {
				hasValue.setValue(true);
			}
		}
		return result;
	}

	/**
	 * Any lineRule text other than auto, exact or atLeast yields _dlrt_unknown, while hasValue
	 * still reports true.
	 */
	public StyleEnums.RowHeightRule getSpacingLineRule(BooleanHolder hasValue) {
		StyleEnums.RowHeightRule result;
		if (hasValue != null) {
			hasValue.setValue(false);
		}
		result = StyleEnums.RowHeightRule._dlrt_unknown;
		if (spacingLineRule != null) {
			if (hasValue != null) {
				hasValue.setValue(true);
			}
			if (BinaryIo.isEmptyOrEqual(spacingLineRule, "auto")) {
				result = StyleEnums.RowHeightRule._dlrt_auto;
			} else if (BinaryIo.isEmptyOrEqual(spacingLineRule, "exact")) {
				result = StyleEnums.RowHeightRule._dlrt_exact;
			} else if (BinaryIo.isEmptyOrEqual(spacingLineRule, "atLeast")) {
				result = StyleEnums.RowHeightRule._dlrt_atleast;
			}
		}
		return result;
	}

	/**
	 * A null argument removes the jc element. A non-null argument reuses the cached node, or
	 * creates one as the first child.
	 */
	public void setJustification(TextString justification) {
		TextString previous;
		TextString ns;
		previous = justificationValue;
		if (previous != null) {
			previous.release();
			justificationValue = null;
		}
		justificationValue = justification == null ? null : (TextString) justification.retain();
		if (justification != null) {
			ns = getText();
			onReset();
			if (justificationNode == null) {
				justificationNode = parent.getOrAddChildAt(ns, "jc", false, 0);
			}
			justificationNode.setAttribute(ns, "val", justification);
		} else if (justificationNode != null) {
			parent.removeChild(justificationNode);
			justificationNode = null;
		}
	}

	public boolean isContextualSpacing(BooleanHolder hasValue) {
		boolean result;
		if (hasValue != null) {
			hasValue.setValue(contextualSpacing != TriState._invalid_bool);
		}
		// _false and _invalid_bool both return false; only hasValue tells an explicit off apart
		// from an absent setting.
		result = contextualSpacing != TriState._true ? false : true;
		return result;
	}

	/**
	 * Clearing before removes only that attribute. The shared spacing element is removed once it
	 * has no attributes left, so after, line and lineRule keep it alive.
	 */
	public void setSpacingBefore(TextString spacingBefore) {
		TextString ns;
		TextString previous;
		previous = this.spacingBefore;
		if (previous != null) {
			previous.release();
			this.spacingBefore = null;
		}
		this.spacingBefore = spacingBefore == null ? null : (TextString) spacingBefore.retain();
		ns = getText();
		if (spacingBefore != null) {
			onReset();
			if (spacing == null) {
				spacing = parent.getOrAddChildAt(ns, "spacing", false, 0);
			}
			spacing.setAttribute(ns, "before", spacingBefore);
		} else if (spacing != null) {
			spacing.removeAttribute(ns, "before");
			if (spacing.getAttributeCount() == 0) {
				parent.removeChild(spacing);
				spacing = null;
			}
		}
	}

	public boolean isKeepNext(BooleanHolder hasValue) {
		boolean result;
		if (hasValue != null) {
			hasValue.setValue(keepNext != TriState._invalid_bool);
		}
		result = keepNext != TriState._true ? false : true;
		return result;
	}

	/**
	 * Does nothing when there is no w:pPr yet. Each recognized child overwrites the matching cache
	 * fields, so if a name repeats, the last occurrence is the one that sticks.
	 */
	@Override
	public void onInitialize() {
		TextString ns;
		ObjectVector children;
		XmlElement child;
		RecordRef value;
		XmlElement runStyle;
		if (parent != null) {
			ns = getText();
			children = parent.getChildren();
			value = new RecordRef();
			for (int j = 0, n = BinaryIo.countOf((ObjectList) children); j < n; j++) {
				child = (XmlElement) BinaryIo.itemAt2(children, j);
				if (((QualifiedName) child).matchesQualified(ns, "pStyle")) {
					child.getAttribute(ns, "val", value);
					styleName = value.detachText();
					styleNode = child;
				} else if (((QualifiedName) child).matchesQualified(ns, "jc")) {
					child.getAttribute(ns, "val", value);
					justificationValue = value.detachText();
					justificationNode = child;
				} else if (((QualifiedName) child).matchesQualified(ns, "ind")) {
					// All four indentation attributes are read into separate fields; each one
					// absent from the element still goes through detachText.
					child.getAttribute(ns, "hanging", value);
					hanging = value.detachText();
					child.getAttribute(ns, "firstLine", value);
					firstLine = value.detachText();
					child.getAttribute(ns, "left", value);
					left = value.detachText();
					child.getAttribute(ns, "right", value);
					right = value.detachText();
					indNode = child;
				} else if (((QualifiedName) child).matchesQualified(ns, "spacing")) {
					child.getAttribute(ns, "before", value);
					spacingBefore = value.detachText();
					child.getAttribute(ns, "after", value);
					spacingAfter = value.detachText();
					child.getAttribute(ns, "line", value);
					spacingLine = value.detachText();
					child.getAttribute(ns, "lineRule", value);
					spacingLineRule = value.detachText();
					spacing = child;
				} else if (((QualifiedName) child).matchesQualified(ns, "contextualSpacing")) {
					contextualSpacing = readBooleanValue(ns, child) ? TriState._true : TriState._false;
				} else if (((QualifiedName) child).matchesQualified(ns, "keepNext")) {
					keepNext = readBooleanValue(ns, child) ? TriState._true : TriState._false;
				} else if (((QualifiedName) child).matchesQualified(ns, "pageBreakBefore")) {
					pageBreakBefore = readBooleanValue(ns, child) ? TriState._true : TriState._false;
				} else if (((QualifiedName) child).matchesQualified(ns, "keepLines")) {
					keepLines = readBooleanValue(ns, child) ? TriState._true : TriState._false;
				} else if (((QualifiedName) child).matchesQualified(ns, "widowControl")) {
					widowControl = readBooleanValue(ns, child) ? TriState._true : TriState._false;
				} else if (((QualifiedName) child).matchesQualified(ns, "suppressLineNumbers")) {
					suppressLineNumbers = readBooleanValue(ns, child) ? TriState._true : TriState._false;
				} else if (((QualifiedName) child).matchesQualified(ns, "suppressAutoHyphens")) {
					suppressAutoHyphens = readBooleanValue(ns, child) ? TriState._true : TriState._false;
				} else if (((QualifiedName) child).matchesQualified(ns, "snapToGrid")) {
					snapToGrid = readBooleanValue(ns, child) ? TriState._true : TriState._false;
				} else if (((QualifiedName) child).matchesQualified(ns, "numPr")) {
					// numbering2 must exist before parseNumbering, which writes into it.
					numbering2 = new NumberingItem(this);
					parseNumbering(child);
				} else if (((QualifiedName) child).matchesQualified(ns, "rPr")) {
					runProperties = child;
					// The run-level children vanish, color and highlight are cached as elements;
					// for rStyle only the val text is kept.
					vanish = runProperties.findChildNamespaced(ns, "vanish", 0);
					color = runProperties.findChildNamespaced(ns, "color", 0);
					highlight = runProperties.findChildNamespaced(ns, "highlight", 0);
					runStyle = runProperties.findChildNamespaced(ns, "rStyle", 0);
					if (runStyle != null) {
						runStyle.getAttribute(ns, "val", value);
						runStyleValue = value.detachText();
					}
				} else if (((QualifiedName) child).matchesQualified(ns, "sectPr")) {
					// The section properties object wraps the existing sectPr element and is
					// initialized from it.
					sectionProperties = new SectionProperties(this);
					sectionProperties.parent = child;
					sectionProperties.initialize(false);
				} else if (((QualifiedName) child).matchesQualified(ns, "tabs")) {
					tabs = child;
				} else if (((QualifiedName) child).matchesQualified(ns, "bidi")) {
					bidi = child;
				} else if (((QualifiedName) child).matchesQualified(ns, "cnfStyle")) {
					child.getAttribute(ns, "val", value);
					cnfStyleValue = value.detachText();
					cnfStyleNode = child;
				} else if (((QualifiedName) child).matchesQualified(ns, "framePr")) {
					framePr = new FrameProperties(this);
					framePr.readFrom(child);
				}
			}
			// The shared RecordRef is released once, after every child has been read.
			value.release();
		}
	}

	public void setSpacingAfter(TextString spacingAfter) {
		TextString ns;
		TextString previous;
		previous = this.spacingAfter;
		if (previous != null) {
			previous.release();
			this.spacingAfter = null;
		}
		this.spacingAfter = spacingAfter == null ? null : (TextString) spacingAfter.retain();
		ns = getText();
		if (spacingAfter != null) {
			onReset();
			if (spacing == null) {
				spacing = parent.getOrAddChildAt(ns, "spacing", false, 0);
			}
			spacing.setAttribute(ns, "after", spacingAfter);
		} else if (spacing != null) {
			spacing.removeAttribute(ns, "after");
			if (spacing.getAttributeCount() == 0) {
				parent.removeChild(spacing);
				spacing = null;
			}
		}
	}

	public boolean isPageBreakBefore(BooleanHolder hasValue) {
		boolean result;
		if (hasValue != null) {
			hasValue.setValue(pageBreakBefore != TriState._invalid_bool);
		}
		result = pageBreakBefore != TriState._true ? false : true;
		return result;
	}

	public boolean isVanish() {
		boolean result;
		TextString value;
		TextString ns;
		result = false;
		if (vanish != null) {
			// The namespace comes from the vanish element's own prefix rather than getText, and
			// that prefix is released after use. A vanish element with no val counts as true.
			ns = vanish.getPrefix();
			value = vanish.getAttributeValue(ns, "val");
			if (value != null) {
				result = DrawingUtils.isTrueValue(value);
				if (value != null) {
					value.release();
				}
			} else {
				result = true;
			}
			if (ns != null) {
				ns.release();
			}
		}
		return result;
	}

	public boolean isKeepLines(BooleanHolder hasValue) {
		boolean result;
		if (hasValue != null) {
			hasValue.setValue(this.keepLines != TriState._invalid_bool);
		}
		result = this.keepLines != TriState._true ? false : true;
		return result;
	}

	public TextString getJustification() {
		return justificationValue;
	}

	public boolean isWidowControl(BooleanHolder hasValue) {
		boolean result;
		if (hasValue != null) {
			hasValue.setValue(widowControl != TriState._invalid_bool);
		}
		result = widowControl != TriState._true ? false : true;
		return result;
	}

	public boolean isSuppressLineNumbers(BooleanHolder hasValue) {
		boolean result;
		if (hasValue != null) {
			hasValue.setValue(suppressLineNumbers != TriState._invalid_bool);
		}
		result = suppressLineNumbers != TriState._true ? false : true;
		return result;
	}

	public boolean isSuppressAutoHyphens(BooleanHolder hasValue) {
		boolean result;
		if (hasValue != null) {
			hasValue.setValue(this.suppressAutoHyphens != TriState._invalid_bool);
		}
		result = this.suppressAutoHyphens != TriState._true ? false : true;
		return result;
	}

	public boolean isSnapToGrid(BooleanHolder hasValue) {
		boolean result;
		if (hasValue != null) {
			hasValue.setValue(this.snapToGrid != TriState._invalid_bool);
		}
		result = this.snapToGrid != TriState._true ? false : true;
		return result;
	}

	/**
	 * hanging takes priority and is negated: hanging="360" gives -360, firstLine="720" gives 720,
	 * and with neither present the result is 0 and hasValue is false.
	 */
	public short getFirstLineIndent(BooleanHolder hasValue) {
		short result;
		if (hasValue != null) {
			hasValue.setValue(true);
		}
		if (hanging != null) {
			result = (short) (-hanging.intValue());
		} else if (firstLine != null) {
			result = (short) firstLine.intValue();
		} else {
			result = 0;
			if (hasValue != null) {
				hasValue.setValue(false);
			}
		}
		return result;
	}

	@Override
	public void onDealloc() {
		TextString value;
		value = justificationValue;
		if (value != null) {
			value.release();
			justificationValue = null;
		}
		if (numbering2 != null) {
			numbering2.release();
			numbering2 = null;
		}
		value = spacingBefore;
		if (value != null) {
			value.release();
			spacingBefore = null;
		}
		value = spacingAfter;
		if (value != null) {
			value.release();
			spacingAfter = null;
		}
		value = spacingLine;
		if (value != null) {
			value.release();
			spacingLine = null;
		}
		value = spacingLineRule;
		if (value != null) {
			value.release();
			spacingLineRule = null;
		}
		if (sectionProperties != null) {
			sectionProperties.release();
			sectionProperties = null;
		}
		value = cnfStyleValue;
		if (value != null) {
			value.release();
			cnfStyleValue = null;
		}
		value = runStyleValue;
		if (value != null) {
			value.release();
			runStyleValue = null;
		}
		if (framePr != null) {
			framePr.release();
			framePr = null;
		}
	}

	@Override
	public void onReset() {
		TextString ns;
		if (parent == null) {
			ns = getText();
			parent = owner.relationship.getOrAddChildAt(ns, "pPr", false, 0);
		}
	}

	public TextString getSpacingBeforeValue() {
		return spacingBefore;
	}

	public TextString getSpacingAfterValue() {
		return spacingAfter;
	}

	public TextString getSpacingLineValue() {
		return spacingLine;
	}

	public TextString getSpacingLineRuleValue() {
		return spacingLineRule;
	}

	public FrameProperties getFramePr() {
		return framePr;
	}

	public TextString getCnfStyle() {
		// Unlike the other getters, this hands back a retained reference, so the caller must
		// release it.
		return cnfStyleValue == null ? null : (TextString) cnfStyleValue.retain();
	}

	/**
	 * Never returns null, because ensureNumbering creates an empty item on first use.
	 */
	public NumberingItem getNumbering() {
		ensureNumbering();
		return numbering2;
	}

	public void ensureNumbering() {
		TextString ns;
		XmlElement numPr;
		// Only the first call builds the item. If w:pPr or its numPr child is missing, the item
		// stays empty and is not filled from the XML later.
		if (numbering2 == null) {
			numbering2 = new NumberingItem(this);
			if (parent != null) {
				ns = getText();
				numPr = parent.findChildNamespaced(ns, "numPr", 0);
				if (numPr != null) {
					parseNumbering(numPr);
				}
			}
		}
	}

	public SectionProperties getSectionProperties() {
		ensureSectionProperties();
		return sectionProperties;
	}

	/**
	 * Without a parent, the object is created with no sectPr element and initialize is not called;
	 * with a parent, initialize runs even if no sectPr child is found.
	 */
	public void ensureSectionProperties() {
		TextString ns;
		if (sectionProperties == null) {
			sectionProperties = new SectionProperties(this);
			if (parent != null) {
				ns = getText();
				sectionProperties.parent = parent.findChildNamespaced(ns, "sectPr", 0);
				sectionProperties.initialize(false);
			}
		}
	}

    /**
     * A paragraph's numbering counts when it names a list (a numId other than 0, which means no
     * numbering) and the document has a numbering part to look it up in.
     */
    private static boolean isNumberingValid(NumberingItem numbering, DocumentEditor editor) {
        return numbering != null && editor != null && editor.getNumbering() != null
                && !BinaryIo.isBlank(numbering.getNumIdNode()) && numbering.getNumIdValue() != 0;
    }
}

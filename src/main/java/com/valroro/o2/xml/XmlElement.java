/*
 * Models one element of an XML-like tree. The tag name lives in the QualifiedName superclass. The
 * element holds a list of attribute objects, a list of child elements, and text content kept
 * either as a slice of a char array (buffer, offset, length) or as a retained TextString in the
 * name field. Lookup, insert and remove methods match children and attributes by plain name or by
 * a namespace-prefixed name built as "ns:name", and create each list on its first insert.
 * consumeWithFlags writes the element and its subtree recursively to a writer. onDealloc releases
 * the lists and the name text.
 */
package com.valroro.o2.xml;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

/**
 * The tag name itself is held by the superclass fields nameValue, or nameChars with nameStart and
 * nameLength, and is written through the inherited consume call.
 */
public class XmlElement extends QualifiedName {
    /**
     * AttributeValue items in insertion order; null until appendAttribute first runs.
     */
    public ObjectVector attributes;
    /**
     * XmlElement items; null until the first child is added; clearChildren empties it but keeps
     * the list object.
     */
    public ObjectVector children;
    /**
     * The text content is the slice buffer[offset, offset+length); length 0 means the element has
     * no buffer text.
     */
    public char[] buffer;
    public int offset;
    public int length;
    /**
     * Alternative text content: when set, serialization writes it between the tags and copy
     * prefers it over the buffer slice; setName clears the slice when it stores a value.
     */
    public TextString name;
    /**
     * Used by consumeWithFlags only when the TriState argument is neither _true nor _false; when
     * it ends up true and the element has no attributes, an explicit closing tag is forced.
     */
    public boolean caseSensitive;
    /**
     * When true, the element is written as <?tag attrs?> with no content or closing tag, and
     * nothing at all is written if it has no tag name; children created by the add methods always
     * get false.
     */
    public boolean xmlMode;

    /**
     * All content fields start empty; the lists are created lazily by the add and insert methods.
     */
    public XmlElement(TextString tagName, boolean caseSensitive, boolean xmlMode) {
        super(tagName);
        this.buffer = null;
        this.offset = 0;
        this.length = 0;
        this.name = null;
        this.caseSensitive = caseSensitive;
        this.attributes = null;
        this.children = null;
        this.xmlMode = xmlMode;
    }

    /**
     * The tag name is read from chars starting at start; the superclass decides where it ends.
     */
    public XmlElement(char[] chars, int start, boolean caseSensitive, boolean xmlMode) {
        super(chars, start);
        this.buffer = null;
        this.offset = 0;
        this.length = 0;
        this.name = null;
        this.caseSensitive = caseSensitive;
        this.attributes = null;
        this.children = null;
        this.xmlMode = xmlMode;
    }

    /**
     * Same as the previous constructor but with an explicit character count for the tag name.
     */
    public XmlElement(char[] chars, int start, int count, boolean caseSensitive, boolean xmlMode) {
        super(chars, start, count);
        this.buffer = null;
        this.offset = 0;
        this.length = 0;
        this.name = null;
        this.caseSensitive = caseSensitive;
        this.attributes = null;
        this.children = null;
        this.xmlMode = xmlMode;
    }

    /**
     * Delegates with duplicate false and quote true, so the stored value is wrapped in double
     * quotes.
     */
    public AttributeValue addAttribute(TextString attrName, TextString value) {
        return this.addAttribute(attrName, value, false, true);
    }

    /**
     * Searches the subtree for the given element; stores its parent in the reference
     * and returns its index within that parent, or -1.
     */
    public int findParent(XmlElement target, RecordRef parentRef) {
        // The search is depth-first: each child is compared, then searched before its next
        // sibling, so the first match in pre-order wins.
        int count = BinaryIo.countOf(this.children);
        int index = -1;

        for (int i = 0; i < count; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt(this.children, i);
            if (child == target) {
                parentRef.setRecord(this);
                index = i;
                break;
            }

            // A non-matching subtree resets index to -1, so the loop continues; parentRef is
            // written only where the target is found.
            index = child.findParent(target, parentRef);
            if (index != -1) {
                break;
            }
        }

        return index;
    }

    /**
     * The index is read before removal because the element is no longer in the list afterwards;
     * returns -1 and changes nothing when no child has that name.
     */
    public int removeChildByName(String tagName) {
        XmlElement child = this.findChild(tagName, 0);
        int index;
        if (child != null) {
            index = this.indexOfChild(child);
            this.removeChild(child);
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * Reads only the buffer slice, not the name field; with unescape true, XML entities are
     * decoded. With no buffer text, the shared scratch value from BinaryIo is returned instead of
     * a decoded string.
     */
    public TextString getText(boolean unescape) {
        TextString text;
        if (this.length > 0) {
            text = BinaryIo.decodeChars(this.buffer, this.offset, this.length);
            if (unescape) {
                text = EncryptionParser.unescapeXml(text);
            }

            return text;
        } else {
            text = BinaryIo.getScratchBuffer();
            return text;
        }
    }

    /**
     * The temporary "ns:name" string is released once the attribute has been built from it.
     */
    public AttributeValue addAttributeInNamespace(TextString ns, String name, TextString value, boolean duplicate, boolean quote) {
        TextString qualified = this.getQualifiedName(ns, name);
        AttributeValue attribute = this.addAttribute(qualified, value, duplicate, quote);
        if (qualified != null) {
            qualified.release();
        }

        return attribute;
    }

    /**
     * The holder is set at every visited index, so after a hit it holds the match's position;
     * after a miss it holds the last index scanned, or keeps its old value if there are no
     * attributes.
     */
    public AttributeValue findAttribute(TextString ns, String name, IntHolder indexHolder) {
        int count = BinaryIo.countOf(this.attributes);

        for (int i = 0; i < count; ++i) {
            AttributeValue attribute = (AttributeValue) BinaryIo.itemAt(this.attributes, i);
            if (indexHolder != null) {
                indexHolder.setValue(i);
            }

            if (attribute.matchesQualified(ns, name)) {
                return attribute;
            }
        }

        return null;
    }

    public AttributeValue findAttribute(TextString ns, String name) {
        int count = BinaryIo.countOf(this.attributes);

        for (int i = 0; i < count; ++i) {
            AttributeValue attribute = (AttributeValue) BinaryIo.itemAt(this.attributes, i);
            if (attribute.matchesQualified(ns, name)) {
                return attribute;
            }
        }

        return null;
    }

    /**
     * Only when duplicate or quote is set is the value wrapped into a new editable object, copied
     * if asked, and enclosed in double quotes; e.g. abc with quote becomes "abc". That locally
     * made value is released after the AttributeValue is built and appended. Without either flag,
     * the caller's value is passed through and not released here.
     */
    public AttributeValue addAttribute(TextString attrName, TextString value, boolean duplicate, boolean quote) {
        boolean allocatedValue = false;
        if (duplicate || quote) {
            allocatedValue = true;
            value = BinaryIo.wrapObjectOrNull(value, quote);
            if (duplicate) {
                value = BinaryIo.copyIfNeeded(value, true);
            }

            if (quote) {
                BinaryIo.prependChar((EditableString) value, '"');
                BinaryIo.appendChar((EditableString) value, '"');
            }
        }

        AttributeValue attribute = new AttributeValue(attrName, value);
        this.appendAttribute(attribute);
        if (allocatedValue && value != null) {
            value.release();
        }

        return attribute;
    }

    /**
     * Wraps the String name in a new TextString before delegating.
     */
    public AttributeValue addAttribute(String attrName, TextString value, boolean duplicate, boolean quote) {
        return this.addAttribute(new TextString(attrName), value, duplicate, quote);
    }

    /**
     * Same holder rule as findAttribute: the holder tracks each visited index, so it is meaningful
     * only on a hit.
     */
    public AttributeValue findAttributeByName(String name, IntHolder indexHolder) {
        int count = BinaryIo.countOf(this.attributes);

        for (int i = 0; i < count; ++i) {
            AttributeValue attribute = (AttributeValue) BinaryIo.itemAt(this.attributes, i);
            if (indexHolder != null) {
                indexHolder.setValue(i);
            }

            if (attribute.equalsName(name)) {
                return attribute;
            }
        }

        return null;
    }

    public AttributeValue findAttributeByName(String name) {
        int count = BinaryIo.countOf(this.attributes);

        for (int i = 0; i < count; ++i) {
            AttributeValue attribute = (AttributeValue) BinaryIo.itemAt(this.attributes, i);
            if (attribute.equalsName(name)) {
                return attribute;
            }
        }

        return null;
    }

    /**
     * The name and the value are both slices of the same char array; valBuf is the value's start
     * position in it.
     */
    public AttributeValue addAttributeFromBuffer(char[] attrNameBuf, int nameStart, int nameEnd, int valBuf, int valEnd) {
        AttributeValue attribute = new AttributeValue(attrNameBuf, nameStart, nameEnd, attrNameBuf, valBuf, valEnd);
        this.appendAttribute(attribute);
        return attribute;
    }

    /**
     * A null TextString becomes a null String before the String overload matches names.
     */
    public XmlElement findChild(TextString tagName, int i) {
        return this.findChild(tagName == null ? null : tagName.toString(), i);
    }

    /**
     * Appends a new child unconditionally and gives it one quoted attribute.
     */
    public XmlElement addChild(TextString tagName, TextString attrName, TextString value) {
        XmlElement child = this.addChild(tagName, false);
        child.addAttribute(attrName, value);
        return child;
    }

    /**
     * index selects among matching children only, because the post-decrement runs just when a
     * child matches; e.g. index 1 returns the second child named ns:name.
     */
    public XmlElement findChildNamespaced(TextString ns, String name, int index) {
        int count = BinaryIo.countOf(this.children);

        for (int i = 0; i < count; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt(this.children, i);
            if (child.matchesQualified(ns, name) && index-- == 0) {
                return child;
            }
        }

        return null;
    }

    /**
     * The three-argument getOrAddChild appends without searching, so each call adds a new child
     * named ns:elemName carrying an attribute also prefixed with ns.
     */
    public XmlElement getOrAddChildWithAttribute(TextString ns, String elemName, String attrName, TextString value) {
        XmlElement child = this.getOrAddChild(ns, elemName, false);
        child.addAttributeNs(ns, attrName, value);
        return child;
    }

    /**
     * Converts the name to a String and returns the position of the i-th child matching ns:name,
     * or -1.
     */
    public int indexOf(TextString ns, TextString name, int i) {
        return this.indexOfChildNamespaced(ns, name == null ? null : name.toString(), i);
    }

    /**
     * Builds "ns:name", appends a new child under it without searching for an existing one, then
     * releases the temporary name.
     */
    public XmlElement getOrAddChild(TextString ns, String name, boolean caseSensitive) {
        TextString qualified = this.getQualifiedName(ns, name);
        XmlElement child = this.addChild(qualified, caseSensitive);
        if (qualified != null) {
            qualified.release();
        }

        return child;
    }

    /**
     * Like the previous method but inserts the new child at index.
     */
    public XmlElement getOrAddChildAt(TextString ns, String name, boolean caseSensitive, int index) {
        TextString qualified = this.getQualifiedName(ns, name);
        XmlElement child = this.addChildAt(qualified, caseSensitive, index);
        if (qualified != null) {
            qualified.release();
        }

        return child;
    }

    /**
     * The list is created on first use and stored back before the insert, so later calls reuse it.
     */
    public XmlElement addChild(TextString name, boolean caseSensitive) {
        XmlElement child = new XmlElement(name, caseSensitive, false);
        ObjectVector list = this.children;
        if (list == null) {
            list = new ObjectVector();
        }

        this.children = list;
        BinaryIo.insertItem(list, child, false);
        return child;
    }

    /**
     * Same lazy list creation as addChild, but the child goes to the given position.
     */
    public XmlElement addChildAt(TextString tagName, boolean caseSensitive, int index) {
        XmlElement child = new XmlElement(tagName, caseSensitive, false);
        ObjectVector list = this.children;
        if (list == null) {
            list = new ObjectVector();
        }

        this.children = list;
        BinaryIo.insertItem(list, child, index, false);
        return child;
    }

    /**
     * Inserts before the (count+1)-th child with this name when it exists. If fewer such children
     * exist, it inserts after the last one found. With no match at all, it inserts at the start or
     * the end depending on position. For example, children a,b,a,c with tag "a" and count 5 give
     * insertAt 3.
     */
    public XmlElement addChildAtPosition(String tagName, int count, FormatConstants.TagInsertPosition position) {
        int childCount = BinaryIo.countOf(this.children);
        // Integer.MAX_VALUE marks that no child with this name has been seen yet.
        int lastMatch = 2147483647;
        int i;

        for (i = 0; i < childCount; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt(this.children, i);
            if (child.equalsName(tagName)) {
                // When count has dropped to 0 at a match, the loop stops with i on that match, so
                // the new child goes before it; e.g. a,b,a,c with count 1 gives insertAt 2.
                if (count == 0) {
                    lastMatch = i;
                    break;
                }

                --count;
                lastMatch = i;
            }
        }

        int insertAt;
        // The loop ran to the end without stopping at a match, so fewer than count+1 matches
        // exist.
        if (i >= childCount) {
            if (lastMatch != Integer.MAX_VALUE) {
                insertAt = lastMatch + 1;
            } else if (position == FormatConstants.TagInsertPosition._new_tag_at_start) {
                insertAt = 0;
            } else {
                insertAt = childCount;
            }
        } else {
            insertAt = i;
        }

        return this.addChildAt(tagName, false, insertAt);
    }

    /**
     * Appends a new child by String name and adds one quoted attribute to it.
     */
    public XmlElement addChildWithAttribute(String name, String attrName, TextString value) {
        XmlElement child = this.addChild(name, false);
        child.addAttribute(attrName, value);
        return child;
    }

    public XmlElement addChild(String name, boolean caseSensitive) {
        return this.addChild(new TextString(name), caseSensitive);
    }

    public XmlElement addChildAt(String tagName, boolean caseSensitive, int index) {
        return this.addChildAt(new TextString(tagName), caseSensitive, index);
    }

    /**
     * The child's tag name is taken from a slice of chars instead of a string object.
     */
    public XmlElement addChildFromBuffer(char[] chars, int start, int count, boolean caseSensitive) {
        XmlElement child = new XmlElement(chars, start, count, caseSensitive, false);
        ObjectVector list = this.children;
        if (list == null) {
            list = new ObjectVector();
        }

        this.children = list;
        BinaryIo.insertItem(list, child, false);
        return child;
    }

    /**
     * removeAt gets true here, as in every removing method except detachChild, which passes false
     * and returns the removed element.
     */
    public void removeChild(int index) {
        BinaryIo.removeAt(this.children, index, true);
    }

    /**
     * Passing the same reference returns early, so the current value is never released before
     * being retained again. Storing a new value clears the buffer slice, releases the old value
     * and retains the new one; null just clears.
     */
    public void setName(TextString value) {
        if (value != this.name) {
            this.buffer = null;
            this.offset = 0;
            this.length = 0;
            if (this.name != null) {
                this.name.release();
                this.name = null;
            }

            this.name = (TextString) (value != null ? value.retain() : null);
        }
    }

    /**
     * Uses duplicate false and quote true.
     */
    public void setAttribute(TextString ns, String name, TextString value) {
        this.setAttribute(ns, name, value, false, true);
    }

    /**
     * Returns -1 when the children list was never created.
     */
    public int indexOfChild(XmlElement child) {
        ObjectVector list = this.children;
        if (list != null) {
            return BinaryIo.indexOfItem(list, child);
        } else {
            return -1;
        }
    }

    /**
     * On a hit, findAttribute leaves the match's position in the holder, which is then used for
     * the removal.
     */
    public void removeAttribute(TextString ns, String name) {
        IntHolder index = new IntHolder(0);
        if (this.findAttribute(ns, name, index) != null) {
            BinaryIo.removeAt(this.attributes, index.getValue(), true);
        }

    }

    /**
     * Alias for removeAttribute(String).
     */
    public void removeNamedAttribute(String name) {
        removeAttribute(name);
    }

    /**
     * Alias for removeAttribute(TextString, String).
     */
    public void removeAttributeNs(TextString ns, String name) {
        removeAttribute(ns, name);
    }

    /**
     * Alias for removeChildByName(TextString, String); returns the removed child's former index or
     * -1.
     */
    public int removeChildNamespaced(TextString ns, String name) {
        return removeChildByName(ns, name);
    }

    /**
     * Alias for findChild(TextString, int).
     */
    public XmlElement findChildNamed(TextString name, int index) {
        return findChild(name, index);
    }

    /** The attribute's integer value; 0 when the element has no such attribute. */
    public int getIntAttribute(String name) {
        AttributeValue attribute = findAttributeByName(name);
        return attribute != null ? attribute.getIntValue() : 0;
    }

    /**
     * Removes the first attribute whose name equals name; does nothing if there is none.
     */
    public void removeAttribute(String name) {
        IntHolder index = new IntHolder(0);
        if (this.findAttributeByName(name, index) != null) {
            BinaryIo.removeAt(this.attributes, index.getValue(), true);
        }

    }

    /**
     * Creates the attribute list on first use and appends at the end, so attribute order is
     * insertion order.
     */
    public void appendAttribute(AttributeValue attribute) {
        ObjectVector list = this.attributes;
        this.attributes = list == null ? new ObjectVector() : list;
        BinaryIo.insertItem(this.attributes, attribute, false);
    }

    /**
     * Inserts the given element itself, not a copy, at index.
     */
    public void insertChild(XmlElement child, int index) {
        ObjectVector list = this.children;
        this.children = list == null ? new ObjectVector() : list;
        BinaryIo.insertItem(this.children, child, index, false);
    }

    /**
     * With useOriginal false, a deep copy made by copy() is inserted and the caller's element
     * stays out of this tree; with true, the element itself is inserted.
     */
    public void insertChild(XmlElement child, int index, boolean useOriginal) {
        QualifiedName copy = child;
        ObjectVector list = this.children;
        this.children = list == null ? new ObjectVector() : list;
        if (useOriginal) {
            list = this.children;
        } else {
            list = this.children;
            copy = child.copy();
        }

        BinaryIo.insertItem(list, copy, index, false);
    }

    /**
     * Like insertChild with useOriginal, but appends at the end.
     */
    public void appendChild(XmlElement child, boolean useOriginal) {
        QualifiedName copy = child;
        ObjectVector list = this.children;
        this.children = list == null ? new ObjectVector() : list;
        if (!useOriginal) {
            copy = child.copy();
        }

        BinaryIo.insertItem(this.children, copy, false);
    }

    /**
     * The integer is formatted to text by formatPadded with 0, stored through the quoted
     * setAttribute, and the temporary text is released.
     */
    public void setAttribute(String name, int val) {
        TextString text = BinaryIo.formatPadded(val, 0);
        this.setAttribute(name, text);
        if (text != null) {
            text.release();
        }

    }

    /**
     * Only direct children are checked, not deeper descendants; matches are added to result in
     * child order.
     */
    public void collectChildrenByName(String tagName, ObjectVector result) {
        int count = BinaryIo.countOf(this.children);

        for (int i = 0; i < count; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt(this.children, i);
            if (child.equalsName(tagName)) {
                BinaryIo.insertItem(result, child, true);
            }
        }

    }

    /**
     * Uses duplicate false and quote true.
     */
    public void setAttribute(String name, TextString val) {
        this.setAttribute(name, val, false, true);
    }

    /**
     * ref receives the value returned by getValue(true) and is left untouched when the attribute
     * is missing.
     */
    public boolean getAttribute(TextString ns, String name, RecordRef ref) {
        AttributeValue attr = this.findAttribute(ns, name);
        boolean found = true;
        if (attr != null) {
            ref.setRecord(attr.getValue(true));
        } else {
            found = false;
        }

        return found;
    }

    /**
     * Returns false and changes nothing when the element is not in this element's children.
     */
    public boolean removeChild(XmlElement child) {
        int index = this.indexOfChild(child);
        boolean removed = true;
        if (index != -1) {
            BinaryIo.removeAt(this.children, index, true);
        } else {
            removed = false;
        }

        return removed;
    }

    /**
     * Writes the element with its attributes, content and closing tag;
     * once a write fails, nothing more is written and false is returned.
     */
    @Override
    public boolean consumeWithFlags(PaddingWriter bw, FormatConstants.TriState lowercase) {
        boolean writeOk = true;
        // The whole element is skipped, returning true, only in xmlMode when there is no tag name.
        if (!this.xmlMode || this.nameChars != null || this.nameValue != null) {
            // Writes '<' (ASCII 60); in xmlMode it is followed by '?' (63).
            if (BinaryIo.writeByte(bw, (byte)60)) {
                if (this.xmlMode && !BinaryIo.writeByte(bw, (byte)63)) {
                    writeOk = false;
                }

                // The inherited consume writes the tag name here and again in the closing tag.
                if (writeOk && this.consume(bw)) {
                    int attributeCount = BinaryIo.countOf(this.attributes);

                    for (int i = 0; i < attributeCount; ++i) {
                        AttributeValue attribute = (AttributeValue) BinaryIo.itemAt(this.attributes, i);
                        // Each attribute is preceded by a space (32); once writeOk is false, the
                        // short-circuit skips the remaining writes.
                        if ((!writeOk || !BinaryIo.writeByte(bw, (byte)32)) || !attribute.consumeWithFlags(bw, lowercase)) {
                            writeOk = false;
                        }
                    }

                    // _true or _false forces the choice; any other TriState value falls back to
                    // this element's caseSensitive flag.
                    boolean isLowercase;
                    if (lowercase == FormatConstants.TriState._true) {
                        isLowercase = true;
                    } else if (lowercase == FormatConstants.TriState._false) {
                        isLowercase = false;
                    } else {
                        isLowercase = this.caseSensitive;
                    }

                    boolean hasCloseTag = false;
                    // A non-xmlMode element gets an explicit closing tag when it has children,
                    // buffer text, or non-blank name text, or when isLowercase is set and it has
                    // no attributes; otherwise it is written self-closing, e.g. <x a="1"/> but
                    // <x></x> with isLowercase and no attributes.
                    if (!this.xmlMode) {
                        if (!BinaryIo.isEmpty(this.children) || this.length > 0 || !BinaryIo.isBlank(this.name) || isLowercase && BinaryIo.isEmpty(this.attributes)) {
                            hasCloseTag = true;
                        }
                    }

                    // xmlMode writes '?' before '>', giving <?tag attrs?>.
                    if (this.xmlMode) {
                        if (writeOk && BinaryIo.writeByte(bw, (byte)63)) {
                            writeOk = true;
                        } else {
                            writeOk = false;
                        }
                    } else if (!hasCloseTag) {
                        // Writes '/' (47) so the start tag closes itself.
                        if (writeOk && BinaryIo.writeByte(bw, (byte)47)) {
                            writeOk = true;
                        } else {
                            writeOk = false;
                        }
                    }

                    if (writeOk && BinaryIo.writeByte(bw, (byte)62)) {
                        writeOk = true;
                    } else {
                        writeOk = false;
                    }

                    // Content precedence: children first, then the name text, then the buffer
                    // slice; only one of them is written.
                    if (hasCloseTag) {
                        if (!BinaryIo.isEmpty(this.children)) {
                            int childCount = BinaryIo.countOf(this.children);

                            for (int i = 0; i < childCount; ++i) {
                                XmlElement child = (XmlElement) BinaryIo.itemAt(this.children, i);
                                if (writeOk && child.consumeWithFlags(bw, lowercase)) {
                                    writeOk = true;
                                } else {
                                    writeOk = false;
                                }
                            }
                        } else if (this.name != null) {
                            // The name text is escaped only when needsEscape reports it, and that
                            // escaped temporary is released after writing.
                            if (!BinaryIo.needsEscape(this.name, true)) {
                                if (writeOk && BinaryIo.writeUtf8String(bw, this.name, false)) {
                                    writeOk = true;
                                } else {
                                    writeOk = false;
                                }
                            } else {
                                TextString escaped = BinaryIo.escapeXml(this.name, true);
                                if (writeOk && BinaryIo.writeUtf8String(bw, escaped, false)) {
                                    writeOk = true;
                                } else {
                                    writeOk = false;
                                }

                                if (escaped != null) {
                                    escaped.release();
                                }
                            }
                        } else if (this.length > 0) {
                            // Buffer text is written as stored, without escaping; setTextContent
                            // stores it already escaped. Casting each char to a byte keeps it
                            // intact only because the slice was checked to be ASCII; other text is
                            // decoded and written as UTF-8.
                            if (!BinaryIo.containsNonAscii(this.buffer, this.offset, this.length)) {
                                for (int i = 0; i < this.length; ++i) {
                                    char ch = this.buffer[this.offset + i];
                                    if (writeOk && BinaryIo.writeByte(bw, (byte)ch)) {
                                        writeOk = true;
                                    } else {
                                        writeOk = false;
                                    }
                                }
                            } else {
                                TextString decoded = BinaryIo.decodeChars(this.buffer, this.offset, this.length);
                                if (writeOk && BinaryIo.writeUtf8String(bw, decoded, false)) {
                                    writeOk = true;
                                } else {
                                    writeOk = false;
                                }

                                if (decoded != null) {
                                    decoded.release();
                                }
                            }
                        }

                        // Writes the closing tag "</" + name + ">"; any failed write makes the
                        // result false.
                        if (writeOk && BinaryIo.writeByte(bw, (byte)60) && BinaryIo.writeByte(bw, (byte)47) && this.consume(bw) && BinaryIo.writeByte(bw, (byte)62)) {
                            writeOk = true;
                        } else {
                            writeOk = false;
                        }
                    }

                    return writeOk;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * ref receives getValue(true) of the first attribute named name; it is untouched when there is
     * none.
     */
    public boolean getAttribute(String name, RecordRef ref) {
        AttributeValue attr = this.findAttributeByName(name);
        boolean found = true;
        if (attr != null) {
            ref.setRecord(attr.getValue(true));
        } else {
            found = false;
        }

        return found;
    }

    /**
     * Removes the first child matching ns:name and returns its former index, or -1.
     */
    public int removeChildByName(TextString ns, String name) {
        XmlElement child = this.findChildNamespaced(ns, name, 0);
        int index;
        if (child != null) {
            index = this.indexOfChild(child);
            this.removeChild(child);
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * Returns the position of the index-th child with this name, skipping null entries; e.g. index
     * 0 gives the first match, and -1 means fewer matches exist.
     */
    public int indexOfChildByName(String name, int index) {
        int count = BinaryIo.countOf(this.children);

        for (int i = 0; i < count; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt(this.children, i);
            if (child != null && child.equalsName(name) && index-- == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same counting as indexOfChildByName, but matches ns:name and does not skip null entries.
     */
    public int indexOfChildNamespaced(TextString ns, String name, int index) {
        int count = BinaryIo.countOf(this.children);

        for (int i = 0; i < count; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt(this.children, i);
            if (child.matchesQualified(ns, name) && index-- == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A missing attribute reads as -1 and is treated as 0, as is an attribute whose integer value
     * is -1; e.g. with the attribute absent and amount 3, the attribute becomes 3 and 3 is
     * returned.
     */
    public int incrementAttribute(String name, int amount) {
        int value = this.getAttributeIndex(name);
        if (value == -1) {
            value = 0;
        }

        value += amount;
        this.setAttribute(name, value);
        return value;
    }

    /**
     * Returns the live list, not a copy, or null before the first child is added.
     */
    public ObjectVector getChildren() {
        return this.children;
    }

    /**
     * Returns the live attribute list, or null before the first attribute is added.
     */
    public ObjectList getAttributes() {
        return this.attributes;
    }

    /** Returns the text with the whitespace that precedes it in the buffer prepended. */
    public TextString getTrimmedText(boolean unescape) {
        TextString text = this.getText(unescape);
        // Scans the buffer backwards from the text's start; the characters counted are tab through
        // carriage return (9 to 13), space, and U+2002 and U+2003.
        int start = this.offset;
        boolean hasLeadingSpace = false;
        if (start > 0) {
            if (this.buffer[start - 1] >= '\t' && this.buffer[start - 1] <= '\r' || this.buffer[start - 1] == ' ' || this.buffer[start - 1] == 8194 || this.buffer[start - 1] == 8195) {
                hasLeadingSpace = true;
            }

            if (hasLeadingSpace) {
                // The starting capacity is twice the text length.
                TextBuilder builder = new TextBuilder(BinaryIo.lengthOf(text) * 2);
                builder.appendValue(text);

                // Prepending while stepping backwards keeps the original order; e.g. buffer "a
                // \n\tText" with offset 4 yields " \n\tText", stopping at 'a'.
                while (start > 0 && (this.buffer[start - 1] >= '\t' && this.buffer[start - 1] <= '\r' || this.buffer[start - 1] == ' ' || this.buffer[start - 1] == 8194 || this.buffer[start - 1] == 8195)) {
                    --start;
                    builder.prepend(this.buffer[start]);
                }

                if (text != null) {
                    text.release();
                }

                // The builder's result replaces the released text; when offset is 0 or no
                // whitespace precedes the text, the getText result is returned unchanged.
                text = builder.toValue(true);
                builder.release();
                return text;
            }
        }

        return text;
    }

    /**
     * Same as addAttributeInNamespace with duplicate false and quote true.
     */
    public AttributeValue addAttributeNs(TextString ns, String name, TextString value) {
        TextString qualified = this.getQualifiedName(ns, name);
        AttributeValue attribute = this.addAttribute(qualified, value, false, true);
        if (qualified != null) {
            qualified.release();
        }

        return attribute;
    }

    /**
     * Wraps the name in a TextString and adds a quoted attribute.
     */
    public AttributeValue addAttribute(String name, TextString value) {
        return this.addAttribute(new TextString(name), value, false, true);
    }

    /**
     * Positional access through BinaryIo.listItemAt; it does no name matching.
     */
    public XmlElement getChild(int index) {
        return (XmlElement)BinaryIo.listItemAt(this.children, index);
    }

    /**
     * Returns the attribute's integer value, not a position, or -1 when ns:name is missing, so a
     * stored -1 cannot be told apart from absence.
     */
    public int getAttributeIndex(TextString ns, String name) {
        AttributeValue attribute = this.findAttribute(ns, name);
        return attribute != null ? attribute.getIntValue() : -1;
    }

    /**
     * Number of direct children.
     */
    public int getChildCount() {
        return BinaryIo.countOf(this.children);
    }

    /**
     * Integer value of the attribute named name, or -1 when it is missing.
     */
    public int getAttributeIndex(String name) {
        AttributeValue attribute = this.findAttributeByName(name);
        return attribute != null ? attribute.getIntValue() : -1;
    }

    /**
     * Searches for the first child matching ns:name and appends a new one only when none exists.
     */
    public XmlElement getOrAddChildNs(TextString ns, String name, boolean caseSensitive) {
        XmlElement child = this.findChildNamespaced(ns, name, 0);
        return child == null ? (this.getOrAddChild(ns, name, caseSensitive)) : child;
    }

    /**
     * Searches by plain name; appends at the end only when there is no match.
     */
    public XmlElement getOrAddChild(TextString name, boolean caseSensitive) {
        XmlElement child = this.findChild(name, 0);
        return child == null ? (this.addChild(name, caseSensitive)) : child;
    }

    /**
     * An existing child is returned where it is; index applies only to a newly created child.
     */
    public XmlElement getOrAddChildAt(TextString name, boolean caseSensitive, int index) {
        XmlElement child = this.findChild(name, 0);
        return child == null ? (this.addChildAt(name, caseSensitive, index)) : child;
    }

    /**
     * Each list is cleared through clearAll before the list itself is released and nulled, then
     * the name text is released; the buffer array is a plain reference and is simply left in
     * place.
     */
    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.attributes);
        if (this.attributes != null) {
            this.attributes.release();
            this.attributes = null;
        }

        BinaryIo.clearAll(this.children);
        if (this.children != null) {
            this.children.release();
            this.children = null;
        }

        if (this.name != null) {
            this.name.release();
            this.name = null;
        }

    }

    /**
     * Unlike removeChild, removeAt gets false and the removed element is returned to the caller;
     * returns null when it is not a child.
     */
    public XmlElement detachChild(XmlElement child) {
        int index = this.indexOfChild(child);
        return index != -1 ? (XmlElement)BinaryIo.removeAt(this.children, index, false) : null;
    }

    /**
     * Returns the first child with this name, or appends a new one when none exists.
     */
    public XmlElement getOrAddChild(String name, boolean caseSensitive) {
        XmlElement child = this.findChild(name, 0);
        return child == null ? (this.addChild(name, caseSensitive)) : child;
    }

    /**
     * An existing child is returned where it is; index applies only when a new child is created.
     */
    public XmlElement getOrAddChildAt(String name, boolean caseSensitive, int index) {
        XmlElement child = this.findChild(name, 0);
        return child == null ? (this.addChildAt(name, caseSensitive, index)) : child;
    }

    /**
     * A null value removes an existing attribute and does nothing if there is none. An existing
     * attribute is updated in place, keeping its position; otherwise a new one is appended under
     * "ns:name".
     */
    public void setAttribute(TextString ns, String name, TextString value, boolean duplicate, boolean quote) {
        AttributeValue attribute = this.findAttribute(ns, name);
        if (attribute == null) {
            if (value != null) {
                this.addAttributeInNamespace(ns, name, value, duplicate, quote);
            }
        } else if (value != null) {
            attribute.setValue(value, duplicate, quote);
        } else {
            this.removeAttribute(attribute);
        }

    }

    /**
     * Locates the attribute object within the list and removes it; it does nothing when the object
     * is not in the list.
     */
    public void removeAttribute(AttributeValue attribute) {
        int index = BinaryIo.indexOfItem(this.attributes, attribute);
        if (index != -1) {
            BinaryIo.removeAt(this.attributes, index, true);
        }

    }

    /**
     * Unlike getText, the flag escapes rather than unescapes. An element without buffer text
     * yields a new editable string. Otherwise the decoded or escaped temporary is wrapped into an
     * editable string and then released.
     */
    public EditableString getTextAsString(boolean escape) {
        EditableString result;
        if (this.length == 0) {
            result = BinaryIo.newEditableString();
        } else {
            TextString decoded = BinaryIo.decodeChars(this.buffer, this.offset, this.length);
            TextString text;
            if (escape) {
                text = EncryptionParser.escapeXml(decoded);
                if (decoded != null) {
                    decoded.release();
                }
            } else {
                text = decoded;
            }

            result = BinaryIo.wrapObjectOrNull(text, false);
            if (text != null) {
                text.release();
            }
        }

        return result;
    }

    /**
     * Same rules as the namespaced setAttribute: null removes, an existing attribute is updated in
     * place, and a missing one is appended only for a non-null value.
     */
    public void setAttribute(String name, TextString value, boolean duplicate, boolean quote) {
        AttributeValue attribute = this.findAttributeByName(name);
        if (attribute == null) {
            if (value != null) {
                this.addAttribute(name, value, duplicate, quote);
            }
        } else if (value != null) {
            attribute.setValue(value, duplicate, quote);
        } else {
            this.removeAttribute(attribute);
        }

    }

    /**
     * Looks for a namespace declaration whose value equals defaultNs and returns its prefix; e.g.
     * an attribute xmlns:w="uri" with defaultNs "uri" gives "w". Returns null when no declaration
     * matches.
     */
    public TextString resolveNamespace(TextString defaultNs) {
        int count = BinaryIo.countOf(this.attributes);

        for (int i = 0; i < count; ++i) {
            AttributeValue attribute = (AttributeValue)BinaryIo.itemAt(this.attributes, i);
            TextString attrName = attribute.resolveValue();
            RecordRef prefixRef = new RecordRef();
            RecordRef localRef = new RecordRef();
            // Only names that split at a colon with "xmlns" before it qualify as declarations.
            boolean split = BinaryIo.splitAtChar(attrName, ':', prefixRef, localRef);
            if (attrName != null) {
                attrName.release();
            }

            EditableString prefix = (EditableString)prefixRef.getRecord();
            EditableString localName = (EditableString)localRef.getRecord();
            if (split && BinaryIo.matchesText(prefix, "xmlns")) {
                TextString value = attribute.getValue(true);
                boolean matches = BinaryIo.equalsValue(value, defaultNs);
                if (value != null) {
                    value.release();
                }

                if (matches) {
                    if (prefix != null) {
                        prefix.release();
                    }

                    // The prefix part is released, and the returned local part is not released, so
                    // it passes to the caller.
                    return localName;
                }
            }

            if (prefix != null) {
                prefix.release();
            }

            if (localName != null) {
                localName.release();
            }
        }

        return null;
    }

    /**
     * Returns the index-th child with this name (0 is the first), skipping null entries; null when
     * fewer matches exist.
     */
    public XmlElement findChild(String name, int index) {
        int count = BinaryIo.countOf(this.children);

        for (int i = 0; i < count; ++i) {
            XmlElement child = (XmlElement)BinaryIo.itemAt(this.children, i);
            if (child != null && child.equalsName(name) && index-- == 0) {
                return child;
            }
        }

        return null;
    }

    /** Replaces the element's text with text, escaped for XML; null leaves it empty. */
    public void setTextContent(TextString text) {
        TextString escaped = text != null ? EncryptionParser.escapeXml(text) : null;
        // The escaped text is copied into a fresh char array that the element keeps. The name
        // field is left as it is, and serialization and copy prefer it over the buffer when it is
        // set.
        char[] chars = escaped != null ? escaped.toString().toCharArray() : new char[0];
        if (escaped != null) {
            escaped.release();
        }
        this.setBuffer(chars, 0, chars.length);
    }

    /**
     * Stores the array reference without copying, so later changes to chars show through; the name
     * field is not touched.
     */
    public void setBuffer(char[] chars, int offset, int length) {
        this.buffer = chars;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Only a stored 0 or 1 changes the result; a missing attribute or any other integer returns
     * defaultValue.
     */
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        int value = this.getAttributeIndex(name);
        if (value != -1 && (value == 0 || value == 1)) {
            defaultValue = value == 1;
        }

        return defaultValue;
    }

    /**
     * The value is detached from the temporary reference before the reference is released; null
     * when ns:name is missing.
     */
    public TextString getAttributeValue(TextString ns, String name) {
        RecordRef ref = new RecordRef();
        TextString value = this.getAttribute(ns, name, ref) ? ref.detachText() : null;
        ref.release();
        return value;
    }

    /**
     * Same as the namespaced overload, but matches the attribute by plain name.
     */
    public TextString getAttributeValue(String name) {
        RecordRef ref = new RecordRef();
        TextString value = this.getAttribute(name, ref) ? ref.detachText() : null;
        ref.release();
        return value;
    }

    @Override
    public QualifiedName copy() {
        XmlElement element;
        if (this.nameValue != null) {
            element = new XmlElement(this.nameValue, this.caseSensitive, this.xmlMode);
        } else {
            element = new XmlElement(this.nameChars, this.nameStart, this.nameLength, this.caseSensitive, this.xmlMode);
        }

        if (this.name != null) {
            element.setName(this.name);
        } else {
            element.setBuffer(this.buffer, this.offset, this.length);
        }

        int count = BinaryIo.countOf(this.attributes);

        for (int i = 0; i < count; ++i) {
            AttributeValue attribute = (AttributeValue)BinaryIo.itemAt(this.attributes, i);
            TextString attrName = attribute.resolveValue();
            TextString value = attribute.getValue(false);
            element.addAttribute(attrName, value);
            if (attrName != null) {
                attrName.release();
            }

            if (value != null) {
                value.release();
            }
        }

        count = BinaryIo.countOf(this.children);

        for (int i = 0; i < count; ++i) {
            XmlElement child = (XmlElement)BinaryIo.itemAt(this.children, i);
            element.appendChild((XmlElement) child.copy(), true);
        }

        return element;
    }

    /**
     * Builds "ns:name" by prepending ':' and then ns to the name; e.g. ns "w" and name "p" give
     * "w:p". A blank ns leaves the name alone. A null name with a non-blank ns starts from an
     * empty editable string.
     */
    public TextString getQualifiedName(TextString ns, String name) {
        EditableString qualified = BinaryIo.wrapString(name, false);
        if (!BinaryIo.isBlank(ns)) {
            if (qualified == null) {
                qualified = new EditableString();
            }

            BinaryIo.prependChar(qualified, ':');
            BinaryIo.prependValue(qualified, ns);
        }

        return qualified;
    }

    public boolean hasAttribute(String name) {
        return this.findAttributeByName(name) != null;
    }

    /**
     * Only the buffer slice counts; text held in the name field is not reflected here.
     */
    public boolean hasText() {
        return this.length > 0;
    }

    /**
     * Empties the children through clearAll but keeps the list object, unlike onDealloc, which
     * also releases and nulls it.
     */
    public void clearChildren() {
        BinaryIo.clearAll(this.children);
    }

    public int getAttributeCount() {
        return BinaryIo.countOf(this.attributes);
    }
}

package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * A field with an optional code subtree and an optional result subtree, both parented to this
 * field; only the result contributes length, layout and child positions.
 */
public class ComplexField extends OutlinedShape {
    /**
     * The semantic meaning of the field, based on its code.
     */
    public PresentationTypes.FieldType type;

    /**
     * Complex field code, if present.
     */
    public FieldBeginNode codeNodes;

    /**
     * Result field.
     */
    public FieldBeginNode resultNodes;

    /**
     * Hyperlink attached to the field, if any.
     */
    protected HyperlinkedShape hyperlink;

    /**
     * Default constructor for ComplexField.
     */
    public ComplexField() {
        type = PresentationTypes.FieldType._ft_unknown;
        codeNodes = null;
        resultNodes = null;
        hyperlink = null;
    }

    @Override
    public void resetLayout() {
        super.resetLayout();
        if (resultNodes != null)
            resultNodes.resetLayout();
    }

    @Override
    public void resetLayoutLite() {
        super.resetLayoutLite();
        if (resultNodes != null)
            resultNodes.resetLayoutLite();
    }

    /**
     * Creates a new instance of this ScoreItem.
     */
    @Override
    public ScoreItem newInstance() {
        return new ComplexField();
    }

    @Override
    public ScoreItem createEmpty() {
        return new MarkerNode();
    }

    /**
     * Deletes the given position range from the result nodes (a field only partly covered by a
     * deletion).
     *
     * @param start  the position range start offset
     * @param end    the position range end offset
     * @param buffer the result buffer
     * @return the value returned by the result nodes
     */
    @Override
    public int deleteRange(int start, int end, ObjectVector buffer) {
        return resultNodes.deleteRange(start, end, buffer);
    }

    /**
     * Calculate serialized size of field tree
     *
     * @param state Serialization state
     * @return size of object
     */
    @Override
    public int getSerializedSize(DocumentState state) {
        // The extra byte here and the one below are the presence flags that serialize writes
        // before each subtree, so size and serialize must stay in step.
        int result = super.getSerializedSize(state) + 1;
        if (codeNodes != null)
            result += codeNodes.getSerializedSize(state);
        ++result;
        if (resultNodes != null)
            result += resultNodes.getSerializedSize(state);

        return result;
    }

    /**
     * Looks up the list level, falling back to the result nodes.
     *
     * @return the list level associated with node, if any
     */
    @Override
    public ListLevelHolder findListLevel(DocNode searchNode) {
        ListLevelHolder result = super.findListLevel(searchNode);
        if (result == null && resultNodes != null)
            result = resultNodes.findListLevel(searchNode);

        return result;
    }

    /**
     * Returns the child node with the given index.
     */
    @Override
    public ScoreItem getChildAtIndex(int idx) {
        return getChildAtOffset(idx);
    }

    @Override
    public void shiftRangeInternal(int start, int end, boolean deleting, boolean undoing) {
        super.shiftRangeInternal(start, end, deleting, undoing);
        if (resultNodes != null)
            resultNodes.resetLayoutLite();
    }

    /**
     * Only the result nodes give the field's text
     *
     * @param local Local editable_string
     * @param comp  User formatting editable_string
     */
    @Override
    public void appendText(EditableString local, boolean comp) {
        if (resultNodes != null)
            resultNodes.appendText(local, comp);
    }

    /**
     * Any existing hyperlink is dropped first; a blank name leaves the field with no hyperlink.
     */
    public void setBookmark(TextString name) {
        if (hyperlink != null) {
            hyperlink.release();
            hyperlink = null;
        }
        if (!(BinaryIo.isBlank(name))) {
            HyperlinkField newHyperlink = new HyperlinkField();
            newHyperlink.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_bookmark);
            newHyperlink.setBookmark(name);
            hyperlink = newHyperlink;
        }
    }

    /**
     * Sets the field's hyperlink
     *
     * @param hl the hyperlink to assign, if any
     */
    public void setHyperlink(HyperlinkedShape hl) {
        // Assigning the same hyperlink is a no-op, which avoids releasing it before retaining it
        // again.
        if (hl != hyperlink) {
            if (hyperlink != null) {
                hyperlink.release();
                hyperlink = null;
            }
            hyperlink = (hl == null ? null : (HyperlinkedShape) hl.retain());
        }
    }

    /**
     * Sets a field type, in response to parsing the field code.
     *
     * @param fieldType the field type to assign
     */
    public void setBoolState(PresentationTypes.FieldType fieldType) {
        type = fieldType;
        // The cached length is invalidated because the field type can affect it.
        lengthCached = false;
    }

    @Override
    public void copyTo(ScoreItem to, CopyableFlags flags) {
        super.copyTo(to, flags);
        ComplexField target = (ComplexField) to;

        target.type = type;

        // Subtrees are copied and reparented to the target so the copy never shares nodes with
        // this field.
        target.codeNodes = (codeNodes == null ? null : (FieldBeginNode) codeNodes.copyNode(flags));
        if (target.codeNodes != null)
            target.codeNodes.setParent(target);

        target.resultNodes = (resultNodes == null ? null : (FieldBeginNode) resultNodes.copyNode(flags));
        if (target.resultNodes != null)
            target.resultNodes.setParent(target);

        target.hyperlink = (hyperlink != null ? hyperlink.copy() : null);
    }

    @Override
    public void deserialize(byte[] data, IntHolder offset, DocumentState state) {
        super.deserialize(data, offset, state);

        // Layout must mirror serialize: one flag byte, then the code subtree if the flag is
        // nonzero, then the same for the result.
        boolean field = data[offset.getValue()] != 0;
        if (offset != null)
            offset.setValue(offset.getValue() + 1);
        if (field) {
            // The parent is set before deserializing so the subtree can reach this field while it
            // reads.
            codeNodes = new FieldBeginNode();
            codeNodes.setParent(this);
            codeNodes.deserialize(data, offset, state);
        }

        field = data[offset.getValue()] != 0;
        if (offset != null)
            offset.setValue(offset.getValue() + 1);
        if (field) {
            resultNodes = new FieldBeginNode();
            resultNodes.setParent(this);
            resultNodes.deserialize(data, offset, state);
        }
    }

    /**
     * Creates (as needed) and returns the code node.
     *
     * @return the code node
     */
    public FieldBeginNode ensureCodeNodes() {
        if (codeNodes == null) {
            codeNodes = new FieldBeginNode();
            codeNodes.setParent(this);
        }

        return codeNodes;
    }

    /**
     * Parses the field code into its properties and creates new result nodes.
     */
    public FieldBeginNode parseFieldCode() {
        // Any existing result nodes are released and replaced here; this method always returns
        // a fresh, empty result subtree.
        if (resultNodes != null) {
            resultNodes.release();
            resultNodes = null;
        }
        resultNodes = new FieldBeginNode();
        resultNodes.setParent(this);

        // Requires code nodes to be present.
        TextString fullBuf = codeNodes.createOutput(false);
        TextString buf = BinaryIo.normalizeText(fullBuf);
        if (fullBuf != null) {
            fullBuf.release();
            fullBuf = null;
        }

        TextString scanner;
        // Prefixes are tested in order, so "PAGEREF" must be checked before "PAGE" or it would be
        // classified as a page number field.
        if (BinaryIo.indexOfTextFrom(buf, "HYPERLINK") == 0) {
            // Skips the keyword and one following character: "HYPERLINK" is 9 characters, so for
            // "HYPERLINK \"a\"" the target starts at index 10.
            scanner = BinaryIo.substring(buf, 10, BinaryIo.lengthOf(buf) - 10);
            int scannerLen = BinaryIo.charCount(scanner);

            // strip surrounding quotes from the target
            TextString bounded = scanner;
            // Quotes are stripped only when both ends carry one; for "\"abc\"" (length 5) the
            // range is 1 to 3, giving abc.
            if (BinaryIo.charAt(scanner, 0) == '"'
                    && BinaryIo.charAt(scanner, scannerLen - 1) == '"') {
                bounded = scanner.substringInRange(new TextRange(1, scannerLen - 2));
            }

            setBoolState(PresentationTypes.FieldType._ft_hyperlink);
            HyperlinkedShape hl = new HyperlinkedShape();
            hl.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_url);
            hl.setAction(bounded);
            // setHyperlink retains its own reference, so the local one from construction is
            // released right after.
            setHyperlink(hl);
            hl.release();
            if (bounded != scanner && bounded != null)
                bounded.release();

            if (scanner != null) {
                scanner.release();
                scanner = null;
            }
        } else if (BinaryIo.indexOfTextFrom(buf, "TOC") == 0) {
            setBoolState(PresentationTypes.FieldType._ft_toc);
        } else if (BinaryIo.indexOfTextFrom(buf, "PAGEREF") == 0) {
            setBoolState(PresentationTypes.FieldType._ft_page_ref);

            // Offset 8 skips "PAGEREF" (7 characters) plus one separator; the next word is taken
            // as the bookmark name.
            scanner = BinaryIo.nextWord(buf, 8);
            setBookmark(scanner);
            if (scanner != null) {
                scanner.release();
                scanner = null;
            }
        } else if (BinaryIo.indexOfTextFrom(buf, "PAGE") == 0) {
            setBoolState(PresentationTypes.FieldType._ft_page_number);
        } else if (BinaryIo.indexOfTextFrom(buf, "REF") == 0) {
            setBoolState(PresentationTypes.FieldType._ft_ref);
        }
        if (buf != null) {
            buf.release();
            buf = null;
        }

        return resultNodes;
    }

    /**
     * Returns the ComplexField's semantic type.
     *
     * @return the complex field semantic type
     */
    public PresentationTypes.FieldType getType() {
        return type;
    }

    /**
     * Checks whether a hyperlink is attached.
     *
     * @return true if the hyperlink exists, false if not
     */
    public boolean hasHyperlink() {
        return hyperlink != null;
    }

    public HyperlinkedShape getHyperlink() {
        return hyperlink;
    }

    /**
     * Creates text result
     *
     * @return the text result
     */
    public ScoreItem createTextResult() {
        TextRun n = new TextRun();
        TextString text = createOutput(true);
        ((TextBody6) n).setText(text);
        if (text != null) {
            text.release();
            text = null;
        }
        return n;
    }

    /**
     * Returns the result's first paragraph, creating it as needed.
     *
     * @return the result paragraph
     */
    public Paragraph getResultList() {
        if (resultNodes == null) {
            resultNodes = new FieldBeginNode();
            resultNodes.setParent(this);
        }
        // An empty result gets a paragraph appended; otherwise the first child is assumed to be a
        // paragraph.
        return resultNodes.childCount() == 0 ? resultNodes.createParagraphItem(Integer.MAX_VALUE, false)
                : (Paragraph) resultNodes.getChildAtIndex(0);
    }

    /**
     * Returns the result nodes for offset zero.
     *
     * @param offset the child offset
     * @return the result nodes for offset zero, otherwise null
     */
    @Override
    public ScoreItem getChildAtOffset(int offset) {
        // The result subtree is the only child, at offset zero; any other offset yields null.
        return (offset == 0 ? resultNodes : null);
    }

    /**
     * Creates and inserts a code buffer from the specified string.
     *
     * @param buf the code text to assign
     */
    public void setCodeText(TextString buf) {
        if (codeNodes != null) {
            codeNodes.release();
            codeNodes = null;
        }

        codeNodes = new FieldBeginNode();
        codeNodes.setParent(this);

        // The new code subtree gets a single run at the start of its first paragraph holding the
        // whole code text, with the paragraph mark turned off.
        Paragraph p = (Paragraph) codeNodes.getChildAtIndex(0);
        p.setParagraphMark(false);

        TextBody6 r = (TextBody6) p.insertTextRun(0);
        r.setText(buf);
    }

    /**
     * Serializes field tree
     *
     * @param data   Serialization buffer
     * @param offset Current offset into array
     * @param state  Serialization state
     */
    @Override
    public void serialize(byte[] data, IntHolder offset, DocumentState state) {
        super.serialize(data, offset, state);
        boolean field = codeNodes != null;
        data[offset.getValue()] = (byte) (field ? 1 : 0);
        if (offset != null)
            offset.setValue(offset.getValue() + 1);

        if (codeNodes != null)
            codeNodes.serialize(data, offset, state);

        field = resultNodes != null;
        data[offset.getValue()] = (byte) (field ? 1 : 0);
        if (offset != null)
            offset.setValue(offset.getValue() + 1);

        if (resultNodes != null)
            resultNodes.serialize(data, offset, state);
    }

    /**
     * Offset past the code nodes and both field marks, plus the result nodes' offset.
     */
    @Override
    public int offsetOfPosition(int page) {
        // Requires code nodes; the two extra positions are the field begin and separator marks.
        int offset = codeNodes.getHeight() + 1 + 1;
        if (resultNodes != null)
            offset += resultNodes.offsetOfPosition(page);
        return offset;
    }

    /**
     * Returns the number of child positions.
     *
     * @return the number of child positions.
     */
    @Override
    public int childCount() {
        return resultNodes == null ? 0 : 1;
    }

    /**
     * Maps a position to a document position, delegating positions inside the
     * result nodes to them.
     *
     * @param p the relative position
     * @return the mapped position
     */
    @Override
    public int childAtPosition(int p) {
        int result = getStart();
        int y = getY();
        // Positions run: begin mark, code nodes, separator mark, then result nodes. E.g. y=0, code
        // height 3 gives codeEnd 5; p=6 maps to result position 1.
        int codeEnd = y + 1 + (codeNodes != null ? codeNodes.getHeight() : 0) + 1;
        int resultEnd = codeEnd + (resultNodes != null ? resultNodes.getHeight() : 0);
        if ((y + p) >= codeEnd) {
            if ((y + p) < resultEnd)
                result = resultNodes.childAtPosition((y + p) - codeEnd);
            else
                result += getLength();
        }

        return result;
    }

    /**
     * Returns the character at the given position of the result, or a carriage
     * return when there is no result.
     *
     * @param p the position
     * @return the character located at position p.
     */
    @Override
    public char charAtPosition(int p) {
        // A field with no result reports a carriage return.
        return resultNodes != null ? resultNodes.charAtPosition(p) : '\r';
    }

    @Override
    public Paragraph findNextParagraph(ScoreItem sender) {
        return super.findNextParagraph(sender);
    }

    /**
     * Returns true if this is a table-of-contents field or such an ancestor is present.
     *
     * @return true if a TOC field or ancestor is present, false if not
     */
    @Override
    public boolean hasMarkerAncestor() {
        return type == PresentationTypes.FieldType._ft_toc ? true
                : parent != null ? parent.hasMarkerAncestor() : false;
    }

    /**
     * Creates a page number result with the given page number.
     *
     * @param pageNum the page number to assign
     * @return the TextRun result, if any
     */
    public TextRun createPageNumberResult(int pageNum) {
        TextRun result = null;

        // The previous state is restored after building the run whatever the field type.
        boolean old = isStaffActive(true);
        // Only page number fields yield a run; any other type returns null.
        if (type == PresentationTypes.FieldType._ft_page_number) {
            Paragraph p = getResultList();

            result = new TextRun();
            p.copyLayoutTo(result);

            if (p.childCount() > 0) {
                TextRun r = (TextRun) p.getChildAtIndex(0);
                CharacterProperties2 cp = r.findMarker();
                // The run takes the character properties of the first existing result run so the
                // page number keeps its formatting.
                if (cp != null)
                    ((TextBody6) result).setLink(cp);
            }

            TextString pageText = BinaryIo.formatPadded(pageNum, 0);
            ((TextBody6) result).setText(pageText);
            if (pageText != null) {
                pageText.release();
                pageText = null;
            }
        }
        isStaffActive(old);

        return result;
    }

    /**
     * Releases the strongly referenced member fields for this object.
     */
    @Override
    public void onDealloc() {
        if (codeNodes != null) {
            codeNodes.release();
            codeNodes = null;
        }

        if (resultNodes != null) {
            resultNodes.release();
            resultNodes = null;
        }

        if (hyperlink != null) {
            hyperlink.release();
            hyperlink = null;
        }
    }

    @Override
    public int computeLength() {
        return resultNodes != null ? resultNodes.getLength() : 0;
    }

    /**
     * Returns the height: both field marks, the code nodes and, when present, the
     * result nodes plus one.
     *
     * @return the height of this field
     */
    @Override
    public int getHeight() {
        // Two field marks always count; the result adds one more position plus its height.
        int length = 2;
        if (codeNodes != null)
            length += codeNodes.getHeight();
        if (resultNodes != null) {
            ++length;
            length += resultNodes.getHeight();
        }
        return length;
    }
}

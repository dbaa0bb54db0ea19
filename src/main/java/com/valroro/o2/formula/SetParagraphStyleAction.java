/*
 * Undoable command applying a paragraph style over the range between two text cursors. prepare()
 * has the document store capture the range's current paragraph properties into paragraphProps.
 * execute() reapplies those captured properties in undo mode, and undo() applies the style object
 * given to the constructor in redo mode. After either direction, a non-null format holder receives
 * the affected cursor range.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Paragraph Style of a Cursor Range.
 *
 */

class SetParagraphStyleAction extends BaseAction {
    public SetParagraphStyleAction(TextDocument document, TextCursor starts, TextCursor ends, Paragraph2 settings) {
        super(document, ByteArrays.labelOf(new TextString("Set Paragraph Style"), null));
        // The cursors returned by duplicateOnTerminal are held by this action and released in
        // onDealloc().
        startRange = starts.duplicateOnTerminal();
        endRange = ends.duplicateOnTerminal();
        // Only the nested object of the settings is kept, with its operand cleared; null settings
        // leave paragraphStyle null, and onDealloc() releases it.
        paragraphStyle = (Paragraph2) (settings == null ? null : settings.getNested());
        if (paragraphStyle != null) {
            paragraphStyle.setOperand((RefCounted) null);
        }
        paragraphProps = BinaryIo.createCleared();
    }

    @Override
    public void prepare() {
        host.store.captureParagraphStyle(startRange, endRange, paragraphProps);
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        // Both cursors have their caches released before every store call, here and in undo().
        startRange.releaseCaches();
        endRange.releaseCaches();
        IntHolder startTableRow = new IntHolder(0);
        IntHolder endTableRow = new IntHolder(0);
        host.store.applyParagraphStyle(startRange, endRange, paragraphProps, startTableRow, endTableRow, DocFormatTypes.StyleApplyMode._spsa_undo);
        if (formatHolder != null) {
            formatHolder.setFillFormat(new CursorRange(startRange, endRange));
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        startRange.releaseCaches();
        endRange.releaseCaches();
        host.store.setParagraphFormat(startRange, endRange, paragraphStyle, DocFormatTypes.StyleApplyMode._spsa_redo);
        if (formatHolder != null) {
            formatHolder.setFillFormat(new CursorRange(startRange, endRange));
        }
        return true;
    }

    @Override
    public void handleEvent(int event, int a, RefCounted rc, boolean deep) {
    }

    @Override
    public void onDealloc() {
        if (startRange != null) {
            startRange.release();
            startRange = null;
        }
        if (endRange != null) {
            endRange.release();
            endRange = null;
        }
        if (paragraphStyle != null) {
            paragraphStyle.release();
            paragraphStyle = null;
        }
        // The captured property entries are cleared before the vector itself is released.
        BinaryIo.clearAll(paragraphProps);
        if (paragraphProps != null) {
            paragraphProps.release();
            paragraphProps = null;
        }
    }

    public TextCursor startRange = null;
    public TextCursor endRange = null;
    public Paragraph2 paragraphStyle = null;
    public ObjectVector paragraphProps = null;
}

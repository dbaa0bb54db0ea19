/*
 * Keeps an undoable edit over a piece of text: a cursor from duplicateOnTerminal marks where the
 * text starts, and text holds its characters. execute removes text's length of characters starting
 * at that cursor. undo inserts the text there again and collects the created runs in a new
 * ResourceHandle. Each undo compares those runs with the ones kept from the previous undo,
 * dispatches any serial changes, and then keeps the new set in savedSlides. handleEvent keeps the
 * cursor and the saved runs in step when another run replaces one of them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;

class InsertTextEdit extends BaseAction {
    public TextCursor model;
    public TextString text;
    public ResourceHandle savedSlides;
    public boolean keepFormat;

    // Announces runs whose serial changed between the previous and the current insertion
    public void remapIndices(ResourceHandle current, ResourceHandle previous) {
        // Runs are matched by index, and only when both sets have the same count; for example
        // previous serials [4, 7] and current [4, 9] dispatch one change, from 7 to 9.
        if (previous != null && BinaryIo.sizeOf(current.handle) == BinaryIo.sizeOf(previous.handle)) {
            int size = BinaryIo.sizeOf(current.handle);
            for (int index = 0; index < size; index++) {
                TextRun textRun = (TextRun)BinaryIo.itemAt2(current.handle, index);
                TextRun previousRun = (TextRun)BinaryIo.itemAt2(previous.handle, index);
                int serial = textRun.serialOrZero();
                int previousSerial = previousRun.serialOrZero();
                if (serial != previousSerial)
                    host.textBody.dispatchAll(previousSerial, serial, textRun, true);
            }
        }
    }

    public InsertTextEdit(TextDocument textdocument, TextCursor textcursor, TextString textstring, boolean keep) {
        super(textdocument, ByteArrays.localize(new TextString("Insert Text"), null));
        model = null;
        text = null;
        savedSlides = null;
        keepFormat = false;
        model = textcursor.duplicateOnTerminal();
        text = BinaryIo.toOperand(textstring, false, FormatConstants.TriState._invalid_bool);
        savedSlides = null;
        keepFormat = keep;
    }

    @Override
    public void handleEvent(int oldSerial, int newSerial, RefCounted replacement, boolean propagate) {
        model.onRunReplaced(oldSerial, newSerial, replacement);
        // The count is taken once, and every saved run whose serial equals oldSerial gets the
        // replacement placed at its index.
        int size = BinaryIo.sizeOf(savedSlides.handle);
        for (int index = 0; index < size; index++) {
            if (((TextRun)BinaryIo.itemAt2(savedSlides.handle, index)).serialOrZero() == oldSerial)
                BinaryIo.insertItemAt(savedSlides.handle, replacement, index);
        }
    }

    @Override
    public boolean execute(ObjectFormatHolder objectformatholder) {
        LayoutNode doc = (LayoutNode) getDocument();
        // The expanded state is turned off for the removal and put back afterwards.
        boolean expanded = doc.isExpanded();
        doc.storeExpanded(false);
        model.releaseCaches();
        // cursor ends text-length characters after model, so [model, cursor) is the range removed;
        // passing null means the removed items are not collected.
        TextCursor cursor = model.cloneWithFlag(BinaryIo.lengthOf(text), FormatConstants.TriState._invalid_bool);
        doc.store.removeRangeIn(model, cursor, null);
        doc.storeExpanded(expanded);
        // The holder receives an empty range at the end cursor's absolute position.
        if(objectformatholder != null) {
           CursorRange CursorRange = new CursorRange(cursor.getNode(), cursor.getAbsolutePosition(), cursor.getAbsolutePosition());
           objectformatholder.setFillFormat(CursorRange);
        }
        if(cursor != null) {
           cursor.release();
        }

        return true;
     }

    @Override
    public boolean undo(ObjectFormatHolder objectformatholder) {
        model.releaseCaches();
        TextCursor cursor = model.duplicate();
        ResourceHandle resourcehandle = new ResourceHandle();
        getDocument().store.insertText(cursor, text, keepFormat, resourcehandle);
        // The comparison has to run before the previous handle is released on the next lines.
        remapIndices(resourcehandle, savedSlides);
        if (savedSlides != null) {
            savedSlides.release();
            savedSlides = null;
        }
        savedSlides = resourcehandle;
        if(objectformatholder != null) {
            CursorRange CursorRange = new CursorRange(cursor.getNode(), cursor.getAbsolutePosition(), cursor.getAbsolutePosition());
            objectformatholder.setFillFormat(CursorRange);
         }

         if(cursor != null) {
            cursor.release();
         }

        return true;
    }

    @Override
    public void onDealloc() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (text != null) {
            text.release();
            text = null;
        }
        if (savedSlides != null) {
            savedSlides.release();
            savedSlides = null;
        }
    }
}

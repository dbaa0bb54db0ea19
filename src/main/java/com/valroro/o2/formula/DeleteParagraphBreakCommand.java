/*
 * Undoable command for a paragraph break at a cursor. prepare saves the last child node of the
 * cursor's paragraph and that paragraph's border properties. undo removes the break, and execute
 * inserts a break again and reapplies the saved properties. undo calls prepare itself, so the
 * saved state is always taken just before removal. handleEvent keeps range and the saved break
 * node current when the content they point at is replaced, and every stored node is retained, then
 * released before replacement or in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class DeleteParagraphBreakCommand extends BaseAction {
    public TextCursor range = null;
    public OutlinedShape paragraphBreak = null;
    public CharacterProperties2 paragraphProps = null;

    public DeleteParagraphBreakCommand(TextDocument textDocument, TextCursor textRange) {
        super(textDocument, ByteArrays.localize(new TextString("Delete Paragraph Break"), null));
        // The command owns this cursor copy and releases it in onDealloc.
        this.range = textRange.duplicateOnTerminal();
        this.paragraphBreak = null;
        this.paragraphProps = null;
    }

    @Override
    public void handleEvent(int contentIndex, int count, RefCounted node, boolean addingRef) {
        // The cursor is updated for every replacement, whether or not it touches the saved break.
        this.range.onRunReplaced(contentIndex, count, node);
        OutlinedShape outlinedShape_ = this.paragraphBreak;
        // The saved break is matched by its serial number; on a match the stale node is swapped
        // for the replacement, so execute anchors on the live node.
        if (outlinedShape_ != null && outlinedShape_.serialOrZero() == contentIndex) {
            outlinedShape_ = this.paragraphBreak;
            if (outlinedShape_ != null) {
                outlinedShape_.release();
                this.paragraphBreak = null;
            }
            // A null replacement node clears the saved break.
            this.paragraphBreak = node != null ? (OutlinedShape)node.retain() : null;
        }
    }

    @Override
    public boolean execute(ObjectFormatHolder objectFormatHolder) {
        // A copy anchored on the saved break node goes to insertParagraphBreak, leaving range
        // itself where it was.
        TextCursor textCursor_ = this.range.duplicate();
        textCursor_.setAnchor(this.paragraphBreak);
        Paragraph paragraph_ = this.getDocument().store.insertParagraphBreak(textCursor_, true);
        if (this.paragraphProps != null) {
            // Formatting is restored only if prepare found any.
            paragraph_.applyBorder(this.paragraphProps);
        }
        if (objectFormatHolder != null) {
            // Selects one position after the cursor, e.g. absolute position 40 gives the span 40
            // to 41.
            int n = this.range.getAbsolutePosition();
            objectFormatHolder.setFillFormat(new CursorRange(this.getDocument().store, n, n + 1));
        }
        if (textCursor_ != null) {
            textCursor_.release();
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder objectFormatHolder) {
        // Cached run data is dropped first so prepare reads the paragraph at range as it is now.
        this.range.releaseCaches();
        // Refreshes the saved break and properties just before removeParagraphBreak, so a later
        // execute restores the current state.
        this.prepare();
        this.getDocument().store.removeParagraphBreak(this.range);
        if (objectFormatHolder != null) {
            objectFormatHolder.setFillFormat(new CursorRange(this.range.getNode(), this.range.getOffset(), this.range.getOffset()));
        }
        return true;
    }

    @Override
    public void onDealloc() {
        TextCursor textCursor_;
        if ((textCursor_ = this.range) != null) {
            textCursor_.release();
            this.range = null;
        }
        OutlinedShape outlinedShape_;
        if ((outlinedShape_ = this.paragraphBreak) != null) {
            outlinedShape_.release();
            this.paragraphBreak = null;
        }
        CharacterProperties2 characterProperties2_;
        if ((characterProperties2_ = this.paragraphProps) != null) {
            characterProperties2_.release();
            this.paragraphProps = null;
        }
    }

    // Remembers the break and its formatting so execute can restore them.
    @Override
    public void prepare() {
        OutlinedShape outlinedShape_;
        if ((outlinedShape_ = this.paragraphBreak) != null) {
            outlinedShape_.release();
            this.paragraphBreak = null;
        }
        CharacterProperties2 characterProperties2_;
        if ((characterProperties2_ = this.paragraphProps) != null) {
            characterProperties2_.release();
            this.paragraphProps = null;
        }
        // The cast on lastChild assumes the paragraph's last child is an OutlinedShape.
        Paragraph paragraph_ = this.range.getCachedRun();
        OutlinedShape outlinedShape_1 = (OutlinedShape)paragraph_.lastChild();
        this.paragraphBreak = outlinedShape_1 == null ? null : (OutlinedShape)outlinedShape_1.retain();
        // A null border result is stored as null.
        CharacterProperties2 characterProperties2_1 = paragraph_.getBorder(false);
        this.paragraphProps = characterProperties2_1 != null ? (CharacterProperties2)characterProperties2_1.retain() : null;
    }
}

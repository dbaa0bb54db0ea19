/*
 * Undoable command for a section break at a cursor. prepare records the break type and serial
 * number of the next page layout after the cursor's container. undo removes the break, and execute
 * inserts a break of that type again. prepare must run before execute so sectionType and
 * sectionIndex hold the saved values. handleEvent keeps range current when the content it points
 * at is replaced.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class DeleteSectionBreakCommand extends BaseAction {
    public TextCursor range = null;
    /**
     * Defaults to a new-page break until prepare reads the real type.
     */
    public PresentationTypes.SectionBreakType sectionType = PresentationTypes.SectionBreakType._sbt_new_page;
    public int sectionIndex = 0;

    public DeleteSectionBreakCommand(TextDocument textDocument, TextCursor textCursor) {
        super(textDocument, ByteArrays.localize(new TextString("Delete Section Break"), null));
        this.range = textCursor.duplicateOnTerminal();
        this.sectionType = PresentationTypes.SectionBreakType._sbt_new_page;
        this.sectionIndex = 0;
    }

    @Override
    public boolean execute(ObjectFormatHolder objectFormatHolder) {
        // Cached run data is dropped so the cursor reflects the current content before inserting.
        this.range.releaseCaches();
        TextCursor textCursor_ = this.range.duplicate();
        PageLayout pageLayout_ = host.store.insertSectionBreak(textCursor_, this.sectionType);
        int n = pageLayout_.serialOrZero();
        // Passes the old serial sectionIndex and the new layout to all handlers through
        // dispatchAll, so references keyed by the old number can move to the new layout.
        host.textBody.dispatchAll(this.sectionIndex, n, pageLayout_, true);
        // Stored so the next dispatch reports this layout's serial as the old one.
        this.sectionIndex = pageLayout_.serialOrZero();
        if (objectFormatHolder != null) {
            objectFormatHolder.setFillFormat(new CursorRange(this.range, textCursor_));
        }
        if (textCursor_ != null) {
            textCursor_.release();
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder objectFormatHolder) {
        this.range.releaseCaches();
        // The break is removed at range, the position copied when the command was built.
        host.store.removeSectionBreak(this.range);
        if (objectFormatHolder != null) {
            objectFormatHolder.setFillFormat(new CursorRange(this.range, this.range));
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
    }

    @Override
    public void handleEvent(int contentIndex, int count, RefCounted node, boolean addingRef) {
        this.range.onRunReplaced(contentIndex, count, node);
    }

    @Override
    public void prepare() {
        PageLayout pageLayout_ = this.range.getContainer().findNextPage();
        this.sectionType = pageLayout_.getBreakType();
        this.sectionIndex = pageLayout_.serialOrZero();
    }
}

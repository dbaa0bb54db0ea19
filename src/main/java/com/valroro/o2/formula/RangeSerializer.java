/*
 * Holds per-node serialization state: an owner node, an optional NoteSettings context, three
 * vectors and six page slots. writeStart and writeEnd each choose the record a RecordRef points
 * to. They use the context's part and its owner's style part collection when the context has a
 * part, else the editor's document relationships and part collection. Both cast the writer to
 * DocumentEditor and return true. The vectors are created in the constructor and released in
 * onDealloc, and the page slots start null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;

class RangeSerializer extends RefHolder {
    public LayoutNode owner = null;
    public NoteSettings context = null;
    public ObjectVector cache = null;
    public OffsetParagraphList leftPage = null;
    public OffsetParagraphList rightPage = null;
    public OffsetParagraphList firstPage = null;
    public OffsetParagraphList lastPage = null;
    public OffsetParagraphList headerPage = null;
    public OffsetParagraphList footerPage = null;
    public ObjectVector startBuffer = null;
    public ObjectVector endBuffer = null;

    public RangeSerializer(DocumentEditor docEditor, LayoutNode node) {
        super(docEditor);
        // owner is stored without retain, and onDealloc does not release it.
        this.owner = node;
        this.context = null;
        this.cache = BinaryIo.createCleared();
        this.leftPage = null;
        this.rightPage = null;
        this.firstPage = null;
        this.lastPage = null;
        this.headerPage = null;
        this.footerPage = null;
        this.startBuffer = BinaryIo.createCleared();
        this.endBuffer = BinaryIo.createCleared();
    }

    // Uses the context's part when there is one, otherwise the editor's.
    public boolean writeStart(PackageWriter pkgWriter, RecordRef recordRef) {
        DocumentEditor docEditor = (DocumentEditor)pkgWriter;
        boolean assigned = false;
        // Both checks are needed: a context whose part is null takes the editor path.
        if (this.context != null && this.context.part != null) {
            recordRef.setRecord(this.context.part);
            assigned = true;
        }
        // assigned is false here only when the context branch was skipped, so one record is always
        // set and the method returns true.
        if (!assigned) {
            recordRef.setRecord(docEditor.documentRels);
            assigned = true;
        }
        return assigned;
    }

    public boolean writeEnd(PackageWriter pkgWriter, RecordRef recordRef) {
        DocumentEditor docEditor = (DocumentEditor)pkgWriter;
        boolean assigned = false;
        // The test is on context.part, but the record set is context.owner.styles.partCollection.
        if (this.context != null && this.context.part != null) {
            recordRef.setRecord(this.context.owner.styles.partCollection);
            assigned = true;
        }
        if (!assigned) {
            recordRef.setRecord(docEditor.partCollection);
            assigned = true;
        }
        return assigned;
    }

    @Override
    public void onDealloc() {
        ObjectVector vector_;
        if ((vector_ = this.cache) != null) {
            vector_.release();
            this.cache = null;
        }
        // clearAll empties the two buffers before their release; cache is released without it.
        BinaryIo.clearAll(this.startBuffer);
        if ((vector_ = this.startBuffer) != null) {
            vector_.release();
            this.startBuffer = null;
        }
        BinaryIo.clearAll(this.endBuffer);
        if ((vector_ = this.endBuffer) != null) {
            vector_.release();
            this.endBuffer = null;
        }
    }
}

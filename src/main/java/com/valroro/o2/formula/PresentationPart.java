package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;

/**
 * The parsed presentation part (presentation.xml) of a package: its slide master, notes master
 * and slide id lists, in document order, the package it was read from and the part itself.
 */
class PresentationPart extends RefCounted {
    public Editor pkg = null;
    public XmlDeclaration document = null;
    public ObjectVector slideMasters = null;
    public ObjectVector notesMasters = null;
    public ObjectVector slides = null;

    public PresentationPart() {
        this.slideMasters = BinaryIo.getSettings();
        this.notesMasters = BinaryIo.getSettings();
        this.slides = BinaryIo.getSettings();
    }

    public int getMasterListCount() {
        return BinaryIo.sizeOf((ObjectList) this.slideMasters);
    }

    /** The master list at index, not retained. */
    public SlideMasterList getMasterList(int index) {
        return (SlideMasterList) BinaryIo.itemAt2(this.slideMasters, index);
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.slideMasters);
        if (this.slideMasters != null) {
            this.slideMasters.release();
            this.slideMasters = null;
        }
        BinaryIo.clearAll(this.notesMasters);
        if (this.notesMasters != null) {
            this.notesMasters.release();
            this.notesMasters = null;
        }
        BinaryIo.clearAll(this.slides);
        if (this.slides != null) {
            this.slides.release();
            this.slides = null;
        }
    }
}

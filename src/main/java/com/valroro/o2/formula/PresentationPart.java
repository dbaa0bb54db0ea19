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

    /**
     * The index of the slide whose part a relationship target names ("slide3.xml",
     * "../slides/slide3.xml" or "/ppt/slides/slide3.xml"), or -1.
     */
    public int indexOfSlide(com.valroro.collect.TextString path) {
        if (path == null)
            return -1;
        String target = path.toString();
        while (target.startsWith("../"))
            target = target.substring(3);
        int count = BinaryIo.sizeOf((ObjectList) this.slides);
        for (int i = 0; i < count; i++) {
            PresentationPart2 slide = (PresentationPart2) BinaryIo.itemAt2(this.slides, i);
            com.valroro.collect.TextString name = slide.getPartName();
            boolean match = name != null && (name.toString().endsWith("/" + target) || name.toString().equals(target));
            if (name != null)
                name.release();
            if (match)
                return i;
        }
        return -1;
    }

    /** The layout of the master list whose layout type is the given one, or null. */
    public SlideMaster lookupShape(SlideMasterList masterList, SlideConstants.SlideLayoutType type) {
        if (masterList == null)
            return null;
        for (int i = 0, count = masterList.getMasterCount(); i < count; i++) {
            SlideMaster layout = masterList.getMaster(i);
            if (layout == null || layout.part == null)
                continue;
            com.valroro.collect.TextString name = AnimationEffectTable.getLayoutName(layout.part);
            SlideConstants.SlideLayoutType layoutType = AnimationEffectTable.layoutTypeFromPart(layout, name);
            if (name != null)
                name.release();
            if (layoutType == type)
                return layout;
        }
        return null;
    }

    /** The number of notes masters (p:notesMasterIdLst). */
    public int getCount() {
        return BinaryIo.sizeOf((ObjectList) this.notesMasters);
    }

    /** The notes master at index, not retained; an index one past the last adds a new one. */
    public SlidePart getSlidePart(int index) {
        if (index == getCount()) {
            SlidePart part = new SlidePart(this);
            BinaryIo.insertItem(this.notesMasters, part, false);
        }
        return findSlidePart(index);
    }

    /** The notes master at index, not retained, or null when there is none. */
    public SlidePart findSlidePart(int index) {
        return index >= 0 && index < getCount() ? (SlidePart) BinaryIo.itemAt2(this.notesMasters, index) : null;
    }

    /**
     * The notes slide of the slide, made when it has none yet, bound to the given notes master.
     * The reference is retained for the caller.
     */
    public SlideContainer getContainer(SlideContext2 context, SlidePart notesMaster) {
        SlideContainer notes = context.getNotes();
        if (notes == null) {
            notes = new SlideContainer(this);
            notes.setParent(context);
            context.setNotes(notes);
        }
        notes.setSlide(notesMaster);
        return notes;
    }
}

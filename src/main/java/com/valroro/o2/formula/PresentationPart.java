package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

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
        this.slideMasters = BinaryIo.createCleared();
        this.notesMasters = BinaryIo.createCleared();
        this.slides = BinaryIo.createCleared();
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

    /**
     * The layout of the master list whose layout type is the given one, or null. A master that has
     * none yet (a new presentation's; a read one gets them in loadSlideLayouts) first takes the
     * layouts its relations name.
     */
    public SlideMaster lookupShape(SlideMasterList masterList, SlideConstants.SlideLayoutType type) {
        if (masterList == null)
            return null;
        SlideRelations rels = masterList.getMasterCount() == 0 ? masterList.getRels() : null;
        XmlElement idList = rels != null ? masterList.part.getEncodingDecl().findChild("p:sldLayoutIdLst", 0) : null;
        for (int i = 0, count = rels != null ? BinaryIo.countOf((ObjectList) rels.relationships) : 0; i < count; i++) {
            AnimationTargets relation = (AnimationTargets) BinaryIo.itemAt2(rels.relationships, i);
            if (-1 == BinaryIo.lastIndexOfText(relation.third, new com.valroro.collect.TextString("slideLayouts/")))
                continue;
            com.valroro.collect.EditableString name = BinaryIo.wrapObjectOrNull(relation.third, false);
            BinaryIo.appendSeparated(name, new com.valroro.collect.TextString("../"), new com.valroro.collect.TextString("/ppt/"), true);
            SlideMaster layout = new SlideMaster(this);
            layout.partName = name;
            layout.part = this.pkg.getPartByName(name);
            layout.masterList = masterList;
            for (int j = 0, ids = idList != null ? idList.getChildCount() : 0; j < ids; j++) {
                com.valroro.collect.TextString relId = idList.getChild(j).getAttributeValue("r:id");
                if (BinaryIo.isEqual(relation.first, relId))
                    layout.readIds(idList.getChild(j));
                if (relId != null)
                    relId.release();
            }
            masterList.addMaster(layout);
            layout.release();
        }
        if (rels != null)
            rels.release();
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

    /**
     * A new, empty slide on master: its part is a p:sld with an empty shape tree that keeps its
     * master's colour map, its id one more than the highest slide id (at least 256), its name the
     * first free /ppt/slides/slideN.xml. It goes into the slide list at index (past the end: last).
     * A dirty slide is new to the package: nothing of it is stored there before the package is saved.
     */
    public SlideContext2 newSlide(int index, SlideMaster master, boolean dirty) {
        SlideContext2 slide = new SlideContext2(this);
        slide.master = master != null ? (SlideMaster) master.retain() : null;

        XmlDeclaration part = new XmlDeclaration();
        DrawingUtils.writeXmlDeclaration(part.versionInfo);
        ((com.valroro.o2.xml.QualifiedName) part.encodingDecl).setNameValue(new com.valroro.collect.TextString("p:sld"));
        part.encodingDecl.addAttribute("xmlns:a", new com.valroro.collect.TextString("http://schemas.openxmlformats.org/drawingml/2006/main"));
        part.encodingDecl.addAttribute("xmlns:r", new com.valroro.collect.TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        part.encodingDecl.addAttribute("xmlns:p", new com.valroro.collect.TextString("http://schemas.openxmlformats.org/presentationml/2006/main"));
        part.encodingDecl.addChild("p:cSld", false).addChild("p:spTree", false);
        part.encodingDecl.addChild("p:clrMapOvr", false).addChild("a:masterClrMapping", false);
        slide.part = part;

        int count = BinaryIo.sizeOf((ObjectList) this.slides);
        int highest = 255;
        for (int i = 0; i < count; i++) {
            com.valroro.collect.TextString id = ((SlideContext2) BinaryIo.itemAt2(this.slides, i)).shapeId;
            if (id != null) {
                try {
                    highest = Math.max(highest, Integer.parseInt(id.toString().trim()));
                } catch (NumberFormatException e) {
                    // an id that is no number takes no part in the numbering
                }
            }
        }
        slide.shapeId = new com.valroro.collect.TextString(String.valueOf(highest + 1));

        int number = count + 1;
        while (true) {
            String candidate = "/ppt/slides/slide" + number + ".xml";
            XmlDeclaration existing = this.pkg != null ? this.pkg.getPartByName(new com.valroro.collect.TextString(candidate)) : null;
            if (existing == null && !hasSlideNamed(candidate)) {
                break;
            }
            if (existing != null)
                existing.release();
            number++;
        }
        slide.partName = new com.valroro.collect.TextString("/ppt/slides/slide" + number + ".xml");

        BinaryIo.insertItem(this.slides, slide, index < 0 || index > count ? count : index, false);
        return slide;
    }

    private boolean hasSlideNamed(String name) {
        for (int i = 0, count = BinaryIo.sizeOf((ObjectList) this.slides); i < count; i++) {
            com.valroro.collect.TextString partName = ((SlideContext2) BinaryIo.itemAt2(this.slides, i)).partName;
            if (partName != null && partName.toString().equals(name))
                return true;
        }
        return false;
    }

    /** The slide leaves the slide list. */
    public void detach(SlideContext2 slide) {
        BinaryIo.removeChild(this.slides, slide, true);
    }

    /** The slide moves to index in the slide list (an index past the end puts it last). */
    public void moveTo(SlideContext2 slide, int index) {
        int from = BinaryIo.indexOfItem(this.slides, slide);
        if (from == -1) {
            return;
        }
        BinaryIo.removeAt(this.slides, from, false);
        int count = BinaryIo.sizeOf((ObjectList) this.slides);
        BinaryIo.insertItem(this.slides, slide, index < 0 || index > count ? count : index, false);
    }

    /**
     * The slide at index of the slide list: entry when it stands there, else the list's slide at
     * index (null past the end); with load set, its part is read from the package.
     */
    public SlideContext2 getSlideContainer(int index, SlideContext2 entry, boolean load) {
        SlideContext2 slide = entry != null && BinaryIo.indexOfItem(this.slides, entry) == index ? entry
                : index >= 0 && index < BinaryIo.sizeOf((ObjectList) this.slides) ? (SlideContext2) BinaryIo.itemAt2(this.slides, index) : null;
        if (slide != null && load && this.pkg != null) {
            slide.loadPart();
        }
        return slide;
    }

    /**
     * Before the package is written (Editor.buildPackage): each slide new to the package takes its
     * presentation relationship, its content type and its relationship to its layout, and
     * p:sldIdLst lists the slides in the slide list's order.
     */
    public void writeSlideList() {
        if (this.pkg == null || this.pkg.presentationRels == null || this.document == null || this.document.encodingDecl == null)
            return;
        String relType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
        XmlElement root = this.document.encodingDecl;
        XmlElement list = root.findChild("p:sldIdLst", 0);
        if (list == null) {
            int at = root.indexOfChildByName("p:sldSz", 0);
            list = root.addChildAt(new com.valroro.collect.TextString("p:sldIdLst"), false, at >= 0 ? at : root.getChildCount());
        }
        while (list.getChildCount() > 0)
            list.removeChild(0);
        for (int i = 0, count = BinaryIo.sizeOf((ObjectList) this.slides); i < count; i++) {
            SlideContext2 slide = (SlideContext2) BinaryIo.itemAt2(this.slides, i);
            if (slide.relId == null) {
                slide.relId = this.pkg.presentationRels.addRelationship(new com.valroro.collect.TextString(relType + "slide"),
                        new com.valroro.collect.TextString(slide.partName.toString().replaceFirst("^/ppt/", "")));
                slide.relId.retain();
                this.pkg.contentTypes.addOverride(slide.partName, new com.valroro.collect.TextString(
                        "application/vnd.openxmlformats-officedocument.presentationml.slide+xml"));
                if (slide.rels == null && slide.master != null && slide.master.partName != null) {
                    slide.rels = new SlideRelations();
                    slide.rels.getRelationshipsPart();
                    slide.rels.addRelationship(new com.valroro.collect.TextString(relType + "slideLayout"),
                            new com.valroro.collect.TextString(slide.master.partName.toString().replaceFirst("^/ppt/", "../")));
                }
            }
            XmlElement id = list.addChild("p:sldId", false);
            id.setAttribute("id", slide.shapeId);
            id.setAttribute("r:id", slide.relId);
        }
    }
}

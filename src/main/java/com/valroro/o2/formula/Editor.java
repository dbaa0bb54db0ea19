/*
 * Reads and writes a presentation package on top of the generic PackageWriter. A read runs the
 * base package read, then parses the main presentation part into a PresentationPart holding the
 * slide master, notes master and slide lists, then parses the presentation relationships part.
 * classifyContentType sorts content type entries into single fields or lists of the NotesSlidePart
 * that createContentTypes supplies. buildPackage writes the shared package parts, then runs a
 * fixed chain of check methods that each write one part or one group of parts with their
 * relationship parts, stopping at the first failure. The presentation and relationship fields are
 * filled during reading, used during writing and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.ZipReader;

class Editor extends PackageWriter {

    public PresentationPart presentation = null; // parsed presentation.xml
    public SlideRelations presentationRels = null; // _rels/presentation.xml.rels part
    /**
     * Optional part that checkMasterRels writes to the entry name built from getMasterPath;
     * nothing is written while it is null.
     */
    public XmlDeclaration masterRels = null;
    /**
     * Optional part that checkViewRels writes to the entry name built from getViewPropsPath;
     * skipped while null.
     */
    public XmlDeclaration viewRels = null;
    /**
     * Optional part that checkTableStyleRels writes to the entry name built from
     * getTableStylesPath; skipped while null.
     */
    public XmlDeclaration tableStyleRels = null;

    
    public Editor() {
        strictMode = true;
    }
 

    /**
     * Counts the part entries inherited from the base writer, the same collection findThemePart
     * searches.
     */
    public int childCount() {
        return BinaryIo.sizeOf((ObjectList) partEntries);
    }
    

    /**
     * Returns null when there is no document or no root element. Only direct children of the root
     * are examined, and only the three id list elements are used; any other child is ignored. Each
     * child of a recognised list becomes one object filled by readIds and is appended to the
     * matching list in document order, so a p:sldIdLst with three entries yields three items in
     * part.slides.
     */
    public PresentationPart loadPresentation(XmlDeclaration xmlDoc) {
        if (xmlDoc == null || xmlDoc.encodingDecl == null)
            return null; // can't get presentation unless we have a valid XML file

        PresentationPart part = new PresentationPart();
        
        ObjectVector children = xmlDoc.encodingDecl.getChildren();
        int childCount = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < childCount; i++) {
            XmlElement presElement = (XmlElement) BinaryIo.itemAt(children, i);
            if (presElement.equalsName("p:sldMasterIdLst")) {
                ObjectVector masterElements = presElement.getChildren();
                int masterCount = BinaryIo.countOf((ObjectList) masterElements);
                for (int j = 0; j < masterCount; j++) {
                    XmlElement masterElement = (XmlElement) BinaryIo.itemAt(masterElements, j);
                    SlideMasterList masterList = new SlideMasterList(part);
                    masterList.readIds(masterElement);
                    BinaryIo.insertItem(part.slideMasters, masterList, false);
                }
            } else if (presElement.equalsName("p:notesMasterIdLst")) {
                ObjectVector notesElements = presElement.getChildren();
                int notesCount = BinaryIo.countOf((ObjectList) notesElements);
                for (int j = 0; j < notesCount; j++) {
                    XmlElement notesElement = (XmlElement) BinaryIo.itemAt(notesElements, j);
                    SlidePart notesPart = new SlidePart(part);
                    notesPart.readIds(notesElement);
                    BinaryIo.insertItem(part.notesMasters, notesPart, false);
                }
            } else if (presElement.equalsName("p:sldIdLst")) {
                ObjectVector slideElements = presElement.getChildren();
                int slideCountLocal = BinaryIo.countOf((ObjectList) slideElements);
                for (int j = 0; j < slideCountLocal; j++) {
                    XmlElement slideElement = (XmlElement) BinaryIo.itemAt(slideElements, j);
                    SlideContext2 slideId = new SlideContext2(part);
                    slideId.readIds(slideElement);
                    BinaryIo.insertItem(part.slides, slideId, false);
                }
            }
        }

        // The back references are set only after all lists are built; checkRootRelations later
        // writes part.document as the presentation part.
        part.pkg = this;
        part.document = xmlDoc;
        return part;
    }


    @Override
    public void onIndexChanged(int index) {
        // Each index change is handed to PresentationPartFactory.addThemePart together with this
        // package.
        PresentationPartFactory.addThemePart(index, this);
    }


    /**
     * For each record, loadPart runs first, then the part is written under its entry name, and its
     * relationships part is written too when rels is present. ok acts as a latch: once any write
     * fails, later writePart calls are skipped by the && short circuit, but the loop still visits
     * every record. Example: with records A, B and C where B fails, A is written, B is attempted,
     * C is only loaded, and the result is false.
     */
    public boolean checkRelationships(ObjectList relList, ObjectVector errorList) {
        int recordCount = BinaryIo.countOf(relList);
        boolean ok = true;
        
        for (int i = 0; i < recordCount; i++) {
            PresentationPart2 record = (PresentationPart2) BinaryIo.itemAt(relList, i);
            
            record.loadPart();
            TextString name = record.getPartName();
            TextString partPath = ZipReader.toEntryName(name);
            // Only partPath is used after this point, so the part name is released straight away.
            if (name != null) name.release();
            if (ok && writePart(partPath, record.part, errorList)) {
                ok = true;
            } else {
                ok = false;
            }

            if (record.rels != null) {
                // The relationships part name is derived from the part's entry name, so it sits
                // beside the part it describes.
                TextString relsName = DrawingUtils.relsPartName(partPath);
                if (ok && writePart(relsName, record.rels.relationshipsPart, errorList)) {
                    ok = true;
                } else {
                    ok = false;
                }
                if (relsName != null) relsName.release();
            }
            if (partPath != null) partPath.release();
            
        }
        return ok;
    }
    

    public boolean checkRootRelations(ObjectVector errorList) {
        // Needs presentation to be set by loadMasters; the entry name comes from the main part
        // name kept in the content types.
        TextString name = ZipReader.toEntryName(getPresentationPath());
        boolean ok = writePart(name, presentation.document, errorList);
        if (name != null) name.release();
        return ok;
    }
    

    @Override
    public boolean readPackage(LittleEndianReader reader) {
        boolean ok = super.readPackage(reader);
        if (ok ) {
            // loadPresentationRels runs only if loadMasters returns true. loadParts runs
            // whenever the base read succeeds, and its result does not affect ok.
            ok = ok && loadMasters() && loadPresentationRels() ? true : false;
            loadParts();
        }
        return ok;
    }
    

    @Override
    public boolean classifyContentType(ContentTypeEntry entry, ContentTypesPart dict) {
        
        // Entries the base class already recognises never reach the presentation specific checks.
        if (super.classifyContentType(entry, dict)) {
            return true;
        }
        
        if (BinaryIo.isEmptyOrEqual(entry.contentType,
                "application/vnd.openxmlformats-officedocument.presentationml.styles+xml")) {
            // Styles are stored on the dictionary itself, while every other branch casts to
            // NotesSlidePart, which holds only because createContentTypes returns one.
            dict.primaryEntry = (ContentTypeEntry) (entry != null ? entry.retain() : null);
        } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml")
                || BinaryIo.isEmptyOrEqual(entry.contentType,
                "application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml"))
        {
            ((NotesSlidePart) dict).mainRel = (ContentTypeEntry) (entry != null ? entry.retain() : null);
        } else {
            // Set only by branches whose type may occur many times; it is then appended at the end
            // of the method.
            ObjectVector curr = null;
            
            if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml")) {
                curr = ((NotesSlidePart) dict).masterRels;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml")) {
                curr = ((NotesSlidePart) dict).slideLayoutParts;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml")) {
                curr = ((NotesSlidePart) dict).notesMasterParts;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml")) {
                curr = ((NotesSlidePart) dict).notesRels;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml")) {
                ((NotesSlidePart) dict).handoutRel = (ContentTypeEntry) (entry != null ? entry.retain() : null);
                // Types kept in a single field return here so they are not also appended to a
                // list.
                return true;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml")) {
                ((NotesSlidePart) dict).commentRel = (ContentTypeEntry) (entry != null ? entry.retain() : null);
                return true;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml")) {
                ((NotesSlidePart) dict).extraRel = (ContentTypeEntry) (entry != null ? entry.retain() : null);
                return true;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.slide+xml")) {
                curr = ((NotesSlidePart) dict).slideRels;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.tags+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.ms-office.drawingml.diagramDrawing+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.drawingml.chart+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.customXMLProperties+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.custom-properties+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "audio/x-wav")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.commentAuthors+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.oleObject")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.presentationml.comments+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType,
                    "application/vnd.openxmlformats-officedocument.themeOverride+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.chartstyle+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.chartcolorstyle+xml")
                        ) {
                // known content types that are accepted without being tracked
                return true;

            } else {
                // Unrecognised by both the base class and this class, so the caller gets false.
                return false;
            }
            
            // Reached only from the list branches, with curr already chosen.
            BinaryIo.insertItem(curr, entry, true);
        }
        
        return true;
    }


    /**
     * Runs loadParts on every call. Returns null if that fails, there are no part entries, no
     * theme relationship exists, or no entry's source path matches.
     */
    public FieldBinding findThemePart() {
        boolean ok = loadParts();
        
        FieldBinding result = null;
        if (ok) {
            int presRelCount = BinaryIo.sizeOf((ObjectList) partEntries);
            // theme
            if (presRelCount > 0) {
                // Requires presentationRels from loadPresentationRels. The theme relationship
                // target is looked up by its relationship type URI.
                TextString type = this.presentationRels.getTargetByType(
                        new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"));
                if (!BinaryIo.isBlank(type)) {
                    EditableString resource = BinaryIo.wrapObjectOrNull(type, true);
                    if (resource == null) resource = new EditableString();
                    
                    // The relative target is turned into an absolute part name, so a target of
                    // theme/theme1.xml becomes /ppt/theme/theme1.xml before the comparison.
                    BinaryIo.prependValue(resource, new TextString("/ppt/"));

                    // Entries are scanned in order and the first one whose source part name
                    // matches wins.
                    for (int idx = 0; presRelCount > idx; idx++) {
                        FieldBinding candidateRel = (FieldBinding) BinaryIo.itemAt(partEntries, idx);
                        
                        if (BinaryIo.isEqual(candidateRel.getSource().partName, resource)) {
                            result = candidateRel;
                            break;
                        }
                    }
                    if (resource != null) resource.release();
                }
            }
        }
        return result;
    }

    
    public boolean checkMasters(ObjectVector errorList) {

        // Writes every slide master record together with its relationships part.
        return checkRelationships(presentation.slideMasters, errorList);
    }

    
    public boolean checkMasterList(ObjectVector errorList) {
        
        // Each master's own masters list is checked in turn. Because of the latch, a failure in
        // one master means writes for later masters are skipped, though all of them are still
        // visited.
        int masterCount = BinaryIo.countOf((ObjectList) presentation.slideMasters);
        boolean ok = true;
        
        for (int idxA = 0; idxA < masterCount; idxA++) {
            SlideMasterList masterId = (SlideMasterList) BinaryIo.itemAt(presentation.slideMasters, idxA);
            if (ok && checkRelationships(masterId.masters, errorList)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }
    

    /**
     * Runs only the base package read, without the presentation loading steps that readPackage
     * adds.
     */
    public boolean loadBase(LittleEndianReader reader) {
        return super.readPackage(reader);
    }

    
    /**
     * Returns true even when loadPresentation yields null, so readPackage carries on. Later check
     * methods then dereference a null presentation.
     */
    public boolean loadMasters() {
        XmlDeclaration xmlPresentation = getPartByName(getPresentationPath());
        presentation = loadPresentation(xmlPresentation);
        return true;
    }
    

    /**
     * Returns true when there is nothing to write.
     */
    public boolean checkMasterRels(ObjectVector errorList) {
        boolean ok = true;
        if (masterRels != null) {
            TextString partPath = ZipReader.toEntryName(getMasterPath());
            ok = writePart(partPath, masterRels, errorList);
            if (partPath != null) partPath.release();
        }
        return ok;
    }


    public boolean loadPresentationRels() {
        // The lookup uses a leading slash, while checkPresentationRels writes the entry name
        // without one. The parsed result is cast to SlideRelations, the type createRelationships
        // returns. Always returns true, even when the part is missing.
        XmlDeclaration xmlDoc = getPartByName(new TextString("/ppt/_rels/presentation.xml.rels"));
        presentationRels = (SlideRelations) parseRelationships(xmlDoc);
        if (xmlDoc != null) xmlDoc.release();
        return true;
    }
    

    public boolean checkViewRels(ObjectVector errorList) {
        boolean ok = true;
        if (viewRels != null) {
            TextString partPath = ZipReader.toEntryName(getViewPropsPath());
            ok = writePart(partPath, viewRels, errorList);
            if (partPath != null) partPath.release();
        }
        return ok;
    }


    @Override
    public ContentTypesPart createContentTypes() {
        // Every NotesSlidePart cast in this class depends on this override.
        return new NotesSlidePart(this);
    }
    

    public boolean checkTableStyleRels(ObjectVector errorList) {
        boolean ok = true;
        if (tableStyleRels != null) {
            TextString partPath = ZipReader.toEntryName(getTableStylesPath());
            ok = writePart(partPath, tableStyleRels, errorList);
            if (partPath != null) partPath.release();
        }
        return ok;
    }

    
    public TextString getPresentationPath() {
        return ((NotesSlidePart) contentTypes).getMainPartName();
    }


    public boolean checkPresentationRels(ObjectVector errorList) {
        
        // The entry name is built directly here rather than through ZipReader.toEntryName, and
        // needs presentationRels to be loaded.
        TextString partPath = new TextString("ppt/_rels/presentation.xml.rels");
        boolean ok = writePart(partPath, presentationRels.relationshipsPart, errorList);
        return ok;
    }
    

    public TextString getMasterPath() {
        return ((NotesSlidePart) contentTypes).getHandoutPartName();
    }

    
    public boolean checkSlideRels(ObjectVector errorList) {
        // Writes the notes master records with their relationships parts.
        return checkRelationships(presentation.notesMasters, errorList);
    }
   

    public TextString getViewPropsPath() {
        return ((NotesSlidePart) contentTypes).getCommentPartName();
    }


    public boolean checkSlides(ObjectVector errorList) {
        
        // A temporary list collects the notes attached to slides, because checkRelationships works
        // on a list of records.
        ObjectVector relList = BinaryIo.createCleared();
        
        int slideCount = BinaryIo.countOf((ObjectList) presentation.slides);
        
        for (int idxB = 0; idxB < slideCount; idxB++) {
            SlideContext2 slideId = (SlideContext2) BinaryIo.itemAt(presentation.slides, idxB);
            // Slides without notes are skipped. If no slide has notes, the empty list is checked
            // and the result is true.
            if (slideId.notes != null) {
                BinaryIo.insertItem(relList, slideId.notes, true);
            }
        }

        boolean ok = checkRelationships(relList, errorList);
        // The temporary list is cleared and released whether the writes succeeded or failed.
        BinaryIo.clearAll(relList);
        if (relList != null) relList.release();
        
        return ok;
    }
    

    public TextString getTableStylesPath() {
        return ((NotesSlidePart) contentTypes).getExtraPartName();
    }


    @Override
    public PackageRelationships createRelationships() {
        return new SlideRelations();
    }

    
    /**
     * Each owned field is released once and then set to null, so running this a second time does
     * nothing.
     */
    @Override
    public void onDealloc() {
        
        if (presentation != null) {
            presentation.release();
            presentation = null;
        }
        
        if (presentationRels != null) {
            presentationRels.release();
            presentationRels = null;
        }
        
        if (masterRels != null) {
            masterRels.release();
            masterRels = null;
        }
        
        if (viewRels != null) {
            viewRels.release();
            viewRels = null;
        }
        
        if (tableStyleRels != null) {
            tableStyleRels.release();
            tableStyleRels = null;
        }
    }
    

    public TextString getNotesSlidePartName() {
        // Asks the content types for a new part name from the numbered pattern, registered under
        // the notes slide content type.
        return contentTypes.createUniquePart(new TextString("/ppt/notesSlides/notesSlide%d.xml"),
                new TextString("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml"));
    }


    public boolean checkSlideList(ObjectVector errorList) {
        // Writes every slide record together with its relationships part.
        return checkRelationships(presentation.slides, errorList);
    }


    public XmlDeclaration getThemeRels() {
        // Returns the matching entry's context retained, so the caller owns one reference. Returns
        // null when findThemePart finds no theme.
        FieldBinding rel = findThemePart();
        XmlDeclaration xmlPart = rel != null ? rel.getContext() : null;
        return (XmlDeclaration) (xmlPart != null ? xmlPart.retain() : null);
    }
    
    
    @Override
    public ObjectVector buildPackage() {
        
        ObjectVector errorList = BinaryIo.createCleared();
        // Runs before any part is written, so the presentation document is updated before
        // checkRootRelations writes it.
        presentation.writeSlideList();

        // The steps run in the order shown, and && stops at the first one that returns false. For
        // example, if checkMasters fails, the master lists, notes masters, optional parts and
        // slides are never written.
        boolean ok = writeContentTypes(errorList) && writeRootRels(errorList) 
            && writeAppProps(errorList) && writeCoreProps(errorList) &&
                writeAllParts(errorList) && checkRootRelations(errorList) &&
                    checkPresentationRels(errorList) && checkMasters(errorList) &&
                        checkMasterList(errorList) && checkSlideRels(errorList) && 
                            checkMasterRels(errorList) && checkViewRels(errorList) &&
                                checkTableStyleRels(errorList) && checkSlideList(errorList) &&
                                    checkSlides(errorList) ? true : false;
                
        // verifyParts runs only after every write succeeded. On any failure the error list is
        // cleared and released and null is returned, so a non-null result means the whole build
        // succeeded.
        if (!ok || !verifyParts(errorList)) {
            BinaryIo.clearAll(errorList);
            if (errorList != null) errorList.release();
            errorList = null;
        }
        
        return errorList;
    }

}

/*
 * Reads a ZIP-based spreadsheet package into memory and writes it back out as a list of ZIP
 * entries. readPackage parses the archive, then [Content_Types].xml and the root relationships,
 * and scans entry names to seed the shape-id counter. loadParts later pairs each part listed in
 * contentTypes.overrideTypes with its parsed XML and its rels part in partEntries. saveTo runs
 * buildPackage, which serializes content types, root rels, app and core properties, the primary
 * part and every bound part in that order, stopping at the first failure. Objects are reference
 * counted: the index getters return retained references that the caller releases, and onDealloc
 * drops every reference the writer holds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.EncryptionParser;
import com.valroro.o2.xml.ZipArchive;
import com.valroro.o2.xml.ZipEntry;
import com.valroro.o2.xml.ZipReader;

class PackageWriter extends RefCounted {
    /**
     * Passed to EncryptionParser.parse for every part that readPart decodes; false unless a caller
     * sets it.
     */
    public boolean strictMode;
    public ResourceCache archive;
    /**
     * Archive read by readPackage and used by readPart, the shape-id scan and verifyParts; null
     * until readPackage has run.
     */
    public ZipArchive partCollection;
    /**
     * Parsed [Content_Types].xml, set by loadContentTypes; the property getters and writers
     * dereference it without a null check, so it must be loaded first.
     */
    public ContentTypesPart contentTypes;
    public PackageRelationships rootRels;
    public XmlDeclaration appPropsPart;
    public XmlDeclaration corePropsPart;
    public StyleSheetBuilder workbookHolder;
    /**
     * One FieldBinding per override part, filled by loadParts only while empty; the index taken by
     * getPart, getPartInfo and getPartRelationships is a position in this vector.
     */
    public ObjectVector partEntries;

    /**
     * Next id returned by allocateShapeId; starts at 1 and is raised by scanExistingShapeIds and
     * reserveShapeIds.
     */
    public int nextShapeId;

    public PackageWriter() {
        nextShapeId = 1;
        strictMode = false;
        archive = null;
        partCollection = null;
        rootRels = null;
        contentTypes = null;
        workbookHolder = null;
        appPropsPart = null;
        corePropsPart = null;
        partEntries = BinaryIo.createCleared();
    }

    /**
     * Walks every archive entry and moves nextShapeId past any number found in "img"-prefixed file
     * names, so newly allocated ids start above the highest one already stored.
     */
    public void scanExistingShapeIds() {
        int i;
        ZipEntry zipEntry;
        TextString path, fileName, suffix;
        int j, k, l;
        boolean ok;

        i = 0;
        l = BinaryIo.countOf((ObjectList) partCollection.entries);
        while (i < l) {
            zipEntry = (ZipEntry) BinaryIo.itemAt(partCollection.entries, i);
            path = zipEntry.getName();
            j = BinaryIo.lastIndexOfChar(path, '/');
            // Entries whose name contains no '/' are skipped, as are entries in the archive root.
            if (j != -1) {
                k = j + 1;
                fileName = BinaryIo.substringFromIndex(path, k);
                // An entry counts only when the search for "img" in the bare file name (the text
                // after the last '/') returns 0.
                ok = BinaryIo.indexOfFromSecond(fileName, new TextString("img")) == 0;
                if (ok) {
                    // The text after the three-character prefix is read as a number: a suffix that
                    // reads as 7 lifts nextShapeId from 3 to 8, while a counter already at 9 stays
                    // at 9.
                    suffix = BinaryIo.substringFromIndex(fileName, 3);
                    k = suffix.intValue();
                    if (k >= nextShapeId) {
                        nextShapeId = k + 1;
                    }
                    if (suffix != null) {
                        suffix.release();
                        suffix = null;
                    }
                }
                if (fileName != null) {
                    fileName.release();
                    fileName = null;
                }
            }
            i++;
        }
    }

    /**
     * Parses the content-types part only while contentTypes is null, so a null result from
     * parseContentTypes makes the next call read the part again. It reports true in every case, so
     * a missing part shows up only as a null contentTypes.
     */
    public boolean loadContentTypes() {
        if (this.contentTypes == null) {
            XmlDeclaration binaryPart = getPartByName(new TextString("[Content_Types].xml"));
            ContentTypesPart binaryContentTypes = parseContentTypes(binaryPart);
            this.contentTypes = binaryContentTypes;
            // parseContentTypes retains the part it keeps in the result, so the local reference
            // from getPartByName is released here.
            if (binaryPart != null) {
                binaryPart.release();
            }
        }
        return true;
    }

    /**
     * Unlike loadContentTypes this reads and parses the root rels again on every call.
     * parseRelationships returns an object even for a null part, so rootRels is set even when the
     * part is absent, and the method always reports true.
     */
    public boolean loadRootRels() {
        XmlDeclaration binaryPart = getPartByName(new TextString("/_rels/.rels"));
        PackageRelationships binaryRootRels = parseRelationships(binaryPart);
        this.rootRels = binaryRootRels;
        if (binaryPart != null) {
            binaryPart.release();
        }
        return true;
    }

    /**
     * Reads and caches the app-properties part on first use; stays null when no
     * extended-properties entry was classified or its part name is blank.
     */
    public XmlDeclaration getAppPropsPart() {
        if (appPropsPart == null && contentTypes.secondaryEntry != null) {
            if (!BinaryIo.isBlank(contentTypes.secondaryEntry.partName)) {
                appPropsPart = getPartByName(contentTypes.secondaryEntry.partName);
            }
        }
        return appPropsPart;
    }

    /**
     * Caches the core-properties part; contentTypes.tertiaryEntry must be set, which
     * classifyContentType does for the core-properties content type.
     */
    public XmlDeclaration getCorePropsPart() {
        if (corePropsPart == null) {
            corePropsPart = getPartByName(contentTypes.tertiaryEntry.partName);
        }
        return corePropsPart;
    }

    /**
     * Loads the part named by the primary entry (the styles content type in classifyContentType)
     * into workbookHolder.stylesPart on first use; returns null when no holder is attached.
     */
    public XmlDeclaration getWorkbookPart() {
        if (workbookHolder != null) {
            if (workbookHolder.stylesPart == null) {
                workbookHolder.stylesPart = getPartByName(contentTypes.primaryEntry.partName);
            }
            return workbookHolder.stylesPart;
        }
        return null;
    }

    /**
     * Returns the AppVersion text of the app-properties part as a number, for example "16.0300"
     * gives 16.03; a missing part, missing element or blank text gives 0.0.
     */
    public double getAppVersion() {
        TextString versionText;
        XmlDeclaration binaryAppPropsPart;
        double num;
        XmlElement found;
        boolean ok;

        binaryAppPropsPart = getAppPropsPart();
        num = 0.0;
        if (binaryAppPropsPart != null) {
            found = binaryAppPropsPart.getEncodingDecl().findChild("AppVersion", 0);
            if (found != null) {
                versionText = found.getText(false);
                ok = !BinaryIo.isBlank(versionText);
                if (ok) {
                    num = versionText.doubleValue();
                }
                if (versionText != null) {
                    versionText.release();
                }
            }
        }
        return num;
    }

    /**
     * Serializes the package into a fresh block writer and detaches its bytes; on failure it
     * returns null, and the writer is released on both paths.
     */
    public ByteArrayData writeToBuffer() {
        boolean ok;
        ByteArrayData binaryBlock;
        DataBlockWriter blockWriter;

        binaryBlock = null;
        blockWriter = new DataBlockWriter(10240);
        ok = saveTo(blockWriter);

        if (ok) {
            binaryBlock = blockWriter.detachBlock();
        }

        blockWriter.release();
        return binaryBlock;
    }


    /**
     * Builds partEntries from the override list: for each entry it reads the part, wraps it with
     * its entry in a FieldBinding, and attaches the parsed rels part when one exists.
     */
    public boolean loadParts() {
        int i, j;
        ContentTypeEntry item;
        TextString name;
        XmlDeclaration binaryPart;
        FieldBinding fieldBinding;
        boolean ok;
        PackageRelationships relationships;
        TextString relsName;
        XmlDeclaration relsData;

        // Work happens only while partEntries is empty; once it is filled, later calls return true
        // at once.
        if (BinaryIo.sizeOf((ObjectList) partEntries) <= 0) {
            if (loadContentTypes()) {
                j = BinaryIo.sizeOf((ObjectList) contentTypes.overrideTypes);
                i = 0;
                // ok stays false when the override list is empty, so such a package reports
                // failure and is scanned again on every call.
                ok = false;
                while (j > i) {
                    item = (ContentTypeEntry) BinaryIo.itemAt(contentTypes.overrideTypes, i);
                    name = item.partName;

                    binaryPart = getPartByName(name);

                    fieldBinding = new FieldBinding(binaryPart, item);

                    // The rels part is looked up under the name DrawingUtils derives from the part
                    // name; a missing rels part leaves the binding without relationships.
                    relsName = DrawingUtils.relsPartName(name);
                    relsData = getPartByName(relsName);

                    if (relsData != null) {
                        relationships = parseRelationships(relsData);
                        // The binding now holds the relationships, so the local references to the
                        // rels XML and the parsed object are dropped.
                        fieldBinding.setFieldResult(relationships);
                        if (relsData != null) {
                            relsData.release();
                        }
                        if (relationships != null) {
                            relationships.release();
                        }
                    }
                    if (relsName != null) {
                        relsName.release();
                        relsName = null;
                    }
                    if (binaryPart != null) {
                        binaryPart.release();
                    }
                    BinaryIo.insertItem(partEntries, fieldBinding, false);
                    i++;
                    ok = true;
                }
            } else {
                ok = false;
            }
        } else {
            ok = true;
        }
        return ok;
    }

    public TextString getContentTypesName() {
        return contentTypes.getPrimaryPartName();
    }

    /**
     * Returns false when the archive cannot be read; otherwise the result reflects the
     * content-types and root-rels steps.
     */
    public boolean readPackage(LittleEndianReader reader) {
        boolean ok;

        ok = false;
        partCollection = ZipReader.readArchive(reader);
        if (partCollection != null) {
            ok = loadContentTypes();
            if (ok) {
                ok = loadRootRels();
            }
            // The shape-id scan runs whenever the archive was read, even if loading content types
            // or root rels failed.
            scanExistingShapeIds();
        }
        return ok;
    }

    /**
     * Writes the entries from buildPackage to the writer. A null result from buildPackage or a
     * failure while writing the entries reports false.
     */
    public boolean saveTo(PaddingWriter writer) {
        ObjectVector binaryResult;
        boolean ok;

        binaryResult = buildPackage();
        ok = binaryResult != null;
        if (binaryResult != null) {
            if (!ZipReader.writeEntries(writer, binaryResult)) {
                ok = false;
            }
            BinaryIo.clearAll(binaryResult);
            if (binaryResult != null) {
                binaryResult.release();
                binaryResult = null;
            }
        }
        return ok;
    }

    /**
     * Sorts one Override entry by content type: styles, extended-properties and core-properties
     * entries are retained into the primary, secondary and tertiary slots, and theme or
     * theme-override entries are appended to overrideTypes. Any other type returns false and is
     * not kept.
     */
    public boolean classifyContentType(ContentTypeEntry entry, ContentTypesPart context) {
        RefCounted retained;
        boolean ok, pass;

        ok = BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");
        if (ok) {
            retained = null;
            if (entry != null) {
                retained = entry.retain();
            }
            context.primaryEntry = (ContentTypeEntry) retained;
        } else {
            ok = BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.extended-properties+xml");
            if (ok) {
                retained = null;
                if (entry != null) {
                    retained = entry.retain();
                }
                context.secondaryEntry = (ContentTypeEntry) retained;
            } else {
                ok = BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-package.core-properties+xml");
                if (ok) {
                    retained = null;
                    if (entry != null) {
                        retained = entry.retain();
                    }
                    context.tertiaryEntry = (ContentTypeEntry) retained;
                } else {
                    // Only theme and theme-override parts go into overrideTypes, so these are the
                    // parts that loadParts binds and writeAllParts writes.
                    pass = BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.theme+xml")
                        || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.themeOverride+xml");
                    if (pass) {
                        BinaryIo.insertItem(context.overrideTypes, entry, true);
                    } else {
                        pass = false;
                    }
                    ok = pass;
                }
            }
        }
        return ok;
    }

    /**
     * Resolves relativePath against baseName in the archive and parses the entry into an XML
     * object; a null path or an entry that is not found gives null.
     */
    public XmlDeclaration readPart(TextString baseName, TextString relativePath) {
        ZipEntry item;
        XmlDeclaration binaryPart;
        byte[] byteArray;
        BooleanHolder littleEndian;
        int size;
        TextString text;

        binaryPart = null;
        if (relativePath != null) {
            item = partCollection.getEntryRelativeTo(baseName, relativePath);
            if (item != null) {
                byteArray = ZipReader.readEntryBytes(item.localHeader, item.entryData);
                // The uncompressed size from the local header is used as the byte count for
                // decoding.
                size = item.localHeader.uncompressedSize;
                littleEndian = new BooleanHolder(false);
                // A byte-order mark selects UTF-16 decoding, little-endian or the platform Unicode
                // encoding by the reported order; without one the bytes are decoded as UTF-8.
                if (BinaryIo.readByteOrderMark(byteArray, size, littleEndian)) {
                    text = BinaryIo.decodeBytes(byteArray, 0, size, littleEndian.getValue() ? StringEncoding.NSUTF16LittleEndianStringEncoding : StringEncoding.NSUnicodeStringEncoding);
                } else {
                    text = BinaryIo.decodeUtf8(byteArray, size);
                }
                binaryPart = EncryptionParser.parse(text, false, strictMode);
                if (text != null) {
                    text.release();
                    text = null;
                }
            }
        }
        return binaryPart;
    }

    public boolean loadPackage(LittleEndianReader reader) {
        return readPackage(reader);
    }

    /**
     * Loads the parts if needed and returns the XML of the part at index, retained for the caller,
     * who must release it; an index at or beyond the part count gives null.
     */
    public XmlDeclaration getPart(int index) {
        boolean ok;
        RefCounted retained;
        FieldBinding fieldBinding;
        XmlDeclaration ctx, binaryPart;

        binaryPart = null;
        ok = loadParts();
        retained = null;
        if (ok && BinaryIo.sizeOf((ObjectList) partEntries) > index) {
            fieldBinding = (FieldBinding) BinaryIo.itemAt(partEntries, index);
            ctx = fieldBinding.getContext();
            if (ctx != null) {
                retained = ctx.retain();
            }
            binaryPart = (XmlDeclaration) retained;
        }
        return binaryPart;
    }

    /**
     * Same lookup as getPart but returns the content-type entry of the part, retained for the
     * caller.
     */
    public ContentTypeEntry getPartInfo(int index) {
        boolean ok;
        RefCounted retained;
        FieldBinding fieldBinding;

        ContentTypeEntry contentOverride, binaryGetPartInfo;

        binaryGetPartInfo = null;
        ok = loadParts();
        retained = null;
        if (ok && BinaryIo.sizeOf((ObjectList) partEntries) > index) {
            fieldBinding = (FieldBinding) BinaryIo.itemAt(partEntries, index);
            contentOverride = fieldBinding.getSource();
            if (contentOverride != null) {
                retained = contentOverride.retain();
            }
            binaryGetPartInfo = (ContentTypeEntry) retained;
        }
        return binaryGetPartInfo;
    }

    /**
     * Returns the relationships bound to the part at index, retained for the caller, or null when
     * the part had no rels part or the index is out of range.
     */
    public PackageRelationships getPartRelationships(int index) {
        RefCounted retained;
        boolean ok;
        FieldBinding entry;
        PackageRelationships entryResult, binaryResult;

        binaryResult = null;

        ok = loadParts();
        retained = null;
        if (ok && BinaryIo.sizeOf((ObjectList) partEntries) > index) {
            entry = (FieldBinding) BinaryIo.itemAt(partEntries, index);
            entryResult = entry.getFieldResult();

            if (entryResult != null) {
                if (entryResult != null) {
                    retained = entryResult.retain();
                }
                binaryResult = (PackageRelationships) retained;
            }
        }
        return binaryResult;
    }

    /**
     * Hands out the current id and then advances the counter, so with nextShapeId at 4 this
     * returns 4 and leaves 5.
     */
    public int allocateShapeId() {
        int i;
        i = nextShapeId;
        nextShapeId = nextShapeId + 1;
        return i;
    }

    /**
     * Each call consumes one id through allocateShapeId, even if the returned name is discarded.
     */
    public TextString newShapeName() {
        return BinaryIo.substringOf(new TextString("_x0000_s_%d"), allocateShapeId());
    }

    // Does nothing in this class.
    public void onIndexChanged(int mode) {
    }

    /**
     * Pushes the counter to maxIndex + 2 when maxIndex has reached it: with nextShapeId at 3,
     * reserveShapeIds(5) leaves 7; a smaller maxIndex changes nothing.
     */
    public void reserveShapeIds(int maxIndex) {
        if (maxIndex >= nextShapeId) {
            nextShapeId = maxIndex + 2;
        }
        return;
    }

    public ContentTypesPart createContentTypes() {
        return null;
    }

    /**
     * Looks a part up by its full name, with no base path to resolve against.
     */
    public XmlDeclaration getPartByName(TextString name) {
        return readPart(null, name);
    }

    /**
     * Turns the content-types XML into a ContentTypesPart: Override elements become classified
     * entries, and Default elements for the "rels" and "xml" extensions fill defaultPartName and
     * defaultContentType. A null part or a part without a root element gives null.
     */
    public ContentTypesPart parseContentTypes(XmlDeclaration part) {
        boolean ok;
        ContentTypesPart binaryEntry;
        ObjectVector entries;
        XmlElement element;
        RecordRef recordRef;
        int i, j;
        ContentTypeEntry entry;
        TextString contentType;
        TextString extension;
        boolean isRels, isXml;

        binaryEntry = null;
        if (part != null) {
            if (part.encodingDecl != null) {
                binaryEntry = createContentTypes();
                entries = part.encodingDecl.getChildren();
                // One RecordRef is reused for every attribute read; detachText takes the text out
                // of it before the next lookup.
                recordRef = new RecordRef();

                j = BinaryIo.countOf((ObjectList) entries);
                i = 0;
                while (j > i) {
                    element = (XmlElement) BinaryIo.itemAt(entries, i);

                    ok = ((QualifiedName) element).equalsName("Override");
                    if (ok) {
                        entry = new ContentTypeEntry();
                        ok = element.getAttribute("PartName", recordRef);
                        if (ok) {
                            entry.partName = recordRef.detachText();

                            ok = element.getAttribute("ContentType", recordRef);
                            if (ok) {
                                entry.contentType = recordRef.detachText();

                                // classifyContentType retains whatever it keeps, so the entry
                                // built here is released right after, whether or not both
                                // attributes were found.
                                classifyContentType(entry, binaryEntry);
                                entry.element = element;
                            }
                        }
                        entry.release();

                    } else {
                        ok = ((QualifiedName) element).equalsName("Default");
                        if (ok) {
                            ok = element.getAttribute("Extension", recordRef);
                            if (ok) {
                                extension = recordRef.detachText();

                                ok = element.getAttribute("ContentType", recordRef);
                                if (ok) {
                                    contentType = recordRef.detachText();

                                    isRels = BinaryIo.isEmptyOrEqual(extension, "rels");
                                    if (isRels) {
                                        binaryEntry.defaultPartName = contentType;
                                    } else {
                                        isXml = BinaryIo.isEmptyOrEqual(extension, "xml");
                                        if (isXml) {
                                            binaryEntry.defaultContentType = contentType;
                                        } else {
                                            // Default content types for extensions other than
                                            // "rels" and "xml" are released and not kept.
                                            if (contentType != null) {
                                                contentType.release();
                                                contentType = null;
                                            }
                                        }
                                    }
                                }
                                if (extension != null) {
                                    extension.release();
                                    extension = null;
                                }
                            }
                        }
                    }
                    i++;
                }

                // The retained source XML is what writeContentTypes serializes back, so the
                // content-types part is written as parsed.
                binaryEntry.archive  = (XmlDeclaration) part.retain();

                recordRef.release();
            }
        }
        return binaryEntry;
    }

    public PackageRelationships createRelationships() {
        return new PackageRelationships();
    }

    /**
     * Always returns a new relationships object; when part is non-null every Relationship child
     * becomes an entry holding its Id, Type and Target text plus the element itself, in document
     * order.
     */
    public PackageRelationships parseRelationships(XmlDeclaration part) {
        PackageRelationships rels;
        ObjectVector entries;
        XmlElement child;
        RecordRef recordRef;
        int i, j;
        AnimationTargets entry;

        i = 0;
        rels = createRelationships();
        if (part != null) {
            entries = part.encodingDecl.getChildren();
            if (entries != null) {
                i = 0;
                recordRef = new RecordRef();
                j = BinaryIo.countOf((ObjectList) entries);
                while (j > i) {
                    child = (XmlElement) BinaryIo.itemAt(entries, i);

                    if (((QualifiedName) child).equalsName("Relationship")) {
                        entry = new AnimationTargets();

                        child.getAttribute("Id", recordRef);
                        entry.first = recordRef.detachText();

                        child.getAttribute("Type", recordRef);
                        entry.second = recordRef.detachText();

                        child.getAttribute("Target", recordRef);
                        entry.third = recordRef.detachText();

                        entry.attributes = child;

                        BinaryIo.insertItem(rels.relationships, entry, false);
                    }
                    i++;
                }
                recordRef.release();
            }
            // The source XML is retained so writeRootRels and writeAllParts can serialize the rels
            // part unchanged.
            rels.relationshipsPart = part == null ? null : (XmlDeclaration) part.retain();
        }
        return rels;
    }

    /**
     * Writes the retained content-types XML under its fixed name.
     */
    public boolean writeContentTypes(ObjectVector entries) {
        return writePart(new TextString("[Content_Types].xml"), contentTypes.archive, entries);
    }

    /**
     * Writes the retained root rels XML; rootRels must have been loaded, which readPackage does.
     */
    public boolean writeRootRels(ObjectVector entries) {
        return writePart(new TextString("_rels/.rels"), rootRels.relationshipsPart, entries);
    }

    /**
     * Skips and reports success when there is no app-properties entry or its part cannot be read;
     * otherwise writes it under the ZIP form of its part name.
     */
    public boolean writeAppProps(ObjectVector entries) {
        boolean ok;
        TextString entryName;
        XmlDeclaration part;

        ok = true;
        if (contentTypes.secondaryEntry != null) {
            part = getAppPropsPart();
            if (part != null) {
                entryName = ZipReader.toEntryName(contentTypes.secondaryEntry.partName);
                ok = writePart(entryName, part, entries);

                if (entryName != null) {
                    entryName.release();
                    entryName = null;
                }
            }
        }
        return ok;
    }

    /**
     * Same pattern as writeAppProps for the core-properties entry and part.
     */
    public boolean writeCoreProps(ObjectVector entries) {
        TextString entryName;
        XmlDeclaration part;

        boolean ok;

        ok = true;
        if (contentTypes.tertiaryEntry != null) {
            part = getCorePropsPart();
            if (part != null) {
                entryName = ZipReader.toEntryName(contentTypes.tertiaryEntry.partName);
                ok = writePart(entryName, part, entries);
                if (entryName != null) {
                    entryName.release();
                    entryName = null;
                }
            }
        }
        return ok;
    }

    /**
     * Writes the cached stylesPart under the primary part name; when no part has been loaded,
     * writePart writes nothing and reports success.
     */
    public boolean writeWorkbookPart(ObjectVector entries) {
        boolean ok;
        TextString entryName;

        ok = true;
        if (workbookHolder != null) {
            entryName = ZipReader.toEntryName(getContentTypesName());
            ok = writePart(entryName, workbookHolder.stylesPart, entries);
            if (entryName != null) {
                entryName.release();
                entryName = null;
            }
        }
        return ok;
    }

    /**
     * Writes each bound part and then its rels part, named from the part's entry name. Writing
     * stops at the first part that fails, and the returned flag reports that failure.
     */
    public boolean writeAllParts(ObjectVector entries) {
        int i, j;
        TextString entryName;
        TextString relsName;
        PackageRelationships relationships;
        ContentTypeEntry contentOverride;
        XmlDeclaration part;
        boolean ok;

        ok = true;
        // The count is taken before any getPart call, so only parts already loaded by loadParts
        // are written; with partEntries still empty the loop body never runs.
        j = BinaryIo.sizeOf((ObjectList) partEntries);
        i = 0;
        while (ok && j > i) {
            part = getPart(i);
            contentOverride = getPartInfo(i);

            entryName = ZipReader.toEntryName(contentOverride.partName);

            ok = writePart(entryName, part, entries);

            if (ok) {
                // Each getter returned a retained reference, so the part, entry, relationships and
                // names are all released before the next index.
                relationships = getPartRelationships(i);
                if (relationships != null) {
                    relsName = DrawingUtils.relsPartName(entryName);
                    ok &= writePart(relsName, relationships.relationshipsPart, entries);

                    if (relsName != null) {
                        relsName.release();
                        relsName = null;
                    }
                    if (relationships != null) {
                        relationships.release();
                        relationships = null;
                    }
                }
            }
            if (entryName != null) {
                entryName.release();
                entryName = null;
            }
            if (part != null) {
                part.release();
                part = null;
            }
            if (contentOverride != null) {
                contentOverride.release();
                contentOverride = null;
            }
            i++;
        }
        return ok;
    }

    /**
     * Copies, as raw bytes, every original archive entry that has no entry of the same name in
     * entries yet, and returns false at the first copy that fails.
     */
    public boolean verifyParts(ObjectVector entries) {
        int i, limit;
        ZipEntry binaryResult, entry1;

        limit = BinaryIo.countOf((ObjectList) partCollection.entries);
        i = 0;
        while (i < limit) {
            binaryResult = (ZipEntry) BinaryIo.itemAt(partCollection.entries, i);
            entry1 = ZipArchive.findEntry(binaryResult.getName(), entries);
            if (entry1 == null && !writeExistingPart(binaryResult, entries)) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Collects the serialized entries in a fixed order; each step runs only if every earlier one
     * succeeded.
     */
    public ObjectVector buildPackage() {
        ObjectVector binaryResult;
        boolean ok;

        binaryResult = BinaryIo.createCleared();

        ok = writeContentTypes(binaryResult);
        if (ok) {
            ok = writeRootRels(binaryResult);
        }
        if (ok) {
            ok = writeAppProps(binaryResult);
        }
        if (ok) {
            ok = writeCoreProps(binaryResult);
        }
        if (ok) {
            ok = writeWorkbookPart(binaryResult);
        }
        if (ok) {
            ok = writeAllParts(binaryResult);
        }
        // On any failure the partial entry list is emptied and released, and null is returned.
        if (!ok) {
            BinaryIo.clearAll(binaryResult);
            if (binaryResult != null) {
                binaryResult.release();
                binaryResult = null;
            }
        }
        return binaryResult;
    }

    /**
     * Loads a package from an in-memory block by wrapping its bytes, with the length reported by
     * countEntries, in a reader and handing it to loadPackage.
     */
    public boolean writeBytes(ByteArrayData data) {
        int i;
        LittleEndianReader reader;
        boolean ok;

        i = BinaryIo.countEntries(data);
        byte[] byteArray = (byte[]) data.getBytes();
        reader = new ByteArrayReader(byteArray, i);
        ok = loadPackage(reader);
        reader.release();
        return ok;
    }

    /**
     * Re-adds an archive entry from its bytes; a null read reports false.
     */
    public boolean writeExistingPart(ZipEntry item, ObjectVector entries) {
        byte[] byteArray;
        boolean compressed, ok;

        byteArray = ZipReader.readEntryBytes(item.localHeader, item.entryData);
        ok = false;
        if (byteArray != null) {
            // ZIP compression method 0 means stored, so only entries that were compressed before
            // are compressed again.
            compressed = item.localHeader.compressionMethod != 0;
            ok = writeBytesPart(item.getName(), byteArray, item.localHeader.uncompressedSize, entries, compressed);
        }
        return ok;
    }

    /**
     * Creates a ZIP entry from the bytes and appends it to entries; the result reports whether the
     * entry could be created.
     */
    public boolean writeBytesPart(TextString entryName, byte[] byteArray, int capacity, ObjectVector entries,
            boolean compress) {
        ZipEntry item;

        item = ZipReader.createEntry(entryName, byteArray, capacity, compress);
        if (item != null) {
            BinaryIo.insertItem(entries, item, false);
        }

        return item != null;
    }

    /**
     * Serializes part into a block writer and adds the bytes as a compressed entry; a null part
     * writes nothing and counts as success.
     */
    public boolean writePart(TextString entryName, XmlDeclaration part, ObjectVector entries) {
        DataBlockWriter blockWriter;
        boolean ok;
        IntHolder intHolder;

        if (part != null) {
            ok = false;
            blockWriter = new DataBlockWriter(10240);
            if (part.parse(blockWriter, FormatConstants.TriState._invalid_bool)) {
                intHolder = new IntHolder(0);
                // getBytes reports the byte count through intHolder, which becomes the entry's
                // size.
                ok = writeBytesPart(entryName, blockWriter.getBytes(intHolder), intHolder.getValue(), entries, true);
            }
            blockWriter.release();

        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Releases every reference the writer owns and nulls each field so a second call does nothing.
     */
    @Override
    public void onDealloc() {
        if (this.archive != null) {
            this.archive.release();
            this.archive = null;
        }
        if (partCollection != null) {
            partCollection.release();
            partCollection = null;
        }
        if (contentTypes != null) {
            contentTypes.release();
            contentTypes = null;
        }
        if (rootRels != null) {
            rootRels.release();
            rootRels = null;
        }
        if (workbookHolder != null) {
            workbookHolder.release();
            workbookHolder = null;
        }
        if (appPropsPart != null) {
            appPropsPart.release();
            appPropsPart = null;
        }
        if (corePropsPart != null) {
            corePropsPart.release();
            corePropsPart = null;
        }
        // The bindings are cleared out of partEntries before the vector itself is released.
        BinaryIo.clearAll(partEntries);
        if (partEntries != null) {
            partEntries.release();
            partEntries = null;
        }
    }
}

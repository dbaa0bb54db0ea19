/*
 * Reads a spreadsheet package into an in-memory model and writes that model back out as a package.
 * readPackage runs the inherited reader and then loadCoreParts, which builds the workbook info,
 * the style sheet, the sheet table with the calcPr setting, and the workbook relationships, in
 * that order. classifyContentType sorts content-type entries into slots and lists on the
 * ContentTypes2 object that createContentTypes supplies; the calc chain, shared strings and
 * chart-derived parts are then read lazily from those slots on first request. buildPackage writes
 * every part into one shared vector in a fixed order and returns null if any step fails. Parts and
 * strings are reference counted, so each owned field is released in onDealloc and each temporary
 * is released after use.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.ZipReader;

/**
 * Spreadsheet-specific layer over PackageWriter: it supplies ContentTypes2 and
 * WorksheetRelationship as the factory results and holds the parsed workbook parts between reading
 * and writing.
 */
class WorkbookPart extends PackageWriter {
    /**
     * Sheet table parsed by loadWorkbook through parseSheets; it keeps its own retained reference
     * to the workbook part, and loadWorkbookXml writes that part back out.
     */
    public ThemeSource workbook = null;
    /**
     * Workbook-level relationships built by initRelationships. resolveTarget,
     * getOrCreateSharedStrings and loadRelationshipsXml read this field directly, so it must be
     * loaded before any of them is called.
     */
    public WorksheetRelationship relationships = null;
    /**
     * Cached calc-chain part that getCalcChain fills on the first call for which the part can be
     * found.
     */
    public XmlDeclaration calcChain = null;
    /**
     * Shared-string table filled lazily by getSharedStrings, or created empty by
     * getOrCreateSharedStrings.
     */
    public SharedStringTable sharedStrings = null;
    /**
     * List of WorksheetCfRules built once by getWorksheets; loadWorksheets writes it out only if
     * it has been built.
     */
    public ObjectVector worksheets = null;
    /**
     * Built by initWorkbookInfo from package part 0; stays null when that part is absent.
     */
    protected TableBase workbookInfo = null;
    /** The encrypted container the package was read from; a save encrypts into it again. */
    public com.valroro.o2.xml.ResourceCache compoundDocument = null;
    /** Shape text runs are read trimmed. */
    public boolean useInlineText = false;
    /** calcPr@calcMode is not manual. */
    public boolean autoCalculate = true;

    public WorkbookPart() {
        this.workbook = null;
        this.relationships = null;
        this.calcChain = null;
        this.sharedStrings = null;
        this.worksheets = null;
        this.workbookInfo = null;
        // strictMode is an inherited field; it is reset here along with this class's own fields.
        this.strictMode = false;
    }

    /**
     * Looks up the target for a relationship id in the workbook relationships. This reads the
     * field directly instead of calling getRelationships, so initRelationships must already have
     * run.
     */
    public TextString resolveTarget(TextString relationshipId) {
        WorksheetRelationship relationships2 = this.relationships;
        return relationships2.getTargetById(relationshipId);
    }

    /**
     * Builds the sheet table from the workbook part. A null part or a part with no root element
     * gives an empty ThemeSource with no owner and no declaration. Otherwise only the first
     * top-level "sheets" element in the spreadsheetml main namespace is read. Every child of that
     * element becomes one SheetPart, in document order, with no check on the child's name.
     */
    public ThemeSource parseSheets(XmlDeclaration sheetsPart) {
        ThemeSource workbook2 = new ThemeSource();
        if (sheetsPart == null || sheetsPart.encodingDecl == null) {
            return workbook2;
        }
        // The namespace is resolved against the root element so that the "sheets" match works
        // whatever prefix the document binds to that URI.
        TextString excelNamespace = sheetsPart.encodingDecl.resolveNamespace(new TextString("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
        // One RecordRef is reused for each attribute read; every value is detached from it before
        // the next getAttribute call fills it again.
        RecordRef temp = new RecordRef();
        XmlElement documentElement = sheetsPart.encodingDecl;
        ObjectVector roots = documentElement.getChildren();
        int i = 0;
        int topLevelCount = BinaryIo.countOf(roots);
        while (true) {
            if (i >= topLevelCount) {
                break;
            }
            XmlElement root = (XmlElement) BinaryIo.itemAt2(roots, i);
            // Later "sheets" elements are never visited because of the break after this block.
            if (((QualifiedName) root).matchesQualified(excelNamespace, "sheets")) {
                ObjectVector children = root.getChildren();
                int childCount = BinaryIo.countOf(children);
                int j = 0;
                while (true) {
                    if (j >= childCount) {
                        break;
                    }
                    XmlElement sheet = (XmlElement) BinaryIo.itemAt2(children, j);
                    SheetPart info = new SheetPart(workbook2);
                    sheet.getAttribute("name", temp);
                    info.name = temp.detachText();
                    // Each attribute is stored in the SheetPart field named on the next line, as
                    // assigned here: sheetId goes to cachedSheetTitle and state goes to codeName.
                    sheet.getAttribute("sheetId", temp);
                    info.cachedSheetTitle = temp.detachText();
                    sheet.getAttribute("r:id", temp);
                    info.relationshipTarget = temp.detachText();
                    sheet.getAttribute("type", temp);
                    info.relationshipType = temp.detachText();
                    sheet.getAttribute("state", temp);
                    info.codeName = temp.detachText();
                    // Keeps the element itself so later code can reach the sheet's other
                    // attributes and children.
                    info.sheetNode = sheet;
                    BinaryIo.insertItem(workbook2.sheets, info, false);
                    j++;
                }
                break;
            }
            i++;
        }
        workbook2.owner = this;
        // The table takes its own retained reference, because the caller (loadWorkbook) releases
        // its reference once parsing is done.
        workbook2.declaration = (XmlDeclaration) (sheetsPart == null ? null : sheetsPart.retain());
        if (excelNamespace != null) {
            excelNamespace.release();
        }
        temp.release();
        return workbook2;
    }

    @Override
    public void onIndexChanged(int sharedIndex) {
        // Any change to a shared index re-applies the style mapping to the whole package: the style
        // sheet is read again from the styles part, so its lists are mapped anew.
        if (this.workbookHolder != null) {
            this.workbookHolder.release();
            this.workbookHolder = null;
        }
        loadStyles();
    }

    /**
     * Runs the four core loaders in order and stops at the first one that returns false. Each of
     * the four as written here returns true, so all of them run.
     */
    public boolean loadCoreParts() {
        return initWorkbookInfo() && loadStyles() && loadWorkbook() && initRelationships();
    }

    /**
     * Looks up the SheetPart for the id and asks the sheet table to test the flag on it. How a
     * missing id is handled is left to getSheet and checkFlag.
     */
    public boolean hasSheetFlag(int sheetId, int flag) {
        SheetPart part = this.workbook.getSheet(sheetId);
        return this.workbook.checkFlag(part, flag);
    }

    /**
     * Writes the shared-strings part into the output vector. A missing table or an empty string
     * list writes nothing and counts as success. The entry name comes from getBasePath, which is
     * the content types' default part name, turned into a zip entry name.
     */
    public boolean loadSharedStringsPart(ObjectVector settings) {
        SharedStringTable sharedTable = getSharedStrings();
        if (sharedTable == null || BinaryIo.isEmpty(sharedTable.stringList)) {
            return true;
        }
        TextString sharedStringsPath = getBasePath();
        TextString sharedStringsEntry = ZipReader.toEntryName(sharedStringsPath);
        boolean ok = writePart(sharedStringsEntry, sharedTable.sharedStringsPart, settings);
        if (sharedStringsEntry != null) {
            sharedStringsEntry.release();
        }
        return ok;
    }

    @Override
    public boolean readPackage(LittleEndianReader reader) {
        boolean ok = super.readPackage(reader);
        if (ok) {
            return loadCoreParts();
        }
        return ok;
    }

    @Override
    public boolean classifyContentType(ContentTypeEntry entry, ContentTypesPart contentTypes2) {
        if (super.classifyContentType(entry, contentTypes2)) {
            return true;
        }
        if (BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml")) {
            // Retained because the content-types object keeps the entry after the caller's
            // reference is gone.
            contentTypes2.primaryEntry = (ContentTypeEntry) (entry == null ? null : entry.retain());
            return true;
        } else if (BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml")) {
            ((ContentTypes2) contentTypes2).firstEntry = (ContentTypeEntry) (entry == null ? null : entry.retain());
            return true;
        } else {
            // Set only by the worksheet and chart branches; every other branch returns first, so
            // it is never null at the insert below.
            ObjectVector target = null;
            if (BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml")) {
                target = ((ContentTypes2) contentTypes2).entries;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml")) {
                ((ContentTypes2) contentTypes2).secondEntry = (ContentTypeEntry) (entry == null ? null : entry.retain());
                return true;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml")) {
                ((ContentTypes2) contentTypes2).thirdEntry = (ContentTypeEntry) (entry == null ? null : entry.retain());
                return true;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.drawing+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.customXmlProperties+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.custom-properties+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml")) {
                return true;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml")) {
                // Chart entries collect in defaults, and getWorksheets later builds its list from
                // exactly this list.
                target = ((ContentTypes2) contentTypes2).defaults;
            } else if (BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.drawingml.diagramData+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.drawingml.diagramLayout+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.drawingml.diagramStyle+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.drawingml.diagramColors+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-excel.controlproperties+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.drawingml.diagramDrawing+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-excel.sheet.macroEnabled.main+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.chartstyle+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.chartcolorstyle+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.webextensiontaskpanes+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.webextension+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-excel.slicerCache+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-excel.slicer+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-excel.macrosheet+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml")
                    || BinaryIo.isEmptyOrEqual(entry.contentType, "application/vnd.ms-office.vbaProject")) {
                return true;
            } else {
                return false;
            }
            // Reached only from the worksheet and chart branches.
            BinaryIo.insertItem(target, entry, true);
            return true;
        }
    }

    /**
     * Resolves an indexed colour as an int. It first looks for the index-th rgbColor child, as
     * findChild counts it, under colors/indexedColors of the part returned by getWorkbookPart, and
     * parses its rgb attribute with -256 as the fallback. -256 therefore means that no custom
     * colour was found, and in that case the built-in table below is used. When the part exists,
     * its root element is assumed to be present.
     */
    public int getIndexedColor(int index) {
        RecordRef temp = new RecordRef();
        XmlDeclaration colorsPart = getWorkbookPart();
        int result = -256;
        if (colorsPart != null) {
            XmlElement colorsNode = colorsPart.encodingDecl.findChild("colors", 0);
            if (colorsNode != null) {
                XmlElement indexed = colorsNode.findChild("indexedColors", 0);
                if (indexed != null) {
                    XmlElement colorElement = indexed.findChild("rgbColor", index);
                    if (colorElement != null) {
                        colorElement.getAttribute("rgb", temp);
                        TextString rgb = temp.detachText();
                        // parseColor gets the current result (-256) as its default, so a missing
                        // or unparsable rgb value keeps the not-found marker.
                        result = DrawingUtils.parseColor(rgb, result);
                        if (rgb != null) {
                            rgb.release();
                        }
                    }
                }
            }
        }
        // Built-in palette for indexes without a custom colour in the styles part
        if (result == -256) {
            // Several indexes share one value. For example, 1, 9 and 65 all give -1, and 2 and 10
            // both give -16776961. Any index without a case, such as 0, 8, 64 or a negative value,
            // falls to the default of 255.
            switch (index) {
                case 1:
                case 9:
                case 65:
                    result = -1;
                    break;
                case 2:
                case 10:
                    result = -16776961;
                    break;
                case 3:
                case 11:
                    result = 16711935;
                    break;
                case 4:
                case 12:
                case 39:
                    result = 65535;
                    break;
                case 5:
                case 13:
                case 34:
                    result = -65281;
                    break;
                case 6:
                case 14:
                case 33:
                    result = -16711681;
                    break;
                case 7:
                case 15:
                case 35:
                    result = 16777215;
                    break;
                case 16:
                case 37:
                    result = -2147483393;
                    break;
                case 17:
                    result = 8388863;
                    break;
                case 18:
                case 32:
                    result = 33023;
                    break;
                case 19:
                    result = -2139094785;
                    break;
                case 20:
                case 36:
                    result = -2147450625;
                    break;
                case 21:
                case 38:
                    result = 8421631;
                    break;
                case 22:
                    result = -1061109505;
                    break;
                case 23:
                    result = -2139062017;
                    break;
                case 24:
                    result = -1717960705;
                    break;
                case 25:
                case 61:
                    result = -1724684545;
                    break;
                case 26:
                    result = -13057;
                    break;
                case 27:
                case 41:
                    result = -855638017;
                    break;
                case 28:
                    result = 1711302399;
                    break;
                case 29:
                    result = -8355585;
                    break;
                case 30:
                    result = 6737151;
                    break;
                case 31:
                    result = -858980353;
                    break;
                case 40:
                    result = 13434879;
                    break;
                case 42:
                    result = -855651073;
                    break;
                case 43:
                    result = -26113;
                    break;
                case 44:
                    result = -1714618369;
                    break;
                case 45:
                    result = -6697729;
                    break;
                case 46:
                    result = -862322689;
                    break;
                case 47:
                    result = -3368449;
                    break;
                case 48:
                    result = 862388223;
                    break;
                case 49:
                    result = 869059839;
                    break;
                case 50:
                    result = -1714683649;
                    break;
                case 51:
                    result = -3407617;
                    break;
                case 52:
                    result = -6749953;
                    break;
                case 53:
                    result = -10092289;
                    break;
                case 54:
                    result = 1718000127;
                    break;
                case 55:
                    result = -1768515841;
                    break;
                case 56:
                    result = 3368703;
                    break;
                case 57:
                    result = 865691391;
                    break;
                case 58:
                    result = 3342591;
                    break;
                case 59:
                    result = 858980607;
                    break;
                case 60:
                    result = -1724710657;
                    break;
                case 62:
                    result = 859019775;
                    break;
                case 63:
                    result = 858993663;
                    break;
                default:
                    result = 255;
                    break;
            }
        }
        // Released on every path, whether or not an attribute was read into it.
        temp.release();
        return result;
    }

    /**
     * Parses a shared-strings part into a table. Every top-level "si" element becomes one entry,
     * and any other element is skipped. The part and its root element must be non-null, because
     * neither is checked here.
     */
    public SharedStringTable parseSharedStrings(XmlDeclaration sharedPart) {
        SharedStringTable table = new SharedStringTable();
        ObjectVector topLevel = sharedPart.encodingDecl.getChildren();
        int i = 0;
        int topCount = BinaryIo.countOf(topLevel);
        while (i < topCount) {
            XmlElement siElement = (XmlElement) BinaryIo.itemAt2(topLevel, i);
            if (((QualifiedName) siElement).equalsName("si")) {
                // The entry's index is the list size before the insert. Entries are therefore
                // numbered 0, 1, 2, and so on, in document order, counting only si elements.
                SharedStringEntry entry = new SharedStringEntry(BinaryIo.sizeOf(table.stringList));
                // Keeps the original si element so that run formatting stays available alongside
                // the flattened text.
                entry.richText = siElement;
                entry.text = BinaryIo.newTextBuilder();
                ObjectVector children = siElement.getChildren();
                int childCount = BinaryIo.countOf(children);
                // Flattens the item into plain text. A direct "t" child contributes its text, and
                // an "r" run contributes the concatenated text of its own "t" children. For
                // example, two runs holding "Ab" and "c" give "Abc". Any other child leaves
                // fragment null and adds nothing.
                for (int j = 0; j < childCount; j++) {
                    XmlElement child = (XmlElement) BinaryIo.itemAt2(children, j);
                    TextString fragment = null;
                    if (((QualifiedName) child).equalsName("t")) {
                        fragment = child.getText(true);
                    } else if (((QualifiedName) child).equalsName("r")) {
                        fragment = BinaryIo.newTextBuilder();
                        ObjectVector runChildren = child.getChildren();
                        int runChildCount = BinaryIo.countOf(runChildren);
                        for (int k = 0; k < runChildCount; k++) {
                            XmlElement runChild = (XmlElement) BinaryIo.itemAt2(runChildren, k);
                            if (((QualifiedName) runChild).equalsName("t")) {
                                TextString runText = runChild.getText(true);
                                BinaryIo.appendIfPresent((EditableString) fragment, runText);
                                if (runText != null) {
                                    runText.release();
                                }
                            }
                        }
                    }
                    TextString fragment2 = fragment;
                    BinaryIo.appendIfPresent((EditableString) entry.text, fragment2);
                    if (fragment2 != null) {
                        fragment2.release();
                    }
                }
                BinaryIo.insertItem(table.stringList, entry, false);
            }
            i++;
        }
        // The table takes over the caller's reference without retaining it; getSharedStrings, the
        // caller, does not release the part afterwards.
        table.sharedStringsPart = sharedPart;
        return table;
    }

    /**
     * Builds workbookInfo from package part 0 and loads its font faces. When the part is missing,
     * workbookInfo is left as it was. The method always reports success, so a missing part never
     * stops loadCoreParts.
     */
    public boolean initWorkbookInfo() {
        XmlDeclaration workbookPart = getWorkbookPart2();
        if (workbookPart != null) {
            this.workbookInfo = new TableBase(workbookPart);
            this.workbookInfo.loadFontFaces();
        }
        if (workbookPart != null) {
            // Releases the reference obtained from getWorkbookPart2 once TableBase has been built
            // from it.
            workbookPart.release();
        }
        return true;
    }

    /**
     * Writes every part in the worksheets list under the entry name derived from its parent field.
     * If getWorksheets was never called the list is null, nothing is written, and the result is
     * true.
     */
    public boolean loadWorksheets(ObjectVector settings) {
        boolean ok = true;
        if (this.worksheets != null) {
            int count = BinaryIo.countOf(this.worksheets);
            boolean z = true;
            for (int i = 0; i < count; i++) {
                WorksheetCfRules part = (WorksheetCfRules) BinaryIo.itemAt2(this.worksheets, i);
                TextString partUri = part.parent;
                XmlDeclaration worksheet = part.worksheet;
                TextString partEntry = ZipReader.toEntryName(partUri);
                // writePart is evaluated before the accumulated flag, so every part is still
                // written after an earlier failure, and the result is false if any write failed.
                z = writePart(partEntry, worksheet, settings) && z;
                if (partEntry != null) {
                    partEntry.release();
                }
            }
            ok = z;
        }
        return ok;
    }

    /**
     * Writes the calc chain only when a calc-chain content-type entry was classified and its part
     * can be loaded. In every other case it returns true with nothing written.
     */
    public boolean loadCalcChain(ObjectVector settings) {
        boolean ok = true;
        if (((ContentTypes2) this.contentTypes).thirdEntry != null) {
            XmlDeclaration calcChain2 = getCalcChain();
            if (calcChain2 != null) {
                TextString calcChainEntryName = ZipReader.toEntryName(((ContentTypes2) this.contentTypes).thirdEntry.partName);
                ok = writePart(calcChainEntryName, calcChain2, settings);
                if (calcChainEntryName != null) {
                    calcChainEntryName.release();
                }
            }
        }
        return ok;
    }

    /**
     * Always builds a fresh StyleSheet bound to this package, from the fixed path /xl/styles.xml
     * rather than from the classified styles entry. The old holder is not released here;
     * onIndexChanged releases it before calling. The method returns true even when the part is
     * absent and stylesPart is null.
     */
    public boolean loadStyles() {
        this.workbookHolder = new StyleSheet(this);
        TextString path = new TextString("/xl/styles.xml");
        this.workbookHolder.stylesPart = getPartByName(path);
        return true;
    }

    /**
     * Writes the workbook part that the sheet table retained during parsing, under the
     * content-type path or its default. workbook must already be set by loadWorkbook.
     */
    public boolean loadWorkbookXml(ObjectVector settings) {
        boolean ok = true;
        TextString workbookEntryName = ZipReader.toEntryName(getWorkbookPath());
        if (!writePart(workbookEntryName, this.workbook.declaration, settings)) {
            ok = false;
        }
        if (workbookEntryName != null) {
            workbookEntryName.release();
        }
        return ok;
    }

    /**
     * Parses the sheet table and reads calcPr@calcMode from the first calcPr child of the root.
     * Both use the part before it is released at the end; the sheet table has retained its own
     * reference, so its declaration stays valid afterwards.
     */
    public boolean loadWorkbook() {
        XmlDeclaration workbookPart = getPartByName(getWorkbookPath());
        this.workbook = parseSheets(workbookPart);
        XmlElement calcPr = workbookPart != null && workbookPart.encodingDecl != null ? workbookPart.encodingDecl.findChild("calcPr", 0) : null;
        TextString calcMode = calcPr != null ? calcPr.getAttributeValue("calcMode") : null;
        this.autoCalculate = !BinaryIo.isEmptyOrEqual(calcMode, "manual");
        if (calcMode != null) {
            calcMode.release();
        }
        if (workbookPart != null) {
            workbookPart.release();
        }
        return true;
    }

    /**
     * Writes the workbook relationships under a fixed entry name with no leading slash, so it is
     * not passed through toEntryName. relationships must already be loaded.
     */
    public boolean loadRelationshipsXml(ObjectVector settings) {
        TextString relsPath = new TextString("xl/_rels/workbook.xml.rels");
        return writePart(relsPath, this.relationships.relationshipsPart, settings);
    }

    @Override
    public ContentTypesPart createContentTypes() {
        return new ContentTypes2(this);
    }

    /**
     * Writes each sheet's main part, and then its relationships, comments, VML drawing, tables and
     * pivot tables. Once one main-part write fails, ok stays false; writePart is skipped for all
     * later sheets, but loadSheetPart still runs for them. For example, with three sheets where
     * the second write fails, sheet one is written in full, sheet two writes nothing more, and
     * sheet three is loaded but not written.
     */
    public boolean loadSheetParts(ObjectVector settings) {
        int count = BinaryIo.countOf(this.workbook.sheets);
        boolean ok = true;
        for (int i = 0; i < count; i++) {
            SheetPart part = (SheetPart) BinaryIo.itemAt2(this.workbook.sheets, i);
            // Loads the sheet's own part before its path and sheetPart are read.
            part.loadSheetPart();
            TextString path = part.getPartPath();
            TextString entry = ZipReader.toEntryName(path);
            if (!ok || !writePart(entry, part.sheetPart, settings)) {
                ok = false;
            } else {
                ok = true;
            }
            // Secondary parts are written only when the main part succeeded. Their own write
            // results are ignored and do not change ok.
            if (ok) {
                if (part.relationships != null) {
                    // The relationships entry name is derived from the sheet's part path.
                    TextString relsPath = DrawingUtils.relsPartName(path);
                    TextString relsEntry = ZipReader.toEntryName(relsPath);
                    writePart(relsEntry, part.relationships.relationshipsPart, settings);
                    if (relsPath != null) {
                        relsPath.release();
                    }
                    if (relsEntry != null) {
                        relsEntry.release();
                    }
                }
                if (part.commentsPath != null) {
                    TextString commentsEntry = ZipReader.toEntryName(part.commentsPath);
                    writePart(commentsEntry, part.commentsPart, settings);
                    if (commentsEntry != null) {
                        commentsEntry.release();
                    }
                }
                if (part.vmlDrawing != null) {
                    XmlDeclaration drawingPart = part.vmlDrawing.drawingPart;
                    if (drawingPart != null) {
                        TextString vmlEntry = ZipReader.toEntryName(part.vmlDrawing.drawingPath);
                        writePart(vmlEntry, drawingPart, settings);
                        if (vmlEntry != null) {
                            vmlEntry.release();
                        }
                    }
                }
                if (part.tableParts != null) {
                    int tableCount = BinaryIo.countOf(part.tableParts);
                    for (int j = 0; j < tableCount; j++) {
                        TableDefinition tablePart = (TableDefinition) BinaryIo.itemAt2(part.tableParts, j);
                        XmlDeclaration tablePartPart = tablePart.getTable();
                        if (tablePartPart != null) {
                            TextString tableEntry = ZipReader.toEntryName(tablePart.getTableName());
                            writePart(tableEntry, tablePartPart, settings);
                            if (tableEntry != null) {
                                tableEntry.release();
                            }
                        }
                    }
                }
                if (part.pivotTables != null) {
                    int pivotCount = BinaryIo.countOf(part.pivotTables);
                    for (int j2 = 0; j2 < pivotCount; j2++) {
                        PivotArea pivot = (PivotArea) BinaryIo.itemAt2(part.pivotTables, j2);
                        XmlDeclaration pivotPart = pivot.pivotTable;
                        if (pivotPart != null) {
                            TextString pivotEntry = ZipReader.toEntryName(pivot.name);
                            writePart(pivotEntry, pivotPart, settings);
                            if (pivotEntry != null) {
                                pivotEntry.release();
                            }
                        }
                    }
                }
            }
            // The entry and the path are released on every iteration, whatever the outcome of the
            // writes.
            if (entry != null) {
                entry.release();
            }
            if (path != null) {
                path.release();
            }
        }
        return ok;
    }

    /**
     * Loads the calc-chain part lazily and caches it. When no entry was classified, or the part
     * cannot be found, the field stays null and the lookup is tried again on the next call.
     */
    public XmlDeclaration getCalcChain() {
        if (this.calcChain == null && ((ContentTypes2) this.contentTypes).thirdEntry != null) {
            this.calcChain = getPartByName(((ContentTypes2) this.contentTypes).thirdEntry.partName);
        }
        return this.calcChain;
    }

    /**
     * Finds the sheet by id and asks the sheet table to remove it. The result comes from
     * removeEntry.
     */
    public boolean removeSheet(int sheetId) {
        SheetPart part = this.workbook.getSheet(sheetId);
        return this.workbook.removeEntry(part);
    }

    /**
     * Loads the relationships on demand when loadCoreParts has not run.
     */
    public WorksheetRelationship getRelationships() {
        if (this.relationships == null) {
            initRelationships();
        }
        return this.relationships;
    }

    /** Moves a sheet of the sheet table from one position to another. */
    public void moveSheet(int from, int to) {
        this.workbook.moveEntry(from, to);
    }

    /** Makes the sheet at index the workbook's active tab. */
    public void selectSheet(int index) {
        this.workbook.setActiveIndex(index);
    }

    /**
     * Delegates to containsIndex with the id as given.
     */
    public boolean hasSheet(int sheetId) {
        return this.workbook.containsIndex(sheetId);
    }

    /**
     * Reads the workbook relationships from a fixed path and parses them. The cast holds because
     * createRelationships returns a WorksheetRelationship. The part is released after parsing, and
     * the method returns true even when the part is absent.
     */
    public boolean initRelationships() {
        XmlDeclaration relationships2 = getPartByName(new TextString("/xl/_rels/workbook.xml.rels"));
        this.relationships = (WorksheetRelationship) parseRelationships(relationships2);
        if (relationships2 != null) {
            relationships2.release();
        }
        return true;
    }

    /**
     * Used by loadSharedStringsPart as the shared-strings entry path.
     */
    public TextString getBasePath() {
        return ((ContentTypes2) this.contentTypes).getDefaultPartName();
    }

    @Override
    public PackageRelationships createRelationships() {
        return new WorksheetRelationship();
    }

    @Override
    public void onDealloc() {
        // Releases each owned reference and clears the field, so that a second call does nothing.
        if (this.workbook != null) {
            this.workbook.release();
            this.workbook = null;
        }
        if (this.relationships != null) {
            this.relationships.release();
            this.relationships = null;
        }
        if (this.calcChain != null) {
            this.calcChain.release();
            this.calcChain = null;
        }
        if (this.sharedStrings != null) {
            this.sharedStrings.release();
            this.sharedStrings = null;
        }
        // Clears the list's items before the list itself is released.
        BinaryIo.clearAll(this.worksheets);
        ObjectVector objectVector = this.worksheets;
        if (objectVector != null) {
            objectVector.release();
            this.worksheets = null;
        }
        if (this.workbookInfo != null) {
            this.workbookInfo.release();
            this.workbookInfo = null;
        }
    }

    /**
     * Uses the main part name recorded by classifyContentType. When the content types recorded
     * none, it falls back to /xl/workbook.xml.
     */
    public TextString getWorkbookPath() {
        TextString partName = ((ContentTypes2) this.contentTypes).getPartName();
        if (partName == null) {
            return new TextString("/xl/workbook.xml");
        }
        return partName;
    }

    public XmlDeclaration getWorkbookPart2() {
        // Part 0 as the inherited getPart returns it. initWorkbookInfo releases the result after
        // use.
        return super.getPart(0);
    }

    public TableBase getWorkbookInfo() {
        return this.workbookInfo;
    }

    public ThemeSource getWorkbook() {
        return this.workbook;
    }

    /**
     * Parses shared strings on first request, and only when a shared-strings entry was classified
     * and its part exists. In any other case it returns null, and the next call tries again.
     */
    public SharedStringTable getSharedStrings() {
        XmlDeclaration sharedPart;
        if (this.sharedStrings == null && ((ContentTypes2) this.contentTypes).secondEntry != null && (sharedPart = getPartByName(((ContentTypes2) this.contentTypes).secondEntry.partName)) != null) {
            this.sharedStrings = parseSharedStrings(sharedPart);
        }
        return this.sharedStrings;
    }

    /**
     * Returns the existing table, or registers a new empty one. Registering adds a content-type
     * override for /xl/sharedStrings.xml, a workbook relationship to sharedStrings.xml, and a
     * fresh sst document whose count and uniqueCount are 0. relationships must already be loaded.
     * Because sharedStrings is set here, later getSharedStrings calls return this table.
     */
    public SharedStringTable getOrCreateSharedStrings() {
        SharedStringTable table = getSharedStrings();
        if (table == null) {
            this.sharedStrings = new SharedStringTable();
            ContentTypes2 contentTypes2 = (ContentTypes2) this.contentTypes;
            contentTypes2.secondEntry = new ContentTypeEntry();
            contentTypes2.secondEntry.partName = BinaryIo.toOperand(new TextString("/xl/sharedStrings.xml"), false, FormatConstants.TriState._invalid_bool);
            contentTypes2.secondEntry.contentType = BinaryIo.toOperand(new TextString("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml"), false, FormatConstants.TriState._invalid_bool);
            contentTypes2.addOverrideElement(contentTypes2.secondEntry);
            TextString relId = this.relationships.addRelationship(new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings"), new TextString("sharedStrings.xml"));
            // Only the relationship entry is needed, so the returned id is released straight away.
            if (relId != null) {
                relId.release();
            }
            XmlDeclaration sharedStringsPart = new XmlDeclaration();
            this.sharedStrings.sharedStringsPart = sharedStringsPart;
            // The XML declaration is written before the root element is named and given its
            // attributes.
            DrawingUtils.writeXmlDeclaration(sharedStringsPart.versionInfo);
            ((QualifiedName) sharedStringsPart.encodingDecl).setNameValue(new TextString("sst"));
            sharedStringsPart.encodingDecl.addAttribute("xmlns", new TextString("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
            sharedStringsPart.encodingDecl.addAttribute("count", new TextString("0"));
            sharedStringsPart.encodingDecl.addAttribute("uniqueCount", new TextString("0"));
            table = this.sharedStrings;
        }
        return table;
    }

    @Override
    public ObjectVector buildPackage() {
        ObjectVector temp_settings = BinaryIo.createCleared();
        boolean ok = writeContentTypes(temp_settings);
        if (ok) {
            ok = writeRootRels(temp_settings);
        }
        if (ok) {
            ok = writeAppProps(temp_settings);
        }
        if (ok) {
            ok = writeCoreProps(temp_settings);
        }
        if (ok) {
            ok = writeWorkbookPart(temp_settings);
        }
        if (ok) {
            ok = loadSharedStringsPart(temp_settings);
        }
        if (ok) {
            ok = loadCalcChain(temp_settings);
        }
        if (ok) {
            ok = writeAllParts(temp_settings);
        }
        if (ok) {
            ok = loadWorkbookXml(temp_settings);
        }
        if (ok) {
            ok = loadRelationshipsXml(temp_settings);
        }
        if (ok) {
            ok = loadSheetParts(temp_settings);
        }
        if (ok) {
            ok = loadWorksheets(temp_settings);
        }
        // verifyParts is not called once an earlier step has failed.
        if (!ok || !verifyParts(temp_settings)) {
            BinaryIo.clearAll(temp_settings);
            if (temp_settings != null) {
                temp_settings.release();
                return null;
            }
        }
        return temp_settings;
    }

    /**
     * Builds the list once from the content-type entries in defaults, which classifyContentType
     * fills from the drawingml chart content type. Entries whose part cannot be found are skipped.
     * Entries classified after the first call are not picked up.
     */
    public ObjectList getWorksheets() {
        if (this.worksheets == null) {
            this.worksheets = BinaryIo.createCleared();
            int count = BinaryIo.countOf(((ContentTypes2) this.contentTypes).defaults);
            for (int i = 0; i < count; i++) {
                TextString contentTypeKey = ((ContentTypeEntry) BinaryIo.itemAt2(((ContentTypes2) this.contentTypes).defaults, i)).partName;
                XmlDeclaration worksheet = getPartByName(contentTypeKey);
                if (worksheet != null) {
                    // Each item pairs the loaded part with its part name; loadWorksheets later
                    // writes it under that name.
                    WorksheetCfRules part = new WorksheetCfRules(worksheet, contentTypeKey);
                    BinaryIo.insertItem(this.worksheets, part, false);
                }
            }
        }
        return this.worksheets;
    }

    public void finishWorkbook() {
        // Delegates to the sheet table; workbook must already be loaded.
        this.workbook.finish();
    }

    /** The workbook's default font: the first font of its style sheet, not retained; null when it has none. */
    public FontRecord getDefaultStyle() {
        // loadStyles stores a StyleSheet in this inherited field, which makes the cast hold.
        StyleSheet styleSheet = (StyleSheet) this.workbookHolder;
        if (styleSheet == null || BinaryIo.countOf((ObjectList) styleSheet.getFonts()) == 0) {
            return null;
        }
        return (FontRecord) BinaryIo.itemAt2(styleSheet.getFonts(), 0);
    }
}

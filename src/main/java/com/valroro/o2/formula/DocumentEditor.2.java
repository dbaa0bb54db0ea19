/*
 * Edits an in-memory word-processing package: it applies or clears indent flags over a range of
 * body elements, rewrites single entries in semicolon-separated "key:value" style attributes, and
 * creates or loads the settings and comments XML parts on demand. The settings and comments parts
 * are cached in settingsPart and commentsPart. On the first call, the get methods build a fresh
 * part, register its content type and add a relationship through documentRels. findSettingsXml
 * instead loads an existing part through the settings relationship. Strings and lists taken from
 * BinaryIo and RecordRef are released explicitly once used, and the text each string-building
 * method returns is released by its caller.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Extends PackageWriter, whose contentTypes, styleRegistry and dirty fields and getPart method are
 * used here.
 */
class DocumentEditor extends PackageWriter {
    /**
     * Holds the body elements that the range methods index into; getNamespacePrefix falls back to
     * "w" while it is null.
     */
    public SectionHolder body;
    /**
     * Relationships of the main document part: findSettingsXml reads the settings target from it,
     * and the get methods add settings and comments relationships to it, so it must be set before
     * those calls.
     */
    public RelationshipsPart documentRels;
    public RelationshipsPart footnotes;
    public DocumentPart document;
    public DocumentContext numbering;
    public RelationshipsPart footnoteRelations;
    public RelationshipsPart endnoteRelations;
    public RelationshipsPart endnotes;
    public RelationshipsPart imageRels;
    public RelationshipsPart fontRelations;
    public RelationshipsPart customXmlRels;
    public NoteList footnotes2;
    public NoteList endnotes2;
    public DefaultPropsWrapper documentSettings;
    /**
     * Cache shared by findSettingsXml and getSettingsXml; whichever fills it first decides whether
     * the loaded or a freshly built settings part is used.
     */
    public XmlDeclaration settingsPart;
    public XmlDeclaration footnotesXml;
    /**
     * Cache for the comments part, filled on the first getCommentsXml call.
     */
    public XmlDeclaration commentsPart;
    public int counter;
    public ObjectVector children;
    public ObjectVector formatting;

    /**
     * Applies flags to each body element from startParagraph up to endParagraph, or up to the
     * element count when endParagraph is null; the end paragraph itself is included only when
     * applyToEndParagraph is true. A zero flags value instead hands the range to
     * setParagraphRangeFlag.
     */
    public void setRangeFlag(NumberedParagraph startParagraph, NumberedParagraph endParagraph, boolean applyToEndParagraph, short flags) {
        int startIndex;
        int endIndex;
        DocNode element;

        if (flags != (short)0) {
            startIndex = this.body.indexOfParagraph(startParagraph);
            if (endParagraph != (NumberedParagraph)null) {
                endIndex = this.body.indexOfParagraph(endParagraph);
            } else {
                endIndex = BinaryIo.sizeOf((ObjectList)this.body.elements);
            }
            // Nothing is changed when either paragraph is missing from the body, which
            // indexOfParagraph signals with -1.
            if (startIndex != -1 && endIndex != -1) {
                // Turns the exclusive end into an inclusive one: with the start paragraph at 2,
                // the end paragraph at 5 and applyToEndParagraph true, the loop visits indices 2
                // through 5.
                endIndex = endIndex + (applyToEndParagraph ? 1 : 0);
                while (startIndex < endIndex) {
                    element = this.body.getElement(startIndex);
                    // Paragraphs and tables take the flags through different setters; any other
                    // element kind is skipped.
                    if (element instanceof NumberedParagraph) {
                        ((NumberedParagraph)element).setIndentRight(flags);
                    } else if (element instanceof DocxTable) {
                        ((DocxTable)element).setTableLeftIndent(flags);
                    }
                    startIndex = startIndex + 1;
                }
            }
            // Returning here keeps the nonzero path from also reaching the fallback below.
            return;
        }
        setParagraphRangeFlag(startParagraph, endParagraph, applyToEndParagraph);
    }

    /**
     * Mirrors setRangeFlag with the same range rules, but calls setIndentFirstLine on paragraphs
     * and setTableRightIndent on tables; a zero flags value goes to resetRange instead.
     */
    public void clearRangeFlag(NumberedParagraph startParagraph, NumberedParagraph endParagraph, boolean applyToEndParagraph, short flags) {
        int startIndex;
        int endIndex;
        DocNode element;

        if (flags != (short)0) {
            startIndex = this.body.indexOfParagraph(startParagraph);
            if (endParagraph != (NumberedParagraph)null) {
                endIndex = this.body.indexOfParagraph(endParagraph);
            } else {
                endIndex = BinaryIo.sizeOf((ObjectList)this.body.elements);
            }
            if (startIndex != -1 && endIndex != -1) {
                endIndex = endIndex + (applyToEndParagraph ? 1 : 0);
                while (startIndex < endIndex) {
                    element = this.body.getElement(startIndex);
                    if (element instanceof NumberedParagraph) {
                        ((NumberedParagraph)element).setIndentFirstLine(flags);
                    } else if (element instanceof DocxTable) {
                        ((DocxTable)element).setTableRightIndent(flags);
                    }
                    startIndex = startIndex + 1;
                }
            }
            return;
        }
        resetRange(startParagraph, endParagraph, applyToEndParagraph);
    }

    public DocumentEditor() {
        this.body = (SectionHolder)null;
        this.documentRels = (RelationshipsPart)null;
        this.footnotes = (RelationshipsPart)null;
        this.document = (DocumentPart)null;
        this.numbering = (DocumentContext)null;
        this.footnoteRelations = (RelationshipsPart)null;
        this.endnoteRelations = (RelationshipsPart)null;
        this.endnotes = (RelationshipsPart)null;
        this.imageRels = (RelationshipsPart)null;
        this.fontRelations = (RelationshipsPart)null;
        this.customXmlRels = (RelationshipsPart)null;
        this.footnotes2 = (NoteList)null;
        this.endnotes2 = (NoteList)null;
        this.documentSettings = (DefaultPropsWrapper)null;
        this.settingsPart = (XmlDeclaration)null;
        this.footnotesXml = (XmlDeclaration)null;
        this.commentsPart = (XmlDeclaration)null;
        this.counter = 0;
        // Both vectors start empty rather than null.
        this.formatting = BinaryIo.createCleared();
        this.children = BinaryIo.createCleared();
        // dirty is inherited from PackageWriter; a new editor starts with it cleared.
        this.dirty = false;
    }

    // Rebuilds a "key:value;key:value" style string without the entries named by key.
    public static TextString removeStyleEntry(TextString settingsValue, TextString key) {
        TextBuilder nameValue;
        ObjectVector nextKey;
        int variant;
        int count;
        EditableString value;
        TextString existingKey;
        RecordRef nameRef;

        // Every entry whose name equals key is dropped, so duplicate keys all disappear; the other
        // entries keep their order and values.
        nameValue = new TextBuilder();
        nextKey = BinaryIo.createCleared();
        BinaryIo.splitIntoList(settingsValue, ';', nextKey);
        count = BinaryIo.countOf((ObjectList)nextKey);
        variant = 0;
        for (int i = 0; i < count; i++) {
            existingKey = (TextString)BinaryIo.itemAt2(nextKey, i);
            nameRef = new RecordRef();
            RecordRef valueRef = new RecordRef();
            BinaryIo.splitAtChar(existingKey, ':', nameRef, valueRef);
            // takeRecord moves the name and value out of the refs; this method then owns them and
            // releases them below.
            value = (EditableString)nameRef.takeRecord();
            EditableString values = (EditableString)valueRef.takeRecord();
            if (!BinaryIo.isEqual((TextString)value, key)) {
                // Separators are placed so the final kept entries join cleanly: entries before
                // index count-2 add ';' after themselves, the entry at count-2 only sets variant,
                // and a later kept entry then adds ';' before itself. For "a:1;b:2;c:3", removing
                // "c" gives "a:1;" then "b:2" with variant set, so the result is "a:1;b:2".
                // Removing "a" writes "b:2", sets variant, and c adds ";c:3".
                if (variant != 0) {
                    nameValue.append(';');
                }
                nameValue.appendValue(value);
                nameValue.append(':');
                nameValue.appendValue(values);
                if (i < count - 2) {
                    nameValue.append(';');
                } else if (i == count - 2) {
                    variant = 1;
                }
            }
            // The split parts are released on every pass, whether or not the entry was kept.
            if (value != (EditableString)null) {
                value.release();
            }
            if (values != (EditableString)null) {
                values.release();
            }
        }
        // The split list is emptied first, then released.
        BinaryIo.clearAll(nextKey);
        if (nextKey != null) {
            nextKey.release();
        }
        // toValue(true) yields the joined text, and the builder is released. The caller owns the
        // returned string, as updateStyleEntry shows by releasing it.
        existingKey = nameValue.toValue(true);
        nameValue.release();
        return existingKey;
    }

    // Rebuilds a "key:value;key:value" style string with targetKey set to replacementValue,
    // appending the entry when the key is not present yet.
    public static TextString replaceStyleEntry(TextString source, TextString targetKey, TextString replacementValue) {
        ObjectVector nextKey;
        int found;
        int count;
        EditableString value;
        TextString existingKey;
        RecordRef nameRef;

        nextKey = BinaryIo.createCleared();
        TextBuilder resultBuilder = new TextBuilder();
        BinaryIo.splitIntoList(source, ';', nextKey);
        count = BinaryIo.countOf((ObjectList) nextKey);
        found = 0;
        // Every entry whose name matches targetKey gets replacementValue, so duplicates are all
        // replaced. The others are copied unchanged, with ';' between entries but not after the
        // last one.
        for (int i = 0; i < count; i++) {
            existingKey = (TextString) BinaryIo.itemAt2(nextKey, i);
            nameRef = new RecordRef();
            RecordRef valueRef = new RecordRef();
            BinaryIo.splitAtChar(existingKey, ':', nameRef, valueRef);
            value = (EditableString)nameRef.takeRecord();
            EditableString entryValue = (EditableString)valueRef.takeRecord();
            resultBuilder.appendValue(value);
            resultBuilder.append(':');
            if (BinaryIo.isEqual((TextString)value, targetKey)) {
                resultBuilder.appendValue(replacementValue);
                found = 1;
            } else {
                resultBuilder.appendValue(entryValue);
            }
            if (i < count - 1) {
                resultBuilder.append(';');
            }
            if (value != null) {
                value.release();
            }
            if (entryValue != null) {
                entryValue.release();
            }
        }
        // When no entry matched, the pair is appended, preceded by ';' only if something was
        // already written. Replacing "c" with "5" in "a:1;b:2" gives "a:1;b:2;c:5", and with
        // nothing written the result is just "c:5".
        if (found == 0) {
            if (resultBuilder.getLength() != 0) {
                resultBuilder.append(';');
            }
            resultBuilder.appendValue(targetKey);
            resultBuilder.append(':');
            resultBuilder.appendValue(replacementValue);
        }
        BinaryIo.clearAll(nextKey);
        if (nextKey != null) {
            nextKey.release();
        }
        existingKey = resultBuilder.toValue(true);
        resultBuilder.release();
        return existingKey;
    }

    // Sets one entry of the node's "style" attribute, or removes it when value is null.
    public static void updateStyleEntry(StyledNode node, TextString key, TextString value) {
        // Nodes without a backing XML element are left untouched.
        XmlElement element = ElementResolver.elementOf(node);
        if (element != null) {
            RecordRef styleRef = new RecordRef();
            // The old value is taken out of the ref so it can be released after the new one is
            // set.
            element.readAttribute("style", styleRef);
            TextString oldStyle = (TextString) styleRef.takeRecord();
            TextString newStyle;
            // A null value selects removal, so callers delete an entry by passing null.
            if (value != null) {
                newStyle = replaceStyleEntry(oldStyle, key, value);
            } else {
                newStyle = removeStyleEntry(oldStyle, key);
            }
            element.setAttribute("style", newStyle);
            if (oldStyle != null) {
                oldStyle.release();
            }
            if (newStyle != null) {
                newStyle.release();
            }
        }
    }

    /**
     * Creates the inherited styleRegistry on the first call, bound to this editor, and returns
     * that same instance afterwards.
     */
    public StyleRegistry getNoteFactory() {

        if (this.styleRegistry == (StyleRegistry)null) {
            this.styleRegistry = new StyleRegistry(this);
        }
        return (StyleRegistry)(this.styleRegistry);
    }

    /**
     * Loads the settings part named by the document's settings relationship and caches it; returns
     * null when there is no such relationship. If loading yields null, the next call looks the
     * relationship up again.
     */
    public XmlDeclaration findSettingsXml() {
        EditableString path;
        TextString base;

        if (this.settingsPart == null) {
            base = this.documentRels.getTargetByType(new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings"));
            if (base != null) {
                path = BinaryIo.wrapObjectOrNull(base, false);
                if (path == null) {
                    path = new EditableString();
                }
                // prependValue puts "word/" in front of the relationship target, so a target of
                // "settings.xml" is loaded from "word/settings.xml".
                BinaryIo.prependValue(path, new TextString("word/"));
                this.settingsPart = loadSettingsFromPath(path);
                if (path != null) {
                    path.release();
                }
            }
        }
        return this.settingsPart;
    }

    /**
     * Returns the cached settings part, or builds a default one and registers it with a
     * content-type entry and a document relationship. It does not search the package, so an
     * existing settings part is reused only if findSettingsXml has already filled settingsPart.
     */
    public XmlDeclaration getSettingsXml() {

        if (this.settingsPart == null) {
            this.settingsPart = createSettingsXml();
            ((ContentTypes)(this.contentTypes)).addSettingsPart();
            this.documentRels.addSettingsRelationship();
        }
        return this.settingsPart;
    }

    /**
     * Builds an in-memory settings document with default values. Caching and registering the part
     * are left to getSettingsXml.
     */
    public XmlDeclaration createSettingsXml() {
        XmlDeclaration settings;
        XmlElement compat;
        XmlElement rsids;
        XmlElement clrMap;
        XmlElement shapeDefaults;
        XmlElement shapeDefComp;
        XmlElement shapeLayout;
        XmlElement idmap;
        XmlElement math;
        XmlElement compatSetting;

        settings = new XmlDeclaration();
        // writeXmlDeclaration fills the version information; encodingDecl serves as the root
        // element that everything below is attached to.
        DrawingUtils.writeXmlDeclaration(settings.versionInfo);

        ((QualifiedName)(settings.encodingDecl)).setNameValue(new TextString("w:settings"));
        // Namespace declarations go on the root so that the w:, m:, o: and v: prefixes used by the
        // children below resolve.
        settings.encodingDecl.addAttribute("xmlns:o", new TextString("urn:schemas-microsoft-com:office:office"));
        settings.encodingDecl.addAttribute("xmlns:r", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        settings.encodingDecl.addAttribute("xmlns:m", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/math"));
        settings.encodingDecl.addAttribute("xmlns:v", new TextString("urn:schemas-microsoft-com:vml"));
        settings.encodingDecl.addAttribute("xmlns:w10", new TextString("urn:schemas-microsoft-com:office:word"));
        settings.encodingDecl.addAttribute("xmlns:w", new TextString("http://schemas.openxmlformats.org/wordprocessingml/2006/main"));

        // Children are appended in call order, and the settings schema fixes the order of its
        // elements, so a new setting must be inserted at its schema position rather than at the
        // end.
        settings.encodingDecl.addChildWithAttribute("w:zoom", "w:percent", new TextString("120"));

        XmlElement proofState = settings.encodingDecl.addChild("w:proofState", false);
        proofState.setAttribute("w:spelling", new TextString("clean"));
        proofState.setAttribute("w:grammar", new TextString("clean"));

        settings.encodingDecl.addChildWithAttribute("w:defaultTabStop", "w:val", new TextString("720"));
        settings.encodingDecl.addChildWithAttribute("w:characterSpacingControl", "w:val", new TextString("doNotCompress"));

        compat = settings.encodingDecl.addChild("w:compat", false);
        compat.addChild("w:useFELayout", false);

        compatSetting = compat.addChildWithAttribute("w:compatSetting", "w:name", new TextString("compatibilityMode"));
        compatSetting.setAttribute("w:uri", new TextString("http://schemas.microsoft.com/office/word"));
        compatSetting.setAttribute("w:val", new TextString("14"));

        compatSetting = compat.addChildWithAttribute("w:compatSetting", "w:name", new TextString("overrideTableStyleFontSizeAndJustification"));
        compatSetting.setAttribute("w:uri", new TextString("http://schemas.microsoft.com/office/word"));
        compatSetting.setAttribute("w:val", BinaryIo.constantText(2));

        compatSetting = compat.addChildWithAttribute("w:compatSetting", "w:name", new TextString("enableOpenTypeFeatures"));
        compatSetting.setAttribute("w:uri", new TextString("http://schemas.microsoft.com/office/word"));
        compatSetting.setAttribute("w:val", BinaryIo.constantText(2));

        compatSetting = compat.addChildWithAttribute("w:compatSetting", "w:name", new TextString("doNotFlipMirrorIndents"));
        compatSetting.setAttribute("w:uri", new TextString("http://schemas.microsoft.com/office/word"));
        compatSetting.setAttribute("w:val", BinaryIo.constantText(2));

        rsids = settings.encodingDecl.addChild("w:rsids", false);
        // w:rsidRoot repeats one of the two w:rsid values listed after it.
        rsids.addChildWithAttribute("w:rsidRoot", "w:val", new TextString("007E2376"));

        rsids.addChildWithAttribute("w:rsid", "w:val", new TextString("00026B5E"));
        rsids.addChildWithAttribute("w:rsid", "w:val", new TextString("007E2376"));

        math = settings.encodingDecl.addChild("w:mathPr", false);
        math.addChildWithAttribute("m:mathFont", "m:val", new TextString("Cambria Math"));
        math.addChildWithAttribute("m:brkBin", "m:val", new TextString("before"));
        math.addChildWithAttribute("m:brkBinSub", "m:val", new TextString("--"));
        math.addChildWithAttribute("m:smallFrac", "m:val", new TextString("off"));
        // m:dispDef carries no value attribute; its presence alone sets it.
        math.addChild("m:dispDef", false);
        math.addChildWithAttribute("m:lMargin", "m:val", BinaryIo.constantText(1));
        math.addChildWithAttribute("m:rMargin", "m:val", BinaryIo.constantText(1));
        math.addChildWithAttribute("m:defJc", "m:val", new TextString("centerGroup"));
        math.addChildWithAttribute("m:wrapIndent", "m:val", new TextString("1440"));
        math.addChildWithAttribute("m:intLim", "m:val", new TextString("subSup"));
        math.addChildWithAttribute("m:naryLim", "m:val", new TextString("undOvr"));

        settings.encodingDecl.addChildWithAttribute("w:themeFontLang", "w:val", new TextString("en-GB"));

        clrMap = settings.encodingDecl.addChild("w:clrSchemeMapping", false);
        clrMap.setAttribute("w:bg1", new TextString("light1"));
        clrMap.setAttribute("w:t1", new TextString("dark1"));
        clrMap.setAttribute("w:bg2", new TextString("light2"));
        clrMap.setAttribute("w:t2", new TextString("dark2"));
        clrMap.setAttribute("w:accent1", new TextString("accent1"));
        clrMap.setAttribute("w:accent2", new TextString("accent2"));
        clrMap.setAttribute("w:accent3", new TextString("accent3"));
        clrMap.setAttribute("w:accent4", new TextString("accent4"));
        clrMap.setAttribute("w:accent5", new TextString("accent5"));
        clrMap.setAttribute("w:accent6", new TextString("accent6"));
        clrMap.setAttribute("w:hyperlink", new TextString("hyperlink"));
        clrMap.setAttribute("w:followedHyperlink", new TextString("followedHyperlink"));

        // The shape defaults are VML markup under the o: and v: namespaces declared on the root.
        shapeDefaults = settings.encodingDecl.addChild("w:shapeDefaults", false);
        shapeDefComp = shapeDefaults.addChild("o:shapedefaults", false);
        shapeDefComp.setAttribute("v:ext", new TextString("edit"));
        shapeDefComp.setAttribute("spidmax", new TextString("2050"));

        shapeLayout = shapeDefaults.addChild("o:shapelayout", false);
        shapeLayout.setAttribute("v:ext", new TextString("edit"));

        idmap = shapeLayout.addChild("o:idmap", false);
        idmap.setAttribute("v:ext", new TextString("edit"));
        idmap.setAttribute("data", BinaryIo.constantText(2));

        settings.encodingDecl.addChildWithAttribute("w:decimalSymbol", "w:val", new TextString("."));
        settings.encodingDecl.addChildWithAttribute("w:listSeparator", "w:val", new TextString(","));

        return settings;
    }

    /**
     * Follows the same pattern as getSettingsXml: the first call builds an empty comments part and
     * registers its content type and relationship, and later calls return the cached part.
     */
    public XmlDeclaration getCommentsXml() {

        if (this.commentsPart == null) {
            this.commentsPart = createCommentsXml();
            ((ContentTypes)(this.contentTypes)).addCommentsPart();
            this.documentRels.addCommentsRelationship();
        }
        return this.commentsPart;
    }

    /**
     * Returns the inherited part at index 0.
     */
    public XmlDeclaration getFirstXml() {
        return super.getPart(0);
    }

    /**
     * Produces a w:comments root that carries only namespace declarations and no comment children.
     */
    public XmlDeclaration createCommentsXml() {
        XmlDeclaration comments = new XmlDeclaration();
        DrawingUtils.writeXmlDeclaration(comments.versionInfo);

        ((QualifiedName)(comments.encodingDecl)).setNameValue(new TextString("w:comments"));
        comments.encodingDecl.addAttribute("xmlns:ve", new TextString("http://schemas.openxmlformats.org/markup-compatibility/2006"));
        comments.encodingDecl.addAttribute("xmlns:o", new TextString("urn:schemas-microsoft-com:office:office"));
        comments.encodingDecl.addAttribute("xmlns:r", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        comments.encodingDecl.addAttribute("xmlns:m", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/math"));
        comments.encodingDecl.addAttribute("xmlns:v", new TextString("urn:schemas-microsoft-com:vml"));
        comments.encodingDecl.addAttribute("xmlns:wp", new TextString("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
        comments.encodingDecl.addAttribute("xmlns:w10", new TextString("urn:schemas-microsoft-com:office:word"));
        comments.encodingDecl.addAttribute("xmlns:w", new TextString("http://schemas.openxmlformats.org/wordprocessingml/2006/main"));
        comments.encodingDecl.addAttribute("xmlns:wne", new TextString("http://schemas.microsoft.com/office/word/2006/wordml"));

        return comments;
    }

    /**
     * Passes three style id and display-name pairs to ensureDefaultStyles, in the order note text,
     * note text character, note reference.
     */
    public void addFootnoteStyles() {
        ensureDefaultStyles(new TextString("FootnoteText"), new TextString("footnote text"), new TextString("FootnoteTextChar"), new TextString("Footnote Text Char"), new TextString("FootnoteReference"), new TextString("footnote reference"));
    }

    /**
     * Does the same as addFootnoteStyles, using the endnote style names.
     */
    public void addEndnoteStyles() {
        ensureDefaultStyles(new TextString("EndnoteText"), new TextString("endnote text"), new TextString("EndnoteTextChar"), new TextString("Endnote Text Char"), new TextString("EndnoteReference"), new TextString("endnote reference"));
    }

    // Maps "dir/name" to "dir/_rels/name.rels".
    public EditableString getRelsPath(TextString t) {
        // The copy is cut to everything up to and including the last '/', and then "_rels/", the
        // file name after that slash and ".rels" are appended. For "word/document.xml" the slash
        // is at 4, num is 5, and the result is "word/_rels/document.xml.rels".
        EditableString e = BinaryIo.wrapObjectOrNull(t, false);
        int num = BinaryIo.lastIndexOfChar((TextString)e, '/') + 1;
        BinaryIo.truncateTo(e, num);
        // These checks cover wrapObjectOrNull returning null, so each append is given a non-null
        // string.
        if (e == null) {
            e = new EditableString();
        }
        BinaryIo.appendIfPresent(e, new TextString("_rels/"));
        TextString fileName = BinaryIo.substringAfter(t, num);
        if (e == null) {
            e = new EditableString();
        }
        BinaryIo.appendIfPresent(e, fileName);
        if (e == null) {
            e = new EditableString();
        }
        BinaryIo.appendIfPresent(e, new TextString(".rels"));
        // Only the temporary file name is released; the caller owns the returned path.
        if (fileName != null) {
            fileName.release();
        }
        return e;
    }

    /**
     * Uses the body's namespace prefix so attribute lookups match the loaded document; before a
     * body is set, "w" is assumed.
     */
    public TextString getNamespacePrefix() {
        TextString t;
        if (this.body != null) {
            t = this.body.getPrefix();
        } else {
            t = new TextString("w");
        }
        return t;
    }

    /**
     * Builds a NoteList from a notes part. Each root child whose name equals noteType and that has
     * no type attribute becomes a NoteEntry holding its id text and its element. Children that
     * carry a type attribute are skipped, and the part itself is stored in the list's notes field.
     */
    public NoteList collectRelations(XmlDeclaration comments, String noteType) {
        NoteEntry newEl;

        NoteList relations = new NoteList(body);
        TextString noteStore = getNamespacePrefix();
        ObjectVector nodeVector = comments.encodingDecl.getChildren();
        // One RecordRef is reused for every attribute read; detachText takes the text out of it
        // each time, so no read sees a previous value.
        RecordRef attribute = new RecordRef();

        int c = BinaryIo.countOf((ObjectList)nodeVector);
        for (int i = 0; i < c; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(nodeVector, i);
            boolean isComment = ((QualifiedName)child).equalsName(noteType);
            if (isComment) {
                child.getAttribute(noteStore, "type", attribute);
                TextString type = attribute.detachText();
                if (type == null) {
                    newEl = new NoteEntry(body);
                    child.getAttribute(noteStore, "id", attribute);
                    // The entry keeps the id text, so it is not released here, unlike type below.
                    newEl.text = attribute.detachText();
                    newEl.run = child;
                    BinaryIo.insertItem(relations.entries, newEl, false);
                }
                if (type != null) {
                    type.release();
                }
            }
        }
        relations.notes = comments;
        attribute.release();
        return relations;
    }
}

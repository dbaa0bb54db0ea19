/*
 * Edits a WordprocessingML package: readPackage loads the main document, styles, body,
 * relationships, numbering and notes, and the editing methods then rewrite the XML of paragraphs,
 * runs, tables, sections and drawings. Most editors reach their target from a paragraph and a
 * character offset through findRun or findRunAt and itemAtOffset, then handle DrawingML
 * (w:drawing) and VML (w:pict) drawings in separate branches. Optional parts are cached in shared
 * fields and created on first use together with their content type and relationship. buildPackage
 * writes every part in a fixed order and stops at the first failure. Strings, parts and lists are
 * reference-counted, and each method releases what it created or took out.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.PresentationTypes.AlignmentSetting;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.ZipReader;

/**
 * Part fields begin null in the constructor. They are filled either by the load methods that
 * readPackage runs or lazily by getSettingsXml, getCommentsXml, getNumbering, getFootnotes and
 * getEndnotes. onDealloc releases each owned one and clears the two lists before releasing them.
 */
class DocumentEditor extends PackageWriter {
    /**
     * Body of the main document, built by findBody in loadBodyPart. Every range method turns its
     * paragraphs into indexes in this body's elements, so it must be loaded before any of them
     * runs.
     */
    public SectionHolder body;
    /**
     * Relationships of the main document, parsed from /word/_rels/document.xml.rels by
     * loadDocumentRels. findSettingsXml reads targets from it, the lazy part getters and the image
     * inserts add relationships to it, and checkDocumentRelations writes it back.
     */
    public RelationshipsPart documentRels;
    /**
     * Relationships parsed from /word/_rels/numbering.xml.rels by loadNumberingRels; stays null
     * when that part is absent.
     */
    public RelationshipsPart footnotes;
    /**
     * When set, checkFootnoteRelations writes its numbering declaration under the root part's
     * entry name; otherwise nothing is written for it.
     */
    public DocumentPart document;
    /**
     * Numbering definitions, read by loadNumbering or created empty by getNumbering. addList adds
     * definitions and lists to it, and checkNumberingRelations writes its settings declaration as
     * word/numbering.xml.
     */
    public DocumentContext numbering;
    public RelationshipsPart footnoteRelations;
    public RelationshipsPart endnoteRelations;
    public RelationshipsPart endnotes;
    public RelationshipsPart imageRels;
    public RelationshipsPart fontRelations;
    public RelationshipsPart customXmlRels;
    /**
     * Footnote list, read by loadFootnotes or created by getFootnotes. resolveDocumentStyle adds
     * entries to it, and writeFootnotes saves its notes declaration as word/footnotes.xml.
     */
    public NoteList footnotes2;
    /**
     * Endnote list, the counterpart of footnotes2. It is read by loadEndnotes or created by
     * getEndnotes, filled through resolveNumberingStyle and addEndnote, and written as
     * word/endnotes.xml.
     */
    public NoteList endnotes2;
    /**
     * Defaults wrapper that loadMainDocument builds over the package's first part; its font faces
     * are loaded when it is built.
     */
    public DefaultPropsWrapper documentSettings;
    /**
     * Cached settings part. findSettingsXml sets it when a settings relationship exists, and
     * getSettingsXml creates one. The protection and revision queries read this field as it is, so
     * they answer false while it is still null.
     */
    public XmlDeclaration settingsPart;
    /**
     * When set, writeWebSettings writes this declaration as word/webSettings.xml.
     */
    public XmlDeclaration footnotesXml;
    /**
     * Cached comments part, created by getCommentsXml and written by writeComments as
     * word/comments.xml.
     */
    public XmlDeclaration commentsPart;
    public int counter;
    /**
     * RecordRefs, each registered once through ensureElement; replaceElement points every one that
     * holds a given record at a replacement.
     */
    public ObjectVector children;
    public ObjectVector formatting;
    /**
     * Style registry, loaded from /word/styles.xml by loadStyles or created empty on demand by
     * getNoteFactory.
     */
    public StyleRegistry styleRegistry;
    /**
     * Set by onIndexChanged whenever the package writer reports an index change.
     */
    public boolean dirty;

    /**
     * A nonzero flags value is applied to every body element from startParagraph's index up to
     * endParagraph's index, or to the end of the body when endParagraph is null. The end element
     * is included only when applyToEndParagraph is set. Paragraphs get setIndentEnd and tables get
     * setTableLeftIndent. A zero flags value instead clears the indent start over the same range
     * through setParagraphRangeFlag.
     */
    public void setRangeFlag(NumberedParagraph startParagraph, NumberedParagraph endParagraph, boolean applyToEndParagraph, short flags) {
        int startIndex;
        int endIndex;
        DocNode element;

        // Zero is never written as a value; it selects the clearing path at the end of the method.
        if (flags != (short)0) {
            startIndex = this.body.indexInBody(startParagraph);
            if (endParagraph != (NumberedParagraph)null) {
                endIndex = this.body.indexInBody(endParagraph);
            } else {
                // With no end paragraph the range reaches the element count, so with
                // applyToEndParagraph false every element from the start onward is covered.
                endIndex = BinaryIo.sizeOf((ObjectList)this.body.elements);
            }
            // An index of -1 means that paragraph is not in the body, and the call then changes
            // nothing.
            if (startIndex != -1 && endIndex != -1) {
                // Example: a start at index 2, an end at index 5 and applyToEndParagraph true
                // cover indexes 2 to 5; with the flag false they cover 2 to 4.
                endIndex = endIndex + (applyToEndParagraph ? 1 : 0);
                while (startIndex < endIndex) {
                    element = this.body.getElement(startIndex);
                    // Element kinds other than paragraphs and tables inside the range are passed
                    // over.
                    if (element instanceof NumberedParagraph) {
                        ((NumberedParagraph)element).setIndentEnd(flags);
                    } else if (element instanceof DocxTable) {
                        ((DocxTable)element).setTableLeftIndent(flags);
                    }
                    startIndex = startIndex + 1;
                }
            }
            return;
        }
        setParagraphRangeFlag(startParagraph, endParagraph, applyToEndParagraph);
    }

    /**
     * Mirror of setRangeFlag for the other side. A nonzero flags value goes to setIndentFirstLine
     * on paragraphs and to setTableRightIndent on tables over the same range. A zero value falls
     * through to resetRange, which clears the end indent and the table right indent instead.
     */
    public void clearRangeFlag(NumberedParagraph startParagraph, NumberedParagraph endParagraph, boolean applyToEndParagraph, short flags) {
        int startIndex;
        int endIndex;
        DocNode element;

        if (flags != (short)0) {
            startIndex = this.body.indexInBody(startParagraph);
            if (endParagraph != (NumberedParagraph)null) {
                endIndex = this.body.indexInBody(endParagraph);
            } else {
                endIndex = BinaryIo.sizeOf((ObjectList)this.body.elements);
            }
            // If either paragraph is missing from the body, the document is left unchanged.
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

    /**
     * Only the two lists are created up front. Every part stays null until readPackage loads it or
     * a lazy getter creates it.
     */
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
        this.formatting = BinaryIo.createCleared();
        this.children = BinaryIo.createCleared();
        this.dirty = false;
        this.styleRegistry = null;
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

        nameValue = new TextBuilder();
        nextKey = BinaryIo.createCleared();
        // The style text is split at ';' into entries, and each entry is then split once more at
        // ':' into a name and a value.
        BinaryIo.splitIntoList(settingsValue, ';', nextKey);
        count = BinaryIo.countOf((ObjectList)nextKey);
        variant = 0;
        // Separators are placed so the output never starts or ends with ';'. Kept entries before
        // the second-to-last get a trailing ';', and a kept second-to-last entry sets variant, so
        // any later kept entry gets a leading ';'. Example: removing b from a:1;b:2;c:3 writes
        // a:1; first, skips b and then appends c:3 with no separator, giving a:1;c:3; removing c
        // instead gives a:1;b:2.
        for (int i = 0; i < count; i++) {
            existingKey = (TextString)BinaryIo.itemAt2(nextKey, i);
            nameRef = new RecordRef();
            RecordRef valueRef = new RecordRef();
            BinaryIo.splitAtChar(existingKey, ':', nameRef, valueRef);
            value = (EditableString)nameRef.takeRecord();
            EditableString values = (EditableString)valueRef.takeRecord();
            // Every entry whose name equals key is dropped, so duplicate names all go.
            if (!BinaryIo.isEqual((TextString)value, key)) {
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
            // The name and value halves taken from the split belong to this method and are
            // released for every entry, whether it was kept or not.
            if (value != (EditableString)null) {
                value.release();
            }
            if (values != (EditableString)null) {
                values.release();
            }
        }
        // The list's items are cleared before the list itself is released.
        BinaryIo.clearAll(nextKey);
        if (nextKey != null) {
            nextKey.release();
        }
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
        // Splitting works as in removeStyleEntry: ';' separates entries and ':' separates a name
        // from its value.
        BinaryIo.splitIntoList(source, ';', nextKey);
        count = BinaryIo.countOf((ObjectList) nextKey);
        found = 0;
        for (int i = 0; i < count; i++) {
            existingKey = (TextString) BinaryIo.itemAt2(nextKey, i);
            nameRef = new RecordRef();
            RecordRef valueRef = new RecordRef();
            BinaryIo.splitAtChar(existingKey, ':', nameRef, valueRef);
            value = (EditableString)nameRef.takeRecord();
            EditableString entryValue = (EditableString)valueRef.takeRecord();
            resultBuilder.appendValue(value);
            resultBuilder.append(':');
            // Each entry named targetKey gets the replacement value, so duplicates are all
            // replaced. Entries keep their order, and all other values pass through unchanged.
            if (BinaryIo.isEqual((TextString)value, targetKey)) {
                resultBuilder.appendValue(replacementValue);
                found = 1;
            } else {
                resultBuilder.appendValue(entryValue);
            }
            // A ';' goes only between entries, never after the last one.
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
        // When no entry matched, the pair is appended, with a ';' in front only if something was
        // already written. Example: width:10pt with key height and value 5pt gives
        // width:10pt;height:5pt.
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
    public static void updateStyleEntry(TextItem node, TextString key, TextString value) {
        // Only the VML shape of the item's drawing has a style attribute here; when getVmlShape
        // returns null the call changes nothing.
        XmlElement element = node.drawing.getVmlShape();
        if (element != null) {
            RecordRef styleRef = new RecordRef();
            element.getAttribute("style", styleRef);
            TextString oldStyle = (TextString) styleRef.takeRecord();
            TextString newStyle;
            // A null value removes the key instead of writing an empty entry; flipDirection relies
            // on this to clear the flip entry when neither flip is set.
            if (value != null) {
                newStyle = replaceStyleEntry(oldStyle, key, value);
            } else {
                newStyle = removeStyleEntry(oldStyle, key);
            }
            element.setAttribute("style", newStyle);
            // The old and the rebuilt style strings are both released here, once the new one has
            // been set on the element.
            if (oldStyle != null) {
                oldStyle.release();
            }
            if (newStyle != null) {
                newStyle.release();
            }
        }
    }

    /**
     * Returns the cached registry, or creates an empty one bound to this editor when none is
     * cached. When loadStyles has run and found the styles part, the field is already filled and
     * no new registry is made here.
     */
    public StyleRegistry getNoteFactory() {

        if (this.styleRegistry == (StyleRegistry)null) {
            this.styleRegistry = new StyleRegistry(this);
        }
        return (StyleRegistry)(this.styleRegistry);
    }

    /**
     * Finds the settings part without creating one. It takes the settings relationship's target
     * from documentRels, puts 'word/' in front, then loads and caches that part. Example: a target
     * of settings.xml loads word/settings.xml. With no such relationship the result stays null.
     * documentRels must already be loaded.
     */
    public XmlDeclaration findSettingsXml() {
        EditableString path;
        TextString base;

        // Once the part has been found or created, the cached part is returned and the
        // relationships are not consulted again.
        if (this.settingsPart == null) {
            base = this.documentRels.getTargetByType(new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings"));
            if (base != null) {
                path = BinaryIo.wrapObjectOrNull(base, false);
                // wrapObjectOrNull can return null, so an empty editable string is made before the
                // prefix is added.
                if (path == null) {
                    path = new EditableString();
                }
                BinaryIo.prependValue(path, new TextString("word/"));
                this.settingsPart = getPartByName(path);
                if (path != null) {
                    path.release();
                }
            }
        }
        return this.settingsPart;
    }

    /**
     * Returns the settings part, creating a default one when the cache is empty. A new part is
     * also registered in the content types and the document relationships, so it is written and
     * referenced on save. Only the cached field is checked here; findSettingsXml is what fills it
     * from a part that already exists.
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
     * Builds a new settings document: a w:settings root with the namespace declarations its
     * children use, then zoom, proofing state, tab stop, character spacing, compatibility,
     * revision ids, math properties, theme language, colour mapping, shape defaults and
     * separators. The result is not cached here; getSettingsXml stores and registers it.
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
        // The XML declaration is written into the version info before the root element is built.
        DrawingUtils.writeXmlDeclaration(settings.versionInfo);

        ((QualifiedName)(settings.encodingDecl)).setNameValue(new TextString("w:settings"));
        settings.encodingDecl.addAttribute("xmlns:o", new TextString("urn:schemas-microsoft-com:office:office"));
        settings.encodingDecl.addAttribute("xmlns:r", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        settings.encodingDecl.addAttribute("xmlns:m", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/math"));
        settings.encodingDecl.addAttribute("xmlns:v", new TextString("urn:schemas-microsoft-com:vml"));
        settings.encodingDecl.addAttribute("xmlns:w10", new TextString("urn:schemas-microsoft-com:office:word"));
        settings.encodingDecl.addAttribute("xmlns:w", new TextString("http://schemas.openxmlformats.org/wordprocessingml/2006/main"));

        // Each addChildWithAttribute call adds a child that carries one attribute; here that is
        // w:zoom with w:percent set to 120.
        settings.encodingDecl.addChildWithAttribute("w:zoom", "w:percent", new TextString("120"));

        XmlElement proofState = settings.encodingDecl.addChild("w:proofState", false);
        proofState.setAttribute("w:spelling", new TextString("clean"));
        proofState.setAttribute("w:grammar", new TextString("clean"));

        // At 1440 twips per inch, 720 twips is half an inch, the same value getDefaultTabStop
        // falls back to when no stop is set.
        settings.encodingDecl.addChildWithAttribute("w:defaultTabStop", "w:val", new TextString("720"));
        settings.encodingDecl.addChildWithAttribute("w:characterSpacingControl", "w:val", new TextString("doNotCompress"));

        // w:compat gets w:useFELayout and then four w:compatSetting entries, each with a name, the
        // shared uri and a value.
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
        rsids.addChildWithAttribute("w:rsidRoot", "w:val", new TextString("007E2376"));

        rsids.addChildWithAttribute("w:rsid", "w:val", new TextString("00026B5E"));
        rsids.addChildWithAttribute("w:rsid", "w:val", new TextString("007E2376"));

        // Math properties under the m namespace declared above: font, binary-operator breaking,
        // fractions, margins, justification, wrap indent and limit placement.
        math = settings.encodingDecl.addChild("w:mathPr", false);
        math.addChildWithAttribute("m:mathFont", "m:val", new TextString("Cambria Math"));
        math.addChildWithAttribute("m:brkBin", "m:val", new TextString("before"));
        math.addChildWithAttribute("m:brkBinSub", "m:val", new TextString("--"));
        math.addChildWithAttribute("m:smallFrac", "m:val", new TextString("off"));
        math.addChild("m:dispDef", false);
        math.addChildWithAttribute("m:lMargin", "m:val", BinaryIo.constantText(1));
        math.addChildWithAttribute("m:rMargin", "m:val", BinaryIo.constantText(1));
        math.addChildWithAttribute("m:defJc", "m:val", new TextString("centerGroup"));
        math.addChildWithAttribute("m:wrapIndent", "m:val", new TextString("1440"));
        math.addChildWithAttribute("m:intLim", "m:val", new TextString("subSup"));
        math.addChildWithAttribute("m:naryLim", "m:val", new TextString("undOvr"));

        settings.encodingDecl.addChildWithAttribute("w:themeFontLang", "w:val", new TextString("en-GB"));

        // Colour scheme mapping: each w: attribute names the theme slot it maps to, for example
        // w:bg1 to light1 and w:t1 to dark1.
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

        // VML shape defaults under the o namespace, with a shape layout that holds an id map.
        shapeDefaults = settings.encodingDecl.addChild("w:shapeDefaults", false);
        shapeDefComp = shapeDefaults.addChild("o:shapedefaults", false);
        shapeDefComp.setAttribute("v:ext", new TextString("edit"));
        shapeDefComp.setAttribute("spidmax", new TextString("2050"));

        shapeLayout = shapeDefaults.addChild("o:shapelayout", false);
        shapeLayout.setAttribute("v:ext", new TextString("edit"));

        idmap = shapeLayout.addChild("o:idmap", false);
        idmap.setAttribute("v:ext", new TextString("edit"));
        idmap.setAttribute("data", BinaryIo.constantText(2));

        // The decimal symbol and the list separator are the last children written.
        settings.encodingDecl.addChildWithAttribute("w:decimalSymbol", "w:val", new TextString("."));
        settings.encodingDecl.addChildWithAttribute("w:listSeparator", "w:val", new TextString(","));

        return settings;
    }

    /**
     * Creates the comments part on the first call and adds its content type and document
     * relationship, so writeComments can later save it as word/comments.xml. Later calls return
     * the cached part.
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
     * First part of the package; loadMainDocument builds documentSettings over it.
     */
    public XmlDeclaration getFirstXml() {
        return super.getPart(0);
    }

    /**
     * Builds an empty comments document: only the w:comments root and its namespace declarations,
     * with no w:comment children, so hasComments reports false until one is added.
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
     * Passes the footnote styles in the order ensureDefaultStyles takes them. That gives a
     * paragraph style FootnoteText named 'footnote text' linked to FootnoteTextChar, a character
     * style FootnoteTextChar named 'Footnote Text Char' linked back to FootnoteText, and a
     * superscript character style FootnoteReference named 'footnote reference'.
     */
    public void addFootnoteStyles() {
        ensureDefaultStyles(new TextString("FootnoteText"), new TextString("footnote text"), new TextString("FootnoteTextChar"), new TextString("Footnote Text Char"), new TextString("FootnoteReference"), new TextString("footnote reference"));
    }

    /**
     * Endnote counterpart of addFootnoteStyles, with EndnoteText, EndnoteTextChar and
     * EndnoteReference in the same positions.
     */
    public void addEndnoteStyles() {
        ensureDefaultStyles(new TextString("EndnoteText"), new TextString("endnote text"), new TextString("EndnoteTextChar"), new TextString("Endnote Text Char"), new TextString("EndnoteReference"), new TextString("endnote reference"));
    }

    // Maps "dir/name" to "dir/_rels/name.rels".
    public EditableString getRelsPath(TextString t) {
        // Copies the name and cuts the copy just after its last '/', keeping the directory
        // together with its slash.
        EditableString e = BinaryIo.wrapObjectOrNull(t, false);
        int num = BinaryIo.lastIndexOfChar((TextString)e, '/') + 1;
        BinaryIo.truncateTo(e, num);
        if (e == null) {
            e = new EditableString();
        }
        BinaryIo.appendIfPresent(e, new TextString("_rels/"));
        // The file name is the text after that slash. Example: /word/document.xml keeps /word/,
        // takes document.xml and yields /word/_rels/document.xml.rels.
        TextString fileName = BinaryIo.substringAfter(t, num);
        if (e == null) {
            e = new EditableString();
        }
        BinaryIo.appendIfPresent(e, fileName);
        if (e == null) {
            e = new EditableString();
        }
        BinaryIo.appendIfPresent(e, new TextString(".rels"));
        // The caller owns the returned path; findPartByName releases it after use.
        if (fileName != null) {
            fileName.release();
        }
        return e;
    }

    /**
     * Prefix used to match qualified names in the parts being read: the body's content type once
     * the body exists, and 'w' before that. loadStyles and loadBodyPart run while body is still
     * null, so the styles and the body element are matched with 'w'.
     */
    public TextString getNamespacePrefix() {
        TextString t;
        if (this.body != null) {
            t = this.body.getContentType();
        } else {
            t = new TextString("w");
        }
        return t;
    }

    /**
     * Collects the notes of a footnotes or endnotes part. Each root child named noteType that has
     * no type attribute becomes a NoteEntry holding its id text and its element, in document
     * order, and typed notes are skipped. The list keeps the part as its notes, which
     * writeFootnotes and writeEndnotes save.
     */
    public NoteList collectRelations(XmlDeclaration comments, String noteType) {
        NoteEntry newEl;

        NoteList relations = new NoteList(body);
        TextString noteStore = getNamespacePrefix();
        ObjectVector nodeVector = comments.encodingDecl.getChildren();
        // One RecordRef is reused for every attribute read. detachText takes the value out of it
        // each time, and the ref is released at the end.
        RecordRef attribute = new RecordRef();

        int c = BinaryIo.countOf((ObjectList)nodeVector);
        for (int i = 0; i < c; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(nodeVector, i);
            boolean isComment = ((QualifiedName)child).equalsName(noteType);
            if (isComment) {
                // The type and id attributes are looked up with the namespace prefix, while the
                // element itself is matched by its full name.
                child.getAttribute(noteStore, "type", attribute);
                TextString type = attribute.detachText();
                if (type == null) {
                    newEl = new NoteEntry(body);
                    child.getAttribute(noteStore, "id", attribute);
                    newEl.text = attribute.detachText();
                    newEl.run = child;
                    BinaryIo.insertItem(relations.entries, newEl, false);
                }
                // A typed note's type text is released here, since only typed notes have one.
                if (type != null) {
                    type.release();
                }
            }
        }
        relations.notes = comments;
        attribute.release();
        return relations;
    }
    
    /**
     * Turns result into a section break at the anchor. A paragraph anchor is itself result and is
     * replaced by paragraphAt(limit, true); any other anchor gets a paragraph inserted at its body
     * index. result then takes a copy of the section properties of the section holding the anchor,
     * and that section gets style as its type. The method returns the paragraph paragraphAt
     * produced when it is a paragraph, and result otherwise.
     */
    public NumberedParagraph findOrCreateParagraph
        ( DocNode anchor
        , int limit
        , TextString style
        )
    {
        NumberedParagraph result;
        // The index is taken before any insertion, so the scan below starts at the anchor's
        // position at the time of the call.
        int documentIndex = BinaryIo.indexOfItem(this.body.elements, anchor);
        if (anchor instanceof NumberedParagraph)
        {
            result = (NumberedParagraph)anchor;
            anchor = result.paragraphAt(limit, true);
        }
        else
        {
            result = this.body.insertParagraph(documentIndex);
        }
        // section properties of the section that holds the anchor
        SectionProperties moduleSections = null;
        int documentCount = this.body.size();
        // The first paragraph at or after that position whose section properties report hasBidi
        // ends the anchor's section, and its properties are the ones copied.
        for ( ; documentIndex < documentCount; ++documentIndex)
        {
            DocNode scan = this.body.getElement(documentIndex);
            if (scan instanceof NumberedParagraph)
            {
                ParagraphProperties2 childProps = ((NumberedParagraph)scan).getProperties();
                if (childProps.getSectionProperties().hasBidi())
                {
                    SectionProperties scanSect = childProps.getSectionProperties();
                    if (scanSect.hasBidi())
                    {
                        moduleSections = scanSect;
                        break;
                    }
                }
            }
        }
        // If no such paragraph exists, the anchor lies in the last section, whose properties
        // belong to the body.
        if (moduleSections == null)
        {
            moduleSections = this.body.getSection();
        }
        ParagraphProperties2 props = result.getProperties();
        // result's paragraph properties are reset before the new section properties are made, so
        // any earlier settings on it are dropped.
        props.onReset();
        props.ensureSectionProperties();
        SectionProperties springSect = props.getSectionProperties();
        // The new section element is a copy of the one found above; it is appended to result's pPr
        // and initialized from that copy.
        springSect.parent = (XmlElement)moduleSections.parent.copy();
        props.parent.appendChild(springSect.parent, true);
        springSect.initialize(true);
        // The type is set on the section found above, not on the copy just made for result.
        moduleSections.setSectionType(style);
        if (anchor instanceof NumberedParagraph)
        {
            result = (NumberedParagraph)anchor;
        }
        return(result);
    }

    /**
     * Cuts a revision down to height2 characters starting at rasterY, given that the revision
     * starts at offset length. A head before rasterY is split off, and the piece splitRun returns
     * becomes the revision; a tail past the span is split off too. Example: a revision at 10 with
     * 20 characters and a span of 8 from 15 is split at 5 into a 15-character piece at 15, then
     * split at 8, covering 15 to 23.
     */
    public Revision clipSpan
        ( Revision service2
        , int length
        , int rasterY
        , int height2
        )
    {
        NumberedParagraph paragraph = service2.getBody();
        // A length of -1 skips the head split.
        if (length < rasterY && length != -1)
        {
            service2 = paragraph.splitRun(service2, rasterY - length, true, true);
            length = rasterY;
        }
        // After a head split, length equals rasterY, so the tail split falls at height2; otherwise
        // it falls at height2 minus the revision's distance past rasterY.
        if (service2.getLength() + length > rasterY + height2)
        {
            paragraph.splitRun(service2, height2 - (length - rasterY), true, true);
        }
        return(service2);
    }
    
    /**
     * Isolates one run inside a revision. A revision with several children is split at the run
     * unless the run is already its first child, and the returned piece is kept. If that piece
     * still has several children, it is split at its second child, or at the first run of that
     * child when it is a nested revision. The result is the piece that begins with the run.
     */
    public Revision setStyleChild
        ( Revision service
        , RunGroup paragraph
        )
    {
        // A revision with a single child needs no split.
        if (BinaryIo.countOf(service.children) > 1)
        {
            NumberedParagraph parentPara = service.getBody();
            Object probe = BinaryIo.itemAt(service.children, 0);
            if (probe != paragraph)
                service = parentPara.splitRun(service, paragraph);
            if (BinaryIo.countOf(service.children) > 1)
            {
                probe = BinaryIo.itemAt(service.children, 1);
                // splitRun takes a run to split at, so for a nested revision its first run is
                // used.
                if (!(probe instanceof RunGroup))
                {
                    Revision nested = (Revision)probe;
                    probe = BinaryIo.itemAt(nested.children, 0);
                }
                parentPara.splitRun(service, (RunGroup)probe);
            }
        }
        return(service);
    }

    /**
     * Does the same isolation one level down: symbol gets a run of its own, first by splitting at
     * it unless it already leads, then by splitting off what follows it. The run returned starts
     * with symbol.
     */
    public RunGroup setRunStyle
        ( RunGroup paragraph
        , TextItem symbol
        )
    {
        if (BinaryIo.countOf(paragraph.items) > 1)
        {
            NumberedParagraph parentPara = paragraph.getBody();
            if (BinaryIo.itemAt(paragraph.items, 0) != symbol)
                paragraph = parentPara.splitRun(paragraph, symbol);
            if (BinaryIo.countOf(paragraph.items) > 1)
            {
                Object service3 = BinaryIo.itemAt(paragraph.items, 1);
                parentPara.splitRun(paragraph, (TextItem)service3);
            }
        }
        return(paragraph);
    }

    /**
     * Reads a styles part into a new registry. w:docDefaults becomes the registry root, each
     * w:style is added in document order, and other children are passed over. The part itself is
     * kept in stylesPart.
     */
    public StyleRegistry loadStyleSheet
        ( XmlDeclaration helper
        )
    {
        StyleRegistry noteFactory = new StyleRegistry(this);
        TextString docPrefix = getNamespacePrefix();
        ObjectVector entries = helper.encodingDecl.getChildren();
        RecordRef ref = new RecordRef();
        int count = BinaryIo.sizeOf(entries);
        for (int index = 0; index < count; ++index)
        {
            XmlElement entry = (XmlElement)BinaryIo.itemAt(entries, index);
            if (entry.matchesQualified(docPrefix, "docDefaults"))
            {
                noteFactory.root = new StyleDefaults(entry);
            }
            else if (entry.matchesQualified(docPrefix, "style"))
            {
                noteFactory.addStyle(entry);
            }
            else if (entry.matchesQualified(docPrefix, "latentStyles"))
            {
                // latent styles are not read
            }
        }
        noteFactory.stylesPart = helper;
        ref.release();
        return(noteFactory);
    }

    /**
     * Inserts a table of tableRows rows before bias and builds tableColumns columns into it. For a
     * paragraph bias with a positive offset, bias is first replaced by paragraphAt at that offset,
     * so the table lands at that point inside the paragraph. An offset of 0, or a non-paragraph
     * bias, places it right before bias.
     */
    public DocxTable createTable
        ( DocNode bias
        , int paragraph
        , int tableColumns
        , int tableRows
        )
    {
        if (bias instanceof NumberedParagraph)
        {
            if (paragraph > 0)
            {
                bias = ((NumberedParagraph)bias).paragraphAt(paragraph, true);
            }
        }
        int index = bias.parent.indexOf(bias);
        DocxTable service2 = bias.parent.insertTable(index);
        int barrierIndex = tableRows;
        // Rows are inserted at increasing indexes so they end up in order; buildTable then lays
        // out the columns starting at column 0.
        for (index = 0; index < barrierIndex; ++index)
        {
            service2.insertRow(index, true);
        }
        service2.buildTable(0, tableColumns, true);
        return(service2);
    }

    /**
     * Any index change the package writer reports marks the document as changed.
     */
    @Override // PackageWriter
    public void onIndexChanged
        ( int index
        )
    {
        this.dirty = true;
    }

    /**
     * Points every registered RecordRef whose record is newChild at newCopy; when several refs
     * hold that record, all of them are updated.
     */
    public void replaceElement
        ( RefCounted newChild
        , RefCounted newCopy
        )
    {
        int count = BinaryIo.sizeOf(this.children);
        for (int index = 0; index < count; ++index)
        {
            RecordRef ref = (RecordRef)BinaryIo.itemAt(this.children, index);
            if (newChild == ref.getRecord())
            {
                ref.setCopy(newCopy);
            }
        }
    }

    /**
     * Adds three styles, each only when its id is missing: a paragraph style (id footnoteStyle,
     * based on Normal, linked to footnoteReferenceStyle) at 10 points, a character style (id
     * footnoteReferenceStyle, based on DefaultParagraphFont, linked to footnoteStyle) also at 10
     * points, and a superscript character style with id endnoteStyle. Existing styles are left as
     * they are, so repeated calls add nothing.
     */
    public void ensureDefaultStyles
        ( TextString footnoteStyle
        , TextString footnoteTextStyle
        , TextString footnoteReferenceStyle
        , TextString footnoteReferenceName
        , TextString endnoteStyle
        , TextString endnoteTextStyle
        )
    {
        StyleRegistry factory = getNoteFactory();
        DocxStyle style;
        if (factory.findStyle(footnoteStyle) == null)
        {
            style = (DocxStyle)factory.addParagraphStyle
                (footnoteStyle, footnoteTextStyle, new TextString("Normal"), footnoteReferenceStyle, true);
            XmlElement formatting = style.format.addChild("w:rPr", false);
            // w:sz and w:szCs are in half-points, so 20 gives 10-point text for both normal and
            // complex scripts.
            formatting.addChildWithAttribute("w:sz", "w:val", new TextString("20"));
            formatting.addChildWithAttribute("w:szCs", "w:val", new TextString("20"));
            // The created style is released once its run properties have been written.
            if (style != null)
                style.release();
        }
        if (factory.findStyle(footnoteReferenceStyle) == null)
        {
            style = (DocxStyle)factory.addCharacterStyle
                ( footnoteReferenceStyle
                , footnoteReferenceName
                , new TextString("DefaultParagraphFont")
                , footnoteStyle
                , true
                );
            XmlElement formatting = style.format.addChild("w:rPr", false);
            formatting.addChildWithAttribute("w:sz", "w:val", new TextString("20"));
            formatting.addChildWithAttribute("w:szCs", "w:val", new TextString("20"));
            if (style != null)
                style.release();
        }
        if (factory.findStyle(endnoteStyle) == null)
        {
            style = (DocxStyle)factory.addCharacterStyle
                ( endnoteStyle
                , endnoteTextStyle
                , new TextString("DefaultParagraphFont")
                , null
                , true
                );
            XmlElement formatting = style.format.addChild("w:rPr", false);
            formatting.addChildWithAttribute("w:vertAlign", "w:val", new TextString("superscript"));
            if (style != null)
                style.release();
        }
    }

    /**
     * Writes a DrawingML outline into the container's a:ln: a width from points, one solid sRGB
     * colour, a dash preset and an alpha. Existing a:ln, a:solidFill and a:srgbClr elements are
     * reused, so repeated calls update them rather than add new ones.
     */
    public void writeLineStyle
        ( XmlElement container
        , int color
        , double thickness
        , FormatConstants.LineStyle style
        , double divisor
        )
    {
        XmlElement outline = container.getOrAddChild("a:ln", false);
        TextString lineWidth;
        // A thickness of 0 gives a null width value.
        if (thickness == 0)
            lineWidth = null;
        else
        {
            // Points become EMU at 12700 per point, rounded half away from zero; for example, 1.5
            // points gives 19050.
            thickness *= 12700;
            int tw = (thickness < 0 ? (int)(thickness - .5) : (int)(thickness + .5));
            lineWidth = BinaryIo.formatPadded(tw, 0);
        }
        outline.setAttribute("w", lineWidth);
        if (lineWidth != null)
            lineWidth.release();
        // The solid fill is kept as the first child of a:ln.
        XmlElement fill = outline.getOrAddChildAt("a:solidFill", false, 0);
        XmlElement useColor = fill.getOrAddChild("a:srgbClr", false);
        TextString name = DrawingUtils.colorToName(color, TextBulletConstants.ColorSourceType._ncs_none, true, false, false);
        useColor.setAttribute("val", name);
        if (name != null)
            name.release();
        // Every colour form other than sRGB is removed from the fill, so only one colour remains.
        fill.removeChildByName("a:hslClr");
        fill.removeChildByName("a:prstClr");
        fill.removeChildByName("a:schemeClr");
        fill.removeChildByName("a:scrgbClr");
        fill.removeChildByName("a:sysClr");
        XmlElement dash = outline.getOrAddChild("a:prstDash", false);
        // Styles without a case below, including solid, get the solid preset.
        name = new TextString("solid");
        switch (style)
        {
            case _ls_dotted:
            {
                name = new TextString("dot");
                break;
            }
            case _ls_dashed:
            {
                name = new TextString("dash");
                break;
            }
            case _ls_dashed_long:
            {
                name = new TextString("lgDash");
                break;
            }
            case _ls_dotted_round:
            {
                name = new TextString("sysDot");
                break;
            }
        }
        dash.setAttribute("val", name);
        XmlElement alpha = useColor.getOrAddChild("a:alpha", false);
        // The alpha value is the divisor argument turned into percent text by formatPercent.
        name = DrawingUtils.formatPercent(divisor);
        alpha.setAttribute("val", name);
        if (name != null)
            name.release();
    }

    /**
     * Sets or removes the three VML arrow attributes for one end of a stroke. Their names are
     * 'arrow', 'arrowlength' and 'arrowwidth' with defaultValue in front, so 'start' gives
     * startarrow, startarrowlength and startarrowwidth. A head of _as_none removes all three; any
     * other head writes its type, with size as the length and modifier as the width.
     */
    public void writeArrowStyle
        ( XmlElement fill
        , FormatConstants.ArrowheadType head
        , double size
        , double modifier
        , TextString defaultValue
        )
    {
        TextString value;
        EditableString pathTable = BinaryIo.newTextBuilder();
        EditableString nameTable = BinaryIo.newTextBuilder();
        EditableString listTable = BinaryIo.newTextBuilder();
        if (pathTable == null)
            pathTable = new EditableString();
        BinaryIo.appendIfPresent(pathTable, new TextString("arrow"));
        if (nameTable == null)
            nameTable = new EditableString();
        BinaryIo.appendIfPresent(nameTable, new TextString("arrowlength"));
        if (listTable == null)
            listTable = new EditableString();
        BinaryIo.appendIfPresent(listTable, new TextString("arrowwidth"));
        if (pathTable == null)
            pathTable = new EditableString();
        BinaryIo.prependValue(pathTable, defaultValue);
        if (nameTable == null)
            nameTable = new EditableString();
        BinaryIo.prependValue(nameTable, defaultValue);
        if (listTable == null)
            listTable = new EditableString();
        BinaryIo.prependValue(listTable, defaultValue);
        if (head == FormatConstants.ArrowheadType._as_none)
        {
            fill.removeAttribute(pathTable == null ? null : pathTable.toString());
            fill.removeAttribute(nameTable == null ? null : nameTable.toString());
            fill.removeAttribute(listTable == null ? null : listTable.toString());
        }
        else
        {
            value = ShapeFactory.arrowTypeValue(head);
            fill.setAttribute(pathTable == null ? null : pathTable.toString(), value);
            value = ShapeFactory.arrowLengthValue(size);
            fill.setAttribute(nameTable == null ? null : nameTable.toString(), value);
            value = ShapeFactory.arrowWidthValue(modifier);
            fill.setAttribute(listTable == null ? null : listTable.toString(), value);
        }
        // The three name builders are owned here and released on both paths.
        if (pathTable != null)
            pathTable.release();
        if (nameTable != null)
            nameTable.release();
        if (listTable != null)
            listTable.release();
    }

    /**
     * Registers target once; a target that is already in the list is not added again.
     */
    public void ensureElement
        ( RecordRef target
        )
    {
        if (BinaryIo.indexOfItem(this.children, target) == -1)
            BinaryIo.insertItem(this.children, target, true);
    }

    /**
     * Inserts a footnote reference at character offset length. The new run goes before the run
     * found there, or at the paragraph's end. Its item gets the id of a newly added footnote, a
     * w:rPr naming the FootnoteReference style and a w:footnoteReference element carrying that id.
     * The footnote styles are then ensured, so the style the run names exists.
     */
    public void addFootnote
        ( RelationPart service2
        , int length
        , TextString noteRef
        )
    {
        NumberedParagraph paragraph = (NumberedParagraph)service2;
        RunGroup runBefore = paragraph.findRun(length, true, true);
        int relativeIndex = -1;
        if (runBefore != null)
            relativeIndex = BinaryIo.indexOfItem(paragraph.content, runBefore);
        // Integer.MAX_VALUE as the run index appends the new run after all existing content.
        length = (relativeIndex == -1 ? Integer.MAX_VALUE : relativeIndex);
        RunGroup newRun = paragraph.createRun(length);
        TextItem item = newRun.appendNewItem();
        // resolveDocumentStyle adds the note to the footnotes list, creating the footnotes part
        // first when needed, and returns the note's id text.
        item.noteId = resolveDocumentStyle(noteRef);
        item.isFootnote = true;
        item.parsed = true;
        // The run properties are added before the reference, so w:rPr comes first in the run.
        newRun.relationship.addChild("w:rPr", false)
            .addChildWithAttribute("w:rStyle", "w:val", new TextString("FootnoteReference"));
        // The id is retained once more before being handed to the element as well, since
        // item.noteId keeps its own hold on it.
        if (item.noteId != null)
            item.noteId.retain();
        item.relationship = newRun.relationship
            .addChildWithAttribute("w:footnoteReference", "w:id", item.noteId);
        addFootnoteStyles();
    }

    /**
     * Moves length characters from ppSrc at start to ppDest at dest, one run at a time. The three
     * findRun calls first split runs at start, at start + length and at dest, so only whole runs
     * are detached and inserted. For each run, its length is taken off what is left, and the
     * destination offset is adjusted for the move just made.
     */
    public void moveRange
        ( RelationPart ppSrc
        , int start
        , RelationPart ppDest
        , int dest
        , int length
        )
    {
        NumberedParagraph pDest = (NumberedParagraph)ppDest;
        // The destination paragraph's XML child list is created when missing, because runs are
        // placed into it.
        pDest.relationship.children = (pDest.relationship.children == null ? new ObjectVector() : pDest.relationship.children);
        NumberedParagraph pSrc = (NumberedParagraph)ppSrc;
        pSrc.findRun(start, true, true);
        pSrc.findRun(start + length, true, true);
        pDest.findRun(dest, true, true);
        DocNode2 child2;
        DocNode2 anchor;
        RelationPart parent2;
        while (length > 0)
        {
            IntHolder paraStart = new IntHolder(0);
            child2 = pSrc.findRunAt(start, paraStart);
            int cached = child2.getLength();
            child2.detach();
            int insertIndex = (int)0x7FFFFFFF;
            int newDest = dest;
            // Within one paragraph, a forward move lowers the destination by the detached run's
            // length, since the text before it shrank; a backward move advances both start and
            // dest past the run just placed. Example: start 0, dest 10 and a first run of 3 puts
            // that run before offset 7 of the shortened paragraph.
            if (ppSrc == ppDest)
            {
                if (start < dest)
                    newDest = dest - cached;
                else
                {
                    start += cached;
                    dest += cached;
                }
            }
            else
                dest += cached;
            anchor = pDest.findRunAt(newDest, new IntHolder(0));
            // When no run is found at the destination offset, the run is appended to the
            // destination paragraph at index 0x7FFFFFFF.
            if (anchor != null)
            {
                parent2 = anchor.parent;
                insertIndex = parent2.findIndex(anchor);
            }
            else
                parent2 = ppDest;
            parent2.setIndex(child2, insertIndex);
            length -= cached;
        }
    }

    /**
     * Deletes replyRef characters starting at offset xSrc of ppSrc, running toward ppDest. First
     * every table from ppSrc to ppDest in their shared container is removed whole, with the end
     * table removed only when xDest is above 0, and its length is counted off. The remaining
     * characters are then removed from the first element left, paragraph by paragraph.
     */
    public void removeRange
        ( DocNode ppSrc
        , int xSrc
        , DocNode ppDest
        , int xDest
        , int replyRef
        )
    {
        DocNode service2;
        boolean didElement = false, isDone = false;
        BodyContainer parent = ppSrc.parent;
        int count = BinaryIo.countOf(parent.elements);
        int index = BinaryIo.indexOfItem(parent.elements, ppSrc);
        // ppSrc must be among its parent's elements; otherwise nothing is removed.
        if (index != -1)
        {
            // first element left over after tables are removed
            service2 = ppSrc;
            int length;
            for ( ; index < count && !isDone; ++index)
            {
                DocNode child = (DocNode)BinaryIo.itemAt(parent.elements, index);
                // When the previous element was the current start and was removed, the next
                // element becomes the start.
                if (didElement)
                {
                    didElement = false;
                    service2 = child;
                }
                if (child == ppDest)
                    isDone = true;
                if (child instanceof DocxTable)
                {
                    if (child != ppDest || xDest > 0)
                    {
                        length = child.getLength();
                        parent.removeElement(child);
                        // The loop index and count are stepped back so the element that moved into
                        // the removed table's slot is not skipped.
                        --index;
                        --count;
                        replyRef -= length;
                        didElement = (child == service2);
                    }
                }
            }
            if (replyRef > 0)
            {
                // From here on the start element is treated as a paragraph.
                NumberedParagraph paragraph =
                    (NumberedParagraph)service2;
                while (replyRef > 0 && paragraph != null)
                {
                    int paraLength =
                        paragraph.getLength();
                    // At the paragraph mark (offset paraLength - 1) the paragraph is joined with
                    // what follows, which counts as one removed character. Example: with 10
                    // characters plus the mark, xSrc 4 and 10 to remove, offsets 4 to 10 go first
                    // and 4 remain; the mark now sits at 4, so the join takes one more.
                    if (xSrc == paraLength - 1 && paragraph.parent.joinParagraph(this, paragraph, true))
                    {
                        --replyRef;
                    }
                    else
                    {
                        // A paragraph of length 1 holds only its mark, so it is removed and the
                        // walk moves on to the paragraph findPreviousList returns.
                        if (paraLength == 1)
                        {
                            NumberedParagraph next =
                                paragraph.findPreviousList();
                            paragraph.parent.removeElement(paragraph);
                            --replyRef;
                            paragraph = next;
                        }
                        else if (replyRef > 0)
                        {
                            // Text removal stops before the paragraph mark, so the mark is only
                            // ever taken by a join.
                            length = MathUtil.min(xSrc + replyRef, paraLength - 1);
                            paragraph.removeText(xSrc, length);
                            replyRef -= length - xSrc;
                        }
                    }
                }
            }
        }
    }

    /**
     * When the paragraph's section properties report hasBidi, their element is removed from the
     * XML and the properties are released and cleared. The paragraph is then joined with the next
     * one, so its section break goes away.
     */
    public void unlinkField
        ( NumberedParagraph paragraph
        )
    {
        ParagraphProperties2 props = paragraph.getProperties();
        if (props.getSectionProperties().hasBidi())
        {
            SectionProperties sections = props.getSectionProperties();
            if (sections.hasBidi())
            {
                props.parent
                    .removeChild(sections.parent);
                if (sections != null)
                    sections.release();
                props.setSectionProperties(null);
                paragraph.parent.joinParagraph(this, paragraph, false);
            }
        }
    }

    /**
     * Inserts a page break as a new run before the run at textOffset, or at the paragraph's end
     * when no run is found there. The run holds one item whose element is a w:br of type page.
     */
    public void insertPageBreak
        ( NumberedParagraph paragraph
        , int textOffset
        )
    {
        int insertIndex = -1, runIndex;
        RunGroup paraRun = paragraph.findRun(textOffset, true, true);
        if (paraRun != null)
            insertIndex = BinaryIo.indexOfItem(paragraph.content, paraRun);
        runIndex = (insertIndex == -1 ? Integer.MAX_VALUE : insertIndex);
        RunGroup newRun = paragraph.createRun(runIndex);
        TextItem item = newRun.appendNewItem();
        item.relationship = newRun.relationship
            .addChildWithAttribute("w:br", "w:type", new TextString("page"));
    }

    /**
     * Sets the width of the drawing at paraOffset to imageWidth inches. For DrawingML, wp:extent
     * cx and the transform's a:ext cx both get the width in EMU, and wp14:sizeRelH is removed so
     * no relative width remains beside it. For VML, the width entry of the shape's style is set in
     * points. Items without a drawing are left alone.
     */
    public void resizeImage
        ( NumberedParagraph paragraph
        , int paraOffset
        , double imageWidth
        )
    {
        RunGroup paraPart = null;
        IntHolder runOffset = new IntHolder(0);
        paraPart = paragraph.findRunAt(paraOffset, runOffset);
        if (paraPart != null)
        {
            IntHolder itemOffset = new IntHolder(0);
            // itemAtOffset takes the offset inside the run, found by subtracting the run start
            // that findRunAt reported.
            TextItem item = paraPart.itemAtOffset(paraOffset - runOffset.getValue(), itemOffset);
            if (item.hasDrawing())
            {
                XmlElement pictWhole = null, shapeRoot = null;
                double adjusted;
                int target;
                XmlElement drawFrame, scaleFrame;
                TextString value;
                pictWhole = item.drawing.node;
                if (((QualifiedName) item.drawing.node).equalsName("w:drawing"))
                {
                    drawFrame = item.drawing.getPlacement();
                    if (drawFrame != null)
                    {
                        scaleFrame = drawFrame.getOrAddChild("wp:extent", false);
                        // 914400 EMU per inch
                        adjusted = imageWidth * (96 * 9525);
                        // Rounded half away from zero: 2.5 inches gives 2286000 EMU.
                        target = (adjusted < 0 ? (int)(adjusted - .5) : (int)(adjusted + .5));
                        scaleFrame.setAttribute("cx", target);
                        shapeRoot = item.drawing.getTransform();
                        if (shapeRoot != null)
                        {
                            scaleFrame = shapeRoot.getOrAddChild("a:ext", false);
                            // 72 points per inch times 12700 EMU per point is again 914400 per
                            // inch; this value is written as text.
                            adjusted = imageWidth * 72 * 12700;
                            target = (adjusted < 0 ? (int)(adjusted - .5) : (int)(adjusted + .5));
                            value = BinaryIo.formatPadded(target, 0);
                            scaleFrame.setAttribute("cx", value);
                            if (value != null)
                                value.release();
                        }
                        // setRelativeWidth calls this method before adding its own wp14:sizeRelH,
                        // so that element survives; done the other way round, it would be removed
                        // here.
                        drawFrame.removeChildByName("wp14:sizeRelH");
                    }
                }
                XmlElement shapeType;
                // Puts back the node saved before the DrawingML branch, so the VML test sees the
                // item's own node.
                item.drawing.node = pictWhole;
                if (((QualifiedName) item.drawing.node).equalsName("w:pict"))
                {
                    pictWhole = null;
                    shapeType = item.drawing.node.findChild("v:shapetype", 0);
                    // A shapetype carrying w14:anchorId leads to the anchored shape, which is
                    // preferred; otherwise the drawing's VML shape is used.
                    if (shapeType != null && shapeType.hasAttribute("w14:anchorId"))
                    {
                        pictWhole = ShapeFactory.findAnchoredShape(item.drawing.node);
                    }
                    if (pictWhole == null)
                    {
                        pictWhole = item.drawing.getVmlShape();
                    }
                    if (pictWhole != null)
                    {
                        value = pictWhole.getAttributeValue("style");
                        if (value != null)
                        {
                            // Inches become twips, rounded and narrowed to short, then twips are
                            // divided by 20 for points: 2.5 inches is 3600 twips, or 180 points.
                            double pageWidth = imageWidth * 1440;
                            double pageHeight = (short)(int)(pageWidth < 0 ? (int)(pageWidth - .5) : (int)(pageWidth + .5)) / 20.0;
                            TextString height = new TextString().format(new TextString("%fpt"), new Object[] { pageHeight });
                            TextString updatedStyle = replaceStyleEntry(value, new TextString("width"), height);
                            pictWhole.setAttribute("style", updatedStyle);
                            if (value != null)
                                value.release();
                            if (updatedStyle != null)
                                updatedStyle.release();
                            if (height != null)
                                height.release();
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a picture anchored at rx, ry inches. A new shape id names the media part through the
     * picture type's path pattern, and an image relationship to that path is added to
     * documentRels. A new run before the run at index, or at the end, gets an item whose drawing
     * createPicture builds. The picture bytes are then written as a package part named word/ plus
     * that path.
     */
    public void insertImage(NumberedParagraph paragraph, int index, double rx, double ry, ScaledItem picture) {
        DocNode2 node = paragraph.findRun(index, true, true);
        int shapeId = allocateShapeId();

        TextString imageTypeName = ShapeFactory.mediaPathFormat(picture.itemType);
        // When the type has no path pattern, the path and the relationship target are both null.
        TextString imageRefId = imageTypeName != null ? BinaryIo.substringOf(imageTypeName, shapeId) : null;
        TextString relationship = documentRels.addRelationship(new TextString(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"), imageRefId);
        // If no run is found at index, or the paragraph has no content list, Integer.MAX_VALUE is
        // used, which appends the run.
        RunGroup run = paragraph.createRun(node != null ? (paragraph.content != null ? BinaryIo.indexOfItem(paragraph.content, node) : Integer.MAX_VALUE) : Integer.MAX_VALUE);
        TextItem item = new TextItem(run);
        run.ensureItems();
        BinaryIo.insertItem(run.items, item, false);
        item.drawing = new ShapeWrapper(item, false);
        item.parsed = true;
        double fv = rx * 1440.0;
        // Offsets become twips, rounded half away from zero and narrowed to short; for example,
        // 1.25 inches gives 1800.
        short x = (short) (fv < 0.0 ? fv - 0.5 : fv + 0.5);
        fv = 1440.0 * ry;
        short y = (short) (fv < 0.0 ? fv - 0.5 : fv + 0.5);
        // The displayed size is the picture size scaled per thousand, truncated rather than
        // rounded: width 2000 with scaleX 1500 gives 3000.
        short width = (short) (picture.width * (double) picture.scaleX / 1000.0);
        short height = (short) (picture.height * (double) picture.scaleY / 1000.0);
        // createPicture receives the offsets, the natural size and the scaled size, each converted
        // through toEmu.
        item.drawing.node = ShapeFactory.createPicture(this, run.relationship, shapeId, relationship, picture.itemType,
                ShapeFactory.toEmu(x), ShapeFactory.toEmu(y), ShapeFactory.toEmu(picture.width), ShapeFactory.toEmu(picture.height), ShapeFactory.toEmu(width), ShapeFactory.toEmu(height));
        item.relationship = item.drawing.node;
        EditableString documentPath = BinaryIo.toEditable(imageRefId, false);

        if (documentPath == null)
            documentPath = new EditableString();

        BinaryIo.prependValue(documentPath, new TextString("word/"));
        ByteArrayData data = picture.getData();

        // The bytes go into the package's entry list under the full part name, so they are saved
        // with the other parts.
        writeBytesPart(documentPath, (byte[]) data.getBytes(), BinaryIo.countEntries(data), partCollection.entries, false);

        // These strings are released only after writeBytesPart has used the path, so the release
        // order matters.
        if (imageRefId != null)
            imageRefId.release();

        if (documentPath != null)
            documentPath.release();

        if (relationship != null)
            relationship.release();
    }

    /**
     * Places the drawing at index horizontally, taking xEmu in inches. DrawingML anchors get it as
     * EMU together with hrel through applyHorizontalPosition. VML shapes get margin-left in
     * points, plus mso-position-horizontal-relative when hrel maps to a value.
     */
    public void setHorizontalPosition(NumberedParagraph paragraph, int index, double xEmu, DocFormatTypes.HorizontalRelativeType hrel) {
        IntHolder runIndex = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                XmlElement savedNode = item.drawing.node;

                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.getAnchorNode();

                    if (anchor != null) {
                        double fv = 914400.0 * xEmu;
                        // Rounded half away from zero: 1.5 gives 1371600 EMU.
                        int rv = (int) (fv < 0.0 ? fv - 0.5 : fv + 0.5);
                        ShapeFactory.applyHorizontalPosition(anchor, rv, hrel);
                    }
                }

                // The saved node is put back before the VML test.
                item.drawing.node = savedNode;

                if (((QualifiedName) item.drawing.node).equalsName("w:pict")) {
                    XmlElement pict = item.drawing.getVmlShape();

                    if (pict != null) {
                        TextString style = pict.getAttributeValue("style");
                        if (style != null) {
                            // Inches become twips rounded to a short, then twentieths become
                            // points: 0.5 gives 720 twips, or 36 points.
                            double twips = xEmu * 1440.0;
                            short txwips = (short) (twips < 0.0 ? twips - 0.5 : twips + 0.5);
                            double points = (double) txwips / 20.0;
                            TextString text1 = new TextString().formatWith(new TextString("%fpt"), new Object[]{Double.valueOf(points)});
                            TextString text2 = replaceStyleEntry(style, new TextString("margin-left"), text1);
                            TextString text3 = ShapeFactory.horizontalRelativeValue(hrel);

                            // When the relation maps to no VML value,
                            // mso-position-horizontal-relative is left as it was.
                            if (text3 != null) {
                                TextString d = replaceStyleEntry(text2,
                                        new TextString("mso-position-horizontal-relative"), text3);
                                // The intermediate style string is released once the second
                                // replacement has produced its own.
                                if (text2 != null)
                                    text2.release();
                                text2 = d;
                            }

                            pict.setAttribute("style", text2);

                            if (style != null)
                                style.release();

                            if (text2 != null)
                                text2.release();

                            if (text1 != null)
                                text1.release();

                        }
                    }
                }
            }
        }
    }

    /**
     * Works on DrawingML anchors only. It passes xEmu unchanged, hrel, and posXEmu converted from
     * inches to rounded EMU to applyHorizontalOffset. VML shapes are not changed.
     */
    public void setHorizontalOffset(NumberedParagraph paragraph, int index, double xEmu, DocFormatTypes.HorizontalRelativeType hrel, double posXEmu) {
        IntHolder runIndex = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                XmlElement savedNode = item.drawing.node;

                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.getAnchorNode();

                    if (anchor != null) {
                        double doffset = posXEmu * 914400.0;
                        int offset = (int) (doffset < 0.0 ? doffset - 0.5 : doffset + 0.5);

                        ShapeFactory.applyHorizontalOffset(anchor, xEmu, hrel, offset);
                    }
                }

                item.drawing.node = savedNode;
            }
        }
    }

    /**
     * Vertical counterpart of setHorizontalPosition: EMU for DrawingML anchors through
     * applyVerticalPosition, and margin-top with mso-position-vertical-relative for VML styles.
     */
    public void setVerticalPosition(NumberedParagraph paragraph, int index, double yEmu, DocFormatTypes.VerticalRelativeType vrel) {
        IntHolder runIndex = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                XmlElement savedNode = item.drawing.node;

                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.getAnchorNode();

                    if (anchor != null) {
                        double fv = 914400.0 * yEmu;
                        int rv = (int) (fv < 0.0 ? fv - 0.5 : fv + 0.5);
                        ShapeFactory.applyVerticalPosition(anchor, rv, vrel);
                    }
                }

                item.drawing.node = savedNode;

                if (((QualifiedName) item.drawing.node).equalsName("w:pict")) {
                    XmlElement pict = item.drawing.getVmlShape();

                    if (pict != null) {
                        TextString style = pict.getAttributeValue("style");

                        if (style != null) {
                            // Same conversion as in the horizontal case: 1 inch gives 1440 twips,
                            // or 72 points.
                            double twips = yEmu * 1440.0;
                            short txwips = (short) (twips < 0.0 ? twips - 0.5 : twips + 0.5);
                            double points = (double) txwips / 20.0;
                            TextString text1 = new TextString().formatWith(new TextString("%fpt"), new Object[]{Double.valueOf(points)});
                            TextString text2 = replaceStyleEntry(style, new TextString("margin-top"), text1);
                            TextString text3 = ShapeFactory.verticalRelativeValue(vrel);

                            if (text3 != null) {
                                TextString d = replaceStyleEntry(text2,
                                        new TextString("mso-position-vertical-relative"), text3);
                                if (text2 != null)
                                    text2.release();
                                text2 = d;
                            }

                            pict.setAttribute("style", text2);

                            if (style != null)
                                style.release();

                            if (text2 != null)
                                text2.release();

                            if (text1 != null)
                                text1.release();

                        }
                    }
                }
            }
        }
    }

    /**
     * Vertical counterpart of setHorizontalOffset; only DrawingML anchors are changed.
     */
    public void setVerticalOffset(NumberedParagraph paragraph, int index, double xEmu, DocFormatTypes.VerticalRelativeType vrel, double posYEmu) {
        IntHolder runIndex = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                XmlElement savedNode = item.drawing.node;

                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.getAnchorNode();

                    if (anchor != null) {
                        double doffset = posYEmu * 914400.0;
                        int offset = (int) (doffset < 0.0 ? doffset - 0.5 : doffset + 0.5);

                        ShapeFactory.applyVerticalOffset(anchor, xEmu, vrel, offset);
                    }
                }

                item.drawing.node = savedNode;
            }
        }
    }


    /**
     * Sets a solid fill on the shape at index. The VML shape gets fillcolor and loses its v:fill,
     * so a gradient or pattern from applyGradientFill or applyPatternFill no longer applies. When
     * the drawing's parentRun holds a w:drawing whose anchor has a wps:wsp, that shape's
     * properties also lose their gradient and pattern fills and get a solid sRGB fill.
     */
    public void setFillColor(NumberedParagraph paragraph, int index, int color) {
        // findShape returns null for an item without a w:pict drawing, and then neither form
        // changes.
        XmlElement shape = findShape(paragraph, index);

        if (shape != null) {
            TextString value = ShapeFactory.colorValue(color);
            shape.setAttribute("fillcolor", value);

            if (value != null)
                value.release();

            shape.removeChildByName("v:fill");

            IntHolder runIndex = new IntHolder(0);
            RunGroup run = paragraph.findRunAt(index, runIndex);

            if (run != null) {
                IntHolder itemIndex = new IntHolder(0);
                TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

                if (item.hasDrawing() && item.drawing.parentRun != null) {
                    XmlElement drawingEl = item.drawing.parentRun.findChild("w:drawing", 0);
                    XmlElement anchor = null;

                    if (drawingEl != null)
                        anchor = drawingEl.findChild("wp:anchor", 0);

                    if (anchor != null) {
                        XmlElement graphic = anchor.findChild("a:graphic", 0);

                        if (graphic != null) {
                            XmlElement graphicData = graphic.findChild("a:graphicData", 0);

                            if (graphicData != null) {
                                XmlElement wsp = graphicData.findChild("wps:wsp", 0);

                                if (wsp != null) {
                                    XmlElement spPr = wsp.findChild("wps:spPr", 0);

                                    if (spPr != null) {
                                        spPr.removeChildByName("a:gradFill");
                                        spPr.removeChildByName("a:pattFill");

                                        // The solid fill is placed at child index 2 of the shape
                                        // properties, and colour forms other than sRGB are removed
                                        // from it.
                                        XmlElement solidFill = spPr.getOrAddChildAt("a:solidFill", false, 2);
                                        XmlElement srgbClr = solidFill.getOrAddChild("a:srgbClr", false);
                                        TextString value2 = DrawingUtils.colorToName(color,
                                                TextBulletConstants.ColorSourceType._ncs_none, true, false, false);

                                        srgbClr.setAttribute("val", value2);

                                        if (value2 != null)
                                            value2.release();

                                        solidFill.removeChildByName("a:hslClr");
                                        solidFill.removeChildByName("a:prstClr");
                                        solidFill.removeChildByName("a:schemeClr");
                                        solidFill.removeChildByName("a:scrgbClr");
                                        solidFill.removeChildByName("a:sysClr");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the outline of the drawing at pos. A DrawingML picture (pic:pic) gets it through
     * writeLineStyle on its pic:spPr. A VML shape gets strokecolor, strokeweight in points and a
     * v:stroke with opacity, dash style and end cap. After that, the wps:spPr of a w:drawing under
     * the parentRun is also written with writeLineStyle.
     */
    public void setStrokeStyle(NumberedParagraph para, int pos, int strokeColor, double stroke, FormatConstants.LineStyle ls, double opaq) {
        IntHolder runOffset = new IntHolder(0);
        RunGroup targetRun = para.findRunAt(pos, runOffset);

        if (targetRun != null) {
            IntHolder itemOffset = new IntHolder(0);
            TextItem targetItem = targetRun.itemAtOffset(pos - runOffset.getValue(), itemOffset);

            if (targetItem.hasDrawing()) {
                if (((QualifiedName) targetItem.drawing.node).equalsName("w:drawing")) {
                    XmlElement elAnchor = targetItem.drawing.node.findChild("wp:anchor", 0);

                    if (elAnchor != null) {
                        XmlElement elGraphicParent = elAnchor.findChild("a:graphic", 0);

                        if (elGraphicParent != null) {
                            XmlElement elGraphic = elGraphicParent.findChild("a:graphicData", 0);

                            if (elGraphic != null) {
                                XmlElement elPic = elGraphic.findChild("pic:pic", 0);

                                if (elPic != null) {
                                    XmlElement spProps = elPic.findChild("pic:spPr", 0);

                                    if (spProps != null) {
                                        writeLineStyle(spProps, strokeColor, stroke, ls, opaq);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    XmlElement elShapeVm = targetItem.drawing.getVmlShape();

                    // When getVmlShape finds nothing, a VML element is searched for its picture
                    // element instead.
                    if (elShapeVm == null) {
                        if (ShapeFactory.isVmlElement(targetItem.drawing.node))
                            elShapeVm = ShapeFactory.findPictureElement(targetItem.drawing.node);
                    }

                    if (elShapeVm != null) {
                        TextString value = DrawingUtils.colorToName(strokeColor, TextBulletConstants.ColorSourceType._ncs_none, true, true, false);
                        TextString valueWeight = new TextString().formatWith(new TextString("%fpt"), new Object[]{Double.valueOf(stroke)});

                        elShapeVm.setAttribute("strokecolor", value);
                        elShapeVm.setAttribute("strokeweight", valueWeight);

                        if (value != null)
                            value.release();

                        if (valueWeight != null)
                            valueWeight.release();

                        // The stroked attribute is removed here; resetOutline is the method that
                        // sets it to 'f'.
                        elShapeVm.removeAttribute("stroked");

                        XmlElement elStroke = elShapeVm.getOrAddChild("v:stroke", false);
                        TextString valueOpaq = ShapeWrapper.formatNumber(opaq);

                        elStroke.setAttribute("opacity", valueOpaq);

                        if (valueOpaq != null)
                            valueOpaq.release();

                        // Both values stay null for a style with no case below, and the
                        // dotted-round style is the only one that gets an end cap.
                        TextString shapeDash = null;
                        TextString shapeCap = null;

                        switch (ls) {
                            case _ls_dotted:
                                shapeDash = new TextString("dot");
                                break;

                            case _ls_dashed:
                                shapeDash = new TextString("dash");
                                break;

                            case _ls_dashed_long:
                                shapeDash = new TextString("lgDash");
                                break;

                            // A dotted-round line is written as the dash pattern '1 1' with a
                            // round cap, where writeLineStyle uses the sysDot preset.
                            case _ls_dotted_round:
                                shapeDash = new TextString("1 1");
                                shapeCap = new TextString("round");
                                break;

                            case _ls_solid:
                                shapeDash = new TextString("solid");
                                break;
                        }

                        elStroke.setAttribute("dashstyle", shapeDash);
                        elStroke.setAttribute("endcap", shapeCap);

                        if (targetItem.drawing != null && targetItem.drawing.parentRun != null) {
                            XmlElement drawingEl = targetItem.drawing.parentRun.findChild("w:drawing", 0);
                            XmlElement anchor = null;

                            if (drawingEl != null)
                                anchor = drawingEl.findChild("wp:anchor", 0);

                            if (anchor != null) {
                                XmlElement graphic = anchor.findChild("a:graphic", 0);

                                if (graphic != null) {
                                    XmlElement graphicData = graphic.findChild("a:graphicData", 0);

                                    if (graphicData != null) {
                                        XmlElement wsp = graphicData.findChild("wps:wsp", 0);

                                        if (wsp != null) {
                                            XmlElement spPr = wsp.findChild("wps:spPr", 0);

                                            if (spPr != null)
                                                writeLineStyle(spPr, strokeColor, stroke, ls, opaq);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the right-to-left flag on the runs covering p1 to p2. An empty paragraph with both
     * offsets at 0 first gets a run with null text, so the flag has a run to sit on. Otherwise
     * runs are found at p1 and p2, and every run from the first up to but not including the second
     * is updated. With no run at p2 the walk goes to the end, and non-run nodes such as revisions
     * are passed over along with their contents.
     */
    public void applyFlagToRange(NumberedParagraph paragraph, int p1, int p2, boolean state) {
        int begin = 0;

        if (p1 == 0 && p2 == 0 && BinaryIo.isEmpty((ObjectList) paragraph.content)) {
            RunGroup run = paragraph.createRun(0);
            run.appendText((TextString) null);
            run.getProps().setRtl(state);
        } else {
            RunGroup tr1 = paragraph.findRun(p1, true, true);
            RunGroup tr2 = paragraph.findRun(p2, true, false);

            if (tr1 != null)
                begin = paragraph.findIndex(tr1);

            int end = tr2 != null ? paragraph.findIndex(tr2) : paragraph.contentCount();

            for (int i = begin; i < end; ++i) {
                DocNode2 node = paragraph.contentAt(i);
                RunGroup run = node instanceof RunGroup ? (RunGroup) node : null;

                if (run != null)
                    run.getProps().setRtl(state);
            }
        }
    }

    /**
     * Sets o:connectortype on the VML shape at index; nothing happens when there is no such shape.
     */
    public void setConnectorType(NumberedParagraph paragraph, int index, TextString type) {
        XmlElement shape = findShape(paragraph, index);

        if (shape != null)
            shape.setAttribute("o:connectortype", type);
    }

    /**
     * Replaces the wrap setting of the drawing at index. For DrawingML, every wp:wrap element is
     * removed from the anchor, and an element named mode is added where the first one found had
     * been, with style as its wrapText attribute when given. For VML, mode becomes the type of a
     * w10:wrap child, and a null mode removes that child.
     */
    public void setWrapMode(NumberedParagraph paragraph, int index, TextString mode, TextString style) {
        IntHolder runIndex = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runIndex);

        if (run != null) {
            IntHolder itemIndex = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runIndex.getValue(), itemIndex);

            if (item.hasDrawing()) {
                if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    XmlElement elAnchor = item.drawing.node.findChild("wp:anchor", 0);

                    if (elAnchor != null) {
                        // Drop the existing wrap elements; the new one goes where the old one was.
                        int wrapNone = elAnchor.removeChildByName("wp:wrapNone");
                        int wrapSquare = elAnchor.removeChildByName("wp:wrapSquare");
                        int wrapTopBottom = elAnchor.removeChildByName("wp:wrapTopAndBottom");
                        int wrapThrough = elAnchor.removeChildByName("wp:wrapThrough");
                        int wrapTight = elAnchor.removeChildByName("wp:wrapTight");

                        int before;

                        // The first wrap kind found among the removed elements, in this order,
                        // gives the position for the new element.
                        if (wrapNone != -1)
                            before = wrapNone;
                        else if (wrapSquare != -1)
                            before = wrapSquare;
                        else if (wrapTopBottom != -1)
                            before = wrapTopBottom;
                        else if (wrapThrough != -1)
                            before = wrapThrough;
                        else
                            before = wrapTight;

                        XmlElement wrapChild = elAnchor.getOrAddChildAt(mode, false, before);

                        if (style != null)
                            wrapChild.addAttribute("wrapText", style);

                    }
                } else {
                    XmlElement shape = item.drawing.getVmlShape();

                    if (shape != null)
                        if (mode == null)
                            shape.removeChildByName("w10:wrap");
                        else
                            shape.getOrAddChild("w10:wrap", false).setAttribute("type", mode);

                }
            }
        }
    }

    /**
     * Writes both arrowheads onto the VML shape's v:stroke: astart with its length and width under
     * the 'start' names, and aend with its own under the 'end' names.
     */
    public void setArrowheads(NumberedParagraph paragraph, int index, FormatConstants.ArrowheadType astart, double _astart, double _bstart, FormatConstants.ArrowheadType aend, double _aend, double _bend) {
        XmlElement shape = findShape(paragraph, index);

        if (shape != null) {
            XmlElement stroke = shape.getOrAddChild("v:stroke", false);
            writeArrowStyle(stroke, astart, _astart, _bstart, new TextString("start"));
            writeArrowStyle(stroke, aend, _aend, _bend, new TextString("end"));
        }
    }

    /**
     * Sets or clears the v-text-anchor style entry of a VML drawing at index. DrawingML drawings
     * are left unchanged, and a null value from verticalAnchorValue removes the entry.
     */
    public void setTextAnchor(NumberedParagraph paragraph, int index, FormatConstants.VerticalAnchor anchor) {
        IntHolder runOffset = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runOffset);
        if (run != null) {
            IntHolder itemOffset = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runOffset.getValue(), itemOffset);
            if (item != null && item.hasDrawing()) {
                if (!((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                    TextString value = ShapeFactory.verticalAnchorValue(anchor);

                    updateStyleEntry(item, new TextString("v-text-anchor"), value);
                }
            }
        }
    }

    /**
     * Inserts a picture at index like the positioned insertImage, but without offsets. The
     * ShapeWrapper is created with true, and the size comes from the source's scaled width and
     * height. When no run is found at index, the new run is appended after the existing content.
     */
    public void insertImage(NumberedParagraph paragraph, int index, ScaledItem source) {
        RunGroup existingRun = paragraph.findRun(index, true, true);
        int drawingId = allocateShapeId();
        TextString localId = ShapeFactory.mediaPathFormat(source.itemType);
        TextString targetPath = (localId != null) ? BinaryIo.substringOf(localId, drawingId) : null;
        TextString relType = new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
        // relType now holds what addRelationship returned, and that value is what createPicture
        // receives.
        relType = documentRels.addRelationship(relType, targetPath);
        RunGroup newRun = paragraph.createRun(
            (existingRun == null) ? BinaryIo.sizeOf((ObjectList) paragraph.content) : BinaryIo.indexOfItem(paragraph.content, existingRun)
        );
        TextItem item = new TextItem(newRun);
        item.drawing = new ShapeWrapper(item, true);
        item.parsed = true;
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, item, false);
        short width = source.getScaledWidth();
        short height = source.getScaledHeight();
        item.drawing.node = ShapeFactory.createPicture(this, newRun.relationship, drawingId, relType, source.itemType, ShapeFactory.toEmu(source.width), ShapeFactory.toEmu(source.height), ShapeFactory.toEmu(width), ShapeFactory.toEmu(height));
        item.relationship = item.drawing.node;
        EditableString partPath = BinaryIo.wrapObjectOrNull(targetPath, false);
        if (partPath == null) {
            partPath = new EditableString();
        }
        BinaryIo.prependValue(partPath, new TextString("word/"));
        ByteArrayData dataSet = source.getData();
        writeBytesPart(partPath, (byte[])dataSet.getBytes(), BinaryIo.countEntries(dataSet), partCollection.entries, false);
        if (targetPath != null) {
            targetPath.release();
        }
        if (partPath != null) {
            partPath.release();
        }
        if (relType != null) {
            relType.release();
        }
    }

    /**
     * Applies format to characters starting at startIndex of startParagraph. Within one paragraph,
     * startIndex to endIndex is formatted directly. Across paragraphs, charCount characters are
     * formatted one segment per paragraph, from the current index to the paragraph's end or until
     * the count runs out. splitParagraph then supplies the next paragraph and a length that is
     * also taken off the count.
     */
    public void copyRange(
        NumberedParagraph startParagraph,
        int startIndex,
        NumberedParagraph endParagraph,
        int endIndex,
        int charCount,
        CharacterProperties2 format,
        boolean updateChoice,
        boolean applyMask
    ) {
        if (startParagraph == endParagraph) {
            startParagraph.applyFormatting(startIndex, endIndex, format, updateChoice, applyMask);
            return;
        }
        NumberedParagraph currentParagraph = startParagraph;
        int currentIndex = startIndex;
        int remaining = charCount;
        while (currentParagraph != null && remaining > 0) {
            int segmentEnd = currentParagraph.getLength();
            // Example: 15 characters from offset 4 of a paragraph 10 long format 4 to 10 and leave
            // 9 for the next paragraph.
            if (segmentEnd - currentIndex > remaining) {
                segmentEnd = currentIndex + remaining;
            }
            currentParagraph.applyFormatting(currentIndex, segmentEnd, format, updateChoice, applyMask);
            remaining -= segmentEnd - currentIndex;
            if (remaining > 0) {
                IntHolder splitLength = new IntHolder(0);
                currentParagraph = currentParagraph.splitParagraph(splitLength);
                currentIndex = 0;
                remaining = (remaining <= splitLength.getValue()) ? 0 : (remaining - splitLength.getValue());
            }
        }
    }

    /**
     * Sets the horizontal alignment of a DrawingML drawing at index through its wp:anchor or
     * wp:inline; VML drawings are not touched.
     */
    public void visitDrawing(
        NumberedParagraph paragraph,
        int index,
        DocFormatTypes.HorizontalAlignmentType alignment,
        DocFormatTypes.HorizontalRelativeType relative
    ) {
        IntHolder runStartOut = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runStartOut);
        if (run != null) {
            IntHolder itemIndexOut = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
            if (item.hasDrawing() && ((QualifiedName)item.drawing.node).equalsName("w:drawing")) {
                XmlElement anchor = getDrawingAnchor(paragraph, index);
                if (anchor != null) {
                    ShapeFactory.applyHorizontalPosition(anchor, alignment, relative);
                }
            }
        }
    }

    /**
     * Vertical counterpart of visitDrawing.
     */
    public void visitDrawingStyle(
        NumberedParagraph paragraph,
        int index,
        DocFormatTypes.VerticalAlignmentType alignment,
        DocFormatTypes.VerticalRelativeType relative
    ) {
        IntHolder runStartOut = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runStartOut);
        if (run != null) {
            IntHolder itemIndexOut = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
            if (item.hasDrawing() && ((QualifiedName)item.drawing.node).equalsName("w:drawing")) {
                XmlElement anchor = getDrawingAnchor(paragraph, index);
                if (anchor != null) {
                    ShapeFactory.applyVerticalPosition(anchor, alignment, relative);
                }
            }
        }
    }

    /**
     * Writes a gradient fill for the shape at index in both drawing forms. VML gets a v:fill with
     * the stop list, the end colours, rotation, focus and type. The wps:spPr of a w:drawing under
     * the parentRun loses its solid fill and gets an a:gradFill with one a:gs per stop, plus a:lin
     * for linear gradients or a:path with tile and fill-to rectangles otherwise.
     */
    public void applyGradientFill(NumberedParagraph paragraph, int index, GradientFill fill) {
        XmlElement shapeNode = findShape(paragraph, index);
        if (shapeNode == null) {
        } else {
            XmlElement fillNode = shapeNode.getOrAddChild("v:fill", false);
            EditableString colors = BinaryIo.newTextBuilder();
            int total = BinaryIo.countOf(fill.getStops());
            for (int i = 0; i < total; i++) {
                GradientStop stop = (GradientStop)BinaryIo.itemAt2(fill.getStops(), i);
                // Offsets of exactly 0 and 1 are written plainly; all others use the fixed-point
                // form below.
                if (stop.getOffset() == 0) {
                    BinaryIo.writeString(colors, "0 ");
                } else if (stop.getOffset() == 1) {
                    BinaryIo.writeString(colors, "1 ");
                } else {
                    // VML stop offsets in 16.16 fixed point
                    TextString percentValue = BinaryIo.formatPadded((int)MathUtil.ceil(stop.getOffset() * (double)65536), 0);
                    BinaryIo.appendIfPresent(colors, percentValue);
                    BinaryIo.writeString(colors, "f ");
                    if (percentValue != null) {
                        percentValue.release();
                    }
                }
                TextString colorValue = DrawingUtils.colorToName(stop.getColor(), TextBulletConstants.ColorSourceType._ncs_color_type, true, true, false);
                BinaryIo.appendIfPresent(colors, colorValue);
                // The last stop's colour also becomes colors2 and the first stop's colour becomes
                // the shape's fillcolor; a single stop is both first and last and only sets
                // colors2.
                if (i == BinaryIo.sizeOf(fill.getStops()) - 1) {
                    fillNode.setAttribute("colors2", colorValue);
                } else {
                    if (i == 0) {
                        shapeNode.setAttribute("fillcolor", colorValue);
                    }
                    BinaryIo.writeString(colors, ";");
                }
                if (colorValue != null) {
                    colorValue.release();
                }
            }
            if (fill.isRotateWithShape()) {
                fillNode.setAttribute("rotate", new TextString("t"));
            }
            // Only non-linear gradients get a focus position, taken from the origin; an origin
            // without a case gets no position.
            if (fill.getSpreadMethod() != PresentationTypes.GradientStyle._gs_linear) {
                switch (fill.getOrigin()) {
                    case _gdt_upper_left:
                        fillNode.setAttribute("focusposition", new TextString("0,0"));
                        break;
                    case _gdt_upper_right:
                        fillNode.setAttribute("focusposition", new TextString("1,0"));
                        break;
                    case _gdt_centered:
                        fillNode.setAttribute("focusposition", new TextString(".5,.5"));
                        break;
                    case _gdt_lower_left:
                        fillNode.setAttribute("focusposition", new TextString("0,1"));
                        break;
                    case _gdt_lower_right:
                        fillNode.setAttribute("focusposition", new TextString("1,1"));
                        break;
                    default: break;
                }
                fillNode.setAttribute("focussize", new TextString(""));
            }
            fillNode.setAttribute("colors", colors);
            if (colors != null) {
                colors.release();
            }
            fillNode.setAttribute("focus", new TextString("100%"));
            // Linear gradients get type gradient; every other spread method gets gradientradial.
            TextString fillType = BinaryIo.stringOrDefault(
                (fill.getSpreadMethod() == PresentationTypes.GradientStyle._gs_linear) ? "gradient" : "gradientradial",
                false,
                FormatConstants.TriState._invalid_bool
            );
            fillNode.setAttribute("type", fillType);
            if (fillType != null) {
                fillType.release();
            }
            // Rectangular gradients also get an o:fill child whose type is gradientCenter.
            if (fill.getSpreadMethod() == PresentationTypes.GradientStyle._gs_rectanguar) {
                XmlElement rectNode = fillNode.addChild(new TextString("o:fill"), false);
                rectNode.setAttribute("v:ext", new TextString("view"));
                rectNode.setAttribute("type", new TextString("gradientCenter"));
            }
            IntHolder runStartOut = new IntHolder(0);
            RunGroup run = paragraph.findRunAt(index, runStartOut);
            if (run != null) {
                IntHolder itemIndexOut = new IntHolder(0);
                TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
                if (item.hasDrawing() && item.drawing.parentRun != null) {
                    XmlElement drawingNode = item.drawing.parentRun.findChild("w:drawing", 0);
                    XmlElement anchorNode = (drawingNode != null) ? drawingNode.findChild("wp:anchor", 0) : null;
                    if (anchorNode != null) {
                        XmlElement graphicNode = anchorNode.findChild("a:graphic", 0);
                        if (graphicNode != null) {
                            XmlElement graphicDataNode = graphicNode.findChild("a:graphicData", 0);
                            if (graphicDataNode != null) {
                                XmlElement wspNode = graphicDataNode.findChild("wps:wsp", 0);
                                if (wspNode != null) {
                                    XmlElement spPrNode = wspNode.findChild("wps:spPr", 0);
                                    if (spPrNode != null) {
                                        spPrNode.removeChildByName("a:solidFill");
                                        // The gradient fill sits at child index 2 of the shape
                                        // properties, the same index setFillColor uses for a solid
                                        // fill.
                                        XmlElement gradFillNode = spPrNode.getOrAddChildAt("a:gradFill", false, 2);
                                        XmlElement gsLstNode = gradFillNode.addChild(new TextString("a:gsLst"), false);
                                        total = BinaryIo.countOf(fill.getStops());
                                        for (int i = 0; i < total; i++) {
                                            GradientStop stop = (GradientStop)BinaryIo.itemAt2(fill.getStops(), i);
                                            XmlElement gsNode = gsLstNode.addChild(new TextString("a:gs"), false);
                                            // DrawingML stop positions are in thousandths of a
                                            // percent and are truncated: an offset of 0.5 gives
                                            // 50000.
                                            TextString posValue = BinaryIo.formatPadded((int)(stop.getOffset() * (double)100000), 0);
                                            gsNode.setAttribute("pos", posValue);
                                            if (posValue != null) {
                                                posValue.release();
                                            }
                                            XmlElement srgbNode = gsNode.getOrAddChild("a:srgbClr", false);
                                            TextString colorValue = DrawingUtils.colorToName(
                                                stop.getColor(),
                                                TextBulletConstants.ColorSourceType._ncs_none,
                                                true,
                                                false,
                                                false
                                            );
                                            srgbNode.setAttribute("val", colorValue);
                                            if (colorValue != null) {
                                                colorValue.release();
                                            }
                                        }
                                        if (fill.getSpreadMethod() == PresentationTypes.GradientStyle._gs_linear) {
                                            XmlElement linNode = gradFillNode.addChild(new TextString("a:lin"), false);
                                            // The angle is written in 60000ths of a degree and
                                            // truncated, so 45 gives 2700000; isReversed sets
                                            // scaled to 1.
                                            TextString angValue = BinaryIo.formatPadded((int)(fill.getAngle() * (double)60000), 0);
                                            linNode.setAttribute("ang", angValue);
                                            if (angValue != null) {
                                                angValue.release();
                                            }
                                            linNode.setAttribute("scaled", fill.isReversed() ? 1 : 0);
                                        } else {
                                            // For path gradients, radial maps to circle,
                                            // rectangular to rect and path to shape. tileRect and
                                            // fillToRect then describe the origin corner, and a
                                            // centred origin sets 50000 on all four sides.
                                            XmlElement pathNode = gradFillNode.addChild(new TextString("a:path"), false);
                                            TextString pathType = null;
                                            switch (fill.getSpreadMethod()) {
                                                case _gs_radial:
                                                    pathType = BinaryIo.stringOrDefault("circle", false, FormatConstants.TriState._invalid_bool);
                                                    break;
                                                case _gs_rectanguar:
                                                    pathType = BinaryIo.stringOrDefault("rect", false, FormatConstants.TriState._invalid_bool);
                                                    break;
                                                case _gs_path:
                                                    pathType = BinaryIo.stringOrDefault("shape", false, FormatConstants.TriState._invalid_bool);
                                                    break;
                                                default: break;
                                            }
                                            pathNode.setAttribute("path", pathType);
                                            if (pathType != null) {
                                                pathType.release();
                                            }
                                            XmlElement tileRectNode = gradFillNode.addChild(new TextString("a:tileRect"), false);
                                            XmlElement fillToRectNode = pathNode.addChild(new TextString("a:fillToRect"), false);
                                            switch (fill.getOrigin()) {
                                                case _gdt_upper_left:
                                                    tileRectNode.setAttribute("l", new TextString("-100000"));
                                                    tileRectNode.setAttribute("t", new TextString("-100000"));
                                                    fillToRectNode.setAttribute("r", new TextString("100000"));
                                                    fillToRectNode.setAttribute("b", new TextString("100000"));
                                                    break;
                                                case _gdt_upper_right:
                                                    fillToRectNode.setAttribute("l", new TextString("100000"));
                                                    tileRectNode.setAttribute("t", new TextString("-100000"));
                                                    tileRectNode.setAttribute("r", new TextString("-100000"));
                                                    fillToRectNode.setAttribute("b", new TextString("100000"));
                                                    break;
                                                case _gdt_centered:
                                                    fillToRectNode.setAttribute("l", new TextString("50000"));
                                                    fillToRectNode.setAttribute("t", new TextString("50000"));
                                                    fillToRectNode.setAttribute("r", new TextString("50000"));
                                                    fillToRectNode.setAttribute("b", new TextString("50000"));
                                                    break;
                                                case _gdt_lower_left:
                                                    tileRectNode.setAttribute("l", new TextString("-100000"));
                                                    fillToRectNode.setAttribute("t", new TextString("100000"));
                                                    fillToRectNode.setAttribute("r", new TextString("100000"));
                                                    tileRectNode.setAttribute("b", new TextString("-100000"));
                                                    break;
                                                case _gdt_lower_right:
                                                    fillToRectNode.setAttribute("l", new TextString("100000"));
                                                    fillToRectNode.setAttribute("t", new TextString("100000"));
                                                    tileRectNode.setAttribute("r", new TextString("-100000"));
                                                    tileRectNode.setAttribute("b", new TextString("-100000"));
                                                    break;
                                                default: break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes a pattern fill for the shape at index. In VML, the brush's getAlpha colour becomes
     * fillcolor and its getColor colour becomes colors2, with fill type pattern. In the wps:spPr
     * of a w:drawing under the parentRun, the solid fill is replaced by an a:pattFill whose preset
     * comes from the pen type, with the getAlpha colour as foreground and the getColor colour as
     * background.
     */
    public void applyPatternFill(NumberedParagraph paragraph, int index, BrushStyle brush) {
        XmlElement shapeNode = findShape(paragraph, index);
        if (shapeNode == null) {
        } else {
            XmlElement fillNode = shapeNode.getOrAddChild("v:fill", false);
            TextString fillColor = DrawingUtils.colorToName(brush.getAlpha(), TextBulletConstants.ColorSourceType._ncs_color_type, true, true, false);
            shapeNode.setAttribute("fillcolor", fillColor);
            if (fillColor != null) {
                fillColor.release();
            }
            fillColor = DrawingUtils.colorToName(brush.getColor(), TextBulletConstants.ColorSourceType._ncs_color_type, true, true, false);
            fillNode.setAttribute("colors2", fillColor);
            if (fillColor != null) {
                fillColor.release();
            }
            fillNode.setAttribute("type", new TextString("pattern"));
            IntHolder runStartOut = new IntHolder(0);
            RunGroup run = paragraph.findRunAt(index, runStartOut);
            if (run != null) {
                IntHolder itemIndexOut = new IntHolder(0);
                TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
                if (item.hasDrawing() && item.drawing.parentRun != null) {
                    XmlElement drawingNode = item.drawing.parentRun.findChild("w:drawing", 0);
                    XmlElement anchorNode = (drawingNode != null) ? drawingNode.findChild("wp:anchor", 0) : null;
                    if (anchorNode != null) {
                        XmlElement graphicNode = anchorNode.findChild("a:graphic", 0);
                        if (graphicNode != null) {
                            XmlElement graphicDataNode = graphicNode.findChild("a:graphicData", 0);
                            if (graphicDataNode != null) {
                                XmlElement wspNode = graphicDataNode.findChild("wps:wsp", 0);
                                if (wspNode != null) {
                                    XmlElement spPrNode = wspNode.findChild("wps:spPr", 0);
                                    if (spPrNode != null) {
                                        spPrNode.removeChildByName("a:solidFill");
                                        XmlElement patternNode = spPrNode.getOrAddChildAt("a:pattFill", false, 2);
                                        patternNode.setAttribute("prst", DrawingUtils.patternValue(brush.getPenType()));
                                        XmlElement fgNode = patternNode.addChild(new TextString("a:fgClr"), false);
                                        fgNode = fgNode.getOrAddChild("a:srgbClr", false);
                                        fillColor = DrawingUtils.colorToName(
                                            brush.getAlpha(),
                                            TextBulletConstants.ColorSourceType._ncs_none,
                                            true,
                                            false,
                                            false
                                        );
                                        fgNode.setAttribute("val", fillColor);
                                        if (fillColor != null) {
                                            fillColor.release();
                                        }
                                        XmlElement bgNode = patternNode.addChild(new TextString("a:bgClr"), false);
                                        bgNode = bgNode.getOrAddChild("a:srgbClr", false);
                                        fillColor = DrawingUtils.colorToName(
                                            brush.getColor(),
                                            TextBulletConstants.ColorSourceType._ncs_none,
                                            true,
                                            false,
                                            false
                                        );
                                        bgNode.setAttribute("val", fillColor);
                                        if (fillColor != null) {
                                            fillColor.release();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the drawing at index behind or in front of the text: DrawingML anchors get the
     * behindDoc attribute, and VML shapes get a z-index style entry.
     */
    public void setBehindDoc(NumberedParagraph paragraph, int index, boolean value) {
        IntHolder runStartOut = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runStartOut);
        if (run == null) {
        } else {
            IntHolder itemIndexOut = new IntHolder(0);
            TextItem item = run.itemAtOffset(index - runStartOut.getValue(), itemIndexOut);
            if (item.hasDrawing()) {
                if (((QualifiedName)item.drawing.node).equalsName("w:drawing")) {
                    XmlElement anchor = item.drawing.node.findChild("wp:anchor", 0);
                    if (anchor != null) {
                        anchor.setAttribute("behindDoc", BinaryIo.constantText(value ? 2 : 1));
                    }
                } else {
                    if (item.drawing.getVmlShape() != null) {
                        // VML shapes: a negative z-index places the shape behind the text
                        TextString styleValue = BinaryIo.formatPadded(value ? -251658240 : 251658240, 0);
                        updateStyleEntry(item, new TextString("z-index"), styleValue);
                        if (styleValue != null) {
                            styleValue.release();
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the VML shape at index into a rounded or a plain rectangle by renaming its element. A
     * rounded one gets arcsize from roundnessAmount; a plain one gets a null arcsize.
     */
    public void setRoundRect(NumberedParagraph paragraph, int index, boolean isRound, double roundnessAmount) {
        XmlElement autoShape = findShape(paragraph, index);
        if (autoShape == null) {
        } else {
            TextString elementName = isRound ? new TextString("v:roundrect") : new TextString("v:rect");
            TextString arcSize = null;
            if (isRound) {
                arcSize = ShapeWrapper.formatNumber(roundnessAmount);
            }
            ((QualifiedName)autoShape).setNameValue(elementName);
            autoShape.setAttribute("arcsize", arcSize);
            if (arcSize != null) {
                arcSize.release();
            }
        }
    }

    /**
     * Inserts a shape built by createShape in a new run before the run at index, or at the
     * paragraph's end. Position and size arrive in inches and are passed on as twips.
     */
    public void insertShape(NumberedParagraph paragraph, int index, boolean transparentBackground, double x, double y, double width, double height) {
        RunGroup existingRun = paragraph.findRun(index, true, true);
        RunGroup newRun = paragraph.createRun(
            (existingRun == null) ? BinaryIo.sizeOf((ObjectList) paragraph.content) : BinaryIo.indexOfItem(paragraph.content, existingRun)
        );
        TextItem item = new TextItem(newRun);
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, item, false);
        item.drawing = new ShapeWrapper(item, false);
        item.parsed = true;
        // inches to twips, rounded half away from zero
        double xTwips = x * (double)1440;
        // Example: 0.75 inches gives 1080 twips.
        short xTwipValue = (short)(int)((xTwips < 0) ? (xTwips - 0.5) : (xTwips + 0.5));
        double yTwips = y * (double)1440;
        short yTwipValue = (short)(int)((yTwips < 0) ? (yTwips - 0.5) : (yTwips + 0.5));
        double widthTwips = width * (double)1440;
        short widthTwipValue = (short)(int)((widthTwips < 0) ? (widthTwips - 0.5) : (widthTwips + 0.5));
        double heightTwips = height * (double)1440;
        short heightTwipValue = (short)(int)((heightTwips < 0) ? (heightTwips - 0.5) : (heightTwips + 0.5));
        item.drawing.node = ShapeFactory.createShape(this, newRun.relationship, transparentBackground, xTwipValue, yTwipValue, widthTwipValue, heightTwipValue);
        item.relationship = item.drawing.node;
    }

    /**
     * Sets the bidi value on the section holding p. The first paragraph from p onward whose
     * section properties report hasBidi ends that section and takes the value. When none is found,
     * p is in the last section, and the body's section properties take the value.
     */
    public void setParagraphFlag(NumberedParagraph p, FormatConstants.TriState value) {
        int pos = BinaryIo.indexOfElement(this.body.elements, p);
        int size = this.body.size();
        int i = pos;
        boolean applied = false;
        while (i < size) {
            DocNode element = this.body.getElement(i);
            if (!(element instanceof NumberedParagraph))
            {
                i += 1;
            }
            else
            {
                ParagraphProperties2 pprops = ((NumberedParagraph) element).getProperties();
                if (!pprops.getSectionProperties().hasBidi())
                {
                    i += 1;
                }
                else
                {
                    SectionProperties sprops = pprops.getSectionProperties();
                    if (sprops.hasBidi())
                    {
                        sprops.setBidi(value);
                        applied = true;
                        break;
                    }
                    i += 1;
                }
            }
        }
        if (!applied)
        {
            this.body.getSection().setBidi(value);
        }
    }

    /**
     * Clears the start indent of every paragraph and the left indent of every table from startP's
     * body index to endP's, or to the end of the body when endP is null. endP's own element is
     * included only when inclusive is true, and nothing changes when either paragraph is not in
     * the body. setRangeFlag comes here for a zero flags value, and the range methods below use
     * the same bounds.
     */
    public void setParagraphRangeFlag(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).clearIndentStart();
                }
                else if (element instanceof DocxTable)
                {
                    ((DocxTable) element).clearLeftIndent();
                }
                i += 1;
            }
        }
    }

    /**
     * Sets the line spacing of every paragraph in a range bounded as in setParagraphRangeFlag.
     * With the multiplier rule, lineHeight counts lines and is multiplied by 240 before rounding,
     * so 1.5 gives 360 with the auto rule. With the exact and at-least rules, the value is rounded
     * as given.
     */
    public void setLineSpacing(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, double lineHeight, DocFormatTypes.LineSpacingRule lineRule) {
        // The rounded value is computed once before the walk, rounding half away from zero.
        int twips = (int) (((lineRule == DocFormatTypes.LineSpacingRule._line_spacing_multiplier)? lineHeight * 240.0 : lineHeight) < 0.0 ? ((lineRule == DocFormatTypes.LineSpacingRule._line_spacing_multiplier)? lineHeight * 240.0 : lineHeight) - 0.5 : ((lineRule == DocFormatTypes.LineSpacingRule._line_spacing_multiplier)? lineHeight * 240.0 : lineHeight) + 0.5);
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    switch (lineRule)
                    {
                        case _line_spacing_exact -> ((NumberedParagraph) element).setLineSpacing(twips, StyleEnums.RowHeightRule._dlrt_exact);
                        case _line_spacing_at_least -> ((NumberedParagraph) element).setLineSpacing(twips, StyleEnums.RowHeightRule._dlrt_atleast);
                        case _line_spacing_multiplier -> ((NumberedParagraph) element).setLineSpacing(twips, StyleEnums.RowHeightRule._dlrt_auto);
                    }
                }
                i += 1;
            }
        }
    }

    /**
     * Sets listLevel as the list level of each paragraph in the range; tables are skipped.
     */
    public void setIndentRange(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, int listLevel) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).setListLevel(listLevel);
                }
                i += 1;
            }
        }
    }

    /**
     * Sets styleName as the paragraph style of each paragraph in the range.
     */
    public void setParagraphText(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, TextString styleName) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).getProperties().setStyle(styleName);
                }
                i += 1;
            }
        }
    }

    /**
     * Gives each paragraph in the range the numbering of level.
     */
    public void applyParagraphStyle(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, NumLevel level) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).setListNumbering(level);
                }
                i += 1;
            }
        }
    }

    /**
     * Sets keep-with-next to value on each paragraph in the range.
     */
    public void setParagraphToggle(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, boolean value) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).setKeepNext(value);
                }
                i += 1;
            }
        }
    }

    /**
     * Isolates styleText in a run of its own and that run in a revision of its own, then removes
     * the run from that revision. The run's parent must be a revision for the cast to hold.
     */
    public void applyRunStyle(NumberedParagraph p, RunGroup run, TextItem styleText) {
        Revision parentRev = (Revision) run.parent;
        RunGroup updatedRun = setRunStyle(run, styleText);
        Revision subsequentRev = setStyleChild(parentRev, updatedRun);
        subsequentRev.removeChild(updatedRun);
    }

    /**
     * With a run, its revision is cut to the span from start, the item and the run are isolated,
     * and mergeSegment unwraps the revision so its content stays in place without it. Without a
     * run, the span goes to removeSegments with deletion set.
     */
    public void replaceRange(NumberedParagraph paragraph, RunGroup run, TextItem styleText, int start, int end) {
        Revision parentRev = run != null? (Revision) run.parent : null;
        if (run != null)
        {
            // offsetOf gives the revision's start in the paragraph, which clipSpan needs; end is
            // used as the span's length.
            Revision segments = clipSpan(parentRev, paragraph.offsetOf(parentRev), start, end);
            Revision subsequentRev = setStyleChild(segments, setRunStyle(run, styleText));
            mergeSegment(subsequentRev);
        }
        else
        {
            this.removeSegments(true, paragraph, parentRev, start, end);
        }
    }

    // Unwraps a revision segment: its XML content and child nodes move into its parent,
    // and nested revisions are unwrapped into the segment first.
    public void mergeSegment(Revision segment) {
        RelationPart parent = segment.parent;
        // This is the index of the segment's element among its parent's XML children, where the
        // segment's own XML children are spliced in.
        int xmlIndex = parent.relationship.indexOfChild(segment.relationship);
        boolean inParagraph = parent instanceof NumberedParagraph;
        int position;
        ObjectVector siblings;
        // The XML splice is the same in both branches; only the owner differs. The segment element
        // is removed and its children are inserted at its index.
        if (inParagraph)
        {
            NumberedParagraph paragraph = (NumberedParagraph) parent;
            position = BinaryIo.indexOfElement(paragraph.content, segment);
            BinaryIo.removeAt(paragraph.relationship.children, xmlIndex, false);
            BinaryIo.copyAllAt(paragraph.relationship.children, segment.relationship.children, xmlIndex, true);
            siblings = paragraph.content;
        }
        else
        {
            Revision outer = (Revision) parent;
            position = BinaryIo.indexOfElement(outer.children, segment);
            BinaryIo.removeAt(outer.relationship.children, xmlIndex, false);
            BinaryIo.copyAllAt(outer.relationship.children, segment.relationship.children, xmlIndex, true);
            siblings = outer.children;
        }
        // The segment leaves the parent's node list, and its runs are put back at that position in
        // order.
        BinaryIo.removeAt(siblings, position, false);
        int childCount = BinaryIo.countOf(segment.children);
        for (int i = 0; i < childCount; i += 1)
        {
            DocNode2 node = (DocNode2) BinaryIo.itemAt2(segment.children, i);
            if (node instanceof RunGroup)
            {
                BinaryIo.insertItem(inParagraph? ((NumberedParagraph) parent).content : ((Revision) parent).children, node, position, true);
                position += 1;
                node.parent = parent;
                // Runs that come out of a deleted segment are passed to RunUtil.attach.
                if (segment.deleted)
                {
                    RunUtil.attach((RunGroup) node);
                }
            }
            else if (node instanceof Revision)
            {
                // A nested revision is unwrapped into the segment first: its XML children replace
                // its element, its nodes replace it in the segment's list, and its runs are
                // attached.
                Revision inner = (Revision) node;
                int innerIndex = BinaryIo.indexOfElement(segment.relationship.children, inner.relationship);
                BinaryIo.removeAt(segment.relationship.children, innerIndex, false);
                BinaryIo.copyAllAt(segment.relationship.children, inner.relationship.children, innerIndex, true);
                if (inner.relationship != null)
                {
                    inner.relationship.release();
                    inner.relationship = null;
                }
                int childIndex = BinaryIo.indexOfElement(segment.children, inner);
                BinaryIo.removeAt(segment.children, childIndex, false);
                int innerChildCount = BinaryIo.countOf(inner.children);
                int j = 0;

                while (j < innerChildCount)
                {
                    DocNode2 childNode = (DocNode2) BinaryIo.itemAt2(inner.children, j);
                    BinaryIo.insertItem(segment.children, childNode, childIndex, true);
                    childNode.parent = segment;
                    if (childNode instanceof RunGroup)
                    {
                        RunUtil.attach((RunGroup) childNode);
                    }
                    childIndex += 1;
                    j += 1;
                }
                if (inner != null)
                {
                    inner.release();
                }
            }
        }
        // The segment's element and the segment itself are released last, after every child has
        // been moved out.
        if (segment.relationship != null)
        {
            segment.relationship.release();
            segment.relationship = null;
        }
        if (segment != null)
        {
            segment.release();
        }
    }

    /**
     * Writes the VML flip style entry: 'x y' when both flags are set, 'x' or 'y' for one of them,
     * and no entry when neither is set.
     */
    public void flipDirection(TextItem shape, boolean flipX, boolean flipY) {
        TextString flipValue = flipX && flipY? new TextString("x y") : flipX? new TextString("x") : flipY? new TextString("y") : null;
        updateStyleEntry(shape, new TextString("flip"), flipValue);
    }

    /**
     * Clears every cell width in the table by passing the whole length, from 0 to getLength, as
     * one range.
     */
    public void clearCellWidths(DocxTable table) {
        int tableLength = table.getLength();
        this.clearCellWidthsRange(table, 0, table, tableLength, tableLength);
    }

    public void removeColumnAt(DocxTable table, int column) {
        table.removeColumn(column);
    }

    public void setColumnWidth(DocxTable table, int column, int twips) {
        table.setColumnWidth(column, twips);
    }

    /**
     * Sets the column span of one cell. A span of 1 removes w:gridSpan; any other span writes it
     * as the last child of the cell's w:tcPr.
     */
    public void setGridSpan(DocxTable table, int row, int cell, int columnSpan) {
        XmlElement rowProps = table.getRow(row).getCell(cell).relationship.getOrAddChild("w:tcPr", false);
        if (columnSpan == 1)
        {
            rowProps.removeChildByName("w:gridSpan");
        }
        else
        {
            XmlElement gridSpan = rowProps.getOrAddChildAt("w:gridSpan", false, Integer.MAX_VALUE);
            TextString value = BinaryIo.formatPadded(columnSpan, 0);
            gridSpan.setAttribute("w:val", value);
            if (value != null)
            {
                value.release();
            }
        }
    }

    public void setCellFormat(DocxTable table, int row, int column, int leftIndent, int rightIndent, boolean verticalMerge, boolean vertical, FormatEnums.PatternType pattern) {
        table.getRow(row).getCell(column).applyShading(leftIndent, rightIndent, verticalMerge, vertical, pattern);
    }

    /**
     * Writes one cell's width into w:tcW, the last child of its w:tcPr. Not relative gives type
     * auto with width 0. Relative and enabled gives type pct, reading widthValue as a fraction in
     * fiftieths of a percent, so 0.25 gives 1250.00. Relative but not enabled gives type dxa, with
     * widthValue truncated to whole twips.
     */
    public void setCellWidth(DocxTable table, int row, int column, boolean relative, boolean enabled, double widthValue) {
        XmlElement widthElem = table.getRow(row).getCell(column).relationship.getOrAddChild("w:tcPr", false).getOrAddChildAt("w:tcW", false, Integer.MAX_VALUE);
        // The type is set to auto first and then overwritten by whichever branch is taken.
        widthElem.setAttribute("w:type", new TextString("auto"));
        TextString value;
        if (!relative)
        {
            widthElem.setAttribute("w:type", new TextString("auto"));
            value = BinaryIo.formatPadded(0, 0);
        }
        else if (enabled)
        {
            widthElem.setAttribute("w:type", new TextString("pct"));
            value = new TextString().formatWith(new TextString("%.2f"), widthValue * 100.0 * 50.0);
        }
        else
        {
            widthElem.setAttribute("w:type", new TextString("dxa"));
            value = BinaryIo.formatPadded((int) widthValue, 0);
        }
        widthElem.setAttribute("w:w", value);
        if (value != null)
        {
            value.release();
        }
    }

    /**
     * Sets the height of one row. When allowBreak is true, the height is star inches converted to
     * rounded twips, with rule exact when repeatHeader is true and atLeast otherwise. When it is
     * false, the rule is auto and w:val gets a fixed constant.
     */
    public void setRowHeight(DocxTable table, int row, boolean allowBreak, double star, boolean repeatHeader) {
        XmlElement rowHeight = table.getRow(row).relationship.getOrAddChild("w:trPr", false).getOrAddChild("w:trHeight", false);
        String ruleAttr;
        TextString value;
        if (allowBreak)
        {
            double height = star * 1440.0;
            TextString heightValue = BinaryIo.formatPadded((short) (int) (height < 0.0? height - 0.5 : height + 0.5), 0);
            rowHeight.setAttribute("w:val", heightValue);
            if (heightValue != null)
            {
                heightValue.release();
            }
            if (repeatHeader)
            {
                ruleAttr = "w:hRule";
                value = new TextString("exact");
            }
            else
            {
                ruleAttr = "w:hRule";
                value = new TextString("atLeast");
            }
        }
        else
        {
            rowHeight.setAttribute("w:hRule", new TextString("auto"));
            // In this branch the attribute written after the if is w:val, not the rule.
            ruleAttr = "w:val";
            value = BinaryIo.constantText(1);
        }
        rowHeight.setAttribute(ruleAttr, value);
    }

    public void setTableFlag(DocxTable table, FormatConstants.TriState value) {
        table.getTableProperties().setBidi(value);
    }

    /**
     * Removes the bookmark whose index is the edit's kind.
     */
    public void applyEdit(PropertyBag edit) {
        int index = edit.getKind();
        this.removeAt(index);
    }

    /**
     * Inserts bookmark markers for an edit. A start with the edit's kind as id and its content as
     * name goes before the run at startPos of startElem. An end with the same id goes before the
     * run at endPos of endElem. The start is written only when startPos lies inside the element
     * and a run is found there; the end goes at the paragraph's end when no run is found.
     */
    public void applyEditRange(PropertyBag edit, DocNode startElem, int startPos, DocNode endElem, int endPos) {
        int part = edit.getKind();
        TextString name = edit.getContent();
        // Both elements are treated as paragraphs once their offsets lie inside them.
        if (startPos < startElem.getLength())
        {
            NumberedParagraph startPara = (NumberedParagraph) startElem;
            RunGroup run = startPara.findRun(startPos, true, true);
            if (run != null)
            {
                int runIndex = startPara.findRunIndex(run, null);
                startPara.insertBookmarkStart(runIndex, part, name);
            }
        }
        if (endPos < endElem.getLength())
        {
            NumberedParagraph endPara = (NumberedParagraph) endElem;
            RunGroup run = endPara.findRun(endPos, true, true);
            int runIndex = run != null? endPara.findRunIndex(run, null) : 2147483647;
            endPara.insertBookmarkEnd(runIndex, part);
        }
    }

    /**
     * Turns revision tracking on or off through the settings part. Both directions go through
     * getSettingsXml, so a settings part is created when none is cached.
     */
    public void setTrackRevisions(boolean enable) {
        XmlDeclaration settingsXml = this.getSettingsXml();
        if (enable)
        {
            settingsXml.encodingDecl.getOrAddChild("w:trackRevisions", true);
        }
        else
        {
            XmlElement settingsElement = settingsXml.encodingDecl;
            settingsElement.removeChildByName("w:trackRevisions");
        }
    }

    /**
     * Walks the tracked changes in the span from start and unwraps them. The first change is
     * lastChange when given; after that, findTrackedChange looks at start past previousChange,
     * matching deletions when deletion is true. Each change is clipped to the span, and one whose
     * deleted flag matches deletion has its element and node replaced by their children. The span
     * start then moves past the characters handled.
     */
    public void removeSegments(boolean deletion, NumberedParagraph paragraph, Revision lastChange, int start, int length) {
        Revision revision = lastChange;
        int remainingLength = length;
        Revision previousChange = null;
        boolean inProgress = true;
        while (remainingLength > 0 && inProgress)
        {
            IntHolder tracked = new IntHolder(0);
            Revision next;
            // With no current change, one is searched for at start, and previousChange is cleared
            // so it steers only this one search.
            if (revision == null)
            {
                Revision result = paragraph.findTrackedChange(start, tracked, previousChange, deletion ? FormatConstants.TriState._true : FormatConstants.TriState._false);
                previousChange = null;
                next = revision;
                revision = result;
            }
            else
            {
                // lastChange is taken to begin at start.
                tracked.setValue(start);
                next = null;
            }
            Revision change = clipSpan(revision, tracked.getValue(), start, remainingLength);
            // Deletions are measured with getTotalLength and other changes with getLength.
            int offset = deletion? change.getTotalLength() : change.getLength();
            if (offset <= 0)
            {
                // A change with no length ends the walk unless some characters were already
                // handled; it also becomes previousChange, so the next search goes past it.
                if (offset == 0)
                {
                    inProgress = remainingLength != length;
                    previousChange = change;
                }
            }
            else
            {
                int removeIndex = BinaryIo.indexOfElement(paragraph.relationship.children, change.relationship);
                int removeElemIndex = BinaryIo.indexOfElement(paragraph.content, change);
                // Only a change of the requested kind is unwrapped from the XML and node lists,
                // though the child loop below still runs for the others.
                if (change.deleted == deletion)
                {
                    BinaryIo.removeAt(paragraph.relationship.children, removeIndex, false);
                    BinaryIo.copyAllAt(paragraph.relationship.children, change.relationship.children, removeIndex, true);
                    if (change.relationship != null)
                    {
                        change.relationship.release();
                        change.relationship = null;
                    }
                    BinaryIo.removeAt(paragraph.content, removeElemIndex, false);
                }
                int childCount = BinaryIo.countOf(change.children);
                for (int i = 0; i < childCount; i += 1)
                {
                    DocNode2 node = (DocNode2) BinaryIo.itemAt2(change.children, i);
                    if (node instanceof RunGroup)
                    {
                        // removeElemIndex advances with each insert, so runs taken from one
                        // change keep their order.
                        BinaryIo.insertItem(paragraph.content, node, removeElemIndex, true);
                        removeElemIndex += 1;
                        node.parent = paragraph;
                        if (change.deleted)
                        {
                            RunUtil.attach((RunGroup) node);
                        }
                    }
                    else if (node instanceof Revision)
                    {
                        // For deletions, a nested revision is unwrapped into the change; otherwise
                        // it is placed in the paragraph as it is.
                        if (deletion)
                        {
                            Revision innerRev = (Revision) node;
                            // When the change's element was already released above, the nested
                            // element is looked up among the paragraph's XML children instead.
                            var xmlChildren = change.relationship != null ? change.relationship.children : paragraph.relationship.children;
                            int innerIndex = BinaryIo.indexOfElement(xmlChildren, innerRev.relationship);
                            BinaryIo.removeAt(xmlChildren, innerIndex, false);
                            BinaryIo.copyAllAt(xmlChildren, innerRev.relationship.children, innerIndex, true);
                            if (innerRev.relationship != null)
                            {
                                innerRev.relationship.release();
                                innerRev.relationship = null;
                            }
                            int childIndex = BinaryIo.indexOfElement(change.children, innerRev);
                            BinaryIo.removeAt(change.children, childIndex, false);
                            int innerChildCount = BinaryIo.countOf(innerRev.children);
                            int j = 0;

                            while (j < innerChildCount)
                            {
                                DocNode2 childNode = (DocNode2) BinaryIo.itemAt2(innerRev.children, j);
                                BinaryIo.insertItem(change.children, childNode, childIndex, true);
                                childNode.parent = change;
                                if (childNode instanceof RunGroup)
                                {
                                    RunUtil.attach((RunGroup) childNode);
                                }
                                childIndex += 1;
                                j += 1;
                            }
                            if (innerRev != null)
                            {
                                innerRev.release();
                            }
                        }
                        else
                        {
                            BinaryIo.insertItem(paragraph.content, node, removeElemIndex, true);
                            removeElemIndex += 1;
                            node.parent = paragraph;
                        }
                    }
                }
                // Only a change that was unwrapped is released.
                if (change.deleted == deletion && change != null)
                {
                    change.release();
                }
                remainingLength -= offset;
                start += offset;
            }
            revision = next;
        }
    }

    /**
     * Writes the body's part under the main part's entry name into the output list; buildPackage
     * calls this right after the package writer's own parts.
     */
    public boolean isFormattingMatch(ObjectVector rootElements) {
        TextString partName = this.findMainPartName();
        // The caller keeps no reference to the part name, so it is handed to autorelease.
        partName.autorelease();
        TextString entryName = ZipReader.toEntryName(partName);
        boolean ok = this.writePart(entryName, this.body.docPart, rootElements);
        if (entryName != null)
        {
            entryName.release();
        }
        return ok;
    }

    /**
     * Reads the archive through the package writer, then loads the document parts; a failed base
     * read skips the loading entirely.
     */
    @Override
    public boolean readPackage(LittleEndianReader reader) {
        return super.readPackage(reader) && this.loadDocumentParts();
    }
    public RelationshipsPart relations = null;
    public DocumentContext context = null;

    /**
     * Classifies one content-type entry. Whatever the package writer does not claim is matched
     * against the WordprocessingML content types and stored, retained, in the matching slot of the
     * ContentTypes object. Header and footer entries are collected into its parts list. An entry
     * that matches no case leaves the result false.
     */
    @Override
    public boolean classifyContentType(
            ContentTypeEntry d, ContentTypesPart n) {
        boolean result = super.classifyContentType(d, n);
        if (!result) {
            result = true;
            if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml")) {
                // For the styles, font table, settings and web settings slots, an entry already
                // held is released before the new one replaces it.
                if (((ContentTypes) n).stylesPart != null) {
                    ((ContentTypes) n).stylesPart.release();
                    ((ContentTypes) n).stylesPart = null;
                }
                ((ContentTypes) n).stylesPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml")) {
                ((ContentTypes) n).documentPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml")) {
                if (((ContentTypes) n).fontTablePart != null) {
                    ((ContentTypes) n).fontTablePart.release();
                    ((ContentTypes) n).fontTablePart = null;
                }
                ((ContentTypes) n).fontTablePart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml")) {
                ((ContentTypes) n).numberingPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml")) {
                ((ContentTypes) n).footnotesPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml")) {
                ((ContentTypes) n).endnotesPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml")) {
                if (((ContentTypes) n).settingsPart != null) {
                    ((ContentTypes) n).settingsPart.release();
                    ((ContentTypes) n).settingsPart = null;
                }
                ((ContentTypes) n).settingsPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml")) {
                if (((ContentTypes) n).webSettingsPart != null) {
                    ((ContentTypes) n).webSettingsPart.release();
                    ((ContentTypes) n).webSettingsPart = null;
                }
                ((ContentTypes) n).webSettingsPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml")) {
                ((ContentTypes) n).commentsPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml") ||
                    BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml")) {
                BinaryIo.insertItem(((ContentTypes) n).parts, d, true);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Allocates a new shape id and combines it with the '_x0000_t_%d' pattern through substringOf;
     * the caller owns the result.
     */
    public TextString nextShapeTypeId()
    {
        int i;

        i = allocateShapeId();
        return BinaryIo.substringOf(new TextString("_x0000_t_%d"),
                i);
    }

    /**
     * Wraps the main document part in a new body holder. The first root child matching body under
     * the namespace prefix becomes its element and is loaded. The holder keeps this editor as
     * styles and the part as docPart. With no body element, the holder is returned without one.
     */
    public SectionHolder findBody(
            XmlDeclaration docPart) {

        SectionHolder a;
        TextString b;
        ObjectVector c;
        int i;
        int j;
        XmlElement d;

        a = new SectionHolder();

        b = getNamespacePrefix();

        c = docPart.encodingDecl.getChildren();
        i = BinaryIo.countOf(c);

        for (j = 0; j < i; j++) {
            d = (XmlElement)BinaryIo.itemAt(c, j);

            // Check for <w:body></w:body>
            if (((QualifiedName)d).matchesQualified(b, "body")) {
                a.relationship = d;
                a.ensureLoaded();
                break;
            }

            // background elements are skipped
            if (((QualifiedName)d).matchesQualified(b, "background")) {
                continue;
            }
        }

        // associate document doc part pointer
        a.styles = this;
        a.docPart = docPart;

        return a;
    }

    /**
     * Loads and parses the relationships of the part named name, found at the path getRelsPath
     * derives, or returns null when no such part exists. The path and the raw part are both
     * released here, so only the parsed relationships are returned.
     */
    public RelationshipsPart findPartByName(
            TextString name) {
        EditableString b;
        XmlDeclaration c;
        RelationshipsPart result = null;

        b = getRelsPath(name);

        c = getPartByName(b);

        if (b != null) {
            b.release();
            b = null;
        }

        // find the relations part
        if (c != null) {
            result = (RelationshipsPart)parseRelationships(c);
            c.release();
            c = null;
        }

        return result;
    }

    /**
     * Removes the bookmark at position from the body.
     */
    public void removeAt(int position) {
        body.removeBookmark(position);
    }

    /**
     * Endnote counterpart of addFootnote. A new run at position, or at the end, gets an item whose
     * id comes from resolveNumberingStyle, which adds an endnote and creates the endnotes part
     * when needed. The run also gets a w:rPr naming EndnoteReference and a w:endnoteReference
     * element, and the endnote styles are then ensured. The item is not flagged as a footnote.
     */
    public void addEndnoteReference(
            RelationPart part, int position, TextString text) {
        NumberedParagraph b = (NumberedParagraph)part;
        RunGroup found = b.findRun(position, true, true);
        RunGroup c;
        int d = found != null ? BinaryIo.indexOfItem(b.content, found) : -1;
        c = b.createRun(d != -1 ? d : Integer.MAX_VALUE);
        TextItem j = new TextItem(c);
        c.ensureItems();
        BinaryIo.insertItem(c.items, j, false);

        j.noteId = resolveNumberingStyle(text);
        j.parsed = true;

        c.relationship.addChild("w:rPr", false).addChildWithAttribute(
                "w:rStyle", "w:val",
                new TextString("EndnoteReference"));

        if (j.noteId != null) {
            j.noteId.retain();
        }

        j.relationship = c.relationship.addChildWithAttribute(
                "w:endnoteReference", "w:id",
                j.noteId);

        addEndnoteStyles();
    }

    /**
     * Inserts a column break as a new run before the run at position, or at the paragraph's end;
     * its one item holds a w:br of type column.
     */
    public void addColumnBreak(NumberedParagraph paragraph, int position) {
        RunGroup found;
        RunGroup b;
        int c;

        found = paragraph.findRun(position, true, true);
        c = found != null ? BinaryIo.indexOfItem(paragraph.content, found) : -1;
        b = paragraph.createRun(c != -1 ? c : Integer.MAX_VALUE);

        b.appendNewItem().relationship =
                b.relationship.addChildWithAttribute("w:br",
                        "w:type", new TextString("column"));
    }

    /**
     * Sets the height of the drawing at position to height inches, as the counterpart of
     * resizeImage. DrawingML gets cy on wp:extent and on the transform's a:ext in EMU and loses
     * wp14:sizeRelV. VML gets the height entry of its style in points.
     */
    public void setImageHeight(
            NumberedParagraph paragraph, int position, double height) {
        TextItem c;
        RunGroup b;
        XmlElement d;
        IntHolder e = new IntHolder(0);

        b = paragraph.findRunAt(position, e);
        if (b != null) {
            IntHolder f = new IntHolder(0);

            c = b.itemAtOffset(position - e.getValue(), f);
            if (c.hasDrawing()) {
                d = c.drawing.node;

                // find the extent element
                if (((QualifiedName)c.drawing.node).equalsName("w:drawing")) {
                    double emus;
                    XmlElement g;
                    XmlElement h;
                    XmlElement k;
                    TextString i;

                    // setRelativeHeight calls this method before adding its own wp14:sizeRelV,
                    // which would otherwise be removed further down.
                    g = c.drawing.getAnchorNode();
                    if (g != null) {
                        h = g.getOrAddChild("wp:extent", false);

                        emus = 914400.0 * height;
                        // Rounded half away from zero: 3 inches gives 2743200 EMU.
                        h.setAttribute("cy", (int)(emus < 0.0 ? emus - 0.5 : emus + 0.5));

                        k = c.drawing.getTransform();
                        if (k != null) {
                            h = k.getOrAddChild("a:ext", false);
                            emus = 72.0 * height * 12700.0;
                            i = BinaryIo.formatPadded(
                                    (int)(emus < 0.0 ? emus - 0.5 : emus + 0.5), 0);
                            h.setAttribute("cy", i);
                            if (i != null) {
                                i.release();
                                i = null;
                            }
                        }

                        // remove the vertical relative size
                        g.removeChildByName("wp14:sizeRelV");
                    }
                }

                // save the new node
                c.drawing.node = d;

                // VML picture: update the height in the shape style
                if (((QualifiedName)c.drawing.node).equalsName("w:pict")) {
                    XmlElement g = null;
                    XmlElement h;

                    // first lookup the shapetype
                    h = c.drawing.node.findChild("v:shapetype", 0);
                    if (h != null) {
                        if (h.hasAttribute("w14:anchorId")) {
                            g = ShapeFactory.findAnchoredShape(
                                    c.drawing.node);
                        }
                    }

                    if (g == null) {
                        g = c.drawing.getVmlShape();
                    }

                    if (g != null) {
                        TextString style;

                        style = g.getAttributeValue("style");
                        if (style != null) {
                            TextString i;
                            TextString j;
                            double k;

                            k = height * 1440.0;
                            // Twips are rounded to a short and then turned into points: 1.5 inches
                            // gives 2160 twips, or 108 points.
                            k = (short)(int)(k < 0.0 ? k - 0.5 : k + 0.5) / 20.0;
                            i = new TextString().formatWith(
                                    new TextString("%fpt"), new Object[] { Double.valueOf(k) });

                            j = replaceStyleEntry(
                                    style,
                                    new TextString("height"), i);
                            g.setAttribute("style", j);

                            if (style != null) {
                                style.release();
                                style = null;
                            }
                            if (j != null) {
                                j.release();
                                j = null;
                            }
                            if (i != null) {
                                i.release();
                                i = null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets a relative width on the drawing at position. resizeImage first writes size as the
     * absolute width and removes any old wp14:sizeRelH. A new wp14:sizeRelH is then added with
     * relativeFrom and a wp14:pctWidth child, whose text comes from formatPercent through setName.
     * VML drawings only get the absolute width.
     */
    public void setRelativeWidth(
            NumberedParagraph paragraph, int position, double percent,
            DocFormatTypes.HorizontalRelativeType relativeFrom, double size) {
        TextItem i;
        RunGroup h;
        XmlElement j;
        XmlElement k;
        XmlElement l;
        IntHolder m;
        TextString n;

        resizeImage(paragraph, position, size);

        m = new IntHolder(0);
        h = paragraph.findRunAt(position, m);
        if (h != null) {
            IntHolder o = new IntHolder(0);

            i = h.itemAtOffset(position - m.getValue(), o);
            if (i.hasDrawing()) {
                j = i.drawing.node;

                // find the extent element
                if (((QualifiedName)i.drawing.node).equalsName("w:drawing")) {
                    // set the percentage width
                    k = i.drawing.getAnchorNode();
                    if (k != null) {
                        l = k.getOrAddChild("wp14:sizeRelH", false);
                        l.setAttribute("relativeFrom",
                                ShapeFactory.horizontalRelativeFrom(relativeFrom));
                        l = l.addChild("wp14:pctWidth", false);
                        n = DrawingUtils.formatPercent(percent);
                        l.setName(n);
                        if (n != null) {
                            n.release();
                            n = null;
                        }
                    }
                }

                // now copy the node over
                i.drawing.node = j;
            }
        }

    }

    /**
     * Vertical counterpart of setRelativeWidth: setImageHeight writes the absolute height first,
     * and wp14:sizeRelV with a wp14:pctHeight child is added after.
     */
    public void setRelativeHeight(
            NumberedParagraph paragraph, int position, double percent,
            DocFormatTypes.VerticalRelativeType relativeFrom, double size) {
        XmlElement h;
        RunGroup i;
        TextItem j;
        XmlElement k;
        XmlElement e;
        IntHolder l;

        setImageHeight(paragraph, position, size);

        l = new IntHolder(0);
        i = paragraph.findRunAt(position, l);
        if (i != null) {
            IntHolder m = new IntHolder(0);

            j = i.itemAtOffset(position - l.getValue(), m);
            if (j.hasDrawing()) {
                h = j.drawing.node;

                // find the extent element
                if (((QualifiedName)j.drawing.node).equalsName("w:drawing")) {
                    TextString n;

                    // set the percentage height
                    k = j.drawing.getAnchorNode();
                    if (k != null) {
                        e = k.getOrAddChild("wp14:sizeRelV", false);
                        e.setAttribute("relativeFrom",
                                ShapeFactory.verticalRelativeFrom(relativeFrom));
                        e = e.addChild("wp14:pctHeight", false);
                        n = DrawingUtils.formatPercent(percent);
                        e.setName(n);
                        if (n != null) {
                            n.release();
                            n = null;
                        }
                    }
                }

                // now copy the node over
                j.drawing.node = h;
            }
        }

    }

    /**
     * Sets the stacking order of a VML drawing at position through its z-index style entry. When
     * behindText is set, zIndex is lowered by Integer.MAX_VALUE, so 5 becomes -2147483642 and the
     * value turns negative.
     */
    public void setZOrder(
            NumberedParagraph paragraph, int position, int zIndex,
            boolean behindText) {
        RunGroup d;
        IntHolder e;
        IntHolder f;
        TextItem g;
        XmlElement h;

        e = new IntHolder(0);
        d = paragraph.findRunAt(position, e);
        if (d != null) {
            f = new IntHolder(0);

            g = d.itemAtOffset(position - e.getValue(), f);
            if (g.hasDrawing()) {
                if (((QualifiedName)g.drawing.node).equalsName("w:drawing")) {
                    h = g.drawing.node.findChild("wp:anchor", 0);

                } else {
                    h = g.drawing.getVmlShape();
                    if (h != null) {
                        TextString i;

                        i = BinaryIo.formatPadded(
                                behindText ? zIndex - Integer.MAX_VALUE : zIndex, 0);
                        updateStyleEntry(g,
                                new TextString("z-index"), i);
                        if (i != null) {
                            i.release();
                            i = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the horizontal flip of the drawing at position. A DrawingML picture gets flipH on the
     * element getPictureData finds. For a w:pict drawing, the current flip entry in its v:shape
     * style is read so a vertical flip is kept, and flipDirection rewrites the entry with both
     * flags.
     */
    public void setFlipHorizontal(
            NumberedParagraph paragraph, int position,
            boolean flipHorizontal) {
        TextItem f;
        RunGroup e;
        XmlElement g;

        g = getPictureData(paragraph, position);
        if (g != null) {
            g.setAttribute("flipH", flipHorizontal ? new TextString(
                    "true") : new TextString(
                    "false"));
        } else {

            // keep the vertical flip from the shape style
            boolean isFlipVert = false;
            IntHolder h = new IntHolder(0);

            e = paragraph.findRunAt(position, h);
            if (e != null) {
                IntHolder i = new IntHolder(0);

                f = e.itemAtOffset(position - h.getValue(), i);
                if (f != null) {
                    if (f.hasDrawing()) {
                        if (!((QualifiedName)f.drawing.node).equalsName("w:drawing")
                                && ((QualifiedName)f.drawing.node).equalsName("w:pict")) {
                            XmlElement j;
                            TextString l;
                            TextString k;

                            // locate the shape node
                            j = f.drawing.node.findChild(
                                    "v:shape", 0);
                            if (j != null) {
                                RecordRef m = new RecordRef();
                                j.getAttribute(
                                        "style", m);
                                k = (TextString)m.takeRecord();
                                if (k != null) {
                                    l = ShapeFactory.getStyleValue(
                                            new TextString("flip"), k);
                                    if (l != null) {
                                        // 'y' and 'x y' both carry a vertical flip.
                                        isFlipVert = BinaryIo.matchesText(
                                                l, "y")
                                                || BinaryIo.matchesText(
                                                l, "x y");
                                        if (l != null) {
                                            l.release();
                                            l = null;
                                        }
                                    }
                                    if (k != null) {
                                        k.release();
                                        k = null;
                                    }
                                }
                            }

                            flipDirection(f,
                                    flipHorizontal, isFlipVert);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a floating shape built by createFloatingShape, passing isBehindText and the four
     * inch values as rounded twips. The shape goes in a new run before the run at position, or at
     * the paragraph's end.
     */
    public void insertFloatingImage(
            NumberedParagraph paragraph, int position, boolean isBehindText,
            double horzShift, double vertShift, double through, double displayHeight) {
        RunGroup found;
        RunGroup d;
        TextItem e;
        int f;
        double g;
        short h;
        short i;
        short k;
        short l;

        found = paragraph.findRun(position, true, true);
        f = found == null ? BinaryIo.sizeOf(paragraph.content)
                : BinaryIo.indexOfItem(paragraph.content, found);
        d = paragraph.createRun(f);
        e = new TextItem(d);
        d.ensureItems();
        BinaryIo.insertItem(d.items, e, false);

        // create the drawing wrapper
        e.drawing = new ShapeWrapper(e, false);

        e.parsed = true;

        // construct the inserted shape
        g = horzShift * 1440.0;
        h = (short)(int)(g < 0.0 ? g - 0.5 : g + 0.5);
        g = vertShift * 1440.0;
        i = (short)(int)(g < 0.0 ? g - 0.5 : g + 0.5);
        g = through * 1440.0;
        k = (short)(int)(g < 0.0 ? g - 0.5 : g + 0.5);
        g = 1440.0 * displayHeight;
        l = (short)(int)(g < 0.0 ? g - 0.5 : g + 0.5);
        e.drawing.node = ShapeFactory.createFloatingShape(
                this, d.relationship, isBehindText, h, i, k,
                l);
        e.relationship = e.drawing.node;
    }

    public void applyPageSetup(
            NumberedParagraph paragraph,
            FormatConstants.TriState state) {
        paragraph.getProperties().setBidi(state);
    }

    /**
     * Clears the end indent of each paragraph and the right indent of each table in a range
     * bounded as in setParagraphRangeFlag; clearRangeFlag comes here for a zero flags value.
     */
    public void resetRange(
            NumberedParagraph start,
            NumberedParagraph end, boolean includeEnd) {
        int i;
        int j;
        int k;
        DocNode b;

        i = body.indexOf(start);
        if (end != null) {
            j = body.indexOf(end);
        } else {
            j = BinaryIo.sizeOf(body.elements);
        }

        // check validity of indices
        if (i == -1 || j == -1) {
            return;
        }

        // reset each paragraph and table
        for (k = i; k < j + (includeEnd ? 1 : 0); k++) {
            b = body.getElement(k);

            if (b instanceof NumberedParagraph) {
                ((NumberedParagraph)b).clearIndentEnd();
            } else if (b instanceof DocxTable) {
                ((DocxTable)b).clearRightIndent();
            }
        }
    }

    /**
     * Sets the column spacing of the sections the range touches. The walk runs from the start
     * paragraph through the rest of the body, setting columns on every paragraph whose section
     * properties report hasBidi. It stops at the first such paragraph at or past the range end. If
     * none is found there, the range runs into the last section, which belongs to the body, so the
     * body's section is changed as well.
     */
    public void applyRangeSpacing(
            NumberedParagraph start,
            NumberedParagraph end, boolean includeEnd,
            int spacingTenths) {
        int i;
        int j;
        int k;
        DocNode b;
        TextString c = null;
        TextString d = null;
        boolean wasFound = false;

        i = body.indexInBody(start);
        if (end != null) {
            j = body.indexInBody(end);
        } else {
            j = BinaryIo.sizeOf(body.elements);
        }

        // check validity of indices
        if (i == -1 || j == -1) {
            return;
        }

        // change the spacing value of each section starting in this range
        c = BinaryIo.formatPadded(spacingTenths, 0);
        // Both values are formatted once, passed to every setColumns call and released at the end.
        d = BinaryIo.formatPadded(708, 0);

        // numItems is the last index the range covers: the end index itself when includeEnd is
        // set, and one less otherwise.
        int numItems = j;
        if (!includeEnd)
            numItems--;
        int endIdx = body.size();
        for (k = i; k < endIdx; k++) {
            b = body.getElement(k);

            // found paragraph containing section properties?
            if (b instanceof NumberedParagraph) {
                ParagraphProperties2 e;
                SectionProperties f;
                e = ((NumberedParagraph)b).getProperties();
                if (e.hasBidi()) {
                    f = e.getSectionProperties();

                    // if a section ends at or after the range end, the body
                    // section properties are left unchanged
                    if (f.hasBidi()) {
                        f.setColumns(c, d);
                        if (k >= numItems) {
                            wasFound = true;
                            break;
                        }
                    }
                }
            }
        }

        if (!wasFound) {
            // change the body section since a section was not found
            SectionProperties e;
            e = body.getSection();

            // change value of the element
            e.setColumns(c, d);
        }

        if (c != null) {
            c.release();
            c = null;
        }
        if (d != null) {
            d.release();
            d = null;
        }
    }

    /**
     * Applies styleId as the paragraph style of each paragraph in a range bounded as in
     * setParagraphRangeFlag.
     */
    public void applyRangeStyle(
            NumberedParagraph start,
            NumberedParagraph end, boolean includeEnd,
            TextString styleId) {
        int i;
        int j;
        int k;
        DocNode b;

        i = body.indexOf(start);
        if (end != null) {
            j = body.indexOf(end);
        } else {
            j = BinaryIo.sizeOf(body.elements);
        }

        // check validity of indices
        if (i == -1 || j == -1) {
            return;
        }

        // apply the style to each paragraph
        for (k = i; k < j + (includeEnd ? 1 : 0); k++) {
            b = body.getElement(k);

            if (b instanceof NumberedParagraph) {
                ((NumberedParagraph)b).setParagraphStyle(styleId);
            }
        }
    }

    /**
     * Resets the width of the single cell at row and column.
     */
    public void setCellWidth(DocxTable table,
            int row, int column) {

        TableRow2 c = table.getRow(row);
        TableCell b = c.getCell(column);
        b.resetWidth();
    }
    public NoteList noteList = null;

    /**
     * Removes the runs in the span from start out of their tracked changes. Each change is found
     * as in removeSegments and clipped to the span, then stripped of all its non-revision
     * children, whose lengths are counted off. A change left empty is removed from the paragraph.
     * The walk stops once a pass makes no progress.
     */
    public void relocateRuns(boolean ignoreAccepted, NumberedParagraph p,
            Revision forcedRev, int start, int length)
    {
        Revision rev = forcedRev;
        int remaining = length;
        Revision lastRev = null;
        boolean did = true;

        while (remaining > 0 && did) {
            boolean progressed = false;
            IntHolder skip = new IntHolder(0);
            Revision nextRev;

            if (rev == null) {
                Revision found = p.findTrackedChange(start, skip, lastRev,
                        ignoreAccepted ? FormatConstants.TriState._true : FormatConstants.TriState._false);
                lastRev = null;
                nextRev = rev;
                rev = found;
            } else {
                skip.setValue(start);
                nextRev = null;
            }

            Revision target = clipSpan(rev, skip.getValue(), start, remaining);
            int count = target != null ? BinaryIo.sizeOf((ObjectList) target.children) : 0;

            if (count > 0) {
                // Children are visited from the last to the first, so removing one does not shift
                // the indexes still to be visited.
                while (--count >= 0) {
                    DocNode2 child = (DocNode2) BinaryIo.itemAt(target.children, count);
                    if (!(child instanceof Revision)) {
                        int len = child.getLength();
                        target.relationship.removeChild(child.relationship);
                        BinaryIo.removeAt(target.children, count, true);
                        remaining -= len;
                    }
                }
                // An emptied change has its element and node removed, and lastRev goes back to the
                // change before it for the next search.
                if (BinaryIo.isEmptyCount((ObjectList) target.children)) {
                    p.relationship.removeChild(target.relationship);
                    BinaryIo.removeChild(p.content, target, true);
                    progressed = did;
                    target = lastRev;
                } else {
                    progressed = did;
                }
            } else if (remaining != length) {
                progressed = true;
            }

            did = progressed;
            lastRev = target;
            rev = nextRev;
        }
    }

    /**
     * When document is set, writes its numbering declaration under the root part's entry name.
     * With no document there is nothing to write and the step counts as done, as with every write
     * step that buildPackage chains.
     */
    public boolean checkFootnoteRelations(ObjectVector parts)
    {
        if (this.document != null) {
            TextString name = ZipReader.toEntryName(this.getRootPartName());
            boolean ok = this.writePart(name, this.document.numbering, parts);
            if (name != null) name.release();
            return ok;
        }
        return true;
    }

    /**
     * Adds a footnote named name to the footnotes list, which getFootnotes creates together with
     * its part when needed, and returns the new note's id text.
     */
    public TextString resolveDocumentStyle(TextString name)
    {
        NoteList list = this.getFootnotes();
        return list.addFootnote(name).text;
    }

    /**
     * Reads a numbering part. Each w:abstractNum becomes a definition. Each w:num becomes a list
     * whose value is its numId, whose name is its abstractNumId value and whose props are its
     * element. Each w:numPicBullet with a pict, v:shape and v:imagedata chain becomes a
     * picture-bullet reference holding its bullet id, image relationship id and title. The part is
     * kept as settings.
     */
    public DocumentContext readNumberingDefinitions(XmlDeclaration decl)
    {
        DocumentContext ctx = new DocumentContext();
        TextString nsPrefix = this.getNamespacePrefix();
        ObjectVector nodes = decl.encodingDecl.getChildren();
        RecordRef val = new RecordRef();
        int count = BinaryIo.countOf((ObjectList) nodes);

        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) BinaryIo.itemAt(nodes, i);
            XmlElement sub;

            if (((QualifiedName) child).matchesQualified(nsPrefix, "abstractNum")) {
                NumberingDefinition nd = new NumberingDefinition();
                nd.setNumbering(child);
                ctx.addMarker(nd);
            } else if (((QualifiedName) child).matchesQualified(nsPrefix, "num")) {
                NumLevel level = new NumLevel(ctx);
                child.getAttribute(nsPrefix, "numId", val);
                TextString idVal = val.detachText();
                level.setValue(idVal);
                if (idVal != null) idVal.release();

                sub = child.findChildNamespaced(nsPrefix, "abstractNumId", 0);
                // A w:num is read on the assumption that it has a w:abstractNumId child.
                sub.getAttribute(nsPrefix, "val", val);
                TextString abstractVal = val.detachText();
                level.setName(abstractVal);
                if (abstractVal != null) abstractVal.release();

                level.setProps(child);
                ctx.addRelationship(level);
            } else if (((QualifiedName) child).matchesQualified(nsPrefix, "numPicBullet")) {
                sub = child.findChildNamespaced(nsPrefix, "pict", 0);
                if (sub != null) {
                    XmlElement sub2 = sub.findChild("v:shape", 0);
                    if (sub2 != null) {
                        XmlElement sub3 = sub2.findChild("v:imagedata", 0);
                        if (sub3 != null) {
                            child.getAttribute(nsPrefix, "numPicBulletId", val);
                            TextString bullet = val.detachText();
                            sub3.getAttribute("r:id", val);
                            TextString rid = val.detachText();
                            sub3.getAttribute("o:title", val);
                            TextString title = val.detachText();
                            ctx.addStyle(new NumberingRef(bullet, rid, title));
                        }
                    }
                }
            }
        }

        ctx.settings = decl;
        val.release();
        return ctx;
    }

    public TableRow2 findFrameRange(DocxTable t, int row, int col)
    {
        return t.insertRowWithCells(row, col, true);
    }

    /**
     * Removes the outline of the drawing at pos. For a DrawingML picture, the a:ln of its pic:spPr
     * is removed. For a VML shape, the stroke colour and weight are cleared, stroked is set to 'f'
     * and the v:stroke child is removed. Any lookup step that finds nothing ends the call.
     */
    public void resetOutline(NumberedParagraph p, int pos)
    {
        IntHolder skip = new IntHolder(0);
        RunGroup run = p.findRunAt(pos, skip);
        if (run == null) return;

        IntHolder skip2 = new IntHolder(0);
        TextItem item = run.itemAtOffset(pos - skip.getValue(), skip2);

        if (item.hasDrawing()) {
            XmlElement shapeEl;
            String propName;

            if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                XmlElement anchor = item.drawing.node.findChild("wp:anchor", 0);
                if (anchor == null) return;
                XmlElement gfx = anchor.findChild("a:graphic", 0);
                if (gfx == null) return;
                XmlElement gData = gfx.findChild("a:graphicData", 0);
                if (gData == null) return;
                XmlElement pic = gData.findChild("pic:pic", 0);
                if (pic == null) return;
                shapeEl = pic.findChild("pic:spPr", 0);
                if (shapeEl == null) return;
                propName = "a:ln";
            } else {
                shapeEl = item.drawing.getVmlShape();
                if (shapeEl == null) return;
                shapeEl.setAttribute("strokecolor", (TextString) null);
                shapeEl.setAttribute("strokeweight", (TextString) null);
                shapeEl.setAttribute("stroked", new TextString("f"));
                propName = "v:stroke";
            }

            shapeEl.removeChildByName(propName);
        }
    }

    /**
     * Rotates the DrawingML picture at pos by radians; VML drawings have no picture data and are
     * left alone.
     */
    public void setRotation(NumberedParagraph p, int pos, double radians)
    {
        XmlElement anchor = this.getPictureData(p, pos);
        if (anchor != null) {
            // angle in 60000ths of a degree
            int deg = (int) (radians * 1.0 / 6.28318530717958 * 360.0 * 60000.0);
            TextString val = BinaryIo.formatPadded(deg, 0);
            anchor.setAttribute("rot", val);
            if (val != null) val.release();
        }
    }

    /**
     * Vertical counterpart of setFlipHorizontal: flipV on the picture data, or for VML a flip
     * entry that keeps an existing horizontal flip.
     */
    public void setFlipVertical(NumberedParagraph p, int pos, boolean flip)
    {
        XmlElement anchor = this.getPictureData(p, pos);
        if (anchor != null) {
            anchor.setAttribute("flipV", flip ? new TextString("true") : new TextString("false"));
        } else {
            boolean wasHorizontal = false;
            IntHolder skip = new IntHolder(0);
            RunGroup run = p.findRunAt(pos, skip);
            if (run == null) return;

            IntHolder skip2 = new IntHolder(0);
            TextItem item = run.itemAtOffset(pos - skip.getValue(), skip2);

            if (item != null && item.hasDrawing()
                    && !((QualifiedName) item.drawing.node).equalsName("w:drawing")
                    && ((QualifiedName) item.drawing.node).equalsName("w:pict")) {
                XmlElement shapeEl = item.drawing.node.findChild("v:shape", 0);
                if (shapeEl != null) {
                    RecordRef val = new RecordRef();
                    shapeEl.getAttribute("style", val);
                    TextString style = (TextString) val.takeRecord();

                    if (style != null) {
                        TextString flipStr = ShapeFactory.getStyleValue(new TextString("flip"), style);
                        if (flipStr != null) {
                            if (BinaryIo.matchesText(flipStr, "x") || BinaryIo.matchesText(flipStr, "x y")) {
                                wasHorizontal = true;
                            }
                            if (flipStr != null) flipStr.release();
                        }
                        if (style != null) style.release();
                    }
                }

                flipDirection(item, wasHorizontal, flip);
            }
        }
    }

    /**
     * Inserts a floating shape like insertFloatingImage does, except that the item is marked with
     * hasTab instead of parsed, and isVertical is passed where that method passes isBehindText.
     */
    public void insertFloatingShape(NumberedParagraph para, int insertIndex, boolean isVertical,
            double dx, double dy, double rx, double ry)
    {
        RunGroup runBefore = para.findRun(insertIndex, true, true);
        RunGroup newRun = para.createRun(
                runBefore == null ? BinaryIo.sizeOf((ObjectList) para.content) : BinaryIo.indexOfItem(para.content, runBefore));
        TextItem newItem = new TextItem(newRun);
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, newItem, false);
        newItem.drawing = new ShapeWrapper(newItem, false);
        newItem.hasTab = true;

        // to twips, rounded half away from zero
        double twipsX = dx * 1440.0;
        short offX = (short) (int) (twipsX < 0.0 ? twipsX - 0.5 : twipsX + 0.5);
        double twipsY = dy * 1440.0;
        short offY = (short) (int) (twipsY < 0.0 ? twipsY - 0.5 : twipsY + 0.5);
        double twipsW = rx * 1440.0;
        short posX = (short) (int) (twipsW < 0.0 ? twipsW - 0.5 : twipsW + 0.5);
        double twipsH = 1440.0 * ry;
        short posY = (short) (int) (twipsH < 0.0 ? twipsH - 0.5 : twipsH + 0.5);
        newItem.drawing.node = ShapeFactory.createFloatingShape(this, newRun.relationship, isVertical, offX, offY, posX, posY);
        newItem.relationship = newItem.drawing.node;
    }

    /**
     * Clears the start indent of every paragraph in the range; unlike setParagraphRangeFlag, it
     * leaves tables as they are.
     */
    public void finishRange(NumberedParagraph first, NumberedParagraph last, boolean inclusive)
    {
        int startIdx = this.body.indexOf(first);
        int endIdx = last != null ? this.body.indexOf(last) : BinaryIo.sizeOf((ObjectList) this.body.elements);
        if (startIdx == -1 || endIdx == -1) return;
        endIdx += inclusive ? 1 : 0;

        for (int idx = startIdx; idx < endIdx; idx++) {
            DocNode node = this.body.getElement(idx);
            if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).clearIndentStart();
            }
        }
    }

    /**
     * Sets currentLevel as the start indent of every paragraph in the range.
     */
    public void setRangeLevel(NumberedParagraph s, NumberedParagraph e, boolean cross, short currentLevel)
    {
        int startIdx = this.body.indexOf(s);
        int endIdx = e != null ? this.body.indexOf(e) : BinaryIo.sizeOf((ObjectList) this.body.elements);
        if (startIdx == -1 || endIdx == -1) return;
        endIdx += cross ? 1 : 0;

        for (int idx = startIdx; idx < endIdx; idx++) {
            DocNode node = this.body.getElement(idx);
            if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).setIndentStart(currentLevel);
            }
        }
    }

    /**
     * Writes the document relationships to the fixed entry word/_rels/document.xml.rels; a missing
     * relationships part counts as success.
     */
    public boolean checkDocumentRelations(ObjectVector attrs)
    {
        if (this.documentRels != null) {
            TextString path = new TextString("word/_rels/document.xml.rels");
            return this.writePart(path, this.documentRels.getRelationshipsPart(), attrs);
        }
        return true;
    }

    /**
     * Returns the default tab stop in inches, read from w:defaultTabStop in the settings that
     * findSettingsXml finds. It falls back to 0.5 when the part, the element or the value is
     * missing. Example: 720 twips give 0.5. Reading never creates a settings part.
     */
    public double getDefaultTabStop()
    {
        XmlDeclaration settings = this.findSettingsXml();
        if (settings != null) {
            XmlElement el = settings.getEncodingDecl().findChild("w:defaultTabStop", 0);
            if (el != null) {
                short val = (short) el.getAttributeIndex("w:val");
                if (val != -1) {
                    return val / 1440.0;
                }
            }
        }
        return 0.5;
    }

    /**
     * Reads a footnotes part into a note list, taking only the w:footnote entries that have no
     * type.
     */
    public NoteList getFootnotesPart(XmlDeclaration settings)
    {
        return this.collectRelations(settings, "w:footnote");
    }

    public TableCell getFrameRange(DocxTable t, int row, int col)
    {
        return t.appendCell(row, col);
    }

    /**
     * Removes the footnote named name from noteList.
     */
    public void setSettingsName(TextString name)
    {
        NoteList list = this.noteList;
        list.removeFootnote(name);
    }

    public void duplicateRunAt(NumberedParagraph p, int pos)
    {
        this.moveRange(p, pos, p, pos + 1, 1);
    }

    /**
     * Sets the opacity of the drawing at pos. A DrawingML picture's a:blip gets an a:alphaModFix
     * whose amt is in thousandths of a percent and truncated, so 0.75 gives 75000; an opacity of 1
     * or more removes that element instead. A VML shape gets the opacity on its v:fill.
     */
    public void setOpacity(NumberedParagraph p, int pos, double targetOpacity)
    {
        IntHolder skip = new IntHolder(0);
        RunGroup run = p.findRunAt(pos, skip);
        if (run == null) return;

        IntHolder skip2 = new IntHolder(0);
        TextItem item = run.itemAtOffset(pos - skip.getValue(), skip2);

        if (item.hasDrawing()) {
            if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                XmlElement anchor = item.drawing.node.findChild("wp:anchor", 0);
                if (anchor == null) return;
                XmlElement gfx = anchor.findChild("a:graphic", 0);
                if (gfx == null) return;
                XmlElement gData = gfx.findChild("a:graphicData", 0);
                if (gData == null) return;
                XmlElement pic = gData.findChild("pic:pic", 0);
                if (pic == null) return;
                XmlElement bf = pic.findChild("pic:blipFill", 0);
                if (bf == null) return;
                XmlElement blip = bf.findChild("a:blip", 0);
                if (blip == null) return;

                if (targetOpacity >= 1.0) {
                    blip.removeChildByName("a:alphaModFix");
                } else {
                    XmlElement alpha = blip.getOrAddChild("a:alphaModFix", false);
                    int alphaVal = (int) (targetOpacity * 100000.0);
                    TextString val = BinaryIo.formatPadded(alphaVal, 0);
                    alpha.setAttribute("amt", val);
                    if (val == null) return;
                    val.release();
                }
            } else {
                XmlElement shapeEl = item.drawing.getVmlShape();
                if (shapeEl == null) return;
                TextString alphaStr = ShapeWrapper.formatNumber(targetOpacity);
                XmlElement fill = shapeEl.getOrAddChild("v:fill", false);
                fill.setAttribute("opacity", alphaStr);
                if (alphaStr == null) return;
                alphaStr.release();
            }
        }
    }

    public void insertBehindShape(NumberedParagraph para, int insertIndex, boolean isVertical,
            double dx, double dy, double rx, double ry)
    {
        RunGroup runBefore = para.findRun(insertIndex, true, true);
        RunGroup newRun = para.createRun(
                runBefore == null ? BinaryIo.sizeOf((ObjectList) para.content) : BinaryIo.indexOfItem(para.content, runBefore));
        TextItem newItem = new TextItem(newRun);
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, newItem, false);
        newItem.drawing = new ShapeWrapper(newItem, false);
        newItem.hasTab = true;

        // to twips, rounded half away from zero
        double twipsX = dx * 1440.0;
        short offX = (short) (int) (twipsX < 0.0 ? twipsX - 0.5 : twipsX + 0.5);
        double twipsY = dy * 1440.0;
        short offY = (short) (int) (twipsY < 0.0 ? twipsY - 0.5 : twipsY + 0.5);
        double twipsW = rx * 1440.0;
        short posX = (short) (int) (twipsW < 0.0 ? twipsW - 0.5 : twipsW + 0.5);
        double twipsH = 1440.0 * ry;
        short posY = (short) (int) (twipsH < 0.0 ? twipsH - 0.5 : twipsH + 0.5);
        newItem.drawing.node = ShapeFactory.createBehindShape(this, newRun.relationship, isVertical, offX, offY, posX, posY);
        newItem.relationship = newItem.drawing.node;
    }

    /**
     * Clears the hanging indent of every paragraph in the range.
     */
    public void resetRangeState(NumberedParagraph s, NumberedParagraph e, boolean cross)
    {
        int startIdx = this.body.indexOf(s);
        int endIdx = e != null ? this.body.indexOf(e) : BinaryIo.sizeOf((ObjectList) this.body.elements);
        if (startIdx == -1 || endIdx == -1) return;
        endIdx += cross ? 1 : 0;

        for (int idx = startIdx; idx < endIdx; idx++) {
            DocNode node = this.body.getElement(idx);
            if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).clearHangingIndent();
            }
        }
    }

    /**
     * Sets spacing as the end indent of every paragraph in the range.
     */
    public void setRangeSpacing(NumberedParagraph s, NumberedParagraph e, boolean cross, short spacing)
    {
        int startIdx = this.body.indexOf(s);
        int endIdx = e != null ? this.body.indexOf(e) : BinaryIo.sizeOf((ObjectList) this.body.elements);
        if (startIdx == -1 || endIdx == -1) return;
        endIdx += cross ? 1 : 0;

        for (int idx = startIdx; idx < endIdx; idx++) {
            DocNode node = this.body.getElement(idx);
            if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).setIndentEnd(spacing);
            }
        }
    }

    /**
     * Writes the numbering definitions to word/numbering.xml; when numbering is null there is
     * nothing to write and the step succeeds.
     */
    public boolean checkNumberingRelations(ObjectVector attrs)
    {
        if (this.numbering != null) {
            TextString path = new TextString("word/numbering.xml");
            return this.writePart(path, this.numbering.settings, attrs);
        }
        return true;
    }

    /**
     * Endnote counterpart of resolveDocumentStyle: adds an endnote named name through getEndnotes
     * and returns its id text.
     */
    public TextString resolveNumberingStyle(TextString name)
    {
        NoteList list = this.getEndnotes();
        return list.addEndnote(name).text;
    }

    /**
     * Returns the placement element of a DrawingML drawing at pos: wp:anchor for a floating
     * drawing, wp:inline otherwise. It returns null for VML drawings, for items without a drawing
     * and for offsets without a run.
     */
    public XmlElement getDrawingAnchor(NumberedParagraph p, int pos)
    {
        IntHolder skip = new IntHolder(0);
        RunGroup run = p.findRunAt(pos, skip);
        if (run == null) return null;

        IntHolder skip2 = new IntHolder(0);
        TextItem item = run.itemAtOffset(pos - skip.getValue(), skip2);

        if (item.hasDrawing() && ((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
            XmlElement anchor = item.drawing.node.findChild("wp:anchor", 0);
            if (anchor == null) {
                anchor = item.drawing.node.findChild("wp:inline", 0);
            }
            return anchor;
        }
        return null;
    }

    public NoteList getEndnotesPart(XmlDeclaration settings)
    {
        return this.collectRelations(settings, "w:endnote");
    }

    /**
     * Replaces the first adjustment value of the VML shape at pos with fraction scaled to 21600,
     * so 0.25 gives 5400. A blank adj becomes '5400,,'. Otherwise the old text from its first
     * comma onward is kept after the new value, so the later adjustments stay.
     */
    public void setAdjustment(NumberedParagraph p, int pos, double fraction)
    {
        XmlElement shapeEl = this.findShape(p, pos);
        if (shapeEl != null) {
            TextString curAdj = shapeEl.getAttributeValue("adj");
            int newVal = (int) (fraction * 21600.0);
            TextString valStr = BinaryIo.formatPadded(newVal, 0);
            EditableString newAdj = BinaryIo.wrapObjectOrNull(valStr, false);

            if (BinaryIo.isBlank(curAdj)) {
                if (newAdj == null) newAdj = new EditableString();
                BinaryIo.appendIfPresent(newAdj, new TextString(",,"));
            } else {
                int commaPos = BinaryIo.indexOfChar(curAdj, ',');
                TextString first = commaPos >= 0 ? BinaryIo.substringFrom(curAdj, commaPos) : null;
                if (newAdj == null) newAdj = new EditableString();
                BinaryIo.appendIfPresent(newAdj, first);
                if (first != null) first.release();
            }

            shapeEl.setAttribute("adj", newAdj);
            if (curAdj != null) curAdj.release();
            if (newAdj != null) newAdj.release();
            if (valStr != null) valStr.release();
        }
    }

    /**
     * Inserts an inline shape with createInlineShape, placed and converted as in
     * insertFloatingShape.
     */
    public void insertInlineShape(NumberedParagraph para, int insertIndex, boolean isVertical,
            double dx, double dy, double rx, double ry)
    {
        RunGroup runBefore = para.findRun(insertIndex, true, true);
        RunGroup newRun = para.createRun(
                runBefore == null ? BinaryIo.sizeOf((ObjectList) para.content) : BinaryIo.indexOfItem(para.content, runBefore));
        TextItem newItem = new TextItem(newRun);
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, newItem, false);
        newItem.drawing = new ShapeWrapper(newItem, false);
        newItem.hasTab = true;

        // to twips, rounded half away from zero
        double twipsX = dx * 1440.0;
        short offX = (short) (int) (twipsX < 0.0 ? twipsX - 0.5 : twipsX + 0.5);
        double twipsY = dy * 1440.0;
        short offY = (short) (int) (twipsY < 0.0 ? twipsY - 0.5 : twipsY + 0.5);
        double twipsW = rx * 1440.0;
        short posX = (short) (int) (twipsW < 0.0 ? twipsW - 0.5 : twipsW + 0.5);
        double twipsH = 1440.0 * ry;
        short posY = (short) (int) (twipsH < 0.0 ? twipsH - 0.5 : twipsH + 0.5);
        newItem.drawing.node = ShapeFactory.createInlineShape(this, newRun.relationship, isVertical, offX, offY, posX, posY);
        newItem.relationship = newItem.drawing.node;
    }

  /**
   * Clears keep-lines-together on every paragraph in the range.
   */
  public void closeRange(NumberedParagraph start, NumberedParagraph end,
      boolean inclusive) {
    int startIndex = body.indexOf(start);
    int endIndex = (end != null) ? body.indexOf(end)
        : BinaryIo.sizeOf((ObjectList) body.elements);

    if (startIndex == -1 || endIndex == -1)
      return;

    int adjustedEnd = endIndex + (inclusive ? 1 : 0);

    for (; startIndex < adjustedEnd; ++startIndex) {
      DocNode element = body.getElement(startIndex);
      if (element instanceof NumberedParagraph) {
        ((NumberedParagraph) element).clearKeepLines();
      }
    }
  }

  /**
   * Sets spacing as the hanging indent of every paragraph in the range.
   */
  public void setRangeSpacing2(NumberedParagraph start, NumberedParagraph end,
      boolean inclusive, short spacing) {
    int startIndex = body.indexOf(start);
    int endIndex = (end != null) ? body.indexOf(end)
        : BinaryIo.sizeOf((ObjectList) body.elements);

    if (startIndex == -1 || endIndex == -1)
      return;

    int adjustedEnd = endIndex + (inclusive ? 1 : 0);

    for (; startIndex < adjustedEnd; ++startIndex) {
      DocNode element = body.getElement(startIndex);
      if (element instanceof NumberedParagraph) {
        ((NumberedParagraph) element).setHangingIndent(spacing);
      }
    }
  }

  /**
   * The document's parts (named apart from the package's own loadParts, which getPart runs) load in a fixed order and loading stops at the first failure. Only loadBodyPart can
   * return false here, when no main document part is found. The others succeed even when their
   * part is absent and leave the field null.
   */
  public boolean loadDocumentParts() {
    // The order matters: the styles and the body load before body is set, so they match names with
    // the 'w' prefix, while footnotes and endnotes load after it because their note lists are tied
    // to the body.
    if (!loadMainDocument())
      return false;
    if (!loadStyles())
      return false;
    if (!loadBodyPart())
      return false;
    if (!loadDocumentRels())
      return false;
    if (!loadNumberingRels())
      return false;
    if (!loadNumbering())
      return false;
    if (!loadFootnotes())
      return false;
    return loadEndnotes();
  }

  /**
   * Writes the footnotes part to word/footnotes.xml; with no footnote list, the step succeeds
   * without writing anything.
   */
  public boolean writeFootnotes(ObjectVector target) {
    if (footnotes2 != null) {
      return writePart(new TextString("word/footnotes.xml"), footnotes2.notes,
          target);
    }
    return true;
  }

  /**
   * Returns a:graphicData under the drawing's anchor or inline element, or null for VML or when
   * any level is missing.
   */
  public XmlElement getGraphicData(NumberedParagraph paragraph, int offset) {
    XmlElement drawing = getDrawingAnchor(paragraph, offset);
    if (drawing != null) {
      Object objType = drawing.findChild("a:graphic", 0);
      if (objType != null) {
        return ((XmlElement) objType).findChild("a:graphicData", 0);
      }
    }
    return null;
  }

  /**
   * The context of a header or footer part: enabled is true only when the part root is named
   * w:hdr; the context holds the part.
   */
  public NoteSettings createHeaderContext(XmlDeclaration part) {
    NoteSettings header = new NoteSettings(body);
    header.enabled = ((QualifiedName) part.encodingDecl).equalsName("w:hdr");
    header.relationship = part.encodingDecl;
    header.numbering = (XmlDeclaration) part.retain();
    return header;
  }

  /**
   * Makes the package writer's content types a ContentTypes object, which the casts of
   * contentTypes throughout this class depend on.
   */
  @Override
  public ContentTypesPart createContentTypes() {
    return new ContentTypes(this);
  }

  /**
   * Adds an endnote directly to endnotes2; unlike resolveNumberingStyle, it does not go through
   * getEndnotes.
   */
  public void addEndnote(TextString name) {
    endnotes2.addEndnote(name);
  }

  /**
   * Sets the whole adj attribute of the VML shape to a single value, fraction times 21600
   * truncated; unlike setAdjustment, it drops any further adjustment values.
   */
  public void setPictShapeAdjustment(NumberedParagraph paragraph, int offset,
      double value) {
    XmlElement shape = findShape(paragraph, offset);
    if (shape != null) {
      TextString adjustment = BinaryIo.format(new TextString("%d"),
          (int) (value * 21600.0));
      shape.setAttribute("adj", adjustment);
      if (adjustment != null) {
        adjustment.release();
      }
    }
  }

  /**
   * Inserts a shape built by createSquareShape in a new run before the run at offset, or at the
   * end, passing the four inch values as rounded twips. insertTightShape, insertThroughShape,
   * insertTopBottomShape and insertFrontShape differ only in the factory method they call.
   */
  public void insertSquareShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.createRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.content)
        : BinaryIo.indexOfItem(paragraph.content, current));
    TextItem item = new TextItem(run);
    run.ensureItems();
    BinaryIo.append(run.items, item, false);
    item.drawing = new ShapeWrapper(item, false);
    item.parsed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    // Example: 1.5 inches gives 2160 twips.
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createSquareShape(this, run.relationship, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.relationship = item.drawing.node;
  }

  /**
   * Clears keep-with-next on every paragraph in the range.
   */
  public void clearKeepNextRange(NumberedParagraph start, NumberedParagraph end,
      boolean inclusive) {
    int startIndex = body.indexOf(start);
    int endIndex = (end != null) ? body.indexOf(end)
        : BinaryIo.sizeOf((ObjectList) body.elements);

    if (startIndex == -1 || endIndex == -1)
      return;

    int adjustedEnd = endIndex + (inclusive ? 1 : 0);

    for (; startIndex < adjustedEnd; ++startIndex) {
      DocNode element = body.getElement(startIndex);
      if (element instanceof NumberedParagraph) {
        ((NumberedParagraph) element).clearKeepNext();
      }
    }
  }

  /**
   * Writes the endnotes part to word/endnotes.xml, or succeeds without writing anything when there
   * is no endnote list.
   */
  public boolean writeEndnotes(ObjectVector target) {
    if (endnotes2 != null) {
      return writePart(new TextString("word/endnotes.xml"), endnotes2.notes,
          target);
    }
    return true;
  }

  /**
   * Returns the picture data element of a DrawingML picture at offset, which PictureSupport finds
   * below pic:pic; the rotation and flip setters write onto it.
   */
  public XmlElement getPictureData(NumberedParagraph paragraph, int offset) {
    XmlElement graphicData = getGraphicData(paragraph, offset);
    if (graphicData != null) {
      XmlElement picture = graphicData.findChild("pic:pic", 0);
      if (picture != null) {
        return PictureSupport.findPictureData(picture);
      }
    }
    return null;
  }

  /**
   * Same as insertSquareShape, but built with createTightShape.
   */
  public void insertTightShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.createRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.content)
        : BinaryIo.indexOfItem(paragraph.content, current));
    TextItem item = new TextItem(run);
    run.ensureItems();
    BinaryIo.append(run.items, item, false);
    item.drawing = new ShapeWrapper(item, false);
    item.parsed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createTightShape(this, run.relationship, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.relationship = item.drawing.node;
  }

  /**
   * Clears page-break-before on every paragraph in the range.
   */
  public void clearPageBreakRange(NumberedParagraph start, NumberedParagraph end,
      boolean inclusive) {
    int startIndex = body.indexOf(start);
    int endIndex = (end != null) ? body.indexOf(end)
        : BinaryIo.sizeOf((ObjectList) body.elements);

    if (startIndex == -1 || endIndex == -1)
      return;

    int adjustedEnd = endIndex + (inclusive ? 1 : 0);

    for (; startIndex < adjustedEnd; ++startIndex) {
      DocNode element = body.getElement(startIndex);
      if (element instanceof NumberedParagraph) {
        ((NumberedParagraph) element).clearPageBreakBefore();
      }
    }
  }

  /**
   * First load step: wraps the first part in a defaults wrapper, whose font faces are then loaded.
   * The part reference is released afterwards, and the step always succeeds, whether or not there
   * is a part.
   */
  public boolean loadMainDocument() {
    XmlDeclaration content = getFirstXml();
    if (content != null) {
      documentSettings = new DefaultPropsWrapper(content);
      documentSettings.loadFontFaces();
    }
    if (content != null) {
      content.release();
    }
    return true;
  }

  /**
   * Writes the settings part, if one was found or created.
   */
  public boolean writeSettings(ObjectVector target) {
    if (settingsPart != null) {
      return writePart(new TextString("word/settings.xml"), settingsPart, target);
    }
    return true;
  }

  /**
   * Returns the w:pict node of the drawing at offset, or null for DrawingML drawings, for items
   * without a drawing and for offsets without a run.
   */
  public XmlElement findPict(NumberedParagraph paragraph, int offset) {
    IntHolder offsetHolder = new IntHolder(0);
    RunGroup run = paragraph.findRunAt(offset, offsetHolder);
    if (run != null) {
      IntHolder relOffset = new IntHolder(0);
      TextItem item = run.itemAtOffset(offset - offsetHolder.getValue(), relOffset);
      if (item.hasDrawing() && ((QualifiedName) item.drawing.node).equalsName("w:pict")) {
        return item.drawing.node;
      }
      return null;
    }
    return null;
  }

  /**
   * Same as insertSquareShape, but built with createThroughShape.
   */
  public void insertThroughShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.createRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.content)
        : BinaryIo.indexOfItem(paragraph.content, current));
    TextItem item = new TextItem(run);
    run.ensureItems();
    BinaryIo.append(run.items, item, false);
    item.drawing = new ShapeWrapper(item, false);
    item.parsed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createThroughShape(this, run.relationship, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.relationship = item.drawing.node;
  }

  /**
   * Loads /word/styles.xml into a style registry when the part is present. The registry is kept
   * both in workbookHolder and, retained once more, in styleRegistry. A missing part leaves both
   * as they were, and loading goes on.
   */
  public boolean loadStyles() {
    XmlDeclaration content = getPartByName(new TextString("/word/styles.xml"));
    if (content != null) {
      workbookHolder = loadStyleSheet(content);
      styleRegistry = (StyleRegistry) workbookHolder.retain();
    }
    return true;
  }

  /**
   * Writes footnotesXml as word/webSettings.xml when it is set.
   */
  public boolean writeWebSettings(ObjectVector target) {
    if (footnotesXml != null) {
      return writePart(new TextString("word/webSettings.xml"), footnotesXml, target);
    }
    return true;
  }

  /**
   * Returns the shape element inside the w:pict at offset, as getPictShape finds it, or null for
   * DrawingML.
   */
  public XmlElement findShape(NumberedParagraph paragraph, int offset) {
    XmlElement pict = findPict(paragraph, offset);
    return (pict != null) ? ShapeFactory.getPictShape(pict) : null;
  }

  /**
   * Same as insertSquareShape, but built with createTopBottomShape.
   */
  public void insertTopBottomShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.createRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.content)
        : BinaryIo.indexOfItem(paragraph.content, current));
    TextItem item = new TextItem(run);
    run.ensureItems();
    BinaryIo.append(run.items, item, false);
    item.drawing = new ShapeWrapper(item, false);
    item.parsed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createTopBottomShape(this, run.relationship, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.relationship = item.drawing.node;
  }

  /**
   * Loads the main part that findMainPartName names and builds body from it. This is the only load
   * step that can fail, which happens when no part of that name exists.
   */
  public boolean loadBodyPart() {
    TextString partName = findMainPartName();
    XmlDeclaration content = getPartByName(partName);
    if (partName != null) {
      partName.release();
    }

    boolean success = false;
    if (content != null) {
      body = findBody(content);
      success = true;
    }
    return success;
  }

  /**
   * Writes the comments part, if one was created.
   */
  public boolean writeComments(ObjectVector target) {
    if (commentsPart != null) {
      return writePart(new TextString("word/comments.xml"), commentsPart, target);
    }
    return true;
  }

  /**
   * Returns the drawing's parentRun for the item at offset; the fill and stroke setters look for a
   * w:drawing under it.
   */
  public XmlElement findHyperlink(NumberedParagraph paragraph, int offset) {
    IntHolder offsetHolder = new IntHolder(0);
    RunGroup run = paragraph.findRunAt(offset, offsetHolder);
    if (run != null) {
      IntHolder relOffset = new IntHolder(0);
      TextItem item = run.itemAtOffset(offset - offsetHolder.getValue(), relOffset);
      if (item.hasDrawing() && item.drawing.parentRun != null) {
        return item.drawing.parentRun;
      }
      return null;
    }
    return null;
  }

  /**
   * Same as insertSquareShape, but built with createFrontShape.
   */
  public void insertFrontShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.createRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.content)
        : BinaryIo.indexOfItem(paragraph.content, current));
    TextItem item = new TextItem(run);
    run.ensureItems();
    BinaryIo.append(run.items, item, false);
    item.drawing = new ShapeWrapper(item, false);
    item.parsed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createFrontShape(this, run.relationship, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.relationship = item.drawing.node;
  }

  /**
   * Parses /word/_rels/document.xml.rels into documentRels. The raw part is released after
   * parsing, and the step succeeds even without the part.
   */
  public boolean loadDocumentRels() {
    XmlDeclaration content = getPartByName(
        new TextString("/word/_rels/document.xml.rels"));
    documentRels = (RelationshipsPart) parseRelationships(content);
    if (content != null) {
      content.release();
    }
    return true;
  }

  /**
   * Returns the hyperlink node that getHyperlinkNode finds in the parentRun of the drawing at
   * offset.
   */
  public XmlElement findOleObject(NumberedParagraph paragraph, int offset) {
    XmlElement hyperlink = findHyperlink(paragraph, offset);
    return (hyperlink != null) ? ShapeFactory.getHyperlinkNode(hyperlink) : null;
  }

  @Override
  public PackageRelationships createRelationships() {
    return new RelationshipsPart();
  }

  /**
   * Releases every part and list this editor holds and sets each field to null; the two lists are
   * cleared first so their items are let go as well.
   */
  @Override
  public void onDealloc() {
    if (body != null) {
      body.release();
      body = null;
    }

    if (documentRels != null) {
      documentRels.release();
      documentRels = null;
    }

    if (footnotes != null) {
      footnotes.release();
      footnotes = null;
    }

    if (document != null) {
      document.release();
      document = null;
    }

    if (numbering != null) {
      numbering.release();
      numbering = null;
    }

    if (footnoteRelations != null) {
      footnoteRelations.release();
      footnoteRelations = null;
    }

    if (endnoteRelations != null) {
      endnoteRelations.release();
      endnoteRelations = null;
    }

    if (endnotes != null) {
      endnotes.release();
      endnotes = null;
    }

    if (imageRels != null) {
      imageRels.release();
      imageRels = null;
    }

    if (fontRelations != null) {
      fontRelations.release();
      fontRelations = null;
    }

    if (customXmlRels != null) {
      customXmlRels.release();
      customXmlRels = null;
    }

    if (footnotes2 != null) {
      footnotes2.release();
      footnotes2 = null;
    }

    if (endnotes2 != null) {
      endnotes2.release();
      endnotes2 = null;
    }

    if (documentSettings != null) {
      documentSettings.release();
      documentSettings = null;
    }

    if (settingsPart != null) {
      settingsPart.release();
      settingsPart = null;
    }

    if (footnotesXml != null) {
      footnotesXml.release();
      footnotesXml = null;
    }

    if (commentsPart != null) {
      commentsPart.release();
      commentsPart = null;
    }

    if (styleRegistry != null) {
      styleRegistry.release();
      styleRegistry = null;
    }

    BinaryIo.clearAll(formatting);
    if (formatting != null) {
      formatting.release();
      formatting = null;
    }

    BinaryIo.clearAll(children);
    if (children != null) {
      children.release();
      children = null;
    }
  }

  /**
   * Parses /word/_rels/numbering.xml.rels into footnotes when that part exists.
   */
  public boolean loadNumberingRels() {
    XmlDeclaration content = getPartByName(
        new TextString("/word/_rels/numbering.xml.rels"));
    if (content != null) {
      footnotes = (RelationshipsPart) parseRelationships(content);
      if (content != null) {
        content.release();
      }

    }
    return true;
  }

  /**
   * Reads /word/numbering.xml into numbering when the part is present.
   */
  public boolean loadNumbering() {
    XmlDeclaration content = getPartByName(new TextString("/word/numbering.xml"));
    if (content != null) {
      numbering = readNumberingDefinitions(content);
    }
    return true;
  }

  /**
   * Reads /word/footnotes.xml into footnotes2 when present; since the body is already loaded, the
   * note list is tied to it.
   */
  public boolean loadFootnotes() {
    XmlDeclaration content = getPartByName(new TextString("/word/footnotes.xml"));
    if (content != null) {
      footnotes2 = getFootnotesPart(content);
    }
    return true;
  }

  /**
   * Reads /word/endnotes.xml into endnotes2 when the part is present.
   */
  public boolean loadEndnotes() {
    XmlDeclaration content = getPartByName(new TextString("/word/endnotes.xml"));
    if (content != null) {
      endnotes2 = getEndnotesPart(content);
    }
    return true;
  }

  /**
   * Returns the name of the main document part: the target of the package's officeDocument
   * relationship, else the document name from the content types, else /word/document.xml. The
   * result is a new copy owned by the caller; loadBodyPart releases it and isFormattingMatch hands
   * it to autorelease.
   */
  public TextString findMainPartName() {
    TextString target = rootRels.getTargetByType(
        new TextString(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"));
    if (target == null) {
      target = ((ContentTypes) contentTypes).getDocumentName();
      if (target == null) {
        target = new TextString("/word/document.xml");
      }
    }

    // target is never null at this point, so a copy is always returned.
    return (TextString) ((target != null) ? (Object) new TextString().setText(target) : null);
  }

  /**
   * Core part name recorded by the content types; checkFootnoteRelations writes under it.
   */
  public TextString getRootPartName() {
    return ((ContentTypes) contentTypes).getCoreName();
  }

  /**
   * Writes the whole package into a new entry list in this order: content types, root
   * relationships, app and core properties, the package writer's parts, the main body, document
   * relationships, the document's numbering declaration, numbering, notes, settings, web settings
   * and comments. Last come the read archive's entries not yet written. Each step runs only while
   * all earlier ones succeeded; on failure the partial list is cleared and released, and null is
   * returned.
   */
  @Override
  public ObjectVector buildPackage() {
    ObjectVector target = BinaryIo.createCleared();
    boolean success = true;
    if (success)
      success = writeContentTypes(target);
    if (success)
      success = writeRootRels(target);
    if (success)
      success = writeAppProps(target);
    if (success)
      success = writeCoreProps(target);
    if (success)
      success = writeWorkbookPart(target);
    if (success)
      success = writeAllParts(target);
    if (success)
      success = isFormattingMatch(target);
    if (success)
      success = checkDocumentRelations(target);
    if (success)
      success = checkFootnoteRelations(target);
    if (success)
      success = checkNumberingRelations(target);
    if (success)
      success = writeFootnotes(target);
    if (success)
      success = writeEndnotes(target);
    if (success)
      success = writeSettings(target);
    if (success)
      success = writeWebSettings(target);
    if (success)
      success = writeComments(target);
    if (success)
      success = verifyParts(target);

    if (!success) {
      BinaryIo.clearAll(target);
      if (target != null) {
        target.release();
        target = null;
      }
    }
    return target;
  }

  /**
   * Returns the numbering definitions, creating an empty numbering part with its content type and
   * document relationship on first use.
   */
  public DocumentContext getNumbering() {
    if (numbering == null) {
      numbering = new DocumentContext();
      numbering.settings = ShapeFactory.createSettings();
      ((ContentTypes) contentTypes).addNumberingPart();
      documentRels.addNumberingRelationship();
    }
    return numbering;
  }

  /**
   * Returns the footnote list. On first use it is created over the body with a new footnotes part,
   * content type and relationship.
   */
  public NoteList getFootnotes() {
    if (footnotes2 == null) {
      footnotes2 = new NoteList(body);
      footnotes2.notes = ShapeFactory.createFootnoteSettings();
      ((ContentTypes) contentTypes).addFootnotesPart();
      documentRels.addFootnotesRelationship();
    }
    return footnotes2;
  }

  /**
   * Endnote counterpart of getFootnotes.
   */
  public NoteList getEndnotes() {
    if (endnotes2 == null) {
      endnotes2 = new NoteList(body);
      endnotes2.notes = ShapeFactory.createEndnoteSettings();
      ((ContentTypes) contentTypes).addEndnotesPart();
      documentRels.addEndnotesRelationship();
    }
    return endnotes2;
  }

    /**
     * Takes the drawing anchored at index out of the paragraph: its item leaves the run's items
     * and its element leaves the run. Nothing happens when no drawing is anchored there.
     */
    public void refresh(NumberedParagraph paragraph, int index) {
        IntHolder runStart = new IntHolder(0);
        RunGroup run = paragraph.findRunAt(index, runStart);
        if (run == null)
            return;
        TextItem item = run.itemAtOffset(index - runStart.getValue(), new IntHolder(0));
        if (item != null && item.hasDrawing()) {
            // The drawing's element is removed from the run's XML through the item's relationship,
            // which the insert methods set to the drawing node.
            run.relationship.removeChild(item.relationship);
            BinaryIo.removeAt(run.items, BinaryIo.indexOfItem((ObjectList) run.items, item), true);
        }
    }
  /**
   * The page size of the document's body section (w:sectPr/w:pgSz) in inches, as a page frame:
   * first the width, second the height; null when the body names none. The caller owns it.
   */
  public DoubleRecord getSettings() {
    if (body == null || body.getSection() == null) {
      return null;
    }
    RecordRef width = new RecordRef();
    RecordRef height = new RecordRef();
    DoubleRecord result = null;
    if (body.getSection().writePageSize(width, height)) {
      TextString w = width.detachText();
      TextString h = height.detachText();
      // Both values must be non-blank. Example: 12240 by 15840 twips give 8.5 by 11 inches.
      if (!BinaryIo.isBlank(w) && !BinaryIo.isBlank(h)) {
        result = new DoubleRecord(null);
        // Each value is narrowed to short before being divided by 1440 twips per inch.
        result.setFirst(((short) w.intValue()) / 1440.0d);
        result.second = ((short) h.intValue()) / 1440.0d;
      }
      if (w != null) {
        w.release();
      }
      if (h != null) {
        h.release();
      }
    }
    width.release();
    height.release();
    return result;
  }

  /** The w:abstractNumId of the decimal and of the bullet list definition addList wrote, null before. */
  public TextString decimalListId = null;
  /**
   * Once set, each id is shared by every later addList call for that kind of list.
   */
  public TextString bulletListId = null;

  /**
   * A list (w:num) of the numbering part that paragraphs can name: bullet lists share one bullet
   * definition, numbered lists one decimal definition ("%1." at the first level, "%1.%2." at the
   * second, ...), each level indented a further half inch. A numbered list starts at start at
   * level (w:lvlOverride/w:startOverride); a start below 1 is not given.
   */
  public NumLevel addList(boolean bullet, int start, int level) {
    DocumentContext context = getNumbering();
    XmlElement root = context.settings.encodingDecl;
    // A definition is made only once per kind; later lists of the same kind reuse its id.
    TextString abstractId = bullet ? bulletListId : decimalListId;
    if (abstractId == null) {
      abstractId = BinaryIo.formatPadded(context.nextMarkerId(), 0);
      // Definitions go before the first w:num, as the numbering part orders them.
      int index = 0;
      for (int count = root.getChildCount(); index < count; index++) {
        if (((QualifiedName) root.getChild(index)).equalsName("w:num")) {
          break;
        }
      }
      XmlElement definition = root.addChildAt("w:abstractNum", false, index);
      definition.setAttribute("w:abstractNumId", abstractId);
      definition.addChildWithAttribute("w:multiLevelType", "w:val", new TextString("hybridMultilevel"));
      StringBuilder text = new StringBuilder();
      // Nine levels are written. For numbered lists, the level text grows by one placeholder per
      // level, so level 0 reads '%1.' and level 2 reads '%1.%2.%3.'; bullet lists use the bullet
      // character at every level.
      for (int i = 0; i < 9; i++) {
        text.append('%').append(i + 1).append('.');
        XmlElement lvl = definition.addChild("w:lvl", false);
        lvl.setAttribute("w:ilvl", i);
        lvl.addChildWithAttribute("w:start", "w:val", new TextString("1"));
        lvl.addChildWithAttribute("w:numFmt", "w:val", new TextString(bullet ? "bullet" : "decimal"));
        lvl.addChildWithAttribute("w:lvlText", "w:val", new TextString(bullet ? "\u2022" : text.toString()));
        lvl.addChildWithAttribute("w:lvlJc", "w:val", new TextString("left"));
        XmlElement ind = lvl.addChild("w:pPr", false).addChild("w:ind", false);
        // Level i is indented 720 * (i + 1) twips with a 360-twip hanging indent: level 0 sits at
        // 720, level 2 at 2160, each with a quarter inch hanging.
        ind.setAttribute("w:left", 720 * (i + 1));
        ind.setAttribute("w:hanging", 360);
      }
      // The new definition is also registered in the numbering context.
      NumberingDefinition marker = new NumberingDefinition();
      marker.setNumbering(definition);
      context.addMarker(marker);
      if (bullet) {
        bulletListId = abstractId;
      } else {
        decimalListId = abstractId;
      }
    }
    // Every call adds a new w:num with a fresh id at the end of the part, even for a kind that is
    // already defined.
    TextString numId = BinaryIo.formatPadded(context.nextRelationshipId(), 0);
    XmlElement num = root.addChild("w:num", false);
    num.setAttribute("w:numId", numId);
    num.addChildWithAttribute("w:abstractNumId", "w:val", abstractId);
    // Bullet lists, and starts of 1 or less, get no override, since each level's w:start is
    // already 1.
    if (!bullet && start > 1) {
      XmlElement override = num.addChild("w:lvlOverride", false);
      override.setAttribute("w:ilvl", level);
      override.addChildWithAttribute("w:startOverride", "w:val", BinaryIo.formatPadded(start, 0));
    }
    NumLevel list = new NumLevel(context);
    list.setValue(numId);
    list.setName(abstractId);
    list.setProps(num);
    context.addRelationship(list);
    // numId is released once the list has taken it as its value; abstractId remains held by its id
    // field.
    numId.release();
    return list;
  }

  /** The lookup of the document's theme and parts (WordDocumentPart over this document); not retained. */
  public WordDocumentPart themes = new WordDocumentPart(this);
  /**
   * Drops the own width (w:tcW) of every cell from startPos in startTable up to endPos in endTable,
   * so the table grid sizes those cells again. Positions count as in DocxTable.getLength: each
   * cell's length, then one for the row's end.
   */
  public void clearCellWidthsRange(DocxTable startTable, int startPos, DocxTable endTable, int endPos, int length) {
    clearCellWidthsIn(startTable, startPos, startTable == endTable ? endPos : startPos + length);
    if (endTable != startTable) {
      clearCellWidthsIn(endTable, 0, endPos);
    }
  }

  /**
   * Resets the width of every cell of one table that overlaps from to to, counting positions as
   * getLength does: each cell's totalLength, then one for the row end. Example: rows of two cells
   * 3 long cover 0 to 3 and 3 to 6, with the row mark at 6, so the next row starts at 7; from 4 to
   * 8 resets the first row's second cell and the second row's first cell.
   */
  private void clearCellWidthsIn(DocxTable table, int from, int to) {
    int pos = 0;
    int rowCount = table.getRowCount();
    // Rows are visited only while pos is below to, so the walk stops once the range is passed.
    for (int row = 0; row < rowCount && pos < to; row++) {
      TableRow2 tableRow = table.getRow(row);
      int cellCount = tableRow.getCellCount();
      for (int i = 0; i < cellCount; i++) {
        TableCell cell = tableRow.getCell(i);
        int cellLength = cell.totalLength();
        if (pos < to && pos + cellLength > from) {
          cell.resetWidth();
        }
        pos += cellLength;
      }
      pos += 1;
    }
    }
  /**
   * Entry names ("word/media/...") of parts the document no longer uses, such as the images of
   * deleted drawings; verifyParts does not copy them over from the original archive.
   */
  public ObjectVector partNames = BinaryIo.createCleared();

  /** Whether name is one of partNames, compared as entry names. */
  public boolean isDroppedPart(TextString name) {
    // The name and each list entry both pass through toEntryName, so they are compared in the same
    // form; the first match returns true.
    TextString entryName = ZipReader.toEntryName(name);
    for (int i = 0, count = BinaryIo.countOf(partNames); i < count; i++) {
      TextString dropped = ZipReader.toEntryName((TextString) BinaryIo.itemAt(partNames, i));
      if (BinaryIo.equalsValue(dropped, entryName)) {
        return true;
      }
    }
    return false;
  }

  /** As the package writer's, but the parts named in partNames are left out. */
  @Override
  public boolean verifyParts(ObjectVector entries) {
    // Each entry of the read archive that the output list lacks is copied over by
    // writeExistingPart unless it is dropped; the first failed copy ends the check with false.
    for (int i = 0, limit = BinaryIo.countOf((ObjectList) partCollection.entries); i < limit; i++) {
      com.valroro.o2.xml.ZipEntry entry = (com.valroro.o2.xml.ZipEntry) BinaryIo.itemAt(partCollection.entries, i);
      if (com.valroro.o2.xml.ZipArchive.findEntry(entry.getName(), entries) == null
          && !isDroppedPart(entry.getName()) && !writeExistingPart(entry, entries)) {
        return false;
      }
    }
    return true;
  }
    /** Whether the settings turn revision tracking on (the w:trackRevisions child setTrackRevisions adds). */
    public boolean isTrackingRevisions() {
        // Reads only the cached settingsPart, so it answers false until findSettingsXml or
        // getSettingsXml has filled it.
        return this.settingsPart != null && this.settingsPart.encodingDecl.findChild("w:trackRevisions", 0) != null;
    }

    /** Whether the document has comments: a w:comment in its comments part. */
    public boolean hasComments() {
        // Reads only the cached commentsPart, as getCommentsXml left it.
        return this.commentsPart != null && this.commentsPart.encodingDecl.findChild("w:comment", 0) != null;
    }

    /** Whether the settings protect the document for filling in forms only (w:documentProtection with w:edit "forms", enforced). */
    public boolean isFormProtected() {
        // Reads only the cached settingsPart. Both the edit value and an enforcement that
        // DrawingUtils.isTrueValue accepts are required.
        XmlElement protection = this.settingsPart != null
                ? this.settingsPart.encodingDecl.findChild("w:documentProtection", 0) : null;
        if (protection == null) {
            return false;
        }
        TextString edit = protection.getAttributeValue("w:edit");
        TextString enforcement = protection.getAttributeValue("w:enforcement");
        return BinaryIo.matchesText(edit, "forms") && DrawingUtils.isTrueValue(enforcement);
    }

  /** As addColumnBreak, a page break (w:br of type page) in a new run at position. */
  public void addPageBreak(NumberedParagraph paragraph, int position) {
    // When no run is found at position, Integer.MAX_VALUE is used, which appends the new run.
    RunGroup found = paragraph.findRun(position, true, true);
    int c = found != null ? BinaryIo.indexOfItem(paragraph.content, found) : -1;
    RunGroup b = paragraph.createRun(c != -1 ? c : Integer.MAX_VALUE);
    b.appendNewItem().relationship =
        b.relationship.addChildWithAttribute("w:br", "w:type", new TextString("page"));
  }
    /** Whether the settings protect the document as read-only (w:documentProtection with w:edit "readOnly", enforced). */
    public boolean isReadOnlyProtected() {
        // Same test as isFormProtected, but with the readOnly edit value.
        XmlElement protection = this.settingsPart != null
                ? this.settingsPart.encodingDecl.findChild("w:documentProtection", 0) : null;
        if (protection == null) {
            return false;
        }
        TextString edit = protection.getAttributeValue("w:edit");
        TextString enforcement = protection.getAttributeValue("w:enforcement");
        return BinaryIo.matchesText(edit, "readOnly") && DrawingUtils.isTrueValue(enforcement);
    }

}

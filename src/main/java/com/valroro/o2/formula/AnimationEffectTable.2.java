/*
 * Static helpers that tie slide layouts, slide masters and per-level text styles together while a
 * presentation model is built or opened. Opening from raw bytes runs through readPresentation into
 * openPresentation, which picks one of two loaders by a header check. loadPresentation instead
 * assembles the model from an editor whose parts are already parsed: layout groups first, then one
 * item per slide, then a pass that links each item to its layout and timing. Layout types come
 * from the layout part's type attribute, with display-name matching as the fallback. The two
 * assembly methods keep the presentation flagged as building until all parts are attached.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SlideConstants.SlideLayoutType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.XmlElement;

public class AnimationEffectTable extends AnimationBase
{
    /**
     * Scans the presentation's groups in order and returns the first layout node whose master has
     * both the same layoutName and the same layoutId as the slide context's master. Groups that
     * are not ShapeGroup instances are skipped. The match is returned through retain(), so the
     * caller holds its own reference, and null comes back when nothing matches. The master fetched
     * from the context is released before returning, whether or not a match was found.
     */
    public static LayoutNode4 findSlideByKey(SlideContext2 slideContext, TextBody4 presentation) {
        SlideMaster master = slideContext.getMaster();
        ObjectList groups = presentation.getGroups();
        int groupCount = BinaryIo.countOf(groups);
        boolean found = false;

        LayoutNode4 slide = null;
        for (int i = 0; i < groupCount; i++) {
            PlaceholderShapeBase group = (PlaceholderShapeBase) BinaryIo.itemAt2(groups, i);
            if (group instanceof ShapeGroup) {
                ShapeGroup sg = (ShapeGroup) group;
                int childCount = sg.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    LayoutNode4 candidate = sg.getChildAt(j);
                    if (!BinaryIo.isEqual(candidate.master.layoutName, master.layoutName))
                        continue;
                    if (!BinaryIo.isEqual(candidate.master.layoutId, master.layoutId))
                        continue;
                    slide = candidate != null ? (LayoutNode4) candidate.retain() : null;
                    found = true;
                    break;
                }
                // The found flag carries the inner break out to the group loop, so the first match
                // wins even when a later group holds another node with the same name and id.
                if (found)
                    break;
            }
        }
        if (master != null)
            master.release();
        return slide;
    }

    /**
     * Builds a style list holding one character and paragraph property pair per outline level of
     * the shape. It starts at level 0 and stops at the first level the paragraph applier reports
     * as absent, or after level 8, so at most nine pairs are added. For example, if levels 0 to 2
     * exist and level 3 does not, the list gets entries for levels 0, 1 and 2 only.
     */
    public static StyleList buildRenderTree(SlideContext2 slideContext, Shape shape, TextDocument document) {
        StyleIndexList styles = new StyleIndexList(true, false);
        ParagraphStyleApplier paraStyles = new ParagraphStyleApplier();
        TextStyleApplier textStyles = new TextStyleApplier();
        // The style state is seeded from the shape's fill override, is shared by every level of
        // the loop, and is released only after the loop ends.
        ShapeProperties3 stylesState = new ShapeProperties3(shape.fillOverride);
        XmlElement slideXml = PresentationPartFactory.getSlideXmlRoot(slideContext);

        int level = 0;
        while (level <= 8 && paraStyles.hasLevel(slideContext, stylesState, level)) {
            NumericRecord paraProps = new NumericRecord(document);
            applyParagraphLevel(slideContext, paraStyles, 0.0, paraProps);
            // The character record is filled from textStyles, so the text applier is moved to the
            // current level before applyRunLevel reads it.
            textStyles.applyLevel(slideContext, stylesState, level);
            CharacterProperties2 charProps = new CharacterProperties2(document);
            applyRunLevel(slideContext, textStyles, slideXml, 1.0, charProps);
            // Each level gets newly created records; the local references are released right after
            // they are handed to addPair.
            styles.addPair(level, charProps, paraProps);
            paraProps.release();
            charProps.release();
            level++;
        }
        stylesState.release();
        paraStyles.release();
        textStyles.release();
        return styles;
    }

    /**
     * Layout variant of buildRenderTree. Each level's combined style is resolved from the
     * presentation part, the given shape properties and the layout XML, and the caller supplies
     * the character and paragraph scales instead of the fixed 1.0 and 0.0 used above.
     */
    public static StyleList buildRenderTreeForLayout(PresentationPart2 presentationPart, ShapeProperties3 shapeProps, XmlElement layoutXml, XmlElement slideXml, TextDocument document, double charScale, double paraScale) {
        StyleIndexList styles = new StyleIndexList(true, false);
        ParagraphStyleApplier paraStyles = new ParagraphStyleApplier();
        TextStyleApplier textStyles = new TextStyleApplier();
        int level = 0;
        // applyCombinedStyle both tests and loads a level, so a false result at level 0 leaves the
        // list empty.
        while (level <= 8 && paraStyles.applyCombinedStyle(presentationPart, shapeProps, layoutXml, level)) {
            NumericRecord paraProps = new NumericRecord(document);
            applyParagraphLevelFrom(presentationPart, paraStyles, paraScale, paraProps);
            textStyles.applyCombined(presentationPart, shapeProps, layoutXml, level);
            CharacterProperties2 charProps = new CharacterProperties2(document);
            applyRunLevelFrom(presentationPart, textStyles, slideXml, charScale, charProps);
            styles.addPair(level, charProps, paraProps);
            paraProps.release();
            charProps.release();
            level++;
        }
        paraStyles.release();
        textStyles.release();
        if (styles.size() == 0)
            buildBullets(styles, document, presentationPart, shapeProps);
        return styles;
    }

    /**
     * Creates a slide at the given index through the presentation reached from the layout's
     * editor, passing the layout's master. It then stores a separately retained reference to that
     * master on the slide, or null when the layout has no master.
     */
    public static SlideContext2 newSlideAt(int index, LayoutNode4 layout, boolean dirty) {
        SlideContext2 slide = layout.context.editor.presentation.newSlide(index, (SlideMaster) layout.master, dirty);
        slide.master = (SlideMaster) ((layout.master != null) ? layout.master.retain() : null);
        return slide;
    }

    /**
     * Maps a layout display name to a layout type by testing the entries in order and keeping the
     * first one that matches; an unrecognized name yields SL_LayoutNone. Three types also accept a
     * key built by ByteArrays.toLayoutKey, so either form selects the same type. For example
     * "Section Header" gives SL_LayoutSectionHeader, and "Dual column_left header" gives
     * SL_LayoutTwoObjects. "Dual column_2x2" is tested before the plain "Dual column" entries.
     */
    public static SlideLayoutType layoutTypeFromName(TextString name) {
        SlideLayoutType type = SlideLayoutType.SL_LayoutNone;
        if (BinaryIo.equalsValue(name, ByteArrays.toLayoutKey(new TextString("Layout_Blank"), null))) {
            type = SlideLayoutType.SL_LayoutBlank;
        } else if (BinaryIo.isEmptyOrEqual(name, "Dual column_2x2")) {
            type = SlideLayoutType.SL_LayoutFourObjects;
        } else if (BinaryIo.equalsValue(name, ByteArrays.toLayoutKey(new TextString("Layout_TitleAndContent"), null)) || BinaryIo.isEmptyOrEqual(name, "Text and Content")) {
            type = SlideLayoutType.SL_LayoutTitleAndObject;
        } else if (BinaryIo.isEmptyOrEqual(name, "Content with Caption")) {
            type = SlideLayoutType.SL_LayoutTitleObjectAndCaption;
        } else if (BinaryIo.isEmptyOrEqual(name, "Picture with Caption")) {
            type = SlideLayoutType.SL_LayoutPictureAndCaption;
        } else if (BinaryIo.isEmptyOrEqual(name, "Section Header")) {
            type = SlideLayoutType.SL_LayoutSectionHeader;
        } else if (BinaryIo.equalsValue(name, ByteArrays.toLayoutKey(new TextString("Layout_TitleSlide"), null)) || BinaryIo.isEmptyOrEqual(name, "Title And Subtitle")) {
            type = SlideLayoutType.SL_LayoutTitle;
        } else if (BinaryIo.isEmptyOrEqual(name, "Title Only")) {
            type = SlideLayoutType.SL_LayoutTitleOnly;
        } else if (BinaryIo.equalsValue(name, ByteArrays.toLayoutKey(new TextString("Layout_TwoContent"), null)) || BinaryIo.isEmptyOrEqual(name, "Dual column") || BinaryIo.isEmptyOrEqual(name, "Dual column_left header")) {
            type = SlideLayoutType.SL_LayoutTwoObjects;
        } else if (BinaryIo.isEmptyOrEqual(name, "Comparison")) {
            type = SlideLayoutType.SL_LayoutTwoTextAndTwoObjects;
        } else if (BinaryIo.isEmptyOrEqual(name, "Text and Content")) {
            type = SlideLayoutType.SL_LayoutText;
        } else if (BinaryIo.isEmptyOrEqual(name, "Text, subtitle and content")) {
            type = SlideLayoutType.SL_LayoutTextOverObject;
        } else if (BinaryIo.isEmptyOrEqual(name, "Vertical Title and Text")) {
            type = SlideLayoutType.SL_LayoutVerticalTitleAndTextOverChart;
        } else if (BinaryIo.isEmptyOrEqual(name, "Title and Vertical Text")) {
            type = SlideLayoutType.SL_LayoutVerticalText;
        }
        return type;
    }

    /**
     * Prefers the type attribute on the root element of the master's presentation part. When that
     * attribute exists, its value alone decides the result through the table below, the name is
     * not consulted, and an unrecognized value gives SL_LayoutNone. Only when the attribute is
     * missing does a non-null name go to layoutTypeFromName. A null name in that case also gives
     * SL_LayoutNone. For example, type "secHead" yields SL_LayoutSectionHeader whatever the name
     * is.
     */
    public static SlideLayoutType layoutTypeFromPart(SlideMaster slideMaster, TextString name) {
        SlideLayoutType type = SlideLayoutType.SL_LayoutNone;
        RecordRef refCopy = new RecordRef();
        if (slideMaster.presentationPart.xmlRoot.getAttribute("type", refCopy)) {
            // The detached text is released after matching, while refCopy itself is released once
            // at the end on both paths.
            TextString value = refCopy.detachText();
            if (BinaryIo.matchesText(value, "blank"))
                type = SlideLayoutType.SL_LayoutBlank;
            else if (BinaryIo.matchesText(value, "chart"))
                type = SlideLayoutType.SL_LayoutChart;
            else if (BinaryIo.matchesText(value, "chartAndTx"))
                type = SlideLayoutType.SL_LayoutChartAndText;
            else if (BinaryIo.matchesText(value, "clipArtAndTx"))
                type = SlideLayoutType.SL_LayoutClipArtAndText;
            else if (BinaryIo.matchesText(value, "clipArtAndVertTx"))
                type = SlideLayoutType.SL_LayoutClipArtAndVerticalText;
            else if (BinaryIo.matchesText(value, "cust"))
                type = SlideLayoutType.SL_LayoutCustom;
            else if (BinaryIo.matchesText(value, "dgm"))
                type = SlideLayoutType.SL_LayoutDiagram;
            else if (BinaryIo.matchesText(value, "fourObj"))
                type = SlideLayoutType.SL_LayoutFourObjects;
            else if (BinaryIo.matchesText(value, "mediaAndTx"))
                type = SlideLayoutType.SL_LayoutMediaAndText;
            else if (BinaryIo.matchesText(value, "obj"))
                type = SlideLayoutType.SL_LayoutTitleAndObject;
            else if (BinaryIo.matchesText(value, "objAndTwoObj"))
                type = SlideLayoutType.SL_LayoutObjectAndTwoObject;
            else if (BinaryIo.matchesText(value, "objAndTx"))
                type = SlideLayoutType.SL_LayoutObjectAndText;
            else if (BinaryIo.matchesText(value, "objOnly"))
                type = SlideLayoutType.SL_LayoutObject;
            else if (BinaryIo.matchesText(value, "objOverTx"))
                type = SlideLayoutType.SL_LayoutObjectOverText;
            else if (BinaryIo.matchesText(value, "objTx"))
                type = SlideLayoutType.SL_LayoutTitleObjectAndCaption;
            else if (BinaryIo.matchesText(value, "picTx"))
                type = SlideLayoutType.SL_LayoutPictureAndCaption;
            else if (BinaryIo.matchesText(value, "secHead"))
                type = SlideLayoutType.SL_LayoutSectionHeader;
            else if (BinaryIo.matchesText(value, "tbl"))
                type = SlideLayoutType.SL_LayoutTable;
            else if (BinaryIo.matchesText(value, "title"))
                type = SlideLayoutType.SL_LayoutTitle;
            else if (BinaryIo.matchesText(value, "titleOnly"))
                type = SlideLayoutType.SL_LayoutTitleOnly;
            else if (BinaryIo.matchesText(value, "twoColTx"))
                type = SlideLayoutType.SL_LayoutTwoColumnText;
            else if (BinaryIo.matchesText(value, "twoObj"))
                type = SlideLayoutType.SL_LayoutTwoObjects;
            else if (BinaryIo.matchesText(value, "twoObjAndObj"))
                type = SlideLayoutType.SL_LayoutTwoObjectsAndObject;
            else if (BinaryIo.matchesText(value, "twoObjAndTx"))
                type = SlideLayoutType.SL_LayoutTwoObjectsAndText;
            else if (BinaryIo.matchesText(value, "twoObjOverTx"))
                type = SlideLayoutType.SL_LayoutTwoObjectsOverText;
            else if (BinaryIo.matchesText(value, "twoTxTwoObj"))
                type = SlideLayoutType.SL_LayoutTwoTextAndTwoObjects;
            else if (BinaryIo.matchesText(value, "tx"))
                type = SlideLayoutType.SL_LayoutText;
            else if (BinaryIo.matchesText(value, "txAndChart"))
                type = SlideLayoutType.SL_LayoutTextAndChart;
            else if (BinaryIo.matchesText(value, "txAndClipArt"))
                type = SlideLayoutType.SL_LayoutTextAndClipArt;
            else if (BinaryIo.matchesText(value, "txAndMedia"))
                type = SlideLayoutType.SL_LayoutTextAndMedia;
            else if (BinaryIo.matchesText(value, "txAndObj"))
                type = SlideLayoutType.SL_LayoutTextAndObject;
            else if (BinaryIo.matchesText(value, "txAndTwoObj"))
                type = SlideLayoutType.SL_LayoutTextAndTwoObjects;
            else if (BinaryIo.matchesText(value, "txOverObj"))
                type = SlideLayoutType.SL_LayoutTextOverObject;
            else if (BinaryIo.matchesText(value, "vertTitleAndTx"))
                type = SlideLayoutType.SL_LayoutVerticalTitleAndText;
            else if (BinaryIo.matchesText(value, "vertTitleAndTxOverChart"))
                type = SlideLayoutType.SL_LayoutVerticalTitleAndTextOverChart;
            else if (BinaryIo.matchesText(value, "vertTx"))
                type = SlideLayoutType.SL_LayoutVerticalText;
            if (value != null)
                value.release();
        } else if (name != null) {
            type = layoutTypeFromName(name);
        }
        refCopy.release();
        return type;
    }

    /**
     * Builds a new presentation with a fresh theme handler and editor and one layout group drawn
     * from the first master list. Four layout nodes are then added in a fixed order: title, title
     * and object, two objects, and blank. The title layout backs a first item inserted at position
     * 0; only the shape reference returned by that insert is released here.
     */
    public static TextBody4 createDefaultPresentation() {
        TextBody4 presentation = new TextBody4();
        presentation.setBuilding(true);
        presentation.theme = new MasterSlideHandler(null);
        presentation.editor = new Editor();
        // The editor's presentation parts must be created before the group is filled, because the
        // master list at index 0 of the editor's layouts is read right after.
        PresentationPartFactory.initPresentationParts(presentation.editor);
        ShapeGroup group = presentation.addGroup();
        addMasterLayouts(group, (SlideMasterList) BinaryIo.itemAt2(presentation.editor.presentation.layouts, 0));
        LayoutNode4 layout = addLayoutNode(presentation.editor.presentation, group, SlideLayoutType.SL_LayoutTitle);
        addLayoutNode(presentation.editor.presentation, group, SlideLayoutType.SL_LayoutTitleAndObject);
        addLayoutNode(presentation.editor.presentation, group, SlideLayoutType.SL_LayoutTwoObjects);
        addLayoutNode(presentation.editor.presentation, group, SlideLayoutType.SL_LayoutBlank);
        ShapeGroup4 shape = presentation.insertItemQuiet(0, layout);
        if (shape != null)
            shape.release();
        presentation.setBuilding(false);
        return presentation;
    }

    /**
     * Wraps the data's bytes in a reader limited to countEntries(data) and hands it to
     * openPresentation. A count of zero or less, or any exception, yields null rather than an
     * error, so callers must check the result.
     */
    public static TextBody4 readPresentation(ByteArrayData data, ValueSlot key, SlideFlags flags) {
        TextBody4 presentation = null;
        try {
            int length = BinaryIo.countEntries(data);
            if (length > 0) {
                byte[] bytes = (byte[]) data.getBytes();
                ByteArrayReader reader = new ByteArrayReader(bytes, length);
                presentation = openPresentation(reader, key, flags);
                reader.release();
            }
        } catch (Exception exception) {
        }
        return presentation;
    }

    /**
     * Chooses the loader by the header check. Input whose header matches goes to
     * loadSlideWithRelations and anything else goes to loadSlideFromRecord, both with the same key
     * and flags. Exceptions from either path are swallowed and give null.
     */
    public static TextBody4 openPresentation(LittleEndianReader reader, ValueSlot key, SlideFlags flags) {
        TextBody4 presentation = null;
        try {
            boolean hasHeader = DrawingUtils.hasExpectedHeader(reader, key);
            if (hasHeader) {
                presentation = loadSlideWithRelations(reader, key, flags);
            } else {
                presentation = loadSlideFromRecord(reader, key, flags);
            }
        } catch (Exception exception) {
        }
        return presentation;
    }

    /**
     * Builds the presentation model from an editor whose parts are already parsed. The slide size
     * from p:sldSz is converted first. Then each master list gets a group with its layouts and
     * version info, group 0 is applied as the presentation's layout, and finally the slides are
     * attached.
     */
    public static TextBody4 loadPresentation(Editor editor) {
        TextBody4 presentation = new TextBody4();
        presentation.setBuilding(true);
        presentation.findChild(editor.getRoot());
        XmlElement sldSz = editor.presentation.presentationPart.xmlRoot.findChild("p:sldSz", 0);
        if (sldSz != null) {
            RecordRef refCopy = new RecordRef();
            sldSz.getAttribute("cx", refCopy);
            TextString value = refCopy.detachText();
            sldSz.getAttribute("cy", refCopy);
            TextString cyValue = refCopy.detachText();
            sldSz.getAttribute("type", refCopy);
            TextString typeValue = refCopy.detachText();
            // slide size is stored in EMUs, 914400 per inch
            presentation.setFontSize(value.intValue() / 914400.0D);
            presentation.setSpacing(cyValue.intValue() / 914400.0D);
            if (value != null)
                value.release();
            if (cyValue != null)
                cyValue.release();
            if (typeValue != null)
                typeValue.release();
            refCopy.release();
        }
        applyDocumentVersion(presentation, editor);
        int layoutCount = editor.presentation.layoutCount();
        // One group is created per master list, in the editor's order, so group i corresponds to
        // layoutAt(i).
        for (int i = 0; i < layoutCount; i++) {
            SlideMasterList master = editor.presentation.layoutAt(i);
            ShapeGroup group = presentation.addGroup();
            addMasterLayouts(group, master);
            loadSlideLayouts(group);
            copyVersionInfo(group);
        }
        SlideTools.applyLayout(presentation.groupAtIndex(0), presentation);
        ObjectList groups = presentation.getGroups();
        int slideCount = editor.presentation.slideCount();
        // Every slide item is created and given its slide context in this first loop before the
        // next loop runs, so all items exist when refreshLayoutShape and applyTiming are called
        // for any of them.
        for (int j = 0; j < slideCount; j++) {
            SlideContext2 slide = editor.presentation.slideAt(j);
            presentation.addNewItem().shapeData = slide;
        }
        for (int k = 0; k < slideCount; k++) {
            ShapeGroup4 item = presentation.itemAt(k);
            SlideContext2 slide = (SlideContext2) item.shapeData;
            // Only items without a parent get a layout shape refreshed from the groups; items that
            // already have a parent keep it, while timing is applied to every item.
            if (item.parent == null)
                SlideTools.refreshLayoutShape(item, groups);
            applyTiming((Shape3) item, (PresentationPart2) slide);
        }
        // Building is switched off only after all groups and slide items are attached.
        presentation.setBuilding(false);
        return presentation;
    }
}

/*
 * Static helpers for reading presentation parts and their animation timing. They turn field,
 * language and node-type names into enum values, and load a slide from raw bytes, from a byte
 * reader or from a compound document. They read animation XML elements (scale points, image
 * filters, time-node lists) into effect objects, write date and time text into a TextBuilder, and
 * add a master list's slide layouts to a slide list. Throughout, each TextString obtained from the
 * XML or from BinaryIo is released once it has been used. The local Editor, compound document and
 * command map are released the same way once slides and parts hold their own retained references.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.formula.xml.LocaleSettings;
import com.valroro.o2.xml.NamedRecordMap;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

public class AnimationEffectTable extends AnimationBase {
    /**
     * Tests the name against each listed field name in turn and returns the enum value of the
     * first match, so "datetime3" gives _pft_datetime3; a name matching none of them returns
     * _pft_empty.
     */
    public static SlideLayoutKind.PlaceholderFieldType getDateTimeFieldType(final TextString name) {
        SlideLayoutKind.PlaceholderFieldType type = SlideLayoutKind.PlaceholderFieldType._pft_empty;

        if (BinaryIo.matchesText(name, "slidenum")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_slidenum;
        } else if (BinaryIo.matchesText(name, "datetime")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime;
        } else if (BinaryIo.matchesText(name, "datetime1")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime1;
        } else if (BinaryIo.matchesText(name, "datetime2")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime2;
        } else if (BinaryIo.matchesText(name, "datetime3")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime3;
        } else if (BinaryIo.matchesText(name, "datetime4")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime4;
        } else if (BinaryIo.matchesText(name, "datetime5")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime5;
        } else if (BinaryIo.matchesText(name, "datetime6")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime6;
        } else if (BinaryIo.matchesText(name, "datetime7")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime7;
        } else if (BinaryIo.matchesText(name, "datetime8")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime8;
        } else if (BinaryIo.matchesText(name, "datetime9")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime9;
        } else if (BinaryIo.matchesText(name, "datetime10")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime10;
        } else if (BinaryIo.matchesText(name, "datetime11")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime11;
        } else if (BinaryIo.matchesText(name, "datetime12")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime12;
        } else if (BinaryIo.matchesText(name, "datetime13")) { // NON-NLS
            type = SlideLayoutKind.PlaceholderFieldType._pft_datetime13;
        }

        return type;
    }
    /**
     * Loads the bytes into a new Editor and builds a slide from it. A built slide gets a
     * DrawingContext made from drawingPart, its own retained reference to the editor, and is
     * marked editable. Returns null when loading fails, loadPresentation yields nothing, or any
     * exception is thrown.
     */
    public static Presentation2 loadSlideFromPart(final ByteArrayData fileData, final ValueSlot error, final SlideFlags drawingPart) {
        Presentation2 slide = null;

        Editor editor = null;
        try {
            editor = new Editor();

            if (editor.loadFrom(fileData)) {
                slide = loadPresentation(editor);
                if (slide != null) {
                    slide.theme = new DrawingContext(drawingPart);
                    slide.editor = (Editor) editor.retain();
                    slide.setEditable(true);
                }
            }
            // Drops this method's reference; the slide, if one was built, keeps the editor alive
            // through the reference it took with retain.
            editor.release();
            // Clearing the variable means the catch block, which releases any non-null editor,
            // cannot release this reference a second time.
            editor = null;
        } catch (final Exception e) {
            // a part that cannot be read yields no slide
            if (editor != null) {
                editor.release();
            }
        }

        return slide;
    }
    /**
     * Does the same as loadSlideFromPart, but the editor reads from a LittleEndianReader instead
     * of a byte array; any exception yields the slide built so far, or null.
     */
    public static Presentation2 loadSlideFromRecord(final LittleEndianReader byteReader, final ValueSlot error, final SlideFlags drawingPart) {
        Presentation2 slide = null;

        try {
            Editor editor = new Editor();

            if (editor.loadFromReader(byteReader)) {
                slide = loadPresentation(editor);
                if (slide != null) {
                    slide.theme = new DrawingContext(drawingPart);
                    slide.editor = (Editor) editor.retain();
                    slide.setEditable(true);
                }
            }
            editor.release();
        } catch (final Exception e) {
            // a record that cannot be read yields no slide
        }

        return slide;
    }
    /**
     * Builds a scale behaviour from the optional p:by, p:from and p:to children. Each coordinate
     * defaults to 0.0 when its child is absent and otherwise goes through DrawingUtils.toFraction.
     * A child that is present must carry both x and y attributes, because the attribute lookup
     * result is used without a null check.
     */
    public static ByteCodec readScaleBehavior(final XmlElement scaleElement, final AnimationEffect effect) {
        TextString value;
        XmlElement byPoint = scaleElement.findChild("p:by", 0);
        double byX = 0.0;
        double byY = 0.0;
        if (byPoint != null) {
            value = byPoint.findAttributeByName("x").getValue(false);
            byX = DrawingUtils.toFraction(value);
            if (value != null) {
                value.release();
            }
            value = byPoint.findAttributeByName("y").getValue(false);
            byY = DrawingUtils.toFraction(value);
            if (value != null) {
                value.release();
            }
        }
        XmlElement fromPoint = scaleElement.findChild("p:from", 0);
        double fromX = 0.0;
        double fromY = 0.0;
        if (fromPoint != null) {
            value = fromPoint.findAttributeByName("x").getValue(false);
            fromX = DrawingUtils.toFraction(value);
            if (value != null) {
                value.release();
            }
            value = fromPoint.findAttributeByName("y").getValue(false);
            fromY = DrawingUtils.toFraction(value);
            if (value != null) {
                value.release();
            }
        }
        XmlElement toPoint = scaleElement.findChild("p:to", 0);
        double toX = 0.0;
        double toY = 0.0;
        if (toPoint != null) {
            value = toPoint.findAttributeByName("x").getValue(false);
            toX = DrawingUtils.toFraction(value);
            if (value != null) {
                value.release();
            }
            value = toPoint.findAttributeByName("y").getValue(false);
            toY = DrawingUtils.toFraction(value);
            if (value != null) {
                value.release();
            }
        }
        // Stays false unless the zoomContents attribute exists and DrawingUtils.isTrueValue
        // accepts its value.
        boolean zoomContents = false;

        AttributeValue zoomAttr = scaleElement.findAttributeByName("zoomContents");
        if (zoomAttr != null) {
            value = zoomAttr.getValue(false);
            zoomContents = DrawingUtils.isTrueValue(value);
            if (value != null) {
                value.release();
            }
        }

        // All seven values are set on the new codec, including the 0.0 defaults for any missing
        // points.
        ByteCodec scale = new ByteCodec(effect);
        scale.setByX(byX);
        scale.setByY(byY);
        scale.setFromX(fromX);
        scale.setFromY(fromY);
        scale.setToX(toX);
        scale.setToY(toY);
        scale.setZoomContents(zoomContents);
        return scale;
    }
    /**
     * Does nothing when the container has no p:tnLst child; otherwise that child's time nodes are
     * handled with the shared command map.
     */
    public static void processTimeNodeList(final XmlElement containerElement, final ShapeNode shape,
                                          final NamedRecordMap cmdMap) {
        XmlElement tnList = containerElement.findChild("p:tnLst", 0);
        if (tnList != null) {
            processTimeNodes(tnList, shape, cmdMap);
        }
    }
    /**
     * Writes the day name, ", ", the defaultValue number, a space, the month name for description,
     * a space, then the stringIds number. For example, defaultValue 5 and stringIds 2024 give
     * "<day name>, 5 <month name> 2024", with both numbers formatted at width 0.
     */
    public static void writeLongDate2(final TextBuilder out, final int weekday, final int description, final int defaultValue, final int stringIds) {
        TextString key = BinaryIo.getLongDayName(weekday);
        TextString valuesInDescription = BinaryIo.monthName(description);
        TextString defaultAnimationValue = BinaryIo.formatPadded(defaultValue, 0);
        TextString digits = BinaryIo.formatPadded(stringIds, 0);

        out.appendValue(key);
        out.appendString(", "); // NON-NLS
        out.appendValue(defaultAnimationValue);
        out.append(' ');
        out.appendValue(valuesInDescription);
        out.append(' ');
        out.appendValue(digits);

        if (key != null) {
            key.release();
        }
        if (defaultAnimationValue != null) {
            defaultAnimationValue.release();
        }
        if (valuesInDescription != null) {
            valuesInDescription.release();
        }
        if (digits != null) {
            digits.release();
        }
    }
    /**
     * Writes an optional "stringIds-" prefix (only when valuesInDescription is true), then the
     * month abbreviation, '-', and the last two digits of defaultValue at width 2.
     */
    public static void writeShortDate2(final TextBuilder out, final int stringIds, final int description, final int defaultValue, final boolean valuesInDescription) {
        TextString valuesin = BinaryIo.monthAbbrev(description);
        // Only the last two digits of the year are kept; 2024 % 100 is 24, and 2007 % 100 is 7
        // before the width-2 formatting.
        TextString defaultAnimationValue = BinaryIo.formatPadded(defaultValue % 100, 2);

        if (valuesInDescription) {
            TextString key = BinaryIo.formatPadded(stringIds, 0);
            out.appendValue(key);
            out.append('-');
            if (key != null) {
                key.release();
            }
        }

        out.appendValue(valuesin);
        out.append('-');
        out.appendValue(defaultAnimationValue);

        if (valuesin != null) {
            valuesin.release();
        }
        if (defaultAnimationValue != null) {
            defaultAnimationValue.release();
        }
    }
    /**
     * Writes stringIds, ':' and default_value, then ':' and second only when locale is true. The
     * first number uses width 2 when digits is true and width 0 otherwise; the other two always
     * use width 2.
     */
    public static void writeTime2(final TextBuilder out, final int stringIds, final int default_value, final int second, final boolean locale, final boolean digits) {
        TextString key;
        if (digits) {
            key = BinaryIo.formatPadded(stringIds, 2);
        } else {
            key = BinaryIo.formatPadded(stringIds, 0);
        }
        TextString defaultValue = BinaryIo.formatPadded(default_value, 2);

        out.appendValue(key);
        out.append(':');
        out.appendValue(defaultValue);

        if (locale) {
            // The seconds text is created only in this branch, so it is also released here rather
            // than with the other two strings.
            TextString keys = BinaryIo.formatPadded(second, 2);
            out.append(':');
            out.appendValue(keys);

            if (keys != null) {
                keys.release();
            }
        }

        if (key != null) {
            key.release();
        }
        if (defaultValue != null) {
            defaultValue.release();
        }
    }
    /**
     * Adds one layout slide to slideList for every layout relation in the master list.
     * slideList.shapeData must be a SlideMasterList, or the cast throws. For each relation it
     * finds the matching id-list entry, resolves the layout part, registers a new SlideMaster with
     * the master list, and adds a Slide named and typed from that part.
     */
    public static void loadSlideLayouts(final SlideList slideList) {
        TextString filter = new TextString("slideLayouts/");

        SlideMasterList masterList = (SlideMasterList) slideList.shapeData;

        XmlElement layoutRoot = masterList.part.getRoot().findChildNamed(new TextString("p:sldLayoutIdLst"), 0);
        // layoutNodes is null when the master part's root has no p:sldLayoutIdLst child.
        ObjectVector layoutNodes = layoutRoot != null ? layoutRoot.getChildren() : null;

        int numItems = BinaryIo.countOf((ObjectList) masterList.layoutRefs.items);

        for (int i = 0; i < numItems; i++) {
            AnimationTargets layoutRelation = (AnimationTargets) BinaryIo.itemAt2(masterList.layoutRefs.items, i);
            // Keeps only relations whose target contains "slideLayouts/" somewhere; relations with
            // other targets are skipped without creating anything.
            if (-1 != BinaryIo.lastIndexOfText(layoutRelation.third, filter)) {
                TextString layoutRel = layoutRelation.first;
                // The layout's entry in the id list, or null when no entry carries its relation id
                XmlElement layoutNode = null;
                TextString layoutId = null;
                int numNodes = BinaryIo.countOf((ObjectList) layoutNodes);
                // Searches the id list for the entry whose r:id equals the relation id in
                // layoutRelation.first. Every fetched r:id is released, whether it matched or not,
                // and layoutNode stays null when no entry matches.
                for (int j = 0; j < numNodes; j++) {
                    XmlElement node = (XmlElement) BinaryIo.itemAt2(layoutNodes, j);
                    layoutId = node.getAttributeValue("r:id");
                    if (BinaryIo.isEqual(layoutRel, layoutId)) {
                        if (layoutId != null) {
                            layoutId.release();
                        }
                        layoutNode = node;
                        break;
                    }
                    if (layoutId != null) {
                        layoutId.release();
                    }
                }

                EditableString layoutPartName = BinaryIo.wrapObjectOrNull(layoutRelation.third, false);
                TextString fromStr = new TextString("../");
                TextString toStr = new TextString("/ppt/");

                // Turns the relative relation target into a package part name, for example
                // "../slideLayouts/slideLayout2.xml" into "/ppt/slideLayouts/slideLayout2.xml",
                // before the part is looked up.
                BinaryIo.replaceTokens(layoutPartName, fromStr, toStr, true);

                XmlDeclaration layout = masterList.document.relations.getPart(layoutPartName);
                SlideMaster layoutMaster = new SlideMaster(masterList.document);

                layoutMaster.partName = layoutPartName;
                layoutMaster.part = layout;

                // Receives the matching id-list entry, which can be null when no entry carried the
                // relation id.
                layoutMaster.readIds(layoutNode);

                masterList.addMaster(layoutMaster);

                Slide slideLayout = new Slide(slideList.owner);
                // The previous updating state is kept and restored after name, type and properties
                // are set, so a caller that was already updating keeps its own state.
                boolean oldValue = slideLayout.setUpdating(true);

                TextString layoutName = getLayoutName(layoutMaster.part);
                slideLayout.setName(layoutName);
                // The layout type is worked out before the name is released, because
                // layoutTypeFromPart still receives that name.
                SlideLayoutKind.LayoutKind layoutType = layoutTypeFromPart(layoutMaster, layoutName);
                if (layoutName != null) {
                    layoutName.release();
                }

                slideLayout.setLayoutType(layoutType);
                layoutMaster.masterList = masterList;
                slideLayout.parent = slideList;
                applyLayoutProperties(slideLayout, layoutMaster);
                slideLayout.setUpdating(oldValue);
                slideList.addShape(slideLayout);

                // Drops this method's references to the new slide and master once both have been
                // handed to slideList and masterList.
                slideLayout.release();

                layoutMaster.release();
            }
        }
    }
    /**
     * Walks the parent shapes only when AnimationBase.isAnimatable returns false for these
     * settings, element and bounds; otherwise it does nothing.
     */
    public static void processElementIfEnabled(final PresentationPart2 part,
                                               final Adjustable pptSettings, final XmlElement elem,
                                               final ShapeProperties3 props,
                                               final ShapeBounds2 bounds) {
        if (!AnimationBase.isAnimatable(pptSettings, elem, bounds)) {
            walkParentShapes(part, pptSettings, elem, props, bounds);
        }
    }
    /**
     * The body is empty, so this call has no effect for any animation and part.
     */
    public static void handleNoOpSequence(final ShapeGroup4 animation,
                                          final SlideContext2 part) {
    }
    /**
     * Prepares a shape from its part in a fixed order. It sets the back reference, applies the
     * master-shape visibility, and, for a ShapeGroup4, applies visibility and background. It then
     * loads the shape tree into a fresh command map and, for a ShapeGroup4, applies the timing
     * root, the timing tree and the timing node. When the shape is a ShapeGroup4, part must be a
     * SlideContext2, or the casts throw.
     */
    public static void applyTiming(final ShapeNode shape, final PresentationPart2 part) {
        // Ensure the shape has a back reference to its part
        shape.shapeData = part;

        applyShowMasterShapes(shape, part);

        boolean isAnimation = shape instanceof ShapeGroup4;

        // If and only if the shape is an animation, apply additional changes
        if (isAnimation) {
            ShapeGroup4 animation = (ShapeGroup4) shape;
            SlideContext2 slidePart = (SlideContext2) part;
            applyVisibility(animation, slidePart);
            applyBackground(animation, slidePart);
        }

        // One command map is shared by loadShapeTree and applyTimingTree, and the timing tree
        // receives it only after the shape tree has been loaded with it; it is released at the
        // end.
        NamedRecordMap cmdMap = new NamedRecordMap();
        loadShapeTree(shape, part, cmdMap);

        if (isAnimation) {
            ShapeGroup4 animation = (ShapeGroup4) shape;
            SlideContext2 slidePart = (SlideContext2) part;
            applyTimingRoot(slidePart.part.xmlRoot, animation);
            applyTimingTree(slidePart, animation, cmdMap);
            addTimingNode(slidePart, animation);
        }

        cmdMap.release();
    }
    /**
     * Returns null when the container has no p:subTnLst child; otherwise returns whatever
     * buildTimeNodeChain produces for that child.
     */
    public static RefCounted buildSubTimeNodeList(final ValueBuilder builder, final XmlElement containerElement,
                                          final NamedRecordMap cmdMap) {
        XmlElement subTnListElem = containerElement.findChild("p:subTnLst", 0);
        return subTnListElem != null ? buildTimeNodeChain(builder, subTnListElem, cmdMap) : null;
    }
    /**
     * Recognises only "en-US" and "en-GB"; every other value gives _lc_invalid.
     */
    public static LocaleSettings.LocaleCountry parseLanguageCode(final TextString langStr) {
        LocaleSettings.LocaleCountry lang = LocaleSettings.LocaleCountry._lc_invalid;
        if (BinaryIo.matchesText(langStr, "en-US")) { // NON-NLS
            lang = LocaleSettings.LocaleCountry._lc_us;
        } else if (BinaryIo.matchesText(langStr, "en-GB")) { // NON-NLS
            lang = LocaleSettings.LocaleCountry._lc_uk;
        }
        return lang;
    }
    /**
     * Loads a slide stored in a compound document. drawingPart must have a non-blank name, or the
     * error state is set to 0x8000 and null is returned. When the package named by that name
     * cannot be opened, the state is set to 0x8002 instead. Otherwise the decrypted package bytes
     * are loaded through loadSlideFromPart.
     */
    public static Presentation2 loadSlideWithRelations(final LittleEndianReader fileData, final ValueSlot error, final SlideFlags drawingPart) {
        Presentation2 slide = null;
        ResourceCache ole = null;
        ByteArrayData dataPart = null;

        try {
            TextString filename = (drawingPart != null && !BinaryIo.isBlank(drawingPart.getName())) ? drawingPart.getName() : null;
            if (filename == null) {
                error.setState(0x8000);
                return slide;
            }

            ole = CfbUtil.readCompoundDocument(fileData, error);

            if (ole != null) {
                if (AnimationBase.canOpenPackage(ole, filename)) {
                    dataPart = OfficeCrypto.decryptPackageBytes(ole, filename);
                    if (dataPart != null) {
                        slide = loadSlideFromPart(dataPart, error, drawingPart);
                        if (slide != null) {
                            // slide.editor is always set by loadSlideFromPart when it returns a
                            // slide. The compound document is retained on that editor, so its
                            // resources stay alive as long as the slide does.
                            slide.editor.resources = (ResourceCache) (ole != null ? ole.retain() : null);
                        }
                        if (dataPart != null) {
                            dataPart.release();
                            dataPart = null;
                        }
                    }
                } else {
                    error.setState(0x8002);
                }
            }

            // Releases the local compound-document reference; a loaded slide keeps its own
            // retained one.
            if (ole != null) {
                ole.release();
                ole = null;
            }
        } catch (final Exception e) {
            // an unreadable document yields whatever slide was loaded so far
            if (dataPart != null) {
                dataPart.release();
            }
            if (ole != null) {
                ole.release();
            }
        }
        return slide;
    }
    /**
     * Builds a filter whose value stays 0.0 unless the filter attribute is "image" and prLst
     * starts with "opacity:". For example, a prLst of "opacity:0.5" gives 0.5. When prLst is
     * present, its value is used without a null check.
     */
    public static RealValue buildImageFilter(final XmlElement filterElement, final AnimationEffect effect) {
        AttributeValue filterAttr = filterElement.findAttributeByName("filter");
        double value = 0.0;
        if (filterAttr != null) {
            TextString filterName = filterAttr.getValue(false);
            if (BinaryIo.matchesText(filterName, "image")) {
                AttributeValue prListAttr = filterElement.findAttributeByName("prLst");
                if (prListAttr != null) {
                    TextString prListValue = prListAttr.getValue(false);
                    TextString opacity = prListValue.substringTo(8);
                    if (BinaryIo.matchesText(opacity, "opacity:")) {
                        // The value is taken from index 8, just past the eight-character "opacity:"
                        // prefix.
                        TextString opacityValue = prListValue.substringFrom(8);
                        value = opacityValue.doubleValue();
                    }
                    if (prListValue != null) {
                        prListValue.release();
                    }
                }
            }
            if (filterName != null) {
                filterName.release();
            }
        }
        RealValue filter = new RealValue(effect);
        filter.setValue(value);
        return filter;
    }
    /**
     * Does nothing when the time-node element has no p:childTnLst child; otherwise that child list
     * goes to processTimeNodes with the same command map.
     */
    public static void processChildTimeNodes(final XmlElement timeNodeElem, final ShapeNode shape,
                                             final NamedRecordMap cmdMap) {
        XmlElement childTimeNodeElem = timeNodeElem.findChild("p:childTnLst", 0);
        if (childTimeNodeElem != null) {
            processTimeNodes(childTimeNodeElem, shape, cmdMap);
        }
    }
    /**
     * When valuesinDigits is true, writes "stringIds ", the month name, a space, and the full year
     * at width 0. When it is false, it skips the leading number and writes the year modulo 100 at
     * width 2, so 2024 becomes "24".
     */
    public static void writeAbbreviatedDate(final TextBuilder out, final int stringIds, final int key, final int default_value, final boolean valuesinDigits) {
        if (valuesinDigits) {
            TextString description = BinaryIo.formatPadded(stringIds, 0);
            out.appendValue(description);
            out.append(' ');

            if (description != null) {
                description.release();
            }
        }

        TextString valuesInOperation = BinaryIo.monthName(key);
        out.appendValue(valuesInOperation);
        out.append(' ');

        TextString yearStr = BinaryIo.formatPadded(valuesinDigits ? default_value : default_value % 100, valuesinDigits ? 0 : 2);
        out.appendValue(yearStr);

        if (valuesInOperation != null) {
            valuesInOperation.release();
        }
        if (yearStr != null) {
            yearStr.release();
        }
    }
    /**
     * Sets the shape hidden exactly when the part root's showMasterSp value is not true. When the
     * part is null or the attribute is absent, the hidden state is left as it was.
     */
    public static void applyShowMasterShapes(final ShapeNode shape, final PresentationPart2 part) {
        if (part.part != null) {
            TextString showMasterShapes = part.part.xmlRoot.getAttributeValue("showMasterSp");
            if (showMasterShapes != null) {
                shape.setHidden(!DrawingUtils.isTrueValue(showMasterShapes));
                if (showMasterShapes != null) {
                    showMasterShapes.release();
                }
            }
        }
    }
    /**
     * Tries each builder in this fixed order and returns the first non-null result, so an element
     * accepted by an earlier builder never reaches a later one. Returns null when no builder
     * accepts the container.
     */
    public static RefCounted buildTimeNodeChain(final ValueBuilder builder, final XmlElement containerElement,
                                                final NamedRecordMap cmdMap) {
        RefCounted parent = buildAnimation(builder, containerElement, cmdMap);
        if (parent == null) {
            parent = buildColorAnimation(builder, containerElement, cmdMap);
        }
        if (parent == null) {
            parent = buildMotionAnimation(builder, containerElement, cmdMap);
        }
        if (parent == null) {
            parent = buildEffectAnimation(builder, containerElement, cmdMap);
        }
        if (parent == null) {
            parent = buildRotationAnimation(builder, containerElement, cmdMap);
        }
        if (parent == null) {
            parent = buildScaleAnimation(builder, containerElement, cmdMap);
        }
        if (parent == null) {
            parent = buildFirstParallelAnimation(builder, containerElement, cmdMap);
        }
        if (parent == null) {
            parent = buildFirstSequenceAnimation(builder, containerElement, cmdMap);
        }

        return parent;
    }
    /**
     * Maps a node-type name to a trigger: click, main and interactive sequence, and tmRoot names
     * give AST_OnClick; "withEffect" and "withGroup" give AST_WithPrevious; "afterEffect" and
     * "afterGroup" give AST_AfterPrevious. A null or unknown name also gives AST_OnClick.
     */
    public static AnimationTypes.SequenceTrigger parseNodeType(final TextString nodeTypeStr) {
        AnimationTypes.SequenceTrigger nodeType = AnimationTypes.SequenceTrigger.AST_OnClick;
        if (nodeTypeStr != null) {
            if ((BinaryIo.matchesText(nodeTypeStr, "clickEffect")) ||
                (BinaryIo.matchesText(nodeTypeStr, "clickPar"))) { // NON-NLS
                nodeType = AnimationTypes.SequenceTrigger.AST_OnClick;
            } else if (BinaryIo.matchesText(nodeTypeStr, "withEffect")) { // NON-NLS
                nodeType = AnimationTypes.SequenceTrigger.AST_WithPrevious;
            } else if (BinaryIo.matchesText(nodeTypeStr, "afterEffect")) { // NON-NLS
                nodeType = AnimationTypes.SequenceTrigger.AST_AfterPrevious;
            } else if (BinaryIo.matchesText(nodeTypeStr, "mainSeq") // NON-NLS
                    || BinaryIo.matchesText(nodeTypeStr, "interactiveSeq")) { // NON-NLS
                nodeType = AnimationTypes.SequenceTrigger.AST_OnClick;
            } else if (BinaryIo.matchesText(nodeTypeStr, "withGroup")) { // NON-NLS
                nodeType = AnimationTypes.SequenceTrigger.AST_WithPrevious;
            } else if (BinaryIo.matchesText(nodeTypeStr, "afterGroup")) { // NON-NLS
                nodeType = AnimationTypes.SequenceTrigger.AST_AfterPrevious;
            } else if (BinaryIo.matchesText(nodeTypeStr, "tmRoot")) { // NON-NLS
                nodeType = AnimationTypes.SequenceTrigger.AST_OnClick;
            }
        }
        return nodeType;
    }
}

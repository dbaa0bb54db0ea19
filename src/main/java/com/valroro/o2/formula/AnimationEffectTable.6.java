/*
 * Builds presentation content from parsed slide XML. It copies major and minor version strings
 * onto slides and text bodies, creates default bullet levels, and resolves background and fill
 * elements into shape fills. It also loads shape trees and timing nodes, applies hyperlinks and
 * visibility, creates a document editor on demand, and formats date and time placeholder text.
 * Reference-counted objects created locally are released once the calls that need them return.
 * loadSlide runs its steps in a fixed order: set the shape's data, apply master-shape and part
 * defaults, load the shape tree, then load timing with the same record map.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.NamedRecordMap;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

// Static helpers that build animation timing, slide shapes, bullets, hyperlinks and date fields.
public class AnimationEffectTable extends AnimationBase {

    /**
     * Reads the "major" and "minor" parts from the slide's declaration and sets each one only when
     * it is not blank, so blank parts leave the slide's current values alone. It then does the
     * same for the sheet holder's first shape.
     */
    public static void copyVersionInfo(ShapeGroup slide) {
        XmlDeclaration versionDecl = slide.shapeData.getDecl();
        TextString major = AnimationBase.readVersionPart(new TextString("major"), versionDecl);
        if (!BinaryIo.isBlank(major)) {
            slide.setMajorVersion(major);
        }

        // Each version string is released after its setter has run, whether or not it was applied.
        if (major != null) {
            major.release();
        }

        TextString minor = AnimationBase.readVersionPart(new TextString("minor"), versionDecl);
        if (!BinaryIo.isBlank(minor)) {
            slide.setMinorVersion(minor);
        }

        if (minor != null) {
            minor.release();
        }

        if (versionDecl != null) {
            versionDecl.release();
        }

        // Only a first shape that is a ShapeHolder gets its nested declaration copied; other shape
        // kinds are left untouched.
        Shape3 firstShape = slide.getSheetHolder().getFirstShape();
        if (firstShape != null && firstShape instanceof ShapeHolder) {

            ShapeHolder holder = (ShapeHolder) firstShape;
            XmlDeclaration nestedDecl = holder.shapeData.getDecl();
            TextString nestedMajor = AnimationBase.readVersionPart(new TextString("major"), nestedDecl);
            if (!BinaryIo.isBlank(nestedMajor)) {
                holder.setMajorVersion(nestedMajor);
            }

            if (nestedMajor != null) {
                nestedMajor.release();
            }

            TextString nestedMinor = AnimationBase.readVersionPart(new TextString("minor"), nestedDecl);
            if (!BinaryIo.isBlank(nestedMinor)) {
                holder.setMinorVersion(nestedMinor);
            }

            if (nestedMinor != null) {
                nestedMinor.release();
            }

            if (nestedDecl != null) {
                nestedDecl.release();
            }

        }
    }

    /**
     * Inserts nine bullet levels (0 through 8) into the style sheet, each with the same bullet
     * character, a hanging indent and a font size that depends on the level.
     */
    public static void buildBullets(TextStyleSheet styleSheet, TextDocument doc, PresentationPart2 part, ShapeProperties3 shapeProps) {
        TextString bulletText = new TextString("\u2022");

        for (int level = 0; level <= 8; ++level) {
            BulletFormat bulletFormat = new BulletFormat(doc);
            bulletFormat.setLevel(level);
            BulletProperties bulletProps = (BulletProperties) bulletFormat.getFormat();
            // The left margin grows by 0.25 per level, and the fixed -0.25 indent pulls the bullet
            // back one step: level 0 gives margin 0.25 and a bullet at 0, while level 8 gives
            // margin 2.25 and a bullet at 2.0.
            bulletProps.setLeftMargin((level + 1) * 0.25D);
            bulletProps.setIndent(-0.25D);
            bulletProps.setBulletType(TextBulletConstants.BulletType._plt_bullet);
            bulletProps.setBulletText(bulletText);
            CharacterProperties2 charProps = new CharacterProperties2(doc);
            charProps.setUnderlineColorValue(true);
            double fontSize;
            // Font sizes are level 0 from getDefaultFontSize (which is passed 28.0), level 1 at
            // 24, level 2 at 20, and levels 3 to 8 at 18.
            switch(level) {
                case 0:
                    fontSize = getDefaultFontSize(part, shapeProps, 28.0D);
                    break;
                case 1:
                    fontSize = 24.0D;
                    break;
                case 2:
                    fontSize = 20.0D;
                    break;
                default:
                    fontSize = 18.0D;
            }

            charProps.setFontSize(fontSize, 1.0D);
            // insertBullet receives the level's character and bullet formats; the local references
            // are released right after.
            styleSheet.insertBullet(level, charProps, bulletFormat);
            bulletFormat.release();
            charProps.release();
        }
    }

    /**
     * Each call gets a fresh record map that is released afterwards, so records collected during
     * one timing pass are not visible to another.
     */
    public static void applyTimingToShape(ShapeHolder shapeHolder, SlidePart slide) {
        NamedRecordMap recordMap = new NamedRecordMap();
        applyTimingWithRecords(shapeHolder, slide, recordMap);
        recordMap.release();
    }

    public static void applyTimingNode(ShapeFactory2 functor, SlideContainer animFrame) {
        NamedRecordMap recordMap = new NamedRecordMap();
        applyTimingChain(functor, animFrame, recordMap);
        recordMap.release();
    }

    /**
     * Does something only when the layout has notes. The notes are turned into a ShapeFactory2
     * built in the group's context and installed as the notes sheet of the group's sheet holder.
     * The local factory reference and the notes are then released.
     */
    public static void addTimingNode(SlideContext2 layout2, ShapeGroup4 shapeGroup) {
        SlideContainer notes = layout2.getNotes();
        if (notes != null) {
            SlideHolder masterHolder = shapeGroup.getSheetHolder();
            ShapeFactory2 shapeFactory = new ShapeFactory2(shapeGroup.context);
            applyTimingNodeDefault(shapeFactory, notes);
            masterHolder.setNotesSheet(shapeFactory);
            shapeFactory.release();
            if (notes != null) {
                notes.release();
            }
        }
    }

    /**
     * Climbs the chain of parent parts while the shape context has a placeholder reference. At
     * each parent it looks for the matching shape. If there is none, it recurses one level higher;
     * if there is one, it processes that shape and stops climbing. For example, a slide whose
     * layout has no match but whose master does ends up processing the master's shape. The walk
     * also ends when a part has no parent.
     */
    public static void walkParentShapes(PresentationPart2 textParagraph, TextAttributes textAttributes, XmlElement propertySet, ShapeProperties3 shapeContext, ShapeBounds2 graphicsContext) {
        XmlElement placeholderRef = shapeContext.getPlaceholder();
        if (placeholderRef != null) {
            PresentationPart2 parentPart = textParagraph.getParent();
            if (parentPart != null) {
                XmlElement placeholderShape = parentPart.findShape(placeholderRef);
                if (placeholderShape == null) {
                    walkParentShapes(parentPart, textAttributes, propertySet, shapeContext, graphicsContext);
                } else {
                    processElementIfEnabled(parentPart, textAttributes, placeholderShape, shapeContext, graphicsContext);
                }

                // The parent is released only after any deeper recursion has returned.
                if (parentPart != null) {
                    parentPart.release();
                }

            }
        }
    }

    /**
     * sx and dx name the same SlideContext, so one release covers both. The context wraps the
     * paragraph only while the run style chain is applied.
     */
    public static void renderEffect(PresentationPart2 textParagraph, TextStyleApplier styleApplier, XmlElement elementList, double emSize, CharacterProperties2 characterProperties) {
        SlideContext sx;
        SlideContext dx;
        sx = dx = new SlideContext(textParagraph);
        AnimationBase.applyRunStyleChain(styleApplier, dx, elementList, emSize, characterProperties);
        sx.release();
    }

    public static void renderOutline(PresentationPart2 textParagraph, TextStyleApplier styleApplier, ShapeProperties3 shapeContext, XmlElement properties, int emIndex, XmlElement line, double fontSize, XmlElement theme, CharacterProperties2 characterProperties, SlideContext slideContext) {
        // Applies the theme colour first, and only when a theme element is given. The holder
        // starts at 255, and setSolidFill is called only when resolveColorElement reports success.
        if (theme != null) {
            IntHolder color = new IntHolder(255);
            if (AnimationBase.resolveColorElement(textParagraph.document.colorScheme, theme, (XmlElement)null, line, color, slideContext)) {
                characterProperties.setSolidFill(color.getValue());
            }
        }

        // The effect pass runs only when applyRunStyle returns true. It receives the line element
        // and the font size as the element list and em size.
        if (styleApplier.applyRunStyle(textParagraph, shapeContext, properties, emIndex)) {
            renderEffect(textParagraph, styleApplier, line, fontSize, characterProperties);
        }

    }

    /**
     * Applies the paragraph style chain inside a SlideContext that exists only for this call.
     */
    public static void renderShapeText(PresentationPart2 textParagraph, ParagraphStyleApplier runStyleApplier, double fontSize, Paragraph2 paragraphRun) {
        SlideContext sm = new SlideContext(textParagraph);
        AnimationBase.applyParagraphStyleChain(runStyleApplier, sm, fontSize, paragraphRun);
        sm.release();
    }

    /**
     * Builds the shape's background from either a direct "bgPr" child or a theme "bgRef". When
     * both are present, bgPr wins. Children are looked up with the element's own namespace prefix.
     */
    public static void applyBackground(PresentationPart2 textParagraph, Shape3 shape, XmlElement properties) {
        SlideContext slideContext = new SlideContext(textParagraph);
        slideContext.setContext(shape.context);
        TextString prefix = properties.getPrefix();
        XmlElement bgPr = properties.findPrefixedChild(prefix, "bgPr", 0);
        if (bgPr != null) {
            applyFill(textParagraph, shape, bgPr, (XmlElement)null, slideContext);
        } else {
            // For a bgRef, the "idx" attribute selects a theme entry. That entry's children are
            // copied into a temporary "TMP" element so applyFill can search them the same way it
            // searches a bgPr. The bgRef's "a:schemeClr" child is passed along as the colour
            // element.
            XmlElement bgRef = properties.findPrefixedChild(prefix, "bgRef", 0);
            if (bgRef != null) {
                TextString idx = bgRef.getAttributeValue("idx");
                XmlElement themeRef = AnimationBase.lookupThemeRef(idx.getValue(), slideContext);
                XmlElement fillRef = new XmlElement(new TextString("TMP"), false, false);
                fillRef.appendChild(themeRef == null ? null : themeRef.getChildren(), true);
                XmlElement schemeClr = bgRef.findChild("a:schemeClr", 0);
                RelationshipsHolder relsHolder = textParagraph.getRelationships();
                // Relationships are attached to the context only for the applyFill call and
                // cleared before the holder is released, so the context never keeps a released
                // holder.
                slideContext.setRelationships(relsHolder);
                applyFill(textParagraph, shape, fillRef, schemeClr, slideContext);
                slideContext.setRelationships((RelationshipsHolder)null);
                if (relsHolder != null) {
                    relsHolder.release();
                }

                fillRef.release();
                if (idx != null) {
                    idx.release();
                }

            }
        }

        if (prefix != null) {
            prefix.release();
        }

        slideContext.release();
    }

    /**
     * Resets the shape's fill and then checks the fill kinds in this order: blip, gradient,
     * pattern, solid. Only the first one found is applied.
     */
    public static void applyFill(PresentationPart2 textParagraph, Shape3 transform, XmlElement properties, XmlElement slidePart, SlideContext slideContext) {
        XmlElement theme = textParagraph.getTheme();
        Fill shapeFill = transform.resetFill();
        XmlElement blipFill = properties.findChild("a:blipFill", 0);
        if (blipFill != null) {
            // Image data is set only when extractBlipFill returns something. The recolour step
            // further down depends only on an "a:blip" child being present, not on whether image
            // data was found.
            ScaledItem imageData = AnimationBase.extractBlipFill(blipFill, new DoubleHolder(0.0D), false, null, slideContext);
            if (imageData != null) {
                shapeFill.setImage(imageData);
                if (imageData != null) {
                    imageData.release();
                }
            }

            XmlElement blip = blipFill.findChild("a:blip", 0);
            if (blip != null) {
                // createShadow supplies the recolor settings that applyRecolor fills from the
                // blip.
                RecolorSettings rgba = transform.createShadow();
                AnimationBase.applyRecolor(textParagraph.document.colorScheme, slidePart, slideContext, rgba, blip);
            }
        } else {
            XmlElement gradientFill = properties.findChild("a:gradFill", 0);
            if (gradientFill != null) {
                AnimationBase.applyGradientFill(gradientFill, slidePart, theme, shapeFill, slideContext);
            } else {
                XmlElement patternFill = properties.findChild("a:pattFill", 0);
                if (patternFill != null) {
                    AnimationBase.applyPatternFill(patternFill, slidePart, theme, shapeFill, slideContext);
                } else {
                    // The solid colour holder starts at -256, and setFillColor is called only when
                    // resolveFillColor returns true.
                    IntHolder solidFill = new IntHolder(-256);
                    if (AnimationBase.resolveFillColor(textParagraph.document.colorScheme, properties, slidePart, theme, solidFill, slideContext)) {
                        transform.setFillColor(solidFill.getValue());
                    }
                }

            }
        }
    }

    public static void applyTimingNodes(PresentationPart2 presentationPart, Shape3 shape3, NamedRecordMap recordMap) {
        // Only a direct "p:timing" child of the part root is considered; without one, no timing is
        // loaded.
        XmlElement timingElement = presentationPart.part.xmlRoot.findChild("p:timing", 0);
        if (timingElement != null) {
            applyTimingNodeList(timingElement, shape3, recordMap);
        }
    }

    /**
     * Loads the master list's layout into a new ShapeHolder that becomes the group's notes sheet.
     * The layout's relations are loaded before loadSlide reads the part. Nothing happens when
     * there is no layout.
     */
    public static void addSlideTiming(SlideMasterList slideMasterList, ShapeGroup shapeGroup) {
        SlidePart slidePart = slideMasterList.getLayout();
        if (slidePart != null) {
            SlideHolder cx = shapeGroup.getSheetHolder();
            ShapeHolder holder = new ShapeHolder(shapeGroup.context);
            cx.setNotesSheet(holder);
            slidePart.loadRelations();
            loadSlide(holder, slidePart);
            holder.release();
            if (slidePart != null) {
                slidePart.release();
            }
        }
    }

    /**
     * Works like copyVersionInfo, but the source is the editor's version declaration and the
     * target is the text body. The whole block is skipped when there is no declaration.
     */
    public static void applyDocumentVersion(TextBody4 textBody, Editor editor) {
        XmlDeclaration docProps = editor.getVersionDecl();
        if (docProps != null) {
            TextString major = AnimationBase.readVersionPart(new TextString("major"), docProps);
            if (!BinaryIo.isBlank(major)) {
                textBody.setMajorVersion(major);
            }

            if (major != null) {
                major.release();
            }

            TextString minor = AnimationBase.readVersionPart(new TextString("minor"), docProps);
            if (!BinaryIo.isBlank(minor)) {
                textBody.setMinorVersion(minor);
            }

            if (minor != null) {
                minor.release();
            }
        }

        if (docProps != null) {
            docProps.release();
        }

    }

    public static void applyChildShapes(TextBody4 body, SlideList slideList) {
        int shapeCount = body.itemCount();

        // Item i is paired with slide container i from the list, so the two sequences must line up
        // by index.
        for(int idx = 0; idx < shapeCount; ++idx) {
            ShapeGroup4 item = body.itemAt(idx);
            loadSlideFromRecord(item, slideList.getSlideContainer(idx, (SlideEntry) item.items.slide, true));
        }

    }

    /**
     * Acts only when the paragraph's "rPr" has an "hlinkClick" child and createHyperlink returns a
     * link. In that case the link becomes the run's style, the run's link properties get the
     * scheme's "hlink" colour, and they get a single underline.
     */
    public static void applyHyperlink(TextBody4 textBody, PresentationPart2 textParagraph, XmlElement paragraph, XmlElement slidePart, SlideContext slideContext, TextRun textRun) {
        TextString prefix = paragraph.getPrefix();
        XmlElement rPr = paragraph.findPrefixedChild(prefix, "rPr", 0);
        if (rPr != null) {
            XmlElement hlinkClick = rPr.findPrefixedChild(prefix, "hlinkClick", 0);
            if (hlinkClick != null) {
                HyperlinkedShape hyperLink = createHyperlink(textBody, textParagraph, hlinkClick);
                if (hyperLink != null) {
                    ((TextBody6)textRun).setStyle(hyperLink);
                    if (hyperLink != null) {
                        hyperLink.release();
                    }

                    CharacterProperties2 runProperties = textRun.getLink();
                    int solidFill = AnimationBase.resolveColorRef(textParagraph.document.colorScheme, new TextString("hlink"), (XmlElement)null, slidePart, slideContext);
                    // resolveColorRef returns -256 when no colour applies. The colour is then
                    // skipped, but the underline is still set.
                    if (solidFill != -256) {
                        runProperties.setSolidFill(solidFill);
                    }

                    runProperties.applyUnderlineType(FormatEnums.UnderlineType._dus_single);
                }
            }
        }

        if (prefix != null) {
            prefix.release();
        }

    }

    public static void applyVisibility(ShapeGroup4 shape, SlideContext2 textParagraph) {
        if (textParagraph != null && textParagraph.part != null && textParagraph.part.xmlRoot != null) {
            // The shape is locked when the part root's "show" attribute is not a true value
            // according to DrawingUtils.isTrueValue. A missing attribute leaves the lock state
            // unchanged.
            TextString show = textParagraph.part.xmlRoot.getAttributeValue("show");
            if (show != null) {
                shape.setLocked(!DrawingUtils.isTrueValue(show));
                if (show != null) {
                    show.release();
                }

            }
        }
    }

    public static void loadSlide(Shape3 shape, PresentationPart2 presentationPart) {
        shape.shapeData = presentationPart;
        // The relations object is fetched and released right away; nothing from it is kept here.
        SlideRelations slideRels = presentationPart.getRels();
        if (slideRels != null) {
            slideRels.release();
        }

        applyShowMasterShapes(shape, presentationPart);
        applyPartDefaults(shape, presentationPart);
        // The same record map is passed to the shape-tree load and then to the timing pass, so
        // anything writeShapeTree records there is available when timing runs second.
        NamedRecordMap shapeStyles = new NamedRecordMap();
        loadShapeTree(shape, presentationPart, shapeStyles);
        applyTimingNodes(presentationPart, shape, shapeStyles);
        // Only a master list loaded into a ShapeGroup also loads its layout, through
        // addSlideTiming.
        if (shape instanceof ShapeGroup && presentationPart instanceof SlideMasterList) {
            addSlideTiming((SlideMasterList)presentationPart, (ShapeGroup)shape);
        }

        shapeStyles.release();
    }

    public static void loadShapeTree(Shape3 shape, PresentationPart2 presentationPart, NamedRecordMap shapeStyles) {
        // Needs both "p:cSld" and its "p:spTree" child; if either is missing, the shape gets no
        // children. Loaded shapes go into the shape's child element list, using fresh bounds and a
        // context bound to the shape's context.
        XmlElement cSld = presentationPart.part.xmlRoot.findChild("p:cSld", 0);
        if (cSld != null) {
            XmlElement spTree = cSld.findChild("p:spTree", 0);
            if (spTree != null) {
                ObjectVector shapeList = shape.children.elements;
                SlideContext slideContext = new SlideContext(presentationPart);
                slideContext.setContext(shape.context);
                ShapeBounds2 bounds = new ShapeBounds2();
                AnimationBase.writeShapeTree(spTree, shape, shapeList, bounds, slideContext, shapeStyles);
                bounds.release();
                slideContext.release();
            }
        }
    }

    /**
     * Creates and initialises an editor on the first call and stamps its version on the text body;
     * later calls reuse it. When the editor has a cache, the document comes from loadEmbeddedPart;
     * otherwise it comes from the editor itself.
     */
    public static ByteArrayData getOrLoadDocument(TextBody4 textBody, ValueSlot slot, SlideFlags run) {
        ByteArrayData result = null;

        try {
            if (textBody.editor == null) {
                Editor editor = new Editor();
                PresentationPartFactory.initPresentationParts(editor);
                applyDocumentVersion(textBody, editor.version);
                textBody.editor = editor;
            }

            if (textBody.editor != null) {
                if (textBody.editor.cache != null) {
                    result = loadEmbeddedPart(textBody, slot, run);
                } else {
                    result = textBody.editor.getDocument();
                }

                // The dirty flag is cleared only when a document was returned and the run is
                // absent or visible.
                if (result != null && (run == null || run.visible)) {
                    textBody.setDirty(false);
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    // Builds from the child time node list, falling back to its first "p:set" behavior.
    public static RefCounted buildFromChildTimeNodes(GridPosition gridPosition, XmlElement elementList, NamedRecordMap recordMap) {
        // Without a "p:childTnLst" child, the method returns null.
        XmlElement childTnLst = elementList.findChild("p:childTnLst", 0);
        RefCounted timeTarget = null;
        if (childTnLst != null) {
            timeTarget = buildTimeNodeChain(gridPosition, childTnLst, recordMap);
            // Only when the chain yields nothing is the first "p:set" behavior tried; any later
            // set elements are ignored.
            if (timeTarget == null) {
                XmlElement set = childTnLst.findChild("p:set", 0);
                if (set != null) {
                    timeTarget = buildBehaviorAnimation(gridPosition, set, recordMap);
                }
            }
        }

        return timeTarget;
    }

    /**
     * Takes every date and time part from a single current-date read, so all fields describe the
     * same instant. The field type then chooses the layout.
     */
    public static TextString formatDateField(SlideConstants.PlaceholderFieldType placeholderFieldType) {
        DateTime currentDate = BinaryIo.currentDate();
        int day = BinaryIo.getDay(currentDate, false);
        int month = BinaryIo.getMonth(currentDate, false);
        int year = BinaryIo.getYear(currentDate, false);
        int weekday = BinaryIo.getWeekday(currentDate, false);
        int hour = BinaryIo.getHour(currentDate, false);
        int minute = BinaryIo.getMinute(currentDate, false);
        int second = BinaryIo.getSecond(currentDate, false);
        if (currentDate != null) {
            currentDate.release();
        }

        TextBuilder sb = new TextBuilder();
        EditableString result;
        switch(placeholderFieldType) {
            case _pft_datetime:
            case _pft_datetime1:
                writeDate(sb, month, day, year);
                break;
            case _pft_datetime2:
                writeLongDate2(sb, weekday, month, day, year);
                break;
            case _pft_datetime3: {
                // Builds "<day> <month name>, <year>" and releases the three pieces once they are
                // appended.
                TextString dayText = BinaryIo.formatPadded(day, 0);
                TextString monthName = BinaryIo.monthName(month);
                TextString yearText = BinaryIo.formatPadded(year, 0);
                sb.appendValue(dayText);
                sb.append(' ');
                sb.appendValue(monthName);
                sb.appendString(", ");
                sb.appendValue(yearText);
                if (dayText != null) {
                    dayText.release();
                }

                if (monthName != null) {
                    monthName.release();
                }

                if (yearText != null) {
                    yearText.release();
                }
                break;
            }
            case _pft_datetime4:
                writeAbbreviatedDate(sb, day, month, year, true);
                break;
            case _pft_datetime5:
                writeShortDate2(sb, day, month, year, true);
                break;
            case _pft_datetime6:
                writeAbbreviatedDate(sb, day, month, year, false);
                break;
            case _pft_datetime7:
                writeShortDate2(sb, day, month, year, false);
                break;
            case _pft_datetime8:
            case _pft_datetime9:
                writeDate(sb, month, day, year);
                sb.append(' ');
                // Types 8 and 9 both write the date, a space and the time. The only difference is
                // the fourth argument to writeTime2, which is true for type 9. Types 10 to 13
                // follow the same pattern without the date.
                writeTime2(sb, hour, minute, second, placeholderFieldType == SlideConstants.PlaceholderFieldType._pft_datetime9, true);
                break;
            case _pft_datetime10:
            case _pft_datetime11:
                writeTime2(sb, hour, minute, second, placeholderFieldType == SlideConstants.PlaceholderFieldType._pft_datetime11, true);
                break;
            case _pft_datetime12:
            case _pft_datetime13:
                writeTime(sb, hour, minute, second, placeholderFieldType == SlideConstants.PlaceholderFieldType._pft_datetime13, true);
                break;
            default:
                break;
        }

        // Field types that write nothing, such as those hitting the default branch, give an empty
        // builder and a null result rather than an empty string.
        if (sb.getLength() > 0) {
            result = BinaryIo.newEditableString();
            BinaryIo.writeString(result, sb.toValue(false));
        } else {
            result = null;
        }

        sb.release();
        return result;
    }
}

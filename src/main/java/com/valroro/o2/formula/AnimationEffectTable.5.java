/*
 * Converts PresentationML animation, transition and text-body XML into the program's effect,
 * transition and paragraph objects, and appends date and time strings to a TextBuilder.
 * createEffectBehavior picks an effect object by preset class and hands the matching child element
 * to a behavior builder, such as parseSetRange for colors, parseRelativeAmount for rotations or
 * the inline motion-path reader, before attaching that behavior as a timing node. applyTransition
 * finds a p:transition element, directly or inside mc:AlternateContent, and passes the parsed
 * result to the target. applyParagraphs walks a:p elements and their runs to fill a bullet
 * format's first page layout, replacing date fields with locale-formatted text where it can. Every
 * TextString taken from the XML or from a formatter is released once it has been copied into its
 * destination.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.formula.xml.ParseState;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.formula.xml.XmlNode;

// Reads slide animations, transitions, date and time fields and paragraph text.
public class AnimationEffectTable extends ReaderBase {
    /**
     * Builds a color behavior for emphasis effects. The effect object comes from the p:by child
     * when createColorEffect returns one; otherwise a plain ArgbColor2 is created for the holder.
     * The p:from and p:to colors are then stored as primary and secondary on whichever object was
     * chosen.
     */
    public static ArgbColor2 parseSetRange(PresentationPart2 root, XmlElement element, AnimationEffect holder) {
        ArgbColor2 effect = null;
        // p:by is the only child that decides which object type is created; p:from and p:to only
        // supply values.
        XmlElement values = element.findChild("p:by", 0);
        if (values != null) {
            effect = createColorEffect(values, holder);
        }
        // Covers both a missing p:by and a p:by that createColorEffect could not turn into an
        // effect, so the method never returns null.
        if (effect == null) {
            effect = new ArgbColor2(holder);
        }
        ArgbColor2 target = effect;
        values = element.findChild("p:from", 0);
        // A missing p:from or p:to leaves that color as 0 rather than keeping an earlier value.
        int fromColor = values != null ? AnimationEffectTable.parseColor(root, values) : 0;
        values = element.findChild("p:to", 0);
        int toColor = values != null ? AnimationEffectTable.parseColor(root, values) : 0;
        target.setPrimary(fromColor);
        target.setSecondary(toColor);
        return target;
    }

    /**
     * Reads the by, from and to attributes of a rotation element as degrees and stores them in a
     * Transform as radians. by becomes the scale, from the X offset and to the Y offset. The sign
     * of by and to is moved into the visible flag, and each non-zero value is rounded to six
     * digits. node must not be null, because its attributes are read at once.
     */
    public static Transform parseRelativeAmount(XmlElement node, AnimationEffect effect) {
        AttributeValue attribute = node.findAttributeByName("by");
        double scale;
        if (attribute != null) {
            TextString text = attribute.getValue(false);
            // Each attribute is converted with attrToDegree and then degreesToRadians; an absent
            // attribute stays exactly 0.0 and skips both conversions.
            scale = Angles.degreesToRadians(DrawingUtils.attrToDegree(text));
            if (text != null) {
                text.release();
            }
        } else {
            scale = 0.0;
        }
        attribute = node.findAttributeByName("from");
        double fromValue;
        if (attribute != null) {
            TextString text = attribute.getValue(false);
            fromValue = Angles.degreesToRadians(DrawingUtils.attrToDegree(text));
            if (text != null) {
                text.release();
            }
        } else {
            fromValue = 0.0;
        }
        attribute = node.findAttributeByName("to");
        double toValue;
        if (attribute != null) {
            TextString text = attribute.getValue(false);
            toValue = Angles.degreesToRadians(DrawingUtils.attrToDegree(text));
            if (text != null) {
                text.release();
            }
        } else {
            toValue = 0.0;
        }
        boolean visible;
        // A negative by or to is stored as its magnitude with visible set to false, so either one
        // can clear the flag. For example, if by converts to -90 degrees, the scale becomes
        // 1.570796 and visible is false. from keeps its sign and never changes the flag.
        if (scale < 0.0) {
            scale *= -1.0;
            visible = false;
        } else {
            visible = true;
        }
        if (toValue < 0.0) {
            toValue *= -1.0;
            visible = false;
        }
        Transform transform = new Transform(effect);
        // Zero values skip rounding, so an absent attribute reaches the Transform as exactly 0.0.
        if (scale != 0.0) {
            scale = BinaryIo.roundDigits(scale, 6);
        }
        if (fromValue != 0.0) {
            fromValue = BinaryIo.roundDigits(fromValue, 6);
        }
        if (toValue != 0.0) {
            toValue = BinaryIo.roundDigits(toValue, 6);
        }
        // The fields are assigned by position: by goes to the scale, from to the X offset and to
        // to the Y offset, each as a rotation amount in radians.
        transform.setScale(scale);
        transform.setOffsetX(fromValue);
        transform.setOffsetY(toValue);
        transform.setVisible(visible);
        return transform;
    }

    /**
     * Builds an animation effect from XML timing information.
     *
     * @param root Presentation part being read.
     * @param element XML element holding the animation behaviors.
     * @param presetClass Animation preset class.
     * @param effectType Animation effect type.
     * @param direction Animation direction.
     * @return Parsed animation effect.
     */
    public static AnimationEffect createEffectBehavior(PresentationPart2 root, XmlElement element, EffectTypes.PresetClass presetClass, EffectTypes.EffectType effectType, EffectTypes.EffectDirection direction) {
        // Only certain effect types under the entrance, emphasis, exit and motion-path classes get
        // a behavior. All other combinations leave behavior null and use a plain AnimationEffect.
        GridPosition behavior = null;
        AnimationEffect effect = null;

        // Entrance and exit effects both use StubRecord. Of these, only Flip reads a rotation, and
        // its p:animRot child must be present because parseRelativeAmount reads the node directly.
        if (EffectTypes.PresetClass.APC_Entrance == presetClass) {
            effect = new StubRecord();
            if (effectType == EffectTypes.EffectType.AE_Flip) {
                behavior = AnimationEffectTable.parseRelativeAmount(element.findChild("p:animRot", 0), effect);
            }
        } else if (EffectTypes.PresetClass.APC_Emphasis == presetClass) {
            effect = new AnimationEffect();
            // All five color-type emphasis effects share one color behavior read from p:animClr.
            // Grow/shrink, spin/teeter and transparency each read their own child element.
            if (EffectTypes.EffectType.AE_Change_Fill_Color == effectType
                    || EffectTypes.EffectType.AE_Change_Line_Color == effectType
                    || EffectTypes.EffectType.AE_Color_Blend == effectType
                    || EffectTypes.EffectType.AE_Flicker == effectType
                    || EffectTypes.EffectType.AE_Change_Font_Color == effectType) {
                behavior = AnimationEffectTable.parseSetRange(
                        root, element.findChild("p:animClr", 0), effect);
            } else if (EffectTypes.EffectType.AE_Grow_Shrink == effectType) {
                behavior = AnimationEffectTable.buildScaleAnimation(
                        element.findChild("p:animScale", 0), effect);
            } else if (EffectTypes.EffectType.AE_Spin == effectType || EffectTypes.EffectType.AE_Teeter == effectType) {
                behavior = AnimationEffectTable.parseRelativeAmount(
                        element.findChild("p:animRot", 0), effect);
            } else if (EffectTypes.EffectType.AE_Transparency == effectType) {
                behavior = AnimationEffectTable.buildImageFilter(
                        element.findChild("p:animEffect", 0), effect);
            }
        } else if (EffectTypes.PresetClass.APC_Exit == presetClass) {
            effect = new StubRecord();
            if (effectType == EffectTypes.EffectType.AE_Flip) {
                behavior = AnimationEffectTable.parseRelativeAmount(element.findChild("p:animRot", 0), effect);
            }
        } else if (EffectTypes.PresetClass.APC_MotionPath == presetClass) {
            // The motion path is read from p:animMotion, which must be present for this class
            // because its attributes are read without a check. The path and origin attributes and
            // the by, from and to points are all optional.
            effect = new AnimationEffect();
            ShapeEffect shapeEffect = new ShapeEffect(effect, effectType, direction);
            XmlElement motion = element.findChild("p:animMotion", 0);

            AttributeValue attribute = motion.findAttributeByName("path");
            if (attribute != null) {
                TextString s = attribute.getValue(false);
                shapeEffect.setPath(ShapeHelper.parsePath(s));
                if (s != null) {
                    s.release();
                }
            }

            attribute = motion.findAttributeByName("origin");
            if (attribute != null) {
                TextString s = attribute.getValue(false);
                // An origin of "layout" makes the shape effect invisible. Any other origin text
                // makes it visible, and a missing origin attribute leaves the flag at
                // ShapeEffect's default.
                shapeEffect.setVisible(!BinaryIo.matchesText(s, "layout"));
                if (s != null) {
                    s.release();
                }
            }

            // When a p:by, p:from or p:to point is present, its x and y attributes are both read
            // and converted with toFraction, so each point needs both attributes.
            XmlElement par = motion.findChild("p:by", 0);
            if (par != null) {
                TextString coordinate = par.findAttributeByName("x").getValue(false);
                shapeEffect.setByX(DrawingUtils.toFraction(coordinate));
                coordinate = par.findAttributeByName("y").getValue(false);
                shapeEffect.setByY(DrawingUtils.toFraction(coordinate));
            }

            par = motion.findChild("p:from", 0);
            if (par != null) {
                TextString coordinate = par.findAttributeByName("x").getValue(false);
                shapeEffect.setFromX(DrawingUtils.toFraction(coordinate));
                coordinate = par.findAttributeByName("y").getValue(false);
                shapeEffect.setFromY(DrawingUtils.toFraction(coordinate));
            }

            par = motion.findChild("p:to", 0);
            if (par != null) {
                TextString coordinate = par.findAttributeByName("x").getValue(false);
                shapeEffect.setToX(DrawingUtils.toFraction(coordinate));
                coordinate = par.findAttributeByName("y").getValue(false);
                shapeEffect.setToY(DrawingUtils.toFraction(coordinate));
            }

            behavior = shapeEffect;
        } else if (EffectTypes.PresetClass.APC_MediaCall != presetClass && EffectTypes.PresetClass.APC_Verb == presetClass) {
            // media call and verb effects carry no behavior
        }

        // computeDuration is read for every class. A result of 1 is stored as step index 0, so 0
        // and 1 end up the same.
        int stepIndex = AnimationEffectTable.computeDuration(element);
        if (1 == stepIndex) {
            stepIndex = 0;
        }

        // Media call, verb and any unmatched class arrive here with no effect object and get a
        // plain AnimationEffect.
        if (effect == null) {
            effect = new AnimationEffect();
        }

        effect.setStepIndex(stepIndex);
        // behavior is passed even when it is null, for example for an Emphasis effect type that
        // none of the branches handle.
        effect.addTimingNode(behavior);
        return effect;
    }

    /**
     * Reads the slide transition from XML.
     *
     * @param node XML element to read.
     * @param target Target that receives the value.
     */
    public static void applyTransition(XmlElement node, ShapeGroup4 target) {
        // The search order is a direct p:transition child, then p:transition inside mc:Choice,
        // then p:transition inside mc:Fallback. The first one found wins.
        XmlElement transition = node.findChild("p:transition", 0);
        TextString requires = null;
        if (transition == null) {
            // the transition may be wrapped in markup-compatibility content
            XmlElement alternate = node.findChild("mc:AlternateContent", 0);
            if (alternate != null) {
                XmlElement choice = alternate.findChild("mc:Choice", 0);
                if (choice != null) {
                    transition = choice.findChild("p:transition", 0);
                    if (transition != null) {
                        // Only the Choice path records its Requires value, which must then exist.
                        // A transition from the fallback branch is parsed with requires still
                        // null.
                        requires = choice.findAttributeByName("Requires").getValue(false);
                    }
                }

                if (transition == null) {
                    XmlElement fallback = alternate.findChild("mc:Fallback", 0);
                    if (fallback != null) {
                        transition = fallback.findChild("p:transition", 0);
                    }
                }
            }
        }

        // A transition element with no children is ignored, and target is not changed.
        if (transition != null && transition.children != null) {
            EvalSettings transitionInfo = AnimationEffectTable.parseTransition(transition, requires);
            // The parsed settings are released right after being handed to target, so target must
            // not depend on this reference staying usable.
            target.setTextBody(transitionInfo);
            if (transitionInfo != null) {
                transitionInfo.release();
            }
        }

        if (requires != null) {
            requires.release();
        }
    }

    /**
     * Applies text animation timing to an effect.
     *
     * @param node XML element to read.
     * @param target Target that receives the value.
     * @param holder Parsing state.
     */
    public static void applyTextAnimation(XmlElement node, SlideTiming target, ParseState holder) {
        // Parallel timing nodes are processed before sequence nodes on the same target and parse
        // state.
        AnimationEffectTable.processParallel(node, target, holder);
        AnimationEffectTable.processSequence(node, target, holder);
    }

    /**
     * Writes a date in day/month/year order.
     *
     * @param output Output builder for the formatted text.
     * @param month Month value.
     * @param day Day value.
     * @param year Year value.
     */
    public static void writeDate(TextBuilder output, int month, int day, int year) {
        // The day and month are padded to two digits and the year is left unpadded, giving
        // day/month/year. For example, month 3, day 7 and year 2024 give "07/03/2024".
        TextString dayText = BinaryIo.formatPadded(day, 2);
        TextString monthText = BinaryIo.formatPadded(month, 2);
        TextString yearText = BinaryIo.formatPadded(year, 0);
        output.appendValue(dayText);
        output.append('/');
        output.appendValue(monthText);
        output.append('/');
        output.appendValue(yearText);
        if (dayText != null) {
            dayText.release();
        }
        if (monthText != null) {
            monthText.release();
        }
        if (yearText != null) {
            yearText.release();
        }
    }

    /**
     * Writes a long date with a weekday name.
     *
     * @param output Output builder for the formatted text.
     * @param weekday Weekday index.
     * @param month Month value.
     * @param day Day value.
     * @param year Year value.
     */
    public static void writeLongDate(TextBuilder output, int weekday, int month, int day, int year) {
        // The output shape is "weekday, month day, year", with the day and year unpadded. The
        // weekday and month names come from BinaryIo lookups for the given indexes.
        TextString weekdayText = BinaryIo.getLongDayName(weekday);
        TextString monthText = BinaryIo.monthName(month);
        TextString dayText = BinaryIo.formatPadded(day, 0);
        TextString yearText = BinaryIo.formatPadded(year, 0);
        output.appendValue(weekdayText);
        output.appendString(", ");
        output.appendValue(monthText);
        output.append(' ');
        output.appendValue(dayText);
        output.appendString(", ");
        output.appendValue(yearText);
        if (weekdayText != null) {
            weekdayText.release();
        }
        if (dayText != null) {
            dayText.release();
        }
        if (monthText != null) {
            monthText.release();
        }
        if (yearText != null) {
            yearText.release();
        }
    }

    /**
     * Writes a short month/day/year date.
     *
     * @param output Output builder for the formatted text.
     * @param month Month value.
     * @param day Day value.
     * @param year Year value.
     * @param abbreviateYear True when the year should be shown as two digits.
     */
    public static void writeShortDate(TextBuilder output, int month, int day, int year, boolean abbreviateYear) {
        int yearValue = year;
        if (abbreviateYear) {
            // Abbreviation keeps the last two digits, so 2024 gives "24" and 2005 gives "05",
            // because the abbreviated year is padded to two digits.
            yearValue = year % 100;
        }

        // The month and day are unpadded. The year is padded only when abbreviated, so month 3,
        // day 7, year 2024 gives "3/7/24" when abbreviated and "3/7/2024" when not.
        TextString monthText = BinaryIo.formatPadded(month, 0);
        TextString dayText = BinaryIo.formatPadded(day, 0);
        TextString yearText = BinaryIo.formatPadded(yearValue, abbreviateYear ? 2 : 0);
        output.appendValue(monthText);
        output.append('/');
        output.appendValue(dayText);
        output.append('/');
        output.appendValue(yearText);
        if (dayText != null) {
            dayText.release();
        }
        if (monthText != null) {
            monthText.release();
        }
        if (yearText != null) {
            yearText.release();
        }
    }

    /**
     * Writes a time value using 12-hour numbers.
     *
     * @param output Output builder for the formatted text.
     * @param hour Hour value; values 0 and 12 are displayed as 12.
     * @param minute Minute value.
     * @param second Second value.
     * @param includeSeconds True when seconds should be shown.
     * @param useLowercaseMarker True for the "a.m."/"p.m." marker, false for "AM"/"PM".
     */
    public static void writeTime(
            TextBuilder output,
            int hour,
            int minute,
            int second,
            boolean includeSeconds,
            boolean useLowercaseMarker
    ) {
        // Converts a 0–23 hour to the 1–12 form. Hour 0 gives 12, hour 13 gives 1, and hour 12
        // stays 12. The hour is not padded, while minutes and seconds are padded to two digits.
        int displayHour = hour % 12;
        if (displayHour == 0) {
            displayHour = 12;
        }

        TextString hourText = BinaryIo.formatPadded(displayHour, 0);
        TextString minuteText = BinaryIo.formatPadded(minute, 2);
        output.appendValue(hourText);
        output.append(':');
        output.appendValue(minuteText);
        if (includeSeconds) {
            TextString secondText = BinaryIo.formatPadded(second, 2);
            output.append(':');
            output.appendValue(secondText);
            if (secondText != null) {
                secondText.release();
            }
        }

        // AM or PM is chosen from the original hour, not displayHour, so hour 12 shows as "12:00
        // PM" and hour 0 as "12:00 AM".
        String marker;
        if (useLowercaseMarker) {
            marker = hour < 12 ? " a.m." : " p.m.";
        } else {
            marker = hour < 12 ? " AM" : " PM";
        }

        output.appendString(marker);
        if (hourText != null) {
            hourText.release();
        }
        if (minuteText != null) {
            minuteText.release();
        }
    }

    // Fills the bullet format's page layout with the paragraphs and runs of a text body.
    public static void applyParagraphs(ParagraphBulletFormat bulletFormat, PresentationPart2 root, XmlElement node, ShapeProperties3 layout, XmlElement master, XmlElement styles, double parentWidth, double autoFitScale) {
        // Runs in fixed phases. It sets up a source context, locks the bullet format and builds
        // the shape style. Then, for each a:p child, it applies paragraph props, level styles and
        // paragraph effects, and creates one run for each a:r, a:fld, a:br or a:endParaRPr child.
        // Finally it restores the lock and releases the helpers. All paragraphs go into page
        // layout 0.
        SlideContext sourceContext = new SlideContext(root);
        sourceContext.setNotes((TextBody4) bulletFormat.getOwner());
        // The previous lock state is saved and restored at the end, so the format's state is the
        // same after the call. A nested call in the same state sees the lock already set.
        boolean previousSource = bulletFormat.setLocked(true);
        TextBody4 textBody = (TextBody4) bulletFormat.getOwner();
        PageLayout pageLayout = bulletFormat.getPageLayout(0);
        XmlElement colorMap = PresentationPartFactory.getColorMapOverride(root);
        // The style tree built for the layout becomes the list format and is also consulted for
        // each paragraph's level styles. It is released after the loop.
        TextRunHolder shapeStyle = AnimationEffectTable.buildRenderTreeForLayout(root, layout, node, colorMap, bulletFormat, parentWidth, autoFitScale);
        bulletFormat.setListFormat(shapeStyle);
        ObjectVector paragraphNodes = node.getChildren();
        ParagraphStyleApplier paragraphStyle = new ParagraphStyleApplier();
        TextStyleApplier runStyle = new TextStyleApplier();
        int paragraphCount = BinaryIo.countOf((ObjectList) paragraphNodes);

        // Child elements other than a:p are skipped entirely, and no paragraph is created for
        // them.
        for (int paragraphIndex = 0; paragraphIndex < paragraphCount; ++paragraphIndex) {
            XmlElement paragraphNode = (XmlElement) BinaryIo.itemAt2(paragraphNodes, paragraphIndex);
            if (((XmlNode) paragraphNode).equalsName("a:p")) {
                Paragraph pLink = pageLayout.getParagraph(Integer.MAX_VALUE);
                Paragraph2 paragraph = pLink.getPropsEnsured();
                // applyParagraphProps must run before getLevel, because the level used for every
                // style lookup in this paragraph comes from the props just applied.
                paragraphStyle.applyParagraphProps(root, layout, paragraphNode);
                int level = paragraphStyle.getLevel();
                Fill explicitFill = null;
                // Level styles are copied only when the shape style is a StyleIndexList. Otherwise
                // the paragraph keeps its defaults and explicitFill stays null.
                if (shapeStyle instanceof StyleIndexList) {
                    StyleIndexList styleInfo = (StyleIndexList) shapeStyle;
                    styleInfo.getTextStyleAt(level).copyTo((NestedTokenPtg) paragraph);
                    ((NestedTokenPtg) paragraph).setOperand(pLink);
                    // For a p:txBody body, a fill from the level's character style is applied to
                    // the paragraph's drop-cap properties. That fill is also remembered, which
                    // changes how runs are outlined below.
                    if (((XmlNode) node).equalsName("p:txBody")) {
                        CharacterProperties2 runStyle2 = styleInfo.getStyleAt(level);
                        if (runStyle2 != null) {
                            explicitFill = runStyle2.getFill();
                            if (explicitFill != null) {
                                pLink.getDropCap().setFill(explicitFill);
                            }
                        }
                    }
                }

                // Numbering is turned on for every paragraph, whether or not the XML carries
                // bullet properties.
                paragraph.ensureNumbering().setEnabled(true);
                AnimationEffectTable.renderShapeText(root, paragraphStyle, autoFitScale, paragraph);
                // Paragraph-level run effects are rendered onto the drop-cap properties only when
                // applyParagraphStyle reports that it applied something.
                if (runStyle.applyParagraphStyle(root, layout, paragraphNode, level)) {
                    AnimationEffectTable.renderEffect(root, runStyle, colorMap, parentWidth, pLink.getDropCap());
                }

                ObjectVector runNodes = paragraphNode.getChildren();
                int runCount = BinaryIo.countOf((ObjectList) runNodes);

                for (int runIndex = 0; runIndex < runCount; ++runIndex) {
                    XmlElement runNode = (XmlElement) BinaryIo.itemAt2(runNodes, runIndex);
                    if (((XmlNode) runNode).equalsName("a:r")
                            || ((XmlNode) runNode).equalsName("a:fld")) {
                        // Plain runs and field runs share the same setup. Each gets a new run,
                        // hyperlink handling and outline rendering before its text is filled in.
                        TextRun textRun = pLink.insertNewRun(Integer.MAX_VALUE);
                        CharacterProperties2 properties = textRun.getLink();
                        AnimationEffectTable.applyHyperlink(textBody, root, runNode, colorMap, sourceContext, textRun);
                        // When a level fill was found, runs get no styles element for outline
                        // rendering, so the fill from the level style is not overridden from
                        // styles.
                        XmlElement outlineFallback = explicitFill != null ? null : styles;
                        AnimationEffectTable.renderOutline(root, runStyle, layout, runNode, level, colorMap, parentWidth, outlineFallback, properties, sourceContext);
                        ObjectVector fieldChildren = runNode.getChildren();
                        boolean replacedField = false;
                        TextString fieldTypeText;
                        // A field with a type attribute gets a chance to be replaced by a live
                        // date. Fields without a type always take the stored-text path below.
                        if (((XmlNode) runNode).equalsName("a:fld")
                                && (fieldTypeText = runNode.getAttributeValue("type")) != null) {
                            SlideConstants.PlaceholderFieldType fieldType = AnimationEffectTable.getDateTimeFieldType(fieldTypeText);
                            // Slide-number and empty field types are not replaced and keep the
                            // text stored in their a:t children.
                            if (fieldType != SlideConstants.PlaceholderFieldType._pft_slidenum
                                    && fieldType != SlideConstants.PlaceholderFieldType._pft_empty) {
                                int fieldChildCount = BinaryIo.countOf((ObjectList) fieldChildren);

                                // Looks for an a:rPr child with a lang attribute. An invalid
                                // locale or blank formatted text moves on to the next child, and
                                // if none succeeds the field falls back to its stored text.
                                for (int fieldChildIndex = 0; fieldChildIndex < fieldChildCount; ++fieldChildIndex) {
                                    XmlElement fieldChild = (XmlElement) BinaryIo.itemAt2(fieldChildren, fieldChildIndex);
                                    if (((XmlNode) fieldChild).equalsName("a:rPr")) {
                                        TextString langText = fieldChild.getAttributeValue("lang");
                                        if (langText != null) {
                                            FormatConstants.LocaleCountry locale = AnimationEffectTable.parseLanguageCode(langText);
                                            if (langText != null) {
                                                langText.release();
                                            }

                                            if (locale != FormatConstants.LocaleCountry._lc_invalid) {
                                                TextString dateText = AnimationEffectTable.formatDateByLocale(fieldType, locale);
                                                if (!BinaryIo.isBlank(dateText)) {
                                                    textRun.insertText(0, dateText);
                                                    if (dateText != null) {
                                                        dateText.release();
                                                    }
                                                    replacedField = true;
                                                    // Stops at the first locale that gives non-blank
                                                    // text, so later a:rPr children cannot add a second
                                                    // date.
                                                    break;
                                                }

                                                if (dateText != null) {
                                                    dateText.release();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (fieldTypeText != null) {
                                fieldTypeText.release();
                            }
                        }

                        // Used for plain runs and for fields that were not replaced. Every a:t
                        // child is appended in document order.
                        if (!replacedField) {
                            int fieldRunChildCount = BinaryIo.countOf((ObjectList) fieldChildren);
                            int insertOffset = 0;

                            for (int fieldRunChildIndex = 0; fieldRunChildIndex < fieldRunChildCount; ++fieldRunChildIndex) {
                                XmlElement fieldRunChild = (XmlElement) BinaryIo.itemAt2(fieldChildren, fieldRunChildIndex);
                                if (((XmlNode) fieldRunChild).equalsName("a:t")) {
                                    TextString text = fieldRunChild.getText(true);
                                    textRun.insertText(insertOffset, text);
                                    // The offset advances by each text's length, so a:t values
                                    // "ab" and "cd" are inserted at offsets 0 and 2, giving
                                    // "abcd".
                                    insertOffset += BinaryIo.lengthOf(text);
                                    if (text != null) {
                                        text.release();
                                    }
                                }
                            }
                        }
                    } else if (((XmlNode) runNode).equalsName("a:br")) {
                        // Line breaks are always styled with the styles element as the fallback,
                        // whatever the paragraph's explicit fill.
                        TextRun lineBreak = pLink.insertNewRun(Integer.MAX_VALUE);
                        AnimationEffectTable.renderOutline(root, runStyle, layout, runNode, level, colorMap, parentWidth, styles, lineBreak.getLink(), sourceContext);
                        // a line break is stored as a line separator character
                        lineBreak.insertText(0, new TextString("\u2028"));
                    } else if (((XmlNode) runNode).equalsName("a:endParaRPr")) {
                        // The end-of-paragraph run holds no text and exists only to carry the
                        // end-paragraph character properties. Those properties are rendered only
                        // when applyEndParagraphStyle reports success.
                        CharacterProperties2 endProperties = pLink.insertNewRun(Integer.MAX_VALUE).getLink();
                        if (runStyle.applyEndParagraphStyle(root, layout, runNode, level)) {
                            AnimationEffectTable.renderEffect(root, runStyle, colorMap, parentWidth, endProperties);
                        }
                    }
                }
            }
        }

        // The lock is restored before the style helpers, the shape style and the source context
        // are released.
        bulletFormat.setLocked(previousSource);
        runStyle.release();
        paragraphStyle.release();
        if (shapeStyle != null) {
            shapeStyle.release();
        }

        sourceContext.release();
    }
}

/*
 * Writes an in-memory text body into a shape's DrawingML txBody element, and provides small
 * helpers for locating slides and setting connector geometry. writeTextBody locks the source
 * shape, clears the existing a:p paragraphs, then emits one a:p per Paragraph child with its
 * paragraph properties (alignment, level, spacing, indent, margins, bullets) and one a:r per
 * TextRun with its run properties (size, bold, italic, underline, colour, fonts, hyperlinks). A
 * temporary SlideContext bound to the source part serves colour resolution and is released near
 * the end; the shape is unlocked last.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

public class SlideTextWriter extends RefCounted {
	/**
	 * Asks the document for the slide part at the index equal to its own count.
	 */
	public static SlidePart getLastSlide(SlideMasterList masterList) {
		int count = masterList.document.getCount();
		SlidePart slide = masterList.document.getSlidePart(count);
		return slide;
	}

	public static SlideContainer getSlideContainer(SlideContext2 context) {
		// With a count of zero getSlidePart(0) is used, otherwise findSlidePart(0); either way the
		// result is wrapped in a container bound to this context.
		SlidePart slide = context.document.getCount() == 0 ? context.document.getSlidePart(0)
				: context.document.findSlidePart(0);
		return context.document.getContainer(context, slide);
	}

	/**
	 * Gives the shape the preset geometry of the connector kind and writes the value as that
	 * geometry's first adjustment guide (adj1).
	 */
	public static void writeAttribute(XmlElement element, PresentationTypes.ConnectorType type, double value) {
		// getOrAddChild reuses existing spPr and prstGeom elements, so repeated calls overwrite
		// prst rather than stacking geometries.
		XmlElement geom = element.getOrAddChild("p:spPr", false).getOrAddChild("a:prstGeom", false);
		geom.setAttribute("prst", AnimationBase.connectorName(type));
		DrawingUtils.setAdjustValueByIndex(element, 1, value);
	}

	public static void writeTextBody(PresentationPart2 source, XmlElement element,
			ParagraphBulletFormat shape) {

		// A null shape still clears the paragraphs and ends with one empty a:p, giving an empty
		// text body without bodyPr or lstStyle.
		if (shape != null) {
			shape.setLocked(true);
		}

		XmlElement colorMap = source.getColorMap();
		SlideContext context = new SlideContext(source);
		context.setNotes(shape != null ? (TextBody4) shape.getOwner() : null);
		RecordRef runRef = null;

		TextString nameText = element.getPrefix();
		// The txBody child is named with the element's own prefix, so it follows the shape's
		// namespace.
		TextString txBodyPath = DrawingUtils.buildPath(nameText, "txBody");
		XmlElement txBody = element.getOrAddChild(txBodyPath, false);
		if (txBodyPath != null) {
			txBodyPath.release();
			txBodyPath = null;
		}

		// Drop every existing paragraph before writing the new ones
		while (true) {
			// removeChildByName returns -1 once no a:p remains, which ends the loop.
			if (txBody.removeChildByName("a:p") == -1)
				break;
		}

		if (shape != null) {
			// bodyPr and lstStyle are ensured before any a:p is added, keeping them ahead of the
			// new paragraphs.
			txBody.getOrAddChild("a:bodyPr", false);
			txBody.getOrAddChild("a:lstStyle", false);
			// Only the first block of the text body is written, and children that are not
			// Paragraph are skipped.
			PageLayout paragraphs = shape.getBlockAt(0);

			int count = paragraphs.childCount();
			for (int i = 0; i < count; i++) {
				ListLevelHolder item = (ListLevelHolder) paragraphs.getChildAtIndex(i);
				if (item instanceof Paragraph) {
					Paragraph paragraph = (Paragraph) item;
					XmlElement pElement = txBody.addChild("a:p", false);
					Paragraph2 props = paragraph.getProperties();

					if (props != null) {
						// flags marks which paragraph properties are set: bit 0 alignment, bit 4
						// line spacing, bit 6 spacing and margins.
						char flags = props.getFlags();
						XmlElement pPr = pElement.addChild("a:pPr", false);

						if ((flags & 1) != 0) { // Alignment
							TextString value;
							// Any alignment not listed, left included, is written as l.
							switch (props.getAlignmentRaw()) {
							case _ta_center:
								value = new TextString("ctr");
								break;
							case _ta_justified:
								value = new TextString("just");
								break;
							case _ta_distributed:
								value = new TextString("dist");
								break;
							case _ta_right:
								value = new TextString("r");
								break;
							default:
								value = new TextString("l");
								break;
							}
							pPr.setAttribute("algn", value);
						}

						// Level, line spacing, indent, margins and bullets are written only for
						// numbered paragraphs; other paragraphs keep just the alignment.
						if (props.isNumbered()) {
							IntHolder levelHolder = new IntHolder(0);
							props.readListLevel(levelHolder);
							// If readListLevel leaves the holder untouched, lvl is written as 0.
							pPr.setAttribute("lvl", levelHolder.getValue());

							if ((flags & (1 << 4)) != 0) { // Line spacing
								LineSpacingAtom lineSpacing = props.getLineSpacingRaw();
								XmlElement child = pPr.addChild(new TextString("a:lnSpc"), false);

								// Multiplier spacing becomes a percentage through formatPercent;
								// any other rule is written in hundredths of a point, so a spacing
								// of 12.5 gives val 1250.
								if (lineSpacing.getLineSpacingType() == DocFormatTypes.LineSpacingRule._line_spacing_multiplier) {
									XmlElement subChild = child.addChild(new TextString("a:spcPct"), false);
									TextString value = DrawingUtils.formatPercent(lineSpacing.getSpacing());
									subChild.setAttribute("val", value);
									if (value != null) {
										value.release();
										value = null;
									}
								} else {
									child.addChild(new TextString("a:spcPts"), false)
											.setAttribute("val", (int) (lineSpacing.getSpacing() * 100.0));
								}
							}

							DoubleHolder value = new DoubleHolder(0.0);
							BooleanHolder check = new BooleanHolder(false);
							// Indent is written only when readIndent succeeds and also sets check.
							// The value is scaled by 914400 EMUs per inch and rounded half away
							// from zero: 0.25 gives 228600, -0.1 gives -91440.
							if (props.readIndent(value, true, check) && check.getValue()) {
								double indent = value.getValue() * 914400.0;
								pPr.setAttribute("indent", (int) (indent < 0.0 ? indent - 0.5 : indent + 0.5));
							}

							if ((flags & (1 << 6)) != 0) { // Spacing
								ParagraphSpacing spacing = props.getBorderRaw();
								// spacingFlags bits: 1 left margin, 2 right margin, 4 space
								// before, 8 space after; each is written only when its bit is set,
								// margins with the same rounding as the indent.
								char spacingFlags = spacing.getSpacingMask();
								if ((spacingFlags & 1) != 0) {
									double margin = spacing.getLeftMargin() * 914400.0;
									pPr.setAttribute("marL", (int) (margin < 0.0 ? margin - 0.5 : margin + 0.5));
								}

								if ((spacingFlags & 2) != 0) {
									double margin = spacing.getRightMargin() * 914400.0;
									pPr.setAttribute("marR", (int) (margin < 0.0 ? margin - 0.5 : margin + 0.5));
								}

								if ((spacingFlags & 4) != 0) {
									XmlElement child = pPr.addChild(new TextString("a:spcBef"), false);
									if (spacing.isSpaceBeforePercent()) {
										XmlElement subChild = child.addChild(new TextString("a:spcPct"), false);
										TextString pct = DrawingUtils.formatPercent(spacing.getSpaceBeforePercent());
										subChild.setAttribute("val", pct);
										if (pct != null) {
											pct.release();
											pct = null;
										}
									} else {
										// Point spacing is multiplied by 72 then by 100, treating
										// the value as inches: 0.5 becomes 36 points, written as
										// 3600.
										child.addChild(new TextString("a:spcPts"), false).setAttribute("val",
												(int) (spacing.getSpaceBefore() * 72.0 * 100.0));
									}
								}

								if ((spacingFlags & 8) != 0) {
									XmlElement child = pPr.addChild(new TextString("a:spcAft"), false);
									if (spacing.isSpaceAfterPercent()) {
										XmlElement subChild = child.addChild(new TextString("a:spcPct"), false);
										TextString pct = DrawingUtils.formatPercent(spacing.getSpaceAfterPercent());
										subChild.setAttribute("val", pct);
										if (pct != null) {
											pct.release();
											pct = null;
										}
									} else {
										child.addChild(new TextString("a:spcPts"), false).setAttribute("val",
												(int) (spacing.getSpaceAfter() * 72.0 * 100.0));
									}
								}
							}

							TextStyleProperties style = props.getNumberingLevel();
							// The numbering level's style is cast to BulletFormat, so
							// getNumberingLevel must return one here.
							BulletFormat bullet = (BulletFormat) style;
							TextBulletConstants.BulletType bulletType = bullet.getBulletType2();

							// An undefined type writes nothing, _plt_none writes a:buNone, and any
							// other type writes colour, size and either a picture or a font with a
							// character or auto-number scheme.
							if (bulletType != TextBulletConstants.BulletType._plt_undefined) {
								if (bulletType == TextBulletConstants.BulletType._plt_none) {
									pPr.addChild("a:buNone", false);
								} else {
									// Picture bullets take no colour element, and a bullet colour
									// of -256 also skips a:buClr.
									if (!style.hasTabStops()) { // Check if it's not a picture bullet
										int bulletColor = bullet.getBulletFont();
										if (bulletColor != -256) {
											XmlElement buClr = pPr.addChild("a:buClr", false);
											XmlElement srgbClr = buClr.getOrAddChild("a:srgbClr", false);
											TextString colorStr = DrawingUtils.colorToName(bulletColor,
													TextBulletConstants.ColorSourceType._ncs_none, true, false, false);
											srgbClr.setAttribute("val", colorStr);
											if (colorStr != null) {
												colorStr.release();
												colorStr = null;
											}
										}
									}

									BooleanHolder scaleIsPct = new BooleanHolder(false);
									// A size of 0 writes neither size element. With scaleIsPct set
									// the size goes to buSzPct in thousandths of a percent, so 1.0
									// gives 100000, that is 100%; otherwise buSzPts takes
									// hundredths of a point.
									double bulletSize = bullet.getBulletScale(scaleIsPct);
									if (bulletSize != 0.0) {
										if (scaleIsPct.getValue()) {
											pPr.addChild("a:buSzPct", false).setAttribute("val",
													(int) (bulletSize * 100000.0));
										} else {
											pPr.addChild("a:buSzPts", false).setAttribute("val",
													(int) (bulletSize * 100.0));
										}
									}

									if (style.hasTabStops()) {
										// For picture bullets the tab-stop record is read as a
										// FormulaLabelKey whose label becomes the blip's r:embed
										// id.
										FormulaLabelKey formulaKey = (FormulaLabelKey) style.getTabStops();
										XmlElement buBlip = pPr.addChild("a:buBlip", false);
										TextString rEmbedId = formulaKey.getLabel() != null ? (TextString) formulaKey.getLabel().retain() : null;
										buBlip.addChildWithAttribute("a:blip", "r:embed", rEmbedId);
										if (rEmbedId != null) {
											rEmbedId.release();
											rEmbedId = null;
										}
									} else {
										TextString fontName;
										// Theme major and minor font references take precedence
										// over an explicit font name, and a blank name writes no
										// a:buFont.
										if (bullet.usesMajorFont()) {
											fontName = new TextString("+mj-lt");
										} else if (bullet.usesMinorFont()) {
											fontName = new TextString("+mn-lt");
										} else {
											fontName = bullet.getFontName();
										}

										if (!BinaryIo.isBlank(fontName)) {
											pPr.addChild("a:buFont", false).setAttribute("typeface", fontName);
										}

										if (bulletType == TextBulletConstants.BulletType._plt_bullet) {
											pPr.addChildWithAttribute("a:buChar", "char", bullet.getBulletText());
										} else {
											TextString typeStr = DrawingUtils.numberingSchemeValue(bulletType);
											XmlElement buAutoNum = pPr.addChildWithAttribute("a:buAutoNum", "type", typeStr);
											// startAt is written only when the list does not start
											// at 1, the default.
											int startAt = props.getListStart();
											if (startAt != 1) {
												buAutoNum.setAttribute("startAt", startAt);
											}
										}
									}
								}
							}
						}
					}

					int runCount = paragraph.childCount();
					for (int k = 0; k < runCount; k++) {
						OutlinedShape child = (OutlinedShape) paragraph.getChildAtIndex(k);
						if (child instanceof TextRun) {
							TextRun textRun = (TextRun) child;
							XmlElement runElement = pElement.addChild("a:r", false);
							CharacterProperties2 charProps = textRun.getLink();
							XmlElement rPr = runElement.addChild("a:rPr", false);

							// Every run is tagged en-GB regardless of its text.
							rPr.setAttribute("lang", new TextString("en-GB"));

							boolean hasLink = false;
							HyperlinkedShape hyperlink = textRun.getStyle();
							if (hyperlink instanceof SlideHyperlink) {
								SlideHyperlink slideLink = (SlideHyperlink) hyperlink;
								XmlElement hlinkClick = rPr.addChild("a:hlinkClick", false);
								hlinkClick.setAttribute("r:id", slideLink.getTarget());

								TextString actionStr = null;
								switch (slideLink.getHyperlinkType()) {
								case _hyperlink_url:
									// A target without a scheme is a file link
									if (slideLink.getUrl().rangeOfFirst(new TextString("://")).start == Integer.MAX_VALUE) {
										actionStr = new TextString("ppaction://hlinkfile");
									}
									break;
								case _hyperlink_first_slide:
									actionStr = new TextString("ppaction://hlinkshowjump?jump=firstslide");
									break;
								case _hyperlink_last_slide:
									actionStr = new TextString("ppaction://hlinkshowjump?jump=lastslide");
									break;
								case _hyperlink_next_slide:
									actionStr = new TextString("ppaction://hlinkshowjump?jump=nextslide");
									break;
								case _hyperlink_previous_slide:
									actionStr = new TextString("ppaction://hlinkshowjump?jump=previousslide");
									break;
								case _hyperlink_specific_slide:
									actionStr = new TextString("ppaction://hlinksldjump");
									break;
								default:
									break;
								}

								// URL links with a scheme and unhandled link types leave actionStr
								// null, so no action attribute is written.
								if (!BinaryIo.isBlank(actionStr)) {
									hlinkClick.setAttribute("action", actionStr);
								}

								TextString tooltip = slideLink.getAction();
								if (!BinaryIo.isBlank(tooltip)) {
									hlinkClick.setAttribute("tooltip", tooltip);
								}

								// hasLink later suppresses the underline and makes the hyperlink
								// theme colour the baseline for the colour comparison.
								hasLink = true;
							}

							// Run flag bits: 0 bold, 1 italic, 2 underline, 3 colour, 5 size, 6
							// font; with no character properties every bit stays clear.
							char flags = '\0';
							if (charProps != null) {
								flags = charProps.getFlags();

								if ((flags & (1 << 5)) != 0) { // Font Size
									// Size is written in hundredths of a point, so a
									// getCharSpacing value of 18 gives sz 1800.
									TextString sz = BinaryIo.formatPadded((int) (charProps.getCharSpacing() * 100.0), 0);
									rPr.setAttribute("sz", sz);
									if (sz != null) {
										sz.release();
										sz = null;
									}
								}

								if ((flags & 0x1) != 0) { // Bold
									if (charProps.isBold()) {
										rPr.setAttribute("b", BinaryIo.constantText(2));
									}
								}

								if ((flags & 0x2) != 0) { // Italic
									if (charProps.isItalic()) {
										rPr.setAttribute("i", BinaryIo.constantText(2));
									}
								}

								if ((flags & 0x4) != 0) { // Underline
									if (charProps.getUnderlineType() != FormatEnums.UnderlineType._dus_none && !hasLink) {
										rPr.setAttribute("u", new TextString("sng"));
									}
								}
							}

							rPr.setAttribute("dirty", BinaryIo.constantText(1));
							rPr.setAttribute("smtClean", BinaryIo.constantText(1));

							if (charProps != null) {
								// The baseline colour starts at 255 and, for linked runs, becomes
								// the resolved hlink colour; a run colour equal to the baseline
								// writes no solidFill, so link text already in the link colour
								// stays plain.
								int baseColor = 255;
								IntHolder colorHolder = new IntHolder(255);

								if (hasLink) {
									baseColor = AnimationBase.resolveColorRef(source.document.pkg,
											new TextString("hlink"), null, colorMap, context);
								}

								if ((flags & (1 << 3)) != 0 && charProps.readColorInto(colorHolder)
										&& colorHolder.getValue() != baseColor) {
									XmlElement solidFill = rPr.addChild("a:solidFill", false);
									solidFill = solidFill.addChild("a:srgbClr", false);
									TextString colorStr = DrawingUtils.colorToName(colorHolder.getValue(),
											TextBulletConstants.ColorSourceType._ncs_none, true, false, false);
									solidFill.setAttribute("val", colorStr);
									if (colorStr != null) {
										colorStr.release();
										colorStr = null;
									}
								}

								if ((flags & (1 << 6)) != 0) { // Font
									// runRef receives the font record from readHighlightInto and
									// is released once the font elements are written.
									runRef = new RecordRef();
									TextString fontName = null;
									// isWebHidden and isVanished select the theme major and minor
									// fonts; otherwise the name comes from the run's record, and a
									// blank result writes no font elements.
									if (charProps.isWebHidden()) {
										fontName = new TextString("+mj-lt");
									} else if (charProps.isVanished()) {
										fontName = new TextString("+mn-lt");
									} else if (charProps.readHighlightInto(runRef, false)) {
										fontName = (TextString) runRef.record;
									}

									if (!BinaryIo.isBlank(fontName)) {
										XmlElement latin = rPr.addChild("a:latin", false);
										latin.setAttribute("typeface", fontName);
										// The same typeface, pitch family and charset go to both
										// a:latin and a:cs.
										latin.setAttribute("pitchFamily", new TextString("34"));
										latin.setAttribute("charset", BinaryIo.constantText(1));

										XmlElement cs = rPr.addChild("a:cs", false);
										cs.setAttribute("typeface", fontName);
										cs.setAttribute("pitchFamily", new TextString("34"));
										cs.setAttribute("charset", BinaryIo.constantText(1));
									}
									if (runRef != null) {
										runRef.release();
										runRef = null;
									}
								}
							}

							XmlElement t = runElement.addChild("a:t", false);
							t.setName(textRun.getText());
						}
					}
				}
			}
		}

		if (nameText != null) {
			nameText.release();
			nameText = null;
		}
		// The helper context is released only after the last run that needed it for colour lookup.
		context.release();
		context = null;

		// Ensures an a:p at position 0, so a body left with no paragraphs still holds an empty
		// one.
		txBody.getOrAddChildAt("a:p", false, 0);
		if (shape != null) {
			// The lock taken at the start is released only after the final paragraph is in place.
			shape.setLocked(false);
		}
	}
}

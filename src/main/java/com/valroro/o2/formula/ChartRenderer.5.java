/*
 * Holds a chart's layout state (value range, series and point counts, stacking, reversal and a
 * scale factor named fontSize) and provides helpers for drawing it. The helpers resolve colors
 * from explicit RGB, scheme or system choices, pick font names and point sizes for text, build
 * axis label strings, and map bar positions and values into 0..1 coordinates. The layout fields
 * must be set before computeTextureCoords, computeGlyphOffset, resolvePointSize and
 * resolveLineFont are called, because those methods read them directly. Reference-counted objects
 * that a method creates for its own use are released before it returns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.XmlElement;

public class ChartRenderer extends RefCounted {
	public ObjectVector values = null;
	public GraphicsTypes.Bounds bounds = null;
	public float angle = 0.0f;
	public float angleOffset = 0.0f;
	public float gap = 0.0f;
	public float maxValue = 0.0f;
	public float padding2 = 0.0f;
	public float ascent = 0.0f;
	/**
	 * minValue and valueRange give the value origin and span that computeTextureCoords uses when
	 * the chart is not reversed; maxValue and padding2 take their place when it is reversed.
	 */
	public float minValue = 0.0f;
	public float valueRange = 0.0f;
	public boolean hidden = false;
	public boolean hasLeftTire = false;

	public int seriesCount = 0;
	public int pointCount = 0;

	public boolean autoScale = false;
	public boolean stacked = false;
	public boolean normalized = false;
	public boolean reversed = false;
	/**
	 * Multiplied into every size from resolvePointSize and then divided by 72, so it scales sizes
	 * to the output.
	 */
	public float fontSize = 0.0f;

	/**
	 * Element whose CategoryAxis2 or Axis number format resolveLineFont prefers for labels built
	 * from numeric category caches.
	 */
	public ChartElement series = null;
	/**
	 * Axis whose number format and units shape the default label in resolveLineFont.
	 */
	public Axis style = null;
	public boolean angleLocked = false;

	// Sets one bit per (plot axis, run entry) pair whose axis ids match.
	public int matchingRunMask(ShapeGeometry shapeGeometry, ObjectVector seriesRunList, boolean hasCrossings) {
		// The full run count sets the width of each axis's bit block, even for axes that have no
		// id.
		int entryCount = BinaryIo.countOf((ObjectList) seriesRunList);
		ChartSpace chartSpace = shapeGeometry.chartSpace;
		Chart chart = chartSpace != null ? chartSpace.chart : (Chart) null;
		PlotArea plotArea = chart != null ? chart.plotArea : (PlotArea) null;
		ObjectVector plotAxes = plotArea != null ? plotArea.axes : null;
		int result = 0;
		int axisCount = BinaryIo.countOf((ObjectList) plotAxes);
		for (int gi = 0; gi < axisCount; ++gi) {
			ChartElement axis = (ChartElement) BinaryIo.itemAt2(plotAxes, gi);
			IntValue axisIdVal = null;
			// Only these three element kinds carry an axis id, and other elements add no bits; a
			// null entry fails every instanceof test and is skipped as well.
			if (axis instanceof CategoryAxis) {
				CategoryAxis ca = (CategoryAxis) axis;
				IntValue idRef = ca != null ? ca.axisId : (IntValue) null;
				axisIdVal = idRef;
			} else if (axis instanceof CategoryAxis2) {
				CategoryAxis2 ca2 = (CategoryAxis2) axis;
				IntValue idRef = ca2 != null ? ca2.axisId : (IntValue) null;
				axisIdVal = idRef;
			} else if (axis instanceof Axis) {
				Axis baseAxis = (Axis) axis;
				IntValue idRef = baseAxis != null ? baseAxis.axisId : (IntValue) null;
				axisIdVal = idRef;
			}
			if (axisIdVal != null) {
				int axisId = axisIdVal.value;
				int runCount = BinaryIo.countOf((ObjectList) seriesRunList);
				for (int li = 0; li < runCount; ++li) {
					ChartContainer runEntry = (ChartContainer) BinaryIo.itemAt2(seriesRunList, li);
					ObjectList entries = runEntry != null ? (ObjectList) runEntry.items : (ObjectList) null;
					// Slot 0 of a run entry is compared when hasCrossings is set, and slot 1
					// otherwise; a missing slot reads as id 0.
					IntValue intVal = (IntValue) BinaryIo.itemAt(entries, !hasCrossings ? 1 : 0);
					int slotValue = intVal != null ? intVal.value : 0;
					if (slotValue == axisId) {
						// Each axis takes a block of entryCount bits and run entry li is bit li
						// within it, so axis gi, entry li maps to bit gi * entryCount + li. With 3
						// entries, axis 1 and entry 2 set bit 5. An int holds only 32 bits, so any
						// index of 32 or more is left out of the mask.
						if (gi * entryCount + li < 32) {
							result |= 1 << gi * entryCount + li;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Resolves a color, not a size, and returns defaultColor when colorChoice is null or sets
	 * nothing. An sRGB value wins over a scheme color, which wins over a system color. For a
	 * scheme color the name is looked up in whichever document context owns the shape (slide,
	 * table or text document), and the result always passes through resolveSchemeColor, even when
	 * no context was found.
	 */
	public int resolveFontSize(ShapeGeometry shapeGeometry, ColorChoice2 colorChoice, int defaultColor) {
		int result = defaultColor;
		if (colorChoice != null) {
			SrgbColor srgbColor = colorChoice.srgbColor;
			SchemeColor2 schemeColor = colorChoice.schemeColor;
			if (srgbColor != null) {
				result = resolveSrgbColor(srgbColor, srgbColor.value);
			} else if (schemeColor != null) {
				TextString schemeName = schemeColor.name;
				RefCounted parentLink = shapeGeometry.parent;
				if (parentLink != null) {
					RefCounted linkObj = parentLink;
					// A shape inside a group is resolved against the group's own parent, one level
					// up.
					if (linkObj instanceof Group) {
						linkObj = ((Group) linkObj).parent;
					}
					if (linkObj instanceof ShapeGroup4) {
						ShapeGroup4 slideView = (ShapeGroup4) linkObj;
						PresentationPart2 part = slideView != null ? slideView.part : (PresentationPart2) null;
						if (part != null) {
							SlideContext slideCtx = new SlideContext(part);
							slideCtx.setNotes(slideView.notes);
							PresentationPart2 presPart = slideCtx.getSource();
							XmlElement colorMap = presPart.getColorMap();
							// The shape's own package writer is used when present; otherwise the
							// slide context supplies the relationship store. Either way nothing is
							// resolved unless the part has content.
							if (shapeGeometry.packageWriter != null) {
								if (presPart.content != null) {
									result = AnimationBase.resolveBinding(shapeGeometry.packageWriter, schemeName, null, colorMap, slideCtx);
								}
							} else {
								PackageWriter shimStore = slideCtx.getRelationshipStore();
								if (presPart.content != null) {
									result = AnimationBase.resolveBinding(shimStore, schemeName, null, colorMap, slideCtx);
								}
							}
							// The temporary slide context is released on every path through this
							// branch.
							slideCtx.release();
						}
					} else if (linkObj instanceof DrawingAnchor4) {
						OwnedChildLink tableView = (OwnedChildLink) linkObj;
						CellGrid cellGrid = (CellGrid) (tableView != null ? tableView.owner : null);
						TextBodyShape editSession = cellGrid != null ? cellGrid.editSession : null;
						TableStyleProvider tfp = (TableStyleProvider) (editSession != null ? editSession.anchor : null);
						Table table = tfp != null ? tfp.table : null;
						if (table != null) {
							HyperlinkHandler colorMap2 = new HyperlinkHandler(table);
							result = AnimationBase.resolveBinding(table, schemeName, null, null, colorMap2);
							colorMap2.release();
						}
					} else if (linkObj instanceof ShapeObject) {
						ScoreItem cursor = ((ScoreItem) linkObj).getParentLink();
						int depth = 0;
						// Walk up the parent chain to the enclosing document editor, giving up after a few steps.
						while (cursor != null && !(cursor instanceof DocumentEditor2)) {
							cursor = cursor.getParentLink();
							// At most eleven steps are taken inside the loop; if the limit is hit,
							// cursor is not an editor and textDoc stays null, so the default color
							// is kept.
							if (++depth > 10) {
								break;
							}
						}
						TextDocument textDoc = cursor instanceof DocumentEditor2 ? ((DocumentEditor2) cursor).getTextDocument() : null;
						ListFormatHolder listStore = (ListFormatHolder) (textDoc != null ? textDoc.listFormatHolder : null);
						DocumentEditor listFormat2 = listStore != null ? listStore.listFormat : null;
						if (listFormat2 != null) {
							result = AnimationBase.resolveBinding(listFormat2, schemeName, null, null, new WordDocumentPart(listFormat2));
						}
					}
				}
				result = resolveSchemeColor(schemeColor, result);
			} else if (colorChoice != null) {
				SystemColor sysColor = colorChoice.sysColor;
				if (sysColor != null) {
					TextString systemColor2 = sysColor != null ? sysColor.lastColor : null;
					// The last system color text is parsed with the current result as fallback,
					// and that value is then adjusted by resolveSystemColor.
					int parsed = DrawingUtils.parseColor(systemColor2, result);
					result = resolveSystemColor(sysColor, parsed);
				}
			}
		}
		return result;
	}

	/**
	 * Starts from getFontSize and replaces it with the solid fill color from the element's run
	 * properties when one exists, with 255 as that color's default.
	 */
	public int resolveSizeFromStyle(ShapeGeometry shapeGeometry, ChartElement chartElement) {
		int result = getFontSize(shapeGeometry);
		RunProps props = getStateInfo(chartElement);
		SolidFill solidFill = props != null ? props.fill : null;
		if (solidFill != null) {
			int color = resolveFontSize(shapeGeometry, solidFill, 255);
			result = color;
		}
		return result;
	}

	/**
	 * The base size comes from getMaxWidth, or is 2100 when doublePoint is set, and a nonzero size
	 * in the run properties overrides both. The value is treated as hundredths, so 1800 with
	 * fontSize 96 gives 18 * 96 / 72 = 24, truncated to an int.
	 */
	public int resolvePointSize(ShapeGeometry shapeGeometry, ChartElement chartElement, float scale, boolean doublePoint) {
		int fontSize = getMaxWidth(shapeGeometry, scale);
		boolean usePointSize = doublePoint;
		int pointSize = usePointSize ? 2100 : fontSize;
		RunProps runProps = getStateInfo(chartElement);
		int styleSize = runProps != null ? runProps.size : 0;
		pointSize = styleSize != 0 ? styleSize : pointSize;
		float scaled = (float) pointSize;
		double pointResolved = scaled / 100.0f * this.fontSize / 72.0;
		pointSize = (int) (float) pointResolved;
		return pointSize;
	}

	/**
	 * Each modifier is parsed by parsePercent, where -1 marks an absent attribute and skips that
	 * step. The steps feed each other, so their fixed order here changes the result. A null
	 * scRgbColor returns baseColor unchanged.
	 */
	public int applyColorModifiers(ScRgbColor scRgbColor, int baseColor) {
		int naturalColor = baseColor;
		if (scRgbColor != null) {
			float alpha = parsePercent(scRgbColor != null ? scRgbColor.alpha : null);
			if (alpha != -1.0f) {
				naturalColor = ColorUtils.withAlpha(naturalColor, alpha);
			}
			float alphaMod = parsePercent(scRgbColor != null ? scRgbColor.alphaMod : null);
			if (alphaMod != -1.0f) {
				naturalColor = ColorUtils.setLowByte(naturalColor, alphaMod);
			}
			float alphaOff = parsePercent(scRgbColor != null ? scRgbColor.alphaOff : null);
			if (alphaOff != -1.0f) {
				naturalColor = ColorUtils.setBlueChannel(naturalColor, alphaOff);
			}
			float lum = parsePercent(scRgbColor != null ? scRgbColor.lum : null);
			if (lum != -1.0f) {
				naturalColor = ColorUtils.setSaturationLow(naturalColor, lum);
			}
			float lumMod = parsePercent(scRgbColor != null ? scRgbColor.lumMod : null);
			if (lumMod != -1.0f) {
				naturalColor = ColorUtils.scaleSaturation(naturalColor, lumMod);
			}
			float lumOff = parsePercent(scRgbColor != null ? scRgbColor.lumOff : null);
			if (lumOff != -1.0f) {
				naturalColor = ColorUtils.shiftSaturation(naturalColor, lumOff);
			}
			float shade = parsePercent(scRgbColor != null ? scRgbColor.shade : null);
			if (shade != -1.0f) {
				naturalColor = ColorUtils.scaleRgb(naturalColor, shade);
			}
			float tint = parsePercent(scRgbColor != null ? scRgbColor.tint : null);
			if (tint != -1.0f) {
				naturalColor = ColorUtils.tint(naturalColor, tint);
			}
			float red = parsePercent(scRgbColor != null ? scRgbColor.red : null);
			if (red != -1.0f) {
				naturalColor = ColorUtils.setRedChannel(naturalColor, red);
			}
			float redMod = parsePercent(scRgbColor != null ? scRgbColor.redMod : null);
			if (redMod != -1.0f) {
				naturalColor = ColorUtils.scaleAlphaChannel(naturalColor, redMod);
			}
			float redOff = parsePercent(scRgbColor != null ? scRgbColor.redOff : null);
			if (redOff != -1.0f) {
				naturalColor = ColorUtils.scaleFirstChannel(naturalColor, redOff);
			}
			float green = parsePercent(scRgbColor != null ? scRgbColor.green : null);
			if (green != -1.0f) {
				naturalColor = ColorUtils.setGreenChannel(naturalColor, green);
			}
			float greenMod = parsePercent(scRgbColor != null ? scRgbColor.greenMod : null);
			if (greenMod != -1.0f) {
				naturalColor = ColorUtils.scaleGreenChannel(naturalColor, greenMod);
			}
			float greenOff = parsePercent(scRgbColor != null ? scRgbColor.greenOff : null);
			if (greenOff != -1.0f) {
				naturalColor = ColorUtils.scaleRedChannel(naturalColor, greenOff);
			}
			float blue = parsePercent(scRgbColor != null ? scRgbColor.blue : null);
			if (blue != -1.0f) {
				naturalColor = ColorUtils.setAlphaChannel(naturalColor, blue);
			}
			float blueMod = parsePercent(scRgbColor != null ? scRgbColor.blueMod : null);
			if (blueMod != -1.0f) {
				naturalColor = ColorUtils.scaleBlueChannel(naturalColor, blueMod);
			}
			float blueOff = parsePercent(scRgbColor != null ? scRgbColor.blueOff : null);
			if (blueOff != -1.0f) {
				naturalColor = ColorUtils.scaleGreenOut(naturalColor, blueOff);
			}
			float sat = parsePercent(scRgbColor != null ? scRgbColor.sat : null);
			if (sat != -1.0f) {
				naturalColor = ColorUtils.setLightness(naturalColor, sat);
			}
			float satMod = parsePercent(scRgbColor != null ? scRgbColor.satMod : null);
			if (satMod != -1.0f) {
				naturalColor = ColorUtils.scaleLightness(naturalColor, satMod);
			}
			float satOff = parsePercent(scRgbColor != null ? scRgbColor.satOff : null);
			if (satOff != -1.0f) {
				naturalColor = ColorUtils.shiftLightnessAdd(naturalColor, satOff);
			}
		}
		return naturalColor;
	}

	/**
	 * Follows bubble size, then reference, then cache down to its point list, and returns null if
	 * any link in that chain is missing.
	 */
	public ObjectVector getRunItems(BubbleSeries bubbleSeries) {
		NumericValues2 nv = bubbleSeries != null ? bubbleSeries.bubbleSize : null;
		NumRef numRef = nv != null ? nv.reference : null;
		NumData numData = numRef != null ? numRef.numCache : null;
		return numData != null ? numData.points : null;
	}

	/**
	 * Builds a cell style from the format code, adjusts the value with snapToTenth, renders it,
	 * then releases the buffer and style; the returned string is left to the caller.
	 */
	public TextString createLabel(double inputValue, TextString className) {
		MutableCellStyle style = new MutableCellStyle();
		BuiltinFormatIds.appendTo(style, className);
		double roundedValue = snapToTenth(className, inputValue);
		TokenBuffer output = new TokenBuffer();
		NumberFormatter fmt = style.buildStyle();
		NumberFormatter localFmt = fmt;
		TextString formatted = localFmt.render(output, roundedValue, false);
		output.release();
		style.release();
		return formatted;
	}

	/**
	 * Only the "+mj-lt" and "+mn-lt" placeholders are looked up, in the major and minor theme
	 * respectively, and the a:latin child's typeface replaces them. Any other name, a shape
	 * without a parent, or a failed lookup returns className unchanged.
	 */
	public TextString resolveThemeFont(ShapeGeometry shapeGeometry, TextString className) {
		TextString fontName = className;
		if (BinaryIo.matchesText(className, "+mj-lt") || BinaryIo.matchesText(className, "+mn-lt")) {
			TextString typefaceAttr = new TextString("typeface");
			XmlElement result = null;
			RefCounted parentRef = shapeGeometry.parent;
			if (parentRef != null) {
				TextShapeHandler contextRenderer = createRenderer(shapeGeometry);
				if (contextRenderer != null) {
					TextString themeScheme;
					if (BinaryIo.matchesText(className, "+mj-lt")) {
						themeScheme = new TextString("major");
						result = AnimationBase.findThemeTypeface(themeScheme, contextRenderer);
					} else if (BinaryIo.matchesText(className, "+mn-lt")) {
						themeScheme = new TextString("minor");
						result = AnimationBase.findThemeTypeface(themeScheme, contextRenderer);
					}
					if (result != null) {
						XmlElement latinEl = result.findChild("a:latin", 0);
						if (latinEl != null) {
							fontName = latinEl.getAttributeValue(typefaceAttr.toString());
							// The typeface string is kept through asSelf before the context
							// renderer is released below.
							fontName.asSelf();
						}
					}
				}
				if (contextRenderer != null) {
					contextRenderer.release();
				}
			}
		}
		return fontName;
	}

	/**
	 * Falls back to "Calibri" when the element's run properties have no Latin font; a theme
	 * placeholder typeface is resolved through resolveThemeFont.
	 */
	public TextString resolveFontName(ShapeGeometry shapeGeometry, ChartContainer chartGroup, ChartElement chartElement) {
		TextString className = new TextString("Calibri");
		RunProps runProps = getStateInfo(chartElement);
		EmptyElement emptyElement = runProps != null ? runProps.latinFont : null;
		return emptyElement != null ? resolveThemeFont(shapeGeometry, emptyElement.typeface) : className;
	}

	public TextString resolveLineFont(ShapeGeometry shapeGeometry, ChartContainer chartGroup, boolean hasCustomLabels, double categoryBase, double categoryStep, int categoryIndex) {
		// The label value steps linearly from the base: base 0, step 20 and index 3 give 60, which
		// is then scaled for the axis units.
		double interpolatedValue = categoryBase + categoryStep * categoryIndex;
		Axis axisStyle = style;
		TextString labelSource = null;
		RefCounted retainedLabel = null;
		NumFormat axisNumFmt = axisStyle != null ? axisStyle.numberFormat : null;
		TextString axisFormatCode = axisNumFmt != null ? axisNumFmt.formatCode : null;
		double parsedValue = scaleForUnit(style, interpolatedValue);
		TextString result = createLabel(parsedValue, axisFormatCode);
		// Groups of these two kinds never get the value-plus-one label below.
		boolean isPolygonChart = chartGroup instanceof ChartTypeBase2 || chartGroup instanceof ChartGroup2;
		// Custom labels use the first series' categories: cached category text if present, a
		// numeric cache otherwise, and the default label only adjusted when neither applies. Each
		// replacement releases the previous result first.
		if (hasCustomLabels && chartGroup != null) {
			ChartElement layerEntry = series;
			NumFormat layerNumFmt;
			if (layerEntry instanceof CategoryAxis2) {
				CategoryAxis2 catAx2 = (CategoryAxis2) layerEntry;
				layerNumFmt = catAx2 != null ? catAx2.numberFormat : null;
			} else if (layerEntry instanceof Axis) {
				Axis axis = (Axis) layerEntry;
				layerNumFmt = axis != null ? axis.numberFormat : null;
			} else {
				layerNumFmt = null;
			}
			ObjectVector seriesVector = chartGroup.entries;
			if (BinaryIo.countOf((ObjectList) seriesVector) > 0) {
				SeriesBase firstSeries = (SeriesBase) BinaryIo.itemAt((ObjectList) seriesVector, 0);
				if (firstSeries != null) {
					CategoryData categoryData = firstSeries != null ? firstSeries.categories : null;
					StringReference stringRef = categoryData != null ? categoryData.stringReference : null;
					NumRef numericRef = categoryData != null ? categoryData.numReference : null;
					if (stringRef != null) {
						StrRef stringCache = stringRef != null ? stringRef.strCache : null;
						IndexedRef pointAtom = (IndexedRef) BinaryIo.itemAt(stringCache != null ? (ObjectList) stringCache.points : (ObjectList) null, categoryIndex);
						DataNodeValue pointNode = pointAtom != null ? pointAtom.node : null;
						if (result != null) {
							result.release();
						}
						if ((pointNode != null ? pointNode.value : null) != null) {
							if (pointNode != null) {
								labelSource = pointNode.value;
								retainedLabel = labelSource;
							}
							// The cached text is retained, so the returned string holds its own
							// reference, like the strings built by createLabel. A missing point
							// leaves the result null.
							retainedLabel = labelSource.retain();
						}
						result = (TextString) retainedLabel;
					} else if (numericRef == null && layerNumFmt == null) {
						// With no numeric source and no format, the label shows the next value: a
						// scaled 60 becomes 61.
						if (stringRef == null && stringRef == null && !isPolygonChart) {
							if (result != null) {
								result.release();
							}
							result = createLabel(parsedValue + 1.0, axisFormatCode);
						}
					} else {
						NumData numericData = numericRef != null ? numericRef.numCache : null;
						TextProps numericCache = numericData != null ? numericData.formatCode : null;
						CategoryFormat valueAtom = (CategoryFormat) BinaryIo.itemAt(numericData != null ? (ObjectList) numericData.points : (ObjectList) null, categoryIndex);
						DataNode valueNode = valueAtom != null ? valueAtom.node : null;
						TextString fmtCandidate;
						// The series element's number format takes precedence over the cache's own
						// format code.
						if (layerNumFmt != null) {
							fmtCandidate = layerNumFmt != null ? layerNumFmt.formatCode : null;
						} else if (numericCache != null) {
							fmtCandidate = numericCache.value;
						} else {
							fmtCandidate = null;
						}
						// A formula in the shape guide at the same index overrides the cached
						// point value; the chosen text is parsed as a double before formatting.
						ShapeGuide groupEntry = (ShapeGuide) BinaryIo.itemAt(shapeGeometry != null ? (ObjectList) shapeGeometry.guides : (ObjectList) null, categoryIndex);
						TextString explicitStringValue = groupEntry != null ? groupEntry.formula : null;
						if (explicitStringValue == null) {
							if (valueNode != null) {
								labelSource = valueNode.value;
								retainedLabel = labelSource;
							}
							explicitStringValue = labelSource;
						}
						if (explicitStringValue != null) {
							if (result != null) {
								result.release();
							}
							result = createLabel(explicitStringValue.doubleValue(), fmtCandidate);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Combines resolveFontName, resolvePointSize (reverseOrder is passed on as doublePoint, which
	 * selects the 2100 base) and getStateMask, then asks the canvas for metrics at scale times
	 * that size.
	 */
	public GraphicsTypes.Dimensions buildTextBlock(ChartElement chartElement, GraphicsTypes.Canvas2 canvas, ShapeGeometry shapeGeometry, ChartContainer chartGroup, float scale, boolean reverseOrder) {
		TextString currentFontName = resolveFontName(shapeGeometry, chartGroup, chartElement);
		TextString fontName = currentFontName;
		float size = resolvePointSize(shapeGeometry, chartElement, scale, reverseOrder);
		int mask = getStateMask(chartElement);
		int textMask = mask;
		GraphicsTypes.Dimensions metrics = canvas.createFontMetrics(fontName, scale * size, textMask);
		return metrics;
	}

	/**
	 * Returns null unless data, its indices and its weights are all present. Each packed int is
	 * split into four bytes from the top down, each divided by 255; the first three are multiplied
	 * by extraFactor and the lowest is not. With factor 0.5, bytes 255, 128, 64 and 0 give about
	 * 0.5, 0.25, 0.125 and 0. The weights go to createPattern unchanged, and the temporary color
	 * list is cleared and released afterwards.
	 */
	public GraphicsTypes.Pattern2 buildColorRamp(GraphicsTypes.Canvas2 canvas, ChartSeriesData data, float extraFactor) {
		GraphicsTypes.Pattern2 result = null;
		if (data != null && data.indices != null && data.weights != null) {
			int count = data.count;
			int i = 0;
			ObjectVector colors = BinaryIo.createCleared();
			// data.count bounds the loop, so indices must hold at least that many entries.
			while (i < count) {
				int v = data.indices[i];
				float alphaF = v >>> 24 & 0xFF;
				alphaF /= 255.0f;
				float red = (v >>> 16) & 0xFF;
				red /= 255.0f;
				float green = (char) ((v >>> 8) & 0xFF);
				float blue = (char) (v & 0xFF);
				float alpha = green / 255.0f;
				float extra = blue / 255.0f;
				alphaF *= extraFactor;
				red *= extraFactor;
				alpha *= extraFactor;
				GraphicsTypes.Color colorObj = canvas.createColor(alphaF, red, alpha, extra);
				BinaryIo.insertItem(colors, colorObj, true);
				++i;
			}
			result = canvas.createPattern(colors, data.weights);
			BinaryIo.clearAll(colors);
			if (colors != null) {
				colors.release();
			}
		}
		return result;
	}

	/**
	 * Adds the four corners to the canvas's current path with one move and three line steps; the
	 * path is not closed here.
	 */
	public GraphicsTypes.Path2 buildQuad(GraphicsTypes.Canvas2 canvas, PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
		GraphicsTypes.Path2 result = canvas.getCurrentPath();
		result.moveTo(p1.x, p1.y);
		result.lineTo(p2.x, p2.y);
		result.lineTo(p3.x, p3.y);
		result.lineTo(p4.x, p4.y);
		return result;
	}

	/**
	 * Maps two bar values into the 0..1 range of the value axis, flipped when not reversed. With
	 * minValue 0, valueRange 100, barWidth 20 and barOffset 80, lower is 0.2 and upper is 0.8,
	 * giving (0.8, 0.2). The swap below ensures the first component is never smaller than the
	 * second. rangeValue is the divisor, so it must be nonzero.
	 */
	public GraphicsTypes.Point2 computeTextureCoords(BarChartBase barChartRef, float barWidth, float barOffset, float barCenter, float dataValue, int seriesIndex) {
		int isStackedNormalized = this.stacked && this.normalized ? 1 : 0;
		float minVal = !this.reversed ? this.minValue : this.maxValue;
		float rangeValue = !this.reversed ? this.valueRange : this.padding2;
		float rangeSpan = rangeValue + minVal;
		if (minVal > 0.0f) {
			double width = barWidth;
			// A bar width within 0.001 of zero is moved to the axis minimum when that minimum is
			// positive.
			if (width >= -0.001 && width <= 0.001) {
				barWidth = minVal;
			}
		}
		float scaleFactor;
		// Only stacked, normalized charts rescale by the data value or the negated center, and
		// they switch the span to -minVal for values below -barCenter; other charts use 1 for both
		// factors.
		if (isStackedNormalized != 0) {
			if (dataValue >= barCenter) {
				scaleFactor = dataValue;
			} else {
				scaleFactor = -barCenter;
			}
		} else {
			scaleFactor = 1.0f;
		}
		if (isStackedNormalized != 0) {
			if (!(dataValue >= -barCenter)) {
				rangeSpan = -minVal;
			}
		} else {
			rangeSpan = 1.0f;
		}
		float lower = (barWidth * rangeSpan / scaleFactor - minVal) / rangeValue;
		float upper = (barOffset * rangeSpan / scaleFactor - minVal) / rangeValue;
		float startU = !this.reversed ? 1.0f - lower : lower;
		float endU = !this.reversed ? 1.0f - upper : upper;
		if (!this.reversed && 1.0f - upper >= 1.0f - lower || this.reversed && upper >= lower) {
			float swap = endU;
			endU = startU;
			startU = swap;
		}
		return new GraphicsTypes.Point2(startU, endU);
	}

	/**
	 * Returns a category slot's left offset and one bar's width, as fractions of the plot width.
	 * With 4 points, 2 series, gap width 150, no overlap, series 1 and category 2, the total is
	 * 4*2 + 4*1.5 = 14 bar widths, subWidth is 1/14, and the offset is 0.0536 + 0.5 + 0.0714,
	 * about 0.625.
	 */
	public GraphicsTypes.Point2 computeGlyphOffset(BarChartBase barChart, int seriesIndex, int categoryIndex) {
		BarChart simpleBarChart = barChart instanceof BarChart ? (BarChart) barChart : null;
		OrderValue gapWidthValue = barChart != null ? barChart.gapWidth : null;
		SizeValue2 overlapValue = simpleBarChart != null ? simpleBarChart.overlap : null;
		// Gap width and overlap are read as percentages, and overlap exists only on BarChart, so
		// other bar charts use 0.
		int gapWidthRaw = gapWidthValue != null ? gapWidthValue.order : 0;
		int overlapRaw = overlapValue != null ? overlapValue.value : 0;
		float gapWidthScale = (float) gapWidthRaw / 100.0f;
		float gapFactor = (float) overlapRaw / 100.0f;
		boolean is3DBar = barChart instanceof BarChart3D && this.stacked;
		boolean isStackedNormalized = this.stacked && this.normalized;
		// Stacked bars share one slot, so they count as one series.
		float effectiveCount = this.stacked || isStackedNormalized ? 1.0f : (float) this.seriesCount;
		float seriesOffset = !this.reversed ? (float) seriesIndex : effectiveCount - 1.0f - (float) seriesIndex;
		int categoryOffset = this.reversed ? this.pointCount - 1 - categoryIndex : categoryIndex;
		int pointCount = this.pointCount;
		// Positive overlap subtracts width when there are several series: overlap 100 with 2
		// series removes one bar width per point.
		float totalWidthEstimate = pointCount * effectiveCount + pointCount * gapWidthScale + pointCount * gapFactor * (1.0f - effectiveCount);
		float subWidth = 1.0f / totalWidthEstimate;
		// 3D stacked bars get no per-series shift; for others, overlap shrinks the step between
		// series.
		float seriesShift = (is3DBar ? 0.0f : seriesOffset) * ((0.5f - gapFactor * 0.5f) * 2.0f) / totalWidthEstimate;
		float xOffset = subWidth * 0.5f * gapWidthScale + (float) categoryOffset / this.pointCount + seriesShift;
		return new GraphicsTypes.Point2(xOffset, subWidth);
	}

	public GraphicsTypes.Bounds getBounds() {
		// The stored bounds object itself is returned, so changes made by a caller affect this
		// renderer.
		return this.bounds;
	}

}

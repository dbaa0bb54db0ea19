package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.DrawingTypes.ConnectorSetting;
import com.valroro.o2.formula.DrawingTypes.ConnectorType;
import com.valroro.o2.formula.DrawingTypes.FillType;
import com.valroro.o2.formula.DrawingTypes.GradientStyle;
import com.valroro.o2.formula.DrawingTypes.PathCommand;
import com.valroro.o2.formula.DrawingTypes.PictureFormat;
import com.valroro.o2.formula.DrawingTypes.TextPosition;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.formula.xml.XmlNode;
import com.valroro.o2.xml.LineStyle;
import com.valroro.o2.xml.LineStyleHolder;
import com.valroro.o2.xml.PatternType;

/**
 * Reads connector, line, fill, path and bounds settings of shapes from document drawing markup.
 */
public class DocumentConverterUtil extends ColorStyleReader
{

	static final int CONNECTOR_ANGLE_DENOM = 21600;
	static final String DRAWING_TAG = "w:drawing";
	static final double EMU_PER_INCH = 914400.0;
	static final double EMU_PER_POINT = 12700.0;
	static final String GRAPHIC_DATA_TAG = "a:graphicData";
	static final String GRAPHIC_TAG = "a:graphic";
	static final String GS_LIST_TAG = "a:gsLst";
	static final String GS_TAG = "a:gs";
	static final String LIN_TAG = "a:lin";
	static final String LN_TAG = "a:ln";
	static final String NO_FILL_TAG = "a:noFill";
	static final String PATH_TAG = "a:path";
	static final String POS_FROM_L_TAG = "a:fillToRect";
	static final String SOLID_FILL_TAG = "a:solidFill";
	static final String SP_PR_TAG = "wps:spPr";
	static final String WSP_TAG = "wps:wsp";
	static final String XFRM_TAG = "a:xfrm";


	/**
	 * Reads the connector type and adjustment of a non-drawing shape. The connector type
	 * defaults to straight and the adjustment to 0.
	 * 
	 * @param shape the ShapeWrapper instance containing connector node data.
	 * @param settings receives the connector type, may be null.
	 * @param angle receives the adjustment, may be null.
	 * @return true if a connector type was found, false otherwise.
	 */
	public static boolean applyConnectorGeometry(final ShapeWrapper shape, final ConnectorSetting settings, final DoubleHolder angle)
	{

		// Defaults are written before any early return, so callers see straight and 0 even when
		// false is returned.
		if (settings != null)
		{
			settings.setConnectorType(ConnectorType._ct_straight);
		}
		if (angle != null)
		{
			angle.setValue(0.0);
		}

		// Shapes whose node is a w:drawing element are not read here.
		if ((shape.node == null) || ((XmlNode) shape.node).equalsName(DRAWING_TAG))
		{
			return false;
		}

		final XmlElement connNode = ShapeFactory.findConnectorNode(shape);
		if (connNode == null)
		{
			return false;
		}

		boolean applied = false;
		final RecordRef ref = new RecordRef();

		// type
		connNode.getAttribute("o:connectortype", ref);
		TextString typeStr = ref.detachText();

		// angle
		connNode.getAttribute("adj", ref);
		TextString angleStr = ref.detachText();

		if (typeStr != null)
		{
			// elbow / curved override the straight default
			if (BinaryIo.matchesText(typeStr, "elbow"))
			{
				if (settings != null)
				{
					settings.setConnectorType(ConnectorType._ct_elbow);
				}
			}
			else if (BinaryIo.matchesText(typeStr, "curved"))
			{
				if (settings != null)
				{
					settings.setConnectorType(ConnectorType._ct_curved);
				}
			}

			// Any connectortype attribute counts as applied, even one that is neither elbow nor
			// curved and so keeps the straight default.
			applied = true;
		}

		// The first value of the adjustment is read, alone or ahead of a comma list. As an
		// example, an adj of 10800 gives 10800 /
		// 21600 = 0.5.
		if (angleStr != null)
		{
			final int adj = angleStr.intValue();
			if (angle != null)
			{
				angle.setValue(adj * 1.0 / CONNECTOR_ANGLE_DENOM);
			}
		}

		if (typeStr != null)
		{
			typeStr.release();
		}
		if (angleStr != null)
		{
			angleStr.release();
		}
		ref.release();

		return applied;
	}


	/**
	 * Extracts line width, color, and line style from the shape's XML properties (spPr).
	 * Returns true if any line style is found and applied, false otherwise.
	 * 
	 * @param holder the SectionHolder instance containing styles.
	 * @param spRoot the shape element whose spPr child is read.
	 * @param color the output IntHolder for the line color.
	 * @param width the output DoubleHolder for the line width (in points).
	 * @param lineStyle the output LineStyleHolder for the line style.
	 * @param alpha the output DoubleHolder for the line alpha (opacity).
	 */
	public static boolean applyLineStyle(final SectionHolder holder, final XmlElement spRoot, final IntHolder color, final DoubleHolder width, final LineStyleHolder lineStyle,
			final DoubleHolder alpha)
	{
		final TextString nameStr = spRoot.getName();
		boolean applied = false;
		final XmlElement spPrNode = spRoot.findChildNamespaced(nameStr, "spPr", 0);

		if (spPrNode != null)
		{
			XmlElement lnNode = spPrNode.findChild(LN_TAG, 0);
			// A line holding a noFill child is treated as having no line, so none of the outputs
			// are set and false is returned.
			if ((lnNode != null) && (lnNode.findChild(NO_FILL_TAG, 0) == null)) // has fill
			{
				final RecordRef ref = new RecordRef();
				lnNode.getAttribute("w", ref);
				TextString valStr = ref.detachText();

				if (valStr != null) // width
				{
					if (width != null)
					{
						width.setValue(valStr.intValue() / EMU_PER_POINT); // EMU to points (1 pt = 12 700 EMU)
					}
					if (valStr != null)
					{
						valStr.release();
					}
					applied = true;
				}
				else
				{
					// Only resets the flag set so far; a solid fill or prstDash found below still
					// sets applied to true.
					applied = false; // has line, but has no width?
				}

				// Line solid fill
				XmlElement solidFillNode = lnNode.findChild(SOLID_FILL_TAG, 0);
				if (solidFillNode != null) // has solid fill color we can just leverage
				{
					// The color is taken from the first child of solidFill, which must exist;
					// c3Node is dereferenced for alpha without a null check.
					XmlElement c3Node = (XmlElement) BinaryIo.itemAt2(solidFillNode.getChildren(), 0);
					// Without styles the color is not resolved.
					if (color != null && holder != null)
					{
						final TextShapeHandler handler = new WordDocumentPart(holder.styles);
						color.setValue(resolveColorElement(c3Node, (XmlElement) null, handler));
						handler.release();
					}

					// alpha (opacity)
					final XmlElement node = c3Node.findChild("a:alpha", 0);
					if (node != null) // Alpha
					{
						node.getAttribute("val", ref);
						valStr = ref.detachText();
						if (alpha != null)
						{
							alpha.setValue(DrawingAttributeParser.toFraction(valStr));
						}
						if (valStr != null)
						{
							valStr.release();
						}
					}
					applied = true;
				}

				// prstDash
				XmlElement prstDashNode = lnNode.findChild("a:prstDash", 0);
				if (prstDashNode != null)
				{
					prstDashNode.getAttribute("val", ref);
					valStr = ref.detachText();

					if (BinaryIo.matchesText(valStr, "dot"))
					{
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_dotted);
						}
					}
					else if (BinaryIo.matchesText(valStr, "dash"))
					{
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_dashed);
						}
					}
					else if (BinaryIo.matchesText(valStr, "lgDash"))
					{
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_dashed_long);
						}
					}
					else if (BinaryIo.matchesText(valStr, "sysDot"))
					{
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_dotted_round);
						}
					}
					else
					{
						// An unrecognised or missing dash value maps to solid.
						if (lineStyle != null)
						{
							lineStyle.setLineStyle(LineStyle._ls_solid);
						}
					}

					if (valStr != null)
					{
						valStr.release();
					}
					applied = true;
				}

				ref.release();
			}
		}

		if (nameStr != null)
		{
			nameStr.release();
		}

		return applied;
	}


	/**
	 * Applies fill styling from the shape's XML to the Shape object.
	 * Supports gradient fills and pattern fills.
	 * 
	 * 
	 * @param holder the SectionHolder whose styles resolve colors.
	 * @param shape The Shape object to modify.
	 * @param shapeWrapper The ShapeWrapper instance containing fill data XML.
	 * @return true if a fill was applied, false otherwise.
	 */
	public static boolean applyFillStyle(final SectionHolder holder, final Shape shape, final ShapeWrapper shapeWrapper)
	{
		// The node taken here is put back on every exit path; an added return must restore
		// shapeWrapper.node first.
		final XmlElement prevNode = ShapeFactory.takeNode(shapeWrapper);
		boolean applied = false;
		if (((XmlNode) shapeWrapper.node).equalsName(DRAWING_TAG))
		{
			final XmlElement modeNode = shapeWrapper.getAnchorNode();
			if (modeNode != null)
			{
				XmlElement graphicNode = modeNode.findChild(GRAPHIC_TAG, 0);
				if (graphicNode != null)
				{
					XmlElement graphicDataNode = graphicNode.findChild(GRAPHIC_DATA_TAG, 0);
					if (graphicDataNode != null)
					{
						XmlElement wspNode = graphicDataNode.findChild(WSP_TAG, 0);
						if (wspNode != null)
						{
							XmlElement spPrNode = wspNode.findChild(SP_PR_TAG, 0);
							if (spPrNode != null)
							{
								XmlElement gradFillNode = spPrNode.findChild("a:gradFill", 0);
								if (gradFillNode != null)
								{
									final Fill fill = shape.ensureFill();
									fill.setFillTypeRaw(FillType._ft_gradient);
									GradientFill gradient = fill.ensureGradient();
									// rotWithShape defaults to true when the attribute is absent.
									boolean rotWithShape = gradFillNode.getBooleanAttribute("rotWithShape", true);
									gradient.setRotateWithShape(rotWithShape);

									// linear gradient
									XmlElement linNode = gradFillNode.findChild(LIN_TAG, 0);
									if (linNode != null)
									{
										gradient.setSpreadMethod(GradientStyle._gs_linear);
										int ang = linNode.getAttributeIndex("ang");
										if (ang != -1)
										{
											// The ang value is in 60000ths of a degree, for
											// example 5400000 gives 90 degrees.
											gradient.setAngle(ang / 60000.0); // degrees
										}
										boolean scaled = linNode.getBooleanAttribute("scaled", false);
										gradient.setReversed(scaled);
									}
									else
									{
										XmlElement pathNode = gradFillNode.findChild(PATH_TAG, 0);
										if (pathNode != null)
										{
											TextString pathVal = pathNode.getAttributeValue("path");

											if (BinaryIo.matchesText(pathVal, "circle"))
											{
												gradient.setSpreadMethod(GradientStyle._gs_radial);
											}
											else if (BinaryIo.matchesText(pathVal, "rect"))
											{
												gradient.setSpreadMethod(GradientStyle._gs_rectanguar);
											}
											else if (BinaryIo.matchesText(pathVal, "shape"))
											{
												gradient.setSpreadMethod(GradientStyle._gs_path);
											}

											if (pathVal != null)
											{
												pathVal.release();
											}

											XmlElement posNode = pathNode.findChild(POS_FROM_L_TAG, 0);
											if (posNode != null)
											{
												TextString lStr = posNode.getAttributeValue("l");
												double l = DrawingAttributeParser.toFraction(lStr);
												if (lStr != null)
												{
													lStr.release();
												}
												TextString tStr = posNode.getAttributeValue("t");
												double t = DrawingAttributeParser.toFraction(tStr);
												if (tStr != null)
												{
													tStr.release();
												}
												TextString rStr = posNode.getAttributeValue("r");
												double r = DrawingAttributeParser.toFraction(rStr);
												if (rStr != null)
												{
													rStr.release();
												}
												TextString bStr = posNode.getAttributeValue("b");
												double b = DrawingAttributeParser.toFraction(bStr);
												if (bStr != null)
												{
													bStr.release();
												}

												TextPosition tp = TextPosition._gdt_upper_left;
												// Exact equality on fractions: only these five
												// fillToRect combinations are recognised, anything
												// else keeps the upper-left default.
												if ((l == 0.5) && (t == 0.5) && (r == 0.5) && (b == 0.5))
												{
													tp = TextPosition._gdt_centered;
												}
												else if ((l == -1.0) && (t == 1.0) && (r == 0) && (b == 0))
												{
													tp = TextPosition._gdt_upper_left;
												}
												else if ((l == 0) && (t == 1) && (r == 1) && (b == 0))
												{
													tp = TextPosition._gdt_upper_right;
												}
												else if ((l == 1) && (t == 0) && (r == 0) && (b == 1))
												{
													tp = TextPosition._gdt_lower_left;
												}
												else if ((l == 0) && (t == 0) && (r == 1) && (b == 1))
												{
													tp = TextPosition._gdt_lower_right;
												}

												gradient.setOrigin(tp);
											}
										}
									}

									final XmlElement gradStopListNode = gradFillNode.findChild(GS_LIST_TAG, 0);

									final TextShapeHandler handler = new WordDocumentPart(holder.styles);

									// Assumes a gsLst child exists whenever gradFill is present;
									// stops are added in document order and each gs takes its
									// color from its first child.
									int len = BinaryIo.countOf((ObjectList) gradStopListNode.getChildren());
									for (int i = 0; i < len; i++)
									{
										XmlElement gradNode = (XmlElement) BinaryIo.itemAt2(gradStopListNode.getChildren(), i);
										if (((XmlNode) gradNode).equalsName(GS_TAG))
										{
											TextString posVal = gradNode.getAttributeValue("pos");
											double offset = DrawingAttributeParser.toFraction(posVal);

											XmlElement colorNode = (XmlElement) BinaryIo.itemAt2(gradNode.getChildren(), 0);
											int color = resolveColorElement(colorNode, (XmlElement) null, handler);

											gradient.addStop(offset, color);

											if (posVal != null)
											{
												posVal.release();
											}
										}
									}
									handler.release();

									shapeWrapper.node = prevNode;
									// Gradient wins: when gradFill is present pattFill is never
									// examined.
									return true;
								}

								XmlElement pattFillNode = spPrNode.findChild("a:pattFill", 0);
								if (pattFillNode != null)
								{
									final Fill fill = shape.ensureFill();
									fill.setFillTypeRaw(FillType._ft_pattern);
									final BrushStyle pattern = fill.ensurePattern();
									TextString prstVal = pattFillNode.getAttributeValue("prst");
									PatternType prst = DrawingAttributeParser.parsePatternType(prstVal);
									if (prstVal != null)
									{
										prstVal.release();
									}
									pattern.setPenType(prst);

									final TextShapeHandler handler = new WordDocumentPart(holder.styles);

									XmlElement fgClrNode = pattFillNode.findChild("a:fgClr", 0);
									// Without fgClr the pattern alpha falls back to 255, and
									// without bgClr the color falls back to -256.
									int fgColor = ((fgClrNode != null) ? resolveColorElement((XmlElement) BinaryIo.itemAt2(fgClrNode.getChildren(), 0), (XmlElement) null, handler) : 255);
									pattern.setAlpha(fgColor);

									XmlElement bgClrNode = pattFillNode.findChild("a:bgClr", 0);
									int bgColor = ((bgClrNode != null) ? resolveColorElement((XmlElement) BinaryIo.itemAt2(bgClrNode.getChildren(), 0), (XmlElement) null, handler) : -256);
									pattern.setColor(bgColor);

									handler.release();

									shapeWrapper.node = prevNode;
									return true;
								}
							}
						}
					}
				}
			}
		}
		shapeWrapper.node = prevNode;
		return applied;
	}


	/**
	 * Applies a path (custom geometry) to the shape by parsing a VML path string.
	 * Handles move, line, cubic bezier, and close commands.
	 * 
	 * 
	 * @param shape The FreeformShape object to modify.
	 * @param pathVal The VML path string (TextString).
	 * @param originX The X origin of the shape's bounds.
	 * @param originY The Y origin of the shape's bounds.
	 * @param boundsWidth The width of the shape's bounds.
	 * @param boundsHeight The height of the shape's bounds.
	 * @return always true.
	 */
	public static boolean applyPathGeometry(final FreeformShape shape, final TextString pathVal, final double originX, final double originY, final double boundsWidth, final double boundsHeight)
	{
		Path2 path = shape.getPath();

		// VML path parsing
		final int len = BinaryIo.lengthOf(pathVal);
		PathCommand cmd = PathCommand._ppt_path_point_invalid;
		EditableString buffer = BinaryIo.newTextBuilder();
		final DoubleHolder bufferedX = new DoubleHolder(0.0);
		final DoubleHolder bufferedY = new DoubleHolder(0.0);
		boolean hasBufferedX = false;

		// flags set by a command whose following character is consumed
		boolean ignoreNextOperand = false;
		boolean no_stroke = false;
		boolean no_fill = false;
		boolean ignoreShapeAdjustments = false;

		for (int i = 0; i < len; i++)
		{
			final char ch = BinaryIo.charAt2(pathVal, i);
			// After 'n' the next character picks what to suppress: 'f' clears the picture format,
			// 's' hides the path, anything else is dropped; in every case that character is
			// consumed, not parsed as a command or operand.
			if (no_stroke)
			{
				if (ch == 'f')
				{
					path.format = PictureFormat._pfmt_none;
				}
				else if (ch == 's')
				{
					path.visible = false;
				}
				no_stroke = false;
				continue;
			}

			// The character after 'a', 'w' or 'q' is skipped whatever it is, so a digit there
			// never reaches the operand buffer.
			if (no_fill)
			{
				no_fill = false;
				continue;
			}
			if (ignoreShapeAdjustments)
			{
				ignoreShapeAdjustments = false;
				continue;
			}
			if (ignoreNextOperand)
			{
				ignoreNextOperand = false;
				continue;
			}

			switch (ch)
			{
				case 'm':
					// Every command letter first flushes the buffered operands under the previous
					// command, then switches cmd; reordering these lines would apply operands to
					// the wrong command.
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_move_to;
					hasBufferedX = false;
					break;

				case 't':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_move_to;
					// 't', 'r' and 'v' set hasBufferedX where 'm', 'l' and 'c' clear it;
					// applyPathSegment receives this flag with the buffered coordinates, which is
					// the only difference between each pair.
					hasBufferedX = true;
					break;

				case 'r':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_line_to;
					hasBufferedX = true;
					break;

				case 'l':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_line_to;
					hasBufferedX = false;
					break;

				case 'c':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_cubic_bez_to;
					hasBufferedX = false;
					break;

				case 'v':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_cubic_bez_to;
					hasBufferedX = true;
					break;

				case 'x':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_close;
					hasBufferedX = false;
					break;

				case 'q':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					ignoreNextOperand = true;
					break;

				case 'n':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					no_stroke = true;
					break;

				case 'a':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					no_fill = true;
					break;

				case 'w':
					path = applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					ignoreShapeAdjustments = true;
					break;

				case 'e':
					// The result is not kept: 'e' ends the current subpath and path becomes null,
					// so later segments go through applyPathSegment with a null path.
					applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);
					cmd = PathCommand._ppt_path_point_invalid;
					path = null;
					hasBufferedX = false;
					break;

				default: // number
					if (buffer == null)
					{
						// A digit, sign, comma or other non-command character accumulates into the
						// operand buffer; applyPathSegment consumes it when the next command
						// letter arrives, so each command is emitted only once its operands are
						// complete.
						buffer = new EditableString();
					}
					BinaryIo.appendChar(buffer, ch);
					break;
			}
		}

		// Flushes the operands of the last command, since a path need not end with a command
		// letter; after 'e' the path is null here.
		applyPathSegment(shape, path, cmd, buffer, bufferedX, bufferedY, hasBufferedX, originX, originY, boundsWidth, boundsHeight);

		if (buffer != null)
		{
			buffer.release();
		}

		return true;
	}


	/**
	 * Sets an empty fill on the shape when its drawing shape properties hold a noFill element.
	 * 
	 * @param shape The Shape object to modify.
	 * @param shapeWrapper The ShapeWrapper instance containing the drawing XML.
	 * @return true if an empty fill was applied, false otherwise.
	 */
	public static boolean applyNoFill(final Shape shape, final ShapeWrapper shapeWrapper)
	{
		final XmlElement prevNode = ShapeFactory.takeNode(shapeWrapper);
		boolean applied = false;

		if (((XmlNode) shapeWrapper.node).equalsName(DRAWING_TAG))
		{
			XmlElement node = shapeWrapper.getAnchorNode();
			if (node == null)
			{
				// The anchor element is preferred; an inline element is used only when no anchor
				// exists.
				node = shapeWrapper.getInlineNode();
			}
			if (node != null)
			{
				final XmlElement spPrNode = shapeWrapper.getShapeProps();
				if (spPrNode != null)
				{
					final XmlElement noFillNode = spPrNode.findChild(NO_FILL_TAG, 0);
					if (noFillNode != null) // no fill => empty
					{
						final Fill fill = shape.ensureFill();
						fill.setFillTypeRaw(FillType._ft_empty);
						applied = true;
					}
				}
			}
		}

		shapeWrapper.node = prevNode;
		return applied;
	}


	/**
	 * Applies the shape's bounds (position and size) from the XML to the ShapeNode3 object.
	 * 
	 * 
	 * @param shape The ShapeNode3 instance to modify.
	 * @param shapeWrapper The ShapeWrapper instance containing shape/geometry data.
	 * @return true if bounds were applied, false otherwise.
	 */
	public static boolean applyShapeBounds(final ShapeNode3 shape, final ShapeWrapper shapeWrapper)
	{
		final XmlElement prevNode = ShapeFactory.takeNode(shapeWrapper);
		boolean applied = false;

		if (((XmlNode) shapeWrapper.node).equalsName(DRAWING_TAG))
		{
			XmlElement node = shapeWrapper.getAnchorNode();
			if (node == null)
			{
				node = shapeWrapper.getInlineNode();
			}
			if (node != null)
			{
				final XmlElement spPrNode = shapeWrapper.getShapeProps();
				if (spPrNode != null)
				{
					XmlElement xfrmNode = spPrNode.findChild(XFRM_TAG, 0);
					if (xfrmNode != null)
					{
						XmlElement offNode = xfrmNode.findChild("a:off", 0);
						XmlElement extNode = xfrmNode.findChild("a:ext", 0);
						// A missing a:off or a:ext leaves position or size at 0 while still
						// counting as applied.
						double x = 0.0;
						double y = 0.0;
						if (offNode != null)
						{
							TextString xStr = offNode.getAttributeValue("x");
							TextString yStr = offNode.getAttributeValue("y");
							// Offsets are converted from EMU to inches, for example 914400 becomes
							// 1.0; the x and y attributes must be present since they are read
							// before the null checks.
							x = xStr.intValue() / EMU_PER_INCH;
							y = yStr.intValue() / EMU_PER_INCH;
							if (xStr != null)
							{
								xStr.release();
							}
							if (yStr != null)
							{
								yStr.release();
							}
						}

						double width = 0.0;
						double height = 0.0;
						if (extNode != null)
						{
							TextString widthStr = extNode.getAttributeValue("cx");
							TextString heightStr = extNode.getAttributeValue("cy");
							width = widthStr.intValue() / EMU_PER_INCH;
							height = heightStr.intValue() / EMU_PER_INCH;
							if (widthStr != null)
							{
								widthStr.release();
							}
							if (heightStr != null)
							{
								heightStr.release();
							}
						}

						shape.setLocation(x, y);
						// setSize receives the right and bottom edges, not the extent: an offset
						// of 1 inch and width of 2 inches gives 3.0.
						shape.setSize(x + width, y + height);
						applied = true;
					}
				}
			}
		}

		shapeWrapper.node = prevNode;
		return applied;
	}


}

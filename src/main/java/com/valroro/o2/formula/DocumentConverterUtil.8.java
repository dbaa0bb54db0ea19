/*
 * Converts parsed DOCX drawing wrappers (shapes, groups, pictures, text boxes) and paragraphs into
 * output model nodes. convertShapeTree runs convertShape for geometry, then applyShapeStyle, then
 * convertShapeParts for Shape instances. convertGroup sends each shape child through
 * convertShapeTree and passes a running group index along through the wrapper. convertTextBox
 * resets the shape's text body and fills it from a VML txbxContent through applyTextboxContent and
 * applyInsets; applyTextBodyProps then moves wrap.node onto the text body. convertParagraph walks
 * a paragraph's content nodes and routes runs, hyperlinks, field instructions and revisions into
 * the target Paragraph, or into the result of the last open field in scribe.cache.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.DocumentTypes.FieldType;
import com.valroro.o2.formula.DocumentTypes.HyperlinkAction;
import com.valroro.o2.formula.DocumentTypes.LegacyShapeType;
import com.valroro.o2.formula.DocumentTypes.WatermarkType;
import com.valroro.o2.formula.ParagraphTypes.ParagraphListType;
import com.valroro.o2.xml.CoreUtils;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.SchemaTypes.LineStyle;
import com.valroro.o2.xml.SchemaTypes.TextAnchorHolder;
import com.valroro.o2.xml.SchemaTypes.TextVerticalAnchor;
import com.valroro.o2.xml.SchemaTypes.VerticalAnchor;
import com.valroro.o2.xml.SchemaTypes.VerticalAnchorHolder;
import com.valroro.o2.xml.XmlElement;

/*
 * Turns parsed document shapes, text boxes, groups, pictures and paragraphs into the output model.
 */
public class DocumentConverterUtil extends AnimationBase {

	// Splits the spec on commas and semicolons and parses each token.
	public static void appendTokens(GradientFill fill, TextString spec) {
		int len = CoreUtils.lengthOf(spec);
		EditableString token = CoreUtils.newTextBuilder();
		// Each ',' or ';' ends a token: for "a,b;c" parseBorderSpec sees "a", then "b", then "c"
		// from the call after the loop.
		for (int i = 0; i < len; i++) {
			char c = CoreUtils.charAt(spec, i);
			if (c == ',' || c == ';') {
				// The token is parsed before it is cleared, so two separators in a row, or a
				// trailing one, hand parseBorderSpec an empty token.
				parseBorderSpec(fill, token);
				token = (token != null ? token : new EditableString());
				CoreUtils.clear(token);
				continue;
			}
			token = (token != null ? token : new EditableString());
			CoreUtils.append(token, c);
		}
		// The last token has no closing separator and is parsed here; an empty spec still makes
		// this one call with an empty builder.
		parseBorderSpec(fill, token);
		if (token != null) {
			token.release();
		}
	}

	/** Adds a solid outline when the shape has no watermark; images, embedded objects and groups are skipped. */
	public static void fixWatermarkFill(Shape shape) {
		// Images, embedded objects and object groups keep their line and text settings untouched.
		switch (shape.getType()) {
		case st_image:
		case st_documentobject:
		case st_objectgroup:
			break;
		default:
			WatermarkType watermark = shape.getWatermark();

			if (watermark == WatermarkType._watermark_none) {
				// Text is switched off in both branches; only the no-watermark case also gets the
				// 0.75-width solid line.
				shape.setTextEnabled(false);
				shape.setLine(255, 0.75, LineStyle._ls_solid);
			} else
				shape.setTextEnabled(false);
			break;
		}
	}

	/** Applies the wrapper's shape properties and styles to the shape. */
	public static void convertShapeParts(Shape shape, ShapeWrapper wrap, RangeSerializer session) {
		// session.editor must be a DocumentEditor, or this cast throws ClassCastException.
		DocumentEditor styles = (DocumentEditor) session.editor;
		WordDocumentPart style = new WordDocumentPart(styles);
		RecordRef pStartRef = new RecordRef();
		RecordRef pEndRef = new RecordRef();
		XmlElement props = wrap.getShapeProps();
		ShapeStyleContext ctx = new ShapeStyleContext();
		{
			ctx.setShapeProperties(props);
			// The two record refs start empty, are only handed to applyStyleParts, and are
			// released below without being read here.
			applyStyleParts(styles, shape, ctx, pStartRef, pEndRef, style);
		}
		style.release();
		pStartRef.release();
		pEndRef.release();
		ctx.release();
	}

	/** Builds textbox story from DrawingML wps/vml and binds text body metadata. */
	public static void convertTextBox(Shape shape, ShapeWrapper wrap, RangeSerializer session,
			SectionHolder section) {
		// The text body is reset first, so content from an earlier conversion does not carry over
		// into the rebuilt story.
		PaddedNode pad = shape.resetTextBody();
		if (wrap.node != null) {
			TextBoxProperties anim = shape.getAnimation();
			// DOCX wraps in w:drawing; legacy textbox lives under v:shape elements.
			if (!((QualifiedName) wrap.node).equalsName("w:drawing")) {
				XmlElement root = ShapeFactory.findShapeElement(wrap);
				if (root != null) {
					XmlElement vTextbox = root.findChild("v:textbox", 0);
					if (vTextbox != null) {
						XmlElement vContent = vTextbox.findChild("w:txbxContent", 0);
						if (vContent != null) {
							applyTextboxContent(anim, pad, wrap, vContent, session);
							// The inset attribute is applied only after the content is built, and
							// a blank value leaves the default margins.
							TextString inset = vTextbox.getAttributeValue("inset");
							if (!CoreUtils.isBlank(inset)) {
								applyInsets(anim, pad, inset);
							}
							if (inset != null)
								inset.release();
							ParagraphBulletFormat story = pad.getNode();
							if (story != null) {
								// Only the first page of the story is scanned for paragraphs to
								// recolor.
								PageLayout page = story.getPage(0);
								if (page != null) {
									for (int i = 0; i < page.getItemCount(); i++) {
										ScoreItem item = page.getItem(i);
										if (item instanceof Paragraph) {
											CharacterProperties2 charProps = ((Paragraph) item).getBorderOrNull();
											// Take the color from the shape style's fontRef unless flag bit 8 is set.
											if (charProps != null && (charProps.getFlags() & 8) == 0) {
												XmlElement styleNode = wrap.getStyleNode();
												if (styleNode != null) {
													XmlElement fontRef = styleNode.findChild("a:fontRef", 0);
													// The fontRef must have exactly one child, and that
													// child is read as the color element.
													if (fontRef != null && fontRef.getChildCount() == 1) {
														XmlElement color = (XmlElement) CoreUtils
																.itemAt(fontRef.getChildren(), 0);
														// Without section styles there is no document part
														// to resolve the color against, so the paragraph
														// keeps its color.
														if (section.styles != null) {
															DocumentPart part = new WordDocumentPart(section.styles);
															charProps.setColor(resolveColor(color, (XmlElement) null, part));
															part.release();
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
					// The text path is looked up whether or not a v:textbox was found, so one root
					// can supply both a textbox and WordArt text.
					XmlElement vShape = root.findChild("v:textpath", 0);
					if (vShape != null) {
						// WordArt text given by a VML text path.
						applyWatermarkText(shape.getFill(), anim, pad, wrap, vShape, session);
					}
				}
			}
			// This runs for both wrapper kinds and leaves wrap.node pointing at the text body, not
			// at the original node.
			applyTextBodyProps(anim, wrap);
		}

		if (pad != null) {
			pad.release();
		}
	}

	/** Applies anchored drawing position/size onto the shape frame. */
	public static void setShapeBounds(Shape shape, TextItem text) {
		// Offsets are parsed with ShapeFactory.parseEmu and divided by 1440.0, so a parsed value
		// of 2880 gives 2.0; a missing anchor or offset leaves that axis at 0.
		AnchoredDrawing anchor = text.drawing.getAnchor();
		double x = 0.0;
		double y = 0.0;

		if (anchor != null) {
			if (anchor.positionH != null && anchor.positionH.offset != null) {
				x = ShapeFactory.parseEmu(anchor.positionH.offset.value.getText()) / 1440.0;
			}
			if (anchor.positionV != null && anchor.positionV.offset != null) {
				y = ShapeFactory.parseEmu(anchor.positionV.offset.value.getText()) / 1440.0;
			}
		}

		IntHolder cx = new IntHolder(0);
		IntHolder cy = new IntHolder(0);
		// readSize fills cx and cy, which start at 0 and stay 0 if the drawing reports no size.
		text.drawing.readSize(cx, cy);
		// The bounds are given as edges: right is x plus the scaled width and bottom is y plus the
		// scaled height, so x 1.0 with width 2880 gives right 3.0.
		shape.setBoundsAbsolute(x, y, x + ShapeFactory.parseEmu(cx.getValue()) / 1440.0,
				y + ShapeFactory.parseEmu(cy.getValue()) / 1440.0);
	}

	/** Assigns blip picture fill when wrapper carries blipFill XML. */
	public static void applyShapeText(PictureShape picture, ShapeWrapper wrap) {
		// Only the blip fill is set here; a wrapper without blipFill leaves the picture unchanged.
		XmlElement blipFill = wrap.getBlipFill();
		if (blipFill != null) {
			applyPictureFill(picture, blipFill);
		}
	}

	/** Applies the wrapper's picture node to the picture shape. */
	public static void convertPicture(PictureShape shape, ShapeWrapper wrap, RangeSerializer session) {
		// With no pic node, nothing is applied and no helpers are created.
		XmlElement picture = wrap.getPicNode();
		if (picture != null) {
			ShapeStyleContext ctx = new ShapeStyleContext();
			{
				ctx.setElement(picture);
				DocumentEditor styles = (DocumentEditor) session.editor;

				WordDocumentPart doc = new WordDocumentPart(styles);
				// The element is passed with the tag "pic" alongside the context that holds it.
				applyPictureElement(styles, doc, shape, ctx, new TextString("pic"));
				ctx.release();
				doc.release();
			}
		}
	}

	/** Converts a shape: geometry first, then style and shape parts. */
	public static void convertShapeTree(ShapeNode3 animation, ShapeWrapper wrap, SectionHolder section,
			RangeSerializer session) {
		// Geometry is always attempted first; convertShape itself does nothing when no shape node
		// exists.
		convertShape(animation, wrap, session);
		XmlElement shapeNode = wrap.getShapeNode();
		if (shapeNode != null) {
			// Style is applied only when the wrapper has a shape node, and it comes after the
			// geometry.
			applyShapeStyle(animation, wrap, section, session);
			// Only full shapes take the extra shape parts.
			if (animation instanceof Shape) {
				convertShapeParts((Shape) animation, wrap, session);
			}
		}
	}

	/** Copies bounds and transform from OOXML nodes onto the animation tree. */
	public static void convertShape(ShapeNode3 animation, ShapeWrapper wrap, RangeSerializer session) {
		XmlElement shapeNode = wrap.getShapeNode();
		if (shapeNode != null) {
			// Shape types are processed even when there is no animation node to receive the
			// transform and bounds.
			processShapeTypes(shapeNode, session);

			if (animation != null) {
				applyShapeTransform(wrap, shapeNode, animation);

				// Fall back to the position when no bounds were applied.
				if (!applyShapeBounds(animation, wrap)) {
					applyPosition(animation, wrap);
				}
				// Group bounds are applied after the group's own bounds or position.
				if (animation instanceof Group) {
					applyGroupBounds(wrap, (Group) animation);
				}
				// The watermark kind is read last, after the geometry has been set.
				readWatermarkKind(shapeNode, animation);
			}
		}
	}

	/** Applies the style of the text item's drawing to the shape. */
	public static void convertShapeFrame(ShapeNode3 animation, TextItem text, RangeSerializer session) {
		// The section holder comes from the text item's owning section, not from the caller.
		SectionHolder section = text.owner.section.getHolder();
		applyShapeStyle(animation, text.drawing, section, session);
	}

	/** Converts the shape children of a group node into group children. */
	public static void convertGroup(Group group, ShapeWrapper wrap, XmlElement groupNode, SectionHolder section,
			RangeSerializer session) {
		convertShape(group, wrap, session);

		// Child numbering starts one past the wrapper's current group index.
		int groupIndex = wrap.getGroupIndex() + 1;
		XmlElement sourceNode = wrap.node;
		ObjectVector children = groupNode.getChildren();
		int childCount = CoreUtils.countOf((ObjectList) children);
		TextString shapeName = groupNode.getName();
		for (int i = 0; i < childCount; i++) {
			XmlElement child = (XmlElement) CoreUtils.itemAt(children, i);
			if (ShapeFactory.isShapeElement(child)) {
				ShapeNode3 entry = null;

				// A child whose name matches "group" under the group element's own name qualifier
				// becomes a nested Group and goes through convertShapeTree like any other child.
				if (((QualifiedName) child).matchesQualified(shapeName, "group")) {
					entry = new Group(group, false);
				} else {
					TextString childName = ShapeFactory.getShapeName(child, session.endBuffer);
					// A child with no resolvable name becomes a complex shape, and any picture
					// element is forced to an image type whatever its name.
					LegacyShapeType type = (childName != null ? shapeTypeOf(childName)
							: LegacyShapeType.st_complex_shape);
					if (ShapeFactory.isPictureElement(child))
						type = LegacyShapeType.st_image;
					entry = ShapeNode3.createShape(type, childName, group);
				}

				if (entry != null) {
					// Each child gets a temporary wrapper that shares the group's element and
					// parent run and is released after conversion.
					ShapeWrapper item = new ShapeWrapper(wrap.element, false);
					{
						item.parentRun = wrap.parentRun;
						// item.node keeps the group's source node while the index is set and the
						// child is added, and it switches to the child node only for conversion.
						item.node = sourceNode;

						item.setGroupIndex(groupIndex);
						group.addChild(entry);

						item.node = child;
						convertShapeTree(entry, item, section, session);

						// The next index follows whatever index the child's conversion left
						// behind, so nested content can advance the numbering.
						groupIndex = item.getGroupIndex() + 1;
					}
					item.release();
				}
			}
		}
		// The step back stores the last index used. For wrapper index 3 and two plain children
		// numbered 4 and 5, groupIndex reaches 6 and 5 is stored; with no children it returns to
		// 3.
		groupIndex--;
		wrap.setGroupIndex(groupIndex);

		if (shapeName != null) {
			shapeName.release();
		}
	}

	/** Reads "upright" from wps:bodyPr and moves the wrapper onto its text body node. */
	public static void applyTextBodyProps(TextBoxProperties textbox, ShapeWrapper wrap) {
		// The text body is located before wrap.node is overwritten, because findTextBody reads the
		// wrapper's current node.
		XmlElement bodyInfo = ShapeFactory.findTextBody(wrap);
		if (((QualifiedName) wrap.node).equalsName("w:drawing")) {
			XmlElement shapeNode = wrap.getShapeNode();
			if (shapeNode != null) {
				XmlElement bodyPr = shapeNode.findChild("wps:bodyPr", 0);
				if (bodyPr != null) {
					// A missing upright attribute counts as false.
					textbox.setWrapText(bodyPr.getBooleanAttribute("upright", false));
				}
			}
		}
		// wrap.node is replaced even when no text body was found, so afterwards it may be null.
		wrap.node = bodyInfo;
	}

	/** Parses inset CSV into margin fields on TextBoxProperties and PaddedNode. */
	public static void applyInsets(TextBoxProperties anim, PaddedNode pad, TextString spec) {
		if (spec != null) {
			// The parts list is cleared and released after parsing.
			ObjectVector parts = CoreUtils.getSettings();

			// Inset order: left, top, right, bottom.
			CoreUtils.splitIntoList(spec, ',', parts);
			int count = CoreUtils.sizeOf((ObjectList) parts);
			for (int i = 0; i < count; i++) {
				TextString part = (TextString) CoreUtils.itemAt(parts, i);
				// Each part is its parsed length divided by 72.0, so a part parsing to 36 gives
				// 0.5.
				double width = DrawingUtils.parseLength(part) / 72.0;
				switch (i) {
				// The text box gets left, top, right and bottom in order, while the pad gets the
				// same values as top, left, bottom and right.
				case 0:
					anim.setLeftInset(width);
					pad.setTopPad(width);
					break;
				case 1:
					anim.setTopInset(width);
					pad.setLeftPad(width);
					break;
				case 2:
					anim.setRightInset(width);
					pad.setBottomPad(width);
					break;
				case 3:
					anim.setBottomInset(width);
					pad.setRightPad(width);
					break;
				// Parts after the fourth are ignored, and with fewer than four parts the remaining
				// margins keep their values.
				default:
					break;
				}
			}
			CoreUtils.clearAll(parts);

			if (parts != null) {
				parts.release();
			}
		}
	}

	/** Builds textbox story with a secondary RangeSerializer scoped to document styles. */
	public static void applyTextboxContent(TextBoxProperties anim, PaddedNode pad, ShapeWrapper wrap,
			XmlElement body, RangeSerializer session) {
		// ensureNode creates the story if the padded node has none, so the first page can be read
		// from it.
		ParagraphBulletFormat story = pad.ensureNode();
		// The value returned when the flag is switched on is handed back to toggleFlag at the end,
		// so the flag is set only while the page is filled.
		boolean stories = story.toggleFlag(true);
		PageLayout page = (PageLayout) story.pages.get(0);
		SectionHolder spy = new SectionHolder();
		{
			// The temporary section holder wraps the txbxContent body with the session's styles so
			// the body is read as its own block of content.
			spy.styles = (DocumentEditor) session.editor;
			spy.element = body;
			spy.init();
			// The nested serializer is built from the same styles and owner, and it copies the
			// outer session's editor and context before filling the page.
			RangeSerializer nested = new RangeSerializer(spy.styles, session.owner);
			{
				nested.editor = session.editor;
				nested.context = session.context;
				applyBlockProperties(page, spy, nested);
			}
			// Both anchors default to top and keep that value unless readTextAnchor overwrites
			// them.
			TextAnchorHolder horizontal = new TextAnchorHolder(TextVerticalAnchor._tvat_top);
			VerticalAnchorHolder vertical = new VerticalAnchorHolder(VerticalAnchor._etat_top);
			wrap.readTextAnchor(horizontal, vertical);

			// The text anchor holder sets the box's vertical anchor, while the vertical anchor
			// holder sets the pad state.
			anim.setVerticalAnchor(horizontal.getTextAnchor());
			pad.setState(vertical.getVerticalAnchor());
			anim.setFitToShape(wrap.isTextWrapped());

			nested.release();
		}
		spy.release();

		story.toggleFlag(stories);
	}

	/** Hydrates one OOXML paragraph onto an existing Paragraph node. */
	public static void convertParagraph(Paragraph target, NumberedParagraph source, RangeSerializer scribe,
			boolean header) {
		DocumentEditor styles = (DocumentEditor) scribe.editor;
		Section section = scribe.owner;
		IntHolder indentLevel = new IntHolder(0);
		// resolveStyle also fills indentLevel, and that level is passed to every run written for
		// this paragraph.
		DocxStyle sheet = source.resolveStyle(indentLevel);
		// The left-indent value is looked up as a style name and, if found, set on both the
		// paragraph props and the drop cap.
		TextString indentName = source.getLeftIndent();
		ParagraphProperties2 props = source.getProperties();
		Paragraph2 paraProps = target.getPropsEnsured();
		{
			// Paragraph properties are applied before list level and content so later steps can
			// read the list type.
			applyParagraphProps(section, styles, props, (ParagraphFormat) paraProps);
			if (!CoreUtils.isBlank(indentName)) {
				Style indent = findByName(section, indentName);
				if (indent != null) {
					((StyleHolder) paraProps).setRightOperand(indent);
					((StyleHolder) target.getDropCap()).setRightOperand(indent);
				}
			}

			// The list level comes from the paragraph's numbering, else from its style's numbering.
			if (paraProps.getListType() != ParagraphListType._pls_none) {
				NumberingItem numbering = props.getNumbering();
				int level;
				if (numbering != null && numbering.getIlvlNode() != null) {
					// Numbering with an ilvl node takes its level from findLevel; with neither
					// paragraph nor style numbering the level is 0.
					level = source.findLevel(styles);
				} else if (sheet != null) {
					numbering = sheet.getParagraphProperties().getNumbering();
					if (numbering != null && numbering.getIlvlNode() != null) {
						level = numbering.getIlvlValue();
					} else
						level = 0;
				} else
					level = 0;
				paraProps.setListLevel(level);
			}

			target.setBorder(props.getTabs());

			int contentCount = source.contentCount();
			Paragraph lastFieldResult = null;

			for (int i = 0; i < contentCount; i++) {
				Paragraph item = target;
				ContentNode2 node = source.contentAt(i);
				// scribe.cache holds the open complex fields; while one is open, content goes into
				// the first result paragraph of the last field instead of the target.
				if (!CoreUtils.isEmptyCount((ObjectList) scribe.cache)) {
					ComplexField field = (ComplexField) CoreUtils.getLastElement(scribe.cache);
					if (field.resultNodes != null) {
						item = (Paragraph) field.resultNodes.getFirstItem();

						if (item == null) {
							// When the field has no result paragraph yet, one is created at
							// position 0.
							item = field.resultNodes.getOrCreateAt(0, false);

							if (field.getType() == FieldType._ft_toc) {
								// A TOC result takes over the host paragraph's properties.
								Paragraph2 hostProps = target.getPropsRaw();
								if (hostProps != null) {
									target.setProps(null);
									item.setProps(hostProps);
								}
							}
						}
					}
					// The first (outermost) field's last result paragraph is remembered once per
					// stretch of open fields, and it is cleared when the cache empties.
					if (lastFieldResult == null) {
						ComplexField firstField = (ComplexField) CoreUtils.getFirstElement(scribe.cache);
						if (firstField.resultNodes != null) {
							lastFieldResult = (Paragraph) firstField.resultNodes.getLast();
						}
					}
				} else {
					lastFieldResult = null;
				}

				if (item != null) {
					if (node instanceof RunGroup) {
						RunGroup runGroup = (RunGroup) node;
						writeRunContent(item, runGroup, source, null, sheet, indentLevel.getValue(), scribe);
					} else if (node instanceof StyleProps) {
						StyleProps run = (StyleProps) node;
						// A link target takes precedence; otherwise the bookmark "_top" or a named
						// bookmark sets the action, and with neither no action is set.
						TextString href = buildHyperlinkTarget(run, scribe);
						TextString bookmark = run.getNameValue();
						ComplexField field = item.addTextRun();
						field.setBoolState(FieldType._ft_hyperlink);

						HyperlinkField hyperlink = new HyperlinkField();
						{
							if (href != null) {
								hyperlink.setAction(HyperlinkAction._hyperlink_url);
								hyperlink.setUrl(href);
							} else if (CoreUtils.matchesText(bookmark, "_top")) {
								hyperlink.setAction(HyperlinkAction._hyperlink_top);
							} else if (bookmark != null) {
								hyperlink.setAction(HyperlinkAction._hyperlink_bookmark);
								hyperlink.setBookmark(bookmark);
							}
							hyperlink.setTarget(run.getLinkedStyle());
							field.setHyperlink(hyperlink);
						}
						hyperlink.release();

						// Hyperlink children are written into the field result without the source
						// paragraph, revision or style sheet.
						Paragraph result = field.getResultList();
						int nodeCount = run.countContents();
						for (int k = 0; k < nodeCount; k++) {
							writeRunContent(result, run.contentAt(k), null, null, null, indentLevel.getValue(),
									scribe);
						}
						field.attachNode(run, null);
					} else if (node instanceof ContentElement) {
						ContentElement instruction = (ContentElement) node;
						TextString code = instruction.getContent();
						ComplexField field = item.addTextRun();

						FieldType fieldType;
						// The tests run in a fixed order: PAGEREF comes before PAGE and REF, since
						// it contains both. For " PAGEREF _Toc1 \h " the result is _ft_page_ref; a
						// code with no match gets no type but still keeps its code text.
						if (CoreUtils.indexOfTextFrom(code, "TOC") != -1) {
							fieldType = FieldType._ft_toc;
							field.setBoolState(fieldType);
						} else if (CoreUtils.indexOfTextFrom(code, "INDEX") != -1) {
							fieldType = FieldType._ft_index;
							field.setBoolState(fieldType);
						} else if (CoreUtils.indexOfTextFrom(code, "PAGEREF") != -1) {
							fieldType = FieldType._ft_page_ref;
							field.setBoolState(fieldType);
						} else if (CoreUtils.indexOfTextFrom(code, "PAGE") != -1) {
							fieldType = FieldType._ft_page_number;
							field.setBoolState(fieldType);
						} else if (CoreUtils.indexOfTextFrom(code, "REF") != -1) {
							fieldType = FieldType._ft_ref;
							field.setBoolState(fieldType);
						}
						field.setCodeText(code);

						Paragraph result = field.getResultList();
						int nodeCount = instruction.countContents();
						for (int k = 0; k < nodeCount; k++) {
							writeRunContent(result, instruction.contentAt(k), null, null, null,
									indentLevel.getValue(), scribe);
						}
						field.attachNode(node, null);
					} else if (node instanceof Revision) {
						Revision entry = (Revision) node;
						entry.parseChildren();
						int childCount = CoreUtils.countOf((ObjectList) entry.children);
						for (int j = 0; j < childCount; j++) {
							ContentNode2 child = (ContentNode2) CoreUtils.itemAt(entry.children, j);
							if (child instanceof RunGroup) {
								RunGroup run = (RunGroup) child;
								// A deleted run with text becomes a line-break container at the
								// end of the paragraph, tied to the revision; a deleted run
								// without text adds only a marker node.
								if (entry.deleted) {
									TextItem textItem = run.firstTextItem();
									if (textItem != null && textItem.hasText()) {
										HeaderFooterTextBody container = item.addLineBreakAt(Integer.MAX_VALUE);
										writeTextItem(container, textItem, indentLevel.getValue(), scribe);
										container.addRunItem(run, textItem);
										attachRevisionItem(entry, container);
									} else {
										item.insertItem((ScoreItem) new MarkerNode().build(), Integer.MAX_VALUE);
									}
								} else {
									// Runs that are not deleted are written normally, with the
									// revision passed along.
									writeRunContent(item, run, source, entry, sheet, indentLevel.getValue(), scribe);
								}
							} else if (child instanceof Revision) {
								Revision sequence = (Revision) child;
								sequence.parseChildren();
								int itemCount = CoreUtils.countOf((ObjectList) sequence.children);
								// In a nested revision, each text item becomes its own container
								// holding the unescaped text, tied to both the nested and the
								// outer revision.
								for (int k = 0; k < itemCount; k++) {
									ContentNode2 nestedItem = (ContentNode2) CoreUtils.itemAt(sequence.children, k);
									if (nestedItem instanceof RunGroup) {
										RunGroup run = (RunGroup) nestedItem;
										ObjectList items = run.getItems();
										int textCount = CoreUtils.countOf(items);
										for (int t = 0; t < textCount; t++) {
											TextItem textItem = (TextItem) CoreUtils.itemAt(items, t);
											HeaderFooterTextBody container = item.addLineBreakAt(Integer.MAX_VALUE);
											TextString text = textItem.buildText();
											EditableString unescaped = unescapeXml(text);
											container.setText(unescaped);

											if (unescaped != null)
												unescaped.release();
											if (text != null)
												text.release();

											container.addRunItem(run, textItem);
											attachRevisionItem(sequence, container);
											attachRevisionShape(entry, (OutlinedShape) container);
										}
									}
								}
							}
						}
					} else if (node instanceof SkipState) {
					} else if (node instanceof KeyedSpanNode) {
					} else if (node instanceof LeafSpanNode) {
					}
				}
			}

			// A style name set on the paragraph mark replaces the one read before.
			TextString hangingIndent = source.getHangingIndent();
			// A blank paragraph-mark name keeps the name read at the start.
			if (!CoreUtils.isBlank(hangingIndent)) {
				indentName = hangingIndent;
			}
			// The border is fetched here only when a style name applies; otherwise the run
			// properties below fetch it themselves.
			CharacterProperties2 border = null;
			if (!CoreUtils.isBlank(indentName)) {
				border = target.getBorder();
				Style indent = findByName(section, indentName);
				if (indent != null) {
					((StyleHolder) border).setRightOperand(indent);
				}
			}
			// The paragraph mark's run properties are applied to the paragraph's border character
			// properties.
			XmlElement runProps = props.getRunProperties();
			if (runProps != null) {
				RunProperties runProperties = new RunProperties(null);
				{
					runProperties.source = runProps;
					runProperties.initialize(false);
					applyRunProperties(runProperties, border == null ? target.getBorder() : border);
				}
				runProperties.release();
			}
			if (!CoreUtils.isEmptyCount((ObjectList) scribe.cache) && lastFieldResult != null) {
				// Flag the last field result paragraph while a field is still open.
				lastFieldResult.setParaMark(true);
			}
			// The target is invalidated once all properties and content are in place.
			target.invalidate();
		}
	}
}

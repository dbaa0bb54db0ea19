/*
 * Converts parsed Word XML into the program's document model: comment ranges and their metadata,
 * comment references, paragraphs (including those inside content controls), header or footer parts
 * reached by relationship id, drawings, VML paths and watermark text. Comment linking goes from
 * linkCommentsInContainer through every table cell to per-run matching in linkCommentRanges, which
 * builds a new range through readCommentMetadata when no existing start matches.
 * loadPartByRelation resolves a part and hands it to setCurrentPart, which publishes it on
 * exportContext.context while converting, and buildShape reads that field to choose relationships.
 * Temporary strings, holders and vectors are released by the method that made them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Stateless static helpers; the base class is used only for its static applyPart and
 * applyObjectPart calls from buildShape.
 */
public class DocumentConverterUtil extends AnimationBase {
	/**
	 * For each run item carrying a comment, finds the range whose start position equals the
	 * comment id, or builds one, then links it both ways with the first matching shape in the
	 * paragraph. starts and ends are parallel vectors read at the same index, so ends must hold at
	 * least as many entries as starts.
	 */
	public static void linkCommentRanges(Section section, DocumentEditor documentEditor, Paragraph9 paragraph, ObjectVector starts, ObjectVector ends, RunGroup runs, int revisionType) {
		ObjectList items = runs.getItems();
		int itemCount = BinaryIo.countOf(items);
		for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
			TextItem textItem = (TextItem)BinaryIo.itemAt2(items, itemIndex);
			if (textItem.hasComment()) {
				RangeContext commentRange = null;
				int rangeCount = BinaryIo.countOf(starts);
				for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
					SkipState skipState = (SkipState)BinaryIo.itemAt2(starts, rangeIndex);
					int id = textItem.commentId.getId();
					// The first start whose position equals the id wins; later duplicates are
					// never seen.
					if (id == skipState.position) {
						commentRange = (RangeContext)BinaryIo.itemAt2(ends, rangeIndex);
						break;
					}
				}
				// No start matched, so a range is built from the comments part with cursors around
				// its attachment.
				if (commentRange == null) {
					// The start cursor is taken before metadata is read and the range attached;
					// the target cursor is taken afterwards and kept, while this start cursor is
					// released once the range is built.
					TextCursor docCursorStart = section.document.cursorAt(revisionType);
					commentRange = new RangeContext(section, docCursorStart);
					int id1 = textItem.commentId.getId();
					DocumentConverterUtil.readCommentMetadata(section, documentEditor, commentRange, id1);
					section.document.attachContext(commentRange);
					commentRange.target = section.document.cursorAt(revisionType);
					if (docCursorStart != null) {
						docCursorStart.release();
					}
				}
				int shapes = paragraph.childCount();
				for (int shapeIndex = 0; shapeIndex < shapes; shapeIndex++) {
					OutlinedShape shape = (OutlinedShape)paragraph.getChild(shapeIndex);
					// Only the first child whose fill ref is this very run group and that is not a
					// header/footer body is linked; such a child must be a ContainerProxyRecord or
					// the cast fails.
					if (shape.getFillRef() == runs && !(shape instanceof HeaderFooterTextBody)) {
						ContainerProxyRecord proxy = (ContainerProxyRecord)shape;
						proxy.placeholder = commentRange;
						commentRange.reader = proxy;
						break;
					}
				}
				// Set whether or not a shape was linked, so every comment range ends up pointing
				// at its run group.
				commentRange.cursor = runs;
			}
		}
	}
	/**
	 * Walks every row and every cell, in order, delegating each cell to linkCommentsInCell with
	 * the same starts and ends vectors.
	 */
	public static void linkCommentsInContainer(Section section, DocumentEditor documentEditor, Table2 table, ObjectVector starts, ObjectVector ends) {
		int rowCount = table.size();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			TableRow3 row = (TableRow3)table.getRow(rowIndex);
			int cellCount = row.size();
			for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
				TimedCell cell = (TimedCell)row.getCell(cellIndex);
				linkCommentsInCell(section, documentEditor, cell, starts, ends);
			}
		}
	}
	/**
	 * Scans the comments part root for the first w:comment whose w:id parses to commentId and
	 * copies its author index, date, converted body and element onto the range. If no comment
	 * matches, the range is left as it was. One RecordRef is reused for every attribute read, and
	 * detachText takes the text out each time.
	 */
	public static void readCommentMetadata(Section section, DocumentEditor documentEditor, RangeContext rangeContext, int commentId) {
		com.valroro.o2.formula.DocumentEditor2 context = rangeContext.document.getStore();
		ObjectVector children = documentEditor.commentsPart.root.getChildren();
		RecordRef tempVal = new RecordRef();
		int childCount = BinaryIo.countOf(children);
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			XmlElement child = (XmlElement)BinaryIo.itemAt2(children, childIndex);
			if (child.equalsName("w:comment")) {
				child.getAttribute("w:id", tempVal);
				TextString tempVal2 = tempVal.detachText();
				if (tempVal2.intValue() == commentId) {
					if (tempVal2 != null) {
						tempVal2.release();
					}
					child.getAttribute("w:author", tempVal);
					TextString tempVal3 = tempVal.detachText();
					// The author name is stored as an index obtained from the document, not as
					// text.
					rangeContext.index = rangeContext.document.authorIndex(tempVal3);
					if (tempVal3 != null) {
						tempVal3.release();
					}
					child.getAttribute("w:date", tempVal);
					TextString tempVal4 = tempVal.detachText();
					// A missing w:date leaves stream at whatever value it already had.
					if (tempVal4 != null) {
						rangeContext.stream = DrawingUtils.parseDateTime(tempVal4);
						if (tempVal4 != null) {
							tempVal4.release();
						}
					}
					// The body is converted into a fresh record attached to the document's store;
					// wrapping it in a RecordRef lets convertCommentBody hand back a different
					// record, which is taken back from the ref afterwards.
					rangeContext.items = new DelegatingRecord();
					rangeContext.items.attach(context);
					DocumentRef tempVal5 = new DocumentRef(documentEditor);
					tempVal5.xmlNode = child;
					RecordRef tempVal6 = new RecordRef(rangeContext.items);
					RangeSerializer tempVal7 = new RangeSerializer(documentEditor, section);
					convertCommentBody(tempVal6, tempVal5, tempVal7, false);
					rangeContext.items = (DelegatingRecord)tempVal6.takeRecord();
					tempVal5.release();
					tempVal7.release();
					// Keeping the source element lets later steps reach the raw comment XML.
					rangeContext.result = child;
					// Stops after the first match, so duplicate ids are ignored.
					break;
				} else {
					if (tempVal2 != null) {
						tempVal2.release();
					}
				}
			}
		}
		tempVal.release();
	}
	/**
	 * Copies w:id, w:author and w:date of a revision element onto the list level state; each is
	 * applied only when present, w:id only when not blank.
	 */
	public static void readCommentReference(Section section, ListLevelState listLevelState, Revision revision) {
		RecordRef tempVal = new RecordRef();
		revision.element.getAttribute("w:id", tempVal);
		TextString tempVal2 = tempVal.detachText();
		if (!BinaryIo.isBlank(tempVal2)) {
			listLevelState.setStartValue(section, tempVal2.intValue());
		}
		if (tempVal2 != null) {
			tempVal2.release();
		}
		revision.element.getAttribute("w:author", tempVal);
		TextString tempVal3 = tempVal.detachText();
		if (tempVal3 != null) {
			// The author is turned into an index via the section rather than stored as text.
			listLevelState.listId = section.findChildIndex(tempVal3);
			if (tempVal3 != null) {
				tempVal3.release();
			}
		}
		revision.element.getAttribute("w:date", tempVal);
		TextString tempVal4 = tempVal.detachText();
		if (tempVal4 != null) {
			listLevelState.numberingState = DrawingUtils.parseDateTime(tempVal4);
			if (tempVal4 != null) {
				tempVal4.release();
			}
		}
		tempVal.release();
	}
	/**
	 * Converts text box paragraphs into the paragraph's first element, which must exist and be a
	 * PageLayout; the list style is looked up inside textBoxContent itself, and the lstStyle
	 * argument is passed on beside it.
	 */
	public static void renderTextBoxContent(ParagraphBulletFormat paragraph, DocumentEditor documentEditor, XmlElement textBoxContent, XmlElement bodyProps, XmlElement lstStyle, XmlElement context, double lineHeightMultiplier, double scaleFactor) {
		WordDocumentPart documentPart = new WordDocumentPart(documentEditor);
		// setLockedFlag returns the earlier state, which is restored afterwards so an outer
		// caller's locked state survives this call.
		boolean previousState = paragraph.setLockedFlag(true);
		convertTextBoxParagraphs(documentEditor, documentPart, (PageLayout)paragraph.elements.get(0), textBoxContent, textBoxContent.findChild("a:lstStyle", 0), null, lstStyle, context, lineHeightMultiplier);
		paragraph.setLockedFlag(previousState);
		documentPart.release();
	}
	/**
	 * Copies position, size and wrap from the drawing onto the floating shape in three stages,
	 * each filling holders and then calling the matching setters.
	 */
	public static void applyShapeMargins(FloatingShape floatingShape, ShapeWrapper shapeData, RangeSerializer exportContext) {
		// Holders start at invalid alignment and relative types, so any value the reader does not
		// set reaches the shape as invalid.
		DoubleHolder tl_x = new DoubleHolder(0.0);
		DoubleHolder tl_y = new DoubleHolder(0.0);
		HorizontalAlignmentTypeHolder alignType = new HorizontalAlignmentTypeHolder(HorizontalAlignmentType._dha_invalid);
		VerticalAlignmentTypeHolder flipVert = new VerticalAlignmentTypeHolder(VerticalAlignmentType._dva_invalid);
		HorizontalRelativeTypeHolder zOrderField = new HorizontalRelativeTypeHolder(HorizontalRelativeType._dhrt_invalid);
		VerticalRelativeTypeHolder flipHoriz = new VerticalRelativeTypeHolder(VerticalRelativeType._dvrt_invalid);
		shapeData.applyGeometry(tl_x, tl_y, alignType, flipVert, zOrderField, flipHoriz);
		floatingShape.setPositionX(tl_x.getValue());
		floatingShape.setPositionY(tl_y.getValue());
		floatingShape.setConnectorType(alignType.getHorizontalAlignment());
		floatingShape.setFillTypeValue(flipVert.getVerticalAlignment());
		floatingShape.setHRelativeTo(zOrderField.getHorizontalRelativeTo());
		floatingShape.setVRelativeTo(flipHoriz.getVerticalRelativeTo());
		DoubleHolder width = new DoubleHolder(0.0);
		DoubleHolder height = new DoubleHolder(0.0);
		// Width and height types default to absolute rather than invalid.
		WidthTypeHolder widthType = new WidthTypeHolder(WidthType._dwt_absolute);
		HeightTypeHolder heightType = new HeightTypeHolder(HeightType._dht_absolute);
		HorizontalRelativeTypeHolder widthRelativeTo = new HorizontalRelativeTypeHolder(HorizontalRelativeType._dhrt_invalid);
		VerticalRelativeTypeHolder heightRelativeTo = new VerticalRelativeTypeHolder(VerticalRelativeType._dvrt_invalid);
		shapeData.applySize(width, height, widthType, heightType, widthRelativeTo, heightRelativeTo);
		floatingShape.setWidth(width.getValue());
		floatingShape.setHeightValue(height.getValue());
		floatingShape.setWidthType(widthType.getWidthType());
		floatingShape.setArrowStartType(heightType.getHeightType());
		floatingShape.setHRelativeToInner(widthRelativeTo.getHorizontalRelativeTo());
		floatingShape.setVRelativeToInner(heightRelativeTo.getVerticalRelativeTo());
		// Wrap defaults to none on both holders and the anchor lock to false.
		WrapSetting wrapSettings = new WrapSetting(WrapType._wt_none);
		TableWrapTypeHolder wrapSide = new TableWrapTypeHolder(TableWrapType._dwtt_none);
		BooleanHolder shouldLockAnchor = new BooleanHolder(false);
		applyWrap(shapeData, wrapSettings, wrapSide, shouldLockAnchor);
		floatingShape.setWrapTypeField(wrapSettings.getWrapType());
		floatingShape.setWrapSides(wrapSide.getWrapType());
		floatingShape.setLockedQuiet(shouldLockAnchor.getValue());
	}
	/**
	 * Converts each w:p child of the container into a new paragraph from the resolver, recursing
	 * into the sdtContent of every sdt child; other children are skipped.
	 */
	public static void convertParagraphs(NoteReference resolver, NoteEntry currentNote, XmlElement container, RangeSerializer exportContext) {
		// Children are matched against the container's own prefix, so elements under a different
		// prefix are not converted.
		TextString wNs = container.getPrefix();
		ObjectVector children = container.getChildren();
		int childCount = BinaryIo.countOf(children);
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			XmlElement node = (XmlElement)BinaryIo.itemAt2(children, childIndex);
			if (node.matchesQualified(wNs, "p")) {
				Paragraph9 paragraph = resolver.addParagraph(true);
				// Each paragraph gets its own metadata record tied to the current note and
				// pointing at its XML node before conversion.
				NumberedParagraph paragraphMeta = new NumberedParagraph(currentNote);
				paragraphMeta.xmlNode = node;
				convertParagraph(paragraph, paragraphMeta, exportContext, false);
				paragraph.attach(paragraphMeta);
				paragraphMeta.release();
			} else if (node.matchesQualified(wNs, "sdt")) {
				// content controls are unwrapped and their paragraphs converted in place
				XmlElement nestedContent = node.findChildNamespaced(wNs, "sdtContent", 0);
				if (nestedContent != null) {
					DocumentConverterUtil.convertParagraphs(resolver, currentNote, nestedContent, exportContext);
				}
			}
		}
		if (wNs != null) {
			wNs.release();
		}
	}
	/**
	 * A note's body is its run element, converted as a paragraph container.
	 */
	public static void convertParagraphsOfBody(NoteReference resolver, NoteEntry currentNote, RangeSerializer exportContext) {
		DocumentConverterUtil.convertParagraphs(resolver, currentNote, currentNote.run, exportContext);
	}
	/**
	 * Resolves a relationship id through the main document relationships, prefixes the target with
	 * word/ and, if that part exists, builds a header context for it and converts it. For a target
	 * of header1.xml the path becomes word/header1.xml. An unknown id does nothing.
	 */
	public static void loadPartByRelation(LinkedPageRecord docEntry, TextString relId, RangeSerializer exportContext) {
		DocumentEditor context = (DocumentEditor)exportContext.host;
		TextString targetUri = context.documentRels.getTargetById(relId);
		if (targetUri != null) {
			EditableString partPath = BinaryIo.wrapObjectOrNull(targetUri, false);
			// A null wrap falls back to an empty path, which the prefix turns into just word/.
			if (partPath == null) {
				partPath = new EditableString();
			}
			BinaryIo.prependValue(partPath, new TextString("word/"));
			RelationshipsPart relsPart = context.findRelationshipsPart(partPath);
			XmlDeclaration partXml = context.findPart(partPath);
			if (partXml != null) {
				NoteSettings docEntry2 = context.createHeaderContext(partXml);
				// The context receives copies of the path and relationships, so releasing the
				// locals below does not touch them.
				docEntry2.format = (TextString)(partPath == null ? null : partPath.copy());
				docEntry2.part = (RelationshipsPart)(relsPart != null ? relsPart.copy() : null);
				DocumentConverterUtil.setCurrentPart(docEntry, docEntry2, exportContext);
				if (docEntry2 != null) {
					docEntry2.release();
				}
			}
			if (relsPart != null) {
				relsPart.release();
			}
			if (partPath != null) {
				partPath.release();
			}
		}
	}
	/**
	 * exportContext.context is set only while the part is converted, so shapes built meanwhile use
	 * that part's relationships; afterwards it is reset to null rather than to any earlier value.
	 */
	public static void setCurrentPart(LinkedPageRecord docEntry, NoteSettings docEntry2, RangeSerializer exportContext) {
		exportContext.context = docEntry2;
		docEntry.currentPart = (NoteSettings)(docEntry2 == null ? null : docEntry2.copy());
		RecordRef tc = new RecordRef(docEntry);
		convertNoteContent(tc, docEntry2, exportContext, false);
		exportContext.context = null;
		tc.release();
	}
	/**
	 * Sizes the picture from the drawing, derives its scale, sets its bounds in inches, applies
	 * text, conversion and scale, and finally loads the image when the drawing names one.
	 */
	public static void applyDrawingPosition(ShapeObject shapeObject, TextItem textItem, RangeSerializer exportContext) {
		PictureShape picture = (PictureShape)shapeObject.getShape();
		ScaledItem pictureProperties = picture.image;
		IntHolder width = new IntHolder(0);
		IntHolder height = new IntHolder(0);
		textItem.drawing.readSize(width, height);
		pictureProperties.width = ShapeFactory.toTwips(width.getValue());
		pictureProperties.height = ShapeFactory.toTwips(height.getValue());
		IntHolder scaledWidth = new IntHolder(0);
		IntHolder scaledHeight = new IntHolder(0);
		textItem.drawing.readSize(scaledWidth, scaledHeight);
		// scale is stored in thousandths
		pictureProperties.scaleX = (char)(int)(scaledWidth.getValue() * 1000.0 / width.getValue());
		pictureProperties.scaleY = (char)(int)(scaledHeight.getValue() * 1000.0 / height.getValue());
		// Dividing twips by 1440 gives inches, so 2880 twips become 2.0.
		picture.setBoundsInches(0.0, 0.0, ShapeFactory.toTwips(scaledWidth.getValue()) / 1440.0, ShapeFactory.toTwips(scaledHeight.getValue()) / 1440.0);
		applyShapeText(picture, textItem.drawing);
		convertPicture(picture, textItem.drawing, exportContext);
		applyScale(picture, textItem.drawing);
		TextString relId = textItem.drawing.getImageId();
		if (relId != null) {
			setImageByRelId(pictureProperties, relId, textItem.owner.holder.getSectionHolder(), exportContext);
			if (relId != null) {
				relId.release();
			}
		}
	}
	/**
	 * Builds a floating rectangle shape for a drawing: geometry, z order and extent first, then
	 * stroke, then any image or OLE part.
	 */
	public static void buildShape(SequenceField source, TextItem textItem, RangeSerializer exportContext) {
		source.sequence = new FloatingShape(source);
		ShapeWrapper shapeData = textItem.drawing;
		DocumentConverterUtil.applyShapeMargins(source.sequence, shapeData, exportContext);
		PictureShape picture = new PictureShape(source.sequence, new TextString("rect"));
		source.sequence.setShape(picture);
		DocumentConverterUtil.applyZOrder(shapeData, source);
		readDrawingExtent(picture, shapeData);
		// Stroke defaults used if the reader leaves a holder untouched: width 255, opacity 0,
		// solid line, shadow offset 1.
		IntHolder strokeWidth = new IntHolder(255);
		DoubleHolder strokeOpacity = new DoubleHolder(0.0);
		LineStyleHolder strokeMode = new LineStyleHolder(LineStyle._ls_solid);
		DoubleHolder shadowOffset = new DoubleHolder(1.0);
		SectionHolder context = textItem.owner.holder.getSectionHolder();
		TriState hasBorder = shapeData.applyStroke(context, strokeWidth, strokeOpacity, strokeMode, shadowOffset);
		// Only an explicit false or true changes the stroke; any other state leaves the picture's
		// stroke settings as they were.
		if (hasBorder == TriState._false) {
			picture.setStrokeEnabled(false);
		} else if (hasBorder == TriState._true) {
			picture.setStrokeEnabled(true);
			picture.setStrokeWidth(strokeWidth.getValue());
			picture.setOpacityValue(strokeOpacity.getValue());
			picture.setStrokeMode(strokeMode.getLineStyle());
			picture.setShadowOffset(shadowOffset.getValue());
		}
		XmlElement imageXml = shapeData.getPicNode();
		XmlElement oleXml = shapeData.getObjectNode();
		// An image element takes precedence over an OLE object when both are present.
		if (imageXml != null || oleXml != null) {
			// relationships of the current part win over those of the main document
			RelationshipsPart relsPart = context.styles.documentRels;
			if (exportContext.context != null && exportContext.context.part != null) {
				relsPart = exportContext.context.part;
			}
			if (imageXml != null) {
				WordDocumentPart docPart = new WordDocumentPart(context.styles);
				AnimationBase.applyPart(picture, imageXml, relsPart, context.styles.themes, new TextString("/word"), docPart);
				docPart.release();
			} else {
				AnimationBase.applyObjectPart(picture, oleXml, relsPart, context.styles.themes, new TextString("/word"));
			}
			// Only pictures that are also Shape instances get their sub-parts converted.
			if (picture instanceof Shape) {
				DocumentConverterUtil.convertShapeParts((Shape)picture, shapeData, exportContext);
			}
		}
		// Released after being handed to the floating shape through setShape.
		picture.release();
	}
	/**
	 * Reads the path attribute of a VML shape, either the node itself or its first v:shape child,
	 * and turns it into freeform geometry plus a text box rectangle; non-VML nodes and blank paths
	 * are skipped.
	 */
	public static void convertShapePath(FreeformShape freeformShape, ShapeWrapper shapeData) {
		if (ShapeFactory.isVmlElement(shapeData.node)) {
			XmlElement shape;
			if (shapeData.node.equalsName("v:shape")) {
				shape = shapeData.node;
			} else {
				shape = shapeData.node.findChild("v:shape", 0);
			}
			if (shape != null) {
				RecordRef tempVal = new RecordRef();
				shape.getAttribute("path", tempVal);
				TextString pathString = (TextString)tempVal.takeRecord();
				if (!BinaryIo.isBlank(pathString)) {
					DoubleHolder coordWidth = new DoubleHolder(0.0);
					DoubleHolder coordHeight = new DoubleHolder(0.0);
					DoubleHolder trueWidth = new DoubleHolder(0.0);
					DoubleHolder trueHeight = new DoubleHolder(0.0);
					shapeData.readCoordinates(coordWidth, coordHeight, trueWidth, trueHeight);
					// a missing coordinate size defaults to 1000
					if (0.0 == coordWidth.getValue()) {
						coordWidth.setValue(1000.0);
					}
					if (0.0 == coordHeight.getValue()) {
						coordHeight.setValue(1000.0);
					}
					applyPathGeometry(freeformShape, pathString, coordWidth.getValue(), coordHeight.getValue(), trueWidth.getValue(), trueHeight.getValue());
					readTextBoxRect(freeformShape, shapeData, coordWidth.getValue(), coordHeight.getValue());
				}
				if (pathString != null) {
					pathString.release();
				}
			}
		}
	}
	/**
	 * Reads textboxrect from the shape's v:path as left, top, right and bottom in coordinate units
	 * and sets the text area as fractions of the coordinate size. With 100,200,900,800 over 1000
	 * by 1000 the position is (0.1, 0.2) and the size (0.8, 0.6). Any count other than four values
	 * is ignored.
	 */
	public static void readTextBoxRect(FreeformShape freeformShape, ShapeWrapper shapeData, double coordWidth, double coordHeight) {
		if (ShapeFactory.isVmlElement(shapeData.node)) {
			XmlElement shape;
			if (shapeData.node.equalsName("v:shape")) {
				shape = shapeData.node;
			} else {
				shape = shapeData.node.findChild("v:shape", 0);
			}
			if (shape != null) {
				XmlElement path = shape.findChild("v:path", 0);
				if (path != null) {
					TextString textBoxRect = path.getAttributeValue("textboxrect");
					if (!BinaryIo.isBlank(textBoxRect)) {
						ObjectVector values = BinaryIo.createCleared();
						BinaryIo.splitIntoList(textBoxRect, ',', values);
						if (BinaryIo.sizeOf(values) == 4) {
							double left = ((TextString)BinaryIo.itemAt2(values, 0)).doubleValue();
							double top = ((TextString)BinaryIo.itemAt2(values, 1)).doubleValue();
							double right = ((TextString)BinaryIo.itemAt2(values, 2)).doubleValue();
							double bottom = ((TextString)BinaryIo.itemAt2(values, 3)).doubleValue();
							freeformShape.setPosition(left / coordWidth, top / coordHeight);
							freeformShape.setSize((right - left) / coordWidth, (bottom - top) / coordHeight);
						}
						// The split vector is cleared and released on every path, including when
						// the count is wrong.
						BinaryIo.clearAll(values);
						if (values != null) {
							values.release();
						}
					}
					if (textBoxRect != null) {
						textBoxRect.release();
					}
				}
			}
		}
	}
	/**
	 * Turns VML watermark text into shape text: the fill colour moves into the text colour, the
	 * shape fill is emptied, and the style attribute sets font family, size, weight and style.
	 */
	public static void applyWatermarkText(Fill fillProperties, TextBoxProperties bodyProps, PaddedNode group, ShapeWrapper shapeData, XmlElement watermarkData, RangeSerializer exportContext) {
		// With no fill the text colour stays 255, that is 0x000000FF, with only the lowest byte
		// set.
		int argb = 255;
		if (fillProperties != null) {
			int fillColor;
			// A non-solid fill contributes 255, so its upper three bytes are zero.
			if (fillProperties.getFillType() == FillType._ft_solid) {
				fillColor = fillProperties.getArgb();
			} else {
				fillColor = 255;
			}
			// For fill 0x11223344 at opacity 0.5 the lowest byte becomes (int)127.5, that is 0x7F,
			// giving 0x1122337F.
			fillProperties.setFillTypeRaw(FillType._ft_empty);
			// keeps the upper three bytes of the fill color and puts the fill opacity into the lowest byte
			argb = 0xff & (int)(fillProperties.getOpacity() * 255.0) | (((char)(fillColor >>> 8 & 0xff) & 0xff) << 8
					| (((char)(fillColor >>> 24 & 0xff) & 0xff) << 24 | ((char)(fillColor >>> 16 & 0xff) & 0xff) << 16));
			// Opacity is reset to 1 because it now lives in the text colour.
			fillProperties.setOpacity(1.0);
		}
		TextString text = watermarkData.getAttributeValue("string");
		if (!BinaryIo.isBlank(text)) {
			// The run found must be a TextBody1, since the text is set through that cast.
			TextRun layoutData = ((PageLayout)group.ensureNode().children.get(0)).findContent(Integer.MAX_VALUE, false).findRun(Integer.MAX_VALUE);
			((TextBody1)layoutData).setText(text);
			ParagraphProps lineProps = new ParagraphProps();
			lineProps.setSolidFill(argb);
			TextString style = watermarkData.getAttributeValue("style");
			if (!BinaryIo.isBlank(style)) {
				ObjectVector style2 = BinaryIo.createCleared();
				// Style is split on semicolons, and each entry on its first colon into name and
				// value; entries without a colon or with a blank side are ignored.
				BinaryIo.splitIntoList(style, ';', style2);
				int styleCount = BinaryIo.countOf(style2);
				for (int styleIndex = 0; styleIndex < styleCount; styleIndex++) {
					TextString property = (TextString)BinaryIo.itemAt2(style2, styleIndex);
					int propIndex = BinaryIo.indexOfChar(property, ':');
					if (propIndex != -1) {
						TextString name = property.substringTo(propIndex);
						TextString value = property.substringFrom(propIndex + 1);
						if (!BinaryIo.isBlank(name) && !BinaryIo.isBlank(value)) {
							if (BinaryIo.matchesText(name, "font-family")) {
								int valueLength = BinaryIo.lengthOf2(value);
								// A value wrapped in double quotes has both quotes dropped, so a
								// quoted Arial becomes Arial.
								if (BinaryIo.charAt(value, 0) == '\"' && BinaryIo.charAt(value, valueLength - 1) == '\"') {
									value = value.substringInRange(new TextRange(1, valueLength - 2));
								}
								lineProps.replaceHighlight(value);
							} else if (BinaryIo.matchesText(name, "font-size")) {
								double scale = DrawingUtils.parseLength(value);
								// A parsed size of exactly 1.0 switches the body to resize-text
								// autofit instead of scaling characters; any other value scales
								// character width.
								if (scale == 1.0) {
									bodyProps.setAutoFit(TextAnimation._tat_resize_text);
								} else {
									lineProps.setCharScale(scale, 1.0);
								}
							} else if (BinaryIo.matchesText(name, "font-weight")) {
								// Only the exact values bold and italic set flags; other values
								// change nothing.
								if (BinaryIo.matchesText(value, "bold")) {
									lineProps.setBoldFlag(true);
								}
							} else if (BinaryIo.matchesText(name, "font-style")) {
								if (BinaryIo.matchesText(value, "italic")) {
									lineProps.setItalicFlag(true);
								}
							}
						}
					}
				}
				BinaryIo.clearAll(style2);
				if (style2 != null) {
					style2.release();
				}
			}
			if (style != null) {
				style.release();
			}
			layoutData.setProps(lineProps);
			// The group is centred only when there was text to place.
			group.setState(VerticalAnchor._etat_middle_centered);
		}
		if (text != null) {
			text.release();
		}
	}
}

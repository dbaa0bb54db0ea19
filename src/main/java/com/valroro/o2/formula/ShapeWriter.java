/*
 * Writes WordprocessingML into an in-memory document, keeping a model list (such as a paragraph's
 * content or a revision's children) and its XML element tree (a relationship's children) in step
 * at matching indexes. It covers legacy shapes, text boxes, tab stops, run formatting and
 * numbering definitions, plus tracked insertions, tracked deletions and comments with their range
 * markers and reference run. Revision writers take the w:id from ListLevelState.startValue and the
 * w:date from its numberingState field. Reference-counted TextString values made here are released
 * once they have been handed to setAttribute or addAttribute. Before runs are moved by offset,
 * findRun is called at both ends of the range for its effect on the paragraph.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds only static helpers and no fields of its own; each call works on the DocumentEditor,
 * paragraph or element passed to it.
 */
public class ShapeWriter extends RefCounted {
	/**
	 * Fills text boxes for the shape at startIndex. The VML lookup and the DrawingML lookup run
	 * separately, so a position that has both kinds gets both filled from the same shapeInfo.
	 */
	public static void fillTextBoxes(DocumentEditor documentEditor,
			NumberedParagraph paragraph, int startIndex, ParagraphBulletFormat shapeInfo) {
		boolean isOleObject;
		XmlElement shapeElement;

		// VML text box
		shapeElement = documentEditor.findShape(paragraph, startIndex);
		if (shapeElement != null) {
			// The existing text box is cleared before fillTextboxContent adds a fresh v:textbox
			// child, so repeated calls do not stack boxes. The wps:txbx branch below does the
			// same.
			shapeElement.removeAttribute("v:textbox");
			isOleObject = false;
			fillTextboxContent(documentEditor, shapeElement, shapeInfo,
					isOleObject);
		}

		// DrawingML (wps) text box
		shapeElement = documentEditor.findOleObject(paragraph, startIndex);
		if (shapeElement != null) {
			shapeElement.removeAttribute("wps:txbx");
			isOleObject = true;
			fillTextboxContent(documentEditor, shapeElement, shapeInfo,
					isOleObject);
		}
	}

	/**
	 * Wraps the runs covering [start, start + length) in one w:ins element. The runs are taken out
	 * of the paragraph's content list and its XML children, then put back under a new Revision at
	 * the spot they left.
	 */
	public static void trackInsertion(DocumentEditor documentEditor,
			ListLevelState numberingState, NumberedParagraph paragraph,
			int start, int length, TextString author) {
		// Insert a wrapper element around the affected text, which will record
		// the action as a "w:ins" with the appropriate properties.

		ObjectVector deletions;

		// Nothing to do if the whole range already belongs to this revision.
		if (!isRangeRevisionOf(paragraph, start, length, numberingState)) {
			// Both return values are discarded, so these calls matter only for what they do to the
			// runs at the two range edges before runs are looked up by offset.
			paragraph.findRun(start, true, true);
			paragraph.findRun(start + length, true, false);

			// Collect RunGroups, and move them into a temporary list
			int runElementIndex = -1;
			int i = 0, runIndex = -1;
			int movingRunLength;
			RunGroup movingRun;
			// Temporary holding list for the runs being moved. It is cleared and released at the
			// end whether or not any runs were moved.
			deletions = BinaryIo.createCleared();

			// Each pass removes the run now at start, so the next run slides to the same offset.
			// For example, length 10 over runs of 4 and 6 takes two passes (i is 4, then 10). A
			// run crossing the end is taken whole, because i only counts whole run lengths.
			while (i < length) {
				// First, find the run that contains the start position.
				movingRun = paragraph.findRunAt(start, new IntHolder(0));

				movingRun.itemAtOffset(0, new IntHolder(0));
				movingRunLength = movingRun.getLength();

				// Record its index before we remove it.
				RecordRef runParentRef = new RecordRef(null);
				// runParentRef receives the node that owns the run. A run nested under another
				// node (for example an existing revision) stops the loop, and only the runs
				// already collected are wrapped.
				runIndex = paragraph.findRunIndex(movingRun, runParentRef);

				// We can only save runs that have a parent-child relationship
				// with this paragraph - so stop if we find a run that doesn't.
				if ((RelationPart) runParentRef.takeRecord() != paragraph) {
					break;
				}

				// Now move the run into a temporary list, then remove it and
				// its element from the paragraph.
				BinaryIo.insertItem(deletions, movingRun, true);
				// Every removed run sits at the same index, because the next one shifts into the
				// freed slot. So runIndex and runElementIndex from the last pass are also where
				// the first run was, and the w:ins is inserted there.
				BinaryIo.removeAt(paragraph.content, runIndex, true);
				runElementIndex = paragraph.relationship.indexOfChild(movingRun.relationship);
				BinaryIo.removeAt(paragraph.relationship.children, runElementIndex, false);

				i += movingRunLength;
			}

			// If any RunGroups were saved, move onto tracking them as revisions.
			if (!BinaryIo.isEmptyCount((ObjectList) deletions)) {
				// Create the insertion revision
				Revision insParent = new Revision(paragraph, false);
				// The Revision goes into the model list and its w:ins goes into the XML children
				// at the matching indexes, so the two trees keep the same order.
				BinaryIo.insertItem(paragraph.content, insParent, runIndex, false);
				insParent.relationship = paragraph.relationship.addChildAt(
						"w:ins", false, runElementIndex);
				insParent.relationship.children = insParent.relationship.children == null ? new ObjectVector()
						: insParent.relationship.children;

				// Move the collected runs into the revision.
				int deletionCount = BinaryIo.countOf((ObjectList) deletions);

				// Runs are appended in their original order, both as model children of the
				// revision and as XML children of w:ins.
				for (int index = 0; index < deletionCount; index++) {
					RunGroup indexedItem = (RunGroup) BinaryIo.itemAt(deletions, index);

					insParent.addChild(indexedItem);
					BinaryIo.insertItem(insParent.relationship.children, indexedItem.relationship, false);
				}

				// Add attributes to the revision...
				TextString tmpBstr1 = BinaryIo.formatPadded(
						numberingState.startValue, 0);
				TextString tmpBstr2 = DrawingUtils.formatDateTime(numberingState.numberingState);

				insParent.relationship.setAttribute("w:id", tmpBstr1);
				insParent.relationship.setAttribute("w:author", author);
				insParent.relationship.setAttribute("w:date", tmpBstr2);

				if (tmpBstr1 != null) {
					tmpBstr1.release();
				}

				if (tmpBstr2 != null) {
					tmpBstr2.release();
				}

				// Marks the new revision as already built, matching what startDeletion does for
				// w:del.
				insParent.parsed = true;
			}
			BinaryIo.clearAll(deletions);

			if (deletions != null) {
				deletions.release();
			}
		}
	}

	/**
	 * Maps the break type to the value text for a section break type. Any type without a case,
	 * including a continuous break, becomes "continuous".
	 */
	public static TextString toSectionBreakValue(final PresentationTypes.SectionBreakType breakType) {
		TextString breakValue = null;
		switch (breakType) {
		case _sbt_new_column:
			breakValue = new TextString("nextColumn");
			break;
		case _sbt_new_page:
			breakValue = new TextString("nextPage");
			break;
		case _sbt_even_page:
			breakValue = new TextString("evenPage");
			break;
		case _sbt_odd_page:
			breakValue = new TextString("oddPage");
			break;
		default:
			breakValue = new TextString("continuous");
			break;
		}
		return breakValue;
	}

	/**
	 * Returns null for left alignment and any other type without a case. Callers pass that null on
	 * as the alignment value.
	 */
	public static TextString toAlignmentValue(
			final PresentationTypes.TextAlignment alignment) {
		TextString result = null;
		switch (alignment) {
		case _ta_center:
			result = new TextString("center");
			break;
		case _ta_right:
			result = new TextString("right");
			break;
		case _ta_justified:
			result = new TextString("both");
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Appends one w:pict under parent, writes the preset geometry for the shape type, then writes
	 * the shared shape properties. A type without a case gets only the properties, with no
	 * geometry. x, y, dx and dy are in twips as made by addShapeInStory.
	 */
	public static XmlElement addShapeGeometry(XmlElement parent,
			PresentationTypes.LegacyShapeType type, TextString shapeId,
			TextString imageId, boolean anchored, short x, short y,
			short dx, short dy) {

		XmlElement pictureElm = parent.addChild("w:pict", false);
		switch (type) {
		case st_right_arrow:
			ShapeFactory.writeRightArrow(pictureElm, shapeId);
			break;
		case st_up_arrow:
			ShapeFactory.writeUpArrow(pictureElm, shapeId);
			break;
		case st_lr_arrow:
			ShapeFactory.writeLeftRightArrow(pictureElm, shapeId);
			break;
		case st_curved_left_arrow:
			ShapeFactory.writeCurvedLeftArrow(pictureElm, shapeId);
			break;
		case st_curved_right_arrow:
			ShapeFactory.writeCurvedRightArrow(pictureElm, shapeId);
			break;
		case st_chevron:
			ShapeFactory.writeChevron(pictureElm, shapeId);
			break;
		case st_block_arrow_left:
			ShapeFactory.writeBlockArrowLeft(pictureElm, shapeId);
			break;
		case st_right_chiseled_arrow:
			ShapeFactory.writeRightChiseledArrow(pictureElm, shapeId);
			break;
		case st_block_arrow_up:
			ShapeFactory.writeBlockArrowUp(pictureElm, shapeId);
			break;
		case st_callout_elipse:
			ShapeFactory.writeCalloutEllipse(pictureElm, shapeId);
			break;
		case st_lightning:
			ShapeFactory.writeLightning(pictureElm, shapeId);
			break;
		case st_sun:
			ShapeFactory.writeSun(pictureElm, shapeId);
			break;
		case st_donut:
			ShapeFactory.writeDonut(pictureElm, shapeId);
			break;
		case st_parallelogram:
			ShapeFactory.writeParallelogram(pictureElm, shapeId);
			break;
		case st_plus:
			ShapeFactory.writePlus(pictureElm, shapeId);
			break;
		case st_left_arrow:
			ShapeFactory.writeLeftArrow(pictureElm, shapeId);
			break;
		case st_down_arrow:
			ShapeFactory.writeDownArrow(pictureElm, shapeId);
			break;
		case st_up_down_arrow:
			ShapeFactory.writeUpDownArrow(pictureElm, shapeId);
			break;
		case st_bent_arrow:
			ShapeFactory.writeBentArrow(pictureElm, shapeId);
			break;
		case st_striped_right_arrow:
			ShapeFactory.writeStripedRightArrow(pictureElm, shapeId);
			break;
		case st_u_turn_arrow:
			ShapeFactory.writeUTurnArrow(pictureElm, shapeId);
			break;
		case st_flow_chart_decision:
			ShapeFactory.writeFlowChartDecision(pictureElm, shapeId);
			break;
		case st_flow_chart_predefined_process:
			ShapeFactory.writeFlowChartPredefinedProcess(pictureElm, shapeId);
			break;
		case st_flow_chart_document:
			ShapeFactory.writeFlowChartDocument(pictureElm, shapeId);
			break;
		case st_flow_chart_multidocument:
			ShapeFactory.writeFlowChartMultidocument(pictureElm, shapeId);
			break;
		case st_flow_chart_preparation:
			ShapeFactory.writeFlowChartPreparation(pictureElm, shapeId);
			break;
		case st_flow_chart_manual_input:
			ShapeFactory.writeFlowChartManualInput(pictureElm, shapeId);
			break;
		case st_flow_chart_punched_tape:
			ShapeFactory.writeFlowChartPunchedTape(pictureElm, shapeId);
			break;
		case st_flow_chart_magnetic_disk:
			ShapeFactory.writeFlowChartMagneticDisk(pictureElm, shapeId);
			break;
		case st_flow_chart_display:
			ShapeFactory.writeFlowChartDisplay(pictureElm, shapeId);
			break;
		case st_flow_chart_delay:
			ShapeFactory.writeFlowChartDelay(pictureElm, shapeId);
			break;
		case st_flow_chart_input_output:
			ShapeFactory.writeFlowChartInputOutput(pictureElm, shapeId);
			break;
		case st_flow_chart_punched_card:
			ShapeFactory.writeFlowChartPunchedCard(pictureElm, shapeId);
			break;
		case st_flow_chart_online_storage:
			ShapeFactory.writeFlowChartOnlineStorage(pictureElm, shapeId);
			break;
		case st_flow_chart_magnetic_tape:
			ShapeFactory.writeFlowChartMagneticTape(pictureElm, shapeId);
			break;
		case st_flow_chart_process:
			ShapeFactory.writeFlowChartProcess(pictureElm, shapeId);
			break;
		case st_flow_chart_offpage_connector:
			ShapeFactory.writeFlowChartOffpageConnector(pictureElm, shapeId);
			break;
		case st_picture_frame:
			ShapeFactory.writePictureFrame(pictureElm, shapeId);
			break;
		default:
			break;
		}
		ShapeFactory.writeShapeProperties(pictureElm, imageId, shapeId, anchored, x, y, dx, dy);

		return pictureElm;
	}

	/**
	 * Writes the legacy shape into the run's XML. Fresh ids come from the editor, are used for the
	 * w:pict content, and are released afterwards.
	 */
	public static XmlElement addShapeToParagraph(
			DocumentEditor documentEditor, RunGroup parent,
			PresentationTypes.LegacyShapeType type, boolean anchored, short x, short y,
			short dx, short dy) {

		// Makes sure the run's properties element exists (as the run's first child) before the
		// shape is written into the run.
		parent.getProps().onReset();

		// shapeIdValue is given to addShapeGeometry as the shape id and imageIdValue as the image
		// id.
		TextString shapeIdValue = documentEditor.nextShapeTypeId();
		TextString imageIdValue = documentEditor.newShapeName();

		XmlElement createdShape = addShapeGeometry(parent.relationship, type, shapeIdValue,
				imageIdValue, anchored, x, y, dx, dy);

		if (shapeIdValue != null) {
			shapeIdValue.release();
		}

		if (imageIdValue != null) {
			imageIdValue.release();
		}

		return createdShape;

	}

	/**
	 * Builds a new list definition. It writes a w:abstractNum holding one w:lvl per level of the
	 * format's numbering table, plus a w:num that points at it. The NumLevel is registered with
	 * the numbering context and returned.
	 */
	public static NumLevel buildNumbering(DocumentEditor documentEditor,
			ParagraphFormat numbering) {
		DocumentContext pContext = documentEditor.getNumbering();
		// nNsid becomes the abstractNumId and nRsid becomes the numId, both written as plain
		// decimal text by formatPadded with width 0.
		int nNsid = pContext.nextMarkerId();
		int nRsid = pContext.nextRelationshipId();

		NumLevel pNumbering = new NumLevel(pContext);

		TextString abstractId = BinaryIo.formatPadded(nNsid, 0);

		TextString numId = BinaryIo.formatPadded(nRsid, 0);

		pNumbering.setName(abstractId);
		pNumbering.setValue(numId);
		pContext.addRelationship(pNumbering);
		NumberingDefinition pNumberingXml = new NumberingDefinition();

		// Add the abstract numbering template element.
		pNumberingXml.setAbstractNumId(abstractId);

		// nNsid - 2147483647 - 1 is nNsid + Integer.MIN_VALUE, written so it stays in int
		// arithmetic. This value is written as the list's w:nsid.
		TextString bstrAbstractTemplate = BinaryIo
				.format(new TextString("%08x"), nNsid - 2147483647 - 1);

		// The template value is nNsid + 1 in eight hex digits. For example, nNsid 5 gives tmpl
		// 00000006, while nsid is formatted from 0x80000005.
		TextString bstrNumTemplate = BinaryIo.format(new TextString(
				"%08x"), nNsid + 1);
		XmlDeclaration pConfig = pContext.settings;
		XmlElement pAbstractNumbering, pElement;
		int nIndex;

		// Place the abstractNum before the first num definition.
		XmlElement pAnchor = pConfig.encodingDecl.findChild("w:num", 0);

		// Putting the abstractNum at the first w:num's position keeps every abstractNum ahead of
		// every num. With no w:num yet it goes first, and the new w:num is later appended at the
		// end.
		if (pAnchor != null) {
			nIndex = pConfig.encodingDecl.indexOfChild(pAnchor);
		} else {
			nIndex = 0;
		}

		pAbstractNumbering = pConfig.encodingDecl.addChildAt("w:abstractNum", false, nIndex);

		pAbstractNumbering.addAttribute("w:abstractNumId", abstractId);

		pElement = pAbstractNumbering.addChild("w:nsid", false);

		pElement.addAttribute("w:val", bstrAbstractTemplate);

		pElement = pAbstractNumbering.addChild("w:multiLevelType", false);

		pElement.addAttribute("w:val", new TextString("hybridMultilevel"));

		pElement = pAbstractNumbering.addChild("w:tmpl", false);

		pElement.addAttribute("w:val", bstrNumTemplate);

		// Define each numbering level from the list's level definitions.
		NumberingTable pRef = numbering.getNumbering();
		int nLevelCount = pRef.getRunCount();

		for (int i = 0; i < nLevelCount; i++) {
			ParagraphProperties3 pPolicy = pRef.getLevel(i);

			XmlElement pAbstractNumDefLevel = pAbstractNumbering
					.addChild("w:lvl", false);

			pAbstractNumDefLevel.setAttribute("w:ilvl", i);

			// The w:start element is written only for a positive value. With zero or less, no
			// start element is written.
			int nStart = pPolicy.getBulletFlags();

			if (nStart > 0) {
				pAbstractNumDefLevel
						.addChild("w:start", false)
						.setAttribute("w:val", nStart);
			}

			FormatEnums.ListNumberingType nWordType = pPolicy.getListType();

			pElement = pAbstractNumDefLevel.addChild("w:numFmt", false);

			pElement.addAttribute("w:val",
					DocumentConverterUtil.numberFormatName(nWordType));

			TextString bstrLevelFormat = pPolicy.getFontName();

			pElement = pAbstractNumDefLevel.addChild("w:lvlText", false);

			pElement.addAttribute("w:val", bstrLevelFormat);

			pElement = pAbstractNumDefLevel.addChild("w:lvlJc", false);

			pElement.addAttribute("w:val",
					DocumentConverterUtil.alignmentName(pPolicy.getAlignment()));

			XmlElement pLevelParagraph = pAbstractNumDefLevel.addChild(
					"w:pPr", false);

			XmlElement pLevelProperties = pLevelParagraph.addChild(
					"w:ind", false);

			// Indents are given in inches and written in twips.
			double fIndent = pPolicy.getSpaceBefore();

			// Inches to twips, rounding half away from zero. For example, 0.25 becomes 360.5 and
			// truncates to 360, while -0.25 becomes -360.5 and truncates to -360. A zero indent
			// writes no w:left.
			if (fIndent != 0) {
				int nIndent = (int) (fIndent * 1440.0 < 0 ? fIndent
						* 1440.0 - 0.5 : fIndent * 1440.0 + 0.5);
				pLevelProperties.setAttribute("w:left", (short) nIndent);

			}

			fIndent = pPolicy.getSpaceAfter();

			if (fIndent != 0) {
				int nIndent = (int) (fIndent * 1440.0 < 0 ? fIndent
						* 1440.0 - 0.5 : fIndent * 1440.0 + 0.5);
				// The hanging value is the negated indent. A getSpaceAfter of -0.25 inch gives
				// nIndent -360 and w:hanging 360.
				pLevelProperties.setAttribute("w:hanging",
						-(short) nIndent);

			}

			int nStartAt = pPolicy.getLevel();

			// w:lvlRestart is written only when getLevel returns a positive value.
			if (nStartAt > 0) {
				pElement = pAbstractNumDefLevel.addChild("w:lvlRestart", false);
				TextString bstrValue = BinaryIo.formatPadded(
						nStartAt, 0);

				pElement.addAttribute("w:val", bstrValue);

				if (bstrValue != null) {
					bstrValue.release();
				}
			}

			TabStopList2 pTabs;
			pTabs = pPolicy.getBulletInfo();

			// Only the first active tab entry is written, as a "num" tab. Its position is
			// converted to twips with the same half-away-from-zero rounding and then cast to
			// short.
			if (pTabs != null) {
				if (pTabs.activeCount() > 0) {
					XmlElement pTabList = pLevelParagraph.addChild(
							"w:tabs", false);
					XmlElement pTab = pTabList.addChild("w:tab", false);
					pTab.addAttribute("w:val", new TextString("num"));

					int nPosition = (int) (pTabs.getActiveEntry(0)
							.getPosition() * 1440.0 < 0 ? pTabs
							.getActiveEntry(0).getPosition() * 1440.0
							- 0.5 : pTabs.getActiveEntry(0)
							.getPosition() * 1440.0 + 0.5);

					TextString bstrValue = BinaryIo.formatPadded(
							(short) nPosition, 0);

					pTab.addAttribute("w:pos", bstrValue);

					if (bstrValue != null) {
						bstrValue.release();
					}
				}
			}

			if (pPolicy.isBulletEnabled()) {
				pAbstractNumDefLevel.addChild("w:isLgl", false);
			}

			// The resolved character properties are written into the level's w:rPr and then
			// released. A null result leaves the level without run properties.
			CharacterProperties2 pCharStyle = pPolicy
					.resolveFont((CharacterProperties2) null);

			if (pCharStyle != null) {
				pElement = pAbstractNumDefLevel.addChild("w:rPr", false);
				applyRunFormatting(pCharStyle, pElement, true);

				if (pCharStyle != null) {
					pCharStyle.release();
				}
			}
		}

		XmlElement pNumElement = pConfig.encodingDecl.addChild("w:num", false);

		pNumElement.addAttribute("w:numId", numId);

		pNumElement.addChild("w:abstractNumId", false)
				.addAttribute("w:val", abstractId);

		// The definition keeps the abstractNum element, and the NumLevel keeps the w:num element.
		// The definition is added to pContext.markers only after both elements exist.
		pNumberingXml.setNumbering(pAbstractNumbering);
		pNumbering.setProps(pNumElement);

		if (abstractId != null) {
			abstractId.release();
		}
		if (numId != null) {
			numId.release();
		}
		if (bstrAbstractTemplate != null) {
			bstrAbstractTemplate.release();
		}
		if (bstrNumTemplate != null) {
			bstrNumTemplate.release();
		}
		BinaryIo.insertItem(pContext.markers, pNumberingXml, false);
		return pNumbering;
	}

	/**
	 * Creates a Revision in the model list at index and writes its w:del under parentNode at
	 * parentIndex. The caller must pass indexes that point to the same place in both trees.
	 */
	public static Revision insertRevision(
			DocumentEditor documentEditor, RelationPart parent,
			boolean isDelete, ObjectVector settings, int index,
			XmlElement parentNode, int parentIndex,
			ListLevelState numberingState, TextString author) {

		Revision newRevision = new Revision(parent, isDelete);
		BinaryIo.insertItem(settings, newRevision, index, false);
		startDeletion(documentEditor, newRevision, parentNode, parentIndex,
				numberingState, author);

		return newRevision;
	}

	/**
	 * Moves the body of a document built from shapeInfo into a w:txbxContent under the shape's
	 * text box element. The body must exist, because its children are read without a null check.
	 */
	public static void fillTextboxContent(DocumentEditor documentEditor,
			XmlElement shapeElement, ParagraphBulletFormat shapeInfo, boolean isOleObject) {
		XmlElement textBox; // contains text box xml
		XmlElement textBox_content; // contains the text box body
		XmlElement bodyContent; // contains body element
		DocumentEditor textBoxTemp; // holds document object with the contents

		// Create a textbox element and move all the shape's content to the
		// textbox
		if (isOleObject == true) {
			int oleObjectIndex;
			// For DrawingML, the text box is placed at the index of wps:bodyPr, so it comes before
			// the body properties. If bodyPr is absent it is appended.
			oleObjectIndex = shapeElement.indexOfChildByName("wps:bodyPr", 0);
			if (oleObjectIndex != -1) {
				textBox = shapeElement.getOrAddChildAt("wps:txbx", false,
						oleObjectIndex);
			} else {
				textBox = shapeElement.addChild("wps:txbx", false);
			}
		} else {
			textBox = shapeElement.addChild("v:textbox", false);
		}
		textBox_content = textBox.addChild("w:txbxContent", false);

		// get body element from the text box document
		textBoxTemp = DocumentConverterUtil.createRootPart(shapeInfo);

		bodyContent = textBoxTemp.getFirstXml().encodingDecl.findChild("w:body", 0);

		// Transfer each child element from the body element into the
		// txbxContent element.
		textBox_content.children = textBox_content.children == null
				? new ObjectVector()
				: textBox_content.children;
		// The body's elements are appended to txbxContent, then the body's list is emptied.
		// Afterwards they are listed only under the text box before the temporary document is
		// released.
		BinaryIo.appendAllItems(textBox_content.children,
				bodyContent.children, true);
		BinaryIo.clearAll(bodyContent.children);

		if (textBoxTemp != null) {
			textBoxTemp.release();
		}
	}

	/**
	 * Converts the connector type to its name and has the editor apply it at nStartIndex.
	 */
	public static void applyTextStyle(DocumentEditor documentEditor, NumberedParagraph paragraph, int nStartIndex, PresentationTypes.ConnectorType nConnector) {
	    documentEditor.setConnectorType(paragraph, nStartIndex, AnimationBase.connectorName(nConnector));
	}

	/**
	 * The x and y arguments become the width and height. The shape is anchored with a zero left
	 * and top offset.
	 */
	public static void addShapeAt(DocumentEditor documentEditor, NumberedParagraph paragraph, int position, PresentationTypes.LegacyShapeType shapeType, double x, double y) {
	    addShapeWithBounds(documentEditor, paragraph, position, shapeType, true, 0.0, 0.0, x, y);
	}

	/**
	 * The ten basic shape types each go to their own DocumentEditor insert method. Complex and
	 * legacy preset types are written as a w:pict by addShapeInStory. Any other type inserts
	 * nothing.
	 */
	public static void addShapeWithBounds(DocumentEditor documentEditor, NumberedParagraph paragraph, int position, PresentationTypes.LegacyShapeType shapeType, boolean preserve, double left, double top, double width, double height) {
	    switch (shapeType) {
	        case st_line:
	            documentEditor.insertShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_elbow_connector:
	            documentEditor.insertFloatingImage(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_curved_connector:
	            documentEditor.insertFloatingShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_ellipse:
	            documentEditor.insertBehindShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_triangle:
	            documentEditor.insertInlineShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_rectangle:
	            documentEditor.insertSquareShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_diamond:
	            documentEditor.insertTightShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_pentagon:
	            documentEditor.insertThroughShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_hexagon:
	            documentEditor.insertTopBottomShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_octagon:
	            documentEditor.insertFrontShape(paragraph, position, preserve, left, top, width, height);
	            break;
	        case st_complex_shape:
	        case st_right_arrow:
	        case st_up_arrow:
	        case st_lr_arrow:
	        case st_curved_left_arrow:
	        case st_curved_right_arrow:
	        case st_chevron:
	        case st_block_arrow_left:
	        case st_right_chiseled_arrow:
	        case st_block_arrow_up:
	        case st_callout_elipse:
	        case st_lightning:
	        case st_sun:
	        case st_donut:
	        case st_parallelogram:
	        case st_plus:
	        case st_left_arrow:
	        case st_down_arrow:
	        case st_up_down_arrow:
	        case st_bent_arrow:
	        case st_striped_right_arrow:
	        case st_u_turn_arrow:
	        case st_flow_chart_decision:
	        case st_flow_chart_predefined_process:
	        case st_flow_chart_document:
	        case st_flow_chart_multidocument:
	        case st_flow_chart_preparation:
	        case st_flow_chart_manual_input:
	        case st_flow_chart_punched_tape:
	        case st_flow_chart_magnetic_disk:
	        case st_flow_chart_display:
	        case st_flow_chart_delay:
	        case st_flow_chart_input_output:
	        case st_flow_chart_punched_card:
	        case st_flow_chart_online_storage:
	        case st_flow_chart_magnetic_tape:
	        case st_flow_chart_process:
	        case st_flow_chart_offpage_connector:
	        case st_picture_frame:
	            addShapeInStory(documentEditor, paragraph, shapeType, position, preserve, left, top, width, height);
	            break;
	        default:
	            break;
	    }
	}

	/**
	 * Sets how text wraps around the drawing at position. Nothing happens if no run covers the
	 * position or the item found there has no drawing.
	 */
	public static void setTextWrap(DocumentEditor documentEditor, NumberedParagraph paragraph, int position, PresentationTypes.WrapType wrapType) {
	    RunGroup run;
	    IntHolder offsetInRun = new IntHolder(0);
		TextItem content;

	    // Find the run for this position, then the content
	    run = paragraph.findRunAt(position, offsetInRun);
	    if (run != null) {
	        // offsetInRun receives a value that is subtracted from the absolute position to get
	        // the item offset inside the run.
	        content = run.itemAtOffset(position - offsetInRun.getValue(), new IntHolder(0));
	        if (content.hasDrawing()) {
	            TextString wrapStyle = null, wrapText = null;

	            // A DrawingML w:drawing takes prefixed wp: wrap element names, plus wrap text
	            // "bothSides" for square, tight and through. Any other wrap type becomes
	            // wp:wrapNone.
	            if (((QualifiedName) content.relationship).equalsName("w:drawing")) {
	                switch (wrapType) {
	                    case _wt_wrap_square:
	                        wrapStyle = new TextString("wp:wrapSquare");
	                        wrapText = new TextString("bothSides");
	                        break;
	                    case _wt_wrap_tight:
	                        wrapStyle = new TextString("wp:wrapTight");
	                        wrapText = new TextString("bothSides");
	                        break;
	                    case _wt_wrap_through:
	                        wrapStyle = new TextString("wp:wrapThrough");
	                        wrapText = new TextString("bothSides");
	                        break;
	                    case _wt_above_below:
	                        wrapStyle = new TextString("wp:wrapTopAndBottom");
	                        break;
	                    default:
	                        wrapStyle = new TextString("wp:wrapNone");
	                        break;
	                }
	            } else {
	                // For other drawings the plain wrap names are used with no wrap text. A type
	                // without a match leaves wrapStyle null, and that null is passed to
	                // setWrapMode.
	                if (wrapType == PresentationTypes.WrapType._wt_above_below) {
						wrapStyle = new TextString("topAndBottom");
					} else if (wrapType == PresentationTypes.WrapType._wt_wrap_square) {
						wrapStyle = new TextString("square");
					} else if (wrapType == PresentationTypes.WrapType._wt_wrap_through) {
						wrapStyle = new TextString("through");
					} else if (wrapType == PresentationTypes.WrapType._wt_wrap_tight) {
						wrapStyle = new TextString("tight");
					}
	            }

	            documentEditor.setWrapMode(paragraph, position, wrapStyle, wrapText);
	        }
	    }
	}

	/**
	 * Rewrites the paragraph's whole w:tabs list from tabList. Existing w:tab children are removed
	 * first, so the output is exactly the list passed in, in its order.
	 */
	public static void writeTabStops(DocumentEditor documentEditor, NumberedParagraph paragraph, ObjectList tabList) {
	    int tabCount = BinaryIo.countOf(tabList);
	    TabStop currentTab;
	    XmlElement tabElement;

	    // Get or Add the Paragraph Properties
	    ParagraphProperties2 properties2 = paragraph.getProperties();
	    // w:pPr is fetched or added at child index 0, so paragraph properties come before any run.
	    properties2.parent = paragraph.relationship.getOrAddChildAt("w:pPr", false, 0);

	    // Get or Add the Paragraph Property Tabs Element
	    properties2.setTabs(properties2.parent.getOrAddChild("w:tabs", false));
	    XmlElement tabsElement = properties2.getTabs();

	    // Always write the entire tab list
	    tabsElement.clearChildren();

	    for (int i = 0; i < tabCount; i++) {
	        currentTab = (TabStop) BinaryIo.itemAt(tabList, i);
	        // A deleted tab is written as a "clear" tab at its position, with no leader. Positions
	        // are in inches and written as twips, for example 1.5 inches becomes 2160.
	        if (currentTab.deleted) {
	            tabElement = tabsElement.addChild("w:tab", false);
	            tabElement.setAttribute("w:val", new TextString("clear"));

	            TextString temp = BinaryIo
						.formatPadded(
								(short) (currentTab.position * 1440.0 < 0
										? currentTab.position * 1440.0 - 0.5
										: currentTab.position * 1440.0 + 0.5),
								0);

				tabElement.setAttribute("w:pos", temp);

				if (temp != null) {
					temp.release();
				}
	        } else {
				tabElement = tabsElement.addChild("w:tab", false);

				TextString alignmentValue = null, leaderValue = null;

				switch (currentTab.alignment) {
					case _tst_left :
						alignmentValue = new TextString("left");
						break;
					case _tst_center :
						alignmentValue = new TextString("center");
						break;
					case _tst_right :
						alignmentValue = new TextString("right");
						break;
					case _tst_decimal :
						alignmentValue = new TextString("decimal");
						break;
					case _tst_bar :
						alignmentValue = new TextString("bar");
						break;
					default :
						break;
				}

				// A type without a case leaves alignmentValue null, and that null is passed to
				// setAttribute.
				tabElement.setAttribute("w:val", alignmentValue);

				// Bar tabs never get a leader, and neither do tabs whose leader is none. A leader
				// without a case passes a null value.
				if (currentTab.leader != PresentationTypes.TabLeader._tslt_none
						&& currentTab.alignment != PresentationTypes.TabStopType._tst_bar) {
					switch (currentTab.leader) {
						case _tslt_dots :
							leaderValue = new TextString("dot");
							break;
						case _tslt_dashes :
							leaderValue = new TextString("hyphen");
							break;
						case _tslt_line :
							leaderValue = new TextString("underscore");
							break;
						default :
							break;
					}

					tabElement.setAttribute("w:leader", leaderValue);
				}

				TextString temp = BinaryIo
						.formatPadded(
								(short) (currentTab.position * 1440.0 < 0
										? currentTab.position * 1440.0 - 0.5
										: currentTab.position * 1440.0 + 0.5),
								0);

				tabElement.setAttribute("w:pos", temp);

				if (temp != null) {
					temp.release();
				}
	        }
	    }
	}

	public static void moveRange(DocumentEditor documentEditor, NumberedParagraph startNode, NumberedParagraph endNode, boolean shouldSplitEnd, int startOffset) {
		documentEditor.setIndentRange(startNode, endNode, shouldSplitEnd,
				startOffset);
	}

	/**
	 * Applies list numbering to the paragraph range. The numbering reference is built once by
	 * buildNumbering and then cached on the format's numbering table, so later calls with the same
	 * format reuse the same w:num.
	 */
	public static void moveRangeWithNumbering(DocumentEditor documentEditor, NumberedParagraph startNode, NumberedParagraph endNode, boolean shouldSplitEnd, ParagraphFormat paraFormat) {
	    documentEditor.getNumbering();

	    RangeKey numReference = null;
	    NumberingTable styleRef = paraFormat.getNumbering();

	    numReference = (RangeKey) styleRef.getStyleRef();
	    if (numReference == null) {
	        NumLevel numberingReference = buildNumbering(documentEditor, paraFormat);
	        numReference = new RangeKey(numberingReference);
	        styleRef.setStyleRef(numReference);

			// The local reference is released right after being stored in styleRef. The read of
			// numReference.range below uses that same object.
			numReference.release();
	    }

	    documentEditor.applyParagraphStyle(startNode, endNode, shouldSplitEnd, numReference.range);
	}

	public static void moveRangeWithAlignment(DocumentEditor documentEditor, NumberedParagraph startNode, NumberedParagraph endNode, boolean shouldSplitEnd, PresentationTypes.TextAlignment alignment) {
	    // Left alignment and any type without a case arrive here as null from toAlignmentValue.
	    TextString alignmentValue = toAlignmentValue(alignment);
	    documentEditor.applyRangeStyle(startNode, endNode, shouldSplitEnd, alignmentValue);

	}

	/**
	 * Inserts a new run at the run covering index, or at the end of the content when no run is
	 * found. The run holds one TextItem whose drawing node is the w:pict written by
	 * addShapeToParagraph.
	 */
	public static void addShapeInStory(DocumentEditor documentEditor,
			NumberedParagraph parent, PresentationTypes.LegacyShapeType shapeType,
			int index, boolean anchored, double x, double y,
			double width, double height) {

		RunGroup foundRun = parent.findRun(index, true, true);
		int runIndex = foundRun == null ? BinaryIo.sizeOf((ObjectList) parent.content)
				: BinaryIo.indexOfItem(parent.content, foundRun);

		RunGroup shapeRun = parent.createRun(runIndex);
		TextItem textItem = new TextItem(shapeRun);

		shapeRun.ensureItems();

		BinaryIo.insertItem(shapeRun.items, textItem, false);

		textItem.drawing = new ShapeWrapper(textItem, anchored);
		textItem.parsed = true;

		// Convert inches to twips, rounding half away from zero.
		x = x * 1440.0;
		// The same inch-to-twip rounding is used for all four values, for example 2.0 becomes
		// 2880. Results beyond plus or minus 32767 twips, about 22.7 inches, do not fit the short
		// cast.
		short nX = (short) (x < 0.0 ? x - 0.5 : x + 0.5);

		y = y * 1440.0;
		short nY = (short) (y < 0.0 ? y - 0.5 : y + 0.5);

		width = width * 1440.0;
		short xSize = (short) (width < 0.0 ? width - 0.5 : width + 0.5);

		height = height * 1440.0;
		short ySize = (short) (height < 0.0 ? height - 0.5 : height + 0.5);

		textItem.drawing.node = addShapeToParagraph(documentEditor, shapeRun,
				shapeType, anchored, nX, nY, xSize, ySize);
		// The item's relationship and the drawing node are the same element, so the run's model
		// and its XML point at one w:pict.
		textItem.relationship = textItem.drawing.node;
	}

	/**
	 * Marks [start, start + length) inside an existing revision as deleted. It splits the revision
	 * at the range edges, builds a w:del Revision under the revision's element, and moves the
	 * covered non-revision children into it. Each moved child is also added to removed.
	 */
	public static void splitDeletion(DocumentEditor documentEditor, Revision revision, int start, int length, ListLevelState numberingState, TextString author,
	        ObjectVector removed) {
	    if (start > 0) {
	        revision.splitAt(start);
	    }

	    revision.splitAt(start + length);
	    int bufferOffset = -1;
	    Revision newIns = new Revision(revision, true);
	    // The w:del element goes at child index 0 of the revision's element, while the model node
	    // is placed later at the first moved child's position.
	    startDeletion(documentEditor, newIns, revision.relationship, 0, numberingState, author);

	    DocNode2 current = null;
	    int index = BinaryIo.sizeOf((ObjectList) revision.children);
	    for (int i = 0; i < index && length > 0; ++i) {
	        current = (DocNode2) BinaryIo.itemAt(revision.children, i);
	        if (!(current instanceof Revision)) {
	            int contentLength = current.getLength();
	            // Children are moved only when start is 0, which is the value trackDeletion
	            // passes. Trace for children [A, B] with the range covering A: newIns goes in at
	            // 0, giving [N, A, B]. A is removed from slot 1, giving [N, B]. i is reset so that
	            // the ++i of the loop lands on slot 1 again, and a length of 0 ends the loop.
	            if (start == 0) {
	                // bufferOffset works as a once-only flag: the new deletion is put into
	                // revision.children just before the first moved node, and i and index step past
	                // it.
	                if (!(bufferOffset == 1)) {
	                    bufferOffset = 1;
	                    BinaryIo.insertItem(revision.children, newIns, i, false);
	                    ++i;
	                    ++index;
	                }
	                int currentOffset = i - 1;
	                BinaryIo.removeAt(revision.children, i, false);
	                newIns.addChild(current);
	                int index2 = BinaryIo.indexOfItem(revision.relationship.children, current.relationship);
	                BinaryIo.removeAt(revision.relationship.children, index2, false);
	                BinaryIo.insertItem(newIns.relationship.children, current.relationship, false);
	                RunGroup run = null;

	                if (current instanceof RunGroup) {
	                    run = (RunGroup) current;
	                    RunUtil.markRunDeleted(run);
	                }
	                BinaryIo.insertItem(removed, current, false);

	                length -= contentLength;
	                --index;
	                i = currentOffset;
	            }
	        }
	    }
	}

	/**
	 * Inserts a "w:del" element at parentIndex under parentNode and fills in id, author and date.
	 * The id comes from numberingState.startValue, so every revision written with the same
	 * state shares one id.
	 */
	public static void startDeletion(
			DocumentEditor documentEditor, Revision revision,
			XmlElement parentNode, int parentIndex,
			ListLevelState numberingState, TextString author) {

		revision.relationship = parentNode.addChildAt("w:del", false,
				parentIndex);
		revision.relationship.children = revision.relationship.children == null ? new ObjectVector()
				: revision.relationship.children;

		TextString tmpBstr1 = BinaryIo.formatPadded(numberingState.startValue,
				0);
		TextString tmpBstr2 = DrawingUtils.formatDateTime(numberingState.numberingState);

		revision.relationship.setAttribute("w:id", tmpBstr1);
		revision.relationship.setAttribute("w:author", author);
		revision.relationship.setAttribute("w:date", tmpBstr2);

		if (tmpBstr1 != null) {
			tmpBstr1.release();
		}

		if (tmpBstr2 != null) {
			tmpBstr2.release();
		}

		revision.parsed = true;
	}

	public static void deleteRange(DocumentEditor documentEditor, ListLevelState state, NumberedParagraph paragraph, int startIndex, int length) {
	    documentEditor.removeSegments(false, paragraph, null, startIndex, length);
	}

	/**
	 * Marks [startIndex, startIndex + length) as a tracked deletion. Each piece of content in the
	 * range is collected into items, and neighbouring plain runs share one w:del Revision.
	 */
	public static void trackDeletion(DocumentEditor documentEditor, ListLevelState state, NumberedParagraph paragraph, int startIndex, int length,
			TextString user, ObjectVector items) {
		int endIndex = startIndex + length;
		paragraph.findRun(startIndex, true, true);
		paragraph.findRun(endIndex, true, false);
		paragraph.findInsertedAt(startIndex);
		paragraph.findInsertedAt(endIndex);
		DocNode2 previous = null;
		Revision deletion = null;
		// Iterate the contents, deleting them one at a time
		while (length > 0) {
			IntHolder startOffset = new IntHolder(0);
			// startIndex is never advanced, so previous, the last node handled, is the only input
			// that changes between passes of the lookup.
			DocNode2 content = paragraph.findContentAtWithin(startIndex,
					startOffset, previous, true);
			int itemLength = content.getLength();
			int itemIndex = BinaryIo.indexOfItem(paragraph.content, content);

			if (paragraph.relationship != null && content != null
					&& content.relationship != null) {
				int elementIndex = paragraph.relationship.indexOfChild(content.relationship);

				if (content instanceof Revision) {
					Revision revision = (Revision) content;
					DocNode2 next = revision;
					// Any revision breaks the current w:del group, so plain content after it
					// starts a new deletion revision.
					if (deletion != null) {
						deletion = null;
					}
					if (!revision.deleted) {
						int deletedLength = MathUtil.min(itemLength, length);

						TextString contentAuthor = revision.getAuthor();

						// Text the same user inserted is taken out rather than marked. A fully
						// covered revision leaves both trees, and previous stays unchanged because
						// the node is gone. A partial one has only deletedLength removed through
						// removeRange.
						if (BinaryIo.equalsValue(user, contentAuthor)) {
							// Text inserted by the same author is removed
							// instead of being marked as deleted.
							if (deletedLength == itemLength) {
								BinaryIo.insertItem(items, next, true);
								BinaryIo.removeAt(paragraph.content, itemIndex, true);
								paragraph.relationship.removeChild(content.relationship);
								next = previous;
							} else {
								revision.removeRange(startIndex - startOffset.getValue(), deletedLength, items);
							}
						} else {
							// Another author's insertion keeps its text, but the covered part is
							// wrapped in a nested w:del by splitDeletion, starting at the
							// revision's offset 0.
							if (deletedLength > 0) {
								splitDeletion(documentEditor, revision, 0, deletedLength, state, user, items);
							}
							deletion = null;
						}

						length -= deletedLength;
						if (contentAuthor != null) {
							contentAuthor.release();
						}
					} else {
						// An already deleted revision is passed over without reducing length. Only
						// previous moves on to it.
						next = content;
					}
					previous = next;
					continue;
				}

				// A run longer than the remaining length is split, and only the leading part is
				// deleted. For example, 5 left in an 8-character run leaves 3 characters in place
				// and brings length to 0.
				if (length < itemLength) {
					paragraph.splitRun((RunGroup) content, length, true, true);
					itemLength = length;
				}
				// Remove the node from the paragraph.
				BinaryIo.removeAt(paragraph.content, itemIndex, false);
				BinaryIo.removeAt(paragraph.relationship.children, elementIndex, false);
				// If this is our first new deletion, then start a new Revision
				// range.
				if (deletion == null) {
					// The first plain node of a group creates the deletion at the node's own
					// indexes, which were freed by the removals just above. So the w:del sits
					// where the content was.
					deletion = insertRevision(documentEditor, paragraph,
							true, paragraph.content, itemIndex, paragraph.relationship,
							elementIndex, state, user);
					previous = deletion;
				}

				deletion.addChild(content);
				BinaryIo.insertItem(deletion.relationship.children, content.relationship, false);

				if (content instanceof RunGroup) {
					RunUtil.markRunDeleted((RunGroup) content);
				}

				BinaryIo.insertItem(items, content, true);
				if (content != null) {
					// The reference this loop holds is released after the node has been added to
					// the deletion and to items.
					content.release();
				}
				length -= itemLength;
			}
		}
	}

	/**
	 * Appends a w:comment to the comments part. It then places w:commentRangeStart and
	 * w:commentRangeEnd markers in the source and target paragraphs, followed by a run holding
	 * w:commentReference. All of them share one id, taken from the editor's counter.
	 */
	public static void addComment(DocumentEditor documentEditor, RangeContext context) {
	    // Add a comment to comments.xml
		XmlElement parent = documentEditor.getCommentsXml().encodingDecl.addChild(
				"w:comment", false);
		context.result = parent;

		// The counter is post-incremented, so each comment takes the current value and the next
		// comment gets the following one.
		int index = documentEditor.counter++;
		TextString indexReference = BinaryIo.formatPadded(index, 0);
	    TextString author = context.getText();
	    TextString date = DrawingUtils.formatDateTime(context.stream);

	    parent.setAttribute("w:id", indexReference);
	    parent.setAttribute("w:author", author);
	    parent.setAttribute("w:date", date);

	    if (date != null) {
	        date.release();
	    }

	    // Add the comment text
	    TextString commentText = context.getArgument(Integer.MAX_VALUE);
	    addCommentText(documentEditor, context, commentText);

	    if (commentText != null) {
	        commentText.release();
	    }

	    Paragraph pStyleSheet = context.source.getCachedRun();
	    Paragraph pDest = context.target.getCachedRun();

	    // Position the comment in the document
	    int startIndex = pStyleSheet.getStart();
	    // Document offsets are made paragraph-relative, for example an offset of 112 in a
	    // paragraph starting at 100 gives 12.
	    startIndex = context.source.getOffset() - startIndex;

	    int endIndex = pDest.getStart();
	    endIndex = context.target.getOffset() - endIndex;

	    RunGroup startRun;
	    RunGroup endRun;
	    startRun = ((NumberedParagraph) pStyleSheet.tabStopList).findRun(startIndex, true, true);
	    endRun = ((NumberedParagraph) pDest.tabStopList).findRun(endIndex, true, false);

	    int pDBStart = ((NumberedParagraph) pStyleSheet.tabStopList).findRunIndex(startRun, (RecordRef) null);
	    int pDBEnd;

	    // With no run at the end offset, the end marker goes after the last content item and the
	    // last XML child.
	    if (endRun != null) {
	        pDBEnd = ((NumberedParagraph) pDest.tabStopList).findRunIndex(endRun, (RecordRef) null);
	    } else {
			pDBEnd = BinaryIo.sizeOf((ObjectList) ((NumberedParagraph) pDest.tabStopList).content);
		}

	    // All indexes are taken before any marker is inserted. The adjustment below accounts for
	    // the start marker shifting later positions.
	    int startElementIndex = BinaryIo.indexOfItem(((NumberedParagraph) pStyleSheet.tabStopList).relationship.children, startRun.relationship);
	    int endElementIndex;
	    if (endRun != null) {
	        endElementIndex = BinaryIo.indexOfItem(((NumberedParagraph) pDest.tabStopList).relationship.children, endRun.relationship);
	    } else {
	        endElementIndex = BinaryIo.sizeOf((ObjectList) ((NumberedParagraph) pDest.tabStopList).relationship.children);
	    }

	    context.leftBound = new SkipState((NumberedParagraph) pStyleSheet.tabStopList, true);

	    // Set the comment id, so we can match the start and end when we export
	    context.leftBound.position = index;

	    // Add the start to the paragraph
	    BinaryIo.insertItem(((NumberedParagraph) pStyleSheet.tabStopList).content, context.leftBound, pDBStart, false);

	    // Add the start to the tree node
	    context.leftBound.relationship = ((NumberedParagraph) pStyleSheet.tabStopList).relationship.addChildAt("w:commentRangeStart", false, startElementIndex);
	    context.leftBound.relationship.setAttribute("w:id", indexReference);

	    // In a single paragraph the start marker now occupies a slot before the end position, so
	    // both end indexes move up by one.
	    if (pStyleSheet.tabStopList == pDest.tabStopList) {
	        // Adjust for multiple insert at the same location.
	        pDBEnd++;
	        endElementIndex++;
	    }

	    context.rightBound = new SkipState((NumberedParagraph) pDest.tabStopList, false);

	    // Set the comment id, so we can match the start and end when we export
	    context.rightBound.position = index;

	    // Add the end to the paragraph
	    BinaryIo.insertItem(((NumberedParagraph) pDest.tabStopList).content, context.rightBound, pDBEnd, false);

	    // Add the end to the tree node
	    context.rightBound.relationship = ((NumberedParagraph) pDest.tabStopList).relationship.addChildAt("w:commentRangeEnd", false,
						endElementIndex);
	    context.rightBound.relationship.setAttribute("w:id", indexReference);

	    // Create and insert a new run, and set up the required properties
        context.cursor = new RunGroup((NumberedParagraph) pDest.tabStopList);

		// The reference run goes one slot past the end marker in both trees, so it directly
		// follows w:commentRangeEnd.
		BinaryIo.insertItem(((NumberedParagraph) pDest.tabStopList).content,
				context.cursor, pDBEnd + 1, false);

		context.cursor.relationship = ((NumberedParagraph) pDest.tabStopList).relationship.addChildAt(
				"w:r", false, endElementIndex + 1);

		XmlElement tempPointer = context.cursor.relationship.addChild("w:rPr",
				false);

		tempPointer.addChildWithAttribute("w:rStyle",
				"w:val", new TextString("CommentReference"));

		tempPointer = context.cursor.relationship.addChild(
				"w:commentReference", false);
		tempPointer.setAttribute("w:id", indexReference);

	    if (indexReference != null) {
	        indexReference.release();
	    }
	}

	/**
	 * Writes the comment body as one w:p styled CommentText. The first run holds the annotation
	 * reference mark, and a second run holds the comment text in a w:t element.
	 */
	public static void addCommentText(DocumentEditor documentEditor, RangeContext context, final TextString commentText) {
	    XmlElement pComment = context.result;

	    // Insert and populate the paragraph
	    XmlElement paragraph = pComment.addChild("w:p", false);

	    // Apply the CommentText style to the entire paragraph
	    XmlElement pPr = paragraph.addChild("w:pPr", false);
	    pPr.addChildWithAttribute("w:pStyle",
				"w:val", new TextString("CommentText"));

	    // Add the annotation reference
	    XmlElement runtime = paragraph.addChild("w:r", false);

	    // Apply the CommentReference character style
	    XmlElement runProperties = runtime.addChild("w:rPr",
				false);

	    runProperties.addChildWithAttribute("w:rStyle",
				"w:val", new TextString("CommentReference"));

		// Add the annotationRef
		runtime.addChild("w:annotationRef", false);

	    // Add the comment text - in its own run
		runtime = paragraph.addChild("w:r", false);

		XmlElement textElm = runtime.addChild("w:t", false);

		textElm.setName(commentText);
	}

	/**
	 * Writes run properties into styleElement for each bit set in getFlags, and removes the
	 * matching attribute for each bit that is clear. So one call both sets and clears properties
	 * against an existing element.
	 */
	public static void applyRunFormatting(final CharacterProperties2 properties, XmlElement styleElement, boolean checkIfFontExists) {
	    char nMask = properties.getFlags();
	    TextString value = null;
	    String fontName = null;
	    XmlElement fontElement = null;

	    // Font
	    if ((nMask & 0x40) == 0) {
			styleElement.removeAttribute("w:rFonts");
		} else {
			fontElement = styleElement.addChild("w:rFonts", false);

			// One value goes into both the ascii and hAnsi slots. The two theme branches write the
			// same theme name to w:asciiTheme and w:hAnsiTheme.
			if (!properties.isVanished()) {
				if (properties.isWebHidden()) {
					value = new TextString("majorHAnsi");
					fontElement.addAttribute("w:asciiTheme", value);
					fontName = "w:hAnsiTheme";
				} else {
					value = properties.getHighlight();
					fontElement.addAttribute("w:ascii", value);
					fontName = "w:hAnsi";
				}
			} else {
				value = new TextString("minorHAnsi");
				fontElement.addAttribute("w:asciiTheme", value);
				fontName = "w:hAnsiTheme";
			}

	        fontElement.addAttribute(fontName, value);

	        // When checkIfFontExists is true, w:hint is set to "default" on the fonts element.
	        if (checkIfFontExists) {
				fontElement.addAttribute("w:hint",
						new TextString("default"));
			}
	    }


	    // Font size, written in half-points
		if ((nMask & 0x20) == 0) {
			styleElement.removeAttribute("w:sz");
			styleElement.removeAttribute("w:szCs");
		} else {
			// The size is doubled for half-points, for example 12 becomes 24. The same value goes
			// to w:sz and w:szCs.
			double dSize = properties.getCharSpacing();
			XmlElement pSizeElement = styleElement.addChild("w:sz", false);
			dSize = dSize * (double) 2;

			DrawingUtils.setDoubleAttribute(pSizeElement, "w:val", dSize);

			pSizeElement = styleElement.addChild("w:szCs", false);

			DrawingUtils.setDoubleAttribute(pSizeElement, "w:val", dSize);
		}

	    // Font color
	    if ((nMask & 0x8) == 0) {
			styleElement.removeAttribute("w:color");
		} else {
			XmlElement pColorElement = styleElement.getOrAddChild("w:color",
					false);
			value = DrawingUtils.colorToName(properties
					.getFillColor(),
					TextBulletConstants.ColorSourceType._ncs_none, true, false, false);
			pColorElement.setAttribute("w:val", value);

			if (value != null) {
				value.release();
			}
		}

	    // Highlight
	    if ((nMask & 0x10) == 0) {
			styleElement.removeAttribute("w:highlight");
		} else {
			XmlElement highlight = styleElement.getOrAddChild("w:highlight",
					false);
			value = DrawingUtils.colorToNameWithFallback(properties
					.getUnderlineColor(),
							TextBulletConstants.ColorSourceType._ncs_highlight_color,
					true, false, false, true);

			highlight.setAttribute("w:val", value);

			if (value != null) {
				value.release();
			}
		}

	    // Bold
		if ((nMask & 0x1) == 0) {
			styleElement.removeAttribute("w:b");
			styleElement.removeAttribute("w:bCs");
		} else {
			// The w:b and w:bCs flags both come from one getter, and in the italics block w:i and
			// w:iCs do likewise.
			DrawingUtils.setValAttribute(styleElement, "w:b",
					properties.isItalic());

			DrawingUtils.setValAttribute(styleElement, "w:bCs",
					properties.isItalic());
		}

		// Italics
		if ((nMask & 0x2) == 0) {
			styleElement.removeAttribute("w:i");
			styleElement.removeAttribute("w:iCs");
		} else {
			DrawingUtils.setValAttribute(styleElement, "w:i",
					properties.isBold());

			DrawingUtils.setValAttribute(styleElement, "w:iCs",
					properties.isBold());
		}

		// Underline: type and color are written independently
		if ((nMask & 0x204) == 0) {
			styleElement.removeAttribute("w:u");
		} else {
			XmlElement pUnderline = styleElement.getOrAddChild("w:u", false);

			if ((nMask & 0x4) == 0) {
				pUnderline.removeAttribute("w:val");
			} else {
				int underlineStyle = DocumentConverterUtil
						.borderStyleToWidth(properties
								.getUnderlineType());

				value = ShapeFactory.underlineValueOf(underlineStyle);
				pUnderline.setAttribute("w:val", value);
			}

			if ((nMask & 0x200) == 0) {
				pUnderline.removeAttribute("w:color");
			} else {
				value = DrawingUtils.colorToName(properties
						.getShadingRaw().getValue(),
						TextBulletConstants.ColorSourceType._ncs_none, true, false, false);

				pUnderline.setAttribute("w:color", value);

				if (value != null) {
					value.release();
				}
			}
		}

	    // Strike
	    if ((nMask & 0x80) == 0) {
			styleElement.removeAttribute("w:strike");
			styleElement.removeAttribute("w:dstrike");
		} else {
			// The strike bit controls both w:strike and w:dstrike, each read from its own flag.
			DrawingUtils.setValAttribute(styleElement, "w:strike",
					properties.isSingleStrikeFlag());
			DrawingUtils.setValAttribute(styleElement, "w:dstrike",
					properties.isDoubleStrike());
		}

	    // Caps, smallCaps
	    if ((nMask & 0x400) == 0) {
			styleElement.removeAttribute("w:caps");
			styleElement.removeAttribute("w:smallCaps");
		} else {
			DrawingUtils.setValAttribute(styleElement, "w:caps",
					properties.isAllCapsSet());

			DrawingUtils.setValAttribute(styleElement, "w:smallCaps",
					properties.isSmallCapsSet());
		}

		// Hidden
		if ((nMask & 0x800) == 0) {
			styleElement.removeAttribute("w:vanish");
		} else {
			DrawingUtils.setValAttribute(styleElement, "w:vanish",
					properties.isOutlineSet());
		}
	}

	/**
	 * Returns true only when every character in [start, start + length) lies inside a Revision
	 * whose id equals numInfo.startValue; any plain run or revision with another id makes it
	 * false. An empty or negative range returns true without looking at the paragraph.
	 */
	public static boolean isRangeRevisionOf(NumberedParagraph paragraph, int start, int length, ListLevelState numInfo) {
	    int end = start + length;
	    boolean result = true;
	    DocNode2 content = null;
	    RunGroup run = null;

	    while (result && (start < end)) {
	        content = paragraph.findContentAt(start, new IntHolder(0));

	        // start moves by the length of the run found there, not the revision's length, so a
	        // revision made of several runs is checked run by run.
	        run = paragraph.findRunAt(start, new IntHolder(0));
	        if (content instanceof Revision) {
	            Revision insert = (Revision) content;
	            if (insert.getId() == numInfo.startValue) {
					start += run.getLength();
				} else {
					result = false;
				}
	        } else {
				result = false;
			}
	    }

	    return result;
	}

	/**
	 * Has the editor relocate the runs covering [startIndex, startIndex + length) in the
	 * paragraph.
	 */
	public static void insertRange(DocumentEditor documentEditor, ListLevelState state, NumberedParagraph paragraph, int startIndex, int length) {
	    documentEditor.relocateRuns(false, paragraph, null, startIndex, length);
	}
}

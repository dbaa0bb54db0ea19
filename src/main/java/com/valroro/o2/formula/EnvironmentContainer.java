/*
 * Parses and writes a container whose children are dispatched by record type. readRecordBody reads
 * the container's own header and bounds, then reads child headers until bounds.length bytes past
 * that point are consumed. It builds each recognized child and keeps it either in a single field
 * or in one of three lists. acceptsAll writes the children back in a fixed order, whatever order
 * they were read in. getDepth sums the children's depths, and onDealloc empties and releases
 * everything.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EnvironmentContainer extends CriteriaFilter {
	public EnvironmentContainer() {
		super();
		// Only the three list fields are created here. The single-child fields stay null until a
		// matching record is read, and the null checks in getDepth, acceptsAll and onDealloc rely
		// on that.
		textMasterStyles = BinaryIo.createCleared();
		blipCollection = null;
		textDefaults = null;
		kinsoku = null;
		externalHyperlinks = BinaryIo.createCleared();
		presentationAdvisorFlags = null;
		envelopeData = null;
		envelopeFlags = null;
		htmlDocInfo = null;
		htmlPublishInfo = null;
		broadcastDocInfos = BinaryIo.createCleared();
		outlineTextProps = null;
	}

	@Override
	public int getDepth() {
		// The sum starts from zero, not from super.getDepth(), so only the children contribute to
		// the total.
		int sum = 0;
		int styleCount = BinaryIo.countOf((ObjectList) textMasterStyles);
		for (int index = 0; index < styleCount; index++) {
			TextMasterStyle9Atom textMasterStyle = (TextMasterStyle9Atom) BinaryIo.itemAt2(textMasterStyles, index);
			sum += textMasterStyle.getDepth();
		}
		if (blipCollection != null) {
			sum += blipCollection.getDepth();
		}
		if (textDefaults != null) {
			sum += textDefaults.getDepth();
		}
		if (kinsoku != null) {
			sum += kinsoku.getDepth();
		}
		// An empty list adds nothing here, just as an absent single child adds nothing.
		int hyperlinkCount = BinaryIo.countOf((ObjectList) externalHyperlinks);
		for (int index = 0; index < hyperlinkCount; index++) {
			ExternalHyperlink9Container externalHyperlink = (ExternalHyperlink9Container) BinaryIo.itemAt2(externalHyperlinks, index);
			sum += externalHyperlink.getDepth();
		}
		if (presentationAdvisorFlags != null) {
			sum += presentationAdvisorFlags.getDepth();
		}
		if (envelopeData != null) {
			sum += envelopeData.getDepth();
		}
		if (envelopeFlags != null) {
			sum += envelopeFlags.getDepth();
		}
		if (htmlDocInfo != null) {
			sum += htmlDocInfo.getDepth();
		}
		if (htmlPublishInfo != null) {
			sum += htmlPublishInfo.getDepth();
		}
		int docInfoCount = BinaryIo.countOf((ObjectList) broadcastDocInfos);
		for (int index = 0; index < docInfoCount; index++) {
			DocInfoContainer docInfo = (DocInfoContainer) BinaryIo.itemAt2(broadcastDocInfos, index);
			sum += docInfo.getDepth();
		}
		if (outlineTextProps != null) {
			sum += outlineTextProps.getDepth();
		}
		return sum;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader data, IdCounter ctx) {
		boolean result = true, ok;
		int startPos;
		data.position();
		// The context is cast once, and the same ParseContext object is passed to the base read
		// and to every child.
		ParseContext parseContext = (ParseContext) ctx;
		ok = super.readRecordBody(data, parseContext);
		// The && chain stops at the first failure: if the base read fails, bounds is not read at
		// all.
		result = ok && bounds.readFrom(data);
		// Child lengths are measured from here, after the container's own bounds, so bounds.length
		// covers only the children.
		startPos = data.position();
		// One header object is reused for every child and released once after the loop.
		TypedRecordHeader childHeader = new TypedRecordHeader();
		// Loop progress depends on each child advancing the reader; an unknown record type is
		// skipped by its length.
		while (data.position() - startPos < bounds.length) {
			// The header is read only while result is still true; a failed header read ends the
			// loop at the check below.
			ok = result && childHeader.readFrom(data);
			result = ok;
			// Each recognized type hands the child header to the new object through onRecord
			// before that child's body is read.
			if (childHeader.recordType == (char) TextEnums.RecordType.RT_TextMasterStyle9Atom.getValue()) {
				TextMasterStyle9Atom textMasterStyle = new TextMasterStyle9Atom();
				textMasterStyle.onRecord(childHeader);
				ok = result && textMasterStyle.readRecordBody(data, parseContext);
				result = ok;
				// Text master styles are added to their list after their body is read, while
				// hyperlinks and broadcast doc infos are added before. So on a failed read, only
				// the latter two lists keep the partial entry.
				BinaryIo.insertItem(textMasterStyles, textMasterStyle, false);
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_BlipCollection9.getValue()) {
				// Single-valued children are stored in a field, so a later record of the same type
				// takes the field's place.
				blipCollection = new BlipCollectionRecord();
				blipCollection.onRecord(childHeader);
				ok = result && blipCollection.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_TextDefaults9Atom.getValue()) {
				textDefaults = new TextDefaults9Atom();
				textDefaults.onRecord(childHeader);
				ok = result && textDefaults.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_Kinsoku.getValue()) {
				kinsoku = new KinsokuRecord();
				kinsoku.onRecord(childHeader);
				ok = result && kinsoku.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_ExternalHyperlink9.getValue()) {
				ExternalHyperlink9Container externalHyperlink = new ExternalHyperlink9Container();
				BinaryIo.insertItem(externalHyperlinks, externalHyperlink, false);
				externalHyperlink.onRecord(childHeader);
				ok = result && externalHyperlink.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_PresentationAdvisorFlags9Atom
					.getValue()) {
				presentationAdvisorFlags = new PresentationAdvisorFlags();
				presentationAdvisorFlags.onRecord(childHeader);
				ok = result && presentationAdvisorFlags.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_EnvelopeData9Atom
					.getValue()) {
				envelopeData = new EnvelopeDataRecord();
				envelopeData.onRecord(childHeader);
				ok = result && envelopeData.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_EnvelopeFlags9Atom.getValue()) {
				envelopeFlags = new EnvelopeFlagsRecord();
				envelopeFlags.onRecord(childHeader);
				ok = result && envelopeFlags.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_HtmlDocInfo9Atom
					.getValue()) {
				htmlDocInfo = new HtmlDocInfoAtom();
				htmlDocInfo.onRecord(childHeader);
				ok = result && htmlDocInfo.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_HtmlPublishInfo9.getValue()) {
				htmlPublishInfo = new HtmlPublishInfoContainer();
				htmlPublishInfo.onRecord(childHeader);
				ok = result && htmlPublishInfo.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_BroadcastDocInfo9
					.getValue()) {
				DocInfoContainer broadcastDocInfo = new DocInfoContainer();
				BinaryIo.insertItem(broadcastDocInfos, broadcastDocInfo, false);
				broadcastDocInfo.onRecord(childHeader);
				ok = result && broadcastDocInfo.readRecordBody(data, parseContext);
				result = ok;
			} else if (childHeader.recordType == (char) TextEnums.RecordType.RT_OutlineTextProps9
					.getValue()) {
				outlineTextProps = new OutlineTextProps9Container();
				outlineTextProps.onRecord(childHeader);
				ok = result && outlineTextProps.readRecordBody(data, parseContext);
				result = ok;
			} else {
				// Other record types are skipped by their length.
				data.advance(childHeader.length);
			}
			// A failed child read stops the loop at once, leaving the reader wherever that child
			// stopped.
			if (!result) {
				break;
			}
		}
		childHeader.release();
		return result;
	}

	@Override
	public boolean acceptsAll(DataBlockWriter w, ParseContext parseContext) {
		// Each write is chained through result, so after the first failure no further child is
		// written and false is returned.
		boolean result = true, ok;
		// Children are written grouped by kind in this fixed sequence. For example, if hyperlink,
		// kinsoku and hyperlink are read in that order, they are written as kinsoku, then both
		// hyperlinks.
		int styleCount = BinaryIo.countOf((ObjectList) textMasterStyles);
		for (int index = 0; index < styleCount; index++) {
			TextMasterStyle9Atom textMasterStyle = (TextMasterStyle9Atom) BinaryIo.itemAt2(textMasterStyles, index);
			ok = result && textMasterStyle.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (blipCollection != null) {
			ok = result && blipCollection.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (textDefaults != null) {
			ok = result && textDefaults.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (kinsoku != null) {
			ok = result && kinsoku.writeFullRecord(w, parseContext);
			result = ok;
		}
		int hyperlinkCount = BinaryIo.countOf((ObjectList) externalHyperlinks);
		for (int index = 0; index < hyperlinkCount; index++) {
			ExternalHyperlink9Container externalHyperlink = (ExternalHyperlink9Container) BinaryIo.itemAt2(externalHyperlinks, index);
			ok = result && externalHyperlink.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (presentationAdvisorFlags != null) {
			ok = result && presentationAdvisorFlags.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (envelopeData != null) {
			ok = result && envelopeData.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (envelopeFlags != null) {
			ok = result && envelopeFlags.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (htmlDocInfo != null) {
			ok = result && htmlDocInfo.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (htmlPublishInfo != null) {
			ok = result && htmlPublishInfo.writeFullRecord(w, parseContext);
			result = ok;
		}
		int docInfoCount = BinaryIo.countOf((ObjectList) broadcastDocInfos);
		for (int index = 0; index < docInfoCount; index++) {
			DocInfoContainer docInfo = (DocInfoContainer) BinaryIo.itemAt2(broadcastDocInfos, index);
			ok = result && docInfo.writeFullRecord(w, parseContext);
			result = ok;
		}
		if (outlineTextProps != null) {
			ok = result && outlineTextProps.writeFullRecord(w, parseContext);
			result = ok;
		}
		return result;
	}

	@Override
	public void onDealloc() {
		// Each list is emptied with clearAll before the list itself is released and its field set
		// to null.
		BinaryIo.clearAll(textMasterStyles);
		if (textMasterStyles != null) {
			textMasterStyles.release();
			textMasterStyles = null;
		}
		// Single children are released only when present, and each field is set to null after its
		// release.
		if (blipCollection != null) {
			blipCollection.release();
			blipCollection = null;
		}
		if (textDefaults != null) {
			textDefaults.release();
			textDefaults = null;
		}
		if (kinsoku != null) {
			kinsoku.release();
			kinsoku = null;
		}
		BinaryIo.clearAll(externalHyperlinks);
		if (externalHyperlinks != null) {
			externalHyperlinks.release();
			externalHyperlinks = null;
		}
		if (presentationAdvisorFlags != null) {
			presentationAdvisorFlags.release();
			presentationAdvisorFlags = null;
		}
		if (envelopeData != null) {
			envelopeData.release();
			envelopeData = null;
		}
		if (envelopeFlags != null) {
			envelopeFlags.release();
			envelopeFlags = null;
		}
		if (htmlDocInfo != null) {
			htmlDocInfo.release();
			htmlDocInfo = null;
		}
		if (htmlPublishInfo != null) {
			htmlPublishInfo.release();
			htmlPublishInfo = null;
		}
		BinaryIo.clearAll(broadcastDocInfos);
		if (broadcastDocInfos != null) {
			broadcastDocInfos.release();
			broadcastDocInfos = null;
		}
		if (outlineTextProps != null) {
			outlineTextProps.release();
			outlineTextProps = null;
		}
	}

	/**
	 * Holds TextMasterStyle9Atom children, in read order.
	 */
	public ObjectVector textMasterStyles = null;
	/**
	 * This field and the other single-child fields stay null unless their record type was read.
	 */
	public BlipCollectionRecord blipCollection = null;
	public TextDefaults9Atom textDefaults = null;
	public KinsokuRecord kinsoku = null;
	/**
	 * Holds ExternalHyperlink9Container children, in read order.
	 */
	public ObjectVector externalHyperlinks = null;
	public PresentationAdvisorFlags presentationAdvisorFlags = null;
	public EnvelopeDataRecord envelopeData = null;
	public EnvelopeFlagsRecord envelopeFlags = null;
	public HtmlDocInfoAtom htmlDocInfo = null;
	public HtmlPublishInfoContainer htmlPublishInfo = null;
	/**
	 * Holds DocInfoContainer children built from broadcast doc info records, in read order.
	 */
	public ObjectVector broadcastDocInfos = null;
	public OutlineTextProps9Container outlineTextProps = null;
}

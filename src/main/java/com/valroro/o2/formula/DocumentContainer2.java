/*
 * Reads, measures and writes a container whose optional children arrive in one fixed order: a font
 * collection, zero or more text master styles, text defaults, grid spacing, zero or more comment
 * indexes, font embed flags, two CString records told apart by instance 1 and 2, privacy flags,
 * outline text props, toolbar states, a slide list, zero or more diff trees, one more CString and
 * photo album info. readRecordBody fills the fields in that order, getDepth adds each present
 * child's getDepth to the base value, and acceptsAll writes the present children back in the same
 * order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DocumentContainer2 extends CriteriaFilter {
	/**
	 * Null unless a font collection record was read; the same holds for every single-child field
	 * below.
	 */
	public FontCollection10Container header;
	/**
	 * Created empty in the constructor, as is comments, so both can be counted without a null
	 * check; diffTree by contrast stays null until a diff tree record is read.
	 */
	public ObjectVector slides;
	public TextDefaults10Atom defaults;
	public GridSpacingAtom gridSpacing;
	public ObjectVector comments;
	public FontEmbedFlags embedFlags;
	public ZeroCharSentinel firstName;
	public DefaultAtom secondName;
	public PrivacyFlagsRecord privacy;
	public OutlineTextProps10Container outline;
	public ToolbarStatesRecord toolbar;
	public SlideListTable slideList;
	public ObjectVector diffTree;
	public ControlThreeRecord extra;
	public PhotoAlbumInfoAtom photoAlbum;

	public DocumentContainer2() {
		this.header = null;
		this.slides = BinaryIo.createCleared();
		this.defaults = null;
		this.gridSpacing = null;
		this.comments = BinaryIo.createCleared();
		this.embedFlags = null;
		this.firstName = null;
		this.secondName = null;
		this.privacy = null;
		this.outline = null;
		this.toolbar = null;
		this.slideList = null;
		this.diffTree = null;
		this.extra = null;
		this.photoAlbum = null;
	}

	/**
	 * Releases every child it owns and nulls the field; each vector is emptied with clearAll
	 * before the vector itself is released.
	 */
	@Override
	public void onDealloc() {
		if (this.header != null) {
			this.header.release();
			this.header = null;
		}
		BinaryIo.clearAll(this.slides);
		if (this.slides != null) {
			this.slides.release();
			this.slides = null;
		}
		if (this.defaults != null) {
			this.defaults.release();
			this.defaults = null;
		}
		if (this.gridSpacing != null) {
			this.gridSpacing.release();
			this.gridSpacing = null;
		}
		BinaryIo.clearAll(this.comments);
		if (this.comments != null) {
			this.comments.release();
			this.comments = null;
		}
		if (this.embedFlags != null) {
			this.embedFlags.release();
			this.embedFlags = null;
		}
		if (this.firstName != null) {
			this.firstName.release();
			this.firstName = null;
		}
		if (this.secondName != null) {
			this.secondName.release();
			this.secondName = null;
		}
		if (this.privacy != null) {
			this.privacy.release();
			this.privacy = null;
		}
		if (this.outline != null) {
			this.outline.release();
			this.outline = null;
		}
		if (this.toolbar != null) {
			this.toolbar.release();
			this.toolbar = null;
		}
		if (this.slideList != null) {
			this.slideList.release();
			this.slideList = null;
		}
		BinaryIo.clearAll(this.diffTree);
		if (this.diffTree != null) {
			this.diffTree.release();
			this.diffTree = null;
		}
		if (this.extra != null) {
			this.extra.release();
			this.extra = null;
		}
		if (this.photoAlbum != null) {
			this.photoAlbum.release();
			this.photoAlbum = null;
		}
	}

	@Override
	public int getDepth() {
		// Starts from the base value and adds the getDepth of each present child; absent singles
		// add nothing and empty lists add zero.
		int size = super.getDepth();

		if (this.header != null) {
			size += this.header.getDepth();
		}
		int sideSize = BinaryIo.countOf(this.slides);
		for (int i = 0; i < sideSize; i++) {
			TextMasterStyle10Atom master = (TextMasterStyle10Atom) BinaryIo.itemAt2(this.slides, i);
			size += master.getDepth();
		}
		if (this.defaults != null) {
			size += this.defaults.getDepth();
		}
		if (this.gridSpacing != null) {
			size += this.gridSpacing.getDepth();
		}
		int commentSize = BinaryIo.countOf(this.comments);
		for (int i = 0; i < commentSize; i++) {
			CommentIndexContainer comment = (CommentIndexContainer) BinaryIo.itemAt2(this.comments, i);
			size += comment.getDepth();
		}
		if (this.embedFlags != null) {
			size += this.embedFlags.getDepth();
		}
		if (this.firstName != null) {
			size += this.firstName.getDepth();
		}
		if (this.secondName != null) {
			size += this.secondName.getDepth();
		}
		if (this.privacy != null) {
			size += this.privacy.getDepth();
		}
		if (this.outline != null) {
			size += this.outline.getDepth();
		}
		if (this.toolbar != null) {
			size += this.toolbar.getDepth();
		}
		if (this.slideList != null) {
			size += this.slideList.getDepth();
		}
		// Needs the null check because diffTree is only created when parsing meets a diff tree
		// record.
		if (this.diffTree != null) {
			int treeSize = BinaryIo.countOf(this.diffTree);
			for (int i = 0; i < treeSize; i++) {
				DiffTreeRecord tree = (DiffTreeRecord) BinaryIo.itemAt2(this.diffTree, i);
				size += tree.getDepth();
			}
		}
		if (this.extra != null) {
			size += this.extra.getDepth();
		}
		if (this.photoAlbum != null) {
			size += this.photoAlbum.getDepth();
		}

		return size;
	}

	// Reads the optional child records in their fixed order, then steps back over the header that ended the list.
	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
		// The counter is cast to ParseContext, so callers must pass one or the cast throws.
		ParseContext context = (ParseContext) counter;
		boolean ok = true;

		reader.position();
		// The base body and then the bounds are read first; each later step runs only while ok is
		// still true.
		ok = super.readRecordBody(reader, context);
		ok = ok && this.bounds.readFrom(reader);

		reader.position();
		// One header object is reused for every child: each matched child gets it through
		// onRecord, then the next header is read into it, so each check compares against whatever
		// header followed the last matched record.
		TypedRecordHeader header = new TypedRecordHeader();

		ok = ok && header.readFrom(reader);

		// If the first header is not a font collection, the field stays null and the same header
		// is tried against the next slot.
		if (header.recordType == (char) TextEnums.RecordType.RT_FontCollection10.getValue()) {
			this.header = new FontCollection10Container();
			this.header.onRecord(header);
			ok = ok && this.header.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		// Repeats while headers keep naming text master styles; each style is appended to slides
		// before its body is read, so a style whose body fails still sits in the list.
		while (header.recordType == (char) TextEnums.RecordType.RT_TextMasterStyle10Atom.getValue()) {
			TextMasterStyle10Atom style = new TextMasterStyle10Atom();
			BinaryIo.insertItem(this.slides, style, false);
			style.onRecord(header);
			ok = ok && style.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
			// The break is required: once ok is false the header is not reread, so its type would
			// keep matching and the loop would never end.
			if (!ok) {
				break;
			}
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_TextDefaults10Atom.getValue()) {
			this.defaults = new TextDefaults10Atom();
			this.defaults.onRecord(header);
			ok = ok && this.defaults.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_GridSpacing10Atom.getValue()) {
			this.gridSpacing = new GridSpacingAtom();
			this.gridSpacing.onRecord(header);
			ok = ok && this.gridSpacing.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		while (header.recordType == (char) TextEnums.RecordType.RT_CommentIndex10.getValue()) {
			CommentIndexContainer comment = new CommentIndexContainer();
			BinaryIo.insertItem(this.comments, comment, false);
			comment.onRecord(header);
			ok = ok && comment.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
			if (!ok) {
				break;
			}
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_FontEmbedFlags10Atom.getValue()) {
			this.embedFlags = new FontEmbedFlags();
			this.embedFlags.onRecord(header);
			ok = ok && this.embedFlags.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		// A CString is taken as firstName only with instance 1 and as secondName only with
		// instance 2; for example a CString with instance 2 skips this check and is read by the
		// next one.
		if (header.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && header.instance == 1) {
			this.firstName = new ZeroCharSentinel();
			this.firstName.onRecord(header);
			ok = ok && this.firstName.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && header.instance == 2) {
			this.secondName = new DefaultAtom();
			this.secondName.onRecord(header);
			ok = ok && this.secondName.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_FilterPrivacyFlags10Atom.getValue()) {
			this.privacy = new PrivacyFlagsRecord();
			this.privacy.onRecord(header);
			ok = ok && this.privacy.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_OutlineTextProps10.getValue()) {
			this.outline = new OutlineTextProps10Container();
			this.outline.onRecord(header);
			ok = ok && this.outline.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_DocToolbarStates10Atom.getValue()) {
			this.toolbar = new ToolbarStatesRecord();
			this.toolbar.onRecord(header);
			ok = ok && this.toolbar.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_SlideListTable10.getValue()) {
			this.slideList = new SlideListTable();
			this.slideList.onRecord(header);
			ok = ok && this.slideList.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		// diffTree is created only when at least one diff tree record is present, which is why
		// getDepth and acceptsAll null-check it.
		if (header.recordType == (char) TextEnums.RecordType.RT_DiffTree10.getValue()) {
			this.diffTree = BinaryIo.createCleared();
			while (header.recordType == (char) TextEnums.RecordType.RT_DiffTree10.getValue()) {
				DiffTreeRecord tree = new DiffTreeRecord();
				BinaryIo.insertItem(this.diffTree, tree, false);
				tree.onRecord(header);
				ok = ok && tree.readRecordBody(reader, context);
				ok = ok && header.readFrom(reader);
				// Same guard as in the text master style loop.
				if (!ok) {
					break;
				}
			}
		}
		// Any CString still pending at this point becomes extra, whatever its instance.
		if (header.recordType == (char) TextEnums.RecordType.RT_CString.getValue()) {
			this.extra = new ControlThreeRecord();
			this.extra.onRecord(header);
			ok = ok && this.extra.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}
		if (header.recordType == (char) TextEnums.RecordType.RT_PhotoAlbumInfo10Atom.getValue()) {
			this.photoAlbum = new PhotoAlbumInfoAtom();
			this.photoAlbum.onRecord(header);
			ok = ok && this.photoAlbum.readRecordBody(reader, context);
			ok = ok && header.readFrom(reader);
		}

		// An out-of-order record, say grid spacing after a comment index, fails every later check,
		// so it ends parsing here and is left unread by this container.
		reader.alignBack(TypedRecordHeader.headerSize());

		header.release();
		header = null;

		// Returns false if any step failed; children created before the failure stay in their
		// fields for onDealloc to release.
		return ok;
	}

	/**
	 * Writes each present child as a full record in the parse order; unlike ExtendedContainer, it
	 * does not call super.acceptsAll first.
	 */
	@Override
	public boolean acceptsAll(DataBlockWriter writer, ParseContext context) {
		boolean ok = true;

		if (this.header != null) {
			// The first write sets ok directly; every later write runs only while ok is true, so
			// the first failure stops all further output.
			ok = this.header.writeFullRecord(writer, context);
		}
		int sideSize = BinaryIo.countOf(this.slides);
		for (int i = 0; i < sideSize; i++) {
			TextMasterStyle10Atom master = (TextMasterStyle10Atom) BinaryIo.itemAt2(this.slides, i);
			ok = ok && master.writeFullRecord(writer, context);
		}
		if (this.defaults != null) {
			ok = ok && this.defaults.writeFullRecord(writer, context);
		}
		if (this.gridSpacing != null) {
			ok = ok && this.gridSpacing.writeFullRecord(writer, context);
		}
		int commentSize = BinaryIo.countOf(this.comments);
		for (int i = 0; i < commentSize; i++) {
			CommentIndexContainer comment = (CommentIndexContainer) BinaryIo.itemAt2(this.comments, i);
			ok = ok && comment.writeFullRecord(writer, context);
		}
		if (this.embedFlags != null) {
			ok = ok && this.embedFlags.writeFullRecord(writer, context);
		}
		if (this.firstName != null) {
			ok = ok && this.firstName.writeFullRecord(writer, context);
		}
		if (this.secondName != null) {
			ok = ok && this.secondName.writeFullRecord(writer, context);
		}
		if (this.privacy != null) {
			ok = ok && this.privacy.writeFullRecord(writer, context);
		}
		if (this.outline != null) {
			ok = ok && this.outline.writeFullRecord(writer, context);
		}
		if (this.toolbar != null) {
			ok = ok && this.toolbar.writeFullRecord(writer, context);
		}
		if (this.slideList != null) {
			ok = ok && this.slideList.writeFullRecord(writer, context);
		}
		if (this.diffTree != null) {
			int treeSize = BinaryIo.countOf(this.diffTree);
			for (int i = 0; i < treeSize; i++) {
				DiffTreeRecord tree = (DiffTreeRecord) BinaryIo.itemAt2(this.diffTree, i);
				ok = ok && tree.writeFullRecord(writer, context);
			}
		}
		if (this.extra != null) {
			ok = ok && this.extra.writeFullRecord(writer, context);
		}
		if (this.photoAlbum != null) {
			ok = ok && this.photoAlbum.writeFullRecord(writer, context);
		}

		return ok;
	}
}

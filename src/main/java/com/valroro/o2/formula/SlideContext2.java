/*
 * A part whose parent in the chain is the master named by its slideLayout relationship, and which
 * can create a notes container from its notesSlide relationship. Both are looked up on first
 * request, cached with a retained reference and released in onDealloc. The getters hand the caller
 * an extra retained reference.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;

class SlideContext2 extends PresentationPart2 {

	public SlideMaster master = null;
	public SlideContainer notes = null;

	public SlideContext2( PresentationPart documentIn )
	{
		super(documentIn);
		master = null;
		notes = null;
	}

	@Override
	public PresentationPart2 parent() {

		return getMaster();
	}

	/**
	 * Does nothing when the same object is passed again; otherwise releases the old container and
	 * keeps a retained reference to the new one.
	 */
	public void setNotes(SlideContainer newNotes) {
		if (notes != newNotes) {
			if (notes != null) {
				notes.release();
				notes = null;
			}
			notes = (newNotes == null ? null : (SlideContainer) newNotes.retain());
		}
	}

	/**
	 * Searches every master in every master list of the document for one whose partName equals the
	 * resolved target, and caches the first match. If nothing matches, master stays null and the
	 * search runs again on the next call.
	 */
	public SlideMaster getMaster() {
		if (this.master == null) {
			SlideRelations rels = this.getRels();
			TextString masterTarget = rels == null ? null : rels.getTargetByType(new TextString ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"));

			if (rels != null) {
				rels.release();
			}
			// Look up the loaded part whose name matches the slideLayout relationship target
			EditableString masterPart = BinaryIo.wrapObjectOrNull(masterTarget, false);
			BinaryIo.appendSeparated(masterPart, new TextString("../"), new TextString("/ppt/"), true);
			for (int i = 0, iMax = document.getMasterListCount(); i < iMax; ++i) {

				SlideMasterList masters = document.getMasterList(i);
				boolean foundMaster = false;
				for (int i1 = 0, iMax1 = masters.getMasterCount(); i1 < iMax1; ++i1) {

					SlideMaster master = masters.getMaster(i1);
					if (BinaryIo.isEqual(master.partName, masterPart)) {

						this.master = (master == null ? null : (SlideMaster) master.retain());
						foundMaster = true;
						break;
					}
				}
				if (foundMaster)
					break;
			}
			if (masterPart != null) {

				masterPart.release();
			}
		}
		return (this.master == null ? null : (SlideMaster) this.master.retain());
	}

	/**
	 * A container is created only when a notesSlide target exists. Its partName takes over the
	 * built path, its part may be null if the package lacks that name, and it is linked back to
	 * this part with setParent.
	 */
	public SlideContainer getNotes() {
		if (this.notes == null) {
			SlideRelations rels = getRels();
			TextString notesTarget = rels == null ? null : rels.getTargetByType(new TextString ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide"));
			if (notesTarget != null) {
				EditableString notesPart = BinaryIo.wrapObjectOrNull(notesTarget, false);
				BinaryIo.appendSeparated(notesPart, new TextString("../"), new TextString("/ppt/"), true);

				XmlDeclaration part = document.pkg.getPartByName(notesPart);
				this.notes = new SlideContainer(document);
				SlideContainer notesD = this.notes;
				notesD.partName = notesPart;
				notesD.part = part;
				notesD.setParent(this);
			}
			if (rels != null) {
				rels.release();
			}
		}
		return (this.notes == null ? null : (SlideContainer) this.notes.retain());
	}
	@Override
	public void onDealloc() {
		if (this.master != null) {
			this.master.release();
			this.master = null;
		}
		if (this.notes != null) {
			this.notes.release();
			this.notes = null;
		}
	}
};

/*
 * Relationship set that mints new package paths for slides and notes masters from numbered name
 * patterns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class SlideRelations extends PackageRelationships {
	public SlideRelations() {
	}

	/**
	 * The pattern and relationship type go to createUniqueId; its result is wrapped in an editable
	 * string and prefixed with /ppt/, and a null id yields just /ppt/.
	 */
	public TextString getSlidePath() {
		TextString slidePath = new TextString("slides/slide%d.xml");
		TextString idType = new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");

		TextString uniqueId = createUniqueId(slidePath, idType);
		EditableString editableSlidePath = BinaryIo.wrapObjectOrNull(uniqueId, true);
		if (editableSlidePath == null) {
			editableSlidePath = new EditableString();
		}

		BinaryIo.prependValue(editableSlidePath, new TextString("/ppt/"));

		if (uniqueId != null) {
			uniqueId.release();
			uniqueId = null;
		}
		return editableSlidePath;
	}

	/**
	 * Unlike getSlidePath, the result is not prefixed with /ppt/ and is returned exactly as
	 * createUniqueId gives it.
	 */
	public TextString getNotesMasterPath() {
		TextString path = new TextString("notesMasters/notesMaster%d.xml");
		TextString type = new TextString(
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster");
		return createUniqueId(path, type);
	}

	@Override
	public void onDealloc() {
	}
}

/*
 * Tracks the content-type entries of a WordprocessingML package: one field per well-known part
 * plus a general parts vector. Each add method creates an entry with a fixed part name and content
 * type, keeps it in its field and registers it through the inherited addOverrideElement. The name
 * getters read the document and core entries and return null until those fields are set. onDealloc
 * releases every non-null entry field, clears and releases the parts vector, then lets the base
 * class release its own state.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

class ContentTypes extends ContentTypesPart
{
	public ContentTypeEntry documentPart = null;
	public ContentTypeEntry corePart = null;
	public ContentTypeEntry numberingPart = null;
	public ContentTypeEntry footnotesPart = null;
	public ContentTypeEntry endnotesPart = null;
	public ContentTypeEntry settingsPart = null;
	public ContentTypeEntry themePart = null;
	public ContentTypeEntry commentsPart = null;
	public ContentTypeEntry stylesPart = null;
	public ContentTypeEntry fontTablePart = null;
	public ContentTypeEntry webSettingsPart = null;
	/**
	 * General list of part entries, separate from the named fields; its items are cleared before
	 * the vector itself is released in onDealloc.
	 */
	public ObjectVector parts = null;

	public ContentTypes(DocumentEditor documentEditor)
	{
		super(documentEditor);

		documentPart = null;
		corePart = null;
		numberingPart = null;
		footnotesPart = null;
		endnotesPart = null;
		settingsPart = null;
		themePart = null;
		commentsPart = null;

		// The vector is created here rather than left null, so onDealloc has a vector to clear and
		// release.
		parts = BinaryIo.createCleared();
	}

	public TextString getDocumentName()
	{
		// Returns the main document entry's part name, or null when no document entry has been
		// recorded.
		return documentPart != null ? documentPart.partName : null;
	}

	public TextString getCoreName()
	{
		return corePart != null ? corePart.partName : null;
	}

	public void addNumberingPart()
	{
		// Each add method follows this pattern: a new entry, a part name and a content type each
		// wrapped by BinaryIo.toOperand, then an override element registered for that entry.
		numberingPart = new ContentTypeEntry();

		numberingPart.partName = BinaryIo.toOperand(new TextString("/word/numbering.xml"),false,FormatConstants.TriState._invalid_bool);
		numberingPart.contentType = BinaryIo.toOperand(new TextString("application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml"),false,FormatConstants.TriState._invalid_bool);

		addOverrideElement(numberingPart);
	}

	public void addFootnotesPart()
	{
		footnotesPart = new ContentTypeEntry();

		footnotesPart.partName = BinaryIo.toOperand(new TextString("/word/footnotes.xml"),false,FormatConstants.TriState._invalid_bool);
		footnotesPart.contentType = BinaryIo.toOperand(new TextString("application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml"),false,FormatConstants.TriState._invalid_bool);

		addOverrideElement(footnotesPart);
	}

	public void addEndnotesPart()
	{
		endnotesPart = new ContentTypeEntry();

		endnotesPart.partName = BinaryIo.toOperand(new TextString("/word/endnotes.xml"),false,FormatConstants.TriState._invalid_bool);
		endnotesPart.contentType = BinaryIo.toOperand(new TextString("application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml"),false,FormatConstants.TriState._invalid_bool);

		addOverrideElement(endnotesPart);
	}

	public void addSettingsPart()
	{
		settingsPart = new ContentTypeEntry();

		settingsPart.partName = BinaryIo.toOperand(new TextString("/word/settings.xml"),false,FormatConstants.TriState._invalid_bool);
		settingsPart.contentType = BinaryIo.toOperand(new TextString("application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml"),false,FormatConstants.TriState._invalid_bool);

		addOverrideElement(settingsPart);
	}

	public void addCommentsPart()
	{
		commentsPart = new ContentTypeEntry();

		commentsPart.partName = BinaryIo.toOperand(new TextString("/word/comments.xml"),false,FormatConstants.TriState._invalid_bool);
		commentsPart.contentType = BinaryIo.toOperand(new TextString("application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml"),false,FormatConstants.TriState._invalid_bool);

		addOverrideElement(commentsPart);
	}

	@Override
	public void onDealloc()
	{
		if (documentPart != null)
		{
			documentPart.release();
			documentPart = null;
		}

		if (corePart != null)
		{
			corePart.release();
			corePart = null;
		}

		if (numberingPart != null)
		{
			numberingPart.release();
			numberingPart = null;
		}

		if (footnotesPart != null)
		{
			footnotesPart.release();
			footnotesPart = null;
		}

		if (endnotesPart != null)
		{
			endnotesPart.release();
			endnotesPart = null;
		}

		if (settingsPart != null)
		{
			settingsPart.release();
			settingsPart = null;
		}

		if (themePart != null)
		{
			themePart.release();
			themePart = null;
		}

		if (commentsPart != null)
		{
			commentsPart.release();
			commentsPart = null;
		}

		if (stylesPart != null)
		{
			stylesPart.release();
			stylesPart = null;
		}

		if (fontTablePart != null)
		{
			fontTablePart.release();
			fontTablePart = null;
		}

		if (webSettingsPart != null)
		{
			webSettingsPart.release();
			webSettingsPart = null;
		}

		// Items are cleared from the vector before the vector itself is released.
		BinaryIo.clearAll(parts);

		if (parts != null)
		{
			parts.release();
			parts = null;
		}

		// The base class is deallocated last, after this class has released its own entries and
		// vector.
		super.onDealloc();
	}
}

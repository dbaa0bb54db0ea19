/*
 * A text document whose style and span sets can be forced to bulleted or numbered lists. Lock
 * state, fonts and properties come from the host shape found through its parent node. listFormat,
 * when set, is retained here and released on replacement or in onDealloc. getStyleSet and
 * getSpanSet hand the caller either a retained listFormat or a resolved set. Without a host,
 * createProperties picks one of two property kinds from parentType.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class ParagraphBulletFormat extends TextDocument {

	public PaddedNode parent = null;

	public TextRunHolder listFormat = null;

	/**
	 * Picks the property type that createProperties builds when there is no host shape.
	 */
	public FormatEnums.ParentDocumentType parentType = FormatEnums.ParentDocumentType._ed_parent_document;

	public ParagraphBulletFormat() {
		super();
		parent = null;
		listFormat = null;
		parentType = FormatEnums.ParentDocumentType._ed_parent_document;
	}

	/**
	 * Uses the inherited set when listFormat is null. If level 0 of listFormat is already
	 * bulleted, it returns listFormat retained; otherwise it resolves a layout against this
	 * document and sets all nine levels to a half-scale "•" bullet.
	 */
	@Override
	public TextRunHolder getStyleSet() {
		TextRunHolder doc = null;

		if (listFormat == null) {
			doc = super.getStyleSet();
		} else {
			StyleIndexList style = (StyleIndexList) (listFormat);

			if (style.getTextStyleAt(0).getListType() == FormatEnums.ParagraphListType._pls_bulleted) {
				doc = listFormat != null ? (TextRunHolder) listFormat.retain() : null;
			} else {
				style = (StyleIndexList) (listFormat.resolveLayout(this));
				doc = style;

				TextString newString = new TextString("•");

				for (int i = 0; i < 9; ++i) {
					// Each level's nested record is edited through its own numbering level, stored
					// back at the same index and then released.
					NumericRecord entry = (NumericRecord) (style.getTextStyleAt(i).getNested());
					BulletFormat bullet = (BulletFormat) (entry.getOwnNumberingLevel());

					bullet.setBulletType(TextBulletConstants.BulletType._plt_bullet);
					bullet.setNumberText(newString);
					bullet.setBulletScale(0.5, true);

					style.setStyleAt(i, entry);

					if (entry != null)
						entry.release();
				}
			}
		}

		return doc;
	}

	/**
	 * Does for numbering what getStyleSet does for bullets: a listFormat already numbered at level
	 * 0 is returned retained, otherwise all nine levels get arabic-period numbering at half scale
	 * while their bullet text stays as it was.
	 */
	@Override
	public TextRunHolder getSpanSet() {
		TextRunHolder doc = null;

		if (listFormat == null) {
			doc = super.getSpanSet();
		} else {
			StyleIndexList style = (StyleIndexList) (listFormat);

			if (style.getTextStyleAt(0).getListType() == FormatEnums.ParagraphListType._pls_numbered) {
				doc = listFormat != null ? (TextRunHolder) listFormat.retain() : null;
			} else {
				style = (StyleIndexList) (listFormat.resolveLayout(this));
				doc = style;

				for (int i = 0; i < 9; ++i) {
					NumericRecord entry = (NumericRecord) (style.getTextStyleAt(i).getNested());
					BulletFormat bullet = (BulletFormat) (entry.getOwnNumberingLevel());

					bullet.setBulletType(TextBulletConstants.BulletType._plt_arabicPeriod);
					bullet.setBulletScale(0.5, true);

					style.setStyleAt(i, entry);

					if (entry != null)
						entry.release();
				}
			}
		}

		return doc;
	}

	@Override
	public RefCounted getCommandContext() {
		return parent != null ? parent.getRoot() : null;
	}

	@Override
	public TextBodyShape getOwner() {
		return parent != null ? parent.findHost() : null;
	}

	/**
	 * The host shape supplies the properties when there is one; otherwise parentType picks
	 * CharacterProperties or NumericRecord, and any other type yields null.
	 */
	@Override
	public RefCounted createProperties(RefCounted manager) {
		RefCounted property = null;
		TextBodyShape owner = getOwner();

		if (owner != null)
			property = owner.findChild(manager);
		else if (parentType == FormatEnums.ParentDocumentType._ed_parent_document)
			property = new CharacterProperties(manager);
		else if (parentType == FormatEnums.ParentDocumentType._ed_parent_non_document)
			property = new NumericRecord(manager);

		return property;
	}

	/**
	 * Builds the copy while this document is locked and restores the earlier lock state
	 * afterwards. setParent is called again after copyInto because copyInto, given null flags,
	 * sets the copy's parent to this document's parent.
	 */
	public TextDocument copyWithParent(PaddedNode parent) {
		boolean saved = setLocked(true);
		ParagraphBulletFormat document = new ParagraphBulletFormat();
		document.setParent(parent);

		copyInto(document, null);
		document.setParent(parent);

		setLocked(saved);

		return document;
	}

	@Override
	public void copyInto(TextDocument copy, CopyableFlags flags) {
		super.copyInto(copy, flags);

		ParagraphBulletFormat stream = (ParagraphBulletFormat) (copy);

		// With no flags, or with autoSize set, the copy points at the same parent node as this
		// document.
		if (flags == null || flags.autoSize)
			stream.parent = parent;

		// The copy's list format is resolved against the copy itself.
		if (listFormat != null)
			stream.listFormat = listFormat.resolveLayout(copy);

		stream.parentType = parentType;
	}

	public void setParentType(FormatEnums.ParentDocumentType type) {
		parentType = type;
	}

	/**
	 * Releases the old format and retains the new one. Passing the object already held does
	 * nothing, so that object is never released before it is retained again.
	 */
	public void setListFormat(TextRunHolder setListFormat) {
		if (setListFormat != listFormat) {
			if (listFormat != null) {
				listFormat.release();
				listFormat = null;
			}

			listFormat = (TextRunHolder) (setListFormat != null ? setListFormat.retain() : null);
		}
	}

	/**
	 * When there is a host shape, the lock state lives there, so both setLocked and isLocked use
	 * it instead of the inherited flag.
	 */
	@Override
	public boolean setLocked(boolean isLocked) {
		TextBodyShape owner = getOwner();

		return owner != null ? owner.setLocked(isLocked) : super.setLocked(isLocked);
	}

	/**
	 * The paragraphs of the first page go (the page stays), so text converted into a new body
	 * (ShapeConverter2) replaces its default paragraph instead of following it.
	 */
	public void clearParagraphs() {
		PageLayout page = getSection(0);
		if (page != null) {
			page.clearChildren();
			refreshLayout();
		}
	}

	public PaddedNode getParent() {
		return parent;
	}

	public void setParent(PaddedNode parent) {
		this.parent = parent;
	}

	@Override
	public TextString getFont() {
		TextBodyShape shape = getOwner();

		return shape == null ? null : shape.getFont();
	}

	public TextRunHolder getListFormat() {
		return listFormat;
	}

	@Override
	public TextDocument newInstance() {
		return new ParagraphBulletFormat();
	}

	@Override
	public void onDealloc() {
		// Only listFormat is released; parent is set by plain assignment and is not retained here.
		if (listFormat != null) {
			listFormat.release();
			listFormat = null;
		}
	}

	@Override
	public boolean isLocked() {
		boolean isLocked = super.isLocked();
		TextBodyShape owner = getOwner();

		return owner != null ? owner.isLocked() : isLocked;
	}

	@Override
	public TextString resolveSecondaryFont() {
		TextBodyShape shape = getOwner();

		return shape == null ? null : shape.resolveSecondaryFont();
	}

	/**
	 * While a body takes this text in (SlideTools, around PaddedNode.setNode) the text counts as
	 * being copied, as it does while copyInto fills it (TextDocument.copying).
	 */
	public void setAdopting(boolean adopting) {
		copying = adopting;
	}
}

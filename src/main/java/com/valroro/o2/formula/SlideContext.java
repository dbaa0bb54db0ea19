/*
 * Adapts a presentation part to the text-shape handler, so text layout questions are answered from
 * that part. Each scale, inset, offset and anchor query reads the shape's placeholder and passes
 * it, with the source part, to PresentationPartFactory. Relationship lookup widens step by step:
 * first the handler's own part or the source's relations, then the master's or master list's
 * relations, then the master list's relations reached through a master. The fallback colour map,
 * theme and paths also come from the source, and the notes body, when set, is handed to hyperlink
 * creation for runs.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;

class SlideContext extends TextShapeHandler {
	public SlideContext(PresentationPart2 source) {
		this.notes = null;
		this.source = source;
	}

	@Override
	public double scoreElement(XmlElement element, ShapeProperties3 propertyBuilder) {
		XmlElement placeholder = propertyBuilder.getPlaceholder();
		return PresentationPartFactory.getTextFontScale(source, element, placeholder);
	}

	@Override
	public double computeInsetBottom(ChildElementLookup queryScope, ShapeProperties3 propertyBuilder) {
		XmlElement placeholder = propertyBuilder.getPlaceholder();
		return PresentationPartFactory.getTitleTextScale(source, queryScope, placeholder);
	}

	@Override
	public double computeInsetTop(ChildElementLookup queryScope, ShapeProperties3 propertyBuilder) {
		XmlElement placeholder = propertyBuilder.getPlaceholder();
		return PresentationPartFactory.getPlaceholderTextScale(source, queryScope, placeholder);
	}

	@Override
	public double computeInsetLeft(ChildElementLookup queryScope, ShapeProperties3 propertyBuilder) {
		XmlElement placeholder = propertyBuilder.getPlaceholder();
		return PresentationPartFactory.getFooterTextScale(source, queryScope, placeholder);
	}

	@Override
	public double computeInsetRight(ChildElementLookup queryScope, ShapeProperties3 propertyBuilder) {
		XmlElement placeholder = propertyBuilder.getPlaceholder();
		return PresentationPartFactory.getSlideNumberTextScale(source, queryScope, placeholder);
	}

	@Override
	public double getDefaultOffset(XmlElement element, ShapeProperties3 propertyBuilder) {
		XmlElement placeholder = propertyBuilder.getPlaceholder();
		return PresentationPartFactory.getLineWidthScale(source, element, placeholder);
	}

	@Override
	public PackageRelationships getPart() {
		// The inherited part wins when present; the source part's relations are used only when it
		// is null.
		PackageRelationships part = super.getPart();
		if (part == null) {
			part = source.getRels();
		}
		return part;
	}

	@Override
	public TextString loadPart(XmlElement element, boolean forceFallback) {
		TextString result = null;
		if (!forceFallback) {
			result = super.loadPart(element, forceFallback);
		}

		if (result == null) {
			// Retry against the layout relations, then the master relations
			cachedPart = resolveRelations();
			result = super.loadPart(element, forceFallback);

			if (result == null) {
				// As a last resort the element's embed id is looked up directly in the master list
				// relations; the retained target is the caller's to release.
				TextString ringImageId = AnimationBase.getEmbedId(element);
				if (ringImageId != null) {
					PackageRelationships notesRels = resolveNotesRelations();
					if (notesRels != null) {
						TextString target = notesRels.getTargetById(ringImageId);
						result = target != null ? (TextString) target.retain() : null;
						if (notesRels != null) {
							notesRels.release();
							notesRels = null;
						}
					}
					if (ringImageId != null) {
						ringImageId.release();
						ringImageId = null;
					}
				}
			}
			if (cachedPart != null) {
				cachedPart.release();
				cachedPart = null;
			}
		}
		return result;
	}

	@Override
	public VerticalAnchor getTextAnchor(ShapeStyleContext context, ShapeProperties3 propertyBuilder) {
		XmlElement placeholder = propertyBuilder.getPlaceholder();
		return PresentationPartFactory.getTextAnchor(source, context, placeholder);
	}

	@Override
	public PackageWriter getRelationshipStore() {
		return source.document.pkg;
	}

	@Override
	public TextString getFileName() {
		TextString fileName = super.getFileName();
		if (BinaryIo.isBlank(fileName)) {
			// A blank or missing name falls back to the slides folder.
			fileName = BinaryIo.stringOrDefault("/ppt/slides", false, TriState._invalid_bool);
		}
		return fileName;
	}

	@Override
	public TextString getFallbackPath() {
		return new TextString("/ppt");
	}

	@Override
	public XmlElement getFallbackElement() {
		return source.getColorMap();
	}

	@Override
	public XmlDeclaration getFallbackSlide() {
		return source.getThemePart();
	}

	@Override
	public void applyStyle(XmlElement outElement, ShapeProperties3 propertyBuilder, RecordRef list) {
		XmlElement placeholder = propertyBuilder.getPlaceholder();
		PresentationPartFactory.writeShapeLink(source, outElement, placeholder, list);
	}

	@Override
	public void applyOverrides(ParagraphBulletFormat prevShapes, ShapeProperties3 propertyBuilder, XmlElement en,
			XmlElement gomRecord, XmlElement xmlElement0) {
		// Score and offset go through this handler's own overrides first, so the paragraph writer
		// receives values already resolved against the source part.
		double score = scoreElement(en, propertyBuilder);
		double offset = getDefaultOffset(en, propertyBuilder);
		AnimationEffectTable.applyParagraphs(prevShapes, source, en, propertyBuilder, gomRecord, xmlElement0,
				score, offset);
	}

	@Override
	public void applyRun(Shape shape, XmlElement en) {
		// Only a run element carrying an a:hlinkClick child gets a connection site; the local
		// reference from createHyperlink is released once the shape has it.
		XmlElement outElement = en.findChild("a:hlinkClick", 0);
		if (outElement != null) {
			HyperlinkedShape createHyperlink = AnimationEffectTable.createHyperlink(notes, source, outElement);
			shape.setConnectionSite(createHyperlink);
			if (createHyperlink != null) {
				createHyperlink.release();
				createHyperlink = null;
			}
		}
	}

	@Override
	public void applyParagraph(Shape shape, XmlElement enclosing, ShapeProperties3 propertyBuilder,
			ShapeBounds2 shapeBounds2) {
		AnimationEffectTable.processElementIfEnabled(source, shape, enclosing, propertyBuilder, shapeBounds2);
	}

	public PresentationPart2 getSource() {
		return source;
	}

	public void setNotes(TextBody4 notes) {
		this.notes = notes;
	}

	/**
	 * For a SlideContext2 source this is its master's relations; for a SlideMaster it is the
	 * master list's relations; any other source gives null. The borrowed master or master list is
	 * released before returning.
	 */
	public PackageRelationships resolveRelations() {
		PresentationPart2 source = this.source;
		SlideRelations result = null;
		if (source instanceof SlideContext2) {
			SlideMaster master = ((SlideContext2) source).getMaster();
			result = master != null ? master.getRels() : null;
			if (master != null) {
				master.release();
				master = null;
			}
		} else if (source instanceof SlideMaster) {
			SlideMasterList masterList = ((SlideMaster) source).getMasterList();
			result = masterList.getRels();
			if (masterList != null) {
				masterList.release();
				masterList = null;
			}
		}
		return result;
	}

	/**
	 * Only a SlideContext2 source is handled, going two levels up to the master list; any other
	 * source, or a missing master or master list, gives null.
	 */
	public PackageRelationships resolveNotesRelations() {
		PresentationPart2 source = this.source;
		SlideRelations result = null;
		if (source instanceof SlideContext2) {
			SlideMaster master = ((SlideContext2) source).getMaster();
			SlideMasterList masterList = master != null ? master.getMasterList() : null;
			result = masterList != null ? masterList.getRels() : null;
			if (master != null) {
				master.release();
				master = null;
			}
			if (masterList != null) {
				masterList.release();
				masterList = null;
			}
		}
		return result;
	}

	@Override
	public void onDealloc() {
	}

	/**
	 * Owner of the text body being written; passed to hyperlink creation in applyRun and may stay
	 * null.
	 */
	protected TextBody4 notes = null;
	/**
	 * Part that every delegated query is answered against; set once in the constructor.
	 */
	protected PresentationPart2 source = null;
}

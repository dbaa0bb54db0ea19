/*
 * Base of a chain of presentation parts linked through parent(), which returns null here and is
 * overridden by subclasses. Part name, relationships, XML part and theme part are loaded on first
 * request and cached in fields, released by onDealloc. getPartName, getRels, getDocumentRels and
 * getThemePart return retained references the caller must release. When the colour map, theme part
 * or theme relationships are not found on this part, the lookup moves to parent() and releases
 * that parent afterwards. findShape scans the loaded part's shape tree for a placeholder matching
 * a given shape.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.ZipArchive;

/**
 * Base of the part chain; lazily loaded members are cached here and released in onDealloc().
 */
class PresentationPart2 extends RefCounted {
	/**
	 * Cached by getPartName, which computes it from relId through the document relationships when
	 * it is still null.
	 */
	public TextString partName = null;
	public TextString relId = null;
	public TextString shapeId = null;
	public XmlElement xmlRoot = null;
	public SlideRelations rels = null;
	public PresentationPart document = null;
	/**
	 * The part's XML, set by loadPart; findShape and getColorMap read its encodingDecl.
	 */
	public XmlDeclaration part = null;
	/**
	 * Cached by getThemePart and possibly taken from an ancestor part.
	 */
	public XmlDeclaration themePart = null;

	public PresentationPart2(PresentationPart nIndex)
	{
		partName = null;
		relId = null;
		shapeId = null;
		xmlRoot = null;
		rels = null;

		document = nIndex;
		part = null;
		themePart = null;
	}

	public PresentationPart2 parent() {
		return null;
	}

	/**
	 * Keeps the element's id and r:id attributes and the element itself; the r:id is what
	 * computePartName later resolves.
	 */
	public void readIds( XmlElement root )
	{
		shapeId = root.getAttributeValue( "id" );
		relId = root.getAttributeValue( "r:id" );
		xmlRoot = root;
	}

	/**
	 * Directory that relationship targets are resolved against in computePartName; subclasses
	 * override it, and a new string is created on every call.
	 */
	public TextString basePath()
	{
		return new TextString("/ppt");
	}

	/**
	 * Returns null when the shape or the loaded part is absent, or the part lacks p:cSld/p:spTree.
	 * Only direct p:sp children of the tree are checked, and the first whose placeholder matches
	 * is returned. The flag given to isSamePlaceholder is true only when this part is a
	 * SlideMaster.
	 */
	public XmlElement findShape(XmlElement shape)
	{
		if (shape == null || part == null || part.encodingDecl == null)
			return null;

		XmlElement retNode = null;

		XmlElement mainChild;
		XmlElement node = part.encodingDecl.findChild("p:cSld", 0);
		if (node == null || (mainChild = node.findChild("p:spTree", 0)) == null)
			return retNode;

		ObjectVector shapes = mainChild.getChildren();
		boolean onlyPlaceholder = (this instanceof SlideMaster);

		for (int i = 0, iMax = BinaryIo.countOf((ObjectList) shapes); i < iMax; ++i) {

			XmlElement nodeMod = (XmlElement) BinaryIo.itemAt2(shapes, i);
			if (((QualifiedName) nodeMod).equalsName("p:sp")) {

				XmlElement placeholder = DrawingUtils.findPlaceholder(nodeMod);
				if (placeholder != null && PresentationPartFactory.isSamePlaceholder(placeholder, shape, onlyPlaceholder)) {

					retNode = nodeMod;
					break;
				}
			}
		}

		return retNode;
	}

	@Override
	public void onDealloc() {
		if (this.partName != null) {
			this.partName.release();
			this.partName = null;
		}
		if (this.relId != null) {
			this.relId.release();
			this.relId = null;
		}
		if (this.shapeId != null) {
			this.shapeId.release();
			this.shapeId = null;
		}
		if (this.rels != null) {
			this.rels.release();
			this.rels = null;
		}
		if (this.part != null) {
			this.part.release();
			this.part = null;
		}
		if (this.themePart != null) {
			this.themePart.release();
			this.themePart = null;
		}
	}

	public TextString getRelId() {
		return this.relId;
	}

	/**
	 * Computed once and cached; the caller gets its own retained reference to release, while the
	 * cached one is freed in onDealloc.
	 */
	public TextString getPartName() {
		if (this.partName == null) {

			this.partName = this.computePartName();
		}
		return (this.partName == null ? null : (TextString) this.partName.retain());
	}

	/**
	 * The index passed is one past the last '/': for /ppt/slides/slide1.xml the last '/' is at 11,
	 * so 12 is used. The retained part name is released after use.
	 */
	public TextString getDirectory() {
		TextString partName = this.getPartName();
		EditableString directory = BinaryIo.valueAtIndex(partName, BinaryIo.lastIndexOfChar(partName, '/') + 1);
		if (partName != null) {
			partName.release();
		}
		return directory;
	}

	/**
	 * Looks up this part's r:id in the package-level relationships and resolves the target against
	 * basePath(); with no relationships a null target is passed to resolvePath.
	 */
	public TextString computePartName() {
		TextString relId1Str = getRelId();
		SlideRelations rels = getDocumentRels();
		TextString targetPathStr = (rels == null ? null : rels.getTargetById(relId1Str));
		TextString result = ZipArchive.resolvePath(basePath(), targetPathStr);
		if (rels != null) {
			rels.release();
		}
		return result;
	}

	/**
	 * Prefers a:overrideClrMapping inside p:clrMapOvr, then the element named by
	 * getColorMapName(0), then the parent's result. part must be loaded, since its encodingDecl is
	 * read without a check.
	 */
	public XmlElement getColorMap() {
		XmlElement clrMapOvr = part.encodingDecl.findChild(new TextString("p:clrMapOvr"), 0);
		XmlElement clrMapOvrNode = null;
		if (clrMapOvr != null )
			clrMapOvrNode = clrMapOvr.findChild(new TextString("a:overrideClrMapping"), 0);
		if (clrMapOvrNode == null) {
			clrMapOvrNode = part.encodingDecl.findChild(PresentationPartFactory.getColorMapName(0), 0);
			if (clrMapOvrNode == null) {
				PresentationPart2 parent2 =  this.parent();
				if (parent2 != null) {
					clrMapOvrNode = parent2.getColorMap();
					if (parent2 != null) {
						parent2.release();
					}
				}
			}
		}
		return clrMapOvrNode;
	}

	/**
	 * Loads on the first call; the returned reference is retained and must be released.
	 */
	public SlideRelations getRels() {
		if (this.rels == null) {
			this.loadRels();
		}
		return (this.rels == null ? null : (SlideRelations) this.rels.retain());
	}

	/**
	 * These are the relationships of the whole presentation, shared by all parts, not this part's
	 * own.
	 */
	public SlideRelations getDocumentRels() {
		return (this.document.pkg.presentationRels == null ? null : (SlideRelations) this.document.pkg.presentationRels.retain());
	}

	/**
	 * For /ppt/slides/slide1.xml the name built is /ppt/slides/_rels/slide1.xml.rels. If the
	 * package has no such part, rels stays null; true is returned either way.
	 */
	public boolean loadRels() {
		TextString name = this.getPartName();
		EditableString mutName = BinaryIo.wrapObjectOrNull(name, true);
		if (name != null) {
			name.release();
		}
		// The relationships part is <dir>/_rels/<name>.rels
		int slashIndex = BinaryIo.lastIndexOfChar((TextString) mutName, '/');
		mutName.insert(new TextString("/_rels"), slashIndex);
		if (mutName == null) {
			mutName = new EditableString();
		}
		BinaryIo.appendIfPresent(mutName, new TextString(".rels"));
		XmlDeclaration partRels = document.pkg.getPartByName(mutName);
		if (mutName != null) {
			mutName.release();
		}
		if (partRels != null) {

			rels = (SlideRelations)document.pkg.parseRelationships(partRels);
			if (partRels != null) {
				partRels.release();
			}
		}
		return true;
	}

	/**
	 * Does nothing once part is set; otherwise fetches the part by name, which may leave it null.
	 */
	public void loadPart() {
		if (part == null) {
			TextString name = getPartName();
			part = document.pkg.getPartByName(name);
			if (name != null) {
				name.release();
			}
		}
	}

	/**
	 * Resolves the theme relationship target, then walks the package part list by index until
	 * getPartInfo returns null, taking the first entry whose name matches. If nothing matches
	 * here, the parent's theme part is used and cached. Each entry is released after it is
	 * compared.
	 */
	public XmlDeclaration getThemePart() {
		if (this.themePart == null) {
			SlideRelations rels1 = this.getRels();
			if (rels1 != null) {
				TextString themeTarget = rels1.getTargetByType(new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"));
				if (!BinaryIo.isBlank(themeTarget)) {
					EditableString themePath1 = BinaryIo.wrapObjectOrNull(themeTarget, true);
					BinaryIo.appendSeparated(themePath1, new TextString("../"), new TextString("/ppt/"), true);
					int partIndex = 0;
					ContentTypeEntry oneEntry;
					while (true) {
						oneEntry = this.document.pkg.getPartInfo(partIndex);
						if (oneEntry == null) {
							break;
						}
						if (BinaryIo.isEqual(oneEntry.partName, themePath1)) {

							XmlDeclaration tmp = this.document.pkg.getPart(partIndex);
							if (tmp != null) {
								this.themePart = tmp;
							}
							break;
						}
						partIndex++;
						if (oneEntry != null) {
							oneEntry.release();
						}
					}
					if (oneEntry != null) {
						oneEntry.release();
					}
					if (themePath1 != null) {
						themePath1.release();
					}
				}
				if (rels1 != null) {
					rels1.release();
				}
			}
			if (this.themePart == null) {
				PresentationPart2 parent = this.parent();
				if (parent != null) {
					this.themePart = parent.getThemePart();
					if (parent != null) {
						parent.release();
					}
				}
			}
		}

		return (this.themePart == null ? null : (XmlDeclaration) this.themePart.retain());
	}

	/**
	 * Same search as getThemePart, but yields the matched part's relationships instead of the part
	 * and caches nothing, so each call repeats the scan and the walk up through parents.
	 */
	public PackageRelationships getTheme() {
		SlideRelations documentRels = getRels();
		PackageRelationships theme = null;
		if (documentRels != null)
		{
			TextString path = documentRels.getTargetByType(new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"));
			if (!BinaryIo.isBlank(path))
			{
				EditableString fullPath = BinaryIo.wrapObjectOrNull(path, true);
				BinaryIo.appendSeparated(fullPath, new TextString("../"), new TextString("/ppt/"), true);

				int partIndex = 0;
				ContentTypeEntry partVec;
				do
				{
					partVec = document.pkg.getPartInfo(partIndex);
					if (partVec == null)
						break;

					if (BinaryIo.isEqual(partVec.partName, fullPath))
					{
						PackageRelationships rels = document.pkg.getPartRelationships(partIndex);
						if (rels != null)
							theme = rels;
						break;
					}
					++partIndex;

					if (partVec != null) {
						partVec.release();
						partVec = null;
					}
				} while (true);
				if (fullPath != null) {
					fullPath.release();
					fullPath = null;
				}
				if (partVec != null) {
					partVec.release();
					partVec = null;
				}
			}
			if (documentRels != null) {
				documentRels.release();
				documentRels = null;
			}
		}
		if (theme == null)
		{
			PresentationPart2 parent = this.parent();
			if (parent != null)
			{
				theme = parent.getTheme();
				if (parent != null) {
					parent.release();
				}
			}
		}
		return theme;
	}
};

/*
 * Fills a ShapeStyleContext from one shape element and links it, through the parent field, to a
 * loader for the matching shape in the nearest ancestor part. Shape properties, style and picture
 * fill are found under the element's own namespace prefix. blipFill is also searched in
 * mc:AlternateContent, Choice before Fallback. Each new loader runs the same process, so the chain
 * grows one ancestor at a time.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

public class ShapeStyleLoader extends ShapeStyleContext
{
	/**
	 * element may be null, in which case only the ancestor search runs; shape is the shape to
	 * match and is passed down unchanged.
	 */
	public void loadInheritance(PresentationPart2 part, XmlElement element, XmlElement shape)
	{
		this.element = element;

		if (this.element != null) {
			TextString nsPresentation = this.element.getPrefix();

			this.shapeProperties = this.element.findChildNamespaced(nsPresentation, "spPr", 0);
			// Group shapes carry grpSpPr instead of spPr.
			if (this.shapeProperties == null) {
				this.shapeProperties = this.element.findChildNamespaced(nsPresentation, "grpSpPr", 0);
			}
			this.styleElement = this.element.findChildNamespaced(nsPresentation, "style", 0);

			this.fillElement = this.element.findChildNamespaced(nsPresentation, "blipFill", 0);
			if (this.fillElement == null) {
				// The picture fill may be wrapped in mc:AlternateContent
				XmlElement alternateContent = this.element.findChildNamespaced(new TextString("mc"), "AlternateContent", 0);
				if (alternateContent != null) {
					XmlElement choice = alternateContent.findChildNamespaced(new TextString("mc"), "Choice", 0);
					if (choice != null)
						this.fillElement = choice.findChildNamespaced(nsPresentation, "blipFill", 0);

					XmlElement fallback = alternateContent.findChildNamespaced(new TextString("mc"), "Fallback", 0);
					if (fallback != null && this.fillElement == null)
						this.fillElement = fallback.findChildNamespaced(nsPresentation, "blipFill", 0);
				}
			}

			if (nsPresentation != null) {
				nsPresentation.release();
			}
		}

		// Walk up the part chain until an ancestor part holds the matching shape
		ObjectVector chain = BinaryIo.createCleared();
		// part is replaced by its parent on each pass, and the loop ends when parent() returns
		// null or a match is found. Every visited parent is inserted into chain, which is cleared
		// and released after the loop.
		while (part != null) {
			part = part.parent();
			if (part == null)
				continue;

			BinaryIo.insertItem( chain, part, false );
			XmlElement thisShape = part.findShape(shape);
			if (thisShape != null) {
				ShapeStyleLoader loader = new ShapeStyleLoader();
				loader.loadInheritance( part, thisShape, shape );

				this.parent = loader;
				break;
			}
		}

		BinaryIo.clearAll( chain );
		if (chain != null)
		{
			chain.release();
		}
	}

	@Override
	public void onDealloc()
	{
	}
}

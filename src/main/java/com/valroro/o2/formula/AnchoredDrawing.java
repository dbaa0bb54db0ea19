/*
 * Builds an anchored drawing node from an XML element. parse reads six attributes as text, then
 * walks the child elements and sends each recognised name to its parser, storing the result either
 * in a field declared here or in one inherited from DrawingAnchorBase2. Names it does not
 * recognise are handed to addChild. onDealloc releases the position and wrap fields declared in
 * this class and sets each one back to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class AnchoredDrawing extends DrawingAnchorBase2
{
	/**
	 * Fields start out null, so any child or attribute that parse does not find stays null.
	 */
	public AnchoredDrawing(XmlElement x)
	{
		super(x);
		allowOverlap = null;
		behindDoc = null;
		positionH = null;
		positionV = null;
		simplePos = null;
		wrapNone = null;
		wrapSquare = null;
		wrapThrough = null;
		wrapTight = null;
		wrapTopAndBottom = null;
	}

	/**
	 * One RecordRef serves all six attributes. Each getAttribute call fills it, and detachText
	 * reads it before the next attribute is requested. The ref is released once, after distT.
	 */
	public static AnchoredDrawing parse(XmlElement elem, RefHolder r)
	{
		AnchoredDrawing result = new AnchoredDrawing(elem);

		RecordRef a = new RecordRef();

		elem.getAttribute("allowOverlap", a);
		result.allowOverlap = a.detachText();

		elem.getAttribute("behindDoc", a);
		result.behindDoc = a.detachText();

		elem.getAttribute("distB", a);
		// The four distance attributes go into fields inherited from DrawingAnchorBase2 and are
		// kept as raw text.
		result.distBottom = a.detachText();

		elem.getAttribute("distL", a);
		result.distLeft = a.detachText();

		elem.getAttribute("distR", a);
		result.distRight = a.detachText();

		elem.getAttribute("distT", a);
		result.distTop = a.detachText();

		a.release();

		ObjectVector v = elem.getChildren();
		int j = BinaryIo.countOf(v);

		// Children are visited in document order. If a name appears twice, the field ends up
		// holding the one parsed last.
		for (int i = 0; i < j; i++)
		{
			XmlElement e = (XmlElement)BinaryIo.itemAt2(v, i);

			// These five names fill the inherited frame, document, effect extent, extent and
			// graphic fields. Only the graphic element carries the "a:" prefix; the rest use
			// "wp:".
			if (e.equalsName("wp:cNvGraphicFramePr"))
				result.graphicFrameProps = GraphicFrameProperties.parse(e, r);
			else if (e.equalsName("wp:docPr"))
				result.docProps = DrawingProperties.parse(e, r);
			else if (e.equalsName("wp:effectExtent"))
				result.effectExtent = EffectExtent.parse(e, r);
			else if (e.equalsName("wp:extent"))
				result.extent = Extent2.parse(e, r);
			else if (e.equalsName("a:graphic"))
				result.graphic = GraphicData.create(e, r);
			else
			{
				// Position, simple-position and the five wrap variants fill fields declared in
				// this class. Any other name goes to addChild with the same holder r.
				if (e.equalsName("wp:positionH"))
					result.positionH = HorizontalPosition.parse(e, r);
				else if (e.equalsName("wp:positionV"))
					result.positionV = VerticalPosition.parse(e, r);
				else if (e.equalsName("wp:simplePos"))
					result.simplePos = Point3.parse(e, r);
				else if (e.equalsName("wp:wrapNone"))
					result.wrapNone = ChartSpaceData.parse(e, r);
				else if (e.equalsName("wp:wrapSquare"))
					result.wrapSquare = WrapSquare.parse(e, r);
				else if (e.equalsName("wp:wrapThrough"))
					result.wrapThrough = ChartLegendData.parse(e, r);
				else if (e.equalsName("wp:wrapTight"))
					result.wrapTight = PlainNode2.parse(e, r);
				else if (e.equalsName("wp:wrapTopAndBottom"))
					result.wrapTopAndBottom = ChartTitleData.parse(e, r);
				else
					result.addChild(e, r);
			}
		}

		return result;

	}

	/**
	 * Each non-null field is released and then nulled, so a repeat call skips it.
	 */
	@Override
	public void onDealloc()
	{
		if (allowOverlap != null)
		{
			allowOverlap.release();
			allowOverlap = null;
		}

		if (behindDoc != null)
		{
			behindDoc.release();
			behindDoc = null;
		}

		if (positionH != null)
		{
			positionH.release();
			positionH = null;
		}

		if (positionV != null)
		{
			positionV.release();
			positionV = null;
		}

		if (simplePos != null)
		{
			simplePos.release();
			simplePos = null;
		}

		if (wrapNone != null)
		{
			wrapNone.release();
			wrapNone = null;
		}

		if (wrapSquare != null)
		{
			wrapSquare.release();
			wrapSquare = null;
		}

		if (wrapThrough != null)
		{
			wrapThrough.release();
			wrapThrough = null;
		}

		if (wrapTight != null)
		{
			wrapTight.release();
			wrapTight = null;
		}

		if (wrapTopAndBottom != null)
		{
			wrapTopAndBottom.release();
			wrapTopAndBottom = null;
		}
	}

	/**
	 * Filled by parse from the allowOverlap and behindDoc attributes, as text.
	 */
	public TextString allowOverlap = null;
	public TextString behindDoc = null;

	public TextString relativeHeight = null;
	public TextString locked = null;
	public TextString layoutInCell = null;
	public TextString simplePosFlag = null;

	public GraphicFrameProperties graphicFrameProps2 = null;
	public DrawingProperties docProps2 = null;
	public EffectExtent effectExtent2 = null;
	public Extent2 extent2 = null;

	public ContentElement extensionList = null;
	/**
	 * Each of these is set from the matching "wp:" child in parse and stays null when that child
	 * is absent.
	 */
	public HorizontalPosition positionH = null;
	public VerticalPosition positionV = null;
	public Point3 simplePos = null;
	public ChartSpaceData wrapNone = null;
	public WrapSquare wrapSquare = null;
	public ChartLegendData wrapThrough = null;
	public PlainNode2 wrapTight = null;
	public ChartTitleData wrapTopAndBottom = null;
}

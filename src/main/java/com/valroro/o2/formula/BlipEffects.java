/*
 * Parses a blip element into one object. The cstate, r:embed and link attributes are kept as text,
 * each of eighteen recognised a:-prefixed child elements is parsed by its own type into a
 * dedicated field, and anything else is passed to the base class. create constructs and then
 * parses, so the caller gets the object already filled from the element. onDealloc releases every
 * field that was set and nulls it, which lets it run on a partly filled object or be called more
 * than once.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class BlipEffects extends EffectBase
{
	/**
	 * Text values of the cstate, r:embed and link attributes; each stays null when its attribute
	 * is absent.
	 */
	public TextString compressionState = null;
	public TextString embed = null;
	public TextString link = null;
	/**
	 * One field per recognised child element; the XML name and the field type do not always match,
	 * for example a:alphaBiLevel goes to a Threshold, a:alphaCeiling to a Marker, a:grayscl to
	 * NoOpEffectC, a:lum to BrightnessContrast and a:tint to HueEffect.
	 */
	public Threshold alphaBiLevel = null;
	public Marker alphaCeiling = null;
	public AlphaFloorEffect alphaFloor = null;
	public AlphaInvEffect alphaInv = null;
	public AlphaModEffect alphaMod = null;
	public AlphaModFixEffect alphaModFix = null;
	public AlphaReplEffect alphaRepl = null;
	public BiLevelEffect biLevel = null;
	public BlurEffect blur = null;
	public ColorChangeEffect clrChange = null;
	public ColorReplaceEffect clrRepl = null;
	public DuotoneEffect duotone = null;
	public ExtensionList extLst = null;
	public FillOverlay fillOverlay = null;
	public NoOpEffectC grayscl = null;
	public HslEffect hsl = null;
	public BrightnessContrast lum = null;
	public HueEffect tint = null;
	
	/**
	 * Every field starts null so addAttribute, addChild and onDealloc can tell present values from
	 * absent ones.
	 */
	public BlipEffects(XmlElement parent)
	{
		super(parent);
		compressionState = null;
		embed = null;
		link = null;
		alphaBiLevel = null;
		alphaCeiling = null;
		alphaFloor = null;
		alphaInv = null;
		alphaMod = null;
		alphaModFix = null;
		alphaRepl = null;
		biLevel = null;
		blur = null;
		clrChange = null;
		clrRepl = null;
		duotone = null;
		extLst = null;
		fillOverlay = null;
		grayscl = null;
		hsl = null;
		lum = null;
		tint = null;
	}
	
	public static BlipEffects create(XmlElement parent, RefHolder parentToHold)
	{
		BlipEffects retVal = new BlipEffects(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	/**
	 * Returns true when the attribute was consumed here; unrecognised names are delegated to the
	 * base class, whose answer is returned unchanged.
	 */
	@Override
	public boolean addAttribute(AttributeValue attribute, RefHolder parentToHold)
	{
		if (attribute.equalsName("xmlns:r"))
		{
			// the namespace declaration is accepted without being stored
			return true;
		}
		else if (attribute.equalsName("cstate"))
		{
			compressionState = attribute.getValue(true);
			return true;
		}
		else if (attribute.equalsName("r:embed"))
		{
			embed = attribute.getValue(true);
			return true;
		}
		else if (attribute.equalsName("link"))
		{
			link = attribute.getValue(true);
			return true;
		}
		else
		{
			return super.addAttribute(attribute, parentToHold);
		}
	}

	/**
	 * Each branch tests the child's qualified name against one a:-prefixed name; the first match
	 * wins, and only names matched by no branch go to the base class, whose result is returned.
	 */
	@Override
	public boolean addChild(XmlElement childElement, RefHolder parentToHold)
	{
		// The cast to QualifiedName is repeated in every branch, so each childElement passed here
		// must be a QualifiedName or the cast throws ClassCastException.
		if (((QualifiedName)childElement).equalsName("a:alphaBiLevel"))
		{
			// A repeated child of any recognised kind releases the earlier object before
			// replacing it; the same holds for every branch below.
			if (alphaBiLevel != null) { alphaBiLevel.release(); alphaBiLevel = null; }
			// a:alphaBiLevel is built by Threshold.parseThreshold, not by BiLevelEffect; the
			// a:biLevel branch below is the one that uses BiLevelEffect.
			alphaBiLevel = Threshold.parseThreshold(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:alphaCeiling"))
		{
			if (alphaCeiling != null) { alphaCeiling.release(); alphaCeiling = null; }
			alphaCeiling = Marker.parseMarker(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:alphaFloor"))
		{
			if (alphaFloor != null) { alphaFloor.release(); alphaFloor = null; }
			alphaFloor = AlphaFloorEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:alphaInv"))
		{
			if (alphaInv != null) { alphaInv.release(); alphaInv = null; }
			alphaInv = AlphaInvEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:alphaMod"))
		{
			if (alphaMod != null) { alphaMod.release(); alphaMod = null; }
			alphaMod = AlphaModEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:alphaModFix"))
		{
			if (alphaModFix != null) { alphaModFix.release(); alphaModFix = null; }
			alphaModFix = AlphaModFixEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:alphaRepl"))
		{
			if (alphaRepl != null) { alphaRepl.release(); alphaRepl = null; }
			alphaRepl = AlphaReplEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:biLevel"))
		{
			if (biLevel != null) { biLevel.release(); biLevel = null; }
			biLevel = BiLevelEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:blur"))
		{
			if (blur != null) { blur.release(); blur = null; }
			blur = BlurEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:clrChange"))
		{
			if (clrChange != null) { clrChange.release(); clrChange = null; }
			clrChange = ColorChangeEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:clrRepl"))
		{
			if (clrRepl != null) { clrRepl.release(); clrRepl = null; }
			clrRepl = ColorReplaceEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:duotone"))
		{
			if (duotone != null) { duotone.release(); duotone = null; }
			duotone = DuotoneEffect.create(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:extLst"))
		{
			if (extLst != null) { extLst.release(); extLst = null; }
			// From here on the child types are built by a static parse factory instead of create;
			// either way the returned object is held in a field and released by this class.
			extLst = ExtensionList.parse(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:fillOverlay"))
		{
			if (fillOverlay != null) { fillOverlay.release(); fillOverlay = null; }
			fillOverlay = FillOverlay.parse(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:grayscl"))
		{
			if (grayscl != null) { grayscl.release(); grayscl = null; }
			// a:grayscl is parsed as a NoOpEffectC, not as a GrayscaleEffect.
			grayscl = NoOpEffectC.parse(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:hsl"))
		{
			if (hsl != null) { hsl.release(); hsl = null; }
			hsl = HslEffect.parse(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:lum"))
		{
			if (lum != null) { lum.release(); lum = null; }
			lum = BrightnessContrast.parse(childElement, parentToHold);
			return true;
		}
		else if (((QualifiedName)childElement).equalsName("a:tint"))
		{
			if (tint != null) { tint.release(); tint = null; }
			tint = HueEffect.parse(childElement, parentToHold);
			return true;
		}
		else
		{
			return super.addChild(childElement, parentToHold);
		}
	}

	/**
	 * Releases the three attribute texts first, then the eighteen child objects in declaration
	 * order; nulling each field after release keeps a later call from releasing it twice.
	 */
	@Override
	public void onDealloc()
	{
		if (compressionState != null)
		{
			compressionState.release();
			compressionState = null;
		}
		if (embed != null)
		{
			embed.release();
			embed = null;
		}
		if (link != null)
		{
			link.release();
			link = null;
		}
		if (alphaBiLevel != null)
		{
			alphaBiLevel.release();
			alphaBiLevel = null;
		}
		if (alphaCeiling != null)
		{
			alphaCeiling.release();
			alphaCeiling = null;
		}
		if (alphaFloor != null)
		{
			alphaFloor.release();
			alphaFloor = null;
		}
		if (alphaInv != null)
		{
			alphaInv.release();
			alphaInv = null;
		}
		if (alphaMod != null)
		{
			alphaMod.release();
			alphaMod = null;
		}
		if (alphaModFix != null)
		{
			alphaModFix.release();
			alphaModFix = null;
		}
		if (alphaRepl != null)
		{
			alphaRepl.release();
			alphaRepl = null;
		}
		if (biLevel != null)
		{
			biLevel.release();
			biLevel = null;
		}
		if (blur != null)
		{
			blur.release();
			blur = null;
		}
		if (clrChange != null)
		{
			clrChange.release();
			clrChange = null;
		}
		if (clrRepl != null)
		{
			clrRepl.release();
			clrRepl = null;
		}
		if (duotone != null)
		{
			duotone.release();
			duotone = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (fillOverlay != null)
		{
			fillOverlay.release();
			fillOverlay = null;
		}
		if (grayscl != null)
		{
			grayscl.release();
			grayscl = null;
		}
		if (hsl != null)
		{
			hsl.release();
			hsl = null;
		}
		if (lum != null)
		{
			lum.release();
			lum = null;
		}
		if (tint != null)
		{
			tint.release();
			tint = null;
		}
	}
}

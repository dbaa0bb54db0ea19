/*
 * Parses a colour element made of r, g and b percentage attributes plus optional transform child
 * elements. Each recognised child is parsed by its own type's create or parse method and kept in a
 * matching field. Attributes and children that are not recognised fall through to EffectBase.
 * Alongside the parsed objects, addAttribute keeps color current as a packed integer with one byte
 * per channel, and onDealloc releases every field that holds an object.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class ScRgbColor extends EffectBase {
    /**
     * One slot per recognised child element. Each stays null until addChild meets that element, or
     * until the r, g or b attribute fills red, green or blue. The slot then holds the object until
     * onDealloc releases it.
     */
    public AlphaTransform alpha = null;
    public AlphaModTransform alphaMod = null;
    public AlphaOffTransform alphaOff = null;
    public BlueTransform blue = null;
    public BlueModTransform blueMod = null;
    public BlueOffTransform blueOff = null;
    public CompTransform comp = null;
    public GammaTransform gamma = null;
    public GrayTransform gray = null;
    public GreenTransform green = null;
    public GreenModTransform greenMod = null;
    public GreenOffTransform greenOff = null;
    public HueTransform hue = null;
    public HueModTransform hueMod = null;
    public HueOffTransform hueOff = null;
    public InvTransform inv = null;
    public InvGammaTransform invGamma = null;
    public LumTransform lum = null;
    public LumModTransform lumMod = null;
    public LumOffTransform lumOff = null;
    /**
     * These slots hold whatever the named types' static parse methods return for the a:red through
     * a:tint children.
     */
    public TextRun2 red = null;
    public ParagraphSpacing2 redMod = null;
    public LineSpacing redOff = null;
    public TabStop2 sat = null;
    public BulletFont satMod = null;
    public BulletColor satOff = null;
    public ColorEffect shade = null;
    public ColorTransform tint = null;
    /** The colour the r, g and b percentages (0..100000) give, packed 0xRRGGBBAA; opaque black until set. */
    public int color = 255;

    /**
     * Starts with every slot null. The XML is read afterwards, when a caller such as a subclass's
     * create runs parse.
     */
    public ScRgbColor(XmlElement source) {
        super(source);
        alpha = null;
        alphaMod = null;
        alphaOff = null;
        blue = null;
        blueMod = null;
        blueOff = null;
        comp = null;
        gamma = null;
        gray = null;
        green = null;
        greenMod = null;
        greenOff = null;
        hue = null;
        hueMod = null;
        hueOff = null;
        inv = null;
        invGamma = null;
        lum = null;
        lumMod = null;
        lumOff = null;
        red = null;
        redMod = null;
        redOff = null;
        sat = null;
        satMod = null;
        satOff = null;
        shade = null;
        tint = null;
    }

    /**
     * Releases each non-null slot and then nulls it, so every owned object is released once and a
     * repeated call finds nothing left to release.
     */
    @Override
    public void onDealloc() {
        if (alpha != null) {
            alpha.release();
            alpha = null;
        }

        if (alphaMod != null) {
            alphaMod.release();
            alphaMod = null;
        }

        if (alphaOff != null) {
            alphaOff.release();
            alphaOff = null;
        }

        if (blue != null) {
            blue.release();
            blue = null;
        }

        if (blueMod != null) {
            blueMod.release();
            blueMod = null;
        }

        if (blueOff != null) {
            blueOff.release();
            blueOff = null;
        }

        if (comp != null) {
            comp.release();
            comp = null;
        }

        if (gamma != null) {
            gamma.release();
            gamma = null;
        }

        if (gray != null) {
            gray.release();
            gray = null;
        }

        if (green != null) {
            green.release();
            green = null;
        }

        if (greenMod != null) {
            greenMod.release();
            greenMod = null;
        }

        if (greenOff != null) {
            greenOff.release();
            greenOff = null;
        }

        if (hue != null) {
            hue.release();
            hue = null;
        }

        if (hueMod != null) {
            hueMod.release();
            hueMod = null;
        }

        if (hueOff != null) {
            hueOff.release();
            hueOff = null;
        }

        if (inv != null) {
            inv.release();
            inv = null;
        }

        if (invGamma != null) {
            invGamma.release();
            invGamma = null;
        }

        if (lum != null) {
            lum.release();
            lum = null;
        }

        if (lumMod != null) {
            lumMod.release();
            lumMod = null;
        }

        if (lumOff != null) {
            lumOff.release();
            lumOff = null;
        }

        if (red != null) {
            red.release();
            red = null;
        }

        if (redMod != null) {
            redMod.release();
            redMod = null;
        }

        if (redOff != null) {
            redOff.release();
            redOff = null;
        }

        if (sat != null) {
            sat.release();
            sat = null;
        }

        if (satMod != null) {
            satMod.release();
            satMod = null;
        }

        if (satOff != null) {
            satOff.release();
            satOff = null;
        }

        if (shade != null) {
            shade.release();
            shade = null;
        }

        if (tint != null) {
            tint.release();
            tint = null;
        }
    }

    @Override
    public boolean addAttribute(AttributeValue attr, RefHolder ctx) {
        // The three channel attributes are handled here. Each one builds a fresh object in red,
        // green or blue from the same source element and stores the attribute text as its
        // valueText. Every other attribute goes to EffectBase, and its answer is returned.
        boolean ret = true;

        if (attr.equalsName("r")) {
            red = new TextRun2(source);
            red.valueText = attr.getValue(true);
        } else if (attr.equalsName("g")) {
            green = new GreenTransform(source);
            green.valueText = attr.getValue(true);
        } else if (attr.equalsName("b")) {
            blue = new BlueTransform(source);
            blue.valueText = attr.getValue(true);
        } else {
            ret = super.addAttribute(attr, ctx);
        }
        // For r, g or b, the percentage is also folded into color. The shift puts red in the top
        // byte (24), green at 16 and blue at 8, leaving the low alpha byte untouched.
        if (ret && (attr.equalsName("r") || attr.equalsName("g") || attr.equalsName("b"))) {
            int shift = attr.equalsName("r") ? 24 : attr.equalsName("g") ? 16 : 8;
            com.valroro.collect.TextString text = attr.getValue(true);
            // Scales 0..100000 to 0..255 with rounding, then clamps. 50000 gives 127.5, rounded to
            // 128; 120000 clamps to 255 and -5 to 0. A null text counts as 0.
            int channel = Math.max(0, Math.min(255, Math.round((text != null ? text.intValue() : 0) * 255f / 100000f)));
            // Clears the channel's byte and ORs in the new value. Starting from 255 (0x000000FF),
            // r=50000 gives 0x800000FF, and then b=100000 gives 0x8000FFFF.
            color = (color & ~(0xFF << shift)) | (channel << shift);
        }

        return ret;
    }

    /**
     * Compares the child's qualified name against each a:-prefixed transform name in turn and
     * stores the parsed result in the matching slot. The first match wins, and unmatched children
     * go to EffectBase. This method leaves color as it is, so a child a:red, a:green or a:blue
     * replaces the channel object but not the packed value.
     */
    @Override
    public boolean addChild(XmlElement subEl, RefHolder ctx) {
        boolean ret = true;

        if (((QualifiedName) subEl).equalsName("a:alpha")) {
            alpha = AlphaTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:alphaMod")) {
            alphaMod = AlphaModTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:alphaOff")) {
            alphaOff = AlphaOffTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:blue")) {
            // A blue object may already exist from the b attribute, so it is released before the
            // child replaces it. green, lumMod and red get the same treatment below.
            if (blue != null) {
                blue.release();
                blue = null;
            }
            blue = BlueTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:blueMod")) {
            blueMod = BlueModTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:blueOff")) {
            blueOff = BlueOffTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:comp")) {
            comp = CompTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:gamma")) {
            gamma = GammaTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:gray")) {
            gray = GrayTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:green")) {
            if (green != null) {
                green.release();
                green = null;
            }
            green = GreenTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:greenMod")) {
            greenMod = GreenModTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:greenOff")) {
            greenOff = GreenOffTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:hue")) {
            hue = HueTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:hueMod")) {
            hueMod = HueModTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:hueOff")) {
            hueOff = HueOffTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:inv")) {
            inv = InvTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:invGamma")) {
            invGamma = InvGammaTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:lum")) {
            lum = LumTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:lumMod")) {
            if (lumMod != null) {
                lumMod.release();
                lumMod = null;
            }
            if (lumMod != null) {
                lumMod.release();
                lumMod = null;
            }
            lumMod = LumModTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:lumOff")) {
            lumOff = LumOffTransform.create(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:red")) {
            if (red != null) {
                red.release();
                red = null;
            }
            // a:red through a:tint use each type's static parse rather than create.
            red = TextRun2.parse(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:redMod")) {
            redMod = ParagraphSpacing2.parse(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:redOff")) {
            redOff = LineSpacing.parse(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:sat")) {
            sat = TabStop2.parse(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:satMod")) {
            satMod = BulletFont.parse(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:satOff")) {
            satOff = BulletColor.parse(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:shade")) {
            shade = ColorEffect.parse(subEl, ctx);
        } else if (((QualifiedName) subEl).equalsName("a:tint")) {
            tint = ColorTransform.parse(subEl, ctx);
        } else {
            ret = super.addChild(subEl, ctx);
        }

        return ret;
    }
}

/*
 * Wraps a color element's auto, indexed, rgb, theme and tint attributes, parsing them lazily and
 * keeping a bitmask of which ones were present or set. Every getter and setter first runs parse
 * once, so values read from the XML are in place before they are read or overwritten. Each setter
 * then updates both the field and, when an element exists, the matching attribute. With no
 * element, the object starts out already parsed and holds the defaults: auto false, indexed 64,
 * rgb 0, theme 1 and tint 0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.XmlElement;

class ColorSpec extends RefCounted {
    public ColorSpec(XmlElement xmlElement) {
        element = null;
        auto = false;
        indexed = 0;
        rgb = 0;
        theme = 0;
        tint = 0.0;
        flags = 0;
        parsed = false;
        parsed = false;
        element = xmlElement;
        // A null element leaves nothing to parse, so marking it parsed keeps parse, which reads
        // element attributes, from ever running.
        if( element == null ) {
            parsed = true;
        }
        auto = false;
        indexed = 64;
        rgb = 0;
        theme = 1;
        tint = 0.0;
        flags = 0;
    }

    @Override
    public void onDealloc() {
    }

    public void parse() {
        // parsed is set first because setFlag calls parse while parsed is false; setting it later
        // would recurse. A missing attribute keeps its constructor default and leaves its flag bit
        // clear.
        parsed = true;
        TriState triState = DrawingUtils.getTriStateAttribute(element, "auto");
        if( TriState._invalid_bool != triState ) {
            auto = triState == TriState._true;
            setFlag(2, true);
        }
        TextString string = element.getAttributeValue("indexed");
        if( string != null ) {
            indexed = string.intValue();
            setFlag(4, true);
        }
        if( string != null )
            string.release();
        string = element.getAttributeValue("rgb");
        if( string != null ) {
            // The hex value goes through ColorUtils.rotateLeft8 before it is stored. setRgb uses
            // ColorUtils.rotateRight8 when it writes the attribute back.
            rgb = ColorUtils.rotateLeft8(BinaryIo.parseHex(string));
            setFlag(8, true);
        }
        if( string != null )
            string.release();
        string = element.getAttributeValue("theme");
        if( string != null ) {
            theme = string.intValue();
            setFlag(16, true);
        }
        if( string != null )
            string.release();
        string = element.getAttributeValue("tint");
        if( string != null ) {
            tint = string.doubleValue();
            setFlag(32, true);
        }
        if( string != null )
            string.release();
    }

    // flag bits mark which values are set: 2 auto, 4 indexed, 8 rgb, 16 theme, 32 tint
    public void setFlag(int i, boolean isEntry) {
        if( !parsed ) parse();
        // Setting ORs the bit in. Clearing ANDs with the complement cast to char, which also
        // clears every bit above the low 16. For example, flags 0x2A with i 8 and isEntry false
        // gives 0x22.
        flags = isEntry ? flags | i : flags & (char) ~i;
    }

    public void setAuto(boolean isEntry) {
        if( !parsed ) parse();
        auto = isEntry;
        setFlag(2, true);
        if( element != null )
            DrawingUtils.setBooleanAttribute(element, "auto", isEntry);
    }

    /**
     * A null argument is compared against the defaults, so a default color equals null. Flag bits
     * are not compared, so a color with indexed 64 written explicitly equals one with no
     * attributes. Tint uses exact double equality.
     */
    public boolean equalsColor(ColorSpec colorSpec) {
        if( !parsed ) parse();
        boolean a;
        int i;
        int r;
        int t;
        double t1;
        if( colorSpec != null ) {
            a = colorSpec.isAuto();
            i = colorSpec.getIndexed();
            r = colorSpec.getRgb();
            t = colorSpec.getTheme();
            t1 = colorSpec.getTint();
        }
        else {
            a = false;
            i = 64;
            r = 0;
            t = 1;
            t1 = 0.0;
        }
        return auto == a && indexed == i && rgb == r && theme == t && tint == t1;
    }

    public void setTint(double tn) {
        if( !parsed ) parse();
        tint = tn;
        setFlag(32, true);
        if( element != null )
            DrawingUtils.setDoubleAttribute(element, "tint", tn);
    }

    public void setRgb(int value) {
        if( !parsed ) parse();
        rgb = value;
        setFlag(8, true);
        if( element != null ) {
            // The attribute text is built from the %08X pattern and the rotated value. The
            // temporary string is released after setAttribute.
            TextString string = BinaryIo.substringOf(new TextString("%08X"), ColorUtils.rotateRight8(value));
            element.setAttribute("rgb", string);
            if( string != null )
                string.release();
        }
    }

    public void copyFrom(ColorSpec colorSpec) {
        // A null source leaves this color unchanged. Otherwise reset first clears the values,
        // flags and attributes, so anything absent from the source does not survive from the old
        // state. Each flagged value is then copied through its setter, which also rewrites its
        // attribute.
        if( colorSpec != null ) {
            reset();
            if( colorSpec.hasFlag(2) )
                setAuto(colorSpec.isAuto());
            if( colorSpec.hasFlag(4) )
                setIndexed(colorSpec.getIndexed());
            if( colorSpec.hasFlag(8) )
                setRgb(colorSpec.getRgb());
            if( colorSpec.hasFlag(16) )
                setTheme(colorSpec.getTheme());
            if( colorSpec.hasFlag(32) )
                setTint(colorSpec.getTint());
        }
    }

    public boolean isAuto() {
        if( !parsed ) parse();
        return auto;
    }

    public void setTheme(int value) {
        if( !parsed ) parse();
        theme = value;
        setFlag(16, true);
        if( element != null )
            DrawingUtils.setIntAttribute(element, "theme", value);
    }

    public void setIndexed(int value) {
        if( !parsed ) parse();
        indexed = value;
        setFlag(4, true);
        if( element != null )
            DrawingUtils.setIntAttribute(element, "indexed", value);
    }

    public int getIndexed() {
        if( !parsed ) parse();
        return indexed;
    }

    public boolean hasFlag(int i) {
        if( !parsed ) parse();
        return (i & flags) != 0;
    }

    public void reset() {
        // parse runs before the reset so that a later getter does not re-read the attributes and
        // overwrite the defaults. The five attributes are then removed by setting them to null.
        if( !parsed ) parse();
        auto = false;
        indexed = 64;
        rgb = 0;
        theme = 1;
        tint = 0.0;
        flags = 0;
        if( element != null ) {
            element.setAttribute("auto", (TextString)null);
            element.setAttribute("indexed", (TextString)null);
            element.setAttribute("rgb", (TextString)null);
            element.setAttribute("theme", (TextString)null);
            element.setAttribute("tint", (TextString)null);
        }
    }

    public int getRgb() {
        if( !parsed ) parse();
        return rgb;
    }

    public int getTheme() {
        if( !parsed ) parse();
        return theme;
    }

    public double getTint() {
        if( !parsed ) parse();
        return tint;
    }

    public XmlElement element;
    public boolean auto;
    public int indexed;
    public int rgb;
    public int theme;
    public double tint;
    public int flags;
    public boolean parsed;
}

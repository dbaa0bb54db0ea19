package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Conversions TextParagraphRenderer uses when it turns the binary presentation text styles into
 * the document model: colours to the RGBA int the handlers store (red in the high byte, opaque),
 * font names, alignment codes, and the spacing shorts of a paragraph style (a positive value is a percentage
 * of the line, any other the negated size in master units of 1/576 inch).
 */
final class AlignmentConverter {
    private AlignmentConverter() {
    }

    private static int rgba(byte red, byte green, byte blue) {
        return (red & 0xff) << 24 | (green & 0xff) << 16 | (blue & 0xff) << 8 | 0xff;
    }

    /** The scheme colour at index as RGBA, or -1 when the scheme has no such entry. */
    private static int schemeColor(ObjectVector colors, int index) {
        if (colors == null || index < 0 || index >= BinaryIo.countOf((ObjectList) colors)) {
            return -1;
        }
        ThreeByteField c = (ThreeByteField) BinaryIo.itemAt(colors, index);
        return rgba(c.m_byte0, c.m_byte1, c.m_byte2);
    }

    /**
     * A drawing colour: one flagged as a scheme index (bit 27) takes the scheme's colour at the
     * index held in its red byte; any other is its own red, green and blue.
     */
    public static int resolveColor(ArgbColor color, ObjectVector colors) {
        if (color.hasBit27) {
            int scheme = schemeColor(colors, color.red & 0xff);
            if (scheme != -1) {
                return scheme;
            }
        }
        return rgba(color.red, color.green, color.blue);
    }

    /**
     * A text colour record (red, green, blue, index): an index below 8 names a colour of the
     * scheme, 0xFE (or an index the scheme does not hold) the record's own red, green and blue.
     */
    public static int resolveFillColor(FourByteField color, ColorSchemeAtom scheme) {
        int index = color.m_byte3 & 0xff;
        if (index < 8 && scheme != null) {
            int fromScheme = schemeColor(scheme.colors, index);
            if (fromScheme != -1) {
                return fromScheme;
            }
        }
        return rgba(color.m_byte0, color.m_byte1, color.m_byte2);
    }

    /** The model's alignment for a text-style alignment code (distributed kinds map to distributed). */
    public static PresentationTypes.TextAlignment textAlignToAlignment(TextEnums.TextAlignment align) {
        switch (align) {
            case Tx_ALIGNCenter:
                return PresentationTypes.TextAlignment._ta_center;
            case Tx_ALIGNRight:
                return PresentationTypes.TextAlignment._ta_right;
            case Tx_ALIGNJustify:
            case Tx_ALIGNJustifyLow:
                return PresentationTypes.TextAlignment._ta_justified;
            case Tx_ALIGNDistributed:
            case Tx_ALIGNThaiDistributed:
                return PresentationTypes.TextAlignment._ta_distributed;
            default:
                return PresentationTypes.TextAlignment._ta_left;
        }
    }

    /** True when a spacing short is a percentage of the line. */
    public static boolean isPositive(short value) {
        return value > 0;
    }

    /** A percentage spacing as a multiple of the line: 100 is 1.0. */
    public static double toPercent(short value) {
        return value / 100.0;
    }

    /** A negated master-unit spacing in points: 576 units an inch, 72 points an inch. */
    public static double toNegatedUnits(short value) {
        return -value / 8.0;
    }

    /** Body text kinds: body, centred body, half and quarter body. */
    public static boolean isBodyType(TextEnums.TextType type) {
        return type == TextEnums.TextType.Tx_TYPE_BODY || type == TextEnums.TextType.Tx_TYPE_CENTERBODY
                || type == TextEnums.TextType.Tx_TYPE_HALFBODY || type == TextEnums.TextType.Tx_TYPE_QUARTERBODY;
    }

    /**
     * The name of the font a character format names by index in the document's font collection,
     * or null when the document has no such font.
     */
    public static TextString getCharFontName(DocumentContainer doc, char fontRef) {
        if (doc == null || doc.environment == null || doc.environment.fontCollection == null) {
            return null;
        }
        ObjectVector fonts = doc.environment.fontCollection.entries;
        if (fontRef >= BinaryIo.countOf((ObjectList) fonts)) {
            return null;
        }
        FontEntityContainer font = (FontEntityContainer) BinaryIo.itemAt(fonts, fontRef);
        if (font == null || font.entityAtom == null || font.entityAtom.nameChars == null) {
            return null;
        }
        char[] name = font.entityAtom.nameChars;
        int length = 0;
        while (length < name.length && name[length] != 0) {
            length++;
        }
        return new TextString(new String(name, 0, length));
    }

    /**
     * The alignment a text type has when neither the shape nor its master sets one: centred for the
     * centred title and body kinds, left for the others. Always answers true (a default exists).
     */
    public static boolean applyAlignment(TextEnums.TextType type, TextEnums.AlignmentHolder holder) {
        if (holder != null) {
            boolean centred = type == TextEnums.TextType.Tx_TYPE_CENTERTITLE
                    || type == TextEnums.TextType.Tx_TYPE_CENTERBODY;
            holder.setAlignment(centred ? TextEnums.TextAlignment.Tx_ALIGNCenter : TextEnums.TextAlignment.Tx_ALIGNLeft);
        }
        return true;
    }

    /**
     * The character size (points) a text type has when neither the run, the document defaults nor
     * the master set one: titles 44, body kinds 32, notes 12, other text 18. Always answers true.
     */
    public static boolean checkTextType(TextEnums.TextType type, ShortHolder size) {
        if (size != null) {
            short points;
            if (type == TextEnums.TextType.Tx_TYPE_TITLE || type == TextEnums.TextType.Tx_TYPE_CENTERTITLE) {
                points = 44;
            } else if (isBodyType(type)) {
                points = 32;
            } else if (type == TextEnums.TextType.Tx_TYPE_NOTES) {
                points = 12;
            } else {
                points = 18;
            }
            size.setValue(points);
        }
        return true;
    }

    /** A bullet font has no default: answers false, so the caller keeps the text's own font. */
    public static boolean isUnstyled(TextEnums.TextType type, ShortHolder font) {
        return false;
    }

    /** The default line spacing of every text type: single (100 percent of the line). */
    public static boolean defaultLineSpacing(TextEnums.TextType type, ShortHolder spacing) {
        if (spacing != null) {
            spacing.setValue((short) 100);
        }
        return true;
    }

    /** The default indent of every text type: none. */
    public static boolean applyDefaultKern(TextEnums.TextType type, ShortHolder indent) {
        if (indent != null) {
            indent.setValue((short) 0);
        }
        return true;
    }

    /** The default space before a paragraph of every text type: none. */
    public static boolean defaultSpaceBefore(TextEnums.TextType type, ShortHolder space) {
        if (space != null) {
            space.setValue((short) 0);
        }
        return true;
    }

    /**
     * A new run appended to the paragraph, carrying the character formatting the renderer resolves
     * for the text type (from the saved run format when one is given, else from the master).
     */
    public static TextRun getRunFor(TextEnums.TextType type, Paragraph paragraph, TextRunFormatRecord saved,
            TextParagraphRenderer renderer) {
        TextRun run = paragraph.insertTextRun(Integer.MAX_VALUE);
        renderer.applyStyles(type, run, 0, saved);
        return run;
    }
}

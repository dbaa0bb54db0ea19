/*
 * Holds one set of character run formatting and resolves effective values by walking the parent
 * property sets that a HyperlinkFinder yields. A field counts as set only when its bit in the
 * flags word is on. The getters ending in State or Object fall back to the parent walk when that
 * bit is clear, and the public wrappers save the mode returned by evaluate(true), run the walk,
 * then restore it. Most setters turn the matching bit on, and copyFrom, applyFrom and readFrom
 * fill a set from another set or from bytes. Border, fill, background and highlight are reference
 * counted: setters retain, replacements release, and onDealloc drops what remains. writeTo and
 * readFrom share one little-endian layout whose size getSize reports.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CharacterProperties2 extends PairedTokenRecord {
    /**
     * Flag bits map to fields as the code uses them: 1 italic, 2 bold, 4 underlineType, 8 solid
     * fill color, 0x10 underlineColor, 0x20 charSpacing with charScale, 0x40 highlight together
     * with vanish and webHidden, 0x80 both strikes, 0x100 verticalAlign with position, 0x200
     * shading, 0x400 both caps, 0x800 outline, 0x1000 border, 0x2000 fill, 0x4000 background. A
     * field whose bit is clear is treated as unset, and the resolving getters consult parents
     * instead.
     */
    public boolean italic = false;
    public boolean bold = false;
    public FormatEnums.UnderlineType underlineType = FormatEnums.UnderlineType._dus_none;
    /**
     * Its auto flag decides whether setSolidFill also pushes the fill color into it, and whether
     * applyFrom copies the auto state.
     */
    public ColorValue shading = null;
    public boolean reservedFlag = false;
    public boolean singleStrike = false;
    public boolean doubleStrike = false;
    public FormatEnums.ScriptPositionType verticalAlign = FormatEnums.ScriptPositionType._dsss_normal;
    /**
     * Signed offset; setPositionValue derives verticalAlign from its sign, so writing a position
     * also overwrites the alignment.
     */
    public double position = 0;
    public int underlineColor = 0;
    /**
     * The resolved width is charSpacing * charScale. setCharSpacing divides by the current scale
     * so that this product equals the value passed in.
     */
    public double charSpacing = 0;
    public double charScale = 0;
    /**
     * Mutually exclusive with vanish and webHidden. setVanishFlag(true), setWebHidden(true) and
     * replaceHighlight each clear the other two, so at most one of the three is in effect under
     * bit 0x40.
     */
    public TextString highlight = null;
    public boolean smallCaps = false;
    public boolean allCaps = false;
    public boolean outline = false;
    public Border border = null;
    public boolean vanish = false;
    public boolean webHidden = false;
    public StyledElement background = null;
    public Fill fill = null;

    public CharacterProperties2(RefCounted container) {
        super(container);
        // Overwrites the declared field initializers with TextDefaults values; shading is only
        // allocated here, not in the declarations.
        resetDefaults();
    }

    public CharacterProperties2() {
        super(null);
        resetDefaults();
    }

    @Override
    public int getSize(DocumentState state) {
        // The fixed widths mirror writeTo field by field. They are 1 italic, 1 bold, 2 underline,
        // then shading, 1 and 1 for the strikes, 1 vertical align, 4 fill color, 4 underline
        // color, 8 spacing and 8 scale. Next comes the optional highlight, then 1 each for small
        // caps, all caps, outline and the border-present byte, which makes 35 fixed bytes. Any
        // change to writeTo or readFrom must be matched here, or the buffers are sized wrong.
        int size = super.getSize(state) + 1 + 1 + 2 + shading.getSerializedSize() + 1 + 1 + 1 + 4 + 4 + 8 + 8
                + BinaryIo.optionalCharsSize(highlight) + 1 + 1 + 1 + 1;
        // The border body is counted only when a border is present, matching the one-byte presence
        // marker that writeTo writes and readFrom tests.
        Border border = this.border;
        return border != null ? size + border.getSerializedSize() : size;
    }

    /**
     * Copies from source only the properties whose bit is set in the source's flags, or every
     * property when all is true. It uses the setters, so this object's bits are turned on too. A
     * null source with all resets the listed properties to fixed values, and a null source without
     * all does nothing. The left and right operands are taken from any non-null source, whatever
     * its flags.
     */
    public void applyFrom(CharacterProperties2 source, boolean all) {
        if (source != null) {
            char sourceFlags = source.getFlags();
            if (all || (sourceFlags & 1) != 0) {
                setItalic(source.isItalic());
            }
            if (all || (sourceFlags & 2) != 0) {
                setBold(source.isBold());
            }
            if (all || (sourceFlags & 4) != 0) {
                setUnderline(source.getUnderlineType());
            }
            if (all || (sourceFlags & 8) != 0) {
                // Passes the source's packed solid color from getFillColor, not its fill object.
                // That color is 255 when the source has no fill, a non-solid non-gradient fill, or
                // a gradient without a first stop.
                setSolidFill(source.getFillColor());
            }
            if (all || (sourceFlags & 0x10) != 0) {
                setUnderlineColor(source.getUnderlineColor());
            }
            if (all || (sourceFlags & 0x20) != 0) {
                // getCharSpacing returns the raw stored spacing, and setCharSpacing divides it by
                // this object's current charScale. With a source spacing of 4 and a scale of 2
                // here, the stored spacing becomes 2 and the resolved width 4.
                setCharSpacing(source.getCharSpacing());
            }
            if (all || (sourceFlags & 0x40) != 0) {
                // The three sources under bit 0x40 are checked in the order vanish, webHidden,
                // highlight. Each setter used here clears the other two, so exactly one of them
                // ends up in effect.
                if (source.isVanished()) {
                    setVanish(true);
                } else if (source.isWebHidden()) {
                    setHidden(true);
                } else {
                    setHighlight(source.getHighlight());
                }
            }
            if (all || (sourceFlags & 0x80) != 0) {
                setStrikeStyle(source.getStrikeStyle());
            }
            if (all || (sourceFlags & 0x100) != 0) {
                setVerticalAlign(source.getVerticalAlign());
                // Position is applied after alignment, and setPosition recomputes verticalAlign
                // from the sign of the value. A source with superscript alignment but position 0
                // therefore ends up with normal alignment here.
                setPosition(source.getPosition());
            }
            if (all || (sourceFlags & 0x200) != 0) {
                // setShadingColor marks the shading non-auto. Only with all is the source's auto
                // state copied back, and setShadingFlag(true) then also clears bit 0x200 again.
                setShadingColor(source.getShadingRaw().getValue());
                if (all) {
                    setShadingFlag(source.getShadingRaw().isAuto());
                }
            }
            if (all || (sourceFlags & 0x400) != 0) {
                // getCapsFromFlags reads the source's raw booleans, so small caps wins when both
                // are true.
                setCapsType(source.getCapsFromFlags());
            }
            if (all || (sourceFlags & 0x800) != 0) {
                setOutline(source.isOutlineSet());
            }
            setLeftOperand(source.getLeftOperand());
            setRightOperand(source.getRightOperand());
        } else if (all) {
            setItalic(false);
            setBold(false);
            setUnderlineEnabled(false);
            setSolidFill(255);
            setUnderlineColor(-256);
            setCharSpacing(11.0);
            setHighlight((TextString) null);
            setStrike(false);
            setVerticalAlign(FormatEnums.ScriptPositionType._dsss_normal);
            setPosition(0.0);
            setShadingColor(255);
            setCapsType(FormatEnums.CaseStyleType._dcs_normal);
            setOutline(false);
        }
    }

    /**
     * Resolves the packed fill color through the chain, with 255 when no set provides one, and
     * converts it with ColorUtils.ifRenderArgb. The evaluation mode is switched on for the walk
     * and restored before returning.
     */
    public int getColor() {
        boolean inherit = evaluate(true);
        int result = ColorUtils.ifRenderArgb(getFillColorState(/*force-inherited*/true));
        evaluate(inherit);
        return result;
    }

    /**
     * Returns the own webHidden state when bit 0x40 is set, even when vanish or a highlight set
     * that bit; those setters leave webHidden false. Otherwise hasOverride is called with the
     * still-invalid state, which makes it return true, so parents are walked. The first parent
     * whose inherited resolution is not invalid decides. With no such parent the result stays
     * _invalid_bool.
     */
    public FormatConstants.TriState getHiddenState(boolean inherit) {
        FormatConstants.TriState hidden = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)0x40) != 0) {
            hidden = webHidden ? FormatConstants.TriState._true : FormatConstants.TriState._false;

        } else if (hasOverride(hidden)) {
            HyperlinkFinder it = newParentIterator(inherit, hidden == FormatConstants.TriState._invalid_bool);
            BooleanHolder stopped = new BooleanHolder(false);
            for (CharacterProperties2 ctu; (ctu = it.findHyperlink(stopped)) != null; ) {
                FormatConstants.TriState value = ctu.getHiddenState(true);
                if (value != FormatConstants.TriState._invalid_bool) {
                    hidden = value;
                    break;
                }

            }
            // Each walk releases its iterator once the loop ends, including after an early break.
            if (it != null) {
                it.release();
            }
        }

        return hidden;
    }

    /**
     * Builds a packed color from the fill. For a solid fill, bits 8 to 31 come from the fill's
     * argb and the low byte is the opacity scaled to 0..255 and truncated. For a gradient, the
     * color of the first stop is used. Otherwise, or with no fill or no first stop, the result is
     * 255.
     */
    public int getFillColor() {
        int color = 255;
        if (fill != null) {
            PresentationTypes.FillType type = fill.getFillType();
            if (type == PresentationTypes.FillType._ft_solid) {
                int bgr = fill.getArgb();
                // Example: an opacity of 0.5 gives 127.5, which truncates to 127 (0x7F). With an
                // argb of 0x11223344 the result is 0x1122337F.
                int alpha = (char) (int) (fill.getOpacity() * 255.0);
                // The three ORs below copy bytes 1, 3 and 2 of bgr into the same positions, so the
                // result equals (bgr & 0xFFFFFF00) | (alpha & 0xFF).
                color = (char) alpha & (char) 255;
                color = (int)color | (((char) (bgr >>> (8)) & (char) 255) << 8);
                color = (int)color | ((char) (bgr >>> (24)) & (char) 255) << 24;
                color = (int)color | ((char) (bgr >>> (16)) & (char) 255) << 16;
            } else if (type == PresentationTypes.FillType._ft_gradient) {
                GradientFill grad = fill.getGradient();
                if (grad != null) {
                    // A null first stop leaves the 255 fallback in place.
                    GradientStop stop = (GradientStop) BinaryIo.itemAtOrNull(grad.getStops(), 0);
                    if (stop != null) {
                        color = stop.getColor();
                    }
                }
            }
        }

        return color;
    }

    /**
     * Releases the previous background, then sets or clears bit 0x4000 according to whether
     * newValue is null, and keeps its own retained reference. A caller that created newValue still
     * releases its own reference, as copyFrom does.
     */
    public void setBackground(StyledElement newValue) {
        StyledElement oldValue = background;
        if (oldValue != null && oldValue != null) {
            oldValue.release();
            background = null;
        }

        flags = newValue != null ? (char) ((flags | ((char)0x4000))) : (char) ((flags & (~(char)0x4000)));
        background = (StyledElement) (newValue != null ? newValue.retain() : null);
    }

    public void setHidden(boolean value) {
        setWebHidden(value);
    }

    /**
     * Same pattern as getColor but for the underline color. A chain with no explicit underline
     * color yields -256 before the conversion.
     */
    public int getUnderlineColorCode() {
        boolean old = evaluate(true);
        int result = ColorUtils.ifRenderArgb(getUnderlineColorState(/*force-inherited*/true));
        evaluate(old);
        return result;
    }

    /**
     * Setting true turns on bit 0x40 and drops vanish and any highlight, so
     * getEffectiveHighlightPattern then asks the sheet's secondary font resolver. Setting false
     * only clears webHidden and leaves bit 0x40 and the other two fields as they are.
     */
    public void setWebHidden(boolean set) {
        webHidden = set;
        if (set) {
            flags = (char)((int) flags | (int) (char)0x40);
            vanish = false;
            if (highlight != null) {
                highlight.release();
                highlight = null;
            }

        }
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    /**
     * A resolved width of 0 is also what an empty chain yields; in that case the TextDefaults font
     * size is returned instead.
     */
    public double getCharWidth() {
        boolean old = evaluate(true);
        double width = getCharWidthState(true);
        if (width == 0) {
            width = getDefaultFontSize();
        }

        evaluate(old);
        return width;
    }

    /**
     * Resolves small caps as a toggle. The own value, when bit 0x400 is set, goes into the bucket
     * chosen by getStyleParent. Each parent from findHyperlink, resolved without inheritance,
     * fills its bucket only while that bucket is empty, so the nearest one wins. A defaults value
     * overrides everything; otherwise the character, paragraph and table values are XORed,
     * counting only _true. Example: character true and paragraph true with table unset give
     * true^true^false, so _false, because the two styles cancel. With every bucket empty the
     * result stays _invalid_bool.
     */
    public FormatConstants.TriState getSmallCapsState(boolean inherit) {
        FormatConstants.TriState result = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState charStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState paraStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState tableStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState global = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState setting = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)0x400) != 0) {
            setting = smallCaps ? FormatConstants.TriState._true : FormatConstants.TriState._false;
            switch (getStyleParent()) {
                case _character_style_parent_character:
                    charStyle = setting;
                    break;

                case _character_style_parent_paragraph:
                    paraStyle = setting;
                    break;

                case _character_style_parent_table:
                    tableStyle = setting;
                    break;

                case _character_style_parent_defaults:
                    global = setting;
                    break;

                default:
                    break;
            }

        }

        // hasOverride decides whether parents are consulted at all. An own value under a Paragraph
        // or TextBody6 operand can stop the walk here.
        if (hasOverride(setting)) {
            // The second argument is true only when this set has no own value.
            HyperlinkFinder it = newParentIterator(inherit, setting == FormatConstants.TriState._invalid_bool);
            BooleanHolder stopped = new BooleanHolder(false);
            for (CharacterProperties2 ctu; (ctu = it.findHyperlink(stopped)) != null; ) {
                FormatConstants.TriState value = ctu.getSmallCapsState(false);
                if (value != FormatConstants.TriState._invalid_bool) {
                    switch (ctu.getStyleParent()) {
                        case _character_style_parent_character:
                            charStyle = charStyle == FormatConstants.TriState._invalid_bool ? value : charStyle;
                            break;

                        case _character_style_parent_paragraph:
                            paraStyle = paraStyle == FormatConstants.TriState._invalid_bool ? value : paraStyle;
                            break;

                        case _character_style_parent_table:
                            tableStyle = tableStyle == FormatConstants.TriState._invalid_bool ? value : tableStyle;
                            break;

                        case _character_style_parent_defaults:
                            global = global == FormatConstants.TriState._invalid_bool ? value : global;
                            break;

                        default:
                            break;
                    }

                }

            }
            if (it != null) {
                it.release();
            }
        }

        // A value from the defaults bucket takes precedence over any XOR of the style buckets.
        if (global != FormatConstants.TriState._invalid_bool) {
            result = global;

        } else if (charStyle != FormatConstants.TriState._invalid_bool || paraStyle != FormatConstants.TriState._invalid_bool || tableStyle != FormatConstants.TriState._invalid_bool) {
            result = (charStyle == FormatConstants.TriState._true) ^ (paraStyle == FormatConstants.TriState._true) ^ (tableStyle == FormatConstants.TriState._true) ? FormatConstants.TriState._true : FormatConstants.TriState._false;

        }

        return result;
    }

    /**
     * Shared by getCharWidth and readCharWidthInto as the width fallback.
     */
    public double getDefaultFontSize() {
        return TextDefaults.getInstance().getFontSize();
    }

    /**
     * Uses the same toggle resolution as getSmallCapsState, over allCaps. Both caps share bit
     * 0x400, so setting either one also marks the other as explicitly set, with whatever value it
     * currently holds.
     */
    public FormatConstants.TriState getAllCapsState(boolean inherit) {
        FormatConstants.TriState result = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState charStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState paraStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState tableStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState global = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState setting = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)0x400) != 0) {
            setting = allCaps ? FormatConstants.TriState._true : FormatConstants.TriState._false;
            switch (getStyleParent()) {
                case _character_style_parent_character:
                    charStyle = setting;
                    break;

                case _character_style_parent_paragraph:
                    paraStyle = setting;
                    break;

                case _character_style_parent_table:
                    tableStyle = setting;
                    break;

                case _character_style_parent_defaults:
                    global = setting;
                    break;

                default:
                    break;
            }

        }

        if (hasOverride(setting)) {
            HyperlinkFinder it = newParentIterator(inherit, setting == FormatConstants.TriState._invalid_bool);
            BooleanHolder stopped = new BooleanHolder(false);
            for (CharacterProperties2 ctu; (ctu = it.findHyperlink(stopped)) != null; ) {
                FormatConstants.TriState value = ctu.getAllCapsState(false);
                if (value != FormatConstants.TriState._invalid_bool) {
                    switch (ctu.getStyleParent()) {
                        case _character_style_parent_character:
                            charStyle = charStyle == FormatConstants.TriState._invalid_bool ? value : charStyle;
                            break;

                        case _character_style_parent_paragraph:
                            paraStyle = paraStyle == FormatConstants.TriState._invalid_bool ? value : paraStyle;
                            break;

                        case _character_style_parent_table:
                            tableStyle = tableStyle == FormatConstants.TriState._invalid_bool ? value : tableStyle;
                            break;

                        case _character_style_parent_defaults:
                            global = global == FormatConstants.TriState._invalid_bool ? value : global;
                            break;

                        default:
                            break;
                    }

                }

            }
            if (it != null) {
                it.release();
            }
        }

        if (global != FormatConstants.TriState._invalid_bool) {
            result = global;

        } else if (charStyle != FormatConstants.TriState._invalid_bool || paraStyle != FormatConstants.TriState._invalid_bool || tableStyle != FormatConstants.TriState._invalid_bool) {
            result = (charStyle == FormatConstants.TriState._true) ^ (paraStyle == FormatConstants.TriState._true) ^ (tableStyle == FormatConstants.TriState._true) ? FormatConstants.TriState._true : FormatConstants.TriState._false;

        }

        return result;
    }

    /**
     * Raw stored spacing, not multiplied by charScale. The resolved width comes from getCharWidth
     * or readWidthInto.
     */
    public double getCharSpacing() {
        return charSpacing;
    }

    /**
     * Does not touch allCaps, so both can end up true; getCapsType and getCapsFromFlags then
     * report small caps.
     */
    public void setSmallCaps(boolean small) {
        flags |= (char)0x400;
        smallCaps = small;
    }

    /**
     * Goes through replaceHighlight, so vanish and webHidden are cleared and bit 0x40 follows
     * whether the new value is null.
     */
    public void setHighlight(TextString newHighlight) {
        replaceHighlight(newHighlight);
    }

    /**
     * Resolves the highlight through the chain and falls back to getDefaultHighlight when no set
     * provides one. With vanish or webHidden in effect, the value is whatever the sheet resolver
     * returns for the operand.
     */
    public TextString getEffectiveHighlight() {
        boolean oldEval = evaluate(true);
        TextString result = getHighlightState(/*force-inherited*/true);
        result = result == null ? getDefaultHighlight() : result;
        evaluate(oldEval);
        return result;
    }

    public void setAllCaps(boolean all) {
        flags |= (char)0x400;
        allCaps = all;
    }

    /**
     * Prefers the font of the shape from getSheetInfo. Without a shape it uses the TextDefaults
     * font name, on which this code calls release once before returning it.
     */
    public TextString getDefaultHighlight() {
        TextBodyShape shape = getSheetInfo();
        TextString highlight;
        if (shape != null) {
            highlight = shape.getFont();

        } else {
            highlight = TextDefaults.getInstance().getFontName();
            if (highlight != null) {
                highlight.release();
            }
        }
        return highlight;
    }

    /**
     * Uses the toggle resolution of getSmallCapsState over outline, keyed on bit 0x800.
     */
    public FormatConstants.TriState getOutlineState(boolean inherit) {
        FormatConstants.TriState result = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState charStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState paraStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState tableStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState global = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState setting = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)0x800) != 0) {
            setting = outline ? FormatConstants.TriState._true : FormatConstants.TriState._false;
            switch (getStyleParent()) {
                case _character_style_parent_character:
                    charStyle = setting;
                    break;

                case _character_style_parent_paragraph:
                    paraStyle = setting;
                    break;

                case _character_style_parent_table:
                    tableStyle = setting;
                    break;

                case _character_style_parent_defaults:
                    global = setting;
                    break;

                default:
                    break;
            }

        }

        if (hasOverride(setting)) {
            HyperlinkFinder it = newParentIterator(inherit, setting == FormatConstants.TriState._invalid_bool);
            BooleanHolder stopped = new BooleanHolder(false);
            for (CharacterProperties2 ctu; (ctu = it.findHyperlink(stopped)) != null; ) {
                FormatConstants.TriState value = ctu.getOutlineState(false);
                if (value != FormatConstants.TriState._invalid_bool) {
                    switch (ctu.getStyleParent()) {
                        case _character_style_parent_character:
                            charStyle = charStyle == FormatConstants.TriState._invalid_bool ? value : charStyle;
                            break;

                        case _character_style_parent_paragraph:
                            paraStyle = paraStyle == FormatConstants.TriState._invalid_bool ? value : paraStyle;
                            break;

                        case _character_style_parent_table:
                            tableStyle = tableStyle == FormatConstants.TriState._invalid_bool ? value : tableStyle;
                            break;

                        case _character_style_parent_defaults:
                            global = global == FormatConstants.TriState._invalid_bool ? value : global;
                            break;

                        default:
                            break;
                    }

                }

            }
            if (it != null) {
                it.release();
            }
        }

        if (global != FormatConstants.TriState._invalid_bool) {
            result = global;

        } else if (charStyle != FormatConstants.TriState._invalid_bool || paraStyle != FormatConstants.TriState._invalid_bool || tableStyle != FormatConstants.TriState._invalid_bool) {
            result = (charStyle == FormatConstants.TriState._true) ^ (paraStyle == FormatConstants.TriState._true) ^ (tableStyle == FormatConstants.TriState._true) ? FormatConstants.TriState._true : FormatConstants.TriState._false;

        }

        return result;
    }

    public TextString getHighlight() {
        return highlight;
    }

    /**
     * Chooses among the three exclusive sources under bit 0x40. Vanish asks the sheet's
     * resolveFontFor for the operand, webHidden asks resolveSecondaryFontFor, and otherwise the
     * stored highlight is returned as is. The first two branches require getSheetInfo to return a
     * shape.
     */
    public TextString getEffectiveHighlightPattern() {
        return isVanished() ? getSheetInfo().resolveFontFor(getOperand())
                : isWebHidden() ? getSheetInfo().resolveSecondaryFontFor(getOperand()) : highlight;
    }

    public void setOutlineFlag(boolean outline) {
        flags |= (char)0x800;
        this.outline = outline;
    }

    public void setOutline(boolean value) {
        setOutlineFlag(value);
    }

    /**
     * Returns the own border when bit 0x1000 is set. Otherwise it returns the first non-null
     * border reported by a parent resolved with inherit false, or null when none has one. No
     * reference is added for the caller.
     */
    public Border getBorderObject(boolean inherit) {
        Border result;
        if ((flags & (char)0x1000) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = null;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getBorderObject(false);
                if (result != null) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = border;
        }

        return result;
    }

    /**
     * True only when the resolved vanish state is _true; unset anywhere in the chain counts as
     * false.
     */
    public boolean isVanish() {
        boolean oldEval = evaluate(true);
        FormatConstants.TriState val = getVanishState(true);
        evaluate(oldEval);
        return val != FormatConstants.TriState._invalid_bool && val == FormatConstants.TriState._true;
    }

    /**
     * Same walk as getBorderObject, keyed on bit 0x4000.
     */
    public StyledElement getBackgroundObject(boolean inherit) {
        StyledElement result;
        if ((flags & (char)0x4000) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = null;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getBackgroundObject(false);
                if (result != null) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = background;
        }

        return result;
    }

    /**
     * Raw field with no inheritance; applyFrom and getEffectiveHighlightPattern branch on it.
     */
    public boolean isVanished() {
        return vanish;
    }

    /**
     * Same walk as getBorderObject, keyed on bit 0x2000. That bit tracks the fill object, while
     * bit 8 tracks the solid color. setSolidFill sets bit 8, and also bit 0x2000 when ensureFill
     * has to create the fill.
     */
    public Fill getFillObject(boolean inherit) {
        Fill result;
        if ((flags & (char)0x2000) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = null;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getFillObject(false);
                if (result != null) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = fill;
        }

        return result;
    }

    /**
     * Resolves getHiddenState, not a fill property, and reports true only for _true.
     */
    public boolean isFillSet() {
        boolean oldEval = evaluate(true);
        FormatConstants.TriState val = getHiddenState(true);
        evaluate(oldEval);
        return val != FormatConstants.TriState._invalid_bool && val == FormatConstants.TriState._true;
    }

    public boolean isWebHidden() {
        return webHidden;
    }

    /**
     * Only a ScoreItem operand yields a result: the properties come from findMarker on the item's
     * sibling. Any other operand, or a missing sibling, gives null.
     */
    public CharacterProperties2 getParentCharacterProperties() {
        CharacterProperties2 result = null;
        RefCounted item = getOperand();
        if (item instanceof ScoreItem) {
            ScoreItem parent = ((ScoreItem) item).getSibling();
            if (parent != null) {
                result = parent.findMarker();
            }
        }

        return result;
    }

    /**
     * Maps an unresolved caps state to _dcs_normal so that callers get a concrete case style.
     */
    public FormatEnums.CaseStyleType getCapsMode() {
        boolean oldEval = evaluate(true);
        FormatEnums.CaseStyleType result = getCapsType(true);
        evaluate(oldEval);
        return result == FormatEnums.CaseStyleType._dcs_invalid ? FormatEnums.CaseStyleType._dcs_normal : result;
    }

    /**
     * Makes this set a copy of source. The low 15 flag bits (mask 0x7fff) are replaced by the
     * source's, the top bit is kept, and plain fields are assigned directly. Shading is copied
     * into the existing object rather than shared. Border, background and fill are duplicated with
     * this as the new owner, handed to the setter, which retains them, and the local reference is
     * then released. Source and its shading must be non-null.
     */
    public void copyFrom(CharacterProperties2 source) {
        char sourceFlags = source.getFlags();
        flags = (char) (flags & ~0x7fff | sourceFlags & 0x7fff);
        italic = source.italic;
        bold = source.bold;
        underlineType = source.underlineType;
        source.shading.copyTo(shading);
        singleStrike = source.singleStrike;
        doubleStrike = source.doubleStrike;
        verticalAlign = source.verticalAlign;
        position = source.position;
        underlineColor = source.underlineColor;
        charSpacing = source.charSpacing;
        charScale = source.charScale;
        // Highlight, vanish and webHidden come over only when the source has bit 0x40.
        // replaceHighlight clears vanish and webHidden, but it is reached only for a non-null
        // source highlight, which the setters never leave alongside either flag.
        if ((sourceFlags & (char)0x40) != 0) {
            vanish = source.vanish;
            webHidden = source.webHidden;
            TextString sourceHighlight = source.highlight;
            if (sourceHighlight != null) {
                // replaceHighlight retains the converted string, and the local reference is
                // released next, leaving one reference owned by this object.
                TextString string = BinaryIo.toOperand(sourceHighlight, true, FormatConstants.TriState._invalid_bool);
                replaceHighlight(string);
                if (string != null) {
                    string.release();
                }
            }
        } else {
            // Without bit 0x40 in the source, any highlight here is released and bit 0x40 is
            // cleared.
            replaceHighlight(null);
            vanish = false;
            webHidden = false;
        }

        smallCaps = source.smallCaps;
        allCaps = source.allCaps;
        outline = source.outline;
        // Relies on the source's bit: with bit 0x1000 set, source.border must be non-null. The
        // same holds for background and fill below.
        if ((sourceFlags & (char)0x1000) != 0) {
            Border borderObject = source.border.withParent(this);
            setBorder(borderObject);
            if (borderObject != null) {
                borderObject.release();
            }
        } else {
            setBorder(null);
        }

        if ((sourceFlags & (char)0x4000) != 0) {
            StyledElement object = source.background.copyFor(this);
            setBackground(object);
            if (object != null) {
                object.release();
            }
        } else {
            setBackground(null);
        }

        if ((sourceFlags & (char)0x2000) != 0) {
            Fill object = source.fill.copy(this);
            setFill(object);
            if (object != null) {
                object.release();
            }
        } else {
            setFill(null);
        }
    }

    /**
     * Small caps wins over all caps. If neither resolves to _true but at least one resolves to
     * _false, the result is _dcs_normal; with both unresolved it stays _dcs_invalid. Because the
     * two share bit 0x400, both states normally come from the same set.
     */
    public FormatEnums.CaseStyleType getCapsType(boolean inherit) {
        FormatEnums.CaseStyleType result = FormatEnums.CaseStyleType._dcs_invalid;
        FormatConstants.TriState smallCaps = getSmallCapsState(inherit);
        FormatConstants.TriState allCaps = getAllCapsState(inherit);
        if (smallCaps == FormatConstants.TriState._true) {
            result = FormatEnums.CaseStyleType._dcs_small_caps;

        } else if (allCaps == FormatConstants.TriState._true) {
            result = FormatEnums.CaseStyleType._dcs_all_caps;

        } else if (smallCaps == FormatConstants.TriState._false || allCaps == FormatConstants.TriState._false) {
            result = FormatEnums.CaseStyleType._dcs_normal;

        }

        return result;
    }

    /**
     * Reads only this set's raw booleans, ignoring bit 0x400 and parents.
     */
    public FormatEnums.CaseStyleType getCapsFromFlags() {
        FormatEnums.CaseStyleType result = FormatEnums.CaseStyleType._dcs_normal;
        boolean smallCap = isSmallCapsSet();
        boolean allCap = isAllCapsSet();
        if (smallCap) {
            result = FormatEnums.CaseStyleType._dcs_small_caps;

        } else if (allCap) {
            result = FormatEnums.CaseStyleType._dcs_all_caps;

        }

        return result;
    }

    /**
     * Inherited resolution under evaluate(true); unresolved counts as false, and isAllCaps and
     * isOutline behave the same way.
     */
    public boolean isSmallCaps() {
        boolean oldEval = evaluate(true);
        boolean result = getSmallCapsState(true) == FormatConstants.TriState._true;
        evaluate(oldEval);
        return result;
    }

    public boolean isSmallCapsSet() {
        return smallCaps;
    }

    public boolean isAllCaps() {
        boolean oldEval = evaluate(true);
        boolean result = getAllCapsState(true) == FormatConstants.TriState._true;
        evaluate(oldEval);
        return result;
    }

    public boolean isAllCapsSet() {
        return allCaps;
    }

    public boolean isOutline() {
        boolean oldEval = evaluate(true);
        FormatConstants.TriState val = getOutlineState(true);
        evaluate(oldEval);
        return val != FormatConstants.TriState._invalid_bool && val == FormatConstants.TriState._true;
    }

    public boolean isOutlineSet() {
        return outline;
    }

    /**
     * Inherited variant of getBorderObject, run with the evaluation mode switched on and then
     * restored.
     */
    public Border getBorderSettings() {
        boolean old = evaluate(true);
        Border result = getBorderObject(/*force-inherited*/true);
        evaluate(old);
        return result;
    }

    /**
     * Releases the previous border before taking a retained reference to the new one. Bit 0x1000
     * follows whether newValue is null, so setBorder(null) also lets getBorderObject fall back to
     * parents.
     */
    public void setBorder(Border newValue) {
        Border oldValue = border;
        if (oldValue != null && oldValue != null) {
            oldValue.release();
            border = null;
        }

        flags = newValue != null ? (char) ((flags | ((char)0x1000))) : (char) ((flags & (~(char)0x1000)));
        border = (Border) (newValue != null ? newValue.retain() : null);
    }

    /**
     * Creates an owned border on first use and sets bit 0x1000. The returned border is this
     * object's own, with no extra reference for the caller; readFrom uses it before reading the
     * border bytes.
     */
    public Border ensureBorder() {
        if (border == null) {
            flags |= (char)0x1000;
            border = new Border(this);
        }

        return border;
    }

    /**
     * Uses the toggle resolution of getSmallCapsState over italic, keyed on bit 1.
     */
    public FormatConstants.TriState getItalicState(boolean inherit) {
        FormatConstants.TriState result = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState charStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState paraStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState tableStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState global = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState setting = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)1) != 0) {
            setting = italic ? FormatConstants.TriState._true : FormatConstants.TriState._false;
            switch (getStyleParent()) {
                case _character_style_parent_character:
                    charStyle = setting;
                    break;

                case _character_style_parent_paragraph:
                    paraStyle = setting;
                    break;

                case _character_style_parent_table:
                    tableStyle = setting;
                    break;

                case _character_style_parent_defaults:
                    global = setting;
                    break;

                default:
                    break;
            }

        }

        if (hasOverride(setting)) {
            HyperlinkFinder it = newParentIterator(inherit, setting == FormatConstants.TriState._invalid_bool);
            BooleanHolder stopped = new BooleanHolder(false);
            for (CharacterProperties2 ctu; (ctu = it.findHyperlink(stopped)) != null; ) {
                FormatConstants.TriState value = ctu.getItalicState(false);
                if (value != FormatConstants.TriState._invalid_bool) {
                    switch (ctu.getStyleParent()) {
                        case _character_style_parent_character:
                            charStyle = charStyle == FormatConstants.TriState._invalid_bool ? value : charStyle;
                            break;

                        case _character_style_parent_paragraph:
                            paraStyle = paraStyle == FormatConstants.TriState._invalid_bool ? value : paraStyle;
                            break;

                        case _character_style_parent_table:
                            tableStyle = tableStyle == FormatConstants.TriState._invalid_bool ? value : tableStyle;
                            break;

                        case _character_style_parent_defaults:
                            global = global == FormatConstants.TriState._invalid_bool ? value : global;
                            break;

                        default:
                            break;
                    }

                }

            }
            if (it != null) {
                it.release();
            }
        }

        if (global != FormatConstants.TriState._invalid_bool) {
            result = global;

        } else if (charStyle != FormatConstants.TriState._invalid_bool || paraStyle != FormatConstants.TriState._invalid_bool || tableStyle != FormatConstants.TriState._invalid_bool) {
            result = (charStyle == FormatConstants.TriState._true) ^ (paraStyle == FormatConstants.TriState._true) ^ (tableStyle == FormatConstants.TriState._true) ? FormatConstants.TriState._true : FormatConstants.TriState._false;

        }

        return result;
    }

    /**
     * Every inheritance walk in the class obtains its iterator here, and each caller releases it
     * afterwards. The plain chain walks pass true for forceParent; the toggle getters pass true
     * only when this set has no own value.
     */
    public HyperlinkFinder newParentIterator(boolean canInherit, boolean forceParent) {
        return new HyperlinkFinder(this, canInherit, forceParent);
    }

    /**
     * Defaults are taken from TextDefaults. Note that single strike comes from isShadow. A fresh
     * auto shading object is always created, and the rest of the code relies on shading being
     * non-null.
     */
    public void resetDefaults() {
        TextDefaults props = TextDefaults.getInstance();
        italic = props.isItalic();
        bold = props.isBold();
        underlineType = props.isUnderline() ? FormatEnums.UnderlineType._dus_single : FormatEnums.UnderlineType._dus_none;
        shading = new ColorValue();
        shading.setFlag(true);
        singleStrike = props.isShadow();
        doubleStrike = false;
        verticalAlign = FormatEnums.ScriptPositionType._dsss_normal;
        position = 0;
        underlineColor = props.getColor();
        charSpacing = 0;
        // A scale of 1 makes the stored spacing equal the resolved width.
        charScale = 1;
        highlight = null;
        smallCaps = false;
        allCaps = false;
        outline = false;
        border = null;
        vanish = false;
        webHidden = false;
        background = null;
        fill = null;
    }

    public void setPosition(double value) {
        setPositionValue(value);
    }

    /**
     * A spacing of 0 clears bit 0x20 and restores the identity values, so the width is inherited
     * again instead of being set to 0. Any other spacing sets the bit and stores both values;
     * setCharScale(5, 2) makes readWidthInto and getCharWidthState report 10.
     */
    public void setCharScale(double spacing, double scale) {
        if (spacing == 0) {
            flags = (char)((int) flags & (int) (~(char)0x20));
            charSpacing = 0;
            charScale = 1;

        } else {
            flags = (char)((int) flags | (int) ((char)0x20));
            charSpacing = spacing;
            charScale = scale;
        }

    }

    /**
     * Makes the shading explicit: bit 0x200 is turned on and the auto flag turned off.
     */
    public void setShadingColor(int newColor) {
        flags = (char)((int) flags | (int) ((char)0x200));
        shading.setValue(newColor);
        shading.setFlag(false);
    }

    public void setCapsType(FormatEnums.CaseStyleType type) {
        applyCapsType(type);
    }

    public void setStrikeStyle(FormatEnums.StrikeStyleType flags) {
        applyStrikeStyle(flags);
    }

    public void setVerticalAlign(FormatEnums.ScriptPositionType newType) {
        applyVerticalAlign(newType);
    }

    public void setUnderline(FormatEnums.UnderlineType type) {
        applyUnderlineType(type);
    }

    /**
     * The target must be a CharacterProperties2, or the cast fails. Superclass state is copied
     * before the formatting fields.
     */
    @Override
    public void copyTo(NestedTokenPtg target) {
        super.copyTo(target);
        ((CharacterProperties2) target).copyFrom(this);
    }

    public Fill getFill() {
        boolean old = evaluate(true);
        Fill result = getFillObject(/*force-inherited*/true);
        evaluate(old);
        return result;
    }

    /**
     * Lazily creates an owned fill with this as its parent and sets bit 0x2000. setSolidFill
     * relies on it, so a solid color has a fill object to live in.
     */
    public Fill ensureFill() {
        if (fill == null) {
            flags = (char) ((flags | ((char)0x2000)));
            fill = new Fill(this);
        }

        return fill;
    }

    /**
     * Same ownership rule as setBorder, with bit 0x2000 following whether newFill is null.
     */
    public void setFill(Fill newFill) {
        Fill t = fill;
        if (t != null && t != null) {
            t.release();
            fill = null;
        }

        flags = newFill != null ? (char) ((flags | ((char)0x2000))) : (char) ((flags & (~(char)0x2000)));
        fill = (Fill) (newFill != null ? newFill.retain() : null);
    }

    /**
     * Returns whether the chain resolves italic at all. The holder is written only on success, so
     * it keeps its prior value otherwise.
     */
    public boolean readItalicInto(BooleanHolder value) {
        boolean oldMode = evaluate(true);
        FormatConstants.TriState italic = getItalicState(true);
        boolean found = italic != FormatConstants.TriState._invalid_bool;
        if (found && value != null && value != null) {
            value.setValue(italic == FormatConstants.TriState._true);
        }

        evaluate(oldMode);
        return found;
    }

    // Falls back to the default font size when no width is set anywhere in the chain
    public boolean readCharWidthInto(DoubleHolder value, boolean useDefault) {
        // found stays true on the default path, so a caller passing useDefault sees success even
        // when nothing was set. Without useDefault the result is whatever readWidthInto reported.
        boolean found = true;
        boolean oldMode = evaluate(true);
        boolean read = readWidthInto(value, true);
        if (!read && useDefault) {
            if (value != null && value != null) {
                value.setValue(getDefaultFontSize());
            }
        } else {
            found = read;
        }

        evaluate(oldMode);
        return found;
    }

    /**
     * Resolves the highlight record, not the outline flag. With bit 0x40 set it stores
     * getEffectiveHighlightPattern into value and reports true; otherwise the first parent that
     * reports one, queried with inherit false, supplies it.
     */
    public boolean readOutlineValueInto(RecordRef value, boolean inherit) {
        if ((flags & (char)0x40) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            boolean found = false;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                found = ctu.readOutlineValueInto(value, false);
                if (found) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }
            return found;
        }

        if (value != null) {
            value.setRecord(getEffectiveHighlightPattern());
        }

        return true;
    }

    // Falls back to the default highlight when none is set anywhere in the chain
    public boolean readHighlightInto(RecordRef value, boolean useDefault) {
        // Same success rule as readCharWidthInto: the default path reports true.
        boolean found = true;
        boolean oldMode = evaluate(true);
        boolean read = readOutlineValueInto(value, true);
        if (!read && useDefault) {
            if (value != null) {
                value.setRecord(getDefaultHighlight());
            }
        } else {
            found = read;
        }

        evaluate(oldMode);
        return found;
    }

    /**
     * Reads the fill color through the chain and writes it converted by ifRenderArgb. The -256
     * seed is never passed on, because the holder is only read after a lookup that wrote it
     * succeeds.
     */
    public boolean readColorInto(IntHolder value) {
        boolean oldMode = evaluate(true);
        IntHolder argb = new IntHolder(-256);
        if (readFillColorValueInto(argb, true)) {
            int rgba = ColorUtils.ifRenderArgb(argb.getValue());
            if (value != null) {
                value.setValue(rgba);
            }

            evaluate(oldMode);
            return true;
        }

        evaluate(oldMode);
        return false;
    }

    /**
     * Unlike the other readers, this writes _dss_none into the holder even when nothing resolves,
     * while still returning false.
     */
    public boolean readStrikeStyleInto(FormatEnums.StrikeStyleHolder strikeStyle) {
        boolean oldMode = evaluate(true);
        FormatEnums.StrikeStyleType flags = getStrikeStyleState(/*force-inherited*/true);
        if (flags == FormatEnums.StrikeStyleType._dss_invalid) {
            if (strikeStyle != null) {
                strikeStyle.setStrikeStyle(FormatEnums.StrikeStyleType._dss_none);
            }

            evaluate(oldMode);
            return false;

        } else if (strikeStyle != null) {
            strikeStyle.setStrikeStyle(flags);
        }

        evaluate(oldMode);
        return true;
    }

    public void setUnderlineEnabled(boolean set) {
        setUnderline(set ? FormatEnums.UnderlineType._dus_single : FormatEnums.UnderlineType._dus_none);
    }

    public void applyUnderlineEnabled(boolean set) {
        applyUnderlineType(set ? FormatEnums.UnderlineType._dus_single : FormatEnums.UnderlineType._dus_none);
    }

    /**
     * When the alignment is unresolved, the holder is left untouched and false is returned;
     * readUnderlineTypeInto follows the same rule.
     */
    public boolean readVerticalAlignInto(FormatEnums.ScriptPositionHolder value) {
        boolean oldMode = evaluate(true);
        FormatEnums.ScriptPositionType alignment = getVerticalAlignState(/*force-inherited*/true);
        if (alignment != FormatEnums.ScriptPositionType._dsss_invalid) {
            if (value != null) {
                value.setScriptPosition(alignment);
            }

        } else {
            evaluate(oldMode);
            return false;
        }

        evaluate(oldMode);
        return true;
    }

    public boolean readUnderlineTypeInto(FormatEnums.UnderlineHolder type) {
        boolean oldMode = evaluate(true);
        FormatEnums.UnderlineType underline = getUnderlineTypeOrDefault(true);
        if (underline != FormatEnums.UnderlineType._dus_invalid) {
            if (type != null) {
                type.setUnderlineStyle(underline);
            }

        } else {
            evaluate(oldMode);
            return false;
        }

        evaluate(oldMode);
        return true;
    }

    /**
     * Reads the raw shading value of the first set in the chain with bit 0x200. getShadingObject
     * uses it to copy a parent's shading.
     */
    public boolean readColorValueInto(IntHolder value, boolean inherit) {
        if ((flags & (char)0x200) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            boolean found = false;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                found = ctu.readColorValueInto(value, false);
                if (found) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }
            return found;
        }

        if (value != null && value != null) {
            value.setValue(shading.getValue());
        }

        return true;
    }

    /**
     * Mirrors readColorInto for the underline color chain, keyed on bit 0x10.
     */
    public boolean readUnderlineColorInto(IntHolder color) {
        boolean oldMode = evaluate(true);
        IntHolder rgba = new IntHolder(-256);
        if (readUnderlineColorValueInto(rgba, true)) {
            int argb = ColorUtils.ifRenderArgb(rgba.getValue());
            if (color != null) {
                color.setValue(argb);
            }

            evaluate(oldMode);
            return true;
        }

        evaluate(oldMode);
        return false;
    }

    /**
     * Unconverted counterpart, without the evaluate bracket.
     */
    public boolean readRawUnderlineColorInto(IntHolder value) {
        return readUnderlineColorValueInto(value, true);
    }

    /**
     * Chain lookup keyed on bit 0x10: the first set with the bit writes its raw underlineColor.
     */
    public boolean readUnderlineColorValueInto(IntHolder argb, boolean inherit) {
        if ((flags & (char)0x10) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            boolean found = false;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                found = ctu.readUnderlineColorValueInto(argb, false);
                if (found) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }
            return found;
        }

        if (argb != null && argb != null) {
            argb.setValue(underlineColor);
        }

        return true;
    }

    /**
     * Writes spacing times scale from the first set with bit 0x20, so a spacing of 5 and a scale
     * of 2 give 10. The parameter shadows the field, hence this.charSpacing below.
     */
    public boolean readWidthInto(DoubleHolder charSpacing, boolean inherit) {
        if ((flags & (char)0x20) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            boolean found = false;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                found = ctu.readWidthInto(charSpacing, false);
                if (found) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }
            return found;
        }

        if (charSpacing != null && charSpacing != null) {
            charSpacing.setValue(this.charSpacing * charScale);
        }

        return true;
    }

    /**
     * Collapses the resolved strike style to a boolean. Single or double gives true and none gives
     * false; unresolved returns false.
     */
    public boolean readStrikeFlagInto(BooleanHolder value) {
        boolean oldMode = evaluate(true);
        FormatEnums.StrikeStyleHolder style = new FormatEnums.StrikeStyleHolder(FormatEnums.StrikeStyleType._dss_none);
        if (readStrikeStyleInto(style)) {
            if (value != null && value != null) {
                value.setValue(style.getStrikeStyle() != FormatEnums.StrikeStyleType._dss_none);
            }

        } else {
            evaluate(oldMode);
            return false;
        }

        evaluate(oldMode);
        return true;
    }

    /**
     * Builds a new set with the same operand, then calls copyTo so that both superclass and
     * formatting state match. The copy gets its own shading, border, fill and background through
     * copyFrom.
     */
    @Override
    public NestedTokenPtg getNested() {
        CharacterProperties2 copy = new CharacterProperties2(operand);
        copyTo(copy);
        return copy;
    }

    public boolean readFillColorInto(IntHolder value) {
        return readFillColorValueInto(value, true);
    }

    /**
     * Returns the inherited background object, not a flag.
     */
    public StyledElement getBackgroundFlag() {
        boolean old = evaluate(true);
        StyledElement result = getBackgroundObject(/*force-inherited*/true);
        evaluate(old);
        return result;
    }

    /**
     * Lazily creates an owned background and sets bit 0x4000, like ensureFill.
     */
    public StyledElement ensureBackground() {
        if (background == null) {
            flags = (char) ((flags | ((char)0x4000)));
            background = new StyledElement(this);
        }

        return background;
    }

    /**
     * Keyed on bit 8: the first set with that bit writes its packed getFillColor value.
     */
    public boolean readFillColorValueInto(IntHolder argb, boolean inherit) {
        if ((flags & (char)8) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            boolean found = false;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                found = ctu.readFillColorValueInto(argb, false);
                if (found) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }
            return found;
        }

        if (argb != null && argb != null) {
            argb.setValue(getFillColor());
        }

        return true;
    }

    /**
     * Decides which bucket a toggle value lands in. A based-on style from getLeftOperand takes
     * precedence: character maps to character, table to table, paragraph and list to paragraph,
     * and any other type to character. Without one, the operand's class decides: Paragraph maps to
     * paragraph, TimedCell or Table to table, TextDocument or DocumentEditor2 to defaults, and
     * anything else to character.
     */
    public FormatEnums.CharacterStyleParent getStyleParent() {
        FormatEnums.CharacterStyleParent result = FormatEnums.CharacterStyleParent._character_style_parent_character;
        Style style = getLeftOperand();
        if (style != null) {
            switch (style.getStyleType()) {
                case _named_style_character:
                    result = FormatEnums.CharacterStyleParent._character_style_parent_character;
                    break;

                case _named_style_table:
                    result = FormatEnums.CharacterStyleParent._character_style_parent_table;
                    break;

                case _named_style_paragraph:
                case _named_style_list:
                    result = FormatEnums.CharacterStyleParent._character_style_parent_paragraph;
                    break;

                default:
                    break;
            }

        } else {
            RefCounted item = getOperand();
            if (item instanceof Paragraph) {
                result = FormatEnums.CharacterStyleParent._character_style_parent_paragraph;

            } else if (item instanceof TimedCell || item instanceof Table) {
                result = FormatEnums.CharacterStyleParent._character_style_parent_table;

            } else if (item instanceof TextDocument || item instanceof DocumentEditor2) {
                result = FormatEnums.CharacterStyleParent._character_style_parent_defaults;
            }

        }

        return result;
    }

    public void setItalicFlag(boolean value) {
        flags |= (char)1;
        italic = value;
    }

    /**
     * The sign picks the vertical alignment: -3 gives subscript, 2.5 gives superscript, and 0 or
     * NaN gives normal. Writing a position therefore always overwrites verticalAlign.
     */
    public void setPositionValue(double newValue) {
        flags |= (char)0x100;
        position = newValue;
        FormatEnums.ScriptPositionType type = newValue < 0 ? FormatEnums.ScriptPositionType._dsss_subscript : newValue > 0 ? FormatEnums.ScriptPositionType._dsss_superscript : FormatEnums.ScriptPositionType._dsss_normal;
        applyVerticalAlign(type);
    }

    /**
     * Converts with ifRenderArgbRotate and stores the result as the solid fill color through
     * setSolidFill, setting bit 8; underlineColor is left unchanged.
     */
    public void setUnderlineColorValue(int newValue) {
        setSolidFill(ColorUtils.ifRenderArgbRotate(newValue));
    }

    /**
     * The converted counterpart that does write underlineColor, setting bit 0x10.
     */
    public void setUnderlineColorConverted(int newValue) {
        setUnderlineColor(ColorUtils.ifRenderArgbRotate(newValue));
    }

    /**
     * Always clears vanish and webHidden. The identity check stops the same string from being
     * released before it is retained again, which could drop its last reference. Bit 0x40 is set
     * only for a non-null highlight.
     */
    public void replaceHighlight(TextString newHighlight) {
        vanish = false;
        webHidden = false;
        if (newHighlight != highlight) {
            if (highlight != null) {
                highlight.release();
                highlight = null;
            }

            highlight = (TextString) (newHighlight != null ? newHighlight.retain() : null);
        }

        flags = newHighlight != null ? (char) ((flags | ((char)0x40))) : (char) ((flags & (~(char)0x40)));
    }

    /**
     * Sets both booleans, so at most one ends up true; a type other than small or all caps clears
     * both.
     */
    public void applyCapsType(FormatEnums.CaseStyleType caps) {
        flags |= (char)0x400;
        setSmallCaps(caps == FormatEnums.CaseStyleType._dcs_small_caps);
        setAllCaps(caps == FormatEnums.CaseStyleType._dcs_all_caps);
    }

    /**
     * Sets both strike booleans, so at most one ends up true. The parameter named flags shadows
     * the field, hence this.flags.
     */
    public void applyStrikeStyle(FormatEnums.StrikeStyleType flags) {
        this.flags |= (char)0x80;
        setSingleStrikeFlag(flags == FormatEnums.StrikeStyleType._dss_single);
        setDoubleStrike(flags == FormatEnums.StrikeStyleType._dss_double);
    }

    /**
     * Leaves position unchanged, unlike setPositionValue.
     */
    public void applyVerticalAlign(FormatEnums.ScriptPositionType newType) {
        flags |= (char)0x100;
        verticalAlign = newType;
    }

    public void applyUnderlineType(FormatEnums.UnderlineType type) {
        flags |= (char)4;
        underlineType = type;
    }

    public void setBold(boolean value) {
        setBoldFlag(value);
    }

    /**
     * Stores the raw value. The parameter named flags shadows the field, hence this.flags.
     */
    public void setUnderlineColor(int flags) {
        this.flags |= (char)0x10;
        underlineColor = flags;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isItalicEffective() {
        boolean oldEval = evaluate(true);
        FormatConstants.TriState val = getItalicState(true);
        evaluate(oldEval);
        return val != FormatConstants.TriState._invalid_bool && val == FormatConstants.TriState._true;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * Returns true with the holder set whenever an underline type resolves; the holder reports
     * whether that type is other than none.
     */
    public boolean readUnderlineInto(BooleanHolder value) {
        boolean old = evaluate(true);
        FormatEnums.UnderlineHolder style = new FormatEnums.UnderlineHolder(FormatEnums.UnderlineType._dus_none);
        if (readUnderlineTypeInto(style)) {
            if (value != null && value != null) {
                value.setValue(style.getUnderlineStyle() != FormatEnums.UnderlineType._dus_none);
            }

        } else {
            evaluate(old);
            return false;
        }

        evaluate(old);
        return true;
    }

    /**
     * Compares raw fields rather than resolved values, except the fill, which is compared by
     * packed color. Within the bit 0x40 group, the first flag set on this side decides: vanish
     * only needs other.vanish, webHidden only other.webHidden, and otherwise the highlights must
     * match through textEquals. Flags and the background and fill objects are not compared.
     * Borders must both be absent, or both present and isSameAs.
     */
    public boolean isSameAs(CharacterProperties2 other) {
        boolean same;
        if (italic == other.italic && bold == other.bold && underlineType == other.underlineType
                && shading.isEqualTo(other.shading) && singleStrike == other.singleStrike
                && doubleStrike == other.doubleStrike && verticalAlign == other.verticalAlign
                && getFillColor() == other.getFillColor() && underlineColor == other.underlineColor
                && charSpacing == other.charSpacing && charScale == other.charScale) {
            if (vanish) {
                same = other.vanish;
            } else if (webHidden) {
                same = other.webHidden;
            } else {
                same = BinaryIo.textEquals(highlight, other.highlight);
            }
        } else {
            same = false;
        }

        if (same) {
            if (smallCaps != other.smallCaps || allCaps != other.allCaps || outline != other.outline
                    || border != null && other.border == null || border == null && other.border != null) {
                return false;
            }
            Border border = this.border;
            if (border != null) {
                Border otherBorder = other.border;
                if (otherBorder != null && !border.isSameAs(otherBorder)) {
                    return false;
                }
            }
        }

        return same;
    }

    /**
     * Divides by the current charScale so the resolved width equals value: with a scale of 2,
     * setCharSpacing(10) stores 5 and reads back 10. A value of 0 clears bit 0x20 through
     * setCharScale and resets the scale to 1.
     */
    public void setCharSpacing(double value) {
        double scale = charScale;
        setCharScale(value / scale, scale);
    }

    /**
     * Appends the fields after the superclass's data in the order getSize counts them, advancing
     * charsWritten after each. charsWritten is read before every null check, so it must not be
     * null, and bytes must hold getSize bytes from the starting offset.
     */
    @Override
    public void writeTo(byte[] bytes, IntHolder charsWritten, DocumentState state) {
        super.writeTo(bytes, charsWritten, state);
        bytes[charsWritten.getValue()] = (byte) (italic ? 1 : 0);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        bytes[charsWritten.getValue()] = (byte) (bold ? 1 : 0);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        // The underline code goes out as two bytes, low byte first.
        bytes[charsWritten.getValue()] = (byte) (((short) underlineType.getCode()) & 255);
        bytes[charsWritten.getValue() + (1)] = (byte) ((((short) underlineType.getCode()) & 65280) >>> (8));
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (2));
        }

        // Shading writes its own bytes and advances charsWritten itself.
        shading.writeTo(bytes, charsWritten);
        bytes[charsWritten.getValue()] = (byte) (singleStrike ? 1 : 0);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        bytes[charsWritten.getValue()] = (byte) (doubleStrike ? 1 : 0);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        bytes[charsWritten.getValue()] = (byte) verticalAlign.getCode();
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        // Writes the packed value from getFillColor, 255 with no fill, as four bytes low first.
        // The fill object's other settings are not part of the layout.
        bytes[charsWritten.getValue()] = (byte) ((int) getFillColor() & 255);
        bytes[charsWritten.getValue() + (1)] = (byte) ((getFillColor() & 65280) >>> (8));
        bytes[charsWritten.getValue() + (2)] = (byte) ((getFillColor() & 16711680) >>> (16));
        bytes[charsWritten.getValue() + (3)] = (byte) ((getFillColor() & 4278190080L) >>> (24));
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (4));
        }

        bytes[charsWritten.getValue()] = (byte) ((int) underlineColor & 255);
        bytes[charsWritten.getValue() + (1)] = (byte) ((underlineColor & 65280) >>> (8));
        bytes[charsWritten.getValue() + (2)] = (byte) ((underlineColor & 16711680) >>> (16));
        bytes[charsWritten.getValue() + (3)] = (byte) ((underlineColor & 4278190080L) >>> (24));
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (4));
        }

        // Doubles go out as 8 IEEE bytes in little-endian order through a ByteBuffer view that
        // writes straight into bytes.
        ByteBuffer.wrap(bytes, charsWritten.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(charSpacing);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (8));
        }

        ByteBuffer.wrap(bytes, charsWritten.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(charScale);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (8));
        }

        // Variable width, matched by optionalCharsSize in getSize.
        BinaryIo.writeOptionalChars(bytes, charsWritten, highlight);
        bytes[charsWritten.getValue()] = (byte) (smallCaps ? 1 : 0);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        bytes[charsWritten.getValue()] = (byte) (allCaps ? 1 : 0);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        bytes[charsWritten.getValue()] = (byte) (outline ? 1 : 0);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        // One presence byte, then the border body only when a border exists. Vanish, webHidden,
        // background and fill are not part of the layout.
        bytes[charsWritten.getValue()] = (byte) (border != null ? 1 : 0);
        if (charsWritten != null) {
            charsWritten.setValue(charsWritten.getValue() + (1));
        }

        if (border != null) {
            border.writeTo(bytes, charsWritten);
        }

    }

    /**
     * Reads the layout that writeTo produces, in the same order, advancing totalRead after each
     * field; totalRead must not be null.
     */
    @Override
    public void readFrom(byte[] data, IntHolder totalRead, DocumentState state) {
        super.readFrom(data, totalRead, state);
        italic = data[totalRead.getValue()] != 0;
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        bold = data[totalRead.getValue()] != 0;
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        // Two bytes are combined low first into the code passed to fromCode.
        underlineType = FormatEnums.UnderlineType.fromCode((char) ((int) (data[totalRead.getValue()] & 255) + (int) ((data[totalRead.getValue() + (1)] & 255) << (8))));
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (2));
        }

        shading.readFrom(data, totalRead);
        singleStrike = data[totalRead.getValue()] != 0;
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        doubleStrike = data[totalRead.getValue()] != 0;
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        verticalAlign = FormatEnums.ScriptPositionType.fromCode(data[totalRead.getValue()]);
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        // Assembles four bytes low first. With a top byte of 0x80 or above the int is negative,
        // matching what writeTo split up.
        int argb = (int) (data[totalRead.getValue()] & 255) + (int) ((data[totalRead.getValue() + (1)] & 255) << (8)) + (int) ((data[totalRead.getValue() + (2)] & 255) << (16)) + (int) ((data[totalRead.getValue() + (3)] & 255) << (24));
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (4));
        }

        // The color is applied only when bit 8 is set after super.readFrom; otherwise the four
        // bytes are skipped and any fill stays as it was. setSolidFill also mirrors the color into
        // the shading read above if that shading is auto.
        if ((flags & (char)8) != 0) {
            setSolidFill(argb);
        }

        underlineColor = (int) (data[totalRead.getValue()] & 255) + (int) ((data[totalRead.getValue() + (1)] & 255) << (8)) + (int) ((data[totalRead.getValue() + (2)] & 255) << (16)) + (int) ((data[totalRead.getValue() + (3)] & 255) << (24));
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (4));
        }

        charSpacing = ByteBuffer.wrap(data, totalRead.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (8));
        }

        charScale = ByteBuffer.wrap(data, totalRead.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (8));
        }

        // The previous highlight is released before the new one from the ref is stored. Bit 0x40,
        // vanish and webHidden are not touched here.
        RecordRef ref = new RecordRef();
        BinaryIo.readOptionalChars(data, totalRead, ref, 0);
        if (highlight != null) {
            highlight.release();
            highlight = null;
        }

        highlight = (TextString) ref.takeRecord();
        smallCaps = data[totalRead.getValue()] != 0;
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        allCaps = data[totalRead.getValue()] != 0;
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        outline = data[totalRead.getValue()] != 0;
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        boolean hasBorder = data[totalRead.getValue()] != 0;
        if (totalRead != null) {
            totalRead.setValue(totalRead.getValue() + (1));
        }

        // An existing border is reused and overwritten; when the presence byte is 0, any existing
        // border is kept as is.
        if (hasBorder) {
            border = ensureBorder();
            border.readFrom(data, totalRead);
        }

    }

    /**
     * Releases each owned reference and nulls the field, so a second call releases nothing
     * further. Shading is released here too, after which methods that read shading cannot be used.
     */
    @Override
    public void onDealloc() {
        if (highlight != null) {
            highlight.release();
            highlight = null;
        }

        if (border != null) {
            border.release();
            border = null;
        }

        if (shading != null) {
            shading.release();
            shading = null;
        }

        if (background != null) {
            background.release();
            background = null;
        }

        if (fill != null) {
            fill.release();
            fill = null;
        }

    }

    // Decides whether parent styles are consulted for a toggle property
    public boolean hasOverride(FormatConstants.TriState state) {
        // Only a TextBody6 or Paragraph operand can stop the walk; for any other operand, or an
        // unset own state, the result is true. For those two with an own value, the walk runs only
        // if getStaff returns a staff whose anchor index is not 1 and the own value is _true. For
        // example, a paragraph with its own italic set to false never looks at its parents.
        boolean hasFormatting = operand instanceof TextBody6 || operand instanceof Paragraph;
        boolean result = !hasFormatting || state == FormatConstants.TriState._invalid_bool;
        if (!result && hasFormatting) {
            TextDocument staff = ((ScoreItem) operand).getStaff();
            if (staff != null && staff.getAnchorIndex() != 1) {
                result = state == FormatConstants.TriState._true;
            }

        }

        return result;
    }

    public void setVanish(boolean value) {
        setVanishFlag(value);
    }

    public void setStrike(boolean value) {
        setStrikeStyle(value ? FormatEnums.StrikeStyleType._dss_single : FormatEnums.StrikeStyleType._dss_none);
    }

    /**
     * A resolved 0 also covers the case where no set in the chain has a position.
     */
    public double getPosition() {
        boolean oldMode = evaluate(true);
        double value = getPositionState(true);
        evaluate(oldMode);
        return value;
    }

    public void setSingleStrikeFlag(boolean set) {
        flags |= (char)0x80;
        singleStrike = set;
    }

    /**
     * Returns this set's own shading object with no inheritance; callers that change it change
     * this set.
     */
    public ColorValue getShadingRaw() {
        return shading;
    }

    /**
     * Unresolved maps to _dss_none.
     */
    public FormatEnums.StrikeStyleType getStrikeStyleResolved() {
        boolean old = evaluate(true);
        FormatEnums.StrikeStyleType style = getStrikeStyleState(true);
        FormatEnums.StrikeStyleType result = style == FormatEnums.StrikeStyleType._dss_invalid ? FormatEnums.StrikeStyleType._dss_none : style;
        evaluate(old);
        return result;
    }

    /**
     * Single strike, resolved as a toggle, wins over double strike, which is resolved by a plain
     * first-set walk. The result is _dss_none when either resolves to _false without a _true, and
     * _dss_invalid when both are unresolved.
     */
    public FormatEnums.StrikeStyleType getStrikeStyleState(boolean inherit) {
        FormatEnums.StrikeStyleType result = FormatEnums.StrikeStyleType._dss_invalid;
        FormatConstants.TriState singleStrike = getSingleStrikeState(inherit);
        FormatConstants.TriState doubleStrike = getDoubleStrikeState(inherit);
        if (singleStrike == FormatConstants.TriState._true) {
            result = FormatEnums.StrikeStyleType._dss_single;

        } else if (doubleStrike == FormatConstants.TriState._true) {
            result = FormatEnums.StrikeStyleType._dss_double;

        } else if (singleStrike == FormatConstants.TriState._false || doubleStrike == FormatConstants.TriState._false) {
            result = FormatEnums.StrikeStyleType._dss_none;

        }

        return result;
    }

    public void setBoldFlag(boolean set) {
        flags |= (char)2;
        bold = set;
    }

    public void setDoubleStrike(boolean flags) {
        this.flags |= (char)0x80;
        doubleStrike = flags;
    }

    /**
     * Tests the raw strike style and reports true when single or double strike is on; vertical
     * alignment is not consulted.
     */
    public boolean hasVerticalAlign() {
        return getStrikeStyle() != FormatEnums.StrikeStyleType._dss_none;
    }

    /**
     * Unresolved maps to _dsss_normal.
     */
    public FormatEnums.ScriptPositionType getVerticalAlign() {
        boolean oldMode = evaluate(true);
        FormatEnums.ScriptPositionType type = getVerticalAlignState(/*force-inherited*/true);
        evaluate(oldMode);
        return type == FormatEnums.ScriptPositionType._dsss_invalid ? FormatEnums.ScriptPositionType._dsss_normal : type;
    }

    /**
     * Unresolved maps to _dus_none.
     */
    public FormatEnums.UnderlineType getUnderlineTypeResolved() {
        boolean oldMode = evaluate(true);
        FormatEnums.UnderlineType result = getUnderlineTypeOrDefault(true);
        evaluate(oldMode);
        return result == FormatEnums.UnderlineType._dus_invalid ? FormatEnums.UnderlineType._dus_none : result;
    }

    /**
     * Resolved bold through the toggle rules, not the raw field or bit 2.
     */
    public boolean isBoldFlagSet() {
        boolean oldEval = evaluate(true);
        FormatConstants.TriState val = getBoldState(true);
        evaluate(oldEval);
        return val != FormatConstants.TriState._invalid_bool && val == FormatConstants.TriState._true;
    }

    /**
     * With bit 0x200 set, returns the own shading. Otherwise it finds the first parent with
     * explicit shading, copies that value into this set's own shading, marks it non-auto and
     * returns it, without setting bit 0x200, so the next call walks again. It returns null when no
     * parent has shading. The fill color read into the holder first is overwritten before it is
     * ever used.
     */
    public ColorValue getShadingObject(boolean inherit) {
        ColorValue result;
        if ((flags & (char)0x200) == 0) {
            IntHolder color = new IntHolder(255);
            readFillColorValueInto(color, true);
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = null;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                if (ctu.readColorValueInto(color, false)) {
                    shading.setValue(color.getValue());
                    shading.setFlag(false);
                    result = shading;
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = shading;
        }

        return result;
    }

    public ColorValue getShading() {
        boolean oldEval = evaluate(true);
        ColorValue result = getShadingObject(/*force-inherited*/true);
        evaluate(oldEval);
        return result;
    }

    /**
     * Plain chain walk keyed on bit 4: the own type, else the first parent's non-invalid type,
     * else _dus_invalid.
     */
    public FormatEnums.UnderlineType getUnderlineTypeOrDefault(boolean inherit) {
        FormatEnums.UnderlineType result = FormatEnums.UnderlineType._dus_invalid;
        if ((flags & (char)4) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getUnderlineTypeOrDefault(false);
                if (result != FormatEnums.UnderlineType._dus_invalid) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = underlineType;
        }

        return result;
    }

    /**
     * true returns the shading to auto and clears bit 0x200 so that parents are consulted again.
     * false only clears the auto flag on the object and leaves the bit as it is.
     */
    public void setShadingFlag(boolean set) {
        if (set) {
            flags = (char)((int) flags & (int) (~(char)0x200));
        }

        shading.setFlag(set);
    }

    /**
     * Uses the toggle resolution of getSmallCapsState over singleStrike, keyed on bit 0x80. That
     * bit is shared with double strike, so setting either strike marks the other as explicit too.
     */
    public FormatConstants.TriState getSingleStrikeState(boolean inherit) {
        FormatConstants.TriState result = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState charStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState paraStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState tableStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState global = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState setting = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)0x80) != 0) {
            setting = singleStrike ? FormatConstants.TriState._true : FormatConstants.TriState._false;
            switch (getStyleParent()) {
                case _character_style_parent_character:
                    charStyle = setting;
                    break;

                case _character_style_parent_paragraph:
                    paraStyle = setting;
                    break;

                case _character_style_parent_table:
                    tableStyle = setting;
                    break;

                case _character_style_parent_defaults:
                    global = setting;
                    break;

                default:
                    break;
            }

        }

        if (hasOverride(setting)) {
            HyperlinkFinder it = newParentIterator(inherit, setting == FormatConstants.TriState._invalid_bool);
            BooleanHolder stopped = new BooleanHolder(false);
            for (CharacterProperties2 ctu; (ctu = it.findHyperlink(stopped)) != null; ) {
                FormatConstants.TriState value = ctu.getSingleStrikeState(false);
                if (value != FormatConstants.TriState._invalid_bool) {
                    switch (ctu.getStyleParent()) {
                        case _character_style_parent_character:
                            charStyle = charStyle == FormatConstants.TriState._invalid_bool ? value : charStyle;
                            break;

                        case _character_style_parent_paragraph:
                            paraStyle = paraStyle == FormatConstants.TriState._invalid_bool ? value : paraStyle;
                            break;

                        case _character_style_parent_table:
                            tableStyle = tableStyle == FormatConstants.TriState._invalid_bool ? value : tableStyle;
                            break;

                        case _character_style_parent_defaults:
                            global = global == FormatConstants.TriState._invalid_bool ? value : global;
                            break;

                        default:
                            break;
                    }

                }

            }
            if (it != null) {
                it.release();
            }
        }

        if (global != FormatConstants.TriState._invalid_bool) {
            result = global;

        } else if (charStyle != FormatConstants.TriState._invalid_bool || paraStyle != FormatConstants.TriState._invalid_bool || tableStyle != FormatConstants.TriState._invalid_bool) {
            result = (charStyle == FormatConstants.TriState._true) ^ (paraStyle == FormatConstants.TriState._true) ^ (tableStyle == FormatConstants.TriState._true) ? FormatConstants.TriState._true : FormatConstants.TriState._false;

        }

        return result;
    }

    /**
     * Not a toggle: returns the own value when bit 0x80 is set, else the first parent's resolved
     * value.
     */
    public FormatConstants.TriState getDoubleStrikeState(boolean inherit) {
        FormatConstants.TriState result = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)0x80) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getDoubleStrikeState(false);
                if (result != FormatConstants.TriState._invalid_bool) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = doubleStrike ? FormatConstants.TriState._true : FormatConstants.TriState._false;
        }

        return result;
    }

    /**
     * The own underlineColor with bit 0x10, else the first parent's value, else -256.
     */
    public int getUnderlineColorState(boolean inherit) {
        int result;
        if ((flags & (char)0x10) == 0) {
            IntHolder color = new IntHolder(255);
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = -256;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                if (ctu.readUnderlineColorValueInto(color, false)) {
                    result = color.getValue();
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = underlineColor;
        }

        return result;
    }

    /**
     * 0 doubles as unset, so the walk moves past a parent whose width is 0 even if that parent set
     * bit 0x20, for example with a scale of 0.
     */
    public double getCharWidthState(boolean inherit) {
        double result;
        if ((flags & (char)0x20) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = 0;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getCharWidthState(false);
                if (result != 0) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = charSpacing * charScale;
        }

        return result;
    }

    /**
     * Under bit 0x40 the value is getEffectiveHighlightPattern, so a set marked vanish or
     * webHidden yields the sheet-resolved font. A null result there is returned without consulting
     * parents.
     */
    public TextString getHighlightState(boolean inherit) {
        TextString result;
        if ((flags & (char)0x40) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = null;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getHighlightState(false);
                if (result != null) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = getEffectiveHighlightPattern();
        }

        return result;
    }

    /**
     * Like getHiddenState but over vanish; parents are resolved with inherit false and through
     * hasOverride, which returns true for the unset state.
     */
    public FormatConstants.TriState getVanishState(boolean inherit) {
        FormatConstants.TriState result = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)0x40) != 0) {
            result = vanish ? FormatConstants.TriState._true : FormatConstants.TriState._false;

        } else if (hasOverride(result)) {
            HyperlinkFinder it = newParentIterator(inherit, result == FormatConstants.TriState._invalid_bool);
            BooleanHolder stopped = new BooleanHolder(false);
            for (CharacterProperties2 ctu; (ctu = it.findHyperlink(stopped)) != null; ) {
                FormatConstants.TriState value = ctu.getVanishState(false);
                if (value != FormatConstants.TriState._invalid_bool) {
                    result = value;
                    break;
                }

            }
            if (it != null) {
                it.release();
            }
        }

        return result;
    }

    /**
     * Plain chain walk keyed on bit 0x100.
     */
    public FormatEnums.ScriptPositionType getVerticalAlignState(boolean inherit) {
        FormatEnums.ScriptPositionType result = FormatEnums.ScriptPositionType._dsss_invalid;
        if ((flags & (char)0x100) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getVerticalAlignState(false);
                if (result != FormatEnums.ScriptPositionType._dsss_invalid) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = verticalAlign;
        }

        return result;
    }

    /**
     * Shares bit 0x100 with vertical alignment. As with width, a parent position of 0 does not end
     * the walk.
     */
    public double getPositionState(boolean inherit) {
        double result;
        if ((flags & (char)0x100) == 0) {
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = 0;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                result = ctu.getPositionState(false);
                if (result != 0) {
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = position;
        }

        return result;
    }

    /**
     * The packed fill color of the first set with bit 8, or 255.
     */
    public int getFillColorState(boolean inherit) {
        int result;
        if ((flags & (char)8) == 0) {
            IntHolder color = new IntHolder(255);
            HyperlinkFinder it = newParentIterator(inherit, true);
            result = 255;
            for (CharacterProperties2 ctu; (ctu = it.getHyperlink()) != null; ) {
                if (ctu.readFillColorValueInto(color, false)) {
                    result = color.getValue();
                    break;
                }

            }
            if (it != null) {
                it.release();
            }

        } else {
            result = getFillColor();
        }

        return result;
    }

    public boolean readBoldInto(BooleanHolder value) {
        boolean oldMode = evaluate(true);
        FormatConstants.TriState bold = getBoldState(true);
        if (bold != FormatConstants.TriState._invalid_bool) {
            if (value != null && value != null) {
                value.setValue(bold == FormatConstants.TriState._true);
            }

        } else {
            evaluate(oldMode);
            return false;
        }

        evaluate(oldMode);
        return true;
    }

    /**
     * Stores the color in a solid fill, created if needed, and derives the opacity from the low
     * byte, so 0x112233FF gives 1.0 and getFillColor rebuilds 0xFF. If the shading is auto it
     * mirrors the color: setShadingColor makes it explicit, then setShadingFlag(true) turns it
     * back to auto and clears bit 0x200. The shading value changes, but it still counts as unset.
     */
    public void setSolidFill(int newColor) {
        flags |= (char)8;
        Fill fill = ensureFill();
        fill.setFillTypeRaw(PresentationTypes.FillType._ft_solid);
        fill.setArgb(newColor);
        fill.updateOpacity((char)(newColor & 255) * 1.0 / 255.0);
        if (shading.isAuto()) {
            setShadingColor(newColor);
            setShadingFlag(true);
        }

    }

    public void setItalic(boolean value) {
        setItalicFlag(value);
    }

    /**
     * Uses the toggle resolution of getSmallCapsState over bold, keyed on bit 2.
     */
    public FormatConstants.TriState getBoldState(boolean inherit) {
        FormatConstants.TriState result = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState charStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState paraStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState tableStyle = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState global = FormatConstants.TriState._invalid_bool;
        FormatConstants.TriState setting = FormatConstants.TriState._invalid_bool;
        if ((flags & (char)2) != 0) {
            setting = bold ? FormatConstants.TriState._true : FormatConstants.TriState._false;
            switch (getStyleParent()) {
                case _character_style_parent_character:
                    charStyle = setting;
                    break;

                case _character_style_parent_paragraph:
                    paraStyle = setting;
                    break;

                case _character_style_parent_table:
                    tableStyle = setting;
                    break;

                case _character_style_parent_defaults:
                    global = setting;
                    break;

                default:
                    break;
            }

        }

        if (hasOverride(setting)) {
            HyperlinkFinder it = newParentIterator(inherit, setting == FormatConstants.TriState._invalid_bool);
            BooleanHolder stopped = new BooleanHolder(false);
            for (CharacterProperties2 ctu; (ctu = it.findHyperlink(stopped)) != null; ) {
                FormatConstants.TriState value = ctu.getBoldState(false);
                if (value != FormatConstants.TriState._invalid_bool) {
                    switch (ctu.getStyleParent()) {
                        case _character_style_parent_character:
                            charStyle = charStyle == FormatConstants.TriState._invalid_bool ? value : charStyle;
                            break;

                        case _character_style_parent_paragraph:
                            paraStyle = paraStyle == FormatConstants.TriState._invalid_bool ? value : paraStyle;
                            break;

                        case _character_style_parent_table:
                            tableStyle = tableStyle == FormatConstants.TriState._invalid_bool ? value : tableStyle;
                            break;

                        case _character_style_parent_defaults:
                            global = global == FormatConstants.TriState._invalid_bool ? value : global;
                            break;

                        default:
                            break;
                    }

                }

            }
            if (it != null) {
                it.release();
            }
        }

        if (global != FormatConstants.TriState._invalid_bool) {
            result = global;

        } else if (charStyle != FormatConstants.TriState._invalid_bool || paraStyle != FormatConstants.TriState._invalid_bool || tableStyle != FormatConstants.TriState._invalid_bool) {
            result = (charStyle == FormatConstants.TriState._true) ^ (paraStyle == FormatConstants.TriState._true) ^ (tableStyle == FormatConstants.TriState._true) ? FormatConstants.TriState._true : FormatConstants.TriState._false;

        }

        return result;
    }

    /**
     * Raw fields only, with single strike winning when both are set.
     */
    public FormatEnums.StrikeStyleType getStrikeStyle() {
        return singleStrike ? FormatEnums.StrikeStyleType._dss_single : doubleStrike ? FormatEnums.StrikeStyleType._dss_double : FormatEnums.StrikeStyleType._dss_none;
    }

    public boolean isSingleStrike() {
        boolean oldEval = evaluate(true);
        boolean result = getSingleStrikeState(true) == FormatConstants.TriState._true;
        evaluate(oldEval);
        return result;
    }

    public boolean isDoubleStrikeSet() {
        boolean oldEval = evaluate(true);
        boolean result = getDoubleStrikeState(true) == FormatConstants.TriState._true;
        evaluate(oldEval);
        return result;
    }

    public boolean isSingleStrikeFlag() {
        return singleStrike;
    }

    public boolean isDoubleStrike() {
        return doubleStrike;
    }

    /**
     * Tests the raw underlineType, with no inheritance.
     */
    public boolean hasUnderline() {
        return getUnderlineType() != FormatEnums.UnderlineType._dus_none;
    }

    /**
     * true sets bit 0x40 and drops webHidden and any highlight, so getEffectiveHighlightPattern
     * asks resolveFontFor. false clears only vanish.
     */
    public void setVanishFlag(boolean set) {
        vanish = set;
        if (set) {
            flags = (char) ((flags | ((char)0x40)));
            webHidden = false;
            if (highlight != null) {
                highlight.release();
                highlight = null;
            }

        }

    }

    public FormatEnums.UnderlineType getUnderlineType() {
        return underlineType;
    }


    /** The named style these run properties are based on. */
    public Style getStyleForRun() {
        return getLeftOperandBaseStyle();
    }

    /** The item that holds the run owning these properties (its paragraph). */
    public ScoreItem getContainerItem() {
        // null unless the operand is a ScoreItem.
        RefCounted item = getOperand();
        return item instanceof ScoreItem ? ((ScoreItem) item).getParent() : null;
    }
}

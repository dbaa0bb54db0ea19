package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.FormatEnums.ParagraphListType;
import com.valroro.o2.xml.FormatConstants.TriState;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Paragraph format with a numeric value and optional boolean/bullet override.
 *
 * Extends {@link Paragraph2} with a double value, a tri-state boolean flag
 * and a matching list-type style hook.
 */
public class NumericRecord extends Paragraph2 {

    /**
     * Default of 1.0 is restored by reset2, so both constructors and later resets agree on it.
     */
    protected double value = 1.0;
    /**
     * _invalid_bool means no boolean was stored; fillBoolValue reports false in that case.
     */
    protected TriState boolState = TriState._invalid_bool;

    public NumericRecord() {
        reset2();
    }

    /**
     * @param owner Owning ref-counted object
     */
    public NumericRecord(RefCounted owner) {
        super(owner);
        reset2();
    }

    /** Skips a single stored double in the byte buffer. */
    public static void skipDouble(byte[] data, IntHolder offset, DocumentState state) {
        // Advances past exactly the 8 bytes of one stored double and reads nothing; data and state
        // are not used.
        if (offset != null) {
            offset.setValue(offset.getValue() + 8);
        }
    }

    /** Returns serialized size including bool flag and base sizes plus the double. */
    @Override
    public int getSize(DocumentState state) {
        // One flag byte written before the base record plus the 8-byte double after it, matching
        // writeTo's layout.
        return super.getSize(state) + 1 + 8;
    }

    /** Resets internal state to default (value 1.0, no bool state). */
    public void reset2() {
        value = 1.0;
        boolState = TriState._invalid_bool;
    }

    /** Sets the numeric value. */
    public void setValue(double val) {
        value = val;
    }

    /**
     * Switches the list-type override and updates the owner text document.
     *
     * @param listType List type to apply
     */
    @Override
    public void setListType(ParagraphListType listType) {
        // Layout is suspended while the list type and indent change, and the previous suspension
        // state is restored afterwards so nested callers keep theirs.
        boolean wasSuspended = setLayoutSuspended(true);

        // The own numbering level is cast without a check, so it must be a BulletFormat here or a
        // ClassCastException is thrown.
        BulletFormat bf = (BulletFormat) getOwnNumberingLevel();
        bf.setListType(listType);
        updateLayoutState(listType);

        TextDocument doc = getLinked();
        if (doc != null) {
            doc.invalidateLayout();
        }

        setLayoutSuspended(wasSuspended);
    }

    /**
     * Copies properties from another paragraph, then updates the indent
     * and the bullet style.
     *
     * @param source Source paragraph
     * @param force  Whether to force propagation downstream
     */
    @Override
    public void copyFrom(Paragraph2 source, boolean force) {
        super.copyFrom(source, force);
        // Indent is re-derived from the copied list type before bullet propagation runs.
        updateLayoutState(getListType());
        propagateTo(source, force);
    }

    /**
     * Reads a flag byte and the base record, then either the stored double
     * or, when the flag is set, skips a {@link CharacterProperties} value.
     *
     * @param data Source buffer
     * @param offset Byte offset
     * @param state Document state
     */
    @Override
    public void readFrom(byte[] data, IntHolder offset, DocumentState state) {
        // The flag byte is read before the null check on offset, so a null offset fails here
        // rather than being skipped.
        boolean isBool = data[offset.getValue()] != 0;

        if (offset != null) {
            offset.setValue(offset.getValue() + 1);
        }

        // Base record sits between the flag byte and the trailing value, so it must be read in
        // this order.
        super.readFrom(data, offset, state);

        if (!isBool) {
            int pos = offset.getValue();
            if (offset != null) {
                offset.setValue(pos);
            }

            // The double is little-endian and must match the byte order used by writeTo.
            ByteBuffer buf = ByteBuffer.wrap(data, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN);
            value = buf.getDouble();

            if (offset != null) {
                offset.setValue(offset.getValue() + 8);
            }
        } else {
            // A nonzero flag means the record carries a CharacterProperties value in place of the
            // double; it is skipped and value keeps its previous content.
            CharacterProperties.skipProperties(data, offset, state);
        }
    }

    /**
     * Returns the stored tri-state boolean value.
     *
     * @param out Receives the result
     * @return true if a non-invalid bool was present
     */
    public boolean fillBoolValue(BooleanHolder out) {
        if (boolState != TriState._invalid_bool) {
            if (out != null) {
                out.setValue(boolState == TriState._true);
            }
            return true;
        }
        return false;
    }

    /**
     * Walks the style-resolver chain looking for a boolean value.
     *
     * @param out Receives the result
     * @param inherited Whether to start with the inherited chain
     * @return true if a boolean value was found
     */
    public boolean fillBoolValueFrom(BooleanHolder out, boolean inherited) {
        // A locally stored state wins; the resolver chain is consulted only when none is set.
        boolean found = fillBoolValue(out);
        if (!found) {
            StyleResolver resolver = createResolver(inherited);

            Paragraph2 p = resolver.resolve();
            while (p != null) {
                if (p instanceof NumericRecord) {
                    // Recursion passes inherited=false so each resolved record searches its own
                    // chain rather than restarting the inherited one.
                    found = ((NumericRecord) p).fillBoolValueFrom(out, false);
                    if (found) {
                        break;
                    }
                }
                p = resolver.resolve();
            }

            if (resolver != null) {
                resolver.release();
            }
        }
        return found;
    }

    /** Two formats are compatible for merging when they have the same list type. */
    @Override
    public boolean isCompatibleWith(Paragraph2 other) {
        // Only list type is compared; the numeric value and boolean state do not affect
        // compatibility.
        return getListType() == other.getListType();
    }

    /** Clamps negative start-indent to zero. */
    @Override
    public double getEffectiveIndent() {
        double indent = super.getEffectiveIndent();
        // Example: a start indent of -0.3 is reported as 0.0.
        if (indent < 0.0) {
            indent = 0.0;
        }
        return indent;
    }

    /**
     * Adjusts indent defaults based on the list type.
     *
     * @param listType The active list type
     */
    public void updateLayoutState(ParagraphListType listType) {
        // A list type with a zero end indent gets a default indent of 0.5; a list type with a
        // nonzero end indent leaves the indent unchanged.
        if (listType != ParagraphListType._pls_none && getEndIndent() == 0.0) {
            setIndent(0.5);
        } else if (listType == ParagraphListType._pls_none) {
            setIndent(0.0);
        }
    }

    /**
     * Propagates bullet style from neighboring paragraphs.
     *
     * @param source Original source (may not be a NumericRecord)
     * @param force Whether to force propagation
     */
    public void propagateTo(Paragraph2 source, boolean force) {
        // Flag bit 8 on the source enables propagation when force is false.
        if (!force && (source.getFlags() & 8) == 0) {
            return;
        }

        if (!(operand instanceof Paragraph)) {
            return;
        }
        Paragraph owner = (Paragraph) operand;

        TextStyleProperties style = getNumberingLevel();
        if (!(style instanceof BulletFormat)) {
            return;
        }

        BulletFormat bf = (BulletFormat) style;

        // A previous paragraph at the same level supplies the bullet type, which is then pushed
        // forward through every following numbered paragraph.
        Paragraph neighbor = owner.getPreviousAtSameLevel();
        if (neighbor != null) {
            Paragraph2 neighborFmt = neighbor.getProperties();
            if (neighborFmt != null) {
                TextStyleProperties neighborStyle = neighborFmt.getNumberingLevel();
                if (neighborStyle instanceof BulletFormat) {
                    BulletFormat nbr = (BulletFormat) neighborStyle;
                    bf.setBulletType(nbr.getBulletType2());

                    for (Paragraph walk = owner.getNextInList(); walk != null; walk = walk.getNextInList()) {
                        Paragraph2 walkFmt = walk.getProperties();
                        if (walkFmt != null) {
                            TextStyleProperties walkStyle = walkFmt.getNumberingLevel();
                            if (walkStyle instanceof BulletFormat) {
                                ((BulletFormat) walkStyle).setBulletType(bf.getBulletType2());
                            }
                        }
                    }
                }
            }
        } else {
            // With no previous paragraph at the level, the bullet type is taken from the next
            // numbered paragraph instead, and nothing is pushed further.
            Paragraph numbered = owner.getNextInList();
            if (numbered != null) {
                Paragraph2 nbr = numbered.getProperties();
                if (nbr != null) {
                    TextStyleProperties nbrStyle = nbr.getNumberingLevel();
                    if (nbrStyle instanceof BulletFormat) {
                        bf.setBulletType(((BulletFormat) nbrStyle).getBulletType2());
                    }
                }
            }
        }
    }

    /** Stores a boolean state replacing any previous one. */
    public void setBoolState(boolean val) {
        // Any call leaves a definite true or false, so fillBoolValue reports a value afterwards.
        boolState = val ? TriState._true : TriState._false;
    }

    /**
     * Writes a zero flag byte, the base record and the double value.
     *
     * @param data Target buffer
     * @param offset Byte offset
     * @param state Document state
     */
    @Override
    public void writeTo(byte[] data, IntHolder offset, DocumentState state) {
        // The flag byte is always 0, so readFrom on this output always takes the double branch.
        data[offset.getValue()] = 0;

        if (offset != null) {
            offset.setValue(offset.getValue() + 1);
        }

        super.writeTo(data, offset, state);

        // The value follows the base record, 8 bytes little-endian, matching readFrom.
        ByteBuffer buf = ByteBuffer.wrap(data, offset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putDouble(value);

        if (offset != null) {
            offset.setValue(offset.getValue() + 8);
        }
    }

    /** Delegates to {@link #fillBoolValueFrom} with inheritance. */
    public boolean getBoolValue(BooleanHolder out) {
        return fillBoolValueFrom(out, true);
    }

    /** Returns the stored value. */
    @Override
    public double getDefaultSpacing() {
        // The numeric value doubles as the default spacing.
        return value;
    }

    /** Creates a {@link ListStyleSheet} for this record. */
    @Override
    public ParagraphStyle createNumbering() {
        return new ListStyleSheet(this);
    }

    /** Returns a fresh NumericRecord instance. */
    @Override
    public Paragraph2 newInstance() {
        return new NumericRecord();
    }

    /**
     * Clamps a negative end-indent so its magnitude does not exceed the
     * effective start-indent.
     *
     * @return Effective end indent
     */
    @Override
    public double getEffectiveEndIndent() {
        double endIndent = super.getEffectiveEndIndent();
        if (endIndent < 0.0) {
            double indent = getEffectiveIndent();
            // Example: start indent 0.5 and end indent -0.8 give -0.5; an end indent of -0.3 is
            // kept.
            if (-endIndent > indent) {
                endIndent = -indent;
            }
        }
        return endIndent;
    }

    /** Nothing to release. */
    @Override
    public void onDealloc() {
    }


    /** Locks the owning document (its layout waits) and returns the previous lock state. */
    private boolean setLayoutSuspended(boolean suspended) {
        TextDocument doc = getLinked();
        return doc != null && doc.setLocked(suspended);
    }
}

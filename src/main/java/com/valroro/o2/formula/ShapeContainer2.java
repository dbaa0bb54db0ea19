/*
 * Container record whose body holds up to ten optional sub-records, each kept in its own field.
 * readBody reads one sub-record header at a time and dispatches on its type to the matching field,
 * skipping unknown types. writeBody, getBodySize, visitContents, updateHeaderSize and onDealloc
 * then walk the present fields in one fixed order, so the output follows that order rather than
 * the order the records were read. The ensure methods create a missing sub-record on demand and
 * report through an optional BooleanHolder whether they did. The create hooks let subclasses
 * choose concrete record classes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShapeContainer2 extends OfficeArtRecord {
    /**
     * Filled by readBody from type 0xF009; it comes first in every walk over the fields.
     */
    public RectangleRecord shapeProperties = null;
    /**
     * Filled from type 0xF00A; when read, it is created with the non-primitive shape type.
     */
    public FlagsRecord4 childAnchor = null;
    /**
     * Filled from type 0xF11D.
     */
    public OptionRecord groupData = null;
    /**
     * Filled from type 0xF00B, or created by ensureClientAnchor.
     */
    public EndRecord clientAnchor = null;
    /**
     * Filled from type 0xF121.
     */
    public TextRunTableView clientTextbox = null;
    /**
     * Filled from type 0xF122.
     */
    public ClientDataRecord clientDataRecord = null;
    /**
     * Filled from type 0xF00F.
     */
    public IntRectBox choiceData = null;
    /**
     * Filled from type 0xF010 through createBlipStore.
     */
    public SpacerBox blipRef = null;
    /**
     * Filled from type 0xF011 through createGroupData.
     */
    public GenericBox clientAnchorRaw = null;
    /**
     * Filled from type 0xF00D through createTextOptions, or by ensureTextOptions; it comes last in
     * every walk.
     */
    public PaddingBox textOptions = null;

    /**
     * Writes the base body, then each present sub-record as a full record. Once one write fails,
     * the short-circuit skips the rest and false is returned.
     */
    @Override
    public boolean writeBody(DataBlockWriter writer) {
        boolean success = super.writeBody(writer);
        if (this.shapeProperties != null)
            success = success && shapeProperties.writeRecord(writer);
        if (this.childAnchor != null)
            success = success && childAnchor.writeRecord(writer);
        if (this.groupData != null)
            success = success && groupData.writeRecord(writer);
        if (this.clientAnchor != null)
            success = success && clientAnchor.writeRecord(writer);
        if (this.clientTextbox != null)
            success = success && clientTextbox.writeRecord(writer);
        if (this.clientDataRecord != null)
            success = success && clientDataRecord.writeRecord(writer);
        if (this.choiceData != null)
            success = success && choiceData.writeRecord(writer);
        if (this.blipRef != null)
            success = success && blipRef.writeRecord(writer);
        if (this.clientAnchorRaw != null)
            success = success && clientAnchorRaw.writeRecord(writer);
        if (this.textOptions != null)
            success = success && textOptions.writeRecord(writer);
        return success;
    }

    /**
     * Sets this record's own header and starts with no sub-records, so a fresh container writes
     * only its base body.
     */
    public ShapeContainer2() {
        this.setHeader((byte) 15, (char) 0, (char) 0xF004);
        this.shapeProperties = null;
        this.childAnchor = null;
        this.groupData = null;
        this.clientAnchor = null;
        this.clientTextbox = null;
        this.clientDataRecord = null;
        this.choiceData = null;
        this.blipRef = null;
        this.clientAnchorRaw = null;
        this.textOptions = null;
    }

    /**
     * Must cover the same fields as writeBody, so that the header length matches the bytes
     * written; each present sub-record adds its total size.
     */
    @Override
    public int getBodySize() {
        int result = super.getBodySize();
        if (this.shapeProperties != null)
            result += shapeProperties.getTotalSize();
        if (this.childAnchor != null)
            result += childAnchor.getTotalSize();
        if (this.groupData != null)
            result += groupData.getTotalSize();
        if (this.clientAnchor != null)
            result += clientAnchor.getTotalSize();
        if (this.clientTextbox != null)
            result += clientTextbox.getTotalSize();
        if (this.clientDataRecord != null)
            result += clientDataRecord.getTotalSize();
        if (this.choiceData != null)
            result += choiceData.getTotalSize();
        if (this.blipRef != null)
            result += blipRef.getTotalSize();
        if (this.clientAnchorRaw != null)
            result += clientAnchorRaw.getTotalSize();
        if (this.textOptions != null)
            result += textOptions.getTotalSize();
        return result;
    }

    /**
     * Returns the existing client anchor or a new EndRecord. If a holder is given, it is set to
     * true only when an anchor was created.
     */
    public EndRecord ensureClientAnchor(BooleanHolder added) {
        boolean shouldAdd = this.clientAnchor == null;
        if (shouldAdd) {
            this.clientAnchor = new EndRecord();
        }

        if (added != null) {
            added.setValue(shouldAdd);
        }

        return this.clientAnchor;
    }

    /**
     * The type is used only when the anchor is created; an existing anchor is returned unchanged,
     * whatever type it was made with.
     */
    public FlagsRecord4 ensureChildAnchor(ShapeTypes.MsoShapeType type, BooleanHolder added) {
        boolean shouldAdd = this.childAnchor == null;
        if (shouldAdd) {
            this.childAnchor = new FlagsRecord4(type);
        }

        if (added != null) {
            added.setValue(shouldAdd);
        }

        return this.childAnchor;
    }

    /**
     * Visits the present sub-records in the same fixed order that writeBody uses.
     */
    @Override
    public void visitContents(ShapeGroup2 group) {
        if (this.shapeProperties != null)
            shapeProperties.accept(group);
        if (this.childAnchor != null)
            childAnchor.accept(group);
        if (this.groupData != null)
            groupData.accept(group);
        if (this.clientAnchor != null)
            clientAnchor.accept(group);
        if (this.clientTextbox != null)
            clientTextbox.accept(group);
        if (this.clientDataRecord != null)
            clientDataRecord.accept(group);
        if (this.choiceData != null)
            choiceData.accept(group);
        if (this.blipRef != null)
            blipRef.accept(group);
        if (this.clientAnchorRaw != null)
            clientAnchorRaw.accept(group);
        if (this.textOptions != null)
            textOptions.accept(group);
    }

    @Override
    public boolean readBody(ByteArrayReader reader) {
        boolean success = super.readBody(reader);

        // The position after the base body marks where the sub-records start, so only their bytes
        // count against header.length.
        int read = reader.position();
        // One key is reused for every sub-record header and is released once the loop ends.
        TextRunKey key = new TextRunKey();
        while (success && header.length > (reader.position() - read)) {
            // Reads the next sub-record header. Its type selects the field, and the header is
            // copied into the new record before that record reads its body.
            success = success && key.readFrom(reader);

            if (key.recordType == (char) 0xF009) {
                this.shapeProperties = new RectangleRecord();
                this.shapeProperties.copyHeaderFrom(key);
                success = success && shapeProperties.readBody(reader);
            } else if (key.recordType == (char) 0xF00A) {
                this.childAnchor = new FlagsRecord4(ShapeTypes.MsoShapeType.msosptNotPrimitive);
                this.childAnchor.copyHeaderFrom(key);
                success = success && childAnchor.readBody(reader);
            } else if (key.recordType == (char) 0xF11D) {
                this.groupData = new OptionRecord();
                this.groupData.copyHeaderFrom(key);
                success = success && groupData.readBody(reader);
            } else if (key.recordType == (char) 0xF00B) {
                this.clientAnchor = new EndRecord();
                this.clientAnchor.copyHeaderFrom(key);
                success = success && clientAnchor.readBody(reader);
            } else if (key.recordType == (char) 0xF121) {
                this.clientTextbox = new TextRunTableView();
                this.clientTextbox.copyHeaderFrom(key);
                success = success && clientTextbox.readBody(reader);
            } else if (key.recordType == (char) 0xF122) {
                this.clientDataRecord = new ClientDataRecord();
                this.clientDataRecord.copyHeaderFrom(key);
                success = success && clientDataRecord.readBody(reader);
            } else if (key.recordType == (char) 0xF00F) {
                this.choiceData = new IntRectBox();
                this.choiceData.copyHeaderFrom(key);
                success = success && choiceData.readBody(reader);
            } else if (key.recordType == (char) 0xF010) {
                this.blipRef = this.createBlipStore();
                this.blipRef.copyHeaderFrom(key);
                success = success && blipRef.readBody(reader);
            } else if (key.recordType == (char) 0xF011) {
                this.clientAnchorRaw = this.createGroupData();
                this.clientAnchorRaw.copyHeaderFrom(key);
                success = success && clientAnchorRaw.readBody(reader);
            } else if (key.recordType == (char) 0xF00D) {
                this.textOptions = this.createTextOptions();
                this.textOptions.copyHeaderFrom(key);
                success = success && textOptions.readBody(reader);
            } else {
                // Unknown record: skip its body.
                reader.advance(key.length);
            }
        }
        key.release();
        return success;
    }

    /**
     * Default record for type 0xF010; a subclass may return another SpacerBox.
     */
    public SpacerBox createBlipStore() {
        return new SizedBytesRecord();
    }

    /**
     * Creates text options through createTextOptions only when none exist. The holder reports
     * whether creation was attempted, and the return value is whatever the field then holds.
     */
    public PaddingBox ensureTextOptions(BooleanHolder added) {
        boolean shouldAdd = this.textOptions == null;
        if (shouldAdd) {
            this.textOptions = this.createTextOptions();
        }

        if (added != null) {
            added.setValue(shouldAdd);
        }

        return this.textOptions;
    }

    /**
     * Returns null in this class; readBody calls copyHeaderFrom on the result for type 0xF011, so
     * reading that type relies on a subclass override.
     */
    public GenericBox createGroupData() {
        return null;
    }

    /**
     * Returns null in this class; readBody for type 0xF00D and ensureTextOptions rely on a
     * subclass returning a new PaddingBox.
     */
    public PaddingBox createTextOptions() {
        return null;
    }

    /**
     * Releases each present sub-record and nulls its field, so a second call finds nothing to
     * release.
     */
    @Override
    public void onDealloc() {
        if (this.shapeProperties != null) {
            shapeProperties.release();
            this.shapeProperties = null;
        }
        if (this.childAnchor != null) {
            childAnchor.release();
            this.childAnchor = null;
        }
        if (this.groupData != null) {
            groupData.release();
            this.groupData = null;
        }
        if (this.clientAnchor != null) {
            clientAnchor.release();
            this.clientAnchor = null;
        }
        if (this.clientTextbox != null) {
            clientTextbox.release();
            this.clientTextbox = null;
        }
        if (this.clientDataRecord != null) {
            clientDataRecord.release();
            this.clientDataRecord = null;
        }
        if (this.choiceData != null) {
            choiceData.release();
            this.choiceData = null;
        }
        if (this.blipRef != null) {
            blipRef.release();
            this.blipRef = null;
        }
        if (this.clientAnchorRaw != null) {
            clientAnchorRaw.release();
            this.clientAnchorRaw = null;
        }
        if (this.textOptions != null) {
            textOptions.release();
            this.textOptions = null;
        }
    }

    /**
     * Refreshes this record's header first, then each present sub-record's header in the fixed
     * field order.
     */
    @Override
    public void updateHeaderSize() {
        super.updateHeaderSize();
        if (this.shapeProperties != null)
            shapeProperties.updateHeaderSize();
        if (this.childAnchor != null)
            childAnchor.updateHeaderSize();
        if (this.groupData != null)
            groupData.updateHeaderSize();
        if (this.clientAnchor != null)
            clientAnchor.updateHeaderSize();
        if (this.clientTextbox != null)
            clientTextbox.updateHeaderSize();
        if (this.clientDataRecord != null)
            clientDataRecord.updateHeaderSize();
        if (this.choiceData != null)
            choiceData.updateHeaderSize();
        if (this.blipRef != null)
            blipRef.updateHeaderSize();
        if (this.clientAnchorRaw != null)
            clientAnchorRaw.updateHeaderSize();
        if (this.textOptions != null)
            textOptions.updateHeaderSize();
    }

    /**
     * The state of the shape's handle as the slide editor sets it on a new placeholder: whether it
     * is enabled, active, the primary one, locked, and hidden.
     */
    public static class HandleFlags {
        public boolean enabled = true;
        public boolean active = false;
        public boolean primary = false;
        public boolean locked = false;
        public boolean hidden = false;
    }

    /**
     * Each container owns its own handle flags, which start enabled with every other flag false.
     */
    public final HandleFlags handleC = new HandleFlags();

    /** A subclass's hook for when its record is complete; this base has nothing to finish. */
    public void complete() {
    }

}//end of class ShapeContainer2

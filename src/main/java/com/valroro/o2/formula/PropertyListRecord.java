/*
 * Reads and writes a record whose body is a flags int followed by up to five optional sub-records.
 * matchesEntry reads the base header and decodes bits 4, 8, 0x10, 0x20 and 0x40 into the has
 * flags. It then parses each enabled sub-record in a fixed order, reading the next header into a
 * shared DiffRecord before each. writeFullRecord rebuilds the flags from the booleans and writes
 * whichever sub-records are non-null. Parsed sub-records belong to this object and are released in
 * onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PropertyListRecord extends NoOpVisitor {
    public boolean hasCharProps = false;
    public boolean hasParaProps = false;
    public boolean hasTabStops = false;
    public boolean hasShading = false;
    public boolean hasBorder = false;
    public BooleanFlagRecord charProps = null;
    public BooleanFlagRecord paraProps = null;
    public NamedShowSlideList tabStops = null;
    public DiffList shading = null;
    public SlideDiffListContainer border = null;

    public PropertyListRecord() {
        this.hasCharProps = false;
        this.hasParaProps = false;
        this.hasTabStops = false;
        this.hasShading = false;
        this.hasBorder = false;
        this.charProps = null;
        this.paraProps = null;
        this.tabStops = null;
        this.shading = null;
        this.border = null;
    }

    @Override
    public boolean matchesEntry(ByteArrayReader reader, IdCounter idCounter) {
        boolean success = super.matchesEntry(reader, idCounter);
        if (success) {
            int flags = BinaryIo.readInt(reader);
            // Each bit enables one sub-record; e.g. flags 0x24 sets only hasCharProps and
            // hasShading. Bits 1 and 2 and bits above 0x40 are ignored.
            this.hasCharProps = (flags & 4) != 0;
            this.hasParaProps = (flags & 8) != 0;
            this.hasTabStops = (flags & 0x10) != 0;
            this.hasShading = (flags & 0x20) != 0;
            this.hasBorder = (flags & 0x40) != 0;

            // One DiffRecord is reused as the header reader; each readFrom loads the next header,
            // which setHeader hands to the sub-record that follows.
            DiffRecord record = new DiffRecord();
            
            boolean charPropsOk = true;
            // This first header read happens even when no flag is set.
            charPropsOk = charPropsOk && record.readFrom(reader, idCounter);

            // Optional sub-records follow, each enabled by one of the flag bits above.
            if (this.hasCharProps) {
                this.charProps = new BooleanFlagRecord();
                // The sub-record takes the header just read and then reads its body; the following
                // readFrom loads the header for the next sub-record.
                this.charProps.setHeader(record);
                charPropsOk = charPropsOk && this.charProps.matchesEntry(reader, idCounter);
                charPropsOk = charPropsOk && record.readFrom(reader, idCounter);
            }

            // The hasParaProps bit decides whether paraProps is parsed, and hasBorder decides
            // whether border is parsed. The writer emits these fields in the order shown.
            if (this.hasParaProps) {
                this.paraProps = new BooleanFlagRecord();
                this.paraProps.setHeader(record);
                charPropsOk = charPropsOk && this.paraProps.matchesEntry(reader, idCounter);
                charPropsOk = charPropsOk && record.readFrom(reader, idCounter);
            }

            if (this.hasTabStops) {
                this.tabStops = new NamedShowSlideList();
                this.tabStops.setHeader(record);
                charPropsOk = charPropsOk && this.tabStops.matchesEntry(reader, idCounter);
                charPropsOk = charPropsOk && record.readFrom(reader, idCounter);
            }

            // shading is parsed only when its flag is set.
            if (this.hasShading) {
                this.shading = new DiffList();
                this.shading.setHeader(record);
                charPropsOk = charPropsOk && this.shading.matchesEntry(reader, idCounter);
                charPropsOk = charPropsOk && record.readFrom(reader, idCounter);
            }

            if (this.hasBorder) {
                this.border = new SlideDiffListContainer();
                this.border.setHeader(record);
                charPropsOk = charPropsOk && this.border.matchesEntry(reader, idCounter);
                charPropsOk = charPropsOk && record.readFrom(reader, idCounter);
            }

            // The reader is positioned from the last header read, whichever sub-record it belonged
            // to, before that header is released.
            reader.seek(record.getEndPosition());
            record.release();
            // Any failure in a header or sub-record read makes the result false; once false, the
            // && chain skips the remaining reads, though later sub-record objects are still
            // created.
            success = charPropsOk;
        }
        return success;
    }

    @Override
    public boolean writeFullRecord(DataBlockWriter writer, IdCounter idCounter) {
        boolean success = super.writeFullRecord(writer, idCounter);
        if (success) {
            int flags = 0;
            if (this.hasCharProps) {
                // flags starts at 0, so this equals flags |= 4.
                flags = 0 | 4;
            }
            if (this.hasParaProps) {
                flags |= 8;
            }
            if (this.hasTabStops) {
                flags |= 0x10;
            }
            if (this.hasShading) {
                flags |= 0x20;
            }
            if (this.hasBorder) {
                flags |= 0x40;
            }

            // The flags int is written before the sub-records, matching the read order.
            success = success && BinaryIo.putInt(writer, flags);

            // Writing depends on the object being non-null, not on its has flag; a set flag with a
            // null object writes the bit but no sub-record.
            if (this.charProps != null) {
                success = success && this.charProps.writeFullRecord(writer, idCounter);
            }
            if (this.paraProps != null) {
                success = success && this.paraProps.writeFullRecord(writer, idCounter);
            }
            if (this.tabStops != null) {
                success = success && this.tabStops.writeFullRecord(writer, idCounter);
            }
            if (this.shading != null) {
                success = success && this.shading.writeFullRecord(writer, idCounter);
            }
            if (this.border != null) {
                success = success && this.border.writeFullRecord(writer, idCounter);
            }
        }
        return success;
    }

    @Override
    public void onDealloc() {
        if (this.charProps != null) {
            this.charProps.release();
            this.charProps = null;
        }
        if (this.paraProps != null) {
            this.paraProps.release();
            this.paraProps = null;
        }
        if (this.tabStops != null) {
            this.tabStops.release();
            this.tabStops = null;
        }
        if (this.shading != null) {
            this.shading.release();
            this.shading = null;
        }
        if (this.border != null) {
            this.border.release();
            this.border = null;
        }
    }
}

/*
 * Models one tab stop as a deleted marker, a double position, an alignment and a leader. It is
 * serialized as 13 bytes: one deleted byte, an 8-byte little-endian double, then alignment and
 * leader as little-endian 16-bit values. readFrom and writeTo share an IntHolder cursor, and each
 * advances it past the fields it handles. copyTo, copy and sameAs work on the same four fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TabStop extends RefCounted
{
    public boolean deleted;
    public double position;
    public PresentationTypes.TabStopType alignment;
    public PresentationTypes.TabLeader leader;
    public boolean dirty;

    /**
     * After the defaults are set, only deleted comes from the argument; position is 0.0, alignment
     * is left, leader is none and dirty is false.
     */
    public TabStop(boolean deleted)
    {
        this.deleted = false;
        this.position = 0.0;
        alignment = PresentationTypes.TabStopType._tst_left;
        leader = PresentationTypes.TabLeader._tslt_none;
        dirty = false;

        this.deleted = deleted;
        position = 0.0;
        alignment = PresentationTypes.TabStopType._tst_left;
        leader = PresentationTypes.TabLeader._tslt_none;
    }

    public double getPosition()
    {
        return position;
    }

    /**
     * Fixed at 1 + 8 + 2 + 2 bytes, whatever the document.
     */
    public int sizeInBytes(DocumentState document)
    {
        return 13;
    }

    public void setPosition(double position)
    {
        this.position = position;
    }

    public void setLeader(PresentationTypes.TabLeader leader)
    {
        this.leader = leader;
    }

    public void setAlignment(PresentationTypes.TabStopType alignment)
    {
        this.alignment = alignment;
    }

    /**
     * dirty is not copied, so the target keeps its own value.
     */
    public void copyTo(TabStop target)
    {
        target.deleted = deleted;
        target.position = position;
        target.alignment = alignment;
        target.leader = leader;
    }

    /**
     * cursor must be non-null, because its value is read before each null check. The 13 bytes
     * starting at its position must lie inside bytes.
     */
    public void readFrom(byte[] bytes, IntHolder cursor, DocumentState document)
    {
        deleted = bytes[cursor.getValue()] != 0;
        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 1);
        }

        position = ByteBuffer.wrap(bytes, cursor.getValue(), 8)
                .order(ByteOrder.LITTLE_ENDIAN)
                .getDouble();

        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 8);
        }

        alignment = PresentationTypes.TabStopType.fromValue((char)(
                (bytes[cursor.getValue()] & 255) + ((bytes[cursor.getValue() + 1] & 255) << 8)));

        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 2);
        }

        leader = PresentationTypes.TabLeader.fromValue((char)(
                (bytes[cursor.getValue()] & 255) + ((bytes[cursor.getValue() + 1] & 255) << 8)));

        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 2);
        }
    }

    public PresentationTypes.TabStopType getAlignment()
    {
        return alignment;
    }

    public void writeTo(byte[] bytes, IntHolder cursor, DocumentState document)
    {
        bytes[cursor.getValue()] = (byte)(deleted ? 1 : 0);
        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 1);
        }

        ByteBuffer.wrap(bytes, cursor.getValue(), 8)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putDouble(position);

        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 8);
        }

        // The enum value is cut to 16 bits and written low byte first, the same order in which
        // readFrom reads it.
        bytes[cursor.getValue()] = (byte)((short)(char)alignment.getValue() & 255);
        bytes[cursor.getValue() + 1] = (byte)(((short)(char)alignment.getValue() & 65280) >>> 8);

        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 2);
        }

        bytes[cursor.getValue()] = (byte)((short)(char)leader.getValue() & 255);
        bytes[cursor.getValue() + 1] = (byte)(((short)(char)leader.getValue() & 65280) >>> 8);

        if (cursor != null)
        {
            cursor.setValue(cursor.getValue() + 2);
        }
    }

    public boolean sameAs(TabStop other)
    {
        // Positions are compared with ==, so a NaN position never matches and 0.0 matches -0.0.
        return deleted == other.deleted &&
                position == other.position &&
                alignment == other.alignment &&
                leader == other.leader;
    }

    public PresentationTypes.TabLeader getLeader()
    {
        return leader;
    }

    public TabStop copy()
    {
        // The constructor sets only deleted; copyTo then copies the other three fields, and dirty
        // stays false.
        TabStop copy = new TabStop(deleted);
        copyTo(copy);
        return copy;
    }

    @Override
    public void onDealloc()
    {
    }
}

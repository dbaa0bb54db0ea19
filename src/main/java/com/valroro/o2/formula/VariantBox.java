/*
 * Wraps one child record whose class is chosen by a numeric id during parsing: 0x0008 gives a
 * RectangleAtom2 and 0x0010 gives a RectangleAtom. size and write test the child's class to call
 * the matching method, so they return 0 and true when the child is null or of another class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class VariantBox extends RefCounted
{
    public RefCounted child = null;

    public VariantBox() {
        child = null;
    }

    @Override
    public void onDealloc()
    {
        if (child != null) {
            child.release();
            child = null;
        }
    }

    public int size()
    {
        int len = 0;

        if (child instanceof RectangleAtom2)
        {
            len += ((RectangleAtom2)child).getSize();
        }
        else if (child instanceof RectangleAtom)
        {
            len += ((RectangleAtom)child).getRecordSize();
        }

        return len;
    }

    public boolean parse(ByteArrayReader reader, int id)
    {
        boolean onValue = true;

        switch (id) {
        case 0x0008:
            {
                RectangleAtom2 object = new RectangleAtom2();
                // The child is set before the read, so after a failed read it still holds the
                // partly read object.
                child = object;
                onValue = object.readRecord(reader, null);
            }
            break;

        case 0x0010:
            {
                RectangleAtom object = new RectangleAtom();
                child = object;
                onValue = object.readFields(reader, null);
            }
            break;
        
        // Any other id reads nothing from reader, leaves child as it was and returns true.
        default:
            break;
        }

        return onValue;
    }

    public boolean write(DataBlockWriter writer)
    {
        boolean onValue = true;

        if (child instanceof RectangleAtom2)
        {
            RectangleAtom2 record = (RectangleAtom2)child;
            onValue = record.writeRecord(writer, null);
        }
        else if (child instanceof RectangleAtom)
        {
            RectangleAtom record = (RectangleAtom)child;
            onValue = record.writeFields(writer, null);
        }

        return onValue;
    }
}

/*
 * Holds a list of keyframes as one container record whose body is nothing but consecutive keyframe
 * groups. readRecordBody keeps reading keyframes until the bytes consumed reach the header's
 * length. writeRecordBody writes them back in list order, and getDepth adds each keyframe's size
 * to the base size. onDealloc clears the vector, then releases it and nulls the field.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeAnimationValueList;
import static com.valroro.o2.xml.BinaryIo.insertItem;
import static com.valroro.o2.xml.BinaryIo.clearAll;
import static com.valroro.o2.xml.BinaryIo.elementAt;
import static com.valroro.o2.xml.BinaryIo.newVector;
import static com.valroro.o2.xml.BinaryIo.sizeOf;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeAnimationValueList extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeAnimationValueList()
    {
        super((byte) 15, '\0', (char) RT_TimeAnimationValueList.getValue());
        Items = newVector();
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        ParseContext context2 = (ParseContext)context;

        boolean ok = true;

        // Bytes left in this record body; for example, a length of 24 with keyframes of 12 bytes
        // each reads two keyframes and ends at zero, while a length of zero reads none.
        int len = head.length;
        while(len > 0)
        {
            int p = r.position();

            TimeAnimationKeyframe k = new TimeAnimationKeyframe();
            // The keyframe is added before it is read, so a keyframe whose read failed still
            // remains in Items.
            insertItem(Items, k, false);

            ok = ok && k.read(r, context2);

            // nothing more is consumed after a failure
            if(!ok) break;

            // Measured from the reader position rather than from the keyframe's size, so bytes
            // skipped or stepped back are counted exactly as consumed.
            len -= r.position() - p;
        }

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        ParseContext context2 = (ParseContext)context;
        boolean ok = true;

        int len = sizeOf((ObjectList) Items);
        for(int p = 0; p < len; p++)
        {
            TimeAnimationKeyframe k = (TimeAnimationKeyframe) elementAt(Items, p);

            ok = ok && k.write(w, context2);
        }

        return ok;
    }

    // ------------------------------------------------------------------
    @Override public void onDealloc()
    {
        clearAll(Items);
        if(Items != null)
        {
            Items.release();
            Items = null;
        }
    }

    // ------------------------------------------------------------------
    @Override public int getDepth()
    {
        int _size = super.getDepth();

        int count = sizeOf((ObjectList) Items);

        for(int i = 0; i < count; i++)
        {
            TimeAnimationKeyframe item = (TimeAnimationKeyframe) elementAt(Items, i);
            _size += item.size();
        }

        return _size;
    }

    // ------------------------------------------------------------------
    public ObjectVector Items;
}

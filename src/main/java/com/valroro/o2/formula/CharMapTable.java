package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.ShortHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Table of six-byte character entries stored behind a little-endian entry count.
 */

class CharMapTable extends FormatRule
{
    // bytes 0-1: entry count, low byte first
    // followed by count entries of six bytes each:
    //     char value
    //     short left
    //     short right

    public byte[] data = null;
    public int size = 0;

    public CharMapTable()
    {
        data = null;
        size = 0;
    }

    public char lookupOrAdd(char value, boolean add)
    {
        char count = getCount();
        char index = (char)65535;
        boolean found = false;

        for(char i = 0; !found && i < count; i++)
        {
            CharHolder val = new CharHolder('\u0000');
            ShortHolder left = new ShortHolder((short)0);
            ShortHolder right = new ShortHolder((short)0);

            getEntry(i, val, left, right);
            if((val.getValue() == value) && (left.getValue() == -2) && (right.getValue() == -2))
            {
                found = true;
                index = i;
            }
        }
        if(!found && add)
        {
            byte[] newData = new byte[size + 6];
            short newCount = (short)(count + 1);

            newData[0] = (byte)(newCount & 0xFF);
            newData[1] = (byte)((newCount & 0xFF00) >>> 8);

            if(count > 0)
                ByteArrays.copyBytes(newData, 2, data, 2, (count * 6));
            int rel = size;
            newData[rel] = (byte)(value & 0xFF);
            newData[rel + 1] = (byte)((value & 0xFF00) >>> 8);
            newData[rel + 2] = (byte)(-2 & 0xFF);
            newData[rel + 2 + 1] = (byte)((-2 & 0xFF00) >>> 8);
            newData[rel + 4] = (byte)(-2 & 0xFF);
            newData[rel + 4 + 1] = (byte)((-2 & 0xFF00) >>> 8);
            data = null;
            data = newData;
            index = count;
            size = size + 6;

        }
        return index;

    }
    public char lookupOrAddByValue(int byValue, char value, boolean add)
    {
        char count = getCount();
        char index = (char)65535;
        boolean found = false;

        for(char i = 0; !found && i < count; i++)
        {
            CharHolder val = new CharHolder('\u0000');
            ShortHolder left = new ShortHolder((short)0);
            ShortHolder right = new ShortHolder((short)0);

            getEntry(i, val, left, right);
            if((val.getValue() == value) && (left.getValue() == byValue) && (right.getValue() == byValue))
            {
                found = true;
                index = i;
            }
        }
        if(!found && add)
        {
            byte[] newData = new byte[size + 6];
            short newCount = (short)(count + 1);

            newData[0] = (byte)(newCount & 0xFF);
            newData[1] = (byte)((newCount & 0xFF00) >>> 8);

            if(count > 0)
                ByteArrays.copyBytes(newData, 2, data, 2, (count * 6));
            int rel = size;
            newData[rel] = (byte)(value & 0xFF);
            newData[rel + 1] = (byte)((value & 0xFF00) >>> 8);
            newData[rel + 2] = (byte)(byValue & 0xFF);
            newData[rel + 2 + 1] = (byte)((byValue & 0xFF00) >>> 8);
            newData[rel + 4] = (byte)(byValue & 0xFF);
            newData[rel + 4 + 1] = (byte)((byValue & 0xFF00) >>> 8);
            data = null;
            data = newData;
            index = count;
            size = size + 6;

        }
        return index;
    }

    @Override
    public int length(FormatChar pHost)
    { return size; }

    public void reset()
    {
        size = 2;   // count only, no entries
        data = new byte[size];
        short nullVal = 0;

        data[0] = (byte)(nullVal & 0xFF);
        data[1] = (byte)((nullVal & 0xFF00) >>> 8);
    }

    public void addEntry(char value)
    {

        setEntry(value, (char)0, (short)-1, (short)-1);
    }


    public void setEntry(char index, char value, short left, short right)
    {
        int rel = index * 6 + 2;

        data[rel] = (byte)(value & 0xFF);
        data[rel + 1] = (byte)((value & 0xFF00) >>> 8);
        rel = rel + 2;
        data[rel] = (byte)(left & 0xFF);
        data[rel + 1] = (byte)((left & 0xFF00) >>> 8);
        rel = rel + 2;
        data[rel] = (byte)(right & 0xFF);
        data[rel + 1] = (byte)((right & 0xFF00) >>> 8);
    }


    public boolean getEntry(char index, CharHolder value, ShortHolder left,
                            ShortHolder right)
    {

        char gotValue = '\u0000';
        short gotLeft = 0;
        short gotRight = 0;

        boolean ok;
        char count = getCount();

        if(((char)(index)) < count)
        {
            ok = true;
            int rel = index * 6 + 2;

            gotValue = (char)((data[rel] & (0xFF)) + ((data[rel + 1] & 0xFF) << 8));
            rel = rel + 2;
            gotLeft = (short)((data[rel] & (0xFF)) + ((data[rel + 1] & 0xFF) << 8));
            rel = rel + 2;
            gotRight =
                    (short)((data[rel] & (0xFF)) + ((data[rel + 1] & 0xFF) << 8));
            if(value != null)
                value.setValue(gotValue);
            if(left != null)
                left.setValue(gotLeft);
            if(right != null)
                right.setValue(gotRight);
        }
        else
        {
            ok = false;
        }
        return ok;
    }


    @Override
    public boolean parseBytes(FormatChar pHost, LittleEndianReader reader,
                              int length)
    {

        if(length < 0)
            return false;

        data = new byte[length];
        boolean ok = BinaryIo.readBytes(reader, data, 0, length, true);

        size = length;

        if(length < 2)
        {
            reset();
            return false;
        }

        char count =
                (char)((data[0] & (0xFF)) + ((data[1] & 0xFF) <<
                        8));

        if(((((int)(count)) * 3) * 2 + 2) > length)
        {
            count = (char)((length - 2) / 6);
            short myCount = (short)(count);

            data[0] = (byte)(myCount & 0xFF);
            data[1] = (byte)((myCount & 0xFF00) >>> 8);
        }

        return ok;
    }

    @Override
    public boolean writeBytes(FormatChar pHost, PaddingWriter writer)
    {

        return BinaryIo.readFully(writer, data, 0, size);
    }

    public char getCount()
    {


        char count =
                (char)((data[0] & (0xFF)) + ((data[1] & 0xFF) <<
                        8));

        return count;
    }

    @Override
    public void onDealloc()
    {
        data = null;
    }
}

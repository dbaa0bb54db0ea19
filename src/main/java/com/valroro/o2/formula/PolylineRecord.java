/*
 * A record holding a GridRecord followed by a vector of PointRecord entries. addPoint and readBody
 * append points. getBodySize counts the 16-byte grid plus eight bytes per point. writeBody writes
 * the grid, then every point in list order. onDealloc releases the grid, then clears and releases
 * the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A header followed by a list of points.
 */
class PolylineRecord extends OfficeArtRecord
{
    public GridRecord bounds;

    public ObjectVector points;

    public PolylineRecord()
    {
        setHeader((byte) 0, (char) 0, (char) 61446);

        bounds = new GridRecord();
        points = BinaryIo.createCleared();
    }

    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        sizeTotal += GridRecord.sizeOf();
        // For example, three points give 16 + 3 * 8 = 40 bytes beyond the base size.
        sizeTotal += BinaryIo.sizeOf((ObjectList) points) * PointRecord.sizeOf();

        return sizeTotal;
    }

    /**
     * The arguments become the new point's x and y, and the point is appended at the end of the
     * list.
     */
    public void addPoint(int extentX, int extentY)
    {
        PointRecord record = new PointRecord();

        record.x = extentX;
        record.y = extentY;
        BinaryIo.insertItem(points, record, false);
    }

    @Override
    public boolean readBody(ByteArrayReader in)
    {
        boolean bRet = super.readBody(in);

        bRet = bRet && bounds.read(in);
        // The number of points read is the smaller of xMin - 1 and how many whole points fit after
        // the grid. A header length of 40 allows (40 - 16) / 8 = 3, and an xMin of 0 or 1 reads
        // none.
        int maxPoints = (header.length - GridRecord.sizeOf()) / PointRecord.sizeOf();
        for (int i = 0; i < bounds.xMin - 1 && i < maxPoints; i++)
        {
            PointRecord record = new PointRecord();
            bRet = bRet && record.read(in);
            BinaryIo.insertItem(points, record, false);
        }

        return bRet;
    }

    @Override
    public boolean writeBody(DataBlockWriter out)
    {
        boolean bRet = super.writeBody(out);
        bRet = bRet && bounds.write(out);

        int countPoints = BinaryIo.countOf((ObjectList) points);
        for (int i = 0; i < countPoints; i++)
        {
            PointRecord record = (PointRecord) BinaryIo.itemAt2(points, i);
            bRet = bRet && record.write(out);
        }

        return bRet;
    }

    @Override
    public void onDealloc()
    {
        if (bounds != null)
        {
            bounds.release();
            bounds = null;
        }

        // The items are cleared before the vector itself is released.
        BinaryIo.clearAll(points);

        if (points != null)
        {
            points.release();
            points = null;
        }
    }
}

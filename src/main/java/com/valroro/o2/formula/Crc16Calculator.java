/*
 * Table-driven checksum: update builds the shared 256-entry table on first use, then folds the
 * first size bytes of buffer into crc one byte at a time, and size 0 returns crc unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class Crc16Calculator extends RefCounted
{
    public static int update(int crc, byte[] buffer, int size) {
        initTable();
        for (int i = 0; i < size; ++i)
            crc = (crc << 8) ^ crcTable[((crc >> 24) ^ buffer[i]) & 0xff];
        return crc;
    }

    public static int[] crcTable = null;
    public static void initTable()
    {
        if (crcTable == null)
        {
            int[] table = new int[256];
            int crc=0;

            for (int i = 0; i < 256; ++i)
            {
                crc = i << 24;
                for (int j = 0; j < 8; ++j)
                    crc = (0 == (0x80000000 & crc)) ? crc << 1 : (crc << 1) ^ 0xaf;
                table[i] = 0xffff & crc;
            }
            crcTable = table;
        }
    }
}

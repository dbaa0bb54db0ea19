package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;

/**
 * The records of a Windows metafile (WMF) and the small structures that metafile records (WMF and
 * EMF) are built of. Each record box reads a whole record: its size in 16-bit words, its function
 * and its parameters, and leaves the reader at the record's end whatever it read of the parameters.
 */
public class BoxTypes {

    private BoxTypes() {
    }

    // ----- structures -----------------------------------------------------------------------

    /** A point of two 16-bit coordinates (PointS), x first. */
    public static class ShortPairBoxJ extends RefCounted {
        public short x;
        public short y;

        public boolean read(LittleEndianReader r) {
            x = r.readShort();
            y = r.readShort();
            return true;
        }

        public int size() {
            return 4;
        }
    }

    /** A point or size of two 32-bit values (PointL / SizeL). */
    public static class LongPairBox extends RefCounted {
        public int x;
        public int y;

        public boolean read(LittleEndianReader r) {
            x = r.readInt();
            y = r.readInt();
            return true;
        }

        public int size() {
            return 8;
        }
    }

    /** A point of two 32-bit coordinates (PointL). */
    public static class LongPairBoxB extends LongPairBox {
    }

    /** A rectangle of 32-bit edges (RectL): left, top, right, bottom. */
    public static class IntQuadBox extends RefCounted {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public boolean read(LittleEndianReader r) {
            left = r.readInt();
            top = r.readInt();
            right = r.readInt();
            bottom = r.readInt();
            return true;
        }

        public int size() {
            return 16;
        }
    }

    /** A rectangle of 16-bit edges (Rect): left, top, right, bottom. */
    public static class ClipRectBox extends RefCounted {
        public short left;
        public short top;
        public short right;
        public short bottom;

        public boolean read(LittleEndianReader r) {
            left = r.readShort();
            top = r.readShort();
            right = r.readShort();
            bottom = r.readShort();
            return true;
        }
    }

    /** A color reference (ColorRef): red, green, blue and a reserved byte. */
    public static class OctetQuadBoxB extends RefCounted {
        public byte red;
        public byte green;
        public byte blue;
        public byte reserved;

        public boolean read(LittleEndianReader r) {
            red = r.readByte();
            green = r.readByte();
            blue = r.readByte();
            reserved = r.readByte();
            return true;
        }

        public int size() {
            return 4;
        }
    }

    /** A palette entry of a device independent bitmap (RGBQuad): blue, green, red, reserved. */
    public static class OctetBox extends RefCounted {
        public byte blue;
        public byte green;
        public byte red;
        public byte reserved;

        public void readFrom(byte[] data, int offset) {
            blue = data[offset];
            green = data[offset + 1];
            red = data[offset + 2];
            reserved = data[offset + 3];
        }

        public int byteSize() {
            return 4;
        }
    }

    /** A logical brush of an EMF record (LogBrush32): style, color, hatch. */
    public static class TrackHeaderBoxB extends RefCounted {
        public int style;
        public OctetQuadBoxB color = new OctetQuadBoxB();
        public int hatch;

        public boolean read(LittleEndianReader r) {
            style = r.readInt();
            color.read(r);
            hatch = r.readInt();
            return true;
        }

        public int size() {
            return 12;
        }

        @Override
        public void onDealloc() {
            if (color != null) {
                color.release();
                color = null;
            }
        }
    }

    /** A logical pen of an EMF record (LogPen): style, width (a PointL), color. */
    public static class TrackHeaderBox extends RefCounted {
        public int style;
        public LongPairBox width = new LongPairBox();
        public OctetQuadBoxB color = new OctetQuadBoxB();

        public boolean read(LittleEndianReader r) {
            style = r.readInt();
            width.read(r);
            color.read(r);
            return true;
        }

        public int size() {
            return 16;
        }

        @Override
        public void onDealloc() {
            if (width != null) {
                width.release();
                width = null;
            }
            if (color != null) {
                color.release();
                color = null;
            }
        }
    }

    /** A bitmap header of the old form (BitmapCoreHeader). */
    public static class CoreInfoBox extends RefCounted {
        public int size;
        public short width;
        public short height;
        public char planes;
        public char bitCount;
    }

    /** A bitmap header (BitmapInfoHeader). */
    public static class InfoBox extends RefCounted {
        public int size;
        public int width;
        public int height;
        public char planes;
        public char bitCount;
        public int compression;
        public int sizeImage;
        public int xPelsPerMeter;
        public int yPelsPerMeter;
        public int clrUsed;
        public int clrImportant;

        /** Offset of the color table from the start of the header: it follows the header. */
        public int paletteOffset() {
            return size;
        }
    }

    /**
     * A device independent bitmap: its header, its color table and its pixel bytes (the rest of
     * the record).
     */
    public static class ImageDataBox extends RefCounted {
        public RefCounted header;
        public ObjectVector palette = BinaryIo.createCleared();
        public int colorCount;
        public byte[] pixels;
        public int dataSize;

        public boolean read(LittleEndianReader r, int end) {
            int headerSize = r.readInt();
            int bitCount;
            int entrySize;
            if (headerSize == 12) {
                CoreInfoBox core = new CoreInfoBox();
                core.size = headerSize;
                core.width = r.readShort();
                core.height = r.readShort();
                core.planes = r.readChar();
                core.bitCount = r.readChar();
                header = core;
                bitCount = core.bitCount;
                colorCount = bitCount <= 8 ? 1 << bitCount : 0;
                entrySize = 3;
            } else {
                InfoBox info = new InfoBox();
                info.size = headerSize;
                info.width = r.readInt();
                info.height = r.readInt();
                info.planes = r.readChar();
                info.bitCount = r.readChar();
                info.compression = r.readInt();
                info.sizeImage = r.readInt();
                info.xPelsPerMeter = r.readInt();
                info.yPelsPerMeter = r.readInt();
                info.clrUsed = r.readInt();
                info.clrImportant = r.readInt();
                r.advance(headerSize - 40);
                header = info;
                bitCount = info.bitCount;
                colorCount = info.clrUsed != 0 ? info.clrUsed : (bitCount <= 8 ? 1 << bitCount : 0);
                // BI_BITFIELDS: three color masks precede the pixels
                if (info.compression == 3) {
                    r.advance(12);
                }
                entrySize = 4;
            }
            byte[] entry = new byte[4];
            for (int i = 0; i < colorCount; i++) {
                r.readBytes(entry, 0, entrySize);
                OctetBox color = new OctetBox();
                color.readFrom(entry, 0);
                BinaryIo.insertItem(palette, color, false);
            }
            dataSize = Math.max(0, end - r.position());
            pixels = new byte[dataSize];
            r.readBytes(pixels, 0, dataSize);
            return true;
        }

        @Override
        public void onDealloc() {
            if (header != null) {
                header.release();
                header = null;
            }
            BinaryIo.clearAll(palette);
            if (palette != null) {
                palette.release();
                palette = null;
            }
        }
    }

    /** A logical font (Font object of a WMF record); iv holds the face name bytes. */
    public static class CryptoBox extends RefCounted {
        public short height;
        public short width;
        public short escapement;
        public short orientation;
        public short weight;
        public boolean italic;
        public boolean underline;
        public boolean strikeOut;
        public byte charSet;
        public byte[] iv;

        public boolean read(LittleEndianReader r, int end) {
            height = r.readShort();
            width = r.readShort();
            escapement = r.readShort();
            orientation = r.readShort();
            weight = r.readShort();
            italic = r.readByte() != 0;
            underline = r.readByte() != 0;
            strikeOut = r.readByte() != 0;
            charSet = r.readByte();
            // out precision, clip precision, quality, pitch and family
            r.advance(4);
            int available = Math.max(0, Math.min(32, end - r.position()));
            byte[] name = new byte[available];
            r.readBytes(name, 0, available);
            int length = 0;
            while (length < available && name[length] != 0) {
                length++;
            }
            iv = new byte[length];
            System.arraycopy(name, 0, iv, 0, length);
            return true;
        }
    }

    /** A logical pen (LogPen): style, width (x of a PointS) and color. */
    public static class PairBox extends RefCounted {
        public char style;
        public ShortPairBoxJ width = new ShortPairBoxJ();
        public OctetQuadBoxB color = new OctetQuadBoxB();

        public boolean read(LittleEndianReader r) {
            style = r.readChar();
            width.read(r);
            return color.read(r);
        }
    }

    /** A logical brush (LogBrush): style, color, hatch. */
    public static class TableBox extends RefCounted {
        public char style;
        public OctetQuadBoxB color = new OctetQuadBoxB();
        public char hatch;

        public boolean read(LittleEndianReader r) {
            style = r.readChar();
            color.read(r);
            hatch = r.readChar();
            return true;
        }
    }

    /** The polygons of a polypolygon record: their count, their point counts, then all points. */
    public static class PolyPolygon extends RefCounted {
        public int count;
        public char[] pointCounts;
        public char[] coordinates;

        public boolean read(LittleEndianReader r, int end) {
            count = r.readChar();
            pointCounts = new char[count];
            int total = 0;
            for (int i = 0; i < count; i++) {
                pointCounts[i] = r.readChar();
                total += pointCounts[i];
            }
            int available = Math.max(0, (end - r.position()) / 2);
            coordinates = new char[Math.min(total * 2, available)];
            for (int i = 0; i < coordinates.length; i++) {
                coordinates[i] = r.readChar();
            }
            return true;
        }
    }

    // ----- records ----------------------------------------------------------------------------

    /** A metafile record: its size in 16-bit words and its function, then its parameters. */
    public static class Box extends RefCounted {
        public int size;
        public char flags;

        /** Reads the whole record from its start; the reader ends at the record's end. */
        public boolean parse(LittleEndianReader r) {
            int start = r.position();
            size = r.readInt();
            flags = r.readChar();
            int end = start + Math.max(6, size * 2);
            boolean ok = readBody(r, end);
            r.seek(end);
            return ok;
        }

        /** Reads the parameters; end is the offset the record ends at. */
        public boolean readBody(LittleEndianReader r, int end) {
            return true;
        }
    }

    /** The header a metafile starts with. */
    public static class MetaHeader extends Box {
        /** Reads the header: the placeable header when the file starts with its key, else the metafile header. */
        public static MetaHeader read(LittleEndianReader r) {
            int start = r.position();
            int key = r.readInt();
            r.seek(start);
            MetaHeader header = key == 0x9AC6CDD7 ? new TableEntryBox() : new HeaderInfoBox();
            if (!header.parse(r)) {
                header.release();
                return null;
            }
            return header;
        }
    }

    /** The placeable header: key, handle, bounds, units per inch, reserved, checksum. */
    public static class TableEntryBox extends MetaHeader {
        public int key;
        public short left;
        public short top;
        public short right;
        public short bottom;
        public char inch;
        public char checksum;

        @Override
        public boolean parse(LittleEndianReader r) {
            key = r.readInt();
            r.readChar();
            left = r.readShort();
            top = r.readShort();
            right = r.readShort();
            bottom = r.readShort();
            inch = r.readChar();
            r.readInt();
            checksum = r.readChar();
            return true;
        }
    }

    /** The metafile header: type, header size, version, file size, object count, largest record, members. */
    public static class HeaderInfoBox extends MetaHeader {
        public char type;
        public char headerSize;
        public char version;
        public int fileSize;
        public char numberOfObjects;
        public int maxRecord;

        @Override
        public boolean parse(LittleEndianReader r) {
            type = r.readChar();
            headerSize = r.readChar();
            version = r.readChar();
            fileSize = r.readInt();
            numberOfObjects = r.readChar();
            maxRecord = r.readInt();
            r.readChar();
            // a header longer than its 9 words is skipped whole
            if (headerSize > 9) {
                r.advance((headerSize - 9) * 2);
            }
            return type == 1 || type == 2;
        }
    }

    /** The metafile header that follows a placeable header. */
    public static class FixedHeaderBox extends HeaderInfoBox {
    }

    /** A record with no parameters read. */
    public static class EmptyBox extends Box {
    }

    public static class EmptyBoxB extends Box {
    }

    /** The end of file record. */
    public static class EmptyBoxC extends Box {
    }

    /** A record whose parameters are not needed (they are skipped). */
    public static class SkipBox extends Box {
    }

    public static class ChildBoxB extends Box {
    }

    public static class ChildBoxD extends Box {
    }

    /** A region object record. */
    public static class ChildBoxE extends Box {
    }

    /** A pattern brush object record (its bitmap is not kept). */
    public static class ChildBoxI extends Box {
    }

    public static class CharNineBox extends Box {
    }

    /** The bit block transfer records of the old form (their bitmap is not kept). */
    public static class OptionalBox extends Box {
    }

    public static class OptionalBoxD extends Box {
    }

    /** A record of one signed 16-bit value (restore of a saved state). */
    public static class ShortBox extends Box {
        public short savedDc;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            savedDc = r.readShort();
            return true;
        }
    }

    public static class ShortBoxB extends Box {
        public short numberOfEntries;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            numberOfEntries = r.readShort();
            return true;
        }
    }

    public static class CharBox extends Box {
        public char charExtra;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            charExtra = r.readChar();
            return true;
        }
    }

    public static class CharBoxB extends Box {
        public char mapMode;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            mapMode = r.readChar();
            return true;
        }
    }

    public static class CharBoxC extends Box {
        public char paletteIndex;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            paletteIndex = r.readChar();
            return true;
        }
    }

    /** Select object: the index of the object in the object table. */
    public static class CharBoxD extends Box {
        public char objectIndex;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            objectIndex = r.readChar();
            return true;
        }
    }

    /** Delete object: the index of the object in the object table. */
    public static class CharBoxF extends CharBoxD {
    }

    /** A record naming a region by its index in the object table. */
    public static class CharBoxE extends Box {
        public char regionIndex;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            regionIndex = r.readChar();
            return true;
        }
    }

    public static class CharBoxG extends CharBoxE {
    }

    public static class CharBoxH extends CharBoxE {
    }

    public static class CharShortBox extends Box {
        public char mode;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            mode = r.readChar();
            return true;
        }
    }

    public static class CharShortBoxB extends CharShortBox {
    }

    public static class CharShortBoxC extends CharShortBox {
    }

    /** Polygon fill mode: 1 alternate, 2 winding. */
    public static class CharShortPairBox extends CharShortBox {
    }

    public static class CharShortValueBox extends Box {
        public char layout;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            layout = r.readChar();
            return true;
        }
    }

    /** Text alignment flags. */
    public static class CharFlagBox extends Box {
        public char align;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            align = r.readChar();
            return true;
        }
    }

    public static class CharPairBox extends Box {
        public char breakCount;
        public char breakExtra;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            breakCount = r.readChar();
            breakExtra = r.readChar();
            return true;
        }
    }

    public static class CharPairBoxB extends Box {
        public char region;
        public char brush;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            region = r.readChar();
            brush = r.readChar();
            return true;
        }
    }

    public static class CharPairShortPairBox extends CharPairBoxB {
        public short height;
        public short width;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            super.readBody(r, end);
            height = r.readShort();
            width = r.readShort();
            return true;
        }
    }

    public static class IntBox extends Box {
        public int mapperValues;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            mapperValues = r.readInt();
            return true;
        }
    }

    /** A record of one color (text or background color). */
    public static class ChildBox extends Box {
        public OctetQuadBoxB child = new OctetQuadBoxB();

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            return child.read(r);
        }
    }

    public static class ChildBoxC extends ChildBox {
    }

    /** A color and a point (y first). */
    public static class ChildShortPairBox extends Box {
        public OctetQuadBoxB color = new OctetQuadBoxB();
        public short y;
        public short x;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            color.read(r);
            y = r.readShort();
            x = r.readShort();
            return true;
        }
    }

    public static class ChildShortPairBoxB extends ChildShortPairBox {
    }

    /** Flood fill with a mode: mode, color, point. */
    public static class CharChildBox extends ChildShortPairBox {
        public char mode;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            mode = r.readChar();
            return super.readBody(r, end);
        }
    }

    /** A record of one point, y first (line to, and the origin and extent records). */
    public static class LineToBox extends Box {
        public short y;
        public short x;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            y = r.readShort();
            x = r.readShort();
            return true;
        }
    }

    public static class ShortPairBox extends LineToBox {
    }

    public static class ShortPairBoxB extends LineToBox {
    }

    public static class ShortPairBoxC extends LineToBox {
    }

    public static class ShortPairBoxD extends LineToBox {
    }

    public static class ShortPairBoxE extends LineToBox {
    }

    public static class ShortPairBoxF extends LineToBox {
    }

    public static class ShortPairBoxG extends LineToBox {
    }

    public static class ShortPairBoxH extends LineToBox {
    }

    public static class ShortPairBoxI extends LineToBox {
    }

    /** A scaling of an extent: y denominator, y numerator, x denominator, x numerator. */
    public static class ShortQuadBox extends Box {
        public short yDenom;
        public short yNum;
        public short xDenom;
        public short xNum;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            yDenom = r.readShort();
            yNum = r.readShort();
            xDenom = r.readShort();
            xNum = r.readShort();
            return true;
        }
    }

    public static class ShortQuadBoxB extends ShortQuadBox {
    }

    /** A rectangle, bottom first. */
    public static class ShortQuadBoxC extends Box {
        public short bottom;
        public short right;
        public short top;
        public short left;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            bottom = r.readShort();
            right = r.readShort();
            top = r.readShort();
            left = r.readShort();
            return true;
        }
    }

    public static class ShortQuadBoxD extends ShortQuadBoxC {
    }

    public static class ShortQuadBoxE extends ShortQuadBoxC {
    }

    public static class ShortQuadBoxF extends ShortQuadBoxC {
    }

    /** A rounded rectangle: corner height and width, then the rectangle. */
    public static class ShortSextBox extends ShortQuadBoxC {
        public short cornerHeight;
        public short cornerWidth;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            cornerHeight = r.readShort();
            cornerWidth = r.readShort();
            return super.readBody(r, end);
        }
    }

    /** Arc, pie and chord: the end and start radial points, then the bounding rectangle. */
    public static class ShortOctetBox extends ShortQuadBoxC {
        public short yRadial2;
        public short xRadial2;
        public short yRadial1;
        public short xRadial1;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            yRadial2 = r.readShort();
            xRadial2 = r.readShort();
            yRadial1 = r.readShort();
            xRadial1 = r.readShort();
            return super.readBody(r, end);
        }
    }

    public static class ShortOctetBoxB extends ShortOctetBox {
    }

    public static class ExtendedHeaderBox extends ShortOctetBox {
    }

    /** A pattern block transfer: raster operation, height, width, top, left. */
    public static class IntShortQuadBox extends Box {
        public int rop;
        public short height;
        public short width;
        public short top;
        public short left;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            rop = r.readInt();
            height = r.readShort();
            width = r.readShort();
            top = r.readShort();
            left = r.readShort();
            return true;
        }
    }

    /** A polygon: the point count, then the points. */
    public static class ArrayBox extends Box {
        public ObjectVector points = BinaryIo.createCleared();

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            int count = r.readChar();
            for (int i = 0; i < count && r.position() + 4 <= end; i++) {
                ShortPairBoxJ point = new ShortPairBoxJ();
                point.read(r);
                BinaryIo.insertItem(points, point, false);
            }
            return true;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clearAll(points);
            if (points != null) {
                points.release();
                points = null;
            }
        }
    }

    /** A polyline. */
    public static class ArrayBoxB extends ArrayBox {
    }

    public static class PolyPolygonBox extends Box {
        public PolyPolygon polygons = new PolyPolygon();

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            return polygons.read(r, end);
        }
    }

    /** Text out: the string length, the string (padded to an even length), then the point. */
    public static class StringBox extends Box {
        public int length;
        public byte[] text;
        public short y;
        public short x;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            length = r.readChar();
            text = new byte[length];
            r.readBytes(text, 0, length);
            r.advance(length % 2);
            y = r.readShort();
            x = r.readShort();
            return true;
        }
    }

    /**
     * Extended text out: the point, the string length, the options, the rectangle (when opaque or
     * clipped), the string (padded to an even length) and the character distances, if present.
     */
    public static class VariableStringBox extends Box {
        public short y;
        public short x;
        public int length;
        public char options;
        public ClipRectBox rect;
        public byte[] text;
        public char[] dx;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            y = r.readShort();
            x = r.readShort();
            length = r.readChar();
            options = r.readChar();
            // ETO_OPAQUE or ETO_CLIPPED
            if ((options & 0x0006) != 0) {
                rect = new ClipRectBox();
                rect.read(r);
            }
            text = new byte[length];
            r.readBytes(text, 0, length);
            r.advance(length % 2);
            if (end - r.position() >= length * 2) {
                dx = new char[length];
                for (int i = 0; i < length; i++) {
                    dx[i] = r.readChar();
                }
            }
            return true;
        }
    }

    /** An escape: its function, its byte count and its data. */
    public static class BytesBox extends Box {
        public char escapeFunction;
        public byte[] data;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            escapeFunction = r.readChar();
            int count = Math.min(r.readChar(), Math.max(0, end - r.position()));
            data = new byte[count];
            r.readBytes(data, 0, count);
            return true;
        }
    }

    /** A brush object record. */
    public static class ChildBoxF extends Box {
        public TableBox fill = new TableBox();

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            return fill.read(r);
        }
    }

    /** A pen object record. */
    public static class ChildBoxH extends Box {
        public PairBox brush = new PairBox();

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            return brush.read(r);
        }
    }

    /** A font object record. */
    public static class ChildBoxG extends Box {
        public CryptoBox font = new CryptoBox();

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            return font.read(r, end);
        }
    }

    /** A palette object record: start, entry count, entries (values, blue, green, red). */
    public static class PaletteBox extends Box {
        public char start;
        public ObjectVector entries = BinaryIo.createCleared();

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            start = r.readChar();
            int count = r.readChar();
            byte[] entry = new byte[4];
            for (int i = 0; i < count && r.position() + 4 <= end; i++) {
                r.readBytes(entry, 0, 4);
                OctetBox color = new OctetBox();
                color.reserved = entry[0];
                color.blue = entry[1];
                color.green = entry[2];
                color.red = entry[3];
                BinaryIo.insertItem(entries, color, false);
            }
            return true;
        }

        @Override
        public void onDealloc() {
            BinaryIo.clearAll(entries);
            if (entries != null) {
                entries.release();
                entries = null;
            }
        }
    }

    /** A pattern brush made of a device independent bitmap: style and color usage (the bitmap is not kept). */
    public static class CharPairChildBox extends Box {
        public char style;
        public char colorUsage;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            style = r.readChar();
            colorUsage = r.readChar();
            return true;
        }
    }

    /**
     * A block transfer of a device independent bitmap: raster operation, source origin, then
     * destination; the bitmap follows unless the record is too short to hold one.
     */
    public static class OptionalBoxC extends Box {
        public boolean noBitmap;
        public int rop;
        public short ySrc;
        public short xSrc;
        public short height;
        public short width;
        public short destY;
        public short destX;
        public ImageDataBox bitmap;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            noBitmap = size == (flags >> 8) + 3;
            rop = r.readInt();
            ySrc = r.readShort();
            xSrc = r.readShort();
            if (noBitmap) {
                r.readShort();
            }
            height = r.readShort();
            width = r.readShort();
            destY = r.readShort();
            destX = r.readShort();
            if (!noBitmap) {
                bitmap = new ImageDataBox();
                return bitmap.read(r, end);
            }
            return true;
        }

        @Override
        public void onDealloc() {
            if (bitmap != null) {
                bitmap.release();
                bitmap = null;
            }
        }
    }

    /** A stretched block transfer of a device independent bitmap. */
    public static class OptionalBoxB extends Box {
        public boolean noBitmap;
        public int rop;
        public short srcHeight;
        public short srcWidth;
        public short ySrc;
        public short xSrc;
        public short destHeight;
        public short destWidth;
        public short destY;
        public short destX;
        public ImageDataBox bitmap;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            noBitmap = size == (flags >> 8) + 3;
            rop = r.readInt();
            srcHeight = r.readShort();
            srcWidth = r.readShort();
            ySrc = r.readShort();
            xSrc = r.readShort();
            if (noBitmap) {
                r.readShort();
            }
            destHeight = r.readShort();
            destWidth = r.readShort();
            destY = r.readShort();
            destX = r.readShort();
            if (!noBitmap) {
                bitmap = new ImageDataBox();
                return bitmap.read(r, end);
            }
            return true;
        }

        @Override
        public void onDealloc() {
            if (bitmap != null) {
                bitmap.release();
                bitmap = null;
            }
        }
    }

    /** Stretch a device independent bitmap: raster operation, color usage, source and destination. */
    public static class ColorBox extends Box {
        public int rop;
        public char colorUsage;
        public short srcHeight;
        public short srcWidth;
        public short ySrc;
        public short xSrc;
        public short destHeight;
        public short destWidth;
        public short destY;
        public short destX;
        public ImageDataBox bitmap;

        @Override
        public boolean readBody(LittleEndianReader r, int end) {
            rop = r.readInt();
            colorUsage = r.readChar();
            srcHeight = r.readShort();
            srcWidth = r.readShort();
            ySrc = r.readShort();
            xSrc = r.readShort();
            destHeight = r.readShort();
            destWidth = r.readShort();
            destY = r.readShort();
            destX = r.readShort();
            bitmap = new ImageDataBox();
            return bitmap.read(r, end);
        }

        @Override
        public void onDealloc() {
            if (bitmap != null) {
                bitmap.release();
                bitmap = null;
            }
        }
    }
}

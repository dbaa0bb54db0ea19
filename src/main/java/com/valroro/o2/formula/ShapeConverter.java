package com.valroro.o2.formula;

import com.valroro.o2.formula.DocFormatTypes.TextAnchorType;


import com.valroro.collect.BooleanHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * 线型、箭头、文本锚点等属性的转换，以及绘图形状记录的构建辅助方法。
 */
class ShapeConverter extends RefCounted {

    /** 箭头长度枚举 -> 比例系数。 */
    public static double arrowLengthFactor(ShapeTypes.ArrowLength len) {
        switch (len) {
            case msolineShortArrow:
                return 0.1;
            case msolineLongArrow:
                return 0.3;
        }
        return 0.2;
    }

    /** 箭头宽度枚举 -> 比例系数。 */
    public static double arrowWidthFactor(ShapeTypes.ArrowWidth width) {
        switch (width) {
            case msolineNarrowArrow:
                return 0.1;
            case msolineWideArrow:
                return 0.3;
        }
        return 0.2;
    }

    /**
     * 字符串写出时的字节数：强制宽字符或含宽字符时每字符 2 字节，否则 1 字节。
     */
    public static int unicodeByteCount(final TextString str, final boolean forceWide) {
        final boolean wide = forceWide || BinaryIo.hasWideChars(str);
        return BinaryIo.lengthOf2(str) * (wide ? 2 : 1);
    }

    public static int writeUnicode(final TextString str, final byte[] buf,
                                   int off, final boolean nullTerminated) {
        final int count = BinaryIo.lengthOf2(str);
        for (int i = 0; i < count; i++) {
            final char c = BinaryIo.charAt(str, i);
            buf[off++] = (byte) (c & 0xFF);
            buf[off++] = (byte) ((c & 0xFF00) >>> 8);
        }
        if (nullTerminated) {
            buf[off++] = 0;
            buf[off++] = 0;
        }
        return off;
    }

    public static int recordLengthFlagged(final boolean withHeaderByte,
                                          final TextString str,
                                          final boolean forceWide) {
        int body = unicodeByteCount(str, forceWide);
        return withHeaderByte ? body + 1 : body;
    }

    public static boolean matchesWithFlag(final boolean withHeaderByte,
                                          final TextString str,
                                          final boolean forceWide,
                                          final PaddingWriter out) {
        boolean ok = withHeaderByte
                ? matchesText(str, forceWide, out) : allCharsMatch(str, out);
        return ok;
    }

    /**
     * 带 2 字节长度前缀的记录长度；空串按 1 字节计。
     */
    public static int optionalRecordLength(final boolean forceWide,
                                           final TextString str,
                                           final boolean includeWideChars) {
        int body = unicodeByteCount(str, includeWideChars);
        if (body == 0) {
            body = 1;
        }
        body += 2;
        return forceWide ? body + 1 : body;
    }

    public static TextString readString(LittleEndianReader in, int count) {
        final byte flags = BinaryIo.readByte(in);
        return readStringFlagged(in, count, flags);
    }

    public static TextString readStringFlagged(LittleEndianReader in, int count,
                                               final byte flags) {
        final boolean wide = (flags & 1) != 0;
        final boolean utf16 = (flags & 4) != 0;
        int skip = 0;
        if ((flags & 8) != 0) {
            skip += BinaryIo.cursorChar(in) * 2 * 2;
        }
        if (utf16) {
            skip += BinaryIo.cursorLength(in);
        }
        TextString result;
        if (!wide) {
            byte[] bytes = new byte[count];
            BinaryIo.readBytes(in, bytes, 0, count, true);
            result = BinaryIo.decodeBytes(bytes, 0, count, StringEncoding.NSASCIIStringEncoding);
        } else {
            byte[] bytes = new byte[count * 2];
            BinaryIo.readBytes(in, bytes, 0, count * 2, true);
            result = CfbUtil.readUnicodeName(bytes, 0, count * 2);
        }
        if (skip > 0) {
            in.seek((long) (in.position() + skip));
        }
        return result;
    }

    public static TextString readStringWithCount(final boolean withHeaderByte, int count,
                                                 LittleEndianReader in) {
        return readStringFlagged(in, count, withHeaderByte ? BinaryIo.readByte(in) : (byte) 0);
    }

    public static TextString readSizedString(final boolean withHeaderByte,
                                             LittleEndianReader in) {
        int lenByte = (int) BinaryIo.readByte(in) & 0xFF;
        TextString result = withHeaderByte
                ? readString(in, lenByte)
                : readStringFlagged(in, lenByte, (byte) 0);
        return result;
    }

    public static boolean matchesConditional(final boolean forceWide,
                                             final TextString str,
                                             final boolean forceWide2,
                                             final PaddingWriter out) {
        boolean ok = BinaryIo.writeByte(out, (byte) BinaryIo.lengthOf2(str));
        if (!ok) {
            return false;
        }
        ok = forceWide
                ? matchesText(str, forceWide2, out)
                : allCharsMatch(str, out);
        return ok;
    }

    public static boolean matchesCharCounted(final boolean withHeaderByte,
                                             final TextString str,
                                             final boolean forceWide,
                                             final PaddingWriter out) {
        final int count = BinaryIo.lengthOf2(str);
        boolean ok;
        // 空串仍写入长度 1，随后补写一个 0 字节
        if (BinaryIo.writeChar2(out, (char) (count == 0 ? 1 : count))) {
            if (withHeaderByte) {
                ok = matchesText(str, forceWide, out);
            } else {
                ok = allCharsMatch(str, out);
            }
        } else {
            ok = false;
        }
        if (count == 0) {
            ok = ok && BinaryIo.writeByte(out, (byte) 0);
        }
        return ok;
    }

    public static TextString readCharString(final boolean forceWide,
                                            LittleEndianReader in) {
        final int count = (int) BinaryIo.readChar2(in);
        return forceWide
                ? readString(in, count) : readStringFlagged(in, count, (byte) 0);
    }

    public static ShapeTypes.ArrowLength arrowLengthFor(double factor) {
        if (factor < 0.15) {
            return ShapeTypes.ArrowLength.msolineShortArrow;
        }
        return factor >= 0.25
                ? ShapeTypes.ArrowLength.msolineLongArrow
                : ShapeTypes.ArrowLength.msolineMediumLenArrow;
    }

    public static int recordLength(final boolean includeHeaderByte,
                                   final TextString str,
                                   final boolean forceWide) {
        final int body = unicodeByteCount(str, forceWide) + 1;
        return includeHeaderByte ? body + 1 : body;
    }

    public static boolean allCharsMatch(final TextString str, final PaddingWriter out) {
        boolean ok = true;
        final int count = BinaryIo.lengthOf2(str);
        for (int i = 0; ok && i < count; i++) {
            ok = BinaryIo.writeByte(out, (byte) BinaryIo.charAt2(str, i));
        }
        return ok;
    }

    public static ShapeTypes.ArrowWidth arrowWidthFor(double factor) {
        if (factor < 0.15) {
            return ShapeTypes.ArrowWidth.msolineNarrowArrow;
        }
        return factor >= 0.25
                ? ShapeTypes.ArrowWidth.msolineWideArrow
                : ShapeTypes.ArrowWidth.msolineMediumWidthArrow;
    }

    public static FormatConstants.ArrowheadType toArrowHead(ShapeTypes.LineEnd end) {
        switch (end) {
            case msolineNoEnd:
                return FormatConstants.ArrowheadType._as_none;
            case msolineArrowEnd:
                return FormatConstants.ArrowheadType._as_triangle;
            case msolineArrowStealthEnd:
                return FormatConstants.ArrowheadType._as_stealth;
            case msolineArrowDiamondEnd:
                return FormatConstants.ArrowheadType._as_diamond;
            case msolineArrowOvalEnd:
                return FormatConstants.ArrowheadType._as_oval;
            case msolineArrowOpenEnd:
                return FormatConstants.ArrowheadType._as_arrow;
        }
        return FormatConstants.ArrowheadType._as_none;
    }

    public static FormatConstants.LineStyle toDashType(ShapeTypes.LineDashing dash,
                                                       ShapeTypes.LineCap cap) {
        switch (dash) {
            case msolineSolid:
                return FormatConstants.LineStyle._ls_solid;
            case msolineDotSys:
                return FormatConstants.LineStyle._ls_dotted;
            case msolineDashSys:
            case msolineDashDotSys:
            case msolineDashDotDotSys:
            case msolineDashGEL:
            case msolineDashDotGEL:
                return FormatConstants.LineStyle._ls_dashed;
            case msolineLongDashGEL:
            case msolineLongDashDotGEL:
            case msolineLongDashDotDotGEL:
                return FormatConstants.LineStyle._ls_dashed_long;
            case msolineDotGEL:
                switch (cap) {
                    case msolineEndCapFlat:
                        return FormatConstants.LineStyle._ls_dotted;
                    case msolineEndCapRound:
                        return FormatConstants.LineStyle._ls_dotted_round;
                    case msolineEndCapSquare:
                        return FormatConstants.LineStyle._ls_dotted;
                }
        }
        return FormatConstants.LineStyle._ls_solid;
    }

    public static ShapeTypes.LineDashing toLineDashing(FormatConstants.LineStyle style,
                                                       ShapeTypes.LineSettings out) {
        ShapeTypes.LineDashing r;
        if (out != null) {
            out.setCap(ShapeTypes.LineCap.msolineEndCapFlat);
        }
        switch (style) {
            case _ls_solid:
                r = ShapeTypes.LineDashing.msolineSolid;
                break;
            case _ls_dotted:
                r = ShapeTypes.LineDashing.msolineDotSys;
                break;
            case _ls_dotted_round:
                r = ShapeTypes.LineDashing.msolineDotGEL;
                if (out != null) {
                    out.setCap(ShapeTypes.LineCap.msolineEndCapRound);
                }
                break;
            case _ls_dashed:
                r = ShapeTypes.LineDashing.msolineDashSys;
                break;
            case _ls_dashed_long:
                r = ShapeTypes.LineDashing.msolineLongDashGEL;
                break;
            default:
                r = ShapeTypes.LineDashing.msolineSolid;
                break;
        }
        return r;
    }

    public static ShapeTypes.LineEnd toArrowEnd(FormatConstants.ArrowheadType head) {
        switch (head) {
            case _as_none:
                return ShapeTypes.LineEnd.msolineNoEnd;
            case _as_arrow:
            case _as_line:
                return ShapeTypes.LineEnd.msolineArrowOpenEnd;
            case _as_triangle:
                return ShapeTypes.LineEnd.msolineArrowEnd;
            case _as_stealth:
                return ShapeTypes.LineEnd.msolineArrowStealthEnd;
            case _as_diamond:
                return ShapeTypes.LineEnd.msolineArrowDiamondEnd;
            case _as_oval:
                return ShapeTypes.LineEnd.msolineArrowOvalEnd;
        }
        return ShapeTypes.LineEnd.msolineNoEnd;
    }

    /**
     * 新建连接线形状，并在求解器容器中登记一条连接规则。
     */
    public static ShapeContainer2 addConnector(final MediaInfoBox container,
                                               final ShapeTypes.MsoShapeType shapeType,
                                               final ShapeTypes.ConnectorStyle style,
                                               final ShapeIdAllocator allocator) {
        int shapeId = allocator.nextId();
        ShapeData group = allocator.createShape();
        BinaryIo.addItem(container.getSampleTable().children3, group, false);
        ShapeContainer2 sp = group.getShapeContainer();
        group.setChild(sp);
        sp.childAnchor = new FlagsRecord4(shapeType);
        sp.childAnchor.shapeId = shapeId;
        sp.childAnchor.connector = true;
        sp.childAnchor.hasAnchor = true;
        sp.childAnchor.hasSpt = true;
        sp.clientAnchor = new EndRecord();
        sp.clientAnchor.dataLength = 20;
        sp.clientAnchor.data = new byte[sp.clientAnchor.dataLength];
        writeUnicode(new TextString("Connector"), sp.clientAnchor.data, 0, true);
        sp.clientAnchor.addEntryWithFlags('\u00bf', false, false, 0);
        sp.clientAnchor.addEntryWithFlags('\u01d0', false, false, ShapeTypes.LineEnd.msolineNoEnd.getValue());
        sp.clientAnchor.addEntryWithFlags('\u01d1', false, false, ShapeTypes.LineEnd.msolineNoEnd.getValue());
        sp.clientAnchor.addEntryWithFlags('\u017f', false, false, 65536);
        sp.clientAnchor.addEntryWithFlags('\u01bf', false, false, 1048576);
        setLineColor(sp, 255);
        sp.clientAnchor.addEntryWithFlags('\u01ff', false, false, 1572888);
        sp.clientAnchor.addEntryWithFlags('\u0303', false, false, style.getValue());
        sp.clientAnchor.addEntryWithFlags('\u0380', true, true, 20);
        sp.clientAnchor.addEntryWithFlags('\u03bf', false, false, 131072);
        allocator.reset(sp);
        if (container.extra == null) {
            container.extra = new ShapeGroupRecord();
            container.extra.setHeader((byte) 15, '\0', '\uf005');
        }
        ShapeContainer ruleContainer = new ShapeContainer();
        BinaryIo.addItem(container.extra.shapes, ruleContainer, false);
        container.extra.header.instance++;
        ExtentRecord rule = new ExtentRecord();
        ruleContainer.setChild(rule);
        rule.left = 1;
        rule.top = 0;
        rule.right = 0;
        rule.bottom = shapeId;
        rule.extentX = -1;
        rule.extentY = -1;
        container.fileHeader.flags++;
        container.fileHeader.typeCount = shapeId;
        return sp;
    }

    public static ShapeContainer2 addShape(final MediaInfoBox container,
                                           final ShapeTypes.MsoShapeType shapeType,
                                           final ShapeIdAllocator allocator) {
        int shapeId = allocator.nextId();
        ShapeData group = allocator.createShape();
        BinaryIo.addItem(container.getSampleTable().children3, group, false);
        ShapeContainer2 sp = group.getShapeContainer();
        group.setChild(sp);
        sp.childAnchor = new FlagsRecord4(shapeType);
        sp.childAnchor.shapeId = shapeId;
        sp.childAnchor.hasAnchor = true;
        sp.childAnchor.hasSpt = true;
        sp.clientAnchor = new EndRecord();
        sp.clientAnchor.dataLength = 16;
        sp.clientAnchor.data = new byte[sp.clientAnchor.dataLength];
        writeUnicode(new TextString("Shape 1"), sp.clientAnchor.data, 0, true);
        sp.clientAnchor.addEntryWithFlags('\u007f', false, false, 262144);
        sp.clientAnchor.addEntryWithFlags('\u0087', false, false, ShapeTypes.TextAnchor.msoanchorMiddle.getValue());
        sp.clientAnchor.addEntryWithFlags('\u00bf', false, false, 0);
        sp.clientAnchor.addEntryWithFlags('\u0380', true, true, 16);
        sp.clientAnchor.addEntryWithFlags('\u03bf', false, false, 131072);
        allocator.reset(sp);
        allocator.detach(sp);
        container.fileHeader.flags++;
        container.fileHeader.typeCount = shapeId;
        return sp;
    }

    /**
     * 新建椭圆形状。
     */
    public static ShapeContainer2 addOval(final MediaInfoBox container,
                                          final ShapeIdAllocator allocator) {
        int shapeId = allocator.nextId();
        ShapeData group = allocator.createShape();
        BinaryIo.addItem(container.getSampleTable().children3, group, false);
        ShapeContainer2 sp = group.getShapeContainer();
        group.setChild(sp);
        sp.childAnchor = new FlagsRecord4(ShapeTypes.MsoShapeType.msosptEllipse);
        sp.childAnchor.shapeId = shapeId;
        sp.childAnchor.hasAnchor = true;
        sp.childAnchor.hasSpt = true;
        sp.clientAnchor = new EndRecord();
        sp.clientAnchor.setHeader((byte) 3, '\0', '\uf00b');
        sp.clientAnchor.dataLength = 14;
        sp.clientAnchor.data = new byte[sp.clientAnchor.dataLength];
        writeUnicode(new TextString("Oval 3"), sp.clientAnchor.data, 0, true);
        sp.clientAnchor.addEntryWithFlags('\u007f', false, false, 262144);
        sp.clientAnchor.addEntryWithFlags('\u0087', false, false, ShapeTypes.TextAnchor.msoanchorMiddle.getValue());
        sp.clientAnchor.addEntryWithFlags('\u00bf', false, false, 0);
        sp.clientAnchor.addEntryWithFlags('\u0380', true, true, 14);
        sp.clientAnchor.addEntryWithFlags('\u03bf', false, false, 131072);
        allocator.reset(sp);
        allocator.detach(sp);
        container.fileHeader.flags++;
        container.fileHeader.typeCount = shapeId;
        return sp;
    }

    public static ShapeContainer2 addTriangle(final MediaInfoBox container,
                                              final ShapeIdAllocator allocator,
                                              final boolean rightTriangle) {
        int shapeId = allocator.nextId();
        ShapeData group = allocator.createShape();
        BinaryIo.addItem(container.getSampleTable().children3, group, false);
        ShapeContainer2 sp = group.getShapeContainer();
        group.setChild(sp);
        sp.childAnchor = new FlagsRecord4(rightTriangle
                ? ShapeTypes.MsoShapeType.msosptRightTriangle
                : ShapeTypes.MsoShapeType.msosptIsocelesTriangle);
        sp.childAnchor.shapeId = shapeId;
        sp.childAnchor.hasAnchor = true;
        sp.childAnchor.hasSpt = true;
        sp.clientAnchor = new EndRecord();
        sp.clientAnchor.dataLength = 42;
        sp.clientAnchor.data = new byte[sp.clientAnchor.dataLength];
        writeUnicode(new TextString("Isosceles Triangle 4"), sp.clientAnchor.data, 0, true);
        sp.clientAnchor.addEntryWithFlags('\u007f', false, false, 262144);
        sp.clientAnchor.addEntryWithFlags('\u0087', false, false, ShapeTypes.TextAnchor.msoanchorMiddle.getValue());
        sp.clientAnchor.addEntryWithFlags('\u00bf', false, false, 0);
        sp.clientAnchor.addEntryWithFlags('\u0147', false, false, 10800);
        sp.clientAnchor.addEntryWithFlags('\u033f', false, false, 524288);
        sp.clientAnchor.addEntryWithFlags('\u0380', true, true, 42);
        sp.clientAnchor.addEntryWithFlags('\u03bf', false, false, 131072);
        allocator.reset(sp);
        allocator.detach(sp);
        allocator.attach(sp);
        container.fileHeader.flags++;
        container.fileHeader.typeCount = shapeId;
        return sp;
    }

    public static ShapeContainer2 addRectangle(final MediaInfoBox container,
                                               final ShapeIdAllocator allocator) {
        int shapeId = allocator.nextId();
        container.fileHeader.flags++;
        container.fileHeader.typeCount = shapeId;
        ShapeData group = allocator.createShape();
        BinaryIo.addItem(container.getSampleTable().children3, group, false);
        ShapeContainer2 sp = group.getShapeContainer();
        group.setChild(sp);
        sp.childAnchor = new FlagsRecord4(ShapeTypes.MsoShapeType.msosptRectangle);
        sp.childAnchor.shapeId = shapeId;
        sp.childAnchor.hasAnchor = true;
        sp.childAnchor.hasSpt = true;
        sp.clientAnchor = new EndRecord();
        TextString name = BinaryIo.format(new TextString("Rectangle %d"), shapeId);
        // 名称按 UTF-16 存储，含结尾的 0 字符
        int nameSize = (BinaryIo.lengthOf2(name) + 1) * 2;
        sp.clientAnchor.dataLength = nameSize;
        sp.clientAnchor.data = new byte[sp.clientAnchor.dataLength];
        writeUnicode(name, sp.clientAnchor.data, 0, true);
        sp.clientAnchor.addEntryWithFlags('\u007f', false, false, 262144);
        sp.clientAnchor.addEntryWithFlags('\u0087', false, false, ShapeTypes.TextAnchor.msoanchorMiddle.getValue());
        sp.clientAnchor.addEntryWithFlags('\u00bf', false, false, 0);
        sp.clientAnchor.addEntryWithFlags('\u01ff', false, false, 524288);
        sp.clientAnchor.addEntryWithFlags('\u0380', true, true, nameSize);
        sp.clientAnchor.addEntryWithFlags('\u03bf', false, false, 131072);
        if (name != null) {
            name.release();
        }
        allocator.reset(sp);
        allocator.attach(sp);
        allocator.detach(sp);
        return sp;
    }

    public static FlagsRecord4 newRectangleAnchor(final ShapeContainer2 sp,
                                                  final ShapeIdAllocator getNextShapeId,
                                                  final BooleanHolder isBackground) {
        final BooleanHolder isNew = new BooleanHolder(false);
        FlagsRecord4 result = sp.ensureChildAnchor(
                ShapeTypes.MsoShapeType.msosptRectangle, isNew);
        if (isNew.booleanValue()) {
            result.shapeId = getNextShapeId.nextId();
            result.background = true;
            result.hasSpt = true;
        }
        if (isBackground != null) {
            isBackground.setValue(isNew.booleanValue());
        }
        return result;
    }

    /** 将 0xRRGGBBAA 形式的颜色写入颜色记录。 */
    public static void setColor(ArgbColor color, int rgba) {
        color.red = (byte) (rgba >>> 24 & 0xff);
        color.green = (byte) (rgba >>> 16 & 0xff);
        color.blue = (byte) (rgba >>> 8 & 0xff);
        color.hasBit24 = false;
        color.hasBit25 = false;
        color.hasBit26 = true;
        color.hasBit27 = false;
        color.hasBit28 = false;
    }

    public static void setProperty(ShapeContainer2 sp, char id, int value) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry(id, 0).dataLength = value;
    }

    public static void updatePropertyFlags(ShapeContainer2 sp, char id, int setBits, int clearBits) {
        TextRecord2 prop = sp.ensureClientAnchor(new BooleanHolder(false)).addEntry(id, 0);
        prop.dataLength |= setBits;
        prop.dataLength &= ~clearBits;
    }

    /** 线宽（磅）转为 EMU 并四舍五入。 */
    public static void setLineWidth(ShapeContainer2 sp, double width) {
        TextRecord2 prop = sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01cb', 0);
        double emu = width * 12700.0;
        prop.dataLength = (int) (emu < 0.0 ? emu - 0.5 : emu + 0.5);
    }

    public static void setFillColor(ShapeContainer2 sp, int rgba) {
        // 0xFFFFFF00 表示使用背景填充
        boolean background = rgba == -256;
        EndRecord props = sp.ensureClientAnchor(new BooleanHolder(false));
        props.addEntry('\u0180', 0).dataLength = (background
                ? ShapeTypes.FillType.msofillBackground
                : ShapeTypes.FillType.msofillSolid).getValue();
        if (!background) {
            TextRecord2 prop = props.addEntry('\u0181', 0);
            ArgbColor color = new ArgbColor();
            setColor(color, rgba);
            color.store(prop);
            color.release();
        } else {
            props.removeEntry('\u0181');
        }
        props.addEntry('\u01bf', 0).dataLength = (background ? 0 : 16) | 0x100000;
        TextRecord2 flags = props.addEntry('\u033f', 0);
        flags.dataLength |= 0x10000;
        flags.dataLength &= ~1;
    }

    public static void setStartArrowHead(ShapeContainer2 sp, FormatConstants.ArrowheadType head) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01d0', 0).dataLength = toArrowEnd(head).getValue();
    }

    public static void setLineStyle(ShapeContainer2 sp, FormatConstants.LineStyle style) {
        EndRecord props = sp.ensureClientAnchor(new BooleanHolder(false));
        TextRecord2 prop = props.addEntry('\u01ce', 0);
        ShapeTypes.LineSettings settings = new ShapeTypes.LineSettings(ShapeTypes.LineCap.msolineEndCapFlat);
        prop.dataLength = toLineDashing(style, settings).getValue();
        props.addEntry('\u01d7', 0).dataLength = settings.getCap().getValue();
    }

    public static void setTextAnchor(ShapeContainer2 sp, FormatConstants.VerticalAnchor anchor) {
        ShapeTypes.TextAnchor msoAnchor = ShapeTypes.TextAnchor.msoanchorTop;
        switch (anchor) {
            case _etat_top:
                msoAnchor = ShapeTypes.TextAnchor.msoanchorTop;
                break;
            case _etat_middle:
                msoAnchor = ShapeTypes.TextAnchor.msoanchorMiddle;
                break;
            case _etat_bottom:
                msoAnchor = ShapeTypes.TextAnchor.msoanchorBottom;
                break;
            case _etat_top_centered:
                msoAnchor = ShapeTypes.TextAnchor.msoanchorTopCentered;
                break;
            case _etat_middle_centered:
                msoAnchor = ShapeTypes.TextAnchor.msoanchorMiddleCentered;
                break;
            case _etat_bottom_centered:
                msoAnchor = ShapeTypes.TextAnchor.msoanchorBottomCentered;
                break;
            default:
                break;
        }
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u0087', 0).dataLength = msoAnchor.getValue();
    }

    public static void setLineVisible(ShapeContainer2 sp, boolean visible) {
        TextRecord2 prop = sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01ff', 0);
        prop.dataLength |= 0x80000;
        prop.dataLength = visible ? prop.dataLength | 8 : prop.dataLength & ~8;
    }

    public static void setFlipH(ShapeContainer2 sp, boolean flipH, ShapeIdAllocator allocator) {
        newRectangleAnchor(sp, allocator, new BooleanHolder(false)).flipH = flipH;
    }

    public static void setFillOpacity(ShapeContainer2 sp, double opacity) {
        FixedPoint fixed = new FixedPoint();
        fixed.setFromDouble(opacity);
        int value = fixed.toRaw();
        fixed.release();
        setProperty(sp, '\u0182', value);
    }

    public static void setLineColor(ShapeContainer2 sp, int rgba) {
        TextRecord2 prop = sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01c0', 0);
        ArgbColor color = new ArgbColor();
        setColor(color, rgba);
        color.store(prop);
        color.release();
    }

    public static void setEndArrowHead(ShapeContainer2 sp, FormatConstants.ArrowheadType head) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01d1', 0).dataLength = toArrowEnd(head).getValue();
    }

    public static void setTextBox(ShapeContainer2 sp, boolean textBox) {
        sp.childAnchor.setInstance((char) (textBox
                ? ShapeTypes.MsoShapeType.msosptTextBox
                : ShapeTypes.MsoShapeType.msosptRectangle).getValue());
    }

    public static void setFlipV(ShapeContainer2 sp, boolean flipV, ShapeIdAllocator allocator) {
        newRectangleAnchor(sp, allocator, new BooleanHolder(false)).flipV = flipV;
    }

    public static boolean matchesCharCountedOrEmpty(final boolean withHeaderByte,
                                                    final TextString str,
                                                    final boolean forceWide,
                                                    final PaddingWriter out) {
        return matchesCharCounted(withHeaderByte, str, forceWide, out);
    }

    public static void setLineOpacity(ShapeContainer2 sp, double opacity) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01c1', 0).dataLength = (int) (opacity * 65536.0);
    }

    public static void setRoundRectangle(ShapeContainer2 sp, boolean rounded) {
        sp.childAnchor.setInstance((char) (rounded
                ? ShapeTypes.MsoShapeType.msosptRoundRectangle
                : ShapeTypes.MsoShapeType.msosptRectangle).getValue());
    }

    /** 调整值以 21600 为满量程。 */
    public static void setAdjustValue(ShapeContainer2 sp, double fraction) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u0147', 0).dataLength = (int) (fraction * 21600.0);
    }

    public static void setAdjustRatio(ShapeContainer2 sp, double fraction) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u0147', 0).dataLength = (int) (fraction * 21600.0);
    }

    public static void setStartArrowLength(ShapeContainer2 sp, double factor) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01d3', 0).dataLength = arrowLengthFor(factor).getValue();
    }

    public static void setStartArrowWidth(ShapeContainer2 sp, double factor) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01d2', 0).dataLength = arrowWidthFor(factor).getValue();
    }

    public static void setEndArrowLength(ShapeContainer2 sp, double factor) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01d5', 0).dataLength = arrowLengthFor(factor).getValue();
    }

    public static void setEndArrowWidth(ShapeContainer2 sp, double factor) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry('\u01d4', 0).dataLength = arrowWidthFor(factor).getValue();
    }

    /** 弧度转为角度后以定点数写入旋转属性。 */
    public static void setRotation(ShapeContainer2 sp, double radians) {
        FixedPoint fixed = new FixedPoint();
        fixed.setFromDouble(radians * 1.0 / 6.28318530717958 * 360.0);
        int value = fixed.toRaw();
        fixed.release();
        setProperty(sp, '\u0004', value);
    }

    public static boolean matchesText(final TextString str,
                                      final boolean forceWide,
                                      final PaddingWriter out) {
        boolean result = false;
        final boolean isAscii = forceWide || BinaryIo.hasWideChars(str);
        if (BinaryIo.writeByte(out, (byte) (isAscii ? 1 : 0))) {
            if (isAscii) {
                final int count = BinaryIo.lengthOf2(str);
                result = true;
                for (int i = 0; result && i < count; i++) {
                    result = BinaryIo.writeCharAlt(out, BinaryIo.charAt2(str, i));
                }
            } else {
                result = allCharsMatch(str, out);
            }
        }
        return result;
    }

    /** Sets the shape property id to value in the shape's property table (replacing an earlier value). */
    public static void setIntOption(ShapeContainer2 sp, char id, int value) {
        sp.ensureClientAnchor(new BooleanHolder(false)).addEntry(id, 0).dataLength = value;
    }

    /** Makes the connector a routed (elbow, msosptBentConnector3) one or, with routed clear, a straight one. */
    public static void setRouting(ShapeContainer2 sp, boolean routed) {
        sp.childAnchor.setInstance((char) (routed
                ? ShapeTypes.MsoShapeType.msosptBentConnector3
                : ShapeTypes.MsoShapeType.msosptStraightConnector1).getValue());
    }
}

package com.valroro.o2.xml;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.IntArrayHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;

/**
 * Static helpers for reading and writing compound file (CFB) documents.
 */
public class CfbUtil extends RefCounted {
    /** When set, streams shorter than 4096 bytes are stored in the mini stream. */
    public static boolean useMiniStream = true;

    public static ObjectVector buildCompoundFile(FormatConstants.TriState rootBlackFlag,
            DirectoryNode rootEntry,
            ObjectList entries,
            int miniStreamSize,
            int version) {
        ObjectVector result = BinaryIo.createCleared();
        boolean useV4Class = version == 16;
        boolean rootIsBlack = rootBlackFlag == FormatConstants.TriState._invalid_bool ? !useV4Class : rootBlackFlag ==
                FormatConstants.TriState._true;
        byte flagRed = (byte) FormatConstants.NodeColor.de_red.getCode();
        byte flagBlack = (byte) FormatConstants.NodeColor.de_black.getCode();
        StringRecord rootRecord = new StringRecord(0);
        rootRecord.buffer.kind = (byte) FormatConstants.StorageType._stgty_root.getCode();
        rootRecord.setText(new TextString("Root Entry"));
        rootRecord.buffer.flag = rootIsBlack ? flagBlack : flagRed;
        rootRecord.buffer.offsetA = -1;
        rootRecord.buffer.offsetB = -1;
        rootRecord.buffer.offsetC = 1;
        rootRecord.buffer.indexA = -2;
        setRootClassId(rootRecord, version);
        rootRecord.buffer.indexB = miniStreamSize;
        if (miniStreamSize > 0) {
            int sectors = countBigStreamSectors(entries);
            rootRecord.buffer.indexA = sectors;
        }
        BinaryIo.insertItem(result, rootRecord, false);
        int id = 1;
        int miniOffset = 0;
        int bigOffset = 0;
        int total = BinaryIo.countOf(entries);
        for (int i = 0; i < total; i++) {
            DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
            if (node == rootEntry) {
                rootRecord.buffer.offsetC = id;
            }
            StringRecord record = new StringRecord(id++);
            node.target = record;
            record.setText(node.nodeName);
            record.buffer.flag = node.isRoot || node.isDirectory ? flagBlack : flagRed;
            record.buffer.offsetA = -1;
            record.buffer.offsetB = -1;
            if (node instanceof DataEntry) {
                DataEntry dataEntry = (DataEntry) node;
                record.buffer.kind = (byte) FormatConstants.StorageType._stgty_stream.getCode();
                record.buffer.offsetC = -1;
                record.buffer.indexB = dataEntry.length;
                if (useMiniStream && record.buffer.indexB < 4096) {
                    record.buffer.indexA = dataEntry.length == 0 ? -2 : miniOffset;
                    miniOffset += ((dataEntry.length + 64) - 1) / 64;
                } else {
                    record.buffer.indexA = bigOffset;
                    bigOffset += ((dataEntry.length + 512) - 1) / 512;
                }
            } else {
                record.buffer.kind = (byte) FormatConstants.StorageType._stgty_storage.getCode();
                record.buffer.indexA = 0;
            }
            BinaryIo.insertItem(result, record, false);
        }
        total = BinaryIo.countOf(entries);
        for (int i = 0; i < total; i++) {
            DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
            if (node.child != null) {
                node.target.buffer.offsetA = node.child.target.kind;
            }
            if (node.sibling != null) {
                node.target.buffer.offsetB = node.sibling.target.kind;
            }
            if (node instanceof WrapperEntry) {
                WrapperEntry storageEntry = (WrapperEntry) node;
                if (storageEntry.parent != null) {
                    node.target.buffer.offsetC = storageEntry.parent.target.kind;
                }
            }
        }
        int sizeCount = BinaryIo.countOf(entries);
        for (int i = 0; i < sizeCount; i++) {
            DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
            node.target = null;
        }
        return result;
    }

    public static void setRootClassId(StringRecord root, int version) {
        Guid classId = root.buffer.table;
        if (version == 16) {
            classId.data1 = 1686211856;
            classId.data2 = (char) 20379;
            classId.data3 = (char) 4559;
            classId.data4[0] = (byte) 134;
            classId.data4[1] = (byte) 234;
            classId.data4[2] = (byte) 0;
            classId.data4[3] = (byte) 170;
            classId.data4[4] = (byte) 0;
            classId.data4[5] = (byte) 185;
            classId.data4[6] = (byte) 41;
            classId.data4[7] = (byte) 232;
            return;
        }
        classId.data1 = 133382;
        classId.data2 = (char) 0;
        classId.data3 = (char) 0;
        classId.data4[0] = (byte) 192;
        classId.data4[1] = (byte) 0;
        classId.data4[2] = (byte) 0;
        classId.data4[3] = (byte) 0;
        classId.data4[4] = (byte) 0;
        classId.data4[5] = (byte) 0;
        classId.data4[6] = (byte) 0;
        classId.data4[7] = (byte) 70;
    }

    public static byte[] readStreamBytes(LittleEndianReader reader,
            StateBlock stateBlock,
            int[] fatTable,
            int[] miniFatTable,
            StringRecord rootRecord,
            StringRecord streamRecord,
            IntHolder bytesRead,
            ValueSlot slot) {
        if (stateBlock.stateH > 0 && streamRecord.buffer.indexB < stateBlock.stateF) {
            DataBlockWriter writer = new DataBlockWriter(4096);
            if (copyChainToSink(reader, stateBlock, fatTable, rootRecord, writer, slot)) {
                IntHolder size = new IntHolder(0);
                byte[] miniData = writer.getBytes(size);
                ByteArrayReader miniReader = new ByteArrayReader(miniData, size.getValue());
                byte[] copied = readMiniStream(stateBlock, miniFatTable, miniReader, streamRecord, bytesRead, slot);
                miniReader.release();
                writer.release();
                return copied;
            }
            writer.release();
            return null;
        }
        return readStreamFromFat(reader, stateBlock, fatTable, streamRecord, bytesRead, slot);
    }

    public static boolean writeFatSectors(PaddingWriter writer,
            StateBlock stateBlock,
            int[] fatSectors,
            int fatSectorCount) {
        boolean ok = true;
        if (fatSectors != null) {
            for (int i = 0; i < fatSectorCount; i++) {
                if (ok && BinaryIo.writeInt(writer, fatSectors[i])) {
                    ok = true;
                } else {
                    ok = false;
                }
            }
            int entriesPerSector = (1 << stateBlock.keyD) / 4;
            int remainder = fatSectorCount % entriesPerSector;
            if (remainder != 0) {
                int padding = entriesPerSector - remainder;
                for (int i = 0; i < padding; i++) {
                    if (ok && BinaryIo.writeInt(writer, -1)) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                }
            }
        }
        return ok;
    }

    public static int countMiniStreamSectors(ObjectList entries) {
        int total = 0;
        if (useMiniStream) {
            int count = BinaryIo.countOf(entries);
            for (int i = 0; i < count; i++) {
                DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
                if (node instanceof DataEntry) {
                    DataEntry dataEntry = (DataEntry) node;
                    if (dataEntry.length < 4096) {
                        total += ((dataEntry.length + 64) - 1) / 64;
                    }
                }
            }
        }
        int totalBytes = total * 64;
        return (totalBytes + 512 - 1) / 512;
    }

    public static int findEntryIndex(ObjectList children,
            int childIndex,
            ObjectList pathParts,
            int depth) {
        return findEntryIndex(children, childIndex, pathParts, depth, new IntHolder(BinaryIo.countOf(children)));
    }

    private static int findEntryIndex(ObjectList children,
            int childIndex,
            ObjectList pathParts,
            int depth,
            IntHolder budget) {
        if (childIndex < 0 || childIndex >= BinaryIo.countOf(children)
                || depth >= BinaryIo.countOf(pathParts) || budget.getValue() <= 0) {
            return -1;
        }
        budget.setValue(budget.getValue() - 1);
        TextString part = (TextString) BinaryIo.itemAt(pathParts, depth);
        StringRecord child = (StringRecord) BinaryIo.itemAt(children, childIndex);
        if (child == null || child.buffer == null) {
            return -1;
        }
        if (child.matchesText(part)) {
            if (child.isStream()) {
                return child.kind;
            }
            return findEntryIndex(children, child.buffer.offsetC, pathParts, depth + 1, budget);
        }
        int search = findEntryIndex(children, child.buffer.offsetB, pathParts, depth, budget);
        if (search != -1) {
            return search;
        }
        return findEntryIndex(children, child.buffer.offsetA, pathParts, depth, budget);
    }

    private static boolean isChainIndex(int[] table, int sector) {
        return table != null && sector >= 0 && sector < table.length;
    }

    private static boolean fitsChain(int[] table, int size, int sectorSize) {
        if (size < 0) {
            return false;
        }
        return size == 0 || (table != null && (long) size <= (long) table.length * sectorSize);
    }

    private static boolean hasUsableLayout(StateBlock stateBlock) {
        if (stateBlock.keyD < 7 || stateBlock.keyD > 12 || stateBlock.keyE > stateBlock.keyD) {
            return false;
        }
        if (stateBlock.stateC < 0 || stateBlock.stateH < 0 || stateBlock.stateJ < 0) {
            return false;
        }
        long entriesPerSector = (1L << stateBlock.keyD) / 4;
        return stateBlock.stateC * entriesPerSector <= Integer.MAX_VALUE
                && stateBlock.stateH * entriesPerSector <= Integer.MAX_VALUE
                && stateBlock.stateJ * entriesPerSector <= Integer.MAX_VALUE;
    }

    public static ByteArrayData buildDocumentStream(int version,
            StateBlock stateBlock,
            FormatConstants.TriState rootBlackFlag,
            DirectoryNode rootEntry,
            ObjectList entries,
            ValueSlot slot) {
        ByteBuilder builder = null;
        try {
            DataBlockWriter writer = new DataBlockWriter(10240);
            if (writeCompoundDocument(writer, version, stateBlock, rootBlackFlag, rootEntry, entries, slot)) {
                builder = writer.detachBlock();
            }
            writer.release();
        } catch (Exception ignored) {
        }
        return builder;
    }

    public static ByteArrayData extractCompoundDocument(ResourceCache document, ValueSlot slot) {
        StringRecord rootRecord = (StringRecord) BinaryIo.itemAt((ObjectList) document.texture, 0);
        // A new document (none read) has no root record; the writer then picks the root's colour.
        FormatConstants.TriState rootBlack = FormatConstants.TriState._invalid_bool;
        if (rootRecord != null) {
            byte flag = rootRecord.buffer.flag;
            boolean isBlackHdr = (flag & 1) == ((byte) FormatConstants.NodeColor.de_black.getCode());
            rootBlack = isBlackHdr ? FormatConstants.TriState._true : FormatConstants.TriState._false;
        }
        return buildDocumentStream(0, document.buffer, rootBlack, document.lastEntry, document.entries, slot);
    }

    public static ResourceCache readCompoundDocument(LittleEndianReader reader, ValueSlot slot) {
        ResourceCache document = new ResourceCache();
        RecordRef stateBlock = new RecordRef();
        IntArrayHolder fcbTable = new IntArrayHolder();
        IntArrayHolder dataEnd = new IntArrayHolder();
        document.texture = readDirectoryTree(reader, stateBlock, fcbTable, dataEnd, slot);
        document.buffer = (StateBlock) stateBlock.takeRecord();
        document.pixels = fcbTable.getInts();
        document.indices = dataEnd.getInts();
        if (document.texture != null) {
            StringRecord root = (StringRecord) BinaryIo.itemAt((ObjectList) document.texture, 0);
            ObjectVector temp = BinaryIo.createCleared();
            int count = BinaryIo.countOf((ObjectList) document.texture);
            for (int i = 0; i < count; i++) {
                StringRecord record = (StringRecord) BinaryIo.itemAt2(document.texture, i);
                boolean isBlackNode = (record.buffer.flag & 1) == ((byte) FormatConstants.NodeColor.de_black.getCode());
                TextString nameText = record.getText();
                DirectoryNode newEntry = null;
                if (record.buffer.kind == ((byte) FormatConstants.StorageType._stgty_stream.getCode())) {
                    IntHolder length = new IntHolder(0);
                    byte[] bytes = readStreamBytes(reader, document.buffer, document.pixels, document.indices, root,
                            record, length, slot);
                    if (bytes == null) {
                        document.release();
                        BinaryIo.clearAll(temp);
                        if (temp != null) {
                            temp.release();
                        }
                        return null;
                    }
                    newEntry = new DataEntry(bytes, length.getValue(), nameText, isBlackNode);
                    ((DataEntry) newEntry).owned = true;
                } else if (record.buffer.kind == ((byte) FormatConstants.StorageType._stgty_storage.getCode())) {
                    newEntry = new WrapperEntry(nameText, isBlackNode);
                }
                if (newEntry != null) {
                    newEntry.target = record;
                    BinaryIo.insertItem(document.entries, newEntry, false);
                    BinaryIo.insertAt(temp, record.kind, newEntry);
                }
                if (nameText != null) {
                    nameText.release();
                }
            }
            int entryCount = BinaryIo.countOf((ObjectList) document.entries);
            for (int i = 0; i < entryCount; i++) {
                DirectoryNode sibling = (DirectoryNode) BinaryIo.itemAt2(document.entries, i);
                if (sibling.target.kind == root.buffer.offsetC) {
                    document.lastEntry = sibling;
                }
                if (sibling.target.buffer.offsetA != -1) {
                    sibling.child = (DirectoryNode) BinaryIo.itemAt2(temp, sibling.target.buffer.offsetA);
                }
                if (sibling.target.buffer.offsetB != -1) {
                    sibling.sibling = (DirectoryNode) BinaryIo.itemAt2(temp, sibling.target.buffer.offsetB);
                }
                if (sibling.target.buffer.offsetC != -1) {
                    DirectoryNode parent = (DirectoryNode) BinaryIo.itemAt2(temp, sibling.target.buffer.offsetC);
                    ((WrapperEntry) sibling).parent = parent;
                }
                sibling.target = null;
            }
            int segmentCount = BinaryIo.countOf((ObjectList) document.entries);
            for (int i = 0; i < segmentCount; i++) {
                DirectoryNode entry = (DirectoryNode) BinaryIo.itemAt2(document.entries, i);
                if (entry instanceof WrapperEntry) {
                    WrapperEntry storageEntry = (WrapperEntry) entry;
                    if (storageEntry.parent != null) {
                        storageEntry.parent.setSegment(storageEntry);
                    }
                }
            }
            BinaryIo.clearAll(temp);
            if (temp != null) {
                temp.release();
            }
            return document;
        }
        document.release();
        return null;
    }

    public static boolean splitPathSegments(TextString text, ObjectVector segments) {
        int length = BinaryIo.lengthOf2(text);
        if (length <= 0) {
            return false;
        }
        int start = 1;
        if (BinaryIo.charAt(text, start - 1) == '\\') {
            while (length > start) {
                int delimiter = BinaryIo.indexOfCharFrom(text, '\\', start);
                if (delimiter == -1) {
                    if (length > start) {
                        BinaryIo.insertItem(segments, BinaryIo.substring(text, start, length - start), false);
                        return true;
                    }
                    return false;
                }
                BinaryIo.insertItem(segments, BinaryIo.substring(text, start, delimiter - start), false);
                start = delimiter + 1;
            }
        }
        return false;
    }

    public static boolean copyNamedStream(LittleEndianReader reader,
            TextString streamName,
            PaddingWriter writer,
            ValueSlot slot) {
        ObjectVector pathParts = BinaryIo.createCleared();
        boolean split = splitPathSegments(streamName, pathParts);
        boolean copied = false;
        if (split) {
            StateBlock stateBlock = new StateBlock();
            if (readHeader(reader, stateBlock, slot)) {
                int[] fatTable = new int[stateBlock.stateC];
                if (readFatTable(reader, stateBlock, fatTable, slot)) {
                    int fatChainCount = (1 << stateBlock.keyD) / 4;
                    int[] fatChainSectors = new int[stateBlock.stateC * fatChainCount];
                    if (readFatSectors(reader, stateBlock, fatTable, stateBlock.stateC, fatChainSectors, slot)) {
                        ObjectVector directoryChain = BinaryIo.createCleared();
                        if (readSectorChain(reader, stateBlock, fatChainSectors, directoryChain, slot)) {
                            StringRecord rootRecord = (StringRecord) BinaryIo.itemAt((ObjectList) directoryChain, 0);
                            int entryIndex = findEntryIndex(directoryChain, rootRecord.buffer.offsetC, pathParts, 0);
                            if (entryIndex != -1) {
                                StringRecord streamRecord = (StringRecord) BinaryIo.itemAt((ObjectList) directoryChain,
                                        entryIndex);
                                if (stateBlock.stateH <= 0 || streamRecord.buffer.indexB >= stateBlock.stateF) {
                                    copied = copyChainToSink(reader, stateBlock, fatChainSectors, streamRecord, writer,
                                            slot);
                                } else {
                                    int[] miniFatTable = new int[stateBlock.stateH * fatChainCount];
                                    if (readChainedSectors(reader, stateBlock, fatChainSectors, miniFatTable, slot)) {
                                        DataBlockWriter miniWriter = new DataBlockWriter(4096);
                                        if (copyChainToSink(reader, stateBlock, fatChainSectors, rootRecord, miniWriter,
                                                slot)) {
                                            IntHolder size = new IntHolder(0);
                                            byte[] miniData = miniWriter.getBytes(size);
                                            ByteArrayReader miniReader = new ByteArrayReader(miniData, size.getValue());
                                            copied = copyMiniStreamTo(stateBlock, miniFatTable, miniReader,
                                                    streamRecord, writer, slot);
                                            miniReader.release();
                                        }
                                        miniWriter.release();
                                    }
                                }
                            }
                        }
                        BinaryIo.clearAll(directoryChain);
                        if (directoryChain != null) {
                            directoryChain.release();
                        }
                    }
                }
            }
            stateBlock.release();
        }
        BinaryIo.clearAll(pathParts);
        if (pathParts != null) {
            pathParts.release();
        }
        return copied;
    }

    public static boolean validateSource(LittleEndianReader reader, IndexRange bounds) {
        return bounds.readBounds(reader);
    }

    public static boolean validateSink(PaddingWriter writer, IndexRange bounds) {
        return bounds.matches(writer);
    }

    public static boolean readRawDirectoryEntry(LittleEndianReader reader,
            CodecState entryState,
            ValueSlot slot) {
        boolean ok = false;
        try {
            if (BinaryIo.readBytes(reader, entryState.buffer, 0, 64, true)) {
                ok = true;
            }
            entryState.marker = BinaryIo.cursorChar(reader);
            entryState.kind = BinaryIo.readByte(reader);
            entryState.flag = BinaryIo.readByte(reader);
            entryState.offsetA = BinaryIo.readInt(reader);
            entryState.offsetB = BinaryIo.readInt(reader);
            entryState.offsetC = BinaryIo.readInt(reader);
            if (ok && entryState.table.readStream(reader)) {
                ok = true;
            } else {
                ok = false;
            }
            entryState.count = BinaryIo.cursorLength(reader);
            if (ok && validateSource(reader, entryState.queueA)) {
                ok = true;
            } else {
                ok = false;
            }
            if (ok && validateSource(reader, entryState.queueB)) {
                ok = true;
            } else {
                ok = false;
            }
            entryState.indexA = BinaryIo.readInt(reader);
            entryState.indexB = BinaryIo.readInt(reader);
            entryState.tag = BinaryIo.cursorChar(reader);
            BinaryIo.readByte(reader);
            BinaryIo.readByte(reader);
            return ok;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean readFatSectorInto(LittleEndianReader reader,
            StateBlock stateBlock,
            int fatSectorIndex,
            int[] buffer,
            int offset,
            ValueSlot slot) {
        if (fatSectorIndex < 0) {
            return false;
        }
        int sectorSize = 1 << stateBlock.keyD;
        reader.seek((long) sectorSize * fatSectorIndex + 512);
        int entrySize = 4;
        int entriesPerSector = sectorSize / entrySize;

        boolean ok = false;
        for (int i = 0; i < entriesPerSector; i++) {
            IntHolder value = new IntHolder();
            if (!BinaryIo.tryReadInto(reader, value)) {
                return false;
            }
            buffer[offset + i] = value.getValue();
        }
        ok = true;
        return ok;
    }

    public static boolean readFatSectors(LittleEndianReader reader,
            StateBlock stateBlock,
            int[] fatSectors,
            int fatSectorCount,
            int[] sectorBuffer,
            ValueSlot slot) {
        int sectorSize = 1 << stateBlock.keyD;
        int entriesPerSector = sectorSize / 4;
        int offset = 0;
        boolean ok = true;
        for (int i = 0; i < fatSectorCount; i++) {
            if (!readFatSectorInto(reader, stateBlock, fatSectors[i], sectorBuffer, offset, slot)) {
                ok = false;
                break;
            }
            offset += entriesPerSector;
        }
        return ok;
    }

    public static boolean readFatTable(LittleEndianReader reader,
            StateBlock stateBlock,
            int[] table,
            ValueSlot slot) {
        int difatSectorCount = stateBlock.stateJ;
        boolean ok = true;
        int entriesPerSector = (1 << stateBlock.keyD) / 4 - 1;
        int[] difatEntries = null;
        int difatIndex = 0;
        if (difatSectorCount > 0) {
            difatEntries = new int[difatSectorCount * entriesPerSector];
            if (!readDifatSectors(reader, stateBlock, difatEntries)) {
                ok = false;
            }
        }
        int totalEntries = stateBlock.stateC;
        int outIndex = 0;
        // The first 109 FAT sector locations live in the header, the rest in DIFAT sectors.
        while (--totalEntries >= 0) {
            if (outIndex < 109) {
                table[outIndex] = stateBlock.words[outIndex];
            } else {
                if (difatEntries == null || difatIndex >= difatEntries.length) {
                    return false;
                }
                table[outIndex] = difatEntries[difatIndex++];
            }
            outIndex++;
        }
        return ok;
    }

    public static boolean readChainedSectors(LittleEndianReader reader,
            StateBlock stateBlock,
            int[] fatTable,
            int[] targetBuffer,
            ValueSlot slot) {
        int sectorCount = stateBlock.stateH;
        int sectorSize = 1 << stateBlock.keyD;
        int entriesPerSector = sectorSize / 4;
        int nextSector = stateBlock.stateG;
        int offset = 0;
        for (int i = 0; i < sectorCount; i++) {
            if (!isChainIndex(fatTable, nextSector)) {
                return false;
            }
            if (!readFatSectorInto(reader, stateBlock, nextSector, targetBuffer, offset, slot)) {
                return false;
            }
            offset += entriesPerSector;
            nextSector = fatTable[nextSector];
        }
        return true;
    }

    public static boolean readSectorChain(LittleEndianReader reader,
            StateBlock stateBlock,
            int[] chainSectors,
            ObjectVector directoryEntries,
            ValueSlot slot) {
        int currentSector = stateBlock.stateD;
        boolean ok = false;
        IntHolder nextIndex = new IntHolder(0);
        int steps = 0;
        do {
            if (!isChainIndex(chainSectors, currentSector) || steps++ >= chainSectors.length) {
                return false;
            }
            int sectorSize = 1 << stateBlock.keyD;
            reader.seek((long) ((sectorSize * currentSector) + 512));
            if (!readSectorInto(reader, stateBlock, directoryEntries, nextIndex, slot)) {
                return false;
            }
            currentSector = chainSectors[currentSector];
        } while (currentSector != -2);
        ok = true;
        return ok;
    }

    public static boolean copyChainToSink(LittleEndianReader reader,
            StateBlock stateBlock,
            int[] fatTable,
            StringRecord streamRecord,
            PaddingWriter writer,
            ValueSlot slot) {
        int sectorSize = 1 << stateBlock.keyD;
        int remaining = streamRecord.buffer.indexB;
        int currentSector = streamRecord.buffer.indexA;
        byte[] buffer = new byte[sectorSize];
        while (remaining > 0) {
            int toRead = MathUtil.clampNonNegative(sectorSize, remaining);
            int sectorSizeShift = 1 << stateBlock.keyD;
            if (!isChainIndex(fatTable, currentSector)) {
                return false;
            }
            reader.seek((long) ((sectorSizeShift * currentSector) + 512));
            if (!BinaryIo.readBytes(reader, buffer, 0, toRead, true)) {
                return false;
            }
            if (!BinaryIo.readFully(writer, buffer, 0, toRead)) {
                return false;
            }
            remaining -= toRead;
            currentSector = fatTable[currentSector];
        }
        return true;
    }

    public static byte[] readStreamFromFat(LittleEndianReader reader,
            StateBlock stateBlock,
            int[] fatTable,
            StringRecord streamRecord,
            IntHolder dataSize,
            ValueSlot slot) {
        int remaining = streamRecord.buffer.indexB;
        int sectorSize = 1 << stateBlock.keyD;
        if (!fitsChain(fatTable, remaining, sectorSize)) {
            return null;
        }
        byte[] data = new byte[remaining];
        int currentSector = streamRecord.buffer.indexA;
        int offset = 0;
        while (remaining > 0) {
            int toRead = MathUtil.clampNonNegative(sectorSize, remaining);
            int sectorSizeShift = 1 << stateBlock.keyD;
            if (!isChainIndex(fatTable, currentSector)) {
                data = null;
                break;
            }
            reader.seek((long) ((sectorSizeShift * currentSector) + 512));
            if (!BinaryIo.readBytes(reader, data, offset, toRead, false)) {
                data = null;
                break;
            }
            remaining -= toRead;
            offset += toRead;
            currentSector = fatTable[currentSector];
        }
        if (dataSize != null) {
            dataSize.setValue(streamRecord.buffer.indexB);
        }
        return data;
    }

    public static byte[] readMiniStream(StateBlock stateBlock,
            int[] miniFatTable,
            LittleEndianReader reader,
            StringRecord streamRecord,
            IntHolder dataSize,
            ValueSlot slot) {
        int remaining = streamRecord.buffer.indexB;
        if (dataSize != null) {
            dataSize.setValue(remaining);
        }
        int sectorSize = 1 << stateBlock.keyE;
        if (!fitsChain(miniFatTable, remaining, sectorSize)) {
            return null;
        }
        byte[] data = new byte[remaining];
        int currentSector = streamRecord.buffer.indexA;
        int offset = 0;
        while (remaining > 0) {
            int toRead = MathUtil.clampNonNegative(sectorSize, remaining);
            int sectorSizeShift = 1 << stateBlock.keyE;
            if (!isChainIndex(miniFatTable, currentSector)) {
                return null;
            }
            reader.seek((long) (sectorSizeShift * currentSector));
            if (!BinaryIo.readBytes(reader, data, offset, toRead, false)) {
                return null;
            }
            remaining -= toRead;
            offset += toRead;
            currentSector = miniFatTable[currentSector];
        }
        return data;
    }

    public static boolean copyMiniStreamTo(StateBlock stateBlock,
            int[] fatTable,
            LittleEndianReader reader,
            StringRecord streamRecord,
            PaddingWriter writer,
            ValueSlot slot) {
        int remaining = streamRecord.buffer.indexB;
        int sectorSize = 1 << stateBlock.keyE;
        int currentSector = streamRecord.buffer.indexA;
        byte[] buffer = new byte[sectorSize];
        while (remaining > 0) {
            int toRead = MathUtil.clampNonNegative(sectorSize, remaining);
            int sectorSizeShift = 1 << stateBlock.keyE;
            if (!isChainIndex(fatTable, currentSector)) {
                return false;
            }
            reader.seek((long) (sectorSizeShift * currentSector));
            if (!BinaryIo.readBytes(reader, buffer, 0, toRead, true)) {
                return false;
            }
            if (!BinaryIo.readFully(writer, buffer, 0, toRead)) {
                return false;
            }
            remaining -= toRead;
            currentSector = fatTable[currentSector];
        }
        return true;
    }

    public static ObjectVector readDirectoryTree(LittleEndianReader reader,
            RecordRef stateRecord,
            IntArrayHolder fatTableProvider,
            IntArrayHolder sectorChainProvider,
            ValueSlot slot) {
        StateBlock stateBlock = new StateBlock();
        boolean ok = false;
        int[] fatTable = null;
        int[] sectorChain = null;
        ObjectVector entries = null;
        if (readHeader(reader, stateBlock, slot)) {
            ok = true;
        }
        if (ok) {
            int[] fatSectorIndices = new int[stateBlock.stateC];
            if (readFatTable(reader, stateBlock, fatSectorIndices, slot)) {
                int sectorSize = 1 << stateBlock.keyD;
                int fatEntriesPerSector = sectorSize / 4;
                fatTable = new int[stateBlock.stateC * fatEntriesPerSector];
                if (readFatSectors(reader, stateBlock, fatSectorIndices, stateBlock.stateC, fatTable, slot)) {
                    sectorChain = new int[stateBlock.stateH * fatEntriesPerSector];
                    if (readChainedSectors(reader, stateBlock, fatTable, sectorChain, slot)) {
                        entries = BinaryIo.createCleared();
                        if (!readSectorChain(reader, stateBlock, fatTable, entries, slot)) {
                            BinaryIo.clearAll(entries);
                            if (entries != null) {
                                entries.release();
                            }
                            entries = null;
                        }
                    }
                }
            }
        }
        stateRecord.setRecord(stateBlock);
        fatTableProvider.setInts(fatTable);
        sectorChainProvider.setInts(sectorChain);
        return entries;
    }

    public static byte[] readWholeStream(LittleEndianReader reader,
            TextString streamName,
            IntHolder dataSize,
            ValueSlot slot) {
        reader.seek(0L);
        DataBlockWriter memory = new DataBlockWriter(4096);
        byte[] data = null;
        if (copyNamedStream(reader, streamName, memory, slot)) {
            data = memory.getBytes(dataSize);
        } else if (dataSize != null) {
            dataSize.setValue(0);
        }
        memory.asSelf();
        return data;
    }

    public static boolean readDifatSectors(LittleEndianReader reader,
            StateBlock stateBlock,
            int[] flatTable) {
        int difatSectorCount = stateBlock.stateJ;
        int[] difatEntries = flatTable;
        int difatIndex = 0;
        final int desiredCapacity = (1 << stateBlock.keyD) / 4 - 1;
        if (difatSectorCount > 0) {
            int currentSector = stateBlock.stateI;
            for (int i = 0; i < difatSectorCount; i++) {
                reader.seek((long) (((1 << stateBlock.keyD) * currentSector) + 512));
                for (int j = 0; j < desiredCapacity; j++) {
                    int sector = BinaryIo.readInt(reader);
                    difatEntries[difatIndex++] = sector;
                    if (sector == -2) {
                        break;
                    }
                }
                // The last slot of each DIFAT sector links to the next one.
                currentSector = BinaryIo.readInt(reader);
            }
        }
        return true;
    }

    public static boolean readSectorInto(LittleEndianReader reader,
            StateBlock stateBlock,
            ObjectVector outputChain,
            IntHolder nextIndex,
            ValueSlot slot) {
        int sectorSize = 1 << stateBlock.keyD;
        int entriesPerSector = sectorSize / 128;
        boolean ok = true;
        for (int i = 0; i < entriesPerSector; i++) {
            StringRecord record = new StringRecord(nextIndex.getValue());
            if (!readRawDirectoryEntry(reader, record.buffer, slot)) {
                record.release();
                ok = false;
                break;
            }
            if (record.buffer.kind == FormatConstants.StorageType._stgty_invalid.getCode()) {
                record.release();
            } else {
                BinaryIo.insertItem(outputChain, record, false);
            }
            if (nextIndex != null) {
                nextIndex.setValue(nextIndex.getValue() + 1);
            }
        }
        return ok;
    }

    public static int[] buildMiniFatTable(ObjectList entries, IntHolder sectorCount) {
        if (useMiniStream) {
            int totalSectors = 0;
            int count = BinaryIo.countOf(entries);
            for (int i = 0; i < count; i++) {
                DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
                if (node instanceof DataEntry) {
                    DataEntry dataEntry = (DataEntry) node;
                    if (dataEntry.length < 4096) {
                        totalSectors += ((dataEntry.length + 64) - 1) / 64;
                    }
                }
            }
            if (totalSectors > 0) {
                int[] miniFat = new int[totalSectors];
                if (sectorCount != null) {
                    sectorCount.setValue(totalSectors);
                }
                int sector = 0;
                int sizeCount = BinaryIo.countOf(entries);
                for (int i = 0; i < sizeCount; i++) {
                    DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
                    if (node instanceof DataEntry) {
                        DataEntry dataEntry = (DataEntry) node;
                        if (dataEntry.length > 0 && dataEntry.length < 4096) {
                            int size = ((dataEntry.length + 64) - 1) / 64;
                            for (int j = 0; j < size - 1; j++) {
                                miniFat[sector] = sector + 1;
                                sector++;
                            }
                            miniFat[sector] = -2;
                            sector++;
                        }
                    }
                }
                return miniFat;
            }
        }
        return null;
    }

    public static int[] buildFatTable(StateBlock stateBlock, ObjectList entries, IntHolder tableSize) {
        int bigStreamSectors = countBigStreamSectors(entries);
        int miniStreamSectors = countMiniStreamSectors(entries);
        int miniFatSectors = countMiniFatSectors(entries);
        int mainFatSectors = stateBlock.stateC;
        int difatSectors = stateBlock.stateJ;
        int directorySectors = countDirectorySectors(entries);
        int total = bigStreamSectors + miniStreamSectors + miniFatSectors + difatSectors + mainFatSectors +
                directorySectors;
        if (tableSize != null) {
            tableSize.setValue(total);
        }
        int[] fatTable = new int[total];
        int sector = 0;
        int count = BinaryIo.countOf(entries);
        for (int i = 0; i < count; i++) {
            DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
            if (node instanceof DataEntry) {
                DataEntry dataEntry = (DataEntry) node;
                if (useMiniStream && dataEntry.length < 4096) {
                    // skip mini streams
                } else {
                    int length = ((dataEntry.length + 512) - 1) / 512;
                    for (int i2 = 0; i2 < length - 1; i2++) {
                        fatTable[sector] = sector + 1;
                        sector++;
                    }
                    fatTable[sector] = -2;
                    sector++;
                }
            }
        }
        if (miniStreamSectors > 0) {
            for (int i = 0; i < miniStreamSectors - 1; i++) {
                fatTable[sector] = sector + 1;
                sector++;
            }
            fatTable[sector] = -2;
            sector++;
            for (int i = 0; i < miniFatSectors - 1; i++) {
                fatTable[sector] = sector + 1;
                sector++;
            }
            fatTable[sector] = -2;
            sector++;
        }
        for (int i = 0; i < difatSectors; i++) {
            fatTable[sector++] = -4;
        }
        for (int i = 0; i < mainFatSectors; i++) {
            fatTable[sector++] = -3;
        }
        for (int i = 0; i < directorySectors - 1; i++) {
            fatTable[sector] = sector + 1;
            sector++;
        }
        fatTable[sector] = -2;
        return fatTable;
    }

    public static int countMiniStreamBlocks(ObjectList memories) {
        int totalSectors = 0;
        if (useMiniStream) {
            int count = BinaryIo.countOf(memories);
            for (int i = 0; i < count; i++) {
                DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(memories, i);
                if (node instanceof DataEntry) {
                    DataEntry dataEntry = (DataEntry) node;
                    if (dataEntry.length < 4096) {
                        totalSectors += ((dataEntry.length + 64) - 1) / 64;
                    }
                }
            }
        }
        return totalSectors;
    }

    public static int countMiniFatSectors(ObjectList memories) {
        int sectors = countMiniStreamBlocks(memories);
        int totalBytes = sectors * 4;
        return ((totalBytes + 512) - 1) / 512;
    }

    public static int countBigStreamSectors(ObjectList memories) {
        int totalSectors = 0;
        int count = BinaryIo.countOf(memories);
        for (int i = 0; i < count; i++) {
            DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(memories, i);
            if (node instanceof DataEntry) {
                DataEntry dataEntry = (DataEntry) node;
                if (!useMiniStream || dataEntry.length >= 4096) {
                    totalSectors += ((dataEntry.length + 512) - 1) / 512;
                }
            }
        }
        return totalSectors;
    }

    public static int countNonHeaderSectors(ObjectList memories) {
        return countBigStreamSectors(memories) + countMiniStreamSectors(memories) + countMiniFatSectors(memories);
    }

    public static int countDirectorySectors(ObjectList memories) {
        int totalEntries = BinaryIo.sizeOf(memories) + 1;
        int entriesPerSector = 4;
        return (totalEntries + entriesPerSector - 1) / entriesPerSector;
    }

    public static int countDifatSectors(ObjectList memories) {
        int sectorCount = countNonHeaderSectors(memories);
        int directory = countDirectorySectors(memories);
        int difatSectors = 0;
        while (true) {
            int fatSectors = sectorCount + difatSectors;
            int capacity = 127 - directory;
            int difatCandidate = fatSectors > capacity ? (((fatSectors - capacity) + 127 - 1) / 127) + 1 : 1;
            if (difatCandidate <= 109) {
                return difatCandidate;
            }
            int overflow = difatSectors;
            difatSectors = ((difatCandidate - 109) + 127 - 1) / 127;
            if (difatSectors <= overflow) {
                return difatCandidate;
            }
        }
    }

    public static StateBlock buildHeaderFrom(StateBlock template, ObjectList entries) {
        StateBlock root = new StateBlock();
        int difatSectors = countDifatSectors(entries);
        int bigStreamSectors = countBigStreamSectors(entries);
        int miniStreamSectors = countMiniStreamSectors(entries);
        int miniFatSectors = countMiniFatSectors(entries);
        int firstFatSector = bigStreamSectors + miniStreamSectors;
        int firstDifatSector = firstFatSector + miniFatSectors;
        int additionalDifatSectors = (((difatSectors - 109) + 127 - 1) / 127);
        int fatStart = firstDifatSector + additionalDifatSectors;
        if (template != null) {
            root.buffer[0] = template.buffer[0];
            root.buffer[1] = template.buffer[1];
            root.buffer[2] = template.buffer[2];
            root.buffer[3] = template.buffer[3];
            root.buffer[4] = template.buffer[4];
            root.buffer[5] = template.buffer[5];
            root.buffer[6] = template.buffer[6];
            root.buffer[7] = template.buffer[7];
            root.keyA = template.keyA;
            root.keyB = template.keyB;
            root.keyC = template.keyC;
            root.keyD = template.keyD;
            root.keyE = template.keyE;
        } else {
            root.buffer[0] = (byte) 208;
            root.buffer[1] = (byte) 207;
            root.buffer[2] = (byte) 17;
            root.buffer[3] = (byte) 224;
            root.buffer[4] = (byte) 161;
            root.buffer[5] = (byte) 177;
            root.buffer[6] = (byte) 26;
            root.buffer[7] = (byte) 225;
            root.keyA = '>';
            root.keyB = '\u0003';
            root.keyC = (char) 65534;
            root.keyD = '\t';
            root.keyE = '\u0006';
        }
        root.keyF = '\u0000';
        root.stateA = 0;
        root.stateB = 0;
        root.stateC = difatSectors;
        root.stateD = fatStart + difatSectors;
        root.stateE = 0;
        root.stateG = miniFatSectors == 0 ? -2 : firstFatSector;
        root.stateH = miniFatSectors;
        root.stateJ = additionalDifatSectors;
        root.stateI = additionalDifatSectors == 0 ? -2 : firstDifatSector;
        root.stateF = useMiniStream ? 4096 : 0;
        for (int i = 0; i < MathUtil.clampNonNegative(difatSectors, 109); i++) {
            root.words[i] = fatStart + i;
        }
        for (int i = difatSectors; i < 109; i++) {
            root.words[i] = -1;
        }
        return root;
    }

    public static ResourceCache newCompoundDocument() {
        return new ResourceCache();
    }

    public static boolean writeDirectoryStreams(PaddingWriter writer,
            ObjectList entries,
            IntHolder totalMiniBytes) {
        int count = BinaryIo.countOf(entries);
        boolean ok = true;
        for (int i = 0; i < count; i++) {
            DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
            if (node instanceof DataEntry) {
                DataEntry dataEntry = (DataEntry) node;
                if (!useMiniStream || dataEntry.length >= 4096) {
                    if (!writeAligned(writer, dataEntry.data, dataEntry.length, (char) 512)) {
                        ok = false;
                        break;
                    }
                }
            }
        }
        if (useMiniStream) {
            int startOffset = writer.size();
            count = BinaryIo.countOf(entries);
            for (int i = 0; i < count; i++) {
                DirectoryNode node = (DirectoryNode) BinaryIo.itemAt2(entries, i);
                if (node instanceof DataEntry) {
                    DataEntry dataEntry = (DataEntry) node;
                    if (dataEntry.length > 0 && dataEntry.length < 4096) {
                        if (!writeAligned(writer, dataEntry.data, dataEntry.length, (char) 64)) {
                            ok = false;
                            break;
                        }
                    }
                }
            }
            int totalBytes = writer.size() - startOffset;
            int alignedSize = ((totalBytes + 512) - 1) / 512 * 512;
            if (alignedSize > totalBytes) {
                if (ok && writer.padTo(0, 512)) {
                    ok = true;
                } else {
                    ok = false;
                }
            }
            if (totalMiniBytes != null) {
                totalMiniBytes.setValue(totalBytes);
            }
        }
        return ok;
    }

    public static boolean writeDocument(PaddingWriter writer,
            ResourceCache document,
            ValueSlot slot) {
        StringRecord root = (StringRecord) BinaryIo.itemAt((ObjectList) document.texture, 0);
        FormatConstants.TriState isBlackHdr = FormatConstants.TriState._invalid_bool;
        if (root != null) {
            byte flag = root.buffer.flag;
            isBlackHdr = (flag & 1) == ((byte) FormatConstants.NodeColor.de_black.getCode())
                    ? FormatConstants.TriState._true
                    : FormatConstants.TriState._false;
        }
        return writeCompoundDocument(writer, document.size, document.buffer, isBlackHdr,
                document.lastEntry, document.entries, slot);
    }

    public static boolean writeAligned(PaddingWriter writer,
            byte[] data,
            int size,
            char alignment) {
        if (!BinaryIo.readFully(writer, data, 0, size)) {
            return false;
        }
        int sectorCount = (size + alignment - 1) / alignment;
        int alignedSize = sectorCount * alignment;
        if (alignedSize <= size) {
            return true;
        }
        return writer.padTo(0, alignment);
    }

    public static TextString readUnicodeName(byte[] buffer, int offset, int length) {
        int chars = length / 2;
        int index = 0;
        int cursor = offset;
        while (index < chars) {
            int valueSize = (buffer[cursor] & 255) + ((buffer[cursor + 1] & 255) << 8);
            if (((char) valueSize) == 0) {
                break;
            }
            cursor += 2;
            index++;
        }
        return BinaryIo.decodeBytes(buffer, offset, index * 2, StringEncoding.NSUnicodeStringEncoding);
    }

    public static boolean applyHeaderVersion(StateBlock stateBlock, BooleanHolder useMiniStreamHolder) {
        if (stateBlock.buffer[0] == -48 &&
                stateBlock.buffer[1] == -49 &&
                stateBlock.buffer[2] == 17 &&
                stateBlock.buffer[3] == -32 &&
                stateBlock.buffer[4] == -95 &&
                stateBlock.buffer[5] == -79 &&
                stateBlock.buffer[6] == 26 &&
                stateBlock.buffer[7] == -31) {
            if (useMiniStreamHolder != null) {
                useMiniStreamHolder.setValue(false);
            }
            return true;
        }
        if (stateBlock.buffer[0] == 14 &&
                stateBlock.buffer[1] == 17 &&
                stateBlock.buffer[2] == -4 &&
                stateBlock.buffer[3] == 13 &&
                stateBlock.buffer[4] == -48 &&
                stateBlock.buffer[5] == -49 &&
                stateBlock.buffer[6] == 17 &&
                stateBlock.buffer[7] == -32) {
            if (useMiniStreamHolder != null) {
                useMiniStreamHolder.setValue(true);
            }
            return true;
        }
        return false;
    }

    public static boolean readHeader(LittleEndianReader reader,
            StateBlock stateBlock,
            ValueSlot slot) {
        boolean ok = false;
        try {
            boolean magicRead = BinaryIo.readBytes(reader, stateBlock.buffer, 0, 8, true);
            BooleanHolder useMiniStreamHolder = new BooleanHolder(false);
            if (magicRead && applyHeaderVersion(stateBlock, useMiniStreamHolder)) {
                CharHolder charHolder = new CharHolder('\u0000');
                IntHolder intHolder = new IntHolder(0);
                boolean valid = stateBlock.table.readStream(reader)
                        && BinaryIo.readIntoChecked(reader, charHolder, false);
                stateBlock.keyA = charHolder.getValue();
                valid = valid && BinaryIo.readIntoChecked(reader, charHolder, false);
                stateBlock.keyB = charHolder.getValue();
                valid = valid && BinaryIo.readIntoChecked(reader, charHolder, false);
                stateBlock.keyC = charHolder.getValue();
                valid = valid && BinaryIo.readIntoChecked(reader, charHolder, false);
                stateBlock.keyD = charHolder.getValue();
                valid = valid && BinaryIo.readIntoChecked(reader, charHolder, false);
                stateBlock.keyE = charHolder.getValue();
                valid = valid && BinaryIo.readIntoChecked(reader, charHolder, false);
                stateBlock.keyF = charHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateA = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateB = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateC = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateD = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateE = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateF = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateG = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateH = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateI = intHolder.getValue();
                valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                stateBlock.stateJ = intHolder.getValue();
                for (int i = 0; i < 109; i++) {
                    valid = valid && BinaryIo.tryReadInto(reader, intHolder);
                    stateBlock.words[i] = intHolder.getValue();
                }
                ok = valid && hasUsableLayout(stateBlock);
            }
        } catch (Exception ignored) {
            ok = false;
        }
        return ok;
    }

    public static boolean writeHeader(PaddingWriter writer,
            StateBlock stateBlock,
            ValueSlot slot) {
        boolean ok = true;
        ok = ok && BinaryIo.readFully(writer, stateBlock.buffer, 0, 8);
        ok = ok && stateBlock.table.matchesStream(writer);
        ok = ok && BinaryIo.writeChar2(writer, stateBlock.keyA);
        ok = ok && BinaryIo.writeChar2(writer, stateBlock.keyB);
        ok = ok && BinaryIo.writeChar2(writer, stateBlock.keyC);
        ok = ok && BinaryIo.writeChar2(writer, stateBlock.keyD);
        ok = ok && BinaryIo.writeChar2(writer, stateBlock.keyE);
        ok = ok && BinaryIo.writeChar2(writer, stateBlock.keyF);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateA);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateB);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateC);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateD);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateE);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateF);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateG);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateH);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateI);
        ok = ok && BinaryIo.writeInt(writer, stateBlock.stateJ);
        for (int i = 0; i < 109; i++) {
            ok = ok && BinaryIo.writeInt(writer, stateBlock.words[i]);
        }
        return ok;
    }

    public static boolean writeFatEntries(PaddingWriter writer,
            StateBlock stateBlock,
            int[] fatTable,
            int fatSectorCount) {
        boolean ok = true;
        for (int i = 0; i < fatSectorCount; i++) {
            ok = ok && BinaryIo.writeInt(writer, fatTable[i]);
        }
        int entriesPerSector = (1 << stateBlock.keyD) / 4;
        int remainder = fatSectorCount % entriesPerSector;
        if (remainder > 0) {
            int padding = entriesPerSector - remainder;
            for (int i = 0; i < padding; i++) {
                ok = ok && BinaryIo.writeInt(writer, -1);
            }
        }
        return ok;
    }

    public static boolean writeDifatSectors(PaddingWriter writer,
            StateBlock stateBlock,
            ObjectList entries) {
        if (stateBlock.stateJ <= 0) {
            return true;
        }
        int difatSector = countBigStreamSectors(entries) + countMiniStreamSectors(entries)
                + countMiniFatSectors(entries);
        int fatIndex = (stateBlock.stateC - 109 + 127 - 1) / 127 + difatSector + 109;
        int difatCount = stateBlock.stateC - 109;

        boolean ok = true;
        while (difatCount > 0) {
            int perGroup = MathUtil.clampNonNegative(difatCount, 127);
            boolean groupOk = false;
            for (int i = 0; i < perGroup; i++) {
                if (ok && BinaryIo.writeInt(writer, fatIndex++)) {
                    ok = true;
                } else {
                    ok = false;
                }
            }
            for (int i = perGroup; i < 127; i++) {
                ok = ok && BinaryIo.writeInt(writer, -1);
            }
            difatCount -= perGroup;
            // Each DIFAT sector ends with the index of the next one, the last with an end-of-chain mark.
            if (difatCount > 0) {
                if (ok) {
                    difatSector++;
                    if (BinaryIo.writeInt(writer, difatSector)) {
                        groupOk = true;
                    }
                }
            } else if (ok && BinaryIo.writeInt(writer, -2)) {
                groupOk = true;
            }
            ok = groupOk;
        }
        return ok;
    }

    public static boolean writeDirectorySectors(PaddingWriter writer,
            StateBlock stateBlock,
            ObjectVector chain,
            IntHolder nextIndex,
            ValueSlot slot) {
        int sectorSize = 1 << stateBlock.keyD;
        int entriesPerSector = sectorSize / 128;
        int remaining = BinaryIo.sizeOf((ObjectList) chain) - nextIndex.getValue();
        int toWrite = MathUtil.clampNonNegative(entriesPerSector, remaining);
        int index = 0;
        boolean ok = true;
        while (index < toWrite) {
            if (!writeRawDirectoryEntry(writer,
                    ((StringRecord) BinaryIo.itemAt2(chain, nextIndex.getValue())).buffer, slot)) {
                ok = false;
                break;
            }
            if (nextIndex != null) {
                nextIndex.setValue(nextIndex.getValue() + 1);
            }
            index++;
        }
        if (toWrite < entriesPerSector) {
            CodecState padding = new CodecState();
            padding.kind = (byte) FormatConstants.StorageType._stgty_invalid.getCode();
            for (int i = 0; i < entriesPerSector - toWrite; i++) {
                if (!writeRawDirectoryEntry(writer, padding, slot)) {
                    ok = false;
                    break;
                }
            }
            padding.release();
        }
        return ok;
    }

    public static boolean writeDirectoryTree(PaddingWriter writer,
            StateBlock stateBlock,
            ObjectVector chain,
            ValueSlot slot) {
        int total = BinaryIo.sizeOf((ObjectList) chain);
        boolean ok = false;
        IntHolder nextIndex = new IntHolder(0);
        while (writeDirectorySectors(writer, stateBlock, chain, nextIndex, slot)) {
            if (nextIndex.getValue() >= total) {
                ok = true;
                break;
            }
        }
        return ok;
    }

    public static boolean writeRawDirectoryEntry(PaddingWriter writer,
            CodecState entryState,
            ValueSlot slot) {
        boolean ok = true;
        ok = ok && BinaryIo.readFully(writer, entryState.buffer, 0, 64);
        ok = ok && BinaryIo.writeCharAlt(writer, entryState.marker);
        ok = ok && BinaryIo.writeByte(writer, entryState.kind);
        ok = ok && BinaryIo.writeByte(writer, entryState.flag);
        ok = ok && BinaryIo.writeInt(writer, entryState.offsetA);
        ok = ok && BinaryIo.writeInt(writer, entryState.offsetB);
        ok = ok && BinaryIo.writeInt(writer, entryState.offsetC);
        ok = ok && entryState.table.matchesStream(writer);
        ok = ok && BinaryIo.writeInt(writer, entryState.count);
        ok = ok && validateSink(writer, entryState.queueA);
        ok = ok && validateSink(writer, entryState.queueB);
        ok = ok && BinaryIo.writeInt(writer, entryState.indexA);
        ok = ok && BinaryIo.writeInt(writer, entryState.indexB);
        ok = ok && BinaryIo.writeCharAlt(writer, entryState.tag);
        ok = ok && BinaryIo.writeByte(writer, (byte) 0);
        ok = ok && BinaryIo.writeByte(writer, (byte) 0);
        return ok;
    }

    public static boolean writeCompoundDocument(PaddingWriter writer,
            int version,
            StateBlock stateBlock,
            FormatConstants.TriState rootBlackFlag,
            DirectoryNode rootEntry,
            ObjectList entries,
            ValueSlot slot) {
        boolean ok = false;
        IntHolder miniFatSectors = new IntHolder(0);
        int[] miniFatTable = buildMiniFatTable(entries, miniFatSectors);
        StateBlock header = buildHeaderFrom(stateBlock, entries);
        if (writeHeader(writer, header, slot)) {
            IntHolder totalMiniBytes = new IntHolder(0);
            if (writeDirectoryStreams(writer, entries, totalMiniBytes)
                    && writeFatSectors(writer, header, miniFatTable, miniFatSectors.getValue())
                    && writeDifatSectors(writer, header, entries)) {
                IntHolder fatSectorCount = new IntHolder(0);
                int[] fatTable = buildFatTable(header, entries, fatSectorCount);
                if (writeFatEntries(writer, header, fatTable, fatSectorCount.getValue())) {
                    ObjectVector chain = buildCompoundFile(rootBlackFlag, rootEntry, entries,
                            totalMiniBytes.getValue(), version);
                    ok = writeDirectoryTree(writer, header, chain, slot);
                    BinaryIo.clearAll(chain);
                    if (chain != null) {
                        chain.release();
                    }
                }
            }
        }
        if (header != null) {
            header.release();
        }
        return ok;
    }
}

package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;

public class TextDocument extends TextBodyShape
{
    public DocumentEditor2 store = null;
    public int revision = 0;
    public DocumentModel layout = null;
    public PropertyApplier selectionCache = null;
    public CharacterProperties2 overlay = null;
    public Paragraph2 attributes = null;

    public TextDocument()
    {
        store = new DocumentEditor2(this);
        overlay = null;
        attributes = null;

        super.anchor = new ListFormatHolder(this);

        revision = 0;
        layout = null;
        selectionCache = null;
    }

    public boolean isSingleLine()
    {
        return getLength() <= 1;
    }

    public DocumentEditor2 getStore()
    {
        return store;
    }

    public int getRowCount()
    {
        return store.rowCount();
    }

    public int getLength()
    {
        return store.totalLength();
    }

    public TextCursor getFirstCursor()
    {
        return getCursorAt(0);
    }

    public int getDepth()
    {
        return store.depth();
    }

    public Paragraph2 newAttributes()
    {
        return (Paragraph2)findChild((RefCounted)null);
    }

    public void refreshLayout()
    {
        invalidateLayout();
        invalidateMetrics();
    }

    public void invalidateLayout()
    {
        store.clearDrawings();
    }

    public void invalidateMetrics()
    {
        store.refreshPercentSizes();
    }

    public TextRunHolder getStyleSet()
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof SectionContainer) ? ((SectionContainer)formatOwner).getHeader() : null;
    }

    public TextRunHolder getSpanSet()
    {
        TextBodyShape agendaOwner = getOwner();
        return (agendaOwner instanceof SectionContainer) ? ((SectionContainer)agendaOwner).getFooter() : null;
    }

    public ObjectList getCharFormat()
    {
        TextBodyShape agendaOwner2 = getOwner();
        return (agendaOwner2 instanceof SectionContainer) ? ((SectionContainer)agendaOwner2).getShapes() : null;
    }

    public CharacterProperties2 getOverlay()
    {
        return overlay;
    }

    public Paragraph2 getAttributes()
    {
        return attributes;
    }

    public RefCounted getCommandContext()
    {
        return null;
    }

    public TextBodyShape getOwner()
    {
        return this;
    }

    public double getDefaultScale()
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner != null) ? formatOwner.getScale() : 0.5;
    }

    public int clipObjectAt(int pos, RecordRef ref)
    {
        Paragraph para = store.paragraphAt(pos);

        int offset = Integer.MAX_VALUE;

        if (para != null)
        {
            offset = pos - para.getStartOffset();
            ref.setRecord(para.paragraphNode);
            ((NumberedParagraph)para.paragraphNode).findContentAt(offset, new IntHolder(0));
        }
        else
        {
            // position is the last one of its block: report the block's page object
            PageLayout sec = findBlockAt(pos);
            if (sec.getStartOffset() + sec.getLength() - 1 == pos)
            {
                NumberedParagraph obj = sec.getPage();

                if (obj != null)
                {
                    ref.setRecord(obj);
                    offset = obj.getDepth();
                }
            }
        }

        return offset;
    }

    public int setStyleAt(int pos, OutlinedShape style, boolean alignLeft)
    {
        TextCursor cursor = store.cursorAt(pos);

        cursor.setAnchor(style);
        cursor.setAffinity(alignLeft);

        OutlinedShape value;
        if ((alignLeft != false) && (style == null))
        {
            value = cursor.getContentAnchor();
        }
        else
        {
            value = cursor.getCachedAnchor();
        }

        int offset = 0;

        if (value != null)
        {
            offset = value.getStartOffset();
            offset = value.getBaseOffset() + value.positionOf(pos - offset);
        }
        else
        {
            Paragraph paragraph = cursor.loadCachedRun(false, true);

            if (paragraph != null)
            {
                int startOffset = paragraph.getStartOffset();
                int length = paragraph.getLength();
                int baseOffset = paragraph.getBaseOffset();

                if (pos != startOffset + length - 1)
                {
                    offset = baseOffset + (pos - startOffset);
                }
                else
                {
                    int height = paragraph.getHeight();
                    offset = baseOffset + (height - 1);
                }
            }
            else
            {
                Table cell = cursor.getCachedCell(1);

                if (cell != null)
                {
                    Table table = cell;
                    TableRow3 row = (TableRow3)table.rowAt(pos, null, true);

                    int startOffset2 = row.getStartOffset();
                    int length2 = row.getLength();
                    int baseOffset2 = row.getBaseOffset();

                    if (pos == startOffset2 + length2 - 1)
                    {
                        int height2 = row.getHeight();
                        offset = baseOffset2 + (height2 - 1);
                    }
                    else
                    {
                        offset = baseOffset2 + (pos - startOffset2);
                    }
                }
                else
                {
                    PageLayout sec2 = cursor.getContainer();

                    if (sec2 == null)
                    {
                        if (cursor.isAtNodeEnd())
                        {
                            offset = store.startOffset() + store.endOffset();
                        }
                    }
                    else
                    {
                        int startOffset3 = sec2.getStartOffset();
                        int length3 = sec2.getLength();
                        int baseOffset3 = sec2.getBaseOffset();

                        if (pos != startOffset3 + length3 - 1)
                        {
                            offset = baseOffset3 + (pos - startOffset3);
                        }
                        else
                        {
                            int height3 = sec2.getHeight();
                            offset = baseOffset3 + (height3 - 1);
                        }
                    }
                }
            }
        }

        if (cursor != null)
        {
            cursor.release();
        }

        return offset;
    }

    public int paste(TextCursor cursor, RichTextArchive archive)
    {
        boolean save = setLocked(true);

        textBody.beginTransaction();
        FormatConstants.TriState approxPos = archive.getEndsWithNewline()
            ? FormatConstants.TriState._true : FormatConstants.TriState._invalid_bool;

        ObjectList items = archive.getItems();

        cursor.releaseCaches();
        cursor.moveToStart();

        int byteDelta = store.pasteArchive(cursor, items, approxPos);

        textBody.submit(ByteArrays.createUndoEntry(new TextString("Paste"), null));

        setLocked(save);
        return byteDelta;
    }

    public RichTextArchive copyRange(TimedCell fragment)
    {
        boolean save = setLocked(true);

        RichTextArchive archive = new RichTextArchive(this, '\u0002');
        TimedCell copy = (TimedCell)fragment.copy((CopyableFlags)null);

        archive.appendItem(copy);

        setLocked(save);

        return archive;
    }

    public RichTextArchive copyFragment(TableRow3 par)
    {
        boolean save = setLocked(true);

        RichTextArchive archive = new RichTextArchive(this, '\u0001');
        TableRow3 row = (TableRow3)par.copy((CopyableFlags)null);

        archive.appendItem(row);

        setLocked(save);

        return archive;
    }

    public RangeMapper importText(ShapeChildList itemSet)
    {
        RangeMapper map = new RangeMapper(itemSet, this);
        ObjectVector rtiLayout = BinaryIo.createCleared();
        TextCollector collector = new TextCollector(this, rtiLayout);

        store.collectText(collector);

        TextString text = (TextString)((collector.getText() != null) ? collector.getText().retain() : null);
        collector.release();
        ShapeUtil.applyToRangeMapper(itemSet, map, text, rtiLayout);
        BinaryIo.clearAll(rtiLayout);

        if (rtiLayout != null)
        {
            rtiLayout.release();
        }

        if (text != null)
        {
            text.release();
        }

        return map;
    }

    public TextDocument newInstance()
    {
        return null;
    }

    public TextDocument duplicate(CopyableFlags fmap)
    {
        boolean save = setLocked(true);
        TextDocument copy = newInstance();
        copyInto(copy, fmap);

        setLocked(save);
        return copy;
    }

    public TextRange createRange(int start, int end)
    {
        return new TextRange(store, start, end);
    }

    public InlineObject insertInline(TextCursor cursor, ScaledItem item)
    {
        boolean save = setLocked(true);

        store.ensureRunBoundary(cursor, FormatConstants.TriState._invalid_bool, true, true);

        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new InsertInlineObjectEdit(this, cursor, item).prepare());
        }

        InlineObject inserted = store.insertInline(cursor, item);

        setLocked(save);
        return inserted;
    }

    public InlineObject insertInline(TextCursor cursor, ShapeEnums.ShapeType type, double width, double height)
    {
        boolean save = setLocked(true);

        store.ensureRunBoundary(cursor, FormatConstants.TriState._invalid_bool, true, true);
        TextString name = ShapeNames.nameOf(type);

        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new InsertInlineShapeEdit(this, cursor, type, name, width, height).prepare());
        }

        InlineObject inserted = store.insertInline(cursor, type, name, width, height);

        setLocked(save);
        return inserted;
    }

    public FloatingObject insertFloating(TextCursor cursor, double x, double y, ScaledItem item)
    {
        boolean save = setLocked(true);

        FloatingObject inserted;

        if (isInsertionAllowed(cursor))
        {
            // item sizes are given in twips
            double width = item.getWidth() / 1440.0;
            double height = item.getHeight() / 1440.0;

            if (textBody.isUndoEnabled())
            {
                textBody.addEdit((EditRecord)new InsertFloatingItemEdit(this, cursor, x, y, width, height, item).prepare());
            }

            inserted = store.insertFloating(cursor, x, y, width, height, item);
            cursor.markDirty(1);
        }
        else
        {
            inserted = null;
        }

        setLocked(save);
        return inserted;
    }

    public FloatingObject insertFloating(BaseShape shape, TextCursor cursor, double x, double y, double width, double height)
    {
        return insertFloating(shape, null, cursor, x, y, width, height);
    }

    public FloatingObject insertFloating(BaseShape shape, ShapeStyle style, TextCursor cursor, double x, double y, double width, double height)
    {
        boolean save = setLocked(true);

        FloatingObject inserted;

        if (isInsertionAllowed(cursor))
        {
            if (textBody.isUndoEnabled())
            {
                textBody.addEdit((EditRecord)new InsertFloatingShapeEdit(this, shape, cursor, x, y, width, height).prepare());
            }

            inserted = store.insertFloating(shape, style, cursor, x, y, width, height);
            cursor.markDirty(1);
        }
        else
        {
            inserted = null;
        }

        setLocked(save);
        return inserted;
    }

    public FloatingObject insertFloating(ShapeEnums.ShapeType type, TextCursor cursor, double x, double y, double width, double height)
    {
        AutoShape shape = (AutoShape)BaseShape.create(type, ShapeNames.nameOf(type), null);
        FloatingObject inserted = insertFloating(shape, cursor, x, y, width, height);

        if (shape != null)
        {
            shape.release();
        }

        return inserted;
    }

    public FloatingObject insertFloating(ShapeEnums.ShapeType type, TextCursor cursor, double x, double y, double width, double height, ShapeStyle style)
    {
        AutoShape shape = (AutoShape)BaseShape.create(type, ShapeNames.nameOf(type), style);
        FloatingObject inserted = insertFloating(shape, style, cursor, x, y, width, height);

        if (shape != null)
        {
            shape.release();
        }

        return inserted;
    }

    public Table insertTable(TextCursor cursor, int rows, int columns)
    {
        boolean save = setLocked(true);

        store.ensureRunBoundary(cursor, FormatConstants.TriState._invalid_bool, true, true);

        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new InsertTableEdit(this, cursor, rows, columns).prepare());
        }

        Table table = store.insertTable(cursor, rows, columns);
        table.setDirty(true);

        setLocked(save);
        return table;
    }

    public void copyInto(TextDocument copy, CopyableFlags fmap)
    {
        super.copyInto(copy);

        copy.isCopying = true;
        store.copyInto(copy.store, fmap);
        copy.setFormats(overlay, attributes);

        if (fmap != null && fmap.deep)
        {
            DocumentModel layout = this.layout;
            copy.layout = (DocumentModel)(layout == null ? null : layout.retain());
        }

        copy.isCopying = false;
    }

    public void insertText(TextCursor cursor, TextString text)
    {
        insertText(cursor, text, true);
    }

    public void insertText(TextCursor cursor, TextString text, boolean keepFormat)
    {
        boolean save = setLocked(true);

        if (store.canInsert(cursor, text))
        {
            textBody.beginTransaction();

            InsertTextEdit edit;

            if (textBody.isUndoEnabled())
            {
                edit = new InsertTextEdit(this, cursor, text, keepFormat);
                textBody.addEdit(edit);
            }
            else
            {
                edit = null;
            }

            TextChange change = new TextChange();
            store.insertText(cursor, text, keepFormat, change);

            if (edit != null)
            {
                edit.change = (TextChange)change.retain();

                if (edit != null)
                {
                    edit.release();
                }
            }

            change.release();

            textBody.submit(ByteArrays.createUndoEntry(new TextString("Insert Text"), null));
        }

        setLocked(save);
    }

    public void deleteRange(TextCursor start, TextCursor end)
    {
        boolean save = setLocked(true);

        if (canDelete(start, end))
        {
            textBody.beginTransaction();
            store.deleteRange(start, end);
            textBody.submit(ByteArrays.createUndoEntry(new TextString("Delete Content"), null));
        }

        setLocked(save);
    }

    public void increaseIndent(TextCursor start, TextCursor end, double step)
    {
        boolean save = setLocked(true);

        if (textBody.isUndoEnabled())
        {
            textBody.beginTransaction();
        }

        Paragraph para = start.getParagraph();

        if (para != null)
        {
            Paragraph last = end.getParagraph();

            if (para != last)
            {
                do
                {
                    increaseIndent(para, step);
                    para = para.next();
                }
                while (para != null && para != last);

                // the last paragraph counts only if the range reaches into it
                if (para != null && !end.isAtParagraphStart())
                {
                    increaseIndent(last, step);
                }
            }
            else
            {
                increaseIndent(para, step);
            }
        }

        if (textBody.isUndoEnabled())
        {
            textBody.submit((TextString)null);
        }

        setLocked(save);
    }

    public void setOutlineLevel(TextCursor start, TextCursor end, int level)
    {
        boolean save = setLocked(true);

        // levels are kept within 1..12
        int clamped = MathUtil.max(MathUtil.min(level, 12), 1);

        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new SetOutlineLevelEdit(this, start, end, clamped).prepare());
        }

        store.setOutlineLevel(start, end, clamped);

        setLocked(save);
    }

    public void setParagraphFormat(TextCursor start, TextCursor end, Paragraph2 format)
    {
        setParagraphFormat(start, end, format, StyleApplier.Mode._spsa_set);
    }

    public void setParagraphFormat(TextCursor start, TextCursor end, Paragraph2 format, StyleApplier.Mode mode)
    {
        boolean save = setLocked(true);

        applyParagraphFormat(start, end, format, mode);

        setLocked(save);
    }

    public void setCharacterFormat(TextCursor start, TextCursor end, CharacterProperties2 props)
    {
        setCharacterFormat(start, end, props, true);
    }

    public void setCharacterFormat(TextCursor start, TextCursor end, CharacterProperties2 props, boolean adjustRuns)
    {
        boolean save = setLocked(true);

        store.ensureRunBoundary(start, FormatConstants.TriState._invalid_bool, adjustRuns, true);
        store.ensureRunBoundary(end, FormatConstants.TriState._invalid_bool, adjustRuns, false);

        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new SetCharacterFormatEdit(this, start, end, props, adjustRuns).prepare());
        }

        store.setCharacterFormat(start, end, props, false, adjustRuns);

        setLocked(save);
    }

    public void insertField(TextCursor cursor, ShapeEnums.FieldKind kind)
    {
        boolean save = setLocked(true);

        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new InsertFieldEdit(this, cursor, kind).prepare());
        }

        store.insertField(cursor, kind);

        setLocked(save);
    }

    public void deleteRange(TextRange range)
    {
        deleteRange(range.start, range.end);
    }

    public void increaseIndent(TextRange range, double step)
    {
        increaseIndent(range.start, range.end, step);
    }

    public void setParagraphFormat(TextRange range, Paragraph2 format)
    {
        setParagraphFormat(range.start, range.end, format);
    }

    public void setCharacterFormat(TextRange range, CharacterProperties2 props)
    {
        setCharacterFormat(range.start, range.end, props);
    }

    public void addListener(DocumentListener listener)
    {
        store.addListener(listener);
    }

    public void increaseIndent(Paragraph para, double step)
    {
        Paragraph2 format = para.getFormat();
        Paragraph2 oldFormat = (Paragraph2)format.cloneObject();
        Paragraph2 change = newAttributes();

        boolean isList = format.isListItem();
        boolean levelChanged = false;
        boolean apply = true;
        int level;

        if (isList)
        {
            level = format.getListLevel();

            if (level < 8)
            {
                change.setListLevel(level + 1);
                levelChanged = true;
            }
            else
            {
                apply = false;
            }
        }
        else
        {
            IndentValue indent = format.getIndent();
            double current = indent != null && (indent.getFlags() & 1) != 0 ? indent.getValue() : 0.0;
            change.getOrCreateIndent().setValue(current + step);
            level = 0;
        }

        if (apply)
        {
            TextCursor cursor = para.createCursor();
            applyParagraphFormat(cursor, cursor, change, StyleApplier.Mode._spsa_set);

            if (cursor != null)
            {
                cursor.release();
            }

            if (format instanceof NumberedFormat && levelChanged)
            {
                adjustListIndent(para, oldFormat, level, level + 1);
            }
        }

        if (oldFormat != null)
        {
            oldFormat.release();
        }

        if (change != null)
        {
            change.release();
        }
    }

    public void adjustListIndent(Paragraph para, Paragraph2 oldFormat, int oldLevel, int newLevel)
    {
        BooleanHolder hasIndent = new BooleanHolder(false);
        DoubleHolder indent = new DoubleHolder(0.0);
        oldFormat.resolveIndent(indent, true, hasIndent);

        BooleanHolder hasFirstLine = new BooleanHolder(false);
        DoubleHolder firstLine = new DoubleHolder(0.0);
        oldFormat.resolveFirstLineIndent(firstLine, true, hasFirstLine);

        if (hasIndent.get() || hasFirstLine.get())
        {
            Paragraph2 change = para.newFormat();

            if (hasIndent.get())
            {
                // keep the explicit indent relative to the list's own indent
                Paragraph2 current = para.getFormat();
                DoubleHolder oldListIndent = new DoubleHolder(0.0);
                DoubleHolder newListIndent = new DoubleHolder(0.0);
                BooleanHolder found = new BooleanHolder(false);
                oldFormat.resolveIndent(oldListIndent, false, found);
                current.resolveIndent(newListIndent, false, found);

                IndentValue value = change.getOrCreateIndent();
                double adjusted = indent.get() + newListIndent.get() - oldListIndent.get();
                value.setValue(adjusted < 0.0 ? 0.0 : adjusted);
            }

            if (hasFirstLine.get())
            {
                change.setFirstLineIndent(firstLine.get());
            }

            TextCursor cursor = para.createCursor();
            setParagraphFormat(cursor, cursor, change);

            if (cursor != null)
            {
                cursor.release();
            }

            if (change != null)
            {
                change.release();
            }
        }
    }

    public void deleteTable(Table table)
    {
        boolean save = setLocked(true);

        int start = table.getStartOffset();
        int length = table.getLength();
        TextRange range = new TextRange(store, start, length + start);
        TextCursor first = range.getStartCursor();
        TextCursor last = range.getEndCursor();

        int level = table.getNestingLevel() - 1;
        first.setNestingLevel(level);
        last.setNestingLevel(level);

        deleteRange(range);
        range.release();

        setLocked(save);
    }

    public void setDefaultCharacterFormat(CharacterProperties2 props)
    {
        store.setDefaultCharacterFormat(props);
    }

    public void setFormats(CharacterProperties2 props, Paragraph2 format)
    {
        CharacterProperties2 overlay = this.overlay;

        if (props != overlay)
        {
            if (overlay != null)
            {
                overlay.release();
                this.overlay = null;
            }

            if (props != null)
            {
                this.overlay = (CharacterProperties2)props.cloneObject();
                ((OwnedFormat)this.overlay).setOwner(this);
            }
        }

        Paragraph2 attributes = this.attributes;

        if (format != attributes)
        {
            if (attributes != null)
            {
                attributes.release();
                this.attributes = null;
            }

            if (format != null)
            {
                this.attributes = (Paragraph2)format.cloneObject();
                ((OwnedFormat)this.attributes).setOwner(this);
            }
        }
    }

    public boolean isInsertionAllowed(TextCursor cursor)
    {
        boolean allowed = false;

        if (cursor != null && cursor.getParagraph() != null)
        {
            FieldSpan field = cursor.getField(0);

            if (field == null || field.getStartOffset() >= cursor.getOffset())
            {
                allowed = true;
            }
        }

        return allowed;
    }

    public RichTextArchive copyText(TextRange range)
    {
        return copyText(range.getStartCursor(), range.getEndCursor());
    }

    public RichTextArchive copyTable(Table table)
    {
        boolean save = setLocked(true);

        RichTextArchive archive = new RichTextArchive(this, '\0');
        int start = table.getStartOffset();
        int end = table.getLength() + start;
        archive.appendItem(store.copyTable(table, start, end, true));

        setLocked(save);
        return archive;
    }

    public TextMark insertBookmark(TextCursor cursor, TextString name)
    {
        boolean save = setLocked(true);

        TextMark mark;

        if (!BinaryIo.isEmpty(name))
        {
            if (textBody.isUndoEnabled())
            {
                textBody.addEdit((EditRecord)new InsertBookmarkEdit(this, cursor, name).prepare());
            }

            mark = store.insertBookmark(cursor, name);
            cursor.markDirty(1);
        }
        else
        {
            mark = null;
        }

        setLocked(save);
        return mark;
    }

    public void splitAt(TextCursor cursor)
    {
        boolean save = setLocked(true);

        if (!cursor.isAtNodeEnd() && cursor.canSplit())
        {
            if (textBody.isUndoEnabled())
            {
                textBody.addEdit((EditRecord)new SplitEdit(this, cursor).prepare());
            }

            store.split(cursor);
        }

        setLocked(save);
    }

    public void decreaseIndent(TextCursor start, TextCursor end, double step)
    {
        boolean save = setLocked(true);

        if (textBody.isUndoEnabled())
        {
            textBody.beginTransaction();
        }

        Paragraph para = start.getParagraph();

        if (para != null)
        {
            Paragraph last = end.getParagraph();

            if (para != last)
            {
                do
                {
                    decreaseIndent(para, step);
                    para = para.next();
                }
                while (para != null && para != last);

                // the last paragraph counts only if the range reaches into it
                if (para != null && !end.isAtParagraphStart())
                {
                    decreaseIndent(last, step);
                }
            }
            else
            {
                decreaseIndent(para, step);
            }
        }

        if (textBody.isUndoEnabled())
        {
            textBody.submit((TextString)null);
        }

        setLocked(save);
    }

    public void applyOutlineLevel(TextCursor start, TextCursor end, int level)
    {
        boolean save = setLocked(true);

        // levels are kept within 1..12
        int clamped = MathUtil.max(MathUtil.min(level, 12), 1);
        store.applyOutlineLevel(start, end, clamped);

        setLocked(save);
    }

    public void applyParagraphFormat(TextCursor start, TextCursor end, Paragraph2 format, StyleApplier.Mode mode)
    {
        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new SetParagraphFormatEdit(this, start, end, format).prepare());
        }

        store.setParagraphFormat(start, end, format, mode);
    }

    public void decreaseIndent(TextRange range, double step)
    {
        decreaseIndent(range.start, range.end, step);
    }

    public void decreaseIndent(Paragraph para, double step)
    {
        Paragraph2 format = para.getFormat();
        Paragraph2 oldFormat = (Paragraph2)format.cloneObject();
        Paragraph2 change = newAttributes();

        boolean isList = format.isListItem();
        boolean apply = false;
        boolean levelChanged = true;
        int level;

        if (isList)
        {
            level = format.getListLevel();

            if (level > 0)
            {
                change.setListLevel(level - 1);
                apply = true;
            }
            else
            {
                levelChanged = false;
            }
        }
        else
        {
            IndentValue indent = format.getIndent();
            double current;

            if (indent != null && (indent.getFlags() & 1) != 0)
            {
                current = indent.getValue();
            }
            else
            {
                current = 0.0;
            }

            IndentValue newIndent = change.getOrCreateIndent();

            if (current > 0.0)
            {
                double reduced = current - step;

                if (reduced <= 0.0)
                {
                    newIndent.clear();
                }
                else
                {
                    newIndent.setValue(reduced);
                }

                level = 0;
                apply = true;
            }
            else
            {
                level = 0;
            }

            levelChanged = false;
        }

        if (apply)
        {
            TextCursor cursor = para.createCursor();
            applyParagraphFormat(cursor, cursor, change, StyleApplier.Mode._spsa_set);

            if (cursor != null)
            {
                cursor.release();
            }

            if (format instanceof NumberedFormat && levelChanged)
            {
                adjustListIndent(para, oldFormat, level, level - 1);
            }
        }

        if (oldFormat != null)
        {
            oldFormat.release();
        }

        if (change != null)
        {
            change.release();
        }
    }

    public boolean canDelete(TextCursor start, TextCursor end)
    {
        boolean allowed;

        if (!start.isAtNodeEnd() && !start.isBlocked())
        {
            if (end.isBlocked())
            {
                end.moveBack();
            }

            allowed = true;
        }
        else
        {
            allowed = false;
        }

        return allowed;
    }

    public RichTextArchive copyText(TextCursor start, TextCursor end)
    {
        boolean save = setLocked(true);

        RichTextArchive archive;

        if (store.isValidRange(start, end))
        {
            int from = start.getOffset();
            int to = end.getOffset();
            archive = new RichTextArchive(this, '\0');

            int level = start.getBlockLevel();
            TextBlock block = start.getBlock(level);
            TextBlock lastBlock = end.getBlock(level);
            TextBlock copy;

            if (block != lastBlock)
            {
                do
                {
                    archive.appendItem(store.copyBlock(block, from, to, true));
                    block = (TextBlock)block.next();
                }
                while (block != null && block != lastBlock);

                if (block != null)
                {
                    if (end.getOffset() != lastBlock.getStartOffset())
                    {
                        copy = store.copyBlock(lastBlock, from, to, false);
                        archive.appendItem(copy);
                    }
                    else
                    {
                        // range ends right at the start of the last block
                        archive.setEndsWithNewline(true);
                    }
                }
            }
            else
            {
                copy = store.copyBlock(block, from, to, false);
                archive.appendItem(copy);
            }
        }
        else
        {
            archive = null;
        }

        setLocked(save);
        return archive;
    }

    public TextMark insertHyperlink(TextCursor cursor, TextString target)
    {
        boolean save = setLocked(true);

        TextMark mark;

        if (!BinaryIo.isEmpty(target))
        {
            if (textBody.isUndoEnabled())
            {
                textBody.addEdit((EditRecord)new InsertHyperlinkEdit(this, cursor, target).prepare());
            }

            mark = store.insertHyperlink(cursor, target);
            cursor.markDirty(1);
        }
        else
        {
            mark = null;
        }

        setLocked(save);
        return mark;
    }

    public void insertLineBreak(TextCursor cursor)
    {
        boolean save = setLocked(true);

        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new InsertLineBreakEdit(this, cursor).prepare());
        }

        store.insertLineBreak(cursor);
        cursor.markDirty(1);

        setLocked(save);
    }

    public void insertPageBreak(TextCursor cursor)
    {
        boolean save = setLocked(true);

        if (textBody.isUndoEnabled())
        {
            textBody.addEdit((EditRecord)new InsertPageBreakEdit(this, cursor).prepare());
        }

        store.insertPageBreak(cursor);
        cursor.markDirty(1);

        setLocked(save);
    }

    public int getLevelAt(int pos)
    {
        return store.levelAt(pos);
    }

    public int getOffsetOf(TextRunHolder holder)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof SectionContainer) ? ((SectionContainer)formatOwner).getOffsetOf(holder) : 0;
    }

    public int indexOf(TextRunHolder holder)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof SectionContainer) ? ((SectionContainer)formatOwner).indexOf(holder) : -1;
    }

    public TextCursor getCursorAt(int pos)
    {
        return store.cursorAt(pos);
    }

    public NamedItem findByName(TextString name)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof SectionContainer) ? ((SectionContainer)formatOwner).findByName(name) : null;
    }

    public RangeMapper importText(TextString text)
    {
        RangeMapper map;

        if (text != null)
        {
            boolean save = setLocked(true);
            map = importText(ShapeUtil.parse(text, true));
            setLocked(save);
        }
        else
        {
            map = null;
        }

        return map;
    }

    public PageLayout getBlockAt(int pos)
    {
        return (PageLayout)store.sectionAt(pos);
    }

    public PageLayout findBlockAt(int pos)
    {
        PageLayout anchor = null;

        ObjectVector blockList = store.getBlockList();
        int blocks = BinaryIo.countOf((ObjectList)blockList);
        int cur = 0;

        for (int i = 0; i < blocks; i++)
        {
            PageLayout tmp = (PageLayout)BinaryIo.itemAt(blockList, i);
            int length = tmp.getLength();

            if (cur > pos)
            {
                break; // record queried before current record
            }

            cur = cur + length;

            if (cur > pos)
            {
                anchor = tmp; // record is in element
                break;
            }
        }

        return anchor;
    }

    public char charAt(int pos)
    {
        return store.charAt(pos);
    }

    public TextRunHolder getItemAt(int index)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof SectionContainer) ? ((SectionContainer)formatOwner).getShapeAt(index) : null;
    }

    @Override
    public int getAnchorIndex()
    {
        if (layout != null)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public void dispose()
    {
        if (store != null)
        {
            store.release();
            store = null;
        }

        if (overlay != null)
        {
            overlay.release();
            overlay = null;
        }

        if (attributes != null)
        {
            attributes.release();
            attributes = null;
        }

        if (layout != null)
        {
            layout.release();
            layout = null;
        }

        if (selectionCache != null)
        {
            selectionCache.release();
            selectionCache = null;
        }
    }
}

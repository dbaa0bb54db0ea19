package com.valroro.o2.formula;



import com.valroro.collect.ByteBuilder;
import com.valroro.collect.ByteHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.Guid;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.DoubleHolder;
import com.valroro.o2.xml.ScaledItem;

public class TextDocument extends TextBodyShape
{
    public DocumentEditor2 store = null;
    public ShapeRunQueue textBody = null;
    public boolean copying = false;
    public int revision = 0;
    public DocumentText layout = null;
    public PropertyApplier selectionCache = null;
    public CharacterProperties2 overlay = null;
    public Paragraph2 attributes = null;


    public TextDocument()
    {
        store = new DocumentEditor2(this);
        textBody = new ShapeRunQueue();
        overlay = null;
        attributes = null;

        super.listHolder = new ListFormatHolder(this);

        revision = 0;
        layout = null;
        selectionCache = null;
    }

    public boolean isSingleLine()
    {
        return getLength() <= 1;
    }

    public ShapeRunQueue getRunQueue()
    {
        return textBody;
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
        return store.getLength();
    }

    public TextCursor getFirstCursor()
    {
        return getCursorAt(0);
    }

    public int getDepth()
    {
        return store.getHeight();
    }

    public Paragraph2 newAttributes()
    {
        return (Paragraph2)createProperties((RefCounted)null);
    }

    public void refreshLayout()
    {
        invalidateLayout();
        invalidateMetrics();
    }

    public void invalidateLayout()
    {
        store.resetLayoutLite();
    }

    public void invalidateMetrics()
    {
        store.resetLayout();
    }

    public TextRunHolder getStyleSet()
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof LayoutNode) ? ((LayoutNode)formatOwner).getHeader() : null;
    }

    public TextRunHolder getSpanSet()
    {
        TextBodyShape agendaOwner = getOwner();
        return (agendaOwner instanceof LayoutNode) ? ((LayoutNode)agendaOwner).getFooter() : null;
    }

    public ObjectList getCharFormat()
    {
        TextBodyShape agendaOwner2 = getOwner();
        return (agendaOwner2 instanceof LayoutNode) ? ((LayoutNode)agendaOwner2).getShapes() : null;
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
        Paragraph para = store.findParagraphAt(pos);

        int offset = Integer.MAX_VALUE;

        if (para != null)
        {
            offset = pos - para.getStart();
            ref.setRecord(para.tabStopList);
            ((NumberedParagraph)para.tabStopList).findRunAt(offset, new IntHolder(0));
        }
        else
        {
            // position is the last one of its block: report the block's page object
            PageLayout sec = findBlockAt(pos);
            if (sec.getStart() + sec.getLength() - 1 == pos)
            {
                NumberedParagraph obj = sec.getPage();

                if (obj != null)
                {
                    ref.setRecord(obj);
                    offset = obj.getLength();
                }
            }
        }

        return offset;
    }

    public int setStyleAt(int pos, OutlinedShape style, boolean alignLeft)
    {
        TextCursor cursor = store.cursorAt(pos, false);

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
            offset = value.getStart();
            offset = value.getY() + value.offsetOfPosition(pos - offset);
        }
        else
        {
            Paragraph paragraph = cursor.loadCachedRun(false, true);

            if (paragraph != null)
            {
                int startOffset = paragraph.getStart();
                int length = paragraph.getLength();
                int baseOffset = paragraph.getY();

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
                    TableRow3 row = (TableRow3)table.findChildAtOffset(pos, null, true);

                    int startOffset2 = row.getStart();
                    int length2 = row.getLength();
                    int baseOffset2 = row.getY();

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
                            offset = store.getY() + store.getHeight();
                        }
                    }
                    else
                    {
                        int startOffset3 = sec2.getStart();
                        int length3 = sec2.getLength();
                        int baseOffset3 = sec2.getY();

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

        textBody.beginRun();
        FormatConstants.TriState approxPos = archive.getEndsWithNewline()
            ? FormatConstants.TriState._true : FormatConstants.TriState._invalid_bool;

        ObjectList items = archive.getItems();

        cursor.releaseCaches();
        cursor.moveToStart();

        int byteDelta = store.pasteArchive(cursor, items, approxPos);

        textBody.completeRun(ByteArrays.createUndoEntry(new TextString("Paste"), null));

        setLocked(save);
        return byteDelta;
    }

    public RichTextArchive copyRange(TimedCell fragment)
    {
        boolean save = setLocked(true);

        RichTextArchive archive = new RichTextArchive(this, '\u0002');
        TimedCell copy = (TimedCell)fragment.copyNode((CopyableFlags)null);

        archive.appendItem(copy);

        setLocked(save);

        return archive;
    }

    public RichTextArchive copyFragment(TableRow3 par)
    {
        boolean save = setLocked(true);

        RichTextArchive archive = new RichTextArchive(this, '\u0001');
        TableRow3 row = (TableRow3)par.copyNode((CopyableFlags)null);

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
        ShapeUtil.applyProperties(itemSet, map, text, rtiLayout);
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

    public CursorRange createRange(int start, int end)
    {
        return new CursorRange(store, start, end);
    }

    public ShapeObject insertImage(TextCursor cursor, ScaledItem item)
    {
        boolean save = setLocked(true);

        store.ensureRunBoundary(cursor, FormatConstants.TriState._invalid_bool, true, true);

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new InsertImageCommand(this, cursor, item).autorelease());
        }

        ShapeObject inserted = store.insertInline(cursor, item);

        setLocked(save);
        return inserted;
    }

    public ShapeObject insertInline(TextCursor cursor, PresentationTypes.LegacyShapeType type, double width, double height)
    {
        boolean save = setLocked(true);

        store.ensureRunBoundary(cursor, FormatConstants.TriState._invalid_bool, true, true);
        TextString name = AnimationBase.defaultName(type);

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new InsertImageWithSizeCommand(this, cursor, type, name, width, height).autorelease());
        }

        ShapeObject inserted = store.insertInline(cursor, type, name, width, height);

        setLocked(save);
        return inserted;
    }

    public FloatingShape insertFloating(TextCursor cursor, double x, double y, ScaledItem item)
    {
        boolean save = setLocked(true);

        FloatingShape inserted;

        if (isInsertionAllowed(cursor))
        {
            // item sizes are given in twips
            double width = item.getScaledWidth() / 1440.0;
            double height = item.getScaledHeight() / 1440.0;

            if (textBody.isEnabled())
            {
                textBody.enqueue((ActiveTarget)new InsertFloatingItemEdit(this, cursor, x, y, width, height, item).autorelease());
            }

            inserted = store.insertFloating(cursor, x, y, width, height, item);
            cursor.moveBy(1);
        }
        else
        {
            inserted = null;
        }

        setLocked(save);
        return inserted;
    }

    public FloatingShape insertFloating(ShapeNode3 shape, TextCursor cursor, double x, double y, double width, double height)
    {
        return insertFloating(shape, null, cursor, x, y, width, height);
    }

    public FloatingShape insertFloating(ShapeNode3 shape, StyledShape style, TextCursor cursor, double x, double y, double width, double height)
    {
        boolean save = setLocked(true);

        FloatingShape inserted;

        if (isInsertionAllowed(cursor))
        {
            if (textBody.isEnabled())
            {
                textBody.enqueue((ActiveTarget)new InsertFloatingShapeEdit(this, shape, cursor, x, y, width, height).autorelease());
            }

            inserted = store.insertFloating(shape, style, cursor, x, y, width, height);
            cursor.moveBy(1);
        }
        else
        {
            inserted = null;
        }

        setLocked(save);
        return inserted;
    }

    public FloatingShape insertFloating(PresentationTypes.LegacyShapeType type, TextCursor cursor, double x, double y, double width, double height)
    {
        ShapeNode3 shape = ShapeNode3.createShape(type, AnimationBase.defaultName(type), null);
        FloatingShape inserted = insertFloating(shape, cursor, x, y, width, height);

        if (shape != null)
        {
            shape.release();
        }

        return inserted;
    }

    public FloatingShape insertFloating(PresentationTypes.LegacyShapeType type, TextCursor cursor, double x, double y, double width, double height, StyledShape style)
    {
        ShapeNode3 shape = ShapeNode3.createShape(type, AnimationBase.defaultName(type), style);
        FloatingShape inserted = insertFloating(shape, style, cursor, x, y, width, height);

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

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new CreateTableAction(this, cursor, rows, columns).autorelease());
        }

        Table table = store.insertTable(cursor, rows, columns);
        table.setDirty(true);

        setLocked(save);
        return table;
    }

    public void copyInto(TextDocument copy, CopyableFlags fmap)
    {
        super.copyInto(copy);

        copy.copying = true;
        store.copyTo(copy.store, fmap);
        copy.setFormats(overlay, attributes);

        if (fmap != null && fmap.visible)
        {
            DocumentText layout = this.layout;
            copy.layout = (DocumentText)(layout == null ? null : layout.retain());
        }

        copy.copying = false;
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
            textBody.beginRun();

            InsertTextEdit edit;

            if (textBody.isEnabled())
            {
                edit = new InsertTextEdit(this, cursor, text, keepFormat);
                textBody.enqueue(edit);
            }
            else
            {
                edit = null;
            }

            ResourceHandle change = new ResourceHandle();
            store.insertText(cursor, text, keepFormat, change);

            if (edit != null)
            {
                edit.savedSlides = (ResourceHandle)change.retain();

                if (edit != null)
                {
                    edit.release();
                }
            }

            change.release();

            textBody.completeRun(ByteArrays.createUndoEntry(new TextString("Insert Text"), null));
        }

        setLocked(save);
    }

    public void deleteRange(TextCursor start, TextCursor end)
    {
        boolean save = setLocked(true);

        if (canDelete(start, end))
        {
            textBody.beginRun();
            store.removeRangeIn(start, end, null);
            textBody.completeRun(ByteArrays.createUndoEntry(new TextString("Delete Content"), null));
        }

        setLocked(save);
    }

    public void increaseIndent(TextCursor start, TextCursor end, double step)
    {
        boolean save = setLocked(true);

        if (textBody.isEnabled())
        {
            textBody.beginRun();
        }

        Paragraph para = start.getCachedRun();

        if (para != null)
        {
            Paragraph last = end.getCachedRun();

            if (para != last)
            {
                do
                {
                    increaseIndent(para, step);
                    para = para.findNextParagraph(null);
                }
                while (para != null && para != last);

                // the last paragraph counts only if the range reaches into it
                if (para != null && !end.isAtLineStart())
                {
                    increaseIndent(last, step);
                }
            }
            else
            {
                increaseIndent(para, step);
            }
        }

        if (textBody.isEnabled())
        {
            textBody.completeRun((TextString)null);
        }

        setLocked(save);
    }

    public void setOutlineLevel(TextCursor start, TextCursor end, int level)
    {
        boolean save = setLocked(true);

        // levels are kept within 1..12
        int clamped = MathUtil.max(MathUtil.min(level, 12), 1);

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new SetOutlineLevelEdit(this, start, end, clamped).autorelease());
        }

        store.setOutlineLevel(start, end, clamped);

        setLocked(save);
    }

    public void setParagraphFormat(TextCursor start, TextCursor end, Paragraph2 format)
    {
        setParagraphFormat(start, end, format, DocFormatTypes.StyleApplyMode._spsa_set);
    }

    public void setParagraphFormat(TextCursor start, TextCursor end, Paragraph2 format, DocFormatTypes.StyleApplyMode mode)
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

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new TextStyleAction(this, start, end, props, adjustRuns).autorelease());
        }

        store.setCharacterFormat(start, end, props, false, adjustRuns);

        setLocked(save);
    }

    public void insertField(TextCursor cursor, PresentationTypes.FieldType kind)
    {
        boolean save = setLocked(true);

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new InsertFieldEdit(this, cursor, kind).autorelease());
        }

        store.insertField(cursor, kind);

        setLocked(save);
    }

    public void deleteRange(CursorRange range)
    {
        deleteRange(range.start, range.end);
    }

    public void increaseIndent(CursorRange range, double step)
    {
        increaseIndent(range.start, range.end, step);
    }

    public void setParagraphFormat(CursorRange range, Paragraph2 format)
    {
        setParagraphFormat(range.start, range.end, format);
    }

    public void setCharacterFormat(CursorRange range, CharacterProperties2 props)
    {
        setCharacterFormat(range.start, range.end, props);
    }

    public void addListener(DocumentListener listener)
    {
        store.addListener(listener);
    }

    public void increaseIndent(Paragraph para, double step)
    {
        Paragraph2 format = para.getProperties();
        Paragraph2 oldFormat = (Paragraph2)format.getNested();
        Paragraph2 change = newAttributes();

        boolean isList = format.isNumbered();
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
            ParagraphSpacing indent = format.getBorderRaw();
            double current = indent != null && (indent.getFlags() & 1) != 0 ? indent.getSpaceBefore() : 0.0;
            change.ensureBorder().setSpaceBefore(current + step);
            level = 0;
        }

        if (apply)
        {
            TextCursor cursor = para.createCursor();
            applyParagraphFormat(cursor, cursor, change, DocFormatTypes.StyleApplyMode._spsa_set);

            if (cursor != null)
            {
                cursor.release();
            }

            if (format instanceof NumericRecord && levelChanged)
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
        oldFormat.readIndent(indent, true, hasIndent);

        BooleanHolder hasFirstLine = new BooleanHolder(false);
        DoubleHolder firstLine = new DoubleHolder(0.0);
        oldFormat.computeIndent(firstLine, true, hasFirstLine);

        if (hasIndent.getValue() || hasFirstLine.getValue())
        {
            Paragraph2 change = para.getPropsEnsured();

            if (hasIndent.getValue())
            {
                // keep the explicit indent relative to the list's own indent
                Paragraph2 current = para.getProperties();
                DoubleHolder oldListIndent = new DoubleHolder(0.0);
                DoubleHolder newListIndent = new DoubleHolder(0.0);
                BooleanHolder found = new BooleanHolder(false);
                oldFormat.readIndent(oldListIndent, false, found);
                current.readIndent(newListIndent, false, found);

                ParagraphSpacing value = change.ensureBorder();
                double adjusted = indent.getValue() + newListIndent.getValue() - oldListIndent.getValue();
                value.setSpaceBefore(adjusted < 0.0 ? 0.0 : adjusted);
            }

            if (hasFirstLine.getValue())
            {
                change.setIndent(firstLine.getValue());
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

        int start = table.getStart();
        int length = table.getLength();
        CursorRange range = new CursorRange(store, start, length + start);
        TextCursor first = range.getStart();
        TextCursor last = range.getEnd();

        int level = table.countMarkers() - 1;
        first.setSlot(level);
        last.setSlot(level);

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
                this.overlay = (CharacterProperties2)props.getNested();
                this.overlay.setOperand(this);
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
                this.attributes = (Paragraph2)format.getNested();
                this.attributes.setOperand(this);
            }
        }
    }

    public boolean isInsertionAllowed(TextCursor cursor)
    {
        boolean allowed = false;

        if (cursor != null && cursor.getCachedRun() != null)
        {
            ComplexField field = cursor.findElement(0);

            if (field == null || field.getStart() >= cursor.getOffset())
            {
                allowed = true;
            }
        }

        return allowed;
    }

    public RichTextArchive copyText(CursorRange range)
    {
        return copyText(range.getStart(), range.getEnd());
    }

    public RichTextArchive copyTable(Table table)
    {
        boolean save = setLocked(true);

        RichTextArchive archive = new RichTextArchive(this, '\0');
        int start = table.getStart();
        int end = table.getLength() + start;
        archive.appendItem(store.copyTable(table, start, end, true));

        setLocked(save);
        return archive;
    }

    public ComplexField insertBookmark(TextCursor cursor, TextString name)
    {
        boolean save = setLocked(true);

        ComplexField mark;

        if (!BinaryIo.isEmpty(name))
        {
            if (textBody.isEnabled())
            {
                textBody.enqueue((ActiveTarget)new InsertBookmarkEdit(this, cursor, name).autorelease());
            }

            mark = store.insertBookmark(cursor, name);
            cursor.moveBy(1);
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

        if (!cursor.isAtNodeEnd() && cursor.isInCell())
        {
            if (textBody.isEnabled())
            {
                textBody.enqueue((ActiveTarget)new SplitEdit(this, cursor).autorelease());
            }

            store.split(cursor);
        }

        setLocked(save);
    }

    public void decreaseIndent(TextCursor start, TextCursor end, double step)
    {
        boolean save = setLocked(true);

        if (textBody.isEnabled())
        {
            textBody.beginRun();
        }

        Paragraph para = start.getCachedRun();

        if (para != null)
        {
            Paragraph last = end.getCachedRun();

            if (para != last)
            {
                do
                {
                    decreaseIndent(para, step);
                    para = para.findNextParagraph(null);
                }
                while (para != null && para != last);

                // the last paragraph counts only if the range reaches into it
                if (para != null && !end.isAtLineStart())
                {
                    decreaseIndent(last, step);
                }
            }
            else
            {
                decreaseIndent(para, step);
            }
        }

        if (textBody.isEnabled())
        {
            textBody.completeRun((TextString)null);
        }

        setLocked(save);
    }

    public void applyOutlineLevel(TextCursor start, TextCursor end, int level)
    {
        boolean save = setLocked(true);

        // levels are kept within 1..12
        int clamped = MathUtil.max(MathUtil.min(level, 12), 1);
        store.setOutlineLevel(start, end, clamped);

        setLocked(save);
    }

    public void applyParagraphFormat(TextCursor start, TextCursor end, Paragraph2 format, DocFormatTypes.StyleApplyMode mode)
    {
        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new SetParagraphStyleAction(this, start, end, format).autorelease());
        }

        store.setParagraphFormat(start, end, format, mode);
    }

    public void decreaseIndent(CursorRange range, double step)
    {
        decreaseIndent(range.start, range.end, step);
    }

    public void decreaseIndent(Paragraph para, double step)
    {
        Paragraph2 format = para.getProperties();
        Paragraph2 oldFormat = (Paragraph2)format.getNested();
        Paragraph2 change = newAttributes();

        boolean isList = format.isNumbered();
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
            ParagraphSpacing indent = format.getBorderRaw();
            double current;

            if (indent != null && (indent.getFlags() & 1) != 0)
            {
                current = indent.getSpaceBefore();
            }
            else
            {
                current = 0.0;
            }

            ParagraphSpacing newIndent = change.ensureBorder();

            if (current > 0.0)
            {
                double reduced = current - step;

                if (reduced <= 0.0)
                {
                    newIndent.resetSpaceBefore();
                }
                else
                {
                    newIndent.setSpaceBefore(reduced);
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
            applyParagraphFormat(cursor, cursor, change, DocFormatTypes.StyleApplyMode._spsa_set);

            if (cursor != null)
            {
                cursor.release();
            }

            if (format instanceof NumericRecord && levelChanged)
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

        if (!start.isAtNodeEnd() && !start.isAtFieldEnd())
        {
            if (end.isAtFieldEnd())
            {
                end.moveBy(-1);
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

            int level = start.getSlot();
            ScoreItem block = start.findNodeAtDepth(level);
            ScoreItem lastBlock = end.findNodeAtDepth(level);
            ScoreItem copy;

            if (block != lastBlock)
            {
                do
                {
                    archive.appendItem(store.copyBlock(block, from, to, true));
                    block = block.getNextSibling();
                }
                while (block != null && block != lastBlock);

                if (block != null)
                {
                    if (end.getOffset() != lastBlock.getStart())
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

    public ComplexField insertHyperlink(TextCursor cursor, TextString target)
    {
        boolean save = setLocked(true);

        ComplexField mark;

        if (!BinaryIo.isEmpty(target))
        {
            if (textBody.isEnabled())
            {
                textBody.enqueue((ActiveTarget)new InsertHyperlinkEdit(this, cursor, target).autorelease());
            }

            mark = store.insertHyperlink(cursor, target);
            cursor.moveBy(1);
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

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new InsertLineBreakEdit(this, cursor).autorelease());
        }

        store.insertLineBreak(cursor);
        cursor.moveBy(1);

        setLocked(save);
    }

    public void insertPageBreak(TextCursor cursor)
    {
        boolean save = setLocked(true);

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new InsertPageBreakAction(this, cursor).autorelease());
        }

        store.insertPageBreak(cursor);
        cursor.moveBy(1);

        setLocked(save);
    }

    public int getLevelAt(int pos)
    {
        return store.levelAt(pos);
    }

    public int getOffsetOf(TextRunHolder holder)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof LayoutNode) ? ((LayoutNode)formatOwner).indexOfShape(holder) : 0;
    }

    public int indexOf(TextRunHolder holder)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof LayoutNode) ? ((LayoutNode)formatOwner).findShapeIndex(holder) : -1;
    }

    public TextCursor getCursorAt(int pos)
    {
        return store.cursorAt(pos, false);
    }

    public Style getStyleFor(TextString name)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof LayoutNode) ? ((LayoutNode)formatOwner).lookupNode(name) : null;
    }

    public RangeMapper importText(TextString text)
    {
        RangeMapper map;

        if (text != null)
        {
            boolean save = setLocked(true);
            map = importText(ShapeUtil.parseTokens(text, true));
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

        ObjectVector blockList = store.getChildren();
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

    public TextRunHolder getItemAt(int index)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof LayoutNode) ? ((LayoutNode)formatOwner).getShape(index) : null;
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

    public char charAt(int pos)
    {
        return store.charAtPosition(pos);
    }

    @Override
    public void dispose()
    {
        if (store != null)
        {
            store.release();
            store = null;
        }

        if (textBody != null)
        {
            textBody.release();
            textBody = null;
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

    /** True while edits are recorded: the document's undo queue takes new entries. */
    public boolean isRecording()
    {
        return textBody != null && textBody.isEnabled();
    }

    /** Puts an undo entry in the document's undo queue. */
    public void record(ActiveTarget action)
    {
        textBody.enqueue(action);
    }

    /** Whether edits are recorded for undo now (the undo queue is on). */
    public boolean isTracking()
    {
        return textBody.isEnabled();
    }

    /**
     * Gives every section the paper size: its lead frame holds the page width and height in
     * inches, as the RTF reader stores them.
     */
    public void setPageSize(com.valroro.o2.engine.PageSize size)
    {
        java.util.IdentityHashMap<PageLayout, Boolean> done = new java.util.IdentityHashMap<PageLayout, Boolean>();
        int length = getLength();
        for (int pos = 0; pos <= length; pos++) {
            PageLayout section = findBlockAt(Math.min(pos, Math.max(length - 1, 0)));
            if (section != null && done.put(section, Boolean.TRUE) == null) {
                DoubleRecord frame = section.getOrCreateLeadFrame();
                frame.first = size.width;
                frame.second = size.height;
            }
        }
    }

    /** The default tab interval in inches, from the document's settings (a half inch without them). */
    public double getDefaultSpacing()
    {
        DocumentEditor editor = ((ListFormatHolder)listHolder).listFormat;
        return editor != null ? editor.getDefaultTabStop() : 0.5;
    }

    /** This document's identity, made on first use; a clipboard archive records it to tell a paste into the same document. */
    /** The document's identity, made on first use; a copy taken from it is pasted back as its own. */
    private Guid guid = null;

    public Guid getGuid()
    {
        if (guid == null)
        {
            guid = new Guid();
            guid.generateRandom();
        }
        return guid;
    }

    /** The position of the list or numbering table in the owner's list, added there when new; -1 without an owner. */
    public int indexOfItem(TextRunHolder item)
    {
        TextBodyShape formatOwner = getOwner();
        return (formatOwner instanceof LayoutNode) ? ((LayoutNode)formatOwner).indexOfShape(item) : -1;
    }

    @Override
    public void onDealloc()
    {
        if (guid != null)
        {
            guid.release();
            guid = null;
        }
        super.onDealloc();
    }

    /** Gives the pages (sections) from start to end count columns, recorded for undo. */
    public void setColumnCount(TextCursor start, TextCursor end, int count)
    {
        boolean save = setLocked(true);

        if (textBody.isEnabled())
        {
            textBody.enqueue((ActiveTarget)new ColumnsAction(this, start, end, count).autorelease());
        }

        store.setColumnCount(start, end, count);

        setLocked(save);
    }

    /** The lighter refresh of refreshView: positions are recomputed, and lengths and heights too unless keepOriginal. */
    public void refreshBlock(boolean keepOriginal)
    {
        invalidateLayout();

        if (!keepOriginal)
        {
            invalidateMetrics();
        }
    }

    /** The section at index (the document's pages in order), or null past the last one. */
    public PageLayout getSection(int index)
    {
        return index < store.childCount() ? (PageLayout)store.getChildAtIndex(index) : null;
    }

    /** Puts a footnote with the text at the cursor. */
    public NoteReference insertFootnote(TextCursor cursor, TextString text)
    {
        boolean save = setLocked(true);
        NoteReference note = store.addFootnote(cursor, text);
        setLocked(save);
        return note;
    }

    /** Puts an endnote with the text at the cursor. */
    public NoteReference insertEndnote(TextCursor cursor, TextString text)
    {
        boolean save = setLocked(true);
        NoteReference note = store.addEndnote(cursor, text);
        setLocked(save);
        return note;
    }

    /** Starts a new section at the cursor with the given break; returns the new section. */
    public PageLayout insertSectionBreak(TextCursor cursor, PresentationTypes.SectionBreakType type)
    {
        boolean save = setLocked(true);
        PageLayout section = store.insertSectionBreak(cursor, type);
        setLocked(save);
        return section;
    }

    public Style getDefaultStyle()
    {
        return store.getDefaultStyle();
    }

    /** Puts in list the tracked changes (revision sequences) of the text the range covers. */
    public void collectInlineObjects(ObjectVector list, CursorRange range)
    {
        store.renderRange(list, range);
    }

    /** Whether the document holds tracked changes anywhere in its text. */
    public boolean hasTrackedChanges()
    {
        ObjectVector list = BinaryIo.createCleared();
        CursorRange all = new CursorRange(store, 0, getLength());
        store.renderRange(list, all);
        boolean found = BinaryIo.countOf(list) > 0;
        all.release();
        list.release();
        return found;
    }

    /** Whether edits are recorded as tracked changes (the document's revision tracking setting). */
    public boolean isTrackingChanges()
    {
        DocumentEditor editor = ((ListFormatHolder)listHolder).listFormat;
        return editor != null && editor.isTrackingRevisions();
    }

    public void setTrackChanges(boolean enable)
    {
        DocumentEditor editor = ((ListFormatHolder)listHolder).listFormat;
        if (editor != null)
        {
            editor.setTrackRevisions(enable);
        }
    }

    public boolean hasComments()
    {
        DocumentEditor editor = ((ListFormatHolder)listHolder).listFormat;
        return editor != null && editor.hasComments();
    }

    /** The part that hands the nodes' changes on to the document's file form: the store. */
    public AbstractLayout getLayout()
    {
        return store;
    }

    /** Puts a column break at the cursor and moves the cursor past it. */
    public void insertColumnBreak(TextCursor cursor)
    {
        boolean save = setLocked(true);
        store.insertColumnBreak(cursor);
        cursor.moveBy(1);
        setLocked(save);
    }

    /** A cursor at the start of the bookmark with this name; null when the document has none. */
    public TextCursor findBookmark(TextString name)
    {
        PropertyBag bookmark = store.findProperties(name);
        return bookmark != null ? getCursorAt(bookmark.getCount()) : null;
    }

    /**
     * Sets on the text between start and end the character attributes the style sets; the
     * attributes it leaves unset stay as they are.
     */
    public void applyStyle(TextCursor start, TextCursor end, CharacterProperties style)
    {
        CharacterProperties2 props = new CharacterProperties2();
        BooleanHolder flag = new BooleanHolder(false);
        if (style.queryBold(flag))
        {
            props.setBold(flag.getValue());
        }
        if (style.queryItalic(flag))
        {
            props.setItalic(flag.getValue());
        }
        FormatEnums.UnderlineHolder underline = new FormatEnums.UnderlineHolder();
        if (style.queryUnderline(underline))
        {
            props.setUnderline(underline.getValue());
        }
        FormatEnums.ScriptPositionHolder script = new FormatEnums.ScriptPositionHolder();
        if (style.queryScriptStyle(script))
        {
            props.setVerticalAlign(script.getValue());
        }
        FormatEnums.CapsHolder caps = new FormatEnums.CapsHolder();
        if (style.queryCaps(caps))
        {
            props.setCapsType(caps.getValue());
        }
        DoubleHolder size = new DoubleHolder(0.0);
        if (style.queryFontSize(size, false))
        {
            // The record keeps the font size as its character width.
            props.setCharScale(size.getValue(), 1.0);
        }
        if ((style.charFlags & 0x1) != 0 && style.getFontName() != null)
        {
            // The record keeps the font name in its highlight slot.
            props.setHighlight(style.getFontName());
        }
        IntHolder color = new IntHolder(0);
        if (style.queryColor(color))
        {
            props.setUnderlineColorValue(color.getValue());
        }
        if ((style.flags5 & 0x8) != 0 || (style.charFlags & 0x80) != 0)
        {
            props.setStrikeStyle(style.getStrikethrough());
        }
        if ((style.flags5 & 0x10) != 0)
        {
            props.setVanish(style.isHidden());
        }
        setCharacterFormat(start, end, props);
        props.release();
    }

    /** Accepts every tracked change: each revision sequence is played forward (its text kept as it reads). */
    public void acceptAllChanges()
    {
        store.applyRecursive(this, true);
    }

    /** Rejects every tracked change: each revision sequence is played in reverse (its edit undone). */
    public void rejectAllChanges()
    {
        store.applyRecursive(this, false);
    }

    /** The document's first section, which holds the start of its body text; null when it has none. */
    public PageLayout getBody()
    {
        return getSection(0);
    }

    /** A full copy of the document, read while the document itself is being changed. */
    public TextDocument snapshot()
    {
        CopyableFlags flags = new CopyableFlags();
        TextDocument copy = duplicate(flags);
        flags.release();
        return copy;
    }

    /** How many sources of page geometry the document has: its sections. */
    public int geometrySourceCount()
    {
        return store.childCount();
    }

    public GeometrySource geometrySourceAt(int index)
    {
        return getSection(index);
    }

    /** The author that tracked changes made in this document are recorded under. */
    public TextString author = null;

    public void setAuthor(TextString name)
    {
        if (author != null)
        {
            author.release();
        }
        author = name;
    }

    /** Whether the document may be edited: its settings do not enforce read-only protection. */
    public boolean isEditable()
    {
        DocumentEditor editor = ((ListFormatHolder)listHolder).listFormat;
        return editor == null || !editor.isReadOnlyProtected();
    }

    /**
     * Whether a deleted-text revision of this document reads as a deletion. The document keeps no
     * view that shows deleted text as inserted, so this holds as in a bubble without a change.
     */
    public boolean isDeletion()
    {
        return true;
    }

    /** Whether the document may only have its forms filled in (its settings protect it for forms). */
    public boolean isFormLocked()
    {
        DocumentEditor editor = ((ListFormatHolder)listHolder).listFormat;
        return editor != null && editor.isFormProtected();
    }
}

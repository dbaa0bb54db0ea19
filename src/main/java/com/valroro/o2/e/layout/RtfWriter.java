/*
 * Builds a TextDocument from a stream of calls whose defaults come from RtfKeyword. Characters
 * collect in textBuffer, and flushText inserts them as one run at the target chosen by
 * currentTarget, styled with the top of styleStack. Character setters flush before they change
 * that style, so each run keeps the formatting it was typed under. Paragraph setters only change
 * paragraphFormat, which appendRun applies when a paragraph or header ends. Page-style methods
 * route text into a header or footer until endPageStyle, and writeCharAt gathers per-column text
 * that writeTextBox places into a one-row table.
 */
package com.valroro.o2.e.layout;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.TextString;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.Border;
import com.valroro.o2.formula.CharacterProperties;
import com.valroro.o2.formula.CharacterProperties2;
import com.valroro.o2.formula.CursorRange;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.DocumentEditor2;
import com.valroro.o2.formula.DocumentBuilder;
import com.valroro.o2.formula.DoubleRecord;
import com.valroro.o2.formula.FloatingShape;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.OffsetParagraphList;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.ShapeObject;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TextDocument;
import com.valroro.o2.formula.TimedCell;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.ScaledItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RtfWriter {

    enum PageStyle {
        DEFAULT,
        FIRST_PAGE,
        LEFT_PAGES,
        RIGHT_PAGES
    }

    /**
     * True while writeTextBox fills table cells; currentTarget checks it before inPageSection, so
     * a table cell takes priority over an open header or footer.
     */
    private boolean inHeaderBlock;
    /**
     * The table cell being filled by writeTextBox; while inHeaderBlock is set, text is inserted
     * into its last cell.
     */
    private TimedCell cursor;

    /**
     * Header or footer list created by setPageStyle or setSectionStyle; text goes to its last cell
     * while inPageSection is true, and endPageStyle clears both.
     */
    private OffsetParagraphList pageSection;
    private boolean inPageSection;

    /**
     * Base values that setLeftMargin and setRightMargin subtract from their converted argument, so
     * paragraph margins are stored relative to them; setLeftIndent and setRightIndent replace
     * them.
     */
    private double leftMarginPt;
    private double rightMarginPt;

    /**
     * Keyword defaults read once in the constructor; applyMargins reuses them each time a fresh
     * paragraph format is set up.
     */
    private int spaceBefore;
    private int spaceAfter;
    /**
     * Paragraph formatting collected by the paragraph setters and applied by appendRun when a
     * paragraph ends; setPageStyle, setSectionStyle and refreshStyle replace it with a new object
     * instead of clearing it.
     */
    private CharacterProperties paragraphFormat;

    /**
     * Character styles for nested groups; currentStyle mirrors the top entry and is the style
     * flushText gives every run.
     */
    private final Stack<CharacterProperties2> styleStack;
    private CharacterProperties2 currentStyle;

    /**
     * Characters not yet inserted; they become one run only when flushText runs.
     */
    private StringBuilder textBuffer;
    /**
     * One buffer per column index, filled by writeCharAt and emptied by writeTextBox.
     */
    private List<StringBuilder> columnText;

    private final TextDocument document;
    public final DocumentEditor2 factory;

    private final DoubleRecord pageSetup;
    private final TextCursor body;
    /**
     * Border chosen by the last begin*Border call; setSingleBorder, setFontSpacing, setCharWidth
     * and setTabStop edit it and do nothing while it is null. Only the begin calls reassign it.
     */
    private Border runSink;

    // Text goes into the current table cell, the open header/footer, or the body.
    private TextCursor currentTarget() {
        TextCursor target;
        if (inHeaderBlock) {
            target = cursor.getCellAt(cursor.getCount() - 1);
        } else if (inPageSection) {
            target = pageSection.getCellAt(pageSection.getCount() - 1);
        } else {
            target = body;
        }
        return target;
    }

    /**
     * The order matters: document, store, body and paragraph format must exist before resetState,
     * applyMargins and applyColumns, because those call setters that use currentStyle,
     * paragraphFormat and body. Page size is set last from the paperw and paperh defaults.
     */
    public RtfWriter() {
        styleStack = new Stack<>();
        // Both margin bases start from the margl and margr defaults, converted by minutesToDays
        // and reduced by 1.25.
        leftMarginPt = ActivationPolicyHandler.minutesToDays(RtfKeyword.keywords.get("margl").defaultValue) - 1.25;
        rightMarginPt = ActivationPolicyHandler.minutesToDays(RtfKeyword.keywords.get("margr").defaultValue) - 1.25;
        spaceBefore = RtfKeyword.keywords.get("sb").defaultValue;
        spaceAfter = RtfKeyword.keywords.get("sa").defaultValue;
        textBuffer = new StringBuilder();
        columnText = new ArrayList<>();

        document = DocumentBuilder.newDocument(null);
        document.getRunQueue().setEnabled(false);

        factory = document.getStore();
        pageSetup = factory.getShadow();
        body = document.getFirstCursor();
        paragraphFormat = (CharacterProperties) document.newAttributes();
        currentStyle = new CharacterProperties2();

        factory.ensureNonEmpty();

        resetState();
        applyMargins();
        applyColumns();

        setPageWidth(RtfKeyword.keywords.get("paperw").defaultValue);
        setPageHeight(RtfKeyword.keywords.get("paperh").defaultValue);
    }

    /**
     * Replaces only the top style entry: it pops the entry if there is one and pushes a fresh one,
     * so the stack depth stays the same, except that an empty stack grows to one. Each setter
     * below then flushes and applies a default to the new entry.
     */
    private void resetState() {
        if (!styleStack.isEmpty()) {
            styleStack.pop();
        }
        currentStyle = styleStack.push(new CharacterProperties2());
        // Half the fs default, divided as an int before widening to float: a default of 24 gives
        // 12, and 25 would also give 12.
        setFontSize(RtfKeyword.keywords.get("fs").defaultValue / 2);
        setItalic(false);
        setBold(false);
        setStrike(false);
        setForeground(0xFF000000);
        setHidden(false);
        setHighlight(0);
        setUnderline(false);
        setSuperscript(false);
        setSubscript(false);
    }

    /**
     * Puts a new paragraphFormat into a known state and is called whenever a fresh format is
     * created. The margin calls pass the stored bases back through daysToMinutes, so the result
     * depends on leftMarginPt and rightMarginPt at call time.
     */
    private void applyMargins() {
        setParagraphIndent(0);
        // The before-spacing default goes to the top spacing, and the after-spacing default goes
        // to the bottom spacing.
        setTopSpacing(spaceBefore);
        setBottomSpacing(spaceAfter);
        setLeftMargin((int) ActivationPolicyHandler.daysToMinutes(leftMarginPt));
        setRightMargin((int) ActivationPolicyHandler.daysToMinutes(rightMarginPt));
    }

    /**
     * Section defaults for column count and header and footer positions; resetColumns reapplies
     * them. setColumnCount flushes first, so pending text is written before the change.
     */
    private void applyColumns() {
        setColumnCount(RtfKeyword.keywords.get("cols").defaultValue);
        setHeaderPos(RtfKeyword.keywords.get("headery").defaultValue);
        setFooterPos(RtfKeyword.keywords.get("footery").defaultValue);
    }

    /**
     * Writes the pending buffer as one run and empties it; an empty buffer does nothing, so
     * callers may flush at any time. The copy end is taken before insertText, and currentStyle is
     * set on the span between that copy and the target.
     */
    private void flushText() {
        int length = textBuffer.length();
        if (length > 0) {
            TextString run = new TextString(textBuffer.toString());
            textBuffer.delete(0, length);

            TextCursor start = currentTarget();
            TextCursor end = start.duplicate();
            document.insertText(start, run);
            document.setCharacterFormat(end, start, currentStyle);
        }
    }

    // Removes the last character of the body before handing out the document.
    TextDocument finishDocument() {
        // Text still in textBuffer is not flushed here, so callers flush first, for example
        // through flushAndReset, or that text is left out.
        int end = body.getAbsolutePosition();
        CursorRange range = document.createRange(end - 1, end);
        document.deleteRange(range);
        return document;
    }

    /**
     * Copies the picture fields into a ScaledItem and inserts it at the body cursor, not at
     * currentTarget. Scales are multiplied by 10 and narrowed to char, so a scaleX of 1.5 becomes
     * 15. Pending text is flushed first so it lands before the image.
     */
    ShapeObject insertShape(PictureProperties props) {
        ScaledItem item = new ScaledItem();
        item.itemType = props.imageType;
        item.height = (short) props.cropLeft;
        item.width = (short) props.cropTop;
        item.scaleX = (char) (props.scaleX * 10);
        item.scaleY = (char) (props.scaleY * 10);
        item.setData(new ByteArrayData().setBytes(props.imageData));
        flushText();
        return document.insertImage(body, item);
    }

    /**
     * Writes pending text under the old style, then resets the top style to its defaults.
     */
    void flushAndReset() {
        flushText();
        resetState();
    }

    /**
     * The string does not enter the buffer: pending text is flushed, then the string is attached
     * to the current style through setHighlight.
     */
    void writeText(String text) {
        flushText();
        currentStyle.setHighlight(new TextString(text));
    }

    void writeChar(char c) {
        // A carriage return ends the paragraph; every other character, a line feed included, is
        // buffered unchanged.
        if (c == '\r') {
            writeNewline();
        } else {
            textBuffer.append(c);
        }
    }

    /**
     * Every character setter flushes before changing currentStyle, so text already buffered keeps
     * the style it was typed under; the second scale value is always 1.0.
     */
    void setFontSize(float size) {
        flushText();
        currentStyle.setCharScale(size, 1.0);
    }

    void setPageWidth(int width) {
        // Stored in the first field of the shared page setup record; setPageHeight fills the
        // second.
        pageSetup.first = ActivationPolicyHandler.minutesToDays(width);
    }

    /**
     * Grows the list with empty builders until the index exists: on an empty list, index 2 adds
     * three builders and appends c to the third.
     */
    void writeCharAt(int index, char c) {
        while (index >= columnText.size()) {
            columnText.add(new StringBuilder());
        }
        columnText.get(index).append(c);
    }

    /**
     * Opens a header or footer list from the left-side creators: FIRST_PAGE and LEFT_PAGES each
     * choose their own, while DEFAULT and RIGHT_PAGES share the default one. A new paragraphFormat
     * starts from the defaults, and text goes there until endPageStyle.
     */
    void setPageStyle(PageStyle style) {
        // Pending text is flushed while the target is still the body or the previous section.
        flushText();
        OffsetParagraphList page;
        switch (style) {
            case FIRST_PAGE:
                page = body.getContainer().createFirstLeft();
                break;
            case LEFT_PAGES:
                page = body.getContainer().createEvenLeft();
                break;
            default:
                page = body.getContainer().createDefaultLeft();
                break;
        }
        pageSection = page;
        paragraphFormat = (CharacterProperties) document.newAttributes();
        applyMargins();
        inPageSection = true;
    }

    /**
     * Does nothing when no column text was gathered. Otherwise it inserts a one-row table with
     * table.getTotal() columns at the body, lays it out and flushes the text of column i into cell
     * (0, i). A column with no cell is skipped, and its text is dropped by the clear below.
     */
    void writeTextBox(TableDefinition table) {
        flushText();
        if (!columnText.isEmpty()) {
            // Set before any flush so that currentTarget sends each column's text to the cell held
            // in cursor.
            inHeaderBlock = true;
            // A nested style is pushed so the cell text gets its own entry; it is popped after the
            // loop.
            currentStyle = styleStack.push((CharacterProperties2) currentStyle.getNested());
            applyMargins();

            // The body slot is set to the run's current child count before the table is inserted.
            body.setSlot(body.getCachedRun().childCount());

            Table tbl = document.insertTable(body, 1, table.getTotal());
            TableLayout2.applyTableLayout(tbl, table);

            for (int i = 0; i < columnText.size(); i++) {
                cursor = tbl.findCellAt(0, i);
                if (cursor != null) {
                    textBuffer.append(columnText.get(i).toString());
                    flushText();
                }
            }

            // After the table, the body cursor moves to the paragraph end and steps back one slot,
            // and later body text continues from there.
            body.moveToParagraphEnd();
            body.setSlot(body.getCachedRun().childCount() - 1);
            columnText.clear();
            styleStack.pop();
            // Restores the entry below the pushed one, or null if the stack emptied.
            currentStyle = styleStack.isEmpty() ? null : styleStack.peek();
            inHeaderBlock = false;
        }
    }

    /**
     * Nothing happens without picture data. The picture is inserted at the body, turned into a
     * floating shape, then given wrap, placement, relative-to and rotation settings in that order.
     */
    void writeImage(ShapeInfo info) {
        flushText();
        if (info.picture != null) {
            FloatingShape floating = insertShape(info.picture)
                    .convertToFloating(0.0, 0.0)
                    .getSequence();

            // Wrap codes 1 to 5 map to the five wrap types; any other code leaves the wrap
            // unchanged.
            switch (info.wrapType) {
                case 1:
                    floating.setWrapType(PresentationTypes.WrapType._wt_above_below);
                    break;
                case 2:
                    floating.setWrapType(PresentationTypes.WrapType._wt_wrap_square);
                    break;
                case 3:
                    floating.setWrapType(PresentationTypes.WrapType._wt_none);
                    break;
                case 4:
                    floating.setWrapType(PresentationTypes.WrapType._wt_wrap_tight);
                    break;
                case 5:
                    floating.setWrapType(PresentationTypes.WrapType._wt_wrap_through);
                    break;
            }

            // Alignment codes are used only when both directions are aligned; otherwise the shape
            // gets an absolute box. Vertical codes 1, 3, 4 and 5 set an anchor, and any other
            // vertical code leaves it unset.
            if (info.hAligned && info.vAligned) {
                switch (info.vAlignCode) {
                    case 1:
                        floating.setVAnchor(DocFormatTypes.VerticalAlignmentType._dva_center);
                        break;
                    case 3:
                        floating.setVAnchor(DocFormatTypes.VerticalAlignmentType._dva_bottom);
                        break;
                    case 4:
                        floating.setVAnchor(DocFormatTypes.VerticalAlignmentType._dva_inside);
                        break;
                    case 5:
                        floating.setVAnchor(DocFormatTypes.VerticalAlignmentType._dva_outside);
                        break;
                }

                switch (info.hAlignCode) {
                    case 1:
                        floating.setHAnchor(DocFormatTypes.HorizontalAlignmentType._dha_left);
                        break;
                    case 2:
                        floating.setHAnchor(DocFormatTypes.HorizontalAlignmentType._dha_center);
                        break;
                    case 3:
                        floating.setHAnchor(DocFormatTypes.HorizontalAlignmentType._dha_right);
                        break;
                    case 4:
                        floating.setHAnchor(DocFormatTypes.HorizontalAlignmentType._dha_inside);
                        break;
                    case 5:
                        floating.setHAnchor(DocFormatTypes.HorizontalAlignmentType._dha_outside);
                        break;
                }
            } else {
                // The box comes from the edges: width is right minus left and height is bottom
                // minus top before conversion, so left 100 and right 400 pass minutesToDays(300)
                // as the width.
                floating.insertShape(body.getAbsolutePosition(),
                        ActivationPolicyHandler.minutesToDays(info.left),
                        ActivationPolicyHandler.minutesToDays(info.top),
                        ActivationPolicyHandler.minutesToDays(info.right - info.left),
                        ActivationPolicyHandler.minutesToDays(info.bottom - info.top));
            }

            // An explicit relation code wins; without one, the page flag is checked, then
            // paragraph, then top margin, and if none is set the vertical relation stays as it
            // was. Codes outside 0 to 3 set nothing.
            if (info.vRelValid) {
                switch (info.vRelCode) {
                    case 0:
                        floating.setVRelativeTo(DocFormatTypes.VerticalRelativeType._dvrt_margin);
                        break;
                    case 1:
                        floating.setVRelativeTo(DocFormatTypes.VerticalRelativeType._dvrt_page);
                        break;
                    case 2:
                        floating.setVRelativeTo(DocFormatTypes.VerticalRelativeType._dvrt_paragraph);
                        break;
                    case 3:
                        floating.setVRelativeTo(DocFormatTypes.VerticalRelativeType._dvrt_line);
                        break;
                }
            } else if (!info.vRelPage) {
                if (info.vRelPara) {
                    floating.setVRelativeTo(DocFormatTypes.VerticalRelativeType._dvrt_paragraph);
                } else if (info.vRelTopMargin) {
                    floating.setVRelativeTo(DocFormatTypes.VerticalRelativeType._dvrt_topMargin);
                }
            } else {
                floating.setVRelativeTo(DocFormatTypes.VerticalRelativeType._dvrt_page);
            }

            // Same order as the vertical case: explicit code, then page, then column, then left
            // margin.
            if (info.hRelValid) {
                switch (info.hRelCode) {
                    case 0:
                        floating.setHRelativeTo(DocFormatTypes.HorizontalRelativeType._dhrt_margin);
                        break;
                    case 1:
                        floating.setHRelativeTo(DocFormatTypes.HorizontalRelativeType._dhrt_page);
                        break;
                    case 2:
                        floating.setHRelativeTo(DocFormatTypes.HorizontalRelativeType._dhrt_column);
                        break;
                    case 3:
                        floating.setHRelativeTo(DocFormatTypes.HorizontalRelativeType._dhrt_character);
                        break;
                }
            } else if (!info.hRelPage) {
                if (info.hRelColumn) {
                    floating.setHRelativeTo(DocFormatTypes.HorizontalRelativeType._dhrt_column);
                } else if (info.hRelLeftMargin) {
                    floating.setHRelativeTo(DocFormatTypes.HorizontalRelativeType._dhrt_leftMargin);
                }
            } else {
                floating.setHRelativeTo(DocFormatTypes.HorizontalRelativeType._dhrt_page);
            }

            // Applied to every picture, whichever placement branch ran.
            floating.setRotation(info.rotation);
        }
    }

    void setBold(boolean bold) {
        flushText();
        currentStyle.setBold(bold);
    }

    /**
     * Ends a paragraph: pending text is flushed, paragraphFormat is applied to the paragraph at
     * the target, then the paragraph mark is buffered, so the next flush inserts it with the style
     * current at that time.
     */
    void writeNewline() {
        flushText();
        appendRun(currentTarget());
        textBuffer.append('\r');
    }

    void writeLineBreak() {
        // A line separator stays inside the paragraph and, like a tab, is buffered without a
        // flush, so it takes whatever style is active at the next flush.
        textBuffer.append('\u2028');
    }

    void setPageHeight(int height) {
        pageSetup.second = ActivationPolicyHandler.minutesToDays(height);
    }

    /**
     * Works like setPageStyle but uses the right-side creators.
     */
    void setSectionStyle(PageStyle style) {
        flushText();
        OffsetParagraphList page;
        switch (style) {
            case FIRST_PAGE:
                page = body.getContainer().createFirstRight();
                break;
            case LEFT_PAGES:
                page = body.getContainer().createEvenRight();
                break;
            default:
                page = body.getContainer().createDefaultRight();
                break;
        }
        pageSection = page;
        paragraphFormat = (CharacterProperties) document.newAttributes();
        applyMargins();
        inPageSection = true;
    }

    void setItalic(boolean italic) {
        flushText();
        currentStyle.setItalic(italic);
    }

    void setFirstLineIndentValue(int aRtfSpec) {
    }

    void setUnderline(boolean underline) {
        flushText();
        currentStyle.setStrike(underline);
    }

    void setCharSpacing(int value) {
    }

    /**
     * Starts a fresh paragraph format with the default indent, spacing and margins.
     */
    void refreshStyle() {
        paragraphFormat = (CharacterProperties) document.newAttributes();
        applyMargins();
    }

    void setStrike(boolean strike) {
        flushText();
        currentStyle.setUnderlineEnabled(strike);
    }

    /**
     * Alignment setters change paragraphFormat only and take effect when appendRun applies it at
     * the end of the paragraph.
     */
    void alignCenter() {
        paragraphFormat.setAlignment(PresentationTypes.TextAlignment._ta_center);
    }

    void setHidden(boolean hidden) {
        flushText();
        currentStyle.setOutline(hidden);
    }

    /**
     * Replaces the left base, then reapplies the margin against the new base.
     */
    void setLeftIndent(int twips) {
        leftMarginPt = ActivationPolicyHandler.minutesToDays(twips) - 1.25;
        setLeftMargin((int) ActivationPolicyHandler.daysToMinutes(leftMarginPt));
    }

    void setSubscript(boolean subscript) {
        flushText();
        currentStyle.setVerticalAlign(subscript ? FormatEnums.ScriptPositionType._dsss_subscript : FormatEnums.ScriptPositionType._dsss_normal);
    }

    void alignLeft() {
        paragraphFormat.setAlignment(PresentationTypes.TextAlignment._ta_left);
    }

    void setRightIndent(int twips) {
        rightMarginPt = ActivationPolicyHandler.minutesToDays(twips) - 1.25;
        setRightMargin((int) ActivationPolicyHandler.daysToMinutes(rightMarginPt));
    }

    void setSuperscript(boolean superscript) {
        flushText();
        currentStyle.setVerticalAlign(superscript ? FormatEnums.ScriptPositionType._dsss_superscript : FormatEnums.ScriptPositionType._dsss_normal);
    }

    void alignRight() {
        paragraphFormat.setAlignment(PresentationTypes.TextAlignment._ta_right);
    }

    void setLeftMargin(int twips) {
        // The stored margin is the converted argument minus the current base leftMarginPt.
        double value = ActivationPolicyHandler.minutesToDays(twips) - leftMarginPt;
        paragraphFormat.ensureBorder().setLeftMargin(value);
    }

    void alignJustified() {
        paragraphFormat.setAlignment(PresentationTypes.TextAlignment._ta_justified);
    }

    void setRightMargin(int twips) {
        double value = ActivationPolicyHandler.minutesToDays(twips) - rightMarginPt;
        paragraphFormat.ensureBorder().setRightMargin(value);
    }

    /**
     * Each begin*Border method makes one of the shading entries (first, third, second or fourth)
     * the runSink and resets it through initStream, so later border setters edit that entry.
     */
    void beginTopBorder() {
        runSink = paragraphFormat.ensureShading().firstOrCreate();
        initStream(runSink);
    }

    void setFirstLineIndent(int twips) {
        // Sets the format's own indent, while setParagraphIndent sets the indent on the border
        // object.
        paragraphFormat.setIndent(ActivationPolicyHandler.minutesToDays(twips));
    }

    void beginBottomBorder() {
        runSink = paragraphFormat.ensureShading().thirdOrCreate();
        initStream(runSink);
    }

    void setTopSpacing(int twips) {
        paragraphFormat.ensureBorder().setSpaceBefore(ActivationPolicyHandler.minutesToDays(twips));
    }

    void beginLeftBorder() {
        runSink = paragraphFormat.ensureShading().secondOrCreate();
        initStream(runSink);
    }

    void setForeground(int color) {
        flushText();
        currentStyle.setUnderlineColorValue(color);
    }

    void beginRightBorder() {
        runSink = paragraphFormat.ensureShading().fourthOrCreate();
        initStream(runSink);
    }

    void setHighlight(int value) {
        flushText();
        currentStyle.setUnderlineColor(value);
    }

    void setSingleBorder() {
        if (runSink != null) {
            runSink.setStyle(DocFormatTypes.PageBorderArt._dbs_single);
        }
    }

    void setFontName(int fontIndex) {
        flushText();
        currentStyle.setShadingColor(fontIndex);
    }

    void writeTab() {
        textBuffer.append('\t');
    }

    void setParagraphIndent(int twips) {
        paragraphFormat.ensureBorder().setIndent(ActivationPolicyHandler.minutesToDays(twips), false);
    }

    /**
     * Pending text is flushed first so it stays before the page break.
     */
    void markSectionEnd() {
        flushText();
        document.insertPageBreak(body);
    }

    void setOutline(int outline) {
    }

    /**
     * Pushes a nested copy of the current style so popStyle can undo the group's changes; each
     * push is matched by a pop.
     */
    void pushStyle() {
        flushText();
        currentStyle = styleStack.push((CharacterProperties2) currentStyle.getNested());
    }

    void setKeepLines(int keepLines) {
    }

    void popStyle() {
        flushText();
        // Once the last entry is popped, currentStyle is null, and the style setters need
        // pushStyle or resetState before they are used again.
        styleStack.pop();
        currentStyle = styleStack.isEmpty() ? null : styleStack.peek();
    }

    void setFontSpacing(int twips) {
        if (runSink != null) {
            // The value is converted by minutesToDays, then inchesToPoints, and truncated to int.
            runSink.setSize((int) ActivationPolicyHandler.inchesToPoints(ActivationPolicyHandler.minutesToDays(twips)));
        }
    }

    /**
     * Applies the paragraph format to the last header or footer paragraph while the target is
     * still there, then sends text back to the body. paragraphFormat is not replaced here, so body
     * paragraphs keep the header's format until refreshStyle.
     */
    void endPageStyle() {
        flushText();
        appendRun(currentTarget());
        inPageSection = false;
        pageSection = null;
    }

    void setCharWidth(int twips) {
        if (runSink != null) {
            runSink.setSpace((int) ActivationPolicyHandler.inchesToPoints(ActivationPolicyHandler.minutesToDays(twips)));
        }
    }

    void endGroup() {
        flushText();
        factory.insertSectionBreak(body, PresentationTypes.SectionBreakType._sbt_new_column);
    }

    /**
     * The argument is used as the colour value of the selected border.
     */
    void setTabStop(int argb) {
        if (runSink != null) {
            ColorValue colorValue = new ColorValue();
            colorValue.setValue(argb);
            runSink.setColor(colorValue);
        }
    }

    void insertFieldCode() {
        flushText();
        // Uses the break type last recorded by insertNewPage, insertEvenPage, insertOddPage,
        // insertNewColumn or insertContinuous; those methods only record the type and insert
        // nothing.
        factory.insertSectionBreak(body, body.getContainer().getBreakType());
    }

    void setTextPosition(int twips) {
        // Each call adds another left tab stop with no leader at the converted position; stops
        // pile up until the format is replaced.
        paragraphFormat.ensureTabs().addValue(ActivationPolicyHandler.minutesToDays(twips), PresentationTypes.TabStopType._tst_left, PresentationTypes.TabLeader._tslt_none);
    }

    void resetColumns() {
        applyColumns();
    }

    void setColumnCount(int columns) {
        flushText();
        // Applies at the body position only, with the same cursor as both ends.
        document.setColumnCount(body, body, columns);
    }

    void insertNewPage() {
        body.getContainer().setBreakType(PresentationTypes.SectionBreakType._sbt_new_page);
    }

    void setFooterPos(int twips) {
        // The footer position is stored as the section's bottom margin, and the header position as
        // its top margin.
        body.getContainer().setBottomMargin(ActivationPolicyHandler.minutesToDays(twips));
    }

    void insertEvenPage() {
        body.getContainer().setBreakType(PresentationTypes.SectionBreakType._sbt_even_page);
    }

    void setHeaderPos(int twips) {
        body.getContainer().setTopMargin(ActivationPolicyHandler.minutesToDays(twips));
    }

    void insertOddPage() {
        body.getContainer().setBreakType(PresentationTypes.SectionBreakType._sbt_odd_page);
    }

    void insertNewColumn() {
        body.getContainer().setBreakType(PresentationTypes.SectionBreakType._sbt_new_column);
    }

    void insertContinuous() {
        body.getContainer().setBreakType(PresentationTypes.SectionBreakType._sbt_continuous);
    }

    /**
     * At the start of a line the range is empty at the target; otherwise it reaches back to the
     * line start, so the format covers the paragraph just written.
     */
    private void appendRun(TextCursor target) {
        CursorRange range = target.isAtLineStart() ? new CursorRange(target, target) : target.rangeToLineStart();
        document.setParagraphFormat(range, paragraphFormat);
    }

    private static void initStream(Border border) {
        ColorValue colorValue = new ColorValue();
        colorValue.setValue(0xFF000000);
        border.setColor(colorValue);
        border.setSize(1);
    }

    void setBottomSpacing(int twips) {
        paragraphFormat.ensureBorder().setSpaceAfter(ActivationPolicyHandler.minutesToDays(twips));
    }
}

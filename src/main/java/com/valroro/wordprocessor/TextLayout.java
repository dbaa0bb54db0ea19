/*
 * Turns stretches of a paragraph into styled RichText for pages to draw, and keeps the editing
 * state (caret, selection, pending character style) over a TextDocument engine. layoutRange and
 * layoutBlock call appendParagraph, which walks the paragraph's children, copies clipped text and
 * U+FFFC object placeholders into the RichText, attaches run delegates, and records one
 * SelectionState per paragraph; applyStyleRuns then turns each record into a TabSet through
 * buildRunMetrics. Pages live in the pages list, where a page's index is its list position, and
 * LayoutEngine.ensurePage builds them on demand when loadPage or pageForPosition asks for one.
 * insertText and deleteBackward edit the engine, then either shift the offsets already stored on
 * pages or invalidate pages from the one before the edit onward and lay out again. While layout is
 * disabled, activeEngine serves a snapshot of the engine taken when it was switched off.
 */
package com.valroro.wordprocessor;

import android.graphics.Bitmap;
import android.graphics.Color;

import citrix.android.util.Log;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.iphone.FloatPoint;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.CharFormat;
import com.valroro.layout.InlineObject;
import com.valroro.layout.LineSpacingRule;
import com.valroro.layout.Renderer;
import com.valroro.layout.ResourceManager;
import com.valroro.layout.RichText;
import com.valroro.layout.StyleKey;
import com.valroro.layout.StyleSpan2;
import com.valroro.layout.TabSet;
import com.valroro.layout.TabStop;
import com.valroro.layout.TextRange;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.formula.BidiParagraphProperties;
import com.valroro.o2.formula.BorderPair;
import com.valroro.o2.formula.CharacterProperties;
import com.valroro.o2.formula.RefRecord;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.FloatingShape;
import com.valroro.o2.formula.DocumentEditor2;
import com.valroro.o2.formula.TimedCell;
import com.valroro.o2.formula.FieldBeginNode;
import com.valroro.o2.formula.ComplexField;
import com.valroro.o2.formula.ContainerProxyRecord;
import com.valroro.o2.formula.CursorRange;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.ElementList;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.FrameRecord;
import com.valroro.o2.formula.GeometrySource;
import com.valroro.o2.formula.GradientFill;
import com.valroro.o2.formula.LineSpacingAtom;
import com.valroro.o2.formula.NoteReference;
import com.valroro.o2.formula.ScoreItem;
import com.valroro.o2.formula.Paragraph;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.ParagraphSpacing;
import com.valroro.o2.formula.PictureShape;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.RangeOperand;
import com.valroro.o2.formula.ResultSink;
import com.valroro.o2.formula.SequenceField;
import com.valroro.o2.formula.ShapeObject;
import com.valroro.o2.formula.StyledElement;
import com.valroro.o2.formula.TabStopList2;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TableCell;
import com.valroro.o2.formula.TableRow3;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TextDocument;
import com.valroro.o2.formula.TextRun;
import com.valroro.o2.xml.ColorValue;
import com.valroro.layout.FontInfo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.utils.DrawUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TextLayout
{
    /**
     * Caret side of a page boundary: passed as atEnd to pageForPosition, so when the caret offset
     * equals a page's end it decides whether that page or a later one is used.
     */
    boolean atParagraphEnd;
    /**
     * Set only through setTrackingChanges; when true, the fast paths of insertText and
     * deleteBackward also shift range marks through offsetSelections.
     */
    boolean trackingChanges;
    /**
     * Character style for the next typed text; setPendingStyle fills or merges into it, and
     * insertText applies it over the inserted span.
     */
    CharacterProperties pendingStyle;
    float zoom;
    /**
     * Snapshot taken by setLayoutEnabled(false) and returned by activeEngine until layout is
     * enabled again.
     */
    TextDocument frozenEngine;
    public PageSection currentPage;
    /**
     * One VariantGeometry per GeometrySource, matched by identity in findGeometry and appended by
     * addGeometry.
     */
    ArrayList <VariantGeometry> bindings = null;
    /**
     * Pages in order; invalidateFrom and startsNewSection use PageSection.index as the list
     * position, which addPage keeps true by creating each page with pages.size().
     */
    public ArrayList <PageSection> pages = null;
    private TextDocument engine = null;
    /**
     * A single cursor object kept for the whole life of the layout: methods copy positions into it
     * with copyFrom rather than replacing it.
     */
    TextCursor caret = null;
    /**
     * Selected range; empty when start and end coincide, which the collapse helpers restore after
     * every edit.
     */
    CursorRange selection = null;
    /**
     * Set by every setPendingStyle call; the next insertText that applies the pending style clears
     * it and forces a full relayout once.
     */
    private boolean styleOverridden = false;
    /**
     * Font name to index map filled by fontIndexOf; indices run 0, 1, 2 in order of first sight.
     */
    HashMap <String, Integer> fontIndices = new HashMap <String, Integer> ();
    /**
     * Only its compatLineSpacing flag is read here, as the third argument of TabSet.setTabSpec in
     * applyLineSpacing.
     */
    public PageFlags selectionMode = PageFlags.NO_LEFT;
    /**
     * Redraw flag passed to LayoutEngine caret calls; edits set it when a break, page or table
     * boundary is involved.
     */
    boolean pendingRedraw;
    float baseScale;
    /**
     * Host settings read for wrap-to-screen width, the document direction when no paragraph is
     * given, and whether hidden text stays visible.
     */
    DocumentSettings layoutHost;
    /**
     * When false, insertText and canDeleteBefore refuse and activeEngine switches to frozenEngine.
     */
    boolean layoutEnabled;
    /**
     * When true, appendParagraph rebuilds the page's inline track-change items for each laid-out
     * range in a body, header, footer or note.
     */
    boolean drawInlineShapes;

    /**
     * Appends to itext the part of paragraph run that lies in layout's offsets and returns the
     * same itext. Text runs are clipped to the range; each object child becomes one U+FFFC
     * placeholder whose run delegate is attached after the walk, when all text is in place. A
     * comment or field break inside the range ends the walk, truncates the range to one character
     * past it and reports this through multiline or topAlign. Complex field results are laid out
     * by recursing into their paragraphs with the same itext and holders.
     */
    RichText appendParagraph (RichText itext, Paragraph run, CursorRange layout,
                              PageSection drawable, FloatRect cursorView, BooleanHolder multiline,
                              BooleanHolder topAlign, boolean trimSpaces, boolean endSpaceFlag,
                              ArrayList <SelectionState> layoutInfo)
    {
        // Absolute offset just past the paragraph, compared with rangeEnd to tell whether this
        // range reaches the paragraph mark; 0 when there is no paragraph.
        int paragraphEnd = run != null ? run.getStart() + run.getLength() : 0;
        int rangeStart = layout.getStart().getOffset();
        int rangeEnd = layout.getEnd().getOffset();
        // Copied into the SelectionState flag, which reaches buildRunMetrics as pickFirst.
        boolean reversed = layout.getStart().isAtParagraphStart();
        Paragraph2 pageLayout;
        if (run != null) {
            pageLayout = run.getProperties();
        } else {
            pageLayout = null;
        }
        // Objects are gathered in these lists during the walk and given their delegates
        // afterwards, once every placeholder sits at its final offset.
        ArrayList shapes = new ArrayList();
        ArrayList fields = new ArrayList();
        ArrayList forms = new ArrayList();
        ArrayList comments = new ArrayList();
        ArrayList fieldBreaks = new ArrayList();
        ArrayList pictures = new ArrayList();
        StringBuilder previous;
        // Plain text of the range, with one space for each object, built only when endSpaceFlag is
        // set and handed to onTextLaidOut.
        if (endSpaceFlag) {
            previous = new StringBuilder();
        } else {
            previous = null;
        }
        // An empty or inverted range, or a null paragraph, leaves itext as it was.
        if (rangeEnd > rangeStart && run != null) {
            // Absolute offset of the current child, advanced by each child's length at the end of
            // the loop body.
            int runStart = run.getStart();
            int runCount = run.childCount();
            StyleRun styles = null;
            boolean empty = true;
            for (int configChar = 0; configChar < runCount; configChar++) {
                ScoreItem subrun = (ScoreItem) run.getChildAtIndex(configChar);
                int runLength = subrun.getLength();
                if (subrun instanceof TextRun) {
                    TextRun text = (TextRun) subrun;
                    // Clip the run to the range in run-local indices: a run at 100 of length 20
                    // with range 105..112 gives indices 5..12, so 7 characters are copied.
                    int runStartIndex = Math.max(0, rangeStart - runStart);
                    int runStopIndex = Math.min(runLength, rangeEnd - runStart);
                    int charCount = runStopIndex - runStartIndex;
                    if (charCount > 0) {
                        String value = text.getText().toString().substring(runStartIndex, runStopIndex);
                        boolean hasTab = false;
                        // Each U+008A registers a right-aligned tab delegate at its own offset,
                        // counted from RichText.lengthOf(itext), which is where this run's text begins.
                        for (int charIndex = 0; charIndex < charCount; charIndex++) {
                            // U+008A stands for a right-aligned tab
                            if (value.charAt(charIndex) == '\u008a') {
                                TabStopSpec stop = new TabStopSpec(PresentationTypes.TabStopType._tst_right,
                                                                   PresentationTypes.TabLeader._tslt_none, true);
                                styles = new StyleRun(styles, RichText.lengthOf(itext) + charIndex, new TabStopDrawable(stop));
                                hasTab = true;
                            }
                        }
                        // The markers become ordinary tabs only after their delegates were
                        // recorded, so the text length and every offset stay the same.
                        if (hasTab) {
                            value = value.replace('\u008a', '\t');
                        }
                        // Where this run's text begins in itext; the run's style covers exactly
                        // start..end.
                        int start = RichText.lengthOf(itext);
                        itext.replace(start, 0, value);
                        int end = RichText.lengthOf(itext);
                        CharacterProperties cprops;
                        if (text != null) {
                            cprops = text.getCharacterProperties();
                        } else {
                            cprops = null;
                        }
                        // A run without its own properties takes the character properties at the
                        // range start.
                        if (cprops == null) {
                            cprops = layout.getStart().getCharacterProperties();
                        }
                        applyCharacterStyle(cprops, itext, TextRange.of(start, end - start));
                        if (endSpaceFlag) {
                            previous.append(value);
                        }
                        empty = false;
                    } else {
                        // A run that contributes no characters still applies its formatting as a
                        // zero-length range at the current end of itext.
                        CharacterProperties lprops;
                        if (text != null) {
                            lprops = text.getCharacterProperties();
                        } else {
                            lprops = null;
                        }
                        if (lprops != null) {
                            applyCharacterStyle(lprops, itext, TextRange.of(RichText.lengthOf(itext), 0));
                        }
                    }
                } else if (subrun instanceof ComplexField) {
                    ComplexField field = (ComplexField) subrun;
                    // Where the field's result text will begin, kept so a page-number field can
                    // overwrite that text afterwards.
                    int fieldStart = RichText.lengthOf(itext);
                    FieldBeginNode result = field.resultNodes;
                    int resultCount;
                    if (result == null) {
                        resultCount = 0;
                    } else {
                        resultCount = result.childCount();
                    }
                    for (int index = 0; index < resultCount; index++) {
                        ScoreItem element = (ScoreItem) result.getChildAtIndex(index);
                        if (element instanceof Paragraph) {
                            Paragraph display = (Paragraph) element;
                            TextCursor valueStart = display.createCursor();
                            // Each result paragraph is clipped to the range and to its own end
                            // before recursing into it.
                            int indexStart = Math.max(valueStart.getOffset(), rangeStart);
                            if (indexStart >= rangeStart && indexStart < rangeEnd && indexStart < display.getEnd()) {
                                int indexLimit = Math.min(valueStart.getOffset() + display.getLength(), rangeEnd);
                                CursorRange elementView = new CursorRange(run.findTerminal(), indexStart, indexLimit);
                                boolean synthetic;
                                if (trimSpaces && configChar == resultCount - 1) {
                                    synthetic = true;
                                } else {
                                    synthetic = false;
                                }
                                appendParagraph(itext, display, elementView, drawable, cursorView, multiline,
                                                topAlign, synthetic, endSpaceFlag, layoutInfo);
                                // Stop reading more result paragraphs once the recursion hit a
                                // comment or a field break.
                                if (multiline.getValue() || topAlign.getValue()) {
                                    break;
                                }
                            }
                        }
                    }
                    // Page-number fields show the current page, numbered from 1 (index 2 shows
                    // "3"): the cached result is blanked with U+200C, then the number is written
                    // over its first characters if it fits. Cached "12" becomes "3" followed by
                    // one U+200C; if it does not fit, as "100" over "12", the first character
                    // becomes U+FFFC drawn by a MeasuredText in that character's format.
                    if (field.getType() == PresentationTypes.FieldType._ft_page_number) {
                        int fieldEnd = RichText.lengthOf(itext);
                        TextString lstring = field.createPageNumberResult(drawable.index + 1).getText();
                        String pageText;
                        if (lstring == null) {
                            pageText = "";
                        } else {
                            pageText = lstring.toString();
                        }
                        int klength = fieldEnd - fieldStart;
                        // A field with no result text in the range is left alone.
                        if (klength > 0) {
                            for (int ki = fieldStart; ki < fieldEnd; ki++) {
                                itext.setCharAt(ki, '\u200c');
                            }
                            if (pageText.length() <= klength) {
                                itext.replace(fieldStart, pageText.length(), pageText);
                            } else {
                                itext.replace(fieldStart, 1, "\ufffc");
                                CharFormat matches = itext.formatAt(fieldStart);
                                styles = new StyleRun(styles, fieldStart, new MeasuredText(matches, pageText));
                            }
                        }
                    }
                    // A comment or break found inside the field result ends the walk of this
                    // paragraph too.
                    if (multiline.getValue() || topAlign.getValue()) {
                        break;
                    }
                } else if (subrun instanceof ResultSink) {
                    if (endSpaceFlag) {
                        previous.append(' ');
                    }
                    comments.add((ResultSink) subrun);
                    if (runStart >= rangeStart && runStart < rangeEnd) {
                        multiline.setValue(true);
                        rangeEnd = runStart + 1;
                        empty = false;
                        break;
                    }
                } else if (subrun instanceof RefRecord) {
                    if (endSpaceFlag) {
                        previous.append(' ');
                    }
                    fieldBreaks.add((RefRecord) subrun);
                    if (runStart >= rangeStart && runStart < rangeEnd) {
                        itext.replace(runStart - rangeStart, 0, "\ufffc");
                        topAlign.setValue(true);
                        rangeEnd = runStart + 1;
                        empty = false;
                        break;
                    }
                } else if (subrun instanceof ShapeObject) {
                    if (endSpaceFlag) {
                        previous.append(' ');
                    }
                    shapes.add((ShapeObject) subrun);
                    if (runStart >= rangeStart && runStart < rangeEnd) {
                        itext.replace(runStart - rangeStart, 0, "\ufffc");
                    }
                    empty = false;
                } else if (subrun instanceof ContainerProxyRecord) {
                    if (endSpaceFlag) {
                        previous.append(' ');
                    }
                    pictures.add((ContainerProxyRecord) subrun);
                    if (runStart >= rangeStart && runStart < rangeEnd) {
                        itext.replace(runStart - rangeStart, 0, "\ufffc");
                    }
                    empty = false;
                } else if (subrun instanceof NoteReference) {
                    if (endSpaceFlag) {
                        previous.append(' ');
                    }
                    NoteReference lnr = (NoteReference) subrun;
                    if (runStart >= rangeStart && runStart < rangeEnd) {
                        itext.replace(runStart - rangeStart, 0, "\ufffc");
                        fields.add(drawable.getFloat(lnr));
                        empty = false;
                    }
                } else if (subrun instanceof SequenceField) {
                    if (endSpaceFlag) {
                        previous.append(' ');
                    }
                    forms.add((SequenceField) subrun);
                    if (runStart >= rangeStart && runStart < rangeEnd) {
                        itext.replace(runStart - rangeStart, 0, "\ufffc");
                    }
                    empty = false;
                }
                // After the last child, a paragraph with a mark gets a \r when the range reaches
                // the paragraph end.
                if (paragraphEnd == rangeEnd && (configChar == runCount - 1 && run.hasParagraphMark())) {
                    itext.replace(RichText.lengthOf(itext), 0, "\r");
                }
                runStart += runLength;
            }
            // onTextLaidOut gets the plain text only if the range produced any.
            if (endSpaceFlag && previous.length() > 0) {
                onTextLaidOut(drawable, previous.toString(), rangeStart);
            }
            // With a paragraph present this holds when nothing was added and there is no mark, or
            // when the paragraph has no children; itext then still ends with a \r carrying the
            // range-start style.
            if (!(run != null && (!empty || run.hasParagraphMark())) || runCount == 0) {
                int configIndex = RichText.lengthOf(itext);
                itext.replace(configIndex, 0, "\r");
                applyCharacterStyle(layout.getStart().getCharacterProperties(), itext,
                                    TextRange.of(configIndex, 1));
            }
            // Shape placeholders get a ShapeMetrics delegate built from the page's entry for that
            // shape; offsets are taken relative to rangeStart.
            int shapeCount = shapes.size();
            for (int i = 0; i < shapeCount; i++) {
                ShapeObject lshape = (ShapeObject) shapes.get(i);
                int someIndex = lshape.getStart() - rangeStart;
                int shapeStart = lshape.getStart();
                if (shapeStart >= rangeStart && shapeStart < rangeEnd) {
                    HeaderFooterSelection ldrawable = drawable.getComment(lshape);
                    itext.setStyleRange(TextRange.of(someIndex, 1),
                                        new StyleSpan2(StyleKey._run_delegate, new ShapeMetrics(ldrawable)));
                }
            }
            // Picture placeholders get the fixed PlaceholderMetrics delegate.
            int pictureCount = pictures.size();
            for (int i = 0; i < pictureCount; i++) {
                int pictureStart = ((ContainerProxyRecord) pictures.get(i)).getStart();
                if (pictureStart >= rangeStart && pictureStart < rangeEnd) {
                    itext.setStyleRange(TextRange.of(pictureStart - rangeStart, 1),
                                        new StyleSpan2(StyleKey._run_delegate, new PlaceholderMetrics()));
                }
            }
            // Each sequence field in range anchors its page object at the top-left of cursorView
            // and gets a TinySpacerMetrics delegate.
            int formCount = forms.size();
            for (int i = 0; i < formCount; i++) {
                SequenceField lseq = (SequenceField) forms.get(i);
                int formStart = lseq.getStart();
                if (formStart >= rangeStart && formStart < rangeEnd) {
                    drawable.getAnchor(lseq.getSequence()).origin = FloatPoint.make(cursorView.left, cursorView.top);
                    itext.setStyleRange(TextRange.of(formStart - rangeStart, 1),
                                        new StyleSpan2(StyleKey._run_delegate, new TinySpacerMetrics()));
                }
            }
            // Note references are made superscript first, so the format read back for the
            // MeasuredText label is the superscript one.
            int fieldCount = fields.size();
            for (int i = 0; i < fieldCount; i++) {
                NoteReference lref = (NoteReference) fields.get(i);
                int noteStart = lref.getStart();
                if (noteStart >= rangeStart && noteStart < rangeEnd) {
                    int someIndex = noteStart - rangeStart;
                    itext.setStyleRange(TextRange.of(someIndex, 1),
                                        new StyleSpan2(StyleKey._script_style,
                                                      FormatEnums.ScriptPositionType._dsss_superscript.getCode()));
                    CharFormat jformat = itext.formatAt(someIndex);
                    itext.setStyleRange(TextRange.of(someIndex, 1),
                                        new StyleSpan2(StyleKey._run_delegate,
                                                      new MeasuredText(jformat, new PageInfo(lref).getLabel())));
                }
            }
            // The walk stopped at the comment, so itext may be shorter than the comment's offset;
            // spaces pad it first, e.g. length 3 and a comment at offset 5 append two spaces and
            // put U+FFFC at 5.
            int commentCount = comments.size();
            for (int i = 0; i < commentCount; i++) {
                ResultSink lcomment = (ResultSink) comments.get(i);
                int commentStart = lcomment.getStart();
                if (commentStart >= rangeStart && commentStart < rangeEnd) {
                    drawable.getShape(lcomment);
                    int someIndex = commentStart - rangeStart;
                    while (RichText.lengthOf(itext) < someIndex) {
                        itext.replace(RichText.lengthOf(itext), 0, " ");
                    }
                    itext.replace(someIndex, 0, "\ufffc");
                    itext.setStyleRange(TextRange.of(someIndex, 1),
                                        new StyleSpan2(StyleKey._run_delegate, new TinySpacerMetrics()));
                }
            }
            // Field breaks get a TinySpacerMetrics delegate over the placeholder inserted during
            // the walk.
            int breakCount = fieldBreaks.size();
            for (int i = 0; i < breakCount; i++) {
                RefRecord lbreak = (RefRecord) fieldBreaks.get(i);
                int breakStart = lbreak.getStart();
                if (breakStart >= rangeStart && breakStart < rangeEnd) {
                    drawable.getField(lbreak);
                    itext.setStyleRange(TextRange.of(breakStart - rangeStart, 1),
                                        new StyleSpan2(StyleKey._run_delegate, new TinySpacerMetrics()));
                }
            }
            // Tab and page-number delegates, one character each; the list was built by prepending,
            // so they are set in reverse order of discovery.
            for (; styles != null; styles = styles.next) {
                itext.setStyleRange(TextRange.of(styles.offset, 1),
                                    new StyleSpan2(StyleKey._run_delegate, styles.object));
            }
            // The paragraph's SelectionState covers all of itext from 0; recursive calls add their
            // own records before this one, which applyStyleRuns relies on when it walks the list
            // backwards.
            int inlineIndex;
            if (pageLayout != null) {
                int someIndex = RichText.lengthOf(itext);
                SelectionState linfo = new SelectionState();
                linfo.page = pageLayout;
                linfo.view = cursorView;
                inlineIndex = 0;
                linfo.editor = TextRange.of(0, someIndex);
                linfo.flag = reversed;
                layoutInfo.add(linfo);
            } else {
                inlineIndex = 0;
            }
            // 13 selects the enclosing story: the body, a header or footer, or a note
            boolean framed = layout.getStart().getNode().findByKind(13) instanceof DocumentEditor2;
            // Inline track changes are rebuilt only in stories the lookup finds: the enclosing
            // range is copied, its end reset and moved by the possibly shortened rangeEnd, the
            // page's old items for it dropped, new ones made from the engine's inline objects,
            // then insertions coloured.
            if (drawInlineShapes && framed) {
                ObjectVector linline = new ObjectVector();
                CursorRange lenclosing = new CursorRange(layout.getStart(), layout.getEnd());
                lenclosing.getEnd().reset();
                lenclosing.getEnd().moveBy(rangeEnd);
                ((TextDocument) activeEngine()).collectInlineObjects(linline, lenclosing);
                drawable.removeTrackChanges(lenclosing);
                int inlineCount = linline.size();
                for (; inlineIndex < inlineCount; inlineIndex++) {
                    drawable.getTrackChange((RangeOperand) linline.get(inlineIndex), this);
                }
                applyTrackedInsertions(itext, lenclosing, drawable);
            }
            return itext;
        }
        return itext;
    }

    /**
     * The caret starts as a copy of the engine's first cursor and the selection as an empty range
     * at 0; pendingRedraw starts true and both layout and inline shapes start on.
     */
    protected TextLayout (TextDocument nengine, float zoomLevel, DocumentSettings host)
    {
        engine = nengine;
        pages = new ArrayList <PageSection> ();
        bindings = new ArrayList <VariantGeometry> ();
        caret = engine.getFirstCursor().duplicate();
        selection = engine.createRange(0, 0);
        pendingRedraw = true;
        baseScale = zoomLevel;
        layoutHost = host;
        layoutEnabled = true;
        drawInlineShapes = true;
    }

    /**
     * Width in points of a list marker in its own font, used by computePosition to move text past
     * the marker. Properties come from the marker run, else from the paragraph's first cursor,
     * with an 11-point, not-bold, not-italic default when neither has any.
     */
    private float measureRunWidth (Paragraph2 props, Paragraph run)
    {
        TextRun textRun = run.createMarkerRun();
        CharacterProperties charProps;
        if (textRun != null) {
            charProps = textRun.getCharacterProperties();
        } else {
            charProps = run.createCursor().getCharacterProperties();
        }
        String fontName = "Helvetica";
        float fontSize = 11.0F;
        boolean fontBold = false;
        boolean fontItalic;
        if (charProps != null) {
            TextString fontNameElement = charProps.getFontName();
            if (fontNameElement != null) {
                fontName = fontNameElement.toString();
            }
            fontSize = (float) charProps.getFontSize();
            fontBold = charProps.isBold();
            fontItalic = charProps.isItalic();
        } else {
            fontItalic = false;
        }
        float width;
        // Picture bullets: width is 0.68 times font size times bullet scale, then rescaled by the
        // bitmap's aspect ratio; 11 points at scale 1 gives 7.48, and a 20 by 10 bitmap makes it
        // 14.96.
        if (textRun == null) {
            ScaledItem bulletImage = run.getBulletPicture();
            Bitmap bitmap = null;
            if (bulletImage != null) {
                bitmap = ActivationPolicyHandler.decodeImage(bulletImage.getData(), bulletImage.itemType, 500, 500);
            }
            width = 0.68F * fontSize * (float) run.getBulletScale();
            if (bitmap != null) {
                float bw = bitmap.getWidth();
                width = width / bitmap.getHeight() * bw;
            }
            // A space suffix adds the measured width of one space in the marker's font.
            if (props.getTabType() == DocFormatTypes.NumberingSuffix._ns_space) {
                Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
                renderer.setFontStyle(fontName, fontBold, fontItalic, fontSize);
                width += renderer.measureText(" ");
            }
        } else {
            TextString element = textRun.getText();
            String stringValue;
            if (element != null) {
                stringValue = element.toString();
            } else {
                stringValue = "";
            }
            // Text markers are measured with a trailing space when the suffix is a space, in a
            // single measureText call.
            String measured = props.getTabType() == DocFormatTypes.NumberingSuffix._ns_space ? stringValue + " " : stringValue;
            Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
            renderer.setFontStyle(fontName, fontBold, fontItalic, fontSize);
            width = renderer.measureText(measured);
        }
        return width;
    }

    /**
     * Rebuilds the tab stops from scratch: the paragraph's own stops, then numbering stops for
     * list paragraphs, then a left stop at the indent when the end indent is negative, then
     * default stops up to height (the clip width). Default stops are spaced by the document's
     * default spacing and only added past the last stop so far: with a step of 36 points, a last
     * stop at 50 and width 200 they fall at 72, 108, 144 and 180.
     */
    private void applyTabStops (Paragraph2 props, TabSet metrics, float height)
    {
        metrics.stops.clear();
        TabStopList2 tabStops = props.getEffectiveTabsRaw();
        int listIndex = 0;
        if (tabStops != null) {
            int tabCount = tabStops.activeCount();
            for (int i = 0; i < tabCount; i++) {
                // Stops from the paragraph are added with the second argument false, numbering and
                // generated stops with true.
                metrics.addStopFromProperties(tabStops.getActiveEntry(i), false);
            }
        }
        if (props.getListType() != FormatEnums.ParagraphListType._pls_none) {
            TabStopList2 listStops = props.getNumberingRunProps();
            if (listStops != null) {
                int tabCount = listStops.activeCount();
                for (; listIndex < tabCount; listIndex++) {
                    metrics.addStopFromProperties(listStops.getActiveEntry(listIndex), true);
                }
            }
        }
        double indent = props.getEffectiveIndent();
        if (props.getEffectiveEndIndent() < 0.0) {
            float padding = (float) ActivationPolicyHandler.inchesToPoints(indent);
            metrics.addStop(new TabStop(PresentationTypes.TabStopType._tst_left, padding), true);
        }
        float space = metrics.lastStopPosition();
        float advance;
        float delta = advance = ActivationPolicyHandler.inchesToPoints((float) engine.getDefaultSpacing());
        for (; advance < height; advance += delta) {
            if (advance > space) {
                metrics.addStop(new TabStop(PresentationTypes.TabStopType._tst_left, advance), true);
            }
        }
    }

    /**
     * Attaches one TabSet per recorded paragraph range, walking the list from its end, so the
     * enclosing paragraph's metrics are added before those of field-result paragraphs laid out
     * inside it.
     */
    private void applyStyleRuns (ArrayList <SelectionState> layout, RichText itext,
                                 FloatRect cursorView, Paragraph drawable)
    {
        for (int i = layout.size() - 1; i >= 0; i--) {
            SelectionState lstate = layout.get(i);
            TabSet metrics = buildRunMetrics(lstate.page, lstate.flag, cursorView, drawable);
            itext.addObject(lstate.editor, metrics);
        }
    }

    /**
     * Maps the three line spacing kinds onto TabSet rules with the effective spacing value; any
     * other kind leaves the spacing unset but still returns true, and the result is false only
     * when the paragraph has no spacing atom.
     */
    private boolean applyLineSpacing (Paragraph2 props, TabSet metrics)
    {
        LineSpacingAtom geometry = props.getEffectiveLineSpacing();
        boolean result;
        if (geometry != null) {
            boolean flag = selectionMode.compatLineSpacing;
            switch (geometry.getLineSpacingType()) {
                case _line_spacing_multiplier:
                    metrics.setTabSpec(LineSpacingRule._multiplier, (float) geometry.getEffectiveSpacing(), flag);
                    break;
                case _line_spacing_exact:
                    metrics.setTabSpec(LineSpacingRule._exactly, (float) geometry.getEffectiveSpacing(), flag);
                    break;
                case _line_spacing_at_least:
                    metrics.setTabSpec(LineSpacingRule._at_least, (float) geometry.getEffectiveSpacing(), flag);
                    break;
                default:
                    break;
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * When the paragraph has spacing data and pages are not wrapped to the screen, sets
     * rightIndent to the inherited space-after converted with inchesToPoints; returns whether it
     * did.
     */
    private boolean applyFirstLineIndent (Paragraph2 props, TabSet metrics,
                                          float resource, boolean ignore)
    {
        ParagraphSpacing borders = props.getEffectiveBorder();
        boolean result;
        if (borders != null && ! isWrapToScreen()) {
            result = true;
            metrics.rightIndent = ActivationPolicyHandler.inchesToPoints((float) borders.getSpaceAfterInherited());
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Direction comes from the paragraph, or from the host's document context when there is none;
     * the value stays in justifyLastLine, which applyTabAlignment reads to mirror alignment.
     */
    private boolean applyDirection (Paragraph2 props, TabSet metrics,
                                    Paragraph run)
    {
        metrics.justifyLastLine = run != null ? run.isRightToLeft()
                                          : ActivationPolicyHandler.isRtl(layoutHost.getDocumentContext());
        return true;
    }

    /**
     * Sets the indents of metrics from the paragraph: startOffset is converted from start plus end
     * indent, endOffset from the start indent, and numberStart keeps startOffset before a list
     * marker moves it.
     */
    private void computePosition (Paragraph2 props, TabSet metrics, Paragraph run)
    {
        boolean isViewer = isWrapToScreen();
        double start = props.getEffectiveIndent();
        double end = props.getEffectiveEndIndent() + start;
        // When wrapping to the screen, negative indents clamp to 0 and are scaled by the first
        // page's scale for the current zoom.
        if (isViewer) {
            if (end < 0.0) {
                end = 0.0;
            }
            if (start < 0.0) {
                start = 0.0;
            }
            end = scaleToPage((float) end);
            start = scaleToPage((float) start);
        }
        metrics.startOffset = ActivationPolicyHandler.inchesToPoints((float) end);
        metrics.endOffset = ActivationPolicyHandler.inchesToPoints((float) start);
        metrics.numberStart = metrics.startOffset;
        // List paragraphs push the text past the marker: centred markers add half the width and
        // all but right and end alignment add the full width, so startOffset 36 with a centred
        // 10-point marker becomes 41.
        if (props.getListType() != FormatEnums.ParagraphListType._pls_none) {
            float width = measureRunWidth(props, run);
            FormatEnums.AlignmentType alignment = props.getJustification();
            if (alignment == FormatEnums.AlignmentType._na_center) {
                metrics.startOffset = metrics.startOffset + width / 2.0F;
            } else if (alignment != FormatEnums.AlignmentType._na_right
                       && alignment != FormatEnums.AlignmentType._na_end) {
                metrics.startOffset = metrics.startOffset + width;
            }
            if (isViewer) {
                metrics.startOffset = ActivationPolicyHandler.maxOf(metrics.startOffset, width);
            }
            // With a tab suffix, bidirectional paragraphs snap the offset to a tab stop, so
            // applyTabStops must have run; others take the larger of start and end offset.
            if (props.getTabType() == DocFormatTypes.NumberingSuffix._ns_tab) {
                metrics.startOffset = props instanceof BidiParagraphProperties
                                          ? metrics.snapToStop(metrics.startOffset)
                                          : Math.max(metrics.startOffset, metrics.endOffset);
            }
        }
    }

    /**
     * A frame's horizontal position, when set, decides the alignment; otherwise the paragraph's
     * own setting does, and the result is false when the paragraph has none and alignment stays at
     * the TabSet default.
     */
    private boolean applyTabAlignment (Paragraph2 props, TabSet metrics)
    {
        PresentationTypes.AlignmentSetting alignment =
            new PresentationTypes.AlignmentSetting(PresentationTypes.TextAlignment._ta_left);
        FrameRecord element = props.getParagraphStyle();
        boolean result = true;
        if (element != null && element.getHorizontalPosition() != DocFormatTypes.HorizontalPositionAlignment._dtp_horz_position_none) {
            metrics.alignment = TabSet.fromParagraphAlign(element.getHorizontalPosition());
        } else if (!props.readAlignmentSetting(alignment)) {
            result = false;
        } else {
            metrics.alignment = TabSet.fromTextAlignment(alignment.getAlignment());
        }
        // right-to-left paragraphs mirror left and right alignment
        if (metrics.justifyLastLine && props instanceof BidiParagraphProperties) {
            if (metrics.alignment == TabSet.Alignment._ta_left) {
                metrics.alignment = TabSet.Alignment._ta_right;
            } else if (metrics.alignment == TabSet.Alignment._ta_right) {
                metrics.alignment = TabSet.Alignment._ta_left;
            }
        }
        return result;
    }

    /**
     * Sets defaultWidth from the paragraph's default spacing, but only when the paragraph has line
     * spacing; returns whether it did.
     */
    private boolean applyCharSpacing (Paragraph2 props, TabSet metrics)
    {
        boolean result;
        if (props.getEffectiveLineSpacing() != null) {
            metrics.defaultWidth = ActivationPolicyHandler.inchesToPoints((float) props.getDefaultSpacing());
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Looks up the page for the position, which may lay out pages, then measures the caret on it.
     */
    float measureCaretAt (TextCursor position, boolean atEnd, boolean flag)
    {
        return LayoutEngine.measureCaret(position, pageForPosition(position, atEnd), flag);
    }

    /**
     * Returns a stable index per font name, allocating the next integer on first sight. A name
     * that fails ActivationPolicyHandler.exists gets 0, the same as the first registered name.
     */
    public int fontIndexOf (TextString fontName)
    {
        int index;
        if (ActivationPolicyHandler.isNotNull(fontName)) {
            Integer idx = fontIndices.get(fontName.toString());
            if (idx == null) {
                // The new index is the map's size before insertion, so the first name gets 0, the
                // next 1.
                idx = fontIndices.size();
                fontIndices.put(fontName.toString(), idx);
            }
            index = idx;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * Builds a fresh RichText for one range: the start style is applied at zero length so even an
     * empty result carries it, appendParagraph runs with trimSpaces true and measuring as its
     * endSpaceFlag, and the recorded paragraph metrics are attached last.
     */
    public RichText layoutRange (CursorRange layout, PageSection lviewport, FloatRect cursorView,
                                 BooleanHolder multiline, BooleanHolder topAlign, boolean measuring)
    {
        TextCursor lcursor = layout.getStart();
        Paragraph run = lcursor.getCachedRun();
        RichText render = new RichText("");
        applyCharacterStyle(lcursor.getCharacterProperties(), render, TextRange.of(0, 0));
        ArrayList <SelectionState> layoutInfo = new ArrayList <SelectionState> ();
        appendParagraph(render, run, layout, lviewport, cursorView, multiline, topAlign, true, measuring,
                        layoutInfo);
        applyStyleRuns(layoutInfo, render, cursorView, run);
        return render;
    }

    /**
     * Lays out a note's body without its final character into a new RichText, attaches its
     * paragraph metrics, then prepends the note's label; returns an empty RichText when the note
     * has no body.
     */
    public RichText layoutBlock (NoteReference lparagraph, PageSection ldrawable, FloatRect lrect)
    {
        RichText lrichText = new RichText("");
        Paragraph run = lparagraph.getOrCreateBody(false);
        if (run != null) {
            // Drops the body's last character, never going below length 0.
            int length = Math.max(0, run.getLength() - 1);
            CursorRange lrange = new CursorRange(run, 0, length);
            ArrayList <SelectionState> layoutInfo = new ArrayList <SelectionState> ();
            appendParagraph(lrichText, run, lrange, ldrawable, lrect, new BooleanHolder(false),
                            new BooleanHolder(false), false, false, layoutInfo);
            applyStyleRuns(layoutInfo, lrichText, lrect, run);
            lrichText.replace(0, 0, new PageInfo(lparagraph).getLabel());
        }
        return lrichText;
    }

    /**
     * Builds a TabSet for one paragraph; the order matters: direction before alignment because
     * mirroring reads justifyLastLine, and tab stops before computePosition because snapToStop
     * reads them.
     */
    TabSet buildRunMetrics (Paragraph2 props, boolean pickFirst,
                            FloatRect clipping, Paragraph run)
    {
        TabSet metrics = new TabSet();
        applyLineSpacing(props, metrics);
        applyDirection(props, metrics, run);
        boolean rightToLeft = metrics.justifyLastLine;
        applyTabAlignment(props, metrics);
        applyTabStops(props, metrics, clipping.width());
        computePosition(props, metrics, run);
        if (applyFirstLineIndent(props, metrics, clipping.width(), rightToLeft)) {
            float first = metrics.startOffset;
            float head = metrics.endOffset;
            float tail = metrics.rightIndent;
            if (clipping.width() < ActivationPolicyHandler.maxOf(first, head) - tail) {
                clipping.width();
            }
        }
        applyCharSpacing(props, metrics);
        return metrics;
    }

    /**
     * Returns a copy the caller may change; a position without properties gets the document
     * default style's character properties.
     */
    public CharacterProperties styleAt (TextCursor position)
    {
        CharacterProperties props = position.getCharacterProperties();
        return (CharacterProperties) (props == null ? CharacterProperties.of(engine.getDefaultStyle().getCharacterProps()) : props).copy();
    }

    /**
     * Asking for the index one past the last page makes loadPage call LayoutEngine.ensurePage for
     * it.
     */
    public PageSection nextPage ()
    {
        return pageAt(pageCount());
    }

    public PageSection pageAt (int index)
    {
        return loadPage(index, true);
    }

    /**
     * Returns the cached page when it exists and, if requireReady, has been laid out; otherwise
     * LayoutEngine.ensurePage builds it. A failure is logged and gives null.
     */
    public PageSection loadPage (int index, boolean requireReady)
    {
        PageSection page;
        if (index < pages.size() && index >= 0) {
            page = pages.get(index);
        } else {
            page = null;
        }
        if (page == null || requireReady && !page.laidOut) {
            try {
                page = LayoutEngine.ensurePage(index, this);
            } catch (Exception e) {
                Log.e("DocumentInfo", "EnsurePageSetup Failed", e);
                O2Log.caughtException(e);
                return null;
            }
        }
        return page;
    }

    /**
     * Walks pages from 0, loading each, until end.compare(position) is negative, zero with atEnd
     * set, or the page is the last; when the position equals a page end, atEnd decides between
     * that page and a later one. Returns null when a page cannot be loaded or has no end.
     */
    public PageSection pageForPosition (TextCursor position, boolean atEnd)
    {
        int index = 0;
        PageSection page;
        while (true) {
            page = pageAt(index);
            if (page == null) {
                return null;
            }
            TextCursor end = page.range.getEnd();
            if (end == null) {
                return null;
            }
            int order = end.compare(position);
            if (page.isLastPage || order < 0 || order == 0 && atEnd) {
                break;
            }
            index++;
        }
        return page;
    }

    /**
     * Scans the anchors of every page; the break leaves only the anchor loop, so when several
     * pages hold the shape the last of them is returned.
     */
    public PageSection pageContaining (ShapeNode3 object)
    {
        int size = pages.size();
        PageSection found = null;
        for (int i = 0; i < size; i++) {
            PageSection page = pages.get(i);
            int objectCount = page.anchors.size();
            for (int j = 0; j < objectCount; j++) {
                ShapePositioner entry = page.anchors.get(j);
                if (entry.shape.getShape() == object) {
                    found = page;
                    break;
                }
            }
        }
        return found;
    }

    VariantGeometry addGeometry (GeometrySource source)
    {
        VariantGeometry geometry;
        if (source != null) {
            geometry = new VariantGeometry(source);
            bindings.add(geometry);
        } else {
            geometry = null;
        }
        return geometry;
    }

    /**
     * Copies characters from the live engine between the two offsets, turning each \r into \n; an
     * inverted range gives an empty string.
     */
    public String textOf (CursorRange range)
    {
        TextCursor start = range.getStart();
        TextCursor end = range.getEnd();
        int offset = start.getOffset();
        int limit = end.getOffset();
        StringBuilder builder = new StringBuilder();
        for (; offset < limit; offset++) {
            char c = engine.charAt(offset);
            if (c != '\r') {
                builder.append(c);
            } else {
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    public void setZoom (float value)
    {
        zoom = value;
    }

    /**
     * Colours inserted text in the range with each bubble's border colour, using offsets relative
     * to the range start; the condition selects insertions only, whether tracking is on or off.
     * For a range 100..150, a change 90..120 colours 0..20, 110..130 colours 10..30, 140..170
     * colours 40..50, and 90..170 colours 0..50.
     */
    void applyTrackedInsertions (RichText itext, CursorRange range, PageSection page)
    {
        int start = range.getStart().getOffset();
        int end = range.getEnd().getOffset();
        ArrayList <TrackChangeBubble> list = page.getTrackChanges();
        boolean tracking = isTrackingRevisions();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TrackChangeBubble revision = list.get(i);
            if (tracking && revision.changeType == ChangeType._tc_insert_text
                || !tracking && revision.changeType == ChangeType._tc_insert_text) {
                int changeStart = revision.trackChange.getRangeRef().getStart().getOffset();
                int changeEnd = revision.trackChange.getLength() + changeStart;
                boolean overlaps = true;
                int to;
                int from;
                if (changeStart <= start && changeEnd > start) {
                    to = Math.min(changeEnd, end) - start;
                    from = 0;
                } else if (changeStart > start && changeEnd <= end) {
                    from = changeStart - start;
                    to = changeEnd - start;
                } else if (changeStart < end && changeEnd > end) {
                    from = changeStart - start;
                    to = end - start;
                } else {
                    from = 0;
                    to = 0;
                    overlaps = false;
                }
                if (overlaps && (tracking && revision.changeType == ChangeType._tc_insert_text
                                 || !tracking && revision.changeType == ChangeType._tc_insert_text)) {
                    TextRange changed = TextRange.of(from, to - from);
                    int color = revision.getBorderColor();
                    itext.setStyleRange(changed, new StyleSpan2(StyleKey._text_color, color));
                }
            }
        }
    }

    /**
     * Shifts stored offsets by delta after an in-place edit at position: the lines on its page,
     * that page's range, and every following page until a null entry. Does nothing when no page
     * holds the position.
     */
    void offsetPagesAfter (TextCursor position, int delta)
    {
        PageSection page = pageForPosition(position, isAtParagraphEnd());
        if (page == null) {
            return;
        }
        int size = page.lines.size();
        for (int i = 0; i < size; i++) {
            offsetBlockAfter(position, page.lines.get(i), delta);
        }
        page.range.offset(delta);
        int next = pages.indexOf(page) + 1;
        while (next < pages.size()) {
            PageSection following = pages.get(next);
            if (following == null) {
                break;
            }
            offsetPage(following, delta, position);
            following.range.offset(delta);
            // The next index is looked up again from the list on each step rather than counted.
            next = pages.indexOf(following) + 1;
        }
    }

    public void setPageBounds (TextCursor start, TextCursor end, PageSection page)
    {
        page.setBounds(start, end);
    }

    /**
     * Advances lines whose start compares below position and calls block.removeElement for each
     * such line; a table containing the position has its end moved by delta, and each cell layer
     * of every table is handled the same way recursively.
     */
    void offsetBlockAfter (TextCursor position, TabStopLayer block, int delta)
    {
        ArrayList <LayoutElement> items = block.getElements();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            LayoutElement item = items.get(i);
            if (item instanceof PageCursor) {
                PageCursor line = (PageCursor) item;
                if (line.getStartRange().compare(position) < 0) {
                    line.advance(delta);
                    block.removeElement();
                }
            } else if (item instanceof BorderRun) {
                BorderRun tableItem = (BorderRun) item;
                Table table = tableItem.table;
                if (table.getStart() <= position.getOffset()
                    && table.getStart() + table.getLength() > position.getOffset()) {
                    tableItem.getEndRange().moveBy(delta);
                }
                int rowCount = tableItem.segments.size();
                for (int j = 0; j < rowCount; j++) {
                    TableRow2 row = tableItem.segments.get(j);
                    int cellCount = row.items.size();
                    for (int k = 0; k < cellCount; k++) {
                        offsetBlockAfter(position, row.items.get(k).layer, delta);
                    }
                }
            }
        }
    }

    /**
     * Deletes through the engine, logging a failure and carrying on, optionally invalidates pages
     * from the one holding the range start, then copies the range into the selection and collapses
     * it so the caret sits at the range start.
     */
    void deleteRange (CursorRange range, boolean invalidate)
    {
        Math.max(0, range.getStart().getOffset());
        try {
            engine.deleteRange(range);
        } catch (Exception e) {
            Log.e("DocumentInfo", "Engine exception - DeleteContent", e);
            O2Log.caughtException(e);
        }
        PageSection page = pageForPosition(range.getStart(), false);
        if (invalidate) {
            invalidateFrom(page);
        }
        getSelection().copyFrom(range);
        collapseSelectionToStart();
    }

    /**
     * Styles each row of the table: style.leftIndent rows at the top get fontFormat shading and
     * header cells, style.rightIndent rows at the bottom get borderFormat and footer cells, and
     * the rest are body rows. With keepWithNext, body rows at odd distance from the first body row
     * get shadingFormat and the others numberFormat; without it all get numberFormat. For 5 rows,
     * leftIndent 1, rightIndent 1 and keepWithNext set: header, numberFormat, shadingFormat,
     * numberFormat, footer.
     */
    public void applyTableStyle (Table table, ParagraphStyle style)
    {
        table.applyStyle(style);
        int rowCount = table.childCount();
        for (int i = 0; i < rowCount; i++) {
            TableRow3 row = (TableRow3) table.getChildAtIndex(i);
            int headerRows = style.leftIndent;
            // first marks a header row, later an alternate band
            boolean first = true;
            boolean footer;
            if (i > headerRows - 1) {
                if (i >= rowCount - style.rightIndent) {
                    row.setRowShading(ownReference(style.borderFormat));
                } else {
                    if (!style.keepWithNext || (i - style.leftIndent) % 2 != 1) {
                        first = false;
                    }
                    row.setRowShading(ownReference(first ? style.shadingFormat : style.numberFormat));
                    first = false;
                }
                footer = first;
                first = false;
            } else {
                row.setRowShading(ownReference(style.fontFormat));
                footer = false;
            }
            applyRowStyle(row, style, first, footer);
        }
    }

    /** A reference of its own for setRowShading, which takes over (releases) the one it is given. */
    private static BorderPair ownReference (BorderPair shading)
    {
        return shading == null ? null : (BorderPair) shading.retain();
    }

    /** Upper-cases each character on its own, so the result has the same length. */
    private static String upperCasePerChar (String text)
    {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            builder.append(Character.toUpperCase(text.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * Does nothing when no flag bits are set. Otherwise drops the first child of the cell's first
     * paragraph when isNull holds for it, builds properties from the bits (1, 8 and 0x20 each copy
     * fontSize; 2 underline; 4 strike; 0x10 font name; 0x40 italic) and applies them over the
     * cell's whole length.
     */
    void applyCellStyle (TimedCell cell, FormatState format)
    {
        if (format.style.flags != 0) {
            Paragraph paragraph = (Paragraph) cell.getChildAtIndex(0);
            if (ActivationPolicyHandler.isNull((TextRun) paragraph.getChildAtIndex(0))) {
                paragraph.removeChildAt(0);
            }
            CharacterProperties props = new CharacterProperties(null);
            if ((format.style.flags & 1) > 0) {
                props.setFontSize(format.style.fontSize);
            }
            if ((format.style.flags & 2) > 0) {
                props.setUnderline(format.style.underline);
            }
            if ((format.style.flags & 4) > 0) {
                props.setStrike(format.style.strikethrough);
            }
            if ((format.style.flags & 8) > 0) {
                props.setFontSize(format.style.fontSize);
            }
            if ((format.style.flags & 0x10) > 0) {
                props.setFontName(new TextString(format.style.fontName));
            }
            if ((format.style.flags & 0x20) > 0) {
                props.setFontSize(format.style.fontSize);
            }
            if ((format.style.flags & 0x40) > 0) {
                props.setItalic(format.style.italic);
            }
            TextDocument engine = this.engine;
            TextCursor start = cell.createCursor();
            engine.applyStyle(start, start.cloneWithFlag(cell.getLength(), FormatConstants.TriState._invalid_bool), props);
        }
    }

    /**
     * Body cells take bottomBorder formatting, and the first style.firstLineIndent of them also
     * get bulletFormat borders; header cells take leftBorder and footer cells topBorder.
     */
    void applyRowStyle (TableRow3 row, ParagraphStyle style, boolean header, boolean footer)
    {
        int cellCount = row.childCount();
        for (int i = 0; i < cellCount; i++) {
            TimedCell cell = (TimedCell) row.getChildAtIndex(i);
            FormatState format;
            if (!header && !footer) {
                if (i <= style.firstLineIndent - 1) {
                    DrawUtils.applyBorder(cell, style.bulletFormat);
                }
                format = style.bottomBorder;
            } else {
                format = header ? style.leftBorder : style.topBorder;
            }
            applyCellStyle(cell, format);
        }
    }

    /**
     * A null style clears the pending style. With a pending style already set, each property the
     * new style defines is merged into it and the rest are kept; otherwise a copy of the new style
     * becomes the pending style. Either way the next insertion forces a full relayout.
     */
    public void setPendingStyle (CharacterProperties style)
    {
        styleOverridden = true;
        CharacterProperties copy;
        if (ActivationPolicyHandler.isNotNull(style)) {
            if (!ActivationPolicyHandler.isNull(pendingStyle)) {
                BooleanHolder bold = new BooleanHolder(false);
                BooleanHolder italic = new BooleanHolder(false);
                FormatEnums.UnderlineHolder underline = new FormatEnums.UnderlineHolder();
                FormatEnums.ScriptPositionHolder script = new FormatEnums.ScriptPositionHolder();
                FormatEnums.CapsHolder caps = new FormatEnums.CapsHolder();
                DoubleHolder size = new DoubleHolder(0.0);
                IntHolder color = new IntHolder(0);
                IntHolder highlight = new IntHolder(0);
                if (style.queryBold(bold)) {
                    pendingStyle.setBold(bold.getValue());
                }
                if (style.queryItalic(italic)) {
                    pendingStyle.setItalic(italic.getValue());
                }
                if (style.queryUnderline(underline)) {
                    pendingStyle.setUnderline(underline.getValue());
                }
                if (style.queryScriptStyle(script)) {
                    pendingStyle.setScriptStyle(script.getValue());
                }
                if (style.queryCaps(caps)) {
                    pendingStyle.setCaps(caps.getValue());
                }
                if (style.queryFontSize(size, false)) {
                    pendingStyle.setFontSize(size.getValue());
                }
                FontInfo font = new FontInfo();
                if (style.queryFont(font, false)) {
                    TextString name = font.getName();
                    pendingStyle.setFontName(name);
                }
                if (style.queryColor(color)) {
                    pendingStyle.setColor(color.getValue());
                }
                if (style.queryHighlight(highlight)) {
                    pendingStyle.setHighlight(highlight.getValue());
                }
                return;
            }
            copy = (CharacterProperties) style.copy();
        } else {
            copy = null;
        }
        pendingStyle = copy;
    }

    /**
     * Writes every character style key over the range of itext from run, or from defaults (opaque
     * black, 11 points, no effects) when run is null. Underline colour is set only for underlined
     * text, a gradient only for gradient fills, and a shadow only when it is enabled and outer.
     */
    void applyCharacterStyle (CharacterProperties run, RichText itext, TextRange cursor)
    {
        FormatEnums.UnderlineType lunderline = FormatEnums.UnderlineType._dus_none;
        FormatEnums.ScriptPositionType lscriptStyle = FormatEnums.ScriptPositionType._dsss_normal;
        FormatEnums.CaseStyleType lcase = FormatEnums.CaseStyleType._dcs_normal;
        boolean bold;
        boolean italic;
        int underline;
        int effect;
        float fontSize;
        TextString fontName;
        StyledElement shadow;
        GradientFill backfill;
        int color;
        int highlight;
        boolean hidden;
        if (run != null) {
            color = run.getColor();
            highlight = run.getHighlight();
            bold = run.isBold();
            italic = run.isItalic();
            hidden = run.isHidden();
            lunderline = run.getUnderline();
            ColorValue valc;
            if (lunderline != FormatEnums.UnderlineType._dus_none && (valc = run.getUnderlineColor()) != null) {
                underline = valc.toArgb();
            } else {
                underline = 0;
            }
            lscriptStyle = run.getScriptStyle();
            // Single strikethrough is stored as 1, double as 2, anything else as 0.
            switch (run.getStrikethrough()) {
                case _dss_single:
                    effect = 1;
                    break;
                case _dss_double:
                    effect = 2;
                    break;
                default:
                    effect = 0;
                    break;
            }
            lcase = run.getCaps();
            fontSize = (float) run.getFontSize();
            fontName = run.getFontName();
            Fill fill = run.getFill();
            if (fill != null && fill.getFillType() == PresentationTypes.FillType._ft_gradient) {
                backfill = run.getFill().getGradient();
            } else {
                backfill = null;
            }
            shadow = run.getShadow();
            if (shadow == null || !shadow.isEnabled() || shadow.getLineStyle() != FormatConstants.ShadowStyle._ss_outer) {
                shadow = null;
            }
        } else {
            color = 0xff000000;
            fontSize = 11.0F;
            backfill = null;
            bold = false;
            fontName = null;
            highlight = 0;
            italic = false;
            hidden = false;
            underline = 0;
            effect = 0;
            shadow = null;
        }
        int font = ResourceManager.getFontIdFor(fontName);
        // A highlight with zero alpha is stored as 0.
        if (Color.alpha(highlight) == 0) {
            highlight = 0;
        }
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._font_size, fontSize));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._font_name_index, font));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._text_color, color));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._text_highlight, highlight));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._bold, bold));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._italic, italic));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._underline, lunderline.getCode()));
        if (lunderline != FormatEnums.UnderlineType._dus_none) {
            itext.setStyleRange(cursor, new StyleSpan2(StyleKey._underline_color, underline));
        }
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._script_style, lscriptStyle.getCode()));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._strikethrough, effect));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._gradient, backfill));
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._shadow, shadow));
        int configItem = 0;
        itext.setStyleRange(cursor, new StyleSpan2(StyleKey._small_caps, false));
        // Caps replace the text by its per-character upper case, which keeps the length and so
        // every offset. Small caps then flag each stretch whose characters changed, so "aBc" gets
        // flags on 0..1 and 2..3 and none on the B.
        if (lcase != FormatEnums.CaseStyleType._dcs_normal) {
            String inputText = itext.getText().substring(cursor.start, cursor.start + cursor.length);
            String bigText = upperCasePerChar(inputText);
            RichText.replaceRange(itext, cursor, bigText);
            if (lcase == FormatEnums.CaseStyleType._dcs_small_caps) {
                // lower-case runs get the small caps flag
                for (int index = 0; index < cursor.length; index++) {
                    if (inputText.charAt(index) != bigText.charAt(index)) {
                        int bigMatch;
                        for (bigMatch = index + 1;
                             bigMatch < cursor.length && inputText.charAt(bigMatch) != bigText.charAt(bigMatch);
                             bigMatch++) {}
                        itext.setStyleRange(TextRange.of(cursor.start + index, bigMatch - index),
                                            new StyleSpan2(StyleKey._small_caps, true));
                        index = bigMatch - 1;
                    }
                }
            }
        }
        // Hidden text turns into U+200C characters of the same count unless the host draws
        // paragraph markers.
        if (hidden && !layoutHost.getDrawParagraphMarkers()) {
            for (; configItem < cursor.length; configItem++) {
                itext.setCharAt(cursor.start + configItem, '\u200c');
            }
        }
    }

    /**
     * Marks the page and every later page dirty and invalidated, using page.index as the list
     * position; a null page changes nothing.
     */
    void invalidateFrom (PageSection page)
    {
        if (page != null) {
            int index = page.index;
            int count = pageCount();
            for (; index < count; index++) {
                PageSection current = pages.get(index);
                current.setDirty(true);
                current.invalidate();
            }
        }
    }

    /**
     * Advances every line on the page whose start compares at or below position, descending into
     * table cells.
     */
    void offsetPage (PageSection page, int delta, TextCursor position)
    {
        int size = page.lines.size();
        for (int i = 0; i < size; i++) {
            offsetPageBlock(page, delta, page.lines.get(i), position);
        }
    }

    void offsetPageBlock (PageSection page, int delta, TabStopLayer block, TextCursor position)
    {
        ArrayList <LayoutElement> items = block.getElements();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            LayoutElement item = items.get(i);
            if (item instanceof PageCursor) {
                PageCursor line = (PageCursor) item;
                if (line.getStartRange().compare(position) <= 0) {
                    line.advance(delta);
                }
            } else if (item instanceof BorderRun) {
                BorderRun tableItem = (BorderRun) item;
                int rowCount = tableItem.segments.size();
                for (int j = 0; j < rowCount; j++) {
                    TableRow2 row = tableItem.segments.get(j);
                    int cellCount = row.items.size();
                    for (int k = 0; k < cellCount; k++) {
                        offsetPageBlock(page, delta, row.items.get(k).layer, position);
                    }
                }
            }
        }
        // Called once per block after its elements, including nested cell layers, have been
        // shifted.
        block.removeElement();
    }

    /**
     * Receives the plain text of a laid-out range when appendParagraph runs with endSpaceFlag;
     * does nothing here.
     */
    void onTextLaidOut (PageSection page, String text, int offset)
    {
    }

    /**
     * Only a change of state acts; disabling takes a new snapshot for activeEngine, and enabling
     * switches back to the live engine.
     */
    public void setLayoutEnabled (boolean enabled)
    {
        if (this.layoutEnabled != enabled) {
            this.layoutEnabled = enabled;
            if (!this.layoutEnabled) {
                frozenEngine = ((TextDocument) engine).snapshot();
            }
        }
    }

    /**
     * LayoutEngine moves the caret to the point, reading and updating the redraw flag, and the
     * selection collapses onto the caret. Landing on the page's end cursor sets atParagraphEnd and
     * clears pendingRedraw. Returns whether the caret offset changed, false without a page.
     */
    public boolean moveCaretTo (FloatPoint point, PageSection page)
    {
        if (page == null) {
            return false;
        }
        BooleanHolder redraw = new BooleanHolder(pendingRedraw);
        TextCursor before = getCaret().duplicate();
        LayoutEngine.moveCaret(getCaret(), point, page, redraw);
        boolean moved = before.getOffset() != getCaret().getOffset();
        pendingRedraw = redraw.getValue();
        selection.setStart(getCaret());
        selection.setEnd(getCaret());
        TextCursor end = page.getEndCursor(this);
        if (end != null && end.compare(getCaret()) == 0) {
            setAtParagraphEnd(true);
            setPendingRedraw(false);
        }
        return moved;
    }

    /**
     * Inserts text at the caret and returns true when pages had to be laid out again, false when
     * nothing was inserted or no page was found. Newlines become \r first. A selection is deleted
     * and replaced; when it starts at offset 0, its end is pulled back one and the character after
     * the caret is deleted once the text is in.
     */
    public boolean insertText (String input)
    {
        if (!layoutEnabled) {
            return false;
        }
        String text = input.replace('\n', '\r');
        boolean hasBreak;
        if (text.indexOf(13) != -1) {
            hasBreak = true;
        } else {
            hasBreak = false;
        }
        boolean hasTab = text.indexOf(9) != -1;
        boolean replacing = !selection.isEmpty();
        boolean atDocumentStart;
        boolean relayout;
        if (replacing) {
            if (selection.getStart().getOffset() == 0) {
                selection.getEnd().moveBy(-1);
                atDocumentStart = true;
            } else {
                atDocumentStart = false;
            }
            engine.deleteRange(selection);
            CursorRange current = selection;
            current.setEnd(current.getStart());
            getCaret().copyFrom(selection.getStart());
            relayout = true;
        } else {
            atDocumentStart = false;
            relayout = false;
        }
        // Only a break typed at the very start of a table's first cell moves the caret, before the
        // table's start.
        if (hasBreak && !replacing) {
            TextCursor cursor = caret;
            Table table = cursor.getCachedCell(Integer.MAX_VALUE);
            if (table != null) {
                Paragraph paragraph = cursor.getCachedRun();
                if (paragraph.getParent() instanceof TimedCell) {
                    TimedCell cell = (TimedCell) paragraph.getParent();
                    // a break at the start of the first cell goes before the table
                    if (cell == table.getChildAtIndex(0).getChildAtIndex(0) && cursor.compare(cell.createCursor()) == 0) {
                        cursor.moveBy(table.getStart() - 1 - cursor.getAbsolutePosition());
                    }
                }
            }
        }
        // Origin and its page are taken before insertion: origin marks the inserted span for the
        // pending style and the offset shift, and startPage tells whether the caret moved to
        // another page.
        TextCursor origin = getCaret().duplicate();
        PageSection startPage = pageForPosition(origin, true);
        try {
            engine.insertText(getCaret(), new TextString(text));
        } catch (Exception e) {
            Log.e("DocumentInfo", "Engine exception - InsertText", e);
            O2Log.caughtException(e);
            return false;
        }
        if (atDocumentStart) {
            TextCursor next = getCaret().duplicate();
            next.moveBy(1);
            engine.deleteRange(getCaret(), next);
        }
        collapseSelectionToCaret();
        // Text ending in a paragraph break requests a redraw and leaves the caret on the start
        // side of the boundary.
        if (text.length() > 0 && text.charAt(text.length() - 1) == '\r') {
            setPendingRedraw(true);
            setAtParagraphEnd(false);
        }
        PageSection page = pageForPosition(origin, isAtParagraphEnd());
        if (page == null) {
            return false;
        }
        // The pending style covers origin to caret, exactly the inserted text; the first
        // application after setPendingStyle forces relayout.
        if (ActivationPolicyHandler.isNotNull(pendingStyle)) {
            engine.applyStyle(origin, getCaret(), pendingStyle);
            if (styleOverridden) {
                styleOverridden = false;
                relayout = true;
            }
        }
        Table table = getCaret().getCachedCell(Integer.MAX_VALUE);
        boolean fullLayout;
        // Fast path: plain text with no break, tab, table or replaced selection, that LayoutEngine
        // says fits, only shifts stored offsets by the inserted length.
        if (!relayout && !hasBreak && !hasTab && table == null
            && !LayoutEngine.needsRelayout(origin, page, text.length(), this)) {
            offsetPagesAfter(origin, text.length());
            if (isTrackingChanges()) {
                PageCursor line = page.findBlockAt(origin, needsRedraw());
                if (ActivationPolicyHandler.isNotNull(line)) {
                    offsetSelections(line.getEndRange(), text.length());
                }
            }
            fullLayout = false;
        } else {
            // Otherwise pages are invalidated from the previous page, or from the first page
            // inside a table, and the edited page is laid out again.
            PageSection first;
            if (table != null) {
                first = pages.get(0);
            } else {
                first = page.getPreviousPage();
                if (first == null) {
                    first = page;
                }
            }
            invalidateFrom(first);
            LayoutEngine.ensurePage(page.index, this);
            fullLayout = true;
        }
        if (pageForPosition(getCaret(), true) != startPage) {
            setPendingRedraw(true);
            setAtParagraphEnd(false);
        }
        return fullLayout;
    }

    /**
     * Scales an indent by the first page for the current zoom; 0 when that page is null.
     */
    float scaleToPage (float value)
    {
        PageSection first = pages.get(0);
        return ActivationPolicyHandler.isNotNull(first) ? first.scaleToWidth(value, getZoom()) : 0.0F;
    }

    public float measureCaret (TextCursor position, boolean atEnd)
    {
        return measureCaretAt(position, atEnd, pendingRedraw);
    }

    /**
     * Makes sure the page holding the position, or page 0 when none is found, is laid out before
     * asking for the caret point.
     */
    public FloatPoint caretPointAt (TextCursor position, boolean atEnd, boolean flag)
    {
        PageSection page = pageForPosition(position, atEnd);
        LayoutEngine.ensurePage(page != null ? page.index : 0, this);
        return LayoutEngine.getCaretPoint(position, page, flag);
    }

    public TextDocument activeEngine ()
    {
        return layoutEnabled ? engine : frozenEngine;
    }

    public Paragraph2 paragraphPropertiesAt (TextCursor position)
    {
        Paragraph paragraph = position.getCachedRun();
        return paragraph != null ? paragraph.getProperties() : null;
    }

    /**
     * Linear search by identity; null when the source has no geometry yet.
     */
    VariantGeometry findGeometry (GeometrySource source)
    {
        int size = bindings.size();
        VariantGeometry geometry;
        for (int i = 0; i < size; i++) {
            geometry = bindings.get(i);
            if (geometry.source == source) {
                return geometry;
            }
        }
        geometry = null;
        return geometry;
    }

    /**
     * Shifts selection ranges after the position on the position's page by delta. For each later
     * page that is ready, that page's ranges are shifted, and the scan stops at the first unready
     * page.
     */
    void offsetSelections (TextCursor position, int delta)
    {
        // On the position's page only ranges starting after the position move; every range on the
        // following ready pages moves.
        PageSection page = pageForPosition(position, false);
        ArrayList <CursorRange> list = page.getRangeMarks();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CursorRange range = list.get(i);
            if (range.getStart().getOffset() > position.getOffset()) {
                range.getStart().moveBy(delta);
                range.getEnd().moveBy(delta);
            }
        }
        int next = pages.indexOf(page) + 1;
        while (next < pages.size()) {
            PageSection following = pages.get(next);
            if (following == null || !following.laidOut) {
                break;
            }
            ArrayList <CursorRange> marks = following.getRangeMarks();
            int count = marks.size();
            for (int i = 0; i < count; i++) {
                CursorRange range = marks.get(i);
                range.getStart().moveBy(delta);
                range.getEnd().moveBy(delta);
            }
            next = pages.indexOf(following) + 1;
        }
    }

    /**
     * The caret goes to the range start.
     */
    public void setSelection (CursorRange range)
    {
        selection.copyFrom(range);
        caret.copyFrom(range.getStart());
    }

    public void setDrawInlineShapes (boolean draw)
    {
        this.drawInlineShapes = draw;
    }

    /**
     * True for the first page and for any page whose effective section index differs from the page
     * before it.
     */
    boolean startsNewSection (PageSection page)
    {
        int index = page.index;
        boolean result = true;
        PageSection previous;
        if (index > 0) {
            ArrayList <PageSection> list = pages;
            previous = list.get(list.indexOf(page) - 1);
        } else {
            previous = null;
        }
        return previous != null && previous.getEffectiveSectionIndex() == page.getEffectiveSectionIndex() ? false : result;
    }

    public FloatPoint caretPoint (TextCursor position, boolean atEnd)
    {
        return caretPointAt(position, atEnd, pendingRedraw);
    }

    /**
     * Gets the geometry for the source, creating and registering one when none exists; a null
     * source gives null.
     */
    public VariantGeometry geometryFor (GeometrySource source)
    {
        VariantGeometry geometry = findGeometry(source);
        return geometry == null ? addGeometry(source) : geometry;
    }

    /**
     * Collapses the selection onto the new caret position.
     */
    public void setCaret (TextCursor position)
    {
        getCaret().copyFrom(position);
        selection.setStart(getCaret());
        selection.setEnd(getCaret());
    }

    /**
     * Always invalidates pages from the deletion onward.
     */
    public void delete (CursorRange range)
    {
        deleteRange(range, true);
    }

    /**
     * The caret position for a position of this layout's text: a copy the caller may move. With
     * toStart, the copy is moved to the start of the node it lies on.
     */
    public TextCursor resolvePosition (TextCursor position, boolean toStart)
    {
        return toStart ? position.duplicateOnTerminal() : position.duplicate();
    }

    /** Styles a newly inserted table, gives it the spec's border and puts the caret at its start. */
    public void selectTable (Table table, TableSpec spec)
    {
        applyTableStyle(table, spec);
        applyTableBorder(table, spec);
        setCaret(table.createCursor());
    }

    /**
     * Border style 0 leaves the rows without lines. Otherwise every row gets single lines of the
     * border colour on its four sides and between its cells, the width in points (sizes are kept
     * in eighths of a point).
     */
    private static void applyTableBorder (Table table, TableSpec spec)
    {
        if (spec.borderStyle == 0) {
            return;
        }
        ColorValue colour = new ColorValue();
        colour.setValue(spec.borderColour);
        int rowCount = table.childCount();
        for (int i = 0; i < rowCount; i++) {
            com.valroro.o2.formula.TableBorder border = new com.valroro.o2.formula.TableBorder();
            com.valroro.o2.formula.Border[] sides = new com.valroro.o2.formula.Border[6];
            for (int k = 0; k < sides.length; k++) {
                sides[k] = new com.valroro.o2.formula.Border(border);
                sides[k].setColor(colour);
                sides[k].setStyle(DocFormatTypes.PageBorderArt._dbs_single);
                sides[k].setSize(spec.borderWidth * 8);
            }
            border.setTopBorder(sides[0]);
            border.setLeftBorder(sides[1]);
            border.setBottomBorder(sides[2]);
            border.setRightBorder(sides[3]);
            border.setTopLink(sides[4]);
            border.setBottomLink(sides[5]);
            // The border keeps the sides it was given, so each side is released here, and the
            // border itself after setRowBorder.
            for (com.valroro.o2.formula.Border side : sides) {
                side.release();
            }
            ((TableRow3) table.getChildAtIndex(i)).setRowBorder(border);
            border.release();
        }
        colour.release();
    }

    /** Applies changed table options to the table. */
    public void updateTable (Table table, ParagraphStyle style)
    {
        applyTableStyle(table, style);
    }

    public void setTrackingChanges (boolean tracking)
    {
        trackingChanges = tracking;
    }

    /**
     * Reads the flag from the engine in use, not the trackingChanges field.
     */
    public boolean isTrackingRevisions ()
    {
        TextDocument current = activeEngine();
        return current instanceof TextDocument && ((TextDocument) current).isTrackingChanges();
    }

    public void setAtParagraphEnd (boolean value)
    {
        atParagraphEnd = value;
    }

    public boolean isLocked ()
    {
        TextDocument current = activeEngine();
        return current instanceof TextDocument && ((TextDocument) current).isLocked();
    }

    /**
     * Whether a backspace may remove the character before position; always false while layout is
     * disabled. At a paragraph start it refuses when the previous sibling is a table or, for a
     * first child, when the position before lies in the same container; elsewhere it refuses when
     * findElement(0) finds something at the previous position.
     */
    boolean canDeleteBefore (TextCursor position)
    {
        boolean enabled = this.layoutEnabled;
        boolean result = false;
        if (enabled) {
            TextCursor previous = position.cloneWithFlag(-1, FormatConstants.TriState._invalid_bool);
            if (position.isAtParagraphStart()) {
                Paragraph paragraph = position.getCachedRun();
                int index = paragraph.getParent().indexOfChild(paragraph);
                if (index > 0 ? (ScoreItem) paragraph.getParent().getChildAtIndex(index - 1) instanceof Table
                              : previous.getContainer() == position.getContainer()) {
                    return result;
                }
            } else if (ActivationPolicyHandler.isNotNull(previous.findElement(0))) {
                return result;
            }
            result = true;
        }
        return result;
    }

    public void setPendingRedraw (boolean value)
    {
        pendingRedraw = value;
    }

    public boolean drawsInlineShapes ()
    {
        return drawInlineShapes;
    }

    public boolean isTrackingChanges ()
    {
        return trackingChanges;
    }

    /**
     * False when there is no host.
     */
    public boolean isWrapToScreen ()
    {
        DocumentSettings host = this.layoutHost;
        return host != null ? host.getDocumentWrapToScreenWidth() : false;
    }

    public float getZoom ()
    {
        return zoom;
    }

    public CharacterProperties getPendingStyle ()
    {
        return pendingStyle;
    }

    public boolean isEditingRestricted ()
    {
        TextDocument current = activeEngine();
        boolean isDocument = current instanceof TextDocument;
        boolean result = false;
        if (isDocument) {
            TextDocument document = (TextDocument) current;
            // Restricted when the engine is locked or its forms are locked.
            if (document.isLocked() || document.isFormLocked()) {
                result = true;
            }
        }
        return result;
    }

    public boolean isPendingRedraw ()
    {
        return pendingRedraw;
    }

    public boolean isAtParagraphEnd ()
    {
        return atParagraphEnd;
    }

    public int pageCount ()
    {
        return pages.size();
    }

    /**
     * The new page's index is its list position, which the index-based lookups depend on.
     */
    public PageSection addPage ()
    {
        PageSection page = new PageSection(this, pages.size());
        pages.add(page);
        return page;
    }

    /**
     * The engine's first geometry source, or null when it has none.
     */
    public GeometrySource firstGeometrySource ()
    {
        return engine.geometrySourceCount() > 0 ? engine.geometrySourceAt(0) : null;
    }

    public TextCursor getCaret ()
    {
        return caret;
    }

    public CursorRange getSelection ()
    {
        return selection;
    }

    /**
     * Moves the caret to the selection start and empties the selection there.
     */
    void collapseSelectionToStart ()
    {
        caret.copyFrom(selection.getStart());
        selection.getEnd().copyFrom(selection.getStart());
    }

    /**
     * Empties the selection at the caret.
     */
    void collapseSelectionToCaret ()
    {
        selection.getStart().copyFrom(getCaret());
        selection.getEnd().copyFrom(getCaret());
    }

    /**
     * Deletes the selection, or the character before the caret, and returns true when pages were
     * laid out again. Break and tab checks read the character before deletion; atPageStart
     * compares the page start with the caret, expecting 0 when replacing and 1 otherwise.
     */
    boolean deleteBackward ()
    {
        boolean replacing = !selection.isEmpty();
        // Index of the character that will go: the selection start, or the one before the caret,
        // never below 0.
        int deletedIndex = Math.max(0, replacing ? selection.getStart().getOffset() : getCaret().getOffset() - 1);
        TextCursor origin = getCaret().duplicate();
        PageSection page = pageForPosition(origin, false);
        boolean deletedBreak;
        if (engine.charAt(deletedIndex) == '\r') {
            deletedBreak = true;
        } else {
            deletedBreak = false;
        }
        boolean deletedTab = engine.charAt(deletedIndex) == '\t';
        boolean atPageStart;
        if (page.getStartCursor(this).compare(origin) == (replacing ? 0 : 1)) {
            atPageStart = true;
        } else {
            atPageStart = false;
        }
        getCaret().duplicate().moveBy(-1);
        setPendingRedraw(deletedBreak);
        setAtParagraphEnd(true);
        boolean deleted;
        if (replacing) {
            engine.deleteRange(selection);
            CursorRange current = selection;
            current.setEnd(current.getStart());
            getCaret().copyFrom(selection.getStart());
            deleted = true;
        } else {
            int offset = getCaret().getOffset();
            // Nothing is deleted at offset 0 or when canDeleteBefore refuses.
            if (!canDeleteBefore(getCaret()) || offset <= 0) {
                deleted = false;
            } else {
                CursorRange range = engine.createRange(offset - 1, offset);
                engine.deleteRange(range);
                getCaret().copyFrom(range.getStart());
                deleted = true;
            }
        }
        TextCursor before = getCaret().duplicate();
        before.moveBy(-1);
        // After the deletion: a break now before the caret, a caret at a cell start, or a caret in
        // a table that starts before the previous position's table all request a redraw, as do the
        // earlier checks.
        int previousIndex = Math.max(0, replacing ? selection.getStart().getOffset() : getCaret().getOffset() - 1);
        boolean breakBefore = engine.charAt(previousIndex) == '\r';
        boolean atCellStart = getCaret().isAtCellStart();
        Table table = getCaret().getCachedCell(Integer.MAX_VALUE);
        Table previousTable = before.getCachedCell(Integer.MAX_VALUE);
        boolean leftTable = table != null && previousTable != null
                            && table.getStart() < previousTable.getStart();
        setPendingRedraw(deletedBreak || breakBefore || atPageStart || atCellStart || leftTable);
        // Deleting a selection always ends in a full relayout; a single character may take the
        // fast path.
        boolean fullLayout = deleted && replacing;
        if (deleted) {
            collapseSelectionToCaret();
            PageSection current = pageForPosition(getCaret(), false);
            boolean pageChanged = current.index != page.index;
            boolean hasObject = current.hasFloatAt(deletedIndex);
            // Fast path: a single non-break, non-tab character outside tables, with the caret's
            // page unchanged, no float at the deleted index and no relayout needed, only shifts
            // offsets by -1.
            if (!replacing && !deletedBreak && !deletedTab && !pageChanged && !hasObject && table == null
                && !LayoutEngine.needsRelayout(origin, current, -1, this)) {
                setAtParagraphEnd(!atPageStart);
                offsetPagesAfter(origin, -1);
                if (isTrackingChanges()) {
                    PageCursor line = current.findBlockAt(origin, needsRedraw());
                    if (line != null) {
                        offsetSelections(line.getEndRange(), -1);
                    }
                }
            } else {
                PageSection first;
                if (table != null) {
                    first = pages.get(0);
                } else {
                    first = current.getPreviousPage();
                    if (first == null) {
                        first = current;
                    }
                }
                invalidateFrom(first);
                LayoutEngine.ensurePage(current.index, this);
                fullLayout = true;
            }
            // A deletion at the page start leaves the caret on the start side of the boundary.
            if (atPageStart) {
                setAtParagraphEnd(false);
            }
        }
        return fullLayout;
    }

    public boolean needsRedraw ()
    {
        return pendingRedraw;
    }

    public boolean isEmptyDocument ()
    {
        TextDocument engine = this.engine;
        return engine == null || engine.getBody() == null;
    }

    /**
     * Singly linked list of one-character delegates, newest first, built while walking a
     * paragraph.
     */
    private static class StyleRun
    {
        public StyleRun next;
        public int offset;
        public InlineObject object;

        public StyleRun (StyleRun p, int o, InlineObject nobject)
        {
            next = p;
            offset = o;
            object = nobject;
        }
    }

    /**
     * Delegate for picture placeholders: getLeft is 11, right and width are 0, and it cannot
     * break.
     */
    private static final class PlaceholderMetrics
        extends InlineObject
    {
        @Override
        public float getLeft ()
        {
            return 11.0F;
        }

        @Override
        public float getRight ()
        {
            return 0.0F;
        }

        @Override
        public float getWidth ()
        {
            return 0.0F;
        }

        @Override
        public boolean isBreakable ()
        {
            return false;
        }
    }

    /**
     * Delegate for comment, field-break and sequence-field placeholders: getLeft is 0.01 inch
     * converted to points, with zero right and width.
     */
    private static final class TinySpacerMetrics
        extends InlineObject
    {
        @Override
        public float getLeft ()
        {
            return ActivationPolicyHandler.inchesToPoints(0.01F);
        }

        @Override
        public float getRight ()
        {
            return 0.0F;
        }

        @Override
        public float getWidth ()
        {
            return 0.0F;
        }

        @Override
        public boolean isBreakable ()
        {
            return false;
        }
    }

    /**
     * Delegate for shape placeholders, sized from the shape entry held by the page's selection
     * object.
     */
    private static final class ShapeMetrics
        extends InlineObject
    {
        private HeaderFooterSelection selection;

        public ShapeMetrics (HeaderFooterSelection i)
        {
            selection = i;
        }

        @Override
        public float getLeft ()
        {
            ShapeObject lshape = selection.page;
            // Y of the shape in points, or 0 without a shape; a Y of d points gives -(d + 1.5) for
            // shapes and -d for pictures.
            float dim = ActivationPolicyHandler.inchesToPoints((float) (lshape.getShape() != null ? lshape.getShape().getY() : 0.0));
            // pictures sit without the extra 1.5 offset
            return -(!(lshape.getShape() instanceof PictureShape) ? dim + 1.5F : dim);
        }

        @Override
        public float getRight ()
        {
            return 0.0F;
        }

        @Override
        public float getWidth ()
        {
            // Width of the shape entry converted to points.
            return ActivationPolicyHandler.inchesToPoints((float) selection.page.getWidth());
        }
    }

    /**
     * Whether the user may edit the text; the track-changes mode switch sets it.
     */
    public boolean editAllowed = true;

    /**
     * Whether tracked changes and comments are drawn.
     */
    boolean markupVisible;

    /**
     * A page whose section index stands for the pages laid out while it is set; null otherwise.
     */
    public PageSection overridePage;

    public void setEditAllowed (boolean allowed)
    {
        editAllowed = allowed;
    }

    /**
     * Showing or hiding markup changes what the pages hold, so every page is laid out again.
     */
    public void setMarkupVisible (boolean visible)
    {
        if (markupVisible != visible) {
            markupVisible = visible;
            refreshLayout();
        }
    }

    public boolean isMarkupVisible ()
    {
        return markupVisible;
    }

    /**
     * Tracked changes can be accepted or rejected only while they are shown and editing is allowed.
     */
    public boolean isMarkupEditable ()
    {
        // Also false while the engine or its forms are locked.
        return markupVisible && editAllowed && !isEditingRestricted();
    }

    /**
     * The snapshot while layout is disabled, else the live engine.
     */
    public TextDocument getModel ()
    {
        return activeEngine();
    }

    /**
     * Marks every page dirty so that the next page lookup lays it out again.
     */
    public void refreshLayout ()
    {
        if (pages != null && !pages.isEmpty()) {
            invalidateFrom(pages.get(0));
        }
        // A redraw is requested even when there are no pages yet.
        pendingRedraw = true;
    }

    /**
     * Width in points that lines wrap to while the text wraps to the screen; 0 until set.
     * A changed width lays every page out again.
     */
    float wrapWidth;

    /** Whether page sizes follow the zoom; a single text frame keeps its own size. */
    boolean autoScale = true;

    /**
     * Toggling it only requests a redraw, without new layout.
     */
    boolean spellCheckEnabled;

    public void setWrapWidth (float width)
    {
        if (wrapWidth != width) {
            wrapWidth = width;
            refreshLayout();
        }
    }

    public void setPageWidth (float width)
    {
        // Same as setWrapWidth: a changed width lays all pages out again.
        setWrapWidth(width);
    }

    public void setAutoScale (boolean value)
    {
        autoScale = value;
    }

    public void setSpellCheckEnabled (boolean enabled)
    {
        if (spellCheckEnabled != enabled) {
            spellCheckEnabled = enabled;
            pendingRedraw = true;
        }
    }

    /** Whether the text is laid out on pages, not wrapped to the screen width. */
    public boolean isEditingPaginated ()
    {
        return !isWrapToScreen();
    }

    /**
     * The document's last page once pagination has reached the end of the text; null while pages
     * are still to be laid out.
     */
    public PageSection getLastPage ()
    {
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        PageSection last = pages.get(pages.size() - 1);
        CursorRange range = last.getRange();
        // Compares the last page's end with the live engine's length, not the snapshot.
        return range != null && range.getEnd().getOffset() >= engine.getLength() ? last : null;
    }

    /**
     * Whether the document holds tracked changes still to be accepted or rejected.
     */
    public boolean hasTrackedChanges ()
    {
        return engine != null && engine.hasTrackedChanges();
    }
}

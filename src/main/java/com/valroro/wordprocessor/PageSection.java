/*
 * Holds the layout state of one page: its frames, laid-out lines, anchored shapes, notes,
 * comments, fields, range marks, track-change bubbles and text frames. Lookups by cursor position
 * or by point walk the lines in list order and recurse into table runs, going from segments to
 * rows to cells to each cell's line. The get-or-create methods search a list by identity and
 * append a new record when nothing matches, so repeated calls return the same object. The first
 * frame added becomes the primary frame that the margin and size getters read. reset empties most
 * lists before the page is laid out again.
 */
package com.valroro.wordprocessor;







import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPoint;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FloatRectBuilder;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.CursorRange;
import com.valroro.o2.formula.FloatingShape;
import com.valroro.o2.formula.NoteReference;
import com.valroro.o2.formula.OffsetParagraphList;
import com.valroro.o2.formula.ShapeObject;
import com.valroro.o2.formula.ResultSink;
import com.valroro.o2.formula.RangeOperand;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.AnimationSequence;
import com.valroro.o2.formula.RefRecord;
import com.valroro.o2.formula.RangeContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Layout state of one page: its frames, laid out lines, anchored shapes,
 * notes, range marks and tracked change bubbles.
 */
public class PageSection {

  /**
   * Orders anchored shapes: floating ones first, then by shape index.
   */
  private static final Comparator<ShapePositioner> SHAPE_ORDER = new Comparator() {

    // Sorts floating shapes before non-floating ones, then by ascending shape index; for example,
    // a floating shape with index 5 sorts before a non-floating shape with index 1.
    public int compareShapes(ShapePositioner shape1, ShapePositioner shape2) {
      if (shape1.isFloating != shape2.isFloating) {
        return shape1.isFloating ? -1 : 1;
      }
      int index1 = shape1.shape.getIndex();
      int index2 = shape2.shape.getIndex();
      // The three-way comparison keeps the result sign-correct for any pair of int indexes, where
      // subtracting them could overflow.
      return (index1 < index2) ? -1 : (index1 == index2) ? 0 : 1;
    }

    // Because the comparator is raw, any element of anchors that is not a ShapePositioner fails
    // this cast with a ClassCastException.
    @Override
    public int compare(Object object1, Object object2) {
      return compareShapes((ShapePositioner) object1, (ShapePositioner) object2);
    }
  };
  /**
   * findBlock searches this selection when the probe cursor's container is the header's document;
   * updateHeaderFooterBounds refreshes its bounds.
   */
  public DocumentSelection header;

  public DocumentSelection footer;

  /**
   * Cleared by reset and by invalidate.
   */
  public boolean laidOut;

  /** Set by layout on the page where the document's text ends. */
  public boolean isLastPage;

  /** Set by layout when the page's text continues a paragraph or table from the page before. */
  public boolean continued;

  /**
   * Primary geometry: addFrame sets it to the first frame added, and removeFrame moves it to the
   * first remaining frame. While it is null, the margin getters return 0, and getContentHeight,
   * which dereferences it directly, throws.
   */
  private PageGeometry frame;
  /**
   * Section index.
   */
  public int sectionIndex;

  /**
   * Stays null until the first setBounds call, which creates it; later calls update the same
   * object.
   */
  CursorRange range;

  /**
   * Set by setDirty and cleared by reset.
   */
  public boolean dirty = false;
  protected boolean wrapped = false;
  protected boolean hasContent = false;
  protected boolean balanced = false;
  /**
   * When true, reset keeps pendingFloats so queued notes carry over into the next layout pass.
   */
  protected boolean keepTogether = false;
  protected float indent = 0f;
  /**
   * getAvailableHeight subtracts this only when indent is positive.
   */
  protected float minSpacing = .1f;

  /**
   * Owning layout; its pages list is indexed by this page's index in getNextPage and
   * getPreviousPage.
   */
  public final TextLayout document;
  /**
   * Position of this page in document.pages; also passed to getCellRect and getCellOffset for the
   * header and footer rects.
   */
  public final int index;
  /**
   * Taken from document.selectionMode once, in the constructor.
   */
  public final PageFlags story;
  public ArrayList<PageGeometry> frames;
  /**
   * List order is the search order for every line lookup below, so the first line that matches
   * wins.
   */
  public ArrayList<TabStopLayer> lines;
  public ArrayList<ShapePositioner> anchors;
  public ArrayList<HeaderFooterSelection> comments;
  public ArrayList<RangeHolder> shapes;
  public ArrayList<DocumentHolder> fields;
  public ArrayList<CursorRange> rangeMarks;
  /**
   * floats are the notes placed on this page; pendingFloats are kept separately, and hasFloatAt
   * checks both lists.
   */
  public ArrayList<PageInfo> floats, pendingFloats;
  public ArrayList<TrackChangeBubble> trackChanges;

  /**
   * Zero means not yet computed: getTopSpace and getFullHeight fill these lazily from the primary
   * frame.
   */
  protected float topSpace, fullHeight;

  /**
   * getActiveComment matches range marks against the change held here.
   */
  TrackChangeBubble activeChange;
  /**
   * getTextBottom starts its block search from this object's start range.
   */
  TabStop layoutCache;

  /**
   * Find the table run that overlaps the cursor.
   */
  public BorderRun findRunAt(TextCursor cursor, TabStopLayer measureLine, boolean forward) {
    // Result is the deepest table run whose table span contains the cursor; a run nested in a
    // matching run's cells replaces the outer one.
    BorderRun result = null;
    ArrayList<LayoutElement> runs = measureLine.getElements();
    int runSize = runs.size();
    for (int i1 = 0; i1 < runSize; i1++) {
      LayoutElement run = runs.get(i1);
      boolean isBorderRun = run instanceof BorderRun;
      // The span is clamped to the line end, so runs are skipped when the line has no end
      // position.
      if (isBorderRun && measureLine.endPosition != null) {
        BorderRun border = (BorderRun) run;
        int pos = cursor.getAbsolutePosition();
        int max = measureLine.endPosition.getAbsolutePosition();
        int min = border.table.getStart();
        // The span is half-open. Example: table start 100, length 50, line end 130 gives max 130,
        // so a cursor at 129 matches and one at 130 does not.
        max = Math.min(min + border.table.getLength(), max);
        if (min <= pos && max > pos) {
          result = border;
        }
      }
      // Once a run has matched, result stays set, so this branch also searches the cells of every
      // later border run in the line; the first nested match ends the whole scan.
      if (result != null) { // check contents
        if (isBorderRun) {
          BorderRun border = (BorderRun) run;
          ArrayList<TableRow2> rows = border.segments;
          BorderRun lower = null;
          int rowSize = rows.size();
          for (int i2 = 0; i2 < rowSize; i2++) {
            ArrayList<TabStopEntry> cols = rows.get(i2).items;
            int colSize = cols.size();
            for (int i3 = 0; i3 < colSize; i3++) {
              TabStopLayer layer = cols.get(i3).layer;
              // Recursing into the cell's line lets a table nested inside a cell win over the
              // table that contains it.
              lower = findRunAt(cursor, layer, forward);
              if (lower != null) {
                result = lower;
              }
              if (lower != null) {
                break;
              }
            }
            if (lower != null) {
              break;
            }
          }
          // Leaves the outer loop as soon as a nested match exists, keeping the innermost run
          // found.
          if (lower != null) {
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * Last text block of the line, descending into the last cell of a trailing table.
   */
  public PageCursor getLastBlock(TabStopLayer line) {
    // Returns null for a null line, or when the last element is neither a block nor a table run.
    if (line != null) {
      LayoutElement item = ActivationPolicyHandler.last(line.getElements());
      if (item instanceof PageCursor) {
        return (PageCursor) item;
      }
      if (item instanceof BorderRun) {
        TableRow2 row = ActivationPolicyHandler.last(((BorderRun) item).segments);
        if (row != null) {
          // Descends through the last cell of the last row, so a trailing nested table resolves to
          // its deepest last block.
          return getLastBlock(ActivationPolicyHandler.last(row.items).layer);
        }
      }
    }
    return null;
  }

  public PageSection(TextLayout document, int index) {
    this.document = document;
    this.index = index;
    // Copied once here, so later changes to document.selectionMode do not reach this page.
    story = document.selectionMode;
    frames = new ArrayList<>();
    lines = new ArrayList<>();
    anchors = new ArrayList<>();
    comments = new ArrayList<>();
    shapes = new ArrayList<>();
    fields = new ArrayList<>();
    rangeMarks = new ArrayList<>();
    floats = new ArrayList<>();
    pendingFloats = new ArrayList<>();
    trackChanges = new ArrayList<>();
    topSpace = 0f;
    fullHeight = 0f;
    wrapped = false;
    balanced = false;
    indent = 0f;
    keepTogether = false;
    hasContent = false;
    activeChange = null;
    // layoutCache is created once here; resetLayoutCache resets this same object and does not
    // replace it.
    layoutCache = new TabStop();
  }

  /**
   * Each margin getter returns 0 when no frame has been added.
   */
  public float getRightMargin() {
    PageGeometry geometry = frame;
    return geometry != null ? geometry.getRightMargin() : 0f;
  }

  public float getBottomMargin() {
    PageGeometry geometry = frame;
    return geometry != null ? geometry.getBottomMargin() : 0f;
  }

  public PageGeometry getFrame() {
    return frame;
  }

  /**
   * Null when no frame has been added; the primary frame is the first frame added, not this one.
   */
  public PageGeometry getLastFrame() {
    return frames.size() > 0 ? frames.get(frames.size() - 1) : null;
  }

  public int getEffectiveSectionIndex() {
    // When the document has an override page, that page's sectionIndex is used instead of this
    // page's own.
    return (document.overridePage != null ? document.overridePage : this).sectionIndex;
  }

  public FloatRectBuilder getHeaderRect() {
    PageGeometry geometry = frame;
    // Without a frame, a zero-sized rect is returned instead of null.
    return geometry != null ? geometry.getCellRect(index) : new FloatRectBuilder(0f, 0f, 0f, 0f);
  }

  public FloatRectBuilder getFooterRect() {
    PageGeometry geometry = frame;
    return geometry != null ? geometry.getCellOffset(index) : new FloatRectBuilder(0f, 0f, 0f, 0f);
  }

  /**
   * The new line is tied to this page and appended last, so it is searched after every existing
   * line.
   */
  public TabStopLayer addLine() {
    TabStopLayer line = new TabStopLayer(this);
    lines.add(line);
    return line;
  }

  public DocumentSelection createSelection() {
    return new DocumentSelection(this);
  }

  public void resetLayoutCache() {
    layoutCache.reset();
  }

  public void clearPendingFloats() {
    pendingFloats.clear();
  }

  /**
   * Recomputes header and footer bounds from the current primary frame; call this after the frame
   * changes.
   */
  public void updateHeaderFooterBounds() {
    if (ActivationPolicyHandler.isNotNull(header)) {
      header.bounds = ActivationPolicyHandler.toRectF(getHeaderRect());
    }
    if (ActivationPolicyHandler.isNotNull(footer)) {
      footer.bounds = ActivationPolicyHandler.toRectF(getFooterRect());
    }
  }

  TabStopLayer getLastLine() {
    return lines != null && lines.size() > 0 ? lines.get(lines.size() - 1) : null;
  }

  TabStopLayer getFirstLine() {
    return lines != null && lines.size() > 0 ? lines.get(0) : null;
  }

  /**
   * Returns null on the last page; getPreviousPage returns null on page 0.
   */
  PageSection getNextPage() {
    return index + 1 < document.pages.size() ? document.pages.get(index + 1) : null;
  }

  PageSection getPreviousPage() {
    return index - 1 >= 0 ? document.pages.get(index - 1) : null;
  }

  LayoutElement getFirstItem() {
    TabStopLayer line = getFirstLine();
    return line != null ? line.getFirstElement() : null;
  }

  public float scaleToWidth(float value, float scale) {
    // Example: value 4, getFullHeight 8, scale 100 gives 100 × 0.5 = 50. With no frame,
    // getFullHeight stays 0 and the float division yields Infinity or NaN instead of throwing.
    return scale * (value / getFullHeight());
  }

  public TextCursor getStartCursor(TextLayout layout) {
    TextCursor start = null;
    TabStopLayer line = lines.size() > 0 ? lines.get(0) : null;
    if (line != null) {
      start = line.startPosition;
    }
    // Falls back to the model's first cursor when the page has no lines or its first line has no
    // start position.
    return start == null ? layout.getModel().getFirstCursor() : start;
  }

  public TrackChangeBubble findTrackChangeAt(TextCursor cursor, boolean forward) {
    int size = trackChanges.size();
    for (int i1 = 0; i1 < size; i1++) {
      TrackChangeBubble bubble = trackChanges.get(i1);
      CursorRange changeRange = bubble.trackChange.getRangeRef();
      // The first bubble in list order whose range passes both compareWith tests is returned.
      if (changeRange.getStart().compareWith(cursor) >= 0 && changeRange.getEnd().compareWith(cursor) < 0) {
        return bubble;
      }
    }
    return null;
  }

  public TrackChangeBubble getTrackChange(RangeOperand change, TextLayout layout) {
    int size = trackChanges.size();
    TrackChangeBubble found = null;
    for (int i1 = 0; i1 < size; i1++) {
      TrackChangeBubble bubble = trackChanges.get(i1);
      // The loop does not break, so if the same change appears twice, the last matching bubble is
      // returned.
      if (bubble.trackChange == change) {
        found = bubble;
      }
    }
    // A new bubble takes its author, timestamp and text from the change's getText, getSpanInfo and
    // getArgument(Integer.MAX_VALUE), and its color index from the author's index in the layout.
    if (found == null) {
      found = new TrackChangeBubble();
      found.trackChange = change;
      found.author = change.getText();
      found.timestamp = change.getSpanInfo();
      found.changeText = change.getArgument(Integer.MAX_VALUE);
      found.colorIndex = layout.fontIndexOf(found.author);
      // A non-reversed AnimationSequence becomes an insert and a reversed one becomes a delete; a
      // RangeContext becomes a comment. Any other change type leaves changeType at the bubble's
      // default.
      if (found.trackChange instanceof AnimationSequence && !((AnimationSequence) found.trackChange).reverse) {
        found.changeType = ChangeType._tc_insert_text;
      } else if (found.trackChange instanceof AnimationSequence && ((AnimationSequence) found.trackChange).reverse) {
        found.changeType = ChangeType._tc_delete_text;
      } else if (found.trackChange instanceof RangeContext) {
        found.changeType = ChangeType._tc_comment;
      }
      // Appending the new bubble means the next call with the same change returns it instead of
      // creating another.
      trackChanges.add(found);
    }
    return found;
  }

  public DocumentHolder getField(RefRecord record) {
    int size = fields.size();
    DocumentHolder found = null;
    for (int i1 = 0; i1 < size; i1++) {
      DocumentHolder field = fields.get(i1);
      // Matches by identity on content; a new holder is appended when none matches.
      if (field.content == record) {
        found = field;
      }
    }
    if (found == null) {
      found = new DocumentHolder();
      found.content = record;
      fields.add(found);
    }
    return found;
  }

  public TabStopLayer getLineInFrame(int position, PageGeometry geometry) {
    int size = lines.size();
    int count = 0;
    for (int i1 = 0; i1 < size; i1++) {
      TabStopLayer line = lines.get(i1);
      // position is the zero-based ordinal among lines whose paragraph is this geometry. Example:
      // lines belonging to A, B, A, A give getLineInFrame(1, A) = the third line. Returns null
      // when the frame has fewer lines.
      if (line.paragraph == geometry) {
        if (count == position) {
          return line;
        }
        count++;
      }
    }
    return null;
  }

  /**
   * Find the line holding the position; tries the other boundary rule if nothing matches.
   */
  public TabStopLayer findLineAtPosition(int position, boolean forward) {
    TabStopLayer found = null;
    for (int pass = 0; pass < 2; pass++) {
      int size = lines.size();
      for (int i1 = 0; i1 < size; i1++) {
        TabStopLayer line = lines.get(i1);
        // Forward uses start <= pos < end and backward uses start < pos <= end. Example: for a
        // line spanning 10 to 20, position 20 misses forward but matches backward. Every line
        // needs both positions set, or this throws NullPointerException.
        if (forward && line.startPosition.getAbsolutePosition() <= position && line.endPosition.getAbsolutePosition() > position
            || !forward && line.startPosition.getAbsolutePosition() < position && line.endPosition.getAbsolutePosition() >= position) {
          found = line;
          break;
        }
      }
      if (found != null) {
        return found;
      }
      // The second pass flips the rule, so a position at a line boundary still finds a line when
      // the first rule misses.
      forward = !forward;
    }
    return found;
  }

  /**
   * Find the line under the point, or the nearest one by its vertical edges.
   */
  public TabStopLayer findLineAtPoint(FloatPoint point, boolean nearest) {
    int size = lines.size();
    TabStopLayer found = null;
    for (int i1 = 0; i1 < size; i1++) {
      TabStopLayer line = lines.get(i1);
      // An exact hit on the first line whose bounds contain the point wins before any distance
      // test.
      if (ExtRectF.containsPoint(line.bounds, point)) {
        found = line;
        break;
      }
    }
    if (found == null && nearest) {
      float best = Float.MAX_VALUE;
      int lineCount = lines.size();
      for (int i1 = 0; i1 < lineCount; i1++) {
        TabStopLayer line = lines.get(i1);
        FloatRect bounds = line.bounds;
        float minX = ExtRectF.leftOf(bounds);
        float minY = ExtRectF.topOf(bounds);
        float maxX = ExtRectF.rightOf(bounds);
        float maxY = ExtRectF.bottomOf(bounds);
        FloatPoint topLeft = FloatPoint.make(minX, minY);
        FloatPoint topRight = FloatPoint.make(maxX, minY);
        FloatPoint bottomLeft = FloatPoint.make(minX, maxY);
        FloatPoint bottomRight = FloatPoint.make(maxX, maxY);
        // Only the left and right edges are measured, and the strict < keeps the earlier line on
        // ties.
        if (ActivationPolicyHandler.distanceToSegment(point, topLeft, bottomLeft) < best) {
          best = ActivationPolicyHandler.distanceToSegment(point, topLeft, bottomLeft);
          found = line;
        }
        if (ActivationPolicyHandler.distanceToSegment(point, topRight, bottomRight) < best) {
          best = ActivationPolicyHandler.distanceToSegment(point, topRight, bottomRight);
          found = line;
        }
      }
    }
    return found;
  }

  public HeaderFooterSelection findCommentAt(FloatPoint location) {
    int size = comments.size();
    for (int i1 = 0; i1 < size; i1++) {
      HeaderFooterSelection comment = comments.get(i1);
      if (!comment.hidden && !comment.removed) {
        // Each comment is anchored at the caret point of its page's start position, reached by
        // moving the model's first cursor by that offset.
        int position = comment.page.getStart();
        TextCursor cursor = document.getModel().getFirstCursor();
        cursor.moveBy(position);
        FloatPoint anchor = document.caretPointAt(cursor, false, true);
        if (ActivationPolicyHandler.isNotNull(anchor)) {
          // The comment rect is the page's width and height converted from inches to points,
          // placed with its origin at the anchor point; hidden or removed comments are never hit.
          float width = ActivationPolicyHandler.inchesToPoints((float) comment.page.getWidth());
          float height = ActivationPolicyHandler.inchesToPoints((float) comment.page.getHeight());
          if (ExtRectF.containsPoint(FloatRect.of(anchor.x, anchor.y, width, height), location)) {
            return comment;
          }
        }
      }
    }
    return null;
  }

  public HeaderFooterSelection getComment(ShapeObject shapeObject) {
    int size = comments.size();
    HeaderFooterSelection found = null;
    for (int i1 = 0; i1 < size; i1++) {
      HeaderFooterSelection comment = comments.get(i1);
      // Matches by identity on the comment's page object; a new comment is created for this page
      // when none matches.
      if (comment.page == shapeObject) {
        found = comment;
      }
    }
    if (found == null) {
      found = new HeaderFooterSelection(shapeObject, this);
      comments.add(found);
    }
    return found;
  }

  public ShapePositioner getAnchor(FloatingShape shape) {
    int size = anchors.size();
    ShapePositioner found = null;
    for (int i1 = 0; i1 < size; i1++) {
      ShapePositioner anchor = anchors.get(i1);
      // Breaks on the first match, unlike the other get-or-create lookups, which keep the last
      // match.
      if (anchor.shape == shape) {
        found = anchor;
        break;
      }
    }
    if (found == null) {
      found = new ShapePositioner(shape, document);
      anchors.add(found);
      // Sorting after each insertion keeps anchors in SHAPE_ORDER: floating shapes first, then by
      // index.
      Collections.sort(anchors, SHAPE_ORDER);
    }
    return found;
  }

  public PageInfo getFloat(NoteReference note) {
    int size = floats.size();
    PageInfo found = null;
    for (int i1 = 0; i1 < size; i1++) {
      PageInfo info = floats.get(i1);
      // Matches by identity on the note; a new record is appended to floats when none matches.
      if (info.page == note) {
        found = info;
      }
    }
    if (found == null) {
      found = new PageInfo(note);
      floats.add(found);
    }
    return found;
  }

  public RangeHolder getShape(ResultSink target) {
    int size = shapes.size();
    RangeHolder found = null;
    for (int i1 = 0; i1 < size; i1++) {
      RangeHolder holder = shapes.get(i1);
      // A new holder records both the target and this page.
      if (holder.range == target) {
        found = holder;
      }
    }
    if (found == null) {
      found = new RangeHolder();
      found.range = target;
      found.page = this;
      shapes.add(found);
    }
    return found;
  }

  /**
   * Find the text block under the point in the line, descending into table cells.
   * When nearest is set and nothing is hit, the block with the closest edge is taken.
   */
  public PageCursor findBlockInLine(FloatPoint point, TabStopLayer line, boolean nearest) {
    ArrayList<LayoutElement> items = line.getElements();
    int size = items.size();
    LayoutElement found = null;
    for (int i1 = 0; i1 < size; i1++) {
      LayoutElement item = items.get(i1);
      if (item instanceof PageCursor) {
        PageCursor block = (PageCursor) item;
        // A point inside any of the block's exclusion rects does not count as a hit on that block,
        // even if the block's bounds contain it.
        ArrayList<FloatRect> exclusions = block.getViewHolder().getExclusions();
        int exclusionCount = exclusions.size();
        boolean excluded = false;
        for (int i2 = 0; i2 < exclusionCount; i2++) {
          if (ExtRectF.containsPoint(exclusions.get(i2), point)) {
            excluded = true;
            break;
          }
        }
        if (!excluded && ExtRectF.containsPoint(block.getBounds(), point)) {
          found = block;
          break;
        }
      } else if (item instanceof BorderRun) {
        BorderRun border = (BorderRun) item;
        // Only a cell whose bounds contain the point is searched: first for an exact hit, then for
        // the nearest block in that cell's line.
        if (ExtRectF.containsPoint(border.getBounds(), point)) {
          ArrayList<TableRow2> rows = border.segments;
          int rowSize = rows.size();
          for (int i2 = 0; i2 < rowSize; i2++) {
            ArrayList<TabStopEntry> cells = rows.get(i2).items;
            int cellSize = cells.size();
            for (int i3 = 0; i3 < cellSize; i3++) {
              TabStopEntry cell = cells.get(i3);
              if (!ExtRectF.containsPoint(cell.getBounds(), point)) {
                continue;
              }
              found = findBlockInLine(point, cell.layer, false);
              if (found == null) {
                found = findBlockInLine(point, cell.layer, true);
              }
              // Stops after the first containing cell in a row. The items loop keeps going after a
              // table hit, so a later block or table that also contains the point replaces it.
              break;
            }
            if (found != null) {
              break;
            }
          }
        }
      }
    }
    // The fallback measures all four edges of every item, tables included; the strict < keeps the
    // earlier item on ties.
    if (found == null && nearest) {
      float best = Float.MAX_VALUE;
      for (int i1 = 0; i1 < size; i1++) {
        LayoutElement item = items.get(i1);
        FloatRect bounds = item.getBounds();
        float minX = ExtRectF.leftOf(bounds);
        float minY = ExtRectF.topOf(bounds);
        float maxX = ExtRectF.rightOf(bounds);
        float maxY = ExtRectF.bottomOf(bounds);
        FloatPoint topLeft = FloatPoint.make(minX, minY);
        FloatPoint topRight = FloatPoint.make(maxX, minY);
        FloatPoint bottomLeft = FloatPoint.make(minX, maxY);
        FloatPoint bottomRight = FloatPoint.make(maxX, maxY);
        if (ActivationPolicyHandler.distanceToSegment(point, topLeft, bottomLeft) < best) {
          best = ActivationPolicyHandler.distanceToSegment(point, topLeft, bottomLeft);
          found = item;
        }
        if (ActivationPolicyHandler.distanceToSegment(point, topRight, bottomRight) < best) {
          best = ActivationPolicyHandler.distanceToSegment(point, topRight, bottomRight);
          found = item;
        }
        if (ActivationPolicyHandler.distanceToSegment(point, topLeft, topRight) < best) {
          best = ActivationPolicyHandler.distanceToSegment(point, topLeft, topRight);
          found = item;
        }
        if (ActivationPolicyHandler.distanceToSegment(point, bottomLeft, bottomRight) < best) {
          best = ActivationPolicyHandler.distanceToSegment(point, bottomLeft, bottomRight);
          found = item;
        }
      }
      // A nearest table is resolved to a block by searching its cells in order with nearest set;
      // the first cell whose line yields a block wins, and null remains if none does.
      if (found instanceof BorderRun) {
        ArrayList<TableRow2> rows = ((BorderRun) found).segments;
        int rowSize = rows.size();
        for (int i1 = 0; i1 < rowSize; i1++) {
          ArrayList<TabStopEntry> cells = rows.get(i1).items;
          int cellSize = cells.size();
          for (int i2 = 0; i2 < cellSize; i2++) {
            found = findBlockInLine(point, cells.get(i2).layer, true);
            if (found != null) {
              break;
            }
          }
          if (found != null) {
            break;
          }
        }
      }
    }
    // The cast relies on the nearest element being either a block or a table already replaced by a
    // block from its cells.
    return (PageCursor) found;
  }

  /**
   * Find the text block at the cursor. Flags: 0x100 stops after the first lookup,
   * 0x10 steps the cursor back and 0x1 steps it forward until a block is found.
   */
  public PageCursor findBlock(TextCursor cursor, boolean forward, int flags) {
    // All stepping below moves probe; the loop never calls moveBy on the caller's cursor.
    TextCursor probe = cursor.duplicate();
    PageCursor found = null;
    do {
      // Body lines are searched unless the probe's container is an OffsetParagraphList. In that
      // case, only the header or footer whose document is that container is searched.
      if (!ActivationPolicyHandler.isNotNull(probe) || !(probe.findContainer() instanceof OffsetParagraphList)) {
        int size = lines.size();
        for (int i1 = 0; i1 < size; i1++) {
          found = findBlockAtCursor(probe, lines.get(i1), forward);
          if (found != null) {
            break;
          }
        }
      } else {
        if (header != null && probe.findContainer() == header.document) {
          found = findBlockAtCursor(probe, header, forward);
        } else if (footer != null && probe.findContainer() == footer.document) {
          found = findBlockAtCursor(probe, footer, forward);
        }
      }
      // With 0x100, the search returns after one lookup whether or not a block was found;
      // findBlockAt passes 256, which is this bit.
      if (found != null || (flags & 0x100) != 0) {
        return found;
      }
      // 0x10 steps back one position per pass; getTextBottom passes 16 to walk back to the nearest
      // laid-out block.
      if ((flags & 0x10) != 0) {
        probe.moveBy(-1);
      }
      if ((flags & 1) != 0) {
        probe.moveBy(1);
      }
    } while (!probe.isAtDocumentStart() && !probe.isAtDocumentEnd() && found == null);
    return found;
  }

  public PageCursor getFirstBlock(TabStopLayer line) {
    // An empty line throws IndexOutOfBoundsException here; a table resolves through the first cell
    // of its first row.
    LayoutElement item = line.getElements().get(0);
    return item instanceof PageCursor ? (PageCursor) item
        : item instanceof BorderRun ? getFirstBlock(((BorderRun) item).segments.get(0).items.get(0).layer) : null;
  }

  BorderRun findTableRun(Table table) {
    int size = lines.size();
    BorderRun result = null;
    for (int i1 = 0; i1 < size; i1++) {
      // The first line holding a run for the table wins.
      result = findTableRunInLine(table, lines.get(i1));
      if (result != null) {
        break;
      }
    }
    return result;
  }

  BorderRun findTableRunInLine(Table table, TabStopLayer line) {
    ArrayList<LayoutElement> items = line.getElements();
    int size = items.size();
    BorderRun result = null;
    for (int i1 = 0; i1 < size; i1++) {
      LayoutElement item = items.get(i1);
      boolean isBorderRun = item instanceof BorderRun;
      if (isBorderRun) {
        BorderRun border = (BorderRun) item;
        // Matches by identity on the run's table, then searches its cells for a deeper run of the
        // same table.
        if (border.table == table) {
          result = border;
        }
      }
      if (result != null && isBorderRun) {
        BorderRun border = (BorderRun) item;
        int rowSize = border.segments.size();
        BorderRun lower = null;
        for (int i2 = 0; i2 < rowSize; i2++) {
          TableRow2 row = border.segments.get(i2);
          int cellSize = row.items.size();
          for (int i3 = 0; i3 < cellSize; i3++) {
            lower = findTableRunInLine(table, row.items.get(i3).layer);
            if (lower != null) {
              result = lower;
            }
            if (lower != null) {
              break;
            }
          }
          if (lower != null) {
            break;
          }
        }
        // A nested match returns at once; otherwise the scan continues with result still set, so
        // later border runs' cells are also searched.
        if (lower != null) {
          return result;
        }
      }
    }
    return result;
  }

  public void setIndent(float indent) {
    this.indent = indent;
  }

  /**
   * Collect the bands that wrapping shapes take out of the area and hand them to the text frame.
   */
  public void applyWrapExclusions(com.valroro.layout.TextLayout textFrame, FloatRect area) {
    ArrayList<FloatRect> exclusions = new ArrayList<>();
    int size = anchors.size();
    for (int i1 = 0; i1 < size; i1++) {
      ShapePositioner anchor = anchors.get(i1);
      FloatingShape shape = anchor.shape;
      // The shape's computed bounds are inset by -10 in both directions before the overlap test
      // and the band math.
      FloatRectHelper shapeBounds = FloatRectHelper.inset(anchor.computeBounds(this, false), -10.0F, -10.0F);
      if (FloatRect.intersects(area, shapeBounds)) {
        switch (shape.getWrapType()) {
          case _wt_wrap_through:
          case _wt_wrap_tight:
          case _wt_wrap_square: {
            // The band starts as the area's full width over the shape's vertical extent and is
            // then narrowed by the wrap side.
            FloatRect band = FloatRect.of(area.left, shapeBounds.top, area.width(), shapeBounds.height());
            DocFormatTypes.TableWrapType side = shape.getWrapSides();
            switch (side) {
              case _dwtt_largest:
                // Keeps text on the wider side. Example: area 0 to 600 and shape 100 to 300 give
                // 100 of space on the left and 300 on the right, so band.right = 300 and the band
                // covers 0 to 300, leaving text the right side.
                if (shapeBounds.left - band.left > band.right - shapeBounds.right) {
                  band.left = shapeBounds.left;
                  break;
                }
                band.right = shapeBounds.right;
                break;
              // Left sets the band from the shape's left edge to the area's right edge; right sets
              // it from the area's left edge to the shape's right edge.
              case _dwtt_left:
                band.left = shapeBounds.left;
                break;
              case _dwtt_right:
                band.right = shapeBounds.right;
                break;
              // Any other side setting excludes only the shape's own horizontal span.
              default:
                band.right = shapeBounds.right;
                band.left = shapeBounds.left;
                break;
            }
            exclusions.add(band);
            break;
          }
          // Above-below wrapping excludes the full area width at the shape's height.
          case _wt_above_below: {
            exclusions.add(FloatRect.of(area.left, shapeBounds.top, area.width(), shapeBounds.height()));
            break;
          }
          default:
            break;
        }
      }
    }
    // With no exclusions the text frame is not touched, so any exclusions it already holds remain.
    if (exclusions.size() > 0) {
      textFrame.setExclusions(exclusions);
    }
  }

  public void removeRangeMarks(TextCursor from, TextCursor to) {
    ArrayList<CursorRange> removed = new ArrayList<>();
    int start = from.getAbsolutePosition();
    int end = to.getAbsolutePosition();
    int size = rangeMarks.size();
    for (int i1 = 0; i1 < size; i1++) {
      CursorRange mark = rangeMarks.get(i1);
      int markStart = mark.getStart().getAbsolutePosition();
      int markEnd = mark.getEnd().getAbsolutePosition();
      // A mark is removed if it covers the start, covers the end, or lies inside the range.
      // Example: from 10 to 20 removes [5,12), [15,25) and [12,18], but keeps [20,30).
      if (markStart <= start && markEnd > start || markStart < end && markEnd > end
          || markStart >= start && markEnd <= end) {
        removed.add(mark);
      }
    }
    // Removal happens after the scan so the list is not changed while it is being indexed.
    int removedSize = removed.size();
    for (int i1 = 0; i1 < removedSize; i1++) {
      rangeMarks.remove(removed.get(i1));
    }
  }

  public void removeTrackChanges(CursorRange changedRange) {
    long start = changedRange.getStart().getAbsolutePosition();
    long end = changedRange.getEnd().getAbsolutePosition();
    ArrayList<TrackChangeBubble> removed = new ArrayList<>();
    int size = trackChanges.size();
    for (int i1 = 0; i1 < size; i1++) {
      TrackChangeBubble bubble = trackChanges.get(i1);
      long position = bubble.trackChange.getStart();
      // A bubble goes only when its change's start lies within the inclusive range; a change
      // starting before the range stays even if it reaches into it.
      if (position >= start && position <= end) {
        removed.add(bubble);
      }
    }
    ActivationPolicyHandler.removeAllFrom(trackChanges, removed);
    removed.clear();
  }

  public void replaceAnchorShape(FloatingShape oldShape, FloatingShape newShape) {
    if (ActivationPolicyHandler.isNotNull(newShape)) {
      int size = anchors.size();
      ShapePositioner found = null;
      for (int i1 = 0; i1 < size; i1++) {
        ShapePositioner anchor = anchors.get(i1);
        if (anchor.shape == oldShape) {
          found = anchor;
          break;
        }
      }
      // Only the first anchor holding the old shape is updated, and the list is not re-sorted
      // afterwards.
      if (ActivationPolicyHandler.isNotNull(found)) {
        found.shape = newShape;
      }
    }
  }

  public void setActiveChange(TrackChangeBubble activeChange) {
    this.activeChange = activeChange;
  }

  public void addFrame(PageGeometry geometry) {
    // Only the first frame added becomes the primary frame; later frames are just appended.
    if (frames.isEmpty()) {
      frame = geometry;
    }
    frames.add(geometry);
  }

  public void reset(boolean clearSize) {
    dirty = false;
    laidOut = false;
    wrapped = false;
    indent = 0f;
    // With clearSize false, the cached topSpace and fullHeight survive the reset.
    if (clearSize) {
      fullHeight = 0f;
      topSpace = 0f;
    }
    lines.clear();
    frames.clear();
    anchors.clear();
    comments.clear();
    shapes.clear();
    fields.clear();
    rangeMarks.clear();
    floats.clear();
    // header, footer, range, sectionIndex, activeChange and layoutCache are not touched by reset.
    if (!keepTogether) {
      pendingFloats.clear();
    }
    trackChanges.clear();
    textFrames.clear();
  }

  boolean previousPageHasShapes() {
    if (index > 0) {
      // Looks at the previous page through document.pageAt; page 0 always reports false.
      return !document.pageAt(index - 1).shapes.isEmpty();
    }
    return false;
  }

  public boolean hasFloatAt(int position) {
    int size = floats.size();
    for (int i1 = 0; i1 < size; i1++) {
      // Notes are matched by their start position, first in floats and then in pendingFloats.
      if (floats.get(i1).page.getStart() == position) {
        return true;
      }
    }
    int pendingSize = pendingFloats.size();
    for (int i1 = 0; i1 < pendingSize; i1++) {
      if (pendingFloats.get(i1).page.getStart() == position) {
        return true;
      }
    }
    return false;
  }

  public boolean overlapsRange(CursorRange other, TextLayout layout) {
    TextCursor pageStart = getStartCursor(layout);
    TextCursor pageEnd = getEndCursor(layout);
    TextCursor rangeStart = other.getStart();
    TextCursor rangeEnd = other.getEnd();
    // Each test counts as false when the page has no start or end cursor; the range overlaps
    // unless one of the two compareWith tests holds.
    boolean endsBeforePage = pageStart != null && rangeEnd.compareWith(pageStart) > 0;
    boolean startsAfterPage = pageEnd != null && rangeStart.compareWith(pageEnd) <= 0;
    return !endsBeforePage && !startsAfterPage;
  }

  public float getFrameBottom(PageGeometry geometry) {
    int size = lines.size();
    float bottom = 0f;
    for (int i1 = 0; i1 < size; i1++) {
      TabStopLayer line = lines.get(i1);
      if (line.paragraph == geometry) {
        // Takes the largest line height among the frame's lines, not a line bottom; returns 0 when
        // the frame has no lines.
        bottom = ActivationPolicyHandler.maxOf(bottom, line.getHeight());
      }
    }
    return bottom;
  }

  public TextCursor getEndCursor(TextLayout layout) {
    // The end cursor comes from the last block of the last line, descending into a trailing table;
    // it is null when that line yields no block.
    PageCursor block = getLastBlock(ActivationPolicyHandler.last(lines));
    return block != null ? block.getEndRange() : null;
  }

  public PageInfo getPendingFloat(NoteReference note) {
    int size = pendingFloats.size();
    PageInfo found = null;
    for (int i1 = 0; i1 < size; i1++) {
      PageInfo info = pendingFloats.get(i1);
      if (info.page == note) {
        found = info;
      }
    }
    if (found == null) {
      found = new PageInfo(note);
      pendingFloats.add(found);
    }
    return found;
  }

  public PageCursor getBlockAtPoint(FloatPoint point, boolean nearest) {
    TabStopLayer line = findLineAtPoint(point, nearest);
    // nearest applies to both steps: picking the line and picking the block within it.
    return line != null ? findBlockInLine(point, line, nearest) : null;
  }

  public PageCursor findBlockAtCursor(TextCursor cursor, TabStopLayer line, boolean forward) {
    if (line == null) {
      return null;
    }
    ArrayList<LayoutElement> items = line.getElements();
    int size = items.size();
    PageCursor found = null;
    for (int i1 = 0; i1 < size; i1++) {
      LayoutElement item = items.get(i1);
      if (item instanceof PageCursor) {
        PageCursor block = (PageCursor) item;
        int position = cursor.getAbsolutePosition();
        // Forward uses start <= pos < end and backward uses start < pos <= end; the last item also
        // accepts the forward rule. Example: for a block spanning 10 to 20, backward position 10
        // matches only if the block is the last item.
        if ((forward || i1 == size - 1) && block.getStartRange().getAbsolutePosition() <= position
            && block.getEndRange().getAbsolutePosition() > position
            || !forward && block.getStartRange().getAbsolutePosition() < position
            && block.getEndRange().getAbsolutePosition() >= position) {
          return block;
        }
      } else if (item instanceof BorderRun) {
        ArrayList<TableRow2> rows = ((BorderRun) item).segments;
        int rowSize = rows.size();
        for (int i2 = 0; i2 < rowSize; i2++) {
          ArrayList<TabStopEntry> cells = rows.get(i2).items;
          int cellSize = cells.size();
          for (int i3 = 0; i3 < cellSize; i3++) {
            // Table cells are searched in row and cell order, and the first block found ends the
            // search.
            found = findBlockAtCursor(cursor, cells.get(i3).layer, forward);
            if (found != null) {
              break;
            }
          }
          if (found != null) {
            break;
          }
        }
        if (found != null) {
          return found;
        }
      }
    }
    return found;
  }

  public ArrayList<HeaderFooterSelection> getComments() {
    return comments;
  }

  public void setTopSpace(float topSpace) {
    this.topSpace = topSpace;
  }

  public boolean hasBlockAt(TextCursor cursor, boolean forward) {
    return findBlockAt(cursor, forward) != null;
  }

  public int countLinesInFrame(PageGeometry geometry) {
    int size = lines.size();
    int count = 0;
    for (int i1 = 0; i1 < size; i1++) {
      // Counts lines whose paragraph is this exact geometry object.
      if (lines.get(i1).paragraph == geometry) {
        count++;
      }
    }
    return count;
  }

  public BorderRun findRun(TextCursor cursor, boolean forward) {
    int size = lines.size();
    BorderRun result = null;
    for (int i1 = 0; i1 < size; i1++) {
      // The first line containing a matching run wins.
      result = findRunAt(cursor, lines.get(i1), forward);
      if (result != null) {
        break;
      }
    }
    return result;
  }

  public ArrayList<CursorRange> getRangeMarks() {
    return rangeMarks;
  }

  public void removeLine(TabStopLayer line) {
    lines.remove(line);
  }

  public boolean overlapsSelection(TextLayout layout) {
    return overlapsRange(layout.getSelection(), layout);
  }

  public PageCursor findBlockAt(TextCursor cursor, boolean forward) {
    // 256 is 0x100: a single lookup with no stepping.
    return findBlock(cursor, forward, 256);
  }

  public ArrayList<PageInfo> getFloats() {
    return floats;
  }

  public void removeFrame(PageGeometry geometry) {
    // The primary frame changes only when the removed geometry was the primary; it falls back to
    // the first remaining frame, or null.
    if (frames.remove(geometry) && geometry == frame) {
      frame = frames.size() > 0 ? frames.get(0) : null;
    }
  }

  public ArrayList<PageInfo> getPendingFloats() {
    return pendingFloats;
  }

  public ArrayList<TrackChangeBubble> getTrackChanges() {
    return trackChanges;
  }

  public CursorRange getRange() {
    return range;
  }

  public TrackChangeBubble getActiveChange() {
    return activeChange;
  }

  public ArrayList<RangeHolder> getShapes() {
    return shapes;
  }

  public ArrayList<DocumentHolder> getFields() {
    return fields;
  }

  public boolean hasTopSpace() {
    return topSpace != 0f;
  }

  public boolean hasFullHeight() {
    return fullHeight != 0f;
  }

  public float getTopSpace() {
    // Because 0 means not computed, the value is re-read from the frame on every call while it
    // stays 0.
    if (topSpace == 0f) {
      PageGeometry geometry = frame;
      if (geometry != null) {
        topSpace = geometry.getContentHeight();
      }
    }
    return topSpace;
  }

  public float getFullHeight() {
    if (fullHeight == 0f) {
      PageGeometry geometry = frame;
      if (geometry != null) {
        // fullHeight is filled from the frame's getContentWidth.
        fullHeight = geometry.getContentWidth();
      }
    }
    return fullHeight;
  }

  public float getTextWidth() {
    // Subtracts both side margins from getFullHeight; with no frame, getFullHeight is returned
    // unchanged.
    return frame != null ? getFullHeight() - frame.getLeftMargin() - frame.getRightMargin() : getFullHeight();
  }

  /**
   * Page height less the larger of each margin and the header or footer space.
   */
  public float getContentHeight() {
    PageGeometry geometry = frame;
    // Header and footer distances come from the frame layout's margins and are 0 when the frame
    // has no layout.
    float headerDistance = (float) (geometry != null && ActivationPolicyHandler.isNotNull(geometry.layout)
        ? frame.layout.getTopMargin() : 0.0);
    PageGeometry footerGeometry = frame;
    float footerDistance = (float) (footerGeometry != null && ActivationPolicyHandler.isNotNull(footerGeometry.layout)
        ? frame.layout.getBottomMargin() : 0.0);
    DocumentSelection top = header;
    float headerSpace = top != null ? headerDistance + ActivationPolicyHandler.pointsToInches(top.getHeight()) : 0f;
    DocumentSelection bottom = footer;
    float footerSpace = bottom != null ? ActivationPolicyHandler.pointsToInches(bottom.getHeight()) + footerDistance : 0f;
    // Example: topSpace 11, top margin 1, header distance 0.5 and a header height converting to 1
    // inch give headerSpace 1.5. With bottom margin 1 and no footer, the result is 11 − 1.5 − 1 =
    // 8.5.
    return getTopSpace() - ActivationPolicyHandler.maxOf(frame.getTopMargin(), headerSpace)
        - ActivationPolicyHandler.maxOf(frame.getBottomMargin(), footerSpace);
  }

  public float getTextBottom() {
    // The flag 16 steps back from the cache's start range until a block is found; a null block
    // here throws.
    PageCursor block = findBlock(layoutCache.getStartRange(), false, 16);
    ArrayList<com.valroro.layout.Line> textLines = com.valroro.layout.TextLayout.getLines(block.getViewHolder());
    // Lines are laid out in page points, so the last line's bottom is the text bottom.
    return ActivationPolicyHandler.pointsToInches(textLines.get(textLines.size() - 1).bounds.bottom);
  }

  public float getAvailableHeight() {
    float height = getContentHeight();
    float indent = this.indent;
    // Example: content height 9 with indent 0.5 gives 9 − 0.5 − 0.1 = 8.4; with indent 0 the
    // result stays 9.
    return height - indent - (indent > 0f ? minSpacing : 0f);
  }

  public float getPageSpace() {
    return getTopSpace();
  }

  public float getRemainingHeight() {
    // Converts the content height to points, subtracts the last line's height, then converts back
    // to inches.
    return ActivationPolicyHandler.pointsToInches(ActivationPolicyHandler.inchesToPoints(getContentHeight()) - ActivationPolicyHandler.last(lines).getHeight());
  }

  public float getBodyBottom() {
    PageGeometry geometry = frame;
    if (geometry != null && geometry.layout != null) {
      // Starts from the trailing frame's line spacing in points and raises it to the lowest line
      // bottom; returns 0 without a frame or frame layout.
      float bottom = ActivationPolicyHandler.inchesToPoints((float) frame.layout.getTrailFrameCopy().getLineSpacingInPoints());
      int size = lines.size();
      for (int i1 = 0; i1 < size; i1++) {
        bottom = ActivationPolicyHandler.maxOf(bottom, lines.get(i1).bounds.bottom);
      }
      return bottom;
    }
    return 0f;
  }

  public float getIndent() {
    return indent;
  }

  /**
   * Total height of the visible notes, with 5% extra per note.
   */
  public float getFloatsHeight() {
    float width = NoteLayout.getNoteAreaWidth(this);
    float height = ActivationPolicyHandler.inchesToPoints(getContentHeight());
    float total = 0f;
    FloatRect area = FloatRect.of(0f, 0f, width, height);
    int size = floats.size();
    for (int i1 = 0; i1 < size; i1++) {
      PageInfo info = floats.get(i1);
      if (!info.isHidden()) {
        // Each visible note is measured in an area of note-area width and content height in
        // points, then padded by 5%. Example: notes of 100 and 40 points give 105 + 42 = 147
        // points.
        total += (float) (NoteLayout.measureHeight(info, document, area, this) * 1.05);
      }
    }
    return ActivationPolicyHandler.pointsToInches(total);
  }

  /**
   * Stack the visible notes at the bottom of the note area.
   */
  public void layoutFloats() {
    FloatRect area = NoteLayout.getNoteArea(this);
    float height = ActivationPolicyHandler.inchesToPoints(getFloatsHeight());
    // The stack starts so its padded total ends at the area's bottom. Example: area top 0, height
    // 500 and notes of 100 and 40 give a padded total of 147, so the stack starts at 353. The
    // notes fill 353 to 453 and 453 to 493, leaving 7 points of padding below.
    float top = area.top + (area.height() - height);
    int size = floats.size();
    for (int i1 = 0; i1 < size; i1++) {
      PageInfo info = floats.get(i1);
      if (!info.isHidden()) {
        float noteHeight = (float) NoteLayout.measureHeight(info, document, area, this);
        // area.top is moved to each note's top before layout, so the note is laid out where it is
        // placed.
        area.top = top;
        info.pageView = NoteLayout.layoutNote(info, document, area, this);
        info.setBounds(FloatRect.of(area.left, top, area.width(), noteHeight));
        top += noteHeight;
      }
    }
  }

  public float getTopMargin() {
    PageGeometry geometry = frame;
    return geometry != null ? geometry.getTopMargin() : 0f;
  }

  public float getLeftMargin() {
    PageGeometry geometry = frame;
    return geometry != null ? geometry.getLeftMargin() : 0f;
  }

  public void setDirty(boolean value) {
    dirty = value;
  }

  /**
   * The page no longer counts as laid out, so the next lookup that needs it ready lays it out again.
   */
  public void invalidate() {
    laidOut = false;
  }

  /**
   * Sets the text range the page shows, from start to end (the cursors are copied).
   */
  public void setBounds(TextCursor start, TextCursor end) {
    if (range == null) {
      // Later calls update this same range object, so any holder of getRange sees the new bounds.
      range = new CursorRange(start, end);
    } else {
      range.setStart(start);
      range.setEnd(end);
    }
  }

  /**
   * The range mark of the selected comment: the mark spanning the active change's text; null
   * when no change is active or none of the marks spans it.
   */
  public CursorRange getActiveComment() {
    if (activeChange == null || activeChange.trackChange == null) {
      return null;
    }
    // A mark matches only when its absolute start and end equal the change's start and end
    // exactly; the first match in list order wins.
    int start = activeChange.trackChange.getStart();
    int end = activeChange.trackChange.getEnd();
    for (int i1 = 0; i1 < rangeMarks.size(); i1++) {
      CursorRange mark = rangeMarks.get(i1);
      if (mark.getStart().getAbsolutePosition() == start && mark.getEnd().getAbsolutePosition() == end) {
        return mark;
      }
    }
    return null;
  }

  /**
   * The text frame on this page whose story holds the position, or null for a position in the
   * body text. With create, a frame record is made for the story when the page holds none yet.
   */
  public TextFrame findTextFrame(com.valroro.o2.formula.TextCursor pos, boolean create) {
    com.valroro.o2.formula.PageLayout container = pos.getContainer();
    if (!(container instanceof com.valroro.o2.engine.TextFrameStory)) {
      return null;
    }
    // Lookup is by identity on the story. The loop variable frame shadows the primary-frame field
    // within this method, and reset clears textFrames, so these records do not survive relayout.
    for (TextFrame frame : textFrames) {
      if (frame.story == container) {
        return frame;
      }
    }
    if (!create) {
      return null;
    }
    TextFrame frame = new TextFrame((com.valroro.o2.engine.TextFrameStory) container, this);
    textFrames.add(frame);
    return frame;
  }

  /** The text frames found on this page. */
  public final ArrayList<TextFrame> textFrames = new ArrayList<>();
}

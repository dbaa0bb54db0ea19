package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.Guid;
import com.valroro.collect.ObjectHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.collect.IntHolder;
import com.valroro.collect.StreamList;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.DataEntry;
import com.valroro.o2.xml.RecordMap;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.o2.xml.ValueSlot;

/**
 * Helpers of the binary presentation (ppt) side of the slide shapes: the placeholder kinds of
 * the PlaceholderAtom records and the shape placeholder types they stand for.
 */
class ShapeHelper2
{
    // ---- Slides of a deck edited without an editor (TextBody4): kept in the master's presentation.

    /** A new slide on the layout's master, last in the presentation's slide list (placeShapeAt moves it). */
    public static SlideContext2 createAndPersistSlide(MasterSlideHandler theme, PresentationPart container,
            LayoutNode4 layout, ShapeGroup4 item)
    {
        SlideMaster master = layout.shapeData instanceof SlideMaster ? (SlideMaster) layout.shapeData : null;
        return container.newSlide(BinaryIo.sizeOf((ObjectList) container.slides), master, true);
    }

    /** The slide moves to pos in its presentation's slide list. */
    public static void placeShapeAt(SlideContext2 slide, int pos, MasterSlideHandler theme)
    {
        if (slide.document != null)
            slide.document.moveTo(slide, pos);
    }

    /** The slide's part follows the layout's master. */
    public static void applyLayout(ShapeGroup4 item, LayoutNode4 layout)
    {
        if (item.shapeData instanceof SlideContext2 && layout.shapeData instanceof SlideMaster) {
            SlideContext2 slide = (SlideContext2) item.shapeData;
            if (slide.master != layout.shapeData) {
                if (slide.master != null)
                    slide.master.release();
                slide.master = (SlideMaster) layout.shapeData.retain();
            }
        }
    }

    /** The slide leaves its presentation's slide list. */
    public static void removeSlideShape(SlideContext2 slide, MasterSlideHandler theme)
    {
        if (slide.document != null)
            slide.document.detach(slide);
    }

    // ---- Notes sheets of a binary presentation (ObjectFactory.create, from SlideHolder.writeTo).

    /** The binary notes container of a notes sheet: the one it holds, else a new empty one that it takes. */
    public static NotesContainer2 persistSlide(MasterSlideHandler handler, ShapeFactory2 sheet)
    {
        if (sheet.properties == null)
            sheet.properties = new NotesContainer2();
        return sheet.properties;
    }

    /** The binary notes container of the notes sheet of a slide (slide: the slide's container), as persistSlide. */
    public static NotesContainer2 persistSlideFor(MasterSlideHandler handler, SlideContainerBase slide, ShapeFactory2 sheet)
    {
        return persistSlide(handler, sheet);
    }

    /** The shape placeholder type of a PlaceholderAtom's placeholder kind. */
    public static PresentationTypes.PlaceholderType placeholderTypeToShapeType(TextEnums.PlaceholderType kind)
    {
        if (kind == null)
            return PresentationTypes.PlaceholderType._st_other;
        switch (kind) {
            case PT_MasterTitle: return PresentationTypes.PlaceholderType._st_master_title;
            case PT_MasterBody: return PresentationTypes.PlaceholderType._st_master_body;
            case PT_MasterCenterTitle: return PresentationTypes.PlaceholderType._st_master_center_title;
            case PT_MasterSubTitle: return PresentationTypes.PlaceholderType._st_master_sub_title;
            case PT_MasterNotesSlideImage: return PresentationTypes.PlaceholderType._st_master_notes_slide_image;
            case PT_MasterNotesBody: return PresentationTypes.PlaceholderType._st_master_notes_body;
            case PT_MasterDate: return PresentationTypes.PlaceholderType._st_master_date;
            case PT_MasterSlideNumber: return PresentationTypes.PlaceholderType._st_master_slide_number;
            case PT_MasterFooter: return PresentationTypes.PlaceholderType._st_master_footer;
            case PT_MasterHeader: return PresentationTypes.PlaceholderType._st_master_header;
            case PT_NotesSlideImage: return PresentationTypes.PlaceholderType._st_notes_slide_image;
            case PT_NotesBody: return PresentationTypes.PlaceholderType._st_notes_body;
            case PT_Title: return PresentationTypes.PlaceholderType._st_title;
            case PT_Body: return PresentationTypes.PlaceholderType._st_body;
            case PT_CenterTitle: return PresentationTypes.PlaceholderType._st_center_title;
            case PT_SubTitle: return PresentationTypes.PlaceholderType._st_sub_title;
            case PT_VerticalTitle: return PresentationTypes.PlaceholderType._st_vertical_title;
            case PT_VerticalBody: return PresentationTypes.PlaceholderType._st_vertical_body;
            case PT_Object: return PresentationTypes.PlaceholderType._st_object;
            case PT_Graph: return PresentationTypes.PlaceholderType._st_graph;
            case PT_Table: return PresentationTypes.PlaceholderType._st_table;
            case PT_ClipArt: return PresentationTypes.PlaceholderType._st_clip_art;
            case PT_OrgChart: return PresentationTypes.PlaceholderType._st_org_chart;
            case PT_Media: return PresentationTypes.PlaceholderType._st_media;
            case PT_VerticalObject: return PresentationTypes.PlaceholderType._st_vertical_object;
            case PT_Picture: return PresentationTypes.PlaceholderType._st_picture;
            default: return PresentationTypes.PlaceholderType._st_other;
        }
    }

    /**
     * The placeholder kind written in a PlaceholderAtom for a shape placeholder type; the centred
     * body counts as a body, the notes text as the notes body and the slide number as the master's.
     */
    public static TextEnums.PlaceholderType toPlaceholderKind(PresentationTypes.PlaceholderType type)
    {
        if (type == null)
            return TextEnums.PlaceholderType.PT_None;
        switch (type) {
            case _st_title: return TextEnums.PlaceholderType.PT_Title;
            case _st_body: return TextEnums.PlaceholderType.PT_Body;
            case _st_center_title: return TextEnums.PlaceholderType.PT_CenterTitle;
            case _st_center_body: return TextEnums.PlaceholderType.PT_Body;
            case _st_notes: return TextEnums.PlaceholderType.PT_NotesBody;
            case _st_master_title: return TextEnums.PlaceholderType.PT_MasterTitle;
            case _st_master_body: return TextEnums.PlaceholderType.PT_MasterBody;
            case _st_master_center_title: return TextEnums.PlaceholderType.PT_MasterCenterTitle;
            case _st_master_sub_title: return TextEnums.PlaceholderType.PT_MasterSubTitle;
            case _st_master_notes_slide_image: return TextEnums.PlaceholderType.PT_MasterNotesSlideImage;
            case _st_master_notes_body: return TextEnums.PlaceholderType.PT_MasterNotesBody;
            case _st_master_date: return TextEnums.PlaceholderType.PT_MasterDate;
            case _st_master_slide_number: return TextEnums.PlaceholderType.PT_MasterSlideNumber;
            case _st_master_footer: return TextEnums.PlaceholderType.PT_MasterFooter;
            case _st_master_header: return TextEnums.PlaceholderType.PT_MasterHeader;
            case _st_notes_slide_image: return TextEnums.PlaceholderType.PT_NotesSlideImage;
            case _st_notes_body: return TextEnums.PlaceholderType.PT_NotesBody;
            case _st_sub_title: return TextEnums.PlaceholderType.PT_SubTitle;
            case _st_vertical_title: return TextEnums.PlaceholderType.PT_VerticalTitle;
            case _st_vertical_body: return TextEnums.PlaceholderType.PT_VerticalBody;
            case _st_object: return TextEnums.PlaceholderType.PT_Object;
            case _st_graph: return TextEnums.PlaceholderType.PT_Graph;
            case _st_table: return TextEnums.PlaceholderType.PT_Table;
            case _st_clip_art: return TextEnums.PlaceholderType.PT_ClipArt;
            case _st_org_chart: return TextEnums.PlaceholderType.PT_OrgChart;
            case _st_media: return TextEnums.PlaceholderType.PT_Media;
            case _st_vertical_object: return TextEnums.PlaceholderType.PT_VerticalObject;
            case _st_picture: return TextEnums.PlaceholderType.PT_Picture;
            case _st_slide_number: return TextEnums.PlaceholderType.PT_MasterSlideNumber;
            default: return TextEnums.PlaceholderType.PT_None;
        }
    }

    /** Date, footer, header and slide number placeholders are quarter size; the others full size. */
    public static TextEnums.HandoutSlideScale shapeTypeToSlideSize(PresentationTypes.PlaceholderType type)
    {
        if (type == PresentationTypes.PlaceholderType._st_master_date
                || type == PresentationTypes.PlaceholderType._st_master_footer
                || type == PresentationTypes.PlaceholderType._st_master_header
                || type == PresentationTypes.PlaceholderType._st_master_slide_number
                || type == PresentationTypes.PlaceholderType._st_slide_number)
            return TextEnums.HandoutSlideScale.PS_Quarter;
        return TextEnums.HandoutSlideScale.PS_Full;
    }

    // ---- Shapes of a slide's OfficeArt drawing (the binary twin of PresentationPartFactory).
    // Positions come in inches; the client anchor keeps the edges in master units (576 an inch).

    /** The OfficeArt drawing of a slide, master or notes container; null when it has none. */
    static MediaInfoBox drawingOf(RepeatNode slide)
    {
        DrawingRecordHolder holder = null;
        if (slide instanceof NotesContainer2)
            holder = ((NotesContainer2) slide).drawingContainer;
        else if (slide instanceof SlideContainerBase)
            holder = ((SlideContainerBase) slide).themeInfo;
        return holder != null ? holder.drawingRecord : null;
    }

    static short toMasterUnits(double inches)
    {
        double v = inches * 576.0;
        return (short) (v < 0 ? v - .5 : v + .5);
    }

    /** Sets the shape's client anchor to the given edges, creating the anchor when missing. */
    static void setAnchorBounds(ShapeContainer2 sp, double left, double top, double right, double bottom)
    {
        if (!(sp.blipRef instanceof WrapperContainer))
            sp.blipRef = new WrapperContainer();
        WrapperContainer anchor = (WrapperContainer) sp.blipRef;
        RectangleAtom2 rect = anchor.innerRecord.child instanceof RectangleAtom2
                ? (RectangleAtom2) anchor.innerRecord.child : new RectangleAtom2();
        rect.left = toMasterUnits(left);
        rect.top = toMasterUnits(top);
        rect.right = toMasterUnits(right);
        rect.bottom = toMasterUnits(bottom);
        anchor.innerRecord.child = rect;
    }

    /** A new shape of the type in the slide's drawing, anchored at the edges; null without a drawing. */
    static ShapeContainer2 newDrawingShape(RepeatNode slide, ShapeTypes.MsoShapeType type,
            double left, double top, double right, double bottom, MasterSlideHandler handler)
    {
        MediaInfoBox drawing = drawingOf(slide);
        if (drawing == null)
            return null;
        ShapeContainer2 sp;
        switch (type) {
            case msosptEllipse: sp = ShapeConverter.addOval(drawing, handler); break;
            case msosptRectangle: sp = ShapeConverter.addRectangle(drawing, handler); break;
            case msosptRightTriangle: sp = ShapeConverter.addTriangle(drawing, handler, true); break;
            case msosptIsocelesTriangle: sp = ShapeConverter.addTriangle(drawing, handler, false); break;
            case msosptLine:
                sp = ShapeConverter.addConnector(drawing, type, ShapeTypes.ConnectorStyle.msocxstyleStraight, handler);
                break;
            default: sp = ShapeConverter.addShape(drawing, type, handler); break;
        }
        setAnchorBounds(sp, left, top, right, bottom);
        return sp;
    }

    /** Four, five, six and eight sides have a shape type; other counts fall back to a rectangle. */
    static ShapeTypes.MsoShapeType polygonType(int sides)
    {
        switch (sides) {
            case 4: return ShapeTypes.MsoShapeType.msosptDiamond;
            case 5: return ShapeTypes.MsoShapeType.msosptPentagon;
            case 6: return ShapeTypes.MsoShapeType.msosptHexagon;
            case 8: return ShapeTypes.MsoShapeType.msosptOctagon;
            default: return ShapeTypes.MsoShapeType.msosptRectangle;
        }
    }

    /** A picture frame; its blip record (filled in when the picture data is set) goes to blip. */
    static ShapeContainer2 newPicture(RepeatNode slide, double left, double top, double right, double bottom,
            MasterSlideHandler handler, ObjectHolder blip)
    {
        ShapeContainer2 sp = newDrawingShape(slide, ShapeTypes.MsoShapeType.msosptPictureFrame, left, top, right, bottom, handler);
        if (sp != null && blip != null)
            blip.setValue(new BlipRecord());
        return sp;
    }

    /** A placeholder rectangle: the rectangle plus the client data naming its placeholder type. */
    static ShapeContainer2 newPlaceholder(RepeatNode slide, double x, double y, double width, double height,
            PresentationTypes.PlaceholderType type, MasterSlideHandler handler)
    {
        ShapeContainer2 sp = newDrawingShape(slide, ShapeTypes.MsoShapeType.msosptRectangle, x, y, x + width, y + height, handler);
        if (sp != null)
            handler.reset(sp, type, handler);
        return sp;
    }

    /** The index of the shape's entry in the drawing's shape list, or -1. */
    static int indexInDrawing(MediaInfoBox drawing, ShapeContainer2 sp)
    {
        ObjectVector list = drawing.getSampleTable().children3;
        int count = BinaryIo.countOf((ObjectList) list);
        for (int i = 0; i < count; i++) {
            ShapeData entry = (ShapeData) BinaryIo.itemAt(list, i);
            if (entry.child == sp)
                return i;
        }
        return -1;
    }

    /**
     * Moves the shape's entry to z position index among the shapes (the group's own shape, first in
     * the list, stays in front); a negative index moves it to the end.
     */
    static void moveInDrawing(RepeatNode slide, ShapeContainer2 sp, int index)
    {
        MediaInfoBox drawing = drawingOf(slide);
        if (drawing == null || sp == null)
            return;
        int at = indexInDrawing(drawing, sp);
        if (at < 0)
            return;
        ObjectVector list = drawing.getSampleTable().children3;
        // The entry is taken out without a release and put back with the list's reference.
        RefCounted entry = BinaryIo.removeAt(list, at, false);
        int count = BinaryIo.countOf((ObjectList) list);
        int position = index < 0 ? count : Math.min(index + 1, count);
        BinaryIo.insertItem(list, entry, position, false);
    }

    public static ShapeContainer2 writeRegularPolygon(NotesContainer2 notes, double x, double y, double width, double height,
            int sides, MasterSlideHandler handler)
    {
        return newDrawingShape(notes, polygonType(sides), x, y, x + width, y + height, handler);
    }

    public static ShapeContainer2 writeRoundRect(NotesContainer2 notes, double x, double y, double width, double height,
            MasterSlideHandler handler)
    {
        return newDrawingShape(notes, ShapeTypes.MsoShapeType.msosptRectangle, x, y, x + width, y + height, handler);
    }

    public static ShapeContainer2 writePlaceholderRect(NotesContainer2 notes, double x, double y, double width, double height,
            PresentationTypes.PlaceholderType type, int index, MasterSlideHandler handler)
    {
        return newPlaceholder(notes, x, y, width, height, type, handler);
    }

    public static ShapeContainer2 writeTriangle(NotesContainer2 notes, double x, double y, double width, double height,
            MasterSlideHandler handler, boolean rightTriangle)
    {
        return newDrawingShape(notes, rightTriangle ? ShapeTypes.MsoShapeType.msosptRightTriangle
                : ShapeTypes.MsoShapeType.msosptIsocelesTriangle, x, y, x + width, y + height, handler);
    }

    public static ShapeContainer2 writePicture(NotesContainer2 notes, double left, double top, double right, double bottom,
            MasterSlideHandler handler, ObjectHolder blip)
    {
        return newPicture(notes, left, top, right, bottom, handler, blip);
    }

    public static ShapeContainer2 writeLine(NotesContainer2 notes, double x, double y, double width, double height,
            MasterSlideHandler handler)
    {
        return newDrawingShape(notes, ShapeTypes.MsoShapeType.msosptLine, x, y, x + width, y + height, handler);
    }

    public static ShapeContainer2 writeCustomShape(NotesContainer2 notes, double left, double top, double right, double bottom,
            ShapeTypes.MsoShapeType type, MasterSlideHandler handler)
    {
        return newDrawingShape(notes, type, left, top, right, bottom, handler);
    }

    public static ShapeContainer2 writeEllipse(NotesContainer2 notes, double x, double y, double width, double height,
            MasterSlideHandler handler)
    {
        return newDrawingShape(notes, ShapeTypes.MsoShapeType.msosptEllipse, x, y, x + width, y + height, handler);
    }

    /** A shape added to the notes goes last in z order; a picture's blip joins the blip store. */
    public static void finishShape(NotesContainer2 notes, ShapeContainer2 sp, BlipRecord blip, MasterSlideHandler handler)
    {
        moveInDrawing(notes, sp, -1);
        if (blip != null && blip.blipData != null)
            handler.blipStore.addShape(blip.blipData);
    }

    public static void finishShapeAt(NotesContainer2 notes, ShapeContainer2 sp, int index, MasterSlideHandler handler)
    {
        moveInDrawing(notes, sp, index);
    }

    public static ShapeContainer2 addSlidePrimitive(SlideContainer2 slide, double x, double y, double width, double height,
            int sides, MasterSlideHandler handler)
    {
        return newDrawingShape(slide, polygonType(sides), x, y, x + width, y + height, handler);
    }

    public static ShapeContainer2 createSizedGraphic(SlideContainer2 slide, double x, double y, double width, double height,
            MasterSlideHandler handler)
    {
        return newDrawingShape(slide, ShapeTypes.MsoShapeType.msosptRectangle, x, y, x + width, y + height, handler);
    }

    public static ShapeContainer2 addSlideElementShape(SlideContainerBase slide, double x, double y, double width, double height,
            PresentationTypes.PlaceholderType type, int index, MasterSlideHandler handler)
    {
        return newPlaceholder(slide, x, y, width, height, type, handler);
    }

    public static ShapeContainer2 addSlideFlaggedShape(SlideContainer2 slide, double x, double y, double width, double height,
            MasterSlideHandler handler, boolean rightTriangle)
    {
        return newDrawingShape(slide, rightTriangle ? ShapeTypes.MsoShapeType.msosptRightTriangle
                : ShapeTypes.MsoShapeType.msosptIsocelesTriangle, x, y, x + width, y + height, handler);
    }

    public static ShapeContainer2 addSlideShapeOfType(SlideContainer2 slide, double left, double top, double right, double bottom,
            ShapeTypes.MsoShapeType type, MasterSlideHandler handler)
    {
        return newDrawingShape(slide, type, left, top, right, bottom, handler);
    }

    /** A picture frame on the slide; its new blip record is handed back through blip. */
    public static ShapeContainer2 addSlideShapeUsing(SlideContainer2 slide, double left, double top, double right, double bottom,
            MasterSlideHandler handler, RecordRef blip)
    {
        ObjectHolder holder = new ObjectHolder();
        ShapeContainer2 sp = newPicture(slide, left, top, right, bottom, handler, holder);
        if (blip != null)
            blip.record = holder.getValue();
        return sp;
    }

    public static ShapeContainer2 addSlideTextShape(SlideContainer2 slide, double x, double y, double width, double height,
            MasterSlideHandler handler)
    {
        return newDrawingShape(slide, ShapeTypes.MsoShapeType.msosptLine, x, y, x + width, y + height, handler);
    }

    public static ShapeContainer2 createPositionedTextGroup(SlideContainer2 slide, double x, double y, double width, double height,
            MasterSlideHandler handler)
    {
        return newDrawingShape(slide, ShapeTypes.MsoShapeType.msosptEllipse, x, y, x + width, y + height, handler);
    }

    /** Takes the shape out of the slide's drawing (one shape fewer in its count). */
    public static void removeShape(SlideContainer2 slide, ShapeContainer2 sp, BlipRecord blip, MasterSlideHandler handler)
    {
        MediaInfoBox drawing = drawingOf(slide);
        if (drawing == null || sp == null)
            return;
        int at = indexInDrawing(drawing, sp);
        if (at >= 0) {
            BinaryIo.removeAt(drawing.getSampleTable().children3, at, true);
            drawing.fileHeader.flags--;
        }
    }

    public static void reorderShape(SlideContainer2 slide, ShapeContainer2 sp, int index, MasterSlideHandler handler)
    {
        moveInDrawing(slide, sp, index);
    }

    /** The shape's client anchor rectangle, created (all zero) when missing. */
    static RectangleAtom2 anchorRect(ShapeContainer2 sp)
    {
        if (!(sp.blipRef instanceof WrapperContainer))
            sp.blipRef = new WrapperContainer();
        WrapperContainer anchor = (WrapperContainer) sp.blipRef;
        if (!(anchor.innerRecord.child instanceof RectangleAtom2))
            anchor.innerRecord.child = new RectangleAtom2();
        return (RectangleAtom2) anchor.innerRecord.child;
    }

    /** Moves the shape's anchor to (x, y), in inches; its size stays. */
    public static void setAnchorPosition(ShapeContainer2 sp, double x, double y, MasterSlideHandler handler)
    {
        RectangleAtom2 rect = anchorRect(sp);
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        rect.left = toMasterUnits(x);
        rect.top = toMasterUnits(y);
        rect.right = (short) (rect.left + width);
        rect.bottom = (short) (rect.top + height);
    }

    /** Gives the shape's anchor the size width by height, in inches; its position stays. */
    public static void moveShape(ShapeContainer2 sp, double width, double height, MasterSlideHandler handler)
    {
        RectangleAtom2 rect = anchorRect(sp);
        rect.right = (short) (rect.left + toMasterUnits(width));
        rect.bottom = (short) (rect.top + toMasterUnits(height));
    }

    /** Makes the shape a placeholder of the type: its client data names the placeholder. */
    public static void setPlaceholderType(ShapeContainer2 sp, PresentationTypes.PlaceholderType type, MasterSlideHandler handler)
    {
        handler.reset(sp, type, handler);
    }

    public static ShapeContainer2 addNotesShapeOfKind(SlideContainerBase slide, double x, double y, double width, double height,
            PresentationTypes.PlaceholderType type, int index, MasterSlideHandler handler)
    {
        return newPlaceholder(slide, x, y, width, height, type, handler);
    }

    /** A hidden slide is skipped in the slide show: the slide show info atom's hidden flag. */
    public static void applyShapeHidden(SlideContainer2 slide, boolean hidden, MasterSlideHandler handler)
    {
        if (slide.slideInfo == null)
            slide.slideInfo = new SlideShowSlideInfoAtom();
        slide.slideInfo.bit2 = hidden;
    }

    /** Hiding the master's shapes on a slide clears the slide atom's follow-master-objects flag. */
    public static void setShapeHidden(SlideContainer2 slide, boolean hidden, MasterSlideHandler handler)
    {
        if (slide.masterInfo != null && slide.masterInfo.background != null)
            slide.masterInfo.background.flagBit0 = !hidden;
    }

    /** The background shape of the slide's drawing, created when missing; null without a drawing. */
    static ShapeContainer2 backgroundOf(RepeatNode slide)
    {
        MediaInfoBox drawing = drawingOf(slide);
        return drawing != null ? drawing.obtainSampleSizes(null) : null;
    }

    // ---- Adjust values written to a legacy shape: the reverse of ShapeHelper.toInternalIndex/Value.

    /** A guide value (in 1/100000 of the reference length) as a fraction, as the legacy form keeps it. */
    public static double scaleAdjustment(Shape shape, int channel, double value)
    {
        return value / 100000.0;
    }

    /** A connector's adjust value is the bend's place along its bounds, the same fraction in both forms. */
    public static double adjustConnectorValue(Shape shape, int channel, double value)
    {
        return value;
    }

    /** The legacy adjust number (1 for adjustValue) of the shape's adjustment channel ("adj" is 0, "adjn" is n). */
    public static int mapAutoShapeType(Shape shape, int channel)
    {
        return channel <= 0 ? 1 : channel;
    }

    // ---- Geometry of a freeform shape in its legacy shape properties (geoLeft .. pVertices).

    /** A geometry edge (geoLeft 0x140, geoTop 0x141, geoRight 0x142, geoBottom 0x143) of the shape. */
    public static void setShapeProperty(ShapeContainer2 sp, int value, char edge, MasterSlideHandler handler)
    {
        ShapeConverter.setIntOption(sp, edge, value);
    }

    /** The kind of path (shapePath, 0x144) of the shape: lines, curves, closed or complex. */
    public static void setShapeOption(ShapeContainer2 sp, ShapeTypes.ShapeKind kind, MasterSlideHandler handler)
    {
        ShapeConverter.setIntOption(sp, (char) 0x0144, kind.getValue());
    }

    /** The vertices (pVertices, 0x145) of the shape's path, as the complex data of the property. */
    public static void setPictureData(ShapeContainer2 sp, ArrayPropertyRecord vertices, MasterSlideHandler handler)
    {
        EndRecord table = sp.ensureClientAnchor(new com.valroro.collect.BooleanHolder(false));
        if (vertices == null) {
            table.removeEntry((char) 0x0145);
            return;
        }
        int size = vertices.byteSize();
        byte[] bytes = new byte[size];
        vertices.writeRecord(bytes, new com.valroro.collect.IntHolder(0));
        table.replaceEntryData((char) 0x0145, bytes, size);
    }

    // ---- Picture fill of a slide's background on the binary side.

    /**
     * Sets the picture of the slide background's fill (fillBlip, 0x186, naming its blip in the
     * blip store, as setPictureData writes it): the image's new blip record replaces the one blip
     * holds, which then holds the new one. A null image drops the picture.
     */
    public static void insertPicture(RepeatNode slide, RecordRef blip, com.valroro.o2.xml.ScaledItem image,
            MasterSlideHandler handler)
    {
        ShapeContainer2 background = backgroundOf(slide);
        if (background == null)
            return;
        BlipRecord created = null;
        if (image != null && image.getData() != null) {
            created = new BlipRecord();
            ByteArrayData data = image.getData();
            setPictureData(background, (char) 0x0186, created, (byte[]) data.getBytes(), BinaryIo.countEntries(data),
                    image.itemType, null, handler);
        } else {
            background.ensureClientAnchor(new BooleanHolder(false)).removeEntry((char) 0x0186);
        }
        if (blip != null)
            blip.replaceRecord(created);
    }

    // ---- Default placeholders of the notes pages of a binary presentation (7.5 by 10 inches).

    /** Whether the sheet (or its first group) has a rectangle placeholder of the type. */
    static boolean hasPlaceholder(Shape3 sheet, PresentationTypes.PlaceholderType type)
    {
        for (int i = 0, count = BinaryIo.countOf(sheet.children.children); i < count; i++) {
            ShapeNode3 child = (ShapeNode3) BinaryIo.itemAt(sheet.children.children, i);
            if (child instanceof RoundRect && ((RoundRect) child).styleType == type)
                return true;
            if (child instanceof Group) {
                Group group = (Group) child;
                for (int j = 0, n = BinaryIo.countOf(group.children); j < n; j++) {
                    ShapeNode3 shape = (ShapeNode3) BinaryIo.itemAt(group.children, j);
                    if (shape instanceof RoundRect && ((RoundRect) shape).styleType == type)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * The notes master's slide image (placeholder 3, after the header and the date) and notes body
     * (placeholder 4, the frame SlideTools.ensureNotesBody gives it), each unless it has one.
     */
    public static void createNotesMasterPlaceholders(ShapeHolder master)
    {
        if (!hasPlaceholder(master, PresentationTypes.PlaceholderType._st_master_notes_slide_image)) {
            master.addNumberedPlaceholderRect(1.1875, 0.75, 5.125, 3.84375,
                    PresentationTypes.PlaceholderType._st_master_notes_slide_image, 3);
            master.refresh();
        }
        SlideTools.ensureNotesBody(master);
    }

    /**
     * A slide's notes page (its master, the notes master, is its parent): its slide image
     * (placeholder 1) in the master's default frame and its notes body (placeholder 2), each
     * unless it has one.
     */
    public static void addNotesPlaceholders(ShapeFactory2 notes, ShapeHolder master)
    {
        if (!hasPlaceholder(notes, PresentationTypes.PlaceholderType._st_notes_slide_image)) {
            notes.addNumberedPlaceholderRect(1.1875, 0.75, 5.125, 3.84375,
                    PresentationTypes.PlaceholderType._st_notes_slide_image, 1);
            notes.refresh();
        }
        SlideTools.ensureNotesBody(notes);
    }

    // ---- The text of a shape on the binary side: its client text box.

    /** The text type the shape's client text box names in its text header; other when it has none. */
    static TextEnums.TextType textTypeOf(ShapeContainer2 sp)
    {
        if (sp.textOptions instanceof GroupRecord2) {
            GroupRecord2 box = (GroupRecord2) sp.textOptions;
            for (int i = 0, count = BinaryIo.countOf((ObjectList) box.children); i < count; i++) {
                Object child = BinaryIo.itemAt2(box.children, i);
                if (child instanceof TextAtomFactory && ((TextAtomFactory) child).delegate instanceof TextHeaderAtom)
                    return ((TextHeaderAtom) ((TextAtomFactory) child).delegate).textType;
            }
        }
        return TextEnums.TextType.Tx_TYPE_OTHER;
    }

    /**
     * Writes the text into the shape's client text box, replacing the one it had: the text header
     * (keeping the text type), the characters (paragraphs ended by a carriage return, the last
     * one without) and one paragraph and one character style run over all of them, which leave
     * the formatting to the master's styles.
     */
    public static void applyTextRuns(ShapeContainer2 sp, ParagraphBulletFormat text, int slideIndex, MasterSlideHandler handler)
    {
        TextEnums.TextType type = textTypeOf(sp);
        String chars = "";
        if (text != null && text.store != null) {
            TextString output = text.store.createOutput(true);
            chars = output != null ? output.toString() : "";
            if (output != null)
                output.release();
        }
        if (chars.endsWith("\r"))
            chars = chars.substring(0, chars.length() - 1);

        GroupRecord2 box = new GroupRecord2();
        sp.textOptions = box;

        TextAtomFactory header = new TextAtomFactory();
        BinaryIo.insertItem(box.children, header, false);
        header.setHeader((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextHeaderAtom.getValue());
        TextHeaderAtom headerAtom = new TextHeaderAtom();
        headerAtom.setHeader((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextHeaderAtom.getValue());
        headerAtom.textType = type;
        header.delegate = headerAtom;

        if (!chars.isEmpty()) {
            TextAtomFactory atom = new TextAtomFactory();
            BinaryIo.insertItem(box.children, atom, false);
            atom.setHeader((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextCharsAtom.getValue());
            TextCharsAtom charsAtom = new TextCharsAtom();
            TextString value = new TextString(chars);
            charsAtom.length = chars.length() * 2;
            charsAtom.data = BinaryIo.toBytesWithOptions(value, false);
            value.release();
            atom.delegate = charsAtom;
        }

        TextAtomFactory style = new TextAtomFactory();
        BinaryIo.insertItem(box.children, style, false);
        style.setHeader((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_StyleTextPropAtom.getValue());
        StyleTextPropContainer runs = new StyleTextPropContainer();
        runs.setHeader((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_StyleTextPropAtom.getValue());
        style.delegate = runs;
        // The runs cover the characters and the closing mark.
        IndentedTextProps paragraph = new IndentedTextProps(0);
        paragraph.startIndex = chars.length() + 1;
        BinaryIo.insertItem(runs.charEntries, paragraph, false);
        TextRunFormatRecord character = new TextRunFormatRecord(0);
        character.startIndex = chars.length() + 1;
        BinaryIo.insertItem(runs.paraEntries, character, false);
    }

    /**
     * The text type of a shape's text: the one its text header names, else the one its
     * placeholder implies (titles, bodies, notes), else other.
     */
    public static TextEnums.TextType resolvePlaceholderType(TextHeaderAtom header, NotesSlideNode slide)
    {
        if (header != null)
            return header.textType;
        Shape shape = slide != null ? slide.getShape() : null;
        if (shape == null || !(shape.connectedNode instanceof PlaceholderAtom))
            return TextEnums.TextType.Tx_TYPE_OTHER;
        switch (((PlaceholderAtom) shape.connectedNode).placeholderType) {
            case PT_MasterTitle: case PT_Title: case PT_VerticalTitle:
                return TextEnums.TextType.Tx_TYPE_TITLE;
            case PT_MasterCenterTitle: case PT_CenterTitle:
                return TextEnums.TextType.Tx_TYPE_CENTERTITLE;
            case PT_MasterSubTitle: case PT_SubTitle:
                return TextEnums.TextType.Tx_TYPE_CENTERBODY;
            case PT_MasterBody: case PT_Body: case PT_VerticalBody: case PT_Object: case PT_VerticalObject:
                return TextEnums.TextType.Tx_TYPE_BODY;
            case PT_MasterNotesBody: case PT_NotesBody:
                return TextEnums.TextType.Tx_TYPE_NOTES;
            default:
                return TextEnums.TextType.Tx_TYPE_OTHER;
        }
    }

    /**
     * The text an outline text reference (OutlineTextRefAtom) of a slide's shape stands for: in
     * the document's slide text list, the block of the renderer's slide (the slide's place in its
     * presentation) holds the texts of its placeholders in order, each a text header followed by
     * its chars or bytes and style atoms. The header numbered by the reference is returned and
     * its atoms go into chars, bytes and style; without one they are left as they are and null
     * is returned.
     */
    public static TextHeaderAtom findShapeInContext(NotesSlideNode slide, OutlineTextRefAtom ref,
            RecordRef chars, RecordRef bytes, RecordRef style)
    {
        DocumentContainer document = slide.getDocument();
        Shape3 owner = slide.getOwnerSlide();
        if (document == null || document.slideTexts == null || !(owner instanceof ShapeGroup4) || owner.context == null)
            return null;
        int slideIndex = owner.context.indexOfItem((ShapeGroup4) owner);
        if (slideIndex < 0)
            return null;
        ObjectVector records = document.slideTexts.children;
        int slideNumber = -1;
        int textNumber = -1;
        TextHeaderAtom header = null;
        for (int i = 0, n = BinaryIo.countOf((ObjectList) records); i < n; ++i) {
            RefCounted entry = BinaryIo.itemAt2(records, i);
            RefCounted atom = entry instanceof DelegatingAtom ? ((DelegatingAtom) entry).delegate : entry;
            if (atom instanceof SlidePersistAtom3) {
                if (header != null)
                    break;
                ++slideNumber;
                textNumber = -1;
            } else if (slideNumber == slideIndex) {
                if (atom instanceof TextHeaderAtom) {
                    if (header != null)
                        break;
                    if (++textNumber == ref.refId)
                        header = (TextHeaderAtom) atom;
                } else if (header != null) {
                    if (atom instanceof TextCharsAtom)
                        chars.setRecord(atom);
                    else if (atom instanceof TextBytesAtom)
                        bytes.setRecord(atom);
                    else if (atom instanceof StyleTextPropContainer)
                        style.setRecord(atom);
                }
            }
        }
        return header;
    }

    /** The slide background's fill type, written in its background shape's properties. */
    public static void applyPictureFillType(SlideContainerBase slide, PresentationTypes.FillType type, MasterSlideHandler handler)
    {
        ShapeContainer2 background = backgroundOf(slide);
        if (background != null)
            ShapeUtil.setFillType(background, type, handler);
    }

    /** The slide background's fill colour (RGBA), written in its background shape's properties. */
    public static void applyPictureFillColor(SlideContainerBase slide, int color, MasterSlideHandler handler)
    {
        ShapeContainer2 background = backgroundOf(slide);
        if (background != null)
            ShapeConverter.setFillColor(background, color);
    }

    /**
     * Gives a picture shape its image: the bytes (size of them, of the image type) become a blip of
     * the handler's blip store, described by the shape's blip record, and the shape's property pid
     * (the blip index, counted from 1) points at it; a name becomes the blip file name (0x105).
     */
    public static void setPictureData(ShapeContainer2 sp, char pid, BlipRecord blip, byte[] bytes, int size,
            FormatConstants.ImageType type, TextString name, MasterSlideHandler handler)
    {
        ShapeTypes.BlipType blipType = ShapeUtil.toBlipType(type);
        ShapeProperties2 data;
        switch (blipType) {
            case msoblipEMF: data = new ConnectorShapeProperties(); break;
            case msoblipWMF: data = new LineShapeProperties(); break;
            case msoblipPICT: data = new PolygonShapeProperties(); break;
            case msoblipPNG: data = new ShapeIdProperties(); break;
            case msoblipDIB: data = new GradientShapeProperties(); break;
            case msoblipTIFF: data = new TextShapeProperties(); break;
            default: data = new PictureShapeProperties(); break;
        }
        Guid uid = new Guid();
        uid.generateRandom();
        uid.toBytes(data.fixedProperties.bytes);
        data.propertyCount = -1;
        data.complexData = new ByteArrayData().copyBytes(bytes, size);

        if (blip != null) {
            blip.setHeader((byte) 2, (char) blipType.getValue(), (char) 61447);
            blip.blipType = blipType;
            blip.blipTypeAlt = blipType;
            uid.toBytes(blip.blipProps.bytes);
            blip.marker = '\u00ff';
            blip.sizeWidth = data.getTotalSize();
            blip.sizeHeight = 1;
            blip.sizeDepth = 0;
            data.blip = blip;
        }
        uid.release();

        int index = handler.blipStore.addShape(data);
        data.release();
        EndRecord options = sp.ensureClientAnchor(new BooleanHolder(false));
        options.removeEntry(pid);
        handler.blipStore.addRange(options.addEntryWithFlags(pid, true, false, index + 1));
        if (name != null) {
            options.removeEntry('\u0105');
            options.addEntryWithData('\u0105', BinaryIo.toBytes(name), (BinaryIo.lengthOf(name) + 1) * 2);
        }
    }

    // ---- The binary presentation (.ppt) file: the Current User stream names the last user edit
    // of the PowerPoint Document stream; the edits' persist directories place each persisted
    // record (document, masters, slides, notes) in the stream. The records stay in the theme's
    // parse context, and the slides and their shapes are built from them by the slide renderer.

    /** A new presentation: the default one a new .pptx starts from (the model is the same). */
    public static TextBody4 createDefaultDocument()
    {
        return AnimationEffectTable.createDefaultPresentation();
    }

    /** The presentation read from a .ppt file's bytes; null when they hold no readable presentation. */
    public static TextBody4 loadPresentationFromStream(ByteArrayData bytes, ValueSlot slot, SlideFlags flags)
    {
        TextBody4 body = null;
        try {
            int length = BinaryIo.countOf(bytes);
            if (length > 0) {
                ByteArrayReader reader = new ByteArrayReader((byte[]) bytes.getBytes(), length);
                ResourceCache document = CfbUtil.readCompoundDocument(reader, slot);
                reader.release();
                if (document != null) {
                    MasterSlideHandler theme = new MasterSlideHandler(flags);
                    if (readPersistObjects(document, theme)) {
                        body = buildPresentation(theme);
                    }
                    theme.release();
                    document.release();
                }
            }
        } catch (Exception e) {
            body = null;
        }
        return body;
    }

    /** The bytes of a stream of the compound file, with their length; null when it has none. */
    static byte[] streamBytes(ResourceCache document, String name, IntHolder length)
    {
        TextString path = new TextString(name);
        byte[] data = document.getBytes(path, length);
        path.release();
        return data;
    }

    /**
     * Reads each persisted record at its newest offset into the theme's parse context (slot: its
     * persist id), in persist id order, and the pictures of the blip store.
     */
    static boolean readPersistObjects(ResourceCache document, MasterSlideHandler theme)
    {
        IntHolder userLength = new IntHolder(0);
        IntHolder dataLength = new IntHolder(0);
        byte[] user = streamBytes(document, "\\Current User", userLength);
        byte[] data = streamBytes(document, "\\PowerPoint Document", dataLength);
        if (user == null || data == null) return false;
        ParseContext context = (ParseContext) theme.counter;

        CurrentUserRecord currentUser = new CurrentUserRecord();
        ByteArrayReader userReader = new ByteArrayReader(user, userLength.getValue());
        boolean ok = currentUser.matchesEntry(userReader, context);
        userReader.release();
        int editOffset = currentUser.flags;
        currentUser.release();

        // The newest edit comes first, so an id keeps the first offset found for it; each edit
        // names the one before it, earlier in the stream.
        java.util.TreeMap<Integer, Integer> offsets = new java.util.TreeMap<Integer, Integer>();
        ByteArrayReader reader = new ByteArrayReader(data, dataLength.getValue());
        int documentId = 0;
        while (ok && editOffset > 0 && editOffset < dataLength.getValue()) {
            reader.seek(editOffset);
            UserEditRecord edit = new UserEditRecord();
            ok = edit.matchesEntry(reader, context);
            PersistDirectoryList directory = new PersistDirectoryList();
            if (ok) {
                reader.seek(edit.persistDirOffset);
                ok = directory.matchesEntry(reader, context);
            }
            for (int i = 0, n = BinaryIo.countOf(directory.entries); ok && i < n; i++) {
                PersistDirectoryEntry entry = (PersistDirectoryEntry) BinaryIo.itemAt2(directory.entries, i);
                for (int k = 0, m = BinaryIo.countOf(entry.offsets); k < m; k++) {
                    if (!offsets.containsKey(entry.persistId + k)) {
                        offsets.put(entry.persistId + k, ((PersistOffsetEntry) BinaryIo.itemAt2(entry.offsets, k)).offset);
                    }
                }
            }
            if (documentId == 0) documentId = edit.docPersistRef;
            directory.release();
            editOffset = edit.lastEditOffset < editOffset ? edit.lastEditOffset : 0;
            edit.release();
        }

        for (java.util.Map.Entry<Integer, Integer> persist : offsets.entrySet()) {
            if (!ok) break;
            reader.seek(persist.getValue());
            TypedRecordHeader header = new TypedRecordHeader();
            ok = header.readFrom(reader);
            reader.seek(persist.getValue());
            RepeatNode record;
            if (header.recordType == (char) TextEnums.RecordType.RT_Document.getValue() && persist.getKey() == documentId) {
                record = new DocumentContainer();
            } else if (header.recordType == (char) TextEnums.RecordType.RT_MainMaster.getValue()) {
                record = new MasterContainer();
            } else if (header.recordType == (char) TextEnums.RecordType.RT_Slide.getValue()) {
                record = new SlideContainer2();
            } else if (header.recordType == (char) TextEnums.RecordType.RT_Notes.getValue()) {
                record = new NotesContainer2();
            } else {
                // Any other persisted record (embedded objects, fonts, sounds, macros) is kept as
                // its bytes, so it is written back as read.
                record = new ByteStringRecord(header.version, header.instance, header.recordType);
            }
            header.release();
            ok = ok && record.matchesEntry(reader, context);
            BinaryIo.insertItem(context.records, new ReleasingHandle(record, persist.getKey()), false);
        }
        reader.release();

        DocumentContainer documentRecord = theme.findStyleSheet();
        if (ok && documentRecord != null) {
            IntHolder picturesLength = new IntHolder(0);
            byte[] pictures = streamBytes(document, "\\Pictures", picturesLength);
            ok = theme.readBlipStore(pictures, picturesLength.getValue(), documentRecord.drawingGroup.drawingGroupRecord);
        }
        return ok && documentRecord != null;
    }

    /** The record read under persist id slot, or null. */
    static RepeatNode persistedRecord(ParseContext context, int slot)
    {
        for (int i = 0, n = BinaryIo.countOf(context.records); i < n; i++) {
            ReleasingHandle handle = (ReleasingHandle) BinaryIo.itemAt2(context.records, i);
            if (handle.slot == slot) return handle.target;
        }
        return null;
    }

    /** One sheet (master, slide or notes) built from its record by the slide renderer. */
    static void convertSheet(NotesSlideNode renderer, Shape3 sheet, RepeatNode record, TextBody4 body)
    {
        renderer.resources = new RecordMap();
        renderer.setOwner(sheet);
        record.accept(renderer);
        applyPictureFill2(renderer, body);
        renderer.setOwner(null);
        renderer.resources.release();
        renderer.resources = null;
    }

    /**
     * The presentation the read records hold: a group per main master (with the layout its
     * slides follow), a slide item per slide of the slide list in its order, each built from its
     * record, then the notes pages.
     */
    static TextBody4 buildPresentation(MasterSlideHandler theme)
    {
        ParseContext context = (ParseContext) theme.counter;
        DocumentContainer documentRecord = theme.findStyleSheet();
        TextBody4 body = new TextBody4();
        boolean locked = body.setLocked(true);
        body.theme = (MasterSlideHandler) theme.retain();
        NotesSlideNode renderer = new NotesSlideNode(theme);
        renderer.styleSheetCache = documentRecord;
        RecordMap sheets = new RecordMap();

        ObjectVector masters = documentRecord.documentExtras.children;
        for (int i = 0, n = BinaryIo.countOf(masters); i < n; i++) {
            SlidePersistAtom atom = (SlidePersistAtom) BinaryIo.itemAt2(masters, i);
            RepeatNode record = persistedRecord(context, atom.persistId);
            if (record instanceof MasterContainer) {
                ShapeGroup master = body.addGroup();
                master.picture = (MasterContainer) record;
                master.index = atom.persistId;
                master.addNewShape();
                sheets.putRecord(atom.slideCount, master);
                convertSheet(renderer, master, record, body);
            }
        }

        ObjectVector slides = documentRecord.slideTexts != null ? documentRecord.slideTexts.children : null;
        for (int i = 0, n = BinaryIo.countOf(slides); i < n; i++) {
            TextRecordFactory2 entry = (TextRecordFactory2) BinaryIo.itemAt2(slides, i);
            if (!(entry.delegate instanceof SlidePersistAtom3)) continue;
            SlidePersistAtom3 atom = (SlidePersistAtom3) entry.delegate;
            RepeatNode record = persistedRecord(context, atom.persistIdRef);
            if (record instanceof SlideContainer2) {
                SlideContainer2 slideRecord = (SlideContainer2) record;
                RefCounted master = sheets.getRecord(slideRecord.masterInfo.masterId);
                if (!(master instanceof ShapeGroup)) {
                    master = BinaryIo.itemAt(body.getGroups(), 0);
                }
                ShapeGroup4 slide = body.addNewItem();
                slide.parent = master != null ? ((ShapeGroup) master).getShape(0) : null;
                slide.picture = slideRecord;
                slide.index = atom.persistIdRef;
                sheets.putRecord(atom.lastTextId, slide);
                convertSheet(renderer, slide, record, body);
            }
        }

        AnimationConverter.addBuildEffects(body, context, renderer, sheets);
        sheets.release();
        renderer.release();
        body.setLocked(locked);
        body.reset(true);
        return body;
    }

    /**
     * The compound-file streams of a presentation saved as .ppt: its persisted records (as read
     * and edited) written back at new offsets, with one user edit and its persist directory, the
     * Current User stream naming that edit, and the pictures of the blip store. Null for a
     * presentation that holds no such records (one not read from a .ppt).
     */
    public static StreamList collectStreams(TextBody4 body, ValueSlot slot, SlideFlags flags)
    {
        MasterSlideHandler theme = body.theme;
        DocumentContainer documentRecord = theme != null ? theme.findStyleSheet() : null;
        if (documentRecord == null) return null;
        ParseContext context = (ParseContext) theme.counter;

        // The pictures first: writing them gives each blip record its offset in the stream.
        IntHolder picturesLength = new IntHolder(0);
        byte[] pictures = theme.writeBlipStore(picturesLength);

        java.util.TreeMap<Integer, ReleasingHandle> persisted = new java.util.TreeMap<Integer, ReleasingHandle>();
        for (int i = 0, n = BinaryIo.countOf(context.records); i < n; i++) {
            ReleasingHandle handle = (ReleasingHandle) BinaryIo.itemAt2(context.records, i);
            persisted.put(handle.slot, handle);
        }
        DataBlockWriter writer = new DataBlockWriter(64 * 1024);
        PersistDirectoryList directory = new PersistDirectoryList();
        UserEditRecord edit = new UserEditRecord();
        PersistDirectoryEntry run = null;
        boolean ok = true;
        for (ReleasingHandle handle : persisted.values()) {
            // Consecutive ids share one directory entry.
            if (run == null || run.persistId + BinaryIo.countOf(run.offsets) != handle.slot) {
                run = new PersistDirectoryEntry();
                run.persistId = handle.slot;
                BinaryIo.insertItem(directory.entries, run, false);
            }
            PersistOffsetEntry offset = new PersistOffsetEntry();
            offset.offset = writer.size();
            BinaryIo.insertItem(run.offsets, offset, false);
            ok = ok && handle.target.writeFullRecord(writer, context);
            if (handle.target == documentRecord) edit.docPersistRef = handle.slot;
            edit.maxPersistWritten = handle.slot;
        }
        edit.majorVersion = 3;
        edit.persistDirOffset = writer.size();
        ok = ok && directory.writeFullRecord(writer, context);
        int editOffset = writer.size();
        ok = ok && edit.writeFullRecord(writer, context);

        CurrentUserRecord user = new CurrentUserRecord();
        user.flags = editOffset;
        user.separator = (char) 0x03F4;
        user.majorVersion = 3;
        user.trailingCount = 8;
        DataBlockWriter userWriter = new DataBlockWriter(64);
        ok = ok && user.writeFullRecord(userWriter, context);

        StreamList streams = null;
        if (ok) {
            // The root's first entry heads the directory tree, which orders names by length:
            // Pictures on its left, PowerPoint Document on its right.
            streams = new StreamList();
            DataEntry head = addStream(streams, "Current User", userWriter);
            head.sibling = addStream(streams, "PowerPoint Document", writer);
            if (pictures != null) {
                head.child = new DataEntry(pictures, picturesLength.getValue(), new TextString("Pictures"));
                BinaryIo.insertItem(streams, head.child, false);
            }
        }
        writer.release();
        userWriter.release();
        directory.release();
        edit.release();
        user.release();
        return streams;
    }

    /** A stream named name holding the bytes written by writer, added to streams. */
    static DataEntry addStream(StreamList streams, String name, DataBlockWriter writer)
    {
        IntHolder length = new IntHolder(0);
        byte[] bytes = java.util.Arrays.copyOf(writer.getBytes(length), length.getValue());
        DataEntry entry = new DataEntry(bytes, bytes.length, new TextString(name));
        BinaryIo.insertItem(streams, entry, false);
        return entry;
    }

    /**
     * The picture fill of the sheet (slide, master or notes page) just read: the sheet gets a fill
     * of its own (a copy of the one it inherits), and its background shape's property table is
     * read with no shape being filled, so a blip it names goes to that fill
     * (TextParagraphRenderer.attachChild).
     */
    public static void applyPictureFill2(TextParagraphRenderer renderer, TextBody4 body)
    {
        Shape3 sheet = renderer.getOwnerSlide();
        RepeatNode record = sheet == null ? null : sheet.properties != null ? sheet.properties : sheet.picture;
        MediaInfoBox drawing = record != null ? drawingOf(record) : null;
        if (drawing != null && drawing.sampleSizes != null) {
            sheet.getFill();
            renderer.shape = null;
            renderer.setAnchor(drawing.sampleSizes.clientAnchor);
        }
    }
}

package com.valroro.o2.formula;

import static org.junit.Assert.assertEquals;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.formula.PresentationTypes.PathCommand;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ValueSlot;

import org.junit.Test;

/** A .pptx preset shape (a:prstGeom) drawn from the standard's preset shape definitions. */
public class PresetShapeTest {

    /** The outline the engine draws for the slide's second shape, a preset of the given size in EMU. */
    private static Path2 outlineOf(String preset, long cx, long cy) throws Exception {
        String shape = "<p:sp><p:nvSpPr><p:cNvPr id=\"3\" name=\"Shape 2\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"914400\" y=\"2743200\"/><a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm>"
                + "<a:prstGeom prst=\"" + preset + "\"><a:avLst/></a:prstGeom></p:spPr></p:sp>";
        TextBody4 presentation = AnimationEffectTable.readPresentation(
                new ByteArrayData().setBytes(OfficePackages.pptxWithShapes(shape, "Shapes")), new ValueSlot(), new SlideFlags());
        Shape read = (Shape) BinaryIo.itemAt2(presentation.itemAt(0).children.children, 1);
        return (Path2) BinaryIo.itemAt2(read.getPathPoints(), 0);
    }

    private static void assertSegment(PathSegment segment, PathCommand type, double x, double y) {
        assertEquals(type, segment.type);
        assertEquals(x, segment.x, 1e-9);
        assertEquals(y, segment.y, 1e-9);
    }

    @Test
    public void aPptxTriangleIsDrawnThroughItsThreeVertices() throws Exception {
        // 2 by 1 inch; points are fractions of the shape's width and height
        Path2 outline = outlineOf("triangle", 1828800, 914400);
        assertEquals(4, outline.size());
        assertSegment(outline.getSegment(0), PathCommand._ppt_move_to, 0, 1);
        assertSegment(outline.getSegment(1), PathCommand._ppt_line_to, 0.5, 0);
        assertSegment(outline.getSegment(2), PathCommand._ppt_line_to, 1, 1);
        assertEquals(PathCommand._ppt_close, outline.getSegment(3).type);
    }

    @Test
    public void aPptxRoundedRectanglesCornerIsAQuarterCircle() throws Exception {
        // 2 by 1 inch: the corner's radius, 0.16667 of the shorter side (the preset's default), is
        // that over 2 of the width (the x radius, as the slide view draws an arc) and that of the height
        PathSegment corner = outlineOf("roundRect", 1828800, 914400).getSegment(1);
        assertEquals(PathCommand._ppt_arc_to, corner.type);
        assertEquals(0.16667 / 2, corner.arcX, 1e-9);
        assertEquals(0.16667, corner.arcY, 1e-9);
    }
}

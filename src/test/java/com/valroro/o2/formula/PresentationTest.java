package com.valroro.o2.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ValueSlot;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;

import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.junit.Test;

/** A .pptx read into the engine's slides as the document screen (DataFragment) reads it. */
public class PresentationTest {

    @Test
    public void readsAPptxIntoItsSlideAndTitleText() throws Exception {
        TextBody4 presentation = AnimationEffectTable.readPresentation(new ByteArrayData().setBytes(OfficePackages.pptx()),
                new ValueSlot(), new SlideFlags());
        assertNotNull(presentation);
        assertEquals(1, presentation.itemCount());
        Shape title = (Shape) BinaryIo.itemAt2(presentation.itemAt(0).children.children, 0);
        EditableString text = new EditableString();
        title.getTextBody(false).getNode().getStore().appendText(text, false);
        assertEquals("Roadmap 2025", text.toString().trim());
    }

    @Test
    public void aNewPptxPresentationHasASlideIsSavedAndReadBack() {
        // As the document screen's create task makes a new .pptx and its save task writes it.
        TextBody4 presentation = AnimationEffectTable.createDefaultPresentation();
        assertEquals(1, presentation.itemCount());
        ByteArrayData saved = AnimationEffectTable.getOrLoadDocument(presentation, new ValueSlot(), new SlideFlags());
        assertNotNull(saved);
        TextBody4 again = AnimationEffectTable.readPresentation(saved, new ValueSlot(), new SlideFlags());
        assertEquals(1, again.itemCount());
        assertEquals(SlideConstants.SlideLayoutType.SL_LayoutTitle, ((LayoutNode4) again.itemAt(0).parent).getLayoutType());
    }

    @Test
    public void readsAPptIntoItsSlidesShapesAndText() throws Exception {
        // A binary .ppt (made by Apache POI) of two slides, each with a text box, read as the
        // document screen reads a .ppt.
        HSLFSlideShow show = new HSLFSlideShow();
        for (String title : new String[] {"Roadmap 2025", "Next steps"}) {
            HSLFSlide slide = show.createSlide();
            HSLFTextBox box = slide.createTextBox();
            box.setText(title);
            box.setAnchor(new Rectangle(50, 50, 400, 60));
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        show.write(file);
        TextBody4 presentation = AnimationConverter.openTimingContext(new ByteArrayData().setBytes(file.toByteArray()),
                new ValueSlot(), new SlideFlags());
        assertNotNull(presentation);
        assertEquals(2, presentation.itemCount());
        // A slide's shapes are in its drawing's top group.
        Group shapes = (Group) BinaryIo.itemAt2(presentation.itemAt(1).children.children, 0);
        Shape box = (Shape) BinaryIo.itemAt2(shapes.children, 0);
        EditableString text = new EditableString();
        box.getTextBody(false).getNode().getStore().appendText(text, false);
        assertEquals("Next steps\r\n", text.toString());
    }
}

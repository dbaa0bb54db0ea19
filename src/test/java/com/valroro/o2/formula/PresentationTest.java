/*
 * Drives the engine's .pptx and .ppt paths end to end. Packages built by OfficePackages are read
 * into a TextBody4 whose items are slides. They are saved back to bytes and read again, to check
 * that the slide count, layout and shape text survive. Most .ppt tests first edit the generated
 * file through Apache POI's HSLF records, adding a stray or unknown record or dropping a style
 * atom, then write it out and hand the bytes to AnimationConverter. Each read and save call gets
 * fresh ValueSlot and SlideFlags objects. One test works on an AnimationSequence alone and checks
 * which effects a click stops.
 */
package com.valroro.o2.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.presentation.animation.AnimationSequence;
import com.valroro.presentation.animation.PresentationTransition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hslf.record.CString;
import org.apache.poi.hslf.record.EscherTextboxWrapper;
import org.apache.poi.hslf.record.RecordContainer;
import org.apache.poi.hslf.record.StyleTextPropAtom;
import org.apache.poi.hslf.record.TextBytesAtom;
import org.apache.poi.hslf.record.TextCharsAtom;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** A .pptx read into the engine's slides as the document screen (DataFragment) reads it. */
public class PresentationTest {

    @Test
    public void readsAPptxIntoItsSlideAndTitleText() throws Exception {
        TextBody4 presentation = AnimationEffectTable.readPresentation(new ByteArrayData().setBytes(OfficePackages.pptx()),
                new ValueSlot(), new SlideFlags());
        assertNotNull(presentation);
        assertEquals(1, presentation.itemCount());
        // Slide 0's first child is its title shape. A .pptx slide holds its shapes directly, while
        // a .ppt slide nests them in a group, as firstShapeText shows.
        Shape title = (Shape) BinaryIo.itemAt2(presentation.itemAt(0).children.children, 0);
        EditableString text = new EditableString();
        title.getTextBody(false).getNode().getStore().appendText(text, false);
        // The text ends with a CRLF paragraph end after the title, so the expected string is the
        // title followed by \r\n.
        assertEquals("Roadmap 2025\r\n", text.toString());
    }

    @Test
    public void aNewPptxPresentationHasASlideIsSavedAndReadBack() {
        // As the document screen's create task makes a new .pptx and its save task writes it.
        TextBody4 presentation = AnimationEffectTable.createDefaultPresentation();
        assertEquals(1, presentation.itemCount());
        // getOrLoadDocument is the .pptx save call in this test: it turns the in-memory
        // presentation back into package bytes, which the next line reads again.
        ByteArrayData saved = AnimationEffectTable.getOrLoadDocument(presentation, new ValueSlot(), new SlideFlags());
        assertNotNull(saved);
        TextBody4 again = AnimationEffectTable.readPresentation(saved, new ValueSlot(), new SlideFlags());
        assertEquals(1, again.itemCount());
        // A slide's parent is its layout node, and the round trip must keep it a title layout.
        assertEquals(SlideConstants.SlideLayoutType.SL_LayoutTitle, ((LayoutNode4) again.itemAt(0).parent).getLayoutType());
    }

    /** The text of the first shape of a .ppt slide, which its drawing's top group holds. */
    private static String firstShapeText(TextBody4 presentation, int slide) {
        Group shapes = (Group) BinaryIo.itemAt2(presentation.itemAt(slide).children.children, 0);
        EditableString text = new EditableString();
        ((Shape) BinaryIo.itemAt2(shapes.children, 0)).getTextBody(false).getNode().getStore().appendText(text, false);
        return text.toString();
    }

    @Test
    public void readsAPptIntoItsSlidesShapesAndText() throws Exception {
        // As the document screen reads a .ppt.
        TextBody4 presentation = AnimationConverter.openTimingContext(
                new ByteArrayData().setBytes(OfficePackages.ppt("Roadmap 2025", "Next steps")), new ValueSlot(), new SlideFlags());
        assertNotNull(presentation);
        // The two strings passed to OfficePackages.ppt give two slides, and slide 1's first shape
        // holds the second string.
        assertEquals(2, presentation.itemCount());
        assertEquals("Next steps\r\n", firstShapeText(presentation, 1));
    }

    @Test
    public void aReadPptIsSavedAndReadBack() throws Exception {
        // As the document screen's save task writes a .ppt.
        TextBody4 presentation = AnimationConverter.openTimingContext(
                new ByteArrayData().setBytes(OfficePackages.ppt("Roadmap 2025", "Next steps")), new ValueSlot(), new SlideFlags());
        // readTimingTree is the .ppt save call here: it writes the presentation to bytes, and
        // openTimingContext reads them back to check that slide 0 kept its text.
        ByteArrayData saved = AnimationConverter.readTimingTree(presentation, new ValueSlot(), new SlideFlags());
        assertNotNull(saved);
        TextBody4 again = AnimationConverter.openTimingContext(saved, new ValueSlot(), new SlideFlags());
        assertEquals(2, again.itemCount());
        assertEquals("Roadmap 2025\r\n", firstShapeText(again, 0));
    }

    /**
     * The timeout turns an endless read into a failure after 20 seconds. The test has no
     * assertion, so returning at all is the pass condition.
     */
    @Test(timeout = 20000)
    public void readingAPptWhoseDocInfoListHoldsAStrayRecordEnds() throws Exception {
        // The document's List container (type 2000) gets a text atom it does not hold: reading
        // must stop there instead of looping on the same position.
        HSLFSlideShow show = new HSLFSlideShow(new ByteArrayInputStream(OfficePackages.ppt("Roadmap 2025")));
        // Only records of type 2000 among the document record's children get the stray atom. write
        // then serializes the altered tree, so the engine reads it with the stray atom in place.
        for (org.apache.poi.hslf.record.Record child : show.getDocumentRecord().getChildRecords()) {
            if (child.getRecordType() == 2000) {
                TextCharsAtom stray = new TextCharsAtom();
                stray.setText("x");
                ((RecordContainer) child).appendChildRecord(stray);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        show.write(file);
        AnimationConverter.openTimingContext(new ByteArrayData().setBytes(file.toByteArray()), new ValueSlot(), new SlideFlags());
    }

    @Test
    public void aPpt9TagRecordAfterOneTheReaderDoesNotKnowIsReadAndSavedBack() throws Exception {
        // The document's ___PPT9 tag data holds a text atom, which its reader does not know, and
        // then advisor flags: the flags must be read after it and saved back.
        HSLFSlideShow show = new HSLFSlideShow(new ByteArrayInputStream(OfficePackages.ppt("Roadmap 2025")));
        // data becomes the body of the 5003 container built below: a TextCharsAtom the tag reader
        // does not know, followed by the 6010 atom.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        TextCharsAtom unknown = new TextCharsAtom();
        unknown.setText("x");
        unknown.writeOut(data);
        data.write(new byte[] {0, 0, 0x7A, 0x17, 4, 0, 0, 0, 1, 0, 0, 0}); // advisor flags atom (6010)
        CString name = new CString();
        name.setText("___PPT9");
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        name.writeOut(head);
        // The 16 bytes are two 8-byte record headers. The outer 5002 container's length covers the
        // CString name, the inner header and data. The inner 5003 container's length is data
        // alone.
        ByteBuffer record = ByteBuffer.allocate(16 + head.size() + data.size()).order(ByteOrder.LITTLE_ENDIAN);
        record.putShort((short) 0xF).putShort((short) 5002).putInt(8 + head.size() + data.size()).put(head.toByteArray())
                .putShort((short) 0xF).putShort((short) 5003).putInt(data.size()).put(data.toByteArray());
        // buildRecordAtOffset parses the assembled bytes from offset 0 into a record tree.
        // progTags returns null when the generated .ppt has no tags container, so this step needs
        // one to exist.
        progTags(show).appendChildRecord(org.apache.poi.hslf.record.Record.buildRecordAtOffset(record.array(), 0));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        show.write(file);
        TextBody4 presentation = AnimationConverter.openTimingContext(new ByteArrayData().setBytes(file.toByteArray()),
                new ValueSlot(), new SlideFlags());
        // The engine saves what it read. The saved bytes are then parsed by POI, not by the
        // engine, to look for the flags atom.
        ByteArrayData saved = AnimationConverter.readTimingTree(presentation, new ValueSlot(), new SlideFlags());
        boolean flagsKept = false;
        for (org.apache.poi.hslf.record.Record child : progTags(new HSLFSlideShow(new ByteArrayInputStream(saved.getBytes()))).getChildRecords()) {
            // Each tag child is expected to start with its CString name, and only the one named
            // ___PPT9 is searched.
            if (((CString) child.getChildRecords()[0]).getText().equals("___PPT9")) {
                // The second child is the data container; flagsKept becomes true if any atom in it
                // has type 6010.
                for (org.apache.poi.hslf.record.Record atom : child.getChildRecords()[1].getChildRecords())
                    flagsKept |= atom.getRecordType() == 6010;
            }
        }
        assertTrue(flagsKept);
    }

    /** The tags container (type 5000) of the document's List container (type 2000). */
    private static RecordContainer progTags(HSLFSlideShow show) {
        for (org.apache.poi.hslf.record.Record list : show.getDocumentRecord().getChildRecords()) {
            // The first tags container found is returned, taken from the first 2000 record that
            // holds one.
            if (list.getRecordType() == 2000) {
                for (org.apache.poi.hslf.record.Record child : list.getChildRecords()) {
                    if (child.getRecordType() == 5000) return (RecordContainer) child;
                }
            }
        }
        return null;
    }

    @Test
    public void twoSlidesAddedAfterADeletedOneAreSavedAsTwoParts() throws Exception {
        // As the document screen deletes a .pptx's slide, adds two new ones and saves: the
        // deleted slide's part is still in the package, the new slides must not share a name.
        TextBody4 presentation = AnimationEffectTable.readPresentation(new ByteArrayData().setBytes(OfficePackages.pptx()),
                new ValueSlot(), new SlideFlags());
        // The layout is taken before the only slide is removed, since afterwards there is no item
        // 0 to read it from.
        LayoutNode4 layout = (LayoutNode4) presentation.itemAt(0).parent;
        presentation.removeItem(0);
        // Both new slides go in at indices 0 and 1 on the deleted slide's layout.
        presentation.insertItem(0, layout, false, true).release();
        presentation.insertItem(1, layout, false, true).release();
        ByteArrayData saved = AnimationEffectTable.getOrLoadDocument(presentation, new ValueSlot(), new SlideFlags());
        Set<String> names = new HashSet<>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(saved.getBytes()));
        // HashSet.add returns false for a name already seen, so a duplicate part name fails the
        // test with that name as its message.
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
            assertTrue(entry.getName(), names.add(entry.getName()));
    }

    @Test
    public void anEffectStartedBeforeAClickEffectIsStoppedOnTheNextClick() {
        // A slide's build: an after-previous effect starts at once, then a click effect; the next
        // click must stop both, not only the later one.
        final boolean[] stopped = new boolean[2];
        AnimationSequence sequence = new AnimationSequence().setOwner(null);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            PresentationTransition effect = new PresentationTransition() {
                @Override
                public void stop() {
                    super.stop();
                    stopped[index] = true;
                }
            };
            // Effect 0 is after-previous and effect 1 is on-click; all other create arguments are
            // zero, false or null.
            sequence.addEffect(effect.create(new ArrayList<>(), null, null, 0, 0, 0, 0, i == 0
                    ? EffectTypes.SequenceTrigger.AST_AfterPrevious : EffectTypes.SequenceTrigger.AST_OnClick,
                    0, false, 0, 0, null));
        }
        // playUntilClick runs the build up to its click effect, and advance is the click that must
        // stop both effects.
        sequence.playUntilClick();
        sequence.advance();
        assertTrue(stopped[0] && stopped[1]);
    }

    @Test
    public void anEmptyLineOfAPptTextWithoutStylesIsKept() throws Exception {
        // A text box whose text has no style atom: each CRLF of "Roof\r\n\r\nleak" is one line break.
        HSLFSlideShow show = new HSLFSlideShow(new ByteArrayInputStream(OfficePackages.ppt("Roof")));
        // The first text box of slide 0 holds the "Roof" text passed to OfficePackages.ppt.
        EscherTextboxWrapper box = show.getSlides().get(0).getPPDrawing().getTextboxWrappers()[0];
        // The style atom is removed and the text bytes are replaced, so the box reaches the engine
        // with text but no styles.
        for (org.apache.poi.hslf.record.Record child : box.getChildRecords()) {
            if (child instanceof StyleTextPropAtom) {
                box.removeChild(child);
            } else if (child instanceof TextBytesAtom) {
                ((TextBytesAtom) child).setText("Roof\r\n\r\nleak".getBytes(StandardCharsets.US_ASCII));
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        show.write(file);
        TextBody4 presentation = AnimationConverter.openTimingContext(new ByteArrayData().setBytes(file.toByteArray()),
                new ValueSlot(), new SlideFlags());
        // The two inner CRLFs come back as U+2028 line separators, one per break, which keeps the
        // empty line; only the end of the text is a CRLF.
        assertEquals("Roof\u2028\u2028leak\r\n", firstShapeText(presentation, 0));
    }
}

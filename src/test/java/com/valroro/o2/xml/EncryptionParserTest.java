package com.valroro.o2.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Reads an XML part into the engine's element tree and writes it back. */
public class EncryptionParserTest {
    private static final String SHARED_STRINGS = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
            + "<sst xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" count=\"2\">"
            + "<si><t>Tom &amp; Jerry</t></si><!-- second --><si><t>x &lt; y</t></si></sst>";

    @Test
    public void readsElementsAttributesAndTextAndWritesThemBack() {
        XmlDeclaration doc = EncryptionParser.parse(new TextString(SHARED_STRINGS), false, true);
        assertNotNull(doc);
        XmlElement root = doc.getEncodingDecl();
        assertTrue(root.equalsName("sst"));
        assertEquals(2, root.getChildCount());
        assertEquals(2, root.findAttributeByName("count").getIntValue());
        assertEquals("Tom & Jerry", root.findChild("si", 0).findChild("t", 0).getText(true).toString());
        assertEquals("x < y", root.findChild("si", 1).findChild("t", 0).getText(true).toString());

        DataBlockWriter out = new DataBlockWriter(256);
        assertTrue(doc.parse(out, FormatConstants.TriState._invalid_bool));
        IntHolder length = new IntHolder(0);
        byte[] bytes = out.getBytes(length);
        String written = new String(bytes, 0, length.getValue(), StandardCharsets.UTF_8);

        XmlDeclaration again = EncryptionParser.parse(new TextString(written), false, true);
        assertNotNull(written, again);
        XmlElement root2 = again.getEncodingDecl();
        assertEquals(2, root2.getChildCount());
        assertEquals("Tom & Jerry", root2.findChild("si", 0).findChild("t", 0).getText(true).toString());
    }

    @Test
    public void strictReadingRejectsUnclosedElements() {
        TextString broken = new TextString("<a><b></b>");
        assertNull(EncryptionParser.parse(broken, false, true));
        assertNotNull(EncryptionParser.parse(broken, false, false));
    }
}

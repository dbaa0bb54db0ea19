/*
 * Supplies built-in table style definitions as DrawingML table-style-list XML and turns a
 * requested style id into a parsed document. Five static builders each return one complete XML
 * text holding a single tblStyle. resolveStyle matches an incoming id against the five styleId
 * values, calls the matching builder and hands its text to EncryptionParser.parse. No state is
 * kept between calls: every builder call creates a new TextString and every resolve call parses
 * again, so a style requested repeatedly is parsed each time. An id outside the five yields null
 * rather than an exception.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.EncryptionParser;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Holds no fields and only static members, so nothing here depends on an instance; the RefCounted
 * base is inherited as it stands. Each id tested in resolveStyle is paired with the styleId
 * attribute inside one builder's XML, and the two must stay identical because the lookup keys on
 * the literal while the returned document carries the attribute. Adding a style therefore means
 * adding both a builder and a matching branch.
 */
public class PresetTableStyles extends RefCounted
{
    /**
     * Builds the medium style in accent6. Every border, meaning the four outer sides plus insideH
     * and insideV, is a single 12700 line in lt1 over a whole-table fill of accent6 at tint 20000;
     * band1H and band1V deepen that to tint 40000, while band2H and band2V add nothing. Line
     * widths are in EMU at 12700 per point, so 12700 is 1 pt, and the 38100 under the header row
     * and above the total row is 3 pt. Tint counts thousandths of a percent, so 20000 keeps 20% of
     * the color. Header, total row and both end columns use bold lt1 text on solid accent6.
     */
    public static TextString mediumStyle2Accent6Xml()
    {
        // Indents with literal tab characters instead of spaces, and the pieces are joined with no
        // line breaks, so the result is one line with runs of tabs between elements. The tab at
        // the start of the def and styleName pieces is also the only separator between attributes
        // inside an opening tag; deleting it would glue two attributes together and make the XML
        // malformed. Body text color is given twice in tcTxStyle: a preset black inside fontRef,
        // then scheme color dk1 after it, following the schema's font-then-color sequence.
        return new TextString("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><a:tblStyleLst " +
            "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"" +
            "\tdef=\"{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}\">" +
            "\t<a:tblStyle styleId=\"{93296810-A885-4BE3-A3E7-6D5BEEA58F35}\"" +
            "\t\tstyleName=\"Medium Style 2 - Accent 6\">" +
            "\t\t<a:wholeTbl>" +
            "\t\t\t<a:tcTxStyle>" +
            "\t\t\t\t<a:fontRef idx=\"minor\">" +
            "\t\t\t\t\t<a:prstClr val=\"black\" />" +
            "\t\t\t\t</a:fontRef>" +
            "\t\t\t\t<a:schemeClr val=\"dk1\" />" +
            "\t\t\t</a:tcTxStyle>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr>" +
            "\t\t\t\t\t<a:left>" +
            "\t\t\t\t\t\t<a:ln w=\"12700\" cmpd=\"sng\">" +
            "\t\t\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t\t\t</a:ln>" +
            "\t\t\t\t\t</a:left>" +
            "\t\t\t\t\t<a:right>" +
            "\t\t\t\t\t\t<a:ln w=\"12700\" cmpd=\"sng\">" +
            "\t\t\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t\t\t</a:ln>" +
            "\t\t\t\t\t</a:right>" +
            "\t\t\t\t\t<a:top>" +
            "\t\t\t\t\t\t<a:ln w=\"12700\" cmpd=\"sng\">" +
            "\t\t\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t\t\t</a:ln>" +
            "\t\t\t\t\t</a:top>" +
            "\t\t\t\t\t<a:bottom>" +
            "\t\t\t\t\t\t<a:ln w=\"12700\" cmpd=\"sng\">" +
            "\t\t\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t\t\t</a:ln>" +
            "\t\t\t\t\t</a:bottom>" +
            "\t\t\t\t\t<a:insideH>" +
            "\t\t\t\t\t\t<a:ln w=\"12700\" cmpd=\"sng\">" +
            "\t\t\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t\t\t</a:ln>" +
            "\t\t\t\t\t</a:insideH>" +
            "\t\t\t\t\t<a:insideV>" +
            "\t\t\t\t\t\t<a:ln w=\"12700\" cmpd=\"sng\">" +
            "\t\t\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t\t\t</a:ln>" +
            "\t\t\t\t\t</a:insideV>" +
            "\t\t\t\t</a:tcBdr>" +
            "\t\t\t\t<a:fill>" +
            "\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t<a:schemeClr val=\"accent6\">" +
            "\t\t\t\t\t\t\t<a:tint val=\"20000\" />" +
            "\t\t\t\t\t\t</a:schemeClr>" +
            "\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t</a:fill>" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:wholeTbl>" +
            "\t\t<a:band1H>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr />" +
            "\t\t\t\t<a:fill>" +
            "\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t<a:schemeClr val=\"accent6\">" +
            "\t\t\t\t\t\t\t<a:tint val=\"40000\" />" +
            "\t\t\t\t\t\t</a:schemeClr>" +
            "\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t</a:fill>" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:band1H>" +
            "\t\t<a:band2H>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr />" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:band2H>" +
            "\t\t<a:band1V>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr />" +
            "\t\t\t\t<a:fill>" +
            "\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t<a:schemeClr val=\"accent6\">" +
            "\t\t\t\t\t\t\t<a:tint val=\"40000\" />" +
            "\t\t\t\t\t\t</a:schemeClr>" +
            "\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t</a:fill>" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:band1V>" +
            "\t\t<a:band2V>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr />" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:band2V>" +
            "\t\t<a:lastCol>" +
            "\t\t\t<a:tcTxStyle b=\"on\">" +
            "\t\t\t\t<a:fontRef idx=\"minor\">" +
            "\t\t\t\t\t<a:prstClr val=\"black\" />" +
            "\t\t\t\t</a:fontRef>" +
            "\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t</a:tcTxStyle>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr />" +
            "\t\t\t\t<a:fill>" +
            "\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t<a:schemeClr val=\"accent6\" />" +
            "\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t</a:fill>" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:lastCol>" +
            "\t\t<a:firstCol>" +
            "\t\t\t<a:tcTxStyle b=\"on\">" +
            "\t\t\t\t<a:fontRef idx=\"minor\">" +
            "\t\t\t\t\t<a:prstClr val=\"black\" />" +
            "\t\t\t\t</a:fontRef>" +
            "\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t</a:tcTxStyle>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr />" +
            "\t\t\t\t<a:fill>" +
            "\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t<a:schemeClr val=\"accent6\" />" +
            "\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t</a:fill>" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:firstCol>" +
            "\t\t<a:lastRow>" +
            "\t\t\t<a:tcTxStyle b=\"on\">" +
            "\t\t\t\t<a:fontRef idx=\"minor\">" +
            "\t\t\t\t\t<a:prstClr val=\"black\" />" +
            "\t\t\t\t</a:fontRef>" +
            "\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t</a:tcTxStyle>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr>" +
            "\t\t\t\t\t<a:top>" +
            "\t\t\t\t\t\t<a:ln w=\"38100\" cmpd=\"sng\">" +
            "\t\t\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t\t\t</a:ln>" +
            "\t\t\t\t\t</a:top>" +
            "\t\t\t\t</a:tcBdr>" +
            "\t\t\t\t<a:fill>" +
            "\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t<a:schemeClr val=\"accent6\" />" +
            "\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t</a:fill>" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:lastRow>" +
            "\t\t<a:firstRow>" +
            "\t\t\t<a:tcTxStyle b=\"on\">" +
            "\t\t\t\t<a:fontRef idx=\"minor\">" +
            "\t\t\t\t\t<a:prstClr val=\"black\" />" +
            "\t\t\t\t</a:fontRef>" +
            "\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t</a:tcTxStyle>" +
            "\t\t\t<a:tcStyle>" +
            "\t\t\t\t<a:tcBdr>" +
            "\t\t\t\t\t<a:bottom>" +
            "\t\t\t\t\t\t<a:ln w=\"38100\" cmpd=\"sng\">" +
            "\t\t\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t\t\t<a:schemeClr val=\"lt1\" />" +
            "\t\t\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t\t\t</a:ln>" +
            "\t\t\t\t\t</a:bottom>" +
            "\t\t\t\t</a:tcBdr>" +
            "\t\t\t\t<a:fill>" +
            "\t\t\t\t\t<a:solidFill>" +
            "\t\t\t\t\t\t<a:schemeClr val=\"accent6\" />" +
            "\t\t\t\t\t</a:solidFill>" +
            "\t\t\t\t</a:fill>" +
            "\t\t\t</a:tcStyle>" +
            "\t\t</a:firstRow>" +
            "\t</a:tblStyle></a:tblStyleLst>"
        );
    }


    /**
     * Tests the given id against the five known styleId values in turn and returns the parsed XML
     * of the matching builder, or null when none match. Each test wraps a literal in a fresh
     * TextString and defers to BinaryIo.isEqual, so matching follows whatever equality that helper
     * applies; the literals are copied exactly from the styleId attributes. For example, the
     * Medium Style 3 id beginning {8EC20E35 fails the first two tests and passes the third.
     * mediumStyle3Xml's text is then parsed, and the last two tests never run.
     */
    public static XmlDeclaration resolveStyle(TextString styleId)
    {
        // Null marks that no id has matched yet. Each branch below can assign it at most once, and
        // the check after the chain relies on it staying null when nothing matched, which is what
        // keeps unknown ids away from the parser.
        TextString style = null;
        // The five ids are distinct, so at most one branch can match. The order of the tests
        // changes only how many comparisons run before a hit, not which style is chosen. A new
        // style can go anywhere in this chain, provided its id differs from the others and equals
        // the styleId written in its builder's XML.
        if (BinaryIo.isEqual(styleId, new TextString("{93296810-A885-4BE3-A3E7-6D5BEEA58F35}")))
            style = mediumStyle2Accent6Xml();
        else if (BinaryIo.isEqual(styleId, new TextString("{72833802-FEF1-4C79-8D5D-14CF1EAF98D9}")))
            style = lightStyle2Accent2Xml();
        else if (BinaryIo.isEqual(styleId, new TextString("{8EC20E35-A176-4012-BC5E-935CFFF8708E}")))
            style = mediumStyle3Xml();
        else if (BinaryIo.isEqual(styleId, new TextString("{6E25E649-3F16-4E02-A733-19D2CDBF48F0}")))
            style = mediumStyle3Accent1Xml();
        else if (BinaryIo.isEqual(styleId, new TextString("{69CF1AB2-1976-4502-BF36-3FF5EA218861}")))
            style = mediumStyle4Accent1Xml();

        // Parsing happens only after a match, so an unknown id never builds or parses any XML. The
        // two boolean flags are passed through unchanged for every style. The text it receives
        // always starts with an XML declaration and holds a single tblStyleLst root containing one
        // tblStyle.
        if (style != null)
            return EncryptionParser.parse(style, true, false);
        // Reached for any id not among the five, so callers must handle a null document. No
        // fallback to the def style named in the XML is attempted, and no error is raised.
        return null;
    }


    /**
     * Builds the light style in accent2, which draws borders by reference instead of inline: each
     * lnRef idx="1" picks a line style from the theme by index and colors it accent2, and fillRef
     * idx="1" does the same for the header fill. The whole table has accent2 outer borders, no
     * inner lines and no fill. band1H adds top and bottom rules, band1V and band2V add left and
     * right rules, and there is no band2H entry. The header row uses bold bg1 text, and the total
     * row gets a 50800 double line on top, which is 4 pt at 12700 EMU per point.
     */
    public static TextString lightStyle2Accent2Xml()
    {
        // Uses spaces for indentation, so the joined string carries runs of spaces between tags
        // rather than line breaks. The XML declaration must stay the very first characters of the
        // string, since XML allows nothing before it, not even whitespace. Its def attribute
        // differs from the value shared by the other four builders, but resolveStyle never reads
        // def and keys only on styleId. Font color is expressed as scrgbClr with all three
        // channels at 0, which is black, followed by scheme color tx1.
        return new TextString(
            "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
            "<a:tblStyleLst xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" def=\"{7E9639D4-E3E2-4D34-9284-5A2195B3D0D7}\">" +
            "  <a:tblStyle styleId=\"{72833802-FEF1-4C79-8D5D-14CF1EAF98D9}\" styleName=\"Light Style 2 - Accent 2\">" +
            "    <a:wholeTbl>" +
            "      <a:tcTxStyle>" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"tx1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:left>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:left>" +
            "          <a:right>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:right>" +
            "          <a:top>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:top>" +
            "          <a:bottom>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:bottom>" +
            "          <a:insideH>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:insideH>" +
            "          <a:insideV>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:insideV>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:noFill/>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:wholeTbl>" +
            "    <a:band1H>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:top>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:top>" +
            "          <a:bottom>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:bottom>" +
            "        </a:tcBdr>" +
            "      </a:tcStyle>" +
            "    </a:band1H>" +
            "    <a:band1V>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:left>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:left>" +
            "          <a:right>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:right>" +
            "        </a:tcBdr>" +
            "      </a:tcStyle>" +
            "    </a:band1V>" +
            "    <a:band2V>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:left>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:left>" +
            "          <a:right>" +
            "            <a:lnRef idx=\"1\">" +
            "              <a:schemeClr val=\"accent2\"/>" +
            "            </a:lnRef>" +
            "          </a:right>" +
            "        </a:tcBdr>" +
            "      </a:tcStyle>" +
            "    </a:band2V>" +
            "    <a:lastCol>" +
            "      <a:tcTxStyle b=\"on\"/>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "      </a:tcStyle>" +
            "    </a:lastCol>" +
            "    <a:firstCol>" +
            "      <a:tcTxStyle b=\"on\"/>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "      </a:tcStyle>" +
            "    </a:firstCol>" +
            "    <a:lastRow>" +
            "      <a:tcTxStyle b=\"on\"/>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:top>" +
            "            <a:ln w=\"50800\" cmpd=\"dbl\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"accent2\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:top>" +
            "        </a:tcBdr>" +
            "      </a:tcStyle>" +
            "    </a:lastRow>" +
            "    <a:firstRow>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"bg1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fillRef idx=\"1\">" +
            "          <a:schemeClr val=\"accent2\"/>" +
            "        </a:fillRef>" +
            "      </a:tcStyle>" +
            "    </a:firstRow>" +
            "  </a:tblStyle>" +
            "</a:tblStyleLst>"
        );
    }


    /**
     * Builds the medium style with dk1 and accent1. The whole table has no side or inner borders,
     * 25400 dk1 rules at top and bottom (2 pt at 12700 EMU per point) and an lt1 fill; band1H and
     * band1V shade cells with dk1 at tint 20000, keeping 20% of that color. First and last columns
     * use bold lt1 text on accent1. The header row is bold lt1 on a solid dk1 fill with a 2 pt dk1
     * rule below, and the total row is bold on lt1 with a 50800 double line, 4 pt, above it.
     */
    public static TextString mediumStyle3Xml()
    {
        // Apart from styleId and styleName, this text differs from the accent1 variant below only
        // in the header row fill, which is dk1 here and accent1 there; a change meant for both
        // must be repeated in each. Unlike the other styles, these two also define seCell and
        // swCell, giving bold dk1 text and empty borders to the bottom-right and bottom-left
        // corner cells. Those entries sit between lastRow and firstRow because that is the element
        // order the table-style schema fixes.
        return new TextString(
            "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
            "<a:tblStyleLst xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" def=\"{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}\">" +
            "  <a:tblStyle styleId=\"{8EC20E35-A176-4012-BC5E-935CFFF8708E}\" styleName=\"Medium Style 3\">" +
            "    <a:wholeTbl>" +
            "      <a:tcTxStyle>" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"dk1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:left>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:left>" +
            "          <a:right>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:right>" +
            "          <a:top>" +
            "            <a:ln w=\"25400\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"dk1\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:top>" +
            "          <a:bottom>" +
            "            <a:ln w=\"25400\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"dk1\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:bottom>" +
            "          <a:insideH>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:insideH>" +
            "          <a:insideV>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:insideV>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"lt1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:wholeTbl>" +
            "    <a:band1H>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"dk1\">" +
            "              <a:tint val=\"20000\"/>" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:band1H>" +
            "    <a:band1V>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"dk1\">" +
            "              <a:tint val=\"20000\"/>" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:band1V>" +
            "    <a:lastCol>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"lt1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:lastCol>" +
            "    <a:firstCol>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"lt1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:firstCol>" +
            "    <a:lastRow>" +
            "      <a:tcTxStyle b=\"on\"/>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:top>" +
            "            <a:ln w=\"50800\" cmpd=\"dbl\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"dk1\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:top>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"lt1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:lastRow>" +
            "    <a:seCell>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"dk1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "      </a:tcStyle>" +
            "    </a:seCell>" +
            "    <a:swCell>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"dk1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "      </a:tcStyle>" +
            "    </a:swCell>" +
            "    <a:firstRow>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"lt1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:bottom>" +
            "            <a:ln w=\"25400\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"dk1\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:bottom>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"dk1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:firstRow>" +
            "  </a:tblStyle>" +
            "</a:tblStyleLst>");
    }


    /**
     * Builds the accent1 counterpart of Medium Style 3. Borders, banding, column styles, corner
     * cells and total row are the same as in mediumStyle3Xml, including the 25400 (2 pt) dk1 top
     * and bottom rules and the dk1 tint 20000 bands. Only the header row's solid fill changes to
     * accent1 under its bold lt1 text. Because the banding still uses dk1 rather than accent1, the
     * accent color shows only in the first and last columns and the header row.
     */
    public static TextString mediumStyle3Accent1Xml()
    {
        // Shares its def attribute value with mediumStyle2Accent6Xml, mediumStyle3Xml and
        // mediumStyle4Accent1Xml; only styleId ties this text to its branch in resolveStyle, where
        // it is the fourth id tested. Body text color is scrgbClr black inside fontRef, followed
        // by dk1. Each border side sits inside tcBdr in the schema's left, right, top, bottom,
        // insideH, insideV order, which must be kept when lines are added or removed.
        return new TextString(
            "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
            "<a:tblStyleLst xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" def=\"{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}\">" +
            "  <a:tblStyle styleId=\"{6E25E649-3F16-4E02-A733-19D2CDBF48F0}\" styleName=\"Medium Style 3 - Accent 1\">" +
            "    <a:wholeTbl>" +
            "      <a:tcTxStyle>" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"dk1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:left>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:left>" +
            "          <a:right>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:right>" +
            "          <a:top>" +
            "            <a:ln w=\"25400\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"dk1\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:top>" +
            "          <a:bottom>" +
            "            <a:ln w=\"25400\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"dk1\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:bottom>" +
            "          <a:insideH>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:insideH>" +
            "          <a:insideV>" +
            "            <a:ln>" +
            "              <a:noFill/>" +
            "            </a:ln>" +
            "          </a:insideV>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"lt1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:wholeTbl>" +
            "    <a:band1H>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"dk1\">" +
            "              <a:tint val=\"20000\"/>" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:band1H>" +
            "    <a:band1V>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"dk1\">" +
            "              <a:tint val=\"20000\"/>" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:band1V>" +
            "    <a:lastCol>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"lt1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:lastCol>" +
            "    <a:firstCol>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"lt1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:firstCol>" +
            "    <a:lastRow>" +
            "      <a:tcTxStyle b=\"on\"/>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:top>" +
            "            <a:ln w=\"50800\" cmpd=\"dbl\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"dk1\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:top>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"lt1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:lastRow>" +
            "    <a:seCell>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"dk1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "      </a:tcStyle>" +
            "    </a:seCell>" +
            "    <a:swCell>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"dk1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr/>" +
            "      </a:tcStyle>" +
            "    </a:swCell>" +
            "    <a:firstRow>" +
            "      <a:tcTxStyle b=\"on\">" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/>" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"lt1\"/>" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:bottom>" +
            "            <a:ln w=\"25400\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"dk1\"/>" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:bottom>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\"/>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:firstRow>" +
            "  </a:tblStyle>" +
            "</a:tblStyleLst>");
    }


    /**
     * Builds the medium style in accent1 with a full grid: every border, outer and inner, is a
     * single 12700 line in accent1, 1 pt at 12700 EMU per point, over a fill of accent1 at tint
     * 20000. band1H and band1V raise the tint to 40000, 40% of the color. Unlike the other medium
     * styles, the first and last columns only turn text bold and add no fill, and the header row
     * keeps plain text (an empty tcTxStyle) over the same 20% fill. The total row is bold, with a
     * 25400 (2 pt) accent1 rule above and the 20% fill.
     */
    public static TextString mediumStyle4Accent1Xml()
    {
        // The opening tags are split across pieces, and the attributes are kept apart only by
        // spaces inside the string literals. Those are the trailing space after the namespace
        // value, the leading one before def, and the leading spaces before styleName; a piece
        // edited without its spaces would join two attributes and break the XML. Each empty
        // element here is written with a space before the slash, which XML treats the same as the
        // compact form used in the other space-indented builders.
        return new TextString(
            "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
            "<a:tblStyleLst xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" " +
                " def=\"{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}\">" +
            "  <a:tblStyle styleId=\"{69CF1AB2-1976-4502-BF36-3FF5EA218861}\"" +
            "    styleName=\"Medium Style 4 - Accent 1\">" +
            "    <a:wholeTbl>" +
            "      <a:tcTxStyle>" +
            "        <a:fontRef idx=\"minor\">" +
            "          <a:scrgbClr r=\"0\" g=\"0\" b=\"0\" />" +
            "        </a:fontRef>" +
            "        <a:schemeClr val=\"dk1\" />" +
            "      </a:tcTxStyle>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:left>" +
            "            <a:ln w=\"12700\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"accent1\" />" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:left>" +
            "          <a:right>" +
            "            <a:ln w=\"12700\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"accent1\" />" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:right>" +
            "          <a:top>" +
            "            <a:ln w=\"12700\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"accent1\" />" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:top>" +
            "          <a:bottom>" +
            "            <a:ln w=\"12700\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"accent1\" />" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:bottom>" +
            "          <a:insideH>" +
            "            <a:ln w=\"12700\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"accent1\" />" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:insideH>" +
            "          <a:insideV>" +
            "            <a:ln w=\"12700\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"accent1\" />" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:insideV>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\">" +
            "              <a:tint val=\"20000\" />" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:wholeTbl>" +
            "    <a:band1H>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr />" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\">" +
            "              <a:tint val=\"40000\" />" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:band1H>" +
            "    <a:band1V>" +
            "      <a:tcStyle>" +
            "        <a:tcBdr />" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\">" +
            "              <a:tint val=\"40000\" />" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:band1V>" +
            "    <a:lastCol>" +
            "      <a:tcTxStyle b=\"on\" />" +
            "      <a:tcStyle>" +
            "        <a:tcBdr />" +
            "      </a:tcStyle>" +
            "    </a:lastCol>" +
            "    <a:firstCol>" +
            "      <a:tcTxStyle b=\"on\" />" +
            "      <a:tcStyle>" +
            "        <a:tcBdr />" +
            "      </a:tcStyle>" +
            "    </a:firstCol>" +
            "    <a:lastRow>" +
            "      <a:tcTxStyle b=\"on\" />" +
            "      <a:tcStyle>" +
            "        <a:tcBdr>" +
            "          <a:top>" +
            "            <a:ln w=\"25400\" cmpd=\"sng\">" +
            "              <a:solidFill>" +
            "                <a:schemeClr val=\"accent1\" />" +
            "              </a:solidFill>" +
            "            </a:ln>" +
            "          </a:top>" +
            "        </a:tcBdr>" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\">" +
            "              <a:tint val=\"20000\" />" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:lastRow>" +
            "    <a:firstRow>" +
            "      <a:tcTxStyle />" +
            "      <a:tcStyle>" +
            "        <a:tcBdr />" +
            "        <a:fill>" +
            "          <a:solidFill>" +
            "            <a:schemeClr val=\"accent1\">" +
            "              <a:tint val=\"20000\" />" +
            "            </a:schemeClr>" +
            "          </a:solidFill>" +
            "        </a:fill>" +
            "      </a:tcStyle>" +
            "    </a:firstRow>" +
            "  </a:tblStyle>" +
            "</a:tblStyleLst>");
    }
}

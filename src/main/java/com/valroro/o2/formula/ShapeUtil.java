/*
 * Static helpers that translate between presentation-level enums and shape-record values, write
 * fill, connector and adjustment properties into a shape container's client anchor, and build
 * picture data from shape properties, inflating the bytes when their header allows. A second path
 * searches text. parseTokens splits a query into groups of tokens: an OR token starts a new group
 * and AND is dropped. applyProperties then calls flattenRuns, which runs applyRanges on each group
 * and sorts the collected run positions; each position is then resolved to an anchor in the
 * destination group. A group adds positions only if all of its tokens occur in the text, so groups
 * act as alternatives and the tokens inside one group as required terms. The static counter,
 * advanced by nextId, is the only shared mutable state, and the temporary vectors and the
 * comparator are released before the methods that create them return.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.ZipReader;

/**
 * Holds only static members. It extends RefCounted, but this class declares no instance state of
 * its own.
 */
class ShapeUtil extends RefCounted
{
    /**
     * Last id handed out by nextId. It starts at Java's default of 0, so the first id is 1.
     * Because the field is public, any write to it from elsewhere changes the ids that follow.
     */
    public static int counter;

    // a deflate stream cannot expand to more than 1032 times its own size
    private static final long MAX_DEFLATE_RATIO = 1032L;

    /**
     * Encodes a section break as its one-byte code: new column 1, new page 2, even page 3, odd
     * page 4, and 0 for continuous or any other value. fromCode is the inverse for these five, so
     * fromCode(toCode(_sbt_even_page)) returns _sbt_even_page by way of code 3.
     */
    public static byte toCode(PresentationTypes.SectionBreakType sectionType)
    {
        switch (sectionType)
        {
            case _sbt_new_page:
                return 2;
            case _sbt_new_column:
                return 1;
            case _sbt_even_page:
                return 3;
            case _sbt_odd_page:
                return 4;
            // Reached by _sbt_continuous and by any break type without its own case. fromCode
            // turns 0 back into _sbt_continuous, so these all read back as continuous.
            default:
                return 0;
        }
    }

    /**
     * Pre-increments before returning, so the value returned is the new counter value. Consecutive
     * calls give 1, 2, 3 and so on, as long as counter is changed only here.
     */
    public static int nextId()
    {
        return ++counter;
    }

    /**
     * Folds one finished token into the current group and returns the group that later tokens
     * should go to. A null token, meaning nothing was collected, leaves everything unchanged. The
     * literal OR opens a new empty group, appends it to children.list and returns it. AND is
     * discarded. Any other text is wrapped in a ShapeOwner and appended to the current group.
     * Callers must keep the returned vector, because after an OR it is no longer the items they
     * passed in.
     */
    public static ObjectVector applyToken(TextString token, ObjectVector items, ShapeChildList children)
    {
        ObjectVector settings = items;
        // parseTokens calls this at every separator. A null token is therefore the normal case for
        // repeated whitespace, or for a separator that comes right after a closing quote.
        if (token == null)
        {
            return settings;
        }

        // The operator checks go through BinaryIo.areSame against the literals OR and AND. A token
        // matched by neither is treated as a search term.
        if (!BinaryIo.areSame(token, "OR"))
        {
            if (BinaryIo.areSame(token, "AND"))
            {
                // AND adds nothing, because applyRanges already requires every token in a group.
                // The operator's text is released and the same group is returned.
                token.release();
                return settings;
            }

            // The token is not released on this path. Its reference passes into the ShapeOwner
            // kept in the group, and applyRanges later reads it from the owner field.
            ShapeOwner ownerItem = new ShapeOwner(token);
            BinaryIo.insertItem(settings, ownerItem, false);
            return settings;
        }

        // "OR" starts a new group of tokens
        items = BinaryIo.createCleared();
        // settings and items now both refer to the new group. The group is inserted into
        // children.list before returning, so an OR at the very end of the text still leaves an
        // empty group there. applyRanges treats an empty group as a match that adds no positions.
        settings = items;
        BinaryIo.insertItem(children.list, items, false);
        // The OR text is stored nowhere, so its reference is dropped here.
        token.release();
        return settings;
    }

    /**
     * Returns the preset geometry name for a shape type, as a new TextString on each call.
     * Text-effect types, the Callout90 family and the text box fall back to rect.
     * msosptNotchedCircularArrow is the single case that returns null, and unlisted types give
     * notPrimitive. resolveShapeName maps many of these names back, but not all; for example,
     * balloon and curvedConnector2 produced here are not recognised there.
     */
    public static TextString toAutoShape(ShapeTypes.MsoShapeType type)
    {
        switch (type)
        {
            case msosptRectangle:
                return new TextString("rect");
            case msosptRoundRectangle:
                return new TextString("roundRect");
            case msosptEllipse:
                return new TextString("ellipse");
            case msosptDiamond:
                return new TextString("diamond");
            case msosptIsocelesTriangle:
                return new TextString("triangle");
            case msosptRightTriangle:
                return new TextString("rtTriangle");
            case msosptParallelogram:
                return new TextString("parallelogram");
            case msosptTrapezoid:
                return new TextString("trapezoid");
            case msosptHexagon:
                return new TextString("hexagon");
            case msosptOctagon:
                return new TextString("octagon");
            case msosptPlus:
                return new TextString("plus");
            // Seal types map to star names: msosptStar gives star5, and msosptSeal4, msosptSeal8,
            // msosptSeal16, msosptSeal24 and msosptSeal32 give the star name with the same number.
            // Plain msosptSeal keeps the name seal.
            case msosptStar:
                return new TextString("star5");
            case msosptArrow:
                return new TextString("rightArrow");
            case msosptThickArrow:
                return new TextString("thickArrow");
            case msosptHomePlate:
                return new TextString("homePlate");
            case msosptCube:
                return new TextString("cube");
            case msosptBalloon:
                return new TextString("balloon");
            case msosptSeal:
                return new TextString("seal");
            case msosptArc:
                return new TextString("arc");
            case msosptLine:
                return new TextString("line");
            case msosptPlaque:
                return new TextString("plaque");
            case msosptCan:
                return new TextString("can");
            case msosptDonut:
                return new TextString("donut");
            // From here through msosptTextOnRing, and again in the later run of text-effect types,
            // the type has no preset of its own and is written as rect.
            case msosptTextSimple:
                return new TextString("rect");
            case msosptTextOctagon:
                return new TextString("rect");
            case msosptTextHexagon:
                return new TextString("rect");
            case msosptTextCurve:
                return new TextString("rect");
            case msosptTextWave:
                return new TextString("rect");
            case msosptTextRing:
                return new TextString("rect");
            case msosptTextOnCurve:
                return new TextString("rect");
            case msosptTextOnRing:
                return new TextString("rect");
            case msosptStraightConnector1:
                return new TextString("straightConnector1");
            case msosptBentConnector2:
                return new TextString("bentConnector2");
            case msosptBentConnector3:
                return new TextString("bentConnector3");
            case msosptBentConnector4:
                return new TextString("bentConnector4");
            case msosptBentConnector5:
                return new TextString("bentConnector5");
            case msosptCurvedConnector2:
                return new TextString("curvedConnector2");
            case msosptCurvedConnector3:
                return new TextString("curvedConnector3");
            case msosptCurvedConnector4:
                return new TextString("curvedConnector4");
            case msosptCurvedConnector5:
                return new TextString("curvedConnector5");
            case msosptCallout1:
                return new TextString("callout1");
            case msosptCallout2:
                return new TextString("callout2");
            case msosptCallout3:
                return new TextString("callout3");
            case msosptAccentCallout1:
                return new TextString("accentCallout1");
            case msosptAccentCallout2:
                return new TextString("accentCallout2");
            case msosptAccentCallout3:
                return new TextString("accentCallout3");
            case msosptBorderCallout1:
                return new TextString("borderCallout1");
            case msosptBorderCallout2:
                return new TextString("borderCallout2");
            case msosptBorderCallout3:
                return new TextString("borderCallout3");
            case msosptAccentBorderCallout1:
                return new TextString("accentBorderCallout1");
            case msosptAccentBorderCallout2:
                return new TextString("accentBorderCallout2");
            case msosptAccentBorderCallout3:
                return new TextString("accentBorderCallout3");
            case msosptRibbon:
                return new TextString("ribbon");
            case msosptRibbon2:
                return new TextString("ribbon2");
            case msosptChevron:
                return new TextString("chevron");
            case msosptPentagon:
                return new TextString("pentagon");
            case msosptNoSmoking:
                return new TextString("noSmoking");
            case msosptSeal8:
                return new TextString("star8");
            case msosptSeal16:
                return new TextString("star16");
            case msosptSeal32:
                return new TextString("star32");
            case msosptWedgeRectCallout:
                return new TextString("wedgeRectCallout");
            case msosptWedgeRRectCallout:
                return new TextString("wedgeRoundRectCallout");
            case msosptWedgeEllipseCallout:
                return new TextString("wedgeEllipseCallout");
            case msosptWave:
                return new TextString("wave");
            case msosptFoldedCorner:
                return new TextString("foldedCorner");
            case msosptLeftArrow:
                return new TextString("leftArrow");
            case msosptDownArrow:
                return new TextString("downArrow");
            case msosptUpArrow:
                return new TextString("upArrow");
            case msosptLeftRightArrow:
                return new TextString("leftRightArrow");
            case msosptUpDownArrow:
                return new TextString("upDownArrow");
            case msosptIrregularSeal1:
                return new TextString("irregularSeal1");
            case msosptIrregularSeal2:
                return new TextString("irregularSeal2");
            case msosptLightningBolt:
                return new TextString("lightningBolt");
            case msosptHeart:
                return new TextString("heart");
            // The preset name differs from the enum wording here. resolveShapeName maps frame back
            // to msosptPictureFrame.
            case msosptPictureFrame:
                return new TextString("frame");
            case msosptQuadArrow:
                return new TextString("quadArrow");
            case msosptLeftArrowCallout:
                return new TextString("leftArrowCallout");
            case msosptRightArrowCallout:
                return new TextString("rightArrowCallout");
            case msosptUpArrowCallout:
                return new TextString("upArrowCallout");
            case msosptDownArrowCallout:
                return new TextString("downArrowCallout");
            case msosptLeftRightArrowCallout:
                return new TextString("leftRightArrowCallout");
            case msosptUpDownArrowCallout:
                return new TextString("upDownArrowCallout");
            case msosptQuadArrowCallout:
                return new TextString("quadArrowCallout");
            case msosptBevel:
                return new TextString("bevel");
            case msosptLeftBracket:
                return new TextString("leftBracket");
            case msosptRightBracket:
                return new TextString("rightBracket");
            case msosptLeftBrace:
                return new TextString("leftBrace");
            case msosptRightBrace:
                return new TextString("rightBrace");
            case msosptLeftUpArrow:
                return new TextString("leftUpArrow");
            case msosptBentUpArrow:
                return new TextString("bentUpArrow");
            case msosptBentArrow:
                return new TextString("bentArrow");
            case msosptSeal24:
                return new TextString("star24");
            case msosptStripedRightArrow:
                return new TextString("stripedRightArrow");
            case msosptNotchedRightArrow:
                return new TextString("notchedRightArrow");
            case msosptBlockArc:
                return new TextString("blockArc");
            case msosptSmileyFace:
                return new TextString("smileyFace");
            case msosptVerticalScroll:
                return new TextString("verticalScroll");
            case msosptHorizontalScroll:
                return new TextString("horizontalScroll");
            case msosptCircularArrow:
                return new TextString("circularArrow");
            // The only branch that returns null instead of a name, so a caller that dereferences
            // the result must test it first. resolveShapeName still accepts the name
            // notchedCircularArrow for this type.
            case msosptNotchedCircularArrow:
                return null;
            case msosptUturnArrow:
                return new TextString("uturnArrow");
            case msosptCurvedRightArrow:
                return new TextString("curvedRightArrow");
            case msosptCurvedLeftArrow:
                return new TextString("curvedLeftArrow");
            case msosptCurvedUpArrow:
                return new TextString("curvedUpArrow");
            case msosptCurvedDownArrow:
                return new TextString("curvedDownArrow");
            case msosptCloudCallout:
                return new TextString("cloudCallout");
            case msosptEllipseRibbon:
                return new TextString("ellipseRibbon");
            case msosptEllipseRibbon2:
                return new TextString("ellipseRibbon2");
            case msosptFlowChartProcess:
                return new TextString("flowChartProcess");
            case msosptFlowChartDecision:
                return new TextString("flowChartDecision");
            case msosptFlowChartInputOutput:
                return new TextString("flowChartInputOutput");
            case msosptFlowChartPredefinedProcess:
                return new TextString("flowChartPredefinedProcess");
            case msosptFlowChartInternalStorage:
                return new TextString("flowChartInternalStorage");
            case msosptFlowChartDocument:
                return new TextString("flowChartDocument");
            case msosptFlowChartMultidocument:
                return new TextString("flowChartMultidocument");
            case msosptFlowChartTerminator:
                return new TextString("flowChartTerminator");
            case msosptFlowChartPreparation:
                return new TextString("flowChartPreparation");
            case msosptFlowChartManualInput:
                return new TextString("flowChartManualInput");
            case msosptFlowChartManualOperation:
                return new TextString("flowChartManualOperation");
            case msosptFlowChartConnector:
                return new TextString("flowChartConnector");
            case msosptFlowChartPunchedCard:
                return new TextString("flowChartPunchedCard");
            case msosptFlowChartPunchedTape:
                return new TextString("flowChartPunchedTape");
            case msosptFlowChartSummingJunction:
                return new TextString("flowChartSummingJunction");
            case msosptFlowChartOr:
                return new TextString("flowChartOr");
            case msosptFlowChartCollate:
                return new TextString("flowChartCollate");
            case msosptFlowChartSort:
                return new TextString("flowChartSort");
            case msosptFlowChartExtract:
                return new TextString("flowChartExtract");
            case msosptFlowChartMerge:
                return new TextString("flowChartMerge");
            case msosptFlowChartOfflineStorage:
                return new TextString("flowChartOfflineStorage");
            case msosptFlowChartOnlineStorage:
                return new TextString("flowChartOnlineStorage");
            case msosptFlowChartMagneticTape:
                return new TextString("flowChartMagneticTape");
            case msosptFlowChartMagneticDisk:
                return new TextString("flowChartMagneticDisk");
            case msosptFlowChartMagneticDrum:
                return new TextString("flowChartMagneticDrum");
            case msosptFlowChartDisplay:
                return new TextString("flowChartDisplay");
            case msosptFlowChartDelay:
                return new TextString("flowChartDelay");
            // Second block of text-effect types. Like the first block, they are all written as
            // rect and read back by resolveShapeName as msosptRectangle.
            case msosptTextPlainText:
                return new TextString("rect");
            case msosptTextStop:
                return new TextString("rect");
            case msosptTextTriangle:
                return new TextString("rect");
            case msosptTextTriangleInverted:
                return new TextString("rect");
            case msosptTextChevron:
                return new TextString("rect");
            case msosptTextChevronInverted:
                return new TextString("rect");
            case msosptTextRingInside:
                return new TextString("rect");
            case msosptTextRingOutside:
                return new TextString("rect");
            case msosptTextArchUpCurve:
                return new TextString("rect");
            case msosptTextArchDownCurve:
                return new TextString("rect");
            case msosptTextCircleCurve:
                return new TextString("rect");
            case msosptTextButtonCurve:
                return new TextString("rect");
            case msosptTextArchUpPour:
                return new TextString("rect");
            case msosptTextArchDownPour:
                return new TextString("rect");
            case msosptTextCirclePour:
                return new TextString("rect");
            case msosptTextButtonPour:
                return new TextString("rect");
            case msosptTextCurveUp:
                return new TextString("rect");
            case msosptTextCurveDown:
                return new TextString("rect");
            case msosptTextCascadeUp:
                return new TextString("rect");
            case msosptTextCascadeDown:
                return new TextString("rect");
            case msosptTextWave1:
                return new TextString("rect");
            case msosptTextWave2:
                return new TextString("rect");
            case msosptTextWave3:
                return new TextString("rect");
            case msosptTextWave4:
                return new TextString("rect");
            case msosptTextInflate:
                return new TextString("rect");
            case msosptTextDeflate:
                return new TextString("rect");
            case msosptTextInflateBottom:
                return new TextString("rect");
            case msosptTextDeflateBottom:
                return new TextString("rect");
            case msosptTextInflateTop:
                return new TextString("rect");
            case msosptTextDeflateTop:
                return new TextString("rect");
            case msosptTextDeflateInflate:
                return new TextString("rect");
            case msosptTextDeflateInflateDeflate:
                return new TextString("rect");
            case msosptTextFadeRight:
                return new TextString("rect");
            case msosptTextFadeLeft:
                return new TextString("rect");
            case msosptTextFadeUp:
                return new TextString("rect");
            case msosptTextFadeDown:
                return new TextString("rect");
            case msosptTextSlantUp:
                return new TextString("rect");
            case msosptTextSlantDown:
                return new TextString("rect");
            case msosptTextCanUp:
                return new TextString("rect");
            case msosptTextCanDown:
                return new TextString("rect");
            case msosptFlowChartAlternateProcess:
                return new TextString("flowChartAlternateProcess");
            case msosptFlowChartOffpageConnector:
                return new TextString("flowChartOffpageConnector");
            // The Callout90 family has no preset name here and is written as rect, unlike callout1
            // to callout3, which keep their own names.
            case msosptCallout90:
                return new TextString("rect");
            case msosptAccentCallout90:
                return new TextString("rect");
            case msosptBorderCallout90:
                return new TextString("rect");
            case msosptAccentBorderCallout90:
                return new TextString("rect");
            case msosptLeftRightUpArrow:
                return new TextString("leftRightUpArrow");
            case msosptSun:
                return new TextString("sun");
            case msosptMoon:
                return new TextString("moon");
            case msosptBracketPair:
                return new TextString("bracketPair");
            case msosptBracePair:
                return new TextString("bracePair");
            case msosptSeal4:
                return new TextString("star4");
            case msosptDoubleWave:
                return new TextString("doubleWave");
            case msosptActionButtonBlank:
                return new TextString("actionButtonBlank");
            case msosptActionButtonHome:
                return new TextString("actionButtonHome");
            case msosptActionButtonHelp:
                return new TextString("actionButtonHelp");
            case msosptActionButtonInformation:
                return new TextString("actionButtonInformation");
            case msosptActionButtonForwardNext:
                return new TextString("actionButtonForwardNext");
            case msosptActionButtonBackPrevious:
                return new TextString("actionButtonBackPrevious");
            case msosptActionButtonEnd:
                return new TextString("actionButtonEnd");
            case msosptActionButtonBeginning:
                return new TextString("actionButtonBeginning");
            case msosptActionButtonReturn:
                return new TextString("actionButtonReturn");
            case msosptActionButtonDocument:
                return new TextString("actionButtonDocument");
            case msosptActionButtonSound:
                return new TextString("actionButtonSound");
            case msosptActionButtonMovie:
                return new TextString("actionButtonMovie");
            case msosptHostControl:
                return new TextString("hostControl");
            // A text box is written as plain rect, the same name resolveShapeName turns into
            // msosptRectangle, so the text-box type is not restored after a round trip.
            case msosptTextBox:
                return new TextString("rect");
            // Any type without a case, msosptNotPrimitive included, gives notPrimitive.
            // resolveShapeName maps that name back to msosptNotPrimitive.
            default:
                return new TextString("notPrimitive");
        }
    }

    /**
     * Builds a ScaledItem for the picture held in props. It gets a fixed size of 100 by 100, a
     * scale of 1000 on both axes, an image type chosen from the runtime class of props, and the
     * data bytes. Only ConnectorShapeProperties and LineShapeProperties may inflate their data,
     * and only when their compression byte is 0. Every other case hands over props.complexData
     * itself. The returned item is new and belongs to the caller.
     */
    public static ScaledItem toPictureData(ShapeProperties2 props)
    {
        ScaledItem pictureData = new ScaledItem();
        // Width, height and both scales are fixed defaults and do not depend on props.
        pictureData.width = 100;
        pictureData.height = 100;
        pictureData.scaleX = 1000;
        pictureData.scaleY = 1000;
        // props.complexData may be null here, which the null test at 549 also allows for.
        byte[] rawData = props.complexData != null ? (byte[]) props.complexData.getBytes() : null;
        // Entry count used as the byte length for decompressBlip. It is 0 when there is no data,
        // and decompressBlip then returns null at once because it needs at least two bytes.
        int rawLength = props.complexData != null ? BinaryIo.countEntries(props.complexData) : 0;
        ByteArrayData result = null;
        // The instanceof tests run in order and the first match wins, so if one of these classes
        // extended another, the earlier test would claim it. A props of none of these classes
        // leaves itemType as the ScaledItem constructor set it.
        if (props instanceof ConnectorShapeProperties)
        {
            pictureData.itemType = FormatConstants.ImageType._it_emf;
            ConnectorShapeProperties connectorProps = (ConnectorShapeProperties) props;
            // A nonzero compression byte (0xFE: none) skips decompression. result stays null, and the raw
            // complexData is used at 549 instead.
            if (connectorProps.extraProperties.compression != 0)
            {
                result = null;
            }
            else
            {
                // header.length is passed as the expected inflated size. decompressBlip returns
                // null if that size is negative or too large for the payload, or if the data is
                // not deflate.
                byte[] decompressed = decompressBlip(connectorProps.header.length, rawData, rawLength);
                // When inflation failed, the length is forced to 0 so copyBytes is never asked to
                // read from a null array. On success, header.length is used as the number of
                // bytes.
                int effectiveLength = decompressed != null ? connectorProps.header.length : 0;
                // The freshly built ByteArrayData is the reference this method gives back after
                // setData.
                result = new ByteArrayData().copyBytes(decompressed, effectiveLength);
            }
        }
        else if (props instanceof LineShapeProperties)
        {
            // Same steps as the connector branch, but the picture is tagged WMF instead of EMF.
            pictureData.itemType = FormatConstants.ImageType._it_wmf;
            LineShapeProperties lineProps = (LineShapeProperties) props;
            if (lineProps.extraProperties.compression != 0)
            {
                result = null;
            }
            else
            {
                // Again header.length is the expected inflated size that decompressBlip checks
                // against the payload.
                byte[] decompressed = decompressBlip(lineProps.header.length, rawData, rawLength);
                int effectiveLength = decompressed != null ? lineProps.header.length : 0;
                result = new ByteArrayData().copyBytes(decompressed, effectiveLength);
            }
        }
        else if (props instanceof PolygonShapeProperties)
        {
            // This branch and the ones below only pick an image type. result stays null, so the
            // raw complexData is used.
            pictureData.itemType = FormatConstants.ImageType._it_pict;
        }
        else if (props instanceof ShapeIdProperties)
        {
            pictureData.itemType = FormatConstants.ImageType._it_png;
        }
        else if (props instanceof PictureShapeProperties)
        {
            pictureData.itemType = FormatConstants.ImageType._it_jpeg;
        }
        else if (props instanceof GradientShapeProperties)
        {
            pictureData.itemType = FormatConstants.ImageType._it_dib;
        }
        else if (props instanceof TextShapeProperties)
        {
            pictureData.itemType = FormatConstants.ImageType._it_tiff;
        }
        // Every path that did not build a decompressed copy arrives here with result null and
        // falls back to complexData.
        if (result == null)
        {
            // retain takes an extra reference so that the single release after setData fits this
            // path too, and complexData keeps its own count. Without the retain, that release
            // would take a reference the props object still depends on.
            result = props.complexData != null ? (ByteArrayData) props.complexData.retain() : null;
        }
        // setData runs before the release, so the data is still referenced at the moment it is
        // handed over.
        pictureData.setData(result);
        // A null result, with no complexData and nothing inflated, is passed to setData as it is
        // and needs no release.
        if (result != null) result.release();
        return pictureData;
    }

    /**
     * Maps an image type to the blip type written for it. PNG, TIFF, PICT, DIB, WMF and EMF map to
     * their own blip types; everything else, _it_jpeg included, becomes JPEG. So each type that
     * toPictureData assigns comes back as a distinct blip type; for example, _it_wmf from
     * LineShapeProperties gives msoblipWMF.
     */
    public static ShapeTypes.BlipType toBlipType(FormatConstants.ImageType imageType)
    {
        ShapeTypes.BlipType blipType = ShapeTypes.BlipType.msoblipUNKNOWN;
        switch (imageType)
        {
            case _it_png:
                return ShapeTypes.BlipType.msoblipPNG;
            case _it_tiff:
                return ShapeTypes.BlipType.msoblipTIFF;
            case _it_pict:
                return ShapeTypes.BlipType.msoblipPICT;
            case _it_dib:
                return ShapeTypes.BlipType.msoblipDIB;
            case _it_wmf:
                return ShapeTypes.BlipType.msoblipWMF;
            case _it_emf:
                return ShapeTypes.BlipType.msoblipEMF;
            // The default branch covers JPEG as well as any image type without its own case.
            default:
                return ShapeTypes.BlipType.msoblipJPEG;
        }
    }

    /**
     * Collapses the detailed connector types into three styles. Elbow and the numbered bent types
     * become Bent, curved and the numbered curved types become Curved, and every other value
     * becomes Straight. The numbered variant is lost: toConnectorType(toCxStyle(_ct_bent_4)) gives
     * _ct_elbow, not _ct_bent_4.
     */
    public static ShapeTypes.ConnectorStyle toCxStyle(PresentationTypes.ConnectorType connectorType)
    {
        ShapeTypes.ConnectorStyle cxStyle = ShapeTypes.ConnectorStyle.msocxstyleStraight;
        switch (connectorType)
        {
            // Elbow counts as bent, which matches setConnectorShape writing _ct_elbow as
            // msosptBentConnector3.
            case _ct_elbow:
            case _ct_bent_2:
            case _ct_bent_3:
            case _ct_bent_4:
            case _ct_bent_5:
                return ShapeTypes.ConnectorStyle.msocxstyleBent;
            case _ct_curved:
            case _ct_curved_3:
            case _ct_curved_2:
            case _ct_curved_4:
            case _ct_curved_5:
                return ShapeTypes.ConnectorStyle.msocxstyleCurved;
            // Straight, connector_1, unknown and any other type get the straight style.
            default:
                return ShapeTypes.ConnectorStyle.msocxstyleStraight;
        }
    }

    /**
     * Reverses toCxStyle at the style level only. Bent gives _ct_elbow, Curved gives _ct_curved,
     * and any other style gives _ct_straight, so no numbered connector type can come out of here.
     */
    public static PresentationTypes.ConnectorType toConnectorType(ShapeTypes.ConnectorStyle connectorStyle)
    {
        PresentationTypes.ConnectorType connectorType = PresentationTypes.ConnectorType._ct_straight;
        switch (connectorStyle)
        {
            case msocxstyleBent:
                return PresentationTypes.ConnectorType._ct_elbow;
            case msocxstyleCurved:
                return PresentationTypes.ConnectorType._ct_curved;
            default:
                return PresentationTypes.ConnectorType._ct_straight;
        }
    }

    /**
     * Decodes a one-byte section break code written by toCode: 1 new column, 2 new page, 3 even
     * page, 4 odd page. Code 0 and any unknown byte, negative ones included, decode to
     * _sbt_continuous, so unexpected input still yields a valid break type.
     */
    public static PresentationTypes.SectionBreakType fromCode(byte breakCode)
    {
        PresentationTypes.SectionBreakType sectionType = PresentationTypes.SectionBreakType._sbt_new_page;
        switch (breakCode)
        {
            case 2:
                return PresentationTypes.SectionBreakType._sbt_new_page;
            case 1:
                return PresentationTypes.SectionBreakType._sbt_new_column;
            case 3:
                return PresentationTypes.SectionBreakType._sbt_even_page;
            case 4:
                return PresentationTypes.SectionBreakType._sbt_odd_page;
            default:
                return PresentationTypes.SectionBreakType._sbt_continuous;
        }
    }

    /**
     * Splits text into search tokens grouped for applyRanges. With singleToken, the whole text
     * becomes one token in the first group and OR and AND have no special meaning. Otherwise
     * whitespace separates tokens, double quotes keep spaces inside one token, OR starts a new
     * group and AND is dropped. For example, red AND "dark blue" OR green yields the groups [red,
     * dark blue] and [green].
     */
    public static ShapeChildList parseTokens(TextString text, boolean singleToken)
    {
        ShapeChildList childList = new ShapeChildList();
        // The first group is inserted before any character is read, so a text with no tokens still
        // returns one empty group.
        ObjectVector currentGroup = BinaryIo.createCleared();
        BinaryIo.insertItem(childList.list, currentGroup, false);
        if (singleToken)
        {
            // The text itself is wrapped, so its reference goes to the ShapeOwner. applyToken is
            // not called, so the words OR and AND are searched for like any other.
            ShapeOwner ownerItem = new ShapeOwner(text);
            BinaryIo.insertItem(currentGroup, ownerItem, false);
        }
        else
        {
            int textLength = BinaryIo.lengthOf(text);
            // inQuotes turns on at an opening quote and off at the closing one. tokenBuilder is
            // null whenever no token is in progress, and applyToken reads null as nothing to add.
            boolean inQuotes = false;
            EditableString tokenBuilder = null;

            for (int index = 0; index < textLength; index++)
            {
                char currentChar = BinaryIo.charAt(text, index);
                if (inQuotes)
                {
                    // A closing quote ends the token at once, even if letters follow without a
                    // space: "ab"cd yields the tokens ab and cd.
                    if (currentChar == '"')
                    {
                        // The returned group must be kept, since the quoted text also passes
                        // through the OR test in applyToken and could open a new group.
                        currentGroup = applyToken(tokenBuilder, currentGroup, childList);
                        inQuotes = false;
                        tokenBuilder = null;
                        // continue skips the append at the end of the loop, so the quote character
                        // itself never enters a token.
                        continue;
                    }

                    if (tokenBuilder == null)
                    {
                        tokenBuilder = new EditableString();
                    }
                }
                else
                {
                    // Separators are the control characters tab through carriage return, the
                    // normal space, the en space and the em space. Inside quotes this test is
                    // skipped, so these characters become part of the token. Several separators in
                    // a row reach applyToken with a null builder and add nothing.
                    if ((currentChar >= '\t' && currentChar <= '\r') || currentChar == ' ' || currentChar == '\u2002' || currentChar == '\u2003')
                    {
                        currentGroup = applyToken(tokenBuilder, currentGroup, childList);
                        tokenBuilder = null;
                        continue;
                    }

                    if (tokenBuilder == null)
                    {
                        // The builder is created before the quote test, so an opening quote always
                        // leaves a builder in place. An empty pair "" therefore still produces an
                        // empty token when the closing quote arrives, and ab"c d" keeps the
                        // letters before the quote, yielding the single token abc d.
                        tokenBuilder = BinaryIo.newTextBuilder();
                    }

                    if (currentChar == '"')
                    {
                        inQuotes = true;
                        continue;
                    }

                    if (tokenBuilder == null)
                    {
                        tokenBuilder = new EditableString();
                    }
                }

                // Every character not used up as a separator or a quote is appended to the current
                // token.
                BinaryIo.appendChar(tokenBuilder, currentChar);
            }

            // Flushes the last token. This is needed when the text does not end in whitespace, or
            // ends inside an unclosed quote. The returned group is not needed, since nothing
            // follows.
            applyToken(tokenBuilder, currentGroup, childList);
        }

        return childList;
    }

    /**
     * Finds each occurrence of each token of one group in text and turns it into a RunPosition
     * placed relative to the text link that covers it. Positions go to runPositions only if all
     * tokens were found; one missing token throws away the group's positions, including those for
     * earlier tokens. textLinks must be ordered by index and hold at least one entry, because the
     * first link's index is read without a check. For example, group [foo, bar] on a text with foo
     * twice and no bar adds nothing.
     */
    public static void applyRanges(ObjectList groupedTokens, TextString text, ObjectVector runPositions, ObjectVector textLinks)
    {
        // Positions for this group collect here first, so that a later missing token can still
        // discard them.
        ObjectVector currentRuns = BinaryIo.createCleared();
        int tokenCount = BinaryIo.countOf(groupedTokens);
        // every token of the group has to occur in the text
        boolean allTokensFound = true;

        for (int groupIndex = 0; groupIndex < tokenCount; groupIndex++)
        {
            // Each item of a group is a ShapeOwner whose owner field holds the token text.
            ShapeOwner groupItem = (ShapeOwner) BinaryIo.getItem(groupedTokens, groupIndex);
            TextString tokenText = groupItem.owner;
            int tokenLength = BinaryIo.lengthOf(tokenText);
            // The first occurrence is found with indexOfFromSecond. A result of -1 means the token
            // does not occur, which ends the whole group.
            int searchIndex = BinaryIo.indexOfFromSecond(text, tokenText);
            if (searchIndex == -1)
            {
                allTokensFound = false;
                break;
            }

            // The link walk restarts from the first link for each token, because a new token's
            // matches can lie before the previous token's. Within one token the matches only grow,
            // so the walk only moves forward.
            ShapeTextLink activeLink = (ShapeTextLink) BinaryIo.itemAt(textLinks, 0);
            int activeIndex = 0;

            // The tokenLength > 0 part of the loop test stops an empty token after one position;
            // otherwise the search would start again at the same index and find it there forever.
            do
            {
                int runStart = activeLink.index;
                // These values, together with the absolute searchIndex, are what a match lying
                // before the first link's index is recorded with.
                TextDocument runDocument = null;
                Paragraph runText = null;
                int adjustedIndex = searchIndex;
                if (searchIndex >= runStart)
                {
                    // Advances to the last link whose index is not greater than the match; a null
                    // next link ends the walk at the last one. With links at 0, 10 and 25 and a
                    // match at 12, the link at 10 is taken since 12 >= 10, and the walk stops at
                    // 25 since 12 < 25.
                    while (true)
                    {
                        ShapeTextLink nextLink = (ShapeTextLink) BinaryIo.itemAt(textLinks, activeIndex + 1);
                        if (nextLink == null || searchIndex < nextLink.index)
                        {
                            break;
                        }

                        activeLink = nextLink;
                        activeIndex++;
                    }

                    // The walk has stopped at the covering link, whose anchor and textRef describe
                    // the run that the match sits in.
                    runDocument = activeLink.anchor;
                    runText = activeLink.textRef;
                    // Only a link with an anchor makes the position relative: in the example
                    // above, 12 - 10 = 2. With a null anchor, the absolute offset in text is kept
                    // alongside the null document.
                    if (runDocument != null)
                    {
                        adjustedIndex = searchIndex - activeLink.index;
                    }
                }

                // Each match becomes its own RunPosition carrying the token length, so a token
                // found three times yields three positions.
                RunPosition runPosition = new RunPosition(runDocument, runText, adjustedIndex, tokenLength);
                BinaryIo.insertItem(currentRuns, runPosition, false);
                // The next search starts after the end of this match, so matches never overlap.
                // After a 3-letter match at 5 the search resumes at 8, and an occurrence starting
                // at 6 is not reported.
                searchIndex = BinaryIo.indexOfFrom(text, tokenText, searchIndex + tokenLength);
            }
            while (searchIndex != -1 && tokenLength > 0);
        }

        // All tokens were found: the collected positions are appended to runPositions, and the
        // temporary vector is released without being cleared.
        if (allTokensFound)
        {
            BinaryIo.appendAllItems(runPositions, currentRuns, false);
            if (currentRuns != null)
            {
                currentRuns.release();
            }

            return;
        }

        // On failure, the positions gathered so far are cleared before the temporary vector is
        // released, so none of them reach runPositions.
        BinaryIo.clearAll(currentRuns);
        if (currentRuns != null)
        {
            currentRuns.release();
        }
    }

    /**
     * Stores ratio times 21600, truncated to int, as the value of property 327 on the shape's
     * client anchor. For example, 0.25 gives 5400, and 0.33334 gives 7200 after truncating
     * 7200.144. Java's double-to-int cast saturates, so a ratio above about 99420.5 stores
     * Integer.MAX_VALUE, and NaN stores 0.
     */
    public static void setAdjustment(ShapeContainer2 anchor, double ratio, ShapeIdAllocator ids)
    {
        boolean created = false;
        // Java passes created into the holder by value, so the local variable stays false whatever
        // ensureClientAnchor does; only the holder could report a change.
        EndRecord shape = anchor.ensureClientAnchor(new BooleanHolder(created));
        TextRecord2 prop = shape.addEntry((char) 327, 0);
        prop.dataLength = (int) (ratio * 21600.0);
    }

    /**
     * Sets the instance of a new rectangle anchor to the connector shape for connectorType, then
     * writes the coarse style from toCxStyle as entry 0x303 on the client anchor. Both values come
     * from the same connectorType, so they agree. _ct_bent_4 gives msosptBentConnector4 with the
     * Bent style, and _ct_connector_1 gives msosptStraightConnector1 with the Straight style.
     */
    public static void setConnectorShape(ShapeContainer2 anchor, PresentationTypes.ConnectorType connectorType, ShapeIdAllocator ids)
    {
        boolean created = false;
        // One holder is shared by newRectangleAnchor and the later ensureClientAnchor call, so
        // whatever the first call records in it is what the second call receives.
        BooleanHolder createdFlag = new BooleanHolder(created);
        FlagsRecord4 shape = ShapeConverter.newRectangleAnchor(anchor, ids, createdFlag);
        switch (connectorType)
        {
            // Straight and unknown both become msosptLine. Elbow shares msosptBentConnector3 with
            // _ct_bent_3, and curved shares msosptCurvedConnector3 with _ct_curved_3.
            case _ct_straight:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptLine.getValue());
                break;
            case _ct_elbow:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptBentConnector3.getValue());
                break;
            case _ct_curved:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptCurvedConnector3.getValue());
                break;
            case _ct_connector_1:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptStraightConnector1.getValue());
                break;
            case _ct_curved_2:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptCurvedConnector2.getValue());
                break;
            case _ct_curved_3:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptCurvedConnector3.getValue());
                break;
            case _ct_curved_4:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptCurvedConnector4.getValue());
                break;
            case _ct_curved_5:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptCurvedConnector5.getValue());
                break;
            case _ct_bent_2:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptBentConnector2.getValue());
                break;
            case _ct_bent_3:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptBentConnector3.getValue());
                break;
            case _ct_bent_4:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptBentConnector4.getValue());
                break;
            case _ct_bent_5:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptBentConnector5.getValue());
                break;
            case _ct_unknown:
                shape.setInstance((char) ShapeTypes.MsoShapeType.msosptLine.getValue());
                break;
            // A connector type without a case leaves the instance as newRectangleAnchor set it;
            // the style entry below is still written.
            default:
                break;
        }

        TextRecord2 prop = anchor.ensureClientAnchor(createdFlag).addEntry('\u0303', 0);
        // The style enum's getValue becomes the stored value. toConnectorType reads a style back
        // only as _ct_straight, _ct_elbow or _ct_curved.
        prop.dataLength = toCxStyle(connectorType).getValue();
    }

    /**
     * Writes fill settings into the client anchor's property record. An empty fill removes entries
     * 0x180 and 0x181 and changes bits of entry 0x1bf. Solid and image fills store the matching
     * ShapeTypes fill value under 0x180 through ShapeConverter.setIntOption; other fill types
     * leave 0x180 as it is. Bits of entry 0x33f are then updated whatever the fill type.
     */
    public static void setFillType(ShapeContainer2 anchor, PresentationTypes.FillType fillType, ShapeIdAllocator ids)
    {
        boolean created = false;
        EndRecord propertyContainer = anchor.ensureClientAnchor(new BooleanHolder(created));
        // The tests go from empty to solid to image, and each fill type takes at most one branch.
        if (fillType == PresentationTypes.FillType._ft_empty)
        {
            // Both entries are removed before the flags entry is touched, so the value that a
            // solid or image call stores under 0x180 does not survive an empty fill.
            propertyContainer.removeEntry('\u0180');
            propertyContainer.removeEntry('\u0181');
            TextRecord2 prop = propertyContainer.addEntry('\u01bf', 0);
            // Sets bit 0x100000 and then clears bit 0x10, keeping every other bit of the current
            // dataLength: 0x30 becomes 0x100020, and 0 becomes 0x100000.
            prop.dataLength = prop.dataLength | 0x100000;
            prop.dataLength = prop.dataLength & ~0x10;
        }
        else if (fillType == PresentationTypes.FillType._ft_solid)
        {
            // Solid and image fills store their type under 0x180 without touching the bits of
            // entry 0x1bf.
            ShapeConverter.setIntOption(anchor, '\u0180', ShapeTypes.FillType.msofillSolid.getValue());
        }
        else if (fillType == PresentationTypes.FillType._ft_image)
        {
            ShapeConverter.setIntOption(anchor, '\u0180', ShapeTypes.FillType.msofillPicture.getValue());
        }

        // Runs for every fill type, empty included. Bit 0x10000 is set and bit 1 cleared, so 0
        // becomes 0x10000 and 0x3 becomes 0x10002.
        TextRecord2 prop = propertyContainer.addEntry('\u033f', 0);
        prop.dataLength = prop.dataLength | 0x10000;
        prop.dataLength = prop.dataLength & ~1;
    }

    /**
     * Runs applyRanges on each group of children, so runPositions gains the positions of every
     * fully matched group, then sorts all of them with RunPositionComparator. Positions from
     * different groups are only appended, so nothing here removes a range that two groups both
     * found.
     */
    public static void flattenRuns(ShapeChildList children, TextString text, ObjectVector runPositions, ObjectVector textLinks)
    {
        int childCount = BinaryIo.countOf(children.list);

        for (int index = 0; index < childCount; index++)
        {
            // Each entry of children.list is one group, as built by parseTokens and applyToken.
            ObjectList grouped = (ObjectList) BinaryIo.getItem(children.list, index);
            applyRanges(grouped, text, runPositions, textLinks);
        }

        RunPositionComparator comparator = new RunPositionComparator();
        // Sorting happens once, after all groups, so the final order comes from the comparator and
        // not from the group order.
        BinaryIo.sortByComparator(runPositions, comparator);
        // The comparator is needed only for this sort and is released right after it.
        comparator.release();
    }

    /**
     * Ends the search pipeline. It collects the sorted run positions of all matching groups, asks
     * destination for an anchor for each, and adds them in sorted order. The positions vector is
     * private to this call and is emptied and released at the end. textLinks must keep the
     * ordering that applyRanges relies on.
     */
    public static void applyProperties(ShapeChildList children, ShapeGroup3 destination, TextString text, ObjectVector textLinks)
    {
        // A fresh, cleared vector, so only positions from this call are sorted and applied.
        ObjectVector positions = BinaryIo.createCleared();
        flattenRuns(children, text, positions, textLinks);
        // The count is read after sorting, so the loop visits positions in comparator order.
        int positionCount = BinaryIo.countOf(positions);

        for (int index = 0; index < positionCount; index++)
        {
            RunPosition position = (RunPosition) BinaryIo.getItem(positions, index);
            // addAnchor receives the anchor before this method drops the reference that findAnchor
            // gave it, so the anchor is still held when it is added.
            ShapeAnchor2 anchor = destination.findAnchor(position);
            destination.addAnchor(anchor);
            if (anchor != null)
            {
                anchor.release();
            }
        }

        // Emptying the vector before releasing it mirrors the failure path in applyRanges, where
        // collected positions are also cleared first.
        BinaryIo.clearAll(positions);
        if (positions != null)
        {
            positions.release();
        }
    }

    /**
     * Maps a preset geometry name to its shape type by testing one name after another until one
     * matches, then passes the type to callback if one is given. It returns true on a match and
     * false otherwise, and on false the callback is not called. A null name matches
     * msosptRectangle, and a blank name or notPrimitive matches msosptNotPrimitive. For example,
     * star5 calls back with msosptStar and returns true, while an unknown name such as foo returns
     * false.
     */
    public static boolean resolveShapeName(TextString shapeName, ShapeTypes.ShapeTypeSink callback)
    {
        ShapeTypes.MsoShapeType shapeType = ShapeTypes.MsoShapeType.msosptNotPrimitive;
        boolean matched = false;
        // null is treated as rect rather than as a missing name, so a caller that gives no name
        // gets a rectangle.
        if (shapeName == null)
        {
            shapeType = ShapeTypes.MsoShapeType.msosptRectangle;
            matched = true;
        }

        // Each later test runs only while nothing has matched, so the first name in this chain
        // that matches decides the type.
        if (!matched)
        {
            // Blank and notPrimitive are real matches, unlike an unknown name: they return true
            // and report msosptNotPrimitive to the callback.
            if (BinaryIo.isBlank(shapeName) || BinaryIo.isEmptyOrEqual(shapeName, "notPrimitive"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptNotPrimitive;
                matched = true;
            }
        }

        if (!matched)
        {
            // rect is the name toAutoShape writes for rectangles, text-effect types and the text
            // box, and all of them come back as msosptRectangle.
            if (BinaryIo.isEmptyOrEqual(shapeName, "rect"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptRectangle;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "roundRect"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptRoundRectangle;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "ellipse"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptEllipse;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "triangle"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptIsocelesTriangle;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "rtTriangle"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptRightTriangle;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "line"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLine;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bentConnector2"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBentConnector2;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bentConnector3"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBentConnector3;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bentConnector4"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBentConnector4;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bentConnector5"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBentConnector5;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "curvedConnector3"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCurvedConnector3;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "diamond"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptDiamond;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "pentagon"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptPentagon;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "hexagon"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptHexagon;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "octagon"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptOctagon;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "rightArrow"))
            {
                // rightArrow maps to msosptArrow, the type that toAutoShape writes as rightArrow.
                shapeType = ShapeTypes.MsoShapeType.msosptArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "stripedRightArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptStripedRightArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "upArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptUpArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "leftRightArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLeftRightArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "curvedLeftArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCurvedLeftArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "curvedRightArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCurvedRightArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "curvedUpArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCurvedUpArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "curvedDownArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCurvedDownArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "chevron"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptChevron;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "leftArrowCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLeftArrowCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "notchedRightArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptNotchedRightArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "upArrowCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptUpArrowCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "wedgeEllipseCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptWedgeEllipseCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "lightningBolt"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLightningBolt;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "sun"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptSun;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "leftArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLeftArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "downArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptDownArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "upDownArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptUpDownArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "homePlate"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptHomePlate;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bentArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBentArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bentUpArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBentUpArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "leftUpArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLeftUpArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "leftRightUpArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLeftRightUpArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "uturnArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptUturnArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            // mathPlus and, further down, plus both resolve to msosptPlus; toAutoShape writes that
            // type back as plus.
            if (BinaryIo.isEmptyOrEqual(shapeName, "mathPlus"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptPlus;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "quadArrowCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptQuadArrowCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "quadArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptQuadArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "smileyFace"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptSmileyFace;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "rightArrowCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptRightArrowCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "downArrowCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptDownArrowCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "parallelogram"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptParallelogram;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "trapezoid"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptTrapezoid;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "plaque"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptPlaque;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "can"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCan;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "cube"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCube;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bevel"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBevel;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "foldedCorner"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFoldedCorner;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "moon"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptMoon;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartOr"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartOr;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartMagneticDrum"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartMagneticDrum;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "wedgeRectCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptWedgeRectCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "wedgeRoundRectCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptWedgeRRectCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            // Among the connector names, bentConnector2 to bentConnector5, curvedConnector3 and
            // straightConnector1 are recognised. curvedConnector2, curvedConnector4 and
            // curvedConnector5, which toAutoShape writes, are not.
            if (BinaryIo.isEmptyOrEqual(shapeName, "straightConnector1"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptStraightConnector1;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "plus"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptPlus;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "rightBrace"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptRightBrace;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "leftBrace"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLeftBrace;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "rightBracket"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptRightBracket;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "leftBracket"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLeftBracket;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bracePair"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBracePair;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "bracketPair"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBracketPair;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "donut"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptDonut;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "upDownArrowCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptUpDownArrowCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "leftRightArrowCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptLeftRightArrowCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "irregularSeal1"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptIrregularSeal1;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "ribbon2"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptRibbon2;
                matched = true;
            }
        }

        if (!matched)
        {
            // star5 resolves to msosptStar; the numbered stars further down map to the msosptSeal
            // types with the same number.
            if (BinaryIo.isEmptyOrEqual(shapeName, "star5"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptStar;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "ribbon"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptRibbon;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "ellipseRibbon2"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptEllipseRibbon2;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "wave"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptWave;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "cloudCallout"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCloudCallout;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "borderCallout1"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBorderCallout1;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "borderCallout2"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBorderCallout2;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "borderCallout3"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBorderCallout3;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "accentCallout1"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptAccentCallout1;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "accentBorderCallout1"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptAccentBorderCallout1;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonForwardNext"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonForwardNext;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonInformation"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonInformation;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonSound"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonSound;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonBackPrevious"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonBackPrevious;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonBeginning"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonBeginning;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonEnd"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonEnd;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonHome"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonHome;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonReturn"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonReturn;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonMovie"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonMovie;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonDocument"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonDocument;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonHelp"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonHelp;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "actionButtonBlank"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptActionButtonBlank;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "stripedRightArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptStripedRightArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "noSmoking"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptNoSmoking;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "blockArc"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptBlockArc;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "heart"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptHeart;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "arc"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptArc;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartDisplay"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartDisplay;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartSummingJunction"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartSummingJunction;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartPredefinedProcess"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartPredefinedProcess;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartSort"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartSort;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartMagneticTape"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartMagneticTape;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartMagneticDisk"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartMagneticDisk;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartCollate"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartCollate;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartExtract"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartExtract;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartMerge"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartMerge;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartOnlineStorage"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartOnlineStorage;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartDelay"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartDelay;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartPunchedTape"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartPunchedTape;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartPunchedCard"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartPunchedCard;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartOffpageConnector"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartOffpageConnector;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartConnector"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartConnector;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartManualInput"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartManualInput;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartManualOperation"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartManualOperation;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartPreparation"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartPreparation;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartTerminator"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartTerminator;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartMultidocument"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartMultidocument;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartDocument"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartDocument;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartInternalStorage"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartInternalStorage;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartInputOutput"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartInputOutput;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartDecision"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartDecision;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartAlternateProcess"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartAlternateProcess;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "flowChartProcess"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptFlowChartProcess;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "irregularSeal2"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptIrregularSeal2;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "doubleWave"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptDoubleWave;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "horizontalScroll"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptHorizontalScroll;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "verticalScroll"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptVerticalScroll;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "ellipseRibbon"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptEllipseRibbon;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "star8"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptSeal8;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "star4"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptSeal4;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "star16"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptSeal16;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "star24"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptSeal24;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "star32"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptSeal32;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "accentBorderCallout1"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptAccentBorderCallout1;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "accentBorderCallout2"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptAccentBorderCallout2;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "accentBorderCallout3"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptAccentBorderCallout3;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "accentCallout1"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptAccentCallout1;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "accentCallout2"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptAccentCallout2;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "accentCallout3"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptAccentCallout3;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "callout1"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCallout1;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "callout2"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCallout2;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "callout3"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCallout3;
                matched = true;
            }
        }

        if (!matched)
        {
            // frame resolves to msosptPictureFrame, matching the name toAutoShape gives that type.
            if (BinaryIo.isEmptyOrEqual(shapeName, "frame"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptPictureFrame;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "circularArrow"))
            {
                shapeType = ShapeTypes.MsoShapeType.msosptCircularArrow;
                matched = true;
            }
        }

        if (!matched)
        {
            if (BinaryIo.isEmptyOrEqual(shapeName, "notchedCircularArrow"))
            {
                // notchedCircularArrow is accepted here although toAutoShape returns null for
                // msosptNotchedCircularArrow, so this type can be read by name but not written as
                // one.
                shapeType = ShapeTypes.MsoShapeType.msosptNotchedCircularArrow;
                matched = true;
            }
        }

        // The callback is optional; with a null callback, callers can still use the boolean result
        // to test whether a name is known.
        if (matched && callback != null)
        {
            callback.accept(shapeType);
        }

        return matched;
    }

    /**
     * Inflates a blip payload that starts with a two-byte header, and returns null for any input
     * it cannot or will not inflate. A null array, fewer than two bytes, a sourceSize beyond the
     * array or a negative originalSize all give null before anything else is read. Non-deflate
     * data also gives null. For deflate data, the result of ZipReader.decompress is returned as it
     * is.
     */
    public static byte[] decompressBlip(int originalSize, byte[] sourceBytes, int sourceSize)
    {
        byte[] output = null;
        // sourceSize may be smaller than the array, in which case only the first sourceSize bytes
        // count as input.
        if (sourceBytes == null || sourceSize < 2 || sourceSize > sourceBytes.length || originalSize < 0)
        {
            return null;
        }

        byte firstByte = sourceBytes[0];
        byte secondByte = sourceBytes[1];

        // Deflate is recognised when the low four bits of the first byte equal 8, as in a zlib
        // header. For example, 0x78 has low bits 8 and is accepted, while 0x79 is not.
        boolean deflate = ((firstByte & 0x0f) == 8);
        // Bit 0x20 of the second byte means four more header bytes follow, which moves the payload
        // from offset 2 to offset 6. With sourceSize 5 and that bit set, the payload size is -1
        // and the next test returns null.
        int payloadOffset = 2 + (((secondByte & 0x20) != 0) ? 4 : 0);
        // The payload is everything after the header, up to sourceSize.
        int payloadSize = sourceSize - payloadOffset;

        // Both sides are computed as long, so a large payloadSize times 1032 cannot overflow int.
        // With payloadSize 100, an originalSize up to 103200 passes and 103201 is refused; with
        // payloadSize 0, only originalSize 0 passes.
        if (payloadSize < 0 || (long) originalSize > (long) payloadSize * MAX_DEFLATE_RATIO)
        {
            return null;
        }

        // Only deflate data is inflated; any other method leaves output null.
        if (deflate)
        {
            // ZipReader is given the offset and size of the payload after the header bytes, along
            // with the expected output size.
            output = ZipReader.decompress(originalSize, sourceBytes, payloadOffset, payloadSize);
        }

        // Returns null for every refused or non-deflate input, which is the case that
        // toPictureData tests for before copying.
        return output;
    }
}

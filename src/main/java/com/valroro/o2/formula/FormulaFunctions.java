package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.EncryptionParser;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.formula.PresentationTypes.PictureFormat;
import com.valroro.o2.xml.FormatConstants.TriState;

// Shape-building and guide formula evaluation helpers.
public class FormulaFunctions extends RefCounted
{
    /**
     * Shrinks the geometry to a box whose longer side is 1 and whose shorter side keeps the
     * width-to-height ratio, and reports the two factors through the holders when they are not
     * null. Example: 200 by 100 gives 1 and 0.5, 100 by 200 gives 0.5 and 1, and equal sides take
     * the last branch and give 1 and 1. It overwrites the geometry's size, so callers save width
     * and height first and restore them once evaluation is done.
     */
    public static void fitScale(ShapeGeometry2 aGeometry, double logogram, double formulaValues, DoubleHolder aNodeVector, DoubleHolder aFormSystem)
    {
        double scaleX = 1;
        double scaleY = 1;
        // A zero side leaves both factors at 1, which avoids a division by zero; the geometry then
        // becomes 1 by 1.
        if (logogram == 0 || formulaValues == 0) {
        }
        else if (logogram > formulaValues) {
            scaleX = 1;
            scaleY = formulaValues / logogram;
        }
        else {
            scaleX = logogram / formulaValues;
            scaleY = 1;
        }
        aGeometry.setSize(scaleX, scaleY);
        // The holders are optional, but the geometry's size is set whether or not they are given.
        if (aNodeVector != null) {
            aNodeVector.setValue(scaleX);
        }
        if (aFormSystem != null) {
            aFormSystem.setValue(scaleY);
        }
    }
    /**
     * Token strings for built-in guide names and formula operators. They stay null until
     * initTokens fills them, which is why the methods that compare names against them call
     * initTokens first.
     */
    static TextString ExtentTenth;
    static TextString HalfDiagonal;
    static TextString QuarterDiagonal;
    static TextString SixthDiagonal;
    static TextString EighthDiagonal;
    static TextString SixteenthDiagonal;
    static TextString ThirtySecondDiagonal;
    static TextString HalfWidth;
    static TextString QuarterWidth;
    static TextString FifthWidth;
    static TextString SixthWidth;
    static TextString EighthWidth;
    static TextString TenthWidth;
    static TextString TwelfthWidth;
    static TextString ThirtySecondWidth;
    static TextString identityOp;
    static TextString positiveCheckOp;
    static TextString absOp;
    static TextString sinScaledOp;
    static TextString arcsinRatioOp;
    static TextString cosScaledOp;
    static TextString arctanRatioOp;
    static TextString tanScaledOp;
    static TextString atan2Op;
    static TextString angleSumOp;
    static TextString angleDiffOp;
    static TextString selectOp;
    static TextString clampOp;
    static TextString HalfHeight;
    static TextString mulDivOp;
    static TextString addSubOp;
    static TextString addDivOp;
    static TextString cat2Token;
    static TextString sat2Token;
    static TextString modToken;
    static TextString FullHeight;
    static TextString slotLowerC;
    static TextString LeftEdge;
    static TextString TopEdge;
    static TextString RightEdge;
    static TextString BottomEdge;
    static TextString HeightKey;
    static TextString WidthKey;
    static TextString CenterXKey;
    static TextString DiagonalKey;
    static TextString ReverseDiagonalKey;
    static TextString CenterYKey;
    static TextString SmallAngleKey;
    static TextString MediumAngleKey;
    static TextString LargeAngleKey;
    static TextString MaxAngleKey;
    static TextString PeriodKeyA;
    static TextString PeriodKeyB;
    static TextString PeriodKeyC;
    static TextString HalfSpanKey;
    static TextString QuarterSpanKey;
    static TextString FifthSpanKey;
    static TextString SixthSpanKey;
    static TextString EighthSpanKey;
    /**
     * Turns a point into an angle around the shape's centre, in 60000ths of a degree, clamped to
     * minValue..maxValue. A point exactly at the centre returns minValue without clamping. Because
     * the point is first divided by width and height, the angle is measured in a box where both
     * sides are 1, so a point on the shape's diagonal gives 45 degrees whatever the shape's
     * proportions.
     */
    public static double clampAngle(double x, double y, ThresholdFilter aFrame, double minValue, double maxValue, PolarGuide aNodeContext, ShapeGeometry2 aNode, ObjectList aFormula, DoubleList aCache)
    {
        // halfH over the height is one half whenever the height is non-zero, so a and b are the
        // point's offsets from the centre in units of width and height. Example: a 200 by 100
        // shape and the point (150, 50) give a = 0.75 - 0.5 = 0.25 and b = 0.5 - 0.5 = 0.
        double halfH = aNode.getHeight()/2;
        double halfW = aNode.getWidth()/2;
        double widthRatio = halfH/aNode.getHeight();
        double heightRatio = halfW/aNode.getWidth();
        double offsetX = x/aNode.getWidth();
        double offsetY = y/aNode.getHeight();
        double a = offsetX - heightRatio;
        double b = offsetY - widthRatio;
        double angle = minValue;
        if (0 != a || 0 != b) {
            // With no horizontal offset atan2 is skipped and a quarter or three-quarter turn is
            // used directly: positive b becomes 5400000 after conversion and negative b becomes
            // 16200000.
            if (0 == a) {
                angle = 1.570796326794895;
                if (0 > b) {
                    angle = 4.712388980384685;
                }
            }
            else {
                angle = MathUtil.atan2(b, a);
                // atan2 returns values in (-pi, pi]; adding a full turn for results <= 0 maps them
                // into (0, 2pi], so b == 0 with a > 0 gives 2pi rather than 0.
                if (0 >= angle) {
                    angle = 6.28318530717958 + angle;
                }
            }
            angle = 60000 * (angle * 57.29577951308238);  // radians to 60000ths of a degree
            // Clamping happens after conversion, so the bounds are in the same
            // 60000ths-of-a-degree unit. Example: with bounds 0 and 10800000, a point straight to
            // the right of the centre maps to 21600000 and comes back as 10800000.
            if (minValue > angle) {
                angle = minValue;
            }
            else if (maxValue < angle) {
                angle = maxValue;
            }
        }
        return angle;
    }

    // Bisects the adjust value between the two bounds until the handle measures the target value.
    public static double solveBisection(double originalPath, ThresholdFilter aAnchorState, double aCuber, double segmentLine, ShapeGeometryNode aAnchorControlPoints, ShapeGeometry2 aForceX, ObjectList aPath, DoubleList aForceY)
    {
        double result = 0;
        // The trial adjust value is written into the shared entry before each measurement, so the
        // handle's width measure is evaluated with it. The entry keeps whatever value was tried
        // last, which is not always the value returned.
        aAnchorState.threshold = aCuber;
        // The guide cache is emptied before each measurement so that guide values computed under a
        // different adjust value are not reused.
        aForceY.clear();
        double lo = aAnchorControlPoints.measureWidth(aPath,aForceY);
        aAnchorState.threshold = segmentLine;
        aForceY.clear();
        double hi = aAnchorControlPoints.measureWidth(aPath,aForceY);
        // When compareDecimal at precision 4 finds the two ends equal, this adjust value does not
        // move the handle, so the midpoint of the bounds is returned.
        if (0 == BinaryIo.compareDecimal(lo,hi,4)) {
            result = (aCuber+segmentLine)/2;
        }
        else {
            // reversed records that the measure falls as the value rises. The measured ends are
            // swapped so that lo is the smaller, and the bound returned on each side below is
            // swapped to match.
            boolean reversed = false;
            if (hi<lo) {
                reversed = true;
                {
                    double t = lo;
                    lo = hi;
                    hi = t;
                }
            }
            // A target outside the measured range returns the bound that gives the nearer end
            // instead of iterating. Example: bounds 0 and 50000 measuring 10 and 5 with target 2:
            // reversed is set, lo becomes 5, and 50000 is returned.
            if (originalPath<lo) {
                result = reversed ? segmentLine : aCuber;
            }
            else if (originalPath>hi) {
                result = reversed ? aCuber : segmentLine;
            }
            else {
                // Each pass halves the value interval. It stops when the bounds, or the measure
                // and the target, compare equal at precision 4, and hi is reused to hold the
                // latest measure. Example: bounds 0 and 100000 measuring 0 and 100 linearly,
                // target 30: mid 50000 measures 50, which is too high, so the upper bound moves to
                // 50000; mid 25000 measures 25, too low, so the lower bound moves to 25000, and so
                // on.
                for (;;) {
                    result = (aCuber+segmentLine)/2;
                    if (0==BinaryIo.compareDecimal(aCuber,segmentLine,4)) {
                        break;
                    }
                    aAnchorState.threshold = result;
                    aForceY.clear();
                    hi = aAnchorControlPoints.measureWidth(aPath,aForceY);
                    if (0==BinaryIo.compareDecimal(hi,originalPath,4)) {
                        break;
                    }
                    // A measure below the target raises the lower bound when the measure grows
                    // with the value, and lowers the upper bound when it falls with it.
                    if (hi<originalPath ? !reversed : reversed) {
                        aCuber = result;
                    }
                    else {
                        segmentLine = result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves an operand with no current guide, so all of the shape's guides are candidates,
     * searched from the last back.
     */
    public static double evaluateOperand(TextString aSegment, ShapeGeometry2 logogram, ObjectList aXCache, DoubleList formulaValues)
    {
        return evaluateOperandIn(aSegment, logogram, null, aXCache, formulaValues);
    }

    /**
     * Resolves one formula token to a number by trying, in order, a numeric literal, a built-in
     * guide name, an adjust value, and then a guide of the shape; a token that matches none of
     * these yields 0. aParametrized is the guide being evaluated: only guides listed before it are
     * searched, nearest first, so a guide cannot read itself or a later guide. Guide results are
     * cached in formulaValues at the guide's index.
     */
    public static double evaluateOperandIn(TextString aSegment, ShapeGeometry2 logogram, SeriesBinding aParametrized, ObjectList aXCache, DoubleList formulaValues)
    {
        double result = 0;
        if (isNumeric(aSegment)) {
            result = aSegment.doubleValue();
        }
        else {
            DoubleHolder aFontItem = new DoubleHolder(0);
            if (getParamValue(aSegment,logogram,aFontItem)) {
                result = aFontItem.getValue();
            }
            else {
                // classifyOperator returns -1 for names that are not adjust names. For an adjust
                // name the supplied entries are tried by channel first, and only when none matches
                // is the shape's default adjust formula of that name used.
                int aDataItem = classifyOperator(aSegment);
                boolean aGlyphFrame = false;
                if (-1  != aDataItem) {
                    // NaN marks not found, because getValue returns NaN when no entry has the
                    // channel; a null entry list also leaves NaN.
                    result = Double.NaN;
                    if (aXCache != null) {
                        result = getValue(aXCache,aDataItem);
                    }
                    if (MathUtil.isNaN(result)) {
                        // adjustValues is scanned in order and the first name match wins. A
                        // default formula is evaluated each time and is not cached. If no default
                        // has the name either, aGlyphFrame stays false and the token falls through
                        // to the guide search.
                        int aTextArray = BinaryIo.countOf((ObjectList) logogram.adjustValues);
                        for (int i=0;i<aTextArray;i++) {
                            SeriesBinding aDefData = (SeriesBinding)(BinaryIo.itemAt2(logogram.adjustValues,i));
                            if (BinaryIo.isEqual(aSegment,aDefData.nameRef)) {
                                result = evaluateFunction(logogram,aDefData,aXCache,formulaValues);
                                aGlyphFrame = true;
                                break;
                            }
                        }
                    }
                    else {
                        aGlyphFrame = true;
                    }
                }
                if (!aGlyphFrame) {
                    SeriesBinding aGlyphObject = null;
                    int i2 = 0;
                    if (null !=logogram.guides) {
                        i2 = BinaryIo.sizeOf((ObjectList) logogram.guides);
                        // With a current guide, the index steps back to that guide's position, and
                        // the loop below then starts before it. Example: guides g0, g1, g2 with
                        // current g2: the index stops at 2 and the search tries g1, then g0. If
                        // the current guide is not in the list, the index runs down to 0 and
                        // nothing is searched.
                        if (aParametrized != null)
                            do
                            {
                                i2--;
                            }
                            while (aParametrized!= (SeriesBinding)(BinaryIo.itemAt2(logogram.guides,i2))&&i2>0);
                        // Because the search runs from the end, a name defined twice resolves to
                        // the later of the two definitions that come before the current guide.
                        while (i2>0) {
                            i2--;
                            SeriesBinding aFormulaBinding = (SeriesBinding)(BinaryIo.itemAt2(logogram.guides,i2));
                            if (BinaryIo.isEqual(aSegment,aFormulaBinding.nameRef)) {
                                aGlyphObject = aFormulaBinding;
                                break;
                            }
                        }
                    }
                    if (null !=aGlyphObject) {
                        // A slot holding NaN has not been evaluated yet. Any other value,
                        // including one left from an earlier evaluation, is returned unchanged.
                        result = formulaValues.getValue(i2);
                        if (MathUtil.isNaN(result)) {
                            result = evaluateFunction(logogram,aGlyphObject,aXCache,formulaValues);
                            // The computed value is stored back so that later tokens naming this
                            // guide reuse it instead of evaluating it again.
                            formulaValues.setValue(i2,result);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Applies a guide's formula, with the operator name in formulaRef.name and the operand tokens
     * in formulaRef.items. "val" resolves its single operand directly; the other operators first
     * resolve their operands through computeAngles and then combine them. Operands are resolved
     * with this guide as the current one, so they can refer only to guides defined before it. An
     * unknown operator, and the guarded cases of a zero divisor and a non-positive square root
     * argument, give 0.
     */
    public static double evaluateFunction(ShapeGeometry2 logogram, SeriesBinding aWidgetXData, ObjectList aXCache, DoubleList formulaValues)
    {
        double result = 0;
        ArrayHolder anOpData = aWidgetXData.formulaRef;
        // The token strings must exist before the operator comparisons below.
        initTokens();
        DoubleHolder firstNodeValue = new DoubleHolder(0);
        DoubleHolder aFocusWidget = new DoubleHolder(0);
        DoubleHolder aOpCommand = new DoubleHolder(0);
        DoubleHolder aData = new DoubleHolder(0);
        TextString aOpSymbol = anOpData.name;
        if (BinaryIo.isEqual(aOpSymbol,identityOp)) {
            TextString aOutput = (TextString)(BinaryIo.itemAt2(anOpData.items,0));
            if (isNumeric(aOutput)) {
                result = aOutput.doubleValue();
            }
            else {
                DoubleHolder aFrames = new DoubleHolder(0);
                if (getParamValue(aOutput,logogram,aFrames)) {
                    result = aFrames.getValue();
                }
                else {
                    // Other names are resolved with this guide as the current one, so a "val"
                    // guide can copy only an earlier guide or an adjust value.
                    result = evaluateOperandIn(aOutput,logogram,aWidgetXData,aXCache,formulaValues);
                }
            }
        }
        else {
            computeAngles(logogram,aWidgetXData,aXCache,formulaValues,firstNodeValue,aFocusWidget,aOpCommand,aData);
            // angles are in 60000ths of a degree
            if (BinaryIo.isEqual(aOpSymbol,positiveCheckOp)) {
                // A non-positive argument leaves the result at 0 rather than producing NaN.
                // Example: "sqrt 16" gives 4.
                if (0 < firstNodeValue.getValue()) {
                    result = MathUtil.sqrt(firstNodeValue.getValue());
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,absOp)) {
                result = firstNodeValue.getValue();
                if (0 > result) {
                    result = (-1) * result;
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,sinScaledOp)) {
                // The second operand is turned into radians by dividing by 60000 and by 360 and
                // multiplying by a full turn. Example: "sin 100 5400000" is 100 times the sine of
                // 90 degrees, which is 100.
                result = firstNodeValue.getValue() * MathUtil.sin(aFocusWidget.getValue()/60000*1.0/360*6.28318530717958);
            }
            else if (BinaryIo.isEqual(aOpSymbol,cosScaledOp)) {
                result = firstNodeValue.getValue() * MathUtil.cos(aFocusWidget.getValue()/60000*1.0/360*6.28318530717958);
            }
            else if (BinaryIo.isEqual(aOpSymbol,arctanRatioOp)) {
                // co2 divides the first operand by the second, takes the arccosine, and converts
                // it back to 60000ths of a degree. A zero second operand gives 0, and a ratio
                // outside -1..1 gives NaN from acos. Example: "co2 1 2" gives 60 degrees, 3600000.
                if (0 == aFocusWidget.getValue()) {
                }
                else {
                    result = MathUtil.acos(firstNodeValue.getValue()/aFocusWidget.getValue());
                    result = result*1.0/6.28318530717958*360*60000;
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,tanScaledOp)) {
                result = firstNodeValue.getValue() * MathUtil.tan(aFocusWidget.getValue()/60000*1.0/360*6.28318530717958);
            }
            else if (BinaryIo.isEqual(aOpSymbol,atan2Op)) {
                // A zero first operand still has a direction (plus or minus a quarter turn).
                result = MathUtil.atan2(aFocusWidget.getValue(), firstNodeValue.getValue());
                // Example: "at2 0 1" gives a quarter turn, 5400000. Results lie in (-10800000,
                // 10800000], so negative angles stay negative.
                result = result*1.0/6.28318530717958*360*60000;
            }
            else if (BinaryIo.isEqual(aOpSymbol,arcsinRatioOp)) {
                // si2 is the arcsine counterpart of co2: "si2 1 2" gives 30 degrees, 1800000, and
                // a zero divisor gives 0.
                if (0 == aFocusWidget.getValue()) {
                }
                else {
                    result = MathUtil.asin(firstNodeValue.getValue()/aFocusWidget.getValue());
                    result = result*1.0/6.28318530717958*360*60000;
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,angleSumOp)) {
                // angleSumOp holds "min" and angleDiffOp holds "max"; each compares only the first
                // two operands.
                result = MathUtil.min(aFocusWidget.getValue(), firstNodeValue.getValue());
            }
            else if (BinaryIo.isEqual(aOpSymbol,angleDiffOp)) {
                result = MathUtil.max(aFocusWidget.getValue(), firstNodeValue.getValue());
            }
            else if (BinaryIo.isEqual(aOpSymbol,mulDivOp)) {
                if (0 == aOpCommand.getValue())
                { }
                else
                { result = (firstNodeValue.getValue()*aFocusWidget.getValue())/aOpCommand.getValue(); }
            }
            else if (BinaryIo.isEqual(aOpSymbol,addSubOp)) {
                // Example: "+- 10 5 3" gives 12.
                result = firstNodeValue.getValue()+aFocusWidget.getValue()-aOpCommand.getValue();
            }
            else if (BinaryIo.isEqual(aOpSymbol,addDivOp)) {
                // Example: "+/ 10 20 2" gives 15, and a zero divisor leaves 0.
                if (0 == aOpCommand.getValue())
                { }
                else
                { result = (firstNodeValue.getValue()+aFocusWidget.getValue())/aOpCommand.getValue(); }
            }
            else if (BinaryIo.isEqual(aOpSymbol,selectOp)) {
                // Only a strictly positive condition picks the second operand; a condition of zero
                // picks the third.
                if (0 < firstNodeValue.getValue()) {
                    result = aFocusWidget.getValue();
                }
                else {
                    result = aOpCommand.getValue();
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,clampOp)) {
                // pin x y z returns x when x is above y, z when y is above z, and y otherwise.
                // Example: "pin 0 150000 100000" gives 100000, and "pin 20000 10000 100000" gives
                // 20000.
                if (firstNodeValue.getValue() > aFocusWidget.getValue()) {
                    result = firstNodeValue.getValue();
                }
                else if (aFocusWidget.getValue() > aOpCommand.getValue()) {
                    result = aOpCommand.getValue();
                }
                else {
                    result = aFocusWidget.getValue();
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,cat2Token)) {
                // cat2 x y z is x times the cosine of the direction of the vector (y, z), which
                // scales x by y over the vector's length. Example: "cat2 10 3 4" gives 10 * 3/5 =
                // 6.
                double a = aFocusWidget.getValue();
                double b = aOpCommand.getValue();
                double theta = MathUtil.atan2(b,a);
                theta = MathUtil.cos(theta);
                result = theta*firstNodeValue.getValue();
            }
            else if (BinaryIo.isEqual(aOpSymbol,sat2Token)) {
                // sat2 uses the sine of the same direction: "sat2 10 3 4" gives 10 * 4/5 = 8.
                double a = aFocusWidget.getValue();
                double b = aOpCommand.getValue();
                double theta = MathUtil.atan2(b,a);
                theta = MathUtil.sin(theta);
                result = theta*firstNodeValue.getValue();
            }
            else if (BinaryIo.isEqual(aOpSymbol,modToken)) {
                // mod is the length of the vector made of the three operands: "mod 3 4 0" gives 5.
                double sum = firstNodeValue.getValue()*firstNodeValue.getValue();
                sum = sum + aFocusWidget.getValue()*aFocusWidget.getValue();
                sum = sum + aOpCommand.getValue()*aOpCommand.getValue();
                result = MathUtil.sqrt(sum);
            }
            else {
            }
        }
        return result;
    }

    /**
     * The preset shape definitions: one DrawingML shape-definition XML text per preset (its
     * element, named after the preset), in the order of the standard's presetShapeDefinitions.xml
     * as Apache POI's jar serves it.
     */
    static ObjectVector buildShapeList()
    {
        ObjectVector result = BinaryIo.createCleared();
        String text;
        // An IOException while reading ends with an empty list rather than an exception.
        try (java.io.InputStream in = FormulaFunctions.class.getResourceAsStream("/org/apache/poi/sl/draw/geom/presetShapeDefinitions.xml")) {
            text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        catch (java.io.IOException e) {
            return result;
        }
        // The root's children, each from its start tag to its end tag.
        int depth = 0;
        int start = 0;
        // The scan starts at the first tag after the root's start tag and tracks the nesting
        // depth: each start tag raises it, each end tag lowers it, and a self-closing tag leaves
        // it unchanged. The root's own end tag takes the depth below 0 and stops the loop.
        for (int i = text.indexOf('<', text.indexOf("<presetShapeDefinitons") + 1); i >= 0 && depth >= 0; i = text.indexOf('<', i + 1)) {
            int end = text.indexOf('>', i) + 1;
            // An end tag that brings the depth back to 0 closes a direct child of the root, and
            // the text from that child's start tag through this end tag is stored. Example:
            // <a><b/></a> at depth 0 is stored once, whole.
            if (text.charAt(i + 1) == '/') {
                if (--depth == 0)
                    BinaryIo.insertItem(result, new TextString(text.substring(start, end)), false);
            }
            else if (text.charAt(end - 2) != '/' && depth++ == 0) {
                start = i;
            }
        }
        return result;
    }

    /**
     * Parses each preset text into a ShapeGeometry2 and gives it its list position as its type, so
     * a shape's index in the result equals its type. The intermediate text list is cleared and
     * released afterwards.
     */
    public static ObjectVector buildAllShapes()
    {
        ObjectVector nodeParser = buildShapeList();
        ObjectVector aDiagram = BinaryIo.createCleared();
        int backMatterData = BinaryIo.countOf((ObjectList) nodeParser);
        for (int i=0;i<backMatterData;i++) {
            TextString aEntry = (TextString)(BinaryIo.itemAt2(nodeParser,i));
            // The parsed declaration's encodingDecl element is what createState reads the geometry
            // from.
            XmlDeclaration aRefNamep = EncryptionParser.parseDeclaration(aEntry,false,false);
            ShapeGeometry2 anID = createState(aRefNamep.encodingDecl);
            anID.setType(i);
            BinaryIo.insertItem(aDiagram,anID,false);
            if (aRefNamep != null) {
                aRefNamep.release();
            }
        }
        BinaryIo.clearAll(nodeParser);
        if (nodeParser != null) {
            nodeParser.release();
        }
        return aDiagram;
    }

    /**
     * Builds the adjust-handle tiles for the named shape at the given size. It returns null when
     * no shape has that name, and an empty list for a shape without handles.
     */
    public static ObjectVector buildShapeFor(TextString aItem, double aNode, double aEntry, ObjectList aAttribute, DoubleList aClause)
    {
        ObjectVector result = null;
        ShapeGeometry2 aFormatData = getNode(aItem);
        if (aFormatData != null) {
            initTokens();
            result = buildAnchoredShapes(aFormatData,aAttribute,aClause,aNode,aEntry);
        }
        return result;
    }

    /**
     * Maps a handle target back to adjust values: the shape is looked up with the tile's width
     * field as the shape index, and computeForces does the rest. It returns null when the index
     * matches no shape.
     */
    public static ObjectVector buildShape(ImageTileHolder aNode, double ignore, double underline, ObjectVector aXBox, DoubleList rightsStatement, double aAnchor2Y, double sideLengthY)
    {
        ObjectVector result = null;
        ShapeGeometry2 aRefNamep = ShapePresets.getShapeByIndex(aNode.width);
        if (aRefNamep != null) {
            result = computeForces(aRefNamep,aNode,ignore,underline,aXBox,rightsStatement,aAnchor2Y,sideLengthY);
        }
        return result;
    }

    public static ObjectVector buildScaledShape(ShapeGeometry2 aRefNamep, double aColor, double style, ObjectList xCommitment, DoubleList aCommitment)
    {
        // The tokens are created up front because path evaluation compares operator and guide
        // names.
        initTokens();
        double logogram = aRefNamep.getWidth();
        double formulaValues = aRefNamep.getHeight();
        // The factors written to these holders are not read afterwards; what buildGeometry
        // evaluates against is the fitted size itself.
        fitScale(aRefNamep,aColor,style,new DoubleHolder(0),new DoubleHolder(0));
        ObjectVector result = buildGeometry(aRefNamep,xCommitment,aCommitment);
        // Puts back the size that fitScale replaced.
        aRefNamep.setSize(logogram,formulaValues);
        return result;
    }

    /**
     * Turns each path of the geometry into a Path2, evaluating every point with the given adjust
     * entries and guide cache. For a path without its own size (sizeSet false), coordinates are
     * multiplied by 1 over the geometry's width and height, so they become fractions of the shape.
     * A path with its own size keeps its raw coordinates. Example: with width 200, a lineTo at x
     * 50 becomes 0.25.
     */
    public static ObjectVector buildGeometry(ShapeGeometry2 aRefNamep, ObjectList xCommitment, DoubleList aCommitment)
    {
        ObjectVector aData = aRefNamep.paths;
        double width = aRefNamep.getWidth();
        double aNodeVector = aRefNamep.getHeight();
        double aFormSystem;
        double aNodeGroup;
        double pixelStartX = 0;
        double pixelStartY = 0;
        // A non-positive side leaves its factor at 0, so coordinates on that axis collapse to 0.
        if (0 < width)
            pixelStartX = 1/width;
        if (0 < aNodeVector)
            pixelStartY = 1/aNodeVector;
        ObjectVector result = BinaryIo.createCleared();
        int backMatterData = BinaryIo.countOf((ObjectList) aData);
        for (int nGroup=0;nGroup<backMatterData;nGroup++) {
            PathGeometry aRef = (PathGeometry)(BinaryIo.itemAt2(aData,nGroup));
            if (!aRef.sizeSet) {
                aFormSystem = pixelStartX;
                aNodeGroup = pixelStartY;
            }
            else {
                aFormSystem = aNodeGroup = 1;
            }
            Path2 aPointReference2 = new Path2();
            aPointReference2.setChanged(aRef.isExtrusionOk());
            aPointReference2.visible = aRef.isStroked();
            aPointReference2.setFormat(parseNumberFormat(aRef.fillValue));
            // The path's own width and height are divided by the factor. When the factor is 1 over
            // the shape's side, this multiplies them by that side.
            aPointReference2.setOffsetX(aRef.getWidth()/aFormSystem);
            aPointReference2.setOffsetY(aRef.getHeight()/aNodeGroup);
            aPointReference2.setFilled(aRef.hasSize());
            BinaryIo.insertItem(result,aPointReference2,false);
            int backMatterData2 = BinaryIo.countOf((ObjectList) aRef.segments);
            for (int aVector2=0;aVector2<backMatterData2;aVector2++) {
                PathSegment2 xDef = (PathSegment2)(BinaryIo.itemAt2(aRef.segments,aVector2));
                // commandType selects the segment: 0 close, 1 arc, 2 quadratic with a control
                // point and an end, 3 cubic with two control points and an end, 4 line, 5 move.
                // Any other value adds nothing.
                if (0 == xDef.commandType) {
                    aPointReference2.close();
                }
                else if (1 == xDef.commandType) {
                    ArcSegment xDef2 = (ArcSegment)(BinaryIo.itemAt2(xDef.points,0));
                    // The arc's width radius is scaled by the horizontal factor and its height
                    // radius by the vertical factor, and they are passed to arcTo in that order,
                    // width (the x radius) first.
                    aPointReference2.arcTo(aFormSystem*(xDef2.evaluateWRadius(xCommitment,aCommitment)),aNodeGroup*(xDef2.evaluateHRadius(xCommitment,aCommitment)),xDef2.evaluateStartAngle(xCommitment,aCommitment),xDef2.evaluateSweepAngle(xCommitment,aCommitment));
                }
                else if (2 == xDef.commandType) {
                    PointSegment xDef2 = (PointSegment)(BinaryIo.itemAt2(xDef.points,0));
                    double a = aFormSystem*(xDef2.evaluateX(xCommitment,aCommitment));
                    double aRefNamep2 = aNodeGroup*(xDef2.evaluateY(xCommitment,aCommitment));
                    PointSegment aCommitmentEntry = (PointSegment)(BinaryIo.itemAt2(xDef.points,1));
                    double c = aFormSystem*(aCommitmentEntry.evaluateX(xCommitment,aCommitment));
                    double d = aNodeGroup*(aCommitmentEntry.evaluateY(xCommitment,aCommitment));
                    aPointReference2.quadTo(a,aRefNamep2,c,d);
                }
                else if (3 == xDef.commandType) {
                    PointSegment xDef2 = (PointSegment)(BinaryIo.itemAt2(xDef.points,0));
                    double a = aFormSystem*(xDef2.evaluateX(xCommitment,aCommitment));
                    double aRefNamep2 = aNodeGroup*(xDef2.evaluateY(xCommitment,aCommitment));
                    PointSegment aCommitmentEntry = (PointSegment)(BinaryIo.itemAt2(xDef.points,1));
                    double c = aFormSystem*(aCommitmentEntry.evaluateX(xCommitment,aCommitment));
                    double d = aNodeGroup*(aCommitmentEntry.evaluateY(xCommitment,aCommitment));
                    aCommitmentEntry = (PointSegment)(BinaryIo.itemAt2(xDef.points,2));
                    double e = aFormSystem*(aCommitmentEntry.evaluateX(xCommitment,aCommitment));
                    double aXDefData = aNodeGroup*(aCommitmentEntry.evaluateY(xCommitment,aCommitment));
                    aPointReference2.cubicTo(a,aRefNamep2,c,d,e,aXDefData);
                }
                else if (4 == xDef.commandType) {
                    PointSegment xDef2 = (PointSegment)(BinaryIo.itemAt2(xDef.points,0));
                    double a = aFormSystem*(xDef2.evaluateX(xCommitment,aCommitment));
                    double aRefNamep2 = aNodeGroup*(xDef2.evaluateY(xCommitment,aCommitment));
                    aPointReference2.lineTo(a,aRefNamep2);
                }
                else if (5 == xDef.commandType) {
                    PointSegment xDef2 = (PointSegment)(BinaryIo.itemAt2(xDef.points,0));
                    double a = aFormSystem*(xDef2.evaluateX(xCommitment,aCommitment));
                    double aRefNamep2 = aNodeGroup*(xDef2.evaluateY(xCommitment,aCommitment));
                    aPointReference2.moveTo(a,aRefNamep2);
                }
            }
        }
        return result;
    }

    /**
     * Builds one ImageTileHolder per adjust handle, holding the shape's type, the handle's index,
     * and the adjust entries named by the handle's fill and line refs. An entry already in
     * xCommitment for that channel is put in directly, so the tile carries the current value;
     * otherwise a new entry is made with the default from the shape's adjust formula. The geometry
     * is fitted while the handles are read and its size is restored afterwards, and a shape with
     * no handle list gives an empty result.
     */
    public static ObjectVector buildAnchoredShapes(ShapeGeometry2 aRefNamep, ObjectList xCommitment, DoubleList aCommitment, double resourceItem, double aMember)
    {
        double logogram = aRefNamep.getWidth();
        double aEntry = aRefNamep.getHeight();
        ObjectVector aData = aRefNamep.adjustHandles;
        ObjectVector result = BinaryIo.createCleared();
        if (aData != null) {
            // getArgCount looks the shape up again by the geometry's own name and returns its
            // type.
            int aLookupItem = getArgCount(aRefNamep.geometryName);
            fitScale(aRefNamep,resourceItem,aMember,new DoubleHolder(0),new DoubleHolder(0));
            int aElement = BinaryIo.countOf((ObjectList) aData);
            for (int i=0;i<aElement;i++) {
                ShapeGeometryNode grams = (ShapeGeometryNode)(BinaryIo.itemAt2(aData,i));
                int aFile = grams.getIndex();
                ObjectVector aPrefix = BinaryIo.createCleared();
                SeriesBinding aPoints = grams.getFillRef();
                if (aPoints != null) {
                    // The ref's name gives the channel; for example, "adj2" gives 2.
                    int numPageRank = classifyOperator(aPoints.nameRef);
                    ThresholdFilter points = null;
                    if (xCommitment != null) {
                        points = findEntry(xCommitment,numPageRank);
                    }
                    if (points != null) {
                        BinaryIo.insertItem(aPrefix,points,true);
                    } else {
                        BinaryIo.insertItem(aPrefix,createEntry(aPoints),false);
                    }
                }
                SeriesBinding views = grams.getLineRef();
                if (views != null) {
                    int numPageRank = classifyOperator(views.nameRef);
                    ThresholdFilter points = null;
                    if (xCommitment != null) {
                        points = findEntry(xCommitment,numPageRank);
                    }
                    if (points != null) {
                        BinaryIo.insertItem(aPrefix,points,true);
                    } else {
                        BinaryIo.insertItem(aPrefix,createEntry(views),false);
                    }
                }
                BinaryIo.insertItem(result,new ImageTileHolder(aLookupItem,aFile,aPrefix),false);
                if (aPrefix != null) {
                    aPrefix.release();
                }
            }
            aRefNamep.setSize(logogram,aEntry);
        }
        return result;
    }
    static TextString ExtraGuideKey;
    static TextString SpareGuideKey;

    /**
     * Finds the first handle whose index equals the tile's height field and turns the target
     * (xFactor, yFactor), given as fractions of the sides, into adjust values. The fractions are
     * multiplied by the fitScale factors to get coordinates in the fitted box, which reverses what
     * updateValues does. Only the first matching handle is processed, because the loop breaks
     * after it.
     */
    public static ObjectVector computeForces(ShapeGeometry2 geometry, ImageTileHolder tile, double xFactor, double yFactor, ObjectVector tree, DoubleList values, double minVal, double maxVal) {
        ObjectVector forces = BinaryIo.createCleared();
        if (geometry.adjustHandles != null) {
            int chId = tile.height;
            double prevW = geometry.getWidth();
            double prevH = geometry.getHeight();
            DoubleHolder scaleWX = new DoubleHolder(0.0);
            DoubleHolder scaleWY = new DoubleHolder(0.0);
            fitScale(geometry, minVal, maxVal, scaleWX, scaleWY);
            // Example: a 200 by 100 shape gives factors 1 and 0.5, so the target 0.5, 0.5 becomes
            // the point 0.5, 0.25 in the fitted box.
            double targetX = xFactor * scaleWX.getValue();
            double targetY = yFactor * scaleWY.getValue();
            int cnt = BinaryIo.countOf((ObjectList) geometry.adjustHandles);
            int i = 0;
            while (i < cnt) {
                ShapeGeometryNode node = (ShapeGeometryNode) BinaryIo.itemAt2(geometry.adjustHandles, i);
                if (node.getIndex() != chId) {
                    i++;
                    continue;
                }
                SeriesBinding hxRef = node.getFillRef();
                // The handle's bounds for both refs are evaluated before any search, under the
                // adjust values currently in tree.
                double minX = node.measureOffsetX(tree, values);
                double maxX = node.measureOffsetY(tree, values);
                SeriesBinding hyRef = node.getLineRef();
                double minY = node.measureStart(tree, values);
                double maxY = node.measureEnd(tree, values);
                // A ShapeGuide2 handle moves along x and y independently, and each axis is solved
                // by bisection: x against measureWidth through solveBisection, and y against
                // measureHeight through bisectRoot.
                if (node instanceof ShapeGuide2 pad) {
                    if (hxRef != null) {
                        int chX = classifyOperator(hxRef.nameRef);
                        // The search writes its trial values into tree's entry for this channel,
                        // so the y search that follows runs with that entry holding its last tried
                        // value.
                        double rootX = solveBisection(targetX,
                                findEntry(tree, chX), minX, maxX, pad, geometry, tree, values);
                        BinaryIo.insertItem(forces,
                                new ThresholdFilter(chX, rootX), false);
                    }
                    if (hyRef != null) {
                        int chY = classifyOperator(hyRef.nameRef);
                        double rootY = bisectRoot(targetY,
                                findEntry(tree, chY), minY, maxY, pad, geometry, tree, values);
                        BinaryIo.insertItem(forces,
                                new ThresholdFilter(chY, rootY), false);
                    }
                } else if (node instanceof PolarGuide pc) {
                    if (hxRef != null) {
                        int chX2 = classifyOperator(hxRef.nameRef);
                        double boundR = findBoundary(targetX, targetY,
                                findEntry(tree, chX2), minX, maxX, pc, geometry, tree, values);
                        BinaryIo.insertItem(forces,
                                new ThresholdFilter(chX2, boundR), false);
                    }
                    if (hyRef != null) {
                        int chY2 = classifyOperator(hyRef.nameRef);
                        double theta = clampAngle(targetX, targetY,
                                findEntry(tree, chY2), minY, maxY, pc, geometry, tree, values);
                        BinaryIo.insertItem(forces,
                                new ThresholdFilter(chY2, theta), false);
                    }
                }
                break;
            }
            // Restores the size that fitScale replaced for the search.
            geometry.setSize(prevW, prevH);
        }
        return forces;
    }

    public static TextString emptyParam(ObjectVector tree) {
        return null;
    }

    /**
     * A linear search that returns the first entry with the channel. Null slots are skipped, and a
     * missing channel gives null.
     */
    public static ThresholdFilter findEntry(ObjectList list, int channel) {
        int cnt = BinaryIo.countOf(list);
        for (int i = 0; i < cnt; i++) {
            ThresholdFilter entry = (ThresholdFilter) BinaryIo.itemAt2(list, i);
            if (entry != null && entry.channel == channel) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The entry's value is the formula's literal when the formula is a single number and 0
     * otherwise, so adjust values defined by a computation start at 0.
     */
    public static ThresholdFilter createEntry(SeriesBinding paramRef) {
        int ch = classifyOperator(paramRef.nameRef);
        double value = getFirstValue(paramRef);
        return new ThresholdFilter(ch, value);
    }

    public static ShapeGeometry2 createState(XmlElement table) {
        ShapeGeometry2 node = new ShapeGeometry2();
        node.parseGeometry(table);
        return node;
    }

    /**
     * Makes a value list with one slot per guide of the named shape, matching the indexes
     * evaluateOperandIn caches by. It returns null for an unknown name.
     */
    public static DoubleList createContext(TextString nodeId) {
        ShapeGeometry2 context = getNode(nodeId);
        DoubleList resultList = null;
        if (context != null) {
            int resultCnt = BinaryIo.countOf(context.getGuides());
            resultList = new DoubleList(resultCnt);
        }
        return resultList;
    }

/**
 * Находит маркеры регулировки с индексом nodeIndex и записывает их координаты, делённые на масштаб фигуры.
 * Размер фигуры после вычисления восстанавливается.
 *
 * @param nodeRef Имя фигуры.
 * @param parent Список значений регулировки.
 * @param vals Буфер вычисленных значений.
 * @param nodeIndex Индекс маркера.
 * @param minVal Минимальное значение.
 * @param maxVal Максимальное значение.
 * @param thickness Получает координату X или null.
 * @param baseline Получает координату Y или null.
 */
    public static void updateValues(TextString nodeRef, ObjectList parent, DoubleList vals, int nodeIndex, double minVal, double maxVal, DoubleHolder thickness, DoubleHolder baseline) {
        ShapeGeometry2 node = getNode(nodeRef);
        if (node != null && node.adjustHandles != null && node.adjustValues != null) {
            int cnt = BinaryIo.countOf((ObjectList) node.adjustHandles);
            for (int i = 0; i < cnt; i++) {
                ShapeGeometryNode parameter = (ShapeGeometryNode) BinaryIo.itemAt2(node.adjustHandles, i);
                // Every handle with this index is processed, so when several match, the holders
                // end with the last one's values.
                if (parameter.getIndex() != nodeIndex) {
                    continue;
                }
                double prevW = node.getWidth();
                double prevH = node.getHeight();
                DoubleHolder scaleWX = new DoubleHolder(0.0);
                DoubleHolder scaleWY = new DoubleHolder(0.0);
                fitScale(node, minVal, maxVal, scaleWX, scaleWY);
                double adjX = evaluateOperand(parameter.getName(), node, parent, vals);
                double adjY = evaluateOperand(parameter.getLabel(), node, parent, vals);
                if (thickness != null) {
                    // Dividing by the factor turns a coordinate in the fitted box into a fraction
                    // of the side. Example: a 200 by 100 shape has factors 1 and 0.5, so a handle
                    // at y 0.25 gives 0.5.
                    thickness.setValue(adjX / scaleWX.getValue());
                }
                if (baseline != null) {
                    baseline.setValue(adjY / scaleWY.getValue());
                }
                node.setSize(prevW, prevH);
            }
        }
    }

/**
 * Вычисляет до четырёх первых операндов формулы и записывает их по порядку в value, depth, baseline и tx.
 *
 * @param nodeRef Фигура.
 * @param parent Формула с операндами.
 * @param vals Список значений регулировки.
 * @param label Буфер вычисленных значений.
 * @param value Получает первый операнд или null.
 * @param depth Получает второй операнд или null.
 * @param baseline Получает третий операнд или null.
 * @param tx Получает четвёртый операнд или null.
 */
    public static void computeAngles(ShapeGeometry2 nodeRef, SeriesBinding parent, ObjectList vals, DoubleList label, DoubleHolder value, DoubleHolder depth, DoubleHolder baseline, DoubleHolder tx) {
        ObjectVector tokens = parent.formulaRef.items;
        int cnt = BinaryIo.sizeOf((ObjectList) tokens);
        // Every token is resolved with parent as the current guide, including any beyond the
        // fourth, though only the first four are reported.
        for (int i = 0; cnt > i; i++) {
            TextString atom = (TextString) BinaryIo.itemAt2(tokens, i);
            double parsed = evaluateOperandIn(atom, nodeRef, parent, vals, label);
            if (i == 0) {
                if (value != null) {
                    value.setValue(parsed);
                }
            } else if (i == 1) {
                if (depth != null) {
                    depth.setValue(parsed);
                }
            } else if (i == 2) {
                if (baseline != null) {
                    baseline.setValue(parsed);
                }
            } else if (i == 3) {
                if (tx != null) {
                    tx.setValue(parsed);
                }
            }
        }
    }

    /**
     * Reads the shape's text rectangle as fractions of the sides, with the same fit, divide and
     * restore steps as updateValues: left and right are divided by the x factor, top and bottom by
     * the y factor. It returns false and writes nothing for a null name, an unknown shape, or a
     * text rectangle that is absent or not loaded.
     */
    public static boolean readValues(TextString nodeRef, ObjectList parent, DoubleList label, DoubleHolder result, DoubleHolder value, DoubleHolder depth, DoubleHolder baseline, double min, double max) {
        if (nodeRef != null) {
            ShapeGeometry2 alt = getNode(nodeRef);
            if (alt != null && alt.textRect != null && alt.textRect.isLoaded()) {
                double prevW = alt.getWidth();
                double prevH = alt.getHeight();
                DoubleHolder scaleWX = new DoubleHolder(0.0);
                DoubleHolder scaleWY = new DoubleHolder(0.0);
                fitScale(alt, min, max, scaleWX, scaleWY);
                if (result != null) {
                    result.setValue(alt.textRect.getLeft(parent, label) / scaleWX.getValue());
                }
                if (value != null) {
                    value.setValue(alt.textRect.getTop(parent, label) / scaleWY.getValue());
                }
                if (depth != null) {
                    depth.setValue(alt.textRect.getRight(parent, label) / scaleWX.getValue());
                }
                if (baseline != null) {
                    baseline.setValue(alt.textRect.getBottom(parent, label) / scaleWY.getValue());
                }
                alt.setSize(prevW, prevH);
                return true;
            }
        }
        return false;
    }

    // Value of a built-in guide name; false if the name is not built in.
    public static boolean getParamValue(TextString name, ShapeGeometry2 ctx, DoubleHolder value) {
        // A null holder turns the call into a membership test: a built-in name returns true
        // without anything being written.
        initTokens();
        if (BinaryIo.isEqual(name, TopEdge)) {
            if (value == null) {
                return true;
            }
            // The edges come straight from the geometry's left, top, right and bottom. The derived
            // names below take right minus left as the width and bottom minus top as the height.
            value.setValue(ctx.top);
        } else if (BinaryIo.isEqual(name, LeftEdge)) {
            if (value == null) {
                return true;
            }
            value.setValue(ctx.left);
        } else if (BinaryIo.isEqual(name, BottomEdge)) {
            if (value == null) {
                return true;
            }
            value.setValue(ctx.bottom);
        } else if (BinaryIo.isEqual(name, RightEdge)) {
            if (value == null) {
                return true;
            }
            value.setValue(ctx.right);
        } else if (BinaryIo.isEqual(name, HeightKey)) {
            double h = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(h);
        } else if (BinaryIo.isEqual(name, WidthKey)) {
            double w = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(w);
        } else if (BinaryIo.isEqual(name, CenterXKey)) {
            double cx = (ctx.right + ctx.left) / 2.0;
            if (value == null) {
                return true;
            }
            value.setValue(cx);
        } else if (BinaryIo.isEqual(name, DiagonalKey)) {
            // ss is the shorter and ls the longer of width and height. Example: 200 by 100 gives
            // ss 100 and ls 200.
            double diag = ctx.right - ctx.left;
            double diag2 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(MathUtil.min(diag, diag2));
        } else if (BinaryIo.isEqual(name, ReverseDiagonalKey)) {
            double rdiag = ctx.right - ctx.left;
            double rdiag2 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(MathUtil.max(rdiag, rdiag2));
        } else if (BinaryIo.isEqual(name, CenterYKey)) {
            double cy = (ctx.bottom + ctx.top) / 2.0;
            if (value == null) {
                return true;
            }
            value.setValue(cy);
        } else if (BinaryIo.isEqual(name, PeriodKeyA)) {
            // The angle constants are in 60000ths of a degree: cd2 is 180 degrees, cd4 is 90 and
            // cd8 is 45.
            double pre = 10800000.0;
            if (value == null) {
                return true;
            }
            value.setValue(pre);
        } else if (BinaryIo.isEqual(name, PeriodKeyB)) {
            double pre2 = 5400000.0;
            if (value == null) {
                return true;
            }
            value.setValue(pre2);
        } else if (BinaryIo.isEqual(name, PeriodKeyC)) {
            double pre3 = 2700000.0;
            if (value == null) {
                return true;
            }
            value.setValue(pre3);
        } else if (BinaryIo.isEqual(name, SmallAngleKey)) {
            // 3cd4 is 270 degrees, 3cd8 is 135, 5cd8 is 225 and 7cd8 is 315.
            double pre4 = 16200000.0;
            if (value == null) {
                return true;
            }
            value.setValue(pre4);
        } else if (BinaryIo.isEqual(name, MediumAngleKey)) {
            double pre5 = 8100000.0;
            if (value == null) {
                return true;
            }
            value.setValue(pre5);
        } else if (BinaryIo.isEqual(name, LargeAngleKey)) {
            double pre6 = 13500000.0;
            if (value == null) {
                return true;
            }
            value.setValue(pre6);
        } else if (BinaryIo.isEqual(name, MaxAngleKey)) {
            double pre7 = 18900000.0;
            if (value == null) {
                return true;
            }
            value.setValue(pre7);
        } else if (BinaryIo.isEqual(name, HalfSpanKey)) {
            // Each hdN name divides the height by N. Example: a height of 100 gives hd4 25.
            double dy = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(dy / 2.0);
        } else if (BinaryIo.isEqual(name, QuarterSpanKey)) {
            double dy2 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(dy2 / 4.0);
        } else if (BinaryIo.isEqual(name, FifthSpanKey)) {
            double dy3 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(dy3 / 5.0);
        } else if (BinaryIo.isEqual(name, SixthSpanKey)) {
            double dy4 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(dy4 / 6.0);
        } else if (BinaryIo.isEqual(name, EighthSpanKey)) {
            double dy5 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(dy5 / 8.0);
        } else if (BinaryIo.isEqual(name, ExtentTenth)) {
            double dy6 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(dy6 / 10.0);
        } else if (BinaryIo.isEqual(name, HalfDiagonal)) {
            // Each ssdN name divides the shorter side by N. Example: 200 by 100 gives ssd8 12.5.
            double dxd7 = ctx.right - ctx.left;
            double dyd7 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(MathUtil.min(dxd7, dyd7) / 2.0);
        } else if (BinaryIo.isEqual(name, QuarterDiagonal)) {
            double dxd8 = ctx.right - ctx.left;
            double dyd8 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(MathUtil.min(dxd8, dyd8) / 4.0);
        } else if (BinaryIo.isEqual(name, SixthDiagonal)) {
            double dxd9 = ctx.right - ctx.left;
            double dyd9 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(MathUtil.min(dxd9, dyd9) / 6.0);
        } else if (BinaryIo.isEqual(name, EighthDiagonal)) {
            double dxd10 = ctx.right - ctx.left;
            double dyd10 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(MathUtil.min(dxd10, dyd10) / 8.0);
        } else if (BinaryIo.isEqual(name, SixteenthDiagonal)) {
            double dxd11 = ctx.right - ctx.left;
            double dyd11 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(MathUtil.min(dxd11, dyd11) / 16.0);
        } else if (BinaryIo.isEqual(name, ThirtySecondDiagonal)) {
            double dxd12 = ctx.right - ctx.left;
            double dyd12 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(MathUtil.min(dxd12, dyd12) / 32.0);
        } else if (BinaryIo.isEqual(name, SpareGuideKey)) {
            // SpareGuideKey ("hd3") and ExtraGuideKey ("wd3") divide the height and the width by
            // 3.
            double dy7 = ctx.bottom - ctx.top;
            if (value == null) {
                return true;
            }
            value.setValue(dy7 / 3.0);
        } else if (BinaryIo.isEqual(name, ExtraGuideKey)) {
            double dx9 = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx9 / 3.0);
        } else if (BinaryIo.isEqual(name, HalfWidth)) {
            // Each wdN name divides the width by N. Example: a width of 200 gives wd12 of about
            // 16.67.
            double dx = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx / 2.0);
        } else if (BinaryIo.isEqual(name, QuarterWidth)) {
            double dx2 = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx2 / 4.0);
        } else if (BinaryIo.isEqual(name, FifthWidth)) {
            double dx3 = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx3 / 5.0);
        } else if (BinaryIo.isEqual(name, SixthWidth)) {
            double dx4 = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx4 / 6.0);
        } else if (BinaryIo.isEqual(name, EighthWidth)) {
            double dx5 = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx5 / 8.0);
        } else if (BinaryIo.isEqual(name, TenthWidth)) {
            double dx6 = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx6 / 10.0);
        } else if (BinaryIo.isEqual(name, TwelfthWidth)) {
            double dx7 = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx7 / 12.0);
        } else if (BinaryIo.isEqual(name, ThirtySecondWidth)) {
            double dx8 = ctx.right - ctx.left;
            if (value == null) {
                return true;
            }
            value.setValue(dx8 / 32.0);
        } else {
            // Any other name, adjust and guide names included, is not built in.
            return false;
        }
        return true;
    }

/**
 * Алгоритм поиска корня методом бисекции: подбирает значение параметра, при котором направляющая даёт vertical.
 *
 * @param vertical Искомое значение.
 * @param param Изменяемый параметр.
 * @param minParam Минимум параметра.
 * @param maxParam Максимум параметра.
 * @param guide Вспомогательная фигура.
 * @param cfg Фигура.
 * @param vals Список значений регулировки.
 * @param cs Буфер вычисленных значений.
 * @return Найденный корень или граница диапазона.
 */
    public static double bisectRoot(double vertical, ThresholdFilter param, double minParam, double maxParam, ShapeGeometryNode guide, ShapeGeometry2 cfg, ObjectList vals, DoubleList cs) {
        // Same procedure as solveBisection, but measured with measureHeight and with the direction
        // kept as an int. The entry is left holding the last value tried.
        param.threshold = minParam;
        cs.clear();
        double lowEdge = guide.measureHeight(vals, cs);
        param.threshold = maxParam;
        cs.clear();
        double highEdge = guide.measureHeight(vals, cs);
        if (BinaryIo.compareDecimal(lowEdge, highEdge, 4) == 0) {
            return (minParam + maxParam) / 2.0;
        }
        // direction 1 means the measure falls as the value rises; the edges are swapped so that
        // lowEdge is the smaller one.
        int direction = 0;
        if (highEdge < lowEdge) {
            direction = 1;
            double temp = lowEdge;
            lowEdge = highEdge;
            highEdge = temp;
        }
        // A target outside the measured range returns the bound nearest it. Example: bounds 0 and
        // 100000 measuring 0 and 100 with target 150 return 100000.
        if (vertical < lowEdge) {
            return direction == 0 ? minParam : maxParam;
        }
        if (vertical > highEdge) {
            return direction == 0 ? maxParam : minParam;
        }
        double lo2 = minParam;
        double hi2 = maxParam;
        double mid;
        // Each pass halves [lo2, hi2]. The loop ends when the two bounds, or the measure and the
        // target, compare equal at precision 4, and mid is returned in both cases.
        for (; ; ) {
            mid = (lo2 + hi2) / 2.0;
            if (BinaryIo.compareDecimal(lo2, hi2, 4) == 0) {
                break;
            }
            param.threshold = mid;
            cs.clear();
            double value = guide.measureHeight(vals, cs);
            if (BinaryIo.compareDecimal(value, vertical, 4) == 0) {
                break;
            }
            if (value < vertical) {
                if (direction == 0) {
                    lo2 = mid;
                } else {
                    hi2 = mid;
                }
            } else if (direction == 0) {
                hi2 = mid;
            } else {
                lo2 = mid;
            }
        }
        return mid;
    }

/**
 * Вычисляет параметр по расстоянию точки от центра фигуры, ограниченный диапазоном; значения между 0 и 2000 заменяются на 2000.
 *
 * @param horizontal Горизонталь.
 * @param vertical Вертикаль.
 * @param param Канал.
 * @param minParam Минимум параметра.
 * @param maxParam Максимум параметра.
 * @param guide Вспомогательная фигура.
 * @param cfg Фигура.
 * @param vals Список значений регулировки.
 * @param cs Буфер вычисленных значений.
 * @return Значение параметра.
 */
    public static double findBoundary(double horizontal, double vertical, ThresholdFilter param, double minParam, double maxParam, PolarGuide guide, ShapeGeometry2 cfg, ObjectList vals, DoubleList cs) {
        // As in clampAngle, dx and dy are the point's offsets from the centre in units of width
        // and height.
        double halfH = cfg.getHeight() / 2.0;
        double halfW = cfg.getWidth() / 2.0;
        double phi = halfH / cfg.getHeight();
        double psi = halfW / cfg.getWidth();
        double nx = horizontal / cfg.getWidth();
        double ny = vertical / cfg.getHeight();
        double dx = nx - psi;
        double dy = ny - phi;
        // A point at the centre has no distance to measure and returns minParam.
        if (0.0 == dx && 0.0 == dy) {
            return minParam;
        }
        double offset = MathUtil.sqrt(dx * dx + dy * dy);
        // The distance times 100000 is taken off maxParam, so a point farther from the centre
        // gives a smaller value. Example: a point in the middle of the right edge has dx 0.5 and
        // dy 0, so distance 0.5 gives maxParam minus 50000.
        double probe = maxParam - offset * 100000.0;
        if (minParam > probe) {
            probe = minParam;
        } else if (maxParam <= probe) {
            probe = maxParam;
        }
        // Example: with maxParam 50000 and a distance of 0.49, the probe of 1000 is raised to
        // 2000. A probe of exactly 0 stays 0.
        if (2000.0 > probe && 0.0 < probe) {
            return 2000.0;
        }
        return probe;
    }

    /**
     * NaN rather than 0 marks a missing channel, so a stored adjust value of 0 is still told apart
     * from a missing one; evaluateOperandIn depends on this.
     */
    public static double getValue(ObjectList threshold, int channel) {
        ThresholdFilter entry = findEntry(threshold, channel);
        return entry != null ? entry.threshold : Double.NaN;
    }

    public static double getFirstValue(SeriesBinding paramFormula) {
        // Example: an adjust formula "val 25000" has the single token 25000 and gives 25000, while
        // a formula that names a guide or has several tokens gives 0.
        int listSize = BinaryIo.countOf((ObjectList) paramFormula.formulaRef.items);
        if (listSize == 1) {
            TextString op = (TextString) BinaryIo.itemAt2(paramFormula.formulaRef.items, 0);
            if (isNumeric(op)) {
                return op.doubleValue();
            }
        }
        return 0.0;
    }      // "r"

  /**
   * Looks up the shape for a formula name and builds its scaled geometry; null if there is no such shape.
   */
  public static ObjectVector evaluate(TextString formula, double w, double h,
                                      ObjectList shapeRef, DoubleList vertices)
  {
    ShapeGeometry2 node = ShapePresets.getShapeByName(formula);
    return (node != null) ? buildScaledShape(node, w, h, shapeRef, vertices) : null;
  }

  /**
   * Looks up the shape geometry definition for a formula name.
   */
  public static ShapeGeometry2 getNode(TextString formula) {
    return ShapePresets.getShapeByName(formula);
  }

  /**
   * Returns the type of the named shape, or 0 if there is none.
   */
  public static int getArgCount(TextString formula) {
    ShapeGeometry2 shape = getNode(formula);
    return (shape != null) ? shape.getType() : 0;
  }

  /**
   * Same as collectDependencies.
   */
  public static ObjectVector getDependencies(TextString formula) {
    return collectDependencies(formula);
  }

  /**
   * Creates the token strings; does nothing if they already exist.
   */
  public static void initTokens() {
    // Each field holds the token text it is compared against; HalfHeight, for instance, holds the
    // adjust prefix "adj" that classifyOperator uses.
    if (LeftEdge == null) {
      HalfHeight = BinaryIo.stringOrDefault("adj", false, TriState._invalid_bool);
      FullHeight = BinaryIo.stringOrDefault("hf", false, TriState._invalid_bool);
      slotLowerC = BinaryIo.stringOrDefault("vf", false, TriState._invalid_bool);
      LeftEdge = BinaryIo.stringOrDefault("l", false, TriState._invalid_bool);
      TopEdge = BinaryIo.stringOrDefault("t", false, TriState._invalid_bool);
      RightEdge = BinaryIo.stringOrDefault("r", false, TriState._invalid_bool);
      BottomEdge = BinaryIo.stringOrDefault("b", false, TriState._invalid_bool);
      HeightKey = BinaryIo.stringOrDefault("h", false, TriState._invalid_bool);
      WidthKey = BinaryIo.stringOrDefault("w", false, TriState._invalid_bool);
      CenterXKey = BinaryIo.stringOrDefault("hc", false, TriState._invalid_bool);
      DiagonalKey = BinaryIo.stringOrDefault("ss", false, TriState._invalid_bool);
      ReverseDiagonalKey = BinaryIo.stringOrDefault("ls", false, TriState._invalid_bool);
      CenterYKey = BinaryIo.stringOrDefault("vc", false, TriState._invalid_bool);
      SmallAngleKey = BinaryIo.stringOrDefault("3cd4", false, TriState._invalid_bool);
      MediumAngleKey = BinaryIo.stringOrDefault("3cd8", false, TriState._invalid_bool);
      LargeAngleKey = BinaryIo.stringOrDefault("5cd8", false, TriState._invalid_bool);
      MaxAngleKey = BinaryIo.stringOrDefault("7cd8", false, TriState._invalid_bool);
      PeriodKeyA = BinaryIo.stringOrDefault("cd2", false, TriState._invalid_bool);
      PeriodKeyB = BinaryIo.stringOrDefault("cd4", false, TriState._invalid_bool);
      PeriodKeyC = BinaryIo.stringOrDefault("cd8", false, TriState._invalid_bool);
      HalfSpanKey = BinaryIo.stringOrDefault("hd2", false, TriState._invalid_bool);
      QuarterSpanKey = BinaryIo.stringOrDefault("hd4", false, TriState._invalid_bool);
      FifthSpanKey = BinaryIo.stringOrDefault("hd5", false, TriState._invalid_bool);
      SixthSpanKey = BinaryIo.stringOrDefault("hd6", false, TriState._invalid_bool);
      EighthSpanKey = BinaryIo.stringOrDefault("hd8", false, TriState._invalid_bool);
      ExtentTenth = BinaryIo.stringOrDefault("hd10", false, TriState._invalid_bool);
      HalfDiagonal = BinaryIo.stringOrDefault("ssd2", false, TriState._invalid_bool);
      QuarterDiagonal = BinaryIo.stringOrDefault("ssd4", false, TriState._invalid_bool);
      SixthDiagonal = BinaryIo.stringOrDefault("ssd6", false, TriState._invalid_bool);
      EighthDiagonal = BinaryIo.stringOrDefault("ssd8", false, TriState._invalid_bool);
      SixteenthDiagonal = BinaryIo.stringOrDefault("ssd16", false, TriState._invalid_bool);
      ThirtySecondDiagonal = BinaryIo.stringOrDefault("ssd32", false, TriState._invalid_bool);
      HalfWidth = BinaryIo.stringOrDefault("wd2", false, TriState._invalid_bool);
      QuarterWidth = BinaryIo.stringOrDefault("wd4", false, TriState._invalid_bool);
      FifthWidth = BinaryIo.stringOrDefault("wd5", false, TriState._invalid_bool);
      SixthWidth = BinaryIo.stringOrDefault("wd6", false, TriState._invalid_bool);
      EighthWidth = BinaryIo.stringOrDefault("wd8", false, TriState._invalid_bool);
      TenthWidth = BinaryIo.stringOrDefault("wd10", false, TriState._invalid_bool);
      TwelfthWidth = BinaryIo.stringOrDefault("wd12", false, TriState._invalid_bool);
      ThirtySecondWidth = BinaryIo.stringOrDefault("wd32", false, TriState._invalid_bool);
      SpareGuideKey = BinaryIo.stringOrDefault("hd3", false, TriState._invalid_bool);
      ExtraGuideKey = BinaryIo.stringOrDefault("wd3", false, TriState._invalid_bool);
      identityOp = BinaryIo.stringOrDefault("val", false, TriState._invalid_bool);
      positiveCheckOp = BinaryIo.stringOrDefault("sqrt", false, TriState._invalid_bool);
      absOp = BinaryIo.stringOrDefault("abs", false, TriState._invalid_bool);
      sinScaledOp = BinaryIo.stringOrDefault("sin", false, TriState._invalid_bool);
      arcsinRatioOp = BinaryIo.stringOrDefault("si2", false, TriState._invalid_bool);
      cosScaledOp = BinaryIo.stringOrDefault("cos", false, TriState._invalid_bool);
      arctanRatioOp = BinaryIo.stringOrDefault("co2", false, TriState._invalid_bool);
      tanScaledOp = BinaryIo.stringOrDefault("tan", false, TriState._invalid_bool);
      atan2Op = BinaryIo.stringOrDefault("at2", false, TriState._invalid_bool);
      angleSumOp = BinaryIo.stringOrDefault("min", false, TriState._invalid_bool);
      angleDiffOp = BinaryIo.stringOrDefault("max", false, TriState._invalid_bool);
      mulDivOp = BinaryIo.stringOrDefault("*/", false, TriState._invalid_bool);
      addSubOp = BinaryIo.stringOrDefault("+-", false, TriState._invalid_bool);
      addDivOp = BinaryIo.stringOrDefault("+/", false, TriState._invalid_bool);
      selectOp = BinaryIo.stringOrDefault("?:", false, TriState._invalid_bool);
      clampOp = BinaryIo.stringOrDefault("pin", false, TriState._invalid_bool);
      cat2Token = BinaryIo.stringOrDefault("cat2", false, TriState._invalid_bool);
      sat2Token = BinaryIo.stringOrDefault("sat2", false, TriState._invalid_bool);
      modToken = BinaryIo.stringOrDefault("mod", false, TriState._invalid_bool);
    }
  }

  /** Code returned for "adj" with no number after it */
  public static final int HALF_HEIGHT_VAR = 0;
  /** Code returned for "hf" */
  public static final int FULL_HEIGHT_VAR = 11;
  /** Code returned for "vf" */
  public static final int LOWER_CASE_VAR = 12;

  /**
   * Classifies a guide value name: "hf" and "vf" get marker codes, "adj" gets 0,
   * "adj" followed by a number gets that number, anything else -1.
   */
  public static int classifyOperator(TextString guideName) {
    // Examples: "adj" gives 0, "adj3" gives 3, "hf" gives 11 and "vf" gives 12, while "gd1" and
    // any name shorter than three letters, other than hf and vf, give -1.
    initTokens();
    int result;
    if (BinaryIo.isEqual(guideName, FullHeight)) {
      result = FULL_HEIGHT_VAR;
    } else if (BinaryIo.isEqual(guideName, slotLowerC)) {
      result = LOWER_CASE_VAR;
    } else if (BinaryIo.lengthOf2(guideName) >= 3) {
      TextString prefix = BinaryIo.leftPart(guideName, 3);
      if (BinaryIo.isEqual(prefix, HalfHeight)) {
        if (BinaryIo.lengthOf2(guideName) == 3) {
          result = HALF_HEIGHT_VAR;
        } else {
          TextString suffix = BinaryIo.substringFrom(guideName, 3);
          result = suffix.intValue();
          if (suffix != null) suffix.release();
        }
      } else {
        result = -1;
      }
      if (prefix != null) prefix.release();
    } else {
      result = -1;
    }
    return result;
  }

  /**
   * Collects all dependency variable bindings for a formula name.
   * Returns a collection of bindings that this formula depends on.
   */
  public static ObjectVector collectDependencies(TextString formula) {
    // The result starts from BinaryIo.createCleared() rather than an empty collection, so it may
    // already hold entries before any handle is added.
    ObjectVector result = BinaryIo.createCleared();
    ShapeGeometry2 shape = getNode(formula);
    ObjectVector handles = (shape != null) ? shape.adjustHandles : null;
    int handleCount = BinaryIo.countOf(handles);
    for (int i = 0; i < handleCount; i++) {
      ShapeGeometryNode node = (ShapeGeometryNode) BinaryIo.itemAt2(handles, i);
      SeriesBinding fillRef = node.getFillRef();
      SeriesBinding lineRef = node.getLineRef();
      if (fillRef != null) {
        ThresholdFilter entry = createEntry(fillRef);
        // One entry per fill or line ref of each handle is inserted, keyed by its channel and
        // carrying the default value from createEntry.
        BinaryIo.insertItem(result, entry, entry.channel, false);
      }
      if (lineRef != null) {
        ThresholdFilter entry = createEntry(lineRef);
        BinaryIo.insertItem(result, entry, entry.channel, false);
      }
    }
    // The hf and vf adjust values are added only when the result is not empty.
    boolean resultEmpty = BinaryIo.sizeOf(result) <= 0;
    if (!resultEmpty && shape != null && shape.adjustValues != null) {
      int varCount = BinaryIo.countOf(shape.adjustValues);
      for (int i = 0; i < varCount; i++) {
        SeriesBinding varBinding = (SeriesBinding) BinaryIo.itemAt2(shape.adjustValues, i);
        boolean matchSlot = BinaryIo.isEqual(varBinding.nameRef, slotLowerC)
            || BinaryIo.isEqual(varBinding.nameRef, FullHeight);
        if (matchSlot) {
          ThresholdFilter entry = createEntry(varBinding);
          BinaryIo.insertItem(result, entry, entry.channel, false);
        }
      }
    }
    return result;
  }

  /**
   * Checks that a string holds only digits and dots, with an optional leading sign.
   */
  public static boolean isNumeric(TextString text) {
    int length = BinaryIo.lengthOf(text);
    boolean isNum = false;
    for (int i = 0; length > i; i++) {
      char ch = BinaryIo.charAt2(text, i);
      // A character fails unless it is a digit, a dot, or a sign in first position, and the first
      // failing character returns false. Examples: "-12.5" passes, "12a" fails at 'a', and "1-2"
      // fails at '-'.
      if ((i != 0 || ch != '-' && ch != '+') && (ch < '0' || ch > '9') && ch != '.') {
        return isNum;
      }
    }
    isNum = true;
    return isNum;
  }

  /**
   * Converts a string to a picture format enum value.
   */
  public static PictureFormat parseNumberFormat(TextString text) {
    // Unrecognised text gives _pfmt_norm, the same as "norm".
    PictureFormat format = PictureFormat._pfmt_norm;
    if (BinaryIo.isEqual(text, new TextString("norm"))) {
      format = PictureFormat._pfmt_norm;
    } else if (BinaryIo.isEqual(text, new TextString("none"))) {
      format = PictureFormat._pfmt_none;
    } else if (BinaryIo.isEqual(text, new TextString("lighten"))) {
      format = PictureFormat._pfmt_lighten;
    } else if (BinaryIo.isEqual(text, new TextString("lightenLess"))) {
      format = PictureFormat._pfmt_lighten_less;
    } else if (BinaryIo.isEqual(text, new TextString("darkenLess"))) {
      format = PictureFormat._pfmt_darken_less;
    } else if (BinaryIo.isEqual(text, new TextString("darken"))) {
      format = PictureFormat._pfmt_darken;
    }
    return format;
  }
}

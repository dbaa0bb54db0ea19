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

// Shape-building and guide formula evaluation helpers.
public class FormulaFunctions extends RefCounted
{
    public static void fitScale(ShapeGeometry2 aGeometry, double logogram, double formulaValues, DoubleHolder aNodeVector, DoubleHolder aFormSystem)
    {
        double scaleX = 1;
        double scaleY = 1;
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
        if (aNodeVector != null) {
            aNodeVector.setValue(scaleX);
        }
        if (aFormSystem != null) {
            aFormSystem.setValue(scaleY);
        }
    }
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
    public static double clampAngle(double x, double y, ThresholdFilter aFrame, double minValue, double maxValue, AngleHandle aNodeContext, ShapeGeometry2 aNode, ObjectList aFormula, DoubleList aCache)
    {
        // halfH / height and halfW / width each come to 0.5 for any nonzero size, so a and b are
        // the point's offsets from the centre in fractions of the size; a zero width or height
        // makes them NaN.
        double halfH = aNode.getHeight()/2;
        double halfW = aNode.getWidth()/2;
        double widthRatio = halfH/aNode.getHeight();
        double heightRatio = halfW/aNode.getWidth();
        double offsetX = x/aNode.getWidth();
        double offsetY = y/aNode.getHeight();
        double a = offsetX - heightRatio;
        double b = offsetY - widthRatio;
        double angle = minValue;
        // When the point sits exactly at the shape's centre no direction exists, so the angle
        // stays at minValue and no clamping is applied.
        if (0 != a || 0 != b) {
            if (0 == a) {
                angle = 1.570796326794895;
                if (0 > b) {
                    angle = 4.712388980384685;
                }
            }
            else {
                angle = MathUtil.atan2(b, a);
                // atan2 returns values in (-pi, pi]; adding a full turn for b <= 0 maps them into
                // [0, 2pi], so b == 0 with a > 0 gives 2pi rather than 0.
                if (0 >= b) {
                    angle = 6.28318530717958 + angle;
                }
            }
            // Converts radians to degrees, then to units of 1/60000 degree, so a full turn is
            // 21600000; the clamp below works in those units.
            angle = 60000 * (angle * 57.29577951308238);  // radians to 60000ths of a degree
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
        // The threshold is left set to the last value tried, not necessarily to the returned
        // result.
        aAnchorState.threshold = aCuber;
        aForceY.clear();
        double lo = aAnchorControlPoints.measureWidth(aPath,aForceY);
        aAnchorState.threshold = segmentLine;
        aForceY.clear();
        double hi = aAnchorControlPoints.measureWidth(aPath,aForceY);
        // When both bounds measure equal to four decimals the handle does not change the
        // measurement, so the midpoint is returned without searching.
        if (0 == BinaryIo.compareDecimal(lo,hi,4)) {
            result = (aCuber+segmentLine)/2;
        }
        else {
            // The search expects the measurement to rise from lo to hi; when it falls, the bounds
            // are swapped and "reversed" flips which adjust bound each side of the target moves.
            boolean reversed = false;
            if (hi<lo) {
                reversed = true;
                {
                    double t = lo;
                    lo = hi;
                    hi = t;
                }
            }
            // A target outside the measured range returns the nearer adjust bound instead of
            // iterating.
            if (originalPath<lo) {
                result = reversed ? segmentLine : aCuber;
            }
            else if (originalPath>hi) {
                result = reversed ? aCuber : segmentLine;
            }
            else {
                // Each pass halves the adjust interval; it stops when the bounds agree to four
                // decimals or the measurement matches the target to four decimals.
                for (;;) {
                    result = (aCuber+segmentLine)/2;
                    if (0==BinaryIo.compareDecimal(aCuber,segmentLine,4)) {
                        break;
                    }
                    // The result is written to the threshold before measuring because measureWidth
                    // reads the current threshold.
                    aAnchorState.threshold = result;
                    aForceY.clear();
                    hi = aAnchorControlPoints.measureWidth(aPath,aForceY);
                    if (0==BinaryIo.compareDecimal(hi,originalPath,4)) {
                        break;
                    }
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

    public static double evaluateOperand(TextString aSegment, ShapeGeometry2 logogram, ObjectList aXCache, DoubleList formulaValues)
    {
        return evaluateOperandIn(aSegment, logogram, null, aXCache, formulaValues);
    }

    public static double evaluateOperandIn(TextString aSegment, ShapeGeometry2 logogram, SeriesBinding aParametrized, ObjectList aXCache, DoubleList formulaValues)
    {
        // Operands are resolved in order: numeric literal, shape parameter, adjust value, then
        // guide.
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
                int aDataItem = classifyOperator(aSegment);
                boolean aGlyphFrame = false;
                // Adjust values are first read from aXCache; only when that gives NaN (or no cache
                // is passed) is the shape's own default adjust formula evaluated.
                if (-1  != aDataItem) {
                    result = Double.NaN;
                    if (aXCache != null) {
                        result = getValue(aXCache,aDataItem);
                    }
                    if (MathUtil.isNaN(result)) {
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
                // A name that matches no parameter, adjust value or guide evaluates to 0.
                if (!aGlyphFrame) {
                    SeriesBinding aGlyphObject = null;
                    int i2 = 0;
                    if (null !=logogram.guides) {
                        i2 = BinaryIo.sizeOf((ObjectList) logogram.guides);
                        // With a starting guide given, the index is first walked back to that
                        // guide's position so the lookup below only sees guides defined before it.
                        // If the guide is not found the index stops at 0 and no guide is searched.
                        if (aParametrized != null)
                            do
                            {
                                i2--;
                            }
                            while (aParametrized!= (SeriesBinding)(BinaryIo.itemAt2(logogram.guides,i2))&&i2>0);
                        // The search runs from the nearest earlier guide backwards, so with
                        // duplicate names the latest earlier definition wins.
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
                        // formulaValues caches guide results by guide index, with NaN meaning not
                        // yet computed; the computed value is stored so each guide is evaluated at
                        // most once per cache.
                        result = formulaValues.getValue(i2);
                        if (MathUtil.isNaN(result)) {
                            result = evaluateFunction(logogram,aGlyphObject,aXCache,formulaValues);
                            formulaValues.setValue(i2,result);
                        }
                    }
                }
            }
        }
        return result;
    }

    public static double evaluateFunction(ShapeGeometry2 logogram, SeriesBinding aWidgetXData, ObjectList aXCache, DoubleList formulaValues)
    {
        double result = 0;
        ArrayHolder anOpData = aWidgetXData.formulaRef;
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
            }
        }
        else {
            // The three operands are resolved into the first three holders before any operator is
            // applied; the identity operator skips this and reads its single argument directly.
            computeAngles(logogram,aWidgetXData,aXCache,formulaValues,firstNodeValue,aFocusWidget,aOpCommand,aData);
            // angles are in 60000ths of a degree
            if (BinaryIo.isEqual(aOpSymbol,positiveCheckOp)) {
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
                // Angle operands are converted from 60000ths of a degree to radians: value / 60000
                // / 360 * 2pi; for example 5400000 becomes pi/2.
                result = firstNodeValue.getValue() * MathUtil.sin(aFocusWidget.getValue()/60000*1.0/360*6.28318530717958);
            }
            else if (BinaryIo.isEqual(aOpSymbol,cosScaledOp)) {
                result = firstNodeValue.getValue() * MathUtil.cos(aFocusWidget.getValue()/60000*1.0/360*6.28318530717958);
            }
            else if (BinaryIo.isEqual(aOpSymbol,arctanRatioOp)) {
                if (0 == aFocusWidget.getValue()) {
                }
                else {
                    // The inverse trig results are converted back from radians to 60000ths of a
                    // degree; a zero divisor leaves the result at 0.
                    result = MathUtil.acos(firstNodeValue.getValue()/aFocusWidget.getValue());
                    result = result*1.0/6.28318530717958*360*60000;
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,tanScaledOp)) {
                result = firstNodeValue.getValue() * MathUtil.tan(aFocusWidget.getValue()/60000*1.0/360*6.28318530717958);
            }
            else if (BinaryIo.isEqual(aOpSymbol,atan2Op)) {
                if (0 == firstNodeValue.getValue()) {
                }
                else {
                    if (firstNodeValue.getValue() == 0) {
                    }
                    else {
                        result = MathUtil.atan2(aFocusWidget.getValue(), firstNodeValue.getValue());
                        result = result*1.0/6.28318530717958*360*60000;
                    }
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,arcsinRatioOp)) {
                if (0 == aFocusWidget.getValue()) {
                }
                else {
                    result = MathUtil.asin(firstNodeValue.getValue()/aFocusWidget.getValue());
                    result = result*1.0/6.28318530717958*360*60000;
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,angleSumOp)) {
                result = MathUtil.min(aFocusWidget.getValue(), firstNodeValue.getValue());
            }
            else if (BinaryIo.isEqual(aOpSymbol,angleDiffOp)) {
                result = MathUtil.max(aFocusWidget.getValue(), firstNodeValue.getValue());
            }
            else if (BinaryIo.isEqual(aOpSymbol,mulDivOp)) {
                // A zero divisor gives 0 rather than infinity or NaN.
                if (0 == aOpCommand.getValue())
                { }
                else
                { result = (firstNodeValue.getValue()*aFocusWidget.getValue())/aOpCommand.getValue(); }
            }
            else if (BinaryIo.isEqual(aOpSymbol,addSubOp)) {
                result = firstNodeValue.getValue()+aFocusWidget.getValue()-aOpCommand.getValue();
            }
            else if (BinaryIo.isEqual(aOpSymbol,addDivOp)) {
                if (0 == aOpCommand.getValue())
                { }
                else
                { result = (firstNodeValue.getValue()+aFocusWidget.getValue())/aOpCommand.getValue(); }
            }
            else if (BinaryIo.isEqual(aOpSymbol,selectOp)) {
                if (0 < firstNodeValue.getValue()) {
                    result = aFocusWidget.getValue();
                }
                else {
                    result = aOpCommand.getValue();
                }
            }
            else if (BinaryIo.isEqual(aOpSymbol,clampOp)) {
                // If the first operand exceeds the second, the first is returned; otherwise the
                // second is capped at the third.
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
                // The second and third operands give a direction through atan2, and the first is
                // scaled by its cosine (or sine below); for example 5, 3, 4 gives 5 * 3/5 = 3.
                double a = aFocusWidget.getValue();
                double b = aOpCommand.getValue();
                double theta = MathUtil.atan2(b,a);
                theta = MathUtil.cos(theta);
                result = theta*firstNodeValue.getValue();
            }
            else if (BinaryIo.isEqual(aOpSymbol,sat2Token)) {
                double a = aFocusWidget.getValue();
                double b = aOpCommand.getValue();
                double theta = MathUtil.atan2(b,a);
                theta = MathUtil.sin(theta);
                result = theta*firstNodeValue.getValue();
            }
            else if (BinaryIo.isEqual(aOpSymbol,modToken)) {
                // Square root of the sum of squares of all three operands; for example 1, 2, 2
                // gives 3.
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

    public static ObjectVector buildAllShapes()
    {
        // The i-th entry's index is stored as its type, so the order of the shape list defines the
        // type numbers.
        ObjectVector nodeParser = buildShapeList();
        ObjectVector aDiagram = BinaryIo.getSettings();
        int backMatterData = BinaryIo.countOf((ObjectList) nodeParser);
        for (int i=0;i<backMatterData;i++) {
            TextString aEntry = (TextString)(BinaryIo.itemAt2(nodeParser,i));
            XmlDeclaration aRefNamep = EncryptionParser.parseDeclaration(aEntry,false,false);
            ShapeGeometry2 anID = createContext(aRefNamep.encodingDecl);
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

    public static ObjectVector buildShape(ImageTileHolder aNode, double ignore, double underline, ObjectVector aXBox, DoubleList rightsStatement, double aAnchor2Y, double sideLengthY)
    {
        ObjectVector result = null;
        ShapeGeometry2 aRefNamep = ShapePresets.getShapeByIndex(aNode.partner);
        if (aRefNamep != null) {
            result = computeForces(aRefNamep,aNode,ignore,underline,aXBox,rightsStatement,aAnchor2Y,sideLengthY);
        }
        return result;
    }

    public static ObjectVector buildScaledShape(ShapeGeometry2 aRefNamep, double aColor, double style, ObjectList xCommitment, DoubleList aCommitment)
    {
        initTokens();
        double logogram = aRefNamep.getWidth();
        double formulaValues = aRefNamep.getHeight();
        // The fitted scale is applied only while the geometry is built; the original size is
        // restored afterwards so the shape keeps its size across calls.
        fitScale(aRefNamep,aColor,style,new DoubleHolder(0),new DoubleHolder(0));
        ObjectVector result = buildGeometry(aRefNamep,xCommitment,aCommitment);
        aRefNamep.setSize(logogram,formulaValues);
        return result;
    }

    public static ObjectVector buildGeometry(ShapeGeometry2 aRefNamep, ObjectList xCommitment, DoubleList aCommitment)
    {
        ObjectVector aData = aRefNamep.paths;
        double width = aRefNamep.getWidth();
        double aNodeVector = aRefNamep.getHeight();
        double aFormSystem;
        double aNodeGroup;
        double pixelStartX = 0;
        double pixelStartY = 0;
        // Paths without their own size are drawn in unit space by dividing by the shape size; a
        // zero size leaves the factor at 0 instead of dividing by zero.
        if (0 < width)
            pixelStartX = 1/width;
        if (0 < aNodeVector)
            pixelStartY = 1/aNodeVector;
        ObjectVector result = BinaryIo.getSettings();
        int backMatterData = BinaryIo.countOf((ObjectList) aData);
        for (int nGroup=0;nGroup<backMatterData;nGroup++) {
            PathGeometry aRef = (PathGeometry)(BinaryIo.itemAt2(aData,nGroup));
            if (!aRef.sizeSet) {
                aFormSystem = pixelStartX;
                aNodeGroup = pixelStartY;
            }
            else {
                // Paths with their own size keep their coordinates unscaled.
                aFormSystem = aNodeGroup = 1;
            }
            Path2 aPointReference2 = new Path2();
            aPointReference2.setChanged(aRef.isExtrusionOk());
            aPointReference2.visible = aRef.isStroked();
            aPointReference2.setFormat(parseNumberFormat(aRef.fillValue));
            aPointReference2.setOffsetX(aRef.getWidth()/aFormSystem);
            aPointReference2.setOffsetY(aRef.getHeight()/aNodeGroup);
            aPointReference2.setFilled(aRef.hasSize());
            BinaryIo.insertItem(result,aPointReference2,false);
            int backMatterData2 = BinaryIo.countOf((ObjectList) aRef.segments);
            for (int aVector2=0;aVector2<backMatterData2;aVector2++) {
                PathSegment2 xDef = (PathSegment2)(BinaryIo.itemAt2(aRef.segments,aVector2));
                // Command types: 0 close, 1 arc, 2 quadratic with two points, 3 cubic with three
                // points, 4 line, 5 move; other values add nothing.
                if (0 == xDef.commandType) {
                    aPointReference2.close();
                }
                else if (1 == xDef.commandType) {
                    ArcSegment xDef2 = (ArcSegment)(BinaryIo.itemAt2(xDef.points,0));
                    // The arc's height radius is scaled by the vertical factor and its width
                    // radius by the horizontal factor, and they are passed to arcTo in that order,
                    // height first.
                    aPointReference2.arcTo(aNodeGroup*(xDef2.evaluateHRadius(xCommitment,aCommitment)),aFormSystem*(xDef2.evaluateWRadius(xCommitment,aCommitment)),xDef2.evaluateStartAngle(xCommitment,aCommitment),xDef2.evaluateSweepAngle(xCommitment,aCommitment));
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

    public static ObjectVector buildAnchoredShapes(ShapeGeometry2 aRefNamep, ObjectList xCommitment, DoubleList aCommitment, double resourceItem, double aMember)
    {
        double logogram = aRefNamep.getWidth();
        double aEntry = aRefNamep.getHeight();
        ObjectVector aData = aRefNamep.adjustHandles;
        ObjectVector result = BinaryIo.getSettings();
        if (aData != null) {
            int aLookupItem = getArgCount(aRefNamep.geometryName);
            // Handles are measured against the fitted size; the shape's own size is restored after
            // the loop, but only when the shape has adjust handles.
            fitScale(aRefNamep,resourceItem,aMember,new DoubleHolder(0),new DoubleHolder(0));
            int aElement = BinaryIo.countOf((ObjectList) aData);
            for (int i=0;i<aElement;i++) {
                ShapeGeometryNode grams = (ShapeGeometryNode)(BinaryIo.itemAt2(aData,i));
                int aFile = grams.getIndex();
                ObjectVector aPrefix = BinaryIo.getSettings();
                SeriesBinding aPoints = grams.getFillRef();
                if (aPoints != null) {
                    int numPageRank = classifyOperator(aPoints.nameRef);
                    ThresholdFilter points = null;
                    if (xCommitment != null) {
                        points = findEntry(xCommitment,numPageRank);
                    }
                    // An adjust entry already in the caller's list is inserted with the true flag,
                    // while a newly created default entry is inserted with the false flag.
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
                // The tile holder is built from aPrefix before this local reference is released.
                if (aPrefix != null) {
                    aPrefix.release();
                }
            }
            aRefNamep.setSize(logogram,aEntry);
        }
        return result;
    }
}

/*
 * Turns shape geometry into numbers for adjust handles and text layout, and works back from a
 * dragged point to new adjust values. getParamValue resolves built-in guide names from a
 * geometry's edges, extents or fixed constants. readValues and updateValues look a geometry up by
 * name with getNode, scale it with fitScale, and divide the evaluated coordinates by the per-axis
 * scale; computeForces runs the inverse and writes its solutions as ThresholdFilter entries keyed
 * by a channel from classifyOperator. Every method that scales a geometry reads its width and
 * height first and hands them back to setSize before returning. bisectRoot searches by writing
 * trial values into an entry's threshold and re-measuring the guide, while findBoundary derives
 * its value directly from the point's distance to the centre.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

// Shape geometry helpers: built-in guide values, adjust handles, text rectangle and angles of a shape.
public class FormulaFunctions extends RefCounted {
    /**
     * Static guide-name keys read by getParamValue, which calls initTokens before any comparison
     * against them.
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
    static TextString ExtraGuideKey;
    static TextString SpareGuideKey;
    static TextString TopEdge;
    static TextString LeftEdge;
    static TextString BottomEdge;
    static TextString RightEdge;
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
     * Finds the first adjust handle whose index equals tile.height and solves for the adjust
     * values that move it to (xFactor, yFactor) times the fitScale factors. A ShapeGuide2 handle
     * gets one result per axis from a root search; a PolarGuide handle gets a radius from
     * findBoundary and an angle from clampAngle. Each result is a ThresholdFilter added to the
     * returned list. The list is empty when the geometry has no handles, no handle matches, or the
     * handle has neither a fill nor a line reference.
     */
    public static ObjectVector computeForces(ShapeGeometry2 geometry, ImageTileHolder tile, double xFactor, double yFactor, ObjectVector tree, DoubleList values, double minVal, double maxVal) {
        ObjectVector forces = BinaryIo.createCleared();
        if (geometry.adjustHandles != null) {
            // The handle index to match is taken from the tile's height field as it stands.
            int chId = tile.height;
            double prevW = geometry.getWidth();
            double prevH = geometry.getHeight();
            DoubleHolder scaleWX = new DoubleHolder(0.0);
            DoubleHolder scaleWY = new DoubleHolder(0.0);
            // fitScale fills the two holders with the per-axis scale; the target point is
            // multiplied by it so it lives in the same units the handle formulas produce.
            fitScale(geometry, minVal, maxVal, scaleWX, scaleWY);
            double targetX = xFactor * scaleWX.getValue();
            double targetY = yFactor * scaleWY.getValue();
            int cnt = BinaryIo.countOf((ObjectList) geometry.adjustHandles);
            int i = 0;
            while (i < cnt) {
                ShapeGeometryNode node = (ShapeGeometryNode) BinaryIo.itemAt2(geometry.adjustHandles, i);
                // Handles with another index are skipped; the break below means only the first
                // match is ever solved, even if later handles share the index.
                if (node.getIndex() != chId) {
                    i++;
                    continue;
                }
                SeriesBinding hxRef = node.getFillRef();
                // Both axis ranges are measured before the type test, so each is available to
                // whichever branch applies.
                double minX = node.measureOffsetX(tree, values);
                double maxX = node.measureOffsetY(tree, values);
                SeriesBinding hyRef = node.getLineRef();
                double minY = node.measureStart(tree, values);
                double maxY = node.measureEnd(tree, values);
                if (node instanceof ShapeGuide2 pad) {
                    if (hxRef != null) {
                        int chX = classifyOperator(hxRef.nameRef);
                        // The X channel is found by name through classifyOperator, and its
                        // existing entry in tree is the one the solver adjusts.
                        double rootX = solveBisection(targetX,
                                findEntry(tree, chX), minX, maxX, pad, geometry, tree, values);
                        BinaryIo.insertItem(forces,
                                new ThresholdFilter(chX, rootX), false);
                    }
                    if (hyRef != null) {
                        int chY = classifyOperator(hyRef.nameRef);
                        // The Y axis uses bisectRoot, which drives the entry's threshold until the
                        // guide's measured height matches targetY.
                        double rootY = bisectRoot(targetY,
                                findEntry(tree, chY), minY, maxY, pad, geometry, tree, values);
                        BinaryIo.insertItem(forces,
                                new ThresholdFilter(chY, rootY), false);
                    }
                } else if (node instanceof PolarGuide pc) {
                    if (hxRef != null) {
                        int chX2 = classifyOperator(hxRef.nameRef);
                        // The radial value depends on both target coordinates, because
                        // findBoundary measures the distance from the shape's centre.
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
                // Reached for any matching handle, including one that is neither a ShapeGuide2 nor
                // a PolarGuide, in which case nothing is added.
                break;
            }
            // Puts back the width and height read before fitScale, so the caller sees the geometry
            // at its original size.
            geometry.setSize(prevW, prevH);
        }
        return forces;
    }

    public static TextString emptyParam(ObjectVector tree) {
        return null;
    }

    /**
     * Linear scan that returns the first entry whose channel matches, skipping null items. It
     * returns null when the list is empty or nothing matches.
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
     * Builds an entry from a formula reference: the channel comes from the reference's name, and
     * the value is its single numeric token or 0.0 (see getFirstValue).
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
     * Allocates one slot per guide of the named geometry, as a buffer for evaluated guide values;
     * it returns null when the name resolves to no geometry.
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
            // There is no break, so if several handles share nodeIndex, each one rescales,
            // evaluates and overwrites the outputs; the last match wins.
            for (int i = 0; i < cnt; i++) {
                ShapeGeometryNode parameter = (ShapeGeometryNode) BinaryIo.itemAt2(node.adjustHandles, i);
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
                    // Example: an evaluated X of 3000 with a scale factor of 2 stores 1500.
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
        ObjectVector tokens = parent.formulaRef.tokens;
        int cnt = BinaryIo.sizeOf((ObjectList) tokens);
        // Every token is evaluated in order, including any past the fourth, but only the first
        // four results are stored; a formula with fewer tokens leaves the remaining holders
        // untouched.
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
     * Evaluates the named geometry's text rectangle and writes its left, top, right and bottom
     * edges into result, value, depth and baseline, each divided by its axis scale. It returns
     * true only when the geometry exists and its text rectangle is defined. It returns false
     * without touching any holder when nodeRef is null, so callers must check the result before
     * reading the holders.
     */
    public static boolean readValues(TextString nodeRef, ObjectList parent, DoubleList label, DoubleHolder result, DoubleHolder value, DoubleHolder depth, DoubleHolder baseline, double min, double max) {
        if (nodeRef != null) {
            ShapeGeometry2 alt = getNode(nodeRef);
            if (alt != null && alt.textRect != null && alt.textRect.isDefined()) {
                double prevW = alt.getWidth();
                double prevH = alt.getHeight();
                DoubleHolder scaleWX = new DoubleHolder(0.0);
                DoubleHolder scaleWY = new DoubleHolder(0.0);
                fitScale(alt, min, max, scaleWX, scaleWY);
                if (result != null) {
                    // Horizontal edges divide by the X scale and vertical edges by the Y scale;
                    // for example, a left of 100 with scaleWX 2 gives 50.
                    result.setValue(alt.textRect.evalLeft(parent, label) / scaleWX.getValue());
                }
                if (value != null) {
                    value.setValue(alt.textRect.evalTop(parent, label) / scaleWY.getValue());
                }
                if (depth != null) {
                    depth.setValue(alt.textRect.evalRight(parent, label) / scaleWX.getValue());
                }
                if (baseline != null) {
                    baseline.setValue(alt.textRect.evalBottom(parent, label) / scaleWY.getValue());
                }
                alt.setSize(prevW, prevH);
                // Size is restored before returning true; the false path never scales, so it has
                // nothing to restore.
                return true;
            }
        }
        return false;
    }

    // Value of a built-in guide name; false if the name is not built in.
    public static boolean getParamValue(TextString name, ShapeGeometry2 ctx, DoubleHolder value) {
        // Every branch below compares against the static keys, so this call must come first.
        initTokens();
        if (BinaryIo.isEqual(name, TopEdge)) {
            // A null holder turns the call into a membership test: the method answers whether the
            // name is built in without computing anything.
            if (value == null) {
                return true;
            }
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
            // Extents come from the edges. With left 0, right 200, top 0 and bottom 100: height is
            // 100, width is 200, centre X is 100 and centre Y is 50.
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
            // DiagonalKey yields the shorter side and ReverseDiagonalKey the longer side; with the
            // 200 by 100 box above they give 100 and 200.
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
            // This and the following six keys return fixed constants that do not depend on ctx.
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
            // The span keys divide the height (bottom minus top); with a height of 100,
            // HalfSpanKey gives 50 and EighthSpanKey gives 12.5.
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
            // The diagonal fractions divide the shorter side; with the 200 by 100 box,
            // HalfDiagonal gives 50 and ThirtySecondDiagonal gives 3.125.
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
        } else if (BinaryIo.isEqual(name, HalfWidth)) {
            // The width fractions divide right minus left; with a width of 200, QuarterWidth gives
            // 50 and TwelfthWidth about 16.67.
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
            // Unknown names return false and leave value unchanged.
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
        // The guide is measured at both ends of the range to get the span of reachable values and
        // to tell whether the guide rises or falls as the parameter grows. The buffer is cleared
        // before every measurement so each one starts from an empty buffer.
        param.threshold = minParam;
        cs.clear();
        double lowEdge = guide.measureHeight(vals, cs);
        param.threshold = maxParam;
        cs.clear();
        double highEdge = guide.measureHeight(vals, cs);
        // A guide that gives the same value, to four decimals, at both ends cannot be inverted, so
        // the midpoint of the range is used.
        if (BinaryIo.compareDecimal(lowEdge, highEdge, 4) == 0) {
            return (minParam + maxParam) / 2.0;
        }
        int direction = 0;
        // direction 1 records a falling guide; the edges are swapped so lowEdge is always the
        // smaller value, and the search below reverses which half it keeps.
        if (highEdge < lowEdge) {
            direction = 1;
            double temp = lowEdge;
            lowEdge = highEdge;
            highEdge = temp;
        }
        // Targets outside the reachable span return the end of the range that gives the nearest
        // value: for a rising guide, below the span means minParam; for a falling guide it means
        // maxParam.
        if (vertical < lowEdge) {
            return direction == 0 ? minParam : maxParam;
        }
        if (vertical > highEdge) {
            return direction == 0 ? maxParam : minParam;
        }
        double lo2 = minParam;
        double hi2 = maxParam;
        double mid;
        // Halves the interval until its ends agree to four decimals or the measured value matches
        // the target. Example with a guide equal to its parameter, range 0 to 100 and target 30:
        // mid 50 is too high so hi becomes 50, then mid 25 is too low so lo becomes 25, then 37.5
        // and so on toward 30.
        for (; ; ) {
            mid = (lo2 + hi2) / 2.0;
            if (BinaryIo.compareDecimal(lo2, hi2, 4) == 0) {
                break;
            }
            // param.threshold is left at the last trial value on exit; on the early returns above
            // it still holds maxParam from the second end measurement.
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
        // The result is the last midpoint, whether the loop stopped on interval width or on a
        // match.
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
        double halfH = cfg.getHeight() / 2.0;
        double halfW = cfg.getWidth() / 2.0;
        // phi and psi are each half of a dimension divided by that dimension, so both are 0.5 for
        // any nonzero size, and (dx, dy) is the point's offset from the centre in units of width
        // and height.
        double phi = halfH / cfg.getHeight();
        double psi = halfW / cfg.getWidth();
        double nx = horizontal / cfg.getWidth();
        double ny = vertical / cfg.getHeight();
        double dx = nx - psi;
        double dy = ny - phi;
        // The exact centre has no direction, so it maps straight to minParam.
        if (0.0 == dx && 0.0 == dy) {
            return minParam;
        }
        double offset = MathUtil.sqrt(dx * dx + dy * dy);
        // Distance from the centre lowers the value by 100000 per unit of normalized distance.
        // Example: with a 200 by 100 shape and the point (150, 50), dx is 0.25 and dy is 0, so
        // with maxParam 50000 the probe is 25000.
        double probe = maxParam - offset * 100000.0;
        if (minParam > probe) {
            probe = minParam;
        } else if (maxParam <= probe) {
            probe = maxParam;
        }
        // The point (199, 50) in the same shape gives dx 0.495 and a probe of 500, which this rule
        // raises to 2000; a probe of exactly 0 is kept.
        if (2000.0 > probe && 0.0 < probe) {
            return 2000.0;
        }
        return probe;
    }

    public static double getValue(ObjectList threshold, int channel) {
        ThresholdFilter entry = findEntry(threshold, channel);
        // NaN, not 0.0, marks a missing channel, so a genuine zero threshold can be told apart
        // from an absent one.
        return entry != null ? entry.threshold : Double.NaN;
    }

    public static double getFirstValue(SeriesBinding paramFormula) {
        int listSize = BinaryIo.countOf((ObjectList) paramFormula.formulaRef.tokens);
        // Only a formula with exactly one token that isNumeric accepts yields a number; a
        // multi-token formula such as an operator with arguments, or a single name, gives 0.0.
        if (listSize == 1) {
            TextString op = (TextString) BinaryIo.itemAt2(paramFormula.formulaRef.tokens, 0);
            if (isNumeric(op)) {
                return op.doubleValue();
            }
        }
        return 0.0;
    }
}

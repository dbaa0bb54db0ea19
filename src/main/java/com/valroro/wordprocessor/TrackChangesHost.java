/*
 * Declares the operations a host supplies. They measure table rows, tab stops and border runs,
 * return bounds, and draw, add, remove and hit-test TableSelectionView changes, with positional
 * variants for adding and removing. The remaining methods are callbacks for begin, end, reset,
 * finish, layout start and end, and refresh, plus page height and value scaling.
 */
package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.Point2F;

public interface TrackChangesHost {
    float measureWidth(TableRow2 row);

    float measureHeight(TabStopEntry offset);

    float measureOffset(BorderRun row, int height);

    FloatRectHelper getBounds(FloatRect row);

    void drawChange(float y, int selection, TableSelectionView nsItem);

    void setPosition(Point2F point2F);

    void addChange(TableSelectionView change);

    void addChangeAt(TableSelectionView change,int pos);

    void onBegin();

    boolean isActive();

    void onEnd();

    void onReset();

    void onFinish();

    void removeChange(TableSelectionView change);

    void removeChangeAt(TableSelectionView change, int pos);

    /**
     * Parameter names here do not follow their types: the float is named changes and the view is
     * named y, so callers go by position.
     */
    boolean hitTest(float changes, int x, TableSelectionView y);

    float getPageHeight();

    void onLayoutStart();

    void onLayoutEnd();

    void onRefresh();

    float scaleValue(float float1);
}

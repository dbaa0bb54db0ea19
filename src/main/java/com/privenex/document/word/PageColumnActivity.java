/*
 * Lets the user edit the widths of up to three page columns and the gaps between them, starting
 * from a page width in twips and column data passed in the launching Intent, and returns the
 * edited values as twip arrays. On create, init() derives the wheel limits, fills mCurrentWidth
 * and mCurrentSpace either evenly or from the engine arrays, builds one PageColumnItem per column
 * and wires the equal-width checkbox. Each wheel change comes back through onColumnWheelDataChange
 * and is rebalanced under mDataSyncLock so that the columns and inner gaps keep adding up to the
 * page width. Every item is then refreshed from the two arrays. Toggling the equal-width checkbox,
 * under the same lock, switches between the even layout and free editing. Any action bar event
 * converts the values back to twips, pushes rounding error into the gaps and finishes with
 * RESULT_OK.
 */
package com.privenex.document.word;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Widths and gaps are held as floats in the pt unit of Utils, rounded to two decimals. Wheel
 * messages carry them in hundredths, so a msg.arg1 of 1250 stands for 12.50.
 */
public class PageColumnActivity extends CommonActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE, PhTitleViewActionBar.ActionItemListener, PageColumnItem.OnColumnWheelDataChangeListener {
    /**
     * Smallest width any column may take; it is the lower wheel bound and the floor that every
     * rebalancing step clamps widths to.
     */
    private final float WHEEL_MIN_VALUE_PT = 3.6f;

    /**
     * Gap placed between columns whenever an even layout is built, by initEqaulColumnInfo and
     * onEqualColumnInit.
     */
    private final float COLMUN_SPACE_DEFAULT_PT = 2.13f;

    /**
     * Upper bound for mColumnCount and the fixed length of mCurrentWidth, mCurrentSpace and the
     * returned arrays.
     */
    private final int MAX_COLMUN = 3;

    private boolean mBorder;
    private boolean mEqual;

    private int mColumnCount;

    /**
     * Page width available to the columns, in twips; all rebalancing aims to keep the widths plus
     * the inner gaps equal to it.
     */
    private int mTotalMaxWidthTwip;
    /**
     * Twips left over when the even layout divides the page with integer arithmetic. It is set
     * only by initEqaulColumnInfo and is accepted by checkMaxWidth as a rounding gap in either
     * direction.
     */
    private int mNotDivdideTwip;

    private float mTotalMaxWidthPT;
    /**
     * Upper width limits from initInformation: one column's maximum when the other columns sit at
     * the minimum, and the equal-mode share of the page.
     */
    private float mColumnMaxWidthPt;
    private float mColumnEqualMaxWidthPt;
    /**
     * Upper gap limits: the page minus every column at the minimum, and that remainder split over
     * the inner gaps for equal mode. Both are zero with one column.
     */
    private float mSpaceMaxWidthPt;
    private float mSpaceEqualMaxWidthPt;

    /**
     * Column widths and gaps in twips as handed over by the Intent; only initEngineColumnInfo
     * reads them.
     */
    private int[] mEngineWidth;
    private int[] mEngineSpace;

    /**
     * Working values, one slot per possible column. mCurrentSpace[i] is the gap after column i,
     * and slots past mColumnCount stay zero unless the engine arrays filled them.
     */
    private float[] mCurrentWidth = new float[MAX_COLMUN];
    private float[] mCurrentSpace = new float[MAX_COLMUN];

    private List<PageColumnItem> mItemViewList;

    private CheckBox mColumnBorder;
    private CheckBox mEqualColumnWidth;

    private final int LAST_SPACE_MAX_VALUE = 0;

    /**
     * Guards both arrays and mEqual, because wheel callbacks and the equal-width checkbox listener
     * both rebalance or reinitialise them.
     */
    private final Object mDataSyncLock = new Object();

    /**
     * Reads the page width, column count, equal and border flags and the engine arrays from the
     * Intent extras, shows the action bar, then runs init(). The extras must be read first because
     * every limit is derived from them.
     */
    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        setContentView(R.layout.word_pagelayout_etc_column);

        mTotalMaxWidthTwip = Intent.getExtras(getIntent()).getInt("PageSizeWidth");
        mColumnCount = Intent.getExtras(getIntent()).getInt("PageColumns");
        // A larger count is clamped to three. The count is later used as a divisor, so it is
        // expected to be at least one.
        if( mColumnCount > MAX_COLMUN ){
            mColumnCount = MAX_COLMUN;
        }

        mEqual = Intent.getExtras(getIntent()).getBoolean("column_equal");
        mBorder = Intent.getExtras(getIntent()).getBoolean("column_border");

        mEngineWidth = Intent.getExtras(getIntent()).getIntArray("page_column_widths");
        mEngineSpace = Intent.getExtras(getIntent()).getIntArray("page_column_spaces");

        mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.PAGE_COLUMN);
        mActionBar.show();

        init();
    }

    /**
     * The order matters. Limits from initInformation are needed by both value initialisers, and
     * the items must exist before initWheelButton configures them. initEngineColumnInfo may also
     * turn mEqual on, which initWheelButton and initEqualColumnWidth then follow.
     */
    private void init() {
        initInformation();

        // An equal layout from the caller is rebuilt evenly from the page width instead of being
        // taken from the engine arrays.
        if (mEqual) {
            initEqaulColumnInfo();
        } else {
            initEngineColumnInfo();
        }

        initLayout();
        initWheelButton();
        initEqualColumnWidth();
        initCheckBox();
    }

    /**
     * Syncs the border checkbox with the flag from the Intent; setChecked is called only on a
     * mismatch.
     */
    private void initCheckBox() {
        if (mColumnBorder != null) {
            if (mColumnBorder.isChecked() != mBorder) {
                mColumnBorder.setChecked(mBorder);
            }
        }
    }

    /**
     * Creates one PageColumnItem per column inside the container view, in column order, so
     * mItemViewList index i holds column i.
     */
    private void initLayout() {
        mColumnBorder = (CheckBox) findViewById(R.id.column_border);
        mItemViewList = new ArrayList<PageColumnItem>(mColumnCount);
        ViewGroup container = (ViewGroup)findViewById(R.id.column_item_container);

        PageColumnItem item;
        // items are numbered from 1
        for (int i = 0; i < mColumnCount; ) {
            // The pre-increment numbers the items from 1 to mColumnCount and marks the last one as
            // the foot item. onColumnWheelDataChange later receives this 1-based number.
            boolean footItem = (++i == mColumnCount);
            item = new PageColumnItem(this, getLayoutInflater(), i, footItem);
            mItemViewList.add(item);
            citrix.android.view.ViewGroup.addView(container, item.getView());
        }
        mEqualColumnWidth = (CheckBox) findViewById(R.id.equal_column_width);
    }

    /**
     * Gives each item its wheel ranges and current values, tagging width wheels with 33 and space
     * wheels with 34, the codes updateWheelData switches on.
     */
    private void initWheelButton() {
        boolean firstItem, lastItem;
        for (int i = 0; i < mItemViewList.size(); i++) {
            firstItem = (i == 0);
            lastItem = (i + 1) == mColumnCount;

            PageColumnItem item = mItemViewList.get(i);

            // 각 아이템 초기화
            if (mEqual) {
                item.initColumnWidth(WHEEL_MIN_VALUE_PT, mColumnEqualMaxWidthPt, mCurrentWidth[i], 33);
            } else {
                item.initColumnWidth(WHEEL_MIN_VALUE_PT, mColumnMaxWidthPt, mCurrentWidth[i], 33);
            }

            if (mEqual) {
                // The last column has no gap after it, so its space range is pinned to zero.
                item.initColumnSpace(0, lastItem ? 0 : mSpaceEqualMaxWidthPt, mCurrentSpace[i], 34);
            } else {
                item.initColumnSpace(0, lastItem ? 0 : mSpaceMaxWidthPt, mCurrentSpace[i], 34);
            }
            item.setOnColumnWheelDataChangeListener(this);

            // In equal mode only the first item stays editable, because a change there is copied
            // to every column. In free mode everything stays editable except the last item's gap.
            if (mEqual) {
                if (!firstItem) {
                    item.setEnable(false);
                }
            } else {
                if (lastItem) {
                    item.setSpaceEnable(false);
                }
            }
        }
    }

    /**
     * Forwards orientation changes to every item so that each can lay out its wheels again.
     */
    @Override
    protected void onOrientationChanged(int currentOrientation) {
        super.onOrientationChanged(currentOrientation);

        for (PageColumnItem item : mItemViewList) {
            item.onOrientationChanged(currentOrientation);
        }
    }

    @Override
    public void onColumnWheelDataChange(Message msg, int position) {
        updateWheelData(msg, position);
    }

    /**
     * Converts the 1-based item number to an array index, then applies the change that matches the
     * current mode and wheel code. All values are pushed back afterwards because one wheel change
     * can move every other width and gap. Codes other than 33 and 34 change nothing, but they
     * still refresh the items.
     */
    private void updateWheelData(Message msg, int position) {
            synchronized (mDataSyncLock) {
            int mItemIndex = position-1;
            if (mEqual) {
                // 변경 대상 Width 체크
                switch (msg.what) {
                case 33:
                    changeColumnWidthEqual(msg.arg1, mItemIndex);
                    break;

                case 34:
                    changeColumnSpaceEqual(msg.arg1, mItemIndex);
                    break;
                }
            } else {
                // 변경 대상 Width 체크
                switch (msg.what) {
                case 33:
                    changeColumnWidthNoEqual( msg.arg1, mItemIndex);
                    break;

                case 34:
                    changeColumnSpaceNoEqual(msg.arg1, mItemIndex);
                    break;
                }
            }

            WheelDataUpdate();
            checkMaxWidth();
        }
    }

    /**
     * Copies every working width and gap into its item and redraws it. This runs after each
     * change, since rebalancing touches more than the wheel that moved.
     */
    private void WheelDataUpdate(){
        for( int i = 0; i < mColumnCount; i++ ){
            PageColumnItem item = mItemViewList.get(i);
            item.updateWidthData( mCurrentWidth[i] );
            item.updateSpaceData( mCurrentSpace[i] );
            item.invalidateWheelLayout();
        }
    }

    /**
     * Equal-mode width change: every column gets value/100, and the rest of the page is shared
     * evenly among the inner gaps. Example with a page of 500 and three columns: a value of 15000
     * gives widths of 150, a remainder of 50 and gaps of 25 each. With one column the gap loop
     * does not run.
     */
    private void changeColumnWidthEqual(int value, int index) {
        // 입력값 환산
        BigDecimal calValue = BigDecimalCalc.calcDivide(String.valueOf(value), "100");

        // 각 컬럼 길이 설정
        BigDecimal overValue = new BigDecimal("0");
        for(int i = 0; i < mColumnCount; i++ ){
            mCurrentWidth[i] = calValue.floatValue();
            overValue = BigDecimalCalc.calcPlus( overValue, String.valueOf(mCurrentWidth[i]) );
        }
        // overValue becomes the page width minus the sum of the widths, which is the room left for
        // gaps. It can be negative, hence the clamp at zero below.
        overValue = BigDecimalCalc.calcMinus( String.valueOf(mTotalMaxWidthPT), overValue );

        // column item 균등 분배
        for( int i = 0; i < mColumnCount - 1; i++ ){
            mCurrentSpace[i] = BigDecimalCalc.calcDivide( overValue, String.valueOf(mColumnCount-1) ).floatValue();
            if( mCurrentSpace[i] < 0 ){ mCurrentSpace[i] = 0; }
        }
    }

    /**
     * Free-mode width change for column index: the column takes value/100, and the difference from
     * its old width is shared among the columns to its right, or among the inner gaps for the last
     * column. Widths are floored at the minimum and gaps at zero. The shortfall that clamping
     * creates is carried in minValue as a negative amount and pushed first to the gaps, then to
     * other columns that still have room.
     */
    private void changeColumnWidthNoEqual( int value, int index ){
        // 해당 아이템의 원래 크기 가져오기
        float standardValue = mCurrentWidth[index];

        // 입력값 환산
        BigDecimal calValue = BigDecimalCalc.calcDivide( String.valueOf(value), "100" );

        // 증감값 계산
        BigDecimal overValue = BigDecimalCalc.calcMinus( String.valueOf(standardValue), calValue );

        // 컬럼 크기 재설정
        mCurrentWidth[index] = calValue.floatValue();

        // 증감값을 현재 아이템의 다음 부터 나누기
        boolean addValue = false;
        // minValue collects the negative amount that could not be taken because a width or gap hit
        // its floor. addValue is set by both branches below and gates the final pass over the
        // other columns.
        BigDecimal minValue = new BigDecimal("0");
        int nextItem = index+1;
        if( nextItem < mColumnCount ){

            // overValue 처리 필요함
            addValue = true;

            // 현재 index 다음의 아이템 크기를 유지 하면서 크기 계산
            int count = mColumnCount-nextItem;
            // Each column to the right gets an equal share of overValue, which is the old width
            // minus the new, so shrinking the edited column widens them. Example: with widths 100,
            // 10 and 100 and column 0 moved to 150, overValue is -50 and each share is -25. Column
            // 1 drops to -15, is clamped to 3.6 and leaves minValue at -18.6. Column 2 goes to 75,
            // then absorbs that amount and ends at 56.4, so the total stays 210.
            for( ; nextItem < mColumnCount; nextItem++ ){

                mCurrentWidth[nextItem] = BigDecimalCalc.calcPlus(String.valueOf(mCurrentWidth[nextItem]),
                                            BigDecimalCalc.calcDivide(overValue, String.valueOf(count)) ).floatValue();

                if( mCurrentWidth[nextItem] < WHEEL_MIN_VALUE_PT ){            // min 값 보다 작을때
                    minValue = BigDecimalCalc.calcPlus( minValue, BigDecimalCalc.calcMinus(String.valueOf(mCurrentWidth[nextItem]), String.valueOf(WHEEL_MIN_VALUE_PT) ) );    // 빼줌
                    mCurrentWidth[nextItem] = WHEEL_MIN_VALUE_PT;   // 최소값으로 설정
                }else{
                    if( minValue.floatValue() != 0 && mCurrentWidth[nextItem] > WHEEL_MIN_VALUE_PT ){ // 처리해야할 minValue가 존재
                        BigDecimal temp = BigDecimalCalc.calcMinus( String.valueOf(mCurrentWidth[nextItem]), String.valueOf(WHEEL_MIN_VALUE_PT) );
                        BigDecimal absMinValue = minValue.abs();

                        // If this column's room above the minimum covers the whole deficit, it
                        // takes all of it. Otherwise it drops to the minimum, and the deficit
                        // shrinks by the room it had.
                        if( temp.floatValue() > absMinValue.floatValue() ){
                            mCurrentWidth[nextItem] = BigDecimalCalc.calcPlus( String.valueOf(mCurrentWidth[nextItem]), minValue).floatValue();
                            minValue = new BigDecimal("0");
                        }else{
                            mCurrentWidth[nextItem] = WHEEL_MIN_VALUE_PT;
                            minValue = BigDecimalCalc.calcPlus( temp, minValue );
                        }
                    }
                }
            }

            // A deficit still left after the right-hand columns is spread over the inner gaps.
            // Each gap is clamped at zero, and its overshoot is collected again.
            if( minValue.floatValue() != 0){

                // 좌측에서 부터 Column Space에서 나누기
                int columnCount = mColumnCount-1;
                overValue = BigDecimalCalc.calcDivide(minValue, String.valueOf(columnCount));
                minValue = new BigDecimal("0");

                columnCount = mColumnCount - 1;
                for( int i = 0; i < columnCount; i++ ){
                    mCurrentSpace[i] = BigDecimalCalc.calcPlus(String.valueOf(mCurrentSpace[i]), overValue ).floatValue();

                    if( mCurrentSpace[i] < 0 ){
                        minValue = BigDecimalCalc.calcPlus( minValue, String.valueOf(mCurrentSpace[i]) );
                        mCurrentSpace[i] = 0;
                    }
                }
            }
        // 마지막 아이템의 경우
        }else if( nextItem == mColumnCount ){

            // overValue 처리 필요함
            addValue = true;

            // 좌측으로 나누기
            int columnCount = mColumnCount - 1;
            // For the last column the width difference goes into the inner gaps instead, shared
            // evenly. With one column there are no gaps and nothing is shared.
            for( int i = 0; i < columnCount; i++ ){
                mCurrentSpace[i] = BigDecimalCalc.calcPlus(String.valueOf(mCurrentSpace[i]),
                                                BigDecimalCalc.calcDivide(overValue, String.valueOf(columnCount))).floatValue();

                if( mCurrentSpace[i] < 0 ){
                    minValue = BigDecimalCalc.calcPlus(minValue, String.valueOf(mCurrentSpace[i]));
                    mCurrentSpace[i] = 0;
                }
            }

            // 처리해야할 값이 존재하는 경우
            if( minValue.floatValue() != 0){
                // A gap that went below zero leaves its overshoot, which is then taken from gaps
                // that are still positive, scanning from the left.
                for( int i = 0; i < columnCount && minValue.floatValue() != 0; i++ ){
                    if( mCurrentSpace[i] > 0){
                        mCurrentSpace[i] = BigDecimalCalc.calcPlus( String.valueOf(mCurrentSpace[i]), minValue).floatValue();

                        if( mCurrentSpace[i] < 0){
                            minValue = new BigDecimal( String.valueOf(mCurrentSpace[i]) );
                            mCurrentSpace[i] = 0;
                        }
                    }
                }
            }

        }

        // Width값 때문에 발생한 minValue가 차후 증감값으로 처리 되야 할 다른 컬럼의 Width값
        if( addValue && minValue.floatValue() != 0 ){

            // 해당 아이템을 제외하고 증감값이 처리될 대상의 길이를 체크(최소 길이 이상되는 컬럼)
            int count = 0;
            // Any deficit still left is taken from the other columns above the minimum: first
            // shared evenly among them with the clamp reapplied, then by walking the columns from
            // the left. The edited column itself is not touched here.
            for( int i = 0; i < mColumnCount; i++ ){
                if( i != index && mCurrentWidth[i] > WHEEL_MIN_VALUE_PT ){
                    count++;
                }
            }

            // 증감값 나누기
            BigDecimal calvalue= new BigDecimal("0");
            // With no column above the minimum, the share stays zero and the pass changes nothing.
            if( count > 0 ){
                calvalue = BigDecimalCalc.calcDivide( minValue, String.valueOf(count) );
            }

            minValue = new BigDecimal("0");

            for( int i = 0; i < mColumnCount; i++ ){
                if( i != index && mCurrentWidth[i] > WHEEL_MIN_VALUE_PT ){

                    mCurrentWidth[i] = BigDecimalCalc.calcPlus(String.valueOf(mCurrentWidth[i]), calvalue).floatValue();
                    if( mCurrentWidth[i] < WHEEL_MIN_VALUE_PT ){
                        minValue = BigDecimalCalc.calcPlus( minValue, BigDecimalCalc.calcMinus(String.valueOf(mCurrentWidth[i]), String.valueOf(WHEEL_MIN_VALUE_PT)) );
                        mCurrentWidth[i] = WHEEL_MIN_VALUE_PT;
                    }
                }
            }

            if( minValue.floatValue() != 0 ){
                for( int i = 0; i < mColumnCount && minValue.floatValue() != 0; i++ ){
                    if( i != index ){
                        if( mCurrentWidth[i] > WHEEL_MIN_VALUE_PT ){
                            mCurrentWidth[i] = BigDecimalCalc.calcPlus(String.valueOf(mCurrentWidth[i]), minValue).floatValue();

                            if( mCurrentWidth[i] < WHEEL_MIN_VALUE_PT ){
                                minValue = BigDecimalCalc.calcPlus( "0", BigDecimalCalc.calcMinus(String.valueOf(mCurrentWidth[i]), String.valueOf(WHEEL_MIN_VALUE_PT)) );
                                mCurrentWidth[i] = WHEEL_MIN_VALUE_PT;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Equal-mode gap change: every inner gap gets value/100, and the rest of the page is split
     * evenly across all columns. Example with a page of 500 and three columns: a value of 2500
     * gives gaps of 25, a remainder of 450 and widths of 150.
     */
    private void changeColumnSpaceEqual(int value, int index){
        // 입력값 환산
        BigDecimal calValue = BigDecimalCalc.calcDivide( String.valueOf(value), "100" );

        // 각 space 길이 설정
        BigDecimal overValue = new BigDecimal("0");
        int columnCount = mColumnCount-1;
        for(int i = 0; i < columnCount; i++ ){
            mCurrentSpace[i] = calValue.floatValue();
            overValue = BigDecimalCalc.calcPlus(overValue, String.valueOf(mCurrentSpace[i]));
        }
        overValue = BigDecimalCalc.calcMinus(String.valueOf(mTotalMaxWidthPT), overValue);

        // column item 균등 분배
        for( int i = 0; i < mColumnCount; i++ ){
            mCurrentWidth[i] = BigDecimalCalc.calcDivide(overValue, String.valueOf(mColumnCount)).floatValue();
        }
    }

    /**
     * Free-mode change of the gap after column index: the difference from the old gap is shared
     * among the columns to the right of it, each clamped at the minimum width. A remaining deficit
     * is taken next from every column above the minimum, then from the other positive gaps. If it
     * still cannot be placed, the layout falls back to minimum widths with all the free space in
     * this gap.
     */
    private void changeColumnSpaceNoEqual( int value, int index ){
        // 해당 아이템의 원래 크기 가져오기
        float standardValue = mCurrentSpace[index];

        // 입력값 환산
        BigDecimal calValue = BigDecimalCalc.calcDivide( String.valueOf(value), "100" );

        // 증감값 계산
        BigDecimal overValue = BigDecimalCalc.calcMinus( String.valueOf(standardValue), calValue );

        // space 크기 재설정
        mCurrentSpace[index] = calValue.floatValue();

        // 증감값을 현재 아이템의 다음 부터 나누기
        BigDecimal minValue = new BigDecimal("0");

        int nextItem = index+1;

        // 현재 index 다음의 아이템 크기를 유지 하면서 크기 계산
        int count = mColumnCount-nextItem;
        // Uses the same sharing and clamping as changeColumnWidthNoEqual: a wider gap narrows the
        // columns to its right, and the overflow of a clamped column is absorbed by the next
        // column that still has room.
        for( ; nextItem < mColumnCount; nextItem++ ){

            mCurrentWidth[nextItem] = BigDecimalCalc.calcPlus(String.valueOf(mCurrentWidth[nextItem]),
                                        BigDecimalCalc.calcDivide(overValue, String.valueOf(count)) ).floatValue();

            if( mCurrentWidth[nextItem] < WHEEL_MIN_VALUE_PT ){            // min 값 보다 작을때
                minValue = BigDecimalCalc.calcPlus( minValue, BigDecimalCalc.calcMinus(String.valueOf(mCurrentWidth[nextItem]), String.valueOf(WHEEL_MIN_VALUE_PT) ) );    // 빼줌
                mCurrentWidth[nextItem] = WHEEL_MIN_VALUE_PT;   // 최소값으로 설정
            }else{
                if( minValue.floatValue() != 0 && mCurrentWidth[nextItem] > WHEEL_MIN_VALUE_PT ){ // 처리해야할 minValue가 존재
                    BigDecimal temp = BigDecimalCalc.calcMinus( String.valueOf(mCurrentWidth[nextItem]), String.valueOf(WHEEL_MIN_VALUE_PT) );
                    BigDecimal absMinValue = minValue.abs();

                    if( temp.floatValue() > absMinValue.floatValue() ){
                        mCurrentWidth[nextItem] = BigDecimalCalc.calcPlus( String.valueOf(mCurrentWidth[nextItem]), minValue).floatValue();
                        minValue = new BigDecimal("0");
                    }else{
                        mCurrentWidth[nextItem] = WHEEL_MIN_VALUE_PT;
                        minValue = BigDecimalCalc.calcPlus( temp, minValue );
                    }
                }
            }
        }

        // Width값 때문에 발생한 minValue가 차후 증감값으로 처리 되야 할 다른 컬럼의 Width값
        if( minValue.floatValue() != 0 ){

            // 증감값이 처리될 대상의 길이를 체크(최소 길이 이상되는 컬럼)
            count = 0;
            // Unlike the width case, this pass counts every column above the minimum, including
            // the one left of the edited gap.
            for( int i = 0; i < mColumnCount; i++ ){
                if( mCurrentWidth[i] > WHEEL_MIN_VALUE_PT ){
                    count++;
                }
            }

            // 증감값 나누기
            BigDecimal calvalue= new BigDecimal("0");
            // If no column is above the minimum, count is zero and calcDivide falls back to
            // returning minValue itself. The loop below then finds no eligible column.
            calvalue = BigDecimalCalc.calcDivide( minValue, String.valueOf(count) );
            minValue = new BigDecimal("0");

            for( int i = 0; i < mColumnCount; i++ ){
                if( mCurrentWidth[i] > WHEEL_MIN_VALUE_PT ){
                    mCurrentWidth[i] = BigDecimalCalc.calcPlus( String.valueOf(mCurrentWidth[i]), calvalue ).floatValue();
                    if( mCurrentWidth[i] < WHEEL_MIN_VALUE_PT ){
                        minValue = BigDecimalCalc.calcPlus( minValue, BigDecimalCalc.calcMinus( String.valueOf(mCurrentWidth[i]), String.valueOf(WHEEL_MIN_VALUE_PT) ) );
                        mCurrentWidth[i] = WHEEL_MIN_VALUE_PT;
                    }
                }
            }

            if( minValue.floatValue() != 0 ){
                for( int i = 0; i < mColumnCount && minValue.floatValue() != 0; i++ ){
                    if( mCurrentWidth[i] > WHEEL_MIN_VALUE_PT ){
                        mCurrentWidth[i] = BigDecimalCalc.calcPlus( String.valueOf(mCurrentWidth[i]), minValue ).floatValue();

                        if( mCurrentWidth[i] < WHEEL_MIN_VALUE_PT ){
                            minValue = BigDecimalCalc.calcPlus( "0", BigDecimalCalc.calcMinus( String.valueOf(mCurrentWidth[i]), String.valueOf(WHEEL_MIN_VALUE_PT) ) );
                            mCurrentWidth[i] = WHEEL_MIN_VALUE_PT;
                        }else{
                            minValue = new BigDecimal("0");
                        }
                    }
                }
            }
        }

        // Next the deficit goes to the other inner gaps that are still positive; the edited gap
        // keeps its new value.
        if( minValue.floatValue() != 0 ){

            int columnCount = mColumnCount-1;
            count = 0;

            for( int i = 0; i < columnCount; i++ ){
                if( i != index ){

                    // 0보다 큰 Space 아이템의 카운트
                    if( mCurrentSpace[i] > 0 ){
                        count++;
                    }
                }
            }

            // overValue를 각 아이템개수로 나누기
            overValue = BigDecimalCalc.calcDivide( minValue, String.valueOf(count) );
            minValue = new BigDecimal("0");

            for( int i = 0; i < columnCount; i++ ){
                if( i != index ){
                    if( mCurrentSpace[i] > 0 ){
                        mCurrentSpace[i] = BigDecimalCalc.calcPlus( String.valueOf(mCurrentSpace[i]), overValue ).floatValue();

                        if( mCurrentSpace[i] < 0 ){
                            minValue = BigDecimalCalc.calcPlus( minValue, String.valueOf(mCurrentSpace[i]) );
                            mCurrentSpace[i] = 0;
                        }
                    }
                }
            }

            if( minValue.floatValue() != 0 ){
                for( int i = 0; i < columnCount && minValue.floatValue() != 0; i++ ){
                    if( i != index ){
                        if( mCurrentSpace[i] > 0 ){
                            mCurrentSpace[i] = BigDecimalCalc.calcPlus( String.valueOf(mCurrentSpace[i]), minValue ).floatValue();
                            if( mCurrentSpace[i] < 0 ){
                                minValue = BigDecimalCalc.calcPlus( "0", String.valueOf(mCurrentSpace[i]) );
                                mCurrentSpace[i] = 0;
                            }else{
                                minValue = new BigDecimal("0");
                            }
                        }
                    }
                }
            }
        }

        // 예외 처리(아이템 최대 길이를 취소 했을 때)
        if( minValue.floatValue() != 0 ){

            // Fallback when the deficit cannot be placed anywhere: the edited gap takes its
            // maximum and every column sits at the minimum. In free mode the gap maximum is the
            // page minus every column at the minimum, so this layout fills the page.
            if( mEqual ){
                mCurrentSpace[index] = mSpaceEqualMaxWidthPt;
            }else{
                mCurrentSpace[index] = mSpaceMaxWidthPt;
            }

            for( int i = 0; i < mColumnCount; i++ ){
                mCurrentWidth[i] = WHEEL_MIN_VALUE_PT;
                if( index != i ){
                    mCurrentSpace[i] = 0;
                }
            }
        }
    }

    /**
     * Sums the widths and inner gaps in twips and reports whether they equal the page width
     * exactly or within mNotDivdideTwip in either direction. Each value is converted separately,
     * so per-value rounding adds up in the sum.
     */
    private boolean checkMaxWidth() {
        int checkWidth = 0;

        for (int i = 0; i < mColumnCount; i++) {
            checkWidth += Utils.convertMsCharPtToTwip(mCurrentWidth[i]);
            if (i != mColumnCount - 1) {
                checkWidth += Utils.convertMsCharPtToTwip(mCurrentSpace[i]);
            }
        }

        return ((checkWidth + mNotDivdideTwip == mTotalMaxWidthTwip) //
                || (checkWidth == mTotalMaxWidthTwip) //
                || (checkWidth - mNotDivdideTwip == mTotalMaxWidthTwip)) ? true : false;
    }

    /**
     * Fills the caller's twip arrays from every working slot, unused ones included, so they must
     * be at least three long. Any difference from the page width is then fixed one twip at a time
     * in the inner gaps. Example: with three columns and a sum 3 twips short, 1 is added to gap 0,
     * then gap 1, then gap 0 again. With one column the difference is left as it is.
     */
    private void onResultWidthSpace(int[] width, int[] space) {
        int sum = 0;
        for (int i = 0; i < mCurrentWidth.length; i++) {
            width[i] = Utils.convertMsCharPtToTwip(mCurrentWidth[i]);
            sum += width[i];
        }
        for (int i = 0; i < mCurrentSpace.length; i++) {
            space[i] = Utils.convertMsCharPtToTwip(mCurrentSpace[i]);
            sum += space[i];
        }

        if( sum == mTotalMaxWidthTwip ){
            return;
        }else{
            if( mColumnCount == 1 ){
                return;
            }
        }

        int diff = mTotalMaxWidthTwip - sum;
        int target = mColumnCount - 1;
        int i = 0;
        // Each step moves diff one twip toward zero, so the loop ends. target is the number of
        // inner gaps, and the index wraps back to 0 on reaching it.
        while (diff != 0) {
            if (diff > 0) {
                space[i]++;
                diff--;
            } else {
                space[i]--;
                diff++;
            }
            i++;
            if (i == target) {
                i = 0;
            }
        }
    }

    /**
     * Every action bar event, whatever eventType is, returns the equal flag, the border checkbox
     * state and the twip arrays with RESULT_OK, then closes the screen.
     */
    @Override
    public void onActionBarEvent(int eventType) {
        android.content.Intent result = Intent.createObject();
        Intent.putExtra(result, "page_column_equal", mEqual);
        Intent.putExtra(result, "page_column_border", mColumnBorder.isChecked());

        // These arrays match the working arrays' length of three, not mColumnCount.
        int[] widths = new int[mCurrentWidth.length];
        int[] spaces = new int[mCurrentSpace.length];
        onResultWidthSpace(widths, spaces);

        Intent.putExtra(result, "page_column_widths", widths);
        Intent.putExtra(result, "page_column_spaces", spaces);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Reapplies the checkbox labels and lets each item refresh its own text after a locale switch.
     */
    @Override
    protected void onLocaleChanged(int locale) {
        super.onLocaleChanged(locale);
        mColumnBorder.setText(R.string.dm_wrod_pagelayout_etc_column_border);
        mEqualColumnWidth.setText(R.string.dm_distribute_columns);
        for (PageColumnItem item : mItemViewList) {
            item.onLocalChange();
        }
    }

    /**
     * Sets the checkbox to the current mode before the listener is attached, so this initial state
     * does not trigger a reinitialisation.
     */
    private void initEqualColumnWidth() {

        if (mEqualColumnWidth.isChecked() != mEqual) {
            mEqualColumnWidth.setChecked(mEqual);
        }

        mEqualColumnWidth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Held so that a mode switch cannot interleave with a wheel rebalance on the
                // shared arrays.
                synchronized (mDataSyncLock) {
                    mEqual = isChecked;
                    if (isChecked) {
                        onEqualColumnInit();
                    } else {
                        onNoEqualColumnInit();
                    }
                }
            }
        });
    }

    /**
     * Converts the engine's twip arrays into working values, copying at most three entries from
     * each, then decides the mode. The layout counts as equal when all mColumnCount widths match
     * the first width and the inner gaps match the first gap. With one column both checks are
     * empty, so the layout is treated as equal.
     */
    private void initEngineColumnInfo() {

        // twip -> pt 변환
        for (int i = 0; i < mEngineWidth.length && i < mCurrentWidth.length; i++) {
            mCurrentWidth[i] = Utils.convertTwipToMsCharPt(mEngineWidth[i]);
        }

        for (int i = 0; i < mEngineSpace.length && i < mCurrentSpace.length; i++) {
            mCurrentSpace[i] = Utils.convertTwipToMsCharPt(mEngineSpace[i]);
        }

        // 균등 Column 판별
        boolean eq = true;
        // Floats are compared exactly, so widths that differ by any conversion rounding count as
        // unequal.
        float refer = mCurrentWidth[0];
        for (int i = 1; i < mColumnCount; i++) {
            if (refer != mCurrentWidth[i]) {
                eq = false;
                break;
            }
        }
        refer = mCurrentSpace[0];
        for (int i = 1; i < mColumnCount - 1; i++) {
            if (refer != mCurrentSpace[i]) {
                eq = false;
                break;
            }
        }
        mEqual = eq;
    }

    /**
     * Derives the wheel limits from the page width in twips; space is the minimum column width in
     * twips. Example with a page of 1000 twips, 3 columns and space 72: one column may reach
     * 1000-144 twips and the equal share is 1000/3 = 333 twips. A single gap may take 1000-216 =
     * 784 twips, or 392 each in equal mode.
     */
    private void initInformation() {
        int space = Utils.convertMsCharPtToTwip(WHEEL_MIN_VALUE_PT);
        mTotalMaxWidthPT = Utils.convertTwipToMsCharPt(mTotalMaxWidthTwip);
        mColumnMaxWidthPt = Utils.convertTwipToMsCharPt(mTotalMaxWidthTwip - ((mColumnCount - 1) * space));
        mColumnEqualMaxWidthPt = BigDecimalCalc.calcRoundHalfUp( String.valueOf(Utils.convertTwipToMsCharPt(mTotalMaxWidthTwip / mColumnCount)), 2 ).floatValue();

        int overBuf = mTotalMaxWidthTwip - (space * mColumnCount);
        // With one column there are no inner gaps, so both gap limits are zero and no division by
        // mColumnCount - 1 takes place.
        if( mColumnCount - 1 > 0 ){
            mSpaceMaxWidthPt = Utils.convertTwipToMsCharPt(overBuf);
            mSpaceEqualMaxWidthPt = Utils.convertTwipToMsCharPt(overBuf/(mColumnCount-1));
        }else{
            mSpaceMaxWidthPt = 0;
            mSpaceEqualMaxWidthPt = 0;
        }
    }

    /**
     * Builds the even layout in twips: the default gap sits between columns, and the rest of the
     * page is divided by the count with integer division. The remainder is kept in
     * mNotDivdideTwip. Example: a page of 10000 twips, 3 columns and a gap of 40 twips give
     * columns of 3306, a total of 9998 and a remainder of 2.
     */
    private void initEqaulColumnInfo() {
        int columnSpace = Utils.convertMsCharPtToTwip(COLMUN_SPACE_DEFAULT_PT);
        int eqColumn = (mTotalMaxWidthTwip - ((mColumnCount - 1) * columnSpace)) / mColumnCount;

        int temp = 0;
        for (int i = 0; i < mColumnCount; i++) {
            mCurrentWidth[i] = Utils.convertTwipToMsCharPt(eqColumn);
            temp += eqColumn;
            if (i < mColumnCount - 1) {
                mCurrentSpace[i] = COLMUN_SPACE_DEFAULT_PT;
                temp += columnSpace;
            }
        }

        mNotDivdideTwip = mTotalMaxWidthTwip - temp;
    }

    /**
     * Builds the same even layout as initEqaulColumnInfo when the checkbox is turned on. It also
     * resets each item's ranges to the equal-mode limits and disables every item except the first.
     */
    private void onEqualColumnInit() {
        int columnSpace = Utils.convertMsCharPtToTwip(COLMUN_SPACE_DEFAULT_PT);
        int eqColumn = (mTotalMaxWidthTwip - ((mColumnCount - 1) * columnSpace)) / mColumnCount;

        for (int i = 0; i < mColumnCount; i++) {
            boolean lastItem = (i + 1) == mColumnCount;
            boolean firstItem = (i == 0);

            mCurrentWidth[i] = Utils.convertTwipToMsCharPt(eqColumn);
            if (i < mColumnCount - 1) {
                mCurrentSpace[i] = COLMUN_SPACE_DEFAULT_PT;
            }

            PageColumnItem item = mItemViewList.get(i);
            item.updateWidthData(WHEEL_MIN_VALUE_PT, mColumnEqualMaxWidthPt, mCurrentWidth[i]);
            item.updateSpaceData(0, lastItem ? 0 : mSpaceEqualMaxWidthPt, mCurrentSpace[i]);
            if (!firstItem) {
                item.setEnable(false);
            }
        }
    }

    /**
     * Switching to free mode keeps the current values and only restores the free-mode ranges,
     * enabling every wheel except the last column's gap.
     */
    private void onNoEqualColumnInit() {
        for (int i = 0; i < mColumnCount; i++) {
            boolean lastItem = (i + 1) == mColumnCount;

            PageColumnItem item = mItemViewList.get(i);
            item.updateWidthData(WHEEL_MIN_VALUE_PT, mColumnMaxWidthPt, mCurrentWidth[i]);
            item.updateSpaceData(0, lastItem ? 0 : mSpaceMaxWidthPt, mCurrentSpace[i]);
            if (lastItem) {
                item.setWidthEnable(true);
                item.setSpaceEnable(false);
            } else {
                item.setEnable(true);
            }
        }
    }

    /**
     * BigDecimal helpers used by the rebalancing code. The String overloads parse with new
     * BigDecimal(String), so floats passed through String.valueOf keep their short decimal text,
     * such as 0.1 for 0.1f, instead of the exact binary value.
     */
    public static class BigDecimalCalc{
        static public BigDecimal calcPlus( String value1, String value2 ){
            BigDecimal v1 = new BigDecimal(value1);
            BigDecimal v2 = new BigDecimal(value2);
            return calcPlus( v1, v2 );
        }

        static public BigDecimal calcPlus( BigDecimal value1, String value2 ){
            BigDecimal v2 = new BigDecimal(value2);
            return calcPlus( value1, v2 );
        }

        static public BigDecimal calcPlus( String value1, BigDecimal value2 ){
            BigDecimal v1 = new BigDecimal(value1);
            return calcPlus( v1, value2 );
        }

        static public BigDecimal calcPlus( BigDecimal value1, BigDecimal value2 ){
            return value1.add( value2 );
        }


        static public BigDecimal calcMinus( String value1, String value2 ){
            BigDecimal v1 = new BigDecimal(value1);
            BigDecimal v2 = new BigDecimal(value2);
            return calcMinus( v1, v2 );
        }

        static public BigDecimal calcMinus( BigDecimal value1, String value2 ){
            BigDecimal v2 = new BigDecimal(value2);
            return calcMinus( value1, v2 );
        }

        static public BigDecimal calcMinus( String value1, BigDecimal value2 ){
            BigDecimal v1 = new BigDecimal(value1);
            return calcMinus( v1, value2 );
        }

        static public BigDecimal calcMinus( BigDecimal value1, BigDecimal value2 ){
            return value1.subtract( value2 );
        }


        static public BigDecimal calcMultiply( String value1, String value2 ){
            BigDecimal v1 = new BigDecimal(value1);
            BigDecimal v2 = new BigDecimal(value2);
            return calcMultiply( v1, v2 );
        }

        static public BigDecimal calcMultiply( BigDecimal value1, String value2 ){
            BigDecimal v2 = new BigDecimal(value2);
            return calcMultiply( value1, v2 );
        }

        static public BigDecimal calcMultiply( String value1, BigDecimal value2 ){
            BigDecimal v1 = new BigDecimal(value1);
            return calcMultiply( v1, value2 );
        }

        static public BigDecimal calcMultiply( BigDecimal value1, BigDecimal value2 ){
            return value1.multiply( value2 );
        }


        static public BigDecimal calcDivide( String value1, String value2 ){
            BigDecimal v1 = new BigDecimal(value1);
            BigDecimal v2 = new BigDecimal(value2);
            return calcDivide( v1, v2 );
        }

        static public BigDecimal calcDivide( BigDecimal value1, String value2 ){
            BigDecimal v2 = new BigDecimal(value2);
            return calcDivide( value1, v2 );
        }

        static public BigDecimal calcDivide( String value1, BigDecimal value2 ){
            BigDecimal v1 = new BigDecimal(value1);
            return calcDivide( v1, value2 );
        }

        /**
         * Divides to two decimals, rounding half up, so 7 / 3 gives 2.33. Any ArithmeticException,
         * such as division by zero, returns the dividend unchanged.
         */
        static public BigDecimal calcDivide( BigDecimal value1, BigDecimal value2 ){
            BigDecimal ret = value1;

            try{
                ret = value1.divide( value2, 2, BigDecimal.ROUND_HALF_UP );
            }catch( ArithmeticException e ){
                ret = value1;
            }

            return ret;
        }

        static public BigDecimal calcRoundHalfUp( String value, int pointNum ){
            BigDecimal v = new BigDecimal(value);
            return calcRoundHalfUp(v, pointNum);
        }

        /**
         * Rounds to pointNum decimals, half up, by dividing by one; 12.345 with 2 gives 12.35.
         */
        static public BigDecimal calcRoundHalfUp( BigDecimal value, int pointNum ){
            return value.divide( new BigDecimal("1"), pointNum, BigDecimal.ROUND_HALF_UP );
        }
    }
}

/*
 * Draws a horizontal row of numeric labels inside a WheelScroll container and highlights the label
 * nearest the middle of the visible area. init must run first to store the data, colors, paint,
 * text sizes and unit count. setParentWidth then derives the item width and leading space and sets
 * this view's full width. Until both have run, onDraw draws nothing. On each draw the container's
 * scroll X is turned into a center index, and neighbors are drawn around it unless a label is too
 * wide. getChildPosition, getChildScrollDistance and indexOf convert between pixels, indices and
 * values for the caller.
 */
package com.privenex.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import draleVel.android.widget.TextView;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Locale;

/*****************************************************
 * Class : WheelView
 * 설명 : WheelScroll을 컨트롤 하는 View
 *****************************************************/
public class WheelView extends TextView {
	
	/**
	 * Source of the scroll X used to pick the center item; onDraw returns early while it is null,
	 * which is until init has run.
	 */
	private WheelScroll mScroll = null;
	
	/**
	 * Pixel width of one item, equal to the parent width divided by mUnitCount; stays 0 until
	 * setParentWidth runs, and onDraw skips drawing while it is 0.
	 */
	private int mOneUnitWidth = 0;
	private int mUnitCount = 0; // 화면에 보여지는 스핀 아이템 클웃수
	
	private int mColorSelection;
	private int mColorSide;
	private int mTextSizeSelection;
	private int mTextSizeSide;
	private int mCurrentPosition;
	
	private Paint mPaint = null;
	private int mParentWidth = 0;
	
	private ArrayList<Integer> mData;
	private int mDataSize;
	private CommonNumberInputPopupWindow.INPUT_TYPE mDataType;
	
	/**
	 * Empty lead before item 0 (two units when five are shown, else one), so the first item can
	 * sit in the center slot at scroll X 0.
	 */
	private int mBeforeSpace;
	
	Context mContext = null;
	protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	
	public WheelView(Context context) {
		super(context);
		mContext = context;
	}
	
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public int getVisibleWidth() {
    	return mParentWidth;
    }
	
	/**
	 * 전체적인 초기화를 해줌.
	 * @param wheelScroll
	 * @param data
	 * @param type
	 * @param textSizeSelection
	 * @param textSizeSide
	 * @param unitCount 아이템 화면에 그려지는 아이템 수
	 * @param actionID 
	 */
	public void init(WheelScroll wheelScroll, ArrayList<Integer> data, CommonNumberInputPopupWindow.INPUT_TYPE type, int textSizeSelection, int textSizeSide, int unitCount, int actionID) {
		
		mUnitCount = unitCount;
		mScroll = wheelScroll;
		mData = data;
		mDataSize = mData.size();
		// -1 means no position has been set; only setCurrentPosition changes it afterwards.
		mCurrentPosition = -1;
		mDataType = type;
		
		// mStyleType is read here, so setStyleType only affects the selection color if it is
		// called before init.
		int spinTColor = GUIStyleInfo.getSpinTextColorRes(mStyleType);
		mColorSelection = citrix.android.content.Context.getResources(mContext).getColor(spinTColor);
		mColorSide = citrix.android.content.Context.getResources(mContext).getColor(R.color.spin_tcolor_n);
		
		// When actionID is 30, fixed ARGB values replace both resource colors.
		if( actionID == 30) {
			mColorSelection = 0xFF5CB4FF; 
			mColorSide = 0xFFffffff;
			
		}
		
		mPaint = new Paint(); 
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		
		mTextSizeSelection = textSizeSelection;
		mTextSizeSide = textSizeSide;
	}
	
	/**
	 * 데이타 변경해 줌
	 * @param newData
	 */
	public void setData(ArrayList<Integer> newData){
		// The view width that setParentWidth computed from the old list size is not recalculated
		// here.
		mData = newData;
		mDataSize = mData.size();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mPaint == null) return;
		
		if(mScroll == null) return;
		
		if(mOneUnitWidth == 0) return;
		
		int x = mScroll.getScrollX();
		// Rounds to the nearest item: with a unit width of 100, scroll X 340 gives 3.9, so index
		// 3; scroll X 360 gives 4.1, so index 4.
		int offset = (int) ((float)x/(float)mOneUnitWidth +0.5f);//real position;
		boolean bOnlyCenterText = checkOneItemDraw(offset);

		// If any label in range is wider than one unit, only the center label is drawn, so wide
		// labels do not overlap their neighbors.
		if (bOnlyCenterText) {
			drawText(canvas, offset, true);
		} else {
			// With more than four visible units, a third neighbor is drawn on each side.
			if (mUnitCount > 4) {
				drawText(canvas, offset - 3, false);
			}
			drawText(canvas, offset - 2, false);
			drawText(canvas, offset - 1, false);
			drawText(canvas, offset, true);
			drawText(canvas, offset + 1, false);
			drawText(canvas, offset + 2, false);
			if (mUnitCount > 4) {
				drawText(canvas, offset + 3, false);
			}
		}
	}	
	
	/**
	 * 실제 text를 canvas에 그림
	 * @param canvas
	 * @param offset
	 * @param bSelection
	 */
	private void drawText(Canvas canvas, int offset, boolean bSelection) {
		// Indices before the first item or after the last are skipped, so the row simply ends at
		// either edge.
		if(offset < 0 || offset > (mData.size()-1)) return;
		
		if(bSelection){
			mPaint.setColor(mColorSelection);
			mPaint.setTextSize(mTextSizeSelection);
		}else{
			mPaint.setColor(mColorSide);
			mPaint.setTextSize(mTextSizeSide);
		}
		
		Rect bounds = new Rect();
		mPaint.getTextBounds("1", 0, 1, bounds);
		
		// Uses the height of the digit 1 to center the baseline vertically. This relies on the
		// labels holding only digits and separators.
		int yPos = ((this.getHeight() + bounds.height()) / 2) - 1;
		
		String text = getTextPosition(offset);
		// Left-aligns the item's cell after the lead space, then centers the text inside it. For
		// example, with a unit of 100, a lead of 200, offset 3 and text 40 wide, the text starts
		// at 200 + 300 + 30 = 530.
		int xPos = mBeforeSpace + (mOneUnitWidth * offset) + ((mOneUnitWidth - (int)mPaint.measureText(text))/2);
		canvas.drawText(text, xPos, yPos, mPaint);
	}
	
	/**
	 * 아이템을 숫자 포멧에 맞게 텍스트를 변경해 줌
	 * @param index
	 * @return
	 */
	private String getTextPosition(int index){
		
		String text = null;
		int valueFloatToInt = mData.get(index);
		
		switch (mDataType) {
		case INTEGER:
			text = String.format(Locale.getDefault(), "%d", mData.get(index));
			break;
		// FLOAT values are stored in tenths: 120 shows as "12" and 125 as "12.5". The decimal
		// separator follows the default locale.
		case FLOAT:
			valueFloatToInt = mData.get(index);
			
			if(valueFloatToInt%10 == 0){
				text = String.format(Locale.getDefault(), "%d", (valueFloatToInt/10));
			}else{
				text = String.format(Locale.getDefault(), "%1.1f", (valueFloatToInt/10f));
			}
			break;
		// FLOAT2 values are stored in hundredths: 200 shows as "2", 150 as "1.5" and 125 as
		// "1.25".
		case FLOAT2:
			valueFloatToInt = mData.get(index);
			
			if(valueFloatToInt%100 == 0){
				text = String.format(Locale.getDefault(), "%d", (valueFloatToInt/100));
			}else if(valueFloatToInt%10 == 0){
				text = String.format(Locale.getDefault(), "%1.1f", (valueFloatToInt/100f));
			}else{
				text = String.format(Locale.getDefault(), "%1.2f", (valueFloatToInt/100f));
			}
			break;
		default:
			break;
		}
		
		return text;
	}
	
	public void setCurrentPosition(int position){
		mCurrentPosition = position;
	}
	
	public int getCurrentPosition(){
		return mCurrentPosition;
	}

	public int getDataCount(){
		return mDataSize;
	}
	
	/**
	 * 스크롤할 스크롤 위치 값 (패스 포지션 계산)
	 * @param passPosition
	 * @return
	 */
	public int getChildScrollDistance(int passPosition){
		return (mOneUnitWidth * passPosition);
	}
	
	/**
	 * 현재 position 계산
	 * @param x 스크롤 위치값
	 * @return
	 */
	public int getChildPosition(int x){
		// Requires mOneUnitWidth to be non-zero, which means setParentWidth must have run with a
		// positive width. With a unit of 100, x = 250 stays at 2 because an exact half does not
		// advance, while x = 260 gives 3.
		int remain = x % mOneUnitWidth;
		
		int position = x / mOneUnitWidth;
		
		//반쯤 넘어가면 넘어가고 절반이면 결과 값 그대로
		if(remain > (mOneUnitWidth - remain)){
			return position+1;
		}else{
			return position;
		}
	}
	
	/**
	 * 데이터가 몇번째 인덱스인지 구함.
	 * 일치하는것이 없다면 가장 가까운 수로 사용
	 * @param value 찾을 데이터 값
	 * @return
	 */
	public int indexOf(int value){
		// The nearest-value search assumes mData is in ascending order. It looks for the first
		// entry greater than value and compares it with the entry before it.
		int result = 0;
		
		result = mData.indexOf(value);
		
		if(-1 == result){
			for(int index = 1; index < mData.size(); index++){
				int nearValue = mData.get(index);
				
				// With [10, 20, 30], value 24 returns 1 (gaps of 6 and 4), and a tie such as 25
				// returns the higher index 2. Value 5 gives a negative shortValue, so it returns
				// 0.
				if(value < nearValue){
					int gapValue = nearValue - value;
					int DataValue = mData.get(index-1);
					int shortValue = value - DataValue;
					
					if(gapValue == Math.min(gapValue, shortValue)){
						return index;
					}else{
						return index -1;
					}
				}
			}
		}else{
			return result;
		}
		// Reaching here means no entry is greater than value, so the last index is the nearest
		// (-1 for an empty list).
		return mData.size() - 1;
	}
	
	/**
	 * 현재 데이터 확인용
	 * @param index
	 * @return
	 */
	public int getData(int index){
		return mData.get(index);
	}
	
	/**
	 * 부모 너비에 맞춰 아이템 너비와 위젯 길이를 설정함
	 * */
	public void setParentWidth(int width){
		mParentWidth = width;
		
		// If the unit count is 0 or the width is not positive, the earlier item width, lead and
		// layout are kept.
		if(mUnitCount != 0 && mParentWidth > 0){
			mOneUnitWidth = mParentWidth/mUnitCount;
			
			int allSize = 0;
			
			// The total width is the items plus lead and trailing space on both sides. For
			// example, a width of 500 with five units gives a unit of 100; ten items then give 100
			// × 14 = 1400 and a lead of 200.
			if(mUnitCount == 5){
				allSize = mOneUnitWidth * (mData.size() + 4);
				mBeforeSpace = mOneUnitWidth*2;
			}else{
				allSize = mOneUnitWidth * (mData.size() + 2);
				mBeforeSpace = mOneUnitWidth;
			}
			
			setLayoutParams(new LinearLayout.LayoutParams(allSize, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	private boolean checkOneItemDraw(int offset) {
		boolean result = false;
		
		// Checks every item that could appear on screen around the center, up to mUnitCount − 1 on
		// each side.
		int maxIndex = offset + (mUnitCount-1);
		int minIndex = offset - (mUnitCount-1);
		
		for(int i = minIndex; i <= maxIndex; i++){
			if (i < 0 || i > (mData.size() - 1))
				continue;
			
			if(offset == i){
				// The text size is set per item, as drawText will use it, so the measured width
				// matches the drawn width.
				mPaint.setColor(mColorSelection);
				mPaint.setTextSize(mTextSizeSelection);
			}else{
				mPaint.setColor(mColorSide);
				mPaint.setTextSize(mTextSizeSide);
			}
			
			// 너비 계산
			String text = getTextPosition(i);
			int width = (int) mPaint.measureText(text);
			if(width > mOneUnitWidth){ // 글자의 최대 길이가 UnitWidth보다 클경우 true.
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Only stores the style; init reads it when resolving the selection color.
	 */
	public void setStyleType( GUIStyleInfo.StyleType type ) {
		
		mStyleType = type; 
	}
	
}

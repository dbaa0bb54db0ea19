/*
 * Lets the user pick a line style from up to four button groups and keeps the related color and
 * width controls consistent with that pick. A flat 1-based style index is converted to and from a
 * group and position pair using the groups' button counts in order, group 1 first.
 * initLineTypeLayout hands panel types other than 5, 7 and 12, and document type 2, to the parent
 * layout. Group clicks arrive as handler codes 4 to 7 in HandlerMessageLineType, which selects the
 * button and passes the flat index to setStyle. setStyle notifies the listener, restores a color
 * and refits the width wheel through getWordLineTypeWidthList.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.privenex.base.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.WheelButtonOutlineCustom;

import java.util.ArrayList;

public class PanelLineTableButton extends PanelLineButton implements EvBaseE.EV_LINE_TYPE {

	/**
	 * Assigned only for document type 1, so for other documents it stays null and setStyle skips
	 * onWheelWidthUpdate.
	 */
	protected WheelButtonOutlineCustom	mLineWidth;
	
	/**
	 * Candidate widths offered by getWordLineTypeWidthList, in ascending order from 25 to 600.
	 */
	private final int BORDER_LINE_WIDTH_QUATER_INTEGER						= 25;
	private final int BORDER_LINE_WIDTH_HALF_INTEGER						= 50;
	private final int BORDER_LINE_WIDTH_THREE_QUATER_INTEGER				= 75;
	private final int BORDER_LINE_WIDTH_ONE_INTEGER							= 100;
	private final int BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER				= 150;
	private final int BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER				= 225;
	private final int BORDER_LINE_WIDTH_THREE_INTEGER						= 300;
	private final int BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER				= 450;
	private final int BORDER_LINE_WIDTH_SIX_INTEGER							= 600;
	
	public PanelLineTableButton(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void initLineTypeLayout() {
		
		// Only panel types 5, 7 and 12 use the four-group layout below.
		if ( mPanelType != 5 && mPanelType != 7 
				&& mPanelType != 12) {
			super.initLineTypeLayout();
			return;
		}
		
		mType1 = (PanelButtonImage)findViewById(R.id.lineType1);
		mType2 = (PanelButtonImage)findViewById(R.id.lineType2);
		mType3 = (PanelButtonImage)findViewById(R.id.lineType3);
		mType4 = (PanelButtonImage)findViewById(R.id.lineType4);
		
		mType1.setStyleType(mStyleType);
		mType2.setStyleType(mStyleType);
		mType3.setStyleType(mStyleType);
		mType4.setStyleType(mStyleType);
		
		// Document type 1 fills all four groups and binds the width wheel, with mLineTypeCount set
		// to 20. Type 3 fills only two groups, with a count of 10. For other unlisted types no
		// images are loaded and the count is left unchanged.
		switch( mFragment.getDocInfo().getDocType() ) {
			case 1:
				mLineWidth = (WheelButtonOutlineCustom)findViewById(R.id.lineWidthSpin);
				mType1.initImage(5, false, R.array.array_line_type_word_1);
				mType2.initImage(5, false, R.array.array_line_type_word_2);
				mType3.initImage(5, false, R.array.array_line_type_word_3);
				mType3.setVisibility(View.VISIBLE);
				mType4.initImage(5, false, R.array.array_line_type_word_4);
				mType4.setVisibility(View.VISIBLE);
				mLineTypeCount = 20;
				break;
			case 2:
				super.initLineTypeLayout();
				return;
			case 3:
				mType1.initImage(5, false, R.array.array_line_type_slide_1);
				mType2.initImage(5, false, R.array.array_line_type_slide_2);
				mLineTypeCount = 10;
				break;
		}
		
		// set click listener
		mType1.addHandler(mHandler, 4);
		// Codes 4 to 7 stand for groups 1 to 4, and HandlerMessageLineType decodes them in the
		// same order. Groups 3 and 4 get handlers even when only two groups were filled.
		mType2.addHandler(mHandler, 5);
		mType3.addHandler(mHandler, 6);
		mType4.addHandler(mHandler, 7);
		
		// set default button
		if(mPanelType == 7 || mPanelType == 12) {
			// Panel types 7 and 12 start on style 1 with a black color and a width of 0.01.
			setLineTypeIndex(1);
			mColor.setColor(Color.BLACK , false);
			if(mWidthSpin != null)
				mWidthSpin.setData(0.01f, false);
		}
	}
	
	@Override
	protected void HandlerMessageLineType(int what, int position) {
		
		// The offset is the sum of the button counts of the groups before the pressed one. Example
		// with four groups of 5: pressing position 2 in group 3 gives setValue 10, so setStyle
		// receives 12, the same value getLineTypeIndex returns for that selection.
		int setValue = 0;
		
		if(what == 4) {
			// With bSave false, setLineTypeIndex clears every group and selects only the pressed
			// button, at position - 1.
			setLineTypeIndex(false, 0,1 , position );
			setValue = 0;
		}
		else if(what == 5) {
			setLineTypeIndex(false, 0, 2, position );
			setValue = 0+mType1.getButtonCount();
		}
		else if(what == 6) {
			setLineTypeIndex(false, 0, 3, position );
			setValue = 0+mType1.getButtonCount() + mType2.getButtonCount();
		}
		else if(what == 7) {
			setLineTypeIndex(false, 0, 4, position );
			setValue = 0+mType1.getButtonCount() + mType2.getButtonCount()+mType3.getButtonCount();
		}
		
		// type update
		setStyle(position + setValue);
	}
	
	@Override
	public void setLineTypeIndex(boolean bSave, int group , int pressGroup, int position) {
		// Group 0 saves the current flat index into mOldLineTypeIndex, using the same scan as
		// getLineTypeIndex, and then clears every group. Any other group restores that saved
		// index, but only when no group holds a selection.
		if(bSave) {
            if(group ==0) {
                if(-1 == mType1.getSelection() && -1 == mType2.getSelection() && -1 == mType3.getSelection() && -1 == mType4.getSelection()) {
                    mOldLineTypeIndex = 1;
                }else if(-1 != mType1.getSelection())
                {
                    mOldLineTypeIndex = mType1.getSelection() + 1;
                }else if(-1 != mType2.getSelection()) {
                    mOldLineTypeIndex = mType2.getSelection() + 1 +mType1.getButtonCount() ;
                }else if(-1 != mType3.getSelection()) {
                    mOldLineTypeIndex = mType3.getSelection() + 1 +mType1.getButtonCount() + mType2.getButtonCount();
                }else if(-1 != mType4.getSelection()) {
                    mOldLineTypeIndex = mType4.getSelection() + 1 +mType1.getButtonCount() + mType2.getButtonCount()+ mType3.getButtonCount();
                }
                mType1.clearSelection();
                mType2.clearSelection();
                mType3.clearSelection();
                mType4.clearSelection();
            }else {
                if(-1 == mType1.getSelection() && -1 == mType2.getSelection() && -1 == mType3.getSelection() && -1 == mType4.getSelection()) {
                    setLineTypeIndex(mOldLineTypeIndex);
                }
            }
		}else {
			mType1.clearSelection();
			mType2.clearSelection();
			mType3.clearSelection();
			mType4.clearSelection();
			if(1 == pressGroup) {
				mType1.setSelection(position-1);
			}else if(2 == pressGroup) {
				mType2.setSelection(position-1);
			}else if(3 == pressGroup) {
				mType3.setSelection(position-1);
			}else if(4 == pressGroup) {
				mType4.setSelection(position-1);
			}
		}
	}
	
	@Override
	protected int getLineTypeIndex() {
		
		// Groups are checked in order and the first one with a selection wins. When no group has a
		// selection, style 1 is reported as the default.
		if(-1 == mType1.getSelection() && -1 == mType2.getSelection() && -1 == mType3.getSelection() && -1 == mType4.getSelection()) {
			return 1;
		}else if(-1 != mType1.getSelection())
		{
			return mType1.getSelection() + 1;
		}else if(-1 != mType2.getSelection()) {
			return mType2.getSelection() + 1 + mType1.getButtonCount();
		}else if(-1 != mType3.getSelection()) {
			return mType3.getSelection() + 1 + mType1.getButtonCount() + mType2.getButtonCount();
		}else if(-1 != mType4.getSelection()) {
			return mType4.getSelection() + 1 + mType1.getButtonCount() + mType2.getButtonCount()+ mType3.getButtonCount();
		}
		
		return 0;
	}
	
	@Override
	public void setLineTypeIndex(int value) {
		
		mType1.clearSelection();
		mType2.clearSelection();
		mType3.clearSelection();
		mType4.clearSelection();
		
		// A value of 0 leaves every group cleared.
		if(value == 0)
			return;
		
		// The value becomes 0-based and is compared against cumulative button counts. Example with
		// groups of 5: value 12 gives nValue 11, which is not below 5 or 10 but is below 15, so
		// mType3 selects 1. A value past the total selects nothing.
		int nValue = value-1;
		if(nValue < mType1.getButtonCount())
			mType1.setSelection(nValue);
		else if(nValue < mType1.getButtonCount() + mType2.getButtonCount()) 
			mType2.setSelection(nValue- mType1.getButtonCount());
		else if(nValue < mType1.getButtonCount() + mType2.getButtonCount() + mType3.getButtonCount()) 
			mType3.setSelection(nValue - mType1.getButtonCount() - mType2.getButtonCount());
		else if(nValue < mType1.getButtonCount() + mType2.getButtonCount() +mType3.getButtonCount() + mType4.getButtonCount()) 
			mType4.setSelection(nValue- mType1.getButtonCount() - mType2.getButtonCount() - mType3.getButtonCount() );
	}
	
	@Override
	public void setStyle(int nIndex) {
		
		// The listener hears of the new style before any color or width is adjusted.
		if(mListener != null) {
			mListener.onClickLineType(nIndex);
			cmdUI( false, false, true, false, false);
		}
		
		// A color of 0 is replaced by the previous color if one exists. The previous color is also
		// pushed to the shape only when the engine reports selector 1 with a different solid
		// color. With no previous color, cmdUI is called instead.
		if(mColor.getColor() == 0) {
			if(mColor.getPrevColor() != 0) {
				mColor.setColor( mColor.getPrevColor() , false );
				
				EV.SHAPE_LINE_COLOR LineColor = (EV.SHAPE_LINE_COLOR) EvShapeInterfaceUtil.getShapeInfo(4).get(4);
				if( LineColor.nLineColorSelector == 1
						&& (int) LineColor.nSolidColor.nColor != mColor.getPrevColor() && mColor.getPrevColor() != 0) {
					setLineColor(0, mColor.getPrevColor());
				}
				
			}
			else
				cmdUI( false, true, false, false, false);
		}
		
		// The wheel is re-enabled first. When mLineWidth is bound, its choices are refit to the
		// new style. setLineWidth then applies the wheel's previous data, not the substituted
		// width chosen in onWheelWidthUpdate.
		if(mWidthSpin != null) {
			mWidthSpin.setUIEnable(true);
			if(mLineWidth != null)
				onWheelWidthUpdate(nIndex, mWidthSpin.getPrevData());
			setLineWidth(mWidthSpin.getPrevData());
		}
	}
	
	/**
	 * Keeps the previous width if the style allows it and otherwise falls back to the smallest
	 * allowed width. Example: style 20 allows only 300, so a previous width of 100 becomes 300. An
	 * empty list returns early and leaves the wheel unchanged.
	 */
	private void onWheelWidthUpdate(int nCurrentLineType, int nPreviousLineWidth) {
		
		ArrayList<Integer> lineTypeWidthList = getWordLineTypeWidthList(nCurrentLineType);
		if(lineTypeWidthList == null)
			return;
		if(lineTypeWidthList.size() == 0)
			return;
		
		boolean isExist = false;
		for (Integer width : lineTypeWidthList) {
			if(width.intValue() == nPreviousLineWidth) {
				isExist = true;
				break;
			}
		}
		
		int width =  nPreviousLineWidth;
		if(isExist == false)
			width = lineTypeWidthList.get(0);
		
		mLineWidth.updateData(lineTypeWidthList, width);
	}
	
	/**
	 * Maps a flat style index to the widths it allows, always in ascending order. Indexes not
	 * listed, such as 0 or anything above 24, get an empty list, which onWheelWidthUpdate ignores.
	 */
	private ArrayList<Integer> getWordLineTypeWidthList(int nLineType)
	{
		ArrayList<Integer> lineSettingWidthList = new ArrayList<Integer>();
		// The sets are, in order: nine widths; six widths, skipping 100 and the top two; the five
		// largest widths; eight widths, dropping 600; only 300; 75 and 150; and 75 up to 600,
		// skipping 100.
		switch (nLineType) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 12:
			case 13:
			case 15:
			case 16:
			case 17:
			case 23:
			case 24:
			{
				lineSettingWidthList.add(BORDER_LINE_WIDTH_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_ONE_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_SIX_INTEGER);
				break;
			}
			case 7:
			case 8:
			{
				lineSettingWidthList.add(BORDER_LINE_WIDTH_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_INTEGER);
				break;
			}
			case 9:
			case 10:
			case 11:
			{
				lineSettingWidthList.add(BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_SIX_INTEGER);
				break;
			}
			case 14:
			{
				lineSettingWidthList.add(BORDER_LINE_WIDTH_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_ONE_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER);
				break;
			}
			case 20: 
			{
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_INTEGER);
				break;
			}
			case 18 :
			case 19 :
			{
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER);
				break;
			}
			case 21:
			case 22:
			{
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_THREE_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER);
				lineSettingWidthList.add(BORDER_LINE_WIDTH_SIX_INTEGER);
				break;
			}
			default:
			{
				break;
			}
		}
		return lineSettingWidthList;
	}
}

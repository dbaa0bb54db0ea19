/*
 * Builds the edit panel's header strip of up to five tab buttons and passes locale changes on to
 * its sub-panels. setTopTab takes string resource ids, hides each tab whose id is 0, and labels
 * and shows the rest. It records the ids and counts the visible tabs, gives them one flat look or
 * a left/center/right segmented look, then lets checkTextTruncation size the text. onLocaleChanged
 * reloads the labels from the recorded ids and notifies each sub-panel that exists. On tablets it
 * re-shows an open popup when the text direction flips. The five head buttons must be assigned
 * before setTopTab, checkTextTruncation or requestFocus run, because those methods use them
 * without null checks.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.Locale;

public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener , E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener {
	/**
	 * -1 means no tab has been chosen. In this class it is read only by requestFocus, which moves
	 * focus to the first tab only while the value is still -1.
	 */
	int mHeadIndex = -1;

	/**
	 * Number of visible tabs, set by setTopTab. checkTextTruncation divides by it, so it must be
	 * at least 1 before that method runs.
	 */
	int mHeadCount = 0;
	
	public DocumentFragment mFragment = null;
	public Activity mActivity = null;
	
	EditPanelPopupWindow mPopupWindow = null;
	
	// Head Tab Item - start
	RadioButton mPanelHeadItem0 = null;
	RadioButton mPanelHeadItem1 = null;
	RadioButton mPanelHeadItem2 = null;
	RadioButton mPanelHeadItem3 = null;
	RadioButton mPanelHeadItem4 = null;

	/**
	 * String ids remembered per tab so onLocaleChanged can reload the labels in the new language.
	 * 0 means the tab never had a label. setTopTab does not reset an id when it hides a tab, so a
	 * hidden tab keeps its last id.
	 */
	private int mRes_id0 = 0;
	private int mRes_id1 = 0;
	private int mRes_id2 = 0;
	private int mRes_id3 = 0;
	private int mRes_id4 = 0;
	// Head Tab Item - end
	
	EditPanelTextFont		mTextFont = null;
	EditPanelTextPara		mTextPara = null;
	EditPanelTextStyle		mTextStyle = null;
	EditPanelImageFormat	mImageFormat = null;
	EditPanelImageStyle		mImageStyle = null;
	EditPanelVideoPlay		mVideoPlay = null;
	EditPanelImageFormat	mVideoFormat = null;
	EditPanelChartChart 	mChartType = null;
	EditPanelChartLayout	mChartLayout = null;
	EditPanelChartFormat	mChartFormat = null;
	EditPanelChartNewStyle	mChartStyle = null;
	EditPanelTextFont		mShapeFont = null;
	EditPanelTextPara		mShapePara = null;
	EditPanelShapeFormat	mShapeFormat = null;
	EditPanelShapeStyle		mShapeStyle = null;
	EditPanelShapeStyle2007 mShapeStyle2007 = null;
	EditPanelCellAlign		mCellAlign = null;
	EditPanelCellNumber		mCellNumber = null;
	EditPanelTextFont 		mTableFont = null;
	EditPanelTextPara 		mTablePara= null;
	EditPanelTableFormat 	mTableCellFormat = null;
	EditPanelTableStyle 	mTableCellStyle = null;
	EditPanelTableFormat 	mTableFormat = null;
	EditPanelTableStyle 	mTableStyle = null;
	EditPanelGroupArrange 	mGroupArrange = null;
	EditPanelMultiArrange 	mMultiArrange = null;
	EditPanelTextFont 		mMultiShapeFont = null;
	EditPanelTextPara 		mMultiShapePara = null;
	EditPanelShapeFormat	mMultiShapeFormat = null;
	EditPanelShapeStyle2007 mMultiShapeStyle = null;
	EditPanelShapeFormat 	mMultiLineFormat = null;
	EditPanelLineStyle 		mMultiLineStyle = null;
	EditPanelShapeFormat 	mLineFormat = null;
	EditPanelLineStyle 		mLineStyle = null;
	EditPanelFrameStyle		mFrameLineStyle = null;
	EditPanelFrameStyle		mMultiFrameLineStyle = null;
	EditPanelInsertSymbol   mInsertSymbol = null;
	EditPanelInsertShape 	mInsertShape = null;
	EditPanelInsertShapeStyle 	mInsertShapeStyle = null;
	EditPanelInsertShapeStyle2007 	mInsertShapeStyle2007 = null;
	
	/**
	 * Holds one slot per tab position. setTopTab nulls the slot of each tab it hides.
	 */
	View[] mViews = new View[5];
	
	private boolean mIsTablet = false;
	/**
	 * Text direction seen at the last locale change. onLocaleChanged compares against it to detect
	 * a flip between left-to-right and right-to-left.
	 */
	protected boolean mIsRTL = false;

	/**
	 * Each argument is a string resource id for the tab at that position, or 0 to hide that tab.
	 */
	private void setTopTab(int index1, int index2, int index3, int index4, int index5)
	{
		int nTopItemCount = 0;
		
		if(index1 == 0)
		{
			mViews[0] = null;
			mPanelHeadItem0.setVisibility(View.GONE);
		}
		else
		{			
			mRes_id0 = index1;

			mPanelHeadItem0.setText( index1 );
			mPanelHeadItem0.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		if(index2 == 0)
		{
			mViews[1] = null;
			mPanelHeadItem1.setVisibility(View.GONE);
		}
		else
		{
			mRes_id1 = index2;
			mPanelHeadItem1.setText( index2 );
			mPanelHeadItem1.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		if(index3 == 0)
		{
			mViews[2] = null;
			mPanelHeadItem2.setVisibility(View.GONE);
		}
		else
		{
			mRes_id2 = index3;
			mPanelHeadItem2.setText( index3 );
			mPanelHeadItem2.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		if(index4 == 0)
		{
			mViews[3] = null;
			mPanelHeadItem3.setVisibility(View.GONE);
		}
		else
		{
			mRes_id3 = index4;
			mPanelHeadItem3.setText( index4 );
			mPanelHeadItem3.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		if(index5 == 0)
		{
			mViews[4] = null;
			mPanelHeadItem4.setVisibility(View.GONE);
		}
		else
		{
			mRes_id4 = index5;
			mPanelHeadItem4.setText( index5 );
			mPanelHeadItem4.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		// Counts only the non-zero ids. For example, ids (a, b, 0, 0, 0) give 2.
		mHeadCount = nTopItemCount;
		
		// Passed to applyTone, which runs only when more than one tab is visible.
		Resources res =	citrix.android.app.Activity.getResources(mActivity);
		int nResIDFP = 0;
		int nResIDL = 0;
		int nResIDC = 0;
		int nResIDR = 0;
		
		nResIDFP = R.drawable.tab_bg;
		nResIDL = R.drawable.cm_tap_left_selector;
		nResIDC = R.drawable.cm_tap_center_selector;
		nResIDR = R.drawable.cm_tap_right_selector;

		// A single tab gets the plain tab background and the normal text color on all five
		// buttons, so no segment ends are drawn.
		if(mHeadCount == 1)
		{
			mPanelHeadItem0.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem1.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem2.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem3.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem4.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem0.setBackgroundResource(nResIDFP);
			mPanelHeadItem1.setBackgroundResource(nResIDFP);
			mPanelHeadItem2.setBackgroundResource(nResIDFP);
			mPanelHeadItem3.setBackgroundResource(nResIDFP);
			mPanelHeadItem4.setBackgroundResource(nResIDFP);
		}
		else
		{
			applyTone(res);
			
			// Segment backgrounds are given by position to items 0 through mHeadCount-1, so they
			// line up only when the non-zero ids come first. For example, three tabs get left,
			// center and right. A count of 0 sets no backgrounds.
			if(mHeadCount == 2)
			{
				mPanelHeadItem0.setBackgroundResource(nResIDL);
				mPanelHeadItem1.setBackgroundResource(nResIDR);
			}
			else if(mHeadCount == 3)
			{
				mPanelHeadItem0.setBackgroundResource(nResIDL);
				mPanelHeadItem1.setBackgroundResource(nResIDC);
				mPanelHeadItem2.setBackgroundResource(nResIDR);
			}
			else if(mHeadCount == 4)
			{
				mPanelHeadItem0.setBackgroundResource(nResIDL);
				mPanelHeadItem1.setBackgroundResource(nResIDC);
				mPanelHeadItem2.setBackgroundResource(nResIDC);
				mPanelHeadItem3.setBackgroundResource(nResIDR);
			}
			else if(mHeadCount == 5)
			{
				mPanelHeadItem0.setBackgroundResource(nResIDL);
				mPanelHeadItem1.setBackgroundResource(nResIDC);
				mPanelHeadItem2.setBackgroundResource(nResIDC);
				mPanelHeadItem3.setBackgroundResource(nResIDC);
				mPanelHeadItem4.setBackgroundResource(nResIDR);
			}
		}
		
		checkTextTruncation();
	}
	
	/**
	 * Resets every tab to 15dip first, so a shrink from an earlier call does not carry over when
	 * the labels now fit.
	 */
	private void checkTextTruncation()
	{
		// Shrink the tab text when it does not fit the tab width
		mPanelHeadItem0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		
		// Requires mFragment to be an EvBaseViewerFragment, or the cast throws. The width is 0
		// until the view has been laid out.
		int screenWidth = ((EvBaseViewerFragment) mFragment).getScreenView().getWidth();
		// Pixel width left for one label after 10 per tab and a 2 margin. For example, width 1080
		// with 4 tabs gives (1080-40)/4-2 = 258.
		int textLength = (screenWidth - mHeadCount * 10) / mHeadCount - 2;		
            
        boolean bTextTruncation = false;
        // Five visible tabs always shrink, whatever the labels measure.
        if (mHeadCount > 4)
        	bTextTruncation = true;
        
        // Measures the label of every button at 15dip, including hidden ones. If any single label
        // reaches the limit, all tabs shrink together so they keep one size.
        if ( mPanelHeadItem0.getPaint().measureText(mPanelHeadItem0.getText().toString()) >= textLength
        	|| mPanelHeadItem1.getPaint().measureText(mPanelHeadItem1.getText().toString()) >= textLength
        	|| mPanelHeadItem2.getPaint().measureText(mPanelHeadItem2.getText().toString()) >= textLength
        	|| mPanelHeadItem3.getPaint().measureText(mPanelHeadItem3.getText().toString()) >= textLength
        	|| mPanelHeadItem4.getPaint().measureText(mPanelHeadItem4.getText().toString()) >= textLength )
        	bTextTruncation = true;
        
        if ( bTextTruncation ) {
			Locale locale = citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale;
			String key = locale.getLanguage();
			
        	// For language code "sr", the second tab drops further to 10dip while the others stay
        	// at 12dip.
        	mPanelHeadItem0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			if( key.equalsIgnoreCase("sr") )
				mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        	mPanelHeadItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	mPanelHeadItem3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	mPanelHeadItem4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        	
	}
	
	/**
	 * Reloads the tab labels from the remembered ids, resizes them, passes the change to each
	 * sub-panel that exists, and rearranges an open popup if the text direction changed.
	 */
	@Override
	public void onLocaleChanged() {
		
		if ( mRes_id0 != 0 && mPanelHeadItem0 != null )
			mPanelHeadItem0.setText(mRes_id0);
		if ( mRes_id1 != 0 && mPanelHeadItem3 != null )
			mPanelHeadItem1.setText(mRes_id1);
		if ( mRes_id2 != 0 && mPanelHeadItem3 != null )
		{
			// 한국어에서는 dm_display_format, 그 외 언어에서는 dm_number 문자열을 사용
			if ( TextUtils.equals(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale.getLanguage(), "ko") == true )
			{
				if(mRes_id2 == R.string.dm_number)
					mRes_id2 = R.string.dm_display_format;
			}
			else
			{
				if(mRes_id2 == R.string.dm_display_format)
					mRes_id2 = R.string.dm_number;
			}
			
			mPanelHeadItem2.setText(mRes_id2);

		}
		if ( mRes_id3 != 0 && mPanelHeadItem3 != null )
			mPanelHeadItem3.setText(mRes_id3);
		if ( mRes_id4 != 0 && mPanelHeadItem4 != null )
			mPanelHeadItem4.setText(mRes_id4);
		
		// The size check runs only while the panel is shown. It measures against the screen view's
		// width, which would not be meaningful otherwise.
		if ( isShown() ) {
			checkTextTruncation();
		}
		
		// Sub-panels are created on demand, so each is notified only if it is not null.
		if ( mTextFont != null )
			mTextFont.onLocaleChanged();
		if ( mTextPara != null )
			mTextPara.onLocaleChanged();
		if ( mTextStyle != null )
			mTextStyle.onLocaleChanged();
		if ( mImageFormat != null )
			mImageFormat.onLocaleChanged();
		if ( mImageStyle != null )
			mImageStyle.onLocaleChanged();
		if ( mVideoFormat != null )
			mVideoFormat.onLocaleChanged();
		if ( mVideoPlay != null )
			mVideoPlay.onLocaleChanged();
		if ( mChartType != null )
			mChartType.onLocaleChanged();
		if ( mChartLayout != null )
			mChartLayout.onLocaleChanged();
		if ( mChartFormat != null )
			mChartFormat.onLocaleChanged();
		if ( mChartStyle != null )
			mChartStyle.onLocaleChanged();
		if ( mShapeFont != null )
			mShapeFont.onLocaleChanged();
		if ( mShapePara != null )
			mShapePara.onLocaleChanged();
		if ( mShapeFormat != null )
			mShapeFormat.onLocaleChanged();
		if ( mShapeStyle != null )
			mShapeStyle.onLocaleChanged();
		if ( mShapeStyle2007 != null )
			mShapeStyle2007.onLocaleChanged();
		if ( mInsertShape != null )
			mInsertShape.onLocaleChanged();
		if ( mInsertShapeStyle != null )
			mInsertShapeStyle.onLocaleChanged();
		if ( mInsertShapeStyle2007 != null )
			mInsertShapeStyle2007.onLocaleChanged();
		if ( mInsertSymbol != null )
			mInsertSymbol.onLocaleChanged();
		if ( mTableFont != null )
			mTableFont.onLocaleChanged();
		if ( mTablePara != null )
			mTablePara.onLocaleChanged();
		if ( mTableFormat != null )
			mTableFormat.onLocaleChanged();
		if ( mTableStyle != null )
			mTableStyle.onLocaleChanged();
		if ( mTableCellFormat != null )
			mTableCellFormat.onLocaleChanged();
		if ( mTableCellStyle != null )
			mTableCellStyle.onLocaleChanged();
		if ( mMultiShapeFont != null )
			mMultiShapeFont.onLocaleChanged();
		if ( mMultiShapePara != null )
			mMultiShapePara.onLocaleChanged();
		if ( mMultiShapeFormat != null )
			mMultiShapeFormat.onLocaleChanged();
		if ( mMultiShapeStyle != null )
			mMultiShapeStyle.onLocaleChanged();
		if ( mMultiLineFormat != null )
			mMultiLineFormat.onLocaleChanged();
		if ( mMultiLineStyle != null )
			mMultiLineStyle.onLocaleChanged();
		if ( mGroupArrange != null )
			mGroupArrange.onLocaleChanged();
		if ( mMultiArrange != null )
			mMultiArrange.onLocaleChanged();
		if ( mLineFormat != null )
			mLineFormat.onLocaleChanged();
		if ( mLineStyle != null )
			mLineStyle.onLocaleChanged();
		if ( mFrameLineStyle != null )
			mFrameLineStyle.onLocaleChanged();
		if ( mMultiFrameLineStyle != null )
			mMultiFrameLineStyle.onLocaleChanged();
		if ( mCellAlign != null )
			mCellAlign.onLocaleChanged();
		if ( mCellNumber != null )
			mCellNumber.onLocaleChanged();
		if ( mInsertSymbol != null )
			mInsertSymbol.onLocaleChanged();
		if ( mInsertShape != null )
			mInsertShape.onLocaleChanged();

		// Runs only while the popup is open. A closed popup needs no re-layout.
		if ( mPopupWindow != null && mPopupWindow.isShowing() ) {
			Activity activity = mActivity;
			if ( activity != null ) {
				Configuration config = citrix.android.app.Activity.getResources(activity).getConfiguration();
				boolean isRTL = Utils.isRtolLocaleType(config.locale);
				
				// Dismissing and showing again lays the popup out in the new direction. Only
				// tablets do this. mIsRTL is updated anyway, so the next change is compared
				// against the current direction.
				if ( mIsTablet == true && mIsRTL != isRTL ) {
					mPopupWindow.dismiss();
					mPopupWindow.show();
				}
						
				mIsRTL = isRTL;
			}
		}
	}
	
	public EditPanelCellNumber getCellNumber() {
		return mCellNumber;
	}
	
	/**
	 * Forwards only to the text font sub-panel. The other sub-panels are not affected.
	 */
	public void hideComponent( boolean isHide ) {
		
		if ( mTextFont != null )
			mTextFont.hideComponent(isHide);
		
	}
	
	/**
	 * The first tab is made focusable before focus is requested, because a view that is not
	 * focusable does not take focus. requestFocusFromTouch also gives it focus while in touch
	 * mode.
	 */
	public void requestFocus() {
		mPanelHeadItem0.setFocusable(true);
		if ( mHeadIndex == -1 ) {
			mPanelHeadItem0.requestFocus();
			mPanelHeadItem0.requestFocusFromTouch();
		}
	}
}

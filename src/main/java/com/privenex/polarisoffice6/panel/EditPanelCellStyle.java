/*
 * Fills the sheet cell style panel with preview bitmaps requested through EvInterface, applies a
 * style when one is tapped, and marks the style the engine reports as current. The constructor
 * registers the panel as the thumbnail listener. cmdUI then requests one preview per button, and
 * each OnGetThumbnailPreviewBitmap call fills the next button in mButtonList, counted by the
 * static mIndex. Styles line up by index across three parallel arrays: clickable views, preview
 * buttons and names. Each clickable view's tag holds the numeric style value sent to the engine,
 * and OnGetCellStyleText uses the same tags to find a style's name.
 */
package com.privenex.polarisoffice6.panel;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import citrix.android.content.Context;

import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class EditPanelCellStyle extends EditPanelContentBase implements LocaleChangeListener, EvListener.CellStyleThumbnailListener {
	
	/**
	 * Static, so it is shared by every instance; it counts thumbnail callbacks since the last
	 * cmdUI and picks the button that receives the next bitmap.
	 */
	private static int mIndex = 0 ;
	
	/**
	 * The style view currently drawn as selected, or null; both a click and setSelectedCurStyle
	 * clear it before choosing a new one.
	 */
	private View mPrevCheckedView ;
	
	/**
	 * Preview buttons in the order of mCellStyleBtnResArray, which is also the order in which
	 * callbacks fill them.
	 */
	private ArrayList<ImageButton> mButtonList ;
	
	/**
	 * Clickable style views; index i here lines up with index i in mCellStyleStringResArray and
	 * with the preset mapping in setSelectedCurStyle.
	 */
	private int[] mCellStyleResArray = {
			R.id.cell_style_button_01
			, R.id.cell_style_button_02
			, R.id.cell_style_button_03
			, R.id.cell_style_button_04
			, R.id.cell_style_button_05
			, R.id.cell_style_button_06
			, R.id.cell_style_button_07
			, R.id.cell_style_button_08
			, R.id.cell_style_button_09
			, R.id.cell_style_button_10
			, R.id.cell_style_button_11
			, R.id.cell_style_button_12
			, R.id.cell_style_button_13
			, R.id.cell_style_button_14
			, R.id.cell_style_button_15
			, R.id.cell_style_button_16
			, R.id.cell_style_button_17
			, R.id.cell_style_button_18
			, R.id.cell_style_button_19
			, R.id.cell_style_button_20
			, R.id.cell_style_button_21
			, R.id.cell_style_button_22
			, R.id.cell_style_button_23
			, R.id.cell_style_button_24
		
			};
	/**
	 * Preview buttons, 24 entries; each button's tag is parsed as the thumbnail index sent with
	 * its preview request.
	 */
	private int[] mCellStyleBtnResArray = {
			R.id.sheet_highlight_button_1
			, R.id.sheet_highlight_button_2
			, R.id.sheet_highlight_button_3
			, R.id.sheet_highlight_button_4
			, R.id.sheet_highlight_border_button_1
			, R.id.sheet_highlight_border_button_2
			, R.id.sheet_highlight_border_button_3
			, R.id.sheet_highlight_border_button_4
			, R.id.sheet_title_and_summary_button_1
			, R.id.sheet_title_and_summary_button_2
			, R.id.sheet_title_and_summary_button_3
			, R.id.sheet_title_and_summary_button_4
			, R.id.sheet_fill_the_cell_button_1
			, R.id.sheet_fill_the_cell_button_2
			, R.id.sheet_fill_the_cell_button_3
			, R.id.sheet_fill_the_cell_button_4
			, R.id.sheet_fill_the_cell_button_5
			, R.id.sheet_fill_the_cell_button_6
			, R.id.sheet_fill_the_cell_button_7
			, R.id.sheet_fill_the_cell_button_8
			, R.id.sheet_fill_the_cell_button_9
			, R.id.sheet_fill_the_cell_button_10
			, R.id.sheet_fill_the_cell_button_11
			, R.id.sheet_fill_the_cell_button_12			
	};
	
	/**
	 * Style names, one per entry of mCellStyleResArray at the same index; OnGetCellStyleText
	 * returns its text from here.
	 */
	private int[] mCellStyleStringResArray = {
			R.string.dm_font_normal						//	0
			, R.string.sheet_highlight_1				//	1
			, R.string.sheet_highlight_2					//	2
			, R.string.sheet_highlight_3					//	3
			, R.string.sheet_highlight_border_style_1	//	4
			, R.string.sheet_highlight_border_style_2	//	5
			, R.string.dm_pdf_note_title						//	6
			, R.string.sheet_highlight_border_style_4	//	7
			, R.string.sheet_summary						//	8
			, R.string.sheet_title_1						//	9
			, R.string.sheet_title_2						//	10
			, R.string.sheet_title_3						//	11
			, R.string.sheet_theme_cell_style_1			//	12
			, R.string.sheet_theme_cell_style_2			//	13
			, R.string.sheet_theme_cell_style_3			//	14
			, R.string.sheet_theme_cell_style_4			//	15
			, R.string.sheet_theme_cell_style_5			//	16
			, R.string.sheet_theme_cell_style_6			//	17
			, R.string.sheet_theme_cell_style_7			//	18
			, R.string.sheet_theme_cell_style_8			//	19
			, R.string.sheet_theme_cell_style_9			//	20
			, R.string.sheet_theme_cell_style_10			//	21
			, R.string.sheet_theme_cell_style_11			//	22
			, R.string.sheet_theme_cell_style_12			//	23
	};
	
	public EditPanelCellStyle(DocumentFragment fragment) { 
		super(fragment, R.layout.panel_edit_cell_style);
		
		// From here on thumbnail callbacks reach this panel, and OnGetThumbnailPreviewBitmap
		// expects mButtonList to have been filled by onDoInflate before the first one arrives.
		EvInterface.getInterface().ISetCellStyleThumbnailListener( this );
	}
	
	@Override
	protected void onDoInflate() {
		super.onDoInflate();
		super.setAncherText(R.id.anchor_sheet_highlight, R.id.anchor_sheet_highlight_border, R.id.anchor_sheet_title_and_summary, R.id.anchor_sheet_fill_the_cell, 0);
		// Anchor ids and label string ids are passed in the same order, so each anchor gets the
		// label at its own position.
		super.setAncherTextRes(R.string.sheet_highlight, R.string.sheet_highlight_border, R.string.sheet_title_and_summary, R.string.sheet_fill_the_cell, 0);
		
		mButtonList = new ArrayList<ImageButton>(mCellStyleBtnResArray.length);
		// Buttons are added by position so that mButtonList index i matches mCellStyleBtnResArray
		// index i.
		for (int i = 0; i < mCellStyleBtnResArray.length; i++) {
			ImageButton button = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mCellStyleBtnResArray[i]);
			mButtonList.add(i, button);
		}
	}
	
	@Override
	protected void onPostInflate() {
		super.onPostInflate();
	}
	
	/**
	 * command UI 상태처리.
	 */
	@Override
	public void cmdUI()
	{
		if(!alreadyPostInflated) {
			return;
		}
		
		// Resetting the counter before requesting makes the first callback land on button 0 again
		// on every refresh.
		mIndex = 0;
		
		EV.THUMBNAIL_DATA stPreviewData 	= EvInterface.getInterface().EV().getThumbnailData();
		stPreviewData.eThumbnailType	= 15;
		stPreviewData.nThemeFormatSchemeType = 1;
		stPreviewData.nThumbnailCnt		= 40;
		// Previews are requested at the screen's density.
		stPreviewData.nThumbnailDpi		= Context.getResources(getContext()).getDisplayMetrics().densityDpi;
		
		// The loop runs 40 times but sends a request only while i is below mButtonList.size(), so
		// 24 requests go out with the current arrays.
		for(int i = 0; i < stPreviewData.nThumbnailCnt; i++)
		{
			if(i < mButtonList.size()) {
				// The button's tag must be a decimal integer string; it becomes the index of the
				// requested preview.
				stPreviewData.nThumbnailIdx		= Integer.parseInt(mButtonList.get(i).getTag().toString());
				EvInterface.getInterface().ILoadThumbnailPreview(stPreviewData);
			}
		}
		
		// setOnClickListener replaces any earlier listener, so calling this on each refresh does
		// not stack handlers.
		setListener();
		setSelectedCurStyle();
	}
	
	public void setListener()
	{
		for(int listnerId : mCellStyleResArray)
		{
			findViewById(listnerId).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View oView) {
					onClickCellStyle(oView);
				}
			});
		}
		
	}
	
	public void onClickCellStyle( View oView )
	{
		// Keeps at most one style view drawn as selected by clearing the previous one first.
		if (null != mPrevCheckedView) {
			mPrevCheckedView.setSelected(false);
		} 
		
		oView.setSelected(true);
		mPrevCheckedView = oView;
		
		SheetCellAPI oAPI = SheetCellAPI.getInstance();
		// The tapped view's tag is parsed as the style value; a tag that is not a decimal integer
		// throws NumberFormatException.
		oAPI.setSheetCellStyle(Integer.parseInt(oView.getTag().toString()));
	}
	
	private void setSelectedCurStyle()
	{
		if (null != mPrevCheckedView) {
			mPrevCheckedView.setSelected(false);
		}
		
		SheetCellAPI oAPI = SheetCellAPI.getInstance();
		SheetCellAPI.SheetCellStylePreset style = oAPI.getSheetCellStylePreset();
		
		// Reset so that a null preset, or one without a case, leaves no view selected.
		mPrevCheckedView = null;
		if(style != null)
		{
			// Each preset maps to a fixed index in mCellStyleResArray, for example
			// CELL_STYLE_TITLE1 to index 9, which is cell_style_button_10; the view is looked up
			// in mEditScrollView.
			switch(style)
			{
		        case CELL_STYLE_STANDARD:   mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[0]);  break;       // 표준
		        case CELL_STYLE_BAD:		mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[1]);  break;
		        case CELL_STYLE_NORMAL:		mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[2]);  break;
		        case CELL_STYLE_GOOD:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[3]);  break;
		        case CELL_STYLE_WARNNING:   mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[4]);  break; 
		        case CELL_STYLE_CALC:		mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[5]);  break;
		        case CELL_STYLE_MEMO:		mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[6]);  break;
		        case CELL_STYLE_INPUT:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[7]);  break; 
		        case CELL_STYLE_SUMMARY:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[8]);  break; 
		        case CELL_STYLE_TITLE1:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[9]);  break; 
		        case CELL_STYLE_TITLE2:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[10]);  break; 
		        case CELL_STYLE_TITLE3:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[11]);  break; 
		        
				case CELL_STYLE_BLUE_EMPHA_20: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[12]);  break; 
				case CELL_STYLE_BLUE_EMPHA_40: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[13]);  break; 
				case CELL_STYLE_BLUE_EMPHA_100: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[14]);  break; 

				case CELL_STYLE_GREEN_EMPHA_20: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[15]);  break; 
				case CELL_STYLE_GREEN_EMPHA_40: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[16]);  break; 
				case CELL_STYLE_GREEN_EMPHA_100: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[17]);  break; 

		        case CELL_STYLE_RED_EMPHA_20:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[18]);  break; 
		        case CELL_STYLE_RED_EMPHA_40:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[19]);  break; 
		        case CELL_STYLE_RED_EMPHA_100:   	mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[20]);  break; 

				case CELL_STYLE_ORANGE_EMPHA_20: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[21]);  break; 
				case CELL_STYLE_ORANGE_EMPHA_40: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[22]);  break; 
				case CELL_STYLE_ORANGE_EMPHA_100: mPrevCheckedView = mEditScrollView.findViewById(mCellStyleResArray[23]);  break; 
		        default:
		        	mPrevCheckedView = null;
		        	break;
			}
		}
		
		if (null != mPrevCheckedView) 
		{
			mPrevCheckedView.setSelected(true);
		}
	}
	
	//---------------------------------------------------------------------
	//
	// 셀스타일 리스트 생성
	//
	//---------------------------------------------------------------------
	@Override
	public Bitmap OnGetThumbnailPreviewBitmap(final int nType, final int nStyleType, final int propWidth, final int propHeight)
	{
		Bitmap src = null;
		
		try
		{
			// The bitmap uses RGB_565 at the size the caller asks for; if allocation runs out of
			// memory, src stays null and the button gets a null image.
			src = Bitmap.createBitmap(propWidth, propHeight, Bitmap.Config.RGB_565);
		}
		catch(OutOfMemoryError e) 
		{
		}
		
		// Each callback fills the next button in turn, so previews are matched to buttons by
		// arrival order; a callback beyond the last button makes mButtonList.get throw.
		mButtonList.get(mIndex).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mButtonList.get(mIndex).setImageBitmap(src);
		mIndex++;
		
		return src;
	}
	
	//---------------------------------------------------------------------
	//
	// 셀스타일 텍스트 설정
	//
	//---------------------------------------------------------------------
	@Override
	public String OnGetCellStyleText(final int tag) {
		// Walks the clickable views in order and returns the name at the index whose tag equals
		// tag; if cell_style_button_05 carries that tag, index 4 gives the
		// sheet_highlight_border_style_1 string.
		for(int i = 0; i < mCellStyleStringResArray.length; i++)
		{
			View view = findViewById(mCellStyleResArray[i]);
			// A missing view ends the search with null at once, even if a later view would have
			// matched.
			if (view == null) {
				return null;
			}
			int viewTag = Integer.parseInt(view.getTag().toString());
			if(viewTag == tag)
			{
				int temp = mCellStyleStringResArray[i];
				return Context.getResources(getContext()).getString(temp);
			}
		}
		// Reached only when every view exists and none has a matching tag.
		return null;
	}
}

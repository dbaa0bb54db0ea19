/*
 * Builds a popup that offers three memo delete choices for slides: the current memo, the memos on
 * the current slide, and all memos. The constructor inflates the layout, stores the label ids,
 * wires the rows, gives all three rows the same width, then builds and styles the popup. It must
 * run in that order, because measuring needs the views found while wiring. Every row click goes
 * through one listener that calls the matching onSlideDeleteBtnClickListener method and dismisses
 * the popup when that method returns true. initButtonProcess binds an anchor view so that tapping
 * it hides the keyboard and opens the popup.
 */
package com.privenex.document.slide.functions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.word.popupwindows.MemoDeleteMoreMenuPopupWindow;
import com.privenex.polarisoffice6.R;

public class SlideMemoDeleteMoreMenuPopupWindow extends MemoDeleteMoreMenuPopupWindow {
	
	/**
	 * String resource id for the per-slide delete label, kept so onLocaleChanged can reload it.
	 */
	protected int mCurrentDeleteStringId;

	private LinearLayout mDeleteCurrentPage;
	private TextView mCurrentDeleteTextView; 
	private onSlideDeleteBtnClickListener mDeleteItemClickListener;
	
	/**
	 * itemClickListener may be null here. initButtonProcess replaces it later.
	 */
	public SlideMemoDeleteMoreMenuPopupWindow(Context context, int mCurrentStringId, int mCurrentDeleteStringId, int mAllStringId, onSlideDeleteBtnClickListener itemClickListener) {
		super(context);
		
		mDeleteItemClickListener = itemClickListener; 
		// mView must be set before initSlideLayout, which looks up the per-slide row inside it.
		mView = LayoutInflater.from(mContext).inflate(R.layout.btn_popupwindow_delete_layout, null);
		this.mCurrentStringId = mCurrentStringId;
		this.mCurrentDeleteStringId = mCurrentDeleteStringId;
		this.mAllStringId = mAllStringId;
		
		initSlideLayout();
		
		updateButtonWidth();
		initPopupWindow();
		applyStyleType();
	}
	
	/**
	 * Measuring with UNSPECIFIED gives each label its natural one-line width. For example, widths
	 * of 120, 180 and 150 px give 180.
	 */
	private int getBtnMeasureWidth() {
	    mCurrentTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	    int curretTextViewWidth = mCurrentTextView.getMeasuredWidth();

	    mCurrentDeleteTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	    int curretDeleteTextViewWidth = mCurrentDeleteTextView.getMeasuredWidth();
	    
	    mAllTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	    int allTextViewWidth = mAllTextView.getMeasuredWidth();

	    // The widest of the current item, current slide and all labels decides the width.
	    return Math.max(curretTextViewWidth, Math.max(curretDeleteTextViewWidth, allTextViewWidth));
	}
	
	/**
	 * Sets all three rows to the widest label's width so they line up as one column. The layout
	 * params are changed in place, so requestLayout is needed for them to take effect.
	 */
	private void updateButtonWidth(){
		int buttonWidth = getBtnMeasureWidth();
		
		LayoutParams curretLayoutParams = mDeleteCurrent.getLayoutParams();
		curretLayoutParams.width = buttonWidth;
		
		LayoutParams curretDeleteLayoutParams = mDeleteCurrentPage.getLayoutParams();
		curretDeleteLayoutParams.width = buttonWidth;
		
		LayoutParams allLayoutParams = mDeleteAll.getLayoutParams();
		allLayoutParams.width = buttonWidth;
		
		mView.requestLayout();
	}

	/**
	 * Reloads all three labels in the new language and then measures them again, since translated
	 * text can be longer or shorter. Finally the popup is repositioned against its anchor.
	 */
	@Override
	public void onLocaleChanged() {
		mCurrentTextView.setText(mCurrentStringId);	
		mAllTextView.setText(mAllStringId);	
		mCurrentDeleteTextView.setText(mCurrentDeleteStringId);
		updateButtonWidth();
		super.updateAnchorView();
	}
	
	private void initSlideLayout() {
		super.initLayout();
		
		mDeleteCurrentPage = (LinearLayout) citrix.android.view.View.findViewById(mView, R.id.delete_current_page_all);
		// The per-slide row is made visible here.
		mDeleteCurrentPage.setVisibility(View.VISIBLE);

		// All three rows share one listener, which tells them apart by view id.
		mDeleteCurrentPage.setOnClickListener(mItemClickListener);
		mDeleteCurrent.setOnClickListener(mItemClickListener);
		mDeleteAll.setOnClickListener(mItemClickListener);

		mCurrentDeleteTextView = (TextView) mDeleteCurrentPage.findViewById(R.id.delete_current_page_textview);
		mCurrentDeleteTextView.setText(mCurrentDeleteStringId);

	}
	
	/**
	 * Replaces any listener given to the constructor. hideImeView supplies the window token used
	 * to close the soft keyboard before the popup opens.
	 */
	public void initButtonProcess(View anchorView, final onSlideDeleteBtnClickListener itemClickListener, final View hideImeView){
		mDeleteItemClickListener = itemClickListener;
		mAncrhoView = anchorView;
		mAncrhoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIme(v);
				show();
			}
			
			private void hideIme(View v) {
				InputMethodManager imm = (InputMethodManager)citrix.android.content.Context.getSystemService(mContext, Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(hideImeView.getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * Clicks are ignored while no listener is set. A click on a view whose id matches none of the
	 * three rows leaves bNeedDismiss false, so the popup stays open.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mDeleteItemClickListener == null) {
				return;
			}
			
			boolean bNeedDismiss = false;
			
			int id = v.getId();
			if(id == R.id.delete_current) {
				bNeedDismiss = mDeleteItemClickListener.onCurrentItemClick();
			}
			else if(id == R.id.delete_all) {
				bNeedDismiss = mDeleteItemClickListener.onAllItemClick();
			}
			else if(id == R.id.delete_current_page_all) {
				bNeedDismiss = ((onSlideDeleteBtnClickListener)mDeleteItemClickListener).onCurrentPageDeleteClick();
			}
			
			if(bNeedDismiss) {
				getPopupWindow().dismiss();
			}
		}
	};
	
	/**
	 * Adds the per-slide delete callback. As with the inherited callbacks, returning true closes
	 * the popup.
	 */
	public interface onSlideDeleteBtnClickListener extends onDeleteBtnClickListener {
		public boolean onCurrentPageDeleteClick();
	}
	
	/**
	 * All three rows get the same slide-style popover background selector.
	 */
	protected void applyStyleType() {
		int id = GUIStyleInfo.getPopoverItemBGSelector(GUIStyleInfo.StyleType.eSlide);
		mDeleteCurrent.setBackgroundResource(id);
		mDeleteCurrentPage.setBackgroundResource(id);
		mDeleteAll.setBackgroundResource(id);
	}
}

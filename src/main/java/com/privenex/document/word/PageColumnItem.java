/*
 * One column's row in a page-column editor: it inflates a layout with the column number and two
 * WheelButtonColumnCustom wheels, one for width and one for spacing, and rearranges them for the
 * screen orientation. The owner builds each item with its column number, sets a listener, and
 * calls initColumnWidth and initColumnSpace. After that, every wheel change reaches mWhellHandler,
 * which forwards the message with the column number, so one listener can serve many items. The
 * update, enable and layout methods pass straight through to the two wheels, and onLocalChange
 * resets the three title strings.
 */
package com.privenex.document.word;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.baseframe.EvBaseE;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.WheelButtonColumnCustom;

public class PageColumnItem implements EvBaseE.EV_WHEEL_BUTTON_TYPE {
	
	private Activity			mActivity;
	/**
	 * Shown in the column_number view and passed along with every forwarded message.
	 */
	private int 				mColumnNumber;
	private View 				mView;
	
	private LinearLayout		mWheelViewGroup;
	/**
	 * Spacer views, only one visible at a time: land_space in landscape and port_space in
	 * portrait.
	 */
	private View				mLandSpaceView;
	private View				mPortSpaceView;
	
		
	private LinearLayout 		mWidthGroup;
	private TextView			mColumnWidthTitle;
	private WheelButtonColumnCustom 	mColumnWidth;
	
	private LinearLayout 		mSpaceGroup;
	private TextView			mColumnSpaceTitle;
	private WheelButtonColumnCustom 	mColumnSpace;
	
	private TextView			mColumnNumberTitle;
	
	/**
	 * msg arrives unchanged, so msg.what holds the nType given to initColumnWidth or
	 * initColumnSpace, which tells width changes from spacing changes.
	 */
	public interface OnColumnWheelDataChangeListener {
		public void onColumnWheelDataChange(Message msg, int itemNumber);
	}
	
	private OnColumnWheelDataChangeListener mListener;
	
	// Forwards every wheel change together with this item's column number.
	private Handler mWhellHandler = new Handler() {
		public void handleMessage(Message msg) {
			// With no listener set, wheel changes are dropped.
			if( mListener != null ) {
				mListener.onColumnWheelDataChange(msg, mColumnNumber);
			}
		}
	};
	
	public PageColumnItem(Activity activity, LayoutInflater inflater, int columnNumber, boolean isLast) {
		mActivity		  = activity;
		
		mView			  = inflater.inflate( R.layout.word_pagelayout_etc_column_item, null );
		
		mWheelViewGroup   = (LinearLayout)citrix.android.view.View.findViewById(mView, R.id.wheel_group);
		mLandSpaceView    = citrix.android.view.View.findViewById(mView, R.id.land_space);
		mPortSpaceView    = citrix.android.view.View.findViewById(mView, R.id.port_space);
		
		mWidthGroup 	  = (LinearLayout)citrix.android.view.View.findViewById(mView, R.id.width_group);
		mSpaceGroup 	  = (LinearLayout)citrix.android.view.View.findViewById(mView, R.id.space_group);
		mColumnNumberTitle= (TextView)citrix.android.view.View.findViewById(mView, R.id.column_number_title);
		
		
		mColumnWidthTitle = (TextView)citrix.android.view.View.findViewById(mView, R.id.column_width_title);
		mColumnWidth	  = (WheelButtonColumnCustom) citrix.android.view.View.findViewById(mView, R.id.column_width);
		
		mColumnSpaceTitle = (TextView)citrix.android.view.View.findViewById(mView, R.id.column_space_title);
		mColumnSpace	  = (WheelButtonColumnCustom) citrix.android.view.View.findViewById(mView, R.id.column_space);
		
		mColumnNumber     = columnNumber;
		
		TextView num = (TextView)citrix.android.view.View.findViewById(mView, R.id.column_number);
		num.setText(String.valueOf(columnNumber));
		
		// The next_item_space spacer is hidden only for the last item.
		if( isLast == true ) {
			View nextitemSpace = citrix.android.view.View.findViewById(mView, R.id.next_item_space);
			nextitemSpace.setVisibility( View.GONE );			
		}
		
		// Applies the orientation current at build time. updateView skips the work if the inflated
		// group already matches it.
		Configuration config = citrix.android.app.Activity.getResources(mActivity).getConfiguration();
		boolean isLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);

		updateView(isLandscape);
	}
	
	public void setOnColumnWheelDataChangeListener(OnColumnWheelDataChangeListener listener) {
		mListener = listener;
	}
	
	public View getView() {
		return mView;
	}
	
	protected void onOrientationChanged(int orientation) {	
		updateView(orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	private void updateView(boolean isLandscape) {
		
		// 현재 Orientation과 입력 isLandspae이 동일하면 변동을 무시한다.
		if( (mWheelViewGroup.getOrientation() == LinearLayout.HORIZONTAL) == isLandscape)
			return;
		
		if( isLandscape ) {		
			mWheelViewGroup.setOrientation( LinearLayout.HORIZONTAL );
			
			mLandSpaceView.setVisibility(View.VISIBLE);
			mPortSpaceView.setVisibility(View.GONE);
			
			// Width 0 with weight 1.0 on both groups splits the row evenly between the width and
			// spacing wheels. One LayoutParams object is shared by both groups.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f); 
			mWidthGroup.setLayoutParams( params );
			mSpaceGroup.setLayoutParams( params );
		} else {
			mWheelViewGroup.setOrientation( LinearLayout.VERTICAL );
			
			mLandSpaceView.setVisibility(View.GONE);
			mPortSpaceView.setVisibility(View.VISIBLE);
			
			// In portrait, each group takes the full width and the two stack vertically.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mWidthGroup.setLayoutParams( params );
			mSpaceGroup.setLayoutParams( params );
		}
	}
	
	/**
	 * The wheel steps by 0.5 from min to max, starting at cur, and nType becomes the msg.what the
	 * listener sees. This must run before any change is forwarded, since it is what attaches
	 * mWhellHandler.
	 */
	protected void initColumnWidth(float min, float max, float cur, int nType) {
		mColumnWidth.initLayout(mActivity, 3, 2);
		mColumnWidth.initColumnFloat2( min, max, 0.5f, cur, -1 );
		mColumnWidth.addHandler(mWhellHandler, nType);
		mColumnWidth.postInflate();
	}

	/**
	 * Same setup as initColumnWidth for the spacing wheel; give it a different nType so the
	 * listener can tell the wheels apart.
	 */
	protected void initColumnSpace(float min, float max, float cur, int nType) {
		mColumnSpace.initLayout(mActivity, 3, 2);
		mColumnSpace.initColumnFloat2( min, max, 0.5f, cur, -1 );
		mColumnSpace.addHandler(mWhellHandler, nType);
		mColumnSpace.postInflate();
	}
	
	protected void updateWidthData(float cur) {
		mColumnWidth.updateData(cur);
	}
	
	protected void updateSpaceData(float cur) {
		mColumnSpace.updateData(cur);		
	}
	
	/**
	 * This overload also passes a new min and max to the wheel, for when the allowed range
	 * changes.
	 */
	protected void updateWidthData(float min, float max, float cur) {
		mColumnWidth.updateData(min, max, cur);
	}
	
	protected void updateSpaceData(float min, float max, float cur) {
		mColumnSpace.updateData(min, max, cur);		
	}
	
	protected void setEnable(boolean bFlag) {
		setWidthEnable(bFlag);
		setSpaceEnable(bFlag);
	}
	
	protected void setSpaceEnable(boolean bFlag) {
		mColumnSpace.setEnabled(bFlag);
	}
	
	protected void setWidthEnable(boolean bFlag) {
		mColumnWidth.setEnabled(bFlag);
	}

	protected void requestWheelLayout() {
		mColumnSpace.requestLayout();
		mColumnWidth.requestLayout();
	}
	
	protected void invalidateWheelLayout() {
		mColumnSpace.invalidate();
		mColumnWidth.invalidate();
	}

	/**
	 * The column number is a numeral set once in the constructor and is not refreshed here.
	 */
	protected void onLocalChange() {
		mColumnNumberTitle.setText(R.string.dm_wrod_pagelayout_etc_column_number);
		mColumnWidthTitle.setText(R.string.dm_width);
		mColumnSpaceTitle.setText(R.string.dm_spacing);
	}
}

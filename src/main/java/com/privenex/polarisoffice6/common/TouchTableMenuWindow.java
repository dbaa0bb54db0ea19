/*
 * Shows a small popup of five image buttons around a table cell that insert or delete table cells
 * through TableAPI. The center button flips mIsPlusMode, and updateUI swaps the arm images, hides
 * the right and bottom arms in delete mode and switches the screen view's table guides. The arm
 * buttons go through mClick to Excute, which makes one editCell call and then dismisses the popup.
 * A runnable posted on mHandler dismisses the popup 3000 ms after the latest show or mode change,
 * and dismiss or touchMenuFinalize cancel it. showAtLocation and updateUI both rely on mHandler,
 * which touchMenuFinalize sets to null.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.engine.api.property.TableAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.view.EvGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;

public class TouchTableMenuWindow extends PopupWindow  implements E.EV_CELL_INSERT_DELETE, E.EV_DOCTYPE, E.EV_EDIT_CURSOR_MODE, E.EV_EDIT_OBJECT_TYPE, E.EV_STATUS
{
	Activity mActivity = null;
	LinearLayout mRootLinear = null;
	LinearLayout mLinearLayout = null;
	ScrollView mScrollView = null;
	EvBaseView	mScreenView;

	protected EvGestureCallback		 mCallbackListener = null;	// Touch Callback Listener

	protected ImageButton mLeft, mRight, mTop, mBottom, mCenter;

	/**
	 * True while the arms insert and false while they delete; only the center button changes it.
	 */
	protected boolean mIsPlusMode = true;

	int mItemSize = 0;
	Context context = null;
	
	Runnable mHideRunnable = null;
	
	/**
	 * Command codes passed from mClick to Excute: delete codes are 1 to 4 and add codes are 21 to
	 * 24, and they are used only as keys in Excute's switch.
	 */
	static final int TOUCH_TABLE_DELETE_TOP = 1;
	static final int TOUCH_TABLE_DELETE_BUTTOM = 2;
	static final int TOUCH_TABLE_DELETE_LEFT = 3;
	static final int TOUCH_TABLE_DELETE_RIGHT = 4;
	static final int TOUCH_TABLE_ADD_TOP = 21;
	static final int TOUCH_TABLE_ADD_BUTTOM = 22;
	static final int TOUCH_TABLE_ADD_LEFT = 23;
	static final int TOUCH_TABLE_ADD_RIGHT = 24;
	
	public TouchTableMenuWindow(EvBaseViewerFragment fragment) 
	{
		super(fragment.getActivity());
		
		mActivity = fragment.getActivity();
		mScreenView = fragment.getScreenView();
		
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = (LayoutInflater)citrix.android.app.Activity.getSystemService(mActivity, Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.touch_table_menu, null);
		setContentView(view);
		
		// 현재 아이콘이 + 이다 .
		mIsPlusMode = true;
		// Starts in insert mode with guide value 0, which matches updateUI's plus-mode branch.
		mScreenView.setTableGuides(0);
		
		mCenter = (ImageButton)citrix.android.view.View.findViewById(view, R.id.center);
		mCenter.setOnClickListener(mClick);
		
		mRight = (ImageButton)citrix.android.view.View.findViewById(view, R.id.right);
		mRight.setOnClickListener(mClick);
		

		mLeft = (ImageButton)citrix.android.view.View.findViewById(view, R.id.left);
		mLeft.setOnClickListener(mClick);
		
		mTop = (ImageButton)citrix.android.view.View.findViewById(view, R.id.top);
		mTop.setOnClickListener(mClick);
		
		mBottom = (ImageButton)citrix.android.view.View.findViewById(view, R.id.buttom);
		mBottom.setOnClickListener(mClick);
		
		mCallbackListener = fragment;
		setTouchable(true);
		// The popup is not focusable, and outside touches are enabled so that a touch outside the
		// popup can reach the listener below as ACTION_OUTSIDE.
		setFocusable(false);
		setOutsideTouchable(true);
		view.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// An outside touch closes the popup; both branches return false, so the event is
				// never consumed.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					dismiss();
					return false;
				}
				return false;
			}
		});
		context = fragment.getActivity();
		setBackgroundDrawable(null);
	}
	
	/**
	 * Detaches every button listener, cancels any pending auto-hide and drops the handler, so no
	 * show or mode change should follow this call.
	 */
	public void touchMenuFinalize()
	{
		mCenter.setOnClickListener(null);
		mRight.setOnClickListener(null);
		mRight.setOnHoverListener(null);
		mLeft.setOnClickListener(null);
		mLeft.setOnHoverListener(null);
		mTop.setOnClickListener(null);
		mTop.setOnHoverListener(null);
		mBottom.setOnClickListener(null);
		mBottom.setOnHoverListener(null);
		
		if ( mHideRunnable != null )
			mHandler.removeCallbacks(mHideRunnable);
		mHideRunnable = null;
		mHandler = null;
	}
	
	/**
	 * 터치 메뉴 UI 변경(버튼의 이미지 변경)
	 */
	protected void updateUI()
	{
		// Plus mode shows all four insert arms and a minus center with guides at 0. Delete mode
		// sets guides to 1 and hides the right and bottom arms, whose delete codes map to the same
		// editCell calls as left and top.
		if( mIsPlusMode )
		{
			mScreenView.setTableGuides(0);
			mLeft.setImageResource(R.drawable.touch_table_insertcolumn_left);
			mTop.setImageResource(R.drawable.touch_table_insertcolumn_top);
			mRight.setVisibility(View.VISIBLE);
			mRight.setImageResource(R.drawable.touch_table_insertcolumn_right);
			mBottom.setVisibility(View.VISIBLE);
			mBottom.setImageResource(R.drawable.touch_table_insertcolumn_bottom);

			mCenter.setImageResource(R.drawable.touch_table_center_minus);
		}
		else
		{
			mScreenView.setTableGuides(1);
			mLeft.setImageResource(R.drawable.touch_table_deletecell_row);
			mTop.setImageResource(R.drawable.touch_table_deletecell_column);
			mRight.setVisibility(View.INVISIBLE);
			mRight.setImageResource(R.drawable.touch_table_deletecell_row);
			mBottom.setVisibility(View.INVISIBLE);
			mBottom.setImageResource(R.drawable.touch_table_deletecell_column);

			mCenter.setImageResource(R.drawable.touch_table_center_plus);
		}
		// update() reapplies the popup after the images change, and the timer restarts so that a
		// mode switch gives another 3000 ms.
		update();
		updateHideRunnable();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Guides return to 0 on every dismissal, whether it comes from the timer, an outside touch
		// or Excute. The pending runnable is removed so it does not fire again on a closed popup.
		mScreenView.setTableGuides(0);
		if ( mHideRunnable != null )
			mHandler.removeCallbacks(mHideRunnable);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Each show restarts the 3000 ms auto-hide countdown.
		updateHideRunnable();
	}
	
	public void updateHideRunnable()
	{
		// The runnable is created once and reused. Both branches remove any pending post before
		// posting again, so repeated calls move the deadline to 3000 ms after the latest call
		// rather than stacking dismissals.
		if( mHideRunnable == null )
		{
			mHideRunnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					dismiss();
				}
			};
			mHandler.removeCallbacks(mHideRunnable);
			mHandler.postDelayed(mHideRunnable, 3000);
		}
		else
		{
			mHandler.removeCallbacks(mHideRunnable);
			mHandler.postDelayed(mHideRunnable, 3000);
		}
	}
	
	/**
	 * Field initializers run before the constructor body even though this one is declared after
	 * it; the Handler binds to the looper of the thread that builds the popup.
	 */
	private Handler mHandler = new Handler(); 
	
	public Point calcSize()
	{
		// Measures the content with no size limit, so callers get its natural width and height
		// before placing it with showAtLocation.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return new Point(getContentView().getMeasuredWidth(), getContentView().getMeasuredHeight());
	}
	
	/**
	 * 클릭 이벤트 발생시 해당 이벤트를 해당 윈도우에 넘기기 위한 클릭리스너 클래스
	 */
	public View.OnClickListener mClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			// Each arm picks its add or delete code from the current mode; for example, a top tap
			// in delete mode sends TOUCH_TABLE_DELETE_TOP, which Excute turns into editCell(1, 1).
			if( id == R.id.top)
			{
				Excute( (mIsPlusMode)? TOUCH_TABLE_ADD_TOP : TOUCH_TABLE_DELETE_TOP );
			}
			else if( id == R.id.buttom )
			{
				Excute( (mIsPlusMode)? TOUCH_TABLE_ADD_BUTTOM : TOUCH_TABLE_DELETE_BUTTOM );
			}
			else if( id == R.id.left )
			{
				Excute( (mIsPlusMode)? TOUCH_TABLE_ADD_LEFT : TOUCH_TABLE_DELETE_LEFT );
			}
			else if( id == R.id.right )
			{
				Excute( (mIsPlusMode)? TOUCH_TABLE_ADD_RIGHT : TOUCH_TABLE_DELETE_RIGHT );
			}
			else if( id == R.id.center)
			{
				// Toggles the mode without editing the table and keeps the popup open, restarting
				// its timer through updateUI.
				mIsPlusMode = !mIsPlusMode;
				updateUI();
			}
		}
	};
	
    // Runs the table edit for the given menu command, then closes the menu
    protected void Excute( int nCmd )
    {
    	// Top and bottom deletes share one call, as do left and right. A code with no case makes
    	// no edit but still resets the guides and dismisses the popup.
    	switch( nCmd )
        {
        case TOUCH_TABLE_ADD_TOP:
        	TableAPI.getInstance().editCell(2, 2);
            break;
        case TOUCH_TABLE_ADD_BUTTOM:
        	TableAPI.getInstance().editCell(2, 3);
            break;
        case TOUCH_TABLE_ADD_LEFT:
        	TableAPI.getInstance().editCell(2, 0);
            break;
        case TOUCH_TABLE_ADD_RIGHT:
        	TableAPI.getInstance().editCell(2, 1);
            break;
        case TOUCH_TABLE_DELETE_TOP:
        case TOUCH_TABLE_DELETE_BUTTOM:
        	TableAPI.getInstance().editCell(1, 1);
            break;
        case TOUCH_TABLE_DELETE_LEFT:
        case TOUCH_TABLE_DELETE_RIGHT:
        	TableAPI.getInstance().editCell(1, 0);
            break;
        }
        
    	mScreenView.setTableGuides(0);
    	
        dismiss();
    }
}

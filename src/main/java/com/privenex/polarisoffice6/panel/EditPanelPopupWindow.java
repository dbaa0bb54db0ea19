/*
 * Hosts an edit panel in a PopupWindow placed below the status bar and action bar, at the top
 * right, or at the top left for right-to-left locales. createEditPanelPopupWindow keeps the newest
 * window in the static mPopup and dismisses the previous one if it is still showing. Callers set
 * the content with initializeShow before show. show and onOrientationChanged cap the height at the
 * screen height minus the top bars through getMaxHeight.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.base.CMLog;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class EditPanelPopupWindow extends PopupWindow {
	
	private Activity mActivity = null;
	private DocumentFragment mfragment = null;
	private int mActionbarHeight = 0;
	private int mLayoutID = 0;
	
	/**
	 * Newest instance from the factory; finalizeThis clears it only while it still refers to that
	 * instance.
	 */
	public static EditPanelPopupWindow mPopup = null;
	
	public static EditPanelPopupWindow createEditPanelPopupWindow(Activity activity, DocumentFragment fragment)
	{
		// A previous popup that is not showing is replaced without a dismiss. Exceptions from
		// dismiss are ignored, and mPopup is overwritten below either way.
		if(mPopup != null && mPopup.isShowing())
		{
		    try
		    {
		        mPopup.dismiss();
                mPopup = null;
		    }
		    catch(Exception ex)
		    {
		        
		    }
			
		}
		
		mPopup = new EditPanelPopupWindow(activity, fragment);
		return mPopup;
	}
	
	public EditPanelPopupWindow(Activity activity, DocumentFragment fragment)
	{		
		mActivity = activity;
		mfragment = fragment;
		// Throws before onCreate, which needs the activity to read the size dimensions.
		if (mActivity == null)
			throw new NullPointerException("EditPanelPopupWindow create failed, activity is NULL");
		
			onCreate();
		
	}
	
	private void onCreate()
	{
		int ActionBarWidth = 0;
		int ActionBarHeight = 0;

		ActionBarWidth = citrix.android.app.Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.panel_popup_width);
        ActionBarHeight = citrix.android.app.Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.panel_popup_height);
        
        setWindowLayoutMode(0, 0);
        setWidth(ActionBarWidth);
        setHeight(ActionBarHeight);
        // A BitmapDrawable with a null bitmap draws nothing, so the window background is
        // transparent.
        setBackgroundDrawable(new BitmapDrawable(citrix.android.app.Activity.getResources(mActivity), (Bitmap)null));
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // With outside touches enabled, a touch outside the window arrives as ACTION_OUTSIDE and
        // closes the popup; other events get normal handling.
        setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_OUTSIDE:
						dismiss();
						return true;
					default:
						return false;
					}
				}
			});
	}
	
	/**
	 * Inflates the base panel frame and places the layout chosen in initializeShow inside its
	 * panel_main_base_layout container, so mLayoutID must be set first.
	 */
	public void onCreateView()
    {
        LayoutInflater inflater = (LayoutInflater)citrix.android.app.Activity.getSystemService(mActivity, Context.LAYOUT_INFLATER_SERVICE);

        View parent = inflater.inflate(R.layout.panel_edit_base, null);
        LinearLayout layoutPanelMainBase = (LinearLayout)citrix.android.view.View.findViewById(parent, R.id.panel_main_base_layout);
        inflater.inflate(mLayoutID, layoutPanelMainBase);

        setContentView(parent);
    }
	
    public void finalizeThis()
    {
    	// This dismisses this instance and clears the static popup only when it refers to this
    	// object.
    	dismiss();
    	if (mPopup == this)
    	{
    		mPopup = null;
    	}
        mActivity = null;
        mfragment = null;
    }
	
	/**
	 * Used only when there is no fragment, where it is added to the activity window's status bar
	 * height.
	 */
	public void setActionbarHeight(int h)
	{
		mActionbarHeight = h;
	}
	
	public void show()
	{
		// Top offset is the action bar height plus the status bar height, taken from the fragment
		// if there is one, otherwise from the activity window and setActionbarHeight.
		int status_height = 0;
		if ( mfragment == null )
		{
			status_height = Utils.getStatusBarHeight(mActivity.getWindow());
			status_height += mActionbarHeight;
		}
		else
			status_height = mfragment.getActionbarHeight() + Utils.getStatusBarHeight( mfragment.getWindow() );
		
		setHeight(getMaxHeight());
		
		try {
			// 언어별 윈도우 정렬 처리 
			boolean bRTL = mActivity != null && Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale);
			int gravity = bRTL?Gravity.LEFT | Gravity.TOP :Gravity.RIGHT | Gravity.TOP;
			// If a BadTokenException is thrown because the activity window can no longer host the
			// popup, it is logged and the popup stays hidden.
			showAtLocation(mActivity.getWindow().getDecorView(), gravity, 0, status_height);
		} catch ( WindowManager.BadTokenException e ) {		
			CMLog.i("[dahlia]", "BadTokenException.....");
		}

	}
	
	public void initializeShow(final int layoutList)
	{
	    mLayoutID = layoutList;
        onCreateView();
    }

	/**
	 * Shows the popup again only when its height differs from the newly computed cap, as after a
	 * rotation changes the screen height; the orientation argument itself is not read.
	 */
	public void onOrientationChanged(int orientation)
	{
		if ( getHeight() != getMaxHeight() )
		{
			this.dismiss();
			show();
		}
	}
	
	/**
	 * Returns the panel_popup_height dimension capped at the screen height minus the top offset.
	 * For example, a dimension of 800, a screen 720 high and an offset of 150 give min(800, 570) =
	 * 570. The offset is computed as in show, so the two must stay in step.
	 */
	private int getMaxHeight() {
		
		int ActionBarHeight = citrix.android.app.Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.panel_popup_height);
		int status_height = 0;
		if ( mfragment == null )
		{
			status_height = Utils.getStatusBarHeight(mActivity.getWindow());
			status_height += mActionbarHeight;
		}
		else
			status_height = mfragment.getActionbarHeight() + Utils.getStatusBarHeight( mfragment.getWindow() );
			
		Point screenSize = new Point();
		WindowManager winMng = (WindowManager) citrix.android.app.Activity.getSystemService(mActivity,  Context.WINDOW_SERVICE);
		winMng.getDefaultDisplay().getSize(screenSize);
		
		int maxHeight = screenSize.y - status_height;
		if ( ActionBarHeight > maxHeight )
			ActionBarHeight = maxHeight;

		return ActionBarHeight;
	}
}

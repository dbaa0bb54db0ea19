/*
 * Shows a drop-down popup for picking a sheet function, either from five image buttons or from a
 * list filled from the "function" string-array resource. Both paths dismiss the popup and then
 * report the choice through onClickFunctionItem: buttons pass a fixed code from 1 to 5 with bList
 * false, and list rows pass their zero-based row position with bList true. The constructor
 * configures the window and builds its view. show() then sizes the height for the fragment's
 * orientation and posts the actual drop-down display 50 ms later.
 */
package com.privenex.document.sheet.popupwindows;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class SheetFunctionPopupWindow extends PopupWindow {
	
	protected SheetEditorFragment mFragment = null;
	protected Activity mActivity = null;
	protected View mAnchor = null;
	
	//Listener
	private OnSheetFunctionPopupWindowListener mListener = null;
	
	//Button1~5
	private ImageButton mBtnSum = null;
	private ImageButton mBtnAvg = null;
	private ImageButton mBtnCount = null;
	private ImageButton mBtnMax = null;
	private ImageButton mBtnMin = null;
	
	/**
	 * The fragment must already be attached to an activity, because the window settings and the
	 * view inflation below both read resources through mActivity.
	 */
	public SheetFunctionPopupWindow(SheetEditorFragment fragment, View anchor){
		mFragment = fragment;
		mActivity = fragment.getActivity();
		mAnchor = anchor;

		// Checked before onCreate() and onCreateView(), so a detached fragment fails here with a
		// clear message rather than deeper inside resource loading.
		if(mActivity==null) {
			throw new NullPointerException("Sheet - FunctionList popup create failed, activity is NULL");
		}
		
		onCreate();
		onCreateView();	
	}
	
	/** Popup 기본 설정을 해준다. */
	private void onCreate(){
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setBackgroundDrawable(citrix.android.app.Activity.getResources(mActivity).getDrawable(R.drawable.popover_bg_03));
		
		setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);  //이게 true면 외부를 눌렀을때 윈도우가 닫힌다.
	}
	
	/** Popup View를 생성한다. */
	private void onCreateView(){
		LayoutInflater inflater = (LayoutInflater)citrix.android.app.Activity.getSystemService(mActivity,Context.LAYOUT_INFLATER_SERVICE);
		//inflate
		View view = inflater.inflate(R.layout.sheet_function_popup, null);
		//Resources
		String[] functionName = citrix.android.app.Activity.getResources(mActivity).getStringArray(R.array.function);
		
		//button findview
			mBtnSum = (ImageButton)citrix.android.view.View.findViewById(view, R.id.sheet_function_button_sum);;
			mBtnAvg = (ImageButton)citrix.android.view.View.findViewById(view, R.id.sheet_function_button_avg);;
			mBtnCount = (ImageButton)citrix.android.view.View.findViewById(view, R.id.sheet_function_button_count);;
			mBtnMax = (ImageButton)citrix.android.view.View.findViewById(view, R.id.sheet_function_button_max);;
			mBtnMin = (ImageButton)citrix.android.view.View.findViewById(view, R.id.sheet_function_button_min);;
		//button listener set
		mBtnSum.setOnClickListener(mBtnListener);
		mBtnAvg.setOnClickListener(mBtnListener);
		mBtnCount.setOnClickListener(mBtnListener);
		mBtnMax.setOnClickListener(mBtnListener);
		mBtnMin.setOnClickListener(mBtnListener);
		
		// The array is copied in order, so a list row position equals its index in the "function"
		// array; an empty array yields an empty, clickable-free list.
		int nArrSize = functionName.length;
		
		ArrayList<String> oFunctionList 	= new ArrayList<String>();
		
		for(int i = 0; i < nArrSize; i++)
			oFunctionList.add(i, functionName[i]);
		
		FunctionListAdapter oListAdapter = new FunctionListAdapter(view.getContext(), oFunctionList);
		ListView oListView = (ListView) citrix.android.view.View.findViewById(view, R.id.sheet_function_popup_list);
		oListView.setAdapter(oListAdapter);
		oListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	dismiss();
            	// Only the list path marks the fragment's function button as selected; the five
            	// buttons below do not.
            	mFragment.getFunctionBtn().setSelected(true);
                if( mListener != null ){
        			// arg2 is the zero-based row, e.g. tapping the third row sends 2 with bList
        			// true, which can collide with the button codes 1 to 5, so receivers must
        			// check bList.
        			mListener.onClickFunctionItem(arg2, true);
        		}
            }
        });
		
		setContentView(view);
	}	
		
	/** Popup이 보여지기 전에 처리 해줌,   */
	protected void onPreShow(){
		// Landscape gets 291.33 dp and every other orientation value gets 424 dp, converted to
		// pixels before setting the window height.
		if( mFragment.getOrientation() == Configuration.ORIENTATION_LANDSCAPE )
			setHeight((int)Utils.dipToPixel(mActivity, 291.33f));
		else
			setHeight((int)Utils.dipToPixel(mActivity, 424f));
	}
		
	/** Popup을 보여준다.  */	
	public void show(){
		onPreShow();
		
		// The Handler binds to the calling thread's Looper, so show() must be called from a thread
		// that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {	
			@Override
			public void run() {
				showAsDropDown(mAnchor, 0, 0);			
			}
		}, 50);
		// update() runs immediately, before the posted showAsDropDown call has executed.
		update();
	}
		
	// Btn Listener
	View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int btnId = v.getId();
			// An unrecognised view id keeps -1, so the popup still dismisses but the listener is
			// not called because of the type > 0 check.
			int type = -1;
			if(btnId == R.id.sheet_function_button_sum){
				type = 1;
			}			
			else if(btnId == R.id.sheet_function_button_avg){
				type = 2;
			}
			else if(btnId == R.id.sheet_function_button_count){
				type = 3;
			}
			else if(btnId == R.id.sheet_function_button_max){
				type = 4;
			}
			else if(btnId == R.id.sheet_function_button_min){
				type = 5;
			}			
			dismiss();
			if( mListener != null && type > 0 ){
				mListener.onClickFunctionItem(type, false);
			}
		
		}		
	};

	
	/**
	 *  Set Listener
	 */
	public void setOnFunctionPopupWindowListener(OnSheetFunctionPopupWindowListener listener){
		mListener = listener;
	}
	
	
	/**
	 * Listener interface
	 */
	public interface OnSheetFunctionPopupWindowListener {
		/**
		 * position is a button code from 1 to 5 when bList is false, or a zero-based list row when
		 * bList is true.
		 */
		public void onClickFunctionItem(int position, boolean bList);
	}
	
	
	/**
	 * Adapter
	 */	
	private class FunctionListAdapter extends BaseAdapter {
		
	    private LayoutInflater m_oInflater;
	    private ArrayList<String> m_oListItem = new ArrayList<String>();

	    public FunctionListAdapter(Context context, ArrayList<String> data)
	    {
	        m_oInflater = LayoutInflater.from(context);
	        m_oListItem = data;
	    }

	    public int getCount()
	    {
	        return m_oListItem.size();
	    }

	    public Object getItem(int position)
	    {

	    	// Only an empty list is guarded; in a non-empty list an out-of-range position still
	    	// reaches ArrayList.get.
	    	if ( m_oListItem.size() == 0 )
				return null;
	        return m_oListItem.get(position);
	    }

	    public long getItemId(int position)
	    {
	        return position;
	    }
	    
	    /**
	     * These fields are overwritten on every getView call, so they hold only the most recently
	     * bound row.
	     */
	    RelativeLayout m_ItemView;
	    TextView  m_tvItem = null;

	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        // A recycled row is reused as is, but both views are looked up again and the text is
	        // rebound on every call.
	        if (convertView == null)
	        {
	            convertView = m_oInflater.inflate(R.layout.sheet_list_popup, null);
	        }

	        m_ItemView = (RelativeLayout) citrix.android.view.View.findViewById(convertView, R.id.layout_sheet_list_popup);
	            
	        m_tvItem = (TextView) citrix.android.view.View.findViewById(convertView, R.id.tv_sheet_list_popup);
	        m_tvItem.setText((String) getItem(position));

	        return convertView;
	    }
	    
	}
	
}

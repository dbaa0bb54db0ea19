/*
 * Shows the spreadsheet functions of one category, or the recently used ones, in an expandable
 * list, filters them by a typed prefix, and returns the picked function to the caller. onMakeList
 * reads the category index from the launching intent and builds title/definition maps from two
 * parallel string arrays, or from the recent-function store when the index is 1. The list starts
 * on an adapter over the full list; each text change refills the shared matches list through
 * getMatches and switches the view to a second adapter over that same list object. Tapping a group
 * records the function as recent if it is not already stored, puts its title and definition into
 * the result, and finishes.
 */
package com.privenex.document.sheet.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.sheet.functions.RecentFunctionDBManager;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ListImgRightButton;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Activity behind the function picker: each group row shows a function's title and definition, and
 * each group's single child repeats the definition as detail text.
 */
public class SheetInsertFunction extends CommonActivity implements E.EV_SHEET_EDITOR_STATUS{

    
    private final String		LOG_CAT = "SheetInsertFunction";
    
    ExpandableListView lv = null;
    
    /**
     * Every function of the chosen category, one map per function with keys "title" and
     * "definition", in the order of the resource arrays.
     */
    private ArrayList<TreeMap<String, String>> list = new ArrayList<TreeMap<String,String>>();
	/**
	 * Rows currently offered for picking; ap2 wraps this same object, so getMatches clears and
	 * refills it in place, and the group click listener reads the tapped entry from it.
	 */
	ArrayList<TreeMap<String, String>> matches = new ArrayList<TreeMap<String,String>>();
	/**
	 * Recently used functions, filled only when the sort type is 1.
	 */
	private ArrayList<TreeMap<String, String>> recent_list = new ArrayList<TreeMap<String,String>>();
	
    /**
     * ap1 shows the unfiltered entries at start; ap2 shows matches and is installed after the
     * first text change.
     */
    private FuncExpandableListAdapter ap1 = null;
    FuncExpandableListAdapter ap2 = null;
    
    /**
     * Category index from the launching list: 0 shows all functions, 1 the recent ones, and 2 to
     * 12 one category each.
     */
    private int m_nSortType = 0;
    private EditText mEt_funtion = null;
    
    /**
     * Parallel arrays: upList[i] is a function title and downList[i] its definition, so downList
     * needs at least as many entries as upList.
     */
    private String upList[] = null;
    private String downList[] = null;
    
    RecentFunctionDBManager mRecentFunctionManager = null;
    
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) 
	{
		super.ctx_onCreate(savedInstanceState);
		
		setContentView(R.layout.sheet_function_list);
		mActionBar = new PhEditActionBar(this, null, ActionBarDefine.ActionBarType.SHEET_INSERT_FUNCTION, GUIStyleInfo.StyleType.eSheet);
		mActionBar.show();
		
		setTitle(R.string.dm_insert_function);
		
		lv = (ExpandableListView)findViewById(R.id.ListFunction);
		
		mEt_funtion = (EditText)findViewById(R.id.EditFunction);
		// Each edit re-filters by prefix and installs ap2; setting the adapter again makes the
		// list redraw from the refilled matches.
		mEt_funtion.addTextChangedListener( new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				CMLog.d(LOG_CAT, "afterTextChanged s=" + s);
				matches = getMatches(s.toString());
				if ( matches != null ){
					lv.setAdapter(ap2);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				CMLog.d(LOG_CAT, "beforeTextChanged s=" + s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				CMLog.d(LOG_CAT, "onTextChanged s=" + s);
			}
		});
		
		// Created before onMakeList, which reads recent functions from it when the sort type is 1.
		mRecentFunctionManager = new RecentFunctionDBManager(this);
		
		onMakeList();
		
		// 최근 List를 보여줄 경우.
		if ( m_nSortType == 1 )
			ap1 = new FuncExpandableListAdapter(this, recent_list);
		else
			ap1 = new FuncExpandableListAdapter(this, list);
		ap2 = new FuncExpandableListAdapter(this,matches);
		// A null group indicator hides the default arrow; the right-hand button in each row shows
		// the open or closed state instead.
		lv.setGroupIndicator(null);
		lv.setAdapter(ap1);
		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// matches is filled alongside the initial list and refilled on every filter
				// change, so the group position lines up with the row the user tapped.
				String funcTitle = matches.get(groupPosition).get("title");
				String funcDefine = matches.get(groupPosition).get("definition");
				
				// Only functions not already stored are written, so repeated picks do not add
				// duplicate recent entries.
				if( mRecentFunctionManager.IsDuplication(matches.get(groupPosition)) == false ){
					// Insert Function Data
					mRecentFunctionManager.writeRecentFunctionTable( funcTitle , funcDefine );
				}
				
				// The result carries the title and definition under "functionTitle" and
				// "functionDef" in a bundle stored as the android.intent.extra.INTENT extra.
				android.content.Intent intent = Intent.createObject("result");
				Bundle bundle = new Bundle();
				bundle.putString("functionTitle", funcTitle);
				bundle.putString("functionDef", funcDefine);
				Intent.putExtra(intent, "android.intent.extra.INTENT", bundle);
				setResult(RESULT_OK, intent);
				finish();
				// Returning true marks the click as handled, so tapping the row picks the function
				// instead of expanding the group.
				return true;
			}
		});

	}
	
	@Override
	protected void ctx_onDestroy()
	{
		if ( mEt_funtion != null ){
			// Unbinds drawables of the whole view tree before the base class teardown.
			Utils.unbindDrawables(mEt_funtion.getRootView());
		}
		
		super.ctx_onDestroy();
	}
	
	@Override
	protected void onLocaleChanged(int type)
	{
		// Re-applies the title so it follows the new locale.
		setTitle(R.string.dm_insert_function);
	}

	
	/**
	 * Flat adapter that inflates sheet_function_item for each position and fills its title and
	 * definition views from the map at that position.
	 */
	class InsertFunctionAdapter extends BaseAdapter
	{
		Context maincon;
		LayoutInflater inflater;
		ArrayList<TreeMap<String, String>> arSrc;
		int layoutRes;
		ImageView icon_DetailFunction = null;
		
		InsertFunctionAdapter(Context context,ArrayList<TreeMap<String, String>> arSrc, int layout)
		{	
			maincon = context;
			inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
			
			this.arSrc = arSrc;
			layoutRes = 0;
			
			icon_DetailFunction = null;
		}

		@Override
		public int getCount() {
			return arSrc.size();
		}

		@Override
		public TreeMap<String, String> getItem(int position) 
		{
			return arSrc.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if( view == null )
			{
				view = inflater.inflate(R.layout.sheet_function_item, parent, false);
			}
			
			TextView TextTitle = (TextView)citrix.android.view.View.findViewById(view ,R.id.TextFunctionTitle);
			TextTitle.setText(arSrc.get(position).get("title"));
			TextView TextDef = (TextView)citrix.android.view.View.findViewById(view ,R.id.TextFunctionDef);
			TextDef.setText(arSrc.get(position).get("definition"));
			
			return view;
		}
		
	}
	
	/**
	 * View holder kept in a child row's tag so recycled rows skip the view lookups.
	 */
	private class ChildHolder {
        TextView TextFunctionDetail;
	}
	
	/**
	 * View holder for a group row; groupPosition and isExpanded are refreshed on every bind so the
	 * right button's listener acts on the row's current state.
	 */
	private class GroupHolder{
		TextView TextFunctionTitle;
        TextView TextFunctionDef;
        ListImgRightButton RightBtn;
        
        int 	groupPosition;
        boolean isExpanded;
	}
	
	public class FuncExpandableListAdapter extends BaseExpandableListAdapter {
	    Context context;
	    ArrayList<TreeMap<String, String>> arSrc;
	    /**
	     * Inflater taken from the enclosing activity when the adapter is built.
	     */
	    LayoutInflater inflater = getLayoutInflater();
	 
	    public FuncExpandableListAdapter(Context context,ArrayList<TreeMap<String, String>> arSrc)
		{
			this.context = context;
			this.arSrc = arSrc;
			// Both arrow drawables are loaded once per adapter and reused for every row.
			openDrawable = Activity.getResources(SheetInsertFunction.this).getDrawable(R.drawable.sheet_function_detail_open);
			closeDrawable = Activity.getResources(SheetInsertFunction.this).getDrawable(R.drawable.sheet_function_detail_close);
		}
	    
	    /**
	     * The single child of a group is the group's own map.
	     */
	    public Object getChild(int groupPosition, int childPosition) {
	        return arSrc.get(groupPosition);
	    }

	    public long getChildId(int groupPosition, int childPosition) {
	        return childPosition;
	    }

	    /*** View For Function Detail ***/
	    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	    	ChildHolder childHolder = null;
	    	if(convertView == null) {
	        	convertView = inflater.inflate(R.layout.sheet_function_itemdetail, parent, false);
	        	childHolder = new ChildHolder();
	        	childHolder.TextFunctionDetail = (TextView) citrix.android.view.View.findViewById(convertView, R.id.TextFunctionDetail);
	        	
	        	convertView.setTag(childHolder);
	        	
	        }else{
	        	childHolder = (ChildHolder)convertView.getTag();
	        }
	        
	        // The detail text is the same definition shown in the group row.
	        childHolder.TextFunctionDetail.setText(arSrc.get(groupPosition).get("definition"));
	        
	        return convertView;
	    }
	 
	    public int getChildrenCount(int groupPosition) {
	        // One child per function: the expandable detail row.
	        return 1;
	    }

	    public Object getGroup(int groupPosition) {
	        return arSrc.get(groupPosition);
	    }

	    public int getGroupCount() {
	        return arSrc.size();
	    }

	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }

	    Drawable openDrawable = null;
	    Drawable closeDrawable = null;
		
	    // View for Group(Function)
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    	GroupHolder groupHolder = null;
	    	
	        if(convertView == null) {
	        	convertView = inflater.inflate(R.layout.sheet_function_item, parent, false);
	        	
	        	groupHolder = new GroupHolder();
	        	
	        	groupHolder.TextFunctionTitle = (TextView)citrix.android.view.View.findViewById(convertView ,R.id.TextFunctionTitle);
	        	groupHolder.TextFunctionDef = (TextView)citrix.android.view.View.findViewById(convertView ,R.id.TextFunctionDef);
	        	groupHolder.RightBtn = (ListImgRightButton)citrix.android.view.View.findViewById(convertView, R.id.icon_DetailFunction);
	        	// The listener is set only when a row is first inflated; recycled rows keep it.
	        	groupHolder.RightBtn.setOnClickListener(onclick_rightbtn);
	        	convertView.setTag(groupHolder);
	        }else{
	        	groupHolder = (GroupHolder)convertView.getTag();
	        }
	        
	        groupHolder.TextFunctionTitle.setText(arSrc.get(groupPosition).get("title"));
	        groupHolder.TextFunctionDef.setText(arSrc.get(groupPosition).get("definition"));
	        
	        if ( isExpanded == true ){
	        	groupHolder.RightBtn.setBackground(openDrawable);
	        }else{
	        	groupHolder.RightBtn.setBackground(closeDrawable);
	        }
	        int iLayoutResId = 0;
	        
	        // The last row gets the bottom selector and the others the middle one; with 3 groups,
	        // position 2 gets the bottom selector.
	        if(getGroupCount()-1 == groupPosition )
	        	iLayoutResId = R.drawable.cm_selection_list_bottom_selector_at_list;
	        else
	        	iLayoutResId = R.drawable.cm_selection_list_middle_selector_at_list;
	        
	        convertView.setBackgroundResource(iLayoutResId);
	        
	        groupHolder.groupPosition = groupPosition;
	        groupHolder.isExpanded = isExpanded;
	        // The holder becomes the button's tag so onclick_rightbtn can read the position and
	        // state of the row it sits in.
	        groupHolder.RightBtn.setTag(groupHolder);
	        groupHolder.RightBtn.setClickable(true); // for active
	        // A non-focusable child lets the row itself still receive the group click.
	        groupHolder.RightBtn.setFocusable(false); // for active
	        
	        return convertView;
	    }

	    public boolean hasStableIds() {
	        return true;
	    }

	    public boolean isChildSelectable(int arg0, int arg1) {
	        return true;
	    }

		
	}
	
	/**
	 * Toggles the group under the tapped button using the state stored at bind time, so the button
	 * only expands or collapses while a tap on the row body picks the function.
	 */
	View.OnClickListener onclick_rightbtn = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if ( v.getId() == R.id.icon_DetailFunction ){
				GroupHolder groupHolder = (GroupHolder)v.getTag();
    			int groupPosition = groupHolder.groupPosition;
    			boolean isExpanded = groupHolder.isExpanded;
    			if( isExpanded == true ){
    				lv.collapseGroup(groupPosition);
    			}else{
    				lv.expandGroup(groupPosition);
    			}
			}
		}
	};
	
	public void onMakeList()
	{
		// The sort type is the position tapped in SheetInsertFunctionList; with no extras it stays
		// 0, the full list.
		Bundle	bundle = Intent.getExtras( getIntent() );
		if( bundle != null  ){
			m_nSortType = bundle.getInt("key_sortType");
		}
		

		Resources res = Activity.getResources(this);
		
		
		if( m_nSortType == 0 ){
			upList = res.getStringArray(R.array.all);
			downList = res.getStringArray(R.array.sub_all);
		}
		else if( m_nSortType == 1 ){
			// Recent mode fills recent_list and matches with two separate reads, so they are
			// distinct list objects.
			recent_list = mRecentFunctionManager.readRecentFunctions();
			matches = mRecentFunctionManager.readRecentFunctions();
		}
		else if( m_nSortType == 2 ){
			upList = res.getStringArray(R.array.finantial);
			downList = res.getStringArray(R.array.sub_finantial);
		}
		else if( m_nSortType == 3 ){
			upList = res.getStringArray(R.array.math);
			downList = res.getStringArray(R.array.sub_math);
		}
		else if( m_nSortType == 4 ){
			upList = res.getStringArray(R.array.date_time);
			downList = res.getStringArray(R.array.sub_date_time);
		}
		else if( m_nSortType == 5 ){
			upList = res.getStringArray(R.array.statistical);
			downList = res.getStringArray(R.array.sub_statistical);
		}
		else if( m_nSortType == 6 ){
			upList = res.getStringArray(R.array.lookup);
			downList = res.getStringArray(R.array.sub_lookup);
		}
		else if( m_nSortType == 7 ){
			upList = res.getStringArray(R.array.database);
			downList = res.getStringArray(R.array.sub_database);
		}
		else if( m_nSortType == 8 ){
			upList = res.getStringArray(R.array.text);
			downList = res.getStringArray(R.array.sub_text);
		}
		else if( m_nSortType == 9 ){
			upList = res.getStringArray(R.array.logical);
			downList = res.getStringArray(R.array.sub_logical);
		}
		else if( m_nSortType == 10 ){
			upList = res.getStringArray(R.array.info);
			downList = res.getStringArray(R.array.sub_info);
		}
		else if( m_nSortType == 11 ){
			upList = res.getStringArray(R.array.engineering);
			downList = res.getStringArray(R.array.sub_engineering);
		}
		else if( m_nSortType == 12 ){
			upList = res.getStringArray(R.array.compatibility);
			downList = res.getStringArray(R.array.sub_compatibility);
		}
		

		// Each map goes into both list and matches, so both start with the same entries in
		// resource order.
		if ( m_nSortType != 1 ){
			int i = 0;  
			int len = upList.length;
			for(i=0; i<len; i++){
				TreeMap<String, String> item = new TreeMap<String, String>();
				item.put("title", upList[i]);
				item.put("definition", downList[i]);
				list.add(item);
				matches.add(item);
			}
		}
		
	}
	
	public ArrayList<TreeMap<String, String>> getMatches(String query){
			
		// An empty query restores every entry of the current mode.
		if(query.equals("")){
			// Refill in place so that matches never aliases the source lists
			matches.clear();
			if ( m_nSortType == 1 ) 
				matches.addAll(recent_list);
			else
				matches.addAll(list);
			
		}else{
			// A non-empty query keeps titles that start with it, ignoring case: for "su", "SUM" is
			// kept because "sum" starts with "su", while "DSUM" is not.
			matches.clear();
			if ( m_nSortType != 1 ){
				for(int i=0; i< upList.length;i++){
					if(upList[i].toLowerCase().indexOf(query.toLowerCase()) ==0 || upList[i].indexOf(query) ==0){
						// list.get(i) pairs with upList[i] because onMakeList built list from
						// upList in the same order.
						matches.add(list.get(i));
					}
				}
			}else{
				for(int i=0; i< recent_list.size() ;i++){
					String funcTitle = recent_list.get(i).get("title");
					if( funcTitle.toLowerCase().indexOf(query.toLowerCase()) == 0 || funcTitle.indexOf(query) == 0){
						matches.add(recent_list.get(i));
					}
				}
			}
		}
		// Returns the same object ap2 holds, so the caller's assignment keeps the two linked.
		return matches;
	}
    
}

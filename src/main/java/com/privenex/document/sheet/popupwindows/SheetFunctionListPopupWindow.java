/*
 * Shows a drop-down list of spreadsheet functions for one category, with a search box that narrows
 * the list by title prefix, and hands the picked function to a listener as a formula string. The
 * constructor applies the window settings in onCreate and then builds the view in onCreateView,
 * which creates the RecentFunctionDBManager before onMakeSelectedList because category 1 reads
 * recent functions from it. Each row is a TreeMap with "title" and "definition" keys; list or
 * recent_list backs mainAdapter, while matches backs the search results and the click lookup.
 * Picking a group records it as recent, closes the popup and passes "=" + title + "()" to
 * onClickFunctionListItem.
 */
package com.privenex.document.sheet.popupwindows;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.document.sheet.functions.RecentFunctionDBManager;
import com.privenex.document.sheet.interfaces.SheetEnum;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ListImgRightButton;

import java.util.ArrayList;
import java.util.TreeMap;

public class SheetFunctionListPopupWindow extends PopupWindow implements SheetEnum.SHEET_FUNCTION_LIST{

	protected Activity mActivity = null;
	protected View mAnchor = null;

	private OnSheetFunctionListPopupWindowListener mListener = null;

	private ExpandableListView functionListView = null;
	private EditText mEt_funtion = null;
	private TextView mTxtView = null;

	private FuncExpandableListAdapter mainAdapter = null;
	private FuncExpandableListAdapter matchAdapter = null;

	private int m_nSortType = -1;
	private String[] upList = null;
	private String[] downList = null;
	private ArrayList<TreeMap<String, String>> list = new ArrayList<TreeMap<String, String>>();
	private ArrayList<TreeMap<String, String>> matches = new ArrayList<TreeMap<String, String>>();
	private ArrayList<TreeMap<String, String>> recent_list = new ArrayList<TreeMap<String, String>>();

	private RecentFunctionDBManager mRecentFunctionManager = null;

	public interface OnSheetFunctionListPopupWindowListener {
		void onClickFunctionListItem(String function);
	}

	/**
	 * nSortType selects the category in onMakeSelectedList: 1 shows recently used functions, and 0
	 * and 2 to 12 load title and definition arrays from resources.
	 */
	public SheetFunctionListPopupWindow(Activity activity, View anchor, int nSortType) {

		mActivity = activity;
		mAnchor = anchor;
		m_nSortType = nSortType;

		// Checked before onCreate and onCreateView, as both read resources and services through
		// mActivity.
		if( mActivity == null ) throw new NullPointerException("Sheet - FunctionList popup create failed, activity is NULL");
		onCreate();
		onCreateView();

	}

	private void onCreate() {
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Resources res = citrix.android.app.Activity.getResources(mActivity);

		setBackgroundDrawable(res.getDrawable(R.drawable.popover_bg_03));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	private void onCreateView() {

		LayoutInflater inflater = (LayoutInflater) citrix.android.app.Activity.getSystemService(mActivity, Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sheet_selected_function_list, null);

		functionListView = (ExpandableListView)citrix.android.view.View.findViewById(view, R.id.ListFunction);
		mEt_funtion = (EditText)citrix.android.view.View.findViewById(view, R.id.EditFunction);
		mTxtView = (TextView)citrix.android.view.View.findViewById(view, R.id.TextNoItem);

		list.clear();
		matches.clear();
		recent_list.clear();
		mEt_funtion.setOnTouchListener(mEtFuncTouchListener);
		mEt_funtion.setOnFocusChangeListener(mEtFuncFocusChangeListener);

		// During construction neither adapter has been made yet, so these notifications only run
		// if the view is built again.
		if (mainAdapter != null) mainAdapter.notifyDataSetChanged();
		if (matchAdapter != null) matchAdapter.notifyDataSetChanged();

		mEt_funtion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// getMatches clears and refills the same list object it returns, so matchAdapter,
				// which holds that reference, sees the new rows once it is set on the list.
				matches = getMatches(s.toString());
				functionListView.setAdapter(matchAdapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	
		// Must exist before onMakeSelectedList, which reads from it when the sort type is 1.
		mRecentFunctionManager = new RecentFunctionDBManager(mActivity);

		onMakeSelectedList();

		// Sort type 1 shows the recent functions; all other types show the category list.
		if(m_nSortType ==1) {
			mainAdapter = new FuncExpandableListAdapter(mActivity, recent_list);
		} else {
			mainAdapter = new FuncExpandableListAdapter(mActivity, list);
		}
		matchAdapter = new FuncExpandableListAdapter(mActivity, matches);

		functionListView.setGroupIndicator(null);
		functionListView.setAdapter(mainAdapter);

		functionListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				String str;
				// Clicked groups are looked up in matches; for categories other than 1,
				// onMakeSelectedList adds the same maps to list and matches in the same order, so
				// a position in the unfiltered list indexes the same entry.
				String title =  matches.get(groupPosition).get("title");
				String definition = matches.get(groupPosition).get("definition");


				// remember the chosen function in the recent list once
				if (mRecentFunctionManager.IsDuplication(matches.get(groupPosition)) == false) {

					mRecentFunctionManager.writeRecentFunctionTable(title, definition);
				}

				// The keyboard is hidden before dismiss so it does not stay open over the sheet.
				EvUtil.hideIme(mEt_funtion.getContext(), mEt_funtion.getWindowToken());
				dismiss();
				if (isNoParaFunction(definition)) {
					str = "=" + title + "()";
				} else {
					str = "=" + title + "()";
				}
				// The listener is optional; without one the pick is only recorded as recent.
				if (null != mListener) {
					mListener.onClickFunctionListItem(str);
				}

				return true;
			}
		});
		functionListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

				// keep at most one group expanded
				int groupCount = functionListView.getExpandableListAdapter().getGroupCount();
				for (int i=0; i<groupCount; i++) {
					if (i != groupPosition) {
						functionListView.collapseGroup(i);
					}
				}
			}
		});

		setContentView(view);
	}


	public void show() {

		onPreShow();

		// Shown below the anchor view; update() then applies the window's current settings.
		showAsDropDown(mAnchor);
		update();
	}
	
	public void setOnFunctionListPopupWindowListener(OnSheetFunctionListPopupWindowListener listener) {
		mListener = listener;
	}

	// prefix match on the function titles, case-insensitive or exact
	public ArrayList<TreeMap<String, String>> getMatches(String query) {
		boolean isMatch = false;
		matches.clear();

		// Outside the recent view, index i of upList pairs with index i of list, so a title match
		// adds its map. Example: query "su" matches "SUM" through the lower-case test, and an
		// empty query matches every title because indexOf("") is 0.
		if (m_nSortType != 1) {
			for (int i=0; i<upList.length; ++i) {                                                                                                                            
				if (upList[i].toLowerCase().indexOf(query.toLowerCase()) == 0 ||
						upList[i].indexOf(query) == 0) {
					matches.add(list.get(i));
					isMatch = true;
				}
			}
		} else {
			
			for (int i=0; i<recent_list.size(); ++i) {
				String tmpTitle = recent_list.get(i).get("title");
				if (tmpTitle.toLowerCase().indexOf(query.toLowerCase()) == 0 || tmpTitle.indexOf(query) ==0) {
					matches.add(recent_list.get(i));
					isMatch = true;
				}
			}
		}

		// The no-item text is shown only when the query matched nothing.
		if (isMatch == true) {
			mTxtView.setVisibility(View.GONE);
		} else {
			mTxtView.setVisibility(View.VISIBLE);
		}
	
		return matches;
	}

	private boolean isNoParaFunction(String definition) {
		// Looks at the character just after the first '(': "PI()" gives ')' and true,
		// "SUM(number1,...)" gives 'n' and false; with no '(' the index is -1 + 1, the first
		// character.
		return (definition.charAt(definition.indexOf('(')+1) == ')')? true:false;
	}

	protected void onPreShow() {
	}

	private class ChildHolder {
		TextView TextFunctionDetail;
	}

	private class GroupHolder {
		TextView TextFunctionTitle;
		TextView TextFunctionDef;
		ListImgRightButton RightBtn;
		RelativeLayout itemLayout;
		boolean isExpanded;
		int groupPosition;
	}

	public class FuncExpandableListAdapter extends BaseExpandableListAdapter {
		LayoutInflater controller;
		ArrayList<TreeMap<String, String>> arSrc;
		Drawable openDrawable;
		Drawable closeDrawable;

		/**
		 * Keeps a reference to src, not a copy, so later changes to that list show once the
		 * adapter is refreshed or set again.
		 */
		public FuncExpandableListAdapter(Context context, ArrayList<TreeMap<String, String>> src) {
			controller = ((Activity) context).getLayoutInflater();
			arSrc = src;
			openDrawable  = citrix.android.content.Context.getResources(context).getDrawable(R.drawable.sheet_function_detail_open);
			closeDrawable = citrix.android.content.Context.getResources(context).getDrawable(R.drawable.sheet_function_detail_close);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Each group has exactly one child, which shows the group's whole map through its
			// definition text.
			return arSrc.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			View view = null;
			if (convertView == null) {
				view = controller.inflate(R.layout.sheet_function_itemdetail, parent, false);
				ChildHolder cHolder = new ChildHolder();
				cHolder.TextFunctionDetail = (TextView)citrix.android.view.View.findViewById(view, R.id.TextFunctionDetail);
				view.setTag(cHolder);
			}
			else {
				view = convertView;
				ChildHolder holder = (ChildHolder) view.getTag();
			}
			((ChildHolder) view.getTag()).TextFunctionDetail.setText(arSrc.get(groupPosition).get("definition"));
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return arSrc.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return arSrc.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			View view = null;
			GroupHolder gHolder = null;

			if (convertView == null) {
				view = controller.inflate(R.layout.sheet_function_item, parent, false);
				gHolder = new GroupHolder();
				gHolder.TextFunctionTitle = (TextView)citrix.android.view.View.findViewById(view, R.id.TextFunctionTitle);
				gHolder.TextFunctionDef = (TextView)citrix.android.view.View.findViewById(view, R.id.TextFunctionDef);
				gHolder.itemLayout = (RelativeLayout)citrix.android.view.View.findViewById(view, R.id.layout_sheet_list_popup);
				gHolder.RightBtn = (ListImgRightButton)citrix.android.view.View.findViewById(view, R.id.icon_DetailFunction);

				gHolder.RightBtn.setOnClickListener(onclick_rightbtn);
				view.setTag(gHolder);
			}
			else
			{
				view = convertView;
				gHolder = (GroupHolder) view.getTag();
			}

			gHolder.TextFunctionTitle.setText(arSrc.get(groupPosition).get("title"));
			gHolder.TextFunctionDef.setText(arSrc.get(groupPosition).get("definition"));

			if (isExpanded) {
				gHolder.RightBtn.setBackground(openDrawable);
			} else {
				gHolder.RightBtn.setBackground(closeDrawable);
			}

			gHolder.groupPosition = groupPosition;
			gHolder.isExpanded    = isExpanded;

			gHolder.RightBtn.setTag(gHolder);

			// Cleared on every bind, after the click listener set in the inflate branch, so the
			// button does not take focus from the list row.
			gHolder.RightBtn.setClickable(false);
			gHolder.RightBtn.setFocusable(false);

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Reads the holder tagged in getGroupView and expands or collapses that group; the expand
	 * listener then collapses any other open group.
	 */
	View.OnClickListener onclick_rightbtn = new View.OnClickListener()
	{
		public void onClick(View v)
		{

			if (v.getId() == R.id.icon_DetailFunction) {
				GroupHolder gHolder = (GroupHolder) v.getTag();
				int groupPosition = gHolder.groupPosition;
				boolean isExpanded = gHolder.isExpanded;

				if (isExpanded) {
					functionListView.collapseGroup(groupPosition);
				}
				else {
					functionListView.expandGroup(groupPosition);
				}
			}

		}
	};

	/**
	 * Loads the rows for the current sort type: each category reads a title array and a parallel
	 * definition array, while type 1 reads the recent table twice so recent_list and matches are
	 * separate lists.
	 */
	private void onMakeSelectedList() {


		Resources res = citrix.android.app.Activity.getResources(mActivity);
		if (list != null) list.clear();
		if (matches != null) matches.clear();



		switch(m_nSortType){
		case 0 :
			upList = res.getStringArray(R.array.all);
			downList = res.getStringArray(R.array.sub_all);
			break;
		case 1:
			recent_list = mRecentFunctionManager.readRecentFunctions();
			matches = mRecentFunctionManager.readRecentFunctions();
			break;
		case 2:
			upList = res.getStringArray(R.array.finantial);
			downList = res.getStringArray(R.array.sub_finantial);

			break;
		case 3:
			upList = res.getStringArray(R.array.math);
			downList = res.getStringArray(R.array.sub_math);
			break;
		case 4:
			upList = res.getStringArray(R.array.date_time);
			downList = res.getStringArray(R.array.sub_date_time);
			break;
		case 5:
			upList = res.getStringArray(R.array.statistical);
			downList = res.getStringArray(R.array.sub_statistical);
			break;

		case 6:
			upList = res.getStringArray(R.array.lookup);
			downList = res.getStringArray(R.array.sub_lookup);
			break;
		case 7:
			upList = res.getStringArray(R.array.database);
			downList = res.getStringArray(R.array.sub_database);
			break;
		case 8:
			upList = res.getStringArray(R.array.text);
			downList = res.getStringArray(R.array.sub_text);

			break;
		case 9:
			upList = res.getStringArray(R.array.logical);
			downList = res.getStringArray(R.array.sub_logical);
			break;
		case 10:
			upList = res.getStringArray(R.array.info);
			downList = res.getStringArray(R.array.sub_info);
			break;
		case 11:
			upList = res.getStringArray(R.array.engineering);
			downList = res.getStringArray(R.array.sub_engineering);
			break;
		case 12:
			upList = res.getStringArray(R.array.compatibility);
			downList = res.getStringArray(R.array.sub_compatibility);
			break;
				
			
		}

		if (m_nSortType!=1) {
			// downList[idx] is read for every title, so each definition array must be at least as
			// long as its title array.
			for (int idx = 0, nCount= upList.length ; idx<nCount ;++idx) {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("title", upList[idx]);
				map.put("definition", downList[idx]);
				list.add(map);
				matches.add(map);
			}
		} else {
			// For recent functions the no-item text is shown when either read came back empty.
			if (recent_list.isEmpty() || matches.isEmpty()) {
				mTxtView.setVisibility(View.VISIBLE);
			} else {
				mTxtView.setVisibility(View.GONE);
			}
		}
	}
	
	public EditText getFunctionListEditText(){
		return mEt_funtion;
	}

	/**
	 * Each touch shows the keyboard, takes focus and moves the cursor to the character under the
	 * finger; returning true consumes the event so the default EditText handling does not run.
	 */
	View.OnTouchListener mEtFuncTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			EvUtil.showIme(mEt_funtion);
			v.requestFocus();
			EditText evEditText = (EditText)v;
			int iTextIndex = EvUtil.getTextIndex(evEditText, event, mActivity);
			evEditText.setSelection(iTextIndex);
			
			return true;
		}
	};
	
	
	/**
	 * Also shows the keyboard when focus arrives other than by touch.
	 */
	View.OnFocusChangeListener mEtFuncFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				EvUtil.showIme(mEt_funtion);					
			}
		}
	};
}

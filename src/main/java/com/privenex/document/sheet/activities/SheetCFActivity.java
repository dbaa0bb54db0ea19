/*
 * Shows a conditional-format picker made of four icon grids, three radio buttons and two delete
 * buttons, and returns the chosen rule to the caller as a SheetCFData parcel under
 * "key_sheet_cf_data". Grid icon taps and radio taps both post a Message: what is the rule type (0
 * to 3 for the grids, 4 for the radios) and arg1 is the position. mEventHandler stores these in
 * mSelectedType and mSelectedIndex. Rules that need a value open a follow-up input screen for a
 * result, whose answer is relabeled with the stored type and index before it is passed back. Other
 * choices finish at once, and the delete buttons return type 5.
 */
package com.privenex.document.sheet.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.engine.api.conditionalfomat.ConditionalFormatAPI;
import com.privenex.engine.api.conditionalfomat.SheetCFData;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SheetCFActivity extends CommonActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT {
	/**
	 * Item counts for the data bar and hue grids. Those lists have no text, so these sizes alone
	 * decide how many icon ids are read from their image arrays.
	 */
	private final int NUMBER_OF_DATA_BAR = 12;
	private final int NUMBER_OF_HUE = 12;

	private ArrayList<RadioButton> mRadioBtnList;

	/**
	 * One grid cell: a label and a drawable resource id. An empty label hides the cell's text
	 * view.
	 */
	class CFConditionItem {
		public String mStrText;
		public int mImageSrcId;

		public CFConditionItem(String strText, int imageSrcId) {
			mImageSrcId = imageSrcId;
			mStrText = strText;
		}
	}

	/**
	 * Child views of one inflated cell. The holder is stored as the cell's tag, so a recycled view
	 * can be rebound without looking up its children again.
	 */
	public class CFHolder {
		public LinearLayout	mrlContainer;
		public ImageButton	mibIcon;
		public TextView		mtvText;
	}

	/**
	 * Adapter used by all four grids. cfType says which grid it serves and becomes Message.what on
	 * icon taps, so grid types 0 to 3 reach the handler as rule types 0 to 3.
	 */
	class CFGridAdapter extends ArrayAdapter<CFConditionItem> {
		private Handler mHandler;
		private int		mResLayoutId;
		private int		mCFType;
		/**
		 * Position of the highlighted icon, or -1 for none. bindView compares it with each
		 * position it binds.
		 */
		private int		mSelectedIcon;

		/**
		 * Holder of the view most recently handled in getView. It is reassigned on every call and
		 * carries nothing from one call to the next.
		 */
		private CFHolder mHolder;

		public CFGridAdapter(Context context, int resource, List<CFConditionItem> objects, int cfType, Handler handler) {
			super(context, resource, objects);

			mResLayoutId = resource;
			mCFType = cfType;
			mHandler = handler;

			mSelectedIcon = -1;
		}

		public void setSelectedIcon(int iconIndex) {
			mSelectedIcon = iconIndex;
		}

		@Override
		public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
			// 받아온 파라미터중에서 convertView가 기존에 생성한 view를 재사용하는 것이므로,
			// convertView가 NULL일때만 새로 view를 inflate하고, Holder를 초기화를 진행한다.
			// Holder는 inflate한 view와 button, textView 등 button에 필요한 view를 모두 가지고 있다.
			// (화면을 그릴때, listView같은 경우에는 강제로 한개의 버튼만을 생성하고
			// Adapter를 사용해서 버튼의 텍스트 내용을 수정해서 화면을 그리기 때문에, 그 resource를 재활용한다.)
			if (convertView == null) {
				mHolder = new CFHolder();
				convertView = buildHolder(mResLayoutId, mHolder);
			} else {
				// A recycled view already carries its holder, because the tag is set below on the
				// view's first pass through getView.
				mHolder = (CFHolder) convertView.getTag();
			}

			CFConditionItem cfItem = getItem(position);
			bindView(mHolder, cfItem, position);
			convertView.setTag(mHolder);

			return convertView;
		}

		// 새로 view를 inflate했을 경우
		private View buildHolder(int layoutId, CFHolder holder) {
			LayoutInflater vi = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
			// The view is inflated with no parent, so the item root's layout attributes are not
			// resolved against the GridView.
			View v = vi.inflate(layoutId, null);

			holder.mrlContainer = (LinearLayout) citrix.android.view.View.findViewById(v, R.id.conditional_item_container);
			holder.mibIcon = (ImageButton) citrix.android.view.View.findViewById(v, R.id.ib_conditional_icon);
			holder.mtvText = (TextView) citrix.android.view.View.findViewById(v, R.id.tv_conditional_text);

			return v;
		}

		// 기존에 생성해봤던 view를 재활용할경우
		private void bindView(CFHolder holder, CFConditionItem item, int position) {
			holder.mibIcon.setImageResource(item.mImageSrcId);
			holder.mtvText.setText(item.mStrText);

			// Data bar and hue items have empty labels, so only their icons show.
			if (item.mStrText.equals(""))
				holder.mtvText.setVisibility(View.GONE);

			boolean isSelected = false;
			if (mSelectedIcon == position)
				isSelected = true;

			// Selection is drawn through the button's selected state. Only the position equal to
			// mSelectedIcon gets true, so setSelectedIcon(-1) clears every cell on the next bind.
			holder.mibIcon.setSelected(isSelected);

			// The position is kept on the button because the click listener reads it back as arg1.
			// For example, tapping the third hue icon sends what=3, arg1=2.
			holder.mibIcon.setTag(Integer.valueOf(position));
			holder.mibIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The message goes to the activity's handler, which records the choice and
					// decides what happens next.
					Message msg = mHandler.obtainMessage();
					msg.what = mCFType;
					msg.arg1 = (Integer) v.getTag();
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	private GridView mGvCellHighlight = null;
	private GridView mGvParentChildRule = null;
	private GridView mGvDataBar = null;
	private GridView mGvHue = null;

	private Button mbtnDelete = null;
	private Button mbtnDeleteAll = null;

	/**
	 * Current choice. Type 0 to 3 is a grid, 4 a radio button, 5 a delete; -1 means nothing is
	 * chosen. The index is the position within that group.
	 */
	private int		mSelectedType = -1;
	private int		mSelectedIndex = -1;
	/**
	 * Values taken from the incoming data and echoed back in finishActivity. For cell-highlight
	 * rules, value 1 is also sent as the prefilled input text.
	 */
	private int		mStandardInputValue1 = -1;
	private int		mStandardInputValue2 = -1;
	private String	mStandardTimePeriod = "";

	/**
	 * INTCMD value from the launching intent, forwarded to each follow-up input screen.
	 */
	private int		mInternalCmdType = 0;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);

		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		}

		setContentView(R.layout.sheet_conditional_format);

		// intent값을 받는다.
		Intent intent = getIntent();
		// This is -1 when the caller did not send INTCMD.
		mInternalCmdType = citrix.android.content.Intent.getIntExtra(intent, "INTCMD", -1);

		// Order matters: findViews must run before setLayout, which sets adapters on the grids.
		// Both must run before updateUI, which casts each grid's adapter.
		findViews();
		createActionBar();
		createSeparateView();
		setLayout();

		// Read without a null check, so the caller must always put key_sheet_cf_data in the
		// extras.
		SheetCFData dataCFData = citrix.android.content.Intent.getExtras(getIntent()).getParcelable("key_sheet_cf_data");
		mSelectedType = dataCFData.getType();
		mSelectedIndex = dataCFData.getIndex();
		mStandardInputValue1 = dataCFData.getValue1();
		mStandardInputValue2 = dataCFData.getValue2();
		mStandardTimePeriod = dataCFData.getTimePeriod();

		// -1 이 넘어오는 경우는 선택 표시를 하지 않는다.
		if (mSelectedType != -1 && mSelectedIndex > -1)
			updateUI(mSelectedType, mSelectedIndex);
	}

	@Override
	protected void ctx_onResume() {
		super.ctx_onResume();
		ConditionalFormatAPI conditionalFormatAPI = ConditionalFormatAPI.getInstance();
		// Checked again on every resume, not only at creation, so returning to this screen with
		// zero applied rules disables the action bar button.
		int rulecount = conditionalFormatAPI.getAppliedRuleCount();
		if (rulecount == 0) {
			// 조건부 서식 룰 관리 비활성화
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
		}
	}

	private void findViews() {
		mGvCellHighlight = (GridView) findViewById(R.id.grid_conditional_cell_highlight);
		mGvParentChildRule = (GridView) findViewById(R.id.grid_conditional_parent_child_rule);
		mGvDataBar = (GridView) findViewById(R.id.grid_conditional_format_data_bar);
		mGvHue = (GridView) findViewById(R.id.grid_conditional_hue);

		mbtnDelete = (Button) findViewById(R.id.conditional_format_rules_delete_button);
		mbtnDeleteAll = (Button) findViewById(R.id.conditional_format_rules_delete_all_button);

		// List order defines the radio index: b1c is 0, b2c is 1, b3c is 2. onClick and updateUI
		// type 4 both rely on this order.
		mRadioBtnList = new ArrayList<RadioButton>();
		mRadioBtnList.add((RadioButton)(findViewById(R.id.b1c)));
		mRadioBtnList.add((RadioButton)(findViewById(R.id.b2c)));
		mRadioBtnList.add((RadioButton)(findViewById(R.id.b3c)));

		for (RadioButton rdobtn : mRadioBtnList) {
			rdobtn.setOnClickListener(this);
		}
	}

	private void createActionBar() {
		// mActionBar is an inherited field. Here it is created with the conditional-format bar
		// type and the sheet style.
		mActionBar = new PhEditActionBar(this, null, ActionBarDefine.ActionBarType.CONDITIONAL_FORMAT_ACTIONBAR, GUIStyleInfo.StyleType.eSheet);
		mActionBar.show();
		ConditionalFormatAPI conditionalFormatAPI = ConditionalFormatAPI.getInstance();
		int rulecount = conditionalFormatAPI.getAppliedRuleCount();
		if (rulecount == 0) {
			// 조건부 서식 룰 관리 비활성화
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
		}
	}

	@SuppressLint("NewApi")
	private void createSeparateView() {
		ArrayList<View> separates = new ArrayList<View>();
		separates.add(findViewById(R.id.separate_line_01));
		separates.add(findViewById(R.id.separate_line_02));
		separates.add(findViewById(R.id.separate_line_03));
		separates.add(findViewById(R.id.separate_line_04));
		separates.add(findViewById(R.id.separate_line_05));

		Resources resources = Activity.getResources(this);
		// One drawable is shared by all five separator views. REPEAT in both directions tiles the
		// bitmap to fill each line.
		Bitmap divider = BitmapFactory.decodeResource(resources, R.drawable.img_divider);
		BitmapDrawable dividerDrawabl = new BitmapDrawable(resources, divider);

		dividerDrawabl.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		for (View separate : separates) {
			separate.setBackground(dividerDrawabl);
		}
	}

	private void setLayout() {
		// 셀 강조 규칙.
		ArrayList<CFConditionItem> cellHighlightList = createConditionalItemList(0);
		// createConditionalItemList returns null for an unknown type or when reading resources
		// throws. The null is turned into an exception, so creation stops rather than showing an
		// empty grid.
		if (cellHighlightList == null) {
			throw new NullPointerException("cell highlight list is NULL");
		}

		// The type argument must match the list type, since it is the type reported to the handler
		// when an icon is tapped.
		CFGridAdapter cfAdapter = new CFGridAdapter(this, R.layout.conditional_item, cellHighlightList, 0, mEventHandler);
		mGvCellHighlight.setAdapter(cfAdapter);

		// 상위/하위 규칙
		ArrayList<CFConditionItem> parentChildRuleList = createConditionalItemList(1);
		if (parentChildRuleList == null) {
			throw new NullPointerException("parent child rule list is NULL");
		}

		CFGridAdapter cfAdapter1 = new CFGridAdapter(this, R.layout.conditional_item, parentChildRuleList, 1, mEventHandler);
		mGvParentChildRule.setAdapter(cfAdapter1);

		// 데이터 막대
		ArrayList<CFConditionItem> dataBarList = createConditionalItemList(2);
		if (dataBarList == null) {
			throw new NullPointerException("data bar list is NULL");
		}

		CFGridAdapter cfAdapter2 = new CFGridAdapter(this, R.layout.conditional_item, dataBarList, 2, mEventHandler);
		mGvDataBar.setAdapter(cfAdapter2);

		// 색조
		ArrayList<CFConditionItem> hueList = createConditionalItemList(3);
		if (hueList == null) {
			throw new NullPointerException("hue list is NULL");
		}

		CFGridAdapter cfAdapter3 = new CFGridAdapter(this, R.layout.conditional_item, hueList, 3, mEventHandler);
		mGvHue.setAdapter(cfAdapter3);

		// Both delete buttons skip the handler and finish straight away with type 5.
		mbtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteButtonClick();
			}
		});

		mbtnDeleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAllButtonClick();
			}
		});
	}

	/**
	 * 조건부 서식 gridview에 들어갈 item리스트를 만든다.
	 * @param listType 만들 리스트의 종류
	 * @return 조건부 서식 gridview정보가 들어있는 리스트, 실패하면 null
	 */
	private ArrayList<CFConditionItem> createConditionalItemList(int listType) {
		// The TypedArray is recycled on each exit taken after it is obtained: in the catch block
		// and after the list is built.
		Resources resources = Activity.getResources(this);
		TypedArray imageArray = null;
		String[] textArray = null;

		try {
			switch (listType) {
				case 0:
					imageArray = resources.obtainTypedArray(R.array.conditional_cell_highlight_image_list);
					textArray = resources.getStringArray(R.array.conditional_cell_highlight_text_list);
					break;
				case 1:
					imageArray = resources.obtainTypedArray(R.array.conditional_parent_child_rule_image_list);
					textArray = resources.getStringArray(R.array.conditional_parent_child_rule_text_list);
					break;
				case 2:
					imageArray = resources.obtainTypedArray(R.array.conditional_data_bar_image_list);
					// Filled with empty strings so the array length, 12, drives the loop below.
					// For each position, getResourceId falls back to 0 if the image array holds no
					// id there.
					textArray = new String[NUMBER_OF_DATA_BAR];
					for (int i=0; i<textArray.length; i++) { textArray[i] = ""; }
					break;
				case 3:
					imageArray = resources.obtainTypedArray(R.array.conditional_hue_image_list);
					textArray = new String[NUMBER_OF_HUE];
					for (int i=0; i<textArray.length; i++) { textArray[i] = ""; }
					break;
				default:
					return null;
			}
		} catch(Exception e) {
			if (imageArray != null) {
				imageArray.recycle();
			}
			return null;
		}

		ArrayList<CFConditionItem> itemList = new ArrayList<CFConditionItem>();
		// The item count follows the text array: the string-array size for types 0 and 1, the
		// fixed counts for types 2 and 3.
		for (int i = 0; i < textArray.length; i++) {
			itemList.add(new CFConditionItem(textArray[i], imageArray.getResourceId(i, 0)));
		}
		imageArray.recycle();

		return itemList;
	}

	/**
	 * Chooses the title and description string ids for a rule. Only type 0 with index 0 to 6 and
	 * type 1 with index 0 to 3 have them; any other pair throws IllegalArgumentException.
	 */
	private void setIntentValue(Intent intent, int type, int index) {
		int titleTextID = -1;
		int textDescriptonID = -1;

		if (type == 0) {
			if (index >= 0 && index <= 6) {
				switch (index) {
					case 0:
						titleTextID = R.string.dm_conditional_format_greater_than;
						textDescriptonID = R.string.dm_conditional_format_greater_than_description;
						break;
					case 1:
						titleTextID = R.string.dm_conditional_format_less_than;
						textDescriptonID = R.string.dm_conditional_format_less_than_description;
						break;
					case 2:
						titleTextID = R.string.dm_conditional_format_between;
						textDescriptonID = R.string.dm_conditional_format_between_description;
						break;
					case 3:
						titleTextID = R.string.dm_conditional_format_equal;
						textDescriptonID = R.string.dm_conditional_format_equal_description;
						break;
					case 4:
						titleTextID = R.string.dm_conditional_format_include_text;
						textDescriptonID = R.string.dm_conditional_format_include_text_description;
						break;
					case 5:
						titleTextID = R.string.dm_conditional_format_date_of_occurrence;
						textDescriptonID = R.string.dm_conditional_format_date_of_occurrence_description;
						break;
					case 6:
						titleTextID = R.string.dm_conditional_format_duplicate_value;
						textDescriptonID = R.string.dm_conditional_format_duplicate_value_description;
						break;
				}
			}
		}
		else if (type == 1) {
			if (index >= 0 && index <= 3) {
				switch (index) {
					case 0:
						titleTextID = R.string.dm_conditional_format_top_10;
						textDescriptonID = R.string.dm_conditional_format_top_10_description;
						break;
					case 1:
						titleTextID = R.string.dm_conditional_format_top_10_percent;
						// Each percent variant reuses the description of its plain variant. For
						// example, type 1 index 1 gets the top-10-percent title with the top-10
						// description.
						textDescriptonID = R.string.dm_conditional_format_top_10_description;
						break;
					case 2:
						titleTextID = R.string.dm_conditional_format_bottom_10;
						textDescriptonID = R.string.dm_conditional_format_bottom_10_description;
						break;
					case 3:
						titleTextID = R.string.dm_conditional_format_bottom_10_percent;
						textDescriptonID = R.string.dm_conditional_format_bottom_10_description;
						break;
				}
			}
		}

		if (titleTextID == -1 || textDescriptonID == -1) {
			throw new IllegalArgumentException("No neeed input Activity, type : " + type + " , index : " + index);
		}

		citrix.android.content.Intent.putExtra(intent, "key_filed_type", 35);
		citrix.android.content.Intent.putExtra(intent, "key_title_text", titleTextID);
		citrix.android.content.Intent.putExtra(intent, "key_description_text", textDescriptonID);

		if (type == 0) {
			if (index >= 0 && index <= 6) {
				// The prefill is value 1 as a decimal string, for example 5 becomes "5", or "-1"
				// when the caller sent none.
				String strTimePeriod = Integer.toString(mStandardInputValue1);
				citrix.android.content.Intent.putExtra(intent, "key_filed_get_value", strTimePeriod);
			}
		}
		else if (type == 1) {
			// Top/bottom rules are always prefilled with "10", whatever values came in.
			String strTenPercent = Integer.toString(10);
			citrix.android.content.Intent.putExtra(intent, "key_filed_get_value", strTenPercent);
		}
	}

	/* 기존에 선택된 내용들을 마커해주는 함수
	* 이 함수는 SheetCF 액티비티에서 selectedType과 index를 intent로 받았을때,
	* 해당하는 그리드의 해당하는 아이콘을 표시(선택)을 해주기 위한 함수이다.
	* 즉, 이 함수는 기존에 셀강조 규칙이나 상/하위규칙등이 적용되어 있던 셀의 서식적용을 시도하고 취소했을때, 혹은 다시 적용했을때,
	* 현재 적용된 규칙을 보여주기 위한 함수이다.
	 */
	private void updateUI(int type, int index) {
		// All four grids are cleared first, so at most one grid marks a selection. Radio buttons
		// are cleared only for type 4.
		clearSelections();

		switch (type) {
			case 0:
			case 1:
			case 2:
			// Types 0 to 3 each mark the selected icon in their own grid.
			case 3: {
					CFGridAdapter adapter;
					if (type == 0) {
						adapter = (CFGridAdapter) mGvCellHighlight.getAdapter();
					} else if (type == 1) {
						adapter = (CFGridAdapter) mGvParentChildRule.getAdapter();
					} else if (type == 2) {
						adapter = (CFGridAdapter) mGvDataBar.getAdapter();
					} else {
						adapter = (CFGridAdapter) mGvHue.getAdapter();
					}
					// The index is not range-checked here. An index past the grid's last position
					// simply matches no cell.
					adapter.setSelectedIcon(index);
					adapter.notifyDataSetChanged();
				}
				break;
			case 4: {
				// The type 4 index is checked against the radio count, which is 3. An out-of-range
				// index leaves the radios as they are. Type 5 and other types mark nothing after
				// the grids are cleared.
				if (index >= 0 && index < mRadioBtnList.size()) {
					clearRadioCheck();
					mRadioBtnList.get(index).setChecked(true);
				}
				break;
			}
		}
	}

	// 셀 강조규칙, 항목별 상/하위 규칙, 데이터 막대, 색조에 모두 선택 상태를 해제한다.
	private void clearSelections() {
		// 셀강조규칙
		CFGridAdapter adapter = (CFGridAdapter) mGvCellHighlight.getAdapter();
		adapter.setSelectedIcon(-1);
		adapter.notifyDataSetChanged();

		// 상/하위 규칙
		adapter = (CFGridAdapter) mGvParentChildRule.getAdapter();
		adapter.setSelectedIcon(-1);

		// 데이터 막대
		adapter = (CFGridAdapter) mGvDataBar.getAdapter();
		adapter.setSelectedIcon(-1);
		adapter.notifyDataSetChanged();

		// 색조
		adapter = (CFGridAdapter) mGvHue.getAdapter();
		adapter.setSelectedIcon(-1);
		adapter.notifyDataSetChanged();
	}

	// 라디오 버튼의 선택을 모두 해제한다.
	private void clearRadioCheck() {
		for (RadioButton rdobtn : mRadioBtnList) {
			rdobtn.setChecked(false);
		}
	}

	// 조건부 서식 규칙 삭제 버튼.
	private void deleteButtonClick() {
		// Both delete buttons use type 5. Index 0 here and index 1 for delete-all tell the caller
		// which button was pressed.
		mSelectedType = 5;
		mSelectedIndex = 0;

		finishActivity();
	}

	// 모든 조건부 서식 규칙 삭제 버튼.
	private void deleteAllButtonClick() {
		mSelectedType = 5;
		mSelectedIndex = 1;

		finishActivity();
	}

	/**
	 * Opens the rule management screen without asking for a result, so the current selection is
	 * left untouched.
	 */
	public void actionTitleBarButtonClick() {
		Activity.startActivity(this, citrix.android.content.Intent.createObject(this, SheetCFRuleManageActivity.class));
	}

	// 선택된 규칙을 결과로 돌려주고 액티비티를 종료한다.
	private void finishActivity() {

		SheetCFData data = new SheetCFData();
		data.setType(mSelectedType);
		data.setIndex(mSelectedIndex);
		data.setValue1(mStandardInputValue1);
		data.setValue2(mStandardInputValue2);
		// The time period is always returned empty, while both values are echoed back from the
		// incoming data.
		data.setTimePeriod("");

		Intent intent = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.putExtra(intent, "key_sheet_cf_data", data);

		setResult(RESULT_OK, intent);
		finish();
	}

	// setResult와 finish로 끝낸 액티비티에서 return된 값들을 처리
	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled follow-up screen leaves this screen open, so the user can pick again.
		if (resultCode != RESULT_OK) {
			return;
		}

		// Keeps the values entered on the follow-up screen but overwrites type and index with
		// those the handler stored before launching it.
		SheetCFData dataCFData = citrix.android.content.Intent.getExtras(data).getParcelable("key_sheet_cf_data");

		dataCFData.setType(mSelectedType);
		dataCFData.setIndex(mSelectedIndex);

		Intent intent = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.putExtra(intent, "key_sheet_cf_data", dataCFData);

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void ctx_onSaveInstanceState(Bundle outState) {
		// Only type and index are saved. ctx_onCreate reads the other values from the launching
		// intent again.
		SheetCFData dataCFData = new SheetCFData();
		dataCFData.setType(mSelectedType);
		dataCFData.setIndex(mSelectedIndex);

		outState.putParcelable("key_sheet_cf_data", dataCFData);

		super.ctx_onSaveInstanceState(outState);
	}

	@Override
	protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) {
		// If this runs after ctx_onCreate, as in the Android lifecycle, the restored type and
		// index replace those from the intent. The relabeling in ctx_onActivityResult then still
		// uses the choice made before recreation.
		SheetCFData dataCFData = savedInstanceState.getParcelable("key_sheet_cf_data");

		mSelectedType = dataCFData.getType();
		mSelectedIndex = dataCFData.getIndex();

		super.ctx_onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void ctx_onDestroy() {

		View rootView = findViewById(R.id.sheet_cf_root_view);
		// Releases drawables held by the view tree before the base teardown runs.
		Utils.unbindDrawables(rootView);
		super.ctx_onDestroy();
	}

	@Override
	public void onClick(View v) {

		if (v instanceof RadioButton) {
			// Unchecks every radio, then checks only the one whose id matches the clicked view.
			// The matched list position is sent as arg1 with type 4.
			clearRadioCheck();

			int iter = 0;
			for (RadioButton rdobtn : mRadioBtnList) {
				if (v.getId() == rdobtn.getId()) {
					rdobtn.setChecked(true);
					sendHandlerMsg(mEventHandler, 4, iter);
				}
				iter++;
			}
		}
	}

	private void sendHandlerMsg(Handler handler, int msgID, int arg1) {

		// With no handler, the click is dropped.
		if (handler == null)
			return ;

		Message msg = Message.obtain();
		msg.what = msgID;
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	/**
	 * 그리드뷰의 아이콘 선택 이벤트 처리
	 */
	// 핸들러를 이용해서 gridview의 아이콘을 선택하면 분기되어 코드가 실행
	Handler mEventHandler = new Handler() {
		// Every choice first overwrites the stored type and index, then takes one of three paths.
		// For example, type 0 index 1 opens the one-value screen, type 0 index 5 opens the
		// text/date/duplicate screen, and type 2 or 4 finishes at once.
		public void handleMessage(Message msg) {

			int index = msg.arg1;
			mSelectedType = msg.what;
			mSelectedIndex = index;

			if (checkNeedInputStandardValue(mSelectedType, mSelectedIndex)) {
				// 1개의 숫자를 필요로 하는 값을 입력받는 액티비티.
				Intent intent = getSheetCFOneInputIntent();
				setIntentValue(intent, mSelectedType, mSelectedIndex);
				citrix.android.content.Intent.putExtra(intent, "INTCMD", mInternalCmdType);
				Activity.startActivityForResult(SheetCFActivity.this, intent, 0);

			} else if (mSelectedType == 0 &&
					(mSelectedIndex == 2 ||
					 (mSelectedIndex >= 4 && mSelectedIndex <= 6))) {
				// 사이/텍스트/날짜/중복값 규칙을 입력받는 액티비티.
				Intent intent = getSheetCFTextDataDuplicateIntent();
				setIntentValue(intent, mSelectedType, mSelectedIndex);
				citrix.android.content.Intent.putExtra(intent, "INTCMD", mInternalCmdType);
				Activity.startActivityForResult(SheetCFActivity.this, intent, 0);

			} else {
				finishActivity();
			}
		}
	};

	/**
	 * Protected so a subclass can return an intent for a different input screen.
	 */
	protected Intent getSheetCFOneInputIntent() {
		return citrix.android.content.Intent.createObject(this, SheetCFOneInputActivity.class);
	}

	protected Intent getSheetCFTextDataDuplicateIntent() {
		return citrix.android.content.Intent.createObject(this, SheetCFTextDateDuplicateActivity.class);
	}

	/**
	 * Returns true only for type 0 with index 0, 1 or 3, and for type 1 with index 0 to 3. Every
	 * other pair returns false.
	 */
	private boolean checkNeedInputStandardValue(int selectedType, int selectedIndex) {
		boolean needStandardValue = false;

		if (selectedType == 0) {
			if (selectedIndex == 0
					|| selectedIndex == 1
					|| selectedIndex == 3) {
				return true;
			} else if (selectedIndex == 2
					|| selectedIndex == 4
					|| selectedIndex == 5
					|| selectedIndex == 6) {
				return false;
			}
		} else if (selectedType == 1) {
			if (selectedIndex >= 0
					&& selectedIndex <= 3) {
				return true;
			}
		}

		return needStandardValue;
	}
}

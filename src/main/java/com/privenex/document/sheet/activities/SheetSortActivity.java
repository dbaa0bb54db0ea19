/*
 * Lets the user choose up to three sort keys for the current sheet selection, then applies the
 * sort through SheetAPI. On creation it reads the sort range and any saved sort settings, builds
 * key labels with MakeKeyData and shows a main panel: each level has a key button and a direction
 * control. Tapping a key button swaps the panel for a list of labels. Picking one writes its index
 * into m_nKey and returns through onBackPressed. The action bar event turns m_nKey and m_nSortKey
 * into signed, compacted keys, passes them to setSort and closes the activity.
 */
package com.privenex.document.sheet.activities;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.api.sheet.CellRange;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelButtonImage;
import com.privenex.util.Utils;

import java.util.ArrayList;

/**
 * Acts as its own listener for the rows/columns radio group and for the action bar's apply
 * command.
 */
public class SheetSortActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener,
		PhTitleViewActionBar.ActionItemListener {

	/**
	 * Adapter modes: each mode inflates a different row layout in getView, and only KEY_LIST
	 * limits which rows can be picked in isEnabled.
	 */
	private interface LIST_TYPE {
		int ORIENTATION_LIST = 0;
		int KEY_LIST = 1;
	}

	/**
	 * Level indexes shared by m_nKey, m_nSortKey and the three-element view arrays; they are also
	 * the what code of direction-button messages.
	 */
	private interface KEY {
		int PRIMARY = 0;
		int SECONDARY = 1;
		int FINAL = 2;
	}

	/**
	 * Direction control per level, indexed by KEY; each reports its choice to mHandler01 with its
	 * level as the message code.
	 */
	private PanelButtonImage[] mSortByBtn = new PanelButtonImage[3];
	private Button[] mSortKeyBtn = new Button[3];

	private ScrollView scrollV_sort_main;
	private ListView list_sortDetail;

	private String[] items_sortby;
	private String[] typeItems;

	private ArrayList<String> arraylist_orderby;
	private ArrayList<RadioButton> nCheckButtons;

	private TextView[] mTextViews = new TextView[3]; // [0]=1level, [1]=2level, [2]=3level
	private CellRange mSortRange;
	private SheetAPI.SheetInfo mSheetInfo;

	private sheetSortAdapter adapter_sortDetail;

	/**
	 * Per-level direction. onActionBarEvent negates a level's key when this holds 1, and startInit
	 * sets 1 for a negative saved key.
	 */
	private int[] m_nSortKey = {0,0,0};// {GONE / ASC / DESC}
	private int m_nCurrentTypeIndex = 0; // GONE / ASC / DESC
	/**
	 * Per-level key as an index into items_sortby, where 0 is None and k is the k-th column or row
	 * of the range; the default makes the first one the primary key.
	 */
	private int[] m_nKey = {1,0,0};
	private int m_nCurrentKeyIndex = 0; // array index
	/**
	 * Also chooses whether MakeKeyData lists columns (0) or rows (1), and a value of 1 becomes
	 * bByRow for setSort.
	 */
	private int m_nSortByRows; // SORT BY {0:COLUMN / 1:ROW}

	/**
	 * Level whose key the detail list is editing; set by onclick_keybtn and read by the item click
	 * and by the adapter's isEnabled.
	 */
	private int save_position = 0;

	/**
	 * Receives direction choices: what is the level, and arg1 minus one is stored as that level's
	 * m_nSortKey.
	 */
	private Handler mHandler01 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int nSelect = msg.arg1 - 1;

			switch (msg.what) {
			case KEY.PRIMARY:
				m_nSortKey[KEY.PRIMARY] = nSelect;
				break;
			case KEY.SECONDARY:
				m_nSortKey[KEY.SECONDARY] = nSelect;
				break;
			case KEY.FINAL:
				m_nSortKey[KEY.FINAL] = nSelect;
				break;
			}

		}
	};

	/**
	 * Applies the choice posted by sendOrientaionHandler, where arg1 of 1 or 2 becomes 0 or 1.
	 * Only a real change rebuilds labels and resets keys to {1,0,0}, because old indexes would
	 * point into a label list of another kind and length. The enable state is refreshed in every
	 * case.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int nSelect = msg.arg1 - 1;

			switch (msg.what) {
			case 0:
				if (m_nSortByRows != nSelect) {
					m_nSortByRows = nSelect;
					items_sortby = MakeKeyData();

					init_mnKey();

					mSortKeyBtn[0].setText(items_sortby[m_nKey[KEY.PRIMARY]]);
					mSortKeyBtn[1].setText(items_sortby[m_nKey[KEY.SECONDARY]]);
					mSortKeyBtn[2].setText(items_sortby[m_nKey[KEY.FINAL]]);
				}
				break;
			default:
				break;
			}

			checkEnableSortBtn();
		}
	};

	/**
	 * Opens the key list for the tapped level; save_position records the level so the later item
	 * click writes the right m_nKey slot.
	 */
	private View.OnClickListener onclick_keybtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.btn_sort_key1) {
				m_nCurrentKeyIndex = m_nKey[KEY.PRIMARY];
				save_position = 0;
				m_nCurrentTypeIndex = m_nSortKey[KEY.PRIMARY];
				mSortKeyBtn[KEY.PRIMARY].setText(typeItems[m_nCurrentTypeIndex]);

				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_NAME, R.string.dm_sheet_select_primary_key);
			} else if (id == R.id.btn_sort_key2) {
				m_nCurrentKeyIndex = m_nKey[KEY.SECONDARY];
				save_position = 1;
				m_nCurrentTypeIndex = m_nSortKey[KEY.SECONDARY];
				mSortKeyBtn[KEY.SECONDARY].setText(typeItems[m_nCurrentTypeIndex]);

				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_NAME, R.string.dm_sheet_select_secondary_key);
			} else if (id == R.id.btn_sort_key3) {
				m_nCurrentKeyIndex = m_nKey[KEY.FINAL];
				save_position = KEY.FINAL;
				m_nCurrentTypeIndex = m_nSortKey[KEY.FINAL];
				mSortKeyBtn[KEY.FINAL].setText(typeItems[m_nCurrentTypeIndex]);

				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_NAME, R.string.dm_sheet_select_final_key);
			}

			// Guard so a tap while the list is already showing does not rebuild the adapter and
			// listener.
			if (scrollV_sort_main.getVisibility() == View.VISIBLE
					&& list_sortDetail.getVisibility() == View.GONE) {
				scrollV_sort_main.setVisibility(View.GONE);
				list_sortDetail.setVisibility(View.VISIBLE);

				// Labels are rebuilt so the list follows the current rows/columns choice; the
				// adapter gets the fresh ArrayList built by makelistitem.
				items_sortby = MakeKeyData();
				makelistitem(items_sortby);
				adapter_sortDetail = new sheetSortAdapter(SheetSortActivity.this, arraylist_orderby, LIST_TYPE.KEY_LIST);
				list_sortDetail.setAdapter(adapter_sortDetail);

				// Highlights the level's current key; with m_nKey {1,0,0}, editing level 0
				// highlights list row 1.
				adapter_sortDetail.setSelectedPosition(m_nKey[save_position]);

				list_sortDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// onBackPressed then takes the list-visible branch of ctx_onBackPressed,
						// which shows the main panel again and refreshes all three button texts
						// from m_nKey.
						m_nCurrentKeyIndex = position;
						m_nKey[save_position] = m_nCurrentKeyIndex;

						adapter_sortDetail.setSelectedPosition(position);

						onBackPressed();
					}
				});
			}
		}
	};

	/**
	 * The sort range is read before startInit because MakeKeyData and checkEnableSortBtn both size
	 * their work from it.
	 */
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);

		setContentView(R.layout.sheet_sort_list);

		addActionBar();

		mSortRange = SheetAPI.getInstance().getSortRange();

		startInit();

		createSeparateView();
	}

	/**
	 * Sends 1 or 2; the handler subtracts one, so the first button means columns (0) and the
	 * second rows (1).
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rbtn_orientation_01) {
			sendOrientaionHandler(1);
		} else if (checkedId == R.id.rbtn_orientation_02) {
			sendOrientaionHandler(2);
		}
	}

	@Override
	protected void onLocaleChanged(int locale) {
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_NAME, R.string.dm_sort);
	}

	private void addActionBar() {
		mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.SHEET_SORT, GUIStyleInfo.StyleType.eSheet);
		mActionBar.show();
	}

	/**
	 * Tiles the divider bitmap on both axes so it fills the divider view at any size.
	 */
	private void createSeparateView() {
		Bitmap bmp = BitmapFactory.decodeResource(Activity.getResources(this), R.drawable.img_divider);
		BitmapDrawable d = new BitmapDrawable(Activity.getResources(this), bmp);
		d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		findViewById(R.id.line_sort_divider).setBackground(d);
	}

	/**
	 * Also caches the sheet info in mSheetInfo; any positive bArabic counts as a right-to-left
	 * document and picks the RTL direction labels.
	 */
	private boolean checkRTLDoc(){
		mSheetInfo = SheetAPI.getInstance().getSheetInfo();
		return (mSheetInfo.bArabic > 0) ? true:false;
	}

	/**
	 * Wires the main panel and restores saved settings. Order matters: checkEnableSortBtn resets
	 * direction selections, so it runs before the saved keys are applied, or restored directions
	 * would be overwritten.
	 */
	private void startInit() {
		scrollV_sort_main = (ScrollView)findViewById(R.id.ScrollSheetSort);
		list_sortDetail = (ListView)findViewById(R.id.sheetSortList);

		mTextViews[0] = (TextView)findViewById(R.id.sheet_sort_text_primary);
		mTextViews[1] = (TextView)findViewById(R.id.sheet_sort_text_second);
		mTextViews[2] = (TextView) findViewById(R.id.sheet_sort_text_final);

		nCheckButtons = new ArrayList<RadioButton>();
		nCheckButtons.add((RadioButton) findViewById(R.id.rbtn_orientation_01));
		nCheckButtons.add((RadioButton) findViewById(R.id.rbtn_orientation_02));

		String[] orientaionItmes = checkRTLDoc() ? Activity.getResources(this).getStringArray(R.array.sort_direction_rtl) : Activity.getResources(this).getStringArray(R.array.sort_direction);
		for (int i = 0; i < nCheckButtons.size(); i++) {
			nCheckButtons.get(i).setText(orientaionItmes[i]);
		}

		// Rows (1) is preselected only when saved key info exists and bColumnSort is set;
		// otherwise columns (0).
		SheetAPI.SortingInfo sInfo = SheetAPI.getInstance().getSortingInfo();
		if(sInfo.bGetSortKeyInfo && sInfo.bColumnSort) {
			m_nSortByRows = 1;
		} else {
			m_nSortByRows = 0;
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.rg_orientation);

		// Checked before the listener is attached, so this initial check posts no orientation
		// message.
		nCheckButtons.get(m_nSortByRows).setChecked(true);
		group.setOnCheckedChangeListener(this);

		// A positive nHandle locks both orientation buttons; MakeKeyData and checkEnableSortBtn
		// then work on columns whatever m_nSortByRows holds.
		if (sInfo.nHandle > 0) {
			nCheckButtons.get(0).setEnabled(false);
			nCheckButtons.get(1).setEnabled(false);
			nCheckButtons.get(1).setTextColor(Activity.getResources(this).getColor(R.color.common_default_btn_text_disabled));
		}

		scrollV_sort_main.setVisibility(View.VISIBLE);
		list_sortDetail.setVisibility(View.GONE);
		typeItems = Activity.getResources(this).getStringArray(R.array.sort_type);

		items_sortby = MakeKeyData();


		mSortByBtn[0] = (PanelButtonImage) findViewById(R.id.btn_sort_by1);
		mSortByBtn[0].setStyleType(GUIStyleInfo.StyleType.eSheet);
		mSortByBtn[0].initImage(2, true, 0, R.array.drawable_sort_by);
		mSortByBtn[0].addHandler(mHandler01, 0);

		mSortByBtn[1] = (PanelButtonImage) findViewById(R.id.btn_sort_by2);
		mSortByBtn[1].setStyleType(GUIStyleInfo.StyleType.eSheet);
		mSortByBtn[1].initImage(2, true, 0, R.array.drawable_sort_by);
		mSortByBtn[1].addHandler(mHandler01, 1);

		mSortByBtn[2] = (PanelButtonImage) findViewById(R.id.btn_sort_by3);
		mSortByBtn[2].setStyleType(GUIStyleInfo.StyleType.eSheet);
		mSortByBtn[2].initImage(2, true, 0, R.array.drawable_sort_by);
		mSortByBtn[2].addHandler(mHandler01, 2);

		mSortKeyBtn[0] = (Button)findViewById(R.id.btn_sort_key1);
		mSortKeyBtn[1] = (Button)findViewById(R.id.btn_sort_key2);
		mSortKeyBtn[2] = (Button)findViewById(R.id.btn_sort_key3);

		mSortKeyBtn[0].setOnClickListener(onclick_keybtn);
		mSortKeyBtn[1].setOnClickListener(onclick_keybtn);
		mSortKeyBtn[2].setOnClickListener(onclick_keybtn);

		mSortKeyBtn[KEY.PRIMARY].setText(items_sortby[m_nKey[KEY.PRIMARY]]);
		mSortKeyBtn[KEY.SECONDARY].setText(items_sortby[m_nKey[KEY.SECONDARY]]);
		mSortKeyBtn[KEY.FINAL].setText(items_sortby[m_nKey[KEY.FINAL]]);
		checkEnableSortBtn();

		// Saved keys are signed: the magnitude is the label index and the sign the direction. For
		// example -3 sets key 3, selects direction 1 and sets m_nSortKey to 1, while 0 leaves that
		// level's defaults.
		if(sInfo.bGetSortKeyInfo) {
			for(int i=0 ; i<sInfo.nKeyArray.length ; i++) {
				if(sInfo.nKeyArray[i] != 0) {
					m_nKey[i] = Math.abs(sInfo.nKeyArray[i]);
					mSortKeyBtn[i].setText(items_sortby[m_nKey[i]]);

					if(sInfo.nKeyArray[i] > 0) {
						mSortByBtn[i].setSelection(0);
					} else if(sInfo.nKeyArray[i] < 0) {
						mSortByBtn[i].setSelection(1);
						m_nSortKey[i] = 1;
					}
				}
			}
		}
	}

	/**
	 * Default keys: the first column or row as primary, with no secondary or final key.
	 */
	private void init_mnKey() {
		m_nKey[KEY.PRIMARY] = 1;
		m_nKey[KEY.SECONDARY] = 0;
		m_nKey[KEY.FINAL] = 0;
	}

	/**
	 * Copies the labels into a new list that becomes the adapter's data.
	 */
	private void makelistitem(String[] listname) {

		int nX = listname.length;

		arraylist_orderby = new ArrayList<String>();

		for(int i=0;i<nX;i++) {
			arraylist_orderby.add(i, listname[i]);
		}

	}

	/**
	 * Builds key labels: slot 0 is None and slot k names the k-th column or row of mSortRange.
	 * Columns get letters, or the column label plus a 1-based number when nHandle is positive;
	 * rows get 1-based numbers. For example, nRow1 2 and nRow2 4 give None, Row 3, Row 4, Row 5.
	 */
	private String[] MakeKeyData() {
		SheetAPI.SortingInfo info = SheetAPI.getInstance().getSortingInfo();
		// Buffer for letter names, most significant letter first; unused slots stay '\0' and are
		// removed by trim.
		char[] letter = new char[10];
		int mMakeSize = 0;
		int startIndex = 0;
		int endIndex = 0;
		int cnt = 0;
		boolean hZero;

		if(info.nHandle > 0) {
			hZero = true;
		} else {
			hZero = false;
		}

		if(m_nSortByRows == 0 || hZero)
		{
			mMakeSize = mSortRange.nCol2 - mSortRange.nCol1 + 1;
			startIndex = mSortRange.nCol1;
			endIndex = mSortRange.nCol2;
		}
		else
		{
			mMakeSize = mSortRange.nRow2 - mSortRange.nRow1 + 1;
			startIndex = mSortRange.nRow1 + 1;
			endIndex = mSortRange.nRow2 + 1;
		}

		String[] itemList = new String[mMakeSize + 1]; // + 1 for None.

		// An empty or inverted range leaves slot 0 unset and resets the keys, since no key index
		// can point to a real column or row.
		if (0 < mMakeSize) {
			itemList[cnt] = Activity.getString(this, R.string.dm_none);
			++cnt;
		} else {
			init_mnKey();
		}

		for (int i = startIndex; i <= endIndex; ++i) {
			if (m_nSortByRows == 0 || hZero) {
				if(hZero) {
					itemList[cnt] = Activity.getString(this, R.string.dm_column)
							+ " "
							+ Integer.toString(i + 1).trim();
				} else {
					// Bijective base 26: the last letter is written first, then each pass shifts
					// the buffer right and puts the next higher letter in front. For i 27 this
					// gives 'B', then i2 becomes 0 and the result is "AB"; 0 gives A, 25 Z and 26
					// AA.
					letter[0] = (char) (i % 26 + 65);

					int p = 0;
					int i2 = i;
					while (0 <= ((i2 / 26) - 1)) {
						++p;
						System.arraycopy(letter, 0, letter, 1, p);
						i2 = (i2 / 26) - 1;
						letter[0] = (char) (i2 % 26 + 65);
					}

					itemList[cnt] = Activity.getString(this, R.string.dm_column)
							+ " "
							+ new String(letter).trim();
				}
			} else
				itemList[cnt] = Activity.getString(this, R.string.dm_row) + " "
						+ Integer.toString(i);

			++cnt;
		}

		return itemList;
	}

	/**
	 * While the key list shows, back returns to the main panel instead of leaving; button texts
	 * are refreshed because the list may have changed a key.
	 */
	@Override
	public void ctx_onBackPressed(){
		if (scrollV_sort_main.getVisibility() == View.GONE
				&& list_sortDetail.getVisibility() == View.VISIBLE) {

			scrollV_sort_main.setVisibility(View.VISIBLE);
			list_sortDetail.setVisibility(View.GONE);

			mSortKeyBtn[KEY.PRIMARY].setText(items_sortby[m_nKey[KEY.PRIMARY]]);
			mSortKeyBtn[KEY.SECONDARY].setText(items_sortby[m_nKey[KEY.SECONDARY]]);
			mSortKeyBtn[KEY.FINAL].setText(items_sortby[m_nKey[KEY.FINAL]]);
			checkEnableSortBtn();

			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_NAME, R.string.dm_sort);
		} else {
			checkEnableSortBtn();
			super.ctx_onBackPressed();
		}
	}

	/**
	 * Uses the same size rule as MakeKeyData. A size of 1 disables secondary and final, 2 enables
	 * secondary and disables final, and more than 2 enables all three. Enabled direction controls
	 * are set back to selection 0 on each call; a size of 0 or less changes nothing.
	 */
	private void checkEnableSortBtn() {
		boolean isTopHeader = false;
		SheetAPI.SortingInfo info = SheetAPI.getInstance().getSortingInfo();
		int target = 0;

		if(info.nHandle > 0) {
			isTopHeader = true;
		}

		if(m_nSortByRows == 0 || isTopHeader)
		{
			target = mSortRange.nCol2 - mSortRange.nCol1 + 1;
		} else {
			target = mSortRange.nRow2 - mSortRange.nRow1 + 1;
		}

		if(target == 1) {
			mSortKeyBtn[KEY.SECONDARY].setEnabled(false);
			mSortByBtn[KEY.SECONDARY].clearSelection();
			mSortByBtn[KEY.SECONDARY].setAllEnable(false);
			mTextViews[KEY.SECONDARY].setEnabled(false);

			mSortKeyBtn[KEY.FINAL].setEnabled(false);
			mSortByBtn[KEY.FINAL].clearSelection();
			mSortByBtn[KEY.FINAL].setAllEnable(false);
			mTextViews[KEY.FINAL].setEnabled(false);
		} else if(target == 2) {
			mSortKeyBtn[KEY.SECONDARY].setEnabled(true);
			mSortByBtn[KEY.SECONDARY].setAllEnable(true);
			mSortByBtn[KEY.SECONDARY].setSelection(0);
			mTextViews[KEY.SECONDARY].setEnabled(true);

			mSortKeyBtn[KEY.FINAL].setEnabled(false);
			mSortByBtn[KEY.FINAL].setAllEnable(false);
			mTextViews[KEY.FINAL].setEnabled(false);
			mSortByBtn[KEY.FINAL].clearSelection();
		} else if(target > 2) {
			mSortKeyBtn[KEY.PRIMARY].setEnabled(true);
			mSortKeyBtn[KEY.SECONDARY].setEnabled(true);
			mSortKeyBtn[KEY.FINAL].setEnabled(true);
			mSortByBtn[KEY.PRIMARY].setAllEnable(true);
			mSortByBtn[KEY.SECONDARY].setAllEnable(true);
			mSortByBtn[KEY.FINAL].setAllEnable(true);
			mSortByBtn[KEY.PRIMARY].setSelection(0);
			mSortByBtn[KEY.SECONDARY].setSelection(0);
			mSortByBtn[KEY.FINAL].setSelection(0);
			mTextViews[KEY.PRIMARY].setEnabled(true);
			mTextViews[KEY.SECONDARY].setEnabled(true);
			mTextViews[KEY.FINAL].setEnabled(true);
		}
	}

	/**
	 * Releases the drawables of the whole layout before the base teardown.
	 */
	@Override
	protected void ctx_onDestroy() {
		Utils.unbindDrawables(findViewById(R.id.sheet_sort_list_root_view));
		super.ctx_onDestroy();
	}

	/**
	 * Applies the sort when the main panel shows; otherwise behaves like back from the key list.
	 */
	@Override
	public void onActionBarEvent(int eventId) {
		if(scrollV_sort_main.getVisibility() == View.VISIBLE) {
			boolean bByRow = false;

			// Descending levels are sent as negative keys, the same signed form startInit reads.
			if(m_nSortKey[0] == 1) {
				m_nKey[0] = -m_nKey[0];
			}

			if(m_nSortKey[1] == 1) {
				m_nKey[1] = -m_nKey[1];
			}

			if(m_nSortKey[2] == 1) {
				m_nKey[2] = -m_nKey[2];
			}

			if(m_nSortByRows == 1) {
				bByRow = true;
			}

			// For example, m_nKey {0,3,2} with m_nSortKey {0,1,0} becomes {0,-3,2}, compacts to
			// {-3,2,0}, and gives a count of 2.
			sortKeyArray();

			int count = 0;
			for(int key_val : m_nKey) {
				if(key_val != 0) {
					count++;
				}
			}

			// When every level is None, count is still 1, so setSort receives {0,0,0} with a count
			// of 1.
			if(count == 0) {
				count++;
			}

			SheetAPI.getInstance().setSort(bByRow, m_nKey, count);
			finish();
		} else {
			scrollV_sort_main.setVisibility(View.VISIBLE);
			list_sortDetail.setVisibility(View.GONE);

			mSortKeyBtn[KEY.PRIMARY].setText(items_sortby[m_nKey[KEY.PRIMARY]]);
			mSortKeyBtn[KEY.SECONDARY].setText(items_sortby[m_nKey[KEY.SECONDARY]]);
			mSortKeyBtn[KEY.FINAL].setText(items_sortby[m_nKey[KEY.FINAL]]);
			checkEnableSortBtn();

			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_NAME, R.string.dm_sort);
		}
	}

	/**
	 * Moves non-zero keys forward, keeping their order, so set levels come first and empty ones
	 * sit at the end. For example {0,0,4} gives {4,0,0} and {5,0,6} gives {5,6,0}.
	 */
	private void sortKeyArray() {
		int m_nSort1 = m_nKey[0];
		int m_nSort2 = m_nKey[1];
		int m_nSort3 = m_nKey[2];

		if(m_nSort1 == 0) {
			if(m_nSort2 != 0) {
				m_nSort1 = m_nSort2;
				m_nSort2 = 0;
			} else {
				m_nSort1 = m_nSort3;
				m_nSort3 = 0;
			}
		}

		if(m_nSort2 != 0 || m_nSort3 == 0) {
		} else {
			m_nSort2 = m_nSort3;
			m_nSort3 = 0;
		}

		m_nKey[KEY.PRIMARY] = m_nSort1;
		m_nKey[KEY.SECONDARY] = m_nSort2;
		m_nKey[KEY.FINAL] = m_nSort3;
	}

	/**
	 * Posts instead of applying directly, so mHandler handles the change on a later pass of the
	 * message queue.
	 */
	private void sendOrientaionHandler(int nSelect) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = nSelect;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * View holder kept in each row's tag so reused rows skip the view lookup.
	 */
	private class Holder {
		TextView txt_orientation;
		TextView txt_sortkey;
	}

	/**
	 * List adapter over the label strings; selectedPosition marks the current key with the
	 * selected background.
	 */
	private class sheetSortAdapter extends BaseAdapter {
		private LayoutInflater m_oInflater = null;
		private ArrayList<String> m_oListItem = new ArrayList<String>();
		/**
		 * -1 highlights no row until setSelectedPosition is called.
		 */
		int selectedPosition = -1;
		int type = 0;

		public sheetSortAdapter(Context oContext,
				ArrayList<String> oListItem, int type) {
			m_oInflater = LayoutInflater.from(oContext);
			m_oListItem = oListItem;
			this.type = type;
		}

		@Override
		public int getCount() {
			return m_oListItem.size();
		}

		@Override
		public Object getItem(int position) {
			if (m_oListItem.size() == 0) {
			return null;
			} else {
			return m_oListItem.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
			// inform the view of this change
			notifyDataSetChanged();
		}

		/**
		 * For the primary level, keys held by secondary or final are disabled, except None. For
		 * secondary and final, the primary's key is disabled even when it is 0, so None cannot be
		 * picked while the primary is None; the other level's key is disabled only when above 0.
		 */
		@Override
		public boolean isEnabled(int position) {
			// a key already used by another level cannot be chosen again
			if (type == LIST_TYPE.KEY_LIST) {
				switch (save_position) {
				case 0:
					if (position == m_nKey[1] || position == m_nKey[2]) {
						if (position > 0) {
							return false;
						}
					}
					break;
				case 1:
					if (position == m_nKey[0] || (position == m_nKey[2] && position > 0)) {
						return false;
					}
					break;
				case 2:
					if (position == m_nKey[0] || (position == m_nKey[1] && position > 0)) {
						return false;
					}
					break;
				}
			}

			return super.isEnabled(position);
		}

		/**
		 * Reuses convertView when given; the selected row gets the selected background and
		 * disabled rows show their text disabled.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View rtnView = convertView;
			Holder holder;

			switch (type) {
			case LIST_TYPE.ORIENTATION_LIST:
				if (rtnView == null) {
					holder = new Holder();
					rtnView = m_oInflater.inflate(
							R.layout.sheet_sort_item, null);
					holder.txt_orientation = (TextView) citrix.android.view.View.findViewById(rtnView, R.id.text_orientationList_item);
					rtnView.setTag(holder);
				} else {
					holder = (Holder) rtnView.getTag();
				}

				String szText_01 = (String) getItem(position);
				holder.txt_orientation.setText(szText_01);
				if (selectedPosition == position) {
					rtnView.setBackgroundResource(R.drawable.list_item_selected_selector_sheet);
				} else {
					rtnView.setBackgroundResource(R.drawable.list_item_pressed_selector_sheet);
				}

				// Set on every bind because a reused row may still carry the state of the row it
				// showed before.
				if(!isEnabled(position))
				{
					holder.txt_orientation.setEnabled(false);
				}
				else
				{
					holder.txt_orientation.setEnabled(true);
				}
				break;

			case LIST_TYPE.KEY_LIST:
				if (rtnView == null) {
					holder = new Holder();
					rtnView = m_oInflater.inflate(R.layout.sheet_sort_detaillist_item, null);
					holder.txt_sortkey = (TextView) citrix.android.view.View.findViewById(rtnView, R.id.text_sort_detail);
					rtnView.setTag(holder);
				} else {
					holder = (Holder) rtnView.getTag();
				}

				String szText_02 = (String) getItem(position);
				holder.txt_sortkey.setText(szText_02);
				if (selectedPosition == position) {

					rtnView.setBackgroundResource(R.drawable.list_item_selected_selector_sheet);

				} else {
					rtnView.setBackgroundResource(R.drawable.list_item_pressed_selector_sheet);
				}

				if(!isEnabled(position))
				{
					holder.txt_sortkey.setEnabled(false);
				}
				else
				{
					holder.txt_sortkey.setEnabled(true);
				}
				break;

			default:
				break;
			}

			return rtnView;
		}
	}
}

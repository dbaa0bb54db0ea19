/*
 * Shows five grids of symbol images and a row of up to six recently used symbols, and inserts the
 * chosen symbol into the document. Each grid is built from two resource arrays with matching
 * order, one of images and one of character codes. A tap on a grid cell or a recent button goes
 * through insertSymbolChar. That call moves the code to the head of the recent list, redraws the
 * recent buttons, saves the list as a string preference, and then inserts the code through
 * InsertAPI. m_Recent and m_RecentRedId are parallel lists that must change together. onDoInflate
 * must fill the grid array before settingLayout and setColumns use it, and must create the recent
 * layer before readRecent can hide it.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.insert.InsertAPI;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.SymbolGridView;

import java.util.ArrayList;

public class EditPanelInsertSymbol extends EditPanelContentBase implements LocaleChangeListener, E.EV_MASK_ATT
{
	/**
	 * Characters of the recent symbols, newest first; m_RecentRedId holds each one's image
	 * resource id at the same index, or 0 when getRedId finds no match.
	 */
	private ArrayList<Character> m_Recent;
	private ArrayList<Integer> m_RecentRedId;
	private LinearLayout mRecentLayer;
	private ArrayList<ImageButton> m_RecentButton;
	/**
	 * Kept as fields after settingLayout because getRedId searches them later; entry i of both
	 * arrays describes grid i.
	 */
	private TypedArray[] SymbolTypedArray;
	private int[][] SymbolWcodeArray;
	
	/**
	 * Cap on the list that insertRecent keeps; it matches the six recent buttons.
	 */
	private static final int RECENT_MAX = 6;
	private final int mGridViewNumber = 5;
	private final int COLUMN_COUNT = 6;		// GridView 열의 개수.
	
	GridView [] symbolGridViewArray = null;

	DocumentFragment mFragment = null;
	Activity mActivity = null;
	
	String				m_CurrentFontFace = null;			// font name
	String				m_TempFontFace = null;
	
	private String[] mFixFontSet = {"Times New Roman", "Arial", "Tahoma", "Courier New", "Verdana", "Gulim", "Dotum", "Batang", "굴림", "돋움", "바탕"};
	
	public EditPanelInsertSymbol(DocumentFragment fragment, EditPanelCommand panelCommand)
	{
		super(fragment, panelCommand, R.layout.panel_edit_insert_symbol);
		
		mFragment = fragment;
		mActivity = mFragment.getActivity();
	}
	
	@Override
	protected void onDoInflate()
	{
		super.onDoInflate();
		
		super.setAncherText(R.id.title_symbol_used, R.id.title_symbol, 0,0,0);
		super.setAncherTextRes(R.string.dm_shape_used, R.string.dm_symbol, 0,0,0);
		
		// Recreated on each inflate, so the lists start empty before readRecent fills them from
		// the stored string.
		m_Recent = new ArrayList<Character>(RECENT_MAX);
		m_RecentRedId = new ArrayList<Integer>(RECENT_MAX);
		
		setGridViewArray();
		setDivider();
		setRecentLayer();
				
		settingLayout(symbolGridViewArray);
		// Fills the lists but leaves the layer hidden; buttons get their images only when cmdUI or
		// insertRecent calls updataRecentLayer.
		readRecent();
		setColumns();

		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.title_symbol_used));
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.title_symbol));
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait3));
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait4));
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait5));
	}
	
	@Override
	protected void onPostInflate()
	{
		super.onPostInflate();
	}
	
	// symbol gridView가 5개라서 gridView 배열로 관리.
	private void setGridViewArray()
	{
		symbolGridViewArray = new GridView[mGridViewNumber];
		// Index order here fixes which adapter each grid receives in settingLayout.
		symbolGridViewArray[0] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait1);
		symbolGridViewArray[1] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait2);
		symbolGridViewArray[2] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait3);
		symbolGridViewArray[3] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait4);
		symbolGridViewArray[4] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait5);

		// One selector drawable, chosen by the panel style, is applied to all five grids.
		int nSelectorResId = GUIStyleInfo.getPanelItemBGRes(mStyleType);

		symbolGridViewArray[0].setSelector(nSelectorResId);
		symbolGridViewArray[1].setSelector(nSelectorResId);
		symbolGridViewArray[2].setSelector(nSelectorResId);
		symbolGridViewArray[3].setSelector(nSelectorResId);
		symbolGridViewArray[4].setSelector(nSelectorResId);
	}
	
	// 최근 기록 Layout 설정
	private void setRecentLayer()
	{
		mRecentLayer = (LinearLayout)citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_layer);		
		mRecentLayer.setVisibility(View.GONE);
		// Button order matches list order, so button k always shows m_Recent entry k.
		m_RecentButton = new ArrayList<ImageButton>(10);
		
		m_RecentButton.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_01));
		m_RecentButton.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_02));
		m_RecentButton.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_03));
		m_RecentButton.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_04));
		m_RecentButton.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_05));
		m_RecentButton.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_06));
		
		for( int i=0; i<m_RecentButton.size(); i++ )
			m_RecentButton.get(i).setOnClickListener(mRecentClick);
	}
	
	// Layout의 Divider 설정. 
	private void setDivider()
	{
		ArrayList<View> dividerLists = new ArrayList<View>();
		dividerLists.add(citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_divider1));
		dividerLists.add(citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_divider2));
		dividerLists.add(citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_divider3));
		dividerLists.add(citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_divider4));
		
		// A single drawable is shared by all four dividers and tiled in both directions so the
		// pattern repeats rather than stretches.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_divider);
	    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
	    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	    
	    for( View div : dividerLists )
	    	div.setBackground(bitmapDrawable);
	}
	
	// Sets the symbol adapters and the item click listener on each grid.
	public void settingLayout(GridView[] parentGridView)
	{
		SymbolTypedArray = new TypedArray[5];
		SymbolTypedArray[0] = getResources().obtainTypedArray(R.array.symbol_grid_list_mark);
		SymbolTypedArray[1] = getResources().obtainTypedArray(R.array.symbol_grid_list_currency);
		SymbolTypedArray[2] = getResources().obtainTypedArray(R.array.symbol_grid_list_shape);
		SymbolTypedArray[3] = getResources().obtainTypedArray(R.array.symbol_grid_list_number);
		SymbolTypedArray[4] = getResources().obtainTypedArray(R.array.symbol_grid_list_etc);
		
		SymbolWcodeArray = new int[5][];
		SymbolWcodeArray[0] = getResources().getIntArray(R.array.symbol_grid_list_mark_value);
		SymbolWcodeArray[1] = getResources().getIntArray(R.array.symbol_grid_list_currency_value);
		SymbolWcodeArray[2] = getResources().getIntArray(R.array.symbol_grid_list_shape_value);
		SymbolWcodeArray[3] = getResources().getIntArray(R.array.symbol_grid_list_number_value);
		SymbolWcodeArray[4] = getResources().getIntArray(R.array.symbol_grid_list_etc_value);
		
		SymbolGridAdapter[] adapter = new SymbolGridAdapter[5];
		// The second argument is stored as the adapter type, and here it is the image array's
		// resource id.
		adapter[0] = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_mark, 	 	 SymbolTypedArray[0], SymbolWcodeArray[0]);
		adapter[1] = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_currency,  SymbolTypedArray[1], SymbolWcodeArray[1]);
		adapter[2] = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_shape,     SymbolTypedArray[2], SymbolWcodeArray[2]);
		adapter[3] = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_number,    SymbolTypedArray[3], SymbolWcodeArray[3]);
		adapter[4] = new SymbolGridAdapter(getContext(), R.array.symbol_grid_list_etc, 	     SymbolTypedArray[4], SymbolWcodeArray[4]);
		
		parentGridView[0].setAdapter(adapter[0]); 
		parentGridView[1].setAdapter(adapter[1]); 
		parentGridView[2].setAdapter(adapter[2]); 
		parentGridView[3].setAdapter(adapter[3]); 
		parentGridView[4].setAdapter(adapter[4]);
		
		AdapterView.OnItemClickListener ItemClick=new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A position outside the code array gives 0, which is ignored, so a cell with an
				// image but no code inserts nothing.
				int nShapeID = ((SymbolGridAdapter)parent.getAdapter()).getShapeID(position);
				if( nShapeID == 0 ) return;
				insertSymbolChar( nShapeID );			
			}
		};
		
		parentGridView[0].setOnItemClickListener(ItemClick);
		parentGridView[1].setOnItemClickListener(ItemClick);
		parentGridView[2].setOnItemClickListener(ItemClick);
		parentGridView[3].setOnItemClickListener(ItemClick);
		parentGridView[4].setOnItemClickListener(ItemClick);
	}
	
	private void insertSymbolChar( int nID)
	{// 삽입.
		// Recent list is updated and saved before the insert, so it changes even if the insert has
		// no effect.
		insertRecent((char)nID);			// 최근목록으로 항상 최 상위에 오게한다.
		InsertAPI.getInstance().insertSymbol(nID);
	}

	public class SymbolGridHolder
	{
		FrameLayout mFrame; 
		ImageView mSymbolImage;
		int nSymbolNumber; 
	}
	
	/**
	 * Serves one grid: the image at position p comes from mImage and the code comes from
	 * mShapeID[p], so both arrays must stay the same length and order.
	 */
	class SymbolGridAdapter extends BaseAdapter
	{
		public static final int TYPE_NONE = 0;
		public static final int TYPE_MARK = 1;
		public static final int TYPE_CURRENCY = 2;
		public static final int TYPE_ICON	  = 3;
		public static final int TYPE_NUMBER	  = 4;
		public static final int TYPE_ETC	  = 5;
		
		private TypedArray mImage;
		private LayoutInflater mInflater;
		private Context mContext = null;
		private int mAdapterType;
		private int[] mShapeID;
	
		public SymbolGridAdapter(Context context, int type, TypedArray image, int[] ShapeID )
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mAdapterType = type;
			mImage = image;
			mShapeID = ShapeID;
		}
		
		public int getSymbolType()
		{
			return mAdapterType;
		}		
		
		public int getCount() 
		{
			// Count follows the image array; positions past the end of mShapeID still draw but
			// yield code 0.
			return mImage.length();
		}
		
		public Object getItem(int position) 
		{
			int resid = mImage.getResourceId(position, 0);
			return resid;
		}
		
		public int getShapeID(int position)
		{
			if( position < 0 || position >= mShapeID.length ) return 0;
			return mShapeID[position];
		}
		
		public long getItemId(int position) 
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final SymbolGridHolder holder;

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.symbol_grid_item, null);
				holder = new SymbolGridHolder();
				holder.mFrame = (FrameLayout)citrix.android.view.View.findViewById(convertView, R.id.symbol_frame);
				holder.mSymbolImage = (ImageView)citrix.android.view.View.findViewById(convertView, R.id.symbol_image);
				// Set only when the view is first inflated, so a recycled view keeps the code of
				// the position it was built for.
				holder.nSymbolNumber = getShapeID(position);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (SymbolGridHolder) convertView.getTag();						
			}			
			
			// Image is reset on every call because a recycled view may previously have shown
			// another position.
			holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.mSymbolImage.setImageResource(mImage.getResourceId(position, 0) );
			
			return convertView;
		}
	}

	/**
	 * Linear search of all five code arrays in grid order; the first match returns the image id at
	 * the same index. For example, a code found at SymbolWcodeArray[2][3] gives
	 * SymbolTypedArray[2].getResourceId(3, 0). A code found nowhere gives 0.
	 */
	private int getRedId( int nfont){

		int nTab = 0;
		int nValue = 0;
		for( nTab = 0; nTab < mGridViewNumber; nTab++){
			for( nValue = 0; nValue < SymbolWcodeArray[nTab].length; nValue++){
				if( SymbolWcodeArray[nTab][nValue] == nfont)
					return SymbolTypedArray[nTab].getResourceId(nValue, 0);
			}
		}		
		return 0;
	}
	
	/**
	 * Maps the clicked button id to a list index from 0 to 5 (0 for an unmatched id) and inserts
	 * that character again, which also moves it to the head of the list.
	 */
	View.OnClickListener mRecentClick = new View.OnClickListener() {
				
		@Override
		public void onClick(View v)
		{
			char nSymbol = 0;
			int nId = v.getId();
		
			int nIndex = 0;
			
			if( nId == R.id.symbol_recent_01) 	nIndex = 0;
			else if( nId == R.id.symbol_recent_02) nIndex = 1;
			else if( nId == R.id.symbol_recent_03) nIndex = 2;
			else if( nId == R.id.symbol_recent_04) nIndex = 3;
			else if( nId == R.id.symbol_recent_05) nIndex = 4;
			else if( nId == R.id.symbol_recent_06) nIndex = 5;
			nSymbol = m_Recent.get(nIndex);
			
			insertSymbolChar(nSymbol);
		}
	}; 
	
	/**
	 * 최근 기록을 다시 읽어 들여 최근 기록 레이어를 갱신한다.
	 */
	@Override
	public void cmdUI()
	{
		// Nothing happens until post-inflation has finished.
		if (!alreadyPostInflated)
			return;		
		// Lists are cleared first because readRecent appends, and the earlier load during
		// inflation would otherwise be duplicated.
		m_Recent.clear();
		m_RecentRedId.clear();
		m_CurrentFontFace = getCurrentFontFace();
			
		if( readRecent() )
			updataRecentLayer();
	}
	
	/**
	 * Preference key under which the recent characters are stored as one string.
	 */
	final static private int TEXT_RECENT_KEY = 200;
	
	/**
	 * 최근 기록의 리스트를 설정으로 부터 읽어 들인다.
	 * 저장된 리스트가 없는 경우 false 를 반환 한다.
	 */
	public boolean readRecent() {
		String storage = RuntimeConfig.getInstance().getStringPreference(mActivity, TEXT_RECENT_KEY, null);
		CMLog.d("EditPanelInsertShape", "storage : " + storage);
		
		// 리스트가 없는 경우 reuturn false
		if (storage == null) {
			mRecentLayer.setVisibility(View.GONE);
			return false;
		}
		

		// Each character of the stored string becomes one entry, newest first, so a string of
		// three characters yields three entries. No cap is applied here.
		for ( int i = 0; i < storage.length(); i++) {
			// 리스트 추가 기능
			CMLog.d("EditPanelInsertShape", "m_RecentAdd : " + storage.charAt(i));
			m_Recent.add(storage.charAt(i));
			m_RecentRedId.add( getRedId(storage.charAt(i)));
		}

		return true;
	}

		
	/**
	 * 최근 기록의 리스트를 설정에 쓴다.	 
	 */
	public void writeRecent() {
		// 리스트가 없는 경우 함수 종료.
		if (m_Recent.size() == 0)
			return;

		// 리스트를 String형태로 만들어 대이터를 set해준다
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < m_Recent.size(); i++){
			sb.append(m_Recent.get(i));
		}
		
		RuntimeConfig.getInstance().setStringPreference(mActivity, TEXT_RECENT_KEY, sb.toString());
	}
	
	/**
	 * 최근 기록 리스트에 text를 추가한다.	 
	 * @param nSymbol
	 */
	public boolean insertRecent(char nSymbol) {
		// Update list automatically to list head
		if (m_Recent.contains(nSymbol)) {
			int index = m_Recent.indexOf(nSymbol);
			m_Recent.remove(index);
			m_RecentRedId.remove(index);
		}
		else {
			// Guarantee m_Recent.size() <= RECENT_MAX
			if (m_Recent.size() >= RECENT_MAX){
				// The same index is removed from both lists so ids stay paired with their
				// characters.
				m_Recent.remove(RECENT_MAX-1);
				m_RecentRedId.remove(RECENT_MAX -1);
			}
		}
		m_Recent.add(0, nSymbol);
		// The image id is found again by search, so a code missing from every grid shows resource
		// 0.
		m_RecentRedId.add(0, getRedId(nSymbol));
		
		updataRecentLayer();	
		// Saved on every insert, so the stored order always matches the buttons.
		writeRecent();
					
		return true;
	}

	/**
	 * 최근기록 버튼에 폰트 이미지 갱신.
	 */
	public void updataRecentLayer(){
		// Layer is shown only when there is at least one entry.
		if( m_Recent.size() == 0 ){
			mRecentLayer.setVisibility(View.GONE);
		}else{
			mRecentLayer.setVisibility(View.VISIBLE);
		}

		// Only the first RECENT_MAX entries are drawn, even if readRecent loaded more; buttons
		// beyond the list length are not changed.
		for (int i=0; i<m_RecentRedId.size() && i < RECENT_MAX; i++)
		{
			m_RecentButton.get(i).setImageResource(m_RecentRedId.get(i));
			if( i < RECENT_MAX )
				m_RecentButton.get(i).setVisibility(View.VISIBLE);
		}
	}
	
	
	public void setColumns()
	{ 		
		// All five grids use the same fixed column count.
		symbolGridViewArray[0].setNumColumns(COLUMN_COUNT);
		symbolGridViewArray[1].setNumColumns(COLUMN_COUNT);
		symbolGridViewArray[2].setNumColumns(COLUMN_COUNT);
		symbolGridViewArray[3].setNumColumns(COLUMN_COUNT);
		symbolGridViewArray[4].setNumColumns(COLUMN_COUNT);
	}
	
	public GridView[] getGridViewArray()
	{
		return symbolGridViewArray;
	}
	
	/**
	 * Reads the current font name from the engine; cmdUI stores the result in m_CurrentFontFace.
	 */
	public String getCurrentFontFace()
	{
		String currentFontFace = null;
		String[] CurrentFontName = TextAPI.getInstance().getUseFontNames();

		// sheet document: use the cell font unless one of these object types is selected
		if( mFragment.getDocInfo().getDocType() == 2 ){

			int nOjbType = 0;

			nOjbType = ((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlType();
			// Unless the selected object type is one of the five listed, the cell format's font
			// name is used. If it is null, the first entry of the used font names is taken
			// instead, and if that array is also null the result stays null.
			if( nOjbType != 6 && nOjbType != 7 && nOjbType != 9 &&
							nOjbType != 5 && nOjbType != 18 ){
				SheetCellAPI.SheetFormatInfo sheetFormatInfo =SheetCellAPI.getInstance().getSheetFormatInfo();
				if( sheetFormatInfo.szFontName != null) currentFontFace = sheetFormatInfo.szFontName;
				else if( CurrentFontName != null) currentFontFace = CurrentFontName[0];
			}else{
				// For the listed object types the text font info is used, the same as in other
				// document types.
				currentFontFace = TextAPI.getInstance().getFontInfo().szEngFontName;
			}
		}else{
			currentFontFace = TextAPI.getInstance().getFontInfo().szEngFontName;
		}

		return currentFontFace;
	}
}

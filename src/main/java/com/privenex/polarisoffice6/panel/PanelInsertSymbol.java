/*
 * Runs the symbol-insert panel: five grids of symbol images, each backed by an image array and a
 * parallel array of character codes, plus a row of up to six recently used symbols. Tapping a grid
 * cell or a recent button passes the code through insertSymbolChar, which moves it to the front of
 * the recent list, redraws the row, saves the list as a string preference, and then inserts the
 * code through InsertAPI. onDoInflate must build things in order: grids before adapters and column
 * counts, the recent row before readRecent touches it, and the code arrays before getRedId
 * searches them. cmdUI reloads the recent list once post-inflation has run, and getCurrentFontFace
 * picks a font name from the engine.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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
import com.privenex.util.Utils;

import java.util.ArrayList;

public class PanelInsertSymbol extends EditPanelContentBase implements LocaleChangeListener, E.EV_MASK_ATT
{
    /**
     * Number of symbol grids; it sizes the view, image and code arrays and bounds every loop over
     * them, so all of them must change together.
     */
    private final int mGridViewNumber = 5;
    
    /**
     * Cap on the recent list, and also the number of recent buttons wired in setRecentLayer.
     */
    private final static int RECENT_MAX = 6;
    
    private LinearLayout mRecentLayer;
    
    /**
     * m_Recent and m_RecentRedId are parallel lists: index i holds a character and the image
     * resource that shows it. Every add or remove is applied to both so the indexes stay aligned.
     */
    private ArrayList<Character>    m_Recent;
    private ArrayList<Integer>      m_RecentRedId;
    private ArrayList<ImageButton>  m_RecentButton;
    
    /**
     * For grid i, SymbolTypedArray[i] holds the images and SymbolWcodeArray[i] the character
     * codes; position j in both arrays is the same symbol.
     */
    private TypedArray[] SymbolTypedArray;
    private int[][] SymbolWcodeArray;
    GridView[] symbolGridViewArray = null;

    /**
     * Both counts are 6, so every grid gets six columns whichever branch setColumns takes.
     */
    private final int COLUMN_COUNT_PORT    = 6;
    private final int COLUMN_COUNT_LAND    = 6;   
    
    DocumentFragment mFragment = null;
    Activity mActivity = null;

    String m_CurrentFontFace = null;
    String m_TempFontFace = null;
    
    /**
     * Computed once in the constructor; on a tablet the landscape column count is used and the
     * orientation lookup is skipped.
     */
    private boolean mIsTablet = false;
    
    public PanelInsertSymbol( DocumentFragment fragment, EditPanelCommand command )
    {
        super( fragment, command, R.layout.panel_edit_insert_symbol );
        
        mFragment = fragment;
        mActivity = mFragment.getActivity();
        
        mIsTablet = Utils.isTablet( mActivity );        
    }

    @Override
    protected void onDoInflate()
    {
        // The steps below depend on each other: settingLayout needs the grids from
        // setGridViewArray, readRecent needs mRecentLayer from setRecentLayer and the code arrays
        // from settingLayout (through getRedId), and setColumns needs the grids.
        super.onDoInflate();

        m_Recent        =   new ArrayList<Character>(RECENT_MAX);
        m_RecentRedId   =   new ArrayList<Integer>(RECENT_MAX);
        setGridViewArray();
        
        setDivider();
        setRecentLayer();
        settingLayout(symbolGridViewArray);
        readRecent();
        setColumns();
        
        // Registers the two section headings and three of the grids with the scroll view as
        // subtitles.
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.title_symbol_used ) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.title_symbol ) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait3 ) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait4 ) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait5 ) );
    }
    
    @Override
    protected void onPostInflate()
    {
        super.onPostInflate();
    }
    
    private void setGridViewArray()
    {
        // Each grid is cast to SymbolGridView as it is found, and all five get the same
        // pressed-state selector.
        symbolGridViewArray = new GridView[mGridViewNumber];

        symbolGridViewArray[0] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait1);
        symbolGridViewArray[1] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait2);
        symbolGridViewArray[2] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait3);
        symbolGridViewArray[3] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait4);
        symbolGridViewArray[4] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_symbol_list_portrait5);
        
        // The background depends on mStyleType and is the same resource that setRecentLayer gives
        // the recent buttons.
        int bgRes = GUIStyleInfo.getPanelItemBGRes( mStyleType );
        
        symbolGridViewArray[0].setSelector(bgRes);
        symbolGridViewArray[1].setSelector(bgRes);
        symbolGridViewArray[2].setSelector(bgRes);
        symbolGridViewArray[3].setSelector(bgRes);
        symbolGridViewArray[4].setSelector(bgRes);
    }

    private void setRecentLayer()
    {
        mRecentLayer = (LinearLayout) citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_layer);
        // The row stays hidden until updataRecentLayer finds at least one recent symbol.
        mRecentLayer.setVisibility(View.GONE);
        // Buttons are added in fixed order so that button i shows m_RecentRedId[i], and
        // mRecentClick maps it back to m_Recent[i].
        m_RecentButton = new ArrayList<ImageButton>(RECENT_MAX + 4);
        
        m_RecentButton.add( (ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_01));
        m_RecentButton.add( (ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_02));
        m_RecentButton.add( (ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_03));
        m_RecentButton.add( (ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_04));
        m_RecentButton.add( (ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_05));
        m_RecentButton.add( (ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_recent_06));

        int bgRes = GUIStyleInfo.getPanelItemBGRes(mStyleType);

        for( int i = 0; i < m_RecentButton.size(); i++)
        {
            m_RecentButton.get(i).setBackgroundResource(bgRes);
            m_RecentButton.get(i).setOnClickListener(mRecentClick);
        }
    }
    
    private void setDivider()
    {        
        ArrayList<View> dividerList = new ArrayList<View>();
        dividerList.add( citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_divider1));
        dividerList.add( citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_divider2));
        dividerList.add( citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_divider3));
        dividerList.add( citrix.android.view.View.findViewById(inflatedLayout, R.id.symbol_divider4));

        // The bitmap is decoded once and one drawable is shared by all four dividers; the REPEAT
        // tile mode makes the image repeat across the view instead of being stretched.
        Bitmap divider =  BitmapFactory.decodeResource(getResources(), R.drawable.img_divider);
        BitmapDrawable dr = new BitmapDrawable(getResources(), divider);
        dr.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);        

        for(View obj : dividerList)
        {
            obj.setBackground(dr);
        }     
        
    }
    
    /**
     * The image array and code array for each category must be the same length and aligned by
     * index: getView draws image j while a click inserts code j. A cell past the end of the code
     * array gets code 0 from getShapeID and its clicks are ignored.
     */
    public void settingLayout( GridView[] gridViewArray )
    {
        //grid view type array
        SymbolTypedArray = new TypedArray[mGridViewNumber];
        
        SymbolTypedArray[0] = getResources().obtainTypedArray(R.array.symbol_grid_list_mark);
        SymbolTypedArray[1] = getResources().obtainTypedArray(R.array.symbol_grid_list_currency);
        SymbolTypedArray[2] = getResources().obtainTypedArray(R.array.symbol_grid_list_shape);
        SymbolTypedArray[3] = getResources().obtainTypedArray(R.array.symbol_grid_list_number);
        SymbolTypedArray[4] = getResources().obtainTypedArray(R.array.symbol_grid_list_etc);

        //set character code array
        SymbolWcodeArray = new int[mGridViewNumber][];

        SymbolWcodeArray[0] = getResources().getIntArray(R.array.symbol_grid_list_mark_value);
        SymbolWcodeArray[1] = getResources().getIntArray(R.array.symbol_grid_list_currency_value);
        SymbolWcodeArray[2] = getResources().getIntArray(R.array.symbol_grid_list_shape_value);
        SymbolWcodeArray[3] = getResources().getIntArray(R.array.symbol_grid_list_number_value);
        SymbolWcodeArray[4] = getResources().getIntArray(R.array.symbol_grid_list_etc_value);
        
        // The second argument is the image array's resource id; the adapter stores it as
        // mAdapterType and getSymbolType returns it.
        SymbolGridAdapter adapterMark = new SymbolGridAdapter
        (
            getContext(), R.array.symbol_grid_list_mark, SymbolTypedArray[0], SymbolWcodeArray[0]
        );
        SymbolGridAdapter adapterCurrency = new SymbolGridAdapter
        (
            getContext(), R.array.symbol_grid_list_currency, SymbolTypedArray[1], SymbolWcodeArray[1]
        );
        SymbolGridAdapter adapterShape = new SymbolGridAdapter
        (
            getContext(), R.array.symbol_grid_list_shape, SymbolTypedArray[2], SymbolWcodeArray[2]
        );
        SymbolGridAdapter adapterNumber = new SymbolGridAdapter
        (
            getContext(), R.array.symbol_grid_list_number, SymbolTypedArray[3], SymbolWcodeArray[3]
        );
        SymbolGridAdapter adapterEtc = new SymbolGridAdapter
        (
            getContext(), R.array.symbol_grid_list_etc, SymbolTypedArray[4], SymbolWcodeArray[4]
        );
        
        gridViewArray[0].setAdapter(adapterMark);
        gridViewArray[1].setAdapter(adapterCurrency);
        gridViewArray[2].setAdapter(adapterShape);
        gridViewArray[3].setAdapter(adapterNumber);
        gridViewArray[4].setAdapter(adapterEtc);

        // One listener serves all five grids, since it reads the adapter from the clicked grid
        // itself. A code of 0 means no symbol, so nothing is inserted.
        AdapterView.OnItemClickListener mClickGrid = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                SymbolGridAdapter adapter = (SymbolGridAdapter) parent.getAdapter();
                int Symbol = adapter.getShapeID(position);

                if( Symbol != 0 )
                {
                    insertSymbolChar(Symbol);
                }
            }
        };
        
        gridViewArray[0].setOnItemClickListener(mClickGrid);
        gridViewArray[1].setOnItemClickListener(mClickGrid);
        gridViewArray[2].setOnItemClickListener(mClickGrid);
        gridViewArray[3].setOnItemClickListener(mClickGrid);
        gridViewArray[4].setOnItemClickListener(mClickGrid);
    }
    
    /**
     * Adapter for one grid: the cell count is the length of the image array, and getShapeID gives
     * the code for a position.
     */
    class SymbolGridAdapter extends BaseAdapter
    {
        private Context mContext;
        private LayoutInflater mInflater;        
        
        private TypedArray mImage;
        private int mAdapterType;
        private int[] mShapeID;
        
        public static final int TYPE_NONE       = 0; 
        public static final int TYPE_MARK       = 1; 
        public static final int TYPE_CURRENCY   = 2; 
        public static final int TYPE_ICON       = 3;
        public static final int TYPE_NUMBER     = 4;
        public static final int TYPE_ETC        = 5;
        
        public SymbolGridAdapter(Context context, int alpha, TypedArray image, int[] ShapeID )
        {
            mContext    = null;
            mContext    = context;
            mInflater   = LayoutInflater.from(mContext);
            
            mAdapterType    = alpha;
            mImage          = image;
            mShapeID        = ShapeID;
        }
        
        public int getSymbolType()
        {
            return mAdapterType;
        }

        @Override
        public int getCount()
        {
            return mImage.length();
        }

        @Override
        public Object getItem(int position)
        {
            // The item is the image resource id at the position, or 0 when that entry is not a
            // resource.
            return mImage.getResourceId(position, 0);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        /**
         * Out-of-range positions give 0, the value the click listener treats as no symbol; with
         * ten codes, position 10 returns 0.
         */
        public int getShapeID(int position)
        {
            if( position < 0 || position >= mShapeID.length )
            {
                return 0;
            }
            else
            {
                return mShapeID[position];
            }
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // New cells are inflated once and their child views cached in a holder stored as the
            // tag; recycled cells reuse that holder. The image is set on every call because a
            // recycled cell may have shown another position.
            SymbolGridHolder vh;
            if ( convertView == null ) 
            {
                convertView = mInflater.inflate(R.layout.symbol_grid_item, null);

                vh = new SymbolGridHolder();
                vh.mFrame       = (FrameLayout) citrix.android.view.View.findViewById(convertView, R.id.symbol_frame);
                vh.mSymbolImage = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.symbol_image);

                vh.nSymbolNumber = getShapeID(position);
                
                convertView.setTag(vh);
            } 
            else 
            {
                vh = (SymbolGridHolder) convertView.getTag();
            }
            
            // FIT_XY stretches the symbol image to fill the cell whatever its aspect ratio.
            vh.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.mSymbolImage.setImageResource(mImage.getResourceId(position, 0));

            return convertView;
        }
    }
    
    public class SymbolGridHolder
    {
        FrameLayout mFrame;
        ImageView mSymbolImage;
        int nSymbolNumber;
    }

    /**
     * The recent list is updated and saved before the insert call. The cast to char keeps only the
     * low 16 bits, so a code above 0xFFFF is stored in the recent list in cut-down form while the
     * full int goes to InsertAPI.
     */
    private void insertSymbolChar(int wcode)
    {
        insertRecent((char)wcode);

        InsertAPI.getInstance().insertSymbol(wcode);
    }
    
    /**
     * Searches the grids in order and returns the image at the first position whose code matches,
     * or 0 if none does; a code at grid 2, position 4 returns entry 4 of SymbolTypedArray[2]. It
     * needs settingLayout to have filled both arrays first.
     */
    private int getRedId( int wcode )
    {
        for ( int i = 0 ; i < mGridViewNumber ; i++ )
        {
            for ( int j = 0 ; j < SymbolWcodeArray[i].length ; j++ )
            {
                if ( SymbolWcodeArray[i][j] == wcode )
                {
                    return SymbolTypedArray[i].getResourceId(j, 0);
                }
            }
        }
        
        return 0;
    }
    
    @Override
    public void cmdUI()
    {
        // Nothing is done before post-inflation. Both lists are cleared first because readRecent
        // appends to them.
        if( alreadyPostInflated == false)
            return;

        m_Recent.clear();
        m_RecentRedId.clear();
        m_CurrentFontFace = getCurrentFontFace();
        
        if (readRecent())
            updataRecentLayer();
    }

    public boolean readRecent()
    {
        // The stored string has one character per recent symbol, most recent first, as writeRecent
        // saves it.
        String reValue = (String) RuntimeConfig.getInstance().getStringPreference(mActivity, 200, null);
        CMLog.d( "EditPanelInsertShape", "storage : " + reValue );
        
        // With no stored value the row is hidden and false returned, so cmdUI skips the redraw. An
        // empty string returns true with nothing added, and updataRecentLayer then hides the row.
        if( reValue == null )
        {
            mRecentLayer.setVisibility(View.GONE);
            return false;
        }
        
        for (int i = 0; i < reValue.length(); i++)
        {
            // Characters past the sixth are ignored; a stored string of eight characters loads
            // only its first six.
            if (i >= RECENT_MAX)
                break;
            
            CMLog.d( "EditPanelInsertShape", "m_RecentAdd : " + reValue.charAt(i) );
            m_Recent.add(reValue.charAt(i));
            // Each character's image is looked up again from the grid arrays, giving 0 when the
            // code is no longer in any grid.
            m_RecentRedId.add(getRedId(reValue.charAt(i)));
        }
        
        return true;
    }

    public void writeRecent()
    {
        // An empty list leaves the stored value unchanged instead of writing an empty string.
        if( m_Recent.size() == 0 )
        {
            return;
        }
        
        StringBuilder sb = new StringBuilder();
        
        // Characters are joined in list order, index 0 being the most recent; a list of 'a' then
        // 'b' is saved as "ab".
        for (int i = 0; i < m_Recent.size(); i++)
            sb.append(m_Recent.get(i));
        
        RuntimeConfig.getInstance().setStringPreference(mActivity, 200, sb.toString());

    }

    public boolean insertRecent(char wcode)
    {       
        // Move-to-front update: an existing entry is removed from its old place; otherwise, when
        // six are stored, the oldest (index 5) is dropped. With A B C D E F, inserting G gives G A
        // B C D E and inserting C gives C A B D E F.
        if (m_Recent.contains(wcode))
        {
            int index = m_Recent.indexOf(wcode);
            m_Recent.remove(index);
            m_RecentRedId.remove(index);
    
        }
        else
        {
            if (m_Recent.size() >= RECENT_MAX)
            {
                m_Recent.remove(RECENT_MAX - 1);
                m_RecentRedId.remove(RECENT_MAX - 1);
            }
        }      
            
        m_Recent.add(0, wcode);
        m_RecentRedId.add(0, getRedId(wcode));
        
        // The row is redrawn before saving; the method always returns true.
        updataRecentLayer();
        writeRecent();

        return true;
    }

    public void updataRecentLayer()
    {
        // The row is shown whenever at least one recent symbol is loaded.
        if( m_Recent.size() == 0 )
            mRecentLayer.setVisibility(View.GONE);
        else
            mRecentLayer.setVisibility(View.VISIBLE);
        
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        
        if( mIsTablet == false )
        {
            orientation = citrix.android.app.Activity.getResources( mActivity ).getConfiguration().orientation;
        }
    
        // Button i gets the image of entry i, so the row shows the most recent symbol first.
        for (int i = 0; i < m_RecentRedId.size(); i++)
        {
            m_RecentButton.get(i).setImageResource(m_RecentRedId.get(i).intValue());
            
            if (i < RECENT_MAX)
            {                                   
                m_RecentButton.get(i).setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Maps the tapped button back to its list index, falling back to 0 for an unknown id.
     * Re-inserting through insertSymbolChar also moves that symbol to the front of the list.
     */
    View.OnClickListener mRecentClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int index = 0;
            int id = v.getId();
            if (id == R.id.symbol_recent_01)
            {
                index = 0;
            }
            else if (id == R.id.symbol_recent_02)
            {
                index = 1;
            }
            else if (id == R.id.symbol_recent_03)
            {
                index = 2;
            }
            else if (id == R.id.symbol_recent_04)
            {
                index = 3;
            }
            else if (id == R.id.symbol_recent_05)
            {
                index = 4;
            }
            else if (id == R.id.symbol_recent_06)
            {
                index = 5;
            }
            insertSymbolChar(m_Recent.get(index));
        }
    };
    
    /**
     * Tablets always use the landscape count; phones use the portrait count only when the
     * resources report portrait, and the landscape count otherwise.
     */
    public void setColumns()
    { 
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        
        if( mIsTablet == false)
        {
            orientation = citrix.android.app.Activity.getResources( mActivity ).getConfiguration().orientation;
        }
        
        if( mIsTablet )
        {
            for( int i = 0; i < mGridViewNumber; i++ )
            {
                symbolGridViewArray[i].setNumColumns(COLUMN_COUNT_LAND);
            }
        }
        else if( orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            for( int i = 0; i < mGridViewNumber; i++ )
            {
                symbolGridViewArray[i].setNumColumns(COLUMN_COUNT_PORT);
            }
        }
        else
        {
            for( int i = 0; i < mGridViewNumber; i++ )
            {
                symbolGridViewArray[i].setNumColumns(COLUMN_COUNT_LAND);
            }
        }
    }
    
    public GridView[] getGridViewArray()
    {
        return symbolGridViewArray;
    }
    
    private String mFixFontSet[] = {
            "Times New Roman", 
            "Arial",
            "Tahoma",
            "Courier New",
            "Verdana",
                "Gulim", 
                "Dotum",
                "Batang",
                "굴림",
                "돋움",
                "바탕"};
    
    /**
     * For document type 2, the listed object control types return the English font name from the
     * engine's text font info; otherwise the current cell's font name is used, then the first
     * entry of the used-font list, then null. Every other document type returns the English text
     * font name.
     */
    public String getCurrentFontFace()
    {
        String retFontFace = null;
        String useFontNameSet[] = TextAPI.getInstance().getUseFontNames(); 
        
        // document type 2 is a spreadsheet
        if( mFragment.getDocInfo().getDocType() == 2 )
        {
            int ObjType = ((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlType();

            if( ObjType == 6  ||
                ObjType == 7  ||
                ObjType == 9  ||
                ObjType == 5  ||
                ObjType == 18 )
            {                  
                return TextAPI.getInstance().getFontInfo().szEngFontName;
            }
        
            SheetCellAPI.SheetFormatInfo sheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();
            
            if( sheetFormatInfo.szFontName != null)
            {
                retFontFace = sheetFormatInfo.szFontName;        // current cell font face
            }
            else if( useFontNameSet != null )
            {
                retFontFace = useFontNameSet[0];
            }
            else
            {
                retFontFace = null;
            }
        }
        else
        {
            return TextAPI.getInstance().getFontInfo().szEngFontName;
        }
        return retFontFace;
    }
}

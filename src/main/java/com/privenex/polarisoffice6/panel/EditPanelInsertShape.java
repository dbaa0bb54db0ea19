/*
 * Builds and runs the insert-shape panel. On inflation it picks one of three grid layouts from the
 * document's extension type and compatibility mode. It then fills up to nine category grids from
 * paired icon and shape-ID array resources, and wires shortcut buttons that scroll to each
 * category. A tap on a grid cell or on one of six recent buttons goes through insertShape, which
 * moves the ID to the front of the recent list, calls InsertAPI or sends fragment messages, and
 * stores the list as a string of chars in a preference chosen by layout and text-box support. Icon
 * lookups for recent entries read the adapters' stored array IDs, so the adapters must exist
 * before readRecent or insertRecent runs.
 */
package com.privenex.polarisoffice6.panel;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.insert.InsertAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.SymbolGridView;

import java.util.ArrayList;

/**
 * Keeps the selected shape and style numbers, the recent list and the per-category adapters as
 * instance state shared by the inflate steps, the click listeners and the public getters.
 */
public class EditPanelInsertShape extends EditPanelShapeGridViewBase implements LocaleChangeListener{
    /**
     * Reset value for both the shape style and the line style; onLineStyleChange and initStyle
     * restore it, and insertShape sends whichever of the two fits the chosen shape.
     */
    public static final int DEFAULT_SHAPE_STYLE = 50; 
    /**
     * Size of the recent list; it matches the six recent_0x buttons that setRecentLayer collects,
     * so a longer list would have no button to show its extra entries.
     */
    private static final int RECENT_MAX = 6;
    /**
     * Full number of shape categories in the newest layout; the 2003 layout drops one category and
     * uses CATEGORY_COUNT - 1.
     */
    private static final int CATEGORY_COUNT = 9;
    
    /**
     * ID of the last inserted shape; insertShape sends the old value in message 55 before it
     * overwrites this field with the new ID.
     */
    private int mShapeNumber = 0;
    private int mShapeStyleNumber = DEFAULT_SHAPE_STYLE; 
    private int mLineStyleNumber = DEFAULT_SHAPE_STYLE;
    /**
     * Grid layout chosen in onDoInflate: 0 for the full nine-category set, 1 for the 2003 set, 2
     * for the HWP set; extension types not listed in the switch keep the default 0.
     */
    private int m_nLayoutNum;
    /**
     * Used as the length of mGridViews; setGridViewArray runs while this is still 9, so the array
     * always has nine slots even when a layout later lowers it to 8.
     */
    private int mGridViewNumber = 9;
    
    /**
     * True for document types 1 and 3; it selects the basic-shape arrays with the vertical text
     * box, shifts basic-shape indexes in getRedId and picks the recent preference key.
     */
    boolean m_bVerticalTextBoxExist = false;
    
    /**
     * Shape IDs stored as chars, newest at index 0; every insert or remove here is mirrored at the
     * same index in m_RecentRedId so each ID keeps its icon.
     */
    private ArrayList<Character> m_Recent;
    /**
     * Drawable resource ID for each entry of m_Recent, at the same index; updataRecentLayer reads
     * it to set the button images.
     */
    private ArrayList<Integer> m_RecentRedId;
    private ArrayList<ImageButton> m_RecentButton;
    /**
     * Container of the six recent buttons; it is hidden whenever the recent list is empty or no
     * stored string exists.
     */
    private LinearLayout mRecentLayer;
    
    /**
     * One adapter per category slot; which category each holds depends on the layout, and the icon
     * lookup methods reuse their stored array IDs.
     */
    SymbolGridAdapter mAdapter1 = null;
    SymbolGridAdapter mAdapter2 = null;
    SymbolGridAdapter mAdapter3 = null;
    SymbolGridAdapter mAdapter4 = null;
    SymbolGridAdapter mAdapter5 = null;
    SymbolGridAdapter mAdapter6 = null;
    SymbolGridAdapter mAdapter7 = null;
    SymbolGridAdapter mAdapter8 = null;
    SymbolGridAdapter mAdapter9 = null;
    
    /**
     * Created in the constructor and handed out by getStyleChangeListener, so callers elsewhere
     * can change the style numbers that insertShape passes on.
     */
    private OnStyleChangeListener mOnStyleChangeListener = null;
    
    /**
     * Only sets the layout resource and the style listener; the views and adapters are built later
     * in onDoInflate.
     */
    public EditPanelInsertShape(DocumentFragment fragment, EditPanelCommand command) {
        super(fragment, command, R.layout.panel_edit_insert_shape);

        // A shape style change sets both numbers, so the next line or shape uses it; a line style
        // change sets only the line number and returns the shape style to the default.
        mOnStyleChangeListener = new OnStyleChangeListener() {
            
            @Override
            public void onShapeStyleChange(final int shapeStyle) {
                
                mShapeStyleNumber = shapeStyle;
                mLineStyleNumber = shapeStyle;
            }
            
            @Override
            public void onLineStyleChange(final int lineStyle) {
                
                mShapeStyleNumber = DEFAULT_SHAPE_STYLE;
                mLineStyleNumber = lineStyle;
            }
        };
    }
    
    /**
     * Runs the setup steps in a fixed order: pick layout, create the lists, collect buttons and
     * grids, fill the grids with adapters, load the recent list, then wire shortcuts and
     * subtitles.
     */
    @Override
    protected void onDoInflate() {  
        super.onDoInflate();
        
        super.setAncherText(R.id.anchor_insert_shape_recent, R.id.anchor_insert_shape, 0, 0, 0);
        super.setAncherTextRes(R.string.dm_shape_used, R.string.dm_shape, 0, 0, 0);
        
        // Example: extension type 2 with a compatibility mode version of 12 gives layout 1, and
        // with version 14 or more it gives layout 0; types 1, 3 and 5 always give 1 and type 16
        // gives 2.
        int docExtType = mFragment.getDocInfo().getDocExtType();
        switch (docExtType) {
        case 2:
        	EvInterface ei = EvInterface.getInterface();
            m_nLayoutNum = 0;   
            // A null engine interface leaves type 2 on layout 0.
            if( ei != null && ei.IGetCompatibilityModeVersion() < 14 ){
                m_nLayoutNum = 1;
            }
            break;
        case 4:
        case 6:
            m_nLayoutNum = 0;   
            break;
        case 1:
        case 3:
        case 5:
            m_nLayoutNum = 1;
           
            break;
        case 16:
            m_nLayoutNum = 2;
           
            break;
        }
        
        // Document types 3 and 1 are the ones that get the vertical text box entry in the basic
        // shapes grid.
        m_bVerticalTextBoxExist = 
                mFragment.getDocInfo().getDocType() == 3
             || mFragment.getDocInfo().getDocType() == 1;
        
        
        // Both lists start empty; readRecent fills them in step, and insertRecent later keeps
        // their sizes equal.
        m_Recent = new ArrayList<Character>(RECENT_MAX);
        m_RecentRedId = new ArrayList<Integer>(RECENT_MAX);
        
        // The buttons and grid views must be found before the layout methods below set adapters on
        // mGridViews.
        setRecentLayer();
        setGridViewArray();
        
        // Only layout 0 fills all nine grids; layout 1 fills eight and clears slot 8, and layout 2
        // fills slots 0 to 3 and 5.
        if( m_nLayoutNum == 0 )
        {
            settingLayout(mGridViews, m_bVerticalTextBoxExist);
            mGridViewNumber = CATEGORY_COUNT;
        }
        else if( m_nLayoutNum == 1 )
        {
            setting2003Layout(mGridViews, m_bVerticalTextBoxExist);
            // Changed after the grid array was made, so this value no longer sizes the array.
            mGridViewNumber = CATEGORY_COUNT - 1;
        }
        else if( m_nLayoutNum == 2 )
        {
            settingHwpLayout(mGridViews);
        }
        
        // Must follow the layout setup, because getRedId, get2003RedId and getHwpRedId read each
        // adapter's getShapeType to find the icons.
        readRecent();
        setRecentGrid();
        setColumns();
        setShortCut();
        
        // Registers the recent anchor and eight grid views as subtitles of the scroll view.
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_insert_shape_recent) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_line) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_rectangle) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_basic) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_arrow) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_formulra) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_flow) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_banner) );
        mEditScrollView.addSubTitle( citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_action) );
    }
    
    @Override
    protected void onPostInflate() {
        // The content view is shown from a Runnable posted to the scroll view, so it becomes
        // visible on a later pass of the UI thread, after the current inflate work ends.
        super.onPostInflate();
        
        mEditScrollView.post(new Runnable() {
            @Override
            public void run() {
                citrix.android.view.View.findViewById(inflatedLayout, R.id.panel_edit_content_linear).setVisibility(View.VISIBLE);
            }
        });
        
    }
    
    /**
     * Gives callers the single listener made in the constructor; its calls change
     * mShapeStyleNumber and mLineStyleNumber directly.
     */
    public OnStyleChangeListener getStyleChangeListener(){
        return mOnStyleChangeListener;
    }
    
    /**
     * Maps each recent button to its list position, from 0 for recent_01 to 5 for recent_06; any
     * other view ID falls through as index 0.
     */
    View.OnClickListener mRecentClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            int nViewId = v.getId();
            
            int index = 0;
            if(nViewId == R.id.recent_01){
                index = 0;
            }else if(nViewId == R.id.recent_02){
                index = 1;
            }else if(nViewId == R.id.recent_03){
                index = 2;
            }else if(nViewId == R.id.recent_04){
                index = 3;
            }else if(nViewId == R.id.recent_05){
                index = 4;
            }else if(nViewId == R.id.recent_06){
                index = 5;
            }
            
            // Buttons beyond the current list length are ignored, so with three stored entries a
            // tap on recent_05 does nothing.
            if( index < m_Recent.size() )
                insertShape(m_Recent.get(index));
            
        }
    };
    
    /**
     * Hides the recent layer at first; readRecent and updataRecentLayer show it once entries
     * exist.
     */
    private void setRecentLayer(){
        mRecentLayer = (LinearLayout) citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_layer);
        mRecentLayer.setVisibility(View.GONE);
        
        m_RecentButton = new ArrayList<ImageButton>(RECENT_MAX);
        m_RecentButton.add((ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_01));
        m_RecentButton.add((ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_02));
        m_RecentButton.add((ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_03));
        m_RecentButton.add((ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_04));
        m_RecentButton.add((ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_05));
        m_RecentButton.add((ImageButton) citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_06));
        
        // Each of the six buttons shares the mRecentClick listener, which tells them apart by view
        // ID.
        for(int i = 0 ; i < m_RecentButton.size() ; i++){
            m_RecentButton.get(i).setOnClickListener(mRecentClick);
        }
        
    }
    
    /**
     * Scrolls the panel to the grid that matches the tapped shortcut; the mapping from shortcut to
     * grid slot depends on m_nLayoutNum.
     */
    View.OnClickListener mShortCutClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            int nViewId = v.getId();
            
            if(m_nLayoutNum == 0 )
            {
                if( nViewId == R.id.showcut_01 ){
                    mEditScrollView.scrollToView(mGridViews[0]);
                }else if( nViewId == R.id.showcut_02 ){
                    mEditScrollView.scrollToView(mGridViews[1]);
                }else if( nViewId == R.id.showcut_03 ){
                    mEditScrollView.scrollToView(mGridViews[2]);
                }else if( nViewId == R.id.showcut_04 ){
                    mEditScrollView.scrollToView(mGridViews[3]);
                }else if( nViewId == R.id.showcut_05 ){
                    mEditScrollView.scrollToView(mGridViews[4]);
                }else if( nViewId == R.id.showcut_06 ){
                    mEditScrollView.scrollToView(mGridViews[5]);
                }else if( nViewId == R.id.showcut_07 ){
                    mEditScrollView.scrollToView(mGridViews[6]);
                }else if( nViewId == R.id.showcut_08 ){
                    mEditScrollView.scrollToView(mGridViews[7]);
                }else if( nViewId == R.id.showcut_09 ){
                    mEditScrollView.scrollToView(mGridViews[8]);
                }
            }
            else if(m_nLayoutNum == 1 )
            {
                // In layout 1 shortcut 05 is hidden, so shortcuts 06 to 09 point one slot lower,
                // at grids 4 to 7, matching the 2003 adapters with no formula category.
                if( nViewId == R.id.showcut_01 ){
                    mEditScrollView.scrollToView(mGridViews[0]);
                }else if( nViewId == R.id.showcut_02 ){
                    mEditScrollView.scrollToView(mGridViews[1]);
                }else if( nViewId == R.id.showcut_03 ){
                    mEditScrollView.scrollToView(mGridViews[2]);
                }else if( nViewId == R.id.showcut_04 ){
                    mEditScrollView.scrollToView(mGridViews[3]);
                }else if( nViewId == R.id.showcut_06 ){
                    mEditScrollView.scrollToView(mGridViews[4]);
                }else if( nViewId == R.id.showcut_07 ){
                    mEditScrollView.scrollToView(mGridViews[5]);
                }else if( nViewId == R.id.showcut_08 ){
                    mEditScrollView.scrollToView(mGridViews[6]);
                }else if( nViewId == R.id.showcut_09 ){
                    mEditScrollView.scrollToView(mGridViews[7]);
                }
            }
            else if(m_nLayoutNum == 2  )
            {
                // In layout 2 only shortcuts 01 to 04 and 07 stay visible; 07 points to slot 5,
                // where settingHwpLayout puts the banner adapter.
                if( nViewId == R.id.showcut_01 ){
                    mEditScrollView.scrollToView(mGridViews[0]);
                }else if( nViewId == R.id.showcut_02 ){
                    mEditScrollView.scrollToView(mGridViews[1]);
                }else if( nViewId == R.id.showcut_03 ){
                    mEditScrollView.scrollToView(mGridViews[2]);
                }else if( nViewId == R.id.showcut_04 ){
                    mEditScrollView.scrollToView(mGridViews[3]);
                }else if( nViewId == R.id.showcut_07 ){
                    mEditScrollView.scrollToView(mGridViews[5]);
                }
            }
        }
    };
    
    /**
     * Hides the shortcuts that have no category in the chosen layout, then attaches the shared
     * click listener to all nine.
     */
    private void setShortCut(){
        
        if(m_nLayoutNum == 1 )
        {
            citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_05).setVisibility(View.GONE);
        }
        else if(m_nLayoutNum == 2  )
        {
            citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_05).setVisibility(View.GONE);
            citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_06).setVisibility(View.GONE);
            citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_08).setVisibility(View.GONE);
            citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_09).setVisibility(View.GONE);
        }
        
        // Hidden shortcuts still get the listener; the branches in mShortCutClick decide which IDs
        // do anything in each layout.
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_01).setOnClickListener(mShortCutClick);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_02).setOnClickListener(mShortCutClick);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_03).setOnClickListener(mShortCutClick);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_04).setOnClickListener(mShortCutClick);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_05).setOnClickListener(mShortCutClick);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_06).setOnClickListener(mShortCutClick);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_07).setOnClickListener(mShortCutClick);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_08).setOnClickListener(mShortCutClick);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_09).setOnClickListener(mShortCutClick);
        
    }

    /**
     * Fills the nine slots in category order: line, rectangle, basic, arrow, formula, flow,
     * banner, explanation, action; the layout methods may put different categories in these slots.
     */
    private void setGridViewArray() {
        mGridViews = new GridView[mGridViewNumber];

        mGridViews[0] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_line);
        mGridViews[1] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_rectangle);
        mGridViews[2] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_basic);
        mGridViews[3] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_arrow);
        mGridViews[4] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_formulra);
        mGridViews[5] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_flow);
        mGridViews[6] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_banner);
        mGridViews[7] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_explanation);
        mGridViews[8] = (SymbolGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_action);
        
    }
    
    /**
     * Builds the nine category adapters for layout 0, each from an icon TypedArray and a matching
     * shape-ID int array, and gives every grid the same item-click handler.
     */
    public void settingLayout(GridView[] gridView, boolean bIsVerticalTextBox){
        /************************* Line *****************************/
        int nintType = R.array.shape_line;
        TypedArray taID1 = getResources().obtainTypedArray(nintType);
        int[] nIdArray1 = getResources().getIntArray(R.array.shape_line_value);
        
        /************************* Rectangle *****************************/
        nintType = R.array.shape_rectangle;
        TypedArray taID2 = getResources().obtainTypedArray(nintType);
        int[] nIdArray2 = getResources().getIntArray(R.array.shape_rectangle_value);
        
        /************************* Basic *****************************/
        TypedArray taID3;
        int[] nIdArray3;
        // The basic category is the only one with two variants; bIsVerticalTextBox picks the set
        // that holds the vertical text box.
        if(bIsVerticalTextBox){
            nintType = R.array.shape_basic_ppt;
            taID3 = getResources().obtainTypedArray(nintType);
            nIdArray3 = getResources().getIntArray(R.array.shape_basic_value_ppt);
        }else{
            nintType = R.array.shape_basic_word;
            taID3 = getResources().obtainTypedArray(nintType);
            nIdArray3 = getResources().getIntArray(R.array.shape_basic_value_word);
        }
        // Keeps the chosen basic array ID so mAdapter3 stores the right one for later icon lookups
        // in getRedId.
        int nBasicType = nintType;
        
        
        /************************* Arrow *****************************/
        nintType = R.array.shape_arrow;
        TypedArray taID4 = getResources().obtainTypedArray(nintType);
        int[] nIdArray4 = getResources().getIntArray(R.array.shape_arrow_value);
        
        /************************* Formula *****************************/
        nintType = R.array.shape_formula;
        TypedArray taID5 = getResources().obtainTypedArray(nintType);
        int[] nIdArray5 = getResources().getIntArray(R.array.shape_formula_value);
        
        /************************* Flow *****************************/
        nintType = R.array.shape_flow;
        TypedArray taID6 = getResources().obtainTypedArray(nintType);
        int[] nIdArray6 = getResources().getIntArray(R.array.shape_flow_value);
        
        /************************* Banner *****************************/
        nintType = R.array.shape_banner;
        TypedArray taID7 = getResources().obtainTypedArray(nintType);
        int[] nIdArray7 = getResources().getIntArray(R.array.shape_banner_value);
        
        /************************* Explanation *****************************/
        nintType = R.array.shape_explanation;
        TypedArray taID8 = getResources().obtainTypedArray(nintType);
        int[] nIdArray8 = getResources().getIntArray(R.array.shape_explanation_value);
        
        /************************* Action *****************************/
        nintType = R.array.shape_action;
        TypedArray taID9 = getResources().obtainTypedArray(nintType);
        int[] nIdArray9 = getResources().getIntArray(R.array.shape_action_value);
        
        
        // Each adapter keeps its TypedArray open and reads it in getCount and getView, so these
        // arrays are not recycled here.
        mAdapter1 = new SymbolGridAdapter(getContext(), R.array.shape_line ,taID1, nIdArray1);
        mAdapter2 = new SymbolGridAdapter(getContext(), R.array.shape_rectangle, taID2, nIdArray2);
        mAdapter3 = new SymbolGridAdapter(getContext(), nBasicType, taID3, nIdArray3);
        mAdapter4 = new SymbolGridAdapter(getContext(), R.array.shape_arrow, taID4, nIdArray4);
        mAdapter5 = new SymbolGridAdapter(getContext(), R.array.shape_formula, taID5, nIdArray5);
        mAdapter6 = new SymbolGridAdapter(getContext(), R.array.shape_flow, taID6, nIdArray6);
        mAdapter7 = new SymbolGridAdapter(getContext(), R.array.shape_banner, taID7, nIdArray7);
        mAdapter8 = new SymbolGridAdapter(getContext(), R.array.shape_explanation, taID8, nIdArray8);
        mAdapter9 = new SymbolGridAdapter(getContext(), R.array.shape_action, taID9, nIdArray9);
                
        gridView[0].setAdapter(mAdapter1);
        gridView[1].setAdapter(mAdapter2);
        gridView[2].setAdapter(mAdapter3);
        gridView[3].setAdapter(mAdapter4);
        gridView[4].setAdapter(mAdapter5);
        gridView[5].setAdapter(mAdapter6);
        gridView[6].setAdapter(mAdapter7);
        gridView[7].setAdapter(mAdapter8);
        gridView[8].setAdapter(mAdapter9);
        
        // One listener serves all grids; it finds the tapped grid's adapter through parent, so the
        // same code maps a position to a shape ID in any category.
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
                int selectId = adapter.getShapeID(position);
                
                // A shape ID of 0 comes from a position beyond the ID array and is ignored.
                if(selectId != 0)
                    insertShape(selectId);
            }
        };
        
        gridView[0].setOnItemClickListener(itemClick);
        gridView[1].setOnItemClickListener(itemClick);
        gridView[2].setOnItemClickListener(itemClick);
        gridView[3].setOnItemClickListener(itemClick);
        gridView[4].setOnItemClickListener(itemClick);
        gridView[5].setOnItemClickListener(itemClick);
        gridView[6].setOnItemClickListener(itemClick);
        gridView[7].setOnItemClickListener(itemClick);
        gridView[8].setOnItemClickListener(itemClick);
        
    }
    
    /**
     * Builds the eight adapters of layout 1 from the 2003 arrays; formula is left out, so flow,
     * banner, explanation and action move down to slots 4 to 7.
     */
    public void setting2003Layout(GridView[] gridView, boolean bIsVerticalTextBox){
        /************************* Line *****************************/
        int nintType = R.array.shape_line_2003;
        TypedArray taID1 = getResources().obtainTypedArray(nintType);
        int[] nIdArray1 = getResources().getIntArray(R.array.shape_line_value);
        
        /************************* Rectangle *****************************/
        nintType = R.array.shape_rectangle_2003;
        TypedArray taID2 = getResources().obtainTypedArray(nintType);
        int[] nIdArray2 = getResources().getIntArray(R.array.shape_rectangle_value_2003);
        
        /************************* Basic *****************************/
        TypedArray taID3;
        int[] nIdArray3;
        if(bIsVerticalTextBox){
            nintType = R.array.shape_basic_2003_ppt;
            taID3 = getResources().obtainTypedArray(nintType);
            nIdArray3 = getResources().getIntArray(R.array.shape_basic_value_2003_ppt);
        }else{
            nintType = R.array.shape_basic_2003_word;
            taID3 = getResources().obtainTypedArray(nintType);
            nIdArray3 = getResources().getIntArray(R.array.shape_basic_value_2003_word);
        }
        int nBasicType = nintType;
        
        
        /************************* Arrow *****************************/
        nintType = R.array.shape_arrow_2003;
        TypedArray taID4 = getResources().obtainTypedArray(nintType);
        int[] nIdArray4 = getResources().getIntArray(R.array.shape_arrow_value_2003);
        
        /************************* Flow *****************************/
        nintType = R.array.shape_flow_2003;
        TypedArray taID5 = getResources().obtainTypedArray(nintType);
        int[] nIdArray5 = getResources().getIntArray(R.array.shape_flow_value_2003);
        
        /************************* Banner *****************************/
        nintType = R.array.shape_banner_2003;
        TypedArray taID6 = getResources().obtainTypedArray(nintType);
        int[] nIdArray6 = getResources().getIntArray(R.array.shape_banner_value_2003);
        
        /************************* Explanation *****************************/
        TypedArray taID7;
        // Extension type 5 takes its own explanation icons, but both variants share
        // shape_explanation_value_2003 for the shape IDs.
        if( mFragment.getDocInfo().getDocExtType() == 5 )
        {
            nintType = R.array.shape_explanation_2003_ppt;
            taID7 = getResources().obtainTypedArray(nintType);
        }
        else
        {
            nintType = R.array.shape_explanation_2003;
            taID7 = getResources().obtainTypedArray(nintType);
        }
        int[] nIdArray7 = getResources().getIntArray(R.array.shape_explanation_value_2003);
        
        /************************* Action *****************************/
        nintType = R.array.shape_action_2003;
        TypedArray taID8 = getResources().obtainTypedArray(nintType);
        int[] nIdArray8 = getResources().getIntArray(R.array.shape_action_value_2003);
        
        
        mAdapter1 = new SymbolGridAdapter(getContext(), R.array.shape_line_2003 ,taID1, nIdArray1);
        mAdapter2 = new SymbolGridAdapter(getContext(), R.array.shape_rectangle_2003, taID2, nIdArray2);
        mAdapter3 = new SymbolGridAdapter(getContext(), nBasicType, taID3, nIdArray3);
        mAdapter4 = new SymbolGridAdapter(getContext(), R.array.shape_arrow_2003, taID4, nIdArray4);
        mAdapter5 = new SymbolGridAdapter(getContext(), R.array.shape_flow_2003, taID5, nIdArray5);
        mAdapter6 = new SymbolGridAdapter(getContext(), R.array.shape_banner_2003, taID6, nIdArray6);
        
        if( mFragment.getDocInfo().getDocExtType() == 5 )
            mAdapter7 = new SymbolGridAdapter(getContext(), R.array.shape_explanation_2003_ppt, taID7, nIdArray7);
        else
            mAdapter7 = new SymbolGridAdapter(getContext(), R.array.shape_explanation_2003, taID7, nIdArray7);
            
            mAdapter8 = new SymbolGridAdapter(getContext(), R.array.shape_action_2003, taID8, nIdArray8);
            // Slot 8 has no category in this layout; mAdapter9 is cleared so getRedId returns 0
            // for category 9, and gridView[8] is cleared too.
            mAdapter9 = null;
                
            gridView[0].setAdapter(mAdapter1);
            gridView[1].setAdapter(mAdapter2);
            gridView[2].setAdapter(mAdapter3);
            gridView[3].setAdapter(mAdapter4);
            gridView[4].setAdapter(mAdapter5);
            gridView[5].setAdapter(mAdapter6);
            gridView[6].setAdapter(mAdapter7);
            gridView[7].setAdapter(mAdapter8);
            gridView[8] = null;
        
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
                int selectId = adapter.getShapeID(position);
                
                if(selectId != 0)
                    insertShape(selectId);
            }
        };
        
        // Listeners go on slots 0 to 7 only, since slot 8 was just set to null.
        gridView[0].setOnItemClickListener(itemClick);
        gridView[1].setOnItemClickListener(itemClick);
        gridView[2].setOnItemClickListener(itemClick);
        gridView[3].setOnItemClickListener(itemClick);
        gridView[4].setOnItemClickListener(itemClick);
        gridView[5].setOnItemClickListener(itemClick);
        gridView[6].setOnItemClickListener(itemClick);
        gridView[7].setOnItemClickListener(itemClick);
        
    }

    
    /**
     * Builds the five adapters of layout 2 from the HWP arrays, reusing the 2003 rectangle set;
     * slots 4, 6, 7 and 8 get no adapter.
     */
    public void settingHwpLayout(GridView[] gridView){
        /************************* Line *****************************/
        int nintType = R.array.shape_line_hwp;
        TypedArray taID1 = getResources().obtainTypedArray(nintType);
        int[] nIdArray1 = getResources().getIntArray(R.array.shape_line_value_hwp);
        
        /************************* Rectangle *****************************/
        nintType = R.array.shape_rectangle_2003;
        TypedArray taID2 = getResources().obtainTypedArray(nintType);
        int[] nIdArray2 = getResources().getIntArray(R.array.shape_rectangle_value_2003);
        
        /************************* Basic *****************************/
        nintType = R.array.shape_basic_hwp;
        TypedArray taID3 = getResources().obtainTypedArray(nintType);
        int[] nIdArray3 = getResources().getIntArray(R.array.shape_basic_value_hwp);
        
        
        /************************* Arrow *****************************/
        nintType = R.array.shape_arrow_hwp;
        TypedArray taID4 = getResources().obtainTypedArray(nintType);
        int[] nIdArray4 = getResources().getIntArray(R.array.shape_arrow_value_hwp);
        
        /************************* Banner *****************************/
        nintType = R.array.shape_banner_hwp;
        TypedArray taID6 = getResources().obtainTypedArray(nintType);
        int[] nIdArray6 = getResources().getIntArray(R.array.shape_banner_value_hwp);
               
           
        mAdapter1 = new SymbolGridAdapter(getContext(), R.array.shape_line_hwp ,taID1, nIdArray1);
        mAdapter2 = new SymbolGridAdapter(getContext(), R.array.shape_rectangle_2003, taID2, nIdArray2);
        mAdapter3 = new SymbolGridAdapter(getContext(), R.array.shape_basic_hwp, taID3, nIdArray3);
        mAdapter4 = new SymbolGridAdapter(getContext(), R.array.shape_arrow_hwp, taID4, nIdArray4);
        // The banner adapter goes in mAdapter6 and grid slot 5, which is where shortcut 07 and
        // getHwpRedId's category 7 look for it.
        mAdapter6 = new SymbolGridAdapter(getContext(), R.array.shape_banner_hwp, taID6, nIdArray6);
           
        gridView[0].setAdapter(mAdapter1);
        gridView[1].setAdapter(mAdapter2);
        gridView[2].setAdapter(mAdapter3);
        gridView[3].setAdapter(mAdapter4);
        gridView[5].setAdapter(mAdapter6);
            
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();
                int selectId = adapter.getShapeID(position);
                
                if(selectId != 0)
                    insertShape(selectId);
            }
        };
        
        gridView[0].setOnItemClickListener(itemClick);
        gridView[1].setOnItemClickListener(itemClick);
        gridView[2].setOnItemClickListener(itemClick);
        gridView[3].setOnItemClickListener(itemClick);
        gridView[5].setOnItemClickListener(itemClick);
        
        // Hides the divider lines that follow the categories this layout leaves out.
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_formulra_divider).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_flow_divider).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_flow_divider).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_banner_divider).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_explanation_divider).setVisibility(View.GONE);
    }
    
    /**
     * Central handler for a chosen shape ID; it records the recent entry, tells the fragment, and
     * picks the insert path by ID range.
     */
    private void insertShape(int iShapeID){
             
        // The ID is stored as a char, which holds values up to 65535, so IDs such as 1001 and 1002
        // keep their value.
        insertRecent((char)iShapeID);
        
        // Message 55 carries the previous shape ID and shape style, sent before mShapeNumber takes
        // the new ID below.
        mFragment.onActivityMsgProc(55, mShapeNumber, mShapeStyleNumber, 0, 0, null);
        mShapeNumber = iShapeID;
        
        // IDs 101 to 112 are line shapes and are inserted with mLineStyleNumber rather than the
        // shape style.
        if(101 <= iShapeID && iShapeID <= 112){
            int nRequestCode = 57;
            
            // For 110, 111 and 112 only a toast is shown and InsertAPI is not called; message 57
            // is still sent after this block.
            if(iShapeID == 110 || iShapeID == 111 || iShapeID == 112){
            	if(iShapeID == 110){
                    ToastManager.INSTANCE.onMessage(mActivity, R.string.dm_shape_insert_curve);
                } else if(iShapeID == 111){
                    ToastManager.INSTANCE.onMessage(mActivity, R.string.dm_shape_insert_freestyle);
                } else if(iShapeID == 112){
                    ToastManager.INSTANCE.onMessage(mActivity, R.string.dm_shape_insert_freecurve);
                }
            }else{
                InsertAPI.getInstance().insertShape(iShapeID, mLineStyleNumber); 
            }
            
            mFragment.onActivityMsgProc(nRequestCode, iShapeID, mLineStyleNumber, 0, 0, null); 
        }else if(iShapeID == 1001 || iShapeID == 1002){
            // 1001 and 1002 do not go through InsertAPI; the fragment gets message 57, then the
            // action bar event below.
            int nRequestCode = 57;
            // action bar events for the horizontal and vertical text box
            final int nTextBoxActionBarEvent = (iShapeID == 1001 ? 119 : 120); 
            
            mFragment.onActivityMsgProc(nRequestCode, iShapeID, mShapeStyleNumber, 0, 0, null); 
            
            // The action bar event is posted to the surface view, so it runs after the current
            // call stack, once message 57 has been handled.
            mFragment.getSurfaceView().post(new Runnable() {
                @Override
                public void run() {
                    mFragment.onActionBarEvent(nTextBoxActionBarEvent);
                }
            });
        }else {
            // Every other ID is inserted with the shape style, then reported with message 57.
            int nRequestCode = 57;
            InsertAPI.getInstance().insertShape(iShapeID, mShapeStyleNumber);
            mFragment.onActivityMsgProc(nRequestCode, iShapeID, mShapeStyleNumber, 0, 0, null); 
        }
        
    }
    
    /**
     * Finds the icon for a recent ID in layout 1 or 2003 style by searching the category's value
     * array for the ID and taking the icon at the same index; 0 means no icon was found.
     */
    private int get2003RedId(int orgId, boolean bRemain){
        //해당하는 shape의 resource id를 구함
        int nRedID = 0;
        
        // The hundreds digit picks the category; for example 402 gives category 4, the arrow set.
        int shapeType = orgId/100;
        
        if(shapeType == 5 && shapeType == 9)
            orgId += 100;

        TypedArray taID = null;
        int[] nIdArray = null;
        
            // From category 6 up the adapters are one slot lower than the category number (6 uses
            // mAdapter5), because this layout has no formula adapter; category 5 itself returns 0.
            switch(shapeType){
            
                case 1: taID = getResources().obtainTypedArray(mAdapter1.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_line_value);
                        break;
                case 2: taID = getResources().obtainTypedArray(mAdapter2.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_rectangle_value_2003);
                        break;
                case 3: taID = getResources().obtainTypedArray(mAdapter3.getShapeType());
                        if(m_bVerticalTextBoxExist){
                            nIdArray = getResources().getIntArray(R.array.shape_basic_value_2003_ppt);
                        }else{
                            nIdArray = getResources().getIntArray(R.array.shape_basic_value_2003_word);
                        }
                        
                        break;
                case 4: taID = getResources().obtainTypedArray(mAdapter4.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_arrow_value_2003);
                        break;
                case 5: return 0;
                case 6: taID = getResources().obtainTypedArray(mAdapter5.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_flow_value_2003);
                        break;
                case 7: taID = getResources().obtainTypedArray(mAdapter6.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_banner_value_2003);
                        break;
                case 8: taID = getResources().obtainTypedArray(mAdapter7.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_explanation_value_2003);
                        break;
                case 9: taID = getResources().obtainTypedArray(mAdapter8.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_action_value_2003);
                        break;
            }
            
        // Categories outside 1 to 9 leave taID null and give 0, so an unknown ID shows no icon.
        if(taID == null)
            return 0;

        // Starting index at the array length means "not found"; if 402 is at position 1 of the
        // arrow values, index becomes 1 and the icon at position 1 of mAdapter4's array is
        // returned.
        int arrayLength = nIdArray.length;
        int index = arrayLength;

        for(int i = 0 ; i < nIdArray.length ; i++){
            if(orgId == nIdArray[i]){
                index = i;
                break;
            }
        }

        
        if(index < arrayLength){
            nRedID =  taID.getResourceId(index, 0);
        }
        
        // The TypedArray is a fresh copy obtained just for this lookup, so it is recycled before
        // returning.
        taID.recycle();
        
        return nRedID;
    }
    
    
    /**
     * Same search as get2003RedId over the HWP value arrays; categories 5, 6 and 8 have no HWP set
     * and return 0.
     */
    private int getHwpRedId(int orgId){
        int nRedID = 0;
        
        int shapeType = orgId/100;
        
        
        TypedArray taID = null;
        int[] nIdArray = null;
        
            switch(shapeType){
            
                case 1: taID = getResources().obtainTypedArray(mAdapter1.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_line_value_hwp);
                        break;
                case 2: taID = getResources().obtainTypedArray(mAdapter2.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_rectangle_value_2003);
                        break;
                case 3: taID = getResources().obtainTypedArray(mAdapter3.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_basic_value_hwp);
                        break;
                case 4: taID = getResources().obtainTypedArray(mAdapter4.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_arrow_value_hwp);
                        break;
                case 5: return 0;
                case 6: return 0;
                // Category 7 (banner) reads mAdapter6, the adapter settingHwpLayout puts in slot
                // 5.
                case 7: taID = getResources().obtainTypedArray(mAdapter6.getShapeType());
                        nIdArray = getResources().getIntArray(R.array.shape_banner_value_hwp);
                        break;
                case 8: return 0;
            }
            
        if(taID == null)
            return 0;

        int arrayLength = nIdArray.length;
        int index = arrayLength;

        for(int i = 0 ; i < nIdArray.length ; i++){
            if(orgId == nIdArray[i]){
                index = i;
                break;
            }
        }

        
        if(index < arrayLength){
            nRedID =  taID.getResourceId(index, 0);
        }
        
        taID.recycle();
        
        return nRedID;
    }
    
    /**
     * Finds the icon for a recent ID in layout 0 by position rather than by search: the hundreds
     * digit is the category and the rest, minus one, is the index in that category's icon array.
     */
    private int getRedId(int orgId){
        //해당하는 shape의 resource id를 구함
        int nRedID = 0;
        
        // Text boxes map to the first two basic entries, and other basic IDs move up by one or two
        // so they skip the text box icons at the front of the basic array.
        if(orgId == 1001)
            orgId = 301;
        else if(orgId == 1002)
            orgId = 302;
        else if(300 < orgId && orgId < 400){
            if(m_bVerticalTextBoxExist)
                orgId+=2;
            else
                orgId+=1;
        }
        
        TypedArray taID = null;
        // Example: 305 without the vertical text box becomes 306, category 3, index 5; with it,
        // 307 and index 6; 1001 becomes 301 and index 0.
        int shapeType = orgId/100;
        int index = orgId - shapeType * 100 - 1;
        
        switch(shapeType){
            case 1: taID = getResources().obtainTypedArray(mAdapter1.getShapeType());
                    break;
            case 2: taID = getResources().obtainTypedArray(mAdapter2.getShapeType());
                    break;
            case 3: taID = getResources().obtainTypedArray(mAdapter3.getShapeType());
                    break;
            case 4: taID = getResources().obtainTypedArray(mAdapter4.getShapeType());
                    break;
            case 5: taID = getResources().obtainTypedArray(mAdapter5.getShapeType());
                    break;
            case 6: taID = getResources().obtainTypedArray(mAdapter6.getShapeType());
                    break;
            case 7: taID = getResources().obtainTypedArray(mAdapter7.getShapeType());
                    break;
            case 8: taID = getResources().obtainTypedArray(mAdapter8.getShapeType());
                    break;
            // mAdapter9 is null after setting2003Layout, so category 9 then gives no icon.
            case 9: if( mAdapter9 != null )
                        taID = getResources().obtainTypedArray(mAdapter9.getShapeType());
                    else
                        taID = null;
                    break;
        }
        
        if(taID == null )
        	return 0;
        
        // getResourceId returns the default 0 when the entry at index has no resource.
        nRedID =  taID.getResourceId(index, 0);
        
        taID.recycle();
        
        return nRedID;
    }
    
    
    /**
     * Last ID passed to insertShape, or 0 before any insert.
     */
    public int getCurrentSelectedShapeID(){
        return mShapeNumber;
    }
    
    /**
     * Returns the style used for non-line shapes and text boxes.
     */
    public int getCurrentSelectedShapeStyleID(){
        return mShapeStyleNumber;
    }
    
    /**
     * Returns the style used for IDs 101 to 112.
     */
    public int getCurrentSelectedLineStyleID(){
        return mLineStyleNumber;
    }
    
    /**
     * Sets both style numbers back to the default; mShapeNumber and the recent list are left as
     * they are.
     */
    public void initStyle(){
        mShapeStyleNumber = DEFAULT_SHAPE_STYLE; 
        mLineStyleNumber = DEFAULT_SHAPE_STYLE;
    }

    
    /**
     * Refreshes the panel when it is shown again; it does nothing until post-inflate has run,
     * since the lists and views are not ready before that.
     */
    @Override
    public void cmdUI() {
        if (!alreadyPostInflated)
            return;

        // Both lists are emptied before reloading so readRecent does not append the stored entries
        // a second time.
        m_Recent.clear();
        m_RecentRedId.clear();
        
        
        // When no string is stored, readRecent has already hidden the recent layer, so only a
        // successful read needs the button update.
        if(readRecent()){
            updataRecentLayer();
        }
        // Every refresh returns the panel to its top.
        mEditScrollView.scrollTo(0, 0);
    }

    /**
     * Loads the recent list from a string preference, one char per shape ID, and builds the
     * matching icon list using the lookup for the current layout; returns false when nothing is
     * stored.
     */
    public boolean readRecent(){
        
        String storage = null;
        // Four keys split the history by text-box support and by layout 0 versus any other layout,
        // so layouts 1 and 2 share a key.
        if(m_bVerticalTextBoxExist){
            if( m_nLayoutNum == 0 )
                storage = RuntimeConfig.getInstance().getStringPreference(mActivity, 210, null);
            else
                storage = RuntimeConfig.getInstance().getStringPreference(mActivity, 211, null);
        }else{
            if( m_nLayoutNum == 0 )
                storage = RuntimeConfig.getInstance().getStringPreference(mActivity, 212, null);
            else
                storage = RuntimeConfig.getInstance().getStringPreference(mActivity, 213, null);
        }
        
        CMLog.d("EditPanelInsertShape", "storage : "+storage);
        
        // With no stored string the lists stay empty and the layer is hidden.
        if(storage == null){
            mRecentLayer.setVisibility(View.GONE);
            return false;
        }
            
        
        int nLength = storage.length();
        char m_RecentAdd;
        
        // Entries are added in stored order, which keeps the newest-first order that writeRecent
        // saved.
        for(int i = 0 ; i < nLength ; i++){
            m_RecentAdd = storage.charAt(i);
            
            CMLog.d("EditPanelInsertShape", "m_RecentAdd : "+m_RecentAdd);
            
            m_Recent.add(m_RecentAdd);
            
            // 1001 and 1002 are the horizontal and vertical text boxes
            if( m_nLayoutNum == 0 )
            {
                if((char)1001 == m_RecentAdd )
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text01);
                else if((char)1002 == m_RecentAdd )
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text02);
                else
                    m_RecentRedId.add(getRedId((int)m_RecentAdd));
            }
            else if( 2 == m_nLayoutNum )
            {
                if((char)1001 == m_RecentAdd )
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text01);
                else if((char)1002 == m_RecentAdd )
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text02);
                else
                    m_RecentRedId.add(getHwpRedId((int)m_RecentAdd));
            }
            else
            {
                if((char)1001 == m_RecentAdd )
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text01);
                else if((char)1002 == m_RecentAdd )
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text02);
                else
                    m_RecentRedId.add(get2003RedId((int)m_RecentAdd, false));
            }
        }
          
        return true;
    }
    
    /**
     * Saves m_Recent as a string of chars under the same key readRecent uses for this layout and
     * text-box setting.
     */
    public void writeRecent(){ 
        // An empty list writes nothing, so the previously stored string stays in place.
        if(m_Recent.size() == 0)
            return ;
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m_Recent.size(); i++){
            sb.append(m_Recent.get(i).charValue());
        }
        
        if(m_bVerticalTextBoxExist){
            if( m_nLayoutNum == 0 )
                RuntimeConfig.getInstance().setStringPreference(mActivity, 210, sb.toString());
            else
                RuntimeConfig.getInstance().setStringPreference(mActivity, 211, sb.toString());
        }else{
            if( m_nLayoutNum == 0 )
                RuntimeConfig.getInstance().setStringPreference(mActivity, 212, sb.toString());
            else
                RuntimeConfig.getInstance().setStringPreference(mActivity, 213, sb.toString());
        }
    }
    
    /**
     * Puts an ID at the front of the recent list, evicting the oldest when the list is full and
     * the ID is new, or moving it forward when it is already present, then refreshes the buttons
     * and saves.
     */
    public void insertRecent(char newRecentId){
        // Example: with [A,B,C,D,E,F] and new G, F is dropped and the list becomes [G,A,B,C,D,E].
        if(m_Recent.size() >= RECENT_MAX && !m_Recent.contains(newRecentId)){
            m_Recent.remove(m_Recent.size() - 1);
            m_RecentRedId.remove(m_RecentRedId.size() - 1);
        }
        // Example: inserting C into [A,B,C,D,E,F] removes C and then puts it first, giving
        // [C,A,B,D,E,F] with no duplicate.
        if(m_Recent.contains(newRecentId)){
            int index = m_Recent.indexOf(newRecentId);
            m_Recent.remove(index);
            m_RecentRedId.remove(index);
        }
        
        // Index 0 is the newest entry; the icon below is inserted at index 0 too, so both lists
        // stay aligned.
        m_Recent.add(0, newRecentId);
        
        // Layout 2 falls into the else branch here and takes its icon from getHwpRedId, as in
        // readRecent.
        if( m_nLayoutNum == 0 )
        {
            if((char)1001 == newRecentId )
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text01);
            else if((char)1002 == newRecentId )
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text02);
            else
                m_RecentRedId.add(0, getRedId((int)newRecentId));
        }
        else
        {
            if((char)1001 == newRecentId )
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text01);
            else if((char)1002 == newRecentId )
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text02);
            else
                m_RecentRedId.add(0, m_nLayoutNum == 2 ? getHwpRedId((int)newRecentId) : get2003RedId((int)newRecentId, true));
        }
        
        // The buttons are updated before the list is saved.
        updataRecentLayer();
        
        writeRecent();
    }
    
    /**
     * Shows the layer when the list has entries and sets the image of the first
     * m_RecentRedId.size() buttons; buttons past that count are not changed here.
     */
    public void updataRecentLayer(){
        mRecentLayer.setVisibility(m_Recent.size() == 0 ? View.GONE : View.VISIBLE);
        
        for(int i = 0 ; i < m_RecentButton.size() ; i++){
            if(i <  m_RecentRedId.size()){
                m_RecentButton.get(i).setVisibility(View.VISIBLE);
                m_RecentButton.get(i).setImageResource(m_RecentRedId.get(i));
            }
        }
        
    }
    
    private void setRecentGrid(){
    }
    
    /**
     * Grid adapter for one shape category; position i shows icon i from the TypedArray and stands
     * for shape ID i from the int array.
     */
    class SymbolGridAdapter extends BaseAdapter {
        private Context mContext = null;
        TypedArray mImage = null;
        int[] mShapeID = null;
        private LayoutInflater mInflater;
        private int mShapeType;
        
        public static final int TYPE_NONE = 0;
        public static final int TYPE_CHART_TYPE = 1;
        public static final int TYPE_CHART_STYLE = 2;
        
        public SymbolGridAdapter(Context context,int nType, TypedArray image, int[] nIdArray) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            // mShapeType holds the array resource ID itself, not a shape ID; the icon lookup
            // methods pass it to obtainTypedArray to get their own copy.
            mShapeType = nType;
            mImage = image;
            mShapeID = nIdArray;
        }

        @Override
        public int getCount() {
            // The count comes from the icon array, so a position past the end of the ID array
            // still shows a cell but maps to shape ID 0.
            return mImage.length();
        }

        @Override
        public Object getItem(int position) {
            return mImage.getResourceId(position, 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        
        
        /**
         * Out-of-range positions return 0, which the item-click handlers treat as nothing to
         * insert.
         */
        public int getShapeID(int position){
            if(position < 0 || position >= mShapeID.length)
                return 0;
            return mShapeID[position];
        }
        
        public int getShapeType(){
            return mShapeType;
        }
        
        /**
         * Inflates a grid cell and sets its image and holder only when no view is passed in; a
         * passed-in convertView is returned as it is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertViewTemp = null;
            
            convertViewTemp = convertView;
            if (convertViewTemp == null){
                convertViewTemp = mInflater.inflate(R.layout.symbol_grid_item, null);
                
                SymbolGridHolder holder = new SymbolGridHolder();
                holder.mFrame = (FrameLayout)citrix.android.view.View.findViewById(convertViewTemp, R.id.symbol_frame);
                holder.mSymbolImage = (ImageView)citrix.android.view.View.findViewById(convertViewTemp, R.id.symbol_image);
                
                // Positions beyond the ID array get 0, matching getShapeID.
                holder.nShapeNumber = 
                        position < mShapeID.length ? mShapeID[position] : 0;
                
                holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
                
                holder.mSymbolImage.setImageResource(mImage.getResourceId(position, 0));
                convertViewTemp.setTag(holder);
            }
            
            
            
            return convertViewTemp;
        }
        
    }
    /**
     * Adapter over the recent lists; it keeps the given ArrayLists by reference, so changes made
     * to m_Recent and m_RecentRedId are seen through mData and mResData.
     */
    class RecentGridAdapter extends BaseAdapter {
        private Context mContext = null;
        ArrayList<Character> mData = null;
        ArrayList<Integer> mResData = null;
        
        private LayoutInflater mInflater;
        private int mAdapterType;
        
        public static final int TYPE_NONE = 0;
        public static final int TYPE_CHART_TYPE = 1;
        public static final int TYPE_CHART_STYLE = 2;
        
        public RecentGridAdapter(Context context, int nType, ArrayList<Character> data, ArrayList<Integer> resData) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mAdapterType = nType;
            mData = data;
            mResData = resData;
        }

        @Override
        public int getCount() {
            // The count follows the char list, which insertRecent keeps the same length as the
            // icon list.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * On a new view it only inflates the cell and sets up the holder; no image from mResData
         * is applied here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.symbol_grid_item, null);
                
                ViewHolder holder = new ViewHolder();
                holder.mFrame = (FrameLayout)citrix.android.view.View.findViewById(convertView, R.id.symbol_frame);
                holder.mSymbolImage = (ImageView)citrix.android.view.View.findViewById(convertView, R.id.symbol_image);
                
                holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
                
                convertView.setTag(holder);
            }
            return convertView;
        }
        
        /**
         * Holder tagged on each recent cell; only mFrame and mSymbolImage are set by getView.
         */
        public class ViewHolder{
            int mData;
            int mResData;
            
            FrameLayout mFrame;
            ImageView mSymbolImage;
        }
    }
    
    /**
     * Holder tagged on each shape cell, keeping the shape ID and views found when the cell was
     * inflated.
     */
    public class SymbolGridHolder{
        int nShapeNumber;
        FrameLayout mFrame;
        ImageView mSymbolImage;
    }
    
    /**
     * Style callbacks; the instance made in the constructor writes both style numbers that
     * insertShape uses.
     */
    interface OnStyleChangeListener{
        public void onShapeStyleChange(int shapeStyle);
        public void onLineStyleChange(int lineStyle);
    }
}

/*
 * Shows an edit panel of insertable shapes in category grids, keeps a recent list of up to six
 * shapes, and turns taps into shape-insert commands. On inflate it picks one of three layouts from
 * the document's extension type (and, for type 2, the engine compatibility mode version). It then
 * attaches a SymbolGridAdapter per category to the grid views and restores the recent list from
 * one of four string preferences. A tap on a grid cell or a recent button goes through
 * insertShape. insertShape first moves the shape to the front of the recent list, redraws the
 * buttons and saves the preference, then messages the fragment and calls the insert API with the
 * current line or shape style. m_Recent and m_RecentRedId are parallel lists that readRecent,
 * insertRecent and cmdUI always change together.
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
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.insert.InsertAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.SymbolGridView;

import java.util.ArrayList;

/**
 * mGridViews, mEditScrollView, inflatedLayout, mFragment, mActivity, mStyleType and
 * alreadyPostInflated are not declared in this class and come from the superclass.
 */
public class PanelInsertShape extends EditPanelShapeGridViewBase implements LocaleChangeListener {

    /**
     * Shape ID of the last insert. insertShape reports the previous value in message 55 before
     * overwriting it, and getCurrentSelectedShapeID returns it.
     */
    private int mShapeNumber    = 0;
    /**
     * Style used for every shape outside the line range 101 to 112, text boxes included. The
     * starting 50 equals DEFAULT_SHAPE_STYLE, which initStyle and onLineStyleChange restore.
     */
    private int mShapeStyleNumber = 50;    //default value
    /**
     * Style sent with line shapes (IDs 101 to 112). It starts at the same default 50 as the shape
     * style.
     */
    private int mLineStyleNumber = 50;

    /**
     * Sizes the grid array in setGridViewArray, which runs before onDoInflate overwrites this
     * field. On the first inflate the array therefore has nine slots; the later 9 or 8 only
     * records how many categories the layout fills.
     */
    private int mGridViewNumber = 9;
    /**
     * 0 selects the nine-category layout, 1 the eight-category layout and 2 the five-category
     * layout. The field keeps its default 0 when the extension type matches no case in
     * onDoInflate.
     */
    private int m_nLayoutNum;
    public static final int DEFAULT_SHAPE_STYLE = 50;
    /**
     * Row that holds the recent buttons. It starts hidden, and updataRecentLayer shows it only
     * while the recent list is non-empty.
     */
    private LinearLayout mRecentLayer;
    /**
     * Six buttons in display order; button i shows the i-th most recent shape.
     */
    private ArrayList<ImageButton> m_RecentButton;
    /**
     * Recent shape IDs, newest first. Each ID is stored as a char, so the whole list can be saved
     * as one string with one character per shape; for example ID 203 is kept as the char with code
     * 203.
     */
    private ArrayList<Character> m_Recent;
    /**
     * Drawable for the entry of m_Recent at the same index. Additions and removals always happen
     * in pairs, so both lists keep the same length and order.
     */
    private ArrayList<Integer> m_RecentRedId;

    /**
     * The nine category shortcut buttons, in id order from showcut_01 to showcut_09.
     */
    private ArrayList<ImageButton> mShortCut;
    /**
     * insertRecent trims the list back to this many entries after each insert.
     */
    private static final int RECENT_MAX = 6;

    /**
     * Set for document types 1 and 3. It picks the basic-shape arrays that include the vertical
     * text box, changes the basic-shape index shift in getRedId, and selects the preference key in
     * readRecent and writeRecent.
     */
    boolean m_bVerticalTextBoxExist = false;
    private static final int CATEGORY_COUNT = 9;

    // -------------------------------------------------------------------------------------------
    //   Entity
    // -------------------------------------------------------------------------------------------
    SymbolGridAdapter   mAdapter1 = null;
    /**
     * One adapter per category grid, filled by whichever setting*Layout method runs. The RedId
     * lookups read their shape types back to reopen the same image arrays, so the adapters must
     * exist before readRecent or insertRecent. Layout 1 sets mAdapter9 to null; layout 2 leaves
     * mAdapter5, mAdapter7, mAdapter8 and mAdapter9 unset.
     */
    SymbolGridAdapter   mAdapter2 = null;
    SymbolGridAdapter   mAdapter3 = null;
    SymbolGridAdapter   mAdapter4 = null;
    SymbolGridAdapter   mAdapter5 = null;
    SymbolGridAdapter   mAdapter6 = null;
    SymbolGridAdapter   mAdapter7 = null;
    SymbolGridAdapter   mAdapter8 = null;
    SymbolGridAdapter   mAdapter9 = null;

    /**
     * Lets a caller change the styles that the following insertShape calls use. The instance built
     * in the constructor is the one getStyleChangeListener returns.
     */
    interface OnStyleChangeListener {
        void onShapeStyleChange(int type);
        void onLineStyleChange(int type);
    }

    private OnStyleChangeListener   mOnStyleChangeListener = null;

    public OnStyleChangeListener getStyleChangeListener() {
        return mOnStyleChangeListener;
    }

    public PanelInsertShape(DocumentFragment fragment, EditPanelCommand panelCmd) {
        super(fragment, panelCmd, R.layout.panel_edit_insert_shape);
        // Picking a shape style also sets the line style to the same value. Picking a line style
        // resets the shape style to 50; for example onLineStyleChange(7) leaves shape style 50 and
        // line style 7.
        mOnStyleChangeListener = new OnStyleChangeListener() {
            @Override
            public void onShapeStyleChange(int nType) {
                mShapeStyleNumber = nType;
                mLineStyleNumber = nType;
            }

            @Override
            public void onLineStyleChange(int nType) {
                mShapeStyleNumber = DEFAULT_SHAPE_STYLE;
                mLineStyleNumber = nType;
            }
        };
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();
        boolean isODF = false;

        int nDocType;
        // Extension type 16 gives layout 2; 1, 3 and 5 give layout 1; 4, 6 and 29 give layout 0,
        // and 29 also sets the ODF flag. Type 2 gives layout 0 unless the engine interface exists
        // and reports a compatibility mode version below 14, which gives layout 1.
        switch (mFragment.getDocInfo().getDocExtType()) {
            case 16:
                m_nLayoutNum = 2;
                break;
            case 2:
                m_nLayoutNum = 0;
                EvInterface evInterface = EvInterface.getInterface();
                if (evInterface != null) {
                    if(evInterface.IGetCompatibilityModeVersion() < 14) {
                        m_nLayoutNum = 1;
                    }
                }
                break;
            case 29:
                isODF = true;
                m_nLayoutNum = 0;
                break;
            case 1:
            case 3:
            case 5:
                m_nLayoutNum = 1;
                break;
            case 4:
            case 6:
                m_nLayoutNum = 0;
                break;
        }
        nDocType = mFragment.getDocInfo().getDocType();
        // Any other document type uses the shape_basic_*_word arrays and the 212 and 213
        // preference keys.
        m_bVerticalTextBoxExist = nDocType == 3 || nDocType == 1;

        // Both recent lists are created before readRecent, which only appends to them.
        m_Recent = new ArrayList<Character>(RECENT_MAX);
        m_RecentRedId = new ArrayList<Integer>(RECENT_MAX);
        // setRecentLayer must run before readRecent and applyStyleType, which use mRecentLayer and
        // m_RecentButton.
        setRecentLayer();
        // Grid views are looked up before a layout method attaches adapters to them by slot index.
        setGridViewArray();
        // The adapters must be built before readRecent, because building each recent drawable
        // reopens an adapter's image array through getShapeType.
        if(m_nLayoutNum == 0) {
            settingLayout(mGridViews, m_bVerticalTextBoxExist, isODF);
            mGridViewNumber = CATEGORY_COUNT;
        }
        else if(m_nLayoutNum == 1){
            setting2003Layout(mGridViews, m_bVerticalTextBoxExist);
            mGridViewNumber = 8;
        }
        else if(m_nLayoutNum == 2)
            settingHwpLayout(mGridViews);
        // This only fills the lists. The recent row stays hidden until updataRecentLayer runs,
        // from cmdUI or from insertRecent.
        readRecent();
        setColumns();
        // setShortCut must run before applyStyleType, which iterates mShortCut.
        setShortCut();

        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_insert_shape_recent));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_line));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_rectangle));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_basic));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_arrow));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_formulra));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_flow));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_banner));
        mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_action));

        // Runs last, once every grid, shortcut and recent button it styles has been looked up.
        applyStyleType();
    }

    @Override
    protected void onPostInflate() {
        super.onPostInflate();
        // The content is made visible from a posted runnable, so the change runs on a later pass
        // of the UI thread queue after this inflate step returns.
        mEditScrollView.post(new Runnable() {
            @Override
            public void run() {
                citrix.android.view.View.findViewById(inflatedLayout, R.id.panel_edit_content_linear).setVisibility(View.VISIBLE);
            }
        });
    }

    View.OnClickListener mRecentClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps recent_01 to recent_06 to indexes 0 to 5. An unmatched id falls back to index
            // 0.
            int arrayID = 0;
            if (view.getId() == R.id.recent_01) {
                arrayID = 0;
            } else if (view.getId() == R.id.recent_02) {
                arrayID = 1;
            } else if (view.getId() == R.id.recent_03) {
                arrayID = 2;
            } else if (view.getId() == R.id.recent_04) {
                arrayID = 3;
            } else if (view.getId() == R.id.recent_05) {
                arrayID = 4;
            } else if (view.getId() == R.id.recent_06) {
                arrayID = 5;
            }

            // A button past the end of the list does nothing. Otherwise the shape goes through
            // insertShape, so it is inserted again and moved to the front of the recent list.
            if(arrayID < m_Recent.size())
                insertShape(m_Recent.get(arrayID));
        }
    };

    View.OnClickListener mShortCutClick = new View.OnClickListener() {

        @Override
        public void onClick(View urView) {
            // In layout 0, shortcut n scrolls to grid slot n-1.
            if(m_nLayoutNum == 0) {	// default layout
                if(urView.getId() == R.id.showcut_01)
                    mEditScrollView.scrollToView(mGridViews[0]);
                else if(urView.getId() == R.id.showcut_02)
                    mEditScrollView.scrollToView(mGridViews[1]);
                else if(urView.getId() == R.id.showcut_03)
                    mEditScrollView.scrollToView(mGridViews[2]);
                else if(urView.getId() == R.id.showcut_04)
                    mEditScrollView.scrollToView(mGridViews[3]);
                else if(urView.getId() == R.id.showcut_05)
                    mEditScrollView.scrollToView(mGridViews[4]);
                else if(urView.getId() == R.id.showcut_06)
                    mEditScrollView.scrollToView(mGridViews[5]);
                else if(urView.getId() == R.id.showcut_07)
                    mEditScrollView.scrollToView(mGridViews[6]);
                else if(urView.getId() == R.id.showcut_08)
                    mEditScrollView.scrollToView(mGridViews[7]);
                else if(urView.getId() == R.id.showcut_09)
                    mEditScrollView.scrollToView(mGridViews[8]);
            } else if(m_nLayoutNum == 1) {	// 2003 layout
                // Layout 1 hides showcut_05, so showcut_06 to showcut_09 map one slot lower, to
                // slots 4 to 7. That is where setting2003Layout puts the flow, banner, explanation
                // and action adapters.
                if(urView.getId() == R.id.showcut_01)
                    mEditScrollView.scrollToView(mGridViews[0]);
                else if(urView.getId() == R.id.showcut_02)
                    mEditScrollView.scrollToView(mGridViews[1]);
                else if(urView.getId() == R.id.showcut_03)
                    mEditScrollView.scrollToView(mGridViews[2]);
                else if(urView.getId() == R.id.showcut_04)
                    mEditScrollView.scrollToView(mGridViews[3]);
                else if(urView.getId() == R.id.showcut_06)
                    mEditScrollView.scrollToView(mGridViews[4]);
                else if(urView.getId() == R.id.showcut_07)
                    mEditScrollView.scrollToView(mGridViews[5]);
                else if(urView.getId() == R.id.showcut_08)
                    mEditScrollView.scrollToView(mGridViews[6]);
                else if(urView.getId() == R.id.showcut_09)
                    mEditScrollView.scrollToView(mGridViews[7]);
            } else if(m_nLayoutNum == 2) {	// HWP layout: categories without shapes are hidden
                // Layout 2 keeps shortcuts 01 to 04 and 07. Shortcut 07 scrolls to slot 5, which
                // holds the banner adapter in settingHwpLayout.
                if(urView.getId() == R.id.showcut_01)
                    mEditScrollView.scrollToView(mGridViews[0]);
                else if(urView.getId() == R.id.showcut_02)
                    mEditScrollView.scrollToView(mGridViews[1]);
                else if(urView.getId() == R.id.showcut_03)
                    mEditScrollView.scrollToView(mGridViews[2]);
                else if(urView.getId() == R.id.showcut_04)
                    mEditScrollView.scrollToView(mGridViews[3]);
                else if(urView.getId() == R.id.showcut_07)
                    mEditScrollView.scrollToView(mGridViews[5]);
            }
        }
    };

    /**
     * Finds the recent row and its six buttons, hides the row, and routes every button click to
     * mRecentClick.
     */
    private void setRecentLayer()
    {
        mRecentLayer	= (LinearLayout)citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_layer);
        mRecentLayer.setVisibility(View.GONE);

        m_RecentButton = new ArrayList<ImageButton>(6);
        m_RecentButton.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_01));
        m_RecentButton.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_02));
        m_RecentButton.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_03));
        m_RecentButton.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_04));
        m_RecentButton.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_05));
        m_RecentButton.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.recent_06));

        for(int i = 0; i < m_RecentButton.size(); i++) {
            m_RecentButton.get(i).setOnClickListener(mRecentClick);
        }
    }
    /**
     * Collects the nine shortcut buttons, hides the ones for categories the layout leaves out, and
     * routes every click to mShortCutClick.
     */
    private void setShortCut() {
        mShortCut = new ArrayList<ImageButton>(CATEGORY_COUNT);
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_01));
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_02));
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_03));
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_04));
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_05));
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_06));
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_07));
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_08));
        mShortCut.add((ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_09));
        // Layout 1 hides showcut_05. Layout 2 hides 05, 06, 08 and 09. A missing view is skipped
        // by the null checks.
        if(m_nLayoutNum == 1) {
            View urView = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_05);
            if(urView != null)
                urView.setVisibility(View.GONE);
        } else if(m_nLayoutNum == 2) {
            View urView1 = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_05);
            View urView2 = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_06);
            View urView3 = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_08);
            View urView4 = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_09);
            if(urView1 != null)
                urView1.setVisibility(View.GONE);
            if(urView2 != null)
                urView2.setVisibility(View.GONE);
            if(urView3 != null)
                urView3.setVisibility(View.GONE);
            if(urView4 != null)
                urView4.setVisibility(View.GONE);
        }
        // Hidden buttons still get the listener, but they cannot be tapped while gone.
        for (int i = 0; i < mShortCut.size(); i++) {
            mShortCut.get(i).setOnClickListener(mShortCutClick);
        }
    }

    /**
     * Slot order fixes which grid view each index means: 0 line, 1 rectangle, 2 basic, 3 arrow, 4
     * the grid_shape_formulra view, 5 flow, 6 banner, 7 explanation, 8 action. Layouts 1 and 2 put
     * other categories' adapters into some of these views.
     */
    private void setGridViewArray() {
        // On the first inflate mGridViewNumber is still 9 here.
        mGridViews = new GridView[mGridViewNumber];
        mGridViews[0] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_line);
        mGridViews[1] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_rectangle);
        mGridViews[2] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_basic);
        mGridViews[3] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_arrow);
        mGridViews[4] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_formulra);
        mGridViews[5] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_flow);
        mGridViews[6] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_banner);
        mGridViews[7] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_explanation);
        mGridViews[8] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_action);
    }

    /**
     * Adapter over a shape-ID list and a drawable list. getView inflates and tags a symbol item
     * but sets no image on it.
     */
    class RecentGridAdapter extends BaseAdapter {
        private Context     mContext        = null;
        private LayoutInflater mInflater        = null;

        public static final int  TYPE_NONE   = 0;
        public static final int  TYPE_CHART_TYPE    = 1;
        public static final int  TYPE_CHART_STYLE   = 2;

        private int                 mAdapterType    = 0;

        public class ViewHolder {
            FrameLayout mFrame;
            ImageView   mSymbolImage;
            int         mData;
            int         mResData;
        }

        private ArrayList<Character>   mData;
        private ArrayList<Integer>   mResData;

        public RecentGridAdapter(Context context, int nAdapterType, ArrayList<Character> Data, ArrayList<Integer> ResData) {
            mContext        = context;
            mInflater       = LayoutInflater.from(this.mContext);
            mAdapterType    = nAdapterType;
            mData           = Data;
            mResData        = ResData;
        }

        @Override
        public int getCount() {
            // The count follows the shape-ID list, not the drawable list.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;

            // A view is inflated and given a holder only when no view is recycled; a recycled view
            // is returned unchanged.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.symbol_grid_item, null);

                mHolder = new ViewHolder();

                mHolder.mFrame  = (FrameLayout)citrix.android.view.View.findViewById(convertView, R.id.symbol_frame);
                mHolder.mSymbolImage = (ImageView)citrix.android.view.View.findViewById(convertView, R.id.symbol_image);

                mHolder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);

                convertView.setTag(mHolder);
            }

            return convertView;
        }
    }

    /**
     * Adapter for one category grid. Images come from a typed array and shape IDs from a parallel
     * int array, both indexed by grid position. The shape type holds the image array's resource
     * id, so the RedId lookups can reopen the same images.
     */
    class SymbolGridAdapter extends BaseAdapter {

        private Context mContext = null;
        private LayoutInflater  mInflater = null;

        private int     mShapeType      = 0;
        private TypedArray mImage;
        private int[] mShapeID;

        public static final int  TYPE_NONE   = 0;
        public static final int  TYPE_CHART_TYPE    = 1;
        public static final int  TYPE_CHART_STYLE   = 2;

        public SymbolGridAdapter(Context context, int shapeType, TypedArray image, int[] id) {

            mContext        = context;
            mInflater       = LayoutInflater.from(this.mContext);
            mShapeType      = shapeType;
            mImage          = image;
            mShapeID = id;
        }

        @Override
        public int getCount() {
            // The count follows the image array. If the ID array is shorter, the extra positions
            // show an image but map to ID 0.
            return mImage.length();
        }

        @Override
        public Object getItem(int position) {
            // The item is the drawable resource id at that position, or 0 when none is set.
            return mImage.getResourceId(position, 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getShapeType() {
            return mShapeType;
        }

        /**
         * Returns 0 for any position outside the ID array; itemClickListener treats 0 as nothing
         * to insert.
         */
        public int getShapeID(int position) {
            int nShapeID = 0;
            if(position >= 0 && position < mShapeID.length)
                nShapeID = mShapeID[position];
            return nShapeID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SymbolGridHolder mHolder = null;

            // Binding happens only for a freshly inflated view; a recycled convertView keeps the
            // holder and image it was built with.
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.symbol_grid_item, null);

                mHolder = new SymbolGridHolder();

                mHolder.mFrame  = (FrameLayout)citrix.android.view.View.findViewById(convertView, R.id.symbol_frame);
                mHolder.mSymbolImage = (ImageView)citrix.android.view.View.findViewById(convertView, R.id.symbol_image);

                // A position without an ID leaves nShapeNumber at 0.
                if(position < mShapeID.length){
                    mHolder.nShapeNumber = mShapeID[position];
                }

                mHolder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
                mHolder.mSymbolImage.setImageResource(mImage.getResourceId(position, 0));

                convertView.setTag(mHolder);
            }

            return convertView;
        }
    }

    /**
     * Tag stored on each grid cell. nShapeNumber is the shape ID of the cell's position when the
     * ID array has one.
     */
    public class SymbolGridHolder {
        FrameLayout mFrame;
        ImageView   mSymbolImage;
        int         nShapeNumber;
    }

    // Shape Item Click Listener
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // The cast holds because all three layout methods give every grid that uses this listener
        // a SymbolGridAdapter.
        @Override
        public void onItemClick(AdapterView<?> urParent, View urView, int nPosition, long lID) {

            /*
             * Insert Shape message
             */
            int nShapeID = ((SymbolGridAdapter)urParent.getAdapter()).getShapeID(nPosition);
            // ID 0, which getShapeID returns for positions past the ID array, inserts nothing and
            // leaves the recent list alone.
            if (nShapeID != 0)  insertShape(nShapeID);
        }
    };

    /**
     * Builds the nine adapters of layout 0 and attaches each one, with itemClickListener, to the
     * grid slot of the same category.
     */
    public void settingLayout(GridView[] gridViews, boolean bTextBoxExist, boolean bODF) {
        TypedArray image1 = getResources().obtainTypedArray(R.array.shape_line);
        int[]  id1 = getResources().getIntArray(R.array.shape_line_value);
        TypedArray image2 = getResources().obtainTypedArray(R.array.shape_rectangle);
        int[]  id2 = getResources().getIntArray(R.array.shape_rectangle_value);

        TypedArray image3;
        int[]  id3;
        int nResId;
        // With the vertical text box and ODF, basic shapes use the odt images with the ppt IDs.
        // Without ODF they use the ppt images and IDs, and without the text box the word arrays.
        // nResId records which image array was chosen, so adapter 3 reports it as its shape type.
        if(bTextBoxExist){
            if(bODF){
                image3 = getResources().obtainTypedArray(R.array.shape_basic_odt);
                id3 = getResources().getIntArray(R.array.shape_basic_value_ppt);
                nResId = R.array.shape_basic_odt;
            } else {
                image3 = getResources().obtainTypedArray(R.array.shape_basic_ppt);
                id3 = getResources().getIntArray(R.array.shape_basic_value_ppt);
                nResId = R.array.shape_basic_ppt;
            }
        }
        else {
            image3 = getResources().obtainTypedArray(R.array.shape_basic_word);
            id3 = getResources().getIntArray(R.array.shape_basic_value_word);
            nResId = R.array.shape_basic_word;
        }
        // With ODF only the arrow images change; the arrow IDs below are the same for both.
        TypedArray image4;
        if(bODF)
            image4= getResources().obtainTypedArray(R.array.shape_arrow_odt);
        else
            image4= getResources().obtainTypedArray(R.array.shape_arrow);
        int[]  id4 = getResources().getIntArray(R.array.shape_arrow_value);
        TypedArray image5 = getResources().obtainTypedArray(R.array.shape_formula);
        int[]  id5 = getResources().getIntArray(R.array.shape_formula_value);
        TypedArray image6 = getResources().obtainTypedArray(R.array.shape_flow);
        int[]  id6 = getResources().getIntArray(R.array.shape_flow_value);
        TypedArray image7 = getResources().obtainTypedArray(R.array.shape_banner);
        int[]  id7 = getResources().getIntArray(R.array.shape_banner_value);
        TypedArray image8 = getResources().obtainTypedArray(R.array.shape_explanation);
        int[]  id8 = getResources().getIntArray(R.array.shape_explanation_value);
        TypedArray image9 = getResources().obtainTypedArray(R.array.shape_action);
        int[]  id9 = getResources().getIntArray(R.array.shape_action_value);

        // Each adapter's shape type is its image array resource, which getRedId reopens by
        // category.
        mAdapter1 = new SymbolGridAdapter(getContext(), R.array.shape_line, image1, id1);
        mAdapter2 = new SymbolGridAdapter(getContext(), R.array.shape_rectangle, image2, id2);
        mAdapter3 = new SymbolGridAdapter(getContext(), nResId, image3, id3);
        mAdapter4 = new SymbolGridAdapter(getContext(), R.array.shape_arrow, image4, id4);
        mAdapter5 = new SymbolGridAdapter(getContext(), R.array.shape_formula, image5, id5);
        mAdapter6 = new SymbolGridAdapter(getContext(), R.array.shape_flow, image6, id6);
        mAdapter7 = new SymbolGridAdapter(getContext(), R.array.shape_banner, image7, id7);
        mAdapter8 = new SymbolGridAdapter(getContext(), R.array.shape_explanation, image8, id8);
        mAdapter9 = new SymbolGridAdapter(getContext(), R.array.shape_action, image9, id9);

        gridViews[0].setAdapter(mAdapter1);
        gridViews[1].setAdapter(mAdapter2);
        gridViews[2].setAdapter(mAdapter3);
        gridViews[3].setAdapter(mAdapter4);
        gridViews[4].setAdapter(mAdapter5);
        gridViews[5].setAdapter(mAdapter6);
        gridViews[6].setAdapter(mAdapter7);
        gridViews[7].setAdapter(mAdapter8);
        gridViews[8].setAdapter(mAdapter9);

        gridViews[0].setOnItemClickListener(itemClickListener);
        gridViews[1].setOnItemClickListener(itemClickListener);
        gridViews[2].setOnItemClickListener(itemClickListener);
        gridViews[3].setOnItemClickListener(itemClickListener);
        gridViews[4].setOnItemClickListener(itemClickListener);
        gridViews[5].setOnItemClickListener(itemClickListener);
        gridViews[6].setOnItemClickListener(itemClickListener);
        gridViews[7].setOnItemClickListener(itemClickListener);
        gridViews[8].setOnItemClickListener(itemClickListener);
    }

    /**
     * Layout 1 has eight categories and no formula group. Flow, banner, explanation and action
     * therefore sit one slot lower, in slots 4 to 7.
     */
    public void setting2003Layout(GridView[] gridViews, boolean bTextBoxExist) {
        TypedArray image1 = getResources().obtainTypedArray(R.array.shape_line_2003);
        // The line images are the 2003 set, but the IDs come from the same shape_line_value array
        // as in layout 0, which get2003RedId also uses for category 1.
        int[]  id1 = getResources().getIntArray(R.array.shape_line_value);
        TypedArray image2 = getResources().obtainTypedArray(R.array.shape_rectangle_2003);
        int[]  id2 = getResources().getIntArray(R.array.shape_rectangle_value_2003);
        TypedArray image3;
        int[]  id3;
        int nResId;
        if(bTextBoxExist){
            image3 = getResources().obtainTypedArray(R.array.shape_basic_2003_ppt);
            id3 = getResources().getIntArray(R.array.shape_basic_value_2003_ppt);
            nResId = R.array.shape_basic_2003_ppt;
        } else {
            image3 = getResources().obtainTypedArray(R.array.shape_basic_2003_word);
            id3 = getResources().getIntArray(R.array.shape_basic_value_2003_word);
            nResId = R.array.shape_basic_2003_word;
        }
        TypedArray image4 = getResources().obtainTypedArray(R.array.shape_arrow_2003);
        int[]  id4 = getResources().getIntArray(R.array.shape_arrow_value_2003);
        TypedArray image5 = getResources().obtainTypedArray(R.array.shape_flow_2003);
        int[]  id5 = getResources().getIntArray(R.array.shape_flow_value_2003);
        TypedArray image6 = getResources().obtainTypedArray(R.array.shape_banner_2003);
        int[]  id6 = getResources().getIntArray(R.array.shape_banner_value_2003);
        // Extension type 5 gets its own explanation image array; the same test below gives adapter
        // 7 the matching shape type.
        TypedArray image7;
        if(mFragment.getDocInfo().getDocExtType() == 5)
            image7 = getResources().obtainTypedArray(R.array.shape_explanation_2003_ppt);
        else
            image7 = getResources().obtainTypedArray(R.array.shape_explanation_2003);
        int[]  id7 = getResources().getIntArray(R.array.shape_explanation_value_2003);
        TypedArray image8 = getResources().obtainTypedArray(R.array.shape_action_2003);
        int[]  id8= getResources().getIntArray(R.array.shape_action_value_2003);

        mAdapter1 = new SymbolGridAdapter(getContext(), R.array.shape_line_2003, image1, id1);
        mAdapter2 = new SymbolGridAdapter(getContext(), R.array.shape_rectangle_2003, image2, id2);
        mAdapter3 = new SymbolGridAdapter(getContext(), nResId, image3, id3);
        mAdapter4 = new SymbolGridAdapter(getContext(), R.array.shape_arrow_2003, image4, id4);
        mAdapter5 = new SymbolGridAdapter(getContext(), R.array.shape_flow_2003, image5, id5);
        mAdapter6 = new SymbolGridAdapter(getContext(), R.array.shape_banner_2003, image6, id6);
        if(mFragment.getDocInfo().getDocExtType() == 5)
            mAdapter7 = new SymbolGridAdapter(getContext(), R.array.shape_explanation_2003_ppt, image7, id7);
        else
            mAdapter7 = new SymbolGridAdapter(getContext(), R.array.shape_explanation_2003, image7, id7);
        mAdapter8 = new SymbolGridAdapter(getContext(), R.array.shape_action_2003, image8, id8);
        // Slot 8 and mAdapter9 are cleared, so applyStyleType skips that grid and getRedId finds
        // no action adapter.
        mAdapter9 = null;

        gridViews[0].setAdapter(mAdapter1);
        gridViews[1].setAdapter(mAdapter2);
        gridViews[2].setAdapter(mAdapter3);
        gridViews[3].setAdapter(mAdapter4);
        gridViews[4].setAdapter(mAdapter5);
        gridViews[5].setAdapter(mAdapter6);
        gridViews[6].setAdapter(mAdapter7);
        gridViews[7].setAdapter(mAdapter8);
        gridViews[8] = null;

        gridViews[0].setOnItemClickListener(itemClickListener);
        gridViews[1].setOnItemClickListener(itemClickListener);
        gridViews[2].setOnItemClickListener(itemClickListener);
        gridViews[3].setOnItemClickListener(itemClickListener);
        gridViews[4].setOnItemClickListener(itemClickListener);
        gridViews[5].setOnItemClickListener(itemClickListener);
        gridViews[6].setOnItemClickListener(itemClickListener);
        gridViews[7].setOnItemClickListener(itemClickListener);
    }

    /**
     * Layout 2 shows only line, rectangle, basic, arrow and banner. The banner adapter is stored
     * in mAdapter6 and slot 5; slots 4, 6, 7 and 8 get no adapter or click listener.
     */
    public void settingHwpLayout(GridView[] gridViews) {

        TypedArray image1 = getResources().obtainTypedArray(R.array.shape_line_hwp);
        int[] id1 = getResources().getIntArray(R.array.shape_line_value_hwp);
        // Rectangles reuse the layout 1 images and IDs.
        TypedArray image2 = getResources().obtainTypedArray(R.array.shape_rectangle_2003);
        int[] id2 = getResources().getIntArray(R.array.shape_rectangle_value_2003);
        TypedArray image3 = getResources().obtainTypedArray(R.array.shape_basic_hwp);
        int[] id3 = getResources().getIntArray(R.array.shape_basic_value_hwp);
        TypedArray image4 = getResources().obtainTypedArray(R.array.shape_arrow_hwp);
        int[] id4 = getResources().getIntArray(R.array.shape_arrow_value_hwp);
        TypedArray image5 = getResources().obtainTypedArray(R.array.shape_banner_hwp);
        int[] id5 = getResources().getIntArray(R.array.shape_banner_value_hwp);

        mAdapter1 = new SymbolGridAdapter(getContext(), R.array.shape_line_hwp, image1, id1);
        mAdapter2 = new SymbolGridAdapter(getContext(), R.array.shape_rectangle_2003, image2, id2);
        mAdapter3 = new SymbolGridAdapter(getContext(), R.array.shape_basic_hwp, image3, id3);
        mAdapter4 = new SymbolGridAdapter(getContext(), R.array.shape_arrow_hwp, image4, id4);
        mAdapter6 = new SymbolGridAdapter(getContext(), R.array.shape_banner_hwp, image5, id5);

        gridViews[0].setAdapter(mAdapter1);
        gridViews[1].setAdapter(mAdapter2);
        gridViews[2].setAdapter(mAdapter3);
        gridViews[3].setAdapter(mAdapter4);
        gridViews[5].setAdapter(mAdapter6);

        gridViews[0].setOnItemClickListener(itemClickListener);
        gridViews[1].setOnItemClickListener(itemClickListener);
        gridViews[2].setOnItemClickListener(itemClickListener);
        gridViews[3].setOnItemClickListener(itemClickListener);
        gridViews[5].setOnItemClickListener(itemClickListener);

        // Hides the dividers that follow the categories this layout leaves empty.
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_formulra_divider).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_flow_divider).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_flow_divider).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_banner_divider).setVisibility(View.GONE);
        citrix.android.view.View.findViewById(inflatedLayout, R.id.last_explanation_divider).setVisibility(View.GONE);
    }

    //Insert Shape
    private void insertShape(final int nShape) {

        // The recent list is updated, redrawn and saved before any insert message. The char cast
        // keeps the low 16 bits, which hold every ID handled below unchanged.
        insertRecent((char)nShape);

        // Message 55 carries the previous mShapeNumber and the current shape style; mShapeNumber
        // takes the new ID only afterwards.
        mFragment.onActivityMsgProc(55, mShapeNumber, mShapeStyleNumber, 0, 0, null);
        mShapeNumber = nShape;

        final int nTextBoxActionBarEvent;

        // IDs 101 to 112 use the line style. For 110, 111 and 112 only a toast is shown and the
        // insert API is not called, but message 57 is still sent for all twelve.
        if(101 <= nShape && nShape <= 112) {
            if(nShape == 110 || nShape == 111 || nShape == 112) {
                if(nShape == 110)
                    ToastManager.INSTANCE.onMessage(mActivity, R.string.dm_shape_insert_curve);
                else if(nShape == 111)
                    ToastManager.INSTANCE.onMessage(mActivity, R.string.dm_shape_insert_freestyle);
                else if(nShape == 112)
                    ToastManager.INSTANCE.onMessage(mActivity, R.string.dm_shape_insert_freecurve);
            } else {
                InsertAPI.getInstance().insertShape(nShape, mLineStyleNumber);
            }
            mFragment.onActivityMsgProc(57, nShape, mLineStyleNumber, 0, 0, null);
        }
        else if(nShape == 1001 || nShape == 1002)
        {
            // Text boxes 1001 and 1002 are not passed to the insert API. Message 57 is sent first,
            // then action bar event 119 (for 1001) or 120 (for 1002) is posted to the surface
            // view, so it runs after this call returns.
            nTextBoxActionBarEvent = (nShape == 1001) ? 119 : 120;
            mFragment.onActivityMsgProc(57, nShape, mShapeStyleNumber, 0, 0, null);
            mFragment.getSurfaceView().post(new Runnable() {
                @Override
                public void run() {
                    mFragment.onActionBarEvent(nTextBoxActionBarEvent);
                }
            });
        }
        else
        {
            // Every other ID, such as 203, is inserted with the shape style and then reported with
            // message 57.
            InsertAPI.getInstance().insertShape(nShape, mShapeStyleNumber);
            mFragment.onActivityMsgProc(57, nShape, mShapeStyleNumber, 0, 0, null);
        }

    }

    /**
     * Maps a shape ID to its drawable in layout 1. It finds the ID in the category's value array
     * and takes the image at the same index. For example, if 203 sits at index 4 of
     * shape_rectangle_value_2003, the result is image 4 of adapter 2's array. It returns 0 when
     * the category has no case or the ID is absent.
     */
    private int get2003RedId(int shape, boolean isAutoShape) {

        int id = 0;
        // The category is the hundreds digit: 203 gives 2, 912 gives 9.
        int category = shape / 100;
        if (5 == category && 9 == category)
            shape += 100;

        int[] shapeVal = null;
        TypedArray image = null;

        // Categories 6 to 9 read adapters 5 to 8 because layout 1 has no formula grid. Category 5
        // matches no case, so its IDs give 0.
        switch(category)
        {
            //직선선
            case 1:
                // Category 3 below picks its value array with the same vertical text box test that
                // setting2003Layout used, so values and images line up.
                image = getResources().obtainTypedArray(mAdapter1.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_line_value);
                break;
            //사각형
            case 2:
                image = getResources().obtainTypedArray(mAdapter2.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_rectangle_value_2003);
                break;
            //기본도형
            case 3:
                image = getResources().obtainTypedArray(mAdapter3.getShapeType());
                if(m_bVerticalTextBoxExist)
                    shapeVal = getResources().getIntArray(R.array.shape_basic_value_2003_ppt);
                else
                    shapeVal = getResources().getIntArray(R.array.shape_basic_value_2003_word);
                break;
            //블록 화살표
            case 4:
                image = getResources().obtainTypedArray(mAdapter4.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_arrow_value_2003);
                break;
            //순서도
            case 6:
                image = getResources().obtainTypedArray(mAdapter5.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_flow_value_2003);
                break;
            //배너 및 현판
            case 7:
                image = getResources().obtainTypedArray(mAdapter6.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_banner_value_2003);
                break;
            //설명선
            case 8:
                image = getResources().obtainTypedArray(mAdapter7.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_explanation_value_2003);
                break;
            //동작단추
            case 9:
                image = getResources().obtainTypedArray(mAdapter8.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_action_value_2003);
                break;
        }

        if(image == null) {
            return 0;
        }

        int valIdx = 0;
        // imageID starts at the array length as a not-found marker. If the loop never matches, the
        // bounds test below leaves id at 0.
        int imageID = shapeVal.length;
        for (valIdx = 0; valIdx < shapeVal.length; ++valIdx) {
            if (shape == shapeVal[valIdx]) {
                imageID = valIdx;
                break;
            }
        }
        if(imageID < shapeVal.length)
            id = image.getResourceId(imageID, 0);

        // Each call obtains a fresh TypedArray, so it is recycled here; the adapters keep their
        // own arrays open.
        image.recycle();

        return id;
    }

    /**
     * Same search as get2003RedId, for layout 2. Categories 5, 6, 8 and 9 get no image array and
     * return 0. Category 7 reads mAdapter6 because the banner adapter sits there.
     */
    private int getHwpRedId(int shape) {

        int id = 0;
        int category = shape / 100;

        int[] shapeVal = null;
        TypedArray image = null;

        //자동도형
        switch(category)
        {
            //직선선
            case 1:
                image = getResources().obtainTypedArray(mAdapter1.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_line_value_hwp);
                break;
            //사각형
            case 2:
                image = getResources().obtainTypedArray(mAdapter2.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_rectangle_value_2003);
                break;
            //기본도형
            case 3:
                image = getResources().obtainTypedArray(mAdapter3.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_basic_value_hwp);
                break;
            //블록 화살표
            case 4:
                image = getResources().obtainTypedArray(mAdapter4.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_arrow_value_hwp);
                break;
            // 순서도 //
            case 6:
                break;
            // 배너&현판 //
            case 7:
                image = getResources().obtainTypedArray(mAdapter6.getShapeType());
                shapeVal = getResources().getIntArray(R.array.shape_banner_value_hwp);
                break;
            // 설명선 //
            case 8:
                break;
            // 동작 단추 //
            case 9:
                break;
        }

        if(image == null) {
            return 0;
        }

        int valIdx = 0;
        int imageID = shapeVal.length;
        for (valIdx = 0; valIdx < shapeVal.length; ++valIdx) {
            if (shape == shapeVal[valIdx]) {
                imageID = valIdx;
                break;
            }
        }
        if(imageID < shapeVal.length)
            id = image.getResourceId(imageID, 0);

        image.recycle();

        return id;
    }

    /**
     * Layout 0 lookup by arithmetic instead of a search: the last two digits minus one give the
     * image index within the category. For example, 203 gives category 2 and index 2 of adapter
     * 2's images, and 101 gives index 0 of adapter 1's.
     */
    private int getRedId(int shape)
    {
        int id = 0;

        // Text boxes 1001 and 1002 map to basic indexes 0 and 1. Other basic IDs shift by 1
        // without the vertical text box and by 2 with it. So 305 becomes 306 and reads index 5, or
        // becomes 307 and reads index 6.
        if(shape    == 1001) shape = 301;
        else if(shape    == 1002) shape = 302;
        else if(300 < shape && shape < 400) {
            if(false == m_bVerticalTextBoxExist) shape += 1;
            else shape += 2;
        }

        int category = shape / 100;
        int imageID = shape - category * 100;
        imageID--;
        TypedArray image = null;

        //자동도형
        switch(category)
        {
            //직선선
            case 1:
                image = getResources().obtainTypedArray(mAdapter1.getShapeType());
                break;
            //사각형
            case 2:
                image = getResources().obtainTypedArray(mAdapter2.getShapeType());
                break;
            //기본도형
            case 3:
                image = getResources().obtainTypedArray(mAdapter3.getShapeType());
                break;
            //블록 화살표
            case 4:
                image = getResources().obtainTypedArray(mAdapter4.getShapeType());
                break;
            // 수식 도형 //
            case 5:
                image = getResources().obtainTypedArray(mAdapter5.getShapeType());
                break;
            // 순서도 //
            case 6:
                image = getResources().obtainTypedArray(mAdapter6.getShapeType());
                break;
            // 배너&현판 //
            case 7:
                image = getResources().obtainTypedArray(mAdapter7.getShapeType());
                break;
            // 설명선 //
            case 8:
                image = getResources().obtainTypedArray(mAdapter8.getShapeType());
                break;
            // 동작 단추 //
            case 9:
                // mAdapter9 is null in layout 1, and category 9 then returns 0.
                if(mAdapter9 != null){
                    image = getResources().obtainTypedArray(mAdapter9.getShapeType());
                }
                break;
        }

        if(image == null) {
            return 0;
        }

        id = image.getResourceId(imageID, 0);

        // The TypedArray was obtained just for this lookup, so it is recycled before returning.
        image.recycle();

        return id;
    }

    /**
     * Refresh hook. It does nothing before post inflate; afterwards it reloads the recent list
     * from the preference, redraws the row when a value was stored, and scrolls the panel to the
     * top.
     */
    @Override
    public void cmdUI() {
        if(!alreadyPostInflated){
            return;
        }
        // Both lists are cleared first because readRecent appends to them.
        m_Recent.clear();
        m_RecentRedId.clear();
        // On false, readRecent has already hidden the row.
        if(readRecent() == true){
            updataRecentLayer();
        }
        mEditScrollView.scrollTo(0, 0);
    }

    public int getCurrentSelectedShapeID() {
        return mShapeNumber;
    }

    public int getCurrentSelectedShapeStyleID() {
        return mShapeStyleNumber;
    }

    public int getCurrentSelectedLineStyleID() {
        return mLineStyleNumber;
    }

    /**
     * Restores both styles to 50, the values a new panel starts with.
     */
    public void initStyle() {
        mShapeStyleNumber = PanelInsertShape.DEFAULT_SHAPE_STYLE;
        mLineStyleNumber = PanelInsertShape.DEFAULT_SHAPE_STYLE;
    }

    /**
     * Fills the recent lists from the stored string, one char per shape. It returns false and
     * hides the row when nothing is stored. Keys 210 and 211 are used with the vertical text box,
     * 212 and 213 without. The first key of each pair is for layout 0, and layouts 1 and 2 share
     * the second.
     */
    public boolean readRecent() {
        String storage = "";
        if(m_bVerticalTextBoxExist){
            if(m_nLayoutNum == 0)
                storage = RuntimeConfig.getInstance().getStringPreference(mActivity, 210, null);
            else
                storage = RuntimeConfig.getInstance().getStringPreference(mActivity, 211, null);
        } else {
            if(m_nLayoutNum == 0)
                storage = RuntimeConfig.getInstance().getStringPreference(mActivity, 212, null);
            else
                storage = RuntimeConfig.getInstance().getStringPreference(mActivity, 213, null);
        }
        CMLog.d("EditPanelInsertShape", "storage : " + storage);
        if(storage == null) {
            mRecentLayer.setVisibility(View.GONE);
            return false;
        }

        // No length limit applies here. A stored string longer than six gives more entries, of
        // which updataRecentLayer shows the first six.
        int nLength = storage.length();
        for(int i = 0; i < nLength; i++) {
            CMLog.d("EditPanelInsertShape", "m_RecentAdd : " + storage.charAt(i));
            char shapeID = storage.charAt(i);
            m_Recent.add(Character.valueOf(shapeID));
            // Each char widens back to the int shape ID when passed to a RedId lookup. Text boxes
            // use fixed drawables in every layout.
            if(m_nLayoutNum == 0) {
                if((char)(1001) == shapeID) {
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text01);
                } else if((char)(1002) == shapeID) {
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text02);
                } else {
                    int nRecentRedId = getRedId(shapeID);
                    m_RecentRedId.add(nRecentRedId);
                }
            } else if(2 == m_nLayoutNum) {	// HWP
                if((char)(1001) == shapeID) {
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text01);
                } else if((char)(1002) == shapeID) {
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text02);
                } else {
                    int nRecentRedId = getHwpRedId(shapeID);
                    m_RecentRedId.add(nRecentRedId);
                }
            } else {						// 2003
                if((char)(1001) == shapeID) {
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text01);
                } else if((char)(1002) == shapeID) {
                    m_RecentRedId.add(R.drawable.ico_shape_basic_text02);
                } else {
                    // Passes false where insertRecent passes true.
                    int nRecentRedId = get2003RedId(shapeID, false);
                    m_RecentRedId.add(nRecentRedId);
                }
            }
        }

        // An empty stored string still returns true with both lists empty, and updataRecentLayer
        // then hides the row.
        return true;
    }

    /**
     * Saves the recent IDs as one string under the same key readRecent uses. An empty list returns
     * early, so this method never replaces a stored value with an empty one.
     */
    public void writeRecent() {

        if (0 == m_Recent.size())
            return;

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < m_Recent.size(); i++) {
            builder.append(m_Recent.get(i));
        }

        if(m_bVerticalTextBoxExist){
            if(m_nLayoutNum == 0)
                RuntimeConfig.getInstance().setStringPreference(mActivity, 210, builder.toString());
            else
                RuntimeConfig.getInstance().setStringPreference(mActivity, 211, builder.toString());

        } else {
            if(m_nLayoutNum == 0)
                RuntimeConfig.getInstance().setStringPreference(mActivity, 212, builder.toString());
            else
                RuntimeConfig.getInstance().setStringPreference(mActivity, 213, builder.toString());
        }
    }

    /**
     * Moves shapeID to the front of the recent list and puts its drawable at the same index. It
     * then trims both lists to RECENT_MAX, redraws the row and saves. For example, [203, 101, 305]
     * plus 101 gives [101, 203, 305], and a new ID added to a full list drops the oldest.
     */
    public boolean insertRecent(char shapeID) {

        if(m_Recent.contains(shapeID) == true){
            // indexOf returns an int, so remove(int) removes by position in both lists. On the
            // Integer list, a boxed argument would remove by value instead.
            int duplicateId = m_Recent.indexOf(shapeID);
            m_Recent.remove(duplicateId);
            m_RecentRedId.remove(duplicateId);
        }

        m_Recent.add(0, shapeID);

        // The drawable uses the same layout-specific lookup as readRecent, so restored and new
        // entries look alike.
        if(m_nLayoutNum == 0) {
            if((char)(1001) == shapeID) {
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text01);
            } else if((char)(1002) == shapeID) {
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text02);
            } else {
                int nRecentRedId = getRedId(shapeID);
                m_RecentRedId.add(0, nRecentRedId);
            }
        } else if(2 == m_nLayoutNum) {	// HWP
            if((char)(1001) == shapeID) {
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text01);
            } else if((char)(1002) == shapeID) {
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text02);
            } else {
                int nRecentRedId = getHwpRedId(shapeID);
                m_RecentRedId.add(0, nRecentRedId);
            }
        } else {						// 2003
            if((char)(1001) == shapeID) {
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text01);
            } else if((char)(1002) == shapeID) {
                m_RecentRedId.add(0, R.drawable.ico_shape_basic_text02);
            } else {
                int nRecentRedId = get2003RedId(shapeID, true);
                m_RecentRedId.add(0, nRecentRedId);
            }
        }

        // Removes from the end, where the oldest entries are, and keeps both lists aligned.
        while (m_Recent.size() > RECENT_MAX) {
            m_Recent.remove(m_Recent.size() - 1);
            m_RecentRedId.remove(m_RecentRedId.size() - 1);
        }

        updataRecentLayer();

        // writeRecent runs on every insert, so the stored string always matches the trimmed list.
        writeRecent();

        return true;
    }

    /**
     * Shows the row when the list is non-empty and gives button i the drawable at index i. Buttons
     * past the end of the list keep their current visibility and image.
     */
    public void updataRecentLayer() {
        if(m_Recent.size() == 0)
            mRecentLayer.setVisibility(View.GONE);
        else
            mRecentLayer.setVisibility(View.VISIBLE);
        for(int i = 0; i < m_RecentButton.size(); i++) {
            if(i >= m_RecentRedId.size())
                continue;
            m_RecentButton.get(i).setVisibility(View.VISIBLE);
            m_RecentButton.get(i).setImageResource(m_RecentRedId.get(i));
        }
    }

    /**
     * Gives every grid a selector, and every shortcut and recent button a background, from the
     * panel item resource for mStyleType. Null grid slots, such as slot 8 in layout 1, are
     * skipped.
     */
    protected void applyStyleType() {
        int redId = GUIStyleInfo.getPanelItemBGRes(mStyleType);

        for(GridView gridView : mGridViews) {
            if(gridView != null) {
                gridView.setSelector(redId);
            }
        }
        for(ImageButton recent : mShortCut) {
            if(recent != null) {
                recent.setBackgroundResource(redId);
            }
        }
        for(ImageButton button : m_RecentButton) {
            if(button != null) {
                button.setBackgroundResource(redId);
            }
        }
    }

}

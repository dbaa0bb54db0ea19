/*
 * Builds a shape-replacement panel with eight categories of shape grids, fills them from resource
 * arrays chosen by the open document's type, and sends the chosen shape number to the engine.
 * onDoInflate picks a layout variant, binds the grid views into mGridViews, fills them with
 * SymbolGridAdapter instances, wires the shortcut buttons, registers sub-titles with the scroll
 * view and applies the style. Each adapter pairs an image array with a parallel array of shape
 * numbers. A grid tap looks up the number by position and, when it is non-zero, passes it to
 * ShapeAPI.setReplaceShape. The layout choice, shortcut visibility and shortcut click mapping all
 * read mLayoutNum, so it must be set before any of them run.
 */
package com.privenex.polarisoffice6.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.SymbolGridView;
import com.privenex.util.Utils;

import java.util.ArrayList;

/**
 * mGridViews, inflatedLayout, mEditScrollView, mStyleType and alreadyPostInflated are not declared
 * here and come from the base class chain.
 */
public class EditPanelShapeReplace extends EditPanelShapeGridViewBase implements LocaleChangeListener {
	/**
	 * Sizes both mGridViews and mShortCut, and matches the eight grid ids and eight shortcut ids
	 * looked up below.
	 */
	private static final int CATEGORY_COUNT = 8;
	/**
	 * Shortcut buttons in category order, where index i scrolls to grid slot i; filled by
	 * setShortCut and styled in applyStyleType.
	 */
	private ArrayList<ImageButton> mShortCut;
	// 0: default layout, 1: 2003 layout, 2: HWP layout
	public int mLayoutNum;

	public EditPanelShapeReplace(DocumentFragment fragment, EditPanelCommand commander) {
		super(fragment, commander, R.layout.panel_edit_shape_replace);
		// Kept for the tablet check in onPostInflate.
		mActivity = fragment.getActivity();
	}

	@Override protected void onDoInflate() {
		super.onDoInflate();
		
		// Types not listed here, such as 29, match no case and leave mLayoutNum at its current
		// value. That value is 0 on first inflate, so they get the default layout, and
		// settingLayout then tests for 29 itself to pick its variant arrays.
		switch( mFragment.getDocInfo().getDocExtType() ) 
		{				
			case 2:
				mLayoutNum = 0;
				EvInterface evinterface = EvInterface.getInterface();				
				// For type 2 the engine's compatibility mode decides: a version below 14 selects
				// the 2003 set, and a null interface keeps the default layout.
				if( evinterface != null && evinterface.IGetCompatibilityModeVersion() < 14 )
					mLayoutNum = 1;
				break;
			case 4:
			case 6:
				mLayoutNum = 0;
				break;
				
			case 1:
			case 3:
			case 5:
				mLayoutNum = 1; 
				break;
				
			case 16:
				mLayoutNum = 2;
				break;
		}
		// Order matters here. The grid array must exist before any layout method fills it, and
		// setShortCut reads mLayoutNum to hide buttons. applyStyleType at the end iterates both
		// mGridViews and mShortCut, so both must be built first.
		setGridViewArray();
		if( mLayoutNum == 0 )
			settingLayout(mGridViews);
		else if( mLayoutNum == 1 )
			setting2003Layout( mGridViews );
		else if( mLayoutNum == 2 )
			settingHwpLayout( mGridViews );
		setColumns();
		setShortCut();		
	
		// Registers every category grid with the scroll view in slot order, including slots that a
		// layout leaves without an adapter.
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_rectangle)); 
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_basic)); 
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_arrow)); 
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_formulra)); 
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_flow)); 
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_banner)); 
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_explanation)); 
		mEditScrollView.addSubTitle(citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_action)); 
		
		applyStyleType();
	}
	
	@Override public void onPostInflate() {
		super.onPostInflate();
		
		// On tablets the same layout method runs again. It is posted with zero delay to a Handler
		// on the current thread's looper, so it runs after the current message finishes rather
		// than inline, and it builds fresh adapters and listeners for the grids.
		if( Utils.isTablet(mActivity) ) {
			Handler handler = new Handler();
			handler.postDelayed( new Runnable() { @Override public void run() {
				if( mLayoutNum == 0 )
					settingLayout(mGridViews);
				else if( mLayoutNum == 1 )
					setting2003Layout( mGridViews );
				else if( mLayoutNum == 2 )
					settingHwpLayout( mGridViews );
			}}, 0 );
		}
	}
	
	private void setShortCut() {
		// Index order here sets the pairing between buttons and grid slots: showcut_0n sits at
		// index n-2.
		mShortCut = new ArrayList<ImageButton>( CATEGORY_COUNT ); 	
		mShortCut.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_02) );
		mShortCut.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_03) );
		mShortCut.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_04) ); 
		mShortCut.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_05) ); 
		mShortCut.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_06) ); 
		mShortCut.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_07) );
		mShortCut.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_08) );
		mShortCut.add( (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_09) );
		
		// The buttons hidden here are exactly those that the matching branch of mShortCutClick
		// does not handle: showcut_05 for the 2003 layout, and 05, 06, 08 and 09 for HWP.
		if( mLayoutNum == 1 )
		{
			View showcut05 = findViewById(R.id.showcut_05);
			if(showcut05 != null)
				showcut05.setVisibility(View.GONE);
		}
		else if( mLayoutNum == 2 )
		{
			View showcut05 = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_05);
			View showcut06 = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_06);
			View showcut08 = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_08);
			View showcut09 = citrix.android.view.View.findViewById(inflatedLayout, R.id.showcut_09);
			if( showcut05 != null )
				showcut05.setVisibility(View.GONE);
			if( showcut06 != null )
				showcut06.setVisibility(View.GONE);
			if( showcut08 != null )
				showcut08.setVisibility(View.GONE);
			if( showcut09 != null )
				showcut09.setVisibility(View.GONE);
		}

		// Every button gets the listener, hidden ones included; a view set to GONE cannot be
		// tapped, so hiding is what disables them.
		for(int i=0; i<mShortCut.size(); i++) {
			mShortCut.get(i).setOnClickListener( mShortCutClick );
		}
	}
	
	/**
	 * Scrolls the panel to the grid of the tapped shortcut. For example, showcut_07 maps to
	 * mGridViews[5], the banner grid, in all three layouts. An id not listed for the current
	 * layout does nothing.
	 */
	View.OnClickListener mShortCutClick = new View.OnClickListener() {
		@Override public void onClick(View v) {
			int id = v.getId();
			
			if(mLayoutNum == 0)
			{
				if( id == R.id.showcut_02 ) {
					mEditScrollView.scrollToView(mGridViews[0]);
				} else if(id == R.id.showcut_03) {
					mEditScrollView.scrollToView(mGridViews[1]);
				} else if(id == R.id.showcut_04) {
					mEditScrollView.scrollToView(mGridViews[2]);
				} else if(id == R.id.showcut_05) {
					mEditScrollView.scrollToView(mGridViews[3]);
				} else if(id == R.id.showcut_06) {
					mEditScrollView.scrollToView(mGridViews[4]);
				} else if(id == R.id.showcut_07) {
					mEditScrollView.scrollToView(mGridViews[5]);
				} else if(id == R.id.showcut_08) {
					mEditScrollView.scrollToView(mGridViews[6]);
				} else if(id == R.id.showcut_09) {
					mEditScrollView.scrollToView(mGridViews[7]);
				}
			} else if(mLayoutNum == 1) {
				if( id == R.id.showcut_02 ) {
					mEditScrollView.scrollToView(mGridViews[0]);
				} else if(id == R.id.showcut_03) {
					mEditScrollView.scrollToView(mGridViews[1]);
				} else if(id == R.id.showcut_04) {
					mEditScrollView.scrollToView(mGridViews[2]);
				} else if(id == R.id.showcut_06) {
					mEditScrollView.scrollToView(mGridViews[4]);
				} else if(id == R.id.showcut_07) {
					mEditScrollView.scrollToView(mGridViews[5]);
				} else if(id == R.id.showcut_08) {
					mEditScrollView.scrollToView(mGridViews[6]);
				} else if(id == R.id.showcut_09) {
					mEditScrollView.scrollToView(mGridViews[7]);
				}
			} else if(mLayoutNum == 2) {
				if( id == R.id.showcut_02 ) {
					mEditScrollView.scrollToView(mGridViews[0]);
				} else if(id == R.id.showcut_03) {
					mEditScrollView.scrollToView(mGridViews[1]);
				} else if(id == R.id.showcut_04) {
					mEditScrollView.scrollToView(mGridViews[2]);
				} else if(id == R.id.showcut_07) {
					mEditScrollView.scrollToView(mGridViews[5]);
				}
			}
		}
	};
	
	
	@Override public void cmdUI() {
		// Does nothing until post-inflation has happened; after that each refresh scrolls the
		// panel back to its top-left corner.
		if( !alreadyPostInflated )
			return;

		mEditScrollView.scrollTo(0, 0); 
	}
	
	private void setGridViewArray() 
	{ 
		// Each found view is cast to SymbolGridView, so every id must name such a view in the
		// layout. Slot order here is the same category order used for sub-titles and shortcuts.
		mGridViews = new GridView[CATEGORY_COUNT];
		
		mGridViews[0] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_rectangle); 
		mGridViews[1] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_basic);
		mGridViews[2] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_arrow);
		mGridViews[3] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_formulra);
		mGridViews[4] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_flow);
		mGridViews[5] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_banner); 
		mGridViews[6] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_explanation); 
		mGridViews[7] = (SymbolGridView)citrix.android.view.View.findViewById(inflatedLayout, R.id.grid_shape_action); 
	}   
	
	public void settingLayout(GridView[] gridView)
	{
		// Default layout: fills all eight slots, one adapter per category, each pairing an image
		// array with its value array of shape numbers by position.
		TypedArray rectangle = getResources().obtainTypedArray(R.array.shape_rectangle);
		int shapeRectangle[] = getResources().getIntArray(R.array.shape_rectangle_value);
		
		TypedArray baseShape = null;
		// For document type 29 the basic and arrow grids use alternative image arrays but keep the
		// shared value arrays. Each variant must therefore stay aligned by position with its value
		// array.
		if( mFragment.getDocInfo().getDocExtType() == 29 )
			baseShape = getResources().obtainTypedArray(R.array.shape_basic_odt_no_textbox);
		else
			baseShape = getResources().obtainTypedArray(R.array.shape_basic_no_textbox);
		
		int shapeBase[] = getResources().getIntArray(R.array.shape_basic_value_no_textbox);

		TypedArray arrow = null;
		if( mFragment.getDocInfo().getDocExtType() == 29 )
			arrow = getResources().obtainTypedArray(R.array.shape_arrow_odt);
		else
			arrow = getResources().obtainTypedArray(R.array.shape_arrow);
		int shapeArrow[] = getResources().getIntArray(R.array.shape_arrow_value);	
		
		TypedArray formula = getResources().obtainTypedArray(R.array.shape_formula);
		int shapeFormula[] = getResources().getIntArray(R.array.shape_formula_value);	
		
		TypedArray flow = getResources().obtainTypedArray(R.array.shape_flow);
		int shapeFlow[] = getResources().getIntArray(R.array.shape_flow_value);		

		TypedArray banner = getResources().obtainTypedArray(R.array.shape_banner);
		int shapeBanner[] = getResources().getIntArray(R.array.shape_banner_value);	
		
		TypedArray explanation = getResources().obtainTypedArray(R.array.shape_explanation);
		int shapeExplanation[] = getResources().getIntArray(R.array.shape_explanation_value);	
		
		TypedArray action = getResources().obtainTypedArray(R.array.shape_action);
		int shapeAction[] = getResources().getIntArray(R.array.shape_action_value);					
		
		// The second argument is the image array id; the adapter stores it as its type and returns
		// it from getShapeType.
		SymbolGridAdapter mAdRectangle = new SymbolGridAdapter( getContext(), R.array.shape_rectangle, rectangle, shapeRectangle );		
		SymbolGridAdapter mAdBase = null;
		if( mFragment.getDocInfo().getDocExtType() == 29 )
			mAdBase = new SymbolGridAdapter( getContext(), R.array.shape_basic_odt_no_textbox, baseShape, shapeBase );
		else
			mAdBase = new SymbolGridAdapter( getContext(), R.array.shape_basic_no_textbox, baseShape, shapeBase );
		SymbolGridAdapter mAdArrow = new SymbolGridAdapter( getContext(), R.array.shape_arrow, arrow, shapeArrow );
		SymbolGridAdapter mAdFormula = new SymbolGridAdapter( getContext(), R.array.shape_formula, formula, shapeFormula );
		SymbolGridAdapter mAdFlow = new SymbolGridAdapter( getContext(), R.array.shape_flow, flow, shapeFlow );
		SymbolGridAdapter mAdBanner = new SymbolGridAdapter( getContext(), R.array.shape_banner, banner, shapeBanner ); 
		SymbolGridAdapter mAdBExplanation = new SymbolGridAdapter( getContext(), R.array.shape_explanation, explanation, shapeExplanation );
		SymbolGridAdapter mAdAction = new SymbolGridAdapter( getContext(), R.array.shape_action, action, shapeAction );	
		
		gridView[0].setAdapter( mAdRectangle );
		gridView[1].setAdapter( mAdBase );
		gridView[2].setAdapter( mAdArrow );

		gridView[3].setAdapter( mAdFormula );

		
		gridView[4].setAdapter( mAdFlow );
		gridView[5].setAdapter( mAdBanner );
		gridView[6].setAdapter( mAdBExplanation );
		gridView[7].setAdapter( mAdAction );
    	
    	
    	// One listener serves all grids because it reads the adapter from the tapped grid. A shape
    	// number of 0, which getShapeID returns for positions past the value array, triggers no
    	// replacement.
    	AdapterView.OnItemClickListener gridViewItemClick = new AdapterView.OnItemClickListener() {			
			@Override 
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {	
				
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();				
				int ShapeNumber = adapter.getShapeID( position );
				
				if( ShapeNumber != 0 )
					replaceShape(ShapeNumber);
			}
		};
		    	
		gridView[0].setOnItemClickListener(gridViewItemClick);
		gridView[1].setOnItemClickListener(gridViewItemClick);
		gridView[2].setOnItemClickListener(gridViewItemClick);
		gridView[3].setOnItemClickListener(gridViewItemClick);
		gridView[4].setOnItemClickListener(gridViewItemClick);
		gridView[5].setOnItemClickListener(gridViewItemClick);
		gridView[6].setOnItemClickListener(gridViewItemClick);
		gridView[7].setOnItemClickListener(gridViewItemClick);
	}
	
	public void setting2003Layout(GridView[] gridView)
	{
		// 2003 layout: seven categories with no formula set. Adapters go into slots 0 through 6 in
		// order, so slot 7 gets none, and the last_divider view is hidden.
		TypedArray rectangle = getResources().obtainTypedArray(R.array.shape_rectangle_2003);
		int shapeRectangle[] = getResources().getIntArray(R.array.shape_rectangle_value_2003);
		
		TypedArray baseShape = getResources().obtainTypedArray(R.array.shape_basic_2003_no_textbox);
		int shapeBase[] = getResources().getIntArray(R.array.shape_basic_value_2003_no_textbox);
		
		TypedArray arrow = getResources().obtainTypedArray(R.array.shape_arrow_2003);
		int shapeArrow[] = getResources().getIntArray(R.array.shape_arrow_value_2003);	
		
		TypedArray flow = getResources().obtainTypedArray(R.array.shape_flow_2003);
		int shapeFlow[] = getResources().getIntArray(R.array.shape_flow_value_2003);			
		
		TypedArray banner = getResources().obtainTypedArray(R.array.shape_banner_2003);
		int shapeBanner[] = getResources().getIntArray(R.array.shape_banner_value_2003);	
		
		TypedArray explanation;
		// Document type 5 swaps only the explanation image array; both variants share the same
		// value array.
		if( mFragment.getDocInfo().getDocExtType() == 5 )
			explanation = getResources().obtainTypedArray(R.array.shape_explanation_2003_ppt);
		else
			explanation = getResources().obtainTypedArray(R.array.shape_explanation_2003);
		
		int shapeExplanation[] = getResources().getIntArray(R.array.shape_explanation_value_2003);	
		
		TypedArray action = getResources().obtainTypedArray(R.array.shape_action_2003);
		int shapeAction[] = getResources().getIntArray(R.array.shape_action_value_2003);		
			
				
		SymbolGridAdapter mAdRectangle = new SymbolGridAdapter( getContext(), R.array.shape_rectangle_2003, rectangle, shapeRectangle );		
		SymbolGridAdapter mAdBase = new SymbolGridAdapter( getContext(), R.array.shape_basic_2003_no_textbox, baseShape, shapeBase );		
		SymbolGridAdapter mAdArrow = new SymbolGridAdapter( getContext(), R.array.shape_arrow_2003, arrow, shapeArrow );
		SymbolGridAdapter mAdFlow = new SymbolGridAdapter( getContext(), R.array.shape_flow_2003, flow, shapeFlow );
		SymbolGridAdapter mAdBanner = new SymbolGridAdapter( getContext(), R.array.shape_banner_2003, banner, shapeBanner ); 
		SymbolGridAdapter mAdBExplanation = null;
		if( mFragment.getDocInfo().getDocExtType() == 5 )
			mAdBExplanation = new SymbolGridAdapter( getContext(), R.array.shape_explanation_2003_ppt, explanation, shapeExplanation );
		else
			mAdBExplanation = new SymbolGridAdapter( getContext(), R.array.shape_explanation_2003, explanation, shapeExplanation );
		SymbolGridAdapter mAdAction = new SymbolGridAdapter( getContext(), R.array.shape_action_2003, action, shapeAction );	
		
		gridView[0].setAdapter( mAdRectangle );
		gridView[1].setAdapter( mAdBase );
		gridView[2].setAdapter( mAdArrow );
		gridView[3].setAdapter( mAdFlow );
		gridView[4].setAdapter( mAdBanner );
		gridView[5].setAdapter( mAdBExplanation );
		gridView[6].setAdapter( mAdAction );
    	
    	
    	AdapterView.OnItemClickListener gridViewItemClick = new AdapterView.OnItemClickListener() {			
			@Override 
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {	
				
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();				
				int ShapeNumber = adapter.getShapeID( position );
				
				if( ShapeNumber != 0 )
					replaceShape(ShapeNumber);
			}
		};
		    	
		gridView[0].setOnItemClickListener(gridViewItemClick);
		gridView[1].setOnItemClickListener(gridViewItemClick);
		gridView[2].setOnItemClickListener(gridViewItemClick);
		gridView[3].setOnItemClickListener(gridViewItemClick);
		gridView[4].setOnItemClickListener(gridViewItemClick);
		gridView[5].setOnItemClickListener(gridViewItemClick);
		gridView[6].setOnItemClickListener(gridViewItemClick);
		
		// The lookup result is used without a null check, so last_divider must exist in the
		// inflated layout.
		citrix.android.view.View.findViewById(inflatedLayout, R.id.last_divider).setVisibility(View.GONE);
	}	
	
	/**
	 * The HWP layout fills slots 0, 1, 2 and 5 only. Slot 5 receives the banner set, matching the
	 * banner grid view bound in setGridViewArray.
	 */
	public void settingHwpLayout(GridView[] gridView)
	{
		// Reuses the 2003 rectangle arrays, while basic, arrow and banner come from HWP-specific
		// arrays.
		TypedArray rectangle = getResources().obtainTypedArray(R.array.shape_rectangle_2003);
		int shapeRectangle[] = getResources().getIntArray(R.array.shape_rectangle_value_2003);
		
		TypedArray baseShape = getResources().obtainTypedArray(R.array.shape_basic_hwp_no_textbox);
		int shapeBase[] = getResources().getIntArray(R.array.shape_basic_value_hwp_no_textbox);
		
		TypedArray arrow = getResources().obtainTypedArray(R.array.shape_arrow_hwp);
		int shapeArrow[] = getResources().getIntArray(R.array.shape_arrow_value_hwp);	
		
		TypedArray banner = getResources().obtainTypedArray(R.array.shape_banner_hwp);
		int shapeBanner[] = getResources().getIntArray(R.array.shape_banner_value_hwp);	
		
		SymbolGridAdapter mAdRectangle = new SymbolGridAdapter( getContext(), R.array.shape_rectangle_2003, rectangle, shapeRectangle );		
		SymbolGridAdapter mAdBase = new SymbolGridAdapter( getContext(), R.array.shape_basic_hwp_no_textbox, baseShape, shapeBase );		
		SymbolGridAdapter mAdArrow = new SymbolGridAdapter( getContext(), R.array.shape_arrow_hwp, arrow, shapeArrow );
		SymbolGridAdapter mAdBanner = new SymbolGridAdapter( getContext(), R.array.shape_banner_hwp, banner, shapeBanner ); 
			
		
		gridView[0].setAdapter( mAdRectangle );
		gridView[1].setAdapter( mAdBase );
		gridView[2].setAdapter( mAdArrow );
		gridView[5].setAdapter( mAdBanner );
    	
    	
    	AdapterView.OnItemClickListener gridViewItemClick = new AdapterView.OnItemClickListener() {			
			@Override 
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {	
				
				SymbolGridAdapter adapter = (SymbolGridAdapter)parent.getAdapter();				
				int ShapeNumber = adapter.getShapeID( position );
				
				if( ShapeNumber != 0 )
					replaceShape(ShapeNumber);
			}
		};
		    	
		gridView[0].setOnItemClickListener(gridViewItemClick);
		gridView[1].setOnItemClickListener(gridViewItemClick);
		gridView[2].setOnItemClickListener(gridViewItemClick);
		gridView[5].setOnItemClickListener(gridViewItemClick);
		
		// Hides the dividers next to the categories this layout leaves empty, plus last_divider.
		// Each id must exist, because the results are not null-checked.
		citrix.android.view.View.findViewById(inflatedLayout, R.id.last_formulra_divider).setVisibility(View.GONE);
		citrix.android.view.View.findViewById(inflatedLayout, R.id.last_flow_divider).setVisibility(View.GONE);
		citrix.android.view.View.findViewById(inflatedLayout, R.id.last_banner_divider).setVisibility(View.GONE);
		citrix.android.view.View.findViewById(inflatedLayout, R.id.last_divider).setVisibility(View.GONE);
	}	
	
	
	/**
	 * Shows one image per position from a TypedArray and keeps a parallel array of shape numbers
	 * for the click path. The cell count comes from the image array, not the value array.
	 */
	class SymbolGridAdapter extends BaseAdapter {

		public static final int TYPE_NONE = 0;
		public static final int TYPE_CHART_TYPE = 1;
		public static final int TYPE_CHART_STYLE = 2;
		
		private Context mContext = null;
		private LayoutInflater mInflater;
		private TypedArray mImage;
		private int[] mShapeID;
		private int mShapeType = 0;
		
		public SymbolGridAdapter(Context mContext, int nType, TypedArray Image, int[] ShapeNumber)
		{
			this.mContext = mContext;
			mInflater = LayoutInflater.from(this.mContext);
			
			// In every call shown, nType receives an array resource id rather than one of the
			// TYPE_ constants.
			mShapeType = nType;			
			mImage = Image;			
			mShapeID = ShapeNumber;
			
		}
		
		@Override public Object getItem(int position) {
			// Returns the drawable resource id at the position, or 0 when that entry is not a
			// resource.
			return mImage.getResourceId(position, 0);
		}	
		
		public int getShapeID(int position)
		{
			// The range guard makes a position beyond the value array yield 0, which callers treat
			// as no shape. For example, with 9 values, position 9 returns 0.
			if( position >= 0 && position < mShapeID.length )
				return mShapeID[position];
			
			return 0;
		}
		
		public int getShapeType()
		{
			return mShapeType;			
		}
		
		@Override public long getItemId(int position) {
			return position;
		}
		
		@Override public View getView(final int position, View v, ViewGroup parent) {
			SymbolGridHolder grid_holder;
			// Inflates and caches the child views only for a new cell; a recycled cell reuses the
			// holder stored in its tag.
			if(v == null) {
				v = mInflater.inflate(R.layout.symbol_grid_item, null);
				
				grid_holder = new SymbolGridHolder();
				grid_holder.mFrame = ((FrameLayout)citrix.android.view.View.findViewById(v, R.id.symbol_frame));
				grid_holder.mSymbolImage = ((ImageView)citrix.android.view.View.findViewById(v, R.id.symbol_image));
				// This is set only when the cell is created, so a recycled cell keeps the number
				// from the position it was first built for. The click path reads numbers through
				// getShapeID instead.
				grid_holder.nShapeNumber = mShapeID[position];;
				v.setTag(grid_holder);
			} else{
				grid_holder = (SymbolGridHolder)v.getTag();			
			} 
			// Scale and image are set on every call because a recycled cell may still show another
			// position's image.
			grid_holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
			grid_holder.mSymbolImage.setImageResource( mImage.getResourceId(position, 0) );						
			return v;
		}
		
		@Override public int getCount() {
			return mImage.length();
		}
	}
	
	/**
	 * Per-cell cache of child views, stored as the cell's tag so rebinding skips the view lookups.
	 */
	public class SymbolGridHolder{   
	    FrameLayout mFrame;
	    ImageView mSymbolImage; 
	    int nShapeNumber;
	    
	}
	
	private void replaceShape(int nReplaceData)
	{
		// Every grid tap reaches the engine only through this call, with the number taken from the
		// tapped adapter's value array.
		ShapeAPI.getInstance().setReplaceShape(nReplaceData);			
	}
	
	@Override public void setVisibility(int visibility) {
		// Before post-inflation only the panel's own visibility changes; after it, every category
		// grid is given the same value too.
		super.setVisibility(visibility);
		
		if( !alreadyPostInflated )
			return;
			
		setVisibleForce(visibility);
	}
	
	private void setVisibleForce(int visibility) {
		// Visits all eight slots, including any that a layout left without an adapter.
		for(GridView gridView : mGridViews)
			gridView.setVisibility(visibility);
	}
	
	/**
	 * Adapter over a character list paired with a list of resource ids. Its count and items both
	 * come from the character list.
	 */
	class RecentGridAdapter extends BaseAdapter{
		public static final int TYPE_NONE = 0;
		public static final int TYPE_CHART_TYPE = 1;
		public static final int TYPE_CHART_STYLE = 2;
		
		private Context mContext = null;
		private LayoutInflater mInflater;
		private ArrayList<Character> mData;
		private ArrayList<Integer> mResData;
		private int mAdapterType = 0;
		
		public RecentGridAdapter(Context mContext, int nType, ArrayList<Character> mData, ArrayList<Integer> resData){
			this.mContext = mContext;
			mInflater = LayoutInflater.from(this.mContext);
			
			mAdapterType = nType;
			this.mData = mData;
			mResData = resData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// ArrayList.get throws for any position outside the character list.
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			
			// Follows the same inflate-once, tag-and-reuse pattern as SymbolGridAdapter.getView.
			if(v == null) {
				v = mInflater.inflate(R.layout.symbol_grid_item, null);
				
				holder = new ViewHolder();
				holder.mFrame = ((FrameLayout)citrix.android.view.View.findViewById(v, R.id.symbol_frame));
				holder.mSymbolImage = ((ImageView)citrix.android.view.View.findViewById(v, R.id.symbol_image));
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}
			holder.mSymbolImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
			return v;
		}
		
		public class ViewHolder{
			FrameLayout mFrame;
			ImageView mSymbolImage;
			int mData;
			int mResData;
		}
		
	}
	
	protected void applyStyleType()
	{				
		// Looks up the panel item background for the current style type. It is applied as the
		// selector of every grid and the background of every shortcut button, so both lists must
		// already be built.
		int nBGRes = GUIStyleInfo.getPanelItemBGRes(mStyleType);
		
		for(GridView gridView : mGridViews)
			gridView.setSelector(nBGRes);
			
		for(ImageButton btn : mShortCut)
			btn.setBackgroundResource(nBGRes);
	}
}

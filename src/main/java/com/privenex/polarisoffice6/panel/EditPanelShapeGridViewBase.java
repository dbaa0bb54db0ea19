/*
 * Base class for panels that lay out shape choices in grid views, which subclasses put in
 * mGridViews. After each layout pass that changes bounds, setColumns picks each grid's column
 * count and horizontal spacing from the screen orientation, the window width and whether the
 * document type is 3.
 */
package com.privenex.polarisoffice6.panel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.widget.GridView;

import citrix.android.app.Activity;
import citrix.android.content.Context;

import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class EditPanelShapeGridViewBase extends EditPanelContentBase implements LocaleChangeListener {

	private static final int GRID_VIEW_NUMCOLUM_PORT = 6;
	private static final int GRID_VIEW_NUMCOLUM_LAND = 10;
	
	private static final int GRID_VIEW_NUMCOLUM_LAND_SLIDE = 8;

	/**
	 * Filled by subclasses; null entries are skipped in setColumns.
	 */
	protected GridView[]	mGridViews;

	public EditPanelShapeGridViewBase(DocumentFragment fragment, EditPanelCommand cmd, int layoutID ) {
		super(fragment, cmd, layoutID);
	}

	public EditPanelShapeGridViewBase(DocumentFragment fragment, int layoutID) {
		super(fragment, layoutID);
	}

	@SuppressLint("NewApi")
	public void setColumns() {

		// Returns early only when post-inflation has not run and the async inflater has also not
		// finished.
		if(!alreadyPostInflated && asyncInflater.getStatus() != AsyncTask.Status.FINISHED)
			return;

		// In landscape, document type 3 removes 130dp from the usable width and aims for 8 columns
		// instead of 10.
		boolean isSlide = (mFragment.getDocInfo().getDocType() == 3)? true : false;

		if (Activity.getResources(mActivity).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int windowWidth = mActivity.getWindow().getDecorView().getWidth();
			int septPanelWidth = Utils.dipToPixel(mFragment, 130f);
			int realWidth = isSlide ? windowWidth - septPanelWidth : windowWidth;

			
			for (GridView gridview : mGridViews ) {
				if ( gridview != null) 
				{    
					int numColumnLand = isSlide ? GRID_VIEW_NUMCOLUM_LAND_SLIDE : GRID_VIEW_NUMCOLUM_LAND;
					gridview.setHorizontalSpacing(pixelHoriGridViewSpace(gridview, numColumnLand, Context.getResources(getContext()).getDimensionPixelSize(R.dimen.insert_shape_horizontal_space_land)));

					gridview.measure(0, 0);
					int space = gridview.getHorizontalSpacing();
					int width = space + gridview.getColumnWidth();

					// Fit check, for example with spacing 10 and column width 80 (step 90): 10
					// columns need 10*90-10 = 890 px. With realWidth 800 that fails, so 800/90 = 8
					// columns are used instead.
					boolean isColumns = numColumnLand * width - space <= realWidth ? true:false;

					if (isColumns)
						gridview.setNumColumns( isSlide ? GRID_VIEW_NUMCOLUM_LAND_SLIDE : GRID_VIEW_NUMCOLUM_LAND);
					else
						gridview.setNumColumns(realWidth / width);
				}
			}
		} else {
			for (GridView gridview : mGridViews ) {
				if ( gridview != null) 
				{   
					// Portrait always uses 6 columns, with no width check.
					gridview.setNumColumns(GRID_VIEW_NUMCOLUM_PORT);
					gridview.setHorizontalSpacing(pixelHoriGridViewSpace(gridview, GRID_VIEW_NUMCOLUM_PORT, Context.getResources(getContext()).getDimensionPixelSize(R.dimen.insert_shape_horizontal_space_port)));
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private int pixelHoriGridViewSpace(GridView gridview, int numcolumn, int nSpace) {
		// getContext() must be an android.app.Activity, or the cast throws.
		android.app.Activity activity = (android.app.Activity)getContext();
		int windowWidth = activity.getWindow().getDecorView().getWidth();
		gridview.measure(0, 0);
		int viewWidth = gridview.getColumnWidth() * numcolumn;
		int totalHoriPixel = nSpace * (numcolumn - 1);
		int totalWidth = viewWidth + totalHoriPixel;
		int spacingPixel = 0;

		if (totalWidth > windowWidth) {
			int gapWidth = windowWidth - totalWidth;
			if (gapWidth <= 0)
				spacingPixel = 0;
			else
				spacingPixel = gapWidth / (numcolumn - 1);
		} else {
			spacingPixel = nSpace;
		}

		return spacingPixel;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Columns are recomputed only when the view's bounds changed, not on every layout pass.
		if (changed) {
			setColumns();
		}
	}

	public GridView[] getGridViewArray() {
		// Returns the field itself, so callers share the same array.
		return mGridViews;
	};
}

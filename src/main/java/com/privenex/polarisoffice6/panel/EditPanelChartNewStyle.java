/*
 * Shows the chart styles available for the selected chart as a grid of thumbnails, and applies the
 * tapped style through ChartAPI. cmdUI runs on each refresh: it sets grid spacing for the
 * orientation, rebuilds the thumbnails through updateChartStyleImage only when the chart's type
 * fields differ from those cached in the nOld fields, and then checks the grid cell whose style
 * number matches the engine's current style. updateChartStyleImage fills mChartStyleCount,
 * mChartStyleIndex and mChartStyleThumbnail, which cmdUI, ChartStyleAdapter and onItemClick all
 * read, so it has to run before they use them.
 */
package com.privenex.polarisoffice6.panel;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ChartAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class EditPanelChartNewStyle extends EditPanelContentBase implements AdapterView.OnItemClickListener, LocaleChangeListener {
    
    /**
     * Thumbnail cell size in dip; updateChartStyleImage subtracts the padding on both sides to get
     * the image size passed to the engine.
     */
    public static final float STYLE_VIEW_WIDTH_DIP_VALUE = 78f;
    public static final float STYLE_VIEW_HEIGHT_DIP_VALUE = 78f;
    public static final float STYLE_VIEW_PADDING_DIP_VALUE = 5f;
    
    private GridView                 mGridView;
    private BaseAdapter              mStyleAdapter;
    /**
     * Parallel to the grid: position i shows thumbnail i and applies the engine style number
     * mChartStyleIndex[i].
     */
    private ArrayList<Bitmap>        mChartStyleThumbnail;
    private int[]                    mChartStyleIndex;

    /**
     * True for spreadsheet documents, which read chart info through getSheetChartInfo rather than
     * getWordSlideChart.
     */
    private boolean                  mbSheet = false;

    private int                      mChartStyleCount = 0;
    
    /**
     * Chart properties seen by the previous cmdUI; they start at -1, so the first comparison with
     * any non-negative engine value triggers a thumbnail build.
     */
    private int                      nOldMainType = -1;
    private int                      nOldSubType = -1;
    private int                      nOldb3D = -1;
    private int                      nOldBarType = -1;
    
    public EditPanelChartNewStyle(DocumentFragment fragment) {
        super(fragment, R.layout.panel_edit_chart_new_style);
        
        // doc type 2 is a spreadsheet
        if(2 == fragment.getDocInfo().getDocType())
            mbSheet = true;
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();

        mGridView = (GridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.panel_edit_chart_style);

        mStyleAdapter = new ChartStyleAdapter();
        mGridView.setAdapter(mStyleAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onPostInflate() {
        super.onPostInflate();
    }

    @Override
    public void cmdUI() {
        
        // Controls exist only after post-inflation, so earlier calls are ignored; the
        // AsyncInflater calls cmdUI again once that step is done.
        if(!super.alreadyPostInflated)
            return;

        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Wider spacing applies only to phones in landscape; tablets keep the portrait spacing in
        // both orientations.
        isLand = isLand && Utils.isPhone(mActivity);
        UpdateGridView(isLand);

        if(mbSheet) {
            ChartAPI.SheetChartInfo sheetChartInfo = ChartAPI.getInstance().getSheetChartInfo(!mbSheet);
            // Spreadsheet charts are compared only on main and sub type, so nOldb3D and
            // nOldBarType stay unchanged in this branch.
            if(sheetChartInfo.nMainType != nOldMainType ||
                sheetChartInfo.nSubType != nOldSubType)
                updateChartStyleImage();
            nOldMainType = sheetChartInfo.nMainType;
            nOldSubType = sheetChartInfo.nSubType;

        } else {
            ChartAPI.ChartInfo wordSlideChart = ChartAPI.getInstance().getWordSlideChart();
            // Word and slide charts rebuild when the chart type, nDimension or nBarType changes; a
            // change in nDimension alone is enough to reload the thumbnails.
            if(wordSlideChart.nChartType != nOldMainType ||
                wordSlideChart.nDimension != nOldb3D ||
                wordSlideChart.nBarType != nOldBarType)
                updateChartStyleImage();
            nOldMainType = wordSlideChart.nChartType;
            nOldb3D = wordSlideChart.nDimension;
            nOldBarType = wordSlideChart.nBarType;
        }

        // The engine reports a style number, not a grid position, so the loop searches
        // mChartStyleIndex for it; e.g. with indexes {3, 7, 12} and style 7, position 1 is
        // checked. A value of -1 leaves the current check as it is.
        int styleNumber = ChartAPI.getInstance().getChartStyleInfo();
        if(styleNumber != -1) {
            for (int i = 0; i < mChartStyleIndex.length; i++) {
                if(mChartStyleIndex[i] == styleNumber) {
                    mGridView.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    public void updateChartStyleImage() {

        // Image size is the cell size minus 5 dip of padding on each side, about 68 dip in pixels;
        // each term is converted separately, so rounding applies per term.
        int nWidth = Utils.dipToPixel(this.getContext(), STYLE_VIEW_WIDTH_DIP_VALUE) - Utils.dipToPixel(this.getContext(), STYLE_VIEW_PADDING_DIP_VALUE*2);
        int nHeight = Utils.dipToPixel(this.getContext(), STYLE_VIEW_HEIGHT_DIP_VALUE) - Utils.dipToPixel(this.getContext(), STYLE_VIEW_PADDING_DIP_VALUE*2);

        ChartAPI.ChartStyleListInfo chartStyleListInfo = ChartAPI.getInstance().getChartStyleListInfo();

        // This count is provisional; the value returned by getChartStyleCount below replaces it
        // before the adapter is notified.
        mChartStyleCount = chartStyleListInfo.nChartStyleCnt;
        mChartStyleIndex = chartStyleListInfo.nChartStyleList;

        ((EvBaseViewerFragment)mFragment).initChartThumbnailArray();
        // The fragment's thumbnail array is reset before this engine call and read only after it
        // returns, so the adapter gets a list fetched after the new count.
        mChartStyleCount = ChartAPI.getInstance().getChartStyleCount(mChartStyleCount, nWidth, nHeight);
        mChartStyleThumbnail = ((EvBaseViewerFragment)mFragment).getChartThumbnailBitmap();
        
        mStyleAdapter.notifyDataSetChanged();
    }
    
    /**
     * Reads the outer fields directly: the cell count comes from mChartStyleCount, and each cell
     * image comes from mChartStyleThumbnail by position.
     */
    private class ChartStyleAdapter extends BaseAdapter
    {

        public ChartStyleAdapter()
        {
        }
        
        @Override
        public int getCount()
        {
            return mChartStyleCount;
        }
        
        @Override
        public Object getItem( final int position )
        {
            return position;
        }
        
        @Override
        public long getItemId( int position )
        {
            return position;
        }
        
        @Override
        public View getView( int position, View view, ViewGroup parent )
        {
            // The background is set only when a new cell view is inflated; recycled views keep it,
            // and only their image is replaced.
            if( view == null )
            {
                view = LayoutInflater.from( getContext() ).inflate( R.layout.panel_edit_chart_new_style_item, null );
                
                int res = GUIStyleInfo.getPanelItemBGRes( mStyleType );
                citrix.android.view.View.findViewById( view, R.id.ico_insert_style_chart ).setBackgroundResource( res );
            }

            ImageView ImageIconview  = (ImageView) citrix.android.view.View.findViewById( view, R.id.ico_insert_style_chart );

            // Before the first updateChartStyleImage the list is null, and cells show only their
            // background.
            if(mChartStyleThumbnail != null)
                ImageIconview.setImageBitmap(mChartStyleThumbnail.get(position));
            
            return view;
        }
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        CMLog.d("HYOHYUN", "Panel Chart Style onConfigurationChanged");

        // Spacing is applied here from newConfig; cmdUI then applies it again from the resources
        // and also refreshes the thumbnails and the checked cell.
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        isLand = isLand && Utils.isPhone(mActivity);
        UpdateGridView(isLand);
        
        cmdUI();
    }

    private void UpdateGridView(boolean isLand) {
        if(null != mGridView) {
            int padding = isLand ? 27 : 6;
            int paddingPixel = Utils.dipToPixel(this.getContext(), padding);
            mGridView.setHorizontalSpacing(paddingPixel);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, final View arg1, final int nStyleIndex, long arg3) {
        // The style is applied from a posted Runnable, so the engine call runs after the click has
        // been handled; the grid position is mapped to an engine style number through
        // mChartStyleIndex.
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                ChartAPI.getInstance().setChartStyle(mChartStyleIndex[nStyleIndex]);
            }
        });
        
    }

    public int getStyle(int i) {
        return 0;
    }
}

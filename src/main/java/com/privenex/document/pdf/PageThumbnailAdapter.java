/*
 * Supplies the rows of a PDF page thumbnail strip from an in-memory list of page items, each with
 * an optional bitmap. One adapter can be parked in a static slot with keepInstance and taken back
 * by getInstance, which rebinds it to the new context. initResources must supply the row layout
 * and view ids before getView runs. Each row shows a highlighted background for the selected
 * position, a landscape or portrait image view chosen by the paper direction, and a margin set by
 * screen orientation.
 */
package com.privenex.document.pdf;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that supplies the page thumbnail list items.
 */
public final class PageThumbnailAdapter extends BaseAdapter {
    /**
     * Holds at most one parked adapter. It is cleared when taken, so the next getInstance builds a
     * new adapter unless keepInstance parks one again.
     */
    static private PageThumbnailAdapter uniqueInstance = null;

    /**
     * Returns the parked adapter if there is one, otherwise a new one. Either way the context and
     * inflater are replaced. A reused adapter keeps its page list, selection, paper direction and
     * resources.
     */
    static public PageThumbnailAdapter getInstance(Context context)
    {
        PageThumbnailAdapter instance = uniqueInstance;
        if( instance == null )
        {
            instance = new PageThumbnailAdapter();
        }
        else
        {
            uniqueInstance = null;
        }
        instance.mContext = context;
        instance.mInflater = LayoutInflater.from( context );

        return instance;
    }

    static public void keepInstance( PageThumbnailAdapter instance )
    {
        uniqueInstance = instance;
    }

    public void finalizePageThumbnailAdapter()
    {

        // The context and inflater are dropped only when the memory-leak check flag is on. After
        // that, getView returns null whenever it has to inflate a new row.
        if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() == true )
        {
            if( mContext != null )
                mContext = null;
            if( mInflater != null )
                mInflater = null;
        }
    }

    /**
     * The child views of one row, stored as the row's tag so that recycled rows skip the id
     * lookups.
     */
    static class ViewHolder
    {
        RelativeLayout mPage;
        ImageView mImage;
        ImageView mImage_port;
        TextView mPageNum;
    }

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private long mAdapterID = 0;
    private int mLayout;
    private List<PdfPageListItem> mPdfPageList = new ArrayList<PdfPageListItem>();
    private int mSelectedPosition = 0;
    /**
     * Starts true and is set true again each time getView draws the selected row. Only
     * setChangedDataSet clears it.
     */
    private boolean mbChangedDataSet = true;

    /**
     * View ids in this order: page container, landscape image, page number, portrait image.
     * getView reads indexes 0 to 3.
     */
    private int mIds[];
    /**
     * Chooses the visible image view and the background drawable set. It is read on each getView
     * call.
     */
    private boolean mPaperLand = true;

    /**
     * Must run before the first getView, because mLayout and mIds are otherwise 0 and null.
     */
    public void initResources( long adapterID, int layout, int[] ids )
    {
        mAdapterID = adapterID;
        mIds = ids;
        mLayout = layout;
    }

    @Override
    public int getCount()
    {
        return mPdfPageList.size();
    }

    @Override
    public PdfPageListItem getItem(int position)
    {
        // Out-of-range positions give null instead of throwing. getItemImage, changeListItems and
        // getView all depend on this.
        if( position < 0 || position >= mPdfPageList.size() )
            return null;
        return mPdfPageList.get( position );
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public Bitmap getItemImage(int position)
    {
        PdfPageListItem item = getItem( position );
        if( item == null )
            return null;
        return item.getImage();
    }

    /**
     * Updates the item in place without notifying the list. The new bitmap shows only once that
     * row is drawn again.
     */
    public void changeListItems(int position, Boolean boolean1, Bitmap bitmap)
    {

        PdfPageListItem item = getItem( position );
        if( item == null )
            return;

        item.setExistImage( boolean1 );
        item.setImage( bitmap );
    }

    public int getSelectedPosition()
    {
        return mSelectedPosition;
    }

    /**
     * With change true, the list is notified only when the position differs: 3 to 5 redraws, 5 to
     * 5 does not. With change false nothing is notified, and the new selection shows on the next
     * redraw.
     */
    public void setSelectedPosition(int position, boolean change)
    {
        if( change )
        {
            if( mSelectedPosition != position )
            {
                mSelectedPosition = position;
                this.notifyDataSetChanged();
            }
        }

        mSelectedPosition = position;
    }

    public void setChangedDataSet(boolean dataChaged)
    {
        mbChangedDataSet = dataChaged;
    }

    public boolean isChangedDataSet()
    {
        return mbChangedDataSet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // A new row is inflated and its views found once. A recycled row brings its holder in its
        // tag.
        if( convertView == null )
        {
            // With no inflater, or a missing layout resource, null is returned instead of a row.
            if( mInflater == null )
                return null;
            try
            {
                convertView = mInflater.inflate( mLayout, null );
            }
            catch( Resources.NotFoundException e )
            {
                return null;
            }
            viewHolder = new ViewHolder();
            viewHolder.mPage = (RelativeLayout)citrix.android.view.View.findViewById( convertView, mIds[0] );
            viewHolder.mImage = (ImageView)citrix.android.view.View.findViewById( convertView, mIds[1] );
            viewHolder.mPageNum = (TextView)citrix.android.view.View.findViewById( convertView, mIds[2] );
            viewHolder.mImage_port = (ImageView)citrix.android.view.View.findViewById( convertView, mIds[3] );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Null for an out-of-range position. The row then gets its backgrounds and number, but its
        // image is left as the recycled row had it.
        PdfPageListItem item = getItem( position );

        // Paper orientation
        if( mPaperLand )
        {
            viewHolder.mImage.setVisibility( View.VISIBLE );
            viewHolder.mImage_port.setVisibility( View.GONE );
        }
        else
        {
            viewHolder.mImage.setVisibility( View.GONE );
            viewHolder.mImage_port.setVisibility( View.VISIBLE );
        }

        // The background depends on both the layout and the paper direction. The pdf_page_listitem
        // layout uses the portrait-named drawables and any other layout the landscape-named ones,
        // with the _01 variants when mPaperLand is false.
        if( position == mSelectedPosition )
        {
            if( mLayout == R.layout.pdf_page_listitem )
            {
                if( mPaperLand )
                {
                    viewHolder.mPage.setBackgroundResource( R.drawable.slide_thumbnail_portrait_s );
                }
                else
                {
                    viewHolder.mPage.setBackgroundResource( R.drawable.slide_thumbnail_portrait_01_pdf_s );
                }
            }
            else
            {
                if( mPaperLand )
                    viewHolder.mPage.setBackgroundResource( R.drawable.slide_thumbnail_landscape_s );
                else
                    viewHolder.mPage.setBackgroundResource( R.drawable.slide_thumbnail_landscape_01_pdf_s );
            }
            // Drawing the selected row marks the data set as changed.
            mbChangedDataSet = true;
        }
        else
        {
            if( mLayout == R.layout.pdf_page_listitem )
            {
                if( mPaperLand )
                {
                    viewHolder.mPage.setBackgroundResource( R.drawable.slide_thumbnail_portrait_n );
                }
                else
                {
                    viewHolder.mPage.setBackgroundResource( R.drawable.slide_thumbnail_portrait_01_n );
                }
            }
            else
            {
                if( mPaperLand )
                    viewHolder.mPage.setBackgroundResource( R.drawable.slide_thumbnail_landscape_n );
                else
                    viewHolder.mPage.setBackgroundResource( R.drawable.slide_thumbnail_landscape_01_n );
            }
        }

        // Page numbers are 1-based: position 0 shows "1".
        viewHolder.mPageNum.setText( Integer.toString( position + 1 ) );
        if( item != null )
        {
            if( mPaperLand )
            {
                // The white backing is set only when a bitmap exists. A null bitmap clears the
                // image but leaves any background a recycled row already had.
                if( item.getImage() != null )
                    viewHolder.mImage.setBackgroundColor( Color.WHITE );
                viewHolder.mImage.setImageBitmap( item.getImage() );
            }
            else
            {
                if( item.getImage() != null )
                    viewHolder.mImage_port.setBackgroundColor( Color.WHITE );
                viewHolder.mImage_port.setImageBitmap( item.getImage() );
            }
        }

        // Spacing between thumbnails: horizontal in portrait, vertical otherwise
        int leftPadding = Utils.dipToPixel( mContext, 4.83f );
        int topPadding = Utils.dipToPixel( mContext, 5.16f );
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.mPage.getLayoutParams();
        // The first item gets no leading margin, so the strip starts flush. Later items get 4.83dp
        // on the left in portrait or 5.16dp on top otherwise. Each call assigns only one of the
        // two margins.
        if( position == 0 )
        {
            if( citrix.android.content.Context.getResources( mContext ).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
                params.leftMargin = 0;
            else
                params.topMargin = 0;
        }
        else
        {
            if( citrix.android.content.Context.getResources( mContext ).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
                params.leftMargin = leftPadding;
            else
                params.topMargin = topPadding;
        }
        // Setting the params again applies the changed margin.
        viewHolder.mPage.setLayoutParams( params );

        return convertView;
    }

    /**
     * Clearing notifies the list right away.
     */
    public void onClear()
    {
        mPdfPageList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Nothing is notified here; the new direction applies to rows as they are next drawn.
     */
    public void setPaperDirection(boolean isLandScape)
    {
        mPaperLand = isLandScape;
    }

    public void onAdd(PdfPageListItem item)
    {
        // Appends without notifying, so added items appear only after notifyDataSetChanged.
        mPdfPageList.add( item );
    }
}

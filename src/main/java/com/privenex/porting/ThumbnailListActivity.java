/*
 * Shows a grid of page thumbnails for the open document and lets a tap jump to that page or an
 * outward pinch close the screen. Thumbnails are produced one page at a time. requestThumbnail
 * asks the engine to render a page, the engine gets a target bitmap from GetThumbnailBitmap and
 * reports completion through OnDrawThumbnailBitmap; a stored PNG is instead read back through
 * OnDrawGetPageThumbnail. Each completion appends a bitmap to mBitArr, which the adapter reads
 * directly, and posts a message so ThumbnailHandler requests the next page until mRequestPage
 * reaches mTotalPage. The isCancel and isOOM flags stop that chain, and ctx_onDestroy recycles
 * every collected bitmap.
 */
package com.privenex.porting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.util.FileUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ThumbnailListActivity extends PLActivity implements View.OnTouchListener, EvListener.ThumbnailListener {
    
    /**
     * Touch-gesture states held in mode: NONE between gestures, DRAG after one finger goes down,
     * ZOOM while a second finger is down.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * isFile and isExist must both be true for requestThumbnail to read stored PNGs instead of
     * asking the engine; isExist records whether the per-file thumbnail directory already existed
     * when the screen opened.
     */
    boolean isFile;
    boolean isCancel;
    boolean isExist;
    /**
     * isOOM is set when a bitmap allocation fails and ends the request chain; isAttached gates
     * adapter refreshes until the window is attached.
     */
    boolean isOOM;
    boolean isAttached;
    
    int mode           = NONE;
    /**
     * mRequestPage is the 1-based number of the last page requested; mTotalPage is read from the
     * engine config once in ctx_onCreate.
     */
    int mRequestPage;
    /**
     * posX1 and posY1 are the drag anchor, while posX2 and posY2 hold the latest move position.
     */
    int posX1          = 0;
    int posX2          = 0;
    int posY1          = 0;
    int posY2          = 0;
    int mTotalPage;

    /**
     * Finger spacings in pixels for pinch detection; oldDist is the baseline each move is compared
     * against.
     */
    float oldDist      = 1f;
    float newDist      = 1f;
    String mThumbnailPath;
    String mFilename;

    Activity mAct;
    GridView mPageList;
    Bitmap mBitmap;

    /**
     * Bitmaps in page order; the adapter holds this same list, so appending here and calling
     * notifyDataSetChanged is enough to show a new thumbnail.
     */
    ArrayList<Bitmap> mBitArr;

    private PageThumbnailAdapter mPageListAdapter = null;
    private AdapterView.OnItemClickListener m_oItemClickListener  = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id)
        {
            // Setting isCancel first makes any callback still in flight stop instead of requesting
            // another page.
            isCancel = true;
            removeAllMessage();
            // Grid positions are 0-based and pages 1-based, so position 0 opens page 1.
            EvInterface.getInterface().IMovePage(6,  position + 1);
            finish();
        }
    };
    
    private final int MSG_ADD_THUMBNAIL = 0;
    
    /**
     * Requests are posted to this handler on the thread that created the activity;
     * MSG_ADD_THUMBNAIL is the only message it acts on.
     */
    private ThumbnailHandler mThumbnailRequester = new ThumbnailHandler();

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);
        
        mAct = this;
    
        // Registering before the first request lets the engine deliver its bitmap and draw
        // callbacks to this activity.
        EvInterface.getInterface().ISetThumbnailListener(this);

        isFile   = false;
        isExist  = false;
        isOOM    = false;
        isAttached = false;
    
        setContentView(R.layout.zoom_thumbnail_pagelist);

        // Get the content view of PLActivity
        mPageList = (GridView)findViewById(R.id.zoom_pagelist_grid);
        mPageList.setOnItemClickListener(m_oItemClickListener);

        mBitArr = new ArrayList<Bitmap>();

        // intent
        Intent intent = getIntent();
        if (intent != null)
        {
        	mFilename = citrix.android.content.Intent.getStringExtra(intent, "filename");
        }
    
        // Without a filename the directory name comes from getThumbnailDefaultDirectoryName;
        // otherwise it is keyed by the filename, and isExist is checked before the directory is
        // made.
        if (mFilename == null)
        {
            mThumbnailPath = FileUtils.makeThumbnailDir(this, getThumbnailDefaultDirectoryName());
        }
        else
        {
            isExist = FileUtils.isExistThumbnailDir(this, mFilename);
            mThumbnailPath = FileUtils.makeThumbnailDirWithStr(this, mFilename);
        }
    
        mTotalPage = EvInterface.getInterface().IGetConfig().nTotalPages;

        // The chain starts at page 1; later pages are requested through ThumbnailHandler.
        mRequestPage = 1;
        requestThumbnail(mRequestPage);
    
        // The adapter shares mBitArr rather than copying it.
        mPageListAdapter = new PageThumbnailAdapter(this, mBitArr);
        mPageList.setAdapter(mPageListAdapter);

        mPageList.setOnTouchListener(this);
    }

    @Override
    public void ctx_onAttachedToWindow()
    {    
        super.ctx_onAttachedToWindow();
        isAttached  = true;
    }
    
    /**
     * Converts a dp length to whole pixels for the current display density; for example, 212 dp at
     * density 2.0 gives 424. A null context gives 0.
     */
    private static int dipToPixel(Context ctx, float dip)
    {
        if (ctx != null)
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, citrix.android.content.Context.getResources(ctx).getDisplayMetrics()));
        else
			return 0;
    }
    
    /*******************************************************
     *  ThumbnailViewer Call back
     *******************************************************/

    @Override
    public Bitmap GetThumbnailBitmap(int nPageNum, int w, int h)
    {
        // Called by the engine to get the bitmap it will draw page nPageNum into; the bitmap stays
        // in mBitmap until OnDrawThumbnailBitmap takes it. RGB_565 uses two bytes per pixel, so a
        // 424 by 424 target takes about 360 KB.
        CMLog.e("TEST","[GetThumbnailBitmap] nPageNum : "+nPageNum+", w : "+w+", h : "+h);
        try
        {
            if (w > 0 && h > 0)
            {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            }
            else
            {
                // A non-positive size means no target is wanted, so any pending bitmap is released
                // and null is returned.
                if (mBitmap != null)
                    mBitmap.recycle();
                mBitmap = null;
            }
        
        } catch(OutOfMemoryError e)
        {
            e.printStackTrace();
            // The flag stops the chain at the next callback, which then shows the memory toast and
            // closes the screen.
            isOOM = true;
            mBitmap = null;
        }
    
        return mBitmap;
    }

    /**
     * Engine callback after a page has been drawn into the bitmap from GetThumbnailBitmap; the
     * bitmap moves into mBitArr and mBitmap is cleared so the next page gets a fresh one.
     */
    @Override
    public void OnDrawThumbnailBitmap(int nPageNum)
    {
        if(mBitmap != null){
        	mBitArr.add(mBitmap);
        }
        
        mBitmap = null;
    
        // Bitmaps already drawn are kept even when the chain stops here; the memory toast is
        // skipped when the user already left through a tap or destroy.
        if (isCancel || isOOM)
        {
            removeAllMessage();
            if (isOOM && !isCancel)
                OutOfMemory();
            return;
        }
    
        // Before the window is attached the adapter is not refreshed, but the appended bitmap is
        // still counted by getCount when the grid first lays out.
        if (isAttached)
            mPageListAdapter.notifyDataSetChanged();

        // Once the last page is drawn no further request is posted.
        if (mRequestPage < mTotalPage)
        {
            // request clears pending messages itself, so at most one MSG_ADD_THUMBNAIL is queued;
            // the next page is requested later on the handler's thread, after this callback has
            // returned.
            removeAllMessage();
            request();
        }
    }

    /**
     * Reads the stored PNG for nPageNum (page 12, for example, comes from "thumb_img012.png" under
     * mThumbnailPath) and then continues the chain the same way as OnDrawThumbnailBitmap. A file
     * that fails to decode adds nothing to the list.
     */
    @Override
    public void OnDrawGetPageThumbnail(int nPageNum)
    {            
		Bitmap bmp = BitmapFactory.decodeFile(mThumbnailPath + "/" + getThumbnailDefaultName(nPageNum));
		if(bmp != null){
			mBitArr.add(bmp);
		}    

		if (isCancel || isOOM)
    	{
    		removeAllMessage();
    		return;
    	}
    
        if (isAttached)
            mPageListAdapter.notifyDataSetChanged();

    	if (mRequestPage < mTotalPage)
    	{
            removeAllMessage();
            request();
        }        		    
    }

    /**
     * Watches touches on the grid: an outward pinch of more than 20 px closes the screen, while
     * drags and inward pinches only move their reference points.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                posX1 = (int)event.getX();
                posY1 = (int)event.getY();
                mode  = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode  = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode  = ZOOM;
                // Both distances start at the spacing when the second finger lands, so the next
                // move is measured from there.
                newDist = spacing(event);
                oldDist = spacing(event);
                break;
            case MotionEvent.ACTION_UP:
                mode  = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                 if (mode == DRAG)
                {
                    posX2 = (int)event.getX();
                    posY2 = (int)event.getY();
                    // The anchor only follows after more than 20 px of travel on either axis.
                    if ( (int)Math.abs(posX2 - posX1) > 20 || (int)Math.abs(posY2 - posY1) > 20)
                    {
                        posX1 = posX2;
                        posY1 = posY2;
                    }                 
                }
                else if(mode == ZOOM)
                {
                    newDist = spacing(event);
                    // Example: with fingers 100 px apart at the second touch, a move to 125 px
                    // gives 25 > 20 and closes the screen. A move to 75 px instead resets the
                    // baseline to 75, so spreading back out to 96 px then closes it.
                    if (newDist - oldDist > 20)
                    {
                        oldDist = newDist;
                        finish();
                    }
                    else if (oldDist - newDist > 20)
                    {
                        oldDist = newDist;
                    }
                }
                break;
            default:
                break;
        }
        
        // The returned value tells the grid whether the event was consumed; false lets the grid
        // apply its own scrolling and item clicks.
        return super.onTouchEvent(event);
    }

    /**
     * Distance between the first two pointers, so (0,0) and (30,40) give 50. It needs at least two
     * pointers and is only called on ACTION_POINTER_DOWN and while mode is ZOOM.
     */
    private float spacing(MotionEvent event)
    {
        float dxF      = event.getX(0) - event.getX(1);
        float dyF      = event.getY(0) - event.getY(1);
       
        return (float)Math.sqrt((dxF * dxF) + (dyF * dyF));
    }
    
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * True for the small and normal screen-size buckets of the current configuration.
     */
    private static boolean isPhone(Context ctx)
    {
        int scr = getScreenSize(ctx);
        return (scr == Configuration.SCREENLAYOUT_SIZE_SMALL || scr == Configuration.SCREENLAYOUT_SIZE_NORMAL);
    }
    
    private static int getScreenSize(Context ctx)
    {
        return citrix.android.content.Context.getResources(ctx).getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }    

    /**
     * Setting isCancel makes any callback that still arrives stop the chain; every collected
     * bitmap is recycled here, so mBitArr must not be displayed after this point.
     */
    @Override
    protected void ctx_onDestroy()
    {
        removeAllMessage();
        isCancel = true;
        if (mBitArr != null)
        {
            for (Bitmap bit : mBitArr)
            {
                if (!bit.isRecycled()){
                	bit.recycle();
                }
            }
            mBitArr.clear();
        }
        System.gc();
        super.ctx_onDestroy();
    }

    /**
     * After one second, clears pending requests, shows the not-enough-memory toast and closes the
     * screen.
     */
    private void OutOfMemory()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                removeAllMessage();
                Toast.makeText(mAct, citrix.android.app.Activity.getResources(mAct).getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
                finish();
            }
        }, 1000);
    }

    private void requestThumbnail(int nPageNum)
    {
        CMLog.e("TEST","[requestThumbnail] page : "+nPageNum);
        // Does nothing once cancelled, and after a failed allocation it schedules the memory toast
        // instead of a request.
        if (isCancel)
        {
            return;
        }
        else if (isOOM)
        {
            OutOfMemory();
        }
        else
        {
            // Both flags must be true to read the stored PNG synchronously; otherwise the engine
            // is asked for a 212 dp square thumbnail with mThumbnailPath and answers through the
            // callbacks. The first argument passes isFile as 1 or 0.
            if (isFile && isExist)
            {
                OnDrawGetPageThumbnail(nPageNum);
            }
            else
            {
                EvInterface.getInterface().IGetPageThumbnail( (isFile==true)?1:0,
                                                              nPageNum, dipToPixel(this, 212.0f),
                                                              dipToPixel(this, 212.0f),
                                                              mThumbnailPath);
            }
        }
    }

    private void request()
    {
        CMLog.e("TEST","[request] ");
        removeAllMessage();
        Message msg = new Message();
        msg.what = MSG_ADD_THUMBNAIL;
        mThumbnailRequester.sendMessage(msg);
    }
    
    private void removeAllMessage()
    {
        CMLog.e("TEST","[removeAllMessage] ");
        mThumbnailRequester.removeMessages(MSG_ADD_THUMBNAIL);
    }
    
    /**
     * Handles each MSG_ADD_THUMBNAIL by requesting the page after mRequestPage and then advancing
     * it.
     */
    private class ThumbnailHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
                case MSG_ADD_THUMBNAIL :
                    
                    CMLog.e("TEST","[ThumbnailHandler] mRequestPage : "+mRequestPage);
                    if (mRequestPage < mTotalPage)
                    {
                        // mRequestPage is advanced after the call, so a callback that runs inside
                        // requestThumbnail still sees the previous page. With 3 pages and
                        // mRequestPage at 2, page 3 is requested, a synchronous callback sees 2 <
                        // 3 and posts once more, then mRequestPage becomes 3 and that message
                        // takes the else branch, ending the chain.
                        requestThumbnail(mRequestPage + 1);
                        mRequestPage++;
                    }
                    else 
                    {
                        removeAllMessage();
                    }
                    break;
                default :
                    break;
            }
        }
    }
    
    /**
     * Zero-pads to three digits: page 7 gives "thumb_img007.png" and page 1234 gives
     * "thumb_img1234.png".
     */
    private String getThumbnailDefaultName(int pageNum)
    {
		return "thumb_img" + String.format(Locale.getDefault(), "%03d", pageNum) + ".png";
    }
    
    /**
     * Sum of the engine's IInitInterfaceHandleAddress value and the page count, used as the
     * directory name when no filename is passed.
     */
    private long getThumbnailDefaultDirectoryName()
    {
        return EvInterface.getInterface().IInitInterfaceHandleAddress() + EvInterface.getInterface().IGetConfig().nTotalPages;
    }


    /**
     * getCount follows the shared list's size, so the grid grows as thumbnails arrive; getItem
     * returns null and getItemId 0 for every position.
     */
    private class PageThumbnailAdapter extends BaseAdapter
    {
        private Context mContext;
        LayoutInflater inflater;
        private ArrayList<Bitmap> bitmap;

        public PageThumbnailAdapter(Context c, ArrayList<Bitmap> b)
        {
        	inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(c, Context.LAYOUT_INFLATER_SERVICE);
            mContext = c;
            bitmap = b;
        }

        @Override
        public int getCount()
        {
            int count = bitmap.size();

            return count;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Caches the two child views on each cell view through setTag so recycled views skip
         * findViewById.
         */
        public class ViewHolder
        {
            public ImageView imgView;
            public TextView textView;
        }
        
        @Override
        public View getView (int position, View convertView, ViewGroup parent)
         {
            View v = convertView;
            
            ViewHolder viewHolder;
            if (v == null)
            {
                v = inflater.inflate(R.layout.zoom_thumbnail_item, parent, false);
                    
                viewHolder = new ViewHolder();
                viewHolder.imgView  = (ImageView)    citrix.android.view.View.findViewById(v, R.id.thumbnail_image);
                viewHolder.textView = (TextView)     citrix.android.view.View.findViewById(v, R.id.thumbnail_pagenumber);
                
                v.setTag(viewHolder);             
            }
            else
            {
                viewHolder = (ViewHolder) v.getTag();
            }
            
            viewHolder.imgView.setImageBitmap(bitmap.get(position));
            // The label is the 1-based page number for the position.
            viewHolder.textView.setText(Integer.toString(position + 1));
            
            return v;
        }

    }
}

/*
 * Shows the slide bitmap on an external display with an optional laser pointer on top. getBitmap
 * hands out one lazily created bitmap for callers to fill. onTouch maps touch positions through
 * the engine, updates pointer state and posts redraw messages to mHandler. Every draw goes through
 * drawAllContents, which locks the surface canvas and runs onDraw. Nothing is drawn until
 * setConnected(true), and setEvInterface must precede the first connected onTouch.
 */
package com.privenex.document.slide.dualview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

public class SlideShowExternalSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    
    private EvInterface mEvInterface = null;
    /**
     * Created on the first getBitmap call with that call's size; later sizes are ignored until
     * destory clears it.
     */
    private Bitmap mBitmap = null;

    private SurfaceHolder mSurfaceHolder = null;
    private boolean mConnected = false;
    
    private boolean mPointerMode = false;
    private Paint mPaint = null;
    private Point mPointerPosition = null;
    /**
     * Both arrays are indexed by mPointerIndex, 0 to 4, which setColor chooses.
     */
    private Bitmap[] mPointerTap = new Bitmap[5];
    private Bitmap[] mPointerDrag = new Bitmap[5];
    private int mPointerStatus = PointerStatus.POINTER_NONE;
    /**
     * Half sizes shift the image so its center sits on the touch point.
     */
    private int mPointerTapHalfWidth = 0;
    private int mPointerTapHalfHeight = 0;
    private int mPointerDragHalfWidth = 0;
    private int mPointerDragHalfHeight = 0;
    private int mPointerIndex = 0;
    
    /**
     * With zero delay the hide message follows the update at once, so a pointer drawn on release
     * is cleared by the next message.
     */
    private final static int DELAY_TIME = 0;
    public class PointerStatus {
        public static final int POINTER_NONE = 0;
        public static final int POINTER_TAP = 1;
        public static final int POINTER_MOVE = 2;
    }
    
    public class EventType {
        public static final int UPDATE_EVENT = 1;
        public static final int HIDE_POINTER_EVENT = 2;
        public static final int DELETE_PATH_EVENT = 3;
    }
    
 // SurfaceView Draw Handler 
    private Handler mHandler = new Handler() {        
        // Runs on the looper of the thread that created the view, since the Handler is built
        // without one. HIDE and DELETE_PATH both clear the pointer and redraw, and the slide
        // bitmap stays.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EventType.UPDATE_EVENT:
                    drawAllContents();
                    break;
                case EventType.HIDE_POINTER_EVENT:
                    mPointerStatus = PointerStatus.POINTER_NONE;
                    drawAllContents();
                    break;
                case EventType.DELETE_PATH_EVENT:
                    mPointerStatus = PointerStatus.POINTER_NONE;
                    drawAllContents();
                    break;
                default:
                    break;
            }
        }        
    };
    
    public SlideShowExternalSurfaceView(Context context) {
        this(context, null);
        setInit();
    }
    
    public SlideShowExternalSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SlideShowExternalSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInit();
    }

    /**
     * When screen capture is not allowed, setSecure keeps the surface out of screenshots and off
     * non-secure displays.
     */
    private void setInit() {
        
    	if(!B2BConfig.USE_ScreenCapture()) {
    		setSecure(true);	
    	}
        
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3.0f);    // default line width 3 pixels
        
        mPointerPosition = new Point(0, 0);
        mPointerTap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red);
        mPointerTap[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow);
        mPointerTap[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green);
        mPointerTap[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue);
        mPointerTap[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple);

        // Sizes come from the first image and are used for every color.
        mPointerTapHalfWidth = mPointerTap[0].getWidth() / 2;
        mPointerTapHalfHeight = mPointerTap[0].getHeight() / 2;

        mPointerDrag[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red);
        mPointerDrag[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow);
        mPointerDrag[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green);
        mPointerDrag[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue);
        mPointerDrag[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple);
        
        mPointerDragHalfWidth = mPointerDrag[0].getWidth() / 2;
        mPointerDragHalfHeight = mPointerDrag[0].getHeight() / 2;
        
    }
    
    public void setEvInterface(EvInterface evInterface) {
        mEvInterface = evInterface;
    }
    
    public void setConnected(boolean connected) {
        mConnected = connected;
    }
    
    public boolean getConnected() {
        return mConnected;
    }
    
    public void setPointerMode(boolean pointerMode) {
        mPointerMode = pointerMode;
    }
    
    /**
     * The paint always takes the color, but a color matching none of the five resource colors
     * keeps the previous pointer index.
     */
    public void setColor(int color) {
        mPaint.setColor(color);
        if (color == getResources().getColor(R.color.marker_pointer_color01)) {
            mPointerIndex = 0;
        } else if (color == getResources().getColor(R.color.marker_pointer_color02)) {
            mPointerIndex = 1;
        } else if (color == getResources().getColor(R.color.marker_pointer_color03)) {
            mPointerIndex = 2;
        } else if (color == getResources().getColor(R.color.marker_pointer_color04)) {
            mPointerIndex = 3;
        } else if (color == getResources().getColor(R.color.marker_pointer_color05)) {
            mPointerIndex = 4;
        }        
    }

    /**
     * Ignored while disconnected; the posted message only clears the pointer.
     */
    public void onClear() {
        if (mConnected == false) {
            return;
        }
        mHandler.sendEmptyMessage(EventType.DELETE_PATH_EVENT);
    }
    
    public void onTouch(MotionEvent event) {
        if (mConnected == false) {
            return;
        }
        
        // The engine maps touch coordinates to positions on the external display.
        EV.DUALVIEW_POS pos = mEvInterface.IGetDualViewPosForSlideShow((int)event.getX(), (int)event.getY());
        int x = pos.nPosX;
        int y = pos.nPosY;
        
        // Drops a pending hide or clear from an earlier release so it cannot blank the new
        // pointer.
        mHandler.removeMessages(EventType.HIDE_POINTER_EVENT);
        mHandler.removeMessages(EventType.DELETE_PATH_EVENT);
        
        // laser pen pointer event..
        switch(event.getAction()) {
            // Reset on down so that a release with no move in between counts as a tap.
            case MotionEvent.ACTION_DOWN:
                mPointerStatus = PointerStatus.POINTER_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mPointerStatus = PointerStatus.POINTER_MOVE;                
                // Example: half sizes of 16 and 16 with a mapped point of (200, 120) put the
                // image's top-left corner at (184, 104).
                mPointerPosition.set(x - mPointerDragHalfWidth, y - mPointerDragHalfHeight);
                break;
            case MotionEvent.ACTION_UP:
                if (mPointerStatus == PointerStatus.POINTER_NONE) {
                    mPointerStatus = PointerStatus.POINTER_TAP;
                    mPointerPosition.set(x - mPointerTapHalfWidth, y - mPointerTapHalfHeight);
                    mHandler.sendEmptyMessage(EventType.UPDATE_EVENT);
                    mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
                } else  if (mPointerStatus == PointerStatus.POINTER_MOVE) {
                    mPointerPosition.set(x - mPointerDragHalfWidth, y - mPointerDragHalfHeight);
                    mHandler.sendEmptyMessage(EventType.UPDATE_EVENT);
                    mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
                }
                break;
            default:
                break;
        }
        // Every action, down included, ends with a redraw request.
        mHandler.sendEmptyMessage(EventType.UPDATE_EVENT);
    }
   
    /**
     * Recycling and nulling lets the next getBitmap create a fresh bitmap, possibly at a new size.
     */
    public void destory() {    	
    	if (mBitmap != null) {
    		mBitmap.recycle();
    		mBitmap = null;
    	}
    }
    
    /**
     * Returns null after an OutOfMemoryError. The finally block shows the low-memory toast
     * whenever no bitmap exists, so callers must check for null; RGB_565 keeps no alpha.
     */
    public Bitmap getBitmap(int width, int height) {
        try {
            if (mBitmap == null) {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }
        } catch (OutOfMemoryError e) {
        	mBitmap = null;
        } finally {
        	if(mBitmap == null) {
        		Toast.makeText(getContext(), (getResources().getText(R.string.cm_not_enough_memory)), Toast.LENGTH_SHORT).show();	
        	}
        }
        return mBitmap;        
    }
    
    /**
     * Locking the holder serializes lock and post between callers on different threads. lockCanvas
     * gives null when the surface is not ready, and then nothing is drawn; unlock runs only for a
     * canvas that was locked.
     */
    @SuppressLint("WrongCall")
    public void drawAllContents() {        
        Canvas canvas = null;
        try {
            synchronized (mSurfaceHolder) {
                canvas = mSurfaceHolder.lockCanvas();
                if(canvas != null){
               	 onDraw(canvas);
               }
            }
        } catch (NullPointerException e) {
            // ignored
        } finally {
            if (canvas != null) mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
    
    /**
     * Draws nothing while disconnected and paints black when connected without a bitmap. Otherwise
     * it draws the bitmap at the origin and, in pointer mode, the tap or drag image for the
     * current status on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        
        try {
        	if (mConnected)	{
        		if (mBitmap != null) {
                	canvas.drawBitmap(mBitmap, 0, 0, null);
	                if (mPointerMode) {                                
	                    if (mPointerTap == null || mPointerDrag == null) return;
	                    
	                    if (mPointerStatus == PointerStatus.POINTER_TAP) {
	                        canvas.drawBitmap(mPointerTap[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
	                    } else if(mPointerStatus == PointerStatus.POINTER_MOVE) {
	                        canvas.drawBitmap(mPointerDrag[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
	                    }
                	}
	            } else {
	            	canvas.drawARGB(255, 0, 0, 0);            	
	            }
	        }
        } catch(NullPointerException e)
        {
        	
        }
    }


    /**
     * Redraws so a resized or recreated surface shows the current contents.
     */
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawAllContents();		
    }


    @Override
	public void surfaceCreated(SurfaceHolder holder) {
    }


    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
    }
    
}

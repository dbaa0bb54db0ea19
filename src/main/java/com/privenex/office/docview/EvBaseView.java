/*
 * Sits between the Android view system and the document engine. Surface size changes, draws, keys,
 * IME connection requests and generic motion events go to a gesture processor and an input
 * listener. On top of what the superclass draws, it paints overlays for header and footer editing,
 * a ruler guide and table guides; setters store their state and each onDraw reads it. setGesture
 * hands the gesture processor to the IME processor made in the constructor and installs that
 * processor as the input listener, so it or setInputListener must run before an enabled view gets
 * keys. onFinalize releases both processors and clears the theme singleton.
 */
package com.privenex.office.docview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.privenex.base.CMLog;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.docview.gesture.DocumentGesture;
import com.privenex.office.docview.gesture.EvBaseGestureProc;
import com.privenex.office.docview.gesture.IGestureProc;
import com.privenex.office.docview.input.IInputProc;
import com.privenex.office.docview.input.InputIMEProc;
import com.privenex.office.docview.input.InputOnKeyProc;
import com.privenex.office.docview.input.OnInputListener;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.theme.DocViewTheme;
import com.privenex.office.docview.view.DocViewSurfaceChangeListener;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * 단말 View 와 EV 와의 연결부분
 */
public class EvBaseView extends PhSurfaceView implements IGestureProc, IInputProc, E.EV_DOCTYPE, E.EV_GUI_EVENT, E.EV_STATUS
{
	private final String LOG_CAT = "EvBaseView";
	protected int mOldWidth	  = 0;
	protected int mOldHeight  = 0;
	
	/** GESTURE 처리 */
	protected EvBaseGestureProc mGestureProc = null;
	/**
	 * Set and read only through setPageLayoutChangeMode and isPageLayoutChangingMode; nothing else
	 * in this class acts on it.
	 */
	protected boolean mbPageLayoutChangingMode = false;
	protected boolean mbChangekeyboardtoPanel = false;
	
	
	protected int[] offset = new int[2];
	/**
	 * Any value above zero makes onDraw draw the table guide rectangles; setTableGuides stores it
	 * and then calls drawAllContents.
	 */
	public int mTableGuidesMode = 0;
	/**
	 * X position in view pixels of the vertical ruler guide. Only values above zero are drawn, so
	 * the default -1 and 0 both hide it.
	 */
	private int mRulerGuideLinePosition = -1;
	/**
	 * Any nonzero value makes onDraw draw header and footer dividers and labels for every valid
	 * page.
	 */
	private int mHeaderFooterEditMode = 0;
	
	
	public void setRulerGuideLinePosition(int position) {
		mRulerGuideLinePosition = position;
	}
	
	public void setHedaerFooterEditMode(int mode) {
		mHeaderFooterEditMode = mode;
	}
	
	public EvBaseView(Context context) {
		this(context, null);
	}

	public EvBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EvBaseView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		EvUtil.setInputMethodManager(null);
        mTableGuidesMode = 0;
        // The IME processor exists from construction, so setGesture can hand it the gesture
        // processor and getIMEProc returns it until onFinalize drops it.
        mInputProc = new InputIMEProc(this);
	}

    @Override
    protected void onSurfaceChanged(int width, int height, int oldwidth, int oldheight)
    {
		// The gesture processor is told first, then the external listener; either may be absent.
		if( mGestureProc != null )
			mGestureProc.OnSurfaceChanged(width, height, oldwidth, oldheight);
        if ( docViewSurfaceChangeListener != null )
            docViewSurfaceChangeListener.onDocViewSurfaceChanged(width, height, oldwidth, oldheight);
    }
	
	public void setPageLayoutChangeMode(Boolean bOn)
	{
		// The boxed argument is unboxed on assignment, so callers must pass a non-null value.
		mbPageLayoutChangingMode = bOn;
	}
	
	public boolean isPageLayoutChangingMode()
	{
		return mbPageLayoutChangingMode;
	}
	
	public void setChangekeyboradtoPanel(boolean bOn)
	{
		mbChangekeyboardtoPanel = bOn;
	}

	@Override
	public void onFinalize()
	{
		// Superclass cleanup runs first, then this view's gesture and input processors are
		// released.
		super.onFinalize();
		
		if( mGestureProc != null )
		{
			mGestureProc.onFinalize();
			mGestureProc = null;
		}
		if(mInputProc != null)
			mInputProc = null;
		// theme clear 
		DocViewTheme.getInstance().clearInstance();
	}
	
	/**
	 * object 표시 위치 설정
	 */
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY arroundPtInfo)
	{
		if( mGestureProc != null )
			mGestureProc.OnObjectPoints(arroundPtInfo);
	}
	
	/**
	 * 그림,도형의 컨트롤 타입, 현재 수정모드인지 상태값 리턴
	 */
	public int GetObjCtrlType()
	{
		// Without a gesture processor this reports 0 as the control type.
		if( mGestureProc != null )
			return mGestureProc.GetObjCtrlType();
		return 0;
	}
	public int GetObjCtrlEditInfo()
	{
		// Like GetObjCtrlType, this falls back to 0 when no gesture processor is set.
		if( mGestureProc != null )
			return mGestureProc.GetObjCtrlEditInfo();
		return 0;
	}
	
	/**
	 * 그림 정보 
	 */
	public PhObjectDefine.OBJECT_INFO GetObjectInfo()
	{
		// Unlike the getters around them, this and the next two call the gesture processor without
		// a null check, so setGesture must have run first.
		return mGestureProc.GetObjectInfo();
	}
	
	public PhObjectDefine.OBJECT_RECT_INFO GetRectInfo()
	{
		return mGestureProc.GetRectInfo();
	}
	
	public PhObjectDefine.OBJECT_MULTI_INFO GetMultiInfo()
	{
		return mGestureProc.GetMultiInfo();
	}
	
	/**
	 * 그림, 도형의 컨트롤 Size 리턴
	 */
	public Point GetObjCtrlSize()
	{
		// Returns null when no gesture processor is set, so callers must check before reading the
		// size.
		if( mGestureProc != null )
			return mGestureProc.GetObjCtrlSize();
		return null;
	}
	
	/**
	 * 그림,도형 그룹내에서 선택된 인덱스 번호
	 */
	public int GetObjCtrlSelIndex()
	{
		if( mGestureProc != null )
			return mGestureProc.GetObjCtrlSelIndex();
		
		// -1 is what callers get when no gesture processor is set.
		return -1;
	}
	
	/**
	 * set formula range 
	 * @param nType
	 * @param nStartCell
	 * @param nEndCell
	 */
    public void OnSheetFormulaRangeRect(int nType, int[] nStartCell, int[] nEndCell)
    {
    	// The cell arrays go straight to the gesture processor; nothing is checked here.
    	if( mGestureProc != null )
    		mGestureProc.OnSheetFormulaRangeRect(nType, nStartCell, nEndCell);
    }
    
    /**
	 * set input range
	 * @param nType
	 * @param nStartCell
	 * @param nEndCell
	 */
    public void OnSheetDataRangeInputRect(int nType, int[] nStartCell, int[] nEndCell)
    {
    	if( mGestureProc != null )
    		mGestureProc.OnSheetDataRangeInputRect(nType, nStartCell, nEndCell);
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Key 입력
    ///////////////////////////////////////////////////////////////////////////////////////////////
    
    static final boolean DEBUG_EXTRACT = false;
    private OnInputListener mInputListener;
    private InputOnKeyProc mInputOnKeyProc = null;
    
    boolean mbCallOnSurfaceChanged = false;

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			// Layers paint in this order: superclass content, header and footer overlay, gesture
			// decorations, ruler guide, table guides; each later layer covers the earlier ones.
			super.onDraw(canvas);
			
			if (mHeaderFooterEditMode != 0) {
				drawHeaderFooter(canvas);
			}
			
			if( mGestureProc != null )
	    		mGestureProc.onDraw(canvas, this);
			
			if(mRulerGuideLinePosition > 0 ) {
				drawRulerGuideLine(canvas);
			}
			
			if(mTableGuidesMode > 0) {
				drawTableGuides(canvas);
			}
		} 
		catch (NullPointerException e)
		{
			// A NullPointerException from any layer is logged and the remaining layers of this
			// frame are skipped.
			CMLog.trace(e.getStackTrace());
		}
	}
	
	private void drawRulerGuideLine(Canvas canvas)
    {
        // The bitmap is decoded on every call and recycled at the end, so nothing is kept between
        // frames.
        Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.img_ruler_guide);
        int height = getHeight();
        int grad = img.getHeight();
        // Centres the image on the guide position: with position 200 and a 10-pixel-wide image,
        // tiles start at x 195.
        int x = mRulerGuideLinePosition - img.getWidth()/2;
        // Tiles the image down the full view height, one image height per step; the last tile may
        // run past the bottom edge.
        for (int i = 0; i < height; i += grad)
        {
            canvas.drawBitmap(img, x, i, null);
        }
        img.recycle();
    }
	
	private void drawHeaderFooter(Canvas canvas)
	{
		EvInterface engine = EvInterface.getInterface();
		// Draws nothing when the engine or the context is missing.
		if ( engine == null || getContext() == null)
			return ;

        EV.PAGE_DISPLAY_INFO[] pageInfo = engine.IGetPageDisplayInfo();
        Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.img_divider_edit);
        int imgXOffset = img.getWidth();
        int imgYOffset = img.getHeight();

        // One paint is shared by the header and footer labels of every page.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Utils.dipToPixel(getContext(), 12f));
        NinePatchDrawable btn;
        for (EV.PAGE_DISPLAY_INFO info : pageInfo) {
			if (info.isValidInfo() == false )
				continue;
			
            // The header divider sits at the bottom of the header boundary: a page at screen y 100
            // with a 40-pixel header boundary gets its divider at y 140.
            if (info.nPageHeaderBoundaryHeight > 0) {
            	int x = info.nScreenPagePosX;
                int y = info.nScreenPagePosY + info.nPageHeaderBoundaryHeight;
                // Tiles the divider image across the page width in steps of its own width.
                for (int i = x ; i < info.nScreenPagePosX + info.nPageWidth; i += imgXOffset) {
                    canvas.drawBitmap(img, i, y, null);
                }
                String headerTitle = getHeaderFooterStr(info.nPageNum, true);
                // get text bounds to calculation.
                Rect bounds = new Rect();
                paint.getTextBounds(headerTitle, 0, headerTitle.length(), bounds);
                int headerWidth = Math.abs(bounds.right - bounds.left);
                int headerHeight = Math.abs(bounds.bottom - bounds.top);
                // The label box starts 6.5dp in from the page's left edge and half a divider
                // height below the divider line.
                int headerX = x + Utils.dipToPixel(getContext(), 6.5f);
                int headerY = y + imgYOffset / 2;
                
                btn = (NinePatchDrawable) getResources().getDrawable(R.drawable.bg_guide);
                // The background is 20dp wider than the text, which matches the 10dp text inset on
                // each side, and 22.5dp tall.
                btn.setBounds(headerX, headerY, headerX + headerWidth + Utils.dipToPixel(getContext(), 20f), headerY + Utils.dipToPixel(getContext(), 22.5f));
                btn.draw(canvas);
                
                // The baseline centres the text in a 22dp band: box top plus text height plus half
                // the leftover. A 16-pixel text in a 44-pixel band gets its baseline 16 + 14 = 30
                // below the box top.
                canvas.drawText(headerTitle, headerX + Utils.dipToPixel(getContext(), 10f), headerY + headerHeight + (Utils.dipToPixel(getContext(), 22f) - headerHeight) / 2, paint);
            }       
            if (info.nPageFooterBoundaryHeight > 0) {
            	int x = info.nScreenPagePosX;
            	// The footer divider sits above the footer boundary: page bottom, minus the footer
            	// boundary height, minus the divider image height.
            	int y = info.nScreenPagePosY + info.nPageHeight - info.nPageFooterBoundaryHeight - img.getHeight();
                for (int i = x ; i < info.nScreenPagePosX + info.nPageWidth; i += imgXOffset) {
                    canvas.drawBitmap(img, i, y, null);
                }
                String headerTitle = getHeaderFooterStr(info.nPageNum, false);
                // get text bounds to calculation.
                Rect bounds = new Rect();
                paint.getTextBounds(headerTitle, 0, headerTitle.length(), bounds);
                int headerWidth = Math.abs(bounds.right - bounds.left);
                int headerHeight = Math.abs(bounds.bottom - bounds.top);
                int headerX = x + Utils.dipToPixel(getContext(), 6.5f);
                // The footer label box moves up by its own 22.5dp height, so it sits above the
                // divider instead of below it.
                int headerY = y + imgYOffset / 2 - Utils.dipToPixel(getContext(), 22.5f);
                btn = (NinePatchDrawable) getResources().getDrawable(R.drawable.bg_guide);
                btn.setBounds(headerX, headerY, headerX + headerWidth + Utils.dipToPixel(getContext(), 20f), headerY + Utils.dipToPixel(getContext(), 22.5f));
                btn.draw(canvas);
                
                canvas.drawText(headerTitle, headerX + Utils.dipToPixel(getContext(), 10f), headerY + headerHeight + (Utils.dipToPixel(getContext(), 22f) - headerHeight) / 2, paint);
            }
        }
        img.recycle();
	}
	
	/**
	 * Builds the divider label: an optional first, odd or even page prefix, then header or footer,
	 * a section number when there is more than one section, and a linked-to-previous note. Returns
	 * an empty string without an engine or context.
	 */
	public String getHeaderFooterStr(int nPageNum, boolean bHeader)
	{
		EvInterface engine = EvInterface.getInterface();
		if ( engine == null || getContext() == null)
			return "";
		
		EV.SECTION_INFO sectionInfo = engine.IGetSectionInfo(nPageNum);
		EV.HEADER_FOOTER_OPTION hfOption = engine.IGetHeaderFooterOption(nPageNum);

		String line = "";
		
		// Only one prefix is chosen. First page wins over odd or even, and the odd and even
		// prefixes also need the different-odd-even option.
		if (sectionInfo.bSectionFirstPage && hfOption.bOptionDifferentFirstPage)
			line = citrix.android.content.Context.getString(getContext(), R.string.dm_first_page) + " ";
		else if (sectionInfo.bSectionOddPage && hfOption.bOptionDifferentOddEvenPage)
			line = citrix.android.content.Context.getString(getContext(), R.string.dm_odd_page) + " ";
		else if (sectionInfo.bSectionEvenPage && hfOption.bOptionDifferentOddEvenPage)
			line = citrix.android.content.Context.getString(getContext(), R.string.dm_even_page) + " ";

		if (bHeader)
			line += citrix.android.content.Context.getString(getContext(), R.string.dm_page_header);
		else
			line += citrix.android.content.Context.getString(getContext(), R.string.dm_page_footer);

		// The section suffix appears only when the document has two or more sections.
		if (sectionInfo.nTotalSectionNum > 1)
			line += " " + citrix.android.content.Context.getString(getContext(), R.string.dm_hyphen) + " " + citrix.android.content.Context.getString(getContext(), R.string.dm_section) + " " + sectionInfo.nSectionNum;

		if (bHeader)
		{
			// Headers and footers each have their own linked-to-previous flag, so the note can
			// differ between the two labels.
			if (hfOption.bHeaderLinkedToPreviousSection)
				line += " " + citrix.android.content.Context.getString(getContext(), R.string.dm_hyphen) + " " + citrix.android.content.Context.getString(getContext(), R.string.dm_link_to_pre_header_footer);
		}
		else
		{
			if (hfOption.bFooterLinkedToPreviousSection)
				line += " " + citrix.android.content.Context.getString(getContext(), R.string.dm_hyphen) + " " + citrix.android.content.Context.getString(getContext(), R.string.dm_link_to_pre_header_footer);
		}
		
		return line;			
	}

	private void drawTableGuides(Canvas canvas)
	{
		EvInterface engine = EvInterface.getInterface();
		if ( engine == null || getContext() == null)
			return;
		
		EV.TABLE_GUIDES tableGuides = engine.IGetTableGuides();
		// Skips drawing when either the row rectangle or the column rectangle has both horizontal
		// edges at 0.
		if ((tableGuides.a_row_left == 0 && tableGuides.a_row_right == 0) || (tableGuides.a_col_left == 0 && tableGuides.a_col_right == 0))
			return;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// Both guide rectangles use the same opaque colour and a 5-pixel stroke.
		paint.setARGB(255, 255, 113, 73);
		paint.setStrokeWidth(5f);

		canvas.drawRect(tableGuides.a_row_left, tableGuides.a_row_top, tableGuides.a_row_right, tableGuides.a_row_bottom, paint);
		canvas.drawRect(tableGuides.a_col_left, tableGuides.a_col_top, tableGuides.a_col_right, tableGuides.a_col_bottom, paint);
	}
	
	/**
     * 키 다운, 업 이벤트를 처리하기 위해서 InputView 로 전달...
     */
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {
		// A disabled view skips the listener and leaves the key to default handling.
		if (!isEnabled())
		{
			return super.onKeyDown(iKeyCode, keyEvent);
		}

		CMLog.i(LOG_CAT, "=============================================");
		CMLog.e(LOG_CAT, "onKeyDown keyCode: " + iKeyCode);
		
		// mInputListener is not null-checked here. The listener's result is ignored, and the
		// return value always comes from the superclass.
		mInputListener.onKeyDown(iKeyCode, keyEvent);
			
		return super.onKeyDown(iKeyCode, keyEvent);
	}
	
	@Override
	public boolean onKeyUp(int iKeyCode, KeyEvent keyEvent) {
		if (!isEnabled())
		{
			return super.onKeyUp(iKeyCode, keyEvent);
		}
		
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.e(LOG_CAT, "onKeyUp keyCode: " + iKeyCode);
		mInputListener.onKeyUp(iKeyCode, keyEvent);

		return super.onKeyUp(iKeyCode, keyEvent);
	}
	
	@Override
	public boolean onCheckIsTextEditor()
	{
		// Falls back to the View default until a listener is set.
		if (mInputListener != null)
			return mInputListener.onCheckIsTextEditor();
		else
			return super.onCheckIsTextEditor();
	}
	
    public boolean onTextContextMenuItem(int id) {
        // Always reports the menu item as not handled.
        boolean consumed = false;
        return consumed;
    }
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		// Without a listener, the default View connection is used.
		if( mInputListener == null )
    		return super.onCreateInputConnection( outAttrs );
    	return mInputListener.onCreateInputConnection(outAttrs);
       
	}
	
	public void onShowIme(boolean bShow)
	{
		if( mGestureProc != null )
			mGestureProc.onShowIme(bShow);
	}
	
	public void restartInput() {
		// Looks up the input method service through the wrapper's static getSystemService and
		// restarts input on this view, so the IME asks for a fresh connection.
		InputMethodManager imm = (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.restartInput(this);
		}
	}
	
	/**
     * IME 보다 먼저 키 이벤트를 처리한다.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
    	final int keyCode	= event.getKeyCode();
    	
        // In editor mode (engine editor mode above zero) the on-key processor sees the key first;
        // otherwise the gesture processor does. A true result consumes the event before the IME
        // gets it.
        if ( EvInterface.getInterface().IGetEditorMode() > 0 )
        {
			if ( getInputOnKeyProc() != null && getInputOnKeyProc().onKeyDown(keyCode, event) == true)
				return true;
        }
        else
        {
        	// instanceof is false for null, so this also covers a missing gesture processor.
        	if ( mGestureProc instanceof EvBaseGestureProc)
        	{        			
				if( mGestureProc.onKeyDown(keyCode, event) == true )
					return true;
        	}
        }
        
        return super.dispatchKeyEventPreIme(event);
    }
    
	public void setActionModeDeprecated(PhBaseDefine.PhActionMode mode)
	{
    	if( mGestureProc != null )
    		mGestureProc.setActionModeDeprecated(mode);    	
	}

	@Override
	public int getBitmapWidth()
	{
		// Reports the current view width and height held in the superclass fields.
		return mWidth;
	}
	
	@Override
	public int getBitmapHeight()
	{
		return mHeight;
	}
	
	public void setTableGuides(int mode ) {
		mTableGuidesMode = mode;
		// Calls drawAllContents after storing the mode so the new setting is drawn.
		drawAllContents();
	}
	
	public void setInputListener(OnInputListener inputListener)
	{
		mInputListener = inputListener;
	}
	
	/////////////////////////////////////////////////////////
	// set input, gesture 
	/////////////////////////////////////////////////////////
	
	private InputIMEProc mInputProc;
	
	@Override
	public InputIMEProc getIMEProc()
	{
		return mInputProc;
	}
    
	@Override
	public InputOnKeyProc getInputOnKeyProc()
	{
		return mInputOnKeyProc;
	}
	
	public void setInputOnKeyProc(InputOnKeyProc inputProc)
	{	
		mInputOnKeyProc = inputProc;
	}
	
	public void setGesture(DocumentGesture gesture){
		// The cast throws ClassCastException if the gesture is not an EvBaseGestureProc. The IME
		// processor then becomes the input listener, replacing any listener set earlier.
		mGestureProc = (EvBaseGestureProc)gesture;
		mInputProc.setGestureProc(mGestureProc);
		
		setInputListener(mInputProc);
	}
	
	@Override
    public EvBaseGestureProc getGestureProc() {
        return mGestureProc;
    }

	@Override
	public void setOpenInfoInterface(PolarisOfficeOpenInfoInterface.OpenInfoInterface info)
	{
		// Stores the callback in the superclass field that onEngineInitialized reads.
		openInfoInterface = info;
	}
	
    private DocViewSurfaceChangeListener docViewSurfaceChangeListener;

    public void setDocViewSurfaceChangedListener(DocViewSurfaceChangeListener listener)
    {
    	docViewSurfaceChangeListener = listener;
    }
    
	public void onEngineInitialized()
	{
		// Sends ON_INITIALIZED with all four arguments set to zero, only if a callback is set.
		if( openInfoInterface != null )
			openInfoInterface.onActivityEvent(PhBaseDefine.ActivityMsg.ON_INITIALIZED, 0, 0, 0, 0);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// The gesture processor sees the event, but the returned value is the superclass result.
		if(mGestureProc != null){
			mGestureProc.onGenericMotionEvent(event);
		}
		return super.onGenericMotionEvent(event);
	}
	
	
}

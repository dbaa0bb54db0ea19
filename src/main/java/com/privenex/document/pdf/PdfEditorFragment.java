package com.privenex.document.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.common.EditInputByteFilter;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.common.memo.UiMemoDialog;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNotificationPopupWindow;
import com.privenex.common.widget.WheelButton;
import com.privenex.common.widget.marker.PenDrawOptionsView;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.gesture.PhGestureEditCtrl;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.function.PhDocViewExtFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.slide.AllocatePageActivity;
import com.privenex.document.slide.HorizontalListView;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.DocumentOpenInfo;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.pdf.PdfEditorFunction;
import com.privenex.office.util.EvUtil;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.PdfViewerMainInlineMenu;
import com.privenex.polarisoffice6.panel.EditPanelMain;
import com.privenex.polarisoffice6.panel.EditPanelPopupWindow;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the engine's PDF viewer and widget listener interfaces itself, so setEngineListener
 * can register this instance directly; both thumbnail lists report scroll state here, and the
 * portrait strip also reports item selection.
 */
public class PdfEditorFragment extends EvBaseViewerFragment implements AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener, APIDef.PDF_SMOOTH_DEBUG, E.EV_MOVE_TYPE, E.EV_PEN_MODE, EvListener.PdfViewerListener, EvListener.PdfWidgetListener, PdfEditorFunction
{
	private final String LOG_CAT = "PdfEditorFragment";

	/**
	 * Snapshot of one annotation: rect holds the engine's page coordinates passed to
	 * IPDFMapRectToView, realRect the view rectangle from IPDFMapRectToViewEX, and the long field
	 * AnnotItem the engine handle passed back to the modify, remove and map calls.
	 */
	class AnnotItem
	{
		public RectF 	rect = new RectF();
		public int 		nPageNum;
		public int 		nIndex;
		public int 		nType;
		public int		nColor;
		public int 		nStyle;
		public float	nThickness;
		public int		fillColor;
		public String	pText;
		public Rect		realRect = new Rect();
		public long 	AnnotItem;
	}

	/**
	 * The annotation being edited or inspected, or null for none; onResume and ON_INITIALIZED only
	 * re-apply annotation visibility while it is null.
	 */
	private AnnotItem currItem = null;
	public UiMemoDialog mUiMemoDialog = null;

	/**
	 * Last single-tap position in view coordinates, written by OnSingleTap and used by
	 * addStickyNote as the new note's location.
	 */
	private int mPosX = 0;
	private int mPosY = 0;
	private FrameLayout mAnnotFrameLayout;

	// Hyperlink
	private String mHyperlink = null;
	/**
	 * Set by OnPDFHyperLink so that the next OnSingleTap is consumed once instead of opening the
	 * normal inline menu.
	 */
	private Boolean bClickHyperlink = false;

	/**
	 * True when a presentation was started from reflow text, so onResultPresentation sets view
	 * mode 6 again on return.
	 */
	private boolean	mLastReflowMode;

	/**
	 * Values of mMoreMenu that tell onEditCopyCut what to do with the copied text; NO_MORE passes
	 * the copy on to mDocFunction, and MORE_DIC_SEARCH has no case there, so it takes that same
	 * default path.
	 */
	private final static int	NO_MORE				= 0;
	private final static int	MORE_SHARE			= 2;
	private final static int	MORE_GOOGLE_SEARCH	= 3;
	private final static int	MORE_WIKI_SEARCH	= 4;
	private final static int	MORE_DIC_SEARCH		= 5;

	// - Annotation / Bookmark
	private boolean	mIsShowAnnot = false;
	/**
	 * Visibility saved before a temporary change such as pen drawing, reflow or the annotation
	 * list; command 84, OnEndFreeDraw and the reflow toggle restore from it.
	 */
	private boolean	mIsShowLastAnnot = false;

	/**
	 * Notification about the remembered page, created in onTotalLoadComplete and dismissed in
	 * onDestroy.
	 */
	private CommonNotificationPopupWindow mNotifiacationPopup;

	/**
	 * Builds the note editor on demand. Tablets use one UiMemoDialog filled from currItem, and
	 * phones inflate the note panel stub and wire its EditText. Callers run it only while
	 * mAnnotation is null, and mAnnotation stays null on tablets, so there it runs on every call.
	 */
	private void initAnnotationLayout()
	{
		if ( Utils.isTablet( getActivity() ) == true )
		{
			if(mUiMemoDialog == null)
			{
				// Dismissing the dialog saves and closes the note through hideAnnot; the previous
				// and next callbacks do nothing.
				mUiMemoDialog = new UiMemoDialog(this, new UiMemoDialog.onPanelHideListener() {
					@Override
					public void onDismiss() {
						hideAnnot(true);
					}

					@Override
					public void onMovePrev() {
					}

					@Override
					public void onMoveNext() {
					}
				});
			}

			// Without a current annotation the dialog object exists, but create is skipped.
			if(currItem == null)
				return;

			// The dialog is anchored to the annotation's view rectangle, which setAnnoRealRect
			// filled earlier.
			mUiMemoDialog.create(null, currItem.pText, currItem.realRect.left, currItem.realRect.top,
					 currItem.realRect.right, currItem.realRect.bottom, 0);

			// When onLoadComplete has disabled saving, the note text cannot be edited.
			if(!mSaveAble)
				mUiMemoDialog.setTextEnabled(false);
		}
		else
		{
			// findViewById finds the stub only until its first inflate replaces it with the panel,
			// so the null check makes inflation happen once.
			ViewStub stub = (ViewStub)findViewById( R.id.stub_pdf_annot_view );

			if( stub != null )
				stub.inflate();

			mAnnotation = findViewById( R.id.pdf_annot_view );

			// Down/up events go to the note text, all other events are consumed here.
			mAnnotFrameLayout = (FrameLayout)findViewById(R.id.editAnnot);
			mAnnotFrameLayout.setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN ||
							event.getAction() == MotionEvent.ACTION_UP)
						return mAnnotText.onTouchEvent(event);
					else
						return true;
				} });

			mAnnotText = (EditText)findViewById( R.id.pdf_annot_edittext );

			// Right-to-left locales align the note text to the top right.
			if( Utils.isRtolLocaleType( getResources().getConfiguration().locale ) )
				mAnnotText.setGravity( Gravity.RIGHT | Gravity.TOP );

			// Note input is limited through EditInputByteFilter with setMaxLength(1024).
			EditInputByteFilter filter = new EditInputByteFilter(getActivity());
			filter.setMaxLength(1024);
			mAnnotText.setFilters(filter.getFilters());

			// A read-only note is not focusable, so it cannot take keyboard input.
			if(!mSaveAble)
				mAnnotText.setFocusable(false);
		}
	}

	/**
	 * The what codes for mHandler start at 2 because value 1 is ADUJUST_MARKER_THICKNESS, which
	 * pdfEditorHandleMessage handles as case 1.
	 */
	private final int MSG_NOTE_PANEL_SHOW		= 2;
	private final int MSG_SHOW_PAGE_LIST_PORT	= 3;
	private final int MSG_SHOW_PAGE_LIST_LAND	= 4;
	private final int MSG_UPDATE_PAGE_LIST		= 5;
	private final int MSG_SET_PAPER_MODE		= 6;

	/**
	 * Set by onDrawBitmap from the engine event code. While either flag is true,
	 * canRequestThumbnail refuses and ThumbnailHandler re-posts its request every 100 ms.
	 */
	private boolean mbScrolling	= false;
	private boolean mbFlicking	= false;

	/**
	 * Holds the fragment weakly so that queued messages do not keep a destroyed fragment
	 * reachable; a message that arrives after the fragment is collected is dropped.
	 */
	protected static class WeakRefPdfHandler extends Handler
	{
	    private final WeakReference<PdfEditorFragment> ref;

	    private WeakRefPdfHandler( PdfEditorFragment frag )
	    {
	        ref = new WeakReference<PdfEditorFragment>(frag);
	    }

	    @Override
	    public void handleMessage( Message msg )
	    {
	    	PdfEditorFragment frag = ref.get();
	        if( frag != null )
				frag.pdfEditorHandleMessage( msg );
	    }
	}

	/**
	 * onDestroy sets this to null, so most code that posts through it checks for null first.
	 */
	protected WeakRefPdfHandler	mHandler = new WeakRefPdfHandler(this);

	// Animation
	private TranslateAnimation 		mLandPageThumbShowAnimation = null;

	// Scroll
	private int 					mListScrollState = SCROLL_STATE_IDLE;

	// Portrait
	protected ImageButton 			mPageListOpenCloseBtn	= null;
	/**
	 * Whether the portrait strip should be open. onHidePageListPort keeps it when called with
	 * bResetOpenState false, so the strip can reopen after a keyboard hide or a rotation.
	 */
	protected boolean 				mbPageThumbnailOpen		= false;
	/**
	 * Remembered open choice; it matters only under the KB_VIEWER setting, where it decides
	 * whether the strip or column comes back after rotation or resize.
	 */
	public boolean					mbPageThumbnailOpenOption = false;
	/**
	 * Set when the strip is opened from FIND mode, so the delayed check in onSurfaceChanged still
	 * shows the strip even though mbWaitingPageListShow was cleared.
	 */
	protected boolean				mbPageThumbnailClick 	= false;
	/**
	 * Cleared by every hide of the strip or of its open button, which cancels the pending 300 ms
	 * show that onSurfaceChanged posted.
	 */
	protected boolean				mbWaitingPageListShow	= false;
	
	private LinearLayout 			mPageListLayout 		= null;

	/**
	 * Shared adapter from PageThumbnailAdapter.getInstance. It serves whichever list is attached,
	 * and its 0-based positions correspond to 1-based page numbers.
	 */
	private PageThumbnailAdapter	mPageListAdapter 		= null;
	
	private View 					mPortPageThumbnail		= null;
	private HorizontalListView		mPortPageThumbnailList	= null;
	// Landscape
	private View 					mLandPageThumbnail 		= null;
	private ListView 				mLandPageThumbnailList 	= null;

	/**
	 * Paper orientation learned from the first thumbnail: -1 means not yet known, 1 means the
	 * thumbnail was wider than tall, and 0 otherwise.
	 */
	private int						mPaperLandMode = -1;

	/* Page list hide animation */
	private Animation.AnimationListener mPageThumbnailHideListener = new Animation.AnimationListener()
    {
        @SuppressWarnings("deprecation")
		public void onAnimationEnd(Animation animation)
        {
            // The strip becomes GONE only when the hide animation ends; onHidePageListPort
            // attaches this listener to the shared mPanelHideAnimation each time it animates.
            if(mPageListLayout != null)
            	mPageListLayout.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) { }
        public void onAnimationStart(Animation animation) { }
    };

    /* Annotation */
    private Animation.AnimationListener mAnnotPanelHideListener = new Animation.AnimationListener()
    {
        public void onAnimationEnd(Animation animation)
        {
            // Same end-of-animation hide for the phone note panel. mPanelHideAnimation is shared
            // with the strip, so hideAnnot attaches this listener again before each start.
            if(mAnnotation != null)
            	mAnnotation.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) { }
        public void onAnimationStart(Animation animation) { }
    };

	private View 		mAnnotation = null;
	private EditText 	mAnnotText = null;

	/**
	 * Created in annotProperties; it reports value changes to mHandler with what set to
	 * ADUJUST_MARKER_THICKNESS.
	 */
	private WheelButton mThicknessWhellButton = null;
	private final int	ADUJUST_MARKER_THICKNESS = 1;
	/**
	 * Thickness shown by the wheel. It is copied from currItem when the property panel opens and
	 * written to the engine as pen size when the wheel changes.
	 */
	private float		mThickness = 2.0f;
	private CommonPanelColor		mColorSelection = null;
	private CommonPanelColor		mFillColorSelection = null;
	private LinearLayout 			mAnnotProperty = null;

	/**
	 * Presentation pen settings. onActivityCreated sets defaults, onPdfPresentationActivity passes
	 * them to the presentation, and onResultPresentation reads them back.
	 */
	private int mPrePointerColor, mPreMarkerColor;
	private int mPrePenSize, mPrePenMode;

	/**
	 * Tool mode: commands 278, 279 and 275 set 1, 9 and 14; command 280, command 84 and a finished
	 * note set 0. Only mode 9 lets OnSelectAnnots act, and addStickyNote sets 14.
	 */
	private int	mPenMode = 0;

	/**
	 * Engine page mode: onSingleLayout changes 1 to 2 and onContinuousLayout changes 2 to 1. It is
	 * sent to the engine again after page-mode and presentation results.
	 */
	private int	mLayoutMode = 1;

	private int	mLastLayoutMode = 1;
	private boolean	mLastReflowText = false;
	/**
	 * While true, the annotation, tap and hyperlink callbacks return at once; finish and a non-OK
	 * result for request 12 clear it.
	 */
	private boolean	mIsBackPressSave = false;
	private boolean isHyperLink = false;

	/**
	 * Set through setSaveImgFlag so that the next onPrintedCount ends an image export instead of
	 * going to PrintHelper.
	 */
	private boolean isSaveImg = false;

	// - Progress Dialog
	boolean 		mFirstLoadComplete = false;
	/**
	 * onLoadComplete clears this when notes cannot be added, the build is read-only, or there is
	 * no editor; it controls note editing and shouldSave.
	 */
	public boolean	mSaveAble = true;

	/**
	 * Records that a shrinking surface closed a strip that was open, so the delayed show in
	 * onSurfaceChanged can mark the strip open again.
	 */
	protected boolean surfaceBackUp = false;

	/**
	 * Inflates through the fragment inflater wrapper and requires the root view to be an
	 * OfficeRootFrameLayout, then registers this fragment as that root's dispatch-touch receiver.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    LayoutInflater inflaterWrapper = FragmentInflatorFactory.inflatorFor(inflater,this);
	    View view = inflaterWrapper.inflate(R.layout.main_pdf_stub, container, false);

	    if ((view instanceof OfficeRootFrameLayout) == false)
	    {
	        throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");
	    }
	    ((OfficeRootFrameLayout)view).setOnDispatchTouchEvent(this);

	    return view;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		// If the base initialization throws InitException, the fragment finishes at once and none
		// of the views below are set up.
		try
		{
			super.onActivityCreated(savedInstanceState);
		}
		catch (DocumentFragment.InitException ie)
		{
			finish();
			return;
		}

		// Defaults for the presentation pen, replaced when a presentation returns a result.
		mPrePointerColor	= getResources().getColor( R.color.slideshow_pointer_color01 );
		mPrePenSize			= 5;
		mPrePenMode			= 0;
		mPreMarkerColor		= getResources().getColor( R.color.marker_color01 );

		mMoreMenu			= NO_MORE;

		// The note-panel hide listener is attached first; onHidePageListPort swaps in the strip
		// listener whenever it animates.
		mPanelHideAnimation.setAnimationListener(mAnnotPanelHideListener);

		LayoutInflater inflater	= FragmentInflatorFactory.inflatorFor(LayoutInflater.from(getActivity()),this);

		// PageList (Portrait)
		mPortPageThumbnail = inflater.inflate(R.layout.pdf_page_thumbnail_portrait, null);
		// The portrait strip is inflated without a parent and added into the page_thumbnail
		// layout. It stays 100 dp tall until setListViewSize learns the paper orientation.
		mPortPageThumbnailList = (HorizontalListView) citrix.android.view.View.findViewById(mPortPageThumbnail, R.id.page_thumbnail_port_list);

		if(mPortPageThumbnailList instanceof HorizontalListView)
		{
			mPortPageThumbnailList.setOnItemSelectedListener(this);
			mPortPageThumbnailList.setOnScrollListener(this);
		}
		mPageListLayout = (LinearLayout)findViewById( R.id.page_thumbnail );
		mPageListLayout.addView(mPortPageThumbnail);

		// The strip's own params object, set to full width and 100 dp, is applied to the container
		// mPageListLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)mPortPageThumbnail.getLayoutParams();
		linearParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
		linearParams.height = Utils.dipToPixel( getActivity(), 100 );
		mPageListLayout.setLayoutParams( linearParams );

		// PageList (Landscape)
		mLandPageThumbnail = inflater.inflate(R.layout.pdf_page_thumbnail_landscape, null);
		// The landscape column is inserted at index 0 of docViewLayoutLeft, 130 dp wide until
		// setListViewSize changes it.
		mLandPageThumbnailList = (ListView) citrix.android.view.View.findViewById(mLandPageThumbnail, R.id.page_thumbnail_land_list);

		// Landscape clicks go through ListViewItemClickListener and portrait selection through
		// onItemSelected; both move the engine to page position + 1.
		mLandPageThumbnailList.setOnItemClickListener(new ListViewItemClickListener());
		mLandPageThumbnailList.setOnScrollListener(this);

		if( B2BConfig.USE_PdfThumbnailView() == false )
			mLandPageThumbnailList.setVisibility( View.GONE );

		((RelativeLayout)findViewById(R.id.docViewLayoutLeft)).addView(mLandPageThumbnail, 0);

		RelativeLayout.LayoutParams relativeparam = (RelativeLayout.LayoutParams)mLandPageThumbnail.getLayoutParams();
		relativeparam.width  = Utils.dipToPixel(this, 130);
		relativeparam.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mLandPageThumbnail.setLayoutParams(relativeparam);

		// Slides the landscape column in from one parent width to the left, over 300 ms.
		mLandPageThumbShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
															 Animation.RELATIVE_TO_PARENT, 0.0f,
															 Animation.RELATIVE_TO_SELF, 0.0f,
															 Animation.RELATIVE_TO_SELF, 0.0f);

		mLandPageThumbShowAnimation.setDuration(300);

		// PageListOpenCloseBtn
		mPageListOpenCloseBtn = (ImageButton)findViewById( R.id.page_thumbnail_open_close_btn );

		if( B2BConfig.USE_PdfThumbnailView() )
		{
			mPageListOpenCloseBtn.setVisibility( View.VISIBLE );
			mPageListOpenCloseBtn.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// Closing the strip from the button resets both the open state and the
					// remembered open choice.
					if(mPageListLayout.getVisibility() == View.VISIBLE)
					{
						onHidePageListPort( true, true );
						mbPageThumbnailOpenOption = false;
					}
					else
					{
						// Before opening, a copy of the view's current bitmap is shown in a dummy
						// ImageView. The copy is taken under mView.mSyncObject and only when the
						// source is not recycled. The posted runnable opens the strip, hides the
						// dummy image and recycles the copy.
						ImageView image = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
						Bitmap bitmap = null;

						synchronized(mView.mSyncObject)
						{
							Bitmap originBitmap = null;
							originBitmap = mView.getPrivateBitmap();
							if( originBitmap != null && !originBitmap.isRecycled() )
							{
								bitmap = Bitmap.createBitmap(originBitmap);
							}
						}

						if(bitmap != null)
						{
							image.setImageBitmap(bitmap);
							image.setScaleType(ImageView.ScaleType.MATRIX);
							image.setVisibility(View.VISIBLE);
						}

						final Bitmap postBitmap = bitmap;

						mHandler.post(new Runnable() { @Override
						public void run() {

							// In FIND mode the action bar child is hidden first, and
							// mbPageThumbnailClick lets the delayed show in onSurfaceChanged go
							// ahead.
							if(getActionMode() == PhBaseDefine.PhActionMode.FIND)
							{
								mActionBar.hideChild();
								mbPageThumbnailClick = true;
							}
							onShowPageListPort();

							final ImageView image = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
							if(image != null)
								image.setVisibility(View.GONE);

							if(postBitmap != null)
							{
								postBitmap.recycle();
							}
						}});

					}
				}
			});
		}
		else
		{
			mPageListOpenCloseBtn.setVisibility( View.GONE );
		}

		// The adapter is a shared instance bound to the application context; finish clears it and
		// drops this reference.
		mPageListAdapter = PageThumbnailAdapter.getInstance( Activity.getApplicationContext(getActivity()) );

		// mPaperLandMode is still -1 at this point, so the adapter starts in the non-landscape
		// direction.
		mPageListAdapter.setPaperDirection(mPaperLandMode == 1 ? true : false);

		// Applies the current orientation once, so the matching list gets the adapter and the
		// other list is hidden.
		onOrientationChanged( getResources().getConfiguration().orientation );

		// kb_view option
		if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
			mLayoutMode = 2;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Surface size changes are locked while paused and unlocked again in onResume.
		if( mSurfaceView != null )
			mSurfaceView.lockSurfaceChange( true );
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if( mSurfaceView != null )
			mSurfaceView.lockSurfaceChange( false );

		// Re-applies annotation visibility only after ON_INITIALIZED, and not in lasso mode or
		// while an annotation is being edited.
		if( getActionMode() != PhBaseDefine.PhActionMode.PDF_LASSO && currItem == null && mEngineInitialized )
			EvInterface.getInterface().IAnnotationShow( mIsShowAnnot );

		// Each resume empties the thumbnail list and refills it with one blank item per page.
		onCreatePageThumbnailList();

		// For a file path rather than a directory, a new document that is already saving stops
		// being treated as new.
		if(!FileUtils.isDirectory(mDocInfo.getOpenPath()))
		{
			PhDocEditInfo docinfo = (PhDocEditInfo)mDocInfo;

			if(docinfo.isNewDocument() && docinfo.isSaving() == true)
				docinfo.setNewDocument(false);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the topmost layer first: the note panel, then the property panel (on phones
		// that is all it does), then a showing popup menu, and only then the base handling.
		if( isFinishing() )
			return;

		if( mAnnotText != null )
			EvUtil.hideIme( getActivity(), mAnnotText.getWindowToken() );
		if( mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE )
		{
			hideAnnot( true );
			return;
		}
		if( mAnnotProperty != null && mAnnotProperty.getVisibility() == View.VISIBLE )
		{
			mAnnotProperty.setVisibility( View.GONE );
			currItem = null;

			mEvInterface.IAnnotationShow( mIsShowAnnot );
			if( Utils.isTablet( getActivity() ) == false)
				return;
		}

		if(getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
		{
			getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreateBase()
	{
		// mSurfaceView and mView refer to the same EvBaseView.
		this.mSurfaceView	= (EvBaseView) findViewById(R.id.EvBaseView);
		this.mView			= (EvBaseView) this.mSurfaceView;
		this.mDocInfo		= new PhDocViewExtInfo(getActivity(), new DocumentOpenInfo.Builder(getActivity()).getIntentInformation(getActivity()) );
		this.mDocFunction	= new PhDocViewExtFunction( this );
		this.mGestureCtrl	= new PhGestureEditCtrl( this );

		this.mPrintHelper = new PrintHelper(this);
	}

	@Override
	protected void onCreateExtension()
	{
		mActionBar = new PhEditActionBar(this, mDocInfo.getOpenPath());
	}

	private boolean	mEngineInitialized = false;

	@Override
	public void setEngineListener()
	{
		// Registers this fragment as engine, PDF viewer and widget listener;
		// setEngineClearListener removes the engine and widget registrations.
		EvInterface.getInterface().ISetEngineListener( this , this, mDocFunction );
		EvInterface.getInterface().ISetListener( null/*EdEvent*/, null/*EdListener*/, this/*PdfViewerListener*/ );
		EvInterface.getInterface().ISetPdfWidgetListener( this );
	}

	@Override
	protected void setEngineClearListener()
	{
		EvInterface.getInterface().ISetEngineListener( null , null, null);
		EvInterface.getInterface().ISetPdfWidgetListener( null );
	}

	@Override
	public void onActivityEvent(PhBaseDefine.ActivityMsg msgType, int param1, int param2, int param3, int param4, Object... arrayParam)
	{
		switch(msgType)
		{
		case ON_INITIALIZED:
			// Marks the engine ready so onResume may call IAnnotationShow, and applies the
			// visibility now under the same conditions.
			mEngineInitialized = true;
			if(getActionMode() != PhBaseDefine.PhActionMode.PDF_LASSO && currItem == null)
				EvInterface.getInterface().IAnnotationShow(mIsShowAnnot);
			break;
		case ON_LOAD_COMPLETE:
			onLoadComplete();
			break;
		default:
			super.onActivityEvent(msgType, param1, param2, param3, param4, arrayParam);
			break;
		}
	}

	@Override
	protected boolean shouldQuickScrollShow()
	{
		// Quick scroll is offered only when pen type is 0, not in layout mode 2 under KB_VIEWER,
		// and only when the base class also allows it.
		return EvInterface.getInterface().IGetPenType() == 0 &&
				!(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER &&
						mLayoutMode == 2) &&
				super.shouldQuickScrollShow();
	}

	/**
	 * Its body runs once per fragment. It warns when printing is not allowed, disables the
	 * annotation layout and saving when notes cannot be added, the build is read-only or has no
	 * editor, and turns PDF widgets off when they are disabled or there is no editor.
	 */
	public void onLoadComplete()
	{
		if( !mFirstLoadComplete )
		{
			mFirstLoadComplete = true;

			if( !mEvInterface.IIsPDFPrintAble() )
				onDialog(DialogViewType.PDF_CANNOT_PRINTING);

			final String exportPath = CMDefine.OfficeDefaultPath.getOfficeRootPath();

			// Under one company setting, a not-supported toast is shown when
			// IIsExtractPDFEmbeddedFiles on the office root path returns true.
			if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE
					&& mEvInterface.IIsExtractPDFEmbeddedFiles(exportPath) )
				ToastManager.INSTANCE.onMessage( this, R.string.po_msg_not_support_app );

			if( !mEvInterface.IIsPDFAddnoteAble() || B2BConfig.USE_ReadOnly()
					|| CMModelDefine.B.HAS_EDITOR() == false )
			{
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_ANOTATION_LAYOUT, false);
				mSaveAble = false;
			}

			if (B2BConfig.USE_PDFWidget() == false || CMModelDefine.B.HAS_EDITOR() == false)
				mEvInterface.ISetPDFWidgetOnOff(false);

			CMLog.endTimeTrace("onLoadComplete", mStartTime);
		}
	}

	// action menu commands
	@Override
	public void onActionBarEvent(int cmdType)
	{
		// Commands 278, 279, 280 and 275 only change the pen mode; the gesture region flag set
		// after the switch then follows whether the mode became 1.
		switch (cmdType)
		{
			case 278:
				mPenMode = 1;
				break;
			case 279:
				mPenMode = 9;
				break;
			case 280:
				mPenMode = 0;
				break;

			// Command 50 saves the visibility and forces annotations on; command 84 restores the
			// saved value, turns the pen off, and rebuilds thumbnails if annotations end up
			// hidden.
			case 50:
				mIsShowLastAnnot = mIsShowAnnot;
				mIsShowAnnot = true;
				EvInterface.getInterface().IAnnotationShow( mIsShowAnnot );
				if( mIsShowLastAnnot != mIsShowAnnot )
					onCreatePageThumbnailList();
				break;

			case 84:
				mIsShowAnnot = mIsShowLastAnnot;
				EvInterface.getInterface().ISetPenMode(0, true);
				EvInterface.getInterface().IAnnotationShow(mIsShowAnnot);
				mPenMode = 0;
				if( !mIsShowAnnot )
					onCreatePageThumbnailList();
				break;

			case 275:
				mPenMode = 14;
				break;

			// Reflow toggle: leaving reflow text restores the saved visibility, and entering it
			// saves the visibility and hides annotations. Thumbnails are rebuilt when the saved
			// visibility was on.
			case 57:
				if( isReflowText() )
					mIsShowAnnot = mIsShowLastAnnot;
				else
				{
					mIsShowLastAnnot = mIsShowAnnot;
					mIsShowAnnot = false;
				}
				mEvInterface.IAnnotationShow( mIsShowAnnot );
				mDocFunction.onCommand( PhBaseDefine.CmdFunction.DOC_REFLOW );
				mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN );
				if( mIsShowLastAnnot )
					onCreatePageThumbnailList();
				break;
			// Printing is refused with a toast while in reflow text.
			case 81:
				B2BConfig.notifyPrintSelected();
				if( isReflowText() )
				{
					ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_cannot_print_for_reflow_text);
				}
				else
				{
					mPrintHelper.onPrint();
				}
				break;
			default:
				// Command ids 4096 to 4127 map to entries of the SDK option menu list; for
				// example, 4098 picks index 2.
				if( B2BConfig.USE_UserOptionMenu() == true && (cmdType >= 4096 && cmdType < 4128))
				{
					processUserOptionMenu( (String)InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getOptionMenuList().get(cmdType - 4096) );
				}
				else
				{
					super.onActionBarEvent(cmdType);
				}
				break;
		}

		// Runs after every command: the gesture detector treats all movement as inside the move
		// region only in pen mode 1.
		mView.getGestureProc().getAdvanceGestureDetector().SetAlwaysInMoveRegion( mPenMode == 1 );
	}

	/**
	 * The option the user chose, kept so that it can run right away or after a save through
	 * runUserOptionMenu.
	 */
	private String mSelectedUserOptionMenu = null;

	// Runs the selected user option menu, saving the document first if needed.
	private void processUserOptionMenu( final String userOptionMenu )
	{
		// Runs the option at once when there is no engine, nothing has changed, or the document
		// cannot be saved. Otherwise the SDK auto-save flag either saves directly or asks first.
		// Every path sets mSelectedUserOptionMenu before the save event or the direct run.
		if( mEvInterface == null || mEvInterface.IPDFUpdated() == false || mEvInterface.IIsPDFSaveAble() == false )
		{
			mSelectedUserOptionMenu = userOptionMenu;
			runUserOptionMenu();
		}
		else
		{
			if(InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getAutoSaveFlag() == true)
			{
				mSelectedUserOptionMenu = userOptionMenu;
				onActivityEvent( PhBaseDefine.ActivityMsg.ON_SAVE, 0, 0, 0, 0 );
			}
			else
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder( getActivity() );

				dialog.setMessage( InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getSaveConfirmMessage(userOptionMenu) );

				dialog.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
		  		{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						mSelectedUserOptionMenu = userOptionMenu;
						dialog.dismiss();
						onActivityEvent( PhBaseDefine.ActivityMsg.ON_SAVE, 0, 0, 0, 0 );
					}
				} );

				dialog.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						dialog.dismiss();
						mSelectedUserOptionMenu = userOptionMenu;
						runUserOptionMenu();
					}
				});
				dialog.create().show();
			}
		}
	}

	//EvListener Override
	@Override
	public void onDrawBitmap(int nEvent, int nType, int nPageNum, int reserved, int[] pRect)
	{
		// The first draw event of type 2 records the first-draw time for FPS tracking.
		if( nEvent == 2 && mSurfaceView.getFPS().m_bIsFirstOnDraw )
		{
			mSurfaceView.getFPS().setFirstOnDrawTime( System.currentTimeMillis() );
		}

		// Event 26 sets mbScrolling and 61 sets mbFlicking; any other event clears both flags,
		// which lets thumbnail requests proceed again.
		mbScrolling = ( nEvent == 26 ) ? true : false;
		mbFlicking	= ( nEvent == 61 ) ? true : false;

		// Every draw re-syncs the thumbnail selection with the engine's current page.
		onUpdatePageListForMovePage();
		super.onDrawBitmap(nEvent, nType, nPageNum, reserved, pRect);

		// The undo and redo buttons are refreshed when any of the status bits 0x1, 0x2 or 0x10 is
		// set.
		long editStauts = EditAPI.getInstance().getEditStauts();
		if( (editStauts & 2L) == 2L ||
			(editStauts & 1L) == 1L ||
			(editStauts & 0x10L) != 0L )
		{
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_UNDOREDO );
		}
	}

	@Override
	protected void onSyncEngineBitmap()
	{
		super.onSyncEngineBitmap();
	}

	@Override
	protected boolean shouldSave()
	{
		// Saving is offered only when editing is allowed and the engine reports changes.
		return mSaveAble && EvInterface.getInterface().IPDFUpdated();
	}

	protected void processShortCut( KeyEvent event )
	{
		// True when meta-state bit 0x1000 is set. A, C, F and S act only with it; F1 and F12 act
		// without it.
		boolean bFunction = ( event.getMetaState() & 0x00001000L ) != 0 ? true : false;
		int keyCode = event.getKeyCode();

		switch( keyCode )
		{
			case KeyEvent.KEYCODE_A:	// Select all
				if( bFunction )
					selectAll();
				break;
			case KeyEvent.KEYCODE_C:
				// Copies through IEditDocument with command 1, the same call that runShare and the
				// search actions use.
				if( bFunction )
					mEvInterface.IEditDocument(1, 0, null, 0);
				break;
			case KeyEvent.KEYCODE_F:
				// Delegates to action bar command 4.
				if( bFunction )
					onActionBarEvent(4);
				break;
			case KeyEvent.KEYCODE_S:	// Save
				if( bFunction)
				{
					// Saves only when the engine reports unsaved changes.
					if( EvInterface.getInterface().IPDFUpdated() )
						onActivityEvent( PhBaseDefine.ActivityMsg.ON_SAVE, 0, 0, 0, 0 );
				}
				break;
			case KeyEvent.KEYCODE_F1:	// Help
				mDocFunction.onCommand( PhBaseDefine.CmdFunction.DOC_HELP );
				break;
			case KeyEvent.KEYCODE_F12:	// Save as
				onActivityEvent( PhBaseDefine.ActivityMsg.ON_SAVEAS, 0, 0, 0, 0 );
				break;
		}
	}

	@Override
	protected void onLocaleChanged( int localeType )
	{
		// Makes sure the note views exist before phones reset the note title and hint text for the
		// new locale.
		if(mAnnotation == null)
			initAnnotationLayout();

		if( Utils.isPhone( getApplicationContext() ) )
		{
			((TextView)findViewById( R.id.pdf_annot_title )).setText(R.string.dm_pdf_note_title);
			mAnnotText.setHint( R.string.dm_pdf_note_title );
		}

		super.onLocaleChanged( localeType );
	}

	private int mMoreMenu = NO_MORE;

	/**
	 * runShare and the two search methods only record the pending action and request a copy;
	 * onEditCopyCut reads mMoreMenu to act on the copied text.
	 */
	public void runShare()
	{
		mMoreMenu = MORE_SHARE;
		mEvInterface.IEditDocument(1, 0, null, 0);
	}

	public void runGoogleSearch()
	{
		mMoreMenu = MORE_GOOGLE_SEARCH;
		mEvInterface.IEditDocument(1, 0, null, 0);
	}

	public void runWikipediaSearch()
	{
		mMoreMenu = MORE_WIKI_SEARCH;
		mEvInterface.IEditDocument(1, 0, null, 0);
	}

	@Override
	public void onEditCopyCut(int bufLen, int A, int B, String wBuf, String strDummy, int nCopyOrCut)
	{
		// Null or empty text becomes a single space, so every action gets non-empty text.
		String strForClipBoard = "";
		if( wBuf != null )
			strForClipBoard = wBuf;

		if( strForClipBoard.length() == 0 )
			strForClipBoard = " ";

		switch( mMoreMenu )
		{
			// Each case resets mMoreMenu first, so the next copy falls back to normal handling.
			case MORE_SHARE:
				{
					mMoreMenu = NO_MORE;

					// Sends the text as plain text through a chooser titled with the send label.
					Intent intent = citrix.android.content.Intent.createObject( Intent.ACTION_SEND );

					citrix.android.content.Intent.setType( intent, "text/plain" );
					citrix.android.content.Intent.setFlags( intent, Intent.FLAG_GRANT_READ_URI_PERMISSION );
					if( strForClipBoard != null && strForClipBoard.length() > 0 )
						citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_TEXT, strForClipBoard);

					startActivity( citrix.android.content.Intent.createChooser(intent, citrix.android.content.Context.getResources( getApplicationContext() ).getString(R.string.cm_btn_send) ) );
				}
				break;

			case MORE_GOOGLE_SEARCH:
				{
					mMoreMenu = NO_MORE;

					Intent intent = citrix.android.content.Intent.createObject( Intent.ACTION_WEB_SEARCH );
					citrix.android.content.Intent.putExtra(intent, "query", strForClipBoard);
					startActivity(intent);
				}
				break;

			case MORE_WIKI_SEARCH:
				{
					mMoreMenu = NO_MORE;

					// The article URL uses the UI language code as host prefix, with en as
					// fallback. URLEncoder writes spaces as '+', which is then replaced with %20;
					// for example, 'New York' becomes 'New%20York'.
					String strLanguage = getResources().getConfiguration().locale.getLanguage();
					if(strLanguage == null)
						strLanguage = "en";

					String szWikiSearchTemp = null;
					if( strForClipBoard != null )
					{
						try
						{
							String szUrl = "http://"+strLanguage+".wikipedia.org/wiki/" + URLEncoder.encode(strForClipBoard, "UTF-8");
							szWikiSearchTemp = szUrl.replaceAll("\\+", "%20");
						}
						catch (UnsupportedEncodingException e)
						{
							CMLog.trace( new Throwable().getStackTrace() );
						}

						Intent intent = citrix.android.content.Intent.createObject( Intent.ACTION_VIEW, Uri.parse(szWikiSearchTemp));
						startActivity(intent);
					}
				}
				break;

			// Any other value, including NO_MORE and MORE_DIC_SEARCH, hands the copy to the
			// document function.
			default:
				if( mDocFunction != null )
					mDocFunction.onEditCopyCut(bufLen, A, B, wBuf, strDummy, nCopyOrCut);
				break;
		}
	}

	public void onBookmarkMenu()
	{
		// Opens the bookmark activity and passes the document's open type under the key INTCMD.
		int openType = ((PhDocEditInfo)mDocInfo).getOpenType();

		Intent i = citrix.android.content.Intent.createObject(getActivity(), PdfBookmarkActivity.class);
		citrix.android.content.Intent.putExtra(i, "INTCMD", openType);
		startActivity(i);
	}

	public int getPageMode()
	{
		return mLayoutMode;
	}

	public void onSingleLayout()
	{
		if( mLayoutMode == 1 )
		{
			mLayoutMode = 2;

			mEvInterface.ISetPageMode(mLayoutMode);
			if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
				EvInterface.getInterface().ISetViewMode( 1 );
		}
	}

	public void onContinuousLayout()
	{
		if( mLayoutMode == 2 )
		{
			mLayoutMode = 1;

			mEvInterface.ISetPageMode(mLayoutMode);
		}
	}

	public boolean getAnnotShow()
	{
		// In reflow text the saved visibility is reported; otherwise the engine's value is read
		// and also stored in mIsShowAnnot.
		if( isReflowText() == true )
			return mIsShowLastAnnot;

		mIsShowAnnot = EvInterface.getInterface().IGetPDFAnnotationShow(); 
		return mIsShowAnnot;
	}

	public boolean hasAnnots()
	{
		return mEvInterface.IHasPDFAnnots();
	}

	/**
	 * Ends free drawing by restoring the saved visibility and setting the pen mode back to 0.
	 */
	public void OnEndFreeDraw()
	{
		mIsShowAnnot = mIsShowLastAnnot;

		mEvInterface.ISetPenMode(0, true);
		mPenMode = 0;

		mEvInterface.IAnnotationShow( mIsShowAnnot );
	}

	/**
	 * In PEN_OPTION mode the picked color becomes the pen color. Otherwise color type 8 updates
	 * the fill selector and the engine fill color, and any other type updates the line color
	 * selector; currItem follows in both cases unless the pen mode is 9.
	 */
	public void OnResultColorPickerActivity(Intent intent)
	{
		int nType = citrix.android.content.Intent.getIntExtra(intent, "color_type", 0);
		int nColor = citrix.android.content.Intent.getIntExtra(intent, "color_value", 0);
		
		PenDrawOptionsView oPenDrawOptionsView = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);

		if( getActionMode() == PhBaseDefine.PhActionMode.PEN_OPTION )
		{
			oPenDrawOptionsView.setOtherColor( nColor );
			mEvInterface.ISetPenColor( nColor );
		}
		else
		{
			oPenDrawOptionsView.setOtherColor( nColor );
			EditPanelMain.onChangeColorPicker( getActivity(), 0, nColor);

			if(nType == 8)
			{
				mFillColorSelection.updateRecentColor();
				mFillColorSelection.setColor(nColor, true);

				if(currItem != null && mPenMode != 9)
					currItem.fillColor = nColor;
				mEvInterface.ISetFillColor(nColor);
			}
			else
			{
				mColorSelection.updateRecentColor();
				mColorSelection.setColor(nColor, true);

				if(currItem != null && mPenMode != 9)
					currItem.nColor = nColor;
			}
		}
	}

	/**
	 * Restores engine state after a presentation. It sends orientation, view size and page mode
	 * again, reads back the pen settings and annotation visibility with the current values as
	 * defaults, then resets the editor pen to mode 0, red, transparency 100.
	 */
	private void onResultPresentation(Intent intent)
	{
		boolean bIsLandscape = false;
		int mOrientationMode = getResources().getConfiguration().orientation;

		if( mOrientationMode == Configuration.ORIENTATION_LANDSCAPE )
			bIsLandscape = true;

		mEvInterface.IChangeScreen(bIsLandscape ? 1 : 0, mSurfaceView.getWidth(), mSurfaceView.getHeight(), 0);
		EvInterface.getInterface().ISetPageMode(mLayoutMode);

		if(intent != null)
		{
			final int nDefPointColor	= getResources().getColor( R.color.slideshow_pointer_color01 );
			final int nDefMarkerColor	= getResources().getColor( R.color.marker_color01 );
			mPrePointerColor	= citrix.android.content.Intent.getIntExtra(intent, "POINTER_COLOR",		nDefPointColor);
			mPrePenSize			= citrix.android.content.Intent.getIntExtra(intent, "MARKER_THICKNESS",	5);
			mPreMarkerColor		= citrix.android.content.Intent.getIntExtra(intent, "MARKER_COLOR",		nDefMarkerColor);
			mPrePenMode			= citrix.android.content.Intent.getIntExtra(intent, "MARKER_TYPE",			0);
			mIsShowAnnot		= citrix.android.content.Intent.getBooleanExtra(intent, "PEN_SHOW",		mEvInterface.IGetPDFAnnotationShow());
		}

		EvInterface.getInterface().ISetPenMode( 0, true );
		EvInterface.getInterface().ISetPenColor( Color.RED );
		EvInterface.getInterface().ISetPenTransparency( 100 );

		// Sets view mode 6 again if onPdfPresentationActivity set it when starting from reflow
		// text.
		if(mLastReflowMode == true)
		{
			EvInterface.getInterface().ISetViewMode( 6 );
			mLastReflowMode = false;
		}
	}

	/**
	 * A touch outside the open property panel closes it, clears currItem, re-applies visibility
	 * and is consumed; other touches go to the base class.
	 */
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev )
	{
		if( isFinishing() )
			return false;

		if( mAnnotProperty != null && mAnnotProperty.getVisibility() == View.VISIBLE )
		{
			Rect	mRect = new Rect();

			mAnnotProperty.getGlobalVisibleRect(mRect);
			// With USE_FRAGMENT, the hit rectangle's left and top come from the panel's position
			// in its parent, while right and bottom stay global.
			if (CMModelDefine.B.USE_FRAGMENT())
				mRect = new Rect(mAnnotProperty.getLeft(), mAnnotProperty.getTop(), mRect.right, mRect.bottom);

			if( !mRect.contains( (int)ev.getX(), (int)ev.getY() ) )
			{
				mAnnotProperty.setVisibility( View.GONE );
				currItem = null;
				mEvInterface.IAnnotationShow( mIsShowAnnot );

				return true;
			}
		}

		return super.dispatchTouchEvent( ev );
	}

	public void onMediaDBBroadCast(String path)
	{
		Context.sendBroadcast
		(
				getApplicationContext(),
				citrix.android.content.Intent.createObject(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path))
		);
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// resultCode -1 is the platform's RESULT_OK value; other results matter only for request
		// 12.
		if( resultCode == -1 )
		{
			switch( requestCode )
			{
			case 21:
				OnResultColorPickerActivity( data );
				break;

			case 60:
				EvInterface.getInterface().ISetPageMode( mLayoutMode );
				break;

			// The page range chosen in AllocatePageActivity starts the presentation.
			case 66:
				{
					int start = citrix.android.content.Intent.getIntExtra(data, "START_PAGE_NUM", 0);
					int last = citrix.android.content.Intent.getIntExtra(data, "LAST_PAGE_NUM", 0);
					onPdfPresentationActivity(start, last);
				}
				break;

			// After a presentation returns, every page thumbnail is marked for redraw.
			case 71:
				onResultPresentation( data );
				requestThumbnailAll();
				break;

			// Back from the annotation list: if annotations were hidden when the list opened, both
			// current and saved visibility are turned on, and thumbnails are redrawn when there
			// are unsaved changes.
			case 72:
				if( mIsShowLastAnnot == false )
				{
					mIsShowAnnot = true;
					mIsShowLastAnnot = true;
					mEvInterface.IAnnotationShow( mIsShowAnnot );
				}

				if( shouldSave() == true )
				{
					requestThumbnailAll();
				}
				break;

			default:
				break;
			}
		}
		else
		{
			// Any non-OK result for request 12 clears the back-press save flag.
			if( requestCode == 12 )
			{
				mIsBackPressSave = false;

				if( B2BConfig.isBlackBerryApp() == true )
					B2BConfig.setICCEvent();
			}
		}
	}

	@Override
	public void onClickActionBarUndoRedo()
	{
		// Undo and redo first save and close any open note.
		super.onClickActionBarUndoRedo();
		hideAnnot(true);
	}

	@Override
	public void onClickActionBarMenu(boolean isShowActionMenu)
	{
		// Opening the menu also saves and closes any open note.
		super.onClickActionBarMenu(isShowActionMenu);
		hideAnnot(true);
	}

	public boolean isShowAnnotation()
	{
		return mIsShowAnnot;
	}

	/**
	 * Toggles visibility after saving the old value. Hiding also closes the open note, and because
	 * the value always changes, the thumbnail list is always rebuilt.
	 */
	public void OnAnnotationEvent()
	{
		mIsShowLastAnnot = mIsShowAnnot;
		mIsShowAnnot = !mIsShowAnnot;
		mEvInterface.IAnnotationShow( mIsShowAnnot );

		if(!mIsShowAnnot)
			hideAnnot( true );
		if( mIsShowLastAnnot != mIsShowAnnot)
			onCreatePageThumbnailList();
	}

	/**
	 * Saves the visibility before the list opens, so that result 72 can tell whether annotations
	 * were hidden.
	 */
	public void OnAnnotationListEvent()
	{
		mIsShowLastAnnot = mIsShowAnnot;
		startActivityForResult(citrix.android.content.Intent.createObject(getActivity(), PdfAnnotListActivity.class), 72);
	}

	/**
	 * Uses currItem as filled earlier by OnSetCurrAnnot. The note panel opens for the sticky-note
	 * pen mode or pen type 14, or for pen type 22 on a textbox; every other case shows the inline
	 * menu at the mapped rectangle.
	 */
	@Override
	public void OnReceiveAnnot()
	{
		if( mIsBackPressSave )
			return;
		
		if( getActionMode() == PhBaseDefine.PhActionMode.FIND )
			return;

		int[] rect = new int[4];
		// The engine's page coordinates are cut to int and mapped into view coordinates in rect.
		mEvInterface.IPDFMapRectToView(currItem.nPageNum, (int)(currItem.rect.left), (int)(currItem.rect.top), (int)(currItem.rect.right), (int)(currItem.rect.bottom), currItem.nType, rect);

		setAnnoRealRect(currItem);

		boolean bIsNote = ( mPenMode == 14 || EvInterface.getInterface().IGetPenType() == 14 ) ? true : false;
		boolean bIsBlack = ( EvInterface.getInterface().IGetPenType() == 22 && 
				currItem.nStyle == ANNOTATION_TYPE.TEXTBOX ) ? true : false;
		if( bIsNote == true || bIsBlack == true )
		{
			printAnnot(true);
            // The note tool acts once: after the panel opens, the pen mode returns to 0.
            mPenMode = 0;
		}
		else
		{
			((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfAnnot( rect[0], rect[1], rect[2], rect[3], true );
		}
	}

	/**
	 * Asks the engine for the view rectangle of the item's handle and replaces realRect with it.
	 */
	private void setAnnoRealRect(AnnotItem AnnotItem)
	{
		int[] rect;
		rect = new int[4];

		mEvInterface.IPDFMapRectToViewEX(AnnotItem.AnnotItem, rect);

		AnnotItem.realRect = new Rect(rect[0], rect[1], rect[2], rect[3]);
	}

	/**
	 * Returns NONE when there is no current annotation.
	 */
	public int getAnnotType()
	{
		if(currItem != null)
			return currItem.nStyle;

		return ANNOTATION_TYPE.NONE;
	}

	// ViewerListener Override
	@Override
	public void OnSingleTap(int x, int y)
	{
		if( mIsBackPressSave )
			return;
		
		if( getActionMode() == PhBaseDefine.PhActionMode.FIND )
			return;
		
		// Hyperlink
		if (bClickHyperlink)
		{
			// The one tap that follows a hyperlink callback is consumed here; otherwise a stale
			// link from earlier is dropped.
			bClickHyperlink = false;
			return;
		}
		else
		{
			if( mHyperlink != null )
				mHyperlink = null;
		}

		//Launch InlineMenu
		mPosX = x; mPosY = y;
		
		// The last argument is false in reflow text and true otherwise.
		if(isReflowText())
			((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfSingleTap( x, y, false );
		else
			((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfSingleTap( x, y, true );
	}

	/**
	 * Acts only in pen mode 9. With neither annotation nor text under the selection, currItem is
	 * cleared; otherwise a new item holding the rectangle, colors and thickness replaces it. The
	 * inline menu is shown in both cases.
	 */
	@Override
	public void OnSelectAnnots(int left, int top, int right, int bottom,
			boolean bAnnot, float annotThickness, boolean bText,
			int annotColor, boolean bAnnotColor, int annotFillColor,
			boolean bAnnotFillColor, float fCurrZoomLevel)
	{
		if( mIsBackPressSave )
			return;
		
		if( getActionMode() == PhBaseDefine.PhActionMode.FIND )
			return;

		if(mPenMode == 9)
		{
			if(!bAnnot && !bText)
				currItem = null;
			else
			{
				currItem = new AnnotItem();
				currItem.rect.left = left;
				currItem.rect.right = right;
				currItem.rect.top = top;
				currItem.rect.bottom = bottom;
				currItem.nColor = annotColor;
				currItem.nThickness = annotThickness;
				currItem.fillColor = annotFillColor;
			}

			((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfSelectAnnots( left, top, right, bottom );
		}
	}

	/**
	 * Copies the edited note text into currItem when it differs, then sends the text and colors to
	 * the engine. For styles other than sticky note it sets the pen color, with transparency 0 for
	 * Color.TRANSPARENT and 100 otherwise. Finally it marks the item's page thumbnail for redraw.
	 */
	public void modifyAnnot()
	{
		if(currItem == null)
			return;

		if(Utils.isTablet(getActivity()))
		{
			if( currItem == null || currItem.pText == null )
				currItem.pText = mUiMemoDialog.getText();
			else if( mUiMemoDialog != null && mUiMemoDialog.getText().compareTo(currItem.pText) != 0 )
				currItem.pText = mUiMemoDialog.getText();
		}
		else
		{
			if( currItem == null || currItem.pText == null )
				currItem.pText = mAnnotText.getText().toString();
			else if( mAnnotText != null && mAnnotText.getText().toString().compareTo(currItem.pText) != 0 )
				currItem.pText = mAnnotText.getText().toString();
		}

		mEvInterface.IModifyPDFAnnotation( currItem.AnnotItem, currItem.pText, currItem.nColor, currItem.fillColor );

		if( currItem.nStyle != ANNOTATION_TYPE.SITCKNOTE )
		{
			if( currItem.nColor == Color.TRANSPARENT )
				mEvInterface.ISetPenColor( currItem.nColor, 0, 0 );
			else
				mEvInterface.ISetPenColor( currItem.nColor, 0, 100 );
		}

		requestThumbnail( currItem.nPageNum );

	}

	/**
	 * Removes the current annotation by its handle; with no handle in pen mode 9 it passes 0.
	 * Visibility is then re-applied.
	 */
	public void deleteAnnot()
	{
		if(currItem != null && currItem.AnnotItem != 0)
		{
			mEvInterface.IRemovePDFAnnotation( currItem.AnnotItem );
			currItem = null;
		}
		else if(mPenMode == 9)
			mEvInterface.IRemovePDFAnnotation( 0L );
		mEvInterface.IAnnotationShow( mIsShowAnnot );
	}

	/**
	 * Names the bookmark with the bookmark label plus the count in at least two digits (3 gives
	 * 03, 12 gives 12). With existing bookmarks it calls IPDFBmkCmd with command 1 and the last
	 * item's handle; with none it uses command 0 and no handle.
	 */
	public void addBookmark()
	{
		int nCount = EvInterface.getInterface().IGetPDFBookmarkCount( 0L );
		EV.PDF_BOOKMARK_LIST_ITEM pdfBookmarkListItem = EvInterface.getInterface().EV().getPdfBookmarkListItem();
		pdfBookmarkListItem.clear();

		pdfBookmarkListItem.szTitle = getString(R.string.dm_bookmark) + String.format( Locale.getDefault(), "%02d", nCount );
		pdfBookmarkListItem.nTitleLen = pdfBookmarkListItem.szTitle.length();

		if(nCount > 0)
		{
			// Each array slot gets an item from EV().getPdfBookmarkListItem before the engine
			// fills the list.
			EV.PDF_BOOKMARK_LIST_ITEM[] pdfBookmarkList = new EV.PDF_BOOKMARK_LIST_ITEM[nCount];
			for(int i=0; i<pdfBookmarkList.length; ++i)
				pdfBookmarkList[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
			EvInterface.getInterface().IGetPDFBookmarkList( 0L, pdfBookmarkList.length, pdfBookmarkList );
			mEvInterface.IPDFBmkCmd( 1, pdfBookmarkList[pdfBookmarkList.length - 1].item, pdfBookmarkListItem, 0L);
		}
		else
			mEvInterface.IPDFBmkCmd( 0, 0L, pdfBookmarkListItem, 0L);

		ToastManager.INSTANCE.onMessage(this, R.string.dm_result_bookmarkaddd);
	}

	public void pdfEditorHandleMessage( Message msg )
	{
		switch( msg.what )
		{
		// Case 1 comes from the thickness wheel: the wheel value becomes the pen size, and the
		// item's page thumbnail is redrawn, or every page when no item page is known.
		case 1:
			mThickness = (float)mThicknessWhellButton.getIntData();
			mEvInterface.ISetPenSize((int)mThickness);

			if(currItem != null && currItem.nPageNum != 0)
				requestThumbnail( currItem.nPageNum );
			else
				requestThumbnailAll();

			mThicknessWhellButton.setData( mThickness, false );
			break;
		case MSG_NOTE_PANEL_SHOW:
			if( mAnnotation != null )
			{
				mAnnotation.startAnimation(mPanelShowAnimation );
				mAnnotation.setVisibility( View.VISIBLE );
			}
			break;

		case MSG_SHOW_PAGE_LIST_PORT:
			if( mPageListLayout != null )
			{
				// The strip is shown only when no action bar child is open or the action bar
				// itself is showing.
				if( !mActionBar.isChildShowing() || mActionBar.isShowing() )
				{
					mPageListLayout.startAnimation(mPanelShowAnimation );
					mPageListLayout.setVisibility( View.VISIBLE );
					mbPageThumbnailOpen	= true;
					mPageListOpenCloseBtn.setImageDrawable( getResources().getDrawable( R.drawable.slidemanage_close_btn_image ) );
					mPageListOpenCloseBtn.setContentDescription(getString(R.string.popup_str_slide_hide));

					// Asks the strip's parent for a new layout, then selects the current page and
					// schedules thumbnails.
					mPortPageThumbnail.getParent().requestLayout();

					onUpdatePageListForShow( mPortPageThumbnailList );
				}
			}
			break;

		case MSG_SHOW_PAGE_LIST_LAND:
			if(mLandPageThumbnail!= null)
			{
				mLandPageThumbnail.startAnimation(mLandPageThumbShowAnimation);
				mLandPageThumbnail.setVisibility(View.VISIBLE);

				mLandPageThumbnail.getParent().requestLayout();

				onUpdatePageListForShow( mLandPageThumbnailList );
			}
			break;

		case MSG_UPDATE_PAGE_LIST:
			onUpdatePageListForMovePage();
			break;

		// Sent once the first thumbnail has revealed the paper orientation.
		case MSG_SET_PAPER_MODE:
			setListViewSize();
			onUpdatePageList( false );
			break;
		}
	}

	/**
	 * Opens the property panel, as a popup on tablets or an inflated stub on phones, and sets up
	 * the thickness wheel and color selectors from currItem. Markup styles show only line color,
	 * shape styles add fill and thickness, and all other styles show color and thickness. Every
	 * change goes straight to the engine and marks a page thumbnail for redraw.
	 */
	public void annotProperties()
	{
		if( Utils.isTablet(getActivity()) == true )
		{
			EditPanelPopupWindow panelPopupMain = EditPanelPopupWindow.createEditPanelPopupWindow( getActivity(), this );
			panelPopupMain.initializeShow( R.layout.pdf_property );

			mAnnotProperty = (LinearLayout)citrix.android.view.View.findViewById(panelPopupMain.getContentView(), R.id.pdf_property_main);
			mAnnotProperty.setVisibility( View.VISIBLE );

			panelPopupMain.show();

			View shadow = mAnnotProperty.findViewById(R.id.bottom_shadow);
			shadow.setVisibility( View.GONE );
		}
		else
		{
			ViewStub stub = (ViewStub) findViewById(R.id.stub_pdf_annot_property);

			if (stub != null)
				stub.inflate();

			mAnnotProperty = (LinearLayout) findViewById(R.id.pdf_annot_property);
			updateAnnotPropertyLayout();
			mAnnotProperty.setVisibility(View.VISIBLE);

		}

		mThicknessWhellButton = (WheelButton) mAnnotProperty.findViewById( R.id.ThicknessButton );
		mThicknessWhellButton.setStyleType( GUIStyleInfo.StyleType.ePDF );

		// The wheel reports to mHandler with what set to ADUJUST_MARKER_THICKNESS, which is case 1
		// in pdfEditorHandleMessage.
		mThicknessWhellButton.initLayout( getApplicationContext(), 4, 22 );
		mThicknessWhellButton.addHandler(mHandler, ADUJUST_MARKER_THICKNESS);
		mThicknessWhellButton.postInflate();

		mColorSelection = (CommonPanelColor)mAnnotProperty.findViewById( R.id.ColorSelection );
		mColorSelection.setStyleType( GUIStyleInfo.StyleType.ePDF );

		if( currItem != null )
		{
			// Colors are made opaque by OR-ing with 0xff000000; for example, 0x00336699 becomes
			// 0xff336699.
			mColorSelection.setColor( 0xff000000 | currItem.nColor, false );
			mColorSelection.updateRecentColor();
		}
		else
			mColorSelection.clearSelection();

		mFillColorSelection = (CommonPanelColor)mAnnotProperty.findViewById( R.id.FillColorSelection );
		mFillColorSelection.setStyleType( GUIStyleInfo.StyleType.ePDF );

		mColorSelection.setFragment( this );
		mFillColorSelection.setFragment( this );

		boolean bShow = ( currItem != null && (currItem.nStyle == ANNOTATION_TYPE.SITCKNOTE || currItem.nStyle == ANNOTATION_TYPE.HIGHLIGHT
											|| currItem.nStyle == ANNOTATION_TYPE.UNDERLINE	|| currItem.nStyle == ANNOTATION_TYPE.STRIKETHROUGH ) );
		if( bShow )
		{
			mThicknessWhellButton.setVisibility( View.GONE );
			mAnnotProperty.findViewById( R.id.anchor_pdf_pen ).setVisibility( View.GONE );
			mAnnotProperty.findViewById( R.id.anchor_pdf_fill ).setVisibility( View.VISIBLE );
			mAnnotProperty.findViewById( R.id.anchor_pdf_annot_thickness ).setVisibility( View.GONE );
			// Selector type codes 22, 23, 18 and 8 are passed on as given; 8 matches the fill type
			// checked in OnResultColorPickerActivity.
			mColorSelection.setType( 22 );
			mFillColorSelection.setVisibility( View.GONE );
		}
		else
		{
			boolean bRect = ( currItem != null && (currItem.nStyle == ANNOTATION_TYPE.SQUARE || currItem.nStyle == ANNOTATION_TYPE.OVAL
											|| currItem.nStyle == ANNOTATION_TYPE.POLYGON || currItem.nStyle == ANNOTATION_TYPE.TEXTBOX) );
			if(bRect)
			{
				mThickness = currItem.nThickness;
				mAnnotProperty.findViewById( R.id.anchor_pdf_fill ).setVisibility( View.VISIBLE );
				mFillColorSelection.setVisibility( View.VISIBLE );
				mFillColorSelection.setType( 8 );
				mAnnotProperty.findViewById( R.id.anchor_pdf_pen ).setVisibility( View.VISIBLE );
				mThicknessWhellButton.setVisibility( View.VISIBLE );
				mAnnotProperty.findViewById( R.id.anchor_pdf_annot_thickness ).setVisibility( View.VISIBLE );
				mThicknessWhellButton.addIntData( 1, 50, 50, 1, (int)mThickness, -1, true );
				mColorSelection.setType( 23 );
			}
			else
			{
				// With no current item, the wheel starts from 0.
				if(currItem != null)
					mThickness = currItem.nThickness;
				else
					mThickness = 0.f;
				mThicknessWhellButton.setVisibility( View.VISIBLE );
				mAnnotProperty.findViewById( R.id.anchor_pdf_pen ).setVisibility( View.VISIBLE );
				mAnnotProperty.findViewById( R.id.anchor_pdf_fill ).setVisibility( View.GONE );
				mFillColorSelection.setVisibility( View.GONE );
				mAnnotProperty.findViewById( R.id.anchor_pdf_annot_thickness ).setVisibility( View.VISIBLE );
				mThicknessWhellButton.addIntData( 1, 50, 50, 1, (int)mThickness, -1, true );
				mColorSelection.setType( 18 );
			}
		}

		if(currItem != null)
		{
			currItem.nColor |= 0xff000000;
			mColorSelection.setColor(currItem.nColor, false);
			mFillColorSelection.setColor(currItem.fillColor, false);
		}

		// For markup annotations the new color is written to the annotation in the engine. Every
		// other case sets the pen color instead, with transparency 0 for Color.TRANSPARENT and 100
		// otherwise.
		mColorSelection.setOnChangeColorHandler( new Handler.Callback()
		{
			@Override
			public boolean handleMessage( Message msg )
			{
				int nColor = mColorSelection.getColor();
				boolean bMarkup = ( currItem != null && (currItem.nStyle == ANNOTATION_TYPE.SITCKNOTE || currItem.nStyle == ANNOTATION_TYPE.HIGHLIGHT
						|| currItem.nStyle == ANNOTATION_TYPE.UNDERLINE || currItem.nStyle == ANNOTATION_TYPE.STRIKETHROUGH) );
				if(bMarkup)
				{
					currItem.nColor = nColor;
					mEvInterface.IModifyPDFAnnotation( currItem.AnnotItem, currItem.pText, currItem.nColor, currItem.fillColor );
				}
				else
				{
					if( nColor == Color.TRANSPARENT )
						mEvInterface.ISetPenColor( nColor, 0, 0 );
					else
						mEvInterface.ISetPenColor( nColor, 0, 100 );
					if(currItem != null)
						currItem.nColor = nColor;
				}

				// Marks the item's page for redraw, or the engine's current page when no item page
				// is known.
				if(currItem != null && currItem.nPageNum != 0)
					requestThumbnail( currItem.nPageNum );
				else if(mEvInterface != null)
					requestThumbnail(mEvInterface.IGetConfig().nCurPage);
				return true;
			}
		} );

		// A fill change updates currItem and the engine fill color, then redraws the item's page
		// thumbnail or the current page's.
		mFillColorSelection.setOnChangeColorHandler( new Handler.Callback()
		{
			@Override
			public boolean handleMessage( Message msg )
			{
				int nColor = mFillColorSelection.getColor();

				if(currItem != null)
					currItem.fillColor = nColor;
				mEvInterface.ISetFillColor( nColor );

				if(currItem != null)
					requestThumbnail( currItem.nPageNum );
				else if(mEvInterface != null)
					requestThumbnail(mEvInterface.IGetConfig().nCurPage);
				return true;
			}
		} );
	}

	/**
	 * Creates a sticky note at the last tapped position and forces annotations visible, also
	 * saving visible as the value to restore.
	 */
	public void addStickyNote()
	{
		mPenMode = 14;
		mEvInterface.ICreatePDFStickyNote( mPosX, mPosY );
		mIsShowAnnot = true;
		mIsShowLastAnnot = true;
		mEvInterface.IAnnotationShow( mIsShowAnnot );
		if( mIsShowAnnot == false )
			onCreatePageThumbnailList();
	}

	@Override
	public void selectAll()
	{
		mEvInterface.ISelectAll();
	}

	/**
	 * Opens the note for currItem. It builds the note views if needed and closes the popup menu.
	 * On phones it fills and shows the panel, adding focus and the keyboard when the note is
	 * editable and saving is allowed. It then asks the engine to go to the annotation with mode 0.
	 */
	public void printAnnot(boolean bEditable)
	{
		if(mAnnotation == null)
			initAnnotationLayout();

		MainInlineMenuInterface panel = ((EvBaseView)findViewById(R.id.EvBaseView)).getGestureProc().getPopupMenuWindow();
		if(panel.isShowing())
			panel.dismissAll();

		if( Utils.isTablet( getActivity() ) == false)
		{
			mAnnotText.setText(currItem.pText);
			// Signals a background change before MSG_NOTE_PANEL_SHOW animates the panel in.
			onActivityEvent( PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0 );
			if(mHandler != null) { mHandler.sendEmptyMessage( MSG_NOTE_PANEL_SHOW ); }

			if(bEditable && mSaveAble)
			{
				mAnnotText.requestFocus();
				EvUtil.showIme( mAnnotFrameLayout, getScreenView() );
			}
		}

		mEvInterface.IGotoAnnotation( 0/*mode*/, currItem.nType, currItem.nPageNum, currItem.nIndex, currItem.rect.left, currItem.rect.top, currItem.rect.right, currItem.rect.bottom, false );
	}
	
	/**
	 * Saves and closes the open note. On tablets this runs whenever the dialog exists, and the
	 * keyboard is hidden 100 ms later from a Timer thread. On phones only a visible panel is
	 * closed: it plays the hide animation, calls IGotoAnnotation with mode 3, and optionally sends
	 * a screen change sized to the view.
	 */
	public void hideAnnot(boolean bChangeScreen)
	{
		if( Utils.isTablet( getActivity() ) == true )
		{
			if(mUiMemoDialog != null)
			{
				modifyAnnot();
				currItem = null;

				final Timer timer = new Timer();
				 timer.schedule(new TimerTask(){
					@Override
					public void run() {
						ImmManager.hideDisposableIme(getActivity());
						timer.cancel();
					}}, 100);
			}
		}
		else
		{
			if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE)
			{
				modifyAnnot();

				mPanelHideAnimation.setAnimationListener(mAnnotPanelHideListener);
				mAnnotation.startAnimation( mPanelHideAnimation );

				currItem = null;
				ImmManager.hideDisposableIme( getActivity() );
				mEvInterface.IGotoAnnotation( 3, 0, 0, 0, 0, 0, 0, 0, false );

				if( bChangeScreen )
					mEvInterface.IChangeScreen( 0, findViewById(R.id.EvBaseView).getWidth(), findViewById(R.id.EvBaseView).getHeight(), 0 );
			}
		}
	}

	public boolean isShowAnnot()
	{
		return mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE;
	}

	// Hyperlink
	@Override
	public boolean runHyperLink()
	{
		// Returns true when hyperlinks are disabled and false when no link is pending; otherwise
		// it returns true after handling.
		if( !CMModelDefine.B.USE_HYPERLINK() )
			return true;

		if( mHyperlink == null )
			return false;

		if( B2BConfig.USE_ExternalBrowser() == true )
		{
			InterfaceManager.getInstance().getSdkInterface().mIUserHyperLink.setHyperlinkInfo( mHyperlink );
		}
		else
		{
			// The http and https check ignores case, while mailto must be lowercase; a link with
			// any other scheme stays in mHyperlink and is not opened.
			String lowerUrl = mHyperlink.toLowerCase();
			if( lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://") )
			{

				Intent intent = citrix.android.content.Intent.createObject( Intent.ACTION_VIEW );
				citrix.android.content.Intent.setData( intent, Uri.parse(mHyperlink) );
				mHyperlink = null;
				startActivity( intent );
			}
			else
			{
				if( mHyperlink.startsWith( "mailto:" ) )
				{
					Intent intent = citrix.android.content.Intent.createObject( Intent.ACTION_SENDTO );
					citrix.android.content.Intent.setData( intent, Uri.parse(mHyperlink) );
					mHyperlink = null;
					startActivity( intent );
				}
			}
		}
		return true;
	}

	/**
	 * Stores the link and arms the next tap to be consumed, then shows the hyperlink inline menu
	 * at the link bounds.
	 */
	@Override
	public void OnPDFHyperLink(String szLink, int left, int top, int right, int bottom)
	{
		if( !CMModelDefine.B.USE_HYPERLINK() )
			return;

		if( mIsBackPressSave )
			return;
		
		//Launch InlineMenu(hyperlink)
		mHyperlink = szLink;
		bClickHyperlink	= true;
		isHyperLink = true;
		
		((PdfViewerMainInlineMenu)mViewerInlineMenu).recievePdfHyperLink( left, top, right, bottom );
	}

	public void setIsHyperLink(boolean bIsHyperLink)
	{
		isHyperLink = bIsHyperLink;
	}

	public boolean getIsHyperLink()
	{
		return isHyperLink;
	}

	/**
	 * Handles some codes before the base class: 3 acts like back for the note panel, 48 routes key
	 * shortcuts, 5 and 12 feed the strip's surface-change logic, and 9 closes the popup menu.
	 * Every path returns 1.
	 */
	@Override
	public int onActivityMsgProc(int cmd, int wParam, int lParam1, int lParam2, int flag, Object extra)
	{
		switch (cmd)
		{
		case 3:
			if( mAnnotText != null )
				EvUtil.hideIme( getActivity(), mAnnotText.getWindowToken() );
			if( mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE )
			{
				// In pen mode 14 the note closes without the extra screen-change call.
				if( mPenMode == 14 )
					hideAnnot( false );
				else
					hideAnnot( true );
				return 1;
			}
			break;

			case 48:
				processShortCut((KeyEvent)extra);
				break;

			case 5:
				onSurfaceChanged( wParam, lParam1, lParam2, flag );
				super.onActivityMsgProc( cmd, wParam, lParam1, lParam2, flag, extra );

				// A visible portrait strip is laid out again on the next loop after the surface
				// change.
				if( mPageListLayout.getVisibility() == View.VISIBLE )
				{
					mPageListLayout.post(new Runnable() { @Override
					public void run() {
					mPageListLayout.requestLayout();
				}});
				}				
				return 1;

			case 9:
				if( mActionBar != null && getScreenView().getGestureProc().getPopupMenuWindow().isShowing() )
					getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
				super.onActivityMsgProc( cmd, wParam, lParam1, lParam2, flag, extra );
				break;

			case 12:
				// Code 12 runs the strip's pre-change check and then falls through, so the base
				// class still handles it.
				onBeforeSurfaceChanged( wParam, lParam1, lParam2, flag );
				/* FALL THROUGH */
			default:
				super.onActivityMsgProc( cmd, wParam, lParam1, lParam2, flag, extra );
				break;
		}
		return 1;
	}

	/**
	 * Clears and releases the shared thumbnail adapter before finishing.
	 */
	@Override
	public void finish()
	{
		if( mPageListAdapter != null )
		{
			mPageListAdapter.onClear();
			mPageListAdapter = null;
		}

		mIsBackPressSave = false;
		super.finish();
	}

	@Override
	public void onDestroy()
	{
		// Drops pending thumbnail requests and sets mHandler to null, so later posts through it
		// are skipped wherever null is checked.
		mThumbnailRequester.removeAllMessage();

		mHandler = null;

		if( mNotifiacationPopup != null ) { mNotifiacationPopup.dismiss(); mNotifiacationPopup = null; }

		PdfAnnotManager.getInstance().release();

		super.onDestroy();
	}

	/**
	 * In reflow text it records mLastReflowMode and sets view mode 6. It then starts the
	 * presentation with the page range and pen settings, and the result comes back as request 71.
	 */
	public void onPdfPresentationActivity(int nStart, int nLast)
	{
		if(isReflowText() == true)
		{
			mLastReflowMode = true;
			EvInterface.getInterface().ISetViewMode( 6 );
		}

		Intent slideshowIntent = citrix.android.content.Intent.createObject(getActivity(), PdfPresentationActivity.class);
		citrix.android.content.Intent.putExtra(slideshowIntent, "START_PAGE_NUM", nStart);
		citrix.android.content.Intent.putExtra(slideshowIntent, "LAST_PAGE_NUM", nLast);
		citrix.android.content.Intent.putExtra(slideshowIntent, "POINTER_COLOR", mPrePointerColor);
		citrix.android.content.Intent.putExtra(slideshowIntent, "MARKER_THICKNESS", mPrePenSize);
		citrix.android.content.Intent.putExtra(slideshowIntent, "MARKER_COLOR", mPreMarkerColor);
		citrix.android.content.Intent.putExtra(slideshowIntent, "MARKER_TYPE", mPrePenMode);
		citrix.android.content.Intent.putExtra(slideshowIntent, "SHOW_ANNOTATION", mIsShowAnnot);

		startActivityForResult(slideshowIntent, 71);
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );

		// Looks up the phone property panel again and sizes it for the new orientation.
		mAnnotProperty = (LinearLayout)findViewById( R.id.pdf_annot_property );
		updateAnnotPropertyLayout();
	}

	public int getPenMode()
	{
		return mPenMode;
	}

	/**
	 * Phones pick the presentation page range in AllocatePageActivity, which returns as request
	 * 66; tablets use a dialog instead.
	 */
	public void onPageAllocateActivity()
	{
		if( Utils.isPhone( getActivity() ) )
		{
			Intent intent = citrix.android.content.Intent.createObject( getActivity(), AllocatePageActivity.class );
			citrix.android.content.Intent.putExtra(intent, "LAST_PAGE", EvInterface.getInterface().IGetConfig().nTotalPages );
			citrix.android.content.Intent.putExtra(intent, "style_type", GUIStyleInfo.StyleType.ePDF.getInt() );
			startActivityForResult( intent, 66 );
		}
		else
			onDialog(DialogViewType.ALLOCATE_PAGE_PDF, "");
	}

	//EvListener Override
	@Override
	public MainInlineMenu getInlineMenu()
	{
		// Created once and reused; several callbacks cast it to PdfViewerMainInlineMenu.
		if ( mViewerInlineMenu == null )
		{
			mViewerInlineMenu = new PdfViewerMainInlineMenu( this, mView);
		}

		return mViewerInlineMenu;
	}

	@Override
	public void onPrintedCount(int pageNum)
	{
		// When an image export is marked, this ends the export progress, unlocks orientation and
		// clears the mark; otherwise the count goes to PrintHelper.
		if(isSaveImg)
		{
			onStopProgress( ProgressViewType.PDF_EXPORT );
			Utils.setOrientationLock(getActivity(), false);
			setSaveImgFlag(false);

		}
		else
		{
			mPrintHelper.onPrintedCount(pageNum);
		}
	}

	public void setSaveImgFlag(boolean bFlag)
	{
		isSaveImg = bFlag;
	}

	/**
	 * Reuses the existing currItem object when there is one and forces the line color opaque.
	 */
	@Override
	public void OnSetCurrAnnot(int nPageNum, int seq, int type, int nStyle, int reserved, float left, float top,
			float right, float bottom, String text, long annotAddress, int nColor, float nThickness, int fillColor)
	{
		if(currItem == null)
			currItem = new AnnotItem();

		currItem.nPageNum = nPageNum;
		currItem.nIndex = seq;
		currItem.nType = type;
		currItem.rect.left = left;
		currItem.rect.right = right;
		currItem.rect.top = top;
		currItem.rect.bottom = bottom;
		currItem.pText = text;
		currItem.AnnotItem = annotAddress;
		currItem.nStyle = nStyle;
		currItem.nColor = nColor | 0xff000000;
		currItem.nThickness = nThickness;
		currItem.fillColor = fillColor;
	}

	@Override
	public void OnReadEmbedChart(int nOperType, int nPageNum, int nItemSeq, boolean Result) {}

	@Override
	public void OnReceivePrevAnnot(int curr, int seq, int nxt_seq, int pre_seq, String text, float left, float top, float right, float bottom, long ptr, int nPage, int type) {}

	@Override
	public void OnSetPrevAnnot(int seq, int nxt_seq, int pre_seq, int type, float left, float top, float right, float bottom, String text, long ptr, int nPage, float thickness, int nColor) {}

	@Override
	public void OnSetNextAnnot(int seq, int nxt_seq, int pre_seq, int type, float left, float top, float right, float bottom, String text, long ptr, int nPage, float thickness, int nColor) {}

	@Override
	public void OnReceiveNextAnnot(int curr, int seq, int nxt_seq, int pre_seq, String text, float left, float top, float right, float bottom, long ptr, int nPage, int type) {}

	/**
	 * A new annotation marks its page thumbnail for redraw.
	 */
	@Override
	public void OnPDFCreateAnnotation(long nId, int nType, int page_type,
			int nGroupID, int nPageNum, int reserved, String szURL,
			String strTitle, String strText, String strAssi, int nOption,
			int nFlag, int nStyle, int nColor, float fThickness,
			int nFillColor, int nTransparency, float fLeft, float fTop, float fRight, float fBottom) 
	{
		requestThumbnail( nPageNum );
	}
	
	/**
	 * Redraws the page of currItem when it has a nonzero page number, otherwise every page.
	 */
	@Override
	public void OnPDFMoveAnnotation(long nAnnot, float fDX, float fDY, float fW, float fH) 
	{
		if(currItem != null && currItem.nPageNum != 0)
			requestThumbnail( currItem.nPageNum );
		else
			requestThumbnailAll();
	}

	@Override
	public void OnPDFRemoveAnnotation(boolean bReflowMode)
	{
		// The page comes from the item popped off PdfAnnotManager, with currItem's page as
		// fallback.
		EV.PDF_ANNOT_ITEM oPDFAnnotItem = PdfAnnotManager.getInstance().popAnnot();

		if(oPDFAnnotItem != null && oPDFAnnotItem.nPageNum != 0)
			requestThumbnail( oPDFAnnotItem.nPageNum );
		else if(currItem != null)
			requestThumbnail( currItem.nPageNum );
	}

	@Override
	public void OnPDFRemoveAnnotations(boolean bReflowMode, int[] nPageNumbers)
	{
		if( nPageNumbers != null )
			requestThumbnails( nPageNumbers );
	}

	/**
	 * Empties the adapter and refills it with one blank item per page.
	 */
	private void onCreatePageThumbnailList( )
	{
		CMLog.d( "ThumbnailRequester", "onCreatePageThumbnailList() Call" );
		if( mPageListAdapter != null )
		{
			mPageListAdapter.onClear();
		}

		onUpdatePageList( true );
	}

	/**
	 * Binds the adapter to the engine handle and to the item layout for the current orientation.
	 * With bClear it adds one empty item per page (12 items for 12 pages) and shows whichever list
	 * is on screen. Without it, it attaches the adapter if missing, restores the selection and
	 * notifies the list.
	 */
	private void onUpdatePageList( boolean bClear )
	{
		if( mPageListAdapter instanceof PageThumbnailAdapter )
		{
			long object = 0;

			// 0 is passed as the handle when there is no engine interface.
			if( mEvInterface != null )
				object = mEvInterface.getJNIInterfaceHandleValue();

			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				mPageListAdapter.initResources( object, R.layout.pdf_page_listitem,
						new int[]{ R.id.pdf_page_listitem_view, R.id.pdf_page_listitem_image, R.id.pdf_page_listitem_pagenum, R.id.pdf_page_listitem_image_port } );
			}
			else
			{
				mPageListAdapter.initResources( object, R.layout.pdf_page_listitem_land,
						new int[]{ R.id.pdf_page_listitem_view, R.id.pdf_page_listitem_image, R.id.pdf_page_listitem_pagenum, R.id.pdf_page_listitem_image_port } );
			}

			if(bClear)
			{
				for( int i = 0; i < mEvInterface.IGetConfig().nTotalPages; i++ )
					mPageListAdapter.onAdd( new PdfPageListItem(false, null) );

				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
					onUpdatePageListForShow( mLandPageThumbnailList );
				else if( ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) && ( mPageListLayout.getVisibility() == View.VISIBLE ) )
					onUpdatePageListForShow( mPortPageThumbnailList );
			}
			else
			{
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
				{
					if(mLandPageThumbnailList instanceof ListView)
					{
						if(mLandPageThumbnailList.getAdapter() == null)
							mLandPageThumbnailList.setAdapter((ListAdapter)mPageListAdapter);
						mLandPageThumbnailList.setSelection(mPageListAdapter.getSelectedPosition());
					}
				}

				else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
				{
					if(mPortPageThumbnailList instanceof HorizontalListView)
					{
						if(mPortPageThumbnailList.getAdapter() == null)
							mPortPageThumbnailList.setAdapter((ListAdapter)mPageListAdapter);
						mPortPageThumbnailList.setSelection(mPageListAdapter.getSelectedPosition());
					}
				}

				mPageListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Selects the engine's current page (nCurPage minus 1) and schedules a thumbnail request in
	 * 250 ms with draw-all cleared. It then attaches the adapter and applies the selection again:
	 * after the same 250 ms for the horizontal strip, or on the next loop for the list view.
	 */
	private void onUpdatePageListForShow( final AdapterView<ListAdapter> pageList )
	{
		if( pageList == null )
			return;

		if( mPageListAdapter == null )
			return;

		if(mEvInterface == null)
			return;

		if(mHandler == null)
			return;
		
		if( mPageListAdapter instanceof PageThumbnailAdapter )
		{
			mPageListAdapter.setSelectedPosition( mEvInterface.IGetConfig().nCurPage - 1, false );

			mThumbnailRequester.setDrawAllThumbnail( false );
			final int delay = 250;
			mThumbnailRequester.request( delay );

			pageList.setAdapter( (ListAdapter)mPageListAdapter );

			if( pageList instanceof HorizontalListView )
			{
				mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
						if(mPageListAdapter != null)
                        ((HorizontalListView)pageList).setSelectedItem( mPageListAdapter.getSelectedPosition() );
					}
				}, delay);
			}
			else
			{
				mHandler.post(new Runnable()
                {
					@Override
					public void run()
					{
						if( pageList != null && mPageListAdapter != null )
						pageList.setSelection( mPageListAdapter.getSelectedPosition() );
					}
				});
			}
		}
	}

	/**
	 * Keeps the list selection on the engine's current page and schedules a thumbnail pass 100 ms
	 * later. When the selection already matches and the page has no annotations, nothing is
	 * requested; for example, selection 4 means page 5, and with nCurPage 5 and no annotations it
	 * returns.
	 */
	private void onUpdatePageListForMovePage()
	{
		if(mPageListAdapter instanceof PageThumbnailAdapter)
		{
			int nPageNum = mPageListAdapter.getSelectedPosition() + 1;
			int nCurPage = mEvInterface.IGetConfig().nCurPage;

			// Same page selected: only redraw when the page has annotations
			if( nPageNum == nCurPage )
			{
				if( mEvInterface.IHasPDFAnnotsForPage(nCurPage) == false )
					return;
			}
			else
			{
				mPageListAdapter.setSelectedPosition( nCurPage - 1, true );

				if( mLandPageThumbnail.getVisibility() == View.VISIBLE )
					mLandPageThumbnailList.setSelection( mPageListAdapter.getSelectedPosition() );

				if( mPageListLayout.getVisibility() == View.VISIBLE )
					mPortPageThumbnailList.setSelectedItem( mPageListAdapter.getSelectedPosition() );
			}

			// Stops the watchdog and clears the in-flight flag, so the isMakingThumbnail check
			// does not drop the new request.
			mThumbnailRequester.onFinalizeTimer();
			mThumbnailRequester.setMakingThumbnail( false );
			int nDelay = 100;
			mThumbnailRequester.request( nDelay );
		}
	}

	/**
	 * Applies the learned paper orientation to the adapter and the strip's item width. Portrait
	 * paper (0) also resizes the strip to 126.66 dp tall and the column to 106 dp wide; landscape
	 * paper keeps the sizes set in onActivityCreated.
	 */
	private void setListViewSize()
	{
		if(mPageListAdapter != null)
			mPageListAdapter.setPaperDirection(mPaperLandMode == 1 ? true : false);
		mPortPageThumbnailList.setItemWidth(false, mPaperLandMode == 1 ? true : false, true);

		if(mPaperLandMode == 0)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mPortPageThumbnail.getLayoutParams();
			params.width  = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = Utils.dipToPixel(this, 126.66f);
			mPortPageThumbnail.setLayoutParams( params );

			RelativeLayout.LayoutParams relativeparam = (RelativeLayout.LayoutParams)mLandPageThumbnail.getLayoutParams();
			relativeparam.width  = Utils.dipToPixel(this, 106);
			relativeparam.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mLandPageThumbnail.setLayoutParams(relativeparam);
		}
	}

	/**
	 * Returns the portrait strip if it is visible, else the landscape list if it is visible, else
	 * null; null makes both page searches return 0.
	 */
	private AdapterView<ListAdapter> getVisiblePageList()
	{
		if( mPageListLayout.getVisibility() == View.VISIBLE )
			return mPortPageThumbnailList;

		if( mLandPageThumbnail.getVisibility() == View.VISIBLE )
		{
			if( mLandPageThumbnailList instanceof ListView )
				return mLandPageThumbnailList;
		}

		return null;
	}

	/**
	 * ThumbnailHandler uses the in-view search for MSG_ADD_THUMBNAIL and MSG_UPDATE_PAGE_LIST, and
	 * the whole-list search for MSG_ADD_THUMBNAIL_DELAYED.
	 */
	public int getVisiblePageImage()
	{
		return getHaveToDrawingPageCountInViewRect();
	}

	public int getInvisiblePageImage()
	{
		return getHaveToDrawingPageCount();
	}

	// Returns the first page number in the list whose thumbnail is still missing, or 0.
	private int getHaveToDrawingPageCount()
	{
		AdapterView<ListAdapter> visiblePageList = getVisiblePageList();

		if( visiblePageList != null )
		{
			// Page numbers start at 1, so 0 cannot be a real page. For example, items 0 and 1 with
			// images and item 2 without give 3.
			for( int i = 0; i < visiblePageList.getCount(); i++ )
			{
				PdfPageListItem item = (PdfPageListItem)visiblePageList.getItemAtPosition( i );
				if( item != null && !item.getExistImage() )
					return i + 1;
			}
		}

		return 0;
	}

	// Returns the first visible page number whose thumbnail is still missing, or 0.
	private int getHaveToDrawingPageCountInViewRect()
	{
		AdapterView<ListAdapter> visiblePageList = getVisiblePageList();

		if( visiblePageList != null )
		{
			// Only positions from the first to the last visible row are scanned; for example,
			// visible rows 5 to 9 with item 7 missing give 8.
			for( int nPosition = visiblePageList.getFirstVisiblePosition(); nPosition <= visiblePageList.getLastVisiblePosition(); nPosition++ )
			{
				PdfPageListItem item = (PdfPageListItem)visiblePageList.getItemAtPosition( nPosition );
				if( item != null && !item.getExistImage() )
					return nPosition + 1;
			}
		}

		return 0;
	}

	/**
	 * A landscape list click selects the item and moves the engine to page position + 1.
	 */
	private class ListViewItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick( AdapterView<?> a_clsView, View a_clsItemView, int a_nPosition, long a_lItemIdx )
		{
			if( mPageListAdapter instanceof PageThumbnailAdapter )
			{
				mPageListAdapter.setSelectedPosition( a_nPosition, true );

				if( mEvInterface != null )
				{
					EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.SETPAGE, a_nPosition + 1 );
				}
			}
		}
    }

	/**
	 * Thumbnails are requested only when an adapter exists, no gesture is running, and the view is
	 * neither scrolling nor flicking.
	 */
	public boolean canRequestThumbnail()
	{
		if( mPageListAdapter != null &&
				mView.getGestureProc().getGestureEvent() == CommonGesture.GestureEvent.NONE &&
				mbScrolling == false && mbFlicking == false )
		{
			return true;
		}

		return false;
	}

	/**
	 * Thumbnail edge in dp; it is converted to pixels for both width and height, so every request
	 * is square.
	 */
	private float getThumbnailSize()
	{
		return 212.0f;
	}

	private ThumbnailHandler	mThumbnailRequester = new ThumbnailHandler();

	/**
	 * Serializes thumbnail work. mbMakingThumbnail allows one engine request at a time, a blocked
	 * request retries every mUpdateDelay ms, and each finished draw schedules the next.
	 * mbDrawAllThumbnail and mbUpdateThumbnail become true once no page is left to draw.
	 */
	public class ThumbnailHandler extends Handler
	{
		public static final int MSG_ADD_THUMBNAIL	= 0;
		public static final int MSG_ADD_THUMBNAIL_DELAYED	= 1;
		public static final int MSG_UPDATE_PAGE_LIST		= 2;
		public static final int mUpdateDelay				= 100;

		private boolean				mbDrawAllThumbnail	= false;
		private boolean				mbUpdateThumbnail	= false;
		private boolean				mbMakingThumbnail	= false;

		private ThumbnailReqeustTimer	mRequestTimer		= new ThumbnailReqeustTimer();

		public void setDrawAllThumbnail( boolean bValue )		{ mbDrawAllThumbnail	= bValue;		}
		public boolean getDrawAllThumbnail( )					{ return mbDrawAllThumbnail;			}

		public void setUpdateThumbnail( boolean bValue )		{ mbUpdateThumbnail	= bValue;			}
		public boolean getUpdateThumbnail( )					{ return mbUpdateThumbnail;				}

		public void setMakingThumbnail( boolean bValue )		{ mbMakingThumbnail	= bValue;			}
		public boolean isMakingThumbnail( )						{ return mbMakingThumbnail;				}

		public void onRestTimer( )								{ mRequestTimer.onReset( );				}
		public void onFinalizeTimer( )							{ mRequestTimer.onFinalize( );			}

		@Override
		public void handleMessage( Message msg )
		{
			// A finishing fragment or an outstanding engine request ends the message here; a busy
			// view causes an identical message to be re-sent after 100 ms.
			if( msg.what == MSG_ADD_THUMBNAIL || msg.what == MSG_UPDATE_PAGE_LIST || msg.what == MSG_ADD_THUMBNAIL_DELAYED )
			{
				if( isFinishing() )
					return ;

				if( isMakingThumbnail() )
					return ;

				if( !canRequestThumbnail() )
				{
					Message msgCopy = obtainMessage();

					msgCopy.what = msg.what;
					final int delay = mUpdateDelay;
					sendMessageDelayed( msgCopy, delay );
					return ;
				}

				int nRef = 0;
				if( msg.what == MSG_ADD_THUMBNAIL || msg.what == MSG_UPDATE_PAGE_LIST )
				{
					nRef = getVisiblePageImage();
				}
				if( msg.what == MSG_ADD_THUMBNAIL_DELAYED )
				{
					nRef = getInvisiblePageImage();
				}

				if( nRef == 0 )
				{
					CMLog.d( "ThumbnailRequester", "mbDrawAllThumbnail == true,  mbUpdateThumbnail == true" );
					mRequestTimer.onFinalize();

					mbDrawAllThumbnail	= true;
					mbUpdateThumbnail	= true;
					return ;
				}

				// Marks the request in flight and starts the 5 s watchdog before calling the
				// engine. OnDrawThumbnailBitmap, OnPDFCantThumbnail, OnChangeScreenEnd or the
				// watchdog clear the flag again.
				if( nRef != 0 )
				{
					// Engine Callback
					mbMakingThumbnail = true;
					CMLog.d( "ThumbnailRequester", "IGetPageThumbnail() Call, page num:" + nRef );
					onRestTimer();

					mEvInterface.IGetPageThumbnail( 0, nRef, Utils.dipToPixel(getActivity(), getThumbnailSize()), Utils.dipToPixel(getActivity(), getThumbnailSize()), null );
				}
			}
		}

		/**
		 * Both request forms first drop all pending thumbnail messages, so repeated calls collapse
		 * into a single request.
		 */
		public void request( )
		{
			removeAllMessage();

			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessage( msg );
		}

		public void request( int nDelay )
		{
			removeAllMessage();

			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed( msg, nDelay );
		}

		public void removeAllMessage( )
		{
			removeMessages( MSG_UPDATE_PAGE_LIST );
			removeMessages( MSG_ADD_THUMBNAIL );
			removeMessages( MSG_ADD_THUMBNAIL_DELAYED );
		}
	}

	/**
	 * When a list stops scrolling, pending requests are replaced by an immediate one; other states
	 * only update mListScrollState.
	 */
	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		CMLog.d( LOG_CAT, "onScrollStateChanged scrollState:" + scrollState );

		mListScrollState = scrollState;

		switch( mListScrollState )
		{
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mThumbnailRequester.removeAllMessage();
			mThumbnailRequester.request();
			break;
		}
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
	}

	/**
	 * Watchdog: if no completion arrives within 5000 ms, the in-flight flag is cleared so the next
	 * request can run. It does not send a request itself.
	 */
	private class ThumbnailReqeustTimer
	{
		private final int ENGINE_RESPONSE_WAITING_TIME = 5000;
		private Handler mTimerHandler = new Handler();
		private Runnable	mResponseDelayRunnable = new Runnable( )
		{
			public void run( )
			{
				if( mThumbnailRequester != null )
				{
					mThumbnailRequester.setMakingThumbnail( false );
				}
			}
		};

		public void onFinalize( )
		{
			mTimerHandler.removeCallbacks(mResponseDelayRunnable);
		}

		public void onReset( )
		{
			mTimerHandler.removeCallbacks(mResponseDelayRunnable);
			mTimerHandler.postDelayed( mResponseDelayRunnable, ENGINE_RESPONSE_WAITING_TIME );
		}
	}

	/**
	 * When a screen change ends with a request in flight, the flag is cleared and the request is
	 * retried after 500 ms (5 × mUpdateDelay).
	 */
	@Override
	public void OnChangeScreenEnd()
	{
		CMLog.d( "ThumbnailRequester", "OnChangeScreenEnd() Call" );
        if( mThumbnailRequester.isMakingThumbnail() )
        {
            mThumbnailRequester.setMakingThumbnail( false );
            final int delay = ThumbnailHandler.mUpdateDelay * 5;
            mThumbnailRequester.request( delay );
        }
	}

	// Called by the engine after IGetPageThumbnail to get the bitmap for a page thumbnail.
	@Override public Bitmap GetThumbnailBitmap(int nPageNum, int nWidth, int nHeight)
	{
		Bitmap bitmap = null;
		// A zero width or height returns null without touching the list.
		if( nWidth == 0 || nHeight == 0 )
		{
			CMLog.d( "PdfEditorFragment", "GetThumbnailBitmap fail : " + nPageNum );
			return bitmap;
		}

		CMLog.d("PdfEditorFragment", "GetThumbnailBitmap pageNum:" + nPageNum);

		int nRef = nPageNum - 1;
		Bitmap tempBitmap = mPageListAdapter.getItemImage( nRef );

		// The stored bitmap is reused only when its size matches. Otherwise it is recycled, and a
		// new RGB_565 bitmap of the requested size is created below.
		if( tempBitmap != null && (tempBitmap.getWidth() != nWidth || tempBitmap.getHeight() != nHeight) )
		{
			try
			{
				tempBitmap.recycle();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				tempBitmap = null;
			}
		}
		else
			bitmap = tempBitmap;

		if( bitmap == null )
			bitmap = Bitmap.createBitmap( nWidth, nHeight, Bitmap.Config.RGB_565 );

		// The item at nPageNum - 1 is marked as having an image, so both page searches skip it
		// from now on.
		mPageListAdapter.changeListItems( nRef, true , bitmap );
		mPageListAdapter.notifyDataSetChanged();

		// The first bitmap fixes the paper orientation (300 × 212 gives 1, 212 × 300 gives 0), and
		// setListViewSize runs 100 ms later through MSG_SET_PAPER_MODE.
		if(mPaperLandMode == -1)
		{
			if(nWidth > nHeight)
				mPaperLandMode = 1;
			else
				mPaperLandMode = 0;

			if(mHandler != null)
				mHandler.sendEmptyMessageDelayed(MSG_SET_PAPER_MODE, 100);
		}

		return bitmap;
	}

	/**
	 * Completion: refreshes the list, stops the watchdog, clears the in-flight flag and asks for
	 * the next page in 100 ms, so pages are drawn one at a time until none is missing.
	 */
	@Override
	public void OnDrawThumbnailBitmap( int nPageNum )
	{
		mPageListAdapter.notifyDataSetChanged();
		CMLog.d( "PdfEditorFragment", "OnDrawThumbnailBitmap notifyDataSetChanged = " + nPageNum );

		mThumbnailRequester.onFinalizeTimer( );
		mThumbnailRequester.setMakingThumbnail( false );
		final int delay = ThumbnailHandler.mUpdateDelay;
		mThumbnailRequester.request( delay );
		CMLog.d("ThumbnailRequester", "OnDrawThumbnailBitmap() Callback : " + nPageNum );
	}

	/**
	 * A text widget opens an input dialog only when notes may be added and the build is not
	 * read-only; otherwise a toast explains it.
	 */
	@Override
	public void OnWidgetTextAnnotationClicked(String a_strText, long a_oAnnot)
	{
		if( mEvInterface.IIsPDFAddnoteAble() == true && B2BConfig.USE_ReadOnly() == false )
			new PdfWidgetTextDialog( mEvInterface, a_oAnnot, a_strText ).show( getFragmentManager(), getString(R.string.dm_text_input) );
		else
			ToastManager.INSTANCE.onMessage( this, R.string.pdf_cannot_annot_edit );
	}

	@Override
	public void OnWidgetChoiseAnnotationClicked(int a_nTotalItem, long a_oAnnot, int nFlag, boolean bEditable)
	{
		new PdfWidgetDropdownDialog( mEvInterface, a_nTotalItem, a_oAnnot, nFlag, bEditable ).show( getFragmentManager(), getString(R.string.cm_btn_select) );
	}

	/**
	 * Phone property panel height is 203 dp in landscape and 300 dp in portrait; any other
	 * orientation value leaves it unchanged.
	 */
	private void updateAnnotPropertyLayout()
	{
		if(mAnnotProperty != null)
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mAnnotProperty.getLayoutParams();

			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				layoutParams.height = (int)Utils.dipToPx( this, 203 );
				mAnnotProperty.setLayoutParams( layoutParams );
			}
			else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				layoutParams.height = (int)Utils.dipToPx( this, 300 );
				mAnnotProperty.setLayoutParams( layoutParams );
			}
		}
	}

	/**
	 * Returns whether the strip was visible. With bResetOpenState false, mbPageThumbnailOpen is
	 * kept so the strip can reopen later; the animated path sets GONE only when the animation
	 * ends.
	 */
	public boolean onHidePageListPort( boolean bResetOpenState, boolean bAnimation )
	{
		mbWaitingPageListShow = false;

		if( mPageListLayout.getVisibility() == View.VISIBLE )
		{
			if( bAnimation )
			{
				mPanelHideAnimation.setAnimationListener(mPageThumbnailHideListener);
				mPageListLayout.startAnimation( mPanelHideAnimation );
			}
			else
				mPageListLayout.setVisibility( View.GONE );

			if( bResetOpenState )
				mbPageThumbnailOpen = false;

			mPageListOpenCloseBtn.setImageDrawable( getResources().getDrawable( R.drawable.slidemanage_open_btn_image ) );
			mPageListOpenCloseBtn.setContentDescription(getString(R.string.slide_ani_menu_out));
			return true;
		}

		return false;
	}

	/**
	 * Stops thumbnail requests and hides the column; under KB_VIEWER the open state takes the
	 * remembered option.
	 */
	public void onHidePageListLand()
	{
		mThumbnailRequester.removeAllMessage();
		mLandPageThumbnail.setVisibility( View.GONE );
		mLandPageThumbnail.getParent().requestLayout();

		if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
			mbPageThumbnailOpen = mbPageThumbnailOpenOption;
	}

	/**
	 * Acts only when thumbnails are enabled and the strip is gone; the actual show runs from
	 * MSG_SHOW_PAGE_LIST_PORT.
	 */
	protected void onShowPageListPort()
	{
		if( B2BConfig.USE_PdfThumbnailView() && mPageListLayout.getVisibility() == View.GONE )
		{
			onActivityEvent( PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0 );
			if(mHandler != null) { mHandler.sendEmptyMessage( MSG_SHOW_PAGE_LIST_PORT ); }

			if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
				mbPageThumbnailOpenOption = true;
		}
	}

	/**
	 * The landscape show is delayed 250 ms through MSG_SHOW_PAGE_LIST_LAND.
	 */
	public void onShowPageListLand()
	{
		if( B2BConfig.USE_PdfThumbnailView() && mLandPageThumbnail.getVisibility() == View.GONE )
		{
			onActivityEvent( PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0 );
			if(mHandler != null) { mHandler.sendEmptyMessageDelayed( MSG_SHOW_PAGE_LIST_LAND, 250 ); }

			if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
				mbPageThumbnailOpenOption = true;
		}
	}

	/**
	 * Also cancels any pending delayed strip show; returns whether the button was visible.
	 */
	public boolean onHidePageListOpenButton()
	{
		mbWaitingPageListShow = false;

		if( mPageListOpenCloseBtn.getVisibility() == View.VISIBLE )
		{
			mPageListOpenCloseBtn.setVisibility( View.GONE );
			return true;
		}

		return false;
	}

	/**
	 * Returns true whenever the button was not visible, even if thumbnails are disabled and the
	 * button stays hidden.
	 */
	public boolean onShowPageListOpenButton()
	{
		if( mPageListOpenCloseBtn.getVisibility() != View.VISIBLE )
		{
			if( B2BConfig.USE_PdfThumbnailView() )
				mPageListOpenCloseBtn.setVisibility( View.VISIBLE );
			return true;
		}

		return false;
	}

	/**
	 * Re-binds the adapter for the new orientation. Portrait hides the landscape column. Landscape
	 * resets scroll state, hides the portrait button and strip without forgetting the open state,
	 * and shows the column: under KB_VIEWER only if the option was on, otherwise once the whole
	 * document has loaded.
	 */
	@Override
	protected void onOrientationChanged( int orientation )
	{
		onUpdatePageList( false );

		if( orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			onHidePageListLand();
		}
		else //LANDSCAPE
		{
			if(mbPageThumbnailOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
			{
				onShowPageListLand();
			}

			mListScrollState = SCROLL_STATE_IDLE;

			onHidePageListOpenButton();
			CMLog.i( LOG_CAT, "***onChangeScreen: " + orientation );
			onHidePageListPort( false, false );

			if(mIsTotalLoadComplete && B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER)
			{
				onShowPageListLand();
			}
		}
		super.onOrientationChanged( orientation );

	}

	/**
	 * After the whole document loads, it shows the landscape column where that applies and shows a
	 * notification if a remembered page exists. It then asks for page thumbnails, builds the list,
	 * optionally toggles annotations, and sets page or view mode 300 ms later.
	 */
	@Override
	protected void onTotalLoadComplete()
	{
		super.onTotalLoadComplete();

		if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER)
			{
				onShowPageListLand();
			}
		}
		
		mLastOpenPageNuminfo = EvInterface.getInterface().IBookmarkInfo().nPage;
		if( mLastOpenPageNuminfo > 0 )
		{
			String fileName = citrix.android.content.Intent.getStringExtra(getIntent(), "key_filename");
			// The top margin adds the status bar height, the action bar height and the
			// notification margin dimension.
			int marginTop = Utils.getStatusBarHeight( getWindow() ) + mActionBar.getHeight() +
							getResources().getDimensionPixelSize( R.dimen.common_notification_top_margin );

			mNotifiacationPopup = new CommonNotificationPopupWindow(getActivity(), fileName, marginTop, getDocInfo().getDocType());
			mNotifiacationPopup.show();
		}

		mDocFunction.onCommand(PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL);

		onCreatePageThumbnailList();

		// When configured, annotations are toggled once from their initial state.
		if( B2BConfig.USE_StartShowAnnotation() )
			OnAnnotationEvent();
		
		if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
		{
			new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mEvInterface.ISetPageMode(2);
				EvInterface.getInterface().ISetViewMode(1);
			}}
			, 300);
		}
		else
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mLandPageThumbnail.getVisibility() == View.VISIBLE)
						EvInterface.getInterface().ISetViewMode( 4 );
				}}
			, 300);
	}

	/**
	 * false selects layout 2, sets the Tdesk flags and scrolls; true returns to layout 1.
	 */
	private void setContinuous(boolean bContinous)
	{
		if(bContinous == false)
		{
			mLayoutMode = 2;
			mEvInterface.ISetPageMode(mLayoutMode);
			mEvInterface.ISetTdeskFlag( true, true, false, false, false );

			mEvInterface.IScroll(0, 0xFFFFFFFF, 0, 0, 0);
		}
		else
		{
			mLayoutMode = 1;
			mEvInterface.ISetPageMode(mLayoutMode);
		}
	}

	/**
	 * Applies only in portrait. A same-width shrink larger than the open button height plus 100 dp
	 * (for example 1800 to 1200 px against a 248 px limit) hides the button and strip, and records
	 * surfaceBackUp if the strip was open. A width change shows the button again when the new
	 * height is within that limit of the display height.
	 */
	protected void onBeforeSurfaceChanged( int nOldWidth, int nOldHeight, int nNewWidth, int nNewHeight )
	{
		surfaceBackUp = false;

		if( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
		{
			if( nNewWidth == nOldWidth && nNewHeight < nOldHeight &&
					nOldHeight - nNewHeight > mPageListOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100) )
			{
				onHidePageListOpenButton();
				CMLog.i( LOG_CAT, "***onBeforeSurfaceChanged calling onShowPSlideManage(false)" );

				if( mbPageThumbnailOpen )
				{
					surfaceBackUp = true;
					onHidePageListPort( true, false );
				}

				if( mbPageThumbnailOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
				{
					onShowPageListOpenButton();
					onShowPageListPort();
				}
			}

			if( nNewWidth != nOldWidth )
			{
				Display defaultDisplay = getWindowManager().getDefaultDisplay();
				Point point = new Point();
				defaultDisplay.getSize(point);

				int nLimit = mPageListOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100);
				if( point.y - nNewHeight < nLimit )
				{
					onShowPageListOpenButton();
					if( mbPageThumbnailOpen )
						onShowPageListPort();
				}
			}
		}
	}

	/**
	 * Ignores a height gain of exactly 100 dp, the strip height set in onActivityCreated. In
	 * portrait, with unchanged width and the view bottom within the limit of the display bottom,
	 * it waits 300 ms. It then shows the button and, if the strip was open, backed up or clicked,
	 * shows the strip and hides the landscape column.
	 */
	protected void onSurfaceChanged( int nOldWidth, int nOldHeight, int nNewWidth, int nNewHeight )
	{
		if( nNewHeight - nOldHeight == Utils.dipToPixel(this, 100) )
			return;

		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		defaultDisplay.getSize(point);

		int nScreenHeight = point.y;
		int nViewBottom = mView.getBottom();
		int nLimit = mPageListOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100);

		if( getOrientation() == Configuration.ORIENTATION_PORTRAIT && nNewWidth == nOldWidth && nScreenHeight - nViewBottom < nLimit )
		{
			mbWaitingPageListShow = true;
			mPageListOpenCloseBtn.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if( mbWaitingPageListShow || mbPageThumbnailClick )
					{
						onShowPageListOpenButton();

						if( !mbPageThumbnailOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
							return;

						if( surfaceBackUp && !mbPageThumbnailOpen )
						{
							mbPageThumbnailOpen = true;
							surfaceBackUp = false;
						}

						if( mbPageThumbnailOpen || mbPageThumbnailClick )
						{
							CMLog.i( LOG_CAT, "***onSurfaceChanged calling onShowPSlideManage()" );
							mbPageThumbnailClick = false;
							onShowPageListPort();
							onHidePageListLand();
						}
					}
				}
			}, 300);
		}
	}

	/**
	 * The pages affected by undo or redo are marked for redraw.
	 */
	@Override
	public void OnPDFUndoRedoResult(int nOperation, int[] nAffectedPages) {
		requestThumbnails( nAffectedPages );
	}

	@Override
	public void OnPDFIdleStatus() {}

	/**
	 * Marks pages 1 to nTotalPages for redraw; for example, 3 pages give {1, 2, 3}.
	 */
	private void requestThumbnailAll()
	{
		if( mEvInterface != null )
		{
			int nTotalPages = mEvInterface.IGetConfig().nTotalPages;
			int[] pages = new int[nTotalPages];

			for( int i = 0; i < nTotalPages; i++)
				pages[i] = i + 1;

			requestThumbnails( pages );
		}
	}

	private void requestThumbnail(int nPageNum)
	{
		requestThumbnails(new int[]{nPageNum});
	}

	/**
	 * 1 returns the portrait strip, 2 the landscape list, and any other value null.
	 */
	private AdapterView<ListAdapter> getConfigPageList( int nWhich )
	{
		AdapterView<ListAdapter> oPageList = null;

		if(nWhich == 1)
			oPageList = mPortPageThumbnailList;
		else if(nWhich == 2)
			if(mLandPageThumbnailList instanceof ListView)
				oPageList = mLandPageThumbnailList;

		return oPageList;
	}

	/**
	 * Clears the image flag of each listed page the adapter holds; page numbers outside 1 to
	 * getCount() are skipped.
	 */
	private void requestThumbnails( int[] a_narrPageNum, BaseAdapter oAdapter )
	{
		if( oAdapter != null )
		{
			if(a_narrPageNum != null)
			{
				for( int pageNum : a_narrPageNum )
				{
					int nRef = pageNum - 1;

					if( nRef >= 0 && nRef < oAdapter.getCount() )
					{
						PdfPageListItem item = (PdfPageListItem)oAdapter.getItem( nRef );
						if( item != null ) item.setExistImage( false );
					}
				}
			}
		}
	}

	/**
	 * Marks the pages, clears any in-flight flag so the next pass is not blocked, and schedules
	 * that pass in 250 ms.
	 */
	private void requestThumbnails( int[] a_narrPageNum )
	{
		if( a_narrPageNum == null )
			return ;

		if( mPageListAdapter != null )
			requestThumbnails( a_narrPageNum, mPageListAdapter );

		mThumbnailRequester.setMakingThumbnail( false );
		final int delay = 250;
		mThumbnailRequester.request( delay );
	}

//---------------------------------------------------LIST View List Callback-------------------------------------------------------------------//
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Selection in the portrait strip moves the engine to page position + 1.
		if( mPageListAdapter instanceof PageThumbnailAdapter )
		{
			mPageListAdapter.setSelectedPosition( position, true );
			if(mEvInterface != null)
				EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.SETPAGE, position + 1 );
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
//---------------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public void OnPDFCantThumbnail()
	{
		// The engine could not make a thumbnail, so the in-flight flag is cleared and the request
		// is retried in 500 ms.
		CMLog.d( "ThumbnailRequester", "OnPDFCantThumbnail() Call" );

		mThumbnailRequester.setMakingThumbnail( false );
		final int delay = 500;
		mThumbnailRequester.request( delay );
	}

	/**
	 * Style codes compared with AnnotItem.nStyle; getAnnotType returns NONE when there is no
	 * current item.
	 */
	public interface ANNOTATION_TYPE
	{
		int CONNECT			= 8;
		int HIGHLIGHT		= 2;
		int INK				= 15;
		int LINE			= 27;
		int NONE			= 0;
		int OVAL			= 29;
		int POLYGON			= 7;
		int SITCKNOTE		= 26;
		int SQUARE			= 28;
		int STAMP			= 13;
		int STRIKETHROUGH	= 12;
		int TEXTBOX			= 10;
		int UNDERLINE		= 3;
	}
}

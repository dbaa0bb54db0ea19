/*
 * Runs a document screen's action bar, which holds a view-mode bar and an edit-mode bar as the two
 * children of a switcher and swaps between them on a horizontal fling or a mode button. The
 * constructor builds the mode toast and calls init, which finds every control in the activity
 * layout and sends their touches to one gesture detector; the other methods assume init has run.
 * changeActionbarMode picks the shown child, animates the swap and sets the fragment's view mode.
 * It then updates button visibility, clears selections and posts a toast. Other calls forward to
 * the fragment (edit panels), the document engine (undo/redo and protection status) and runtime
 * preferences (a guide animation with a capped show count).
 */
package com.privenex.document.extension.actionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.component.PasswordFragment;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnLongClickListener for tooltips on the edit-bar buttons, which the RelativeLayout
 * makeImageButton overload registers. Implements AnimationListener only for the guide-hand
 * animation started in naviScreenActionbar; the switcher's own animations use a separate listener
 * field.
 */
public class PhCommonEditActionBar implements View.OnLongClickListener, Animation.AnimationListener
{
	/** 처음 editMode 로 시작하면 h가 만들어 지지 않을수 있으므로 따로 셋팅 */
	private int mFirstSet = 0;

	public Toast mSwitchToast;

	/**
	 * Fling thresholds checked in onFling: both the horizontal travel in pixels and the horizontal
	 * velocity reported by GestureDetector (pixels per second) must be greater than 50 before a
	 * mode switch is tried.
	 */
	private final int DISTANCE = 50;
	private final int VELOCITY = 50;

    /** \~korean view 모드는 .........................*/
    protected ImageButton mIbViewLeftMenu;
    protected ImageButton mIbViewRightMenu;
    protected ImageButton mIbFullView;
    protected ImageButton mIbViewFind;
    protected ImageButton mIbViewFreeWrite;
    protected ImageButton mIbViewUndo;
    protected ImageButton mIbViewRedo;

    /** \~korean edit 모드는 .......................... */
    protected ImageButton mIbEditFind;
    protected ImageButton mIbEditLeftMenu;
    protected ImageButton mIbEditRightMenu;
    protected ImageButton mIbUndo;
    protected ImageButton mIbRedo;
    protected ImageButton mIbFreeDraw;
    protected ImageButton mIbInsert;
    protected ImageButton mIbProperty;
    protected ImageButton mIbEditUserOptionMenu;
    protected ImageButton mIbViewUserOptionMenu;

    protected boolean mIsRTL = false;

	private LinearLayout mViewRightLayout;
	private LinearLayout mEditRightLayout;
	private RelativeLayout mEditActionBarBackgroundLayout;
	private TextView mTvEditTitle;
	private LinearLayout mLlUndoRedo;
	private LinearLayout mLlViewUndoRedo;
	private LinearLayout mLlActionBar;
	private ViewSwitcherActionBar mViewSwitcher;

	protected ImageButton mlbEditMode;
	protected ImageButton mlbViewMode;

	protected PhEditActionBarMenu mActionBarMenu;

	/** \~korean interface 리스너.......................... */
    private ActionBarDefine.onActionBarListener mActionBarListener;
    private ActionBarDefine.onActionModeListener mActionModeListener;

    private boolean mPasswordMode;

    /**
     * True after a left-to-right fling. The next animated switch then uses the right_in/right_out
     * pair, and the left pair otherwise. Init sets it directly when it has no fling to go by.
     */
    public boolean mIsRightFling;
	/**
	 * Set only by the non-switcher init branch. It makes the first later non-init call set the
	 * fragment's view mode once, because that init branch returns without doing so.
	 */
	private boolean bActionBarFirstSet = false;

	public View.OnKeyListener mKeyListener = null;


    /**
     * Added to both the in and out animations of the switcher, so each callback first checks which
     * animation fired. Touch is turned off when the incoming bar starts and back on when the
     * outgoing bar ends, so with animations of equal length the bar ignores touches for the whole
     * swap.
     */
    private Animation.AnimationListener mIgonorTouchAnimationListener = new Animation.AnimationListener()
    {
    	@Override
    	public void onAnimationStart(Animation animation)
    	{
    		if(mViewSwitcher.getInAnimation().equals(animation))
    			mViewSwitcher.setTouchDisable(true);
    	}

    	@Override
    	public void onAnimationRepeat(Animation animation)
    	{
    	}

    	@Override
    	public void onAnimationEnd(Animation animation)
    	{
    		if(mViewSwitcher.getOutAnimation().equals(animation))
    			mViewSwitcher.setTouchDisable(false);
    	}
    };

	/**
	 * Shared by the bar layout, titles, undo/redo layouts and every button made by
	 * makeImageButton, so a fling that starts on any of them reaches the same detector. The
	 * detector's return value is passed on, and onDown returns false, so a touch on a button is
	 * still handed to the button's own click handling.
	 */
	private View.OnTouchListener mTouchSwitchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return mDetector.onTouchEvent(event);
		}
	};

	protected DocumentFragment mBaseFragment;
	protected Activity mBaseActivity;
	private onChangeEditListener mChangeEditListener;
	private GestureDetector mDetector;

	/**
	 * Only onFling and onDoubleTap do anything. The other callbacks return false or do nothing, so
	 * taps, scrolls and presses are not consumed by the bar.
	 */
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// The fling is refused when there is no editor, or for extension type 29 unless the
			// ODT support mode is 1. Types 30, 31 and 32 are refused every time, each by its own
			// branch.
			int nExtType = mBaseFragment.getDocInfo().getDocExtType();
			if (!(CMModelDefine.B.HAS_EDITOR()) || ((nExtType == 29) && (CMModelDefine.B.ODT_SUPPORT_MODE() != 1)))
				return false;

			if (nExtType == 30)
			{
				return false;
			}
			else if (nExtType == 31)
			{
				return false;
			}
			else if (nExtType == 32)
			{
				return false;
			}

			// Example: e1.x = 100, e2.x = 180, velocityX = 300 gives 300 > 50 and 80 > 50, so the
			// fling counts, and mIsRightFling becomes true because 100 <= 180. A 40-pixel swipe
			// fails the distance test whatever its speed.
			if (Math.abs(velocityX) > VELOCITY && Math.abs(e2.getX() - e1.getX()) > DISTANCE)
			{
				mIsRightFling = e1.getX() <= e2.getX();

				PhDocViewInfo docInfo = mBaseFragment.getDocInfo();
				String strPath = docInfo.getOpenPath();
				// If the open path has no '.', lastIndexOf returns -1 and substring(0) yields the
				// whole path as the extension.
				String strExt = strPath.substring(strPath.lastIndexOf(".") + 1);

				// An encrypted binary document under this app build flag opens a dialog instead of
				// switching modes, and the fling is not consumed.
				if (docInfo.isPassword() && B2BConfig.isBlackBerryApp() && CMModelDefine.B.isBinaryDoc(strExt))
				{
					mBaseFragment.onDialog(DialogViewType.EDIT_ENCRYPTED_DOCUMENT, mBaseFragment.getDialogEventListener());
					return false;
				}

				//if color picker is showing
				if (mBaseFragment.isDrawMode())
				{
					//call color picker destroy.
					mActionBarListener.onToolbar(R.id.actionbar_draw1, false);
					mActionBarListener.onToolbar(R.id.actionbar_draw2, false);

					return false;
				}

				// bEdit is the target mode: from view mode the fling asks for edit, and from edit
				// mode it asks for view.
				boolean bEdit = !mBaseFragment.isViewMode();

				// The change-edit listener can veto the switch by returning false. The action-mode
				// listener is then not told, and the fling is not consumed.
				if (!mChangeEditListener.onChangeEditMode(bEdit))
				{
					return false;
				}

				// Read-only builds skip the action-mode notification. Otherwise the flag sent
				// follows the fragment's isViewMode() as it stands after onChangeEditMode has run.
				if(!B2BConfig.USE_ReadOnly())
				{
					if (mBaseFragment.isViewMode())
						mActionModeListener.onChangeActionMode(true, false);
					else
						mActionModeListener.onChangeActionMode(false, false);
				}

				return true;
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// For one configured company value, a double tap on the bar also sends a fixed scroll
			// command to the document engine. The base class result is returned either way.
			if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU )
			{
				EvInterface.getInterface().IScroll(4, -2, 0, 0, 0);
			}

			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
		}
	};

	/**
	 * Zero means the normal state. Any other value makes onLongClick show the alternate tooltips
	 * for the draw2 and menu buttons. It is set from outside through setOnEdit.
	 */
	protected int mOnEdit = 0;

	protected View.OnClickListener mActionBarMenuListener = null;

	/**
	 * The fragment must already be attached, because its activity is read at once and init looks
	 * up the action bar views in that activity's layout.
	 */
	public PhCommonEditActionBar(DocumentFragment fragment, onChangeEditListener changeEditListener, ActionBarDefine.onActionModeListener actionModeListener)
	{
		super();

		mBaseFragment = fragment;
		mBaseActivity = mBaseFragment.getActivity();
		mChangeEditListener = changeEditListener;
		mActionModeListener = actionModeListener;

		// Long-press detection is off so the detector ignores long presses; they stay with the
		// buttons' onLongClick tooltips.
		mDetector = new GestureDetector(mBaseActivity, mGestureListener);
		mDetector.setIsLongpressEnabled(false);
		// The toast view is inflated without a parent. The posted runnable in changeActionbarMode
		// later shows or hides its two text children.
		View textEntryView = mBaseActivity.getLayoutInflater().inflate(R.layout.toast_edit_mode, null, false);
		mSwitchToast = new Toast(mBaseActivity);
    	mSwitchToast.setView(textEntryView);
    	mSwitchToast.setDuration(Toast.LENGTH_SHORT);

		// init runs last, after the detector and toast exist, because it attaches
		// mTouchSwitchListener to every control it finds.
		init();
	}

    /**
     * Call after a configuration change. The bar layout is mirrored only when the RTL direction
     * really flips, and the edit panel and the toast are then refreshed.
     */
    public void onLocaleChanged()
    {
    	if( mBaseActivity != null )
    	{
    		Locale locale = citrix.android.app.Activity.getResources(mBaseActivity).getConfiguration().locale;
    		boolean isRTLocale = Utils.isRtolLocaleType( locale );

    		// supportRTL reverses the child order on every call, so it must run only on a real
    		// direction change; otherwise a second call would put back the order it just mirrored.
    		if ( !(mIsRTL == isRTLocale) )
    		{
    			supportRTL( isRTLocale );
    		}
    	}

    	onLocaleChangedEditPanel();

	    // The toast is rebuilt so its inflated text is taken from the resources of the new locale.
	    View textEntryView = mBaseActivity.getLayoutInflater().inflate(R.layout.toast_edit_mode, null, false);
	   	mSwitchToast = new Toast(mBaseActivity);
	   	mSwitchToast.setView(textEntryView);
	   	mSwitchToast.setDuration(Toast.LENGTH_SHORT);
    }


    /** Editor UI RTL support */
	@SuppressLint("NewApi")
	private void supportRTL( boolean isRTL )
	{
		// Each of the three edit-bar layouts is mirrored by reversing its children. The
		// RelativeLayout rules then move the right-hand group to the other edge and anchor the
		// title layout beside it.
		if( mEditActionBarBackgroundLayout != null ) 
		{
			/** RTL (전환)support - edit const transform.... */
			LinearLayout editRightLayout = (LinearLayout) mEditActionBarBackgroundLayout.findViewById(R.id.actionbar_edit_right_layout);
			LinearLayout editleftLayout = (LinearLayout) mEditActionBarBackgroundLayout.findViewById(R.id.actionbar_rightlayout);

			LinearLayout alignLeftLayout = (LinearLayout) mEditActionBarBackgroundLayout.findViewById(R.id.actionbar_edit_left_layout);

			if( editRightLayout != null )
			{
				/** edit right layout RTL transform */
				removeAddView( editRightLayout );
			}
			if( editleftLayout != null )
			{
				/** edit left layout RTL transform */
				removeAddView( editleftLayout );
			}

			if( alignLeftLayout != null )
			{
				removeAddView( alignLeftLayout );
			}

			// In RTL the right group gets ALIGN_PARENT_LEFT and the title layout gets
			// ALIGN_PARENT_RIGHT plus RIGHT_OF the group. In LTR this is reversed. The opposite
			// rule is removed first so that each layout keeps only one side rule.
			RelativeLayout.LayoutParams rightLayoutParams =(RelativeLayout.LayoutParams) editRightLayout.getLayoutParams(); 
			RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) alignLeftLayout.getLayoutParams();
			
			if( isRTL )
			{
				/** edit right layout RTL transform */
				rightLayoutParams.removeRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				rightLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
				
				/** title transform */
				leftLayoutParams.removeRule( RelativeLayout.ALIGN_PARENT_LEFT );
				leftLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				leftLayoutParams.removeRule( RelativeLayout.LEFT_OF );
				leftLayoutParams.addRule( RelativeLayout.RIGHT_OF, editRightLayout.getId() );
			}
			else
			{
				/** edit right layout RTL transform */
				rightLayoutParams.removeRule( RelativeLayout.ALIGN_PARENT_LEFT );
				rightLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				
				/** title transform */
				leftLayoutParams.removeRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				leftLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
				leftLayoutParams.removeRule( RelativeLayout.RIGHT_OF );
				leftLayoutParams.addRule( RelativeLayout.LEFT_OF, editRightLayout.getId() );
			}

			editRightLayout.setLayoutParams( rightLayoutParams );
			alignLeftLayout.setLayoutParams( leftLayoutParams );
			
		}

		// The title text is aligned to the reading side, and mIsRTL records the new direction for
		// the comparison in onLocaleChanged.
		if( isRTL )
		{
			/** text gravity setting */
			mTvEditTitle.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
		}
		else
		{
			/** text gravity setting */
			mTvEditTitle.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
		}
		
		mIsRTL = isRTL;
	}
	
	/**
	 * Reverses the child order of parent: it collects the non-null children, removes them all,
	 * then adds them back from last to first. Doing it twice restores the original order.
	 */
	protected void removeAddView( ViewGroup parent )
	{
		int childCount = citrix.android.view.ViewGroup.getChildCount(parent);

		List<View> viewList = new ArrayList<View>();
		for( int index = 0; index < childCount; ++index )
		{
			View child = citrix.android.view.ViewGroup.getChildAt(parent, index);
			
			/** preserving child view because remove layouts.... */
			if( child != null )
				viewList.add( child );
		}
		
		citrix.android.view.ViewGroup.removeAllViews(parent);

		int size = viewList.size();
		for( int index = 0; index < size; index++ )
		{
			// Example with children [A, B, C]: index 0 takes C and puts it at 0, index 1 takes B
			// at 1, and index 2 takes A at 2, so the result is [C, B, A].
			View child = viewList.get( size - 1 - index );
			if( child != null )
			{
				citrix.android.view.ViewGroup.addView(parent, child, index);
			}			
		}		
	}

    /**
     * When the user option menu is configured, the text is cleared and the title becomes a
     * fixed-width image, so the title passed in is not shown.
     */
    public void setTitle(String title)
    {
    	mTvEditTitle.setText(title);

    	if (B2BConfig.USE_UserOptionMenu())
        {
    		mTvEditTitle.setText("");
    		setParam(mTvEditTitle);
    		B2BConfig.setUserTitleImage(mTvEditTitle);
    	}
    }

	/**
	 * The cast requires the title's parent to lay out with LinearLayout params. The title gets a
	 * 75 dp width, a 5 dp left margin, zero weight and a fixed background color.
	 */
	private void setParam(View v)
	{
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
		params.width = Utils.dipToPixel(mBaseActivity, 75);
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.leftMargin = Utils.dipToPixel(mBaseActivity, 5);
		params.weight = 0;
		v.setLayoutParams(params);
		v.setBackgroundColor(0xffaa8888);
	}

    /**
     * \~korean 타이틀 왼쪽 이미지설정.
     * @param drawable 리소스 그림
     */
    public void setTitleResource( int drawable )
    {
        mIbEditLeftMenu.setImageResource( drawable );
    }

    /**
     * \~korean ActionbarListener
     * @param listener onActionBarListener
     */
    public void setActionBarListener( ActionBarDefine.onActionBarListener listener )
    {
        mActionBarListener = listener;
    }

    /**
     * \~korean ActionToolbarListener
     * @param listener onActionToolbarListener
     */
    public void setActionToolbarListener( View.OnClickListener listener )
    {
    	// Only the edit bar's free-draw button receives this listener; the view bar's free-write
    	// button is not changed.
    	mIbFreeDraw.setOnClickListener( listener );
    }

    /**
     * \~korean undo redo 레이아웃 보여줌.
     * @param show
     */
    public void showTitleUndoRedo( boolean show )
    {
    	// Shows or hides the undo/redo group, then decides on the title from the screen rotation.
    	if( show )
    		showRedoUndoLayout( true );
    	else
    		showRedoUndoLayout( false );

		Display display = mBaseActivity.getWindowManager().getDefaultDisplay();
		// In landscape the title always shows. In portrait a phone hides it while undo/redo is
		// shown, and other devices keep it.
		switch( display.getRotation() )
		{
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			showTitle( true );
			break;
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			if( Utils.isPhone( mBaseActivity ) && show )
				showTitle( false );
			else
				showTitle( true );
			break;
		}
    }

    /**
     * \~korean 타이틀을 보이게하거나 숨김.
     * @param show
     */
    public void showTitle( boolean show )
    {
    	if( show )
 			mTvEditTitle.setVisibility( View.VISIBLE );
    	else
 			mTvEditTitle.setVisibility( View.GONE );
    }

    /**
     * \~korean undo redo 레이아웃보이게하거나 숨김.
     * @param show
     */
    public void showRedoUndoLayout( boolean show )
    {
    	if( show )
 			mLlUndoRedo.setVisibility( View.VISIBLE );
    	else
 			mLlUndoRedo.setVisibility( View.GONE );
    }

    /**
     * \~korean Password Mode Select
     */
    public void updatePasswordMode()
    {
    	// mPasswordMode makes changeActionbarMode() choose view mode. The free-draw, insert and
    	// property buttons are turned off here without any change in visibility.
    	mPasswordMode = true;

    	// require refactoring
    	mIbFreeDraw.setEnabled( false );
    	mIbFreeDraw.setFocusable( false );
    	mIbInsert.setEnabled( false );
    	mIbInsert.setFocusable( false );
    	mIbProperty.setEnabled( false );
    	mIbProperty.setFocusable( false );
    }

    /**
     * \~korean Normal Mode Select
     */
    public void updateNormalMode()
    {
    	// Undoes updatePasswordMode, turning the same three buttons back on and letting
    	// changeActionbarMode() consider edit mode again.
    	mPasswordMode = false;

    	// require refactoring
    	mIbFreeDraw.setEnabled( true );
    	mIbFreeDraw.setFocusable( true );
    	mIbInsert.setEnabled( true );
    	mIbInsert.setFocusable( true );
    	mIbProperty.setEnabled( true );
    	mIbProperty.setFocusable( true );
    }

    /**
     * \~korean Insert, 실행취소 등 Edit 기능을 사용할 수 있는 상태인지 확인하고 UI를 변경한다.
     */
    public void changeActionbarMode()
    {
    	// Example: mFirstSet 1, no password, editor present and format supported gives bEdit true;
    	// with password mode set it becomes false whatever the other values are.
    	boolean bEdit = mFirstSet == 1 ? true : false;
		bEdit = mPasswordMode ? false : bEdit;
		bEdit = (CMModelDefine.B.HAS_EDITOR()) && mBaseFragment.isEditSupportFormat() ? bEdit : false;
		// When the open-in-edit-mode config is on and the document is not read-only, edit mode is
		// asked for whatever bEdit was worked out to be.
		if(B2BConfig.USE_OpenEditMode() && !IsReadOnlyDocument())
		{
			changeActionbarMode(true, false);
		}
		else
		{
			changeActionbarMode(bEdit, false);
		}
    }

    /**
     * Returns true when the document has to stay read-only. It uses the file's write permission, a
     * password-screen flag, or the engine's protection status bits, in that order.
     */
    private boolean IsReadOnlyDocument()
    {
    	int IsExistEncryptStau = EvInterface.getInterface().IGetBWPProtectStatusInfo();
		boolean isEncrypt = false;

		// With no protection status (0), an existing file that cannot be written is read-only at
		// once, before the encryption checks run.
		if(IsExistEncryptStau == 0)
		{
			PLFile xFile = new PLFile(mBaseFragment.getDocInfo().getOpenPath());

			// read only 문서의 경우은 read 만 가능함.
			// 보호 문서라도 실제 file쓰기 권한을 확인함.
			if(xFile.exists() && !xFile.canWrite())
			{
				isEncrypt = true;
				return isEncrypt;
			}
		}

		// For extensions whose encrypted documents can be edited, the decision follows
		// PasswordFragment.bIsReadOnlyMode. Otherwise either protection bit makes the document
		// read-only; for example status 0x24 has 0x04 set and 0x20 has 0x20 set, so both return
		// true.
		if(CMModelDefine.B.USE_EDITOR_FOR_ENCRYPTED_DOC(mBaseFragment.getDocInfo().getOpenPath().substring(mBaseFragment.getDocInfo().getOpenPath().lastIndexOf(".") + 1)))
		{
			if(PasswordFragment.bIsReadOnlyMode == true)
				isEncrypt = true;
			else
				isEncrypt = false;
		}
		else
		{
			//Editor Mode Edit Protect의 경우도 Readonly로 처리
			if( (IsExistEncryptStau&0x04)==0x04)	// Read Protected
				isEncrypt = true;
			else if( (IsExistEncryptStau&0x20) == 0x20 )	// modify protected
				isEncrypt = true;
		}

		return isEncrypt;
    }


    /**
     * Safe to call before init, because a null switcher is skipped.
     */
    public void setIgonerTouchDisable(boolean value)
    {
    	if(mViewSwitcher != null)
    		mViewSwitcher.setTouchDisable(value);
    }

    /**
     * \~korean Insert, 실행취소 등 Edit 기능을 사용할 수 있는 상태인지 확인하고 UI를 변경한다.
     */
    public void changeActionbarMode(boolean bEdit, boolean init)
    {
    	// The animated switch runs only when the read-mode switcher config, the editor and format
    	// support all hold. Otherwise the else branch pins the bar to the view child.
    	if (B2BConfig.USE_ReadModeSwitcher() && (CMModelDefine.B.HAS_EDITOR()) && mBaseFragment.isEditSupportFormat())
    	{
    		// The init branch sets child 0 (view bar) or child 1 (edit bar) without animation and
    		// returns before the toolbar update and the toast.
    		if (init)
    		{
    			// Without USE_Switcher the fragment's view mode is left unset here.
    			// bActionBarFirstSet marks that the next non-init call must set it.
    			if(!B2BConfig.USE_Switcher())
				{
					bActionBarFirstSet = true;
					if (bEdit)
			    	{
			    		mFirstSet = 1;
			    		mIsRightFling = false;
			    		mViewSwitcher.setDisplayedChild(1);
			    	}
					else
			    	{
			    		mFirstSet = 0;
			    		mIsRightFling = false;
			    		mViewSwitcher.setDisplayedChild(0);
			    	}
					return;
				}
				else
				{
					// With USE_Switcher an init into view mode sets mIsRightFling true, so the
					// first later switch to edit uses the right-hand animations.
					if (bEdit)
				    {
				    	mFirstSet = 1;
				    	mIsRightFling = false;
				    }
				    else
				    {
				    	mFirstSet = 0;
				    	mIsRightFling =  true;
				    }

					// With USE_Switcher the children are in the same order as in the no-switcher
					// branch above: child 1 is edit mode.
					mViewSwitcher.setDisplayedChild(bEdit ? 1 : 0);
					return;
				}
    		}
    		else
    		{
    				// A switch happens only when the displayed child differs from the requested
    				// mode. Example: showing child 0 with bEdit true gives showNext to child 1.
    				boolean bChangeMode = false;
    				if (mViewSwitcher.getDisplayedChild() == 0 && bEdit)
    					bChangeMode = true;
    				if (mViewSwitcher.getDisplayedChild() == 1 && !bEdit)
    					bChangeMode = true;

    				if (bChangeMode)
    				{
    					// The animations are chosen again on each switch from the direction of the
    					// last fling, or from the value that init set.
    					if (mIsRightFling)
    					{
    						mViewSwitcher.setInAnimation(mBaseActivity, R.anim.actionbar_right_in);
    						mViewSwitcher.setOutAnimation(mBaseActivity, R.anim.actionbar_right_out);
    					}
    					else
    					{
    						mViewSwitcher.setInAnimation(mBaseActivity, R.anim.actionbar_left_in);
    						mViewSwitcher.setOutAnimation(mBaseActivity, R.anim.actionbar_left_out);
    					}

    					//touch control
    					mViewSwitcher.getInAnimation().setAnimationListener(mIgonorTouchAnimationListener);
    					// The touch-ignoring listener is attached after
    					// setInAnimation/setOutAnimation, so it sits on the animation objects just
    					// loaded.
    					mViewSwitcher.getOutAnimation().setAnimationListener(mIgonorTouchAnimationListener);

    					if (bEdit)
    					{
    						mViewSwitcher.showNext();
    					}
    					else
    					{
    						mViewSwitcher.showPrevious();
    					}
    					// The fragment's view mode is set only after the switcher has started the
    					// swap, and is always the opposite of bEdit.
    					mBaseFragment.setViewMode(!bEdit);
    				}
    				else
    				{
    					// With no switch needed, touch is turned back on, because init left the
    					// switcher with touch off.
    					setIgonerTouchDisable(false);
    				}

    				// Only for the first non-init call after a non-switcher init; it sets the view
    				// mode that the init branch skipped, even when no switch was needed.
    				if(!B2BConfig.USE_Switcher() && bActionBarFirstSet)
    				{
    					bActionBarFirstSet = false;
    					mBaseFragment.setViewMode(!bEdit);
    				}
    		}
    	}
    	else
    	{
    		// Without switcher support the view bar is always shown. Outside init the fragment is
    		// forced into view mode and bEdit is cleared, so the toolbar below is set up for
    		// viewing.
    		mViewSwitcher.setDisplayedChild(0);
    		setIgonerTouchDisable(false);
    		if (init)
    			return;

    		mBaseFragment.setViewMode( true );
    		bEdit = false;
    	}

    	/// Change Toolbar button state.
		int nDocType = mBaseFragment.getDocInfo().getDocExtType();
    	// The checks run in order and later GONE calls override the earlier VISIBLE, so the
    	// doc-type rules win over the infra-pen config.
    	if (bEdit)
    	{
    		if( B2BConfig.USE_DrawingInfraPen() )
    			mIbFreeDraw.setVisibility(View.VISIBLE);

    		// Extension types 1, 3 and 5 keep the free-draw button only when the 2003-format
    		// drawing config is on. Types 16 and 29 always hide it.
    		if(nDocType == 1 || nDocType == 3 || nDocType == 5)
    		{
    			if(!B2BConfig.USE_Drawing2003Format()) {
    				mIbFreeDraw.setVisibility(View.GONE);
    			}
    		}
    		else if (nDocType == 16 || nDocType == 29)
    			mIbFreeDraw.setVisibility(View.GONE);

    		// In edit mode insert and property are shown and find is hidden.
    		mIbInsert.setVisibility( View.VISIBLE );
    		mIbProperty.setVisibility( View.VISIBLE );
    		mIbEditFind.setVisibility( View.GONE );

    		mEditRightLayout.requestLayout();
    	}
    	else
    	{
    		// In view mode the title is always shown. The free-write button shows only under the
    		// infra-pen, viewer free-draw and read-mode free-draw configs.
    		showTitle( true );
    		if( B2BConfig.USE_DrawingInfraPen() && B2BConfig.USE_ViewerFreedraw() )
    		{
    			if (B2BConfig.USE_ReadModeFreedraw() == true)
    				mIbViewFreeWrite.setVisibility(View.VISIBLE);
    		}
    		// Any of these later conditions hides free-write again: view-mode drawing off, types
    		// 16 or 29 to 32, 2003 formats without that config, or no editor.
    		if(!B2BConfig.USE_ViewModeDrawing())
    			mIbViewFreeWrite.setVisibility(View.GONE);

			if (nDocType == 16)
    			mIbViewFreeWrite.setVisibility(View.GONE);
    		else if(nDocType == 1 || nDocType == 3 || nDocType == 5)
    		{
    			if(!B2BConfig.USE_Drawing2003Format()) {
    				mIbViewFreeWrite.setVisibility(View.GONE);
    			}
    		}
    		else if(nDocType == 29 || nDocType == 30 || nDocType == 31 || nDocType == 32)   {

    			mIbViewFreeWrite.setVisibility(View.GONE);
    		}

    		if(!CMModelDefine.B.HAS_EDITOR())
    			mIbViewFreeWrite.setVisibility(View.GONE);

        	mIbViewFind.setVisibility(View.VISIBLE);
        	mIbFullView.setVisibility(View.VISIBLE);

        	mViewRightLayout.requestLayout();

    	}
    	((EvBaseViewerFragment)mBaseFragment).setFocus();

        // Selection highlights on both bars are cleared after every mode change, so an open menu's
        // button does not stay highlighted.
        mIbViewLeftMenu.setSelected( false );
        mIbViewRightMenu.setSelected( false );
        mIbViewFind.setSelected( false );
        mIbFullView.setSelected( false );

        mIbEditLeftMenu.setSelected( false );
        mIbEditRightMenu.setSelected( false );
        mIbInsert.setSelected( false );
        mIbFreeDraw.setSelected( false );
        mIbProperty.setSelected( false );

       	// In an auto-save test run no toast is posted.
       	if(mBaseFragment.getDocInfo().isAutoSaveTest())
       		return;

        //Edit Mode 스위치 토스트 메시지 에 대한 처리
        final boolean isEditMode = bEdit;
       	// Posted to the bar so it runs after layout, when getLocationOnScreen gives the bar's real
       	// position. The final bEdit is copied into a final local for the runnable.
       	mLlActionBar.post(new Runnable()
   		{
			public void run()
			{
				if(!B2BConfig.USE_ViewEditModePopup())
					return;

				int[] location = new int[2];
				mLlActionBar.getLocationOnScreen(location);

				// Only the text for the new mode is shown. It is measured with unspecified specs
				// (0, 0) before the toast is placed.
				if( isEditMode )
				{
					citrix.android.view.View.findViewById(mSwitchToast.getView(), R.id.toast_view_text).setVisibility(View.GONE);
					citrix.android.view.View.findViewById(mSwitchToast.getView(), R.id.toast_edit_text).setVisibility(View.VISIBLE);
					citrix.android.view.View.findViewById(mSwitchToast.getView(), R.id.toast_edit_text).measure(0, 0);
				}
				else
				{
					citrix.android.view.View.findViewById(mSwitchToast.getView(), R.id.toast_edit_text).setVisibility(View.GONE);
					citrix.android.view.View.findViewById(mSwitchToast.getView(), R.id.toast_view_text).setVisibility(View.VISIBLE);					
					citrix.android.view.View.findViewById(mSwitchToast.getView(), R.id.toast_view_text).measure(0, 0);
				}

		    	// The toast is pinned to the top at the bar's screen y, so a bar at y = 48 puts
		    	// the toast 48 pixels down.
		    	mSwitchToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]);
		    	if (B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.JISU)
		    	{
		    		// The toast is never shown for the one configured company value.
		    		if(ActFragManager.getInstance().getOfficeActivityCount() > 0)	// 화면이 떠 있을때만
		    			mSwitchToast.show();
		    	}
			}
   		});
    }

	/**
	 * Looks up every control in the activity's action bar layout and wires touch, click and
	 * long-click handling. It must run before any other method that uses these fields.
	 */
	private void init()
	{
		/** \~korean create layout actionbarlayout.\ */
	    mLlActionBar = (LinearLayout) mBaseActivity.findViewById( R.id.main_actionbar_layout );
	    // Touches on the bar are routed to the fling detector.
	    mLlActionBar.setOnTouchListener(mTouchSwitchListener);
	    mViewSwitcher = (ViewSwitcherActionBar) mLlActionBar.findViewById(R.id.actionbar_switcher);
	    // Touch starts off; the first changeActionbarMode call that needs no switch, or the end of
	    // a swap animation, turns it on.
	    mViewSwitcher.setTouchDisable(true);

	    /** 보기/쓰기모드 타이틀 */
	    LinearLayout viewLayout = (LinearLayout) mLlActionBar.findViewById(R.id.actionbar_view_root);

	    TextView viewTitle = (TextView) viewLayout.findViewById(R.id.actionbar_title);
	    viewTitle.setOnTouchListener(mTouchSwitchListener);

	    mViewRightLayout = (LinearLayout) viewLayout.findViewById(R.id.actionbar_rightlayout);

        // viewLayout is a LinearLayout, so the view-bar buttons get the overload without
        // long-click tooltips.
        mIbViewLeftMenu = makeImageButton( viewLayout, R.id.actionbar_save );

        // For the one configured company value the view bar's left button is narrowed to 40 dp.
        if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
        {
        	int extra = Utils.dipToPixel(mBaseActivity, 40);
        	ViewGroup.LayoutParams lp = mIbViewLeftMenu.getLayoutParams();
        	lp.width = extra;
            mIbViewLeftMenu.setLayoutParams(lp);
        }

        mIbViewRightMenu = makeImageButton( viewLayout, R.id.actionbar_menu );
        mIbFullView = makeImageButton( viewLayout, R.id.actionbar_full );

        mlbEditMode = makeImageButton( viewLayout, R.id.actionbar_edit_mode );
        if(B2BConfig.USE_ViewModeChangeOnActionBarButton())
        {
        	mlbEditMode.setVisibility(View.VISIBLE);
        	mlbEditMode.setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View v)
				{
					// If an action bar child popup is showing, it is closed first and the switch
					// to edit mode runs 500 ms later; otherwise the switch runs at once. The
					// view-mode button below works the same way in the other direction.
					if(mBaseFragment.isActionbarChildShowinig())
					{
						mBaseFragment.onClickActionBarMenu(true);
						Handler h = new Handler();
						h.postDelayed(new Runnable()
						{
							public void run()
							{
								changeActionbarMode(true, false);
							}
						}, 500);
					}
					else
						changeActionbarMode(true, false);
				}
			});
        	// The button is hidden again for read-only builds or formats that cannot be edited,
        	// even though it was just made visible and given its listener.
        	if(B2BConfig.USE_ReadOnly() || !mBaseFragment.isEditSupportFormat())
        		mlbEditMode.setVisibility(View.GONE);
        }
        mIbViewFind = makeImageButton( viewLayout, R.id.actionbar_find );
        mIbViewFreeWrite = makeImageButton( viewLayout, R.id.actionbar_draw1 );
        mIbViewUndo = makeImageButton( viewLayout, R.id.view_actionbar_undo );
        mIbViewRedo = makeImageButton( viewLayout, R.id.view_actionbar_redo );

        if(B2BConfig.USE_UserOptionMenu())
        {
        	mIbViewUserOptionMenu = makeImageButton(viewLayout, R.id.actionbar_user_menu);
        	mIbViewUserOptionMenu.setVisibility(View.VISIBLE);
        }

        /** \~korean 보기모드 프리드로우 버튼 표시 여부 */
    	if(B2BConfig.USE_ViewerFreedraw() == false || mBaseFragment.getDocInfo().getDocType() == 6 || B2BConfig.USE_DrawingInfraPen() == false )
    		mIbViewFreeWrite.setVisibility(View.GONE);

    	// Extension types 1, 3 and 5 hide the view bar's free-write button unless the 2003-format
    	// drawing config is on; the docType 6 check above also hides it.
    	int nDocType = mBaseFragment.getDocInfo().getDocExtType();
    	if(B2BConfig.USE_Drawing2003Format() == false )
    {
    		if(nDocType == 1 || nDocType == 3 || nDocType == 5)
    			mIbViewFreeWrite.setVisibility(View.GONE);
    	}


        // The view-mode undo/redo group starts hidden. No method here shows it again.
        mLlViewUndoRedo = (LinearLayout) viewLayout.findViewById( R.id.veiw_actionbar_undoredolayout );
        mLlViewUndoRedo.setOnTouchListener(mTouchSwitchListener);
        mLlViewUndoRedo.setVisibility( View.GONE );
        // The empty listener makes the layout clickable, so it consumes taps in its area itself.
        mLlViewUndoRedo.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		} );
        
        /** \~korean 편집모드 타이틀 */
        RelativeLayout editLayout = (RelativeLayout) mLlActionBar.findViewById(R.id.actionbar_edit_root);
        mEditActionBarBackgroundLayout = (RelativeLayout) mLlActionBar.findViewById(R.id.actionbar_edit_actionbar);
        // The doc-type background is set before setEditCustomUI, so a custom background color,
        // when enabled, replaces it.
        setEditActionBarBackground();
        mEditRightLayout = (LinearLayout) editLayout.findViewById(R.id.actionbar_rightlayout);
        mTvEditTitle = (TextView) editLayout.findViewById(R.id.actionbar_title);
        mTvEditTitle.setOnTouchListener(mTouchSwitchListener);
        // editLayout is a RelativeLayout, so the edit-bar buttons get the overload that adds
        // long-click tooltips.
        mlbViewMode = makeImageButton( editLayout, R.id.actionbar_view_mode );
        if(B2BConfig.USE_ViewModeChangeOnActionBarButton())
        {
        	mlbViewMode.setVisibility(View.VISIBLE);
        	mlbViewMode.setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View v)
				{
					if(mBaseFragment.isActionbarChildShowinig())
					{
						mBaseFragment.onClickActionBarMenu(true);
						Handler h = new Handler();
						h.postDelayed(new Runnable()
						{
							public void run()
							{
								changeActionbarMode(false, false);
							}
						}, 500);
					}
					else
						changeActionbarMode(false, false);
				}
			});
        	if(B2BConfig.USE_ReadOnly() || !mBaseFragment.isEditSupportFormat())
        		mlbViewMode.setVisibility(View.GONE);
        }
        mIbEditFind = makeImageButton( editLayout, R.id.actionbar_find );
        mIbEditLeftMenu = makeImageButton( editLayout, R.id.actionbar_save );
        mIbEditRightMenu = makeImageButton( editLayout, R.id.actionbar_menu );
        // Undo and redo start disabled until changeUndoRedoLayout reads the engine's status.
        mIbUndo = makeImageButton( editLayout, R.id.actionbar_undo, false );
        mIbRedo = makeImageButton( editLayout, R.id.actionbar_redo, false );

        // For the one configured company value, undo and redo are widened to 42 dp each.
        if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
        {
        	int extra = Utils.dipToPixel(mBaseActivity, 42);
        	ViewGroup.LayoutParams lp = mIbUndo.getLayoutParams();
        	lp.width = extra;
            mIbUndo.setLayoutParams(lp);

            lp = mIbRedo.getLayoutParams();
        	lp.width = extra;
            mIbRedo.setLayoutParams(lp);
        }

        mIbFreeDraw = makeImageButton( editLayout, R.id.actionbar_draw2 );
        mIbInsert = makeImageButton( editLayout, R.id.actionbar_insert );
        mIbProperty = makeImageButton( editLayout, R.id.actionbar_property );

        if(B2BConfig.USE_UserOptionMenu())
        {
        	mIbEditUserOptionMenu = makeImageButton(editLayout, R.id.actionbar_user_menu);
        	mIbEditUserOptionMenu.setVisibility(View.VISIBLE);
        }

        mLlUndoRedo = (LinearLayout) editLayout.findViewById( R.id.actionbar_undoredolayout );
        mLlUndoRedo.setOnTouchListener(mTouchSwitchListener);
        // The edit undo/redo group starts hidden; showRedoUndoLayout shows it, via
        // changeUndoRedoLayout.
        mLlUndoRedo.setVisibility( View.GONE );
        mLlUndoRedo.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		} );

        // actionbar skin 대응 
        if(B2BConfig.USE_CustomizingUI())
        	setEditCustomUI(viewLayout, viewTitle, editLayout);

        // Editor mode RTL  Support
        Locale language = citrix.android.app.Activity.getResources(mBaseActivity).getConfiguration().locale;
        // At startup the layout is in left-to-right order, so supportRTL runs only for an RTL
        // locale. An LTR locale just records mIsRTL.
        boolean isRTLocale = Utils.isRtolLocaleType( language );

        if( isRTLocale )
        {
    		supportRTL( isRTLocale );			
        }
        else
        {
        	mIsRTL = isRTLocale;
        }
    }
	
    /**
     * \~korean 아이콘추가
     * @param editLayout
     * @param id
     * @return 찾은 버튼
     */
    public ImageButton makeImageButton( LinearLayout editLayout, int id )
    {
        // Adds only the fling touch listener; findViewById must return an ImageButton or the cast
        // fails.
        ImageButton bt = (ImageButton) editLayout.findViewById(id);
        bt.setOnTouchListener(mTouchSwitchListener);

        return bt;
    }

    /**
     * \~korean 아이콘추가 (롱클릭 툴팁 포함)
     * @param editLayout
     * @param id
     * @return 찾은 버튼
     */
    public ImageButton makeImageButton( RelativeLayout editLayout, int id )
    {
        // Also adds this class as the long-click listener, so onLongClick shows tooltips for these
        // buttons.
        ImageButton bt = (ImageButton) editLayout.findViewById(id);
        bt.setOnTouchListener(mTouchSwitchListener);

        bt.setOnLongClickListener( this );

        return bt;
    }
    public ImageButton makeImageButton( RelativeLayout editLayout, int id, boolean bEnable )
    {
        // Sets the initial enabled state after the normal setup.
        ImageButton bt = makeImageButton( editLayout, id );
        bt.setEnabled( bEnable );
        return bt;
    }

    /** undo, redo Layout change
     */
    public void changeUndoRedoLayout()
    {
    	// The engine status sets the buttons first. getUndoRedoBothDisabled then reads those
    	// enabled flags, so this order is needed before choosing whether to show the group and
    	// title.
    	if( canActivateUndo() )
    			setUndoActivate( true );
    	else
    		setUndoActivate( false );

    	if( canActivateRedo() )
			setRedoActivate( true );
		else
			setRedoActivate( false );

		if( getUndoRedoBothDisabled() )
			showTitleUndoRedo( false );
		else
			showTitleUndoRedo( true );
    }

    public void setUndoActivate(boolean bEnable)
    {
    	mIbUndo.setEnabled(bEnable);
    	mIbUndo.setFocusable(bEnable);
    }

    public void setRedoActivate(boolean bEnable)
    {
    	mIbRedo.setEnabled(bEnable);
    	mIbRedo.setFocusable(bEnable);
    }

    /**
     * Reads the buttons, not the engine, so it shows the last state set by setUndoActivate and
     * setRedoActivate.
     */
    public boolean getUndoRedoBothDisabled()
    {
    	return ( ( mIbUndo.isEnabled()==false ) &&
    				mIbRedo.isEnabled()==false )? true : false;
    }


	private boolean canActivateUndo()
	{
		// nStatusOP is read from the engine on every call. Undo uses the bit with value 2 and redo
		// the bit with value 1: status 3 enables both, 2 only undo, 1 only redo.
		return ( (EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 2) == 2 ) ? true : false;
	}

	private boolean canActivateRedo()
	{
		return ( (EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 1) == 1 ) ? true : false;
	}

	public boolean isUndoEnable()
	{
		return mIbUndo.isEnabled();
	}

	public void sheetProtect()
	{
    	// Turns off the same three edit buttons as password mode, but leaves mPasswordMode
    	// unchanged.
    	mIbFreeDraw.setEnabled(false);
    	mIbFreeDraw.setFocusable(false);
    	mIbInsert.setEnabled(false);
    	mIbInsert.setFocusable(false);
    	mIbProperty.setEnabled(false);
    	mIbProperty.setFocusable(false);
	}

	public void sheetUnProtect()
	{
    	mIbFreeDraw.setEnabled(true);
    	mIbFreeDraw.setFocusable(true);
    	mIbInsert.setEnabled(true);
    	mIbInsert.setFocusable(true);
    	mIbProperty.setEnabled(true);
    	mIbProperty.setFocusable(true);
    	// Unprotect also turns on the view bar's right menu, which sheetProtect never turns off.
    	mIbViewRightMenu.setFocusable(true);
    	mIbViewRightMenu.setEnabled(true);
	}

	public void setMenuEnabled(boolean bEnable)
	{
		mIbViewLeftMenu.setEnabled(bEnable);
		mIbViewRightMenu.setEnabled(bEnable);
	}

	public void setActionBarRightMenuFocus(boolean bSet)
	{
		if (bSet)
		{
			// requestFocusFromTouch lets the button take focus even while the device is in touch
			// mode.
			mIbViewRightMenu.setFocusable(true);
			mIbViewRightMenu.requestFocus();
			mIbViewRightMenu.requestFocusFromTouch();
		}
		else
		{
			mIbViewRightMenu.clearFocus();
		}
	}

	public void setActionBarRightEditMenuFocus(boolean bSet)
	{
		if (bSet)
		{
			mIbEditRightMenu.setFocusable(true);
			mIbEditRightMenu.requestFocus();
			mIbEditRightMenu.requestFocusFromTouch();
		}
		else
		{
			mIbEditRightMenu.clearFocus();
		}
	}

	public boolean isRightMenuShown()
	{
		return mIbViewRightMenu.isShown();
	}

	public boolean isRightEditMenuShown()
	{
		return mIbEditRightMenu.isShown();
	}

	@Override
	public boolean onLongClick(View v)
	{
		// View and edit bars share ids such as actionbar_save and actionbar_menu, but long-click
		// is registered only on edit-bar buttons, so the tooltips anchor on the edit-bar fields.
		// Handled ids return true, which consumes the long click.
		int id = v.getId();
		if (id == R.id.actionbar_save)
		{
			if(B2BConfig.USE_LeftMenuAsExit()){
				TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbEditLeftMenu, R.string.bc_tooltip_close);
			}
			else
				TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbEditLeftMenu, R.string.dm_file );
			return true;
		}
		if (id == R.id.actionbar_undo)
		{
    		TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbUndo, R.string.dm_undo );
    		return true;
		}
		if (id == R.id.actionbar_redo)
		{
    		TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbRedo, R.string.dm_redo );
    		return true;
		}
		if (id == R.id.actionbar_draw2)
		{
    		// With mOnEdit 0 the draw tooltip depends on the fragment's view mode. Any other value
    		// shows the page-background outline label.
    		if(mOnEdit == 0){
    			if(mBaseFragment.isViewMode())
    				TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbFreeDraw, R.string.cm_action_bar_draw );
    			else
    				TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbFreeDraw, R.string.cm_action_bar_pen );
    		}
    		else
    			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbFreeDraw, R.string.dm_word_pagebackground_outline_applies_to_options );
    		return true;
		}
		if (id == R.id.actionbar_insert)
		{
    		TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbInsert, R.string.dm_insert );
    		return true;
		}
		if (id == R.id.actionbar_property)
		{
    		TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbProperty, R.string.po_menu_item_property );
    		return true;
		}
		if (id == R.id.actionbar_menu)
		{
    		// With mOnEdit nonzero the right-menu tooltip reads as a done button instead of the
    		// menu.
    		if(mOnEdit == 0)
    			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbEditRightMenu, R.string.cm_action_bar_menu );
    		else
    			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbEditRightMenu, R.string.cm_btn_done );
    		return true;
		}

		return false;
	}

	public int getOnEdit()
	{
		return mOnEdit;
	}
	public void setOnEdit(int onEdit)
	{
		mOnEdit = onEdit;
	}
	public boolean isFreeDrawSelected()
	{
		return mIbFreeDraw.isSelected();
	}

	public void setEditRightMenuSelected(boolean selected)
	{
		mIbEditRightMenu.setSelected(selected);
	}

	public void setInsertSelected(boolean selected)
	{
		mIbInsert.setSelected(selected);
	}

	public void setEditLeftMenuSelected(boolean selected)
	{
		mIbEditLeftMenu.setSelected(selected);
	}

	public void PropertyBtnEnabled(boolean enable)
	{
		mIbProperty.setEnabled(enable);
	}


	public void setPopoverListener(View.OnClickListener popoverListener)
	{
		mActionBarMenuListener = popoverListener;
	}

    /**
     * \~korean creat ActionBarMenu(메뉴트리 + 아이템의 Depth관련정보)
     * @param view View
     */
	public PhEditActionBarMenu createActionBarMenu( View view )
	{
		// A new menu is built on each call and stored in mActionBarMenu. The id picks the menu
		// type and marks the matching button selected; for the right and user menus that is
		// whichever of the edit or view button is shown.
		int id = view.getId();
		mActionBarMenu = getActionBarMenu( view );

		if (id == R.id.actionbar_save)
		{
			mActionBarMenu.setMenuType(ActionBarDefine.ActionBarItem.LEFT_MENU, view);
			mIbEditLeftMenu.setSelected(true);
		}
		else if (id == R.id.actionbar_menu)
		{
			mActionBarMenu.setMenuType(ActionBarDefine.ActionBarItem.RIGHT_MENU, view);
			if(mIbEditRightMenu != null && mIbEditRightMenu.isShown())
				mIbEditRightMenu.setSelected(true);
			else if(mIbViewRightMenu != null && mIbViewRightMenu.isShown())
				mIbViewRightMenu.setSelected(true);
		}
		else if (id == R.id.actionbar_user_menu)
		{
			mActionBarMenu.setMenuType(ActionBarDefine.ActionBarItem.USER_OPTION_MENU, view);
			if(mIbEditUserOptionMenu != null && mIbEditUserOptionMenu.isShown())
				mIbEditUserOptionMenu.setSelected(true);
			else if(mIbViewUserOptionMenu != null && mIbViewUserOptionMenu.isShown())
				mIbViewUserOptionMenu.setSelected(true);
		}
		else if (id == R.id.actionbar_insert)
		{
			mActionBarMenu.setMenuType(ActionBarDefine.ActionBarItem.INSERT_MENU, view);
			mIbInsert.setSelected(true);
		}

		/// UpChg Focusable => popup was lost when touch menu item in customPopupWindow
		mActionBarMenu.setOutsideTouchable(true);


		// Opening insert clears the free-draw highlight, and draw2 selects free-draw and empties
		// the menu's items.
		if (id == R.id.actionbar_insert)
		{
			if (mIbFreeDraw != null)
				mIbFreeDraw.setSelected(false);
		}
		else if (id == R.id.actionbar_draw2)
		{
			mIbFreeDraw.setSelected(true);
			mActionBarMenu.removeAllItems();
		}

		return mActionBarMenu;
	}


	public PhEditActionBarMenu getActionBarMenu( View view )
	{
		// The popover listener set by setPopoverListener is passed to every new menu, so it must
		// be set before menus are created.
		return new PhEditActionBarMenu(mBaseFragment, view, mActionBarMenuListener);
	}

	public void setUndoListener(View.OnClickListener undoListener)
	{
		mIbUndo.setOnClickListener(undoListener);
	}

	public void setRedoListener(View.OnClickListener redoListener)
	{
		mIbRedo.setOnClickListener(redoListener);
	}

	public void setPropertiesListener(View.OnClickListener propertrigListener)
	{
		mIbProperty.setOnClickListener( propertrigListener );
	}

	public boolean onActionMenu( View view )
    {
        boolean bRet = true;

        // Compares the view id against three fixed values that open the insert panel with option
        // 1, 2 or 3. Any other id returns false.
        switch( view.getId() )
        {

        case 17:
            showInsertPanel( 1 );
            break;
        case 96:
            showInsertPanel( 2 );
            break;

        case 8228:
            showInsertPanel( 3 );
            break;

        default:
            bRet = false;
            break;
        }

        return bRet;
    }

    /** Edit Function MakeActivity func Start */

    // EditPanel 엑티비티 호출
    public void hideEditPanel( boolean show )
    {
    	// The flag is sent as 1 or 0 in the first integer of the hide event; the fragment decides
    	// what it means.
    	mBaseFragment.onActivityEvent( PhBaseDefine.ActivityMsg.eOnHideEditPanel,(show ? 1 : 0), 0, 0, 0, 0 );
    	return;
    }

	public void hideComponentEditPanel(boolean show)
	{
		mBaseFragment.onActivityEvent( PhBaseDefine.ActivityMsg.eOnHideComponentEditPanel,(show ? 1 : 0), 0, 0, 0, 0 );
	}

    public void showEditPanel( int nOption )
    {
    	mBaseFragment.onActivityEvent( PhBaseDefine.ActivityMsg.eOnShowEditPanel, nOption, 0, 0, 0, 0 );
    }

	public void onLocaleChangedEditPanel()
	{
		mBaseFragment.onActivityEvent( PhBaseDefine.ActivityMsg.eOnLocaleChangedEditPanel, 0, 0, 0, 0, 0 );
	}

    public void showInsertPanel( int nVal )
    {
    	// The component edit panel is hidden before the edit panel is shown with the given option.
    	hideComponentEditPanel( false );
    	showEditPanel( nVal );
    }

    public void setKeyListener(View.OnKeyListener keyListener)
    {
    	// The listener goes on every control of both bars, including titles and undo/redo groups,
    	// but not the user option buttons. init must have run, or these fields are null.
    	mKeyListener = keyListener;
    	mIbViewLeftMenu.setOnKeyListener(mKeyListener);
    	mIbViewRightMenu.setOnKeyListener(mKeyListener);
    	mIbFullView.setOnKeyListener(mKeyListener);
    	mIbViewFind.setOnKeyListener(mKeyListener);
    	mIbViewFreeWrite.setOnKeyListener(mKeyListener);
    	mLlViewUndoRedo.setOnKeyListener(mKeyListener);
    	mIbViewUndo.setOnKeyListener(mKeyListener);
    	mIbViewRedo.setOnKeyListener(mKeyListener); 
    	mIbEditFind.setOnKeyListener(mKeyListener);
    	mTvEditTitle.setOnKeyListener(mKeyListener);
    	mIbEditLeftMenu.setOnKeyListener(mKeyListener);
    	mIbEditRightMenu.setOnKeyListener(mKeyListener);
    	mLlUndoRedo.setOnKeyListener(mKeyListener);
    	mIbUndo.setOnKeyListener(mKeyListener);
    	mIbRedo.setOnKeyListener(mKeyListener);
    	mIbFreeDraw.setOnKeyListener(mKeyListener);
    	mIbInsert.setOnKeyListener(mKeyListener);
    	mIbProperty.setOnKeyListener(mKeyListener);
    	mlbEditMode.setOnKeyListener(mKeyListener);
    	mlbViewMode.setOnKeyListener(mKeyListener);
    }


	public void viewRightMenuClearFocus()
	{
    	mIbViewRightMenu.clearFocus();
	}

	public void setActionPopupListener(View.OnClickListener popupListener)
	{
		// One listener serves left menu, right menu, user option (when configured) and insert;
		// createActionBarMenu branches on the same ids.
		mIbEditLeftMenu.setOnClickListener(popupListener);
		mIbEditRightMenu.setOnClickListener(popupListener);
		if(B2BConfig.USE_UserOptionMenu())
			mIbEditUserOptionMenu.setOnClickListener(popupListener);
		mIbInsert.setOnClickListener(popupListener);
    }

	private LinearLayout mLlHandAnimation;

	private boolean ckeckViewMode(boolean defaultValue)
	{
		// The cast requires the document info to be a PhDocEditInfo.
		int extType = mBaseFragment.getDocInfo().getDocExtType();
		PhDocEditInfo editInfo = (PhDocEditInfo) mBaseFragment.getDocInfo();
		int OpenState = editInfo.getOpenType();
		
		
		// Open types 1 and 2 give false and type 3 gives true, but only for extension types 1 to
		// 6. Other types fall through to defaultValue; for example open type 1 with extension 9
		// returns defaultValue.
		if((OpenState == 1) || (OpenState == 2))	// read mode
		{
			if((extType == 1) ||( extType == 2) ||
					(extType == 3) ||( extType == 4) ||
					(extType == 5) ||( extType == 6) 	)
				return false;
		}
		else if(OpenState == 3)	// edit mode
		{
			if((extType == 1) ||( extType == 2) ||
					(extType == 3) ||( extType == 4) ||
					(extType == 5) ||( extType == 6) 	)
				return true;
		}
		else if(isRecoveryOpen())	// 복구 화면
		{
			return false;
		}
		
		// The recovery check runs only when the open type is not 1, 2 or 3.
		return defaultValue;
	}
	
	private boolean isRecoveryOpen()
	{
		// The string preference stored under the temp path names the document being recovered; it
		// counts as recovery only when that string equals the open path.
		String strTempFile = RuntimeConfig.getInstance().getStringPreference(mBaseActivity, ((PhDocEditInfo)mBaseFragment.getDocInfo()).getTempPath(), null);
		if (strTempFile != null && strTempFile.contentEquals(((PhDocEditInfo)mBaseFragment.getDocInfo()).getOpenPath()))
			return true;
		
		return false;
	}

	private void naviScreenActionbar()
	{
		// The integer preference under key 95 counts guide runs. Once it reaches getMaxHandCount
		// (3) the guide is skipped, so it plays at most three times: stored values 0, 1 and 2 each
		// show it.
		int nPreferenceValue = RuntimeConfig.getInstance().getIntPreference(mBaseActivity, 95, 0);
		if(nPreferenceValue >= getMaxHandCount())
			return;
			
		mLlHandAnimation = (LinearLayout) mBaseActivity.findViewById(R.id.animation_hand);
		// The boolean under key 135, default true, gives the starting mode, and ckeckViewMode can
		// override it for the open type.
		boolean bIsViewMode = RuntimeConfig.getInstance().getBooleanPreference(mBaseActivity, 135, true);

		//edit 에서 열면 read mode
		bIsViewMode = ckeckViewMode(bIsViewMode);
		
		Animation anim;
		if(bIsViewMode){
			anim = AnimationUtils.loadAnimation(mBaseActivity, R.anim.actionbar_right_hand);
		}
		else
			anim = AnimationUtils.loadAnimation(mBaseActivity, R.anim.actionbar_left_hand);

		anim.setAnimationListener(this);
		
		View view = citrix.android.view.View.createObject(mBaseActivity);
		int nSpaceWidth = 0;
		if(bIsViewMode){
			// The spacer sets where the hand image starts: with a 1000 px parent it is 150 px in
			// view mode and 750 px in edit mode.
			nSpaceWidth = (int)(((View)mLlHandAnimation.getParent()).getWidth() * 0.15);
		}
		else
			nSpaceWidth = (int)(((View)mLlHandAnimation.getParent()).getWidth() * 0.75);

		view.setLayoutParams(new LinearLayout.LayoutParams(nSpaceWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		// The spacer is added as child 0 and the image as child 1; onAnimationEnd depends on that
		// order.
		mLlHandAnimation.addView(view);

		ImageView img = new ImageView(mBaseActivity);
		img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		img.setImageResource(R.drawable.img_guide);
		mLlHandAnimation.addView(img);

		mLlHandAnimation.startAnimation(anim);
		// The counter is increased only after the animation has started, so a run that returned
		// early above does not count.
		RuntimeConfig.getInstance().setIntPreference(mBaseActivity, 95, nPreferenceValue + 1);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Called only for guide-hand animations, the one place this class is registered.
		mLlHandAnimation.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		//애니메이션 반복을 위해서는 setAnimation 이외에 다른 방법을 찾아야 함.
		if(animation.getDuration() == 499)			// 499ms 애니메이션이 끝나면 손 이미지 위치를 반대편으로 옮김
		{
			// The image is hidden while the spacer is resized, then shown again. The widths swap,
			// so with a 1000 px parent the view-mode spacer goes from 150 to 750 px.
			View hand_img = (View)mLlHandAnimation.getChildAt(1);
			hand_img.setVisibility(View.GONE);		// 손동작 이미지가 이동하는 현상 제거.
			View view_space = mLlHandAnimation.getChildAt(0);
			boolean bIsViewMode = RuntimeConfig.getInstance().getBooleanPreference(mBaseActivity, 135, true);

			//edit 에서 열면 read mode
			bIsViewMode = ckeckViewMode(bIsViewMode);
			
			int nSpaceWidth = 0;
			if(bIsViewMode)
				nSpaceWidth = (int)(((View)mLlHandAnimation.getParent()).getWidth() * 0.75);
			else
				nSpaceWidth = (int)(((View)mLlHandAnimation.getParent()).getWidth() * 0.15);
			view_space.setLayoutParams(new LinearLayout.LayoutParams(nSpaceWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			hand_img.setVisibility(View.VISIBLE);
		}

		// Every guide animation end hides the guide layout one second later, whether or not the
		// widths were swapped.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				mLlHandAnimation.setVisibility(View.GONE);
			}
		}, 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onCommand( ActionBarDefine.ActionBarCmd cmd,  Object... args )
	{
		switch( cmd )
		{
			case NAVI_SCREEN:
				{
					// The guide runs only when the guide-hand config is on and an editor exists.
					// naviScreenActionbar then applies its own show-count cap.
					if(B2BConfig.USE_ReadModeGuideHand() == false || !(CMModelDefine.B.HAS_EDITOR()))
						break;
					// Extension types 30 to 32 skip the guide, but only when both exclusions about
					// HWP and ODT support modes are false.
					if((mBaseFragment.getDocInfo().getDocExtType()== 32 || mBaseFragment.getDocInfo().getDocExtType()== 30 || mBaseFragment.getDocInfo().getDocExtType()== 31)
							&& !(mBaseFragment.getDocInfo().getDocType() == 6 && CMModelDefine.B.HWP_SUPPORT_MODE() != 1)
							&& !(mBaseFragment.getDocInfo().getDocExtType() == 29 && CMModelDefine.B.ODT_SUPPORT_MODE() != 0))
						break;
					
					naviScreenActionbar();
				}
				break;
			default:
				break;
		}
	}

	private int getMaxHandCount() {
		// The cap compared with the stored guide counter.
		return 3;
	}

    /**
     * \~korean 실행취소 버튼에 포커싱 주기.
     */
    public void setSaveBtnLeftFocus()
    {
    	// Focus goes to undo if enabled, else redo, else free-draw, whose enabled state is not
    	// checked.
    	if(mIbUndo.isEnabled()){
    		mIbUndo.requestFocus();
    	}else if(mIbRedo.isEnabled()){
    		mIbRedo.requestFocus();
    	}else {
    		mIbFreeDraw.requestFocus();
    	}
    }

    @SuppressLint("NewApi")
	private void setEditActionBarBackground()
    {
    	// Doc types 3, 2 and 5 get their own edit-bar background. Any other type keeps the
    	// background from the layout.
    	int docType = mBaseFragment.getDocInfo().getDocType();
    	switch(docType)
		{
    		case 3:
    			mEditActionBarBackgroundLayout.setBackground(citrix.android.app.Activity.getResources(mBaseActivity).getDrawable(R.drawable.title_bg_pptx));
    			break;
    		case 2:
    			mEditActionBarBackgroundLayout.setBackground(citrix.android.app.Activity.getResources(mBaseActivity).getDrawable(R.drawable.title_bg_xlsx));
    			break;
    		case 5:
    			mEditActionBarBackgroundLayout.setBackground(citrix.android.app.Activity.getResources(mBaseActivity).getDrawable(R.drawable.title_bg_pdf));
    			break;
		}
    }

    public void setEditCustomUI(LinearLayout viewLayout, TextView viewTitle, RelativeLayout editLayout)
    {
    	CustomizingAPI instance = CustomizingAPI.getInstance();
    	// Every button gets its selector from a separate call to the customizing API.
    	mIbViewLeftMenu.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbViewRightMenu.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbFullView.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbViewFind.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbViewFreeWrite.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbViewUndo.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbViewRedo.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbEditFind.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbEditLeftMenu.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbEditRightMenu.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbUndo.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbRedo.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbFreeDraw.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbInsert.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	mIbProperty.setBackground(instance.getCustomButtonBackgroundColorSelector(false));
    	// Color.parseColor throws IllegalArgumentException for an unknown color string, so each
    	// font and background value from the customizing API must be a color it accepts.
    	mTvEditTitle.setTextColor(Color.parseColor(instance.getActionbarFontColor()));
    	viewTitle.setTextColor(Color.parseColor(instance.getActionbarFontColor()));
    	mViewRightLayout.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	mLlViewUndoRedo.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	mEditActionBarBackgroundLayout.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	mEditRightLayout.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	mEditActionBarBackgroundLayout.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	mLlUndoRedo.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	mlbEditMode.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	mlbViewMode.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	viewLayout.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));
    	editLayout.setBackgroundColor(Color.parseColor(instance.getActionbarBackgroundColor()));

    	// Only the white icon theme changes icons. The left menu buttons, mode buttons and user
    	// option buttons keep their layout images.
    	if(instance.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE)
    	{
    		mIbViewRightMenu.setImageResource(R.drawable.title_ico_menu_selector_whitetheme);
    		mIbFullView.setImageResource(R.drawable.title_ico_full_whitetheme);
    		mIbViewFind.setImageResource(R.drawable.actionbar_ico_find_selector_common_whitetheme);
    		mIbViewFreeWrite.setImageResource(R.drawable.toolbar_freewrite_whitetheme);
    		mIbViewUndo.setImageResource(R.drawable.actionbar_undo_whitetheme);
    		mIbViewRedo.setImageResource(R.drawable.actionbar_redo_whitetheme);
    		mIbEditFind.setImageResource(R.drawable.actionbar_ico_find_selector_common_whitetheme);
    		mIbEditRightMenu.setImageResource(R.drawable.title_ico_menu_selector_whitetheme);
    		mIbUndo.setImageResource(R.drawable.actionbar_undo_whitetheme);
    		mIbRedo.setImageResource(R.drawable.actionbar_redo_whitetheme);
    		mIbFreeDraw.setImageResource(R.drawable.toolbar_freewrite_whitetheme);
    		mIbInsert.setImageResource(R.drawable.actionbar_insert_whitetheme);
    		mIbProperty.setImageResource(R.drawable.actionbar_property_whitetheme);
    	}
    }

    /**
     * Called from onFling with the target mode. Returning false vetoes the fling switch and skips
     * the action-mode notification.
     */
    public interface onChangeEditListener
    {
        public abstract boolean onChangeEditMode( boolean bEdit );
    }

}

/*
 * Runs the annotation toolbar of a document editor: it shows and hides the strip of tool buttons,
 * marks which tool is active, and passes the chosen pen mode, size and color to the editing
 * engine. A tap goes through onClick to runToolbar. runToolbar clears every selection, marks the
 * tapped button, starts the matching tool through an onStart method and reports an event code to
 * the fragment. The Text and Shape buttons only open a popup menu, whose items set the mode; when
 * the menu closes, updatePen brings the buttons back in line with that mode. The free-line pen
 * keeps its size and color in fields that onEndPenDraw reads back from the pen option view, so
 * onEndPenDraw has to run before a new free-line session starts.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.common.widget.marker.PenDrawOptionsView;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

/**
 * One instance handles the click, long-click, key and outside-touch callbacks for all of its
 * buttons, and tells them apart by view id.
 */
public class PhAnnotationToolBar
	implements	View.OnClickListener,
				View.OnLongClickListener,
				BTKeyEventListener.onBTKeyListener,
				DocumentFragment.onOutsideTouchListener
{

	/**
	 * The fragment gets the toolbar events, the action mode and the outside-touch listener; the
	 * constructor also reads the activity from it, so the fragment must already be attached.
	 */
	protected DocumentFragment mBaseFragment;
	protected Activity			mBaseActivity;

	private LinearLayout		mLlEditRoot;
	private ImageButton			mIbAnnotation;
	private HorizontalScrollView mHSvToolbar;
	private LinearLayout		mLlToolbar;
	private ImageButton			mIbStickyNote;
	private ImageButton			mIbTextAnnot;
	private ImageButton			mIbShapeAnnot;
	private ImageButton			mIbShapeTextbox;
	private ImageButton			mIbShapeRectangle;
	private ImageButton			mIbShapeCircle;
	private ImageButton			mIbShapeArrow;
	private ImageButton			mIbShapeLine;
	private ImageButton			mIbFreeLineAnnot;
	private ImageButton			mIbFreeLineAnnotSet;
	private ImageButton			mIbLasso;
	private ImageButton			mIbPanning;

	/**
	 * Holds the free-line thickness and color chosen by the user, and is shown only while the
	 * free-line settings are open.
	 */
	private PenDrawOptionsView	mPenDrawOptionView;
	/**
	 * A value of -1 marks a size that has not been read yet; onEndPenDraw overwrites it with the
	 * option view's thickness.
	 */
	private int					mPenSize = -1;
	private int					mPenColor = -1;
	/**
	 * Last pen mode requested from this class; the menus use it to mark their current item, and
	 * the dismiss listener passes it back to updatePen.
	 */
	private int					mAnnotPenMoe;
	public static final String	DRAW_INK_TYPE = "ink_type";

	/**
	 * Non-null from createActionMenu until a menu item is tapped or hide closes the menu.
	 */
	private PhEditActionBarMenu	mActionBarMenu;
	/**
	 * Click handler for the popup menu items: each item ends any pen drawing, switches the engine
	 * to the mode paired with that item and records the mode so the menu and updatePen can refer
	 * to it.
	 */
	protected final View.OnClickListener mToolbarMenuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch( v.getId() )
			{
			case R.id.actionbar_id_annot_text_highlight:
				{
					onEndPenDraw();
					EvInterface.getInterface().ISetPenMode(11 , true);
					mAnnotPenMoe = 11;
				}
				break;

			case R.id.actionbar_id_annot_text_underline:
				{
					onEndPenDraw();
					EvInterface.getInterface().ISetPenMode(12 , true);
					mAnnotPenMoe = 12;
				}
				break;

			case R.id.actionbar_id_annot_text_strikeout:
				{
					onEndPenDraw();
					EvInterface.getInterface().ISetPenMode(13 , true);
					mAnnotPenMoe = 13;
				}
				break;
			case R.id.actionbar_id_annot_shape_textbox:
				{
					onEndPenDraw();
					EvInterface.getInterface().ISetPenMode(22 , true);
					mAnnotPenMoe = 22;
				}
				break;

			case R.id.actionbar_id_annot_shape_rectangle:
				{
					onEndPenDraw();
					EvInterface.getInterface().ISetPenMode(17 , true);
					mAnnotPenMoe = 17;
				}
				break;

			case R.id.actionbar_id_annot_shape_oval:
				{
					onEndPenDraw();
					EvInterface.getInterface().ISetPenMode(18 , true);
					mAnnotPenMoe = 18;
				}
				break;

			case R.id.actionbar_id_annot_shape_arrow:
				{
					onEndPenDraw();
					EvInterface.getInterface().ISetPenMode(15 , true);
					mAnnotPenMoe = 15;
				}
				break;

			case R.id.actionbar_id_annot_shape_line:
				{
					onEndPenDraw();
					EvInterface.getInterface().ISetPenMode(16 , true);
					mAnnotPenMoe = 16;
				}
				break;

			default:
				break;
			}

			// Runs for every item id, matched or not, so the pen size is set to 3 and the menu is
			// closed even for an id that has no case.
			EvInterface.getInterface().ISetPenSize(3);
			if( mActionBarMenu != null ) {
				mActionBarMenu.dismiss();
				mActionBarMenu = null;
			}
		}
	};

	// 리스너 생성
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
			// Re-applies the recorded mode after the popup closes, which moves the selected state
			// from the Text or Shape button to the button that matches the chosen mode.
			updatePen(mAnnotPenMoe);
		}
	};

	/**
	 * Looks up every view once, so all of these ids must be in the activity's layout; the tool
	 * buttons are searched under the action bar root, so they must be inside it.
	 */
	public PhAnnotationToolBar(DocumentFragment baseFragment) {
		mBaseFragment = baseFragment;
		mBaseActivity = baseFragment.getActivity();

		int mainLayoutId = R.id.actionbar_view_root ;
		mLlEditRoot = (LinearLayout) mBaseActivity.findViewById(mainLayoutId);

		// This button stays selected while the toolbar is shown; show and hide toggle it.
		mIbAnnotation = (ImageButton) mLlEditRoot.findViewById(R.id.actionbar_draw1);
		// A single key listener is built for this object and shared by all buttons; onBTKey
		// returns false, so key events are passed on.
		View.OnKeyListener onBTKeyListener = baseFragment.getBTKeyEventListener().getBTKeyOnKeyListener(this);

		// annotation toolbar
		mHSvToolbar = (HorizontalScrollView) mBaseActivity.findViewById(R.id.annotaion_scrollview);
		mLlToolbar = (LinearLayout) mBaseActivity.findViewById(R.id.toolbar_freedraw);
		// The toolbar starts hidden and becomes visible only through show.
		mHSvToolbar.setVisibility(View.GONE);

		mIbStickyNote = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_StickyNote);
		mIbStickyNote.setOnClickListener(this);
		mIbStickyNote.setOnLongClickListener(this);
		mIbStickyNote.setLongClickable(true);
		mIbStickyNote.setOnKeyListener(onBTKeyListener);

		mIbTextAnnot = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_Text);
		mIbTextAnnot.setOnClickListener(this);
		mIbTextAnnot.setOnLongClickListener(this);
		mIbTextAnnot.setLongClickable(true);
		mIbTextAnnot.setOnKeyListener(onBTKeyListener);

		mIbShapeAnnot = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_Shape);
		mIbShapeAnnot.setOnClickListener(this);
		mIbShapeAnnot.setOnLongClickListener(this);
		mIbShapeAnnot.setLongClickable(true);
		mIbShapeAnnot.setOnKeyListener(onBTKeyListener);

		mIbShapeTextbox = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_shape_textbox);
		mIbShapeTextbox.setOnClickListener(this);
		mIbShapeTextbox.setOnLongClickListener(this);
		mIbShapeTextbox.setLongClickable(true);
		mIbShapeTextbox.setOnKeyListener(onBTKeyListener);

		mIbShapeRectangle = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_shape_rectangle);
		mIbShapeRectangle.setOnClickListener(this);
		mIbShapeRectangle.setOnLongClickListener(this);
		mIbShapeRectangle.setLongClickable(true);
		mIbShapeRectangle.setOnKeyListener(onBTKeyListener);

		mIbShapeCircle = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_shape_circle);
		mIbShapeCircle.setOnClickListener(this);
		mIbShapeCircle.setOnLongClickListener(this);
		mIbShapeCircle.setLongClickable(true);
		mIbShapeCircle.setOnKeyListener(onBTKeyListener);

		mIbShapeArrow = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_shape_arrow);
		mIbShapeArrow.setOnClickListener(this);
		mIbShapeArrow.setOnLongClickListener(this);
		mIbShapeArrow.setLongClickable(true);
		mIbShapeArrow.setOnKeyListener(onBTKeyListener);

		mIbShapeLine = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_shape_line);
		mIbShapeLine.setOnClickListener(this);
		mIbShapeLine.setOnLongClickListener(this);
		mIbShapeLine.setLongClickable(true);
		mIbShapeLine.setOnKeyListener(onBTKeyListener);

		mIbFreeLineAnnot = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_FreeLine);
		mIbFreeLineAnnot.setOnClickListener(this);
		mIbFreeLineAnnot.setOnLongClickListener(this);
		mIbFreeLineAnnot.setLongClickable(true);
		mIbFreeLineAnnot.setOnKeyListener(onBTKeyListener);

		mIbFreeLineAnnotSet = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_FreeLineSet);
		mIbFreeLineAnnotSet.setOnClickListener(this);
		mIbFreeLineAnnotSet.setOnLongClickListener(this);
		mIbFreeLineAnnotSet.setLongClickable(true);
		mIbFreeLineAnnotSet.setOnKeyListener(onBTKeyListener);

		mIbLasso = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_Lasso);
		mIbLasso.setOnClickListener(this);
		mIbLasso.setOnLongClickListener(this);
		mIbLasso.setLongClickable(true);
		mIbLasso.setOnKeyListener(onBTKeyListener);

		mIbPanning = (ImageButton) mLlEditRoot.findViewById(R.id.toolbar_freedraw_Panning);
		mIbPanning.setOnClickListener(this);
		mIbPanning.setOnLongClickListener(this);
		mIbPanning.setLongClickable(true);
		mIbPanning.setOnKeyListener(onBTKeyListener);

		// On tablets the single Shape button, which opens a menu, is replaced by five direct shape
		// buttons, and the Text button gets the highlight icon.
		if( Utils.isTablet(mBaseActivity) == true )
		{
			mIbTextAnnot.setImageDrawable(citrix.android.app.Activity.getResources(mBaseActivity).getDrawable(R.drawable.toolbar_ico_highlight));
			mIbShapeAnnot.setVisibility(View.GONE);

			mIbShapeTextbox.setVisibility(View.VISIBLE);
			mIbShapeRectangle.setVisibility(View.VISIBLE);
			mIbShapeCircle.setVisibility(View.VISIBLE);
			mIbShapeArrow.setVisibility(View.VISIBLE);
			mIbShapeLine.setVisibility(View.VISIBLE);
		}

		// pen option toolbar
		mPenDrawOptionView = (PenDrawOptionsView) mBaseActivity.findViewById( R.id.freedraw_pendraw_option );
		// The option view is styled from the document type so it matches the open editor.
		mPenDrawOptionView.setStyleType(GUIStyleInfo.convertDocTypeToStyleType(mBaseFragment.getDocInfo().getDocType()));
	}

	public void onClick(View v) {

		// An open PDF annotation is closed first, and the main action bar gets its pre-run command
		// before the tool changes; the cast means mBaseFragment must be an EvBaseViewerFragment.
		if( mBaseFragment instanceof PdfEditorFragment ) {
			if( ((PdfEditorFragment) mBaseFragment).isShowAnnot() == true )
				((PdfEditorFragment) mBaseFragment).hideAnnot(false);
		}

		((EvBaseViewerFragment)mBaseFragment).getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.ACTION_PRE_RUN_EDIT_TOOLBAR);
		runToolbar(v);
	}

	public boolean onLongClick(View v) {

		// Tooltips are shown inside the main action bar layout, anchored to the pressed button.
		LinearLayout llToastRootView = (LinearLayout) mBaseActivity.findViewById(R.id.main_actionbar_layout);

		// Returning true marks the long press as handled; an id outside this list returns false
		// and the press is left unhandled.
		switch ( v.getId() )
		{
			case R.id.toolbar_freedraw_StickyNote:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbStickyNote, R.string.cm_action_bar_sticky_note);
			    return true;

			case R.id.toolbar_freedraw_Text:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbTextAnnot, R.string.cm_action_bar_text_annot);
				return true;

			case R.id.toolbar_freedraw_Shape:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbShapeAnnot, R.string.cm_action_bar_shape_annot);
				return true;

			case R.id.toolbar_freedraw_shape_textbox:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbShapeTextbox, R.string.dm_insert_textbox);
				return true;

			case R.id.toolbar_freedraw_shape_rectangle:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbShapeRectangle, R.string.dm_shape_rectangle);
				return true;

			case R.id.toolbar_freedraw_shape_circle:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbShapeCircle, R.string.dm_PDFOval);
				return true;

			case R.id.toolbar_freedraw_shape_arrow:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbShapeArrow, R.string.dm_arrow);
				return true;

			case R.id.toolbar_freedraw_shape_line:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbShapeLine, R.string.dm_line);
				return true;

			case R.id.toolbar_freedraw_FreeLine:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbFreeLineAnnot, R.string.cm_action_bar_freedraw_annot);
				return true;

			case R.id.toolbar_freedraw_FreeLineSet:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbFreeLineAnnotSet, R.string.cm_btn_sign_up);
				return true;

			case R.id.toolbar_freedraw_Lasso:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbLasso, R.string.cm_action_bar_pendraw_lasso);
				return true;

			case R.id.toolbar_freedraw_Panning:
				TooltipUtil.showActionBarToolTip(mBaseActivity, llToastRootView, mIbPanning, R.string.cm_action_bar_freedraw_panning);
			    return true;

				default:
					return false;
		}
	}

	public void show()
	{
		// Reports the open event, shows the strip, sizes it for the current orientation and then
		// starts panning as the default tool.
		mBaseFragment.onActionBarEvent(50);
		mHSvToolbar.setVisibility(View.VISIBLE);
		mIbAnnotation.setSelected(true);

		boolean isLandscape = (citrix.android.app.Activity.getResources(mBaseActivity).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		changeToolbarHeight(isLandscape);

		runToolbar(mIbPanning);
	}

	public boolean hide()
	{
		// Returns false when the toolbar was not visible, so the caller can handle the request
		// elsewhere.
		if( mHSvToolbar.getVisibility() != View.VISIBLE )
			return false;

		// With a popup open, one call closes only the popup and returns true; the next call hides
		// the toolbar itself.
		if( mActionBarMenu != null && mActionBarMenu.isShowing() == true )
		{
			mActionBarMenu.dismiss();
			mActionBarMenu = null;
			return true;
		}
		// Hiding also ends any pen drawing, which puts the engine back in mode 0 and saves the
		// free-line settings.
		mIbAnnotation.setSelected(false);
		mBaseFragment.onActionBarEvent(84);

		mHSvToolbar.setVisibility(View.GONE);
		onEndPenDraw();

		return true;
	}

	public boolean isShowing() {
		return (mHSvToolbar.getVisibility() == View.VISIBLE);
	}

	public void changeToolbarHeight(boolean isLandscape)
	{
		// The height is 43 dp in both orientations; only the button width depends on isLandscape.
		final int MIN_ITEM_HEIGHT = (int) Utils.dipToPx(mBaseActivity, 43);
		mLlToolbar.getLayoutParams().height = MIN_ITEM_HEIGHT;

		// Buttons are 65 dp wide in landscape and 50 dp in portrait; the values are written into
		// each button's existing layout params.
		int width = isLandscape ? (int) Utils.dipToPx(mBaseActivity, 65) : (int) Utils.dipToPx(mBaseActivity, 50);

		mIbStickyNote.getLayoutParams().width = width;
		mIbTextAnnot.getLayoutParams().width = width;
		mIbShapeAnnot.getLayoutParams().width = width;

		// The five shape buttons are sized only on tablets, where the constructor made them
		// visible.
		if( Utils.isTablet(mBaseActivity) )
		{
			mIbShapeTextbox.getLayoutParams().width = width;
			mIbShapeRectangle.getLayoutParams().width = width;
			mIbShapeCircle.getLayoutParams().width = width;
			mIbShapeArrow.getLayoutParams().width = width;
			mIbShapeLine.getLayoutParams().width = width;
		}

		mIbFreeLineAnnot.getLayoutParams().width = width;
		mIbLasso.getLayoutParams().width = width;
		mIbPanning.getLayoutParams().width = width;
		mIbFreeLineAnnotSet.getLayoutParams().width = width;
		mIbLasso.getLayoutParams().width = width;
		mIbPanning.getLayoutParams().width = width;
	}

    /**
     * Closes an open popup but keeps the mActionBarMenu reference.
     */
    public void hideChild() {
        if( mActionBarMenu != null && mActionBarMenu.isShowing() == true )
            mActionBarMenu.dismiss();

    }

	/**
	 * Removes the click listeners from the twelve tool buttons; the long-click and key listeners
	 * stay attached.
	 */
	public void listenerClear()
	{
		mIbStickyNote.setOnClickListener(null);
		mIbTextAnnot.setOnClickListener(null);
		mIbShapeAnnot.setOnClickListener(null);
		mIbFreeLineAnnot.setOnClickListener(null);
		mIbFreeLineAnnotSet.setOnClickListener(null);
		mIbLasso.setOnClickListener(null);
		mIbPanning.setOnClickListener(null);

		mIbShapeTextbox.setOnClickListener(null);
		mIbShapeRectangle.setOnClickListener(null);
		mIbShapeCircle.setOnClickListener(null);
		mIbShapeArrow.setOnClickListener(null);
		mIbShapeLine.setOnClickListener(null);
	}

	private void runToolbar(View button)
	{
		// panning event is also sent when no known button matches
		int event = 280;

		// Only one tool button is selected at a time, so all selections are cleared before the
		// tapped button is marked.
		clearButtonSelected();

		View v = button;

		// The sticky-note branch ends any current drawing and sets pen mode 14 through
		// onStartStickyNote.
		if( v.getId() == R.id.toolbar_freedraw_StickyNote ) {
			event = 275;
			mIbStickyNote.setSelected(true);
			onStartStickyNote();
		}
		else if( v.getId() == R.id.toolbar_freedraw_Text ) {
			// Text and Shape do not change the engine's mode here; they only open the menu, and
			// the mode changes when an item is tapped.
			event = 276;
			mIbTextAnnot.setSelected(true);
			createActionMenu(v);
		}
		else if( v.getId() == R.id.toolbar_freedraw_Shape ) {
			event = 277;
			mIbShapeAnnot.setSelected(true);
			createActionMenu(v);
		}
		else if( v.getId() == R.id.toolbar_freedraw_shape_textbox ) {
			event = 277;
			mIbShapeTextbox.setSelected(true);
			onStartShapeTextbox();
		}
		else if( v.getId() == R.id.toolbar_freedraw_shape_rectangle ) {
			event = 277;
			mIbShapeRectangle.setSelected(true);
			onStartShapeRectangle();
		}
		else if( v.getId() == R.id.toolbar_freedraw_shape_circle ) {
			event = 277;
			mIbShapeCircle.setSelected(true);
			onStartShapeCircle();
		}
		else if( v.getId() == R.id.toolbar_freedraw_shape_arrow ) {
			event = 277;
			mIbShapeArrow.setSelected(true);
			onStartShapeArrow();
		}
		else if( v.getId() == R.id.toolbar_freedraw_shape_line ) {
			event = 277;
			mIbShapeLine.setSelected(true);
			onStartShapeLine();
		}
		else if( v.getId() == R.id.toolbar_freedraw_FreeLine ) {
			// Drawing is ended before the free-line pen starts, so the thickness and color in the
			// option view are saved into mPenSize and mPenColor and then reused.
			event = 278;
			mIbFreeLineAnnot.setSelected(true);
			onEndPenDraw();
			onStartFreeLine();
		}
		else if( v.getId() == R.id.toolbar_freedraw_FreeLineSet ) {
			// The settings button does not end the current drawing, so the free-line pen stays
			// active while its options are shown.
			event = 8231;
			mIbFreeLineAnnotSet.setSelected(true);
			onStartFreeLineSetting();
		}
		else if( v.getId() == R.id.toolbar_freedraw_Lasso ) {
			event = 279;
			mIbLasso.setSelected(true);
			onStartLasso();
		}
		else if( v.getId() == R.id.toolbar_freedraw_Panning ) {
			event = 280;
			mIbPanning.setSelected(true);
			onStartPanning();
		}
		// Every path reports exactly one event code, including taps on unmatched views.
		mBaseFragment.onActionBarEvent(event);

	}

	public void updatePen(int iMode)
	{
		clearButtonSelected();

		// bFlag is false only when the Text and Shape buttons are both pressed at once; then the
		// sticky note, free line, lasso and pan buttons are not selected.
		boolean bFlag = true;

		if( mIbTextAnnot.isPressed() && mIbShapeAnnot.isPressed() )
			bFlag = false;

		// Recording the mode first lets the next menu mark the right item; the engine gets the
		// same mode once the switch has run.
		mAnnotPenMoe = iMode;

		switch (iMode)
		{
		case 14:
			if( bFlag )
				mIbStickyNote.setSelected(true);
			break;
		// The three text modes, 11, 12 and 13, all select the one Text button.
		case 11: // highlight
			mIbTextAnnot.setSelected(true);
			break;
		case 12: // underline
			mIbTextAnnot.setSelected(true);
			break;
		case 13: // strikeout
			mIbTextAnnot.setSelected(true);
			break;
		case 1: // free line
			if( bFlag )
				mIbFreeLineAnnot.setSelected(true);
			break;
		case 9: // lasso
			if( bFlag )
				mIbLasso.setSelected(true);
			break;
        case 22: // textbox
        case 17: // rectangle
        case 18: // circle
        case 15: // arrow
        case 16: // line
            // The five shape modes choose their button through checkShapeAnnotation, which depends
            // on the device type.
            checkShapeAnnotation(iMode);
            break;
		case 0: // pan
			if( bFlag )
				mIbPanning.setSelected(true);
			break;
		default:
			break;
		}

		// The mode is sent to the engine for every iMode, including one with no matching button.
		EvInterface.getInterface().ISetPenMode(iMode , true);
	}
	private void checkShapeAnnotation(int iMode) {
	    // On phones the single Shape button stands for every shape mode; elsewhere the button for
	    // that shape is selected.
	    if(Utils.isPhone(mBaseActivity)) {
	        mIbShapeAnnot.setSelected(true);
	    } else {
	        switch (iMode) {
            case 22: // textbox
                mIbShapeTextbox.setSelected(true); break;
            case 17: // rectangle
                mIbShapeRectangle.setSelected(true); break;
            case 18: // circle
                mIbShapeCircle.setSelected(true); break;
            case 15: // arrow
                mIbShapeArrow.setSelected(true); break;
            case 16: // line
                mIbShapeLine.setSelected(true); break;
            }
        }
	}

	public LinearLayout getToolbarFreeDraw()
	{
		return mLlToolbar;
	}

	//***********************************************************
	// Pen Draw Mode
	//***********************************************************

	//***********************************************************
	// Enable/Disable Pan Draw ( private )
	//***********************************************************
	private void onStartStickyNote()
	{
		onEndPenDraw();
		EvInterface.getInterface().ISetPenMode(14 , true);
		EvInterface.getInterface().ISetPenSize(3);
		mAnnotPenMoe = 14;
	}

	private void onStartShapeTextbox()
	{
		onEndPenDraw();
		EvInterface.getInterface().ISetPenMode(22 , true);
		mAnnotPenMoe = 22;
	}

	private void onStartShapeRectangle()
	{
		onEndPenDraw();
		EvInterface.getInterface().ISetPenMode(17 , true);
		mAnnotPenMoe = 17;
	}

	private void onStartShapeCircle()
	{
		onEndPenDraw();
		EvInterface.getInterface().ISetPenMode(18 , true);
		mAnnotPenMoe = 18;
	}

	private void onStartShapeArrow()
	{
		onEndPenDraw();
		EvInterface.getInterface().ISetPenMode(15 , true);
		mAnnotPenMoe = 15;
	}

	private void onStartShapeLine()
	{
		onEndPenDraw();
		EvInterface.getInterface().ISetPenMode(16 , true);
		mAnnotPenMoe = 16;
	}

	private void onStartFreeLine()
	{
		// Both fields start at -1, and onEndPenDraw overwrites them from the option view. A -1 in
		// the size means nothing has been read yet, so a default of size 1 and opaque red is
		// used. The color is not tested, as -1 is also opaque white.
		if(  mPenSize == -1 ) {
			mPenSize = 1;
			mPenColor = 0xFFFF0000;
		}

		mPenDrawOptionView.initOptions( 2, mPenSize, mPenColor );

		EvInterface.getInterface().ISetPenMode(1 , true );
		EvInterface.getInterface().ISetPenColor( mPenColor );
		// The option thickness is scaled by 12/50 for the engine; for example 25 gives 300 / 50 =
		// 6, and 1 gives 12 / 50 = 0, which the next check raises to 1.
		int iPenSize = mPenSize * 12 / 50;
		if( iPenSize <= 0 )
			iPenSize = 1;
		EvInterface.getInterface().ISetPenSize( iPenSize );

		mAnnotPenMoe = 1;
		// The settings button is enabled here and disabled again by onEndPenDraw, so it can be
		// used only while the free-line pen is active.
		mIbFreeLineAnnotSet.setEnabled(true);
	}

	private void onEndPenDraw()
	{
		// The option view's values are read before anything is reset, so the user's last thickness
		// and color carry over to the next onStartFreeLine.
		mPenSize = mPenDrawOptionView.getThickness();
		mPenColor= mPenDrawOptionView.getColor();
		mIbFreeLineAnnotSet.setEnabled(false);
		// Removing the outside-touch listener stops isOutSideTouch from getting touches once the
		// option view is no longer in use.
		mBaseFragment.setOptionTouchListener(null);
		// The engine is put back to mode 0 with a red pen of size 1; each start method then sets
		// its own mode and size.
		EvInterface.getInterface().ISetPenMode(0 , true);
		EvInterface.getInterface().ISetPenColor(0xFFFF0000);
		EvInterface.getInterface().ISetPenSize(1);

		if( mPenDrawOptionView.isShown() )
			mPenDrawOptionView.setVisibility(View.GONE);

	}

	private void onStartFreeLineSetting()
	{
		// Places and animates the option view before making it visible.
		onInitPenDrawOption();
		mPenDrawOptionView.setVisibility( View.VISIBLE );
		onChangePenDrawMode( PhBaseDefine.PhActionMode.PEN_OPTION );

		// Registers isOutSideTouch, so a touch outside the option view closes it and returns to
		// free-line drawing.
		mBaseFragment.setOptionTouchListener(this);
	}

	private void onStartLasso()
	{
		onEndPenDraw();
		EvInterface.getInterface().ISetPenMode(9 , true);
		EvInterface.getInterface().ISetPenSize(2);
		mAnnotPenMoe = 9;
	}

	private void onStartPanning()
	{
 		onEndPenDraw();
 		EvInterface.getInterface().ISetPenMode(0 , true);
 		EvInterface.getInterface().ISetPenSize(3);
 		mAnnotPenMoe = 0;
	}

	private void createActionMenu( View v )
	{
		// The menu comes from an overridable factory, so a subclass can supply its own menu while
		// keeping the same item listener.
		mActionBarMenu = getPhEditActionBarMenu(v);

		// 이벤트 등록
		mActionBarMenu.setOnDismissListener(mDismissListener);
		// Marks the popup as outside-touchable.
		mActionBarMenu.setOutsideTouchable(true);

		if( v.getId() == R.id.toolbar_freedraw_Text )
		{
			mActionBarMenu.setMenuType(ActionBarDefine.ActionBarItem.PDF_ANNOT_TEXT, v);
			setAnnotTextMenu();
		}
		else if( v.getId() == R.id.toolbar_freedraw_Shape )
		{
			mActionBarMenu.setMenuType(ActionBarDefine.ActionBarItem.PDF_ANNOT_SHAPE, v);
			setAnnotShapeMenu();
		}
		// Showing is posted to the toolbar's message queue, so it runs after the menu has been
		// filled and this call has returned.
		mLlToolbar.post(mShowRun);
	}

    private void setAnnotTextMenu()
    {
        // For each item the third argument is true only when its mode equals mAnnotPenMoe; with
        // mode 12, only underline gets true.
        if( mAnnotPenMoe == 11 )
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_text_highlight, R.drawable.ico_pdf_highlight, true, true );
        else
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_text_highlight, R.drawable.ico_pdf_highlight, false, true );

        if( mAnnotPenMoe == 12 )
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_text_underline, R.drawable.ico_pdf_underline_popover, true, true );
        else
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_text_underline, R.drawable.ico_pdf_underline_popover, false, true );

        if( mAnnotPenMoe == 13 )
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_text_strikeout, R.drawable.ico_pdf_strikethrough_popover, true, true );
        else
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_text_strikeout, R.drawable.ico_pdf_strikethrough_popover, false, true );
    }

    private void setAnnotShapeMenu()
    {
        if( mAnnotPenMoe == 22 )
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_textbox, R.drawable.ico_pdf_textbox_popover, true, true );
        else
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_textbox, R.drawable.ico_pdf_textbox_popover, false, true );

        if( mAnnotPenMoe == 17 )
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_rectangle, R.drawable.ico_pdf_rectangle_popover, true, true );
        else
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_rectangle, R.drawable.ico_pdf_rectangle_popover, false, true );

        if( mAnnotPenMoe == 18 )
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_oval, R.drawable.ico_pdf_oval_popover, true, true );
        else
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_oval, R.drawable.ico_pdf_oval_popover, false, true );

        if( mAnnotPenMoe == 15 )
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_arrow, R.drawable.ico_pdf_arrow_popover, true, true );
        else
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_arrow, R.drawable.ico_pdf_arrow_popover, false, true );

        if( mAnnotPenMoe == 16 )
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_line, R.drawable.ico_pdf_line_popover, true, true );
        else
            mActionBarMenu.addMenu(R.id.actionbar_id_annot_shape_line, R.drawable.ico_pdf_line_popover, false, true );
    }

    /**
     * Every item click goes to mToolbarMenuListener.
     */
    protected PhEditActionBarMenu getPhEditActionBarMenu(View v)
    {
    	return new PhEditActionBarMenu( mBaseActivity, v, mToolbarMenuListener );
    }

	private void clearButtonSelected()
	{
        mIbStickyNote.setSelected(false);
        mIbTextAnnot.setSelected(false);
        mIbShapeAnnot.setSelected(false);
        mIbFreeLineAnnot.setSelected(false);
        mIbLasso.setSelected(false);
        mIbPanning.setSelected(false);
        mIbShapeTextbox.setSelected(false);
        mIbShapeRectangle.setSelected(false);
        mIbShapeCircle.setSelected(false);
        mIbShapeArrow.setSelected(false);
        mIbShapeLine.setSelected(false);
	}

	//***********************************************************
	// Initialize ( private )
	//***********************************************************
	private void onInitPenDrawOption()
	{
		onPositionSet();

		Animation anim = AnimationUtils.loadAnimation( mBaseActivity, R.anim.custom_left_popup_show_anim_style );
		mPenDrawOptionView.setAnimation( anim );
	}

	private void onPositionSet()
	{
		// If the view has not been laid out yet its width is 0; measuring it with unspecified
		// specs gives its natural width.
		int iWidth = mPenDrawOptionView.getWidth();
		if( iWidth == 0 )
		{
			mPenDrawOptionView.measure(0, 0);
			iWidth = mPenDrawOptionView.getMeasuredWidth();
		}

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPenDrawOptionView.getLayoutParams();
		// Centers the option view under the settings button. For example, left 200, button width
		// 50 and view width 300 give 200 + 25 - 150 = 75.
		int iLeftPos = mIbFreeLineAnnotSet.getLeft() + mIbFreeLineAnnotSet.getWidth()/2 - iWidth/2;

		if( iLeftPos < 0 )
			iLeftPos = 0;
		else
		{
			// The view is then kept within the root's width: with a root 300 wide, 75 + 300 > 300,
			// so the left edge moves to 300 - 300 = 0. A negative value is raised to 0.
			if( (iLeftPos + iWidth) > mLlEditRoot.getWidth() )
				iLeftPos = mLlEditRoot.getWidth() - iWidth;
		}

		layoutParams.leftMargin = iLeftPos;
		// Placing the top margin at the action bar root's bottom puts the option view just below
		// the bar; the view's parent must be a FrameLayout for the cast above.
		layoutParams.topMargin  = mLlEditRoot.getBottom();
	}

	private void onChangePenDrawMode( PhBaseDefine.PhActionMode emode )
	{
		// The fragment's action mode is updated before the view or the engine changes, for both
		// modes.
		mBaseFragment.setActionMode(emode);

		switch ( emode )
		{
			case PEN_OPTION:
				mPenDrawOptionView.setVisibility( View.VISIBLE );
				break;

			case PDF_FREE_LINE_ANNOT:
				int dwPenFillColor = mPenDrawOptionView.getColor();
				int iPenSize = mPenDrawOptionView.getThickness();
				// Applies the same 12/50 scaling and lower bound of 1 used by onStartFreeLine, so
				// a size chosen in the options draws the same way.
				iPenSize = iPenSize * 12 / 50;
				if( iPenSize <= 0 )
					iPenSize = 1;
				EvInterface.getInterface().ISetPenMode(1 , true);
				EvInterface.getInterface().ISetPenSize(iPenSize);
				EvInterface.getInterface().ISetPenColor(dwPenFillColor);
				mPenDrawOptionView.setVisibility(View.GONE);
				mPenDrawOptionView.setTrackingMode(false);
				break;

			default:
				break;
		}
	}

	@Override
	public boolean isOutSideTouch( int nAct, int x, int y )
	{
		boolean retValue = false;

		// The global visible rectangle is used unless the fragment flag is on; then the view's own
		// left, top, right and bottom bounds are used.
		Rect touchReact = new Rect();;
		mPenDrawOptionView.getGlobalVisibleRect( touchReact );

		if( CMModelDefine.B.USE_FRAGMENT() ) {
			touchReact = new Rect(mPenDrawOptionView.getLeft(), mPenDrawOptionView.getTop(),
				mPenDrawOptionView.getRight(), mPenDrawOptionView.getBottom());
		}

		// A touch inside the option view is never consumed here, so the view handles it itself.
		if( touchReact.contains(x, y ) )
			return false;

		// While the option view is tracking a drag, outside touches are consumed until ACTION_UP,
		// which ends tracking and lets that up event through.
		if( mPenDrawOptionView.getTrackingMode() )
		{
			if( nAct == MotionEvent.ACTION_UP )
			{
				mPenDrawOptionView.setTrackingMode(false);
				retValue = false;
			}
			else
				retValue = true;
		}
		else
		{
			// Any other outside touch closes the options, applies the chosen pen, unregisters this
			// listener and moves the selection from the settings button to the free-line button;
			// the touch is consumed.
			onChangePenDrawMode( PhBaseDefine.PhActionMode.PDF_FREE_LINE_ANNOT );
			mBaseFragment.setOptionTouchListener(null);
			mIbFreeLineAnnotSet.setSelected(false);

			mIbFreeLineAnnot.setSelected(true);

			retValue = true;
		}

		return retValue;
	}

	/**
	 * Used only through createActionMenu's post, after mActionBarMenu has been set.
	 */
	private Runnable mShowRun = new Runnable()
	{
		@Override
		public void run() {
			mActionBarMenu.show();
		}
	};

    /**
     * Closes the pen options and drops the outside-touch listener when the screen changes; the
     * tool mode is left unchanged.
     */
    public void onScreenChanged( ) {
        if( mPenDrawOptionView != null ) {
            mPenDrawOptionView.setVisibility(View.GONE);
            mBaseFragment.setOptionTouchListener(null);
        }
    }

	/**
	 * Always returns false, so Bluetooth key events are not consumed by this toolbar.
	 */
	@Override
	public boolean onBTKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

}

/*
 * Shows the open PDF's annotations as a list, where tapping or confirming a row jumps to that
 * annotation and closes the screen, and a delete mode lets the user check rows and delete them. On
 * resume the activity registers as the engine's annotation listener and asks for the annotation
 * count. OnPDFAnnotationCount then calls attach, which fills the list view, sets the action bar
 * title and button, and stops the progress started in ctx_onResume. Delete mode is marked only by
 * tvDeleteText being visible, and every handler checks that visibility to choose its branch. The
 * key handlers move a keyboard focus (currItem and selectChild) across the list rows and the
 * action bar button.
 */
package com.privenex.document.pdf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.api.findreplace.FindReplaceAPI;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

public class PdfAnnotListActivity extends CommonActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.PopupDialogEventType, PhTitleViewActionBar.ActionItemListener , EvListener.PdfAnnotListener
{
	/**
	 * Cached engine interface, used to register this activity as the annotation listener on each
	 * resume.
	 */
	private EvInterface			mEvInterface = null;
	TextView 					tvEmptyText = null;
	TextView 					tvDeleteText = null;
	PdfAnnotListView 			treeView = null;
	PdfAnnotListItemView 		currItem = null;
	/**
	 * Annotation count from the last attach; it bounds selectChild and decides whether key-up
	 * handling runs at all.
	 */
	int 						nCount;
	/**
	 * Index of the keyboard-focused row under treeView's first child, or -1 when no row has focus.
	 */
	int 						selectChild = -1;
	/**
	 * Number of checked rows, recomputed by onSelectAnnotItem.
	 */
	int							nCountCheckItem = 0;
	/**
	 * Set once in ctx_onCreate; when false, attach never enables the action bar button.
	 */
	private boolean				mIsAddnoteAble = true;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
    {
    	super.ctx_onCreate(savedInstanceState);
		nCount = 0;
		mEvInterface = EvInterface.getInterface();

        setContentView( R.layout.annot_listview );
        mIsAddnoteAble = EvInterface.getInterface().IIsPDFAddnoteAble() && !B2BConfig.USE_ReadOnly();
        treeView = (PdfAnnotListView) findViewById( R.id.annot_list_view );
        
        mActionBar = new PhEditActionBar( this, this, ActionBarDefine.ActionBarType.PDF_ANNOT_LIST, GUIStyleInfo.StyleType.ePDF );        
        // The title first shows a count of 0, because nCount is only updated when attach runs.
        if( treeView.setView(this ) )
        {
        	mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.cm_title_ico_delete_selector);
        	mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, Activity.getText(this, R.string.dm_PDFAnnotList_title) + " (" + nCount + ")");
        	mActionBar.show();
        }

		tvEmptyText = (TextView) findViewById(R.id.no_annot_text);
		// Stays visible until attach reports a count other than zero.
		tvEmptyText.setVisibility( View.VISIBLE );
		tvDeleteText = (TextView) findViewById(R.id.annot_btn_delete_text);
		tvDeleteText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Deletes the checked rows, re-requests the count so the list is rebuilt, and
				// leaves delete mode.
				treeView.deleteSelectedAnnotation();
				EvInterface.getInterface().IGetPDFAnnotationCount();
				setDeleteMode(false);
				tvDeleteText.setVisibility(View.GONE);
			}
		});

		// Keeps the button disabled until attach finds at least one annotation.
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
	}

	@Override
	protected void ctx_onDestroy()
	{
		Utils.unbindDrawables(findViewById(R.id.pdf_annotlist_rootview));
		super.ctx_onDestroy();
	}

	@Override
    protected void ctx_onResume()
    {
		// Cancelling this progress dialog stops any running find through mSearchCancelListener.
		onProgress(ProgressViewType.SEARCH, mSearchCancelListener);

		mEvInterface.ISetPdfAnnotListener( this );

		// If delete mode is still on, the existing rows and their checks are kept: only the
		// selection title is refreshed and the progress is stopped here, because no count is
		// requested.
		if( tvDeleteText.getVisibility() == View.VISIBLE )
		{
			onSelectAnnotItem();
			onStopProgress(ProgressViewType.SEARCH);
		}
		else
		{
			EvInterface.getInterface().IGetPDFAnnotationCount();
		}
        super.ctx_onResume();
    }

    /**
     * Back key pressed
     * @category EventHandler
     */
    @Override
	public void ctx_onBackPressed()
	{
    	// In delete mode, Back only leaves delete mode and reloads the list; the screen closes
    	// only from normal mode.
    	if( tvDeleteText.getVisibility() == View.VISIBLE )
    	{
			EvInterface.getInterface().IGetPDFAnnotationCount();
			setDeleteMode(false);
			tvDeleteText.setVisibility(View.GONE);
    	}
    	else
    	{
			setResult(RESULT_OK, getIntent());
			super.ctx_onBackPressed();
    	}
	}

    @Override
    protected void onLocaleChanged(int nCurrentLocale)
    {
    	setTitle(R.string.dm_PDFAnnotList_title);
		if (tvEmptyText != null)
			tvEmptyText.setText(R.string.dm_annot_list_no_annot);

		if (tvDeleteText != null)
			tvDeleteText.setText(R.string.cm_btn_delete);
	}

    /**
	 * PDF 주석 개수 수신
	 */
	@Override
	public int OnPDFAnnotationCount(int nCount)
	{
		attach(nCount);
		onStopProgress(ProgressViewType.SEARCH);

		return nCount;
	}
	
	/**
	 * 삭제 모드 설정
	 * @param bDelete
	 */
	final void setDeleteMode( boolean bDelete )
	{
		// The tooltip reads "select all" while deleting, because the button then selects rows, and
		// "delete" otherwise.
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, bDelete? R.string.dm_select_all : R.string.cm_btn_delete);
		treeView.setDeleteMode(bDelete);
	}
	/**
	 * EvInterface로 부터 Attach 될때
	 * @category realization
	 * @param nCount
	 */
	public void attach( int nCount )
	{
		// Example: a count of 3 sets the title to the list title plus " (3)", hides the empty
		// text, and enables the button only if mIsAddnoteAble. A count of 0 shows the empty text
		// and disables the button.
		this.nCount = nCount;
		treeView.Attach( this.nCount );
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.cm_title_ico_delete_selector);
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, Activity.getText(this, R.string.dm_PDFAnnotList_title) + " (" + this.nCount + ")");
		mActionBar.show();

		if( this.nCount != 0 )
		{
			tvEmptyText.setVisibility( View.INVISIBLE );
			if (mIsAddnoteAble) {
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
			}
		}
		else
		{
			tvEmptyText.setVisibility( View.VISIBLE );
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
		}
	}

	/**
	 * Key down event.
	 * @param keyCode	The key code.
     * @param event	Jump Key Event
	 */
	@Override
	public boolean ctx_onKeyDown( int keyCode, KeyEvent event )
	{
		// Consumes the navigation and confirm keys on key down, so that their work is done only in
		// ctx_onKeyUp.
		if( event.getAction() == KeyEvent.ACTION_DOWN )
		{
			switch ( keyCode )
			{
				case 19: // UP_KEY:
					return true;
				case 20: // DOWN_KEY:
					return true;

				case 61: 
					return true;
				case 62: // SPACE_KEY:
				case 66: // ENTER_KEY:
					if (currItem != null) {
						if (tvDeleteText.getVisibility() == View.VISIBLE)
						{
							// Shows the focused row's checkbox as pressed; ctx_onKeyUp clears the
							// pressed state and toggles the box.
							currItem.getSelectBtn().setPressed(true);
						}
					} 
					return true;
			}
		}
		return super.ctx_onKeyDown(keyCode, event);
	}

	/**
	 * Key up event.
	 * @param keyCode		The key code.
     * @param event	Jump Key Event
	 */
	@Override
	public boolean ctx_onKeyUp( int keyCode, KeyEvent event )
	{
		if( event.getAction() == KeyEvent.ACTION_UP )
		{
			// With no annotations, every key falls through to the superclass.
			if( nCount<=0 )
			{
			}
			else
			{
				// Any key other than Enter or Space moves the highlight off the delete text.
				if(tvDeleteText.isSelected() && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_SPACE )
				{
					tvDeleteText.setSelected(false);
				}
				switch ( keyCode )
				{
		            case 112://DEL_KEY:
		            {
						// Works like a tap on the action bar button, and only when that button is
						// enabled.
						if (mActionBar != null && mActionBar.isBtnEnabled())
							onActionBarEvent(0);
		                return true;
		            }
					case 19: // UP_KEY:
					{
						prevItem();
		                return true;
					}
					case 20: // DOWN_KEY:
					{
						nextItem();
		                return true;
					 }

					 case 57: // LEFT_ALT_KEY:
		             case 58: // RIGHT_ALT_KEY:
					 {
						// The Alt keys move keyboard focus from the list to the action bar button.
						if (currItem != null)
						{
							currItem.setSelected(false);
						}
						selectChild = -1;
						currItem    = null;
						mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_SELECTED);

						return true;
					 }

					case 61:
					{
						 // Key 61 cycles focus. From the button it goes to the delete text (if
						 // visible and enabled) or to the first row; with no focus it goes to the
						 // first row; from a row it goes back to the button.
						 if (mActionBar.isBtnSelected())
						 {
							if (tvDeleteText.getVisibility() == View.VISIBLE
								&& tvDeleteText.isEnabled() == true)
							{
								mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_UNSELECTED);
								tvDeleteText.setSelected(true);
								selectChild    = -1;
								currItem       = null;
							}
							else
							{
								currItem = null;
								nextItem();
							}
						 }
						 else 
						 {
							if (currItem == null)
							{
									nextItem();
							} 
							else 
							{
								if (currItem != null)
								{
									currItem.setSelected(false);
								}
								selectChild = -1;
								currItem    = null;
								mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_SELECTED);
							}
						}

					 return true;
					}

					case 62: // SPACE_KEY:
					case 66: // ENTER_KEY:
					{
						// With no row focused, confirming deletes the checked rows when the delete
						// text is highlighted, or otherwise presses the action bar button.
						if (currItem == null) 
						{
							if( tvDeleteText.isSelected() )
							{
								treeView.deleteSelectedAnnotation();
								EvInterface.getInterface().IGetPDFAnnotationCount();
								setDeleteMode(false);
								tvDeleteText.setVisibility(View.GONE);
							}
							else if( mActionBar.isBtnSelected() )
								onActionBarEvent(0);
						}
						else 
						{
							if (tvDeleteText.getVisibility() == View.VISIBLE) // Delete button check UI			
							{			
								currItem.getSelectBtn().setPressed(false);
								// In delete mode, confirming a row toggles its checkbox and
								// refreshes the selection count.
								currItem.getSelectBtn().setChecked(!currItem.getSelectBtn().isChecked());
								onSelectAnnotItem();
							} 
							else 
							{
								EV.PDF_ANNOT_ITEM data = currItem.getData();
								// In normal mode, jumps to the annotation's page, index and
								// rectangle, then closes with RESULT_OK.
								EvInterface.getInterface().IGotoAnnotation(0, data.nType, data.nPageNum, data.nIndex, data.rect[0], data.rect[1], data.rect[2], data.rect[3], false);
								treeView.invalidate();
								setResult(RESULT_OK, getIntent());
								finish();
							}
						}
						return true;
					}    
				}
			}
		}

		return super.ctx_onKeyUp(keyCode, event);
	}
	
	@Override
	public void onActionBarEvent(int nEventType)
	{
		// In delete mode the button selects all rows; otherwise it enters delete mode, showing the
		// unchecked icon.
		if (tvDeleteText.getVisibility() == View.VISIBLE)
		{
			treeView.setSelectAll();
			onSelectAnnotItem();
		} 
		else
		{
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_uncheck_n);

			onSelectAnnotItem();
			tvDeleteText.setVisibility(View.VISIBLE);
			setDeleteMode(true);
		}
	}

	/**
	 * 다음 항목 선택
	 */
	public void nextItem()
	{
		PdfAnnotListItemView preItem = currItem;
		if (mActionBar.isBtnSelected())
		{
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_UNSELECTED);
		}
		if (currItem == null) 
		{
			selectChild = 0;
			// Rows are the children of the LinearLayout that is treeView's first child, indexed by
			// selectChild.
			currItem = (PdfAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
		} 
		else 
		{
			selectChild++;
			// Past the last row, focus moves to the action bar button if it is enabled, or wraps
			// to row 0. Example: with nCount 3, index 2 becomes 3, which is 3 or more, so it
			// becomes -1 when the button is enabled.
			if (selectChild >= nCount)
			{
				if (mActionBar != null && mActionBar.isBtnEnabled())
				{
					selectChild = -1;
					currItem = null;
					mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true );
				}
				else
				{
					selectChild = 0;
					currItem = (PdfAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);	
				}
			}
			else 
				currItem = (PdfAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
		}
		if (currItem == null) 
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_SELECTED);
		
		// Only the previously focused row loses its highlight, so a single row stays highlighted.
		if (preItem != null && preItem != currItem)
		{
			preItem.setSelected(false);
		}
		else
		{
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_UNSELECTED);
		}
		if (currItem != null) 
			currItem.setSelected(true);	

		// offset holds screen coordinates. If no row is focused, it keeps treeView's own position
		// and no scroll happens.
		int[] offset = new int[2];
		
		treeView.getLocationOnScreen(offset);
		int visibleRect	= offset[1];
		int visibleHeight	= offset[1] + treeView.getHeight();
		int y = offset[1];
		if( currItem != null )
		{
			currItem.getLocationOnScreen( offset );
			y = offset[1] + currItem.getHeight();
		}
		 
		// Scrolls down by the amount the row's bottom is below the list's bottom, or scrolls up
		// when the row's top is above the list's top.
		if( visibleHeight < y )
			treeView.scrollBy( 0, y-visibleHeight );
		else if( offset[1] < visibleRect )
			treeView.scrollBy( 0, offset[1]-visibleRect );
	}
	
	/**
	 * 이전 항목 선택
	 */
	public void prevItem()
	{
		PdfAnnotListItemView preItem = currItem;
		if (mActionBar.isBtnSelected())
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_UNSELECTED);

		if (currItem == null) 
		{
			// With no focus, Up starts from the last row (nCount - 1).
			selectChild = nCount - 1;
			currItem = (PdfAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
		} 
		else 
		{
			selectChild--;
			// Before the first row, focus moves to the action bar button if it is enabled, or
			// wraps to the last row.
			if (selectChild < 0) 
			{
				if (mActionBar != null && mActionBar.isBtnEnabled())
				{
					selectChild = -1;
					currItem = null;
				}
				else
				{
					selectChild = nCount - 1;
					currItem = (PdfAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt( selectChild );	
				}
			}
			else
				currItem = (PdfAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt( selectChild);
		}
		if (currItem == null) 
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_SELECTED);
		
		if (preItem != null && preItem != currItem)
		{			
			preItem.setSelected(false);
		}
		else
		{
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_UNSELECTED);
		}
		if (currItem != null) 
			currItem.setSelected(true);	
		
		int[] offset = new int[2];
		
		treeView.getLocationOnScreen(offset);
		int y = offset[1];
		if( currItem != null )
			currItem.getLocationOnScreen( offset );
		// Scrolls by the gap between the focused row's top and the list's top.
		if( y > offset[1] || offset[1] > treeView.getHeight() )
			treeView.scrollBy(0, offset[1]-y);
	}

	public void onSelectAnnotItem()
	{
		nCountCheckItem = treeView.getSelectCount();
		// Example: with 5 rows, 5 checked shows the checked icon and "deselect all", while 3
		// checked shows the unchecked icon and "select all". The title puts the checked count into
		// the plural message.
		if(treeView.getAnnotListCount() == nCountCheckItem){
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_check_n);
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.fm_msg_deselect_all);
		} else {
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_BTN, R.drawable.title_ico_uncheck_n);
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TOOLTIP, R.string.dm_select_all);
		}
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, String.format(Activity.getString(this, R.string.fm_msg_item_select_plural), nCountCheckItem));
		mActionBar.show();

		// The delete text is disabled while nothing is checked, so it cannot be clicked or given
		// key focus.
		if( nCountCheckItem == 0 )
			tvDeleteText.setEnabled(false);
		else
			tvDeleteText.setEnabled(true);
	}

	private PhBaseDialog.DialogCancelListener mSearchCancelListener = new PhBaseDialog.DialogCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			FindReplaceAPI.getInstance().stopFind();
		}
	};
}

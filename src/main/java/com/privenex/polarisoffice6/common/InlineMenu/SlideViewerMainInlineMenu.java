/*
 * Main inline menu for slides. In caret mode 6 it replaces the inherited item list for object
 * types 0 and 20; in every other case it uses the common viewer list. It handles button 19 itself
 * by dismissing, inserting a memo and sending message 15, and it always reports that it can be
 * shown.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;

public class SlideViewerMainInlineMenu extends CommonViewerMainInlineMenu
{	
	public SlideViewerMainInlineMenu( EvBaseViewerFragment fragment, View wnd )
	{
		super(fragment, wnd);
		mPopupMore = new SlideViewerMoreInlineMenu(fragment, this);
	}

	/**
	 * Unlike the other constructor, this one does not create mPopupMore.
	 */
	public SlideViewerMainInlineMenu( EvBaseViewerFragment fragment, View wnd, BaseObjectProc ctrl )
	{
		super(fragment, wnd, ctrl);
	}

	@Override
	protected void disableMultiSelectionMode()
	{
		if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT)
		{
			ShapeAPI.getInstance().setMultiSelection(false); 
			mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
		}
	}
	
	@Override
	protected void setMainInlineMenuItem()
	{
		// Type 0 gets 19 only outside view mode. Type 20 gets 21 in view mode, and otherwise 19
		// plus 17 when memos are editable.
		if (EditAPI.getInstance().getBwpOpInfo().nCaretMode == 6) {
			int type = mObjectProc.getObjectType();
			if( type == 0 ) {
				if( !mFragment.isViewMode() )
					AddButton(19);
				return;
			} else if( type == 20 ) {
				if(mFragment.isViewMode()) {
					AddButton(21);
				}else {
					AddButton(19);
					if(MemoAPI.getInstance().isMemoEditable())
						AddButton(17);
				}
				return;
			}
		}
		super.setMainInlineMenuItem();
	}
	
	@Override
	protected void Excute( int nId )
	{
		switch( nId )
		{
		case 19:
			dismiss();
			insertNewMemo();
			mFragment.onActivityMsgProc(15, 0, 0, 0, 0, 0);
		    break;
		    
		default:
			super.Excute( nId );
		}
	}
	
	private void insertNewMemo() {
		MemoAPI.getInstance().insertMemo(mActivity, null);
	}
	
	@Override
	public boolean isShowEnabled()
	{
		return true;
	}
}

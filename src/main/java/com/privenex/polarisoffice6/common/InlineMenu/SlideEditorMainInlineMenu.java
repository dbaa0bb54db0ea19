/*
 * Builds the edit-mode main inline menu for slides, and defers to the slide viewer menu whenever
 * isViewMode() holds. Buttons come from three sources read from EditAPI: the caret mode, the
 * nStatusOP and nStatusOPEx bit flags, and the selected object type from mObjectProc. Clipboard
 * state is read from the fragment. When setMasterMode has been called with true, a separate
 * builder is used and the more window is turned off. mIsShowMoreWindow is shared between the
 * builders and morePopupPreprocess: builders may clear it, and the preprocess step measures the
 * more popup only while it is set or a selection is passed. Excute handles ID 19, which inserts a
 * new memo, and forwards all other IDs.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.document.slide.PPTMainFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

public class SlideEditorMainInlineMenu extends SlideViewerMainInlineMenu {

	private PPTMainFragment mSlideFragment = null;
	
	private boolean mIsMasterMode = false;
	
	public SlideEditorMainInlineMenu(EvBaseViewerFragment fragment, View parentView) {
		super(fragment, parentView);
		
		// The editor more-menu replaces whatever the parent constructor assigned, and the fragment
		// is cast for clipboard queries.
		mPopupMore = new SlideEditorMoreInlineMenu(fragment, this); 
		mSlideFragment = (PPTMainFragment)fragment;
	}
	
	public SlideEditorMainInlineMenu(EvBaseViewerFragment fragment, View parentView, BaseObjectProc paramObjectProc ) {
		// Unlike the two-argument constructor, this one assigns neither mPopupMore nor
		// mSlideFragment.
		super(fragment, parentView, paramObjectProc);
		
	}

	@Override
	protected Size morePopupPreprocess(int nSelection) {
		Size result = new Size();
		
		// In master mode the more popup's items are reset before it is preprocessed.
		if( mIsMasterMode ) {
			mPopupMore.InitItem();
		}
		
		// When neither condition holds, the returned size stays as newly constructed.
		if( mIsShowMoreWindow || nSelection != 0 ) {
			mPopupMore.preProcess(mObjectProc, nSelection);
			
			result.nWidth = mPopupMore.getWidth();
			result.nHeight = mPopupMore.getHeight();
		}
		
		return result;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////////
// Override Method
//////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isShowEnabled() {
		
		if( isViewMode() ) {
			return super.isShowEnabled();
		}
		
		// In edit mode the menu shows in FIND mode or outside textbox editing. Otherwise
		// mIsMemoAndHyperlink is cleared and the menu is hidden.
		if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND || !mFragment.IsEditInTextboxMode() ) {
			return true;
		} else {
			mIsMemoAndHyperlink = false;
			return false;
		}
	}
	
	public void setMasterMode( boolean bMasterMode ) {
		mIsMasterMode = bMasterMode;
	}

	/**
	 * The branches are tried in a fixed order: caret modes 1, 2 and 4, then object type 2, then
	 * caret mode 6. A type-2 object in caret mode 6 therefore takes the type-2 branch.
	 */
	private void setMasterInlineMenuItem() {
		int nCaretMode 	= EditAPI.getInstance().getBwpOpInfo().nCaretMode; 	
			
		int nStatusOP	= EditAPI.getInstance().getBwpOpInfo().nStatusOP;
		int nStatusOPEx = EditAPI.getInstance().getBwpOpInfo().nStatusOPEx;
		
		if( nCaretMode == 1 ) {
			
		  	// Bit 0x800000 adds button 2 and bit 0x400000 adds button 1. Button 4 needs bit 0x200
		  	// and clipboard data.
		  	if( ( nStatusOP & 0x800000 ) != 0 ) 
		  		AddButton( 2 );		
		  	if( ( nStatusOP & 0x400000 ) != 0 ) 
		  		AddButton( 1 );
		  						  	
		  	if( ( nStatusOP & 0x200 ) != 0 && mSlideFragment.hasClipboardData() )
		  		AddButton( 4 );
			
		}else if( nCaretMode == 2 ) {

			// In FIND mode button 1 is always added, while buttons 2 and 4 require edit mode.
			if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ) {
				if( !mFragment.isViewMode() ) {
				  	if( ( nStatusOP & 0x800000 ) != 0 ) 
				  		AddButton( 2 );
				}
				
			  	AddButton( 1 );
			  	
			  	if( !mFragment.isViewMode() ) {
					if( ( nStatusOP & 0x200 ) != 0 && mSlideFragment.hasClipboardData() )
				  		AddButton( 4 );
				}
			}else {
				// Button 16 needs a document type other than 3, bit 0x400, and bit 0 of
				// nStatusOPEx clear. For example, nStatusOPEx = 3 gives 3 & 1 = 1, so there is no
				// button 16.
				if( mDocType != 3 && (nStatusOP & 0x400) != 0 && (nStatusOPEx & 1) != 1 )
					AddButton(16);
				
			  	if( ( nStatusOP & 0x800000 ) != 0 ) 
			  		AddButton( 2 );
			  	
			  	if( ( nStatusOP & 0x400000 ) != 0 ) 
			  		AddButton( 1 );
			  	
			  	if( ( nStatusOP & 0x200 ) != 0 && mSlideFragment.hasClipboardData() )
			  		AddButton( 4 );
			}
			
		}else if( nCaretMode == 4 ) {

		  	if( ( nStatusOP & 0x800000 ) != 0 ) 
		  		AddButton( 2 );
		  	if( ( nStatusOP & 0x400000 ) != 0 ) 
		  		AddButton( 1 );
			
		  	AddButton( 3 );
			
		}else if( mObjectProc.getObjectType() == 2 ) {
			 
		  	if( ( nStatusOP & 0x800000 ) != 0 ) 
		  		AddButton( 2 );
		  	if( ( nStatusOP & 0x400000 ) != 0 ) 
		  		AddButton( 1 );
		  	
			if( mSlideFragment.hasClipboardData() )
				AddButton(4);
			
			AddButton( 3 );
		
		}else if( nCaretMode == 6 ) {
			
			if( EvInterface.getInterface().IGetCaretInfo_Editor().bCaret != 1 ) {
				
				int DocObjType = mObjectProc.getObjectType();
				
				// These object types return with no buttons and the more window turned off.
				if( DocObjType == 14 || DocObjType == 194
						|| DocObjType == 768 || DocObjType == 769 || DocObjType == 770 ) {
					mIsShowMoreWindow = false;
					return;
				}
				
				// Type 19 skips buttons 2, 1 and 4. Here button 4 depends only on bit 0x200, with
				// no clipboard check.
				if( DocObjType != 19 ) {
					if( ( nStatusOP & 0x800000 ) != 0 ) 
					  	AddButton( 2 );
					 
					if( ( nStatusOP & 0x400000 ) != 0 ) 
					  	AddButton( 1 );
					 
					if( ( nStatusOP & 0x200 ) != 0 )
						AddButton(4);
				}
				
				// Any nonzero object type gets button 3.
				if( DocObjType != 0 )
					AddButton( 3 );
				
				// 텍스트 상자가 페이지 내 연속 배치이고 회전이 불가능하면 그대로 둔다
				if( DocObjType != 0 && DocObjType != 8 && DocObjType != 17
						&& !(DocObjType == 10 
						&& EvInterface.getInterface().IGetTextWrapType() == 1 
						&& mObjectProc.getRectInfo().bRotationEnabled == 0)
						&& mFragment.getDocInfo().isPassword() )
					mIsShowMoreWindow = false;
				
			} else if( mSlideFragment.hasClipboardData() ) {
				// With a caret in this mode, only the paste-style button 4 is possible.
				AddButton( 4 );
			}
		}
	}
	
	@Override
	protected void setMainInlineMenuItem() {
		
		if( isViewMode() ) {
			super.setMainInlineMenuItem();
			return;
		}
		
		if( mIsMasterMode ) {
			// mIsShowMoreWindow is cleared after the master builder, whatever the builder set.
			setMasterInlineMenuItem();
			mIsShowMoreWindow = false;
			return;
		}
		
		int nCaretMode 	= EditAPI.getInstance().getBwpOpInfo().nCaretMode; 	
			
		int nStatusOP	= EditAPI.getInstance().getBwpOpInfo().nStatusOP;
		int nStatusOPEx = EditAPI.getInstance().getBwpOpInfo().nStatusOPEx;
		
		if( nCaretMode == 1 ) {
			if( mDocType != 3 && (nStatusOP & 0x400) != 0 && (nStatusOPEx & 1) != 1 )
				AddButton(16);
			
		  	if( ( nStatusOP & 0x800000 ) != 0 ) 
		  		AddButton( 2 );
		  	if( ( nStatusOP & 0x400000 ) != 0 ) 
		  		AddButton( 1 );
		  						  	
		  	
		  	// Button 4 appears when bit 0x200 is set and the app clipboard has data, or when the
		  	// native clipboard has data regardless of the bit.
		  	if(	( ( nStatusOP & 0x200 ) != 0 
		  			&& mSlideFragment.hasClipboardData() )
		  			|| mSlideFragment.hasNativeClipboardData()
		  			)
				AddButton(4);
		  	
		  	
			
		}else if( nCaretMode == 2 ) {
			
			if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ) {
				if( !mFragment.isViewMode() ) {
				  	if( ( nStatusOP & 0x800000 ) != 0 ) 
				  		AddButton( 2 );
				}
				
				AddButton( 1 );
				
				if( !mFragment.isViewMode() ) {
					if( ( nStatusOP & 0x200 ) != 0 && mSlideFragment.hasClipboardData() )
						AddButton(4);
				}
			}else {
				if( mDocType != 3 && (nStatusOP & 0x400) != 0 && (nStatusOPEx & 1) != 1 )
					AddButton(16);
				
			  	if( ( nStatusOP & 0x800000 ) != 0 ) 
			  		AddButton( 2 );
			  	
			  	if( ( nStatusOP & 0x400000 ) != 0 ) 
			  		AddButton( 1 );
			  							  	
				if( ( nStatusOP & 0x200 ) != 0 && mSlideFragment.hasClipboardData() )
					AddButton(4);
			}
			
		} else if( nCaretMode == 4 ) {
			
		  	if( ( nStatusOP & 0x800000 ) != 0 ) 
		  		AddButton( 2 );
		  	if( ( nStatusOP & 0x400000 ) != 0 ) 
		  		AddButton( 1 );
			
		  	AddButton( 3 );
			
		} else if( mObjectProc.getObjectType() == 2 ) {
			
		  	if( ( nStatusOP & 0x800000 ) != 0 ) 
		  		AddButton( 2 );
		  	if( ( nStatusOP & 0x400000 ) != 0 ) 
		  		AddButton( 1 );
		  	
			if( mSlideFragment.hasClipboardData() )
				AddButton(4);
			
			AddButton( 3 );
			
		} else if( nCaretMode == 6 ) {
			
			int DocObjType = mObjectProc.getObjectType();
			
			if( EvInterface.getInterface().IGetCaretInfo_Editor().bCaret == 1 ) {
				
				if( mSlideFragment.hasClipboardData() )
				  	AddButton( 4 );
				
			} else {
				
				// Only the multi-selection scan below can set this false.
				boolean bShowMenu = true;
				// Object types 128 and 144 return with no buttons and leave mIsShowMoreWindow
				// unchanged.
				if( isAnimationPathObject(DocObjType) ) {
					return;
				} else if( DocObjType == 20 ) {
					
					// Type 20 gets button 19, plus button 17 if the memo is editable, and returns
					// before the generic buttons.
					AddButton( 19 );
					if( MemoAPI.getInstance().isMemoEditable() ) {
						AddButton( 17 );
					}
					
					return;
					
				} else if( DocObjType == 0 
					|| DocObjType == 6
					|| DocObjType == 113 
					|| DocObjType == 196 ) {

					// Unlike the caret-mode-1 branch, this button 16 check ignores mDocType.
					if( (nStatusOP & 0x400) != 0 && (nStatusOPEx & 1) != 1 )
						AddButton(16);
					
					// 다중 선택에 해당 객체가 섞여 있으면 잘라내기/복사를 표시하지 않는다
					if( DocObjType == 113 ) {
						// A single item of type 14 or 19 in a multi-selection suppresses buttons 2
						// and 1 for the whole selection. For item types 1, 19 and 5, the loop
						// breaks at i = 1. Paste is still considered.
						int nObjectCount = mObjectProc.getMultiInfo().nObjectCount;
						for(int i=0;i<nObjectCount;i++) {
							int DocObjType2 = mObjectProc.getMultiInfo().mMultiItems[i].mObjectType;
							if( DocObjType2 == 14 || DocObjType2 == 19 ) {
								bShowMenu = false;
								break;
							}
						}
					}
				}
			  	
				if( DocObjType != 14 && DocObjType != 19 ) {
					if( bShowMenu != false ) {
					  	if( ( nStatusOP & 0x800000 ) != 0 ) 
					  		AddButton( 2 );
					  	if( ( nStatusOP & 0x400000 ) != 0 ) 
					  		AddButton( 1 );
					}
			  	
				  //------------------------------------------------------------------------------------------------
				  // Clip Data가 있으면 붙여넣기를 활성화
				  //------------------------------------------------------------------------------------------------
					if( mSlideFragment.hasClipboardData() && mParentView != null 
								&& DocObjType != 6
								&& DocObjType != 15
								&& DocObjType != 9
								&& DocObjType != 96 ) {
						
						// With app clipboard data, a parent view and a type not in 6, 15, 9 or 96,
						// the secure clipboard decides when user paste is enabled. Otherwise bit
						// 0x200 decides, and type 0 gets button 4 even without it.
						if( B2BConfig.USE_UserPasteEnable() ) {
							if( InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.hasContent() )
								AddButton(4);
						} else {
							if( ( nStatusOP & 0x200 ) != 0 )
								AddButton(4);
							else if( DocObjType == 0 )
								AddButton(4);
						}
					} else if( ( nStatusOP & 0x200 ) != 0 && mSlideFragment.hasClipboardData() ) {
						AddButton(4);
					}
				}
				
				
				// Type 0 gets button 19 instead of button 3.
				if( DocObjType == 0 )
					AddButton( 19 );
				
				if( DocObjType != 0 )
					AddButton( 3 );
				
				// For password documents, the more window is turned off except for types 0, 8 and
				// 17 and for a type-10 object with wrap type 1 that cannot rotate.
				if( DocObjType != 8 
						&& DocObjType != 17 
						&& (!(mObjectProc.getObjectType() == 10 
						&& EvInterface.getInterface().IGetTextWrapType() == 1 
						&& mObjectProc.getRectInfo().bRotationEnabled == 0) && DocObjType != 0 && mFragment.getDocInfo().isPassword()) )
					mIsShowMoreWindow = false;
			} 
			
		}
	}

	@Override
	protected void doCut() {
		// Only the caret position is updated, and only when an input key processor exists.
		if( mFragment.getScreenView().getInputOnKeyProc() != null )
			mFragment.getScreenView().getInputOnKeyProc().updateCaretPos(true, true);

	}

	@Override
	protected void doSelectAll() {
		EditAPI.getInstance().selectAll();
		// The menu is shown again for the new whole-document selection.
		show();
	}

	@Override
	protected boolean updateSelectRect() {
		if( isViewMode() ) {
			return super.updateSelectRect();
		}
		boolean bResult = super.updateSelectRect();
		
		int nCaretMode = EditAPI.getInstance().getBwpOpInfo().nCaretMode;
		// In caret mode 0 a zero-size rectangle is placed at the parent view's centre. For a
		// 1080×1920 view it is (540, 960, 540, 960), and the result is forced to true.
		if( nCaretMode == 0 && mParentView != null ) {
			// 부모 뷰의 중앙을 선택 영역으로 사용
			int nWidth = mParentView.getWidth();
			int nHeight = mParentView.getHeight();
			final int x = nWidth/2;
			final int y = nHeight/2;
			setRect(x, y, x, y);
			bResult = true;
		}
		
		return bResult;
	}

	@Override
	protected void Excute(int nButtonID) {
		switch (nButtonID) {
		case 19:
			// The menu is dismissed before the memo is inserted, and the fragment then receives
			// message 15 with argument 80.
			dismiss();
			insertNewMemo();
			mFragment.onActivityMsgProc(15, 0, 0, 0, 0, 80);
			break;
		default:
			super.Excute(nButtonID);
			break;
		}
	}
	
	private void insertNewMemo() {
		MemoAPI.getInstance().insertMemo(mActivity, null);
	}
	
	private boolean isAnimationPathObject(int type) {
		
		boolean result = false;
		// Returns true only for types 128 and 144.
		if( type == 128 
				|| type == 144 ) {
			result = true;
		}
		
		return result;
	}
}

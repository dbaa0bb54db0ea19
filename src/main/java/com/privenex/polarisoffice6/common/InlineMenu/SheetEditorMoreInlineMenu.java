/*
 * Builds the editing buttons of a sheet's secondary inline popup from the selected object's type,
 * and runs the command behind a tapped button. setMoreInlineMenuItems hands view mode and find
 * mode to the viewer superclass, and adds nothing for a protected sheet or a document with a pivot
 * table. The paste and format-paste buttons depend on copy flags that the main popup (mPopupMenu)
 * holds, and the format-copy command sets one of those flags. Excute leaves multi-select mode
 * first, then runs the IDs it knows and passes the rest to the superclass. When it runs a command
 * itself, it resets the items and closes both popups.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.engine.api.property.TableAPI;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;

public class SheetEditorMoreInlineMenu extends SheetViewerMoreInlineMenu {

	public SheetEditorMoreInlineMenu(EvBaseViewerFragment fragment,
			MainInlineMenu mainInlineMenu) {
		super(fragment, mainInlineMenu);
		// Assigned after the superclass constructor returns, so this style type is the one the
		// menu keeps.
		mStyleType = GUIStyleInfo.StyleType.eSheet;
	}

	@Override
	void setMoreInlineMenuItems(int nFlag) {
		// Editor items are built here; view mode and find mode use the viewer's items
		if(!isViewMode() && mSheetFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND) {
			
			// Returning here skips the superclass call in the else branch too, so the popup gets
			// no items at all.
			if( mSheetFragment.IsProtectSheet() || mSheetFragment.IsPivotTableInDoc() ) {
				return;
			}
			
			// Object types with no case below add no buttons.
			switch(mObjectProc.getObjectType()) {
			case 0:
				if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ) {
					if( mSheetFragment.IsSingleCell() == true && mSheetFragment.getCellText().length() > 0 ) {
						AddButton(30);
						AddButton(81);
					}
				}
				break;
			case 1:
				if(mSheetFragment.IsTableCell()) {
					// The paste pair needs both conditions: the engine must have clipboard data,
					// and the main popup must have recorded a copy.
					if(mSheetFragment.hasClipboardData() && ((SheetEditorMainInlineMenu)mPopupMenu).isCopied()) {
						AddButton(47);
						AddButton(74);
					}
					
					AddButton(67);
					if( ( (SheetEditorMainInlineMenu)mPopupMenu ).isFormatCopied() ) {
						AddButton(48);
					}
					AddButton(40);
					// The second argument is true when SheetCellAPI reports that the row cannot be
					// deleted.
					AddButton(89, !SheetCellAPI.getInstance().isPossibleToDeleteRow());
					AddButton(90);
					AddButton(91);
					AddButton(51);
					AddButton(92);
					AddButton(93);
					// Button 65 is left out when the document's extension type is 3.
					if(mFragment.getDocInfo().getDocExtType() != 3)
						AddButton(65);
					addSheetMemoButton();
					if(isHyperlink) {
						addSheetHyperlinkButton(false);
					}
					// The text buttons need exactly one cell or one merged cell, and that cell
					// must hold non-empty text.
					if( ( mSheetFragment.IsSingleCell() == true || mSheetFragment.IsSingleMergeCell() == true ) && !mSheetFragment.getCellText().equals("") ) {
						AddButton(30);
						AddButton(81);
					}
				}
				else {
					if(mSheetFragment.hasClipboardData() && ((SheetEditorMainInlineMenu)mPopupMenu).isCopied()) {
						AddButton(47);
						AddButton(74);
					}
					
					AddButton(67);
					if( ( (SheetEditorMainInlineMenu)mPopupMenu ).isFormatCopied() ) {
						AddButton(48);
					}
					// The filter state picks a pair of buttons: 75/50 when no filter exists, 76/78
					// when one does.
					if( !SheetAPI.getInstance().isExistFilterState() ) {
						AddButton(75);
						AddButton(50);
					} else {
						AddButton(76);
						AddButton(78);
					}
					AddButton(51);
					// Both branches need IsCanMergeCell: an already merged selection gets 41, and
					// an unmerged one gets 44, flagged when CanInsertTable is false.
					if(mSheetFragment.IsMergeCells()) {
						if(mSheetFragment.IsCanMergeCell()) {
							AddButton(41);
						}
					} else {
						if(mSheetFragment.IsCanMergeCell()) {
							AddButton(44, !mSheetFragment.CanInsertTable());
						}
					}
					AddButton(93);
					AddButton(56);
					AddButton(53);
					if(mFragment.getDocInfo().getDocExtType() != 3)
						AddButton(65);
					addSheetMemoButton();
					if(isHyperlink) {
						addSheetHyperlinkButton(false);
					}
					if( ( mSheetFragment.IsSingleCell() == true || mSheetFragment.IsSingleMergeCell() == true ) && !mSheetFragment.getCellText().equals("") ) {
						AddButton(30);
						AddButton(81);
					}
				}
				break;
			case 2:
				if(mSheetFragment.hasClipboardData() && ((SheetEditorMainInlineMenu)mPopupMenu).isCopied()) {
					AddButton(47);
					AddButton(74);
				}
				
				AddButton(67);
				if( ( (SheetEditorMainInlineMenu)mPopupMenu ).isFormatCopied() ) {
					AddButton(48);
				}
				AddButton(75);
				AddButton(89, !SheetCellAPI.getInstance().isPossibleToDeleteRow());
				AddButton(90);
				AddButton(91);
				AddButton(51);
				AddButton(92);
				AddButton(93);
				if(mFragment.getDocInfo().getDocExtType() != 3)
					AddButton(65);
				addSheetMemoButton();
				if(isHyperlink) {
					addSheetHyperlinkButton(false);
				}
				if( ( mSheetFragment.IsSingleCell() == true || mSheetFragment.IsSingleMergeCell() == true ) && !mSheetFragment.getCellText().equals("") ) {
					AddButton(30);
					AddButton(81);
				}
				break;
			// Types 11 and 12 differ in their buttons and in the hidden check they use:
			// IsHiddenRow and 59 here, IsHiddenCol and 58 in case 12.
			case 11:
				if(mSheetFragment.hasClipboardData() && ((SheetEditorMainInlineMenu)mPopupMenu).isCopied()) {
					AddButton(47);
					AddButton(74);
				}
				
				AddButton(67);
				if( ( (SheetEditorMainInlineMenu)mPopupMenu ).isFormatCopied() ) {
					AddButton(48);
				}
				AddButton(76);
				// Here the row-deletion check flags button 78, not 89.
				AddButton(78, !SheetCellAPI.getInstance().isPossibleToDeleteRow());
				AddButton(51);
				if(mSheetFragment.IsMergeCells()) {
					if(mSheetFragment.IsCanMergeCell()) {
						AddButton(41);
					}
				} else {
					if(mSheetFragment.IsCanMergeCell()) {
						AddButton(44, !mSheetFragment.CanInsertTable());
					}
				}
				AddButton(93);
				AddButton(56);
				if(mSheetFragment.IsCellSelected()) {
					AddButton(55);
				}
				if(mSheetFragment.IsHiddenRow()) {
					AddButton(59);
				}
				AddButton(57);
				if(mFragment.getDocInfo().getDocExtType() != 3)
					AddButton(65);
				break;
			case 12:
				if(mSheetFragment.hasClipboardData() && ((SheetEditorMainInlineMenu)mPopupMenu).isCopied()) {
					AddButton(47);
					AddButton(74);
				}
				
				AddButton(67);
				if( ( (SheetEditorMainInlineMenu)mPopupMenu ).isFormatCopied() ) {
					AddButton(48);
				}
				AddButton(77);
				AddButton(79);
				AddButton(51);
				if(mSheetFragment.IsMergeCells()) {
					if(mSheetFragment.IsCanMergeCell()) {
						AddButton(41);
					}
				} else {
					if(mSheetFragment.IsCanMergeCell()) {
						AddButton(44, !mSheetFragment.CanInsertTable());
					}
				}
				AddButton(93);
				AddButton(53);
				if(mSheetFragment.IsCellSelected()) {
					AddButton(52);
				}
				if(mSheetFragment.IsHiddenCol()) {
					AddButton(58);
				}
				AddButton(54);
				if(mFragment.getDocInfo().getDocExtType() != 3)
					AddButton(65);
				break;
			case 5:
				AddButton(60);
				if(isHyperlink) {
					addSheetHyperlinkButton(false);
				}
				AddButton(33);
				AddButton(34);
				// Rotation is offered only when the engine's rect info reports bRotationEnabled as
				// non-zero.
				if( 0 != mObjectProc.getRectInfo().bRotationEnabled ) {
					AddButton(35);
				}
				AddButton(36);
				break;
			case 8:
				// During multi-select, button 60 is dropped but 82 and 34 remain.
				if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT) {
					AddButton(60);
				}
				AddButton(82);
				if(isHyperlink) {
					addSheetHyperlinkButton(false);
				}
				AddButton(34);
				break;
			case 10:
				if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT) {
					AddButton(60);
					// Both group checks add the same button 46, and the else-if keeps it from
					// being added twice.
					if(mObjectProc.isGroupInMulti()) {
						AddButton(46);
					} else if(mObjectProc.isGroup()) {
						AddButton(46);
					}
					if(mObjectProc.isRotatable()) {
						AddButton(35);
					}
				}
				break;
			case 13:
				AddButton(34);
				break;
			case 6:
			case 7:
			case 9:
			case 18:
			case 96:
			case 196:
				AddButton(60);
				if(isHyperlink) {
					addSheetHyperlinkButton(false);
				}
				AddButton(34);
				if( 0 != mObjectProc.getRectInfo().bRotationEnabled ) {
					AddButton(35);
				}
				break;
			case 15:
				AddButton(34);
				if( 0 != mObjectProc.getRectInfo().bRotationEnabled ) {
					AddButton(35);
				}
				break;
				
			// Type 113 is the type whose multi-selection item list the main menu scans; grouping,
			// ungrouping and rotation each depend on their own engine check.
			case 113:
				if(mObjectProc.isGroupEnable()) {
					AddButton(45);
				}
				if(mObjectProc.isGroupInMulti()) {
					AddButton(46);
				} else if(mObjectProc.isGroup()) {
					AddButton(46);
				}
				if(mObjectProc.isRotatable()) {
					AddButton(35);
				}
				break;
			}
		} else {
			super.setMoreInlineMenuItems(nFlag);
		}
    }
	
	@Override
	protected boolean Excute(int nID) {
		boolean isExcute = false;
		
		// Multi-selection is switched off in the engine and the mode reset to NORMAL before any ID
		// is handled, including IDs passed on to the superclass.
		if(mFragment != null) {
			if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT) {
				ShapeAPI.getInstance().setMultiSelection(false);
				mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
			}
		}
		
		switch (nID) {
			case 47:
				// The copy flag and clipboard are checked again at click time. The ID still counts
				// as handled when the paste does not run, so the popup closes anyway.
				if( ( ( SheetEditorMainInlineMenu)mPopupMenu ).isCopied() && mSheetFragment.hasClipboardData() ) {
					mSheetFragment.onInlineMenuEvent(47);
				}
				isExcute = true;
				break;
			case 40:
			case 75:
				// The insert route depends on object type and table state. For example, type 2
				// gives TABLE_INSERT, type 1 in a table cell gives OnInsertTableCell, and type 1
				// elsewhere gives INSERT.
				int type = mObjectProc.getObjectType();
				if(type == 4 || type == 2){
					mSheetFragment.OnInsertDeleteCell(SheetEditorFragment.InsertDeleteCellMode.TABLE_INSERT);
				} else {
					if(!mSheetFragment.IsTableCell())
						mSheetFragment.OnInsertDeleteCell(SheetEditorFragment.InsertDeleteCellMode.INSERT);
					else
						mSheetFragment.OnInsertTableCell();
				}
				isExcute = true;
				break;
			case 67:
				EditAPI.getInstance().formatCopy();
		        ( ( SheetEditorMainInlineMenu ) mPopupMenu ).setFormatCopied( true );
				isExcute = true;
				break;
			case 26:
			case 27:
			case 28:
				// The hyperlink IDs run only when a hyperlink is present and the activity exists,
				// but they still count as handled.
				if( isHyperlink && mActivity != null ) {
			        excuteSheetHyperlink();
				}						
				isExcute = true;
				break;
			case 50:
				mSheetFragment.OnInsertDeleteCell(SheetEditorFragment.InsertDeleteCellMode.DELETE);
				isExcute = true;
				break;
			case 77:
				mSheetFragment.OnEVSheetFuction(779, 1, 1);
				isExcute = true;
				break;
			case 76:
				mSheetFragment.OnEVSheetFuction(778, 1, 1);
				isExcute = true;
				break;
			case 78:
				mSheetFragment.OnInsertDeleteCell(SheetEditorFragment.InsertDeleteCellMode.DELETE_ROW);
				isExcute = true;
				break;
			case 79:
				mSheetFragment.OnInsertDeleteCell(SheetEditorFragment.InsertDeleteCellMode.DELETE_COL);
				isExcute = true;
				break;
			case 89:
				TableAPI.getInstance().deleteRow();
				isExcute = true;
				break;
			case 90:
				TableAPI.getInstance().deleteColumn();
				isExcute = true;
				break;
			case 91:
				int objtype = mObjectProc.getObjectType();
				// Cell selection happens only for object types 4, 1 and 2, though the ID counts as
				// handled for every type.
				if(objtype == 4 ||
				   objtype == 1 ||
				   objtype == 2) {
					mSheetFragment.OnSelectTableCell();
				}
				isExcute = true;
				break;
			case 92:
				mSheetFragment.showSheetResizeTableActionBar();
				isExcute = true;
				break;
			case 93:
				mSheetFragment.OnShowSelectedArea();
				isExcute = true;
				break;
		}
		
		// Unhandled IDs return the superclass's result. Handled ones reset the items and close
		// this popup, plus the main popup if it is showing.
		if(!isExcute) {
			isExcute = super.Excute(nID);
		}
		else {
			InitItem();
			super.dismiss();
			if (mPopupMenu.isShowing())
				mPopupMenu.dismiss();
		}
		
		return isExcute;
	}
	
	@Override
	protected void addButtonofText() {
		// In edit mode no text buttons are added.
		if(isViewMode())
			super.addButtonofText();
	}
}

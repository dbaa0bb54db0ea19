/*
 * Provides the text editor's file menu, printing and hardware-key handling for the action bar.
 * setActionbarFileListView fills a popup list from mCmTxtFileMenu with one enable flag per row.
 * Its click handler matches the clicked row's text against the row titles and routes to save,
 * save-as, share, print, info or close. TextEditorKeyController attaches one key listener to the
 * bar's buttons and search fields. On every key event it first picks a KeyEventable subclass from
 * the id of the view the event arrived at, then lets that handler decide whether arrow, Enter and
 * centre keys are consumed, which steers focus within the bar and back to the editor; key releases
 * also drive Ctrl shortcuts.
 */
package com.privenex.document.text.main;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import citrix.android.app.Activity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.event.SdCardListener;
import com.privenex.define.CMModelDefine;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextViewActivity;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ActionbarFileMenuAdapter;
import com.privenex.polarisoffice6.print.OfficePrintManager;
import java.util.ArrayList;

public class TextEditorActivity extends TextViewActivity implements View.OnClickListener, View.OnTouchListener,
EvBaseE.PopupDialogEventType, SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path,
TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {

	/**
	 * Built in setActionbarFileListView from the list inside mFileMenuPopupView; the click
	 * listener reads rows back through getItemAtPosition.
	 */
	private ListView mFileMenuListView;
	/**
	 * Must already hold the inflated popup layout before setActionbarFileListView runs, because
	 * the list view is looked up inside it.
	 */
	private View mFileMenuPopupView;
	/**
	 * May be null; each use in this file checks it before dismissing.
	 */
	private PopupWindow mFileMenuPopupWindow;

	/**
	 * Used by fileMenuPrint only when the print feature flag is on.
	 */
	protected OfficePrintManager mOfficePrintManager;

	protected EditCtrl m_EditText;

	private LinearLayout m_actionBarParent;
	protected EditActionBar m_actionBar;
	/**
	 * Both menus start null; fileMenuPrint checks them, but setActionbarFileListView reads
	 * m_formaticonMenu's items directly, so that menu must be built first.
	 */
	protected EditOptionMenu m_optionMenu = null;
	protected EditOptionMenu m_formaticonMenu = null;

	/**
	 * Builds three parallel lists indexed by menu row: icon, title and enabled flag. The seven
	 * flags are added in the same order as the rows of mCmTxtFileMenu, so row idx is enabled
	 * exactly when bEnable.get(idx) is true; reordering either side would enable the wrong rows.
	 */
	protected void setActionbarFileListView() {
		ArrayList<Integer> arrImg = new ArrayList<Integer>();
		final ArrayList<String> strTitle = new ArrayList<String>();
		final ArrayList<Boolean> bEnable = new ArrayList<Boolean>();

		bEnable.add(true);	//open
		bEnable.add(m_formaticonMenu.mSaveItem.isEnable());	//save
		bEnable.add(m_formaticonMenu.mSaveasItem.isEnable());	//save as
		bEnable.add(m_formaticonMenu.mShareItem.isEnable());	//share
		bEnable.add(m_formaticonMenu.mPrintItem.isEnable());	//print
		bEnable.add(true);	//Information
		bEnable.add(true);	//Close

		// Each menu entry holds an icon resource in slot 0 and a string resource in slot 1; the
		// string is resolved here so the click handler can compare plain text.
		for( int[] menu : mCmTxtFileMenu) {
			arrImg.add(menu[0]);
			strTitle.add( Activity.getResources(this).getString(menu[1]));
		}
		mFileMenuListView = (ListView)citrix.android.view.View.findViewById(mFileMenuPopupView, R.id.actionbar_file_listview);
		mFileMenuListView.setDividerHeight(1);
		mFileMenuListView.setFadingEdgeLength(0);
		ActionbarFileMenuAdapter oAdapter = new ActionbarFileMenuAdapter(this, arrImg, strTitle, bEnable);
		mFileMenuListView.setAdapter(oAdapter);

		mFileMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int idx, long arg3) {
				// The branches below match this text against strTitle, so they work only while the
				// adapter's item prints as its title; if two titles were equal ignoring case, the
				// earlier branch would win.
				String action = mFileMenuListView.getItemAtPosition(idx).toString();

				// A disabled row returns before the dismiss below, so the popup stays open and
				// nothing runs.
				if ( !bEnable.get(idx)) {
					return;
				}

				if ( mFileMenuPopupWindow != null ) {
					mFileMenuPopupWindow.dismiss();
				}

				// Open only closes the popup.
				if( strTitle.get(0).equalsIgnoreCase(action) ) { // Open
					// nothing to do here
				} else if( strTitle.get(1).equalsIgnoreCase(action) ) { // Save
					// setAfterSave runs before onSave so the value is already in place when the
					// save runs.
					setAfterSave( 0 );
					onSave(null);
				} else if( strTitle.get(2).equalsIgnoreCase(action) ) { // Save As
					showSaveActivity( 1 );
				} else if( strTitle.get(3).equalsIgnoreCase(action) ) { // Share
					onSendFilePath();
				} else if( strTitle.get(4).equalsIgnoreCase(action) ) { // Print
					fileMenuPrint();
				} else if( strTitle.get(5).equalsIgnoreCase(action) ) { // Information
					fileOperationInfo();
				} else if( strTitle.get(6).equalsIgnoreCase(action) ) { // Close
					// The save prompt appears only when the text changed and getViewMode() returns
					// 0; every other case finishes the activity at once.
					if( m_EditText.isChanged() && getViewMode() == 0 ) {
						if ( mFileMenuPopupWindow != null ) {
							mFileMenuPopupWindow.dismiss();
						}
						showSaveDialog();
					} else {
						finish();
					}
				}
			}
		});
	}

	/**
	 * Closes whichever of the two option menus is showing, then hands the editor view and
	 * m_strFilePath to the print manager. When CMModelDefine.B.USE_GOOGLE_PRINT() is false the
	 * menus are still dismissed but nothing prints.
	 */
	void fileMenuPrint() {
		if(m_optionMenu != null) {
			if(m_optionMenu.isShowing()) {
				m_optionMenu.dismissPopupWindow();
			}
		}

		if(m_formaticonMenu != null) {
			if(m_formaticonMenu.isShowing()) {
				m_formaticonMenu.dismissPopupWindow();
			}
		}

		if( CMModelDefine.B.USE_GOOGLE_PRINT() ) {
			mOfficePrintManager.print( this, m_EditText, m_strFilePath );	
		}

	}

	/**
	 * Routes hardware key events on the action bar's controls. A single listener is shared by all
	 * registered views; on each event it replaces mKeyEventable with a handler chosen by the
	 * view's id, and the handler's boolean result decides whether Android's default focus movement
	 * runs (false) or is suppressed (true).
	 */
	private class TextEditorKeyController {
		private KeyEventable mKeyEventable;
		private final int LEGACY_KEY_CTRL = 0x00000002;
		private final int METAKEY_CTRL_ON = 0x00001000;
		/**
		 * onKeyListener is a field initializer, so it is already set when this constructor body
		 * registers it on the sixteen controls.
		 */
		public TextEditorKeyController() {
			m_actionBar.m_btnFormatIcon.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnUndo.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnRedo.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnFind.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnProperties.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnFull.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnMenu.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnFindOption.setOnKeyListener(onKeyListener);
			m_actionBar.m_edtFindModeSearch.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnFindNextFind.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnReplaceOption.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnReplaceNextFind.setOnKeyListener(onKeyListener);
			m_actionBar.m_edtReplaceModeSearch.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnReplace.setOnKeyListener(onKeyListener);
			m_actionBar.m_edtReplaceModeReplaceWord.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnReplaceAll.setOnKeyListener(onKeyListener);
		}

		/**
		 * Toggles focusability of the ten bar buttons and sets the editor to the opposite state,
		 * so only one side can take keyboard focus. Passing false makes the editor focusable
		 * again, which a later requestFocus on it needs.
		 */
		public void setActionBarFocus(boolean isFocused) {
			m_actionBar.m_btnFind.setFocusable(isFocused);
			m_actionBar.m_btnProperties.setFocusable(isFocused);
			m_actionBar.m_btnFull.setFocusable(isFocused);
			m_actionBar.m_btnMenu.setFocusable(isFocused);
			m_actionBar.m_btnFindOption.setFocusable(isFocused);
			m_actionBar.m_btnFindPrevFind.setFocusable(isFocused);
			m_actionBar.m_btnFindNextFind.setFocusable(isFocused);
			m_actionBar.m_btnUndo.setFocusable(isFocused);
			m_actionBar.m_btnRedo.setFocusable(isFocused);
			m_actionBar.m_btnFormatIcon.setFocusable(isFocused);

			if (isFocused) {
				m_EditText.setCursorVisible(false);
				m_EditText.setFocusable(false);
			} else {
				m_EditText.setCursorVisible(true);
				m_EditText.setFocusable(true);
			}
		}

		/**
		 * True when any of the same ten buttons holds focus; the find and replace text fields are
		 * not checked, so a Down press in them falls through to the handler.
		 */
		public boolean isActionBarFocused() {
			return (m_actionBar.m_btnFind.isFocused() ||
					m_actionBar.m_btnProperties.isFocused() ||
					m_actionBar.m_btnFull.isFocused() ||
					m_actionBar.m_btnMenu.isFocused() ||
					m_actionBar.m_btnFindOption.isFocused() ||
					m_actionBar.m_btnFindPrevFind.isFocused() ||
					m_actionBar.m_btnFindNextFind.isFocused() ||
					m_actionBar.m_btnUndo.isFocused() ||
					m_actionBar.m_btnRedo.isFocused() ||
					m_actionBar.m_btnFormatIcon.isFocused());
		}

		private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Actions other than down and up, such as ACTION_MULTIPLE, are left unconsumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					return onKeyDown(v, keyCode, event);
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					return onKeyUp(v, keyCode, event);
				} else {
					return false;
				}
			}

			private boolean onKeyDown(View v, int keyCode, KeyEvent event) {
				boolean isEventConsumed = false;
				// Masks the meta state to the Ctrl bit and compares with 0x1000, the value of
				// META_CTRL_ON, so this is true whenever either Ctrl key is held.
				boolean isCtrl = (( event.getMetaState() & KeyEvent.META_CTRL_ON ) == METAKEY_CTRL_ON);

				// Must run before the switch, since every branch below reads mKeyEventable.
				setKeyEventOwner(v);

				switch (keyCode) {
				// KeyEventable.onKeyUp and onKeyDown handle the up and down arrows, not key press
				// and release.
				case KeyEvent.KEYCODE_DPAD_UP:
					return mKeyEventable.onKeyUp();
				case KeyEvent.KEYCODE_DPAD_DOWN:
					boolean isFromVDIClient = (event.getDeviceId() == 0) ? true
							: false;
					// leave the action bar if Ctrl is held or the event has no device
					if (isCtrl || isFromVDIClient) {
						// Here focus leaves the bar buttons but no view is asked to take it.
						setActionBarFocus(false);
						return true;
					}
					if (isActionBarFocused()) {
						// Focusability is restored before requestFocus, because a view that is not
						// focusable cannot take focus.
						setActionBarFocus(false);
						// give the focus back to the editor
						m_EditText.requestFocus();
						return true;
					} else {
						// Reached for controls outside the ten bar buttons, such as the search
						// fields, whose handler decides.
						return mKeyEventable.onKeyDown();
					}
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					return mKeyEventable.onKeyRight();
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return mKeyEventable.onKeyLeft();
				case KeyEvent.KEYCODE_ALT_LEFT:
				case KeyEvent.KEYCODE_ALT_RIGHT:
					// Alt hands focusability back to the editor but still reports the event
					// unconsumed.
					setActionBarFocus(false);
					return isEventConsumed;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					// Enter and centre fall out of the switch to the handler's onKeyCode; every
					// other key is ignored here.
					break;
				default:
					return isEventConsumed;
				}
				isEventConsumed = mKeyEventable.onKeyCode(keyCode, event
						.getAction());
				return isEventConsumed;
			}
		};

		/**
		 * Compares the id with each known control; when none matches, mKeyEventable keeps the
		 * handler set by the previous event. A new handler object is made on every event, and the
		 * format icon gets the plain base behaviour.
		 */
		private void setKeyEventOwner(View view) {
			int viewId = view.getId();
			if (viewId == R.id.btnUndo) {
				mKeyEventable = new UndoKeyEvent();
			} else if (viewId == R.id.btnRedo) {
				mKeyEventable = new RedoKeyEvent();
			} else if (viewId == R.id.btnFind) {
				mKeyEventable = new FindKeyEvent();
			} else if (viewId == R.id.btnProperties) {
				mKeyEventable = new PropertiesKeyEvent();
			} else if (viewId == R.id.btnFull) {
				mKeyEventable = new FullKeyEvent();
			} else if (viewId == R.id.btnMenu) {
				mKeyEventable = new MenuKeyEvent();
			} else if (viewId == R.id.tvFormatIcon) {
				mKeyEventable = new KeyEventable();
			} else if (viewId == R.id.btnFindOption) {
				mKeyEventable = new FindOptionKeyEvent();
			} else if (viewId == R.id.edtFind) {
				mKeyEventable = new FindEditKeyEvent();
			} else if (viewId == R.id.btnFindNextFind) {
				mKeyEventable = new FindNextKeyEvent();
			} else if (viewId == R.id.btnReplaceOption) {
				mKeyEventable = new ReplaceOptionKeyEvent();
			} else if (viewId == R.id.edtReplaceFind) {
				mKeyEventable = new ReplaceFindEditKeyEvent();
			} else if (viewId == R.id.btnReplaceNextFind) {
				mKeyEventable = new ReplaceNextKeyEventable();
			} else if (viewId == R.id.btnReplace) {
				mKeyEventable = new ReplaceKeyEventable();
			} else if (viewId == R.id.edtReplace) {
				mKeyEventable = new ReplaceEditKeyEvent();
			} else if (viewId == R.id.btnReplaceAll) {
				mKeyEventable = new ReplaceAllKeyEventable();
			}
		}

		/**
		 * Runs Ctrl shortcuts on release, then passes Enter and centre to the handler. The
		 * shortcut branches never set isEventConsumed, so a release that triggered a shortcut is
		 * still reported unconsumed.
		 */
		private boolean onKeyUp(View v, int keyCode, KeyEvent event) {
			boolean isCtrl = (( event.getMetaState() & KeyEvent.META_CTRL_ON ) == METAKEY_CTRL_ON);
			// META_SHIFT_ON is bit 0, so the masked value is 1 exactly when a Shift key is held.
			boolean isShift = (( event.getMetaState() & KeyEvent.META_SHIFT_ON ) == 1);
			boolean isEventConsumed = false;

			setKeyEventOwner(v);

			switch(keyCode) {
				case KeyEvent.KEYCODE_A:
					if(isCtrl && m_EditText.isSelectAllSupport()) {
						// Selects from offset 0 to the text length; for a 12-character text that
						// is setSelection(0, 12).
						m_EditText.setSelection(0, m_EditText.getText().length());
					}

					break;

				case KeyEvent.KEYCODE_C:
					if(isCtrl && m_EditText.isTextSelection()) {
						m_EditText.onCopy();
					}

					break;

				case KeyEvent.KEYCODE_S:
					if(isCtrl && m_EditText.isChanged()) {
						onSave(null);
					}

					break;

				case KeyEvent.KEYCODE_X:
					if(isCtrl && m_EditText.isTextSelection()) {
						m_EditText.onCut();
					}
					break;

				case KeyEvent.KEYCODE_V:
					if(isCtrl) {
						m_EditText.doPaste();
					}
					break;
				case KeyEvent.KEYCODE_Z:
					// Undo and redo follow the bar buttons' enabled state, so the shortcut does
					// nothing while the button is disabled.
					if (isCtrl
							&& m_actionBar.m_btnUndo.isEnabled()) {
						(new UndoRedoProgress(true)).start();
					}
					break;
				case KeyEvent.KEYCODE_Y:
					if (isCtrl
							&& m_actionBar.m_btnRedo.isEnabled()) {
						(new UndoRedoProgress(false)).start();
					}
					break;
				case KeyEvent.KEYCODE_F10:
					// show toast popup.
					m_EditText.showToastPopup(0, 0);
					break;
				case KeyEvent.KEYCODE_F:
					if (isCtrl) {
						setShowMode(2);
					}
					break;
				case KeyEvent.KEYCODE_H:
					if(isCtrl) {
						setShowMode(3);
					}
					break;
				case KeyEvent.KEYCODE_COMMA :
					// Comma and period accept Shift as well as Ctrl; comma passes false to
					// scaleEvent and period passes true.
					if(isCtrl || isShift) {
						m_EditText.scaleEvent(false);
					}
					break;
				case KeyEvent.KEYCODE_PERIOD :
					if(isCtrl || isShift) {
						m_EditText.scaleEvent(true);
					}
					break;
				case KeyEvent.KEYCODE_F12:
					showSaveActivity(1);
					break;
				case KeyEvent.KEYCODE_P:
					if (isCtrl) {
						fileMenuPrint();
					}
					break;
				default:
					break;
			}	// switch(keyCode) end...

			// Only Enter and centre reach the handler on release, and its result is the only value
			// returned.
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				isEventConsumed = mKeyEventable.onKeyCode(keyCode, event.getAction());
				break;
			}

			return isEventConsumed;
		}

		/**
		 * Base handler: the up and down arrows are consumed, so focus cannot leave vertically,
		 * while left and right return false and let Android move focus to the neighbouring view.
		 * onKeyCode receives Enter or centre with the event action and by default does not consume
		 * it.
		 */
		private class KeyEventable {
			protected boolean onKeyDown() {
				return true;
			}

			protected boolean onKeyUp() {
				return true;
			}

			protected boolean onKeyLeft() {
				return false;
			}

			protected boolean onKeyRight() {
				return false;
			}

			protected boolean onKeyCode(int keyCode, int state) {
				return false;
			}
		}

		private class UndoKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				// When Redo is enabled the default focus movement runs; otherwise focus jumps
				// straight to Find.
				if (m_actionBar.m_btnRedo.isEnabled()) {
					return false;
				} else {
					m_actionBar.m_btnFind.requestFocus();
					return true;
				}
			}
		}

		private class RedoKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyLeft() {
				// Consumes Left, keeping focus on Redo, only when Undo is disabled.
				return !(m_actionBar.m_btnUndo.isEnabled()==true);
			}
		}

		private class FindKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyLeft() {
				// Left skips disabled buttons: with Redo enabled the default movement runs; with
				// only Undo enabled focus goes to Undo; with neither, to the format icon.
				if (m_actionBar.m_btnRedo.isEnabled()
						|| m_actionBar.m_btnUndo.isEnabled()) {
					if (m_actionBar.m_btnRedo.isEnabled()) {
						return false;
					}
					if (m_actionBar.m_btnUndo.isEnabled()) {
						m_actionBar.m_btnUndo.requestFocus();
					}
				} else {
					m_actionBar.m_btnFormatIcon.requestFocus();
				}
				return true;
			}

			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnProperties.requestFocus();
				return true;
			}
		}

		/**
		 * Find, Properties, Full and Menu form a fixed left-right chain; each step requests focus
		 * explicitly and consumes the key.
		 */
		private class PropertiesKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnFull.requestFocus();
				return true;
			}

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnFind.requestFocus();
				return true;
			}
		}

		private class FullKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnMenu.requestFocus();
				return true;
			}

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnProperties.requestFocus();
				return true;
			}
		}

		/**
		 * Right is not overridden here, so it keeps the default movement.
		 */
		private class MenuKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnFull.requestFocus();
				return true;
			}
		}

		/**
		 * Find mode
		 */
		private class FindOptionKeyEvent extends KeyEventable {
		}

		private class FindEditKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				// From the search field, Right runs the default movement while Prev is enabled;
				// otherwise it focuses Next if enabled and is consumed either way.
				if (m_actionBar.m_btnFindPrevFind.isEnabled()) {
					return false;
				}
				if (m_actionBar.m_btnFindNextFind.isEnabled()) {
					m_actionBar.m_btnFindNextFind.requestFocus();
				}
				return true;
			}

			@Override
			protected boolean onKeyCode(int keyCode, int state) {
				return true;
			}
		}

		private class FindNextKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				// Right is consumed, so focus stays on Next.
				return true;
			}
		}

		/**
		 * Replace mode
		 */
		private class ReplaceOptionKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyDown() {
				// Down is consumed, holding focus, while Replace is disabled.
				return !m_actionBar.m_btnReplace.isEnabled();
			}
		}

		private class ReplaceFindEditKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				// Right is held while Replace-next is disabled; Down below returns false, so
				// unlike the base handler it runs the default movement.
				return !m_actionBar.m_btnReplaceNextFind.isEnabled();
			}

			@Override
			protected boolean onKeyCode(int keyCode, int state) {
				return true;
			}

			@Override
			protected boolean onKeyDown() {
				return false;
			}
		}

		private class ReplaceNextKeyEventable extends KeyEventable {
			@Override
			protected boolean onKeyDown() {
				// Down is held while Replace-all is disabled; Right is always held.
				return !m_actionBar.m_btnReplaceAll.isEnabled();
			}

			@Override
			protected boolean onKeyRight() {
				return true;
			}
		}

		private class ReplaceKeyEventable extends KeyEventable {
			@Override
			protected boolean onKeyLeft() {
				// Left is held, while Up is left to the default movement.
				return true;
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}
		}

		private class ReplaceEditKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				// Right is held while Replace-all is disabled and Left while Replace is disabled;
				// Up runs the default movement and Enter is consumed.
				return !m_actionBar.m_btnReplaceAll.isEnabled();
			}

			@Override
			protected boolean onKeyLeft() {
				return !m_actionBar.m_btnReplace.isEnabled();
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}

			@Override
			protected boolean onKeyCode(int keyCode, int state) {
				return true;
			}
		}

		private class ReplaceAllKeyEventable extends KeyEventable {
			@Override
			protected boolean onKeyUp() {
				return false;
			}

			@Override
			protected boolean onKeyRight() {
				return true;
			}
		}
	}

	@Override
	public void onTTSDone() {
		// Show mode 1 is set first whenever speech ends; the follow-up call to mode 5 runs only
		// when the bar's parent is not visible.
		setShowMode(1);

		// hide again if the action bar is not visible
		if(m_actionBarParent.getVisibility() != View.VISIBLE) {
			setShowMode(5);
		}
	}

	@Override
	public void setUserMenuButtonSelected(boolean isSelect) {}

}

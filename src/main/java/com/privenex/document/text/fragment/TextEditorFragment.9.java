/*
 * Adds editing on top of the text viewer fragment: it forwards clipboard text to the editor, saves
 * on request through a save thread, loads the editor buffer on a worker thread behind a blocking
 * progress dialog, and handles hardware keys. The key controller puts one listener on the action
 * bar buttons and the find/replace fields. On every key event it first chooses a per-view handler
 * by view id, then sends arrow and Enter keys to that handler. Ctrl shortcuts run on key release.
 * Listener return values decide whether Android's default focus movement still takes place.
 */
package com.privenex.document.text.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.event.SdCardListener;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;

public class TextEditorFragment extends TextViewFragment
												implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType,
														   SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path,
														   TEConstant.Size, TEConstant.StringReference,
														   PolarisOfficeOpenInfoInterface.TextOpenInfoInterface  {


	private boolean m_bLandActionBar = true;
	protected EditActionBar m_actionBar;
	protected EditCtrl m_EditText;
	protected Handler m_Handler = null;

	public void setClipBoardData(String str) {
		m_EditText.setClipboardText(str);
	}

	public void saveDocumentForOfficeAPI(String strFilePath) {
		// The path is stored before the save thread starts, so the thread can read it from the
		// shared field.
		m_strFilePath = strFilePath;
		new SaveProgress(0).start();
		// The changed flag is cleared right after the thread is started, not when the save
		// completes, so a Ctrl+S that follows at once finds nothing to save.
		m_EditText.setChanged(false);
	}

	public boolean getLandActionBar() {
		return m_bLandActionBar;
	}

	public EditActionBar getActionbar() {
		return m_actionBar;

	}

	/**
	 * A new instance must be created on the UI thread, because the constructor shows the dialog.
	 * start() then runs the load off that thread, and m_Handler must be non-null before run()
	 * posts back.
	 */
	private class BufferProgress extends Thread {
		private ProgressDialog	progressDialog = null;

		BufferProgress() {
			progressDialog = DlgFactory.getInstance().createSimpleProgressDlg( getActivity(), 0, R.string.dm_progress_loading );
			// The dialog cannot be dismissed by the user; only the posted runnable in run() closes
			// it once loadBuffer returns.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			m_EditText.setLoadingProgress(true);
		}
		@Override
		public void run() {
			m_EditText.loadBuffer();
			// Dismissing the dialog and clearing the loading flag are posted through the handler
			// so that they run on the handler's thread instead of the worker thread.
			m_Handler.post(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}

	// Hardware Key Event
	private class TextEditorKeyController {

		/**
		 * The one listener instance is attached to sixteen views: the toolbar buttons plus the
		 * find and replace fields and buttons.
		 */
		private final int LEGACY_KEY_CTRL = 2;
		private final int METAKEY_CTRL_ON = 4096;

		private KeyEventable mKeyEventable;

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
		 * Turns keyboard focus over to the ten toolbar buttons listed here, or back to the editor;
		 * the editor's cursor and focusability are always set to the inverse of bFocus. The
		 * replace-mode views are not changed by this method.
		 */
		public void setActionBarFocus ( boolean bFocus ) {
			m_actionBar.m_btnFind.setFocusable(bFocus);
			m_actionBar.m_btnProperties.setFocusable(bFocus);
			m_actionBar.m_btnFull.setFocusable(bFocus);
			m_actionBar.m_btnMenu.setFocusable(bFocus);
			m_actionBar.m_btnFindOption.setFocusable(bFocus);
			m_actionBar.m_btnFindPrevFind.setFocusable(bFocus);
			m_actionBar.m_btnFindNextFind.setFocusable(bFocus);
			m_actionBar.m_btnUndo.setFocusable(bFocus);
			m_actionBar.m_btnRedo.setFocusable(bFocus);
			m_actionBar.m_btnFormatIcon.setFocusable(bFocus);

			if(bFocus) {
				m_EditText.setCursorVisible(false);
				m_EditText.setFocusable(false);
			} else {
				m_EditText.setCursorVisible(true);
				m_EditText.setFocusable(true);
			}
		}

		/**
		 * Checks the same ten buttons that setActionBarFocus changes, so after
		 * setActionBarFocus(false) it can only report true if focus is still held elsewhere.
		 */
		public boolean isActionBarFocused () {
			return m_actionBar.m_btnFind.isFocused() ||
					m_actionBar.m_btnProperties.isFocused() ||
					m_actionBar.m_btnFull.isFocused() ||
					m_actionBar.m_btnMenu.isFocused() ||
					m_actionBar.m_btnFindOption.isFocused() ||
					m_actionBar.m_btnFindPrevFind.isFocused() ||
					m_actionBar.m_btnFindNextFind.isFocused() ||
					m_actionBar.m_btnUndo.isFocused() ||
					m_actionBar.m_btnRedo.isFocused() ||
					m_actionBar.m_btnFormatIcon.isFocused();

		}


		private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event)
			{

				// Actions other than down or up, such as ACTION_MULTIPLE, return false and fall
				// through to default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					return onKeyDown(v, keyCode, event);
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					return onKeyUp(v, keyCode, event);
				}

				return false;
			}

			private boolean onKeyDown(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// True only when the Ctrl meta bit (value 4096) is set in the event's meta state;
				// any other modifiers are ignored.
				boolean ctrl = ((event.getMetaState() & KeyEvent.META_CTRL_ON) == METAKEY_CTRL_ON);

				// The handler is chosen again on every event from the view that holds focus, so
				// mKeyEventable always matches the view the key came from.
				setKeyEventOwner (v);


				switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						result = mKeyEventable.onKeyCode(keyCode, event.getAction());
						break;

					case KeyEvent.KEYCODE_DPAD_DOWN:
						// Ctrl+Down, or Down pressed on the built-in keyboard, takes focus away
						// from the toolbar and consumes the key without asking the handler.
						boolean isBuiltIn = (event.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD);

						if(ctrl || isBuiltIn) {
							setActionBarFocus(false);
							result = true;
						} else {
							// Down from a focused toolbar button moves focus straight into the
							// editor. From any other view, the handler decides: true blocks
							// Android's focus search, false lets it run.
							if(isActionBarFocused()) {
								setActionBarFocus(false);
								m_EditText.requestFocus();
								result = true;
							} else {
								result = mKeyEventable.onKeyDown();
							}
						}
						break;

					case KeyEvent.KEYCODE_DPAD_LEFT:
							result = mKeyEventable.onKeyLeft();
						break;

					case KeyEvent.KEYCODE_DPAD_RIGHT:
							result = mKeyEventable.onKeyRight();
						break;

					case KeyEvent.KEYCODE_DPAD_UP:
							result = mKeyEventable.onKeyUp();
						break;

					case KeyEvent.KEYCODE_ALT_LEFT:
					// Alt only drops toolbar focus; result stays false, so the key still reaches
					// default handling.
					case KeyEvent.KEYCODE_ALT_RIGHT:
						setActionBarFocus(false);
						break;
					default:
						break;
				}

				return result;
			}

		};

		private void setKeyEventOwner(View v) {

			final int ID = v.getId();

			// An id that is not listed here leaves the previous handler in place. The format icon
			// id gets the plain base class, which keeps its default behaviour.
			if(ID == R.id.btnUndo)
				mKeyEventable = new UndoKeyEvent();
			else if(ID == R.id.btnRedo)
				mKeyEventable = new RedoKeyEvent();
			else if(ID == R.id.btnFind)
				mKeyEventable = new FindKeyEvent();
			else if(ID == R.id.btnProperties)
				mKeyEventable = new PropertiesKeyEvent();
			else if(ID == R.id.btnFull)
				mKeyEventable = new FullKeyEvent();
			else if(ID == R.id.btnMenu)
				mKeyEventable = new MenuKeyEvent();
			else if(ID == R.id.tvFormatIcon)
				mKeyEventable = new KeyEventable();
			else if(ID == R.id.btnFindOption)
				mKeyEventable = new FindOptionKeyEvent();
			else if(ID == R.id.edtFind)
				mKeyEventable = new FindEditKeyEvent();
			else if(ID == R.id.btnFindNextFind)
				mKeyEventable = new FindNextKeyEvent();
			else if(ID == R.id.btnReplaceOption)
				mKeyEventable = new ReplaceOptionKeyEvent();
			else if(ID == R.id.edtReplaceFind)
				mKeyEventable = new ReplaceFindEditKeyEvent();
			else if(ID == R.id.btnReplaceNextFind)
				mKeyEventable = new ReplaceNextKeyEventable();
			else if(ID == R.id.btnReplace)
				mKeyEventable = new ReplaceKeyEventable();
			else if(ID == R.id.edtReplace)
				mKeyEventable = new ReplaceEditKeyEvent();
			else if(ID == R.id.btnReplaceAll)
				mKeyEventable = new ReplaceAllKeyEventable();
		}

		/**
		 * Shortcuts run on release and leave result false. Only Enter and D-pad center return the
		 * handler's answer.
		 */
		private boolean onKeyUp(View v, int keyCode, KeyEvent event) {

			boolean result = false;
			boolean shift = (event.getMetaState() & KeyEvent.META_SHIFT_ON) == KeyEvent.META_SHIFT_ON;
			boolean ctrl = ((event.getMetaState() & KeyEvent.META_CTRL_ON) == METAKEY_CTRL_ON);

			setKeyEventOwner(v);

			switch (keyCode) {
				case KeyEvent.KEYCODE_Y:
					// Ctrl+Y redoes and Ctrl+Z undoes, and each runs only while its toolbar button
					// is enabled; the boolean passed to UndoRedoProgress selects undo when true.
					if(ctrl && m_actionBar.m_btnRedo.isEnabled())
						new UndoRedoProgress( false ).start();	// Redo
					break;

				case KeyEvent.KEYCODE_Z:
					if(ctrl && m_actionBar.m_btnUndo.isEnabled())
						new UndoRedoProgress( true ).start();		// Undo
					break;

				case KeyEvent.KEYCODE_COMMA:
					// Comma and period scale the text with either Ctrl or Shift held: comma passes
					// false to scaleEvent and period passes true.
					if(ctrl || shift)
						m_EditText.scaleEvent(false);
					break;

				case KeyEvent.KEYCODE_PERIOD:
					if(ctrl || shift)
						m_EditText.scaleEvent(true);
					break;

				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					result = mKeyEventable.onKeyCode(keyCode, event.getAction());
					break;

				case KeyEvent.KEYCODE_S:
					// Ctrl+S saves only when the editor reports unsaved changes.
					if(ctrl && m_EditText.isChanged())
						onSave( null );
					break;

				case KeyEvent.KEYCODE_P:
					if(ctrl) fileMenuPrint();
					break;

				case KeyEvent.KEYCODE_C:
					if(ctrl && m_EditText.isTextSelection()) m_EditText.onCopy();
					break;

				case KeyEvent.KEYCODE_X:
					if(ctrl && m_EditText.isTextSelection()) m_EditText.onCut();
					break;

				case KeyEvent.KEYCODE_A:
					// Selects from offset 0 to the current text length; on empty text both ends
					// are 0.
					if(ctrl && m_EditText.isSelectAllSupport())
						m_EditText.setSelection(0, m_EditText.getText().length());
					break;

				case KeyEvent.KEYCODE_F:
					// Ctrl+F passes mode 2 and Ctrl+H passes mode 3 to setShowMode.
					if(ctrl) setShowMode(2);
					break;

				case KeyEvent.KEYCODE_H:
					if(ctrl) setShowMode(3);
					break;

				case KeyEvent.KEYCODE_V:
					if(ctrl) m_EditText.doPaste();
					break;

				case KeyEvent.KEYCODE_F10:
					// F10 and F12 need no modifier.
					m_EditText.showToastPopup(0.0f, 0.0f);
					break;

				case KeyEvent.KEYCODE_F12:
					showSaveActivity(1);
					break;

			}

			return result;
		}

		/**
		 * Default handler. Left and Right return false so that Android moves focus as usual, while
		 * Up and Down return true to consume the key, so focus cannot leave a toolbar view
		 * vertically unless a subclass allows it. onKeyCode returning false lets Enter reach the
		 * view's own click handling.
		 */
		private class KeyEventable {

			protected boolean onKeyRight() {
				return false;
			}

			protected boolean onKeyLeft() {
				return false;
			}

			protected boolean onKeyDown() {
				return true;
			}

			protected boolean onKeyUp() {
				return true;
			}

			protected boolean onKeyCode(int keyCode, int action) {
				return false;
			}
		}

		private class MenuKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnFull.requestFocus();
				return true;
			}
		}

		private class FullKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnProperties.requestFocus();
				return true;
			}

			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnMenu.requestFocus();
				return true;
			}
		}

		private class PropertiesKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnFind.requestFocus();
				return true;
			}

			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnFull.requestFocus();
				return true;
			}
		}

		private class FindKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				// With Redo enabled, false lets default navigation go left. With only Undo
				// enabled, focus goes to Undo explicitly. With neither enabled, focus goes to the
				// format icon.
				if(m_actionBar.m_btnRedo.isEnabled() || m_actionBar.m_btnUndo.isEnabled()) {
					if(m_actionBar.m_btnRedo.isEnabled()) {
						return false;
					} else if(m_actionBar.m_btnUndo.isEnabled()) {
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

		private class UndoKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyRight() {
				// Same pattern: an enabled Redo button is left to default navigation, and
				// otherwise focus skips over it to Find.
				if(m_actionBar.m_btnRedo.isEnabled()) {
					return false;
				} else {
					m_actionBar.m_btnFind.requestFocus();
				}
				return true;
			}
		}

		private class RedoKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				// Left passes through only while Undo is enabled; otherwise the key is consumed,
				// so focus stays on Redo.
				if(m_actionBar.m_btnUndo.isEnabled()) {
					return false;
				}
				return true;
			}
		}

		private class FindOptionKeyEvent extends KeyEventable {}

		private class FindNextKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyRight() {
				return true;
			}
		}

		private class ReplaceOptionKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyDown() {
				// Down is blocked while Replace is disabled; when it is enabled, default
				// navigation moves focus down.
				return !m_actionBar.m_btnReplace.isEnabled();
			}
		}

		private class ReplaceKeyEventable extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				return true;
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}
		}

		private class ReplaceNextKeyEventable extends KeyEventable {

			@Override
			protected boolean onKeyDown() {
				// Down passes through only when Replace All is enabled.
				return !m_actionBar.m_btnReplaceAll.isEnabled();
			}

			@Override
			protected boolean onKeyRight() {
				return true;
			}
		}

		private class ReplaceAllKeyEventable extends KeyEventable {

			@Override
			protected boolean onKeyRight() {
				return true;
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}
		}

		private class FindEditKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyRight() {

				// An enabled Previous button is reached by default navigation. Otherwise, focus
				// jumps to Next when Next is enabled, and when it is not the key is consumed.
				if(m_actionBar.m_btnFindPrevFind.isEnabled()) {
					return false;
				} else {
					if(m_actionBar.m_btnFindNextFind.isEnabled())
						m_actionBar.m_btnFindNextFind.requestFocus();
					else
						return true;
				}
				return true;
			}

			@Override
			protected boolean onKeyCode(int keyCode, int action) {
				return true;
			}
		}

		private class ReplaceFindEditKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyRight() {
					// Right leaves the field only toward an enabled Next button.
					return !m_actionBar.m_btnReplaceNextFind.isEnabled();
			}

			@Override
			protected boolean onKeyCode(int keyCode, int action) {
				return true;
			}

			@Override
			protected boolean onKeyDown() {
				return false;
			}
		}

		private class ReplaceEditKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				// Left and Right leave the field only when the Replace or Replace All button,
				// respectively, is enabled.
				return !m_actionBar.m_btnReplace.isEnabled();
			}

			@Override
			protected boolean onKeyRight() {
				return !m_actionBar.m_btnReplaceAll.isEnabled();
			}

			@Override
			protected boolean onKeyCode(int keyCode, int action) {
				return true;
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}
		}


	}

}

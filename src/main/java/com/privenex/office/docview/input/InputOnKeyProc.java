/*
 * Turns hardware key presses in the document editor into engine calls and keeps the input method's
 * selection in step with the engine caret. onKeyDown sorts each key-down by modifier state. Ctrl
 * shortcuts toggle bold, italic and underline, set alignment or step the font size through
 * mFragment, and other shortcuts go to the callback listener. Plain and Shift keys move the caret
 * or insert tab, newline and delete through EvInterface. onKeyUp ends Shift/Ctrl multi-selection
 * and drives format copy and paste. Most handled keys end with updateCaretPos(true, true), which
 * commits pending IME text and reports the new selection to InputMethodManager.
 */
package com.privenex.office.docview.input;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.gesture.EvEditGestureProcFunction;
import com.privenex.office.docview.view.EvGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;

/**
 * Handles key-down and key-up events for a base view that must implement IInputProc and must be
 * hosted by an Activity.
 */
public class InputOnKeyProc implements APIDef.PDF_SMOOTH_DEBUG, EvGestureCallback.msg, E.EV_CHAR_INPUT, E.EV_DOCTYPE,
        E.EV_EDIT_OBJECT_TYPE, E.EV_GUI_EVENT, E.EV_STATUS, E.EV_VKEYS {

    private final String LOG_CAT = "InputOnKeyProc";

    protected View mBaseView;

    /**
     * Source of the document type checks and target of the formatting, alignment, font-size and
     * paste events.
     */
    protected PolarisOfficeOpenInfoInterface.OpenInfoInterface mFragment = null;

    /**
     * Context for the toast messages shown by onKeyUp.
     */
    protected Activity mActivity = null;

    /**
     * Supplies the composing, gesture, multi-selection and format-copy state, and stores the saved
     * caret position.
     */
    protected EvEditGestureProcFunction mEvEditGestureProc = null;

    protected EvInterface mEvInterface = null;

    /**
     * Read again from mBaseView on every onKeyDown and updateCaretPos call rather than being kept
     * from construction.
     */
    private InputIMEProc mInputProc = null;

    /**
     * Receives message 48 with the raw KeyEvent for the shortcuts this class does not carry out
     * itself.
     */
    protected EvGestureCallback mCallbackListener = null;


    /**
     * Casts the base view's context to Activity, so construction throws ClassCastException if the
     * view's context is not an Activity. mEvInterface is not set here; it is fetched lazily on
     * first use.
     */
    public InputOnKeyProc(final EvEditGestureProcFunction evEditGestureProc,
                          final PolarisOfficeOpenInfoInterface.OpenInfoInterface fragment, final View baseView, final EvGestureCallback callbackListener) {

        mEvEditGestureProc = evEditGestureProc;
        mFragment = fragment;
        mCallbackListener = callbackListener;
        mActivity = (Activity) baseView.getContext();
        mBaseView = baseView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(mEvInterface == null)
        	mEvInterface = EvInterface.getInterface();

        // The cast requires mBaseView to implement IInputProc; it runs even for events that are
        // rejected just below.
        mInputProc = ((IInputProc) mBaseView).getIMEProc();

        // Only ACTION_DOWN is handled; any other action returns false, so the caller treats the
        // key as not consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;

        // The Ctrl and Shift flags are OR-ed into the meta state so that the caret-move and tab
        // calls below receive them.
        int metaState = event.getMetaState();
        if (event.isCtrlPressed())
            metaState |= KeyEvent.META_CTRL_ON;
        if (event.isShiftPressed())
            metaState |= KeyEvent.META_SHIFT_ON;

        // Ctrl without Shift. A keycode that is not matched here, or a case that breaks, falls
        // through to the shared navigation switch at the end, so Ctrl plus an arrow key still
        // moves the caret with META_CTRL_ON set.
        if (event.isCtrlPressed() && !event.isShiftPressed()) {

            switch (keyCode) {
                // Shortcuts handed over to the activity
                case KeyEvent.KEYCODE_A:
                case KeyEvent.KEYCODE_C:
                case KeyEvent.KEYCODE_D:
                case KeyEvent.KEYCODE_F:
                case KeyEvent.KEYCODE_H:
                case KeyEvent.KEYCODE_K:
                case KeyEvent.KEYCODE_M:
                case KeyEvent.KEYCODE_P:
                case KeyEvent.KEYCODE_S:
                case KeyEvent.KEYCODE_V:
                case KeyEvent.KEYCODE_X:
                case KeyEvent.KEYCODE_Y:
                case KeyEvent.KEYCODE_Z:
                    // Message 48 passes the raw event to the listener, which picks the action. The
                    // caret is then resynced so the IME sees the engine's position after the
                    // shortcut.
                    mCallbackListener.onActivityMsgProc(48, 0, 0, 0, 0, event);
                    updateCaretPos(true, true);
                    return true;
                case KeyEvent.KEYCODE_B:
                    if (event.isCtrlPressed()) {

                        // The new bold value is the opposite of the current state. For document
                        // type 2 it comes from the cell format's bBold; otherwise it comes from
                        // bit 0x400 of nFontAtt. 1 << 10 equals 0x400, so both paths give 0x400 to
                        // turn bold on and 0 to turn it off; for example, nFontAtt 0x400 yields 0.
                        final int nBoldValue = mFragment.getDocInfo().getDocType() == 2 ?
                                (SheetCellAPI.getInstance().getSheetFormatInfo().bBold > 0 ? 0 : 1) << 10 :
                                (TextAPI.getInstance().getFontInfo().nFontAtt & 0x400) == 0 ? 0x400 : 0;
                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetFontStyleEditPanel, 32, nBoldValue, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_I:
                    if (event.isCtrlPressed()) {

                        // Same toggle as bold, using bit 0x200 (1 << 9): bItalic 1 gives 0, and
                        // bItalic 0 gives 0x200.
                        final int nItalicValue = mFragment.getDocInfo().getDocType() == 2 ?
                                (SheetCellAPI.getInstance().getSheetFormatInfo().bItalic > 0 ? 0 : 1) << 9 :
                                (TextAPI.getInstance().getFontInfo().nFontAtt & 0x200) == 0 ? 0x200 : 0;
                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetFontStyleEditPanel, 64, nItalicValue, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_U:
                    if (event.isCtrlPressed()) {
                        // For type 2 the underline is written straight into the font info and
                        // applied with setFontAtt, instead of going through the edit panel event.
                        if (mFragment.getDocInfo().getDocType() == 2) {
                            final SheetCellAPI.SheetFormatInfo _SheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();
                            final TextAPI.DocFontInfo fontInfo = TextAPI.getInstance().getFontInfo();
                            // Underline counts as off only when nUNum is 0 and the cell has
                            // neither single nor double underline. In that case nFontAtt is
                            // replaced by 0x100 alone; otherwise only bit 0x100 is cleared and the
                            // other bits are kept. nUNum 1, nMaskFontAtt 128 and bUndo 1 are set
                            // in both cases.
                            if (fontInfo.nUNum == 0 && _SheetFormatInfo.bUnderLine == 0 && _SheetFormatInfo.bDoubleUnderLine == 0) {
                                fontInfo.nUNum = 1;
                                fontInfo.nMaskFontAtt = 128;
                                fontInfo.nFontAtt = 0x100;
                                fontInfo.bUndo = 1;
                            } else {
                                fontInfo.nUNum = 1;
                                fontInfo.nMaskFontAtt = 128;
                                fontInfo.nFontAtt = fontInfo.nFontAtt & ~0x100;
                                fontInfo.bUndo = 1;
                            }
                            TextAPI.getInstance().setFontAtt(fontInfo);
                        } else {
                            // Other document types toggle bit 0x100 the same way as bold and
                            // italic, through the edit panel event.
                            final int nUnderlineValue = (TextAPI.getInstance().getFontInfo().nFontAtt & 0x100) == 0 ?
                                    0x100 : 0;
                            mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetFontStyleEditPanel, 128, nUnderlineValue, 0, 0, 0);
                        }

                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_L:
                    if (event.isCtrlPressed()) {
                        // Ctrl+L, R, E and J send the alignment values 0, 1, 2 and 3 to the
                        // paragraph alignment event.
                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetPAlignEditPanel, 0, 0, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_R:
                    if (event.isCtrlPressed()) {
                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetPAlignEditPanel, 1, 0, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_E:
                    if (event.isCtrlPressed()) {
                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetPAlignEditPanel, 2, 0, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_J:
                    if (event.isCtrlPressed()) {
                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetPAlignEditPanel, 3, 0, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                    if (event.isCtrlPressed()) {
                        TextAPI.DocFontInfo FontInfo = TextAPI.getInstance().getFontInfo();

                        int size = 1;

                        // Steps the size down by one but not below 1. The float size is truncated
                        // first, so 10.5 becomes 9.
                        if ((int) FontInfo.fFSize == 1) {
                            size = (int) FontInfo.fFSize;
                        } else {
                            size = (int) FontInfo.fFSize - 1;
                        }

                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetFontSizeEditPanel, size, 0, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                    if (event.isCtrlPressed()) {
                        TextAPI.DocFontInfo FontInfo = TextAPI.getInstance().getFontInfo();

                        int size = 127;

                        // Steps the size up by one, capped at 127. For example, 126.5 truncates to
                        // 126 and becomes 127, while 127 stays 127.
                        if ((int) FontInfo.fFSize == 127) {
                            size = (int) FontInfo.fFSize;
                        } else {
                            size = (int) FontInfo.fFSize + 1;
                        }

                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetFontSizeEditPanel, size, 0, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        else if (event.isCtrlPressed() && event.isShiftPressed()) {

            // Ctrl+Shift. G and H are forwarded to the listener but break instead of returning, so
            // they reach the final switch, which has no case for them, and onKeyDown returns
            // false.
            switch (keyCode) {
                case KeyEvent.KEYCODE_G:
                case KeyEvent.KEYCODE_H:
                    mCallbackListener.onActivityMsgProc(48, 0, 0, 0, 0, event);
                    break;
                case KeyEvent.KEYCODE_COMMA:
                    if (event.isCtrlPressed() && event.isShiftPressed()) {
                        // Font-size 축소
                    	int size = 48;
                        // Shrinks to the next smaller step of a preset ladder. Up to 12 it drops
                        // by 1, never below 1. Up to 28 it drops to the next lower even size
                        // (20→18, 15→14). Sizes above 28, 36, 48 and 72, up to 80, drop to 28, 36,
                        // 48 and 72. Above 120 it drops to 120. Otherwise it drops to the previous
                        // multiple of ten (95→90, 90→80).
                        TextAPI.DocFontInfo pFontInfo = TextAPI.getInstance().getFontInfo();
                        if((int)pFontInfo.fFSize<=12 && (int)pFontInfo.fFSize>1)
                        	size = ((int)pFontInfo.fFSize -1);
                        else if((int)pFontInfo.fFSize<=28 && pFontInfo.fFSize>12)
                        	size = ((int)pFontInfo.fFSize-2 + (int)pFontInfo.fFSize%2);
                        else if((int)pFontInfo.fFSize>28 && (int)pFontInfo.fFSize<=36)
                        	size = 28;
                        else if((int)pFontInfo.fFSize>36 && (int)pFontInfo.fFSize<=48)
                        	size = 36;
                        else if((int)pFontInfo.fFSize>48 && (int)pFontInfo.fFSize<=72)
                        	size = 48;
                        else if((int)pFontInfo.fFSize>72 && (int)pFontInfo.fFSize<=80)
                        	size = 72;
                        else if((int)pFontInfo.fFSize>120)
                        	size = 120;
                        else if((int)pFontInfo.fFSize==1)
                        	size = (int)pFontInfo.fFSize;
                        else
                        	size =((int)pFontInfo.fFSize - ((int)pFontInfo.fFSize%10 == 0 ? 10 : (int)pFontInfo.fFSize%10));
                    	mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetFontSizeEditPanel, size, 0, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_PERIOD:
                    if (event.isCtrlPressed() && event.isShiftPressed()) {
                        // Font-size 확대
                        TextAPI.DocFontInfo pFontInfo = TextAPI.getInstance().getFontInfo();
                        // Grows along the same ladder. Below 12 it adds 1. Below 28 it rises to
                        // the next even size (15→16, 20→22, 27→28). From 28, 36, 48 and 72 it
                        // jumps to 36, 48, 72 and 80. From 80 to 119 it rises to the next multiple
                        // of ten (80→90, 85→90). From 120 on it becomes 127.
                        int size = 1;
                        if((int)pFontInfo.fFSize<12)
                        	size = (int)pFontInfo.fFSize+1;
                        else if((int)pFontInfo.fFSize<28)
                        	size = ((int)pFontInfo.fFSize + 2 - (int)(pFontInfo.fFSize)%2);
                        else if((int)pFontInfo.fFSize>=28 && (int)pFontInfo.fFSize<36)
                        	size = 36;
                        else if((int)pFontInfo.fFSize>=36 && (int)pFontInfo.fFSize<48)
                        	size = 48;
                        else if((int)pFontInfo.fFSize>=48 && (int)pFontInfo.fFSize<72)
                        	size = 72;
                        else if((int)pFontInfo.fFSize>=72 && (int)pFontInfo.fFSize<80)
                        	size = 80;
                        else if((int)pFontInfo.fFSize>=120)
                        	size = 127;
                        else
                        	size = ((int)pFontInfo.fFSize+10 - (int)pFontInfo.fFSize%10);
                        
                    	mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnSetFontSizeEditPanel, size, 0, 0, 0, 0);
                        updateCaretPos(true, true);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        else if (!event.isAltPressed() || event.isShiftPressed()) {

            // Reached only without Ctrl, unless Alt is held without Shift. Shift alone handles
            // only Tab, inserting a tab with the Shift meta state; other Shift keys skip the inner
            // switch and reach the final switch.
            if (!event.isAltPressed() && event.isShiftPressed() && !event.isCtrlPressed()) {
                if (keyCode == KeyEvent.KEYCODE_TAB) {
                    mEvInterface.ICharInsert(0, '\t', metaState, 1);
                    updateCaretPos(true, true);
                    return true;
                }
            } else {
                // Runs for keys with no modifiers, or with Alt and Shift held together.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Without a caret or a selected object the key is left to the system
                        if (mFragment.getDocInfo().getDocType() == 3
                                && mEvInterface.IGetCaretInfo_Editor().bCaret == 0
                                && mEvInterface.IGetBWPGrapAttrInfo_Editor().eObjectType == 0) {
                            return false;
                        }
                        mEvInterface.ICaretMove(1, metaState);
                        updateCaretPos(true, true);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        mEvInterface.ICaretMove(2, metaState);
                        updateCaretPos(true, true);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        mEvInterface.ICaretMove(3, metaState);
                        updateCaretPos(true, true);
                        return true;
                    case KeyEvent.KEYCODE_SHIFT_LEFT:
                    case KeyEvent.KEYCODE_SHIFT_RIGHT:
                        // A bare Shift key is forwarded to the listener and consumed without a
                        // caret resync.
                        mCallbackListener.onActivityMsgProc(48, 0, 0, 0, 0, event);
                        return true;
                    case KeyEvent.KEYCODE_DEL:
                        // While the previous input is still composing, Delete and Forward Delete
                        // return false so the IME handles them. Otherwise the key goes to the
                        // engine as ICharInsert mode 2, and the caret is not resynced here.
                        if (!mEvEditGestureProc.isPrevComposing()) {
                            mEvInterface.ICharInsert(2, '\b', 0, 0);
                            return true;
                        } else {
                            return false;
                        }
                    case KeyEvent.KEYCODE_FORWARD_DEL:
                        if (!mEvEditGestureProc.isPrevComposing()) {
                            EvInterface.getInterface().ICharInsert(2, '.', 0, 0);
                            return true;
                        } else {
                            return false;
                        }
                    case KeyEvent.KEYCODE_F1:
                    case KeyEvent.KEYCODE_F2:
                    case KeyEvent.KEYCODE_F12:
                        mCallbackListener.onActivityMsgProc(48, 0, 0, 0, 0, event);
                        updateCaretPos(true, true);
                        return true;
                    case 221:
                    case 231:
                        // Key codes 221 and 231 trigger a paste through ON_PASTE without a caret
                        // resync. The final switch repeats this for modifier combinations that
                        // bypass this switch.
                        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_PASTE, 0, 0, 0, 0);
                        return true;

                    default:
                        break;
                }
            }
        }

        // Shared navigation switch, reached by every key not consumed above whatever its
        // modifiers; metaState carries Ctrl and Shift into the caret move. The ICaretMove
        // direction codes are 0 up, 1 down, 2 left, 3 right, 4 Home, 5 End, 6 Page Up and 7 Page
        // Down.
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
                mEvInterface.ICaretMove(0, metaState);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mEvInterface.ICaretMove(1, metaState);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mEvInterface.ICaretMove(2, metaState);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mEvInterface.ICaretMove(3, metaState);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_TAB:
                mEvInterface.ICharInsert(0, '\t', 0, metaState);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_ENTER:
                mEvInterface.ICharInsert(0, '\n', 0, 0);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_PAGE_UP:
                // For document type 3, Page Up and Page Down return false and are left to the
                // caller.
                if (mFragment.getDocInfo().getDocType() == 3) {
                    return false;
                }
                mEvInterface.ICaretMove(6, metaState);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (mFragment.getDocInfo().getDocType() == 3) {
                    return false;
                }
                mEvInterface.ICaretMove(7, metaState);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_MOVE_HOME:

                if (mFragment.getDocInfo().getDocType() == 1
                        && EvInterface.getInterface().IGetEditorMode() == 0
                        ) {
                    return false;
                }
                mEvInterface.ICaretMove(4, metaState);
                updateCaretPos(true, true);
                return true;
            case KeyEvent.KEYCODE_MOVE_END:

                if (mFragment.getDocInfo().getDocType() == 1
                        && EvInterface.getInterface().IGetEditorMode() == 0
                        ) {
                    return false;
                }
                mEvInterface.ICaretMove(5, metaState);
                updateCaretPos(true, true);
                return true;
            case 221:
            case 231:
            	mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_PASTE, 0, 0, 0, 0);
                return true;

            default:
                break;
        }

        // Returning false lets the view hierarchy or the IME process the key.
        return false;
    }

    /**
     * Handles key releases. It first ends the Shift/Ctrl multi-selection, then carries out format
     * copy and paste on Ctrl+Shift+C and Ctrl+Shift+V.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Leave the multi-selection mode once Shift and Ctrl are released
        if (mEvEditGestureProc.ismIsMultiSelectionModebyShiftOrCtrl()) {
            // Checked before the action filter, so the mode ends even when the event is not
            // ACTION_UP. It ends only once both Shift and Ctrl are up.
            if (!event.isShiftPressed() && !event.isCtrlPressed()) {
                ShapeAPI.getInstance().setMultiSelection(false);
                mEvEditGestureProc.setmIsMultiSelectionModebyShiftOrCtrl(false);
            }
        }

        if (event.getAction() != KeyEvent.ACTION_UP)
            return false;

        // Only C and V continue past this switch; every other key, Shift included, returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_C:
                break;
            case KeyEvent.KEYCODE_V:
                // Ctrl+Shift+V pastes the stored format only after a format copy has set
                // getFormCheck. Without one it breaks into the copy below, so the keys copy the
                // format instead. formCheck is not cleared after a paste, so the same format can
                // be pasted again.
                if (event.isCtrlPressed() && event.isShiftPressed() && mEvEditGestureProc.getFormCheck()) {
                    mEvInterface.ISetFormCopyPaste(1);
                    ToastManager.INSTANCE.onMessage(mActivity, R.string.paste_has_done);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
            default:
                return false;
        }

        // Copy the format
        if (event.isCtrlPressed() && event.isShiftPressed()) {
            // ISetFormCopyPaste(0) copies and 1 pastes; setting formCheck here enables the later
            // paste. This path relies on onKeyDown or updateCaretPos having set mEvInterface
            // first.
            mEvInterface.ISetFormCopyPaste(0);
            ToastManager.INSTANCE.onMessage(mActivity, R.string.copy_has_done);
            mEvEditGestureProc.setFormCheck(true);
            return true;
        }
        return false;
    }


    /**
     * Synchronizes the IME with the engine caret. When both flags are set, an active composition
     * is ended and input is restarted. bHardCommit clears the editable and sends an empty commit.
     * The editable's selection is then pushed to InputMethodManager.updateSelection, along with
     * its composing span when bSoftCommit is false.
     */
    public void updateCaretPos(boolean bSoftCommit, boolean bHardCommit) {

        // The IME processor is refreshed before the guards below. A missing collaborator, an
        // inactive IME or an open batch edit makes the call do nothing.
        if (mBaseView != null)
            mInputProc = ((IInputProc) mBaseView).getIMEProc();


        if (mInputProc == null)
            return;

        if(mEvInterface == null)
        	mEvInterface = EvInterface.getInterface();

        if (mEvEditGestureProc == null)
            return;

        if (mBaseView == null)
            return;

        InputMethodManager im = EvUtil.getInputMethodManager(mBaseView.getContext());

        if (im == null)
            return;

        if (!im.isActive(mBaseView))
            return;

        int nBeginEdit = mInputProc.getBatchEditNesting();
        CMLog.i(LOG_CAT, "=============================================");
        CMLog.e(LOG_CAT, "updateCaretPos bSoftCommit=" + bSoftCommit + " bHardCommit=" + bHardCommit + " batchEdit=" + nBeginEdit);

        // Skipped while a batch edit is open (nesting above zero), so the IME is not sent a
        // selection in the middle of a batch.
        if (nBeginEdit != 0)
            return;

        if (bSoftCommit && bHardCommit) {
            
        	// The composition background colour is reset only when no gesture is in progress.
        	if( mEvEditGestureProc.getGestureEvent() == CommonGesture.GestureEvent.NONE )
        	{
                mEvInterface.ISetCompBackColor(0, 0, 0, 0, -1L, -1L, 0, 1, -1);
            }
            // If a composition was active, the IME is sent an empty selection with no candidate
            // range (-1, -1) and input is restarted, so it drops its composing state.
            if (mEvEditGestureProc.isPrevComposing()) {
                CMLog.v(LOG_CAT, "updateCaretPos restartInput");
                im.updateSelection(mBaseView, 0, 0, -1, -1);
                im.restartInput(mBaseView);
            }
        }

        // Clearing the editable and sending an empty commit discards uncommitted IME text, so the
        // selection read next comes from the cleared buffer.
        if (bHardCommit) {
            mInputProc.clearEditable();
            mEvEditGestureProc.sendEmptyCommit(true);
        }

        final Editable editable = mInputProc.getEditableText();

        final int nSelStart = Selection.getSelectionStart(editable);
        final int nSelEnd = Selection.getSelectionEnd(editable);
        int nCandStart = -1;
        int nCandEnd = -1;
        // A candidate span is reported only for a non-empty editable without soft commit;
        // otherwise -1/-1 means no composing region. For example, a caret at 2 in "ab" with soft
        // commit reports (2, 2, -1, -1).
        if (editable.length() > 0) {
            if (!bSoftCommit) {
                nCandStart = EvInputConnection.getComposingSpanStart(editable);
                nCandEnd = EvInputConnection.getComposingSpanEnd(editable);
            }
        }
        // The selection end is stored as the gesture processor's saved caret position before the
        // IME is notified.
        mEvEditGestureProc.setSavedCaretPos(nSelEnd);
        
        CMLog.v(LOG_CAT, "updateCaretPos selStart=" + nSelStart + " sedEnd=" + nSelEnd + " candStart=" + nCandStart + " candEnd=" + nCandEnd);
        im.updateSelection(mBaseView, nSelStart, nSelEnd, nCandStart, nCandEnd);
    }

    /**
     * Delegates unchanged to updateCaretPos with the same two flags.
     */
    public void onEditUpdateCaretPos(boolean bSoftCommit, boolean bHardCommit) {
        updateCaretPos(bSoftCommit, bHardCommit);
    }
}
